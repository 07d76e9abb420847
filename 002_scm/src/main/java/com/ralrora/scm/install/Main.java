/*
 * Starts the server configuration tool. main checks catalina.home, the registry tool and the local
 * host address, then picks a mode from the argument count. It then constructs Main, whose
 * constructor seeds web-server config files, loads the server properties and opens either an
 * automated MainFrame or the interactive wizard. The interactive path starts a thread that packs
 * client package .dat files into one hex load file, waits on MainFrame flags, unzips each package
 * into a checksum folder and signs it. All state is static and shared, so main must set serverHome
 * before any path is derived from it.
 */
package com.ralrora.scm.install;

import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.license.LicenseFileHelper;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.LoadingScreen;
import com.ralrora.scm.common.util.ProgressMonitor;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.smb.WizardFrame;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.platform.WindowsPolicyUtil;
import com.ralrora.scm.util.BabyThread;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;
import com.ralrora.scm.util.db.JDBCDriverHelper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.CodeSource;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.CancellationException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Only static state matters here; main runs the constructor once for its side effects and does not
 * keep the instance.
 */
public class Main {

    /**
     * The window currently in use: set by the constructor in automated mode, or by
     * launchServerConfigWizard and startWizardWindow otherwise. launchConsole checks its runtime
     * type to decide which credentials it can pass.
     */
    private static JFrame     frame;

	/**
	 * Copied from the catalina.home system property in main. Every ClientPackages path is built
	 * from its parent folder, so it must be set before the constructor or any package method runs.
	 */
	private static String serverHome;

	/**
	 * Driver class name read from the first Resource element of ROOT.xml. It stays null for a new
	 * server, because the constructor reads it only when scm.server.id is present.
	 */
	private static String dbDriver;

	/**
	 * Properties loaded from MainFrame.SERVER_CONFIG_FILE. loadServerConfigFile replaces this
	 * object, and the constructor may add scm.shutdown.port to it in memory.
	 */
	private static Properties prop;

	/**
	 * @return the frame
	 */
	public static JFrame getFrame() {
		return frame;
	}

	/**
	 * @param frame the frame to set
	 */
	public static void setFrame(JFrame frame) {
		Main.frame = frame;
	}

	/**
	 * @return the serverHome
	 */
	public static String getServerHome() {
		return serverHome;
	}

	/**
	 * Built by plain string concatenation, so a null serverHome gives a path starting with the
	 * text null rather than an exception.
	 */
	public static String getTomcatSemApiSrvInstanceFilePath() {
		return serverHome + File.separator + "instances" + File.separator
				+ "sepm-api";

	}

	/**
	 * @param serverHome the serverHome to set
	 */
	public static void setServerHome(String serverHome) {
		Main.serverHome = serverHome;
	}

	/**
	 * @return the dbDriver
	 */
	public static String getDbDriver() {
		return dbDriver;
	}

	/**
	 * @param driver the dbDriver to set
	 */
	private static void setDbDriver(String driver) {
		dbDriver = driver;
	}

	/**
	 * @return the prop
	 */
	public static Properties getProp() {
		return prop;
	}

	/**
	 * @param prop the prop to set
	 */
	public static void setProp(Properties prop) {
		Main.prop = prop;
	}	
    
    /**
     * resource file for this class
     */
    private static final MessageResourcesFile  RES =            new MessageResourcesFile( "com.ralrora.scm.install.install" );
    /**
     * True only when the loaded properties lack scm.server.id; it chooses between the new-server
     * and existing-server windows.
     */
    private static boolean isNewServer = false;
    private static boolean isSBE = false;
    /**
     * Set by main when two or three arguments are given. In that mode the splash stays hidden and
     * the constructor builds a MainFrame with configFilePath instead of the wizard.
     */
    private static boolean isAutomated =  false;
    
    /**
     * Defaults to the current directory. The automated modes replace it with args[1] plus a
     * trailing separator, so C:\cfg becomes C:\cfg\.
     */
    private static String configFilePath = ".";
	
	
    /**
     * Temporary store the executable package files
     */
    private final static Hashtable<String, String> pPackages = new Hashtable<String, String>();

    /**
     * Created in the static block and stays null if that block fails. It is also the parent of the
     * constructor's error dialogs.
     */
    private static  LoadingScreen loadingScreen = null;

    /**
     * Set only by getLaunchConsoleLock and reset nowhere in this class, so the console is launched
     * at most once per process. volatile keeps the flag visible across threads.
     */
    private static volatile boolean bConsoleLaunched = false;

    public static final String CONFIG_WIZARD_THREAD_NAME = "ConfigurationWizard";

    /**
     * Resolved at class initialization, before main runs, as the apache folder beside the
     * catalina.home folder. Each live file below has a .new template that the constructor copies
     * from when the live file is missing.
     */
    private static final String WEB_SERVER_HOME = System.getProperty("catalina.home") + File.separator + ".." + File.separator + "apache";
    private static final String WEB_SERVER_HTTPD_CONF = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "httpd.conf";
    private static final String WEB_SERVER_HTTPD_CONF_NEW = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "httpd.conf.new";
    private static final String WEB_SERVER_BW_CONF      = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "bw" + File.separator + "bw.conf";
    private static final String WEB_SERVER_BW_CONF_NEW  = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "bw" + File.separator + "bw.conf.new";
    /**
     * Receives a copy of bw.conf on every constructor run, after bw.conf itself has been seeded
     * from its template if needed.
     */
    private static final String WEB_SERVER_BW_CONF_ORIG = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "bw" + File.separator + "bw.conf.orig";
    private static final String WEB_SERVER_SSL_FOR_REPORTS_CONF = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "ssl" + File.separator + "ssl.conf";
    private static final String WEB_SERVER_SSL_FOR_REPORTS_CONF_NEW = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "ssl" + File.separator + "ssl.conf.new";   
    private static final String WEB_SERVER_SSL_FOR_CLIENTS_CONF = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "ssl" + File.separator + "sslForClients.conf";
    private static final String WEB_SERVER_SSL_FOR_CLIENTS_CONF_NEW = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "ssl" + File.separator + "sslForClients.conf.new";   
    
    public static final String SERVER_SSL_SMARTCARD_CA = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "ssl" + File.separator + "smartCard.pem";
    public static final String SERVER_SSL_SMARTCARD_CA_NEW = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "ssl" + File.separator + "smartCard.pem.new";   

    static {   
        
        // Runs at class load, before main. It prepares the message resource loader from the jar or
        // folder this class came from, then builds the splash screen. A failure is only logged, so
        // main still runs, possibly with loadingScreen null.
        try {

            // set up the resource class loader from the code source location
            CodeSource source = Main.class.getProtectionDomain().getCodeSource();
            MessageResources.getClassLoader(source.getLocation().getPath());
            
            loadingScreen = new LoadingScreen( "com/ralrora/scm/install/MSCWsplash.png" );
            
        } 
        catch (Exception e1) {
            System.out.println("Main> Error in static block. Exception: " + e1.getMessage());
            e1.printStackTrace();
            
        }
    }    
    
    /**
     * Clear the cached packages
     */
    public static void clearCachedPackages() {
        // The package root is derived from serverHome's parent folder: C:\Prog\tomcat gives
        // C:\Prog\Inetpub\ClientPackages. A serverHome containing no separator makes substring
        // throw.
        String serverHome = Main.serverHome;
        String strPkgsFolder = serverHome.substring(0, serverHome.lastIndexOf(File.separator))
                + File.separator + "Inetpub" + File.separator + "ClientPackages";
            
        // Removes only the checksum folders of packages the converter thread recorded; other
        // folders under ClientPackages are left alone.
        for (Enumeration<String> packageKeys = pPackages.keys(); packageKeys.hasMoreElements();) {
            String checksum = packageKeys.nextElement();
            String packFolder = strPkgsFolder + File.separator + checksum;
            File paFolder = new File(packFolder);
            
            // If the package folder does exist, delete it
            if (paFolder.exists()) {
                Utility.deleteDir(packFolder);
            }
        }
    }
    
	private static void setNewServer(boolean newServer) {
		isNewServer = newServer;
	}
	
    /**
     * Runs once from main after serverHome is set. It seeds missing web-server config files, loads
     * the server properties, reads the database driver and control port for an existing server,
     * and records the license product type. It then opens the automated MainFrame or the
     * interactive wizard. Any exception in these steps ends in the privilege error dialog and exit
     * code -1.
     */
    public Main() {
        
        // set up the resource class loader from the code source location
        CodeSource source = Main.class.getProtectionDomain().getCodeSource();
        URL location = source.getLocation();
        String path = location.getPath();
        try {
            // Same resource loader setup as the static block. A failure here is only logged, and
            // construction continues.
            MessageResources.getClassLoader(path);
        }
        catch (Exception e1) {
            System.out.println(
                    "Main> Main>> Error in constructor. Exception: " + e1.getMessage());
            e1.printStackTrace();
       }

        // Reset before the properties are read; only the missing-server-id branch below sets it
        // back to true.
        setNewServer(false);
        
        try {

            // get the web server http conf file handle       
            File httpdConf = new File(WEB_SERVER_HTTPD_CONF);

            // get the tomcat configuration path
            String serverHome = Main.serverHome;

            boolean copyFile = false;

            // copy the httpd conf file if necessary
            if (!httpdConf.exists()) {
                // A template is copied only when the live file is absent, so an existing, possibly
                // edited httpd.conf is kept. The copy result is only logged, never checked.
                copyFile = Utility.copyFile(new File(WEB_SERVER_HTTPD_CONF_NEW), httpdConf);
                System.out.println("Main> Main>> Copied(httpdConf): " + WEB_SERVER_HTTPD_CONF + copyFile);
            }

            File sslConf = new File(WEB_SERVER_SSL_FOR_REPORTS_CONF);
            // copy the ssl.conf file if necessary
            if (!sslConf.exists()) {
                copyFile = Utility.copyFile(new File(WEB_SERVER_SSL_FOR_REPORTS_CONF_NEW), sslConf);
                System.out.println("Main> Main>> Copied(sslConf): " + WEB_SERVER_SSL_FOR_REPORTS_CONF + copyFile);
            }

            File sslForClientsConf = new File(WEB_SERVER_SSL_FOR_CLIENTS_CONF);
            // copy the sslForClients.conf file if necessary
            if (!sslForClientsConf.exists()) {
                copyFile = Utility.copyFile(new File(WEB_SERVER_SSL_FOR_CLIENTS_CONF_NEW), sslForClientsConf);
                System.out.println("Main> Main>> Copied(sslForClientsConf): " + WEB_SERVER_SSL_FOR_CLIENTS_CONF + copyFile);
            }

            File pemForSmartCard = new File(SERVER_SSL_SMARTCARD_CA);
            //  copy the smartCard.pem file if necessary
            if (!pemForSmartCard.exists()) {
                copyFile = Utility.copyFile(new File(SERVER_SSL_SMARTCARD_CA_NEW), pemForSmartCard);
                System.out.println("Main> Main>> Copied(pemForSmartCard): " + SERVER_SSL_SMARTCARD_CA + copyFile);
            }

            // bw.conf is seeded like the other files. It is then copied to bw.conf.orig on every
            // run, whether or not it was just seeded.
            File bwConf = new File(WEB_SERVER_BW_CONF);
            if (!bwConf.exists()) {
                copyFile = Utility.copyFile(new File(WEB_SERVER_BW_CONF_NEW), bwConf);
                System.out.println("Main> Main>> Copied(bwConf) " + WEB_SERVER_BW_CONF + copyFile);
            }
            /*
             * copy the bw.conf file as a backup
             */
            copyFile = Utility.copyFile(new File(WEB_SERVER_BW_CONF), new File(WEB_SERVER_BW_CONF_ORIG));
            System.out.println("Main> Main>> Copied(bw.conf): " + WEB_SERVER_BW_CONF_ORIG + copyFile);

            // remove legacy backup files
            RecoveryData.cleanLegacyBackupFiles(serverHome);
            System.out.println("Main> Main>> Legacy backup files cleaned up.");

            // Progress goes 20, 30 and 40 in this constructor, after the 10 set by main;
            // launchServerConfigWizard continues with 60.
            progressMonitor.setProgress(20);

            JDBCDriverHelper.setMSJDBCDriver();

            // loadServerConfigFile ends the process itself if the file cannot be read, so prop is
            // non-null after this line.
            setProp(loadServerConfigFile());
            
            System.out.println("Main> Main>> Loading conf.properties file done.");

            // check the server configuration file
            if (prop.getProperty("scm.server.id") != null) {
                System.out.println("Main> Main>> ServerId is not null, loading ROOT.xml");

			    // get the path to the ROOT.XML, givem the catalina plus required 
                // relative path
                String tomcatROOTXmlFilePath = ServerXml
                        .getROOTXmlPath(serverHome);

    		    // create parser for ROOT.XML
                XmlParser parser = new XmlParser();

                // read and parse the file
                parser.readXmlFile(tomcatROOTXmlFilePath);

                // get a document instance from the parser
                Document document = parser.getDocument();

                // get the document root element
                Element contextElement = (Element) document.getDocumentElement();

                // find the Resource sub-element containing the database driver
                // configuration parameters
                Element resourceElement = (Element) contextElement
                        .getElementsByTagName("Resource").item(0);
                // Takes the first Resource element. If ROOT.xml has none, item(0) is null and
                // getAttribute throws; the catch below turns that into the error dialog and exit.
                setDbDriver(resourceElement
                        .getAttribute("driverClassName"));

                System.out.println("Main> Main>> ServerId is not null, loaded ROOT.xml");

                // read the server control port from server.xml when
                // conf.properties does not contain it
                if (prop.getProperty("scm.shutdown.port") == null) {
                    System.out.println("Main> Main>> Server control port is null, loading server.xml");
				    // get the path to server.xml, givem the catalina plus required 
                    // relative path
                    String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);

				    // create parser for server.xml
                    parser = new XmlParser();

                    // read and parse the file
                    parser.readXmlFile(tomcatServerXmlFilePath);

                    // get a document instance from the parser
                    document = parser.getDocument();

                    // get the document root element
                    Element serverElement = (Element) document.getDocumentElement();

                    String port = serverElement.getAttribute("port");
                    // Only a port other than 8765 is stored, and only in memory. Port 8443 becomes
                    // scm.shutdown.port=8443, while 8765 leaves the property absent. A missing or
                    // non-numeric attribute throws NumberFormatException, which the catch below
                    // handles.
                    if (Integer.parseInt(port) != 8765) {
                        prop.setProperty("scm.shutdown.port", port);
                    }
                    System.out.println("Main> Main>> Server control port is null, loaded server.xml");
                }
            }
			else {           
				setNewServer(true);
			}

            progressMonitor.setProgress(30);
            System.out.println("Main> Main>> Getting product type from license.");
            // The product type is published as the Spc.Product.Type system property; a license
            // failure throws into the catch below.
            String productType = LicenseUtils.getProductType();
            System.setProperty("Spc.Product.Type", productType);
            System.out.println("Main> Main>> Got product type from license. productType: " + productType);

            // update progress bar
            progressMonitor.setProgress(40);

        }
        catch (Exception ex) {
            
            // Any failure in the steps above lands here. A SecurityException whose message names
            // cryptographic initialization or the policy lookup gets extra log lines. Every case
            // then shows the same no-privilege dialog and exits with -1.
            if (ex instanceof SecurityException) {
                String exceptionMessage = ex.getMessage();
                if (exceptionMessage != null && exceptionMessage.trim().length() > 0) {
                    if (exceptionMessage.contains("Can not initialize cryptographic") || exceptionMessage.contains("Cannot locate policy or framework")) {
                        String status = "Main> Main>> Looks like FIPSMode.vbs execution failed while executing the custom action 'RunFIPSScript' during SEPM install. \n"
                                        + " - This could be due to Hub services are not un-installed correctly hence blocking the conf.properties file access. \n"
                                        + " - You may un-install SEPM and Hub services manually through ControlPanel and try to reinstall SEPM again.";
                        System.out.println(status);
                    }
                }
            }
            
            // Log the exception
            System.out.println(
                    "Main> Main>> No privilege error. Exception: " + ex.getMessage());

            // Show any error
            JOptionPane.showMessageDialog(
                    loadingScreen, RES
                            .getString("Main.noPrivilege"), RES
                            .getString("Main.error"), JOptionPane.ERROR_MESSAGE);

            exitSystem(-1);
        }
        // check for the automated mode
        if(isAutomated == true)
        {
        	// Java picks the private setFrame(MainFrame) overload because it is more specific than
        	// the public JFrame one. Nothing here makes the frame visible or centers it.
        	setFrame(new MainFrame(isNewServer, isAutomated, isSBE, configFilePath));
        }
        else{
        	// The interactive path starts package conversion in the background and shows the
        	// wizard.
        	launchServerConfigWizard(isNewServer);
        }
    }
    
	private static void setFrame(MainFrame mf) {
		frame = mf;
	}

    /**
     * Replaces the static prop with a fresh Properties before loading, discarding any earlier set.
     * A missing or unreadable file shows an error and exits with -1. The stream is closed in
     * finally either way.
     */
    private Properties loadServerConfigFile() {
        InputStream is = null;
        prop = new Properties();
        try {
            is = new BufferedInputStream(new FileInputStream(
                    MainFrame.SERVER_CONFIG_FILE));
            prop.load(is);
        } catch (IOException ioe) {
            System.out.println("Main> loadServerConfigFile>> '" + MainFrame.SERVER_CONFIG_FILE + "' "
                    + "file is missing or corrupt. Need to reinstall SEPM. IOException message = " + ioe.getMessage());
            JOptionPane.showMessageDialog(
                    loadingScreen, RES
                            .getString("Main.configurationFileMissingOrCorrupt"),
                    RES.getString("Main.error"), JOptionPane.ERROR_MESSAGE);
            exitSystem(-1);
        } finally {
            IOUtilities.closeInputStream(is);
        }
        return prop;
    }

    /**
     * Exit the system
     */
    private void exitSystem(int exitCode) {        
        // Terminates the JVM, so a caller never continues past this call.
        System.exit(exitCode);
    }

    /**
     * Converts the package files in the background and shows the
     * configuration wizard window
     * @param newServer
     */
    public static void launchServerConfigWizard(final boolean newServer) {
        	
    	// background thread converting and caching the package files
    	final Thread packageConvertor = new BabyThread () {
    		// Runs alongside the wizard window. It writes one record per valid .dat package into
    		// AllPackages.HEX, then waits for MainFrame to finish loading it. After that it unzips
    		// the packages into the cache and signs them.
    		public void run() {
                // check if the package file has been converted
                // to supported hex format
                if (MainFrame.isPackageConvertingInlin()) {
                    // MainFrame is converting the packages itself, so this thread does no work.
                    return;
                }
                
                // Marks conversion as being done by this background thread before the packages
                // folder is examined.
                MainFrame.setPackageConvertingBG(true);
                
                // check the package folder
                String packagesFolder = System.getProperty("catalina.home")
                    + File.separator + "packages";
                File pfFolder = new File(packagesFolder);
                if (!pfFolder.exists()) {
                    return;
                }
                
                OutputStream lfStream = null;
                
                try {
                    // check if there any external package
                    // DAT files in the packages folder
                    File[] pfFiles = pfFolder.listFiles(new FilenameFilter() {
                        
                        public boolean accept(File dir, String name) {
                            return name.toLowerCase().endsWith(".dat")||
                            		name.toLowerCase().endsWith(".info");
                        }
                    });
                    
                    // A return inside the try still runs the finally below, which closes the
                    // stream and sets the converting and caching finished flags.
                    if (pfFiles == null || pfFiles.length < 1) {
                        System.out.println("Main> launchServerConfigWizard>> No package DAT files in fodler "
                            + packagesFolder);
                        return;
                    }

                    // create the package load file
                    File loadFile = new File(pfFolder
                        + File.separator 
                        + "AllPackages.HEX");
                    // createNewFile returns false when AllPackages.HEX already exists or cannot be
                    // created. Conversion then stops rather than appending to an existing file.
                    if (!loadFile.createNewFile()) {
                        System.out.println("Main> launchServerConfigWizard>> Fail to create package hex file in fodler "
                            + packagesFolder);
                        return;
                    }
                    
                    // create the stream for the load file
                    lfStream = new BufferedOutputStream(
                        new FileOutputStream(loadFile));                    
                    
                    // create the package fields
                    long offset = 0;
                    String digestString = null;
                    // start converting the dat files
                    // to hex format
                    for (int i = 0; i < pfFiles.length; i++) {
                        // Cancellation is checked before each file and after each 4 KB chunk. A
                        // cancel throws CancellationException up to the outer catch within one
                        // chunk.
                        checkCancellationState();
                        if(!pfFiles[i].getName().toLowerCase().endsWith (".dat")) {
                        	continue;
                        }

                        String fileName = pfFiles[i].getAbsolutePath();
                        // The matching .info file is found by replacing the last extension, so
                        // C:\pk\a.b.dat gives C:\pk\a.b.info. A .dat file with no .info, or whose
                        // info has no checksum, is skipped.
                        File infoFile = new File(fileName.substring(0, fileName.lastIndexOf('.')) + ".info");
                        if(!infoFile.exists())
                        	continue;
                        
                        SoftwarePackage sp = PackageUtil.readSoftwarePackage(infoFile.getAbsolutePath());
                        
                        String packageChecksum = sp.getPackageInfo().getChecksum();
                        
                        if(packageChecksum == null)
                        	continue;
                        
                        // skip package files failing the integrity check
                        try
	                        {
                        	// A package that fails the integrity check is logged and skipped, so
                        	// it gets no record in the load file and no entry in pPackages.
                        	PackageUtil.checkCompressedPackageFileIntegrity(fileName,sp);
	                        }
	                        catch(IOException ioe)
	                        {
	                        	ioe.printStackTrace();
	                        	System.out.println("Main> launchServerConfigWizard>> Skipped the importing of invalid package file :"+fileName);
	                        	continue;
	                        }
                        
                        MessageDigest digest = null;
                        FileInputStream stream = null;
                        DigestInputStream dis = null;
                        
                        try {
                            digest = SymantecMessageDigest.getInstance();
                            // The record offset is the file length before writing, which is
                            // accurate only because lfStream is flushed after every record. The
                            // first record starts at 0; if it took 5000 bytes, the second is
                            // recorded at offset 5000.
                            offset = loadFile.length();
                            
                            // write the first column - GUID
                            lfStream.write("11111111111111111111111111111111,".getBytes("UTF-8"));

                            // creation time
                            lfStream.write(Utility.getNumberBytes(System.currentTimeMillis()));
                            
                            lfStream.write(','); //','=44
                            lfStream.write('0'); //'0'==48

                            lfStream.write(',');
                            
                            lfStream.write(Utility.getNumberBytes(1l));
                            
                            lfStream.write(',');
                            
                            lfStream.write("ClientPackageFile".getBytes("UTF-8"));

                            lfStream.write(',');

                            // read the package file
                            stream = new FileInputStream(pfFiles[i]);
                            // The DigestInputStream feeds every byte read into digest, so the
                            // checksum covers the original .dat contents in the same pass that
                            // hex-encodes them.
                            dis = new DigestInputStream(
                                new BufferedInputStream(stream), digest);
                            byte[] buffer = new byte[4 * 1024];
                            int pcLength = dis.read(buffer, 0, buffer.length);
                            while (pcLength > 0) {
                                // write the package contents to the load file
                                lfStream.write(Utility.toHexBytes(buffer, 0,
                                    pcLength));

                                // read the next bytes
                                pcLength = dis.read(buffer, 0, buffer.length);

                                checkCancellationState();
                            }

                            lfStream.write(',');

                            // write the package checksum
                            digestString = Utility.toHexString(digest
                                .digest());
                            lfStream.write(digestString
                                            .getBytes(Charset.defaultCharset()));

                            // add a free line
                            String lineSeparator = System
                                    .getProperty("line.separator");
                            // The platform line separator ends the record. The map entry after it
                            // keys the .dat file name to its offset and digest joined by $, for
                            // example 5000$ followed by the hex digest.
                            lfStream
                                    .write(lineSeparator
                                            .getBytes(Charset.defaultCharset()));

                            // update the load file data with the package
                            // name, offset and checksum
                            MainFrame.getLoadFileData().put(
                                pfFiles[i].getName(),
                                String.valueOf(offset) + "$" + digestString);
                        }
                        catch (NoSuchAlgorithmException nsae) {
                            nsae.printStackTrace();
                        }
                        finally {
                            IOUtilities.closeInputStream(dis);
                            IOUtilities.closeInputStream(stream);
                        }
                    
                        // pPackages maps the checksum from the .info file to the .dat path. If two
                        // packages share a checksum, Hashtable.put keeps only the later path, so
                        // only that package is unzipped and signed.
                        pPackages.put(packageChecksum, pfFiles[i].getAbsolutePath());

                        // Flushing after each record keeps loadFile.length() equal to the bytes
                        // written so far, which the next record's offset relies on.
                        lfStream.flush();
                    }

                    IOUtilities.closeOutputStream(lfStream);
                    // Marks conversion finished, then polls MainFrame.packageLoadingFinished once
                    // a second and checks for cancellation on each pass.
                    MainFrame.packageConvertingFinished = true;
                    // wait the package loading finished
                    while (!MainFrame.packageLoadingFinished) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        checkCancellationState();
                    }
                    // Unzipping starts only after loading has finished; its duration is logged in
                    // milliseconds.
                    long startTime = System.currentTimeMillis();
                    // unzip the package to the
                    // client packages folder
                    moveAndUnzipPackage(pPackages);
                    long endTime = System.currentTimeMillis() - startTime;
                    System.out.println("Main> launchServerConfigWizard>> Package caching finished, time = " + endTime);
                    // Waits under CACHING_LOCK until MainFrame reports caching notified. The
                    // one-second timed wait lets cancellation be checked even if no notify
                    // arrives. An interrupt ends the wait, and signing goes ahead.
                    synchronized (MainFrame.CACHING_LOCK) {
                        try {
                            while (!MainFrame.isPackageCachingNotified()) {
                                System.out.println("Main> launchServerConfigWizard>> Package converting thread>>> waiting package caching notified... ");
                                MainFrame.CACHING_LOCK.wait(1000);
                                checkCancellationState();
                            }
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                    // Signing runs last, over the zip files that moveAndUnzipPackage left in the
                    // checksum folders.
                    genSignatureFile(pPackages);
                } catch (CancellationException ce) {
                    System.out.println("Main> launchServerConfigWizard>> Package caching has been canceled.");
                    ConfigUtil.handleCancellationException(ce);
                    return;
                }catch (Throwable the) {
                    System.out.println("Main> launchServerConfigWizard>> Package caching failed:"+the.getMessage());
                    the.printStackTrace();
                    return;
                } finally {
                    // Whatever the outcome, the stream is closed, both finished flags are set and
                    // MainFrame.deleteHexPackages is called.
                    IOUtilities.closeOutputStream(lfStream);
                    MainFrame.packageConvertingFinished = true;
                    MainFrame.packageCachingFinished = true;
                    MainFrame.deleteHexPackages();
                }
    		}
    	};
        
        // The converter starts before the window is built, so conversion overlaps with creating
        // and showing the wizard.
        packageConvertor.start();
        
        // update progress bar
        progressMonitor.setProgress(60);

        // create the wizard window
        frame = startWizardWindow(newServer);
        
        
        // center the frame
        positionWindow(frame);
        // hide the loading screen
        loadingScreen.setVisible(false);

        // display the frame
        frame.setVisible(true);

    }
    
    /**
     * Throws instead of returning a flag, so one check can unwind the whole conversion, unzip or
     * signing sequence to the catch in the converter thread.
     */
    private static void checkCancellationState() {
        if (MainFrame.packageCachingCancelled) {
            throw new CancellationException("package caching is cancelled!");
        }
    }
    
    // Sign each cached client package
    private static void genSignatureFile(Hashtable<String, String> packages) throws Throwable {
        System.out.println("Begin to sign client packages");
        
        // Uses the same ClientPackages root as moveAndUnzipPackage. On a case-insensitive file
        // system, full.zip here and the FULL.ZIP written there name the same file.
        String strPkgsFolder = serverHome.substring(0, serverHome.lastIndexOf(File.separator))
                + File.separator + "Inetpub" + File.separator + "ClientPackages";
        
        for (Enumeration<String> packageKeys = packages.keys(); packageKeys.hasMoreElements();) {
            String checksum = packageKeys.nextElement();
            String strTargetFile = strPkgsFolder + File.separator + checksum
                + File.separator + "full.zip";
            File packageFile = new File(strTargetFile);
            // A package whose folder or zip is missing, such as after a failed copy or unzip, is
            // skipped.
            if (!packageFile.exists())
                continue;
            CertUtil sesmSigner = new CertUtil(true);
            // The signature is written beside the zip as full.zip.sig. If signing fails, the whole
            // checksum folder is deleted, so no unsigned package stays cached.
            if (!sesmSigner.signData(strTargetFile, strTargetFile + ".sig", "")) {
                Utility.deleteDir(packageFile.getParent());
                System.err.println("Main> genSignatureFile>> Fail to sign client package file:" + strTargetFile
                        + ", so delete it.");
            } else {
                System.out.println("Main> genSignatureFile>> Succeed to sign client package file:" + strTargetFile);
            }
        }
    }

    /**
     * For each recorded package, rebuilds its checksum folder: it copies the .dat to FULL.ZIP_,
     * unzips it into FULL_, then renames them to FULL.ZIP and FULL. Because the work uses
     * temporary names, the final names appear only after the copy and unzip have run.
     */
    private static void moveAndUnzipPackage(Hashtable<String, String> packages) throws Throwable {
        String serverHome = Main.serverHome;  
        
        String strPkgsFolder = serverHome.substring(0, serverHome.lastIndexOf(File.separator))
                + File.separator + "Inetpub" + File.separator + "ClientPackages";
        
        File filePkgsFoleder = new File(strPkgsFolder);
        // A failure to create the root is only logged. The per-package mkdir below then fails, and
        // each package is reported as not created.
        if (!filePkgsFoleder.exists() && !filePkgsFoleder.mkdirs()) {
            System.err.println("Main> moveAndUnzipPackage>> Fail to create package folder " + strPkgsFolder);
        }
        
        System.out.println("Main> moveAndUnzipPackage>> Package caching>>> moveAndUnzipPackage...");
        
        File tempFile = null;
        File tempFolder = null;
        
        try {
	        for (Enumeration<String> packageKeys = packages.keys(); packageKeys.hasMoreElements();) {
	        	
	            checkCancellationState();
	            
	            String checksum = packageKeys.nextElement();
	            String strFileName = packages.get(checksum);                
	            File packageFolder = new File(strPkgsFolder + File.separator + checksum);
	            
	            // Any earlier cache for this checksum is removed, so the folder is rebuilt from
	            // scratch.
	            if (packageFolder.exists()) {
	                Utility.deleteDir(packageFolder.getAbsolutePath());
	            }
	            
	            if (packageFolder.mkdir()) {
	                String strTargetFile = packageFolder.getAbsoluteFile() + File.separator + "FULL.ZIP";
	                tempFile = new File(packageFolder.getAbsoluteFile() + File.separator + "FULL.ZIP_");
	                boolean renamedSuccessfully;
	                
	                if (tempFile.createNewFile()) {
	                    // A failed copy removes this package folder and returns from the method,
	                    // so packages later in the enumeration are not cached in this run.
	                    if (!Utility.copyFile(strFileName, tempFile.getAbsolutePath())) {
	                        Utility.deleteDir(packageFolder.getAbsolutePath());
	                        System.err.println("Main> moveAndUnzipPackage>> Couldn't move the package file '" 
	                            + strFileName + "' to the package release folder.");
	                        return;
	                    }
	                    checkCancellationState();
	                    tempFolder = new File(packageFolder, "FULL_");
	                    if (!ZipUtil.unzipFile(tempFile.getAbsolutePath(), tempFolder.getAbsolutePath())) {
	                        Utility.deleteDir(packageFolder.getCanonicalPath());
	                        System.err.println("Main> moveAndUnzipPackage>> Couldn't unzip client package!. File: " 
	                            + "'" + strTargetFile + "', package file: '" + strFileName + "'."); 
	                    }
	
	                    renamedSuccessfully = tempFile.renameTo(new File(strTargetFile));
	                    if (!renamedSuccessfully)
	                        System.err.println("Main> moveAndUnzipPackage>> Couldn't rename temp file to " + strTargetFile);
	                    // tempFile and tempFolder are cleared after each rename, so the finally
	                    // below deletes only a temporary file or folder left behind by an
	                    // exception or cancellation partway through a package.
	                    tempFile = null;
	    
	                    renamedSuccessfully = tempFolder.renameTo(new File(packageFolder, "FULL"));
	                    if (!renamedSuccessfully)
	                        System.err.println("Main> moveAndUnzipPackage>> Couldn't rename temp folder to " 
	                            + new File(packageFolder, "FULL").getCanonicalPath());
	                    tempFolder = null;
	                    
	                    System.out.println("Main> moveAndUnzipPackage>> Package caching>>> caching package " 
	                        + checksum + " done.");
	                } else {
	                    System.err.println("Main> moveAndUnzipPackage>> Couldn't create " + tempFile.getAbsolutePath());
	                }
	            } else {
	                System.err.println("Main> moveAndUnzipPackage>> Couldn't create " + packageFolder.getAbsolutePath());
	            }
	        }
        } finally {
            if (tempFile != null && tempFile.isFile())
                Utility.deleteFile(tempFile);
            if (tempFolder != null && tempFolder.isDirectory())
                Utility.deleteDir(tempFolder);
        }
    }

   // Create a hidden MainFrame instance for the given configuration
    public static void launchServerConfigWizard(boolean isSMB, boolean newServer, SCAConfig conf) {
    	// Unlike the one-argument overload, this starts no package conversion and keeps the frame
    	// in a local variable, leaving the static frame unchanged.
    	JFrame frame = new MainFrame(newServer, isSMB, conf);
		
		frame.setDefaultCloseOperation(MainFrame.DO_NOTHING_ON_CLOSE);
		// center the frame
		positionWindow(frame);

		frame.setVisible(false);
    }

    public static JFrame startWizardWindow(boolean newServer, boolean isSBE, boolean isAdvanced, SCAConfig conf){

    	// Stores the new MainFrame in the static frame as well as returning it.
    	frame = new MainFrame(newServer, isSBE, isAdvanced, conf);
		frame.setDefaultCloseOperation(MainFrame.DO_NOTHING_ON_CLOSE);
		
		return frame;
		
    }

    /**
     * A new server gets a MainFrame, or a WizardFrame when isSBE is set. An existing server always
     * gets a MainFrame with its product flag copied from isSBE. The static product flag is set
     * before each frame is constructed.
     */
    public static JFrame startWizardWindow(boolean newServer){
        
       // new server installation
        if (newServer) {
            
	        if(!isSBE){
                MainFrame.setIsSBProduct(false);
    		    frame = new MainFrame(newServer);
	        } else {

				//the code to instanciate the SB installer window
                WizardFrame.setIsSBProduct(true);
                frame = new WizardFrame(newServer);
	        }
        } else {
			
            MainFrame.setIsSBProduct(isSBE);
			frame = new MainFrame(newServer);
			
		}

		// With DO_NOTHING_ON_CLOSE, the title-bar close button by itself neither hides nor
		// disposes the window.
		frame.setDefaultCloseOperation(MainFrame.DO_NOTHING_ON_CLOSE);

		return frame;
     }	 

    /**
     * Set the location to be on the center of the screen
     * for a frame
     * @param frame
     */
    public static void positionWindow(JFrame frame) {
        // center the frame
        Dimension screenSize =
            Toolkit.getDefaultToolkit().getScreenSize();
        // getSize returns a copy, so clamping it changes only the centering arithmetic, not the
        // frame. On a 1920x1080 screen, an 800x600 frame goes to (560, 240); a 2000-wide frame is
        // treated as 1920 wide and placed at x 0.
        Dimension frameSize = frame.getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        frame.setLocation(
            (screenSize.width - frameSize.width) / 2,
            (screenSize.height - frameSize.height) / 2);

    }

    public static Properties getPropertyFile() {
        return prop;
    }
    
    /**
     * Synchronized, so when two callers race exactly one gets true. The flag is never cleared, so
     * every later call returns false.
     */
    private static synchronized boolean getLaunchConsoleLock() {
        // first check for any on going console launching thread
        if (bConsoleLaunched) {
            System.out.println("Main> getLaunchConsoleLock>> Duplicate Launch of Console, ignored.");
            return false;
        }

        // flag the console as started
        bConsoleLaunched = true;
        return true;
    }
    
    public static void launchConsole() throws IOException, InterruptedException {
        // launch console
        // check for running console
        if (getLaunchConsoleLock()) {
            System.out.println("Main> launchConsole>> Launching console...");
            
            String username = null;
            String password = null;
            Boolean isSBE = false;
            Boolean launchClientWizard = false;
            
            // A MainFrame supplies only the product flag and leaves username null, so it always
            // takes the plain startConsole path. Only a WizardFrame can supply saved login
            // credentials, and it also asks for the client wizard.
            if (frame instanceof MainFrame) {
                isSBE = MainFrame.isSBProduct();
            }
            
            if (frame instanceof WizardFrame){
                WizardFrame wf = (WizardFrame)frame;
                
                isSBE = WizardFrame.isSBProduct();
                
                if(wf.getConfiguration() != null && wf.getConfiguration().getLoginUser() != null) {
	                username = wf.getConfiguration().getLoginUser().getUserName();
	                password = wf.getConfiguration().getLoginUser().getUserPassword();
                }
                launchClientWizard = true;
            }
            
            // if no credentials to pass to console, or not a SB install, just launch login
            if (!isSBE || username == null || password == null) {          
                // When isSBE is false, or the username or password is missing, the plain console
                // start is used.
                ServerUtil.startConsole();
                
            } else {
                // The password reaches startConsole only in the encrypted form produced by
                // Utility.encryptLatest.
                String encryptedPassword = Utility.encryptLatest(password.toCharArray());
                
                ServerUtil.startConsole(username, encryptedPassword, true, launchClientWizard);
            }
        }
    }
    
    /**
     * Retrive the license type; exits the application if the
     * license type is unknown
     * @return true if the product edition is SEPSB, otherwise false
     */
    public static boolean retrieveLicenseType(boolean updateProcessBar) {
        // Starts from UNKNOWN, so a license lookup that throws is handled the same way as an
        // unknown edition.
        String productEdition = "UNKNOWN";
        
        // find the product version from the license
        try {
            productEdition = LicenseUtils.getProductType();
        } catch (Exception ex) {
        	System.err.println("Main> retrieveLicenseType>> LicenseUtils.getProductType() failed. Exception: " + ex.getLocalizedMessage());
        }
        
        if ("UNKNOWN".equalsIgnoreCase(productEdition)) {
            // The progress bar is completed and the splash hidden before the error dialog, but
            // only when the caller asks for it.
            if (updateProcessBar) {
                progressMonitor.setProgress(100);
                loadingScreen.setVisible(false);
            }

            String recoveryDirRoot = MainFrame.RECOVERY_FILE_PATH;
            try {
                File recoveryDir = new File(MainFrame.RECOVERY_FILE_PATH);
                recoveryDirRoot = recoveryDir.getCanonicalPath();
            } catch (IOException e) {
            }

            String licensePath = LicenseFileHelper.getLicensePath();
            
            // Trailing separators are trimmed from both paths before formatting, so C:\rec\
            // becomes C:\rec. The recovery path is passed as format argument 0 and the license
            // path as argument 1.
            if (!StringUtilities.isEmpty(recoveryDirRoot) && recoveryDirRoot.endsWith(File.separator)) {
                recoveryDirRoot = recoveryDirRoot.substring(0, recoveryDirRoot.length() - 1);
            }
            
            if (!StringUtilities.isEmpty(licensePath) && licensePath.endsWith(File.separator)) {
                licensePath = licensePath.substring(0, licensePath.length() - 1);
            }
            
            Object[] obj = {recoveryDirRoot, licensePath};
            
            String msg = MessageFormat.format(RES.getString("Main.unknownLicenseErrorMsg"), obj);
            System.err.println("Main> retrieveLicenseType>> unknownLicenseErrorMsg: " + msg);
            ConfigUtil.showMessageDialog(frame, msg, RES.getString("Main.error"), JOptionPane.ERROR_MESSAGE, isAutomated);
            // The process exits after the dialog. The return below is never reached, but the
            // compiler still requires it.
            System.exit(-1);
            return true;
        } else if("SEPSB".equalsIgnoreCase(productEdition)) {
        	return true;
        }
        return false;
    }
    
    /**
     * Progress monitor for dealing with progress bar update
     * and notifing the listeners
     */    
    public final static ProgressMonitor progressMonitor =
        new ProgressMonitor();
    
	/**
	 * Validates the environment and dispatches on the argument count. A single -savimport argument
	 * runs the first-use wizard and exits, and three arguments run it in automated mode and exit.
	 * Two arguments set up automated configuration with args[1] as the folder. Anything else runs
	 * the interactive configuration through the constructor.
	 */
	public static void main(String[] args) {
        System.out.println("Main> main>> Starting...");
        
        // hook the progress monitor to 
        // loading screen
        progressMonitor.addProgressListener(loadingScreen);

        System.out.println("Main> main>> Loading screen loaded.");

		int inputArgumentsLength = args.length;
		
		// automated mode when a configuration file argument is passed
		if(inputArgumentsLength == 2 || inputArgumentsLength == 3) {
			// Two or three arguments mean automated mode. Only the two-argument form sets
			// configFilePath here: args {x, C:\cfg} gives C:\cfg\, and args[0] is not otherwise
			// used in that form.
			isAutomated = true;

			if(inputArgumentsLength == 2) {
                System.out.println("Automated SCA configuration started.");
                
               		configFilePath = args[1].toString() + File.separator;
			}
		}

        String installErrorMessage = null;
        try {
        	Utility.setSystemInstallation();

			// catalina.home is required here; WEB_SERVER_HOME was already built from the same
			// property when the class loaded.
			serverHome = System.getProperty("catalina.home");
			if(serverHome == null || serverHome.length() == 0) {
                System.err.println("Main> main>> Missing serverHome value.");

				installErrorMessage = RES.getString("Main.missingServerHome");
				JOptionPane.showMessageDialog(
                    null, installErrorMessage, RES
						.getString("Main.error"), JOptionPane.ERROR_MESSAGE);
			} else {
                System.out.println("Main> main>> serverHome is not empty or null.");

                CustomLookAndFeel.setDefaults();
                
                /* 
                 * Check for regtool existance
                 */
                if (Utility.isRegToolExist()) {
                    InetAddress localAddr = null;
                    
                    // catch the exceptions
                    try {
                        // If the local host name cannot be resolved, configuration stops with the
                        // missing-IP message.
                        localAddr = InetAddress.getLocalHost();
                    }
                    catch (UnknownHostException uhe) {
                        localAddr = null;
                    }

                    if (localAddr == null) {
                        installErrorMessage = RES.getString("Main.missingIP");
                        System.err.println("Main> main>> Missing local IP. Error: " + installErrorMessage);
                        JOptionPane.showMessageDialog(
                                null, installErrorMessage, RES
                                        .getString("Main.error"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    else {
                        // A single argument other than -savimport is ignored, and the normal
                        // configuration continues.
                        if (inputArgumentsLength == 1) {
                            // First Use Wizard requested
                            if ("-savimport".equalsIgnoreCase(args[0])) {
                            	Thread.currentThread().setName("MigrationWizard");
                                // invoke the first use wizard window
                            	int retCode = MainFrame.launchFirstUseWizard(null, false);

                                // exit the application
                                System.exit(retCode);
                            }
                        
                        } else if (inputArgumentsLength == 3) {
                        	
                        	// Three arguments repeat the automated setup and pass configFilePath
                        	// to MainFrame. They then run the first-use wizard with no parent
                        	// window and exit with its return code, so the code after this block
                        	// never runs for them.
                        	isAutomated = true;
                        	configFilePath = args[1].toString() + File.separator;
                        	
                        	MainFrame.setAutoMode(isAutomated);
                        	MainFrame.setAutoConfigFile(configFilePath);
                        	
                        	Thread.currentThread().setName("MigrationWizard");
                            // invoke the first use wizard window
                        	int retCode = MainFrame.launchFirstUseWizard(null, false);

                            // exit the application
                            System.exit(retCode);
                            
                        }
                        else {
                        	System.out.println("Main> main>> Launching SEPM configuration process...");
                        }
                    }
                }
                else {
                    // show regtool not exist error message
                    installErrorMessage = MessageResources.getInstance().getString(
                            "com.ralrora.scm.install.install", "MainFrame.regNotExist");

                    System.err.println("Main> main>> RegTool is not accessible. Error: " + installErrorMessage);
                    ConfigUtil.showMessageDialog(
                        frame, installErrorMessage, RES
                                .getString("MainFrame.errmsgError"),
                        JOptionPane.ERROR_MESSAGE, isAutomated);
                }
			}
        } finally {
        	// Each error branch above sets installErrorMessage instead of exiting directly. This
        	// finally logs the argument count and values, then exits with -1. It also runs while
        	// an exception propagates, but exits only when a message was set.
        	if (!StringUtilities.isEmpty(installErrorMessage)) {
        		StringBuilder passedInArgumentsInfo = new StringBuilder("Number of arguments passed = ");
        		
        		passedInArgumentsInfo.append(inputArgumentsLength);
        		passedInArgumentsInfo.append(". Passed in arguments [");
        		
        		for (String argument : args) {
        			passedInArgumentsInfo.append(argument + " ");
        		}
        		
        		passedInArgumentsInfo.append("]");
        		
        		System.out.println("Main> main>> Error occures while launching SEPM configuration process. "
        				+ "passedInArgumentsInfo: " + passedInArgumentsInfo + ". Error message: " + installErrorMessage);
        		
        		System.exit(-1);
        	}
        }

		if(!isAutomated) {
		    // The splash is shown on the Swing event thread, and only in interactive mode.
		    SwingUtilities.invokeLater(new Runnable() {
		        public void run() {
			        loadingScreen.setVisible(true);
		        }
		    });
		}
		
        // update progress bar
        progressMonitor.setProgress(10);
        
        // The main thread is renamed before the configuration work, so it carries the wizard name
        // from here on.
        Thread.currentThread().setName(CONFIG_WIZARD_THREAD_NAME);

        System.out.println("Main> main>> Analysing windows policy...");
        String secservicelogonright = "windows.seservicelogonright";
        String seassignprimarytokenprivilege = "windows.seassignprimarytokenprivilege";
        // Passes the key names for the service logon and primary token privileges to the policy
        // parser before any window is built.
        WindowsPolicyUtil.parseWindowsPolicyParams(secservicelogonright, seassignprimarytokenprivilege);
        System.out.println("Main> main>> Analysing windows policy done!");

        System.out.println("Main> main>> Launching the configuration main window.");
        
        try {
        	// The pending-reboot check runs before construction. Any exception from it or from the
        	// constructor exits with -1.
        	SQLExpressDbHelper.checkProcessSQLExpressMsiPendingReboot(true, isAutomated, loadingScreen);
            new Main();
            
        } catch(Exception exp) {
            System.out.println("Main> main>> Exception while loading SEPM configuration process.. Exception message: " + exp.getMessage());
            System.exit(-1);
        }
	}
}
