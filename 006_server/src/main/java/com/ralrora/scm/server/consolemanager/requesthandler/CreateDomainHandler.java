/*
 * Builds a new domain from bundled XML templates, stores it through ConfigManager, and returns the
 * domain's XML and metadata to the console. handleRequest stores the session and request in
 * fields, then calls createDomain while holding the TemplateManager class lock. createDomain fills
 * the static TemplateManager value map itself, so the fields must be set and the lock held before
 * it runs. It parses six templates, sets domain options from the request, and optionally imports
 * IPS and OS-protection packages from the data root. It then adds every resulting object and file
 * under the new domain's id and finally references the domain from the config root. Each caught
 * exception type becomes a nonzero ResponseCode instead of content.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.PolicyTemplateImport;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.server.util.merge.UniqueNameResolvorForObjRef;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Handle <code>CreateDomain</code> request.
 */
public class CreateDomainHandler implements Handler {
	
	/**
	 * Set at the start of handleRequest; createDomain reads requestData for optional domain
	 * settings and session for the admin id in activity log records, so both must be assigned
	 * before it runs.
	 */
	private ConsoleSession session;
	private RequestData requestData;
	
	/**
	 * @see Handler#handleRequest(RequestData, ConsoleSession, Document)
	 */
	public void handleRequest(RequestData requestData, 
							  ConsoleSession session,
							  Document doc) {
		this.session = session;
		this.requestData = requestData;
				
		// The caller's document must already contain a Response element; every outcome below is
		// written as attributes or children of it.
		Element root = (Element) doc.getElementsByTagName("Response").item(0);
		//Get the command parameters
		String domainId = (String)requestData.get("DomainId");
		// Domain, CompanyName and ContactList go to the SemDomain setters as received, with no
		// checks here.
		String n = (String)requestData.get("Domain");
		String c = (String)requestData.get("CompanyName");
		String ci = (String)requestData.get("ContactList");
		try {
			//Get the SiteId and DataRoot from the server settings
			String siteId = ScmProperties.getSiteId();
			String dataRoot = ScmProperties.getDataRoot();
			SemDomain sem;
			// TemplateManager.clear and put work on shared static state, so clearing, filling and
			// reading the templates inside one lock keeps a concurrent domain creation from mixing
			// its site or domain id into this one.
			synchronized (TemplateManager.class) {
				TemplateManager.clear();
				sem = createDomain(n, c, ci, siteId, domainId, dataRoot);
			}
			//Update the domain object name resolver.
			UniqueNameResolvorForObjRef resolver = new UniqueNameResolvorForObjRef();
			// Registers the new domain with the object-reference name resolver after it has been
			// stored, outside the template lock.
			resolver.add(sem);
			resolver.process();
			{
				//Get the object's content
				Element content = doc.createElement("Content");			
				// The full XML of the stored domain is returned as text content, so the console
				// receives the ids that came from the templates.
				content.appendChild(doc.createTextNode(sem.getString()));
				root.appendChild(content);

				//Feed the <Response> element with metadata info.
				MetadataAttributes metaAttr = sem.getMetadataAttributes();
				root.setAttribute("Checksum", metaAttr.getChecksum());
				// OwnerID is only set when the domain's metadata names an owner; Checksum and
				// ResponseCode are always written on success.
				if (metaAttr.getOwner() != null)
					root.setAttribute("OwnerID", metaAttr.getOwner().getStringRepresentation());
				root.setAttribute("ResponseCode", "0");
			}
		} catch (IOException e) {
			// IOException, ValidationException, ParserConfigurationException and SAXException are
			// each logged and mapped to the same response code; only ServerException gets a
			// different one.
			ServerLogger.log(this, e);
			//Set the Error in response. Message is same for all the exceptions
			root.setAttribute("ResponseCode", String.valueOf(369229879));
		} catch (ValidationException e) {
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", String.valueOf(369229879));
		} catch (ParserConfigurationException e) {
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", String.valueOf(369229879));
		} catch (SAXException e) {
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", String.valueOf(369229879));
		} catch (ServerException e) {
			ServerLogger.log(this, e);
			// A ServerException gets a fixed code of its own here; its error code and message id
			// are only logged, not returned.
			root.setAttribute("ResponseCode", String.valueOf(-2013134765));
		}
		return;
	}	
		
	/**
	 * Creates and populates and adds the domain data to the dom.
	 * 
	 * @param String domainName
	 * @param String companyName
	 * @param String contactInfo
	 * @param String siteId
	 * @param String domainId
	 * @param String dataRoot
	 *  
	 * @return the new SemDomain 
	*/
	private SemDomain createDomain(String domainName, String companyName,
			String contactInfo, String siteId, String domainId, String dataRoot) throws ServerException, ValidationException, IOException, ParserConfigurationException, SAXException {
		// The config root is fetched first so the new domain reference can be appended to its
		// SemDomainArray at the very end.
		ConfigManager cm = ConfigManager.getConfigManager();
		SemConfigRoot root = cm.getSemConfigRootObject();
		// The "hi" object manager is registered before any template XML is parsed by
		// AbstractSchema.readXML below.
		AbstractSchema.registerObjectManager("hi", new HiObjectManager());
		new ScmLicense(ScmProperties.getProductType());

		//TBD: need check the license here, and don't create the policy which not belong to the product type
		boolean importIDSLib = true;
		// All license and import switches are fixed to true, so both package imports are attempted
		// and every license placeholder below is set to "1".
		boolean importOSProt = true;
		boolean alLicense = true;
		boolean fwLicense = true;
		boolean sepLicense = true;
		
		//Create new InputStream to read all the required templates
		InputStream in1 = TemplateManager.class.getResourceAsStream("semdomain_template.xml");
		// Templates are loaded as class-path resources beside TemplateManager; in3 holds domain
		// objects, in4 policies, in5 network service groups and in6 default shared policies.
		InputStream in2 = TemplateManager.class.getResourceAsStream("semclientgrouptree_template.xml");
		InputStream in3 = TemplateManager.class.getResourceAsStream("domain_objects_template.xml");		
		InputStream in4 = TemplateManager.class.getResourceAsStream("policy_template.xml");
		InputStream in5 = TemplateManager.class.getResourceAsStream("fwnetworkservicegroups_template.xml");
        InputStream in6 = TemplateManager.class.getResourceAsStream("default_shared_policies_template.xml");
		
		// Initialize value map
		TemplateManager.put("$$ID.SS.1$$", siteId);
		// The domain id placeholder is put only when the request supplied a non-empty DomainId;
		// otherwise that key is absent from the value map.
		if(domainId!=null&&domainId.length()>0) {
		    TemplateManager.put("$$ID.SD.1$$", domainId);
		}
		// License flags are stored as the strings "1" or "0", and all map values are in place
		// before the first getTemplate call.
		TemplateManager.put("$$LICENSE.OSP$$", importOSProt ? "1":"0");
		TemplateManager.put("$$LICENSE.AL$$", alLicense ? "1":"0");
		TemplateManager.put("$$LICENSE.FW$$", fwLicense ? "1":"0");
		TemplateManager.put("$$LICENSE.SEP$$", sepLicense ? "1":"0");
				
		//Get the top level element references from the templates
		Template t3 = TemplateManager.getTemplate(in3);
		Template t1 = TemplateManager.getTemplate(in1);
		Template t2 = TemplateManager.getTemplate(in2);
		Template t4 = TemplateManager.getTemplate(in4);
		Template t5 = TemplateManager.getTemplate(in5);
		Template t6 = TemplateManager.getTemplate(in6);

        // read xml strings
		SemDomain sem = (SemDomain) AbstractSchema.readXML(t1.getXML());
		// Each template's XML is parsed into schema objects: the domain, its client group tree,
		// and four containers whose children are stored below.
		SemClientGroupTree scgt = (SemClientGroupTree) AbstractSchema
				.readXML(t2.getXML());
		SchemaContainer cont = (SchemaContainer) AbstractSchema.readXML(t3.getXML());
		SchemaContainer cont2 = (SchemaContainer) AbstractSchema.readXML(t4.getXML());
		SchemaContainer cont3 = (SchemaContainer) AbstractSchema.readXML(t5.getXML());
		SchemaContainer cont4 = (SchemaContainer) AbstractSchema.readXML(t6.getXML());
		
		//Set the domain name, company and contact information
		sem.setName(domainName);
		sem.setOptCompanyName(companyName);
		sem.setOptContactInfo(contactInfo);
		// Each optional setting passes the matching getDef value from the template domain as the
		// fallback to Utility, e.g. a missing maxClientIdleTime leaves getDefMaxClientIdleTime()
		// in place.
		sem.setOptAutoDeleteIdleClient(Utility.getBooleanValue((String)requestData.get("autoDeleteIdleClient"), sem.getDefAutoDeleteIdleClient()));
		sem.setOptMaxClientIdleTime(Utility.parseInt((String)requestData.get("maxClientIdleTime"), sem.getDefMaxClientIdleTime()));
		sem.setOptAutoDeleteIdleNPVDIClient(Utility.getBooleanValue((String)requestData.get("autoDeleteIdleNPVDIClient"), sem.getDefAutoDeleteIdleNPVDIClient()));
		sem.setOptMaxNPVDIClientIdleTime(Utility.parseInt((String)requestData.get("maxNPVDIClientIdleTime"), sem.getDefMaxNPVDIClientIdleTime()));
		sem.setOptCQEnabled(Utility.getBooleanValue((String)requestData.get("CQEnabled"), sem.getDefCQEnabled()));
		
		// import IDS and OSProt templates
		HashSet topObjects = new HashSet();
		// The imports below fill these collections: topObjects with objects to store and
		// fileContent with file id to InputStream pairs; both are added to ConfigManager after the
		// template objects.
		HashSet fileObjs = new HashSet();
		HashMap fileContent = new HashMap();
		// Stays null when the IPS package file is missing, in which case no agent policy gets an
		// IDS reference.
		String fwSystemIdsLibraryId = null;
		if (importIDSLib) {
			String IDSFilePath = dataRoot + "/template/ips/sdilib.daz";
			File IDSFile = new File(IDSFilePath);
			// A missing package file is skipped, but a present file that yields no library id
			// aborts domain creation.
			if (IDSFile.exists()) {
                fwSystemIdsLibraryId = PolicyTemplateImport.getInstance().importIDSTemplate(IDSFilePath, sem, topObjects, fileObjs, fileContent);
                if (fwSystemIdsLibraryId == null) {
                    throw new ScmServerError("Failed to import System IPS Library.");
                }
			}
		}
		if (importOSProt) {
			String osFilePath = dataRoot + "/template/op_template/os_protection_template_2.daz";
			File osFile = new File(osFilePath);
			// The OS-protection import has no result check; only the file's existence decides
			// whether it runs.
			if (osFile.exists()) {
				PolicyTemplateImport.getInstance().importOSProtectionTemplate(osFilePath, sem,
						topObjects, fileObjs, fileContent);
			}
		}
		
               //add the topLevelObjects
		GUID gid = new GUID(sem.getId());
		// The domain-objects container holds containers; each inner child is a TopLevelObject
		// stored with the owner from its own metadata, or null when it has none.
		Vector vc = cont.getChildren();
		for (int i=0; i<vc.size(); i++){
			SchemaContainer temp = (SchemaContainer)vc.get(i);
			Vector vct = temp.getChildren();
			for (int j=0; j<vct.size(); j++){
				TopLevelObject tempObj = (TopLevelObject)vct.get(j);
				//just add topLevelObjects, for object mapping, could not be added
				MetadataAttributes mda = tempObj.getMetadataAttributes();
				GUID owner = null;
				if (mda != null) {
					owner = mda.getOwner();
				}
				cm.addTopLevelObject(tempObj, gid, null, owner);
			}
		}
    
		// The domain and its client group tree are stored after the template's domain objects and
		// before the policies.
		cm.addSemDomainObject(sem, gid, null);
		cm.addSemClientGroupTreeObject(scgt, gid, null);
		
		//add the topLevelObjects
		Vector vc2 = cont2.getChildren();
		for (int i=0; i<vc2.size(); i++){
			SchemaContainer temp = (SchemaContainer)vc2.get(i);
			Vector vct = temp.getChildren();
			for (int j=0; j<vct.size(); j++){
				TopLevelObject tempObj = (TopLevelObject)vct.get(j);
				// Each agent policy gets an IDS section with one FwSystemIdsLibrary reference
				// whose target is the imported library id.
				if (tempObj instanceof SemAgentPolicy) {
					SemAgentPolicy agentPolicy = (SemAgentPolicy)tempObj;
					if (fwSystemIdsLibraryId != null) {
					    IDS ids = new IDS();
					    ObjReference fwSystemIdsLibrary = new ObjReference();
					    fwSystemIdsLibrary.setName("FwSystemIdsLibrary");
					    fwSystemIdsLibrary.setTargetType("FwIdsLibrary");
					    fwSystemIdsLibrary.setTargetId(fwSystemIdsLibraryId);
					    ids.addObjReference(fwSystemIdsLibrary);
					    agentPolicy.setOptIDS(ids);
					}
				}
				//just add topLevelObjects, for object mapping, could not be added
				MetadataAttributes mda = tempObj.getMetadataAttributes();
				GUID owner = null;
				if (mda != null) {
					owner = mda.getOwner();
				}
				cm.addTopLevelObject(tempObj, gid, null, owner);
			}
		}

		// add default shared policies
		{
	        Vector vf = cont4.getChildren();
	        for (int i = 0; i < vf.size(); i++) {
	            SchemaContainer temp = (SchemaContainer) vf.get(i);
	            Vector vct = temp.getChildren();
	            for (int j = 0; j < vct.size(); j++) {
					// Children that are not TopLevelObject are skipped here, unlike the policy
					// loop above, which casts every child.
					if (vct.get(j) instanceof TopLevelObject) {
		                TopLevelObject tempObj = (TopLevelObject) vct.get(j);
		                MetadataAttributes mda = tempObj.getMetadataAttributes();
		                GUID owner = null;
		                if (mda != null) {
		                    owner = mda.getOwner();
		                }
		                // After storing, each shared policy gets a system activity record with
		                // event type 5, carrying the request's DomainId rather than the new domain
		                // GUID, plus the logged-in admin's id.
		                cm.addTopLevelObject(tempObj, gid, null, owner);
		                
		                //add an Activity Entry for system
			               ServerLogger.log(new ServerPolicyLogRecord(domainId, ScmProperties.getSiteId(),
			            		   									  ScmProperties.getServerId(), 
			            		   									  5,
			            		   									  tempObj.getId(),
			            		   									  session.getAdminCredential().admin.getId(),
			            		                                      LogEventDescription.getDescription("ServerPolicyLog", Integer.valueOf(5)),
			            		                                      null));
	            	}
	            }
	        }		    
		}
		// create SemFwNetworkServiceGroups
        {
	        // Network service group objects are direct children of their container and are stored
	        // without an owner argument.
	        Vector vf = cont3.getChildren();
	        for (int i = 0; i < vf.size(); i++) {
	            cm.addTopLevelObject((TopLevelObject) vf.get(i), gid, null);
	        }		    
		}

	    //Add the imported top level objects.
		Iterator multIt = topObjects.iterator();
		// Objects collected by the IPS and OS-protection imports are stored after all template
		// objects, in HashSet iteration order, which is not fixed.
		while (multIt.hasNext()) {
			TopLevelObject tlo = (TopLevelObject) multIt.next();
			cm.addTopLevelObject(tlo, gid, null);
		}
		
		//Add the imported files.
		Iterator it = fileContent.keySet().iterator();
		while (it.hasNext()) {
			String fileId = (String)it.next();
			InputStream isFile = (InputStream) fileContent.get(fileId);
			// Each imported stream is read fully into memory so its byte length can be passed to
			// addFile together with a fresh stream over the same bytes.
			byte[] content = isFile.readAllBytes();
			cm.addFile(new GUID(fileId), new ByteArrayInputStream(content), content.length, null);
		}		
		
		//Get the SemDomainArray and add the domain references
		SemDomainArray ref = root.getSemDomainArray();
		// The root's SemDomainArray gains a "Domains" reference to the new domain id; this is the
		// reference DeleteDomainHandler removes.
		ObjReference obj = new ObjReference();
		obj.setName("Domains");
		obj.setTargetId(sem.getId());
		obj.setTargetType("SemDomain");
		ref.addObjReference(obj);

		//To save 'semDomain Array' to db
		cm.updateSemConfigRootObject(root, null, "Merge");
		
		// Returned only after the root is merged, so handleRequest reports a domain that is
		// already stored and referenced.
		return sem;
	}
}
