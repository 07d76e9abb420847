package com.ralrora.scm.install.util;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.DescriptionHTMLLabel;
import com.ralrora.scm.common.ui.MultiLineMsgBox;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.firstuse.DMWizardPanel;
import com.ralrora.scm.install.ui.firstuse.LegacyClientInfo;
import com.ralrora.scm.install.ui.firstuse.SemGroupWrapper;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PortCheckUtil;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.db.JDBCDriverHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CancellationException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfigUtil
{
	public static final int SNAC_ONLY = 0;
	public static final int SAV_ONLY  = 1;
	public static final int SNAC_AND_SAV = 2;

	
    public static final String      SQLServerDB = "MSSQLServer";
    public static final String      EmbeddedDB  = "Embedded";
    public static final int 		DB_TYPE_EMBEDDED  = 0;
    public static final int 		DB_TYPE_SQLSERVER = 1;
	
	public static final int NO_ERROR           = 0;
	public static final int EMBEDDED_PORT_ERROR= -1000;
	public static final int SQLSERVER_PORT_ERROR= -1100;
	public static final int SERVER_PORT_ERROR  = -1200;
	public static final int REMOTE_PORT_ERROR  = -1200;
	public static final int DB_LOGIN_ERROR     = -2000;
    /* Fatal error when DB user is not present in filestream domain group */
    public static final int DB_FILESTREAM_USER_ERROR  = -2100;
	public static final int DBUSER_LOGIN_ERROR = -3000;
	public static final int CREATE_DB_ERROR    = -4000;
	public static final int UNKNOWN_DB_ERROR   = -5000;
	public static final int UNKNOWN_OTHER_ERROR= -9999;
	/**
	 * Error due to schema mismatch
	 */
	public static final int SCHEMA_MISMATCH_ERROR = -6000;		
	
	// key names used to format the db connection string parameters.
	
	public static final String PRODUCT_VENDOR = "dbProductVendor";
	public static final String DB_PRODUCT_NAME = "productName" ;
	public static final String DB_PRODUCT_VERSION = "dbProductVersion" ;
	public static final String DB_USERNAME = "user";
	public static final String DB_PASSWORD = "password";
	public static final String DB_NAME     = "dbName";
	public static final String DBA_USERNAME = "dbaName";
	public static final String DB_DATA_ROOT = "dbDataRoot";
	public static final String DB_JDBC_URL = "jdbcURL";

	public static final String DB_SERVER_PORT = "dbServerPort";

	public static final String IS_OLD_USERNAME = "isOldUserName";
	
	
	public static final int SCA_LAUNCH_MIGRATION = 0;
	public static final int SCA_LAUNCH_CONSOLE = 1;
	public static final int SCA_LAUNCH_NONE = 2;
	
	// database name in connection url for MSSQLServer
	
	public static final String DB_NAME_IN_URL = "databaseName";
	public static final String DOMAIN_PARAM_IN_URL = "domain";
	public static final String URL_ATTR_IN_ROOTXML = "url";
	
	public static final int AV_TYPE     = 0;
    public static final int FW_TYPE     = 1;
    public static final int IDS_TYPE    = 2;
    
	/** Host Integrity */
    public static final int HI_TYPE     = 3;
    
	/** Hardware Device Discovery */
	public static final int HDD_TYPE  = 4;
    
    public static final int LU_TYPE     = 5;
    public static final int PO_TYPE     = 6;
    public static final int ALL_TYPES   = 7;
	
    public static final int LAUNCH_CONSOLE = 0;
	/**
	 * a static variable which defines remote client launch
	 */
	public static final int LAUNCH_CLIENT_REMOTE = 1;
	
	/**
	 * The embeded DB driver class name.
	 */
	public static final String EMBED_DRIVER_STRING = "com.sybase.jdbc2.jdbc.SybDriver";	
	
	/**
	 * Properties loaded from the SEPM settings file.
	 */	
	private static Properties sepm_prop = new Properties(); 
	
	/**
	 * Message Resources file for this package.
	 */
	private static final MessageResourcesFile RES
		= new MessageResourcesFile(
			"com.ralrora.scm.install.install");	
	
	public static final String SCAConfigFile = "AutoConfig.xml";
	public static final String DMConfigFile = "AutoConfigDM.xml";
	
	public static final int DEFAULT_AUTOMATION_CHOICE = 0;
    
    /**
     * This method will save the local clients to the directory
     * after they have been migrated.
     * @param sgw
     * @param group
     * @param dbConn
     */
    public static int saveLegacyClients(SemGroupWrapper sgw, SemClientGroup group, Connection dbConn)
    {
    	// Per-client failures do not stop the loop. The result is -2 if any add failed, and -1
    	// without touching anything if the group path is empty.
    	int result = NO_ERROR;
    	String groupPath = GroupManager.getGroupFullPath(group);
    	
    	if(groupPath == null || groupPath.length() == 0)
    	{
    		return -1;
    	}
    	
        for(LegacyClientInfo lci : sgw.getClients())
        {
        	// Fresh IDs are generated for every client, including those later skipped as existing.
        	String clientID = GUIDGenerator.getInstance().getGUIDString();
        	String computerID  = GUIDGenerator.getInstance().getGUIDString();
        	String agentID = GUIDGenerator.getInstance().getGUIDString();
        	                
        	System.out.println("SAVING CLIENT " + lci.getName() + " TO GROUP " + groupPath);
        	
        	// An SQLException here is treated as "not present", so the client is added. Clients
        	// already in the table are skipped.
        	Hashtable<String, Object> ht = null;
        	try{
        		ht = AgentTableHandler.getLegacyAgent(dbConn, lci.getId());
	        }catch(java.sql.SQLException sqle){
	        //if a SQLException occurs, ignore it. The client is likely not in DB
	        }
	        
        	if(ht == null || ht.size()<= 0)
        	{
	        	try{
	        		AgentTableHandler.addLegacyAgent(dbConn, lci.getId(), lci.getName(),
	        			lci.getAddress(), groupPath, 1, false, clientID,
	        			computerID, agentID);
	        	}catch(Throwable th){
	        		th.printStackTrace();
	        		result = -2;
	        	}
	        }
        }
        
        return result;
    }
	
	/**
	 * Every component gets the largest preferred width and height as its maximum size, so layouts
	 * that honour maximum size make them all equal.
	 */
	public static void fitJComponent(JComponent[] components){
		int width = 0;
		int height = 0;
		
		for(JComponent component: components)
		{
			Dimension d = component.getPreferredSize();
			width = (int)Math.max(d.getWidth(), width);
			height = (int)Math.max(d.getHeight(), height);
		}		
			
		for(JComponent component: components)
		{
			component.setMaximumSize(new Dimension(width, height));
		}		
	}
	
	public static String getRes(String string){
		return MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FirstUseWizard."+string);
	}
	
	public static JTextArea getDisplayArea(){
		JTextArea jta = new JTextArea();
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setEditable(false);
		// Colours and font are taken from panel and label defaults so the text area looks like a
		// label.
		LookAndFeel.installColorsAndFont(jta, "JPanel.background", "Label.foreground", "Label.font");
		jta.setEditable(false);
		return jta;
	}
	
	public static JTextArea getBigLabel(String title){
		JTextArea label = new JTextArea(title);
		label.setFocusable(false);
		label.setWrapStyleWord(true);
		label.setLineWrap(true);
		label.setOpaque(false);
		label.setEditable(false);
		LookAndFeel.installColorsAndFont(label, "JPanel.background", "Label.foreground", "Label.font");
		
		return label;
	}
    
    /** Returns a read-only text area showing the title in the title font. **/
    public static JTextArea getBoldLabel(String title, JPanel panel){
    	ReadOnlyTextArea jTextWelcome = new ReadOnlyTextArea(panel);
    	jTextWelcome.setText(title);
    	jTextWelcome.setFont(UIFontUtilities.TITLE_FONT );
    	return jTextWelcome;
    }

	
	/**
	 * This is a key part of the automation code.  Whenever you want to display a msg
	 * to the user, the call MUST be to this method.  If the hideDialog parameter is set, then
	 * the msg will just be printed to the console.  Otherwise, the msg will be displayed
	 * to the user in a message box.
	 * @param prnt		The parent frame.
	 * @param message	The message to be shown
	 * @param title		The title for the msg box
	 * @param type		The type of msg (error, info, etc)
	 * @param hideDialog	Whether to hide the msg box (if true, the msg will be output using the println method)
	 */
	public static void showMessageDialog(JFrame prnt, String message, String title,
								  int type, boolean hideDialog)
	{
		// With hideDialog set, the text goes to the console and nothing blocks, which automated
		// runs depend on.
		if (hideDialog)
			printMessage(message);
		else
			JOptionPane.showMessageDialog(prnt, new DescriptionTextArea(message), title, type);	
	}
    
    /**
     * This is a key part of the automation code.  Whenever you want to display a msg
     * to the user, the call MUST be to this method.  If the hideDialog parameter is set, then
     * the msg will just be printed to the console.  Otherwise, the msg will be displayed
     * to the user in a message box.
     * @param prnt      The parent frame.
     * @param message   The text before the link
     * @param htmlPart  The text of the link
     * @param message1  The text after the link
     * @param htmlStr   The link target
     * @param title     The title for the msg box
     * @param type      The type of msg (error, info, etc)
     * @param hideDialog    Whether to hide the msg box (if true, the msg will be output using the println method)
     */
    public static void showHTMLMessageDialog(JFrame prnt, String message, String htmlPart, String message1, String htmlStr,
                                  String title, int type, boolean hideDialog)
    {
        // In console mode the link target is shown in parentheses between the two text parts, and
        // htmlPart is not printed.
        if (hideDialog)
        	printMessage(message + "(" + htmlStr + ")" + message1);
        else{
            JOptionPane.showMessageDialog(prnt, new DescriptionHTMLLabel(message, htmlPart, message1, htmlStr), title, type);
            }    
    }
	
	/**
	 *  This MUST be the only way messages are printed to the console.  Do not
	 *  write code that goes directly to System.out.println
	 *  @param msg	The message to be written
	 */
	public static void printMessage(String msg)
	{
		System.out.println(msg);
	}
	
	/**
	 *  This MUST be the only way messages are printed to the error console.  Do not
	 *  write code that goes directly to System.err.println
	 *  @param msg	The message to be written
	 */
	public static void printErrorMessage(String msg)
	{
		System.err.println(msg);
	}
	
	/**
	 * This is a key part of the automation code.  Whenever you want to display a msg
	 * to the user, the call MUST be to this method.  If the hideDialog parameter is set, then
	 * the msg will just be printed to the console.  Otherwise, the msg will be displayed
	 * to the user in a message box.
	 * @param owner		The parent frame.
	 * @param message	The message to be shown
	 * @param title		The title for the msg box
	 * @param optionType	The button options to present in the dialog
	 * @param hideDialog	Whether to hide the msg box (if true, the msg will be output using the println method)
	 * @return the chosen option, or 0 if the dialog is hidden
	 */
	public static int showConfirmDialog(Component owner,
										 Object message,
										 String title,
										 int optionType, 
										 boolean hideDialog)
	{
		if (!hideDialog)
			return JOptionPane.showConfirmDialog(owner,message, title,optionType);
		else
		{
			printMessage(message.toString());
			// Hidden dialogs always read as confirmed.
			return JOptionPane.YES_OPTION; // yes is what we want for automation...
		}
	}
	
	/**
	 * This is a event that trigger user defined dialog, most likely the 
	 * ralrora defined MultiLineMessage dialog.
	 * @param owner
	 * @param msg
	 * @param desc 
	 * @param type
	 * @param optionType
	 * @param hideDialog
	 * @return return the confirm option if the GUI is shown or 0 which is the same 
	 * as yes which is what we want for automation... if the GUI is hidden.
	 * @see MultiLineMsgBox
	 */
	public static int showMultiLineConfirmDialog(Component owner,
			String msg,
			String desc,
			int type,
			int optionType,
			boolean hideDialog)
	{
		if(!hideDialog)
		{
			return MultiLineMsgBox.show(owner,
						desc,
						msg,
						50,
						type,
						optionType);
		}
		else
		{
			printMessage(msg);
			// Hidden dialogs always read as confirmed.
			return JOptionPane.YES_OPTION; // yes is what we want for automation...
		}		
	}
	
	/**
	 * This method will take a valid java system property and make it match
	 * the format expected by the JVM as part of a command line.
	 * @param key
	 * @param value
	 * @return
	 */
	public static String getCmdLineOption(String key, String value)
	{
		// For example, key "a.b" and value "1" give "-Da.b=1". The value is not quoted.
		return new StringBuffer("-D").append(key).append("=").append(value).toString();
	}
	
	/**
	 * This is the default classpath info needed to run the config tool
	 * in other places so we only have to make the change to the classpath here.
	 * @param serverHome  The proper path to the server jars
	 * @return
	 */

	public static String getClasspath(String serverHome){

		// Windows path and separator form, with no trailing ';'.
		String classpath =
			new StringBuffer()
						.append(serverHome)
						.append("\\lib\\mailapi.jar;")
						.append(serverHome)
						.append("\\lib\\smtp.jar;")
						.append(serverHome)
						.append("\\webapps\\ROOT\\WEB-INF\\lib\\scm-common.jar;")
						.append(serverHome)
						.append("\\webapps\\ROOT\\clientpkg\\scm-ui.jar")
			.toString();
		
		return classpath;		
	}
	
	/**
	 * This method will take the plain text of the preshared secret and
	 * return a one-way hash which can be stored
	 * @param key  The password to be converted
	 * @return  a string containing the hash of the preshared secret.
	 */
	public String getPresharedSecret(String key){
		// An empty key returns null. The char copy is overwritten once the hash has been computed.
		char [] pass = key.toCharArray();
		if(pass.length > 0){
			String hash =
				com.ralrora.scm.util.Utility.calculateHash(
				"Kitty" +	//some salt data
				new String(pass) +
				"OKLa" //some more salt data
				);
			
			Arrays.fill(pass, '0');  //clear the pass
			return hash;
		}
		
		return null;
	}

    /**
     * A security related method. <br>
     * Take a clear text password as input and returns a hashed value. <br>
     * 
     * @param pwd The clear text password.
     * @return	The hashed value.
     */
    public static String getPassword(String pwd) {
        System.out.println("Password encryption added.");
        // The "03" prefix is prepended verbatim to the hash, so changing it changes every stored
        // value.
        return "03" + Utility.calculatePKDBF2Hash_DefaultSaltLengthDefaultWorkFactor(String.valueOf(pwd));
    }
	
    /**
     * Copies the output of the given process to System.out, so that the
     * process does not block on a full output buffer.
     * @param p The process
     * @return  The last chunk read from the InputStream.
     * @throws IOException If can't get the InputStream from Process or fail to
     * 						read the InputStream.
     */
    public static byte[] skipOutput(Process p)
    	throws IOException
    {
        InputStream pis = null;
        try{
        	pis = p.getInputStream();
        	byte[] buf = new byte[1024];
        	int len = 0;
        	// Output is copied until end of stream, so the call blocks until the process closes
        	// its output. The returned buffer can still hold bytes from an earlier, longer chunk
        	// past the last length read.
        	while((len = pis.read(buf)) > 0)
            {
                System.out.write(buf, 0, len);
            } 
            return buf;
        }finally{
        	if(pis != null)
        	{
        	    try{
        	    	pis.close();
        	    }catch (IOException e1){/*Nothing to do here*/}
        	 }
        }        
    }
    	
    /**
     * getLicenseData method is used in autoconfig to retrieve the
     * product type.
     * 
     * @return the product type
     */
    public static String getLicenseData() throws Exception
    {
       return ProductProperties.getProductType();
    }

    
    /**
     * Reads an attribute of the Resource element in the ROOT.xml of tomcat.
     */
    public static String getDBParam(String serverHome, String attributeName)
    {
    	String value = null;
		/*Extract values from ROOT.xml
		in tomcat.
		*/			
		try{	
		
			String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(serverHome);
			
			XmlParser parser = new XmlParser();
			parser.readXmlFile(tomcatROOTXmlFilePath);
		
			
			//Retrieve the Resource element from ROOT.xml
			Document document = parser.getDocument();
			Element contextElement = document.getDocumentElement();//Context Element
			
			
			// Only the first Resource element is read. Any failure, including a missing Resource
			// element, is printed and yields null.
			Element resourceElement = (Element)
			    contextElement.getElementsByTagName("Resource").item(0);
			
			value = resourceElement.getAttribute(attributeName);
 
		}catch(Exception ex){	
			ex.printStackTrace();
		}
    	
    	
    	return value;
    }

    /**
     * Return the database server port for this site
     * from ROOT.xml
     * 
     * @return int - if any version of SQL Anywhere, port will be the embedded port
     *               if not SQL Anywhere the TCP port will be returned.
     */
    public static int getDBServerPort(String serverHome)
    {
    	int retPort = -1;
    	String dbport = "";
    	String url = ConfigUtil.getDBParam(serverHome, "url");
    	
    	int start=0;
    	int end=0;

    	// Embedded URLs are told apart by the text "SQL Anywhere", which must not sit at index 0.
    	// The "+ 4" lands on the '=' of "port=", and the substring below starts one character
    	// later. For "...;port=2638;..." this yields 2638.
    	if(url.indexOf("SQL Anywhere") > 0)
    	{
    		start = url.lastIndexOf("port=") + 4;
    		end = url.indexOf(";",start);
    	}
    	else
    	{
    		start = url.lastIndexOf(":");
    	    end = url.indexOf("/",start);
    	    if (end < 0)
    	    	end = url.indexOf(";",start);
    	}

    	// A missing terminator gives end = -1. Clamping it to start makes the range check fail, so
    	// the method returns -1 rather than throwing from substring.
    	if (end < start)
    		end = start;
    	
    	if (start >= 0 && end > start && end <= url.length())
    	{
    		dbport = url.substring(start+1,end);
        	
    		retPort = Integer.parseInt(dbport);
    	}

    	return retPort;
    }
    
    /**
     * Return the database server name when SQL Server is installed. 
	 * Returns the db server name or dbserver/instance_name if its not the default instance
     * @return a server name only for SQL Server sites, otherwise null.
     */
    public static String getSQLDBServerName(String serverHome)
    {
    	int beginIndex = -1;
    	int endIndex = -1;
    	
    	//The format of url: jdbc:sqlserver://localhost:1433;databaseName=sdb250;instanceName=instance1
    	StringBuffer dbServerName = new StringBuffer();
    	if (SQLServerDB.equals(ConfigUtil.getDatabaseVendor(serverHome)))
    	{
    		String url = ConfigUtil.getDBParam(serverHome, "url");
    		if (!StringUtilities.isEmpty(url))
    		{
	    		String[] sections = url.split(";");
	    		if (sections.length > 0)
	    		{
	    			// find the server name
	    			String section = sections[0];
	    			beginIndex = section.indexOf("//");
	    			endIndex = section.lastIndexOf(":");
					
					// Both markers are required, and there must be at least one character between
					// "//" and the last ':'. Otherwise no server part is added.
					if ((beginIndex > 0) && (endIndex > 0) && (endIndex > beginIndex + 2))
					{
						dbServerName.append(section.substring(beginIndex + 2, endIndex));
					}
					
	    			// check if instance name is used and append it if so
	    			if (sections.length > 1)
	    			{
						for (int i=1; i < sections.length; i++)
						{
		    				section = sections[i];
		    				// Only the first section containing "instance" is used. If that
		    				// section has no '=', nothing is appended.
		    				if (section.indexOf("instance") >= 0)
		    				{
		    					beginIndex = section.indexOf("=");
		    					if (beginIndex > 0)
		    					{
									dbServerName.append("\\" + section.substring(beginIndex + 1, section.length()));
		    				}
		    					break;
		    				}
						}
	    			}
	    		}
    		}
    	}
    	
        // Return dbServerName as null in case we return an empty string
        return (dbServerName.toString().isEmpty()? null : dbServerName.toString());
    }
    
    /**
     * Return the database instance name
     * @return The database instance name if exists, otherwise null 
     */
    public static String getSQLDBInstanceName(String serverHome)
    {
		int beginIndex = -1;
		
		//The format of url: jdbc:sqlserver://localhost:1433;databaseName=sdb250;instanceName=instance1
		String dbInstanceName = null;
		if (SQLServerDB.equals(ConfigUtil.getDatabaseVendor(serverHome)))
		{
			String url = ConfigUtil.getDBParam(serverHome, "url");
			if (!StringUtilities.isEmpty(url))
			{
				String[] sections = url.split(";");
				for (int i=0; i < sections.length; i++)
				{
					String section = sections[i];
					if (section.indexOf("instanceName") >= 0)
					{
						beginIndex = section.indexOf("=");
						// A trailing '=' with no value leaves the result null.
						if (beginIndex >= 0 && beginIndex+1 < section.length())
						{
							dbInstanceName = section.substring(beginIndex + 1, section.length());
						}
						
						break;
					}
				}
			}
		}
    	
        return dbInstanceName;
    }
    
    /**
     * Return the user database name for SQL Server site. 
     * @return a database name only for SQL Server sites, otherwise null.
     */
    public static String getSQLServerUserDBName(String serverHome)
    {
    	String userDBName = null;
    	if (SQLServerDB.equals(ConfigUtil.getDatabaseVendor(serverHome)))
    	{
			String url = ConfigUtil.getDBParam(serverHome, "url");
			if (!StringUtilities.isEmpty(url))
			{
				userDBName = JDBCDriverHelper.getValueForParam(url, DB_NAME_IN_URL);
			}
    	}
    	
    	return userDBName;
    }
    
    /**
     * Return the Windows authentication domain name for SQL Server site. 
     * @return a domain name only for SQL Server sites, otherwise an empty string.
     */
    public static String getSQLServerWindowsAuthDomainName (String serverHome)
    {
    	String domainName = "";
    	if (SQLServerDB.equals(ConfigUtil.getDatabaseVendor(serverHome)))
    	{
			domainName = ConfigUtil.getDBParam(serverHome, "domain");
			if (StringUtilities.isEmpty(domainName))
			{
	    		String url = ConfigUtil.getDBParam(serverHome, "url");
	    		if (!StringUtilities.isEmpty(url))
	    		{
	    			domainName = JDBCDriverHelper.getValueForParam(url, DOMAIN_PARAM_IN_URL);
	    		}
			}
			
			if (!StringUtilities.isEmpty(domainName))
			{
				domainName = domainName.trim();
			}
    	}
    	
        return domainName;
    }
    
    /**
     * Return the user name for SQL Server site. 
     * @return The user name only for SQL Server sites, otherwise null.
     */
    public static String getSQLServerUserName(String serverHome)
    {
    	String userName = null;
    	if (SQLServerDB.equals(ConfigUtil.getDatabaseVendor(serverHome)))
    	{
    		userName = ConfigUtil.getDBParam(serverHome, "username");
    		String domain = ConfigUtil.getDBParam(serverHome, "domain");
    		if (!StringUtilities.isEmpty(domain))
    		{
    			userName = domain + "\\" + userName;
    		}
    	}
    	
        return userName;
    }
    
    /**
     * This method is to get the password to be used in a process command 
     * invocation.
     */
    public static String getDBPassword(String serverHome)
    {
    	// Returns null when decryption fails.
    	String password = ConfigUtil.getDBParam(serverHome, "password");
    	
    	String decrypted = null;
    	try{
    		decrypted = Utility.decrypt(password);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return decrypted;
    }
    
    /**
     * Determine which database this site is using
     * Note: this has to be kept up to date in order to correctly
     * determine which type of database is in use.
     * 
     * @return EmbeddedDB or SQLServerDB
     */
    public static String getDatabaseVendor(String serverHome)
    {
    	String dbType = EmbeddedDB;
    	String url = ConfigUtil.getDBParam(serverHome, "url");
    	
    	// The type comes from the URL text alone. Any URL without "sqlserver" counts as embedded,
    	// and a null URL (ROOT.xml unreadable) throws here.
    	if (url.indexOf("sqlserver") > -1)
    	{
    		dbType = SQLServerDB;
    	}
    	else
    	{
    		dbType = EmbeddedDB;
    	}
    	return dbType;
    }
    
    /**
     * Determine which database this site is using
     * Note: this has to be kept up to date in order to correctly
     * determine which type of database is in use.
     * 
     * @return EmbeddedDB or SQLServerDB
     */
    public static String getDatabaseType(String serverHome)
    {
    	String dbType = EmbeddedDB;
    	// Unlike getDatabaseVendor, this reads the "embedded" attribute. An absent attribute reads
    	// as SQL Server, because DOM getAttribute returns an empty string.
    	String embedded = ConfigUtil.getDBParam(serverHome, "embedded");
    	if(embedded != null && embedded.equalsIgnoreCase("true"))
    	{
    		dbType = EmbeddedDB;
    	}
    	else
    	{
    		dbType = SQLServerDB;
    	}
    	return dbType;
    }
    
    /**
     * This method will return a StringBuffer containing the necessary
     * text blurb to reset the delta generation parameter file during a
     * config change or upgrade.
     * @return
     */
    public static StringBuffer getDeltaParameterFileString(){
    
		StringBuffer sbuf = new StringBuffer();
		// Each line has the form name:number,number,number. The text ends with blank lines.
		sbuf.append("catalog.dat:500000,7,8\n")
					.append("cceraser.dll:500000,8,8\n")
					.append("esrdef.bin:500000,8,8\n")
					.append("naveng.exp:500000,11,8\n")
					.append("naveng.vxd:500000,14,8\n")
					.append("naveng.sys:500000,8,8\n")
					.append("naveng64.sys:500000,8,8\n")
					
					.append("naveng32.dll:500000,10,8\n")
					.append("NAVENGDA.SYS:500000,8,8\n")
					.append("NAVENGDA.VXD:500000,8,8\n")
					.append("navex15.exp:500000,10,8\n")
					.append("navex15.vxd:500000,11,8\n")
					.append("navex15.sys:500000,8,8\n")
					.append("navex64.sys:500000,8,8\n")
					
					.append("navex32a.dll:500000,10,8\n")
					.append("NAVEXDA.SYS:500000,8,8\n")
					.append("NAVEXDA.DLL:500000,8,8\n")
					.append("virscan.inf:500000,8,8\n")
					.append("virscan1.dat:500000,8,1\n")
					.append("virscan2.dat:500000,10,0\n")
					.append("virscan3.dat:500000,8,0\n")
					
					.append("virscan4.dat:500000,14,4\n")
					.append("virscan5.dat:500000,8,0\n")
					.append("virscan6.dat:500000,8,6\n")
					.append("virscan7.dat:500000,8,0\n")
					.append("virscan8.dat:500000,8,8\n")
					.append("virscan9.dat:500000,8,8\n")
					.append("whatsnew.txt:500000,8,8\n")
					
					.append("NCSACERT.TXT:50000,8,8\n")
					.append("TECHNOTE.TXT:50000,8,8\n")
					.append("VIRSCANT.DAT:50000,8,8\n")
					.append("ZDONE.DAT:50000,8,8\n\n\n");
		
		return sbuf;
		
	}
	
    /**
     * Reads the given file and returns its content as a string
     * 
     * @param fileName
     * @return the content, or null if the file could not be read
     */
    public static String readFileAsString(String fileName)
    {
        InputStream is = null;
        try
        {
            is = new BufferedInputStream(new FileInputStream(fileName));
            long length = new File(fileName).length();
            // The file length is cast to int, so only files under 2 GB fit. The loop reads until
            // the buffer is full or the stream ends.
            byte[] bytes = new byte[(int) length];

            System.out.println("File Length is " + length);

            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
            {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length)
            {
                throw new IOException("Could not completely read file "
                    + fileName);
            }

            // Decoded with the platform default charset.
            String s = new String(bytes, java.nio.charset.Charset.defaultCharset());
            
            System.out.println(s);
            
            return s;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
        	IOUtilities.closeInputStream(is);
        }
        
        return null;
    }	
    
    /**
     * On Linux, start up the console from the command line.
     */
    public static void startConsoleOnLinux(String serverPort) throws IOException, InterruptedException
    {
        // Waits one second before launching. The process is started without waiting for it or
        // reading its output.
        Thread.sleep(1000); // A little delay before we launch the console
        System.out.println("Starting console ...");
        
        String serverHome = ScmProperties.getServerHome(); 
        String installHome = ScmProperties.getServerHome() + File.separator + ".."; 
        File f = new File(installHome);
        installHome = f.getCanonicalPath();
        
        String [] cmd = new String [6];
        cmd[0] = installHome + File.separator + "jre11" + File.separator + "bin" + File.separator + "java";
        cmd[1] = "-client";
        cmd[2] = "-Dscm.server.port=" + serverPort;
        cmd[3] = "-classpath"; 
        // The classpath uses ':' as its separator here, as Linux requires.
        cmd[4] = 
            serverHome + File.separator + "lib" + File.separator + "mailapi.jar:" + 
            serverHome + File.separator + "webapps" + File.separator + "ROOT"
                + File.separator + "WEB-INF" + File.separator  + "lib"
                + File.separator + "scm-common.jar:"+ 
            serverHome + File.separator + "webapps" + File.separator + "ROOT"
                + File.separator + "clientpkg" + File.separator + "scm-ui.jar:" +
            serverHome + File.separator + "webapps" + File.separator + "ROOT";
        cmd[5] = "com.ralrora.scm.console.ConsoleMain";
        
        Runtime.getRuntime().exec(cmd);
    }
    
   
    /**
     * On Windows, start up the console in a separate javaw process.
     */
    public static void startConsoleOnWindows(String serverPort) throws IOException, InterruptedException
    {
        Thread.sleep(1000); // A little delay before we launch the console
        System.out.println("Starting console ...");
        String serverHome = ScmProperties.getServerHome();
        String installHome = ScmProperties.getServerHome() + "\\.."; 
        File f = new File(installHome);
        installHome = f.getCanonicalPath();
        
        String [] cmd = new String [9];
        cmd[0] = installHome + "\\jre\\bin\\javaw.exe";
        cmd[1] = "-server";
        cmd[2] = "-Xms128m";
        cmd[3] = "-Xmx256m";
        cmd[4] = "-Dscm.console.log=true";
        cmd[5] = "-Dscm.server.port=" + serverPort;
        cmd[6] = "-classpath"; 
        // The classpath uses ';' as its separator, as Windows requires.
        cmd[7] = 
            serverHome + "\\lib\\endorsed\\xercesImpl.jar;" + 
            serverHome + "\\lib\\endorsed\\xml-apis.jar;" + 
            serverHome + "\\lib\\mailapi.jar;"+ 
            serverHome + "\\webapps\\ROOT\\WEB-INF\\lib\\scm-common.jar;" + 
            serverHome + "\\webapps\\ROOT\\clientpkg\\scm-ui.jar";
        cmd[8] = "com.ralrora.scm.console.ConsoleMain";
        
        Runtime.getRuntime().exec(cmd);
    }
    
    
    /**
     * Get the available disk space using a GetFreeSpace windows executable.
     * The executable needs two parameters, the path and the drive letter
     * 
     * @param path the full path to the GetFreeSpace executable
     * @param drv path to the folder where the data folder will be created, which
     * 			must be in the same partition as the installation   
     * @return the amount of diskspace available in bytes.
     * 
     */
    public static long getFreeSpaceOnWindows(String path, String drv) throws Exception
    {
        BufferedReader in = null;
        long freeBytes = -1;
        String dirLetter = "C:";
        
        int beginIndex = 0;
        // The drive is everything up to and including the first ':', so "D:\data" gives "D:". With
        // no ':', the substring is empty.
        int endIndex = drv.indexOf(":");
        dirLetter = drv.substring(beginIndex, endIndex+1);
        
                
        String line = "";
        
        String [] cmd = new String [5];
        cmd[0] = "cmd.exe";
        cmd[1] = "/C";
        cmd[2] = path;
        cmd[3] = "1";
        cmd[4] = "" + dirLetter;
        
        Process p = Runtime.getRuntime().exec(cmd);
        
        try 
        {
	        in = new BufferedReader(new InputStreamReader(p.getInputStream(), "utf-8"));
	        
	        // Only the first output line is parsed. No output leaves -1, and non-numeric output
	        // throws NumberFormatException to the caller.
	        line = in.readLine();
	        
	        if (line != null)
	        {
	            freeBytes = Long.parseLong(line.trim());
	        }
        } 
        catch (Exception ex)
        {
            System.err.println(ex.getLocalizedMessage());
            throw ex;
        }
        finally
        {
            if (in != null)
            {
                in.close();
            }
        }
    

        return freeBytes;
    }
    
    /**
     * Get the available memory using a GetMemoryInfo windows executable.
     * 
     * @param path the full path to the GetMemoryInfo executable
     * 
     * @return the amount of free memory in bytes.
     * 
     */
    public static long getFreeMemoryOnWindows(String path) throws Exception
    {
        BufferedReader in = null;
        long freeBytes = -1;
        
        String line = "";
        
        String [] cmd = new String [4];
        cmd[0] = "cmd.exe";
        cmd[1] = "/C";
        cmd[2] = path;
        cmd[3] = "0";
                
        Process p = Runtime.getRuntime().exec(cmd);
        
        try 
        {
	        in = new BufferedReader(new InputStreamReader(p.getInputStream(), "utf-8"));
	        
	        // Same rules as getFreeSpaceOnWindows: first line only, -1 when there is no output.
	        line = in.readLine();
	        
	        if (line != null)
	        {
	            freeBytes = Long.parseLong(line.trim());
	        }
        } 
        catch (Exception ex)
        {
            System.err.println(ex.getLocalizedMessage());
            throw ex;
        }
        finally
        {
            if (in != null)
            {
                in.close();
            }
        }

        return freeBytes;
    }
    
    /**
     * Compare two numbers in the given unit.
     * @param target
     * @param base
     * @param unit
     * @return An integer of ceil(target / unit / 0.99) / (base / unit)
     */
    public static int compareLongNumbers(long target, long base, long unit)
    {
        //The target is rounded up with an extra 1% so that the disk
        //space must be larger than the size of DB plus that extra.
        double a = Math.ceil(((double)target) / unit / .99);
        // Worked example: target 990, base 100, unit 1 gives a = ceil(990 / 0.99) = 1000 and b =
        // 100, so the result is 10. A result of 0 means base is larger than the padded target.
        double b = ((double)base) / unit;
        
        return (int)(a / b);
    }   
    
    /**
     * Validate if a given email address is valid.
     * @param email A given email address
     * @return boolean true if there is no syntax error in email address
     */
    public static boolean isEmailAddressValid(String email)
    {
	    String title = MessageResources.getInstance().getString(
            				"com.ralrora.scm.install.install", 
            				"ConfigUtil.titleInvalidEmail");
        
     
		String msg = MessageResources.getInstance().getString(
						"com.ralrora.scm.install.install", 
						"ConfigUtil.msgEnterValidEmail");
						
        int index = -1;        
	    // An empty address fails, as does one with no '@', a leading '@' or more than one '@'. The
	    // domain needs a '.', must not start or end with '.', and must have no blank label; for
	    // example "a@b..c" fails.
	    if (StringUtilities.isEmpty(email))
	    {
	    	MessageDialog.showMessageDialog(
				new JFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
			
			return false;
	    }
	    
	    index = email.indexOf("@");
	    
	    //invalid syntax for email address, as there is no '@', '@' is at the start or there is more than one '@'
	    if ((index == -1)  ||		
	    	(index == 0)   ||		
	    	(index < email.lastIndexOf("@")))
	    {
	    	MessageDialog.showMessageDialog(
				new JFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
			
			return false;
	    }
	    
	    String userString = email.substring(0, index);
	    String domainString = email.substring(index + 1);
	    
	    index = domainString.indexOf(".");
	    
	    StringTokenizer tokens = new StringTokenizer(domainString, ".");
	    String temp = null;
	    boolean errDomainName = false;
	    while(tokens.hasMoreElements())
	    {
	    	temp = (String)tokens.nextElement();
	    	if (temp.trim().length() == 0)
	    	{
	    		errDomainName = true;
	    	}	    	
	    }
	    
	    if ((userString.length() >= 1) &&
	    	(index != -1) &&
	    	(!domainString.endsWith(".")) &&
	    	(index != 0) &&
	    	(!errDomainName)
	    	)
	    {
	    	return true;
	    }
	    else
    	{
			MessageDialog.showMessageDialog(
				new JFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
			
			return false;
    	}		
    }
    
    /**
     * Get local host name, "localhost" will be returned if any error occurs
     * @return
     */
    public static String getLocalhostName()
    {
    	String hostName = "localhost";
    	try 
    	{
    		InetAddress localhost = InetAddress.getLocalHost();
    		hostName = localhost.getHostName();
    	} 
    	catch (Exception e) 
    	{
    		// Nothing to do
    	}
    	
    	return hostName;
    }

    /**
     * Get local host IP, "localhost" will be returned if any error occurs
     * @return
     */
    public static String getLocalhostIP()
    {
    	// On failure this returns the text "localhost", not an address.
    	String hostName = "localhost";
    	try 
    	{
    		InetAddress localhost = InetAddress.getLocalHost();
    		hostName = localhost.getHostAddress();
    	} 
    	catch (Exception e) 
    	{
    		// Nothing to do
    	}
    	
    	return hostName;
    }
    
    /**
     * Returns the first top-level wizard group whose name already exists directly under the global
     * group, or null if none does.
     */
    public static String dbHasDuplicateServerGroupNames(DMWizardPanel panel){
    	SemGroupWrapper root = panel.getWizard().getRoot();
    	for(SemGroupWrapper sgw : root.getChildren()){
    		if(groupNameInDB(panel, sgw.getGroup().getName()))
    		{
    			return sgw.getGroup().getName();
    		}
    	}
    	
    	return null;
    }
    
    /**
     * This method will search through the global group in the database
     * and determine whether the supplied String representing a group name
     * exists inside the database.
     * 
     * @param name  Name of group
     * @return  true if group Name present in database
     */
    private static boolean groupNameInDB(DMWizardPanel panel, String name){
    	// The tree is fetched again on each call, and only direct children of the global group are
    	// compared, case-sensitively.
    	SemClientGroupTree tree = 
    		GroupManager.retrieveClientGroupTree(
    		new GUID(panel.getWizard().getDomainID()), null);
    	SemClientGroup global = tree.getSemClientGroup();
    	for(SemClientGroup scg : global.getSemClientGroup()){
    		if(scg.getName().equals(name)){
    			return true;
    		}
    	}
    	
    	return false;
    }
    
     public static Image loadImage(Class<?> resLoader, String fileName){
     	Image m_image = null;
		// Returns null for a null or empty name. With a class, the name is resolved as a resource
		// relative to that class.
		if (fileName != null && fileName.length() >= 1)
		{
			if ( resLoader == null )
				m_image = Toolkit.getDefaultToolkit().getImage( fileName );
			else
				m_image = Toolkit.getDefaultToolkit().getImage( resLoader.getResource( fileName ) );
				
			return m_image;
		}    	
		
		return null;
     }
     
     public static void initSimpleConfiguration(SCAConfig config){
     	loadProperties();
     	
     	//Initialize SEM properties according to business size.
     	boolean isSMB = MainFrame.isSBProduct();
     	BusinessSizeHelper helper = new BusinessSizeHelper(isSMB, BusinessSizeHelper.BusinessSize.SMALL);
	     
	    config.setBackupNumber(helper.getBackupNumber(sepm_prop));
        config.setRevNumber(helper.getRevisionNumber(sepm_prop));	    
	     
     	config.setSiteOption(0);
        config.setDBOption(0);
        config.setSqlDBOption(0);        

	        config.setSiteName(
	  				MessageResources.getInstance().getString("com.ralrora.scm.install.install",
																	 "SMBWizard.defaultSiteName"));
		        config.getServerProperty().setServerName(
		            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
		            										"SMBWizard.defaultServerName"));
		        config.getServerProperty().setServerPort(
		            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
		            										"SMBWizard.defaultServerPort"));
		        config.getServerProperty().setRemotePort(            
		            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
		            							"SMBWizard.defaultRemotePort"));
		            
		        config.getServerProperty().setWebserverPort(            
		            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
		            "SMBWizard.defaultWebserverPort"));
		        config.getDBParameters().setVendorType("MSSQLServer");	            
		        config.getDBParameters().setDBServer(
		            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
		            										"SMBWizard.defaultServerName"));
		        config.getDBParameters().setDBServerPort(            
		            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
		            					 			  "SMBWizard.defaultDBPort"));
		        config.getDBParameters().setDBName(
		            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
		            "SMBWizard.defaultDBName"));
		        config.setOverwriteDB(true);
		        
		        config.getDBParameters().setClientFolder(getDbClientPath());
    	
    	//Get the data root folder from the system property.  If not set then default to the data folder next to the server home
    	try{
	    	File path = null;    	
	    	// A blank scm.agent.root counts as unset.
	    	if(Main.getProp().getProperty("scm.agent.root") != null && 
	    		Main.getProp().getProperty("scm.agent.root").trim().length() > 0)
	    	{
	    		path = new File(Main.getProp().getProperty("scm.agent.root"));
	    	}
	    	else{
	    		path = new File(Main.getServerHome() + File.separator + ".." + File.separator + "data");
	    	}	   
	    	
			// On Linux a relative data root is replaced by the default data folder next to the
			// server home.
			if(MainFrame.OS_NAME != null && MainFrame.OS_NAME.equalsIgnoreCase("Linux") && !path.isAbsolute())
			{
				path = null;
				path = new File(Main.getServerHome() + File.separator + ".." + File.separator + "data");	
			}
	    	
			config.getServerProperty().setServerDataRoot(path.getCanonicalPath());
    	}catch(IOException ioe){
    		ioe.printStackTrace();
    	}
     }
     
	 /**
	  * Loads the properties from the current SEPM settings file.
	  */
	public static synchronized void loadProperties()
	{
		InputStream is = null;
		
		try
		{			
			// Loading merges into the existing Properties, so keys from earlier loads remain. An
			// unreadable settings file shows an error and ends the process.
			if(sepm_prop == null)
			{
				sepm_prop = new Properties();
			}	
			
			is = new BufferedInputStream(new FileInputStream(MainFrame.SEPM_SETTINGS_FILE));					
			sepm_prop.load(is);
			is.close();
			
        }
        catch(RuntimeException re)
        {
        	throw re;
        }
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(
			       null,
			       RES.getString("Main.noPrivilege"),
			       RES.getString("Main.error"),
			       JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}	
		finally
		{
			try
			{				
				if(is != null)
				{
					is.close();
				}
			}
			catch(Exception e)
			{
				// Do nothing here
			}	
		}
	}
	
	public static synchronized Properties getPropertyFile()
	{
		return sepm_prop;
	}
	
		
	/**
	 * Get the dbclient folder relative to the server home
	 * @return
	 */
	public static String getDbClientPath()
	{
		// The path uses Windows separators. If canonicalisation fails, the absolute path is
		// returned instead.
		File path = new File(Main.getServerHome() + "\\..\\ASA\\win64");
		try 
		{
			return path.getCanonicalPath();
		} 
		catch (Exception e) 
		{
			return path.getAbsolutePath();
		}	
	}
	
	/**Initialize port number for each service. There are two categories.
	 * One is Generic port number either be used by SMB or SBE both.
	 * Another one is database port number.
	 * 
	 * @param pList
	 */
	
	public static void initPortList(Hashtable<String, Integer> pList, int dbType )
	{
		// A missing entry or a value of 0 counts as unset and gets the default. Values already set
		// are kept as they are.
		if(pList.get("scm.server.port") == null || 
				pList.get("scm.server.port").intValue() == 0)
		{
			pList.put("scm.server.port", 8443);
		}
		if(pList.get("scm.shutdown.port") == null || 
				pList.get("scm.shutdown.port").intValue() == 0)
		{
			pList.put("scm.shutdown.port", 8765);
		}
		if(pList.get("scm.http.port") == null || 
				pList.get("scm.http.port").intValue() == 0)
		{
			pList.put("scm.http.port", 9090);
		}
		if(pList.get("scm.webserver.http.port") == null || 
				pList.get("scm.webserver.http.port").intValue() == 0)
		{
			pList.put("scm.webserver.http.port", 8014);
		}
		if(pList.get("scm.webserver.https.port") == null || 
				pList.get("scm.webserver.https.port").intValue() == 0)
		{
			pList.put("scm.webserver.https.port", 443);
		}
		if(pList.get("scm.rmmwebservices.port") == null || 
				pList.get("scm.rmmwebservices.port").intValue() == 0)
		{
			pList.put("scm.rmmwebservices.port", 8446);
		}
		if(pList.get("scm.console.reporting.https.port") == null || 
				pList.get("scm.console.reporting.https.port").intValue() == 0)
		{
			pList.put("scm.console.reporting.https.port", 8445);
		}	
		if(pList.get("sem.launchsrv.tcp.port") == null || 
				pList.get("sem.launchsrv.tcp.port").intValue() == 0)
		{
			pList.put("sem.launchsrv.tcp.port", 8447);
		}	
		// Only the port key for the chosen database type is kept, so later validation and saving
		// see a single database port.
		if(dbType == ConfigUtil.DB_TYPE_EMBEDDED)
		{
			pList.remove("MSSQLServer");			
			if(pList.get("Embedded") == null || 
					pList.get("Embedded").intValue() == 0)
			{
				pList.put("Embedded", 2638);
			}		
		}
		else
		{
			pList.remove("Embedded");
			// For SQL Server, negative values are also replaced, whereas the other keys only
			// replace 0.
			if(pList.get("MSSQLServer") == null || 
					pList.get("MSSQLServer").intValue() <=  0)
			{
				pList.put("MSSQLServer", 1433);
			}
		}
	}
	
	
	/**
	 * Validates one port to see if it is already used. If it is in use, try to assign another new port.
	 * If autoAdjust is disabled, return a special value to indicate which conflict occurs.
	 * @param frame
	 * @param port
	 * @param existingPorts - ports already taken by this setup
	 * @param autoAdjust
	 * @return The port or a new free port; -1 if the port is out of range, or without autoAdjust
	 *         -2 if the port is in use and -3 if it is in existingPorts
	 */
	public static int validateOnePort(JFrame frame, int port, Set<Integer> existingPorts, boolean autoAdjust)
	{
		// Negative results are codes, not ports: -1 means out of range; without autoAdjust, -2
		// means in use on the host and -3 means already taken by this setup. Host use is checked
		// first, so a port that is both gives -2.
		if (port <= 0 || port > 65535)
		{
			return -1;
		}
		boolean portInUse = PortCheckUtil.isPortInUse(port);
		boolean hasSamePort = existingPorts.contains(port);
		if (portInUse || hasSamePort)
		{
			if (! autoAdjust)
			{
				return portInUse ? -2 : -3;
			}
			// The same stepping as in validatePorts. The returned port is free on the host and not
			// in existingPorts, but it is not added to that set.
			while (existingPorts.contains(port) || PortCheckUtil.isPortInUse(port))
			{
				port++;
				port = InstallationUtilities.getNextFreePort(port);
			}
			return port;
		}
		else
		{
			return port;
		}
	}
	
	/**
	 * Check if all ports passed are available.
	 * <p>
	 * Conflicting ports are replaced by free ones and the user is warned.
	 * 
	 * @param portList Map of service name to port.
	 * @param frame Parent frame for possible dialog to be displayed.
	 * @param showMessage Whether to show a popup dialog to warn the conflict.
	 * @return false if a conflict was found in imported recovery data, otherwise true
	 */
	public static boolean validatePorts(Hashtable<String, Integer> portList, JFrame frame, boolean showMessage)
	{
		System.out.println("Validating ports...");
		if (portList.isEmpty())
		{
			// Do not care ports without any port to be validated.
			return true;
		}
		else
		{
			Set<Integer> validPorts = new HashSet<Integer>();
			Enumeration<String> e;
			Object key;
			int value = -1;
			List<String> msgs = new ArrayList<String>();
            List<Integer> vars= new ArrayList<Integer>();
            RecoveryData rData = MainFrame.getRecoveryData();
			e = portList.keys();
			while (e.hasMoreElements())
			{
				key = e.nextElement();
				value = Integer.parseInt(portList.get(key).toString());
				/*
				 * Port conflict occurs if the port is used by other application or by this setup.
				 * (Some ports in this setup may be the same as default values even if they are not used by other applications.)
				 */
				if (PortCheckUtil.isPortInUse(value) || validPorts.contains(value))
				{
                    // With imported recovery data and messages enabled, the first conflict stops
                    // validation and returns false. Ports adjusted before that point stay changed
                    // in portList.
                    if(rData != null && rData.isImported() && showMessage){
                        
                        String title = RES.getString("SMBPasswordPanel.portConflictTitle");
                        String msg = MessageFormat.format(RES.getString("SMBPasswordPanel.portConflictMsg"),
                                Integer.toString(value));
                        JOptionPane.showMessageDialog(frame,
                                msg,
                                title,
                                JOptionPane.ERROR_MESSAGE);
                        
                        return false;
                    }else{
						/*
						 * Conflict port should be changed to an available one.
						 */
						int port = value;
						// The port is stepped past the conflict and then handed to
						// getNextFreePort. The loop checks again because the port it returns may
						// already be claimed by this setup.
						while (validPorts.contains(port) || PortCheckUtil.isPortInUse(port))
						{
							port++;
							port = InstallationUtilities.getNextFreePort(port);
						}
						portList.put(key.toString(), port);
	                    String s = RES.getString("SMBWizard.formattedPortInUseMsg") + "\n";
	    	          	msgs.add(s);
	    			    // Values are added in pairs, old port then new port, to match the
	    			    // formatted message for each conflict in msgs.
	    			    vars.add(value);
	              	    vars.add(port);
	                    
	                  	/*
	                  	 * Remember new added port to avoid further conflict.
	                  	 */
	                  	validPorts.add(port);
                    }
				}
				else
				{
					validPorts.add(value);
				}
			}
			/*
			 * Make sure the shutdown port does not clash with the other ports.
			 */
			Integer ctrlPort = portList.remove("scm.shutdown.port");
			if (ctrlPort != null)
			{
				int freeCtrlPort = InstallationUtilities.resovlePortConflict(ctrlPort, portList.values());
				portList.put("scm.shutdown.port", freeCtrlPort);
			}

			if(vars.size() > 0 && showMessage)
            {
	         	//One or more ports are already in use.
                System.err.println("Validating ports...failed.\n" + RES.getString("SMBWizard.portConflictTitle"));
	              
            	ImageIcon icon =
    				new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("Alert.gif")));	 
            	MessageDialog.showFormattedMultiWarningMessageDialog(
                    frame, 
                    RES.getString("SMBWizard.portConflictTitle"),
                    msgs.toArray(),
                    RES.getString("SMBWizard.titleWarning"),
                    vars.toArray(),
                    icon);
            }
			return true;
		}
	}

	
	/**Verify each port to see if it is already used and replace
	 *  it with a free one if it is used.
	 * 
	 * @param portList the port list needs to be verified.
	 * @return
	 */
    public static boolean validatePorts(Hashtable<String, Integer> portList, JFrame frame)
    {
    	return ConfigUtil.validatePorts(portList, frame, true);
    }
	
	

	
	/**After we get the current port list, this method will
	 * write them into prop file.
	 * 
	 * @param portList the port list needs to update.
	 */
	public static void updatePortInPropFile(Hashtable<String, Integer> portList)
	{
		if(portList.isEmpty())
            return;
            
        Enumeration<String> e = portList.keys();
        Object key;
        while(e.hasMoreElements())
        {   
            key = e.nextElement();
            // The reporting key is not matched by the chain below, so it also reaches the generic
            // updateElementInPropFile branch.
            if(key.toString().equalsIgnoreCase("scm.console.reporting.https.port"))
            {
                try {
                    System.out.println("ConfigUtil> updatePortInPropFile>> Updating reporting port in apache conf & conf.properties file...");
                    ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(portList.get(key).toString(), true);
                    System.out.println("ConfigUtil> updatePortInPropFile>> Updating reporting port in apache conf & conf.properties file, done!");
                } catch (ServerException e1) {
                    System.err.println("ConfigUtil> updatePortInPropFile>> Unable to update reporting port in conf & conf.properties file. Exception: " + e1.getMessage());
                    e1.printStackTrace();
                }
                
            }
            
            if(key.toString().equalsIgnoreCase("scm.webserver.http.port")){
                System.out.println("ConfigUtil> updatePortInPropFile>> Updating webserver port(http) in apache conf & conf.properties file...");
	            ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(portList.get(key).toString());
				System.out.println("ConfigUtil> updatePortInPropFile>> Updating webserver port(http) in apache conf & conf.properties file, done!");
			}
			else if(key.toString().equalsIgnoreCase("scm.webserver.https.port")){
                System.out.println("ConfigUtil> updatePortInPropFile>> Updating webserver port(https) in apache conf & conf.properties file...");                
                try {
                    ScmPropertiesUtil.updateElementInPropFile(key.toString(), portList.get(key).toString());
                    System.out.println("ConfigUtil> updatePortInPropFile>> Updating webserver port(https) in apache conf & conf.properties file, done!");
                } catch (ServerException e1) {
                    System.err.println("ConfigUtil> updatePortInPropFile>> Unable to update webserver port(https) in apache conf & conf.properties file. Exception: " + e1.getMessage());
                    e1.printStackTrace();
                }
			}
            else if(key.toString().equals(ConfigUtil.EmbeddedDB) || 
                    key.toString().equals(ConfigUtil.SQLServerDB))
                continue;
            else
                try {
                    ScmPropertiesUtil.updateElementInPropFile(key.toString(), portList.get(key).toString());
                } catch (ServerException ex) {
                    System.err.println("ConfigUtil> updatePortInPropFile>> Unable to update conf.properties file. Exception: " + ex.getMessage());
                    ex.printStackTrace();
                }
            
            
        }
	}
	
       
    /**Transfers the port list to SCAConfig object, because SBE
     * installation writes the port number at the end.
     * 
     * @param pList the port list.
     * @param config the SCAConfig.
     */
    public static void saveNewPorts(Hashtable<String, Integer> pList,
                                    SCAConfig config)
    {
        if(pList.isEmpty())
            return;
            
        // Keys and values come from two separate views of the same unchanged Hashtable, and index
        // i pairs them. This relies on both views iterating in the same order, so the table must
        // not change during this loop.
        java.util.List<String> keys = new ArrayList<String>();
        keys.addAll(pList.keySet());  
        java.util.List<Integer> vals = new ArrayList<Integer>();
        vals.addAll(pList.values());        
        
        for (int i = 0; i < pList.size(); i++)
        {
            // Of the database entries, only "Embedded" is copied, into the DB server port.
            if(keys.get(i).compareToIgnoreCase("Embedded") == 0)
            {
                config.getDBParameters().setDBServerPort(vals.get(i).toString());
            }
            else if (keys.get(i).compareToIgnoreCase("scm.server.port") == 0)
            {
                config.getServerProperty().setServerPort(vals.get(i).toString());
            }
            else if (keys.get(i).compareToIgnoreCase("scm.http.port") == 0)
            {
                config.getServerProperty().setRemotePort(vals.get(i).toString());
            }
            else if (keys.get(i).compareToIgnoreCase("scm.webserver.http.port") == 0)
            {
                config.getServerProperty().setWebserverPort(vals.get(i).toString());
            }
            else if (keys.get(i).compareToIgnoreCase("scm.webserver.https.port") == 0)
            {
                config.getServerProperty().setWebserverPortHttps(vals.get(i).toString());
            }
            else if (keys.get(i).compareToIgnoreCase("scm.rmmwebservices.port") == 0)
            {
                config.getServerProperty().setRmmWebServicesPort(vals.get(i).toString());
            }
            else if (keys.get(i).compareToIgnoreCase("scm.console.reporting.https.port") == 0)
            {
                config.getServerProperty().setConsoleReportingHTTPSPort(vals.get(i).toString());
            }
            else if (keys.get(i).compareToIgnoreCase("scm.shutdown.port") == 0)
            {
                config.getServerProperty().setServerControlPort(vals.get(i).toString());
            }
            else if (keys.get(i).compareToIgnoreCase("sem.launchsrv.tcp.port") == 0)
            {
                config.getServerProperty().setLaunchServicePort(vals.get(i).toString());
            }
            
        }
    }
    
    /**Failed to change port. After user knows this, we just show it
     * and keep going.
     *
     * @param e cancellation exception.
     */
    public static void handleCancellationException(CancellationException e)
    {
        System.out.println(e.getMessage());     
    }
    
    /**
     * Determines the install type from the product type.
     * 
     * @return integer field telling whether it is a SAV, SNAC, OR BOTH
     */
    public static int getInstallType()
    {
    	int installType = SAV_ONLY;
    	String typeStr = "SAV";
		try
		{
			typeStr = ProductProperties.getProductType();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// If the product type cannot be read, the default "SAV" applies. Any type other than "SAV"
		// or "SNAC" counts as both.
		if("SAV".equals(typeStr))
		{
			installType = ConfigUtil.SAV_ONLY;
		}
		else if("SNAC".equals(typeStr))
		{
			installType = ConfigUtil.SNAC_ONLY;
		}
		else
		{
			installType = ConfigUtil.SNAC_AND_SAV;
		}
		
		return installType;
    }
}
