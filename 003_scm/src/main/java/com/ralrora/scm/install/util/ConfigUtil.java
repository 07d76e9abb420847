/*
 * Provides static helpers for the installer's configuration wizard: reading database settings from
 * the server's ROOT context XML, filling a configuration object with defaults, choosing and
 * checking network ports, showing or printing messages, and starting the console. Ports pass
 * through a fixed sequence: initPortList fills defaults, validatePorts moves clashing ports to
 * free ones and re-resolves the shutdown port last, then updatePortInPropFile writes them to the
 * properties files and saveNewPorts copies them into the configuration. Every database reader
 * re-parses the XML through getDBParam, which yields null on any failure. The settings properties
 * are shared static state filled by loadProperties, which initSimpleConfiguration calls before it
 * reads backup and revision counts. Dialog helpers take a hide flag that swaps the dialog for
 * console output and, for confirmations, for an automatic yes.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.DescriptionHTMLLabel;
import com.ralrora.scm.common.ui.MultiLineMsgBox;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.ReadOnlyTextArea;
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

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
import java.text.SimpleDateFormat;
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

/**
 * Every member is static except getPresharedSecret, which needs an instance.
 */
public class ConfigUtil {

    /* Install types */
    public static final int SNAC_ONLY = 0;
    /**
     * Install type codes; getInstallType maps the product type string onto one of these three
     * values.
     */
    public static final int SAV_ONLY = 1;
    public static final int SNAC_AND_SAV = 2;

    /**
     * getDatabaseType returns one of these two strings, and the port tables also use them as keys
     * for the database port.
     */
    public static final String SQLServerDB = "MSSQLServer";
    public static final String EmbeddedDB = "Embedded";

    /**
     * Passed to initPortList as dbType to choose which of the two database port keys it keeps.
     */
    public static final int DB_TYPE_EMBEDDED = 0;
    public static final int DB_TYPE_SQLSERVER = 1;

    /* Error codes */
    public static final int NO_ERROR = 0;
    /**
     * All error codes are negative so they never equal NO_ERROR; REMOTE_PORT_ERROR shares
     * SERVER_PORT_ERROR's value of -1200, so the two cannot be told apart.
     */
    public static final int EMBEDDED_PORT_ERROR = -1000;
    public static final int SQLSERVER_PORT_ERROR = -1100;
    public static final int SERVER_PORT_ERROR = -1200;
    public static final int REMOTE_PORT_ERROR = SERVER_PORT_ERROR;
    public static final int DB_LOGIN_ERROR = -2000;
    public static final int DBUSER_LOGIN_ERROR = -3000;
    public static final int CREATE_DB_ERROR = -4000;
    public static final int UNKNOWN_DB_ERROR = -5000;
    public static final int UNKNOWN_OTHER_ERROR = -9999;
    public static final int SCHEMA_MISMATCH_ERROR = -6000;

    /* Database parameter keys */
    public static final String PRODUCT_VENDOR = "dbProductVendor";
    public static final String DB_PRODUCT_NAME = "productName";
    public static final String DB_PRODUCT_VERSION = "dbProductVersion";
    public static final String DB_USERNAME = "user";
    public static final String DB_PASSWORD = "password";
    public static final String DB_NAME = "dbName";
    public static final String DBA_USERNAME = "dbaName";
    public static final String DB_DATA_ROOT = "dbDataRoot";

    public static final String DB_JDBC_URL = "jdbcURL";
    public static final String DB_SERVER_PORT = "dbServerPort";

    public static final String IS_OLD_USERNAME = "isOldUserName";

    /**
     * Shared formatter whose pattern gives hyphen-separated stamps from year down to second, which
     * sort by time when compared as text.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /* options of what to do after the SCA finishes */
    public static final int SCA_LAUNCH_MIGRATION = 0;
    public static final int SCA_LAUNCH_CONSOLE = 1;
    public static final int SCA_LAUNCH_NONE = 2;

    /**
     * Type indices run from 0 to 6, so ALL_TYPES is 7, the number of types.
     */
    public static final int AV_TYPE = 0;
    public static final int FW_TYPE = 1;
    public static final int IDS_TYPE = 2;
    public static final int HI_TYPE = 3;
    public static final int HDD_TYPE = 4;
    public static final int LU_TYPE = 5;
    public static final int PO_TYPE = 6;
    public static final int ALL_TYPES = PO_TYPE + 1;

    /* options of how to launch the console */
    public static final int LAUNCH_CONSOLE = 0;
    public static final int LAUNCH_CLIENT_REMOTE = 1;

    public static final String EMBED_DRIVER_STRING = "com.sybase.jdbc2.jdbc.SybDriver";

    // configuration for SEPM
    private static Properties sepm_prop = new Properties();

    /**
     * Bundle for the privilege error in loadProperties and the port-conflict texts in
     * validatePorts.
     */
    private static final MessageResourcesFile RES =
        new MessageResourcesFile("com.ralrora.scm.install.install");

    public static final String SCAConfigFile = "AutoConfig.xml";
    public static final String DMConfigFile = "AutoConfigDM.xml";

    public static final int DEFAULT_AUTOMATION_CHOICE = 0;

    /**
     * Returns -1 when the group has no full path, -2 if at least one insert threw, and 0
     * otherwise. A failure on one client does not stop the loop, so later clients are still saved.
     */
    public static int saveLegacyClients(SemGroupWrapper sgw, 
		                        SemClientGroup group, Connection dbConn) {
        int result = 0;
	String groupPath = GroupManager.getGroupFullPath(group);
        if (groupPath == null || groupPath.length() == 0) {
            return -1;
        } else {
            for (LegacyClientInfo lci : sgw.getClients()) {
		// Three new GUIDs are drawn for each client, even for clients that turn out to exist
		// already and are skipped.
		String clientID = GUIDGenerator.getInstance().getGUIDString();
		String computerID = GUIDGenerator.getInstance().getGUIDString();
		String agentID = GUIDGenerator.getInstance().getGUIDString();
                System.out.println("SAVING CLIENT " + lci.getName() + " TO GROUP " + groupPath);
                Hashtable<String, Object> ht = null;
                try {
                    // A SQLException here is swallowed and leaves ht null, so the client is then
                    // treated as absent and an insert is attempted.
                    ht = AgentTableHandler.getLegacyAgent(dbConn, lci.getId());
                } catch (SQLException e1) { }
                // Only clients with no existing legacy-agent row are inserted, so running this
                // again for the same clients adds no duplicates.
                if (ht == null || ht.size() <= 0) {
                    try {
                        AgentTableHandler.addLegacyAgent(dbConn, lci.getId(), lci
                                .getName(), lci.getAddress(), groupPath, 1, false, clientID, computerID, agentID);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        result = -2;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Makes a set of components share one maximum size. The first pass takes the largest preferred
     * width and height separately; the second pass applies them to every component. For example,
     * 80x20 and 60x30 both get a maximum of 80x30. An empty array does nothing.
     */
    public static void fitJComponent(JComponent[] components) {
        int width = 0;
	int height = 0;
	for (JComponent component : components) {
            Dimension d = component.getPreferredSize();
            width = (int) Math.max(d.getWidth(), width);
            height = (int) Math.max(d.getHeight(), height);
	}
	for (JComponent component : components) {
            component.setMaximumSize(new Dimension(width, height));
	}
    }

    /**
     * Prefixes the key with the wizard namespace, so getRes("title") looks up
     * "FirstUseWizard.title" in the install bundle.
     */
    public static String getRes(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                "FirstUseWizard." + key);
    }

    /**
     * Read-only, word-wrapping text area that uses the panel background and the label colour and
     * font, so it reads as a multi-line label.
     */
    public static JTextArea getDisplayArea() {
	JTextArea jta = new JTextArea();
	jta.setLineWrap(true);
	jta.setWrapStyleWord(true);
	jta.setEditable(false);
	LookAndFeel.installColorsAndFont(jta, "JPanel.background",
			"Label.foreground", "Label.font");
	jta.setEditable(false);
	return jta;
    }

    /**
     * Like getDisplayArea, but transparent and unfocusable so the text does not take keyboard
     * focus.
     */
    public static JTextArea getBigLabel(String title){
        JTextArea label = new JTextArea(title);
        label.setFocusable(false);
        label.setWrapStyleWord(true);
        label.setLineWrap(true);
        label.setOpaque(false);
        label.setEditable(false);
        LookAndFeel.installColorsAndFont(label, "JPanel.background",
            "Label.foreground", "Label.font");
        return label;
    }

    public static JTextArea getBoldLabel(String title, JPanel panel){
	JTextArea jTextWelcome = new ReadOnlyTextArea(panel);
	jTextWelcome.setText(title);
        // Bold, three points larger than the area's default font; for example, 12 becomes 15.
        jTextWelcome.setFont(jTextWelcome.getFont().deriveFont(
			Font.BOLD, jTextWelcome.getFont().getSize() + 3));
	return jTextWelcome;
    }

    /**
     * With hide set, the message goes to standard output instead of a modal dialog, so unattended
     * runs never block.
     */
    public static void showMessageDialog(JFrame owner,
				  String msg, String title, int type, boolean hide){
		if(hide){
			printMessage(msg);
		}else{
			JOptionPane.showMessageDialog(owner,
				new DescriptionTextArea(msg), title, type);
	    }
    }

	public static void showHTMLMessageDialog(JFrame owner, String prefix,
		String urlText, String suffix, String url, String title, int type, boolean hide)
	{
		if(hide) {
			// In hidden mode the url is printed in parentheses between prefix and suffix, and
			// urlText is not used.
			printMessage(prefix+"("+url+")"+suffix);
		} else {
			JOptionPane.showMessageDialog(owner,
				new DescriptionHTMLLabel(prefix, urlText, suffix, url),
				title, type);
		}
	}

    public static void printMessage(String msg){
    	System.out.println(msg);
    }

    public static void printErrorMessage(String msg){
    	System.err.println(msg);
    }

    /**
     * With hide set, the message is printed and YES_OPTION is returned, so unattended runs
     * continue as if the user agreed.
     */
    public static int showConfirmDialog(Component owner,
				  Object message, String title, int optionType, boolean hide){
		if(!hide) {
			return JOptionPane.showConfirmDialog(owner, message, title, optionType);
		}else{
			printMessage(message.toString());
			return JOptionPane.YES_OPTION;
	    }
    }

	public static int showMultiLineConfirmDialog(Component owner, String message,
		String title, int messageType, int optionType, boolean hide)
	{
		if(!hide) {
			return MultiLineMsgBox.show(owner, title, message, 50, messageType, optionType);
		} else {
			printMessage(message);
			return JOptionPane.YES_OPTION;
		}
	}

    /**
     * Builds a system-property switch; key scm.server.port with value 8443 gives
     * "-Dscm.server.port=8443".
     */
    public static String getCmdLineOption(String key,String value){
		return new StringBuffer("-D").append(key).append("=").append(value).toString();
    }

    /**
     * Windows form of the console classpath: five jars under serverHome, joined with backslashes
     * and semicolons.
     */
    public static String getClasspath(String serverHome){
		String classpath = new StringBuffer(serverHome)
		    .append("\\lib\\mailapi.jar;")
		    .append(serverHome).append("\\lib\\smtp.jar;")
		    .append(serverHome).append("\\webapps\\ROOT\\WEB-INF\\lib\\scm-common.jar;")
		    .append(serverHome).append("\\webapps\\ROOT\\clientpkg\\scm-ui.jar;")
		    .append(serverHome).append("\\webapps\\ROOT\\clientpkg\\ext\\alloy.jar")
		    .toString();
		return classpath;
    }

    /**
     * Hashes the key wrapped in a fixed prefix and suffix and returns null for an empty key. Only
     * the char array copy is overwritten afterwards, not the key string.
     */
    public String getPresharedSecret(String key){
		char[] pass = key.toCharArray();
		if(pass.length > 0){
			String hash = Utility.calculateHash(
				"<SALT_PREFIX>" + new String(pass) + "<SALT_SUFFIX>");
			Arrays.fill(pass, '0');
			return hash;
		}
		return null;
    }

    public static String getPassword(String pwd){
	System.out.println("Password encryption added.");
        // Returns the hash from Utility.calculateHash; the printed line never contains the
        // password.
        return Utility.calculateHash(String.valueOf(pwd));
    }


    /**
     * Copies the process's standard output to System.out in 1024-byte chunks until the stream
     * ends, then closes it. The returned array is the read buffer itself, so it holds only bytes
     * from the latest reads.
     */
    public static byte[] skipOutput(Process p) throws IOException {
	InputStream pis = null;
	try{
		pis = p.getInputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while((len = pis.read(buf)) > 0){
			System.out.write(buf, 0, len);
		}
		return buf;
	}finally{
		if(pis != null){
			try{
				pis.close();
			}catch(IOException e){}
		}
	}
    }

    public static String getLicenseData() throws Exception {
	// Product type text, the same source that getInstallType maps to an install type.
	return ProductProperties.getProductType();
    }

    /**
     * Parses the XML file at ServerXml.getROOTXmlPath, takes the first Resource element and
     * returns the named attribute. A DOM getAttribute gives "" for an absent attribute; any
     * exception, including a missing Resource element, is printed and gives null. Each call parses
     * the file again.
     */
    public static String getDBParam(String serverHome, String attributeName) {
    	String value = null;
		try {
			String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(serverHome);
			XmlParser parser = new XmlParser();
			parser.readXmlFile(tomcatROOTXmlFilePath);
			Document document = parser.getDocument();
			Element contextElement =  document.getDocumentElement();
			Element resourceElement = (Element) contextElement.getElementsByTagName("Resource").item(0);
			value =  resourceElement.getAttribute(attributeName);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

    public static int getDBServerPort(String serverHome) {
    	int retPort = -1;
    	String dbport = "";
    	// A null url, for example when the XML could not be read, makes indexOf throw
    	// NullPointerException. getDatabaseType treats a null url as the embedded database.
    	String url = getDBParam(serverHome, "url");
    	int start = 0;
    	int end = 0;
    	if (url.indexOf("SQL Anywhere") > 0) {
    		start = url.lastIndexOf("port=")+4;
        	end = url.indexOf(";", start);
    	} else {
    		start = url.lastIndexOf(":");
        	end = url.indexOf("/", start);
    	}
    	// A missing closing delimiter makes indexOf return -1, which is below start. Setting end
    	// to start makes the next test fail, so -1 is returned instead of a substring error.
    	if (end < start) {
    		end = start;
    	}
    	if (start >= 0 && end > start && end <= url.length()) {
	    	dbport = url.substring(start + 1, end);
	    	// Text between the delimiters that is not a number makes parseInt throw
	    	// NumberFormatException to the caller.
	    	retPort = Integer.parseInt(dbport);
    	}
    	return retPort;
    }

    /**
     * get the sql Server Name
     * @param serverHome
     * @return server name or null
     */
    public static String getSQLDBServerName(String serverHome) {
        StringBuffer dbServerName = new StringBuffer();
        if (SQLServerDB.equals(getDatabaseType(serverHome))) {
            String url = getDBParam(serverHome, "url");
            if (!StringUtilities.isEmpty(url)){
                String[] sections = url.split(";");
                if (sections.length > 0 ) {
                    String section = sections[0];
                    //the first section format: jdbc:jtds:sqlserver://host:port/dbName
                    int beginIndex = section.indexOf("//");
                    int endIndex = section.lastIndexOf(":");
                    // The host is taken only when the last ':' comes after the "//". A url without
                    // a port would have its last colon before "//", so no host is added.
                    if(beginIndex > 0 && endIndex > 0 && endIndex > beginIndex + 2) {
                        dbServerName.append(section.substring(beginIndex + 2, endIndex));
                    }

                    //this following code is to handle the instaceName, it is optional
                    if(sections.length > 1) {
                        //if the url with an instaceName
                        for (int i = 1; i < sections.length; i++) {
                            section = sections[i];
                            // Only the first later section containing "instance" is examined; the
                            // loop stops there even if that section has no '='.
                            if (section.indexOf("instance") >= 0) {
                                beginIndex = section.indexOf("=");
                                if (beginIndex > 0) {
                                    dbServerName.append("\\" + section.substring(beginIndex + 1, section.length()));
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        return dbServerName.toString().isEmpty() ? null : dbServerName.toString();
    }

    /**
     * get the sql Server SCM database name
     * @param serverHome
     * @return db name or null
     */
    public static String getSQLServerUserDBName(String serverHome){
        String  userDBName = null;
        if (SQLServerDB.equals(getDatabaseType(serverHome))){
            String url = getDBParam(serverHome, "url");
            if ( !StringUtilities.isEmpty(url) ){
                String[] sections = url.split(";");
                if ( sections.length > 0 ){
                    String section = sections[0];
                    //the first section format: jdbc:jtds:sqlserver://host:port/dbName
                    int beginIndex = section.lastIndexOf("/");
                    if(beginIndex > 0 ){
                        userDBName = section.substring(beginIndex +1 , section.length());
                    }
                }
            }
        }
        return userDBName;
    }

    /**
     * Get the sql server WindowsAuth domain name
     * @param serverHome
     * @return domain name, or only return "" if there is no domain key defined
     */
    public static String getSQLServerWindowsAuthDomainName(String serverHome){
        // Starts as "" so that embedded databases and urls without a domain key return an empty
        // string rather than null.
        String domainName = "";
        if (SQLServerDB.equals(getDatabaseType(serverHome))){
            String url = getDBParam(serverHome, "url");
            if ( !StringUtilities.isEmpty(url) ){
                String domainEqualToString = "domain=";
                int domainStartIndex = url.indexOf(domainEqualToString);
                if (domainStartIndex >= 0 ){
                    // The value runs to the next ';' or to the end of the url, and is trimmed on
                    // return; "domain=CORP ;" gives "CORP".
                    int tokenIndex = url.indexOf(";", domainStartIndex);
                    if (tokenIndex < 0) {
                        tokenIndex = url.length();
                    }
                    domainName = url.substring(domainStartIndex + domainEqualToString.length(), tokenIndex);
                }
            }
        }
        return domainName.trim();
    }

    /**
     * Get the sql server UserName
     * @param serverHome
     * @return SQL Server User Name
     */
    public static String getSQLServerUserName(String serverHome){
        // Stays null for the embedded database. For SQL Server it may be "" when the Resource has
        // no username attribute.
        String userName = null;
        if (SQLServerDB.equals(getDatabaseType(serverHome))){
            userName = getDBParam(serverHome, "username");
        }
        return userName;
    }

    /**
     * get and decrypt the password
     * @param serverHome
     * @return decrypted password
     */
    public static String getDBPassword(String serverHome){
		String password = getDBParam(serverHome, "password");
		String decrypted = null;
		try{
			// The stored attribute is decrypted; any failure, including a failed XML read, is
			// printed and gives null.
			decrypted = Utility.decrypt(password);
		}catch(Exception e){
			e.printStackTrace();
		}
		return decrypted;
    }

    public static String getDatabaseType(String serverHome){
		String dbType = EmbeddedDB;
		String url = getDBParam(serverHome, "url");
		// The check is case-sensitive, and any url without "sqlserver" counts as embedded,
		// including the null returned when the XML cannot be read.
		if(url != null && url.indexOf("sqlserver") > -1){  //jdbc:jtds:sqlserver:
			dbType = SQLServerDB;
		}else{
			dbType = EmbeddedDB; //jdbc:sybase:Tds:
		}
		return dbType;
    }

    /**
     * Each line is a file name, a colon and three comma-separated numbers. The last entry is
     * followed by two extra newlines, so the text ends with blank lines. A new buffer is built on
     * each call, so callers may append to it.
     */
    public static StringBuffer getDeltaParameterFileString() {
        StringBuffer sbuf = new StringBuffer();

        sbuf.append("catalog.dat:500000,7,8\n");
        sbuf.append("cceraser.dll:500000,8,8\n");
        sbuf.append("esrdef.bin:500000,8,8\n");
        sbuf.append("naveng.exp:500000,11,8\n");
        sbuf.append("naveng.vxd:500000,14,8\n");
        sbuf.append("naveng.sys:500000,8,8\n");

        sbuf.append("naveng64.sys:500000,8,8\n");

        sbuf.append("naveng32.dll:500000,10,8\n");
        sbuf.append("NAVENGDA.SYS:500000,8,8\n");
        sbuf.append("NAVENGDA.VXD:500000,8,8\n");
        sbuf.append("navex15.exp:500000,10,8\n");
        sbuf.append("navex15.vxd:500000,11,8\n");
        sbuf.append("navex15.sys:500000,8,8\n");

        sbuf.append("navex64.sys:500000,8,8\n");

        sbuf.append("navex32a.dll:500000,10,8\n");
        sbuf.append("NAVEXDA.SYS:500000,8,8\n");
        sbuf.append("NAVEXDA.DLL:500000,8,8\n");
        sbuf.append("virscan.inf:500000,8,8\n");

        sbuf.append("virscan1.dat:500000,8,1\n");
        sbuf.append("virscan2.dat:500000,10,0\n");
        sbuf.append("virscan3.dat:500000,8,0\n");
        sbuf.append("virscan4.dat:500000,14,4\n");
        sbuf.append("virscan5.dat:500000,8,0\n");
        sbuf.append("virscan6.dat:500000,8,6\n");
        sbuf.append("virscan7.dat:500000,8,0\n");
        sbuf.append("virscan8.dat:500000,8,8\n");
        sbuf.append("virscan9.dat:500000,8,8\n");

        sbuf.append("whatsnew.txt:500000,8,8\n");
        sbuf.append("NCSACERT.TXT:50000,8,8\n");
        sbuf.append("TECHNOTE.TXT:50000,8,8\n");
        sbuf.append("VIRSCANT.DAT:50000,8,8\n");
        sbuf.append("ZDONE.DAT:50000,8,8\n\n\n");

        return sbuf;
    }

    /**
     * read file data as String object
     *
     * @param fileName
     * @return String instance
     */
    public static String readFileAsString(String fileName) {
    	InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(fileName));
            // The buffer is sized from File.length cast to int, taken separately from the open
            // stream.
            long length = new File(fileName).length();

            byte[] bytes = new byte[(int)length];
            System.out.println("File Length is "+length);
            // Read in the bytes
            int offset = 0;
            int numRead = 0;

            // read returns -1 at end of stream, which ends the loop early; the check below then
            // turns a short read into an IOException.
            while (offset < bytes.length
                   && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                // This exception is caught by the IOException clause below, so a short read also
                // ends in a printed trace and a null result.
                throw new IOException("Could not completely read file " + fileName);
            }
            // Decoded with the platform default charset. Both the length and the whole text are
            // echoed to standard output.
            String s = new String(bytes, Charset.defaultCharset());
            System.out.println(s);
            return s;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
        	IOUtilities.closeInputStream(is);
        }
    }

    public static void startConsoleOnLinux(String serverPort) throws IOException, InterruptedException{
	// Waits one second before launching. exec does not wait for the console, and its output
	// streams are not read here.
	Thread.sleep(1000);
        System.out.println("Starting console ...");

        String serverHome = ScmProperties.getServerHome(); //i.e /opt/scm/tomcat
        // The install home is the parent of the server home; getCanonicalPath resolves the ".."
        // into a plain directory.
        String installHome = ScmProperties.getServerHome() + File.separator
		+ ".."; //i.e /opt/scm
	File f = new File(installHome);
	installHome = f.getCanonicalPath(); // i.e /opt/symantec/scm
        String[] cmd = new String[6];
        cmd[0] = installHome + File.separator + "jre"
			+ File.separator + "bin" + File.separator + "java";
        cmd[1] = "-client";
	cmd[2] = "-Dscm.server.port=" + serverPort;
	cmd[3] = "-classpath";
	// Linux classpath built with File.separator and ':' between entries, unlike the Windows
	// launcher, which hard-codes backslashes and ';'.
	cmd[4] = serverHome + File.separator + "lib" + File.separator
		+ "mailapi.jar:" + serverHome + File.separator + "webapps"
		+ File.separator + "ROOT" + File.separator + "WEB-INF"
		+ File.separator + "lib" + File.separator + "scm-common.jar:"
		+ serverHome + File.separator + "webapps" + File.separator
		+ "ROOT" + File.separator + "clientpkg" + File.separator
		+ "scm-ui.jar:" + serverHome + File.separator + "webapps"
		+ File.separator + "ROOT" + File.separator + "clientpkg"
		+ File.separator + "ext" + File.separator + "alloy.jar";
	cmd[5] = "com.ralrora.scm.console.ConsoleMain";
        Runtime.getRuntime().exec(cmd);
    }

    public static void startConsoleOnWindows(String serverPort) throws IOException, InterruptedException{
	Thread.sleep(1000);
    	System.out.println("Starting console ...");

        String serverHome = ScmProperties.getServerHome(); //i.e c:\Program Files\scm\tomcat
        String installHome = ScmProperties.getServerHome()+ "\\..";  //i.e. c:\Program Files\scm
        File f = new File(installHome);
        installHome = f.getCanonicalPath();  //standardize the path

        // The Windows launch uses javaw with a 128 MB to 256 MB heap and console logging turned
        // on. Its classpath adds the two endorsed XML jars that the Linux command does not
        // include.
        String[] cmd = new String[9];
		cmd[0] = installHome+"\\jre\\bin\\javaw.exe";
		cmd[1] = "-server";
		cmd[2] = "-Xms128m";
		cmd[3] = "-Xmx256m";
        cmd[4] = "-Dscm.console.log=true";
		cmd[5] = "-Dscm.server.port="+serverPort;
		cmd[6] = "-classpath";
		cmd[7] = serverHome+"\\lib\\endorsed\\xercesImpl.jar;"
			+serverHome+"\\lib\\endorsed\\xml-apis.jar;"
			+serverHome+"\\lib\\mailapi.jar;"
			+serverHome+"\\webapps\\ROOT\\WEB-INF\\lib\\scm-common.jar;"
			+serverHome+"\\webapps\\ROOT\\clientpkg\\scm-ui.jar;"
			+serverHome+"\\webapps\\ROOT\\clientpkg\\ext\\alloy.jar";
		cmd[8] = "com.ralrora.scm.console.ConsoleMain";

        Runtime.getRuntime().exec(cmd);
    }

    public static long getFreeSpaceOnWindows(String path, String drv) throws Exception {
		BufferedReader in = null;
		long freeBytes = -1;
          	String dirLetter = "C:";

		int beginIndex = 0;
		int endIndex = drv.indexOf(":");
		// Keeps drv up to and including the first ':', so "D:\data" gives "D:". A drv without a
		// colon gives endIndex -1 and an empty drive text.
		dirLetter = drv.substring(beginIndex, endIndex + 1);

          	String line = "";
           	String[] cmd = new String[5];
           	// Runs the helper at path through cmd /C with the argument "1" and the drive. Only the
           	// first output line is read; it must be a plain number of bytes.
           	cmd[0] = "cmd.exe";
           	cmd[1] = "/C";
   		cmd[2] = path;
		cmd[3] = "1";
		cmd[4] = dirLetter+"";

		Process p = Runtime.getRuntime().exec(cmd);
		try {
			in = new BufferedReader(new InputStreamReader(p.getInputStream(), "utf-8"));
			line = in.readLine();
			// No output gives -1. Output that is not a number raises NumberFormatException, which
			// is printed and rethrown by the catch below.
			if(line != null) {
				freeBytes = Long.parseLong(line.trim());
			}
		} catch (Exception ex) {
			System.err.println(ex.getLocalizedMessage());
			throw ex;
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return freeBytes;
    }

    public static long getFreeMemoryOnWindows(String path) throws Exception {
    	BufferedReader in = null;

    	long freeBytes = -1;

       	String line = "";
		String[] cmd = new String[4];
			cmd[0] = "cmd.exe";
			cmd[1] = "/C";
		cmd[2] = path;
		// Same helper protocol as getFreeSpaceOnWindows, but with the argument "0" and no drive.
		cmd[3] = "0";

		Process p = Runtime.getRuntime().exec(cmd);
		try {
			in = new BufferedReader(new InputStreamReader(p.getInputStream(), "utf-8"));
			line = in.readLine();
			if(line != null) {
				freeBytes = Long.parseLong(line.trim());
			}
		} catch (Exception ex) {
			System.err.println(ex.getLocalizedMessage());
			throw ex;
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return freeBytes;
    }

    /**
     * Target is divided by unit and by 0.99 and rounded up, then divided by base over unit, and
     * the ratio is truncated. With unit 1 and base 1000, a target of 500 gives ceil(505.05)=506
     * and ratio 0, while 2000 gives 2021 and ratio 2. So any result of 1 or more means the padded
     * target reaches base.
     */
    public static int compareLongNumbers(long target, long base, long unit){
        double a = Math.ceil((double)target/unit/0.99);
        double b = (double)base/unit;
        return (int) (a/b);
    }


    /**
     * Each failed check shows an error dialog with a new JFrame as its owner and returns false;
     * only addresses that pass every check return true without a dialog.
     */
    public static boolean isEmailAddressValid(String email){
    	
    	String title = MessageResources.getInstance()
        .getString("com.ralrora.scm.install.install", "ConfigUtil.titleInvalidEmail");

    String msg = MessageResources.getInstance()
        .getString("com.ralrora.scm.install.install", "ConfigUtil.msgEnterValidEmail");
    	int index = -1;
    	//Case of empty string
    	if(StringUtilities.isEmpty(email)) {
    	    MessageDialog.showMessageDialog(new JFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
    		return false;
    	}
    	
    	//The first character can not be '@' symbol and should be only one '@' sysmbol
    	index = email.indexOf("@");
    	if(index == -1 || index == 0 || index < email.lastIndexOf("@")) {
    	    MessageDialog.showMessageDialog(new JFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
    	    return false;
    	}
    	
    	//The string before @ symbol should be at least one character long
        String userString = email.substring(0, index);
                    
        //the domain name string after '@' symbol.
        String domainString = email.substring(index + 1);
                
        //The '.' symbol should not be last symbol, if there is one dot symbol 
        //then it should not be at the beginning
        index = domainString.indexOf(".");
        StringTokenizer tokens = new StringTokenizer(domainString, ".");
        String temp = null;
        boolean errDomainName = false;
        // StringTokenizer returns no empty tokens, so this flag catches only whitespace-only
        // segments, such as the middle of "x. .com".
        while(tokens.hasMoreElements()) {
        	temp = (String)tokens.nextElement();
        	if(temp.trim().length() == 0) {
        		errDomainName = true;
        	}
        }
        
        if(userString.length() < 1 || index == -1 || domainString.endsWith(".") || index == 0 || errDomainName) {
            MessageDialog.showMessageDialog(new JFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
    	    return false;
        }
    	return true;  
    	
    }


    public static String getLocalhostName(){
    	// Any lookup failure leaves the fallback text "localhost".
    	String hostName = "localhost";
    	try{
    		InetAddress localhost = InetAddress.getLocalHost();
    		hostName = localhost.getHostName();
    	}catch(Exception e){
    	}
    	return hostName;
    }

    public static String getLocalhostIP(){
    	// Returns the address text; on failure it falls back to the name "localhost", not a
    	// numeric address.
    	String hostName = "localhost";
    	try{
    		InetAddress localhost = InetAddress.getLocalHost();
    		hostName = localhost.getHostAddress();
    	}catch(Exception e){
    	}
    	return hostName;
    }

    /**
     * Returns the first top-level wizard group whose name matches a group under the global group
     * in the database, or null when none match. Each child triggers a fresh tree retrieval through
     * groupNameInDB.
     */
    public static String dbHasDuplicateServerGroupNames(DMWizardPanel panel) {
        SemGroupWrapper root = panel.getWizard().getRoot();
        for (SemGroupWrapper sgw : root.getChildren()) {
            if (groupNameInDB(panel, sgw.getGroup().getName())) {
		return sgw.getGroup().getName();
            }
        }
	return null;
    }

  private static boolean groupNameInDB(DMWizardPanel panel, String name) {
    SemClientGroupTree tree =
            GroupManager.retrieveClientGroupTree(new GUID(panel.getWizard().getDomainID()), null);
    SemClientGroup global = tree.getSemClientGroup();
    // Compares only direct children of the global group, with case-sensitive equals.
    for (SemClientGroup scg : global.getSemClientGroup()) {
      if (scg.getName().equals(name)) {
	      return true;
      }
    }

    return false;
  }

    /**
     * Loads an image from a file, or from a class resource when a loader class is given.
     * @param resLoader class used to resolve the resource, or null to load from the file system
     * @param fileName image file or resource name
     * @return the image, or null if no file name is given
     */
    public static Image loadImage(Class<?> resLoader, String fileName) {
        Image m_image = null;
        if (fileName == null || fileName.length() < 1) {
            return null;
        }
        if (resLoader == null) {
            // Toolkit.getImage returns at once and loads the picture later, so a missing file
            // still gives a non-null Image here.
            m_image = Toolkit.getDefaultToolkit().getImage(fileName);
        } else {
            m_image = Toolkit.getDefaultToolkit().getImage(resLoader
                    .getResource(fileName));
        }
        return m_image;
    }

    public static void initSimpleConfiguration(SCAConfig config){
        // Must come first: the backup and revision numbers below are read from the shared
        // settings, and if those cannot be read, loadProperties exits the JVM.
        loadProperties();
        BusinessSizeHelper helper = new BusinessSizeHelper(MainFrame.isSBProduct(), BusinessSizeHelper.BusinessSize.SMALL);
        config.setBackupNumber(helper.getBackupNumber(sepm_prop));
        config.setRevNumber(helper.getRevisionNumber(sepm_prop));

        // The site, database and SQL database options are all set to choice 0; the names and ports
        // come from the wizard's default resource keys.
        config.setSiteOption(0);
        config.setDBOption(0);
        config.setSqlDBOption(0);

        config.setSiteName(MessageResources.getInstance()
                .getString("com.ralrora.scm.install.install", "SMBWizard.defaultSiteName"));

        config.getServerProperty().setServerName(MessageResources.getInstance()
                .getString("com.ralrora.scm.install.install", "SMBWizard.defaultServerName"));

        config.getServerProperty().setServerPort(MessageResources.getInstance()
                .getString("com.ralrora.scm.install.install", "SMBWizard.defaultServerPort"));

        config.getServerProperty().setRemotePort(MessageResources.getInstance()
                .getString("com.ralrora.scm.install.install", "SMBWizard.defaultRemotePort"));

        config.getServerProperty().setWebserverPort(MessageResources.getInstance()
                .getString("com.ralrora.scm.install.install", "SMBWizard.defaultWebserverPort"));

        config.getDBParameters().setVendorType(EmbeddedDB);
        // The embedded database server reuses the default server name key.
        config.getDBParameters().setDBServer(MessageResources.getInstance()
                .getString("com.ralrora.scm.install.install", "SMBWizard.defaultServerName"));
        config.getDBParameters().setDBServerPort(MessageResources.getInstance()
                .getString("com.ralrora.scm.install.install", "SMBWizard.defaultDBPort"));
        config.getDBParameters().setDBName(MessageResources.getInstance()
                .getString("com.ralrora.scm.install.install", "SMBWizard.defaultDBName"));
        config.setOverwriteDB(true);
        config.getDBParameters().setClientFolder(getDbClientPath());

        try {
            File path = null;
            // A blank or absent scm.agent.root falls back to the data folder beside the server
            // home.
            if (Main.getProp().getProperty("scm.agent.root") != null &&
                    Main.getProp().getProperty("scm.agent.root").trim().length() > 0) {
                path = new File(Main.getProp().getProperty("scm.agent.root"));
            } else {
                path = new File(Main.getServerHome() + File.separator + ".." + File.separator + "data");
            }

            // On Linux a relative agent root is not kept; the default data folder is used instead.
            if (MainFrame.OS_NAME != null &&
                MainFrame.OS_NAME.equalsIgnoreCase("Linux") && !path.isAbsolute()){
                path = null;
                path = new File(Main.getServerHome() + File.separator + ".." + File.separator + "data");
            }

            // The canonical form removes the ".." segments. If that throws, the trace is printed
            // and the data root stays unset.
            config.getServerProperty().setServerDataRoot(path.getCanonicalPath());

        }catch(IOException e){
            e.printStackTrace();
        }
    }



    /**
     * Load the SEPM settings file into the shared properties object
     *
     */
    public static synchronized void loadProperties() {
        InputStream is = null;
        try {
            if(sepm_prop == null) {
                sepm_prop = new Properties();
            }
            is = new BufferedInputStream(new FileInputStream(MainFrame.SEPM_SETTINGS_FILE));
            sepm_prop.load(is);
            is.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (IOException _e) {
            JOptionPane
                    .showMessageDialog(null, RES.getString("Main.noPrivilege"),
                            RES.getString("Main.error"), JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignore) {
            }
        }
    }


    /**
     * Returns the shared object itself, not a copy; it is empty until loadProperties has run, and
     * changes made by a caller are seen by all users.
     */
    public static synchronized Properties getPropertyFile() {
        return sepm_prop;
    }

    public static String getDbClientPath(){
		// Backslash path under server home's parent. The canonical form resolves "..", and if that
		// fails the absolute path is returned with ".." still in it.
		File path = new File(Main.getServerHome()+"\\..\\ASA\\win32");
		try{
			return path.getCanonicalPath();
		}catch(Exception e){
		}
		return path.getAbsolutePath();

    }
    
    /**
     * Fills each missing or zero entry with its default and leaves other values alone, so
     * {scm.server.port=0} becomes 8443 while 9000 stays 9000.
     */
    public static void initPortList(Hashtable<String, Integer> pList, int dbType){
    	if(pList.get("scm.server.port")==null || pList.get("scm.server.port")==0){
    		pList.put("scm.server.port", 8443);
    	}
    	
    	if(pList.get("scm.shutdown.port")==null || pList.get("scm.shutdown.port")==0){
    		pList.put("scm.shutdown.port", 8765);
    	}
    	
    	if(pList.get("scm.http.port")==null || pList.get("scm.http.port")==0){
    		pList.put("scm.http.port", 9090);
    	}
    	
    	if(pList.get("scm.webserver.http.port")==null || pList.get("scm.webserver.http.port")==0){
    		pList.put("scm.webserver.http.port", 8014);
    	}
        
    	if(pList.get("scm.webservices.port")==null || pList.get("scm.webservices.port")==0){
    		pList.put("scm.webservices.port", 8444);
    	}

		if (pList.get("scm.rmmwebservices.port") == null
				|| pList.get("scm.rmmwebservices.port") == 0) {
			pList.put("scm.rmmwebservices.port",
					8446);
		}

		if (pList.get("scm.console.reporting.https.port") == null
				|| pList.get("scm.console.reporting.https.port") == 0) {
			pList.put("scm.console.reporting.https.port",
					8445);
		}
    	
    	if(pList.get("sem.launchsrv.tcp.port")==null || pList.get("sem.launchsrv.tcp.port")==0){
    		pList.put("sem.launchsrv.tcp.port", 8447);
    	}
    	// Only the key for the chosen database type remains. The embedded port defaults to 2638
    	// when absent or zero; the SQL Server port defaults to 1433 when absent or not positive,
    	// so a negative value is also replaced.
    	if(dbType == ConfigUtil.DB_TYPE_EMBEDDED )
    	{
    		pList.remove(SQLServerDB);
	    	if(pList.get(EmbeddedDB)==null || pList.get(EmbeddedDB)==0){
	    		pList.put(EmbeddedDB, 2638);
	    	}
    	}else{
    		pList.remove(EmbeddedDB);
	    	if(pList.get(SQLServerDB)==null || pList.get(SQLServerDB)<=0){
	    		pList.put(SQLServerDB, 1433);
	    	}
    	}
    }
    
    /**
     * validate if the input port is conflicted with a listening port or with the given port set
     * @param port the port to check
     * @param existingPorts ports that are already taken
     * @return -1 if the port is out of range; -2 (in use) or -3 (already taken) if
     * there is a conflict and autoAdjust is off; otherwise the port itself or the
     * next free port
     */
    public static int validateOnePort(JFrame frame, int port, Set<Integer> existingPorts, boolean autoAdjust) {
    	if (port <= 0 || port > 65535) {
    		return -1;
    	}
    	// A port that is both listening and already in the set reports -2, because listen is
    	// tested first.
    	final boolean listen = PortCheckUtil.isPortInUse(port);
    	boolean existsInPortList = existingPorts.contains(port);
    	
		if (listen || existsInPortList) {
        	if (!autoAdjust) {
        		return listen ? -2 : -3;
        	}
        	// Increments the port, then asks getNextFreePort for a candidate, repeating until the
        	// port is neither in existingPorts nor in use. existingPorts is not updated, so
        	// callers must add the returned port themselves.
        	while (existingPorts.contains(port) || PortCheckUtil.isPortInUse(port)) {
        		port++;
        		port = InstallationUtilities.getNextFreePort(port);
        	}
        	return port;
		} else {
			return port;	
		}
    }
    
    /**
     * Walks the ports in Hashtable order. The first entry holding a free value keeps it, and later
     * duplicates or listening ports are moved, with the entry rewritten in place. Returns true
     * even when ports were changed.
     */
    public static boolean validatePorts(Hashtable<String, Integer> portList, JFrame frame,
                                        boolean showMessage) {
        System.out.println("Validating ports...");
        if (portList.isEmpty()) {
            return true;
        }

        HashSet<Integer> validPorts = new HashSet<Integer>();
        int value = -1;
        List<String> msgs = new ArrayList<String>();
        List<Integer> vars = new ArrayList<Integer>();
        RecoveryData rData = MainFrame.getRecoveryData();

        //test the ports whether in use or not, if yes, update the value
        Enumeration<String> e = portList.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            value = Integer.parseInt(portList.get(key).toString());
            if (!PortCheckUtil.isPortInUse(value) && !validPorts.contains(value)) {
                validPorts.add(value);
            } else {
                // When imported recovery data exists and messages are on, the first conflict is
                // reported and false is returned; entries already moved stay moved.
                if (rData != null && rData.isImported() && showMessage) {
                    String title = RES.getString("SMBPasswordPanel.portConflictTitle");
                    String msg = MessageFormat.format(RES.getString("SMBPasswordPanel.portConflictMsg"),
                                                      Integer.toString(value));
                    JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                int port = value;
		// Same search as validateOnePort: step past the port, ask for the next free one, and
		// repeat while it clashes with a port already accepted or in use.
		while (validPorts.contains(port) || PortCheckUtil.isPortInUse(port)) {
			port++;
			port = InstallationUtilities.getNextFreePort(port);
		}
                portList.put(key.toString(), port);

                String s = RES.getString("SMBWizard.formattedPortInUseMsg") + "\n";
                msgs.add(s);
                // vars receives each old and new port as a pair, in the same order as the lines
                // added to msgs, for the formatted warning below.
                vars.add(value);
                vars.add(port);
                validPorts.add(port);
            }
        }

        // The shutdown port is taken out and resolved again against all the final values, because
        // it may have been accepted before other entries were moved onto the same number.
        Integer ctrlPort = portList.remove("scm.shutdown.port");
        if (ctrlPort != null) {
            int freeCtrlPort = InstallationUtilities.resovlePortConflict(ctrlPort, portList.values());
            portList.put("scm.shutdown.port", freeCtrlPort);
        }

        //report the ports that have been changed
        if (vars.size() > 0 && showMessage) {
            System.err.println("Validating ports...failed.\n" +
                               RES.getString("SMBWizard.portConflictTitle"));

            ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class
                    .getResource("Alert.gif")));
            MessageDialog.showFormattedMultiWarningMessageDialog(frame,
                                                                 RES.getString(
                                                                         "SMBWizard.portConflictTitle"),
                                                                 msgs.toArray(),
                                                                 RES.getString("SMBWizard.titleWarning"),
                                                                 vars.toArray(), icon);
        }

        return true;
    }
    
    public static boolean validatePorts(Hashtable<String, Integer> portList, JFrame frame) {
        return validatePorts(portList, frame, true);
    }
    
    /**
     * The reporting HTTPS port goes to the two-argument webserver update with true, and then also
     * through the final branch into the properties file. The webserver HTTP port is written only
     * by its own update. Database keys are skipped, and every other key goes to the properties
     * file. Failures are printed and the loop continues.
     */
    public static void updatePortInPropFile(Hashtable<String, Integer> portList) {
        if (portList.isEmpty()) {
            return;
        }

        Enumeration<String> e = portList.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            if (key.toString().equalsIgnoreCase("scm.console.reporting.https.port")){
            	try {
					ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(portList.get(key).toString(), true);
				} catch (ServerException e1) {
					System.err.println("ConfigUtil >> Unable to update webserver port in conf/ properties file");
					e1.printStackTrace();
				}
            }
            if (key.toString().equalsIgnoreCase("scm.webserver.http.port")){
            	ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(portList.get(key).toString());
            }else if (!(key.toString().equals(EmbeddedDB) || key.toString().equals(SQLServerDB))){
	            try {
	                ScmPropertiesUtil.updateElementInPropFile(key.toString(), portList.get(key).toString());
	            } catch (ServerException ex) {
	                System.err.println("Unable to update conf.properties");
	                ex.printStackTrace();
	            }
            }
        }
    }
    
    public static void saveNewPorts(Hashtable<String, Integer> portList,SCAConfig config){
    	if (portList.isEmpty()) {
            return;
        }

        // Relies on keySet and values listing entries in the same order, so index i pairs a key
        // with its value.
        List<String> keys = new ArrayList<String>();
        keys.addAll(portList.keySet());
        List<Integer> vals = new ArrayList<Integer>();
        vals.addAll(portList.values());
        for (int i = 0; i < portList.size(); i++) {
            // Case-insensitive matching. Only the embedded database port is copied; a SQL Server
            // port entry and unknown keys are ignored. scm.http.port becomes the remote port.
            if (keys.get(i).compareToIgnoreCase(EmbeddedDB) == 0) {
                config.getDBParameters().setDBServerPort(vals.get(i).toString());
            }else if (keys.get(i).compareToIgnoreCase("scm.server.port") == 0) {
                config.getServerProperty().setServerPort(vals.get(i).toString());
            } else if (keys.get(i).compareToIgnoreCase("scm.http.port") == 0) {
                config.getServerProperty().setRemotePort(vals.get(i).toString());
            }else if (keys.get(i).compareToIgnoreCase("scm.webserver.http.port") == 0) {
                config.getServerProperty().setWebserverPort(vals.get(i).toString());
            }
            else if (keys.get(i).compareToIgnoreCase("scm.webservices.port") == 0) {
                config.getServerProperty().setWebServicesPort(vals.get(i).toString());
			} else if (keys.get(i).compareToIgnoreCase(
					"scm.rmmwebservices.port") == 0) {
				config.getServerProperty().setRmmWebServicesPort(
						vals.get(i).toString());
			} else if (keys.get(i).compareToIgnoreCase(
					"scm.console.reporting.https.port") == 0) {
				config.getServerProperty().setConsoleReportingHTTPSPort(
						vals.get(i).toString());

            } else if (keys.get(i).compareToIgnoreCase("scm.shutdown.port") == 0) {
                config.getServerProperty().setServerControlPort(vals.get(i).toString());
            } else if (keys.get(i).compareToIgnoreCase("sem.launchsrv.tcp.port") == 0) {
                config.getServerProperty().setLaunchServicePort(vals.get(i).toString());
            }
        }
    }
    
    public static void handleCancellationException(CancellationException e){
        // Only prints the message; the cancelled work is not otherwise reported.
        System.out.println(e.getMessage());
    }
    
    public static int getInstallType() {
        int installType = SAV_ONLY;
        String typeStr = "SAV";
        // If reading the product type throws, typeStr keeps "SAV", so the result is SAV_ONLY.
        try {
            typeStr = ProductProperties.getProductType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exact, case-sensitive matches. Any other text, including null, gives SNAC_AND_SAV.
        if ("SAV".equals(typeStr)) {
            installType = SAV_ONLY;
        } else if ("SNAC".equals(typeStr)) {
            installType = SNAC_ONLY;
        } else {
            installType = SNAC_AND_SAV;
        }
        return installType;
    }

}
