/*
 * Reads the server's database connection settings from Tomcat configuration under catalina.home,
 * connects over JDBC and decodes the XML configuration objects stored in LOCAL_METADATA and
 * BASIC_METADATA. From them it writes a properties file for the installer: schema version, upgrade
 * support, SQL Server support, database location, XP or Server 2003 client presence, telemetry
 * opt-in and, on request, license type. run drives the whole flow. getConnection must come first
 * because it fills paramMap. run then sets the shared fields connection, stmt, rSet, settings,
 * root, site and dbVersion. createRecoveryFile and its query helpers reuse those fields, so they
 * only work while run's statement is still open. When conf.properties can be read, it also writes
 * a disaster-recovery zip and an upgrade_backup.properties file.
 */
package com.ralrora.scm.tools.installer;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.UpgradeLicense;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InfoFromDBToInstaller {

    /**
     * Returns the serialized SemConfigRoot XML; run decodes only the first row and treats a
     * missing row or null content as a validation failure.
     */
    private static final String SQL_BASIC_METADATA_CONTENT = "SELECT CONTENT FROM BASIC_METADATA where type ='SemConfigRoot'";

    /**
     * Deliberately incomplete statement: run appends the site id taken from LOCAL_METADATA and
     * then the closing quote.
     */
    private static final String SQL_BASIC_METADATA_CONTENT_WITH_ID = "SELECT CONTENT FROM BASIC_METADATA where type" + " ='SemSite' and " + "ID = '";

    /**
     * Used by isSpm51Mr7, where only the existence of at least one row matters, never the ids
     * themselves.
     */
    private static final String SQL_BASIC_METADATA_ID_WITH_TYPE = "SELECT ID FROM BASIC_METADATA WHERE TYPE='AvsLibrary'";

    private static final String SQL_LOCAL_METADATA_CONTENT = "SELECT CONTENT FROM LOCAL_METADATA";

    /**
     * Groups non-deleted agents by RESERVED_CHAR1, dropping null and empty values. Column 1 is the
     * value and column 2 its count, read in that order by checkOtherPlatformAgents.
     */
    private static final String SQL_SEM_AGENT_WITH_DELETED = "SELECT RESERVED_CHAR1,COUNT(RESERVED_CHAR1) FROM SEM_AGENT WHERE DELETED= 0 AND RESERVED_CHAR1 IS" + " NOT " + "NULL AND RESERVED_CHAR1 <> '' GROUP BY RESERVED_CHAR1";

    /**
     * Single-row count aliased XP2003_COUNT, which run reads by that alias; any count above zero
     * sets the XP or 2003 flag.
     */
    private static final String SQL_SEM_COMPUTER_WITH_OS_XP_OR_WS2003 = "SELECT COUNT(*) AS XP2003_COUNT FROM SEM_COMPUTER WHERE DELETED = 0 AND (OPERATION_SYSTEM like 'Windows Server 2003%' OR OPERATION_SYSTEM like" + " 'Windows XP%')";

    /**
     * Searched as substrings of the JDBC url in getConnection; either match marks the embedded
     * database and triggers setOEMAuthCode plus read-committed isolation.
     */
    private static final String SYBASE_DRIVER = "jdbc:sqlanywhere";

    private static final String SYBASE_IANYWHEREDRIVER = "jdbc:ianywhere";

    /**
     * Keys of the installer properties file written by run and populateUrlParameters;
     * createRecoveryFile later reads DBTYPE, DBSERVER, DBPORT and DBNAME back from the same
     * Properties object.
     */
    private static final String PROPERTIES_KEY_IS_SERVER_UPGRADE_SUPPORTED = "IsServerUpgradeSupported";

    private static final String PROPERTIES_KEY_IS_SQL_SERVER_SUPPORTED = "IsSupportedSqlServer";

    private static final String PROPERTIES_KEY_DB_TYPE = "DBTYPE";

    private static final String PROPERTIES_KEY_DB_SERVER = "DBSERVER";

    private static final String PROPERTIES_KEY_DB_PORT = "DBPORT";

    private static final String PROPERTIES_KEY_DB_NAME = "DBNAME";

    // constrain keys for recovery properties
    private static final String kServerPort = "server.port";

    private static final String kRemotePort = "remote.port";

    private static final String kWebserverPort = "webserver.port";

    private static final String kWebServicesPort = "webservices.port";

    private static final String kDbPort = "database.port";

    private static final String kServerControlPort = "shutdown.port";

    private static final String kConsoleReportingHTTPSPort = "console.reporting.https.port";

    private static final String kDomainId = "domain.id";

    private static final String kEncryptionPass = "encryption.password";

    private static final String kKeystorePass = "keystore.password";

    private static final String kServerId = "server.id";

    /**
     * Receives "MSSQLServer" or "Embedded", mapped by createRecoveryFile from the DBTYPE values
     * "mssql" and "sybase"; other values pass through unchanged.
     */
    private static final String kDatabaseType = "database.type";

    /**
     * Written both into the recovery zip and into upgrade_backup.properties when getCompanySize
     * finds a value.
     */
    private static final String kCompanySize = "company.size";

    // keys for the SQL Server settings in the recovery properties
    private static final String sqlDBServerName = "sql.databaseserver.name";

    private static final String sqlDBName = "sql.database.name";

    private static final String sqlUserName = "sql.user.name";

    private static final String sqlAuthenticationMode = "sql.authentication.mode";

    /**
     * Name of the keystore read from catalina.home/etc, and also the zip entry name it is stored
     * under in the recovery file.
     */
    private static final String KEYSTORE_FILE = "keystore.jks";

    /**
     * Zip entry name for the recovery properties; write creates this entry first and
     * unconditionally.
     */
    private static final String SETTINGS_FILE = "settings.properties";

    // Platform
    private static final String PLATFORM_XPEMR8 = "XPEMR8";

    private static final String PLATFORM_XPE = "XPE";

    private static final String PLATFORM_LINUX = "LINUX";

    private static final String PLATFORM_MAC = "Macintosh";

    // optional second command line argument
    private static final String INCLUDE_LICENSE_CMD = "-includelicenseinfo";

    /**
     * Written as LICENSETYPE only with -includelicenseinfo: UPGRADE when the root license holds an
     * upgrade license, otherwise TRIAL, including when there is no license at all.
     */
    private static final String TRIAL_LICENSE_TYPE = "TRIAL";

    private static final String UPGRADE_LICENSE_TYPE = "UPGRADE";

    /**
     * Major version that parseVersionString yields for SQL Server 2005; majors below it are
     * rejected outright, and within it builds below SQL_SERVER_2005_MIN_SUPPORT are rejected.
     */
    private static final int VERSION_SQL_SERVER_2005 = 9;

    private static final int SQL_SERVER_2005_SP4_BUILDNUM = 5000;

    private static final int SQL_SERVER_2005_MIN_SUPPORT = SQL_SERVER_2005_SP4_BUILDNUM;

    /**
     * Compared for exact, case-sensitive equality with the JDBC product name in isSQLServer.
     */
    private static final String DBPRODUCT_SQL_SERVER = "Microsoft SQL Server";

    // Keep below in sync with the strings defined in SEP code base
    private static final String SEP_5_0_0_SCHEMA = "5.0.0";

    private static final String SEP_5_1_0_SCHEMA = "5.1.0";

    private static final String SEP_5_1_1_SCHEMA = "5.1.1";

    private static final String RU7MP4_SCHEMA = "11.0.7.4";

    private static final String DIETCOKE_SCHEMA = "12.0.0.0";

    private static final String DIETCOKE_RU1_SCHEMA = "12.0.1.0";

    private static final String AMBER_SCHEMA_RC = "12.1.0.3";

    private static final String AMBER_SCHEMA_RU1_MP1 = "12.1.1.1";

    private static final String JAGUAR_SCHEMA_BETA2 = "12.1.2.2";

    private static final String MCLAREN_SCHEMA_RU3 = "12.1.3.0";

    private static final String TESLA_SCHEMA_RU4 = "12.1.4.0";

    private static final String LIGHTCYCLE_SCHEMA_RU4MP1 = "12.1.4.1";

    private static final String FERRARI_SCHEMA_PCC = "12.1.5.0";

    private static final String FERRARI_SCHEMA_ALPHA = "12.1.5.1";

    private static final String FERRARI_SCHEMA_BETA1 = "12.1.5.2";

    private static final String FERRARI_SCHEMA_BETA2 = "12.1.5.3"; // this is BETA2

    private static final String FERRARI_SCHEMA_RC = "12.1.5.4"; // this is RC

    public static final String PORSCHE_SCHEMA_BETA = "12.1.6.0";

    public static final String PORSCHE_SCHEMA_RC = "12.1.6.1";
    
    public static final String VROD_SCHEMA_RC = "12.1.6.2";
    
    /**
     * Equal to VROD_SCHEMA_RC, which is also the first entry of HIGHEST_SUPPORTED_VERSIONS.
     */
    public static final String CURRENT_SCHEMA = VROD_SCHEMA_RC;

    // parser features used to prevent XXE attacks
    private static final String XGE_FEATURE =

            "http://xml.org/sax/features/external-general-entities";

    /**
     * With DOCTYPE declarations disallowed, any configuration file that contains one fails to
     * parse, and readXmlFile then logs the error and returns null.
     */
    private static final String DISALLOW_DOC_TYPE_FEATURE =

            "http://apache.org/xml/features/disallow-doctype-decl";

    /**
     * Tomcat install root read once per instance; the XML, keystore, recovery and backup paths are
     * all built from it.
     */
    private final String serverHome = System.getProperty("catalina.home");

    /**
     * Loaded by run from the SemSite row whose ID equals the site id in the local settings;
     * getCompanySize searches its server array.
     */
    private SemSite site = null;

    /**
     * Loaded by run; supplies the fallback schema version, telemetry settings, license, domain id
     * and preshared secret.
     */
    private SemConfigRoot root = null;

    private SemLocalSettings settings = null;

    private Connection connection = null;

    private Statement stmt = null;

    /**
     * Reassigned by every query on stmt, including those in isSpm51Mr7 and
     * checkOtherPlatformAgents. Under JDBC, re-executing a Statement closes its previous
     * ResultSet, so the finally block in run only has to close the latest one.
     */
    private ResultSet rSet = null;

    /**
     * Taken from LOCAL_METADATA when the schema classes offer getOptDatabaseSchemaVersion,
     * otherwise from the root format version; while it is null, run writes no output files.
     */
    private String dbVersion = null;

    // This property defines whether any Windows XP or Windows Server 2003
    // clients exist in the database.
    protected static final String PROPERTIES_KEY_XP_OR_2003_CLIENT_EXISTS = "IsXPOrWS2003ClientExists";

    /**
     * Carries dbVersion in the installer file; createRecoveryFile writes the same value under
     * dbschema.version in the backup file.
     */
    protected static final String PROPERTIES_KEY_INSTALLED_DB_SCHEMA_VERSION = "InstalledDBSchemaVersion";

    protected static final String PROPERTIES_KEY_DB_USER = "DBUSER";

    // TRIAL or UPGRADE
    protected static final String PROPERTIES_KEY_LICENSE_TYPE = "LICENSETYPE";

    // This property defines whether telemetry data opted in for the existing settings
    protected static final String PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN = "IsTelemetryOptedIn";

    // constants for format.version and
    // dbschema.version
    protected static final String kFormatVersion = "format.version";

    protected static final String kDbSchemaVersion = "dbschema.version";

    protected static final String kIs51MR7 = "51.MR7";

    protected static final String kHasOtherPlatFormAgents = "otherplatforms.agents";

    /**
     * Raw map filled by fillParamsFromRootXml or fillParamsFromServerXml with DriverClassName,
     * Url, UserName and Password; only the server.xml path also adds StorePassword.
     */
    HashMap paramMap = new HashMap();

    public static void main(String args[]) {
	try {

            // redirect all output to file
            String SystemTmpdir = System.getProperty("java.io.tmpdir");            
            // The log file is overwritten on each start, and from here on even usage errors go
            // only to this file, not to the console.
            PrintStream ps = new PrintStream(new FileOutputStream(SystemTmpdir + File.separator + "InfoFromDBToInstaller.log"));
            System.setOut(ps);
            System.setErr(ps);
            
	    // One or two arguments are accepted; zero or more than two are listed in the log and end
	    // the process with status 1.
	    switch (args.length) {
	        case 1 :
	        case 2 :
	        	break;
	        default :
	            System.err.println("InfoFromDBToInstaller> main>> [" + args.length + "] parameters received. Max 2 parameters are supported.");
	            if (args.length > 0) {
	        	System.err.println("InfoFromDBToInstaller> main>> Received parameters : ");
	        	for (int i = 0; i < args.length; i++) {
	        	    System.err.println(args[i]);
	        	}
	            }
	            System.err.println("InfoFromDBToInstaller> main>> Supported parameters:");
	            System.err.println("InfoFromDBToInstaller> main>> 1'st [location of property file] is compulsory");
	            System.err.println("InfoFromDBToInstaller> main>> 2'nd [include license information] is optional");
	            System.exit(1);
	    }
	    InfoFromDBToInstaller protectedInstance = new InfoFromDBToInstaller();
	    boolean includeLicense = false;
	    // Any second argument other than exactly -includelicenseinfo is ignored, so no LICENSETYPE
	    // is written.
	    if (args.length == 2 && args[1].equals(INCLUDE_LICENSE_CMD)) {
		includeLicense = true;
	    }
	    protectedInstance.run(args[0], includeLicense);
	} catch (Exception oE) {
	    System.err.print("InfoFromDBToInstaller> main>> Error occured.");
	    oE.printStackTrace();
	    System.exit(1);
	}
    }

    public void run(String propFilePath, boolean includeLicense) {

	byte[] bytes = null;
	try {
	    // Besides opening the connection, this fills paramMap, whose Url and UserName are later
	    // copied into the properties file.
	    connection = getConnection();
	    
            // SQL Server does not support certain versions
            // and we want to block them from being upgraded.
            // By default support is false.
            boolean isSupportedSqlServer = false;
            
            boolean isServerUpgradeSupported = false;
            
            // The product-name check happens before any metadata query, so a database whose
            // version string cannot be parsed stops run before anything is read.
            boolean isSqlServerUsed = isSQLServer(connection);
            if (isSqlServerUsed == true) {
        	System.out.println("InfoFromDBToInstaller> run>> Database is SQL Server");
        	String dbProductVersion = getDBVersion(connection);
        	// Example: product version "9.00.5000.00" parses to major 9 and build 5000, which
        	// passes the SP4 check; "9.00.4035.00" parses to build 4035 and is reported
        	// unsupported.
        	isSupportedSqlServer = isSupportedSQLServer(dbProductVersion);
        	System.out.println("InfoFromDBToInstaller> run>> dbProductVersion: " + dbProductVersion + ", isSupported: " + isSupportedSqlServer);
            } else {
        	System.out.println("InfoFromDBToInstaller> run>> Database is not SQL Server");
            }
            
	    // This single statement serves every later query, including those issued from
	    // createRecoveryFile, so it must stay open until run's finally block.
	    stmt = connection.createStatement();

	    // Only the first LOCAL_METADATA row is used; a missing row or null content throws
	    // ValidationException, which is logged at the end of run, and no file is written.
	    rSet = stmt.executeQuery(SQL_LOCAL_METADATA_CONTENT);
	    if (rSet.next()) {
		bytes = rSet.getBytes(1);
	    }
	    if (bytes == null) {
		throw new ValidationException(" Byte array is null");
	    }
	    settings = (SemLocalSettings) SemLocalSettings.readXML(bytes);
	    // This is a hack to check whether getOptDatabaseSchemaVersion()
	    // method exists in this version of the schema classes
	    try {
		// Probes by reflection whether the loaded schema classes have the getter. When it is
		// absent, dbVersion stays null and the root format version is used below.
		Class semLocalSettingsClass = Class.forName("com.ralrora.scm.common.configobject.schema.SemLocalSettings");
		semLocalSettingsClass.getMethod("getOptDatabaseSchemaVersion", (Class[]) null);
		System.out.println("InfoFromDBToInstaller> run>> getOptDatabaseSchemaVersion method found. Using...");
		dbVersion = settings.getOptDatabaseSchemaVersion();
	    }
	    catch (NoSuchMethodException nse) {
		// do nothing - we are trying to verify whether the method exists in this version of product.
	    }
	    // get the last servers' information
	    bytes = null;
	    rSet = stmt.executeQuery(SQL_BASIC_METADATA_CONTENT);
	    if (rSet.next()) {
		bytes = rSet.getBytes(1);
	    }
	    if (bytes == null) {
		throw new ValidationException(" Byte array is null");
	    }
	    root = (SemConfigRoot) SemConfigRoot.readXML(bytes);

	    /* fall back to the format version when LOCAL_METADATA has no version info */
	    if (dbVersion == null) {
		dbVersion = root.getFormatVersion();
	    }

	    if (dbVersion != null) {
		System.out.println();
                // The same dbVersion decides both whether output is produced and the
                // IsServerUpgradeSupported flag; see
                // UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported for the matching rules.
                isServerUpgradeSupported = UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported(dbVersion);
                System.out.println("InfoFromDBToInstaller> run>> Current Db schema version is: " + dbVersion + ", IsServerUpgradeSupported: " + isServerUpgradeSupported);
	    }

	    bytes = null;
	    // The site id from LOCAL_METADATA closes the prepared prefix; a site without a
	    // BASIC_METADATA row ends run with a validation failure.
	    rSet = stmt.executeQuery(SQL_BASIC_METADATA_CONTENT_WITH_ID + settings.getSiteId() + "'");

	    if (rSet.next()) {
		bytes = rSet.getBytes(1);
	    }
	    if (bytes == null) {
		throw new ValidationException(" Byte array is null");
	    }
	    site = (SemSite) SemSite.readXML(bytes);

	    // Check whether there are any Windows XP or Windows Server 2003 clients
	    boolean isXPOrWS2003ClientExists = false;

	    // The query returns one row; a count above zero sets the flag, and if no row came back the
	    // flag stays false.
	    rSet = stmt.executeQuery(SQL_SEM_COMPUTER_WITH_OS_XP_OR_WS2003);
	    if (rSet.next()) {
		isXPOrWS2003ClientExists = rSet.getInt("XP2003_COUNT") > 0;
		System.out.println("InfoFromDBToInstaller> run>> isXPOrWS2003ClientExists: " + isXPOrWS2003ClientExists);
	    }

	    // Check whether telemetry data opted in for the existing settings or not
	    boolean isTelemetryOptedIn = false;

	    // This is a hack to check whether getOptTelemetryDataConfigSettings()
	    // method exists in this version of the schema classes
	    try {
		// The opt-in is true only when telemetry metadata, its config settings and OptInValue are
		// all present and the value is true; every other case leaves false.
		Class telemetryMetadataClass = Class.forName("com.ralrora.scm.common.configobject.schema.TelemetryMetadata");
		telemetryMetadataClass.getMethod("getOptTelemetryDataConfigSettings", (Class[]) null);
		System.out.println("InfoFromDBToInstaller> run>> getOptTelemetryDataConfigSettings method found. Using...");
		if (root.getOptTelemetryMetadata() != null) {
		    if (root.getOptTelemetryMetadata().getOptTelemetryDataConfigSettings() != null) {
			TelemetryDataConfigSettings td = root.getOptTelemetryMetadata().getOptTelemetryDataConfigSettings();
			if (td.getOptInValue() != null) {
			    isTelemetryOptedIn = td.getOptInValue().booleanValue();
			}
		    }
		}
	    }
	    catch (NoSuchMethodException nse) {
		System.out.println("InfoFromDBToInstaller> run>> getOptTelemetryDataConfigSettings method not found. using default value as false ");
	    }
	    System.out.println("InfoFromDBToInstaller> run>> isTelemetryOptedIn: " + isTelemetryOptedIn);
	    
	    Properties prop = null;
	    // Nothing is written at all, neither the installer file nor the recovery data, unless a
	    // schema version was found.
	    if (dbVersion != null) {
	        prop = new Properties();

                System.out.println("InfoFromDBToInstaller> run>> " + PROPERTIES_KEY_DB_USER + ": " + paramMap.get("UserName") + ", " +
                	PROPERTIES_KEY_INSTALLED_DB_SCHEMA_VERSION + ": " + dbVersion +
        		", isSqlServerUsed: " + isSqlServerUsed +
                	", " + PROPERTIES_KEY_IS_SQL_SERVER_SUPPORTED + ": " + isSupportedSqlServer +
                	", " + PROPERTIES_KEY_IS_SERVER_UPGRADE_SUPPORTED + ": " + isServerUpgradeSupported);

		prop.setProperty(PROPERTIES_KEY_INSTALLED_DB_SCHEMA_VERSION, dbVersion);

		// SQL Server support is only reported when SQL Server is used
                if (isSqlServerUsed == true) {
                    // For other databases the key is left out entirely rather than set to false.
                    prop.setProperty(PROPERTIES_KEY_IS_SQL_SERVER_SUPPORTED, isSupportedSqlServer + "");
                }
                prop.setProperty(PROPERTIES_KEY_IS_SERVER_UPGRADE_SUPPORTED, isServerUpgradeSupported + "");

		prop.setProperty(PROPERTIES_KEY_XP_OR_2003_CLIENT_EXISTS, isXPOrWS2003ClientExists + "");
		prop.setProperty(PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN, isTelemetryOptedIn + "");
		// populateUrlParameters reads DBTYPE, DBSERVER, DBPORT and DBNAME out of this JDBC url and
		// adds only those it finds.
		String url = (String) paramMap.get("Url");
		populateUrlParameters(url, prop);
		// UserName must be present in paramMap, because Properties rejects a null value with a
		// NullPointerException.
		prop.setProperty(PROPERTIES_KEY_DB_USER, (String) paramMap.get("UserName"));
                if (includeLicense) {
                    String licTypeVal = TRIAL_LICENSE_TYPE;
                    License lic = root.getLicense();
                    if (lic != null) {
                        UpgradeLicense updLic = lic.getOptUpgradeLicense();
                        if (updLic != null) {
                            licTypeVal = UPGRADE_LICENSE_TYPE;
                        }
                    }
                    System.out.println("InfoFromDBToInstaller> run>> " + PROPERTIES_KEY_LICENSE_TYPE + ": " + licTypeVal);
                    prop.setProperty(PROPERTIES_KEY_LICENSE_TYPE, licTypeVal);
                }
		// The installer file is saved before the recovery data. createRecoveryFile then reads the
		// database keys back from this same prop object and queries through stmt, so it has to run
		// here, before the finally block closes them.
		savePropFile(prop, propFilePath);
		createRecoveryFile(prop, paramMap);
	    }
	}
	catch (ValidationException ve) {
	    ve.printStackTrace();
	}
	catch (Exception e) {
	    e.printStackTrace();
	    return;
	} finally {
	    // Closes the result set, then the statement, then the connection; any failure while
	    // closing is ignored.
	    try {
		if (rSet != null) {
		    rSet.close();
		}
		if (stmt != null) {
		    stmt.close();
		}
		if (connection != null) {
		    connection.close();
		}
	    } catch (Exception e) {
	    }
	}

    }
    
    /**
     * Utility method to compare versions
     * @param version1
     * @param version2
     * @return 1, if version1 > version2; -1, if version1 < version2 else 0.
     */
    public static int compareVersion(String version1, String version2) {
	// default
	if (version1 == null && version2 == null) {
	    return 0;
	}
	if (version1 == null && version2 != null) {
	    return -1;
	}
	if (version1 != null && version2 == null) {
	    return 1;
	}

	// StringTokenizer skips empty tokens, so "12..1" is read as "12.1".
	StringTokenizer st1 = new StringTokenizer(version1, ".");
	StringTokenizer st2 = new StringTokenizer(version2, ".");
	int ret = 0;				// default
	while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
	    int v1 = 0; int v2 = 0;		// default
	    try{
		// A token that is not an integer is logged and counted as 0, so "12.x" compares equal to
		// "12.0".
		v1 = Integer.parseInt(st1.nextToken());
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	    try {
	    	v2 = Integer.parseInt(st2.nextToken());
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	    ret = (v1 > v2) ? 1 : (v1 < v2) ? -1 : 0;
	    if (ret != 0) {
		return ret;
	    }
	}

	// With equal prefixes the longer version wins even if its extra parts are zeros, so "12.1"
	// compared with "12.1.0" gives -1.
	if (st1.hasMoreTokens()) {
	    return 1;
	} else if (st2.hasMoreTokens()) {
	    return -1;
	} else {
	    return 0;
	}
    }

    /**
     * fill database parameters from the xml file.
     */
    void fillParamsFromXml() throws Exception {
	// Prefers the context file ROOT.xml and falls back to server.xml; if neither exists, the
	// exception passes up through getConnection and run logs it without writing anything.
	String tomcatXmlFilePath = serverHome + File.separator + "conf" + File.separator + "Catalina" + File.separator + "localhost" + File.separator + "ROOT.xml";

	File xmlfile = new File(tomcatXmlFilePath);

	if (!xmlfile.exists()) {

	    tomcatXmlFilePath = serverHome + File.separator + "conf" + File.separator + "server.xml";

	    xmlfile = new File(tomcatXmlFilePath);
	    System.out.println("InfoFromDBToInstaller> fillParamsFromXml>> Verifying file exists or not. File: " + tomcatXmlFilePath);
	    if (!xmlfile.exists()) {
		throw new Exception("no xml file");
	    }
	    fillParamsFromServerXml(paramMap, tomcatXmlFilePath);

	} else {
	    fillParamsFromRootXml(paramMap, tomcatXmlFilePath);
	}

    }

    void populateUrlParameters(String url, Properties prop) {

	String dbServer = null;
	String dbPort = null;
	String dbName = null;
	String dbType = null;
	String dbTypeUrl = null;

	int index1 = -1;
	int index2 = -1;

	if (url.indexOf("sqlserver") > 0) {

	    index1 = url.indexOf("//");
	    url = url.substring(index1 + 2);
	    dbType = "mssql";
	    index2 = url.indexOf("/");
	    String serverPortUrl = url.substring(0, index2);
	    url = url.substring(index2 + 1);
	    dbServer = serverPortUrl.substring(0, serverPortUrl.indexOf(":"));
	    dbPort = serverPortUrl.substring(serverPortUrl.indexOf(":") + 1);
	    if (url.indexOf(";") != -1) {
		dbName = url.substring(0, url.indexOf(";"));
	    } else {
		dbName = url;
	    }
	}
	else if (url.indexOf("sybase") > 0) {
	    // The url must contain "/?". For "jdbc:sybase:Tds:dbhost:2638/?x=y", the prefix splits on
	    // colons into jdbc, sybase, Tds, dbhost and 2638, so token 4 is the server and token 5 is
	    // the port.
	    index1 = url.indexOf("/?");
	    dbTypeUrl = url.substring(0, index1);
	    System.out.println("InfoFromDBToInstaller> populateUrlParameters>> dbTypeUrl: " + dbTypeUrl);
	    dbType = "sybase";

	    StringTokenizer tokens = new StringTokenizer(dbTypeUrl, ":");
	    int i = 0;
	    while (tokens.hasMoreElements()) {
		String token = (String) tokens.nextElement();
		if (++i == 4) {
		    dbServer = token;
		}

		else if (i == 5) {
		    dbPort = token;
		}
	    }
	}
	else if (url.indexOf("(") > 0 && url.indexOf(")") > 0) {
	    dbType = "sybase";
	    // this branch is for dbType sybase
	    String urlSub = url.substring(url.indexOf("(") + 1, url.indexOf(")"));
	    StringTokenizer tokens = new StringTokenizer(urlSub, ";");
	    while (tokens.hasMoreElements()) {
		String token = (String) tokens.nextElement();
		if (token.indexOf("host") > -1) {
		    dbServer = token.substring(token.indexOf("=") + 1);
		} else if (token.indexOf("port") > -1) {
		    dbPort = token.substring(token.indexOf("=") + 1);
		}

	    }
	}

	// Properties does not accept null values
	if (dbType != null) {
	    prop.setProperty(PROPERTIES_KEY_DB_TYPE, dbType);
	}
	if (dbServer != null) {
	    prop.setProperty(PROPERTIES_KEY_DB_SERVER, dbServer);
	}
	if (dbPort != null) {
	    prop.setProperty(PROPERTIES_KEY_DB_PORT, dbPort);
	}
	if (dbName != null) {
	    prop.setProperty(PROPERTIES_KEY_DB_NAME, dbName);
	}
    }

    /**
     * Overwrites the target file. Write failures are only logged, so the caller carries on as if
     * the file had been saved.
     */
    private void savePropFile(Properties prop, String propFile) {

	OutputStream os = null;
	System.out.println("InfoFromDBToInstaller> savePropFile>> Creating propFile: " + propFile);
	try {
	    os = new BufferedOutputStream(new FileOutputStream(propFile));
	    // A null comment means only the timestamp header line comes before the entries.
	    prop.store(os, null);
	    os.flush();
	    os.close();

	} catch (IOException e) {
	    e.printStackTrace();

	} catch (Exception ex) {
	    ex.printStackTrace();
	}

    }

    /**
     * get the database connection by the jdbc driver.
     * 
     * @return Connection: db connection
     * @throws Exception
     */
    private Connection getConnection() throws Exception {

	// Must come first: the driver class, url and credentials used below exist only after paramMap
	// has been filled.
	fillParamsFromXml();
	// Loads the driver class by name so that DriverManager can find it for the url.
	Class.forName((String) paramMap.get("DriverClassName"));//$NON-NLS-1$

	Connection conn = null;

	conn = DriverManager.getConnection((String) paramMap.get("Url"), (String) paramMap.get("UserName"), (String) paramMap.get("Password"));//$NON-NLS-1$
	// embedded database needs OEM authentication
	if (((String) paramMap.get("Url")).indexOf(SYBASE_IANYWHEREDRIVER) >= 0 || ((String) paramMap.get("Url")).indexOf(SYBASE_DRIVER) >= 0) {
	    setOEMAuthCode(conn);

	    conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
	}

	return conn;

    }

    /**
     * Read embeded database parameters from the root.xml into the given map.
     */
    private void fillParamsFromRootXml(HashMap paramsMap, String xmlPath) {

	// Takes the first Resource element anywhere in the context file; DOM returns an empty string
	// for any attribute that is absent.
	Document document = readXmlFile(xmlPath);
	Element contextElement = document.getDocumentElement();
	Element resourceElement = (Element) contextElement.getElementsByTagName("Resource").item(0); //$NON-NLS-1$
	String driver = resourceElement.getAttribute("driverClassName"); //$NON-NLS-1$

	String url = resourceElement.getAttribute("url"); //$NON-NLS-1$

	String user = resourceElement.getAttribute("username"); //$NON-NLS-1$

	String password = resourceElement.getAttribute("password"); //$NON-NLS-1$
	
	try {
	    // If decryption fails, the stored value is used unchanged as the password. This path never
	    // stores StorePassword, so createRecoveryFile falls back to getStorePassword.
	    password = Utility.decrypt(password);
	}
	catch (Exception ex) {
	    ex.printStackTrace();
	}
	paramsMap.put("DriverClassName", driver);//$NON-NLS-1$
	paramsMap.put("Url", url);//$NON-NLS-1$
	paramsMap.put("UserName", user);//$NON-NLS-1$
	paramsMap.put("Password", password);//$NON-NLS-1$

    }

    /**
     * Read embeded database parameters from the server.xml into the given map.
     */
    private void fillParamsFromServerXml(HashMap paramsMap, String xmlPath) {
	// Walks Server, Service, Engine, Host and Context through the first direct child element of
	// each name, matched case-insensitively.
	Document document = readXmlFile(xmlPath);
	Element serverElement = document.getDocumentElement();
	Element serviceElement = getFirstChildElement(serverElement, "Service"); //$NON-NLS-1$
	Element engineElement = getFirstChildElement(serviceElement, "Engine"); //$NON-NLS-1$
	Element hostElement = getFirstChildElement(engineElement, "Host"); //$NON-NLS-1$

	Element contextElement = getFirstChildElement(hostElement, "Context"); //$NON-NLS-1$

	// getElementsByTagName searches all descendants, so ResourceParams blocks nested deeper than
	// Context are also considered.
	NodeList nl = contextElement.getElementsByTagName("ResourceParams");
	for (int i = 0; i < nl.getLength(); i++) {
	    Element resourceParamsElement = (Element) nl.item(i);

	    if ("jdbc/metadatabase".equals(resourceParamsElement.getAttribute("name"))) {
		// Parameters are gathered only from the matching ResourceParams block.
		NodeList paramList = resourceParamsElement.getElementsByTagName("parameter");
		for (int j = 0; j < paramList.getLength(); j++) {
		    Element paraElement = (Element) paramList.item(j);
		    Element nameElement = getFirstChildElement(paraElement, "name");
		    Element valueElement = getFirstChildElement(paraElement, "value");

		    // A parameter's name and value are the text of the first child node of its name and
		    // value elements; names are matched case-insensitively.
		    Node nameNode = nameElement.getFirstChild();
		    String name = nameNode.getNodeValue();

		    if ("password".equalsIgnoreCase(name)) {
			Node valueNode = valueElement.getFirstChild();
			String password = valueNode.getNodeValue();
    	                try {
		            // Only values carrying the {DES} prefix are decrypted; any other value is
		            // stored as plain text.
		            if (password.startsWith("{DES}")) {
		        	try {
                                        password = Utility.decrypt(password);
                                } catch (Exception ex) {
                                        ex.printStackTrace();
                                }
		    	    }
	                } catch (Exception ex) {
	                    ex.printStackTrace();
	                }
    	                paramsMap.put("Password", password);
		    } else if ("driverClassName".equalsIgnoreCase(name)) {
			Node valueNode = valueElement.getFirstChild();
			String driver = valueNode.getNodeValue();
			paramsMap.put("DriverClassName", driver);
		    } else if ("url".equalsIgnoreCase(name)) {
			Node valueNode = valueElement.getFirstChild();
			String url = valueNode.getNodeValue();
			paramsMap.put("Url", url);
		    } else if ("username".equalsIgnoreCase(name)) {
			Node valueNode = valueElement.getFirstChild();
			String user = valueNode.getNodeValue();
			paramsMap.put("UserName", user);
			
		    }
		}
	    }
	}

	// The keystore password comes from the same parsed server.xml, which saves a second parse in
	// createRecoveryFile.
	paramsMap.put("StorePassword", readStorePassword(serverElement));
    }

    /**
     * Looks only at direct children, compares names case-insensitively, and returns null when
     * there is no match.
     */
    private Element getFirstChildElement(Element e, String nodeName) {
	NodeList nl = e.getChildNodes();
	for (int i = 0; i < nl.getLength(); i++) {
	    Node node = nl.item(i);
	    if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(nodeName)) {
		return (Element) node;
	    }
	}
	return null;
    }

    /**
     * Returns null after logging on any failure: missing file, parse error or a DOCTYPE
     * declaration.
     */
    private Document readXmlFile(String fileName) {

	DocumentBuilderFactory factory;
	DocumentBuilder builder;
	Document document = null;

	InputStream is = null;

	try {
	    factory = DocumentBuilderFactory.newInstance();

	    // prevent XXE attacks
	    factory.setFeature(XGE_FEATURE, false);

	    factory.setFeature(DISALLOW_DOC_TYPE_FEATURE, true);

	    builder = factory.newDocumentBuilder();

	    is = new BufferedInputStream(new FileInputStream(fileName));

	    document = builder.parse(is);

	} catch (Exception e) {
	    e.printStackTrace();
	} finally {

	    IOUtilities.closeInputStream(is);
	}

	return document;

    }

    /**
     * A null connection is ignored. If the SET statement fails, it is only logged and
     * getConnection still returns the connection.
     */
    private void setOEMAuthCode(Connection conn) throws SQLException {
	if (conn == null) {
	    return;
	}
	// Sets a temporary option that lasts only for this connection; only the statement is closed
	// here, and the connection stays open for run.
	String strSQL = "SET TEMPORARY OPTION CONNECTION_AUTHENTICATION=" + "'Company=Sample Vendor Inc;Application=Sample " + "Console;Signature" + "=OEM_AUTH_SIGNATURE_PLACEHOLDER'";
	Statement stmt = null;

	try {
	    stmt = conn.createStatement();
	    stmt.execute(strSQL);
	} catch (Exception ex) {
	    System.out.println("InfoFromDBToInstaller> setOEMAuthCode>> setOEMAuthCode : Exception = " + ex.getMessage());
	    ex.printStackTrace();
	} finally {
	    if (stmt != null) {
		stmt.close();
	    }
	}

    }

    /**
     * Loads the server's conf.properties.
     * 
     * @return Properites, or null if the file cannot be read
     */
    private Properties loadConfProp() {
	// The path is built with literal backslashes in Windows style. Returning null on any read
	// failure makes createRecoveryFile skip all recovery and backup output.
	Properties prop = new Properties();
	InputStream is = null;
	try {
	    is = new FileInputStream(System.getProperty("catalina.home") + File.separator + "\\etc\\conf.properties");
	    prop.load(is);
	    return prop;
	} catch (Exception e) {
	    // do nothing if there is no conf.properties
	    return null;
	} finally {

	    IOUtilities.closeInputStream(is);
	}

    }

    /**
     * Parses server.xml again; used when paramMap holds no StorePassword because the settings came
     * from ROOT.xml.
     */
    private String getStorePassword() {

	Document document = readXmlFile(System.getProperty("catalina.home") + File.separator + "conf" + File.separator + "server.xml");
	Element serverElement = document.getDocumentElement();
	return readStorePassword(serverElement);
    }

    /**
     * Returns keystorePass from the first Connector under the first Service whose scheme is https
     * and whose SSLEnabled or secure attribute is true. A nested Factory element takes precedence
     * over the Connector's own attribute. When no connector qualifies, the result is an empty
     * string.
     */
    private String readStorePassword(Element serverElement) {

	String retStr = "";

	Element serviceElement = getFirstChildElement(serverElement, "Service"); //$NON-NLS-1$

	NodeList connectorList = serviceElement.getElementsByTagName("Connector");//$NON-NLS-1$

	// for SSL tag

	for (int i = 0; i < connectorList.getLength(); i++) {
	    Element connectorElement = (Element) connectorList.item(i);
	    Element facotry = getFirstChildElement(connectorElement, "Factory"); //$NON-NLS-1$
	    NamedNodeMap attributes = connectorElement.getAttributes();
	    Node scheme = attributes.getNamedItem("scheme");//$NON-NLS-1$
	    Node sslEnabled = attributes.getNamedItem("SSLEnabled");//$NON-NLS-1$
	    Node secure = attributes.getNamedItem("secure");//$NON-NLS-1$
	    if (scheme != null) {
		boolean exist = false;
		if ("https".equalsIgnoreCase(scheme.getNodeValue())) {
		    if (sslEnabled != null && "true".equalsIgnoreCase(sslEnabled.getNodeValue())) {//$NON-NLS-1$
			// java keystore
			exist = true;
		    }

		    if (secure != null && "true".equalsIgnoreCase(secure.getNodeValue())) {
			exist = true;
		    }

		    if (exist) {
			// Java connector
			if (facotry != null) {

			    retStr = facotry.getAttribute("keystorePass");//$NON-NLS-1$
			    return retStr;
			} else {

			    retStr = connectorElement.getAttribute("keystorePass");//$NON-NLS-1$
			    return retStr;
			}

		    }
		}
	    }

	}

	return retStr;
    }

    /**
     * A missing keystore becomes an empty array, which write treats as having no keystore entry.
     */
    private byte[] readStoreFile() throws IOException {

	byte[] bytes = readFile(System.getProperty("catalina.home") + File.separator + "etc" + File.separator + KEYSTORE_FILE);

	if (bytes == null) {
	    return new byte[0];
	}

	return bytes;
    }

    /**
     * Returns null when the file is missing or unreadable; an exception after opening returns
     * whatever bytes were read before it.
     */
    private byte[] readFile(String fileName) {

	File f = new File(fileName);

	if (!f.exists()) {
	    return null;
	}

	if (!f.canRead()) {
	    return null;
	}

	// The size is only the initial capacity of the buffer, and it is 0 if the size lookup fails.
	long sizFile = getFileSize(f.getAbsolutePath());

	InputStream fis = null;
	ByteArrayOutputStream bos = null;
	try {
	    fis = new BufferedInputStream(new FileInputStream(f));
	    bos = new ByteArrayOutputStream((int) sizFile);
	    synchronized (fis) {
		int bufferSize = 1024;
		byte[] temp = new byte[bufferSize];
		int len;
		// Reading continues while each read fills the whole 1024-byte buffer. A file that ends
		// exactly on a buffer boundary causes one more read, which returns -1 and ends the loop.
		do {
		    len = fis.read(temp);
		    if (len > 0) {
			bos.write(temp, 0, len);
		    }
		} while (len >= bufferSize); // it means that the length is less
		// than the buffer size when it arrive the
		// file end.
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    try {
		if (fis != null) {
		    fis.close();
		}
		if (bos != null) {
		    bos.close();
		}
	    } catch (Exception ex) {
		// do nothing
	    }
	}
	if (bos != null) {
	    return bos.toByteArray();
	}
	return null;
    }

    /**
     * Returns 0 on any failure, which only makes the byte buffer in readFile start small.
     */
    private long getFileSize(String fileName) {

	long length = 0L;
	RandomAccessFile f = null;
	try {
	    f = new RandomAccessFile(fileName, "r");
	    length = f.length();

	} catch (Throwable ex) {
	    // ignore
	} finally {
	    if (f != null) {
		try {
		    f.close();
		} catch (Throwable ex) {
		    // ignore
		}
	    }
	}
	return length;
    }

    /**
     * Returns the company size of the first server in the site whose id matches serverId
     * case-insensitively and has a value. It returns null when the schema lacks the getter,
     * nothing matches, or the value is absent.
     */
    private String getCompanySize(SemConfigRoot configRoot, SemSite semSite, String serverId) throws ServerException {

	// Not every product version has SemServer.getOptCompanySize() method.
	boolean hasCompanySize = false;
	try {
	    Method m = SemServer.class.getDeclaredMethod("getOptCompanySize", (Class[]) null);
	    if (m != null) {
		hasCompanySize = true;
	    }
	} catch (Exception ignore) {
	    System.out.println("There is SemServer.getOptCompanySize() method in this version of product.");
	}

	if (hasCompanySize) {
	    ServerArray serverArray = semSite.getServerArray();

	    for (int i = 0; i < serverArray.getSemServerCount(); i++) {
		SemServer semServer = serverArray.getSemServer(i);
		if (semServer.getId().equalsIgnoreCase(serverId)) {
		    Integer companySize = semServer.getOptCompanySize();
		    if (companySize != null) {
			return companySize.toString();
		    }
		}
	    }
	}

	return null;

    }

    /**
     * Writes settings.properties first and adds keystore.jks only for a non-empty keystore.
     * Properties.store leaves the stream open, which lets the next entry follow. IOExceptions are
     * rethrown; any other exception is only logged.
     */
    private void write(File f, Properties prop, byte[] storeFile) throws IOException {

	OutputStream out = null;
	ZipOutputStream zipOut = null;

	try {
	    out = new BufferedOutputStream(new FileOutputStream(f));
	    zipOut = new ZipOutputStream(out);
	    ZipEntry entry = new ZipEntry(SETTINGS_FILE);
	    // Make space for the file
	    zipOut.putNextEntry(entry);
	    // Write the file to a buffer
	    prop.store(zipOut, null);
	    if (storeFile != null && storeFile.length > 0) {
		entry = new ZipEntry(KEYSTORE_FILE);
		zipOut.putNextEntry(entry);
		zipOut.write(storeFile);
		zipOut.closeEntry();
	    }
	} catch (Exception e) {

	    e.printStackTrace();
	    if (e instanceof IOException) {
		throw (IOException) e;
	    }
	} finally {

	    // Closing the zip stream writes the central directory, so the archive is complete only
	    // after this step.
	    if (zipOut != null) {
		zipOut.close();
	    }
	    if (out != null) {
		out.close();
	    }
	}

    }

    private void createRecoveryFile(Properties prop, HashMap paramMap) throws Exception {

	Properties confProperties = loadConfProp();
	Properties recoveryProp = new Properties();
	// run recovery

	if (confProperties != null) {

	    // The domain id is the target of the first reference in the root's domain array.
	    String domainId = root.getSemDomainArray().getObjReference(0).getTargetId();
	    String serverId = confProperties.getProperty("scm.server.id");
	    String serverPort = confProperties.getProperty("scm.server.port");
	    String serverControlPort = confProperties.getProperty("scm.shutdown.port");
	    String remotePort = confProperties.getProperty("scm.http.port");
	    String webServerPort = confProperties.getProperty("scm.webserver.http.port");
	    String webServicesPort = confProperties.getProperty("scm.webservices.port");
	    String consoleReportingHTTPSPort = confProperties.getProperty("scm.console.reporting.https.port");
	    String dbPort = prop.getProperty(PROPERTIES_KEY_DB_PORT);
	    String dbVendor = prop.getProperty(PROPERTIES_KEY_DB_TYPE);
	    // Maps the DBTYPE values from populateUrlParameters to the recovery names; any other value
	    // is kept as it is.
	    if (dbVendor != null) {
		if (dbVendor.equals("mssql")) {
		    dbVendor = "MSSQLServer";
		} else if (dbVendor.equals("sybase")) {
		    dbVendor = "Embedded";
		}
	    }
	    String strIsTelemetryOptedIn = prop.getProperty(PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN);
	    String encryptionPass = null;
	    // The recovery encryption password is the preshared secret's hash, left out when the root
	    // has no preshared secret.
	    PresharedSecret pss = root.getOptPresharedSecret();
	    if (pss != null) {
		encryptionPass = pss.getSecretHash();
	    }

	    // Present only when the connection settings came from server.xml; otherwise server.xml is
	    // parsed here a second time.
	    String keystorePass = (String) paramMap.get("StorePassword");
	    if (keystorePass == null) {
		keystorePass = getStorePassword();
	    }
	    byte[] keyStoreFile = readStoreFile();
	    String companySize = getCompanySize(root, site, serverId);
	    String databaseType = dbVendor;

	    // put the properties in recovery profile

	    if (serverPort != null) {
		recoveryProp.put(kServerPort, serverPort);
	    }

	    if (serverControlPort != null) {
		recoveryProp.put(kServerControlPort, serverControlPort);
	    }

	    if (remotePort != null) {
		recoveryProp.put(kRemotePort, remotePort);
	    }
	    if (webServerPort != null) {
		recoveryProp.put(kWebserverPort, webServerPort);
	    }
	    if (webServicesPort != null) {
		recoveryProp.put(kWebServicesPort, webServicesPort);
	    }
	    if (consoleReportingHTTPSPort != null) {
		recoveryProp.put(kConsoleReportingHTTPSPort, consoleReportingHTTPSPort);
	    }

	    if (dbPort != null) {
		recoveryProp.put(kDbPort, dbPort);
	    }

	    if (domainId != null) {
		recoveryProp.put(kDomainId, domainId);
	    }

	    if (serverId != null) {
		recoveryProp.put(kServerId, serverId);
	    }

	    if (encryptionPass != null) {
		recoveryProp.put(kEncryptionPass, encryptionPass);
	    }

	    if (keystorePass != null) {
		recoveryProp.put(kKeystorePass, keystorePass);
	    }

	    if (databaseType != null) {
		recoveryProp.put(kDatabaseType, databaseType);
	    }

	    if (companySize != null) {
		recoveryProp.put(kCompanySize, companySize);
	    }
	    if (strIsTelemetryOptedIn != null) {
		recoveryProp.put(PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN, strIsTelemetryOptedIn);
	    }

	    // only when it's mssql, set the following properties
	    if (databaseType != null && databaseType.trim().length() > 0 && "MSSQLServer".equals(databaseType)) {

		if (prop.getProperty(PROPERTIES_KEY_DB_SERVER) != null) {
		    recoveryProp.put(sqlDBServerName, prop.getProperty(PROPERTIES_KEY_DB_SERVER));
		}
		if (prop.getProperty(PROPERTIES_KEY_DB_NAME) != null) {
		    recoveryProp.put(sqlDBName, prop.getProperty(PROPERTIES_KEY_DB_NAME));
		}
		if (prop.getProperty(PROPERTIES_KEY_DB_USER) != null) {
		    recoveryProp.put(sqlUserName, prop.getProperty(PROPERTIES_KEY_DB_USER));
		}
		if (prop.getProperty("AUTHMODE") != null) {
		    recoveryProp.put(sqlAuthenticationMode, prop.getProperty("AUTHMODE"));
		}
	    }

	    // The backup folder sits in the parent directory of catalina.home. A failed mkdirs is only
	    // logged, and write then fails with an IOException that reaches run's handler.
	    String recoveryFilePath = serverHome + File.separator + ".." + File.separator + "Server Private Key Backup";

	    File file = new File(recoveryFilePath, "temp_recovery_from_msi.zip");
	    File recoveryDir = new File(recoveryFilePath);
	    if (!recoveryDir.exists()) {
		boolean isSuccess = recoveryDir.mkdirs();
		if (!isSuccess) {
		    System.out.println("ERROR: Unable to create directory for disaster recovery file");
		}
	    }

	    System.out.println("InfoFromDBToInstaller> createRecoveryFile>> Saving disaster recovery data to: " + file);
	    write(file, recoveryProp, keyStoreFile);

	    /** Create another property file for server settings. */
	    // upgrade mark
	    Properties backupProp = new Properties();
	    // Both helpers query through the shared stmt, so this block depends on run still holding
	    // the statement open.
	    backupProp.put(kIs51MR7, (new Boolean(this.isSpm51Mr7())).toString());
	    backupProp.put(kHasOtherPlatFormAgents, (new Boolean(this.checkOtherPlatformAgents())).toString());
	    if (companySize != null) {
		backupProp.put(kCompanySize, companySize);
	    }

	    if (root.getFormatVersion() != null) {
		backupProp.put(kFormatVersion, root.getFormatVersion());
	    }

	    /*
	     * Record the schema version reported by the db so that the installer
	     * knows the detailed revision of the db.
	     */
	    if (dbVersion != null) {
		backupProp.put(kDbSchemaVersion, dbVersion);
	    }
	    if (strIsTelemetryOptedIn != null) {
		    backupProp.put(PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN, strIsTelemetryOptedIn);
		}
	    // The backup file path also uses literal backslashes; savePropFile overwrites it and only
	    // logs failures.
	    savePropFile(backupProp, System.getProperty("catalina.home") + File.separator + "\\etc\\upgrade_backup.properties");
	}
    }

    /**
     * Checks whether an AvsLibrary entry exists in BASIC_METADATA.
     * 
     * @return true if such an entry exists, false otherwise.
     * @throws Exception
     */
    private boolean isSpm51Mr7() throws Exception {
	// The query just has to return at least one AvsLibrary row.
	rSet = stmt.executeQuery(SQL_BASIC_METADATA_ID_WITH_TYPE);
	if (rSet != null && rSet.next()) {
	    return true;
	}
	return false;
    }

    private boolean checkOtherPlatformAgents() throws Exception {
	boolean has = false;

	// Every group is examined, so each unsupported platform value is logged with its client count;
	// the result is true if any value matched.
	rSet = stmt.executeQuery(SQL_SEM_AGENT_WITH_DELETED);
	String reserved_char1_value;
	int cnt;
	while (rSet.next()) {
	    reserved_char1_value = rSet.getString(1);
	    if (isUnsupported_RESERVED_CHAR1(reserved_char1_value)) {
		has = true;
		cnt = rSet.getInt(2);
		System.out.println("InfoFromDBToInstaller> checkOtherPlatformAgents>> reserved_char1_value: " + reserved_char1_value + ", clients count: " + cnt);
	    }
	}
	return has;
    }

    private static boolean isUnsupported_RESERVED_CHAR1(String reserved_char1_value) {
	// Matching ignores case, so "linux" and "LINUX" both count; the query excludes null values, so
	// the argument is never null here.
	if (reserved_char1_value.equalsIgnoreCase(PLATFORM_MAC) || reserved_char1_value.equalsIgnoreCase(PLATFORM_LINUX) || reserved_char1_value.equalsIgnoreCase(PLATFORM_XPE) || reserved_char1_value.equalsIgnoreCase(PLATFORM_XPEMR8)) {
	    return true;
	}
	return false;
    }

    /**
     * Get database product version.
     * 
     * @param conn
     *            Connection
     * @return String product version.
     */
    private static String getDBVersion(Connection conn) {
	// Returns an empty string when the metadata call fails; parseVersionString then throws
	// NumberFormatException on it, which ends run through its general handler.
	String dbProductVersion = "";
	try {
	    DatabaseMetaData meta = conn.getMetaData();
	    dbProductVersion = meta.getDatabaseProductVersion();
	    System.out.println("InfoFromDBToInstaller> getDBVersion>> Database  version: " + dbProductVersion);
	} catch (SQLException sqle) {
	    System.out.println("InfoFromDBToInstaller> getDBVersion>> Database version is unknown!");
	    System.out.println(sqle);
	}
	return dbProductVersion;
    }

    /**
     * Checks whether the given SQL Server product version is supported.
     * 
     * @param dbProductVersion
     * @return true if the SQL Server version is supported
     */
    protected static boolean isSupportedSQLServer(String dbProductVersion) {
	// Checks in order: SQL Server 2005 below the SP4 build fails first, then any major below 9
	// fails. For example 8.00.2039 passes the first check but fails the second, while 10.50.1600
	// passes both.
	boolean isSupportedSqlServer = false;

	// SQL 2005 earlier than SP4 is not supported.
	if (isSupportedVersionSqlServer2005(dbProductVersion) == false) {
	    System.out.println("Base Microsoft SQL 2005 Server is not supported. You must install at least Service Pack 4.");
	} else {
	    // Once we get past that, check if the SQL version is out of
	    // date (older than SQL 2005)
	    if (isSqlServerVersionOutOfDate(dbProductVersion) == true) {
		System.out.println("Microsoft SQL Server version is not supported. You must install at least SQL 2005 Service Pack 4.");
	    } else {
		// SQL 2005 SP4 and later are supported.
		isSupportedSqlServer = true;
	    }
	}
	return isSupportedSqlServer;
    }

    // parse version string from db metadata to major and build number, which is
    // simple and quick solution
    private static Version parseVersionString(String version) {
	// Returns the first dotted component as the major version and the third as the minor, which is
	// the build; the input needs at least three components.
	String modifiedDbProductVersion = version.toLowerCase();

	if (modifiedDbProductVersion != null && modifiedDbProductVersion.trim().length() < 0) {
	    throw new IllegalArgumentException("The database version was not found! Please check the jdbc driver.");
	}

	if (isMSJdbcDriverUsed(modifiedDbProductVersion)) {
	    // Example: "microsoft sql server 2005 - 9.00.5000.00 (x64)" is split at " - ", cut at the
	    // first space to "9.00.5000.00", and reduced to "9.00.5000", giving major 9 and build
	    // 5000.
	    String[] stageStr1 = modifiedDbProductVersion.split(" - ", -1);
	    String[] stageStr2 = stageStr1[1].trim().split(" ", -1);
	    String[] stageStr3 = stageStr2[0].split("\\.", -1);
	    modifiedDbProductVersion = stageStr3[0] + "." + stageStr3[1] + "." + stageStr3[2];
	}

	String versionArray[] = modifiedDbProductVersion.split("\\.", -1);
	return new Version(Integer.parseInt(versionArray[0]), Integer.parseInt(versionArray[2]));
    }

    // Checks whether the version string starts with the product name,
    // in which case the numeric version has to be extracted from it.
    private static boolean isMSJdbcDriverUsed(String productVersion) {
	// The caller has already lowercased the string, so the prefix is compared in lowercase.
	return productVersion.startsWith("microsoft sql server");
    }

    /**
     * @param versionString
     *            Version string
     * @return True if version is out of date, otherwise false
     */
    private static boolean isSqlServerVersionOutOfDate(String versionString) {
	// Only the major version counts: 8.x is out of date, while 9.x and later pass.
	return (parseVersionString(versionString).getMajorVersion() < VERSION_SQL_SERVER_2005);
    }

    /**
     * SQL Server 2005 pre-SP4 is not supported. In SQL 2005, minor versions indicate SP.
     * 
     * @param versionString
     *            Version string
     * @return False if version is SQL Server 2005 before SP4, otherwise true
     */
    private static boolean isSupportedVersionSqlServer2005(String versionString) {
	// Only major version 9 is restricted here; every other major passes, and
	// isSqlServerVersionOutOfDate judges it separately.
	Version version = parseVersionString(versionString);

	// Check if version is SQLServer 2005 SP4
	if (isSqlServer2005(version) && version.getMinorVersion() < SQL_SERVER_2005_MIN_SUPPORT) {

	    return false;
	} else {

	    return true;
	}
    }

    /**
     * @param version
     *            Version of SQL Server
     * @return True if SQL Server is version 9.x.y
     */
    private static boolean isSqlServer2005(Version version) {
	return version.getMajorVersion() == VERSION_SQL_SERVER_2005;
    }

    /**
     * @param conn
     *            Connection to connect to a datastore
     * @return The name of the database product
     */
    private static String getDatabaseProductName(Connection conn) {
	// Returns null when the metadata call fails, which isSQLServer treats as not SQL Server.
	String dbProductName = null;
	try {
	    DatabaseMetaData meta = conn.getMetaData();
	    dbProductName = meta.getDatabaseProductName();
	} catch (SQLException e) {
	    System.out.println(e);
	}
	return dbProductName;
    }

    private static boolean isSQLServer(Connection conn) {
	return DBPRODUCT_SQL_SERVER.equals(getDatabaseProductName(conn));
    }

    /**
     * Model a basic version number
     */
    private static class Version {
	/** Major version */
	private final int majorVersion;

	/** Minor version */
	private final int minorVersion;

	/**
	 * Constructor for Version
	 * 
	 * @param majorVersion
	 *            major version
	 * @param minorVersion
	 *            minor version
	 */
	public Version(int majorVersion, int minorVersion) {
	    // minorVersion receives the third dotted component from parseVersionString, the build
	    // number compared with SQL_SERVER_2005_MIN_SUPPORT.
	    this.majorVersion = majorVersion;
	    this.minorVersion = minorVersion;
	}

	/**
	 * @return Major version
	 */
	public int getMajorVersion() {
	    return majorVersion;
	}

	/**
	 * @return Minor version
	 */
	public int getMinorVersion() {
	    return minorVersion;
	}
    }

    /**
     * Includes utilities to check the supported versions for upgrade and restore feature.
     */
    public static class UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS {
        
        /**
         * Listed newest first. isSupported stops at the first entry that decides, so the order of
         * entries sharing a major and minor version matters.
         */
        private static final String[] HIGHEST_SUPPORTED_VERSIONS =  {VROD_SCHEMA_RC, FERRARI_SCHEMA_RC, LIGHTCYCLE_SCHEMA_RU4MP1, MCLAREN_SCHEMA_RU3, JAGUAR_SCHEMA_BETA2, AMBER_SCHEMA_RU1_MP1, AMBER_SCHEMA_RC, DIETCOKE_RU1_SCHEMA, DIETCOKE_SCHEMA, RU7MP4_SCHEMA, SEP_5_1_1_SCHEMA, SEP_5_1_0_SCHEMA, SEP_5_0_0_SCHEMA};
        
        /**
         * 
         * It is assumed that the server versions are of the format majorVersion.minorVersion.ruVersion.serviceVersion.
         * 
         * @param versionToBeSupported
         * @return true if upgrade/restore from the given version is supported
         */
        public static boolean isSupported(String versionToBeSupported){

            // Null, blank, or any version that no listed entry decides gives false; for example
            // "12.1" lacks an ru part and matches nothing.
            boolean upgradeSupportedForTheGivenVersion = false;

            String majorVersionToBeSupported = null;
            String minorVersionToBeSupported = null;
            String ruVersionToBeSupported = null;

            String majorVersion = null;
            String minorVersion = null;
            String ruVersion = null;

            StringTokenizer tokenizer = null;

            // ToBeSupportedVersions contains the version to be checked for support.
            if (versionToBeSupported != null && versionToBeSupported.trim().length() > 0){
            	System.out.println("InfoFromDBToInstaller> UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported>> versionToBeSupported: " + versionToBeSupported);
                tokenizer = new StringTokenizer(versionToBeSupported, ".");
                if (tokenizer.hasMoreTokens())
                    majorVersionToBeSupported = tokenizer.nextToken();
                if (tokenizer.hasMoreTokens())
                    minorVersionToBeSupported = tokenizer.nextToken();
                if (tokenizer.hasMoreTokens())
                    ruVersionToBeSupported = tokenizer.nextToken();

                for (int i = 0; i < HIGHEST_SUPPORTED_VERSIONS.length; i++){
                    String versionNumber = HIGHEST_SUPPORTED_VERSIONS[i];
                    tokenizer = new StringTokenizer(versionNumber, ".");
                    if (tokenizer.hasMoreTokens())
                        majorVersion = tokenizer.nextToken();
                    if (tokenizer.hasMoreTokens())
                        minorVersion = tokenizer.nextToken();
                    if (tokenizer.hasMoreTokens())
                        ruVersion = tokenizer.nextToken();
                    
                    if (majorVersion.equals(majorVersionToBeSupported) && minorVersion.equals(minorVersionToBeSupported)){
                        // Versions below DIETCOKE_SCHEMA are matched against any listed
                        // entry whose ru version is not lower than theirs.
                    	if(InfoFromDBToInstaller.compareVersion(DIETCOKE_SCHEMA, versionToBeSupported) > 0){
                            if (InfoFromDBToInstaller.compareVersion(ruVersion, ruVersionToBeSupported) == -1){
                                continue;
                            }
                            if (InfoFromDBToInstaller.compareVersion(versionNumber, versionToBeSupported) == -1){
                                System.out.println("SchemaVersion>> isSupported> versionToBeSupported '" + versionToBeSupported + "' is greater than the current highest supported version '" + versionNumber + "' for this release."); 
                                upgradeSupportedForTheGivenVersion = false;
                            } else{
                                System.out.println("SchemaVersion>> isSupported> versionToBeSupported '" + versionToBeSupported + "  is supported for this release"); 
                                upgradeSupportedForTheGivenVersion = true;                        
                            }
                            break;
                        }
                        // Only do the comparison if the ru version is equal.
                        if (ruVersion.equals(ruVersionToBeSupported)) {
                            if (InfoFromDBToInstaller.compareVersion(versionNumber, versionToBeSupported) == -1){
                                System.out.println("SchemaVersion>> isSupported> versionToBeSupported '" + versionToBeSupported + "' is greater than the current highest supported version '" + versionNumber + "' for this release."); 
                                upgradeSupportedForTheGivenVersion = false;
                            } else{
                                System.out.println("SchemaVersion>> isSupported> versionToBeSupported '" + versionToBeSupported + "  is supported for this release"); 
                                upgradeSupportedForTheGivenVersion = true;                        
                            }
                            break;
                        }
                    }
                }
            }

            return upgradeSupportedForTheGivenVersion;
        }
    }
}
