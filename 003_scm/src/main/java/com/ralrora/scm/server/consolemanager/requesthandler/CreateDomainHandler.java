/*
 * Handles a console request to create a domain. It reads the domain name, company, contacts and
 * idle-client settings from the request, builds the domain from XML templates, and registers the
 * domain and its objects with the config manager. It then writes the domain's XML, checksum and
 * owner into the Response element. Template variables live in the shared static TemplateManager,
 * so clearing and filling them and reading the templates all happen under one lock on that class.
 * After creation, duplicate reference names are resolved and ACL passwords are invalidated before
 * the domain is serialized. Each failure maps to a numeric ResponseCode, and success sets it to 0.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.PolicyTemplateImport;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.server.util.merge.UniqueNameResolvorForObjRef;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Creates a Semantec domain.  The following parameters must be present in the
 * current RequestData before the call:
 *
 * 1)  String Domain
 * 2)  String CompanyName
 * 3)  String ContactList
 * 4)  String UserID
 */
public class CreateDomainHandler implements Handler
{
	/**
	 * @see com.ralrora.scm.server.consolemanager.requesthandler.Handler#handleRequest(RequestData, ConsoleSession, Document)
	 */
	public void handleRequest(RequestData requestData, ConsoleSession session,
		Document doc)
	{
		// Every response attribute and the Content child are set on the first Response element in
		// the document.
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element)list.item(0);
		String adminID = null;
		// DomainId is optional; the other values are read as strings and may be null.
		String domainId = (String)requestData.get("DomainId");
        String domainName = (String)requestData.get("Domain");
		String companyName = (String)requestData.get("CompanyName");
		String contactList = (String)requestData.get("ContactList");
		String autoDeleteIdleClient = (String)requestData.get("autoDeleteIdleClient");
		String maxClientIdleTime = (String)requestData.get("maxClientIdleTime");
		String autoDeleteIdleNPVDIClient = (String)requestData.get("autoDeleteIdleNPVDIClient");
		String maxNPVDIClientIdleTime = (String)requestData.get("maxNPVDIClientIdleTime");

		// Each setting is parsed with a fallback argument: true for both auto-delete flags and
		// 2592000 for both idle times. The four results are copied onto the domain in
		// createDomain.
		boolean autoDelete = Utility.getBooleanValue(autoDeleteIdleClient, Boolean.valueOf(true));
		int clientIdletime = Utility.parseInt(maxClientIdleTime, 2592000);
		boolean npVDIAutoDelete = Utility.getBooleanValue(autoDeleteIdleNPVDIClient, Boolean.valueOf(true));
		int npVDIClientIdletime = Utility.parseInt(maxNPVDIClientIdleTime, 2592000);				

		try {

			// A session credential takes precedence, and the UserID request value is used only
			// when the session has none. This id is recorded as the actor in the policy log
			// records written for shared policies.
			if (session.getAdminCredential() != null) {
				adminID = session.getAdminCredential().getAdminID();
			} else {
				adminID = (String)requestData.get("UserID");
			}
			
			String siteId = ScmProperties.getSiteId();
			String dataRoot = ScmProperties.getDataRoot();
			SemDomain sd = null;
			// TemplateManager is static shared state. Clearing it and filling its variables in
			// createDomain must not interleave with another thread's creation, or one domain could
			// be built from another request's site or domain id.
			synchronized(TemplateManager.class) {
				TemplateManager.clear();
				sd = createDomain(domainName, companyName, contactList, siteId, domainId, dataRoot, adminID, autoDelete, clientIdletime, npVDIAutoDelete, npVDIClientIdletime);
			}
			//fix duplicated name issue
			UniqueNameResolvorForObjRef resovler = new UniqueNameResolvorForObjRef();
			// The resolver runs on the domain returned after all its objects are registered, and
			// before it is checked and serialized.
			resovler.add(sd);
			resovler.process();

			Element content = doc.createElement("Content");
			Text textNode;
			
			// Password invalidation runs only when the domain has administrative config with an
			// access control holding at least one ACL item. The null checks guard the getter
			// chain.
			if (sd.getAdministrativeConfig() != null && sd.getAdministrativeConfig().getAccessControl() != null && 
					sd.getAdministrativeConfig().getAccessControl().getACLItemCount() > 0) {
				// The checksum is compared before and after invalidatePassword only to choose the
				// log message; the result does not affect the response.
				String checksumOld = sd.getMetadataAttributes().getChecksum();	

				AdminUtil.invalidatePassword(sd);
				
				String checksumNew = sd.getMetadataAttributes().getChecksum();
				
				if (checksumOld.equals(checksumNew)) {
					ServerLogger.log(Level.INFO, "No change in domain object after password invalidation");
				} else {
					ServerLogger.log(Level.INFO, "Passwords in domain objects invalidated");				
				}
			} else {
				ServerLogger.log(Level.FINE, "No ACL Items in sem domain, no need for password invalidation");
			}
			
			// The Content text is the domain's string form taken after password invalidation, so
			// the returned XML reflects it.
			textNode = doc.createTextNode(sd.getString());
			content.appendChild(textNode);
			root.appendChild(content);

			MetadataAttributes metadata = sd.getMetadataAttributes();
			root.setAttribute("Checksum", metadata.getChecksum());
			// OwnerID is written only when the metadata has an owner, while Checksum is written on
			// every success.
			if (metadata.getOwner() != null) {
				root.setAttribute("OwnerID",
						metadata.getOwner().getStringRepresentation());
			}
			// ResponseCode 0 is set last, so an exception anywhere above skips it and a catch
			// block assigns an error code instead.
			root.setAttribute("ResponseCode", "0");
		} catch (IOException e) {
			ServerLogger.log(this, e);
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
			// A ServerException first gets a generic code. When its cause is a metadata
			// primary-key violation, the code treats it as a duplicate domain id, logs only a
			// thread warning and replaces the code with a specific one.
			root.setAttribute("ResponseCode",
					String.valueOf(268500993));			
			Throwable me = e.getCause();	
			if ( (me instanceof MetadataException ) && 
				MetadataManager.getMetadataManager().isPKViolation(null,(MetadataException)me ) ) {
				ServerLogger.debugThreadWarning("Create domain with duplicated domain ID. ID=" + domainId);
				root.setAttribute("ResponseCode", String.valueOf(302514424));				
			}
			else ServerLogger.log(this, e);
		} catch (Exception e) {
			// Any other failure, including a failed cast of a template root, gets the same code as
			// the I/O, validation and XML errors above.
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", String.valueOf(369229879));
		}
	}

	/**
     * Read domain templates from data root and create a domain object.
     * The new domain object is registered with the config manager before
     * the caller sees it.
     */
	private SemDomain createDomain(
		String domainName, String companyName, String contactList, String siteId,
		String domainId, String dataRoot, String adminID,
		boolean autoDelete, int clientIdletime, boolean npVDIAutoDelete, int npVDIClientIdletime
		) throws Exception
	{
		// Steps run in this order: set template variables, read the templates, run the optional
		// imports, then register the template objects, the domain, its client group tree, group
		// policies, shared policies, network service groups, imported objects and binary files.
		// Last, the domain reference is added to the config root.
		ConfigManager configManager = ConfigManager.getConfigManager();

		// Retrieve semconfigroot
		SemConfigRoot semConfigRoot = configManager.getSemConfigRootObject();
		
		// register HI Manager for IDS Policy import
        AbstractSchema.registerObjectManager("hi", new HiObjectManager());

		// licensing
		boolean hasHiLicense = true;
		// All license flags are fixed to true here. As a result every import branch below runs
		// whenever its template file exists, and every license variable is set to "1".
		boolean hasOspLicense = true;
		boolean hasAlLicense = true;
		boolean hasFwLicense = true;
		boolean hasSepLicense = true;

		// replace variables in template
		TemplateManager.put("$$ID.SS.1$$", siteId);
		// When no domain id is supplied, no value is put for the domain id variable.
		if (domainId != null && domainId.length() > 0) {
			TemplateManager.put("$$ID.SD.1$$", domainId);
		}
		
		// licensing
		TemplateManager.put("$$LICENSE.OSP$$", hasOspLicense? "1" : "0");
		TemplateManager.put("$$LICENSE.AL$$", hasAlLicense? "1" : "0");
		TemplateManager.put("$$LICENSE.FW$$", hasFwLicense? "1" : "0");
		TemplateManager.put("$$LICENSE.SEP$$", hasSepLicense? "1" : "0");

        // The product variant selects each template, and the group policy template also depends on
        // whether the configured company size is 0.
        boolean isSBE = LicenseManager.getInstance().isSBProduct();
		Template domainObjectsTemplate = TemplateManager.getDomainObjectsTemplate(isSBE);
		Template semDomainTemplate = TemplateManager.getSemDomainTemplate(isSBE);
		Template semClientGroupTreeTemplate = TemplateManager.getSemClientGroupTreeTemplate(isSBE);
		Template semGroupPolicyTemplate = TemplateManager.getSemGroupPolicyTemplate(isSBE, ScmProperties.getCompanySize() == 0);
		Template fwNetworkServiceGroupsTemplate = TemplateManager.getFwNetworkServiceGroupsTemplate(isSBE);
		Template defaultSharedPolicyTemplate = TemplateManager.getDefaultSharedPolicyTemplate(isSBE);

		// read in the template objects
		SemDomain semDomain = (SemDomain) AbstractSchema.readXML(semDomainTemplate.getXML());
		// The casts require each template's root to map to the expected schema type. A mismatch
		// throws ClassCastException, which handleRequest catches as a generic failure.
		SemClientGroupTree semClientGroupTree = (SemClientGroupTree) AbstractSchema.readXML(semClientGroupTreeTemplate.getXML());
		SchemaContainer domainObjectContainer = (SchemaContainer) AbstractSchema.readXML(domainObjectsTemplate.getXML());
		SchemaContainer groupPolicyContainer = (SchemaContainer) AbstractSchema.readXML(semGroupPolicyTemplate.getXML());
    	SchemaContainer semDomainObjectsContainer = (SchemaContainer) AbstractSchema.readXML(fwNetworkServiceGroupsTemplate.getXML());
    	// The shared policy template yields its container directly rather than through readXML.
    	SchemaContainer defaultPolicyContainer = defaultSharedPolicyTemplate.getSchemaContainer();

	        // Request values replace the template's name, company, contacts and idle-client
	        // settings before anything is registered.
	        semDomain.setName(domainName);
	        semDomain.setOptCompanyName(companyName);
	        semDomain.setOptContactInfo(contactList);

			semDomain.setOptAutoDeleteIdleClient(autoDelete);
			semDomain.setOptMaxClientIdleTime(clientIdletime);
			semDomain.setOptAutoDeleteIdleNPVDIClient(npVDIAutoDelete);
			semDomain.setOptMaxNPVDIClientIdleTime(npVDIClientIdletime); 

		// create new objects to be stored
		Set<TopLevelObject> newObjects = new HashSet<TopLevelObject>();
		// The imports add the objects to create to newObjects. They add binary file streams to
		// newBinaryFile, keyed by a GUID string.
		Set<SemDomain> updateObjects = new HashSet<SemDomain>();
		Map<String, InputStream> newBinaryFile = new HashMap<String, InputStream>();
        // This stays null unless the IPS library import runs and succeeds. Group policies
        // reference the library only when it is set.
        String ipsLibId = null;

		// import IPS libray template
		if (hasHiLicense) {
            String templateFile = dataRoot + "/template/ips/sdilib.daz";
            // A missing template file skips the import without error. A present file whose import
            // returns no id aborts with ScmServerError before any object is registered.
            if (new File(templateFile).exists()) {
        	    ipsLibId = PolicyTemplateImport.getInstance().importIDSTemplate(
        	        templateFile,
        	        semDomain,
        	        newObjects,
        	        updateObjects,
        	        newBinaryFile);
				if (ipsLibId == null) {
					// something go wrong
				    throw new ScmServerError("Failed to import System IPS Library.");					
				}
            }
		}

		if (hasOspLicense) {
			String templateFile = dataRoot + "/template/op_template/os_protection_template_2.daz";
			// The OS protection import is optional in the same way, and its return value is not
			// checked.
			if (new File(templateFile).exists()) {
        	PolicyTemplateImport.getInstance().importOSProtectionTemplate(
        	    templateFile,
        	    semDomain,
        	    newObjects,
        	    updateObjects,
        	    newBinaryFile);
			}
		}
		// The domain id read from the template becomes the owning domain passed for every object
		// added below.
		GUID domainGUID = new GUID(semDomain.getId());

        // add domain objects from template
		Vector<SchemaContainer> tempSchemaContainer = Cast.cast(domainObjectContainer.getChildren());
		// Domain object templates are two levels deep: outer containers hold containers of
		// top-level objects. Each object is added with the owner from its own metadata, or a null
		// owner when it has none.
		for (SchemaContainer container : tempSchemaContainer) {
			Vector<TopLevelObject> topObjects = Cast.cast(container.getChildren());
			for (TopLevelObject topObject : topObjects) {
				MetadataAttributes metadata = topObject.getMetadataAttributes();
				GUID ownerID = null;
				if (metadata != null) {
					ownerID = metadata.getOwner();
				}
				configManager.addTopLevelObject(topObject, domainGUID, null, ownerID);
			}
		}
		
		// add domain and client group tree objects
		configManager.addSemDomainObject(semDomain, domainGUID, null);
		configManager.addSemClientGroupTreeObject(semClientGroupTree, domainGUID, null);

		tempSchemaContainer = Cast.cast(groupPolicyContainer.getChildren());
		for (SchemaContainer container : tempSchemaContainer) {
			Vector<TopLevelObject> topObjects = Cast.cast(container.getChildren());
			for (TopLevelObject topObject : topObjects) {
				// Each agent policy gets a new IDS section whose single reference points at the
				// imported library id. This replaces any IDS from the template; with no imported
				// library, the template's IDS stays as it is.
				if (topObject instanceof SemAgentPolicy) {
					// point the IDS reference to the imported library
					SemAgentPolicy semAgentPolicy = (SemAgentPolicy)topObject;
					if (ipsLibId != null) {
						IDS ids = new IDS();
						ObjReference reference = new ObjReference();
						reference.setName("FwSystemIdsLibrary");
						reference.setTargetType("FwIdsLibrary");
						reference.setTargetId(ipsLibId);
						ids.addObjReference(reference);
						semAgentPolicy.setOptIDS(ids);
					}
				}
				MetadataAttributes metadata = topObject.getMetadataAttributes();
				GUID ownerID = null;
				if (metadata != null) {
					ownerID = metadata.getOwner();
				}
				configManager.addTopLevelObject(topObject, domainGUID, null, ownerID);
			}
		}

		// add default shared policy container

		tempSchemaContainer = Cast.cast(defaultPolicyContainer.getChildren());

		// Shared policies are added like the others, but FwIdsLibrary objects are always skipped.
		// Each added object writes a server policy log record with event type 5, naming the acting
		// admin.
		for (SchemaContainer container : tempSchemaContainer) {
			Vector<AbstractSchema> abstractSchemas = container.getChildren();
			for (AbstractSchema abstractSchema : abstractSchemas) {
				// Only TopLevelObject children are added; other schema children of the container
				// are ignored.
				if (abstractSchema instanceof TopLevelObject) {
					TopLevelObject topObject = (TopLevelObject) abstractSchema;
					if ( topObject instanceof FwIdsLibrary ) {
						// don't add FwIdsLibrary here. We already import one from template
						continue;
					}
					MetadataAttributes metadata = topObject.getMetadataAttributes();
					GUID ownerID = null;
					if (metadata != null) {
						ownerID = metadata.getOwner();
					}
					configManager.addTopLevelObject(topObject, domainGUID, null, ownerID);
					ServerPolicyLogRecord svrPlyLogRec = new ServerPolicyLogRecord(
		                String.valueOf(domainGUID),
		                ScmProperties.getSiteId(),
		                ScmProperties.getServerId(),
		                5,
		                topObject.getId(),
		                adminID,
		                LogEventDescription.getDescription(
		                        "ServerPolicyLog",
		                        Integer.valueOf(5)),
	                    null);
	        		ServerLogger.log(svrPlyLogRec);					
				}
			}
		}

		Vector<TopLevelObject> topObjects = Cast.cast(semDomainObjectsContainer.getChildren());
		for (TopLevelObject topObject : topObjects) {
			// Network service group objects and the imported objects are added without an owner
			// argument, unlike the template objects above.
			configManager.addTopLevelObject(topObject, domainGUID, null);
		}		
		for ( TopLevelObject obj : newObjects ) {
			configManager.addTopLevelObject(obj, domainGUID, null);
		}
		
		// import BinaryFiles
		for( Map.Entry<String, InputStream> entry : newBinaryFile.entrySet() ) {
			// Each stream is read fully into a buffer and closed before
			// storing. The config manager then receives an in-memory stream with the buffer's
			// length.
			String guid = entry.getKey();
			InputStream ins = entry.getValue();
			byte[] buff = ins.readAllBytes();
			IOUtilities.closeInputStream(ins);
			// The map key from the import becomes the stored file's GUID.
			configManager.addFile(new GUID(guid), new ByteArrayInputStream(buff), buff.length, null);
		}
		

        // add domain object refs into sem config root object
		SemDomainArray domains = semConfigRoot.getSemDomainArray();
		// The config root gains a Domains reference to the new domain and is saved with Merge.
		// This happens only after every object and file is stored, so a failure above leaves the
		// root without the reference.
		ObjReference domainRef = new ObjReference();
		domainRef.setName("Domains");
		domainRef.setTargetId(semDomain.getId());
		domainRef.setTargetType("SemDomain");
		domains.addObjReference(domainRef);

		configManager.updateSemConfigRootObject(semConfigRoot, null, "Merge");
		
		return semDomain;
	}
	
}
