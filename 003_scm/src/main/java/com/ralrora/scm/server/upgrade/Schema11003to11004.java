package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjReferenceAdapter;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.XPathSchemaUtil;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Upgrades the database from version 11.0.0.3 to 11.0.0.4.
 * 
 */
public class Schema11003to11004 extends SchemaUpgrade {

    /**
     * The <code>MessageResourcesFile</code> for the language resource files
     * under bundle "com.ralrora.scm.util.template.template"
     */
    private static final MessageResourcesFile TEMPLATE_RES =
            new MessageResourcesFile("com.ralrora.scm.util.template.template");
    
    /**
     * The <code>SemLocalSettings</code> object of the Top Domain
     */
    private SemLocalSettings dbLocalSettings;
    
    /**
     * Constructs a new <code>SchemaUpgrade</code> instance.
     * 
     * @param localSettings The <code>SemLocalSettings</code> of the Top Domain.
     * @param root The <code>SemConfigRoot</code> object of the Top Domain.
     */
    public Schema11003to11004(SemLocalSettings localSettings, SemConfigRoot root) {
        // Only the target version and the root go to the base class; the local settings are kept
        // here because upgrade() writes both the schema version and the history entry into them.
        super("11.0.0.4", root);
        dbLocalSettings = localSettings;
    }
    
    /**
     * @see com.ralrora.scm.server.upgrade.SchemaUpgrade#upgrade()
     */
    @Override
    public void upgrade() throws ServerException, InterruptedException {
        UpgradeStep.UPGRADE_FROM_MR1.begin();

        // The root is written back in full ("Overwrite") before any domain work starts.
        ServerLogger.log(Level.INFO, "Upgrading from 11.0.0.3 to 11.0.0.4");
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

        // This only changes the in-memory local settings; they are persisted by the single
        // updateTopLevelObject call at the end of upgrade().
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

    	// Register object manager
    	TemplateManager.clear();
    	// Templates are cleared and the "hi" object manager is registered before the template is
    	// parsed below, so the parse runs against a fresh template cache.
    	AbstractSchema.registerObjectManager("hi", new HiObjectManager());

		// Get the template object.
        InputStream slsIS = Schema11003to11004.class.getResourceAsStream(
                "default_shared_policies_template11003to11004.xml");
        // Any failure while building the template is wrapped in ServerException, and the finally
        // block closes the classpath stream whether parsing succeeds or not.
        Template defaultPoliciesTmpl = null;
        try {
            defaultPoliciesTmpl = TemplateManager.getTemplate(slsIS);
        } catch (Exception e) {
            throw new ServerException(e);
        } finally {
            IOUtilities.closeInputStream(slsIS);
        }

		
		// Parsing and the per-domain loop share one try, so a SAX, IO, validation or transformer
		// error on any domain aborts the rest of the upgrade as a ServerException.
		try{
			// Get the policies
			SchemaContainer container = (SchemaContainer) AbstractSchema
					.readXML(defaultPoliciesTmpl.getXML());
			// I18N
			String defaultAvPolicyLightName = 
				   TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.AvPolicy.Light.NAME$$");
			// Policy names come from the template resource bundle, so the XPath below matches
			// whatever Name value that bundle supplies rather than a fixed literal.
			String defaultAvPolicyHighSecurityName = 
				   TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.AvPolicy.HighSecurity.NAME$$");
				   
			// Each lookup returns one object from the parsed container, and it is cast straight to
			// the expected schema type.
			AvPolicy avPolicyLight = (AvPolicy) XPathSchemaUtil.xpath(container, 
					"//AvPolicy[@Name=\""+defaultAvPolicyLightName+"\"]");
			AvPolicy avPolicyHighSecurity = (AvPolicy) XPathSchemaUtil.xpath(container, 
					"//AvPolicy[@Name=\""+defaultAvPolicyHighSecurityName+"\"]");
			
			// Find the AV scans of the template
			AdminDefinedScan avHighScan = (AdminDefinedScan) XPathSchemaUtil
					.xpath(container, 
					"//AdminDefinedScan[@Name=\"{AD5B4476-58DC-485f-BC3C-208948E51CA9}\"]");
			
			// Scans are located by their fixed Name attributes in the template; the four Windows
			// scans are AdminDefinedScan and the four Mac scans are MacAdminDefinedScan.
			AdminDefinedScan avHighCommandScan = (AdminDefinedScan) XPathSchemaUtil
					.xpath(container, 
					"//AdminDefinedScan[@Name=\"{EF64C981-397B-4354-97FA-D760CD7620BD}\"]");
			
			MacAdminDefinedScan macAvHighScan = (MacAdminDefinedScan) XPathSchemaUtil
					.xpath(container, 
					"//MacAdminDefinedScan[@Name=\"{4AFD0527-AC1F-2E47-00E5-855AB24CB9BE}\"]");
			
			MacAdminDefinedScan macAvHighCommandScan = (MacAdminDefinedScan) XPathSchemaUtil
					.xpath(container, 
					"//MacAdminDefinedScan[@Name=\"{3F015942-AC1F-2E47-00E5-855A3DA20133}\"]");
			
			AdminDefinedScan avLightScan = (AdminDefinedScan) XPathSchemaUtil
					.xpath(container, 
					"//AdminDefinedScan[@Name=\"{AB99EA2B-87B2-4b30-AC15-9A64F32509BE}\"]");
			
			AdminDefinedScan avLightCommandScan = (AdminDefinedScan) XPathSchemaUtil
					.xpath(container, 
					"//AdminDefinedScan[@Name=\"{99D100E7-514F-40be-A8FF-0CC691A2E634}\"]");
			
			MacAdminDefinedScan macAvLightScan = (MacAdminDefinedScan) XPathSchemaUtil
					.xpath(container, 
					"//MacAdminDefinedScan[@Name=\"{12B6E38B-AC1F-2E47-00E5-855AABB50C61}\"]");
			
			MacAdminDefinedScan macAvLightCommandScan = (MacAdminDefinedScan) XPathSchemaUtil
					.xpath(container, 
					"//MacAdminDefinedScan[@Name=\"{1F0D67D7-AC1F-2E47-00E5-855A2A3ADE49}\"]");
			
			SemDomainArray domainArray = root.getSemDomainArray();
			ServerLogger.log(Level.INFO, "domainArray size"
					+domainArray.getObjReferenceCount());
			
			// Wash the IDs of the same policy objects per domain and add
			// them to every domain.
			for ( int i = 0; i < domainArray.getObjReferenceCount(); i++ ) {					
				// Null entries in the domain array are skipped without logging.
				ObjReference domainReference = domainArray.getObjReference(i);
				
				if(domainReference != null) {
					
					String domainId = domainReference.getTargetId();
					// Wash ID for AV policies
	                DeterministicIdWasher.resetAvPolicyIDs(avPolicyHighSecurity, domainId);
	                DeterministicIdWasher.resetAvPolicyIDs(avPolicyLight, domainId);
					
	                // Wash ID for Windows and Mac AV scans
	                String avHighScanGuid = DeterministicIdWasher.resetAdminDefinedScanIDs(avHighScan, domainId);
	                String avHighCommandScanGuid = DeterministicIdWasher.resetAdminDefinedScanIDs(avHighCommandScan, domainId);
	                String macAvHighScanGuid = DeterministicIdWasher.resetMacAdminDefinedScanIDs(macAvHighScan, domainId);
	                String macAvHighCommandScanGuid = DeterministicIdWasher.resetMacAdminDefinedScanIDs(macAvHighCommandScan, domainId);
	                String avLightScanGuid = DeterministicIdWasher.resetAdminDefinedScanIDs(avLightScan, domainId);
	                String avLightCommandScanGuid = DeterministicIdWasher.resetAdminDefinedScanIDs(avLightCommandScan, domainId);
	                String macAvLightScanGuid = DeterministicIdWasher.resetMacAdminDefinedScanIDs(macAvLightScan, domainId);
	                String macAvLightCommandScanGuid = DeterministicIdWasher.resetMacAdminDefinedScanIDs(macAvLightCommandScan, domainId);	
	                
	                // Link the AdminDefinedScan and MacAdminDefinedScan objects to
	                // their AV Scan policies
	                
	                AvScanPolicy highScanPolicy = avPolicyHighSecurity.getOptAvScanPolicy();
	                // Both the command scan reference and the first ObjReference of the scan
	                // policy are repointed; skipping either would leave the policy referring to
	                // the previous domain's scan IDs.
	                if(highScanPolicy != null) {
	                	// set the command scan reference
	                	highScanPolicy.getCommandScan().getObjReference().setTargetId(avHighCommandScanGuid);
	                	// set the REFERENCE element.
	                	highScanPolicy.getObjReference(0).setTargetId(avHighScanGuid);
	                }
	                
	                MacAvScanPolicy macHighScanPolicy = avPolicyHighSecurity.getOptMacAvScanPolicy();
	                if(macHighScanPolicy != null) {
	                	macHighScanPolicy.getOptMacCommandScan().getOptObjReference().setTargetId(macAvHighCommandScanGuid);
	                	macHighScanPolicy.getObjReference(0).setTargetId(macAvHighScanGuid);               	
	                }
	                               	                
	                AvScanPolicy lightScanPolicy = avPolicyLight.getOptAvScanPolicy();
	                if(lightScanPolicy != null) {
	                	lightScanPolicy.getCommandScan().getObjReference().setTargetId(avLightCommandScanGuid);
	                	lightScanPolicy.getObjReference(0).setTargetId(avLightScanGuid);
	                }
	                
	                MacAvScanPolicy macLightScanPolicy = avPolicyLight.getOptMacAvScanPolicy();
	                if(macLightScanPolicy != null) {
	                	macLightScanPolicy.getOptMacCommandScan().getOptObjReference().setTargetId(macAvLightCommandScanGuid);
	                	macLightScanPolicy.getObjReference(0).setTargetId(macAvLightScanGuid);                   	
	                }
	                
	                // Add the AV policy objects first,
	                // then add the individual scan objects.
	                GUID domainGUID = new GUID(domainId);	                
	                
	                // Both policies are added before their scans, because each scan is then added
	                // with its owning policy's freshly reset ID as the parent GUID.
	                manager.addAvPolicyObject(avPolicyLight, domainGUID, transactionId);
	                manager.addAvPolicyObject(avPolicyHighSecurity, domainGUID, transactionId);
	                
	                manager.addTopLevelObject(avHighScan, domainGUID, transactionId,
	                		new GUID(avPolicyHighSecurity.getId()));                
	                manager.addTopLevelObject(avHighCommandScan, domainGUID, transactionId,
	                		new GUID(avPolicyHighSecurity.getId()));                
	                manager.addTopLevelObject(macAvHighScan, domainGUID, transactionId,
	                		new GUID(avPolicyHighSecurity.getId()));                
	                manager.addTopLevelObject(macAvHighCommandScan, domainGUID, transactionId,
	                		new GUID(avPolicyHighSecurity.getId()));
	                
	                manager.addTopLevelObject(avLightScan, domainGUID, transactionId,
	                		new GUID(avPolicyLight.getId()));
	                manager.addTopLevelObject(avLightCommandScan, domainGUID, transactionId,
	                		new GUID(avPolicyLight.getId()));
	                manager.addTopLevelObject(macAvLightScan, domainGUID, transactionId,
	                		new GUID(avPolicyLight.getId()));
	                manager.addTopLevelObject(macAvLightCommandScan, domainGUID, transactionId,
	                		new GUID(avPolicyLight.getId()));
	                
	    			// Add the new policies to the pool
	                SemDomain domain = 
	        			manager.getSemDomainObject(domainGUID, transactionId);
	                // The domain is re-read after the adds, so appending to its AV policy pool
	                // builds on the stored state.
	                if(domain != null) {
	    				AvPolicyPool avPolicyPool = 
	    					domain.getObjectPool().getOptAvPolicyPool();
	    				if(avPolicyPool != null) {
	    					avPolicyPool.addObjReference(
	    							new ObjReferenceAdapter(avPolicyLight, domain));
	    					avPolicyPool.addObjReference(
	        						new ObjReferenceAdapter(avPolicyHighSecurity, domain));
	                		manager.updateSemDomainObject(domain, domainGUID, transactionId,
	                				"Overwrite");
	    				} else {
	    					// A missing pool is only logged; the policies and scans stay added but
	    					// are not referenced from the pool, and the upgrade continues.
	    					ServerLogger.log(Level.SEVERE,
	    							"The AV Policy pool did not exist. The new AV policies could " +
	    							"not be added.");
	    				}
	    				// The domain is written whether or not a pool was found.
	    				manager.updateSemDomainObject(domain, domainGUID, transactionId,
	    						"Overwrite");
	                }
				}
			}
		} catch (SAXException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new ServerException(e);
		} catch (ValidationException e) {
			throw new ServerException(e);
		} catch (TransformerException e) {
			throw new ServerException(e);
		}
		
		// Set the LU content cleanup threshold if none is configured.
    	String siteId = dbLocalSettings.getSiteId();
    	// The site is looked up through the site ID held in the top domain's local settings.
    	SemSite site = manager.getSemSiteObject(new GUID(siteId), transactionId);
    	LuConfig luConfig = site.getOptLuConfig();
    	  // The unconditional break means the body runs at most once, so this acts as an if on a
    	  // non-null LuConfig.
    	  while(luConfig!=null) {
    	         Integer numRevisions = luConfig.getOptNumberOfRevisions();
    	         if(numRevisions == null) {
    	     		// The property is used only when no revision count is stored; for example, a
    	     		// value of "3" stores 3, while a non-numeric value makes parseInt throw
    	     		// NumberFormatException out of upgrade().
    	     		String allowance = ScmProperties.getLuContentCleanupThreshold();
    	     		if(allowance != null) {
    	     			numRevisions = Integer.parseInt(allowance);
    	     			luConfig.setOptNumberOfRevisions(numRevisions);
    	     			site.setOptLuConfig(luConfig);
    	                manager.updateTopLevelObject(site, null, transactionId,
    	                        "Overwrite");
    	     		}
    	         }
    	         break;
    	     }
    	  
        // add the database update history
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        // The history entry is stamped with server time and appended to the local settings that
        // already carry the new version.
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from " + 
                "11.0.0.3 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        
        // This single write persists both the schema version set earlier and the new history
        // entry.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
}
