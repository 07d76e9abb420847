/*
 * Runs a Swing wizard that gathers server, site, database and administrator settings and then
 * configures the management server from them. The constructors build the buttons and a CardLayout
 * of pages keyed by stage number, and each Next click runs on a SwingWorker that asks the current
 * page for its next stage. When that stage is FINISH_PANEL, configureDB re-reads every setting
 * through initParameters, from the pages or from an SCAConfig. It opens or creates the database,
 * then adds a server, seeds a new schema or replicates from a remote site over HTTPS, and finally
 * rewrites the configuration files and installs the service. Most fields are mutable state written
 * by initParameters and read by later steps, while static flags coordinate package conversion and
 * caching with another thread.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.CustomSSLSocketFactory;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.ConsoleNetworkACL;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.NetworkSetting;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PartnerState;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerBackupConfig;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.ServerHealth;
import com.ralrora.scm.common.configobject.schema.SiteContactArray;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.SimpleProgressDisplay;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.ui.firstuse.DMWizard;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.EmbeddedDBCreator;
import com.ralrora.scm.install.util.RecoveryDataMonitor;
import com.ralrora.scm.install.util.RecoveryDataChangeListener;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.install.util.SiteSynchronizer;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.install.util.USNProvider;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.task.StateCheckpointTask;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.ACLUtil;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.IdentityMapper;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.PolicyTemplateImport;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.server.util.platform.WindowsPolicyUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.net.ssl.SSLSocketFactory;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MainFrame extends JFrame {
	/**
	 * Result codes of initDatabase: negative values are failures that configureDB reports with the
	 * init-failed message, 1 means the user declined to overwrite an existing schema and
	 * configureDB rolls back without a message, and 0 means the whole script ran.
	 */
	private static final int INITDB_IO_EXCEPTION = -1;
	private static final int INITDB_SQL_EXCEPTION = -2;
	private static final int INITDB_SAVE_USER_DATA = 1;
	private static final int INITDB_OK = 0;
	/**
	 * Stage numbers double as CardLayout card names through String.valueOf, and pages return them
	 * from getNextStage and getBackStage, so a page must be added under the same number showWizard
	 * switches on.
	 */
	public static final int WELCOME_PANEL = 1;
	public static final int SERVER_PROP_PANEL = 2;
	public static final int SITE_PROP_PANEL = 3;
	public static final int ENCRYPT_PSWD_PANEL = 4;
	public static final int REPLICATION_PANEL = 5;
	public static final int DATABASE_WIZARD_PANEL = 6;
	public static final int SELECT_DATABASE_PANEL = 7;
	public static final int SQL_PROP_PANEL = 8;
	public static final int ORA_PROP_PANEL = 9;
	public static final int EMBEDDED_PROP_PANEL = 10;
	public static final int PASSWORD_PANEL = 12;
	public static final int FINISH_PANEL = 99;
	/**
	 * A next stage equal to this makes nextBtnActionPerformed dispose the frame and exit with
	 * status 0; any other value at or below zero keeps the current page, which is how a page
	 * signals that its input failed validation.
	 */
	private static final int FINISH_WITH_CLOSE = -99;

	/**
	 * Lowest accepted build numbers for major versions 9 and 8 in prepareDatabase; for example
	 * version 9.00.1399 has build 1399, which is below 2047, so the connection is refused with the
	 * service-pack message.
	 */
	private static final int SQL_2005_MIN_BUILDNUM = 2047;
	private static final int SQL_2000_MIN_BUILDNUM = 2039;

	public static final String VERSION_OF_SQL_2000 = "08.";
	/**
	 * prepareDatabase treats a product version starting with this prefix as major version 9 when
	 * it picks the login lookup query and the login creation statements.
	 */
	public static final String VERSION_OF_SQL_2005 = "09.";
	/**
	 * Boolean.getBoolean is true only when the system property msjdbc is the text "true"; it
	 * selects the Microsoft driver URL format in prepareDatabase instead of the jTDS one.
	 */
	public static final boolean MS_JDBC = Boolean.getBoolean("msjdbc");
	public static final String OS_NAME = System.getProperty("os.name");
	public static final String OS_VERSION = System.getProperty("os.version");
	/**
	 * Both paths are built once when the class loads, from Main.getServerHome(), so the server
	 * home must already be known the first time this class is touched.
	 */
	public static final String SEPM_SETTINGS_FILE = Main.getServerHome() + File.separator + "etc" + File.separator + "sepm_settings.properties";
	public static final String SERVER_CONFIG_FILE = Main.getServerHome() + File.separator + "etc" + File.separator + "conf.properties";
	public static final Color CONFIG_BG_COLOR = UIColorUtilities.DIALOG_CONTENT_PANE_BACKGROUND;

	private static final String DEFAULT_TITLE = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.titleSymcServerConfiguration");
	/**
	 * File-backed bundle for the same resource name, used where messages are read by key alone,
	 * such as in prepareDatabase, createSite and the recovery-file helpers.
	 */
	private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.install.install");
	private static final String CHARSET = "UTF-8";
	private JButton backBtn;
	private JButton nextBtn;
	private JButton cancelBtn;
	private JPanel wizardPanel;
	private WelcomePanel welcomePanel;
	private ServerPropPanel serverPropPanel;
	private SitePropPanel sitePropPanel;
	private EncryptionPasswordPanel encryptPswdPanel;
	private ReplicationPanel replicationPanel;
	protected SelectDatabasePanel selectDatabasePanel;
	private SqlPropPanel sqlPropPanel;
	private OraclePropPanel oraclePropPanel;
	private EmbeddedPropPanel EmbeddedPropPanel;
	/**
	 * Page that supplied the database settings; nextBtnActionPerformed sets it when leaving a
	 * database page, and initParameters, configureDB and the failure path of Finish all read it.
	 */
	private DBMSPropertiesInterface dbmsPI;
	private PasswordPanel passwordPanel;
	private FinishPanel finishPanel = null;
	private DatabaseWizardPanel dbwizPanel;

	/**
	 * Page on display; only showWizard replaces it, and nextBtnActionPerformed,
	 * backBtnActionPerformed and cancelBtnActionPerformed all ask it for stage numbers.
	 */
	private WizardInterface currentPanel;

	private String siteName;
	private String serverName;
	private String secret;
	private String password;
	private String licenseData;
	/**
	 * Static so the static console launchers can pass the port; initParameters and the setters
	 * write it, and the last frame to write it wins.
	 */
	private static String serverPort;
	private static String remotePort;
	private String serverDataRoot;

	private String dbProductName;
	private String dbProductVersion;
	private String dbServerVendor;
	private String dbServerName;
	private String dbServerPort;
	private String database;
	private String dbDomain;
	private String dbUserName;
	private String dbPassword;
	private String replicationServer;
	private String replicationAdminUser;
	private String replicationAdminPassword;
	/**
	 * Shared by every frame, yet the config-taking constructors assign it through this.config, so
	 * each such frame replaces the configuration that the automated and SB paths read.
	 */
	private static SCAConfig config = new SCAConfig();
	/**
	 * Clear-text administrator password; prepareDatabase uses it as the embedded database password
	 * for a first site, and a failed Finish hands it to the embedded page as its default.
	 */
	private String unHashedPassword;
	private boolean isEmbeddedDB = false;
	private boolean defineNewDB = false;
	private boolean isFirstSite = false;
	private boolean isAddedSite = false;
	private String dbClientDataRoot;
	private String dbDataRoot;
	private String dbaUserName;
	private String dbaPassword;
	private String emailAddress = "";
	private boolean errorLoadingPackages = false;
	/**
	 * Set by createSite, addServer, register or replicateData and written to conf.properties as
	 * scm.server.id; Properties.setProperty throws on null, so one of those steps must have set it
	 * before configureDB writes the file.
	 */
	private String serverId;
	/**
	 * Reset before every copyDirectory run; once the user agrees to overwrite, every later
	 * existing file in that run is replaced without asking again.
	 */
	private boolean replaceAll;
	/**
	 * Built in prepareDatabase for the chosen vendor and later written, together with
	 * jdbcDriverClass, into the jdbc/metadatabase resource of server.xml.
	 */
	private String jdbcURL;
	private String jdbcDriverClass;
	private boolean isNewServer = false;
	/**
	 * Key/value session passed to every Communicator call; login clears it, so each login starts a
	 * fresh session that later GetObject and UpdateObject requests reuse.
	 */
	private Hashtable session = new Hashtable();
	/**
	 * Keystore path and password from CertUtil, set by CreateCertificate or when addServer reuses
	 * an existing server; configureDB copies them into the https connector only when the password
	 * is non-null.
	 */
	private String keyPairPath;
	private String keyPairPasswd;
	private String certCN;
	private String certData;
	/**
	 * Second-resolution stamp appended to backup names in backupKeystoreFiles, so backups taken in
	 * different seconds never overwrite each other.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-ss" );
	/**
	 * Read from scm.server.backup while configureDB updates conf.properties; backupKeystoreFiles
	 * fails with FAILED_BACKUP until this holds an existing directory.
	 */
	public static String keystoreBackupDir;
	/**
	 * Last frame constructed; getMainReference and getDbProductName read it, so with more than one
	 * frame they see the newest.
	 */
	private static MainFrame mainRef;
	/**
	 * Number of identity-attribute rows handed to IdentityMapper per batch when the attributes are
	 * saved.
	 */
	private int dbBatchSize = 1500;
	/**
	 * Created in init with a CustomSSLSocketFactory; login and both getResponse overloads retry
	 * once with the certificate that factory captured when a request fails.
	 */
	private Communicator communicator = null;
	/**
	 * isAutomated is set by the AutoConfig constructor and isSMBInstall by the SB constructor;
	 * either one makes initParameters, isFirstSite, isNewSite and isAddSite read SCAConfig instead
	 * of the pages.
	 */
	private boolean isAutomated = false;
	private boolean isSMBInstall = false;
	private boolean isSMBAdvenced = false;
	
	/**
	 * Creates the buttons, the card panel and the three pages configureWizardPanel does not
	 * create, before init, because configureWizardPanel adds all of them as cards.
	 */
	public MainFrame(boolean isNewServer) {
		mainRef = this;
		backBtn = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.btnBack"));
		nextBtn = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.btnNext"));
		cancelBtn = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.btnCancel"));
		wizardPanel = new JPanel(new CardLayout());
		replicationPanel = new ReplicationPanel();
		oraclePropPanel = new OraclePropPanel();
		dbwizPanel = new DatabaseWizardPanel();
		this.isNewServer = isNewServer;
		init();
	}
	
	/**
	 * Marks the SB wizard as advanced and replaces the shared config, but leaves isSMBInstall
	 * false, so initParameters keeps reading the pages and is not called here.
	 */
	public MainFrame(boolean isNewServer, boolean advancedFlag, SCAConfig config) {
		mainRef = this;
		backBtn = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.btnBack"));
		nextBtn = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.btnNext"));
		cancelBtn = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.btnCancel"));
		wizardPanel = new JPanel(new CardLayout());
		replicationPanel = new ReplicationPanel();
		oraclePropPanel = new OraclePropPanel();
		dbwizPanel = new DatabaseWizardPanel();
		this.isNewServer = isNewServer;
		this.isSMBInstall = false;
		this.isSMBAdvenced = true;
		this.config =config;
		init();		
	}
	
	/**
	 * SB constructor: with isSMBInstall set, the initParameters call right after init copies every
	 * setting from config before any page is shown.
	 */
	public MainFrame(boolean isNewServer, SCAConfig config) {
		mainRef = this;
		backBtn = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.btnBack"));
		nextBtn = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.btnNext"));
		cancelBtn = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.btnCancel"));
		wizardPanel = new JPanel(new CardLayout());
		replicationPanel = new ReplicationPanel();
		oraclePropPanel = new OraclePropPanel();
		dbwizPanel = new DatabaseWizardPanel();
		this.isNewServer = isNewServer;
		this.isSMBInstall = true;
		this.config =config;
		init();
		initParameters();
	}
	
	public void init() {
		// The factory object is kept in the communicator so that, after a failed request, login
		// and getResponse can read the server certificate it captured and trust it for a retry.
		communicator = new Communicator();
		CustomSSLSocketFactory trustfulSSLSocketFactory = new CustomSSLSocketFactory(null, true);
		communicator.setSSLSocketFactory(trustfulSSLSocketFactory);

		try {
			try {
		        // Sends all later println and stack-trace output to install_log.out and
		        // install_log.err under the server home, as UTF-8; if either file cannot be opened
		        // the exception is dropped and output stays on the console.
		        PrintStream out = new PrintStream(new File(Main.getServerHome()+"\\logs\\install_log.out"),CHARSET);
		        PrintStream err = new PrintStream(new File(Main.getServerHome()+"\\logs\\install_log.err"),CHARSET);
		        System.setOut(out);
		        System.setErr(err);
			} catch (Exception e) {
			
			}
			// Any exception from building the frame is only printed, so the frame can be left
			// partly built.
			jbInit();			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void setAdvancedFlag(boolean advancedInstall) {
		isSMBAdvenced = advancedInstall;
	}
	public boolean isAdvanced() {
		return isSMBAdvenced;
	}
	/**
	 * Lets other classes reach the last frame constructed without holding a reference.
	 */
	public static MainFrame getMainReference() {
		return mainRef;
	}
	
	/**
	 * Copies every setting into fields from one of two sources; configureDB calls it again first,
	 * so values changed on the pages after an earlier call are picked up.
	 */
	public void initParameters() {	
		
		// Wizard mode reads the pages; automated and SB modes read the SCAConfig and never touch a
		// page, so dbmsPI may still be unset there.
		if (!isAutomated && !isSMBInstall) {
			isFirstSite = isFirstSite();
			isAddedSite = welcomePanel.isAddSite();
			
			dbServerVendor = dbmsPI.getVendorName();
			dbServerName = dbmsPI.getServerName();
			database = dbmsPI.getDatabaseName();
			dbDomain = dbmsPI.getDomain();
			dbUserName = dbmsPI.getUserName();
			// Appending "" turns the int port into the String form the rest of the code uses;
			// serverPort and remotePort are converted the same way.
			dbServerPort = dbmsPI.getDbServerPort() + "";
			dbPassword = dbmsPI.getPassword();
			dbaUserName = dbmsPI.getDBAUserName();
			dbaPassword = dbmsPI.getDBAPassword();
			dbClientDataRoot = dbmsPI.getDbClientPath();
			dbDataRoot = dbmsPI.getDataRoot();
			
			// Whether the database is embedded depends on which page supplied the settings, not on
			// the vendor string.
			isEmbeddedDB = (dbmsPI instanceof EmbeddedPropPanel);
			// When true, prepareDatabase connects with the DBA account and creates the database,
			// login and user before reconnecting as the application user.
			defineNewDB = dbwizPanel.defineNewDB();

			serverName = serverPropPanel.getServerName();
			serverPort = serverPropPanel.getServerPort() + "";
			remotePort = serverPropPanel.getRemoteConsolePort() + "";
			siteName = sitePropPanel.getSiteName();
			
			// Raw secret from the page; after the database step configureDB replaces it with the
			// hash stored in SemConfigRoot before writing scm.agent.kcs.
			secret = encryptPswdPanel.getPresharedSecret();
			// password is the value stored for the root administrator, while unHashedPassword
			// keeps the clear text the embedded database needs.
			password = passwordPanel.getPassword();
			unHashedPassword = passwordPanel.getUnhashedPassword();
			emailAddress = passwordPanel.getEmailAddress();
			serverDataRoot = serverPropPanel.getServerDataRoot();
	
			replicationServer = replicationPanel.getServerContact();
			replicationAdminUser = replicationPanel.getAdminName();
			replicationAdminPassword = replicationPanel.getPassword();
		
		} else {
			
			// SCAConfig branch: the same fields as above, read from the configuration object.
			isFirstSite = config.isFirstSite();
			isAddedSite = config.isAddedSite();
			
			dbServerVendor = config.getDBParameters().getVendorType();
			dbServerName = config.getDBParameters().getDBServer();
			database = config.getDBParameters().getDBName();
			dbServerPort = config.getDBParameters().getDBServerPort();
			dbDomain = config.getDBParameters().getDomain();
			dbUserName = config.getDBParameters().getDBUser().getUserName();
			dbPassword = config.getDBParameters().getDBUser().getUserPassword();
			dbaUserName = config.getDBParameters().getDBAUser().getUserName();
			dbaPassword = config.getDBParameters().getDBAUser().getUserPassword();
			dbClientDataRoot = config.getDBParameters().getClientFolder();
			dbDataRoot = config.getDBParameters().getDBFolder();
			
			isEmbeddedDB = config.isEmbeddedDB();
			defineNewDB = config.defineNewDatabase();

			serverName = config.getServerProperty().getServerName();
			serverPort = config.getServerProperty().getServerPort() + "";
			remotePort = config.getServerProperty().getRemotePort() + "";
			siteName = config.getSiteName();
			
			secret = config.getEncyptionPassword();
			password = config.getLoginUser().getUserPassword();
			// Here both passwords start equal; configureDB later passes password through
			// ConfigUtil.getPassword in these modes only.
			unHashedPassword = password;
			serverDataRoot = config.getServerProperty().getServerDirectory();
	
			replicationServer = config.getReplicateServerProperty().getServerName();
			replicationAdminUser = config.getReplicateServerProperty().getAdminName();
			replicationAdminPassword = config.getReplicateServerProperty().getAdminPassword();
			emailAddress = config.getLoginUser().getEmailAddress();
		}
	}

	/**
	 * True when initializeData found no agent packages to import; the flag is also written to the
	 * log on every call.
	 */
	public boolean getErrorImportPackage() {
		System.out.println("Import failure flag = " + errorLoadingPackages);
		return this.errorLoadingPackages;
	}
	
	/** Runs the migration and deployment wizard and returns its exit code once it is closed. */
	public static int launchFirstUseWizard(final JFrame parent, boolean isNewServer) {
		// The progress dialog is modal, so showing it would block; a separate thread posts the
		// hide-parent and show-dialog step to the event thread while this thread goes on to build
		// the wizard.
		final SimpleProgressDlg spd = new SimpleProgressDlg(parent,
				MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.launchFUWTitle"),
				MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.launchFUW"), true);
		
		// With a null parent no dialog is shown, yet spd.stop is still called below.
		if (parent != null) {
			new Thread() {
				public void run() {
					SwingUtilities.invokeLater(new Runnable () {
						public void run() {
							parent.setVisible(false);
							spd.setVisible(true); 
						}
					});
				}
			}.start();
		}
		// The wizard receives the static autoMode, autoConfigFile and SB flags set through
		// setAutoMode, setAutoConfigFile and setIsSBProduct; in auto mode it is never made
		// visible, and waitUtilClose blocks the caller until it finishes.
		DMWizard fuw = new DMWizard(isNewServer, autoMode, autoConfigFile, isSBProduct());
		fuw.setLocationRelativeTo(null);
		spd.stop();
		fuw.setVisible(!autoMode);
		fuw.waitUtilClose();
		return fuw.getRetCode();
	}

	/**
	 * Wires the three buttons, lays out image, pages and button bar with GridBagLayout, and makes
	 * closing the window behave like Cancel.
	 */
	private void jbInit() throws Exception {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif")));

		// The button mnemonic comes from the resource bundle, with the fixed key code passed
		// alongside the resource key.
		backBtn.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "MainFrame.btnBack",
				66));
		backBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				backBtnActionPerformed(e);
			}
		});

		nextBtn.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "MainFrame.btnNext",
				78));
		nextBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Next runs its work on a SwingWorker so that database and network steps do not
				// block the event thread; construct disables Next, and finished always re-enables
				// it and stops the dialog, because construct catches every Throwable and shows a
				// generic error instead.
				SwingWorker t = new SwingWorker() {
					// A new progress dialog per click; nextBtnActionPerformed passes it to
					// configureDB when Finish is reached.
					private SimpleProgressDlg dlg = 
						new SimpleProgressDlg(Main.getFrame(),
								MessageResources.getInstance()
								.getString("com.ralrora.scm.install.install", "MainFrame.dlgConfigDB"),
								MessageResources.getInstance()
								.getString("com.ralrora.scm.install.install", "MainFrame.dlgPlsWait"), true);
					@Override
					public Object construct() {
						nextBtn.setEnabled(false);
						try {
							nextBtnActionPerformed(e, dlg);
						} catch (Throwable t) {
							t.printStackTrace();
							ConfigUtil.showMessageDialog(Main.getFrame(),
									MessageResources.getInstance()
									.getString("com.ralrora.scm.install.install", "MainFrame.errmsgUnexpectedError"),
									MessageResources.getInstance()
									.getString("com.ralrora.scm.install.install", "MainFrame.errmsgError"),
									JOptionPane.ERROR_MESSAGE, isAutomated);
						}
						return null;
					}

					@Override
					public void finished() {
						if(dlg!=null) dlg.stop();
						nextBtn.setEnabled(true);
					}
				};
				t.start();

			}
		});

		cancelBtn.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "MainFrame.btnCancel",
				67));
		cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelBtnActionPerformed();
			}
		});

		backBtn.enableInputMethods(false);
		nextBtn.enableInputMethods(false);
		cancelBtn.enableInputMethods(false);

		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(Box.createGlue());
		buttonPane.add(backBtn);
		buttonPane.add(nextBtn);
		buttonPane.add(Box.createHorizontalStrut(20));
		buttonPane.add(cancelBtn);
		buttonPane.add(Box.createHorizontalStrut(15));
		buttonPane.setBackground(CONFIG_BG_COLOR);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
		buttonPanel.add(buttonPane, BorderLayout.CENTER);

		ConfigUtil.fitJComponent(new JButton[] { backBtn, nextBtn, cancelBtn });
		// Pressing Enter anywhere in the frame triggers Next.
		getRootPane().setDefaultButton(nextBtn);

		ImagePanel imagePanel = new ImagePanel();
		imagePanel.init(Main.class, "side.jpg", true);
		imagePanel.setBackground(CONFIG_BG_COLOR);
		imagePanel.setMinimumSize(imagePanel.getPreferredSize());

		configureWizardPanel();

		getContentPane().setBackground(CONFIG_BG_COLOR);
		getContentPane().setLayout(new GridBagLayout());
		// Image in column 0 with no horizontal weight, pages in column 1 taking all spare space,
		// and the button bar spanning both columns below them.
		getContentPane().add(imagePanel, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(wizardPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		setTitle(DEFAULT_TITLE);
		pack();
		setResizable(false);

		// Closing the window runs the Cancel logic; on the finish page that logic does nothing and
		// showWizard sets DO_NOTHING_ON_CLOSE, so the window stays open.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelBtnActionPerformed();
			}
		});

		// The welcome page is first, so there is nowhere to go back to.
		backBtn.setEnabled(false);

		setFocusNext();
	}

	/**
	 * Creates the remaining pages, adds every page as a card under its stage number, paints them
	 * the frame colour and registers each card that implements a recovery or reload listener with
	 * recoveryDataMonitor, which already exists because field initializers run before the
	 * constructor body.
	 */
	private void configureWizardPanel() {
		welcomePanel = new WelcomePanel(this);
		serverPropPanel = new ServerPropPanel(this);
		sitePropPanel = new SitePropPanel(this);
		encryptPswdPanel = new EncryptionPasswordPanel(this);
		selectDatabasePanel = new SelectDatabasePanel(this);
		sqlPropPanel = new SqlPropPanel(this);
		EmbeddedPropPanel = new EmbeddedPropPanel(this);
		passwordPanel = new PasswordPanel(this);
		finishPanel = new FinishPanel(this);
		// The welcome card is added first, which CardLayout shows initially, so currentPanel
		// matches what is on screen.
		currentPanel = welcomePanel;
		wizardPanel.add(welcomePanel, String.valueOf(WELCOME_PANEL));
		wizardPanel.add(serverPropPanel, String.valueOf(SERVER_PROP_PANEL));
		wizardPanel.add(sitePropPanel, String.valueOf(SITE_PROP_PANEL));
		wizardPanel.add(encryptPswdPanel, String.valueOf(ENCRYPT_PSWD_PANEL));
		wizardPanel.add(replicationPanel, String.valueOf(REPLICATION_PANEL));
		wizardPanel.add(dbwizPanel, String.valueOf(DATABASE_WIZARD_PANEL));
		wizardPanel.add(selectDatabasePanel, String.valueOf(SELECT_DATABASE_PANEL));
		wizardPanel.add(sqlPropPanel, String.valueOf(SQL_PROP_PANEL));
		wizardPanel.add(oraclePropPanel, String.valueOf(ORA_PROP_PANEL));
		wizardPanel.add(EmbeddedPropPanel, String.valueOf(EMBEDDED_PROP_PANEL));
		wizardPanel.add(passwordPanel, String.valueOf(PASSWORD_PANEL));
		wizardPanel.add(finishPanel, String.valueOf(FINISH_PANEL));
		wizardPanel.setBackground(CONFIG_BG_COLOR);
		// Covers all cards, including the three pages created in the constructor.
		Component[] components = wizardPanel.getComponents();
		for (Component component : components) {
			component.setBackground(CONFIG_BG_COLOR);
			if (component instanceof RecoveryDataChangeListener)
				recoveryDataMonitor.addRecoveryDataListener((RecoveryDataChangeListener) component);
			if (component instanceof DataReloadListener)
				recoveryDataMonitor.addDataReloadListener((DataReloadListener) component);
		}
	}

	/**
	 * Goes to the back stage recorded by showWizard; confirmed is false so the target's own back
	 * stage is kept, e.g. Welcome to Server to Site, then Back from Site shows Server, whose back
	 * stage is still Welcome.
	 */
	private void backBtnActionPerformed(ActionEvent e) {
		int stage = currentPanel.getBackStage();
		// Restores the Next label unless the target is the finish page, which relabels the button
		// itself.
		if (stage != FINISH_PANEL) {
			nextBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.btnNext"));
			nextBtn.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "MainFrame.btnNext",
					78));
		}
		showWizard(stage, false);
	}

	/**
	 * Runs on the SwingWorker thread; Back and Cancel are disabled while the current page
	 * validates its input inside getNextStage.
	 */
	private void nextBtnActionPerformed(ActionEvent e, SimpleProgressDlg dlg) throws Exception{
	
		backBtn.setEnabled(false);
		cancelBtn.setEnabled(false);
		int nextStage = currentPanel.getNextStage(); 
		backBtn.setEnabled(true);
		cancelBtn.setEnabled(true);
		int currentStage = currentPanel.getCurrentStage();

		// The JVM exits here; nothing after this line runs for FINISH_WITH_CLOSE.
		if (nextStage == FINISH_WITH_CLOSE) {
			this.dispose();
			System.exit(0);
		}

		// Zero or negative means the page rejected its input and stays shown.
		if (nextStage <= 0)
			return;
		
		// Leaving the replication page needs a successful login to the partner; login shows its
		// own error, so the click just ends.
		if(currentStage == REPLICATION_PANEL && login()==null) return;
		// dbmsPI follows the database page being left; a new site that picks embedded on the
		// selection page gets the embedded page too, even though its property page was not
		// visited.
		if(currentStage == ORA_PROP_PANEL) {
			dbmsPI = oraclePropPanel;
		} else if(currentStage == SQL_PROP_PANEL){
		    dbmsPI = sqlPropPanel;
		} else if(currentStage == EMBEDDED_PROP_PANEL || ( isNewSite() && currentStage == SELECT_DATABASE_PANEL && selectDatabasePanel.getSelection() == EMBEDDED_PROP_PANEL)){
			dbmsPI = EmbeddedPropPanel;
			// For a new embedded database the db folder beside the server home must exist; if it
			// cannot be created the user is told and the page stays.
			if(dbwizPanel.defineNewDB()) {
				File thisDB = new File(Main.getServerHome() + "\\..\\db");
				
				if(!thisDB.exists()) {
					if(!thisDB.mkdir()) {
			        	Object[] messageArguments = new Object[]{Main.getServerHome()};
			        	String message = MessageFormat.format(MessageResources
								.getInstance().getString("com.ralrora.scm.install.install",
								"MainFrame.errmsgCannotCreateFolder"), messageArguments);
			        	
			        	ConfigUtil.showMessageDialog(Main.getFrame(), message,
								MessageResources
								.getInstance()
								.getString("com.ralrora.scm.install.install", "MainFrame.errmsgError"),
								JOptionPane.ERROR_MESSAGE, isAutomated);
			        	return;
					}
				}
				// An existing sem5.db file needs confirmation, and answering No leaves the wizard
				// on the current page.
				if((new File(Main.getServerHome() + "\\..\\db\\sem5.db")).exists()) {
					if(JOptionPane.showConfirmDialog(Main.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.install.install","MainFrame.errmsgDBAlreadyExists"), MessageResources.getInstance().getString("com.ralrora.scm.install.install","MainFrame.errmsgWarning"), JOptionPane.YES_NO_OPTION)
					!= JOptionPane.YES_OPTION) {
						return;
					}	
				}
			}
		}

		// Ordinary pages just switch; reaching the finish page runs the whole configuration first.
		if (nextStage != FINISH_PANEL) {
			showWizard(nextStage, true);
		} else {
			// A running server is stopped and the click ends without configuring, so the user
			// presses Finish again once the service is down.
			if (isServerRunning()) {
				System.out.println("Server is running!");
				stopSemSrv();
				return;
			}

			// On success the finish page reports any install error and Back is disabled; on
			// failure the user is returned to the property page that matches dbmsPI.
			if (configureDB(dlg)) {
				finishPanel.updateInstallError();
				showWizard(nextStage, true);
				backBtn.setEnabled(false);
			} else {
				if(dbmsPI == oraclePropPanel) showWizard(ORA_PROP_PANEL, true);
				else if(dbmsPI == sqlPropPanel) showWizard(SQL_PROP_PANEL, true);
				else if(dbmsPI == EmbeddedPropPanel) { 
					int prevPanel = EMBEDDED_PROP_PANEL;
					// The embedded page gets an error flag and the administrator's clear password
					// as its default before it is shown again.
					EmbeddedPropPanel.setConnectionErrorFlag(true);
					EmbeddedPropPanel.setDefaultPassword(passwordPanel.getUnhashedPassword());
					
					showWizard(prevPanel, true);} 
			}
		}
	}

	public void setFocusNext() {
		nextBtn.requestFocus(true);
	}

    /**
     * Public entry point for callers that hold a SimpleProgressDlg rather than the interface type.
     */
    public boolean callConfigDB(SimpleProgressDlg dlg){
        return configureDB(dlg);   
    }
	/**
	 * Returns true only when every step succeeds; the final value is the service installation
	 * result, which stays true when OS_NAME is Linux. dlg must not be null, because
	 * setProgressMessage is called on it unconditionally after the visibility check.
	 */
	public boolean configureDB(final SimpleProgressDisplay dlg) {
		
		// Re-reads all settings so the configuration uses the latest page or SCAConfig values.
		initParameters();
		
		// Unlike the Next handler, this path stops the service and carries on with configuration.
		if (isServerRunning()) {
			System.out.println("Server is running!");
			stopSemSrv();
		}
		
		// The dialog may be modal, so it is shown from a separate thread to keep setVisible from
		// blocking this one; in automated mode it stays hidden.
		if(dlg!=null){
			new Thread(){
				@Override
				public void run() {
					if (dlg instanceof Component) ((Component) dlg).setVisible(!isAutomated);
				}
			}.start();
		}

		dlg.setProgressMessage(MessageResources.getInstance()
				.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgPrepDatabase"));
		Connection con;
		try {
			// Any failure while connecting or creating the database ends configuration with the
			// connect-failed message.
			con = prepareDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			ConfigUtil.showMessageDialog(Main.getFrame(),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.errmsgConnectDBFailed"),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.errmsgPreparingDB"),
					JOptionPane.ERROR_MESSAGE, isAutomated);
			return false;
		}
		// Only automated and SB modes convert the password through ConfigUtil.getPassword; wizard
		// mode already holds the value the password page returned.
		if(isAutomated || isSMBInstall){			
			password = ConfigUtil.getPassword(password);
		}
		
		try {
			// License data is read before the branches because addServer, initializeData and
			// register all build an ScmLicense from it.
			licenseData = ConfigUtil.getLicenseData();
			// All database writes below commit once, after the stored secret is read; any
			// exception or early return leaves them to the rollback in finally.
			con.setAutoCommit(false);

			// Neither first nor added site means the database already holds a site, so this server
			// is added to it; otherwise the schema is rebuilt and then seeded or replicated.
			if (!isFirstSite && !isAddedSite) {
				dlg.setProgressMessage(MessageResources
						.getInstance()
						.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgAddServ"));
				System.out.println("Adding server ...");
				int rv = addServer(con);
				
				// addServer codes: -4 server license count reached, -3 license expired, -2 license
				// invalid, -1 unexpected exception, 1 the user declined or the name clashed with a
				// dialog already shown; 0 falls through to the shared steps.
				switch (rv) {
				case -4:
					ConfigUtil.showMessageDialog(Main.getFrame(),
							MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install",
							"MainFrame.errmsgLicenseExceed"),
							MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install", "MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE, isAutomated);
					return false;
				case -3:
					ConfigUtil.showMessageDialog(Main.getFrame(),
							MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install",
							"MainFrame.errmsgLicenseExpired"),
							MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install", "MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE, isAutomated);
					return false;
				case -2:
					ConfigUtil.showMessageDialog(Main.getFrame(),
							MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install",
									"MainFrame.errmsgInvalidLicense"),
							MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install", "MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE, isAutomated);
					return false;
				case -1:
					ConfigUtil.showMessageDialog(Main.getFrame(),
							MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install",
							"MainFrame.errmsgFailedToAddServer"),
							MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install", "MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE, isAutomated);
					return false;
				case 1:
					return false;
				}

			} else {
				dlg.setProgressMessage(MessageResources.getInstance()
						.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgInitDb"));
				System.out.println("Initializing database ...");				
				// Runs the vendor SQL script, which may ask before wiping an existing schema.
				int ret = initDatabase(con, jdbcURL);

				// The user chose to keep the existing data, so nothing is written and no error is
				// shown.
				if (ret == INITDB_SAVE_USER_DATA) {
					con.rollback();
					return false; // terminated by user
				} else if (ret == INITDB_IO_EXCEPTION
						|| ret == INITDB_SQL_EXCEPTION) {
					Object[] messageArguments = new Object[]{Main.getServerHome()};
		        	String message = MessageFormat.format(MessageResources
							.getInstance().getString("com.ralrora.scm.install.install",
							"MainFrame.errmsgInitDBFailed"), messageArguments);
					ConfigUtil.showMessageDialog(Main.getFrame(),
							message,
							MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install", "MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE, isAutomated);
					return false;
				} else if (isFirstSite) {
					System.out.println("Initializing data ...");
					dlg.setProgressMessage(MessageResources.getInstance()
							.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgInitDb"));
					
					if (!initializeData(con)) {
						Object[] messageArguments = new Object[]{Main.getServerHome()};
			        	String message = MessageFormat.format(MessageResources
								.getInstance().getString("com.ralrora.scm.install.install",
								"MainFrame.errmsgInitDBFailed"), messageArguments);
						ConfigUtil.showMessageDialog(Main.getFrame(),
								message,
								MessageResources
								.getInstance()
								.getString("com.ralrora.scm.install.install", "MainFrame.errmsgError"),
								JOptionPane.ERROR_MESSAGE, isAutomated);
						return false;
					}

				} else {

					dlg.setProgressMessage(MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgReplicateDb"));
					System.out.println("Replicating data ...");
					// replicateData shows its own error dialog, so this branch returns without
					// another message.
					if (!replicateData(con))
						return false;

				}
			}
			// Publish Lucatalog
			LuSesmContentCatalog luSesm = querySesmContentCatalog(con);
			// The catalog is read through the same uncommitted connection, so rows written by
			// initializeData or replication are visible here.
			System.out.println("Starting publishLuCatalog...");
			publishLuCatalog(luSesm);
			System.out.println("Finished publishLuCatalog...");
			dlg.setProgressMessage(MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgRetrieveDb"));
			// get the preshared secret
			String query = "SELECT CONTENT FROM BASIC_METADATA WHERE ID = 'B655E64D0A320801000000E164041B79'";
			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(query);
			rs.next();
			InputStream xmlStream1 = rs.getBinaryStream(1);
			SemConfigRoot configRoot = (SemConfigRoot) AbstractSchema.readXML(xmlStream1);
			xmlStream1.close();

			// With no stored secret, conf.properties later gets an empty scm.agent.kcs.
			PresharedSecret pres = configRoot.getOptPresharedSecret();
			if (pres != null) {
				secret = pres.getSecretHash();
			} else {
				secret = null;
			}
			// After the commit the rollback in finally has nothing left to undo; it only matters
			// when an exception or return skipped this line.
			con.commit();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(
							Main.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.install.install",
											"MainFrame.errmsgFailedToSaveDB"),
							MessageResources
									.getInstance()
									.getString("com.ralrora.scm.install.install",
											"MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			// Rollback and close errors are ignored so that they cannot hide the outcome decided
			// above.
			try {
				if (con != null)
					con.rollback();
			} catch (Exception e) {

			}
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
			}
		}
		try {
			// set properties
			System.out.println("Updating conf.properties file ...");
			dlg.setProgressMessage(MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgUpdateServerConf"));
			// Existing properties are loaded first so keys this method does not set survive the
			// rewrite of conf.properties.
			InputStream file = new FileInputStream(SERVER_CONFIG_FILE);
			Properties prop = new Properties();
			prop.load(file);
			file.close();
			// Captured here for backupKeystoreFiles, which has no other source for the backup
			// folder.
			keystoreBackupDir = prop.getProperty("scm.server.backup");
			String src = prop.getProperty("scm.agent.root");
			// Data to move comes from the old agent root on reconfiguration, e.g. scm.agent.root
			// D:\data copied to a new root E:\data, but always from the bundled data folder for a
			// first or added site or when the key is empty.
			if (src == null || src.length() == 0 || isFirstSite || isAddedSite) {
				src = System.getProperty("catalina.home") + "\\..\\data";
			}

			// Opening the stream truncates conf.properties, which is safe to do only because the
			// old contents are already in prop.
			OutputStream propOut = new FileOutputStream(Main.getServerHome()
					+ File.separator + "etc" + File.separator
					+ "conf.properties");
			prop.setProperty("scm.server.name", serverName);
			prop.setProperty("scm.server.port", serverPort);
			prop.setProperty("scm.server.id", this.serverId);
			prop.setProperty("scm.agent.root", serverDataRoot);
			prop.setProperty("scm.db.client.bin", dbClientDataRoot);
			// The TNS name is read from the Oracle page, so for Oracle dbmsPI must be that page.
			if (dbServerVendor.equals("Oracle"))
				prop.setProperty("scm.db.instance", ((OraclePropPanel) dbmsPI)
						.getTnsName());

			if (secret != null) {
				prop.setProperty("scm.agent.kcs", secret);
			} else {
				prop.setProperty("scm.agent.kcs", "");
			}

			// scm.agent.groupcreation keeps any non-empty value and is set to false when it is
			// missing or empty.
			String groupcreation = prop.getProperty("scm.agent.groupcreation","");
			if (groupcreation == null || (groupcreation!=null && groupcreation.length() == 0)) {
				prop.setProperty("scm.agent.groupcreation", "false");
			}

			prop.store(propOut, null);
			propOut.close();

			// move all data file out
			System.out.println("Coping data folder ...");
			dlg.setProgressMessage(MessageResources.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgCopyDat"));
			File srcFile = new File(src);
			File dstFile = new File(serverDataRoot);
			// Each run asks again before the first overwrite.
			replaceAll = false;
			copyDirectory(srcFile, dstFile);

			// change ACL
			System.out.println("Grant ACL to data folder ...");
			dlg.setProgressMessage(MessageResources.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgGrantACL"));
			// The bundled cacls.exe is run on the new data root with its output echoed to the log;
			// a non-zero exit fails configuration, although conf.properties and the copied data
			// stay as written.
			String aclCmd = "\"" + Main.getServerHome() + "\\bin\\cacls.exe\" \""
					+ dstFile.getCanonicalPath() + "\"";
			System.out.println(aclCmd);
			Process aclProc = Runtime.getRuntime().exec(aclCmd);
			byte[] buffer = skipOutput(aclProc);
			if (aclProc.waitFor() != 0) {
				System.out.println(new String(buffer));
				JOptionPane.showMessageDialog(Main.getFrame(),
						MessageResources
								.getInstance()
								.getString("com.ralrora.scm.install.install",
										"MainFrame.errmsgFailedToChangeDataFolderAcls"),
						MessageResources
								.getInstance()
								.getString("com.ralrora.scm.install.install",
										"MainFrame.errmsgError"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// set server.xml
			System.out.println("Updating server.xml file ...");
			dlg.setProgressMessage(MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgUpdateServerConf"));
			// server.xml is parsed, its JDBC resource and connector ports are rewritten, and it is
			// saved back to the same path.
			String serverXmlPath = Main.getServerHome() + File.separator + "conf"
					+ File.separator + "server.xml";
			InputStream serverXml = new FileInputStream(serverXmlPath);
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			// External general and parameter entities are not expanded while server.xml is parsed.
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document doc = builder.parse(serverXml);
			serverXml.close();

			// Walks Server to Service, Engine, Host and Context, taking the first child of each
			// name; each helper returns null when a level is missing.
			Element service = getFirstChildElement(doc.getDocumentElement(),
					"Service");
			Element engine = getFirstChildElement(service, "Engine");
			Element host = getFirstChildElement(engine, "Host");
			Element context = getFirstChildElement(host, "Context");
			Vector vsParms = getChildElements(context, "ResourceParams");
			Element jdbc = null;
			for (int i = 0; i < vsParms.size(); i++) {
				jdbc = (Element) vsParms.get(i);
				String name = jdbc.getAttribute("name");
				// Only the jdbc/metadatabase resource is changed; its parameters are matched by
				// name, ignoring case.
				if ("jdbc/metadatabase".equals(name)) {
					Vector vsParm = getChildElements(jdbc, "parameter");
					for (int j = 0; j < vsParm.size(); j++) {
						Element parm = (Element) vsParm.get(j);
						Element parmName = getFirstChildElement(parm, "name");
						Element parmValue = getFirstChildElement(parm, "value");
						// Each parameter's name and value elements must hold a text node, because
						// the value is replaced in place.
						String pName = parmName.getFirstChild().getNodeValue();
						if ("driverClassName".equalsIgnoreCase(pName))
							parmValue.getFirstChild().setNodeValue(
									this.jdbcDriverClass);
						else if ("url".equalsIgnoreCase(pName))
							parmValue.getFirstChild().setNodeValue(
									this.jdbcURL);
						else if ("username".equalsIgnoreCase(pName))
							parmValue.getFirstChild().setNodeValue(dbUserName);
						else if ("password".equalsIgnoreCase(pName))
							parmValue.getFirstChild().setNodeValue(
									Utility.encrypt(dbPassword));
						else if ("factory".equalsIgnoreCase(pName))
							parmValue
									.getFirstChild()
									.setNodeValue(
											"com.ralrora.scm.pool.ScmDataSourceFactory");
					}
				}
			}

			dlg.setProgressMessage(MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgSecureConf"));
			System.out.println("Protecting server.xml file with ACLs ...");
			// ACLs on server.xml are applied for two fixed account identifiers before the
			// password-bearing file is rewritten.
			ACLUtil.setACLs(serverXmlPath, "S-1-5-32-544", "full", false);
			ACLUtil.setACLs(serverXmlPath, "S-1-5-18", "full", true);

			// Non-https connectors met before the first https connector with secure="true" get
			// remotePort; that https connector gets serverPort and, when a keystore password is
			// known, the keystore attributes, and the walk stops there.
			boolean bConnectorAdded = false;
			Element connector = getFirstChildElement(service, "Connector");
			while (connector != null && bConnectorAdded == false) {
				String sScheme = connector.getAttribute("scheme");
				String sSecure = connector.getAttribute("secure");

				if (sScheme.equalsIgnoreCase("https")
						&& sSecure.equalsIgnoreCase("true")) {
					connector.setAttribute("port", "" + serverPort);

					// Now set the keystore parameters
					Element factory = getFirstChildElement(connector, "Factory");
					if (factory != null && keyPairPasswd != null) {
						factory.setAttribute("keystorePass", keyPairPasswd);
						factory.setAttribute("keystoreFile", keyPairPath);
					}
					bConnectorAdded = true;
				} else {
					// not https: set the attributes here for the remote
					// console
					connector.setAttribute("port", "" + remotePort);
					// Moves to the next Connector sibling, skipping text and other elements; null
					// ends the loop.
					connector = getNextMatchingSibling(connector, "Connector");
				}

			}

			OutputFormat format;
			// Serialized as UTF-8 with two-space indentation.
			format = new OutputFormat(doc, CHARSET, true);
			format.setIndent(2);
			format.setLineWidth(-1);
			OutputStream out = new FileOutputStream(Main.getServerHome()
					+ File.separator + "conf" + File.separator + "server.xml");

			XMLSerializer ser = new XMLSerializer(out, format);
			ser.serialize(doc);

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			ConfigUtil.showMessageDialog(Main.getFrame(),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.errmsgFailedToUpdateSysConfigFile"),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.errmsgError"),
					JOptionPane.ERROR_MESSAGE, isAutomated);

			return false;
		}

		// set console.conf
		System.out.println("Updating console.conf file ...");
		dlg.setProgressMessage(MessageResources
				.getInstance()
				.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgUpdateConsole"));
		// console.conf is built from empty Properties, so it ends up holding only the port and the
		// logging switch.
		Properties prop = new Properties();
		prop.setProperty("scm.server.port", serverPort + "");
		prop.setProperty("scm.console.log", "true");
		OutputStream idxOut = null;
		try {
			idxOut = new FileOutputStream(Main.getServerHome() + File.separator
					+ ".." + File.separator + "console.conf");
			prop.store(idxOut, null);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(
							Main.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.install.install",
											"MainFrame.errmsgFailedToUpdateConsoleConfigurationFile"),
							MessageResources
									.getInstance()
									.getString("com.ralrora.scm.install.install",
											"MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			IOUtilities.closeOutputStream(idxOut);
		}

		// write migration.bat
		System.out.println("Updating migration.bat file ...");
		dlg.setProgressMessage(MessageResources
				.getInstance()
				.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgUpdateMig"));
		try {
			// migration.bat goes to the install home, one level above the server home; it runs
			// migration.jar on the bundled JDK with a 256 MB heap.
			File f = new File(Main.getServerHome() + File.separator + "..");
			String installHome = f.getCanonicalPath();
			String javaCmd = installHome + File.separator + "jdk"
					+ File.separator + "bin" + File.separator + "java";
			String migJar = installHome + File.separator + "bin"
					+ File.separator + "migration.jar";
			String catalinaHome = Main.getServerHome();
			// Failures writing migration.bat are only printed and do not fail configuration.
			idxOut = new FileOutputStream(f + File.separator + "migration.bat");
			idxOut.write("@REM\tThis is internal used only.\r\n@echo off\r\n".getBytes());
			idxOut.write(("\"" + javaCmd + "\" -Xms256m -Xmx256m -Dcatalina.home=\"" + catalinaHome + "\" -jar \"" + migJar + "\"\r\n").getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeOutputStream(idxOut);
		}
		// Create Report ODBC DSN
		dlg.setProgressMessage(MessageResources
				.getInstance()
				.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgCtreateOdbc"));
		System.out.println("Creating and testing Report ODBC DSN ...");
		// createODBC shows its own warning on failure and never changes the result of configureDB.
		createODBC(dbServerName, dbDomain, dbUserName, dbPassword, 
				database, dbServerPort, dbServerVendor, serverPort);

		// register service to NT
		int _firewallOpt = 0;
		// On non-Linux systems, w3svc is stopped and UDP port 1812 is probed while it is down; a
		// BindException means another process holds the port, which triggers the warning below
		// before w3svc is restarted.
		boolean ret = true;
		if (OS_NAME != null && !OS_NAME.equalsIgnoreCase("Linux")) {
			try {
				System.out.println("net stop w3svc");
				Process p = Runtime.getRuntime().exec("net stop w3svc");
				ConfigUtil.skipOutput(p);
				p.waitFor();
				try {
					//A test run -- just checking to see if the port is in use
					DatagramSocket test = new DatagramSocket(1812);
					test.close();
				} catch (java.net.BindException e) {
					_firewallOpt = 1;
				}
				System.out.println("net start w3svc");
				p = Runtime.getRuntime().exec("net start w3svc");
				ConfigUtil.skipOutput(p);
				p.waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}

			dlg.setProgressMessage(MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgInstallSvc"));
			// The service result becomes the return value; on Linux ret stays true.
			ret = registerAndInstallAsService();
		}

		if (_firewallOpt != 0) {
			ConfigUtil.showMessageDialog(Main.getFrame(), MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.errmsgPortAlreadyInUse"),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.errmsgWarning"),
					JOptionPane.WARNING_MESSAGE, isAutomated);
		}
		
		dlg.setProgressMessage(MessageResources.getInstance()
				.getString("com.ralrora.scm.install.install", "MainFrame.progressDlgStartSync"));
		try {
			System.out.println("\n\nStarting syncCatalog...");
			// Catalog synchronization errors are printed and do not change the result.
			LuServerUtility.syncCatalog(false, false);
			System.out.println("Finished syncCatalog...");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Uninstalls and reinstalls the server service, sets its recovery options and records the
	 * Windows policy review; only a failed uninstall, a failed install or an exception returns
	 * false.
	 */
	private boolean registerAndInstallAsService() {
		try {
			System.out.println("Installing service ...");
			String sScmHome = ScmProperties.getServerHome();
			String sJvmHome = (new File(sScmHome + File.separator + ".."
					+ File.separator + "jdk")).getCanonicalPath();

			// A false uninstall is turned into ERR_ERROR_WHILE_UNINSTALLING_SERVICE and the result
			// is compared with -6.
			int iRes = SemServiceManager.unInstallTomcatService(sScmHome) ? 0 : SemServiceManager.ERR_ERROR_WHILE_UNINSTALLING_SERVICE;
			if (iRes == -6) {
				ConfigUtil.showMessageDialog(
						Main.getFrame(),
						MessageResources
								.getInstance()
								.getString("com.ralrora.scm.install.install",
										"MainFrame.errmsgFailedToInstallService"),
						MessageResources
								.getInstance()
								.getString("com.ralrora.scm.install.install",
										"MainFrame.errmsgError"),
						JOptionPane.ERROR_MESSAGE, isAutomated);
				return false;
			}
			// JVM settings are sized from the configured company size; the result is kept in the
			// static serviceInstallState for getServiceInstallState.
			iRes = SemServiceManager.installTomcatService(sScmHome, sJvmHome, ServerUtil.getJVMSettings(config.getCompanySize(), true));
			serviceInstallState = iRes;
			// FAILED_TO_ENABLE_LOGONASA_SERVICE still counts as installed; every other non-zero
			// result fails.
			if (iRes != 0 && iRes != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
				ConfigUtil.showMessageDialog(
						Main.getFrame(),
						MessageResources
								.getInstance()
								.getString("com.ralrora.scm.install.install",
										"MainFrame.errmsgFailedToInstallService"),
						MessageResources
								.getInstance()
								.getString("com.ralrora.scm.install.install",
										"MainFrame.errmsgError"),
						JOptionPane.ERROR_MESSAGE, isAutomated);
				return false;
			}
			// The recovery setup result is only logged.
			iRes = SemServiceManager.setServiceRecovery(sScmHome, "semsrv");
			System.out.println("ServiceUtil return code: " + iRes);
			try {
				// The policy review result is kept statically for getWindowsPolicyReviewResult; a
				// failed review is printed and does not fail installation.
				windowsPolicyReviewResult = WindowsPolicyUtil.reviewWindowsSecurityPolicies(isEmbeddedDB,
						dbmsPI != null && dbmsPI.getDbAuthenticationType() == DBMSPropertiesInterface.WINDOWS_AUTHENTICATION,
						SemServiceManager.getlocalPolicyConfiguredForServices(), SemServiceManager.isOSSupportVitualAccouts());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ConfigUtil.showMessageDialog(
					Main.getFrame(),
					MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install",
									"MainFrame.errmsgFailedToRegisterAndInstallService")
									+ Main.getServerHome() + "\\logs\\install_log.err",
					MessageResources
							.getInstance()
							.getString("com.ralrora.scm.install.install",
									"MainFrame.errmsgError"),
					JOptionPane.ERROR_MESSAGE, isAutomated);
			return false;
		}
		return true;
	}

	/**
	 * Copies a file or directory tree; when both paths resolve to the same canonical path nothing
	 * happens.
	 */
	private void copyDirectory(File src, File dest) throws IOException {
		if (src.getCanonicalPath().equals(dest.getCanonicalPath()))
			return;

		if (src.isFile()) {
			// The first existing target asks once: Yes sets replaceAll for the rest of the run,
			// while No skips only this file, so the next existing file asks again.
			if (dest.exists() && !replaceAll) {
				Object[] messageArguments = new Object[]{dest.getPath()};
	        	String message = MessageFormat.format(MessageResources
						.getInstance().getString("com.ralrora.scm.install.install",
							"MainFrame.errmsgDoUWantToReplaceAllFilesInTheFolder")
							, messageArguments);
				if (ConfigUtil.showConfirmDialog(Main.getFrame(), message,
						MessageResources
						.getInstance()
						.getString("com.ralrora.scm.install.install", "MainFrame.errmsgConfigurationSetting"),
						JOptionPane.YES_NO_OPTION, isAutomated) != JOptionPane.YES_OPTION)
					return;
				replaceAll = true;
			}

			// Copies in 1 KB chunks and truncates any existing target.
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(src));
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dest));
			byte[] buffer = new byte[1024];
			int nRead = 0;
			while ((nRead = in.read(buffer)) != -1)
				out.write(buffer, 0, nRead);
			in.close();
			out.close();
		} else if (src.isDirectory()) {
			File tmpFile = new File(serverDataRoot);
			String dataPath = tmpFile.getCanonicalPath();
			String[] filelist = src.list();
			int numFiles = 0;

			if (filelist != null)
				numFiles = filelist.length;
			for (int i = 0; i < numFiles; i++) {
				// A source directory that is itself the data root is not descended into, so when
				// the new root lies inside the old one, e.g. C:\data to C:\data\new, the copy
				// never reads its own output.
				if (!src.getCanonicalPath().equals(dataPath)) {
					File srcChild = new File(src, filelist[i]);
					File dstChild = new File(dest, filelist[i]);
					// Subdirectories are created before recursing so that file copies below have a
					// parent to write into.
					if (srcChild.isDirectory()) {
						dstChild.mkdirs();
					}
					copyDirectory(srcChild, dstChild);
				}
			}
		}
	}

	/**
	 * Does nothing on the finish page; otherwise asks to quit, restarts a service stopped during
	 * the wizard and exits the JVM.
	 */
	private void cancelBtnActionPerformed() {
		if (currentPanel.getCurrentStage() != FINISH_PANEL) {
			int ans = JOptionPane
					.showConfirmDialog(
							this,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.install.install",
											"MainFrame.errmsgSureToQuitServerConfiguration"),
							MessageResources
									.getInstance()
									.getString("com.ralrora.scm.install.install",
											"MainFrame.errmsgExit"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
			if (ans != JOptionPane.YES_OPTION)
				return;
			// A new embedded database means the wizard stopped the embedded database service on
			// entering its page, so it is started again; otherwise a reconfiguration restarts the
			// server service.
			if(dbwizPanel.defineNewDB()){
				if(dbmsPI instanceof EmbeddedPropPanel){
					try {
						System.out.println("net start ASANYs_sem5");
						Process p = Runtime.getRuntime().exec("net start ASANYs_sem5");
						skipOutput(p);
						p.waitFor();
					}catch(Exception e){
						System.err.println(e.getLocalizedMessage());
					}
				}
			}else
			if(isReconfig()) startSemSrv();
			System.exit(0);
		}
	}

	/**
	 * Switches to the page for stage, applies that page's setup, and when confirmed is true
	 * records the page just left as the new page's back stage; an unknown stage leaves
	 * currentPanel and the visible card unchanged.
	 */
	private void showWizard(int stage, boolean confirmed) {
		int originStage = currentPanel.getCurrentStage();
		switch (stage) {
		case WELCOME_PANEL:
			currentPanel = welcomePanel;
			// Returning to the welcome page resets the choice to define a new database.
			dbwizPanel.setDefineNewDB(true);
			backBtn.setEnabled(false);
			break;
		case SERVER_PROP_PANEL:
			currentPanel = serverPropPanel;
			backBtn.setEnabled(true);
			break;
		case SITE_PROP_PANEL:
			sitePropPanel.enableAppropriate();
			currentPanel = sitePropPanel;
			backBtn.setEnabled(true);
			break;
		case ENCRYPT_PSWD_PANEL:
			currentPanel = encryptPswdPanel;
			backBtn.setEnabled(true);
			break;
		case REPLICATION_PANEL:
			currentPanel = replicationPanel;
			backBtn.setEnabled(true);
			break;
		case DATABASE_WIZARD_PANEL:
			currentPanel = dbwizPanel;
			backBtn.setEnabled(true);
			break;
		case SELECT_DATABASE_PANEL:
			currentPanel = selectDatabasePanel;
			backBtn.setEnabled(true);
			break;
		case SQL_PROP_PANEL:
			// For a reconfiguration, which is neither a new nor an added site, the existing
			// database is reused, and the DBA prompt appears only when a new database will be
			// defined.
			if(!welcomePanel.isNewSite() && !welcomePanel.isAddSite()) dbwizPanel.setDefineNewDB(false);
			sqlPropPanel.setPromptForDBA(dbwizPanel.defineNewDB());
			currentPanel = sqlPropPanel;
			backBtn.setEnabled(true);
			break;
		case ORA_PROP_PANEL:
	        oraclePropPanel.setPromptForDBA(dbwizPanel.defineNewDB());
			currentPanel = oraclePropPanel;
			backBtn.setEnabled(true);
			break;
		case EMBEDDED_PROP_PANEL:
			// Reconfiguration marks the embedded page as such and keeps the existing database; a
			// new or added site defines a new one and stops the embedded database service,
			// ignoring errors, so its files can be created.
			if(!welcomePanel.isNewSite() && !welcomePanel.isAddSite()){
				EmbeddedPropPanel.setReconfig(true);
				dbwizPanel.setDefineNewDB(false);
			}else{
				dbwizPanel.setDefineNewDB(true);
				try {
					System.out.println("net stop ASANYs_sem5");
					Process p = Runtime.getRuntime().exec("net stop ASANYs_sem5");
					skipOutput(p);
					p.waitFor();
				} catch (Exception e) {
				}
			}
			EmbeddedPropPanel.setPromptForDBA(dbwizPanel.defineNewDB());
			currentPanel = EmbeddedPropPanel;
			EmbeddedPropPanel.enableAppropriate();
			backBtn.setEnabled(true);
			break;
		case PASSWORD_PANEL:
			currentPanel = passwordPanel;
			backBtn.setEnabled(true);
			break;
		case FINISH_PANEL:
			// Keystore and server.xml are backed up for a new server or a new site when the finish
			// page opens.
			if(isNewServer() || isNewSite())
				backupKeystoreFiles();
			currentPanel = finishPanel;
			finishPanel.enableAppropriate();
			currentPanel.setFocus();
			backBtn.setEnabled(false);
			nextBtn.setText(MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install", "MainFrame.btnFinish"));
			nextBtn.setMnemonic(MessageResources.getInstance().getHotKey(
					"com.ralrora.scm.install.install", "MainFrame.btnFinish",
					70));
			cancelBtn.setEnabled(false);
			// From here the window cannot be closed, Back and Cancel are disabled, and Next has
			// become Finish.
			this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			break;

		}
		((CardLayout) wizardPanel.getLayout()).show(wizardPanel, String
				.valueOf(stage));
		// Only forward moves record the back stage, which keeps the chain of back stages intact
		// when Back is pressed.
		if (confirmed)
			currentPanel.setBackStage(originStage);
		currentPanel.setFocus();
	}

	/**
	 * Gives every component the largest preferred width and height among them, e.g. sizes 60x22,
	 * 72x24 and 80x22 all become 80x24; setting the maximum too keeps BoxLayout from stretching
	 * them.
	 */
	public static void fitJComponent(JComponent[] jcpts) {
		int maxWidth = 0, maxHeight = 0;
		for (int i = 0; i < jcpts.length; i++) {
			Dimension preferredSize = jcpts[i].getPreferredSize();
			maxWidth = (int) Math.max(preferredSize.getWidth(), maxWidth);
			maxHeight = (int) Math.max(preferredSize.getHeight(), maxHeight);
		}
		for (int i = 0; i < jcpts.length; i++) {
			jcpts[i].setPreferredSize(new Dimension(maxWidth, maxHeight));
			jcpts[i].setMaximumSize(new Dimension(maxWidth, maxHeight));
		}
	}

	/**
	 * Waits a second, then starts the console JVM with a colon-separated class path and the static
	 * serverPort; the process is not waited on.
	 */
	public static void startConsoleOnLinux() throws IOException,
			InterruptedException {

		Thread.sleep(1000); // wait for a second

		System.out.println("Starting console ...");
		String sScmHome = ScmProperties.getServerHome();
		String workDir = ScmProperties.getServerHome() + File.separator + "..";
		String JRE_HOME = (new File(workDir)).getCanonicalPath();

		String[] args = new String[6];
		args[0] = JRE_HOME + File.separator + "jdk" + File.separator + "bin"
				+ File.separator + "java";
		args[1] = "-client";
		args[2] = "-Dscm.server.port=" + serverPort;
		args[3] = "-classpath";
		args[4] = sScmHome + File.separator + "common" + File.separator
				+ "endorsed" + File.separator + "xercesImpl.jar:" + sScmHome
				+ File.separator + "common" + File.separator + "endorsed"
				+ File.separator + "xmlParserAPIs.jar:" + sScmHome
				+ File.separator + "common" + File.separator + "lib"
				+ File.separator + "activation.jar:" + sScmHome
				+ File.separator + "common" + File.separator + "lib"
				+ File.separator + "mailapi.jar:" + sScmHome + File.separator
				+ "webapps" + File.separator + "scm" + File.separator
				+ "WEB-INF" + File.separator + "lib" + File.separator
				+ "scm-common.jar:" + sScmHome + File.separator + "webapps"
				+ File.separator + "scm" + File.separator + "clientpkg"
				+ File.separator + "scm-ui.jar:" + sScmHome + File.separator
				+ "webapps" + File.separator + "scm" + File.separator
				+ "clientpkg" + File.separator + "ext" + File.separator
				+ "alloy.jar";
		args[5] = "com.ralrora.scm.console.Main";
		Runtime.getRuntime().exec(args);
	}

	/**
	 * Windows variant: javaw with fixed heap flags, a semicolon-separated class path that also
	 * includes smtp.jar, and the HTTP port from ScmProperties.
	 */
	public static void startConsoleOnWindows() throws IOException,
			InterruptedException {
		Thread.sleep(1000); // wait for a second
		System.out.println("Starting console ...");
		String sScmHome = ScmProperties.getServerHome();
		String workDir = ScmProperties.getServerHome() + "\\..";
		String JRE_HOME = (new File(workDir)).getCanonicalPath();
		String baseUrls = sScmHome + "\\common\\endorsed\\xercesImpl.jar;"
				+ sScmHome + "\\common\\endorsed\\xmlParserAPIs.jar;"
				+ sScmHome + "\\common\\lib\\activation.jar;" + sScmHome
				+ "\\common\\lib\\mailapi.jar;" + sScmHome
				+ "\\common\\lib\\smtp.jar;" + sScmHome
				+ "\\webapps\\scm\\WEB-INF\\lib\\scm-common.jar;" + sScmHome
				+ "\\webapps\\scm\\clientpkg\\scm-ui.jar;" + sScmHome
				+ "\\webapps\\scm\\clientpkg\\ext\\alloy.jar";

		String args[] = new String[10];
		args[0] = JRE_HOME + "\\jdk\\bin\\javaw.exe";
		args[1] = "-server";
		args[2] = "-Xms128m";
		args[3] = "-Xmx256m";
		args[4] = "-Dscm.console.log=true";
		args[5] = "-Dscm.server.port=" + serverPort;
		args[6] = "-Dscm.http.port=" + ScmProperties.getServerHttpPort();
		args[7] = "-classpath";
		args[8] = baseUrls;
		args[9] = "com.ralrora.scm.console.Main";

		Runtime.getRuntime().exec(args);
	}

	public static void startSemSrv() {
		semSrvControl("start");
	}

	public static void stopSemSrv() {
		semSrvControl("stop");
	}

	/**
	 * Runs net start or net stop on semsrv, echoes its standard output and then its error output
	 * to the log, and waits for it; failures are only printed.
	 */
	private static void semSrvControl(String param) {
		System.out.println("Executing command - " + param);
		String[] args = new String[3];
		args[0] = "net";
		args[1] = param;
		args[2] = "semsrv";

		Process proc = null;

		try {
			proc = Runtime.getRuntime().exec(args);

			BufferedReader din;
			din = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			String line = null;
			while ((line = din.readLine()) != null) {
				System.out.println(line);
			}
			din.close();

			din = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			while ((line = din.readLine()) != null) {
				System.out.println(line);
			}
			din.close();
			
			proc.waitFor();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks only direct children, matches names ignoring case, and returns the first match or
	 * null.
	 */
	private Element getFirstChildElement(Element parent, String name) {
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE
					&& child.getNodeName().equalsIgnoreCase(name))
				return (Element) child;
		}
		return null;
	}

	// Get next sibling that matches the name ...looping through if needed...
	private Element getNextMatchingSibling(Node child, String name) {
		// Recurses once per following sibling, text nodes included, until a matching element or
		// the end of the list, where it returns null.
		if (child == null)
			return null;
		Node nextSib = child.getNextSibling();

		if (nextSib != null) {
			if (nextSib.getNodeType() == Node.ELEMENT_NODE) {
				if (nextSib.getNodeName().equalsIgnoreCase(name)) {
					return (Element) nextSib;
				}
			}
		}

		// try the next sibling
		return (getNextMatchingSibling(nextSib, name));
	}

	/**
	 * All direct child elements with the name, ignoring case, in document order; an empty Vector
	 * when none match.
	 */
	private Vector getChildElements(Element parent, String name) {
		Vector v = new Vector();
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& node.getNodeName().equalsIgnoreCase(name))
				v.add(node);
		}
		return v;
	}

	/**
	 * Asks before wiping a database that already has BASIC_METADATA, then runs the vendor SQL
	 * script from the classpath one statement at a time.
	 */
	private int initDatabase(Connection con, String dbURL) {
		DatabaseMetaData mdata;
		boolean tableExists = false;
		try {
			mdata = con.getMetaData();
			ResultSet rs = mdata.getTables(null, null, "BASIC_METADATA",
					new String[] { "TABLE" });

			tableExists = rs.next();
			rs.close();

			if (tableExists) {
				String[] message = new String[3];
				message[0] = MessageResources
						.getInstance()
						.getString("com.ralrora.scm.install.install",
								"MainFrame.msgTheDBContainsUserData");
				message[1] = MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.install.install",
								"MainFrame.msgInstallingWillClearAllExistingData");
				message[2] = MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.install.install",
								"MainFrame.msgAreYouSureYouWantToContinue");
				// OK_OPTION and YES_OPTION share the same value, so pressing OK continues and
				// anything else keeps the data.
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(
						Main.getFrame(), message, MessageResources
								.getInstance()
								.getString("com.ralrora.scm.install.install",
										"MainFrame.dlgtitleInitDB"),
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE))
					return INITDB_SAVE_USER_DATA;
			}

			// The script is the resource named after the vendor string, such as Oracle.sql, beside
			// Main; a missing resource fails with an exception that ends as INITDB_IO_EXCEPTION.
			InputStream is = Main.class
					.getResourceAsStream(dbServerVendor + ".sql");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			Statement stmt = con.createStatement();

			String sql;

			StringBuffer block = new StringBuffer();
			sql = null;
			String line = null;
			// Lines are joined without separators until one ends with a semicolon, so script lines
			// carry their own spacing, and any text after the last semicolon is never run.
			while ((line = in.readLine()) != null) {
				block.append(line);
				if (line.trim().endsWith(";")) {
					try {
						sql = block.toString();
						// Everything from the last semicolon on is cut off, e.g. "DROP TABLE T;"
						// becomes "DROP TABLE T".
						sql = sql.substring(0, sql.lastIndexOf(";")).trim();
						stmt.executeUpdate(sql);
					} catch (SQLException se) {
						// failing DROP statements are ignored
						if (sql.toUpperCase().indexOf("DROP ") < 0) {
							System.err.println("SQL Exception:");
							System.err.println("SQL Command: " + sql);
							System.err.println("SQLState:  " + se.getSQLState());
							System.err.println("Message:  " + se.getMessage());
							System.err.println("Vendor:  " + se.getErrorCode());
							se.printStackTrace(System.err);
							stmt.close();
							return INITDB_SQL_EXCEPTION;
						}
					}
					block = new StringBuffer();
				}
			}
			stmt.close();
		} catch (SQLException se) {
			System.err.println("SQL Exception:");
			System.err.println("SQLState:  " + se.getSQLState());
			System.err.println("Message:  " + se.getMessage());
			System.err.println("Vendor:  " + se.getErrorCode());
			se.printStackTrace(System.err);
			return INITDB_SQL_EXCEPTION;
		} catch (Exception e) {
			e.printStackTrace(System.err);
			return INITDB_IO_EXCEPTION;
		}

		return INITDB_OK;
	}

	/**
	 * Converts inline unless background conversion was enabled, imports every package file with
	 * the stored content catalog, and marks loading as finished; duplicates collapse in the
	 * HashSet, so the order of the returned list is not defined.
	 */
	private ArrayList importPackages(Connection con, SemConfigRoot scr,
			String siteId, ScmLicense license) throws Exception {
		if (!packageConvertingBG) packageConvertingInline = true;
		LuSesmContentCatalog luCatalog = querySesmContentCatalog(con);
		HashSet<TopLevelObject> pkgs = new HashSet<TopLevelObject>();
		String[] pkgFiles = PackageUtil.getPackageNames(Main.getServerHome()
				+ File.separator + "Packages");
		for (int i = 0; i < pkgFiles.length; i++)
			PackageHandler.importPackages(pkgs, con, scr, siteId, pkgFiles[i], null, luCatalog);
		packageLoadingFinished = true;
		return new ArrayList(pkgs);
	}

	/**
	 * Failures are logged as a warning, since the packages may already be gone.
	 */
	public static void deletePackages() {
		System.out.println("Deleting Packages...");
		ServerLogger.log(Level.INFO, "Removing install packages from the file system. ");
		try {
			PackageUtil.deletePackageFiles(new File(Main.getServerHome()
					+ File.separator + "Packages"));
		} catch (Exception e) {
			ServerLogger.log(Level.WARNING,
					"Packages may have been removed already.");
			System.err
					.println("MainFrame>> deletePackages: Packages may have been removed already.");
		}
	}

	/**
	 * Returns the name of the first root administrator in the configuration template, or "" when
	 * the template cannot be read.
	 */
	public String getDefaultUsername() {
		String ret = "";
		try {
			InputStream cfgStream = TemplateManager.class
					.getResourceAsStream("semconfigroot_template.xml");
			Template cfgTemplate = TemplateManager.getTemplate(cfgStream);

			SemConfigRoot scr = (SemConfigRoot) AbstractSchema
					.readXML(cfgTemplate.getXML());
			ret = scr.getOptRootAdministratorArray().getSemAdministrator(0)
					.getName();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ValidationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Builds the first-site metadata from XML templates and writes it through con, which the
	 * caller commits; any exception is printed and returns false, leaving the caller to roll back.
	 */
	public boolean initializeData(Connection con) {
		try {
			// Clears shared template state from any earlier run before loading templates.
			TemplateManager.clear();

			// Registered before any template is parsed, so objects of type hi can be read.
			AbstractSchema.registerObjectManager("hi",
					new HiObjectManager());

			InputStream localSettingStream = TemplateManager.class
					.getResourceAsStream("semlocalsettings_template.xml");
			InputStream cfgStream = TemplateManager.class
					.getResourceAsStream("semconfigroot_template.xml");
			InputStream semDomainStream = TemplateManager.class
					.getResourceAsStream("semdomain_template.xml");
			InputStream semClientGroupTreeStream = TemplateManager.class
					.getResourceAsStream("semclientgrouptree_template.xml");
			InputStream domainObjectsStream = TemplateManager.class
					.getResourceAsStream("domain_objects_template.xml");
			InputStream policyStream = TemplateManager.class
					.getResourceAsStream("policy_template.xml");
			InputStream networkServiceStream = TemplateManager.class
					.getResourceAsStream("fwnetworkservicegroups_template.xml");
			InputStream defaultSharedPoliciesStream = TemplateManager.class
					.getResourceAsStream("default_shared_policies_template.xml");

			Template localSettingTemplate = TemplateManager
					.getTemplate(localSettingStream);
			Template cfgTemplate = TemplateManager.getTemplate(cfgStream);
			Template domainObjectsTemplate = TemplateManager
					.getTemplate(domainObjectsStream);
			Template semDomainTemplate = TemplateManager
					.getTemplate(semDomainStream);
			Template semClientGroupTreeTemplate = TemplateManager
					.getTemplate(semClientGroupTreeStream);
			Template policyTemplate = TemplateManager.getTemplate(policyStream);
			Template networkServiceTemplate = TemplateManager
					.getTemplate(networkServiceStream);
			Template defaultSharedPoliciesTemplate = TemplateManager
					.getTemplate(defaultSharedPoliciesStream);

			ScmLicense scmLicense = new ScmLicense(licenseData);
			
			// All six plugin flags are fixed true, so every optional import below is tried and
			// every license tag is "1".
			boolean bOspPlugin = true;
			boolean bAlPlugin = true;
			boolean bHiPlugin = true;
			boolean bPreIDSLib = true;
			boolean bFwPlugin = true;
			boolean bSepPlugin = true;

			cfgTemplate.setTag("SEM.REG_CODE.1", licenseData);

			TemplateManager.put("$$LICENSE.OSP$$",
					bOspPlugin ? (String) "1" : "0");
			TemplateManager.put("$$LICENSE.AL$$", bAlPlugin ? (String) "1"
					: "0");
			TemplateManager.put("$$LICENSE.FW$$",
					bFwPlugin ? (String) "1" : "0");
			TemplateManager.put("$$LICENSE.SEP$$",
					bSepPlugin ? (String) "1" : "0");
			SemLocalSettings localSettings = (SemLocalSettings) AbstractSchema
					.readXML(localSettingTemplate.getXML());
			
			localSettings.validate();

			SemConfigRoot configRoot = (SemConfigRoot) AbstractSchema
			.readXML(cfgTemplate.getXML());
			
			// The secret hash and the trimmed administrator password and email go into the first
			// root administrator before the root is validated.
			if (secret != null) {
				PresharedSecret pres =new PresharedSecret();
				pres.setSecretHash(secret);
				configRoot.setOptPresharedSecret(pres);
			}
			if (password != null) {
				SemAdministrator admin = configRoot
				.getOptRootAdministratorArray().getSemAdministrator(0);
				admin.setOptPasswordHash(password.trim());
				admin.setOptEmailAddress(this.emailAddress);
			}
			configRoot.validate();

			SchemaContainer schemaContainer = (SchemaContainer) (Object) AbstractSchema
					.readXML(domainObjectsTemplate.getXML());
			SemDomain semDomain = (SemDomain) AbstractSchema
					.readXML(semDomainTemplate.getXML());
			semDomain.validate();

			SemClientGroupTree semClientGroupTree = (SemClientGroupTree) AbstractSchema
					.readXML(semClientGroupTreeTemplate.getXML());
			semClientGroupTree.validate();

			LuSesmContentCatalog luSesmContentCatalog = Utility
					.createLuSesmContentCatalogFromTemplate();

			// createSite also creates the server certificate and sets serverId, which the policy
			// log rows below need.
			SemSite semSite = createSite(luSesmContentCatalog, scmLicense);
			SchemaContainer policyRoot = (SchemaContainer) (Object) AbstractSchema
					.readXML(policyTemplate.getXML());
			SchemaContainer networkServiceRoot = (SchemaContainer) (Object) AbstractSchema
					.readXML(networkServiceTemplate.getXML());
			SchemaContainer defaultSharedPoliciesRoot = (SchemaContainer) (Object) AbstractSchema
					.readXML(defaultSharedPoliciesTemplate.getXML());


			// extract identity attributes for import
			Hashtable savedIdentityAttributes = new Hashtable();
			// The first batch, covering root, site, local settings and catalog, is saved with no
			// domain id and failures are only logged; the table is then cleared and refilled with
			// domain-scoped objects, saved at the end with the domain id.
			IdentityMapper.extractIdentityAttributes(configRoot, savedIdentityAttributes);
			IdentityMapper.extractIdentityAttributes(semSite, savedIdentityAttributes);
			IdentityMapper.extractIdentityAttributes(localSettings, savedIdentityAttributes);
			IdentityMapper.extractIdentityAttributes(luSesmContentCatalog, savedIdentityAttributes);
			// save the identity attributes
			try {
				IdentityMapper.saveIdentityAttributesToDatabase(con, savedIdentityAttributes, null, dbBatchSize);
			} catch (Exception e) {
				// we do not have a domain ID at this point...just log an error
				System.err.println("Could not extract/save Identity Attributes on metadata initialization: " + e.getMessage());
			}

			savedIdentityAttributes.clear();
			IdentityMapper.extractIdentityAttributes(semDomain, savedIdentityAttributes);
			IdentityMapper.extractIdentityAttributes(semClientGroupTree, savedIdentityAttributes);
			// add non-scope objects now

			HashSet objects = new HashSet();
			HashSet objectsId = new HashSet();
			HashMap binaryFiles = new HashMap();

			// import system ips library
			String dataPath = System.getProperty("catalina.home")+"\\..\\data";
			// Template files are optional, except that an existing IPS library file that fails to
			// import aborts the whole initialization.
			String systemIpsLibId = null;
			if (bPreIDSLib) {
				String fileName = dataPath + "/template/ips/sdilib.daz";
				File f = new File(fileName);
				if (f.exists()) {
					systemIpsLibId = PolicyTemplateImport.getInstance().importIDSTemplate(
							fileName, semDomain, objects, objectsId, binaryFiles);
					if (systemIpsLibId == null)
						throw new Exception("Failed to import System IPS Library.");
				}
			}

			// import the os protection template if found
			if (bOspPlugin) {
				String fileName2 = dataPath + "/template/op_template/os_protection_template_2.daz";
				File f = new File(fileName2);
				if (f.exists()) {
					PolicyTemplateImport.getInstance().importOSProtectionTemplate(fileName2, semDomain, objects, objectsId,
							binaryFiles);
				}
			}
			// import the hi template file if found
			HiReqTemplateLibrary hiLib = null;
			if (bHiPlugin) {
				String hiFile = dataPath + "/template/hi/hilib.daz";
				File hiTemplateFile = new File(hiFile);
				if (hiTemplateFile.exists())
					hiLib = PolicyTemplateImport.getInstance().importHITemplate(hiFile, configRoot);
			}

			ArrayList pkgs = importPackages(con, configRoot, localSettings
					.getSiteId(), scmLicense);
			// An empty package list sets errorLoadingPackages but the seeding continues.
			if (pkgs == null || pkgs.size() == 0) {
				String errmsg = MessageResources
						.getInstance()
						.getString("com.ralrora.scm.install.install",
								"MainFrame.errmsgCouldNotImportAgentPackages");

				System.err.println(errmsg);

				errorLoadingPackages = true;
				System.out
						.println("MainFrame>> inittializeData: package list is empty!!");
			} else {
				errorLoadingPackages = false;
			}
			// USNs start from PackageHandler's counter and each insert takes usn++, e.g. from 100
			// the root gets 100, domain 101, site 102, tree 103, catalog 104 and the first package
			// 105.
			long usn = PackageHandler.usn;
			System.out.println("MainFrame>> inittializeData: PackageHandler.usn="
							+ PackageHandler.usn);
			
			String query = "INSERT INTO BASIC_METADATA(CHECKSUM,CONTENT,DELETED,"
					+ "ID,OWNER,TIME_STAMP,TYPE,USN,DOMAIN_ID,NAME,DESCRIPTION,REF_ID,LAST_MODIFY_TIME) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement metadataStmt = con.prepareStatement(query);
			// Root, site, catalog and packages are stored with no domain; the domain and client
			// group tree carry the domain id.
			insertBasicMetadata(metadataStmt, configRoot, null, "", usn++);
			insertBasicMetadata(metadataStmt, semDomain, semDomain.getId(),
					"", usn++);
			insertBasicMetadata(metadataStmt, semSite, null, "", usn++);
			insertBasicMetadata(metadataStmt, semClientGroupTree, semDomain
					.getId(), "", usn++);
			insertBasicMetadata(metadataStmt, luSesmContentCatalog, null, "",
					usn++);

			// log entries for the default shared policies
			String logQuery = "INSERT INTO SERVER_POLICY_LOG_1("
					+ "USN, DOMAIN_ID, SITE_ID, SERVER_ID, TIME_STAMP, EVENT_ID, OBJECT_ID, ADMIN_ID, EVENT_DESC, "
					+ "EVENT_DATA, RESERVED_INT1, RESERVED_INT2, RESERVED_BIGINT1, RESERVED_BIGINT2, "
					+ "RESERVED_CHAR1, RESERVED_CHAR2, RESERVED_VARCHAR1, RESERVED_BINARY) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement logSetStmt = con.prepareStatement(logQuery);

			int npkgs = 0;
			if (pkgs != null)
				npkgs = pkgs.size();
			for (int i = 0; i < npkgs; i++) {
				TopLevelObject obj = (TopLevelObject) pkgs.get(i);
				IdentityMapper.extractIdentityAttributes(obj, savedIdentityAttributes);
				insertBasicMetadata(metadataStmt, obj, null, "", usn++);
			}

			if (hiLib != null) {
				IdentityMapper.extractIdentityAttributes(hiLib, savedIdentityAttributes);
				insertBasicMetadata(metadataStmt, hiLib, null, "", usn++);
			}


			Iterator it = objects.iterator();
			while (it.hasNext()) {
				TopLevelObject obj = (TopLevelObject) it.next();
				IdentityMapper.extractIdentityAttributes(obj, savedIdentityAttributes);
				insertBasicMetadata(metadataStmt, obj, semDomain.getId(), "",
						usn++);
			}

			// Iterate through the domain objects
			Vector schContainers = schemaContainer.getChildren();
			// Domain objects, policies and shared policies take their owner from their metadata
			// attributes, or "" when there is none.
			for (int i = 0; i < schContainers.size(); i++) {
				SchemaContainer container = (SchemaContainer) schContainers
						.get(i);
				Vector containerObjects = container.getChildren();
				for (int k = 0; k < containerObjects.size(); k++) {
					TopLevelObject obj = (TopLevelObject) containerObjects.get(k);
					MetadataAttributes mdata = obj.getMetadataAttributes();
					String owner = "";
					if (mdata != null && mdata.getOwner() != null) {
						owner = mdata.getOwner().getStringRepresentation();
					}

					IdentityMapper.extractIdentityAttributes(obj, savedIdentityAttributes);
					insertBasicMetadata(metadataStmt, obj, semDomain.getId(),
							owner, usn++);
				}
			}

			schContainers = policyRoot.getChildren();
			for (int i = 0; i < schContainers.size(); i++) {
				SchemaContainer container = (SchemaContainer) schContainers
						.get(i);
				Vector containerObjects = container.getChildren();
				for (int k = 0; k < containerObjects.size(); k++) {
					TopLevelObject obj = (TopLevelObject) containerObjects.get(k);
					MetadataAttributes mdata = obj.getMetadataAttributes();
					String owner = "";
					if (mdata != null && mdata.getOwner() != null) {
						owner = mdata.getOwner().getStringRepresentation();
					}
					if ((Object) obj instanceof SemAgentPolicy) {
						SemAgentPolicy semAgentPolicy = (SemAgentPolicy) (Object) obj;
						// set ids and plugin
						if(systemIpsLibId!=null) {
							// When the IPS library was imported, each agent policy references it
							// as its IDS library.
							IDS _ids = new IDS();
							ObjReference ref = new ObjReference();
							ref.setName("FwSystemIdsLibrary");
							ref.setTargetType("FwIdsLibrary");
							ref.setTargetId(systemIpsLibId);
							_ids.addObjReference(ref);
							semAgentPolicy.setOptIDS(_ids);
						}

						ServerCertificate servCert = semAgentPolicy.getOptServerCertificate();
						if (servCert==null) {
							servCert = new ServerCertificate();
							semAgentPolicy.setOptServerCertificate(servCert);
						}
						// Signature validation is switched on for every agent policy, adding a
						// ServerCertificate when the template lacked one.
						servCert.setOptEnableSignatureValidation(new Boolean(true));
					}
					IdentityMapper.extractIdentityAttributes(obj, savedIdentityAttributes);
					insertBasicMetadata(metadataStmt, obj, semDomain.getId(),
							owner, usn++);
				}
			}

			// Default Shared Policies
			schContainers = defaultSharedPoliciesRoot.getChildren();
			for (int i = 0; i < schContainers.size(); i++) {
				SchemaContainer container = (SchemaContainer) schContainers
						.get(i);
				Vector containerObjects = container.getChildren();
				for (int k = 0; k < containerObjects.size(); k++) {
					// only top level objects are inserted
					if (containerObjects.get(k) instanceof TopLevelObject) {
						// Only top-level objects are inserted, and each shared policy also gets a
						// policy log row with the next USN, so each one consumes two values.
						TopLevelObject obj = (TopLevelObject) containerObjects
								.get(k);
						MetadataAttributes mdata = obj
								.getMetadataAttributes();
						String owner = "";
						if (mdata != null && mdata.getOwner() != null) {
							owner = mdata.getOwner()
									.getStringRepresentation();
						}

						IdentityMapper.extractIdentityAttributes(obj, savedIdentityAttributes);
						insertBasicMetadata(metadataStmt, obj, semDomain
								.getId(), owner, usn++);

						insertLogdata(logSetStmt, semDomain.getId(),
								localSettings.getSiteId(), this.serverId, obj
										.getId(), usn++);
					}
				}
			}

			// default Network Services
			schContainers = networkServiceRoot.getChildren();
			for (int j = 0; j < schContainers.size(); j++) {
				// Network service groups are direct children of the root and are stored with the
				// domain id and no owner.
				TopLevelObject obj = (TopLevelObject) schContainers.get(j);
				IdentityMapper.extractIdentityAttributes(obj, savedIdentityAttributes);
				insertBasicMetadata(metadataStmt, obj, semDomain.getId(), "",
						usn++);
			}

			metadataStmt.close();

			// add binary files
			query = "INSERT INTO BINARY_FILE(CHECKSUM,CONTENT,DELETED,ID,OWNER,TIME_STAMP,TYPE,USN,DOMAIN_ID) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
			PreparedStatement binFileStmt = con.prepareStatement(query);
			Iterator keyStream = binaryFiles.keySet().iterator();
			while (keyStream.hasNext()) {
				// Every binary file row uses the current usn value without advancing it; its
				// content is whatever available() reports for the stream.
				String key = (String) keyStream.next();
				InputStream is = (InputStream) binaryFiles.get(key);
				byte[] buf = new byte[is.available()];
				is.read(buf);
				binFileStmt.setString(1, Utility.calculateHash(buf));
				binFileStmt.setBinaryStream(2, new ByteArrayInputStream(buf),
						buf.length);
				binFileStmt.setInt(3, 0);
				binFileStmt.setString(4, key);
				binFileStmt.setNull(5, java.sql.Types.CHAR);
				binFileStmt.setLong(6, TimeUtil.getServerTime());
				binFileStmt.setNull(7, java.sql.Types.CHAR);
				binFileStmt.setLong(8, usn);
				binFileStmt.setString(9, semDomain.getId());
				binFileStmt.executeUpdate();
			}
			binFileStmt.close();

			// The local settings row is stored in LOCAL_METADATA rather than BASIC_METADATA.
			query = "INSERT INTO LOCAL_METADATA(ID,TYPE,CHECKSUM,CONTENT,DELETED) VALUES (?, ?, ?, ?, ?)";
			PreparedStatement localStmt = con.prepareStatement(query);
			localStmt.setString(1, localSettings.getId());
			localStmt.setString(2, "SemLocalSettings");
			byte[] bytes = localSettings.getBytes();
			localStmt.setString(3, Utility.calculateHash(bytes));
			localStmt.setBinaryStream(4, new ByteArrayInputStream(bytes), bytes.length);
			localStmt.setInt(5, 1);
			localStmt.execute();
			localStmt.close();

			// store the last usn in the database
			Statement idxStmt = con.createStatement();
			// SE_GLOBAL receives the value after the last one used, e.g. rows up to 240 leave 241.
			query = "INSERT INTO SE_GLOBAL (SEQ_NUM) VALUES (" + usn + ")";
			idxStmt.executeUpdate(query);
			idxStmt.close();

			// save the identity attributes
			try {
				IdentityMapper.saveIdentityAttributesToDatabase(con, savedIdentityAttributes, semDomain.getId(), dbBatchSize);
			} catch (Exception e) {
				// just log an error
				System.err.println("Could not extract/save Identity Attributes on metadata initialization: " + e.getMessage());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("MainFrame>> inittializeData.exception");
			System.out.println("MainFrame>> inittializeData.exception "
					+ e.toString());
			return false;
		}
	}

	/**
	 * Fills the site template from the wizard fields; dbProductName and dbProductVersion must
	 * already be set by prepareDatabase, and failure to create the server certificate throws.
	 */
	private SemSite createSite(LuSesmContentCatalog _luSesmContentCatalog,
			ScmLicense _scmLicense) throws ValidationException, IOException,
			SAXException, ParserConfigurationException {
		InputStream semSiteStream = TemplateManager.class
				.getResourceAsStream("semsite_template.xml");
		Template semSiteTemplate = TemplateManager.getTemplate(semSiteStream);

		semSiteTemplate.setTag("SiteName", siteName);
		semSiteTemplate.setTag("DB.Server.1", dbServerName);
		semSiteTemplate.setTag("DB.Name.1", database);
		semSiteTemplate.setTag("DB.Product.1", dbProductName);
		semSiteTemplate.setTag("DB.Version.1", dbProductVersion);
		semSiteTemplate.setTag("DB.User.1", dbUserName);
		semSiteTemplate.setTag("DB.Password.1", dbPassword);
		semSiteTemplate.setTag("SEM.Server.1", serverName);
		if (CreateCertificate(null)) {
			semSiteTemplate.setTag("SEM.Server.CertName", certCN);
			semSiteTemplate.setTag("SEM.Server.Certificate", certData);
		} else {
			System.out
					.println("Couldn't Create the Server certificate - Database Population may fail.");
			throw new ValidationException(RES.getString("MainFrame.createCertFail"));
		}

		SemSite scm = (SemSite) AbstractSchema.readXML(semSiteTemplate
				.getXML());
		// register passes a null catalog here; the default site update configuration is built from
		// whatever catalog and license it gets.
		scm.setOptLuConfig(Utility.createDefaultSiteLuConfig(_luSesmContentCatalog, _scmLicense));
		// The revision count comes from config only for a new server, whereas the backup history
		// count is always taken from config.
		if(isNewServer)
			scm.getOptLuConfig().setOptNumberOfRevisions(this.config.getRevNumber());
		scm.getOptLuConfig().setOptExtractFullPackage(true);
		scm.getBackup().setOptMaxBackupHistory(new Integer(config.getBackupNumber()));
		SemServer server = scm.getServerArray().getSemServer(0);
		ServerBackupConfig backup = new ServerBackupConfig();
		backup.setBackupFolderPath(serverDataRoot + File.separator + "backup");
		server.setOptServerBackupConfig(backup);
		// The template's first server becomes this server; its id is what conf.properties and
		// state rows will use.
		serverId = server.getId();

		scm.validate();
		return scm;
	}

	/**
	 * Builds a server record with a fresh GUID, a network ACL that grants everything and a backup
	 * folder under the data root; a certificate failure is only logged, leaving the record without
	 * one.
	 */
	private SemServer createServer(){
		SemServer server = new SemServer();
		server.setName(serverName);
		GUIDGenerator guidGenerator = new GUIDGenerator();
		server.setId(guidGenerator.getGUIDString());
		server.setCreationTime(new Long(TimeUtil.getServerTime()));

		NetworkSetting networkSetting = new NetworkSetting();
		ConsoleNetworkACL consoleNetworkAcl = new ConsoleNetworkACL();
		NetworkACL networkACL = new NetworkACL();
		networkACL.setDefaultMode(NetworkACL.GRANT_ALL);
		consoleNetworkAcl.setNetworkACL(networkACL);

		if(CreateCertificate(null)){
			TransportServerCertificate tcert = new TransportServerCertificate();
			tcert.setCertName(certCN);
			tcert.setContent(certData);
			server.setOptTransportServerCertificate(tcert);
		}else {
			System.out.println("Couldn't Create the Server certificate - Database Population may fail.");
		}
		

		ServerBackupConfig backup = new ServerBackupConfig();
		backup.setBackupFolderPath(serverDataRoot + File.separator + "backup");

		server.setConsoleNetworkACL(consoleNetworkAcl);
		server.setNetworkSetting(networkSetting);
		server.setOptServerBackupConfig(backup);

		if(isNewServer)
			server.setOptCompanySize(this.config.getCompanySize());
		
		return server;
	}
	
	/**
	 * Adds or adopts this server in the site recorded in LOCAL_METADATA, checks the server
	 * license, makes sure a state row exists and rewrites the site record; see configureDB for the
	 * return codes.
	 */
	private int addServer(Connection con) {
		try {
			Statement stmt = con.createStatement();
			String query = "SELECT CONTENT FROM LOCAL_METADATA";
			ResultSet rs = stmt.executeQuery(query);
			rs.next();
			InputStream xmlStream = rs.getBinaryStream(1);
			SemLocalSettings localSettings = (SemLocalSettings) AbstractSchema.readXML(xmlStream);
			xmlStream.close();
			rs.close();

			// The configuration root is loaded to count servers across every site for the license
			// check.
			query = "SELECT CONTENT FROM BASIC_METADATA WHERE ID = 'B655E64D0A320801000000E164041B79'";
			rs = stmt.executeQuery(query);
			rs.next();
			xmlStream = rs.getBinaryStream(1);
			SemConfigRoot configRoot = (SemConfigRoot) AbstractSchema.readXML(xmlStream);
			xmlStream.close();

			String siteId = localSettings.getSiteId();

			query = "SELECT CONTENT FROM BASIC_METADATA WHERE ID = '" + siteId + "'";
			rs = stmt.executeQuery(query);
			rs.next();
			xmlStream = rs.getBinaryStream(1);
			SemSite semSite = (SemSite) AbstractSchema.readXML(xmlStream);
			xmlStream.close();
			rs.close();
			// siteName is replaced by the stored site name, because this path joins an existing
			// site.
			siteName = semSite.getName().toString();

			// count the servers of all active sites for the license check
			int activeServers = 0;

			// Only sites that are not suspended count, e.g. an active site with 2 servers and a
			// suspended one with 3 give 2, so a license for 2 servers refuses another.
			SemSiteArray siteArray = configRoot.getSemSiteArray();
			for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
				ObjReference ref = siteArray.getObjReference(i);
				query = "SELECT CONTENT FROM BASIC_METADATA WHERE ID = '"
						+ ref.getTargetId() + "'";
				rs = stmt.executeQuery(query);
				rs.next();
				xmlStream = rs.getBinaryStream(1);
				SemSite tmp = (SemSite) AbstractSchema.readXML(xmlStream);
				xmlStream.close();
				rs.close();
				// When the optional suspended flag is absent the schema default applies.
				Boolean bSuspended = tmp.getOptSuspended();
				if (tmp.getOptSuspended() == null)
					bSuspended = tmp.getDefSuspended();
				if (!bSuspended.booleanValue())
					activeServers += tmp.getServerArray().getSemServerCount();
			}

			stmt.close();

			ScmLicense scmLicense = new ScmLicense(licenseData);
			// conf.properties supplies the id of the server this installation belonged to, used to
			// recognize it during reconfiguration.
			Properties serverProps = new Properties();
			FileInputStream fi = new FileInputStream(
					SERVER_CONFIG_FILE);
			serverProps.load(fi);

			xmlStream.close();

			// Check to see if under the same site there are servers with same
			// name or server ID
			boolean serverExists = false;
			boolean serverNameChanged = false;
			ServerArray servers = semSite.getServerArray();
			// Each server of the site is checked in turn; a match is either adopted, breaking the
			// loop, or ends the method with 1, and servers that match neither by id nor by name
			// are skipped.
			for (int i = 0; i < servers.getSemServerCount(); i++) {
				int choice = -1;
				SemServer server = servers.getSemServer(i);

				boolean proceed = true;
				// On reconfiguration the server whose id is in conf.properties is this one: the
				// same name is accepted, a free new name is offered as a rename, and a name held
				// by another server is refused.
				if (isReconfig() == true
						&& server.getId().equals(
								serverProps.getProperty("scm.server.id"))) {
					proceed = false;
					if (server.getName().equalsIgnoreCase(serverName)) {
						choice = JOptionPane.YES_OPTION;
					} else if (!isServerNameAlreadyTaken(semSite, serverName)) {
						serverNameChanged = true;
						choice = JOptionPane
								.showConfirmDialog(
										Main.getFrame(),
										MessageFormat
												.format(
														MessageResources
																.getInstance()
																.getString(
																		"com.ralrora.scm.install.install",
																		"MainFrame.msgServerNameChanged"),
														new Object[] {
																server.getName(),
																serverName }),
										MessageResources
												.getInstance()
												.getString(
														"com.ralrora.scm.install.install",
														"MainFrame.msgInitDB"),
										JOptionPane.YES_NO_OPTION);
					} else {
						JOptionPane.showMessageDialog(
								Main.getFrame(),
								MessageFormat.format(
										MessageResources
												.getInstance()
												.getString(
														"com.ralrora.scm.install.install",
														"MainFrame.msgServerNameAlreadyTaken"),
										new Object[] { serverName }),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.install.install",
												"MainFrame.msgInitDB"),
								JOptionPane.ERROR_MESSAGE);
						choice = JOptionPane.NO_OPTION;
					}

				}
				// Name match, ignoring case: silently adopted when this is not a new install and
				// the id matches conf.properties, otherwise the user decides whether to reuse it.
				if (proceed == true
						&& server.getName().equalsIgnoreCase(serverName)) {
					serverExists = true;

					if (!isNewServer()
							&& server.getId().equals(
									serverProps.getProperty("scm.server.id"))) {
						choice = JOptionPane.YES_OPTION;
					} else {
						choice = JOptionPane
								.showConfirmDialog(
										Main.getFrame(),
										MessageResources
												.getInstance()
												.getString(
														"com.ralrora.scm.install.install",
														"MainFrame.msgServerNameAlreadyExists"),
										MessageResources
												.getInstance()
												.getString(
														"com.ralrora.scm.install.install",
														"MainFrame.msgInitDB"),
										JOptionPane.YES_NO_OPTION);
					}
				}
				// The adopted server keeps its certificate; only its backup folder is reset, and
				// the existing keystore path and password are read back from CertUtil.
				if (JOptionPane.YES_OPTION == choice) {
					if (serverNameChanged) {
						server.setName(serverName);
					}

					this.serverId = server.getId();
					ServerBackupConfig backup = new ServerBackupConfig();
					backup.setBackupFolderPath(serverDataRoot + File.separator + "backup");
					server.setOptServerBackupConfig(backup);
					
					// keystore settings of the existing server
					CertUtil certUtil = new CertUtil();
					keyPairPath = certUtil.GetStorePath();
					keyPairPasswd = certUtil.GetStorePasswd();
					serverExists = true;
					break;
				} else if (!proceed || serverExists) {
					// Reached after a refusal or a No, so the caller stops without another
					// message.
					return 1;
				}
			}

			if (isReconfig() == true && serverExists == false) {
				int choice = JOptionPane
						.showConfirmDialog(
								Main.getFrame(),
								MessageFormat
										.format(
												MessageResources
														.getInstance()
														.getString(
																"com.ralrora.scm.install.install",
																"MainFrame.msgServerNotExists"),
												new Object[] { serverName }),
								MessageResources.getInstance()
										.getString(
												"com.ralrora.scm.install.install",
												"MainFrame.msgInitDB"),
								JOptionPane.YES_NO_OPTION);
				// JOptionPane.NO_OPTION is 1, so No stops here and Yes adds this server as a new
				// one.
				if (1 == choice) {
					return 1;
				}
			}

			if (!serverExists) {
				// A license server count of -1 means unlimited; otherwise a new server is added
				// only while active servers are below the count.
				if (activeServers < scmLicense.getServerCount()
						|| scmLicense.getServerCount() == -1) {
					SemServer server = createServer();

					servers.addSemServer(server);
					serverId = server.getId();
				} else {
					return -4;
				}

			}

			// A state row is created only when none exists for this server, taking the next USN
			// from DatabaseUtilities.
			query = "SELECT ID FROM SYSTEM_STATE WHERE OWNER = '"
					+ serverId + "'"; // add for system state
			stmt = con.createStatement();
			rs = stmt.executeQuery(query);
			boolean hasNext = rs.next();

			if (hasNext == false) {
				PreparedStatement pStmt = con
						.prepareStatement("INSERT INTO SYSTEM_STATE"
								+ "(CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) ");
				SemServerState semSvrState = new SemServerState();
				createServerState(semSvrState, serverId);
				byte[] buf = semSvrState.getBytes();
				pStmt.setString(1, Utility.calculateHash(buf));
				pStmt
						.setBinaryStream(2, new ByteArrayInputStream(buf),
								buf.length);
				pStmt.setInt(3, 1);
				pStmt.setString(4, semSvrState.getId());
				pStmt.setString(5, serverId);
				pStmt.setLong(6, System.currentTimeMillis());
				pStmt.setString(7, semSvrState.getObjectTypeName());
				long usn = DatabaseUtilities.getNextUsnInternal(con);
				pStmt.setLong(8, usn);
				pStmt.setNull(9, java.sql.Types.VARCHAR);
				pStmt.executeUpdate();
				pStmt.close();
			}

			rs.close();
			stmt.close();

			// The site record keeps the current database connection details, copied from the
			// fields set by prepareDatabase.
			Database dbInfo = semSite.getDatabaseArray().getDatabase();
			dbInfo.setServerAddress(dbServerName);
			dbInfo.setDatabaseInstanceId(database);
			dbInfo.setDatabaseProductName(dbProductName);
			dbInfo.setDatabaseProductVersion(dbProductVersion);
			dbInfo.setDBOperatorUserName(dbUserName);
			dbInfo.setDBOperatorPassword(dbPassword);

			// The site row is rewritten with the latest USN rather than a new one, together with a
			// checksum of the new content.
			PreparedStatement preparedStmt = con
					.prepareStatement("UPDATE BASIC_METADATA SET USN="
							+ DatabaseUtilities.getLatestUsnInternal(con)
							+ ",CONTENT=?" + ",CHECKSUM=?" + " WHERE ID = '"
							+ siteId + "'");
			byte[] buf = semSite.getBytes();
			preparedStmt.setBinaryStream(1, new ByteArrayInputStream(buf),
					buf.length);
			preparedStmt.setString(2, Utility.calculateHash(buf));
			preparedStmt.execute();
			preparedStmt.close();

			// save the identity attributes
			try {
				Hashtable savedIdentityAttributes = new Hashtable();
				IdentityMapper.extractIdentityAttributes(semSite, savedIdentityAttributes);

				IdentityMapper.saveIdentityAttributesToDatabase(con, savedIdentityAttributes, null, dbBatchSize);
			} catch (Exception e) {
				// we do not have a domain ID at this point...just log an error
				System.err.println("Could not extract/save Identity Attributes for Local Site: " + e.getMessage());
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/**
	 * Compares against every server of the site, ignoring case, including the one being renamed.
	 */
	private boolean isServerNameAlreadyTaken(SemSite semSite, String serverName2) {
		ServerArray servers = semSite.getServerArray();
		for (int i = 0; i < servers.getSemServerCount(); i++) {
			SemServer server = servers.getSemServer(i);
			if(server.getName().equalsIgnoreCase(serverName2))
				return true;
		}
		return false;
	}

	/**
	 * Logs in to the partner, registers this site there, copies the partner's data into con, adds
	 * or adopts this server and writes local settings and the last USN; every failure shows a
	 * dialog and returns false.
	 */
	public boolean replicateData(Connection con) {
		try {
			TemplateManager.clear();

			SemLoginInfo loginInfo = login();
			if (loginInfo == null)
				return false;

			String localIP = loginInfo.getClientIP();

			// When the partner reports no client address, the local host address is given instead.
			if (localIP.trim().length() == 0)
				try {
					localIP = InetAddress.getLocalHost().getHostAddress();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				}
			RegisterSiteInfo info = register(siteName, loginInfo.getSiteGUID(),
					localIP);
			if (info == null)
				return false;

			SemSite semSite = info.localSite;
			 
			// The local USN sequence starts at 1 and is handed to SiteSynchronizer, which draws
			// values from it while copying.
			long usn = 1;

			String repServerURL = "https://" + replicationServer + ":"
					+ replicationPanel.getServerPort()
					+ "/servlet/ConsoleServlet";

			SiteSynchronizer siteSynchronizer = new SiteSynchronizer();

			// getNext increments before returning, and both methods are synchronized, so no two
			// callers ever receive the same value.
			class USNGenerator implements USNProvider {
				private long currentUSN;

				public USNGenerator(long current) {
					currentUSN = current;
				}

				public synchronized long getNext() {
					currentUSN++;
					return currentUSN;
				}

				public synchronized long getCurrent() {
					return currentUSN;
				}
			}

			USNProvider usnProvider = new USNGenerator(usn);
			siteSynchronizer.synchronizeSite(serverPropPanel.getServerDataRoot(),
					semSite.getId(), semSite.getName(), repServerURL,
					info.remoteSite.getName(), info.remoteSite.getId(),
					info.secretKey, con, usnProvider, communicator,
					replicationPanel.isPartnerToLocalLog(), replicationPanel.isReplicateClientPackagesAndLuContent());
			// One more value past the synchronized data, and SE_GLOBAL gets the value after it,
			// e.g. synchronization up to 50 yields 51 here and 52 stored.
			usn = usnProvider.getNext();

			// save the identity attributes
			try {
				Hashtable savedIdentityAttributes = new Hashtable();
				IdentityMapper.extractIdentityAttributes(semSite, savedIdentityAttributes);
				IdentityMapper.saveIdentityAttributesToDatabase(con, savedIdentityAttributes, null, dbBatchSize);
			} catch (Exception e) {
				// we do not have a domain ID at this point...just log an error
				System.err.println("Could not extract/save Identity Attributes for Local Site: " + e.getMessage());
			}			
			if (info.isExistingSite) {
				// in case we are adding the same site, update it
				boolean updateOwner = false;
				// Unlike addServer, the server name comparison here is case-sensitive.
				ServerArray array = semSite.getServerArray();
				for (int i = 0; i < array.getSemServerCount(); i++) {
					SemServer item = array.getSemServer(i);
					if (item.getName().equals(serverName)) {
						this.serverId = item.getId();
						updateOwner = true;
						break;
					}
				}

				// in case we are adding a new server to an existing site
				if (!updateOwner) {
					// A new server is added to the site and its row rewritten with a fresh USN.
					SemServer newServer = createServer();
					array.addSemServer(newServer);
					this.serverId = newServer.getId();

					PreparedStatement preparedStmt = con.prepareStatement("UPDATE BASIC_METADATA SET USN="
									+ DatabaseUtilities.getNextUsnInternal(con)
									+ ",CONTENT=?" + ",CHECKSUM=?" + " WHERE ID = '"
									+ semSite.getId() + "'");
					byte[] buf = semSite.getBytes();
					preparedStmt.setBinaryStream(1, new ByteArrayInputStream(buf),
							buf.length);
					preparedStmt.setString(2, Utility.calculateHash(buf));
					preparedStmt.execute();
					preparedStmt.close();
				}
			}
			SemLocalSettings localSettings = (SemLocalSettings) AbstractSchema
					.readXML((TemplateManager.getTemplate(TemplateManager.class
							.getResourceAsStream("semlocalsettings_template.xml"))).getXML());

			localSettings.validate();

			// Local settings get a fixed id, base USN 0, this site's id and a new physical
			// instance GUID.
			localSettings.setId("5C407C0E0A32080101A5AF9FFD77D613");

			localSettings.setBaseUSN(new Long(0));

			localSettings.setSiteId(semSite.getId());
			GUIDGenerator guidGenerator = new GUIDGenerator();
			localSettings.setPhysicalDatabaseInstanceId(guidGenerator.getGUIDString());
			PreparedStatement localStmt = con.prepareStatement("INSERT INTO LOCAL_METADATA(ID,TYPE,CHECKSUM,CONTENT,DELETED)"
							+ " VALUES (?, ?, ?, ?, ?)");
			localStmt.setString(1, localSettings.getId());
			localStmt.setString(2, "SemLocalSettings");
			byte[] bytes = localSettings.getBytes();
			localStmt.setString(3, Utility.calculateHash(bytes));
			localStmt.setBinaryStream(4, new ByteArrayInputStream(bytes),
					bytes.length);
			localStmt.setInt(5, 1);
			localStmt.execute();
			localStmt.close();
			// store the last usn in the database
			Statement idxStmt = con.createStatement();
			usn++;
			String query = "INSERT INTO SE_GLOBAL (SEQ_NUM) VALUES (" + usn
					+ ")";
			idxStmt.executeUpdate(query);
			idxStmt.close();

			// save the identity attributes
			try {
				Hashtable savedIdentityAttributes = new Hashtable();
				IdentityMapper.extractIdentityAttributes(localSettings, savedIdentityAttributes);
				IdentityMapper.saveIdentityAttributesToDatabase(con, savedIdentityAttributes, null, dbBatchSize);
			} catch (Exception e) {
				// we do not have a domain ID at this point...just log an error
				System.err.println("Could not extract/save Identity Attributes for Local Metadata: " + e.getMessage());
			}
			
			return true;
		} catch (CommunicationException e) {
			// Each failure type shows its own dialog and returns false, leaving the caller to roll
			// back the transaction.
			JOptionPane
					.showMessageDialog(
							Main.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.install.install",
											"MainFrame.errmsgCannotConnectToServer"),
							MessageResources
									.getInstance()
									.getString("com.ralrora.scm.install.install",
											"MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (ServerException e) {
			e.printStackTrace();
			JOptionPane
					.showMessageDialog(
							Main.getFrame(),
							e.getMessage(),
							MessageResources
									.getInstance()
									.getString("com.ralrora.scm.install.install",
											"MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Throwable t) {
			t.printStackTrace();
			JOptionPane
					.showMessageDialog(
							Main.getFrame(),
							MessageResources
									.getInstance()
									.getString("com.ralrora.scm.install.install",
											"MainFrame.errmsgSyncToRemoteSiteFailed")
									+ t.getMessage(),
							MessageResources
									.getInstance()
									.getString("com.ralrora.scm.install.install",
											"MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Posts a Login request for the replication page's user and returns the partner's login
	 * details, or null after showing an error.
	 */
	private SemLoginInfo login() {

		replicationServer = replicationPanel.getServerContact();
		replicationAdminUser = replicationPanel.getAdminName();
		replicationAdminPassword = replicationPanel.getPassword();

		// Clearing the session makes each login start fresh, so calling this again drops any
		// earlier session state.
		session.clear();

		Document response = null;

		try {
			String url = null;
			byte[] requestContent=null;

			try {
				// Only the user id is URL-encoded; the password travels in the request body.
				url = "https://" + replicationServer + ":"
						+ replicationPanel.getServerPort()
						+ "/servlet/ConsoleServlet?"
						+ "ActionType" + "="
						+ "Login" + "&"
						+ "UserID" + "="
						+ URLEncoder.encode(replicationAdminUser, "UTF-8");

				// Every JVM supports UTF-8, so the empty catch never runs.
				requestContent = ("Password=" + replicationAdminPassword)
				.getBytes("UTF-8");
			} catch(UnsupportedEncodingException uee) {}

			try {
				response = communicator.postRequest(session, url, requestContent );
			} catch (CommunicationException e) {

				// On a failed request the certificate the factory captured is trusted and the
				// request retried once; with no captured certificate the original failure is
				// rethrown and reported below.
				SSLSocketFactory factory = communicator.getSSLSocketFactory();
				if (factory != null
						&& factory instanceof CustomSSLSocketFactory) {
					X509Certificate cert = ((CustomSSLSocketFactory) factory)
							.getServerCertificate();
					if (cert == null) {
						System.out.println("Certificate is null");
						throw e; /*
						 * if certificate is null, cannot create a new SSL
						 * socket factory
						 */
					}
					((CustomSSLSocketFactory)factory).setTrustedCert(cert);
					communicator.setSSLSocketFactory(factory);
					response = communicator.postRequest(session, url, requestContent);
				}
			}

			ResponseObject ro = new ResponseObject(response);
			if (ro.hasError()) {
				int errcode = ro.getResponseCode().getReturnCode();
				// The low 16 bits select the message and the high 16 bits are shown in hex, e.g.
				// 0x12340005 shows message 5 with "ErrorCode: 0x12340000".
				String errmsg = ErrorMsg.getMessage(errcode & 0xffff)
						+ " ErrorCode: 0x" + Integer.toHexString(errcode & 0xffff0000);

				JOptionPane
						.showMessageDialog(
								Main.getFrame(),
								errmsg,
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.install.install",
												"MainFrame.errmsgError"),
								JOptionPane.ERROR_MESSAGE);
				return null;
			}
			SemLoginInfo loginInfo = (SemLoginInfo) (Object) ro.getConfigObjectForElement();

			return loginInfo;
		} catch (CommunicationException e1) {
			e1.printStackTrace();
			JOptionPane
					.showMessageDialog(
							Main.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.install.install",
											"MainFrame.errmsgCannotConnectToServer"),
							MessageResources
									.getInstance()
									.getString("com.ralrora.scm.install.install",
											"MainFrame.errmsgError"),
							JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * State object types are fetched by owner id; every other type is fetched by object id.
	 */
	public TopLevelObject getObject(String objType, String id, String ownerId) {
		if (ObjectTypes.isValidStateType(objType))
			return getStateObject(objType, ownerId);
		return getSchemaObject(objType, id);
	}

	/**
	 * Returns null on an error response or a communication failure, after logging the code and
	 * message.
	 */
	public TopLevelObject getSchemaObject(String objType, String id) {
		try {
			String url = "https://" + replicationServer + ":"
					+ replicationPanel.getServerPort()
					+ "/servlet/ConsoleServlet?" + "ActionType"
					+ "=" + "GetObject" + "&"
					+ "ObjectType" + "=" + objType + "&"
					+ "GUID" + "=" + id;
			ResponseObject ro = getResponse(session, url);
			if (ro.hasError()) {
				String errmsg = ro.getErrorMessage();
				int errcode = ro.getResponseCode().getReturnCode();
				System.out.println("Response Code [" + errcode + "] and Message ["+errmsg+"]");
				return null;
			}

			return (TopLevelObject) ro.getConfigObjectForElement();

		} catch (CommunicationException e) {
			e.printStackTrace();
			return null;
		}
	}

	public TopLevelObject getStateObject(String objType, String id) {
		try {
			String url = "https://" + replicationServer + ":"
			+ replicationPanel.getServerPort()
			+ "/servlet/ConsoleServlet?" + "ActionType"
			+ "=" + "GetObject" + "&"
			+ "ObjectType" + "=" + objType + "&"
			+ "OwnerID" + "=" + id;
			ResponseObject ro = getResponse(session, url);
			if (ro.hasError()) {
				String errmsg = ro.getErrorMessage();
				int errcode = ro.getResponseCode().getReturnCode();
				System.out.println("Response Code [" + errcode + "] and Message ["+errmsg+"]");
				return null;
			}

			return (TopLevelObject) ro.getConfigObjectForElement();

		} catch (CommunicationException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Wizard mode reads the welcome page; automated and SB modes use the flag copied from config.
	 */
	public boolean isFirstSite() {
		if(isSMBInstall || isAutomated) return isFirstSite; 
		return welcomePanel.isNewSite();
	}

	/**
	 * Same source and result as isFirstSite.
	 */
	public boolean isNewSite() {
		if(isSMBInstall || isAutomated) return isFirstSite; 		
		return welcomePanel.isNewSite();
	}

	public boolean isNewServer() {
		return this.isNewServer;
	}

	/**
	 * Read from the welcome page in every mode.
	 */
	public boolean isReconfig() {
		return welcomePanel.isReconfig();
	}

	public boolean isReplication() {
		return welcomePanel.isAddSite();
	}

	public boolean isAddServer() {
		return welcomePanel.isAddServer();
	}

	/**
	 * This function registers the current site with a remote server, and
	 * initializes the current site with data from the remote server
	 * 
	 * @param localSiteName
	 *            local site's name
	 * @param remoteSiteGuid
	 *            remote site's id
	 * @param localIP
	 *            address the remote site uses to contact this site
	 * @return the registration result, or null if the user declined
	 */
	private RegisterSiteInfo register(String localSiteName,
			String remoteSiteGuid, String localIP) throws ServerException {
		// On a name clash with a different site the user chooses to take over that site; license,
		// site-limit and duplicate-site conditions throw ServerException, and every other failure
		// is wrapped into one.
		try {
			SemSite localSite = null;
			SemSite remoteSite = null;
			boolean isReplace = false;

			String url = "https://" + replicationServer + ":"
					+ replicationPanel.getServerPort()
					+ "/servlet/ConsoleServlet?"
					+ "ActionType" + "="
					+ "GetObject" + "&"
					+ "ObjectType" + "=" + "SemConfigRoot";
			ResponseObject ro = getResponse(session, url);

			// Every error response from the partner is turned into a ServerException carrying its
			// return code.
			if (ro.hasError()) {
				int errcode = ro.getResponseCode().getReturnCode();
				throw new ServerException(errcode, errcode);
			}

			SemConfigRoot root = (SemConfigRoot) ro.getConfigObjectForElement();

			ScmLicense scmLicense = new ScmLicense(licenseData);
			// The local license must be valid and unexpired before anything is changed on the
			// partner.
			if (!scmLicense.isValid()) {
				throw new ServerException(-1878982656, 66);
			}

			if (scmLicense.isLicenseExpired()) {
				throw new ServerException(-1878982656, 64);
			}

			int activeSites = 0;
			SemSiteArray array = root.getSemSiteArray();

			// Each site the partner knows is fetched to count active ones and to look for this
			// site's name; a takeover breaks out early, so later sites are neither counted nor
			// scanned.
			for (int i = 0; i < array.getObjReferenceCount(); i++) {
				ObjReference ref = array.getObjReference(i);

				SemSite tmp = (SemSite) getObject("SemSite", ref.getTargetId(), null);

				Boolean bSuspended = tmp.getOptSuspended();
				if (tmp.getOptSuspended() == null)
					bSuspended = tmp.getDefSuspended();
				if (!bSuspended.booleanValue())
					activeSites++;

				// A site with this site's name and the partner's own id is refused; any other site
				// with the name can be taken over after confirmation.
				if (localSiteName.equals(tmp.getName())) {
					// site already exist...we can't add it
					if (remoteSiteGuid.equals(tmp.getId())) {
						// site already there
						throw new ServerException(-1878982656, 88);
					}

					int choice;
					// The question differs depending on whether the existing site is suspended.
					if (bSuspended.booleanValue())
						choice = JOptionPane.showConfirmDialog(
								Main.getFrame(),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.install.install",
										"MainFrame.msgSiteExistedInRemoteSiteButIsDeletedNow"),
								MessageResources.getInstance().getString(
										"com.ralrora.scm.install.install",
										"MainFrame.msgAddNewSite"),
								JOptionPane.OK_CANCEL_OPTION);
					else
						choice = JOptionPane.showConfirmDialog(
								Main.getFrame(),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.install.install",
										"MainFrame.msgSiteAlreadyExistsReplaceWithNewSite"),
								MessageResources.getInstance().getString(
										"com.ralrora.scm.install.install",
										"MainFrame.msgAddNewSite"),
								JOptionPane.OK_CANCEL_OPTION);

					// On takeover the partner's site record becomes the local site with current
					// database details, and a suspended site is revived.
					if (JOptionPane.YES_OPTION == choice) {
						localSite = tmp;
						Database dbInfo = localSite.getDatabaseArray().getDatabase();
						dbInfo.setServerAddress(dbServerName);
						dbInfo.setDatabaseInstanceId(database);
						dbInfo.setDatabaseProductName(dbProductName);
						dbInfo.setDatabaseProductVersion(dbProductVersion);
						dbInfo.setDBOperatorUserName(dbUserName);
						dbInfo.setDBOperatorPassword(dbPassword);

						if (bSuspended.booleanValue()) {
							localSite.setOptSuspended(Boolean.FALSE);
						}

						isReplace = true;
						break;
					} else {
						return null;
					}
				}
				if (remoteSiteGuid.equals(tmp.getId()))
					remoteSite = tmp;
			}

			// The partner's own site is fetched directly when the scan stopped before reaching it.
			if (remoteSite == null)
				remoteSite = (SemSite) getObject("SemSite", remoteSiteGuid, null);

			// Local flag that shadows the field: true means a server with this name already
			// existed in the taken-over site and got a new certificate, so no state object is
			// added for it below.
			boolean isNewServer = false;
			if (isReplace) {
				System.out.println("Site exists: Creating new certificate");
				ServerArray serverArray = localSite.getServerArray();
				for (int i = 0; i < serverArray.getSemServerCount(); i++) {
					SemServer server = serverArray.getSemServer(i);
					if (server.getName().equals(serverName)) {
						System.out.println("Server exists: Creating new certificate");
						if(!CreateCertificate(null)) {
							System.err.println("Could not create certificate");
							throw new ServerException(new Exception(RES.getString("MainFrame.couldNotCreateCert")));					
						}
						TransportServerCertificate tcert = new TransportServerCertificate();
						tcert.setCertName(certCN);
						tcert.setContent(certData);
						server.setOptTransportServerCertificate(tcert);
						this.serverId = server.getId();
						isNewServer = true;
						break;
					}
				}
				
				// in case we are adding a new server to an existing site
				if (!isNewServer) {
					// A taken-over site without this server gets a new server record.
					SemServer newServer = createServer();
					serverArray.addSemServer(newServer);
					this.serverId = newServer.getId();
					localSite.setServerArray(serverArray);
				}				
			} else {
				// A fresh site is built before the site limit check; -1 means an unlimited number
				// of sites.
				localSite = createSite(null, scmLicense);

				if (activeSites >= scmLicense.getSiteCount() && scmLicense.getSiteCount() != -1)
					throw new ServerException(303759360, 65);
			}

			// Daily replication is enabled at the hour from Utility.getMidnightHour(0), minute 0,
			// and logs are not replicated.
			Schedule schedule = new Schedule();
			schedule.setOptEnable(Boolean.TRUE);
			schedule.setOptStartHour(Utility.getMidnightHour(0));
			schedule.setOptStartMinute(0);

			ReplicationContent repContent = new ReplicationContent();
			repContent.setOptReplicateLogs(Boolean.FALSE);

			// A random GUID becomes the shared password for both directions of the partnership.
			String secretKey = new GUIDGenerator().getGUIDString();
			// The local site points to the partner's address and port, and the partner's site
			// points back to localIP and this server's port.
			addPartner(localSite, remoteSite.getName(), replicationServer,
					replicationPanel.getServerPort(), secretKey, schedule,
					repContent, isReplace);
			addPartner(remoteSite, localSiteName, localIP, serverPropPanel.getServerPort(),
					secretKey, schedule, repContent, isReplace);

			// update site to remote (the partner)

			url = "https://" + replicationServer + ":"
					+ replicationPanel.getServerPort()
					+ "/servlet/ConsoleServlet?"
					+ "ActionType" + "="
					+ "UpdateObject" + "&"
					+ "ObjectType" + "=" + "SemSite" + "&"
					+ "GUID" + "=" + remoteSite.getId() + "&"
					+ "TransactionID" + "=&"
					+ "UpdatePolicy" + "=" + "Merge" + "&"
					+ "Checksum" + "=";

			// The checksum parameter stays empty when the object has no metadata attributes.
			if (remoteSite.getMetadataAttributes() != null) {
				url += remoteSite.getMetadataAttributes().getChecksum();
			}

			byte[] buf = remoteSite.getBytes();
			ro = getResponse(session, url, "Content", buf);

			if (ro.hasError()) {
				int errcode = ro.getResponseCode().getReturnCode();
				throw new ServerException(errcode, errcode);
			}

			// A taken-over site is updated in place; a new site is added and then referenced from
			// the partner's configuration root.
			if (isReplace) {
				// update site to local
				url = "https://" + replicationServer + ":"
						+ replicationPanel.getServerPort()
						+ "/servlet/ConsoleServlet?"
						+ "ActionType" + "="
						+ "UpdateObject" + "&"
						+ "ObjectType" + "=" + "SemSite" + "&"
						+ "GUID" + "=" + localSite.getId() + "&"
						+ "TransactionID" + "=&"
						+ "UpdatePolicy" + "=" + "Merge" + "&"
						+ "Checksum" + "=";

				if (localSite.getMetadataAttributes() != null) {
					url += localSite.getMetadataAttributes().getChecksum();
				}

				buf = localSite.getBytes();
				ro = getResponse(session, url, "Content", buf);

				if (ro.hasError()) {
					int errcode = ro.getResponseCode().getReturnCode();
					throw new ServerException(errcode, errcode);
				}
			} else {
				// the site does not exist, add it
				url = "https://" + replicationServer + ":"
						+ replicationPanel.getServerPort()
						+ "/servlet/ConsoleServlet?"
						+ "ActionType" + "="
						+ "AddObject" + "&"
						+ "ObjectType" + "=" + "SemSite" + "&"
						+ "GUID" + "=" + localSite.getId() + "&"
						+ "TransactionID" + "=&"
						+ "UpdatePolicy" + "=" + "Merge" + "&"
						+ "Checksum" + "=";
				buf = localSite.getBytes();
				ro = getResponse(session, url, "Content", buf);

				if (ro.hasError()) {
					int errcode = ro.getResponseCode().getReturnCode();
					throw new ServerException(errcode, errcode);
				}

				// Records the new site in the site array so the updated root that follows lists
				// it.
				ObjReference ref = new ObjReference();
				ref.setTargetId(localSite.getId());
				ref.setName("Site");
				ref.setTargetType(localSite.getObjectTypeName());
				array.addObjReference(ref);

				url = "https://" + replicationServer + ":"
						+ replicationPanel.getServerPort()
						+ "/servlet/ConsoleServlet?"
						+ "ActionType" + "="
						+ "UpdateObject" + "&"
						+ "ObjectType" + "="
						+ "SemConfigRoot" + "&" + "GUID" + "="
						+ root.getId() + "&"
						+ "TransactionID" + "=&"
						+ "UpdatePolicy" + "=" + "Merge" + "&"
						+ "Checksum" + "=";

				if (root.getMetadataAttributes() != null) {
					url += root.getMetadataAttributes().getChecksum();
				}
				buf = root.getBytes();
				ro = getResponse(session, url, "Content", buf);
				if (ro.hasError()) {
					int errcode = ro.getResponseCode().getReturnCode();
					throw new ServerException(errcode, errcode);
				}
			}

			// now add the state object if required
			if (!isNewServer) {
				// A new or fresh server gets a state object on the partner, owned by this server's
				// id.
				if(this.serverId != null) {
					SemServerState serverState = new SemServerState();
					createServerState(serverState, this.serverId);
					url = "https://" + replicationServer + ":"
							+ replicationPanel.getServerPort()
							+ "/servlet/ConsoleServlet?"
							+ "ActionType" + "="
							+ "AddObject" + "&"
							+ "ObjectType" + "=" + "SemServerState" + "&"
							+ "GUID" + "=" + serverState.getId() + "&"
							+ "OwnerID" + "=" + serverState.getOwnerId() + "&"
							+ "TransactionID" + "=&"
							+ "UpdatePolicy" + "=" + "Merge" + "&"
							+ "Checksum" + "=";
					buf = serverState.getBytes();
					ro = getResponse(session, url, "Content", buf);
					if (ro.hasError()) {
						int errcode = ro.getResponseCode().getReturnCode();
						throw new ServerException(errcode, errcode);
					}
				}
			}
			System.out.println("Refreshing Replication schedule...");
			// Asks the partner to refresh its replication schedule for this site's name.
			url = "https://" + replicationServer + ":"
					+ replicationPanel.getServerPort()
					+ "/servlet/ConsoleServlet?"
					+ "ActionType" + "="
					+ "Replication";

			RpcData rpcData = new RpcData();
			NameValuePair nvp = new NameValuePair();
			nvp.setName("action");
			nvp.setOptValue("refresh");
			rpcData.addNameValuePair(nvp);

			nvp = new NameValuePair();
			nvp.setName("remoteSiteName");
			nvp.setOptValue(localSite.getName());
			rpcData.addNameValuePair(nvp);
			buf = rpcData.getBytes();
			ro = getResponse(session, url, "Content", buf);
			if (ro.hasError()) {
				int errcode = ro.getResponseCode().getReturnCode();
				throw new ServerException(errcode, errcode);
			}

			return new RegisterSiteInfo(localSite, remoteSite, secretKey,
					isReplace);

		} catch (ServerException rse) {
			// ServerException passes through unchanged, communication errors keep their code and
			// message id, and anything else is wrapped.
			throw rse;
		} catch (CommunicationException e) {
			throw new ServerException(e.getErrorCode(),
					e.getMessageId());
		} catch (Exception e) {
			throw new ServerException(e);
		}
	}

	/**
	 * Sets up a partnership
	 * 
	 * @param site
	 *            site to add partner to
	 * @param partnerName
	 *            partner name
	 * @param serverAddress
	 *            hostname for partner's site contact
	 * @param serverPort
	 *            port number for partner's site contact
	 * @param secretKey
	 *            secret key
	 * @param schedule
	 *            schedule object (optional)
	 * @param replicationContent
	 *            replication content (optional)
	 * @param isExisting
	 *            is this operation replacing an existing site?
	 */
	private void addPartner(SemSite site, String partnerName,
			String serverAddress, int serverPort, String secretKey,
			Schedule schedule, ReplicationContent replicationContent,
			boolean isExisting) {
		// One host address with the given port becomes the partner's contact list.
		SiteContactArray siteContactArray = new SiteContactArray();
		HostAddress hostAddress = new HostAddress();
		hostAddress.setContent(serverAddress);
		hostAddress.setOptPort(new Integer(serverPort));
		siteContactArray.addHostAddress(hostAddress);
		ReplicationPartnerArray partnerArray = site.getReplication()
				.getReplicationPartnerArray();

		for (int i = 0; i < partnerArray.getReplicationPartnershipCount(); i++) {
			ReplicationPartnership partner = partnerArray
					.getReplicationPartnership(i);
			// An existing partnership with this name gets the new password and is enabled.
			if (partnerName.equals(partner.getPartnerSiteName())) {
				partner.setPassword(secretKey);
				partner.setOptEnable(Boolean.TRUE);
				// When replacing an existing site, the contacts stay and only a missing schedule
				// or content setting is filled in; otherwise contacts, schedule and content are
				// all overwritten.
				if (isExisting) {
					try {
						System.out.println(partner.getPartnerSiteName());
					} catch (Throwable t) {
						System.out
								.println("=== failed to print out the parter ="
										+ partnerName);
						t.printStackTrace();
					}
					System.out.println("=========================");
					if (partner.getOptSchedule() == null)
						partner.setOptSchedule(schedule);
					if (partner.getOptReplicationContent() == null)
						partner.setOptReplicationContent(replicationContent);
				} else {
					partner.setSiteContactArray(siteContactArray);
					partner.setOptSchedule(schedule);
					partner.setOptReplicationContent(replicationContent);
				}
				return;
			}
		}

		// A new partnership starts with last USN 0 and an empty instance id.
		ReplicationPartnership partner = new ReplicationPartnership();
		partner.setPartnerSiteName(partnerName);
		partner.setPassword(secretKey);
		partner.setSiteContactArray(siteContactArray);
		partner.setOptSchedule(schedule);
		partner.setOptReplicationContent(replicationContent);

		PartnerState state = new PartnerState();
		state.setPhysicalDatabaseInstanceId("");
		state.setLastUsn(new Long(0));
		partner.setPartnerState(state);

		partnerArray.addReplicationPartnership(partner);
	}

	/**
	 * Sends an HTTP request with content and parameters, and returns a response
	 * object
	 * 
	 * @param session
	 *            current key/value pair session
	 * @param url
	 *            request URL
	 * @param contentName
	 *            content name
	 * @param content
	 *            request contents
	 * @return the response object
	 * @throws CommunicationException
	 */
	private ResponseObject getResponse(Hashtable session, String url,
			String contentName, byte[] content)
			throws CommunicationException {
		// The part name sent is always "Content", which matches every call made here.
		Document response = null;
		try {
			response = communicator.sendRequest(session, url, "Content",
					content);
		} catch (CommunicationException e) {

			// Same recovery as login: trust the captured certificate and retry once, or rethrow
			// when none was captured.
			SSLSocketFactory factory = communicator.getSSLSocketFactory();
			if (factory != null && factory instanceof CustomSSLSocketFactory) {
				X509Certificate cert = ((CustomSSLSocketFactory) factory)
						.getServerCertificate();
				if (cert == null) {
					System.out.println("Certificate is null");
					throw e; /*
					 * if certificate is null, cannot create a new SSL
					 * socket factory
					 */
				}
				((CustomSSLSocketFactory)factory).setTrustedCert(cert);
				communicator.setSSLSocketFactory(factory);
				response = communicator.sendRequest(session, url, "Content",
						content);
			}
		}

		// Wraps the response; callers check hasError themselves.
		return new ResponseObject(response);
	}

	/**
	 * Sends a HTTP request without content (only parameters)
	 * 
	 * @param session
	 *            current key/value pair session
	 * @param url
	 *            HTTP request URL
	 * @return response object
	 * @throws CommunicationException
	 */
	private ResponseObject getResponse(Hashtable session, String url)
			throws CommunicationException {

		// Parameter-only variant with the same retry behaviour.
		Document response = null;
		try {
			response = communicator.sendRequest(session, url);
		} catch (CommunicationException e) {

			SSLSocketFactory factory = communicator.getSSLSocketFactory();
			if (factory != null && factory instanceof CustomSSLSocketFactory) {
				X509Certificate cert = ((CustomSSLSocketFactory) factory)
						.getServerCertificate();
				if (cert == null) {
					System.out.println("Certificate is null");
					throw e; /*
					 * if certificate is null, cannot create a new SSL
					 * socket factory
					 */
				}
				((CustomSSLSocketFactory)factory).setTrustedCert(cert);
				communicator.setSSLSocketFactory(factory);
				response = communicator.sendRequest(session, url);
			}
		}

		return new ResponseObject(response);
	}

	/**
	 * Reads the port from conf.properties, falling back to the server page, and treats a
	 * successful TCP connection to localhost on it as a running server.
	 */
	private boolean isServerRunning() {
		Properties props = new Properties();
		try {
			FileInputStream fi = new FileInputStream(Main.getServerHome()
					+ File.separator + "etc" + File.separator 
					+ "conf.properties");
			props.load(fi);
			fi.close();
		} catch (Exception e) {
		}
		// A missing or unreadable conf.properties leaves the port empty, so the page value is
		// used.
		String port = props.getProperty("scm.server.port", "");
		if (port.equals(""))
			port = serverPropPanel.getServerPort() + "";

		try {
			Socket s = new Socket("localhost", Integer.parseInt(port));
			s.close();
		} catch (UnknownHostException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the JDBC URL for the vendor, checks the SQL Server version, optionally creates
	 * database and user with DBA credentials, and returns a new connection as the application user
	 * to the application database.
	 */
	private Connection prepareDatabase() throws Exception{
		Connection con = null;

		// A first site on the embedded database uses the administrator's clear password as the
		// database password.
		if(isFirstSite && isEmbeddedDB) dbPassword = unHashedPassword;
		
		if (dbServerVendor.equals("MSSQLServer")){
			if(MS_JDBC){
				int idx = dbServerName.indexOf("\\");
				if (idx >= 0){
					String host = dbServerName.substring(0, idx);
					String instance = dbServerName.substring(idx + 1);
					
					jdbcURL = "jdbc:sqlserver://" + host + ":" + dbServerPort + ";instanceName=" + instance;
				}else{
					jdbcURL = "jdbc:sqlserver://" + dbServerName + ":" + dbServerPort;
				}
				jdbcURL += ";selectMethod=cursor";
				// A non-empty domain turns on integrated security in the URL.
				jdbcURL += ";integratedSecurity=" + (dbDomain.length() != 0? "true" : "false");
				jdbcDriverClass = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
			}else{
				int idx = dbServerName.indexOf("\\");
				if (idx >= 0){
					jdbcURL = "jdbc:jtds:sqlserver://" + dbServerName.substring(0, idx) + ":"
					+ dbServerPort+";instance=" + dbServerName.substring(idx + 1);
				}else{
			        jdbcURL = "jdbc:jtds:sqlserver://" + dbServerName
					+ ":" + dbServerPort;
				}
		        // jTDS takes the domain as a URL property instead.
		        if (dbDomain.length() != 0)
		        	jdbcURL += ";domain=" + dbDomain;

		        jdbcDriverClass = "net.sourceforge.jtds.jdbc.Driver";
			}
		}else if (dbServerVendor.equals("Oracle")) {
	        jdbcURL = "jdbc:oracle:thin:@"+ dbServerName + ":" + dbServerPort + ":" + database;
	        jdbcDriverClass = "oracle.jdbc.OracleDriver";
		}else if(dbServerVendor.equals("Embedded")){
	        jdbcURL = "jdbc:sybase:Tds:localhost:" + dbServerPort+"/?JCONNECT_VERSION=5";
	        jdbcDriverClass = "com.sybase.jdbc2.jdbc.SybDriver";
		}else{
			// An unknown vendor leaves the class name empty, so Class.forName fails and the caller
			// reports a connect failure.
			jdbcURL = "";
			jdbcDriverClass = "";
		}

		// Loads the driver class by name before DriverManager is asked for a connection.
		Class.forName(jdbcDriverClass);

		Properties dbprops = new Properties();
		// Creating a database needs the DBA account; otherwise the application user connects
		// directly.
		if (defineNewDB) {
			dbprops.put("user", dbaUserName);
			dbprops.put("password", dbaPassword);
		} else {
			dbprops.put("user", dbUserName);
			dbprops.put("password", dbPassword);
		}
		
		if (dbServerVendor.equals("MSSQLServer")){
			con = DriverManager.getConnection(jdbcURL, dbprops);
			dbProductVersion = con.getMetaData().getDatabaseProductVersion();
			con.close();
			System.out.println("DB VERSION " + dbProductVersion);
			// The version text is normalized to major.minor.build, e.g. "Microsoft SQL Server 2005
			// - 9.00.1399.06 ..." becomes "9.00.1399", giving major 9 and build 1399, which is
			// refused.
			String version = dbProductVersion.toLowerCase();
			if(version != null) {
				if (version.startsWith("microsoft sql server")){
					String versions[] = version.split(" - ", -1);
					versions = versions[1].trim().split(" ", -1);
					versions = versions[0].split("\\.", -1);
					version = versions[0]+"."+versions[1]+"."+versions[2];
				}
				String[] vers = version.split("\\.", -1);
				int major = Integer.parseInt(vers[0]);
				int build = Integer.parseInt(vers[2]);
				// Major 9 needs build 2047 or later, major 8 needs build 2039 or later, and
				// anything below 8 is refused.
				if (major == 9 && build < SQL_2005_MIN_BUILDNUM)
					throw new SQLException(RES.getString("MainFrame.MustInstallSql2005Sp1"));
				else if (major == 8 && build < SQL_2000_MIN_BUILDNUM)
					throw new SQLException(RES.getString("MainFrame.MustInstallSql2000Sp4"));
				else if (major < 8)
					throw new SQLException(RES.getString("MainFrame.sqlVersionNotSupport"));
			}
		}
		
		Properties myProps = new Properties();
		if (defineNewDB) {
			String dataRoot = dbDataRoot;
			FileOutputStream sqlOs = null;
			
			dbprops.put("user", dbaUserName);
			dbprops.put("password", dbaPassword);
			
			// myProps carries the application user, database name, URL, port and DBA name for the
			// embedded creator; the data folder is passed only for non-embedded databases.
			myProps.put("user", dbUserName);
			myProps.put("password", dbPassword);
			
			myProps.put("dbName", database);
			myProps.put("jdbcURL", this.jdbcURL);
			
			if(!isEmbeddedDB) myProps.put("dbDataRoot", dataRoot);
			
			myProps.put("dbaName", dbaUserName);
			myProps.put("dbServerPort", dbServerPort);
			
			try {
			if (dbServerVendor.equals("MSSQLServer")){
				con = DriverManager.getConnection(jdbcURL, dbprops);
				DatabaseMetaData dm = con.getMetaData();
				dbProductName = dm.getDatabaseProductName();
				dbProductVersion = dm.getDatabaseProductVersion();
				// 9 only when the version starts with "09." or the Yukon text; every other version
				// uses the major 8 queries.
				int sqlType = 8;// 8 for SQL 2000, 9 for SQL 2005
                if (dbProductVersion != null)
		            if (dbProductVersion.startsWith(VERSION_OF_SQL_2005)||
		            		dbProductVersion.startsWith("Microsoft SQL Server Yukon - 9."))
	                    sqlType = 9;

                con.setAutoCommit(false);
				String query;
				if(sqlType == 8)
				    query = "SELECT COUNT(*) FROM master.dbo.syslogins WHERE name = ?";
				else if (sqlType == 9)
					query = "SELECT COUNT(*) FROM sys.server_principals WHERE name = ?";
				else 
					throw new Exception(RES.getString("MainFrame.sqlVersionNotSupport"));
				
				PreparedStatement stmt = con.prepareStatement(query);
				stmt.setString(1, dbUserName);
				ResultSet rs = stmt.executeQuery();
				rs.next();
				int count = rs.getInt(1);
				rs.close();
				// An existing login with the application user's name stops creation.
				if (count > 0) {
					throw new Exception(MessageFormat.format(RES.getString("MainFrame.userAlreadyExist"), new Object[]{dbUserName}));
				}
				stmt.close();
				con.close();
				
				// need to reconnect in order to changing context	
				con = DriverManager.getConnection(jdbcURL, dbprops);
				con.setAutoCommit(false);
				// CREATE DATABASE
				Statement stmt2 = con.createStatement();
				// Data, content, index, log-info and report filegroups and two log files are
				// created under the data folder, each with fixed initial, maximum and growth
				// sizes.
				stmt2.execute("CREATE DATABASE "+database+" ON PRIMARY"+
						      "( NAME = " + database + ", FILENAME='" + 
						      dataRoot + File.separator + database + ".mdf'"+ 
						      ", SIZE =  90, MAXSIZE = 20000, FILEGROWTH = 64),"+						      
						      "FILEGROUP FG_CONTENT "+
						      "( NAME = " + database + "_content, FILENAME='"+ 
						      dataRoot + File.separator + database + "_content.ndf'"+ 
						      ", SIZE = 850, MAXSIZE = 20000, FILEGROWTH = 64),"+
						      "FILEGROUP FG_INDEX "+
						      "( NAME = " + database + "_index, FILENAME='"+ 
						      dataRoot + File.separator + database + "_index.ndf'"+ 
						      ", SIZE = 400, MAXSIZE = 20000, FILEGROWTH = 64),"+						      
						      "FILEGROUP FG_LOGINFO "+
						      "( NAME = " + database + "_loginfo, FILENAME='"+ 
						      dataRoot + File.separator + database + "_loginfo.ndf'"+ 
						      ", SIZE = 350, MAXSIZE = 20000, FILEGROWTH = 64),"+
						      "FILEGROUP FG_RPTINFO "+
						      "( NAME = " + database + "_rptinfo, FILENAME='"+ 
						      dataRoot + File.separator + database + "_rptinfo.ndf'"+ 
						      ", SIZE = 32, MAXSIZE = 20000, FILEGROWTH = 64)"+
						      " LOG ON "+ 
						      "( NAME = " + database + "_log1, FILENAME='"+ 
						      dataRoot + File.separator + database + "_log1.ldf', SIZE = 128, "+
						      "MAXSIZE = 4096, FILEGROWTH = 64)," +
						      "        ( NAME = " + database + "_log2, FILENAME='"+ 
						      dataRoot + File.separator + database + "_log2.ldf', SIZE = 128, "+
						      "MAXSIZE = 4096, FILEGROWTH = 64)");
	
				// Simple recovery model for the new database.
				stmt2.execute("ALTER DATABASE "+database+ " SET RECOVERY SIMPLE ");
				 
                   CallableStatement callableStmt = null; 
                   // Major 8 uses stored procedures to add the login and grant access; major 9
                   // forces parameterization and uses CREATE LOGIN and CREATE USER.
                   if(sqlType == 8){// Add login and create user in database
	                 callableStmt = con.prepareCall("{ CALL sp_addlogin(?,?,?) }");
	                 callableStmt.setString(1, dbUserName);
	                 callableStmt.setString(2, dbPassword);
	                 callableStmt.setString(3, database);
	                 callableStmt.execute();  
	                 stmt2.execute("USE "+database);
	                 callableStmt = con.prepareCall("{ CALL sp_grantdbaccess(?,?) }");
	                 callableStmt.setString(1, dbUserName);
	                 callableStmt.setString(2, dbUserName);
	                 callableStmt.execute();  
                   }else{ 
			             stmt2.execute("ALTER DATABASE "+database+ " SET PARAMETERIZATION  FORCED ");
		            	 // Quotes in the password pass through DbUtil.inputReplace because the
		            	 // value is embedded in the statement text.
		            	 stmt2.execute("CREATE LOGIN \"" + dbUserName + "\" with password ='"+DbUtil.inputReplace(dbPassword)+"'"+", DEFAULT_DATABASE = " + database);
		            	 stmt2.execute("USE "+database);
		            	 stmt2.execute("CREATE USER \""+dbUserName+"\"");
                   }
                   // Grant roles
                   callableStmt = con.prepareCall("{ CALL sp_addrolemember('db_ddladmin',?) }");
                   callableStmt.setString(1, dbUserName);
                   callableStmt.execute();                  
                   callableStmt = con.prepareCall("{ CALL sp_addrolemember('db_datareader',?) }");
                   callableStmt.setString(1, dbUserName);
                   callableStmt.execute();              
                   callableStmt = con.prepareCall("{ CALL sp_addrolemember('db_datawriter',?) }");
                   callableStmt.setString(1, dbUserName);
                   callableStmt.execute();       
                 	
      		       // Commits the login, user and role grants made on this DBA connection.
      		       con.commit();
			} 
			else if (dbServerVendor.equals("Oracle")) {
				// Oracle needs the DBA role and a user name not yet present; it then creates a
				// tablespace named after the user, the user itself, and CONNECT and RESOURCE
				// grants.
				con = DriverManager.getConnection(jdbcURL, dbprops);
				con.setAutoCommit(false);

				// check role
				Statement stmt = con.createStatement();

				ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM USER_ROLE_PRIVS WHERE GRANTED_ROLE = 'DBA'");
				rs.next();
				int count = rs.getInt(1);
				rs.close();
				if (count == 0) {
					throw new Exception(dbaUserName
							+ " do not have DBA privileges!");
				}

				// check user exist
				PreparedStatement userStmt = con.prepareStatement("SELECT COUNT(*) FROM DBA_USERS WHERE USERNAME = ?");
				// Oracle stores user names in upper case, so the lookup is upper-cased.
				userStmt.setString(1, dbUserName.toUpperCase());
				rs = userStmt.executeQuery();
				rs.next();
				count = rs.getInt(1);
				rs.close();
				userStmt.close();
				if (count > 0) {
					throw new Exception(MessageFormat.format(RES.getString("MainFrame.userAlreadyExist"), new Object[]{dbUserName}));
				}

				stmt.execute("CREATE TABLESPACE "
								+ dbUserName
								+ " LOGGING "
								+ " DATAFILE "
								+ "'"
								+ dbDataRoot
								+ File.separator
								+ dbUserName
								+ ".ora' "
								+ "SIZE 50M REUSE AUTOEXTEND ON DEFAULT STORAGE "
								+ "( INITIAL 128K NEXT 128K MINEXTENTS 1 MAXEXTENTS  UNLIMITED PCTINCREASE 0 )");

				stmt.execute("CREATE USER " + dbUserName + " IDENTIFIED BY "
						+ dbPassword + " DEFAULT TABLESPACE " + dbUserName);
				stmt.execute("GRANT CONNECT TO " + dbUserName);
				stmt.execute("GRANT RESOURCE TO " + dbUserName);
				con.commit();
			} else if(dbServerVendor.equals("Embedded")){
				// The embedded creator gets the application settings and the DBA credentials.
				EmbeddedDBCreator creator = new EmbeddedDBCreator(myProps);
				creator.createDB(dbprops);
			}
			} catch(SQLException e) {
				// SQL errors are logged with their vendor code and rethrown to configureDB.
				System.err.println(e.getErrorCode() + e.getMessage());
				throw e;
			} finally {
				// The DBA connection is always rolled back and closed; after a commit the rollback
				// changes nothing.
				try {
					if (con != null)
						con.rollback();
				} catch (SQLException e) {
				}
				try {
					if (con != null)
						con.close();
				} catch (SQLException e) {
				}
				try {
					if (sqlOs != null)
						sqlOs.close();
				} catch (Exception e) {
				}
			} // try
		} // end init
		
		// Second phase: the URL is pointed at the new database and an application-user connection
		// is returned.
		try {
			//re-get connect by user
			if (dbServerVendor.equals("MSSQLServer")){
				// The Microsoft URL just gains databaseName; the jTDS URL is rebuilt with the
				// database path and preparesql=2.
				if(MS_JDBC){
					jdbcURL += ";databaseName=" + database;
				}else{
					int idx = dbServerName.indexOf("\\");
					if (idx >= 0){
						jdbcURL = "jdbc:jtds:sqlserver://" + dbServerName.substring(0, idx) + ":"
						+ dbServerPort + "/" + database+";instance=" + dbServerName.substring(idx + 1)+";preparesql=2";
					}else{
				        jdbcURL = "jdbc:jtds:sqlserver://" + dbServerName + ":" + dbServerPort + "/" + database
						           +";preparesql=2";
					}
			        if (dbDomain.length() != 0)
			        	jdbcURL += ";domain=" + dbDomain;
				}
		    } else if(dbServerVendor.equals("Embedded")){
				  // Probes the embedded database port and reports EmbeddedDBNotStart when nothing
				  // answers.
				  try{
					  (new Socket(
							"localhost", Integer.parseInt(dbServerPort))).close();
				  }catch(Exception e){
					  throw new Exception(RES.getString("MainFrame.EmbeddedDBNotStart")); 
				  }
		     }
	
			Properties tmpProps = new Properties();
			tmpProps.put("user", dbUserName);
			tmpProps.put("password", dbPassword);
			
			con = DriverManager.getConnection(jdbcURL, tmpProps);
			DatabaseMetaData dm = con.getMetaData();
			// Product name and version come from this final connection and are later written into
			// the site records.
			dbProductName = dm.getDatabaseProductName();
			dbProductVersion = dm.getDatabaseProductVersion();
			return con;
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Runs ODBCUtil.exe to create the report data source; failures only show a warning with the
	 * collected output.
	 */
	private void createODBC(String dbServer, String dns, String username,
			String password, String dbName, String dbPortNumber,
			String dbVendor, String serverPortNum) {
		Process p = null;
		byte[] buffer;
		StringBuilder strBuf = new StringBuilder();
		try {
			String _installhomedir = new File(Main.getServerHome() + File.separator
					+ ".." + File.separator + "bin" + File.separator)
					.getCanonicalPath();
			String encryptedPassword = Utility.encrypt(password);
			// The encrypted password is passed without its "{DES}" prefix.
			if (encryptedPassword.startsWith("{DES}")) {
				encryptedPassword = encryptedPassword.substring(5);
			}
			// Two extra slots hold -domain and its value when a domain is set, so the array has 17
			// entries instead of 15.
			String [] args = new String[dns.length() != 0? 17:15];
			
			args[0] = _installhomedir + File.separator + "ODBCUtil.exe";
			args[1] = "-dbserver";
			args[2] = dbServer;
			args[3] = "-user";
			args[4] = username;
			args[5] = "-password";
			args[6] = encryptedPassword;
			args[7] = "-dbname";
			args[8] = dbName;
			args[9] = "-dbport";
			args[10] = dbPortNumber;
			args[11] = "-dbvendor";
			args[12] = dbVendor;
			args[13] = "-serverport";
			args[14] = serverPortNum;
	        
	        if(dns.length() != 0){
	        	args[15] = "-domain";
	        	args[16] = dns;
	        }
			// The logged command line shows a placeholder in place of the password.
			System.out.println(_installhomedir + File.separator
					+ "ODBCUtil.exe " + dbServer + " " + dns + " " + username
					+ " password" + "xxxx " + dbVendor);
	
			p = Runtime.getRuntime().exec(args);
			buffer = skipOutput(p);
			
			// Only a negative exit code counts as failure here.
			if (p.waitFor() < 0) {
				String outputMessage = new String(buffer);
				strBuf.append(outputMessage);
				strBuf.append(MessageResources
						.getInstance()
						.getString("com.ralrora.scm.install.install",
								"MainFrame.errmsgODBCCreation"));
				return;
			}
		} catch (Throwable t) {
			strBuf.append(MessageResources
					.getInstance()
					.getString("com.ralrora.scm.install.install",
							"MainFrame.errmsgODBCCreation"));
			t.printStackTrace();
		} finally {
			// A warning dialog appears only when a failure added text to strBuf.
			if (strBuf.length() > 0) {
				String errMsg = strBuf.toString();
				System.out.println(errMsg);
				final JTextArea outputBox = new JTextArea(6, 80);
				outputBox.setEditable(false);
				outputBox.setWrapStyleWord(true);
				outputBox.setLineWrap(true);
				outputBox.setText(errMsg);
				JScrollPane scrollPane = new JScrollPane(outputBox,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				JOptionPane
						.showMessageDialog(
								Main.getFrame(),
								scrollPane,
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.install.install",
												"MainFrame.errmsgWarning"),
								JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Writes one policy log row per default shared policy with event id 3, a fixed administrator
	 * id and the matching event description; all reserved columns are null.
	 */
	private void insertLogdata(PreparedStatement stmt,
			String domainId, String siteId, String serverId, String objectId,
			long usn) throws IOException, ValidationException, SQLException {
		stmt.setLong(1, usn);
		stmt.setString(2, domainId);
		stmt.setString(3, siteId);
		stmt.setString(4, serverId);
		stmt.setLong(5, TimeUtil.getServerTime());
		stmt.setInt(6, 3);
		stmt.setString(7, objectId);	
		stmt.setString(8, "AF3C39A10A320801000000DBF200C60A");
		stmt.setString(9, LogEventDescription.getDescription("ServerPolicyLog", 3));
		stmt.setNull(10, java.sql.Types.VARBINARY);
		stmt.setNull(11, java.sql.Types.INTEGER);
		stmt.setNull(12, java.sql.Types.INTEGER);
		stmt.setNull(13, java.sql.Types.BIGINT);
		stmt.setNull(14, java.sql.Types.BIGINT);
		stmt.setNull(15, java.sql.Types.CHAR);
		stmt.setNull(16, java.sql.Types.CHAR);
		stmt.setNull(17, java.sql.Types.VARCHAR);
		stmt.setNull(18, java.sql.Types.VARBINARY);
		stmt.executeUpdate();

	}

	/**
	 * Fills the thirteen BASIC_METADATA columns from the object and executes the insert; named
	 * objects also supply name, description and reference id.
	 */
	private void insertBasicMetadata(PreparedStatement stmt,
			TopLevelObject obj, String domainId, String owner, long usn)
			throws IOException, ValidationException, SQLException {
		byte[] buf = obj.getBytes();
		stmt.setString(1, Utility.calculateHash(buf));
		stmt
				.setBinaryStream(2, new ByteArrayInputStream(buf), buf.length);
		stmt.setInt(3, 1);
		stmt.setString(4, obj.getId());

		if (owner == null) {
			stmt.setNull(5, java.sql.Types.CHAR);
		} else {
			stmt.setString(5, owner);
		}

		stmt.setLong(6, TimeUtil.getServerTime());
		stmt.setString(7, obj.getObjectTypeName());
		stmt.setLong(8, usn);
		if (domainId == null) {
			stmt.setNull(9, java.sql.Types.CHAR);
		} else {
			stmt.setString(9, domainId);
		}
		if (obj instanceof NamedObject) {
			NamedObject namedObject = (NamedObject) obj;

			stmt.setString(10, namedObject.getName());
			if (namedObject.getOptDescription() == null) {
				stmt.setNull(11, java.sql.Types.VARCHAR);
			} else {
				String description = namedObject.getOptDescription();
				// Descriptions are cut to 256 characters, e.g. a 300-character description keeps
				// its first 256.
				if (description != null && description.length() > 256)
					description = description.substring(0, 256);
				stmt.setString(11, description);
			}

			if (namedObject.getOptRefId() == null) {
				stmt.setNull(12, java.sql.Types.VARCHAR);
			} else {
				stmt.setString(12, namedObject.getOptRefId());
			}
		} else {
			stmt.setNull(10, java.sql.Types.VARCHAR);
			stmt.setNull(11, java.sql.Types.VARCHAR);
			stmt.setNull(12, java.sql.Types.VARCHAR);
		}
		// The stored modify time comes from the object, while the time stamp column uses the
		// current server time.
		stmt.setLong(13, obj.getLastModifyTime());

		stmt.executeUpdate();

	}

	/**
	 * Copies the process's standard output to System.out until end of stream and returns the 1 KB
	 * buffer as left by the last read, which callers print on failure.
	 */
	private byte[] skipOutput(Process p) throws IOException {
		InputStream in = null;
		try {
			in = p.getInputStream();
			byte[] buffer = new byte[1024];
			int numRead = 0;
			while ((numRead = in.read(buffer)) > 0)
				System.out.write(buffer, 0, numRead);
			return buffer;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reads the whole file into an array sized by its length using the default charset; a short
	 * read or any I/O error is printed and returns null.
	 */
	private String readFileAsString(String filePath) {
		try {
			InputStream is = new FileInputStream(filePath);

			long length = (new File(filePath)).length();
			byte[] bytes = new byte[(int) length];

			System.out.println("File Length is " + length);
			int offset = 0;
			int numRead = 0;
			while (offset < bytes.length && (numRead = is.read(bytes, offset,bytes.length - offset)) >= 0) 
			          offset += numRead;
			if (offset < bytes.length) {
			         throw new IOException("Could not completely read file "+filePath);
			}

		    is.close();
		    System.out.println(new String(bytes));
		    return new String(bytes);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates the keypair, records the host name as CN and the keystore password, exports the
	 * public certificate to a temporary file, keeps its text in certData, deletes the file and
	 * sets ACLs on the keystore; only an exception returns false.
	 */
	private boolean CreateCertificate(String passwd) {
		try {
			CertUtil certUtil = new CertUtil();
			keyPairPath = certUtil.GetStorePath();

			System.out.println("Generating server certificate ...");
			// A failed keypair creation is only logged, and the export and ACL steps still run.
			if(certUtil.CreateCertificateKeyPair(passwd))
				System.out.println("Server certificate/ keypair was created successfully ...");
			else
				System.out.println("Server certificate/ keypair creation FAILED...");
			
			certCN = InetAddress.getLocalHost().getHostName();
			keyPairPasswd = certUtil.GetStorePasswd();

			// export the public key
			System.out.println("Exporting server certificate ...");
			String Path = Main.getServerHome() + File.separator
			+ "etc" + File.separator + "publicKeyCert";
			if(certUtil.ExportPublicCertificate(Path, ""))
				System.out.println("Server's public certificate was exported successfully ...");
			else
				System.out.println("Server's public certificate exporting FAILED...");
			certData = readFileAsString(Path);
			
			// delete the temporary certificate file, its content is kept in certData
			if(!(new File(Path)).delete()){
				System.out.println("Unable to delete the temporary certificate file: " + Path);
			}
				
			System.out.println("Protectin server certificate (the keypair file) with ACLs ...");
			// Three ACL calls on the keystore for fixed account identifiers: two get full access
			// and the third a read-only set of rights.
			ACLUtil.setACLs(keyPairPath, "S-1-5-32-544", "full", false);
			ACLUtil.setACLs(keyPairPath, "S-1-5-18", "full", true);
			ACLUtil.setACLs(keyPairPath, "S-1-5-32-545", "traverse,list_dir,read_attr,read_ea,read_dacl", true);
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Helper function...gets the LuSesmContentCatalog object stored in the
	 * database
	 */
	private LuSesmContentCatalog querySesmContentCatalog(Connection con)
			throws SQLException, IOException, SAXException,
			ValidationException {
		// Reads the first BASIC_METADATA row typed LuSesmContentCatalog; the table is expected to
		// hold one.
		Statement stmt = con.createStatement();
		ResultSet rs = stmt
				.executeQuery("SELECT CONTENT FROM BASIC_METADATA where type='"
						+ "LuSesmContentCatalog" + "'");
		rs.next();
		InputStream xmlStream = rs.getBinaryStream(1);
		LuSesmContentCatalog luSesmContentCatalog = (LuSesmContentCatalog) AbstractSchema
				.readXML(xmlStream);
		xmlStream.close();
		rs.close();
		stmt.close();
		return luSesmContentCatalog;
	}

	/**
	 * Helper function that saves the XML content of an LuSesmContentCatalog
	 * object to the outbox content folder
	 */
	private void publishLuCatalog(LuSesmContentCatalog luSesmContentCatalog)
			throws ValidationException, IOException {
		// Writes the catalog XML to data\outbox\content, creating only the last folder level when
		// it is missing and overwriting any earlier file.
		BufferedOutputStream os = null;
		try {
			String outboxPath = System.getProperty("catalina.home")
					+ File.separator + ".." + File.separator + "data"
					+ File.separator + "outbox" + File.separator + "content";
			File f = new File(outboxPath);
			if (!f.exists())
				f.mkdir();
			String path = outboxPath + File.separator
					+ "LuSesmContentCatalog.xml";
			os = new BufferedOutputStream(new FileOutputStream(path));
			luSesmContentCatalog.writeXML(os);
		} finally {
			if (os != null)
				os.close();
		}
	}
	
	/**
	 * Builds a server state object with a new id, this server as owner, a fixed product name, good
	 * health, the local IP and OS name, plus ports and version from conf.properties.
	 */
	private void createServerState(SemServerState state, String servId) {
		GUIDGenerator guid = new GUIDGenerator();
		state.setId(guid.getGUIDString());
		state.setOwnerId(servId);
		state.setOptSemServerProductName("Symantec Endpoint Protection Manager");
		ServerHealth health = new ServerHealth();
		health.setHealthStatus(ServerHealth.GOOD);
		health.setHealthReasons("");
		state.setOptServerHealth(health);
		
		// handle the port customized by user
		Properties props = new Properties();
		try {
			FileInputStream fi = new FileInputStream(SERVER_CONFIG_FILE);
			props.load(fi);
			fi.close();
			// Only ports that differ from 80 and 443 are stored, e.g. scm.iis.http.port 8014 is
			// set and 80 is left out.
			String httpPort = props.getProperty("scm.iis.http.port");
			String httpsPort = props.getProperty("scm.iis.https.port");
			// only non-default ports are stored
			if (httpPort != null && !"80".equals(httpPort))
				state.setOptHttpPort(new Integer(httpPort));
			if (httpsPort != null && !"443".equals(httpsPort))
				state.setOptHttpsPort(new Integer(httpsPort));
			if(props.getProperty("scm.server.version")!=null)
				state.setOptSemServerProductVersion(props.getProperty("scm.server.version"));
		} catch (FileNotFoundException e1) {
			// ignore and will use default
		} catch (IOException e1) {
			// ignore and will use default
		}
		// The state's IP address is filled in by StateCheckpointTask.
		StateCheckpointTask.updateServerIp(state);
		String os = System.getProperty("os.name");
		if(os!=null) state.setOptOS(os);
	}
	
	private String getKeystoreBackupPath() {
		return this.keystoreBackupDir;
	}
	
	/**
	 * Copies server.xml and then the keystore into the backup folder under time-stamped names; a
	 * missing folder or failed copy adds FAILED_BACKUP to the upgrade status and returns false.
	 */
	public boolean backupKeystoreFiles(){
		String path = getKeystoreBackupPath();
	    boolean exist = false;
	    if (path!=null && path.length()>0) {
	    	File file = new File(path);
	    	exist = file.isDirectory();
	    }
	    if(!exist) {
	    	UpgradeTask.addNewLineStatMessage(UpgradeTask.FAILED_BACKUP);
	    	return false;
	    }
	    String serverXmlFile = Main.getServerHome() + File.separator + "conf" + File.separator + "server.xml";
	    String keystoreFile = Main.getServerHome() + File.separator + "etc" + File.separator + "keystore.jks";
	    // Each name takes its own timestamp, so the two can differ when a second passes between
	    // them.
	    String serverXmlBak = path + File.separator + "server_" + sdf.format((new Date())) + ".xml";
	    String keystoreBak =  path + File.separator + "keystore_" + sdf.format((new Date())) + ".jks";
	    boolean result1 = Utility.copyFile( serverXmlFile, serverXmlBak);
	    // The keystore is copied only when the server.xml copy succeeded.
	    boolean result2 = result1 && Utility.copyFile( keystoreFile, keystoreBak);
	    if(!result1 || !result2) {
	    	UpgradeTask.addNewLineStatMessage(UpgradeTask.FAILED_BACKUP);
	    	return false;
	    }
	    return true;
	}

	// ---- state and accessors the wizard panels, Main and the SB wizard use ----
	public static final String RECOVERY_FILE_PATH = Main.getServerHome() + File.separator + ".." + File.separator + "Server Private Key Backup";
	/**
	 * Lock and flags shared with the background package thread: notifyPackageCaching sets
	 * packageCachingNotified and wakes waiters on CACHING_LOCK, and waitingPackageCachingFinished
	 * polls packageCachingFinished.
	 */
	public static final Object CACHING_LOCK = new Object();
	public static volatile boolean packageConvertingFinished = false;
	public static volatile boolean packageLoadingFinished = false;
	public static volatile boolean packageCachingFinished = false;
	public static volatile boolean packageCachingCancelled = false;
	/**
	 * packageConvertingBG is set through setPackageConvertingBG; importPackages turns on inline
	 * conversion when it is false.
	 */
	private static volatile boolean packageConvertingBG = false;
	private static volatile boolean packageConvertingInline = false;
	private static volatile boolean packageCachingNotified = false;
	private static final Hashtable<String, String> loadFileData = new Hashtable<String, String>();
	/**
	 * Never null: setRecoveryData replaces null with an empty RecoveryData.
	 */
	private static RecoveryData recoveryData = new RecoveryData();
	private static boolean sbProduct = false;
	private static boolean autoMode = false;
	private static String autoConfigFile = null;
	private static int serviceInstallState = 0;
	private static WindowsPolicyReviewResult windowsPolicyReviewResult = new WindowsPolicyReviewResult();
	/**
	 * Created before any constructor body runs, so configureWizardPanel can register pages with
	 * it.
	 */
	private final RecoveryDataMonitor recoveryDataMonitor = new RecoveryDataMonitor();
	private int errorCode = 0;
	private String webServerPort;
	private String webServerPortHttps;
	private String serverControlPort;
	private String rmmWebServicesPort;
	private String launchServicePort;
	private String consoleReportingHTTPSPort;
	private boolean isExistingDbUser = false;
	private int dbAuthenticationADDomainState = -1;

	/** Automated configuration: the settings come from the AutoConfig.xml in configFilePath. */
	public MainFrame(boolean isNewServer, boolean isAutomated, boolean isSBE, String configFilePath) {
		// Builds the full frame first, then switches to automated mode, so initParameters reads
		// the configuration instead of the pages.
		this(isNewServer);
		this.isAutomated = isAutomated;
		setIsSBProduct(isSBE);
		// The controller receives this frame, the shared config, the communicator and the
		// AutoConfig path before initParameters reads config.
		new SCAConfigController(this, isNewServer, config, communicator, configFilePath);
		initParameters();
		// Runs the whole configuration unattended, as the Finish page would, and exits with 0 on
		// success, 1 on failure.
		boolean ok = configureDB(new SimpleProgressDlg(this, RES.getString("MainFrame.dlgConfigDB"),
				RES.getString("MainFrame.dlgPlsWait"), false));
		// After success the package caching is awaited, install packages are deleted and the
		// server service started; the JVM then exits either way.
		if (ok) {
			waitingPackageCachingFinished();
			deletePackages();
			startSemSrv();
		}
		Utility.exitSystem(ok ? 0 : 1);
	}

	public MainFrame(boolean isNewServer, boolean isSBE, boolean isAdvanced, SCAConfig config) {
		this(isNewServer, isAdvanced, config);
		setIsSBProduct(isSBE);
	}

	/**
	 * Records the SB flag before running the normal configuration.
	 */
	public boolean configureDB(SimpleProgressDisplay dlg, boolean isSBE)
			throws com.ralrora.scm.install.util.exception.InstallException {
		setIsSBProduct(isSBE);
		return configureDB(dlg);
	}

	public SCAConfig getConfiguration() { return config; }
	public static RecoveryData getRecoveryData() { return recoveryData; }
	/** null drops the imported data; the wizard then works with its defaults. */
	public static void setRecoveryData(RecoveryData data) { recoveryData = data == null ? new RecoveryData() : data; }
	public RecoveryDataMonitor getRecoveryDataMonitor() { return recoveryDataMonitor; }
	public static boolean isSBProduct() { return sbProduct; }
	public static void setIsSBProduct(boolean isSBE) { sbProduct = isSBE; }
	public static void setAutoMode(boolean auto) { autoMode = auto; }
	public static void setAutoConfigFile(String path) { autoConfigFile = path; }
	public static int getServiceInstallState() { return serviceInstallState; }
	public static WindowsPolicyReviewResult getWindowsPolicyReviewResult() { return windowsPolicyReviewResult; }
	/**
	 * Null until a frame exists, and null on that frame until prepareDatabase has connected.
	 */
	public static String getDbProductName() { return mainRef == null ? null : mainRef.dbProductName; }
	public static Border createBorderForInnerPanel() { return BorderFactory.createEmptyBorder(20, 10, 20, 10); }
	/**
	 * Config-driven modes use the flag copied from config; wizard mode asks the welcome page.
	 */
	public boolean isAddSite() { return (isSMBInstall || isAutomated) ? isAddedSite : welcomePanel.isAddSite(); }
	/** The SB wizard's default configuration, as opposed to the advanced one. */
	public boolean isSimple() { return isSMBInstall && !isSMBAdvenced; }
	public boolean isFreshInstallation() { return isNewServer; }
	/**
	 * Config-driven modes read config directly; wizard mode depends on which page set dbmsPI.
	 */
	public boolean isEmbeddedDB() { return (isAutomated || isSMBInstall) ? config.isEmbeddedDB() : dbmsPI instanceof EmbeddedPropPanel; }
	public int getErrorCode() { return errorCode; }
	public void setErrorCode(int code) { errorCode = code; }
	public void resetErrorCode() { errorCode = 0; }
	public void setNextButtonEnabled(boolean enabled) { nextBtn.setEnabled(enabled); }
	/**
	 * The message goes to standard error and to the server log at SEVERE.
	 */
	public void logErrMessage(String msg) { System.err.println(msg); ServerLogger.log(Level.SEVERE, msg); }
	public void setServerName(String name) { serverName = name; }
	public void setSiteName(String name) { siteName = name; }
	public void setDatabaseName(String name) { database = name; }
	public void setServerDataRoot(String root) { serverDataRoot = root; }
	public void setServerPort(String port) { serverPort = port; }
	public void setRemotePort(String port) { remotePort = port; }
	public void setWebServerPort(String port) { webServerPort = port; }
	public void setWebServerPortHttps(String port) { webServerPortHttps = port; }
	public void setServerControlPort(String port) { serverControlPort = port; }
	public void setRmmWebServicesPort(String port) { rmmWebServicesPort = port; }
	public void setLaunchServicePort(String port) { launchServicePort = port; }
	public void setConsoleReportingHTTPSPort(String port) { consoleReportingHTTPSPort = port; }
	public void updateEmbeddedPort(String port) { dbServerPort = port; }
	public void setIsExistingDbUser(boolean existing) { isExistingDbUser = existing; }
	public void setDbAuthenticationADDomainState(int state) { dbAuthenticationADDomainState = state; }

	/** Name of the site of the replication partner named on the replication page. */
	public String getRemoteSiteName() {
		// Logs in again, which clears the session, then fetches the partner's site by the GUID the
		// login returned; null when either step fails or the result is not a site.
		SemLoginInfo info = login();
		if (info == null) return null;
		TopLevelObject site = getObject("SemSite", info.getSiteGUID(), null);
		return site instanceof SemSite ? ((SemSite) site).getName() : null;
	}

	// ---- client package conversion (Main's background thread) and caching ----
	public static Hashtable<String, String> getLoadFileData() { return loadFileData; }
	public static boolean isPackageConvertingInlin() { return packageConvertingInline; }
	public static void setPackageConvertingBG(boolean bg) { packageConvertingBG = bg; }
	public static boolean isPackageCachingNotified() { return packageCachingNotified; }

	/** Lets the background thread cache the packages once they are in the database. */
	private static void notifyPackageCaching() {
		// Sets the flag inside the lock so a waiter that checks it under CACHING_LOCK cannot miss
		// the notification.
		synchronized (CACHING_LOCK) {
			packageCachingNotified = true;
			CACHING_LOCK.notifyAll();
		}
	}

	/**
	 * Sets the cancel flag before waking waiters so they see it when they resume.
	 */
	public static void cancelPackageCaching() {
		packageCachingCancelled = true;
		notifyPackageCaching();
	}

	public static void waitingPackageCachingFinished() {
		// Does nothing unless packages convert in the background; otherwise it marks loading done,
		// wakes the caching thread and polls once a second with no time limit, returning early if
		// interrupted.
		if (!packageConvertingBG) return;
		packageLoadingFinished = true;
		notifyPackageCaching();
		while (!packageCachingFinished) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Deletes the AllPackages.HEX load files the conversion wrote beside the packages. */
	public static void deleteHexPackages() {
		// For each entry of the packages folder, a directory's own AllPackages.HEX is checked and
		// a file's parent, the packages folder itself, is checked; failed deletions are logged.
		File[] files = new File(Main.getServerHome() + File.separator + "packages").listFiles();
		if (files == null) return;
		for (File f : files) {
			File hex = new File(f.isDirectory() ? f : f.getParentFile(), "AllPackages.HEX");
			if (hex.isFile() && !hex.delete()) System.out.println("MainFrame> deleteHexPackages>> could not delete " + hex);
		}
	}

	// ---- disaster recovery file ----
	public static boolean isRecoveryFileExisted() {
		// False when the backup folder is missing or holds no file the recovery filter accepts.
		String[] files = new File(RECOVERY_FILE_PATH).list(RecoveryData.getRecoveryFilenameFilter());
		return files != null && files.length > 0;
	}

	/**
	 * False for null or a non-file; a file RecoveryData.load cannot read throws IOException, and
	 * the loaded data is discarded.
	 */
	public static boolean validRecoveryFile(File file) throws IOException {
		if (file == null || !file.isFile()) return false;
		RecoveryData.load(file);
		return true;
	}

	/** Loads the file as the current recovery data; on failure tells the user unless in background. */
	public static boolean loadRecoveryFile(Component parent, File file, boolean isBackground) {
		// On failure the recovery data is reset to empty and the user is told, unless the load
		// runs in the background or in auto mode.
		try {
			setRecoveryData(RecoveryData.load(file));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			setRecoveryData(null);
			if (!isBackground && !autoMode) {
				JOptionPane.showMessageDialog(parent, RES.getString("WelcomePanel.recovery.errorFileMsg"),
						RES.getString("WelcomePanel.recovery.title"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
	}

	/** SB wizard: takes the newest recovery file of the backup folder if its data is usable. */
	public static boolean applyDisasterRecoveryFileForSBE(Component parent) {
		String name = null;
		String[] files = new File(RECOVERY_FILE_PATH).list(RecoveryData.getRecoveryFilenameFilter());
		if (files != null && files.length > 0) {
			// Names are sorted as strings and the one that sorts last is taken, e.g. of b1 and b2
			// the file b2 is loaded.
			java.util.Arrays.sort(files);
			name = files[files.length - 1];
		}
		if (name == null || !loadRecoveryFile(parent, new File(RECOVERY_FILE_PATH, name), false)) return false;
		// A validation result of 1 discards the loaded data after telling the user.
		if (recoveryData.validateRecoveryData() == 1) {
			JOptionPane.showMessageDialog(parent, RES.getString("WelcomePanel.recovery.errorDataMsg"),
					RES.getString("WelcomePanel.recovery.title"), JOptionPane.ERROR_MESSAGE);
			setRecoveryData(null);
			return false;
		}
		return true;
	}
}
