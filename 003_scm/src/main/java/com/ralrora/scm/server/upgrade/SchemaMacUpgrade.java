package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjReferenceAdapter;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.MacAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.MacAvGeneral;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XPathSchemaUtil;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/* Mac specific upgrade code
 * Description:  Adds the default Mac scheduled scan task item (MacAdminDefinedScan) to every SemDomain object
 *               and fills in the Mac AV settings (general, auto-protect, scan policy) of every AV policy
 *               of the domain that does not have them yet.
 *
 * Resource required: 
 *   The default task item XML file (default_shared_policies_templateMR5MP1toRU6.xml) resides in the same 
 *   folder of this java file. It includes the Mac AV settings and Admin defined Task items. 
 *
 */


public class SchemaMacUpgrade
{
	/**
	 * Localized names of the default AV policy and the default daily Mac scan. They must match the
	 * Name attributes in the template XML exactly, or the XPath lookups below find nothing.
	 */
	private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");

    private SemConfigRoot root;
    private ConfigManager manager;
    private GUID transactionId;

    /**
     * All writes made by this upgrade go through the caller's manager and transactionId, so they
     * commit or roll back together with the caller's upgrade.
     */
    SchemaMacUpgrade(SemConfigRoot root, ConfigManager manager, GUID transactionId)
    {
        this.root = root;
        this.manager = manager;
        this.transactionId = transactionId;
    }

    public void upgrade() throws ServerException, InterruptedException,  ParserConfigurationException, SAXException, IOException, ValidationException
    {
    	schemaUpgrade();
    }

    /**
     * Adds the template's Mac scan item to each domain, then gives every AV policy in that domain
     * any Mac settings it lacks. The template objects are loaded once and reused for every domain
     * and policy, so their IDs are reset before each use.
     */
    private void schemaUpgrade() throws ServerException, ParserConfigurationException, SAXException, IOException
    {
    	// Reset template state and register the "hi" object manager before any template is read or
    	// parsed below; keep this order.
    	TemplateManager.clear();
    	AbstractSchema.registerObjectManager("hi", new HiObjectManager());
    	
    	// Read in the mac policy parts, create the schemaContainer object
    	InputStream slsIS = SchemaMacUpgrade.class.getResourceAsStream("default_shared_policies_templateMR5MP1toRU6.xml");
        // Parse failures while loading the template are rethrown as ServerException, so callers
        // see one exception type.
        Template defaultPoliciesTmpl = null;
        try
        {
            defaultPoliciesTmpl = TemplateManager.getTemplate(slsIS);
        }
        catch(ParserConfigurationException e)
        {
            throw new ServerException(e);
        }
        catch(SAXException e)
        {
            throw new ServerException(e);
        }
        catch(IOException e)
        {
            throw new ServerException(e);
        }
        
        try
        {
            // Every XPath lookup below runs against this container, not against the live
            // configuration.
            SchemaContainer	sc			= (SchemaContainer)AbstractSchema.readXML(defaultPoliciesTmpl.getXML());
            
            // Create a GUIDGenerator, which will be used to generate GUID strings
            GUIDGenerator guidGenerator = GUIDGenerator.getInstance();

            String defaultAvPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.AvPolicy.NAME$$");
            String defaultMacScheduledScanName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.DEFAULT.ADMIN.SCAN.DAILY.NAME$$");
            // Get the new MacAdminDefinedScan item from pool
            MacAdminDefinedScan macAdminDefinedScanFromPool = (MacAdminDefinedScan) XPathSchemaUtil.xpath(sc, "//MacAdminDefinedScan[@Name=\"" + defaultMacScheduledScanName + "\"]");
            
            // Get the default AV policy
            AvPolicy avPolicyNormal = (AvPolicy) XPathSchemaUtil.xpath(sc, "//AvPolicy[@Name=\"" + defaultAvPolicyName + "\"]");
            
			/* New common Mac Admin Defined Scan */
			MacAdminDefinedScan macAvNormalScan = (MacAdminDefinedScan) XPathSchemaUtil.xpath(sc, "//MacAdminDefinedScan[@Name=\"{CD4E1ABD-AC1F-2E47-00E5-855AF62F67AF}\"]");
			/* New Mac Admin Defined Scan for Command line */
			MacAdminDefinedScan macAvNormalCommandScan = (MacAdminDefinedScan) XPathSchemaUtil.xpath(sc, "//MacAdminDefinedScan[@Name=\"{7D76B7A7-AC1F-2E47-00E5-855ADC62D1F6}\"]");
            
            // Loop on domainArray
            SemDomainArray domainArray = root.getSemDomainArray();
            ServerLogger.log(Level.INFO, "domainArray size" + domainArray.getObjReferenceCount());
            // Null entries in the domain array are skipped.
            for (int i = 0; i < domainArray.getObjReferenceCount(); i++)
            {
                ObjReference domainReference = domainArray.getObjReference(i);
                if(domainReference != null)
                {
                	String domainId = domainReference.getTargetId();
                	// Reset the IDs of the scan item using the ID of the domain object
					DeterministicIdWasher.resetMacAdminDefinedScanIDs(macAdminDefinedScanFromPool, domainId);

					// Add new MacAdminDefinedScan item object to Domain
					GUID domainGUID = new GUID(domainId);
					// Added as a top-level object with no parent GUID.
					manager.addTopLevelObject(macAdminDefinedScanFromPool, domainGUID, transactionId, null);

					// Read domain object back
					SemDomain domain = manager.getSemDomainObject(domainGUID, transactionId);
					// If the domain cannot be read back, its pool and its AV policies are left
					// unchanged.
					if (domain != null)
					{
						// Add MacAdminDefinedScanPool to Domain Object Pool with
						// ObjReference of new MacAdminDefinedScan object
						MacAdminDefinedScanPool macAdminDefinedScanPool = domain.getObjectPool().getOptMacAdminDefinedScanPool();
						// Reuse an existing pool. A new one gets an ID hashed from the domain ID
						// plus "MacAdminDefinedScanPool", so it is fixed per domain.
						if (macAdminDefinedScanPool == null)
						{
							macAdminDefinedScanPool = new MacAdminDefinedScanPool();
							macAdminDefinedScanPool.setI(Utility.calculateHash(domain.getId() + "MacAdminDefinedScanPool"));
						}
						domain.getObjectPool().setOptMacAdminDefinedScanPool(macAdminDefinedScanPool);
						macAdminDefinedScanPool.addObjReference(new ObjReferenceAdapter(macAdminDefinedScanFromPool, domain));
						
						// The domain is overwritten with the new pool reference before any of its
						// AV policies is touched.
						manager.updateSemDomainObject(domain, domainGUID, transactionId, "Overwrite");
						
						// Get AV policy pool
						AvPolicyPool avPolicyPool = domain.getObjectPool().getOptAvPolicyPool();
						// loop all AV policy and update all of them
						for (int j = 0; j < avPolicyPool.getObjReferenceCount(); j++)
						{
							ObjReference objRef = avPolicyPool.getObjReference(j);
							
							// The template policy's IDs are reset for this domain on every pass.
							// Its ID also serves as the parent GUID for the two scans added below.
							DeterministicIdWasher.resetAvPolicyIDs(avPolicyNormal, domainId);
							
							// Each policy gets two new random scan names. The value returned by
							// the ID reset, not the random name, is what the scan policy
							// references are pointed at below.
							String macAvNormalScanGuid = guidGenerator.getGUIDString();
							macAvNormalScan.setName(macAvNormalScanGuid);
							macAvNormalScanGuid = DeterministicIdWasher.resetMacAdminDefinedScanIDs(macAvNormalScan, domainId);

							String macAvNormalCommandScanGuid = guidGenerator.getGUIDString();
							macAvNormalCommandScan.setName(macAvNormalCommandScanGuid);
							macAvNormalCommandScanGuid = DeterministicIdWasher.resetMacAdminDefinedScanIDs(macAvNormalCommandScan, domainId);
							
							// Read AV policy									
							AvPolicy avPolicy = manager.getAvPolicyObject(new GUID(objRef.getTargetId()), domainGUID, transactionId);

							//get AV policy mac related settings							
							// Add new mac related setting if existing policy does not have them
							MacAvGeneral macAvGeneral = avPolicy.getOptMacAvGeneral();								
							// Each Mac section is taken from the template only when the policy
							// lacks it. Existing settings are kept.
							if(macAvGeneral == null)
							{
								macAvGeneral = avPolicyNormal.getOptMacAvGeneral();
								avPolicy.setOptMacAvGeneral(macAvGeneral);								
							}	

							// Add new mac related setting if existing policy does not have them
							MacAvAutoProtect macAvAutoProtect = avPolicy.getOptMacAvAutoProtect();								
							if(macAvAutoProtect == null)
							{
								macAvAutoProtect = avPolicyNormal.getOptMacAvAutoProtect(); 
								avPolicy.setOptMacAvAutoProtect(macAvAutoProtect);								
							}			

							// Add new mac related setting if existing policy does not have them
							MacAvScanPolicy macAvScanPolicy = avPolicy.getOptMacAvScanPolicy();								
							if(macAvScanPolicy == null)
							{
								macAvScanPolicy = avPolicyNormal.getOptMacAvScanPolicy();
								avPolicy.setOptMacAvScanPolicy(macAvScanPolicy);								
								// The references are retargeted only when the scan policy came
								// from the template. A policy that already had its own scan policy
								// keeps its references, even though the two new scans are still
								// added below.
								macAvScanPolicy.getOptMacCommandScan().getOptObjReference().setTargetId(macAvNormalCommandScanGuid);
								macAvScanPolicy.getObjReference(0).setTargetId(macAvNormalScanGuid);								
							}
							
							// Both scans are added on every pass, under the template policy's
							// domain-specific ID.
							manager.addTopLevelObject(macAvNormalScan, domainGUID, transactionId, new GUID(avPolicyNormal.getId()));
							manager.addTopLevelObject(macAvNormalCommandScan, domainGUID, transactionId, new GUID(avPolicyNormal.getId()));
							
							// Overwrite writes back the whole policy, including any sections
							// filled in above.
							manager.updateAvPolicyObject(avPolicy, domainGUID, transactionId, "Overwrite");
							
						}
					}
                }
            }
        } 
        catch(SAXException e)
        {
            throw new ServerException(e);
        }
        catch (IOException e)
        {	
            throw new ServerException(e);	
        }
        catch(ValidationException e)
        {
            throw new ServerException(e);
        }
        catch (TransformerException e)
        {
            throw new ServerException(e);
        }                  
    }
}
