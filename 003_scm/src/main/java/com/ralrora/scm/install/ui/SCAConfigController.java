/*
 * Loads an XML answer file for unattended setup into an SCAConfig object and ends the process when
 * that file cannot be read. Both constructors store or create the SCAConfig and then call
 * initialize. initialize runs readConfigFile and calls System.exit(1) unless it returns true.
 * readConfigFile walks the document in a fixed order: the siteOption element with its server,
 * encryption and replication children, then DBOption, DBSettings, LoginUser, EmailServer,
 * LaunchOption, RunLiveUpdate and InternalLUServer. It copies attributes into the config as it
 * goes, and the site and database options read early change how later elements are handled.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.XmlParser;

import java.awt.Color;
import java.io.File;
import java.text.SimpleDateFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class SCAConfigController
{
    /**
     * Only the file name; each constructor puts a directory in front of it.
     */
    private static final String CONFIG_FILE =  "AutoConfig.xml";
	public static final String VERSION_OF_SQL_2000 = "08.";
	public static final String VERSION_OF_SQL_2005 = "09.";
	/**
	 * Boolean.getBoolean is true only when the system property "msjdbc" exists and equals "true",
	 * ignoring case.
	 */
	public static final boolean MS_JDBC = Boolean.getBoolean("msjdbc");
	public static final String OS_NAME = System.getProperty("os.name");
	public static final String OS_VERSION = System.getProperty("os.version");
	
	/**
	 * Computed once at class load from Main.getServerHome(), so the server home must already be
	 * known when this class is first used.
	 */
	public static final String SERVER_CONFIG_FILE = Main.getServerHome() + File.separator + "etc" + File.separator + "conf.properties";

	public static final Color CONFIG_BG_COLOR = UIColorUtilities.DIALOG_CONTENT_PANE_BACKGROUND;

	/* Date Pattern */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); //$NON-NLS-1$

    private SCAConfig config = null;

    /**
     * Default location under the catalina.home system property. The two-argument constructor keeps
     * it; the five-argument constructor replaces it.
     */
    private String configFile = System.getProperty("catalina.home") + File.separator + "conf" + File.separator + CONFIG_FILE;

    public SCAConfigController(MainFrame frame,
                            boolean isNewServer,
                            SCAConfig conf,
                            Communicator communicator,
                            String fileName)
    {
    	
        // fileName is joined directly to the file name with no separator, so it must end with one;
        // for example, "C:\\setup\\" gives "C:\\setup\\AutoConfig.xml".
        this.configFile = fileName + CONFIG_FILE;
        config = conf;
       
        initialize();
    }

    /**
     * Starts from a new, empty SCAConfig and reads the file at the catalina.home default path.
     */
    public SCAConfigController(boolean isNewServer, Communicator communicator)
    {
        config = new SCAConfig();
    	initialize();
    }

    /**
     * logErrorMessage
     */
    public void logErrorMessage(String msg)
    {
    	// Goes through the static MainFrame reference, so a main frame must exist before any error
    	// is logged.
    	MainFrame.getMainReference().logErrMessage(msg);
    }
    
	/**
	 * readConfigFile catches its own exceptions, so a failed read normally arrives here as false.
	 * In that case the generic message is logged and the JVM exits with status 1.
	 */
	public void initialize() 
	{
		boolean done = false;
		
		try
		{
		    // Any exception that does escape readConfigFile leaves done false, so it also ends in
		    // the exit below.
		    done = readConfigFile();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		    logErrorMessage(e.getMessage());
		}
		
		if (!done)
		{
			logErrorMessage("Error occurred, check your configuration file.");
			System.exit(1);
		}
	}
	
	/**
	 * Returns false as soon as a required database attribute is empty, or when any exception is
	 * thrown; a missing required element makes a later getAttribute call throw. Setters that
	 * already ran are not undone, so config can be partly filled when the result is false.
	 */
	public boolean readConfigFile()
    {
        boolean readingCompleted = false;
        
    	// Stays 0 unless siteType parses; later steps use it to choose the SQL option and the
    	// default DBA account.
    	int siteOpt = 0;
    	int dbOpt = 0;

        if (!readingCompleted)
        {
            try
            {
                // read the configuration file
                XmlParser parser = new XmlParser();
                parser.readXmlFile(configFile);                
                Document document = parser.getDocument();
                Element configElement = document.getDocumentElement();
            
                // set the site option
                Element siteElement = XmlParser.getFirstChildElement(configElement, "siteOption");
                
                boolean done = false;
                while (siteElement != null && !done)
                {
                    String newSite = siteElement.getAttribute("siteType").toString();
                    String siteNameString = siteElement.getAttribute("siteName");
                    
                    try
                    {
                        config.setSiteName(siteNameString);
                        // The site name is set before parsing, so it is kept even when siteType is
                        // not a number; on a parse failure siteOpt keeps its earlier value and
                        // that value is stored.
                        siteOpt = Integer.parseInt(newSite);
                        config.setSiteOption(siteOpt);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        config.setSiteOption(siteOpt);
                    }
    
                    // set the ServerProperty                  
                    done = false;
                    Element serverElement = XmlParser.getFirstChildElement(siteElement, "ServerProperty");
                    
                    // Runs at most once; an empty attribute leaves the config's existing value for
                    // that setting in place.
                    while (serverElement != null && !done)
                    {
                        String host = serverElement.getAttribute("host");
                        String port = serverElement.getAttribute("port");
                        String dataRoot = serverElement.getAttribute("dataRoot");
        
                        // DOM getAttribute returns "" for an absent attribute, so these tests skip
                        // attributes that are missing as well as those written empty.
                        if (host.compareTo("") != 0)
                            config.getServerProperty().setServerName(host);
        
                        if (port.compareTo("") != 0)
                            config.getServerProperty().setServerPort(port);
        
                        if (dataRoot.compareTo("") != 0)
                            config.getServerProperty().setServerDataRoot(dataRoot);
        
                        done = true;
                    }
    
                    String encryptionString = "";
                    String encryptionConfirm = "";
                    
                    // set encryption password
                    Element encryptElement = XmlParser.getFirstChildElement(siteElement, "encryptionPassword");
                    encryptionString = encryptElement.getAttribute("password");
                    encryptionConfirm = encryptElement.getAttribute("confirmation");
        
                    // A mismatch only prints a warning; the first password is still stored and
                    // reading continues.
                    if (encryptionString.compareTo(encryptionConfirm) != 0)
                        System.out.println("Make sure your encryption password and confirmation password are the same.");
        
                    config.setEncyptionPassword(encryptionString);
        
                    // set the replicate server property
                    Element replicateElement = XmlParser.getFirstChildElement(siteElement, "ReplicateServerAuth");   
                    // Unlike the server attributes above, replication attributes are copied even
                    // when empty.
                    String repServer = replicateElement.getAttribute("serverName");
                    String repPort = replicateElement.getAttribute("port");
                    String repServerAdmin = replicateElement.getAttribute("administrator");
                    String repAdminpassword = replicateElement.getAttribute("adminPassword");
        
                    config.getReplicateServerProperty().setServerName(repServer);
                    config.getReplicateServerProperty().setServerPort(repPort);
                    config.getReplicateServerProperty().setAdminName(repServerAdmin);
                    config.getReplicateServerProperty().setAdminPassword(repAdminpassword);

                    done = true;
                }

                // set the DBOption
                Element dbElement = (Element)configElement.getElementsByTagName("DBOption").item(0);
                done = false;
            
                while (dbElement != null && !done)
                {
                    String type = dbElement.getAttribute("type");

                    // Only the exact text "1" selects 1; any other value, or an absent attribute,
                    // gives 0.
                    if (type.compareTo("1") == 0)
                        dbOpt = 1;
                    else
                        dbOpt = 0;
                    
                    config.setDBOption(dbOpt);
    
                    done = true;
                }

                Element sqlElement = (Element)configElement.getElementsByTagName("DBSettings").item(0);
                done = false;
            
                while (sqlElement != null && !done)
                {
                    int opt = 0;
                    String type = sqlElement.getAttribute("option");
                    String overwriteDB = sqlElement.getAttribute("overwrite");

                    if (type.compareTo("1") == 0)
                        opt = 1;
                    else
                        opt = 0;
    
                    config.setSqlDBOption(opt);
    
                    // A site option of 1 forces the SQL option to 1, whatever the option attribute
                    // said.
                    if (siteOpt == 1)
                        config.setSqlDBOption(1);
    
                    if (overwriteDB.compareToIgnoreCase("true") == 0)
                        config.setOverwriteDB(true);
                    else
                        config.setOverwriteDB(false);
    
                    // read the embedded or the default SQLServerProperty
                    Element propElement = null;

                    // dbOpt decides which child supplies the settings, EmbeddedProperty for 0 and
                    // SQLServerProperty for 1. If that child is absent, the getAttribute calls
                    // below throw and the outer catch returns false.
                    if (dbOpt == 0)
                        propElement = XmlParser.getFirstChildElement(sqlElement, "EmbeddedProperty");
                    else
                        propElement = XmlParser.getFirstChildElement(sqlElement, "SQLServerProperty");
    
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
                    String isExistingDbUser = propElement.getAttribute("isExistingDbUser");	//$NON-NLS-1$
                    String truncateTrans = propElement.getAttribute("truncateTrans");
                    String rebuildIndex = propElement.getAttribute("rebuildIndex");
                    
                    // embedded database on a standalone site uses the default DBA account
                    if (dbOpt == 0 && siteOpt == 0)
                    {
                    	user = "DBA";
                    	DBAName = "DBA";
                    	DBAPassword = "ralrora";
                    }
                    
                    // Each required attribute is checked in order and an empty one stops reading
                    // at once, so any DB parameter set before that point stays in config.
                    if (vendor == null || vendor.length() <= 0)
                    {
                        return false;
                    }
                    else
                        config.getDBParameters().setVendorType(vendor);
    
                    if (server == null || server.length() <= 0)
                    {
                        return false;
                    }
                    else
                        config.getDBParameters().setDBServer(server);
    
                    if (port == null || port.length() <= 0)
                    {
                        return false;
                    }
                    else
                        config.getDBParameters().setDBServerPort(port);
    
                    if (dbName == null || dbName.length() <= 0)
                    {
                        return false;
                    }
                    else
                        config.getDBParameters().setDBName(dbName);
    
                    if (user == null || user.length() <= 0)
                    {
                        return false;
                    }
                    else
                        config.getDBParameters().getDBUser().setUserName(user);
    
                    if (pwd == null || pwd.length() <= 0)
                    {
                        return false;
                    }
                    else
                    {
                        config.getDBParameters().getDBUser().setUserPassword(pwd);
                        // The confirmation is stored as given and is never compared with the
                        // password here.
                        config.getDBParameters().getDBUser().setConfirmPassword(confirm);
                    }
                
                    if (clientfolder == null || clientfolder.length() <= 0)
                    {
                        return false;
                    }
                    else
                    {
                        config.getDBParameters().setClientFolder(clientfolder);
                    }
                
                    if (DBAName == null || DBAName.length() <= 0)
                    {
                        return false;
                    }
                    else
                        config.getDBParameters().getDBAUser().setUserName(DBAName);
                
                    if (DBAPassword == null || DBAPassword.length() <= 0)
                    {
                        return false;
                    }
                    else
                    {
                        config.getDBParameters().getDBAUser().setUserPassword(DBAPassword);
                        // The DBA confirmation is always set to the password itself, so the two
                        // can never differ.
                        config.getDBParameters().getDBAUser().setConfirmPassword(DBAPassword);
                    }
                
                    if (DataFolder == null || DataFolder.length() <= 0)
                    {
                        return false;
                    }
                    else
                    {
                        config.getDBParameters().setDBDirectory(DataFolder);
                    
                        try
                        {
                        	  // Boolean.valueOf is true only for "true", ignoring case; an absent
                        	  // attribute gives "" and therefore false.
                        	  boolean bExistingDbUser = Boolean.valueOf(isExistingDbUser).booleanValue();
                        	  config.getDBParameters().setExistingDbUser(bExistingDbUser);
                        }
                        catch(NumberFormatException nfe)
                        {
                        	nfe.printStackTrace();
                        }
                        
                        // "1", "y" or "yes" in any case give true and any other non-empty text
                        // gives false. An empty attribute gives true for the embedded database and
                        // false when dbOpt is 1. For example, "no" gives false, and a missing
                        // attribute with dbOpt 0 gives true.
                        boolean isDBtruncatable = true;
                        if (!StringUtilities.isEmpty(truncateTrans))
                        {
                        	isDBtruncatable = (truncateTrans.equalsIgnoreCase("1")) //$NON-NLS-1$
							|| truncateTrans.equalsIgnoreCase("y")	//$NON-NLS-1$
							|| truncateTrans.equalsIgnoreCase("yes"); //$NON-NLS-1$
                            config.setDbTransTruncatable(isDBtruncatable);
                        }
                        else if (dbOpt==1)//sql server
                            isDBtruncatable = false;
                        
                        config.setDbTransTruncatable(isDBtruncatable);
                        
                        // The same rule as the truncation flag: a recognised yes value gives true,
                        // and an empty value gives true only for the embedded database.
                        boolean isDBIndexRebuiltable = true;
                        if (!StringUtilities.isEmpty(rebuildIndex))
                        {
                        	isDBIndexRebuiltable = (rebuildIndex.equalsIgnoreCase("1")) //$NON-NLS-1$
							|| rebuildIndex.equalsIgnoreCase("y") //$NON-NLS-1$
							|| rebuildIndex.equalsIgnoreCase("yes");  //$NON-NLS-1$
                            config.setDbTransTruncatable(isDBtruncatable);
                        }
                        else if (dbOpt==1)//sql server
                        	isDBIndexRebuiltable = false;
                        
                        config.setDbIndexRebuiltable(isDBIndexRebuiltable);
                        
                        // Ends the DBSettings loop after one pass.
                        done = true;
                    }
                }
            
                // set Login User info
                Element userElement = (Element)configElement.getElementsByTagName("LoginUser").item(0);
                String user = userElement.getAttribute("userName");
                String pwd = userElement.getAttribute("passWord");
                String fullName = userElement.getAttribute("fullName");
                String emailAddress = userElement.getAttribute("emailAddress");
    
                if (user != null && user.length() > 0)
                    config.getLoginUser().setUserName(user);
    
                if (pwd != null && pwd.length() > 0)
                {
                    config.getLoginUser().setUserPassword(pwd);
                    config.getLoginUser().setConfirmPassword(pwd);
                }
    
                if (fullName != null && fullName.length() > 0)
                    config.getLoginUser().setFullName(fullName);
    
                if (emailAddress != null && emailAddress.length() > 0)
                    config.getLoginUser().setEmailAddress(emailAddress);
    
                Element emailElement = (Element)configElement.getElementsByTagName("EmailServer").item(0);
            
                if (emailElement != null)
                {
                    String serverHost = emailElement.getAttribute("serverHost");
                    String serverPort = emailElement.getAttribute("serverPort");
                    String username = emailElement.getAttribute("accountName");
                    String userpass = emailElement.getAttribute("passWord");
    
                    if (serverHost != null && serverHost.length() > 0)
                        config.getEmailServerSettings().setEmailServerAddress(serverHost);
    
                    // If the serverPort attribute is empty, no port is set at all; if it is
                    // present but not a number, such as "abc", the parse fails and port 25 is
                    // stored.
                    Integer portnum = 25;
                    if (serverPort != null && serverPort.length() > 0)
                    {
                    	int port_val = 25; //default value is 25
                    	try
                    	{
                    		port_val = Integer.parseInt(serverPort);
                    	}
                    	catch (Exception ee)
                    	{
                    	}
                    	portnum = port_val;
                        config.getEmailServerSettings().setEmailServerPort(portnum);
                    }
    
                    if (username != null && username.length() > 0)
                        config.getEmailServerSettings().setEmailUsername(username);
    
                    if (userpass != null && userpass.length() > 0)
                        config.getEmailServerSettings().setEmailPassword(userpass);
                }
    
                // set Launc option
                Element launchElement = (Element)configElement.getElementsByTagName("LaunchOption").item(0);
                // LaunchOption is required in the same way as LoginUser. "0" gives 0, "1" gives 1,
                // and anything else, including an absent attribute, gives 2.
                String type = launchElement.getAttribute("type");
            
                if (type != null && type.compareTo("0") == 0)
                    config.setLaunchOption(0);
                else if (type != null && type.compareTo("1") == 0)                    
                    config.setLaunchOption(1);
                else
                    config.setLaunchOption(2);
                
                // run LiveUpdate option
                Element runLUElement = (Element)configElement.getElementsByTagName("RunLiveUpdate").item(0);
                // When the element is missing, Run LiveUpdate is set to false, so older answer
                // files still produce a defined value.
                if (runLUElement != null)
                {
                    String runLUType = runLUElement.getAttribute("value");
                    
                    if (runLUType != null && runLUType.compareTo("1") == 0)
                        config.setRunLiveUpdate(true);
                    else
                        config.setRunLiveUpdate(false);                    	
                }
                else  
                	// To make this piece of code backward compatible, set the value
                	// if the Run LU tag is not present(Run LU = false)
                	config.setRunLiveUpdate(false);
                
                // internal LU server
                Element internalLUServerElement = (Element)configElement.getElementsByTagName("InternalLUServer").item(0);
                if (internalLUServerElement != null)
                {
                    String luServerPath = internalLUServerElement.getAttribute("url");
                    String luServerName = internalLUServerElement.getAttribute("servername");
                    String luServerUser = internalLUServerElement.getAttribute("username");
                    String luServerPwd = internalLUServerElement.getAttribute("password");
                    
                    // Each field is set only when its attribute is non-empty, so absent attributes
                    // keep the new object's defaults.
                    CentralLuServer luServerObj = new CentralLuServer();
                    
                    //set the name, UNC path, username and password into the object
                    if(!StringUtilities.isEmpty(luServerName))
                    	luServerObj.setName(luServerName);
                    
                    if(!StringUtilities.isEmpty(luServerPath))
                    	luServerObj.setURL(luServerPath);
                    
                    if(!StringUtilities.isEmpty(luServerUser))
                    	luServerObj.setOptUserName(luServerUser);
                    
                    if(!StringUtilities.isEmpty(luServerPwd))
                    	luServerObj.setOptPassword(luServerPwd);
                    
                    //set the protocol into the object.  
                    Integer protocol = CentralLuServer.HTTP;
                    if (luServerPath.startsWith("\\\\"))
                    	protocol = CentralLuServer.LAN;
                    else if (luServerPath.regionMatches(true, 0, "FTP", 0, 3))
                    	protocol = CentralLuServer.FTP;
                    else if (luServerPath.regionMatches(true, 0, "HTTPS", 0, 5))
                    	protocol = CentralLuServer.HTTPS;                      
                    
                    luServerObj.setProtocol(protocol);
                    
                    //at this stage, save the object into the scaconfig file in memory
                    config.setCentralLUServer(luServerObj);
                }
                
                // Reached only when every step above finished without an early return or an
                // exception.
                readingCompleted = true;
            }
            catch (Exception ex)
            {
                readingCompleted = false;
                ex.printStackTrace();
                // The message shows only the bare file name, not the full path that was read.
                System.out.println("Unable to read the configuration file: " + CONFIG_FILE); 
            }
        }
        
        return readingCompleted;
    }

    /**
     * setProgressMessage
     * @param status String
     */
    public void setProgressMessage(String status)
    {
    	// Progress goes only to standard output, not to the MainFrame log that logErrorMessage
    	// uses.
    	System.out.println(status);
    }
    
	/**
	 * Returns the same object passed in or created by the constructor; readConfigFile fills it in
	 * place.
	 */
	public SCAConfig getConfiguration() 
	{
		return this.config;
	}
}
