/*
 * Reads the server's stored configuration through JDBC and records, as Java properties, which
 * database it uses and whether an installer may upgrade it. main sends all output to a log file
 * and calls run. run either opens its own connection from the container's data-source XML or uses
 * the one passed in. It then parses three XML configuration blobs from the metadata tables, checks
 * client and agent facts and writes the results to the requested properties file. After that,
 * createRecoveryFile writes a recovery zip and upgrade_backup.properties from the same data. The
 * instance fields site, root, settings, stmt, rset, dbVersion and paramMap carry state between
 * these steps, so run must fill them before createRecoveryFile reads them.
 */
package com.ralrora.scm.tools.installer;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryMetadata;
import com.ralrora.scm.common.configobject.schema.UpgradeLicense;
import com.ralrora.scm.server.util.installer.InstallUpgradeUtils;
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
import java.sql.PreparedStatement;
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
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InfoFromDBToInstaller {
  /**
   * Each configuration blob is read from the first column of the first row; run turns a missing
   * row or null content into a ValidationException and then writes no output.
   */
  private final static String SQL_BASIC_METADATA_CONTENT = "SELECT CONTENT FROM BASIC_METADATA where type ='SemConfigRoot'";
  private final static String SQL_BASIC_METADATA_CONTENT_WITH_ID = "SELECT CONTENT FROM BASIC_METADATA where type ='SemSite' and ID = ?";
  private final static String SQL_LOCAL_METADATA_CONTENT = "SELECT CONTENT FROM LOCAL_METADATA";
  /**
   * Returns the distinct group ids of non-deleted computers whose operating system text matches
   * either pattern; run then checks each group's communication file for HTTPS.
   */
  private final static String SQL_SEM_COMPUTER_WITH_OS_XP_OR_WS2003 = "SELECT DISTINCT SEM_AGENT.GROUP_ID AS GROUP_ID FROM SEM_AGENT INNER JOIN SEM_COMPUTER ON SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID WHERE SEM_COMPUTER.DELETED = 0 AND (SEM_COMPUTER.OPERATION_SYSTEM like 'Windows Server 2003%' OR SEM_COMPUTER.OPERATION_SYSTEM like 'Windows XP%')";
  /**
   * Counts non-deleted agents with major version 11, or with major 12 and minor 0; WITH (NOLOCK)
   * lets the count read without waiting on row locks.
   */
  private final static String SQL_SEM_AGENT_WITH_11X_AND_120 = "SELECT COUNT(*) AS CLIENT11XOR120_COUNT FROM SEM_AGENT WITH (NOLOCK) WHERE DELETED = 0 AND (MAJOR_VERSION = 11 or (MAJOR_VERSION = 12 and MINOR_VERSION =0))";
  /**
   * URL prefixes tested in getConnection; a URL containing either one gets the session
   * authentication option and read-committed isolation.
   */
  private final static String SYBASE_DRIVER = "jdbc:sqlanywhere";
  private final static String SYBASE_IANYWHEREDRIVER = "jdbc:ianywhere";
  /**
   * Class-wide lock that readFile holds while copying bytes, so concurrent readFile calls from any
   * instance in the JVM run one at a time.
   */
  private final static Object lockObj = new Object();
  private final static String PROPERTIES_KEY_IS_SERVER_UPGRADE_SUPPORTED = "IsServerUpgradeSupported";
  private final static String PROPERTIES_KEY_IS_SQL_SERVER_SUPPORTED = "IsSupportedSqlServer";
  private static final String PROPERTIES_KEY_DB_TYPE = "DBTYPE";
  private static final String PROPERTIES_KEY_DB_SERVER = "DBSERVER";
  private static final String PROPERTIES_KEY_DB_PORT = "DBPORT";
  private static final String PROPERTIES_KEY_DB_NAME = "DBNAME";
  /**
   * Keys of settings.properties inside the recovery zip; their values come from conf.properties,
   * the parsed database URL, the configuration root and the keystore password.
   */
  private final static String kServerPort = "server.port";
  private final static String kRemotePort = "remote.port";
  private final static String kWebserverPort = "webserver.port";
  private final static String kDbPort = "database.port";
  private final static String kServerControlPort = "shutdown.port";
  private final static String kConsoleReportingHTTPSPort = "console.reporting.https.port";
  private final static String kDomainId = "domain.id";
  private final static String kEncryptionPass = "encryption.password";
  private final static String kKeystorePass = "keystore.password";
  private final static String kServerId = "server.id";
  private final static String kDatabaseType = "database.type";
  private final static String kCompanySize = "company.size";
  private final static String sqlDBServerName = "sql.databaseserver.name";
  private final static String sqlDBName = "sql.database.name";
  private final static String sqlUserName = "sql.user.name";
  private final static String sqlAuthenticationMode = "sql.authentication.mode";
  /**
   * Entry names inside the zip built by write.
   */
  private final static String KEYSTORE_FILE = "keystore.jks";
  private final static String SETTINGS_FILE = "settings.properties";
  /**
   * Platform strings compared case-insensitively by isUnsupportedReservedChar1.
   */
  private final static String PLATFORM_XPEMR8 = "XPEMR8";
  private final static String PLATFORM_XPE = "XPE";
  private final static String PLATFORM_LINUX = "LINUX";
  private final static String PLATFORM_MAC = "Macintosh";
  /**
   * The third command-line argument must equal this exactly, case included, for run to add
   * LICENSETYPE.
   */
  private static final String INCLUDE_LICENSE_CMD = "-includelicenseinfo";
  private static final String TRIAL_LICENSE_TYPE = "TRIAL";
  private static final String UPGRADE_LICENSE_TYPE = "UPGRADE";
  /**
   * isSupportedSQLServer rejects majors below this and, for exactly this major, a third version
   * part below the next constant.
   */
  private static final int SQL_SERVER_MIN_SUPPORTED_MAJOR_VERSION = 10;// sqlserver 2008
  private static final int SQL_SERVER_MIN_SUPPORTED_MINOR_VERSION = 6000;// sqlserver patch version
  /**
   * Exact product name compared by isSQLServer; any other name, or a failed metadata call, counts
   * as not SQL Server.
   */
  private static final String DBPRODUCT_SQL_SERVER = "Microsoft SQL Server";

  static final String AMBER_SCHEMA_RU1_MP1= "12.1.1.1";
  static final String JAGUAR_SCHEMA_BETA2 = "12.1.2.2";

  /**
   * Parser feature URIs set on the DocumentBuilderFactory in readXmlFile: external general
   * entities are turned off and DOCTYPE declarations are rejected.
   */
  private static final String XGE_FEATURE = "http://xml.org/sax/features/external-general-entities";
  private static final String DISALLOW_DOC_TYPE_FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";

  /**
   * Server home taken from the catalina.home system property; when that is unset the value is null
   * and every path built from it begins with the text null.
   */
  private final String serverHome = System.getProperty("catalina.home");
  /**
   * Parsed configuration objects and JDBC handles are filled in order by run; createRecoveryFile
   * reads root, site and dbVersion, so it only works after run has set them.
   */
  private SemSite site = null;
  private SemConfigRoot root = null;
  private SemLocalSettings settings = null;
  /**
   * Closed in run's finally block, including when the caller supplied it.
   */
  private Connection connection = null;
  private Statement stmt = null;
  private ResultSet rset = null;
  /**
   * Installed schema version: the local settings value when present, otherwise the root format
   * version; if neither exists it stays null and run writes no files.
   */
  private String dbVersion = null;
  /**
   * Keys of the properties file that run writes for the installer.
   */
  protected static final String PROPERTIES_KEY_XP_OR_2003_CLIENT_EXISTS = "IsXPOrWS2003ClientExists";
  protected static final String PROPERTIES_KEY_11X_CLIENT_EXISTS = "Is11xClientExists";
  protected static final String PROPERTIES_KEY_VSIC_CLIENT_EXISTS = "HasVSICClients";
  protected static final String PROPERTIES_KEY_SVAS_EXISTS = "HasSVAS";
  protected static final String PROPERTIES_KEY_INSTALLED_DB_SCHEMA_VERSION = "InstalledDBSchemaVersion";
  protected static final String PROPERTIES_KEY_DB_USER = "DBUSER";
  protected static final String PROPERTIES_KEY_LICENSE_TYPE = "LICENSETYPE";
  protected static final String PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN = "IsTelemetryOptedIn";

  protected static final String kFormatVersion = "format.version";
  protected static final String kDbSchemaVersion = "dbschema.version";
  protected static final String kIs51MR7 = "51.MR7";
  protected static final String kHasOtherPlatFormAgents = "otherplatforms.agents";
  protected static final String PROPERTIES_KEY_LU_USING_FTP_OR_LAN = "LuUsingFtpOrLan";

  /**
   * Data-source settings filled by fillParamsFromXml under DriverClassName, Url, UserName and
   * Password, plus domain only when it is non-empty and StorePassword only from server.xml. The
   * map stays empty when run is given a connection.
   */
  HashMap<String, String> paramMap = new HashMap<String, String>();

   /**
    * Schema version strings, compared part by part as numbers by compareVersion; several of them
    * make up HIGHEST_SUPPORTED_VERSIONS.
    */
   public final static String PORSCHE_SCHEMA_MP10 = "12.1.6.11";
   private static final String LAMBORGHINI_CUSTOMER_PREVIEW_SCHEMA = "12.2.0.0";
   public final static String LAMBORGHINI_SCHEMA_MP1 = "14.0.0.3";
   public final static String LAMBORGHINI_SCHEMA_MP1_BOSCH_HOT_FIX = "14.0.0.4";
   public final static String LAMBORGHINI_SCHEMA_MP2 = "14.0.0.5";
   public final static String LAMBORGHINI_SCHEMA_RU1 = "14.0.1.0";
   public final static String LAMBORGHINI_SCHEMA_RU1_RC = "14.0.1.1";
   public final static String LAMBORGHINI_SCHEMA_RU1_MP1 = "14.0.1.2";
   public final static String LAMBORGHINI_SCHEMA_RU1_MP2 = "14.0.1.3";
   public final static String RAINIER_SCHEMA = "14.2.0.0";
   public final static String RAINIER_SCHEMA_MP1 = "14.2.0.2";
   public final static String EVERGREEN_SCHEMA = "14.2.1.1000";
   public final static String EVERGREEN_SCHEMA_MP1 = "14.2.1.1100";
   public final static String SAHYADRI_SCHEMA = "14.2.2.2000";
   public final static String SAHYADRI_SCHEMA_MP1 = "14.2.2.2100";
  public final static String OLYMPUS_SCHEMA = "14.3.0.0000";
  public final static String OLYMPUS_SCHEMA_MP1 = "14.3.0.0100";
  public final static String SCHEMA_143_RU1 = "14.3.1.1000";
  public final static String SCHEMA_143_RU1_MP1 = "14.3.1.1100";
  // update CURRENT_SCHEMA value whenever the server schema is being updated.
   private static final String CURRENT_SCHEMA = SCHEMA_143_RU1_MP1;
   /**
    * Compiled once per instance by getExpForSylinkServerNode and reused for every group's file.
    */
   private XPathExpression xpathExpForSylinkServerNode = null;

  /**
   * Command-line entry. All later output goes to InfoFromDBToInstaller.log in java.io.tmpdir.
   * Callers see only the exit status, which is 1 for an unsupported argument count or for an
   * exception caught here.
   */
  public static void main(String[] args) {
    try {

      String systemTmpdir = System.getProperty("java.io.tmpdir");
      // PrintStream opened by file name truncates any earlier log and writes UTF-8.
      PrintStream out = new PrintStream(systemTmpdir + File.separator + "InfoFromDBToInstaller.log", "UTF-8");

      System.setOut(out);
      System.setErr(out);

      // Counts 1 to 3 fall through and continue; any other count prints the usage text and exits.
      switch (args.length) {
      case 1: // property file name, no license
      case 2: // property file name, server version, no license
      case 3: // property file name, server version, include/exclude license

        break;
      default:
        System.err.println("InfoFromDBToInstaller> main>> [" + args.length + "] parameters received. "
            + "Max 2 parameters are supported.");
        if (args.length > 0) {
          System.err.println("InfoFromDBToInstaller> main>> Received parameters : ");
          for (int i = 0; i < args.length; i++) {
            System.err.println(args[i]);
          }
        }
        System.err.println("InfoFromDBToInstaller> main>> Supported parameters:");
        System.err.println("InfoFromDBToInstaller> main>> 1'st [location of property file] is compulsory");
        System.err.println("InfoFromDBToInstaller> main>> 2'st [server version] is compulsory");
        System.err.println("InfoFromDBToInstaller> main>> 3'nd [include license information] is optional");
        System.exit(1);
        break;
      }
      InfoFromDBToInstaller infoTool = new InfoFromDBToInstaller();
      // License data is added only when a third argument is present and equals
      // INCLUDE_LICENSE_CMD; any other third value is ignored.
      boolean includeLicense = false;
      if (args.length == 3) {
        if (args[2].equals(INCLUDE_LICENSE_CMD)) {
          includeLicense = true;
        }
      }
      // A null connection makes run build its own from the container XML, which also fills
      // paramMap for the database properties.
      infoTool.run(args[0], args[1], includeLicense, null);
    } catch (Exception oe) {

      System.err.print("InfoFromDBToInstaller> main>> Error occured.");
      oe.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Gathers upgrade facts from the database, writes them to propFilePath and then creates the
   * recovery files. Any exception is printed and ends the work early, so a missing metadata row
   * leaves no properties file. The finally block closes rset, stmt and connection on every path.
   * targetServerVersion is used only in the preview-build check of
   * UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.
   */
  public void run(String propFilePath, String targetServerVersion, boolean includeLicense, Connection con) {
    byte[] bytes = null;
    PreparedStatement pstmt = null;
    boolean isSupportedSqlServer = false;
    boolean isServerUpgradeSupported = false;
    boolean isSqlServerUsed = false;
    try {
      // SQL Server detection runs only for a connection opened here; with a caller's connection
      // isSqlServerUsed stays false and IsSupportedSqlServer is not written.
      if (con == null) {
        connection = getConnection();
        isSqlServerUsed = isSQLServer(connection);
        if (isSqlServerUsed) {
          System.out.println("InfoFromDBToInstaller> run>> " + "Database is SQL Server");

          String dbProductVersion = getDBVersion(connection);
          isSupportedSqlServer = isSupportedSQLServer(dbProductVersion);
          System.out.println("InfoFromDBToInstaller> run>> dbProductVersion: " + dbProductVersion + ", isSupported: "
              + isSupportedSqlServer);
        } else {
          System.out.println("InfoFromDBToInstaller> run>> " + "Database is not SQL Server");
        }
      } else {
        connection = con;
      }

      // select CONTENT from LOCAL_METADATA
      stmt = connection.createStatement();
      rset = stmt.executeQuery(SQL_LOCAL_METADATA_CONTENT);
      if (rset.next()) {
        bytes = rset.getBytes(1);
      }

      if (bytes == null) {
        throw new ValidationException(" Byte array is null");
      }

      // The parsed local settings supply the site id that later selects the SemSite row, so this
      // query must come first.
      settings = (SemLocalSettings) SemLocalSettings.readXML(bytes);

      try {
        // The reflective lookup tests whether SemLocalSettings has the accessor; if it is absent,
        // the exception is printed and dbVersion falls back to the root format version.
        Class<?> semLocalSettingsClass = SemLocalSettings.class;
        semLocalSettingsClass.getMethod("getOptDatabaseSchemaVersion", (Class[]) null);
        System.out.println("InfoFromDBToInstaller> run>> getOptDatabaseSchemaVersion method found. Using...");
        dbVersion = settings.getOptDatabaseSchemaVersion();
      } catch (NoSuchMethodException nse) {
        nse.printStackTrace();
      }

      bytes = null;
      closeResultSet(rset);


  // select CONTENT from BASIC_METADATA
      rset = stmt.executeQuery(SQL_BASIC_METADATA_CONTENT);
      if (rset.next()) {
        bytes = rset.getBytes(1);
      }

      if (bytes == null) {
        throw new ValidationException(" Byte array is null");
      }

      root = (SemConfigRoot) SemConfigRoot.readXML(bytes);

      // The local settings value takes precedence, and the root's format version is used only when
      // it is missing.
      if ( dbVersion == null) {
        dbVersion = root.getFormatVersion();
      }

      if (dbVersion != null) {
        System.out.println();
        // Two-stage check: the schema version must first match an entry of the supported list, and
        // only then are the preview or release build rules applied with the target version and the
        // bundled is.release.version flag.
        isServerUpgradeSupported = UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported(dbVersion);
        System.out.println("InfoFromDBToInstaller> run>> Current Db schema version is: " + dbVersion
            + ", IsServerUpgradeSupported: " + isServerUpgradeSupported);

        if (isServerUpgradeSupported) {
          isServerUpgradeSupported = UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported(settings, targetServerVersion, isUpgradeToReleaseVersion());
        }
      }

      closeResultSet(rset);
      bytes = null;
     try {

      pstmt = connection.prepareStatement(SQL_BASIC_METADATA_CONTENT_WITH_ID);
      pstmt.setString(1, settings.getSiteId());
      rset = pstmt.executeQuery();
      if (rset.next()) {
        bytes = rset.getBytes(1);
      }
     } finally {
      // Under JDBC, closing the PreparedStatement also closes its ResultSet, and calling close
      // again on a closed ResultSet has no effect.
      pstmt.close();
     }
      if (bytes == null) {
        throw new ValidationException(" Byte array is null");
      }

      site = (SemSite) SemSite.readXML(bytes);

      boolean isXPOrWS2003ClientExists = false;
      closeResultSet(rset);
      rset = stmt.executeQuery(SQL_SEM_COMPUTER_WITH_OS_XP_OR_WS2003);
      // Stops at the first group whose communication file uses HTTPS. A group whose file is
      // missing or unreadable counts as false, so the flag is true only when some matching group
      // is on HTTPS.
      while (rset.next()) {
        String groupID = rset.getString("GROUP_ID");
        isXPOrWS2003ClientExists = isGroupComunicationPolicyUsingHttps(groupID);
        if (isXPOrWS2003ClientExists) {
          break;
        }
      }

      // select COUNT(*) AS CLIENT11XOR120_COUNT from SEM_AGENT where DELETED = 0 AND (MAJOR_VERSION =11 or (MAJOR_VERSION =12 and MINOR_VERSION =0))
      System.out.println("InfoFromDBToInstaller> run>> isXPOrWS2003ClientExists which are using HTTPS: " + isXPOrWS2003ClientExists);
      closeResultSet(rset);
      // checkQueryCount is given the column alias to read from the COUNT(*) row.
      boolean is11xOr120ClientExists = InstallUpgradeUtils.checkQueryCount(stmt, SQL_SEM_AGENT_WITH_11X_AND_120,
          "CLIENT11XOR120_COUNT");

      // VSIC and SVA are checked only on schema versions that support VSIC.
      boolean hasVSICClients = false;
      boolean hasSVAClients = false;
      if (isVSICSupported(dbVersion)) {
        hasVSICClients = InstallUpgradeUtils.checkQueryCount(stmt,
            "SELECT COUNT(*) AS VSICCLIENT_COUNT FROM SEM_AGENT WITH (NOLOCK) WHERE DELETED = 0 AND (VSIC_STATUS = 1 OR VSIC_STATUS = 4)",
            "VSICCLIENT_COUNT");
        hasSVAClients = InstallUpgradeUtils.checkQueryCount(stmt,
            "SELECT COUNT(*) AS SVA_COUNT FROM SEM_SVA_COMPUTER WITH (NOLOCK) WHERE DELETED = 0",
            "SVA_COUNT");
      }

      boolean isTelemetryOptedIn = false;
      try {
      Class<?> telemetryMetadataClass = TelemetryMetadata.class;
        // The telemetry flag becomes true only when the metadata, its config settings and the
        // opt-in value all exist and the value is true; a null at any level keeps it false.
        telemetryMetadataClass.getMethod("getOptTelemetryDataConfigSettings", (Class[]) null);
        System.out.println("InfoFromDBToInstaller> run>> getOptTelemetryDataConfigSettings method found. Using...");
        if ((root.getOptTelemetryMetadata() != null) && (root.getOptTelemetryMetadata().getOptTelemetryDataConfigSettings() != null)) {
          TelemetryDataConfigSettings td = root.getOptTelemetryMetadata().getOptTelemetryDataConfigSettings();
          if (td.getOptInValue() != null) {
            isTelemetryOptedIn = td.getOptInValue();
          }
        }
      } catch (NoSuchMethodException nse){
          //using default value as false -- if method not found.
          System.out.println("InfoFromDBToInstaller> run>> getOptTelemetryDataConfigSettings method not found. using default value as false ");
      }
      System.out.println("InfoFromDBToInstaller> run>> isTelemetryOptedIn: " + isTelemetryOptedIn);

      // Properties are written only when a schema version was found; otherwise run ends without
      // the properties file or the recovery files.
      if (null != dbVersion) {
        Properties prop = new Properties();
        System.out.println("InfoFromDBToInstaller> run>> DBUSER: " + paramMap.get("UserName") + ", InstalledDBSchemaVersion: "
           + dbVersion + ", isSqlServerUsed: " + isSqlServerUsed + ", IsSupportedSqlServer: " + isSupportedSqlServer
           + ", IsServerUpgradeSupported: " + isServerUpgradeSupported);
        prop.setProperty(PROPERTIES_KEY_INSTALLED_DB_SCHEMA_VERSION, dbVersion);
        // Absent for other databases and for caller-supplied connections.
        if (isSqlServerUsed) {
          prop.setProperty(PROPERTIES_KEY_IS_SQL_SERVER_SUPPORTED, "" + isSupportedSqlServer);
        }
        prop.setProperty(PROPERTIES_KEY_IS_SERVER_UPGRADE_SUPPORTED, "" + isServerUpgradeSupported);
        prop.setProperty(PROPERTIES_KEY_XP_OR_2003_CLIENT_EXISTS, "" + isXPOrWS2003ClientExists);
        prop.setProperty(PROPERTIES_KEY_11X_CLIENT_EXISTS, "" + is11xOr120ClientExists);
        prop.setProperty(PROPERTIES_KEY_VSIC_CLIENT_EXISTS, Boolean.toString(hasVSICClients));
        prop.setProperty(PROPERTIES_KEY_SVAS_EXISTS, Boolean.toString(hasSVAClients));
        prop.setProperty(PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN, ""+isTelemetryOptedIn);
        boolean luUsingFtpOrLan = checkLuFtpOrLan(site);
        System.out.println("InfoFromDBToInstaller> run>> LuUsingFtpOrLan: " + luUsingFtpOrLan);
        prop.setProperty(PROPERTIES_KEY_LU_USING_FTP_OR_LAN, Boolean.toString(luUsingFtpOrLan));
        // Url and UserName exist only when paramMap was filled from the container XML, that is
        // when run opened the connection itself.
        String url = paramMap.get("Url");
        if (url != null) {
          populateUrlParameters(url, prop);
        }

        String username = paramMap.get("UserName");
        if (username != null) {
          prop.setProperty(PROPERTIES_KEY_DB_USER, username);
        }
        if (includeLicense) {
            // TRIAL is the default; UPGRADE is written only when the root license exists and
            // carries an upgrade license.
            String licTypeVal = TRIAL_LICENSE_TYPE;
            License lic = root.getLicense();
            if (lic != null) {
                UpgradeLicense updLic = lic.getOptUpgradeLicense();
                if (updLic != null) {
                    licTypeVal = UPGRADE_LICENSE_TYPE;
                }
            }
            System.out.println("InfoFromDBToInstaller> run>> LICENSETYPE: " + licTypeVal);
            prop.setProperty(PROPERTIES_KEY_LICENSE_TYPE, licTypeVal);
        }
        // Saved before createRecoveryFile, which reads DBTYPE, DBPORT, DBSERVER, DBNAME, DBUSER
        // and the telemetry flag back from the same Properties object.
        savePropFile(prop, propFilePath);
        createRecoveryFile(prop, paramMap);
              }
    } catch (ValidationException ve) {
      ve.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // Errors while closing are logged and swallowed, so they never replace an earlier failure.
      try {
        if (rset != null) {
          rset.close();
        }
        if (stmt != null) {
          stmt.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (Exception ex) {
        System.out.println("InfoFromDBToInstaller> run>> Exception while closing " +
            "the result/statement/connection: " + ex.getMessage());
      }
    }
  }

  /**
   * A null dbVersion compares as -1 and so returns false.
   */
  static boolean isVSICSupported(String dbVersion){
    return 1 == compareVersion(dbVersion, AMBER_SCHEMA_RU1_MP1);// VSIC only supported on schemas newer than 12.1.1.1
  }

  /**
   * Compares dotted versions numerically part by part and returns -1, 0 or 1; null sorts below any
   * non-null value, and two nulls are equal. Example: 14.2.1.1100 against 14.2.1.1000 gives 1 at
   * the fourth part.
   */
  public static int compareVersion(String version1 ,String version2){
    if(version1 == null && version2 == null ){
      return 0;
    }
    if(version1 == null && version2 != null){
      return -1;
    }
    if(version1 != null && version2 == null){
      return 1;
    }

    StringTokenizer st1 = new StringTokenizer(version1,".");
    StringTokenizer st2 = new StringTokenizer(version2,".");
    while(st1.hasMoreTokens() && st2.hasMoreTokens()){
      int v1 = 0;
      int v2 = 0;
      // A part that is not an integer is printed and counted as 0, so 14.x.0 compares equal to
      // 14.0.0.
      try{
        v1 = Integer.parseInt(st1.nextToken());
      } catch (Exception ex){
        ex.printStackTrace();
      }
      try{
        v2 = Integer.parseInt(st2.nextToken());
      } catch(Exception ex){
        ex.printStackTrace();
      }
      int ret = (v1 > v2 ? 1 : (v1 < v2 ? -1 : 0));
      if(ret!=0){
        return ret;
      }
    }
    // When all shared parts are equal, the string with extra parts is larger even if those parts
    // are zero, e.g. 14.3 against 14.3.0 gives -1.
    if(st1.hasMoreTokens()){
      return 1;
    }
    if(st2.hasMoreTokens()){
      return -1;
    }
    return 0;
  }

   /**
    * Chooses the data-source file: ROOT.xml under conf/Catalina/localhost when it exists,
    * otherwise conf/server.xml. With neither present it throws, which stops getConnection and run.
    */
   void fillParamsFromXml() throws Exception {
    String tomcatXmlFilePath = serverHome + File.separator + "conf" + File.separator + "Catalina" + File.separator
        + "localhost" + File.separator + "ROOT.xml";
    System.out.println("xml path = " + tomcatXmlFilePath);
    File xmlfile = new File(tomcatXmlFilePath);
    if (!(xmlfile.exists())) {
      tomcatXmlFilePath = serverHome + File.separator + "conf" + File.separator + "server.xml";
      xmlfile = new File(tomcatXmlFilePath);
      System.out.println("InfoFromDBToInstaller> fillParamsFromXml>> Verifying file exists or not. File: " +
          tomcatXmlFilePath);
      if (!xmlfile.exists()) {
        throw new Exception("no xml file");
      } else {
        fillParamsFromServerXml(paramMap, tomcatXmlFilePath);
      }
    } else {
      fillParamsFromRootXml(paramMap, tomcatXmlFilePath);
    }
  }

  /**
   * Splits a JDBC URL into type, server, port and name in prop, recognising four shapes. Only the
   * parts found are written, and an unrecognised URL writes nothing.
   */
  void populateUrlParameters(String url, Properties prop) {
    String dbServer = null;
    String dbPort = null;
    String dbName = null;
    String dbType = null;
    String dbTypeUrl = null;
    int index1 = -1;
    if (url.indexOf("jtds:sqlserver") > -1) {
      index1 = url.indexOf("//");
      url = url.substring(index1 + 2);
      dbType = "mssql";
      int index2 = url.indexOf("/");
      String serverPortUrl = url.substring(0, index2);
      url = url.substring(index2 + 1);
      dbServer = serverPortUrl.substring(0, serverPortUrl.indexOf(":"));
      dbPort = serverPortUrl.substring(serverPortUrl.indexOf(":") + 1);
      if (url.indexOf(";") != -1)
        dbName = url.substring(0, url.indexOf(";"));
      else
        dbName = url;

    } else if (url.indexOf("jdbc:sqlserver") > -1) {
      dbName = InstallUpgradeUtils.getValueForParam(url, "databaseName");
      index1 = url.indexOf("//");
      url = url.substring(index1 + 2);
      dbType = "mssql";
      int index2 = url.indexOf(";");
      String serverPortUrl = url.substring(0, index2);
      dbServer = serverPortUrl.substring(0, serverPortUrl.indexOf(":"));
      dbPort = serverPortUrl.substring(serverPortUrl.indexOf(":") + 1);
    } else if (url.indexOf("sybase") > 0) {
      index1 = url.indexOf("/?");
      dbTypeUrl = url.substring(0, index1);
      System.out.println("InfoFromDBToInstaller> populateUrlParameters>> dbTypeUrl: "+dbTypeUrl);
      dbType = "sybase";

      StringTokenizer tokens = new StringTokenizer(dbTypeUrl, ":");
      int count = 0;
      while (tokens.hasMoreElements()) {
        String token = (String) tokens.nextElement();
        count++;
        if (count == 4)
        {
          dbServer = token;
        }
        else if (count == 5)
        {
          dbPort = token;
        }
      }
    } else if (url.indexOf("(") > 0 && url.indexOf(")") > 0) {
      dbType = "sybase";
      String urlSub = url.substring(url.indexOf("(") + 1, url.indexOf(")"));
      StringTokenizer tokens = new StringTokenizer(urlSub, ";");
      while (tokens.hasMoreElements()) {
        String token = (String) tokens.nextElement();
        if (token.indexOf("host") > -1)
        {
          dbServer = token.substring(token.indexOf("=") + 1);
        }
        else if (token.indexOf("port") > -1)
        {
          dbPort = token.substring(token.indexOf("=") + 1);
        }
      }
    }
    System.out.println("dbType: " + dbType);
    System.out.println("dbName: " + dbName);
    System.out.println("dbServer: " + dbServer);
    System.out.println("dbPort: " + dbPort);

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
   * Stores prop into propFile, replacing any existing file; failures are printed and not thrown,
   * so run and createRecoveryFile carry on after a failed save.
   */
  private void savePropFile(Properties prop, String propFile) {
    OutputStream os = null;
    System.out.println("InfoFromDBToInstaller> savePropFile>> Creating propFile: " + propFile);
    try {
      os = new BufferedOutputStream(new FileOutputStream(propFile));
      prop.store(os, null);
      os.flush();
      os.close();
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * fillParamsFromXml must fill paramMap before the driver class is loaded by name and the
   * connection is opened with its url, user, password and domain.
   */
  private Connection getConnection() throws Exception {
    fillParamsFromXml();
    Class.forName(paramMap.get("DriverClassName"));
    Connection con = null;
    con = InstallUpgradeUtils.getConnectionFromDriverManager(paramMap.get("Url"), paramMap.get("UserName"),
      paramMap.get("Password"), paramMap.get("domain"));
    // For URLs with either prefix, the session authentication option is set before any query runs,
    // and then isolation becomes read committed.
    if ((paramMap.get("Url").indexOf(SYBASE_IANYWHEREDRIVER) >= 0) || (paramMap.get("Url").indexOf(SYBASE_DRIVER) >= 0)) {
      setOEMAuthCode(con);
      con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    }
    return con;
  }

  /**
   * ROOT.xml form: values come from attributes of the first Resource element anywhere under the
   * root. The password goes through Utility.decrypt, and the raw attribute is kept if that throws.
   * No StorePassword is stored on this path.
   */
  private void fillParamsFromRootXml(HashMap<String, String> paramsMap, String xmlPath) {
    Document document = readXmlFile(xmlPath);
    Element contextElement = document.getDocumentElement();
    Element resourceElement = (Element) contextElement.getElementsByTagName("Resource").item(0);

    String driver = resourceElement.getAttribute("driverClassName");
    String url = resourceElement.getAttribute("url");
    String password = resourceElement.getAttribute("password");
    try {
      password = Utility.decrypt(password);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    paramsMap.put("DriverClassName", driver);
    paramsMap.put("Url", url);
    String user = resourceElement.getAttribute("username");
    paramsMap.put("UserName", user);
    paramsMap.put("Password", password);

    // The domain attribute wins, and the url's domain parameter is used only when it is empty; the
    // key is stored only when a value is found.
    String domain = resourceElement.getAttribute("domain");
    if (InstallUpgradeUtils.isEmpty(domain)) {
      if (!InstallUpgradeUtils.isEmpty(url)) {
        domain = InstallUpgradeUtils.getValueForParam(url, "domain");//MSSQL
      }
    }
    if (!InstallUpgradeUtils.isEmpty(domain)) {
      paramsMap.put("domain", domain);
    }
    }

  /**
   * server.xml form: follows the first Service, Engine, Host and Context child elements, then
   * reads name/value parameter pairs from each ResourceParams under Context named
   * jdbc/metadatabase. Names match case-insensitively, and unknown names are skipped. The HTTPS
   * connector's keystore password is stored as well.
   */
  private void fillParamsFromServerXml(HashMap<String, String> paramsMap, String xmlPath) {
    Document document = readXmlFile(xmlPath);
    Element serverElement = document.getDocumentElement();

    Element serviceElement = getFirstChildElement(serverElement, "Service");

    Element engineElement = getFirstChildElement(serviceElement, "Engine");

    Element hostElement = getFirstChildElement(engineElement, "Host");
    Element contextElement = getFirstChildElement(hostElement, "Context");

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

          Node nameNode = nameElement.getFirstChild();
          String name = nameNode.getNodeValue();
          if ("password".equalsIgnoreCase(name)) {
            Node valueNode = valueElement.getFirstChild();
            String password = valueNode.getNodeValue();
            try {
              // Only values prefixed {DES} are decrypted; other values are used as written, and a
              // failed decrypt keeps the prefixed text.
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
    paramsMap.put("StorePassword", readStorePassword(serverElement));
  }

  /**
   * Searches direct children only, not deeper descendants, matching the tag name
   * case-insensitively. Returns null when nothing matches, so a caller chaining it fails with a
   * NullPointerException at the missing level.
   */
  private Element getFirstChildElement(Element ele, String nodeName) {
    NodeList nl = ele.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      Node node = nl.item(i);
      if ((node.getNodeType() == Node.ELEMENT_NODE)
          && (node.getNodeName().equalsIgnoreCase(nodeName))) {
        return (Element) node;
      }
    }
    return null;
  }

  /**
   * Parses fileName into a DOM; any failure, including a missing file, is printed and returns
   * null, and the stream is closed in every case.
   */
  private Document readXmlFile(String fileName) {
    Document document = null;
    InputStream is = null;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature(XGE_FEATURE, false);
      dbf.setFeature(DISALLOW_DOC_TYPE_FEATURE, true);

      DocumentBuilder builder = dbf.newDocumentBuilder();
      is = new BufferedInputStream(new FileInputStream(fileName));
      document = builder.parse(is);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
        IOUtilities.closeInputStream(is);
    }
    return document;
  }

  /**
   * Runs one SET TEMPORARY OPTION statement, which lasts only for this connection's session. A
   * failure to execute is logged and not thrown, and a null connection is ignored.
   */
  private void setOEMAuthCode(Connection conn) throws SQLException
  {
    if(conn == null)
      return;
    String strSQL = "SET TEMPORARY OPTION CONNECTION_AUTHENTICATION='Company=Example Corp;Application=Example Endpoint Manager;" +
    "Signature=<OEM_AUTH_SIGNATURE>'";
    Statement stmt = null;

    try
    {
      stmt = conn.createStatement();
      stmt.execute(strSQL);
    }catch (Exception ex)
    {
      System.out.println("InfoFromDBToInstaller> setOEMAuthCode>> " +
              "setOEMAuthCode : Exception = " + ex.getMessage());
      ex.printStackTrace();
    } finally {
      if (stmt != null) {
        stmt.close();
      }

    }
  }

  /**
   * Loads conf.properties from the etc folder under catalina.home, using a literal backslash path
   * segment, and returns null on any failure. createRecoveryFile then skips all recovery output,
   * and the HTTPS group check treats the group as not HTTPS.
   */
  private Properties loadConfProp() {
    Properties prop = new Properties();
    InputStream is = null;
    try {
      is = new FileInputStream(System.getProperty("catalina.home") +
          File.separator + "\\etc\\conf.properties");
      prop.load(is);
    } catch (RuntimeException ex) {
      prop = null;
    } catch (Exception ex) {
      prop = null;
    } finally {
      IOUtilities.closeInputStream(is);
    }
    return prop;
  }

  /**
   * Always reads conf/server.xml; createRecoveryFile calls it when paramMap has no StorePassword,
   * as after the ROOT.xml path.
   */
  private String getStorePassword() {
    Document document = readXmlFile(System.getProperty("catalina.home") + File.separator + "conf" + File.separator + "server.xml");
    Element serverElement = document.getDocumentElement();
    return readStorePassword(serverElement);
  }

  /**
   * Returns keystorePass from the first Connector under the first Service whose scheme is https
   * and whose SSLEnabled or secure attribute is true. A nested Factory element's attribute takes
   * precedence over the connector's own. Returns an empty string when no connector qualifies.
   */
  private String readStorePassword(Element serverElement) {
    String retStr = "";
    Element serviceElement = getFirstChildElement(serverElement,"Service");
    NodeList connectorList = serviceElement.getElementsByTagName("Connector");
    for (int i = 0; i < connectorList.getLength(); i++) {
      Element connectorElement = (Element) connectorList.item(i);
      Element facotry = getFirstChildElement(connectorElement,"Factory");
      NamedNodeMap attributes = connectorElement.getAttributes();
      Node scheme = attributes.getNamedItem("scheme");
      Node sslEnabled = attributes.getNamedItem("SSLEnabled");
      Node secure = attributes.getNamedItem("secure");
      if(scheme!=null){
        boolean exist = false;
        if("https".equalsIgnoreCase(scheme.getNodeValue())){
          if(sslEnabled!=null)
            if("true".equalsIgnoreCase(sslEnabled.getNodeValue()))
              exist = true;
          if(secure!=null)
            if("true".equalsIgnoreCase(secure.getNodeValue()))
              exist = true;

          if(exist){
            if(facotry!=null)
              retStr = facotry.getAttribute("keystorePass");
            else
              retStr = connectorElement.getAttribute("keystorePass");
            break;
          }
        }
      }
    }
    return retStr;
  }

  /**
   * A missing or unreadable etc/keystore.jks gives an empty array, so write then adds no keystore
   * entry to the zip.
   */
  private byte[] readStoreFile() throws IOException {
    byte[] bytes = readFile(System.getProperty("catalina.home") + File.separator + "etc" + File.separator + "keystore.jks");
    return (bytes == null ? new byte[0] : bytes);
  }

  /**
   * Returns null when the file is missing or unreadable. The output buffer is presized from
   * getFileSize, and bytes are copied in 1024-byte reads while holding lockObj. A read exception
   * is printed, and whatever was buffered before it is still returned.
   */
  private byte[] readFile(String fileName) {
    File fil = new File(fileName);
    if (!fil.exists()) {
      return null;
    } else if (!fil.canRead()) {
      return null;
    }

    byte[] bytes = null;
    long sizFile = getFileSize(fil.getAbsolutePath());
    int bufferSize = 1024;
    byte[] temp = null;
    InputStream fis = null;
    ByteArrayOutputStream bos = null;

    try {
      fis = new BufferedInputStream(new FileInputStream(fil));
      bos = new ByteArrayOutputStream((int) sizFile);
      synchronized (lockObj) {
        int len;
        temp = new byte[bufferSize];
        do {
          len = fis.read(temp);
          bos.write(temp, 0, len);
        } while (len >= bufferSize);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
        if (bos != null) {
          bos.close();
        }
      } catch (Exception e) {
        // ignore
      }
    }
    if (bos != null) {
      bytes = bos.toByteArray();
    }
    return bytes;
  }

  /**
   * Returns the length through RandomAccessFile, or 0 on any error; readFile uses it only as the
   * initial buffer size.
   */
  private long getFileSize(String fileName) {
    RandomAccessFile fil = null;
    long length = 0;

    try {
      fil = new RandomAccessFile(fileName, "r");
      length = fil.length();
    } catch (Throwable e) {

    } finally {
      if (fil != null) {
        try {
          fil.close();
        } catch (Throwable e) {

        }
      }
    }

    return (length);
  }

  /**
   * Returns, as a decimal string, the company size of the site's SemServer whose id equals
   * serverId ignoring case. It is null when the reflective lookup fails, serverId is null, no
   * server matches or the value is absent.
   */
  private String getCompanySize(SemConfigRoot configRoot, SemSite semSite, String serverId) {
    boolean hasCompanySize = false;
    try {
      Method met = SemServer.class.getDeclaredMethod("getOptCompanySize", (Class[]) null);
      if (met != null) {
        hasCompanySize = true;
      }
    } catch ( Exception ignore ) {
      System.out.println("There is SemServer.getOptCompanySize() method in this version of product.");
    }
    if ( hasCompanySize ) {
      ServerArray serverArray = semSite.getServerArray();
      for ( int i = 0; i < serverArray.getSemServerCount(); i++ ) {
        SemServer semServer = serverArray.getSemServer(i);
        if ( semServer.getId().equalsIgnoreCase(serverId) ) {
          Integer companySize = semServer.getOptCompanySize();
          if ( companySize != null ) {
            return companySize.toString();
          }
        }
      }
    }
    return null;
  }

  /**
   * Writes a zip holding settings.properties with prop and, only for a non-empty storeFile,
   * keystore.jks with its raw bytes. IOExceptions are rethrown after printing, and other
   * exceptions are only printed. Closing zipOut finishes the archive and closes the underlying
   * stream.
   */
  private void write(File fil, Properties prop, byte[] storeFile) throws IOException {
    OutputStream out = null;
    ZipOutputStream zipOut = null;
    ZipEntry entry = null;

    try {
      out = new BufferedOutputStream(new FileOutputStream(fil));
      zipOut = new ZipOutputStream(out);

      entry = new ZipEntry(SETTINGS_FILE);
      zipOut.putNextEntry(entry);
      prop.store(zipOut, null);

      if (storeFile != null && storeFile.length > 0) {
        entry = new ZipEntry(KEYSTORE_FILE);
        zipOut.putNextEntry(entry);
        zipOut.write(storeFile);
        zipOut.closeEntry();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      if (ex instanceof IOException)
        throw (IOException) ex;
    } finally {
      if (zipOut != null) {
        zipOut.close();
      }
      if (out != null) {
        out.close();
      }
    }
  }

  /**
   * Builds the recovery zip and upgrade_backup.properties from prop (filled by run), paramMap,
   * conf.properties and the parsed root and site. Nothing is written when conf.properties cannot
   * be loaded. Each key is set only for a non-null value, because Properties rejects null values.
   */
  private void createRecoveryFile(Properties prop, HashMap<String, String> paramMap) throws Exception {
    Properties confProperties = loadConfProp();

    Properties recoveryProp = new Properties();
    if (confProperties != null) {
      String dbVendor = prop.getProperty(PROPERTIES_KEY_DB_TYPE);
      if (dbVendor != null) {
        // Maps the DBTYPE names from populateUrlParameters to database.type values: mssql becomes
        // MSSQLServer and sybase becomes Embedded, while other values pass through unchanged.
        if (dbVendor.equals("mssql")) {
          dbVendor = "MSSQLServer";
        } else if (dbVendor.equals("sybase")) {
          dbVendor = "Embedded";
        }
      }

      String encryptionPass = null;
      // The encryption password recorded is the secret hash of the root's preshared secret, when
      // one exists.
      PresharedSecret pss = root.getOptPresharedSecret();
      if (pss != null) {
        encryptionPass = pss.getSecretHash();
      }
      String keystorePass = paramMap.get("StorePassword");
      if (keystorePass == null) {
        keystorePass = getStorePassword();
      }

      String serverPort = confProperties.getProperty("scm.server.port");
      if (serverPort != null) {
        recoveryProp.put(kServerPort, serverPort);
      }

      String serverControlPort = confProperties.getProperty("scm.shutdown.port");
      if (serverControlPort != null) {
        recoveryProp.put(kServerControlPort, serverControlPort);
      }

      String remotePort = confProperties.getProperty("scm.http.port");
      if (remotePort != null) {
        recoveryProp.put(kRemotePort, remotePort);
      }

      String webServerPort = confProperties.getProperty("scm.webserver.http.port");
      if (webServerPort != null) {
        recoveryProp.put(kWebserverPort, webServerPort);
      }

      String consoleReportingHttpsPort = confProperties.getProperty("scm.console.reporting.https.port");
      if (consoleReportingHttpsPort != null) {
        recoveryProp.put(kConsoleReportingHTTPSPort, consoleReportingHttpsPort);
      }

      String dbPort = prop.getProperty(PROPERTIES_KEY_DB_PORT);
      if (dbPort != null) {
        recoveryProp.put(kDbPort, dbPort);
      }

      // The domain id is the target of the first reference in the root's domain array.
      String domainId = root.getSemDomainArray().getObjReference(0).getTargetId();
      if (domainId != null) {
        recoveryProp.put(kDomainId, domainId);
      }

      String serverId = confProperties.getProperty("scm.server.id");
      if (serverId != null) {
        recoveryProp.put(kServerId, serverId);
      }

      if (encryptionPass != null) {
        recoveryProp.put(kEncryptionPass, encryptionPass);
      }

      if (keystorePass != null) {
        recoveryProp.put(kKeystorePass, keystorePass);
      }

      String databaseType = dbVendor;
      if (databaseType != null) {
        recoveryProp.put(kDatabaseType, databaseType);
      }

      // serverId comes from scm.server.id in conf.properties; without it no company size is found.
      String companySize = getCompanySize(root, site, serverId);
      if (companySize != null) {
        recoveryProp.put(kCompanySize, companySize);
      }
      String strIsTelemetryOptedIn = prop.getProperty(PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN);
      if (strIsTelemetryOptedIn != null) {
        recoveryProp.put(PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN, strIsTelemetryOptedIn);
      }
      // Server name, database name, user and authentication mode are added only for MSSQLServer;
      // AUTHMODE is copied only when prop carries it.
      if ((databaseType != null) && (databaseType.trim().length() > 0)) {
        if ("MSSQLServer".equals(databaseType)) {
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
      }

      // The zip goes into Server Private Key Backup next to the server home and the folder is
      // created when missing. A failed mkdirs is only logged, and the later file open in write
      // then throws an IOException.
      String recoveryFilePath = serverHome + File.separator + ".." + File.separator + "Server Private Key Backup";
      File file = new File(recoveryFilePath, "temp_recovery_from_msi.zip");
      File recoveryDir = new File(recoveryFilePath);
      if ( !recoveryDir.exists() ) {
        if ( !recoveryDir.mkdirs() ) {
          System.out.println("ERROR: Unable to create directory for disaster recovery file");
        }
      }
    System.out.println("InfoFromDBToInstaller> createRecoveryFile>> Saving disaster recovery data to: " + file);

      byte[] keyStoreFile = readStoreFile();

      write(file, recoveryProp, keyStoreFile);
      // upgrade_backup.properties always records 51.MR7 and otherplatforms.agents as false, plus
      // company size, root format version, schema version and telemetry flag when known.
      Properties backupProp = new Properties();
      backupProp.put(kIs51MR7, Boolean.FALSE.toString());
      backupProp.put(kHasOtherPlatFormAgents, Boolean.FALSE.toString());
      if (companySize != null) {
        backupProp.put(kCompanySize, companySize);
      }
      if(root.getFormatVersion() != null) {
        backupProp.put(kFormatVersion, root.getFormatVersion());
      }
      if(dbVersion != null) {
        backupProp.put(kDbSchemaVersion, dbVersion);
      }
      if(strIsTelemetryOptedIn != null){
        backupProp.put(PROPERTIES_KEY_IS_TELEMETRY_OPTED_IN, strIsTelemetryOptedIn);
      }

      savePropFile(backupProp, System.getProperty("catalina.home") +
              File.separator + "\\etc\\upgrade_backup.properties");
    }
  }

  /**
   * Closes rs, ignoring null, and logs any close error instead of throwing, so the query sequence
   * in run continues.
   */
  private void closeResultSet(ResultSet rs) {
    try {
      if (rs != null) {
        rs.close();
      }
    } catch (Exception ex) {
      System.out.println("exception closing resultSet " + ex.getMessage());
      ex.printStackTrace();
    }
  }

  // true for the platform values that are not supported
  private static boolean isUnsupportedReservedChar1(String reservedChar1Value) {
    // Matching ignores case; a null argument throws a NullPointerException.
    if ( reservedChar1Value.equalsIgnoreCase(PLATFORM_MAC) ||
         reservedChar1Value.equalsIgnoreCase(PLATFORM_LINUX) ||
         reservedChar1Value.equalsIgnoreCase(PLATFORM_XPE) ||
         reservedChar1Value.equalsIgnoreCase(PLATFORM_XPEMR8))
      return true;
    return false;
  }

   /**
    * Returns the product version from the connection metadata, or an empty string when the
    * metadata call fails.
    */
   private static String getDBVersion( Connection conn) {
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
     * Check MSSQL version, if version is less than 2008 or higher but without mandatory
     * service packs, then return false. If SP4 or SP3 is installed version is supported, return true.
     * @param dbProductVersion
     */
    protected static boolean isSupportedSQLServer( String dbProductVersion) {

      // Checks run in this order: first the build floor for major 10, then the major floor.
      // Example: 10.50.4000 gives major 10 and build 4000, below 6000, so false. 9.00.5000 passes
      // the first check because its major is not 10 but fails the second. 10.50.6000 and 11.0.2100
      // return true.
      boolean isSupportedSqlServer = false;
      if (!isSupportedMinorVersionSqlServer(dbProductVersion)) {
        System.out.println("Base version for Microsoft SQL Server 2008 or Microsoft SQL Server 2008 R2 is not supported. For Microsoft SQL Server 2008, you must install at least Service Pack 4. For Microsoft SQL Server 2008 R2, you must install at least Service Pack 3.");
      } else if (isSqlServerVersionOutOfDate(dbProductVersion)) {
        System.out.println("Microsoft SQL Server version is not supported. You must install at least Microsoft SQL Server 2008 Service Pack 4 or Microsoft SQL Server 2008 R2 Service Pack 3 or a higher version of Microsft SQL Server.");
      } else {
        isSupportedSqlServer = true;
      }
      return isSupportedSqlServer;
    }

    /**
     * Reduces a product version string to the first dotted part, as major, and the third, as
     * minor. A string starting with the prefix tested by isMSJdbcDriverUsed is cut first: for that
     * prefix followed by " - 10.50.6000.34 (x64)", the first word after " - " is trimmed to
     * 10.50.6000, giving major 10 and minor 6000. Fewer than three parts, or non-numeric parts,
     * throw.
     */
    private static Version parseVersionString(String version) {
      String modifiedDbProductVersion = version.toLowerCase();
      if (modifiedDbProductVersion != null && modifiedDbProductVersion.trim().length() < 0 ){
            throw new IllegalArgumentException("The database version was not found! Please check the jdbc driver.");
      }
      if(isMSJdbcDriverUsed(modifiedDbProductVersion)) {
        String[] stageStr1 = modifiedDbProductVersion.split(" - ", -1);
        String[] stageStr2 = stageStr1[1].trim().split(" ", -1);
        String[] stageStr3 = stageStr2[0].split("\\.", -1);
        modifiedDbProductVersion =  stageStr3[0] + "." + stageStr3[1] + "." + stageStr3[2];
      }
      String[] versionArray = modifiedDbProductVersion.split("\\.", -1);
      return new Version(Integer.parseInt(versionArray[0]), Integer.parseInt(versionArray[2]));
    }
    private static boolean isMSJdbcDriverUsed(String productVersion){
      return productVersion.startsWith("microsoft sql server");
    }

    private static boolean isSqlServerVersionOutOfDate(String versionString) {
        // check to see if the version actually needs the attention of the user
        System.out.println("checking for major  version < " + SQL_SERVER_MIN_SUPPORTED_MAJOR_VERSION);
        return parseVersionString(versionString).getMajorVersion() < SQL_SERVER_MIN_SUPPORTED_MAJOR_VERSION;
    }

    private static boolean isSupportedMinorVersionSqlServer(String versionString) {
      // check to see if the version actually needs the attention of the user
      Version version = parseVersionString(versionString);
      System.out.println("checking minor version " + version.getMinorVersion() + " with version string " + SQL_SERVER_MIN_SUPPORTED_MINOR_VERSION);
      // Only a major of exactly 10 is checked against the build floor; other majors pass here and
      // are judged by isSqlServerVersionOutOfDate.
      if(isSqlServerMinimumSupportedMajorVersion(version) && (version.getMinorVersion() < SQL_SERVER_MIN_SUPPORTED_MINOR_VERSION)){
        System.out.println("sql server appropriate patch missing.");
        return false;
      } else {
        return true;
      }
    }

    private static boolean isSqlServerMinimumSupportedMajorVersion(Version version) {
      System.out.println("checking " + version.getMajorVersion() + " with "  + SQL_SERVER_MIN_SUPPORTED_MAJOR_VERSION);
      return version.getMajorVersion() == SQL_SERVER_MIN_SUPPORTED_MAJOR_VERSION;
    }

    private static String getDatabaseProductName(Connection conn) {
      String dbProductName = null;
      try {
        DatabaseMetaData meta = conn.getMetaData();
        dbProductName = meta.getDatabaseProductName();
      } catch(SQLException ex) {
        System.out.println(ex);
      }
      return dbProductName;
    }

    /**
     * Exact, case-sensitive name match; a null name from a failed metadata call gives false.
     */
    private static boolean isSQLServer(Connection conn) {
      return DBPRODUCT_SQL_SERVER.equals(getDatabaseProductName(conn));
    }

    /**
     * Holds the two numbers that parseVersionString extracts; minorVersion is the third dotted
     * part of the product version, not the second.
     */
    private static class Version {
        private final int majorVersion;
        private final int minorVersion;

        public Version(int majorVersion, int minorVersion) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
        }

        public int getMajorVersion() {
            return majorVersion;
        }

        public int getMinorVersion() {
            return minorVersion;
        }
    }
  // to check Group communication policy if using HTTPS
  private boolean isGroupComunicationPolicyUsingHttps(String groupId) {
    String result = null;
    try {
      Properties confProperties = loadConfProp();
      String sylinkPath = confProperties.getProperty("scm.agent.root") + File.separator + "outbox\\agent" + File.separator + groupId +
          File.separator + "Sylink.xml";
      Document document = readXmlFile(sylinkPath);
      Node serverNode = (Node) getExpForSylinkServerNode().evaluate(document, XPathConstants.NODE);
      Element element = (Element) serverNode;
      result = element.getAttribute("Protocol");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    if("HTTPS".equalsIgnoreCase(result))
      return true;

    return false;
  }

  /**
   * Compiles the path on first use and caches it in the instance field; evaluating it with
   * XPathConstants.NODE yields the first matching Server element in document order.
   */
  private XPathExpression getExpForSylinkServerNode() throws XPathExpressionException {
    if (xpathExpForSylinkServerNode == null) {
      // javax.xml.xpath.* used
      XPath xpath = XPathFactory.newInstance().newXPath();
      String xpathExpString ="/ServerSettings/CommConf/ServerList/ServerPriorityBlock/Server";
      xpathExpForSylinkServerNode = xpath.compile(xpathExpString);
    }
    return xpathExpForSylinkServerNode;
  }

    /**
     * check LU policy using ftp or lan, if so, then return true. This method should add/update whenever
     * CentralLuServer Protocol has new values to add
     *
     * @param site SemSite instance
     * @return true if LU using ftp or lan, otherwise false.
     */
    private static boolean checkLuFtpOrLan(final SemSite site) {
        // Each missing level (site, LU config or content source info) gives false before any
        // server is examined.
        if (null == site) {
            return false;
        }
        LuConfig luConfig = site.getOptLuConfig();
        if (null == luConfig) {
            return false;
        }
        LuContentSourceInfo luSourceInfo = luConfig.getOptLuContentSourceInfo();
        if (null == luSourceInfo) {
            return false;
        }
        // check LiveUpdateServerType
        if (!LuContentSourceInfo.INTERNAL.equals(luSourceInfo.getOptLiveUpdateServerType())) {
            //if not INTERNAL return false
            return false;
        }

        //check INTERNAL servers if using FTP or LAN
        for (CentralLuServer server : luSourceInfo.getCentralLuServer()) {
            // Returns true at the first central server whose protocol equals FTP or LAN; calling
            // equals on the constant makes a null protocol a non-match.
            Integer protocol = server.getProtocol();
            if (CentralLuServer.FTP.equals(protocol) || CentralLuServer.LAN.equals(protocol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads InfoFromDBToInstaller.properties from the classpath, resolved relative to this class's
     * package. An IOException while loading is logged and rethrown, which ends run's work through
     * its catch.
     */
    private Properties loadInfoFromDBToInstallerProp() throws IOException {
        Properties prop = new Properties();
        InputStream is = null;
        try {
            is =  InfoFromDBToInstaller.class.getResourceAsStream("InfoFromDBToInstaller.properties");
            prop.load(is);
        }catch (IOException exc) {
            System.out.println("loadInfoFromDBToInstallerProp: Error while reading InfoFromDBToInstaller.properties file. IOException: " + exc.getMessage());
            throw exc;
        }
        finally {
            IOUtilities.closeInputStream(is);
        }
        return prop;
    }

    /**
     * A missing is.release.version counts as true; any value other than true, ignoring case,
     * counts as false.
     */
    public boolean isUpgradeToReleaseVersion() throws IOException {
        Properties prop = loadInfoFromDBToInstallerProp();
        return Boolean.parseBoolean(prop.getProperty("is.release.version", Boolean.TRUE.toString()));
    }

    /**
     * update HIGHEST_SUPPORTED_VERSIONS when publish installers supports upgrade from the highest version.
     */

    public static class UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS {
      // most recent (highest) version must be listed at the beginning of the list followed in decreasing order
      private static final String[] HIGHEST_SUPPORTED_VERSIONS= { SCHEMA_143_RU1_MP1, SCHEMA_143_RU1_MP1, OLYMPUS_SCHEMA_MP1, OLYMPUS_SCHEMA, SAHYADRI_SCHEMA_MP1,
        EVERGREEN_SCHEMA_MP1,RAINIER_SCHEMA_MP1, LAMBORGHINI_SCHEMA_RU1_MP2, LAMBORGHINI_SCHEMA_RU1,
        LAMBORGHINI_SCHEMA_MP2, LAMBORGHINI_CUSTOMER_PREVIEW_SCHEMA, PORSCHE_SCHEMA_MP10 };

      /**
       * Applies the build-kind rules for moving from the installed server to serverVersionTo. A
       * release install may go to any target, but a preview install may go only to a preview
       * target with exactly the same build number. Returns true when semLocalSettingsFrom is null
       * or the settings class lacks the release or server version accessors.
       */
      public static boolean isSupported(SemLocalSettings semLocalSettingsFrom, String serverVersionTo, boolean isReleaseVersionTo) throws Exception {
        boolean isSupported = true;
        try {
          if (semLocalSettingsFrom != null) {
            Class<?> semLocalSettingsClass = SemLocalSettings.class;
            // Each lookup throws NoSuchMethodException when the accessor is absent; that is caught
            // below and leaves the result true.
            semLocalSettingsClass.getMethod("getOptReleaseVersion", (Class[])null);
            semLocalSettingsClass.getMethod("getOptServerVersion", (Class[])null);
            // releaseVersion may be null; fall back to the default value then.
            boolean isReleaseVersionFrom = (semLocalSettingsFrom.getOptReleaseVersion() == null) ? semLocalSettingsFrom.getDefReleaseVersion() : semLocalSettingsFrom.getOptReleaseVersion();

            if (!isReleaseVersionFrom) {
              //isReleaseVersionFrom--false, means from PreviewBuild
              System.out.println("InfoFromDBToInstaller>> isSupported>> from Preview Build, build number: " + semLocalSettingsFrom.getOptServerVersion());
              if (isReleaseVersionTo) {
                System.out.println("InfoFromDBToInstaller>> isSupported>> Preview build to Release build is not allowed!");
                isSupported = false;
              } else {
                System.out.println("InfoFromDBToInstaller>> isSupported>> to Preview Build, build number: " + serverVersionTo);
                // Build numbers must match as exact text, so two preview builds that differ in any
                // character are rejected.
                if (!serverVersionTo.equals(semLocalSettingsFrom.getOptServerVersion())) {
                  isSupported = false;
                  System.out.println("InfoFromDBToInstaller>> isSupported>> Preview Build to Preview Build is not allowed when build number is not same!");
                }
              }
            }
          } else {
            System.out.println("InfoFromDBToInstaller>> isSupported>> ignored, semLocalSettingsFrom is null!");
          }
        } catch (NoSuchMethodException nse) {
          System.out.println("InfoFromDBToInstaller>> isSupported>> Legacy SEPM, look it as a release version, " +
            "exception: " + nse.getMessage());
        }
        return isSupported;
      }

      public static boolean isSupported(String versionToBeSupported)
      {
        boolean upgradeSupportedForTheGivenVersion = false;
        String majorVersionToBeSupported = null;
        String minorVersionToBeSupported = null;
        String ruVersionToBeSupported = null;
        String majorVersion = null;
        String minorVersion = null;
        String ruVersion = null;
        java.util.StringTokenizer tokenizer = null;

        if(versionToBeSupported != null &&
          versionToBeSupported.trim().length() > 0 )
        {
          System.out.println("InfoFromDBToInstaller> " +
            "UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported>> versionToBeSupported: " + versionToBeSupported);
            // Only the first three dotted parts take part in matching; the fourth is compared
            // later through compareVersion.
            tokenizer = new StringTokenizer(versionToBeSupported,".");
            if(tokenizer.hasMoreTokens())
            {
              majorVersionToBeSupported = tokenizer.nextToken();
            }
            if(tokenizer.hasMoreTokens())
            {
              minorVersionToBeSupported = tokenizer.nextToken();
            }
            if(tokenizer.hasMoreTokens())
            {
              ruVersionToBeSupported = tokenizer.nextToken();
            }
            int i=0;
            while(i < HIGHEST_SUPPORTED_VERSIONS.length)
            {
              String versionNumber = HIGHEST_SUPPORTED_VERSIONS[i];
              tokenizer = new StringTokenizer(versionNumber,".");
              if(tokenizer.hasMoreTokens())
              {
                majorVersion = tokenizer.nextToken();
              }
              if(tokenizer.hasMoreTokens())
              {
                minorVersion = tokenizer.nextToken();
              }
              if(tokenizer.hasMoreTokens())
              {
                ruVersion = tokenizer.nextToken();
              }

              if (majorVersion.equals(majorVersionToBeSupported) &&
                  minorVersion.equals(minorVersionToBeSupported) &&
                  ruVersion.equals(ruVersionToBeSupported))
              {
                if (PORSCHE_SCHEMA_MP10.equalsIgnoreCase(versionNumber) &&
                    compareVersion(versionNumber, versionToBeSupported) != 0)
                {
                  System.out.println("SchemaVersion>> isSupported> versionToBeSupported '"
                    + versionToBeSupported + "' is not supported, only version >= '"
                    + PORSCHE_SCHEMA_MP10 + "' is supported.");
                  upgradeSupportedForTheGivenVersion = false;
                  break;
                }

                // Here the first three parts are equal, so compareVersion returns -1 only for a
                // higher fourth part or extra trailing parts.
                if(compareVersion(versionNumber, versionToBeSupported) == -1)
                {
                  System.out.println("SchemaVersion>> isSupported> versionToBeSupported '"
                    + versionToBeSupported + "' is greater than the current highest supported version '"
                    + versionNumber + "' for this release.");
                  upgradeSupportedForTheGivenVersion = false;
                  break;
                }
                else
                {
                  System.out.println("SchemaVersion>> isSupported> versionToBeSupported '"
                    + versionToBeSupported + "  is supported for this release");
                  upgradeSupportedForTheGivenVersion = true;
                  break;
                }
              }
            // Only the first matching entry decides, since every branch above breaks out of the
            // loop.
            i++;
            }
          }
        return upgradeSupportedForTheGivenVersion;
      }
    }
  }
