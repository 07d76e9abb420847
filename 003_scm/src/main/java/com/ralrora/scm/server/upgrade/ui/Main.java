/*
 * Starts the database upgrade tool. The constructor sends console output to the upgrade log, reads
 * the arguments (admin credentials from standard input, or an automated mode with a config file
 * path) and loads the data source properties. It then tests the database connection, restarting
 * the embedded database service once when a test fails. executePreLaunchSteps gathers the prior
 * format version, schema version, compatibility flags, company size and telemetry opt-in, either
 * from the live database or from the backup properties file. It then exits the process when the
 * source schema cannot be upgraded. launchMainFrame then shows MainFrame, or runs its automated
 * upgrade and exits; static fields and getters share the gathered state with other classes.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.tools.ludbfix.SpmSchemaRemediator;
import com.ralrora.scm.server.upgrade.UpgradeConfiguration;
import com.ralrora.scm.server.upgrade.UpgradeDBUtil;
import com.ralrora.scm.server.upgrade.logging.UpgradePrintStream;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.SchemaVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

public class Main {
	/**
	 * Values of adminAuthMode: the constructor picks one from the data source URL, WINDOWS_AUTH
	 * when the URL carries a ";domain=" parameter and SQL_AUTH otherwise.
	 */
	public final static int WINDOWS_AUTH = 1;
	public final static int SQL_AUTH = 2;
	/**
	 * Stays null until launchMainFrame, so dialogs raised earlier (missing registry tool, failed
	 * feasibility check) have no parent window.
	 */
	private static MainFrame frame;
	public static Properties prop = null;
	public static MainFrame getFrame() {
		return frame;
	}

	/**
	 * Read once when the class loads; the static and instance paths below are built from it before
	 * the constructor exits on a null or empty value.
	 */
	public final static String serverHome = System.getProperty("catalina.home");
	/**
	 * The "from" version shown by getFromVersion. Several steps assign it, and the last one wins:
	 * an embedded version prefix such as "9.0.2.", the config root's format version, "5.1.1 MR7"
	 * from isSpm51Mr7, or the format.version key of the backup properties.
	 */
	private String dbVersion;
	private static String dbServerVendor;
	private static String dbPort;
	
	/**
	 * Starts at 3 and is replaced in the constructor by the locally stored company size;
	 * executePreLaunchSteps may lower it further to the database's value.
	 */
	private static Integer companySize = 3;
	public static Integer getCompanySize(){
		return companySize;
	}
	/**
	 * Set to true only when a company size from the backup properties has been merged into
	 * companySize; it gates the SQL cache sizing in launchMainFrame.
	 */
	private static boolean hasGotCompanySize = false;
	public static boolean isHasGotCompanySize(){
		return hasGotCompanySize;
	}
	/**
	 * Stays 0 only until the constructor assigns WINDOWS_AUTH or SQL_AUTH.
	 */
	private int adminAuthMode = 0;  // default is 0
	// contents retrieved from prop file with the necessary query string params.
	private String dbURL = null;
	private String dbUser = null;
	private String dbPassword = null;
	/**
	 * Standard input is read line by line; a line starting with the username, password or domain
	 * prefix supplies the rest of the line as the value, and a line starting with this token stops
	 * the reading.
	 */
	private static final String STDIN_TOKEN_END = "END_INPUT_FROM_STDIN";
	private static final String STDIN_TOKEN_USERNAME = "username=";
    private static final String STDIN_TOKEN_PASSWORD = "password=";
    private static final String STDIN_TOKEN_DOMAINNAME = "domainname=";

	public static final String mainThreadName = "Upgrade";

	/**
	 * Holds the newest recovery file name after createRecoveryFile succeeds; while it is null the
	 * installer's temporary recovery archive is not deleted.
	 */
	private static String tempRecoveryFile = null;
	public static String getTempRecoveryFile() {
		return tempRecoveryFile;
	}

	/**
	 * With serverHome "/opt/srv" this resolves to "/opt/srv/etc/upgrade_backup.properties"; it is
	 * read only when no database connection could be made.
	 */
	private static final String upgradeBackupProperties = serverHome + File.separator + "etc" + File.separator + "upgrade_backup.properties";
	/**
	 * Keys read from the backup properties file; the 51.MR7 and other-platform keys must hold the
	 * text "true" for their flags to be set.
	 */
	private final String kFormatVersion = "format.version";
	private final String kdbSchemaVersion = "dbschema.version";
	private final String kIs51MR7 = "51.MR7";
	private final String kHasOtherPlatFormAgents = "otherplatforms.agents";
	private final String kCompanySize = "company.size" ; //the previous company size of the database;
	private static final String PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN = "IsTelemetryOptedIn";
	/**
	 * Lives in a "Server Private Key Backup" directory beside serverHome's parent; it is deleted
	 * only after a new recovery file was written.
	 */
	private final String tempMsiRecoveryFile = serverHome + File.separator + ".." + File.separator+ "Server Private Key Backup" + File.separator+ "temp_recovery_from_msi.zip";
	/**
	 * Schema version of the existing database, taken from the stored local settings or from the
	 * backup properties; checkUpgradeFeasibility compares it with 12.1.6.2.
	 */
	private String schemaVersionFromDB = null;
	/**
	 * Only ever switched to true in this class, either by the config root's telemetry setting or
	 * by the backup properties.
	 */
	private static boolean isTelemetryOptedInFromDB = false;
	
	public static boolean getTelemetryOptedInValue() {
		return isTelemetryOptedInFromDB;
	}

	/**
	 * Holds the admin user, password and domain read from standard input; MainFrame reaches it
	 * through getConfigData and areUserCredProvided.
	 */
	private UpgradeConfiguration configData = new UpgradeConfiguration();
	/**
	 * Set by the "-auto" argument; when true, launchMainFrame runs the upgrade without showing the
	 * UI and the feasibility errors are logged instead of shown.
	 */
	private static boolean isAutomated = false;
	private static String configFilePath = ".";
	public Main(String[] args) {
		Thread.currentThread().setName(mainThreadName); // give thread a name.

		// Checked before the log is redirected, so this error dialog is the only report; the
		// process ends with status -1.
		if(!Utility.isRegToolExist()) {
			JOptionPane.showMessageDialog(frame, MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.regNotExist"), MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.titleExit") , JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}

		Utility.setSystemUpgrade();
		
		// Redirect the standard output and error streams to the log
		// Report any failure to access the log but continue the
		// upgrade process

		if (!Boolean.getBoolean("disablelog"))
		{
			try
			{
				// A level whose int value is higher than INFO's (for example WARNING, 900 against
				// 800) would drop the INFO stream's lines, so the level is lowered to INFO first.
				if (ServerLogger.getLogLevel().intValue() > Level.INFO.intValue())
					ServerLogger.setLogLevel("INFO");
				
				// Everything printed to System.out is logged at INFO and everything printed to
				// System.err at SEVERE from here on.
				PrintStream out =
							new UpgradePrintStream (Level.INFO);
				PrintStream err =
							new UpgradePrintStream (Level.SEVERE);
				
				System.setOut (out);
				System.setErr (err);
			}
			catch (Exception ex)
			{
				// On failure the original streams are kept and the upgrade continues.
				ex.printStackTrace();
				System.out.println("Main> Main>> " + "Error while trying to access upgrade.log. Exception message = " + ex.getMessage());
			}
		}

		// Checked after redirection so the message reaches the log; the process exits with -1.
		if(serverHome == null || serverHome.length() == 0){
			System.out.println("Main> Main>> " + "Missing Server Home Parameter. Exiting the process.");
			System.exit(-1);
		}

		try { //get the credential info from input stream.
			System.out.println("Main> Main>> " + "Checking upgrade arguments... Command-line argument " + (args == null ? "is null." : (args.length == 0 ? "is empty." : "length is: " + args.length)));
			if(args!=null && args.length>0){
				System.out.println("Main> Main>> " + "Upgrade args length = " + args.length);
				// A single argument other than "-auto" only triggers reading credentials from
				// standard input; its own value is just logged.
				if(args.length==1 && !args[0].equalsIgnoreCase("-auto")){
					System.out.println("Main> Main>> " + "Upgrade args = " + args[0]);
					retrieveAdminInfo();

					// Clearing the user ID when no password arrived makes areUserCredProvided
					// return false.
					if(StringUtilities.isEmpty(configData.getAdminPassword())){
						configData.setAdminUserID(null);
						System.out.println("Main> Main>> " + "Unable to retrieve the admin password.");
					}
				}
				// "-auto" needs exactly one more argument, the config file path; a lone "-auto"
				// skips the branch above and exits here with -1.
				if(args[0].equalsIgnoreCase("-auto")){
					if(args.length != 2){
						System.out.println("Main>> AutoMain> args length is wrong!!!!!");
						System.exit(-1);
					}
					System.out.println("Main>> AutoMain> Automated upgradeDB started!!!!!");
					isAutomated=true;
					configFilePath=args[1].toString();
					MainFrame.setAutoMode(isAutomated);
					MainFrame.setAutoConfigFile(configFilePath);
				}
			}
		} catch (Exception e) {
			System.out.println("Main> Main>> " + "WARNING - Unable to get the command-line arguments. Exception message = " + e.getMessage());
		}
		System.out.println("Main> Main>> " + "Server Home = " + serverHome);

		// Locally stored company size; it may be lowered later to the database's value.
		companySize = ServerUtil.loadCompanySizeProperty(serverHome);

		boolean dbConnected = false;

		Properties dbProp = new Properties();

		// A failure is only logged; dbProp may then lack the properties read below, which leaves
		// the vendor, URL and credentials null.
		if(!DatabaseUtilities.initDataSource(serverHome, dbProp, false)){
			System.out.println("Main> Main>> " + "DataSource initialization failed. Cannot run the upgrade tool.");
		}

		dbServerVendor = dbProp.getProperty("dbServerVendor");
		dbURL = dbProp.getProperty("url");
		dbUser = dbProp.getProperty("userName");
		dbPassword = dbProp.getProperty("password");
		dbPort = dbProp.getProperty("dbport");

		Map<String, String> sqlDBInfoMap = null;
		// The SQL info map is built only for the vendor string "MSSQLServer"; for other vendors
		// null is passed on to createRecoveryFile.
		if("MSSQLServer".equals(dbServerVendor)) {
			sqlDBInfoMap = assembleSQLDBInfoMap(dbProp);
		}

		if(isWindowsAuthentication(dbURL)){
			adminAuthMode = WINDOWS_AUTH;
		} else {
			adminAuthMode = SQL_AUTH;
		}

		// Only a result other than -1 selects the vendor-specific connection logic below; -1 falls
		// to the generic test with an embedded restart.
		if (Utility.compareVersion("12.1.6.2", "12.1.0.0") != -1)
		{
			boolean databaseIsEmbedded = !StringUtilities.isEmpty(dbServerVendor) && dbServerVendor.equalsIgnoreCase("Embedded");
			if (databaseIsEmbedded)
			{
				System.out.println("Main> Main>> " + "Database server is Embedded.");
				// When the embedded service is not running and the stored database version matches
				// one of three older prefixes, dbVersion takes that prefix and no connection is
				// tried. dbConnected then stays false, so the pre-launch steps read the backup
				// properties file.
				boolean bServiceRunning = SemServiceManager.isEmbeddedDBServiceRunning(false);
				if(!bServiceRunning && UpgradeDBUtil.getEmbeddedDBVersion(dbProp).contains("9.0.2.")){
					System.out.println("Main> Main>> " + "Database server is Embedded. Embedded DB version before upgrade is 9x.");
					dbVersion = "9.0.2.";
				}
				else if(!bServiceRunning && UpgradeDBUtil.getEmbeddedDBVersion(dbProp).contains("11.0.1.")){
					System.out.println("Main> Main>> " + "Database server is Embedded. Embedded DB version before upgrade is 11x.");
					dbVersion = "11.0.1.";
				}
				else if(!bServiceRunning && UpgradeDBUtil.getEmbeddedDBVersion(dbProp).contains("12.0.1.")){
					System.out.println("Main> Main>> " + "Database server is Embedded. Embedded DB version before upgrade is 12x.");
					dbVersion = "12.0.1.";
				}
				else{
					// For a newer or running embedded database the connection is tested. On
					// failure the service is started once (a return of 0 counts as started) and
					// the connection is tested again.
					System.out.println("Main> Main>> " + "Database server is Embedded. Embedded DB version (before upgrade) is 16.x or above. Testing DB connection... Current time = " + new Date().toString());
					dbConnected = DatabaseUtilities.testDBConnection();
					if(dbConnected){
						System.out.println("Main> Main>> " + "DB(Embedded) test connection succeeded. Continuing with upgrade process... Current time = " + new Date().toString());
					}
					else{
						boolean embeddedDBServiceIsStarted = true;
						System.out.println("Main> Main>> " + "DB(Embedded) test connection failed. Embedded service may not have started, trying to re-start Embedded DB service... Current time = " + new Date().toString());
						try{
							embeddedDBServiceIsStarted =  SemServiceManager.startService("SQLANYs_sem5") == 0;
						}
						catch(Exception e){
							embeddedDBServiceIsStarted = false;
							System.out.println("Main> Main>> " + "Couldn't start DB(Embedded) service. Exception message = " + e.getMessage());
						}
						if(embeddedDBServiceIsStarted){
							System.out.println("Main> Main>> " + "DB(Embedded) re-start succeeded. Testing DB connection... Current time = " + new Date().toString());
							dbConnected = DatabaseUtilities.testDBConnection();
							if(dbConnected){
								System.out.println("Main> Main>> " + "DB(Embedded) test connection (after service re-start) succeeded. Continuing with upgrade process... Current time = " + new Date().toString());
							}
							else{
								System.out.println("Main> Main>> " + "DB(Embedded) test connection (after service re-start) failed. Current time = " + new Date().toString());
							}
						}
						else{
							System.out.println("Main> Main>> " + "DB(Embedded) re-start failed. Current time = " + new Date().toString());
						}
					}
				}
			}
			else
			{
				// A non-embedded database gets a single connection test with no service restart.
				System.out.println("Main> Main>> " + "Database server is MSSQL. Testing DB connection... Current time = " + new Date().toString());
				dbConnected = DatabaseUtilities.testDBConnection();
				if(dbConnected){
					System.out.println("Main> Main>> " + "DB(MSSQL) test connection succeeded. Continuing with upgrade process...Current time = " + new Date().toString());
				}
				else{
					System.out.println("Main> Main>> " + "DB(MSSQL) test connection failed. Current time = " + new Date().toString());
				}
			}
		}
		else
		{ // current schema is older than 12.1.0.0
			System.out.println("Main> Main>> " + "Current DB schema version (12.1.6.2) is less than Amber schema version (12.1.0.0), Testing DB connection... Current time = " + new Date().toString());
			dbConnected = DatabaseUtilities.testDBConnection();

			if(dbConnected){
				System.out.println("Main> Main>> " + "[CURRENT_SCHEMA < AMBER_SCHEMA] DB(" + dbServerVendor + ") test connection succeeded. Continuing with upgrade process... Current time = " + new Date().toString());
			}
			else{
				System.out.println("Main> Main>> " + "[CURRENT_SCHEMA < AMBER_SCHEMA] DB(" + dbServerVendor + ") test connection failed. Current time = " + new Date().toString());
				if((dbServerVendor != null) && dbServerVendor.equalsIgnoreCase("Embedded") ){
					boolean embeddedDBServiceIsStarted = true;
					System.out.println("Main> Main>> " + "[CURRENT_SCHEMA < AMBER_SCHEMA] DB(Embedded) test connection failed. Embedded service may not have started, trying to re-start Embedded DB service... Current time = " + new Date().toString());
					try{
						// dbVersion is set before the start attempt, so it holds "9.0.2." whether
						// or not the restart works.
						dbVersion = "9.0.2."; // always treated as 9.0.2. here
						embeddedDBServiceIsStarted =  SemServiceManager.startService("SQLANYs_sem5") == 0;
					}
					catch(Exception e){
						System.out.println("Main> Main>> " + "[CURRENT_SCHEMA < AMBER_SCHEMA] Current schema is less than Amber schema. Couldn't start the Embedded DB service. Exception message = " + e.getMessage());
					}
					if(embeddedDBServiceIsStarted){
						System.out.println("Main> Main>> " + "[CURRENT_SCHEMA < AMBER_SCHEMA] DB(Embedded) re-start succeeded. Testing DB connection... Current time = " + new Date().toString());
						dbConnected = DatabaseUtilities.testDBConnection();
						if(dbConnected){
							System.out.println("Main> Main>> " + "[CURRENT_SCHEMA < AMBER_SCHEMA] DB(Embedded) test connection (after service re-start) succeeded. Continuing with upgrade process... Current time = " + new Date().toString());
						}
						else{
							System.out.println("Main> Main>> " + "[CURRENT_SCHEMA < AMBER_SCHEMA] DB(Embedded) test connection (after service re-start) failed. Current time = " + new Date().toString());
						}
					}
					else{
						System.out.println("Main> Main>> " + "[CURRENT_SCHEMA < AMBER_SCHEMA] DB(Embedded) re-start failed. Current time = " + new Date().toString());
					}
				}
			}
		}

		boolean isSpm51Mr7AndHasOtherOSAgents = false;

		// Must run after the connection attempt: its path depends on dbConnected, and it may exit
		// the process before any UI appears.
		isSpm51Mr7AndHasOtherOSAgents = executePreLaunchSteps(dbConnected, sqlDBInfoMap); 

		launchMainFrame(isSpm51Mr7AndHasOtherOSAgents);
	}

	/**
	 * Builds the SQL details for the recovery file from the data source properties. With
	 * instanceName "INST1" and serverName "host1" the server entry is "host1\INST1". The
	 * authentication mode follows the URL's ";domain=" marker. A null dbProp gives null.
	 */
	public static Map<String, String> assembleSQLDBInfoMap(Properties dbProp) {
		if(dbProp == null) {
			return null;
		}
		Map<String, String> dbInfoMap = new HashMap<String, String>();
		dbInfoMap.put("sql.database.name", dbProp.getProperty("databaseName"));
		dbInfoMap.put("sql.user.name", dbProp.getProperty("userName"));
		dbInfoMap.put("sql.databaseserver.name", getSQLServerName(dbProp.getProperty("instanceName"), dbProp.getProperty("serverName")));
		if(isWindowsAuthentication(dbProp.getProperty("url"))) {
			dbInfoMap.put("sql.authentication.mode", String.valueOf(Database.WINDOWS_AUTHENTICATION));
		} else {
			dbInfoMap.put("sql.authentication.mode", String.valueOf(Database.DATABASE_AUTHENTICATION)); // internal auth, default
		}
		return dbInfoMap;
	}

	public static boolean isAutomated(){
		return isAutomated;
	}

	/**
	 * Appends the instance with a backslash only when one is given; "host1" with an empty instance
	 * stays "host1".
	 */
	private static String getSQLServerName(String instanceName, String serverName){
		String ret = serverName;
		if (!StringUtilities.isEmpty(instanceName)){
			ret = serverName + "\\" + instanceName;
		}
		return ret;
	}

	/**
	 * Case-insensitive substring test, so a URL containing ";DOMAIN=CORP" counts as Windows
	 * authentication; an empty or null URL returns false.
	 */
	private static boolean isWindowsAuthentication(String url) {
		if(StringUtilities.isEmpty(url)) {
			return false;
		}
		if(url.toLowerCase().contains(";domain=")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when both the 5.1 MR7 marker and unsupported agent values were found. Any
	 * exception along the way is printed and ends the process with -1.
	 */
	private boolean executePreLaunchSteps(boolean dbConnected, Map<String, String> sqlDBInfoMap) {
		boolean isSpm51Mr7=false;
		boolean hasOtherOSAgents=false;
		Integer dbcompanySize=null;
		try {
			if (dbConnected) {
				ConfigManager manager = ConfigManager.getConfigManager();
				SemConfigRoot root = manager.getSemConfigRootObject();
				// Read from the live configuration; isSpm51Mr7 below may overwrite it.
				dbVersion = root.getFormatVersion();
				System.out.println("Main> executePreLaunchSteps>> " + "Config schema format is getting upgraded from (schema version from db): " + dbVersion);
				// The MR7 and agent queries are skipped for format versions starting with "11.0".
				if(dbVersion == null || !dbVersion.startsWith("11.0")){
					isSpm51Mr7 = isSpm51Mr7();
					hasOtherOSAgents = checkOtherPlatformAgents();
				}
				// In this branch the database company size is only logged; companySize and
				// hasGotCompanySize are not changed.
				dbcompanySize = ServerUtil.getAgentCompanySize(null);

				//set the schemaVersionFromDB
				extractSchemaVersionFromDB();
				// Each level of the telemetry settings may be absent; only an explicit true opt-in
				// sets the flag.
				if(root.getOptTelemetryMetadata() != null) {
					if(root.getOptTelemetryMetadata().getOptTelemetryDataConfigSettings() != null) {
						TelemetryDataConfigSettings td = root.getOptTelemetryMetadata().getOptTelemetryDataConfigSettings();
						if(td.getOptInValue() != null) {
							boolean optinFromUI = td.getOptInValue().booleanValue();
							if(optinFromUI){
								isTelemetryOptedInFromDB = true;
							}
						}
					}
				}

				// Runs after the schema reads; the installer's temporary archive is removed only
				// if a recovery file name was recorded.
				createRecoveryFile(manager, sqlDBInfoMap);
				if (tempRecoveryFile != null) Utility.delete(tempMsiRecoveryFile);
			} else {
				//load upgrade_backup.properties
				if (new File(upgradeBackupProperties).exists()) {
					Properties prop = loadProperties(upgradeBackupProperties);
					dbVersion = prop.getProperty(kFormatVersion);
					System.out.println("Main> executePreLaunchSteps>> " + "Config schema format is getting upgraded from (schema version from upgrade backup properties created by installer): " + dbVersion);
					schemaVersionFromDB = prop.getProperty(kdbSchemaVersion);
					String strIsSpm51Mr7 = prop.getProperty(kIs51MR7);
					// Both keys must be present: a missing one throws NullPointerException, which
					// the outer catch turns into an exit before the UI is launched.
					isSpm51Mr7 = strIsSpm51Mr7.equals(Boolean.TRUE.toString());
					String strHasOtherOSAgents = prop.getProperty(kHasOtherPlatFormAgents);
					hasOtherOSAgents = strHasOtherOSAgents.equals(Boolean.TRUE.toString());
					// A non-numeric value is only logged and leaves dbcompanySize null.
					try {
						if(prop.getProperty(kCompanySize) != null)
						 dbcompanySize = new Integer(prop.getProperty(kCompanySize));
					}
					catch(NumberFormatException nfe) {
							System.out.println("Main> executePreLaunchSteps>> " + "No company size stored in db.");
							hasGotCompanySize=false;
					}
					
					String strIsTelemetryOptedInFromDB=prop.getProperty(PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN);
					
					System.out.println("Main> executePreLaunchSteps>>isTelemetryOptedInFromDB is (isTelemetryOptedInFromDB from upgrade backup properties created by installer): " + strIsTelemetryOptedInFromDB);
					if(strIsTelemetryOptedInFromDB!=null){
						// Boolean.valueOf gives true only for "true" in any case; any other text
						// leaves the flag false.
						isTelemetryOptedInFromDB=Boolean.valueOf(strIsTelemetryOptedInFromDB).booleanValue();
						System.out.println("Main> executePreLaunchSteps>> isTelemetryOptedInFromDB from upgrade backup properties:" + isTelemetryOptedInFromDB);
					}
				}
				// The smaller size wins: local 3 and stored 2 give 2, and the flag then enables
				// the SQL cache step in launchMainFrame.
				if(dbcompanySize != null) {
						companySize = Math.min(companySize.intValue(), dbcompanySize.intValue());
						hasGotCompanySize = true;
				}
			}
			StringBuilder buffer = new StringBuilder("DbVersion: " + dbVersion);
			buffer.append(" schemaVersionFromDB: " + schemaVersionFromDB);
			buffer.append(" isSpm51Mr7: " + isSpm51Mr7);
			buffer.append(" hasOtherOSAgents: " + hasOtherOSAgents);
			buffer.append(" dbcompanySize: " + dbcompanySize);
			buffer.append(" dbConnected: " + dbConnected);
			buffer.append(" isTelemetryOptedInFromDB: " + isTelemetryOptedInFromDB);
			System.out.println("Main> executePreLaunchSteps>> " + buffer.toString());
			// The feasibility check needs both versions; if either is unknown the UI launches
			// without it.
			if (schemaVersionFromDB != null && dbVersion != null){
				checkUpgradeFeasibility(dbConnected);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Main> executePreLaunchSteps>> " + "Pre-launch steps failed. Exiting the process. Exception message = " + e.getMessage());
			System.exit(-1);
		}
		
		return (isSpm51Mr7 && hasOtherOSAgents);
	}

	/**
	 * Either shows the wizard frame or, in automated mode, runs the upgrade headless and ends the
	 * process. Status 0 means success; status 1 means doAutoUpgrade returned a negative value or
	 * threw.
	 */
	private void launchMainFrame(boolean isSpm51Mr7AndHasOtherOSAgents){
		if (!isAutomated){
			System.out.println("Main> launchMainFrame>> " + "Launching the UI.");
			frame = new MainFrame(this, isSpm51Mr7AndHasOtherOSAgents);
			// Closing is handled by the listener: the process exits only if the cancel button is
			// enabled and the user answers yes.
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			setPosition();

			frame.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					if (frame.getCancelButtonStatus() && JOptionPane.showConfirmDialog(frame,
							MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.txtExitMsg"), MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.titleExit"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
						System.exit(0);
				}
			});

			// Setting always-on-top before showing and clearing it afterwards brings the window to
			// the front without keeping it above other windows.
			frame.setAlwaysOnTop(true);
			frame.setVisible(true);
			frame.setAlwaysOnTop(false);
			// Cache sizing runs only after a company size was merged from the backup properties
			// and the vendor is "MSSQLServer".
			if (hasGotCompanySize && "MSSQLServer".equals(dbServerVendor)){
				ServerUtil.increaseSQLDBCache(frame, null, companySize);
			}
		}else{
			System.out.println("Main>> AutoMain> Launching without UI");
			if (hasGotCompanySize && "MSSQLServer".equals(dbServerVendor)){
				// In automated mode a low SQL memory limit is only logged; with preferred 4096 and
				// sqlcache 2048 the message is printed and the upgrade continues.
				int preferred = ServerUtil.getPreferredMaxDBCacheSize(companySize);
				int sqlcache = ServerUtil.getSQLServerMaxMemory(null);
				if (sqlcache < preferred){
					System.out.println("Main>> AutoMain >launchMainFrame> sql memory is not enough. sqlcache="+sqlcache +" preferred="+preferred);
				}
			}
			frame = new MainFrame(this, isSpm51Mr7AndHasOtherOSAgents);
			// Stays -1 if doAutoUpgrade throws, so an exception is reported as a failed upgrade.
			int ret = -1;
			try{
				ret = frame.doAutoUpgrade();
			}catch(Exception e){
				System.out.println("Main>> AutoMain> Exception: " + e.getMessage());
				e.printStackTrace();
			}
			if(ret<0){
				System.out.println("Main>> AutoMain > AutoUpgrade Failed.");
				System.exit(1);
			}
			System.out.println("Main>> AutoMain > AutoUpgrade Successed.");
			System.exit(0);
		}
	}

	/**
	 * True when any row of type 'AvsLibrary' exists; in that case dbVersion is overwritten with
	 * "5.1.1 MR7". The result set, statement and connection are closed in the finally block even
	 * when the query throws.
	 */
	private boolean isSpm51Mr7() throws MetadataException, SQLException
	{
		String query = "SELECT ID FROM BASIC_METADATA WHERE TYPE='AvsLibrary'";
	    Connection con = null;
	    Statement stmt = null;
	    ResultSet rs = null;
	    try
	    {
		    con = MetadataManager.getMetadataManager().getConnection(null);
	        stmt = con.createStatement( );
	        rs = stmt.executeQuery( query );
	        if (rs == null)
	        	return false;
	        if(rs.next()){
	    		dbVersion = "5.1.1 MR7";
	        	return true;
	        	}
	        else
	        	return false;
	    }
	    finally
	    {
	        DatabaseUtilities.closeResultSet( rs );
	        DatabaseUtilities.closeStatement( stmt );
	        DatabaseUtilities.closeConnection( con );
	    }
	}
	
	/**
	 * Groups non-deleted agents by a non-empty RESERVED_CHAR1 value. It returns true if
	 * SpmSchemaRemediator flags any group's value as unsupported, and prints each flagged value
	 * with its agent count.
	 */
	private boolean checkOtherPlatformAgents() throws MetadataException, SQLException
	{
		String query = "SELECT RESERVED_CHAR1,COUNT(RESERVED_CHAR1) FROM SEM_AGENT WHERE DELETED=0 AND RESERVED_CHAR1 IS NOT NULL AND RESERVED_CHAR1 <> '' GROUP BY RESERVED_CHAR1";
	    Connection con = null;
	    Statement s = null;
	    ResultSet rs = null;
	    boolean has = false;
	    try
	    {
			con = MetadataManager.getMetadataManager().getConnection(null);
			s = con.createStatement();
			rs = s.executeQuery(query);
	    	while(rs.next()){
	    		String os = rs.getString(1);
	    		if(SpmSchemaRemediator.isUnsupported_RESERVED_CHAR1(os)){
	    			has = true;
	    			int cnt = rs.getInt(2);
	    			System.out.println(os + " clients ("+cnt +")");
	    		}
	    	}

	    }finally
	    {
	        DatabaseUtilities.closeResultSet( rs );
	        DatabaseUtilities.closeStatement( s );
	        DatabaseUtilities.closeConnection( con );
	    }
		return has;
	}

	/**
	 * Parses the CONTENT of the first SemLocalSettings row as XML and takes its database schema
	 * version. Any exception propagates to executePreLaunchSteps, which exits.
	 */
	private void extractSchemaVersionFromDB() throws Exception{
		Statement stmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			SemLocalSettings localSettings = null;

			stmt = conn.createStatement();
			String sqlStr = "SELECT CONTENT FROM LOCAL_METADATA WHERE TYPE = 'SemLocalSettings'";
			rs = stmt.executeQuery(sqlStr);
			if (rs.next()){
				InputStream is = rs.getBinaryStream(1);
				localSettings = (SemLocalSettings)AbstractSchema.readXML(is);
				if(localSettings != null){
					this.schemaVersionFromDB = localSettings.getOptDatabaseSchemaVersion();
				}
				is.close();
			}

			//if reading local settings from db doesn't succeed and the prior database version is 11.0x, use it as the schema version from db.
			if(schemaVersionFromDB == null && dbVersion != null && dbVersion.startsWith("11.0"))
				schemaVersionFromDB = dbVersion;
		} finally
		{
		    DatabaseUtilities.closeResultSet( rs );
		    DatabaseUtilities.closeStatement( stmt );
		    DatabaseUtilities.closeConnection( conn );
		}
		
	}

	/**
	 * A result of 1 ends the process with -1. A result of -1 ends it unless the version is in the
	 * supported set, and a result of 0 passes with no further check. The online server check runs
	 * only when the database connection is up.
	 */
	private void checkUpgradeFeasibility(boolean dbConnected) throws Exception{
		System.out.println("Main> checkUpgradeFeasibility>> " + "Checking for upgrade feasibility, current schema version = 12.1.6.2, schema version from db = " + this.schemaVersionFromDB);
		int compareVal = Utility.compareVersion(this.schemaVersionFromDB, "12.1.6.2");
		if(compareVal==1){ //can not upgrade.
			// In automated mode only this title text is logged, not the detailed message shown in
			// the dialog.
			String errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.titleExit"); 
			if(isAutomated==true){
				System.out.println("Main>> AutoMain>> checkUpgradeFeasibility>" + errorMessage);
			}
			else{
				JOptionPane.showMessageDialog(frame, MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.dbSchemaGRSpcSchema"), errorMessage, JOptionPane.ERROR_MESSAGE);
			}
			System.exit(-1);
		} else if(compareVal==-1){ //has to check if the from version is supported.
			if(!SchemaVersion.UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported(this.schemaVersionFromDB)){ //in which case upgrade will not happen.
				String errMsg = ServerUtil.getVersionNotSupportedErrorMsg(this.schemaVersionFromDB, true);
				if(isAutomated==true){
					System.out.println("Main>> AutoMain>> checkUpgradeFeasibility>" + errMsg);
				}
				else{
					MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.upgrade.upgrade");
					ErrorDialog dialog = new ErrorDialog(frame, res.getString("MainFrame.titleExit"), errMsg, res.getString("MainFrame.btnOK"));
					dialog.setVisible(true);
				}

				System.exit(-1);
			}
			else if(dbConnected){ //when db connection is successful
				displayOnlineServerListIfAny();
			}
		}
	}

	/**
	 * Reads the site ID from the stored local settings and lists that site's online servers,
	 * skipping the one whose ID matches scm.server.id (compared without case). The dialog is shown
	 * only after the database resources are closed and only when at least one other server
	 * remains.
	 */
	private void displayOnlineServerListIfAny() throws Exception{
		Connection conn = null;
		ResultSet rs = null;
		Statement stmt = null;
		String siteId = null;
		ArrayList<String> onlineServerList = new ArrayList<String>();
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			SemLocalSettings localSettings = null;

			stmt = conn.createStatement();
			String sqlStr = "SELECT CONTENT FROM LOCAL_METADATA WHERE TYPE = 'SemLocalSettings'";
			rs = stmt.executeQuery(sqlStr);
			if (rs.next()){
				InputStream is = rs.getBinaryStream(1);
				localSettings = (SemLocalSettings)AbstractSchema.readXML(is);
				if(localSettings != null){
					siteId = localSettings.getSiteId();
				}
				is.close();
			}

			ServerLogger.debugThreadInfo("Main> displayOnlineServerListIfAny>> " + "Checking online servers. siteId = " + siteId);
			ArrayList<SemServer> onlineSemServerList = ServerUtil.getOnlineSemServers(siteId, conn);

			Properties prop = ScmPropertiesUtil.loadConfProp();
			//exclude the server object that has the same id as current machine
			String localServerId = prop.getProperty("scm.server.id");
			ServerLogger.debugThreadInfo("Main> displayOnlineServerListIfAny>> " + "Checking online servers. Exclude local server id = " + localServerId);
			for(SemServer server : onlineSemServerList){
				if(!server.getId().equalsIgnoreCase(localServerId)){
					onlineServerList.add(server.getName());
				}
			}
			ServerLogger.debugThreadInfo("Main> displayOnlineServerListIfAny>> " + "Online servers = " + onlineServerList.toString());
		} finally{
			DatabaseUtilities.closeResultSet( rs );
		    DatabaseUtilities.closeStatement( stmt );
		    DatabaseUtilities.closeConnection( conn );
		}

		if(onlineServerList.size()>0){
			OnlineServerListDlg dlg = new OnlineServerListDlg(onlineServerList);
			dlg.setVisible(true);
		}
	}

	/**
	 * Starts a config transaction, writes the recovery data within it, records the newest recovery
	 * file name and rolls the transaction back. A missing or empty scm.server.id returns early and
	 * leaves tempRecoveryFile unchanged. A failed properties load leaves an empty Properties
	 * object, which takes that early return.
	 */
	public static void createRecoveryFile(ConfigManager manager, Map<String, String> sqlDBInfoMap) throws Exception{
		GUID transactionId = manager.startTransaction();
		Properties serverProp = new Properties();
		try {
			serverProp = ScmPropertiesUtil.loadConfProp();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String serverId = serverProp.getProperty("scm.server.id");
		if(serverId == null || serverId.length()==0){
			ServerLogger.log(Level.WARNING, "Main> createRecoveryFile>> " + "scm.server.id was not set in conf.properties. Exiting.");
			return;
		}
		RecoveryData.composeRecoveryDataFile(manager, serverId, dbPort, dbServerVendor, sqlDBInfoMap, transactionId);
		tempRecoveryFile = RecoveryData.getLatestRecoveryFileName();
		manager.rollbackTransaction(transactionId);		
	}

	/**
	 * Polls standard input about once a second for up to ten tries. On the first try where input
	 * is ready it reads lines until one starts with the end token, then stops polling. Lines with
	 * unknown prefixes are ignored, and the password value is never printed.
	 */
	private void retrieveAdminInfo() {

		try {
			BufferedReader stdinReader =
			    new BufferedReader (new InputStreamReader(System.in));
			for (int i = 0; i < 10; i++)
			{
				try 
				{
					if (stdinReader.ready()) 
					{
						System.out.println("Main> retrieveAdminInfo>> " + "Waited for "
										       + (i + 1) + " seconds to get info from stdin.");
						boolean bEndLoop = false;
						while (!bEndLoop)
						{
							String inStr = stdinReader.readLine();
							if (inStr != null)
							{
								if (inStr.startsWith(STDIN_TOKEN_END))
								{
									System.out.println("Get string from stdin:" + inStr);
									bEndLoop = true;
								}
								else if (inStr.startsWith(STDIN_TOKEN_USERNAME))
								{
									System.out.println("Main> retrieveAdminInfo>> " + "Get string from stdin = " + inStr);
									configData.setAdminUserID(inStr.substring(STDIN_TOKEN_USERNAME.length()));
									System.out.println("Main> retrieveAdminInfo>> " + "adminUserID = " + configData.getAdminUserID());
								}
								else if (inStr.startsWith(STDIN_TOKEN_PASSWORD))
								{
									configData.setAdminPassword(inStr.substring(STDIN_TOKEN_PASSWORD.length()));
									System.out.println("Main> retrieveAdminInfo>> " + "Password is received.");
								}
								else if (inStr.startsWith(STDIN_TOKEN_DOMAINNAME))
								{
									System.out.println("Main> retrieveAdminInfo>> " + "Get string from stdin = " + inStr);
									configData.setAdminDomainName(inStr.substring(STDIN_TOKEN_DOMAINNAME.length()));
									System.out.println("Main> retrieveAdminInfo>> " + "adminDomainName = " + configData.getAdminDomainName());
								}
							}
						}
						// Leaves the polling loop once the end token has been read, so the
						// remaining tries and sleeps are skipped.
						break;
					}
				} 
				catch (IOException ioe) 
				{
					System.out.print(ioe.toString());
					ioe.printStackTrace();
				}

				try 
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException iex) 
				{
				}
			}
		} catch (Exception e) {
			System.out.println("Main> retrieveAdminInfo>> " + "Unable to retrieve the admin account information. Exception message = " + e.getMessage());
		}
	}

	/**
	 * FileInputStream throws if the file is missing; the stream is closed in the finally block
	 * even when loading fails.
	 */
	private Properties loadProperties(String propFileName) throws Exception
	{
		Properties prop = new Properties();
		InputStream is = new FileInputStream(propFileName);
		try
		{
			prop.load(is);
		} finally
		{
			IOUtilities.closeInputStream(is);
		}
		return prop;
	}
	
	/**
	 * The look and feel is installed before Main is constructed so that every dialog and frame
	 * raised during startup uses it; a rejected look and feel is only printed.
	 */
	public static void main(String[] args) {

		AlloyLookAndFeel.setProperty("alloy.licenseCode", "ALLOY_LICENSE_CODE_PLACEHOLDER");
		LookAndFeel lookAndFeel = new AlloyLookAndFeel();
		try {
			UIManager.setLookAndFeel(lookAndFeel);
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		CustomLookAndFeel.setDefaults();

		new Main(args);
	}

	/**
	 * Centers the main frame on the default screen
	 */
	public void setPosition(){
		// The frame size is clamped to the screen before centring. A 1920x1080 screen and an
		// 800x600 frame give location (560, 240), and a frame 2000 wide gets x = 0.
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		final Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

	}

	/**
	 * May be a full format version, a prefix such as "11.0.1.", "5.1.1 MR7", or null when nothing
	 * could be read.
	 */
	public String getFromVersion() {
		return dbVersion;
	}

	public String getDBServerVendor() {
		return dbServerVendor;
	}

	/**
	 * True only when both the admin user ID and the password from standard input are non-empty.
	 */
	public boolean areUserCredProvided(){
		if(!StringUtilities.isEmpty(configData.getAdminUserID()) && !StringUtilities.isEmpty(configData.getAdminPassword())){
			return true;
		}else{
			return false;
		}
	}

	public int getAuthMode(){
		return adminAuthMode;
	}

	public String getDBURL(){
		return dbURL;
	}

	public String getDBUser(){
		return dbUser;
	}

	public String getDBPassword(){
		return dbPassword;
	}

	public UpgradeConfiguration getConfigData() {
		return configData;
	}
}
