/*
 * Installs, configures, probes and removes a local SQL Express instance on Windows, and moves an
 * embedded database backup into it. Most probes either write a PowerShell script under
 * java.io.tmpdir or build a reg.exe call. Each runs through legacyExecutePowershellCommand, which
 * keeps the stdout lines that match a keyword after whitespace is stripped and case is folded. An
 * install runs the saved uninstall script, then setup, the TCP port change and the DBA login, in
 * that order, and regenerates the uninstall script along the way. Migration state lives in
 * SEPM_ROOT\bin: migrationSummary.txt holds "KEY: value" lines and a separate pre-check result
 * file holds the checks. initDatabaseRestore sets the shared timestamp and size estimate that the
 * per-table cutoff getters read.
 */
package com.ralrora.scm.server.db.util2;

import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import com.ralrora.scm.server.util.ScmProperties;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.WinRegistry;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map.Entry;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.metadata.BackupManager;
import com.ralrora.scm.server.upgrade.UpgradeConfiguration;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.RestoreHelper;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.util.BackupUtils;
import com.ralrora.scm.util.ServerXml;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.server.upgrade.ui.BypassProxyAndSSLKBPanel;
import com.ralrora.scm.util.ServerVersion;
import java.text.MessageFormat;
import javax.swing.JOptionPane;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.ui.PasswordStrengthChecker;
import java.awt.Dimension;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.PortCheckUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.db.JDBCDriverHelper;
import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Comparator;
import java.util.stream.Stream;
/**
 * Static helpers that run reg.exe and PowerShell commands and read their text output to check
 * registry values, Windows Update state and SQL Express instance settings. Several checks fall
 * back to a passing result when a checked exception occurs, so callers see true rather than an
 * error.
 *
 * Static helpers that install and configure a local SQL Express instance through Windows-only
 * tools: setup executable, PowerShell, registry and services.
 *
 * Helpers for a local SQL Express instance: PowerShell probes of instance state and TCP port,
 * service control, and logging of the migration data-trimming settings.
 *
 * Static helpers for the SQL Express migration. They query and edit the registry through reg.exe,
 * toggle console QuickEdit, check the server certificate and keep a key/value summary file under
 * SEPM_ROOT\bin. Runtime exceptions propagate; checked ones are printed and swallowed.
 */
public class SQLExpressDbHelper {

    public static final int WINDOWS_UPDATE_CHECK_DAYS = 14;
    public static final int SEPM_CERTICIFICATE_CHECK_DAYS = 10;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds. The product is evaluated as an int, which it
     * fits, and is then widened by the cast.
     */
    public static final long MILLISECONDS_PER_DAY = (long) (24*60*60*1000);
    
    /**
     * Compared with SQLException.getErrorCode() in handleDatabaseRestoreException. A match is
     * treated as a full database and routed to the database-full dialog.
     */
    public static final int SQLEXPRESS_FULL_ERROR_CODE = 1105;
    
    public static final String DEFAULT_SQLEXPRESS_DB_SA = "sa"; // SQL Express default DB user name
    public static final String SQLEXPRESS_DB_DBA = "DBA";
    
    public static final String DEFAULT_SQLEXPRESS_DB_NAME = "sem5";
    
    /**
     * Base for generated instance names. getAvailableInstanceName uses the same text as a literal
     * and appends a counter to it.
     */
    public static final String SQLEXPRESS_INSATNCE_NAME_DEFAULT = "SQLEXPRESSSYMC";
    
    public static final String SQL_EXPRESS_UNINSTALL_COMMANDS = "SymcInstanceUninstallCmd";
    
    /**
     * Keys of the "KEY: value" lines in migrationSummary.txt. The summary methods below spell the
     * same keys as string literals, so a change here has to be made there too, or readers and
     * writers stop agreeing.
     */
    public static final String MIGRATION_SUMMARY_KEY_STATUS = "RESTORE_STATUS";
    public static final String MIGRATION_SUMMARY_KEY_DB_SIZE = "DB_SIZE";
    public static final String MIGRATION_SUMMARY_KEY_INSTANCE_NAME = "DB_INSTANCE_NAME";
    public static final String MIGRATION_SUMMARY_KEY_INSTANCE_PORT = "DB_INSTANCE_PORT";
    public static final String MIGRATION_SUMMARY_KEY_INSTANCE_PASS = "DB_INSTANCE_PASS";
    public static final String MIGRATION_SUMMARY_KEY_BACKUP_FILE = "DB_BACKUP_FILE";
    public static final String MIGRATION_SUMMARY_KEY_BACKUP_FILE_UNZIPPED = "DB_BACKUP_FILE_UNZIPPED";
    
    /**
     * Values of the RESTORE_STATUS line. isInMigrationProcess treats NOT_STARTED and FAILED as a
     * pending migration, so only SUCCEEDED ends it.
     */
    public static final String MIGRATION_SUMMARY_VALUE_STATUS_RESTORE_NOTSTARTED = "RESTORE_NOT_STARTED";
    public static final String MIGRATION_SUMMARY_VALUE_STATUS_RESTORE_SUCCEEDED = "RESTORE_SUCCEEDED";
    public static final String MIGRATION_SUMMARY_VALUE_STATUS_RESTORE_FAILED = "RESTORE_FAILED";
    
    private static final String SQLEXPRESS_ZIPFILENAME_2014 = "SQLEXPR_x64_ENU_2014.zip";
    private static final String SQLEXPRESS_ZIPFILENAME_2017 = "SQLEXPR_x64_ENU_2017.zip";
    private static final String SQLEXPRESS_INSTALL_TEMP_DIR = "SQLExpressInstallTmp";
    private static final String PATH_PROGRAM = System.getenv("ProgramFiles");
    /**
     * Setup log folders for the two packaged setups. getSQLExpressLogPath picks one with the same
     * isWindows2008Greater test that picks the setup zip.
     */
    private static final String SQLEXPRESS_LOG_PATH_2014 = PATH_PROGRAM + File.separator + "Microsoft SQL Server\\120\\Setup Bootstrap\\Log";
    private static final String SQLEXPRESS_LOG_PATH = PATH_PROGRAM + File.separator + "Microsoft SQL Server\\140\\Setup Bootstrap\\Log";
    

    /**
     * Instance root passed to setup as INSTANCEDIR. Its parent, SEPM_ROOT, also receives the setup
     * extraction folders. getSqlExpressDataFolder and the uninstall script generator scan this
     * folder for per-instance subfolders.
     */
    private static final String SQLEXPRESS_INSTANCE_INSTALLATION_PATH = ScmPropertiesUtil.SEPM_ROOT + "\\DB";
    // Exit codes returned by the SQLExpress setup
    
    private static int SQLEXPRESS_ERROR_ALREADY_INSTALLED = 0x84b80002;
    // Error code returned
    private static int SQLEXPRESS_ERROR_REBOOT_REQUIRED_BEFORE_INSTALL = -2067919934;
    /**
     * Setup exit code that installSQLExpress maps to return value 4.
     */
    private static int SQLEXPRESS_ERROR_MORESPACE_REQUIRED = -2054422471;
    // Error code returned
    // SQL Express installed successfully, but a reboot is still required to complete the installation.
    private static int SQLEXPRESS_ERROR_REBOOT_REQUIRED_AFTER_INSTALL = 0x00000BC2;
    /**
     * Setup exit code mapped to 5. It is mapped to success instead when enableNetFx35 has already
     * succeeded in this JVM.
     */
    private static int SQLEXPRESS_ERROR_NET_FRAMEWORK_35 = -2053898239;
    /**
     * Setup exit code mapped to 6.
     */
    private static int SQLEXPRESS_ERROR_STRONG_PASSWORD = -2061893613;
    
    private static final String MIGRATION_ZIP_SUFFIX = ".migration.zip";

    private static final String SQLPS_MODULE_KEY_PATH_2014 = "SOFTWARE\\Microsoft\\PowerShell\\1\\ShellIds\\Microsoft.SqlServer.Management.PowerShell.sqlps120";
    private static final String SQLPS_MODULE_KEY_PATH = "SOFTWARE\\Microsoft\\PowerShell\\1\\ShellIds\\Microsoft.SqlServer.Management.PowerShell.sqlps140";
    private static final String SQLPS_MODULE_KEY_NAME = "Path";
    
    /**
     * Separator between key and value in both result files. migrationGetSummary splits on it, so a
     * value that itself contains a colon followed by a space yields more than two parts and is not
     * returned.
     */
    private static String COLON_SPACE = ": ";
    private static String MIGRATION_SUMMARY_FILE_NAME = "migrationSummary.txt";
    /**
     * Per-table summary lines read "TABLE: <rows>ROWS <size>MB". For example, a table T1 with 1200
     * rows and 3.5 MB becomes "T1: 1200ROWS 3.5MB".
     */
    private static String MIGRATION_SUMMARY_ROWS_SPACE = "ROWS ";
    private static String MIGRATION_SUMMARY_MB = "MB";
    /**
     * Searched case-insensitively in ROOT.xml lines by uninstallSQLExpress(). The instance name is
     * the text after it, up to the next semicolon.
     */
    private static String ROOT_XML_KEY_INSTANCE = "instanceName=";
    private static String SEMICOLON = ";";
    /**
     * Actions accepted as the first argument of main, compared ignoring case.
     */
    private static String MAIN_ACTION_UNINSALL_INSTANCE = "uninstallInstance";
    private static String MAIN_ACTION_UNINSALL_INSTANCE_COMMANDS_GENERATOR = "uninstallInstanceCommandsGenerator";
    // key word and file path of SQL Express Migration
    private static double MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB = 10.0;
    /**
     * Size bar in GB. An estimate at or above it fails the pre-check size flag, asks for
     * confirmation before a restore into SQL Express, and switches CONTENT_EVENTS to its 7-day
     * default. In MB the bar is 9.5 × 1024 = 9,728.
     */
    private static double MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB = 9.5;
    
    /**
     * Pre-check result file written under SEPM_ROOT\bin as "NAME: value" lines.
     * migrationPreCheckGetEstimatedDbSize reads the estimate back from it.
     */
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
     * "Name:PackageName" pairs in the order products are removed on older Windows.
     * parserUninstallList keys installed products by the same pair, so the text must match the
     * Format-List output character for character. An installed product whose name or package is
     * not listed here gets no msiexec line.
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
    
    /**
     * Removal order used when isWindows2008Greater is true, matching the newer setup zip installed
     * on those systems.
     */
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
    
    /**
     * Set only by enableNetFx35 and never reset. One successful feature enable therefore lets
     * every later installSQLExpress call in the same JVM accept the .NET 3.5 setup failure code.
     */
    private static boolean bNetFx53 = false;

    
    /**
     * Table whose default import window depends on the estimated database size; see
     * databaseRestoreGetDataDefaultDays.
     */
    private static String TABLE_NAME_CONTENT_EVENTS = "CONTENT_EVENTS";
    // Default -1, do not trim
    
    private static int MIGRATION_DATA_TRIMMING_DAYS_DEFAULT = -1;

    /**
     * Days of CONTENT_EVENTS kept by default once the estimate reaches the 9.5 GB bar. Below the
     * bar, the general default of -1 keeps everything.
     */
    private static int MIGRATION_DATA_TRIMMING_CONTENT_EVENT_DAYS_DEFAULT = 7;
    
    /**
     * Log tables that have their own retention property. Any log table not listed here is governed
     * by scm.sqlexpress.migration.otherlog.days instead.
     */
    private static HashMap<String, String> MAP_MIGRATION_LOG_DAYS = new HashMap<String, String>(); // tableName, property name
 
    /**
     * Data tables that have a retention property. A data table not listed here always gets cutoff
     * 0 from databaseRestoreGetTableDataTimeStamp, meaning no trimming.
     */
    private static HashMap<String, String> MAP_MIGRATION_TABLE_DATA_DAYS = new HashMap<String, String>();
    /**
	 * Migration restore start time-stamp
	 */
    
    //For SQLExpressMigrationBackup-0.log timestamp
    private static long DATABASE_RESTORE_START_TIME_STAMP = 0;    // tableName, property name
    
    
    //For restored database size.
    private static double DATABASE_RESTORE_ESTIMATED_DB_SIZE = 0;
    /**
     * Markers searched in the tail of the backup log. The table name is the rest of the line after
     * the marker.
     */
    private static String SQLEXPRESS_BACKUP_LOG_TABLE_KEY = "Starting backup log table: ";
    private static String SQLEXPRESS_BACKUP_DATA_TABLE_KEY = "Starting backup table: ";
    /**
     * Backup progress log read by legacyMigrationBackupGetProcessTable.
     */
    private static final String SQLEXPRESS_BACKUP_FILE_PATH = ScmPropertiesUtil.SEPM_ROOT+"\\tomcat\\logs\\SQLExpressMigrationBackup-0.log";
    
    private static final String CONSOLE_QUICK_EDIT_REG_KEY_ROOT   = "HKEY_CURRENT_USER\\Console";
    private static final String CONSOLE_QUICK_EDIT_REG_VALUE_NAME = "QuickEdit";
    private static final String CONSOLE_QUICK_EDIT_REG_BAK_FILE   = "QuickEdit.reg";
    
    private static final String SQLSERVER_REG_KEY_BASE = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server";
    
    private static final String SERVICES_FILESHARE_REG_KEY_BASE = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\LanmanServer\\Shares";
    private static final String SERVICES_REG_KEY_BASE = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services";
    
    /**
     * Values under this RunOnce key hold a batch file that Windows runs once at the next logon of
     * the current user. The pending-reboot methods write and query these values.
     */
    private static String SEPM_PENDING_REBOOT_REG_KEY_BASE = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\RunOnce";
    /**
     * Read by checkIfDomainController, which looks for the LanmanNT product type.
     */
    private static String PRODUCT_TYPE_REG_KEY_BASE = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\ProductOptions";
    private static String PRODUCT_TYPE_REG_VALUE = "ProductType";
    /**
     * RunOnce value names. The isConfigWizard flag picks the configuration name paired with
     * sca.bat; otherwise the upgrade name paired with upgrade.bat is used.
     */
    private static String SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE = "Symantec Management Server Upgrade Wizard";
    private static String SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG = "Symantec Management Server Configuration Wizard";
    /**
     * Line break used in the generated uninstall batch file.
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
        // The two learned-application tables share one property. CONTENT_EVENTS reuses the
        // client-server activity property, but its fallback when that property is unset differs
        // from the log tables; see databaseRestoreGetDataDefaultDays.
        MAP_MIGRATION_TABLE_DATA_DAYS.put("COMPUTER_APPLICATION", "scm.sqlexpress.migration.learnedapps.days");
        MAP_MIGRATION_TABLE_DATA_DAYS.put("SEM_APPLICATION", "scm.sqlexpress.migration.learnedapps.days");
        MAP_MIGRATION_TABLE_DATA_DAYS.put(TABLE_NAME_CONTENT_EVENTS, "scm.sqlexpress.migration.clientserveractivity.days");
    }
    
    /**
     * Returns normally only when the instance is installed and configured. Every failure is
     * converted to a ServerException, optionally followed by a cleanup uninstall, and passed to
     * handleSQLExpressinstallExceptionWithDialog, which either rethrows it or ends the process.
     * The uninstall at the start replays the script left by an earlier install, so setup begins
     * from a clean machine.
     */
    public static void installSQLExpressEx(String instanceName, String saPassword, int port, boolean isAutomated, Component parentFrame, boolean isConfigWizard) throws ServerException {
        
        // Only the configuration wizard gates on Windows Update. In automated runs
        // checkWindowsUpdateStatusWithDialog returns true even when the check fails. The exception
        // is therefore thrown only when an interactive user declines to continue.
        if (isConfigWizard && !checkWindowsUpdateStatusWithDialog(parentFrame, isAutomated)) {
            throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_WINDOWS_UPDATE_ERROR, 304);
        }

        try {
            // Uninstall first to get a clean start.
            uninstallSQLExpressByCommands(true);
            
            /* Install SQL Express. */
            int installRet = installSQLExpress(instanceName, saPassword);
			
            // Both 0 (installed) and 1 (name already registered) go on to configure the instance,
            // so running again against an existing instance reapplies the port and login. The port
            // is set first because setInstanceDbaAccount connects through it. Codes 2 to 6 map to
            // specific errors; -1 and any other value map to the unknown-install error.
            switch (installRet) {
                case 0:
                case 1:
                    /* Set SQL Express instance TCP port. */
                    setInstanceTcpPort(instanceName, port);

                    /* Set SQL Express instance DBA account. */
                    setInstanceDbaAccount(instanceName, saPassword, port);
                    break;
				
                case 2:
                    throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_REBOOT_NEEDED_ERROR, 290);
                case 3:
                    throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_MSI_ERROR, 291);
                case 4:
                    throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_DISK_SPACT_ERROR, 292);
                case 5:
                    throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_FAILED_NET_FRAMEWORK_ERROR, 293);
                case 6:
                    throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_PASSWORD_STRENGTH_ERROR, 294);
                default:
                    /* Install SQL Express failed. */
                    throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_UNKNOWN_ERROR, 297);
            }

        } catch (ServerException | IOException | InterruptedException exec) {
            // IOException and InterruptedException become the generic unknown-install error. A
            // ServerException from the switch or the helpers keeps its own code.
            ServerException serverExc = new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_UNKNOWN_ERROR, 297);
			if (exec instanceof ServerException) {
				serverExc = (ServerException) exec;
			}
			
        	// Cleanup on failure is on unless scm.sqlexpress.uninstall.when.fail is set to false.
        	// It replays the uninstall script that installSQLExpress regenerated after setup ran,
        	// so partial installs are removed too.
        	if(ScmPropertiesUtil.getBoolean(ScmPropertiesUtil.loadConfProp(), "scm.sqlexpress.uninstall.when.fail", true)) {
        		uninstallSQLExpressByCommands(true);
        	}
            ServerLogger.debugThreadSevere("installSQLExpressEx -> InterruptedException, " + exec.getMessage());
            handleSQLExpressinstallExceptionWithDialog(serverExc, isAutomated, parentFrame, isConfigWizard);
        }
    }
    
    /**
     * Always ends by rethrowing the given exception, unless the pending-reboot handling fails and
     * the process exits. Only DATABASE_SQLEXPRESS_INSTALL_REBOOT_NEEDED_ERROR (install return value 2) takes the
     * pending-reboot path. Every other code shows an error dialog, and only when the run is not
     * automated.
     */
    private static void handleSQLExpressinstallExceptionWithDialog(ServerException execption, boolean isAutomated, Component parentFrame, boolean isConfigWizard) throws ServerException {
		if (execption.getErrorCode() == ErrorCode.DATABASE_SQLEXPRESS_INSTALL_REBOOT_NEEDED_ERROR) {
			try {
				// The RunOnce entry is written before the reboot prompt, so the wizard's batch
				// file starts again after the restart. processSQLExpressMsiPendingReboot then
				// either restarts the machine and exits, or throws.
				setSQLExpressMsiPendingReboot(isConfigWizard);
				processSQLExpressMsiPendingReboot(isConfigWizard, isAutomated, parentFrame);
			} catch (ServerException exc) {
				// Failing here is treated as unrecoverable.
				ServerLogger.log(Level.SEVERE, exc.getMessage());
				System.exit(1); 
			}
		} else {
			if (isAutomated == false) {
				installSQLExpressExErrorDialog(parentFrame, execption);
			}
		}
        throw execption;
	}
    
    /**
     * This method installSQLExpress(String, String) will only work on Windows
     *
     * <p>Installs SQL Express on the machine.
     * </p>
     *
     *  returns 0: Install sucessfully, 1: Instance name (guess) already used. 2: SQLExpress MSI failed as machine need reboot
     *
     * @param instanceName The instance name used to create the database.
     * @param saPassword The strong password to be used
     * @return returns integer values specified above
     * @throws IOException - When unable to run the batch file.
     * @throws InterruptedException
     * @throws ServerException
     */
    public static int installSQLExpress(String instanceName, String saPassword) throws IOException, InterruptedException, ServerException {
        // Stays -1 unless a recognised setup exit code is seen, so an unlisted exit code returns
        // -1.
        int succeededCode = -1;

        // Blank input returns -1 before anything is extracted or run. installSQLExpressEx treats
        // -1 like any unlisted code.
        if (isBlank(instanceName) || isBlank(saPassword)){
            return -1;
        }

        // Non-tolerant check. A registry entry, confirmed through SMO when the sqlps module is
        // available, counts as taken; leftover share or service keys do not. A hit returns 1
        // without running setup.
        if (checkInstanceNameBeingUsed(instanceName, false)) {
            // return 1, indicating the potential instance name has already been used.
            return 1;
        }

        try {
            // Newer Windows gets the newer setup zip. The same test later picks the uninstall
            // order and the log folder.
            String msiName = getSQLExpressMsiFileName();

            // The setup zip and the ini template both live in SEPM_ROOT\tomcat\packages.
            String sqlExpressMsiHome = ScmPropertiesUtil.SEPM_ROOT + File.separator + "tomcat" + File.separator + "packages";

            Path pathSQLExpressMsi = Paths.get(sqlExpressMsiHome + File.separator + msiName);
            Path pathSQLExpressIni = Paths.get(sqlExpressMsiHome + File.separator + "ConfigurationFile-SA-UTF8.ini");
            // The ini template in the packages folder is never edited; only a copy in the temp
            // folder is. Its KEY_ placeholders are therefore still there on the next run.
            if (Files.notExists(pathSQLExpressMsi) || Files.notExists(pathSQLExpressIni) || pathSQLExpressIni.getFileName() == null) {
                ServerLogger.debugThreadSevere("SQLExpressDbHelper>>installSQLExpress>> Error: SQLExpress MSI or configuration.ini does not exist!");
                // return -1, indicating unknown error
                return -1;
            }

            // Test the path to make sure it can by used to install SQLExpress.
            Path pathInstanceDir = Paths.get(Paths.get(SQLEXPRESS_INSTANCE_INSTALLATION_PATH).toFile().getCanonicalPath());
            // The canonical instance path must have a parent, because the extraction folder is
            // created beside it.
            if (pathInstanceDir.getParent() == null) {
                ServerLogger.debugThreadSevere("SQLExpressDbHelper>>installSQLExpress>> Error: parent path of " + pathInstanceDir.toString() + " does not exist!");

                // return -1, indicating unknown error
                return -1;
            }

            // Create the path if not existing
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress Using INSTANCEDIR dir: " + pathInstanceDir.toAbsolutePath().toString());

            // Files.createDirectory creates one level only, so at most the instance folder and its
            // parent are created here. A deeper missing ancestor makes it throw.
            if (Files.notExists(pathInstanceDir)) {
                if (Files.notExists(pathInstanceDir.getParent())) {
                    Files.createDirectory(pathInstanceDir.getParent());
                }
                Files.createDirectory(pathInstanceDir);
            }

            // Temp folder used for the installation
            Path tmpDirPathInstall = Paths.get(pathInstanceDir.getParent().toAbsolutePath().toString() + File.separator + "SQLExpressInstallTmp-" + instanceName);
            // The folder name SQLExpressInstallTmp-<instance> beside the instance root becomes the
            // InstallSource of every product setup installs. uninstallSQLExpressCommandGenerator
            // filters installed products by exactly this path, so the two must stay in step.
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Using temp dir for installation: " + tmpDirPathInstall.toAbsolutePath().toString());

            // Delete and re-create the temp dir
            Utility.deleteDir(tmpDirPathInstall.toAbsolutePath().toString());
            Files.createDirectory(tmpDirPathInstall);

            // extract files to the temp folder
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Extracting file: " + pathSQLExpressMsi.toAbsolutePath().toString() + ", to: " + tmpDirPathInstall.toAbsolutePath().toString());
            // The zip must hold SETUP.EXE at its top level; otherwise the check below returns 3.
            ZipUtil.unzipFile(pathSQLExpressMsi.toAbsolutePath().toString(), tmpDirPathInstall.toAbsolutePath().toString());

            // The copy keeps the template's file name.
            Path tempIniPath = Paths.get(tmpDirPathInstall.toAbsolutePath().toString() + File.separator + pathSQLExpressIni.getFileName().toString());
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Using configuration ini file: " + tempIniPath.toAbsolutePath().toString() + ", copying from: " + pathSQLExpressIni.toAbsolutePath().toString());
            Files.copy(pathSQLExpressIni, tempIniPath, StandardCopyOption.REPLACE_EXISTING);
            // Made writable before updateConfiguration rewrites it in place.
            tempIniPath.toFile().setWritable(true);

            // Setup runs from the extraction folder, not from the packages folder.
            Path tempExePath = Paths.get(tmpDirPathInstall.toAbsolutePath().toString() + File.separator + "SETUP.EXE");
            if (Files.notExists(tempExePath)) {
                ServerLogger.debugThreadSevere("SQLExpressDbHelper>>installSQLExpress>> Extracting failed, cannot find : " + tempExePath.toAbsolutePath().toString());
                // return 3, indicating the extraction failed
                return 3;
            }

            // Need to update configuration ini file first
            updateConfiguration(tempIniPath, instanceName, pathInstanceDir.toAbsolutePath().toString());

            // With the property unset, setup's reboot-required rule is skipped by default, which
            // adds a fifth argument.
            boolean skipRebootRule = ScmPropertiesUtil.getBoolean(ScmPropertiesUtil.loadConfProp(),"scm.sqlexpress.instance.install.skip.RebootRequiredCheck", true);
            // The array length follows the flag: four arguments, or five with /SKIPRULES.
            String[] cmdInstall=new String[4];
            if (skipRebootRule) {
                cmdInstall=new String[5];
            }

            // Setup accepts the license terms, reads the edited ini and takes the sa password on
            // the command line.
            cmdInstall[0] = tempExePath.toAbsolutePath().toString();
            cmdInstall[1] = "/IACCEPTSQLSERVERLICENSETERMS";
            cmdInstall[2] = "/CONFIGURATIONFILE=" + tempIniPath.toAbsolutePath().toString();
            // The password is wrapped in quotes inside one argument. launchCommand masks this
            // whole argument when it logs the command.
            cmdInstall[3] = "/SAPWD=\"" + saPassword + "\"";
            if (skipRebootRule) {
                cmdInstall[4] = "/SKIPRULES=RebootRequiredCheck";
            }

            int ret = launchCommand(cmdInstall);

            // Process ret value
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Processing result: "+ ret + ", Expecting installed: 0 or already installed: " + SQLEXPRESS_ERROR_ALREADY_INSTALLED);
            // Exit 0 and the reboot-after-install code both count as installed. On success or
            // already-installed, the extraction folder is deleted; on every other outcome it is
            // kept.
            if (ret == 0 || ret == SQLEXPRESS_ERROR_REBOOT_REQUIRED_AFTER_INSTALL) {
                //Installs exit: SUCCESS CASE, need to delete the temp folder, keep the install folder
                succeededCode = 0;
                Utility.deleteDir(tmpDirPathInstall.toAbsolutePath().toString());
            }
            else if (ret ==  SQLEXPRESS_ERROR_ALREADY_INSTALLED) {
                succeededCode = 1;
                Utility.deleteDir(tmpDirPathInstall.toAbsolutePath().toString());
            }
            else if ( ret == SQLEXPRESS_ERROR_REBOOT_REQUIRED_BEFORE_INSTALL) { //-2067919934
                succeededCode = 2;
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Failed, machine need reboot first!");
            }
            else if ( ret == SQLEXPRESS_ERROR_MORESPACE_REQUIRED) { //-2054422471
                succeededCode = 4;
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Failed, More disk space is required for this installation!");
            }
            else if ( ret == SQLEXPRESS_ERROR_NET_FRAMEWORK_35) { //-2053898239
                // bNetFx53 is true only after enableNetFx35 has succeeded in this JVM.
                if ( bNetFx53 == true ) {
                    // bypass this error and treat it as success
                    succeededCode = 0;
                } else {
                    succeededCode = 5;
                    ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Failed, SQLExpress MSI failed to enable .NET FRAMEWORK 3.5, please retry or enable it manually!");
                }

            }
            else if (ret == SQLEXPRESS_ERROR_STRONG_PASSWORD){ //-2061893613
                succeededCode = 6;
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Failed, The specified sa password does not meet strong password requirements!");
            }

            // Generate the file to be used to uninstall SQLExpress
            if (uninstallSQLExpressCommandGenerator(instanceName)==0) {
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Sucessfully genereated the command line file to uninstall SQLExpress!");
            }

            // Telemetry is turned off only for a fresh install, not for an instance that already
            // existed.
            if (succeededCode == 0) {
                //Successfully installed,  disableTelemetry of the current instance
                disableInstanceTelemetry(instanceName);
            }

        } finally {
            // Runs even when an exception escapes, so the setup log location is always logged.
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>installSQLExpress>> Insatllation succeeded: " + (succeededCode==0) + ", More SQLExpress installation logs can be found from: " + getSQLExpressLogPath());
        }

        return succeededCode;
    }

    /**
     * <p> Method setInstanceTcpPort() used if we need to set the port of an installed instance. </p>
     * @param   instanceName      - The instance name.
     * @param   port        - The port to use. *
     * @throws ServerException
     */
    public static void setInstanceTcpPort(String instanceName, int port) throws ServerException {
        // Sets the port one of two ways: an SMO script when the sqlps module is found, otherwise
        // direct registry writes. Either way the service is restarted and the port read back. A
        // mismatch or any checked failure becomes DATABASE_SQLEXPRESS_INSTALL_TCP_ENABLE_ERROR;
        // runtime exceptions pass through unchanged.
        ServerLogger.debugThreadWarning( "SQLExpressDbHelper>>setServerTcpPort>> instanceName: " + instanceName + ", port: " + port + "...");

        String tempDirPath = System.getProperty("java.io.tmpdir");
        if (!tempDirPath.endsWith(File.separator)){ tempDirPath += File.separator; }
        // A GUID-named script file under java.io.tmpdir. The finally block deletes it on every
        // path, including the early return.
        tempDirPath += GUIDGenerator.getInstance().getGUIDString()+".ps1";

        try {
            // Checking instance name first.
            if (!checkInstanceNameBeingUsed(instanceName, false)){
                throw new Exception("Cannot find running insatnce by name: " + instanceName);
            }
            else if (getInstanceTcpPort(instanceName) ==  port) { // No changes needed, return sucessfully directly, no need to call powershell.
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>setServerTcpPort, " + "the port: " + port + " is currently being used! No need to change!");
                return;
            }



            // Use power shell if the sqlps module import statement is available, otherwise the registry
            String powerScripts = getImportSqlpsModuleStatement();
            if ( powerScripts != null ) {
                // The script binds to the Tcp protocol of the named instance and enables it. It
                // sets the value at index 1 of the IPAll address properties to the port, saves
                // with Alter(), and prints the IPAll properties so the log shows the result.
                powerScripts += "($wmi = New-Object ('Microsoft.SqlServer.Management.Smo.Wmi.ManagedComputer') $env:COMPUTERNAME)\r\n";
                powerScripts += "($uri = \"ManagedComputer[@Name=\'$env:COMPUTERNAME\']/ ServerInstance[@Name=\'" + instanceName + "\']/ServerProtocol[@Name='Tcp']\")\r\n";
                powerScripts += "($Tcp = $wmi.GetSmoObject($uri))\r\n";
                powerScripts += "$Tcp.IsEnabled = $true\r\n";
                powerScripts += "$wmi.GetSmoObject($uri + \"/IPAddress[@Name='IPAll']\").IPAddressProperties[1].Value=\"" + port + "\"\r\n";
                powerScripts += "$Tcp.Alter()\r\n";
                powerScripts += "$wmi.GetSmoObject($uri + \"/IPAddress[@Name='IPAll']\").IPAddressProperties\r\n";

                // write the script to a file
                try (PrintStream out = new PrintStream(new FileOutputStream(tempDirPath), false, "UTF-8")) {
                    out.print(powerScripts);
                    out.flush();
                }

                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>setServerTcpPort psi file: " + tempDirPath + ", content: " + "\r\n" + powerScripts);

                // The exit code is not checked here; the read-back after the restart decides
                // success.
                executePowershellFile(Paths.get(tempDirPath), null, null, true);
            } else {
                // Without sqlps, TCP is enabled and the port is written to both registry TcpPort
                // locations.
                enableSQLExpressInstanceRegTcpPort(instanceName, String.valueOf(port));
            }

            // restart the relevant services
            if (!restartInstanceService(getSQLExpressServiceName(instanceName))) {
                throw new Exception ("Failed to restart service " + instanceName);
            }

            // Success needs Enabled and ListenOnAllIPs both set to 1 in the registry, and the port
            // read back equal to the request. With sqlps the read-back goes through SMO; without
            // it, both registry TcpPort values must agree.
            if (isSQLExpressInstanceRegTcpPortEnabled(instanceName) && getInstanceTcpPort(instanceName) ==  port) {
                ServerLogger.debugThreadWarning( "SQLExpressDbHelper>>setServerTcpPort>>done! setServerTcpPort sucessfully!");
            } else {
                throw new Exception("The instance port was not updated sucessfully, instanceName: " + instanceName);
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            ServerLogger.debugThreadSevere( "SQLExpressDbHelper>>setServerTcpPort, error: " + exc.getMessage());
            throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_TCP_ENABLE_ERROR, 296);
        } finally {
            IOUtilities.deleteFile(new File(tempDirPath));
        }
    }

    /**
     * <p> Method setInstanceDbaAccount() creates the DBA login as sysadmin and disables the sa login. </p>
     * @param   instanceName      - The instance name.
     * @param   dbPassword  - The password of the DBA login.
     * @param   port        - The port to use. *
     * @throws ServerException
     */
    public static void setInstanceDbaAccount(String instanceName, String dbPassword, int port)
            throws ServerException {
        // Connects as sa or DBA, makes sure a DBA login with sysadmin rights exists, then disables
        // sa. Any SQL failure becomes the unknown-install error.
        ServerLogger.debugThreadWarning( "SQLExpressDbHelper >> updateDbaAccount...");

        Connection connDBA = null;
        Statement stmt = null;

        try {
            // trustServerCert is true here, unlike the migration path, which passes false.
            connDBA = getSQLExpressDbaConnection(instanceName, dbPassword, port, true);
            stmt = connDBA.createStatement();
            // CREATE LOGIN runs only when no DBA login exists, so on a rerun the existing DBA
            // password is kept even if dbPassword differs. The password passes through
            // DbUtil.inputReplace before being placed inside the quoted literal.
            stmt.execute(String.format("IF SUSER_ID ('DBA') IS NULL CREATE LOGIN \"DBA\" with password ='%s'", DbUtil.inputReplace(dbPassword)));
            stmt.execute("ALTER SERVER ROLE [sysadmin] ADD MEMBER [DBA]");
            // DBA is made sysadmin before sa is disabled, so an administrative login remains.
            // getSQLExpressDbaConnection tries DBA after sa for later connections.
            stmt.execute("ALTER LOGIN [sa] disable");
            ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationDropDatabase, Finished!");
        } catch (SQLException sqlExc) {
            throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_UNKNOWN_ERROR);
        } finally {
            DatabaseUtilities.closeConnection(connDBA);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Returns the first SQLEXPRESSSYMC-based name that the tolerant check reports free. With the
     * starting-number property unset, the bare name is tried first, then SQLEXPRESSSYMC0,
     * SQLEXPRESSSYMC1 and so on. With the property at 3, it tries SQLEXPRESSSYMC3, then
     * SQLEXPRESSSYMC4.
     */
    public static String getAvailableInstanceName() {
        String serverInstanceDefault = "SQLEXPRESSSYMC";
        int instanceNumber = -1;
        try {
            instanceNumber = ScmPropertiesUtil.getInt(ScmPropertiesUtil.loadConfProp(),
                    "scm.sqlexpress.instance.name.starting.number", -1);
            ServerLogger.debugThreadWarning("getAvailableInstanceName-> scm.sqlexpress.instance.name.starting.number: "+ instanceNumber);
            // Any negative value means start from the bare name.
            instanceNumber = instanceNumber < 0 ? -1 : instanceNumber;
        } catch (ServerException e) {
            // If the configuration cannot be loaded, numbering starts from the bare name.
            e.printStackTrace();
        }

        String serverInstance = serverInstanceDefault;
        if (instanceNumber >= 0) {
            serverInstance = serverInstanceDefault + String.valueOf(instanceNumber);
        }

        ServerLogger.debugThreadWarning("getAvailableInstanceName-> Default SQLExpress instance name: "+ serverInstance);

        // Tolerant check, so leftover share or service keys from a removed instance also make a
        // name unavailable. The bound stops the counter at Integer.MAX_VALUE; there the loop ends
        // and that name is returned as is.
        while(SQLExpressDbHelper.checkInstanceNameBeingUsed(serverInstance, true) && (instanceNumber < Integer.MAX_VALUE)) {
            instanceNumber+=1;
            serverInstance = serverInstanceDefault + String.valueOf(instanceNumber);

            ServerLogger.debugThreadWarning("getAvailableInstanceName-> Trying new SQLExpress instance name: "+ serverInstance);
        }

        ServerLogger.debugThreadWarning("getAvailableInstanceName-> Result SQLExpress instance name:"+ serverInstance);
        return serverInstance;
    }

    /**
     * This method uninstallSQLExpress() will only work on Windows
     * The purpose of this method is to uninstall SQLExpress instance name reading from ROOT.xml file.
     *
     * @return returns uninstallSQLExpress(String) result, or -1 when ROOT.xml cannot be found
     * @throws Exception thrown when unable to read the file or uninstall the instance
     */
    public static int uninstallSQLExpress() throws Exception {
        ServerLogger.debugThreadWarning( "SQLExpressDbHelper>>uninstallSQLExpress SYMC instance...");


        // Used when ROOT.xml has no instanceName= key followed by a semicolon.
        String instanceName="SQLExpress";
        Path rootXmlPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + File.separator + "tomcat\\conf\\Catalina\\localhost\\ROOT.xml");
        if (Files.notExists(rootXmlPath)) {
            ServerLogger.debugThreadSevere("Cannot find file: " + rootXmlPath.toAbsolutePath().toString());
            return -1;
        }

        // Every line is scanned and the last match wins. Matching is done on the upper-cased line,
        // so the extracted name is upper case: a line with "...;instanceName=sem5;..." yields
        // SEM5.
        List<String> lines = Files.readAllLines(rootXmlPath, StandardCharsets.UTF_8);
        for (String line : lines) {
            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress Processing ROOT.xml line: " + line);

            String lineU = line.toUpperCase(); // case insensitive
            String keyInstanceName = ROOT_XML_KEY_INSTANCE.toUpperCase(); // case insensitive
            if (lineU.contains(keyInstanceName)) {
                int index = lineU.indexOf(keyInstanceName);
                // The key has the same length in either case, so it indexes the upper-cased line
                // correctly.
                String strTmp = lineU.substring(index+ROOT_XML_KEY_INSTANCE.length());
                ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress Found named instance string, index: " + index + ", key: \" + keyInstanceName , lineU: " + lineU);
                // A key with no semicolon after it is ignored, and the earlier value stays.
                if (strTmp.indexOf(SEMICOLON)>-1) {
                    instanceName=strTmp.substring(0, strTmp.indexOf(SEMICOLON));
                    ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress Found named instance: " + instanceName);
                }
            }
        }

        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress Instance name from ROOT.xml: " + instanceName);
        return uninstallSQLExpress(instanceName);
    }

	/**
	 * Launch a .ps1 to find the SQLExpress products installed from the
	 * instance's temp directory and generate commands to uninstall them and
	 * clean files
	 * 
	 * @param instanceName
	 * @return int return value
	 * @throws IOException
	 */
	public static int uninstallSQLExpressCommandGenerator(String instanceName) throws IOException {

		// Stays 0 unless a checked exception occurs. Finding no products still counts as success
		// and writes a script with only the title and FILESTREAM lines.
		int ret = 0;
		// Canonical form of the extraction folder that installSQLExpress created. It must match
		// the InstallSource recorded for the products, since the query below filters on it.
		String msiSourceDir = Paths.get(SQLEXPRESS_INSTANCE_INSTALLATION_PATH + "\\..\\SQLExpressInstallTmp-" + instanceName).toFile().getCanonicalPath();
		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator SYMC instances which were ever installed from directory: " + msiSourceDir);

		String tempDirPath = System.getProperty("java.io.tmpdir");
		if (!tempDirPath.endsWith(File.separator)) {
			tempDirPath += File.separator;
		}

		// Per-product msiexec logs share this prefix, which carries the current time in
		// milliseconds. Each product appends the four characters after the opening brace of its
		// product code.
		String misUninsatllLogs = tempDirPath + "SQLExpressUninstall-" + System.currentTimeMillis();
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator SQLExpress Uninstall logs will be: " + misUninsatllLogs);

		String tempDirPathPs1 = tempDirPath + GUIDGenerator.getInstance().getGUIDString() + ".ps1";
		try {
			// Matches the three properties requested from Format-List. parserUninstallList reads
			// the output in cycles of this size.
			int propertyListCount = 3;
			// Lists installed MSI products whose InstallSource lies under the extraction folder,
			// printing Name, IdentifyingNumber and PackageName for each.
			String powerScripts = "Get-CimInstance -Class Win32_Product | " + "Where-Object InstallSource -like \"" + msiSourceDir
					+ "\\*\" | " + "Format-List -Property Name, IdentifyingNumber, PackageName";
			try (PrintStream out = new PrintStream(new FileOutputStream(tempDirPathPs1), false, "UTF-8")) {
				out.print(powerScripts);
				out.flush();
			}

			ServerLogger.debugThreadWarning(
					"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator psi file: " + tempDirPathPs1 + ", content: \r\n" + powerScripts);
			List<String> targetLineReturned = new ArrayList<>();
			// No keyword is given, so every non-blank line is kept. isLineTrimmed is false so
			// lines keep their inner spaces; stripping whitespace would run the words of each Name
			// together, and the names would no longer match the uninstall sequence.
			executePowershellFile(Paths.get(tempDirPathPs1), null, targetLineReturned, false);

			boolean instanceProductCodesFound = false;

			// The generated file is a batch script: a window title, FILESTREAM disable commands,
			// msiexec removals, then service and folder cleanup.
			String cmds = "TITLE  \"Uninstalling Microsoft SQL Server Express Instance... Don't close this window, please.\"";
			List<String> disableFSCmds = DbUtil.getDisableSQLServerFilestreamCmd(instanceName);
			int count = 0;
			for (String disableFSCmd : disableFSCmds) {
				// Each FILESTREAM command appends its output and errors to its own numbered log
				// under %temp%.
				cmds += NEW_LINE + disableFSCmd + " 1>> %temp%\\disableRxFXlog" + (count++) + ".log 2>&1";
			}

			// Product codes arrive in uninstall-sequence order, not in query order.
			for (String identifyingNumber : parserUninstallList(targetLineReturned, propertyListCount)) {
				instanceProductCodesFound = true;
				ServerLogger.debugThreadWarning(
						"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> line: " + identifyingNumber);
				// The 32-bit msiexec under SysWOW64 removes each product passively, without
				// restarting, and writes a verbose log.
				cmds += NEW_LINE + "%WINDIR%\\SysWOW64\\msiexec.exe /x " + identifyingNumber + " /passive /norestart /L*V \"" + misUninsatllLogs
						+ identifyingNumber.substring(1, 5) + ".log\"";
			}

			ServerLogger.debugThreadWarning(
					"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> Commands to uninstall SQLExpress by product codes: " + cmds);

			// Service deletion and folder cleanup are added only when at least one product was
			// found. A script without products therefore never deletes instance folders.
			if (instanceProductCodesFound) {
				cmds += NEW_LINE + "sc delete \"MSSQL$" + instanceName + "\"";
				cmds += NEW_LINE + "sc delete \"SQLAgent$" + instanceName + "\"";
				cmds += NEW_LINE + "sc delete \"SQLTELEMETRY$" + instanceName + "\"";

				File sqlDataRootPath = Paths.get(SQLEXPRESS_INSTANCE_INSTALLATION_PATH).toFile();
				File[] instanceFiles = sqlDataRootPath.listFiles();
				for (int indexFile = 0; (instanceFiles != null) && (indexFile < instanceFiles.length); indexFile++) {
					File instanceFile = instanceFiles[indexFile];
					// Only subfolders whose upper-cased name ends with a dot and the instance name
					// are removed. Other instances' folders under the same root are kept.
					if (instanceFile.getName().toUpperCase().endsWith("." + instanceName)) {
						ServerLogger.debugThreadWarning(
								"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> Generate command to clean file: " + instanceFile.getName()
										+ ", it will not be really cleaned if the insatnce is still being used!");
						cmds += NEW_LINE + "echo Cleaning directory \"" + instanceFile.getAbsolutePath() + "\"";
						cmds += NEW_LINE + "rmdir /Q /S \"" + instanceFile.getAbsolutePath() + "\"";
					} else {
						ServerLogger.debugThreadWarning(
								"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> The instance file: " + instanceFile.getName()
										+ " will be kept!");
					}
				}

				// rmdir without /S removes the root only when it is empty, so other instances'
				// data survives.
				cmds += NEW_LINE + "echo Cleaning directory when it's empty: \"" + sqlDataRootPath.getAbsolutePath() + "\"";
				cmds += NEW_LINE + "rmdir /Q \"" + sqlDataRootPath.getAbsolutePath() + "\"";

				ServerLogger.debugThreadWarning(
						"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> Commands to uninstall SQLExpress and clean files: " + cmds);
			}

			// Written to SEPM_ROOT\bin with no extension. uninstallSQLExpressByCommands copies it
			// to a .bat before running it. Each call replaces the previous script.
			String fileName = ScmPropertiesUtil.SEPM_ROOT + "\\bin\\SymcInstanceUninstallCmd";
			File outFile = new File(fileName);
			if (outFile.exists()) {
				if (outFile.delete()) {
					ServerLogger.debugThreadWarning(
							"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> Successfully deleted previous file: " + fileName);
				}
			}

			try (PrintStream out = new PrintStream(new FileOutputStream(fileName), false, "UTF-8")) {
				out.print(cmds);
				out.flush();
			}
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> Updated commands to: " + fileName);
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			ServerLogger.debugThreadSevere(
					"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator, error: " + exc.getMessage());
			// Checked failures give -1 instead of throwing, so installSQLExpress keeps its own
			// result. Runtime exceptions propagate.
			ret = -1;
		} finally {
			IOUtilities.deleteFile(new File(tempDirPathPs1));
		}

		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator: Succeeded? : " + (ret == 0));
		return ret;
	}

	/**
	 * Uninstall SQLExpress by copied Commands
	 * 
	 * @param deleteAfterUninstall
	 *            whether to delete copied commands after
	 * 
	 * @throws ServerException
	 */
	public static void uninstallSQLExpressByCommands(boolean deleteAfterUninstall) throws ServerException {
		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>uninstallSQLExpressByCommands, deleteAfterUninstall: " + deleteAfterUninstall);
		long beginTime = System.currentTimeMillis();
		try {
			Path cmdFile = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\SymcInstanceUninstallCmd");
			// Without a saved script there is nothing to remove, and the method returns normally.
			if (Files.exists(cmdFile)) {
				ServerLogger.debugThreadWarning(
						"SQLExpressDbHelper>>uninstallSQLExpressByCommands, found file: " + cmdFile.toFile().getCanonicalPath() + ", content: \r\n"
								+ Files.readString(cmdFile));

				String tempDirPath = System.getProperty("java.io.tmpdir");
				if (!tempDirPath.endsWith(File.separator)) {
					tempDirPath += File.separator;
				}

				// Copied to java.io.tmpdir with a .bat extension so it can be started as a batch
				// file. The script in bin stays until the delete below.
				Path targetBatFile = Paths.get(tempDirPath + "SymcInstanceUninstallCmd.bat");
				Files.copy(cmdFile, targetBatFile, StandardCopyOption.REPLACE_EXISTING);

				// PowerShell's start alias of Start-Process runs the batch file elevated through
				// -Verb Runas, and -Wait blocks until it finishes. The exit code checked below is
				// PowerShell's own, not the batch file's.
				String[] args = new String[] { getPowerShellPath(), "start", targetBatFile.toFile().getCanonicalPath(),
						"-Verb", "Runas", "-Wait" };

				if (executePowershellCommand(args, null, null) != 0) {
					throw new Exception(
							"Failed to clean SQLExpress by executing " + targetBatFile.toFile().getCanonicalPath());
				}

				// The script is deleted only when requested and only after PowerShell reported
				// success, so a failed run can be replayed.
				if (deleteAfterUninstall && cmdFile.toFile().delete()) {
					ServerLogger.debugThreadWarning(
							"SQLExpressDbHelper>>uninstallSQLExpressByCommands, successfully deleted file: " + cmdFile.toString());
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			// Any checked failure, including a non-zero PowerShell exit, becomes the
			// unknown-install error.
			throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_UNKNOWN_ERROR);
		}
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpressByCommands, done! Cost(seconds)"
				+ (System.currentTimeMillis() - beginTime) / 1000);
	}

	/**
	 * Non-blank lines are read in cycles of propertyListCount: position 0 is matched as Name, 1 as
	 * IdentifyingNumber and 2 as PackageName. At position 2 the id is stored under "name:package".
	 * For example, "Name : SQL Server 2017 XEvent", an id line and "PackageName : SQL_XEVENT.MSI"
	 * store the id under "SQL Server 2017 XEvent:SQL_XEVENT.MSI", which is in the 2017 sequence.
	 */
	private static List<String> parserUninstallList(List<String> lines, int propertyListCount) {
		List<String> ret = new ArrayList<>();
		Map<String, List<String>> map = new HashMap<>();
		int i = 0;
		// A line that fails its pattern leaves the previous cycle's value in place, and the next
		// key reuses it.
		Pattern namePattern = Pattern.compile("Name\\s*\\:\\s*([A-Z 0-9 \\- a-z+\\.\\s\\(\\)]*)");
		// Matches a braced 36-character run of upper-case hex digits, hyphens or spaces.
		Pattern idPattern = Pattern.compile("IdentifyingNumber\\s*\\:\\s*(\\{[A-F \\- 0-9]{36}\\})");
		Pattern packageNamePattern = Pattern.compile("PackageName\\s*\\:\\s*([A-Z 0-9 ._]*)");
		String name = "";
		String id = "";
		String packageName = "";
		for (String line : lines) {
			if (line == null || line.trim().isBlank())
				continue;
			line = line.trim();
			// The cycle counts only non-blank lines, so each product must print exactly three. One
			// extra line shifts every following product.
			if (i % propertyListCount == 0) {
				Matcher matcher = namePattern.matcher(line);
				if (matcher.matches()) {
					name = matcher.group(1).trim();
				}

			} else if (i % propertyListCount == 1) {
				Matcher matcher = idPattern.matcher(line);
				if (matcher.matches()) {
					id = matcher.group(1).trim();
				}
			} else if (i % propertyListCount == 2) {
				Matcher matcher = packageNamePattern.matcher(line);
				if (matcher.matches()) {
					packageName = matcher.group(1).trim();
				}
				String key = name + ":" + packageName;
				List<String> list = map.getOrDefault(key, new ArrayList<>());
				// Several products with the same name and package keep all their ids, in output
				// order.
				list.add(id);
				map.put(key, list);
				ServerLogger.debugThreadWarning("SQLExpressDbHelper >> parserUninstallList" + name + ":" + packageName + "-----" + id);
			}
			i++;
		}
		// Same OS test that chose the setup zip, so the order matches the installed version.
		String[] SQL_UNINSTALL_SEQUENCE = isWindows2008Greater() ? SQL2017_UNINSTALL_SEQUENCE : SQL2014_UNINSTALL_SEQUENCE;
		for (String namePackagePair : SQL_UNINSTALL_SEQUENCE) {
			if (map.containsKey(namePackagePair)) {
				List<String> list = map.get(namePackagePair);
				for (String s : list) {
					ret.add(s);
				}
			}
		}
		return ret;
	}

	/**
	 * Execute the uninstall process
	 * 
	 *
	 * @return
	 * <p>
	 * -1, failed to uninstall processor, SQLExpress MSI does not exist or
	 * parent path of INSTANCE_DIR does not exist; <br>
	 * 0, succeeded to uninstall processor with no error; <br>
	 * 1, none installation processor found by check instance name;<br>
	 * 2, succeeded processor with error, the machine need reboot first;<br>
	 * 3, SQLExpress setup.exe does not exist in extracted folder.<br>
	 * 
	 * @throws Exception
	 */
	public static int uninstallSQLExpress(String instanceName) throws Exception {
		// Returns 1 without running setup when the instance is not registered, as listed in the
		// description.
		int succeededCode = -1;
		if (isBlank(instanceName)) {
			throw new Exception("Insatnce name and password cannot be empty!");
		}
		// Non-tolerant check, so leftover keys alone do not trigger a setup run.
		if (!checkInstanceNameBeingUsed(instanceName, false)) {
			ServerLogger.debugThreadSevere(
					"SQLExpressDbHelper>>uninstallSQLExpress>> The instance: " + instanceName + " does not exist! Skiped!");
			succeededCode = 1;
			return succeededCode;
		}

		try {
			String sqlExpressMsiHome = ScmPropertiesUtil.SEPM_ROOT + File.separator + "tomcat" + File.separator + "packages";
			Path pathSQLExpressMsi = Paths.get(sqlExpressMsiHome + File.separator + getSQLExpressMsiFileName());
			if (Files.notExists(pathSQLExpressMsi)) {
				ServerLogger.debugThreadSevere("SQLExpressDbHelper>>uninstallSQLExpress>> Error: SQLExpress MSI does not exist!");
				succeededCode = -1;
				return succeededCode;
			}

			Path pathInstanceDir = Paths.get(SQLEXPRESS_INSTANCE_INSTALLATION_PATH);
			if (null == pathInstanceDir.getParent()) {
				ServerLogger.debugThreadSevere("SQLExpressDbHelper>>uninstallSQLExpress>> Error: Parent path of " + pathInstanceDir.toString() + " does not exist!");
				succeededCode = -1;
				return succeededCode;
			}

			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress Using INSTANCEDIR dir: " + pathInstanceDir.toAbsolutePath().toString());
			if (Files.notExists(pathInstanceDir)) {
				if (Files.notExists(pathInstanceDir.getParent())) {
					Files.createDirectory(pathInstanceDir.getParent());
				}
				Files.createDirectory(pathInstanceDir);
			}

			// This extraction folder has no instance suffix. It is separate from the
			// SQLExpressInstallTmp-<instance> folder whose path the uninstall script generator
			// relies on.
			Path tmpDirPathInstall = Paths.get(pathInstanceDir.getParent().toAbsolutePath().toString() + File.separator + "SQLExpressInstallTmp");
			ServerLogger.debugThreadWarning(
					"SQLExpressDbHelper>>uninstallSQLExpress>> Using temp dir for uninstall: " + tmpDirPathInstall.toAbsolutePath().toString());
			Utility.deleteDir(tmpDirPathInstall.toAbsolutePath().toString());
			Files.createDirectory(tmpDirPathInstall);

			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress>> Extracting file: " + pathSQLExpressMsi.toAbsolutePath().toString()
					+ ", to: " + tmpDirPathInstall.toAbsolutePath().toString());
			ZipUtil.unzipFile(pathSQLExpressMsi.toAbsolutePath().toString(), tmpDirPathInstall.toAbsolutePath().toString());
			Path tempExePath = Paths.get(tmpDirPathInstall.toAbsolutePath().toString() + File.separator + "SETUP.EXE");
			if (Files.notExists(tempExePath)) {
				ServerLogger.debugThreadSevere("SQLExpressDbHelper>>uninstallSQLExpress>> Extracting failed, cannot find : " + tempExePath.toAbsolutePath().toString());
				return 3;
			}

			// Setup removes the SQL feature of the named instance with a quiet, progress-only UI.
			String[] cmdInstall = { tempExePath.toAbsolutePath().toString(), "/Action=Uninstall", "/FEATURES=SQL", "/INSTANCENAME=" + instanceName, "/QS"};
			int ret = launchCommand(cmdInstall);
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress>> Processing result: " + ret);
			// Any other exit code leaves -1.
			if (ret == 0 || ret == SQLEXPRESS_ERROR_REBOOT_REQUIRED_AFTER_INSTALL) {
				succeededCode = 0;
			} else if (ret == SQLEXPRESS_ERROR_REBOOT_REQUIRED_BEFORE_INSTALL) {
				succeededCode = 2;
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress>> Failed, machine need reboot first!");
			}

			// The extraction folder beside the instance directory is removed.
			if (Files.exists(tmpDirPathInstall)) {
				Utility.deleteDir(tmpDirPathInstall.toAbsolutePath().toString());
			}
		} catch (Throwable e) {
			throw e;
		} finally {
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress>> Uninsatllation succeeded: " + (succeededCode == 0)
					+ ", More SQLExpress installation logs can be found from: " + getSQLExpressLogPath());
		}
		return succeededCode;
	}

	/**
	 * Returns the earliest timestamp, in milliseconds, to import for a data table, or 0 for no
	 * limit. Only tables in MAP_MIGRATION_TABLE_DATA_DAYS can get a limit. Example: 30 days from a
	 * start of 1,000,000,000,000 gives 1,000,000,000,000 − 30 × 86,400,000 = 997,408,000,000.
	 */
	public static long databaseRestoreGetTableDataTimeStamp(String tableName) {
		long resultTimeStamp = 0;
		int days = -1;
		// Names are upper-cased for the lookup. An unlisted table keeps days at -1 and the result
		// at 0.
		if (MAP_MIGRATION_TABLE_DATA_DAYS.get(tableName.toUpperCase()) != null) {
			days = ScmProperties.getInt(MAP_MIGRATION_TABLE_DATA_DAYS.get(tableName.toUpperCase()),
					databaseRestoreGetDataDefaultDays(tableName.toUpperCase()));
			// Cutoffs are measured from the moment initDatabaseRestore ran, so every table of one
			// restore uses the same base. Before that call, the current time is used instead.
			long currentTimeStamp = DATABASE_RESTORE_START_TIME_STAMP;
			if (currentTimeStamp <= 0) {
				currentTimeStamp = System.currentTimeMillis();
			}
			// A negative day count, the default, means no cutoff.
			if (days >= 0) {
				// The long literal keeps the product from overflowing. In int arithmetic, anything
				// past 24 days would exceed 2,147,483,647.
				resultTimeStamp = currentTimeStamp - days * 86400000L;
			}
		}

		ServerLogger.debugThreadWarning("databaseRestoreGetTableDataTimeStamp>> TableName: " + tableName + ", DAYS: "
				+ (days < 0 ? "ALL" : days) + ", TIMESTAMP: " + resultTimeStamp);
		return resultTimeStamp;
	}

	/**
	 * Same cutoff rule as for data tables. The difference: a log table missing from
	 * MAP_MIGRATION_LOG_DAYS falls back to scm.sqlexpress.migration.otherlog.days instead of
	 * getting no limit.
	 */
	public static long databaseRestoreGetLogDataTimeStamp(String tableName) {
		long resultTimeStamp = 0;
		int days = -1;
		if (MAP_MIGRATION_LOG_DAYS.get(tableName.toUpperCase()) != null) {
			days = ScmProperties.getInt(MAP_MIGRATION_LOG_DAYS.get(tableName.toUpperCase()),
					databaseRestoreGetDataDefaultDays(tableName.toUpperCase()));
		} else {
			days = ScmProperties.getInt("scm.sqlexpress.migration.otherlog.days", MIGRATION_DATA_TRIMMING_DAYS_DEFAULT);
		}

		long currentTimeStamp = DATABASE_RESTORE_START_TIME_STAMP;
		if (currentTimeStamp <= 0) {
			currentTimeStamp = System.currentTimeMillis();
		}
		if (days >= 0) {
			resultTimeStamp = currentTimeStamp - days * 86400000L;
		}

		ServerLogger.debugThreadWarning("migrationRestoreGetLogDataTimeStamp>> TableName: " + tableName + ", DAYS: "
				+ (days < 0 ? "ALL" : days) + ", TIMESTAMP: " + resultTimeStamp);
		return resultTimeStamp;
	}

	/**
	 * Logs the summary-file line of every tracked table, re-reading the file once per table.
	 * Tables with no line are left out. HashMap iteration gives no fixed order.
	 */
	private static void migrationRestoreTableSizePrint() {
		StringBuffer allStr = new StringBuffer();
		String tableSize;
		Entry<String, String> entry;

		for (Iterator<Entry<String, String>> iterator = MAP_MIGRATION_LOG_DAYS.entrySet().iterator(); iterator
				.hasNext();) {

			entry = iterator.next();
			tableSize = migrationRestoreGetTableSize(entry.getKey());
			if (tableSize != null)
				allStr.append("\r\n").append(tableSize);
		}
		for (Iterator<Entry<String, String>> iterator = MAP_MIGRATION_TABLE_DATA_DAYS.entrySet()
				.iterator(); iterator.hasNext();) {

			entry = iterator.next();
			tableSize = migrationRestoreGetTableSize(entry.getKey());
			if (tableSize != null)
				allStr.append("\r\n").append(tableSize);
		}

		ServerLogger.debugThreadWarning("migrationRestoreTableSizePrint>> Table Size: " + allStr.toString());
	}

	/**
	 * Logs the import window in effect for each tracked table and the property that controls it,
	 * showing ALL for a negative value. Defaults depend on the estimated size, so call it after
	 * initDatabaseRestore to see the values the restore will use.
	 */
	public static void databaseRestoreConfigPrint() {

		StringBuffer allStr = new StringBuffer();
		String tableName;
		Entry<String, String> entry;
		int days;

		for (Iterator<Entry<String, String>> iterator = MAP_MIGRATION_LOG_DAYS.entrySet().iterator(); iterator
				.hasNext();) {

			entry = iterator.next();
			tableName = entry.getKey();
			days = ScmProperties.getInt(entry.getValue(), databaseRestoreGetDataDefaultDays(entry.getKey()));
			allStr.append("\r\n").append(tableName).append(": ").append("Import Days: ")
					.append((days < 0) ? "ALL" : (days + " days")).append(", ").append(entry.getValue());
		}

		allStr.append("\r\n").append("Other Logs: ");
		// The -1 fallback equals MIGRATION_DATA_TRIMMING_DAYS_DEFAULT, which
		// databaseRestoreGetLogDataTimeStamp uses for the same property.
		days = ScmProperties.getInt("scm.sqlexpress.migration.otherlog.days", -1);
		allStr.append("Import Days: ").append((days < 0) ? "ALL" : (days + " days")).append(", ")
				.append("scm.sqlexpress.migration.otherlog.days");

		for (Iterator<Entry<String, String>> iterator = MAP_MIGRATION_TABLE_DATA_DAYS.entrySet()
				.iterator(); iterator.hasNext();) {

			entry = iterator.next();
			tableName = entry.getKey();
			days = ScmProperties.getInt(entry.getValue(), databaseRestoreGetDataDefaultDays(entry.getKey()));
			allStr.append("\r\n").append(tableName).append(": ").append("Import Days: ")
					.append((days < 0) ? "ALL" : (days + " days")).append(", ").append(entry.getValue());
		}

		ServerLogger
				.debugThreadWarning("databaseRestoreConfigPrint>> Data trimming configuration to import data: "
						+ allStr.toString());

	}

	/**
	 * Returns -1, except for CONTENT_EVENTS when the estimate set by initDatabaseRestore is at
	 * least 9.5 × 1024 = 9,728 MB; then it returns 7. The estimate is compared in MB, so callers
	 * of initDatabaseRestore must pass MB.
	 */
	private static int databaseRestoreGetDataDefaultDays(String tableName) {

		int defaultDays = MIGRATION_DATA_TRIMMING_DAYS_DEFAULT;
		if (TABLE_NAME_CONTENT_EVENTS.equalsIgnoreCase(tableName))// For a large database, by default, import only the
																	// last days of content events.
			if (DATABASE_RESTORE_ESTIMATED_DB_SIZE >= (MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB * 1024))
				defaultDays = MIGRATION_DATA_TRIMMING_CONTENT_EVENT_DAYS_DEFAULT;

		return defaultDays;
	}

	/**
	 * Returns the first summary line containing "<table>: ", or null when no line matches or the
	 * file is missing. A missing file prints a stack trace.
	 */
	private static String migrationRestoreGetTableSize(String tableName) {
		try {
			Path summaryFilePath = getMigrationSummaryPath(false);
			if (Files.notExists(summaryFilePath))
				throw new Exception("Cannot find file: " + summaryFilePath.toAbsolutePath());

			String line;

			List<String> lines = Files.readAllLines(summaryFilePath);
			for (int index = 0; index < lines.size(); index++) {
				line = lines.get(index);
				if (line.contains(tableName + COLON_SPACE))
					return line;
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds an Import-Module line for the SQLPS module, or returns null when the module cannot be
	 * located; null tells callers to use the registry instead. The path comes from the ShellIds
	 * registry value, read from the older key on older Windows. For example, a value
	 * D:\a\b\sqlps.exe becomes D:\a\b\..\PowerShell\Modules\SQLPS.
	 */
	private static String getImportSqlpsModuleStatement() throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
		// -2147483646 is HKEY_LOCAL_MACHINE
		String sqlpsPath = WinRegistry.readString(-2147483646,
				"SOFTWARE\\Microsoft\\PowerShell\\1\\ShellIds\\Microsoft.SqlServer.Management.PowerShell.sqlps140",
				"Path");

		if (!isWindows2008Greater())
			sqlpsPath = WinRegistry.readString(-2147483646,
					"SOFTWARE\\Microsoft\\PowerShell\\1\\ShellIds\\Microsoft.SqlServer.Management.PowerShell.sqlps120",
					"Path");

		String powerScripts = null;
		ServerLogger.debugThreadWarning("checkInstanceNameBeingUsed>>sqlpsPath: " + sqlpsPath);
		// A blank value, or a path that does not exist, yields null.
		if (!isBlank(sqlpsPath) && !Files.notExists(Paths.get(sqlpsPath))) {

			sqlpsPath = sqlpsPath.substring(0, sqlpsPath.lastIndexOf("\\"));
			sqlpsPath = sqlpsPath + "\\..\\PowerShell\\Modules\\SQLPS";

			powerScripts = "Import-Module -Name \"" + sqlpsPath + "\" -DisableNameChecking -Force \r\n";

		} else {
			ServerLogger.debugThreadWarning(
					"SQLExpressDbHelper>>getImportSqlpsModuleStatement >> Cannot found PowerShell\\Modules\\SQLPS from: "
							+ sqlpsPath);
		}

		return powerScripts;
	}

	/**
	 * Returns the IPAll TCP port of the instance, or -1 when it cannot be read. A
	 * NumberFormatException from a non-numeric value is a runtime exception and propagates.
	 */
	public static int getInstanceTcpPort(String instanceName) {

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getServerTcpPort>>...");

		int port = -1;
		String tempDirPath = System.getProperty("java.io.tmpdir");
		if (!tempDirPath.endsWith(File.separator))
			tempDirPath = tempDirPath + File.separator;

		tempDirPath = tempDirPath + GUIDGenerator.getInstance().getGUIDString() + ".ps1";
		try {
			String powerScripts = getImportSqlpsModuleStatement();
			if (powerScripts != null) {
				powerScripts = powerScripts + "($wmi = New-Object ('Microsoft.SqlServer.Management.Smo.Wmi.ManagedComputer') $env:COMPUTERNAME)\r\n";
				powerScripts = powerScripts + "($uri = \"ManagedComputer[@Name='$env:COMPUTERNAME']/ ServerInstance[@Name='"
						+ instanceName + "']/ServerProtocol[@Name='Tcp']\")\r\n";
				powerScripts = powerScripts
						+ "$wmi.GetSmoObject($uri + \"/IPAddress[@Name='IPAll']\").IPAddressProperties\r\n";

				try (PrintStream out = new PrintStream(new FileOutputStream(tempDirPath), false, "UTF-8");) {
					out.print(powerScripts);
					out.flush();
				}

				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getServerTcpPort psi file: " + tempDirPath
						+ ", content: \r\n" + powerScripts);

				List<String> targetLineReturned = new ArrayList<String>();
				executePowershellFile(Paths.get(tempDirPath), "Value:", targetLineReturned, true);

				// Exactly two lines containing Value: are expected from the IPAll properties, and
				// the port is read from the second. Whitespace has already been stripped, so
				// "Value : 9000" arrives as "Value:9000" and yields 9000. Any other count leaves
				// -1.
				if (targetLineReturned.size() == 2) {

					ServerLogger.debugThreadWarning(
							"SQLExpressDbHelper>>getServerTcpPort >> Checking: " + targetLineReturned.get(1));

					String[] tmp = targetLineReturned.get(1).split(":");
					if (tmp.length > 1) {
						port = Integer.parseInt(tmp[1].trim());
					}
				}
			} else {
				// Null when the two registry TcpPort values are missing or differ, which leaves
				// -1.
				String tmpPort = getSQLExpressInstanceRegTcpPort(instanceName);
				if (tmpPort != null) {
					port = Integer.parseInt(tmpPort.trim());
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			ServerLogger.debugThreadSevere("SQLExpressDbHelper>>getServerTcpPort, error: " + exc.getMessage());
		} finally {
			IOUtilities.deleteFile(new File(tempDirPath));
		}

		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>getServerTcpPort>>done! getServerTcpPort, returned port: " + port);
		return port;
	}

	/**
	 * Decides whether an instance name is taken. A registry key starting with MSSQL and ending
	 * with .<name> is required; when the sqlps module is available, SMO must also report the
	 * instance as existing. With tolorantCheck, leftover FILESTREAM share or MSSQL$<name> service
	 * keys also count. Checked exceptions are logged, and the value reached so far is returned.
	 */
	public static boolean checkInstanceNameBeingUsed(String instanceName, boolean tolorantCheck) {

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>checkInstanceNameBeingUsed >> instanceName: "
				+ instanceName + ", tolorantCheck: " + tolorantCheck);

		boolean beingUsed = false;
		String tempDirPath = System.getProperty("java.io.tmpdir");
		if (!tempDirPath.endsWith(File.separator))
			tempDirPath = tempDirPath + File.separator;

		tempDirPath = tempDirPath + GUIDGenerator.getInstance().getGUIDString() + ".ps1";
		try {
			beingUsed = checkSQLExpressInstanceRegExists(instanceName);

			// SQL Express installer will left some remnants after uninstalling it, below we want to check if we can find
			// those
			if (beingUsed) {
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>checkInstanceNameBeingUsed >> instanceName: "
						+ instanceName + ", "
						+ "Found the instance name from registry keys, further check if it is installed correctly...");

				String powerScripts = getImportSqlpsModuleStatement();
				if (powerScripts != null) {

					// Reset so that SMO alone decides once it can be asked.
					beingUsed = false;
					powerScripts = powerScripts + "($wmi = New-Object ('Microsoft.SqlServer.Management.Smo.Wmi.ManagedComputer') $env:COMPUTERNAME)\r\n";
					powerScripts =
							powerScripts + "($uri = \"ManagedComputer[@Name='$env:COMPUTERNAME']/ "
									+ "ServerInstance[@Name='" + instanceName + "']\")\r\n";
					powerScripts = powerScripts + "$wmi.GetSmoObject($uri)\r\n";

					try (PrintStream out =
							new PrintStream(new FileOutputStream(tempDirPath), false, "UTF-8");) {
						out.print(powerScripts);
						out.flush();
					}

					ServerLogger.debugThreadWarning("SQLExpressDbHelper>>checkInstanceNameBeingUsed psi file: "
							+ tempDirPath + ", content: \r\n" + powerScripts);

					List<String> targetLineReturned = new ArrayList<String>();
					executePowershellFile(Paths.get(tempDirPath), "State:Existing", targetLineReturned, true);

					// At least two lines containing State:Existing are required; a single one
					// counts as not in use.
					if (targetLineReturned.size() > 1)
						beingUsed = true;
				}

			}

			// if we think the instance is not being used and we also want to tolerant it, check by other clues
			if (beingUsed == false && tolorantCheck) {
				ServerLogger.debugThreadWarning(
						"SQLExpressDbHelper>>checkInstanceNameBeingUsed, the instance is not being used, further check if the filestream share name or service name is being used...");

				if (checkInstanceNameBeingUsedByFilestreamNameShareReg(instanceName)
						|| checkInstanceNameBeingUsedByServiceNameReg(instanceName)) {
					ServerLogger.debugThreadWarning(
							"SQLExpressDbHelper>>checkInstanceNameBeingUsed, the instance is not being used, but it was possibly uninstalled completely, we cannot use the the instance name: "
									+ instanceName);
					beingUsed = true;// remnants of an earlier install still hold the name
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			ServerLogger.debugThreadSevere("SQLExpressDbHelper>>checkInstanceNameBeingUsed, error: " + exc.getMessage());
		} finally {
			IOUtilities.deleteFile(new File(tempDirPath));
		}

		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>checkInstanceNameBeingUsed>> " + "Final Result, instanceName: " + instanceName
						+ " The instance name is being used : " + beingUsed);
		return beingUsed;
	}

	/**
	 * Stops the instance's SQLTELEMETRY$ service if it is running and sets it to Disabled. The
	 * exit code is ignored and checked failures are only logged, so a failure here never fails an
	 * install.
	 */
	public static void disableInstanceTelemetry(String instanceName) {
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>disableInstanceTelemetry>>...");

		// service name SQLTELEMETRY$<instanceName>, with $ escaped for PowerShell
		String serviceName = "SQLTELEMETRY`$" + instanceName;
		try {
			// The execution policy is bypassed for this PowerShell process only.
			String powerScripts = "Set-ExecutionPolicy -ExecutionPolicy Bypass -Scope Process -Force;";
			powerScripts = powerScripts + "Get-Service |? name -Like \"" + serviceName
					+ "\" | ? status -eq \"running\" | Stop-Service;";
			powerScripts = powerScripts + "Get-Service |? name -Like \"" + serviceName + "\" | Set-Service -StartMode Disabled";

			String[] args =
					new String[] { getPowerShellPath(), powerScripts };

			executePowershellCommand(args, null, null);
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			ServerLogger.debugThreadSevere("SQLExpressDbHelper>>disableInstanceTelemetry, error: " + exc.getMessage());
		}

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>disableInstanceTelemetry>>done! ");
	}

	/**
	 * Runs the command and returns its raw stdout; the exit code is only logged.
	 */
	private static String executePowershellCommandStdOut(String[] args) throws Exception {
		StringBuffer commands = new StringBuffer();
		for (int index = 0; index < args.length; index++) {
			commands.append("args[").append(index).append("]: ").append(args[index]).append("\r\n");
		}

		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>executePowshellCommandStdOut processing: \r\n" + commands.toString());

		RunCommandHandler handler = new RunCommandHandler(null, null, -1);
		int ret = handler.run(args, null, null, 0L);

		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>executePowshellCommandStdOut processing result: " + ret);

		String strNormalOut = handler.getNormalOut();
		String strNrrorOut = handler.getErrorOut();
		ServerLogger.debugThreadWarning("DbUtil>>executePowshellCommandStdOut standard output: \r\n" + strNormalOut
				+ "\r\n" + " Error Output: \r\n" + strNrrorOut);

		return strNormalOut;
	}

	/**
	 * Uses the three-argument RunCommandHandler and returns stripped lines; see
	 * legacyExecutePowershellCommand for the filtering.
	 */
	public static int executePowershellCommand(String[] args, String targetLineKeyWord, List<String> targetLineReturned)
            throws IOException, InterruptedException {
		return legacyExecutePowershellCommand(args, targetLineKeyWord, targetLineReturned, false, true);
	}

	public static int executePowershellFile(Path file, String targetLineKeyWord, List<String> targetLineReturned, boolean isLineTrimmed)
            throws IOException, InterruptedException {
		return legacyExecutePowershellFile(file, targetLineKeyWord, targetLineReturned, false, isLineTrimmed);
	}

	/**
	 * Same as executePowershellCommand, but with the two-argument RunCommandHandler.
	 */
	public static int legacyMigrationExecutePowershellCommand(String[] args, String targetLineKeyWord,
			List<String> targetLineReturned) throws IOException, InterruptedException {
		return legacyExecutePowershellCommand(args, targetLineKeyWord, targetLineReturned, true, true);
	}

	/**
	 * Runs a script file with the execution policy bypassed for that process.
	 */
	private static int legacyExecutePowershellFile(Path file, String targetLineKeyWord,
			List<String> targetLineReturned, boolean isLegacySepm, boolean isLineTrimmed)
					throws IOException, InterruptedException {
		String[] args = new String[] { getPowerShellPath(), "-ExecutionPolicy", "Bypass", "-File",
				file.toFile().getAbsolutePath() };

		return legacyExecutePowershellCommand(args, targetLineKeyWord, targetLineReturned, isLegacySepm,
				isLineTrimmed);
	}

	/**
	 * Runs args, logs stdout and stderr, and returns the exit code. When targetLineReturned is
	 * given, stdout is split on CRLF and each non-blank line is compared with the keyword after
	 * both lose all whitespace and are upper-cased. For example, "QuickEdit    REG_DWORD    0x0"
	 * becomes "QUICKEDITREG_DWORD0X0", which contains "0X0". Matches are added either stripped
	 * (case kept) or as the raw line.
	 */
	private static int legacyExecutePowershellCommand(String[] args, String targetLineKeyWord,
            List<String> targetLineReturned, boolean isLegacySepm,
            boolean isLineTrimmed) throws IOException, InterruptedException {
		int ret = -1;
		StringBuffer commands = new StringBuffer();
		for (int index = 0; index < args.length; index++) {
			commands.append("args[").append(index).append("]: ").append(args[index]).append("\r\n");
		}

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>executePowshellCommand processing: \r\n" + commands.toString());

		RunCommandHandler handler = new RunCommandHandler(null, null);
		// isLegacySepm selects the two-argument constructor; otherwise the three-argument one with
		// -1 is used.
		if (!isLegacySepm) {
			handler = new RunCommandHandler(null, null, -1);
		}

		ret = handler.run(args, null, null, 0L);

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>executePowshellCommand processing result: " + ret);

		String strNormalOut = handler.getNormalOut();
		String strNrrorOut = handler.getErrorOut();
		ServerLogger.debugThreadWarning("DbUtil>>executePowshellCommand standard output: \r\n" + strNormalOut + "\r\n"
				+ " Error Output: \r\n" + strNrrorOut);

		if (targetLineReturned != null) {

			String targetLineKeyWordTrimed = null;
			// A null or blank keyword keeps every non-blank line.
			if (!isBlank(targetLineKeyWord))
				targetLineKeyWordTrimed = targetLineKeyWord.replaceAll("\\s+", "").toUpperCase();

			// Only stdout is filtered; stderr is logged but never returned.
			String[] outLines = strNormalOut.split("\r\n");
			for (String line : outLines) {

				if (!isBlank(line)) {
					String lineTrimed = line.replaceAll("\\s+", "");

					ServerLogger.debugThreadWarning("SQLExpressDbHelper>>executePowshellCommand >> Checking line: "
							+ lineTrimed.toUpperCase() + ", targetLineKeyWord(trimmed): " + targetLineKeyWordTrimed);

					if (targetLineKeyWordTrimed == null || lineTrimed.toUpperCase().contains(targetLineKeyWordTrimed)) {

						ServerLogger.debugThreadWarning(
								"SQLExpressDbHelper>>executePowshellCommand Found target line: " + lineTrimed);

						if (isLineTrimmed)
							targetLineReturned.add(lineTrimed);
						else

							targetLineReturned.add(line);
					}
				}
			}

		}

		return ret;
	}

	/**
	 * Runs a command with the two-argument RunCommandHandler and returns its exit code. Output is
	 * logged only when the code is non-zero.
	 */
	public static int launchCommand(String[] cmd) throws IOException, InterruptedException {
		int ret = -1;

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>launchCommand>>... ");

		StringBuffer commands = new StringBuffer();
		for (int index = 0; index < cmd.length; index++) {
			String strCmd = cmd[index];
			// The whole /SAPWD= argument is replaced, so neither the password nor its length
			// reaches the log.
			if (cmd[index].contains("/SAPWD="))
				strCmd = "/SAPWD=******";
			commands.append("args[").append(index).append("]: ").append(strCmd).append("\r\n");
		}

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>launchCommand>> Processing: \r\n" + commands.toString());

		RunCommandHandler handler = new RunCommandHandler(null, null);
		ret = handler.run(cmd, null, null, 0L);

		String sResultNormal = handler.getNormalOut();
		String sResultError = handler.getErrorOut();
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>launchCommand>> Processing result: " + ret);
		if (ret != 0) {
			ServerLogger.debugThreadSevere("SQLExpressDbHelper>>launchCommand>> Standard Output: \r\n" + sResultNormal
					+ "\r\nError Out: \r\n" + sResultError);
		}

		return ret;
	}

	/**
	 * Returns whether the service shows Running after the restart; the restart command's exit code
	 * is ignored.
	 */
	public static boolean restartInstanceService(String serviceName) {
		ServerLogger.debugThreadWarning("DbUtil>>restartInstanceService>>...");

		boolean result = false;
		try {
			// The dollar sign in names like MSSQL$X is escaped with a backtick, so PowerShell does
			// not expand $X as a variable inside the double quotes.
			String powerScripts = "Restart-Service -Force \"" + serviceName.replace("$", "`$") + "\"\r\n";

			String[] args = new String[] { getPowerShellPath(), powerScripts };

			executePowershellCommand(args, null, null);

			result = legacyCheckWindowsServiceRunningStatus(serviceName);
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			ServerLogger.debugThreadWarning("DbUtil>>restartInstanceService, error: " + exc.getMessage());
		}

		ServerLogger.debugThreadWarning("DbUtil>>restartInstanceService>>done!");
		return result;
	}
	
	/**
	 * powershell.exe under WindowsPowerShell\v1.0 in the system directory. A separator is added
	 * when the directory string lacks one.
	 */
	public static String getPowerShellPath() {
		String sysDir = Utility.getSystemDir();
		if (!sysDir.endsWith(File.separator))
			sysDir += File.separator;

		return sysDir + "WindowsPowerShell\\v1.0\\powershell.exe";
	}

	/**
	 * Service name of an instance; for example, SQLEXPRESSSYMC gives MSSQL$SQLEXPRESSSYMC.
	 */
	public static String getSQLExpressServiceName(String dbInsatnceName) {
		return "MSSQL$" + dbInsatnceName;
	}
	
	/**
	 * True when the summary holds RESTORE_STATUS NOT_STARTED or FAILED and the recorded backup
	 * file can be found. A missing summary, status SUCCEEDED or a missing backup gives false. An
	 * IOException is printed and counts as false.
	 */
	public static boolean isInMigrationProcess(){
		boolean result = false;
		try{
			Path summaryFilePath = getMigrationSummaryPath(false);
			ServerLogger.debugThreadWarning("SQLExpressDbHelper >> isInMigrationProcess, checking file: " + summaryFilePath.toFile().getAbsolutePath());
			if(Files.exists(summaryFilePath)){
				List<String> lines = Files.readAllLines(summaryFilePath);
				for(int index = 0; index < lines.size(); index ++){
					String line = lines.get(index);
					if(line.contains("RESTORE_STATUS" + COLON_SPACE + "RESTORE_NOT_STARTED")
							|| line.contains("RESTORE_STATUS" + COLON_SPACE + "RESTORE_FAILED")){
						ServerLogger.debugThreadWarning("SQLExpressDbHelper >> isInMigrationProcess, found target line!");
						result = true;
						break;
					}
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return result && (getMigrationBackup() != null);
	}
	
	/**
	 * Restores the recorded backup into SQL Express. In order, it confirms a pending migration,
	 * stops the embedded database service and backs up ROOT.xml. It prepares the instance and
	 * unzips the backup in parallel, points ROOT.xml and the client tool path at SQL Express, and
	 * restarts SemLaunch. It then recreates and initialises sem5, restores with trimming, updates
	 * site metadata, removes the old database folders, marks the summary succeeded and cleans up.
	 * A checked failure marks it failed, restores ROOT.xml and ends in
	 * handleDatabaseRestoreException, which always throws.
	 */
	public static boolean migrationRestore(UpgradeConfiguration configData) throws Exception{
		boolean result = false;
		// Marks the start of the migration's initialisation step.
		UpgradeStep.SQLEXPRESS_MIGRATION_INITIALIZE.begin();
		
		// Checked before any service is stopped, so a call without a pending migration changes
		// nothing.
		if(!SQLExpressDbHelper.isInMigrationProcess()){
			throw new Exception("Cannot find database backup or it's not a migration from SQL Anywhere!");
		}
		long beginTime = System.currentTimeMillis();
		long beginTimePhase = System.currentTimeMillis();

        SemServiceManager.stopEmbeddedDBService();
        
		Connection connDBA = null, connSepm = null;
		try{
			//Backup sepm ROOT.xml
			ServerXml.backupServerROOTXmlFiles(ScmProperties.getServerHome());
			ServerLogger.debugThreadWarning("SQLExpress Database Creating and Backup unzipping(mutiple threads)...");
			//Use multiple threads
			final String[] resultThreadDbPrepare = new String[4];
			// Filled by the unzip task with the directory that holds the extracted backup.
			final String[] resultThreadUnzipBackup = new String[1];
			final List<Exception> exceptionsThreadDbPrepare = new ArrayList<Exception>();
			final List<Exception> exceptionsThreadUnzipBackup = new ArrayList<Exception>();
			// One count per task; await below blocks until the count reaches zero. The shared
			// lists collect each task's exceptions.
			CountDownLatch countDownLatch = new CountDownLatch(2);
			//Thread to prepare database
			Executor executorPool = Executors.newFixedThreadPool(2, new BasicThreadFactory.Builder().namingPattern(Thread.currentThread().getName() + "-Preparation-ExecutionPool-%d").build());
			executorPool.execute(new ThreadMigrationRestorePrepareDB(exceptionsThreadDbPrepare, resultThreadDbPrepare, countDownLatch));
			//Thread to upzip backup files
			executorPool.execute(new ThreadMigrationRestoreUnzipDBBackup(exceptionsThreadUnzipBackup, resultThreadUnzipBackup, countDownLatch));
			//Wait for finishing
			countDownLatch.await();  
			//Deal with exception
			if(exceptionsThreadDbPrepare.size() > 0)
				throw exceptionsThreadDbPrepare.get(0);
			// Exceptions are checked only after both tasks finish, and a preparation failure is
			// reported before an unzip failure.
			if(exceptionsThreadUnzipBackup.size() > 0)
				throw exceptionsThreadUnzipBackup.get(0);
			//Get results
			String instanceName = resultThreadDbPrepare[0];
			String dbPassword = resultThreadDbPrepare[1];
			// The port comes back as text and is parsed here.
			int port = Integer.parseInt(resultThreadDbPrepare[2]);
			boolean isDbCreatedBefore = Boolean.parseBoolean(resultThreadDbPrepare[3]);
			// The unzip directory is removed by migrationCleanBackup after a successful restore.
			File backupFileUnzipDir = new File(resultThreadUnzipBackup[0]);
			//End phase time
			ServerLogger.debugThreadWarning("SQLExpress Database Creating and Backup unzipping(mutiple threads), cost(minutes): " + (System.currentTimeMillis() - beginTimePhase)/60000.0 + ", instanceName: " + instanceName + ", port: " + port + ", isDbCreatedBefore: " + isDbCreatedBefore + ", backupFileUnzipDir: " + backupFileUnzipDir);

			//Back up summary
			beginTimePhase = System.currentTimeMillis();
			// Keeps a .bak copy of the summary before its status changes.
			migrationSummaryBackup();

			//Update ROOT.xml with connection information
			ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Update ROOT.xml...");
			// ROOT.xml is backed up again just before it is rewritten. The failure path restores
			// from these backups.
			ServerXml.backupServerROOTXmlFiles(ScmProperties.getServerHome());
			migrationUpdateRootXml(instanceName, dbPassword, port);
			ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Updated ROOT.xml, instanceName: " + instanceName + ", port: " + port);

			//Update DB client tool path
			ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Update Site DB property and client tool path and restart SemLaunch Service...");
			Properties prop = ScmPropertiesUtil.loadConfProp();
			// Client tools now come from the SQL Server tools path.
			prop.setProperty("scm.db.client.bin", DbUtil.getSqlServerToolsPath());
			ScmPropertiesUtil.saveConfProp(prop);

            // Tomcat services stop, and SemLaunch is stopped and started again after the
            // configuration change.
            SemServiceManager.stopTomcatServices();
			// Restart SemLaunch service
            SemServiceManager.stopSemLaunchService();
            SemServiceManager.startSemLaunchService();
            
            ////Create DB
            UpgradeStep.SQLEXPRESS_MIGRATION_CREATEDB.begin();
            //DBA Connection
            ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Connecting to database by DBA...");
            // Migration connects without trusting the server certificate.
            // getSQLExpressDbaConnection retries with the Windows-ROOT trust store.
            connDBA = getSQLExpressDbaConnection(instanceName, dbPassword, port, false);
            //Drop database if necessary
            if(isDbCreatedBefore)
            	migrationDropDatabase(connDBA);
            //get transaction log size
            String maxLogSize = DbUtil.getDefaultTransactionLogSize(String.valueOf(2));
            //Create database
            ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Creating database...");
            // sem5 is created in the instance's MSSQL\DATA folder with the DBA user and password.
            DbUtil.createDB(connDBA, getSqlExpressDataFolder(instanceName), "sem5", "DBA", dbPassword, false, true, maxLogSize);
            
            //DB owner connection
            ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Connecting to database by DB owner...");
            // The second connection goes straight to sem5 as DBA; the URL includes the database
            // name.
            connSepm = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(getJdbcUrl(instanceName, port, true, false), "DBA", dbPassword);
            //initDatabase
            DbUtil.initDatabase(connSepm, "MSSQLServer");
            //Cost time
            ServerLogger.debugThreadWarning("SQLExpress Database Initlization, cost(minutes): " + (System.currentTimeMillis() - beginTimePhase)/60000.0);
            
            ////restore DB data
            beginTimePhase = System.currentTimeMillis();
            //Data source initialization
            Properties dbProperties = new Properties();
        	ServerLogger.debugThread(Level.FINEST, "SQLExpress>>migrationRestore>> Initializing datasource (test db connection '" + true + "')...");
    		// The data source must come up before the restore; a false result aborts through the
    		// failure path.
    		if (!DatabaseUtilities.initDataSource(ScmProperties.getServerHome(), dbProperties, true, true, false)) {
    			ServerLogger.debugThread(Level.SEVERE, "SQLExpress>>migrationRestore>> Datasource initialization failed. Cannot run the upgrade process. Exiting from the upgrade process.");
    			throw new Exception("Failed to DatabaseUtilities.initDataSource()!");
    		}
            
            //Restore
            UpgradeStep.SQLEXPRESS_MIGRATION_RESTORE.begin();
            // Read in GB from the pre-check file and passed on in MB, the unit
            // databaseRestoreGetDataDefaultDays compares against. For example, 9.7 GB becomes
            // 9,932.8 MB. A missing pre-check file throws and takes the failure path.
            double estimatedDbSizeGB = migrationPreCheckGetEstimatedDbSize();
            // Sets the base time for all trimming cutoffs of this restore. It must come before the
            // config print and the restore.
            SQLExpressDbHelper.initDatabaseRestore(estimatedDbSizeGB * 1024);
            // Logs table sizes and trimming settings after initDatabaseRestore, so the logged
            // defaults match what the restore uses.
            SQLExpressDbHelper.migrationRestoreTableSizePrint();
            SQLExpressDbHelper.databaseRestoreConfigPrint();

            File backupZipFile = SQLExpressDbHelper.getMigrationBackup();
            // Restores into sem5 through the DBA connection, reading from the directory unzipped
            // earlier.
            BackupManager.restore(new RestoreHelper(backupZipFile, connSepm), true, false, backupFileUnzipDir);
            ServerLogger.debugThreadWarning("SQLExpress Database Restore, cost(minutes): " + (System.currentTimeMillis() - beginTimePhase)/60000.0);
            
            //Update site
            migrationUpdateSepmSite(connSepm, instanceName, port);
            
            //Remove SQL Anywhere
            migrationRemoveSqlAnywhere();
		    
		    //Update summary
		    migrationUpdateSummary("RESTORE_SUCCEEDED");
		    
		    //Clean backup
		    migrationCleanBackup(backupFileUnzipDir);
            // ROOT.xml backups are removed only after success, because the failure path uses them.
            ServerXml.deleteServerROOTXmlBackupFiles(ScmProperties.getServerHome());
            
            //Update config data
		    configData.setAdminUserID("DBA");
		    // The caller's configuration now carries the DBA credentials.
		    configData.setAdminPassword(dbPassword);
		} catch(RuntimeException exc){
			throw exc;
		} catch(Exception exc){
			// RESTORE_FAILED keeps isInMigrationProcess true, so a later run can try again.
			migrationUpdateSummary("RESTORE_FAILED");
			// ROOT.xml goes back to its backed-up copy.
			ServerXml.restoreServerROOTXmlBackupFiles(ScmProperties.getServerHome());
			SQLExpressDbHelper.migrationRestoreTableSizePrint();
			// Always throws. Space errors come out as DATABASE_SQLEXPRESS_SPACE_FULL after a
			// dialog; other exceptions come out unchanged.
			SQLExpressDbHelper.handleDatabaseRestoreException(exc, true);
		} finally {
	    	DatabaseUtilities.closeConnection(connDBA);
	    	DatabaseUtilities.closeConnection(connSepm);
	    }
		ServerLogger.debugThreadWarning("SQLExpress Migration totally cost(minutes): " + (System.currentTimeMillis() - beginTime)/60000.0);
		return result;
	}
	
	/**
	 * Returns null instead of throwing when the login fails, so the caller can try the next
	 * account.
	 */
	private static Connection tryGetSQLExpressDbaConnection(String instanceName, String dbPassword, int port, String sysAdmin, boolean trustServerCert){
		Connection connect = null;
		try{
			connect = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(getJdbcUrl(instanceName, port, false, trustServerCert), sysAdmin, dbPassword);
		} catch (SQLException sqlEx) {
			ServerLogger.debugThreadWarning("tryGetSQLExpressDbaConnection: can not get exception for: " + sysAdmin);
			sqlEx.printStackTrace();
		}
		return connect;
	}
	
	/**
	 * Up to four attempts, stopping at the first success: sa then DBA with the default trust store
	 * type, then sa then DBA with Windows-ROOT. The trust store property is JVM-wide and stays set
	 * to Windows-ROOT after a second round.
	 */
	private static Connection getSQLExpressDbaConnection(String instanceName, String dbPassword, int port, boolean trustServerCert) throws SQLException{
		//Try sa first, then DBA; the second round uses the Windows-ROOT trust store
		int flip = 0;
		Connection ret = null;
		
	    do{
	        if(flip == 0)
	        {
	        	System.clearProperty("javax.net.ssl.trustStoreType");
	        }
	        else
	        {
	        	System.setProperty("javax.net.ssl.trustStoreType", "Windows-ROOT");	
	        }
	        
	        flip++;
	        // sa is tried before DBA in each round.
	        ret = tryGetSQLExpressDbaConnection(instanceName, dbPassword, port, "sa", trustServerCert);
	        if(ret == null)
	        	ret = tryGetSQLExpressDbaConnection(instanceName, dbPassword, port, "DBA", trustServerCert);
	    } while (flip < 2 && ret == null);

		if(ret == null)
			throw new SQLException("Can not get DBA connection");
		return ret;
	}
	
	/**
	 * Takes a backup of the live database, replacing the standard backup suffix with
	 * .migration.zip, then writes the summary. Returns false on a checked failure, which is only
	 * logged.
	 */
	public static boolean legacyMigrationBackup(Connection connection){
		boolean result = false;
		try{
			String backupFileName = BackupUtils.getBackupFilename(TimeUtil.getServerTime());
			backupFileName = backupFileName.replace(BackupUtils.suffix(), ".migration.zip");
			
			ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> legacyMigrationBackup >> Calling BackupManager.backup...");
			BackupManager.backup(true, connection, backupFileName);
			ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> Calling BackupManager.backup succeeded!");
			//Record the backup in the migration summary
			SQLExpressDbHelper.migrationBackupSummary(connection, backupFileName);
			result = true;
		} catch(RuntimeException exc){
			throw exc;
		} catch(Exception exc){
			ServerLogger.debugThreadSevere(exc.getMessage());
		}
		return result;
	}
	
	/**
	 * Uses a backup the user chose instead of taking one. Only the summary is written, built from
	 * the zip's contents.
	 */
	public static boolean legacyMigrationBackup(Path backupFilePath){
		boolean result = false;
		try{
			ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> legacyMigrationBackup >> Use customer selected backup file: " + backupFilePath.toString());
			//Record the backup in the migration summary
			SQLExpressDbHelper.migrationBackupSummary(backupFilePath);
			result = true;
		} catch(RuntimeException exc){
			throw exc;
		} catch(Exception exc){
			ServerLogger.debugThreadSevere(exc.getMessage());
		}
		return result;
	}
	
	//Do a pre-check, output values to a file in the bin folder under SEPM_ROOT
	public static void legacyMigrationPreCheck(Connection connection) throws SQLException, IOException{
		// Pre-check against the live embedded database. Sizes come from SYSTAB in GB; then the
		// estimate, disk, Windows Update and certificate flags are written to the result file. A
		// non-embedded connection returns without writing anything.
		ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck...");
		if(!DbHelper.isEmbedded(connection))
			return;
		List<String> checkResultLines = new ArrayList<String>();
		Statement stmt = null;
		ResultSet rs = null;
		try{
			//For DB size
			double dbSizeGB = 0.0, binaryFileSizeGB = 0.0;
	    	stmt = connection.createStatement();
	        //Get tatal DB size
	        rs = stmt.executeQuery("SELECT SUM(ROUND((table_page_count+ext_page_count)* DB_PROPERTY('PageSize')/(1024 * 1024.00 * 1024), 2)) as TotalSpaceGB FROM SYSTAB");
	        if(rs.next())
	        {
	        	dbSizeGB = rs.getDouble(1);
	        }
	        // The first result set is closed before the statement runs the next query.
	        DatabaseUtilities.closeResultSet(rs);
	        //Get binary_file table size
	        rs = stmt.executeQuery("SELECT ROUND((table_page_count+ext_page_count)* DB_PROPERTY('PageSize')/(1024 * 1024.00 * 1024), 2) as TotalSpaceGB FROM SYSTAB where table_name='binary_file'");
	        if(rs.next())
	        {
	        	binaryFileSizeGB = rs.getDouble(1);
	        }
	        // Example on newer Windows: a total of 8 GB with 2 GB of binary_file gives (8 − 2) ×
	        // 1.6 + 0.1 = 9.7 GB. That is at or above 9.5, so the size flag is 0.
	        BigDecimal dbSizeEstGB = new BigDecimal(calculateEstimatedDatabaseSize(dbSizeGB, binaryFileSizeGB)).setScale(2, RoundingMode.HALF_UP);
	        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, binary_file table size(GB): " + binaryFileSizeGB + ", estimated DB Size(GB): " + dbSizeEstGB + ", Original DB Size(GB): " + dbSizeGB);
	        
	        //For DB size good or not
	        String dbSizeCheckResult = MSI_MIGRATION_PRE_CHECK_DB_SIZE_GOOD + COLON_SPACE;
	        if(dbSizeEstGB.doubleValue() >= MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB)
	        {
	        	dbSizeCheckResult += "0";
	        }
	        else
	        {
	        	dbSizeCheckResult += "1";
	        }
	        checkResultLines.add(dbSizeCheckResult);
	        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DB_SIZE + COLON_SPACE + dbSizeGB);
	        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST + COLON_SPACE + dbSizeEstGB);
	        
	        //For disk space                                         
	        Path sepmHomePath = Paths.get(ScmPropertiesUtil.SEPM_ROOT);                                                                                                                                                                                                     
	        //Get free disk space
	        BigDecimal diskFreeSpaceGB = new BigDecimal(sepmHomePath.toFile().getFreeSpace()/1.073741824E09).setScale(2, RoundingMode.HALF_UP);
	        //Calculate required disk space
	        BigDecimal diskSpaceRequiredGB = new BigDecimal(calculateEstimatedDiskSpace(dbSizeGB, binaryFileSizeGB, dbSizeEstGB.doubleValue())).setScale(2, RoundingMode.HALF_UP);
	        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, Free disk space(GB): " + diskFreeSpaceGB + ", Required disk space(GB): " + diskSpaceRequiredGB);

	        // Passes when free space at SEPM_ROOT is at least the requirement, both rounded to two
	        // places.
	        boolean diskSizeCheckResult = diskFreeSpaceGB.compareTo(diskSpaceRequiredGB) >= 0;
	        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DISK_SIZE_FREE + COLON_SPACE + diskFreeSpaceGB);
	        checkResultLines.add(MIGRATION_PRE_CHECK_DISK_SIZE_REQUIRED + COLON_SPACE + diskSpaceRequiredGB);
	        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DISK_SIZE_GOOD + COLON_SPACE + (diskSizeCheckResult ? "1" : "0"));
	        
	        //For Windows update
	        boolean windowsUpdateStatus = legacyCheckWindowsUpdateStatus();
	        // The Windows Update flag is written to the file but does not feed the overall result
	        // below.
	        checkResultLines.add(MIGRATION_PRE_CHECK_WINDOWS_UPDATE_GOOD + COLON_SPACE + (windowsUpdateStatus ? "1" : "0"));
	        
	        //For backup file
	        boolean backupFileCheclResult = true;
        	// A backup taken from the live database is not checked, so this flag is always 1 here.
        	checkResultLines.add(MIGRATION_PRE_CHECK_BACKUP_FILE_GOOD + COLON_SPACE + (backupFileCheclResult ? "1" : "0"));
        	
	        //For Sepm certificate status
	        boolean sepmCertificateStatus = legacyCheckSepmCertificateStatus();
        	checkResultLines.add(MIGRATION_PRE_CHECK_CERTICIFICATE_GOOD + COLON_SPACE + (sepmCertificateStatus ? "1" : "0"));
	        
	        //For total result
        	checkResultLines.add(MIGRATION_PRE_CHECK_GOOD + COLON_SPACE + (sepmCertificateStatus && diskSizeCheckResult && backupFileCheclResult ? "1" : "0"));
        	
        	//Write back to file
	        Path preCheckResultPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\" + MSI_MIGRATION_PRE_CHECK_RESULT);
	        // Replaces any earlier result file.
	        Files.write(preCheckResultPath, checkResultLines, StandardCharsets.UTF_8);                                                                                                                                                                                      
		
	        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, Finished!");
		} finally{
			DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(stmt);
		}
	}
    /**
     * Writes the same result file as the connection variant, but sizes come from the backup zip
     * (in MB, converted to GB) and the backup is checked against this server.
     */
    public static void legacyMigrationPreCheck(Path backupFilePath) throws Exception {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, backupFilePath: " + backupFilePath.toString());
        List<String> checkResultLines = new ArrayList<>();

        // 1. Disk space check
        // -- Calculate the estimated DB size
        double[] result = legacyCalculateEstimatedSizeFromZipFile(backupFilePath.toFile(), new HashMap<>(), new ArrayList<>());
        // Rounded to two places before any comparison, so the size flag and the requirement use
        // the same figures that are written.
        BigDecimal dbSizeEstGB = new BigDecimal(result[0] / 1024).setScale(2, RoundingMode.HALF_UP);
        BigDecimal binaryFileSizeGB = new BigDecimal(result[1] / 1024).setScale(2, RoundingMode.HALF_UP);
        BigDecimal dbSizeGB = new BigDecimal(result[2] / 1024).setScale(2, RoundingMode.HALF_UP);
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, binary_file table size(GB): " + binaryFileSizeGB + ", estimated DB Size(GB): " + dbSizeEstGB + ", Original DB Size(GB): " + dbSizeGB);
        String dbSizeCheckResult = MSI_MIGRATION_PRE_CHECK_DB_SIZE_GOOD + COLON_SPACE;
        if (dbSizeEstGB.doubleValue() >= MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB) {
            dbSizeCheckResult += "0";
        } else {
            dbSizeCheckResult += "1";
        }
        checkResultLines.add(dbSizeCheckResult);
        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DB_SIZE + COLON_SPACE + dbSizeGB);
        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST + COLON_SPACE + dbSizeEstGB);

        // -- Calculate the free disk space
        Path sepmHomePath = Paths.get(ScmPropertiesUtil.SEPM_ROOT);
        // Bytes divided by 1,073,741,824 give GiB.
        BigDecimal diskFreeSpaceGB = new BigDecimal(sepmHomePath.toFile().getFreeSpace() / 1073741824d).setScale(2, RoundingMode.HALF_UP);
        // -- Calculate the required disk space
        BigDecimal diskSpaceRequiredGB = new BigDecimal(legacyCalculateEstimatedDiskSpace(backupFilePath.toFile(), null, dbSizeEstGB.doubleValue() * 1024, binaryFileSizeGB.doubleValue() * 1024, dbSizeGB.doubleValue() * 1024) / 1024).setScale(2, RoundingMode.HALF_UP);
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, Free disk space(GB): " + diskFreeSpaceGB + ", Required disk space(GB): " + diskSpaceRequiredGB);
        boolean diskSizeCheckResult = diskFreeSpaceGB.compareTo(diskSpaceRequiredGB) >= 0;
        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DISK_SIZE_FREE + COLON_SPACE + diskFreeSpaceGB);
        checkResultLines.add(MIGRATION_PRE_CHECK_DISK_SIZE_REQUIRED + COLON_SPACE + diskSpaceRequiredGB);
        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DISK_SIZE_GOOD + COLON_SPACE + ((diskSizeCheckResult == true) ? "1" : "0"));

        // 2. Check backup file
        boolean backupFileCheclResult = legacyCheckBackupValid(backupFilePath.toFile());
        checkResultLines.add(MIGRATION_PRE_CHECK_BACKUP_FILE_GOOD + COLON_SPACE + ((backupFileCheclResult == true) ? "1" : "0"));

        // 3. Windows update status
        boolean windowsUpdateStatus = legacyCheckWindowsUpdateStatus();
        checkResultLines.add(MIGRATION_PRE_CHECK_WINDOWS_UPDATE_GOOD + COLON_SPACE + ((windowsUpdateStatus == true) ? "1" : "0"));

        // 4. Check SEPM certificate status
        boolean sepmCertificateStatus = legacyCheckSepmCertificateStatus();
        checkResultLines.add(MIGRATION_PRE_CHECK_CERTICIFICATE_GOOD + COLON_SPACE + ((sepmCertificateStatus) == true ? "1" : "0"));

        // overall result: certificate, disk space and backup file checks all passed?
        checkResultLines.add(MIGRATION_PRE_CHECK_GOOD + COLON_SPACE + (( sepmCertificateStatus && diskSizeCheckResult && backupFileCheclResult) == true ? "1" : "0"));

        // write to pre-checking result to disk.
        Path preCheckResultPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\" + MSI_MIGRATION_PRE_CHECK_RESULT);
        Files.write(preCheckResultPath, checkResultLines, StandardCharsets.UTF_8);

        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, Finished!");
    }

    /**
     * Reads the estimate in GB from the first DB_SIZE_EST_GB line of the pre-check result file. A
     * missing file throws IOException. A value with characters other than digits and a single dot
     * gives 0.
     */
    public static double migrationPreCheckGetEstimatedDbSize() throws SQLException, IOException {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationPreCheckGetEstimatedDbSize...");
        double estimatedDBSizeGB = 0;
        Path preCheckResultPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\" + MSI_MIGRATION_PRE_CHECK_RESULT);
        String strSize = "";
        List<String> lines = Files.readAllLines(preCheckResultPath);
        for (int index = 0; index < lines.size(); index++) {
            String line = lines.get(index);
            if (line.contains(MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST + COLON_SPACE)) {
                strSize = line.substring((MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST + COLON_SPACE).length()).trim();
                break;
            }
        }
        if (isNumber(strSize)) {
            estimatedDBSizeGB = Double.parseDouble(strSize);
        }
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationPreCheckGetEstimatedDbSize, estimatedDBSize (GB): " + estimatedDBSizeGB);
        return estimatedDBSizeGB;
    }
    /**
     * Handles space failures: SQL error code SQLEXPRESS_FULL_ERROR_CODE, or either SQL Express
     * space ServerException code. These first log the trimming settings and show the database-full
     * dialog.
     */
    public static void handleDatabaseRestoreException(Exception exc, boolean isMigration) throws Exception {
        if ((exc instanceof SQLException && ((SQLException) exc).getErrorCode() == SQLEXPRESS_FULL_ERROR_CODE)
            || (exc instanceof ServerException && ((ServerException) exc).getErrorCode() == ErrorCode.DATABASE_SQLEXPRESS_SPACE_SEVERE)
            || (exc instanceof ServerException && ((ServerException) exc).getErrorCode() == ErrorCode.DATABASE_SQLEXPRESS_SPACE_FULL)
        ) {
            databaseRestoreConfigPrint();
            databaseRestoreDBFullErrorDialog(isMigration);
            // This method never returns normally. Because DATABASE_SQLEXPRESS_SPACE_FULL is also one
            // of the matched codes, passing this exception in again shows the dialog a second time.
            throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_SPACE_FULL, 275);
        }
        throw exc;
    }
    /**
     * Returns <folder>\MSSQL\DATA for the first subfolder of the instance root whose name ends
     * with instanceName and that has such a data folder, or null. The suffix test is
     * case-sensitive, and listFiles gives no fixed order.
     */
    public static String getSqlExpressDataFolder(String instanceName) {
        Path pathInstanceDir = Paths.get(SQLEXPRESS_INSTANCE_INSTALLATION_PATH);

        File[] instanceFiles = pathInstanceDir.toFile().listFiles();
        for (int index = 0; instanceFiles != null && index < instanceFiles.length; index++) {
            File instanceFile = instanceFiles[index];
            if (instanceFile.getName().endsWith(instanceName)) {
                String datafolder = instanceFile.getAbsolutePath() + "\\MSSQL\\DATA";
                if (Files.exists(Paths.get(datafolder))) {
                    return datafolder;
                }
            }
        }
        return null;
    }
    /**
     * Returns whether a restore from zipFile may go on. It sets the restore base time and
     * estimate. For a SQL Express target it asks for confirmation when the estimate is at least
     * 9,728 MB. For an embedded SQL Express it blocks when free disk space is below the
     * requirement.
     */
    public static boolean databaseRestoreCheckDnAndDiskSizeWithDialog(File zipFile, Connection conn) throws Exception {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> databaseRestoreCheckDnAndDiskSizeWithDialog...");
        boolean allowContinue = true;
        double[] tmpSizes = legacyCalculateEstimatedSizeFromZipFile(zipFile, new HashMap<>(), new ArrayList<>());
        double estimatedDbSizeMB = tmpSizes[0];
        double sizeOfBinaryDirMB = tmpSizes[1];
        double sizeOfTotalMB = tmpSizes[2];
        // Cutoffs for this restore are measured from now.
        initDatabaseRestore(estimatedDbSizeMB);
        databaseRestoreConfigPrint();

        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.urlText");
        String kblink = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.url"), ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage());
        String strMsg;
        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.title");
        String buttonContinue;
        String buttonCancel;
        String buttonOk;

        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setEditable(false);

        // The size warning applies only when the target connection is SQL Server Express.
        if (DbUtil.isSQLServerExpress(conn)) {
            if (estimatedDbSizeMB < MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB * 1024) {
                allowContinue = true;
            } else {
                strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.textContinue"), kblink, kbText);
                buttonContinue = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.continue");
                buttonCancel = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.cancel");

                paneMsg.setText(strMsg);

                Object[] options = {buttonContinue, buttonCancel};

                // Continue is option 0, which equals YES_OPTION; Cancel or closing the dialog
                // stops.
                if (JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(null,
                        paneMsg,
                        strMsgTitle,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        CustomLookAndFeel.TITLE_LOGO_ICON,
                        options,
                        options[0])) {
                    allowContinue = true;
                } else {
                    allowContinue = false;
                }
            }
        }
        if (allowContinue && ServerXml.isEmbeddedSQLExpress(ScmProperties.getServerHome()) && DbUtil.isSQLServerExpress(conn)) {

            // Check DB and disk
            double estimatedDiskSizeMB = legacyCalculateEstimatedDiskSpace(zipFile, conn, estimatedDbSizeMB, sizeOfBinaryDirMB, sizeOfTotalMB);
            Path sepmHomePath = Paths.get(ScmProperties.getServerHome());
            // Bytes divided by 1,048,576 give MB.
            double freeDiskMB = sepmHomePath.toFile().getFreeSpace() / 1048576d;
            ServerLogger.debugThreadWarning("SQLExpressDbHelper >> databaseRestoreCheckDnAndDiskSizeWithDialog, freeDiskMB: " + freeDiskMB + ", estimatedDiskSizeMB: " + estimatedDiskSizeMB);
            if (freeDiskMB < estimatedDiskSizeMB) {
                BigDecimal diskRequiredGB = new BigDecimal(estimatedDiskSizeMB / 1024).setScale(2, RoundingMode.HALF_UP);
                strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.textDiskNotEnough"), diskRequiredGB, kblink, kbText);
                buttonOk = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.ok");

                paneMsg.setText(strMsg);

                Object[] options = {buttonOk};

                JOptionPane.showOptionDialog(null,
                        paneMsg,
                        strMsgTitle,
                        JOptionPane.YES_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        CustomLookAndFeel.TITLE_LOGO_ICON,
                        options,
                        options[0]);
                // After the OK-only dialog, the restore is blocked.
                allowContinue = false;
            }
        } else {
            ServerLogger.debugThreadWarning("SQLExpressDbHelper >> databaseRestoreCheckDnAndDiskSizeWithDialog, No need to check disk space for non embedded SQLExpress!");
        }
        return allowContinue;
    }

    /**
     * Shows the install error in an HTML pane with a help link built from the current version and
     * language. A null message shows as empty.
     */
    public static void installSQLExpressExErrorDialog(Component parentFrame, final ServerException execption) {
        String errMsg = execption.getMessage();
        errMsg = (errMsg == null) ? "" : errMsg;
        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressInstall.error.dlalog.urlText");
        String kblink = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressInstall.error.dlalog.url"), ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage());
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressInstall.error.dlalog.errorMsg"), errMsg, kblink, kbText);
        String buttonOk = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressInstall.error.dlalog.ok");
        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressInstall.error.dlalog.title");

        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setEditable(false);
        paneMsg.setText(strMsg);

        Object[] options = {buttonOk};

        JOptionPane.showOptionDialog(parentFrame,
                paneMsg,
                strMsgTitle,
                JOptionPane.YES_OPTION,
                JOptionPane.ERROR_MESSAGE,
                CustomLookAndFeel.TITLE_LOGO_ICON,
                options,
                options[0]);

    }
    /**
     * Same dialog style; the migration text replaces the restore text when isMigration is true.
     */
    public static void databaseRestoreDBFullErrorDialog(boolean isMigration) {
        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.urlText");
        String kblink = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.url"), ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage());
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.textRestoreDbFull"), kblink, kbText);
        if (isMigration) {
            strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.textMigrationFull"), kblink, kbText);
        }

        String buttonOk = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.ok");
        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.title");
        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setEditable(false);
        paneMsg.setText(strMsg);

        Object[] options = {buttonOk};

        JOptionPane.showOptionDialog(null,
                paneMsg,
                strMsgTitle,
                JOptionPane.YES_OPTION,
                JOptionPane.ERROR_MESSAGE,
                CustomLookAndFeel.TITLE_LOGO_ICON,
                options,
                options[0]);
    }
    /**
     * Sets the two statics that the cutoff and default-days helpers read: the base time (now) and
     * the estimate in MB. The readers do not synchronize.
     */
    public static synchronized void initDatabaseRestore(double esitimatedDbSizeMB) {
        DATABASE_RESTORE_START_TIME_STAMP = System.currentTimeMillis();
        DATABASE_RESTORE_ESTIMATED_DB_SIZE = esitimatedDbSizeMB;
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> initDatabaseRestore, DATABASE_RESTORE_START_TIME_STAMP: " + DATABASE_RESTORE_START_TIME_STAMP + ", DATABASE_RESTORE_ESTIMATED_DB_SIZE(MB): " + DATABASE_RESTORE_ESTIMATED_DB_SIZE);
    }
	
	/**
	 * Get the processing table name from the backup progress log
	 * 
	 * @return table name
	 */
	public static String legacyMigrationBackupGetProcessTable(){
		// Returns the table named on the last marker line among the final lines of the backup log.
		// Returns an empty string when the log or a marker is missing. For example, "... Starting
		// backup table: T1" gives T1.
		String tableName = "";
		Path pathLogFile = Paths.get(SQLEXPRESS_BACKUP_FILE_PATH);
		if (Files.exists(pathLogFile)) {
			// read last 10 line
			String[] lines = readFromLast(pathLogFile, 10).split("\n");
			for (String line : lines) {
				int index = line.indexOf(SQLEXPRESS_BACKUP_DATA_TABLE_KEY);
				// search "SQLEXPRESS_BACKUP_DATA_TABLE_KEY" to get data table
				// name
				if (index != -1) {
					tableName = line.substring(index + SQLEXPRESS_BACKUP_DATA_TABLE_KEY.length());
				} else {
					// search "SQLEXPRESS_BACKUP_LOG_TABLE_KEY" to get log table
					// name
					index = line.indexOf(SQLEXPRESS_BACKUP_LOG_TABLE_KEY);
					if (index != -1) {
						tableName = line.substring(index + SQLEXPRESS_BACKUP_LOG_TABLE_KEY.length());
					}
				}
			}
		}
		tableName = tableName.replace("\r", "");
		tableName = tableName.replace("\n", "");
		return tableName;
	}
	
	/**
	 * Read last lines(limit) from target path
	 * 
	 * @param filePath
	 * @param limit
	 * @return read result
	 */
	public static String readFromLast(Path filePath, int limit) {
		// Reads backwards byte by byte, stops at the limit-th newline without keeping it, then
		// reverses. With a trailing newline and limit 10, that gives the last 9 lines; without
		// one, the last 10. An empty file makes seek(-1) throw, which is printed, and an empty
		// string is returned.
		int readLines = 0;
		StringBuilder builder = new StringBuilder("");
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(filePath.toFile(), "r");
			long fileLength = filePath.toFile().length() - 1;
			randomAccessFile.seek(fileLength);// move pointer to tail
			for (long pointer = fileLength; pointer >= 0; pointer--) {
				randomAccessFile.seek(pointer);
				char c;
				c = (char) randomAccessFile.read();
				if (c == '\n') {
					readLines++;
					if (readLines == limit)
						break;
				}
				builder.append(c);
			}
			// Characters were collected tail first.
			builder = builder.reverse();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (randomAccessFile != null)
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return builder.toString();
	}

	/**
	 * Check that the password passes the strong password rules and is not rated
	 * as not acceptable by the strength checker.
	 * 
	 * @param dbaPassword
	 * @return true/false
	 */
	public static boolean isPasswordStrong(String dbaPassword) {
		// Strong means Utility.isStrongPassword accepts it with this special-character set and
		// PasswordStrengthChecker does not score it NOT_ACCEPTABLE.
		boolean isTrrongPassword = false;

		if (Utility.isStrongPassword(dbaPassword, "~`#$%-_+=\\:./'^|&<>[]{}(),?*!@")) {
			isTrrongPassword = true;
			if (PasswordStrengthChecker.getPasswordStrength(dbaPassword.toCharArray()) == PasswordStrengthChecker.Strength.NOT_ACCEPTABLE.getScore()) {
				isTrrongPassword = false;
			}
		}

		return isTrrongPassword;
	}

	/**
	 * Password characters checking
	 * 
	 * @param password
	 * @return true/false
	 */
	public static boolean isPasswordCharsInvalid(String password) {
		// True when the password holds any character outside letters, digits and the listed
		// specials.
		return Utility.passwordHasInvalidChars(password.toCharArray(), "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~~`#$%-_+=\\:./'^|&<>[]{}(),?*!@");
	}
	
	/**
	 * Migration simple change password
	 * 
	 * @param dbaPassword
	 * @return a strong password, or null if the user cancelled
	 */
	public static String migrationChangePassword(String dbaPassword){
			// Returns the password unchanged when it is strong; otherwise returns the dialog's
			// result, which is null on cancel.
			String newPassword = dbaPassword;
			if (!isPasswordStrong(dbaPassword)) {					
				newPassword = migrationChangePasswordDialog();
			}
		return newPassword;
	}

	/**
	 * Asks for a new password until it matches its confirmation, uses only allowed characters and
	 * is strong, checked in that order. Each error shows a message and calls this method again. OK
	 * is option 0; Cancel or closing the dialog returns null.
	 */
	private static String migrationChangePasswordDialog() {
		String errorMsgTitle = MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.error");

		// Create the warning message caption.
		JTextArea jWarningMessage = new JTextArea(MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.messageToChange"));
		jWarningMessage.setColumns(40);
		jWarningMessage.setLineWrap(true);
		jWarningMessage.setWrapStyleWord(true);
		// Fixed 50-pixel height for the wrapped message.
		jWarningMessage.setPreferredSize(new Dimension(jWarningMessage.getPreferredSize().width, 50));
			
		// Create the entry new Password for DbaUser
		JLabel jPassword = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.password"));
		JTextField password = new JPasswordField();
		// Create the confirm new Password for DbaUser
		JLabel jPasswordConfirm = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.passwordConfirm"));
		JTextField passwordConfirm = new JPasswordField();
		Object[] content = { jWarningMessage, jPassword, password, jPasswordConfirm, passwordConfirm };
			
		String buttonOk = MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.ok");
		String buttonCancel = MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.cancel");
		Object[] options = { buttonOk, buttonCancel };
		int result = JOptionPane.showOptionDialog(null, content, errorMsgTitle, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.ERROR_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, options, options[0]);
			if (result == 0) {					
				if (passwordConfirm.getText().equals(password.getText())) {
					// The character check runs before the strength check.
					if (isPasswordCharsInvalid(password.getText())) {
						String errorMsg = MessageResources.getInstance().getString(
								"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.invalidChars");
						Object[] optionsError = { buttonOk };
						JOptionPane.showOptionDialog(null, errorMsg, errorMsgTitle, JOptionPane.OK_OPTION,
								JOptionPane.ERROR_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, optionsError,
								optionsError[0]);
						// Popup password changing dialog again.
						return (migrationChangePasswordDialog());
					}
					if (isPasswordStrong(password.getText())) {
						return password.getText();
					} else {
						String errorMsg = MessageResources.getInstance().getString(
								"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.passwordNeedsWork");
						Object[] optionsError = { buttonOk };
						JOptionPane.showOptionDialog(null, errorMsg, errorMsgTitle, JOptionPane.OK_OPTION,
								JOptionPane.ERROR_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, optionsError,
								optionsError[0]);
						// Popup password changing dialog again.
						return (migrationChangePasswordDialog());
					}
				} else {

					String errorMsg = MessageResources.getInstance().getString(
							"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.passwordNotMatch");
					Object[] optionsError = { buttonOk };
					JOptionPane.showOptionDialog(null, errorMsg, errorMsgTitle, JOptionPane.OK_OPTION,
							JOptionPane.ERROR_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, optionsError, optionsError[0]);

					// Popup password changing dialog again.
					return (migrationChangePasswordDialog());
				}
			} else {
				// user clicked on cancel
				return null;
			}
	}

	/**
	 * Calculate the database's expected size after migration.
	 * 
	 * @return estimated Db size
	 */
	private static double calculateEstimatedDatabaseSize(double totalDbSize, double binaryFileSize) {

		// Estimate in GB: the database without binary_file, times a factor, plus 0.1. For example,
		// 5 GB with 1 GB of binary_file gives 4 × 1.6 + 0.1 = 6.5 on newer Windows and 4 × 2.1 +
		// 0.1 = 8.5 on older ones.
		double magicNumber = 1.6;
		if (!isWindows2008Greater()) {
			magicNumber = 2.1;
		}

		double sizeWithoutBinary = (totalDbSize - binaryFileSize) * magicNumber;
		double sizeBuffer = 0.1;
		double estimatedDbSize = sizeWithoutBinary + sizeBuffer;

		// round to 2 digits after decimal point
		estimatedDbSize = new BigDecimal(estimatedDbSize).setScale(2, RoundingMode.HALF_UP).doubleValue();
		ServerLogger.debugThreadWarning("SQLExpressDbHelper >> calculateEstimatedDatabaseSize" + ", totalDbSize: "
				+ totalDbSize + ", binaryFileSize: " + binaryFileSize + ", sizeBuffer: " + sizeBuffer
				+ ", migic number: " + magicNumber + ", eistimated DB Size: " + estimatedDbSize);
		return estimatedDbSize;
	}
	
	/**
	 * Calculate the database's expected size after migration from the backup zip file.
	 *  
	 * @param backupZipFile
	 * @param mapTableSize
	 * @param tableNameOrder
	 * @return estimated Db size, binary directory size and total uncompressed size, in MB
	 */
	public static double[] legacyCalculateEstimatedSizeFromZipFile(File backupZipFile, HashMap<String, Double> mapTableSize,
			List<String> tableNameOrder) {
	
		// Sizes accumulate in bytes and are converted to MB at the end. On a zip error the
		// estimate stays 0.
		double estimatedDbSizeInMB = 0;
		double sizeOfBinaryDirectoryInMB = 0;
		double sizeOfTotalInMB = 0;

		double sizeOfMetadataDir = 0;
		double sizeOfBinaryDir = 0;
		double sizeOfTotal = 0;
		ZipFile zipFile = null;
		try {
			// Open zip file for reading
			zipFile = new ZipFile(backupZipFile.getCanonicalFile());
			// Enumerate zip file and check names

			Enumeration<? extends ZipEntry> allEntries = zipFile.entries();
			while (allEntries.hasMoreElements()) {
				ZipEntry entry = allEntries.nextElement();
				// Metadata directory
				if (entry.getName().startsWith("metadata")) {
					sizeOfMetadataDir += entry.getSize();
				} else {
					// Table Data and Logs
					String tableName = entry.getName();
					int index = tableName.lastIndexOf(System.getProperty("file.separator"));
					if (index != -1 && index + 1 < tableName.length()) {
						tableName = tableName.substring(index + 1);
					}
					BigDecimal sizeMB = new BigDecimal(entry.getSize() / (1024.0 * 1024))
							.setScale(2, RoundingMode.HALF_UP);
					// Each table's size is in MB, rounded to two places. A repeated name
					// overwrites the size but is listed twice.
					mapTableSize.put(tableName, sizeMB.doubleValue());
					tableNameOrder.add(tableName);
				}

				// binary directory
				if (entry.getName().startsWith("metadata" + File.separator + "BINARY_FILE")) {
					sizeOfBinaryDir += entry.getSize();
				}
				sizeOfTotal += entry.getSize();
			}

			// Bytes divided by 1,048,576 give MB, with binaries taken out of the metadata part.
			double sizeMetadataWithoutBinary = (sizeOfMetadataDir - sizeOfBinaryDir) / (1024 * 1024);
			double sizeTableDataLogs = (sizeOfTotal - sizeOfMetadataDir) / (1024 * 1024);

			// Magic number 
			double magicNumberMetadataWithoutBinary = 1.2935;
			// Example on newer Windows, where both factors are scaled by 0.75 to 0.970125 and
			// 1.104525: 200 MB of metadata without binaries and 1,000 MB of tables give 194.025 +
			// 1,104.525 + 100 = 1,398.55 MB.
			double magicNumberTableDataLogs = 1.4727;
			double compressRate = 0.75;
			
			if(isWindows2008Greater()){
				magicNumberMetadataWithoutBinary = magicNumberMetadataWithoutBinary*compressRate;
				magicNumberTableDataLogs = magicNumberTableDataLogs*compressRate;
			}
			
			// A fixed 100 MB is added to every estimate.
			double sizeBuffer = 100;

			estimatedDbSizeInMB = sizeMetadataWithoutBinary * magicNumberMetadataWithoutBinary
					+ sizeTableDataLogs * magicNumberTableDataLogs + sizeBuffer;

			estimatedDbSizeInMB = new BigDecimal(estimatedDbSizeInMB).setScale(2, RoundingMode.HALF_UP).doubleValue();
			ServerLogger.debugThreadWarning(
					"SQLExpressDbHelper >> legacyCalculateEstimatedSizeFromZipFile" + ", sizeMetadataWithoutBinary: "
							+ sizeMetadataWithoutBinary + ", magicNumberMetadataWithoutBinary: "
							+ magicNumberMetadataWithoutBinary + ", sizeTableDataLogs: " + sizeTableDataLogs
							+ ", magicNumberTableDataLogs: " + magicNumberTableDataLogs + ", sizeBuffer: " + sizeBuffer
							+ ", eistimated DB Size: " + estimatedDbSizeInMB);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		sizeOfBinaryDirectoryInMB = sizeOfBinaryDir / (1024 * 1024);
		sizeOfTotalInMB = sizeOfTotal / (1024 * 1024);

		double[] result = new double[3];
		result[0] = estimatedDbSizeInMB;
		result[1] = new BigDecimal(sizeOfBinaryDirectoryInMB).setScale(2, RoundingMode.HALF_UP).doubleValue();
		result[2] = new BigDecimal(sizeOfTotalInMB).setScale(2, RoundingMode.HALF_UP).doubleValue();

		// tableNameOrder is sorted by MigrationSummaryComparator, which is given the size map.
		// migrationBackupSummary writes the table lines in this order.
		MigrationSummaryComparator comparator = new MigrationSummaryComparator(mapTableSize);
		Collections.sort(tableNameOrder, comparator);

		return result;
	}

	/**
	 * Check the site ID and server name in the backup zip file to make sure it's
	 * updated to current server.
	 * 
	 * @return true/false
	 */
	public static boolean legacyCheckBackupValid(File backupZipFile) {
		// Checks against the id and name this server has in ScmProperties.
		return legacyCheckBackupValid(backupZipFile, ScmProperties.getServerId(), ScmProperties.getServerName());
	}

	/**
	 * Check the site ID and server name in the backup zip file to make sure it's
	 * updated to current server.
	 * 
	 * @return true/false
	 */
	public static boolean legacyCheckBackupValid(File backupZipFile, String serverId, String serverName) {
		// Makes two passes over the zip. The first entry whose name contains LOCAL_METADATA gives
		// the local site id; then the first metadata entry whose name ends with that id is parsed
		// as the site. Valid means a server in that site has an equal id and name. Checked
		// exceptions are printed and give false.
		ServerLogger.debugThreadWarning("SQLExpressDbHelper >> legacyCheckBackupValid: begin...");
		boolean isValidBackup = false;
		ZipFile zipFile = null;
		try {
			// Open zip file for reading
			zipFile = new ZipFile(backupZipFile.getCanonicalFile());

			ServerLogger.debugThreadWarning("SQLExpressDbHelper >> legacyCheckBackupValid: Searching local site ID...");

			// Local metadata set
			String localSiteId = null;
			String xmlStarter = "<?xml version=";

			Enumeration<? extends ZipEntry> allEntries = zipFile.entries();
			while (allEntries.hasMoreElements()) {
				ZipEntry entry = allEntries.nextElement();
				if (entry.getName().contains("LOCAL_METADATA")) {
					InputStream stream = zipFile.getInputStream(entry);
					String localMetaDataStr = IOUtilities.readInputStream(stream);
					// skip any content before the XML declaration
					int index = localMetaDataStr.indexOf(xmlStarter);
					if (index > 0) {
						localMetaDataStr = localMetaDataStr.substring(index);
					}
					SemLocalSettings localSettings = (SemLocalSettings) AbstractSchema.readXML(localMetaDataStr);
					localSiteId = localSettings.getSiteId();
					break;
				}
			}

			ServerLogger.debugThreadWarning("SQLExpressDbHelper >> legacyCheckBackupValid: reading local site: " + localSiteId);
			
			SemSite localSite = null;
			// Global metadata set
			allEntries = zipFile.entries();
			while (allEntries.hasMoreElements()) {
				ZipEntry entry = allEntries.nextElement();
				// Metadata directory
				if (entry.getName().startsWith("metadata")) {
					// Only metadata entries are considered for the site.
					if (entry.getName().endsWith(localSiteId)) {
						InputStream stream = zipFile.getInputStream(entry);
						String siteMetaDataStr = IOUtilities.readInputStream(stream);
						// skip any content before the XML declaration
						int index = siteMetaDataStr.indexOf(xmlStarter);
						if (index > 0) {
							siteMetaDataStr = siteMetaDataStr.substring(index);
						}

						localSite = (SemSite) AbstractSchema.readXML(siteMetaDataStr);
						break; // only check local site
					}
				}
			}
			if (localSite != null) {
				// check server name and id in the server tree.
				ServerArray serverArray = localSite.getServerArray();
				for (int i = 0; i < serverArray.getSemServerCount(); i++) {
					SemServer server = serverArray.getSemServer(i);
					ServerLogger.debugThreadWarning("SQLExpressDbHelper >> legacyCheckBackupValid: checking server: "
							+ server.getName());
					// Both comparisons are case-sensitive.
					if (server.getId().equals(serverId) && server
							.getName().contentEquals(serverName)) {
						isValidBackup = true;
						break;
					}
				}
			}

		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isValidBackup;
	}

	/**
	 * Calculate the estimated disk space.
	 * 
	 * @param totalDbSize: Total Db Size
	 * @param binaryFileSize: Binary File Size
	 * @param estimatedDbSize: Estimated Db Size
	 * @return estimated disk size
	 */
	private static double calculateEstimatedDiskSpace(double totalDbSize, double binaryFileSize, double estimatedDbSize) {

		// Example in GB, with total 8, binary 2 and estimate 9.7: (9.7 + 2) + 8 × 0.6 + 8 × 0.9 +
		// 8 / 2 + 2 = 11.7 + 4.8 + 7.2 + 4 + 2 = 29.7. The estimate and the log buffer base are
		// each capped at 10 GB.
		double finalDBSize = estimatedDbSize > MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB ? MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB: estimatedDbSize;
		finalDBSize += binaryFileSize; 
		double backupZipSize = totalDbSize*0.6;
		double backupUnzipSize = totalDbSize*0.9;
		double bufferLogSize = totalDbSize > MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB? MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB : totalDbSize; 
		bufferLogSize = bufferLogSize/2;
		double sqlExpressInstallSize = 2;
	
		double estimatedDiskSize = finalDBSize + backupZipSize + backupUnzipSize + bufferLogSize + sqlExpressInstallSize;

		// round to 2 digits after decimal point
		estimatedDiskSize = new BigDecimal(estimatedDiskSize).setScale(2, RoundingMode.HALF_UP).doubleValue();
		ServerLogger.debugThreadWarning("SQLExpressDbHelper >> calculateEstimatedDiskSpace" + ", totalDbSize: " + totalDbSize
				+ ", binaryFileSize: " + binaryFileSize + ", FinalDBSize: " + finalDBSize + ", BackupZipSize: "
				+ backupZipSize + ", BackupUnzipSize: " + backupUnzipSize + ", BufferLogSize: "
				+ bufferLogSize + ", SQLExpressInstallSize: "  + sqlExpressInstallSize +", EstimnatedDiskSize: " + estimatedDiskSize);
		return estimatedDiskSize;
	}	
	
	/**
	 * Calculate the estimated disk space.
	 * 
	 * @param zipFile: Backup File
	 * @param conn: SQL Connection
	 * @param estimatedDbSize: Estimated Db Size
	 * @param sizeOfBinaryDir: Binary Dump Size 
	 * @param sizeOfTotal: Uncompressed Files Size
	 * @return disk size in MB 
	 * @throws IOException
	 */
	private static double legacyCalculateEstimatedDiskSpace(File zipFile, Connection conn, double estimatedDbSize, double sizeOfBinaryDir, double sizeOfTotal)
			throws IOException {

		// Stays 0 without a connection, so nothing is subtracted.
		double currentDbSize = 0;

		if (conn != null) {
			currentDbSize = DbUtil.checkSQLServerSpaceUsage(conn, false);
		}

		// Example in MB: an estimate of 12,000 is capped at 10,240. Adding 500 of binaries and
		// subtracting 0 for no connection gives 10,740, before the uncompressed total is added for
		// large zips.
		double estimatedDiskSize = estimatedDbSize > MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB * 1024
				? MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB * 1024 : estimatedDbSize;
		// Binaries go on top of the capped estimate, and the space already used by the current
		// database is subtracted.
		estimatedDiskSize = estimatedDiskSize + sizeOfBinaryDir - currentDbSize;

		// backups larger than 2 GB also need room for the uncompressed files
		if (zipFile.length() > Integer.MAX_VALUE) {
			estimatedDiskSize += sizeOfTotal;
		}

		// round to 2 digits after decimal point
		estimatedDiskSize = new BigDecimal(estimatedDiskSize).setScale(2, RoundingMode.HALF_UP).doubleValue();
		ServerLogger.debugThreadWarning("SQLExpressDbHelper >> legacyCalculateEstimatedDiskSpace" + ", estimatedDbSize: " + estimatedDbSize
				+ ", sizeOfBinaryDir: " + sizeOfBinaryDir + ", currentDbSize: " + currentDbSize + ", estimnatedDiskSize: "
				+ estimatedDiskSize + ", sizeOfTotal(UnCompressed Files): " + sizeOfTotal);
		return estimatedDiskSize;
	}

 
    /*
     * Check if SEPM certificate expires within 10 days
     * If it's true or on exception, we will skip the certificate check. 
     */
    private static boolean legacyCheckSepmCertificateStatus() {
    	// Copies the certificate to a temp folder and reads NotAfter through X509Certificate2.
    	// Returns false only when that date parses and falls within 10 days of now. Every other
    	// outcome keeps true, including a parse failure or a missing file.
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus...");
    	
    	//Scenario 1: return value is false only if we could get the certificate correctly and it does expire within 10 days
    	boolean certCheckStatus = true;
    	
    	Path cerFileHomePath = null;
        try {
        	Path originalCerPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\apache\\conf\\ssl");
        	cerFileHomePath = copySepmCertificateToTempPath(originalCerPath, true);
        	Path sepmCerFilePath = Paths.get(cerFileHomePath + "\\" + "server.crt");
        	if(Files.exists(sepmCerFilePath)) {
        		String cmd[] = {getPowerShellPath(), "New-Object System.Security.Cryptography.X509Certificates.X509Certificate2 \"" + sepmCerFilePath + "\" | Format-List"};
            	List<String> allKeysReturned = new ArrayList<String>();
        		//Expected line: NotAfter : <expiry date> <expiry time>
            	if(SQLExpressDbHelper.legacyExecutePowershellCommand(cmd, "NotAfter:", allKeysReturned, true, false) == 0) {
            		if(allKeysReturned.size() > 0) {
                		String line = allKeysReturned.get(0);
                		// The first colon ends the label; the time's colons come later.
                		int index = line.indexOf(":");
                		if(index + 1 < line.length()) {
                			String strCertExpireDate = line.substring(index + 1).trim();
                			// The date is parsed with the default locale's short format.
                			// DateFormat.parse reads from the start and ignores trailing text such
                			// as the time.
                			DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                			try {
								Date certExpireDate = formatter.parse(strCertExpireDate);
	                			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus, converted certicificate expire time: " + formatter.format(certExpireDate) + ", original windows update time: " + strCertExpireDate);
	                			// 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms ahead of now.
	                			if(System.currentTimeMillis() + 10l * 24 * 60 * 60 * 1000 > certExpireDate.getTime()) {
	                				ServerLogger.debugThreadSevere("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus, older than 10 days.");
	                				certCheckStatus = false;
	                			}
							} catch (ParseException exc) {
								exc.printStackTrace();
							}
                		}
            		}
            	}
        	} else {
        		ServerLogger.debugThreadSevere("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus, failed to check certificate expire date!");
        	}
		} catch (RuntimeException exc) {
			throw exc;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// The temporary copy is removed on every path.
        	if(cerFileHomePath != null && Utility.deleteDir(cerFileHomePath.toAbsolutePath().toString())) {
        		ServerLogger.debugThreadInfo("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus, deleted dir " + cerFileHomePath.toAbsolutePath().toString());
        	}
		}

    	ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus, certCheckStatus: " + certCheckStatus);
    	return certCheckStatus;
    }
    
    /**
     * Forcibly drop sem5 database and ignore all open transactions
     *
     * @param dbaConn connection used to drop the database
     */
    private static void migrationDropDatabase(Connection dbaConn) {
    	
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationDropDatabase...");
    	
	    Statement stmt = null;
	    try {
	        stmt = dbaConn.createStatement();
	        // The session switches to master because a database cannot be dropped while it is the
	        // session's current database.
	        stmt.execute("USE master");
	        // SINGLE_USER WITH ROLLBACK IMMEDIATE rolls back and disconnects other sessions, so
	        // the drop can proceed.
	        stmt.execute("ALTER DATABASE [sem5] SET SINGLE_USER WITH ROLLBACK IMMEDIATE");
	        stmt.execute("DROP DATABASE sem5");
	        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationDropDatabase, Finished!");
	    } catch (SQLException exec) {
            // Failures are printed and swallowed; createDB runs next regardless.
            System.out.println("SQLExpressDbHelper >> migrationDropDatabase: " + exec.getMessage());
	    } finally {
	    	DatabaseUtilities.closeStatement(stmt);
	    }
	}
    
    
    /**
     * Launch command to enable NetFx3
     * @return true if the command returned 0
     */
    public static boolean enableNetFx35() {
        // Enables the NetFx3 feature online with DISM, quietly and without a restart, logging to
        // SEPM_ROOT\tomcat\logs. Success sets bNetFx53 for later installs.
        System.out.println("enableNetFx35-> Starts ");
        int cmdRet = -1;
        
        String dismPath = System.getenv("SystemRoot") + "\\system32\\dism.exe";
        String logPath = ScmPropertiesUtil.SEPM_ROOT + "\\tomcat\\logs\\dismNetFx3.log";
        // The /LogPath argument carries its own quotes as one token.
        String cmd[] = {dismPath, "/Online", "/Enable-Feature", "/FeatureName:NetFx3", "/NoRestart", "/Quiet", "/All", "\"/LogPath:" + logPath + "\""};

        try {
        	cmdRet = launchCommand(cmd);
		} catch (RuntimeException exc) {
			throw exc;
        } catch (Exception launchEx) {
            launchEx.printStackTrace();
        }

        System.out.println("enableNetFx35-> command return: " + cmdRet);
        bNetFx53 = (cmdRet == 0);
        return (cmdRet == 0);
    }    
    
    /*
     * Backup console quick edit regedit
     */
    public static void legacyMigrationBackupConsoleQuickEdit() {
		// Exports HKEY_CURRENT_USER\Console to SEPM_ROOT\bin\QuickEdit.reg, so
		// legacyMigrationRestoreConsoleQuickEdit can put the settings back. An older export is
		// deleted first.
		try {
			//HKEY_CURRENT_USER\Console\QuickEdit
			Path backupFile = getMigrationConsoleQuickEditBackPath();
			if (Files.exists(backupFile)) {
				if (backupFile.toFile().delete()) {
					ServerLogger.debugThreadWarning(
							"SQLExpressDbHelper >> legacyMigrationBackupConsoleQuickEdit, successfully deleted file: "
									+ backupFile.toString());
				}
			}
			String cmd[] = { Utility.getRegFullPath(), "export", "HKEY_CURRENT_USER\\Console",
					backupFile.toFile().getAbsolutePath() };
			// reg export runs through the two-argument handler, and its exit code is not checked.
			SQLExpressDbHelper.legacyMigrationExecutePowershellCommand(cmd, null, null);
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
    
    /*
     * Restore console quick edit regedit
     */
    public static void legacyMigrationRestoreConsoleQuickEdit() {
		// Imports the saved export and deletes the file only when reg import exits with 0, so a
		// failed import can be retried.
		try {
			//HKEY_CURRENT_USER\Console\QuickEdit
			Path backupFile = getMigrationConsoleQuickEditBackPath();
			if (Files.exists(backupFile)) {
				String cmd[] = { Utility.getRegFullPath(), "import", backupFile.toFile().getAbsolutePath() };
				if (SQLExpressDbHelper.legacyMigrationExecutePowershellCommand(cmd, null, null) == 0) {
					if (backupFile.toFile().delete()) {
						ServerLogger.debugThreadWarning(
								"SQLExpressDbHelper >> legacyMigrationRestoreConsoleQuickEdit, successfully deleted file: "
										+ backupFile.toString());
					}
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
    
    /**
     * Queries the subkeys of the SQL Server registry base for one whose last component starts with
     * MSSQL and ends with a dot and the instance name, ignoring case. The dot prevents partial
     * hits: MSSQL11.SEM5 matches SEM5 but not EM5.
     */
    private static boolean checkSQLExpressInstanceRegExists(String instanceName) {
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkSQLExpressInstanceRegExists, instanceName: " + instanceName);
    	
    	/* Sample results in windows registration
    	 * HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Microsoft SQL Server\InstanceNames\SQL
    	 *                        MSSQL12.SQLEXPRESS
				 * 		  MSSQL11.SEM5
    	 */
    	
    	boolean found = false;
    	try {
			String cmd[] = {Utility.getRegFullPath(), "query", "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server"};
			List<String> allKeysReturned = new ArrayList<String>();
			executePowershellCommand(cmd, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server", allKeysReturned);
			for(String key : allKeysReturned) {
				// Lines arrive with whitespace stripped. The last component has no spaces, so
				// splitting on backslashes is unaffected.
				String strKeys[] = key.split("\\\\");
				String strLast = strKeys[strKeys.length - 1];
				//MSSQL11.SEM5
				ServerLogger.debugThreadInfo("SQLExpressDbHelper >> checkSQLExpressInstanceRegExists, processing key: " + key + ", possible instance name: " + strLast);
				/*
				 * HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Microsoft SQL Server\MSSQL11.SEM5\SQL
				 * HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Microsoft SQL Server\MSSQL11.MSSQLSERVER\SQL
				 * HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Microsoft SQL Server\MSSQL11.SQLEXPRESS\SQL
				 * The key must start with MSSQL and end with "." followed by the instance name
				 */
				if(strLast.toUpperCase().startsWith("MSSQL") && strLast.toUpperCase().endsWith("." + instanceName.toUpperCase())) {
					found = true;
					break;
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
    	
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkSQLExpressInstanceRegExists, instanceName: " + instanceName + ", result: " + found);
    	return found;
    }
    
    /*
     * Windows registration key HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Services\LanmanServer\Shares stores the filestream name of this instance as REG_BINARY.
     * For example, the filestream share name: sem5 > SEM5, it's the same as instance name.
     */   
    private static boolean checkInstanceNameBeingUsedByFilestreamNameShareReg(String instanceName) {
    	// True when a FILESTREAM share value named after the instance exists. reg lists it as
    	// "<name>    REG_BINARY    ...", which after stripping contains <name>REG_BINARY; the
    	// comparison ignores case.
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkInstanceNameBeingUsedByFilestreamNameShareReg, instanceName: " + instanceName);
    	
    	boolean found = false;
    	try {
			String cmd[] = {Utility.getRegFullPath(), "query", "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\LanmanServer\\Shares", "/s", "/v", instanceName};
			List<String> allKeysReturned = new ArrayList<String>();
			executePowershellCommand(cmd, instanceName + "REG_BINARY", allKeysReturned);
			if(allKeysReturned.size() > 0) {
				found = true;
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
    	
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkInstanceNameBeingUsedByFilestreamNameShareReg, result: " + found);
    	return found;
    }
    
    /*
     * Checks whether a service key MSSQL$<instanceName> already exists, e.g.
       HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Services\MSSQL$SEM5
                                                MSSQL$SQLExpress
                                                MSSQL$SEM5
     */
    private static boolean checkInstanceNameBeingUsedByServiceNameReg(String instanceName) {
    	// reg searches the Services tree for the text MSSQL$<name>. Only an output line containing
    	// the full Services\MSSQL$<name> key path counts.
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkInstanceNameBeingUsedByServiceNameReg, instanceName: " + instanceName);
    	
    	boolean found = false;
    	try {
			String cmd[] = {Utility.getRegFullPath(), "query", "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services", "/s", "/f", "MSSQL$" + instanceName};
			List<String> allKeysReturned = new ArrayList<String>();
			executePowershellCommand(cmd, "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\MSSQL$" + instanceName, allKeysReturned);
			if(allKeysReturned.size() > 0) {
				found = true;
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
    	
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkInstanceNameBeingUsedByServiceNameReg, result: " + found);
    	return found;
    }
  
	/*
	 * Returns true if QuickEdit is turned on else false. The Windows system door
	 * to run java or other programs will run under "cmd.exe". And it's user level
	 * configuration
	 */
	public static boolean legacyMigrationIsConsoleQuickEditEnabled() {
		// Defaults to true and becomes false only when the query prints a line containing 0x0, as
		// in "QuickEdit    REG_DWORD    0x0". A missing value therefore reads as enabled.
		boolean isEnabled = true;

		try {
			// HKEY_CURRENT_USER\Console\QuickEdit
			// QuickEdit REG_DWORD 0x0
			String cmd[] = { Utility.getRegFullPath(), "query", "HKEY_CURRENT_USER\\Console", "/v", "QuickEdit" };
			List<String> allKeysReturned = new ArrayList<String>();
			legacyMigrationExecutePowershellCommand(cmd, "0x0", allKeysReturned);
			if (allKeysReturned.size() > 0) {
				isEnabled = false;
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		return isEnabled;
	}
	
	/*
	 * Disable Window console QuickEdit. This is user level
	 * 
	 */
	public static void legacyMigrationDisableConsoleQuickEdit() {

		// Searches HKEY_CURRENT_USER\Console for QuickEdit and keeps the key lines it returns. It
		// writes 0 to the base key and to subkeys ending in cmd.exe; other console subkeys are
		// left alone. Errors are printed.
		try {
			// HKEY_CURRENT_USER\Console\QuickEdit
			// QuickEdit REG_DWORD 0x0
			String cmd[] = { Utility.getRegFullPath(), "query", "HKEY_CURRENT_USER\\Console", "/s", "/f", "QuickEdit" };
			List<String> allKeysReturned = new ArrayList<String>();
			legacyMigrationExecutePowershellCommand(cmd, "HKEY_CURRENT_USER\\Console", allKeysReturned);
			for (String key : allKeysReturned) {
				if (key.endsWith("cmd.exe") || key.equalsIgnoreCase("HKEY_CURRENT_USER\\Console")) {
					int iData = 0;
					String[] args = { Utility.getRegFullPath(), "ADD", key, "/V", "QuickEdit", "/T", "REG_DWORD", "/D",
							String.valueOf(iData), "/f" };
					legacyMigrationExecutePowershellCommand(args, null, null);
				}
			}

		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/*
	 * Return null if no backup file is recorded or found
	 * Return backup file if it exists
	 */
	public static File getMigrationBackup() {
		// The summary holds either a full path (a user-selected backup) or a bare name (a backup
		// taken by this code). A name that is not an existing path is resolved in the backup data
		// root. Returns null when neither exists or reading fails.
		try {
			String backupFileName = migrationGetSummary("DB_BACKUP_FILE");
			if (!isBlank(backupFileName)) {
				if (Files.exists(Paths.get(backupFileName))) {
					return Paths.get(backupFileName).toFile();
				} else {
					Path backupFileFullPath = Paths.get(BackupUtils.getBackupFileFullPath(BackupManager.getDataRootFolder(), backupFileName));
					if (Files.exists(backupFileFullPath)) {
						return backupFileFullPath.toFile();
					}
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Deletes the backup only when it was found through the data root, so a user-selected backup
	 * recorded with its full path is kept. Then removes the unzip directory.
	 */
	private static void migrationCleanBackup(File backupFileUnzipDir) {
		try {
			String backupFileName = migrationGetSummary("DB_BACKUP_FILE");
			if (!isBlank(backupFileName)) {
				if (!Files.exists(Paths.get(backupFileName))) {
					Path backupFileFullPath = Paths
							.get(BackupUtils.getBackupFileFullPath(BackupManager.getDataRootFolder(), backupFileName));
					if (Files.exists(backupFileFullPath)) {
						if (backupFileFullPath.toFile().delete()) {
							ServerLogger.debugThreadWarning(
									"SQLExpressDbHelper >> migrationCleanBackup, successfully deleted file: "
											+ backupFileFullPath.toString());
						}
					}
				}
			}

			if (backupFileUnzipDir != null && backupFileUnzipDir.exists()) {
				Utility.deleteDir(backupFileUnzipDir.getCanonicalFile());
			}

		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Update the restore status line in the migration summary
	 */
	private static void migrationUpdateSummary(String status) throws Exception {
		// Only the three known status values are written; any other text leaves the file
		// unchanged. Every RESTORE_STATUS line is replaced. A missing file throws; an IOException
		// is printed.
		try {
			Path summaryFilePath = getMigrationSummaryPath(false);
			if (Files.notExists(summaryFilePath)) {
				throw new Exception("Cannot find file: " + summaryFilePath.toAbsolutePath());
			}
			
			if("RESTORE_NOT_STARTED".equals(status) || "RESTORE_FAILED".equals(status)
					|| "RESTORE_SUCCEEDED".equals(status)) {
				List<String> lines = Files.readAllLines(summaryFilePath);
				for (int index = 0; index < lines.size(); index++) {
					String line = lines.get(index);
					if (line.contains("RESTORE_STATUS" + COLON_SPACE)) {
						line = "RESTORE_STATUS" + COLON_SPACE + status;
						lines.set(index, line);	
					}
				}
				
				Files.write(summaryFilePath, lines);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the value of the first line containing "<key>: " that splits on ": " into exactly
	 * two parts, or null. For example, "DB_BACKUP_FILE: C:\b\x.zip" splits into two parts, since
	 * the drive colon is followed by a backslash, giving C:\b\x.zip.
	 */
	public static String migrationGetSummary(String key) throws Exception {
		String value = null;
		try {
			Path summaryFilePath = getMigrationSummaryPath(false);
			if (Files.notExists(summaryFilePath)) {
				throw new Exception("Cannot find file: " + summaryFilePath.toAbsolutePath());
			}
			List<String> lines = Files.readAllLines(summaryFilePath);
			for (int index = 0; index < lines.size(); index++) {
				String line = lines.get(index);
				ServerLogger.debugThreadInfo("SQLExpressDbHelper >> migrationGetSummary, key: " + key + ", line: " + line);
				if (line.contains(key + COLON_SPACE)) {
					String[] strTmp = line.split(COLON_SPACE);

					if (strTmp.length == 2) {
						value = strTmp[1];
						ServerLogger.debugThreadInfo(
								"SQLExpressDbHelper >> migrationGetSummary, key: " + key + ", value: " + value);
						return value;
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/*
	 * Update migration summary to be used later on
	 * */
	public static void migrationUpdateSummary(String key, String value) throws Exception {
		// Replaces the first line containing "<key>: ", or appends a new line. The file must
		// already exist.
		try {
			Path summaryFilePath = getMigrationSummaryPath(false);
			if (Files.notExists(summaryFilePath)) {
				throw new Exception("Cannot find file: " + summaryFilePath.toAbsolutePath());
			}
			
			boolean found = false;
			List<String> lines = Files.readAllLines(summaryFilePath);
			for (int index = 0; index < lines.size(); index++) {
				String line = lines.get(index);
				if (line.contains(key + COLON_SPACE)) {
					line = key + COLON_SPACE + value;
					lines.set(index, line);
					found = true;
					break;
				}
			}
			
			if(!found) {
				String line = key + COLON_SPACE + value;
				lines.add(line);
			}
			Files.write(summaryFilePath, lines);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the summary to migrationSummary.txt.bak, overwriting an older copy.
	 */
	private static void migrationSummaryBackup() throws IOException {
		Path summaryFilePath = getMigrationSummaryPath(false);
		if(Files.exists(summaryFilePath)) {
			Path summaryFileBackupPath = Paths.get(summaryFilePath.toFile().getCanonicalPath() + ".bak");
			Files.copy(summaryFilePath, summaryFileBackupPath, StandardCopyOption.REPLACE_EXISTING);
		}
	}
	
	/**
     * Create the parent directory if requested and it does not exist
     * @return path of the migration summary file
     * @throws IOException
     */
    private static Path getMigrationSummaryPath(boolean createIfNotExists) throws IOException {
    	// With createIfNotExists, only the parent folder is created, never the file.
    	Path summaryFilePath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\" + MIGRATION_SUMMARY_FILE_NAME);
    	if(createIfNotExists) {
    		//Create parent directory if not exists
    		if(summaryFilePath.getParent() != null && Files.notExists(summaryFilePath.getParent())) {
    			Files.createDirectory(summaryFilePath.getParent());
    		}
    	} 
    	return summaryFilePath;
    }
    
    /*
     * The backup console quick edit regedit file
     */
    public static Path getMigrationConsoleQuickEditBackPath() throws IOException {
    	return Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\QuickEdit.reg");
    }

   /**
    * Writes a fresh summary from the live embedded database: status RESTORE_NOT_STARTED, the bare
    * backup file name, the total size in MB, then one line per non-empty table, largest first. Any
    * earlier summary is overwritten, so a new backup resets the status.
    */
   private static void migrationBackupSummary(Connection connection, String backupFileName) throws SQLException, IOException{
      if(!DbHelper.isEmbedded(connection)){
         return;
      }
      Statement stmt = null;
      ResultSet rs = null;
      try{
         ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary...");
         List<String> summaryLines = new ArrayList<String>();
         summaryLines.add("RESTORE_STATUS" + COLON_SPACE + "RESTORE_NOT_STARTED");
         summaryLines.add("DB_BACKUP_FILE" + COLON_SPACE + backupFileName);

         stmt = connection.createStatement();
         rs = stmt.executeQuery("SELECT SUM(ROUND((table_page_count+ext_page_count)* DB_PROPERTY('PageSize')/(1024.00* 1024), 2)) as TotalSpaceMB FROM SYSTAB");
         if(rs.next()){
            double dbSize = rs.getDouble(1);
            summaryLines.add("DB_SIZE" + COLON_SPACE + dbSize + MIGRATION_SUMMARY_MB);
            ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, DB size(MB): " + dbSize);
         }
         DatabaseUtilities.closeResultSet(rs);

         // Only tables with a positive size, ordered by size descending and then by name.
         rs = stmt.executeQuery("SELECT table_name,ROUND((table_page_count+ext_page_count)* DB_PROPERTY('PageSize')/(1024.00* 1024), 2) as TotalSpaceMB,count as rowcount FROM SYSTAB where TotalSpaceMB > 0 ORDER BY TotalSpaceMB DESC, table_name");
         while(rs.next()){
            String tableName = rs.getString(1);
            double size = rs.getDouble(2);
            int rows = rs.getInt(3);
            String line = tableName + COLON_SPACE + rows + MIGRATION_SUMMARY_ROWS_SPACE + size + MIGRATION_SUMMARY_MB;
            summaryLines.add(line);
            ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, processing table: " + line);
         }

         // The bin folder is created if missing; the file itself is overwritten.
         Path sumaryFilePath = getMigrationSummaryPath(true);
         ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, Writing summary to: " + sumaryFilePath.toAbsolutePath().toString());
         Files.write(sumaryFilePath, summaryLines, StandardCharsets.UTF_8);
         ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, Finished!");
   }finally{
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }
   }

   /**
    * Summary for a user-selected zip. It records the canonical backup path, the total uncompressed
    * size in MB as DB_SIZE, and one line per table file with -1 rows, since the zip gives no row
    * counts.
    */
   private static void migrationBackupSummary(Path backupFilePath) throws IOException{
      ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, file: " + backupFilePath.toString()+ "...");
      List<String> summaryLines = new ArrayList<String>();
      summaryLines.add("RESTORE_STATUS" + COLON_SPACE + "RESTORE_NOT_STARTED");
      summaryLines.add("DB_BACKUP_FILE" + COLON_SPACE + backupFilePath.toFile().getCanonicalPath());

      HashMap<String, Double> mapTableSize = new HashMap<String, Double>();
      List<String> tableNameOrder = new ArrayList<String>();
      double[] calculatorResult = legacyCalculateEstimatedSizeFromZipFile(backupFilePath.toFile(), mapTableSize, tableNameOrder);
      double dbSize=  calculatorResult[2];
      summaryLines.add("DB_SIZE" + COLON_SPACE + dbSize + MIGRATION_SUMMARY_MB);
      ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, DB size(MB): " + dbSize);

      for(String tableName: tableNameOrder){
         double size = mapTableSize.get(tableName).doubleValue();
         int rows = -1;
         String line = tableName + COLON_SPACE + rows + MIGRATION_SUMMARY_ROWS_SPACE + size + MIGRATION_SUMMARY_MB;
         summaryLines.add(line);
         ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, processing table: " + line);
      }

      Path sumaryFilePath = getMigrationSummaryPath(true);
      ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, Writing summary to: " + sumaryFilePath.toAbsolutePath().toString());
      Files.write(sumaryFilePath, summaryLines, StandardCharsets.UTF_8);
      ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, Finished!");
   }

   /**
    * Replaces the KEY_INSTANCE_NAME, KEY_INSTANCE_DIR and KEY_SQLSVCACCOUNT placeholders wherever
    * they occur in the copied ini, then writes it back as UTF-8.
    */
   private static void updateConfiguration(Path tempIniPath, String instanceName, String instanceDir) throws IOException, ServerException {
      ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> updateConfiguration...");
      HashMap<String, String> mapReplaceKeys = new HashMap<String, String>();
      mapReplaceKeys.put("KEY_INSTANCE_NAME", instanceName);
      mapReplaceKeys.put("KEY_INSTANCE_DIR", instanceDir);
      mapReplaceKeys.put("KEY_SQLSVCACCOUNT", getSQLExpresssServiceLogonName(instanceName));

      List<String> lines = Files.readAllLines(tempIniPath, StandardCharsets.UTF_8);
      for(int index=0;index<lines.size(); index++){
         String line = lines.get(index);
         for(Map.Entry<String, String> entry: mapReplaceKeys.entrySet()){
            if(line.contains(entry.getKey())){
               line = line.replace(entry.getKey(), entry.getValue());
            }
         }
         lines.set(index, line);

      }
      Files.write(tempIniPath, lines, StandardCharsets.UTF_8);
   }

   private static String getSQLExpresssServiceLogonName(String instanceName) throws ServerException {
      //Use Local System Account for SQL Express on a domain controller or when configured to
      String result = "NT Service" + "\\" + "MSSQL$" + instanceName;
      boolean useLocalSystemAccount = ScmPropertiesUtil.getBoolean(ScmPropertiesUtil.loadConfProp(), "scm.sqlexpress.instance.logon.local.system.account", false);
      if(checkIfDomainController() || useLocalSystemAccount){
         ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> updateConfiguration, use Local System Account as service logon, configuration to use LocalSystemAccount: " + useLocalSystemAccount);
         result = "NT Authority" + "\\" + "SYSTEM";
      }
      return result;
   }

   /**
    * Points the site's database entry at the new instance. It reads the local site id from
    * LOCAL_METADATA and loads that site from BASIC_METADATA. It sets the product name, the
    * host\instance address and name, the port and the embedded flag, then writes the site back
    * with the latest USN and a new checksum. When either row is missing, nothing is changed.
    */
   private static void migrationUpdateSepmSite(Connection conn, String instanceName, int port) throws Exception {
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      InputStream is = null;
      try {
         String sqlStr = "SELECT CONTENT FROM LOCAL_METADATA";
         pstmt = conn.prepareStatement(sqlStr);
         rs = pstmt.executeQuery();

         if(rs.next()){
            is = rs.getBinaryStream(1);
            SemLocalSettings localSettings = (SemLocalSettings) AbstractSchema.readXML(is);

            // The first result set and stream are closed before the variables are reused for the
            // site query.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
            IOUtilities.closeInputStream(is);

            pstmt = conn.prepareStatement("SELECT CONTENT FROM BASIC_METADATA WHERE ID = ?");
            pstmt.setString(1, localSettings.getSiteId());
            rs = pstmt.executeQuery();
            if(rs.next()){
               is = rs.getBinaryStream(1);
               SemSite semSite = (SemSite)AbstractSchema.readXML(is);
               Database db = semSite.getDatabaseArray().getDatabase();
                  db.setDatabaseProductName(DbUtil.getDbProductName(conn));
                  db.setServerAddress(getJdbcUrlServerName(instanceName));
                  db.setName(getJdbcUrlServerName(instanceName));
                  db.setOptDatabaseInstancePort(port);
                  db.setOptDatabaseInstanceEmbedded(true);

                  //Update
                  DatabaseUtilities.closeStatement(pstmt);
                  sqlStr = "UPDATE BASIC_METADATA SET USN=?,CONTENT=?,CHECKSUM=? WHERE ID = ?";
                  pstmt = conn.prepareStatement(sqlStr);
                  byte[] buf = semSite.getBytes();
                  // The update carries the current latest USN from the database.
                  pstmt.setLong(1, DatabaseUtilities.getLatestUsnInternal(conn));
                  pstmt.setBinaryStream(2, new ByteArrayInputStream(buf), buf.length);
                  pstmt.setString(3, Utility.calculateHash(buf));
                  pstmt.setString(4, localSettings.getSiteId());
                  pstmt.execute();
            }
         }

      } catch (RuntimeException exc) {
    	  throw exc;
      } catch (Exception exec) {
         exec.printStackTrace();
         throw exec;
      } finally {
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(pstmt);
         IOUtilities.closeInputStream(is);
      }
   }

   private static void migrationRemoveSqlAnywhere() {
      // Deletes the asa and db folders under SEPM_ROOT when present.
      Path pathAsa = Paths.get(ScmPropertiesUtil.SEPM_ROOT+"\\asa");
      if(Files.exists(pathAsa)){
         Utility.deleteDir(pathAsa.toAbsolutePath().toString());
      }
      Path pathDb = Paths.get(ScmPropertiesUtil.SEPM_ROOT+"\\db");
      if(Files.exists(pathDb)){
         Utility.deleteDir(pathDb.toAbsolutePath().toString());
      }
   }

   /**
    * True when the text has only digits and at most one dot: "6.1" passes, while "1.2.3" and "-1"
    * do not.
    */
   public static boolean isNumber(String str)
   {
      boolean result=true;
       int count=0;
       for(int i=0;i<str.length();i++)
       {
           if(str.charAt(i)=='.')
           {
               count++;//This statement counts the '.' in a number
           }
              else
               {
                   char chr=str.charAt(i);
                   if(chr<'0'||chr>'9')//check whether the character is a numeric value or a digit!
                   {
                       result=false;
                       break;
                   }
               }
       }
       return result&&count<=1;
   }
   /**
    * Switches ROOT.xml to the SQL Server JDBC driver and a URL naming sem5, with the DBA login.
    * Then updates the JDBC properties file for MSSQLServer.
    */
   private static void migrationUpdateRootXml(String instanceName, String dbPassword, int port) throws Exception {
      String jdbcDriverClass = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
      ServerXml.updateROOTXml(ScmProperties.getServerHome(), jdbcDriverClass, getJdbcUrl(instanceName, port, true, false), "DBA", dbPassword, Boolean.TRUE);
      ServerUtil.updateJDBCPropertiesFile(ScmProperties.getServerHome(), "MSSQLServer");
   }

   /**
    * The server part is the canonical host name plus \instance; withDbName adds sem5.
    */
   private static String getJdbcUrl(String instanceName, int port, boolean withDbName, boolean trustServerCert) {
      return DbUtil.getConnectionURL("MSSQLServer", getJdbcUrlCanonicalServerName(instanceName),
            String.valueOf(port), "", "sem5", JDBCDriverHelper.getIsMSJDBCDriver(),
            withDbName, true, trustServerCert);
   }

   /**
    * Short host name form, stored in the site metadata. JDBC URLs use the canonical form.
    */
   private static String getJdbcUrlServerName(String instanceName) {
      return ServerUtil.getHostName() + "\\"+ instanceName;
   }

   private static String getJdbcUrlCanonicalServerName(String instanceName) {
      return ServerUtil.getCanonicalHostName() + "\\"+ instanceName;
   }

   /**
    * Reuses the password currently in ROOT.xml.
    */
   public static String getSQLExpressPasswordFromSQLAnywhere(){
      String password = null;
      ServerXml.ROOTXmlHandler rOOTXmlHandler = ServerXml.getROOTXmlHandler(ScmProperties.getServerHome());
      password = rOOTXmlHandler.getPassword();
      return password;
   }

   /**
    * Takes the port from the port= segment of the current JDBC URL, then moves up one at a time
    * until PortCheckUtil reports it free. For example, 8000 in use and 8001 free gives 8001. A
    * malformed port segment throws.
    */
   public static int getSQLExpressTcpPortFromSQLAnywhere() throws Exception{
      int port = 0;
      ServerXml.ROOTXmlHandler rOOTXmlHandler = ServerXml.getROOTXmlHandler(ScmProperties.getServerHome());
      String jdbcURL = rOOTXmlHandler.getUrl();
      // Later port= segments override earlier ones.
      String [] strArr = jdbcURL.split(";");
      for(String strTemp: strArr){
         ServerLogger.debugThreadWarning("getSQLExpressTcpPortFromSQLAnywhere >> strTemp: " + strTemp);
         if(strTemp.contains("port=")) {
            String strArr2[] = strTemp.split("=");
            ServerLogger.debugThreadWarning("getSQLExpressTcpPortFromSQLAnywhere >> strTemp split by \"=\", length: " + strArr2.length);
            if(strArr2.length == 2){
               if(isNumber(strArr2[1].trim())) {
                  port = Integer.parseInt(strArr2[1].trim());
               }
               else{
                  throw new Exception("JDBC URL is not correct!");
               }
            }else{
               throw new Exception("JDBC URL is not correct!");
            }
         }
      }

      while(PortCheckUtil.isPortInUse(port) && port < Integer.MAX_VALUE){
         ServerLogger.debugThreadWarning("getSQLExpressTcpPortFromSQLAnywhere >> The port is being used: " + port);
         port++;
      }
      ServerLogger.debugThreadWarning("getSQLExpressTcpPortFromSQLAnywhere >> Using: " + port);
      return port;
   }

   private static String getSQLExpressMsiFileName(){
      String msiFileName = "SQLEXPR_x64_ENU_2017.zip";
      // Windows 2008 R2 (6.1) or Less
      if(!isWindows2008Greater()){
         msiFileName = "SQLEXPR_x64_ENU_2014.zip";
      }
      return msiFileName;
   }

   private static String getSQLExpressLogPath (){
      String path = SQLEXPRESS_LOG_PATH;
      if(!isWindows2008Greater()){
         path = SQLEXPRESS_LOG_PATH_2014;
      }
      return path;
   }

   /**
    * Removes both setup zips from the packages folder.
    */
   public static void deleteSqlExpressZipFiles() {
      //delete 2014 and 2017 zip files
      String dir = ScmPropertiesUtil.SEPM_ROOT +File.separator +"tomcat"+File.separator+"packages"+File.separator;
      Utility.deleteFile( dir+"SQLEXPR_x64_ENU_2014.zip");
      Utility.deleteFile( dir+"SQLEXPR_x64_ENU_2017.zip");
      ServerLogger.debugThreadInfo("SQLExpressDbHelper >> deleted sql express zip files");
   }
   // Newer than Windows 2008 R2 (6.1)
   public static boolean isWindows2008Greater(){
      // True only when os.version is a plain number above 6.1: "6.2" and "10.0" pass, while "6.1",
      // an empty value or a dotted value like "1.2.3" do not.
      boolean result = false;
      String osVersion = System.getProperty("os.version");
      ServerLogger.debugThreadWarning("SQLExpressDbHelper >> isWindows2008Greater, osVersion: "+osVersion);
      if(StringUtilities.isEmpty(osVersion) || !isNumber(osVersion) || Double.parseDouble(osVersion) <= Double.parseDouble("6.1")){
      }else{
         result =  true;
      }
      ServerLogger.debugThreadWarning("SQLExpressDbHelper >> isWindows2008Greater, result: "+result);
      return result;
   }

   /**
    * Finds the log collector product by its display name and uninstalls the first product code
    * found with msiexec. Returns msiexec's exit code, or 1 when nothing was found or a checked
    * error occurred.
    */
   public static int uninstallLogCollector(){
      int ret = 1;
      ServerLogger.debugThreadWarning("SQLExpressDbHelper >> uninstallLogCollector starts");
      try{
         String tempDirPath =System.getProperty("java.io.tmpdir");
         if (!tempDirPath.endsWith(File.separator)) {
            tempDirPath = tempDirPath + File.separator;
         }

         //Generate a PowerShell file
         String tempDirPathPs1= tempDirPath+GUIDGenerator.getInstance().getGUIDString()+".ps1" ;
         String powerScripts = "Get-CimInstance -Class Win32_Product | Where-Object name -like \"Symantec Log Collector for SEPM Embedded DB\" | Format-List -Property IdentifyingNumber";
         try(PrintStream out = new PrintStream(new FileOutputStream(tempDirPathPs1),false,"UTF-8")){
              out.print(powerScripts);
              out.flush();
         }
         ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallLogCollector cmd: "+powerScripts);

         //Execute the created PowerShell file to get the IdentifyingNumber list, only get the first one
         String powerScriptSetExecutionPolicy = "Set-ExecutionPolicy -ExecutionPolicy Bypass -Scope Process -Force;";
         // The script path follows the policy change in one command string, so it runs in the same
         // PowerShell process after the bypass.
         String[] args = new String[] { getPowerShellPath(), powerScriptSetExecutionPolicy+tempDirPathPs1};
         String idLine =executePowershellCommandStdOut(args);
         // Only the first IdentifyingNumber line is used.
         String id=getIdNumber( idLine);
         ServerLogger.debugThreadInfo("SQLExpressDbHelper>>uninstallLogCollector >> Id to uninstall: "+id);
         //Uninstall Log collector
         if(isBlank(id)){
            return ret;
         }
         List<String> cmdList =new ArrayList<String>();

         String sysDir = Utility.getSystemDir();
         if (!sysDir.endsWith(File.separator)) {
            sysDir = sysDir + File.separator;
         }
         // The log name carries the four characters after the opening brace of the product code.
         String misUninsatllLogs= tempDirPath+"SymcLogCollector_Uninstall_"+id.substring(1, 5)+".log";

         cmdList.add(sysDir + "msiexec.exe");
         cmdList.add("/x");
         cmdList.add(id);
         cmdList.add("/passive");
         cmdList.add("/norestart");
         cmdList.add("/L*V");
         cmdList.add(misUninsatllLogs);
         ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallLogCollector >> Commands to uninstall Log Collector by product codes: "+cmdList);

         //Run the uninstall, then get the return code
         Process process =Runtime.getRuntime().exec(cmdList.toArray(new String[0]));
         ret=process.waitFor();	//waits for the uninstall to finish before taking its exit code

         //Read process output
         InputStream is =process.getInputStream();
         // Only output already buffered when the process ended is read, and only for the log.
         int lenAvailable=is.available();

         byte[] b = new byte[lenAvailable];
         int lenRead=is.read(b);
         ServerLogger.debugThreadFinest("SQLExpressDbHelper>>uninstallLogCollector >> return code: "+ret+", lengthRead: "+lenRead+", lenAvailable: "+lenAvailable);
         String processRetVal = new String(b, "UTF-8");
         ServerLogger.debugThreadFinest("SQLExpressDbHelper>>uninstallLogCollector >> return: "+processRetVal);

      }catch (RuntimeException exc) {
    	  throw exc;
      }catch (Exception exp){
         ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallLogCollector >> Exception: "+ exp.getMessage());
      }
      return ret;
   }

   /**
    * Splits on the platform line separator and returns the first line that, as a whole, matches
    * "IdentifyingNumber : {…}". Returns null for blank input or no match.
    */
   public static String getIdNumber(String input){
      String ret=null;
      Pattern idPattern = Pattern.compile("IdentifyingNumber\\s*\\:\\s*(\\{[A-F \\- 0-9]{36}\\})");
      if(isBlank(input)) {
         return ret;
      }
      String []lines =input.split(System.getProperty("line.separator"));

      for(String line:lines) {
         Matcher matcher = idPattern.matcher(line);
         if(matcher.matches()) {
            ret=matcher.group(1).trim();
            break;
         }
      }
      return ret;
   }

   /**
    * Registers the wizard's own batch file in RunOnce so it starts again after the next logon.
    */
   public static void setSQLExpressMsiPendingReboot(boolean isConfigWizard) {
      String binPath = ScmPropertiesUtil.SEPM_ROOT + File.separator + "bin" + File.separator;
      if(isConfigWizard) {
         setSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG, binPath + "sca.bat");
      }else {
         setSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE, binPath + "upgrade.bat");
      }
   }

    /**
     * Private method to set registry for SQLExpress MSI installation or upgrade
     * 
     * @param regValueName
     * @param batFilePath
     */
    private static void setSQLExpressMsiPendingReboot(String regValueName,
            String batFilePath) {
        // reg add with /f overwrites an existing value without prompting. Failures are only
        // logged.
        try {
            String[] cmd = new String[] { Utility.getRegFullPath(), "add",
                    SEPM_PENDING_REBOOT_REG_KEY_BASE, "/v", regValueName, "/d",
                    batFilePath, "/f" };

            // execute the command
            executePowershellCommand(cmd, null, null);
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception e) {
            ServerLogger.debugThreadWarning("SQLExpressDbHelper> reboot registry edit failed with message: "
                    + e.getMessage());
        }
    }


    /**
     * Checks whether a SQL Express MSI pending reboot has been registered and processes it if so
     */
    public static void checkProcessSQLExpressMsiPendingReboot(boolean isConfigWizard, boolean isAutomated, Component parentFrame) throws ServerException {
        if (isConfigWizard) {
            checkProcessSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG, isAutomated, parentFrame);
        } else {
            checkProcessSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE, isAutomated, parentFrame);
        }
    }


    /**
     * Checks if the SQL Express MSI pending reboot has been registered by checking registry key.
     */
    private static void checkProcessSQLExpressMsiPendingReboot(String regValueName, boolean isAutomated, Component parentFrame) throws ServerException{
        // A value counts as present when an output line contains the RunOnce key path. The reboot
        // is then processed, which restarts and exits, or throws.
        try {
            String[] cmd = new String[] { Utility.getRegFullPath(), "query",
                    SEPM_PENDING_REBOOT_REG_KEY_BASE, "/v", regValueName };
    
            // execute the command
            List<String> allKeysReturned = new ArrayList<>();
            executePowershellCommand(cmd, SEPM_PENDING_REBOOT_REG_KEY_BASE, allKeysReturned);        
            if (allKeysReturned.size() > 0) {
                processSQLExpressMsiPendingReboot(regValueName, isAutomated, parentFrame);
            }
        } catch (ServerException exc) {
            throw exc;
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            // Checked failures become the unknown-install error.
            throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_UNKNOWN_ERROR);
        }
    }

    /**
     * Private method check if the server is domain controller
     * 
     * @return
     */
    private static boolean checkIfDomainController() {
        // Domain controllers report the LanmanNT product type: "ProductType    REG_SZ    LanmanNT"
        // strips to ...REG_SZLANMANNT and matches. Checked failures count as not a domain
        // controller.
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>checkIfDomainController...");

        boolean isDomainController = false;

        try {
            String[] cmd = new String[] { Utility.getRegFullPath(), "query",
                    PRODUCT_TYPE_REG_KEY_BASE, "/v", PRODUCT_TYPE_REG_VALUE };

            // execute the command
            List<String> allKeysReturned = new ArrayList<String>();
            executePowershellCommand(cmd, "REG_SZLanmanNT", allKeysReturned);

            isDomainController = (allKeysReturned.size() > 0);

        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>checkIfDomainController, result: " + isDomainController);

        return isDomainController;
    }

    /**
     * Public method to check windows update status with a dialog box
     * @param parentFrame
     * @return
     */
    public static boolean checkWindowsUpdateStatusWithDialog(Component parentFrame, boolean isAutomated) {
        // The dialog appears only when the Windows Update check fails in an interactive run.
        // Continue is option 0; Cancel (the default button) or closing the dialog returns false.
        boolean allowContinue = true;
        if (!legacyCheckWindowsUpdateStatus() && !isAutomated) {
            String strMsg, buttonOk, buttonCancel, strMsgTitle;
            strMsg = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                    "ProgressPanel.sqlexpressInstallWindowsUpdate.error.dlalog.errorMsg");
            buttonOk = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                    "ProgressPanel.sqlexpressInstallWindowsUpdate.error.dlalog.continue");
            buttonCancel = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                    "ProgressPanel.sqlexpressInstallWindowsUpdate.error.dlalog.cancel");
            strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                    "ProgressPanel.sqlexpressInstallWindowsUpdate.error.dlalog.title");
            BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
            paneMsg.setFocusable(false);
            paneMsg.setOpaque(false);
            paneMsg.setContentType("text/html");
            paneMsg.setEditable(false);
            paneMsg.setText(strMsg);

            Object[] options = { buttonOk, buttonCancel };
            if (0 != JOptionPane.showOptionDialog(parentFrame, paneMsg, strMsgTitle, JOptionPane.YES_NO_OPTION,
                    JOptionPane.ERROR_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, options, options[1])) {
                allowContinue = false;
            }
        }
        return allowContinue;
    }

    /**
     * Public method to check windows update status
     * 
     * @return
     */
    public static boolean legacyCheckWindowsUpdateStatus() {
        // Passes only when the wuauserv service is running and the newest Setup log event is at
        // most 14 days old.
        boolean updateServiceRunning = legacyCheckWindowsServiceRunningStatus("wuauserv");
        boolean updateRecently = legacyCheckWindowsUpdateRecently();
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsUpdateStatus, updateServiceRunning: " + updateServiceRunning
                + ", updateRecently: " + updateRecently);
        return updateServiceRunning && updateRecently;
    }


    /**
     * private method to check windows update date
     * 
     * @return
     */
    private static boolean legacyCheckWindowsUpdateRecently() {
        // Reads TimeCreated of the newest Setup event log entry. No output or a non-zero exit
        // fails the check, and so does a date older than 14 × 86,400,000 = 1,209,600,000 ms. A
        // parse error or other checked exception leaves the check passing.
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsUpdateRecently...");
        boolean result = true;
        try {

            String cmds[] = new String[2];
            cmds[0] = getPowerShellPath();
            cmds[1] = "Get-WinEvent -LogName Setup -MaxEvents 1 | Format-List -Property *";

            // execute the command
            List<String> allKeysReturned = new ArrayList<String>();
            if (legacyExecutePowershellCommand(cmds, "TimeCreated:", allKeysReturned, true, false) == 0 &&
                    allKeysReturned.size() > 0) {
                String strWindowsUpdateTime = allKeysReturned.get(0).trim();
                // The label has no colon, so the first colon ends it.
                int index = strWindowsUpdateTime.indexOf(":");
                if ((index > 0) && (index + 1 < strWindowsUpdateTime.length())) {
                    strWindowsUpdateTime = strWindowsUpdateTime.substring(index + 1);
                    DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                    Date windowsUpdateTime = formatter.parse(strWindowsUpdateTime);
                    ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsUpdateRecently, converted windows update time: "
                                    + formatter.format(windowsUpdateTime) + ", original windows update time: " + strWindowsUpdateTime);
                    // the last update counts as recent only within 14 days
                    if (System.currentTimeMillis() - windowsUpdateTime.getTime() > (14L * 24 * 60 * 60 * 1000)) {
                        ServerLogger.debugThreadSevere("SQLExpressDbHelper>>legacyCheckWindowsUpdateRecently, older than 14 days.");
                        result = false;
                    }
                }
            } else {
                result = false;
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsUpdateRecently, result: " + result);
        return result;
    }

    /**
     * private method to check a windows service running status
     * @return
     */
    private static boolean legacyCheckWindowsServiceRunningStatus(String serviceName) {
        // True when Get-Service lists "Status : Running", compared as STATUS:RUNNING after
        // stripping. A non-zero exit or no such line gives false; a checked exception leaves true.
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsServiceRunningStatus, serviceName: " + serviceName);
        boolean result = true;
        try {
            String cmds[] = new String[2];
            cmds[0] = getPowerShellPath();
            cmds[1] = "Get-Service " + serviceName.replace("$", "`$") + " | Format-List -Property *";

            // execute the command
            List<String> allKeysReturned = new ArrayList<String>();
            if (legacyExecutePowershellCommand(cmds, "Status:Running", allKeysReturned, true, false) != 0 ||
                    allKeysReturned.size() <= 0) {
                ServerLogger.debugThreadSevere("SQLExpressDbHelper>>legacyCheckWindowsServiceRunningStatus, Windows Update Service is not running.");
                result = false;
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsServiceRunningStatus, serviceName: " + serviceName + ", result: " + result);
        return result;
    }


    /**
     * private method to get a SQL Express instance registry base
     * 
     * @param instanceName
     * @return
     */
    private static String getSQLExpressInstanceRegBase(String instanceName, boolean usingMssqlPrefix) {
        // Returns the full registry path of the instance key, ignoring case. With usingMssqlPrefix
        // it looks for a subkey like MSSQL11.SEM5; without it, for a subkey named exactly like the
        // instance. Returns null when none matches.
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegBase, usingMssqlPrefix: " + usingMssqlPrefix + "...");

        String instanceKey = null;
        try {
            String cmds[] = new String[3];
            cmds[0] = Utility.getRegFullPath();
            cmds[1] = "query";
            cmds[2] = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server";

            List<String> allKeysReturned = new ArrayList<String>();
            // Raw lines are kept so the returned key keeps the spaces in Microsoft SQL Server and
            // can be handed back to reg.exe as is.
            legacyExecutePowershellCommand(cmds, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server", allKeysReturned, false, false);

            for (String key : allKeysReturned) {
                String strKeys[] = key.split("\\\\");
                String strLast = strKeys[strKeys.length - 1];
                ServerLogger.debugThreadInfo("SQLExpressDbHelper >> getSQLExpressInstanceRegBase, processing key: " + key + ", possible instance name: " + strLast);
                if (usingMssqlPrefix) {
                    if (strLast.toUpperCase().startsWith("MSSQL") && strLast.toUpperCase().endsWith("." + instanceName.toUpperCase())) {
                        instanceKey = key;
                        break;
                    }
                }
                else {
                    if (strLast.equalsIgnoreCase(instanceName)) {
                        instanceKey = key;
                        break;
                    }
                }
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegBase, instanceKey: " + instanceKey);

        return instanceKey;
    }

    /**
     * private method to get a SQL Express instance registry Thumbprint
     * 
     * @param instanceName
     * @return
     */
    private static String getSQLExpressInstanceRegThumbprint(String instanceName) {
        // Reads the Certificate value under SuperSocketNetLib. The line is stripped and
        // upper-cased, so "Certificate    REG_SZ    ab12" gives "AB12"; an empty value gives null.
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegThumbprint...");

        String thumbprint = null;
        try {
            String instanceKey = getSQLExpressInstanceRegBase(instanceName, true);
            if (instanceKey == null) {
                throw new Exception("Cannot find the instance registry key base for " + instanceName);
            }

            String tmpStr;
            String searchKey;
            int index;
            String cmds[] = new String[5];
            cmds[0] = Utility.getRegFullPath();
            cmds[1] = "query";
            cmds[2] = instanceKey + "\\MSSQLServer\\SuperSocketNetLib";
            cmds[3] = "/v";
            cmds[4] = "Certificate";

            List<String> allKeysReturned = new ArrayList<String>();
            searchKey = "CertificateREG_SZ";
            if (legacyExecutePowershellCommand(cmds, searchKey, allKeysReturned, false, true) == 0 &&
                    allKeysReturned.size() > 0) {
                tmpStr = allKeysReturned.get(0).toUpperCase();
                index = tmpStr.indexOf(searchKey.toUpperCase());
                if (index != -1 && index + searchKey.length() < tmpStr.length()) {
                    thumbprint = tmpStr.substring(index + searchKey.length()).trim();
                }
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            ServerLogger.debugThreadSevere("SQLExpressDbHelper>>getSQLExpressInstanceRegThumbprint, failed to get database thumbprint, " + exc.getMessage());
        }
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegThumbprint, thumbprint: " + thumbprint);
        return thumbprint;
    }


    /**
     * private method to get sepm old certificate thumbprint
     * @return
     */
    private static String getSEPMCertificateThumbprint() {
        // Returns the thumbprint of the server certificate, read through X509Certificate2 from a
        // temporary copy. The result is the text after the first colon of the Thumbprint line, or
        // null.
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSEPMCertificateThumbprint...");
        String thumbprint = null;
        Path cerFileHomePath = null;

        try {
            cerFileHomePath = copySepmCertificateToTempPath(Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\apache\\conf\\ssl"),true);
            Path sepmCerFilePath = Paths.get( cerFileHomePath + "\\server.crt");
            if (Files.exists(sepmCerFilePath)) {
                String cmds[] = new String[2];
                cmds[0] = getPowerShellPath();
                cmds[1] = "New-Object System.Security.Cryptography.X509Certificates.X509Certificate2 \"" + sepmCerFilePath + "\" | Format-List";

                List<String> allKeysReturned = new ArrayList<String>();
                if (legacyExecutePowershellCommand(cmds, "Thumbprint:", allKeysReturned, false, false) == 0 &&
                        allKeysReturned.size() > 0) {
                    String line = allKeysReturned.get(0);
                    int index = line.indexOf(":");
                    if (index + 1 < line.length())
                    {
                        thumbprint = line.substring(index + 1).trim();
                    }
                }
            } else {
                ServerLogger.debugThreadSevere("SQLExpressDbHelper>>getSEPMCertificateThumbprint, cannot find " + sepmCerFilePath);
            }
        }  catch (RuntimeException exc) {
            throw exc;
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            // remove old certificate copy
            if (cerFileHomePath != null && Utility.deleteDir(cerFileHomePath.toAbsolutePath().toString())) {
                ServerLogger.debugThreadInfo("SQLExpressDbHelper>>getSEPMCertificateThumbprint, deleted dir "+ cerFileHomePath.toAbsolutePath().toString() );
            }
        }

        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSEPMCertificateThumbprint, thumbprint: " + thumbprint);
        return thumbprint;
    }

    /**
     * private method to get a SQL Express instance registry TCP port
     * 
     * @param instanceName
     * @return
     */
    private static String getSQLExpressInstanceRegTcpPort(String instanceName) {
        // Reads TcpPort from the IPAll key under the MSSQL-prefixed instance key, and from the Tcp
        // key under the plain instance key. Returns the value only when both are equal: "9000" in
        // both gives "9000", while a missing or differing value gives null.
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort...");

        String tcpPort = null;
        String tcpPortIpAll = null;

        try {
            String instanceKey = getSQLExpressInstanceRegBase(instanceName, true);
            if (instanceKey == null) {
                throw new Exception("Cannot find the instance registry key base for " + instanceName);
            }

            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort, querying IPAll from " + instanceKey);
            String tmpStr;
            String searchKey;
            int index;

            String cmds[] = new String[5];
            cmds[0] = Utility.getRegFullPath();
            cmds[1] = "query";
            cmds[2] = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp\\IPAll";
            cmds[3] = "/v";
            cmds[4] = "TcpPort";

            List<String> allKeysReturned = new ArrayList<String>();
            searchKey = "TcpPortREG_SZ";
            if (legacyExecutePowershellCommand(cmds, searchKey, allKeysReturned, false, true) == 0 &&
                    allKeysReturned.size() > 0) {
                tmpStr = allKeysReturned.get(0).toUpperCase();
                index = tmpStr.indexOf(searchKey.toUpperCase());
                if (index != -1 && index + searchKey.length() < tmpStr.length()) {
                    tcpPortIpAll = tmpStr.substring(index + searchKey.length()).trim();
                }
            }

            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort, IPAll TCP port: " + tcpPortIpAll);

            // The second lookup uses the plain instance key.
            instanceKey = getSQLExpressInstanceRegBase(instanceName, false);
            if (instanceKey == null) {
                throw new Exception("Cannot find the instance registry key base for " + instanceName);
            }

            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort, querying TcpPort from " + instanceKey);

            cmds = new String[5];
            cmds[0] = Utility.getRegFullPath();
            cmds[1] = "query";
            cmds[2] = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
            cmds[3] = "/v";
            cmds[4] = "TcpPort";

            allKeysReturned = new ArrayList<String>();
            searchKey = "TcpPortREG_SZ";
            if (legacyExecutePowershellCommand(cmds, searchKey, allKeysReturned, false, true) == 0 &&
                    allKeysReturned.size() > 0) {
                tmpStr = allKeysReturned.get(0).toUpperCase();
                index = tmpStr.indexOf(searchKey.toUpperCase());
                if (index != -1 && index + searchKey.length() < tmpStr.length()) {
                    tcpPort = tmpStr.substring(index + searchKey.length()).trim();
                }
            }

            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort, TCP port: " + tcpPort);
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            ServerLogger.debugThreadSevere("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort, failed to get database TCP port, " + exc.getMessage());
        }

        // the port counts only when both registry locations agree
        return (tcpPort != null && tcpPort.equalsIgnoreCase(tcpPortIpAll)) ? tcpPort : null;

    }

    /**
     * private method to get a SQL Express instance registry TCP port enabled status
     * 
     * @param instanceName
     * @return
     */
    private static boolean isSQLExpressInstanceRegTcpPortEnabled(String instanceName) {
        // True only when the Tcp key of the MSSQL-prefixed instance has both Enabled and
        // ListenOnAllIPs set to 0x1. Lines are compared stripped, as in ENABLEDREG_DWORD0X1.
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>isSQLExpressInstanceRegTcpPortEnabled...");

        boolean enabled = false;

        try {
            String instanceKey = getSQLExpressInstanceRegBase(instanceName, true);
            if (instanceKey == null) {
                throw new Exception("Cannot find the instance registry key base for " + instanceName);
            }

            String searchKey;

            String cmds[] = new String[5];
            cmds[0] = Utility.getRegFullPath();
            cmds[1] = "query";
            cmds[2] = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
            cmds[3] = "/v";
            cmds[4] = "Enabled";

            List<String> allKeysReturned = new ArrayList<String>();
            searchKey = "EnabledREG_DWORD0x1";
            if (legacyExecutePowershellCommand(cmds, searchKey, allKeysReturned, false, true) == 0 &&
                    allKeysReturned.size() > 0) {
                enabled = true;
            }

            // ListenOnAllIPs is queried only after Enabled passes.
            if (enabled) {
                enabled = false;

                cmds = new String[5];
                cmds[0] = Utility.getRegFullPath();
                cmds[1] = "query";
                cmds[2] = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
                cmds[3] = "/v";
                cmds[4] = "ListenOnAllIPs";

                allKeysReturned = new ArrayList<String>();
                searchKey = "ListenOnAllIPsREG_DWORD0x1";
                if (legacyExecutePowershellCommand(cmds, searchKey, allKeysReturned, false, true) == 0 &&
                        allKeysReturned.size() > 0) {
                    enabled = true;
                }
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            ServerLogger.debugThreadSevere("SQLExpressDbHelper>>isSQLExpressInstanceRegTcpPortEnabled, failed to get database TCP port, " + exc.getMessage());
        }

        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>isSQLExpressInstanceRegTcpPortEnabled, TCP port enabled: " + enabled);
        return enabled;
    }

	/**
	 * Enables TCP for the instance in the registry, listens on all IPs and sets the given TCP port
	 * both for IPAll and for the instance base key.
	 */
	private static void enableSQLExpressInstanceRegTcpPort(String instanceName, String port)
	{
		// Each reg add with /f overwrites silently, and its exit code is only logged. Both TcpPort
		// values are written because getSQLExpressInstanceRegTcpPort accepts a port only when they
		// agree. A missing base key stops the sequence, and earlier writes stay in place.
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, instanceName: " + instanceName + ", TCP port: " + port);
		try
		{
			String instanceKey = getSQLExpressInstanceRegBase(instanceName, true);
			if (instanceKey == null)
			{
				throw new Exception("Cannot find the instance registry key base for " + instanceName);
			}

			String cmd[] = new String[10];
			String key = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
			cmd[0] = Utility.getRegFullPath();
			cmd[1] = "add";
			cmd[2] = key;
			cmd[3] = "/v";
			cmd[4] = "Enabled";
			cmd[5] = "/T";
			cmd[6] = "REG_DWORD";
			cmd[7] = "/d";
			cmd[8] = "1";
			cmd[9] = "/f";
			if (legacyExecutePowershellCommand(cmd, null, null, false, true) == 0)
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, Enabled was updated at " + key);
			}

			cmd = new String[10];
			key = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
			cmd[0] = Utility.getRegFullPath();
			cmd[1] = "add";
			cmd[2] = key;
			cmd[3] = "/v";
			cmd[4] = "ListenOnAllIPs";
			cmd[5] = "/T";
			cmd[6] = "REG_DWORD";
			cmd[7] = "/d";
			cmd[8] = "1";
			cmd[9] = "/f";
			if (legacyExecutePowershellCommand(cmd, null, null, false, true) == 0)
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, ListenOnAllIPs was updated at " + key);
			}

			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, updating IPAll from " + instanceKey);
			cmd = new String[8];
			key = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp\\IPAll";
			cmd[0] = Utility.getRegFullPath();
			cmd[1] = "add";
			cmd[2] = key;
			cmd[3] = "/v";
			cmd[4] = "TcpPort";
			cmd[5] = "/d";
			cmd[6] = port;
			cmd[7] = "/f";
			if (legacyExecutePowershellCommand(cmd, null, null, false, true) == 0)
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, TcpPort was updated to " + port + " at " + key);
			}

			instanceKey = getSQLExpressInstanceRegBase(instanceName, false);
			if (instanceKey == null)
			{
				throw new Exception("Cannot find the instance registry key base for " + instanceName);
			}

			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, updating TcpPort from " + instanceKey);
			cmd = new String[8];
			key = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
			cmd[0] = Utility.getRegFullPath();
			cmd[1] = "add";
			cmd[2] = key;
			cmd[3] = "/v";
			cmd[4] = "TcpPort";
			cmd[5] = "/d";
			cmd[6] = port;
			cmd[7] = "/f";
			if (legacyExecutePowershellCommand(cmd, null, null, false, true) == 0)
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, TcpPort port was updated to " + port + " at " + key);
			}
		}
		catch (RuntimeException exc) 
		{
			throw exc;
		}
		catch(Exception exc)
		{
			ServerLogger.debugThreadSevere("SQLExpressDbHelper>>enableSQLExpressInstanceRegTcpPort, failed enable database TCP port, " + exc.getMessage());
		}
	}

	public static void processSQLExpressMsiPendingReboot(boolean isConfigWizard, boolean isAutomated, Component parentFrame) throws ServerException
	{
		if (isConfigWizard)
		{
			processSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG, isAutomated, parentFrame);
		}
		else
		{
			processSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE, isAutomated, parentFrame);
		}
	}

	/**
	 * An interactive user must confirm; declining, or any unit-test run, throws the reboot-needed
	 * error instead. Automated runs restart without asking.
	 */
	private static void processSQLExpressMsiPendingReboot(String regValueName, boolean isAutomated, Component parentFrame) throws ServerException
	{
		if (!isAutomated)
		{
			String msg = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.reboot.dialog.text");
			String title = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.error");
			// The reboot must be confirmed by the user, otherwise the action is cancelled
			if (UpgradeUtil.isUnitTest() || JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(parentFrame, msg, title, JOptionPane.YES_NO_OPTION))
			{
				throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_INSTALL_REBOOT_NEEDED_ERROR, 290);
			}
		}

		try {
			// shutdown /g /t 0 restarts with no delay. The JVM then exits with 0 whether or not
			// the command could be started.
			Runtime.getRuntime().exec("shutdown /g /t 0 /d p:4:2");
		} catch(IOException e) {
			ServerLogger.debugThreadWarning("SQLExpressDbHelper> reboot failed with message: " + e.getMessage());
		}
		System.exit(0);
	}
	
	public static void updateSQLExpressInstanceCertificate(String instanceName, String serviceLogonName) throws ServerException
	{
		// Binds the server certificate to the instance. Runs only during a migration or for an
		// embedded SQL Express, and only when scm.sqlexpress.instance.install.use.sepm.certificate
		// is not false. Blank arguments are filled from the configuration, and equal thumbprints
		// skip the work. Otherwise a PFX copy is installed by script and the service restarted.
		// Checked failures become DATABASE_SQLEXPRESS_CERTIFICATE_UPDATE_ERROR.
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, instanceName: " + instanceName + ", serviceLogonName: " + serviceLogonName + "...");
		
		Path cerFileHomePath = null;
		try
		{
			// Either condition lets the update run.
			if (!isInMigrationProcess() && !ServerXml.isEmbeddedSQLExpress(ScmPropertiesUtil.serverHome))
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, skip! Not a local embedded SQLExpress!");
				return;
			}

			boolean useSEPMCertificate = ScmPropertiesUtil.getBoolean(ScmPropertiesUtil.loadConfProp(), "scm.sqlexpress.instance.install.use.sepm.certificate", true);
			if (!useSEPMCertificate)
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, Not used SEPM certificate by: scm.sqlexpress.instance.install.use.sepm.certificate, skip!");
				return;
			}
			
			if(isBlank(instanceName))
			{
				// A blank instance name is filled from DbUtil's configured name; if it is still
				// blank, the next check throws.
				instanceName = DbUtil.getDbInstanceName();
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, using instanceName: " + instanceName);
			}

			if (isBlank(instanceName))
			{
				throw new Exception("Failed to get database instance name!");
			}
			
			
			if (isBlank(serviceLogonName))
			{
				serviceLogonName = getSQLExpresssServiceLogonName(instanceName);
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, using serviceLogonName: " + serviceLogonName);
			}
			
			// A missing certificate thumbprint aborts before anything is changed.
			String sepmThumbprint = getSEPMCertificateThumbprint();
			if (isBlank(sepmThumbprint))
			{
				throw new Exception("Cannot get SEPM current certificate thumbprint!");
			}
			
			String dbThumbprint = getSQLExpressInstanceRegThumbprint(instanceName);
			// Ignoring case is needed because the registry thumbprint comes back upper-cased.
			if (sepmThumbprint.equalsIgnoreCase(dbThumbprint))
			{
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> updateSQLExpressInstanceCertificate, SQLExpress instance " + instanceName + " is using same certificate to SEPM, skip! dbThumbprint: " + dbThumbprint);
				return;
			}

			// This copy goes under SEPM_ROOT\Temp rather than java.io.tmpdir.
			cerFileHomePath = copySepmCertificateToTempPath(Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\apache\\conf\\ssl"), false);
			boolean succ = configSQLExpressInstanceCertificate(instanceName, serviceLogonName, cerFileHomePath);
			if (!succ)
			{
				throw new Exception("Failed to Failed to config certificate!");
			}
			
			String serviceName = getSQLExpressServiceName(instanceName);
			// The service is restarted after the certificate is set. A service that is not Running
			// afterwards fails the update.
			succ = restartInstanceService(serviceName);
			if (!succ)
			{
				throw new Exception("Failed to start service " + serviceName + " after certificate configuration!");
			}
			
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>> configSQLExpressInstanceCertificate>> Certificate was configured to SQLExpress instance sucessfully!");
		}
		catch (RuntimeException exc) 
		{
			throw exc;
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_CERTIFICATE_UPDATE_ERROR, 305);
		}
		finally
		{
			if (cerFileHomePath != null)
			{
				// Remove the temporary copy of the certificate and its private key
				try (Stream<Path> paths = Files.walk(cerFileHomePath))
				{
					// Reverse order deletes children before their folders, since walk lists
					// parents first.
					paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
					ServerLogger.debugThreadInfo("SQLExpressDbHelper>>updateSQLExpressInstanceCertificate, successfully deleted dir " + cerFileHomePath);
				}
				catch (IOException | UncheckedIOException e)
				{
					ServerLogger.debugThreadWarning("SQLExpressDbHelper>>updateSQLExpressInstanceCertificate, failed to delete dir " + cerFileHomePath + ", " + e.getMessage());
				}
			}
		}
	}

	/**
	 * @param sepmCerFileHomePath "SEPM_HOME\apache\conf\ssl"
	 * @param useWindowsTemp
	 * @return
	 * @throws Exception
	 */
	private static Path copySepmCertificateToTempPath(Path sepmCerFileHomePath, boolean useWindowsTemp) throws Exception
	{
		// Creates a GUID-named folder under java.io.tmpdir or SEPM_ROOT\Temp and copies server.crt
		// and server.key into it. Missing source files throw after the folder has been created.
		String tempDirPath = null;
		if (useWindowsTemp)
		{
			tempDirPath = System.getProperty("java.io.tmpdir");
			if (!tempDirPath.endsWith(File.separator))
			{
				tempDirPath += File.separator;
			}
		}
		else
		{
			tempDirPath = ScmPropertiesUtil.SEPM_ROOT + "\\Temp";
			if (Files.notExists(Paths.get(tempDirPath)))
			{
				int ret = Utility.createDir(Paths.get(tempDirPath).toFile().getCanonicalPath());
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>> copySepmCertificateToTempPath, create dir " + tempDirPath + ", result: " + ret);
			}
			tempDirPath += "\\";
		}

		Path cerFileHomePath = Paths.get(tempDirPath + GUIDGenerator.getInstance().getGUIDString());
		if (Files.notExists(cerFileHomePath))
		{
			int ret = Utility.createDir(cerFileHomePath.toFile().toString());
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>> copySepmCertificateToTempPath, create dir " + cerFileHomePath + ", result: " + ret);
		}

		Path sepmCrtFilePath = Paths.get(sepmCerFileHomePath + "\\server.crt");
		Path sepmKeyFilePath = Paths.get(sepmCerFileHomePath + "\\server.key");
		if (Files.notExists(sepmCrtFilePath) || Files.notExists(sepmKeyFilePath))
		{
			throw new Exception("Cannot find file " + sepmCrtFilePath.toString() + " or file " + sepmKeyFilePath.toString());
		}

		Files.copy(sepmCrtFilePath, Paths.get(cerFileHomePath + "\\server.crt"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(sepmKeyFilePath, Paths.get(cerFileHomePath + "\\server.key"), StandardCopyOption.REPLACE_EXISTING);
		return cerFileHomePath;
	}
	
	/**
	 * @param cerFileHomePath temporary directory holding server.crt and server.key
	 * @return
	 */
	private static Path  convertSEPMCertificateToPFX(String instanceName, Path cerFileHomePath)
	{
		// Exports server.key and server.crt into server.pfx with openssl pkcs12, protected by the
		// instance name; configSQLExpressInstanceCertificate puts the same name into its script.
		// The path is returned even on failure, and the caller checks that the file exists.
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>convertSEPMCertificateToPFS...");
		Path pfsFilePath = Paths.get(cerFileHomePath + File.separator + "server.pfx");
		try
		{
			Path opensslPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\apache\\bin\\openssl.exe");
			if (Files.notExists(opensslPath))
			{
				throw new Exception("Cannot find file " + opensslPath.toString());
			}

			Path crtFilePath = Paths.get(cerFileHomePath + File.separator + "server.crt");
			Path keyFilePath = Paths.get(cerFileHomePath + File.separator + "server.key");
			if (Files.notExists(crtFilePath) || Files.notExists(keyFilePath))
			{
				throw new Exception("Cannot find file " + crtFilePath.toString() + " or file " + keyFilePath.toString());
			}

			// An older PFX is removed first, so a stale file cannot pass the caller's existence
			// check.
			if (Files.exists(pfsFilePath))
			{
				IOUtilities.deleteFile(pfsFilePath.toFile());
			}

			String cmd[] = new String[11];
			cmd[0] = opensslPath.toFile().getCanonicalPath();
			cmd[1] = "pkcs12";
			cmd[2] = "-inkey";
			cmd[3] = keyFilePath.toFile().getCanonicalPath();
			cmd[4] = "-in";
			cmd[5] = crtFilePath.toFile().getCanonicalPath();
			cmd[6] = "-export";
			cmd[7] = "-out";
			cmd[8] = pfsFilePath.toFile().getCanonicalPath();
			cmd[9] = "-password";
			// The password argument carries quotes around the instance name.
			cmd[10] = "pass:\"" + instanceName + "\"";
			
			if (legacyExecutePowershellCommand(cmd, null, null, true, true) != 0)
			{
				throw new Exception("Failed to convert crt to PFX format!");
			}
		}
		catch (RuntimeException exc) 
		{
			throw exc;
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>convertSEPMCertificateToPFX, pfx file: " + pfsFilePath + ", generated: " + Files.exists(pfsFilePath));
		return pfsFilePath;
	}

	private static boolean configSQLExpressInstanceCertificate(String instanceName, String serviceLogonName, Path cerFileHomePath)
	{
		// Fills the placeholders of the ConfigSQLExpressInstanceCertificate.ps1 resource, writes
		// the script to the certificate folder and runs it. Success needs exit 0 and an
		// AccessControlType:Allow line in the output.
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>> configSQLExpressInstanceCertificate, instanceName: " + instanceName + ", serviceLogonName: " + serviceLogonName + "...");

		boolean result = false;
		try
		{
			Path powershellFilePath = Paths.get(cerFileHomePath + File.separator + "ConfigSQLExpressInstanceCertificate.ps1");
			if (Files.exists(powershellFilePath))
			{
				IOUtilities.deleteFile(powershellFilePath.toFile());
			}

			Path cerFilePath = convertSEPMCertificateToPFX(instanceName, cerFileHomePath);
			if (Files.notExists(cerFilePath))
			{
				throw new Exception("Failed to get file " + cerFilePath.toString());
			}
			
			Map<String, String> mapReplaceKeys = new HashMap<String, String>();
			// The PFX password placeholder gets the instance name, the same value used at export.
			mapReplaceKeys.put("KEY_PFX_FILE_PATH", cerFilePath.toFile().getCanonicalPath());
			// '$' in the service logon name is escaped for PowerShell
			mapReplaceKeys.put("KEY_INSTANCE_SERVICE_LOGON", serviceLogonName.replace("$", "`$"));
			mapReplaceKeys.put("KEY_PFX_FILE_PASSWORD", instanceName);
			mapReplaceKeys.put("KEY_INSTANCE_NAME", instanceName);

			List<String> allLines = new ArrayList<String>();
			String allLinesPrint = "";
			// The resource is looked up next to this class, in its package.
			try (BufferedReader buffReader = new BufferedReader(new InputStreamReader(SQLExpressDbHelper.class.getResourceAsStream("ConfigSQLExpressInstanceCertificate.ps1"), "UTF-8"))) 
			{
				String strCurrentLine = null;
				while ((strCurrentLine = buffReader.readLine()) != null) 
				{
					String replacedLine = strCurrentLine;
					for (Map.Entry<String, String> entry : mapReplaceKeys.entrySet())
					{
						if (strCurrentLine.contains(entry.getKey()))
						{
							replacedLine = strCurrentLine.replace(entry.getKey(), entry.getValue());
						}
					}
					
					allLines.add(replacedLine);
					// Lines holding the PFX password are logged unreplaced
					if (strCurrentLine.contains("KEY_PFX_FILE_PASSWORD"))
						allLinesPrint += strCurrentLine + "\r\n";
					else
						allLinesPrint += replacedLine + "\r\n";
				}
			}

			Files.write(powershellFilePath, allLines, StandardCharsets.UTF_8);
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>> configSQLExpressInstanceCertificate, powershell file: " + powershellFilePath.toString() + ", content: \r\n" + allLinesPrint);
			
			List<String> allKeysReturned = new ArrayList<String>();
			String correlatedKey = "AccessControlType:Allow";
			// Runs with the three-argument handler and stripped lines.
			if (legacyExecutePowershellFile(powershellFilePath, correlatedKey, allKeysReturned, false, true) == 0 && allKeysReturned.size() > 0)
			{
				result = true;
			}
		}
		catch (RuntimeException exc) 
		{
			throw exc;
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>> configSQLExpressInstanceCertificate, Result: " + result);
		return result;
	}

	/**
	 * Returns true for null, empty or whitespace-only strings.
	 **/
	public static boolean isBlank(String str)
	{
		return (str == null || str.trim().length() == 0);
	}
	
	/**
	 * @param args[0]: action: uninstallInstance | uninstallInstanceCommandsGenerator
	 * @param args[1]: instanceName
	 */
	public static void main(String[] args) throws IOException
	{
		// Expects exactly an action and an instance name; otherwise it logs usage and calls
		// Utility.exitSystem with -1. uninstallInstance ignores the given name and reads it from
		// ROOT.xml. An unknown action leaves -1.
		Thread.currentThread().setName("SQLExpressDbHelper");
		int ret = -1;
		
		try 
		{
			String action = null;
			String instanceName = null;
			
			switch(args.length) 
			{
				case 2:
			    	action = args[0];
			    	instanceName = args[1];
			       	break;
			    default:
			    	ServerLogger.debugThreadSevere("Usage: SQLExpressDbHelper [action], [instanceName]");
			    	Utility.exitSystem(ret);
			        break;
			}
	        
			if(MAIN_ACTION_UNINSALL_INSTANCE.equalsIgnoreCase(action)) 
				ret = uninstallSQLExpress();
			else if(MAIN_ACTION_UNINSALL_INSTANCE_COMMANDS_GENERATOR.equalsIgnoreCase(action)) 
				ret = uninstallSQLExpressCommandGenerator(instanceName);
		}
		catch (RuntimeException exc) 
		{
			throw exc;
		}
		catch(Exception ex)
		{
			ServerLogger.debugThreadSevere("uninstallSQLExpress> Exiting from the program. Exception message = " + ex.getMessage());
		}
		
		// The action's return code, or -1, goes to Utility.exitSystem.
		Utility.exitSystem(ret);
	}
    

}
