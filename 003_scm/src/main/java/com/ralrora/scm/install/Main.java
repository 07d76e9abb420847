/*
 * Starts the server configuration tool and prepares the server before the wizard opens. main
 * checks the argument count, catalina.home, the registration tool and the local address, and may
 * run a migration wizard and exit; otherwise it constructs Main. The constructor restores missing
 * web server config files, loads the server properties, reads the database driver and shutdown
 * port of an already configured server, and checks the license type. It then opens an automated
 * frame or the interactive wizard. The wizard launch also starts a background thread that converts
 * package files into one hex load file and later copies, unzips and signs each package,
 * coordinating with MainFrame through shared static flags.
 */
package com.ralrora.scm.install;

import com.incors.plaf.alloy.AlloyLookAndFeel;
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
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.BabyThread;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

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
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Main 
{	
	/**
	 * Current wizard window; replaced by the startWizardWindow overloads and read by launchConsole
	 * to decide how the console is started.
	 */
	private static JFrame frame;
	/**
	 * Set by main from catalina.home; the client package folder is derived from its parent
	 * directory.
	 */
	private static String serverHome;
	/**
	 * Only set for an already configured server, from the first Resource element of the ROOT
	 * context file.
	 */
	private static String dbDriver;
	/**
	 * Replaced by loadServerConfigFile; getProp and getPropertyFile return this same object.
	 */
	private static Properties prop;
	
	
	public static JFrame getFrame() {
		return frame;
	}
	public static void setFrame(JFrame frame) {
		Main.frame = frame;
	}
	public static String getServerHome() {
		return serverHome;
	}
	public static void setServerHome(String serverHome1) {
		serverHome = serverHome1;
	}
	public static String getDbDriver() {
		return dbDriver;
	}
	public static Properties getProp() {
		return prop;
	}
	public static void setProp(Properties propty) {
		prop = propty;
	}

	/**
	 * Resource bundle for the dialog titles and messages shown by this class.
	 */
	private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.install.install");

	/**
	 * True when the server properties carry no scm.server.id, meaning the server has not been
	 * configured yet.
	 */
	private static boolean isNewServer;
	/**
	 * Result of retrieveLicenseType, which also selects the frame type in startWizardWindow.
	 */
	private static boolean isSBE;
	/**
	 * Set by main when two or three arguments are passed; also decides whether dialogs go through
	 * ConfigUtil's automated path.
	 */
	private static boolean isAutomated = false;
	/**
	 * When set from the arguments, always ends with a file separator, for example "conf" becomes
	 * "conf" plus separator.
	 */
	private static String configFilePath = ".";
	/**
	 * Maps each package checksum to the absolute path of its .dat file. The converter thread fills
	 * it, and moveAndUnzipPackage, genSignatureFile and clearCachedPackages read it.
	 */
	private static final Hashtable<String, String> pPackages = new Hashtable<String, String>();

	/**
	 * Splash screen built in the static initializer; main registers it with progressMonitor so
	 * progress updates reach it.
	 */
	private static LoadingScreen loadingScreen = null;
	/**
	 * Guards launchConsole so the console starts once; it is written only inside the class-locked
	 * getLaunchConsoleLock.
	 */
	private static volatile boolean bConsoleLaunched = false;
	
	/** used when this thread is running the 1st use wizard*/
	public static final String CONFIG_WIZARD_THREAD_NAME="ConfigurationWizard";

	/**
	 * Web server folder is a sibling of the servlet container home: a catalina.home of
	 * C:\srv\tomcat gives C:\srv\tomcat\..\apache.
	 */
	private static final String WEB_SERVER_HOME = System.getProperty("catalina.home")+ File.separator + ".." + File.separator + "apache";
	private static final String WEB_SERVER_HTTPD_CONF = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "httpd.conf";
	/**
	 * The .new files are templates that the constructor copies over only when the live file is
	 * missing.
	 */
	private static final String WEB_SERVER_HTTPD_CONF_NEW = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "httpd.conf.new";
	private static final String WEB_SERVER_BW_CONF = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "bw" + File.separator + "bw.conf";
	private static final String WEB_SERVER_BW_CONF_NEW = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "bw" + File.separator + "bw.conf.new";
	//backup purpose
	private static final String WEB_SERVER_BW_CONF_ORIG = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "bw" + File.separator + "bw.conf.orig";
	
	private static final String WEB_SERVER_SSL_FOR_REPORTS_CONF = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "ssl" + File.separator + "ssl.conf";
	private static final String WEB_SERVER_SSL_FOR_REPORTS_CONF_NEW = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "ssl" + File.separator + "ssl.conf.new";
	private static final String WEB_SERVER_SSL_FOR_CLIENTS_CONF = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "ssl" + File.separator + "sslForClients.conf";
	private static final String WEB_SERVER_SSL_FOR_CLIENTS_CONF_NEW = WEB_SERVER_HOME + File.separator + "conf" + File.separator + "ssl" + File.separator + "sslForClients.conf.new";
	
	/**
	 * Sets the resource class loader from this class's code location before the splash image is
	 * loaded; any failure is only printed.
	 */
	static
	{
		try 
		{
			CodeSource source = Main.class.getProtectionDomain().getCodeSource();
	        URL location = source.getLocation();
	        MessageResources.getClassLoader(location.getPath());
			loadingScreen = new LoadingScreen("com/ralrora/scm/install/MSCWsplash.gif");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Shared progress source; the startup steps report 10, 20, 30, 40 and 60 as they pass.
	 */
	public static final ProgressMonitor progressMonitor = new ProgressMonitor();

	/**
	 * Derives the package root by replacing the last path element of the server home with
	 * Inetpub\ClientPackages, so C:\X\tomcat gives C:\X\Inetpub\ClientPackages. It then deletes
	 * each checksum subfolder recorded in pPackages. serverHome must be set and must contain a
	 * separator.
	 */
	public static void clearCachedPackages() {
		String serverHome = getServerHome();
		String strPkgsFolder = serverHome.substring(0, serverHome.lastIndexOf(File.separator))
				+ File.separator
				+ "Inetpub" + File.separator
				+ "ClientPackages";

		Enumeration<String> keys = pPackages.keys();
		while (keys.hasMoreElements()) {
			String checksum = keys.nextElement();
			String packFolder = strPkgsFolder + File.separator + checksum;
			File paFolder = new File(packFolder);
			if (paFolder.exists()) {
				Utility.deleteDir(packFolder);
			}
		}
	}
	
	/** prepares the web server configuration and server info, then starts the configuration wizard */
	public Main() {
	    // Repeats the class loader setup of the static initializer, here with the constructor's
	    // own error handling.
	    CodeSource source = Main.class.getProtectionDomain().getCodeSource();
        URL location = source.getLocation();
        String path   = location.getPath();
		try {
			MessageResources.getClassLoader(path);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		isNewServer = false;
		try
		{
			// Each live config is restored only when it is missing, and the copy result is printed
			// for the log.
			boolean copyFile = false;
			File httpdConf = new File(Main.WEB_SERVER_HTTPD_CONF);
			if (!httpdConf.exists()) {
				copyFile = Utility.copyFile(new File(Main.WEB_SERVER_HTTPD_CONF_NEW), httpdConf);
				System.out.println("Copied " + Main.WEB_SERVER_HTTPD_CONF + copyFile);
			}
			File sslConf = new File(Main.WEB_SERVER_SSL_FOR_REPORTS_CONF);
			if (!sslConf.exists()) {
				copyFile = Utility.copyFile(new File(Main.WEB_SERVER_SSL_FOR_REPORTS_CONF_NEW), sslConf);
				System.out.println("Copied " + Main.WEB_SERVER_SSL_FOR_REPORTS_CONF + copyFile);
			}
			
			File sslForClientsConf = new File(Main.WEB_SERVER_SSL_FOR_CLIENTS_CONF);
			if (!sslForClientsConf.exists()) {
				copyFile = Utility.copyFile(new File(Main.WEB_SERVER_SSL_FOR_CLIENTS_CONF_NEW), sslForClientsConf);
				System.out.println("Copied " + Main.WEB_SERVER_SSL_FOR_CLIENTS_CONF + copyFile);
			}
			
			File bwConf = new File(Main.WEB_SERVER_BW_CONF);
			if (!bwConf.exists()) {
				copyFile = Utility.copyFile(new File(Main.WEB_SERVER_BW_CONF_NEW), bwConf);
				System.out.println("Copied " + Main.WEB_SERVER_BW_CONF + copyFile);
			}
			
			// Runs on every start after bw.conf is known to exist, so the .orig copy reflects the
			// live file at startup.
			copyFile = Utility.copyFile(new File(Main.WEB_SERVER_BW_CONF), new File(Main.WEB_SERVER_BW_CONF_ORIG));
			System.out.println("Copied " + Main.WEB_SERVER_BW_CONF_ORIG + copyFile);

			RecoveryData.cleanLegacyBackupFiles(serverHome);
			
			progressMonitor.setProgress(20);
			
			// Get server info
			prop = loadServerConfigFile();
			// A present scm.server.id marks an already configured server; its database and port
			// settings are then read from the container's XML files.
			if (prop.getProperty("scm.server.id") != null) {	// server is already configured
				String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(serverHome);
				XmlParser parser = new XmlParser();
				parser.readXmlFile(tomcatROOTXmlFilePath);
				Document document = parser.getDocument();
				Element contextElement = document.getDocumentElement();
				// Only the first Resource element is used, and dbDriver takes its driverClassName
				// attribute.
				Element resourceElement = (Element)contextElement.getElementsByTagName("Resource").item(0);
				dbDriver = resourceElement.getAttribute("driverClassName");
				
				// Only when the properties lack a shutdown port, the root element's port is read
				// and stored if it is not 8765. "8005" is stored, while "8765" leaves the property
				// unset. A non-numeric port throws and ends in the error dialog below.
				if (prop.getProperty("scm.shutdown.port") == null) {
					String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
					parser = new XmlParser();
					parser.readXmlFile(tomcatServerXmlFilePath);
					document = parser.getDocument();
					Element serverElement = document.getDocumentElement();
					String port = serverElement.getAttribute("port");
					if (Integer.parseInt(port) != 8765) { // if server.xml port is changed
						prop.setProperty("scm.shutdown.port", port);
					}
				}
			}
			else {
				isNewServer = true;
			}
			progressMonitor.setProgress(30);
			// retrieveLicenseType exits the process for an unknown edition, so execution continues
			// only with a known license.
			isSBE = retrieveLicenseType(true);
			System.setProperty("Spc.Product.Type", LicenseUtils.getProductType());
			
			progressMonitor.setProgress(40);
		}
		catch (Exception e)
		{
			// Any failure in the steps above, including XML reading and license lookup, is
			// reported with the no-privilege message before exiting with -1.
			System.out.println("Main> Main>> No privilege error. Exception message = " + e.getMessage());
			JOptionPane.showMessageDialog(loadingScreen,
	                RES.getString("Main.noPrivilege"),
	                RES.getString("Main.error"),
	                JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}

		// Automated runs build the frame directly and do not start the package conversion thread.
		if (isAutomated) {
			frame = new MainFrame(isNewServer, isAutomated, isSBE, configFilePath);
		}
		else {
			launchServerConfigWizard(isNewServer);
		}
	}

	/**
	 * Fills a fresh Properties and assigns it to prop. A missing or unreadable file shows a dialog
	 * and exits with -1, so the method returns only after a successful load. The stream is closed
	 * in finally on both paths.
	 */
	private Properties loadServerConfigFile() {
		InputStream is=null;
		prop=new Properties();
		try{
			is = new BufferedInputStream(new FileInputStream(MainFrame.SERVER_CONFIG_FILE));
			prop.load(is);
		}
		catch(IOException ioe){
			System.out.println("Main> loadServerConfigFile>> '" + MainFrame.SERVER_CONFIG_FILE +
				"' file is missing or corrupt. Need to reinstall SEPM. " +
				"IOException message = " + ioe.getMessage());
			JOptionPane.showMessageDialog(loadingScreen,
				RES.getString("Main.configurationFileMissingOrCorrupt"),
				RES.getString("Main.error"),
				JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
		finally {
			IOUtilities.closeInputStream(is);
		}
		return prop;
	}
	
	/**
	 * Starts the package conversion thread first, then builds, centers and shows the wizard while
	 * the thread keeps running. The thread and the wizard coordinate through MainFrame's static
	 * flags and CACHING_LOCK.
	 */
	@SuppressWarnings("deprecation")
	public static void launchServerConfigWizard(boolean newServer) {
		Thread packageConvertor = new BabyThread(){
	    		public void run() {
	    			//====import packages bg====
	    			if(MainFrame.isPackageConvertingInlin()){
	    				return;}
	    			MainFrame.setPackageConvertingBG(true); 
	    			
	    				String pFolder = 
	    					System.getProperty("catalina.home") 
	    					+ File.separator + "packages";
	    				File pfFolder = new File(pFolder);
	    				// This return comes before the try, so the finally block does not run and
	    				// no finished flags are set by this thread.
	    				if(!pfFolder.exists()) return;
	    				
	    				OutputStream lfStream = null;
						try {
							// Accepts .dat and .info names case-insensitively; the loop below
							// processes only .dat files and uses each .info file as a companion.
							File[] pfFiles = pfFolder.listFiles(new FilenameFilter(){
								public boolean accept(File dir, String name) {
									return
										name.toLowerCase().endsWith(".dat") ||
										name.toLowerCase().endsWith(".info");
								}
							});

							// Returning inside the try still runs the finally block, which sets
							// the finished flags and deletes the hex packages.
							if(pfFiles == null || pfFiles.length < 1) {
								System.out.println("No package DAT files in fodler " + pFolder);
								return;
							}
							
							File loadFile = new File(pfFolder+File.separator+"AllPackages.HEX");
							// createNewFile returns false when AllPackages.HEX is already present,
							// so conversion stops here.
							if(!loadFile.createNewFile()) { // if load file already exists
								System.out.println("fail to create package hex file in fodler " + pFolder);
								return;
							}

	                        lfStream = new BufferedOutputStream(new FileOutputStream(loadFile));
							// Byte offset where the current record starts in the load file, read
							// from the file length before each record.
							long offset = 0;
							String digestString = null;
							for(int i = 0; i < pfFiles.length; i++) {
								// Throws CancellationException when MainFrame has cancelled
								// caching; the outer catch handles it.
								Main.checkCancellationState();
								if(pfFiles[i].getName().toLowerCase().endsWith(".dat")) {
									String fileName = pfFiles[i].getAbsolutePath();
									// The companion of pkg.dat is pkg.info in the same folder; a
									// .dat without one is skipped.
									File infoFile = new File(
											fileName.substring(0, fileName.lastIndexOf('.'))+".info");
									if(!infoFile.exists()) continue;
									
									SoftwarePackage sp = PackageUtil.readSoftwarePackage(infoFile.getAbsolutePath());
									String package_checksum = sp.getPackageInfo().getChecksum();
									// Packages whose info carries no checksum are skipped, because
									// the checksum is the key of pPackages and of the cache
									// folder.
									if(package_checksum == null) continue;

									// A package that fails the integrity check is logged and left
									// out of the load file and of caching.
									try {
										PackageUtil.checkCompressedPackageFileIntegrity(fileName, sp);
									} catch (IOException e1) {
										e1.printStackTrace();
										System.out.println("Skipped the importing of invalid package file :"+fileName);
										continue;
									}

									MessageDigest digest = null;
									FileInputStream stream = null;
									DigestInputStream dis = null;
									try {
										digest = MessageDigest.getInstance("MD5");

										// The file length equals the previous records' size only
										// because lfStream is flushed at the end of every
										// iteration. If the first record wrote 5000 bytes, the
										// second offset is 5000.
										offset = loadFile.length();
										// Each record is comma-separated: a fixed 32-character
										// leading field, the current time, "0", a file count of 1,
										// the type name, the hex content and the MD5.
										lfStream.write("11111111111111111111111111111111,".getBytes("UTF-8"));
										lfStream.write(Utility.getNumberBytes(System.currentTimeMillis()));
	                                    lfStream.write((byte)',');
	                                    lfStream.write((byte)'0');
	                                    lfStream.write((byte)',');
	                                    lfStream.write(Utility.getNumberBytes(1L)); // Number of file in package
	                                    lfStream.write((byte)',');
	                                    lfStream.write("ClientPackageFile".getBytes("UTF-8"));
	                                    lfStream.write((byte)',');

										// digesting while reading all the bytes
										stream = new FileInputStream(pfFiles[i]);
										// DigestInputStream updates the MD5 as bytes are read, so
										// the digest is built in the same pass as the hex
										// conversion.
										dis = new DigestInputStream(
												new BufferedInputStream(stream),
												digest);
	
										byte[] buffer = new byte[1024*4];
										// Reads in 4 KB chunks and hex-encodes each one; the loop
										// stops when read returns 0 or -1, and cancellation is
										// checked after every chunk.
										int cLen = dis.read(buffer, 0, buffer.length);
	
										while (cLen > 0) {
											lfStream.write(Utility.toHexBytes(buffer, 0, cLen));
											cLen = dis.read(buffer, 0, buffer.length);
											Main.checkCancellationState();
										}
										
										lfStream.write(44); // ","
	
										// After the digest and the line separator end the record,
										// loadFileData maps the file name to the offset, a "$" and
										// the digest, for example "5000$" followed by the hex MD5.
										digestString = Utility.toHexString(digest.digest());
	                                    lfStream.write(digestString.getBytes(Charset.defaultCharset()));
	                                    lfStream.write(System.getProperty("line.separator").getBytes(Charset.defaultCharset()));
										MainFrame.getLoadFileData().put(
												pfFiles[i].getName(),
												String.valueOf(offset) + "$"+digestString);
									} catch(NoSuchAlgorithmException nsae) {
										// When MD5 is unavailable the error is only printed, and
										// the package is still added to pPackages below.
										nsae.printStackTrace();
									} finally {
										IOUtilities.closeInputStream(dis);
										IOUtilities.closeInputStream(stream);
									}
	
									// Keyed by checksum, so two .dat files with the same checksum
									// keep only the path processed last.
									pPackages.put(
											package_checksum,
											pfFiles[i].getAbsolutePath());
								}
								// The flush makes loadFile.length() give the correct offset for
								// the next record.
								lfStream.flush();
							}// for loop end

							// Closed before packageConvertingFinished is set, so the load file is
							// complete by the time the flag is seen.
							IOUtilities.closeOutputStream(lfStream);
							
							//finish import all packages in this folder, set the flag
							MainFrame.packageConvertingFinished = true;
							
							//wait for load finish
		    				while(!MainFrame.packageLoadingFinished) {
		    					try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									// do nothing
								}
		    					Main.checkCancellationState();
		    				}
		    				
		    				//begin caching package
		    				long b_time = System.currentTimeMillis();
							
							// Copies and unzips every package into its checksum folder, timing the
							// step for the log.
							moveAndUnzipPackage(pPackages);

							long u_time = System.currentTimeMillis() - b_time;
							System.out.println("Package caching finished, time = " + u_time);
							//wait until package caching is notified
							synchronized(MainFrame.CACHING_LOCK)
							{
	    						// Waits on CACHING_LOCK with a one-second timeout, so the
	    						// cancellation flag is still rechecked if no notify arrives.
	    						try {
	        							while(!MainFrame.isPackageCachingNotified())
	        							{
	        								System.out.println("Package converting thread >> waiting package caching notified... ");
	        								MainFrame.CACHING_LOCK.wait(1000);
	        								Main.checkCancellationState();
	        							}
	    						} catch (InterruptedException e) {
	    							e.printStackTrace();	
	    						}
							}
							
							// Signing runs only after caching has been notified.
							genSignatureFile(pPackages);
							
						}
						catch(CancellationException ce) {
							System.out.println("Package caching has been canceled. ");
							// Cancellation is handled by ConfigUtil, and the thread ends through
							// the finally block.
							ConfigUtil.handleCancellationException(ce);
							return;
						}
						catch(Throwable t)
						{
							// Any other failure is only logged; the finally block still runs.
							System.out.println("Package caching failed:"+t.getMessage());
							t.printStackTrace();
							return;
						}
						finally {
							// Runs on success, cancellation and failure alike. It sets both
							// finished flags and deletes the hex packages, so code waiting on
							// these flags sees completion in every case.
							IOUtilities.closeOutputStream(lfStream);
							//ending process, set the flag
							MainFrame.packageConvertingFinished = true;
							MainFrame.packageCachingFinished = true;
							MainFrame.deleteHexPackages();
						}

		    		}
		    	};
		    packageConvertor.start();
			
		progressMonitor.setProgress(60);
	    // The wizard is built and positioned before the splash is hidden, so one of the two
	    // windows stays visible.
	    frame = startWizardWindow(newServer);
	    positionWindow(frame);
	    loadingScreen.setVisible(false);
	    frame.setVisible(true);
	}
	/**
	 * Turns MainFrame's cancellation flag into an unchecked exception that unwinds the converter
	 * thread from any of its checkpoints.
	 */
	private static void checkCancellationState() {
		if (MainFrame.packageCachingCancelled) {
			throw new CancellationException("package caching is cancelled!");
		}
	}
	
	/**
	 * For each cached checksum folder that holds full.zip, writes a signature to full.zip.sig
	 * beside it. A failed signing deletes the whole checksum folder, and folders without the file
	 * are skipped.
	 */
	private static void genSignatureFile(Hashtable<String, String> packages) throws Throwable
	{
		System.out.println("Begin to sign client packages");
		String strPkgsFolder = serverHome.substring(0, serverHome.lastIndexOf(File.separator))
				+ File.separator
				+ "Inetpub" + File.separator
				+ "ClientPackages";
		Enumeration<String> pEnu = packages.keys();
		while(pEnu.hasMoreElements())
		{
			String checksum = pEnu.nextElement();
			String strTargetFile = strPkgsFolder+File.separator+ checksum + File.separator + "full.zip";
			File pFile = new File(strTargetFile);
			if(pFile.exists())
			{//signing package file
				CertUtil SESMSigner = new CertUtil(true);
				if(!SESMSigner.signData(strTargetFile, strTargetFile+".sig", ""))
				{
					//signing fail, delete entire package folder
					Utility.deleteDir(pFile.getParent());
					System.err.println("Fail to sign client package file:"+strTargetFile+", so delete it.");
				}
				else System.out.println("Succeed to sign client package file:"+strTargetFile);
			}
		}	
	}
	
	/**
	 * For each package, recreates the checksum folder and copies the .dat to a FULL.ZIP_ temp
	 * file. It unzips that file into a FULL_ temp folder, then renames both to FULL.ZIP and FULL.
	 * A failed copy deletes the folder and stops all remaining packages. The finally block removes
	 * any temp file or folder still referenced, for example after a cancellation between copy and
	 * rename.
	 */
	private static void moveAndUnzipPackage(Hashtable<String, String> packages) throws Throwable {
		String serverHome = getServerHome();
		String strPkgsFolder = serverHome.substring(0, serverHome.lastIndexOf(File.separator))
				+ File.separator
				+ "Inetpub" + File.separator
				+ "ClientPackages";
		File filePkgsFoleder = new File(strPkgsFolder);
		// A failure to create the package root is only logged; the per-package mkdir below then
		// fails and logs each package.
		if(!filePkgsFoleder.exists() && !filePkgsFoleder.mkdirs()) {
			System.err.println("MAIN.moveAndUnzipPackage: fail to create package folder " + strPkgsFolder);
		}
		
		System.out.println("Package caching >> moveAndUnzipPackage...");
		Enumeration<String> pEnu = packages.keys();
		File tempFile = null;
		File tempFolder = null;
		try {
    		while (pEnu.hasMoreElements()) {
    			checkCancellationState();
    			String checksum = pEnu.nextElement();
    			String strFileName = packages.get(checksum);
    			File packageFolder = new File(strPkgsFolder + File.separator + checksum);
    			// An existing folder for the checksum is removed so each run starts from an empty
    			// folder.
    			if (packageFolder.exists()) {
    				Utility.deleteDir(packageFolder.getAbsolutePath());
    			}
    			
    			if (packageFolder.mkdir()) {
    				String strTargetFile = packageFolder.getAbsoluteFile() + File.separator + "FULL.ZIP";
    				// copy into a temp file first
    				tempFile = new File(packageFolder.getAbsoluteFile() + File.separator + "FULL.ZIP_");
    				if (tempFile.createNewFile()) {
    					if (!Utility.copyFile(strFileName, tempFile.getAbsolutePath())) {
	    					Utility.deleteDir(packageFolder.getAbsolutePath());
	    					System.err.println("MAIN.moveAndUnzipPackage: couldn't move the package file '" 
	    							+ strFileName + "' to the package release folder.");
	    					return;
    					}
    
		    			checkCancellationState();
    	    			
    	    			// unzip into a temp folder; if unzipping fails, the package folder is deleted
		    			tempFolder = new File(packageFolder, "FULL_");
    	    			// A failed unzip deletes the whole package folder; the loop still reaches
    	    			// the renames and then moves to the next package.
    	    			if (!ZipUtil.unzipFile(tempFile.getAbsolutePath(), tempFolder.getAbsolutePath())) {
    	    				Utility.deleteDir(packageFolder.getCanonicalPath());
    	    				System.err.println("MAIN.moveAndUnzipPackage: Couldn't unzip client package!. File: '" 
    	    						+ strTargetFile + "', package file: '" + strFileName + "'.");
    	    			}
    	    			
    	    			// rename temp file and temp folder to their final names
    	    			boolean renamedSuccessfully = tempFile.renameTo(new File(strTargetFile));
    	    			if (!renamedSuccessfully) {
    	    				System.err.println("MAIN.moveAndUnzipPackage: Couldn't rename temp file to " + strTargetFile);
    	    			}
    	    			// Cleared after the rename so the finally block does not delete the final
    	    			// file.
    	    			tempFile = null;
    	    			renamedSuccessfully = tempFolder.renameTo(new File(packageFolder, "FULL"));
    	    			if (!renamedSuccessfully) {
    	    				System.err.println("MAIN.moveAndUnzipPackage: Couldn't rename temp folder to " + 
    	    						new File(packageFolder, "FULL").getCanonicalPath());
    	    			}
    	    			tempFolder = null;
						System.out.println("Package caching >> caching package " + checksum  + " done.");
    				} else {
    					System.err.println("MAIN.moveAndUnzipPackage: Couldn't create " + tempFile.getAbsolutePath());
    				}
    			} else {
    				System.err.println("MAIN.moveAndUnzipPackage: Couldn't create " + packageFolder.getAbsolutePath());
    			}
    		}
		} finally {
			// make sure temp file is not here
			if (tempFile != null && tempFile.isFile()) {
				Utility.deleteFile(tempFile);
			}
			// make sure temp folder is not here
			if (tempFolder != null && tempFolder.isDirectory()) {
				Utility.deleteDir(tempFolder);
			}
		}
	}
	
	/**
	 * Builds the frame into a local variable, so the static frame field is not changed; the window
	 * is centered and left hidden.
	 */
	public static void launchServerConfigWizard(boolean isSMB, boolean isNewServer, SCAConfig conf) {
		// The SB wizard's own configuration runs on the SMB-install frame, which takes every value from conf.
		JFrame frame = isSMB ? new MainFrame(isNewServer, conf) : new MainFrame(isNewServer, isSMB, conf);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Main.positionWindow(frame);
		frame.setVisible(false);
	}
	
	/**
	 * Unlike the overload above, this stores the new frame in the static field used by
	 * launchConsole.
	 */
	public static JFrame startWizardWindow(boolean newServer, boolean isSBE, boolean isAdvanced, SCAConfig conf) {
		frame = new MainFrame(newServer, isSBE, isAdvanced, conf);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		return frame;
	}
	
	/**
	 * A new server with the small-business license gets WizardFrame; every other case gets
	 * MainFrame. The product flag is set before construction and relies on isSBE already being set
	 * by the constructor.
	 */
	public static JFrame startWizardWindow(boolean newServer){
		if (newServer){
			if(!isSBE){
				MainFrame.setIsSBProduct(false);
		    	frame = new MainFrame(newServer);
		    }else{
		    	WizardFrame.setIsSBProduct(true);
		    	frame = new WizardFrame(newServer);		    	
		    }   
		}else{
			MainFrame.setIsSBProduct(isSBE);
		    frame = new MainFrame(newServer);
		}
	    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		return frame;
	}
	
	/**
	 * Centers the frame using its size clamped to the screen. A 1920x1080 screen and an 800x600
	 * frame give location (560, 240), and a 2000-pixel-wide frame is treated as 1920 wide, giving
	 * x = 0.
	 */
	public static void positionWindow(JFrame frame)
	{
		// position the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		
		if (frameSize.height > screenSize.height)
		{
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width)
		{
			frameSize.width = screenSize.width;
		}
		
		frame.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);
	}

	/**
	 * Returns the same object as getProp.
	 */
	public static Properties getPropertyFile()
	{
		return prop;
	}
	
	/**
	 * Synchronized on the class, so of concurrent callers only the first sees true; every later
	 * call is logged and refused.
	 */
	private synchronized static boolean getLaunchConsoleLock() {
		if (bConsoleLaunched) {
			System.out.println("Duplicate Launch of Console, ignored.");
			return false;
		} else {
			bConsoleLaunched = true;
			return true;
		}
	}

	/**
	 * Starts the console once, passing in user name/pwd for SBE.
	 */
	public static void launchConsole() throws IOException,
			InterruptedException {
		// Passes credentials only when the frame is a WizardFrame with a login user that has both
		// a name and a password. The password is encrypted and the client wizard flag is set;
		// every other case starts the console without arguments.
		if (getLaunchConsoleLock()) {
			System.out.println("Launching console.");
			String username = null;
			String password = null;
			// These Boolean wrappers are unboxed in the condition below and hold non-null values
			// on every path.
			Boolean isSBE = false;
			Boolean launchClientWizard = false;
			
			if (frame instanceof MainFrame) {
				isSBE = MainFrame.isSBProduct();				
			}
			if (frame instanceof WizardFrame) {
				WizardFrame wf = (WizardFrame) frame;
				isSBE = WizardFrame.isSBProduct();
				if (wf.getConfiguration() != null
						&& wf.getConfiguration().getLoginUser() != null) {
					username = wf.getConfiguration().getLoginUser()
							.getUserName();
					password = wf.getConfiguration().getLoginUser()
							.getUserPassword();
				}
				launchClientWizard = true;
			}

			if (isSBE && username != null && password != null) {
				String encryptedPassword = Utility.encryptLatest(password.toCharArray());
				ServerUtil.startConsole(username, encryptedPassword, true, launchClientWizard);
			} else {
				ServerUtil.startConsole();
			}

		}
	}

	
	/**
	 * Returns true for the small-business edition string and false for any other known edition,
	 * compared case-insensitively. An unknown edition, including a failed lookup, hides the splash
	 * if asked, shows the recovery and license paths, and exits with -1.
	 */
	public static boolean retrieveLicenseType(boolean updateProcessBar)
	{
		String productEdition = "UNKNOWN";
		try {
			productEdition = LicenseUtils.getProductType();
		} catch (Exception e) {
			System.err.println("LicenseUtils.getProductType() failed...\n" + e.getLocalizedMessage());
		}
		
		if("UNKNOWN".equalsIgnoreCase(productEdition))
		{
			if (updateProcessBar) {
				progressMonitor.setProgress(100);
				loadingScreen.setVisible(false);
			}
			String recoveryDirRoot = MainFrame.RECOVERY_FILE_PATH;
			try {
				// The canonical form is best effort; on IOException the raw recovery path is shown
				// instead.
				File recoveryDir = new File(MainFrame.RECOVERY_FILE_PATH);
				recoveryDirRoot = recoveryDir.getCanonicalPath();
			} catch (IOException e) {
				// failed to get canonical path, just use recovery file path as the root part of it
			}
			String licensePath = LicenseFileHelper.getLicensePath();
			// Trims one trailing separator for display, so C:\rec\ becomes C:\rec.
			if (!StringUtilities.isEmpty(recoveryDirRoot) 
					&& recoveryDirRoot.endsWith(File.separator)) {
				// remove ending \ or / before this result can be shown on the dialog
				recoveryDirRoot = recoveryDirRoot.substring(0, recoveryDirRoot.length() -1);
			}
			if (!StringUtilities.isEmpty(licensePath)
					&& licensePath.endsWith(File.separator)) {
				// remove ending \ or / before this result can be shown on the dialog
				licensePath = licensePath.substring(0, licensePath.length() -1);
			}
			Object[] obj = { recoveryDirRoot, licensePath };
			String msg = MessageFormat.format(RES.getString("Main.unknownLicenseErrorMsg"), obj);
			ConfigUtil.showMessageDialog(frame, msg, RES.getString("Main.error"), JOptionPane.ERROR_MESSAGE, isAutomated);
			System.exit(-1);
			return true;
		}
		else if ("SEPSB".equalsIgnoreCase(productEdition))
		{
			return true;
		}
		else return false;
	}

	/**
	 * With one argument equal to -savimport (any case), runs the migration wizard and exits with
	 * its code. Two arguments select automated configuration, with args[1] as the config
	 * directory. Three arguments run an automated migration and exit. Any other count, or a
	 * different single argument, continues to the normal launch.
	 */
	@SuppressWarnings("unused")
	public static void main(String[] args)
	{
		progressMonitor.addProgressListener(loadingScreen);
		int inputArgumentsLength = args.length;
		if (inputArgumentsLength == 2 
				|| inputArgumentsLength == 3) {
			isAutomated = true;
			// With three arguments, configFilePath is set later, inside the address check.
			if (inputArgumentsLength == 2) { // auto mode
				System.out.println("Automated SCA configuration started.");
				configFilePath = args[1].toString() + File.separator;
			}
		}

		String installErrorMessage = null;
		try {
			Utility.setSystemInstallation();		
	
			// A missing or empty catalina.home skips all UI setup and ends in the error exit
			// below.
			serverHome = System.getProperty("catalina.home");
			if(serverHome != null && serverHome.length() != 0) {
				// The look-and-feel property is set before the instance is created and installed.
				AlloyLookAndFeel.setProperty("alloy.licenseCode", "ALLOY_LICENSE_CODE_PLACEHOLDER");
				LookAndFeel lookAndFeel = new AlloyLookAndFeel();
		
				try {
					UIManager.setLookAndFeel(lookAndFeel);
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
				CustomLookAndFeel.setDefaults();
		
				// check for registration file, if not found, exit right away
				if (Utility.isRegToolExist()) {
					// check for IP address, if not found, exit right away
					InetAddress localAddr = null;
					try {
						// An unresolved local host is turned into null so it takes the missing-IP
						// error path.
						localAddr = InetAddress.getLocalHost();
					} catch (UnknownHostException uhe) {
						localAddr = null;
					}
					if (localAddr == null) {
						installErrorMessage = RES.getString("Main.missingIP");
						JOptionPane.showMessageDialog(null,
								installErrorMessage,
								RES.getString("Main.error"),
								JOptionPane.ERROR_MESSAGE);
					} else {
						if (inputArgumentsLength == 1) {
							if ("-savimport".equalsIgnoreCase(args[0])) {
								Thread.currentThread().setName("MigrationWizard");
								int retCode = MainFrame.launchFirstUseWizard(null, false);
								System.exit(retCode);
							}
						} else if (inputArgumentsLength == 3) {
							isAutomated = true;
							configFilePath = args[1].toString() + File.separator;
							MainFrame.setAutoMode(isAutomated);
							MainFrame.setAutoConfigFile(configFilePath);
							Thread.currentThread().setName("MigrationWizard");
							int retCode = MainFrame.launchFirstUseWizard(null, false);
							System.exit(retCode);
						} else {
							System.out.println("Launching SEPM configuration process...");
						}
					}
				} else {
					installErrorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.regNotExist");
					ConfigUtil.showMessageDialog(frame, 
							installErrorMessage,
							RES.getString("MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE,
							isAutomated);
				}
			} else {
				installErrorMessage = RES.getString("Main.missingServerHome");
				JOptionPane.showMessageDialog(null,
						installErrorMessage,
						RES.getString("Main.error"),
						JOptionPane.ERROR_MESSAGE);
			}
		} finally {
			// Any recorded error message logs the argument count and values and exits with -1. The
			// finally block also runs when an exception escapes the try.
			if (!StringUtilities.isEmpty(installErrorMessage)) {
				StringBuilder passedInArgumentsInfo = new StringBuilder("Number of arguments passed = ");
				passedInArgumentsInfo.append(inputArgumentsLength);
				passedInArgumentsInfo.append(". Passed in arguments [");
				for (String argument : args) {
					passedInArgumentsInfo.append(argument + " ");
				}
				passedInArgumentsInfo.append("]");
				System.out.println("Error occures while launching SEPM configuration process. "
						+ passedInArgumentsInfo
						+ ". Error message = "
						+ installErrorMessage);
				System.exit(-1);
			}
		}
				
		if (!isAutomated) {
			// The splash is shown on the event thread, and only for interactive runs.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					loadingScreen.setVisible(true);
				}
			});	
		}
		
		progressMonitor.setProgress(10);
		
		// The thread is named before construction because the Main constructor performs the whole
		// setup and wizard launch.
		Thread.currentThread().setName(Main.CONFIG_WIZARD_THREAD_NAME);
		new Main();
	}
}
