/*
 * Runs a Swing monitoring window with tabbed panels for content distribution, site information and
 * the database, and a status log area below them. main takes the server home directory from the
 * first argument, opens a size-limited log file under its logs folder, installs the Alloy look and
 * feel and builds the frame. The constructor reads a version file to decide whether to show the
 * EULA dialog. Only on acceptance does showFrame open the database, load icons and settings, lay
 * out the window, run a first refresh and start the timed refresh. Public static helpers cover
 * logging, wait cursors, size and text formatting and the export file chooser.
 */
package com.ralrora.scm.tools.monitor;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.monitor.content.ContentPanel;
import com.ralrora.scm.tools.monitor.db.DbPanel;
import com.ralrora.scm.tools.monitor.site.SiteInformationPanel;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.SafeSimpleDateFormat;
import com.ralrora.scm.util.URLUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.security.CodeSource;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultFormatter;

/**
 * A SEPM Monitor UI for monitoring content distribution, sites and the
 * database
 */
public class SepmMonitor extends JFrame {

	private static final long serialVersionUID = 1L;

	public static final Color LATEST_COLOR = Color.GREEN.darker();

	public static final Color OLD_COLOR = Color.RED.darker();

	// display sizes
	private static final double SIZE_BASE = 1024.0;

	/**
	 * Binary units: KB is 1024, MB is 1048576 and GB is 1073741824 bytes, used as both thresholds
	 * and divisors by getSizeDisplayString.
	 */
	private static final double KB = SIZE_BASE;

	private static final double MB = KB * SIZE_BASE;

	private static final double GB = MB * SIZE_BASE;

	/**
	 * Keeps at most two fraction digits and drops trailing zeros, so 1.5 prints as 1.5 and 2.0
	 * prints as 2.
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat(
			"#.##");

	/**
	 * Timestamp pattern put in front of each message in the status area; get() returns the
	 * formatter that is actually used.
	 */
	private static final SafeSimpleDateFormat defaultLogFormat = new SafeSimpleDateFormat(
			"MM/dd/yyyy HH:mm:ss");

	private static final Cursor WAIT_CURSOR = Cursor
			.getPredefinedCursor(Cursor.WAIT_CURSOR);

	private static final Cursor DEFAULT_CURSOR = Cursor
			.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Has no handlers on purpose: any mouse listener on the glass pane makes it take mouse events,
	 * so clicks no longer reach the components below while the wait cursor shows. Sharing one
	 * instance lets stopWaitCursor remove exactly what startWaitCursor added.
	 */
	private static final MouseAdapter mouseAdapter = new MouseAdapter() {
	};

	private final static Logger logger = Logger.getLogger(SepmMonitor.class
			.toString());

	/**
	 * Built on the first call to getFileChooser and reused afterwards, so the folder last used is
	 * kept between exports.
	 */
	private static JFileChooser fileChooser = null;

	/**
	 * Set from the first command-line argument in main before the frame is built; the version
	 * file, log file and database setup all resolve paths under it.
	 */
	protected static String serverHome = null;

	/**
	 * Shared settings loaded in initializeSepmMonitor; the Configure action replaces this
	 * reference with an edited copy instead of changing it in place.
	 */
	public static ConfigurationProperties configProperties = null;

	// images
	private static Image ICON_IMAGE = null;

	public static ImageIcon BANNER_IMAGE = null;

	public static ImageIcon NAME_IMAGE = null;

	private static ImageIcon MENU_BAR_LOGO_IMAGE = null;

	/**
	 * This and the icons below stay null until initializeSepmMonitor loads them from resources
	 * next to this class.
	 */
	public static ImageIcon EXPORT_IMAGE = null;

	public static ImageIcon VIEW_DETAILS_IMAGE = null;

	public static ImageIcon LU_IMAGE = null;

	public static ImageIcon NORMAL_IMAGE = null;

	public static ImageIcon OPEN_IMAGE = null;

	public static ImageIcon CLIENT_GROUP_IMAGE = null;

	public static ImageIcon NETWORK_ZONE_IMAGE = null;

	public static ImageIcon ADD_FILTER_IMAGE = null;

	public static ImageIcon CANCEL_FILTER_IMAGE = null;

	public static ImageIcon ONLINE_IMAGE = null;

	public static ImageIcon OFFLINE_IMAGE = null;

	public static ImageIcon EULA_TITLE_IMAGE = null;

	// views
	private static JTextArea logMonitoringArea;

	// to limit writing to Log Area
	private static int messageCount = 0;

	/**
	 * Holds the current repeating refresh so that scheduleAutoRefresh can cancel it before
	 * scheduling a new one.
	 */
	private TimerTask autoRefreshTask = null;

	/**
	 * Created at the end of initializeSepmMonitor and reused across reschedules; only tasks are
	 * cancelled here, never the timer itself.
	 */
	private Timer autoRefreshTimer = null;

	// all content panels
	private ContentPanel contentPanel;

	private DbPanel dbPanel;

	private SiteInformationPanel siteInformationPanel;

	/**
	 * Decides whether to show the EULA before opening the main window. It uses a file of up to two
	 * lines: the version, then the word Accepted. The frame contents are only built by showFrame,
	 * so a declined EULA leaves nothing initialized.
	 */
	public SepmMonitor() {
		super("Example Content Distribution Manager");

		String currentVersion = "2.0";

		boolean firstLaunch = false;
		boolean versionUpdated = false;
		boolean eulaAcceptedLastTime = false;

		BufferedReader br = null;
		BufferedWriter bw = null;

		// Resolves under serverHome, so main must set it before this constructor runs.
		String pattern = serverHome + File.separator + "logs"
				+ File.separator + "cdm_version.txt";
		File file = new File(pattern);

		try {
			// A directory with this name falls through to createNewFile, which returns false and
			// leaves every flag false, so the dialog is shown.
			if (file.exists() && !file.isDirectory()) {
				firstLaunch = false;
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(file), "UTF-8"));
				String temp = br.readLine();
				String version = null;
				if (temp != null){
					version = temp.trim();
				
				}
				// An empty file or a different first line, such as 1.0 against 2.0, rewrites the
				// file with only the current version. Opening with append false truncates the
				// file, so any earlier Accepted line is dropped and the dialog appears.
				if ((version == null) || (!version.equals(currentVersion))) {
					bw = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(new File(pattern), false), "UTF-8"));
					bw.write(currentVersion);
					versionUpdated = true;
				} else {
					versionUpdated = false;

					// Only an exact, case-sensitive second line of Accepted skips the dialog; a
					// missing or different line leaves the flag false.
					String accepted = br.readLine();
					if (accepted != null) {
						if (accepted.equals("Accepted"))
							eulaAcceptedLastTime = true;
						else
							eulaAcceptedLastTime = false;
					} else
						eulaAcceptedLastTime = false;
				}
			} else if (file.createNewFile()) {
				// Creating the file marks a first launch, and it receives only the version line
				// here.
				firstLaunch = true;
				bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(new File(pattern), false), "UTF-8"));
				bw.write(currentVersion);
				versionUpdated = true;
				
			} 
		} catch (FileNotFoundException e) {
			// Read and write failures are only printed, and the flags keep the values set so far;
			// after a failed read that means the EULA dialog is shown.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so a stream opened before an exception is still closed.
			IOUtilities.closeWriter(bw);
			IOUtilities.closeReader(br);
		}

		// if user accepted EULA last time and the product is not upgraded,
		// directly call show Frame
		if (firstLaunch || versionUpdated || !eulaAcceptedLastTime) {
			// show EULA dialog
			EULADialog ed = new EULADialog(this);

			// isUserAccepted is read right after the dialog is built; on a decline the frame is
			// disposed and showFrame never builds its contents.
			if (ed.isUserAccepted())
				showFrame();
			else
				dispose();
		} else {
			showFrame();
		}
	}

	/**
	 * Shows a wait cursor over the whole window and blocks mouse input through its glass pane. The
	 * component must already sit in a window whose top-level ancestor is a RootPaneContainer, such
	 * as a JFrame; otherwise the cast fails or the null ancestor throws. Pair each call with
	 * stopWaitCursor.
	 */
	public static void startWaitCursor(JComponent component) {
		// start waiting ...
		RootPaneContainer root = (RootPaneContainer) component
				.getTopLevelAncestor();
		root.getGlassPane().setCursor(WAIT_CURSOR);
		root.getGlassPane().addMouseListener(mouseAdapter);
		root.getGlassPane().setVisible(true);
	}

	/**
	 * Undoes startWaitCursor on the same window: restores the default cursor, removes the shared
	 * listener and hides the glass pane so input reaches the components again.
	 */
	public static void stopWaitCursor(JComponent component) {
		// stop waiting ...
		RootPaneContainer root = (RootPaneContainer) component
				.getTopLevelAncestor();
		root.getGlassPane().setCursor(DEFAULT_CURSOR);
		root.getGlassPane().removeMouseListener(mouseAdapter);
		root.getGlassPane().setVisible(false);
	}

	/**
	 * Returns the shared export chooser, building it on first use with a CSV-only filter and the
	 * accept-all filter turned off.
	 */
	public static JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			fileChooser.setAcceptAllFileFilterUsed(false);

			fileChooser.setApproveButtonText("Export");
			fileChooser.setDialogTitle("Export Data");

			fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					// Directories must pass so the user can browse into them.
					if (f.isDirectory()) {
						return true;
					}

					// The suffix check ignores case, so report.CSV is listed too.
					if (f.getName().toLowerCase().endsWith(".csv")) {
						return true;
					}

					return false;
				}

				public String getDescription() {
					return "*.csv";
				}
			});
		}

		return fileChooser;
	}

	/**
	 * Prints the full trace, causes included, into an in-memory writer and returns it as one
	 * string for the status area and the log file.
	 */
	public static String getStackTrace(Exception ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		return sw.toString();
	}

	public static void log(Exception ex) {
		log(SepmMonitor.getStackTrace(ex));
	}

	/**
	 * Sends each message to both the status area and the log file. Every 25th call replaces the
	 * whole status text instead of appending, which keeps the area from growing without bound.
	 * Calls 1 to 24 append, call 25 leaves only its own message and resets the count, and then the
	 * cycle repeats.
	 */
	public static void log(String message) {
		messageCount++;
		if (messageCount >= 25) {
			setMessageToLogMonitoringArea(message, false);
			messageCount = 0;
		} else {
			setMessageToLogMonitoringArea(message, true);
		}

		logToFile(message);
	}

	/**
	 * Writes at INFO through the class logger, which reaches the file only after initLogger has
	 * added its handler.
	 */
	public static void logToFile(String message) {
		logger.log(Level.INFO, message);
	}

	/**
	 * Keeps the component's current font family and size and only switches the style to bold; the
	 * component must already have a font.
	 */
	public static void setBoldFont(JComponent component) {
		Font newLabelFont = new Font(component.getFont().getName(), Font.BOLD,
				component.getFont().getSize());
		component.setFont(newLabelFont);
	}

	/**
	 * Returns the appropriate size display string for the given size in bytes.
	 */
	public static String getSizeDisplayString(double size) {
		// Picks the largest unit the size reaches. 1536 is at least KB but below MB, so it prints
		// 1.5 KB, and 3221225472 prints 3 GB. Below 1024 the value is cut to an int, so 512.7
		// prints 512 bytes.
		if (size >= GB) {
			return decimalFormat.format(size / GB) + " GB";
		}

		if (size >= MB) {
			return decimalFormat.format(size / MB) + " MB";
		}

		if (size >= KB) {
			return decimalFormat.format(size / KB) + " KB";
		}

		return "" + (int) size + " bytes";
	}

	/**
	 * Keeps the last 30 characters behind a leading ellipsis, so a 40-character path becomes 33
	 * characters ending in its final 30. Text of 30 characters or fewer, and null, come back
	 * unchanged.
	 */
	public static String truncateText(String text) {
		if (text != null) {
			int length = text.length();
			if (length > 30) {
				return "..." + text.substring(length - 30);
			}
		}

		return text;
	}

	/**
	 * Disables all invalid text entries in the given spinner
	 * 
	 * @param spinnerConrol
	 */
	public static void enableOnlyValidEdits(JSpinner spinnerConrol) {
		// Both casts assume the spinner uses a default editor whose text field has a
		// DefaultFormatter; a custom editor or formatter throws ClassCastException. With invalid
		// values disallowed, keystrokes that would not parse are rejected as they are typed.
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinnerConrol
				.getEditor();
		JFormattedTextField ftf = editor.getTextField();
		JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();
		DefaultFormatter df = (DefaultFormatter) formatter;
		df.setAllowsInvalid(false);
	}

	/**
	 * Expects the server home directory as the first argument. Without it the array access fails
	 * and the process exits with status 1, as it also does when the log file cannot be opened.
	 * Logging is set up before the frame so that database setup can log to the file.
	 */
	public static void main(String[] args) {
		try {
			serverHome = args[0];
			System.setProperty("catalina.home", args[0]);
			initLogger("SepmMonitor.log");
		} catch (Exception ex) {
			System.err.print("Error occurred: " + ex.getMessage());
			ex.printStackTrace();

			System.exit(1);
		}

		AlloyLookAndFeel.setProperty("alloy.licenseCode",
				"ALLOY_LICENSE_CODE_PLACEHOLDER");
		LookAndFeel lookAndFeel = new AlloyLookAndFeel();

		// A failed look-and-feel install is only printed, and the default look stays in place.
		try {
			UIManager.setLookAndFeel(lookAndFeel);
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}

		// The constructor does all the work: the EULA check and, if it is accepted, showFrame.
		SepmMonitor sepmMonitor = new SepmMonitor();
		sepmMonitor.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	/**
	 * Safe to call from the auto-refresh timer thread because it only queues the work, and the
	 * panels are refreshed on the event dispatch thread. The synchronized modifier covers only the
	 * queuing.
	 */
	public synchronized void refreshSepmMonitor() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				try {
					log("Refreshing of SEPM Monitor...");

					startWaitCursor(getRootPane());
					
					// refresh all the panels
					contentPanel.refresh();

					// The panels refresh one after another in this task, so an exception in one
					// skips those after it.
					siteInformationPanel.refresh();

					dbPanel.refresh();

				} finally {
					// The finally removes the wait cursor and unblocks input even when a panel
					// refresh throws; in that case the done message is skipped and the exception
					// propagates.
					stopWaitCursor(getRootPane());
				}
				
				log("Refreshing of SEPM Monitor is done.");
			}

		});
	}

	/**
	 * schedules the auto refresh task for every configured number of minutes,
	 * if auto refresh is enabled
	 */
	public void scheduleAutoRefresh() {
		// Cancelling the old task first means each call leaves at most one refresh scheduled; when
		// auto refresh is off, that is all this method does.
		if (autoRefreshTask != null) {
			autoRefreshTask.cancel();
			log("Cancelled the current scheduled auto-refresh timer");
		}

		if (configProperties.isAutoRefresh()) {
			long minutes;
			long milliSeconds;

			// The interval is in minutes, so 5 gives 300000 ms. That value is both the first delay
			// and the period, so the first automatic refresh comes one interval after scheduling,
			// not at once. A value of 0 or less makes schedule throw IllegalArgumentException.
			minutes = configProperties.getRefreshInterval();
			milliSeconds = minutes * 60 * 1000;

			autoRefreshTask = new java.util.TimerTask() {
				public void run() {
					refreshSepmMonitor();
				}
			};

			// Relies on autoRefreshTimer from initializeSepmMonitor, so this must run after the
			// frame has been set up.
			autoRefreshTimer.schedule(autoRefreshTask, milliSeconds,
					milliSeconds);
			log("Scheduled auto-refresh for every " + minutes + " minute(s)");
		}
	}

	// Defaulted to INFO
	private static void initLogger(String logFilename) throws Exception {
		// Set to INFO, matching the file handler's own INFO filter below.
		ServerLogger.setLogLevel("INFO");

		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();

		String pattern = serverHome + File.separator + "logs"
				+ File.separator + logFilename;

		// A single file under logs, capped at logSize bytes, where 0 means no cap. With a count of
		// 1, the file starts over when the cap is reached instead of rolling into numbered copies.
		// A missing logs directory makes this throw, and main turns that into an exit.
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);

		logger.log(Level.INFO, "logger initialized ...");
	}

	/**
	 * Builds everything behind the frame in a set order. The database comes first because it can
	 * end the process. Then come the resource loader, icons, status area, settings and site ID,
	 * and last the layout and the refresh timer that scheduleAutoRefresh needs.
	 */
	private void initializeSepmMonitor() {

		// Init the Database
		initDatabase();

		// resolve location of localized resource files.
		{
			// Passes the location of the jar or class folder this class was loaded from to
			// MessageResources; a failure there is only logged.
			CodeSource source = SepmMonitor.class.getProtectionDomain()
					.getCodeSource();
			java.net.URL location = source.getLocation();
			String path = location.getPath();

			try {
				MessageResources.getClassLoader(path);
			} catch (Exception e) {
				SepmMonitor.log(e);
			}
		}

		Toolkit toolKit = Toolkit.getDefaultToolkit();
		// Images are looked up next to this class in its package; the online icon reuses the
		// normal image, and the offline icon uses the warning image.
		ICON_IMAGE = toolKit
				.getImage(SepmMonitor.class.getResource("icon.gif"));
		setIconImage(ICON_IMAGE);

		MENU_BAR_LOGO_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit()
				.getImage(SepmMonitor.class.getResource("menubarlogo.gif")));

		EXPORT_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				SepmMonitor.class.getResource("export.png")));

		VIEW_DETAILS_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit()
				.getImage(SepmMonitor.class.getResource("ViewDetails.png")));

		LU_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				SepmMonitor.class.getResource("LiveUpdate.gif")));

		NORMAL_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				SepmMonitor.class.getResource("normal.png")));

		OPEN_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				SepmMonitor.class.getResource("open.png")));

		CLIENT_GROUP_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				SepmMonitor.class.getResource("client_group.gif")));

		NETWORK_ZONE_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit()
				.getImage(SepmMonitor.class.getResource("NetworkZone.png")));

		ADD_FILTER_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				SepmMonitor.class.getResource("AddFilter.png")));

		CANCEL_FILTER_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit()
				.getImage(SepmMonitor.class.getResource("CancelFilter.png")));

		ONLINE_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				SepmMonitor.class.getResource("normal.png")));

		OFFLINE_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				SepmMonitor.class.getResource("warning.png")));

		logMonitoringArea = new JTextArea();
		logMonitoringArea.setRows(4);
		logMonitoringArea.setEditable(false);
		logMonitoringArea.setBackground(Color.WHITE);

		// Loaded before the tool bar is built, because the Configure action clones this object and
		// scheduleAutoRefresh reads it.
		configProperties = new ConfigurationProperties();
		configProperties.loadData();

		// read the site ID from ConfigManager and set in ScmProperties
		ConfigManager manager = ConfigManager.getConfigManager();
		try {
			SemLocalSettings localSettings = manager.getSemLocalSettings();
			// If the local settings cannot be read, the error goes to the status log and startup
			// continues without setting the site ID.
			ScmProperties.setSiteId(localSettings.getSiteId());
		} catch (ServerException se) {
			log(se);
		}

		// set the main panel and tool bar
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(getToolBarPanel(), BorderLayout.NORTH);

		// set the split pane which holds all the content panels on top and log
		// panel at bottom
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setBorder(BorderFactory.createEmptyBorder());
		splitPane.setDividerLocation(1.0);
		// The top tabs get 89 percent of any extra height when the window is resized, and the
		// status area gets the rest.
		splitPane.setResizeWeight(0.89);

		// create the tabbed pane which hold all content panels
		JTabbedPane tabbedPane = new JTabbedPane();
		setBoldFont(tabbedPane);

		// initialize all content panels
		contentPanel = new ContentPanel(this);
		dbPanel = new DbPanel(this);
		siteInformationPanel = new SiteInformationPanel();

		// add the tabbed Panels
		tabbedPane.add("Content Distribution", contentPanel);
		tabbedPane.add("Site Information", siteInformationPanel);
		tabbedPane.add("Database", dbPanel);

		splitPane.setTopComponent(tabbedPane);

		JScrollPane areaScroll = new JScrollPane(logMonitoringArea);
		TitledBorder titled = new TitledBorder("Status");

		JPanel logPanel = new JPanel(new BorderLayout());
		setBoldFont(logPanel);
		logPanel.setBorder(titled);
		logPanel.add(areaScroll);

		splitPane.setBottomComponent(logPanel);

		mainPanel.add(splitPane);
		getContentPane().add(mainPanel);

		// Created last; its background thread starts at once and runs the tasks from
		// scheduleAutoRefresh.
		autoRefreshTimer = new Timer();
	}

	/**
	 * Runs only after the EULA is accepted. The first refresh and the schedule come after
	 * setVisible, so the panels load into a shown window. scheduleAutoRefresh must follow
	 * initializeSepmMonitor, which creates the timer.
	 */
	private void showFrame() {
		// initialize the SEPM Monitor
		initializeSepmMonitor();

		// set the attributes for the JFrame
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(new Dimension(1200, 700));
		setVisible(true);

		refreshSepmMonitor();
		scheduleAutoRefresh();
	}

	/**
	 * Opens the data source under serverHome, or ends the process with status 1. When the first
	 * attempt fails, dbServerVendor is read from the properties it was given. If the vendor is
	 * Embedded, in any letter case, the embedded service is started and one more attempt is made.
	 * Any other or missing vendor, a failed start, or a second failure exits.
	 */
	private void initDatabase() {

		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

		// set up database access
		Properties dbProp = new Properties();

		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {

			// if dbServerVendor is embedded and failed to init a datasource,
			// start the embedded service and init it again.
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null
					&& dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager.startService("SQLANYs_sem5");
				} catch (Exception e) {
					logger.log(Level.SEVERE,
							"Init DataSource Error cannot start the embedded service. "
									+ e.getMessage() + ". exit.", e);
					System.exit(1);
				}

				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					logger.log(Level.SEVERE,
							"ERROR: can't init database. exit.");
					System.exit(1);
				}
			} else {
				logger.log(Level.SEVERE,
						"ERROR: can't init database. exit.");
				System.exit(1);
			}
		}

		logger.log(Level.INFO, "Initialized the database.");
	}

	/**
	 * Builds the top bar: a logo and title on the left, three links on the right. Each link has
	 * its own listener that reacts only to ACTIVATED events, so hovering does nothing.
	 */
	private JPanel getToolBarPanel() {

		JEditorPane refresh = getToolBarButton("REFRESH", "Refresh");
		refresh.addHyperlinkListener(new HyperlinkListener() {

			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					refreshSepmMonitor();
				}
			}

		});

		JEditorPane preferences = getToolBarButton("CONFIGURE", "Configure");
		preferences.addHyperlinkListener(new HyperlinkListener() {

			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						// The dialog edits a clone, so cancelling leaves the live settings
						// untouched. The comparison runs after setVisible returns, which relies on
						// the dialog being modal.
						ConfigurationProperties configProperties = (ConfigurationProperties) SepmMonitor.configProperties
								.clone();
						ConfigureDialog dialog = new ConfigureDialog(
								SepmMonitor.this, configProperties);
						dialog.setLocationRelativeTo(null);
						dialog.setVisible(true);

						// if the properties were changed then save and use
						// them, otherwise keep the current ones
						if (!(SepmMonitor.configProperties
								.equals(configProperties))) {
							// Only a changed copy is saved. It then replaces the shared settings,
							// and the refresh and rescheduling pick up the new values, such as a
							// new interval. An exception from cloning, saving or the dialog goes
							// to the status log.
							log("Configuration data is modified. So, saving the data...");

							// save data
							configProperties.saveData();

							SepmMonitor.configProperties = configProperties;
							refreshSepmMonitor();
							scheduleAutoRefresh();
						}
					} catch (Exception ex) {
						SepmMonitor.log(ex);
					}
				}
			}

		});

		JEditorPane help = getToolBarButton("HELP", "Help");
		help.addHyperlinkListener(new HyperlinkListener() {

			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					BufferedReader reader = null;
					BufferedWriter writer = null;

					try {
						// read the documentation, copy to the temp directory
						// and display it from the
						// temp directory
						String helpFile = "sepm_monitor_help.html";

						// The page is a resource next to this class and is copied to the system
						// temp directory so it can be opened by file path. A missing resource
						// gives a null URL, and the resulting exception is only printed.
						URL url = getClass().getResource(helpFile);
						reader = new BufferedReader(new InputStreamReader(url
								.openStream()));

						String tempDir = System.getProperty("java.io.tmpdir");
						String localHelpFilePath = tempDir + File.separator
								+ helpFile;

						// The copy is written line by line in the platform default encoding and
						// overwrites any earlier copy.
						writer = new BufferedWriter(new OutputStreamWriter(
								new FileOutputStream(localHelpFilePath)));

						String line = reader.readLine();

						while (line != null) {
							writer.newLine();
							writer.write(line);
							line = reader.readLine();
						}

						// Closed here, before showURL, so the file is fully written when it is
						// opened; setting the references to null keeps the finally block from
						// closing them again.
						IOUtilities.closeReader(reader);
						reader = null;
						IOUtilities.closeWriter(writer);
						writer = null;

						// showing the documentation from temp directory
						URLUtility.showURL(localHelpFilePath);
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						IOUtilities.closeReader(reader);
						IOUtilities.closeWriter(writer);
					}
				}
			}

		});

		JLabel consoleLabel = new JLabel("SEPM Monitor");
		setBoldFont(consoleLabel);

		JPanel logoPanel = new JPanel();
		logoPanel.setLayout(new BoxLayout(logoPanel, BoxLayout.X_AXIS));
		logoPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 0));
		logoPanel.setOpaque(false);
		logoPanel.add(new JLabel(MENU_BAR_LOGO_IMAGE));
		logoPanel.add(Box.createHorizontalStrut(5));
		logoPanel.add(consoleLabel);

		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.X_AXIS));
		rightPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 8));
		rightPanel.setOpaque(false);

		rightPanel.add(refresh);
		rightPanel.add(Box.createHorizontalStrut(5));
		rightPanel.add(new JSeparator(JSeparator.VERTICAL));
		rightPanel.add(Box.createHorizontalStrut(5));
		rightPanel.add(preferences);
		rightPanel.add(Box.createHorizontalStrut(5));
		rightPanel.add(new JSeparator(JSeparator.VERTICAL));
		rightPanel.add(Box.createHorizontalStrut(5));
		rightPanel.add(help);

		ImagePanel wrapPanel = new ImagePanel(SepmMonitor.class,
				"menubarbkgnd.gif", true);
		wrapPanel.setLayout(new GridBagLayout());
		wrapPanel.setBorder(BorderFactory.createEtchedBorder());

		wrapPanel.add(logoPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));

		wrapPanel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));

		return wrapPanel;
	}

	/**
	 * Shows the label as an HTML link in a transparent, read-only pane. The pane must be read-only
	 * because JEditorPane fires hyperlink events only when it is not editable. The link target is
	 * never fetched, since the listeners ignore it.
	 */
	private JEditorPane getToolBarButton(String ref, String text) {
		JEditorPane pane = new JEditorPane();
		pane.setOpaque(false);
		pane.setContentType("text/html");
		pane.setText(getHtmlRefText(ref, text));
		pane.setEditable(false);

		return pane;
	}

	/**
	 * Builds a single non-wrapping link in small black sans-serif text; ref only becomes the
	 * fragment of the link target.
	 */
	private String getHtmlRefText(String ref, String text) {
		return "<html><div style=\"white-space:nowrap\"><a href='http://localhost/a.html#"
				+ ref
				+ "'>"
				+ "<font face=\"sans-serif\", size=\"-1\", color=\"#000000\">"
				+ text + "</font></a></div></html>";
	}

	/**
	 * Takes the timestamp when the message is logged, not when it is shown, then posts the text
	 * change to the event dispatch thread. There, append false replaces all the existing text.
	 */
	private static void setMessageToLogMonitoringArea(String message,
			final boolean append) {
		final String finalString = ((SimpleDateFormat) defaultLogFormat.get())
		.format(new Date())
		+ " " + message + "\n";
		
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				if (append) {
					logMonitoringArea.append(finalString);
				} else {
					logMonitoringArea.setText(finalString);
				}
			}

		});
	}
}
