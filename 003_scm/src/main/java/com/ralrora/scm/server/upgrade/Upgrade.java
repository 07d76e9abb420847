package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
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
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.logreader.av.PatternTableHandler;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.task.PrePopulateDynaCat;
import com.ralrora.scm.server.upgrade.ui.Main;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.DeployPackageHandler;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.acl.SEPMACLManager;
import com.ralrora.scm.server.util.logging.ServerAdminLogRecord;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.server.util.platform.WindowsPolicyUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ScmLicense;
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
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

/**
 * <code>Upgrade</code> has capability to do the following functions: <br>
 * 1. Automatically detect old configuration; <br>
 * 2. Migrate old configuration(policy set, device group, etc) to new
 * configuration; <br>
 * 3. Import packages; <br>
 * 4. Create configuration templates or modify existing templates; <br>
 * 5. Upgrade DB schema; <br>
 * 6. Upgrade conf.properties DB schema version; <br>
 */
public class Upgrade {

    /**
     * Tomcat's home directory, used to build file paths. A local variable in doUpgrade later
     * shadows this field.
     */
    private static String serverHome = System.getProperty("catalina.home");

    /**
     * The default of 3 is replaced by the UI choice or scm.companysize and may then be lowered to
     * the database-derived size. The field is static, so the value is shared across instances.
     */
    private static Integer companySize = 3;

    /**
     * The message bundle that supplies the package download admin log text.
     */
    private static MessageResourcesFile res = new MessageResourcesFile(
            "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

    /**
     * Read from scm.server.id. A missing or empty value ends the upgrade early.
     */
    private String serverId = null;

    private String dbServerVendor;

    // cache all the policy activity records.
    private final List<ServerPolicyLogRecord> logRequestPool = new LinkedList<ServerPolicyLogRecord>();

    // retrieve the update configuration
    private final UpgradeConfiguration configData;

    /**
     * Starts as NORMAL_EXIT. doUpgrade resets it before the services are reinstalled.
     */
    private int serviceInstallState = SemServiceManager.ServiceState.NORMAL_EXIT.getValue();

    /**
     * A default instance, so a status exists even when the policy review throws.
     */
    private static WindowsPolicyReviewResult windowsPolicyReviewResult = new WindowsPolicyReviewResult();

    /**
     * Holder for the local site ID and the idle-client auto-delete flag read from the site
     * settings. The flag defaults to true.
     */
    private static class SiteClientMaintenance {
        private String localSiteID = null;
        private boolean autoDeleteIdleClient = true;

        /**
         * @return the localSiteID
         */
        public String getLocalSiteID() {
            return localSiteID;
        }

        /**
         * @param localSitrID the localSiteID to set
         */
        public void setLocalSiteID(String localSitrID) {
            this.localSiteID = localSitrID;
        }

        /**
         * @return the autoDeleteIdleClient
         */
        public boolean isAutoDeleteIdleClient() {
            return autoDeleteIdleClient;
        }

        /**
         * @param autoDeleteIdleClient the autoDeleteIdleClient to set
         */
        public void setAutoDeleteIdleClient(boolean autoDeleteIdleClient) {
            this.autoDeleteIdleClient = autoDeleteIdleClient;
        }
    }

    /**
     * doUpgrade() will perform the entire upgrade process.
     */
    public void doUpgrade() throws Exception {
        Long actionStartTime = System.currentTimeMillis();
        try {
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process started @ : " + String.valueOf((System.currentTimeMillis() - actionStartTime)));
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing upgrade steps...");
            UpgradeStep.INITIALIZE.begin();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing upgrade steps done!");

            // Cancelling throws InterruptedException, which the outer handler rethrows unwrapped.
            // The file count check runs before anything is stopped or changed.
            if (!checkFilesCountBeforeUpgrading()) {
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }

            if (!preDoUpgradeChecker(false)) {
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }

            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Stopping SemSrv...");
            // The transaction ID requirement is switched on before the service stops and stays on
            // for the whole migration. It is only lifted again just before LiveUpdate runs.
            MetadataManager.getMetadataManager().setRequireTransactionId(true);
            SemServiceManager.stopSemSrv();
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Stopping SemSrv done!");

            Properties dbProp = new Properties();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'false')...");
            // The first initialisation does not test the connection. It only fills dbProp with the
            // vendor and port, which the embedded DB handling below needs before the database can
            // be reached.
            if (!DatabaseUtilities.initDataSource(serverHome, dbProp, false, true, false)) {
                ServerLogger.debugThread(Level.WARNING,
                        "Upgrade> doUpgrade>> Datasource initialization could not be completed. " +
                                "This is not an error, will reattempt later. Continuing with the rest of upgrade flow...");
            }
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'false') done!");

            Properties serverProp = new Properties();
            // If conf.properties cannot be loaded, serverProp stays empty. The company size then
            // keeps its default, and the missing scm.server.id ends the upgrade below.
            try {
                serverProp = ScmPropertiesUtil.loadConfProp();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A size chosen in the UI wins over scm.companysize. A non-numeric property value
            // makes parseInt throw, which fails the whole upgrade.
            if (Main.isHasGotCompanySize()) {
                companySize = Main.getCompanySize();
            } else {
                String confSize = serverProp.getProperty("scm.companysize");
                if (confSize != null) {
                    companySize = Integer.parseInt(confSize);
                }
            }

            String embeddedDBVersion = null;
            String databaseServerVendor = dbProp.getProperty("dbServerVendor");
            String dbport = dbProp.getProperty("dbport");
            boolean isEmbeddedDb = false;
            boolean isSemContentNeedModification = false;

            // The embedded version is matched by substring. Anything that contains neither
            // "9.0.2." nor "11.0.1." is treated as 12x or newer. getEmbeddedDBVersion must return
            // non-null here.
            if (!StringUtilities.isEmpty(databaseServerVendor) && databaseServerVendor.equalsIgnoreCase("Embedded")) {
                isEmbeddedDb = true;
                embeddedDBVersion = getEmbeddedDBVersion(dbProp);

                if (embeddedDBVersion.contains("9.0.2.")) {
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Starting Embedded database 9x upgrade process...");
                    dumpAndCreateEmbeddedDB(actionStartTime, dbProp, "9x");
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Embedded database 9x upgrade process done!");
                    isSemContentNeedModification = true;
                } else if (embeddedDBVersion.contains("11.0.1.")) {
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Starting Embedded database 11x upgrade process...");
                    dumpAndCreateEmbeddedDB(actionStartTime, dbProp, "11x");
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Embedded database 11x upgrade process done!");
                    isSemContentNeedModification = true;
                } else {
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Embedded database is 12x or higher, version number is " + embeddedDBVersion);
                    // A missing embedded DB service is reinstalled under LocalSystem. Any non-zero
                    // result aborts the upgrade.
                    if (!SemServiceManager.isEmbeddedDBServiceInstalled()) {
                        int result = ServerUtil.reinstallEmbeddedDBService(serverHome, dbport, companySize,
                                "LocalSystem", true, true);
                        if (0 != result) {
                            throw new Exception("Failed to install embedded DB service.");
                        }
                    }
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Embedded database 12x or higher upgrade process done!");
                }

                // The embedded DB service is started in every embedded case, before the
                // connection-testing initialisation below.
                SemServiceManager.startEmbeddedDBService(true);
            }

            serverId = serverProp.getProperty("scm.server.id");
            // This returns without throwing, so callers see no failure. The embedded DB work above
            // has already happened. The audit in the finally still runs, but finishAllSteps at the
            // end is skipped.
            if (serverId == null || serverId.length() == 0) {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> Server ID is (i.e. value for "
                        + "scm.server.id) not found in conf.properties. Exiting from upgrade process.");
                return;
            }

            Properties p = new Properties();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'true')...");
            // This second initialisation tests the connection and fills p. The database properties
            // used from here on come from p, not dbProp, and dbport is re-read from it below.
            if (!DatabaseUtilities.initDataSource(serverHome, p, true, true, false)) {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> Datasource initialization failed. Cannot run the upgrade process. Exiting from the upgrade process.");
                return;
            }
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'true') done!");

            // The pre-upgrade checks run a second time, now with a working database connection.
            if (!preDoUpgradeChecker(true)) {
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }

            String instanceName = p.getProperty("instanceName");
            String serverName = p.getProperty("serverName");
            // A named instance is appended in server\instance form. For example, serverName "db01"
            // and instanceName "INST" give "db01\INST".
            if (instanceName != null && instanceName.length() > 0) {
                serverName += "\\" + instanceName;
            }

            String userName = p.getProperty("userName");
            String password = p.getProperty("password");
            String databaseName = p.getProperty("databaseName");
            dbport = p.getProperty("dbport");
            dbServerVendor = p.getProperty("dbServerVendor");
            String domainName = p.getProperty("domainName");
            String serverPort = serverProp.getProperty("scm.server.port");
            Map<String, String> sqlDBInfoMap = null;
            boolean isDatabaseSQLServer = "MSSQLServer".equals(dbServerVendor);

            if (isDatabaseSQLServer) {
                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing SQL database information...");
                sqlDBInfoMap = Main.assembleSQLDBInfoMap(p);
                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing SQL database information done!");
            }

            setDbAuthenticationADDomainStatePropertyValue(serverProp, userName, password,
                    domainName, sqlDBInfoMap, isDatabaseSQLServer);

            // When scm.http.port is missing, remotePort is "9090".
            String remotePort = serverProp.getProperty("scm.http.port", String.valueOf(9090));
            String jdbcURL = p.getProperty("url");

            // This only happens when the size was not chosen in the UI. The smaller size wins: a
            // configured 3 and a database-derived 2 give 2. The alert interval below is derived
            // from the adjusted value.
            if (!Main.isHasGotCompanySize()) {
                int dbcompanysize = ServerUtil.getAgentCompanySize(null);
                // Select the smaller one between the company size properties
                // and db-computered company size.
                companySize = Math.min(companySize, dbcompanysize);
                // Increase the SQL database cache size.
                if ("MSSQLServer".equals(dbServerVendor)) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Increasing SQL database cache size...");
                    ServerUtil.increaseSQLDBCache(Main.getFrame(), null, companySize);
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Increasing SQL database cache size done!");
                }
            }

            //Alert Notification Procedure start
            int alertNotificationInterval = ServerUtil.getNotificationInterval(companySize);

            serverProp.setProperty("scm.securityalertnotifytask.notification.interval",
                    Integer.toString(alertNotificationInterval));

            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Reading semlocalsettings_template.xml...");
            // The template stream is closed right after it is parsed. validate() runs before any
            // database change, so an invalid template aborts the upgrade with the data untouched.
            InputStream slsIS = TemplateManager.class.getResourceAsStream("semlocalsettings_template.xml");
            Template slsTmpl = TemplateManager.getTemplate(slsIS);
            IOUtilities.closeInputStream(slsIS);

            SemLocalSettings semLocalSettings = (SemLocalSettings) AbstractSchema.readXML(slsTmpl.getXML());
            semLocalSettings.validate();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Reading semlocalsettings_template.xml done!");

            // Try to create ODBC
            String authenticationType = ((domainName == null) || (domainName.length() == 0) || (domainName.equals("MSJDBC"))) ? "non-windows" : "windows";
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Creating ODBC with " + authenticationType + " authentication...");
            UpgradeDBUtil.createODBC(serverName, domainName, userName, password, databaseName, dbport, dbServerVendor, serverPort, remotePort);
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Creating ODBC with " + authenticationType + " authentication done!");

            if ("MSSQLServer".equalsIgnoreCase(dbServerVendor)) {
                // The SEM user is granted owner privilege with the admin credentials from the
                // upgrade configuration. This happens before the transaction log is truncated and
                // before any migration runs.
                grantSEMUserSQLDBOwnerPrivilege(configData.getAdminUserID(), configData.getAdminPassword(), configData.getAdminDomainName(), jdbcURL,
                        userName, password);

                // Free up the transaction log before the upgrade starts.
                DBMaintenance.truncateTxnLog(null);
            }

            UpgradeStep.PREPARE_DATA.begin();
            ConfigManager manager = ConfigManager.getConfigManager();
            // The cache threshold stays at 500 for the whole migration. It is reset only on the
            // success path near the end.
            ConfigManagerCache.getInstance().setCacheThreshold(500);

            // Create the recovery file unless one already exists.
            if (Main.getTempRecoveryFile() == null) {
                Main.createRecoveryFile(manager, sqlDBInfoMap);
            }

            // Passing null starts the first transaction. Every later call gets back the ID to use
            // for the next step.
            GUID transactionId = commitAndStartNewTransaction(manager, null);
            SemLocalSettings localSetting = manager.getSemLocalSettings(transactionId);
            // The site ID is read once here. It is used for the LiveUpdate language update, the
            // package admin log records and the same-version path.
            GUID siteId = new GUID(localSetting.getSiteId());
            ScmProperties.setSiteId(localSetting.getSiteId());

            if ("Embedded".equalsIgnoreCase(dbServerVendor))
                UpgradeDBUtil.updateEmbeddedStatementCount(transactionId);

            boolean isUpgradedFromProductTypeSBE = false;
            boolean isWindowsAuth = ("MSSQLServer".equals(dbServerVendor)
                    && (domainName != null) && (domainName.length() != 0) && !(domainName.equals("MSJDBC")));

            try {
                SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
                String formatVersion = root.getFormatVersion();
                String dbVersion = localSetting.getOptDatabaseSchemaVersion();
                HashMap<String, String> dominAdminIn51Map = new HashMap<String, String>();
                HashMap<String, Integer> settings = new HashMap<String, Integer>();

                // Without an optDatabaseSchemaVersion, use the 11.0 format version as dbVersion.
                if (dbVersion == null && formatVersion != null && formatVersion.startsWith("11.0")) {
                    dbVersion = formatVersion;
                }

                // A dbVersion lower than the formatVersion is corrupted and is changed to match the formatVersion
                // to avoid skipping any schema upgrade.
                if (dbVersion != null
                        && (Utility.compareVersion(dbVersion, "11.0.0.7") < 0)
                        && (Utility.compareVersion(dbVersion, formatVersion) < 0)) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> The old dbVersion is corrupted. Changing it from " + dbVersion + " to " + formatVersion);
                    dbVersion = formatVersion;
                }

                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Config schema format is getting upgraded from " + dbVersion);
                // This captures the starting version after the two corrections above. Later
                // decisions depend on it: the license and content steps, LiveUpdate
                // re-registration, the same-version path and index rebuilding. It must not be read
                // after the chain has moved dbVersion.
                final String dbVersionBeforeUpgrade = dbVersion;

                // Set an unrestricted growth limit for the transaction log file during the upgrade.
                if ("MSSQLServer".equalsIgnoreCase(dbServerVendor)) {
                    setUnrestrictedMaxLogFileSize(databaseName, dbServerVendor);
                }

                // update conf.properties before upgrading db and other asigs to be
                // ready for server in case the server recycles.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(serverHome + File.separator + "etc"
                        + File.separator + "conf.properties"));
                // formatVersion must be non-null from here on. Properties rejects a null value,
                // and the 5.0 test below calls startsWith on it.
                serverProp.setProperty("scm.schema.version.pre-upgrade", formatVersion);
                serverProp.setProperty("scm.server.migrated", "true");

                try {
                    serverProp.store(os, null);
                    os.flush();
                } finally {
                    os.close();
                }

                transactionId = commitAndStartNewTransaction(manager, transactionId);

                /* do the following loop upgrades */
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading database schema... [formatVersion = " + formatVersion + ", dbVersion = " + dbVersion + "]");
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADING_DATABASE_SCHEMA);
                upgradeDatabaseSchema(formatVersion, dbVersion, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading database schema done!");

                transactionId = commitAndStartNewTransaction(manager, transactionId);

                // USN validation gets a transaction of its own, committed straight afterwards.
                DatabaseUtilities.validateUSNsp(transactionId);
                transactionId = commitAndStartNewTransaction(manager, transactionId);

                setSemLocalSettingsId(transactionId);

                //Correct the SemLocalSettings ID here
                if (!localSetting.getId().equals("5C407C0E0A32080101A5AF9FFD77D613")) {
                    localSetting.setId("5C407C0E0A32080101A5AF9FFD77D613");
                    manager.updateTopLevelObject(localSetting, null, transactionId, "Overwrite");
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> SemLocalSettings Id has been corrected.");
                }

                upgradeSemConfigRootObject(manager, transactionId);

                String localSiteID = localSetting.getSiteId();
                SiteClientMaintenance siteClientMaintenance = new SiteClientMaintenance();
                siteClientMaintenance.setLocalSiteID(localSiteID);
                getSiteClientMaintenanceSetting(manager, transactionId, settings, siteClientMaintenance);
                int minClientMaintentanceDuration = extractClientMaintenanceSetting(settings);

                transactionId = commitTransaction(manager, transactionId);

                // From here each block tests the current version, runs one migration and moves the
                // version forward so the next block matches. The blocks must stay in ascending
                // order. Each block runs at most once, and a version that matches no test skips
                // its block.
                if (formatVersion.startsWith("5.0")) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from 5.0 to 5.1.0... formatVersion = " + formatVersion);
                    UpgradeStep.UPGRADE_FROM_5_0.begin();
                    transactionId = commitAndStartNewTransaction(manager, transactionId);

                    upgradeServiceGroup(manager, transactionId);

                    // Each 5.x step stores the new format version in root and the schema version
                    // in local settings, adds an update history entry, commits and writes system
                    // log event 272.
                    root.setFormatVersion("5.1.0");
                    manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

                    localSetting.setOptDatabaseSchemaVersion("5.1.0");
                    DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
                    dbHistory.setUpdateTime(TimeUtil.getServerTime());
                    String desc = "Database schema version is upgraded from 5.0 to 5.1.0";
                    dbHistory.setOptDescription(desc);
                    localSetting.addDatabaseUpdateHistory(dbHistory);
                    manager.updateTopLevelObject(localSetting, null, transactionId, "Overwrite");

                    transactionId = commitTransaction(manager, transactionId);

                    ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(272);
                    systemRecord.setEventDesc("Config schema format upgraded from: " + formatVersion);
                    ServerLogger.log(systemRecord);

                    formatVersion = "5.1.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from 5.0 to 5.1.0 done!");
                }

                if (formatVersion.equals("5.1.0")) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from 5.1.0 to 5.1.1...");
                    UpgradeStep.UPGRADE_FROM_5_1_0.begin();
                    transactionId = commitAndStartNewTransaction(manager, transactionId);

                    // The map is filled here with domain administrators and consumed by the 5.1.1
                    // migration, which clears it afterwards.
                    updateSemAdministrators(manager, transactionId, dominAdminIn51Map);
                    upgradeInterfaceGroup(manager, transactionId);

                    root.setFormatVersion("5.1.1");
                    manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

                    localSetting.setOptDatabaseSchemaVersion("5.1.1");
                    DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
                    dbHistory.setUpdateTime(TimeUtil.getServerTime());
                    String desc = "Database schema version is upgraded from 5.1.0 to 5.1.1";
                    dbHistory.setOptDescription(desc);
                    localSetting.addDatabaseUpdateHistory(dbHistory);
                    manager.updateTopLevelObject(localSetting, null, transactionId, "Overwrite");

                    transactionId = commitTransaction(manager, transactionId);

                    ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(272);
                    systemRecord.setEventDesc("Config schema format upgraded from: " + formatVersion);
                    ServerLogger.log(systemRecord);

                    formatVersion = "5.1.1";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from 5.1.0 to 5.1.1 done!");
                }

                if (formatVersion.equals("5.1.1")) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from 5.1.1 to Hamlet ET3...");

                    // This upgrade step is the real step that does the upgrade.
                    Schema511to11000 schema511to60 = new Schema511to11000(localSetting, root, serverProp, dominAdminIn51Map);
                    schema511to60.execute();
                    dominAdminIn51Map.clear();
                    dbVersion = "11.0.0.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from 5.1.1 to Hamlet ET3 done!");
                }

                if (dbVersion == null || ("11.0.0.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Hamlet ET3 to Hamlet...");
                    transactionId = commitAndStartNewTransaction(manager, transactionId);

                    UpgradeStep.UPGRADE_FROM_HAMLET_ET3.begin();
                    final String newVersion = "11.0.0.1";

                    root.setFormatVersion(newVersion);
                    manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

                    localSetting.setOptDatabaseSchemaVersion(newVersion);
                    DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
                    dbHistory.setUpdateTime(TimeUtil.getServerTime());
                    dbHistory.setOptDescription("Database schema version is upgraded from 11.0.0.0 to " + newVersion);
                    localSetting.addDatabaseUpdateHistory(dbHistory);

                    manager.updateTopLevelObject(localSetting, null, transactionId, "Overwrite");
                    // updOpDevice records policy activity in logRequestPool. The records are only
                    // committed after the transaction commit.
                    updOpDevice(manager, transactionId);
                    transactionId = commitTransaction(manager, transactionId);
                    commitUpgradePolicyRecords();

                    ServerLogger.debugThread(Level.FINEST, "Upgrade>> doUpgrade>> Config schema format has been upgraded to " + newVersion);
                    Object[] obj = new Object[] { newVersion };
                    String str = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                            "ConfigSchemaFormatUpgrade.SystemRecord.EventDesc");
                    String eventDesc = MessageFormat.format(str, obj);

                    ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(272);
                    systemRecord.setEventDesc(eventDesc);
                    ServerLogger.log(systemRecord);

                    dbVersion = newVersion;
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Hamlet ET3 to Hamlet done!");
                }

                if (dbVersion == null || ("11.0.0.1".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Hamlet to MR1...");
                    UpgradeStep.UPGRADE_FROM_HAMLET.begin();
                    Schema11001to11003 schema11001to11003 = new Schema11001to11003(localSetting, root);

                    schema11001to11003.execute();

                    dbVersion = "11.0.0.3";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Hamlet to MR1 done!");
                }

                if (dbVersion == null || ("11.0.0.3".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR1 to MR2...");
                    UpgradeStep.UPGRADE_FROM_MR1.begin();
                    Schema11003to11004 schema11003to11004 = new Schema11003to11004(localSetting, root);

                    schema11003to11004.execute();
                    dbVersion = "11.0.0.4";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR1 to MR2 done!");
                }

                if (dbVersion == null || ("11.0.0.4".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR2 to MR3 BETA...");
                    UpgradeStep.UPGRADE_FROM_MR2.begin();
                    SchemaMR2toMR3 schemaMR2toMR3 = new SchemaMR2toMR3(localSetting, root);

                    schemaMR2toMR3.execute();
                    dbVersion = "11.0.0.7";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR2 to MR3 BETA done!");
                }

                if (dbVersion == null || ("11.0.0.7".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR3 BETA to MR3...");
                    UpgradeStep.UPGRADE_FROM_MR3_BETA.begin();
                    SchemaMR3BetaToMR3 schemaMR3BetaToMR3 = new SchemaMR3BetaToMR3(localSetting, root);

                    schemaMR3BetaToMR3.execute();
                    dbVersion = "11.0.1.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR3 BETA to MR3 done!");
                }

                if (dbVersion == null || ("11.0.1.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR3 to MR4...");
                    UpgradeStep.UPGRADE_FROM_MR3.begin();
                    SchemaMR3ToMR4 schemaMR3ToMR4 = new SchemaMR3ToMR4(localSetting, root);

                    schemaMR3ToMR4.execute();
                    dbVersion = "11.0.2.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR3 to MR4 done!");
                }

                if (dbVersion == null || ("11.0.2.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR4 to MR4MP1...");
                    UpgradeStep.UPGRADE_FROM_MR4.begin();
                    SchemaMR4ToMR4MP1 schemaMR4ToMR4MP1 = new SchemaMR4ToMR4MP1(localSetting, root);

                    schemaMR4ToMR4MP1.execute();
                    dbVersion = "11.0.2.1";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR4 to MR4MP1 done!");
                }

                if (dbVersion == null || ("11.0.2.1".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR4MP1 to MR4MP2...");
                    UpgradeStep.UPGRADE_FROM_MR4_MP1.begin();
                    SchemaMR4MP1ToMR4MP2 SchemaMR4MP1ToMR4MP21 = new SchemaMR4MP1ToMR4MP2(localSetting, root);

                    SchemaMR4MP1ToMR4MP21.execute();
                    dbVersion = "11.0.2.2";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR4MP1 to MR4MP2 done!");
                }

                if (dbVersion == null || ("11.0.2.2".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR4MP2 to MR4MP3...");
                    UpgradeStep.UPGRADE_FROM_MR4_MP2.begin();
                    SchemaMR4MP2ToMR4MP3 schemaMR4MP2ToMR4MP3 = new SchemaMR4MP2ToMR4MP3(localSetting, root);

                    schemaMR4MP2ToMR4MP3.execute();
                    dbVersion = "11.0.2.4";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR4MP2 to MR4MP3 done!");
                }

                if (dbVersion == null || ("11.0.2.4".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR4MP3 to MR5...");
                    UpgradeStep.UPGRADE_FROM_MR4_MP3.begin();
                    SchemaMR4MPsToMR5 schemaMR4MPsToMR5 = new SchemaMR4MPsToMR5(localSetting, root, "11.0.2.4");

                    schemaMR4MPsToMR5.execute();
                    transactionId = commitAndStartNewTransaction(manager, transactionId);
                    updateLuSupportLanguage(manager, transactionId, localSetting, siteId);
                    transactionId = commitTransaction(manager, transactionId);

                    dbVersion = "11.0.3.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR4MP3 to MR5 done!");
                }

                if (dbVersion == null || ("11.0.3.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    if ("12.1.6.2".equals("11.0.3.2")) { // if the current version is SANDIA HOT FIX
                        ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR5 to SANDIA HOT FIX...");

                        SchemaMR5ToSandiaHotFix schemaMR5ToSandiaHotFix = new SchemaMR5ToSandiaHotFix(localSetting, root, "11.0.3.0");
                        schemaMR5ToSandiaHotFix.execute();

                        dbVersion = "11.0.3.2";
                        ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR5 to SANDIA HOT FIX done!");
                    } else if ("12.1.6.2".equals("11.0.3.1")) {
                        ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR5MP1 to MR5MP1...");
                        SchemaMR5ToMR5MP1 schemaMR5ToMR5MP1 = new SchemaMR5ToMR5MP1(localSetting, root, "11.0.3.0");

                        schemaMR5ToMR5MP1.execute();
                        dbVersion = "11.0.3.1";
                        ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR5MP1 to MR5MP1 done!");
                    }
                }

                if (dbVersion == null || (("11.0.3.0".equals(dbVersion) || "11.0.3.1".equals(dbVersion) || "11.0.3.2".equals(dbVersion)) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR5 / MR5MP1 / SANDIA HOT FIX to RU6...");
                    SchemaMR5sToRU6 schemaMR5sToRU6 = new SchemaMR5sToRU6(localSetting, root, dbVersion, configData);

                    schemaMR5sToRU6.execute();
                    dbVersion = "11.0.6.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from MR5 / MR5MP1 / SANDIA HOT FIX to RU6 done!");
                }

                if (dbVersion == null || ("11.0.6.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from RU6 to RU6MP1...");
                    UpgradeStep.UPGRADE_FROM_RU6.begin();
                    SchemaRU6ToRU6MP1 schemaRU6toRU6MP1 = new SchemaRU6ToRU6MP1(localSetting, root, "11.0.6.0");

                    schemaRU6toRU6MP1.execute();
                    dbVersion = "11.0.6.1";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from RU6 to RU6MP1 done!");
                }

                if (dbVersion == null || ("11.0.6.1".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from RU6MP1 to RU6MP2...");
                    UpgradeStep.UPGRADE_FROM_RU6MP1.begin();

                    // These retry settings go straight into conf.properties. They do not depend on
                    // the configuration transaction.
                    ScmPropertiesUtil.updateElementInPropFile("scm.externallog.retrycount", "30");
                    ScmPropertiesUtil.updateElementInPropFile("scm.externallog.retryinterval", "1000");

                    SchemaRU6MP1ToRU6MP2 schemaRU6MP1toRU6MP2 = new SchemaRU6MP1ToRU6MP2(localSetting, root, "11.0.6.1");

                    schemaRU6MP1toRU6MP2.execute();
                    schemaRU6MP1toRU6MP2.postExecute();

                    dbVersion = "11.0.6.2";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from RU6MP1 to RU6MP2 done!");
                }

                if (dbVersion == null || ("11.0.6.2".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from RU6MP2 to RU7...");
                    UpgradeStep.UPGRADE_FROM_RU6MP2.begin();
                    SchemaRU6MP2ToRU7 schemaRU6MP2ToRU7 = new SchemaRU6MP2ToRU7(localSetting, root, "11.0.6.2");

                    schemaRU6MP2ToRU7.execute();
                    dbVersion = "11.0.7.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from RU6MP2 to RU7 done!");
                }

                if (dbVersion == null || ("11.0.7.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from RU7 to RU7MP1...");
                    UpgradeStep.UPGRADE_FROM_RU7.begin();
                    SchemaRU7ToRU7MP1 schemaRU7toRU7MP1 = new SchemaRU7ToRU7MP1(localSetting, root, "11.0.7.0");

                    schemaRU7toRU7MP1.execute();
                    dbVersion = "11.0.7.1";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from RU7 to RU7MP1 done!");
                }

                if (dbVersion == null || (("11.0.7.1".equals(dbVersion) || "11.0.7.2".equals(dbVersion) || "11.0.7.4".equals(dbVersion)) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from RU7MP1 to AMBER ...");
                    UpgradeStep.UPGRADE_FROM_RU7MP1.begin();

                    SchemaRU6MPSToAmber schemaRU6toAmber = new SchemaRU6MPSToAmber(localSetting, root, serverId, configData, dbVersionBeforeUpgrade);
                    schemaRU6toAmber.execute();

                    dbVersion = "12.1.0.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from RU7MP1 to AMBER done!");
                }

                boolean isDietCokeUpgrade = false;

                if (dbVersion == null || ("12.0.0.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from DIETCOKE to DIETCOKE-RU1...");
                    UpgradeStep.UPGRADE_FROM_DIETCOKE.begin();
                    Schema12To12RU1 schema12To12RU1 = new Schema12To12RU1(localSetting, root);

                    schema12To12RU1.execute();

                    dbVersion = "12.0.1.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from DIETCOKE to DIETCOKE-RU1 done!");
                }

                if (dbVersion == null || ("12.0.1.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from DIETCOKE-RU1 to AMBER(PFC)...");
                    UpgradeStep.UPGRADE_FROM_DIETCOKE_RU1.begin();

                    SchemaDietCokeRU1ToAmber schemaDietCokeToAmber = new SchemaDietCokeRU1ToAmber(localSetting, root, serverId, configData, dbVersionBeforeUpgrade);
                    schemaDietCokeToAmber.execute();

                    isDietCokeUpgrade = true;
                    dbVersion = "12.1.0.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from DIETCOKE-RU1 to AMBER(PFC) done!");
                }

                if (dbVersion == null || ("12.1.0.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER(PFC) to AMBER BETA1...");
                    UpgradeStep.UPGRADE_FROM_AMBERTOAMBERBETA1.begin();

                    SchemaAmberToAmberBeta1 schemaAmberToAmberBeta1 = new SchemaAmberToAmberBeta1(localSetting, root, configData);
                    schemaAmberToAmberBeta1.execute();

                    dbVersion = "12.1.0.1";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER(PFC) to AMBER BETA1 done!");
                }

                if (dbVersion == null || ("12.1.0.1".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER BETA1 to AMBER BETA2...");
                    UpgradeStep.UPGRADE_FROM_AMBERBETA1TOAMBERBETA2.begin();

                    SchemaAmberBeta1ToAmberBeta2 schemaAmberBeta1ToAmberBeta2 = new SchemaAmberBeta1ToAmberBeta2(localSetting, root);
                    schemaAmberBeta1ToAmberBeta2.execute();

                    dbVersion = "12.1.0.2";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER BETA1 to AMBER BETA2 done!");
                }

                if (dbVersion == null || ("12.1.0.2".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER BETA2 to AMBER RC...");
                    UpgradeStep.UPGRADE_FROM_AMBERBETA2TORC.begin();

                    SchemaAmberBeta2ToRC schemaAmberBeta2ToRC = new SchemaAmberBeta2ToRC(localSetting, root);
                    schemaAmberBeta2ToRC.execute();

                    dbVersion = "12.1.0.3";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER BETA2 to AMBER RC done!");
                }

                if (dbVersion == null || ("12.1.0.3".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER RC to AMBER RU1...");
                    UpgradeStep.UPGRADE_FROM_AMBERRCTOAMBERRU1.begin();

                    SchemaAmberRCToAmberRU1 schemaAmberRCToAmberRU1 = new SchemaAmberRCToAmberRU1(localSetting, root, minClientMaintentanceDuration, siteClientMaintenance.isAutoDeleteIdleClient());
                    schemaAmberRCToAmberRU1.execute();

                    dbVersion = "12.1.1.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER RC to AMBER RU1 done!");
                }

                if (dbVersion == null || ("12.1.1.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER RU1 to AMBER RU1MP1...");
                    UpgradeStep.UPGRADE_FROM_AMBERRU1TOAMBERRU1MP1.begin();

                    SchemaAmberRU1ToAmberRU1MP1 schemaAmberRU1ToAmberRU1MP1 = new SchemaAmberRU1ToAmberRU1MP1(localSetting, root, configData);
                    schemaAmberRU1ToAmberRU1MP1.execute();

                    dbVersion = "12.1.1.1";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER RU1 to AMBER RU1MP1 done!");
                }

                if (dbVersion == null || ("12.1.1.1".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER RU1MP1 to JAGUAR PFC...");
                    UpgradeStep.UPGRADE_FROM_AMBERRU1MP1_TO_JAGUARPFC.begin();

                    Schema12RU1MP1ToJaguarPFC schema12RU1MP1ToJaguarPFC = new Schema12RU1MP1ToJaguarPFC(localSetting, root);
                    schema12RU1MP1ToJaguarPFC.execute();

                    dbVersion = "12.1.2.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER RU1MP1 to JAGUAR PFC done!");
                    isSemContentNeedModification = true;
                }

                if (dbVersion == null || ("12.1.2.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from JAGUAR PFC to JAGUAR BETA1...");
                    UpgradeStep.UPGRADE_FROM_JAGUARPFC_TO_JAGUARBETA1.begin();

                    SchemaJaguarPFCToJaguarBeta1 schemaJaguarPFCToJaguarBeta1 = new SchemaJaguarPFCToJaguarBeta1(localSetting, root);
                    schemaJaguarPFCToJaguarBeta1.execute();

                    dbVersion = "12.1.2.1";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from JAGUAR PFC to JAGUAR BETA1 done!");
                }

                if (dbVersion == null || ("12.1.2.1".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from JAGUAR BETA1 to JAGUAR BETA2(RC)...");
                    UpgradeStep.UPGRADE_FROM_JAGUARBETA1_TO_JAGUARBETA2.begin();

                    SchemaJaguarBeta1ToJaguarBeta2 schemaJaguarBeta1ToJaguarBeta2 = new SchemaJaguarBeta1ToJaguarBeta2(localSetting, root);
                    schemaJaguarBeta1ToJaguarBeta2.execute();

                    dbVersion = "12.1.2.2";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from JAGUAR BETA1 to JAGUAR BETA2(RC) done!");
                }

                if (dbVersion == null || ("12.1.2.2".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    System.out.println("Upgrading from Jaguar BETA2 to Amber RU3");
                    UpgradeStep.UPGRADE_FROM_JAGUAR_TO_AMBERRU3.begin();

                    SchemaJaguarToAmberRU3 schemaJaguarToAmberRU3 = new SchemaJaguarToAmberRU3(localSetting, root);
                    schemaJaguarToAmberRU3.execute();

                    dbVersion = "12.1.3.0";
                }

                if (dbVersion == null || ("12.1.3.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    System.out.println("Upgrading from 12 RU3 to 12 RU4");
                    UpgradeStep.UPGRADE_FROM_12RU3_TO_12RU4.begin();

                    Schema12RU3To12RU4 schema12RU3To12RU4 = new Schema12RU3To12RU4(localSetting, root);
                    schema12RU3To12RU4.execute();

                    dbVersion = "12.1.4.0";
                }

                if (dbVersion == null || ("12.1.4.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    System.out.println("Upgrading from 12 RU4 to 12 RU4MP1");
                    UpgradeStep.UPGRADE_FROM_12RU4_TO_12RU4MP1.begin();

                    Schema12RU4To12RU4MP1 schema12RU4To12RU4MP1 = new Schema12RU4To12RU4MP1(localSetting, root);
                    schema12RU4To12RU4MP1.execute();

                    dbVersion = "12.1.4.1";
                }

                isUpgradedFromProductTypeSBE = isDietCokeUpgrade || LicenseUtils.getProductType(root, true).equals("SEPSB");
                if (dbVersion == null || ("12.1.4.1".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    System.out.println("Upgrdaing from 12 RU4 to Ferrari PCC");
                    UpgradeStep.UPGRADE_FROM_12RU4MP1_TO_FERRARIPCC.begin();

                    // If SystemRoot is not set, getenv returns null and the property becomes
                    // "null\system32".
                    serverProp.setProperty("scm.os.sysroot", System.getenv("SystemRoot") + "\\system32");
                    ScmPropertiesUtil.saveConfProp(serverProp);

                    boolean isSEPNoLicensingToSEPLicensing = Utility.compareVersion(dbVersionBeforeUpgrade, "12.0.0.0") < 0;

                    Schema12RU4MP1ToFerrariPCC schema12RU4MP1ToFerrariPCC = new Schema12RU4MP1ToFerrariPCC(localSetting, root,
                            isSEPNoLicensingToSEPLicensing, isUpgradedFromProductTypeSBE);
                    schema12RU4MP1ToFerrariPCC.execute();

                    dbVersion = "12.1.5.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from AMBER RU4 to FERRARI PCC done!");
                }

                if (dbVersion == null || ("12.1.5.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Ferrari PCC to Ferrari Alpha...");
                    UpgradeStep.UPGRADE_FROM_FERRARIPCC_TO_FERRARIALPHA.begin();

                    SchemaFerrariPCCToFerrariAlpha schemaFerrariPCCToFerrariAlpha = new SchemaFerrariPCCToFerrariAlpha(localSetting, root);
                    schemaFerrariPCCToFerrariAlpha.execute();

                    dbVersion = "12.1.5.1";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Ferrari PCC to Ferrari Alpha done !");
                }

                if (dbVersion == null || ("12.1.5.1".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Ferrari Alpha to Ferrari Beta...");
                    UpgradeStep.UPGRADE_FROM_FERRARIALPHA_TO_FERRARIBETA1.begin();

                    SchemaFerrariAlphaToFerrariBeta schemaFerrariAlphaToFerrariBeta = new SchemaFerrariAlphaToFerrariBeta(localSetting, root);
                    schemaFerrariAlphaToFerrariBeta.execute();

                    dbVersion = "12.1.5.2";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Ferrari Alpha to Ferrari Beta done !");
                }

                if (dbVersion == null || ("12.1.5.2".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Ferrari Beta1 to Ferrari Beta2...");
                    UpgradeStep.UPGRADE_FROM_FERRARIBETA1_TO_FERRARIBETA2.begin();

                    SchemaFerrariBeta1ToFerrariBeta2 schemaFerrariBeta1ToFerrariBeta2 = new SchemaFerrariBeta1ToFerrariBeta2(localSetting, root);
                    schemaFerrariBeta1ToFerrariBeta2.execute();

                    dbVersion = "12.1.5.3";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Ferrari Beta1 to Ferrari Beta2 done !");
                }

                if (dbVersion == null || ("12.1.5.3".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Ferrari Beta2 to Ferrari RC...");
                    UpgradeStep.UPGRADE_FROM_FERRARIBETA2_TO_FERRARIRC.begin();

                    SchemaFerrariBeta2ToFerrariRC schemaFerrariBeta2ToFerrariRC = new SchemaFerrariBeta2ToFerrariRC(localSetting, root);
                    schemaFerrariBeta2ToFerrariRC.execute();

                    dbVersion = "12.1.5.4";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Ferrari Beta2 to Ferrari RC done !");
                }

                transactionId = commitAndStartNewTransaction(manager, transactionId);

                if (isSemContentNeedModification) {
                    /* Sem content migration from 9 to 11 and 11 to 12 */
                    UpgradeDBUtil.modifySemContent(transactionId);
                }

                if (dbVersion == null || ("12.1.5.4".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Ferrari RC to Porsche Beta...");
                    UpgradeStep.UPGRADE_FROM_FERRARIRC_TO_PORSCHEBETA.begin();

                    SchemaFerrariRCToPorscheBeta schemaFerrariRCToPorscheBeta = new SchemaFerrariRCToPorscheBeta(localSetting, root);
                    schemaFerrariRCToPorscheBeta.execute();

                    dbVersion = "12.1.6.0";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Ferrari RC to Porsche Beta done !");
                }

                if (dbVersion == null || ("12.1.6.0".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Porsche Beta to Porsche RC...");
                    UpgradeStep.UPGRADE_FROM_PORSCHEBETA_TO_PORSCHERC.begin();

                    SchemaPorscheBetaToPorscheRC schemaPorscheBetaToPorscheRC = new SchemaPorscheBetaToPorscheRC(localSetting, root);
                    schemaPorscheBetaToPorscheRC.execute();

                    dbVersion = "12.1.6.1";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Porsche Beta to Porsche RC done !");
                }

                if (dbVersion == null || ("12.1.6.1".equals(dbVersion) && !"12.1.6.2".equals(dbVersion))) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Porsche RC to VRod RC...");
                    UpgradeStep.UPGRADE_FROM_PORSCHERC_TO_VRODRC.begin();

                    SchemaPorscheRCToVrodRC schemaPorscheRCToVrodRC = new SchemaPorscheRCToVrodRC(localSetting, root);
                    schemaPorscheRCToVrodRC.execute();

                    dbVersion = "12.1.6.2";
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from Porsche RC to VRod RC done !");
                }

                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating and re-registering LiveUpdate entries...");
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                // LiveUpdate entries are updated against the version the upgrade started from, not
                // the current one.
                transactionId = updateAndReregisterLiveUpdateEntries(transactionId, dbVersionBeforeUpgrade, manager);
                transactionId = commitTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating and re-registering LiveUpdate entries done!");

                doContentStoreOptimization(dbVersionBeforeUpgrade);

                /*System property should changed to the one after upgrade*/
                final String upgradedProductType = LicenseUtils.getProductType();
                // The system property is switched to the post-upgrade product type, so later code
                // reads the new type.
                System.setProperty("Spc.Product.Type", upgradedProductType);

                // isSBEtoEE requires both the earlier product type flag and an upgraded type of
                // "SEPE". It decides the policy cleanup, the SBE-to-EE migration, the HI category
                // and the quarantine firewall policy.
                boolean isSBEtoEE = isUpgradedFromProductTypeSBE
                        && upgradedProductType.equals("SEPE");
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> isSBEtoEE upgrade ? " + isSBEtoEE);
                if (isSBEtoEE) {
                    transactionId = commitAndStartNewTransaction(manager, transactionId);
                    ServerLogger.debugThread(Level.INFO, "clear spc deployment policy... started.");
                    UpgradeUtil.cleanSPCSoftwareDeploymentPolicy(manager, transactionId);
                    ServerLogger.debugThread(Level.INFO, "clear spc deployment policy... Done.");
                    transactionId = commitTransaction(manager, transactionId);
                }
                if (dbVersion == null || (isSBEtoEE && "12.1.0.1".equals(dbVersion) && "12.1.6.2".equals(dbVersion))) {
                    Statement stmt = null;
                    try {
                        transactionId = commitAndStartNewTransaction(manager, transactionId);
                        Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
                        stmt = conn.createStatement();
                        PrePopulateDynaCat.insertDynacatInDB(conn);
                        transactionId = commitTransaction(manager, transactionId);
                    } catch (Exception ex) { // best effort only
                        ex.printStackTrace();
                    } finally {
                        DatabaseUtilities.closeStatement(stmt);
                    }
                }

                if (isSBEtoEE) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from SBE to EE...");
                    UpgradeStep.UPGRADE_FROM_SBE_TO_EE.begin();

                    SchemaSBEtoEE schemaSBEtoEE = new SchemaSBEtoEE(localSetting, root, "12.1.6.2");
                    schemaSBEtoEE.execute();
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from SBE to EE done!");
                }
                // Update telemetry data if it is set already
                if (configData.isTelemetryDataSet() != -1) {
                    transactionId = commitAndStartNewTransaction(manager, transactionId);

                    UpgradeUtil.saveTelemetryData(manager, root, transactionId, configData.isTelemetryOptIn());
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Telemetry data updated to: " + configData.isTelemetryOptIn());
                } else {
                    ServerLogger.debugThreadWarning("Upgrade> doUpgrade>> Telemetry data is not set, no need to update.");
                }

                transactionId = commitAndStartNewTransaction(manager, transactionId);
                ScmLicense license = new ScmLicense(ProductProperties.getProductType());

                boolean isUpgradeFromPreFerrariServer = false;
                if (Utility.compareVersion(dbVersionBeforeUpgrade, "12.1.5.0") < 0)
                    isUpgradeFromPreFerrariServer = true;

                transactionId = commitAndStartNewTransaction(manager, transactionId);
                if (isSBEtoEE || (isUpgradeFromPreFerrariServer && upgradedProductType.equals("SEPE"))) {
                    UpgradeUtil.addHICategoryInLuConfig(localSetting, manager, transactionId, license);
                }

                // Syncchronize Linux content related with BLL/BML
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                SchemaLinuxUpgrade SchemaLinuxUpgrade1 = new SchemaLinuxUpgrade(root, manager, transactionId);
                SchemaLinuxUpgrade1.upgrade();

                // include SCD category in LiveUpdate configuration
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                UpgradeUtil.addSCDCategoryInLuConfig(localSetting, manager, transactionId, license);

                transactionId = commitAndStartNewTransaction(manager, transactionId);
                UpgradeUtil.fixSoftwarePackageBrokenLinks(transactionId);
                transactionId = commitTransaction(manager, transactionId);
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                UpgradeUtil.fixSEP11ACRule(transactionId);
                transactionId = commitTransaction(manager, transactionId);

                transactionId = commitAndStartNewTransaction(manager, transactionId);
                UpgradeUtil.upgradeADCPolicies(transactionId);
                transactionId = commitTransaction(manager, transactionId);

                // Correct the pattern types left by the previous version.
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                PatternTableHandler pHandler = new PatternTableHandler(MetadataManager.getMetadataManager().getConnection(transactionId));
                pHandler.correctPatternType();
                transactionId = commitTransaction(manager, transactionId);

                if (isSBEtoEE && upgradedProductType.equals("SEPE")) {
                    // The quarantine firewall policy is only added when the schema was already at
                    // the current version before this SBE to EE change.
                    if ("12.1.6.2".equals(dbVersionBeforeUpgrade)) //SBE-->EE, only fix the none-EE agent group's FW policy
                    {
                        transactionId = commitAndStartNewTransaction(manager, transactionId);
                        UpgradeUtil.addQuarantineFwPolicyToPool(manager, transactionId, root);
                        transactionId = commitTransaction(manager, transactionId);
                    }
                }

                /* Schema already at the current version and no product type upgrade */
                if ("12.1.6.2".equals(dbVersionBeforeUpgrade) && !isSBEtoEE) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from CD1 to CD2...");
                    UpgradeStep.UPGRADE_CD1_OVER_CD2.begin();
                    transactionId = commitAndStartNewTransaction(manager, transactionId);

                    upgradeServer(manager, siteId, transactionId);
                    transactionId = commitTransaction(manager, transactionId);

                    UpgradeTask.addNewLineStatMessage(UpgradeTask.NO_UPGRADE);
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from CD1 to CD2 done!");
                } else {
                    UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRATEDTO);
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Database schema has been upgraded to the latest version.");
                }

                if ("MSSQLServer".equalsIgnoreCase(dbServerVendor)) {
                    transactionId = commitAndStartNewTransaction(manager, transactionId);
                    DbHelper.getInstance(transactionId);
                    Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);

                    Statement statement = null;
                    try {
                        statement = con.createStatement();
                        // The returned names are comma-separated. They are only split to count
                        // them for the log.
                        String tableNames = UpgradeDBUtil.deleteIndexDisabledTableNames(statement);

                        if (!StringUtilities.isEmpty(tableNames)) {
                            StringTokenizer tokenizer = new StringTokenizer(tableNames, ",");
                            Vector<String> indexDisabledTableNames = new Vector<>();
                            while (tokenizer.hasMoreTokens()) {
                                indexDisabledTableNames.add(tokenizer.nextToken());
                            }

                            if (indexDisabledTableNames.size() > 0) {
                                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Index Disabled TableNames (" + tableNames
                                        + ")are deleted from local_metadata!");
                            }
                        }
                    } finally {
                        DatabaseUtilities.closeStatement(statement);
                    }
                }

                transactionId = commitAndStartNewTransaction(manager, transactionId);

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Database schema related changes are done!");

                // update the server configuration
                ServerConfigurationRemediator scr = new ServerConfigurationRemediator(manager, localSetting, root,
                        serverId, dbport, configData, transactionId, dbVersionBeforeUpgrade);
                scr.upgrade();
                setbShowByPassProxyKB(scr.isbShowByPassProxyKB());
                setbShowSSLKB(scr.isbShowSSLKB());

                transactionId = commitAndStartNewTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Successfully modified SEPM server configuration settings.");

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Importing client packages...");
                UpgradeTask.addNewLineStatMessage(UpgradeTask.IMPORTING_PACKAGES);

                UpgradeStep.IMPORT_PACKAGES.begin();
                // Every imported package gets an admin log record with event 12300, formatted with
                // the package name.
                List<String> newpackagenamesList = addAgentPackage(manager, localSetting, transactionId, true);
                String msg = res.getString("Upgrade.PackageDownloaded");
                String adminName = getSemAdminName(transactionId);

                for (int i = 0; i < newpackagenamesList.size(); i++) {
                    Object[] obj = new Object[] { newpackagenamesList.get(i) };
                    String msg1 = MessageFormat.format(msg, obj);
                    ServerAdminLogRecord adminRecord = new ServerAdminLogRecord(null, siteId.toString(), serverId,
                            adminName, 12300);
                    adminRecord.setEventDesc(msg1);
                    ServerLogger.log(adminRecord);
                }

                transactionId = commitAndStartNewTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Importing client packages done!");

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading templates...");
                UpgradeStep.UPGRADE_TEMPLATES.begin();

                // so add the new templates if needed
                addNewTemplates(manager, localSetting, transactionId);

                transactionId = commitAndStartNewTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading templates done!");

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Sync LiveUpdate catalog started... DB Version Before Upgrade = " + dbVersionBeforeUpgrade);
                UpgradeTask.addNewLineStatMessage(UpgradeTask.STARTING_SYNC_CATALOG);

                UpgradeStep.SYNC_LU_CATALOG.begin();

                UpgradeUtil.addEFAVTCategoryInLuConfig(localSetting, manager, transactionId, license);
                UpgradeUtil.addIRONCategoryInLuConfig(localSetting, manager, transactionId, license);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Sync LiveUpdate catalog started done!");

                // update the LiveUpdate version in conf.properties
                LuServerUtility.updateConfWLUVersion();

                // This size is read from the database for the batch files. It is separate from
                // companySize, which drives the JVM settings below.
                int dbCompanySize = UpgradeUtil.getCompanySize(siteId, serverId, transactionId);

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating sesm.bat file... dbCompanySize = " + dbCompanySize);
                ServerUtil.updateConsoleBatchFile(dbCompanySize);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating sesm.bat file done!");

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating setEnv.bat file...");
                ServerUtil.updateWebUIBatchFile(dbCompanySize);
                transactionId = commitTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating setEnv.bat file done!");

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Deleting webUI cache files...");
                UpgradeUtil.deleteWebUICache();
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Deleting webUI cache files...Done");

                /*Automated deployment of packages on upgrade to SBE*/
                String productType = LicenseUtils.getProductType(root, true);
                // Packages are deployed automatically only for product type "SEPSB", and not when
                // isCrossGradeWithNoUpgrade reports no upgrade.
                if ("SEPSB".equalsIgnoreCase(productType)
                        && !UpgradeUtil.isCrossGradeWithNoUpgrade(root, localSetting)) {
                    UpgradeStep.SBE_DEPLOY_PACKAGES.begin();
                    transactionId = commitAndStartNewTransaction(manager, transactionId);
                    AbstractDeployPackageHandler packageHandler = new DeployPackageHandler(transactionId);
                    packageHandler.deployLatestPackages();
                    transactionId = commitTransaction(manager, transactionId);
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgraded to Small Business Edition. Auto deploying packages completed.");
                }

                transactionId = commitAndStartNewTransaction(manager, transactionId);
                UpgradeUtil.publishUpgradedPackages(root, localSetting, transactionId, serverHome);

                //Compose recovery data file.
                RecoveryData.composeRecoveryDataFile(manager, serverId, dbport, dbServerVendor, sqlDBInfoMap,
                        transactionId);

                //commit the transaction.
                transactionId = commitTransaction(manager, transactionId);

                // The transaction log is truncated after the final commit of the migration.
                DBMaintenance.truncateTxnLog(null);

                // Only rebuild the indexes when the schema version has changed.
                if (!"12.1.6.2".equals(dbVersionBeforeUpgrade))
                {
                DBMaintenance.getInstance().rebuildIndexes(new DBMaintenance.RebuildIndexProgressListener() {
                    private int totalTables = 0;
                    private int currentFinished = 0;
                    private final String baseMessage = MessageResources.getInstance().getString(
                            "com.ralrora.scm.server.upgrade.upgrade", "progressPanel.RebuildIndex");

                    @Override
                    public void finished() {
                        // The finished message always shows "100", whatever the counters reached.
                        String finishedMessage = MessageFormat.format(baseMessage, "100");
                        UpgradeTask.addStatMessage("<EDITLINE>" + finishedMessage + "..." + UpgradeTask.DONE);
                    }

                    @Override
                    public void start(int totalProgressItem) {
                        totalTables = totalProgressItem;
                        UpgradeTask.addNewLineStatMessage(""); // add an empty line fof next further update.
                    }

                    @Override
                    public void progress() {
                        // Without a positive total from start(), progress is ignored, which also
                        // avoids dividing by zero.
                        if (totalTables <= 0)
                            return;

                        // This uses integer division. For example, 37 of 250 tables gives 14.
                        currentFinished++;
                        int progressNum = currentFinished * 100 / totalTables; // percentage%

                        String formatedMessage = MessageFormat.format(baseMessage, Integer.valueOf(progressNum));
                        UpgradeTask.addStatMessage("<EDITLINE>" + formatedMessage);
                    }
                });
                }
                else {
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>>Skip index rebuilding ..>> As DB schema is already on installation version, Schema upgrade was skipped hence this time there is no need for index rebuilding .");
                }

                //When upgrade succeeds, clear all the legacy backup files
                RecoveryData.cleanLegacyBackupFiles(serverHome);

                //delete the backup file if can be found.
                if (Main.getTempRecoveryFile() != null) {
                    RecoveryData.deleteRecoveryFile(Main.getTempRecoveryFile());
                }

                UpgradeStep.PREPARE_FINISH.begin();
                LuServerUtility.updateConfWLUVersion();

                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating ROOT xml...");
                ServerXml.updateROOTXml(serverHome, "Embedded".equals(dbServerVendor));
                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating ROOT xml done!");

                ServerUtil.updateJDBCPropertiesFile(serverHome, dbServerVendor);
                String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);

                // The port updates run while the SPC web service configuration is enabled. The
                // block after them disables it again, so either way it ends up disabled.
                boolean isSpcWsEnable = ServerXml.isSpcWsEnabled(tomcatServerXmlFilePath);
                if (!isSpcWsEnable) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Enabling SPC webservice configuration...");
                    ServerXml.updateSpcWsXML(tomcatServerXmlFilePath, true);
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Enabling SPC webservice configuration done!");
                }

                // dbport must be numeric here, otherwise Integer.valueOf throws.
                updateWebConsolePort(Integer.valueOf(dbport));
                updateSpcWebServicesPort(Integer.valueOf(dbport));
                updateRmmWebServicesPort(Integer.valueOf(dbport));

                isSpcWsEnable = ServerXml.isSpcWsEnabled(tomcatServerXmlFilePath);
                if (isSpcWsEnable) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Disabling SPC webservices...");

                    ServerXml.updateSpcWsComment(tomcatServerXmlFilePath);
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> SPC webservices comments updated.");
                    ServerXml.updateSpcWsXML(tomcatServerXmlFilePath, false);

                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Disabling SPC webservices done!");
                }

                // Uncomment the APR connector related attributes in server.xml.
                if (ServerXml.updateServerXmlForAPR(serverHome)) {
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Updating server.xml for APR done.");
                }

                // export netscan password
                ScmPropertiesUtil.updateElementInPropFile("scm.include.legacy.netscanpassword", "true"); //true by default.

                /* Restore the same value as before */
                int auditLogRetentionDays = ScmProperties.getAuditLogRetentionDays();
                ScmPropertiesUtil.updateElementInPropFile("scm.audit.log.retention.in.days", "" + auditLogRetentionDays);

                boolean auditEnabled = ScmProperties.getAuditLogEnabled();
                ScmPropertiesUtil.updateElementInPropFile("scm.audit.log.enabled", "" + auditEnabled);

                int throttle = ScmProperties.getWebServiceThrottle();
                ScmPropertiesUtil.updateElementInPropFile("scm.web.service.throttle", "" + throttle);

                boolean throttleEnabled = ScmProperties.getWebServiceThrottleEnabled();
                ScmPropertiesUtil.updateElementInPropFile("scm.web.service.throttle.enabled", "" + throttleEnabled);

                boolean restThrottleEnabled = ScmProperties.getWebServiceRestThrottleEnabled();
                ScmPropertiesUtil.updateElementInPropFile("scm.web.service.rest.throttle.enabled", "" + restThrottleEnabled);

                int throttleRestThreshold = ScmProperties.getWebServiceRestThrottleThreshold();
                ScmPropertiesUtil.updateElementInPropFile("scm.web.service.rest.throttle.threshold", "" + throttleRestThreshold);

                int throttleRestWindow = ScmProperties.getWebServiceRestThrottleWindowMins();
                ScmPropertiesUtil.updateElementInPropFile("scm.web.service.rest.throttle.window.mins", "" + throttleRestWindow);

                Boolean includeNetScanLegacyPassword = ScmProperties.getIncludeLegacyNetscanPasswod();
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> IncludeLegacyNetscanPassword setting ? " + includeNetScanLegacyPassword);
                updateEmptyRealMAttribute();

                String[] jvmSettings = ServerUtil.getJVMSettings(companySize, true);
                // This local shadows the static serverHome. The JRE path and the service
                // reinstalls below use ScmProperties.getServerHome().
                String serverHome = ScmProperties.getServerHome();
                File jrePath = new File(serverHome + File.separator + ".." + File.separator + "jre");
                String jreHome = jrePath.getCanonicalPath();
                // The state is reset before the services are reinstalled. The embedded DB block
                // keeps FAILED_TO_ENABLE_LOGONASA_SERVICE once it is recorded; otherwise it stores
                // the reinstall code.
                serviceInstallState = SemServiceManager.ServiceState.NORMAL_EXIT.getValue();

                // Modify Apach install if embedded DB or windows auth.
                unInstallAndInstallApacheService(serverHome, !isEmbeddedDb, isWindowsAuth);

                // reinstall the Tomcat service with the JVM settings
                unInstallAndReInstallTomcatService(jvmSettings, serverHome, jreHome);

                // reinstall the launch service
                unInstallAndReInstallLaunchService(serverHome);

                // For EmbeddedDB, reinstall the service using the default account.
                if ("Embedded".equalsIgnoreCase(dbServerVendor)) {
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Reinstalling Embedded database service using default account...");
                    // A null account reinstalls under the default account. Code 0 and the
                    // LogonAsAService failure are accepted; any other code aborts the upgrade.
                    int embeddedSvcInstallCode = ServerUtil.reinstallEmbeddedDBService(serverHome, dbport, companySize, null, true, false);

                    if (serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue())
                        serviceInstallState = embeddedSvcInstallCode;

                    if (embeddedSvcInstallCode != 0
                            && embeddedSvcInstallCode != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
                        throw new Exception("Failed to install the embedded DB service.");
                    }

                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Reinstalling Embedded database service done!");
                }

                // The impersonation user is the domain and user name joined with the platform file
                // separator.
                if (isWindowsAuth)
                    SEPMACLManager.getInstance().setPlaceHolderReplacement("%PHP_IMPERSONATION_USER%", domainName + File.separator + userName);

                SEPMACLManager.getInstance().applyAllACLs(serverHome, ScmProperties.getDataRoot(),
                        ScmProperties.getLUClientPath(), UpgradeACLHelper.getInstance());

                // The embedded DB service is restarted after the ACLs are applied.
                if ("Embedded".equalsIgnoreCase(dbServerVendor)) {
                    SemServiceManager.stopEmbeddedDBService();
                    SemServiceManager.startEmbeddedDBService(true);
                }

                reSetSemsrv();

                //clean up the bin hub folders
                clearBinHubFolders();
            } finally {
                // Any transaction still open, because of an exception or because the last call
                // started a new one, is rolled back. Work that was already committed stays. The
                // pool is cleared and the transaction log size is reset even on failure. That
                // reset is the counterpart of the unrestricted growth set for MSSQLServer before
                // the migration.
                if (transactionId != null)
                    manager.rollbackTransaction(transactionId);

                if (!logRequestPool.isEmpty()) {
                    logRequestPool.clear();
                }

                updateTransactionLogFileSize(databaseName, dbServerVendor);
            }

            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process succeeded.");

            // A failed policy review is logged only. It never fails the upgrade.
            UpgradeStep.REVIEW_WINDOWS_SECURITY_PILICIES.begin();

            try {
                windowsPolicyReviewResult = WindowsPolicyUtil.reviewWindowsSecurityPolicies(isEmbeddedDb, isWindowsAuth, SemServiceManager.getlocalPolicyConfiguredForServices(), SemServiceManager.isOSSupportVitualAccouts());
                ServerLogger.debugThread(Level.WARNING, "Finalized windows policy status = " + windowsPolicyReviewResult.getWindowsPolicyStatus());
            } catch (Exception e) {
                ServerLogger.debugThread(Level.SEVERE, "Error reviewing windows security policies");
                e.printStackTrace();
            }

            ServerLogger.debugThread(Level.FINEST,
                    "Upgrade> doUpgrade>> Trying to run Liveupdate now... [isAutomation: " + Main.isAutomated() +
                            ", run LU configured (configData.isRunLiveUpdate()): " + configData.isRunLiveUpdate() + "]");

            // Try to run LiveUpdate automatically when configured.
            if (!configData.isRunLiveUpdate()) {
                ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Skip running LiveUpdate");
            } else {
                // The transaction ID requirement set before SemSrv was stopped is lifted only for
                // LiveUpdate.
                MetadataManager.getMetadataManager().setRequireTransactionId(false);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Run LiveUpdate...");
                runLiveUpdateDuringUpgrade(isUpgradedFromProductTypeSBE);
            }

            // The upgrade went through with no errors, reset the cache threshold.
            ConfigManagerCache.getInstance().resetCacheThrehold();

            ServerLogger.debugThread(Level.INFO, "Result: UPGRADE SUCCEEDED.");
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade.doUpgrade " + e.toString());
            ServerLogger.log(Level.SEVERE, "Result: Upgrade database failed. Please check installation log. You may need to upgrade manually.");
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade.doUpgrade " + e.toString());
            ServerLogger.log(Level.SEVERE, "Result: Upgrade database failed. Please check installation log. You may need to upgrade manually.");
            throw new Exception(e);
        } finally {
            // This runs on every exit, including the early returns for a missing server ID or a
            // failed datasource. The upgrade event is therefore always audited.
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process completed in (ms) : " + String.valueOf((System.currentTimeMillis() - actionStartTime)));
            auditUpgradeEvent();
        }

        // This is reached only when the upgrade completes. If the policy review threw, the status
        // comes from the default result the static field starts with.
        UpgradeStep.finishAllSteps(windowsPolicyReviewResult.getWindowsPolicyStatus());
    }
}
