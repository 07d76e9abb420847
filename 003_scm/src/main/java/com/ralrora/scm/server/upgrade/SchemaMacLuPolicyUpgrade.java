package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.MacLuPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.LUPolicyUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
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

/**
 * Class to upgrade all LU policies and Content Policies
 * with the Mac settings.
 */
public class SchemaMacLuPolicyUpgrade {

    /* Message resource file that contains template resource settings */
    private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");
    
    /* The current schema before upgrade */
    private SemConfigRoot root;
    
    /* The config manager that can access the schema */
    private ConfigManager manager;
    
    /* The transaction ID for configuration manager to use */
    private GUID transactionId;
    
    /* The schema version before upgrade */
    private String dbVersionBeforeUpgrade;
    
    /* Flag to determine the copying of Windows section settings to Mac section */
    private boolean isCopyWindowsSettings;
    
    /**
     * Initialize the schema container class used.
     * 
     * @param root The current schema before upgrade
     * @param manager The manager that can access the schema
     * @param transactionId The transaction ID for configuration manager to use
     * @param dbVersionBeforeUpgrade The schema version before upgrade
     */
    SchemaMacLuPolicyUpgrade(SemConfigRoot root, ConfigManager manager, GUID transactionId, String dbVersionBeforeUpgrade) {
        this.root = root;
        this.manager = manager;
        this.transactionId = transactionId;
        this.dbVersionBeforeUpgrade = dbVersionBeforeUpgrade;
    }
    
    /**
     * Upgrade all LU policies and Content Policies.
     * 
     * @throws ServerException If can't get the default policy template
     * @throws InterruptedException If execution is interrupted
     * @throws ValidationException If there's a problem parsing the XML
     * @throws IOException If can't read default policy template
     * @throws ParserConfigurationException If can't parse the default policy template
     * @throws SAXException If can't parse the default policy template
     */
    public void upgrade() throws ServerException, InterruptedException, ParserConfigurationException, SAXException, IOException, ValidationException {
        System.out.println("MacLuPolicyUpgrade: Start updating of LU policies for Mac settings");
        // Worked out once before any domain is processed, because both the LU policy and content
        // policy passes read this flag.
        isCopyWindowsSettings = isCopyWindowsSettings();
        schemaUpgrade();
        System.out.println("MacLuPolicyUpgrade: Finished updating of LU policies for Mac settings");
    }
    
    /**
     * Upgrade the LU Policy and Content Policy
     * 
     * @throws ServerException If can't get the default policy template
     * @throws ParserConfigurationException If can't parse the default policy template
     * @throws SAXException If can't parse the default policy template
     * @throws IOException If can't read default policy template
     */
    private void schemaUpgrade() throws ServerException, ParserConfigurationException, SAXException, IOException {
        TemplateManager.clear();
        // The name is resolved relative to the package of SchemaMacUpgrade, which is the package
        // of this class.
        InputStream slsIS = SchemaMacUpgrade.class.getResourceAsStream(
            "default_shared_policies_templateRU6MP1toAmber.xml");
        Template defaultPoliciesTmpl = null;
        try {
            defaultPoliciesTmpl = TemplateManager.getTemplate(slsIS);
        } catch (ParserConfigurationException e) {
            throw new ServerException(e);
        } catch (SAXException e) {
            throw new ServerException(e);
        } catch (IOException e) {
            throw new ServerException(e);
        } finally {
            // Closed in every case, whether or not the template parsed.
            IOUtilities.closeInputStream(slsIS);
        }
        try
        {
            SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(defaultPoliciesTmpl.getXML());
            // The default policies are found by their names from the template resources, so the
            // XPath matches only if these strings equal the Name attributes in the template XML.
            String defaultLuPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.LuPolicy.NAME$$"); 
            String defaultLuCntPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.LuContentPolicy.NAME$$");
            
            LuPolicy defLuPolicy = (LuPolicy) 
                XPathSchemaUtil.xpath(container, "//LuPolicy[@Name=\"" + 
                    defaultLuPolicyName + "\"]");
            LuContentPolicy defLuCntPolicy = (LuContentPolicy) 
            XPathSchemaUtil.xpath(container, "//LuContentPolicy[@Name=\"" + 
                defaultLuCntPolicyName + "\"]");
            
            SemDomainArray domainArray = root.getSemDomainArray();
            ServerLogger.log(Level.INFO, "domainArray size" + domainArray.getObjReferenceCount());
            
            // Null domain references and domains the manager does not return for this transaction
            // are skipped.
            for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
                ObjReference domainReference = domainArray.getObjReference(i);
                if (domainReference != null) {
                    String domainId = domainReference.getTargetId();
                    GUID domainGUID = new GUID(domainId);
                    
                    // The same transaction ID is used for every read and update, so the whole
                    // upgrade runs in one transaction.
                    SemDomain domain = manager.getSemDomainObject(domainGUID, transactionId);
                    if (domain != null) {
                        System.out.println("MacLuPolicyUpgrade: Working on Domain: " + domain.getName());
                        schemaUpgradeForLuPolicies(domain, domainGUID, defLuPolicy);
                        schemaUpgradeForLuContentPolicies(domain, domainGUID, defLuCntPolicy);
                    }
                }
            }
        }
        catch (SAXException e) {
            throw new ServerException(e);
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ValidationException e) {
            throw new ServerException(e);
        } catch (TransformerException e) {
            throw new ServerException(e);
        }
    }
    
    /**
     * Upgrade the LU Policy
     * 
     * @param domain The domain the LU policy pools reside
     * @param domainGUID The GUID of the domain
     * @param defLuPolicy The default LU policy template
     * @throws ServerException If it can't get an LU policy from db
     */
    private void schemaUpgradeForLuPolicies(SemDomain domain, GUID domainGUID, 
        LuPolicy defLuPolicy) throws ServerException {
        // A new washer is made for each domain's pass.
        GUIDGenerator guidGenerator  = GUIDGenerator.getInstance();
        DeterministicIdWasher dIdWasher  = new DeterministicIdWasher();

        LuPolicyPool luPolicyPool = domain.getObjectPool().getOptLuPolicyPool();
        if (luPolicyPool != null) {
            System.out.println("MacLuPolicyUpgrade: LU Policy Pool found");
            for (int j = 0; j < luPolicyPool.getObjReferenceCount(); j++) {
                ObjReference objRef = luPolicyPool.getObjReference(j);
                
                LuPolicy luPolicyInDB = manager.getLuPolicyObject(new GUID(
                    objRef.getTargetId()), domainGUID, transactionId);
                if (luPolicyInDB != null) {
                    System.out.println("MacLuPolicyUpgrade: Domain: " + 
                        domain.getName() + " LU Policy: " + luPolicyInDB.getName());
                    MacLuPolicy macLuPolicyInDB = luPolicyInDB.getOptMacLuPolicy();
                    /* 
                     * An LU Policy that already contains Mac settings is skipped;
                     * only LU policies without Mac settings are upgraded
                     */
                    if ( macLuPolicyInDB == null || macLuPolicyInDB.getOptLuContentSourceInfo() == null) {
                        // The one default template object is reused for every policy in every
                        // domain, so it gets a new GUID name and fresh top-level IDs for this
                        // domain on each use before its Mac section is copied.
                        defLuPolicy.setName(guidGenerator.getGUIDString());
                        dIdWasher.resetTopLevelObjectIDs(defLuPolicy, domain);
                        MacLuPolicy defMacLuCopy = null;
                        if (defLuPolicy.getOptMacLuPolicy()!=null)
                        	defMacLuCopy = (MacLuPolicy) defLuPolicy.getOptMacLuPolicy().clone();
                        macLuPolicyInDB = defMacLuCopy;
                        luPolicyInDB.setOptMacLuPolicy(macLuPolicyInDB);
                        if (isCopyWindowsSettings) {
                            // Runs after the template copy is attached, so the copied Windows
                            // settings overwrite the template defaults in the Mac section.
                            LUPolicyUtils.copyLUSettingsFromWindowsToMacSection(luPolicyInDB, macLuPolicyInDB);
                        }
                        // "Overwrite" stores the modified policy under the same transaction used
                        // to read it.
                        manager.updateLuPolicyObject(luPolicyInDB, domainGUID, 
                            transactionId, "Overwrite");
                        System.out.println("MacLuPolicyUpgrade: Domain: " + 
                            domain.getName() + " LU Policy: " + 
                            luPolicyInDB.getName() + ". Policy Updated");
                    } 
                }
                
            }
        }
    }
    
    /**
     * Upgrade the Content Policy which has Mac Definitions
     * 
     * @param domain The domain the Content Policy pools reside
     * @param domainGUID The GUID of the domain
     * @param defLuCntPolicy The default LU Content policy template
     * @throws ServerException If it can't get an LU Content policy from db
     */
    private void schemaUpgradeForLuContentPolicies(SemDomain domain, GUID domainGUID, 
        LuContentPolicy defLuCntPolicy) throws ServerException {
        
        GUIDGenerator guidGenerator  = GUIDGenerator.getInstance();
        DeterministicIdWasher dIdWasher  = new DeterministicIdWasher();

        LuContentPolicyPool luCntPolicyPool = domain.getObjectPool().getOptLuContentPolicyPool();

        if (luCntPolicyPool != null) {
            System.out.println("MacLuPolicyUpgrade: LU Content Policy Pool found");
            for (int j = 0; j < luCntPolicyPool.getObjReferenceCount(); j++) {
                ObjReference objRef = luCntPolicyPool.getObjReference(j);
                LuContentPolicy luCntPolicyInDB = manager
                        .getLuContentPolicy(new GUID(objRef.getTargetId()),domainGUID,transactionId);
                
                if (luCntPolicyInDB != null) {
                    System.out.println("MacLuPolicyUpgrade: Domain: " + domain.getName() + " LU Content Policy: " + luCntPolicyInDB.getName());
                    // if the mac definitions section is not found 
                    // the lu content policy does not have Mac settings yet
                    LuAppliedContent macAppCntInDB  =
                        LUPolicyUtils.retrieveClonedMacDefsContent(luCntPolicyInDB, "MAC_AV_DEFS");
                    // A content policy without a MAC_AV_DEFS applied content counts as not yet
                    // upgraded; one that already has it is left alone.
                    if (macAppCntInDB == null) {
                        // The template is renamed and its IDs reset for this domain before its
                        // MAC_AV_DEFS content is taken, as for LU policies.
                        defLuCntPolicy.setName(guidGenerator.getGUIDString());
                        dIdWasher.resetTopLevelObjectIDs(defLuCntPolicy, domain);
                        LuAppliedContent macDefAppCnt = LUPolicyUtils.retrieveClonedMacDefsContent(defLuCntPolicy, "MAC_AV_DEFS");
                        LuAppliedContent defAppCnt = LUPolicyUtils.retrieveDefsContent(luCntPolicyInDB, "AV_DEFS");
                        if (macDefAppCnt != null) {
                            // The Windows AV_DEFS enabled flag is carried over only inside the
                            // version window and only if the stored policy has AV_DEFS; otherwise
                            // the template's value stays.
                            if (defAppCnt != null && isCopyWindowsSettings) {
                                macDefAppCnt.setOptEnabled(defAppCnt.getOptEnabled());
                            }
                            luCntPolicyInDB.addLuAppliedContent(macDefAppCnt);
                            // Stored with "Overwrite" under the upgrade transaction once the Mac
                            // defs content has been added.
                            manager.updateTopLevelObject(luCntPolicyInDB, domainGUID, transactionId, "Overwrite");
                            System.out.println("MacLuPolicyUpgrade: Domain: " + domain.getName() + " LU Content Policy: " + luCntPolicyInDB.getName() + ". Policy Updated succesfully");
                        } else {
                            // Nothing is written for this policy in this case; the loop goes on
                            // with the next one.
                            ServerLogger.log(Level.SEVERE, "The MAC_AV_DEF AppliedContent tag is missing in the default shared policy template default_shared_policies_templateRU6MP1toAmber.xml");
                        }
                    } 
                    
                }
            }
        }
        
    }
  /**
   * Utility method to determine if windows settings has to be copied over to mac prior to mac-upgrade
   * We need to copy AV settings from windows to Mac, 
   * if the installed schema version is 11.0.6.0 or higher and below 12.0.0.0 
   * @return  flag to indicate if Av settings should be copied over.
   */    
    private boolean isCopyWindowsSettings() {
        System.out.println("Schema upgrade path is :: " + dbVersionBeforeUpgrade + " to Amber");
        boolean retCopyWindowsSettings = false;

        if (dbVersionBeforeUpgrade == null) {
            retCopyWindowsSettings = false;
        }
        if ((Utility.compareVersion(dbVersionBeforeUpgrade, "11.0.6.0") == 0 || Utility.compareVersion(dbVersionBeforeUpgrade, "11.0.6.0") == 1)
                && Utility.compareVersion(dbVersionBeforeUpgrade, "12.0.0.0") == -1) {
            retCopyWindowsSettings = true;
        }
        return retCopyWindowsSettings;
    }
}
