/*
 * Loads an installer's auto-configuration XML file into an SCAConfig object and checks the
 * database settings it needs. Each constructor picks the config object and the file path, then
 * calls initialize. initialize runs readConfigFile once, and on failure it logs an error through
 * the main frame and calls Utility.exitSystem(1). readConfigFile walks the root element one
 * section at a time and writes each value into the shared config object as it goes, so a failed
 * read can leave that object partly filled. Disaster recovery values are kept in this controller's
 * own fields rather than in the config object, and the getters expose them and the filled config
 * once construction returns.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;

import java.io.File;
import java.text.SimpleDateFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class SCAConfigController {

    private static final String CONFIG_FILE = "AutoConfig.xml";

    public static final String VERSION_OF_SQL_2000 = "08.";

    public static final String VERSION_OF_SQL_2005 = "09.";

    /**
     * Read once, when the class is initialised, from the JVM system properties.
     */
    public static final String OS_NAME = System.getProperty("os.name");

    public static final String OS_VERSION = System.getProperty("os.version");

    /**
     * Built when the class is initialised, so Main.getServerHome() is called at that moment and
     * later changes to it are not picked up.
     */
    public static final String SERVER_CONFIG_FILE =

    Main.getServerHome() + File.separator + "etc" + File.separator + "conf.properties";

    /**
     * A per-instance formatter whose pattern gives a dash-separated stamp running from year to
     * seconds. SimpleDateFormat keeps mutable state, so one instance should not be shared across
     * threads.
     */
    public final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Filled in place by readConfigFile. With the first constructor this is the caller's own
     * object, so the caller sees every value written here.
     */
    private SCAConfig config = null;

    /**
     * The default path, built from the catalina.home system property. If that property is unset,
     * string concatenation yields a path that starts with "null". The first constructor replaces
     * this value.
     */
    private String configFile = System.getProperty("catalina.home") + File.separator
            + "conf" + File.separator + CONFIG_FILE;

    /**
     * Set only when the DisasterRecovery element has both a non-empty enable and a non-empty
     * filePath. Otherwise it keeps this empty default.
     */
    private String disasterRecoveryFilePath = "";

    private boolean disasterRecoveryEnabled = false;

    public SCAConfigController(MainFrame frame, boolean isNewServer, SCAConfig conf,
            Communicator communicator, String fileName) {

        // fileName is used as a plain prefix, so a directory must end with its separator: "conf/"
        // gives "conf/AutoConfig.xml", while "conf" gives "confAutoConfig.xml".
        configFile = fileName + CONFIG_FILE;
        config = conf;
        initialize();
    }

    /**
     * Uses the default catalina.home path and a fresh SCAConfig that only the parse fills.
     */
    public SCAConfigController(boolean isNewServer, Communicator communicator) {
        config = new SCAConfig();
        initialize();
    }

    public void logErrorMessage(String msg) {
        // Error text goes to the main frame through its static reference rather than to standard
        // output.
        MainFrame.getMainReference().logErrMessage(msg);
    }

    public void initialize() {

        boolean done = false;

        try {
            // Exceptions that escape the read are printed and logged here, and done stays false,
            // so both kinds of failure end in the exit below.
            done = readConfigFile();

        } catch (Exception e) {
            e.printStackTrace();
            logErrorMessage(e.getMessage());
        }

        if (!done) {
            logErrorMessage("Error occurred, check your configuration file.");
            // Runs only after the generic error message is logged. Any more specific message was
            // logged just before it.
            Utility.exitSystem(1);
        }
    }

    /**
     * Reads the auto-configuration file into the configuration object.
     * Returns false if a required database setting is missing or the file
     * cannot be read.
     */
    public boolean readConfigFile() {

        boolean readingCompleted = false;

        int siteOpt = 0;

        int dbOpt = 0;

        // readingCompleted was set to false just above, so this block always runs, once per call.
        if (!readingCompleted) {

            try {

                XmlParser parser = new XmlParser();

                parser.readXmlFile(configFile);

                Document document = parser.getDocument();

                // Site Option

                Element configElement = document.getDocumentElement();

                // Only the first siteOption child is read. The loop ends after one pass because
                // done is set at its end.
                Element siteElement = XmlParser.getFirstChildElement(configElement,
                        "siteOption");

                boolean done = false;

                while ((siteElement != null) && (!done)) {

                    String newSite = siteElement.getAttribute("siteType").toString();

                    String siteNameString = siteElement.getAttribute("siteName");

                    try {
                        // The site name is stored before siteType is parsed, so it survives a
                        // parse failure. Example: siteType="abc" throws at parseInt, siteOpt stays
                        // 0, and the catch stores option 0.
                        config.setSiteName(siteNameString);
                        siteOpt = Integer.parseInt(newSite);
                        config.setSiteOption(siteOpt);

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        config.setSiteOption(siteOpt);
                    }

                    done = false;

                    Element serverElement = XmlParser.getFirstChildElement(siteElement,
                            "ServerProperty");

                    // Reads the first ServerProperty child once. An empty attribute (DOM returns
                    // "" for a missing one) leaves the matching server value unchanged instead of
                    // clearing it.
                    while ((serverElement != null) && (!done)) {

                        String host = serverElement.getAttribute("host");

                        String port = serverElement.getAttribute("port");

                        String dataRoot = serverElement.getAttribute("dataRoot");

                        if (host.compareTo("") != 0) {
                            config.getServerProperty().setServerName(host);

                        }

                        if (port.compareTo("") != 0) {
                            config.getServerProperty().setServerPort(port);

                        }

                        if (dataRoot.compareTo("") != 0) {
                            config.getServerProperty().setServerDataRoot(dataRoot);

                        }

                        done = true;
                    }

                    // Encryption Password
                    Element encryptElement = XmlParser.getFirstChildElement(siteElement,
                            "encryptionPassword");

                    // The site element must contain encryptionPassword and ReplicateServerAuth
                    // children; if either is absent the lookup result is null, and the dereference
                    // throws into the outer catch, so the read returns false.
                    String encryptionString = encryptElement.getAttribute("password");

                    String encryptionConfirm = encryptElement.getAttribute("confirmation");

                    // A mismatch only prints a warning. The password is still stored below and the
                    // read goes on.
                    if (encryptionString.compareTo(encryptionConfirm) != 0) {
                        System.out
                                .println("Make sure your encryption password and confirmation password are the same.");

                    }

                    config.setEncyptionPassword(encryptionString);

                    // Replicate Server
                    Element replicateElement = XmlParser.getFirstChildElement(siteElement,
                            "ReplicateServerAuth");

                    String repServer = replicateElement.getAttribute("serverName");

                    String repPort = replicateElement.getAttribute("port");

                    String repServerAdmin = replicateElement.getAttribute("administrator");

                    String repAdminpassword = replicateElement.getAttribute("adminPassword");

                    // These replicate values are copied as found, with no empty check, so a
                    // missing attribute stores "".
                    config.getReplicateServerProperty().setServerName(repServer);

                    config.getReplicateServerProperty().setServerPort(repPort);

                    config.getReplicateServerProperty().setAdminName(repServerAdmin);

                    config.getReplicateServerProperty().setAdminPassword(repAdminpassword);

                    done = true;
                }

                // Database Option

                Element dbElement = (Element) configElement.getElementsByTagName("DBOption").item(0);

                done = false;

                while ((dbElement != null) && (!done)) {

                    String type = dbElement.getAttribute("type");

                    // Only the exact text "1" selects option 1. Any other value, including a
                    // missing attribute, gives 0. The value set here is later used by the truncate
                    // and rebuild defaults.
                    if (type.compareTo("1") == 0) {
                        dbOpt = 1;
                    } else {
                        dbOpt = 0;
                    }
                    config.setDBOption(dbOpt);

                    done = true;
                }

                // SQL Server

                Element sqlElement = (Element) configElement.getElementsByTagName("DBSettings").item(
                        0);

                done = false;

                while ((sqlElement != null) && (!done)) {

                    String type = sqlElement.getAttribute("option");

                    String overwriteDB = sqlElement.getAttribute("overwrite");

                    int opt = (type.compareTo("1") == 0) ? 1 : 0;
                    config.setSqlDBOption(opt);
                    // A siteOpt of 1 forces SQL option 1 whatever the option attribute says.
                    // Example: option="0" with siteType="1" ends as 1.
                    if (siteOpt == 1) {
                        config.setSqlDBOption(1);
                    }

                    if (overwriteDB.compareToIgnoreCase("true") == 0) {
                        config.setOverwriteDB(true);
                    } else {
                        config.setOverwriteDB(false);
                    }

                    // A missing SQLServerProperty child makes propElement null, so the next line
                    // throws into the outer catch and the read fails.
                    Element propElement = XmlParser.getFirstChildElement(sqlElement,
                            "SQLServerProperty");

                    String vendor = propElement.getAttribute("vendor");

                    String server = propElement.getAttribute("server");

                    String port = propElement.getAttribute("port");

                    String dbName = propElement.getAttribute("databaseName");

                    String user = propElement.getAttribute("dbUserName");

                    String pwd = propElement.getAttribute("dbUserPassWord");

                    String confirm = propElement.getAttribute("confirmation");

                    String clientfolder = propElement.getAttribute("clientRoot");

                    String DBAName = propElement.getAttribute("DBAName");

                    String DBAPassword = propElement.getAttribute("DBAPassWord");

                    String DataFolder = propElement.getAttribute("dbFolder");

                    String isExistingDbUser = propElement.getAttribute("isExistingDbUser");

                    String truncateTrans = propElement.getAttribute("truncateTrans");

                    String rebuildIndex = propElement.getAttribute("rebuildIndex");

                    // When both options are 0, the user and the DBA name and password from the
                    // file are replaced by fixed values before the checks below run.
                    if (( dbOpt == 0) && (siteOpt==0) ){
                    	// set default value as existing database
                    	user = "DBA";
                    	DBAName = "DBA";
                    	DBAPassword = "<DBA_PASSWORD>";
                    }

                    // Each required field is checked in turn. The first empty one returns false at
                    // once, leaving the fields checked earlier already stored in config.
                    if ((vendor == null) || (vendor.length() <= 0)) {
                        return false;
                    } else {
                        config.getDBParameters().setVendorType(vendor);
                    }

                    if ((server == null) || (server.length() <= 0)) {
                        return false;
                    } else {
                        config.getDBParameters().setDBServer(server);
                    }

                    if ((port == null) || (port.length() <= 0)) {
                        return false;
                    } else {
                        config.getDBParameters().setDBServerPort(port);
                    }

                    if ((dbName == null) || (dbName.length() <= 0)) {
                        return false;
                    } else {
                        config.getDBParameters().setDBName(dbName);
                    }

                    if ((user == null) || (user.length() <= 0)) {
                        return false;
                    } else {
                        config.getDBParameters().getDBUser().setUserName(user);
                    }

                    if ((pwd == null) || (pwd.length() <= 0)) {
                        return false;
                    } else {
                        config.getDBParameters().getDBUser().setUserPassword(pwd);

                    }

                    // The confirmation is stored without being compared to the password. The DBA
                    // confirmation below is simply set to the DBA password.
                    config.getDBParameters().getDBUser().setConfirmPassword(confirm);

                    if ((clientfolder == null) || (clientfolder.length() <= 0)) {

                        return false;
                    } else {
                        config.getDBParameters().setClientFolder(clientfolder);
                    }

                    if ((DBAName == null) || (DBAName.length() <= 0)) {
                        return false;
                    } else {
                        config.getDBParameters().getDBAUser().setUserName(DBAName);
                    }

                    if ((DBAPassword == null) || (DBAPassword.length() <= 0)) {

                        return false;
                    } else {
                        config.getDBParameters().getDBAUser().setUserPassword(DBAPassword);
                        config.getDBParameters().getDBAUser().setConfirmPassword(DBAPassword);
                    }

                    if ((DataFolder == null) || (DataFolder.length() <= 0)) {

                        return false;
                    } else {
                        config.getDBParameters().setDBDirectory(DataFolder);

                        try
                        {
                            // Boolean.valueOf gives true only for "true" in any case. "yes", "1"
                            // or a missing attribute all give false.
                            boolean bExistingDbUser = Boolean.valueOf(isExistingDbUser).booleanValue();
                            config.getDBParameters().setExistingDbUser(bExistingDbUser);
                        }
                        catch(NumberFormatException nfe)
                        {
                            nfe.printStackTrace();
                        }

                        // Setting the isDBtransTruncatable
                        boolean isDBtruncatable = true; //Default value set to True
                        // A non-empty value is true only for "1", "y" or "yes", ignoring case, so
                        // "no" or "0" give false. When the value is empty, a new database (dbOpt
                        // 1) gets false and any other gets true.
                        if (!StringUtilities.isEmpty(truncateTrans)){
                            isDBtruncatable = (truncateTrans.equalsIgnoreCase("1") || truncateTrans
                                    .equalsIgnoreCase("y")) || truncateTrans
                                    .equalsIgnoreCase("yes");
                        }else{ // Truncate value is not set: false for a new DB, true for an existing one
                            if (dbOpt == 1 ) // 1 -> New
                                isDBtruncatable = false;
                        }

                        config.setDbTransTruncatable(isDBtruncatable);

                     // Setting the isDBIndexRebuiltable
                        boolean isDBIndexRebuiltable = true; //Default value set to True
                        // Same rule as truncateTrans. Example: rebuildIndex="" with dbOpt 0 keeps
                        // true, and rebuildIndex="Y" gives true.
                        if (!StringUtilities.isEmpty(rebuildIndex)){
                            isDBIndexRebuiltable = (rebuildIndex.equalsIgnoreCase("1") || rebuildIndex
                                    .equalsIgnoreCase("y")) || rebuildIndex
                                    .equalsIgnoreCase("yes");
                        }else{ // Rebuild index value is not set: false for a new DB, true for an existing one
                            if (dbOpt == 1 ) // 1 -> New
                                isDBIndexRebuiltable = false;
                        }

                        config.setDbIndexRebuiltable(isDBIndexRebuiltable);

                        done = true;
                    }
                }

                // Login User
                Element userElement = (Element) configElement.getElementsByTagName("LoginUser")
                        .item(0);

                // LoginUser is required: if the element is absent, userElement is null and this
                // line throws into the outer catch, so the read fails. Empty attributes below
                // leave the existing login values untouched.
                String user = userElement.getAttribute("userName");

                String pwd = userElement.getAttribute("passWord");

                String fullName = userElement.getAttribute("fullName");

                String emailAddress = userElement.getAttribute("emailAddress");

                if ((user != null) && (user.length() > 0)) {
                    config.getLoginUser().setUserName(user);
                }

                if ((pwd != null) && (pwd.length() > 0)) {
                    // The single password attribute is also stored as the confirmation, so the two
                    // always match.
                    config.getLoginUser().setUserPassword(pwd);
                    config.getLoginUser().setConfirmPassword(pwd);
                }

                if ((fullName != null) && (fullName.length() > 0)) {
                    config.getLoginUser().setFullName(fullName);
                }

                if ((emailAddress != null) && (emailAddress.length() > 0)) {
                    config.getLoginUser().setEmailAddress(emailAddress);
                }
                // Email Server
                Element emailElement = (Element) configElement
                        .getElementsByTagName("EmailServer").item(0);

                // if we have an email server setting, get the values
                if (emailElement != null) {
                    String serverHost = emailElement.getAttribute("serverHost");

                    String serverPort = emailElement.getAttribute("serverPort");

                    String username = emailElement.getAttribute("accountName");

                    String userpass = emailElement.getAttribute("passWord");

                    // set the values
                    if ((serverHost != null) && (serverHost.length() > 0)) {
                        config.getEmailServerSettings().setEmailServerAddress(serverHost);
                    }

                    if ((serverPort != null) && (serverPort.length() > 0)) {
                        int port_val = 25;
                        try{
                            // A non-numeric port falls back to 25. Example: "587" stores 587,
                            // while "abc" stores 25. An empty port skips this block, so no port is
                            // written at all.
                            port_val = Integer.parseInt(serverPort);
                        }catch(Exception ex){
                            //ignore, just use default port value
                        }

                        config.getEmailServerSettings().setEmailServerPort(port_val);
                    }

                    if ((username != null) && (username.length() > 0)) {
                        config.getEmailServerSettings().setEmailUsername(username);
                    }

                    if ((userpass != null) && (userpass.length() > 0)) {
                        config.getEmailServerSettings().setEmailPassword(userpass);
                    }
                }

                // Launch Option

                Element launchElement = (Element) configElement.getElementsByTagName("LaunchOption")
                        .item(0);

                // LaunchOption is required in the same way as LoginUser. Only "0" or "1" change
                // the option, and any other text leaves the config's current value.
                String type = launchElement.getAttribute("type");

                if (type.compareTo("0") == 0) {
                    config.setLaunchOption(0);
                } else if (type.compareTo("1") == 0) {
                    config.setLaunchOption(1);
                }

                // RunLiveUpdate

                Element runLUElement = (Element) configElement.getElementsByTagName(
                        "RunLiveUpdate").item(0);
                if (runLUElement != null) {
                    String runLUType = runLUElement.getAttribute("value");
                    // Only "1" enables live update. Any other value, or a missing element below,
                    // stores false explicitly.
                    if(runLUType != null && (runLUType.compareTo("1") == 0))
                    {
                        config.setRunLiveUpdate(true);
                    }
                    else{
                        config.setRunLiveUpdate(false);
                    }
                }
                else
                {
                    //Default value false
                    config.setRunLiveUpdate(false);
                }

                // Internal Live Update Server

                Element internalLUServerElement = (Element) configElement
                .getElementsByTagName("InternalLUServer").item(0);
                if (internalLUServerElement != null) {

                    String luServerPath = internalLUServerElement.getAttribute("url");
                    String luServerName = internalLUServerElement.getAttribute("servername");
                    String luServerUser = internalLUServerElement.getAttribute("username");
                    String luServerPwd = internalLUServerElement.getAttribute("password");

                    // A fresh server object is built and set on config only when the element
                    // exists. Empty attributes leave its fields unset.
                    CentralLuServer luServerObj = new CentralLuServer();
                    if(!StringUtilities.isEmpty(luServerName)){
                        luServerObj.setName(luServerName);
                    }
                    if(!StringUtilities.isEmpty(luServerPath)){
                        luServerObj.setURL(luServerPath);
                    }
                    if(!StringUtilities.isEmpty(luServerUser)){
                        luServerObj.setOptUserName(luServerUser);
                    }
                    if(!StringUtilities.isEmpty(luServerPwd)){
                        luServerObj.setOptPassword(luServerPwd);
                    }

                    // The protocol follows the url prefix: a leading double backslash gives LAN,
                    // "FTP" gives FTP, "HTTPS" gives HTTPS, and anything else, including an empty
                    // url, gives HTTP. The prefix test ignores case, and "FTP" is checked before
                    // "HTTPS".
                    Integer protocol = CentralLuServer.HTTP;

                    if (luServerPath.startsWith("\\\\")) {
                        protocol = CentralLuServer.LAN;
                    } else if (luServerPath.regionMatches(true, 0, "FTP", 0, 3)) {
                        protocol = CentralLuServer.FTP;
                    } else if (luServerPath.regionMatches(true, 0, "HTTPS", 0, 5)) {
                        protocol = CentralLuServer.HTTPS;
                    }

                    luServerObj.setProtocol(protocol);

                    config.setCentralLUServer(luServerObj);
                }

                // Disaster Recovery Setting
                // #disasterRecovery setting
                // #disasterRecoveryEnabled true/false
                // #disasterRecoveryFilePath B:/srm/livebackup

                Element disasterRecoveryElement = (Element) configElement.getElementsByTagName(
                        "DisasterRecovery").item(0);
                if (disasterRecoveryElement != null) {

                    String strEnabled = disasterRecoveryElement.getAttribute("enable");
                    String strFilePath = disasterRecoveryElement.getAttribute("filePath");

                    if (!StringUtilities.isEmpty(strEnabled) && !StringUtilities.isEmpty(strFilePath)) {
                        // Boolean.valueOf means any enable text other than "true" (ignoring case)
                        // disables recovery, even though filePath is set.
                        disasterRecoveryEnabled = Boolean.valueOf(strEnabled);
                        System.out.println("disasterRecoveryEnabled=" + disasterRecoveryEnabled);
                        disasterRecoveryFilePath = StringUtilities.trim(strFilePath);
                        System.out.println("disasterRecoveryFilePath=" + disasterRecoveryFilePath);
                    } else {
                        // The two values are concatenated with no separator between them.
                        System.out.println("Disaster recovery file parameters not set. Enable, filePath="
                                + strEnabled + strFilePath);
                    }

                }

                // Telemetry Opt-In
                Element telemetryOptInElement = (Element) configElement.getElementsByTagName(
                        "TelemetryOptIn").item(0);
                if (telemetryOptInElement != null) {

                    String strEnabled = telemetryOptInElement.getAttribute("enable");

                    // Absent element: the config's telemetry setting is not touched. Present
                    // element: any enable text other than "true" (ignoring case) stores false.
                    config.setTelemetryOptIn(Boolean.valueOf(strEnabled));
                    System.out.println("TelemetryOptInEnabled=" + Boolean.valueOf(strEnabled));
                }

                // Company Size
                Element companySizeElement = (Element) configElement.getElementsByTagName(
                        "CompanySize").item(0);
                if (companySizeElement != null) {

                    String strValue = companySizeElement.getAttribute("value");

                    // Integer.valueOf throws NumberFormatException for an empty or non-numeric
                    // value, which sends the whole read to the outer catch and returns false.
                    Integer companySize = Integer.valueOf(strValue);
                    // Sizes 3, 2, 1 and 0 map to rev numbers 12, 21, 42 and 90. Any other number,
                    // such as 5, sets neither the size nor the rev number and is only printed.
                    if(companySize.equals(3))
                    {
                    	config.setRevNumber(12);
                    	config.setCompanySize(companySize);
                    }else if(companySize.equals(2)){
                    	config.setRevNumber(21);
                    	config.setCompanySize(companySize);
                    }
                    else if(companySize.equals(1)){
                    	config.setRevNumber(42);
                    	config.setCompanySize(companySize);
                    }
                    else if(companySize.equals(0)){
                    	config.setRevNumber(90);
                    	config.setCompanySize(companySize);
                    }

                    System.out.println("CompanySize=" + companySize);
                }


                // Reached only when no section threw and no required database field returned
                // early.
                readingCompleted = true;

            } catch (Exception ex) {
                readingCompleted = false;
                ex.printStackTrace();
                // The message names only the file name constant, not the full path that was tried.
                System.out.println("Unable to read the configuration file: " + CONFIG_FILE);

            }
        }

        return readingCompleted;

    }

    public String getDisasterRecoveryFilePath() {
        // Empty unless readConfigFile found both disaster recovery attributes. The value is
        // trimmed with StringUtilities.trim.
        return disasterRecoveryFilePath;
    }

    public Boolean getDisasterRecoveryEnabled() {
        // Wraps the primitive field, so this is never null. It is false when the element or either
        // of its attributes was missing.
        return Boolean.valueOf(disasterRecoveryEnabled);
    }

    public void setProgressMessage(String status) {

        // Progress text goes only to standard output, not to the main frame's log.
        System.out.println(status);
    }

    public SCAConfig getConfiguration() {

        // Returns the same object readConfigFile filled, not a copy, so changes made by the caller
        // are seen here too.
        return config;
    }

}
