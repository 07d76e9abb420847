/*
 * Displays the database clock next to a reference system time and lets the user shift the database
 * time by a whole number of days. The constructor builds the window and fills the two time labels
 * and the day offset through loadData. The Update button turns that offset into milliseconds and
 * passes it to DbTimeTool.updateTime on a SwingWorker behind a progress dialog. Unless the
 * disablelog system property is true, main first sends stdout and stderr to log files under
 * catalina.home, and the Update button also refuses to run while UpdateTimeFrame reports the
 * server as running.
 */
package com.ralrora.scm.tools.updatetime;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.tools.util.Utility;
import com.ralrora.scm.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DbTimeToolFrame extends SepmTool implements ActionListener {
    protected final JFrame dbTimeToolFrame = new JFrame();
    protected JLabel mSystemTimeLabel;
    protected JLabel mDbTimeLabel;
    /**
     * Holds a signed whole number of days, not milliseconds; actionPerformed multiplies it out
     * before calling changeTime.
     */
    protected JTextField mDeltaField;
    protected JButton mUpdateButton;
    protected JButton mCancelButton;

    private static final MessageResourcesFile MSG_RES =
        new MessageResourcesFile("com.ralrora.scm.tools.tools");

    public DbTimeToolFrame() throws Exception {
        this.initialize();
    }

    /**
     * Builds the frame in a fixed order: the panels first, then loadData and the default button,
     * both of which use fields that the panel builders assign.
     */
    protected void initialize() throws Exception {
        this.dbTimeToolFrame.setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
        this.dbTimeToolFrame.setTitle(MSG_RES.getString("DbTimeAdjust.title"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(Utility.getImagePanel(), BorderLayout.NORTH);

        JPanel mainWrapper = new JPanel(new BorderLayout());
        panel.add(mainWrapper, BorderLayout.CENTER);
        mainWrapper.add(createMainPanel(), BorderLayout.NORTH);

        panel.add(createButtonPanel(), BorderLayout.SOUTH);

        this.dbTimeToolFrame.getContentPane().add(panel, BorderLayout.CENTER);

        // Must follow createMainPanel, because loadData writes into mSystemTimeLabel, mDbTimeLabel
        // and mDeltaField, which are null until that method runs.
        loadData();

        // mCancelButton is only assigned inside createButtonPanel, so this call has to come after
        // that panel is built.
        UiUtilities.setDefaultButton(dbTimeToolFrame, mCancelButton);

        this.dbTimeToolFrame.setSize(325, 300);
        Utility.centerDlg(this.dbTimeToolFrame);

        // Closing the window ends the whole process with exit code 0, the same as pressing Cancel.
        this.dbTimeToolFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                DbTimeToolFrame.exitSystem(0);
            }
        });
    }

    /**
     * Lays out a wrapped description above three caption and value rows (database time, system
     * time, day offset), stacked vertically with 10-pixel struts between them.
     */
    protected JPanel createMainPanel() throws Exception {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // A read-only, transparent, borderless text area stands in for a label so that the long
        // description wraps at word boundaries.
        JTextArea headerLabel = new JTextArea();
        panel.add(headerLabel, BorderLayout.NORTH);

        headerLabel.setBorder(null);
        headerLabel.setOpaque(false);
        headerLabel.setEditable(false);
        headerLabel.setLineWrap(true);
        headerLabel.setWrapStyleWord(true);
        headerLabel.setText(MSG_RES.getString("DbTimeAdjust.description"));

        JPanel fields = new JPanel();
        fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
        panel.add(fields, BorderLayout.WEST);

        JPanel dbTimePanel = new JPanel(new BorderLayout(5, 5));
        fields.add(dbTimePanel);

        JLabel dbTime = new JLabel(MSG_RES.getString("DbTimeAdjust.dbtime"));
        dbTimePanel.add(dbTime, BorderLayout.WEST);

        dbTimePanel.add(mDbTimeLabel = new JLabel("Unknown"),
                        BorderLayout.CENTER);

        JPanel sysTimePanel = new JPanel(new BorderLayout(5, 5));
        fields.add(Box.createVerticalStrut(10));
        fields.add(sysTimePanel);

        JLabel sysTime = new JLabel(MSG_RES.getString("DbTimeAdjust.systime"));
        sysTimePanel.add(sysTime, BorderLayout.WEST);

        sysTimePanel.add(mSystemTimeLabel = new JLabel("Unknown"),
                         BorderLayout.CENTER);

        JPanel deltaPanel = new JPanel(new BorderLayout(5, 5));
        fields.add(Box.createVerticalStrut(10));
        fields.add(deltaPanel);

        JLabel delta = new JLabel(MSG_RES.getString("DbTimeAdjust.delta"));
        deltaPanel.add(delta, BorderLayout.WEST);

        JPanel fieldPanel = new JPanel(new BorderLayout());
        deltaPanel.add(fieldPanel, BorderLayout.CENTER);

        fieldPanel.add(mDeltaField = new JTextField(), BorderLayout.WEST);
        mDeltaField.setColumns(5);
        mDeltaField.setText("0");

        // Runs after all three captions have their text, since their preferred widths depend on
        // it; equal widths line up the value column.
        shareMaxWidth(dbTime, sysTime, delta);

        return (panel);
    }

    protected JPanel createButtonPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JSeparator(), BorderLayout.NORTH);

        JPanel buttonGrid = new JPanel(new GridLayout(1, 0, 10, 0));
        panel.add(buttonGrid, BorderLayout.EAST);

        buttonGrid.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        mUpdateButton = new JButton(MSG_RES.getString("DbTimeAdjust.update"));

        buttonGrid.add(mUpdateButton);

        mCancelButton = new JButton(MSG_RES.getString("DbTimeAdjust.cancel"));
        buttonGrid.add(mCancelButton);

        mUpdateButton.addActionListener(this);
        mCancelButton.addActionListener(this);

        return (panel);
    }

    /**
     * Reacts only to the two buttons this class registers itself on; any other source is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(mUpdateButton)) {
            long delta = 0;

            try {
                // Example: "2" becomes 2 × 86,400,000 = 172,800,000 ms, and "-1" becomes
                // -86,400,000 ms. Empty or non-numeric text, or a number outside the long range,
                // throws NumberFormatException and is reported as a format error, with nothing
                // changed.
                delta = Long.parseLong(mDeltaField.getText());
                delta = delta * 1000 * 60 * 60 * 24;
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this.dbTimeToolFrame,
                    MSG_RES.getString("DbTimeAdjust.formatError"),
                    MSG_RES.getString("DbTimeAdjust.errorTitle"),
                    JOptionPane.ERROR_MESSAGE);

                return;
            }

            // The running-server check is skipped when disablelog is true. When it runs and finds
            // the server up, the update is refused and the window stays open.
            if (!Boolean.getBoolean("disablelog")) {
                boolean running = UpdateTimeFrame.isServerRunning();

                if (running) {
                    JOptionPane.showMessageDialog(dbTimeToolFrame,
                            MSG_RES.getString("UpdateTimeFrame.serverIsRunning"), 
                            MSG_RES.getString("DatabasePropertiesDialog.title.Error"), 
                            JOptionPane.ERROR_MESSAGE);

                    return;
                }
            }

            changeTime(delta);
        } else if (e.getSource().equals(mCancelButton)) {
            DbTimeToolFrame.exitSystem(0);
        }
    }

    /**
     * Makes two passes: the first finds the widest preferred width, and the second applies it to
     * every component while keeping each one's own height. Example: widths 60, 80 and 70 all
     * become 80. With no arguments it does nothing.
     */
    public void shareMaxWidth(Component... comp) {
        int maxWidth = 0;

        for (int i = 0; i < comp.length; ++i) {
            if (comp[i].getPreferredSize().width > maxWidth) {
                maxWidth = comp[i].getPreferredSize().width;
            }
        }

        for (int i = 0; i < comp.length; ++i) {
            comp[i].setPreferredSize(new Dimension(maxWidth,
                    comp[i].getPreferredSize().height));
        }
    }

    /**
     * Shows a non-cancellable progress dialog with a wait cursor, applies the offset through
     * DbTimeTool.updateTime in construct, and reports the outcome in finished.
     */
    protected void changeTime(final long delta) {
        final SwingWorker worker = new SwingWorker() {
            // Stays null on success; finished uses it to choose between the error path and the
            // success path.
            private String errMsg;
            private SimpleProgressDlg dlg = new SimpleProgressDlg(dbTimeToolFrame,
                    MSG_RES.getString("DbTimeAdjust.run.title"),
                    MSG_RES.getString("DbTimeAdjust.run.msg"), false);
            // Captured before the wait cursor is set, so that finished can restore the frame's
            // previous cursor.
            private Cursor oldCursor;

            @Override
            public Object construct() {
                oldCursor = dbTimeToolFrame.getCursor();
                dbTimeToolFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Cancel is disabled because nothing in construct checks for cancellation once
                // updateTime has started.
                dlg.setCancelEnabled(false);
                dlg.setVisible(true);

                try {
                    DbTimeTool.updateTime(delta, dlg);
                } catch (Exception e) {
                    e.printStackTrace();
                    errMsg = MSG_RES.getString("DbTimeAdjust.runError");
                }

                return null;
            }

            @Override
            public void finished() {
                dlg.dispose();
                dbTimeToolFrame.setCursor(oldCursor);

                // On failure the frame stays open so that the offset can be corrected and tried
                // again. On success the process exits with 0 after the message is acknowledged.
                if (errMsg != null) {
                    JOptionPane.showMessageDialog(dbTimeToolFrame, errMsg,
                            MSG_RES.getString("DbTimeAdjust.errorTitle"),
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(dbTimeToolFrame,
                            MSG_RES.getString("DbTimeAdjust.finishedMsg"),
                            MSG_RES.getString("DbTimeAdjust.finishedTitle"),
                            JOptionPane.PLAIN_MESSAGE);
                    DbTimeToolFrame.exitSystem(0);
                }
            }
        };

        worker.start();
    }

    /**
     * Reads the system time from DbTimeTool.currentDate and the database time from
     * DbTimeTool.getdbTime. It shows both and pre-fills the offset as the system time minus the
     * database time, in whole days.
     */
    public void loadData() throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSSS z");

        // get system time and db time
        Date sysTime = DbTimeTool.currentDate;
        Date dbTime = DbTimeTool.getdbTime();

        mSystemTimeLabel.setText(dateFormat.format(sysTime));
        mDbTimeLabel.setText(dateFormat.format(dbTime));

        long delta = sysTime.getTime() - dbTime.getTime();
        // Integer division truncates toward zero. Example: a 36-hour lead is 129,600,000 ms, which
        // becomes 1 day, and a 36-hour lag becomes -1. A gap of less than 24 hours shows 0.
        mDeltaField.setText(Long.toString(delta / 1000 / 60 / 60 / 24));
    }

    /**
     * Sets the look and feel and the installation property, redirects logging unless disablelog is
     * true, then creates and shows the frame.
     */
    public static void main(String[] args) throws Exception {
        CustomLookAndFeel.setDefaults();

        System.setProperty("installation", "true");

        if (!Boolean.getBoolean("disablelog")) {
            PrintStream out = null;
            PrintStream err = null;

            try {
                // Both streams open with autoflush on and UTF-8 encoding, so each println reaches
                // the log file at once.
                out = new PrintStream(new FileOutputStream(
                            System.getProperty("catalina.home") + "/logs/adjustDbTime.log"),
                            true, "UTF-8");
                err = new PrintStream(new FileOutputStream(
                            System.getProperty("catalina.home") + "/logs/adjustDbTime.err"),
                            true, "UTF-8");

                System.setOut(out);
                System.setErr(err);
            } catch (RuntimeException e) {
                JOptionPane.showMessageDialog(null,
                    MessageResources.getInstance()
                                    .getString("com.ralrora.scm.tools.tools",
                                    "DatabaseFrame.noPrivilege"),
                    MessageResources.getInstance()
                                    .getString("com.ralrora.scm.tools.tools",
                                    "DatabaseFrame.error"),
                    JOptionPane.ERROR_MESSAGE);

                DbTimeToolFrame.exitSystem(-1);
            }catch (Exception e) {
                JOptionPane.showMessageDialog(null,
                        MessageResources.getInstance()
                        .getString("com.ralrora.scm.tools.tools",
                        "DatabaseFrame.noPrivilege"),
                        MessageResources.getInstance()
                        .getString("com.ralrora.scm.tools.tools",
                        "DatabaseFrame.error"),
                        JOptionPane.ERROR_MESSAGE);

                DbTimeToolFrame.exitSystem(-1);
            }
        }

        DbTimeToolFrame dbTimeToolFrame = new DbTimeToolFrame();
        dbTimeToolFrame.dbTimeToolFrame.setVisible(true);
    }

    /**
     * The one place this class ends the JVM; Cancel, window closing, a successful update and a
     * logging failure all come through here.
     */
    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }
}
