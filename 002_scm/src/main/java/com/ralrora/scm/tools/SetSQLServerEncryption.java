/*
 * Command-line tool that reports or switches the encrypt setting for SQL Server connections in
 * three places: the url of the first Resource in ROOT.xml, jdbc.url in a jdbc.properties file, and
 * the Encrypt value of an ODBC DSN in the Windows registry. With no valid argument, main only
 * prints the state read from ROOT.xml. With on or off, main runs the three updaters in a fixed
 * order, and each returns whether it changed its target. The ROOT.xml step sets the shared
 * isMSSQLInstallation flag that the registry step reads. Services whose configuration changed are
 * restarted, and progress goes to the log file opened by initLogger.
 */
package com.ralrora.scm.tools;

import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.OutputStreamLogger;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.WinRegistry;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.db.JDBCDriverHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SetSQLServerEncryption {

    /**
     * Base directory for the log file and the ROOT.xml path.
     */
    public static final String SERVER_HOME = System.getProperty("catalina.home");
    protected static final Logger logger = Logger.getLogger(SetSQLServerEncryption.class.toString());
    /**
     * Registry key path, relative to the hive passed to WinRegistry, of the DSN whose Encrypt
     * value the reporting step toggles.
     */
    public static final String REGISTRY_ODBC_SEPM_DSN = "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\SymantecEndpointSecurityDSN";

    public static final String EMBEDDED_DB = "This tool is designed to configure Symantec Endpoint Protection Manager 14.0 that uses a Microsoft SQL Server database. This Symantec Endpoint Protection Manager installation does not fit one or more of these criteria.";
    public static final String INFO_MSG = "This tool allows administrators to disable or enable TLS encryption on communication between Symantec Endpoint Protection Manager and the SQL Server.";
    public static final String STATE_SEPM_SERVICE = "The current TLS encryption state for communication between Symantec Endpoint Protection Manager and the Microsoft SQL Server database is ";
    public static final String REFER_LOGS = "Refer to the following log file for more details: ";
    public static final String LOGGING_ERROR = "An error has occurred writing application log messages to the log file ";
    public static final String USAGE = "Usage: ConfigSQLServerTLSEncryption [on | off]";
    public static final String RESTART_WARNING = "Note that running this tool with the ON/OFF options may result in the restart of Symantec Endpoint Protection Manager services.";
    public static final String OFF = "OFF";
    public static final String ON = "ON";
    public static final String SUCCESS_MESSAGE = "Successfully updated the encryption state to ";
    public static final String WARNING_MESSAGE = "The configuration was not updated for one or more of the Symantec Endpoint Protection Manager services. This failure can occur when the TLS encryption value that you provide is the same as the existing value. Failure can also occur if Symantec Endpoint Protection Manager does not use a Microsoft SQL Server database.";
    public static final String RESTART_SERVICES = "Restart the modified Symantec Endpoint Protection Manager services for the new configuration to take effect.";
  
    /**
     * Set from the ROOT.xml driver class by printCurrentEncryptionState or updateROOTXmlIfMSSQL;
     * until one of them runs it stays false, and updateODBCState then skips the registry.
     */
    private static boolean isMSSQLInstallation = false;
    /**
     * Full log path, assigned before the handler opens so that both the logging error and the
     * final console message can show it.
     */
    private static String logFileName = null;

    public static void main(String[] args) {
        try {
            initLogger(SERVER_HOME, "SetSQLServerEncryption.log");
            // Kept as the text "true" or "false" because the updaters compare it
            // case-insensitively with the url's encrypt parameter and parse it with
            // Boolean.valueOf.
            String inputParam = "false"; //off by default
            // Any first argument other than on or off, in any case, is treated like no argument:
            // only usage and the current state are shown and nothing changes. Arguments after the
            // first are ignored.
            if (args.length == 0 || (args.length > 0 && (!ON.equalsIgnoreCase(args[0]) && !OFF.equalsIgnoreCase(args[0])))) {
                logger.log(Level.WARNING, "No input parameters. Print usage details and current encryption state");
                printCurrentEncryptionState();
                return;
            }
            else if(args.length > 0 && ON.equalsIgnoreCase(args[0])) {
                inputParam = "true";
            }
      
            boolean isRestartSEPMService = false;
            boolean isRestartSEPMAPIService = false;
            boolean isRestartSEPMWebService = false;
            
            // Order matters: updateROOTXmlIfMSSQL sets isMSSQLInstallation, which updateODBCState
            // reads, while updateNewServer checks the driver in its own file.
            isRestartSEPMService = updateROOTXmlIfMSSQL(inputParam);
            isRestartSEPMAPIService = updateNewServer(inputParam);
            isRestartSEPMWebService = updateODBCState(inputParam);
            
            // Success is reported only when all three targets changed; if any one already had the
            // target value, the warning prints even though the others were updated.
            if(isRestartSEPMService && isRestartSEPMAPIService && isRestartSEPMWebService) {
                System.out.println(SUCCESS_MESSAGE  + ("true".equalsIgnoreCase(inputParam) ? ON : OFF));
            } else {
                System.out.println(WARNING_MESSAGE);
            }
            if(isRestartSEPMService || isRestartSEPMAPIService || isRestartSEPMWebService) {
                System.out.println(RESTART_SERVICES);
            }
            
            System.out.println(REFER_LOGS + logFileName);
            
            // Restarts happen after all console output, and each service is restarted only when
            // its own configuration changed.
            if(isRestartSEPMService) {
                String status = SemServiceManager.restartSemsrvService();
                logger.info("Status of restarting Symantec Endpoint Protection Manager Service: " + status);
            }
            if(isRestartSEPMAPIService) {
                String status = SemServiceManager.restartSemApiSrvService();
                logger.info("Status of restarting Symantec Endpoint Protection Manager API Service: " + status);
            }
            if(isRestartSEPMWebService) {
                String status = SemServiceManager.restartSemWebSrvService();
                logger.info("Status of restarting Symantec Endpoint Protection Manager WebServer: " + status);
            }   
        } catch (Exception e) {
            // An exception from any step ends the run here and is written only to the log; changes
            // already saved by earlier steps are kept.
            logger.log(Level.SEVERE, "Error occurred while updating the encryption state between SEPM and SQL server. The SEPM application should still be in a valid state. ", e);
        }
    }
  
    
    /**
     * Sends this class's log records to a file under the logs directory of serverHome and
     * redirects System.err into that log.
     */
    private static void initLogger(String serverHome, String logFilename) {
        try {
            ScmFormatter formatter = new ScmFormatter();
            int logSize = ScmProperties.getLogSize();
            logFileName = serverHome + File.separator + "logs" + File.separator + logFilename;
            // A size limit of logSize bytes with a file count of one keeps a single log file,
            // which FileHandler starts over when the limit is reached.
            FileHandler fileHandler = new FileHandler(logFileName, logSize, 1);
            fileHandler.setFormatter(formatter);
            fileHandler.setEncoding("UTF-8");
            fileHandler.setLevel(Level.INFO);

            logger.setLevel(Level.INFO);
            // With parent handlers off, log records stay out of the console, so the user sees only
            // the explicit System.out lines.
            logger.setUseParentHandlers(false);
            logger.addHandler(fileHandler);

            // Standard error is routed into the logger at SEVERE, so later stack traces go to the
            // log file; this happens only if the handler opened.
            System.setErr(new PrintStream(new OutputStreamLogger(logger, Level.SEVERE), true, "UTF-8"));

            logger.log(Level.INFO, "logger initialized ...");
        } catch (IOException e) {
            System.out.println(LOGGING_ERROR + logFileName);
            e.printStackTrace();
        }
    }

  
    /**
   * Prints the usage details and current encryption state of SEPM connection to SQL Server
   */
    private static void printCurrentEncryptionState() {
        String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(SERVER_HOME);
        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatROOTXmlFilePath);
        Document document = parser.getDocument();
        Element contextElement = document.getDocumentElement();
        // Only the first Resource element is read; its driverClassName decides whether the
        // installation counts as SQL Server.
        Element resourceElement = (Element) contextElement.getElementsByTagName("Resource").item(0);
        String driverClassName = resourceElement.getAttribute("driverClassName");
        String url = resourceElement.getAttribute("url");

        isMSSQLInstallation = isMSJDBCDriver(driverClassName);
        if(!isMSSQLInstallation) {
            System.out.println(EMBEDDED_DB);
            return;
        }
        String encryptSourceValue = JDBCDriverHelper.getValueForParam(url, "encrypt");
        System.out.println(INFO_MSG + "\n");
        System.out.println(USAGE);
        System.out.println(RESTART_WARNING);
        // Any encrypt value other than true, ignoring case, is shown as OFF, and that includes a
        // missing one.
        System.out.println(STATE_SEPM_SERVICE
                + ( ("true".equalsIgnoreCase(encryptSourceValue) ? ON : OFF))
                + "\n");          
    }
  
    /**
   * Updates the ROOT.xml file under the server home directory
   */
    private static boolean updateROOTXmlIfMSSQL(String encryptTargetValue) throws IOException {
        String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(SERVER_HOME);
        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatROOTXmlFilePath);
        Document document = parser.getDocument();
        Element contextElement = document.getDocumentElement();
        Element resourceElement = (Element) contextElement.getElementsByTagName("Resource").item(0);
        String driverClassName = resourceElement.getAttribute("driverClassName");
        String url = resourceElement.getAttribute("url");

        isMSSQLInstallation = isMSJDBCDriver(driverClassName);
        // Computed whatever the driver is; both conditions must hold before anything is written.
        boolean isModifyEncryptValue = isModifyEncryptValue(url, encryptTargetValue);
        boolean isUpdateRootXml = false;
        if (isMSSQLInstallation && isModifyEncryptValue) {
            // The helper edits the element in memory and reports whether it changed anything; the
            // file is rewritten only then, and it counts as updated only if saveXml reports
            // success.
            boolean needUpdate = JDBCDriverHelper.setEncryptInJDBCDriverUrl(resourceElement, Boolean.valueOf(encryptTargetValue));
            if (needUpdate) {
                if (parser.saveXml(tomcatROOTXmlFilePath)) {
                    isUpdateRootXml = true;
                    logger.log(Level.INFO, "Successfully updated SEPM Server. Encrypt value: " + Boolean.valueOf(encryptTargetValue));
                }
            }
        }
        if (!isUpdateRootXml) {
            logger.log(Level.WARNING, tomcatROOTXmlFilePath + " was not updated. This may be because the encrypt value "
                    + "was already same as target value or this SEPM installation does not use SQL Server");
        }
        return isUpdateRootXml;
    }
  
    private static boolean isMSJDBCDriver(String driverClassName) {
        logger.log(Level.INFO, "JDBC driver class name for this SEPM installation: " + driverClassName);
  
        // Exact, case-sensitive match on the class name; any other driver, or an empty attribute,
        // means the installation is not treated as SQL Server.
        return "com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driverClassName);
    }

    private static boolean isModifyEncryptValue(String url, String encryptTargetValue) {
        boolean isModifyEncrypt = false;
        String encryptSourceValue = JDBCDriverHelper.getValueForParam(url, "encrypt");
        // Example: target "true" against encrypt=TRUE means no change; against encrypt=false, or a
        // null source value, the comparison fails and a change is requested.
        if (!encryptTargetValue.equalsIgnoreCase(encryptSourceValue)) {
            isModifyEncrypt = true;
        }     
        return isModifyEncrypt;
    }

  
    /**
   * Update the jdbc.properties file for the special REST API PROCESS
   */
    private static boolean updateNewServer(String encryptTargetValue) {
        InputStream is = null;
        OutputStream os = null;
        PrintStream ps = null;
  
        // Reads the catalina.home property directly, the same value SERVER_HOME holds.
        String jdbcPropertiesFilePath = ServerXml.getJDBCPropertiesPath(System.getProperty("catalina.home"));
        boolean isUpdatePropFile = false;
        try {
            logger.log(Level.INFO, ">> Read JDBC properties to update SQL Server TLS encryption value: file path :  " + jdbcPropertiesFilePath);
            is = new BufferedInputStream(new FileInputStream(jdbcPropertiesFilePath));
            Properties prop = new Properties();
            prop.load(is);
            // The input is closed before the same path is opened for writing, because
            // FileOutputStream truncates the file when it opens.
            is.close();
  
            String driverClassName = prop.getProperty("jdbc.driverClassName");
            String url = prop.getProperty("jdbc.url");
        
            // Decided from this file's own driver class, apart from the ROOT.xml result stored in
            // isMSSQLInstallation.
            boolean isMSJDBCDriver = isMSJDBCDriver(driverClassName);
            boolean isModifyEncryptValue = isModifyEncryptValue(url, encryptTargetValue);
            if (isMSJDBCDriver && isModifyEncryptValue) {
                os = new FileOutputStream(jdbcPropertiesFilePath);
                // ISO-8859-1 matches the encoding Properties.load reads; characters outside
                // printable ASCII are turned into unicode escapes by escapeProperty.
                ps = new PrintStream(os, true, "ISO-8859-1");
                // Keys are written back in the order of the property set, with Properties
                // escaping, so original ordering and comments are not preserved.
                Set<String> keys = prop.stringPropertyNames();
                for (String key : keys) {
                    String value = prop.getProperty(key);
                    if ("jdbc.url".equals(key)) {
                        // Only jdbc.url is rewritten, starting from the url read earlier; every
                        // other entry is written back with its loaded value.
                        value = JDBCDriverHelper.replaceEncryptValueInJDBCUrl(url, Boolean.valueOf(encryptTargetValue));
                    }
                    ps.print(escapeProperty(key, true) + "=" + escapeProperty(value, false));
                    ps.println();
                }
                ps.close();
                isUpdatePropFile = true;
                logger.log(Level.INFO, "Successfully updated SEPM REST API's Server. Encrypt value: " + Boolean.valueOf(encryptTargetValue));
            }
            if (!isUpdatePropFile) {
                logger.log(Level.WARNING, jdbcPropertiesFilePath + " was not updated. This may be because the encrypt value "
                            + "was already same as target value or this SEPM installation does not use SQL Server");
            }        
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Error updating JDBC.properties file in SEPM REST API's Server.", ex);
            // Any read or write error gives false; the finally block still closes whichever
            // streams were opened.
            return isUpdatePropFile;
        } finally {
            IOUtilities.closeOutputStream(ps);
            IOUtilities.closeOutputStream(os);
            IOUtilities.closeInputStream(is);
        }
        return isUpdatePropFile;
    }
  
    /**
     * Escapes a key or value in the way Properties.store does, so that Properties.load reads it
     * back unchanged. Backslash, tab, newline, carriage return and form feed become two-character
     * escapes, and the characters = : # ! get a leading backslash. A null input gives the text
     * "null".
     */
    private static String escapeProperty(String s, boolean isKey) {
        if (s == null) {
            return String.valueOf(s);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\t': sb.append("\\t"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\f': sb.append("\\f"); break;
                case '=': case ':': case '#': case '!':
                    sb.append('\\').append(c); break;
                case ' ':
                    // Spaces are escaped everywhere in a key but only at the start of a value, so
                    // load neither splits the key at them nor trims the value. Key "a b" becomes
                    // "a\ b", and value " x y" becomes "\ x y".
                    if (isKey || i == 0) {
                        sb.append('\\');
                    }
                    sb.append(c); break;
                default:
                    if (c < 0x20 || c > 0x7e) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
   * Update the ODBC State for SEPM ODBC Connections, updates all the reporting pages
   */
    private static boolean updateODBCState(String encryptTargetValue) {
        boolean isUpdateDSN = false;
        // Relies on updateROOTXmlIfMSSQL having set isMSSQLInstallation earlier in the same run.
        if(!isMSSQLInstallation) {
            logger.log(Level.INFO, "SEPM Reporting: As this SEPM does not use SQL Server, no need to update the encrypt value");
            return isUpdateDSN;
        }
        
        isUpdateDSN = updateSEPMDSNEncryptValue(Boolean.valueOf(encryptTargetValue));
        return isUpdateDSN;
    }

  
    /**
     * Returns true only when the registry value was actually written or deleted; any exception
     * while reading or writing is logged and gives false.
     */
    public static boolean updateSEPMDSNEncryptValue(boolean isEncrypt) {
        final String YES = "Yes";
        final String NO = "No";
        String encryptValue = isEncrypt ? YES : NO;
        String encryptSrcValue = null;
        boolean isUpdateDSN = false;

        try {
            // -2147483646 is HKEY_LOCAL_MACHINE
            encryptSrcValue = WinRegistry.readString(-2147483646, REGISTRY_ODBC_SEPM_DSN, "Encrypt");
            logger.log(Level.INFO, "value of Encrypt key in SEPM DSN: " + encryptSrcValue + " ; target value: " + isEncrypt);
            // Only Yes, ignoring case, counts as enabled; a missing value or No counts as
            // disabled.
            boolean bSrcEncrypt = YES.equalsIgnoreCase(encryptSrcValue);
            // XOR is true only when the current and target states differ. Example: stored Yes with
            // target false gives true ^ false, so the value is removed; no stored value with
            // target false gives false ^ false, so nothing changes.
            if ((bSrcEncrypt ^ isEncrypt)) {
                if (isEncrypt) {
                    WinRegistry.writeStringValue(-2147483646, REGISTRY_ODBC_SEPM_DSN, "Encrypt", encryptValue);
                } else {
                    // Disabling deletes the Encrypt value instead of writing No.
                    WinRegistry.deleteValue(-2147483646, REGISTRY_ODBC_SEPM_DSN, "Encrypt");
                }
                isUpdateDSN = true;
                logger.log(Level.INFO, "Successfully updated SEPM reporting server. Encrypt value: " + encryptValue);
            } else {
                logger.log(Level.INFO, "SEPM Reporting: Encrypt key in SEPM DSN is already set to : " + encryptValue);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "SEPM Reporting: error setting the SQL Server encryption value for Reporting pages. encrypt: " + encryptValue, e);
        }
        return isUpdateDSN;
    }   
}
