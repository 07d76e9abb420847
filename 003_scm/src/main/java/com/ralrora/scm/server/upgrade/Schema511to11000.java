package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjReferenceAdapter;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettingsPool;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.EapAuthentication;
import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.FwActiveResponse;
import com.ralrora.scm.common.configobject.schema.FwDosProtection;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIDS;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwIdsOnlineUpdate;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwPortScan;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.task.AgentSweepingTask;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ldap.LdapUtilsLegacy;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Built from the local settings to update, the config root and properties that carry
 * scm.server.id. The root and the properties must be non-null. upgrade() is the entry point, and
 * it calls the other methods in a fixed order for each domain, so a helper that reads a pool
 * created by an earlier helper depends on that order.
 */
public class Schema511to11000 extends SchemaUpgrade
{
    private static final Map<String, String> OS_MASK_MAP = new HashMap<String, String>();
    private static final Set<String> UNSUPPORTED_OS_MASK_SET = new HashSet<String>();
    /**
     * Instance washer used through resetTopLevelObjectIDs to give firewall, interface group, app
     * protection, override, feature and service group objects ids derived from the target domain.
     * The other object kinds go through static reset methods of the same class instead.
     */
    private final DeterministicIdWasher idWasher = new DeterministicIdWasher();
    /**
     * Passed unchanged to AdminContextUpgradeHelper for every domain. The three-argument
     * constructor leaves it null.
     */
    HashMap<String, String> dominAdminIn51Map = null;
    static
    {
        OS_MASK_MAP.put("0x255", "0x259");
        OS_MASK_MAP.put("0x257", "0x259");
        OS_MASK_MAP.put("0x258", "0x259");
        OS_MASK_MAP.put("0x256", "0x261");
        OS_MASK_MAP.put("0x259", "0x261");
        OS_MASK_MAP.put("0x260", "0x261");
        OS_MASK_MAP.put("0x261", "0x261");
        
        UNSUPPORTED_OS_MASK_SET.add("0x100");
        UNSUPPORTED_OS_MASK_SET.add("0x101");
        UNSUPPORTED_OS_MASK_SET.add("0x102");
        UNSUPPORTED_OS_MASK_SET.add("0x103");
        UNSUPPORTED_OS_MASK_SET.add("0x110");
        UNSUPPORTED_OS_MASK_SET.add("0x111");
        UNSUPPORTED_OS_MASK_SET.add("0x120");
        UNSUPPORTED_OS_MASK_SET.add("0x220");
        UNSUPPORTED_OS_MASK_SET.add("0x221");
        UNSUPPORTED_OS_MASK_SET.add("0x222");
        UNSUPPORTED_OS_MASK_SET.add("0x223");

    }
    // load up HiObjectManager
    static 
    {
        // Registers an object manager under the key "hi" once, when the class loads. upgrade()
        // registers a fresh one again right after it empties the template cache.
        AbstractSchema.registerObjectManager("hi", new HiObjectManager());
    }

    /**
     * Resource bundle used only to look up the default AV policy template name. That name feeds
     * the hash identifying the shared AV policy that is linked to locations.
     */
    private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");
    /**
     * Source of scm.server.id, which selects the one site server that may receive a transport
     * certificate.
     */
    private final Properties props;
    /**
     * Local settings whose schema version and update history upgrade() rewrites and saves before
     * any template work begins.
     */
    private final SemLocalSettings dbLocalSettings;
    HashMap<String, String> fwToIdsMap = new HashMap<String, String>();

    /**
     * Localized prefix for IDS policy names. For a firewall policy named Office, createIdsPolicy
     * produces the prefix followed by " - Office".
     */
    String IDS_NAME_PREFIX = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "Upgrade.IdsPolicyNamePrefix");
    
	/**
	 * When true, upgrade() still creates and registers a missing content catalog but does not
	 * publish it to the file system.
	 */
	static boolean disableFileWritingForUnitTest = false; //package scope


    /**
     * Constructor for Schema511to11000.
     */
    public Schema511to11000(SemLocalSettings dbLocalSettings, SemConfigRoot root, Properties props)
    {
        // Delegates with no admin map, so the admin context helper receives null for every domain.
        this(dbLocalSettings, root, props, null);    
    }

    /**
     * The admin map is kept by reference rather than copied here, and the same map is handed to
     * the helper for each domain in turn.
     */
    public Schema511to11000(SemLocalSettings dbLocalSettings, SemConfigRoot root, Properties props, HashMap<String, String> dominAdminIn51Map)
    {
        super("11.0.0.0", root);
        
        // Only the root and the properties are checked. dbLocalSettings and the admin map may
        // arrive as null.
        if (root == null || props == null)
            throw new IllegalArgumentException("root or props was null and cannot be.");

        this.dominAdminIn51Map = dominAdminIn51Map;
        
        this.dbLocalSettings = dbLocalSettings;
        this.props = props;
    }

    @Override
    public void upgrade() throws Exception
    {
        UpgradeStep.UPGRADE_FROM_5_1_1.begin();
        
        // remedy the broken SEM 5.x MR7 or MR8 to be a valid SEM 5.x GA objects.
        SpmSchemaRemediator.getInstance().remedySpm5xMr7Mr8SchemaObjects(root, transactionId);
        
        // Both ids are read once. siteId selects the site whose servers are updated, and serverId
        // selects the single server that may get a certificate.
        GUID    siteId = new GUID(ScmProperties.getSiteId());
        String serverId = props.getProperty("scm.server.id");

        // Read the product type
        String licenseData = ProductProperties.getProductType();
        // The parsed license is used only to build a default LU config for a site that has none.
        ScmLicense license = new ScmLicense(licenseData);

        // Update the format version
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
        Thread.sleep(1000);
        
        // The new version and a history entry are set on the local settings and written with
        // Overwrite before any domain or template is touched. The history entry carries the server
        // time and a description built from newVersion.
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        
        DatabaseUpdateHistory   dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 5.1.1 to " + newVersion);

        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");        
        
        // Load up default shared policies template
        TemplateManager.clear();
        // The template cache is emptied first, so the three templates below and the placeholder
        // values stored later in this method start from an empty cache.
        AbstractSchema.registerObjectManager("hi", new HiObjectManager());
        
        InputStream dspIS = Upgrade.class.getResourceAsStream("default_shared_policies_template511to60.xml");
        InputStream xsltIS = Upgrade.class.getResourceAsStream("default_shared_policies_template511to60.xsl");
        String productType = System.getProperty ("Spc.Product.Type", "");
        // The flag is true only when the system property Spc.Product.Type equals the product code
        // compared here. An unset property defaults to empty and gives false. The flag is passed
        // with the XML and XSL streams to the template loader.
        boolean isSBE = "SEPSB".equals(productType);
        Template dspTmpl =
            TemplateManager.getTemplateAndCloseStream(dspIS, xsltIS, isSBE);
        // vDefault holds sub-containers whose children are the template objects that
        // addDomainPolicies rewrites and adds to every domain, one domain after another.
        SchemaContainer defaultsContainer = dspTmpl.getSchemaContainer();        
        Vector<AbstractSchema> vDefault = defaultsContainer.getChildren();
        
        // Load up default governer template
        InputStream sgpIS = TemplateManager.class.getResourceAsStream("policy_template.xml");
        Template sgpsTmpl = TemplateManager.getTemplate(sgpIS);
        IOUtilities.closeInputStream(sgpIS);
        // The four license placeholders are stored as "1" before the policy template's XML is read
        // on the line below.
        TemplateManager.put("$$LICENSE.OSP$$", "1");
        TemplateManager.put("$$LICENSE.AL$$", "1");
        TemplateManager.put("$$LICENSE.FW$$", "1");
        TemplateManager.put("$$LICENSE.SEP$$", "1");
        SchemaContainer policyContainer = (SchemaContainer) AbstractSchema.readXML(sgpsTmpl.getXML());        
        Vector<AbstractSchema> vPolicy = policyContainer.getChildren();
        // The loop below searches the policy template for a SemAgentPolicy and keeps its LU
        // content selection and tamper protection policy. These same two objects are later handed
        // to addAgentPolicies for every group of every domain.
        LuContentSelection luContentSelection = null;
        TamperProtectionPolicy tamperProtectionPolicy = null;
        for (int i = 0; i < vPolicy.size(); i++)
        {
            // Each template child is cast to TopLevelObject, so the policy template must hold only
            // top-level objects inside sub-containers.
            SchemaContainer subContainer = (SchemaContainer) vPolicy.get(i);
            Vector<AbstractSchema>  children = subContainer.getChildren();
            for (int j = 0; j < children.size(); j++)
            {
                TopLevelObject obj = (TopLevelObject) children.get(j);
                if (obj instanceof SemAgentPolicy)
                {
                    SemAgentPolicy agentPolicy = (SemAgentPolicy) obj;
                    luContentSelection = agentPolicy.getOptLuContentSelection();
                    tamperProtectionPolicy = agentPolicy.getOptTamperProtectionPolicy();
                    if (luContentSelection != null && tamperProtectionPolicy != null)
                    {
                        // The break ends only the inner loop once both parts are found. The
                        // remaining sub-containers are still scanned, and a later agent policy
                        // there would replace both values.
                        break;
                    }
                }
            }
        }

        // Load up domain objects template
        InputStream doIS = TemplateManager.class.getResourceAsStream("domain_objects_template.xml");
        Template doTmpl = TemplateManager.getTemplate(doIS);
        IOUtilities.closeInputStream(doIS);
        // Domain object template that supplies the ClientInstallationSettings and OpDevice objects
        // used by addClientInstallSettings.
        SchemaContainer domainObjectsContainer = (SchemaContainer) AbstractSchema.readXML(doTmpl.getXML());        
        Vector<AbstractSchema> vDomainObjectsContainer = domainObjectsContainer.getChildren();
        
        // Detect the metadata table to see if there are any broken data
        checkBrokenData(root, transactionId);

        // Collects the directory servers of every site server so updateOUsInClientTree can match
        // AD groups against them. The servers are gathered only after upgradeDirectoryServers has
        // given each one a GUID.
        ArrayList<DirectoryServer> dirServers = new ArrayList<DirectoryServer>();
        
        ServerLogger.log(Level.INFO, "Add the server certificate ");
        SemSite semSite = manager.getSemSiteObject(siteId, transactionId);
        ServerArray serverArray = semSite.getServerArray();
        for (int i = 0; i < serverArray.getSemServerCount(); i++)
        {
            SemServer semServer = serverArray.getSemServer(i);
            // Only the server whose id matches scm.server.id, ignoring case, can get a transport
            // certificate. It gets one only if it has none and Upgrade.updateServerCertificate
            // returns a non-null certificate. The directory-server step below runs for every
            // server.
            if (semServer.getId().equalsIgnoreCase(serverId))
            {
                TransportServerCertificate serverCertificate = semServer.getOptTransportServerCertificate();
                if (serverCertificate == null)
                {
                    serverCertificate = Upgrade.updateServerCertificate(semServer.getName());
                    if (serverCertificate != null)
                    {
                        // Update the server with a new server certificate
                        semServer.setOptTransportServerCertificate(serverCertificate);
                        serverArray.setSemServer(i, semServer);
                    }
                }
            }

            // Handle SEPM ADIntegration
            DirectoryServerIntegration dsi = semServer.getOptDirectoryServerIntegration();
            if(dsi != null)
            {
                // GUIDs are assigned before the servers are collected, so the GUIDs later written
                // into group references already exist.
                upgradeDirectoryServers(dsi);
                dirServers.addAll(dsi.getDirectoryServer());
            }
        }
        // The updated server array and any new LU config are saved together in one Overwrite of
        // the site.
        semSite.setServerArray(serverArray);
        
        LuConfig luConfig = semSite.getOptLuConfig();
        // A site without an LU config gets a default one built from the license read above.
        if (luConfig == null) 
        {
            semSite.setOptLuConfig(Utility.createDefaultSiteLuConfig(null,
                                                                     license));
        }
        manager.updateSemSiteObject(semSite, transactionId,
                                    "Overwrite");

        // Switch SecurID system administrators to the SecurID authentication method
        boolean isSysAdminUpdated = false;
        SysAdministratorArray rootAdminArray = manager.getSysAdministratorArray();
        // Administrators with the SecurID flag set to true are switched to the SECURID
        // authentication method. The array is saved only if at least one administrator changed.
        for (int i=0; i<rootAdminArray.getSemAdministratorCount(); i++)
        {
        	SemAdministrator sysAdmin = rootAdminArray.getSemAdministrator(i);
        	Boolean oUseSecurID = sysAdmin.getOptUseSecurId();
        	if (oUseSecurID != null && oUseSecurID)
        	{
        		sysAdmin.setOptAuthenticationMethod(SemAdministrator.SECURID);
            	isSysAdminUpdated = true;
        	}
        }
        if (isSysAdminUpdated)
        	manager.updateSysAdministratorArray(rootAdminArray, transactionId, "Overwrite");
        
        // Check all the domains within this site
        SemDomainArray domainArray = root.getSemDomainArray();
        ServerLogger.log(Level.INFO, "domainArray size" + domainArray.getObjReferenceCount());
        // Each domain reference is resolved by its GUID. A reference whose domain cannot be loaded
        // is logged with a null name and skipped.
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++)
        {
            ObjReference    reference = domainArray.getObjReference(i);
            
            SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()),transactionId);
            
            ServerLogger.log(Level.INFO, "Domain Name:" + (domain != null ? domain.getName() : null));
            if (domain != null)
            {
                fwToIdsMap.clear();
                // Admin contexts are upgraded first, using the optional map from the constructor.
                AdminContextUpgradeHelper.upgradeFrom511To11000(domain, dominAdminIn51Map, transactionId);
                //Upgrade FwIDsOnlineUpdate config
                FwIdsOnlineUpdate fwIdsOnlineUpdate = domain.getOptFwIdsOnlineUpdate();
                if (fwIdsOnlineUpdate !=null) {
                    // Automatic IDS online update ends up false whether it was unset or true. An
                    // explicit false is left as is.
                    Boolean bAutoUpdate = fwIdsOnlineUpdate.getOptAutomaticUpdate();
                    if (bAutoUpdate == null) {
                        fwIdsOnlineUpdate.setOptAutomaticUpdate(false);
                    } else if (bAutoUpdate) {
                        fwIdsOnlineUpdate.setOptAutomaticUpdate(false);
                    }
                }
                // Network service groups from their template are added to this domain, with ids
                // rewritten for it.
                addFirewallNetworkServiceGroups(domain);

                // Add the policy object
                ObjectPool objPool = domain.getObjectPool();
                
                // objPool is taken from the domain and filled by the calls below, then set back on
                // the domain before the domain is saved.
                addDomainPolicies(manager, domain, transactionId, objPool, vDefault);

                // Create the default client install settings
                addClientInstallSettings(manager, domain, transactionId, objPool, vDomainObjectsContainer);
                
                // Runs after addClientInstallSettings, which leaves a settings pool in place. The
                // features pool lookup inside this call reports an existing features pool only
                // when a settings pool is present.
                addClientInstallFeatureToPool(manager, domain, transactionId);
                
                domain.setObjectPool(objPool);
                ObjReference groupTreeObj = domain.getObjReference();

                // The domain's root client group. addAgentPolicies handles it here, and
                // getChildGroups then visits every descendant depth-first.
                SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(domain.getId()), transactionId);
                SemClientGroup group = scgt.getSemClientGroup();
                addAgentPolicies(manager, domain, group, transactionId, luContentSelection, tamperProtectionPolicy);
                getChildGroups(manager, domain, group, transactionId, luContentSelection, tamperProtectionPolicy);

				// Fills in directory server references for AD tree and AD node groups across the
				// whole tree, using the servers collected earlier.
				updateOUsInClientTree(group, dirServers);
                
                // Remove the 5.x clients that have no deployed package
				List<String> deployedPackageList = AgentSweepingTask.getDeployedPackageFor5xClients(manager, transactionId);
				// 5.x clients without a deployed package are removed from this domain before it is
				// saved.
				AgentSweepingTask.deleteUnDeployed5xClient(manager, transactionId, domain, deployedPackageList);
                
                // One Overwrite of the domain after all pools above were filled. The policies and
                // objects themselves were already added through separate manager calls.
                manager.updateSemDomainObject(domain, null, transactionId, "Overwrite");
                
                System.out.println("Start to update RDC...");
                SpmRDCModiter.getInstance().processICMPReq(domain, group, manager, transactionId);
                System.out.println("End update RDC");                
            }
        }               
        
        // Create the LU content catalog if none exists yet
        if(!AgentPackage.isCatalogExisted(manager, root, transactionId))
        {
            // This block runs only when no catalog exists. A catalog is built from its template
            // and added, then registered in the global pool and published.
            LuSesmContentCatalog luCatGroupList = Utility.createLuSesmContentCatalogFromTemplate(); 
            manager.addLuSesmContentCatalog(luCatGroupList, null, transactionId );
            
            GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool();

            // The global pool and its catalog pool are created only when absent. The root is
            // written back only when a new catalog pool reference is set, so an existing catalog
            // pool keeps its old reference.
            if (luGlobalPool == null)
            {
                luGlobalPool = new GlobalObjectPool();
                root.setOptGlobalObjectPool(luGlobalPool);
            }
            LuSesmContentCatalogPool catalogPool = luGlobalPool.getOptLuSesmContentCatalogPool();
            if (catalogPool == null)
            {
                catalogPool = new LuSesmContentCatalogPool();
                // The pool reference targets the catalog added above, by its id.
                ObjReference objRef = new ObjReference();
                objRef.setName("LuSesmContentCatalog");
                objRef.setTargetType("LuSesmContentCatalog");
                objRef.setTargetId(luCatGroupList.getId());
                catalogPool.setObjReference(objRef);
                luGlobalPool.setOptLuSesmContentCatalogPool(catalogPool);
                
                manager.updateSemConfigRootObject(root, transactionId,
                        "Overwrite");
            }

            // flush Lucat File to file system
			if (disableFileWritingForUnitTest == false) {
				// Publishing uses the catalog's string form and runs after the root update, unless
				// the test flag disables it.
				ServerLogger.log(Level.INFO, "Starting publishLuCatalog...");
				AgentPackage.publishLuCatalog(luCatGroupList.getString());
				ServerLogger.log(Level.INFO, "Finished publishLuCatalog...");
			}
            
        }
        
        ServerLogger.log(Level.INFO, "Config schema format has been upgraded to: " + newVersion);
        Object[] formatArgs = {newVersion};
        String eventDescTemplate = MessageResources.getInstance().getString(
            "com.ralrora.scm.server.upgrade.upgrade",
            "ConfigSchemaFormatUpgrade.SystemRecord.EventDesc");
        // MessageFormat fills the placeholder {0} in the localized pattern with newVersion before
        // the record is logged.
        String eventDesc = MessageFormat.format(eventDescTemplate, formatArgs);
        logUpgradeLogRecord(eventDesc);
    }

    /**
     * Recursively sets the directory server reference on AD tree and AD node groups that lack one,
     * using the server LdapUtilsLegacy finds for the group. Groups of other types, and groups with
     * a non-blank reference, are left unchanged, but their children are still visited. A null
     * group or null list ends that branch.
     */
    void updateOUsInClientTree(SemClientGroup group, List<DirectoryServer> dirServers)
    {
    	if (group==null || dirServers==null)
    		return;
    	
        Integer groupType = group.getOptType();
        if (SemClientGroup.ADTREE.equals(groupType)
            || SemClientGroup.ADNODE.equals(groupType))
        {
            String dirServerRefId = group.getOptDirectoryServerRefId();
            if (isEmpty(dirServerRefId))
            {
            	// If no server matches, or the match has a blank GUID, the group keeps its empty
            	// reference.
            	DirectoryServer ds = LdapUtilsLegacy.retrieveDirectoryServerForGroupAdTree(group,dirServers);
        		if(ds != null)
        		{
        			String dirServerGuid = ds.getOptGuid();
        			if(!isEmpty(dirServerGuid)) group.setOptDirectoryServerRefId(dirServerGuid);
        		}
            }
        }
    	
        // iterate all children
    	for (int i=0; i<group.getSemClientGroupCount(); i++)
    		updateOUsInClientTree(group.getSemClientGroup(i), dirServers);
		return;
    }
    
    /**
     * Completes the agent policy of one group. It adds a missing content selection, tamper
     * protection and server certificate, prunes lone local policies from each location, links
     * shared LU, AV and IDS policies, and may turn on EAP transparent mode. Location configs are
     * saved directly when they change. Returns whether the agent policy was flagged as changed. A
     * group with no agent policy returns false.
     */
    boolean addAgentPolicies(ConfigManager manager, SemDomain domain, SemClientGroup group, GUID    transactionId, LuContentSelection luContentSelection, TamperProtectionPolicy tamperProtectionPolicy)
        throws ServerException
    {
        SemAgentPolicy agentPolicy = ServerUtil.getAgentPolicy(manager, domain, group, transactionId);
        boolean agentPolicyModified = false;
        if (agentPolicy != null)
        {
            // The same luContentSelection object is reused for every group, and its ids are
            // recomputed here. In domain D, group G gets hash(D + G + "LuContentSelection"), so
            // groups differ, while the reference always targets hash(D + "LuContentPolicy").
            if (luContentSelection != null && agentPolicy.getOptLuContentSelection() == null)
            {
                ObjReference objRef = luContentSelection.getObjReference();
                objRef.setI(Utility.calculateHash(domain.getId() + group.getId() + "LuContentSelection_ObjReference"));
                objRef.setTargetId(Utility.calculateHash(domain.getId() + "LuContentPolicy"));
                
                luContentSelection.setI(Utility.calculateHash(domain.getId() + group.getId() + "LuContentSelection"));
                luContentSelection.setObjReference(objRef);
                
                agentPolicy.setOptLuContentSelection(luContentSelection);
                agentPolicyModified = true;
            }
            
            if (tamperProtectionPolicy != null && agentPolicy.getOptTamperProtectionPolicy() == null)
            {
                // The shared template tamper protection object has its ids reset from the domain
                // id alone, unlike the content selection above, which also uses the group id.
                DeterministicIdWasher.resetTamperProtectionPolicyIDs(tamperProtectionPolicy, domain.getId());
                agentPolicy.setOptTamperProtectionPolicy(tamperProtectionPolicy);
                agentPolicyModified = true;
            }

            
            ServerCertificate certificate = agentPolicy.getOptServerCertificate();
            // A policy without a server certificate gets a new empty one, which counts as a
            // change.
            if(certificate == null)
            {
                certificate = new ServerCertificate();
                agentPolicy.setOptServerCertificate(certificate);
                agentPolicyModified = true;
            }
            
            // Get all the locations attached
            LocationArray locArray      = agentPolicy.getAutoLocation().getLocationArray();
            // First pass over the locations. It drops a Local-named applied reference when it is
            // the only reference of its target type, so the link calls below can attach the shared
            // policy of that type. For example, [LocalAvPolicy] loses its only AvPolicy entry and
            // later gains AvPolicyApplied, while [LocalAvPolicy, another AvPolicy] keeps both.
            for(Location loc : locArray.getLocation())
            {
                boolean bPolicyApplied = false;
                ObjReference locObjRef = loc.getObjReference();
                SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locObjRef.getTargetId()), new GUID(domain.getId()), transactionId);
                AppliedPolicyArray  policyArray = locConfig.getOptAppliedPolicyArray();
                if(policyArray != null)
                {
                    // Keyed by name, so two Local references with the same name are checked only
                    // once.
                    HashMap<String, ObjReference> localPoliciesMap = new HashMap<String, ObjReference>();
                    for(int i = 0; i < policyArray.getObjReferenceCount(); i++)
                    {
                        ObjReference policyObjRef = policyArray.getObjReference(i);
                        if(policyObjRef.getName().startsWith("Local"))
                            localPoliciesMap.put(policyObjRef.getName(), policyObjRef);
                    }
                    
                    for(Map.Entry<String, ObjReference> entry : localPoliciesMap.entrySet())
                    {
                        ObjReference localObj = entry.getValue();
                        String objType = localObj.getTargetType();
                        int cntExisting=0;
                        for(int i = 0; i < policyArray.getObjReferenceCount(); i++)
                        {
                            ObjReference policyObjRef = policyArray.getObjReference(i);
                            // Counts every reference with the same target type, local or not,
                            // including the local reference itself.
                            if(policyObjRef.getTargetType().equals(objType))
                                cntExisting++;
                        }
                        // A count of 1 means the local reference is the only one of its type.
                        if(cntExisting == 1)
                        {
                            policyArray.removeObjReference(localObj);
                            bPolicyApplied=true;
                            
                        }
                    }
                    // The location config is saved only if a reference was removed from it.
                    if(bPolicyApplied)
                    {
                        locConfig.setOptAppliedPolicyArray(policyArray);
                        manager.updateSemLocationConfigObject(locConfig,new GUID(domain.getId()), transactionId, "Overwrite");
                    }
                }
            }
            
            // Each call adds a reference to the shared policy of that type on every location that
            // has no reference of the type. The target id is a hash of the domain id and the type
            // name; for AV, the localized default template name is also included.
            if(linkAppliedPolicy(manager, domain, transactionId, locArray, "LuPolicy", Utility.calculateHash(domain.getId() + "LuPolicy")))
                agentPolicyModified = true;
            
            String defaultAvPolicyTemplateName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.AvPolicy.NAME$$");
            if(linkAppliedPolicy(manager, domain, transactionId, locArray, "AvPolicy", Utility.calculateHash(domain.getId() + "AvPolicy" + defaultAvPolicyTemplateName)))
                agentPolicyModified = true;
            
            // The IDS target, hash(domain id + "IdsPolicy"), is the same value createIdsPolicy
            // uses as the id of IDS policies created for this domain.
            if(linkAppliedPolicy(manager, domain, transactionId, locArray, "IdsPolicy", Utility.calculateHash(domain.getId() + "IdsPolicy")))
                agentPolicyModified = true;

            // Transparent mode is enabled only when the supplicant setting is present and true,
            // authentication is enabled either explicitly or by its default, and transparent mode
            // is currently off.
            EnforcerClient enforcerClient = agentPolicy.getOptEnforcerClient();
            if(enforcerClient!=null)
            {
                EapAuthentication eapAuthentication = enforcerClient.getOptEapAuthentication();
                if(eapAuthentication!=null)
                {
                    Boolean enableSupplicant = eapAuthentication.getOptEnableSupplicant();
                    if(enableSupplicant!=null)
                    {
                        Boolean enableAuthentication = eapAuthentication.getOptEnable();
                        if(enableAuthentication==null)
                            enableAuthentication = eapAuthentication.getDefEnable();
                        Boolean enableTransparentMode = eapAuthentication.getEnableTransparentMode();
                        if(enableAuthentication && enableSupplicant && !enableTransparentMode)
                        {
                            eapAuthentication.setEnableTransparentMode(Boolean.TRUE);
                            enforcerClient.setOptEapAuthentication(eapAuthentication);
                            agentPolicy.setOptEnforcerClient(enforcerClient);
                        }
                    }
                    
                }
            }
            // The agent policy is written back only when one of the tracked changes above
            // occurred.
            if (agentPolicyModified)
                manager.updateSemAgentPolicyObject(agentPolicy, new GUID(domain.getId()), transactionId, "Overwrite");
        }
        return agentPolicyModified;
    }
    
    /**
     * Adds template defaults to one domain. For the LU content, LU, AV and admin scan kinds, an
     * existing pool means template objects of that kind are skipped, while a missing pool is
     * created and then filled. Firewall, app protection and override objects are always added,
     * with firewall and app names made unique. Each firewall policy also yields a library IDS
     * policy. The AV policy must precede its scans in the template to become their owner.
     */
    protected void addDomainPolicies(ConfigManager manager, SemDomain domain, GUID transactionId, ObjectPool objPool, Vector<AbstractSchema> vTemplate) throws ServerException
    {
        AvPolicy avPolicy = null;
        String commandScanId = null;
        String adminScanId = null;
        String scanId = null;
        try
        {
	        // Counts the admin scans added; the count picks each scan's id seed and decides which
	        // scan gets a pool reference. Trace: the 1st scan uses seed D (count becomes 1), the
	        // 2nd D+"1" (count 2, the only one referenced), the 3rd D (count 3), the 4th D+"3".
	        int indexOfAdminScan = 0;

	        //if LuContentPolicyPool exist, don't add this one.
	        boolean                 bExistLuContentPolicyPool = false;
	        // Each exist flag records whether the pool was present beforehand. Only a present pool
	        // causes template objects of that kind to be left out.
	        LuContentPolicyPool     luContentPolicyPool = objPool.getOptLuContentPolicyPool();
	        if(luContentPolicyPool!=null)
	            bExistLuContentPolicyPool = true;
	        else
	        {
	            luContentPolicyPool = new LuContentPolicyPool();
	            luContentPolicyPool.setI(Utility.calculateHash(domain.getId() + "LuContentPolicyPool"));
	            objPool.setOptLuContentPolicyPool(luContentPolicyPool);
	        }
	        
	        //if LuPolicyPool exist, don't add this one.
	        boolean                 bExistLuPolicyPool = false;
	        LuPolicyPool            luPolicyPool = objPool.getOptLuPolicyPool();
	        if(luPolicyPool!=null)
	            bExistLuPolicyPool = true;
	        else
	        {
	            luPolicyPool = new LuPolicyPool();
	            luPolicyPool.setI(Utility.calculateHash(domain.getId() + "LuPolicyPool"));
	            objPool.setOptLuPolicyPool(luPolicyPool);
	        }
	        
	        //if AvPolicyPool exist, don't add this one.
	        boolean                 bExistAvPolicyPool = false;
	        AvPolicyPool            avPolicyPool = objPool.getOptAvPolicyPool();
	        if(avPolicyPool!=null)
	            bExistAvPolicyPool = true;
	        else
	        {
	            avPolicyPool = new AvPolicyPool();
	            avPolicyPool.setI(Utility.calculateHash(domain.getId() + "AvPolicyPool"));
	            objPool.setOptAvPolicyPool(avPolicyPool);
	        }
	        
	        //if AdminDefinedScanPool exist, don't add this one.
	        boolean                 bExistAdminDefinedScanPool = false;
	        AdminDefinedScanPool    adminDefinedScanPool = objPool.getOptAdminDefinedScanPool();
	        if(adminDefinedScanPool!=null)
	            bExistAdminDefinedScanPool = true;
	        else
	        {
                adminDefinedScanPool = new AdminDefinedScanPool();
                adminDefinedScanPool.setI(Utility.calculateHash(domain.getId() + "AdminDefinedScanPool"));
                objPool.setOptAdminDefinedScanPool(adminDefinedScanPool);
	        }

            // Names of firewall policies already in the domain. Template policies are renamed by
            // UpgradeUtil.adjustObjectName to avoid them, and each added name joins the set so
            // later template names also avoid it. References whose policy cannot be loaded
            // contribute no name.
            java.util.Set<String> existingFwNames = new HashSet<String>();
            FwFirewallPolicyPool fwPool = objPool.getOptFwFirewallPolicyPool();
            if (fwPool != null)
            {
                Vector<ObjReference> objs = fwPool.getObjReference();
                for (ObjReference obj : objs)
                {
                    FwFirewallPolicy policy = manager.getFwFirewallPolicyObject(new GUID(obj.getTargetId()),
                                    new GUID(domain.getId()), transactionId);
                    if (policy != null)
                    {
                        existingFwNames.add(policy.getName());
                    }
                }
            }
            else
            {
                fwPool = new FwFirewallPolicyPool();
                fwPool.setI(Utility.calculateHash(domain.getId() + fwPool.getObjectTypeName()));
                objPool.setOptFwFirewallPolicyPool(fwPool);
            }

            Set<String> existingOpAppNames = new HashSet<String>();
            OpAppProtectionPolicyPool opAppPool = objPool.getOptOpAppProtectionPolicyPool();
            if (opAppPool != null)
            {
                Vector<ObjReference> objs = opAppPool.getObjReference();
                for (ObjReference obj : objs)
                {
                    OpAppProtectionPolicy policy = manager.getOpAppProtectionPolicyObject(new GUID(obj.getTargetId()),
                                    new GUID(domain.getId()), transactionId);
                    if (policy != null)
                    {
                        existingOpAppNames.add(policy.getName());
                    }
                }
            }
            else
            {
                opAppPool = new OpAppProtectionPolicyPool();
                opAppPool.setI(Utility.calculateHash(domain.getId() + opAppPool.getObjectTypeName()));
                objPool.setOptOpAppProtectionPolicyPool(opAppPool);
            }
	        
            // Created if absent. Unlike the pools above, an existing override pool does not stop
            // template overrides from being added.
            PolicyOverridePool policyOverridePool = objPool.getOptPolicyOverridePool();
            if (policyOverridePool == null)
            {
                policyOverridePool = new PolicyOverridePool();
                policyOverridePool.setI(Utility.calculateHash(domain.getId() + policyOverridePool.getObjectTypeName()));
                objPool.setOptPolicyOverridePool(policyOverridePool);
            }
	        
	        for (Iterator<AbstractSchema> iterator = vTemplate.iterator(); iterator.hasNext();)
	        {
	            SchemaContainer         subContainer = (SchemaContainer) iterator.next();
	            Vector<AbstractSchema>  children = subContainer.getChildren();
	            for (int k = 0; k < children.size(); k++)
	            {
	                // Non-top-level children are skipped, which the cast below relies on.
	                if (children.get(k) instanceof TopLevelObject == false)
	                {
	                    continue;
	                }
	                TopLevelObject obj = (TopLevelObject) children.get(k);
	                
	                if (obj instanceof LuContentPolicy && !bExistLuContentPolicyPool)
	                {
	                    LuContentPolicy tObj = (LuContentPolicy) obj;
	                    // Ids are reset from the domain id before the add, so the same template
	                    // object gets fresh ids for each domain. The pool reference gets its own
	                    // hashed I.
	                    DeterministicIdWasher.resetLuContentPolicyIDs(tObj, domain.getId());
	                    manager.addLuContentPolicy(tObj, new GUID(domain.getId()), transactionId);
					
	                    // Update the object reference
	                    ObjReference tObjRef = new ObjReference();
	                    tObjRef.setName(tObj.getName());
	                    tObjRef.setTargetId(tObj.getId());
	                    tObjRef.setI(Utility.calculateHash(domain.getId() + "LuContentPolicy_ObjReference"));
	                    tObjRef.setTargetType(tObj.getObjectTypeName());	
					
	                    luContentPolicyPool.addObjReference(tObjRef);
	                    logUpgradePolicyRecord(domain.getId(), tObj.getId());
	                }
	                else if (obj instanceof LuPolicy && !bExistLuPolicyPool)
	                {
	                    LuPolicy tObj = (LuPolicy) obj;
	                    DeterministicIdWasher.resetLuPolicyIDs(tObj, domain.getId());
	                    manager.addLuPolicy(tObj, new GUID(domain.getId()), transactionId);
					
	                    // Update the object reference
	                    ObjReference tObjRef = new ObjReference();
	                    tObjRef.setName(tObj.getName());
	                    tObjRef.setTargetId(tObj.getId());
	                    tObjRef.setI(Utility.calculateHash(domain.getId() + "LuPolicy_ObjReference"));
	                    tObjRef.setTargetType(tObj.getObjectTypeName());	
					
	                    luPolicyPool.addObjReference(tObjRef);
	                    logUpgradePolicyRecord(domain.getId(), tObj.getId());

	                }
	                else if (obj instanceof AvPolicy && !bExistAvPolicyPool)
	                {
	                    AvPolicy tObj = (AvPolicy) obj;
	                    DeterministicIdWasher.resetAvPolicyIDs(tObj, domain.getId());
	                    // The returned AV policy is kept so scans seen later can take it as their
	                    // owner, and so its scan references can be repointed after the loop.
	                    avPolicy = manager.addAvPolicyObject(tObj, new GUID(domain.getId()), transactionId);					
	                    // Update the object reference
	                    ObjReference tObjRef = new ObjReferenceAdapter(tObj, domain);
					
	                    avPolicyPool.addObjReference(tObjRef);
	                    logUpgradePolicyRecord(domain.getId(), tObj.getId());
	                }
	                else if (obj instanceof AdminDefinedScan && !bExistAdminDefinedScanPool)
	                {
	                    AdminDefinedScan tObj = (AdminDefinedScan) obj;
	                    String strSeed = "";
	                    GUID ownerGUID = null;
	                    if (indexOfAdminScan == 0 || indexOfAdminScan == 2)
	                    {
	                        strSeed = domain.getId();
	                        indexOfAdminScan++;
	                    }
	                    else
	                    {
	                        strSeed = domain.getId() + String.valueOf(indexOfAdminScan++);
	                    }
	                    // A scan is classified by comparing its current id with the ids stored
	                    // under the template keys. The new id is stored back under the same key,
	                    // so later lookups of that key see it. Only the AV scan and the command
	                    // scan get the AV policy as owner, and only if it was added first; other
	                    // scans get a null owner.
	                    if (tObj.getId().equals(TemplateManager.get("$$ID.ADS.IN.AV$$")))
	                    {
	                        adminScanId =DeterministicIdWasher.resetAdminDefinedScanIDs(tObj, strSeed);
	                        TemplateManager.put("$$ID.ADS.IN.AV$$", adminScanId);
	                        if(avPolicy != null)
	                        	ownerGUID = new GUID(avPolicy.getId());
	                    }
	                    else if (tObj.getId().equals(TemplateManager.get("$$ID.CS.1$$")))
	                    {
	                        commandScanId = DeterministicIdWasher.resetAdminDefinedScanIDs(tObj, strSeed);
	                        TemplateManager.put("$$ID.CS.1$$", commandScanId);
	                        if(avPolicy != null)
	                        	ownerGUID = new GUID(avPolicy.getId());
	                    }
	                    else
	                    {
	                        scanId = DeterministicIdWasher.resetAdminDefinedScanIDs(tObj, strSeed);
	                        TemplateManager.put("$$ID.ADS.LIB$$", scanId);
	                    }
					
	                    manager.addTopLevelObject(tObj, new GUID(domain.getId()), transactionId,ownerGUID);
	                    // True only right after the second admin scan, so that scan alone is
	                    // referenced from the pool.
	                    if (indexOfAdminScan == 2)
	                    {	                        
	                        // Update the object reference
	                        ObjReference tObjRef = new ObjReference();
	                        tObjRef.setName(tObj.getName());
	                        tObjRef.setTargetId(tObj.getId());
	                        tObjRef.setI(Utility.calculateHash(domain.getId() + tObj.getName() + "AdminDefinedScan_ObjReference"));
	                        tObjRef.setTargetType(tObj.getObjectTypeName());
					
	                        // Insert the object reference
	                        adminDefinedScanPool.addObjReference(tObjRef);
	                    }
	                    logUpgradePolicyRecord(domain.getId(), tObj.getId());

	                }
	                else if (obj instanceof FwFirewallPolicy)
	                {
	                    // fw
	                    FwFirewallPolicy fwPolicy = (FwFirewallPolicy) obj;
	                    // The washer rewrites the policy ids for this domain before the name is
	                    // adjusted and the policy is added.
	                    this.idWasher.resetTopLevelObjectIDs(fwPolicy, domain);
	                    UpgradeUtil.adjustObjectName(fwPolicy, existingFwNames);
	                    existingFwNames.add(fwPolicy.getName());
	                    manager.addFwFirewallPolicyObject(fwPolicy, new GUID(domain.getId()), transactionId);
	                    fwPool.addObjReference(new ObjReferenceAdapter(fwPolicy, domain));
	                    logUpgradePolicyRecord(domain.getId(), fwPolicy.getId());
	                    
	                    // Create the FwIdsLibraryPool on the first firewall policy that needs it.
	                    FwIdsLibraryPool idsPool = objPool.getOptFwIdsLibraryPool();
	                    if (idsPool == null)
	                    {
	                        idsPool = new FwIdsLibraryPool();
	                        objPool.setOptFwIdsLibraryPool(idsPool);
	                        ServerLogger.log(Level.INFO,"FwIdsLibraryPool created.");
	                    }
	                    
	                    IdsPolicy idsPolicy = createIdsPolicy(domain,fwPolicy);
	                    ObjReference idsPolicyRef = new ObjReference();
	                    idsPolicyRef.setName(idsPolicy.getName());
	                    idsPolicyRef.setTargetType("IdsPolicy");
	                    idsPolicyRef.setTargetId(idsPolicy.getId());
	                    idsPolicyRef.setI(Utility.calculateHash(idsPolicy.getId() + idsPolicyRef.getName() + "_i"));	                    
	                    ServerLogger.log(Level.INFO,"IdsPolicy created in library.  Name=" + idsPolicy.getName());
	                    idsPool.addObjReference(idsPolicyRef);
	                    
	                    // The IDS policy is added after its reference has been placed in the
	                    // library pool.
	                    manager.addIdsPolicyObject(idsPolicy, new GUID(domain.getId()), transactionId);
	                }
	                else if (obj instanceof FwNetworkInterfaceGroup)
	                {
	                    // fw
	                    FwNetworkInterfaceGroup fwNetworkInterfaceGroup = (FwNetworkInterfaceGroup) obj;
	                    this.idWasher.resetTopLevelObjectIDs(fwNetworkInterfaceGroup, domain);
	                    manager.addFwNetworkInterfaceGroupObject(fwNetworkInterfaceGroup, new GUID(domain.getId()), transactionId);
	                }
	                else if (obj instanceof OpAppProtectionPolicy)
	                {
	                    OpAppProtectionPolicy opAppProtectionPolicy = (OpAppProtectionPolicy) obj;
	                    this.idWasher.resetTopLevelObjectIDs(opAppProtectionPolicy, domain);
	                    UpgradeUtil.adjustObjectName(opAppProtectionPolicy, existingOpAppNames);
	                    existingOpAppNames.add(opAppProtectionPolicy.getName());
	                    manager.addOpAppProtectionPolicyObject(opAppProtectionPolicy, new GUID(domain.getId()), transactionId);
	                    opAppPool.addObjReference(new ObjReferenceAdapter(opAppProtectionPolicy, domain));
	                }
	                else if (obj instanceof PolicyOverride)
	                {
	                    PolicyOverride policyOverride = (PolicyOverride) obj;
	                    this.idWasher.resetTopLevelObjectIDs(policyOverride, domain);
	                    manager.addPolicyOverrideObject(policyOverride, new GUID(domain.getId()), transactionId);
	                    policyOverridePool.addObjReference(new ObjReferenceAdapter(policyOverride, domain));
	                } // end check for instance of all
	            } // end loop over template objects
	        } // end loop over container
                
	        //Update the adminDefinedScan ID. which contained in TemplateManager
	        if(null!=avPolicy)
	        {
	            // After all scans are added, the AV policy's first scan-policy reference and its
	            // command scan reference are pointed at the ids produced in the loop, and the AV
	            // policy is overwritten.
	            avPolicy.getOptAvScanPolicy().getObjReference(0).setTargetId(adminScanId);
	            avPolicy.getOptAvScanPolicy().getCommandScan().getObjReference().setTargetId(commandScanId);
	            manager.updateAvPolicyObject(avPolicy, new GUID(domain.getId()), transactionId, "Overwrite");
	        }	        
        }
        catch(Throwable e)
        {
            throw e;
        }
    }

    /**
     * Cleans the recycle-bin metadata of every domain. Metadata is fetched for all domain GUIDs,
     * each non-empty content is parsed as XML, and any document changed by
     * removeBrokenSuspendedNode is serialized and saved. No returned metadata means nothing to do.
     * Metadata, parse and I/O errors are wrapped in ServerException.
     */
    protected void checkBrokenData(SemConfigRoot root, GUID transactionId) throws ServerException
    {
        try
        {
            MetadataManager manager = MetadataManager.getMetadataManager();
            
            // Collect the ids of all the domains
            SemDomainArray domainArray = root.getSemDomainArray();
            GUID[] ids = new GUID[domainArray.getObjReferenceCount()];
            for(int i = 0; i < domainArray.getObjReferenceCount(); i ++)
            {
                ObjReference    reference = domainArray.getObjReference(i);
                ids[i] = new GUID(reference.getTargetId());
            }            
            
            Metadata[] attribs = manager.getMetadata(transactionId, ids, (GUID) null);
            if(attribs == null || attribs.length == 0)
                return;
            
            for(Metadata metadata : attribs)
            {
                if(metadata != null)
                {
                    if(metadata.getContent() != null && metadata.getContent().length > 0)
                    {
                        Document doc = XMLHelper.parse(new ByteArrayInputStream(metadata.getContent()));
                        if(removeBrokenSuspendedNode(doc))
                        {
                            byte[] newContent = XMLHelper.getXmlBytesDataFromDocument(doc);
                            metadata.setContent(newContent);
                            
                            manager.updateMetadata(transactionId, metadata);
                        }
                    }
                }
            }            
        }
        catch(MetadataException e)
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
    }    
    
    /**
     * Removes each SuspendedItem under the first RecycleBin element that has no ObjReference
     * descendant, and reports whether any was removed. A document without a RecycleBin is left
     * unchanged and returns false.
     */
    protected Boolean removeBrokenSuspendedNode(Document doc)
    {
        Boolean isBroken = false;
        Element element = doc.getDocumentElement();
        
        NodeList listRecycleBin = element.getElementsByTagName("RecycleBin");
        Element elementRecycleBin = (Element)listRecycleBin.item(0);
        if (elementRecycleBin != null) 
        {
            NodeList listRecycleBinChild = elementRecycleBin.getElementsByTagName("SuspendedItem");
            int nChild = listRecycleBinChild.getLength();
            
            // getElementsByTagName returns a live list, so walking from the end keeps the indices
            // of unvisited items valid during removal. With 3 items where the last two are broken,
            // index 2 and then index 1 are removed, and index 0 is still correct.
            for (int iTargetNum = nChild - 1; iTargetNum>=0 ; iTargetNum--) 
            {
                Element elementSuspended = (Element)listRecycleBinChild.item(iTargetNum);
                Element elementObjReference = (Element)elementSuspended.getElementsByTagName("ObjReference").item(0);
                if (elementObjReference == null)
                {
                    elementRecycleBin.removeChild(elementSuspended);
                    
                    isBroken = true;
                }
            }
        }
        return isBroken;
    }
    
    
    /**
     * Null and whitespace-only strings count as empty.
     */
    private boolean isEmpty(String string)
    {
        return string == null || string.trim().length()==0;
    }    

    /**
     * Depth-first walk that applies addAgentPolicies to each descendant of parent; the caller
     * handles parent itself. The boolean results are ignored.
     */
    private void getChildGroups(ConfigManager manager, SemDomain domain, SemClientGroup parent, GUID transactionId, LuContentSelection luContentSelection, TamperProtectionPolicy tamperProtectionPolicy) throws ServerException
    {
        // process the groups
        for (int i = 0; i < parent.getSemClientGroupCount(); i++)
        {
            SemClientGroup group = parent.getSemClientGroup(i);
            addAgentPolicies(manager, domain, group, transactionId, luContentSelection, tamperProtectionPolicy);
            getChildGroups(manager, domain, group, transactionId, luContentSelection, tamperProtectionPolicy);
        }
    }
    
    /**
     * For every location, adds a reference named policyType + "Applied" pointing to policyId when
     * no applied reference has that target type (ignoring case), then saves the location config. A
     * missing array is created first. Returns true if any location changed. For example, IdsPolicy
     * on a location holding only an AvPolicy reference adds IdsPolicyApplied.
     */
    private boolean linkAppliedPolicy(ConfigManager manager, SemDomain domain, GUID transactionId, LocationArray locationArray, String policyType, String policyId) throws ServerException
    {
        boolean bModified = false;
        try
        {
            for(Location loc : locationArray.getLocation())
            {
                boolean bPolicyApplied = false;
                ObjReference locObjRef = loc.getObjReference();
                SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locObjRef.getTargetId()), new GUID(domain.getId()), transactionId);
                AppliedPolicyArray policyArray=null;
                policyArray = locConfig.getOptAppliedPolicyArray();
                if(policyArray!=null)
                {
                    for(int i=0;i<policyArray.getObjReferenceCount(); i++)
                    {
                        if(policyType!=null && policyType.equalsIgnoreCase(policyArray.getObjReference(i).getTargetType()))
                        {
                            bPolicyApplied=true;
                            break;
                        }
                    }
                }
                else if(policyArray == null)
                {
                    // The location config has no AppliedPolicyArray yet, create one
                    policyArray = new AppliedPolicyArray();
                    policyArray.setI(Utility.calculateHash(locConfig.getId() + policyArray.getObjectTypeName()));
                }
                if(policyArray!=null && !bPolicyApplied)
                {
                    ObjReference policyObjRef = new ObjReference();
                    policyObjRef.setName(policyType + "Applied");
                    policyObjRef.setTargetType(policyType);
                    policyObjRef.setTargetId(policyId);
                    policyObjRef.setI(Utility.calculateHash(domain.getId() + locConfig.getId() + policyObjRef.getName()));
                    
                    policyArray.addObjReference(policyObjRef);
                    locConfig.setOptAppliedPolicyArray(policyArray);
                    manager.updateSemLocationConfigObject(locConfig, new GUID(domain.getId()), transactionId, "Overwrite");
                 
                    bModified = true;
                }
            }
            return bModified;
        }
        catch(Throwable e)
        {
            throw e;
        }
    }
    
    /**
     * Gives each directory server that lacks a GUID a newly generated one; servers that already
     * have one keep it. Returns true in every case, including a null argument.
     */
    private boolean upgradeDirectoryServers(DirectoryServerIntegration optDirectoryServerIntegration)
    {
    	if(optDirectoryServerIntegration == null) return true;
    	
    	for(int i=0; i< optDirectoryServerIntegration.getDirectoryServerCount(); i++)
    	{
    		DirectoryServer ds = optDirectoryServerIntegration.getDirectoryServer(i);
    		if(ds.getOptGuid() == null)
    			ds.setOptGuid(GUIDGenerator.getInstance().getGUIDString());
    	}
    	
    	return true;
    }
    /**
     * Adds default install settings to a domain that has no settings pool. The pool is created,
     * and each template ClientInstallationSettings gets domain-based ids, is added and is
     * referenced. Template OpDevice objects from the fifth on are added only when the domain
     * already has a device pool. A domain that already has the settings pool is left unchanged.
     */
    private void addClientInstallSettings(ConfigManager manager, SemDomain domain, GUID transactionId, ObjectPool objPool, Vector<AbstractSchema> vTemplate) throws ServerException
    {
        try
        {
            ClientInstallationSettingsPool cSettingsPool = getClientInstallationSettingsPool(domain, false);
            if (cSettingsPool != null)
                return;
            cSettingsPool = getClientInstallationSettingsPool(domain, true);
            OpDevicePool opDevicePool = objPool.getOptOpDevicePool();
            // Counts every OpDevice seen while a device pool exists, skipped ones included. With
            // six template devices, only devices 5 and 6 are added, with ids hash(D + name + "5")
            // and hash(D + name + "6").
            int indexDevice = 1;
            for (int j = 0; j < vTemplate.size(); j++)
            {
                SchemaContainer subContainer = (SchemaContainer) vTemplate.get(j);
                Vector<AbstractSchema> children = subContainer.getChildren();
                for (int k = 0; k < children.size(); k++)
                {
                    TopLevelObject obj = (TopLevelObject) children.get(k);
                    
                    if (obj instanceof ClientInstallationSettings)
                    {
                        ClientInstallationSettings cSettingsObj = (ClientInstallationSettings) obj;
                        DeterministicIdWasher.resetClientInstallationSettingsIDs(cSettingsObj, domain.getId());
                        manager.addClientInstallationSettingsObject(cSettingsObj, new GUID(domain.getId()), transactionId);
                        ObjReference cSettingObjRef = new ObjReference();
                        cSettingObjRef.setName(cSettingsObj.getName());
                        cSettingObjRef.setI(Utility.calculateHash(domain.getId() + "ClientInstallationSettings_i"));
                        cSettingObjRef.setTargetId(cSettingsObj.getId());
                        cSettingObjRef.setTargetType(cSettingsObj.getObjectTypeName());
                        
                        cSettingsPool.addObjReference(cSettingObjRef);                        
                    }
                    else if (obj instanceof OpDevice && opDevicePool != null)
                    {
						if(indexDevice>4) {
	                        OpDevice opDevice = (OpDevice) obj;
	                        String objID = Utility.calculateHash(domain.getId() + opDevice.getName() +
	                            String.valueOf(indexDevice));
	                        opDevice.setId(objID);
	                        opDevice.setI(Utility.calculateHash(objID + "_i"));
	                        
	                        manager.addOpDeviceObject(opDevice, new GUID(domain.getId()), transactionId);
	                        ObjReference objRef = new ObjReference();
	                        objRef.setName(opDevice.getName());
	                        objRef.setI(opDevice.getI());
	                        objRef.setTargetId(opDevice.getId());
	                        objRef.setTargetType(opDevice.getObjectTypeName());

	                        opDevicePool.addObjReference(objRef);
						}
						indexDevice++;
					}
				}
			}
		} catch (Throwable e) {
			throw e;
		}
	}
    
    /**
     * Adds the feature sets from their template to a domain that lacks a features pool; every
     * template child must be a ClientInstallationFeatures object. Each one gets domain-based ids,
     * is added and is referenced in the pool. The early return happens only when both a settings
     * pool and a features pool are present.
     */
    private void addClientInstallFeatureToPool(ConfigManager manager, SemDomain domain, GUID transactionId) throws ParserConfigurationException, SAXException, IOException, ValidationException, ServerException {
        ServerLogger.log(Level.INFO, "Adding Feature sets... ");
        ClientInstallationFeaturesPool cFeaturesPool = getClientInstallationFeaturesPool(domain, false);
        
        if(cFeaturesPool != null) return;
        cFeaturesPool = getClientInstallationFeaturesPool(domain, true);

        InputStream fnsgIS =
            Upgrade.class.getResourceAsStream("domain_objects_template5xTo11x.xml");
        Template fnsgsTmpl =
            TemplateManager.getTemplate(fnsgIS);

        SchemaContainer interfaceContainer =
            (SchemaContainer) AbstractSchema.readXML(fnsgsTmpl.getXML());
        Iterator<AbstractSchema> iterator = interfaceContainer.getChildren().iterator();
        // The stream is closed only after the template XML has been read into objects.
        IOUtilities.closeInputStream(fnsgIS);

        if(cFeaturesPool != null)
        {
            while(iterator.hasNext())
            {
                ClientInstallationFeatures cif = (ClientInstallationFeatures) iterator.next();
                this.idWasher.resetTopLevelObjectIDs(cif, domain);
                manager.addClientInstallationFeaturesObject(cif, new GUID(
                    domain.getId()), transactionId);                
                ObjReference newRef = new ObjReference();
                newRef.setName(cif.getName());
                newRef.setTargetType(cif.getObjectTypeName());
                newRef.setTargetId(cif.getId());
                newRef.setI(Utility.calculateHash(cif.getId()
                + "_i" + "ClientInstallFeatures_ObjReference"));
                ServerLogger.log(Level.INFO, "Adding ClientInstallFeatures... Added " + newRef.getTargetId());
                cFeaturesPool.addObjReference(newRef);                
            }
        }
    }

    /**
     * Returns the domain's settings pool. When it is absent, a new one is created and set only if
     * createNewOne is true; otherwise null is returned. A null domain gives null.
     */
    private ClientInstallationSettingsPool getClientInstallationSettingsPool(SemDomain domain, boolean createNewOne)
    {
        if(domain == null) return null;
        ObjectPool objPool  = domain.getObjectPool();
        ClientInstallationSettingsPool cSettingsPool = objPool.getOptClientInstallationSettingsPool();
        if(cSettingsPool != null)
            return cSettingsPool;
        if(createNewOne)
        {
            cSettingsPool = new ClientInstallationSettingsPool();
            cSettingsPool.setI(Utility.calculateHash(domain.getId() + "ClientInstallationSettingsPool"));
            objPool.setOptClientInstallationSettingsPool(cSettingsPool);
        }
        return cSettingsPool;
                    
    }
    
    /**
     * Returns the features pool only when a settings pool exists, creating that settings pool
     * first if createNewOne is true. With createNewOne false and no settings pool, it returns null
     * even if a features pool is set.
     */
    private ClientInstallationFeaturesPool getClientInstallationFeaturesPool(SemDomain domain, boolean createNewOne)
    {
        if(domain == null) return null;
        ClientInstallationSettingsPool cSettingsPool = getClientInstallationSettingsPool(domain, createNewOne);
        if(cSettingsPool != null)
        {
            ObjectPool objPool  = domain.getObjectPool();
            ClientInstallationFeaturesPool cFeaturesPool = domain.getObjectPool().getOptClientInstallationFeaturesPool(); 
            if(cFeaturesPool == null && createNewOne)
            {
                cFeaturesPool = new ClientInstallationFeaturesPool();
                cFeaturesPool.setI(Utility.calculateHash(domain.getId() + "ClientInstallationFeaturesPool"));
                objPool.setOptClientInstallationFeaturesPool(cFeaturesPool);
            }
            return cFeaturesPool;
        }
        return null;
    }

    
    /**
     * This method creates an IDS policy for the library from the security setting
     * of a 5.1 FW firewall policy.
     * @param domain
     * @param fwPolicy
     * @throws ServerException 
     */
    private IdsPolicy createIdsPolicy(SemDomain domain, FwFirewallPolicy fwPolicy) throws ServerException
    {
        // Name the policy after the firewall policy, pattern={prefix} - {fwName}
        String idsName = IDS_NAME_PREFIX + " - " + fwPolicy.getName();
        
        IdsPolicy idsPolicy = new IdsPolicy();
        idsPolicy.setName(idsName);
        idsPolicy.setId(Utility.calculateHash(domain.getId() + "IdsPolicy"));
        idsPolicy.setI(Utility.calculateHash(fwPolicy.getI()));
        
        // Copy the IDS settings from the firewall security setting
        SecuritySetting securitySetting = fwPolicy.getSecuritySetting();        
        // The five IDS-related settings are read from the firewall's security setting and set on
        // the IDS policy; any setting the firewall lacks is set as null.
        FwIDS fwIDS = securitySetting.getOptFwIDS();
        idsPolicy.setOptFwIDS(fwIDS);

        FwDosProtection dosProtect = securitySetting.getOptFwDosProtection();
        idsPolicy.setOptFwDosProtection(dosProtect);        
        
        FwPortScan portScan = securitySetting.getOptFwPortScan();
        idsPolicy.setOptFwPortScan(portScan);        
        
        FwActiveResponse activeResponse = securitySetting.getOptFwActiveResponse();
        idsPolicy.setOptFwActiveResponse(activeResponse);        
        
        
        FwUnregulatedHosts unregulatedHosts = securitySetting.getOptFwUnregulatedHosts();
        idsPolicy.setOptFwUnregulatedHosts(unregulatedHosts);        
        
        return idsPolicy;
    }
    
    /**
     * Reads the service group template on each call, rewrites each group's ids for the domain, and
     * adds it through the inherited manager and transaction. Every template child must be a
     * FwNetworkServiceGroup.
     */
    private void addFirewallNetworkServiceGroups(SemDomain domain) throws ParserConfigurationException, SAXException, IOException, ValidationException, ServerException {
		InputStream fnsgIS = Upgrade.class
				.getResourceAsStream("fwnetworkservicegroups_template511to11000.xml");
		Template fnsgsTmpl = TemplateManager.getTemplate(fnsgIS);
		IOUtilities.closeInputStream(fnsgIS);
		SchemaContainer serviceContainer = (SchemaContainer) AbstractSchema
				.readXML(fnsgsTmpl.getXML());
		Vector<AbstractSchema> fwNetworkServiceGroups = serviceContainer
				.getChildren();
		Iterator<AbstractSchema> fwGroupIter = fwNetworkServiceGroups
				.iterator();
		while (fwGroupIter.hasNext()) {
			FwNetworkServiceGroup fwNetworkServiceGroup = (FwNetworkServiceGroup) fwGroupIter
					.next();
			this.idWasher.resetTopLevelObjectIDs(fwNetworkServiceGroup, domain);
			manager.addFwNetworkServiceGroupObject(fwNetworkServiceGroup,
					new GUID(domain.getId()), transactionId);
		}
	}

}
