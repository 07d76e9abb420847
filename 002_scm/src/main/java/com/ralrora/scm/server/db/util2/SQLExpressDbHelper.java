package com.ralrora.scm.server.db.util2;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;

public class SQLExpressDbHelper {

    public static final int WINDOWS_UPDATE_CHECK_DAYS = 14;
    public static final int SEPM_CERTICIFICATE_CHECK_DAYS = 10;

    /**
     * 24*60*60*1000 = 86,400,000. This fits in an int, so casting the int product to long loses
     * nothing.
     */
    public static final long MILLISECONDS_PER_DAY = (long) (24*60*60*1000);
    
    public static final int SQLEXPRESS_FULL_ERROR_CODE = 1105;
    
    public static final String DEFAULT_SQLEXPRESS_DB_SA = "sa"; // SQL Express default DB user name
    public static final String SQLEXPRESS_DB_DBA = "DBA";
    
    public static final String DEFAULT_SQLEXPRESS_DB_NAME = "sem5";
    
    public static final String SQLEXPRESS_INSATNCE_NAME_DEFAULT = "SQLEXPRESSSYMC";
    
    public static final String SQL_EXPRESS_UNINSTALL_COMMANDS = "SymcInstanceUninstallCmd";
    
    public static final String MIGRATION_SUMMARY_KEY_STATUS = "RESTORE_STATUS";
    public static final String MIGRATION_SUMMARY_KEY_DB_SIZE = "DB_SIZE";
    public static final String MIGRATION_SUMMARY_KEY_INSTANCE_NAME = "DB_INSTANCE_NAME";
    public static final String MIGRATION_SUMMARY_KEY_INSTANCE_PORT = "DB_INSTANCE_PORT";
    public static final String MIGRATION_SUMMARY_KEY_INSTANCE_PASS = "DB_INSTANCE_PASS";
    public static final String MIGRATION_SUMMARY_KEY_BACKUP_FILE = "DB_BACKUP_FILE";
    public static final String MIGRATION_SUMMARY_KEY_BACKUP_FILE_UNZIPPED = "DB_BACKUP_FILE_UNZIPPED";
    
    public static final String MIGRATION_SUMMARY_VALUE_STATUS_RESTORE_NOTSTARTED = "RESTORE_NOT_STARTED";
    public static final String MIGRATION_SUMMARY_VALUE_STATUS_RESTORE_SUCCEEDED = "RESTORE_SUCCEEDED";
    public static final String MIGRATION_SUMMARY_VALUE_STATUS_RESTORE_FAILED = "RESTORE_FAILED";
    
    private static final String SQLEXPRESS_ZIPFILENAME_2014 = "SQLEXPR_x64_ENU_2014.zip";
    private static final String SQLEXPRESS_ZIPFILENAME_2017 = "SQLEXPR_x64_ENU_2017.zip";
    private static final String SQLEXPRESS_INSTALL_TEMP_DIR = "SQLExpressInstallTmp";
    private static final String PATH_PROGRAM = System.getenv("ProgramFiles");
    /**
     * If the ProgramFiles variable is unset, getenv returns null, and the concatenation starts
     * with the text "null".
     */
    private static final String SQLEXPRESS_LOG_PATH_2014 = PATH_PROGRAM + File.separator + "Microsoft SQL Server\\120\\Setup Bootstrap\\Log";
    private static final String SQLEXPRESS_LOG_PATH = PATH_PROGRAM + File.separator + "Microsoft SQL Server\\140\\Setup Bootstrap\\Log";
    

    private static final String SQLEXPRESS_INSTANCE_INSTALLATION_PATH = ScmPropertiesUtil.SEPM_ROOT + "\\DB";
    
    /**
     * This hex literal is above 0x7FFFFFFF, so as an int it is negative, like the decimal codes
     * below.
     */
    private static int SQLEXPRESS_ERROR_ALREADY_INSTALLED = 0x84b80002;
    private static int SQLEXPRESS_ERROR_REBOOT_REQUIRED_BEFORE_INSTALL = -2067919934;
    private static int SQLEXPRESS_ERROR_MORESPACE_REQUIRED = -2054422471;
    // SQL Express installed successfully, but a reboot is still required to complete the installation.
    private static int SQLEXPRESS_ERROR_REBOOT_REQUIRED_AFTER_INSTALL = 0x00000BC2;
    private static int SQLEXPRESS_ERROR_NET_FRAMEWORK_35 = -2053898239;
    private static int SQLEXPRESS_ERROR_STRONG_PASSWORD = -2061893613;
    
    private static final String MIGRATION_ZIP_SUFFIX = ".migration.zip";

    private static final String SQLPS_MODULE_KEY_PATH_2014 = "SOFTWARE\\Microsoft\\PowerShell\\1\\ShellIds\\Microsoft.SqlServer.Management.PowerShell.sqlps120";
    private static final String SQLPS_MODULE_KEY_PATH = "SOFTWARE\\Microsoft\\PowerShell\\1\\ShellIds\\Microsoft.SqlServer.Management.PowerShell.sqlps140";
    private static final String SQLPS_MODULE_KEY_NAME = "Path";
    
    private static String COLON_SPACE = ": ";
    private static String MIGRATION_SUMMARY_FILE_NAME = "migrationSummary.txt";
    private static String MIGRATION_SUMMARY_ROWS_SPACE = "ROWS ";
    private static String MIGRATION_SUMMARY_MB = "MB";
    private static String ROOT_XML_KEY_INSTANCE = "instanceName=";
    private static String SEMICOLON = ";";
    private static String MAIN_ACTION_UNINSALL_INSTANCE = "uninstallInstance";
    private static String MAIN_ACTION_UNINSALL_INSTANCE_COMMANDS_GENERATOR = "uninstallInstanceCommandsGenerator";
    private static double MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB = 10.0;
    private static double MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB = 9.5;
    
    private static String MSI_MIGRATION_PRE_CHECK_RESULT = "SQLExpressMigrationPreCheckResult.txt";
    // MSI output variables
    private static String MSI_MIGRATION_PRE_CHECK_DB_SIZE_GOOD = "SQLEXPRESS_MIGRATION_DB_SIZE_GOOD";
    private static String MSI_MIGRATION_PRE_CHECK_DB_SIZE = "SQLEXPRESS_MIGRATION_DB_SIZE_GB";
    private static String MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST = "SQLEXPRESS_MIGRATION_DB_SIZE_EST_GB";
    private static String MSI_MIGRATION_PRE_CHECK_DISK_SIZE_GOOD = "SQLEXPRESS_MIGRATION_DISK_SIZE_GOOD";
    private static String MSI_MIGRATION_PRE_CHECK_DISK_SIZE_FREE = "SQLEXPRESS_MIGRATION_DISK_SIZE_FREE_GB";
    private static String MIGRATION_PRE_CHECK_DISK_SIZE_REQUIRED = "SQLEXPRESS_MIGRATION_DISK_SIZE_REQUIRED_GB";
    private static String MIGRATION_PRE_CHECK_BACKUP_FILE_GOOD = "SQLEXPRESS_MIGRATION_BACKUP_FILE_GOOD";
    private static String MIGRATION_PRE_CHECK_CERTICIFICATE_GOOD = "SQLEXPRESS_MIGRATION_CERTICIFICATE_GOOD";
    private static String MIGRATION_PRE_CHECK_GOOD = "SQLEXPRESS_MIGRATION_PRE_CHECK_GOOD";
    private static String MIGRATION_PRE_CHECK_WINDOWS_UPDATE_GOOD = "SQLEXPRESS_MIGRATION_WINDOWS_UPDATE_GOOD";
    
    /**
     * Each entry is a product display name and an MSI file name joined by a single colon. The
     * array order is the sequence.
     */
    private static String[] SQL2014_UNINSTALL_SEQUENCE = {
        "SQL Server 2014 Database Engine Services:SQL_ENGINE_CORE_INST_LOC.MSI",
        "SQL Server 2014 Database Engine Shared:SQL_ENGINE_CORE_SHARED_LOC.MSI",
        "Microsoft Visual C++ 2010  x64 Redistributable - 10.0.40219:VC_RED.MSI",
        "Microsoft Visual C++ 2010  x86 Redistributable - 10.0.40219:VC_RED.MSI",
        "SQL Server 2014 Common Files:SQL_COMMON_CORE_LOC.MSI",
        "SQL Server 2014 Database Engine Services:SQL_ENGINE_CORE_INST.MSI",
        "Sql Server Customer Experience Improvement Program:SQLSQM.MSI",
        "SQL Server 2014 Database Engine Shared:SQL_ENGINE_CORE_SHARED.MSI",
        "Microsoft SQL Server 2012 Native Client:SQLNCLI.MSI",
        "Microsoft VSS Writer for SQL Server 2014:SQLWRITER.MSI",
        "SQL Server Browser for SQL Server 2014:SQLBROWSER.MSI",
        "Microsoft SQL Server 2014 Transact-SQL ScriptDom:SQLDOM.MSI",
        "SQL Server 2014 Common Files:SQL_COMMON_CORE.MSI",
        "Microsoft SQL Server 2014 RsFx Driver:RSFX.MSI",
        "Microsoft SQL Server 2014 Setup (English):SQLSUPPORT.MSI",
        "Microsoft SQL Server 2008 Setup Support Files:SQLSUPPORT.MSI",
        "Microsoft ODBC Driver 11 for SQL Server:MSODBCSQL.MSI"
    };
    
    private static String[] SQL2017_UNINSTALL_SEQUENCE = {
        "SQL Server 2017 Database Engine Services:SQL_ENGINE_CORE_INST_LOC.MSI",
        "SQL Server 2017 Database Engine Services:SQL_ENGINE_CORE_INST.MSI",
        "Microsoft SQL Server 2017 RsFx Driver:RSFX.MSI",
        "Browser for SQL Server 2017:SQLBROWSER.MSI",
        "Microsoft VSS Writer for SQL Server 2017:SQLWRITER.MSI",
        "SQL Server 2017 Database Engine Shared:SQL_ENGINE_CORE_SHARED_LOC.MSI",
        "Microsoft SQL Server 2017 T-SQL Language Service:TSQLLANGUAGESERVICE.MSI",
        "Microsoft ODBC Driver 13 for SQL Server:MSODBCSQL.MSI",
        "SQL Server 2017 Database Engine Shared:SQL_ENGINE_CORE_SHARED.MSI",
        "SQL Server 2017 Common Files:SQL_COMMON_CORE_LOC.MSI",
        "Microsoft SQL Server 2012 Native Client:SQLNCLI.MSI",
        "SQL Server 2017 Common Files:SQL_COMMON_CORE.MSI",
        "SQL Server 2017 Shared Management Objects:SMO_LOC.MSI",
        "SQL Server 2017 Shared Management Objects Extensions:SMO_EXTENSIONS_LOC.MSI",
        "SQL Server 2017 XEvent:SQL_XEVENT_LOC.MSI",
        "SQL Server 2017 Shared Management Objects:SMO.MSI",
        "SQL Server 2017 Shared Management Objects Extensions:SMO_EXTENSIONS.MSI",
        "SQL Server 2017 XEvent:SQL_XEVENT.MSI",
        "SQL Server 2017 DMF:SQL_DMF_LOC.MSI",
        "SQL Server 2017 DMF:SQL_DMF.MSI",
        "SQL Server 2017 SQL Diagnostics:SQL_DIAG.MSI",
        "SQL Server 2017 Batch Parser:SQL_BATCHPARSER.MSI",
        "SQL Server 2017 Connection Info:CONN_INFO_LOC.MSI",
        "SQL Server 2017 Connection Info:CONN_INFO.MSI",
        "Microsoft SQL Server 2017 Setup (English):SQLSUPPORT.MSI"
    };
    
    private static boolean bNetFx53 = false;

    
    private static String TABLE_NAME_CONTENT_EVENTS = "CONTENT_EVENTS";
    
    /**
     * Fallback retention days used when no days property applies.
     */
    private static int MIGRATION_DATA_TRIMMING_DAYS_DEFAULT = -1;

    /**
     * Fallback retention days for CONTENT_EVENTS specifically.
     */
    private static int MIGRATION_DATA_TRIMMING_CONTENT_EVENT_DAYS_DEFAULT = 7;
    
    /**
     * Maps a table name to the property key holding its retention days. Both halves of each log
     * table pair (_1 and _2) share one key.
     */
    private static HashMap<String, String> MAP_MIGRATION_LOG_DAYS = new HashMap<String, String>(); 
    private static HashMap<String, String> MAP_MIGRATION_TABLE_DATA_DAYS = new HashMap<String, String>();
    
    //For SQLExpressMigrationBackup-0.log timestamp
    private static long DATABASE_RESTORE_START_TIME_STAMP = 0;    
    
    //For restored database size.
    private static double DATABASE_RESTORE_ESTIMATED_DB_SIZE = 0;
    private static String SQLEXPRESS_BACKUP_LOG_TABLE_KEY = "Starting backup log table: ";
    private static String SQLEXPRESS_BACKUP_DATA_TABLE_KEY = "Starting backup table: ";
    /**
     * Backup progress log under the SEPM root. The two key strings above are the line prefixes
     * that mark each table's backup.
     */
    private static final String SQLEXPRESS_BACKUP_FILE_PATH = ScmPropertiesUtil.SEPM_ROOT+"\\tomcat\\logs\\SQLExpressMigrationBackup-0.log";
    
    private static final String CONSOLE_QUICK_EDIT_REG_KEY_ROOT   = "HKEY_CURRENT_USER\\Console";
    private static final String CONSOLE_QUICK_EDIT_REG_VALUE_NAME = "QuickEdit";
    private static final String CONSOLE_QUICK_EDIT_REG_BAK_FILE   = "QuickEdit.reg";
    
    private static final String SQLSERVER_REG_KEY_BASE = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server";
    
    private static final String SERVICES_FILESHARE_REG_KEY_BASE = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\LanmanServer\\Shares";
    private static final String SERVICES_REG_KEY_BASE = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services";
    
    private static String SEPM_PENDING_REBOOT_REG_KEY_BASE = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\RunOnce";
    private static String PRODUCT_TYPE_REG_KEY_BASE = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\ProductOptions";
    private static String PRODUCT_TYPE_REG_VALUE = "ProductType";
    private static String SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE = "Symantec Management Server Upgrade Wizard";
    private static String SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG = "Symantec Management Server Configuration Wizard";
    /**
     * Windows line ending, used for lines this class writes.
     */
    private static String NEW_LINE = "\r\n";
    
    static {
        // Retention-days property keys for the log tables and data tables trimmed during migration
        MAP_MIGRATION_LOG_DAYS.put("SERVER_CLIENT_LOG_1", "scm.sqlexpress.migration.clientserveractivity.days");
        MAP_MIGRATION_LOG_DAYS.put("SERVER_CLIENT_LOG_2", "scm.sqlexpress.migration.clientserveractivity.days");
        MAP_MIGRATION_LOG_DAYS.put("AGENT_TRAFFIC_LOG_1", "scm.sqlexpress.migration.traffic.days");
        MAP_MIGRATION_LOG_DAYS.put("AGENT_TRAFFIC_LOG_2", "scm.sqlexpress.migration.traffic.days");
        MAP_MIGRATION_LOG_DAYS.put("AGENT_PACKET_LOG_1", "scm.sqlexpress.migration.packet.days");
        MAP_MIGRATION_LOG_DAYS.put("AGENT_PACKET_LOG_2", "scm.sqlexpress.migration.packet.days");
        MAP_MIGRATION_LOG_DAYS.put("AGENT_SECURITY_LOG_1", "scm.sqlexpress.migration.security.days");
        MAP_MIGRATION_LOG_DAYS.put("AGENT_SECURITY_LOG_2", "scm.sqlexpress.migration.security.days");
        MAP_MIGRATION_TABLE_DATA_DAYS.put("COMPUTER_APPLICATION", "scm.sqlexpress.migration.learnedapps.days");
        MAP_MIGRATION_TABLE_DATA_DAYS.put("SEM_APPLICATION", "scm.sqlexpress.migration.learnedapps.days");
        // CONTENT_EVENTS reads the same days property as the client-server activity log tables.
        MAP_MIGRATION_TABLE_DATA_DAYS.put(TABLE_NAME_CONTENT_EVENTS, "scm.sqlexpress.migration.clientserveractivity.days");
    }
    
    /**
     * Installs the instance and configures its TCP port and DBA account. Any failure ends in
     * handleSQLExpressinstallExceptionWithDialog, which always rethrows, so a normal return means
     * the install and both configuration steps succeeded.
     */
    public static void installSQLExpressEx(String instanceName, String saPassword, int port, boolean isAutomated, Component parentFrame, boolean isConfigWizard) throws ServerException {
        
        // The Windows Update check only gates the configuration wizard. It runs before anything is
        // uninstalled, so refusing here leaves any existing instance untouched.
        if (isConfigWizard && !checkWindowsUpdateStatusWithDialog(parentFrame, isAutomated)) {
            throw new ServerException(386793472, 304);
        }

        // The clean-start uninstall sits inside the try, so an IOException or InterruptedException
        // from it goes through the same failure handling as a failed install.
        try {
            // Uninstall first to get a clean start.
            uninstallSQLExpressByCommands(true);
            
            /* Install SQL Express. */
            int installRet = installSQLExpress(instanceName, saPassword);
			
            // Return values 0 and 1 both count as success. The port is set before the DBA account,
            // and the same port is passed to the account setup.
            switch (installRet) {
                case 0:
                case 1:
                    /* Set SQL Express instance TCP port. */
                    setInstanceTcpPort(instanceName, port);

                    /* Set SQL Express instance DBA account. */
                    setInstanceDbaAccount(instanceName, saPassword, port);
                    break;
				
                // Each remaining installer return value maps to its own ServerException. A value
                // not listed here falls to the generic install failure.
                case 2:
                    throw new ServerException(386334720, 290);
                case 3:
                    throw new ServerException(386400256, 291);
                case 4:
                    throw new ServerException(386465792, 292);
                case 5:
                    throw new ServerException(386662400, 293);
                case 6:
                    throw new ServerException(386269184, 294);
                default:
                    /* Install SQL Express failed. */
                    throw new ServerException(386531328, 297);
            }

        } catch (ServerException | IOException | InterruptedException exec) {
            // IOException and InterruptedException become the generic install failure. A
            // ServerException, including those thrown from the switch, keeps its own code.
            ServerException serverExc = new ServerException(386531328, 297);
			if (exec instanceof ServerException) {
				serverExc = (ServerException) exec;
			}
			
        	// The cleanup uninstall happens unless the property is explicitly false. It defaults
        	// to true and is read fresh from the configuration on each failure.
        	if(ScmPropertiesUtil.getBoolean(ScmPropertiesUtil.loadConfProp(), "scm.sqlexpress.uninstall.when.fail", true)) {
        		uninstallSQLExpressByCommands(true);
        	}
            ServerLogger.debugThreadSevere("installSQLExpressEx -> InterruptedException, " + exec.getMessage());
            handleSQLExpressinstallExceptionWithDialog(serverExc, isAutomated, parentFrame, isConfigWizard);
        }
    }
    
    /**
     * Always ends by rethrowing the given exception, unless the pending-reboot handling fails and
     * the process exits. Only error code 386334720 (install return value 2) takes the
     * pending-reboot path. Every other code shows an error dialog, and only when the run is not
     * automated.
     */
    private static void handleSQLExpressinstallExceptionWithDialog(ServerException execption, boolean isAutomated, Component parentFrame, boolean isConfigWizard) throws ServerException {
		if (execption.getErrorCode() == 386334720) {
			try {
				setSQLExpressMsiPendingReboot(isConfigWizard);
				processSQLExpressMsiPendingReboot(isConfigWizard, isAutomated, parentFrame);
			} catch (ServerException exc) {
				// Failing here is treated as unrecoverable.
				ServerLogger.log(Level.SEVERE, exc.getMessage());
				// Exits the JVM with status 1, so the rethrow below is never reached on this path.
				System.exit(1); 
			}
		} else {
			if (isAutomated == false) {
				installSQLExpressExErrorDialog(parentFrame, execption);
			}
		}
        throw execption;
	}
    

}
