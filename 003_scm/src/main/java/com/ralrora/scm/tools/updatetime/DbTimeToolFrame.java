/*
 * A Swing window that shows the database's time next to the date held in DbTimeTool.currentDate,
 * suggests the gap between them in whole days, and lets the user shift the database time by a
 * number of days. main sets the look and feel and, unless the disablelog system property is true,
 * sends standard output and error to log files before building the frame. The constructor lays out
 * the panels and then calls loadData to fill them. Update turns the day count into milliseconds
 * and hands it to changeTime, which runs DbTimeTool.updateTime behind a progress dialog. Cancel,
 * closing the window and a successful update all end the JVM.
 */
package com.ralrora.scm.tools.updatetime;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.tools.util.Utility;
import com.ralrora.scm.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class DbTimeToolFrame
    extends JFrame
    implements ActionListener
{

    private static final long serialVersionUID = 1L;
    /**
     * The labels and delta field are created in createMainPanel and the buttons in
     * createButtonPanel; loadData and actionPerformed read or write them afterwards.
     */
    protected JLabel mSystemTimeLabel;
    protected JLabel mDbTimeLabel;
    protected JTextField mDeltaField;
    protected JButton mUpdateButton;
    protected JButton mCancelButton;
    /**
     * Every text in the frame comes from this bundle; main's error path looks up the same bundle
     * name through MessageResources instead.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
        "com.ralrora.scm.tools.tools");

    public DbTimeToolFrame()
        throws Exception {
        initialize();
    }

    /**
     * Order matters here: createMainPanel must run before loadData, which writes into the labels
     * it creates, and createButtonPanel must run before mCancelButton is made the default button.
     */
    protected void initialize() throws Exception {
        setIconImage(Toolkit.getDefaultToolkit().getImage(
            Main.class.getResource("icon.gif")));
        setTitle(MSG_RES.getString("DbTimeAdjust.title"));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(Utility.getImagePanel(), BorderLayout.NORTH);

        JPanel mainWrapper = new JPanel(new BorderLayout());
        panel.add(mainWrapper, BorderLayout.CENTER);

        mainWrapper.add(createMainPanel(), BorderLayout.NORTH);

        panel.add(createButtonPanel(), BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);

        loadData();

        // Pressing Enter therefore triggers Cancel, which exits the program rather than applying a
        // change.
        getRootPane().setDefaultButton(mCancelButton);
        setSize(325, 300);
        Utility.centerDlg(this);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                // Closing the window ends the whole JVM, not just this frame.
                System.exit(0);
            }
        }
        );
    }

    protected JPanel createMainPanel() throws Exception {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // A non-editable, transparent, borderless text area stands in for a label so that the long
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
        fields.add( dbTimePanel);
        JLabel dbTime = new JLabel(MSG_RES.getString("DbTimeAdjust.dbtime"));
        dbTimePanel.add(dbTime, BorderLayout.WEST);
        dbTimePanel.add(mDbTimeLabel = new JLabel("Unknown"),
                        BorderLayout.CENTER);

        JPanel sysTimePanel = new JPanel(new BorderLayout(5, 5));
        fields.add( Box.createVerticalStrut(10));
        fields.add( sysTimePanel);
        JLabel sysTime = new JLabel(MSG_RES.getString("DbTimeAdjust.systime"));
        sysTimePanel.add(sysTime, BorderLayout.WEST);
        sysTimePanel.add(mSystemTimeLabel = new JLabel("Unknown"),
                         BorderLayout.CENTER);

        JPanel deltaPanel = new JPanel(new BorderLayout(5, 5));
        fields.add(Box.createVerticalStrut(10));
        fields.add( deltaPanel);
        JLabel delta = new JLabel(MSG_RES.getString("DbTimeAdjust.delta"));
        deltaPanel.add(delta, BorderLayout.WEST);

        JPanel fieldPanel = new JPanel(new BorderLayout());
        deltaPanel.add(fieldPanel,  BorderLayout.CENTER);
        fieldPanel.add(mDeltaField = new JTextField(),  BorderLayout.WEST);
        mDeltaField.setColumns(5);
        // This default stays only until loadData replaces it with the computed day difference.
        mDeltaField.setText("0");

        // Giving the three caption labels one width lines up the value column beside them.
        shareMaxWidth(dbTime, sysTime, delta);

        return panel;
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

        return panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(mUpdateButton)) {
            long delta = 0;

            try {
                // Long.parseLong does not trim, so blanks, surrounding spaces or decimals such as
                // "1.5" land in the error dialog; negative values are accepted. The day count
                // becomes milliseconds, e.g. "2" gives 2 * 86,400,000 = 172,800,000.
                delta = Long.parseLong(mDeltaField.getText());
                delta *= 24 * 60 * 60 * 1000;
            }
            catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this,
                                              MSG_RES.getString(
                    "DbTimeAdjust.formatError"),
                                              MSG_RES.getString(
                    "DbTimeAdjust.errorTitle"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The same disablelog property that skips log redirection also skips the check that
            // the server is stopped.
            if (!Boolean.getBoolean("disablelog")){
                if (UpdateTimeFrame.isServerRunning() ) {
                    JOptionPane.showMessageDialog(this,MSG_RES.getString("UpdateTimeFrame.serverIsRunning"),MSG_RES.getString("DatabasePropertiesDialog.title.Error"),JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            changeTime(delta);
        }
        else if (e.getSource().equals(mCancelButton)) {
            System.exit(0);
        }
    }

    /**
     * Two passes: the first finds the largest preferred width, the second gives every component
     * that width while keeping its own preferred height. For widths 80, 95 and 60, all three
     * become 95. With no arguments nothing changes.
     */
    public void shareMaxWidth(Component... comp) {
        int maxWidth = 0;
        for (int i = 0; i < comp.length; i++) {
            if (comp[i].getPreferredSize().width > maxWidth) {
                maxWidth = comp[i].getPreferredSize().width;
            }
        }
        for (int i = 0; i < comp.length; i++) {
            comp[i].setPreferredSize(new Dimension(maxWidth,
                comp[i].getPreferredSize().height));
        }
    }

    /**
     * The progress dialog is built when the worker object is created, before start is called.
     * construct records any failure in errMsg, and finished reads it to choose between the error
     * dialog and the success path.
     */
    protected void changeTime(final long delta) {

        SwingWorker worker = new SwingWorker() {
            private String errMsg;

            private SimpleProgressDlg dlg = new SimpleProgressDlg(
                DbTimeToolFrame.this,
                MSG_RES.getString("DbTimeAdjust.run.title"),
                MSG_RES.getString("DbTimeAdjust.run.msg"), false);

            private Cursor oldCursor;

            public Object construct() {
                // The old cursor is saved so finished can restore it after the wait cursor.
                oldCursor = getCursor();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Cancel is disabled, so the update cannot be stopped from the dialog once it
                // begins.
                dlg.setCancelEnabled(false);
                dlg.setVisible(true);
                try {
                    DbTimeTool.updateTime(delta, dlg);
                }
                catch (Exception e) {
                    // The stack trace goes to standard error, which is the .err log file when main
                    // has redirected it; the user sees only the generic runError text.
                    e.printStackTrace();
                    errMsg = MSG_RES.getString("DbTimeAdjust.runError");
                }
                return null;
            }

            public void finished() {
                dlg.dispose();
                setCursor(oldCursor);

                // On failure the frame stays open so the user can adjust the value and try again;
                // only success exits.
                if (errMsg != null) {
                    JOptionPane.showMessageDialog(DbTimeToolFrame.this, errMsg,
                        MSG_RES.getString("DbTimeAdjust.errorTitle"),
                        JOptionPane.ERROR_MESSAGE);
                }
                else {
                    JOptionPane.showMessageDialog(DbTimeToolFrame.this,
                                                  MSG_RES.getString(
                        "DbTimeAdjust.finishedMsg"),
                                                  MSG_RES.getString(
                        "DbTimeAdjust.finishedTitle"),
                                                  JOptionPane.PLAIN_MESSAGE);

                    System.exit(0);
                }
            }
        };
        worker.start();
    }

    /**
     * The database time is fetched here, so a failure propagates out of the constructor and main.
     * The difference is the held date minus the database time, divided down to days with
     * truncation toward zero. For example, 77 hours ahead gives 277,200,000 ms → 277,200 s → 4,620
     * min → 77 h → "3"; 36 hours behind gives "-1".
     */
    public void loadData() throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd hh:mm:ss.SSSS z");

        Date sysTime = DbTimeTool.currentDate;
        Date dbTime = DbTimeTool.getdbTime();

        mSystemTimeLabel.setText(dateFormat.format(sysTime));
        mDbTimeLabel.setText(dateFormat.format(dbTime));

        long delta = sysTime.getTime() - dbTime.getTime();
        mDeltaField.setText(Long.toString(delta / 1000 / 60 / 60 / 24));
    }

    public static void main(String[] args)
        throws Exception {

        // The licence property is set before the look and feel object is constructed, and the look
        // and feel is installed before any component exists so every component picks it up.
        AlloyLookAndFeel.setProperty("alloy.licenseCode",
                                     "ALLOY_LICENSE_CODE_PLACEHOLDER");
        LookAndFeel lookAndFeel = new AlloyLookAndFeel();
        try {
            UIManager.setLookAndFeel(lookAndFeel);
        }
        catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
        CustomLookAndFeel.setDefaults();

         System.setProperty("installation", "true");

        // Redirect standard output and error to log files
        if (!Boolean.getBoolean("disablelog")){

         // If either log file cannot be opened, for instance because the logs directory is missing
         // or not writable, the user sees the no-privilege message and the process exits with
         // status -1.
         try{

	    java.io.PrintStream out = new PrintStream(new java.io.FileOutputStream(System.getProperty("catalina.home")+"/logs/adjustDbTime.log"));
            java.io.PrintStream err = new PrintStream(new java.io.FileOutputStream(System.getProperty("catalina.home")+"/logs/adjustDbTime.err"));

	    // From here on all console output, including printStackTrace calls elsewhere in this
	    // class, goes to the adjustDbTime files under catalina.home.
	    System.setOut(out);
	    System.setErr(err);
         }catch(Exception ex){
           JOptionPane.showMessageDialog(
                               null,
                               MessageResources.getInstance().getString("com.ralrora.scm.tools.tools",
                "DatabaseFrame.noPrivilege"),
                               MessageResources.getInstance().getString("com.ralrora.scm.tools.tools" ,
                "DatabaseFrame.error"),
                               JOptionPane.ERROR_MESSAGE);

             System.exit( -1);
         }
        }



        // Building the frame already queries the database through loadData, so the window appears
        // only after both times are known.
        JFrame frame = new DbTimeToolFrame();
        frame.setVisible(true);
    }

}
