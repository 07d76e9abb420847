package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.handler.AbstractDeployPackageHandler;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ConfigManagerCache;
import com.ralrora.scm.server.db.util.DBMaintenance;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.db.util.JDBCDriver;
import com.ralrora.scm.server.db.util.MSSQLDriver;
import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.liveupdate.ContentsCleaner;
import com.ralrora.scm.server.logreader.av.PatternTableHandler;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.task.PrePopulateDynaCat;
import com.ralrora.scm.server.upgrade.ui.Main;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.CloudHubCollectorUtil;
import com.ralrora.scm.server.util.DeployPackageHandler;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.SemLaunchService;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerApiPackageUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.acl.SEPMACLManager;
import com.ralrora.scm.server.util.brokenlink.PolicyAndClientGroupBrokenLinkFixer;
import com.ralrora.scm.server.util.logging.ServerAdminLogRecord;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.server.util.platform.WindowsPolicyUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.SchemaVersion;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

public class Upgrade
{
    /**
     * This is null when the catalina.home system property is not set.
     */
    private static String serverHome = System.getProperty("catalina.home");

    /**
     * This defaults to 3 when neither the UI nor conf.properties gives a size. It is static, so a
     * previous call's value carries over.
     */
    private static Integer companySize = 3;

    private String serverId = null;

    private String dbServerVendor = null;

    private String databaseName = null;

    private static MessageResourcesFile res =
        new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

    /**
     * The pool is cleared in the inner finally, whatever way the upgrade ends.
     */
    private final List<ServerPolicyLogRecord> logRequestPool = new LinkedList<ServerPolicyLogRecord>();

    private ConfigManager manager = null;
    private final UpgradeConfiguration configData;

    private int serviceInstallState = SemServiceManager.ServiceState.NORMAL_EXIT.getValue();

    /**
     * This is static, so its last value is kept across calls. It starts as an empty result so that
     * finishAllSteps can always read a status.
     */
    private static WindowsPolicyReviewResult windowsPolicyReviewResult = new WindowsPolicyReviewResult();

    /**
     * Helper class to hold site client maintenance related settings.
     */
    private static class SiteClientMaintenance
    {
        private String localSiteID = null;
        private boolean autoDeleteIdleClient = true;
        public String getLocalSiteID() {
            return localSiteID;
        }
        public void setLocalSiteID(String localSitrID) {
            this.localSiteID = localSitrID;
        }
        public void setAutoDeleteIdleClient(boolean autoDeleteIdleClient) {
            this.autoDeleteIdleClient = autoDeleteIdleClient;
        }
    }

    /**
     * This runs the whole server upgrade. It stops the service, prepares data, steps the schema
     * version chain, updates files, services and ACLs, and finally starts the service.
     * Transactions are committed at each stage, so a failure does not undo earlier stages.
     */
    public void doUpgrade() throws Exception
    {
        Long actionStartTime = System.currentTimeMillis();
        try
        {
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process started @ : " + String.valueOf(System.currentTimeMillis() - actionStartTime.longValue()));
            System.out.println("Upgrade> doUpgrade>> Initializing upgrade steps...");
            //Starting to run the Upgrade step.
            UpgradeStep.INITIALIZE.begin();
            System.out.println("Upgrade> doUpgrade>> Initializing upgrade steps done!");

            // A pending SQL Express migration is restored before the file and connectivity checks.
            // Trusting the server certificate is then switched off for the ODBC and ROOT xml
            // updates later on.
            if (SQLExpressDbHelper.isInMigrationProcess())
            {
                SQLExpressDbHelper.migrationRestore(configData);
                configData.setTrustServerCert(false);
            }

            //UI - check the files before upgrading.
            if (checkFilesCountBeforeUpgrading()==false)
            {
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }
            if (this.preDoUpgradeChecker(false) == false)
            {
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Stopping SemSrv...");
            // The transaction-id requirement is switched on before the service stops, so the
            // config calls below must pass a transaction id. It is switched off only around the
            // broken-link fixer and before the live update run.
            MetadataManager.getMetadataManager().setRequireTransactionId(true);
            SemServiceManager.stopSemSrv();
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Stopping SemSrv done!");

            Properties dbProp = new Properties();
            ServerLogger.debugThreadFinest("Upgrade> doUpgrade>> Initializing datasource (test db connection 'false')...");
            // The connection test is off here and a failure is tolerated. dbProp is only read for
            // the vendor check and a provisional dbport, which is reassigned after the second
            // initialization.
            if (!DatabaseUtilities.initDataSource(serverHome, dbProp, false, true, false))
            {
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Datasource initialization could not be completed. This is not an error, will reattempt later. Continuing with the rest of upgrade flow...");
            }
            ServerLogger.debugThreadFinest("Upgrade> doUpgrade>> Initializing datasource (test db connection 'false') done!");
            Properties serverProp = new Properties();
            try
            {
                serverProp = ScmPropertiesUtil.loadConfProp();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // A company size chosen in the UI takes precedence over scm.companysize in
            // conf.properties. A non-numeric value there throws NumberFormatException and fails
            // the upgrade.
            if (Main.isHasGotCompanySize())
                setCompanySize(Main.getCompanySize());
            else
            {
                String confSize = serverProp.getProperty("scm.companysize");
                if (confSize != null)
                    setCompanySize(Integer.parseInt(confSize));
            }

            String databaseServerVendor = dbProp.getProperty("dbServerVendor");
            String dbport = dbProp.getProperty("dbport");

            // The ROOT xml files are backed up before any change is made. The outer finally
            // deletes the backups on every exit.
            ServerXml.backupServerROOTXmlFiles(serverHome);
            boolean isEmbeddedDb = false;
            // An embedded-database installation stops here. Because of that, the later "Embedded"
            // vendor branches never run while this check stays in place.
            if (!StringUtilities.isEmpty(databaseServerVendor) && databaseServerVendor.equalsIgnoreCase("Embedded"))
            {
                // Embedded DB upgrade is not supported any more
                throw new Exception("Embedded DB is not supported anymore!");
            }

            serverId = serverProp.getProperty("scm.server.id");
            // Without a server id, the method returns normally and throws nothing, so callers see
            // no error. The outer finally still runs.
            if (serverId == null || serverId.length() == 0)
            {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> Server ID is (i.e. value for scm.server.id) not found in conf.properties. Exiting from upgrade process.");
                return;
            }
            Properties dbProperties = new Properties();

            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'true')...");
            // The same silent return applies here. This second initialization tests the
            // connection, unlike the first, and its properties are the ones used from here on.
            if (!DatabaseUtilities.initDataSource(serverHome, dbProperties, true, true, false))
            {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> Datasource initialization failed. Cannot run the upgrade process. Exiting from the upgrade process.");
                return;
            }
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'true') done!");

            //UI - check the files, database connectivity, etc again before upgrading. Just in case.
            if (this.preDoUpgradeChecker(true) == false)
            {
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }
            String instanceName = dbProperties.getProperty("instanceName");
            String serverName = dbProperties.getProperty("serverName");
            // A named SQL Server instance is addressed as "server\instance".
            if (instanceName != null && instanceName.length() > 0)
                serverName = serverName + "\\" + instanceName;
            databaseName = dbProperties.getProperty("databaseName");
            dbport = dbProperties.getProperty("dbport");
            dbServerVendor = dbProperties.getProperty("dbServerVendor");
            String domainName = dbProperties.getProperty("domainName");
            Map<String, String> sqlDBInfoMap = null;
            // sqlDBInfoMap stays null for any vendor other than MSSQLServer and is passed on as
            // null to the recovery file and recovery data calls.
            boolean isDatabaseSQLServer = "MSSQLServer".equals(dbServerVendor);
            if (isDatabaseSQLServer)
            {
                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing SQL database information...");
                sqlDBInfoMap = Main.assembleSQLDBInfoMap(dbProperties);
                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing SQL database information done!");
            }
            String userName = dbProperties.getProperty("userName");
            String password = dbProperties.getProperty("password");
            setDbAuthenticationADDomainStatePropertyValue(serverProp, userName, password, domainName, sqlDBInfoMap, isDatabaseSQLServer);
            String jdbcURL = dbProperties.getProperty("url");
            // Without a UI choice, the size is capped by the size derived from the database. For
            // example, a configured size of 3 and a database size of 2 give 2. The SQL Server
            // cache is increased only on this path.
            if (Main.isHasGotCompanySize() == false)
            {
                int dbcompanysize = ServerUtil.getAgentCompanySize(null);
                setCompanySize(Math.min(companySize, dbcompanysize));
                // increase Database Cache Size
                if ("MSSQLServer".equals(dbServerVendor))
                {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Increasing SQL database cache size...");
                    ServerUtil.increaseSQLDBCache(Main.getFrame(), null, companySize);
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Increasing SQL database cache size done!");
                }
            }

            // The notification interval uses companySize after the cap above, so the cap has to
            // run first.
            int alertNotificationInterval = ServerUtil.getNotificationInterval(companySize);
            // Sync up the scm.securityalertnotifytask.notification.interval property in conf.properties
            serverProp.setProperty("scm.securityalertnotifytask.notification.interval", Integer.toString(alertNotificationInterval));

            // get a default SemLocalSettings object from template file
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Reading semlocalsettings_template.xml...");
            // The template is loaded from the classpath next to TemplateManager. validate()
            // rejects an invalid template before any config change is made.
            InputStream slsIS = TemplateManager.class.getResourceAsStream("semlocalsettings_template.xml");
            Template slsTmpl = TemplateManager.getTemplate(slsIS);
            IOUtilities.closeInputStream(slsIS);
            SemLocalSettings semLocalSettings = (SemLocalSettings)AbstractSchema.readXML(slsTmpl.getXML());
            semLocalSettings.validate();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Reading semlocalsettings_template.xml done!");

            // create SEM database ODBC
            boolean isWindowsAuth = false;
            if ("MSSQLServer".equals(dbServerVendor))
            {
                // The cast is valid only because this branch is limited to MSSQLServer.
                MSSQLDriver driver = (MSSQLDriver) JDBCDriver.getInstance(Upgrade.serverHome);
                isWindowsAuth = driver.isWindowsAuthentication();
            }
            String authenticationType = isWindowsAuth?"windows":"non-windows";
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Creating ODBC with " + authenticationType + " authentication...");
            // The reporting login name is the plain concatenation of the prefix, the database name
            // and the database user. For example, "sem5" and "sa" give "REPORTER_sem5sa". The same
            // formula is used again before grantReporterRights, and the two must stay identical.
            String reportUserName = "REPORTER_" + databaseName + userName;
            String serverPort = serverProp.getProperty("scm.server.port");
            // When scm.http.port is absent, the remote port defaults to 9090. This value is also
            // compared against the legacy web services port further on.
            String remotePort = serverProp.getProperty("scm.http.port", String.valueOf(9090));
            UpgradeDBUtil.createODBC(serverName, isWindowsAuth? domainName : "", reportUserName, password, databaseName, dbport, dbServerVendor, serverPort, remotePort, configData.isTrustServerCert());
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Creating ODBC with " + authenticationType + " authentication done!");

            if ("MSSQLServer".equalsIgnoreCase(dbServerVendor))
            {
                // The sql db owner privilege is granted only when both the admin user id and the
                // admin password were supplied. The domain name may be null.
                if (configData.getAdminUserID() != null && configData.getAdminPassword() != null)
                {
                    grantSemUserSqlDbOwnerPrivilege(configData.getAdminUserID(), configData.getAdminPassword(),
                        configData.getAdminDomainName(), jdbcURL, userName, password);
                }
                if (ScmProperties.isTruncateTxnLogEnabledOnUpgrade())
                {
                    DBMaintenance.truncateTxnLog(null);
                }
            }

            UpgradeStep.PREPARE_DATA.begin();
            manager = ConfigManager.getConfigManager();
            // Set Cache Threshold larger due to upgrade's requirements
            ConfigManagerCache.getInstance().setCacheThreshold(500);

            // create recovery temporary file.
            if (Main.getTempRecoveryFile() == null)
                Main.createRecoveryFile(manager, sqlDBInfoMap);

            // With a null previous id, this opens the first transaction of the upgrade.
            GUID transactionId = commitAndStartNewTransaction(manager, null);
            SemLocalSettings localSetting = null;

            localSetting = manager.getSemLocalSettings(transactionId);

            // siteId is parsed once here and reused for the audit records and the company size
            // lookup.
            GUID siteId = new GUID(localSetting.getSiteId());
            ScmProperties.setSiteId(localSetting.getSiteId());

            if ("Embedded".equalsIgnoreCase(dbServerVendor))
            {
                UpgradeDBUtil.updateEmbeddedStatementCount(transactionId);
            }

            boolean isUpgradedFromProductTypeSBE = false;
            try {
                SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
                String formatVersion = root.getFormatVersion();
                String dbVersion = localSetting.getOptDatabaseSchemaVersion();

                //Add the check for upgrade,The package version for upgrade code should be latest version
                if(SchemaVersion.UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported(localSetting, ConfigManager.getConfigManager().getServerVersion(false))==false){
                    throw new Exception("Preview build upgrade to release build, or preview build to preview build with different build numbers are not allowed!");
                }

                // If the stored schema version is missing, an "11.0" format version stands in for
                // it. This has to happen before the corruption check below, which needs a non-null
                // dbVersion.
                if (dbVersion == null &&
                    formatVersion != null &&
                    formatVersion.startsWith("11.0")) {
                    dbVersion = formatVersion;
                }
                if (dbVersion != null &&
                    Utility.compareVersion(dbVersion, "11.0.0.7") < 0 &&
                    Utility.compareVersion(dbVersion, formatVersion) < 0) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> The old dbVersion is corrupted. Changing it from " + dbVersion + " to " + formatVersion);
                    dbVersion = formatVersion;
                }
                // The real upgrade begins
                System.out.println("Upgrade> doUpgrade>> Config schema format is getting upgraded from " + dbVersion + " to 14.3.1.1100");

                // Keep record of the schema version before upgrade.
                String dbVersionBeforeUpgrade = dbVersion;
                if ("MSSQLServer".equalsIgnoreCase(dbServerVendor))
                {
                    setUnrestrictedMaxLogFileSize(databaseName, dbServerVendor);
                }

                // Opening the stream truncates conf.properties at once, so serverProp must already
                // hold the complete property set that was loaded earlier. Anything not in
                // serverProp is lost from the file.
                OutputStream os = new BufferedOutputStream(
                                      new FileOutputStream(serverHome + File.separator +
                                                           "etc" + File.separator +
                                                           "conf.properties"));
                serverProp.setProperty("scm.schema.version.pre-upgrade", formatVersion);
                serverProp.setProperty("scm.server.migrated", "true");
                try
                {
                    serverProp.store(os, null);
                    os.flush();
                }
                finally
                {
                    os.close();
                }
                // The transaction is committed and closed here because configSqlServerFilestream
                // takes no transaction id and runs outside the config transaction. A fresh
                // transaction is opened only afterwards.
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                transactionId = commitTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Enable SQL Server Filestream before database schema upgrade...");
                configSqlServerFilestream(dbVersionBeforeUpgrade);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Enable SQL Server Filestream before database schema upgrade done");
                transactionId = commitAndStartNewTransaction(manager, transactionId);

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading database schema... [formatVersion = " + formatVersion + ", dbVersion = " + dbVersion + "]");
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADING_DATABASE_SCHEMA);
                upgradeDatabaseSchema(formatVersion, dbVersion, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading database schema done!");
                transactionId = commitAndStartNewTransaction(manager, transactionId);

                DatabaseUtilities.validateUSNsp(transactionId);
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                setSemLocalSettingsId(transactionId);
                // The following, actually not related, upgrade is to make sure the db has the correct SemLocalSettings ID.
                if (!localSetting.getId().equals("5C407C0E0A32080101A5AF9FFD77D613"))
                {
                    localSetting.setId("5C407C0E0A32080101A5AF9FFD77D613");
                    manager.updateTopLevelObject(localSetting, null, transactionId, "Overwrite");
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> SemLocalSettings Id has been corrected.");
                }
                upgradeSemConfigRootObject(manager, transactionId);

                String localSiteID = localSetting.getSiteId();
                // Site schedule maintenance
                SiteClientMaintenance siteClientMaintenance = new SiteClientMaintenance();
                siteClientMaintenance.setLocalSiteID(localSiteID);

                HashMap<String, Integer> settings = new HashMap<String, Integer>();
                getSiteClientMaintenanceSetting(manager, transactionId, settings, siteClientMaintenance);

                transactionId = commitTransaction(manager, transactionId);

                // The supported-version check runs after upgradeDatabaseSchema and the
                // local-settings fixes, but before any version step. An unsupported version throws
                // here and leaves those earlier committed changes in place.
                if (!SchemaVersion.UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported(dbVersion))
                    throw new Exception("The version " + dbVersion + " is too old to be supported!");

                // Each step below runs only while dbVersion equals that step's source version,
                // then sets dbVersion to the next step's source version, so one pass walks every
                // later step in order. For example, a database at "14.2.2.2000" skips everything
                // up to the Sahyadri step, then runs that step and the six after it, ending at
                // "14.3.1.1100". A null dbVersion enters every step. A new step must go after the
                // last one and its source version must equal the version the previous step
                // assigns, or the chain stops there.
                if (dbVersion == null || ("12.1.6.11".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Porsche MP10 to Lamborghini Customer Preview ...");
                    UpgradeStep.UPGRADE_FROM_PORSCHEMP10_TO_LAMBORGHINI_CUSTOMER_PREVIEW.begin();
                    SchemaPorscheMP10ToLamborghiniCustomerPreview schemaPorscheMP10ToLamborghini =
                        new SchemaPorscheMP10ToLamborghiniCustomerPreview(localSetting, root);
                    schemaPorscheMP10ToLamborghini.setVersionBeforeUpgrate(dbVersionBeforeUpgrade);
                    schemaPorscheMP10ToLamborghini.execute();
                    dbVersion = "12.2.0.0";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Porsche MP10 to Lamborghini Customer Preview done!");
                }

                if (dbVersion == null || ("12.2.0.0".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni Customer preview to Beta...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_CUSTOMER_PREVIEW_TO_LAMBORGHINI_BETA.begin();
                    SchemaLamborghiniCustomerPreviewToLamborghiniBeta schemaLamborghiniCustomerPreviewToLamborghini =
                        new SchemaLamborghiniCustomerPreviewToLamborghiniBeta(localSetting, root);
                    schemaLamborghiniCustomerPreviewToLamborghini.execute();
                    dbVersion = "14.0.0.0";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni Customer Preview to Beta done!");
                }

                if (dbVersion == null || ("14.0.0.0".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghini Beta to RC...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_BETA_TO_LAMBORGHINI_RC.begin();
                    SchemaLamborghiniBetaToLamborghiniRC schemaLamborghiniBetaToLamborghiniRC = new SchemaLamborghiniBetaToLamborghiniRC(localSetting, root);
                    schemaLamborghiniBetaToLamborghiniRC.execute();
                    dbVersion = "14.0.0.1";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni Beata to RC done!");
                }

                if (dbVersion == null || ("14.0.0.1".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghini RC to RC2(RTM)...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RC_TO_LAMBORGHINI_RC2.begin();
                    SchemaLamborghiniRCToLamborghiniRC2 schemaLamborghiniRCToLamborghiniRC2 = new SchemaLamborghiniRCToLamborghiniRC2(localSetting, root);
                    schemaLamborghiniRCToLamborghiniRC2.execute();
                    dbVersion = "14.0.0.2";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni RC to RC2(RTM) done!");
                }

                if (dbVersion == null || ("14.0.0.2".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghini RTM to MP1...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RC2_TO_LAMBORGHINI_MP1.begin();
                    SchemaLamborghiniRC2ToLamborghiniMP1 schemaLamborghiniRC2ToLamborghiniMP1 = new SchemaLamborghiniRC2ToLamborghiniMP1(localSetting, root);
                    schemaLamborghiniRC2ToLamborghiniMP1.execute();
                    dbVersion = "14.0.0.3";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni RTM to MP1 done!");
                }

                if (dbVersion == null || ("14.0.0.3".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghini MP1 to MP1 hot fix...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_MP1_TO_LAMBORGHINI_MP1_BOSCH_HOT_FIX.begin();
                    SchemaLamborghiniMP1ToLamborghiniMP1HotFix schemaLamborghiniMP1ToLamborghiniMP1HotFix = new SchemaLamborghiniMP1ToLamborghiniMP1HotFix(localSetting, root);
                    schemaLamborghiniMP1ToLamborghiniMP1HotFix.execute();
                    dbVersion = "14.0.0.4";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni MP1 to MP1 hot fix done!");
                }

                if (dbVersion == null || ("14.0.0.4".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghini MP1 hot fix to Lamborghini MP2...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_MP1_BOSCH_HOT_FIX_TO_LAMBORGHINI_MP2.begin();
                    SchemaLamborghiniMP1HotFixToLamborghiniMP2 schemaLamborghiniMP1HotFixToLamborghiniMP2 = new SchemaLamborghiniMP1HotFixToLamborghiniMP2(localSetting, root);
                    schemaLamborghiniMP1HotFixToLamborghiniMP2.execute();
                    dbVersion = "14.0.0.5";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from from Lamborghini MP1 hot fix to Lamborghini MP2 done!");
                }

                if (dbVersion == null || ("14.0.0.5".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghini MP2 to RU1...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_MP2_TO_LAMBORGHINI_RU1.begin();
                    SchemaLamborghiniMP2ToLamborghiniRU1 schemaLamborghiniMP2ToLamborghiniRU1 = new SchemaLamborghiniMP2ToLamborghiniRU1(localSetting, root);
                    schemaLamborghiniMP2ToLamborghiniRU1.setVersionBeforeUpgrade(dbVersionBeforeUpgrade);
                    schemaLamborghiniMP2ToLamborghiniRU1.execute();
                    dbVersion = "14.0.1.0";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni MP2 to RU1 done!");
                }

                if (dbVersion == null || ("14.0.1.0".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghini RU1 Beta to RU1 RC...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RU1Beta_TO_LAMBORGHINI_RU1RC.begin();
                    SchemaLamborghiniRU1BetaToLamborghiniRU1RC schemaLamborghiniRU1BetaToLamborghiniRU1RC = new SchemaLamborghiniRU1BetaToLamborghiniRU1RC(localSetting, root);
                    schemaLamborghiniRU1BetaToLamborghiniRU1RC.execute();
                    dbVersion = "14.0.1.1";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni RU1 Beta to RU1 RC done!");
                }

                if (dbVersion == null || ("14.0.1.1".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghini RU1 RC to RU1 MP1...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RU1RC_TO_LAMBORGHINI_RU1MP1.begin();
                    SchemaLamborghiniRU1RCToLamborghiniRU1MP1 schemaLamborghiniRU1RCToLamborghiniRU1MP1 = new SchemaLamborghiniRU1RCToLamborghiniRU1MP1(localSetting, root);
                    schemaLamborghiniRU1RCToLamborghiniRU1MP1.execute();
                    dbVersion = "14.0.1.2";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni RU1 RC to RU1 MP1 done!");
                }

                if (dbVersion == null || ("14.0.1.2".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghini RU1 MP1 to RU1 MP2...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RU1MP1_TO_LAMBORGHINI_RU1MP2.begin();
                    SchemaLamborghiniRU1MP1ToLamborghiniRU1MP2 schemaLamborghiniRU1MP1ToLamborghiniRU1MP2 = new SchemaLamborghiniRU1MP1ToLamborghiniRU1MP2(localSetting, root);
                    schemaLamborghiniRU1MP1ToLamborghiniRU1MP2.execute();
                    dbVersion = "14.0.1.3";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni RU1 MP1 to RU1 MP2 done!");
                }

                if (dbVersion == null || ("14.0.1.3".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghini RU1 MP2 to 14.2...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RU1MP2_TO_RAINIER.begin();
                    SchemaLamborghiniRU1MP2ToRainier schemaLamborghiniRU1MP2ToRainier = new SchemaLamborghiniRU1MP2ToRainier(localSetting, root);
                    schemaLamborghiniRU1MP2ToRainier.execute();
                    dbVersion = "14.2.0.0";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Lamborghni RU1 MP2 to 14.2 done!");
                }

                if (dbVersion == null || ("14.2.0.0".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Rainier to Rainier MP1...");
                    UpgradeStep.UPGRADE_FROM_RAINIER_TO_RAINIER_MP1.begin();
                    SchemaRainierToRainierMP1 schemaRainierToRainierMP1 = new SchemaRainierToRainierMP1(localSetting, root);
                    schemaRainierToRainierMP1.execute();
                    dbVersion = "14.2.0.2";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Rainier to Rainier MP1 done!");
                }

                if (dbVersion == null || ("14.2.0.2".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Rainier MP1 to Evergreen...");
                    UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RAINIER_MP1_TO_Evergreen.begin();
                    SchemaRainierMP1ToEvergreen schemaRainierMP1ToEvergreen = new SchemaRainierMP1ToEvergreen(localSetting, root);
                    schemaRainierMP1ToEvergreen.execute();
                    dbVersion = "14.2.1.1000";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Rainier to Evergreen done!");
                }

                if (dbVersion == null || ("14.2.1.1000".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Evergreen to Evergreen MP1...");
                    UpgradeStep.UPGRADE_FROM_EVERGREEN_TO_EVERGREEN_MP1.begin();
                    SchemaEvergreenToEvergreenMP1 schemaEvergreenToEvergreenMP1 = new SchemaEvergreenToEvergreenMP1(localSetting, root);
                    schemaEvergreenToEvergreenMP1.execute();
                    dbVersion = "14.2.1.1100";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Evergreen to Evergreen MP1 done!");
                }

                if (dbVersion == null || ("14.2.1.1100".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Evergreen MP1 to Sahyadri...");
                    UpgradeStep.UPGRADE_FROM_EVERGREEN_MP1_TO_SAHYADRI.begin();
                    SchemaEvergreenMP1ToSahyadri schemaEvergreenMP1ToSahyadri = new SchemaEvergreenMP1ToSahyadri(localSetting, root);
                    schemaEvergreenMP1ToSahyadri.execute();
                    dbVersion = "14.2.2.2000";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Evergreen MP1 to Sahyadri done!");
                }

                if (dbVersion == null || ("14.2.2.2000".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Sahyadri to Sahyadri MP1...");
                    UpgradeStep.UPGRADE_FROM_SAHYADRI_TO_SAHYADRI_MP1.begin();
                    SchemaSahyadriToSahyadriMP1 schemaSahyadriToSahyadriMP1 = new SchemaSahyadriToSahyadriMP1(localSetting, root);
                    schemaSahyadriToSahyadriMP1.execute();
                    dbVersion = "14.2.2.2100";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Sahyadri to Sahyadri MP1 done!");
                }

                if (dbVersion == null || ("14.2.2.2100".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Sahyadri MP1 to Olympus...");
                    UpgradeStep.UPGRADE_FROM_SAHYADRI_MP1_TO_OLYMPUS.begin();
                    SchemaSahyadriMP1ToOlympus schemaSahyadriMP1ToOlympus = new SchemaSahyadriMP1ToOlympus(localSetting, root);
                    schemaSahyadriMP1ToOlympus.execute();
                    dbVersion = "14.3.0.0000";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Sahyadri MP1 to Olympus done!");
                }

                if (dbVersion == null || ("14.3.0.0000".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Olympus to Olympus MP1...");
                    UpgradeStep.UPGRADE_FROM_OLYMPUS_TO_OLYMPUS_MP1.begin();
                    SchemaOlympusToOlympusMP1 schemaOlympusToOlympusMP1 = new SchemaOlympusToOlympusMP1(localSetting, root);
                    schemaOlympusToOlympusMP1.execute();
                    // The display level is saved to conf.properties right away, inside the Olympus
                    // step, so it is kept only when upgrading across that step.
                    serverProp.setProperty("scm.console.serverversion.displaylevel", Integer.toString(2));
                    ScmPropertiesUtil.saveConfProp(serverProp);
                    dbVersion = "14.3.0.0100";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Olympus to Olympus MP1 done!");
                }

                if (dbVersion == null || ("14.3.0.0100".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Olympus MP1 to 14.3 RU1...");
                    UpgradeStep.UPGRADE_FROM_OLYMPUS_TO_143_RU1.begin();
                    SchemaOlympusTo143RU1 schema143RU1 = new SchemaOlympusTo143RU1(localSetting, root);
                    schema143RU1.execute();
                    dbVersion = "14.3.1.1000";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from Olympus to 14.3 RU1 done!");
                }

                if (dbVersion == null || ("14.3.1.1000".equals(dbVersion) && !"14.3.1.1100".equals(dbVersion)))
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from 14.3 RU1 to 14.3 RU1 MP1...");
                    UpgradeStep.UPGRADE_FROM_143_RU1_TO_143_RU1_MP1.begin();
                    Schema143RU1To143RU1MP1 schema143RU1MP1 = new Schema143RU1To143RU1MP1(localSetting, root);
                    schema143RU1MP1.execute();
                    dbVersion = "14.3.1.1100";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from 14.3 RU1 to 14.3 RU1 MP1 done!");
                }


                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Cleaning up older security contents...");
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                ContentsCleaner.cleanupOlderSecurityFixContents(transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Cleaning up older security contents...done!");

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating and re-registering LiveUpdate entries...");
                transactionId = updateAndReregisterLiveUpdateEntries(transactionId, dbVersionBeforeUpgrade, manager);
                transactionId = commitTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating and re-registering LiveUpdate entries done!");

                doContentStoreOptimization(dbVersionBeforeUpgrade);

                // The OS type map update applies only when the pre-upgrade version starts with
                // "12.1".
                if(dbVersionBeforeUpgrade.startsWith("12.1")){
                    //Need to update the OS Type map in GUP and HI policies in the server coming from 12.1
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating the OS Type map in GUP/HI policy coming from 12.1...");
                    transactionId = updateOSTypeforSEP12(transactionId, manager);
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Completed the update for OS Type map in GUP/HI policy.");
                }

                String upgradedProductType = LicenseUtils.getProductType();
                System.setProperty("Spc.Product.Type", upgradedProductType);
                boolean isSBEtoEE = isUpgradedFromProductTypeSBE && upgradedProductType.equals("SEPE");
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> isSBEtoEE upgrade ? " + isSBEtoEE );

                //Cross-gradation SEPS->SEPE: populate dynamic categories into the database.
                if(dbVersion==null || (isSBEtoEE && "12.1.0.1".equals(dbVersion) && "14.3.1.1100".equals(dbVersion))){
                    Statement stmt = null;
                    try{
                        transactionId = commitAndStartNewTransaction(manager, transactionId);
                        Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
                        stmt = conn.createStatement();
                        PrePopulateDynaCat.insertDynacatInDB(conn);
                        transactionId = commitTransaction(manager, transactionId);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    finally
                    {
                        DatabaseUtilities.closeStatement(stmt);
                    }
                }

                transactionId = commitAndStartNewTransaction(manager, transactionId);

           // add Host Health category to EDR lu configuration and SBE
           ScmLicense license = new ScmLicense(ProductProperties.getProductType());
           boolean isUpgradeFromPreFerrariServer = false;
           if(Utility.compareVersion(dbVersionBeforeUpgrade, "12.1.5.0") < 0)
               isUpgradeFromPreFerrariServer = true;

            transactionId = commitAndStartNewTransaction(manager, transactionId);
            if(isSBEtoEE || (isUpgradeFromPreFerrariServer && upgradedProductType.equals("SEPE")))
              UpgradeUtil.addHICategoryInLuConfig(localSetting, manager, transactionId, license);

           //Upgrade UNIX OS settings
            transactionId = commitAndStartNewTransaction(manager, transactionId);
           SchemaLinuxUpgrade schemaLinuxUpgrade = new SchemaLinuxUpgrade(root, manager, transactionId);
           schemaLinuxUpgrade.upgrade();

            transactionId = commitAndStartNewTransaction(manager, transactionId);
            //Fix broken links of software packages
            UpgradeUtil.fixSoftwarePackageBrokenLinks(transactionId);

            transactionId = commitTransaction(manager, transactionId);

           transactionId = commitAndStartNewTransaction(manager, transactionId);
           UpgradeUtil.fixSEP11ACRule(transactionId);

           transactionId = commitTransaction(manager, transactionId);

           transactionId = commitAndStartNewTransaction(manager, transactionId);
           UpgradeUtil.upgradeADCPolicies(transactionId);
           transactionId = commitTransaction(manager, transactionId);

           transactionId = commitAndStartNewTransaction(manager, transactionId);
           PatternTableHandler phandler = new PatternTableHandler(transactionId);
           phandler.correctPatternType();
           transactionId = commitTransaction(manager, transactionId);

           // Add the quarantine firewall policy to the pool
           if( isSBEtoEE && upgradedProductType.equals("SEPE") && "14.3.1.1100".equals(dbVersionBeforeUpgrade))
           {
               transactionId = commitAndStartNewTransaction(manager, transactionId);
               UpgradeUtil.addQuarantineFwPolicyToPool(manager, transactionId, root);
               transactionId = commitTransaction(manager, transactionId);
           }

           // When the schema was already at the target version, only upgradeServer runs and the UI
           // reports that no upgrade was needed. Otherwise the UI reports the upgrade.
           if (("14.3.1.1100".equals(dbVersionBeforeUpgrade))
              && !isSBEtoEE)
           {
               ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from CD1 to CD2...");
               UpgradeStep.UPGRADE_CD1_OVER_CD2.begin();

               transactionId = commitAndStartNewTransaction(manager, transactionId);
               upgradeServer(manager, siteId, transactionId);
               transactionId = commitTransaction(manager, transactionId);

               // set UI message.
               UpgradeTask.addNewLineStatMessage(UpgradeTask.NO_UPGRADE);
               ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from CD1 to CD2 done!");
           } else {
              // set UI message.
              UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRATEDTO);
              ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Database schema has been upgraded to the latest version.");
           }

           transactionId = commitAndStartNewTransaction(manager, transactionId);
           ContentsCleaner.cleanupObsoletedSecurityContents(transactionId);
           transactionId = commitAndStartNewTransaction(manager, transactionId);

           ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Database schema related changes are done!");

           // Update server configuration settings
           ServerConfigurationRemediator scr =
               new ServerConfigurationRemediator(manager, localSetting, root, dbport, configData, transactionId, dbVersionBeforeUpgrade);
            scr.upgrade();
            // The two knowledge-base flags are read from the remediator only after upgrade(),
            // which sets them.
            setbShowByPassProxyKB(scr.isbShowByPassProxyKB());
            setbshowSslKb(scr.isbShowSSLKB());

            transactionId = commitAndStartNewTransaction(manager, transactionId);
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Successfully modified SEPM server configuration settings.");
            // Refresh the cached requestToken map
            SemLaunchService.getInstance().refreshRequestTokenMap();
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Refreshed SemLaunchService's request token map.");

            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Importing client packages...");
            UpgradeTask.addNewLineStatMessage(UpgradeTask.IMPORTING_PACKAGES);
            UpgradeStep.IMPORT_PACKAGES.begin();
            //Insert client package into database
            List<String> newpackagenamesList = addAgentPackage(manager, localSetting, transactionId, true);
            //For package deployment registry entries, log the info to audit log
            String msg = res.getString("Upgrade.PackageDownloaded");
            String adminName = getSemAdminName(transactionId);
            // One audit record is written per newly imported package name, all with event id 12300
            // and the same admin name. An empty list writes none.
            for(int i=0; i < newpackagenamesList.size(); i++)
            {
                Object[] obj = new Object[] {newpackagenamesList.get(i)};
                String msg1 = MessageFormat.format(msg, obj);
                ServerAdminLogRecord adminRecord =
                    new ServerAdminLogRecord(null, siteId.toString(), serverId, adminName, 12300);
                adminRecord.setEventDesc(msg1);
                ServerLogger.log(adminRecord);
            }

            transactionId = commitAndStartNewTransaction(manager, transactionId);

            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Importing client packages done!");

            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading templates...");
            UpgradeStep.UPGRADE_TEMPLATES.begin();
            // add new template
            addNewTemplates(manager, localSetting, transactionId);
            transactionId = commitAndStartNewTransaction(manager, transactionId);
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading templates done!");

            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Sync LiveUpdate catalog started... DB Version Before Upgrade = " + dbVersionBeforeUpgrade);
            UpgradeTask.addNewLineStatMessage(UpgradeTask.STARTING_SYNC_CATALOG);
            UpgradeStep.SYNC_LU_CATALOG.begin();
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Sync LiveUpdate catalog started done!");
            int dbCompanySize = UpgradeUtil.getCompanySize(siteId, serverId, transactionId);
            // A database company size of 3 is written to the console batch file as 2. Other sizes
            // pass through unchanged.
            if (dbCompanySize == 3)
                dbCompanySize = 2;
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating sesm.bat file... dbCompanySize = "+ dbCompanySize);
            ServerUtil.updateConsoleBatchFile(dbCompanySize);
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating sesm.bat file done!");
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating setEnv.bat file...");
            transactionId = commitTransaction(manager, transactionId);
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating setEnv.bat file done!");
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Deleting webUI cache files...");
            UpgradeUtil.deleteWebUICache();
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Deleting webUI cache files...Done");
            String productType = LicenseUtils.getProductType(root,true);
            // Packages are auto-deployed only for product type SEPSB, and not for a cross-grade
            // that involves no upgrade.
            if("SEPSB".equalsIgnoreCase(productType) && !UpgradeUtil.isCrossGradeWithNoUpgrade(root,localSetting)){
                UpgradeStep.SBE_DEPLOY_PACKAGES.begin();
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                AbstractDeployPackageHandler packageHandler = new DeployPackageHandler(transactionId);
                packageHandler.deployLatestPackages();
                transactionId = commitTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgraded to Small Business Edition. Auto deploying packages completed.");
            }

            transactionId = commitAndStartNewTransaction(manager, transactionId);
            //Publish the packages
            UpgradeUtil.publishUpgradedPackages(root, localSetting, transactionId, serverHome);
            // create manager config recovery file.
            RecoveryData.composeRecoveryDataFile(manager, serverId, dbport, dbServerVendor, sqlDBInfoMap, transactionId);
            Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
            // save sem configuration info to text file
            saveSEPMConfigurationInfoIntoTextFile(conn, serverProp, transactionId);

            // Refresh the in-memory localsettings
            transactionId = commitAndStartNewTransaction(manager, transactionId);
            manager.refreshSemLocalSettings(transactionId);
            transactionId = commitTransaction(manager, transactionId);
            // The broken-link fixer runs only when the schema actually changed, and with the
            // transaction-id requirement switched off. Any Throwable it raises is logged and does
            // not fail the upgrade. The previous flag value is always restored.
            if("14.3.1.1100".equals(dbVersionBeforeUpgrade) == false)
            {
                boolean currentTxStatus = MetadataManager.getMetadataManager().isRequireTransactionId();
                try
                {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> PolicyAndClient broken link fix execution started...");
                    MetadataManager.getMetadataManager().setRequireTransactionId(false);
                    PolicyAndClientGroupBrokenLinkFixer brokenLinkFixer =
                        new PolicyAndClientGroupBrokenLinkFixer(serverHome,
                                                                "work",
                                                                "PolicyAndClientGroupBrokenLinkFixer.log",
                                                                "PolicyAndClientGroupBrokenLinkFixerReport.txt");
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> PolicyAndClient broken link fix execution done! brokenLinkFixer: " +  brokenLinkFixer);
                }
                catch(Throwable th)
                {
                    ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> PolicyAndClient broken link fix execution failed.  \n For more deatils, check PolicyAndClientGroupBrokenLinkFixer.log' and 'PolicyAndClientGroupBrokenLinkFixerReport.txt' under <SEPM/tomcat/logs> folder.\n To fix this issue, manually run the tool from <SEPM/Tools folder>. \n Exception: " + th.getMessage());
                    th.printStackTrace();
                }
                finally
                {
                    MetadataManager.getMetadataManager().setRequireTransactionId(currentTxStatus);
                }
            }

            //Truncate the transaction log file of database
            if (ScmProperties.isTruncateTxnLogEnabledOnUpgrade())
                DBMaintenance.truncateTxnLog(null);

            // Rebuild the indexes only if the schema was upgraded.
            ServerLogger.debugThread(Level.WARNING,"Upgrade> doUpgrade>> CurrentSchema: 14.3.1.1100, dbVersionBeforeUpgrade: "+ dbVersionBeforeUpgrade);
            // Indexes are rebuilt only when the schema was upgraded. Progress is reported as
            // integer percent. For example, with 8 tables, 3 finished gives 37. A total of 0 or
            // less disables progress updates, and finished() always reports 100.
            if(!"14.3.1.1100".equals(dbVersionBeforeUpgrade)) {
                     DBMaintenance.getInstance().rebuildIndexes(new DBMaintenance.RebuildIndexProgressListener() {
                     private int totalTables = 0;
                     private int currentFinished = 0;
                     private final String baseMessage = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.RebuildIndex");

                     @Override
                     public void finished() {
                         String finishedMessage = MessageFormat.format(baseMessage, "100");
                         UpgradeTask.addStatMessage("<EDITLINE>" + finishedMessage + "..." + UpgradeTask.DONE);
                     }

                     @Override
                     public void start(int totalProgressItem) {
                         totalTables = totalProgressItem;
                         UpgradeTask.addNewLineStatMessage("");
                     }

                     @Override
                     public void progress() {
                         if (totalTables <= 0) {
                             return;
                         }
                         currentFinished++;
                         int progressNum = (currentFinished * 100) / totalTables;
                         String formatedMessage =
                                 MessageFormat.format(baseMessage, progressNum);
                         UpgradeTask.addStatMessage("<EDITLINE>" + formatedMessage);
                     }

                 });
             }
             else
             {
                 ServerLogger.debugThread(Level.INFO,"Upgrade> doUpgrade>>" +
                         "Skip index rebuilding ..>> As DB schema is already on installation version, Schema upgrade was skipped hence" +
                         " this time there is no need for index rebuilding .");
             }

             //Clean Up legacy backup files
             RecoveryData.cleanLegacyBackupFiles(serverHome);
             // Clean up recovery temporary file.
             if (Main.getTempRecoveryFile()!= null)
                 RecoveryData.deleteRecoveryFile(Main.getTempRecoveryFile());

             UpgradeStep.PREPARE_FINISH.begin();

             // Update the ROOT xml file
             ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating ROOT xml...");
             // The socket timeout in ROOT xml is updated only while the long query timeout is
             // still at its default of 600. A customized timeout leaves the socket timeout
             // unchanged.
             int currentLongQueryTimeout = ScmPropertiesUtil.getInt(ScmPropertiesUtil.loadConfProp(), "scm.db.query.long.timeout", 600);
             boolean updateSocketTimeout = currentLongQueryTimeout==600;
             ServerXml.updateROOTXml(serverHome, "Embedded".equals(dbServerVendor), updateSocketTimeout, configData.isTrustServerCert());
             ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating ROOT xml done!");

             ServerUtil.updateJDBCPropertiesFile(Upgrade.serverHome, dbServerVendor);

        //Remove the connector of the legacy web services port from server.xml
        String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
        String spcPort = ScmProperties.getWebServicesPort();
        // The legacy web services connector is removed only when its port differs from both the
        // server port and the remote port, so a shared port keeps its connector.
        if( spcPort != null &&
            !spcPort.equals(serverPort) &&
            !spcPort.equals(remotePort) &&
            ServerXml.removeConnector(tomcatServerXmlFilePath, spcPort))
            ServerLogger.debugThreadInfo(spcPort + " connector removed from server xml ");

        // dbport has to be numeric here. A null or non-numeric value throws NumberFormatException
        // and fails the upgrade after the config changes were committed.
        updateWebConsolePort(Integer.valueOf(dbport));
        updateRmmWebServicesPort(Integer.valueOf(dbport));

        // Update all the server.xml files with APR setting (if it was present earlier
        // in server.xml before upgrade)
        if(ServerXml.updateAllTomcatServerXmlFilesForAPRWithSslSetting(serverHome))
            ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Updating server.xml for APR done.");

        // The path is read again after the APR update, before the TLS and IPv6 updates use it.
        tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
        //Update tomcat server.xml files for TLS upgrade
        if(ServerXml.updateServerXmlForTLSUpgrade(tomcatServerXmlFilePath))
        {
            ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Updated server.xml for appropriate TLS versions");
        }

        String tomcatServerAPIXmlFilePath = ServerXml.getServerXmlPathForSemApiSrvService(serverHome);
        if(ServerXml.updateServerXmlForTLSUpgrade(tomcatServerAPIXmlFilePath))
        {
            ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Updated Sepm API server.xml for appropriate TLS versions.");
        }

        //IPv6 Support - Update IPv6 specific connectors
        ServerLogger.debugThreadInfo("Update server.xml for IPv6 support.");
        if(!ServerXml.updateServerXmlForIpv6Support(tomcatServerXmlFilePath))
        {
            ServerLogger.debugThreadInfo("Updated server.xml for IPv6 support failed.");
        }

        ServerLogger.debugThreadInfo("Update sepm api server.xml for IPv6 support.");
        if(!ServerXml.updateServerXmlForIpv6Support(tomcatServerAPIXmlFilePath))
        {
            ServerLogger.debugThreadInfo("Updated sepm api server.xml for IPv6 support failed.");
        }

        //Updating Tomcat Server.xml of Api service
        ServerLogger.debugThreadInfo("Update sepm api server.xml for Tomcat upgrade.");
        if(!ServerXml.updateServerXmlForTomcatUpgrade(tomcatServerAPIXmlFilePath))
        {
            ServerLogger.debugThreadInfo("Updated sepm api server.xml for Tomcat upgrade failed.");
        }

        //Update Java net.properties
        ServerLogger.debugThreadInfo("Update Java net.properties.");
        ServerUtil.updateJavaNetProperties(serverHome);

        // The values below are read through ScmProperties and written back, so conf.properties
        // ends up holding each setting explicitly, whether it was set before or defaulted.
        ScmPropertiesUtil.updateElementInPropFile("scm.include.legacy.netscanpassword",
                                                  "true");

        int auditLogRetentionDays = ScmProperties.getAuditLogRetentionDays();
        ScmPropertiesUtil.updateElementInPropFile("scm.audit.log.retention.in.days",
                                                  "" + auditLogRetentionDays);
        boolean auditEnabled = ScmProperties.getAuditLogEnabled();
        ScmPropertiesUtil.updateElementInPropFile("scm.audit.log.enabled",
                                                  "" + auditEnabled);
        int throttle = ScmProperties.getWebServiceThrottle();
        ScmPropertiesUtil.updateElementInPropFile("scm.web.service.throttle",
                                                  "" + throttle);
        boolean throttleEnabled = ScmProperties.getWebServiceThrottleEnabled();
        ScmPropertiesUtil.updateElementInPropFile("scm.web.service.throttle.enabled",
                                                  "" + throttleEnabled);
        boolean restThrottleEnabled = ScmProperties.getWebServiceRestThrottleEnabled();
        ScmPropertiesUtil.updateElementInPropFile("scm.web.service.rest.throttle.enabled",
                                                  "" + restThrottleEnabled);
        int throttleRestThreshold = ScmProperties.getWebServiceRestThrottleThreshold();
        ScmPropertiesUtil.updateElementInPropFile("scm.web.service.rest.throttle.threshold",
                                                  "" + throttleRestThreshold);
        int throttleRestWindow = ScmProperties.getWebServiceRestThrottleWindowMins();
        ScmPropertiesUtil.updateElementInPropFile("scm.web.service.rest.throttle.window.mins",
                                                  "" + throttleRestWindow);
        Boolean includeNetScanLegacyPassword = ScmProperties.getIncludeLegacyNetscanPasswod();
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> IncludeLegacyNetscanPassword setting ? " + includeNetScanLegacyPassword);

        updateEmptyRealMAttribute();
        ServerLogger.debugThreadInfo("Adding Reporter Role and User during upgrade!");
        // The reporter user is set up with the DBA account for embedded SQL Express, otherwise
        // with the admin credentials when both were given. Without either, the step is skipped,
        // but the rights grant below still runs.
        if(DbUtil.isDatabaseEmbeddedSQLExpress())
        {
            DbUtil.configReporterUser(null, "DBA", ServerXml.getDatabasePassword(ScmProperties.getServerHome()), true, false);
            ServerLogger.debugThreadInfo("Adding Reporter Role and User during upgrade was successful! It's Embedded SQLExpress!");
        }
        else if(configData.getAdminUserID() != null && configData.getAdminPassword() != null)
        {
            DbUtil.configReporterUser(configData.getAdminDomainName(), configData.getAdminUserID(), configData.getAdminPassword(), true, false);
            ServerLogger.debugThreadInfo("Adding Reporter Role and User during upgrade was successful!");
        }
        else
        {
            ServerLogger.debugThreadInfo("Skip adding Reporter Role and User because upgrading from post-Lambo version.");
        }

        String reportingDbUserName = "REPORTER_" + databaseName + userName;
        transactionId = commitAndStartNewTransaction(manager, transactionId);
        Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
        DbUtil.grantReporterRights(con,reportingDbUserName, password);

        transactionId = commitTransaction(manager, transactionId);
        String[] jvmSettings = ServerUtil.getJVMSettings(companySize, true);
        // This local shadows the static serverHome field until the inner finally. Every call from
        // here to the end of this block uses ScmProperties.getServerHome(), not catalina.home.
        String serverHome = ScmProperties.getServerHome();
        // The JRE is expected in a "jre11" directory next to the server home. getCanonicalPath
        // resolves the "..".
        File jrePath = new File(serverHome + File.separator+ ".."+File.separator +"jre11");
        String jreHome = jrePath.getCanonicalPath();

        // The service state is reset before the services are reinstalled below.
        serviceInstallState = SemServiceManager.ServiceState.NORMAL_EXIT.getValue();
        //Need to removed old apache service and install new apache service based on the db info
        unInstallAndInstallApacheService(serverHome,!isEmbeddedDb, isWindowsAuth);
        reinstallTomcatSemsrvService(jvmSettings, serverHome, jreHome);
        reinstallTomcatSemApiSrvService(jvmSettings, serverHome, jreHome);
        // Upgrade SemLaunchSvc Service
        unInstallAndReInstallLaunchService(serverHome);

        // Windows authentication needs the primary token privilege for the semwebsrv virtual
        // account and the impersonation user placeholder. Both must be set before the ACLs are
        // applied.
        if(isWindowsAuth){
            SemServiceManager.updateVirtualAccountPrivilege("NT SERVICE\\semwebsrv", "SeAssignPrimaryTokenPrivilege", "add");
            SEPMACLManager.getInstance().setPlaceHolderReplacement("%PHP_IMPERSONATION_USER%", domainName + File.separator + userName);
        }

        SEPMACLManager.getInstance().applyAllACLs(serverHome, ScmProperties.getDataRoot(), UpgradeACLHelper.getInstance());

        ServerLogger.debugThread(Level.INFO, "Updating the bridge sensor config file...");
        CloudHubCollectorUtil.updateCloudHubSensorConfigFile(new File(ServerXml.getROOTXmlPath(serverHome)));

        ServerLogger.debugThread(Level.INFO, "Updating bridge-config.json...");
        CloudHubCollectorUtil.updateBridgeConfigFile();

        ServerLogger.debugThread(Level.INFO, "Configuring SEPM acl for Hub...");
        CloudHubCollectorUtil.setACLsForHub(serverHome);

        if("Embedded".equalsIgnoreCase(dbServerVendor))
        {
            SemServiceManager.stopEmbeddedDBService();
            SemServiceManager.startEmbeddedDBService(true);
        }
        reSetSemsrv();

        clearBinHubFolders();

        ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Delete IE temporary internet files!");
        boolean succeeded = Utility.deleteIETemporaryInternetFiles();
        if(!succeeded)
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> Failed to delete IE temporary internet files!");

         }finally{
            // A transaction that an exception left open is rolled back here. Work already
            // committed by the many commitAndStartNewTransaction calls is not undone.
            if (transactionId!=null) manager.rollbackTransaction(transactionId); // if the current transaction is not closed, close it before quit.
            if (logRequestPool.isEmpty()==false)
                logRequestPool.clear(); // clear the log request pool which stores audit logs.
            // The transaction log file size is updated on every exit of the inner block, including
            // failure.
            updateTransactionLogFileSize(databaseName, dbServerVendor);
        }

        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process succeeded.");
        update11xOr120ClientExistsOrNotStatus();
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> 11x client exists or not status updated.");

        UpgradeStep.REVIEW_WINDOWS_SECURITY_PILICIES.begin();
        try
        {
            String loggedinUser = System.getenv("USERDOMAIN")+"\\"+System.getProperty("user.name");
            System.out.println("Upgrade> doUpgrade>> Passing logged in user as "+loggedinUser);


            // Any exception from the review is logged and ignored. The static result keeps its
            // last value, which finishAllSteps reads at the end.
            setWindowsPolicyReviewResult( WindowsPolicyUtil.reviewWindowsSecurityPolicies(isEmbeddedDb, isWindowsAuth, SemServiceManager.getLocalPolicyConfiguredForServices(), SemServiceManager.isWindowsSupportedForVitualAccount(),loggedinUser, ServerVersion.CURRENT_CED_VERSION));

            ServerLogger.debugThread(Level.WARNING, "Finalized windows policy status = " + windowsPolicyReviewResult.getWindowsPolicyStatus());
            // If status is 0, review again with the computer name in place of the user domain.
            if(windowsPolicyReviewResult.getWindowsPolicyStatus() == 0){
                loggedinUser = System.getenv("COMPUTERNAME")+"\\"+System.getProperty("user.name");
                System.out.println("Upgrade> doUpgrade>> Passing logged in user as "+loggedinUser);
                setWindowsPolicyReviewResult(WindowsPolicyUtil.reviewWindowsSecurityPolicies(isEmbeddedDb, isWindowsAuth, SemServiceManager.getLocalPolicyConfiguredForServices(), SemServiceManager.isWindowsSupportedForVitualAccount(), loggedinUser, ServerVersion.CURRENT_CED_VERSION));
            }
        }
        catch(Exception ex){
            ServerLogger.debugThread(Level.SEVERE, "Error reviewing windows security policies");
            ex.printStackTrace();
        }

        // This runs outside the block that declares the local serverHome, so it and the next call
        // use the static field read from catalina.home.
        ServerApiPackageUtil.deployServerApiApplication(serverHome, false, false);
        cleanUpAjaxswingImagesDirectory(serverHome);

        ServerUtil.checkAndDisableRMM();

        UpgradeStep.START_SEPM_SERVICE.begin();
        UpgradeTask.addNewLineStatMessage(UpgradeTask.START_SEPM_SERVICES);
        ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> Starting SEPM services...");
        SemServiceManager.startSemSrv();
        ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> SEPM services started successfully");

        UpgradeTask.addStatMessage(UpgradeTask.DONE);
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Trying to run Liveupdate now... [isAutomation: " + Main.isAutomated() + ", run LU configured (configData.isRunLiveUpdate()): " + configData.isRunLiveUpdate() +  ", upgrade for restore (scm.restore.poststage): " + UpgradeUtil.isUpgradeForRestore() + "]");
            // It is time to run LU Config after everything completes.
            if (configData.isRunLiveUpdate() && !UpgradeUtil.isUpgradeForRestore())
                {
                    MetadataManager.getMetadataManager().setRequireTransactionId(false);
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Run LiveUpdate...");
                    runLiveUpdateDuringUpgrade();
                }
            else
            {
                ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Skip running LiveUpdate");
            }
        if (UpgradeUtil.deleteSPCWebserviceFiles())
        {
            ServerLogger.debugThread(Level.INFO, "spc files deleted");
        }
            SQLExpressDbHelper.deleteSqlExpressZipFiles();
        //Remove web service port property from conf.properties
        ScmPropertiesUtil.removeProperty("scm.webservices.port");
        ServerLogger.debugThread(Level.INFO,"web service port removed from conf.properties");
        // Reset the cache threshold
        ConfigManagerCache.getInstance().resetCacheThrehold();
        ServerLogger.debugThread(Level.INFO, "Result: UPGRADE SUCCEEDED.");

        } catch (InterruptedException ex) {
            ex.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade.doUpgrade " + ex.toString());
            ServerLogger.log(Level.SEVERE, "Result: Upgrade database failed. Please check installation log. You may need to upgrade manually.");
            throw ex;
        } catch (ServerException ex) {
            ex.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade.doUpgrade " + ex.toString());
            ServerLogger.log(Level.SEVERE, "Result: Upgrade database failed. Please check installation log. You may need to upgrade manually.");
            throw ex;
        } catch (Throwable ex) {
            ex.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade.doUpgrade " + ex.toString());
            ServerLogger.log(Level.SEVERE, "Result: Upgrade database failed. Please check installation log. You may need to upgrade manually.");
            throw new Exception(ex);
        } finally {
            // This runs on every exit, including failure and the early returns after the server id
            // and datasource checks. The ROOT xml backups taken at the start never outlive this
            // method.
            ServerXml.deleteServerROOTXmlBackupFiles(serverHome);
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process completed in (ms) : " + String.valueOf(System.currentTimeMillis() - actionStartTime.longValue()));
            // The audit event is written on every exit, whether the upgrade succeeded or not.
            auditUpgradeEvent(); //Audit the last event fired by Upgrade
        }
        //Complete the Upgrade step for UI
        UpgradeStep.finishAllSteps(windowsPolicyReviewResult.getWindowsPolicyStatus());
    }

}
