/*
 * Runs an in-place server upgrade from start to finish. doUpgrade checks preconditions, stops the
 * server and converts an embedded database when needed. It then walks the stored configuration
 * schema version forward one release at a time through a chain of Schema* migrators, each
 * rewriting dbVersion so the next step can match. Configuration work runs in ConfigManager
 * transactions that two helpers commit and reopen, and any transaction still open when doUpgrade
 * leaves is rolled back in its finally block. After the chain it imports client packages, rewrites
 * conf.properties and server.xml ports, reinstalls the Windows services, applies ACLs and
 * optionally runs LiveUpdate, while two SAX handlers gather domain administrators and per-site
 * idle-client settings from stored metadata XML for the migrators.
 */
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

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.liveupdate.ContentCleaner;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.upgrade.ui.BypassProxyAndSSLKBPanel;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.AuditUtil;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.SysUtil;
import com.ralrora.scm.util.PackageUtil;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXException;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.RunCommandHandler;
import java.util.Date;
import java.util.Enumeration;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.common.configobject.schema.RootAdministratorArray;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.util.PortCheckUtil;
import java.sql.ResultSet;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.util.XmlParser;
import java.sql.PreparedStatement;
import java.util.Iterator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.ralrora.scm.server.db.util.DbUtil;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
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
     * Tomcat home directory taken from the catalina.home system property when the class loads. The
     * paths to conf.properties, server.xml, the certificate store and the bin executables are all
     * built relative to it, so it is null when that property was not set at load time.
     */
    private static String serverHome = System.getProperty("catalina.home");

    /**
     * Sizing value shared by every instance. It starts at 3 and doUpgrade replaces it with the UI
     * choice or scm.companysize, then may lower it to the size computed from the database. It
     * feeds the JVM settings, the alert notification interval and the embedded database cache
     * size.
     */
    private static Integer companySize = 3;

    /**
     * Message bundle used only for the per-package text written to the admin log after client
     * packages are imported.
     */
    private static MessageResourcesFile res = new MessageResourcesFile(
            "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

    /**
     * Value of scm.server.id read from conf.properties in doUpgrade. upgradeServer uses it to pick
     * this server's entry in the site's server array, and some migrators receive it too.
     */
    private String serverId = null;

    /**
     * Vendor string taken from the datasource properties once the tested connection succeeds.
     * auditUpgradeEvent reads it later, so it is still null if the run stops before that point.
     */
    private String dbServerVendor;

    // cache all the policy activity records.
    private final List<ServerPolicyLogRecord> logRequestPool = new LinkedList<ServerPolicyLogRecord>();

    // retrieve the update configuration
    private final UpgradeConfiguration configData;

    /**
     * Combined outcome of the service reinstall calls. It is reset to NORMAL_EXIT before the
     * reinstalls. Once FAILED_TO_ENABLE_LOGONASA_SERVICE has been recorded, no later service
     * result overwrites it, so that warning survives the remaining installs.
     */
    private int serviceInstallState = SemServiceManager.ServiceState.NORMAL_EXIT.getValue();

    /**
     * Result of the Windows security policy review. It is static so callers can read it through
     * getWindowsPolicyReviewResult after doUpgrade, and it keeps its previous instance when the
     * review throws.
     */
    private static WindowsPolicyReviewResult windowsPolicyReviewResult = new WindowsPolicyReviewResult();

    /**
     * Holder filled by SiteXMLHandler. It carries the local site ID in and carries out whether
     * automatic deletion of idle clients stays enabled for that site. The flag starts true, and
     * only an AutoDeleteIdleClient value of 0 on the local site clears it.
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
        // The start time drives the elapsed-time log lines here and in dumpAndCreateEmbeddedDB. A
        // user cancel is signalled by throwing InterruptedException with UPGRADE_CANCELED; the
        // first catch rethrows it unchanged, while any other error is wrapped in a plain
        // Exception, so callers can tell the two apart.
        Long actionStartTime = System.currentTimeMillis();
        try {
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process started @ : " + String.valueOf((System.currentTimeMillis() - actionStartTime)));
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing upgrade steps...");
            UpgradeStep.INITIALIZE.begin();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing upgrade steps done!");

            // The data-folder file-count check shows a warning dialog when the helper returns
            // true. Choosing Cancel there aborts before any service is stopped or any data is
            // changed.
            if (!checkFilesCountBeforeUpgrading()) {
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }

            // The no-connection variant of the pre-check runs while the server is still up. The
            // connection-dependent variant runs later, after the datasource has been verified.
            if (!preDoUpgradeChecker(false)) {
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }

            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Stopping SemSrv...");
            // Transaction IDs are required for metadata access for the whole upgrade. This is
            // switched off again only just before LiveUpdate starts the services at the end.
            MetadataManager.getMetadataManager().setRequireTransactionId(true);
            SemServiceManager.stopSemSrv();
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Stopping SemSrv done!");

            Properties dbProp = new Properties();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'false')...");
            // The first datasource init skips the connection test and mainly fills dbProp with
            // values such as dbServerVendor and dbport. The embedded-database branch below needs
            // those even when the database cannot be reached yet, so a false result is only
            // logged.
            if (!DatabaseUtilities.initDataSource(serverHome, dbProp, false, true, false)) {
                ServerLogger.debugThread(Level.WARNING,
                        "Upgrade> doUpgrade>> Datasource initialization could not be completed. " +
                                "This is not an error, will reattempt later. Continuing with the rest of upgrade flow...");
            }
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'false') done!");

            Properties serverProp = new Properties();
            // If conf.properties cannot be loaded, the error is printed and serverProp stays
            // empty, so later lookups fall back to their defaults. In that case the missing
            // scm.server.id ends the run a few steps later.
            try {
                serverProp = ScmPropertiesUtil.loadConfProp();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Company size precedence: a value chosen in the UI wins, then scm.companysize from
            // conf.properties, else the static default of 3. A non-numeric property value throws
            // NumberFormatException and fails the upgrade.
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

            // The embedded database path is chosen from the engine version text. A version
            // containing 9.0.2. or 11.0.1. is dumped and recreated, which also requests the
            // stored-content migration later in the chain. Any other version only gets its Windows
            // service installed when it is missing. The service is started in every embedded case
            // before the tested connection is attempted.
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
                    if (!SemServiceManager.isEmbeddedDBServiceInstalled()) {
                        // Installs the service under the LocalSystem account. A non-zero result
                        // stops the upgrade before any configuration data is touched.
                        int result = ServerUtil.reinstallEmbeddedDBService(serverHome, dbport, companySize,
                                "LocalSystem", true, true);
                        if (0 != result) {
                            throw new Exception("Failed to install embedded DB service.");
                        }
                    }
                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Embedded database 12x or higher upgrade process done!");
                }

                SemServiceManager.startEmbeddedDBService(true);
            }

            serverId = serverProp.getProperty("scm.server.id");
            // Without a server ID the method returns normally. The outer finally still writes the
            // audit record, but finishAllSteps at the end is not reached.
            if (serverId == null || serverId.length() == 0) {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> Server ID is (i.e. value for "
                        + "scm.server.id) not found in conf.properties. Exiting from upgrade process.");
                return;
            }

            Properties p = new Properties();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'true')...");
            // The second datasource init tests the connection and fills p with the JDBC settings
            // used for ODBC creation, the privilege check and the recovery file. A failure here
            // also returns without throwing.
            if (!DatabaseUtilities.initDataSource(serverHome, p, true, true, false)) {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> Datasource initialization failed. Cannot run the upgrade process. Exiting from the upgrade process.");
                return;
            }
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'true') done!");

            // With the database reachable, the client-package check for the SEPSB product type
            // runs. Declining its dialog cancels the upgrade in the same way as the earlier check.
            if (!preDoUpgradeChecker(true)) {
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }

            String instanceName = p.getProperty("instanceName");
            String serverName = p.getProperty("serverName");
            // A named instance is appended to the host name. For example, host db01 with instance
            // inst1 gives db01\inst1.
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

            // This must run before serverProp is stored to conf.properties below. It may add
            // scm.db.auth.AD.domain.state to serverProp, and that later write is what persists the
            // value.
            setDbAuthenticationADDomainStatePropertyValue(serverProp, userName, password,
                    domainName, sqlDBInfoMap, isDatabaseSQLServer);

            String remotePort = serverProp.getProperty("scm.http.port", String.valueOf(9090));
            String jdbcURL = p.getProperty("url");

            // When the UI did not supply a size, the smaller of the configured size and the size
            // computed from the agent count is used; for example, configured 3 and computed 2
            // gives 2. Only in that case is the SQL database cache resized to match.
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
            // The local-settings template is parsed and validated up front, so a broken template
            // stops the run before ODBC or database changes are made. The resource stream is
            // closed right after the template is read.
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

            // For the MSSQLServer vendor, the application's database user must hold db_owner
            // before schema changes. grantSEMUserSQLDBOwnerPrivilege throws when the grant fails.
            // The transaction log is then truncated so the upgrade starts with free log space.
            if ("MSSQLServer".equalsIgnoreCase(dbServerVendor)) {
                grantSEMUserSQLDBOwnerPrivilege(configData.getAdminUserID(), configData.getAdminPassword(), configData.getAdminDomainName(), jdbcURL,
                        userName, password);

                // Free up the transaction log before the upgrade starts.
                DBMaintenance.truncateTxnLog(null);
            }

            UpgradeStep.PREPARE_DATA.begin();
            ConfigManager manager = ConfigManager.getConfigManager();
            // Raises the configuration cache threshold for the bulk migration work. It is reset
            // only on the success path, after LiveUpdate.
            ConfigManagerCache.getInstance().setCacheThreshold(500);

            // Create the recovery file unless one already exists.
            if (Main.getTempRecoveryFile() == null) {
                Main.createRecoveryFile(manager, sqlDBInfoMap);
            }

            // Passing null only starts the first transaction of the run. The site ID read here
            // identifies the local site for LiveUpdate languages, admin log records and the
            // same-version server update.
            GUID transactionId = commitAndStartNewTransaction(manager, null);
            SemLocalSettings localSetting = manager.getSemLocalSettings(transactionId);
            GUID siteId = new GUID(localSetting.getSiteId());
            ScmProperties.setSiteId(localSetting.getSiteId());

            // Embedded databases only: the statement count setting is adjusted inside this
            // transaction before any migration runs.
            if ("Embedded".equalsIgnoreCase(dbServerVendor))
                UpgradeDBUtil.updateEmbeddedStatementCount(transactionId);

            boolean isUpgradedFromProductTypeSBE = false;
            // Windows authentication means the MSSQLServer vendor plus a domain that is neither
            // empty nor MSJDBC. It later decides how the web service is reinstalled, whether the
            // ACL impersonation placeholder is set and how the Windows policies are reviewed.
            boolean isWindowsAuth = ("MSSQLServer".equals(dbServerVendor)
                    && (domainName != null) && (domainName.length() != 0) && !(domainName.equals("MSJDBC")));

            // Everything from here to the service reinstall runs under this try. Its finally rolls
            // back any transaction still open, clears cached policy records and restores the SQL
            // log size limit, whether the upgrade succeeds or throws.
            try {
                SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
                String formatVersion = root.getFormatVersion();
                String dbVersion = localSetting.getOptDatabaseSchemaVersion();
                // Filled with domain administrator IDs during the 5.1.0 step and consumed by the
                // 5.1.1 migrator, which is why it is cleared right after that step. The settings
                // map collects one signed idle-client duration per site.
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
                final String dbVersionBeforeUpgrade = dbVersion;

                // Set an unrestricted growth limit for the transaction log file during the upgrade.
                if ("MSSQLServer".equalsIgnoreCase(dbServerVendor)) {
                    setUnrestrictedMaxLogFileSize(databaseName, dbServerVendor);
                }

                // update conf.properties before upgrading db and other asigs to be
                // ready for server in case the server recycles.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(serverHome + File.separator + "etc"
                        + File.separator + "conf.properties"));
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
                // Duplicate serial numbers are cleaned first inside upgradeDatabaseSchema; then
                // DbHelper upgrades from the format version to the stored version. The commit
                // right after makes the new schema visible to the steps that follow.
                upgradeDatabaseSchema(formatVersion, dbVersion, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading database schema done!");

                transactionId = commitAndStartNewTransaction(manager, transactionId);

                // The USN stored procedure is validated in the next transaction, and that work is
                // committed at once.
                DatabaseUtilities.validateUSNsp(transactionId);
                transactionId = commitAndStartNewTransaction(manager, transactionId);

                // The fixed ID is first written to every LOCAL_METADATA row by SQL and then set on
                // the in-memory object. The updateTopLevelObject call that follows therefore
                // writes to the row that now carries that ID.
                setSemLocalSettingsId(transactionId);

                //Correct the SemLocalSettings ID here
                if (!localSetting.getId().equals("5C407C0E0A32080101A5AF9FFD77D613")) {
                    localSetting.setId("5C407C0E0A32080101A5AF9FFD77D613");
                    manager.updateTopLevelObject(localSetting, null, transactionId, "Overwrite");
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> SemLocalSettings Id has been corrected.");
                }

                // Moves root administrators into a new top-level administrator array when none
                // exists yet.
                upgradeSemConfigRootObject(manager, transactionId);

                String localSiteID = localSetting.getSiteId();
                SiteClientMaintenance siteClientMaintenance = new SiteClientMaintenance();
                siteClientMaintenance.setLocalSiteID(localSiteID);
                // Each site's XML is scanned for idle-client settings.
                // extractClientMaintenanceSetting reduces them to one duration, which is passed,
                // with the local site's auto-delete flag, to the migrator for 12.1.0.3.
                getSiteClientMaintenanceSetting(manager, transactionId, settings, siteClientMaintenance);
                int minClientMaintentanceDuration = extractClientMaintenanceSetting(settings);

                // commitTransaction returns null, so no transaction is open here. Each block below
                // opens its own as needed, and work that has been committed is never rolled back
                // by the final finally.
                transactionId = commitTransaction(manager, transactionId);

                // Legacy format chain: 5.0.x goes to 5.1.0, 5.1.0 goes to 5.1.1, and 5.1.1 goes to
                // 11.0.0.0. The first two steps each set the root format and the local schema
                // version, append a history entry and log system event 272. They then rewrite
                // formatVersion so the next block matches.
                if (formatVersion.startsWith("5.0")) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Upgrading from 5.0 to 5.1.0... formatVersion = " + formatVersion);
                    UpgradeStep.UPGRADE_FROM_5_0.begin();
                    transactionId = commitAndStartNewTransaction(manager, transactionId);

                    // Changes the Wins service group ports and adds the VPN service groups in
                    // every domain before the version is stamped.
                    upgradeServiceGroup(manager, transactionId);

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

                    // The domain administrator map is filled in place here and read later by the
                    // 5.1.1 migrator. Interface pool references are added afterwards in the same
                    // transaction.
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
                    updOpDevice(manager, transactionId);
                    transactionId = commitTransaction(manager, transactionId);
                    commitUpgradePolicyRecords();

                    ServerLogger.debugThread(Level.FINEST, "Upgrade>> doUpgrade>> Config schema format has been upgraded to " + newVersion);
                    Object[] obj = new Object[] { newVersion };
                    // The event text comes from the upgrade message bundle, with the new version
                    // filled into its first placeholder.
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

                    // Retry settings for external logging are written to conf.properties before
                    // the migrator runs. postExecute runs after execute.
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

                // Marks a run that came through the 12.0 line. It is counted as an upgrade from
                // the SEPSB product type further down.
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

                    // Receives the idle-client duration from extractClientMaintenanceSetting and
                    // the local site's auto-delete flag, both gathered before the chain.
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

                    // The system32 path is built from the SystemRoot environment variable and
                    // saved to conf.properties before the migrator runs.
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
                // updateAndReregisterLiveUpdateEntries commits the transaction it receives and
                // returns a new one. The returned ID must replace the old one before committing.
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                transactionId = updateAndReregisterLiveUpdateEntries(transactionId, dbVersionBeforeUpgrade, manager);
                transactionId = commitTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating and re-registering LiveUpdate entries done!");

                // See doContentStoreOptimization for how the pre-upgrade version chooses between
                // full and conditional optimization.
                doContentStoreOptimization(dbVersionBeforeUpgrade);

                /*System property should changed to the one after upgrade*/
                final String upgradedProductType = LicenseUtils.getProductType();
                // The system property is refreshed from the license after migration, so later code
                // sees the upgraded product type.
                System.setProperty("Spc.Product.Type", upgradedProductType);

                // SEPSB before and SEPE after marks this case. The deployment policy is then
                // cleaned, the SEPSB-to-SEPE migrator runs and extra LiveUpdate categories are
                // added.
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
                    // Dynamic categories are inserted in their own transaction. Any failure is
                    // printed and not rethrown, and the statement is closed in finally.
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
                    // isTelemetryDataSet returning -1 means no choice was recorded. Otherwise the
                    // opt-in value is saved, and the next commitAndStartNewTransaction commits it.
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
                // Linux content is synchronized in its own transaction, which the next
                // commitAndStartNewTransaction commits.
                SchemaLinuxUpgrade SchemaLinuxUpgrade1 = new SchemaLinuxUpgrade(root, manager, transactionId);
                SchemaLinuxUpgrade1.upgrade();

                // include SCD category in LiveUpdate configuration
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                // This call is made for every upgrade, unlike the HI category above.
                UpgradeUtil.addSCDCategoryInLuConfig(localSetting, manager, transactionId, license);

                // Each repair below runs in its own committed transaction, so a later failure does
                // not undo an earlier repair.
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
                // Pattern types are corrected through the raw connection of the current
                // transaction, which is committed right after.
                PatternTableHandler pHandler = new PatternTableHandler(MetadataManager.getMetadataManager().getConnection(transactionId));
                pHandler.correctPatternType();
                transactionId = commitTransaction(manager, transactionId);

                if (isSBEtoEE && upgradedProductType.equals("SEPE")) {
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

                // For the MSSQLServer vendor, UpgradeDBUtil removes tables with disabled indexes
                // from local_metadata and returns their names comma separated. The names are split
                // only to decide whether to log; for example, "A,B" gives two entries and one
                // warning line.
                if ("MSSQLServer".equalsIgnoreCase(dbServerVendor)) {
                    transactionId = commitAndStartNewTransaction(manager, transactionId);
                    DbHelper.getInstance(transactionId);
                    Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);

                    Statement statement = null;
                    try {
                        statement = con.createStatement();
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
                // Server settings are remediated with the pre-upgrade version. The two
                // knowledge-base flags it reports are copied onto this object.
                scr.upgrade();
                setbShowByPassProxyKB(scr.isbShowByPassProxyKB());
                setbShowSSLKB(scr.isbShowSSLKB());

                transactionId = commitAndStartNewTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Successfully modified SEPM server configuration settings.");

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Importing client packages...");
                UpgradeTask.addNewLineStatMessage(UpgradeTask.IMPORTING_PACKAGES);

                UpgradeStep.IMPORT_PACKAGES.begin();
                // Each newly added package produces an admin log record with event 12300 under the
                // name of the fixed default administrator. Packages that already existed add no
                // record.
                List<String> newpackagenamesList = addAgentPackage(manager, localSetting, transactionId, true);
                String msg = res.getString("Upgrade.PackageDownloaded");
                String adminName = getSemAdminName(transactionId);

                for (int i = 0; i < newpackagenamesList.size(); i++) {
                    Object[] obj = new Object[] { newpackagenamesList.get(i) };
                    // MessageFormat fills the package name into the bundle text for each record.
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

                // The transaction opened after the templates step stays open for these categories
                // and the company-size lookup. It is committed after the batch files are updated.
                UpgradeUtil.addEFAVTCategoryInLuConfig(localSetting, manager, transactionId, license);
                UpgradeUtil.addIRONCategoryInLuConfig(localSetting, manager, transactionId, license);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Sync LiveUpdate catalog started done!");

                // update the LiveUpdate version in conf.properties
                LuServerUtility.updateConfWLUVersion();

                // The company size stored for this site and server is used for both batch files,
                // independent of the companySize field.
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
                // The product type is read from the upgraded root. SEPSB installs deploy the
                // latest packages unless this is a cross-grade with no version upgrade.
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
                // Package publishing and the recovery data file share one transaction, which is
                // committed right after.
                UpgradeUtil.publishUpgradedPackages(root, localSetting, transactionId, serverHome);

                //Compose recovery data file.
                RecoveryData.composeRecoveryDataFile(manager, serverId, dbport, dbServerVendor, sqlDBInfoMap,
                        transactionId);

                //commit the transaction.
                transactionId = commitTransaction(manager, transactionId);

                // The transaction log is truncated again once all configuration work has been
                // committed.
                DBMaintenance.truncateTxnLog(null);

                // Only rebuild the indexes when the schema version has changed.
                if (!"12.1.6.2".equals(dbVersionBeforeUpgrade))
                {
                // The index rebuild reports progress through this listener. start stores the table
                // count and adds an empty status line, which later <EDITLINE> messages update;
                // finished reports 100. The rebuild is skipped when the schema was already at
                // 12.1.6.2.
                DBMaintenance.getInstance().rebuildIndexes(new DBMaintenance.RebuildIndexProgressListener() {
                    private int totalTables = 0;
                    private int currentFinished = 0;
                    private final String baseMessage = MessageResources.getInstance().getString(
                            "com.ralrora.scm.server.upgrade.upgrade", "progressPanel.RebuildIndex");

                    @Override
                    public void finished() {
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
                        // With no tables reported, progress does nothing, which also avoids
                        // dividing by zero below.
                        if (totalTables <= 0)
                            return;

                        currentFinished++;
                        // Integer percentage: after 10 of 40 tables it shows 10 * 100 / 40 = 25,
                        // and it reaches 100 only on the last table.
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
                // The LiveUpdate version in conf.properties is updated again at the finishing
                // step.
                LuServerUtility.updateConfWLUVersion();

                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating ROOT xml...");
                // Embedded installs get the embedded variant of the ROOT XML.
                ServerXml.updateROOTXml(serverHome, "Embedded".equals(dbServerVendor));
                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating ROOT xml done!");

                // JDBC properties are rewritten for the vendor in use.
                ServerUtil.updateJDBCPropertiesFile(serverHome, dbServerVendor);
                String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);

                // The SPC web service is switched on before the three port updates. If it is on
                // afterwards, it is commented and switched off again, so the port updates always
                // see it enabled whatever its earlier state.
                boolean isSpcWsEnable = ServerXml.isSpcWsEnabled(tomcatServerXmlFilePath);
                if (!isSpcWsEnable) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Enabling SPC webservice configuration...");
                    ServerXml.updateSpcWsXML(tomcatServerXmlFilePath, true);
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Enabling SPC webservice configuration done!");
                }

                // dbport must be numeric here; a null or non-numeric value fails the upgrade. Each
                // update assigns a new port only when its property is missing from
                // conf.properties.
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
                // Each setting is read through ScmProperties, which gives the value or its
                // default, and written back. The key is therefore present explicitly in
                // conf.properties with the same effective value as before.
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
                // Adds a lock-out realm to every server.xml engine that has none.
                updateEmptyRealMAttribute();

                // JVM settings depend on the final companySize. The local serverHome declared next
                // shadows the static field for the rest of this block and comes from
                // ScmProperties.
                String[] jvmSettings = ServerUtil.getJVMSettings(companySize, true);
                String serverHome = ScmProperties.getServerHome();
                File jrePath = new File(serverHome + File.separator + ".." + File.separator + "jre");
                String jreHome = jrePath.getCanonicalPath();
                // Reset so the service reinstalls below start from a clean result.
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
                    // A null account reinstalls the embedded database service with its default
                    // account, unlike the LocalSystem install earlier. The LOGONASA failure code
                    // is tolerated and kept in serviceInstallState; any other non-zero code
                    // aborts.
                    int embeddedSvcInstallCode = ServerUtil.reinstallEmbeddedDBService(serverHome, dbport, companySize, null, true, false);

                    if (serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue())
                        serviceInstallState = embeddedSvcInstallCode;

                    if (embeddedSvcInstallCode != 0
                            && embeddedSvcInstallCode != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
                        throw new Exception("Failed to install the embedded DB service.");
                    }

                    ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Reinstalling Embedded database service done!");
                }

                // With Windows authentication the impersonation placeholder becomes domain,
                // separator and user; for example, CORP and svc give CORP\svc on Windows.
                if (isWindowsAuth)
                    SEPMACLManager.getInstance().setPlaceHolderReplacement("%PHP_IMPERSONATION_USER%", domainName + File.separator + userName);

                SEPMACLManager.getInstance().applyAllACLs(serverHome, ScmProperties.getDataRoot(),
                        ScmProperties.getLUClientPath(), UpgradeACLHelper.getInstance());

                // The embedded database service is restarted after ACLs are applied.
                if ("Embedded".equalsIgnoreCase(dbServerVendor)) {
                    SemServiceManager.stopEmbeddedDBService();
                    SemServiceManager.startEmbeddedDBService(true);
                }

                reSetSemsrv();

                //clean up the bin hub folders
                clearBinHubFolders();
            } finally {
                // Anything not yet committed is rolled back here. On normal completion
                // transactionId is already null after the last commitTransaction, so nothing is
                // rolled back.
                if (transactionId != null)
                    manager.rollbackTransaction(transactionId);

                if (!logRequestPool.isEmpty()) {
                    logRequestPool.clear();
                }

                // Restores the log size limit saved by setUnrestrictedMaxLogFileSize. It returns
                // at once for other vendors.
                updateTransactionLogFileSize(databaseName, dbServerVendor);
            }

            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process succeeded.");

            UpgradeStep.REVIEW_WINDOWS_SECURITY_PILICIES.begin();

            try {
                // A failure while reviewing the policies is logged and the previous result is
                // kept. It does not fail the upgrade.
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
                // Transaction IDs stop being required before the services are started for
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
            // Any other error, including the Throwable raised for a failed db_owner grant, is
            // wrapped in an Exception after logging.
            e.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade.doUpgrade " + e.toString());
            ServerLogger.log(Level.SEVERE, "Result: Upgrade database failed. Please check installation log. You may need to upgrade manually.");
            throw new Exception(e);
        } finally {
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process completed in (ms) : " + String.valueOf((System.currentTimeMillis() - actionStartTime)));
            // The audit record is written on every exit path, including cancellation, early return
            // and failure.
            auditUpgradeEvent();
        }

        // Reached only when no exception was thrown and no early return happened. The reviewed
        // policy status decides how the final steps are shown.
        UpgradeStep.finishAllSteps(windowsPolicyReviewResult.getWindowsPolicyStatus());
    }

	public static WindowsPolicyReviewResult getWindowsPolicyReviewResult() {
		return windowsPolicyReviewResult;
	}

    /**
     * Records whether the database credentials verify as a domain user principal name. A value is
     * computed only when scm.db.auth.AD.domain.state is empty: 0 for SQL Server and -1 otherwise,
     * or 1 when a domain is given and verifyLogonUserWithUPN returns 1 for user@domain. Errors
     * during verification keep the default. The SQL info map always receives the value computed
     * here, even when the property already had one.
     */
    private void setDbAuthenticationADDomainStatePropertyValue(Properties serverProp, String userName, String password, String domainName, Map<String, String> sqlDBInfoMap, boolean isDatabaseSQLServer) {
		String dbAuthenticationADDomainStateExistingValue = serverProp.getProperty("scm.db.auth.AD.domain.state");
		ServerLogger.debugThread(Level.FINEST, "Upgrade> setDbAuthenticationADDomainStatePropertyValue>> Existing Db Auth AD domain state value: " + dbAuthenticationADDomainStateExistingValue);
        // 0 for SQL Server databases, -1 otherwise
		int dbAuthenticationADDomainStateValue = isDatabaseSQLServer ? 0 : -1;
		if (StringUtilities.isEmpty(dbAuthenticationADDomainStateExistingValue)) {
			try {
				if (!StringUtilities.isEmpty(domainName)) {
                    // verify the UPN (user principal name) in the form user@domain
					String userPrincipalName = userName + "@" + domainName;
					int processReturnValue = SysUtil.getInstance().verifyLogonUserWithUPN(userPrincipalName, password);
					System.out.println("Upgrade> setDbAuthenticationADDomainStatePropertyValue>> UPN(user principal name) [domainName: " + domainName + ", userName: " + userName + "], verifyLogonUserWithUPN return value: " + processReturnValue);
					if (processReturnValue == 1) {
						dbAuthenticationADDomainStateValue = processReturnValue;
					}
				}
			} catch (Throwable e) {
				System.out.println("Upgrade> setDbAuthenticationADDomainStatePropertyValue>> Error while verifying UPN(user principal name) [domainName: " + domainName + ", userName: " + userName + "], Exception message: " + e.getMessage());
				e.printStackTrace();
			}
            // update property value
			serverProp.setProperty("scm.db.auth.AD.domain.state", String.valueOf(dbAuthenticationADDomainStateValue));
		}
        // also record the value in the SQL DB info map
		if (sqlDBInfoMap != null) {
			sqlDBInfoMap.put("db.authentication.ad.domain.state", String.valueOf(dbAuthenticationADDomainStateValue));
		}
	}

	private void doContentStoreOptimization(String dbVersionBeforeUpgrade) throws Exception{
        if (Utility.compareVersion(dbVersionBeforeUpgrade, "12.1.5.0") < 0) {
            ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> Content store optimization started");
			Schema12RU4MP1ToFerrariPCC.doContentStoreOptimization();
            ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> Content store optimization completed");
        } else {
            LuDownloadedContentArray contentArray = ContentDeltaManager.getLatestLuDownloadedContentArray();
            if (!ContentDeltaManager.validateContentArray(contentArray)) {
                ServerLogger.debugThreadWarning("Upgrade> doUpgrade>> Content store needs to be optimized and fixed.");
                Set<String> contentsMissingLatestFull = ContentDeltaManager.getContentsMissingLatestFull(contentArray);
                // Every revision of each content moniker lacking its latest full package is
                // removed before the store is optimized.
                for (String moniker : contentsMissingLatestFull) {
                    ServerLogger.debugThreadWarning("WARNING: doContentStoreOptimization>> Removing/Cleaning up Content missing Latest Full.zip: " + moniker);
                    ContentMap contentMap = new ContentMap(moniker, contentArray);
                    ContentCleaner.cleanupAllRevisions(contentMap, contentArray);
                }
                Schema12RU4MP1ToFerrariPCC.doContentStoreOptimization();
                ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> Content store is optimizated and fixed.");
            }
        }
    }

    private boolean preDoUpgradeChecker(boolean needDBConnection) throws HeadlessException, InterruptedException, Exception{
    	// Chooses the pre-upgrade check. Without a connection, nothing is checked and true is
    	// returned.
    	if (needDBConnection)
    		return preDoUpgradeCheckerWithDBConnection();
    	else
    		return preDoUpgradeCheckerWithoutDBConnection();
    }

    /**
     * Runs the SEPSB client package check inside a new transaction, committed in finally whether
     * the check passes, fails or throws.
     */
    private boolean preDoUpgradeCheckerWithDBConnection() throws HeadlessException, InterruptedException, Exception {
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        try {
            transactionId = commitAndStartNewTransaction(manager, null);
            if (validateClientPackagesSBE(transactionId))
            	return true;
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Client packages are missed and upgrade was canceled.");
            return false;
        } finally {
            commitTransaction(manager, transactionId);
        }
    }

    private boolean preDoUpgradeCheckerWithoutDBConnection() throws HeadlessException, InterruptedException, Exception {
    	return true;
    }
    
    /**
     * Writes the upgrade audit record through a fresh default connection. Exceptions are logged
     * and reported on the status display but not rethrown, so an audit problem does not replace
     * the upgrade's own exception in doUpgrade's finally.
     */
    private void auditUpgradeEvent() throws Exception {
        Connection con = null;
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            AuditUtil.getInstance().auditUpgradeEvent(con, dbServerVendor);
        } catch (Exception ex) {
            ServerLogger.debugThread(Level.SEVERE, "auditUpgradeEvent failed to log upgrade");
            ServerLogger.debugThread(ex);
            UpgradeTask.addNewLineStatMessage(UpgradeTask.AUDIT_LOG_EVENT_FAILED);
        } finally {
            DatabaseUtilities.closeConnection(con);
        }
    }

	/**
	 * Reads the embedded database version with the service stopped. The service is restarted in
	 * finally only if it was running before, so a stopped service stays stopped.
	 */
	private String getEmbeddedDBVersion(Properties dbProp) {
		String embeddedDBVersion = null;
		boolean isEmbeddedDBServiceRunning = SemServiceManager.isEmbeddedDBServiceRunning(false);
		try {
			if (isEmbeddedDBServiceRunning) {
				SemServiceManager.stopEmbeddedDBService();
			}
			embeddedDBVersion = UpgradeDBUtil.getEmbeddedDBVersion(dbProp);
		} finally {
			if (isEmbeddedDBServiceRunning) {
				SemServiceManager.startEmbeddedDBService();
			}
		}
		return embeddedDBVersion;
	}

    /**
     * Get/Create Server Certificate in keystore
     * @param serverName Server Name
     * @return a Transport Server Certificate
     * @throws ServerException
     *             For any exception occurred during SERVER certificate creation
     *             or retrieval
     */
    protected static TransportServerCertificate updateServerCertificate(String serverName) throws ServerException {
        // If the keystore file is missing, an older etc/cert file is renamed into its place; if
        // that file is missing too, a new key pair and certificate are created. An existing or
        // renamed keystore has its public certificate exported. On success the keystore path and
        // password are written into server.xml; a failed creation returns null and leaves
        // server.xml unchanged.
        String certData = null;
        String certCN = serverName;

        // check cert path exist
        CertUtil certUtil = new CertUtil(true);
        String keyPairPath = certUtil.getStorePath();

        File fKeyPair = new File(keyPairPath);
        String keyPairPasswd = null;
        if (!fKeyPair.exists()) {
            String certPath = serverHome + File.separator + "etc" + File.separator + "cert";
            File certKeyPair = new File(certPath);
            if (!certKeyPair.exists()) {
                keyPairPath = null;
            } else {

                // When the rename fails, only a warning is logged and keyPairPath still names the
                // store path, so the export branch below is taken.
                boolean state = certKeyPair.renameTo(fKeyPair);
                if (!state) {
                    ServerLogger.debugThreadWarning("Upgrade> updateServerCertificate>> Renaming certificate key pair '"
                            + certKeyPair + "' to '" + fKeyPair + "' failed.");
                }
            }
        }
        ServerLogger.debugThread(Level.INFO, "Upgrade> updateServerCertificate>> Adding the server certificate...");

        TransportServerCertificate serverCertificate = new TransportServerCertificate();
        serverCertificate.setCertName(certCN);
        if (keyPairPath != null) {
            keyPairPasswd = certUtil.getStorePasswd();
            // exporting
            ServerLogger.debugThread(Level.INFO, "Upgrade> updateServerCertificate>> Exporting server certificate...");
            certData = certUtil.exportPublicCertificate(null);
            serverCertificate.setContent(certData);
            ServerLogger.debugThread(Level.INFO,
                    "Upgrade> updateServerCertificate>> Exporting server certificate done!");
        } else {
            // create a new certificate
            CertUtil createdCertUtil = createCertificate(serverCertificate);
            if (createdCertUtil == null) {
                ServerLogger.debugThread(Level.INFO,
                        "Couldn't Create the Server certificate - Database Population may fail.");
                serverCertificate = null;
            } else {
                keyPairPath = createdCertUtil.getStorePath();
                keyPairPasswd = createdCertUtil.getStorePasswd();
            }
        }

        if (serverCertificate != null) {
            // Set the keystore attributes in the server XML.
            ServerXml.setKeystoreAttributes(serverHome, keyPairPasswd, keyPairPath);
        }

        return serverCertificate;
    }

    /**
     * Passes at once unless the product type is SEPSB. When the Packages folder holds no package
     * info files and UpgradeUtil reports that a newer software package is required, a modal
     * warning asks the user. Only the first option, Continue, returns true; Cancel or closing the
     * dialog returns false.
     */
    protected boolean validateClientPackagesSBE(GUID transactionID) throws HeadlessException, Exception {
        if (!LicenseUtils.getProductType().equals("SEPSB")) {
        	return true;
        }

        String packagePath = ScmProperties.getServerHome() + File.separator + "Packages";
        String[] packageInfoNames = PackageUtil.getPackageNames(packagePath);

        if (packageInfoNames.length > 0) {
        	return true;
        }
        if (!UpgradeUtil.needLatestSoftwarePackage(transactionID)) {
        	return true;
        }

        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                "ProgressPanel.dlalogPackageWarning.urlText");
        String kblink = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                "ProgressPanel.dlalogPackageWarning.url");
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString(
                "com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.message"),
                packagePath, kblink, kbText);
        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                "ProgressPanel.dlalogPackageWarning.title");
        String buttonContinue = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                "ProgressPanel.dlalogPackageWarning.continue");
        String buttonCancel = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                "ProgressPanel.dlalogPackageWarning.cancel");
        // Default option: continue
        Object[] options = { buttonContinue, buttonCancel };
        ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif")));
        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setText(strMsg);
        paneMsg.setEditable(false);
        if (0 == JOptionPane.showOptionDialog(null, paneMsg, strMsgTitle, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE, icon, options, options[0])) {
        	return true;
        }

        return false;
    }

    /**
     * add agent package
     * @param manager ConfigManager
     * @param localSetting SemLocalSettings
     * @param transactionId transaction id
     * @param delpackages boolean
     * @throws IOException
     *             package files exception
     * @throws ValidationException
     *             validate exception
     * @throws SAXException
     *             xml exception
     * @throws ServerException
     *             sever general exception
     * @throws InterruptedException
     *             thread exception
     * @throws ParserConfigurationException
     *             parser configuration exception
     * @return package name list if packages were added successfully
     */
    protected List<String> addAgentPackage(ConfigManager manager, SemLocalSettings localSetting, GUID transactionId,
            boolean delpackages)
            throws IOException, ValidationException, SAXException, ServerException, InterruptedException,
            ParserConfigurationException {
        // Imports every package found under the server home Packages folder. Per-package problems
        // are logged and that package is skipped, so one bad package does not stop the rest: no
        // zip path, a failed creation or read, or a failed import. Returns the names AgentPackage
        // reports as newly added, which is empty when there are no packages or all of them already
        // existed.
        List<String> newPackageNamesList = new ArrayList<String>();
        try {
            String packagePath = ScmProperties.getServerHome() + File.separator + "Packages";
            File packageDir = new File(packagePath);
            String[] packageInfoNames = PackageUtil.getPackageNames(packagePath);
            ServerLogger.debugThread(Level.INFO, "Upgrade> addAgentPackage>> packageNames length "
                    + packageInfoNames.length);
            if (packageInfoNames.length > 0) {
                String packageZipFile = "";
                String packageInfoFile = "";

                SemConfigRoot root = manager.getSemConfigRootObject(transactionId);

                // progress stat: adding packages 10 percents
                int statIncr = 10 / packageInfoNames.length;

                // Each package's share of the 10 percent progress comes from integer division; for
                // example, 3 packages give 3 each, and more than 10 packages give 0.
                for (String packageInfoName : packageInfoNames) {
                    ServerLogger.debugThread(Level.INFO, "Upgrade> addAgentPackage>> adding package  " + packageInfoName);
                    // If the .zip file is missing, skip this package file.
                    packageZipFile = PackageUtil.getZipFile(packageInfoName);
                    if (packageZipFile == null) {
                        ServerLogger.debugThread(Level.INFO, "Upgrade> addAgentPackage>> Skipped, no physical file for package  "
                                                            + packageInfoName);
                        continue;
                    }
                    packageInfoFile = packageInfoName;
                    // The package name is the file name up to its first dot; for example, SEA.info
                    // gives SEA, which is then skipped.
                    String packageName = new File(packageInfoFile).getName().split("\\.")[0];

                    // Skip the SEA and SPA packages
                    if ("SEA".equalsIgnoreCase(packageName) || "SPA".equalsIgnoreCase(packageName)) {
                        continue;
                    }

                    SoftwarePackage sp = null;
                    try {
                        // A missing zip is built from the Packages folder using the tools in
                        // server home bin. A non-zero return becomes an IOException, handled like
                        // any other preparation failure.
                        if (!new File(packageZipFile).exists()) {
                            // Create the package when its zip file does not exist; a non-zero return value is an error.
                            Map<String, String> retMap = new HashMap<String, String>();
                            String exeDir = ScmProperties.getServerHome() + File.separator + "bin";
                            int ret = PackageUtil.createPackage(packagePath, packagePath, packageName, exeDir, retMap);
                            if (ret != 0) {
                                throw new IOException("addAgentPackage createPackage error: " + ret);
                            }
                        }
                        sp = PackageUtil.readSoftwarePackage(packageInfoFile);
                    } catch (Exception e) {
                        ServerLogger.debugThread(e);
                        ServerLogger.debugThreadWarning("Upgrade> addAgentPackage>> Failed to prepare package :"
                                + packageName);
                        continue;
                    }

                    if (sp != null) {
                        // Each import is wrapped in a child step that ends as added, already
                        // present or failed.
                        UpgradeStep.beginChildStep(MessageFormat.format(UpgradeTask.ADDING, sp.getName()), statIncr);
                        try {
                            String newPackageName = AgentPackage.addNewPackage(manager, root, packageInfoFile, transactionId);
                            if (newPackageName != null) {
                                newPackageNamesList.add(newPackageName);
                                UpgradeStep.endChildStep(true);
                            } else {
                                UpgradeStep.endChildStep(UpgradeTask.PACKAGE_ALREADY_EXIST);
                            }
                        } catch (Exception e) {
                            ServerLogger.debugThread(e);
                            ServerLogger.debugThreadWarning("Upgrade> addAgentPackage>> Failed to import package :"
                                    + sp.getName());
                            UpgradeStep.endChildStep(UpgradeTask.PACKAGE_IMPORT_FAIL);
                        }
                    }
                }
                // delete all temporary package files if needed
                if (delpackages) {
                    PackageUtil.deletePackageFiles(packageDir);
                }
            }
            return newPackageNamesList;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * A false result from the file count check means no warning is needed. Otherwise a modal
     * dialog offers Continue or Cancel; only Continue, index 0, returns true, so Cancel or closing
     * the dialog cancels the upgrade.
     */
    private boolean checkFilesCountBeforeUpgrading() {
        boolean result = UpgradeACLHelper.getInstance().verifyDataFolderTotalFilesCount();
        if (!result) {
        	return true;
        }
        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
        "ProgressPanel.dlalogLargeFilesNumberWarning.urlText");
		String kblink = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
		"ProgressPanel.dlalogLargeFilesNumberWarning.url");
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString(
		"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.message"), kblink,
		kbText);
        
        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
		"ProgressPanel.dlalogLargeFilesNumberWarning.title");
		String buttonContinue = MessageResources.getInstance().getString(
		"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.continue");
		String buttonCancel = MessageResources.getInstance().getString(
		"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.cancel");
        Object[] options = { buttonContinue, buttonCancel };
		ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif")));

		BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
		paneMsg.setFocusable(false);
		paneMsg.setOpaque(false);
		paneMsg.setContentType("text/html");
		paneMsg.setText(strMsg);
		paneMsg.setEditable(false);
        if (0 == JOptionPane.showOptionDialog(null, paneMsg, strMsgTitle, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE, icon, options, options[0])) {
            return true;
        }
        return false;
    }

    /**
     * Commits the given transaction, if any, and always returns a newly started one. Callers must
     * assign the result to their variable.
     */
    private GUID commitAndStartNewTransaction(ConfigManager manager, GUID transactionID) throws ServerException {
        if (transactionID != null) {
            manager.commitTransaction(transactionID); // commit current transaction if not null
        }
        // Start new transaction
        return manager.startTransaction();
    }

    /**
     * Commits when given a transaction and returns null. Callers assign that null so the final
     * rollback in doUpgrade skips committed work.
     */
    private GUID commitTransaction(ConfigManager manager, GUID transactionID) throws ServerException {
        if (transactionID != null) {
            manager.commitTransaction(transactionID);
        }
        return null;
    }

    /**
     * Collects the administrators marked as domain system administrators in each domain's stored
     * XML. The handler writes into the map passed in, so the caller's map is filled in place and
     * the returned map is the same object. The parser refuses DOCTYPE declarations and does not
     * resolve external general entities; metadata or parse failures are logged and rethrown as
     * ServerException.
     */
    private HashMap<String, String> updateSemAdministrators(ConfigManager manager,
    		GUID transactionId, HashMap<String,String> dominAdminIn51) throws ServerException {
		SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
		SemDomainArray domainArray = root.getSemDomainArray();
		
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference objRef = domainArray.getObjReference(i);
            // get sem domain object
			SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);
			try {
				MetadataManager metaManager = MetadataManager.getMetadataManager();
				Metadata meta = metaManager.getMetadata(
						transactionId, new GUID(domain.getId()), "SemDomain", new GUID(domain.getId()), false);
				SAXParserFactory sf = SAXParserFactory.newInstance();
				sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            	SAXParser sp = sf.newSAXParser();
            	// Create an XML handler
    	        DomainXMLHandler xmlHandler = new DomainXMLHandler(dominAdminIn51);
    	        BufferedInputStream bbais = new BufferedInputStream(new ByteArrayInputStream(meta.getContent()));
    	        // Parse
    	        sp.parse(bbais, xmlHandler);
                // close stream
    	        bbais.close();
    	        dominAdminIn51 = xmlHandler.getDomainAdminMap();
			} catch (MetadataException e) {
				ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
            } catch (IOException e) {
            	ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
            } catch (ParserConfigurationException e) {
            	ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
            } catch (SAXException e) {
            	ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
			}
        }
        return dominAdminIn51;
	}

	/**
	 * Parses each site's stored XML with SiteXMLHandler. The handler puts one signed idle duration
	 * per site into settings and may clear the local site's auto-delete flag. The parser
	 * restrictions and exception wrapping are the same as for domains.
	 */
	private static void getSiteClientMaintenanceSetting(ConfigManager manager, GUID transactionId,
			HashMap<String, Integer> settings, SiteClientMaintenance siteClientMaintenance) throws ServerException {
		SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
		SemSiteArray siteArray = root.getSemSiteArray();

		for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
			ObjReference objRef = siteArray.getObjReference(i);
			try {
				SemSite site = manager.getSemSiteObject(new GUID(objRef.getTargetId()), transactionId);
				MetadataManager metaManager = MetadataManager.getMetadataManager();
				Metadata meta = metaManager.getMetadata(transactionId, new GUID(site.getId()), "SemSite", null, false);
				SAXParserFactory sf = SAXParserFactory.newInstance();
				// block external entities and DOCTYPE declarations
				sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				SAXParser sp = sf.newSAXParser();
				SiteXMLHandler siteHandler = new SiteXMLHandler(settings, siteClientMaintenance);
				BufferedInputStream bbais = new BufferedInputStream(new ByteArrayInputStream(meta.getContent()));
				sp.parse(bbais, siteHandler);
				bbais.close();
			} catch (MetadataException e) {
				ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
			} catch (ParserConfigurationException e) {
				ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
			} catch (SAXException e) {
				ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
			} catch (java.io.IOException e) {
				ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
			}
		}
	}

	/**
	 * Figure out the right disconnect timeout value based on the site's disconnect timeout settings.
	 * @param settings settings for each site. The smallest positive value is preferred; otherwise
	 *  the non-positive value closest to zero is used.
	 * @return The established unused client deletion interval, in seconds.
	 */
	private static int extractClientMaintenanceSetting(HashMap<String,Integer>settings){
		// Positive values keep the smallest; non-positive values keep the largest, which is the
		// one closest to zero. For example, {86400, 172800, -3600} returns 86400, {-172800,
		// -604800} returns 172800, and an empty map returns 2592000 seconds, which is 30 days.
		// Because -1 also marks "none yet", a stored -1 is never returned, and a lone -1 gives the
		// default.
		Set<Map.Entry<String, Integer>> sets = settings.entrySet();
		int positive = 0, negative = -1, value;
		for (Map.Entry<String, Integer> entry : sets) {
			value = entry.getValue();
			if (value > 0) {
				if (positive == 0) {
					positive = value;
				} else {
					positive = Math.min(positive, value);
				}
			}
			else {
				if (negative == -1) {
					negative = value;
				} else {
					negative = Math.max(negative, value);
				}
			}
		}

		if (positive > 0) {
			return positive;
		}
		else if (negative != -1) {
			return -negative;	// use the shortest auto delete period
		}
		return 30 * 24 * 60 * 60;
	}

	/**
	 * The uninstall must succeed before the install. Install codes 0 and the LOGONASA failure are
	 * accepted, the latter recorded in serviceInstallState, and the semsrv recovery options must
	 * then be set. Any other result throws and stops the upgrade.
	 */
	private void unInstallAndReInstallTomcatService(String jvmSettings[], String serverHome, String jreHome)
													throws Exception {
		int retCode;
		ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallTomcatService>> UnInstalling / Installing Tomcat service...");
		//call the tomcat service uninstaller
		if (SemServiceManager.unInstallTomcatService(serverHome) == false) {
			ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallTomcatService>> Failed to uninstall Tomcat service.");
			throw new Exception("Failed to uninstall the semsrv service.");
		}
		ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallTomcatService>> Uninstalled Tomcat service.");
		//call the tomcat service installer
		retCode = SemServiceManager.installTomcatService(serverHome, jreHome, jvmSettings);
		if (retCode == 0 || retCode == SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
			if (serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
				serviceInstallState = retCode;
			}
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallTomcatService>> Installed Tomcat service.");
			retCode = SemServiceManager.setServiceRecovery(serverHome, "semsrv");
			ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallTomcatService>> UnInstalling / Installing Tomcat service done!"
				+ " Set service recovery for Tomcat service done! Process return code: " + retCode);
			if (retCode != 0) {
				throw new Exception("Failed to setServiceRecovery for the semsrv service.");
			}
		} else {
			ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallTomcatService>> Failed to install Tomcat service."
					+ " Process return code: " + retCode);
			throw new Exception("Failed to install the semsrv service.");
		}

	}

	/**
	 * Runs sesmcontinst.exe from the bin folder beside server home with the -cleanupBinHubFolders
	 * option. A non-zero exit code throws.
	 */
	private void clearBinHubFolders() throws Exception {
		int retCode;
		// call the command line execution from round source for binhub folder to clear package folder
		ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Clearing Binhub folder...");
		String sesmContInstPath = serverHome + File.separator + ".." + File.separator + "bin" + File.separator + "sesmcontinst.exe";
		String[] cmd = {sesmContInstPath,"-cleanupBinHubFolders","spcCIDSdef"};
		ICommandHandler cmdHandler = RunCommandHandler.getInstance();
		retCode = cmdHandler.run(cmd, null, null, 0L);
		ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Clearing Binhub folder done! Process 'sesmcontinst' return code = " + retCode);
		if (retCode != 0) {
			throw new Exception("failed to clear BinHub folders");
		}

	}

	/**
	 * Uninstall, install, recovery options and display name must each succeed, in that order, and
	 * any failure throws. The display name and description come from the util message bundle.
	 */
	private void unInstallAndReInstallLaunchService(String serverHome) throws Exception {
		int retCode;
		// call semLaunchSvc uninstall
		ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling / Installing launch service...");
		String launchsrvExeFilePath = serverHome + "\\..\\bin\\SemLaunchSvc.exe";
		if (SemServiceManager.unInstallSemLaunchService(launchsrvExeFilePath) == false) {
			ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> Failed to uninstall launch service.");
			throw new Exception("Failed to uninstall launch service!");
		}
		ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling launch service done!");
		retCode = SemServiceManager.installSemLaunchService(launchsrvExeFilePath);
		if (retCode == 0) {
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Installing launch service done!");
			retCode = SemServiceManager.setServiceRecovery(serverHome, "semlaunchsrv");
			if (retCode != 0) {
				ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> "
							+ "Failed to set launch service recovery, process return code: " + retCode);
				throw new Exception("Failed to set launch service recovery.");
			}
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Set launch service recovery done!");
			retCode = SemServiceManager.setServiceDisplay(ScmProperties.getServerHome(), "semlaunchsrv",
					MessageResources.getInstance().getString("com.ralrora.scm.util.util", "SemLaunchService.serviceName"),
					MessageResources.getInstance().getString("com.ralrora.scm.util.util", "SemLaunchService.serviceDescription"));
			if (retCode != 0) {
				ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> "
						+ "Failed to set launch service display, process return code: " + retCode);
				throw new Exception("Failed to set launch service display.");
			}
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Set launch service display done!");
			ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling / Installing launch service done!");
		} else {
			ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> "
						+ "Failed to install launch service, process return code: " + retCode);
			throw new Exception("Failed to install the launch service.");
		}
	}

	/**
	 * Only uninstall code -6 counts as failure; other uninstall codes let the reinstall continue.
	 * The key and certificate are exported before install. The install accepts 0 or the LOGONASA
	 * code, after which both the recovery options and the display name must succeed.
	 */
	private void unInstallAndInstallApacheService(String serverHome, boolean isSQLDB, boolean isWindowsAuth) throws Exception {
		int retCode;
		// call apacheSvc uninstall
		ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndInstallApacheService>> UnInstalling / Installing Apache service...");
		retCode = SemServiceManager.unInstallApacheService(serverHome, "semwebsrv", isSQLDB, isWindowsAuth);
		ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> "
						+ "Uninstalling Apache service done! process return code: " + retCode);
		if (retCode == -6) { // -6 means fail
			ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndInstallApacheService>> Failed to uninstall Apache service.");
			throw new Exception("Failed to uninstall the semwebsrv service! ");
		}

		// export the key and certificate before reinstalling the service
		CertUtil.exportKeyAndCertificate(new CertUtil(true));
		ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Certificate and Key exported.");

		retCode = SemServiceManager.installApacheService(serverHome, "semwebsrv", isSQLDB, isWindowsAuth);

		if (retCode == 0 || retCode == SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
			if (serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
				serviceInstallState = retCode;
			}
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Installing Apache service done!");
			retCode = SemServiceManager.setServiceRecovery(ScmProperties.getServerHome(), "semwebsrv");
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallLaunchService>> "
						+ "Set Apache service recovery done! process return code: " + retCode);
			if (retCode != 0) {
				throw new Exception("Failed to setServiceRecovery for the semwebsrv service! ");
			}
			retCode = SemServiceManager.setServiceDisplay(ScmProperties.getServerHome(), "semwebsrv",
					MessageResources.getInstance().getString("com.ralrora.scm.util.util", "ApacheService.apacheServiceName"),
					MessageResources.getInstance().getString("com.ralrora.scm.util.util", "ApacheService.apacheServiceDescription"));
			ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndInstallApacheService>> setServiceDisplay process return code: " + retCode);
			if (retCode != 0) {
				throw new Exception("Failed to setServiceDisplay for the semwebsrv service! ");
			}
		} else {
			ServerLogger.debugThread(Level.SEVERE,
					"Upgrade> unInstallAndInstallApacheService>> Failed to install Apache service. process return code: " + retCode);
			throw new Exception("Failed to install semwebsrv service.");
		}

	}

	/**
	 * Run live update during the upgrade, then start the web service or stop the SEPM services.
	 */
	private void  runLiveUpdateDuringUpgrade(boolean isUpgradedFromProductTypeSBE){

		ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> LiveUpdate process execution started... Current time = "
				+ new Date().toString());
		File tempLUFileFlag = null;
		tempLUFileFlag =new File(ScmProperties.getServerHome()+File.separator +ConstantValue.LU_DURING_FRESH_INSTALL_UPGRADE);
		try {

			// createNewFile returns false when the file already exists. LiveUpdate still runs in
			// that case.
			if(!tempLUFileFlag.createNewFile()){
				ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>> could not ctreate  "+tempLUFileFlag.getAbsolutePath());
			}
			else{
				ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>>created  "+tempLUFileFlag.getAbsolutePath());
			}
			//Start Tomcat Service to run live update during install/upgrade.
			UpgradeStep.START_SEPM_SERVICE.begin();
			UpgradeTask.addNewLineStatMessage(UpgradeTask.START_SEPM_SERVICES);
			ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> Starting SEPM service...");
			if (SemServiceManager.startTomcatService(true)){
				SemServiceManager.startSemLaunchService();
				ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> SEPM service started successfully");
				UpgradeTask.addStatMessage(UpgradeTask.DONE);
				UpgradeStep.RUN_LIVEUPDATE.begin();
				UpgradeTask.addNewLineStatMessage(UpgradeTask.RUN_LIVEUPDATE);
				ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> Starting run LiveUpdate...");
				// LiveUpdateTask runs on its own thread, but join blocks until it ends, so this
				// method waits for it.
				Thread luTask = new Thread(new LiveUpdateTask(false,true));
	            luTask.start();
				luTask.join();
				ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> Completed run LiveUpdate...");
				UpgradeTask.addStatMessage(UpgradeTask.LIVEUPDATE_DONE);
			}
			else{
				UpgradeTask.addStatMessage(UpgradeTask.DONE);
				UpgradeTask.addNewLineStatMessage(UpgradeTask.START_SEPM_SERVICE_FAILED);
			}

		} catch (InterruptedException  e) {
			ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>> InterruptedException while running LiveUpdate.");
			e.printStackTrace();
		} catch (IOException e) {
			ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>> IOException while running LiveUpdate");
			e.printStackTrace();
		} catch (Exception e) {
			ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>> Exception while running LiveUpdate");
			e.printStackTrace();
		}finally{
			handlePostProcessRunLU(isUpgradedFromProductTypeSBE, tempLUFileFlag);
			ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> LiveUpdate process execution done! Current time = "
					+ new Date().toString());

		}
	}

	/**
	 * An upgrade from SEPSB starts the web service and leaves the server running; otherwise Tomcat
	 * and the launch service are stopped. The flag file is deleted in either case, with a warning
	 * when it was missing or could not be removed.
	 */
	private void handlePostProcessRunLU(boolean isUpgradedFromProductTypeSBE, File tempLUFileFlag){
		UpgradeStep.STOP_SEPM_SERVICE_OR_START_SEPM_WEBSERVICE.begin();
		if(isUpgradedFromProductTypeSBE){
			ServerLogger.debugThreadInfo("Starting SEPM Webservice");
			UpgradeTask.addNewLineStatMessage(UpgradeTask.START_SEPM_WEBSERVER_SERVICE);
		    SemServiceManager.startApacheService();
		    UpgradeTask.addStatMessage(UpgradeTask.DONE);

		}
		else{
			ServerLogger.debugThreadInfo("Stopping SEPM service");
			UpgradeTask.addNewLineStatMessage(UpgradeTask.STOP_SEPM_SERVICES);
			SemServiceManager.stopTomcatService();
			SemServiceManager.stopSemLaunchService();
			UpgradeTask.addStatMessage(UpgradeTask.DONE);

		}
		if(tempLUFileFlag.exists() && tempLUFileFlag.delete()){
			ServerLogger.debugThreadInfo("Upgrade> handlePostProcessRunLU>> Successfully deleted "+tempLUFileFlag.getAbsolutePath());
		}else{
			ServerLogger.debugThreadWarning("Upgrade> handlePostProcessRunLU>> Failed to delete "+tempLUFileFlag.getAbsolutePath());
		}
	}

	/**
	 * Looks up the administrator with a fixed ID through a read-only config manager. That
	 * administrator must exist, since its name is read unconditionally; if several entries match,
	 * the last one wins.
	 */
	private String getSemAdminName (GUID transactionId) throws ServerException{
		ConfigManager manager = ConfigManager.getReadonlyConfigManager();
	    SemAdministrator defaultAdmin = null;
		SysAdministratorArray sysAdministratorarray = manager.getSysAdministratorArray(transactionId);
		for(int i=0; i<sysAdministratorarray.getSemAdministratorCount(); i++){
			SemAdministrator admin = sysAdministratorarray.getSemAdministrator(i);
			if ("AF3C39A10A320801000000DBF200C60A".equals(admin.getId())){
				defaultAdmin = admin;
			}
		}
		return	defaultAdmin.getName();
	}

	/**
	 * Scans package info files, skipping SEA and SPA, for a non-empty server language other than
	 * English. The site and its LiveUpdate configuration are loaded lazily on the first such
	 * package. The first language not yet listed is added, the site is saved and the method
	 * returns, so at most one language is added per call; nothing is added when the site's
	 * language list is null.
	 */
	private void updateLuSupportLanguage(ConfigManager manager, GUID transactionId, SemLocalSettings localSetting, GUID siteId) throws ServerException, IOException, ValidationException, SAXException {

		SemSite semSite = null;
		LuConfig currentLuConfig = null;

		String[] packageFilePathNames = PackageUtil.getPackageNames(ScmProperties.getServerHome() + File.separator + "Packages");

		if (packageFilePathNames != null) {
			for (String packageFilePathName : packageFilePathNames) {

				String packageName = new File(packageFilePathName).getName().split("\\.")[0];
				if (packageName.equalsIgnoreCase("SEA") || packageName.equalsIgnoreCase("SPA")) {
					continue;
				}

				SoftwarePackage softwarePackage = PackageUtil.readSoftwarePackage(packageFilePathName);
				PackageInfo packageInfo = null;
				if (softwarePackage != null && (packageInfo = softwarePackage.getPackageInfo()) != null) {
					PackageLuInfo packageLuInfo = null;
					if ((packageLuInfo = packageInfo.getOptPackageLuInfo()) != null) {
						String serverLanguage = packageLuInfo.getServerLanguage();

						if (StringUtilities.isEmpty(serverLanguage) || serverLanguage.equalsIgnoreCase("English")) {
							continue;
						}

						semSite = semSite == null ? manager.getSemSiteObject(siteId, transactionId) : semSite;
						currentLuConfig = currentLuConfig == null ? semSite.getOptLuConfig() : currentLuConfig;
						Vector<LuSupportLanguage> currentLuSupportLanguages = null;
						if ((currentLuSupportLanguages = currentLuConfig.getLuSupportLanguage()) != null) {
							Enumeration<LuSupportLanguage> currentLuSLsEnum = currentLuSupportLanguages.elements();
							boolean addCurrentLanguageList = true;
							while (currentLuSLsEnum.hasMoreElements()) {
								String currentLuSLanguage = currentLuSLsEnum.nextElement().getContent();
								if (!StringUtilities.isEmpty(currentLuSLanguage) && currentLuSLanguage.equalsIgnoreCase(serverLanguage)) {
									addCurrentLanguageList = false;
									break;
								}
							}

							if (addCurrentLanguageList) {
								LuSupportLanguage luSupportLanguage = new LuSupportLanguage();
								luSupportLanguage.setContent(serverLanguage);
								currentLuConfig.addLuSupportLanguage(luSupportLanguage);
								manager.updateSemSiteObject(semSite, transactionId, "Overwrite");
								return;
							}
						}
					}

				}
			}
		}
	}

	/** Reset the Semsrv service when its HTTP port is already in use. */
	private void reSetSemsrv() throws Throwable {
		// Acts only when os.version sorts at or after 6.0 as a string and the HTTP port, 9090 by
		// default, is already in use. semsrv is then started and stopped once, and errors from
		// that are logged and ignored.
		System.out.println("Upgrade> reSetSemsrv>> Resetting Semsrv...");
		String osVersion = System.getProperty("os.version");
		// Only do the semsrv reset for OS version 6.0 and later.
		if (osVersion != null && osVersion.compareTo("6.0") >= 0) {
			String port = ScmProperties.get("scm.http.port", Integer
					.toString(9090));
			boolean isPortInUse = PortCheckUtil.isPortInUse(Integer.parseInt(port));
			System.out.println("Upgrade> reSetSemsrv>> Port " + port
					+ " is already in use : " + isPortInUse);
			if (isPortInUse) {
				// Reset semsrv service. If the service is not installed
				// default, it throws an exception and we will ignore the
				// exception.
				try {
					System.out
							.println("Upgrade> reSetSemsrv>> Reset Semsrv service.");
					SemServiceManager.startTomcatService();
					SemServiceManager.stopTomcatService();
				} catch (Exception ex) {
					ServerLogger
							.debugThread(
									Level.WARNING,
									"Upgrade> reSetSemsrv>> Failed to reset semsrv when port in use. Exception message: "
											+ ex.getMessage());
				}
			}
		}
		System.out.println("Reset Semsrv done.");
	}

	/**
	 * Installs the content catalog, publishes it and commits the given transaction. Incompatible
	 * beta content streams are then removed outside any transaction. A new transaction is opened
	 * for the inventory update and returned uncommitted, so callers must use the returned ID. The
	 * version entries are cleared as well when the pre-upgrade version compares below 12.1.6.2.
	 */
	private GUID updateAndReregisterLiveUpdateEntries(GUID transactionId,
			String dbVersionBeforeUpgrade, ConfigManager manager)
			throws ServerException {
		// Make sure the server immediately gets the updated content catalog.
		UpgradeUtil.installContentCatalog(ConfigManager.getConfigManager(), transactionId);

		// Check if the older version required LU entries update.
		boolean updateLUEntriesRequired = false;
		updateLUEntriesRequired = Utility.compareVersion(
				dbVersionBeforeUpgrade, "12.1.6.2") == -1 ? true
				: false;
		
		System.out.println("LU entries update required = " + updateLUEntriesRequired);
		ServerLogger.debugThreadFine("Upgrade>> updateAndReregisterLiveUpdateEntries updateLUEntriesRequired ? "+updateLUEntriesRequired);

		// Publish the catalog and commit before removing incompatible beta
		// content streams.
		LuServerUtility.publishLuSesmContentCatalog(transactionId);
		manager.commitTransaction(transactionId);
		LuServerUtility.removeIncompatibleBetaContentStreams();
	
		transactionId = manager.startTransaction();
		
		// Clear the catalog field in the version inventory, and optionally the
		// version entries associated with the content streams.
		LuServerUtility.updateAndForcePublishInventory(transactionId, updateLUEntriesRequired);
		System.out.println("LU catalog sync completed");
		ServerLogger.debugThreadFine("Upgrade>> updateAndReregisterLiveUpdateEntries completed.");
		return transactionId;
	}

	private void addNewTemplates(ConfigManager manager, SemLocalSettings localSetting, GUID transactionId)
			throws IOException, ValidationException, SAXException, ServerException {
		String templateFile = null;
        // Each getFileChecksum call returns null when its template file is absent under the data
        // root.
        String dataRoot = ScmProperties.getDataRoot();

		// only the check sums of the template files are computed here

        // new template sdi
        templateFile = dataRoot + "/template/ips/sdilib.daz";
        getFileChecksum(templateFile);

        // new system template
        templateFile = dataRoot + "/template/op_template/os_protection_template_2.daz";
        getFileChecksum(templateFile);
	}

	/**
	 * Writes the queued policy records oldest first, removing each one before logging it and
	 * pausing 10 ms between records. An interrupt during the pause is ignored and draining
	 * continues.
	 */
	private void commitUpgradePolicyRecords() {
        while (logRequestPool != null && !logRequestPool.isEmpty()) {
            //attempt to write the log RequestPool
            ServerLogger.debugThreadFine("Request pool size " + logRequestPool.size());
            final ServerPolicyLogRecord policyRecord = logRequestPool.remove(0);
            ServerLogger.log(policyRecord);
            try {
                Thread.sleep(10);
            } catch (InterruptedException iex) {}
        }
    }

    /**
     * Renames device objects found by their stored names in BASIC_METADATA, in every domain. "USB
     * devices" becomes "USB", and the human input device entry gets the longer human interface
     * device name. Exceptions are printed and swallowed, so this step does not abort the upgrade.
     */
    private void updOpDevice(ConfigManager manager, GUID transactionId) {
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            MetadataManager metadataManager = null;
            Connection con = null;
            String deviceID = null;
            String sqlStr = null;
            OpDevice opDevice = null;

            metadataManager = MetadataManager.getMetadataManager();
            con = metadataManager.getConnection(transactionId);

            stmt = con.createStatement();

            sqlStr = "select ID from BASIC_METADATA " +
                     "WHERE TYPE='OpDevice' AND NAME = 'USB devices'";
            try {
                rs = stmt.executeQuery(sqlStr);
                if (rs != null) {
                    while (rs.next()) {
                        deviceID = rs.getString("ID");
                        opDevice = manager.getOpDeviceObject(new GUID(deviceID), null, transactionId);
                        if (opDevice != null) {
                            opDevice.setName("USB");
                            manager.updateOpDeviceObject(opDevice, null, transactionId, "Overwrite");
                        }
                    }
                }
            } finally {
                // The first result set is closed before the statement is reused for the second
                // query.
                DatabaseUtilities.closeResultSet(rs); 
            }

            sqlStr = "select ID from BASIC_METADATA " +
                     "WHERE TYPE='OpDevice' AND NAME = 'Human Input Devices (Mouse, Keyboard, etc.)'";
            rs =  stmt.executeQuery(sqlStr);
            if (rs != null) {
                while (rs.next()) {
                    deviceID = rs.getString("ID");
                    opDevice = manager.getOpDeviceObject(new GUID(deviceID), null, transactionId);
                    if (opDevice != null) {
                        opDevice.setName("Human Interface Devices (Mice, Joysticks, Gamepads, and System controls)");

                        manager.updateOpDeviceObject(opDevice, null, transactionId, "Overwrite");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseUtilities.closeResultSet(rs); 
            DatabaseUtilities.closeStatement(stmt); 
        }
    }

    /**
     * Acts only when no SysAdministratorArray exists yet. The root's administrators are copied
     * into a new top-level array with a fixed ID, and the root's optional array is then cleared
     * and merged back. With no root administrator array nothing changes; any failure becomes a
     * ServerException.
     */
    private void upgradeSemConfigRootObject(ConfigManager manager, GUID transactionId) throws ServerException {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> upgradeSemConfigRootObject...");
        SysAdministratorArray sysAdministratorArray = null;
        sysAdministratorArray = manager.getSysAdministratorArray(transactionId);
        if (sysAdministratorArray == null) {
            try {
                SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
                RootAdministratorArray rootAdminArray = configRoot.getOptRootAdministratorArray();
                if (rootAdminArray != null) {
                    sysAdministratorArray = new SysAdministratorArray();
                    SemAdministrator admin;
                    ArrayList<SemAdministrator> allSysAdmins = new ArrayList<SemAdministrator>();

                    sysAdministratorArray.setId("3396C0130AC860A001FABA46BDDD21E2");

                    for (int index = 0; index < rootAdminArray.getSemAdministratorCount(); index ++) {
                        admin = rootAdminArray.getSemAdministrator(index);

                        sysAdministratorArray.addSemAdministrator(admin);
                        allSysAdmins.add(admin);
                    }
                    manager.addTopLevelObject(sysAdministratorArray, null, transactionId, null);

                    configRoot.setOptRootAdministratorArray(null);
                    manager.updateSemConfigRootObject(configRoot, transactionId, "Merge");
                }
            } catch (Exception ex) {
                throw new ServerException(ex);
            }
        }
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> upgradeSemConfigRootObject...Done");
    }

    /**
     * Invoked before the real db update is invoked.
     * Release serial numbers that are duplicated
     * @param transactionId the current transaction
     */
    private void preUpgradeDatabaseSchema(String oVersion, String nVersion, GUID transactionId) throws Exception{
        //clean the duplicated serial number records
        UpgradeDBUtil.cleanSerialNumbers(transactionId);
    }

	private void upgradeDatabaseSchema(String oVersion, String nVersion,
			GUID transactionId) throws Exception {

        //clean serial numbers duplication that may cause incorrect db upgrade
        preUpgradeDatabaseSchema(oVersion, nVersion, transactionId);


		// DbHelper runs the schema upgrade from the old version string to the new one, inside the
		// given transaction.
		DbHelper db = DbHelper.getInstance(transactionId);
		db.upgrade(oVersion, nVersion);
	}

	/**
	 * Updates the Wins service groups and adds the VPN service groups in every domain.
	 * @param manager ConfigManager
	 * @param transactionId Identifier of the transaction
	 * @throws ServerException
	 */
	private void upgradeServiceGroup(ConfigManager manager, GUID transactionId)
		throws ServerException {

		// For every domain, the first UDP and TCP entries of the Wins Server and Wins Client
		// groups get ports 42,137,1512: local ports for the server group, remote ports for the
		// client group. Seven VPN service groups are then added and referenced from the service
		// pool before the domain is saved. A domain without a service pool throws ScmServerError.
		SemConfigRoot semConfigRoot = null;
		FwNetworkServiceGroup networkServiceGroup = null;
		FwNetworkServiceGroup newNSG = null;
		FwNetworkServicePool servicePool = null;
		ObjReference objRef, objReference;
		SemDomainArray domainArray = null;
		String domainId = null;
		GUID domainGUID = null;
		SemDomain domain = null;
		long objAttributes = 1;

		semConfigRoot = manager.getSemConfigRootObject(transactionId);
		domainArray = semConfigRoot.getSemDomainArray();
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			//get the network service pool in the domain
			objRef = domainArray.getObjReference(i);
			domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);
			domainId = domain.getId();
			servicePool = domain.getObjectPool().getOptFwNetworkServicePool();
			if (servicePool == null) {
				throw new ScmServerError("Can't find service pool in domain: " + domain.getName());
			}
			domainGUID = new GUID(domainId);

			//1.update the Wins Server and Wins Client objects
			for (int j = 0; j < servicePool.getObjReferenceCount(); j++) {
				objReference = servicePool.getObjReference(j);
				networkServiceGroup = manager.getFwNetworkServiceGroupObject(
					new GUID(objReference.getTargetId()), domainGUID, transactionId);
				FwProtocolContainer container = null;
				// Only entry 0 of each list is changed, so these groups need at least one UDP and
				// one TCP entry.
				if (networkServiceGroup.getName().equals("Wins Server")) {
					container = networkServiceGroup.getFwProtocolContainer();
					container.getRawUdp(0).setOptLocalPort("42,137,1512");
					container.getRawTcp(0).setOptLocalPort("42,137,1512");
					manager.updateFwNetworkServiceGroupObject(networkServiceGroup,
						new GUID(objReference.getTargetId()), transactionId, "Overwrite");
				} else if (networkServiceGroup.getName().equals("Wins Client")) {
					container = networkServiceGroup.getFwProtocolContainer();
					container.getRawUdp(0).setOptRemotePort("42,137,1512");
					container.getRawTcp(0).setOptRemotePort("42,137,1512");
					manager.updateFwNetworkServiceGroupObject(networkServiceGroup,
						new GUID(objReference.getTargetId()), transactionId, "Overwrite");
				}
			}

			//2. add new service groups for each domain
			String id = null, i2 = null;

			//1. VPN - Nortel
			id = domainId + "VPN --- Nortel";
			// ID scheme shared by all seven groups. The group id is the hash of the domain ID plus
			// the group name, i2 is the hash of that id, and the container, raw entries and pool
			// reference hash i2 with a fixed suffix. The same domain therefore always yields the
			// same IDs.
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- Nortel");
			newNSG.setOptObjAttributes(objAttributes);

			FwProtocolContainer fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			RawIp rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			// Every added group has an IP entry with protocol number 50 and no following
			// fragments, plus its own UDP and TCP ports.
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			RawUdp rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptRemotePort("500");
			fwProtContainer.addRawUdp(rawUdp);
			RawTcp rawTcp =  new RawTcp();
			rawTcp.setI(Utility.calculateHash(i2 + "RawTcp1"));
			rawTcp.setOptRemotePort("586");
			fwProtContainer.addRawTcp(rawTcp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			// The group is stored first and then referenced from the pool. The pool change reaches
			// the database only through the domain update at the end of the iteration.
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//2. VPN - NetScreen
			id = domainId + "VPN --- NetScreen";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- NetScreen");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptRemotePort("62516,500");
			fwProtContainer.addRawUdp(rawUdp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//3. VPN - Cisco 5000
			id = domainId + "VPN --- Cisco 5000";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- Cisco 5000");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptRemotePort("1029,500");
			fwProtContainer.addRawUdp(rawUdp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//4. VPN - Cisco 3000
			id = domainId + "VPN --- Cisco 3000";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- Cisco 3000");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptRemotePort("500,10000,62514-62524");
			fwProtContainer.addRawUdp(rawUdp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//5. VPN - Check Point
			id = domainId + "VPN --- Check Point";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- Check Point");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptLocalPort("1266,1368");
			fwProtContainer.addRawUdp(rawUdp);
			RawUdp rawUdp1 =  new RawUdp();
			rawUdp1.setI(Utility.calculateHash(i2 + "RawUdp2"));
			rawUdp1.setOptRemotePort("18231,18234,500");
			fwProtContainer.addRawUdp(rawUdp1);
			rawTcp =  new RawTcp();
			rawTcp.setI(Utility.calculateHash(i2 + "RawTcp1"));
			rawTcp.setOptLocalPort("1032,1033");
			fwProtContainer.addRawTcp(rawTcp);
			RawTcp rawTcp1 =  new RawTcp();
			rawTcp1.setI(Utility.calculateHash(i2 + "RawTcp2"));
			rawTcp1.setOptRemotePort("256,264,18231,18234");
			fwProtContainer.addRawTcp(rawTcp1);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//6. VPN - Aventail
			id = domainId + "VPN --- Aventail";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- Aventail");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			rawTcp =  new RawTcp();
			rawTcp.setI(Utility.calculateHash(i2 + "RawTcp1"));
			rawTcp.setOptRemotePort("443,1080");
			fwProtContainer.addRawTcp(rawTcp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//7. VPN - PPTP
			id = domainId + "VPN --- PPTP";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- PPTP");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			// This group lists two IP protocol numbers and turns off incoming calls on its TCP
			// entry.
			rawIp.setOptProtocolNumber("47,50");
			fwProtContainer.addRawIp(rawIp);
			rawTcp =  new RawTcp();
			rawTcp.setI(Utility.calculateHash(i2 + "RawTcp1"));
			rawTcp.setOptIncomingCall(Boolean.FALSE);
			rawTcp.setOptRemotePort("1723");
			fwProtContainer.addRawTcp(rawTcp);
			rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptRemotePort("500,1701,4500");
			fwProtContainer.addRawUdp(rawUdp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);
			// Persists the pool references added above by overwriting the whole domain.
			manager.updateSemDomainObject(domain, domainGUID, transactionId, "Overwrite");
		}//end for domain
	}

  private void upgradeServer(ConfigManager manager, GUID siteId, GUID txnId)
	throws ServerException
  {
	// Finds this server's entry by serverId, case-insensitively, in the site. If the entry has no
	// transport certificate, one is obtained through updateServerCertificate. The loop stops at
	// the first match, and the site is saved only when a certificate was added.
	com.ralrora.scm.server.util.ServerLogger
	  .debugThread(java.util.logging.Level.INFO,
				   "Upgrade> doUpgrade>> Check and upgrade SemServer...");

	// get site object
	SemSite site = manager.getSemSiteObject(siteId, txnId);

	ServerArray serverArr = site.getServerArray();

	boolean bModified = false;
	for (int i=0; i<serverArr.getSemServerCount(); i++)
	{
	  SemServer server = serverArr.getSemServer(i);
	  if (!server.getId().equalsIgnoreCase(serverId))
		continue;

	  // update server certificate info if needed
	  TransportServerCertificate srvCertInfo =
		server.getOptTransportServerCertificate();
	  if (srvCertInfo == null)
	  {
		srvCertInfo = updateServerCertificate(server.getName());
		if (srvCertInfo != null)
		{
		  server.setOptTransportServerCertificate(srvCertInfo);
		  bModified = true;
		  serverArr.setSemServer(i, server);
		}
	  }
	  break;
	}

	site.setServerArray(serverArr);
	if (bModified)
	  manager.updateSemSiteObject(site, txnId,
								  "Overwrite");

	com.ralrora.scm.server.util.ServerLogger.debugThread(java.util.logging.Level.INFO,
	  "Upgrade> doUpgrade>> Check and upgrade SemServer done!");
  }

/**
 * Adds a LockOutRealm to every Engine in server.xml that has no Realm anywhere below it, saving
 * the file after each addition. Engines that already have a realm are left alone.
 */
public void updateEmptyRealMAttribute() {
  String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
  XmlParser serverXmlParser = new XmlParser();
  serverXmlParser.readXmlFile(tomcatServerXmlFilePath);
  Document doc = serverXmlParser.getDocument();
  org.w3c.dom.NodeList engineElementNodes = doc.getElementsByTagName("Engine");
  System.out.println("Number of Engine tag element : " + engineElementNodes.getLength());
  for (int i = 0; i < engineElementNodes.getLength(); i++) {
    Element engineElement = (Element) engineElementNodes.item(i);
    NodeList realmList = engineElement.getElementsByTagName("Realm");
    if(realmList.getLength() == 0) {
       Element newRealmElement = doc.createElement("Realm");
       newRealmElement.setAttribute("className", "org.apache.catalina.realm.LockOutRealm");
       engineElement.appendChild(newRealmElement);
       serverXmlParser.saveXml(tomcatServerXmlFilePath);
  }}
}

  private void updateSpcWebServicesPort(Integer dbPort)
	throws ServerException
  {
	// The SPC variant uses scm.webservices.port with a starting candidate of 8444.
	updateWebServicesPort(dbPort, false);
  }

  private void updateRmmWebServicesPort(Integer dbPort)
	throws ServerException
  {
	// The RMM variant uses scm.rmmwebservices.port with a starting candidate of 8446, and also
	// treats the SPC port as taken.
	updateWebServicesPort(dbPort, true);
  }

  private void updateWebServicesPort(Integer dbPort, boolean isRmmWebservice)
	throws ServerException
  {
	// A new port is assigned only when the service's property is missing. Starting from 8444 or
	// 8446, the resolver receives the ports already configured plus the database port; the result
	// is saved to conf.properties and written into server.xml. In every case the web service
	// connector is then updated with the effective port, and failures are wrapped in
	// ServerException.
	String webServiceName = isRmmWebservice ? "RMM" : "SPC";

	com.ralrora.scm.server.util.ServerLogger
	  .debugThread(Level.WARNING, 
               "Upgrade> updateWebServicesPort>> Updating "+webServiceName+" Webservice port...");

    try {
	  Properties prop = ScmPropertiesUtil.loadConfProp();

	  String propPort = null;
	  if (isRmmWebservice)
	    propPort = prop.getProperty("scm.rmmwebservices.port");
	  else
		propPort = prop.getProperty("scm.webservices.port");

	  if (propPort == null)
	  {
		int xmlPort = 8444;
		if (isRmmWebservice)
		  xmlPort = 8446;

		// Ports treated as taken, each read from conf.properties with its default: server 8443,
		// HTTP 9090, shutdown 8765, web server 8014, reporting 8445, SPC 8444 when placing the RMM
		// port, and the database port.
		ArrayList<Integer> portList = new ArrayList<Integer>();
		portList.add(Integer.valueOf(prop.getProperty("scm.server.port",
													  Integer.toString(
														8443))));
		portList.add(Integer.valueOf(prop.getProperty("scm.http.port",
													  String.valueOf(
														9090))));
		portList.add(Integer.valueOf(prop.getProperty("scm.shutdown.port",
													  String.valueOf(
														8765))));

		portList.add(Integer.valueOf(prop.getProperty("scm.webserver.http.port",
													  String.valueOf(
														8014))));

		if (isRmmWebservice)
		  portList.add(Integer.valueOf(prop.getProperty("scm.webservices.port",
														Integer.toString(8444))));

		portList.add(Integer.valueOf(prop.getProperty("scm.console.reporting.https.port",
													  Integer.toString(8445))));

		portList.add(dbPort);

		xmlPort = PortCheckUtil.resovlePortConflict(xmlPort, portList);

		if (isRmmWebservice)
		  prop.setProperty("scm.rmmwebservices.port", Integer.toString(xmlPort));
		else
		  prop.setProperty("scm.webservices.port", Integer.toString(xmlPort));

		ScmPropertiesUtil.saveConfProp(prop);

		String tomcatServerXmlFilePath =
		  ServerXml.getServerXmlPath(serverHome);
		XmlParser serverXmlParser = new XmlParser();
		serverXmlParser.readXmlFile(tomcatServerXmlFilePath);
		Document doc = serverXmlParser.getDocument();
		Element rootElement = doc.getDocumentElement();
		Element serviceElement = XmlParser.getFirstChildElement(rootElement,
														  "Service");

		org.w3c.dom.NodeList connectorElementNodes =
		  serviceElement.getElementsByTagName("Connector");

		String keyPairPath = null;
		String keyPairPasswd = null;
		
		for (int i = 0; i < connectorElementNodes.getLength(); i++)
		{
		  Element connectorElement = (Element)connectorElementNodes.item(i);
		  // Among SSL-enabled https connectors, the one with clientAuth want and the custom SSL
		  // implementation gets the new SPC port; this never happens for RMM. A connector with
		  // neither setting supplies the keystore path and password for the RMM connector.
		  if ("https".equalsIgnoreCase(
			connectorElement.getAttribute("scheme"))
			&& "true".equalsIgnoreCase(connectorElement
											  .getAttribute("SSLEnabled")))
		  {
            if ("want".equalsIgnoreCase(connectorElement
												  .getAttribute("clientAuth"))
                && "com.ralrora.scm.pool.customssl.CustomSSLImplementation"
				  .equalsIgnoreCase(connectorElement
									.getAttribute("sslImplementationName"))
                && !isRmmWebservice)
            {
              connectorElement.setAttribute("port",
											Integer.toString(xmlPort));
            }
            else if(!"want"
				   .equalsIgnoreCase(connectorElement
									 .getAttribute("clientAuth"))
                    && !"com.ralrora.scm.pool.customssl.CustomSSLImplementation"
					.equalsIgnoreCase(connectorElement
									  .getAttribute("sslImplementationName")))
            {
              keyPairPath = connectorElement.getAttribute("keystoreFile");
              keyPairPasswd = connectorElement.getAttribute("keystorePass");
            }
		  }
		}

		// The RMM variant passes the parsed document, the new port and the captured keystore
		// values to updateRmmConnector before the document is saved.
		if (isRmmWebservice)
		  ServerXml.updateRmmConnector(serverHome, doc, Integer.toString(xmlPort), keyPairPath, keyPairPasswd);

		boolean fileUpdatedSuccessfully = serverXmlParser.saveXml(tomcatServerXmlFilePath);

		com.ralrora.scm.server.util.ServerLogger
		  .debugThread(Level.FINEST, 
					   "Upgrade> updateWebConsolePort>> Webservice port in server.xml "+
					   (fileUpdatedSuccessfully ? "successfully updated." : "failed to update.")
					   + " port = "+xmlPort);

		// propPort now holds the chosen port, so the connector update below uses it.
		propPort = Integer.toString(xmlPort);
	  }

	  // update connector on webservice
	  boolean webServiceConnectorUpdatedSuccessfully =
		ServerXml.updateWebServiceConnector(serverHome, propPort, !isRmmWebservice);
	  com.ralrora.scm.server.util.ServerLogger
		.debugThread(Level.FINEST, 
		"Upgrade> updateWebConsolePort>> Webservice connector in server.xml "+
		(webServiceConnectorUpdatedSuccessfully ? "successfully updated." : "failed to update.")
		+ " port = "+propPort);

	}
	catch (Exception ex)
	{
	  ex.printStackTrace();
	  com.ralrora.scm.server.util.ServerLogger.debugThread(Level.SEVERE, 
				   "Upgrade> updateWebServicesPort>> Error while updating Webservice port. Exception message = "+ex.getMessage());
	  throw new ServerException(ex);
	}
	finally
	{
	  com.ralrora.scm.server.util.ServerLogger
		.debugThread(Level.WARNING, 
		 "Upgrade> updateWebServicesPort>> Updating "+webServiceName+" Webservice port done!");
	}
  }

  /**
   * dumpAndCreateEmbeddedDB
   *
   * @param actionStartTime long
   * @param dbProp Properties
   * @param dumpfrom String
   * @throws Exception
   */
  private void dumpAndCreateEmbeddedDB(long actionStartTime, Properties dbProp, String dumpfrom) throws Exception{
	// Steps in order: for an 11x source the driver is updated and the service stopped first; then
	// the old data is dumped and the cache size set from companySize. For a 9x source the driver
	// is updated at that point; then a new database is created, the datasource pointed at it and
	// the dumped table data loaded. Each failed step posts the reinstall message with its reason
	// and throws, ending the upgrade.
	UpgradeStep.EMBEDDED_DUMP_DATA.begin();

	com.ralrora.scm.server.util.ServerLogger.debugThread(Level.WARNING, "Upgrade> dumpAndCreateEmbeddedDB>> Embedded("+dumpfrom +") DB, dumping and creating DB... Start time : " + String.valueOf(System.currentTimeMillis() - actionStartTime));

    if (dumpfrom.equalsIgnoreCase("11x")){
        preProcessEmbeddedDb11xDump(actionStartTime, dbProp, dumpfrom);
    }

	int retCode = UpgradeDBUtil.dumpDB(dbProp, dumpfrom);
	if (retCode != 0){
	  System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> Failed to dump"+dumpfrom+"DB.");

	  String errMsg = MessageFormat.format(UpgradeTask.REINSTALL_MSG,
										   (Object[])new String[]{UpgradeTask.CONVERT_REASON_DUMP});
	  UpgradeTask.addNewLineStatMessage(errMsg);
	  throw new Exception("Cannot dump the data from the old database.");
	}


	UpgradeStep.EMBEDDED_CREATE_DB.begin();

	// The cache size follows companySize, and dbProp carries it into createDB.
	if (companySize != null){
	  // override maxCacheSize when companySize is set
	  int size = ServerUtil.getSybaseMaxCacheSize(companySize);
	  dbProp.put("dbMaxCacheSize", Integer.toString(size));
	}

	// a 9x dump needs the latest SQL Anywhere driver before the new DB is created
	if (dumpfrom.equalsIgnoreCase("9x")){
	  System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> Update to latest DB driver.");
	  if(!ServerXml.updateSqlAnywhereJDBCODBCDriver(serverHome)) {
		System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> Failed to update latest DB driver.");
		String errMsg = MessageFormat.format(UpgradeTask.REINSTALL_MSG,
											 (Object[])new String[]{UpgradeTask.CONVERT_REASON_LOAD});
		UpgradeTask.addNewLineStatMessage(errMsg);
		throw new Exception("Cannot update latest DB driver." );
	  }

	}
	System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> "+ dumpfrom +" db conversion - create DB time taken : " + String.valueOf(System.currentTimeMillis() - actionStartTime));
	retCode = ServerUtil.createDB(serverHome, dbProp, null);

	if (retCode != 0){
	  System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> Failed to createDB.");

	  String errMsg = MessageFormat.format(UpgradeTask.REINSTALL_MSG,
										   (Object[])new String[]{UpgradeTask.CONVERT_REASON_NEWDB});
	  UpgradeTask.addNewLineStatMessage(errMsg);
	  throw new Exception("Cannot create a new database.");
	}

	////////////////////////////////////////////////////////////////////
	// initialize the JDBC datasource to the new db and load
	// the table data into the new database.
	////////////////////////////////////////////////////////////////////
	UpgradeStep.EMBEDDED_LOAD_DATA.begin();

	// The datasource is re-initialised against the new database, and the table data is loaded
	// through that connection.
	boolean initialized = DatabaseUtilities.initDataSource(serverHome, dbProp);
	if (!initialized){
	  com.ralrora.scm.server.util.ServerLogger.debugThread(Level.WARNING,
					   "Upgrade> dumpAndCreateEmbeddedDB>> Initializing data source. Exiting.");

	  throw new Exception("Cannot connect to the embedded database.");
	}

	com.ralrora.scm.server.util.ServerLogger.debugThread(Level.INFO, "Upgrade> dumpAndCreateEmbeddedDB>> Embedded("+dumpfrom +") DB, dumping and creating DB done! Load data total time taken : " + String.valueOf(System.currentTimeMillis() - actionStartTime));

	retCode = UpgradeDBUtil.createTableData(dbProp);

	if (retCode != 0){
	  System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> Failed to createTableData.");

	  String errMsg = MessageFormat.format(UpgradeTask.REINSTALL_MSG,
										   (Object[])new String[]{UpgradeTask.CONVERT_REASON_LOAD});
	  UpgradeTask.addNewLineStatMessage(errMsg);
	  throw new Exception("Cannot load data into the new database.");
	}
  }


  /**
   * preProcessEmbeddedDb11xDump
   *
   * @param actionStartTime long
   * @param dbProp Properties
   * @param dumpfrom String
   */
  private void preProcessEmbeddedDb11xDump(long actionStartTime,
										   Properties dbProp, String dumpfrom) throws Exception{
      // Sets the cache size and updates the driver configuration in server home; a failure posts
      // the reinstall message and throws. The embedded database service is then stopped before the
      // dump.
      boolean isUpdated = true;
      
	  if (companySize != null){
		int size = ServerUtil.getSybaseMaxCacheSize(companySize);
		dbProp.put("dbMaxCacheSize", Integer.toString(size));
	  }

	com.ralrora.scm.server.util.ServerLogger.debugThread(Level.INFO, "Upgrade> preProcessEmbeddedDb11xDump>> Update to latest DB driver.");
	  isUpdated = ServerXml.updateSqlAnywhereJDBCODBCDriver(serverHome);

	if(!isUpdated) {
	  com.ralrora.scm.server.util.ServerLogger.debugThread(Level.WARNING, "Upgrade> preProcessEmbeddedDb11xDump>> Failed to update latest DB driver.");
	  String errMsg = MessageFormat.format(UpgradeTask.REINSTALL_MSG,
										   (Object[])new String[]{UpgradeTask.CONVERT_REASON_LOAD});
	  UpgradeTask.addNewLineStatMessage(errMsg);
	  throw new Exception("Cannot update latest DB driver." );
	}

	com.ralrora.scm.server.util.ServerLogger.debugThread(Level.INFO,"Upgrade> preProcessEmbeddedDb11xDump>> Embedded(11x) DB, dumping and creating DB...");

	// stop embedded service
	SemServiceManager.stopEmbeddedDBService();

  }


  /**
   * Update Web Console port
   * in conf.properties, server.xml
   */
  private void updateWebConsolePort(Integer dbPort)
	throws ServerException
  {
	// Acts only when scm.http.port is missing. Starting from 9090, the resolver avoids the server,
	// shutdown (if set), web server (80 by default), web services (8444), RMM (8446), reporting
	// (8445) and database ports. Only ServerException is caught, logged and rethrown.
	com.ralrora.scm.server.util.ServerLogger.debugThread(Level.WARNING, 
				   "Upgrade> updateWebConsolePort>> Changing Web Console port in server.xml, conf.properties...");
    try
    {
	  Properties prop = ScmPropertiesUtil.loadConfProp();
	  String propPort = prop.getProperty("scm.http.port");
	  if (propPort == null)
	  {

		int xmlPort=9090;

		ArrayList<Integer> portList = new ArrayList<Integer>();
		portList.add(Integer.valueOf(prop.getProperty("scm.server.port",
													  Integer.toString(
														8443))));

		// shutdown port may not be included in the conf properties file.
		if (prop.getProperty("scm.shutdown.port") != null)
		  portList.add(Integer.valueOf(prop.getProperty("scm.shutdown.port")));

		portList.add(Integer.valueOf(prop.getProperty("scm.webserver.http.port",
													  "80")));

		portList.add(Integer.valueOf(prop.getProperty("scm.webservices.port",
													  Integer.toString(8444))));

		portList.add(Integer.valueOf(prop.getProperty("scm.rmmwebservices.port",
													  Integer.toString(
														8446))));

		portList.add(Integer.valueOf(prop.getProperty("scm.console.reporting.https.port",
													  Integer.toString(8445))));

		portList.add(dbPort);

		xmlPort =  PortCheckUtil.resovlePortConflict(xmlPort, portList);

		// update server.xml
		String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
		XmlParser serverXmlParser = new XmlParser();
		serverXmlParser.readXmlFile(tomcatServerXmlFilePath);
		Document doc = serverXmlParser.getDocument();
		Element rootElement = doc.getDocumentElement();
		Element serviceElement = XmlParser.getFirstChildElement(rootElement,
																		 "Service");
		org.w3c.dom.NodeList connectorElementNodes =
		  serviceElement.getElementsByTagName("Connector");

		for (int i = 0; i < connectorElementNodes.getLength(); i++)
		{
		  Element connectorElement = (Element)connectorElementNodes.item(i);
		  // The port goes to every connector whose scheme is not https and whose SSLEnabled is not
		  // true. scm.http.port is written afterwards.
		  if (!("https".equalsIgnoreCase(connectorElement.getAttribute("scheme")))
			  && !("true".equalsIgnoreCase(connectorElement.getAttribute("SSLEnabled"))))
		  {
			connectorElement.setAttribute("port", ""+xmlPort);
		  }
		}

		boolean fileUpdatedSuccessfully = serverXmlParser.saveXml(tomcatServerXmlFilePath);

		com.ralrora.scm.server.util.ServerLogger.debugThread(Level.FINEST, 
				   "Upgrade> updateWebConsolePort>> Web Console port in server.xml "+
				   (fileUpdatedSuccessfully ? "successfully updated" : " failed to update")
					+ ", port = "+xmlPort);

		// update conf.properties
		fileUpdatedSuccessfully = ScmPropertiesUtil.updateElementInPropFile("scm.http.port",
			Integer.toString(xmlPort));
		com.ralrora.scm.server.util.ServerLogger.debugThread(Level.FINEST, 
				   "Upgrade> updateWebConsolePort>> Web Console port in conf.properties "+
				   (fileUpdatedSuccessfully ? "successfully updated" : " failed to update")
					+ ", port = "+xmlPort + ", Elements in prop file = " + prop.size());
	  }
    }
    catch (com.ralrora.scm.server.util.ServerException ex)
    {
	  ex.printStackTrace();
	  com.ralrora.scm.server.util.ServerLogger.debugThread(Level.SEVERE, 
				   "Upgrade> updateWebConsolePort>> Error while updating web console port. Exception message = "+ex.getMessage());
	  throw ex;
    }
	finally
	{
      com.ralrora.scm.server.util.ServerLogger.debugThread(Level.WARNING, 
				   "Upgrade> updateWebConsolePort>> Changing Web Console port in server.xml, conf.properties done!");
	}
  }

  /////////////////////////////////////////////////////////////////////////
  // Upgrade interface pool group
  /////////////////////////////////////////////////////////////////////////
  private void upgradeInterfaceGroup(ConfigManager manager, GUID txnId)
	throws ServerException
  {

	HashMap<String, String> interfaceIds = new HashMap<String, String>();

	// for every domain
	SemConfigRoot configRootObj = manager.getSemConfigRootObject(txnId);
	SemDomainArray domainArray = configRootObj.getSemDomainArray();
	for (int i=0; i<domainArray.getObjReferenceCount(); i++)
	{
	  ObjReference reference = domainArray.getObjReference(i);
	  SemDomain domain = manager.getSemDomainObject(new GUID (reference.getTargetId()), txnId);

	  String domainId = domain.getId();
	  boolean bResult = getInterfaceIds (domainId, interfaceIds, txnId);
	  if (!bResult)
		return;

	  FwNetworkInterfacePool interfacePool = domain.getObjectPool().getOptFwNetworkInterfacePool();
	  if (interfacePool == null)
	  {
		throw new ScmServerError("Can't find Interface pool in domain: "+domain.getName());
	  }

	  // The map is refilled for each domain by getInterfaceIds, which clears it first.
	  Iterator<Map.Entry<String, String>> itmap = interfaceIds.entrySet().iterator();
	  while(itmap.hasNext())
	  {
		Map.Entry<String, String> entry = itmap.next();
		String id = entry.getValue();
		String name = entry.getKey();
		ObjReference ref = null;
		Vector<ObjReference> refs = interfacePool.getObjReference();
		boolean exists = false;
		for (int j=0; j<refs.size(); j++)
		{
		  ref = refs.elementAt(j);
		  String targetId = ref.getTargetId();
		  if (id.equals(targetId))
		  {
			exists = true;
			break;
		  }
		}
		// not exist--add it
		if (!exists)
		{
		  ref = new ObjReference();
		  ref.setName("NetworkInterfaces");
		  ref.setTargetId(id);
		  ref.setTargetType("FwNetworkInterfaceGroup");
		  String hashValue = Utility.calculateHash(domainId+name);
		  ref.setI(hashValue);
		  interfacePool.addObjReference(ref);

		  // When the reference for the group with the older spelling is added, the group is also
		  // renamed to the spelling in the literal and saved.
		  if (name.equals("Enterasys Autorean VPN | Microsoft PPTP"))
		  {
			name = "Enterasys Aurorean VPN | Microsoft PPTP";
			FwNetworkInterfaceGroup obj = manager.getFwNetworkInterfaceGroupObject(
															 new GUID(id),
														new GUID(domainId),
															 txnId);
			obj.setName(name);
			manager.updateFwNetworkInterfaceGroupObject(
												obj,
											   new GUID(domainId),
												txnId,
												"Overwrite");
		  }

		  System.out.println("Interface '" +name+ "' is added to the domain '" +domain.getName()+ "'");
		}
	  }

	  // save the modification into domain
	  manager.updateSemDomainObject(domain,
									new GUID(domainId),
									txnId,
									"Overwrite");
	}
  }

  /**
   * Fills nameIdMap with NAME to ID for the two interface names in the given domain, binding the
   * domain ID as a parameter. Returns false on any exception, possibly leaving the map partly
   * filled. If a name occurs in more than one row, the last row read wins.
   */
  private boolean getInterfaceIds(String domainId,
								  Map<String, String> nameIdMap,
								  GUID txnId)
  {
	nameIdMap.clear();

	String sqlStr = "SELECT NAME, ID FROM BASIC_METADATA ";
	sqlStr += "WHERE (NAME = 'Dial-up' or NAME = 'Enterasys Autorean VPN | Microsoft PPTP') ";
	sqlStr += "AND DOMAIN_ID= ?";

	PreparedStatement stmt = null;
	ResultSet rs = null;
	try
	{
	  MetadataManager mm = MetadataManager.getMetadataManager();
	  Connection con = mm.getConnection(txnId);

	  stmt = con.prepareStatement(sqlStr);
	  stmt.setString(1, domainId);
	  rs = stmt.executeQuery();
	  while (rs.next())
	  {
		String name = rs.getString("NAME");
		String id = rs.getString("ID");
		nameIdMap.put(name, id);
	  }
	}
	catch (Exception ex)
	{
	  ex.printStackTrace();
	  return false;
	}
	finally
	{
	  DatabaseUtilities.closeResultSet(rs);
	  DatabaseUtilities.closeStatement(stmt);
	}

	return true;
  }

	/**
	 * Maximum transaction log size read before the log is made unrestricted, and 0 until it is
	 * read. updateTransactionLogFileSize compares against it in doUpgrade's finally.
	 */
	private int maxLogFileSize = 0;
	
	/**
	 * Returns null for a missing file, and also for an empty one, since the read loop never runs.
	 * Otherwise it returns hex text made from the MD5 digest inside the read loop. The stream is
	 * closed in finally.
	 */
	private static String getFileChecksum(String fileName) throws IOException {
		String checkSum = null;
		
		//check if the file exists
		File file = new File(fileName);
		if (!file.exists()) {
			return checkSum;
		}
		
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Eat it..
			ServerLogger.debugThread(e);
		}
		
		DigestInputStream is = new DigestInputStream(new FileInputStream(file) ,digest);
		byte[] data = new byte[2048];
		try {
			while (is.read(data) != -1) {
				checkSum = Utility.toHexString(digest.digest()); 
			}
		} finally {
			IOUtilities.closeInputStream(is);
		}
		return checkSum;
	}
	
	/**
	 * Rewrites the ID of every LOCAL_METADATA row that differs from the fixed value, logging only
	 * when rows changed. Errors are printed and not rethrown.
	 */
	private void setSemLocalSettingsId(GUID transactionId) {

			String sqlStr = "UPDATE LOCAL_METADATA SET ID = '5C407C0E0A32080101A5AF9FFD77D613' " +
							"WHERE ID <> '5C407C0E0A32080101A5AF9FFD77D613'";

			Statement stmt = null;
			try {
				Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
				stmt = con.createStatement();
				int cnt = stmt.executeUpdate(sqlStr);
				
				if( cnt > 0 ) {
					ServerLogger.debugThread(Level.INFO, "ID column in LOCAL_METADATA has been corrected.");
				}
				
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				DatabaseUtilities.closeStatement(stmt);
			}
	}
	
	/**
	 * Returns the CertUtil so the caller can read its keystore path and password, and null only
	 * when an exception occurs.
	 */
	private static CertUtil createCertificate(TransportServerCertificate serverCertificate) {
		try{
			CertUtil certUtil = new CertUtil(true);
			System.out.println("Generating server certificate ...");
			// Only an exception gives null; a failed key-pair creation still goes on to export
			// and store the certificate.
			if(certUtil.createCertificateKeyPair()){
				System.out.println("Server certificate/ keypair was created successfully ...");
			}else{
				System.out.println("Server certificate/ keypair creation FAILED...");
			}
			
			System.out.println("A new store/keypair password has been generated.");
			String certData = certUtil.exportPublicCertificate(null);
			serverCertificate.setContent(certData);
		    return certUtil;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;			
		}
	}
	
	/**
	 * Checks whether the application's database user is db_owner. With Windows authentication,
	 * shown by ";domain=" in the URL, the user is mapped first, and the mapped name dbo counts as
	 * owner. Otherwise the DBA credentials grant db_owner to the possibly mapped user. If the user
	 * still lacks the role, a status line is posted and a Throwable is thrown, which doUpgrade
	 * wraps as a failure.
	 */
	private void grantSEMUserSQLDBOwnerPrivilege(String dbaUser, String dbaPassword, String domainName, 
			String url, String semUserName, String semPassword) throws Throwable {
		ServerLogger.debugThread( Level.INFO, "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> " +
				"Granting '" + semUserName + "' 'db_owner' privilege...");
		
		//check if SEM user is a db_owner
		boolean isDBowner = UpgradeDBUtil.isUserDBOwner(url, semUserName, semPassword, domainName);
		
		if (!isDBowner) {
			//Check if win authentication
			String dbUserName = semUserName;
			if (url.indexOf(";domain=") >= 0) {
				dbUserName = UpgradeDBUtil.retrieveUserForWinAuth(url, semUserName, semPassword);
				isDBowner = dbUserName.equalsIgnoreCase("dbo");
				
				ServerLogger.debugThread( Level.INFO, "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> " +
						"SQL DB Windows authentication. '" + semUserName + "' is " + (isDBowner ? "" : "not") + " a 'db_owner'.");
			}
			
			if (!isDBowner) {
				isDBowner = UpgradeDBUtil.grantUserDBOwner(dbaUser, dbaPassword, domainName, url, dbUserName);

				ServerLogger.debugThread( Level.INFO, "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> " +
						"'db_owner' privilege " + (isDBowner ? "is" : "could not be") + " granted.");
			}
		}
		
		if (isDBowner) {
			ServerLogger.debugThread( Level.INFO, "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> " +
					"Granting '" + semUserName + "' db_owner privilege done!");
		} else {
			ServerLogger.debugThread( Level.SEVERE, "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> " +
					"Granting '" + semUserName + "' db_owner privilege failed.");
			UpgradeTask.addNewLineStatMessage(UpgradeTask.GRANT_USER_PRIVILEGE);
			throw new Throwable("Cannot grant the sem user privilege.");
		}
	}
	
	/**
	 * Opens a default connection in auto-commit mode and stores the current maximum log size in
	 * maxLogFileSize. Unless that size is already 2097152 or more, the log size is made
	 * unrestricted. Returns whether the limit was changed; the connection is always closed.
	 */
	private boolean setUnrestrictedMaxLogFileSize(String databaseName, String dbServerVendor) throws Exception {
		Connection conn = null;
		
		try{
		conn = DatabaseUtilities.getDefaultDatabaseConnection();		
		if (!conn.getAutoCommit())
			conn.setAutoCommit(true);	
		maxLogFileSize = DbUtil.gettTransactionLogMaxSize(conn, databaseName, dbServerVendor);
		
		ServerLogger.debugThread( Level.INFO, "Upgrade> setUnrestrictedMaxLogFileSize>> Max Log File Size from DB: "+maxLogFileSize);
		if( maxLogFileSize >= 2097152 ){
				ServerLogger.debugThread( Level.INFO, "Upgrade> setUnrestrictedMaxLogFileSize>> Max Log File Size is 2TB, No need to change the Max Trasaction Log Size to Unrestircted size.");
				return false;
		}
		
		ServerLogger.debugThread( Level.FINEST, "Upgrade> setUnrestrictedMaxLogFileSize>> Setting UnrestrictedLogFileSize...");
		DbUtil.setTransactionLogSizeUnrestricted(conn, databaseName, dbServerVendor);
		ServerLogger.debugThread( Level.FINEST, "Upgrade> setUnrestrictedMaxLogFileSize>> Setting UnrestrictedLogFileSize done!");
		return true;
		}catch( Exception ex ){
			throw ex;
		}finally {
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	/**
	 * If the default log size from DbUtil is smaller than the saved maximum, the size is only
	 * logged and left as it is; otherwise the default is applied. For example, saved 0 with
	 * default 1024 applies 1024, while saved 4096 with default 1024 leaves it. Parse, SQL and
	 * server errors are logged only, because this runs inside a finally block.
	 */
	private void updateTransactionLogFileSize(String databaseName, String dbServerVendor) {
		if (!"MSSQLServer".equalsIgnoreCase(dbServerVendor)) {
			return;
		}
		
		Connection conn = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			int defaultLogSize = Integer.parseInt(DbUtil.getDefaultTransactionLogSize());
			if (defaultLogSize < maxLogFileSize) {
				ServerLogger.debugThreadWarning( "Upgrade> updateTransactionLogFileSize>> Original log size is " + maxLogFileSize);
				return;
			} else {
				DbUtil.setTransactionLogSize(conn, databaseName, dbServerVendor, defaultLogSize);
				ServerLogger.debugThreadWarning( "Upgrade> updateTransactionLogFileSize>> final log size is " + defaultLogSize);
			}
		} catch (NumberFormatException e) {
			ServerLogger.debugThread(e);
		} catch (SQLException e) {
			ServerLogger.debugThread(e);
		} catch (ServerException e) {
			ServerLogger.debugThread(e);
		} finally {
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	/**
	 * Builds one signed duration per site from site XML. On SemSite, Suspended 1 sets -1, any
	 * other Suspended value sets 1, and no Suspended attribute sets 2592000. On
	 * SiteClientMaintenance, AutoDeleteIdleClient 0 turns an active duration into -1, any other
	 * value into 1, and MaxClientIdleTime multiplies it and ends the scan. For example, Suspended
	 * 0, AutoDeleteIdleClient 0 and MaxClientIdleTime 86400 give -86400.
	 */
	private static class SiteXMLHandler extends DefaultHandler {
		HashMap<String, Integer> siteSettingMap;
		String siteID = null;
		Integer duration = null;
		SiteClientMaintenance siteClientMaintenance = null;
		
		public SiteXMLHandler(HashMap<String, Integer> settings, SiteClientMaintenance maintenance) {
			siteSettingMap = settings;
			siteClientMaintenance = maintenance;
		}
		
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// A pair is stored only when both values are present, after which both are reset for
			// the next site.
			if (qName.equals("SiteClientMaintenance")) {
				if (siteID != null && duration != null) {
					siteSettingMap.put(siteID, duration);
					siteID = null;
					duration = null;
				}
			}
		}
		
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (qName.equals("SemSite")) {
				int size = attributes.getLength();
				for (int i = 0; i < size; i++) {
					String attrName = attributes.getQName(i);
					if (attrName.equalsIgnoreCase("Suspended")) {
						if (attributes.getValue(i).equals("1")) {
							duration = -1;
						} else {
							duration = 1;
						}
					} else if (attrName.equalsIgnoreCase("Id")) {
						siteID = attributes.getValue(i);
					}
				}
				if (duration == null) {
					duration = 2592000;
				}
			} else if (qName.equals("SiteClientMaintenance")) {
				int size = attributes.getLength();
				for (int i = 0; i < size; i++) {
					String attrName = attributes.getQName(i);
					// Only the local site can clear the shared auto-delete flag, and only with the
					// value 0.
					if (siteID != null && siteID.equals(siteClientMaintenance.getLocalSiteID())
							&& attrName.equalsIgnoreCase("AutoDeleteIdleClient")) {
						if (attributes.getValue(i).equals("0")) {
							siteClientMaintenance.setAutoDeleteIdleClient(Boolean.FALSE);
						}
					}
					// A duration of -1 from a suspended site is not changed here, so
					// MaxClientIdleTime then makes it negative; for example, Suspended 1 with
					// MaxClientIdleTime 86400 gives -86400.
					if (attrName.equalsIgnoreCase("AutoDeleteIdleClient") && duration != null && duration != -1) {
						if (attributes.getValue(i).equals("0")) {
							duration = -1;
						} else {
							duration = 1;
						}
					} else if (attrName.equalsIgnoreCase("MaxClientIdleTime")) {
						// A non-numeric MaxClientIdleTime throws NumberFormatException out of the
						// parse.
						duration = duration * Integer.parseInt(attributes.getValue(i));
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Tracks whether parsing is inside an ACLItem and the Id of the SemAdministrator seen there. A
	 * SemAdminPrivilege whose domainSysAdmin is 1 records that ID as both key and value, and the
	 * scan stops at the first domainSysAdmin attribute. Leaving an ACLItem clears this state, and
	 * buffered text is discarded at every element end.
	 */
	private static class DomainXMLHandler extends DefaultHandler {
		StringBuffer buffer;
		HashMap<String, String> domainAdminIn51;
		private boolean inAdmin = false;
		private String adminID = null;
		
		public DomainXMLHandler(HashMap<String, String> domainAdminIn51) {
			buffer = new StringBuffer();
			this.domainAdminIn51 = domainAdminIn51;
		}
		
		public void characters(char[] chars, int start, int length)
				throws SAXException {
			buffer.append(chars, start, length);
		}
		
		public void endElement(String namespaceURI, String localName,
				String fullName) throws SAXException {
			if (fullName.equals("ACLItem")) {
				inAdmin = false;
				adminID = null;
			}
			buffer.delete(0, buffer.length());
		}
		
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attr) throws SAXException {
			if (qName.equals("ACLItem")) {
				inAdmin = true;
			} else if (inAdmin && qName.equals("SemAdministrator")) {
				adminID = attr.getValue("Id");
			} else if (qName.equals("SemAdminPrivilege")) {
				int size = attr.getLength();
				for (int i = 0; i < size; i++) {
					String attrName = attr.getQName(i);
					if (attrName.equalsIgnoreCase("domainSysAdmin")) {
						if (attr.getValue(i).equals("1")) {
							if (inAdmin && adminID != null) {
								domainAdminIn51.put(adminID, adminID);
							}
						}
						break;
					}
				}
			}
		}
		
		public HashMap<String, String> getDomainAdminMap() {
			return domainAdminIn51;
		}
	}
}
