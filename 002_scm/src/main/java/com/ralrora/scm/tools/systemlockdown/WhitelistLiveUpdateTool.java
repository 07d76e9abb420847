/*
 * Runs a desktop tool that signs an administrator in to the management server, checks an external
 * whitelist source for its index and content files, and then schedules a repeating LiveUpdate task
 * that fetches from that source. The constructor redirects console output to a log file under the
 * server home and opens the database, retrying once after starting the embedded database service.
 * main then calls login, which builds one Swing panel and shows it in a dialog until the input
 * passes every check or the user cancels. Only after login succeeds does doWork read the same form
 * fields and the parsed interval to start a java.util.Timer.
 */
package com.ralrora.scm.tools.systemlockdown;

import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.server.consolemanager.AdminAuthenticator;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.WhitelistLiveUpdateTask;
import com.ralrora.scm.server.task.WhitelistLiveUpdateTaskInfo;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.WhitelistUtility;
import com.ralrora.scm.tools.SepmTool;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
 * Holds every form component as a field, so login's checks and doWork's scheduling read the values
 * the user entered in the shared dialog. The tool has no window of its own: each prompt is a
 * JOptionPane built around mainPanel.
 */
public class WhitelistLiveUpdateTool extends SepmTool {

    /**
     * The log stream that becomes System.out and System.err once the constructor opens it; it
     * stays null if the log file cannot be created, in which case the process exits.
     */
    private static PrintStream out = null;

    //this is use for message/errors popup dialog icon
    private ImageIcon imageIcon = CustomLookAndFeel.TITLE_LOGO_ICON;

    /**
     * Set by the authenticator inside login's loop; null after a failed sign-in, which sends the
     * user back to the dialog.
     */
    private AdminCredential adminCredential = null;

    // UI definition.
    private JPanel mainPanel = new JPanel(new GridBagLayout());
    /**
     * The panel fields from here on start as placeholders; login replaces each with the panel its
     * setUp method returns. addressOptionSelected toggles the ftpPanel and uncPanel fields, so it
     * only affects the displayed panels after that replacement.
     */
    private JPanel userPanel = new JPanel(new GridBagLayout());
    private JLabel lbUser = new JLabel("SEPM User Name:");
    private JTextField jtUserName = new JTextField(30);
    private JLabel lbPassword = new JLabel("SEPM Password:");
    private JPasswordField jpPassword = new JPasswordField(30);
    private JLabel lbDomain = new JLabel("SEPM Domain:");
    private JTextField jtDomainName = new JTextField(30);

    private JPanel addressOptionPanel = new JPanel(new GridBagLayout());
    private JRadioButton jrbFtpOption = new JRadioButton("FTP URL");
    private JRadioButton jrbUncOption = new JRadioButton("UNC Path");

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

    private JPanel uncPanel = new JPanel(new GridBagLayout());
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

    private JPanel frequencyPanel = new JPanel(new GridBagLayout());
    private JLabel lbFrequency = new JLabel("Interval in Minutes:");
    private JTextField jtFrequency = new JTextField(30);
    /**
     * Minutes between task runs, parsed in login and used by doWork; it stays 0 until login
     * accepts a positive value.
     */
    private int intFrequency = 0;

    /**
     * Left inset in pixels applied to every component in the sub-panels, keeping labels and fields
     * off the border.
     */
    private int insetLeft = 5;

    /**
     * Requires the server home directory; the log file and database settings are both resolved
     * from it.
     */
    public WhitelistLiveUpdateTool(String serverHome) {
        // Printed before the redirect below, so this line still reaches the console rather than
        // the log.
        System.out.println("SEPM Server Home: " + serverHome);

        // For example, a server home of C:\srv on Windows gives
        // C:\srv\logs\WhitelistLiveUpdateTool.log; the logs directory must already exist for the
        // stream to open.
        String logPath = serverHome + File.separator + "logs" + File.separator + "WhitelistLiveUpdateTool.log";
        try {
            // Autoflush is on, so each println reaches the file at once. Both standard streams are
            // then pointed at it, so later messages and stack traces from this tool and the
            // libraries it calls land in the log.
            setOut(new PrintStream(new FileOutputStream(logPath), true, "UTF-8"));
            System.setOut(out);
            System.setErr(out);
        } catch (RuntimeException ex) {
            // Both catch arms print the same message and exit with code 1; since the redirect
            // failed, the message goes to the original error stream.
            System.err.println("File not found : " + logPath + ". exit.");
            exitSystem(1);
        } catch (Exception ex) {
            System.err.println("File not found : " + logPath + ". exit.");
            exitSystem(1);
        }

        System.out.println("Created the log file: " + logPath);

        // Passed to initDataSource, which is expected to fill it with the database settings; the
        // vendor is read from it only after a failure.
        Properties dbProp = new Properties();
        // The first failure is retried once after starting the embedded database service; for any
        // other vendor, or when no vendor is set, the tool exits.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    // Starts the named embedded database service so the second initDataSource
                    // attempt below can connect; a failure to start exits with code 1 after
                    // logging and showing a dialog.
                    SemServiceManager.startService("ASANYs_sem5");
                } catch (Exception e) {
                    System.err.println("Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.");
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), "Warning", JOptionPane.PLAIN_MESSAGE);
                    exitSystem(1);
                }
                // Only one retry is made; a second failure exits instead of looping.
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    System.err.println("ERROR: can't init database. exit.");
                    JOptionPane.showMessageDialog(null, "Error: can't init database. exit.", "Warning", JOptionPane.PLAIN_MESSAGE);
                    exitSystem(1);
                }
            } else {
                System.err.println("ERROR: can't init database. exit.");
                JOptionPane.showMessageDialog(null, "Error: can't init database. exit.", "Warning", JOptionPane.PLAIN_MESSAGE);
                exitSystem(1);
            }
        }
        System.out.println("Initialized the database!");

    }

    /**
     * Expects the server home as args[0]. Construction may already end the process if logging or
     * the database fails. A cancelled login returns without scheduling anything.
     */
    public static void main(String[] args) {

        WhitelistLiveUpdateTool main = new WhitelistLiveUpdateTool(args[0]);

        try {
            if (!main.login()) {
                return;
            }

            // After doWork returns, main ends, but the Timer started inside it runs on a
            // non-daemon thread, so the process keeps running and repeats the task until it is
            // killed.
            main.doWork();

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.getLocalizedMessage());
            JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), "Warning", JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * Schedules the whitelist LiveUpdate task with the selected index and content addresses.
     */
    public void doWork() {
        // Reads the form after login has accepted it; the boolean argument in the setters pairs
        // true with the index fields and false with the content fields.
        String ftpURLIndex = jtFtpUrl.getText().trim();
        String ftpURLContent = jtFtpUrlContent.getText().trim();
        WhitelistLiveUpdateTaskInfo addressInfor = new WhitelistLiveUpdateTaskInfo();
        // Exactly one radio button can be selected because login puts both in one ButtonGroup. In
        // the UNC branch only the two paths are passed on, without user names or passwords.
        if (jrbFtpOption.isSelected()) {
            addressInfor.setUrl(ftpURLIndex, true);
            addressInfor.setUrl(ftpURLContent, false);
            addressInfor.setUserName(jtFtpUser.getText(), true);
            addressInfor.setUserName(jtFtpUserContent.getText(), false);
            addressInfor.setPassword(String.valueOf(jpFtpPassword.getPassword()), true);
            addressInfor.setPassword(String.valueOf(jpFtpPasswordContent.getPassword()), false);
        } else if (jrbUncOption.isSelected()) {
            addressInfor.setUrl(jtUncIndex.getText(), true);
            addressInfor.setUrl(jtUncContent.getText(), false);
        }
        WhitelistLiveUpdateTask liveUpdate = new WhitelistLiveUpdateTask(addressInfor);

        Timer scheduler = new Timer();
        // The first run starts after 1.5 seconds, then repeats every intFrequency minutes in
        // milliseconds. For example, the default 20 gives 1000 * 60 * 20 = 1,200,000 ms. The long
        // literal keeps the product from overflowing int, and a period of 0 or less would make the
        // Timer throw, which login's positive check prevents.
        scheduler.scheduleAtFixedRate(liveUpdate, 1500L, 1000L * 60 * intFrequency);

    }

    /**
     * User authentication information
     */
    private JPanel setUpUserAuthenticationPanel() {
        // Two-column grid of label and field for user name, password and domain; fields stretch
        // horizontally while labels keep their natural width.
        JPanel userPanel = new JPanel(new GridBagLayout());
        userPanel.add(lbUser, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        userPanel.add(jtUserName, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));

        userPanel.add(lbPassword, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        userPanel.add(jpPassword, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));

        userPanel.add(lbDomain, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        userPanel.add(jtDomainName, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));

        // The same blue etched titled border is applied to every sub-panel, so the dialog reads as
        // stacked sections.
        TitledBorder titledBorderUser = new TitledBorder(
                BorderFactory.createEtchedBorder(Color.BLUE, Color.WHITE), "SEPM User Authentication: ",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, Color.BLUE);
        userPanel.setBorder(titledBorderUser);

        return userPanel;
    }

    /**
     * Address scheme selection. User can select ftp or unc to get external whitelist.
     */
    private JPanel setUpAddressOptionPanel() {
        // Places both radio buttons on one row, UNC first.
        JPanel addressOptionPanel = new JPanel(new GridBagLayout());
        addressOptionPanel.add(jrbUncOption, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));

        addressOptionPanel.add(jrbFtpOption, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));

        // Grouping makes the two buttons mutually exclusive, which doWork and login rely on when
        // they test which one is selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(jrbUncOption);
        buttonGroup.add(jrbFtpOption);

        // Both buttons share one handler, so switching either way re-evaluates which address panel
        // to show.
        jrbUncOption.addActionListener(new ActionListener() {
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

        TitledBorder titledBorderUser = new TitledBorder(
                BorderFactory.createEtchedBorder(Color.BLUE, Color.WHITE), "Address Method Selection: ",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, Color.BLUE);
        addressOptionPanel.setBorder(titledBorderUser);

        return addressOptionPanel;
    }

    /**
     * Event when user selected UNC Path or FTP URL
     */
    private void addressOptionSelected() {
        // Hides both panels first so that at most one is visible afterwards; if neither button
        // were selected, both would stay hidden.
        uncPanel.setVisible(false);
        ftpPanel.setVisible(false);

        if (jrbUncOption.isSelected()) {
            uncPanel.setVisible(true);
        } else if (jrbFtpOption.isSelected()) {
            ftpPanel.setVisible(true);
        }
    }

    /**
     * FTP user authentication information for index and content.
     */
    private JPanel setUpFtpAuthenticationPanel() {
        // Four-column layout: the URL field spans columns 1 to 3 so it lines up with the user name
        // and password pair on the row below it. Rows 0 and 1 hold the index address, and rows 2
        // and 3 hold the content address.
        JPanel ftpPanel = new JPanel(new GridBagLayout());
        ftpPanel.add(ftpUrl, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jtFtpUrl, new GridBagConstraints(1, 0, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(ftpUser, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jtFtpUser, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(lbFtpPassword, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jpFtpPassword, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));

        ftpPanel.add(ftpUrlContent, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jtFtpUrlContent, new GridBagConstraints(1, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(ftpUserContent, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jtFtpUserContent, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(lbFtpPasswordContent, new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        ftpPanel.add(jpFtpPasswordContent, new GridBagConstraints(3, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));

        TitledBorder titledBorderUser = new TitledBorder(
                BorderFactory.createEtchedBorder(Color.BLUE, Color.WHITE), "FTP Address for Index and Content: ",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, Color.BLUE);
        ftpPanel.setBorder(titledBorderUser);

        return ftpPanel;
    }

    /**
     * Setup UNC user and password authentication information for INDEX and CONTENT path.
     */
    private JPanel setUpUncAuthenticationPanel() {
        // Same four-column layout as the FTP panel, with the index path in rows 0 and 1 and the
        // content path in rows 2 and 3.
        JPanel UncPanel = new JPanel(new GridBagLayout());
        UncPanel.add(indexUnc, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jtUncIndex, new GridBagConstraints(1, 0, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(uncUserIndex, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jtUncUserIndex, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(lbUncPasswordIndex, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jpUncPasswordIndex, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));

        UncPanel.add(contentUnc, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jtUncContent, new GridBagConstraints(1, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(uncUserContent, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jtUncUserContent, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(lbUncPasswordContent, new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        UncPanel.add(jpUncPasswordContent, new GridBagConstraints(3, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));

        TitledBorder titledBorderUser = new TitledBorder(
                BorderFactory.createEtchedBorder(Color.BLUE, Color.WHITE), "UNC Address for Index and Content: ",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, Color.BLUE);
        UncPanel.setBorder(titledBorderUser);

        return UncPanel;
    }

    /**
     * User specified task frequency. If user want to update whitelist by every week, just input 7 * 24 * 60 = 10080
     */
    private JPanel setUpFrequencyPanel() {
        // Both components share row 9 of this panel's own grid; since no other rows exist, only
        // the matching row number matters.
        JPanel frequencyPanel = new JPanel(new GridBagLayout());
        frequencyPanel.add(lbFrequency, new GridBagConstraints(0, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        frequencyPanel.add(jtFrequency, new GridBagConstraints(1, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, insetLeft, 0, 0), 0, 0));
        // Sets the default interval of 20 minutes. Because this runs each time the panel is built,
        // a fresh dialog always starts from 20.
        jtFrequency.setText("20");

        TitledBorder titledBorderUser = new TitledBorder(
                BorderFactory.createEtchedBorder(Color.BLUE, Color.WHITE), "Task Frequency: ",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, Color.BLUE);
        frequencyPanel.setBorder(titledBorderUser);

        return frequencyPanel;
    }

    /**
     * Treats the UNC source as reachable when both trimmed paths exist as seen by this process,
     * checking the index path before the content path. Each path that passes is cached under its
     * own key, so login can prefill the form on the next run. For example, if the index path
     * exists but the content path does not, "INDEX UNC" is still cached and the method returns
     * false after a warning naming the content path.
     */
    private boolean verifyUNC() {
        String uncURL = jtUncIndex.getText().trim();
        File file = new File(uncURL);
        if (file != null && file.exists()) {
            WhitelistUtility.cacheProperties("INDEX UNC", uncURL);
            String uncURLContent = jtUncContent.getText().trim();
            File fileContent = new File(uncURLContent);
            if (fileContent != null && fileContent.exists()) {
                WhitelistUtility.cacheProperties("CONTENT UNC", uncURLContent);
                return true;
            } else {
                JOptionPane.showMessageDialog(null, "Cannot connect to \"" + uncURLContent + "\" correctly!", "Warning",
                                              JOptionPane.PLAIN_MESSAGE, imageIcon);
                return false;
            }
        } else {
            JOptionPane.showMessageDialog(null, "Cannot connect to \"" + uncURL + "\" correctly!", "Warning",
                                          JOptionPane.PLAIN_MESSAGE, imageIcon);
            return false;
        }
    }

    /**
     * Verify ftp path and file information.
     */
    private boolean verifyFTP() {
        // Splits the URL into server, port and path with WhitelistUtility, then tries to connect
        // with the index credentials entered in the form.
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
            // Cached only after a successful test, so a failing URL never replaces the last
            // working one.
            WhitelistUtility.cacheProperties("INDEX FTP URL", ftpURL);
        }

        // The content address is tested only after the index address passes; it uses its own
        // separate user name and password.
        String ftpURLContent = jtFtpUrlContent.getText().trim();
        String ftpServerContent = WhitelistUtility.getFtpServer(ftpURLContent);
        int ftpPortContent = WhitelistUtility.getFtpPort(ftpURLContent);
        String ftpPathContent = WhitelistUtility.getFtpPath(ftpURLContent);
        String ftpUserContent = jtFtpUserContent.getText();
        String ftpPwdContent = String.valueOf(jpFtpPasswordContent.getPassword());
        if (!WhitelistUtility.testFTP(ftpServerContent, ftpPortContent, ftpPathContent, ftpUserContent, ftpPwdContent)) {
            JOptionPane.showMessageDialog(null, "Cannot connect to FTP \"" + ftpURLContent + "\" correctly!", "Warning",
                                          JOptionPane.PLAIN_MESSAGE, imageIcon);
            return false;
        } else {
            WhitelistUtility.cacheProperties("CONTENT FTP URL", ftpURLContent);
        }
        return true;
    }

    /**
     * User login process.
     *
     * <p>
     * If input user name or input can not be validated, will pop error and login again.</P>
     * <p>
     * If ftp is selected, will validate ftp. InValid ftp will pop error and login again.</p>
     * <p>
     * If unc is selected, will validate unc. Invalid unc will pop error and login again.</p>
     */
    private boolean login() {
        // Sub-panels go into mainPanel in rows 0 to 4 in this order: user, address choice, FTP,
        // UNC, interval. The returned panels are kept in the fields so addressOptionSelected can
        // toggle the same instances that are on screen.
        userPanel = setUpUserAuthenticationPanel();
        mainPanel.add(userPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        addressOptionPanel = setUpAddressOptionPanel();
        mainPanel.add(addressOptionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        ftpPanel = setUpFtpAuthenticationPanel();
        mainPanel.add(ftpPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        uncPanel = setUpUncAuthenticationPanel();
        mainPanel.add(uncPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        frequencyPanel = setUpFrequencyPanel();
        mainPanel.add(frequencyPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        //load cached whitelist addresses
        String cachedFtpURL = WhitelistUtility.getCachedProperties("INDEX FTP URL");
        String cachedFtpURLContent = WhitelistUtility.getCachedProperties("CONTENT FTP URL");
        String cachedUncURL = WhitelistUtility.getCachedProperties("INDEX UNC");
        String cachedUncURLContent = WhitelistUtility.getCachedProperties("CONTENT UNC");
        jtFtpUrl.setText(cachedFtpURL);
        jtFtpUrlContent.setText(cachedFtpURLContent);
        jtUncIndex.setText(cachedUncURL);
        jtUncContent.setText(cachedUncURLContent);
        
        // Setting the selection programmatically does not fire the action listeners, so
        // addressOptionSelected is called directly to hide the FTP panel before the dialog first
        // appears.
        jrbUncOption.setSelected(true);
        addressOptionSelected();

        // The same mainPanel is shown again on every retry, so what the user typed survives each
        // re-prompt. CANCEL_OPTION or CLOSED_OPTION returned by any prompt ends the loop with
        // false.
        int selected = JOptionPane.showOptionDialog(null, mainPanel, "User Authentication for Whitelist and Blacklist LiveUpdating",
                                                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, imageIcon, null, null);
        // Each pass checks, in order, the sign-in, the privilege, the chosen source and the
        // interval. The first failure shows a message, re-shows the dialog and starts a new pass,
        // so later checks only run once earlier ones succeed.
        while (true) {
            if (JOptionPane.CANCEL_OPTION == selected || JOptionPane.CLOSED_OPTION == selected) {
                return false;
            } else {
                String userName = jtUserName.getText().trim();
                String password = String.valueOf(jpPassword.getPassword());
                String domain = jtDomainName.getText().trim();
                AdminAuthenticator authenticator = new AdminAuthenticator();
                try {

                    // Authenticates against the local host's name; a null result means the
                    // credentials were rejected rather than an error, while errors arrive as
                    // exceptions handled at the bottom of the loop.
                    adminCredential = authenticator.authenticate(userName, password, domain, InetAddress.getLocalHost().getHostName(),
                                                                 false, false, new RequestData[0]);

                    if (adminCredential == null) {
                        JOptionPane.showMessageDialog(null, "Invalid user name or password!", "Warning",
                                                      JOptionPane.PLAIN_MESSAGE, imageIcon);
                        selected = JOptionPane.showOptionDialog(null, mainPanel, "User Authentication for Whitelist and Blacklist LiveUpdating",
                                                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, imageIcon, null, null);
                        continue;
                    }

                    //only ROOT can access lockdown.
                    if (adminCredential.isSysAdmin()) {
                        //Good, ROOT can access lockdown.
                    } else {
                        //Not Root, can access lockdown if and only if has default privilege.
                        AdminContext adminContext = AdminUtil.getAdminContext(adminCredential.getSemAdminTopLevelParentID(),
                                                                              adminCredential.getDomainID(),
                                                                              null);
                        // Administrators who are not system administrators pass only when the
                        // context built from their top-level parent and domain grants domain
                        // administrator privilege.
                        if (!AdminUtil.hasDomainAdminPrivilege(adminContext)) {
                            JOptionPane.showMessageDialog(null, "Limited administor is not supported!", "Warning",
                                                          JOptionPane.PLAIN_MESSAGE, imageIcon);
                            selected = JOptionPane.showOptionDialog(null, mainPanel, "User Authentication for Whitelist and Blacklist LiveUpdating",
                                                                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, imageIcon, null, null);
                            continue;
                        }
                    }

                    //verify whether external whitelist is available                    
                    if ((jrbFtpOption.isSelected() && !verifyFTP())
                            || (jrbUncOption.isSelected() && !verifyUNC())) {
                        selected = JOptionPane.showOptionDialog(null, mainPanel, "User Authentication for Whitelist and Blacklist LiveUpdating",
                                                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, imageIcon, null, null);
                        continue;
                    }

                    //check task relative frequency
                    boolean invalid = false;
                    try {
                        String strFrequency = jtFrequency.getText().trim();
                        // Accepts only a whole number after trimming. For example, "10080" is one
                        // week (7 * 24 * 60), "1.5" or "" fail parsing, and "0" or "-5" parse but
                        // are rejected by the check below.
                        intFrequency = Integer.parseInt(strFrequency);
                    } catch (NumberFormatException e) {
                        invalid = true;
                    }

                    if (invalid || intFrequency <= 0) {
                        JOptionPane.showMessageDialog(null, "Task Interval in Minutes can only be number biggen than 0!", "Warning",
                                                      JOptionPane.PLAIN_MESSAGE, imageIcon);
                        selected = JOptionPane.showOptionDialog(null, mainPanel, "User Authentication for Whitelist and Blacklist LiveUpdating",
                                                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, imageIcon, null, null);

                        continue;
                    }

                    // Success leaves adminCredential, intFrequency and the form fields set for
                    // doWork to read.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Error: " + e.getLocalizedMessage(), "Warning", JOptionPane.PLAIN_MESSAGE, imageIcon);
                    selected = JOptionPane.showOptionDialog(null, mainPanel, "User Authentication for Whitelist and Blacklist LiveUpdating",
                                                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, imageIcon, null, null);
                }
            }
        }
    }

    /**
     * Terminates the JVM with the given status; the constructor uses status 1 for every setup
     * failure.
     */
    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }
    
    /**
     * Stores the stream in the static field that the constructor then installs as both standard
     * streams.
     */
    private static void setOut(PrintStream ps){
        out = ps;
    }
}
