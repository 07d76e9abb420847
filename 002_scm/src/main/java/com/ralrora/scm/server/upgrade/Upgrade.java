/*
 * Drives an in-place server upgrade. main sends its output to a log and calls doUpgrade, which
 * stops the server service, reconnects to the database and raises the schema through a fixed chain
 * of version steps. It then rewrites configuration files, reinstalls the Windows services, applies
 * ACLs and restarts the services. Work is split into many short config-manager transactions:
 * commitAndStartNewTransaction and commitTransaction keep a single transactionId current, and the
 * outer finally rolls back whatever is still open. Instance fields carry database and server
 * identity from doUpgrade into the helper methods, so those helpers must run after doUpgrade has
 * set them.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.handler.AbstractDeployPackageHandler;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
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
import com.ralrora.scm.server.util.ServerApiPackageUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.acl.SEPMACLManager;
import com.ralrora.scm.server.util.brokenlink.PolicyAndClientGroupBrokenLinkFixer;
import com.ralrora.scm.server.util.logging.ServerAdminLogRecord;
import com.ralrora.scm.server.util.platform.WindowsPolicyUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.SchemaVersion;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import com.ralrora.scm.common.configobject.schema.EnforcedHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.GupRuleSet;
import com.ralrora.scm.common.configobject.schema.GupRuleSets;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiRequirementSystem;
import com.ralrora.scm.common.configobject.schema.HiScript;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.OperatingSystems;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.server.liveupdate.ContentCleaner;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.util.SysUtil;
import com.ralrora.scm.server.util.installer.InstallUpgradeUtils;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.hi.library.HiParm_CheckOS;
import com.ralrora.scm.hi.library.HiParm_EnforcePatch;
import com.ralrora.scm.hi.library.HiParm_EnforceServicePack;
import com.ralrora.scm.server.upgrade.ui.BypassProxyAndSSLKBPanel;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.AuditUtil;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.PackageUtil;
import java.awt.HeadlessException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.RunCommandHandler;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.Date;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import com.ralrora.scm.common.configobject.schema.RootAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.LuCataLogCacheManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.util.PortCheckUtil;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.XmlParser;
import java.io.FileInputStream;
import java.nio.file.Paths;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.common.util.ConfigurationSummaryInfo;
import com.ralrora.scm.common.valueobject.LoginUserVO;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
/**
 * One instance runs one upgrade. doUpgrade is the only method that assigns serverId,
 * dbServerVendor, databaseName and manager, and several private helpers read those fields
 * directly. A new caller of those helpers must therefore go through doUpgrade first. The static
 * members are shared by every instance and are read by other classes through the static getters,
 * so their values describe the most recent run in this JVM.
 */
public class Upgrade
{
   /**
    * 90 * 1000 evaluates to 90000, that is 90 seconds expressed in milliseconds.
    */
   private static final long SRV_STOP_DELAY = 90 * 1000;

   /**
    * Holds the transaction log maximum that setUnrestrictedMaxLogFileSize reads before lifting the
    * limit, so that updateTransactionLogFileSize in doUpgrade's finally can compare against the
    * pre-upgrade value. It stays 0 when that read never happened, for example when the run fails
    * before the schema steps. In that case, on SQL Server, any non-negative default size is
    * applied, because such a default is never below 0.
    */
   private int maxLogFileSize = 0;

   /**
    * Pool for ServerPolicyLogRecord entries. doUpgrade clears it in its finally, so records never
    * outlive one upgrade run.
    */
   private final List<ServerPolicyLogRecord> logRequestPool = new LinkedList<ServerPolicyLogRecord>();

   /**
    * Server install root, taken from the catalina.home system property when the class loads. main
    * reads the property again, and setServerHome may replace the value. Log, conf.properties,
    * server.xml and service executable paths built in this class start from it.
    */
   private static String serverHome = System.getProperty("catalina.home");
   /**
    * Starts at 3. doUpgrade replaces it with the size chosen in the UI or the scm.companysize
    * property, and otherwise lowers it with Math.min against the size derived from the database.
    * It then feeds the alert notification interval, the SQL cache increase and the JVM settings
    * for the reinstalled Tomcat services.
    */
   private static Integer companySize = 3;

   /**
    * Same number as the literal cache threshold that doUpgrade sets on ConfigManagerCache before
    * loading configuration objects.
    */
   private static final int CONFIG_MANAGER_CACHE_THRESHOLD = 500;
   /**
    * Starts as an empty result. setWindowsPolicyReviewResult replaces it after the policy review
    * near the end of doUpgrade. Its status is what finishAllSteps receives when the run completes.
    */
   private static WindowsPolicyReviewResult windowsPolicyReviewResult = new WindowsPolicyReviewResult();

   /**
    * Message bundle whose Upgrade.PackageDownloaded pattern becomes the audit text logged for each
    * client package newly imported during the upgrade.
    */
   private static MessageResourcesFile res = new MessageResourcesFile(
         "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

   /**
    * Value of scm.server.id from conf.properties. doUpgrade returns early when it is empty.
    * upgradeServer compares it, ignoring case, against the server ids in the local site.
    */
   private String serverId = null;
   /**
    * Vendor string from the tested database properties, such as MSSQLServer. auditUpgradeEvent and
    * updateTransactionLogFileSize read it on every exit path, so it can still be null there if the
    * run failed early. In that case updateTransactionLogFileSize skips its work, since the
    * equalsIgnoreCase test fails.
    */
   private String dbServerVendor = null;
   /**
    * Database name from the tested datasource properties. It is used for the reporter login name,
    * the transaction log size calls, the filestream file group and the configuration summary.
    */
   private String databaseName = null;
   /**
    * Config manager assigned when data preparation starts. prepareConfigurationInfoSummary reads
    * it as a field rather than a parameter, so it only works after doUpgrade has set it.
    */
   private ConfigManager manager = null;
   /**
    * Options supplied by the caller. The admin credentials here enable the db_owner grant,
    * filestream setup and reporter user creation. Each port getter returns -1 when no override was
    * given, and that -1 is what the summary code tests for.
    */
   private final UpgradeConfiguration configData;

   /**
    * Copied from ServerConfigurationRemediator after it runs, so the proxy-bypass and SSL notice
    * flags can be read through the getters once doUpgrade has finished.
    */
   private boolean bshowByPassProxyKb = false;
   private boolean bshowSslKb = false;
   /**
    * Combined result of the three service installs. It starts as NORMAL_EXIT and each install
    * overwrites it with its return code. Once it holds FAILED_TO_ENABLE_LOGONASA_SERVICE, that
    * value is kept for the rest of the run.
    */
   private int serviceInstallState =
         SemServiceManager.ServiceState.NORMAL_EXIT.getValue();
   /**
    * Set after a successful upgrade by update11xOr120ClientExistsOrNotStatus. It is true when any
    * non-deleted agent has major version 11, or major version 12 with minor version 0.
    */
   private static boolean any11xOr120ClientExists = false;

   public static String getServerHome(){
       return serverHome;
   }
   /**
    * Lets code outside main point the class at another install root before doUpgrade builds paths
    * from it. main itself overwrites the value from catalina.home.
    */
   public static void setServerHome(String args){
       serverHome = args;
   }

   public static Integer getCompanySize(){
       return companySize;
   }

   /**
    * Returns false until a successful doUpgrade has counted the old clients. A failed count leaves
    * whatever value was there before.
    */
   public static boolean hasAny11xClient(){
       return any11xOr120ClientExists;
   }

   /**
    * Only stores the configuration. No database or service work happens until doUpgrade is called.
    */
   public Upgrade(final UpgradeConfiguration data)
   {
      this.configData = data;
   }

   /**
    * Command-line entry point of the Upgrade component.
    *
    * @throws Exception
    */
   public static void main(String[] args) throws Exception
   {
      System.out.println("Upgrade> main>> Upgrade main starting...");
      // Reads the property again, replacing any value that setServerHome stored before main ran. A
      // missing or empty value ends the JVM with status -1 before any upgrade work.
      serverHome = System.getProperty("catalina.home");
      System.out.println("Upgrade> main>> serverHome: " + serverHome);
      if (serverHome == null || serverHome.length() == 0)
      {
         System.out.println("Upgrade> main>> Missing Server Home Parameter! Exiting from upgrade process.");
         System.exit(-1);
      }
      Utility.setSystemInstallation();
      

      // set up standard output & error stream into log file
      if (!Boolean.getBoolean("disablelog"))
      {
         PrintStream out = new PrintStream(new FileOutputStream(serverHome + "\\logs\\upgrade.log"),
                                           true, "UTF-8");
         System.setOut(out);
         System.setErr(out);
      }

      System.out.println("Upgrade> main>> Starting upgrade process...");

      // Exceptions from doUpgrade propagate out of main. The closing message therefore prints only
      // after a run that finished or returned early without an exception.
      final Upgrade upgrade = new Upgrade(new UpgradeConfiguration());
      upgrade.doUpgrade();

      System.out.println("Upgrade> main>> Upgrade main done!");
   }

   public boolean isbShowByPassProxyKB(){
       return this.bshowByPassProxyKb;
   }
   public void setbShowByPassProxyKB(boolean value){
       this.bshowByPassProxyKb = value;
   }
   public boolean isbShowSslKb(){
       return this.bshowSslKb;
   }
   public int getServiceInstallState()
   {
      return this.serviceInstallState;
   }

    /**
     * Helper class to hold site client maintenance related settings.
     */
    private static class SiteClientMaintenance {
        /**
         * Site id compared while parsing. Only a site with this id can switch autoDeleteIdleClient
         * off.
         */
        private String localSiteID;
        /**
         * Starts true. SiteXMLHandler sets it false when the local site's SiteClientMaintenance
         * element has AutoDeleteIdleClient="0".
         */
        private boolean autoDeleteIdleClient;

        public SiteClientMaintenance() {
            this.localSiteID = null;
            this.autoDeleteIdleClient = true;
        }

        public String getLocalSiteID() {
            return this.localSiteID;
        }

        public void setLocalSiteID(final String localSitrID) {
            this.localSiteID = localSitrID;
        }

        public void setAutoDeleteIdleClient(final boolean autoDeleteIdleClient) {
            this.autoDeleteIdleClient = autoDeleteIdleClient;
        }
    }

    /**
     * Runs the whole upgrade in a fixed order: pre-checks, service stop, datasource setup,
     * conf.properties and ODBC, the schema chain, post-schema fixes, packages and templates, file
     * and service rewrites, then policy review, service start and the optional content update.
     * User cancellation surfaces as InterruptedException and ServerException passes through
     * unchanged; any other Throwable is logged and wrapped in a plain Exception. A missing server
     * id or a failed tested datasource makes it return normally without upgrading anything.
     */
    public void doUpgrade() throws Exception
    {
        // Start time for the elapsed-time log in the outermost finally. That log reports the
        // duration whether the run succeeded, failed or returned early.
        Long actionStartTime = System.currentTimeMillis();
        try
        {
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process started @ : " + String.valueOf(System.currentTimeMillis() - actionStartTime.longValue()));
            System.out.println("Upgrade> doUpgrade>> Initializing upgrade steps...");
            //Starting to run the Upgrade step.
            UpgradeStep.INITIALIZE.begin();
            System.out.println("Upgrade> doUpgrade>> Initializing upgrade steps done!");

            // While a SQL Express migration is in progress, its saved state is first restored into
            // configData. Certificate trust is then forced off, so the ODBC creation and the ROOT
            // xml update later both receive false.
            if (SQLExpressDbHelper.isInMigrationProcess())
            {
                SQLExpressDbHelper.migrationRestore(configData);
                configData.setTrustServerCert(false);
            }

            //UI - check the files before upgrading.
            if (checkFilesCountBeforeUpgrading()==false)
            {
                // A user who declines the many-files warning cancels here. The
                // InterruptedException reaches the first catch below, which logs and rethrows it;
                // at this point no service has been stopped yet.
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }
            // Without a database connection this check always passes. The same checker runs again
            // with a connection once the datasource has been tested.
            if (this.preDoUpgradeChecker(false) == false)
            {
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Stopping SemSrv...");
            // Turned on before the service stops, so metadata calls from here on must carry a
            // transaction id. The broken-link fixer and the client counts later switch it off
            // temporarily and then restore the saved value.
            MetadataManager.getMetadataManager().setRequireTransactionId(true);
            // From here the server service is down. It is started again only near the end of a
            // successful run, so an exception after this point leaves it stopped.
            SemServiceManager.stopSemSrv();
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Stopping SemSrv done!");

            Properties dbProp = new Properties();
            ServerLogger.debugThreadFinest("Upgrade> doUpgrade>> Initializing datasource (test db connection 'false')...");
            // This first initialisation only loads the connection properties into dbProp and does
            // not test the connection. A failure is tolerated because the tested initialisation
            // further down decides whether the run continues.
            if (!DatabaseUtilities.initDataSource(serverHome, dbProp, false, true, false))
            {
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Datasource initialization could not be completed. This is not an error, will reattempt later. Continuing with the rest of upgrade flow...");
            }
            ServerLogger.debugThreadFinest("Upgrade> doUpgrade>> Initializing datasource (test db connection 'false') done!");
            Properties serverProp = new Properties();
            try
            {
                // A load failure is only printed. serverProp then stays empty, and the server id
                // check below ends the run.
                serverProp = ScmPropertiesUtil.loadConfProp();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // Precedence for company size: a size chosen in the UI wins, otherwise scm.companysize
            // from conf.properties is used. A non-numeric property value throws
            // NumberFormatException, which the outer Throwable handler wraps.
            if (Main.isHasGotCompanySize())
                setCompanySize(Main.getCompanySize());
            else
            {
                String confSize = serverProp.getProperty("scm.companysize");
                if (confSize != null)
                    setCompanySize(Integer.parseInt(confSize));
            }

            // Values from the untested load. The vendor is used only for the embedded-database
            // rejection below, and dbport is overwritten later from the tested load.
            String databaseServerVendor = dbProp.getProperty("dbServerVendor");
            String dbport = dbProp.getProperty("dbport");

            // Backs up the ROOT xml files before anything can change them. The outermost finally
            // deletes these backups on every exit path.
            ServerXml.backupServerROOTXmlFiles(serverHome);
            boolean isEmbeddedDb = false;
            // An embedded database ends the run with an exception. At that point only the ROOT xml
            // backup exists and no data has changed.
            if (!StringUtilities.isEmpty(databaseServerVendor) && databaseServerVendor.equalsIgnoreCase("Embedded"))
            {
                // Embedded DB upgrade is not supported any more
                throw new Exception("Embedded DB is not supported anymore!");
            }

            serverId = serverProp.getProperty("scm.server.id");
            // With no server id the method returns normally. The outer finally still deletes the
            // backups and audits the event, but finishAllSteps after it is skipped, and the
            // service stopped above stays down.
            if (serverId == null || serverId.length() == 0)
            {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> Server ID is (i.e. value for scm.server.id) not found in conf.properties. Exiting from upgrade process.");
                return;
            }
            Properties dbProperties = new Properties();

            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'true')...");
            // This second initialisation tests the connection and fills dbProperties, which from
            // here on supplies every database setting. On failure the run returns normally, as in
            // the missing server id case.
            if (!DatabaseUtilities.initDataSource(serverHome, dbProperties, true, true, false))
            {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> Datasource initialization failed. Cannot run the upgrade process. Exiting from the upgrade process.");
                return;
            }
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing datasource (test db connection 'true') done!");

            //UI - check the files, database connectivity, etc again before upgrading. Just in case.
            if (this.preDoUpgradeChecker(true) == false)
            {
                // Now that the database is reachable, the package check runs again. For product
                // type SEPSB with no package files on disk it may ask the user, and choosing
                // Cancel ends the run here.
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_CANCELED);
                throw new InterruptedException(UpgradeTask.UPGRADE_CANCELED);
            }
            String instanceName = dbProperties.getProperty("instanceName");
            String serverName = dbProperties.getProperty("serverName");
            if (instanceName != null && instanceName.length() > 0)
                serverName = serverName + "\\" + instanceName;
            databaseName = dbProperties.getProperty("databaseName");
            dbport = dbProperties.getProperty("dbport");
            dbServerVendor = dbProperties.getProperty("dbServerVendor");
            String domainName = dbProperties.getProperty("domainName");
            Map<String, String> sqlDBInfoMap = null;
            // Only SQL Server gets the extra database info map. The map is handed to the AD state
            // helper, the temporary recovery file and the recovery data file; for other vendors it
            // stays null.
            boolean isDatabaseSQLServer = "MSSQLServer".equals(dbServerVendor);
            if (isDatabaseSQLServer)
            {
                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing SQL database information...");
                sqlDBInfoMap = Main.assembleSQLDBInfoMap(dbProperties);
                ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Initializing SQL database information done!");
            }
            String userName = dbProperties.getProperty("userName");
            String password = dbProperties.getProperty("password");
            // Records the AD domain state in serverProp, only if the property is not set yet.
            // serverProp is written to conf.properties after the version checks below.
            setDbAuthenticationADDomainStatePropertyValue(serverProp, userName, password, domainName, sqlDBInfoMap, isDatabaseSQLServer);
            String jdbcURL = dbProperties.getProperty("url");
            // Without a UI choice, the size is capped by the database-derived value: the default 3
            // with a database size of 2 becomes 2. The SQL cache increase then uses the capped
            // value.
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

            // The interval derived from the company size goes into serverProp only. It reaches
            // disk when serverProp is stored to conf.properties after the version checks.
            int alertNotificationInterval = ServerUtil.getNotificationInterval(companySize);
            // Sync up the scm.securityalertnotifytask.notification.interval property in conf.properties
            serverProp.setProperty("scm.securityalertnotifytask.notification.interval", Integer.toString(alertNotificationInterval));

            // get a default SemLocalSettings object from template file
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Reading semlocalsettings_template.xml...");
            // The local settings template is parsed and validated before any schema work, so a
            // broken template stops the run early. The stream is closed as soon as the template
            // has been read.
            InputStream slsIS = TemplateManager.class.getResourceAsStream("semlocalsettings_template.xml");
            Template slsTmpl = TemplateManager.getTemplate(slsIS);
            IOUtilities.closeInputStream(slsIS);
            SemLocalSettings semLocalSettings = (SemLocalSettings)AbstractSchema.readXML(slsTmpl.getXML());
            semLocalSettings.validate();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Reading semlocalsettings_template.xml done!");

            // create SEM database ODBC
            boolean isWindowsAuth = false;
            // Windows authentication is read from the SQL Server JDBC driver. For other vendors it
            // stays false, which also selects the non-Windows branches for the service installs,
            // the ACL placeholder and the policy review later on.
            if ("MSSQLServer".equals(dbServerVendor))
            {
                MSSQLDriver driver = (MSSQLDriver) JDBCDriver.getInstance(Upgrade.serverHome);
                isWindowsAuth = driver.isWindowsAuthentication();
            }
            String authenticationType = isWindowsAuth?"windows":"non-windows";
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Creating ODBC with " + authenticationType + " authentication...");
            // The reporter login is REPORTER_ followed directly by the database name and the user
            // name with no separator, so database D and user U give REPORTER_DU. The same string
            // is built again later for grantReporterRights.
            String reportUserName = "REPORTER_" + databaseName + userName;
            String serverPort = serverProp.getProperty("scm.server.port");
            // The console HTTP port defaults to 9090 when scm.http.port is absent. Both ports are
            // compared later before the legacy web services connector is removed.
            String remotePort = serverProp.getProperty("scm.http.port", String.valueOf(9090));
            // The domain is passed only for Windows authentication; otherwise an empty string goes
            // in its place.
            UpgradeDBUtil.createODBC(serverName, isWindowsAuth? domainName : "", reportUserName, password, databaseName, dbport, dbServerVendor, serverPort, remotePort, configData.isTrustServerCert());
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Creating ODBC with " + authenticationType + " authentication done!");

            if ("MSSQLServer".equalsIgnoreCase(dbServerVendor))
            {
                // The db_owner grant needs DBA credentials; without them this step is skipped and
                // the database user keeps its current rights. When the grant is attempted and
                // fails, a Throwable ends the upgrade.
                if (configData.getAdminUserID() != null && configData.getAdminPassword() != null)
                {
                    grantSemUserSqlDbOwnerPrivilege(configData.getAdminUserID(), configData.getAdminPassword(),
                        configData.getAdminDomainName(), jdbcURL, userName, password);
                }
                // Optional truncation of the transaction log before schema work, controlled by a
                // conf.properties switch. The same truncation runs again after the post-upgrade
                // fixes.
                if (ScmProperties.isTruncateTxnLogEnabledOnUpgrade())
                {
                    DBMaintenance.truncateTxnLog(null);
                }
            }

            UpgradeStep.PREPARE_DATA.begin();
            // The raised cache threshold is reset only at the end of a successful run. A failed
            // run leaves it raised for the rest of this JVM.
            manager = ConfigManager.getConfigManager();
            // Set Cache Threshold larger due to upgrade's requirements
            ConfigManagerCache.getInstance().setCacheThreshold(500);

            // create recovery temporary file.
            if (Main.getTempRecoveryFile() == null)
                Main.createRecoveryFile(manager, sqlDBInfoMap);

            // With a null id the helper only starts a transaction. From here on, transactionId
            // always names the transaction in use, or is null right after commitTransaction.
            GUID transactionId = commitAndStartNewTransaction(manager, null);
            SemLocalSettings localSetting = null;

            localSetting = manager.getSemLocalSettings(transactionId);

            // Site id from the stored local settings. It keys the admin audit records, the company
            // size lookup and upgradeServer, and it is also pushed into ScmProperties.
            GUID siteId = new GUID(localSetting.getSiteId());
            ScmProperties.setSiteId(localSetting.getSiteId());

            if ("Embedded".equalsIgnoreCase(dbServerVendor))
            {
                UpgradeDBUtil.updateEmbeddedStatementCount(transactionId);
            }

            boolean isUpgradedFromProductTypeSBE = false;
            try {
                // Root object and version strings are read in the first transaction. formatVersion
                // is the root's stored format and dbVersion the schema version kept in local
                // settings; the version chain below works from dbVersion.
                SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
                String formatVersion = root.getFormatVersion();
                String dbVersion = localSetting.getOptDatabaseSchemaVersion();

                //Add the check for upgrade,The package version for upgrade code should be latest version
                if(SchemaVersion.UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported(localSetting, ScmProperties.getServerVersion())==false){
                    // Checked before conf.properties or the schema is touched, so a refused
                    // combination of builds leaves both unchanged.
                    throw new Exception("Preview build upgrade to release build, or preview build to preview build with different build numbers are not allowed!");
                }

                // Older databases may have no local schema version. When the root format starts
                // with 11.0, that format stands in for it.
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
                // On SQL Server the transaction log limit is lifted before the schema work. The
                // old limit, kept in maxLogFileSize, lets the finally decide whether to set a size
                // back afterwards.
                if ("MSSQLServer".equalsIgnoreCase(dbServerVendor))
                {
                    setUnrestrictedMaxLogFileSize(databaseName, dbServerVendor);
                }

                // conf.properties is overwritten from serverProp, which by now also holds the AD
                // state and the notification interval. Properties.store writes every entry and
                // drops any comments the file had. The stream is closed in finally even if store
                // fails.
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
                // Commits the first transaction, then commits the newly started empty one. This
                // leaves transactionId null while the filestream step works on its own DBA
                // connection outside the config manager.
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                transactionId = commitTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Enable SQL Server Filestream before database schema upgrade...");
                // Filestream is configured from the pre-upgrade version before the schema changes.
                // Below 14.3.1.1000, on a database that is not embedded SQL Express, this step
                // needs DBA credentials and throws without them.
                configSqlServerFilestream(dbVersionBeforeUpgrade);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Enable SQL Server Filestream before database schema upgrade done");
                transactionId = commitAndStartNewTransaction(manager, transactionId);

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading database schema... [formatVersion = " + formatVersion + ", dbVersion = " + dbVersion + "]");
                UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADING_DATABASE_SCHEMA);
                // Schema patching receives the root format as the old version and the stored db
                // version as the new one. In the same transaction it first cleans serial numbers
                // and afterwards enables data compression.
                upgradeDatabaseSchema(formatVersion, dbVersion, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading database schema done!");
                transactionId = commitAndStartNewTransaction(manager, transactionId);

                DatabaseUtilities.validateUSNsp(transactionId);
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                // The fixed local settings id is applied twice: by SQL to the table rows, and then
                // to the in-memory object, which is written back only if its id differs.
                setSemLocalSettingsId(transactionId);
                // The following, actually not related, upgrade is to make sure the db has the correct SemLocalSettings ID.
                if (!localSetting.getId().equals("5C407C0E0A32080101A5AF9FFD77D613"))
                {
                    localSetting.setId("5C407C0E0A32080101A5AF9FFD77D613");
                    manager.updateTopLevelObject(localSetting, null, transactionId, "Overwrite");
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> SemLocalSettings Id has been corrected.");
                }
                // Moves administrators out of the root object when no separate administrator array
                // exists yet, in the same transaction as the id fix.
                upgradeSemConfigRootObject(manager, transactionId);

                String localSiteID = localSetting.getSiteId();
                // Site schedule maintenance
                SiteClientMaintenance siteClientMaintenance = new SiteClientMaintenance();
                // Maintenance settings are gathered per site into settings, while
                // siteClientMaintenance records whether the local site turned automatic
                // idle-client deletion off.
                siteClientMaintenance.setLocalSiteID(localSiteID);

                HashMap<String, Integer> settings = new HashMap<String, Integer>();
                getSiteClientMaintenanceSetting(manager, transactionId, settings, siteClientMaintenance);

                // This commit leaves transactionId null. The version step objects below get only
                // localSetting and the root object loaded earlier.
                transactionId = commitTransaction(manager, transactionId);

                // Second support check, now applied to the effective dbVersion after the fallbacks
                // above. A version outside the supported range stops the run after the commits
                // already made.
                if (!SchemaVersion.UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported(dbVersion))
                    throw new Exception("The version " + dbVersion + " is too old to be supported!");

                // Version chain: each block matches one exact starting version and sets dbVersion
                // to the next, so the blocks must stay in this order. A database at 14.2.2.2000
                // runs five steps and ends at 14.3.1.1100. One already at 14.3.1.1100, or at a
                // version that is not listed, runs none. A null dbVersion satisfies every test,
                // because each test checks for null first.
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
                    // Only this step also changes conf.properties. It sets the server version
                    // display level to 2 and immediately saves the whole serverProp to disk.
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
                    // 14.3.1.1100 is the target version. The later branches for the same-version
                    // path, the broken-link fix and the index rebuild compare
                    // dbVersionBeforeUpgrade with this target.
                    dbVersion = "14.3.1.1100";
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrading from 14.3 RU1 to 14.3 RU1 MP1 done!");
                }


                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Cleaning up older security contents...");
                // Older security-fix contents are removed in a fresh transaction before the
                // content catalog is installed again.
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                ContentsCleaner.cleanupOlderSecurityFixContents(transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Cleaning up older security contents...done!");

                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating and re-registering LiveUpdate entries...");
                // This helper commits the transaction it receives and returns a new open one,
                // which is committed right after.
                transactionId = updateAndReregisterLiveUpdateEntries(transactionId, dbVersionBeforeUpgrade, manager);
                transactionId = commitTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating and re-registering LiveUpdate entries done!");

                doContentStoreOptimization(dbVersionBeforeUpgrade);

                // Only servers whose pre-upgrade version starts with 12.1 get the OS type codes in
                // their LuPolicy and HiHostIntegrityPolicy objects remapped.
                if(dbVersionBeforeUpgrade.startsWith("12.1")){
                    //Need to update the OS Type map in GUP and HI policies in the server coming from 12.1
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating the OS Type map in GUP/HI policy coming from 12.1...");
                    transactionId = updateOSTypeforSEP12(transactionId, manager);
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Completed the update for OS Type map in GUP/HI policy.");
                }

                // The product type after the upgrade is exported as the system property
                // Spc.Product.Type for code that runs later in this JVM.
                String upgradedProductType = LicenseUtils.getProductType();
                System.setProperty("Spc.Product.Type", upgradedProductType);
                boolean isSBEtoEE = isUpgradedFromProductTypeSBE && upgradedProductType.equals("SEPE");
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> isSBEtoEE upgrade ? " + isSBEtoEE );

                //Cross-gradation SEPS->SEPE: populate dynamic categories into the database.
                if(dbVersion==null || (isSBEtoEE && "12.1.0.1".equals(dbVersion) && "14.3.1.1100".equals(dbVersion))){
                    // Dynamic category rows are inserted through the transaction's connection. Any
                    // failure is printed and ignored, and the statement opened here is closed in
                    // finally.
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

                // Work committed by earlier steps stays committed if a later step fails. The
                // outermost finally rolls back only the transaction that is still open at that
                // moment.
                transactionId = commitAndStartNewTransaction(manager, transactionId);

           // add Host Health category to EDR lu configuration and SBE
           ScmLicense license = new ScmLicense(ProductProperties.getProductType());
           boolean isUpgradeFromPreFerrariServer = false;
           if(Utility.compareVersion(dbVersionBeforeUpgrade, "12.1.5.0") < 0)
               isUpgradeFromPreFerrariServer = true;

            transactionId = commitAndStartNewTransaction(manager, transactionId);
            // The category is added either for the SBE-to-SEPE product change or when an older
            // server ends up with product type SEPE.
            if(isSBEtoEE || (isUpgradeFromPreFerrariServer && upgradedProductType.equals("SEPE")))
              UpgradeUtil.addHICategoryInLuConfig(localSetting, manager, transactionId, license);

           //Upgrade UNIX OS settings
            transactionId = commitAndStartNewTransaction(manager, transactionId);
           // Unix OS settings are upgraded against the root object loaded at the start, inside a
           // fresh transaction.
           SchemaLinuxUpgrade schemaLinuxUpgrade = new SchemaLinuxUpgrade(root, manager, transactionId);
           schemaLinuxUpgrade.upgrade();

            // Each fix below runs in its own transaction and is committed right after, so a later
            // failure does not undo an earlier fix.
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
           // The pattern table handler works on the transaction's raw JDBC connection, so its
           // changes are committed together with that transaction.
           PatternTableHandler phandler = new PatternTableHandler(MetadataManager.getMetadataManager().getConnection(transactionId));
           phandler.correctPatternType();
           transactionId = commitTransaction(manager, transactionId);

           // Add the quarantine firewall policy to the pool
           if( isSBEtoEE && upgradedProductType.equals("SEPE") && "14.3.1.1100".equals(dbVersionBeforeUpgrade))
           {
               transactionId = commitAndStartNewTransaction(manager, transactionId);
               UpgradeUtil.addQuarantineFwPolicyToPool(manager, transactionId, root);
               transactionId = commitTransaction(manager, transactionId);
           }

           // When the schema was already at the target version and this is not a product change,
           // only the local server's transport certificate is checked and the UI reports that no
           // upgrade was needed. Otherwise the UI reports the upgrade to the new version.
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
               new ServerConfigurationRemediator(manager, localSetting, root, serverId, dbport, configData, transactionId, dbVersionBeforeUpgrade);
            // The remediator receives the open transaction and the pre-upgrade version. Its
            // proxy-bypass and SSL flags are copied into this object so they can be read after the
            // run.
            scr.upgrade();
            setbShowByPassProxyKB(scr.isbShowByPassProxyKB());
            setbshowSslKb(scr.isbShowSSLKB());

            transactionId = commitAndStartNewTransaction(manager, transactionId);
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Successfully modified SEPM server configuration settings.");
            // Refresh the cached requestToken map
            SemLaunchService.getInstance().refreshRequestTokenMap();
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Refreshed SemLaunchService's request token map.");

            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Importing client packages...");
            UpgradeTask.addNewLineStatMessage(UpgradeTask.IMPORTING_PACKAGES);
            // Package files on disk are imported and then deleted, as the true argument requests.
            // One admin audit record with event id 12300 is logged for each newly added package,
            // naming the default administrator.
            UpgradeStep.IMPORT_PACKAGES.begin();
            //Insert client package into database
            List<String> newpackagenamesList = addAgentPackage(manager, localSetting, transactionId, true);
            //For package deployment registry entries, log the info to audit log
            String msg = res.getString("Upgrade.PackageDownloaded");
            // The default administrator's name is looked up by its fixed id in the administrator
            // array.
            String adminName = getSemAdminName(transactionId);
            for(int i=0; i < newpackagenamesList.size(); i++)
            {
                // Each package name fills placeholder {0} of the PackageDownloaded pattern.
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
            // Company size stored for this site and server. A stored 3 is passed on as 2, so the
            // console batch file never receives 3; other values pass unchanged.
            int dbCompanySize = UpgradeUtil.getCompanySize(siteId, serverId, transactionId);
            if (dbCompanySize == 3)
                dbCompanySize = 2;
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating sesm.bat file... dbCompanySize = "+ dbCompanySize);
            ServerUtil.updateConsoleBatchFile(dbCompanySize);
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating sesm.bat file done!");
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating setEnv.bat file...");
            // This commit leaves transactionId null while the web UI cache is deleted and the
            // product type is read.
            transactionId = commitTransaction(manager, transactionId);
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Updating setEnv.bat file done!");
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Deleting webUI cache files...");
            UpgradeUtil.deleteWebUICache();
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Deleting webUI cache files...Done");
            // The product type is read from the root object. Packages are auto-deployed only for
            // SEPSB, and only when the run is not a product change without a version upgrade.
            String productType = LicenseUtils.getProductType(root,true);
            if("SEPSB".equalsIgnoreCase(productType) && !UpgradeUtil.isCrossGradeWithNoUpgrade(root,localSetting)){
                UpgradeStep.SBE_DEPLOY_PACKAGES.begin();
                transactionId = commitAndStartNewTransaction(manager, transactionId);
                AbstractDeployPackageHandler packageHandler = new DeployPackageHandler(transactionId);
                packageHandler.deployLatestPackages();
                transactionId = commitTransaction(manager, transactionId);
                ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgraded to Small Business Edition. Auto deploying packages completed.");
            }

            // Packages are published, the recovery data file is written and the configuration
            // summary is saved in one transaction; the summary reads through that transaction's
            // connection.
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
            // Refreshes the cached local settings in their own transaction, so later readers see
            // the values written during the upgrade.
            manager.refreshSemLocalSettings(transactionId);
            transactionId = commitTransaction(manager, transactionId);
            // The broken-link fixer runs only when the schema was upgraded. It needs
            // requireTransactionId off, and the saved flag is restored in finally even when the
            // fixer throws. Any failure is logged with where to look and does not fail the
            // upgrade.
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
            // The index rebuild runs only when the schema changed. The listener turns the table
            // count into a percentage shown on an editable status line.
            if(!"14.3.1.1100".equals(dbVersionBeforeUpgrade)) {
                     DBMaintenance.getInstance().rebuildIndexes(new DBMaintenance.RebuildIndexProgressListener() {
                     private int totalTables = 0;
                     private int currentFinished = 0;
                     private final String baseMessage = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.RebuildIndex");

                     @Override
                     public void finished() {
                         // Shows 100 percent on completion, however many progress calls arrived.
                         String finishedMessage = MessageFormat.format(baseMessage, "100");
                         UpgradeTask.addStatMessage("<EDITLINE>" + finishedMessage + "..." + UpgradeTask.DONE);
                     }

                     @Override
                     public void start(int totalProgressItem) {
                         // Stores the table count used by progress and opens a fresh status line
                         // for the progress messages.
                         totalTables = totalProgressItem;
                         UpgradeTask.addNewLineStatMessage("");
                     }

                     @Override
                     public void progress() {
                         // A zero or negative count would make the division below meaningless or
                         // fail, so progress is ignored until start reports a positive total.
                         if (totalTables <= 0) {
                             return;
                         }
                         currentFinished++;
                         // Integer percentage: after 7 of 20 tables it is 7 * 100 / 20 = 35.
                         // Multiplying before dividing keeps partial progress from truncating to
                         // 0.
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

             // Final preparation step; from here on the code rewrites files and services rather
             // than database content.
             UpgradeStep.PREPARE_FINISH.begin();

             // Update the ROOT xml file
             ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating ROOT xml...");
             // scm.db.query.long.timeout defaults to 600. The socket timeout in ROOT xml is
             // updated only while the value is still 600, so any other configured value leaves the
             // socket timeout unchanged.
             int currentLongQueryTimeout = ScmPropertiesUtil.getInt(ScmPropertiesUtil.loadConfProp(), "scm.db.query.long.timeout", 600);
             boolean updateSocketTimeout = currentLongQueryTimeout==600;
             // ROOT xml is rewritten using the embedded flag, the socket-timeout decision above
             // and the trust-certificate setting from configData.
             ServerXml.updateROOTXml(serverHome, "Embedded".equals(dbServerVendor), updateSocketTimeout, configData.isTrustServerCert());
             ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Updating ROOT xml done!");

             ServerUtil.updateJDBCPropertiesFile(Upgrade.serverHome, dbServerVendor);

        //Remove the connector of the legacy web services port from server.xml
        String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
        // The legacy web services connector is removed only when its port differs from both the
        // secure server port and the console port, so a connector sharing one of those ports is
        // kept.
        String spcPort = ScmProperties.getWebServicesPort();
        if( spcPort != null &&
            !spcPort.equals(serverPort) &&
            !spcPort.equals(remotePort) &&
            ServerXml.removeConnector(tomcatServerXmlFilePath, spcPort))
            ServerLogger.debugThreadInfo(spcPort + " connector removed from server xml ");

        // Both helpers parse dbport with Integer.valueOf, so a missing database port throws
        // NumberFormatException here. Each helper changes ports only when its own conf.properties
        // key is absent.
        updateWebConsolePort(Integer.valueOf(dbport));
        updateRmmWebServicesPort(Integer.valueOf(dbport));

        // Update all the server.xml files with APR setting (if it was present earlier
        // in server.xml before upgrade)
        if(ServerXml.updateAllTomcatServerXmlFilesForAPRWithSslSetting(serverHome))
            ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Updating server.xml for APR done.");

        // The TLS, IPv6 and Tomcat updates below apply to both the main server.xml and the API
        // server.xml. Their failures are only logged and do not stop the upgrade.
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

        // Inclusion of the legacy network-scan password is forced on. The value logged afterwards
        // is read back through ScmProperties.
        ScmPropertiesUtil.updateElementInPropFile("scm.include.legacy.netscanpassword",
                                                  "true");

        // Each setting is read through ScmProperties and written back under its own key.
        // Afterwards conf.properties holds the value ScmProperties reports for each of these keys.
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

        // Adds a LockOutRealm to every Engine element in server.xml that has no Realm below it.
        updateEmptyRealMAttribute();
        ServerLogger.debugThreadInfo("Adding Reporter Role and User during upgrade!");
        // Reporter role and user: embedded SQL Express uses the DBA account with the password
        // taken from the server xml. Other databases need admin credentials from configData, and
        // without them the step is skipped.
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

        // Grants reporter rights to the same REPORTER_ name built for the ODBC setup, in a
        // transaction committed right after.
        String reportingDbUserName = "REPORTER_" + databaseName + userName;
        transactionId = commitAndStartNewTransaction(manager, transactionId);
        Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
        DbUtil.grantReporterRights(con,reportingDbUserName, password);

        transactionId = commitTransaction(manager, transactionId);
        // JVM settings derived from the final company size are used for both Tomcat service
        // installs.
        String[] jvmSettings = ServerUtil.getJVMSettings(companySize, true);
        // This local variable, taken from ScmProperties, is what the service helpers below
        // receive. jreHome resolves serverHome/../jre11 to a canonical path.
        String serverHome = ScmProperties.getServerHome();
        File jrePath = new File(serverHome + File.separator+ ".."+File.separator +"jre11");
        String jreHome = jrePath.getCanonicalPath();

        // Reset before the service reinstalls, so only this run's return codes are recorded. Each
        // reinstall throws on failure, which skips the remaining ones and fails the upgrade.
        serviceInstallState = SemServiceManager.ServiceState.NORMAL_EXIT.getValue();
        //Need to removed old apache service and install new apache service based on the db info
        unInstallAndInstallApacheService(serverHome,!isEmbeddedDb, isWindowsAuth);
        reinstallTomcatSemsrvService(jvmSettings, serverHome, jreHome);
        reinstallTomcatSemApiSrvService(jvmSettings, serverHome, jreHome);
        // Upgrade SemLaunchSvc Service
        unInstallAndReInstallLaunchService(serverHome);

        if(isWindowsAuth){
            SemServiceManager.updateVirtualAccountPrivilege("NT SERVICE\\semwebsrv", "SeAssignPrimaryTokenPrivilege", "add");
            SEPMACLManager.getInstance().setPlaceHolderReplacement("%PHP_IMPERSONATION_USER%", domainName + File.separator + userName);
        }

        // ACLs are applied after all services exist, over the server home, the data root and the
        // client content path.
        SEPMACLManager.getInstance().applyAllACLs(serverHome, ScmProperties.getDataRoot(), ScmProperties.getLUClientPath(), UpgradeACLHelper.getInstance());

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
        // If the console port is still bound, the Tomcat services are started and stopped once
        // before the final start.
        reSetSemsrv();

        // sesmcontinst.exe must return 0 when clearing the folders; any other exit code fails the
        // upgrade here.
        clearBinHubFolders();

        ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Delete IE temporary internet files!");
        // A failed deletion of the browser cache is only logged.
        boolean succeeded = Utility.deleteIETemporaryInternetFiles();
        if(!succeeded)
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> doUpgrade>> Failed to delete IE temporary internet files!");

         }finally{
            // Rolls back only a transaction left open by an exception. On the success path
            // transactionId is already null after the last commitTransaction.
            if (transactionId!=null) manager.rollbackTransaction(transactionId); // if the current transaction is not closed, close it before quit.
            if (logRequestPool.isEmpty()==false)
                logRequestPool.clear(); // clear the log request pool which stores audit logs.
            // Runs on success and on failure alike. It skips vendors other than SQL Server and
            // uses maxLogFileSize to decide whether to set the default log size.
            updateTransactionLogFileSize(databaseName, dbServerVendor);
        }

        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process succeeded.");
        // Reached only after a successful run; exceptions from the block above leave through the
        // catch clauses below.
        update11xOr120ClientExistsOrNotStatus();
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> 11x client exists or not status updated.");

        // The policy review uses the final service setup. A failure here is logged and the upgrade
        // continues with the previous review result.
        UpgradeStep.REVIEW_WINDOWS_SECURITY_PILICIES.begin();
        try
        {
            String loggedinUser = System.getenv("USERDOMAIN")+"\\"+System.getProperty("user.name");
            System.out.println("Upgrade> doUpgrade>> Passing logged in user as "+loggedinUser);


            // The result replaces the static field, and its status is later passed to
            // finishAllSteps. A status of 0 leads to one more review just below.
            setWindowsPolicyReviewResult( WindowsPolicyUtil.reviewWindowsSecurityPolicies(isEmbeddedDb, isWindowsAuth, SemServiceManager.getlocalPolicyConfiguredForServices(), SemServiceManager.isOSSupportVitualAccouts()));

            ServerLogger.debugThread(Level.WARNING, "Finalized windows policy status = " + windowsPolicyReviewResult.getWindowsPolicyStatus());
            // If status is 0, review again with the computer name in place of the user domain.
            if(windowsPolicyReviewResult.getWindowsPolicyStatus() == 0){
                loggedinUser = System.getenv("COMPUTERNAME")+"\\"+System.getProperty("user.name");
                System.out.println("Upgrade> doUpgrade>> Passing logged in user as "+loggedinUser);
                setWindowsPolicyReviewResult(WindowsPolicyUtil.reviewWindowsSecurityPolicies(isEmbeddedDb, isWindowsAuth, SemServiceManager.getlocalPolicyConfiguredForServices(), SemServiceManager.isOSSupportVitualAccouts()));
            }
        }
        catch(Exception ex){
            ServerLogger.debugThread(Level.SEVERE, "Error reviewing windows security policies");
            ex.printStackTrace();
        }

        // The API application is redeployed and the old console image directory removed before
        // services start. Errors from the image cleanup are only logged.
        ServerApiPackageUtil.deployServerApiApplication(serverHome, false, false);
        cleanUpAjaxswingImagesDirectory(serverHome);

        ServerUtil.checkAndDisableRMM();

        UpgradeStep.START_SEPM_SERVICE.begin();
        UpgradeTask.addNewLineStatMessage(UpgradeTask.START_SEPM_SERVICES);
        ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> Starting SEPM services...");
        // Services start only after every file, ACL and service change. A failure here still fails
        // the upgrade through the catch clauses below.
        SemServiceManager.startSemSrv();
        ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> SEPM services started successfully");

        UpgradeTask.addStatMessage(UpgradeTask.DONE);
            ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Trying to run Liveupdate now... [isAutomation: " + Main.isAutomated() + ", run LU configured (configData.isRunLiveUpdate()): " + configData.isRunLiveUpdate() +  ", upgrade for restore (scm.restore.poststage): " + UpgradeUtil.isUpgradeForRestore() + "]");
            // It is time to run LU Config after everything completes.
            if (configData.isRunLiveUpdate() && !UpgradeUtil.isUpgradeForRestore())
                {
                    // requireTransactionId is turned off before the content update thread starts
                    // and is not switched back in this method.
                    MetadataManager.getMetadataManager().setRequireTransactionId(false);
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Run LiveUpdate...");
                    runLiveUpdateDuringUpgrade();
                }
            else
            {
                ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Skip running LiveUpdate");
            }
        // Remaining cleanup runs after services start: old web service files, SQL Express zip
        // files and the scm.webservices.port key, followed by resetting the cache threshold.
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
            // User cancellation and ServerException are rethrown unchanged so callers can tell
            // them apart. Every other Throwable, including errors, is wrapped in a plain
            // Exception.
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
            // Always runs: deletes the ROOT xml backups made at the start, logs the elapsed time
            // and writes an audit event, even after an early return or a failure.
            ServerXml.deleteServerROOTXmlBackupFiles(serverHome);
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Upgrade process completed in (ms) : " + String.valueOf(System.currentTimeMillis() - actionStartTime.longValue()));
            auditUpgradeEvent(); //Audit the last event fired by Upgrade
        }
        //Complete the Upgrade step for UI
        UpgradeStep.finishAllSteps(windowsPolicyReviewResult.getWindowsPolicyStatus());
    }
	
	/**
	 * Returns an empty result until the review near the end of doUpgrade replaces it.
	 */
	public static WindowsPolicyReviewResult getWindowsPolicyReviewResult() {
		return windowsPolicyReviewResult;
	}

	private void setbshowSslKb(boolean bshowSslKb) {
		this.bshowSslKb = bshowSslKb;
	}
	/**
     * Updates the status variable telling whether 11x or 12.0 clients exist.
     * 'require transactionId' is switched off while the count is read and restored afterwards.
     */
    private void update11xOr120ClientExistsOrNotStatus() {
        long startTime = System.currentTimeMillis();
        System.out.println("Upgrade> update11xClientExistsOrNotStatus>> Started. started@ " + startTime + "ms");
        Statement stmt = null;
        ResultSet rs = null;
        MetadataManager metadataManager = MetadataManager.getMetadataManager();
        boolean isRequireTransactionId = metadataManager.isRequireTransactionId();
        Connection con = null;
        try {
            MetadataManager.getMetadataManager().setRequireTransactionId(false);
            con = MetadataManager.getMetadataManager().getConnection(null);
            stmt = con.createStatement();
            // Counts non-deleted agents with major version 11, or major 12 with minor 0. NOLOCK
            // reads without shared locks, so uncommitted rows from other sessions can be counted.
            // The connection is opened without a transaction id and closed in finally.
            String sql = "select count(*) from SEM_AGENT with (NOLOCK) where deleted = 0 and (MAJOR_VERSION = 11 or (MAJOR_VERSION = 12 and MINOR_VERSION =0))";
            rs = stmt.executeQuery(sql);
            if (rs != null) {
                while (rs.next()) {
                    int client11xCount = rs.getInt(1);
                    System.out.println("Upgrade> update11xClientExistsOrNotStatus>> client11xCount = " + client11xCount);
                    // A single count row is expected. Any exception leaves the flag at its
                    // previous value.
                    any11xOr120ClientExists =  client11xCount > 0;
                }
            }
        } catch (Throwable thr) {
            System.err.println("Upgrade> update11xClientExistsOrNotStatus>> Exception while trying to retrieve 11x client count. Exception message: " + thr.getMessage());
            thr.printStackTrace();
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(con);
            MetadataManager.getMetadataManager().setRequireTransactionId(isRequireTransactionId);
        }
        System.out.println("Upgrade> update11xClientExistsOrNotStatus>> Done. Finished@ " + (System.currentTimeMillis() - startTime) + "ms, any11xOr120ClientExists = " + any11xOr120ClientExists);
    }
    
	/**
	 * True when checkQueryCount reports a match for non-deleted agents with VSIC_STATUS 1 or 4, or
	 * for non-deleted rows in SEM_SVA_COMPUTER. The second query runs only when the first is
	 * false, because || short-circuits. requireTransactionId is switched off for this connection
	 * without a transaction and restored in finally. SQL and metadata errors propagate to the
	 * caller.
	 */
	public static boolean doVSICorSVAClientExists() throws SQLException, MetadataException {
		long startTime = System.currentTimeMillis();
		System.out.println("Upgrade> updateVSICorSVAClientExistsOrNotStatus>> Started. started@ " + startTime + "ms");
		Statement stmt = null;
		ResultSet rs = null;
		MetadataManager metadataManager = MetadataManager.getMetadataManager();
		boolean isRequireTransactionId = metadataManager.isRequireTransactionId();
		Connection con = null;
		try {
			MetadataManager.getMetadataManager().setRequireTransactionId(false);
			con = MetadataManager.getMetadataManager().getConnection(null);
			stmt = con.createStatement();
			return (InstallUpgradeUtils.checkQueryCount(stmt,
					"SELECT COUNT(*) AS VSICCLIENT_COUNT FROM SEM_AGENT WITH (NOLOCK) WHERE DELETED = 0 AND (VSIC_STATUS = 1 OR VSIC_STATUS = 4)",
					"VSICCLIENT_COUNT")) || (InstallUpgradeUtils.checkQueryCount(stmt,
							"SELECT COUNT(*) AS SVA_COUNT FROM SEM_SVA_COMPUTER WITH (NOLOCK) WHERE DELETED = 0",
							"SVA_COUNT"));
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(con);
			MetadataManager.getMetadataManager().setRequireTransactionId(isRequireTransactionId);

		}
	}
    /**
     * Sets the scm.db.auth.AD.domain.state property value when it is not yet set.
     * 
     * 1 when the user principal name built from userName and domainName verifies with the password,
     * otherwise 0 for SQL Server and -1 for other databases.
     */
    private void setDbAuthenticationADDomainStatePropertyValue(Properties serverProp, String userName, String password,
            String domainName, Map<String, String> sqlDBInfoMap, boolean isDatabaseSQLServer) {
        String dbAuthenticationADDomainStateExistingValue = serverProp.getProperty("scm.db.auth.AD.domain.state");
        ServerLogger.debugThread(Level.FINEST, "Upgrade> setDbAuthenticationADDomainStatePropertyValue>> Existing Db Auth AD domain state value: " + dbAuthenticationADDomainStateExistingValue);
        // Default state is 0 for SQL Server and -1 for other vendors. Only a return value of 1
        // from the UPN check replaces it.
        int dbAuthenticationADDomainStateValue = isDatabaseSQLServer ? 0 : -1;
        // The property is written only when absent or empty, so an existing state is not
        // recomputed. The map below still receives the value computed here, which in that case is
        // the vendor default rather than the stored value.
        if (StringUtilities.isEmpty(dbAuthenticationADDomainStateExistingValue)) {
                try {
                    if (!StringUtilities.isEmpty(domainName)) {
                        // The UPN is user@domain, so user U and domain D give U@D. Any Throwable
                        // from the check is printed and the default is kept.
                        String userPrincipalName = userName + "@" +  domainName;
                        int processReturnValue = SysUtil.getInstance().verifyLogonUserWithUPN(userPrincipalName, password);
                        System.out.println("Upgrade> setDbAuthenticationADDomainStatePropertyValue>> UPN(user principal name) verifyLogonUserWithUPN return value: " + processReturnValue);
                        if (processReturnValue == 1) { //1:Valid Domain Credentials for given UPN
                            dbAuthenticationADDomainStateValue = processReturnValue;   
                        }
                    }
                } catch (Throwable ex) {
                    System.out.println("Upgrade> setDbAuthenticationADDomainStatePropertyValue>> Error while verifying UPN(user principal name) [domainName: " + domainName + ", userName: " + userName + "], Exception message: " + ex.getMessage());
                    ex.printStackTrace();
                }
                serverProp.setProperty("scm.db.auth.AD.domain.state", String.valueOf(dbAuthenticationADDomainStateValue));
        }        
        if (sqlDBInfoMap != null) {
            sqlDBInfoMap.put("db.authentication.ad.domain.state", String.valueOf(dbAuthenticationADDomainStateValue));
        }
    }
    
    
    /**
     * Throws for pre-upgrade versions below 12.1.5.0. Otherwise it validates the latest downloaded
     * content array and, only when validation fails, removes every revision of each content
     * moniker that lacks its latest full package. It then runs the shared content store
     * optimization.
     */
    private void doContentStoreOptimization(String dbVersionBeforeUpgrade) throws Exception {
        
        if (Utility.compareVersion(dbVersionBeforeUpgrade, "12.1.5.0") < 0) {
            throw new Exception("Not supported!");
        }
        
        LuDownloadedContentArray contentArray = ContentDeltaManager.getLatestLuDownloadedContentArray();
        if (ContentDeltaManager.validateContentArray(contentArray) == false) {
            ServerLogger.debugThreadWarning("Upgrade> doUpgrade>> Content store needs to be optimized and fixed.");
            Set<String> contentsMissingLatestFull = ContentDeltaManager.getContentsMissingLatestFull(contentArray);
            for (String moniker : contentsMissingLatestFull) {
                ServerLogger.debugThreadWarning("WARNING: doContentStoreOptimization>> Removing/Cleaning up Content missing Latest Full.zip: " + moniker);
                ContentMap contentMap = new ContentMap(moniker, contentArray);
                ContentCleaner.cleanupAllRevisions(contentMap, contentArray);
            }
            Schema12RU4MP1ToFerrariPCC.doContentStoreOptimization();
            ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> Content store is optimizated and fixed.");
        }
        return;
    }
    
    /**
     * Maps SEP 12 OS type codes to SEP 14 codes in LuPolicy and HiHostIntegrityPolicy objects.
     * @return the transaction ID to continue with
     */
    private GUID updateOSTypeforSEP12(GUID transactionId, ConfigManager manager) throws ServerException {
        // The two arrays are parallel: index c maps sep12Codes[c] to sep14Codes[c], so 0x273
        // becomes 0x277 and 0x283 becomes 0x28a. Both arrays must keep 16 entries, because the
        // loop runs c from 0 to 15. Keys are lowercase, matching what Integer.toHexString produces
        // in mapOsType.
        String[] sep12Codes = new String[]{"0x273", "0x274", "0x275", "0x276", "0x277", "0x278",
            "0x279", "0x27a", "0x27b", "0x27c", "0x27d", "0x27e",
            "0x280", "0x281", "0x282", "0x283"};
        String[] sep14Codes = new String[]{"0x277", "0x278", "0x279", "0x27a", "0x27c", "0x27d",
            "0x280", "0x281", "0x282", "0x283", "0x285", "0x286",
            "0x287", "0x288", "0x289", "0x28a"};
        HashMap<String, String> codeMap = new HashMap<>();
        for (int c = 0; c <= 15; c++) {
            codeMap.put(sep12Codes[c], sep14Codes[c]);
        }
        // Continues the caller's work by committing its transaction first, or starts one when none
        // is open. The returned id is the transaction the caller keeps using.
        if (transactionId == null) {
            transactionId = manager.startTransaction();
        } else {
            transactionId = commitAndStartNewTransaction(manager, transactionId);
        }
        boolean hasUpdate = false;
        ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> updateOSTypeforSEP12>> Started");
        // Only rows of BASIC_METADATA whose deleted column is 1 are selected, keyed by id with
        // their domain id.
        HashMap<String, String> luPolicyIds = getPolicyId(transactionId, "LuPolicy");
        HashMap<String, String> hiPolicyIds = getPolicyId(transactionId, "HiHostIntegrityPolicy");
        if (!luPolicyIds.isEmpty()) {
            hasUpdate = processPolicybyType(manager, transactionId, codeMap, luPolicyIds, "LuPolicy");
        }
        if (!hiPolicyIds.isEmpty()) {
            hasUpdate = processPolicybyType(manager, transactionId, codeMap, hiPolicyIds, "HiHostIntegrityPolicy");
        }
        // A new transaction, which commits the policy writes, is started only when something was
        // updated. Otherwise the same open transaction is returned.
        if (hasUpdate) {
            transactionId = commitAndStartNewTransaction(manager, transactionId);
            ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> updateOSTypeforSEP12>> OS Type is updated.");
        } else {
            ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> updateOSTypeforSEP12>> No OS Type detected.");
        }
        return transactionId;
    }

    /**
     * Maps policy id to domain id for BASIC_METADATA rows of the given TYPE whose deleted column
     * is 1. The connection belongs to the transaction and is left open; only the statement and
     * result set are closed. Any error is logged and the rows read so far are returned, possibly
     * none.
     */
    private HashMap<String, String> getPolicyId(GUID transactionId, String policyType) {
        HashMap<String, String> luPolicyIds = new HashMap<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            String sql = "select ID, DOMAIN_ID from BASIC_METADATA with (NOLOCK) where deleted = 1 and TYPE = ?";
            stmt = con.prepareStatement(sql);
            stmt.setString(1, policyType);
            rs = stmt.executeQuery();
            if (rs != null) {
                while (rs.next()) {
                    luPolicyIds.put(rs.getString(1), rs.getString(2));
                }
            }
        } catch (Throwable thr) {
            ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> getLuPolicyId>> "
                    + "Exception while trying to retrieve ID and DomainID. Exception message: " + thr.getMessage());
            return luPolicyIds;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return luPolicyIds;
    }

    /**
     * Loads each policy by id and domain, rewrites its OS type codes in place, and writes back
     * with Overwrite only the policies it changed; returns true if any write happened. For
     * LuPolicy every GupRuleSet with an OperatingSystems element is rewritten. For
     * HiHostIntegrityPolicy only script blocks calling EnforceServicePack, EnforcePatch or CheckOS
     * are rewritten. A ServerException stops the remaining policies and is only logged.
     */
    private boolean processPolicybyType(ConfigManager manager, GUID transactionId, HashMap<String, String> codeMap, HashMap<String, String> policyIds, String policyType) {
        boolean updated = false;
        try {
            // Process LU Policy
            if (policyType.equals("LuPolicy")) {
                Iterator<Map.Entry<String, String>> luIdIterator = policyIds.entrySet().iterator();
                boolean luUpdated = false;
                while (luIdIterator.hasNext()) {
                    Map.Entry<String, String> luPolicyId = luIdIterator.next();
                    GUID luId = new GUID(luPolicyId.getKey());
                    GUID domainId = new GUID(luPolicyId.getValue());
                    LuPolicy luPolicy = manager.getLuPolicyObject(luId, domainId, transactionId);
                    if (luPolicy == null) {
                        continue;
                    }
                    LuContentSourceInfo luSourceInfo = luPolicy.getOptLuContentSourceInfo();
                    if (luSourceInfo == null) {
                        continue;
                    }
                    GupRuleSets gupSets = luSourceInfo.getOptGupRuleSets();
                    if (gupSets == null) {
                        continue;
                    }
                    Iterator<GupRuleSet> gupRuleSetIterator = gupSets.getGupRuleSet().iterator();
                    if (gupRuleSetIterator == null) {
                        continue;
                    }
                    while (gupRuleSetIterator.hasNext()) {
                        GupRuleSet gupRule = gupRuleSetIterator.next();
                        if (gupRule == null) {
                            continue;
                        }
                        OperatingSystems objOS = gupRule.getOptOperatingSystems();
                        if (objOS == null) {
                            continue;
                        }
                        // Any non-empty OS content marks the policy as changed, even when none of
                        // its codes was found in the map.
                        String mappedOsType = mapOsType(objOS.getContent(), codeMap);
                        if (!mappedOsType.isEmpty()) {
                            objOS.setContent(mappedOsType);
                            luUpdated = true;
                        }
                    }
                    if (luUpdated) {
                        manager.updateLuPolicyObject(luPolicy, domainId, transactionId, "Overwrite");
                        updated = true;
                        ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> Updated LuPolicy: " + luPolicy.getName() + ".");
                        // Reset per policy so that one changed policy does not cause the next one
                        // to be written.
                        luUpdated = false;
                    }
                }
            } // End Process LU Policy
            // Process Hi Policy
            else if (policyType.equals("HiHostIntegrityPolicy")) {
                Iterator<Map.Entry<String, String>> hiIdIterator = policyIds.entrySet().iterator();
                boolean hiUpdated = false;
                while (hiIdIterator.hasNext()) {
                    Map.Entry<String, String> hiPolicyId = hiIdIterator.next();
                    GUID hiId = new GUID(hiPolicyId.getKey());
                    GUID domainId = new GUID(hiPolicyId.getValue());
                    HiHostIntegrityPolicy hiPolicy = manager.getHiHostIntegrityPolicyObject(hiId, domainId, transactionId);
                    if (hiPolicy == null) {
                        continue;
                    }
                    HiRequirementSystem windowsSystemSchema = hiPolicy.getOptHiRequirementSystem();
                    if (windowsSystemSchema == null) {
                        continue;
                    }
                    EnforcedHiRequirementArray hiRequirementArray = windowsSystemSchema.getOptEnforcedHiRequirementArray();
                    if (hiRequirementArray == null) {
                        continue;
                    }
                    Iterator<HiRequirement> hiRequirementIterator = hiRequirementArray.getHiRequirement().iterator();
                    while (hiRequirementIterator.hasNext()) {
                        HiRequirement hiRequirement = hiRequirementIterator.next();
                        if (hiRequirement == null) {
                            continue;
                        }
                        HiScript hiScript = hiRequirement.getHiScript();
                        if (hiScript == null) {
                            continue;
                        }
                        Iterator<HiScriptBlock> hiScriptBlockIterator = hiScript.getHiScriptBlock().iterator();
                        while (hiScriptBlockIterator.hasNext()) {
                            HiScriptBlock hiScriptBlock = hiScriptBlockIterator.next();
                            if (hiScriptBlock == null) {
                                continue;
                            }
                            //Get Unknown Content from HiRequirement
                            Map<String, UnknownContent> mapUnknowContent = getUnknownContent(hiScriptBlock);
                            if (mapUnknowContent == null) {
                                continue;
                            }
                            // getUnknownContent returns at most one entry, keyed by the called
                            // function name, so at most one of these branches applies per script
                            // block.
                            if (mapUnknowContent.containsKey("EnforceServicePack")) {
                                hiUpdated = processHiParm_EnforceServicePack(mapUnknowContent, codeMap);
                            } else if (mapUnknowContent.containsKey("EnforcePatch")) {
                                hiUpdated = processHiParm_EnforcePatch(mapUnknowContent, codeMap);
                            } else if (mapUnknowContent.containsKey("CheckOS")) {
                                hiUpdated = processHiParm_CheckOS(mapUnknowContent, codeMap);
                            }
                        }
                    }
                    if (hiUpdated) {
                        manager.updateHiHostIntegrityPolicyObject(hiPolicy, domainId, transactionId, "Overwrite");
                        updated = true;
                        ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> Updated HiHostIntegrityPolicy: " + hiPolicy.getName() + ".");
                        hiUpdated = false;
                    }
                }
            }
        } catch (ServerException se) {
            ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> Exception while processing policy update. Exception message: " + se.getMessage());
        }
        return updated;
    }
    
   /**
    * Finds the function call in a script block, preferring the call under RETURN over the call in
    * an IF condition, and returns a one-entry map from function name to its unknown content.
    * Returns null when the block has neither form or the chosen form has no call.
    */
   private Map<String, UnknownContent> getUnknownContent(HiScriptBlock hiScriptBlock) {
        Map<String, UnknownContent> map = new HashMap<>();
        HiCALL hiCall = null;
        if (hiScriptBlock.getOptHiRETURN() != null) {
            hiCall = hiScriptBlock.getOptHiRETURN().getOptHiCALL();
        } else if (hiScriptBlock.getOptHiIF() != null && hiScriptBlock.getOptHiIF().getHiCONDITION() != null) {
            HiConditionBlock hiConditionBlock = hiScriptBlock.getOptHiIF().getHiCONDITION().getHiConditionBlock();
            if (hiConditionBlock != null) {
                hiCall = hiConditionBlock.getOptHiCALL();
            }
        } else {
            return null;
        }
        if (hiCall == null) {
            return null;
        }
        //get unknown content
        map.put(hiCall.getFuncName(), hiCall.getUnknownContent());
        return map;
    }

    /**
     * Parses the EnforceServicePack parameters from the stored XML, remaps and sorts the OS mask,
     * and writes the parameters back as UTF-8 bytes into the same UnknownContent, which is part of
     * the policy tree. Returns false without changes when the content is missing, parsing yields
     * null or the sorted mask is empty. Any Throwable is logged and also gives false. For example,
     * mask 0x273,0x274 maps to 0x277,0x278 before sorting.
     */
    private boolean processHiParm_EnforceServicePack(Map<String, UnknownContent> mapUnknowContent,
            HashMap<String, String> codeMap) {
        try {
            UnknownContent unknownContent = mapUnknowContent.get("EnforceServicePack");
            if(unknownContent == null){
                return false;
            }
            HiParm_EnforceServicePack hiParmSP = (HiParm_EnforceServicePack) (Object) AbstractSchema.readXML(unknownContent.getContent());
            if( hiParmSP == null){
                return false;
            }
            String mappedOsType = mapOsType(hiParmSP.getOsMask(), codeMap);
            mappedOsType = sortOsType(mappedOsType);
            if (mappedOsType.isEmpty()){
                return false;
            }
            hiParmSP.setOsMask(mappedOsType);
            unknownContent.setConent(hiParmSP.toString().getBytes(Charset.forName("UTF-8")));
            return true;
        }catch(Throwable thr){
            ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> processHiParm_EnforceServicePack>> Exception while processing OS Type update. Exception message: " + thr.getMessage());
            return false;
        }
    }

    /**
     * Same steps as the service pack variant, applied to the EnforcePatch parameters. Returns true
     * only after the new mask has been written into the UnknownContent bytes.
     */
    private boolean processHiParm_EnforcePatch(Map<String, UnknownContent> mapUnknowContent,
            HashMap<String, String> codeMap) {
        try {
            UnknownContent unknownContent = mapUnknowContent.get("EnforcePatch");
            if(unknownContent == null){
                return false;
            }
            HiParm_EnforcePatch hiParmPatch = (HiParm_EnforcePatch) (Object) AbstractSchema.readXML(unknownContent.getContent());
            if( hiParmPatch == null){
                return false;
            }
            String mappedOsType = mapOsType(hiParmPatch.getOsMask(), codeMap);
            mappedOsType = sortOsType(mappedOsType);
            if (mappedOsType.isEmpty()){
                return false;
            }
            hiParmPatch.setOsMask(mappedOsType);
            unknownContent.setConent(hiParmPatch.toString().getBytes(Charset.forName("UTF-8")));
            return true;
        }catch(Throwable thr){
            ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> processHiParm_EnforcePatch>> Exception while processing OS Type update. Exception message: " + thr.getMessage());
            return false;
        }
    }

    /**
     * Same steps as the service pack variant, applied to the CheckOS parameters. Parse errors and
     * sort failures both end in false with the content unchanged.
     */
    private boolean processHiParm_CheckOS(Map<String, UnknownContent> mapUnknowContent,
            HashMap<String, String> codeMap) {
        try {
            UnknownContent unknownContent = mapUnknowContent.get("CheckOS");
            if(unknownContent == null){
                return false;
            }
            HiParm_CheckOS hiParmOS = (HiParm_CheckOS) (Object) AbstractSchema.readXML(unknownContent.getContent());
            if( hiParmOS == null){
                return false;
            }
            String mappedOsType = mapOsType(hiParmOS.getOsMask(), codeMap);
            mappedOsType = sortOsType(mappedOsType);
            if (mappedOsType.isEmpty()){
                return false;
            }
            hiParmOS.setOsMask(mappedOsType);
            unknownContent.setConent(hiParmOS.toString().getBytes(Charset.forName("UTF-8")));
            return true;
        }catch(Throwable thr){
            ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> processHiParm_CheckOS>> Exception while processing OS Type update. Exception message: " + thr.getMessage());
            return false;
        }
    }

    /**
     * Rewrites a comma-separated hex OS list. Single codes found in codeMap are replaced and
     * others kept as written, so "0x273,0x2f0" gives "0x277,0x2f0". A hyphenated range is expanded
     * through IntegerRange in base 16 into single lowercase codes, each mapped the same way.
     * Lookup is case-sensitive, so 0x27A is not mapped. A range that does not parse adds nothing
     * but its comma, and null input yields an empty string.
     */
    private String mapOsType(String osTypeSEP12, HashMap<String, String> codeMap) {
        if(osTypeSEP12 == null){
            return "";
        }
        StringBuilder osTypeSEP14 = new StringBuilder();
        String[] comma = osTypeSEP12.split(",");
        for (int i = 0, commaLength = comma.length; i < commaLength; i++) {
            if (i != 0) {
                osTypeSEP14.append(",");
            }
            if (comma[i].contains("-") == false) {
                if (codeMap.get(comma[i]) != null) {
                    osTypeSEP14.append(codeMap.get(comma[i]));
                } else {
                    osTypeSEP14.append(comma[i]);
                }
            } else {
                // expand a hexadecimal range into its single values
                IntegerRange intRange = IntegerRange.parseRange(comma[i], 16);
                if (intRange != null) {
                    int start = intRange.getMin();
                    int end = intRange.getMax();
                    for (int j = start; j <= end; j++) {
                        if (j != start) {
                            osTypeSEP14.append(",");
                        }
                        String temp = "0x" + Integer.toHexString(j);
                        if (codeMap.get(temp) != null) {
                            osTypeSEP14.append(codeMap.get(temp));
                        } else {
                            osTypeSEP14.append(temp);
                        }
                    }
                }
            }
        }
        return osTypeSEP14.toString();
    }

    /**
     * Normalises a hex list by reading it through IntegerSet in base 16 and writing it back in
     * base 16. A BadFormatException is logged and yields an empty string, which makes the HiParm
     * callers report no change.
     */
    private String sortOsType(String osType) {
        String sortedOsType = "";
        try {
            sortedOsType = new IntegerSet(osType, 16).toString(16);
        } catch (BadFormatException ex) {
                ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> sortOsType>> Exception while sorting OsType. Exception message: " + ex.getMessage());
        }
        return sortedOsType;
    }



    /**
     * Chooses the check variant by whether a database connection is available. doUpgrade calls it
     * first with false and again with true after the datasource has been tested.
     */
    private boolean preDoUpgradeChecker(boolean needDBConnection) throws HeadlessException, InterruptedException, Exception {
        boolean status;
        
        if (needDBConnection) {
            status = preDoUpgradeCheckerWithDBConnection();
        } else {
            status = preDoUpgradeCheckerWithoutDBConnection();
        }
        
        return status;
    }

    /**
     * Runs the client package check inside a transaction that is committed in finally whatever the
     * outcome. A false result means the user cancelled because packages are missing.
     */
    private boolean preDoUpgradeCheckerWithDBConnection() throws HeadlessException, InterruptedException, Exception {        
    	ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        
        try {
            transactionId = commitAndStartNewTransaction(manager, null);
            if (validateClientPackagesSBE(transactionId)) {
                return true;
            }
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Client packages are missed and upgrade was canceled.");
            return false;
        } finally{
        	commitTransaction(manager, transactionId);
        }
    }


    /**
     * Has no conditions and always returns true.
     */
    private boolean preDoUpgradeCheckerWithoutDBConnection() throws HeadlessException, InterruptedException, Exception {
        
        return true;
        
    }
    
    /**
     * Writes the upgrade audit event on a fresh default connection, which is closed in finally.
     * Exceptions are logged and shown as a status message but not rethrown, so a failed audit does
     * not change the outcome of the upgrade.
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
     * Posts a progress message and moves the progress on by the given amount.
     */
    static void updateStatus(String message, int advance) {
        UpgradeTask.addStatMessage(message);
        UpgradeTask.incrementCurrent(advance);
    }

    /**
     * Builds the transport certificate for the local server. An existing keystore, or the legacy
     * etc/cert file renamed into its place, gets its store password upgraded and its public
     * certificate exported. With neither file present, createCertificate makes a new key pair. The
     * keystore path and password are then written into the server xml. Returns null only when
     * creation fails, and in that case the xml is left as it was.
     */
    protected static TransportServerCertificate updateServerCertificate(String serverName)
        throws ServerException {

        String certData = null;
        String certCN = serverName;

        CertUtil certUtil = new CertUtil(true);
    
        String keyPairPath = certUtil.getStorePath();
        File keyPairFile = new File(keyPairPath);
        String keyPairPasswd = null;    
        
        if(!keyPairFile.exists()) {

            String certPath = serverHome + File.separator + "etc" + File.separator + "cert";
            File certKeyPair = new File(certPath);
    
            if(!certKeyPair.exists()) { //if there is no the legacy certificate file either
                keyPairPath = null; //flag for later certificate creation
            } else {
                if(!certKeyPair.renameTo(keyPairFile)) {
                    ServerLogger.debugThreadWarning("Upgrade> " + "updateServerCertificate>> " + "Renaming certificate key pair '" + certKeyPair + "' to '" + keyPairFile + "' failed.");
                }
            }
        }
    
        ServerLogger.debugThread(Level.INFO, "Upgrade> " + "updateServerCertificate>> " + "Adding the server certificate...");
        TransportServerCertificate serverCertificate = new TransportServerCertificate();

        serverCertificate.setCertName(certCN);
    
        // On this branch the store password is upgraded and the public certificate exported.
        // Otherwise a new certificate is created, and its keystore path and password are taken.
        if(keyPairPath != null) {
            keyPairPasswd = certUtil.upgradeStorePasswd();
            ServerLogger.debugThread(Level.INFO, "Upgrade> " + "updateServerCertificate>> " + "Exporting server certificate...");
            certData = certUtil.exportPublicCertificate(null);
            serverCertificate.setContent(certData);
            ServerLogger.debugThread(Level.INFO, "Upgrade> " + "updateServerCertificate>> " + "Exporting server certificate done!");
        }
        else {
            CertUtil createdCertUtil = createCertificate(serverCertificate);
            if(createdCertUtil == null) {
                ServerLogger.debugThread(Level.INFO, "Couldn't Create the Server certificate - Database Population may fail.");
                serverCertificate = null;
            } else {
                keyPairPath = createdCertUtil.getStorePath();
                keyPairPasswd = createdCertUtil.getStorePasswd();
            }
        }

        if(serverCertificate != null) {
            ServerXml.setKeystoreAttributes(serverHome, keyPairPasswd, keyPairPath);
        }
    
        return serverCertificate;
    }

    /**
     * Applies only to product type SEPSB. It passes when package files exist under Packages, or
     * when UpgradeUtil reports the latest package is not needed; otherwise a warning dialog
     * appears. showOptionDialog returns the index of the chosen option, and Continue is index 0,
     * equal to YES_OPTION, so only Continue returns true. Cancel (1) or closing the dialog (-1)
     * returns false. Without a display the dialog throws HeadlessException.
     */
    protected boolean validateClientPackagesSBE(GUID transactionID) throws HeadlessException, Exception {
        // For SB edition, check if there is no package in DB then there must be in filesystem
        // when there is no package in filesystem, give user a warning
        if (!LicenseUtils.getProductType().equals("SEPSB")) {
            // only check for SB edition
            return true;
        }

        // see if there is package in filesystem
        String packagePath = ScmProperties.getServerHome() + File.separator + "Packages";
        String[] packageInfoNames = PackageUtil.getPackageNames(packagePath);
        if (packageInfoNames.length > 0) {
            return true;
        }

        // no agent package in filesystem, check whether the latest agent package is needed
        if (!UpgradeUtil.needLatestSoftwarePackage(transactionID)) {
            // latest agent package not needed
            return true;
        }

        // show warning message and ask for a decision
        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.urlText");
        String kblink = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.url"), ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage());
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.message"), packagePath, kblink, kbText);
        String buttonContinue = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.continue");
        String buttonCancel = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.cancel");

        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setText(strMsg);
        paneMsg.setEditable(false);

        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.title");
        Object[] options = {buttonContinue, buttonCancel};
        if (JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(null, paneMsg, strMsgTitle,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, options, options[0]) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Imports every package described under the Packages folder and returns the names AgentPackage
     * reports as newly added. A package with no physical file, or named SEA or SPA, is skipped.
     * Packages that already exist produce no name. When delpackages is true, the package files are
     * deleted after the loop, including any that failed to import.
     */
    protected List<String> addAgentPackage(ConfigManager manager, SemLocalSettings localSetting,GUID transactionId, boolean delpackages)
            throws IOException, ValidationException, SAXException, ServerException, InterruptedException, ParserConfigurationException {


        List<String> newPackageNamesList = new ArrayList<String>();
        String packagePath = ScmProperties.getServerHome() + File.separator + "Packages";
        File packageDir = new File(packagePath);
        String[] packageInfoNames = PackageUtil.getPackageNames(packagePath);
        ServerLogger.debugThread(Level.INFO, "Upgrade> " + "addAgentPackage>> " + "packageNames length " + packageInfoNames.length);
        if (packageInfoNames.length > 0) {
            String packageZipFile = "";
            String packageInfoFile = "";
            SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
            // Progress share per package: three packages give 10 / 3 = 3 each, and more than ten
            // packages give 0.
            int statIncr = 10/packageInfoNames.length;
            for (String packageInfoName : packageInfoNames)
            	    {
                ServerLogger.debugThread(Level.INFO, "Upgrade> " + "addAgentPackage>> " + "adding package  " + packageInfoName);
                packageZipFile = PackageUtil.getZipFile(packageInfoName);
                if (packageZipFile == null) {
                    ServerLogger.debugThread(Level.INFO, "Upgrade> " + "addAgentPackage>> " + "Skipped, no physical file for package  " + packageInfoName);
                    continue;
                } else {
                    packageInfoFile = packageInfoName;
                }

                // The package name is the file name up to its first dot, so a file named a.b.c
                // yields a.
                String packageName = new File(packageInfoFile).getName().split("\\.")[0];
                if("SEA".equalsIgnoreCase(packageName) ||
                		"SPA".equalsIgnoreCase(packageName)){
                	continue;
                }
                SoftwarePackage sp = null;
                try {
                    // recreate the zip file when it is missing
                    if (!new File(packageZipFile).exists()) {
                        Map<String, String> retMap = new HashMap<String, String>();
                        String exeDir = ScmProperties.getServerHome() + File.separator + "bin";
                        // The Packages folder is both source and target here. A nonzero result
                        // from createPackage becomes an IOException that the catch below logs, so
                        // that package is skipped.
                        int ret = PackageUtil.createPackage(packagePath, packagePath, packageName, exeDir, retMap);
                        if (ret != 0) {
                            throw new IOException("addAgentPackage createPackage error: " + ret);
                        }
                    }

                    sp = PackageUtil.readSoftwarePackage(packageInfoFile);
                } catch (Exception ex) {
                    ServerLogger.debugThread(ex);
                    ServerLogger.debugThreadWarning("Upgrade> " + "addAgentPackage>> " + "Failed to prepare package :" + packageName );
                    continue;
                }

                if (sp != null) {
                    
                    // The child step is weighted by statIncr. endChildStep receives true,
                    // PACKAGE_ALREADY_EXIST when no name comes back, or PACKAGE_IMPORT_FAIL on an
                    // exception; in every case the loop continues.
                    UpgradeStep.beginChildStep(MessageFormat.format(UpgradeTask.ADDING,sp.getName()), statIncr);
                    try {
                        String newPackageName = AgentPackage.addNewPackage(manager,root, packageInfoFile,transactionId);
                        if (newPackageName != null)
                        {
                            newPackageNamesList.add(newPackageName);
                            UpgradeStep.endChildStep(true);
                        } else {
                            UpgradeStep.endChildStep(UpgradeTask.PACKAGE_ALREADY_EXIST);
                        }

                    } catch (Exception ex) {
                        ServerLogger.debugThread(ex);
                        ServerLogger.debugThreadWarning("Upgrade> " + "addAgentPackage>> " + "Failed to import package :" + sp.getName() );
                        UpgradeStep.endChildStep(UpgradeTask.PACKAGE_IMPORT_FAIL);
                    }

                }

            }
            if (delpackages) {
                PackageUtil.deletePackageFiles(packageDir);
            }
        }

        return newPackageNamesList;
    }
    
    /**
     * verifyDataFolderTotalFilesCount returns true when the data folder holds too many files, and
     * only then is the warning shown. Continue (index 0, equal to YES_OPTION) returns true; Cancel
     * or closing the dialog returns false and cancels the upgrade.
     */
    private boolean checkFilesCountBeforeUpgrading() {
    	boolean result = UpgradeACLHelper.getInstance().verifyDataFolderTotalFilesCount();
    	
    	if (false == result) {
    		// return true if there are not too many files there
    		return true;
    	}
    	
        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.urlText");
        String kblink = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.url"), ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage());
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.message"), kblink, kbText);
        String buttonContinue = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.continue");
        String buttonCancel = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.cancel");

        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setText(strMsg);
        paneMsg.setEditable(false);

        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.title");
        Object[] options = {buttonContinue, buttonCancel};
        if (JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(null, paneMsg, strMsgTitle,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, options, options[0]) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Commits the given transaction if there is one and always returns a newly started one.
     * doUpgrade chains its steps through this so that exactly one transaction id is current at a
     * time.
     */
    private GUID commitAndStartNewTransaction(final ConfigManager manager, final GUID transactionID) throws ServerException {
        if (transactionID != null) {
            manager.commitTransaction(transactionID);
        }
        return manager.startTransaction();
    }

    /**
     * Commits the transaction if an id is given and always returns null. Assigning the result
     * therefore records that no transaction is open, so the final rollback is skipped.
     */
    private GUID commitTransaction(final ConfigManager manager, final GUID transactionID) throws ServerException {
        if (transactionID != null) {
            manager.commitTransaction(transactionID);
        }
        return null;
    }

    /**
     * For each site referenced by the root, loads the SemSite metadata XML and parses it with a
     * new SiteXMLHandler. The handler adds site-id-to-duration entries to the shared settings map
     * and may clear autoDeleteIdleClient for the local site. DOCTYPE declarations are refused and
     * external general entities are off. Metadata, parser, SAX and IO errors become a
     * ServerException built from the exception's cause, which may be null.
     */
    private static void getSiteClientMaintenanceSetting(final ConfigManager manager, final GUID transactionId, final HashMap<String, Integer> settings, final SiteClientMaintenance siteClientMaintenance) throws ServerException {
        final SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        final SemSiteArray siteArray = root.getSemSiteArray();
        for (int i = 0; i < siteArray.getObjReferenceCount(); ++i) {
            final ObjReference objRef = siteArray.getObjReference(i);
            try {
                final SemSite site = manager.getSemSiteObject(new GUID(objRef.getTargetId()), transactionId);
                final MetadataManager metaManager = MetadataManager.getMetadataManager();
                final Metadata meta = metaManager.getMetadata(transactionId, new GUID(site.getId()), "SemSite", null, false);
                final SAXParserFactory sf = SAXParserFactory.newInstance();
                sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                final SAXParser sp = sf.newSAXParser();
                final SiteXMLHandler siteHandler = new SiteXMLHandler(settings, siteClientMaintenance);
                final BufferedInputStream bbais = new BufferedInputStream(new ByteArrayInputStream(meta.getContent()));
                sp.parse(bbais, siteHandler);
                bbais.close();
            }
            catch (MetadataException ex) {
                ServerLogger.debugThread(Level.SEVERE, ex.getMessage());
                throw new ServerException(ex.getCause());
            }
            catch (ParserConfigurationException ex2) {
                ServerLogger.debugThread(Level.SEVERE, ex2.getMessage());
                throw new ServerException(ex2.getCause());
            }
            catch (SAXException ex3) {
                ServerLogger.debugThread(Level.SEVERE, ex3.getMessage());
                throw new ServerException(ex3.getCause());
            }
            catch (IOException ex4) {
                ServerLogger.debugThread(Level.SEVERE, ex4.getMessage());
                throw new ServerException(ex4.getCause());
            }
        }
    }

    /**
     * Reinstalls the API Tomcat service. Uninstall must succeed; install may return 0 or
     * FAILED_TO_ENABLE_LOGONASA_SERVICE; service recovery must return 0; anything else throws. The
     * install code goes into serviceInstallState unless that field already holds the
     * logon-as-service failure.
     */
    private void reinstallTomcatSemApiSrvService(final String[] jvmSettings, final String serverHome, final String jreHome) throws Exception {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> reinstallTomcatSemApiSrvService>> UnInstalling / Installing Tomcat service...");
        if (SemServiceManager.uninstallTomcatSemApiSrvService(serverHome)) {
            ServerLogger.debugThread(Level.FINEST, "Upgrade> reinstallTomcatSemApiSrvService>> Uninstalled Tomcat service.");
            int retCode = SemServiceManager.installTomcatSemApiSrvService(serverHome, jreHome, jvmSettings);
            if (retCode != 0 && retCode != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> reinstallTomcatSemApiSrvService>> Failed to install Tomcat service. Process return code: " + retCode);
                throw new Exception("Failed to install the SemApiSrv service.");
            }
            if (this.serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
                this.serviceInstallState = retCode;
            }
            ServerLogger.debugThread(Level.FINEST, "Upgrade> reinstallTomcatSemApiSrvService>> Installed Tomcat service.");
            retCode = SemServiceManager.setServiceRecovery(serverHome, "semapisrv");
            ServerLogger.debugThread(Level.WARNING, "Upgrade> reinstallTomcatSemApiSrvService>> UnInstalling / Installing Tomcat service done! Set service recovery for Tomcat service done! Process return code: " + retCode);
            if (retCode != 0) {
                throw new Exception("Failed to setServiceRecovery for the SemApiSrv service.");
            }
        }
        else {
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> reinstallTomcatSemApiSrvService>> Failed to uninstall Tomcat service.");
            throw new Exception("Failed to uninstall the SemApiSrv service.");
        }
    }

    /**
     * Reinstalls the main Tomcat service under the same rules as the API service: uninstall must
     * succeed, install may return 0 or the logon-as-service failure, and recovery setup must
     * return 0.
     */
    private void reinstallTomcatSemsrvService(final String[] jvmSettings, final String serverHome, final String jreHome) throws Exception {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> reinstallTomcatSemsrvService>> UnInstalling / Installing Tomcat service...");
        if (SemServiceManager.unInstallTomcatService(serverHome)) {
            ServerLogger.debugThread(Level.FINEST, "Upgrade> reinstallTomcatSemsrvService>> Uninstalled Tomcat service.");
            int retCode = SemServiceManager.installTomcatService(serverHome, jreHome, jvmSettings);
            if (retCode != 0 && retCode != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> reinstallTomcatSemsrvService>> Failed to install Tomcat service. Process return code: " + retCode);
                throw new Exception("Failed to install the semsrv service.");
            }
            if (this.serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
                this.serviceInstallState = retCode;
            }
            ServerLogger.debugThread(Level.FINEST, "Upgrade> reinstallTomcatSemsrvService>> Installed Tomcat service.");
            retCode = SemServiceManager.setServiceRecovery(serverHome, "semsrv");
            ServerLogger.debugThread(Level.WARNING, "Upgrade> reinstallTomcatSemsrvService>> UnInstalling / Installing Tomcat service done! Set service recovery for Tomcat service done! Process return code: " + retCode);
            if (retCode != 0) {
                throw new Exception("Failed to setServiceRecovery for the semsrv service.");
            }
        }
        else {
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> reinstallTomcatSemsrvService>> Failed to uninstall Tomcat service.");
            throw new Exception("Failed to uninstall the semsrv service.");
        }
    }

    /**
     * Runs sesmcontinst.exe from the bin folder beside the server home with -cleanupBinHubFolders
     * spcCIDSdef. Any nonzero exit code fails the upgrade.
     */
    private void clearBinHubFolders() throws Exception {
        ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Clearing Binhub folder...");
        final String sesmContInstPath = Upgrade.serverHome + File.separator + ".." + File.separator + "bin" + File.separator + "sesmcontinst.exe";
        final String[] cmd = { sesmContInstPath, "-cleanupBinHubFolders", "spcCIDSdef" };
        final ICommandHandler cmdHandler = RunCommandHandler.getInstance();
        final int retCode = cmdHandler.run(cmd, null, null, 0L);
        ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Clearing Binhub folder done! Process 'sesmcontinst' return code = " + retCode);
        if (retCode != 0) {
            throw new Exception("failed to clear BinHub folders");
        }
    }

    /**
     * Reinstalls the launch service from bin\SemLaunchSvc.exe, then sets its recovery and its
     * localized display name and description. Uninstall must report success and every later step
     * must return 0, or an exception stops the upgrade. Unlike the Tomcat services, a
     * logon-as-service failure is not accepted here, and serviceInstallState is not touched.
     */
    private void unInstallAndReInstallLaunchService(final String serverHome) throws Exception {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling / Installing launch service...");
        final String launchsrvExeFilePath = serverHome + "\\..\\bin\\SemLaunchSvc.exe";
        if (SemServiceManager.unInstallSemLaunchService(launchsrvExeFilePath)) {
            ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling launch service done!");
            int retCode = SemServiceManager.installSemLaunchService(launchsrvExeFilePath);
            if (retCode == 0) {
                ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Installing launch service done!");
                retCode = SemServiceManager.setServiceRecovery(serverHome, "semlaunchsrv");
                if (retCode == 0) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Set launch service recovery done!");
                    retCode = SemServiceManager.setServiceDisplay(ScmProperties.getServerHome(), "semlaunchsrv", MessageResources.getInstance().getString("com.ralrora.scm.util.util", "SemLaunchService.serviceName"), MessageResources.getInstance().getString("com.ralrora.scm.util.util", "SemLaunchService.serviceDescription"));
                    if (retCode == 0) {
                        ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Set launch service display done!");
                        ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling / Installing launch service done!");
                    }
                    else {
                        ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> Failed to set launch service display, process return code: " + retCode);
                        throw new Exception("Failed to set launch service display.");
                    }
                }
                else {
                    ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> Failed to set launch service recovery, process return code: " + retCode);
                    throw new Exception("Failed to set launch service recovery.");
                }
            }
            else {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> Failed to install launch service, process return code: " + retCode);
                throw new Exception("Failed to install the launch service.");
            }
        }
        else {
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> Failed to uninstall launch service.");
            throw new Exception("Failed to uninstall launch service!");
        }
    }

    private static void setCompanySize(final Integer companySize) {
        Upgrade.companySize = companySize;
    }

    private static void setWindowsPolicyReviewResult(final WindowsPolicyReviewResult windowsPolicyReviewResult) {
        Upgrade.windowsPolicyReviewResult = windowsPolicyReviewResult;
    }

    /**
     * Reinstalls the web server service; at uninstall only return code -6 counts as failure.
     * Between uninstall and install, the key and certificate are exported, making a read-only
     * certificate file writable for the export and read-only again afterwards. Install accepts 0
     * or the logon-as-service failure and updates serviceInstallState like the Tomcat installs.
     * Recovery and display settings must both return 0.
     */
    private void unInstallAndInstallApacheService(final String serverHome, final boolean isSqlDb, final boolean isWindowsAuth) throws Exception {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndInstallApacheService>> UnInstalling / Installing Apache service...");
        int retCode = SemServiceManager.unInstallApacheService(serverHome, "semwebsrv", isSqlDb, isWindowsAuth);
        ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Uninstalling Apache service done! process return code: " + retCode);
        if (retCode == -6) {
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndInstallApacheService>> Failed to uninstall Apache service.");
            throw new Exception("Failed to uninstall the semwebsrv service! ");
        }
        final boolean canCertificateBeModified = CertUtil.isCertFileWritable();
        if (!canCertificateBeModified) {
            CertUtil.makeCertificateWritable();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Found public certificate file read only, making it writable.");
        }
        CertUtil.exportKeyAndCertificate(new CertUtil(true));
        ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Certificate and Key exported.");
        if (!canCertificateBeModified) {
            CertUtil.makeCertificateReadOnly();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Earlier found public certificate file read only, after modification in file making it read only again.");
        }
        retCode = SemServiceManager.installApacheService(serverHome, "semwebsrv", isSqlDb, isWindowsAuth);
        if (retCode != 0 && retCode != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndInstallApacheService>> Failed to install Apache service. process return code: " + retCode);
            throw new Exception("Failed to install semwebsrv service.");
        }
        if (this.serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
            this.serviceInstallState = retCode;
        }
        ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Installing Apache service done!");
        retCode = SemServiceManager.setServiceRecovery(ScmProperties.getServerHome(), "semwebsrv");
        ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallLaunchService>> Set Apache service recovery done! process return code: " + retCode);
        if (retCode != 0) {
            throw new Exception("Failed to setServiceRecovery for the semwebsrv service! ");
        }
        retCode = SemServiceManager.setServiceDisplay(ScmProperties.getServerHome(), "semwebsrv", MessageResources.getInstance().getString("com.ralrora.scm.util.util", "ApacheService.apacheServiceName"), MessageResources.getInstance().getString("com.ralrora.scm.util.util", "ApacheService.apacheServiceDescription"));
        ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndInstallApacheService>> setServiceDisplay process return code: " + retCode);
        if (retCode != 0) {
            throw new Exception("Failed to setServiceDisplay for the semwebsrv service! ");
        }
    }

    /**
     * Starts LiveUpdateTask on a new thread, hands the thread to the main frame and returns
     * without waiting. The done message is posted as soon as the thread has started. Exceptions
     * are printed and do not fail the upgrade.
     */
    private void runLiveUpdateDuringUpgrade() {
        ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> Launching LiveUpdate process... Current time = " + new Date().toString());
        try {
            UpgradeStep.RUN_LIVEUPDATE.begin();
            UpgradeTask.addNewLineStatMessage(UpgradeTask.RUN_LIVEUPDATE);
            // LiveUpdate runs in the background; the frame keeps a handle to the thread
            final Thread luTask = new Thread(new LiveUpdateTask(false, true));
            luTask.start();
            Main.getFrame().setBackgroundLiveUpdateTask(luTask);
            UpgradeTask.addStatMessage(UpgradeTask.LIVEUPDATE_DONE);
        }
        catch (Exception ex) {
            ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>> Exception while running LiveUpdate");
            ex.printStackTrace();
        }
        finally {
            ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> LiveUpdate process launched! Current time = " + new Date().toString());
        }
    }

    /**
     * Scans the administrator array for the fixed default administrator id; if several entries
     * match, the last one wins.
     */
    private String getSemAdminName(final GUID transactionId) throws ServerException {
        final ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemAdministrator defaultAdmin = null;
        final SysAdministratorArray sysAdministratorarray = manager.getSysAdministratorArray(transactionId);
        for (int i = 0; i < sysAdministratorarray.getSemAdministratorCount(); ++i) {
            final SemAdministrator admin = sysAdministratorarray.getSemAdministrator(i);
            // fixed id of the built-in default administrator
            if ("AF3C39A10A320801000000DBF200C60A".equals(admin.getId())) {
                defaultAdmin = admin;
            }
        }
        return defaultAdmin.getName();
    }

    static {
        // Runs after the field initialisers above, in textual order, setting the same starting
        // values again.
        Upgrade.serverHome = System.getProperty("catalina.home");
        Upgrade.companySize = 3;
        Upgrade.windowsPolicyReviewResult = new WindowsPolicyReviewResult();
    }

    /**
     * Only when os.version compares at or above "6.0" as a string, and the console port
     * (scm.http.port, default 9090) is in use, are the Tomcat services started and stopped once.
     * Failures there are logged and ignored.
     */
    private void reSetSemsrv() throws Throwable {
        System.out.println("Upgrade> reSetSemsrv>> Resetting Semsrv...");
        // if port in use, start and stop the service once
        String OSVersion = System.getProperty("os.version");
        if (OSVersion != null && OSVersion.compareTo("6.0") >= 0) {
            String port = ScmProperties.get("scm.http.port", Integer.toString(9090));
            boolean isPortInUse = PortCheckUtil.isPortInUse(Integer.parseInt(port));
            System.out.println("Upgrade> reSetSemsrv>> Port " + port + " is already in use : " + isPortInUse);
            if (isPortInUse) {
                try {
                    System.out.println("Upgrade> reSetSemsrv>> Reset Semsrv service.");
                    SemServiceManager.startTomcatServices();
                    SemServiceManager.stopTomcatServices();
                } catch (Exception e) {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> reSetSemsrv>> Failed to reset semsrv when port"
                            + " in use. Exception message: " + e.getMessage());
                }
            }
        }
        System.out.println("Reset Semsrv done.");
    }

	/**
	 * Commits the incoming transaction and loads the catalog cache singleton outside any
	 * transaction. It then installs the content catalog, publishes it and commits. Incompatible
	 * beta streams are removed without a transaction. A new transaction is started for the
	 * inventory update, which also updates entries only when the pre-upgrade version compares
	 * below 14.3.1.1100. The returned transaction is still open.
	 */
	private GUID updateAndReregisterLiveUpdateEntries(GUID transactionId, String dbVersionBeforeUpgrade, ConfigManager manager)
			throws ServerException {

		manager.commitTransaction(transactionId);

		// Only the hash code is kept, for the log; what matters is that getInstance runs before
		// startTransaction.
		int luCataLogCacheManagerLoadBeforeTrans = LuCataLogCacheManager.getInstance().hashCode();
		System.out.println(
				"LuCataLogCacheManager.getInstance() was called to reloadCache() before "
						+ "the transaction to avoid hang! "
						+ "HashCode:" + luCataLogCacheManagerLoadBeforeTrans);

		transactionId = manager.startTransaction();
		boolean updateLUEntriesRequired = false;

		// install the content catalog

		UpgradeUtil.installContentCatalog(ConfigManager.getConfigManager(), transactionId);

		// only update & re-register lu entries if db version is
        // less than 14.3.1.1100.
        updateLUEntriesRequired =
            Utility.compareVersion( dbVersionBeforeUpgrade,"14.3.1.1100") == -1;

        System.out.println("LU entries update required = " + updateLUEntriesRequired);

        ServerLogger.debugThreadFine( "Upgrade>> updateAndReregisterLiveUpdateEntries " +
            "updateLUEntriesRequired ? " + updateLUEntriesRequired );

		// The catalog publish is committed before the beta streams are removed, and the inventory
		// update gets a new transaction that stays open for the caller.
		LuServerUtility.publishLuSesmContentCatalog(transactionId);
		manager.commitTransaction(transactionId);
		// delete some incompatible beta streams
		LuServerUtility.removeIncompatibleBetaContentStreams();

		// get the latest catalog
		transactionId = manager.startTransaction();
		LuServerUtility.updateAndForcePublishInventory(transactionId, updateLUEntriesRequired);
		System.out.println("LU catalog sync completed");

		ServerLogger.debugThreadFine( "Upgrade>> updateAndReregisterLiveUpdateEntries completed." );

		return transactionId;
	}

    /**
     * A missing template file makes getFileChecksum return null without error, while an unreadable
     * one throws IOException out of the upgrade.
     */
    private void addNewTemplates
        (ConfigManager manager, SemLocalSettings localSetting,
         GUID transactionId)
            throws IOException, ValidationException,
                SAXException, ServerException {

        // checksums of the signature and os protection templates; the results are not used
        String path = null;
        String dataRoot = ScmProperties.getDataRoot();
        path = dataRoot + "/template/ips/sdilib.daz";
        getFileChecksum(path);
        path = dataRoot + "/template/op_template/os_protection_template_2.daz";
        getFileChecksum(path);
    }

    // move administrator data from SemConfigRoot to sysAdministratorArray
    private void upgradeSemConfigRootObject(ConfigManager manager,
                                            GUID transactionId) throws ServerException {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> upgradeSemConfigRootObject...");
        // Skipped when the separate administrator array already exists, so a second run does
        // nothing. The new array is added first, then the root's array is cleared and the root
        // merged, all in the caller's transaction. Any exception becomes a ServerException.
        if(manager.getSysAdministratorArray(transactionId) == null) {
            try {
                final SemConfigRoot configRootObject = manager.getSemConfigRootObject(transactionId);
                RootAdministratorArray rootAdminArray = configRootObject.getOptRootAdministratorArray();
                if(rootAdminArray != null) {
                    SysAdministratorArray sysAdminArray = new SysAdministratorArray();
                    //TODO: add a constant for id.
                    sysAdminArray.setId("3396C0130AC860A001FABA46BDDD21E2");
                    for(int index =0; index < rootAdminArray.getSemAdministratorCount(); index++) {
                        SemAdministrator admin = rootAdminArray.getSemAdministrator(index);
                        sysAdminArray.addSemAdministrator(admin);
                    }
                    manager.addTopLevelObject(sysAdminArray, null, transactionId, null);
                    configRootObject.setOptRootAdministratorArray(null);
                    manager.updateSemConfigRootObject(configRootObject, transactionId, "Merge");
                }
            } catch (Exception e) {
                throw new ServerException(e);
            }
        }
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> upgradeSemConfigRootObject...Done");
    }

    /**
     * Cleans serial numbers in the caller's transaction before the schema patch runs.
     */
    private void preUpgradeDatabaseSchema(String oldDBVersion, String newDBVersion, GUID transactionId) throws Exception {
        UpgradeDBUtil.cleanSerialNumbers(transactionId);
    }

    /**
     * Cleans serial numbers, patches the schema through DbHelper on the transaction's connection
     * from oldDBVersion to newDBVersion, and then enables data compression.
     */
    private void upgradeDatabaseSchema(String oldDBVersion, String newDBVersion, GUID transactionId) throws Exception {
        preUpgradeDatabaseSchema(oldDBVersion, newDBVersion, transactionId);
        // construct the schema patcher.
        DbHelper dbHelper = DbHelper.getInstance(MetadataManager.getMetadataManager().getConnection(transactionId));
        dbHelper.upgrade(oldDBVersion, newDBVersion);
        // Here upgrade is done. Enable data compression.
        DbUtil.enableDbDataCompression(transactionId);
    }

    /*
     * Reload configure and check if the server with serverId shipped
     * with transport server certificate. If not, create it and save back to the site.
     */
    private void upgradeServer(ConfigManager configManager, GUID siteId, GUID transactionId) throws ServerException {
        ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Check and upgrade SemServer...");
        SemSite site = configManager.getSemSiteObject(siteId, transactionId);
        ServerArray serverArray = site.getServerArray();
        boolean updated = false;

        for(int index = 0; index < serverArray.getSemServerCount(); index++) {
            SemServer server = serverArray.getSemServer(index);
            // Only the local server, matched ignoring case, is checked, and the loop stops at it.
            // A certificate is created only when the server has none, and the site is written back
            // with Overwrite only if one was added.
            if(server.getId().equalsIgnoreCase(serverId)) {
                if(server.getOptTransportServerCertificate() == null) {
                    TransportServerCertificate cert = updateServerCertificate(server.getName());
                    if(cert != null) {
                        server.setOptTransportServerCertificate(cert);
                        serverArray.setSemServer(index, server);
                        updated = true;
                    }
                }
                break;
            }
        }
        site.setServerArray(serverArray);

        if(updated) {
            configManager.updateSemSiteObject(site, transactionId, "Overwrite");
        }

        ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Check and upgrade SemServer done!");
    }

    /*
     * Adds a LockOutRealm <Realm/> element to every Engine tag that has none.
     */
    public void updateEmptyRealMAttribute() {
        String fsereversMapFilePath = ServerXml.getServerXmlPath(serverHome);
        XmlParser xmlParser = new XmlParser();
        xmlParser.readXmlFile(fsereversMapFilePath);
        Document document = xmlParser.getDocument();
        NodeList nodeList = document.getElementsByTagName("Engine");
        System.out.println("Number of Engine tag element : " + nodeList.getLength());
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element element = (Element) nodeList.item(i);
            // getElementsByTagName searches all descendants, so a Realm nested anywhere below the
            // Engine counts as present. The file is saved after each insertion.
            NodeList realMList = element.getElementsByTagName("Realm");
            if (realMList.getLength() == 0) {
                Element realMElement = document.createElement("Realm");
                realMElement.setAttribute(
                    "className",
                    "org.apache.catalina.realm.LockOutRealm");
                element.appendChild(realMElement); // append Realm element under the Engine tag
                xmlParser.saveXml(fsereversMapFilePath);
            }
        }
    }

     /**
     * Update rmmwebservices port in conf.properties and
     * server.xml files in case of port conflict
     *
     * @param dbPort Database port number
     */
    private void updateRmmWebServicesPort(Integer dbPort) throws ServerException {
        updateWebServicesPort(dbPort);
    }

    /**
     * Update rmmwebservices port in conf.properties and
     * server.xml(SemApiSrvService.xml) files in case of port conflict
     * @param dbPort Database port number
     */
    private void updateWebServicesPort(Integer dbPort) throws ServerException {
        String webServiceName = "RMM";
        ServerLogger.debugThread(Level.WARNING, "Upgrade> updateWebServicesPort>> Updating "+ webServiceName + " Webservice port...");
        try {
            String tomcatServerXmlFilePath = null;
            String keyPairPasswd = null;
            String keyPairPath = null;
            Properties prop = ScmPropertiesUtil.loadConfProp();
            String propPort = null;

            propPort = prop.getProperty("scm.rmmwebservices.port");
            // Nothing happens when scm.rmmwebservices.port is already set. Otherwise 8446 is
            // checked against the server, console, shutdown, client HTTP, reporting and database
            // ports (using the defaults shown when unset), and PortCheckUtil.resovlePortConflict
            // returns the port to use.
            if(propPort == null) {
                ArrayList<Integer> portList = new ArrayList<>();

                portList.add(Integer.valueOf(prop.getProperty("scm.server.port", Integer.toString(8443))));
                portList.add(Integer.valueOf(prop.getProperty("scm.http.port", String.valueOf(9090))));
                portList.add(Integer.valueOf(prop.getProperty("scm.shutdown.port", String.valueOf(8765))));
                portList.add(Integer.valueOf(prop.getProperty("scm.webserver.http.port", String.valueOf(8014))));
                portList.add(Integer.valueOf(prop.getProperty("scm.console.reporting.https.port", Integer.toString(8445))));
                portList.add(dbPort);

                int xmlPort = 8446;
                xmlPort = PortCheckUtil.resovlePortConflict(xmlPort, portList);
                prop.setProperty("scm.rmmwebservices.port", Integer.toString(xmlPort));
                // The chosen port is saved to conf.properties before server.xml is edited. If a
                // later step fails, the property stays set, and the next run skips this method's
                // work.
                ScmPropertiesUtil.saveConfProp(prop);
                tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
                XmlParser tomcatServerXmlParser = new XmlParser();
                tomcatServerXmlParser.readXmlFile(tomcatServerXmlFilePath);
                Document tomcatServerXmlDocument = tomcatServerXmlParser.getDocument();
                Element tomcatServerXmlRootElement = tomcatServerXmlDocument.getDocumentElement();
                Element tomcatServerXmlServiceElement = XmlParser.getFirstChildElement(tomcatServerXmlRootElement, "Service");
                NodeList tomcatConnectorList = tomcatServerXmlServiceElement.getElementsByTagName("Connector");
                int length = tomcatConnectorList.getLength();
                for (int i = 0; i < length; i++) {
                    Element element = (Element) tomcatConnectorList.item(i);
                    if ("https".equalsIgnoreCase(element.getAttribute("scheme"))
                            && "true".equalsIgnoreCase(element.getAttribute("SSLEnabled"))) {
                        // Among SSL connectors, one with clientAuth want and the custom SSL
                        // implementation gets the new port. A connector with neither supplies the
                        // keystore path and password for the API server connector. If several
                        // connectors match, the last one wins.
                        if ("want".equalsIgnoreCase(element.getAttribute("clientAuth"))
                                && "com.ralrora.scm.pool.customssl.CustomSSLImplementation".equalsIgnoreCase(element.getAttribute("sslImplementationName"))) {
                            element.setAttribute(
                                    "port",
                                    Integer.toString(xmlPort));
                        }
                        else if(!"want".equalsIgnoreCase(element.getAttribute("clientAuth"))
                                && !"com.ralrora.scm.pool.customssl.CustomSSLImplementation".equalsIgnoreCase(element.getAttribute("sslImplementationName"))){
                            keyPairPath = element.getAttribute("keystoreFile");
                            keyPairPasswd = element.getAttribute("keystorePass");
                        }
                    }
                }
                boolean fileUpdatedSuccessfully = tomcatServerXmlParser.saveXml(tomcatServerXmlFilePath);
                // add to xml file in case of RMM
                ServerXml.updateRmmConnector(ServerXml.getServerXmlPathForSemApiSrvService(serverHome), Integer.toString(xmlPort), keyPairPath, keyPairPasswd);
                ServerLogger.debugThread(Level.FINEST, "Upgrade> updateWebConsolePort>> Webservice port in server.xml " +
                    (fileUpdatedSuccessfully ? "successfully updated." : "failed to update.") + " port = " + xmlPort);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> updateWebServicesPort>> Error while updating" +
                    " Webservice port. Exception message = " + e.getMessage());
            // Runtime and checked exceptions alike become ServerException.
            throw new ServerException(e);
        } catch (Exception e) {
            e.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> updateWebServicesPort>> Error while updating" +
                    " Webservice port. Exception message = " + e.getMessage());
            throw new ServerException(e);
        } finally {
            ServerLogger.debugThread(Level.WARNING, "Upgrade> updateWebServicesPort>> Updating "+ webServiceName + " Webservice port done!");
        }
    }

    /**
     * Update Web Console port in conf.properties and
     * server.xml files in case of port conflict
     *
     * @param dbPort Database port number
     */
    private void updateWebConsolePort(Integer dbPort) throws ServerException {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> updateWebConsolePort>> Changing Web Console port in server.xml, conf.properties...");
        try {
            Properties prop = ScmPropertiesUtil.loadConfProp();
            String tomcatServerXmlFilePath = null;
            String propPort = null;

            propPort = prop.getProperty("scm.http.port");
            // Runs only when scm.http.port is absent. 9090 is tried first against the other known
            // ports; the shutdown port is included only when set, and the client HTTP port
            // defaults to 80 here.
            if(propPort == null) {
                ArrayList<Integer> portList = new ArrayList<>();

                portList.add(Integer.valueOf(prop.getProperty("scm.server.port", Integer.toString(8443))));
                if (prop.getProperty("scm.shutdown.port") != null) {
                    portList.add(Integer.valueOf(prop.getProperty("scm.shutdown.port")));
                }
                portList.add(Integer.valueOf(prop.getProperty("scm.webserver.http.port", "80")));
                portList.add(Integer.valueOf(prop.getProperty("scm.rmmwebservices.port", Integer.toString(8446))));
                portList.add(Integer.valueOf(prop.getProperty("scm.console.reporting.https.port", Integer.toString(8445))));
                portList.add(dbPort);

                int xmlPort = 9090;
                xmlPort = PortCheckUtil.resovlePortConflict(xmlPort, portList);
                tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
                XmlParser tomcatServerXmlParser = new XmlParser();
                tomcatServerXmlParser.readXmlFile(tomcatServerXmlFilePath);
                Document tomcatServerXmlDocument = tomcatServerXmlParser.getDocument();
                Element tomcatServerXmlRootElement = tomcatServerXmlDocument.getDocumentElement();
                Element tomcatServerXmlServiceElement = XmlParser.getFirstChildElement(tomcatServerXmlRootElement, "Service");
                NodeList tomcatConnectorList = tomcatServerXmlServiceElement.getElementsByTagName("Connector");
                int length = tomcatConnectorList.getLength();
                for (int i = 0; i < length; i++) {
                    Element element = (Element) tomcatConnectorList.item(i);
                    // Only connectors that are neither of https scheme nor SSLEnabled true get the
                    // new port; a connector with either one is left alone.
                    if (!"https".equalsIgnoreCase(element.getAttribute("scheme"))
                            && !"true".equalsIgnoreCase(element.getAttribute("SSLEnabled"))) {
                        element.setAttribute(
                                "port",
                                "" + xmlPort);
                    }
                }
                boolean fileUpdatedSuccessfully = tomcatServerXmlParser.saveXml(tomcatServerXmlFilePath);
                ServerLogger.debugThread(Level.FINEST, "Upgrade> updateWebConsolePort>> Web Console port in server.xml "
                    + (fileUpdatedSuccessfully ? "successfully updated" : " failed to update") + ", port = " + xmlPort);
                // conf.properties is updated after server.xml. prop.size() in the log counts the
                // entries loaded before this change.
                fileUpdatedSuccessfully = ScmPropertiesUtil.updateElementInPropFile("scm.http.port", Integer.toString(xmlPort));
                ServerLogger.debugThread(Level.FINEST, "Upgrade> updateWebConsolePort>> Web Console port in conf.properties "
                    + (fileUpdatedSuccessfully ? "successfully updated" : " failed to update") + ", port = " + xmlPort
                    + ", Elements in prop file = " + prop.size());
            }
        } catch (ServerException e) {
            e.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> updateWebConsolePort>> Error while updating web console port. Exception message = " + e.getMessage());
            throw e;
        } finally {
            ServerLogger.debugThread(Level.WARNING, "Upgrade> updateWebConsolePort>> Changing Web Console port in server.xml, conf.properties done!");
        }
    }

    /**
     * Returns null when the file does not exist. Otherwise it reads the file in 2048-byte chunks
     * through a DigestInputStream, builds a hex string from the digest, and closes the stream in
     * finally.
     */
    private static String getFileChecksum(String aFileName) throws IOException {
        String checkSum = null;

        File aFile = new File(aFileName);

        if (!aFile.exists()) {
            return checkSum;
        }

        MessageDigest md = null;

        try {
            md = SymantecMessageDigest.getInstance();
        } catch (NoSuchAlgorithmException ex) {
            ServerLogger.debugThread(ex);
        }

        DigestInputStream dis =
            new DigestInputStream(new FileInputStream(aFile), md);

        byte[] data = new byte[2048];
        try {
            while ((dis.read(data)) != -1) {
                checkSum = Utility.toHexString(md.digest());
            }
        } finally {
            IOUtilities.closeInputStream(dis);
        }

        return checkSum;
    }

    private void setSemLocalSettingsId(GUID transactionId) {
        // A null id is rejected outright. The update runs on the transaction's connection, which
        // is left open for that transaction; only the statement is closed. SQL errors are printed
        // and ignored.
        if (transactionId == null)
            throw new IllegalArgumentException();

        final String sqlStr = "UPDATE LOCAL_METADATA SET ID = '5C407C0E0A32080101A5AF9FFD77D613' " +
                "WHERE ID <> '5C407C0E0A32080101A5AF9FFD77D613'";
        Connection con = null;
        Statement stmt = null;

        try {
            con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmt = con.createStatement();
            // Rewrites every LOCAL_METADATA row whose id differs from the fixed value. A positive
            // count means at least one row changed.
            int cnt = stmt.executeUpdate(sqlStr);
            if(cnt > 0) {
                ServerLogger.debugThread(Level.INFO, "ID column in LOCAL_METADATA has been corrected.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Creates server initial certificate.
     *
     * @param serverCertificate certificate object.
     * @return the CertUtil that made the keystore (its path and password), or null on failure.
     */
    private static CertUtil createCertificate(TransportServerCertificate serverCertificate) {
        try {
            CertUtil certUtil = new CertUtil(true);

            System.out.println("Generating server certificate ...");
            // A failed key pair creation is only printed; the method still exports the certificate
            // and returns the CertUtil. null comes back only when an exception is thrown.
            if (certUtil.createCertificateKeyPair()) {
                System.out.println("Server certificate/ keypair was created successfully ...");
            } else {
                System.out.println("Server certificate/ keypair creation FAILED...");
            }

            System.out.println("A new store/keypair password was generated.");

            // The exported public certificate becomes the content of the passed-in object. On an
            // exception the content is never set and null is returned.
            String certData = certUtil.exportPublicCertificate(null);

            serverCertificate.setContent(certData);
            return certUtil;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Finds dbo for SQL on Windows, then grant db_owner for sem user.
     *
     * @param dbaUser
     * @param dbaPassword
     * @param domainName
     * @param url
     * @param semUserName
     * @param semPassword
     * @throws Throwable
     */
    private void grantSemUserSqlDbOwnerPrivilege(String dbaUser, String dbaPassword, String domainName,
            String url, String semUserName, String semPassword) throws Throwable {
        ServerLogger.debugThread(java.util.logging.Level.INFO,
                "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> Granting '" + semUserName + "' 'db_owner' privilege...");
        // A login that already owns the database needs nothing. A URL containing ;domain= marks
        // Windows authentication: the login is mapped to its database user, which counts as owner
        // when it is dbo. Otherwise the DBA account grants db_owner to that user name. If the
        // grant also fails, the method posts a status message and throws.
        boolean isDBowner = UpgradeDBUtil.isUserDBOwner(url, semUserName, semPassword, domainName);
        if (isDBowner == false) {
            String dbUserName = semUserName;
            if (url.indexOf(";domain=") >= 0) {
                dbUserName = UpgradeDBUtil.retrieveUserForWinAuth(url, semUserName, semPassword);
                isDBowner = dbUserName.equalsIgnoreCase("dbo");
                ServerLogger.debugThread(java.util.logging.Level.INFO,
                        "Upgrade> grantSemUserSqlDbOwnerPrivilege>> SQL DB Windows authentication. '"
                                + semUserName + "' is " + (isDBowner ? "" : "not") + " a 'db_owner'.");
            }

            if (isDBowner == false) {
                isDBowner = UpgradeDBUtil.grantUserDBOwner(dbaUser, dbaPassword, domainName, url, dbUserName);
                ServerLogger.debugThread(java.util.logging.Level.INFO,
                        "Upgrade> grantSemUserSqlDbOwnerPrivilege>> 'db_owner' privilege "
                                + (isDBowner ? "is" : "could not be") + " granted.");
            }
        }

        if (isDBowner) {
            ServerLogger.debugThread(java.util.logging.Level.INFO,
                    "Upgrade> grantSemUserSqlDbOwnerPrivilege>> Granting '" + semUserName + "' db_owner privilege done!");
        } else {
            ServerLogger.debugThread(java.util.logging.Level.SEVERE,
                    "Upgrade> grantSemUserSqlDbOwnerPrivilege>> Granting '" + semUserName + "' db_owner privilege failed.");
            UpgradeTask.addNewLineStatMessage(UpgradeTask.GRANT_USER_PRIVILEGE);
            throw new Throwable("Cannot grant the sem user privilege.");
        }

    }

    /**
     * get TRANSACTION_LOG max size, if it is less than 2T, set it to 2T.
     *
     * @param databaseName
     * @param dbServerVendor
     * @return true if this method attempts set TRANSACTION_LOG max size to
     * unrestricted. Otherwise, false.
     * @throws Exception
     */
    private boolean setUnrestrictedMaxLogFileSize(String databaseName, String dbServerVendor) throws Exception {
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            // Forces autocommit so the size change below takes effect without an explicit commit
            // on this connection.
            if (!conn.getAutoCommit()) {
                conn.setAutoCommit(true);
            }

            maxLogFileSize = DbUtil.gettTransactionLogMaxSize(conn, databaseName, dbServerVendor);
            ServerLogger.debugThread(java.util.logging.Level.INFO,
                    "Upgrade> setUnrestrictedMaxLogFileSize>> Max Log File Size from DB: " + maxLogFileSize);
            // At or above 2097152 the limit is left as it is and false is returned. Below that,
            // the log is set to unrestricted and true is returned. maxLogFileSize keeps the value
            // read here in both cases.
            if (maxLogFileSize >= 2097152) {
                ServerLogger.debugThread(java.util.logging.Level.INFO,
                        "Upgrade> setUnrestrictedMaxLogFileSize>> Max Log File Size is 2TB, No need to change the Max Trasaction Log Size to Unrestircted size.");
                return false;
            } else {
                ServerLogger.debugThread(java.util.logging.Level.FINEST,
                        "Upgrade> setUnrestrictedMaxLogFileSize>> Setting UnrestrictedLogFileSize...");
                DbUtil.setTransactionLogSizeUnrestricted(conn, databaseName, dbServerVendor);
                ServerLogger.debugThread(java.util.logging.Level.FINEST,
                        "Upgrade> setUnrestrictedMaxLogFileSize>> Setting UnrestrictedLogFileSize done!");
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            DatabaseUtilities.closeConnection(conn);
        }
        return true;

    }

    /**
     * Changes transaction log size to default (build-in) size.
     *
     * @param databaseName database name.
     * @param dbServerVendor database vendor.
     */
    private void updateTransactionLogFileSize(String databaseName, String dbServerVendor) {
        if (!"MSSQLServer".equalsIgnoreCase(dbServerVendor)) {
            return;
        }

        Connection conn = null;

        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            // The default size arrives as a string, and a non-numeric value throws
            // NumberFormatException, which is logged. If the default is below the pre-upgrade
            // value, the log keeps its current setting; otherwise the default is applied. So a
            // default of 50 against a stored 100 leaves the log alone, while 100 against 50 sets
            // 100.
            int defaultLogSize = Integer.parseInt(DbUtil.getDefaultTransactionLogSize());

            if(defaultLogSize<maxLogFileSize){
                ServerLogger.debugThreadWarning("Upgrade> updateTransactionLogFileSize>> Original log size is " + maxLogFileSize);
            }
            else{
                DbUtil.setTransactionLogSize(conn, databaseName, dbServerVendor, defaultLogSize);
                ServerLogger.debugThreadWarning("Upgrade> updateTransactionLogFileSize>> final log size is " + defaultLogSize);
            }
        }
        catch (NumberFormatException ex) {
            ServerLogger.debugThread(ex);
        }
        catch (SQLException ex) {
            ServerLogger.debugThread(ex);
        }
        catch (ServerException ex) {
            ServerLogger.debugThread(ex);
        }
        finally {
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Writes the configuration summary when no summary file exists yet, or when one exists and any
     * upgrade port override was given. Otherwise the existing file is kept.
     */
    private void saveSEPMConfigurationInfoIntoTextFile(Connection dbConn, Properties serverProperties, GUID transactionId) {
        boolean createSummaryFile = false;

        ConfigurationSummaryInfo configurationSummary = new ConfigurationSummaryInfo(ConfigurationSummaryInfo.CONFIG_CHANGE_USECASE.UPGRADE);

        if (configurationSummary.isSummaryFileExitsing()) {
            System.out.println(
                    "Configuration summary file exists. We need to create only if any changes happened to upgrade configuration");
            if (isUpgradeConfigurationUpdated()) {
                createSummaryFile = true;
            }
        } else {
            System.out.println("Configuration summary file does not exist. Creating...");
            createSummaryFile = true;
        }

        if (createSummaryFile) {
            HashMap<String, String> configurationInfo = prepareConfigurationInfoSummary(dbConn, serverProperties, transactionId);

            boolean fileCreated = configurationSummary.save(configurationInfo);
            System.out.println(
                    "MainFrame> configureDB>> Saved configuration details into SEPMConfigurationSummaryInfo.txt file under <server>\\etc folder. New file created? "
                            + fileCreated);
        }
    }

    /**
     * Collects site, server, port, database and administrator details for the summary. Ports come
     * from conf.properties unless configData holds an override, marked by any value other than -1;
     * the client HTTP port falls back to scm.iis.http.port. A ServerException is printed and the
     * entries gathered so far are returned.
     */
    private HashMap<String, String> prepareConfigurationInfoSummary(Connection dbConn, Properties serverProperties, GUID transactionId) {
        HashMap<String, String> configInfoMap = new HashMap<String, String>();
        try {
            SemLocalSettings localSettings = manager.getSemLocalSettings(transactionId);
            System.out.println("Fetching local site name");
            SemSite localSite = manager.getSemSiteObject(new GUID(localSettings.getSiteId()), transactionId);
            SemServer localServer = null;

            String serverId = serverProperties.getProperty("scm.server.id");
            ServerArray serverArray = localSite.getServerArray();
            SemServer server = null;
            /*
             * find server object for the local server
             */
            for (int i = 0; i < serverArray.getSemServerCount(); i++) {
                server = serverArray.getSemServer(i);
                if (server.getId().equals(serverId)) {
                    localServer = server;
                    break;
                }
            }

            configInfoMap.put(ConfigurationSummaryInfo.SITE_NAME, localSite.getName());

            if (localServer != null) {
                configInfoMap.put(ConfigurationSummaryInfo.SERVER_NAME, localServer.getName());
            }

            configInfoMap.put(ConfigurationSummaryInfo.SERVER_PORT,
                    serverProperties.getProperty("scm.server.port"));
            configInfoMap.put(ConfigurationSummaryInfo.WEB_CONSOLE_PORT, serverProperties.getProperty("scm.http.port"));

            String clientCommunicationPort = serverProperties.getProperty("scm.webserver.http.port");
            if (clientCommunicationPort == null) {
                clientCommunicationPort = serverProperties.getProperty("scm.iis.http.port");
            }

            // Prefer the port set in the upgrade configuration, if any
            if (configData.getClientCommunicationsPort() != -1) {
                clientCommunicationPort = Integer.toString(configData.getClientCommunicationsPort());
            }
            configInfoMap.put(ConfigurationSummaryInfo.CLIENT_COMMUNICATION_PORT, clientCommunicationPort);

            String clientCommunicationPortHttps = serverProperties.getProperty("scm.webserver.https.port");
            if (configData.getClientCommunicationsPortHttps() != -1) {
                clientCommunicationPortHttps = Integer.toString(configData.getClientCommunicationsPortHttps());
            }
            configInfoMap.put(ConfigurationSummaryInfo.CLIENT_COMMUNICATION_PORT_HTTPS, clientCommunicationPortHttps);

            String rmmWebServicesPort = serverProperties.getProperty("scm.rmmwebservices.port");
            if (configData.getRmmWebServicesPort() != -1) {
                rmmWebServicesPort = Integer.toString(configData.getRmmWebServicesPort());
            }
            configInfoMap.put(ConfigurationSummaryInfo.RMM_WEBSERVICE_PORT, rmmWebServicesPort);

            String processLauncherPort = serverProperties.getProperty("sem.launchsrv.tcp.port");
            if (configData.getLaunchServicePort() != -1) {
                processLauncherPort = Integer.toString(configData.getLaunchServicePort());
            }
            configInfoMap.put(ConfigurationSummaryInfo.PROCESS_LAUNCHER_PORT, processLauncherPort);

            configInfoMap.put(ConfigurationSummaryInfo.SERVER_CONTROL_PORT,
                    serverProperties.getProperty("scm.shutdown.port", Integer.toString(8765)));

            String reportingPort = serverProperties.getProperty("scm.console.reporting.https.port");

            if (configData.getConsoleReportingHTTPSPort() != -1) {
                reportingPort = Integer.toString(configData.getConsoleReportingHTTPSPort());

            }
            configInfoMap.put(ConfigurationSummaryInfo.REPORTING_PORT, reportingPort);

            configInfoMap.put(ConfigurationSummaryInfo.DATABASE_TYPE, dbServerVendor);
            configInfoMap.put(ConfigurationSummaryInfo.DATABASE_NAME, databaseName);

            LoginUserVO loginUser = new LoginUserVO();

            configInfoMap.put(ConfigurationSummaryInfo.USER_NAME, AdminUtils.getUserName(loginUser));
            configInfoMap.put(ConfigurationSummaryInfo.EMAIL_ADDRESS,
                    AdminUtils.getSysAdminEmailAddress(dbConn, "SysAdministratorArray"));

        } catch (ServerException ex) {
            ex.printStackTrace();
        }

        return configInfoMap;

    }

    /*
     * Checks to see if upgrade configuration is updated. if there is change in
     * config,then we need to create the summary file again
     */
    private boolean isUpgradeConfigurationUpdated() {
        // True when any of the six port overrides differs from -1. The web services port counts
        // here even though the summary has no entry for it.
        boolean configurationUpdated = false;
        System.out.println("Checking to see if upgrade configuration has been updated...");

        if (configData.getClientCommunicationsPort() != -1) {
            System.out.println("Client communication port(http) updated");
            configurationUpdated = true;
        }

        if (configData.getClientCommunicationsPortHttps() != -1) {
            System.out.println("Client communication port(https) updated");
            configurationUpdated = true;
        }

        if (configData.getConsoleReportingHTTPSPort() != -1) {
            System.out.println("Reporting port updated");
            if (!configurationUpdated) {
                configurationUpdated = true;
            }
        }

        if (configData.getLaunchServicePort() != -1) {
            System.out.println("launch service port updated");
            if (!configurationUpdated) {
                configurationUpdated = true;
            }
        }

        if (configData.getRmmWebServicesPort() != -1) {
            System.out.println("RMM webservices port updated");
            if (!configurationUpdated) {
                configurationUpdated = true;
            }
        }

        if (configData.getWebServicesPort() != -1) {
            System.out.println("Webservices port updated");
            if (!configurationUpdated) {
                configurationUpdated = true;
            }
        }

        if (!configurationUpdated) {
            System.out.println("No changes to upgrade configuration");
        } else {
            System.out.println("Upgrade configuration has been changed");
        }

        return configurationUpdated;
    }

    /**
     * SAX handler that records, per site, an idle-client duration in the shared map and, for the
     * local site, whether automatic idle-client deletion is off. Parsing state (siteID and
     * duration) carries from the SemSite start tag to the end of SiteClientMaintenance.
     */
    private static class SiteXMLHandler extends DefaultHandler {

        HashMap<String, Integer> siteSettingMap = null;
        String siteID = null;
        /**
         * Duration starts as -1 for a suspended site, 1 for one that is not suspended, and 2592000
         * when SemSite has no Suspended attribute. The SiteClientMaintenance attributes then
         * adjust it.
         */
        Integer duration = null;
        SiteClientMaintenance siteClientMaintenance = null;

        public SiteXMLHandler(HashMap<String, Integer> settings, SiteClientMaintenance maintenance) {
            this.siteSettingMap = settings;
            this.siteClientMaintenance = maintenance;
        }

        /**
         * Stores the site's duration when its SiteClientMaintenance element closes, then clears
         * the state. A site without that element, or without an id, is never stored.
         */
        @Override
        public void endElement(String uri, String localName, String qname) throws SAXException {
            if (qname.equals("SiteClientMaintenance")) {
                if (siteID != null && duration != null) {
                    siteSettingMap.put(siteID, duration);
                    siteID = null;
                    duration = null;
                }
            }
        }

        /**
         * On SemSite, Suspended="1" sets duration to -1, any other value sets 1, and a missing
         * attribute gives 30 * 24 * 3600 = 2592000. On SiteClientMaintenance, AutoDeleteIdleClient
         * replaces a duration other than -1 with 1, or with -1 for "0", and MaxClientIdleTime
         * multiplies the duration and ends the attribute scan. For example, Suspended="0",
         * AutoDeleteIdleClient="1" and MaxClientIdleTime="30" give 30.
         */
        @Override
        public void startElement(String uri, String localName, String qname, Attributes attributes)
                throws SAXException {
            if (qname.equals("SemSite")) {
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
                    duration = 30 * 24 * 3600;
                }
            } else if (qname.equals("SiteClientMaintenance")) {
                int size = attributes.getLength();
                for (int i = 0; i < size; i++) {
                    String attrName = attributes.getQName(i);
                    if (siteID != null && siteID.equals(siteClientMaintenance.getLocalSiteID())) {
                        if (attrName.equalsIgnoreCase("AutoDeleteIdleClient")) {
                            if (attributes.getValue(i).equals("0")) {
                                siteClientMaintenance.setAutoDeleteIdleClient(false);
                            }
                        }
                    }
                    if (attrName.equalsIgnoreCase("AutoDeleteIdleClient") && duration != null
                            && duration != -1) {
                        if (attributes.getValue(i).equals("0")) {
                            duration = -1; // Disable
                        } else {
                            duration = 1; // Enable
                        }
                    } else if (attrName.equalsIgnoreCase("MaxClientIdleTime")) {
                        // Attribute order matters: the break means any AutoDeleteIdleClient that
                        // follows MaxClientIdleTime is ignored, both for the duration and for the
                        // local-site flag. A suspended site gives -1 times the idle time, for
                        // example -30.
                        duration *= Integer.parseInt(attributes.getValue(i));
                        break;
                    }
                }
            }
        }
    }

    /*
     * Cleans up ajaxswing images directory
     */
    private void cleanUpAjaxswingImagesDirectory(String serverHome) {
        // Deletes the cached console images under
        // webapps/ajaxswing/Light_docs/images/com/ralrora/scm/console when present. Any Throwable
        // is logged, so this cleanup does not fail the upgrade.
        try {
            if (serverHome != null) {
                String directoryPath = serverHome + File.separator + "webapps" + File.separator + "ajaxswing" + File.separator + "Light_docs" + File.separator + "images"
                        + File.separator + "com" + File.separator + "ralrora" + File.separator + "scm" + File.separator + "console";
                File imagesDirPath = new File(directoryPath);
                if (imagesDirPath.exists()) {
                    boolean result = Utility.deleteDir(imagesDirPath);
                    ServerLogger.debugThreadFine("Upgrade>>cleanUpAjaxswingImagesDirectory Trying to delete dir:  "
                            + imagesDirPath + " Result is: " + result);
                }
            }
        } catch (Throwable thr) {
            ServerLogger.debugThreadSevere("Upgrade>>cleanUpAjaxswingImagesDirectory Exception is: " + thr);
        }
    }

    /**
     * Acts only for pre-upgrade versions below 14.3.1.1000 on a database that is not embedded SQL
     * Express, and then requires DBA credentials, throwing without them. It enables the filestream
     * feature when DbUtil says it is needed, reconnects, and then either fails with
     * DATABASE_FILESTREAM_ERROR for SQL Express without filestream or configures the filestream
     * file group when filestream is on. Other versions are only logged as skipped.
     */
    private void configSqlServerFilestream(String dbVersionBeforeUpgrade) throws Exception {
        if (com.ralrora.scm.util.Utility.compareVersion(dbVersionBeforeUpgrade, "14.3.1.1000") == -1
                && com.ralrora.scm.server.db.util.DbUtil.isDatabaseEmbeddedSQLExpress() == false) {
            if (configData.getAdminUserID() != null && configData.getAdminPassword() != null) {
                Connection connDBA = null;

                try {
                    connDBA = DatabaseUtilities.getDefaultDatabaseConnection(configData.getAdminDomainName(),
                            configData.getAdminUserID(), configData.getAdminPassword());
                    if (DbUtil.needEnableFilestreamWithPopup(connDBA)) {
                        String serviceName = com.ralrora.scm.server.db.util.DbUtil.getSQLServerServiceName(connDBA,
                                true /* is service */);
                        String instanceName = com.ralrora.scm.server.db.util.DbUtil.getSQLServerServiceName(connDBA,
                                false /* is not service */);

                        // The DBA connection is closed before the feature is enabled and reopened
                        // afterwards, so the check below reads the state as it is after enabling.
                        DatabaseUtilities.closeConnection(connDBA);
                        DbUtil.enableSQLServerFilestreamFeature(serviceName, instanceName);
                    }

                    DatabaseUtilities.closeConnection(connDBA);
                    connDBA = DatabaseUtilities.getDefaultDatabaseConnection(configData.getAdminDomainName(),
                            configData.getAdminUserID(), configData.getAdminPassword());
                    boolean supportFileStream = DbUtil.isSQLServerFilestreamEnabled(connDBA);

                    // fail upgrade when SQL Express and filestream not enabled.
                    if (!supportFileStream && DbUtil.isSQLServerExpress(connDBA)) {
                        throw new ServerException(ErrorCode.DATABASE_FILESTREAM_ERROR, 271);
                    } else {
                        if (supportFileStream) {
                            com.ralrora.scm.server.db.util.DbUtil.configSQLServerFilestreamFileGroup(connDBA, databaseName);
                        }
                    }

                } finally {
                    DatabaseUtilities.closeConnection(connDBA);
                }
            } else {
                throw new Exception("Need a DBA acount to configure SQL Server filestream");
            }
        } else {
            ServerLogger.debugThreadWarning("Upgrade>>configSqlServerFilestream dbVersionBeforeUpgrade:  "
                    + dbVersionBeforeUpgrade + ", skipped!");
        }
    }

}
