/*
 * Upgrades a stored configuration from schema 5.1.1 to the version string handed to SchemaUpgrade,
 * working through the inherited manager and transactionId. upgrade() drives every step in a fixed
 * order. It first records the version change and patches site servers and administrators. Then,
 * for each domain, it adds template-built policies, pools and client install objects before
 * walking the client group tree to link those policies into agent policies and locations. Most new
 * objects get ids hashed from domain, group or location ids, so the same input gives the same ids.
 * fwToIdsMap carries firewall-to-IDS policy ids from createIdsLibraryForFirewall to
 * addIdsPoliciesAtLocations within one domain, so addDomainPolicies must run before the tree walk.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjReferenceAdapter;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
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
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwIdsOnlineUpdate;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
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
import com.ralrora.scm.common.configobject.schema.RootAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ldap.LdapUtilsLegacy;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Schema511to11000 extends SchemaUpgrade
{
    /**
     * Pane codes as they appear in SemAdminPrivilege allowed-pane lists. upgrade() rewrites the
     * first three to the decimal strings "16", "32" and "48" and strips the administrators code.
     * They are passed to String.replaceAll as regular expressions, which matches them literally
     * because they hold only letters and digits.
     */
    private static final String ALLOWEDPANE_MONITORING = "0x10";
    private static final String ALLOWEDPANE_POLICIES = "0x20";
    private static final String ALLOWEDPANE_CLIENTMANAGER = "0x30";
    private static final String ALLOWEDPANE_ADMINISTRATORS = "0x50";

    /**
     * Instance washer used through resetTopLevelObjectIDs for firewall policies, network interface
     * and service groups, and app protection policies. The other object kinds are re-keyed through
     * DeterministicIdWasher's static reset methods, which take the domain id string instead of the
     * domain.
     */
    private DeterministicIdWasher idWasher = new DeterministicIdWasher();
    /**
     * Read only for the localized default AvPolicy name, which becomes part of the hash that
     * addAgentPolicies links into each location. The linked id therefore depends on the text this
     * bundle returns.
     */
    private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile( "com.ralrora.scm.util.template.template" );
    /**
     * When true, upgrade() skips publishing the LU catalog to disk and the following catalog sync.
     * Because it is static and public, setting it affects every instance in the JVM.
     */
    public static boolean disableFileWritingForUnitTest = false;
    /**
     * Prefix for generated IDS policy names; createIdsPolicy joins it, " - " and the firewall
     * policy name.
     */
    String IDS_NAME_PREFIX = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "Upgrade.IdsPolicyNamePrefix");
    private SemLocalSettings dbLocalSettings;
    /**
     * Maps a firewall policy id to the id of the IdsPolicy built from it.
     * createIdsLibraryForFirewall fills it, and addIdsPoliciesAtLocations reads it so that a
     * firewall already mapped reuses its IDS policy instead of storing another. upgrade() clears
     * it at the start of each domain, so entries never cross domains.
     */
    HashMap<String, String> fwToIdsMap = new HashMap<String, String>();
    /**
     * Server properties. Only scm.server.id is read, to pick out the SemServer entry that stands
     * for this server.
     */
    private Properties props;

    /**
     * Rejects a null root or props with IllegalArgumentException. dbLocalSettings is stored
     * without a check, and upgrade() calls methods on it directly, so it must be non-null before
     * upgrade() runs.
     */
    public Schema511to11000(SemLocalSettings dbLocalSettings,
        SemConfigRoot root, Properties props)
    {
        // The version string goes to SchemaUpgrade. upgrade() later reads the inherited newVersion
        // when it stamps the schema version and writes the history entry.
        super("11.0.0.0",root);
        if(root==null || props==null)
        {
            throw new IllegalArgumentException("root or props was null and cannot be.");
        }
        this.dbLocalSettings = dbLocalSettings;
        this.props = props;
    }

    @Override
    public void upgrade()
        throws Exception
    {
        // siteId selects the site object loaded further down, and currentServerId selects this
        // server's entry inside that site's server array.
        GUID siteId = new GUID(ScmProperties.getSiteId());
        String currentServerId = props.getProperty("scm.server.id");
        Upgrade.updateStatus("\n"+UpgradeTask.UPGRADING_FROM_5_1_1, 0);

        // Upgrade, Overwrite
        String productType = ProductProperties.getProductType();
        ScmLicense license = new ScmLicense(productType);
        // Root is saved with mode "Overwrite" before anything in it changes. It is saved again
        // below only if a root administrator changed or the LU catalog pool has to be added.
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
        Upgrade.updateStatus(UpgradeTask.DONE, 2);


        // versioning
        UpgradeTask.addStatMessage("\n"+UpgradeTask.UPGRADING_DATABASE_SCHEMA);
        Thread.sleep(1000);

        // The version is set on the local settings, and a history entry stamped with server time
        // is appended. Then one save writes both together.
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

        // Add an entry to record this database upgrade
        DatabaseUpdateHistory updateHistory = new DatabaseUpdateHistory();
        updateHistory.setUpdateTime( new Long( TimeUtil.getServerTime() ) );
        updateHistory.setOptDescription("Database schema version is upgraded "
            + "from " + "5.1.1" + " to "+newVersion);

        // store database update history
        dbLocalSettings.addDatabaseUpdateHistory(updateHistory);      
        // The local settings are passed with a null second argument, the same way the domain save
        // further down is called.
        manager.updateTopLevelObject(dbLocalSettings,null,transactionId, "Overwrite");
        Upgrade.updateStatus(UpgradeTask.DONE, 5);

        // The status line opened here is closed by the single DONE update at the end of upgrade(),
        // after all domains and the catalog step.
        Upgrade.updateStatus("\n"+UpgradeTask.UPGRADING_SEM_ADMINISTRATOR, 0);

        TemplateManager.clear();  // Reset templates to use the original templates (for 5.1.1)
        // register the object manager so it can parse any HiObjects (like blobs)
        AbstractSchema.registerObjectManager("hi",
            new HiObjectManager());

        //-----------------------------------------------------------
        // Upgrade shared policies.
        //-----------------------------------------------------------
        SchemaContainer sharedPolicyInserts = (SchemaContainer)AbstractSchema
            .readXML(TemplateManager.getTemplate(Upgrade.class.getResourceAsStream("default_shared_policies_template511to60.xml")).getXML());
        // The shared-policy template is parsed before the license keys are put below. The same
        // Vector of parsed objects goes to addDomainPolicies for every domain, so each domain
        // re-keys and stores those same instances.
        Vector upgradedPolicyInserts = sharedPolicyInserts.getChildren();

        // Read the default agent policy settings from the policy template.
        Template template = TemplateManager.getTemplate(TemplateManager.class.getResourceAsStream("policy_template.xml"));
        // allow everything, so that default policies are retrieved
        TemplateManager.put("$$LICENSE.OSP$$", "1");
        // These keys are put after the shared-policy template was parsed, so they only affect
        // templates read from here on: the policy template, the domain object template and the
        // firewall service group template.
        TemplateManager.put("$$LICENSE.AL$$", "1");
        TemplateManager.put("$$LICENSE.FW$$", "1");
        TemplateManager.put("$$LICENSE.SEP$$", "1");
        SchemaContainer sc = (SchemaContainer) AbstractSchema.readXML(template.getXML());
        Vector list = sc.getChildren();
        // Both defaults start as null and stay null if no SemAgentPolicy in the template carries
        // them. addAgentPolicies then skips the matching step for every group.
        LuContentSelection luContentSelection = null;
        TamperProtectionPolicy tamperProtectionPolicy = null;
        for (int i = 0; i < list.size(); i++)
        {
            // Each container of the parsed policy template is scanned for a SemAgentPolicy. Its LU
            // content selection and tamper protection policy are kept as the defaults that
            // addAgentPolicies gives every agent policy lacking them. The break only leaves the
            // inner loop, once both values are non-null.
            Vector children = ((SchemaContainer)list.get(i)).getChildren();
            for (int j = 0; j < children.size(); j++)
            {
                TopLevelObject tlObj = (TopLevelObject) children.get(j);
                if (tlObj instanceof SemAgentPolicy) 
                {
                    SemAgentPolicy agentPolicy = (SemAgentPolicy)tlObj;
                    luContentSelection  = agentPolicy.getOptLuContentSelection();
                    tamperProtectionPolicy = agentPolicy.getOptTamperProtectionPolicy();
                    if (luContentSelection!=null && tamperProtectionPolicy!=null ) break;
                }
            }            
        }

        //-----------------------------------------------------------
        // Upgrade const objects (client installatioin settings/features)
        //-----------------------------------------------------------
        SchemaContainer domainConstObjs = (SchemaContainer)AbstractSchema.readXML(TemplateManager.getTemplate(TemplateManager.class.getResourceAsStream("domain_objects_template.xml")).getXML());
        // The domain constant objects (client installation settings and features, OpDevices) are
        // parsed once here and handed to addClientInstallSettings for every domain.
        Vector constObjInserts = domainConstObjs.getChildren();
        // Collects the DirectoryServer entries of every server in the site. updateOUsInClientTree
        // matches client groups against them.
        List<DirectoryServer> dirServers = new ArrayList<DirectoryServer>();

        //-----------------------------------------------------------
        // Certification server
        //-----------------------------------------------------------
        ServerLogger.log(Level.INFO,"Add the server certificate ");
        SemSite semSite = manager.getSemSiteObject(siteId,transactionId);
        ServerArray serverSite = semSite.getServerArray();
        // Every server in the site is visited. Only the entry whose id equals scm.server.id,
        // ignoring case, can receive a transport certificate, and only when it has none and
        // Upgrade returns one. Every server's directory servers get GUIDs and are collected.
        for (int itr=0; itr<serverSite.getSemServerCount();itr++)
        {
            SemServer serverObj =serverSite.getSemServer(itr);
            if (serverObj.getId().equalsIgnoreCase(currentServerId))
            {
                if (serverObj.getOptTransportServerCertificate()==null)
                {
                    TransportServerCertificate cert = 
                        Upgrade.updateServerCertificate(serverObj.getName());
                    if (cert != null)
                    {
                        serverObj.setOptTransportServerCertificate(cert);
                        // The patched server is written back at the same index. After the loop,
                        // the array is written back into the site before the site save.
                        serverSite.setSemServer(itr,serverObj);
                    }
                }
            }

            //record the Directory servers integrated 
            DirectoryServerIntegration dsi = serverObj.getOptDirectoryServerIntegration();
            // upgradeDirectoryServers runs before the list is filled. So every collected
            // DirectoryServer already carries a GUID when updateOUsInClientTree copies it into
            // client groups.
            if (dsi != null) 
            {
                upgradeDirectoryServers(dsi);
                dirServers.addAll(dsi.getDirectoryServer());
            }
        }
        semSite.setServerArray(serverSite);

        //-----------------------------------------------------------
        // Set the default site Lu config
        //-----------------------------------------------------------
        if (semSite.getOptLuConfig()==null)
        {
            // Only a site with no LU config gets the default built from the license; an existing
            // config is kept as it is.
            semSite.setOptLuConfig(
                Utility.createDefaultSiteLuConfig(null, license));
        }
        // One site save covers the certificate, the directory server GUIDs and the LU config.
        manager.updateSemSiteObject(semSite, transactionId, "Overwrite");

        //-----------------------------------------------------------
        // Round 1:  Update root administrators  
        //-----------------------------------------------------------
        boolean needsUpdate = false;
        // Root administrators with useSecurId true get the SECURID authentication method. A null
        // or false flag leaves the administrator unchanged, and needsUpdate makes the extra root
        // save happen only when at least one changed.
        RootAdministratorArray adminArray = root.getOptRootAdministratorArray();
        for(int i=0; i<adminArray.getSemAdministratorCount(); i++)
        {
            SemAdministrator admin = adminArray.getSemAdministrator(i);
            Boolean useSecurId = admin.getOptUseSecurId();
            // Set authenticationMethod based on the useSecurId field
            if (useSecurId != null && useSecurId.booleanValue())
            {
                admin.setOptAuthenticationMethod(SemAdministrator.SECURID);
                needsUpdate = true;
            }
        }        
        if(needsUpdate)
        {
            manager.updateSemConfigRootObject( root, transactionId, "Overwrite");
        }

        SemDomainArray domainArray = root.getSemDomainArray();
        ServerLogger.log(Level.INFO,"domainArray size" + domainArray.getObjReferenceCount());
        for(int i=0; i<domainArray.getObjReferenceCount(); i++)
        {
            ObjReference domainRef = domainArray.getObjReference(i);
            // A domain whose object cannot be loaded is logged with a null name and skipped; the
            // loop goes on with the next reference.
            SemDomain domain = manager.getSemDomainObject(new GUID(domainRef.getTargetId()),transactionId);
            ServerLogger.log(Level.INFO, "Domain Name:" + (domain != null ? domain.getName() : null));
            if(domain!=null)
            {
                fwToIdsMap.clear();
                //-----------------------------------------------------------
                // Round 1:  Update domain level administrators  
                //-----------------------------------------------------------
                AccessControl accessControl = domain.getAdministrativeConfig().getAccessControl();
                // Domain administrators on each ACL item get SECURID by the same rule as root
                // administrators. These changes are not saved here; they are stored with the
                // domain save at the end of this iteration.
                for (int k = 0; k < accessControl.getACLItemCount(); k++)
                {
                    ACLItem aclItem = accessControl.getACLItem(k);
                    SemAdministrator sa = aclItem.getSemAdministrator();
                    Boolean useSecurId = sa.getOptUseSecurId();
                    // Set authenticationMethod based on the useSecurId field
                    if (useSecurId != null && useSecurId.booleanValue())
                    {
                        sa.setOptAuthenticationMethod(SemAdministrator.SECURID);
                    }

                    SemAdminPrivilege adminPrivilege = aclItem.getSemAdminPrivilege();
                    // Trace: "0x10,0x20,0x50" becomes "16,32,0x50", and then ",0x50" is removed,
                    // giving "16,32". A list holding only "0x50" has no comma, so it becomes "0"
                    // and the administrator is disabled. An empty string is given "16,32,48", and
                    // a null value is left untouched.
                    String allowedPane = adminPrivilege.getOptAllowedPane();
                    if (allowedPane != null )
                    {
                        allowedPane = allowedPane.replaceAll(ALLOWEDPANE_MONITORING, "16");
                        allowedPane = allowedPane.replaceAll(ALLOWEDPANE_POLICIES, "32");
                        allowedPane = allowedPane.replaceAll(ALLOWEDPANE_CLIENTMANAGER, "48");
                        // The administrators code is checked after the other three are rewritten,
                        // so the comma test below sees the decimal form of any other panes.
                        if (allowedPane.indexOf(ALLOWEDPANE_ADMINISTRATORS) >= 0)
                        {
                            if (allowedPane.indexOf(",") < 0)
                            {
                                allowedPane = "0";
                                sa.setOptEnable(false);
                            }
                            else
                            {
                                allowedPane = allowedPane.replaceAll("," + ALLOWEDPANE_ADMINISTRATORS, "");
                            }                                                    
                        }
                        else if (allowedPane.length() == 0)
                        {
                            allowedPane = "16,32,48";
                        }
                        adminPrivilege.setOptAllowedPane(allowedPane);
                    }
                }
                //-----------------------------------------------------------
                // Round 2:  Update domain level FW
                //-----------------------------------------------------------
                FwIdsOnlineUpdate semFwIdsOnlineUpdate = domain.getOptFwIdsOnlineUpdate();
                // Automatic FW IDS online update ends up switched off whether it was unset or on.
                // An explicit false is left as it is, and a domain without the object is skipped.
                if (semFwIdsOnlineUpdate != null)
                {
                    Boolean isAutoUpdate = semFwIdsOnlineUpdate.getOptAutomaticUpdate();
                    if (isAutoUpdate == null)
                    {
                        semFwIdsOnlineUpdate.setOptAutomaticUpdate(false);
                    }
                    else
                    {
                        if (isAutoUpdate.booleanValue())
                        {
                            semFwIdsOnlineUpdate.setOptAutomaticUpdate(false);
                        }
                    }
                }
                                
                //-----------------------------------------------------------
                // Create predefined network service groups
                //-----------------------------------------------------------
                addFirewallNetworkServiceGroups(domain);

                //-----------------------------------------------------------
                // Create default shared policies
                //-----------------------------------------------------------
                ObjectPool objectPool = domain.getObjectPool();
                // addDomainPolicies runs before the client tree walk because it fills fwToIdsMap,
                // which addIdsPoliciesAtLocations reads while linking IDS policies into locations.
                addDomainPolicies(manager, domain, transactionId, objectPool, upgradedPolicyInserts);

                // addClientInstallSettings may leave the pool unchanged: it returns early when the
                // domain already has a settings pool or a features pool.
                addClientInstallSettings(manager, domain, transactionId, objectPool, constObjInserts); 

                // Both helpers change objectPool in place. Writing it back here lets the domain
                // save at the end of the iteration store the new pools and references.
                domain.setObjectPool(objectPool);

                //-----------------------------------------------------------
                //Add the policies for client group
                //-----------------------------------------------------------
                ObjReference clientTreeRef  = domain.getObjReference();
                // The domain's reference leads to its client group tree, and its top group is
                // taken. addAgentPolicies handles that top group itself, and getChildGroups then
                // visits every group below it.
                SemClientGroup clientGroupElement = manager.getSemClientGroupTreeObject( new GUID(clientTreeRef.getTargetId()), new GUID(domain.getId()), transactionId ).getSemClientGroup();

                // The transactionId passed here is received by addAgentPolicies and getChildGroups
                // under the parameter name semDomainId.
                addAgentPolicies(manager, domain,clientGroupElement, transactionId, luContentSelection, tamperProtectionPolicy ); 
                getChildGroups(manager, domain, clientGroupElement, transactionId, luContentSelection, tamperProtectionPolicy);

                //-----------------------------------------------------------
                //Add the dir server GUID to OU name
                //-----------------------------------------------------------
                updateOUsInClientTree(clientGroupElement, dirServers);

                // The domain is saved once, after all the changes made for it: ACL items, FW
                // online update, object pool and group OU references.
                manager.updateSemDomainObject(domain,null,transactionId, "Overwrite");

            }//for each domain
        }//for each domain

        // A LU content catalog is created and published only when none exists. The global object
        // pool and the catalog pool are created on demand, and root is saved only when the catalog
        // pool was missing.
        if(!AgentPackage.isCatalogExisted(manager,root,transactionId))
        {
            LuSesmContentCatalog cat = Utility.createLuSesmContentCatalogFromTemplate();
            manager.addLuSesmContentCatalog(cat,null,transactionId);

            GlobalObjectPool globalObjPool = root.getOptGlobalObjectPool();
            if(globalObjPool==null)
            {
                globalObjPool = new GlobalObjectPool();
                root.setOptGlobalObjectPool(globalObjPool);
            }

            LuSesmContentCatalogPool luSesmCatPool = globalObjPool.getOptLuSesmContentCatalogPool();
            if(luSesmCatPool==null)
            {
                luSesmCatPool = new LuSesmContentCatalogPool();
                ObjReference luCatObjRef = new ObjReference();
                luCatObjRef.setName("LuSesmContentCatalog");
                luCatObjRef.setTargetType("LuSesmContentCatalog");
                // The pool's single reference points at the id of the catalog that was just added
                // through addLuSesmContentCatalog.
                luCatObjRef.setTargetId(cat.getId());
                luSesmCatPool.setObjReference(luCatObjRef);
                globalObjPool.setOptLuSesmContentCatalogPool(luSesmCatPool);
                manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
            }

            //publish lucatalog on disk for the initial agent package
            //disabled for unit testing.
            if (!disableFileWritingForUnitTest)
            {
                ServerLogger.log(Level.INFO, "Starting publishLuCatalog...");
                // The catalog text is published on disk and then synced. Both are skipped when
                // disableFileWritingForUnitTest is set.
                AgentPackage.publishLuCatalog(cat.getString());
                ServerLogger.log(Level.INFO, "Finished publishLuCatalog...");
                ServerLogger.log(Level.INFO, "Starting syncCatalog...");
                LuServerUtility.syncCatalog(false, false);
                ServerLogger.log(Level.INFO, "Finished syncCatalog...");
            }
        } 
        Upgrade.updateStatus(UpgradeTask.DONE, 10);
        ServerLogger.log(Level.INFO, 
            "Config schema format has been upgraded to: " + newVersion);
        // The same message goes both to the server log and to the upgrade log record.
        logUpgradeLogRecord("Config schema format has been upgraded to: " + newVersion);   
    }

    /**
     * Walks the group tree depth first. An AD tree or AD node group without a directory server
     * reference gets the GUID of the directory server that LdapUtilsLegacy matches for it. A blank
     * GUID or no match leaves the group as it is. Groups of other types are not changed, but their
     * children are still visited. A null group or a null server list stops the recursion at that
     * point.
     */
    void updateOUsInClientTree(SemClientGroup clientGroupElement,  List<DirectoryServer> dirServers)
    {
        if (clientGroupElement != null && dirServers != null)
        {
            Integer type = clientGroupElement.getOptType();
            if (SemClientGroup.ADTREE.equals(type) || SemClientGroup.ADNODE.equals(type))
            {
                if (isEmpty(clientGroupElement.getOptDirectoryServerRefId()))
                {
                    DirectoryServer dirServer = LdapUtilsLegacy.retrieveDirectoryServerForGroupAdTree(clientGroupElement, dirServers);
                    if (dirServer != null)
                    {
                        String guid = dirServer.getOptGuid();
                        if (!isEmpty(guid))
                        {
                            clientGroupElement.setOptDirectoryServerRefId(guid);
                        }
                    }
                }
            }
            for (int itr = 0; itr < clientGroupElement.getSemClientGroupCount(); itr++)
            {
                SemClientGroup clientGroup = clientGroupElement.getSemClientGroup(itr);
                updateOUsInClientTree(clientGroup, dirServers);
            }
        }
    }

    /**
     * Null and whitespace-only strings both count as empty, so a reference id of "  " is treated
     * as missing and gets replaced.
     */
    private boolean isEmpty(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Pre-order walk of every descendant of the group passed in; that group itself is handled by
     * the caller. The argument named semDomainId is the caller's transactionId, passed on
     * unchanged to addAgentPolicies and on to the ConfigManager calls.
     */
    private void getChildGroups(ConfigManager manager, SemDomain domain,
            SemClientGroup clientGroup, GUID semDomainId,
            LuContentSelection luContentSelection,
            TamperProtectionPolicy tpPolicy )
            throws ServerException
    {
        for (int itr = 0; itr < clientGroup.getSemClientGroupCount(); itr++)
        {
            SemClientGroup clientGroupElement =
                clientGroup.getSemClientGroup(itr);
            // effect the contents of clientGroupElement
            addAgentPolicies(manager, domain, clientGroupElement, semDomainId,
                luContentSelection, tpPolicy );
            getChildGroups(manager, domain, clientGroupElement, semDomainId,
                luContentSelection, tpPolicy );
        }
    }
    
    /**
     * This method will add a default LU content selection and tamper protection
     * to a Agent policy if it has not one.
     * This method will go through each of the locations in DB and see if 5,1,1 
     * default policies such as LuContentPolicy, AvPolicy are linked into the locations
     * @param domain
     * @param clientGroupElement
     * @param semDomainId
     */
    boolean addAgentPolicies(ConfigManager manager,
        SemDomain domain,
        SemClientGroup clientGroupElement,
        GUID semDomainId, 
        LuContentSelection luContentSelection,
        TamperProtectionPolicy tpPolicy 
        ) throws ServerException
    {
        // getAgentPolicy returns null for a group that inherits from its parent or has no agent
        // policy reference. In that case nothing below runs and false is returned.
        SemAgentPolicy semAgentPolicy =
            getAgentPolicy(manager, domain, clientGroupElement, semDomainId);
        boolean isUpdated = false;

        if (semAgentPolicy!=null)
        {

            //-----------------------------------------------------------
            // #1 Add a LuContentSelection if the agent policy does not have one
            //-----------------------------------------------------------
            if (luContentSelection != null )
            {
                // The template's selection object is re-keyed for this domain and group before it
                // is set. Its own id and its reference's id are hashed from the domain id, the
                // group id and fixed suffixes, while the reference target is hashed from the
                // domain id and "LuContentPolicy" alone. An existing selection is kept.
                if ( semAgentPolicy.getOptLuContentSelection()==null)
                {
                    if(luContentSelection!=null)
                    {
                        ObjReference ref =luContentSelection.getObjReference();
                        ref.setI(Utility
                            .calculateHash(domain.getId()
                                + clientGroupElement.getId()
                                + "LuContentSelection_ObjReference"));
                        ref.setTargetId(Utility.calculateHash(domain.getId()
                            + "LuContentPolicy"));
                        luContentSelection
                            .setI(Utility.calculateHash(domain.getId()
                                + clientGroupElement.getId()
                                + "LuContentSelection"));
                        luContentSelection.setObjReference(ref);
                    }

                    semAgentPolicy.setOptLuContentSelection(luContentSelection);
                    isUpdated = true;
                }

            }
            //-----------------------------------------------------------
            // #2 Add the Tamper Protection Policy if the agent policy does not have one
            //-----------------------------------------------------------
            if(tpPolicy != null )
            {
                if (semAgentPolicy.getOptTamperProtectionPolicy()==null)
                {
                    // The template's tamper protection policy gets its ids reset from the domain
                    // id, with no group id passed, before it is set. An agent policy that already
                    // has one keeps it.
                    DeterministicIdWasher.resetTamperProtectionPolicyIDs(tpPolicy,
                        domain.getId());
                    semAgentPolicy.setOptTamperProtectionPolicy(tpPolicy);
                    isUpdated = true;
                }
            }
            
            //-----------------------------------------------------------
            // #3 Add the server certificate 
            //-----------------------------------------------------------
            if (semAgentPolicy.getOptServerCertificate()==null)
            {
                // A policy without a server certificate gets an empty ServerCertificate object.
                ServerCertificate cert = new ServerCertificate();
                semAgentPolicy.setOptServerCertificate(cert);
                isUpdated = true;
            }
            
            //-----------------------------------------------------------
            // #3 Add default applied polices at each agent level
            //-----------------------------------------------------------
            //look at the polices linked in each location.
            //if they don't have them, add the default ones
            LocationArray locationArray = semAgentPolicy.getAutoLocation().getLocationArray();
            Iterator iter = locationArray.getLocation().iterator();
            
            //-----------------------------------------------------------
            // Filter out the Local policies which are actually private policies
            //-----------------------------------------------------------
            while(iter.hasNext())
            {
                boolean arrayChanged = false;
                Location loc = (Location) iter.next();
                ObjReference locRef = loc.getObjReference();
                SemLocationConfig location = manager.getSemLocationConfigObject(
                    new GUID(locRef.getTargetId()), new GUID(domain.getId()), semDomainId);
                AppliedPolicyArray applPolicyArr = location.getOptAppliedPolicyArray();
                if (applPolicyArr != null) {
                    //Check if both local policies are linked in the location at the
                    //same time. If yes, the local policy should be treated as a private
                    //policy
                    HashMap<String, ObjReference> localObjRefNameMap = new HashMap<String, ObjReference>();
                    for (int itr=0; itr<applPolicyArr.getObjReferenceCount(); itr++)
                    {
                        ObjReference applRef = applPolicyArr.getObjReference(itr);
                        if(applRef.getName().startsWith("Local")) 
                        {
                            localObjRefNameMap.put(applRef.getName(), applRef);
                        }
                    }

                    for (String name : localObjRefNameMap.keySet())
                    {
                        ObjReference applRefInMap = localObjRefNameMap.get(name);
                        String targetType = applRefInMap.getTargetType();
                        int count = 0;
                        for (int itr=0; itr<applPolicyArr.getObjReferenceCount(); itr++)
                        {
                            ObjReference applRef = applPolicyArr.getObjReference(itr);
                            if(applRef.getTargetType().equals(targetType))
                            {
                                count ++;
                            }
                        }
                        // Removal happens before the linking steps below, so a type left with no
                        // reference after removal can then receive the default policy reference.
                        if (count == 1)
                        {
                            applPolicyArr.removeObjReference(applRefInMap);
                            arrayChanged = true;
                        }
                    }
                    if (arrayChanged)
                    {
                        // The location is saved only when a reference was removed.
                        location.setOptAppliedPolicyArray(applPolicyArr);
                        manager.updateSemLocationConfigObject(
                            location, 
                            new GUID(domain.getId()), 
                            semDomainId, "Overwrite");
                    }
                }
            }
            
            // #3.1 Add LuPolicy if a location does not have one
            if (linkAppliedPolicy(
                manager, 
                domain, 
                semDomainId, 
                locationArray, 
                "LuPolicy", 
                Utility.calculateHash(domain.getId()+"LuPolicy")))
            {
                isUpdated = true;
            }

            // #3.2 Add AvPolicy if a location does not have one
            final String policyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.AvPolicy.NAME$$");
            if (linkAppliedPolicy(
                manager, 
                domain, 
                semDomainId, 
                locationArray, 
                "AvPolicy", 
                Utility.calculateHash(domain.getId()
                    + "AvPolicy" +
                    policyName)))
            {
                isUpdated = true;
            }

            // #3.3 Add IdsPolicy next to each linked firewall policy
            if (addIdsPoliciesAtLocations(manager, domain, semDomainId, locationArray))
            {
                isUpdated = true;
            }

                        //Add transparent mode supplicant
            EnforcerClient enforcerClient = semAgentPolicy.getOptEnforcerClient();
            // EAP transparent mode is turned on when EAP is enabled (the stored value, or the
            // default when unset), the supplicant flag is set and true, and transparent mode is
            // off. A missing supplicant flag leaves the settings untouched.
            if (enforcerClient != null)
            {
                EapAuthentication eapAuth = enforcerClient.getOptEapAuthentication();
                if (eapAuth != null)
                {
                    Boolean isSupplicantEnabled = eapAuth.getOptEnableSupplicant();
                    if (isSupplicantEnabled != null)
                    {
                        Boolean isEnabled = eapAuth.getOptEnable();
                        if (isEnabled == null)
                        {
                            isEnabled = eapAuth.getDefEnable();
                        }
                        
                        Boolean isTranparent = eapAuth.getEnableTransparentMode();
                        if (isEnabled && isSupplicantEnabled && !isTranparent)
                        {
                            eapAuth.setEnableTransparentMode(Boolean.TRUE);
                            enforcerClient.setOptEapAuthentication(eapAuth);
                            semAgentPolicy.setOptEnforcerClient(enforcerClient);
                        }
                    }
                }
            }
            
            //final save step: save the agent policy
            if(isUpdated)
            {
                // One agent policy save with mode "Overwrite" happens when any step above set
                // isUpdated.
                manager.updateSemAgentPolicyObject(
                    semAgentPolicy, 
                    new GUID(domain.getId()), 
                    semDomainId, "Overwrite");
            }
        } // if(semAgentPolicy!=null)
        
        return isUpdated;
    }
    
    @SuppressWarnings("unchecked")
    private boolean addIdsPoliciesAtLocations(ConfigManager manager,
        SemDomain domain, GUID semDomainId, LocationArray locationArray)
        throws ServerException
    {
        boolean isUpdated = false;
        try
        {
            // For each location, every FwFirewallPolicy reference gets a companion IdsPolicy
            // reference. fwToIdsMap decides whether a new IdsPolicy object is stored. A firewall
            // already mapped, from the library step or an earlier location, reuses its id;
            // otherwise one is built, stored and mapped.
            Iterator iter = locationArray.getLocation().iterator();
            while(iter.hasNext())
            {
                boolean arrayChanged = false;

                Location loc = (Location) iter.next();
                ObjReference locRef = loc.getObjReference();
                SemLocationConfig location = manager.getSemLocationConfigObject(
                                                 new GUID(locRef.getTargetId()), new GUID(domain.getId()), semDomainId);

                IdsPolicy ids = null;
                AppliedPolicyArray applPolicyArr = location.getOptAppliedPolicyArray();
                if (applPolicyArr != null)
                {
                    // The count is read again on each pass, so references appended below are
                    // visited too. Their type is IdsPolicy, so they add nothing further.
                    for (int itr=0; itr<applPolicyArr.getObjReferenceCount(); itr++)
                    {
                        ObjReference applRef = applPolicyArr.getObjReference(itr);
                        if ("FwFirewallPolicy".equals(applRef.getTargetType()))
                        {

                            String fw_id = applRef.getTargetId();
                            // The firewall object is loaded only to build a new IdsPolicy, which
                            // takes its name, ids and security settings.
                            FwFirewallPolicy fw = manager.getFwFirewallPolicyObject(new GUID(fw_id), new GUID(domain.getId()), semDomainId);
                            String ids_id = fwToIdsMap.get(fw_id);
                            if (ids_id == null)
                            {
                                ids = createIdsPolicy(domain, fw);
                                ids_id = ids.getId();

                                fwToIdsMap.put(fw_id, ids_id);
                                ServerLogger.log(Level.INFO, "IdsPolicy created in location" + loc.getName() + ". Name=" + ids.getName());
                                manager.addIdsPolicyObject(ids,new GUID(domain.getId()), semDomainId);

                            }

                            ObjReference ref = new ObjReference();
                            ref.setTargetType("IdsPolicy");
                            ref.setTargetId(ids_id);
                            // Name mapping: LocalFirewallPolicy becomes LocalIdsPolicy,
                            // LocalFWQuarantinePolicy becomes LocalIdsQuarantinePolicy,
                            // FirewallPolicyApplied becomes IdsPolicyApplied, and any other name
                            // becomes QuarantineIdsPolicyApplied.
                            String fwLocType = applRef.getName();
                            if(fwLocType.equals("LocalFirewallPolicy"))
                            {
                                ref.setName("LocalIdsPolicy");
                            }
                            else if(fwLocType.equals("LocalFWQuarantinePolicy"))
                            {
                                ref.setName("LocalIdsQuarantinePolicy");
                            }
                            else if(fwLocType.equals("FirewallPolicyApplied"))
                            {
                                ref.setName("IdsPolicyApplied");
                            }
                            else
                            {
                                ref.setName("QuarantineIdsPolicyApplied");
                            }
                            // The reference i is hashed from the IDS id and the reference name.
                            // The same firewall linked both as applied and as local therefore
                            // gives two different i values.
                            ref.setI(Utility.calculateHash(ids_id + ref.getName() + "_i"));
                            applPolicyArr.addObjReference(ref);
                            arrayChanged = true;
                            isUpdated = true;
                        }
                    }
                }

                // A location is saved only when at least one IDS reference was added to it.
                if (arrayChanged)
                {
                    manager.updateSemLocationConfigObject(
                        location,
                        new GUID(domain.getId()),
                        semDomainId, "Overwrite");
                }
            }
        }
        finally
        {
        }
        return isUpdated;
    }

    /**
     * @param domain
     * @param clientGroupElement
     * @param semDomainId
     * @return
     */
    private SemAgentPolicy getAgentPolicy(ConfigManager manager,
        SemDomain domain, SemClientGroup clientGroupElement, GUID semDomainId) throws ServerException
    {
        // The group's reference leads to its SemGroupPolicy, and only when the inheritance mode is
        // not USE_PARENT is the SemAgentPolicy reference followed. A reference to an agent policy
        // that cannot be loaded logs a warning and returns null. An inheriting group and a group
        // policy without such a reference also return null.
        try
        {
            SemAgentPolicy semAgentPolicy = null;
            SemGroupPolicy groupPolicy = null;
            ObjReference groupPolicyRef = clientGroupElement.getObjReference();
            groupPolicy =
                manager.getSemGroupPolicyObject(new GUID(groupPolicyRef
                    .getTargetId()), new GUID(domain.getId()), semDomainId);
            if (!groupPolicy.getInheritance().getMode().equals(
                Inheritance.USE_PARENT))
            {
                ObjReference semAgentPolicyRef =
                    groupPolicy.getObjReferenceByType("SemAgentPolicy"); 
                if (semAgentPolicyRef != null)
                {
                    String semAgentPolicyId = semAgentPolicyRef.getTargetId();
                    semAgentPolicy = manager.getSemAgentPolicyObject(new GUID(
                        semAgentPolicyId), new GUID(domain.getId()),semDomainId);
                    if (semAgentPolicy == null)
                    {
                        ServerLogger
                            .debugThreadWarning("WARNING: agent policy object was lost, id="
                                + semAgentPolicyId);
                    }
                }
            }
            return semAgentPolicy;
        }
        finally
        {
        }
    }

    /**
     * Links a default policy of the given type into each location that lacks one, and returns
     * true if any location was saved.
     */
    private boolean linkAppliedPolicy(ConfigManager manager,
                        SemDomain domain, 
                        GUID semDomainId, LocationArray locationArray, 
                        String targetType,
                        String targetId) throws ServerException
    {
        boolean isUpdated = false;
        try
        {
            Iterator iter = locationArray.getLocation().iterator();
            // Each location is checked on its own: with locations A (no LuPolicy), B (has one)
            // and C (none), A and C get a new reference.
            while(iter.hasNext())
            {
                boolean isApplied=false;
                boolean result = false;
                Location loc = (Location) iter.next();
                ObjReference locRef = loc.getObjReference();
                SemLocationConfig location = manager
                    .getSemLocationConfigObject(
                        new GUID(locRef.getTargetId()),
                        new GUID(domain.getId()),semDomainId);

                AppliedPolicyArray applPolicyArr = 
                    location.getOptAppliedPolicyArray();

                if(applPolicyArr!=null){
                    for(int itr=0;itr<applPolicyArr.getObjReferenceCount();itr++){
                        ObjReference applRef = applPolicyArr.getObjReference(itr);
                        // The type match ignores case, and a single match anywhere in the array
                        // marks the location as already linked.
                        if(targetType!=null && targetType.equalsIgnoreCase(applRef.getTargetType())){//found the policy
                            isApplied=true;
                            break;//don't want to proceed for each anymore
                        }
                    }
                }else{//no applied policy
                    // A location with no applied-policy array gets a new one whose i is hashed
                    // from the location id and the array's type name, so a rerun computes the same
                    // i.
                    applPolicyArr = new AppliedPolicyArray();
                    applPolicyArr.setI(Utility.calculateHash(location.getId()+applPolicyArr.getObjectTypeName()));
                }

                if(applPolicyArr!=null && !isApplied){
                    ObjReference ref = new ObjReference();
                    // The reference name is the type plus "Applied", for example
                    // "LuPolicyApplied". Its i hashes the domain id, the location id and that
                    // name.
                    ref.setName(targetType +"Applied");
                    ref.setTargetType( targetType );
                    ref.setTargetId(targetId);
                    ref.setI(Utility.calculateHash(domain.getId()+location.getId()+ref.getName()));//deterministic id
                    applPolicyArr.addObjReference(ref);
                    result=true;
                }else{
                    result=false;
                }

                if(result){//Apply the policy arr

                    // Only locations that received a reference are written back and saved.
                    location.setOptAppliedPolicyArray(applPolicyArr);
                    manager
                        .updateSemLocationConfigObject(
                            location,
                            new GUID(domain.getId()),
                            semDomainId, "Overwrite");
                    isUpdated = true;
                }
            }//for each locaton
        }
        finally
        {
        }
        return isUpdated;
    }
    

    /**
     * Servers missing a GUID get a fresh one from GUIDGenerator. Unlike the hashed ids elsewhere,
     * it comes from no stable input, so a rerun gives a different value. Returns true in every
     * case, including a null argument.
     */
    private boolean upgradeDirectoryServers(DirectoryServerIntegration dsi)
    {
        if (dsi == null) return true;        
        for (int itr=0; itr<dsi.getDirectoryServerCount(); itr++)
        {
            DirectoryServer ds = dsi.getDirectoryServer(itr);
            if (ds.getOptGuid() == null)
            {
                ds.setOptGuid(GUIDGenerator.getInstance().getGUIDString());
            }
        }
        return true;
    }
    
    private void addClientInstallSettings(ConfigManager manager, SemDomain domain,
                              GUID semDomainId,ObjectPool objectPool,
                              Vector constObjInserts) throws ServerException
    {
        try
        {
            // A domain that already has a client installation settings pool is left untouched. One
            // that gets a new settings pool but already has a features pool stops after setting
            // the settings pool, with no objects added. The template loop runs only when both
            // pools are missing.
            ClientInstallationSettingsPool cispool = objectPool.getOptClientInstallationSettingsPool();
            if (cispool != null) return;
            if(cispool == null)
            {
                cispool = new ClientInstallationSettingsPool();
                cispool.setI(Utility.calculateHash(domain.getId()+"ClientInstallationSettingsPool"));
                objectPool.setOptClientInstallationSettingsPool(cispool);
            }                
            
            ClientInstallationFeaturesPool cifpool = objectPool.getOptClientInstallationFeaturesPool();
            if (cifpool != null) return;

            if(cifpool == null)
            {
                cifpool = new ClientInstallationFeaturesPool();
                cifpool.setI(Utility.calculateHash(domain.getId()+"ClientInstallationFeaturesPool"));
                objectPool.setOptClientInstallationFeaturesPool(cifpool);
            }                

            // OpDevices are added only when the domain already has an OpDevicePool; no pool is
            // created here.
            OpDevicePool opDevicePool = objectPool.getOptOpDevicePool();
            // i counts the OpDevices met in the template, starting at 1. Example: the fifth one
            // has i = 5 and gets id hash(domainId + name + "5") and i hash(id + "_i"). The first
            // four only move the counter.
            int i=1;//generator

            for(int itr=0;itr<constObjInserts.size();itr++)
            {
                Vector children = ((SchemaContainer)constObjInserts.get(itr)).getChildren();
                for(int j=0;j<children.size();j++)
                {
                    TopLevelObject child=(TopLevelObject)children.get(j);
                    if(child instanceof ClientInstallationSettings)
                    {
                        ClientInstallationSettings cis = (ClientInstallationSettings) child;
                        // Each settings object is re-keyed for the domain, stored, and then
                        // referenced from the settings pool by its new id and type name.
                        DeterministicIdWasher.resetClientInstallationSettingsIDs(cis,domain.getId());
                        manager.addClientInstallationSettingsObject(cis,new GUID(domain.getId()), semDomainId);
                        ObjReference cisobjref = new ObjReference();
                        cisobjref.setName(cis.getName());
                        cisobjref.setI(Utility.calculateHash(domain.getId()+"ClientInstallationSettings_i"));
                        cisobjref.setTargetId(cis.getId());
                        cisobjref.setTargetType(cis.getObjectTypeName());
                        cispool.addObjReference(cisobjref);
                    }
                    else if(child instanceof ClientInstallationFeatures)
                    {
                        ClientInstallationFeatures cif = (ClientInstallationFeatures) child;
                        // Features objects follow the same path as settings objects, ending in the
                        // features pool.
                        DeterministicIdWasher.resetClientInstallationFeaturesIDs(cif,domain.getId());
                        manager.addClientInstallationFeaturesObject(cif,new GUID(domain.getId()), semDomainId);
                        ObjReference cifobjref = new ObjReference();
                        cifobjref.setName(cif.getName());
                        cifobjref.setI(Utility.calculateHash(domain.getId()+"ClientInstallationFeatures_i"));
                        cifobjref.setTargetId(cif.getId());
                        cifobjref.setTargetType(cif.getObjectTypeName());
                        cifpool.addObjReference(cifobjref);
                    }
                    else if(child instanceof OpDevice)
                    {        
                        if (opDevicePool != null)
                        {

                            // This block of code is to skip the creating of the first 4 default OpDevices.
                            if (i > 4)
                            {
                                OpDevice device = (OpDevice) child;
                                String id = Utility.calculateHash(domain.getId() + device.getName() + String.valueOf(i));
                                device.setId(id);
                                device.setI(Utility.calculateHash(id + "_i"));

                                manager.addOpDeviceObject(device,
                                        new GUID(domain.getId()), semDomainId);
                                ObjReference ref = new ObjReference();
                                ref.setName(device.getName());
                                ref.setI(device.getI());
                                ref.setTargetId(device.getId());
                                ref.setTargetType(device.getObjectTypeName());
                                opDevicePool.addObjReference(ref);
                            }
                            i++;
                        }
                    }
                }
            }
        }
        finally
        {
        }
    }

    /**
     * Given an vector of hardcoded inserts from the template file, construct the default domain policies.
     * @param manager A ConfigManager instance
     * @param domain The SemDomain associate with the default policies.
     * @param semDomainId the guid of the SemDomain passed in.
     * @param upgradedPolicyInserts processed template strings that SchemaContainers that contain the template data. 
     */
    protected void addDomainPolicies(ConfigManager manager,
        SemDomain domain, GUID semDomainId, ObjectPool objectPool, Vector upgradedPolicyInserts )
            throws ServerException
    {
        try
        {
            
            // i counts the AdminDefinedScan objects taken from the template and picks the seed for
            // each one's ids.
            int i=0; // use to create deterministic id generator
            //-----------------------------------------------------------
            // Create the pool LuContentPolicyPool
            //-----------------------------------------------------------
            boolean isPoolFound = false;
            // Each of the six pools is reused when present, or else created with an i hashed from
            // the domain id. For LU content, LU, AV and admin-defined scan policies, an existing
            // pool means the template objects of that type are skipped. Firewall policies,
            // interface groups and app protection policies are added even when their pool already
            // existed.
            LuContentPolicyPool luContentPolicyPool = objectPool.getOptLuContentPolicyPool();
            if(luContentPolicyPool!=null)  // the pool already exists, reuse it
            {
                isPoolFound = true;
            }
            else
            {
                isPoolFound = false;
                luContentPolicyPool = new LuContentPolicyPool();
                luContentPolicyPool.setI(Utility.calculateHash(domain.getId()+"LuContentPolicyPool"));
                objectPool.setOptLuContentPolicyPool(luContentPolicyPool);
            }

            //-----------------------------------------------------------
            // Create the pool LuPolicyPool
            //-----------------------------------------------------------
            boolean isLuPolicyPoolFound = false;
            LuPolicyPool luPolicyPool = objectPool.getOptLuPolicyPool();
            if(luPolicyPool!=null)  // the pool already exists with LuPolicies, reuse it
            {
                isLuPolicyPoolFound = true;
            }
            else
            {
                isLuPolicyPoolFound = false;
                luPolicyPool = new LuPolicyPool();
                luPolicyPool.setI(Utility.calculateHash(domain.getId()+"LuPolicyPool"));
                objectPool.setOptLuPolicyPool(luPolicyPool);
            }


            //-----------------------------------------------------------
            // Create the ref pool AvPolicyPool
            //-----------------------------------------------------------
            boolean isAvPolicyPoolFound = false;
            AvPolicyPool avPolicyPool = objectPool.getOptAvPolicyPool();
            if(avPolicyPool!=null)  // the pool already exists, reuse it
            {
                isAvPolicyPoolFound = true;
            }
            else
            {
                isAvPolicyPoolFound = false;
                avPolicyPool = new AvPolicyPool();
                avPolicyPool.setI(Utility.calculateHash(domain.getId()+"AvPolicyPool"));
                objectPool.setOptAvPolicyPool(avPolicyPool);
            }
  
            //-----------------------------------------------------------
            // Create the ref pool AdminDefinedScanPool
            //-----------------------------------------------------------
            boolean isAdsPoolFound = false;
            AdminDefinedScanPool adsPool = objectPool.getOptAdminDefinedScanPool();
            if(adsPool!=null)  // the pool already exists, reuse it
            {
                isAdsPoolFound = true;
            }
            else
            {
                isAdsPoolFound = false;
                adsPool = new AdminDefinedScanPool();
                adsPool.setI(Utility.calculateHash(domain.getId()+"AdminDefinedScanPool"));
                objectPool.setOptAdminDefinedScanPool(adsPool);
            }

            //-----------------------------------------------------------
            // Create the ref pool OpFirewall/FwFirewallPolicyPool
            //-----------------------------------------------------------
            boolean isFwPolicyPoolFound = false;
            FwFirewallPolicyPool fwFirewallPolicyPool = objectPool.getOptFwFirewallPolicyPool();
            if(fwFirewallPolicyPool!=null)  // the pool already exists, reuse it
            {
                isFwPolicyPoolFound = true;
            }
            else
            {
                isFwPolicyPoolFound = false;
                fwFirewallPolicyPool = new FwFirewallPolicyPool();
                fwFirewallPolicyPool.setI(Utility.calculateHash(domain.getId()+fwFirewallPolicyPool.getObjectTypeName()));
                objectPool.setOptFwFirewallPolicyPool(fwFirewallPolicyPool);
            }

            //-----------------------------------------------------------
            // Create the ref pool OpAppProtectionPolicyPool
            //-----------------------------------------------------------
            boolean isOpAppPolicyPoolFound = false;
            OpAppProtectionPolicyPool opAppProtectionPolicyPool = objectPool.getOptOpAppProtectionPolicyPool();
            if(opAppProtectionPolicyPool!=null)  // the pool already exists, reuse it
            {
                isOpAppPolicyPoolFound = true;
            }
            else
            {
                isOpAppPolicyPoolFound = false;
                opAppProtectionPolicyPool = new OpAppProtectionPolicyPool();
                opAppProtectionPolicyPool.setI(Utility.calculateHash(domain.getId()+opAppProtectionPolicyPool.getObjectTypeName()));
                objectPool.setOptOpAppProtectionPolicyPool(opAppProtectionPolicyPool);
            }


            //-----------------------------------------------------------
            // Finally, iterate through the template input and attach the
            // appropriate policy to the appropriate pool
            //-----------------------------------------------------------
            AvPolicy avPolicy = null;
            String adsInAvId = null;
            String adsId = null;

            for(int itr=0;itr<upgradedPolicyInserts.size();itr++)
            {
                Vector children = ((SchemaContainer)upgradedPolicyInserts.get(itr)).getChildren();
                for(int j=0;j<children.size();j++)
                {
                    // Template children that are not TopLevelObject are passed over.
                    if(! (children.get(j) instanceof TopLevelObject)) continue;
                    TopLevelObject child=(TopLevelObject)children.get(j);
                    if (child instanceof LuContentPolicy && isPoolFound==false)
                    {
                        LuContentPolicy  ls = (LuContentPolicy)child;
                        DeterministicIdWasher.resetLuContentPolicyIDs(ls,domain.getId());
                        manager.addLuContentPolicy(ls,new GUID(domain.getId()), semDomainId);

                        ObjReference o = new ObjReference();
                        o.setName(ls.getName());
                        o.setTargetId(ls.getId());
                        o.setI(Utility.calculateHash(domain.getId()+"LuContentPolicy_ObjReference"));
                        o.setTargetType(ls.getObjectTypeName());
                        luContentPolicyPool.addObjReference(o);

                        logUpgradePolicyRecord(domain.getId(), ls.getId());    
                    }
                    else if (child instanceof LuPolicy && isLuPolicyPoolFound==false)
                    {
                        LuPolicy  ls = (LuPolicy)child;
                        DeterministicIdWasher.resetLuPolicyIDs(ls,domain.getId());
                        manager.addLuPolicy(ls,new GUID(domain.getId()), semDomainId);

                        ObjReference o = new ObjReference();
                        o.setName(ls.getName());
                        o.setTargetId(ls.getId());
                        o.setI(Utility.calculateHash(domain.getId()+"LuPolicy_ObjReference"));
                        o.setTargetType(ls.getObjectTypeName());
                        luPolicyPool.addObjReference(o);

                        logUpgradePolicyRecord(domain.getId(), ls.getId());
                    }
                    else if (child instanceof AvPolicy && isAvPolicyPoolFound==false)
                    {
                        AvPolicy avp = (AvPolicy)child;
                        DeterministicIdWasher.resetAvPolicyIDs(avp,domain.getId());
                        // avPolicy keeps the object returned by addAvPolicyObject. After the loop,
                        // its scan references are pointed at the washed ADS ids and it is saved
                        // again.
                        avPolicy = manager.addAvPolicyObject(avp,new GUID(domain.getId()), semDomainId);
                        ObjReference o = new ObjReferenceAdapter(avp,domain);
                        avPolicyPool.addObjReference(o);

                        logUpgradePolicyRecord(domain.getId(), avp.getId());
                    }
                    else if (child instanceof AdminDefinedScan && isAdsPoolFound==false)
                    {
                        AdminDefinedScan adsObj = (AdminDefinedScan)child;
                        String combinedDomainId = domain.getId();
                        // seed for the deterministic ids of each AdminDefinedScan
                        if (i == 0 || i == 2)
                        {
                            combinedDomainId = domain.getId();
                            i++;
                        }
                        else
                        {
                            combinedDomainId = domain.getId() + String.valueOf(i++);
                        }
                        
                        // The placeholders $$ID.ADS.IN.AV$$ and $$ID.CS.1$$ identify the scans the
                        // AvPolicy points at. The id returned by the washer is stored back under
                        // the same key, so later comparisons and templates read this domain's id.
                        // Every other scan sets $$ID.ADS.LIB$$.
                        if (adsObj.getId().equals(TemplateManager.get("$$ID.ADS.IN.AV$$")))
                        {
                            adsInAvId = DeterministicIdWasher.resetAdminDefinedScanIDs(adsObj, combinedDomainId);
                            TemplateManager.put("$$ID.ADS.IN.AV$$", adsInAvId);
                        }
                        else if (adsObj.getId().equals(TemplateManager.get("$$ID.CS.1$$")))
                        {
                            adsId = DeterministicIdWasher.resetAdminDefinedScanIDs(adsObj, combinedDomainId);
                            TemplateManager.put("$$ID.CS.1$$", adsId);
                        }
                        else
                        {
                            TemplateManager.put("$$ID.ADS.LIB$$",
                                DeterministicIdWasher.resetAdminDefinedScanIDs(adsObj, combinedDomainId));
                        }

                        manager.addAdminDefinedScanObject(adsObj,new GUID(domain.getId()), semDomainId);
                        // Because i is tested after its increment, the test is true only right
                        // after the second scan, so only that one gets a pool reference.
                        if (i == 2)
                        {
                            ObjReference o = new ObjReference();
                            o.setName(adsObj.getName());
                            o.setTargetId(adsObj.getId());
                            o.setI(Utility.calculateHash(domain.getId()+adsObj.getName()+"AdminDefinedScan_ObjReference"));
                            o.setTargetType(adsObj.getObjectTypeName());
                            adsPool.addObjReference(o);
                        }

                        logUpgradePolicyRecord(domain.getId(), adsObj.getId());
                    }
                    else if (child instanceof FwFirewallPolicy)
                    {
                        FwFirewallPolicy fwpolicy = (FwFirewallPolicy)child;
                        // The instance washer re-keys each firewall policy from the domain object.
                        // The pool reference comes from ObjReferenceAdapter, and every entry in
                        // this pool later gets an IDS library policy.
                        idWasher.resetTopLevelObjectIDs(fwpolicy, domain);
                        manager.addFwFirewallPolicyObject(fwpolicy,new GUID(domain.getId()), semDomainId);
                        ObjReference o = new ObjReferenceAdapter(fwpolicy,domain);
                        fwFirewallPolicyPool.addObjReference(o);

                        logUpgradePolicyRecord(domain.getId(), fwpolicy.getId());
                    }
                    else if (child instanceof FwNetworkInterfaceGroup)
                    {
                        FwNetworkInterfaceGroup netInterfaceGroup = (FwNetworkInterfaceGroup)child;
                        // Interface groups are stored but get no pool reference.
                        idWasher.resetTopLevelObjectIDs(netInterfaceGroup, domain);
                        manager.addFwNetworkInterfaceGroupObject(netInterfaceGroup, new GUID(domain.getId()), semDomainId);
                    
                    }
                    else if (child instanceof OpAppProtectionPolicy)
                    {
                        OpAppProtectionPolicy oppolicy = (OpAppProtectionPolicy)child;
                        idWasher.resetTopLevelObjectIDs(oppolicy, domain);
                        manager.addOpAppProtectionPolicyObject(oppolicy,new GUID(domain.getId()), semDomainId);
                        ObjReference o = new ObjReferenceAdapter(oppolicy,domain);
                        opAppProtectionPolicyPool.addObjReference(o);
                    }
                }
            }
            if (avPolicy != null)
            {
                //-----------------------------------------------------------
                // Need to setup the references of these 2 object
                //-----------------------------------------------------------
                
                ObjReference objRef = avPolicy.getOptAvScanPolicy().getObjReference(0);
                objRef.setTargetId(adsInAvId);
                objRef = avPolicy.getOptAvScanPolicy().getCommandScan().getObjReference();
                objRef.setTargetId(adsId);
                manager.updateAvPolicyObject(avPolicy, new GUID(domain.getId()), semDomainId, "Overwrite");
            }

            // create Ids Libay from Firewall policies
            createIdsLibraryForFirewall(manager, domain, semDomainId, objectPool);
            
        }
        finally
        {
        }
    }

    /**
     * @param manager
     * @param domain
     * @param semDomainId
     * @param objectPool
     * @throws ServerException
     */
    private void createIdsLibraryForFirewall(ConfigManager manager,
        SemDomain domain, GUID semDomainId, ObjectPool objectPool)
        throws ServerException
    {
        try
        {
            // Every reference in the firewall pool, whether it existed before or was just added,
            // gets an IdsPolicy stored in the domain and referenced from the IDS library pool.
            // That pool is created on first need, without an i value. Each firewall-to-IDS id pair
            // goes into fwToIdsMap so that location linking reuses these policies.
            FwFirewallPolicyPool fwPolicyPool = objectPool.getOptFwFirewallPolicyPool();
            if (fwPolicyPool != null)
            {
                int sz = fwPolicyPool.getObjReferenceCount();
                for (int i=0;i<sz;i++)
                {
                    ObjReference ref = fwPolicyPool.getObjReference(i);
                    // Each firewall is loaded again by id, because createIdsPolicy reads its name,
                    // id, i and security settings.
                    FwFirewallPolicy fw = manager.getFwFirewallPolicyObject(
                                              new GUID(ref.getTargetId()), new GUID(domain.getId()), semDomainId);
                    FwIdsLibraryPool idsPool = objectPool.getOptFwIdsLibraryPool();
                    if (idsPool == null)
                    {
                        idsPool = new FwIdsLibraryPool();
                        objectPool.setOptFwIdsLibraryPool(idsPool);
                        ServerLogger.log(Level.INFO, "FwIdsLibraryPool created.");
                    }

                    IdsPolicy ids = createIdsPolicy(domain, fw);
                    ObjReference idsRef = new ObjReference();
                    idsRef.setName(ids.getName());
                    idsRef.setTargetType("IdsPolicy");
                    idsRef.setTargetId(ids.getId());
                    // The library reference i is hashed from the IDS id and its name, the same
                    // form addIdsPoliciesAtLocations uses for location references.
                    idsRef.setI(Utility.calculateHash(ids.getId() + idsRef.getName() + "_i"));

                    ServerLogger.log(Level.INFO, "IdsPolicy created in library.  Name=" + ids.getName());
                    idsPool.addObjReference(idsRef);
                    manager.addIdsPolicyObject(ids, new GUID(domain.getId()),
                                               semDomainId);

                    fwToIdsMap.put(fw.getId(), ids.getId());
                }
            }
        }
        finally
        {
        }
    }

    /**
     * @param domain
     * @param fw
     * @return
     * @throws ServerException
     */
    private IdsPolicy createIdsPolicy(SemDomain domain, FwFirewallPolicy fw)
        throws ServerException
    {
        // The ids come only from the firewall's id and i, so the same firewall always yields the
        // same IdsPolicy id. Example: prefix "P" with firewall "Office" gives the name "P -
        // Office".
        String name = IDS_NAME_PREFIX + " - " + fw.getName();
        IdsPolicy ids = new IdsPolicy();
        ids.setName(name);
        // calculate the hash value for the firewallpolicy id
        ids.setId(Utility.calculateHash(fw.getId()));
        ids.setI(Utility.calculateHash(fw.getI()));
        // Five IDS-related settings are copied from the firewall's SecuritySetting into the new
        // policy; the firewall policy itself is not changed.
        SecuritySetting sec = fw.getSecuritySetting();
        ids.setOptFwIDS(sec.getOptFwIDS());
        ids.setOptFwDosProtection(sec.getOptFwDosProtection());
        ids.setOptFwPortScan(sec.getOptFwPortScan());
        ids.setOptFwActiveResponse(sec.getOptFwActiveResponse());
        ids.setOptFwUnregulatedHosts(sec.getOptFwUnregulatedHosts());
        return ids;
    }

    private void addFirewallNetworkServiceGroups(SemDomain domain)    
    throws ParserConfigurationException, SAXException, IOException,
        ValidationException, ServerException
    {
        // The template is parsed again on each call, one call per domain. Every child is cast to
        // FwNetworkServiceGroup, so the template must hold only that type. Each group is re-keyed
        // for the domain and added through the inherited manager and transactionId.
        SchemaContainer predefinedFwServices = (SchemaContainer)AbstractSchema.readXML(TemplateManager.getTemplate(Upgrade.class.getResourceAsStream("fwnetworkservicegroups_template511to11000.xml")).getXML());
        Vector fwServicesInserts = predefinedFwServices.getChildren();
        for(Object elem: fwServicesInserts)
        {
            FwNetworkServiceGroup fwNetServiceGroup = (FwNetworkServiceGroup)elem;
            idWasher.resetTopLevelObjectIDs(fwNetServiceGroup, domain);
            manager.addFwNetworkServiceGroupObject(fwNetServiceGroup,new GUID(domain.getId()), transactionId);
        }
    }
}
