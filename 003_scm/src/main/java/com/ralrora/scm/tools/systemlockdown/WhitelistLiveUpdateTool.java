/*
 * Collects administrator credentials, a choice of FTP or UNC locations for an index and a content
 * source, and an interval in minutes through one Swing option dialog, then schedules a repeating
 * WhitelistLiveUpdateTask on a java.util.Timer. The constructor must run first: it points
 * System.out and System.err at a log file under the server home and opens the database, ending the
 * process if either step fails. main then calls login, which builds the panels, pre-fills
 * addresses cached by earlier successful checks, and loops until authentication, the privilege
 * check, the location check and the interval check all pass, or the user cancels. Only after login
 * returns true does doWork read the same input fields and hand them to the task.
 */
package com.ralrora.scm.tools.systemlockdown;

import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.server.consolemanager.AdminAuthenticator;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.WhitelistLiveUpdateTask;
import com.ralrora.scm.server.task.WhitelistLiveUpdateTaskInfo;
import com.ralrora.scm.server.upgrade.ui.Main;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.WhitelistUtility;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Properties;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * main uses one instance in a fixed order: construct, login, then doWork. login and doWork share
 * state only through the input components below and intFrequency.
 */
public class WhitelistLiveUpdateTool {
    /**
     * Holds the file stream opened by the constructor, which becomes both System.out and
     * System.err for the rest of the process.
     */
    private static PrintStream out = null;
    /**
     * Loaded as a resource found relative to the Main class. The warning dialogs in login and the
     * verify methods show this icon; the dialogs raised from the constructor and main pass no
     * icon.
     */
    private Image image = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif"));
    private ImageIcon imageIcon = new ImageIcon(image);
    /**
     * Set by each authentication attempt in login, and null until the first attempt returns.
     */
    private AdminCredential adminCredential = null;

    // Main panels
    private JPanel mainPanel = new JPanel(new GridBagLayout());
    /**
     * login replaces userPanel, addressOptionPanel, ftpPanel, uncPanel and frequencyPanel with the
     * panels their setUp methods build, so the instances created here are never added to
     * mainPanel.
     */
    private JPanel userPanel = new JPanel(new GridBagLayout());

    // User Authentication
    private JLabel lbUser = new JLabel("SEPM User Name:");
    private JTextField jtUserName = new JTextField(30);
    private JLabel lbPassword = new JLabel("SEPM Password:");
    private JPasswordField jpPassword = new JPasswordField(30);
    /**
     * Sent to the authenticator in login together with the user name and password. The name and
     * domain are trimmed, but the password is not.
     */
    private JLabel lbDomain = new JLabel("SEPM Domain:");
    private JTextField jtDomainName = new JTextField(30);

    // Address Options Panel
    private JPanel addressOptionPanel = new JPanel(new GridBagLayout());
    /**
     * setUpAddressOptionPanel puts both buttons in one ButtonGroup, so at most one is selected.
     * login starts with UNC selected, and doWork, the verification step and the panel visibility
     * all branch on which one is.
     */
    private JRadioButton jrbFtpOption = new JRadioButton("FTP URL");
    private JRadioButton jrbUncOption = new JRadioButton("UNC Path");

    // FTP Address
    private JPanel ftpPanel = new JPanel(new GridBagLayout());
    private JLabel ftpUrl = new JLabel("FTP URL for Index:");
    private JTextField jtFtpUrl = new JTextField(30);
    private JLabel ftpUser = new JLabel("FTP User Name:");
    private JTextField jtFtpUser = new JTextField(10);
    private JLabel lbFtpPassword = new JLabel("FTP Password:");
    private JPasswordField jpFtpPassword = new JPasswordField(10);
    private JLabel ftpUrlContent = new JLabel("FTP URL for Content:");
    private JTextField jtFtpUrlContent = new JTextField(30);
    private JLabel ftpUserContent = new JLabel("FTP User Name:");
    private JTextField jtFtpUserContent = new JTextField(10);
    private JLabel lbFtpPasswordContent = new JLabel("FTP Password:");
    private JPasswordField jpFtpPasswordContent = new JPasswordField(10);

    // UNC Address
    private JPanel uncPanel = new JPanel(new GridBagLayout());;
    private JLabel indexUnc = new JLabel("UNC Path for Index:");
    private JTextField jtUncIndex = new JTextField(30);
    private JLabel uncUserIndex = new JLabel("FTP User Name:");
    private JTextField jtUncUserIndex = new JTextField(10);
    private JLabel lbUncPasswordIndex = new JLabel("FTP Password:");
    private JPasswordField jpUncPasswordIndex = new JPasswordField(10);
    private JLabel contentUnc = new JLabel("UNC Path for Content:");
    private JTextField jtUncContent = new JTextField(30);
    private JLabel uncUserContent = new JLabel("FTP User Name:");
    private JTextField jtUncUserContent = new JTextField(10);
    private JLabel lbUncPasswordContent = new JLabel("FTP Password:");
    private JPasswordField jpUncPasswordContent = new JPasswordField(10);

    // Frequency
    private JPanel frequencyPanel = new JPanel(new GridBagLayout());;
    private JLabel lbFrequency = new JLabel("Interval in Minutes:");
    /**
     * Filled with 20 by setUpFrequencyPanel and parsed into intFrequency by login when OK is
     * pressed.
     */
    private JTextField jtFrequency = new JTextField(30);

    /**
     * Interval in minutes. It stays zero until login accepts a positive value, and doWork
     * multiplies it by 60000 to get the timer period in milliseconds.
     */
    private int intFrequency = 0;
    /**
     * Left inset in pixels for every cell of the sub-panels; the cells of mainPanel itself use
     * zero insets.
     */
    private int insetLeft = 5;

    /**
     * Initialize log file, and DB
     * 
     * @param serverHome
     */
    public WhitelistLiveUpdateTool(String serverHome) {
        // Printed before the redirect below, so this line reaches the original console rather than
        // the log file.
        System.out.println("SEPM Server Home: " + serverHome);
        // For example, serverHome /opt/srv gives /opt/srv/logs/WhitelistLiveUpdateTool.log. The
        // logs directory must already exist, because FileOutputStream does not create parent
        // directories, and a failure here ends the process.
        String logPath = serverHome + File.separator + "logs" + File.separator + "WhitelistLiveUpdateTool.log";
        try {
            // FileOutputStream truncates an existing file, so each run starts a fresh log.
            out = new PrintStream(new FileOutputStream(logPath));
            // From here on, every System.out and System.err write in this process, including
            // printStackTrace output, goes to the log file.
            System.setOut(out);
            System.setErr(out);
        } catch (Exception ex) {
            // Runs when opening the file fails, before any redirect, so this message still reaches
            // the original error stream.
            System.err.println("File not found : " + logPath + ". exit.");
            System.exit(1);
        }

        System.out.println("Created the log file: " + logPath);

        // initialize the database
        Properties dbProp = new Properties();

        // dbProp is passed in, and its vendor entry is read afterwards to decide whether a
        // recovery attempt is made.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");

            // Only an embedded database gets a service start and one retry; for other vendors the
            // tool exits.
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                // Starts the named local service, then retries initialization exactly once. If the
                // start fails or the second attempt also fails, a dialog is shown and the process
                // exits with status 1.
                try {
                    SemServiceManager.startService("ASANYs_sem5");
                } catch (Exception e) {
                    System.err.println("Init DataSource Error cannot start the embedded service. " + e.getMessage()
                            + ". exit.");
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), "Warning",
                            JOptionPane.PLAIN_MESSAGE);
                    System.exit(1);
                }

                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    System.err.println("ERROR: can't init database. exit.");
                    JOptionPane.showMessageDialog(null, "Error: can't init database. exit.", "Warning",
                            JOptionPane.PLAIN_MESSAGE);
                    System.exit(1);
                }
            } else {
                // A missing vendor property also ends up here, because the check above needs a
                // non-null value.
                System.err.println("ERROR: can't init database. exit.");
                JOptionPane.showMessageDialog(null, "Error: can't init database. exit.", "Warning",
                        JOptionPane.PLAIN_MESSAGE);
                System.exit(1);
            }
        }

        System.out.println("Initialized the database!");
    }

    /**
     * Expects the server home as the first argument. With no arguments, args[0] throws before the
     * try block, and the constructor also runs outside it, so those failures are not shown in the
     * dialog below.
     */
    public static void main(String[] args) {
        WhitelistLiveUpdateTool main = new WhitelistLiveUpdateTool(args[0]);

        try {
            // A cancelled dialog returns without scheduling anything, so no Timer thread is
            // created and the JVM can exit.
            if (!main.login()) {
                return;
            }

            // The Timer started by doWork runs on a non-daemon thread, so the process keeps
            // running the task after main returns.
            main.doWork();
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.getLocalizedMessage());
            JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), "Warning",
                    JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * Startup the task
     */
    public void doWork() {
        // Both FTP URLs are trimmed here just as in verifyFTP, so the task receives the same
        // strings that passed the connection test.
        String ftpURLIndex = jtFtpUrl.getText().trim();
        String ftpURLContent = jtFtpUrlContent.getText().trim();

        // Each setter takes true for the index location and false for the content location,
        // matching how the fields are paired below.
        WhitelistLiveUpdateTaskInfo addressInfor = new WhitelistLiveUpdateTaskInfo();

        if (jrbFtpOption.isSelected()) {
            addressInfor.setUrl(ftpURLIndex, true);
            addressInfor.setUrl(ftpURLContent, false);
            addressInfor.setUserName(jtFtpUser.getText(), true);
            addressInfor.setUserName(jtFtpUserContent.getText(), false);
            addressInfor.setPassword(String.valueOf(jpFtpPassword.getPassword()), true);
            addressInfor.setPassword(String.valueOf(jpFtpPasswordContent.getPassword()), false);
        } else if (jrbUncOption.isSelected()) {
            // For UNC, only the two paths are set; no user name or password reaches the task.
            addressInfor.setUrl(jtUncIndex.getText(), true);
            addressInfor.setUrl(jtUncContent.getText(), false);
        }

        // Because it is handed to a Timer, the task is a TimerTask, and this single instance runs
        // on every tick.
        WhitelistLiveUpdateTask liveUpdate = new WhitelistLiveUpdateTask(addressInfor);
        java.util.Timer scheduler = new java.util.Timer();
        // The first run comes after 1500 ms, then one run every intFrequency minutes; with the
        // default of 20 the period is 60000 * 20 = 1,200,000 ms. The long literal keeps the
        // product in long arithmetic. scheduleAtFixedRate throws IllegalArgumentException for a
        // period of zero or less, which is why login only accepts values of 1 or more. Under
        // fixed-rate scheduling, a late run is followed by quicker catch-up runs instead of the
        // schedule drifting.
        scheduler.scheduleAtFixedRate(liveUpdate, 1500, 60000L * intFrequency);
    }

    /**
     * Set up user Authentication Panel
     */
    private JPanel setUpUserAuthenticationPanel() {
        // Builds a new panel instead of using the field, and login stores the result in userPanel.
        // Labels sit in column 0 and inputs in column 1, with one row each for user name, password
        // and domain.
        JPanel userPanel = new JPanel(new GridBagLayout());
        userPanel.add(lbUser, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        userPanel.add(jtUserName, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));

        userPanel.add(lbPassword, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        userPanel.add(jpPassword, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));

        userPanel.add(lbDomain, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        userPanel.add(jtDomainName, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));

        // An etched blue-and-white border with a blue title; every sub-panel repeats this style.
        TitledBorder titledBorderUser = new TitledBorder(BorderFactory.createEtchedBorder(Color.BLUE, Color.WHITE),
                "SEPM User Authentication: ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
                Color.BLUE);
        userPanel.setBorder(titledBorderUser);

        return userPanel;
    }

    /**
     * Set up address option panel
     */
    private JPanel setUpAddressOptionPanel() {
        // Adds the radio buttons with UNC in column 0 and FTP in column 1. Grouping them makes
        // them mutually exclusive, and both listeners call addressOptionSelected so that only the
        // matching address panel is shown.
        JPanel addressOptionPanel = new JPanel(new GridBagLayout());

        addressOptionPanel.add(jrbUncOption, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        addressOptionPanel.add(jrbFtpOption, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(jrbUncOption);
        buttonGroup.add(jrbFtpOption);
        
        jrbUncOption.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                addressOptionSelected();
            }
            
        });
        jrbFtpOption.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addressOptionSelected();
            }
            
        });
        
        TitledBorder titledBorderUser = new TitledBorder(BorderFactory.createEtchedBorder(Color.BLUE, Color.WHITE),
                "Address Method Selection: ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
                Color.BLUE);
        addressOptionPanel.setBorder(titledBorderUser);
        
        return addressOptionPanel;
    }

    /**
     * Set visiable according to the selection
     */
    private void addressOptionSelected(){
        // Hides both panels first, so afterwards only the one matching the selection is visible,
        // or none if neither button is selected. It acts on whatever the ftpPanel and uncPanel
        // fields hold at call time, so it only affects the displayed panels after login has
        // reassigned those fields.
        uncPanel.setVisible(false);
        ftpPanel.setVisible(false);
        if(jrbUncOption.isSelected()){
            uncPanel.setVisible(true);
        }else if(jrbFtpOption.isSelected()){
            ftpPanel.setVisible(true);
        }
    }
    
    /**
     * Set up FTP panel to retrieve Index and Content
     */
    private JPanel setUpFtpAuthenticationPanel() {
        // Uses a four-column grid. Each URL row has its text field in column 1 spanning three
        // columns. Each credential row has the user name in column 1 and the password label and
        // field in columns 2 and 3, so a URL field spans the full width of the credential row
        // below it.
        JPanel ftpPanel = new JPanel(new GridBagLayout());
        ftpPanel.add(ftpUrl, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jtFtpUrl, new GridBagConstraints(1, 0, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));

        ftpPanel.add(ftpUser, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jtFtpUser, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(lbFtpPassword, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jpFtpPassword, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));

        ftpPanel.add(ftpUrlContent, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jtFtpUrlContent, new GridBagConstraints(1, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));

        ftpPanel.add(ftpUserContent, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jtFtpUserContent, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(lbFtpPasswordContent, new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jpFtpPasswordContent, new GridBagConstraints(3, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));

        TitledBorder titledBorderUser = new TitledBorder(BorderFactory.createEtchedBorder(Color.BLUE, Color.WHITE),
                "FTP Address for Index and Content: ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
                Color.BLUE);
        ftpPanel.setBorder(titledBorderUser);
        
        return ftpPanel;
    }

    /**
     * Set up UNC panel to retrieve Index and Content
     */
    private JPanel setUpUncAuthenticationPanel() {
        // Same four-column layout as the FTP panel: paths in rows 0 and 2, credential fields in
        // rows 1 and 3.
        JPanel UncPanel = new JPanel(new GridBagLayout());

        UncPanel.add(indexUnc, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jtUncIndex, new GridBagConstraints(1, 0, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));

        UncPanel.add(uncUserIndex, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jtUncUserIndex, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(lbUncPasswordIndex, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jpUncPasswordIndex, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));

        UncPanel.add(contentUnc, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jtUncContent, new GridBagConstraints(1, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));

        UncPanel.add(uncUserContent, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jtUncUserContent, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(lbUncPasswordContent, new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jpUncPasswordContent, new GridBagConstraints(3, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));
        
        TitledBorder titledBorderUser = new TitledBorder(BorderFactory.createEtchedBorder(Color.BLUE, Color.WHITE),
                "UNC Address for Index and Content: ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
                Color.BLUE);
        UncPanel.setBorder(titledBorderUser);

        return UncPanel;
    }
    
    /**
     * Set up the frequency component
     */
    private JPanel setUpFrequencyPanel(){
        JPanel frequencyPanel = new JPanel(new GridBagLayout());
        // The pair is placed at row 9, but this panel has no other rows and GridBagLayout gives
        // empty rows no height, so it appears as the panel's only row.
        frequencyPanel.add(lbFrequency, new GridBagConstraints(0, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        frequencyPanel.add(jtFrequency, new GridBagConstraints(1, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, 0, 0), 0, 0));
        // Sets the default interval of 20 minutes; login parses whatever the field holds when OK
        // is pressed.
        jtFrequency.setText("20");
        
        TitledBorder titledBorderUser = new TitledBorder(BorderFactory.createEtchedBorder(Color.BLUE, Color.WHITE),
                "Task Frequency: ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
                Color.BLUE);
        frequencyPanel.setBorder(titledBorderUser);

        return frequencyPanel;
    }
    
    /**
     * Test the UNC connection
     */
    private boolean verifyUNC() {
        // Checks the index path first, then the content path. Each is trimmed and must exist
        // according to File.exists. A path is cached only once it passes, so a failing content
        // path still leaves the index path cached for the next run's pre-fill.
        String uncURL = jtUncIndex.getText().trim();
        File file = new File(uncURL);
        if (file != null && file.exists()) {
            WhitelistUtility.cacheProperties("INDEX UNC", uncURL);
        } else {
            // Returning false makes login show the main dialog again, with the typed values kept.
            JOptionPane.showMessageDialog(null, "Cannot connect to \"" + uncURL + "\" correctly!", "Warning",
                    JOptionPane.PLAIN_MESSAGE, imageIcon);
            return false;
        }

        String uncURLContent = jtUncContent.getText().trim();
        File fileContent = new File(uncURLContent);
        if (fileContent != null && fileContent.exists()) {
            WhitelistUtility.cacheProperties("CONTENT UNC", uncURLContent);
        } else {
            JOptionPane.showMessageDialog(null, "Cannot connect to \"" + uncURLContent + "\" correctly!", "Warning",
                    JOptionPane.PLAIN_MESSAGE, imageIcon);
            return false;
        }

        return true;
    }
    
    /**
     * Test the FTP connection
     */
    private boolean verifyFTP(){
        // WhitelistUtility splits the trimmed URL into server, port and path, and testFTP tries
        // them with the user name and password typed next to that URL. On success only the URL is
        // cached, not the credentials.
        String ftpURL = jtFtpUrl.getText().trim();
        String ftpServer = WhitelistUtility.getFtpServer(ftpURL);
        int ftpPort = WhitelistUtility.getFtpPort(ftpURL);
        String ftpPath = WhitelistUtility.getFtpPath(ftpURL);
        String ftpUser = jtFtpUser.getText();
        String ftpPwd = String.valueOf(jpFtpPassword.getPassword());
        if (!WhitelistUtility.testFTP(ftpServer, ftpPort, ftpPath, ftpUser, ftpPwd)) {
            JOptionPane.showMessageDialog(null, "Cannot connect to FTP \"" + ftpURL + "\" correctly!", "Warning",
                    JOptionPane.PLAIN_MESSAGE, imageIcon);
            return false;
        } else {
            WhitelistUtility.cacheProperties("INDEX FTP URL", ftpURL);
        }

        // The content URL is tested only after the index URL has passed, and it uses its own pair
        // of credentials.
        String ftpURLContent = jtFtpUrlContent.getText().trim();
        String ftpServerContent = WhitelistUtility.getFtpServer(ftpURLContent);
        int ftpPortContent = WhitelistUtility.getFtpPort(ftpURLContent);
        String ftpPathContent = WhitelistUtility.getFtpPath(ftpURLContent);
        String ftpUserContent = jtFtpUserContent.getText();
        String ftpPwdContent = String.valueOf(jpFtpPasswordContent.getPassword());
        if (!WhitelistUtility.testFTP(ftpServerContent, ftpPortContent, ftpPathContent, ftpUserContent, ftpPwdContent)) {
            JOptionPane.showMessageDialog(null, "Cannot connect to FTP \"" + ftpURLContent + "\" correctly!",
                    "Warning", JOptionPane.PLAIN_MESSAGE, imageIcon);
            return false;
        } else {
            WhitelistUtility.cacheProperties("CONTENT FTP URL", ftpURLContent);
        }
            
        return true;
    }

    /**
     * Stacks five sub-panels into mainPanel in rows 0 to 4, pre-fills the cached addresses, then
     * shows the dialog repeatedly. Returns false only on Cancel or closing the window. Returns
     * true only when authentication, the privilege check, the check of the selected address method
     * and the interval check all pass in one round. Any failed check, or any exception, shows a
     * warning and reshows the same mainPanel with its fields still filled.
     */
    private boolean login(){
        // Set up User Panel
        userPanel = setUpUserAuthenticationPanel();
        // Each panel field must be assigned before addressOptionSelected is called below, because
        // that method toggles whatever ftpPanel and uncPanel hold at that moment.
        mainPanel.add(userPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Set up Address Option Panel
        addressOptionPanel = setUpAddressOptionPanel();
        mainPanel.add(addressOptionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // Set up FTP panel to retrieve Index and Content
        ftpPanel = setUpFtpAuthenticationPanel();
        mainPanel.add(ftpPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Set up UNC panel to retrieve Index and Content
        uncPanel = setUpUncAuthenticationPanel();
        mainPanel.add(uncPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Set up Frequency Panel
        frequencyPanel = setUpFrequencyPanel();
        mainPanel.add(frequencyPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Get the cached addresses
        String cachedFtpURL = WhitelistUtility.getCachedProperties("INDEX FTP URL");
        // Only the four addresses are cached, under the same keys that verifyFTP and verifyUNC
        // write. User names, passwords and the interval start empty or at their default on every
        // run.
        String cachedFtpURLContent = WhitelistUtility.getCachedProperties("CONTENT FTP URL");
        String cachedUncURL = WhitelistUtility.getCachedProperties("INDEX UNC");
        String cachedUncURLContent = WhitelistUtility.getCachedProperties("CONTENT UNC");
        
        // Fill in the cached FTP and UNC addresses
        jtFtpUrl.setText(cachedFtpURL);
        jtFtpUrlContent.setText(cachedFtpURLContent);

        jtUncIndex.setText(cachedUncURL);
        jtUncContent.setText(cachedUncURLContent);
        
        // setSelected does not fire ActionListeners, so addressOptionSelected is called directly
        // to hide the FTP panel before the first display.
        jrbUncOption.setSelected(true);
        addressOptionSelected();
        
        while (true) {
            // With null options, OK_CANCEL_OPTION supplies OK and Cancel buttons. The modal dialog
            // returns the index of the pressed button, or CLOSED_OPTION when the window is closed.
            int selected = JOptionPane.showOptionDialog(null, mainPanel,
                    "User Authentication for Whitelist and Blacklist LiveUpdating", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE, imageIcon, null, null);

            if (JOptionPane.CANCEL_OPTION == selected || JOptionPane.CLOSED_OPTION == selected) {
                return false;
            }

            // The password is copied out of the field's char array into a String for the
            // authenticator.
            String userName = jtUserName.getText().trim();
            String password = String.valueOf(jpPassword.getPassword());
            String domain = jtDomainName.getText().trim();

            AdminAuthenticator authenticator = new AdminAuthenticator();
            try {
                // Authenticates with the local host name as the client host. An exception from
                // this call or any later check goes to the catch below, which shows the message
                // and loops.
                adminCredential = authenticator.authenticate(userName, password, domain, InetAddress.getLocalHost()
                        .getHostName(), false, new RequestData[0]);

                // not to support limited administrator
                if (adminCredential != null && !adminCredential.isSysAdmin()) {
                    // A non-system administrator is accepted only if the context built from its
                    // top-level parent and domain grants domain administrator privilege; otherwise
                    // the dialog is shown again.
                    AdminContext adminContext = AdminUtil.getAdminContext(adminCredential
                            .getSemAdminTopLevelParentID(), adminCredential.getDomainID(), null);
                    if (!AdminUtil.hasDomainAdminPrivilege(adminContext)) {
                        JOptionPane.showMessageDialog(null, "Limited administor is not supported!", "Warning",
                                JOptionPane.PLAIN_MESSAGE, imageIcon);
                        continue;
                    }
                }

                // Only the addresses of the selected method are verified; the other panel's fields
                // are ignored here and in doWork.
                if (jrbFtpOption.isSelected() && !verifyFTP()) {
                    continue;
                } else if (jrbUncOption.isSelected() && !verifyUNC()) {
                    continue ;
                }
                
                boolean invalid = false;
                try {
                    String strFrequency = jtFrequency.getText().trim();
                    // For example, "20" gives 20, while "abc" throws NumberFormatException and
                    // sets invalid. "0" and "-5" parse but fail the check below, and a value
                    // beyond the int range also throws. The Integer result is unboxed into the int
                    // field.
                    intFrequency = Integer.valueOf(strFrequency);
                } catch (NumberFormatException e) {
                    invalid = true;
                }
                
                // Values must be at least 1 so that doWork's timer period is positive.
                if (invalid || intFrequency <= 0) {
                    JOptionPane.showMessageDialog(null, "Task Interval in Minutes can only be number biggen than 0!",
                            "Warning", JOptionPane.PLAIN_MESSAGE, imageIcon);
                    continue;
                }

                // intFrequency and adminCredential are now set, and the input fields hold checked
                // values, which doWork reads next.
                return true;
            } catch (Exception e) {
                // The stack trace goes to the log file, because the constructor redirected
                // System.err.
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Error: " + e.getLocalizedMessage(), "Warning",
                        JOptionPane.PLAIN_MESSAGE, imageIcon);
            }
        }
    }
}
