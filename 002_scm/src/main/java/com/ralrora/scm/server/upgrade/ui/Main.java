/*
 * Runs the command-line or windowed database upgrade launcher. It prepares logging, reads the
 * connection settings from the data source, and sets file ACLs. It then reads the current config
 * format version, schema version, company size and telemetry opt-in either from the live database
 * or, when no connection is possible, from an installer backup properties file. Before the upgrade
 * window opens, a database newer than schema 14.3.1.1100, or an unsupported older one, ends the
 * process. The constructor does all of this in order, and then either shows MainFrame or, in
 * "-auto" mode, runs MainFrame.doAutoUpgrade and exits with its result. Static fields hold state
 * that MainFrame reads through the static getters, while the Main instance itself is handed to
 * MainFrame for the connection details and UpgradeConfiguration.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.upgrade.UpgradeConfiguration;
import com.ralrora.scm.server.upgrade.logging.UpgradePrintStream;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.acl.ACLException;
import com.ralrora.scm.server.util.acl.ACLUtil;
import com.ralrora.scm.server.util.acl.SEPMACLManager;
import com.ralrora.scm.server.util.acl.generated.InheritAction;
import com.ralrora.scm.server.util.acl.generated.PropagateAction;
import com.ralrora.scm.server.util.acl.generated.UserAccount;
import com.ralrora.scm.server.util.platform.WindowsPolicyUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.SchemaVersion;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.db.JDBCDriverHelper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclFileAttributeView;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.apache.commons.lang3.StringUtils;

/**
 * Mixes static state, which stays readable after construction through static getters, with
 * per-instance connection and credential fields that the MainFrame built from this instance reads.
 */
public class Main {

    /**
     * Values stored in adminAuthMode; it stays 0 until the constructor picks one of these from the
     * JDBC URL.
     */
    public static final int WINDOWS_AUTH = 1;
    public static final int SQL_AUTH = 2;

    /**
     * Stays null until launchMainFrame runs, so dialogs raised earlier in startup get a null
     * owner.
     */
    private static MainFrame frame;
    public static Properties prop;

    public static MainFrame getFrame() {
        return frame;
    }
    /**
     * Read once from the catalina.home system property; a null or empty value makes the
     * constructor exit with -1 before any database work.
     */
    public static final String serverHome = System.getProperty("catalina.home");
    private String dbVersion;
    private static String dbServerVendor;
    private static String dbPort;
    /**
     * Starts at 3, is replaced by the value ServerUtil loads from the server home in the
     * constructor, and may then be lowered by executePreLaunchSteps.
     */
    private static Integer companySize = 3; 
    
    public static Integer getCompanySize() {
        return companySize;
    }

    /**
     * Set true only when executePreLaunchSteps obtained a company size from the backup properties;
     * launchMainFrame checks SQL Server cache sizing only when it is true.
     */
    private static boolean hasGotCompanySize = false; 
    
    public static boolean isHasGotCompanySize() {
        return hasGotCompanySize;
    }
    
    /**
     * 0 means not yet decided; the constructor sets WINDOWS_AUTH when the URL names a domain,
     * otherwise SQL_AUTH.
     */
    private int adminAuthMode = 0;

    private String dbURL = null;
    private String dbUser = null;
    private String dbPassword = null;

    /**
     * Line prefixes that retrieveAdminInfo matches on stdin; the text after a prefix becomes the
     * value, and the END line stops reading.
     */
    private static final String STDIN_TOKEN_END = "END_INPUT_FROM_STDIN";
    private static final String STDIN_TOKEN_USERNAME = "username=";
    private static final String STDIN_TOKEN_PASSWORD = "password=";
    private static final String STDIN_TOKEN_DOMAINNAME = "domainname=";

    public static final String mainThreadName = "Upgrade";

    /**
     * Name of the recovery file composed by createRecoveryFile; it stays null when no server id is
     * configured or the database was not reachable.
     */
    private static String tempRecoveryFile = null;
    
    public static String getTempRecoveryFile() {
        return tempRecoveryFile;
    }
    
    /**
     * Backup written outside this class, used as the source of versions, company size and
     * telemetry opt-in when the database cannot be connected.
     */
    private static final String upgradeBackupProperties = 
        serverHome + File.separator + "etc" + File.separator + "upgrade_backup.properties";   
    private final String formatVersionKValue = "format.version";
    private final String kdbSchemaVersion = "dbschema.version";
    private final String companySizeKValue = "company.size";
    private static final String PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN = "IsTelemetryOptedIn";
    /**
     * Deleted by executePreLaunchSteps only after a new recovery file name has been obtained from
     * the live database.
     */
    private final String tempMsiRecoveryFile = serverHome + File.separator + ".." + File.separator +
        "Server Private Key Backup" + File.separator + "temp_recovery_from_msi.zip";
   
    /**
     * Schema version used by checkUpgradeFeasibility; the check is skipped entirely while this or
     * dbVersion is null.
     */
    private String schemaVersionFromDB = null;
    /**
     * Local settings read from the database, passed to the second supported-version test in
     * checkUpgradeFeasibility; null when read from backup properties.
     */
    private com.ralrora.scm.common.configobject.schema.SemLocalSettings semLocalSettingsDB = null;
    /**
     * Starts from the default opt-in of TelemetryDataConfigSettings when connected, or from the
     * backup file, and is copied into configData before the frame launches.
     */
    private static boolean isTelemetryOptedInFromDB = false;
    
    /**
     * Carries the admin credentials read from stdin and the telemetry opt-in to MainFrame through
     * getConfigData.
     */
    private UpgradeConfiguration configData = new UpgradeConfiguration();

    /**
     * Set by "-auto"; it switches dialogs to log lines and makes launchMainFrame run the upgrade
     * without a visible frame.
     */
    private static boolean isAutomated = false;
    private static String configFilePath = ".";
    
    /**
     * Runs the entire startup; every fatal condition ends in exitSystem, which calls System.exit,
     * so the steps after a failed check never run.
     */
    public Main(String[] args) {

        Thread.currentThread().setName(mainThreadName);
        
        // Checked first because the error dialog here must show even before logging is redirected.
        if (!Utility.isRegToolExist()) {
            MessageResources res = MessageResources.getInstance();
            JOptionPane.showMessageDialog(frame, res.getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.regNotExist"), 
                                          res.getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.titleExit"), JOptionPane.OK_OPTION);
            exitSystem(-1);
        }

        Utility.setSystemUpgrade();
        JDBCDriverHelper.setMSJDBCDriver();

        // Logging to the upgrade streams is on unless the system property disablelog equals "true"
        // in any case.
        boolean needs_to_log = "true".equalsIgnoreCase(System.getProperty("disablelog")) ? false : true;

        // Print stdout and stderr streams to new file
        if (needs_to_log)
        {
            // A failure here only prints a stack trace; the process continues with the original
            // console streams.
            try
            {
                // Override Log Level for debug mode
                if (ServerLogger.getLogLevel().intValue() > Level.INFO.intValue())
                    ServerLogger.setLogLevel("INFO");
    
                // Direct stdout and stderr streams to files
                PrintStream out = new UpgradePrintStream(Level.INFO);
                PrintStream err = new UpgradePrintStream(Level.SEVERE);
    
                // From here on every System.out and System.err line in this class goes through the
                // upgrade streams, stdout at INFO and stderr at SEVERE.
                System.setOut(out);
                System.setErr(err);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                System.out.println("Main> Main>> Error while trying to access upgrade.log. Exception message = " + ex.getMessage());
            }
        }

        if ((serverHome == null) || (serverHome.length() == 0))
        {
            System.out.println("Main> Main>> Missing Server Home Parameter. Exiting the process.");
            exitSystem(-1);
        }
        
        try {
            System.out.println("Main> Main>> Checking upgrade arguments... Command-line argument " +
                (args == null ? "is null." : (args.length == 0 ? "is empty." : "length is: " + args.length)));
            // Two argument shapes are recognised: one argument other than "-auto" means
            // credentials are waiting on stdin, and "-auto" followed by exactly one config file
            // path means automated mode.
            if (null != args && args.length != 0) {
                System.out.println("Main> Main>> Upgrade args length = " + args.length);
                if (args.length == 1 && !args[0].equalsIgnoreCase("-auto")) {
                    System.out.println("Main> Main>> Upgrade args = " + args[0]);
                
                    retrieveAdminInfo();
                    // A missing password also clears the user id, so areUserCredProvided reports
                    // false rather than holding a half-filled pair.
                    if (StringUtilities.isEmpty(configData.getAdminPassword())) {
                        configData.setAdminUserID(null);
                        System.out.println("Main> Main>> Unable to retrieve the admin password.");
                    }
                }
                if (args[0].equalsIgnoreCase("-auto")) { // the argument indicates the automated upgrade mode
                    // "-auto" alone or with extra arguments exits with -1 instead of guessing a
                    // config file.
                    if (args.length != 2) {
                        System.out.println("Main>> AutoMain> args length is wrong!!!!!");
                        exitSystem(-1);
                    }
                    
                    System.out.println("Main>> AutoMain> Automated upgradeDB started!!!!!");
                    setAutomated(true);
                    setConfigFilePath(args[1].toString());
    
                    MainFrame.setAutoMode(isAutomated);
                    MainFrame.setAutoConfigFile(configFilePath);
                }
            }
        }
        catch (Exception ex) {
            System.out.println("Main> Main>> WARNING - Unable to get the command-line arguments. Exception message = " + ex.getMessage());
        } 

        System.out.println("Main> Main>> Server Home = " + serverHome);
        
        // The loaded company size replaces the default 3 and is the upper bound later used by
        // executePreLaunchSteps.
        setCompanySize(ServerUtil.loadCompanySizeProperty(serverHome));
        ServerXml.verifyAndRetrieveServerROOTXml(serverHome);
        try {
            // If switching the JDBC driver in the ROOT xml throws, the verify call is repeated so
            // the startup continues with the existing xml.
            ServerXml.updateROOTXmlIfMSSQL(serverHome, true);
        } catch (Exception ex) {
            System.out.println("Exception replacing JDBC driver in root xml. fall back to old xml");
            System.err.println(ex);
            ServerXml.verifyAndRetrieveServerROOTXml(serverHome);
        }
        
        boolean dbConnected = false;

        Properties dbProp = new Properties();

        // A failed initialisation only logs; dbProp may then lack its keys, so the fields below
        // can be null and the connection test decides whether to exit.
        if (!DatabaseUtilities.initDataSource(Main.serverHome, dbProp, false))
        {
            System.out.println("Main> Main>> DataSource initialization failed. Cannot run the upgrade tool.");
        }
   
        setDbServerVendor(dbProp.getProperty("dbServerVendor"));

        dbURL = dbProp.getProperty("url");
        dbUser = dbProp.getProperty("userName");
        dbPassword = dbProp.getProperty("password");
        setDbPort(dbProp.getProperty("dbport"));
        
        Map<String, String> sqlDBInfoMap = null; 
        // The SQL info map is built only for the MSSQLServer vendor; for every other vendor it
        // stays null when passed to createRecoveryFile.
        if ("MSSQLServer".equals(dbServerVendor)) { 
            sqlDBInfoMap = assembleSQLDBInfoMap(dbProp);
        }

        if (isWindowsAuthentication(dbURL))
        {
            adminAuthMode = WINDOWS_AUTH;
        }
        else
        {
            adminAuthMode = SQL_AUTH;
        }
        String userDomainName = dbProp.getProperty("userDomainName");
        // Both ACL steps run before the connection test, so with Windows authentication the JDBC
        // auth DLL is already readable by the impersonation account.
        verifyAndSetJre11FolderPermissions();
        applyAclsPreUpgrade(dbURL, userDomainName, dbUser);
        // The embedded vendor is matched case-insensitively; an embedded database is allowed to
        // continue without a connection.
        boolean databaseIsEmbedded = !StringUtilities.isEmpty(dbServerVendor) && dbServerVendor.equalsIgnoreCase("Embedded");

        System.out.println("Main> Main>> Current DB schema version (14.3.1.1100), Testing DB connection... Current time = " + new Date().toString());

        // During the SQL Express migration the database cannot be connected yet.
        dbConnected = SQLExpressDbHelper.isInMigrationProcess() ? false : DatabaseUtilities.testDBConnection();
        
        // Exits when there is no connection unless the database is embedded or a SQL Express
        // migration is in progress, because those cases can fall back to the backup properties.
        if (!dbConnected && !databaseIsEmbedded && !SQLExpressDbHelper.isInMigrationProcess()) {
            MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.upgrade.upgrade");
            CommonUtilities.showErrorMessage(null, res.getString("MainFrame.noDbConnection.title"), res.getString("MainFrame.noDbConnection.message"));
            exitSystem(-1);
        }

        // A false result covers any exception thrown while reading versions, recovery data or
        // feasibility; the upgrade window is then never shown.
        if (executePreLaunchSteps(dbConnected, sqlDBInfoMap, databaseIsEmbedded)) {
            launchMainFrame(false);
        } else {
            exitSystem(-1);
        }
    }
    
    /**
     * Collects the four values used when composing recovery data for SQL Server; the
     * authentication mode is the Database constant matching the URL check.
     */
    public static Map<String, String> assembleSQLDBInfoMap(Properties dbProp) {
        if (dbProp == null) {
            return null;
        }
        
        Map<String, String> dbInfoMap = new HashMap<String, String>();
        dbInfoMap.put("sql.database.name", dbProp.getProperty("databaseName"));
        dbInfoMap.put("sql.user.name", dbProp.getProperty("userName"));
        dbInfoMap.put("sql.databaseserver.name", 
            getSQLServerName(dbProp.getProperty("instanceName"), 
                dbProp.getProperty("serverName")));
        // Uses the same ";domain=" test as the constructor, so the recorded mode agrees with
        // adminAuthMode.
        if (isWindowsAuthentication(dbProp.getProperty("url"))) {
            dbInfoMap.put("sql.authentication.mode", String.valueOf(Database.WINDOWS_AUTHENTICATION));
        } else {
            dbInfoMap.put("sql.authentication.mode", String.valueOf(Database.DATABASE_AUTHENTICATION));
        }
        return dbInfoMap;
    }
    
    public static boolean isAutomated() {
        return isAutomated;
    }
    
    /**
     * Produces the SQL Server name in "server\instance" form, for example "srv" and "inst" give
     * "srv\inst", while an empty instance gives just "srv".
     */
    private static String getSQLServerName(String instanceName, String serverName) {
        String ret = serverName;

        if (!StringUtilities.isEmpty(instanceName)) {
            ret = serverName + "\\" + instanceName;
        } 

        return ret;
    }

    private static boolean isWindowsAuthentication(String url) {
        if (StringUtilities.isEmpty(url)) {
            return false;
        }
        // Windows authentication is used only when the URL names a domain; compare in lower case.
        if (url.toLowerCase().contains(";domain=")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Decides the source of upgrade facts: the live database when connected, otherwise the
     * installer backup file if it exists, or nothing at all, in which case the version check is
     * skipped and true is returned.
     */
    private boolean executePreLaunchSteps(boolean dbConnected, Map<String, String> sqlDBInfoMap, boolean isEmbeddedDb) {
        
        System.out.println("Main> executePreLaunchSteps>> dbConnected: " + dbConnected + ", isEmbeddedDb: " + isEmbeddedDb);
        
        Integer dbcompanySize = null; 

        try {
            if (dbConnected) {
                ConfigManager manager = ConfigManager.getConfigManager();
                SemConfigRoot root = manager.getSemConfigRootObject();
                
                // Getting schema version from config schema.
                dbVersion = root.getFormatVersion();         
                System.out.println("Main> executePreLaunchSteps>> Config schema format is getting upgraded from (schema version from db): " + dbVersion);
                
                // Read from the agent data; in this branch the value is only written to the log
                // line below.
                dbcompanySize = ServerUtil.getAgentCompanySize(null);
                                
                // Must follow the read of dbVersion, because the fallback inside uses dbVersion
                // when the local settings carry no schema version.
                extractSchemaVersionFromDB();
                
                TelemetryDataConfigSettings defaultTelemetry = new TelemetryDataConfigSettings();
                // The default opt-in is kept unless the stored telemetry settings exist all the
                // way down and hold a non-null value.
                isTelemetryOptedInFromDB = defaultTelemetry.getDefOptInValue();
                
                if (root.getOptTelemetryMetadata() != null
                    && root.getOptTelemetryMetadata().getOptTelemetryDataConfigSettings() != null) {
                    TelemetryDataConfigSettings td = root.getOptTelemetryMetadata().getOptTelemetryDataConfigSettings();
    
                    if (td.getOptInValue() != null) {
                        isTelemetryOptedInFromDB = td.getOptInValue();
                    }
                }
                                
                // Composed while the old database is still intact, before any upgrade step runs.
                createRecoveryFile(manager, sqlDBInfoMap);
                
                if (tempRecoveryFile != null) {
                    Utility.delete(tempMsiRecoveryFile);
                }
            } else {
                // A missing backup file leaves dbVersion and schemaVersionFromDB null, so
                // checkUpgradeFeasibility does not run.
                if (new File(upgradeBackupProperties).exists()) {
                    Properties prop = loadProperties(upgradeBackupProperties);
                    dbVersion = prop.getProperty(formatVersionKValue);
                    
                    System.out.println("Main> executePreLaunchSteps>> Config schema format is getting upgraded from (schema version from upgrade backup properties created by installer): " + dbVersion);
                    
                    schemaVersionFromDB = prop.getProperty(kdbSchemaVersion);
                    try {
                        // A non-numeric stored company size throws NumberFormatException, leaving
                        // dbcompanySize null and hasGotCompanySize false.
                        if (prop.getProperty(companySizeKValue) != null)
                            dbcompanySize = Integer.valueOf(prop.getProperty(companySizeKValue));
                    } catch (NumberFormatException nfe) {
                        System.out.println("Main> executePreLaunchSteps>> No company size stored in db.");
                        hasGotCompanySize = false;
                    }
                    
                   String strIsTelemetryOptedInFromDB = prop.getProperty(PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN);
                   
                   System.out.println("Main> executePreLaunchSteps>>isTelemetryOptedInFromDB is " +
                      "(isTelemetryOptedInFromDB from upgrade backup properties created by installer): " + strIsTelemetryOptedInFromDB);
                   
                   // Boolean.valueOf yields true only for "true" in any case, so any other stored
                   // text turns the opt-in off.
                   if (strIsTelemetryOptedInFromDB != null) {
                       isTelemetryOptedInFromDB = Boolean.valueOf(strIsTelemetryOptedInFromDB);
                       System.out.println("Main> executePreLaunchSteps>> isTelemetryOptedInFromDB from upgrade backup properties:" +
                               isTelemetryOptedInFromDB);
                           }
                }
                
                // Takes the smaller of the two sizes, for example 5 from the server home and 2
                // from the backup gives 2, and marks the size as known.
                if (dbcompanySize != null) {
                    companySize = Math.min(companySize, dbcompanySize);
                    hasGotCompanySize = true;
                }
            }

            StringBuilder buffer = new StringBuilder("DbVersion: " + dbVersion);
            buffer.append(" schemaVersionFromDB: " + schemaVersionFromDB);
            buffer.append(" isSpm51Mr7: " + false);
            buffer.append(" hasOtherOSAgents: " + false);
            buffer.append(" dbcompanySize: " + dbcompanySize);
            buffer.append(" dbConnected: " + dbConnected);
            buffer.append(" isTelemetryOptedInFromDB: " + isTelemetryOptedInFromDB);
            System.out.println("Main> executePreLaunchSteps>> " + buffer.toString());
            
            // Copied here so both the connected and the backup path hand the same field to
            // MainFrame.
            configData.setTelemetryOptIn(isTelemetryOptedInFromDB);

            // Both versions are needed to run the check.
            if (schemaVersionFromDB != null && dbVersion != null) {
                checkUpgradeFeasibility(dbConnected);
            }
    
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    /**
     * The flag is only logged and passed on to MainFrame; the constructor always calls this with
     * false.
     */
    private void launchMainFrame(boolean isSpm51Mr7AndHasOtherOSAgents) {
        
        System.out.println("Main> launchMainFrame>> isSpm51Mr7AndHasOtherOSAgents: " + isSpm51Mr7AndHasOtherOSAgents + ", isAutomated: " + isAutomated + ", dbServerVendor: " + dbServerVendor);
        
        // The interactive path shows the window and returns; the automated path never returns,
        // because it ends in exitSystem with 0 or 1.
        if (!isAutomated) {
            frame = new MainFrame(this, isSpm51Mr7AndHasOtherOSAgents);
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            setPosition();

            // Closing the window exits with 0 only when the frame reports the cancel button as
            // enabled and the user confirms; otherwise the close request is ignored.
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent ex) {
                    // don't let the window close when upgrade is in progress
                    if (frame.getCancelButtonStatus()) {
                        if (JOptionPane.showConfirmDialog(frame, MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.txtExitMsg"), MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.titleExit"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                            exitSystem(0);
                        }
                    }
                }
            });

            // Turning always-on-top on and straight off again brings the new window to the front
            // without keeping it pinned there.
            frame.setAlwaysOnTop(true);
            frame.setVisible(true);
            frame.setAlwaysOnTop(false);
            
            /* Increase the SQL server cache default memory */
            if (hasGotCompanySize && "MSSQLServer".equals(dbServerVendor)) { 
                // Offers the SQL Server cache increase only when a company size was obtained and
                // the vendor is MSSQLServer.
                ServerUtil.increaseSQLDBCache(frame, null, companySize);
            }
            
        } else {
            System.out.println("Main>> AutoMain> Launching without UI");
            
            // In automated mode a too-small SQL Server memory setting is only logged, not changed.
            if (hasGotCompanySize && "MSSQLServer".equals(dbServerVendor)) {
                int preferred = ServerUtil.getPreferredMaxDBCacheSize(companySize);
                int sqlcache = ServerUtil.getSQLServerMaxMemory(null);
                if (sqlcache < preferred) {
                    System.out.println("Main>> AutoMain >launchMainFrame> sql memory is not enough. sqlcache=" + sqlcache + " preferred=" + preferred);
                }
            }
            
            // The frame object is still created in automated mode, because doAutoUpgrade on it
            // performs the upgrade.
            frame = new MainFrame(this, isSpm51Mr7AndHasOtherOSAgents);
            int ret = -1;
            try {
                ret = frame.doAutoUpgrade();
            } catch (Exception ex) {
                System.out.println("Main>> AutoMain> Exception: " + ex.getMessage());
                ex.printStackTrace();
            }

            // Any negative result, including the -1 left when doAutoUpgrade throws, exits with 1.
            if (ret < 0) {
                System.out.println("Main>> AutoMain > AutoUpgrade Failed.");
                exitSystem(1);
            }

            System.out.println("Main>> AutoMain > AutoUpgrade Succeeded.");
            exitSystem(0);
        }
        
        // Reached only in interactive mode, because the automated branch ends in exitSystem; a
        // ServerException here exits with 1.
        try {
            SQLExpressDbHelper.checkProcessSQLExpressMsiPendingReboot(false, isAutomated(), frame);
        } catch (ServerException exc) {
            System.out.println("Main>> AutoMain > AutoUpgrade failed, exc: " + exc.getMessage());
            exitSystem(1);
        }
    }

    /**
     * Reads the database schema version from the local settings stored in the database.
     * 
     * @throws Exception
     */
    private void extractSchemaVersionFromDB() throws Exception {

        Statement stmt = null;
        ResultSet rs = null;
        Connection conn = null;

        try {

            // Opens its own connection; the finally block closes the result set, statement and
            // connection in that order even when parsing throws.
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            SemLocalSettings localSettings = null;
            stmt = conn.createStatement();

            String sqlStr = "SELECT CONTENT FROM LOCAL_METADATA WHERE TYPE = 'SemLocalSettings'";
            rs = stmt.executeQuery(sqlStr);

            // Only the first row is read; when no row exists schemaVersionFromDB stays null apart
            // from the fallback below.
            if (rs.next()) {
                InputStream is = rs.getBinaryStream(1);
                localSettings = (SemLocalSettings) AbstractSchema.readXML(is);

                if (localSettings != null) {
                    schemaVersionFromDB = localSettings.getOptDatabaseSchemaVersion();
                    semLocalSettingsDB = localSettings;
                }
                is.close();
            }

            // For backward compatibility - get db schema version for old db might not have
            // such info.
            if (null == schemaVersionFromDB && dbVersion != null) {
                // For example a dbVersion of "11.0.5" with no stored schema version makes "11.0.5"
                // the schema version; other versions stay null and skip the feasibility check.
                if (dbVersion.startsWith("11.0")) {
                    schemaVersionFromDB = dbVersion;
                }
            }
        }
        finally {
            
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * compareVersion against 14.3.1.1100 splits three ways: newer ends the process, older must
     * pass two support tests, and an equal version needs no further check.
     */
    private void checkUpgradeFeasibility(boolean dbConnected) throws Exception {
        
        System.out.println("Main> checkUpgradeFeasibility>> Checking for upgrade feasibility, current schema version = " + 
            "14.3.1.1100" + ", schema version from db = " + schemaVersionFromDB);
        
        int compareVal = Utility.compareVersion(schemaVersionFromDB, "14.3.1.1100");
        // A database newer than this tool knows cannot be upgraded, so the process exits with -1
        // after the message.
        if (compareVal == 1) {
            // DB with schema version greater than what upgrade tool can identify.
            String errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.titleExit");
            
            if (isAutomated) {
                System.out.println("Main>> AutoMain>> checkUpgradeFeasibility>" + errorMessage);
            } else {
                // frame is still null at this point, so the dialog appears without an owner
                // window.
                JOptionPane.showMessageDialog(frame, 
                    MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.dbSchemaGRSpcSchema"), 
                    errorMessage, JOptionPane.OK_OPTION);
            }
            
            exitSystem(-1);
        } else if (compareVal == -1) {
            // An older version must be supported both by its schema version and by the stored
            // local settings together with the server version; failing either ends the process.
            if (!SchemaVersion.UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported(schemaVersionFromDB) ||
                !SchemaVersion.UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported
                    (semLocalSettingsDB, ConfigManager.getConfigManager().getServerVersion(false))) {
                
                String errMsg = ServerUtil.getVersionNotSupportedErrorMsg(schemaVersionFromDB, true);
                if (isAutomated) {
                    System.out.println("Main>> AutoMain>> checkUpgradeFeasibility>" + errMsg);
                } else {
                    MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.upgrade.upgrade");
                    ErrorDialog dialog = new ErrorDialog(frame, res.getString("MainFrame.titleExit"),
                        errMsg, res.getString("MainFrame.btnOK"));
                    dialog.setVisible(true);
                }
                exitSystem(-1);
            } else if (dbConnected) {
                
                // Checking for online servers co-managing this site.
                displayOnlineServerListIfAny();
            }
        }
    }
    
    /**
     * Lists other servers of the same site that are online, so the user sees them before the
     * upgrade; the local server is left out.
     */
    private void displayOnlineServerListIfAny() throws Exception {
        
        Connection conn = null;
        ResultSet rs = null;
        Statement stmt = null;
        String siteId = null;
        
        ArrayList<String> onlineServerList = new ArrayList<String>();
        
        try {
            // Reads the site id from the same LOCAL_METADATA row as extractSchemaVersionFromDB;
            // when there is no row the site id passed on is null.
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            SemLocalSettings localSettings = null;
            stmt = conn.createStatement();
            String sqlStr = "SELECT CONTENT FROM LOCAL_METADATA WHERE TYPE = 'SemLocalSettings'";
            rs = stmt.executeQuery(sqlStr);
            if (rs.next()) {
                InputStream is = rs.getBinaryStream(1);
                localSettings = (SemLocalSettings) AbstractSchema.readXML(is);
                if (localSettings != null) {
                    siteId = localSettings.getSiteId();
                }
                is.close();
            }
            
            ServerLogger.debugThreadInfo("Main> displayOnlineServerListIfAny>> Checking online servers. siteId = " + siteId);
            // Uses the same open connection, so the query runs before the finally block closes it.
            ArrayList<SemServer> onlineSemServerList = ServerUtil.getOnlineSemServers(siteId, conn);
            String localServerId = ScmPropertiesUtil.loadConfProp().getProperty("scm.server.id");
            ServerLogger.debugThreadInfo("Main> displayOnlineServerListIfAny>> Checking online servers. Exclude local server id = " + localServerId);
            Iterator<SemServer> iter = onlineSemServerList.iterator();
            while (iter.hasNext()) {
                SemServer server = iter.next();
                // A null local server id matches nothing in equalsIgnoreCase, so every online
                // server is then listed.
                if (!server.getId().equalsIgnoreCase(localServerId)) {
                    onlineServerList.add(server.getName());
                }
            }
            ServerLogger.debugThreadInfo("Main> displayOnlineServerListIfAny>> Online servers = " + onlineServerList.toString());
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
        // The dialog is shown only after the database resources are released and only when at
        // least one other server is online.
        if (onlineServerList.size() > 0) {
            OnlineServerListDlg dlg = new OnlineServerListDlg(onlineServerList);
            dlg.setVisible(true);
        }
    }

    /**
     * Needs a ConfigManager with a working database; both the transaction start and the recovery
     * composition can throw to the caller.
     */
    public static void createRecoveryFile(ConfigManager manager, Map<String, String> sqlDBInfoMap) throws Exception {
        GUID transactionId = manager.startTransaction();
        
        Properties serverProp = new Properties();

        // A failure to load the conf properties leaves an empty Properties object, which leads to
        // the missing-id warning below.
        try {
            serverProp = ScmPropertiesUtil.loadConfProp();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String serverId = serverProp.getProperty("scm.server.id");
        
        // Without a server id no recovery file is written and tempRecoveryFile stays null, which
        // also keeps the MSI recovery file from being deleted.
        if (serverId == null || serverId.length() == 0) {
           
            ServerLogger.log(Level.WARNING, "Main> createRecoveryFile>> scm.server.id was not set in conf.properties. Exiting.");
        } else {
            // The port and vendor come from the static fields that the constructor set before this
            // runs.
            RecoveryData.composeRecoveryDataFile(manager, serverId, dbPort, dbServerVendor, sqlDBInfoMap, transactionId);
            tempRecoveryFile = RecoveryData.getLatestRecoveryFileName();
            // The transaction opened above is rolled back once the recovery file has been written.
            manager.rollbackTransaction(transactionId);
        }
    }
    
    /**
     * Polls stdin up to ten times, one second apart; if input never becomes ready, about ten
     * seconds pass and no credentials are set.
     */
    private void retrieveAdminInfo() {

        BufferedReader stdinReader = null;
        try {
            stdinReader = new BufferedReader(
                new InputStreamReader(System.in, Charset.defaultCharset()));

            for (int i = 0; i < 10; i++) {
                try {
                    // Once input is ready, lines are read until the END token or end of stream,
                    // and the method returns after that first batch without polling again.
                    if (stdinReader.ready()) {
                        System.out.println("Main> retrieveAdminInfo>> Waited for " + (i + 1) + " seconds to get info from stdin.");
                        boolean endOfTheLoop = false;
                        while(!endOfTheLoop){
                            String inStr = stdinReader.readLine();

                            if (inStr == null) {
                                // stdin was closed before the end token arrived
                                endOfTheLoop = true;
                            } else {
                                if (inStr.startsWith(STDIN_TOKEN_END)) {
                                    System.out.println("Get string from stdin:" + inStr);
                                    endOfTheLoop=true;
                                } else if (inStr.startsWith(STDIN_TOKEN_USERNAME)) {
                                    System.out.println("Main> retrieveAdminInfo>> Get string from stdin = " + inStr);
                                    // For example "username=admin" stores "admin"; a repeated
                                    // prefix overwrites the earlier value, and lines with no known
                                    // prefix are ignored.
                                    configData.setAdminUserID(inStr.substring(STDIN_TOKEN_USERNAME.length()));
                                    System.out.println("Main> retrieveAdminInfo>> adminUserID = " + configData.getAdminUserID());
                                } else if (inStr.startsWith(STDIN_TOKEN_PASSWORD)) {
                                    // The password value is stored but not written to the log.
                                    configData.setAdminPassword(inStr.substring(STDIN_TOKEN_PASSWORD.length()));
                                    System.out.println("Main> retrieveAdminInfo>> Password is received.");
                                } else if (inStr.startsWith(STDIN_TOKEN_DOMAINNAME)) {
                                    System.out.println("Main> retrieveAdminInfo>> Get string from stdin = " + inStr);
                                    configData.setAdminDomainName(inStr.substring(STDIN_TOKEN_DOMAINNAME.length()));
                                    System.out.println("Main> retrieveAdminInfo>> adminDomainName = " + configData.getAdminDomainName());
                                }
                            }
                        }
                        return;
                    }
                } catch (IOException ioe) {
                    System.out.print(ioe.toString());
                    ioe.printStackTrace();
                }
                // An IOException in one attempt does not end polling; the loop still sleeps and
                // tries again.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException iex) {
                    System.out.println("Main> retrieveAdminInfo>> Exception: " + iex.getMessage());
                }
            }            
        } catch (RuntimeException exc) {
            System.out.println("Main> retrieveAdminInfo>> Unable to retrieve the admin account information. Exception: " + exc.getMessage());
        } catch (Exception exc) {
            System.out.println("Main> retrieveAdminInfo>> Unable to retrieve the admin account information. Exception: " + exc.getMessage());
        } 
    }
    
    /**
     * Gives the built-in Users group read and execute on the jre11 folder next to the server home
     * when the folder exists and its ACL does not already name that group.
     */
    private void verifyAndSetJre11FolderPermissions() {
        try {
            File jreFolder = new File(serverHome + File.separator + ".." + File.separator + "jre11" + File.separator);
            Path jrePath = Paths.get(jreFolder.getCanonicalPath());
            //set ACLs only if jre11 folder already exists. 
            if (Files.exists(jrePath)) {
                // Where the file system offers no ACL view, this call returns null and the
                // resulting exception is caught below and only logged.
                AclFileAttributeView jreFileAttributes = Files.getFileAttributeView(jrePath, AclFileAttributeView.class);
                List<AclEntry> jreAclEntries = jreFileAttributes.getAcl();
                // The check is a lowercase text search of the whole ACL listing, so any entry
                // naming BUILTIN\Users, whatever its rights, skips the change.
                String jreAcl = jreAclEntries.toString().toLowerCase();

                //if BUILT-IN Users account doesn't exist with read_ex permission, add those permission.
                if (!jreAcl.contains("BUILTIN\\Users".toLowerCase())) {
                    Map<String, String> jreAndPermissionList = new HashMap<String, String>();
                    jreAndPermissionList.put(UserAccount.USERS.getSid(), "read_ex");
                    System.out.println(
                            "verifyAndSetSepmInstallFolderPermissions>> Setting ACL for jre11Path: " + jrePath);
                    // Propagation to subfolders and files makes the new entry cover everything
                    // inside jre11.
                    ACLUtil.setACL(jrePath.toString(), "file", jreAndPermissionList, true, true,
                            InheritAction.DONT_CHANGE.getFlag(), false, PropagateAction.FOLDER_SUBFOLDERS_FILES.getFlag());
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            System.out.println(
                    "verifyAndSetJre11FolderPermissions>> " + "Unable to set the folder permissions for jre11."
                    + "To resolve this issue ensure Users account have read and execute folder permission on the <sepm installation directory>\\jre11.");
        }
        System.out.println("verifyAndSetJre11FolderPermissions: Fisnished!");
    }

    /**
     * Grants the impersonation account read and execute on the SQL Server JDBC authentication DLL,
     * but only for Windows authentication with both a domain and a user name present.
     */
    private void applyAclsPreUpgrade(String dbURL, String domainName, String userName) {
        try {
            if (isWindowsAuthentication(dbURL) && !(StringUtils.isEmpty(domainName)
                    || StringUtils.isEmpty(userName))) {
                SEPMACLManager.getInstance().setPlaceHolderReplacement("%PHP_IMPERSONATION_USER%", domainName+ File.separator + userName);
                File binFolder = new File(serverHome + File.separator + "bin" + File.separator);
                String sqlJdbcAuth = binFolder + File.separator + "mssql-jdbc_auth-8.4.1.x64.dll";
                System.out.println("applyAclsPreUpgrade: sqlJdbcAuth file name: " + sqlJdbcAuth);
                Map<String, String> permissionList = new HashMap<String, String>();
                permissionList.put(UserAccount.PHP_IMPERSONATION_USER.getSid(), "read_ex");
                ACLUtil.setACL(
                        sqlJdbcAuth, "file",
                        permissionList, true, true, InheritAction.DONT_CHANGE.getFlag(),
                        false, PropagateAction.NO_PROPAGATION.getFlag());
            }
        } catch (FileNotFoundException exc) {
            exc.printStackTrace();
        } catch (ACLException exc) {
            exc.printStackTrace();
        }
        System.out.println("applyAclsPreUpgrade: Finished!");
    }
    
    /**
     * Returns true only when the service start reports status 0 and a following connection test
     * succeeds; any exception counts as not started.
     */
    private boolean restartEmbeddedDbService() {
        
        boolean embeddedDBServiceIsStarted = true;
        
        try {
            System.out.println("restartEmbeddedDbService >> restarting Embedded DB service...");
            embeddedDBServiceIsStarted = SemServiceManager.startService("SQLANYs_sem5") == 0 ? true : false;
        } catch (Exception ex) {
            embeddedDBServiceIsStarted = false;
            System.out.println("Main> Main>> Couldn't start DB(Embedded) service. Exception message = " + ex.getMessage());
        }
        
        if (embeddedDBServiceIsStarted) {
            System.out.println("Main> Main>> DB(Embedded) re-start succeeded. Testing DB connection... Current time = " + new Date().toString());
            
            // The connection test decides the result even after a successful start, so a running
            // but unreachable database still returns false.
            boolean dbConnected = DatabaseUtilities.testDBConnection(); // Check if a connection can be estalished.
            
            if (dbConnected) {
                System.out.println("Main> Main>> DB(Embedded) test connection (after service re-start) succeeded. Continuing with upgrade process... Current time = " + new Date().toString());
            } else {
                System.out.println("Main> Main>> DB(Embedded) test connection (after service re-start) failed. Current time = " + new Date().toString());
                System.out.println("restartEmbeddedDbService >> Cannot connect to Embedded DB service after restarting the service. Set embeddedDBServiceIsStarted as false!");
                embeddedDBServiceIsStarted = false;
            }
        } else {
            System.out.println("Main> Main>> DB(Embedded) re-start failed. Current time = " + new Date().toString());
        }
        System.out.println("restartEmbeddedDbService >> restarting Embedded DB service was Done!");
        return embeddedDBServiceIsStarted;
    }
    
    /**
     * Throws FileNotFoundException for a missing file; the stream is closed in finally whether or
     * not loading succeeds.
     */
    private Properties loadProperties(String propFileName) throws Exception {

        Properties prop = new Properties();
        InputStream is = new FileInputStream(propFileName);
        try {
            prop.load(is);
        } finally {
            IOUtilities.closeInputStream(is);
        }

        return prop;
    }

    /**
     * Never returns, so callers rely on it to stop every remaining startup step.
     */
    private void exitSystem(int exitCode) {

        System.exit(exitCode);
    }
    
    private static void setAutomated(boolean automated) { 
        isAutomated = automated; 
    }
    
    private static void setCompanySize(int size) { 
        companySize = size; 
    }
    
    //set dburl's port.
    private static void setDbPort(String port) { 
        dbPort = port; 
    }
    
    private static void setConfigFilePath(String path) { 
        configFilePath = path; 
    }
    
    private static void setDbServerVendor(String vendor) {
        dbServerVendor = vendor;
    }
    
    /**
     * Sets the look and feel and the Windows policy parameters before construction, because the
     * constructor may show dialogs and runs the whole startup.
     */
    public static void main(String[] args) {
        
        CustomLookAndFeel.setDefaults();
        WindowsPolicyUtil.parseWindowsPolicyParams(
            "windows.seservicelogonright", "windows.seassignprimarytokenprivilege");
        new Main(args);
    }

    /**
     * Centres the frame on the screen; for example an 800x600 frame on 1920x1080 is placed at
     * (560, 240).
     */
    public void setPosition() {

        //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // getSize returns a new Dimension, so the clamping below changes only the computed
        // position, for example a frame 2000 wide on a 1920 screen is placed at x 0, and not the
        // window size.
        Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }

    public String getFromVersion() {

        return dbVersion;
    }
    
    public String getDBServerVendor() {
        
        return dbServerVendor;
    }

    /**
     * True only when both the user id and the password are non-empty; the constructor clears the
     * user id when no password arrived.
     */
    public boolean areUserCredProvided() {

        if (!StringUtilities.isEmpty(configData.getAdminUserID()) && !StringUtilities.isEmpty(configData.getAdminPassword())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 only if read before the constructor finished; afterwards it is WINDOWS_AUTH or
     * SQL_AUTH.
     */
    public int getAuthMode() {
        return adminAuthMode;
    }

    public String getDBURL() {
        return dbURL;
    }

    public String getDBUser() {
        return dbUser;
    }

    public String getDBPassword() {
        return dbPassword;
    }

    public UpgradeConfiguration getConfigData() {
        return configData;
    }
}
