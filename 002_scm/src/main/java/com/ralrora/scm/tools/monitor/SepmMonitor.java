/*
 * Builds and runs a desktop monitor window with three tabbed panels and a status log area, and
 * offers static helpers the panels share for icons, wait cursors, CSV export file choosing, size
 * formatting and logging. main stores the server home path, sets up file logging and the look and
 * feel, then constructs the monitor. The constructor checks a version file under the logs folder
 * and may show a license dialog that must be accepted before showFrame runs. showFrame initializes
 * the database, images, configuration and components in that order, shows the frame, runs one
 * refresh and starts the auto-refresh timer. Refreshes from the toolbar, the timer or a changed
 * configuration all post the panel refreshes to the Swing event thread, and each log message goes
 * both to the status area and to the log file.
 */
package com.ralrora.scm.tools.monitor;

import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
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
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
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
import javax.swing.JTextPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Root container for the Content Distribution Monitor.
 */
public class SepmMonitor extends SepmTool {

    /**
     * Sizes use binary units, so 1048576 bytes equals MB and displays as 1 MB.
     */
    private static final double SIZE_BASE = 1024;
    private static final double KB = SIZE_BASE;
    private static final double MB = SIZE_BASE * SIZE_BASE;
    private static final double GB = SIZE_BASE * SIZE_BASE * SIZE_BASE;

    /**
     * At most two fraction digits are kept and trailing zeros are dropped, so 1.50 prints as 1.5
     * and 1.4648 prints as 1.46.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Timestamp prefix added to every line shown in the status area.
     */
    private static final SafeSimpleDateFormat defaultLogFormat = new SafeSimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    private static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

    private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    // Swallows mouse events on the glass pane while the wait cursor is shown
    private static final MouseAdapter mouseAdapter = new MouseAdapter() {
    };

    /**
     * initLogger attaches the file handler to this logger, and logToFile writes through it.
     */
    private static final Logger logger = Logger.getLogger(SepmMonitor.class.toString());

    /**
     * Created on first use by getFileChooser and then shared by every caller, so the last folder
     * browsed is kept between exports.
     */
    private static JFileChooser fileChooser = null;

    /**
     * Set from main's first argument before the monitor is constructed; the version file, the log
     * file and the database setup all build their paths from it.
     */
    static String serverHome;

    // This is the configuration that is showed in the Preferences Dialog
    static ConfigurationProperties configProperties;

    /**
     * Owner of the license dialog; it is disposed if the license is not accepted.
     */
    private final JFrame sepmMonitorFrame = new JFrame("Symantec Content Distribution Monitor");

    static ImageIcon BANNER_IMAGE;

    static ImageIcon NAME_IMAGE;

    // Need to use it on MenuBar
    private static ImageIcon MENU_BAR_LOGO_IMAGE;

    static ImageIcon EXPORT_IMAGE;

    static ImageIcon VIEW_DETAILS_IMAGE;

    static ImageIcon LU_IMAGE;

    static ImageIcon NORMAL_IMAGE;

    static ImageIcon OPEN_IMAGE;

    static ImageIcon CLIENT_GROUP_IMAGE;

    static ImageIcon NETWORK_ZONE_IMAGE;

    static ImageIcon ADD_FILTER_IMAGE;

    static ImageIcon CANCEL_FILTER_IMAGE;

    static ImageIcon ONLINE_IMAGE;
    static ImageIcon OFFLINE_IMAGE;
    
    static ImageIcon EULA_TITLE_IMAGE;

    /**
     * Status area shared by all static log calls; it is built in initializeSepmMonitor and changed
     * through setMessageToLogMonitoringArea, which posts each update to the event thread.
     */
    private static JTextArea logMonitoringArea;

    /**
     * Messages since the status area was last cleared; log resets it to 0 on every 25th message.
     */
    private static int messageCount;

    /**
     * Current periodic refresh task; scheduleAutoRefresh cancels it and replaces it.
     */
    private transient TimerTask autoRefreshTask;
    
    /**
     * Created once in initializeSepmMonitor and reused for every reschedule.
     */
    private transient Timer autoRefreshTimer;

    /**
     * The three tab panels; refreshSepmMonitor refreshes all of them together.
     */
    private ContentPanel contentPanel;
    private DbPanel dbPanel;
    private SiteInformationPanel siteInformationPanel;

    /**
     * The icon getters return the static fields, which initializeSepmMonitor fills; a call made
     * before that returns null.
     */
    public static ImageIcon getBANNER_IMAGE() {
        return BANNER_IMAGE;
    }

    public static ImageIcon getNAME_IMAGE() {
        return NAME_IMAGE;
    }

    public static ImageIcon getEXPORT_IMAGE() {
        return EXPORT_IMAGE;
    }

    public static ImageIcon getVIEW_DETAILS_IMAGE() {
        return VIEW_DETAILS_IMAGE;
    }

    public static ImageIcon getLU_IMAGE() {
        return LU_IMAGE;
    }

    public static ImageIcon getNORMAL_IMAGE() {
        return NORMAL_IMAGE;
    }

    public static ImageIcon getOPEN_IMAGE() {
        return OPEN_IMAGE;
    }

    public static ImageIcon getCLIENT_GROUP_IMAGE() {
        return CLIENT_GROUP_IMAGE;
    }

    public static ImageIcon getNETWORK_ZONE_IMAGE() {
        return NETWORK_ZONE_IMAGE;
    }

    public static ImageIcon getADD_FILTER_IMAGE() {
        return ADD_FILTER_IMAGE;
    }

    public static ImageIcon getCANCEL_FILTER_IMAGE() {
        return CANCEL_FILTER_IMAGE;
    }

    public static ImageIcon getONLINE_IMAGE() {
        return ONLINE_IMAGE;
    }

    public static ImageIcon getOFFLINE_IMAGE() {
        return OFFLINE_IMAGE;
    }
    
    public static ImageIcon getEULA_TITLE_IMAGE() {
        return EULA_TITLE_IMAGE;
    }
    
    /**
     * Creates a new Instance of SepmMonitor.
     */
    public SepmMonitor() {
        // Value written to the version file; a stored value that differs from it forces the
        // license dialog to be shown again.
        String currentVersion = "2.0";
        boolean firstLaunch = false;
        boolean versionUpdated = false;
        boolean eulaAcceptedLastTime = false;
        BufferedReader br = null;
        BufferedWriter bw = null;
        // Version file layout: the first line is the version, and an optional second line reads
        // "Accepted" once the license dialog has been accepted.
        String pattern = serverHome + File.separator + "logs" + File.separator + "cdm_version.txt";
        File file = new File(pattern);

        try {
            // Three cases: the file exists with this version, the file exists with another
            // version, or the file is missing.
            if (file.exists() && !file.isDirectory()) {
                firstLaunch = false;
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String temp = br.readLine();
                String version = null;
                if (temp != null) {
                    version = temp.trim();
                }

                // Same version: only a second line equal to "Accepted" lets the dialog be skipped.
                if (version != null && version.equals(currentVersion)) {
                    versionUpdated = false;
                    String accepted = br.readLine();
                    if (accepted != null) {
                        if (accepted.equals("Accepted")) {
                            eulaAcceptedLastTime = true;
                        } else {
                            eulaAcceptedLastTime = false;
                        }
                    } else {
                        eulaAcceptedLastTime = false;
                    }
                } else {
                    // Different or empty version: the file is overwritten (append false) with the
                    // version alone, which drops any earlier "Accepted" line, so the license must
                    // be accepted again.
                    bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(pattern), false),
                            "UTF-8"));
                    bw.write(currentVersion);
                    versionUpdated = true;
                }
            } else {
                // Missing file: it is created and given the version line. If createNewFile returns
                // false, every flag stays false, and because eulaAcceptedLastTime is also false
                // the dialog is still shown.
                if (file.createNewFile()) {
                    firstLaunch = true;
                    bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(pattern), false),
                            "UTF-8"));
                    bw.write(currentVersion);
                    versionUpdated = true;
                }
            }

        } catch (FileNotFoundException e) {
            // An I/O failure only prints its trace; the flags keep the values reached so far, and
            // because eulaAcceptedLastTime starts false, a failure before the second line is read
            // leads to the dialog.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here, whichever branch opened them.
            IOUtilities.closeWriter(bw);
            IOUtilities.closeReader(br);
        }

        // Example: a file holding "2.0" and then "Accepted" makes all three conditions false, so
        // the dialog is skipped and the frame opens at once.
        if (firstLaunch || versionUpdated || !eulaAcceptedLastTime) {
            // The dialog is document-modal and shows itself in its constructor, so this line
            // blocks until the dialog is disposed.
            EULADialog ed = new EULADialog(sepmMonitorFrame);
            // On Cancel or on closing the dialog, userAccepted stays false; the frame is disposed
            // and showFrame never runs, so no database or panel setup happens.
            if (!ed.isUserAccepted()) {
                sepmMonitorFrame.dispose();
                return;
            }
        }
        showFrame();
    }

    /**
     * Gets the Configuration properties so they can be used.
     * 
     * @return ConfigurationProperties
     */
    public static ConfigurationProperties getConfigProperties() {
        return configProperties;
    }

    /**
     * Starts the Wait Cursor.
     */
    public static void startWaitCursor(JComponent component) {
        // The component must sit inside a window whose top level is a RootPaneContainer, such as a
        // JFrame or JDialog; otherwise the cast or the glass pane lookup fails.
        RootPaneContainer root = ((RootPaneContainer) component.getTopLevelAncestor());
        root.getGlassPane().setCursor(WAIT_CURSOR);
        // A visible glass pane with a mouse listener receives the mouse events over the window's
        // content, so clicks are blocked while the wait cursor is shown.
        root.getGlassPane().addMouseListener(mouseAdapter);
        root.getGlassPane().setVisible(true);
    }

    /**
     * Stops the Wait Cursor.
     */
    public static void stopWaitCursor(JComponent component) {
        // Undoes startWaitCursor for the same window; removing the listener and hiding the glass
        // pane let clicks reach the components again.
        RootPaneContainer root = ((RootPaneContainer) component.getTopLevelAncestor());
        root.getGlassPane().setCursor(DEFAULT_CURSOR);
        root.getGlassPane().removeMouseListener(mouseAdapter);
        root.getGlassPane().setVisible(false);
    }

    public static JFileChooser getFileChooser() {
        if (fileChooser == null) {
            // Configured once: the all-files filter is removed, so only the CSV filter below is
            // offered.
            fileChooser = new JFileChooser();
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setApproveButtonText("Export");
            fileChooser.setDialogTitle("Export Data");
            fileChooser.setFileFilter(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    // Folders are accepted so the user can browse into them; files are accepted
                    // only when the name ends in .csv, ignoring case, so "Report.CSV" matches.
                    if (f.isDirectory()) { return true; }
                    if (f.getName().toLowerCase().endsWith(".csv")) { return true; }
                    return false;
                }

                @Override
                public String getDescription() {
                    return "*.csv";
                }
            });
        }
        return fileChooser;
    }

    /**
     * Gets the stack trace content associated with the rootException.
     */
    public static String getStackTrace(Exception ex) {
        // Prints the trace into an in-memory writer and returns the text, so it can be shown in
        // the status area as well as logged.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Logs the stack trace in the log monitoring area and the log file.
     */
    public static void log(Exception ex) {
        // The stack trace text is routed through the string overload, so it is counted and shown
        // like any other message.
        log(getStackTrace(ex));
    }

    /**
     * Logs the message in the log monitoring area and the log file.
     */
    public static void log(String message) {
        // Messages 1 to 24 are appended; the 25th replaces the whole area text and resets the
        // count, so the next 24 are appended after it, which keeps the area from growing without
        // bound.
        messageCount++;
        if (messageCount >= 25) {
            setMessageToLogMonitoringArea(message, false);
            messageCount = 0;
        } else {
            setMessageToLogMonitoringArea(message, true);
        }

        // The file gets every message, including those that clear the status area.
        logToFile(message);
    }

    /**
     * Writes the message to the log file.
     * 
     * @param message the message to log
     */
    public static void logToFile(String message) {
        // Reaches the log file only after initLogger has added its handler.
        logger.log(Level.INFO, message);
    }

    /**
     * Make sure the component uses the bold font.
     * 
     * @param component the component to change
     */
    public static void setBoldFont(JComponent component) {
        // The bold font comes from the shared UI font utilities, so every bold label and tab uses
        // the same face.
        component.setFont(UIFontUtilities.BOLD_FONT);
    }

    /**
     * Returns a readable size string for the given number of bytes.
     * 
     * @return the size with its unit
     */
    public static String getSizeDisplayString(double size) {
        // Example: 1536 gives "1.5 KB", 3145728 gives "3 MB", and 1610612736 gives "1.5 GB".
        if (size >= GB) { return decimalFormat.format(size / GB) + " GB"; }
        if (size >= MB) { return decimalFormat.format(size / MB) + " MB"; }
        if (size >= KB) { return decimalFormat.format(size / KB) + " KB"; }
        // Below 1024 the value is cast to int, which drops any fraction, so 1023.7 prints as "1023
        // bytes".
        return (int) size + " bytes";
    }

    /**
     * Truncates the given String if it's length is more than the max length.
     * 
     * @param text the text to truncate
     * 
     * @return the text, keeping only its last 30 characters if it is longer
     */
    public static String truncateText(String text) {
        // null is returned as is, and text of 30 characters or fewer is unchanged.
        if (text != null) {
            int length = text.length();
            // Example: a 35-character path becomes "..." followed by its last 30 characters, 33
            // characters in all.
            if (length > 30) { return "..." + text.substring(length - 30); }
        }
        return text;
    }

    /**
     * Makes the spinner allow only valid edits to its text field.
     * 
     * @param spinnerConrol the spinner to change
     */
    public static void enableOnlyValidEdits(JSpinner spinnerConrol) {
        // The casts require the spinner's default editor and a DefaultFormatter; the standard
        // number, date and list editors use formatters of that kind.
        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinnerConrol.getEditor();
        JFormattedTextField ftf = editor.getTextField();
        JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();
        DefaultFormatter df = (DefaultFormatter) formatter;
        // With invalid edits disallowed, the formatter rejects any keystroke that would leave text
        // it cannot parse, so the field never holds a bad value.
        df.setAllowsInvalid(false);
    }

    /**
     * Main Method.
     * 
     * @param args
     *            String[]
     */
    public static void main(String[] args) {
        try {
            // A missing first argument throws here; the catch prints the error and exits with
            // status 1.
            serverHome = args[0];
            // The same server home path is also published as the catalina.home system property.
            System.setProperty("catalina.home", args[0]);
            // Use the Windows certificate store as the trust store
            System.setProperty("javax.net.ssl.trustStoreType", "Windows-ROOT");
            
            // The log file is written under the server home logs folder.
            initLogger("ContentDistributionMonitor.log");
        } catch (Exception ex) {
            System.err.print("Error occurred: " + ex.getMessage());
            ex.printStackTrace();
            exitSystem(1);
        }

        // Set the custom look and feel defaults
        CustomLookAndFeel.setDefaults();

        // Construct the SEPM Monitor
        SepmMonitor sepmMonitor = new SepmMonitor();

        // Runs after the constructor returns; if the license was declined the frame is already
        // disposed.
        sepmMonitor.sepmMonitorFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Refreshes the data for the sepm monitor.
     */
    public synchronized void refreshSepmMonitor() {
        // synchronized guards only the posting; the work runs on the event thread, so refreshes
        // requested by the timer and by the toolbar run one after another.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    log("Refreshing of Content Distribution Monitor...");
                    // The wait cursor is cleared in finally even if a panel refresh throws; in
                    // that case the exception propagates on the event thread and the "done"
                    // message is not logged.
                    startWaitCursor(sepmMonitorFrame.getRootPane());
                    contentPanel.refresh();
                    siteInformationPanel.refresh();
                    dbPanel.refresh();
                } finally {
                    stopWaitCursor(sepmMonitorFrame.getRootPane());
                }
                log("Refreshing of Content Distribution Monitor is done.");
            }
        });
    }
    
    /**
     * Cancels any running refresh schedule and, when auto refresh is on, starts a new one;
     * configProperties and autoRefreshTimer must already be set by initializeSepmMonitor.
     */
    public void scheduleAutoRefresh() {
        // Let's cancel the current timer
        if (autoRefreshTask != null) {
            // Cancelling stops further runs of the old task; the timer and its thread stay in use
            // for the next task.
            autoRefreshTask.cancel();
            log("Cancelled the current scheduled auto-refresh timer");
        }
        
        // With auto refresh turned off, the old task has been cancelled and nothing new is
        // scheduled.
        if (configProperties.isAutoRefresh()) {
            // Auto Refresh Timer
            long minutes = configProperties.getRefreshInterval();
            // Example: an interval of 5 minutes gives 300000 ms; with fixed-delay scheduling the
            // first refresh comes one interval after this call and each later one comes one
            // interval after the previous run.
            long milliSeconds = minutes * 60 * 1000;
            autoRefreshTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread; refreshSepmMonitor hands the actual work to the
                    // event thread.
                    refreshSepmMonitor();
                }
            };
            
            autoRefreshTimer.schedule(autoRefreshTask, milliSeconds, milliSeconds);
            log("Scheduled auto-refresh for every " + minutes + " minute(s)");
        }
    }

    private static void initLogger(String logFilename) throws Exception {
        ServerLogger.setLogLevel("INFO");
        // Create a formatter
        ScmFormatter formatter = new ScmFormatter();

        // create a log file in the SEPM logging directory
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome + File.separator + "logs" + File.separator + logFilename;
        // One log file capped at the configured size; this FileHandler constructor does not
        // append, so each launch starts the file over.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        // The log file is written in UTF-8, whatever the platform's default charset.
        fileHandler.setEncoding("UTF-8");

        fileHandler.setLevel(Level.INFO);

        // hook up the fileHandler to this class's logger only, not the
        // whole VM.
        logger.addHandler(fileHandler);

        logger.log(Level.INFO, "logger initialized ...");
    }

    /**
     * On Creation, initializes the database, loads the MessageResources, the
     * images and the configuration, and creates the Component.
     */
    private void initializeSepmMonitor() {
        // The database comes first because initDatabase exits the process when no data source can
        // be set up.
        initDatabase();
        // The location this class was loaded from is passed to MessageResources; if that fails,
        // the error is logged and start-up continues.
        URL whereDoYouComeFrom = SepmMonitor.class.getProtectionDomain().getCodeSource().getLocation();
        String racine = whereDoYouComeFrom.getPath();
        try {
            MessageResources.getClassLoader(racine);
        } catch (Exception e) {
            log(e);
        }

        sepmMonitorFrame.setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);

        // Icons are loaded from resources next to this class; this must happen before
        // getToolBarPanel, which places MENU_BAR_LOGO_IMAGE.
        MENU_BAR_LOGO_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("menubarlogo.gif")));
        EXPORT_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("export.png")));
        VIEW_DETAILS_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("ViewDetails.png")));
        LU_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("LiveUpdate.gif")));
        NORMAL_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("normal.png")));
        OPEN_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("open.png")));
        CLIENT_GROUP_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("client_group.gif")));

        NETWORK_ZONE_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("NetworkZone.png")));

        ADD_FILTER_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("AddFilter.png")));

        CANCEL_FILTER_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("CancelFilter.png")));

        // ONLINE_IMAGE is loaded from the same resource as NORMAL_IMAGE, as a separate icon
        // object.
        ONLINE_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("normal.png")));
        OFFLINE_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                SepmMonitor.class.getResource("warning.png")));

        // The status area must exist before the first refresh, because each log call writes into
        // it.
        logMonitoringArea = new JTextArea();
        logMonitoringArea.setRows(4);
        logMonitoringArea.setEditable(false);
        logMonitoringArea.setBackground(Color.WHITE);

        // Configuration will be needed within the ContentPanel
        configProperties = new ConfigurationProperties();
        configProperties.loadData();

        // Get SiteId
        ConfigManager manager = ConfigManager.getConfigManager();
        // A failure to read the local settings is logged, and start-up continues without setting a
        // site id.
        try {
            SemLocalSettings localSettings = manager.getSemLocalSettings();
            ScmProperties.setSiteId(localSettings.getSiteId());
        } catch (ServerException se) {
            log(se);
        }

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(getToolBarPanel(), BorderLayout.NORTH);
        // The top of the split holds the tabs and the bottom holds the status log.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        splitPane.setDividerLocation(1.00d);
        // The top pane receives 89% of any extra height when the window is resized, so the status
        // area stays small.
        splitPane.setResizeWeight(0.89d);

        JTabbedPane tabbedPane = new JTabbedPane();
        setBoldFont(tabbedPane);
        // Both panels are given the frame, so they have an owner window for their own dialogs.
        contentPanel = new ContentPanel(sepmMonitorFrame);
        dbPanel = new DbPanel(sepmMonitorFrame);
        siteInformationPanel = new SiteInformationPanel();
        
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
        sepmMonitorFrame.getContentPane().add(mainPanel);
        
        // Created last; scheduleAutoRefresh, called from showFrame, needs it.
        autoRefreshTimer = new Timer();        
    }

    private void showFrame() {
        // All components and the configuration must exist before the frame is shown and refreshed.
        initializeSepmMonitor();
        sepmMonitorFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        sepmMonitorFrame.setSize(new Dimension(1200, 700));
        sepmMonitorFrame.setVisible(true);
        // The first refresh fills the panels at once; the timer then repeats it at the configured
        // interval.
        refreshSepmMonitor();
        scheduleAutoRefresh();
    }

    private void initDatabase() {

        // The server home path is logged first, so a failed start can be traced to the folder that
        // was used.
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        Properties dbProp = new Properties();

        // initDataSource returns false when it fails.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) // failed
        {
            // The vendor is read from the properties passed to the failed call; only an "Embedded"
            // vendor (any case) gets one attempt to start the local service, followed by one
            // retry.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");

            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    SemServiceManager.startService("SQLANYs_sem5");
                    // only support SQLANYs_sem5 yet
                } catch (Exception e) {
                    // If the service cannot be started, the error is logged and the process exits
                    // with status 1.
                    logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. "
                            + e.getMessage() + ". exit.", e);
                    exitSystem(1);
                }
                // retry
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) // failed
                {
                    // A failed retry exits with status 1; the frame is never shown.
                    logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                    exitSystem(1);
                }
            } else {
                // Any other vendor, or none, gets no retry.
                logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                exitSystem(1);
            }
        }

        logger.log(Level.INFO, "Initialized the database.");
    }

    private JPanel getToolBarPanel() {
        // Each toolbar button is a read-only HTML pane holding one link; the listeners act on the
        // ACTIVATED event (a click) and never follow the link target.
        JEditorPane refresh = getToolBarButton("REFRESH", "Refresh");
        refresh.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    refreshSepmMonitor();
                }
            }
        });

        JEditorPane preferences = getToolBarButton("CONFIGURE", "Configure");        
        preferences.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        // Just clone a copy of the current configuration to be used in the dialog
                        ConfigurationProperties configProperties = (ConfigurationProperties) SepmMonitor.configProperties
                                .clone();
                        
                        // The dialog edits a clone, so the live configuration changes only if the
                        // clone ends up different.
                        ConfigureDialog dialog = new ConfigureDialog(sepmMonitorFrame, configProperties);
                        dialog.setLocationRelativeTo(null);
                        dialog.setVisible(true);

                        // An unchanged clone means nothing is saved and the schedule is left as it
                        // was.
                        if (!SepmMonitor.configProperties.equals(configProperties)) {
                            log("Configuration data is modified. So, saving the data...");
                            // The clone is saved, then made the shared configuration so
                            // getConfigProperties returns it, and the refresh and reschedule use
                            // the new settings.
                            configProperties.saveData();
                            SepmMonitor.configProperties = configProperties;
                            refreshSepmMonitor();
                            scheduleAutoRefresh();
                        }
                    } catch (Exception ex) {
                        // A failure is logged; if it happens before the swap, the live
                        // configuration is left unchanged.
                        log(ex);
                    }
                }
            }
        });

        JEditorPane help = getToolBarButton("HELP", "Help");
        help.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    BufferedReader reader = null;
                    BufferedWriter writer = null;
                    try {
                        String helpFile = "Readme_ContentDistributionMonitor.html";

                        // The help page is loaded from the classpath and copied to the temp
                        // folder, so the browser can open it as a local file.
                        URL url = getClass().getClassLoader().getResource(helpFile);

                        reader = new BufferedReader(new InputStreamReader(url.openStream(), Charset.defaultCharset()));

                        String tempDir = System.getProperty("java.io.tmpdir");
                        String localHelpFilePath = tempDir + File.separator + helpFile;
                        
                        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(localHelpFilePath),
                                Charset.defaultCharset()));

                        String line = reader.readLine();
                        while (line != null) {
                            // A newline is written before each line, so the copy starts with a
                            // blank line and uses the platform's line endings.
                            writer.newLine();
                            writer.write(line);
                            line = reader.readLine();
                        }

                        // Both streams are closed, which flushes the copy before the browser opens
                        // it, and set to null so the finally block does not close them again.
                        IOUtilities.closeReader(reader);
                        reader = null;
                        
                        IOUtilities.closeWriter(writer);                        
                        writer = null;

                        // Open the Local File with the Default Browser
                        URLUtility.showURL(localHelpFilePath);
                    } catch (Exception ex) {
                        // Failures only print a trace; nothing is shown in the status area.
                        ex.printStackTrace();
                    } finally {
                        IOUtilities.closeReader(reader);
                        IOUtilities.closeWriter(writer);
                    }
                }
            }
        });

        JLabel consoleLabel = new JLabel("Content Distribution Monitor");
        setBoldFont(consoleLabel);

        // The logo and title go on the left, and the three link buttons go on the right.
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
        rightPanel.add(new JSeparator(SwingConstants.VERTICAL));
        rightPanel.add(Box.createHorizontalStrut(5));
        rightPanel.add(preferences);
        rightPanel.add(Box.createHorizontalStrut(5));
        rightPanel.add(new JSeparator(SwingConstants.VERTICAL));
        rightPanel.add(Box.createHorizontalStrut(5));
        rightPanel.add(help);

        // The toolbar background comes from an image resource next to this class.
        ImagePanel wrapPanel = new ImagePanel(SepmMonitor.class, "menubarbkgnd.gif", true);
        wrapPanel.setLayout(new GridBagLayout());
        wrapPanel.setBorder(BorderFactory.createEtchedBorder());
        // Both cells get a weight of 0.5, so each takes half the width; the logo is anchored west
        // and the buttons east.
        wrapPanel.add(logoPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        wrapPanel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        return wrapPanel;
    }

    private JEditorPane getToolBarButton(String ref, String text) {
        // A transparent pane, so the toolbar background image shows through behind the link.
        JEditorPane pane = new JEditorPane();
        pane.setOpaque(false);
        pane.setContentType("text/html");
        pane.setText(getHtmlRefText(ref, text));
        pane.setEditable(false); // this is readonly
        return pane;
    }

    private String getHtmlRefText(String ref, String text) {
        // The button key goes in the link fragment; the listeners check only the event type, not
        // this URL.
        return "<html><div style=\"white-space:nowrap\"><a href='http://localhost/a.html#" + ref + "'>" + text
                + "</a></div></html>";
    }

    /**
     * Constructs the EULA Window.
     *
     */
    private class EULADialog extends JDialog {
        private static final long serialVersionUID = 1L;
        /**
         * Self reference used by the inner listeners to dispose the dialog and set its flag.
         */
        private EULADialog ed = this;
        private JLabel titleBar;
        private JPanel middlePanel;
        private JTextPane eulaBody;
        private JScrollPane scrollPane;
        private JPanel bottomPanel;
        private JPanel buttonPanel;
        private JButton acceptButton;
        private JButton cancelButton;
        /**
         * Only the Accept button sets this; closing the dialog or pressing Cancel leaves it false.
         */
        private boolean userAccepted = false;
        /**
         * Creates a new Instance of EULADialog.
         * @param owner the parent frame
         */
        public EULADialog(Window owner) {
            // Document-modal blocks input to the owner frame, and setVisible(true) does not return
            // until the dialog is disposed.
            super(owner, "Symantec Content Distribution Monitor", ModalityType.DOCUMENT_MODAL);
            add(initializeDialogPanel());
            setSize(499, 500);
            setResizable(false);
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            // Centers on screen: on a 1920x1080 display the 499x500 dialog lands at (711, 290).
            setLocation(dim.width / 2 - this.getSize().width / 2, dim.height / 2 - this.getSize().height / 2);
            setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
            
            // Blocks here until Accept, Cancel or the window close ends the dialog; only then does
            // the outer constructor read isUserAccepted.
            setVisible(true);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        }
        /**
         * Initializes the Dialog panel.
         * @return JPanel
         */
        private JPanel initializeDialogPanel() {
            JPanel dialogPanel = new JPanel(new BorderLayout());
            titleBar = new JLabel();
            // The title image is scaled to 499x58, the dialog's width.
            titleBar.setIcon(getScaledImage(SepmMonitor.class.getResource("EULATitle.bmp"), 499, 58));
            dialogPanel.add(titleBar, BorderLayout.NORTH);
            middlePanel = new JPanel(new BorderLayout());
            eulaBody = new JTextPane();
            eulaBody.setEditable(false);
            // The license text is read from an RTF resource next to this class and closed once
            // parsed.
            InputStream is = SepmMonitor.class.getResourceAsStream("License.rtf");
            eulaBody.setDocument(readRtf(is));
            
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            scrollPane = new JScrollPane(eulaBody);
            scrollPane.setBorder(new EmptyBorder(25, 25, 25, 25));
            // Widens the vertical scroll bar to 20 pixels, which makes it easier to drag to the
            // end.
            scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(20, 0));
            middlePanel.add(scrollPane, BorderLayout.CENTER);
            middlePanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
            middlePanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH);
            dialogPanel.add(middlePanel, BorderLayout.CENTER);
            bottomPanel = new JPanel(new BorderLayout());
            bottomPanel.setBorder(new EmptyBorder(8, 0, 8, 0));
            buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 20, 0));
            acceptButton = new JButton("Accept");
            // Disabled until the scroll listener below sees the end of the text.
            acceptButton.setEnabled(false);
            cancelButton = new JButton("Cancel");
            buttonPanel.add(acceptButton);
            buttonPanel.add(cancelButton);
            bottomPanel.add(buttonPanel);
            dialogPanel.add(bottomPanel, BorderLayout.SOUTH);
            acceptButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ed.dispose();
                    ed.userAccepted = true;
                    String pattern = serverHome + File.separator + "logs" + File.separator + "cdm_version.txt";
                    BufferedWriter bw = null;
                    try {
                        // Append mode adds a newline and "Accepted" after the version line, giving
                        // the two-line file the constructor checks on the next launch; a write
                        // failure only prints a trace, so this run continues but the dialog
                        // returns next time.
                        bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(pattern), true),
                                "UTF-8"));
                        bw.newLine();
                        bw.write("Accepted");
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } finally {
                        IOUtilities.closeWriter(bw);
                    }
                }
            });
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Disposing the owner frame also disposes this owned dialog; userAccepted
                    // stays false, so the outer constructor disposes the frame and returns.
                    sepmMonitorFrame.dispose();
                }
            });
            // Enable the Accept button once the license has been scrolled to the end
            scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
                @Override
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    // The view is at the end when extent plus value equals maximum: with a maximum
                    // of 1000 and an extent of 200, this happens at value 800.
                    int blockLength = scrollPane.getVerticalScrollBar().getModel().getExtent();
                    int currentPosition = scrollPane.getVerticalScrollBar().getValue();
                    int maxRange = scrollPane.getVerticalScrollBar().getMaximum();
                    if (blockLength + currentPosition == maxRange) {
                        // The button is never disabled again, so scrolling back up keeps Accept
                        // available.
                        acceptButton.setEnabled(true);
                    }
                }
            });
            return dialogPanel;
        }
        /**
         * Gets the read RTF file document.
         * @param stream the input stream
         * @return Document
         */
        private Document readRtf(InputStream stream) {
            try {
                // Parses the RTF, applies a 12-point size to all the text and inserts padding; any
                // I/O or position failure returns null.
                RTFEditorKit rtf = new RTFEditorKit();                
                DefaultStyledDocument dsd = new DefaultStyledDocument();
                rtf.read(stream, dsd, 0);
                createStyle("enlarged", dsd, 12);
                // replace=false merges the 12-point size into the existing attributes, so bold and
                // other formatting from the RTF are kept.
                dsd.setCharacterAttributes(0, dsd.getLength(), dsd.getStyle("enlarged"), false);
                // Seven spaces are inserted at a fixed character offset; a document shorter than
                // that offset throws BadLocationException, and the method then returns null.
                dsd.insertString(4319, "       ", dsd.getStyle("default"));
                return dsd;
             } catch (FileNotFoundException e) {
                 e.printStackTrace();
             } catch (IOException e) {
                 e.printStackTrace();
             } catch (BadLocationException e) {
                 e.printStackTrace();
             }  
             return null;
        }
        /**
         * Creates a Style.
         * @param style the style
         * @param doc the document
         * @param size the font size
         */
        private void createStyle(String style, StyledDocument doc, int size) {
            // The new style inherits from the shared default style, so only the font size differs.
            Style baseStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
            try {
                // Removes any style with the same name first, so calling this again replaces the
                // style; errors from the removal are ignored.
                doc.removeStyle(style); 
            } catch (Exception e) {
                
            }
            Style s = doc.addStyle(style, baseStyle);
            StyleConstants.setFontSize(s, size);
        }
        /**
         * Gets the scaled image.
         * @param path the path
         * @param width the width
         * @param height the height
         * @return ImageIcon
         */
        private ImageIcon getScaledImage(URL path, int width, int height) {
            BufferedImage image = null;
            Image bImage = null;
            try {
                // An IOException leaves bImage null, so null is returned and the label shows no
                // icon.
                image = ImageIO.read(path);
                bImage = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bImage != null) { 
                return new ImageIcon(bImage);
            }
            return null;
        }
        /**
         * Gets if the user accepted or not.
         * @return boolean
         */
        public boolean isUserAccepted() {
            // Read by the outer constructor after the modal dialog has closed.
            return userAccepted;
        }
    }
    
    private static void setMessageToLogMonitoringArea(String message, boolean append) {
        // The timestamp and text are built on the calling thread, so the time is when log was
        // called, not when the area updates.
        final String finalString = defaultLogFormat.get().format(new Date()) + " " + message
                + "\n";

        // The change is posted to the event thread because log is also called from the timer
        // thread and during start-up.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // append adds a line; otherwise the area is cleared and left with only this line,
                // as log does on every 25th message.
                if (append) {
                    logMonitoringArea.append(finalString);
                } else {
                    logMonitoringArea.setText(finalString);
                }
            }
        });
    }

    /**
     * Every forced shutdown in this class goes through this one exit point.
     */
    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }
}
