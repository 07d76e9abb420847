/*
 * Backs up and restores the server database through a small Swing window, and through main also
 * offers command-line maintenance tasks that edit database rows and a properties file directly. A
 * backup click asks for confirmation and the include-logs choice, prunes old backups, then a
 * worker calls backup and doBackup, which write the archive through BackupManager and stamp the
 * site's last backup time. A restore click runs restore and doRestore, which refuse while a server
 * of the site is online, let the user pick a backup, restore it through RestoreHelper, then
 * rewrite the local settings with a new instance id and base USN. Frame fields carry state between
 * these steps: localSite and localSiteBackup are loaded when the backup button is built,
 * backupFileName is set by doBackup, and restoreResult is set by doRestore and steers the restore
 * worker's last step. Results travel as ErrorMessages objects, whose message and code are judged
 * separately.
 */
package com.ralrora.scm.tools;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.Backup;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.SiteBackupState;
import com.ralrora.scm.common.configobject.schema.SiteHealth;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.ErrorDialog;
import com.ralrora.scm.install.util.DescriptionTextArea;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.BackupManager;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.StateMetadataCollection;
import com.ralrora.scm.server.util.CancelRestoreException;
import com.ralrora.scm.server.util.RestoreHelper;
import com.ralrora.scm.server.util.SchemaMismatchException;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.tools.util.Utility;
import com.ralrora.scm.util.BackupUtils;
import com.ralrora.scm.util.DiskSizeNotEnoughException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

import org.xml.sax.SAXException;

public class DatabaseFrame extends JFrame
{

    private static final long serialVersionUID = 7077037278309842262L;

    /**
     * Site record read from the database once, when the backup button is built. It is null if the
     * local settings or the site row could not be read or parsed, and in that case doBackup
     * returns a FAILED status with CANREAD_ERROR_MESSAGE instead of backing up.
     */
    private SemSite localSite = null;
    /**
     * Backup policy of localSite, or null when there is no site. getBackupSetting and
     * cleanUpBackupFiles both treat null as no policy: logs are then unchecked by default and no
     * old backups are pruned.
     */
    private Backup localSiteBackup = null;
    /**
     * Include-logs choice for the next backup: getBackupSetting seeds it from the stored policy,
     * the confirmation checkbox then overwrites it, and doBackup passes it to
     * BackupManager.backup.
     */
    private boolean includeLogs = false;
    
    /**
     * Titles and messages are looked up from the resource bundle once, when the class is loaded,
     * and reused by every progress dialog and failure status.
     */
    private static final String BACKUP_TITLE = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.titleBackupDB");
    private static final String RESTORE_TITLE = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.titleRestoreDB");
    private static final String ACTION_MESSAGE = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgTMTSSPleaseWait");
    
    /**
     * Stored in the FAILED status that doBackup returns when no connection can be obtained (this
     * one) or when localSite is null (the next one).
     */
    private static final String CONNECTION_ERROR_MESSAGE = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgCouldnotconnectDB");
    private static final String CANREAD_ERROR_MESSAGE = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgCouldnotreadBackupConfig");
    private JPanel labelPanel;
    private JPanel actionsPanel;
    public static final String HOME_PANEL_KEY = "home";

    private JButton jBbackupButton;
    private JButton jBrestoreButton;
    private JButton jBexitButton;

    /**
     * File name that doBackup generates for the archive it is about to write. backup() and the
     * backup worker's finished() turn it into a full path under the scm.agent.root property, so
     * both read it only after doBackup has set it.
     */
    private String backupFileName;
    /**
     * Result of the last restore check. It starts as BLOCKED, so a restore that stops before
     * BackupManager.restore still counts as failed in the restore worker even with no message: for
     * example, cancelling the backup selection leaves a DID_NOT_START status with a null message,
     * finished() takes the failure branch, and shows no dialog because the message is empty.
     */
    private RestoreHelper.RestoreCheckResult restoreResult = RestoreHelper.RestoreCheckResult.BLOCKED;
    
    private static final String BACKUP_THREAD_NAME = "Backup";
    private static final String RESTORE_THREAD_NAME = "Restore";

    /**
     * Constructing the frame also shows it, since initialize ends with setVisible(true).
     */
    public DatabaseFrame()
    {
        initialize();
    }
    
    public static void setLocalTimeZone(TimeZone tz)
    {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        dateFormat.setTimeZone(tz);
    }

    /**
     * Places the header image above a bevel-bordered panel that holds the prompt label and the
     * action rows, then fixes the size, centers the frame and shows it. getActionsPanel creates
     * the backup button, and that reads the local site from the database, so opening the window
     * already needs a working connection.
     */
    private void initialize()
    {
        setIconImage(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif")));
        setTitle(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.titleSymcManagementToolkit"));
        JPanel borderedPanel = new JPanel();
        borderedPanel.setLayout(new GridBagLayout());

        // Row 0 holds the prompt and row 1 the buttons; the prompt row takes any extra width
        // (weightx 1.0) and both rows stretch horizontally.
        borderedPanel.add(getLabelPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 0), 0, 0));

        borderedPanel.add(getActionsPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 0), 0, 0));

        Border raised = BorderFactory.createRaisedBevelBorder();
        Border lowered = BorderFactory.createLoweredBevelBorder();
        borderedPanel.setBorder(BorderFactory.createCompoundBorder(raised, lowered));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(Utility.getImagePanel(), BorderLayout.NORTH);
        panel.add(borderedPanel, BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.CENTER);

        // Closing the window calls exit(), which ends the whole JVM, including any backup or
        // restore worker still running.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
                exit();
            }
        });

        // Fixed size: pack() sizes the frame to its contents before it is centered and shown.
        setResizable(false);
        pack();
        Utility.centerDlg(this);
        setVisible(true);
    }

    /**
     * Builds the backup button once and reuses it afterwards. Building it also loads localSite and
     * its backup policy, so the policy used for defaults and pruning is the one stored when the
     * window opened, not when the button is clicked.
     */
    private JButton getBackupButton()
    {
        if (jBbackupButton == null)
        {
            String bLbl = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnBackupDB");
            Image delSelIcon = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("Database_Backup_32a.png"));
            jBbackupButton = getButton(bLbl, delSelIcon);
            localSite = getLocalSite();
            if (localSite != null)
                localSiteBackup = localSite.getBackup();
            else
                localSiteBackup = null;
            jBbackupButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // actionPerformed runs on the Swing event-dispatch thread, so this gives that
                    // thread the backup name; nothing here restores the old name.
                    Thread.currentThread().setName(BACKUP_THREAD_NAME);
                    // Get back up option
                    includeLogs = getBackupSetting();
                    // The confirmation dialog stacks the message above an include-logs checkbox
                    // prefilled from the stored policy; any answer other than YES, including
                    // closing the dialog, ends the click with no change.
                    DescriptionTextArea msg = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.backupConfMsg"));
                    JCheckBox includeLogsChkBox = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.includeLogsChkBox"), includeLogs);
                    JPanel p = new JPanel(new GridLayout(0x2, 0x1));
                    p.add(msg);
                    p.add(includeLogsChkBox);
                    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(DatabaseFrame.this, p,
                            MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnBacksupDBMsgTitle"), JOptionPane.YES_NO_OPTION))
                        return;
                    // Pruning happens after the user confirms and before the worker starts, so the
                    // old backups are already limited when the new archive is written.
                    cleanUpBackupFiles();
                    // Read after the dialog has closed, so the user's final checkbox state
                    // overrides the policy default for this run.
                    includeLogs = includeLogsChkBox.isSelected();
                    // construct() shows the progress dialog through invokeLater, because Swing
                    // components must be touched on the event-dispatch thread, then runs backup();
                    // finished() closes the dialog and reports the result that construct() stored.
                    SwingWorker worker = new SwingWorker(BACKUP_THREAD_NAME)
                    {
                        // Created together with the worker, on the event-dispatch thread, before
                        // construct() runs; the final true is passed to ProgressDlg's constructor
                        // as given.
                        private ProgressDlg dlg = new ProgressDlg(DatabaseFrame.this, BACKUP_TITLE, ACTION_MESSAGE, true);

                        // Assigned in construct() and read in finished(); backup() fills in a
                        // FAILED status in its finally block when doBackup did not return one, so
                        // a status exists whenever construct() completed.
                        private ErrorMessages backupStatus;

                        public Object construct()
                        {
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                    dlg.setVisible(true);
                                }
                            });
                            // Backup here
                            backupStatus = backup();
                            return null;
                        }

                        public void finished()
                        {
                            dlg.dispose();
                            // Success is judged by the absence of a message, not by the code:
                            // doBackup's successful status is SUCCEEDED with a null message, while
                            // every failure path in backup() and doBackup sets one.
                            if (!backupStatus.hasError())
                            {
                                // Rebuilds the same path that backup() logged, from the
                                // backupFileName set by doBackup during this run.
                                String backupFilePath = BackupUtils.getBackupFileFullPath(ScmProperties.get("scm.agent.root"), backupFileName);
                                String [] option = {
                                        MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "OptionPanel.msgOk")
                                };
                                // Because a custom options array is passed, JOptionPane shows only
                                // the single OK button and the YES_NO_OPTION type does not add
                                // buttons.
                                JOptionPane.showOptionDialog(DatabaseFrame.this, MessageFormat.format(
                                        MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgDBBackedUP"), backupFilePath),
                                        MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnBacksupDBMsgTitle"),
                                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, option, option[0]);
                                // Backup succeeded, no problem
                            }
                            else
                            {
                                String title = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.errmsgBackupFailed");
                                // A failed status without a message shows no dialog at all.
                                if (backupStatus.getErrorMessage() != null)
                                    CommonUtilities.showErrorMessage(DatabaseFrame.this, title, backupStatus.getErrorMessage());
                            }
                        }
                    };
                    worker.start();
                }
            });
        }
        return jBbackupButton;
    }

    /**
     * Builds the restore button once. A click asks for confirmation, then a worker runs restore()
     * while a progress dialog is shown; on success finished() hands over to upgrade or
     * reconfiguration and ends this tool.
     */
    private JButton getRestoreButton()
    {
        if (jBrestoreButton == null)
        {
            String bLbl = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnRestoreDB");
            Image delSelIcon = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("Database_Restore_32a.png"));
            jBrestoreButton = getButton(bLbl, delSelIcon);
            jBrestoreButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    String msg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.restoreConfMsg");
                    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(DatabaseFrame.this, msg,
                            MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnRestoreDBMsgTitle"), JOptionPane.YES_NO_OPTION))
                        return;
                    SwingWorker worker = new SwingWorker(RESTORE_THREAD_NAME)
                    {
                        private ProgressDlg dlg = new ProgressDlg(DatabaseFrame.this, RESTORE_TITLE, ACTION_MESSAGE, true);

                        private ErrorMessages restoreStatus;

                        public Object construct()
                        {
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                    dlg.setVisible(true);
                                }
                            });
                            restoreStatus = restore();
                            return null;
                        }

                        public void finished()
                        {
                            dlg.dispose();
                            // Failure when restore() produced a message, or when the check result
                            // is still BLOCKED, which also covers a restore the user cancelled
                            // before any backup was chosen.
                            if (restoreStatus.hasError() || restoreResult.equals(RestoreHelper.RestoreCheckResult.BLOCKED))
                            {
                                String title = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.errmsgRestoreFailed");
                                if (!StringUtilities.isEmpty(restoreStatus.getErrorMessage()))
                                {
                                    // This particular code can only arrive through restore()'s
                                    // SchemaMismatchException branch, which copies the exception's
                                    // own code into the status; it selects the ErrorDialog with an
                                    // OK button instead of the common error message box.
                                    if (restoreStatus.getErrorCode() == 2338560)
                                    {
                                        ErrorDialog dialog = new ErrorDialog(DatabaseFrame.this, title, restoreStatus.getErrorMessage(),
                                                MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnOK"));
                                        dialog.setVisible(true);
                                    }
                                    else
                                        CommonUtilities.showErrorMessage(DatabaseFrame.this, title,
                                                restoreStatus.getErrorMessage());
                                }
                            }
                            else
                            {
                                String[] option = { MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "OptionPanel.msgOk") };
                                String msg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgDBRestored");
                                // The message depends on the check result:
                                // REQUIRE_UPGRADE_RECONFIG asks for upgrade and reconfiguration,
                                // and any other result that is not BLOCKED asks for
                                // reconfiguration only.
                                if (restoreResult.equals(RestoreHelper.RestoreCheckResult.REQUIRE_UPGRADE_RECONFIG))
                                    msg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgDBNeedUpgradeAndReconfig");
                                else
                                    msg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgDBNeedReconfig");
                                JOptionPane.showOptionDialog(DatabaseFrame.this, msg,
                                                MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnRestoreDBMsgTitle"),
                                                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, option, option[0]);
                                try
                                {
                                    // Order matters: the post-restore flag is written to the
                                    // properties file first, then the upgrade or reconfiguration
                                    // matching the message just shown is started, and only then
                                    // does the tool exit. If any of these steps throws, the tool
                                    // stays open and shows the exception message under the
                                    // restore-failed title.
                                    ScmPropertiesUtil.updateElementInPropFile("scm.restore.poststage", "true");
                                    if (restoreResult.equals(RestoreHelper.RestoreCheckResult.REQUIRE_UPGRADE_RECONFIG))
                                        ServerUtil.startUpgrade();
                                    else ServerUtil.startReconfig();
                                    exit();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    String title = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.errmsgRestoreFailed");
                                    CommonUtilities.showErrorMessage(DatabaseFrame.this, title, e.getMessage());
                                }
                            }
                        }
                    };

                    worker.start();
                }

            });
        }
        return jBrestoreButton;
    }

    /**
     * Builds the exit button once; clicking it ends the JVM through exit().
     */
    private JButton getExitButton()
    {
        if (jBexitButton == null)
        {
            String bLbl = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnExit");
            Image delSelIcon = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("Database_Exit_32a.png"));
            jBexitButton = getButton(bLbl, delSelIcon);
            jBexitButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    exit();
                }
            });
        }
        return jBexitButton;
    }

    /**
     * Used by the exit button, the window-close event and a successful restore; System.exit(0)
     * stops every thread, so any running worker is cut off.
     */
    private void exit()
    {
        System.exit(0);
    }

    /**
     * Builds a three-row grid with a button in column 0 and its description in column 1; the
     * description column takes the extra width. Building the panel creates all three buttons, and
     * the backup button reads the local site at that moment.
     */
    private JPanel getActionsPanel()
    {
        if (actionsPanel == null)
        {
            actionsPanel = new JPanel();
            String bLbl = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnBackupDBDesc");
            String rLbl = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnRestoreDBDesc");
            String eLbl = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnExitDesc");
            actionsPanel.setLayout(new GridBagLayout());
            actionsPanel.add(getBackupButton(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
            actionsPanel.add(new JLabel(bLbl), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 0), 0, 0));

            actionsPanel.add(getRestoreButton(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 0), 0, 0));
            actionsPanel.add(new JLabel(rLbl), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(15, 20, 0, 0), 0, 0));

            actionsPanel.add(getExitButton(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(15, 10, 15, 0), 0, 0));
            actionsPanel.add(new JLabel(eLbl), new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(15, 20, 15, 0), 0, 0));
        }
        return actionsPanel;
    }

    /**
     * Holds the single left-aligned prompt shown above the action rows.
     */
    private JPanel getLabelPanel()
    {
        if (labelPanel == null)
        {
            labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            labelPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.labelWhatDUWantTD")));
        }
        return labelPanel;
    }

    /**
     * Runs one backup at lowered thread priority and turns every Exception into a FAILED status:
     * SQL and IO problems get a localized prefix plus the exception text, a
     * SchemaMismatchException uses its own message alone, and anything else gets a general prefix.
     * The thread priority is put back in finally on every path.
     */
    private ErrorMessages backup()
    {
        int originalPriority = Thread.currentThread().getPriority();
        // Priority 3 lies below Thread.NORM_PRIORITY (5), so the backup competes less with other
        // threads while it runs.
        Thread.currentThread().setPriority(3);

        ErrorMessages status = null;
        String exMsg = null;
        try
        {
            ConfigManager manager = ConfigManager.getConfigManager();
            SemLocalSettings localSettings = manager.getSemLocalSettings();
            // Copies the site id from ConfigManager's local settings into ScmProperties before the
            // start record is logged.
            ScmProperties.setSiteId(localSettings.getSiteId());
            ServerLogger.log(BackupManager.getBackuplogRecord(MessageResources.getInstance()
                    .getString("com.ralrora.scm.tools.tools", "DatabaseFrame.OneTimeBackupStarted"), System.getProperty("user.name"), true));
            // The finished record below is logged whenever doBackup returns, including when it
            // returned a failed status without throwing.
            status = doBackup();
            String backupFilePath = BackupUtils.getBackupFileFullPath(ScmProperties.get("scm.agent.root"), backupFileName);
            String pattern = MessageResources.getInstance()
            .getString("com.ralrora.scm.tools.tools", "DatabaseFrame.OneTimeBackupFinished");
            Object[] param={ScmProperties.getServerName(), backupFilePath};
            String finished = MessageFormat.format(pattern,param);
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, 1029, finished, -1, -1);
            ServerLogger.log(systemRecord);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            exMsg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgBackupFailedDuetoDBProblem") + e.getMessage();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            exMsg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgBackupFailedWritingDuetoWritingFileSysPro") + e.getMessage();
        }
        catch (SchemaMismatchException e)
        {
            e.printStackTrace();
            exMsg = e.getMessage();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            exMsg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgBackupFailedWritingDuetoProblem") + e.getMessage();
        }
        finally
        {
            // status is still null only when an exception skipped doBackup's return; the message
            // chosen by the matching catch block then becomes the FAILED message.
            if (status == null)
                status = new ErrorMessages(ErrorMessages.FAILED, exMsg);
            Thread.currentThread().setPriority(originalPriority);
        }
        return status;
    }

    /**
     * Returns FAILED with a fixed message when no connection can be obtained or localSite was not
     * loaded. Otherwise it generates a new file name, lets BackupManager write the archive and
     * stamps the site's last backup time. Exceptions from BackupManager propagate to backup(),
     * which maps them to messages.
     */
    private ErrorMessages doBackup() throws SQLException, IOException, SchemaMismatchException, Exception
    {

        ErrorMessages status = new ErrorMessages(ErrorMessages.SUCCEEDED, null);

        Connection connection = null;
        try
        {
            connection = Utility.getConnection();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            status.setErrorCode(ErrorMessages.FAILED);
            status.setErrorMessage(CONNECTION_ERROR_MESSAGE);
            return status;
        }

        if (localSite == null)
        {
            status.setErrorCode(ErrorMessages.FAILED);
            status.setErrorMessage(CANREAD_ERROR_MESSAGE);
            return status;
        }

        // The elapsed time printed below goes to standard output, which main redirects to
        // logs/backup.log unless the disablelog system property is true.
        long start = System.currentTimeMillis();
        // Stored in the field before the call so that backup() and finished() can build the same
        // full path afterwards.
        backupFileName = BackupUtils.getBackupFilename();
        BackupManager.backup(includeLogs, connection, backupFileName);

        // updateLastBackupTime catches and prints its own exceptions, so a failure to stamp the
        // time does not fail a backup that was already written.
        updateLastBackupTime(localSite.getId(), connection);

        long end = System.currentTimeMillis();
        System.out.println("It took " + (end - start) + " milliseconds to backup");
        Utility.closeConnection(connection);

        return status;
    }

    /**
     * Stores the current time as the site's last backup time in its SemSiteState. With no state
     * yet it creates one with a freshly generated id, GOOD health and empty health reasons and
     * inserts it; otherwise it adds a SiteBackupState if missing and updates the existing state.
     * Any exception is printed and swallowed.
     */
    private void updateLastBackupTime(String siteID, Connection connection)
    {
        try
        {
        // The site id string becomes the owner GUID of the state record; the same GUID is passed
        // on to the add or update below.
        SemSiteState siteState = getSemSiteState(new GUID(siteID), connection);

        if (siteState == null)
        {
            siteState = new SemSiteState();
            siteState.setId(new GUIDGenerator().getGUIDString());
            siteState.setOwnerId(siteID);

            SiteHealth siteHealth = new SiteHealth();
            siteHealth.setHealthReasons("");
            siteHealth.setHealthStatus(SiteHealth.GOOD);
            siteState.setSiteHealth(siteHealth);

            SiteBackupState backupState = new SiteBackupState();
            backupState.setOptLastBackupTime(System.currentTimeMillis());
            siteState.setOptSiteBackupState(backupState);

            addSemSiteState(siteState, new GUID(siteID), connection);
        }
        else
        {
            SiteBackupState backupState = siteState.getOptSiteBackupState();
            if (backupState == null)
            {
                backupState = new SiteBackupState();
                siteState.setOptSiteBackupState(backupState);
            }

            backupState.setOptLastBackupTime(System.currentTimeMillis());
            updateSemSiteState(siteState, new GUID(siteID), connection);
        }
        }catch(Exception ex){ex.printStackTrace();}
    }

    /**
     * Default for the include-logs checkbox: true only when a policy exists and its backup content
     * string contains the substring "200"; a missing policy or a null content string gives false.
     */
    private boolean getBackupSetting()
    {
        boolean includeLogs = false;
        if (this.localSiteBackup != null)
        {
            String content = localSiteBackup.getBackupContent().getContent();
            if (content != null && content.indexOf("200") != -1)
                includeLogs = true;
        }
        return includeLogs;
    }

    /**
     * Limits stored backups before a new one is made, passing one less than the configured history
     * count: a history of 5 passes 4, leaving room for the backup about to be written. A missing
     * or non-positive count skips pruning, and any exception from BackupManager is ignored so
     * pruning never stops the backup.
     */
    private void cleanUpBackupFiles()
    {
        if (this.localSiteBackup != null)
        {
            if (localSiteBackup.getOptMaxBackupHistory() != null)
            {
                int maxBackupNumber = localSiteBackup.getOptMaxBackupHistory().intValue();
                if (maxBackupNumber > 0)
                {
                    try
                    {
                        BackupManager.limitBackupsTo(maxBackupNumber - 1);
                    }
                    catch (Exception ignore)
                    {
                    }
                }
            }
        }
    }

    /**
     * Two-step lookup on its own connection: the first LOCAL_METADATA row holds the local
     * settings, whose site id selects the matching BASIC_METADATA row, parsed as the SemSite. A
     * missing row, empty content, unparsable XML or any exception yields null; the finally block
     * closes whatever is still open.
     */
    private SemSite getLocalSite()
    {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rset = null;
        byte[] bytes = null;
        try
        {
            connection = Utility.getConnection();
            stmt = connection.createStatement();
            rset = stmt.executeQuery("SELECT CONTENT FROM LOCAL_METADATA");
            if (rset.next())
                bytes = rset.getBytes(1);
            if (bytes == null)
                return null;
            // bytes is cleared after each parse so the second query's null check sees only that
            // query's result.
            SemLocalSettings settings = (SemLocalSettings) SemLocalSettings.readXML(bytes);
            bytes = null;
            if (settings == null)
                return null;

            // The first result set and statement are closed here because the variables are reused
            // for the second query; the finally block only closes the last ones assigned.
            Utility.closeResultSet(rset);
            Utility.closeStatement(stmt);

            String siteId = settings.getSiteId();
            stmt = connection.createStatement();
            rset = stmt.executeQuery("SELECT CONTENT FROM BASIC_METADATA WHERE ID = '" + siteId + "'");
            if (rset.next())
                bytes = rset.getBytes(1);
            if (bytes == null)
                return null;
            SemSite site = (SemSite) SemSite.readXML(bytes);
            bytes = null;
            return site;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Utility.closeResultSet(rset);
            Utility.closeStatement(stmt);
            Utility.closeConnection(connection);
        }
        return null;
    }
    
    /**
     * Loads the SemSiteState owned by parentGUID through StateMetadataCollection and returns null
     * when there is no metadata or it has no content. SQL errors become ServerException, while
     * parse, validation and IO errors become ScmServerError; the parsed object receives the
     * metadata attributes.
     */
    public SemSiteState getSemSiteState(GUID parentGUID, Connection connection) throws ServerException
    {
        try
        {
            StateMetadataCollection collection = new StateMetadataCollection();
            Metadata metadata = collection.getMetadata("SemSiteState", parentGUID, connection, 1);
            if ((metadata == null) || (metadata.getContent() == null))
                return null;

            SemSiteState schema = (SemSiteState) AbstractSchema.readXML(metadata.getContent());
            schema.setMetadataAttributes(metadata);
            return schema;

        }
        catch (SQLException me)
        {
            throw new ServerException(me);
        }
        catch (ValidationException e)
        {
            throw new ScmServerError(e);
        }
        catch (SAXException e)
        {
            throw new ScmServerError(e);
        }
        catch (IOException e)
        {
            throw new ScmServerError(e);
        }

    }
    
    /**
     * Inserts a new state record: the serialized state goes into a non-deleted Metadata whose guid
     * is the state's own id, owner is ownerGUID and domain is null, stored under the next USN. A
     * null schema or an id that cannot form a GUID fails before anything is written; serialization
     * errors become ScmServerError here.
     */
    public void addSemSiteState(SemSiteState schema, GUID ownerGUID, Connection connection) throws ServerException
    {
        if (schema == null)
            throw new ScmServerError("Object is null. Cannot update");

        String guidString;
        GUID guid = null;
        byte[] bytes;

        guidString = schema.getId();

        try
        {
            guid = new GUID(guidString);
        }
        catch (Exception ex)
        {
            throw new ServerException(ex);
        }

        try
        {
            bytes = schema.getBytes();
        }
        catch (ValidationException e)
        {
            throw new ScmServerError(e);
        }
        catch (IOException e)
        {
            throw new ScmServerError(e);
        }

        Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        metadata.setDeleted(false);
        metadata.setContent(bytes);
        // Called after setContent so that the hash is computed over the bytes just stored.
        metadata.refreshMD5Hash();
        metadata.setDomain(null);
        metadata.setType(schema.getObjectTypeName());
        metadata.setOwner(ownerGUID);

        StateMetadataCollection collection = new StateMetadataCollection();
        try
        {
            // Each write takes a fresh USN from DatabaseUtilities on the same connection, and the
            // insert is recorded under it.
            long usn = DatabaseUtilities.getNextUsnBySystemProperty(connection);

            collection.addMetadataForInstallation(connection, metadata, usn);
        }
        catch (SQLException e)
        {
            throw new ServerException(e);
        }
                
    }
    
    /**
     * Same record building as addSemSiteState, but it updates the existing record under a new USN.
     * Unlike addSemSiteState, serialization errors are reported as ServerException rather than
     * ScmServerError.
     */
    public void updateSemSiteState(SemSiteState schema, GUID ownerGUID, Connection connection) throws ServerException
    {
        if (schema == null)
            throw new ScmServerError("Object is null. Cannot update");

        String guidString;
        String type;
        GUID guid = null;
        byte[] bytes;

        guidString = schema.getId();
        type = schema.getObjectTypeName();

        try
        {
            guid = new GUID(guidString);
        }
        catch (Exception ex)
        {
            throw new ServerException(ex);
        }

        try
        {
            bytes = schema.getBytes();
        }
        catch (ValidationException e)
        {
            throw new ServerException(e);
        }
        catch (IOException e)
        {
            throw new ServerException(e);
        }

        Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        metadata.setDeleted(false);
        metadata.setContent(bytes);
        metadata.refreshMD5Hash();
        metadata.setDomain(null);
        metadata.setOwner(ownerGUID);
        metadata.setType(type);

        StateMetadataCollection collection = new StateMetadataCollection();
        try
        {
            long usn = DatabaseUtilities.getNextUsnBySystemProperty(connection);

            collection.updateMetadataForInstallation(connection, metadata, usn);
        }
        catch (SQLException me)
        {
            throw new ServerException(me);
        }
    }

    /**
     * Runs doRestore under the restore thread name at lowered priority and maps exceptions to
     * statuses. Schema mismatch, cancellation and lack of disk space give DID_NOT_START; SQL, IO
     * and any other Throwable give FAILED with a localized message. Name, priority and cursor are
     * restored in finally, and only a FAILED status triggers BackupManager.postCleanFailedData.
     */
    private ErrorMessages restore()
    {
        int originalPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(3);
        String tname = Thread.currentThread().getName();
        Thread.currentThread().setName(RESTORE_THREAD_NAME);

        ErrorMessages status = null;
        String exMsg = null;
        try
        {
            status = doRestore();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            exMsg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgRestoreFailedDuetoDBProblem");

        }
        catch (IOException e)
        {
            e.printStackTrace();
            exMsg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgRestoreFailedReadingDuetoFileSysPro");
        }
        catch (SchemaMismatchException se)
        {
            se.printStackTrace();
            // Uses the exception's message when it is not empty, otherwise the general
            // version-mismatch text. An error code other than -1 replaces DID_NOT_START, which is
            // how the code tested in the worker's finished() reaches it; such a status is not
            // FAILED, so no cleanup runs.
            exMsg = StringUtilities.isEmpty(se.getMessage()) ? (MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgRestoreFailedDuetoVersionMismatch")) : se.getMessage();
            status = new ErrorMessages(ErrorMessages.DID_NOT_START, exMsg);
            if (se.getErrorCode() != -1)
            {
                status.setErrorCode(se.getErrorCode());
            }
        }
        catch (CancelRestoreException ce)
        {
            ce.printStackTrace();
            exMsg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgRestoreCancelled");
            status = new ErrorMessages(ErrorMessages.DID_NOT_START, exMsg);
        }
        catch (DiskSizeNotEnoughException dne)
        {
            dne.printStackTrace();
            exMsg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgRestoreFailedDiskSizeIsNotEnough");
            status = new ErrorMessages(ErrorMessages.DID_NOT_START, exMsg);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            exMsg = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgRestoreFailedDuetoUnexpectedError");
        }
        finally
        {
            // A catch that set only exMsg (SQL, IO or unexpected Throwable) leaves status null,
            // and it becomes FAILED here.
            if (status == null)
                status = new ErrorMessages(ErrorMessages.FAILED, exMsg);
            setCursor(Cursor.getDefaultCursor());
            Thread.currentThread().setName(tname);
            Thread.currentThread().setPriority(originalPriority);
        }
        // Checked after the finally block, so it sees the final status, including one created
        // there. For example, an IOException during the restore leads to FAILED and cleanup, while
        // a cancelled selection leads to DID_NOT_START and no cleanup.
        if (status.isCleanUpNeeded())
            BackupManager.postCleanFailedData();
        return status;
    }

    /**
     * Refuses to start while a server of the current site is online, lets the user pick a backup,
     * and restores it through RestoreHelper. It then rewrites the restored LOCAL_METADATA with a
     * fresh physical instance id and a base USN read from SE_GLOBAL before post-restore
     * processing. Early returns close the connection and use DID_NOT_START before the restore has
     * run and FAILED after it.
     */
    private ErrorMessages doRestore() throws Exception
    {
        ErrorMessages status = new ErrorMessages(ErrorMessages.SUCCEEDED, null);

        Connection connection = null;
        RestoreHelper rh = null;
        try
        {
            connection = Utility.getConnection();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            status.setErrorCode(ErrorMessages.DID_NOT_START);
            status.setErrorMessage(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.rtmsgDBConnectionCantObtained"));
            return status;
        }

        Statement stmt = null;
        ResultSet rset = null;
        byte[] bytes = null;
        try
        {
            stmt = connection.createStatement();
            // Reads the local settings still in the database before the restore, only to find the
            // site whose servers must be offline.
            rset = stmt.executeQuery("SELECT CONTENT FROM LOCAL_METADATA");
            if (rset.next())
                bytes = rset.getBytes(1);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            Utility.closeResultSet(rset);
            Utility.closeStatement(stmt);
        }

        // if local_metadata.content is empty,
        // can do restore,otherwise, load siteSettings
        if (bytes != null)
        {
            // Parse failures are only printed: settings stays null and the online check is
            // skipped, so unreadable current settings do not block the restore.
            SemLocalSettings settings = null;
            try
            {
                settings = (SemLocalSettings) SemLocalSettings.readXML(bytes);
                bytes = null;
            }
            catch (SAXException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (ValidationException e)
            {
                e.printStackTrace();
            }
            if (settings != null)
            {
                String siteID = settings.getSiteId();
                try
                {
                    stmt = connection.createStatement();
                    rset = stmt.executeQuery("SELECT CONTENT FROM BASIC_METADATA WHERE ID = '" + siteID + "'");
                    if (rset.next())
                        bytes = rset.getBytes(1);
                }
                catch (SQLException ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    Utility.closeResultSet(rset);
                    Utility.closeStatement(stmt);
                }
                if (bytes != null)
                {
                    SemSite site = null;
                    try
                    {
                        site = (SemSite) SemSite.readXML(bytes);
                        bytes = null;
                    }
                    catch (SAXException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ValidationException e)
                    {
                        e.printStackTrace();
                    }

                    if (site != null)
                    {
                        // A restore is refused while any server of the site is reported online.
                        // The localized message has a placeholder that is filled with the fixed
                        // product name given here.
                        if (isAnyServerOnline(site, connection))
                        {
                            Utility.closeConnection(connection);
                            Object[] messageArgs =
                            {"Symantec Endpoint Protection Manager"};
                            String pattern = MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.rtmsgShutdonwAllManagersBeforeRestore");
                            String errorMessage = MessageFormat.format(pattern, messageArgs);
                            status.setErrorCode(ErrorMessages.DID_NOT_START);
                            status.setErrorMessage(errorMessage);
                            return status;
                        }
                    }
                }
            }
        }

        // Scans the data root folder for existing backups; keys are backup times in milliseconds
        // and values are file names, as the Date conversion and the lookup below show.
        Map<Long, String> backups = BackupUtils.getAllBackupDate(BackupManager.getDataRootFolder());
        List<Long> list = new ArrayList<Long>(backups.keySet());
        if (list.size() > 0)
        {
            // Sorted ascending, so the oldest backup is listed first in the selection dialog.
            Collections.sort(list);
            String[] selections = new String[list.size()];
            // Each time is shown as LONG date and time text. The chosen text is parsed back with
            // the same format to find its key, so a key matches only if parsing its text returns
            // exactly that value; otherwise selectedFileName is null and the restore stops with
            // the not-system-created message.
            DateFormat write = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
            for (int i = 0; i < list.size(); i++)
                selections[i] = write.format(new Date(list.get(i)));
            Object selection = JOptionPane.showInputDialog(null, MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgSelectABackup"),
                    MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgRestoreSite"),
                    JOptionPane.QUESTION_MESSAGE, null, selections, null);
            // A null selection means the dialog was cancelled: the result is DID_NOT_START with no
            // message, so finished() shows nothing.
            if (selection == null)
            {
                Utility.closeConnection(connection);
                status.setErrorCode(ErrorMessages.DID_NOT_START);
                status.setErrorMessage(null);
                return status;
            }
            System.out.println(selection);
            String selectedFileName = backups.get(write.parse((String) selection).getTime());
            if (selectedFileName == null)
            {
                JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgTheFileSelectedIsNotASysCreatedOne"),
                        MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.msgCannotRestore"), JOptionPane.ERROR_MESSAGE);
                Utility.closeConnection(connection);
                status.setErrorCode(ErrorMessages.DID_NOT_START);
                status.setErrorMessage(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.rtmsgFileNotSysCreate"));
                return status;
            }

            // The RestoreHelper holds the file and this connection; BackupManager.restore works
            // through it, and its check result is kept in the field for the worker's finished() to
            // read.
            String fullPath = BackupManager.getFullBackupPathForFileName(selectedFileName);
            File file = new File(fullPath);

            rh = new RestoreHelper(file, connection);
            BackupManager.restore(rh);
            restoreResult = rh.getCheckResult();
        }
        else
        {
            // With no backups in the data root folder, the user browses for an archive instead;
            // the filter accepts directories, so the user can navigate, and names ending in .zip
            // in any letter case.
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.titleSelectBackupFile"));
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setFileFilter(new FileFilter()
            {

                public boolean accept(File f)
                {
                    return f.isDirectory() || f.getName().toLowerCase().endsWith(".zip");
                }

                public String getDescription()
                {
                    return MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.fileType.zip");
                }
            });
            // 0 is JFileChooser.APPROVE_OPTION; cancelling or an error in the chooser ends with
            // DID_NOT_START and no message.
            if (0 != fileChooser.showOpenDialog(this))
            {
                Utility.closeConnection(connection);
                status.setErrorCode(ErrorMessages.DID_NOT_START);
                status.setErrorMessage(null);
                return status;
            }
            File selection = fileChooser.getSelectedFile();
            // Guards against a typed path that does not exist; nothing has been restored yet, so
            // DID_NOT_START is used.
            if (!selection.exists())
            {
                Utility.closeConnection(connection);
                status.setErrorCode(ErrorMessages.DID_NOT_START);
                status.setErrorMessage(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.rtmsgFileNotExist"));
                return status;
            }
            rh = new RestoreHelper(selection, connection);
            BackupManager.restore(rh);
            restoreResult = rh.getCheckResult();
        }

        try
        {
            // Reads LOCAL_METADATA again, now holding the restored content, so the settings below
            // describe the restored database.
            stmt = connection.createStatement();
            rset = stmt.executeQuery("SELECT CONTENT FROM LOCAL_METADATA");
            if (rset.next())
                bytes = rset.getBytes(1);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            Utility.closeResultSet(rset);
            Utility.closeStatement(stmt);
        }
        if (bytes == null)
        {
            Utility.closeConnection(connection);
            status.setErrorCode(ErrorMessages.FAILED);
            status.setErrorMessage(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.rtmsgCantReadSiteInfoFromDB"));
            return status;
        }
        SemLocalSettings newSettings = null;
        try
        {
            newSettings = (SemLocalSettings) SemLocalSettings.readXML(bytes);
            bytes = null;
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (ValidationException e)
        {
            e.printStackTrace();
        }
        if (newSettings == null)
        {
            Utility.closeConnection(connection);
            status.setErrorCode(ErrorMessages.FAILED);
            status.setErrorMessage(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.rtmsgCantReadSiteInfoFromDB"));
            return status;
        }

        // Replaces the physical database instance id taken from the backup with a freshly
        // generated one.
        newSettings.setPhysicalDatabaseInstanceId(GUIDGenerator.getInstance().getGUIDString());

        // -1 marks that the sequence number could not be read; getLatestUSN's SQLException is
        // printed and leaves this value in place.
        long newUSN = -1;
        try
        {
            newUSN = getLatestUSN(connection);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        if (newUSN == -1)
        {
            Utility.closeConnection(connection);
            status.setErrorCode(ErrorMessages.FAILED);
            status.setErrorMessage(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.rtmsgCantReadSiteSeqNumInfo"));
            return status;
        }

        // The restored settings take SE_GLOBAL's current SEQ_NUM as their base USN.
        newSettings.setBaseUSN(newUSN);

        bytes = null;
        try
        {
            bytes = newSettings.getBytes();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (ValidationException e)
        {
            e.printStackTrace();
        }
        if (bytes == null)
        {
            Utility.closeConnection(connection);
            status.setErrorCode(ErrorMessages.FAILED);
            status.setErrorMessage(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.rtmsgCantRefreshSiteSeqNum"));
            return status;
        }

        PreparedStatement pstmt = null;
        try
        {
            // The statement has no WHERE clause, so every LOCAL_METADATA row receives the new
            // content, while the reads in this class take only the first row.
            pstmt = connection.prepareStatement("UPDATE LOCAL_METADATA SET CONTENT = ?");
            pstmt.setBytes(1, bytes);
            pstmt.executeUpdate();
        }
        catch (SQLException ex)
        {
            Utility.closeConnection(connection);
            status.setErrorCode(ErrorMessages.FAILED);
            status.setErrorMessage(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.rtmsgCantRefreshSiteSeqNum"));
            return status;
        }
        finally
        {
            Utility.closeStatement(pstmt);
        }

        // rh is assigned on both paths that reach this point; post-restore processing runs only
        // after the local settings were rewritten.
        if (rh != null)
            rh.performPostRestoreProcessing();

        Utility.closeConnection(connection);
        return status;
    }

    /**
     * Returns SEQ_NUM from the first SE_GLOBAL row. With an empty table the cursor is not on a row
     * and getLong throws SQLException, which doRestore turns into the -1 failure. Closes its own
     * statement and result set but leaves the connection open.
     */
    public static long getLatestUSN(Connection connection) throws SQLException
    {
        String queryString = "SELECT SEQ_NUM FROM SE_GLOBAL";
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queryString);
            resultSet.next();
            return resultSet.getLong(1);
        }
        finally
        {
            Utility.closeResultSet(resultSet);
            Utility.closeStatement(statement);
        }
    }

    /**
     * True only when ServerUtil reports at least one online server for the site; the first server
     * found is printed. Any exception counts as no server online, so a failed check does not block
     * the restore.
     */
    private boolean isAnyServerOnline(SemSite site, Connection connection)
    {
        boolean retVal = false;
        try
        {
            ArrayList<String> onlineSEPMServerList = ServerUtil.getOnlineSEPMServers(site.getId(), connection);
            if (onlineSEPMServerList.size() > 0)
            {
                System.out.println(onlineSEPMServerList.get(0));
                retVal = true;
            }
        }
        catch (Exception e)
        {
            // does this most likely means there is no managers online.
        }
        return retVal;
    }

    /**
     * Sets the look and feel, initializes the data source with empty properties and marks the run
     * as a system installation. Unless the disablelog system property is true, standard output and
     * error go to files under catalina.home/logs. The first argument selects a command-line task
     * that returns when done; no arguments, an unknown command or an exception during dispatch
     * falls through to opening the window.
     */
    public static void main(String[] args)
    {
        AlloyLookAndFeel.setProperty("alloy.licenseCode", "YOUR_ALLOY_LICENSE_CODE");
        LookAndFeel lookAndFeel = new AlloyLookAndFeel();
        try
        {
            UIManager.setLookAndFeel(lookAndFeel);
        }
        catch (UnsupportedLookAndFeelException e)
        {
            e.printStackTrace();
        }
        CustomLookAndFeel.setDefaults();
        // Initializes the data source with empty properties so that Utility.getConnection has a
        // source to draw from.
        DatabaseUtilities.initDataSource(new Properties());// init the data
                                                           // source to get the
                                                           // connection
        try
        {
            com.ralrora.scm.util.Utility.setSystemInstallation();

            // Boolean.getBoolean reads the system property, true only for the text "true" in any
            // letter case, for example -Ddisablelog=true.
            if (!Boolean.getBoolean("disablelog"))
            {
                try
                {
                    // FileOutputStream truncates both files on each run. If either cannot be
                    // opened, a no-privilege message is shown and the JVM exits with -1.
                    PrintStream out = new PrintStream(new FileOutputStream(System.getProperty("catalina.home") + "/logs/backup.log"));
                    PrintStream err = new PrintStream(new FileOutputStream(System.getProperty("catalina.home") + "/logs/backup.err"));

                    System.setOut(out);
                    System.setErr(err);
                }
                catch (Exception ex)
                {
                    JOptionPane.showMessageDialog(null,
                            MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.noPrivilege"),
                            MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.error"), JOptionPane.OK_OPTION);
                    System.exit(-1);
                }
            }

            // setpassword needs a name and a password. With only the name, usage is printed; with
            // no further argument at all, args.length is 1, none of the commands match and the
            // window opens.
            if (args.length > 1 && args[0].equalsIgnoreCase("setpassword"))
            {
                if (args.length < 3)
                {
                    System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.cmdUsage"));
                    return;
                }

                Thread.currentThread().setName("Setpassword");
                changePassword(args[1], args[2]);
                return;
            }
            else
            {
                // setpresharedsecret takes an optional secret; without one, kcs stays null and the
                // stored secret is cleared.
                if (args.length > 0 && args[0].equalsIgnoreCase("setpresharedsecret"))
                {
                    String kcs = null;

                    if (args.length > 1)
                        kcs = args[1];

                    Thread.currentThread().setName("Setpresharedsecret");
                    changePresharedSecret(kcs);
                    return;
                }
                else
                {
                    // The second argument is the BASIC_METADATA row id; usage is printed when it
                    // is missing, and dumpContent is still called.
                    if (args.length > 0 && args[0].equalsIgnoreCase("dumpBasicMetadataContent"))
                    {
                        String id = null;
                        if (args.length > 1)
                            id = args[1];
                        else
                            System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.cmdUsage"));
                        Thread.currentThread().setName("DumpBasicMetadataContent");
                        dumpContent(id);
                        return;
                    }
                    else if (args.length > 0 && args[0].equalsIgnoreCase("dumpSystemStateContent"))
                    {
                        String id = null;
                        if (args.length > 1)
                            id = args[1];
                        else
                            System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.dumpCmdUsage"));
                        Thread.currentThread().setName("DumpSystemStateContent");
                        dumpState(id);
                        return;
                    }
                    else if (args.length > 0 && args[0].equalsIgnoreCase("dumpProcessState"))
                    {
                        String id = null;
                        if (args.length > 1)
                            id = args[1];
                        else
                            System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.dumpCmdUsage"));
                        Thread.currentThread().setName("DumpProcessState");
                        dumpProcessState(id);
                        return;
                    }
                    else if (args.length > 0 && args[0].equalsIgnoreCase("lockProcessState"))
                    {
                        String id = null;
                        if (args.length > 1)
                            id = args[1];
                        else
                            System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.dumpCmdUsage"));
                        Thread.currentThread().setName("LockProcessState");
                        lockProcessState(id);
                        return;
                    }
                    else if (args.length > 1 && args[0].equals("build_pkg"))
                    {
                        try
                        {
                            Thread.currentThread().setName("BuildPackage");
                            String packagePath = System.getProperty("catalina.home") + File.separator + "Packages";
                            String packageName = args[1];
                            Map<String, String> retMap = new HashMap<String, String>();
                            int retCode = PackageUtil.createPackage(packagePath + File.separator + packageName, packagePath, packageName, ".", retMap);
                            if (retCode != 0)
                            {
                                System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.cmdCreatePackageFailed"));
                                System.exit(1);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            System.exit(1);
                        }
                        System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.cmdCreatePackageSucceeded"));
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached for any other argument list, and after an exception in the command dispatch.
        Thread.currentThread().setName("BackupRestore");
        new DatabaseFrame();
    }

    /**
     * Loads the administrator array from a fixed BASIC_METADATA row and finds the administrator
     * with a fixed id. It renames that administrator, stores the hash of pwd, and writes the array
     * back with a fresh checksum and USN. It then resets that administrator's state row. If no
     * administrator matches, nothing is written and no message is printed; any exception prints
     * the failure message.
     */
    private static void changePassword(String adminName, String pwd)
    {
        Connection conn = null;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try
        {
            conn = Utility.getConnection();
            stmt = conn.createStatement();
            rset = stmt.executeQuery("SELECT CONTENT FROM BASIC_METADATA WHERE ID = '3396C0130AC860A001FABA46BDDD21E2'");
            rset.next();
            InputStream is = rset.getBinaryStream(1);
            SysAdministratorArray adminArray = null;
            try
            {
                adminArray = (SysAdministratorArray) AbstractSchema.readXML(is);
            }
            finally
            {
                IOUtilities.closeInputStream(is);
            }
            // The result set is closed and cleared before stmt is reused for the SYSTEM_STATE
            // query, so the finally block closes only the second one.
            rset.close();
            rset = null;
            for (int i = 0; i < adminArray.getSemAdministratorCount(); i++)
            {
                SemAdministrator admin = adminArray.getSemAdministrator(i);
                if (admin.getId().equals("AF3C39A10A320801000000DBF200C60A"))
                {
                    String pwdHash = com.ralrora.scm.util.Utility.calculateHash(pwd);
                    admin.setName(adminName);
                    admin.setOptPasswordHash(pwdHash);
                    pstmt = conn.prepareStatement("UPDATE BASIC_METADATA SET CONTENT = ?, CHECKSUM = ?, USN = ? WHERE ID = '3396C0130AC860A001FABA46BDDD21E2'");
                    byte[] buf = adminArray.getBytes();
                    pstmt.setBinaryStream(1, new ByteArrayInputStream(buf), buf.length);
                    // The checksum column holds the hash of the exact bytes written as content, so
                    // both are computed from the same buf.
                    pstmt.setString(2, com.ralrora.scm.util.Utility.calculateHash(buf));
                    pstmt.setLong(3, DatabaseUtilities.getNextUsnBySystemProperty(conn));
                    pstmt.executeUpdate();
                    pstmt.close();

                    rset = stmt.executeQuery("SELECT CONTENT FROM SYSTEM_STATE WHERE DELETED = 1 AND OWNER = '" + admin.getId() + "'");
                    if (rset.next())
                    {
                        is = rset.getBinaryStream(1);
                        AdministratorState adminState = (AdministratorState) AbstractSchema.readXML(is);
                        is.close();

                        // Resets the administrator's state: last password change time 0,
                        // random-password status ACTIVE, password status INACTIVE, lock released
                        // and failed login count back to 0.
                        adminState.setOptLastPasswordChangeTime(0L);
                        adminState.setOptRandomPasswordStatus(AdministratorState.ACTIVE);
                        adminState.setOptPasswordStatus(AdministratorState.INACTIVE);
                        adminState.setOptLockStatus(AdministratorState.UNLOCKED);
                        adminState.setOptFailedLoginAttemptNumber(0);

                        pstmt = conn.prepareStatement("UPDATE SYSTEM_STATE SET CONTENT = ?, CHECKSUM = ? WHERE OWNER = '" + admin.getId() + "'");
                        buf = adminState.getBytes();
                        pstmt.setBinaryStream(1, new ByteArrayInputStream(buf), buf.length);
                        pstmt.setString(2, com.ralrora.scm.util.Utility.calculateHash(buf));
                        pstmt.executeUpdate();
                        pstmt.close();
                    }

                    System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.cmdResetPasswordSucceeded"));
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.cmdResetPasswordFailed"));
        }
        finally
        {
            Utility.closeResultSet(rset);
            Utility.closeStatement(stmt);
            Utility.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * A non-empty kcs is hashed with fixed text added before and after it and stored both as the
     * PresharedSecret hash in the config root, created if absent, and as scm.agent.kcs in
     * etc/conf.properties. A null or empty kcs removes the secret from the config root and sets
     * the property to empty text. For example, an empty argument takes the removal branch and,
     * because kcs is not null, writes "" as the property value.
     */
    private static void changePresharedSecret(String kcs)
    {
        Connection conn = null;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try
        {
            conn = Utility.getConnection();
            stmt = conn.createStatement();
            rset = stmt.executeQuery("SELECT CONTENT FROM BASIC_METADATA WHERE ID = 'B655E64D0A320801000000E164041B79'");
            rset.next();
            InputStream is = rset.getBinaryStream(1);
            SemConfigRoot root = null;
            try
            {
                root = (SemConfigRoot) AbstractSchema.readXML(is);
            }
            finally
            {
                IOUtilities.closeInputStream(is);
            }

            if (kcs != null && kcs.length() > 0)
            {
                kcs = com.ralrora.scm.util.Utility.calculateHash("Kitty" + kcs + "OKLa");
                PresharedSecret secret = root.getOptPresharedSecret();
                if (secret == null)
                {
                    secret = new PresharedSecret();
                    root.setOptPresharedSecret(secret);
                }
                secret.setSecretHash(kcs);
            }
            else
                root.setOptPresharedSecret(null);

            // The checksum is the hash of the serialized root, computed from the same buffer that
            // is written as content.
            pstmt = conn.prepareStatement("UPDATE BASIC_METADATA SET CONTENT = ?, CHECKSUM = ? WHERE ID = 'B655E64D0A320801000000E164041B79'");
            byte[] buf = root.getBytes();
            pstmt.setBinaryStream(1, new ByteArrayInputStream(buf), buf.length);
            pstmt.setString(2, com.ralrora.scm.util.Utility.calculateHash(buf));
            pstmt.executeUpdate();

            String propFile = System.getProperty("catalina.home") + File.separator + "etc" + File.separator + "conf.properties";
            Properties prop = new Properties();
            InputStream fis = new FileInputStream(propFile);
            try
            {
                prop.load(fis);
            }
            finally
            {
                IOUtilities.closeInputStream(fis);
            }

            // After the branch above, a non-null kcs holds the hash, not the plain text, so only
            // the hash reaches the properties file.
            if (kcs != null)
                prop.setProperty("scm.agent.kcs", kcs);
            else
                prop.setProperty("scm.agent.kcs", "");

            // Properties.store rewrites the whole file from the loaded keys, so comments and key
            // order in the original file are not kept.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(propFile));
            try
            {
                prop.store(os, null);
                os.flush();
            }
            finally
            {
                IOUtilities.closeOutputStream(os);
            }

            System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.cmdResetPresharedSecretSucceeded"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println(MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.cmdResetPresharedSecretFailed"));
        }
        finally
        {
            Utility.closeResultSet(rset);
            Utility.closeStatement(stmt);
            Utility.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Writes the raw CONTENT of the BASIC_METADATA row with the given id to
     * scm.agent.root/temp/<id>.xml, overwriting any existing file. Any failure, including a
     * missing row, is printed and leaves no message.
     */
    private static void dumpContent(String dataId)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        OutputStream ContentFile = null;

        try
        {
            conn = Utility.getConnection();
            stmt = conn.prepareStatement("SELECT CONTENT FROM BASIC_METADATA WHERE ID = ?");
            stmt.setString(1, dataId);
            rset = stmt.executeQuery();
            rset.next();
            byte[] content = rset.getBytes("CONTENT");
            String dataFolder = ScmProperties.get("scm.agent.root") + System.getProperty("file.separator") + "temp";
            File diskFile = new File(dataFolder + File.separator + dataId + ".xml");
            ContentFile = new BufferedOutputStream(new FileOutputStream(diskFile));
            ContentFile.write(content);
            ContentFile.flush();
            ContentFile.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Utility.closeResultSet(rset);
            Utility.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
            IOUtilities.closeOutputStream(ContentFile);
        }
    }

    /**
     * Same as dumpContent but reads SYSTEM_STATE. Auto-commit is off and the isolation level is
     * READ_UNCOMMITTED, so the read can see changes other transactions have not committed; nothing
     * is written, so nothing is committed.
     */
    private static void dumpState(String dataId)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        OutputStream ContentFile = null;

        try
        {
            conn = Utility.getConnection();
            conn.setAutoCommit(false);
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            String sqlCmd = "SELECT CONTENT FROM SYSTEM_STATE WHERE ID = ?";
            System.out.println("dumpState sql:" + sqlCmd);
            stmt = conn.prepareStatement(sqlCmd);
            stmt.setString(1, dataId);
            rset = stmt.executeQuery();
            rset.next();
            byte[] content = rset.getBytes("CONTENT");
            String dataFolder = ScmProperties.get("scm.agent.root") + System.getProperty("file.separator") + "temp";
            File diskFile = new File(dataFolder + File.separator + dataId + ".xml");
            ContentFile = new BufferedOutputStream(new FileOutputStream(diskFile));
            ContentFile.write(content);
            ContentFile.flush();
            ContentFile.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Utility.closeResultSet(rset);
            Utility.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
            IOUtilities.closeOutputStream(ContentFile);
        }
    }

    /**
     * Prints TYPE, STATUS, TIME_STAMP and UPDATE_OWNER of one PROCESS_STATE row, read without
     * waiting for other transactions' commits like dumpState.
     */
    private static void dumpProcessState(String dataId)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        try
        {
            conn = Utility.getConnection();
            conn.setAutoCommit(false);
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            String sqlCmd = "SELECT TYPE,STATUS,TIME_STAMP,UPDATE_OWNER FROM PROCESS_STATE WHERE ID = ?";
            System.out.println("dumpProcessState sql:" + sqlCmd);
            stmt = conn.prepareStatement(sqlCmd);
            stmt.setString(1, dataId);
            rset = stmt.executeQuery();
            rset.next();

            System.out.println("dumpProcessState ID:" + dataId);
            System.out.println("dumpProcessState TYPE:" + rset.getString(1));
            System.out.println("dumpProcessState STATUS:" + rset.getInt(2));
            System.out.println("dumpProcessState TIME_STAMP:" + rset.getLong(3));
            System.out.println("dumpProcessState UPDATE_OWNER:" + rset.getString(4));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Utility.closeResultSet(rset);
            Utility.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Reads a fixed PROCESS_STATE row inside an uncommitted transaction. If STATUS is 0 it sets
     * STATUS 1, the current time and this server's id as owner; otherwise it prints the current
     * holder. It then sleeps for lockDuration seconds, for example "30" gives 30000 ms, and the
     * finally block rolls back, so the update is never committed. Non-numeric input is logged and
     * skips the sleep.
     */
    private static void lockProcessState(String lockDuration)
    {
        Connection conn = null;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try
        {
            conn = Utility.getConnection();
            // Auto-commit off keeps the update below inside one transaction until the rollback in
            // finally.
            conn.setAutoCommit(false);
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            stmt = conn.createStatement();
            rset = stmt.executeQuery("SELECT STATUS,TIME_STAMP,UPDATE_OWNER FROM PROCESS_STATE WHERE ID = '9527897DAFAB481FBD4296DB76D05517'");
            rset.next();
            int status = rset.getInt(1);
            long updateTime = rset.getLong(2);
            String ownerId = rset.getString(3);

            if (status == 0)
            {
                pstmt = conn.prepareStatement("UPDATE PROCESS_STATE SET STATUS = ?, TIME_STAMP = ?, UPDATE_OWNER = ? WHERE ID = '9527897DAFAB481FBD4296DB76D05517'");
                pstmt.setInt(1, 1);
                pstmt.setLong(2, System.currentTimeMillis());
                pstmt.setString(3, ScmProperties.getServerId() + " (DatabaseFrame.lockProcessState)");
                pstmt.executeUpdate();
                System.out.println("The process state has been locked successfully by " + ownerId);
                System.out.println(System.currentTimeMillis() + " lockProcessState wait time in seconds:" + lockDuration);
            }
            else
            {
                System.out.println("The process state  locked by " + ownerId);
                System.out.println("status=" + status + " ownerId=" + ownerId + " lastUndateTime="
                        + com.ralrora.scm.util.Utility.getDateTimeString(updateTime, null, null));
            }
            try
            {
                Thread.sleep(Integer.parseInt(lockDuration) * 1000);
            }
            catch (Exception e)
            {
                ServerLogger.log(Level.WARNING, "lockProcessState exception:" + e.toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Rollback runs on every path, including after the sleep, which undoes the status
                // change and ends the transaction before the connection is closed.
                if (conn != null)
                    conn.rollback();
            }
            catch (SQLException ex)
            {
                ServerLogger.log(Level.WARNING, "lockProcessState exception:" + ex.toString());
            }
            System.out.println(System.currentTimeMillis() + " lockProcessState: lock has been released,");
            Utility.closeResultSet(rset);
            Utility.closeStatement(stmt);
            Utility.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Outcome of a backup or restore. The code is SUCCEEDED, DID_NOT_START, FAILED or a code
     * copied from a SchemaMismatchException, and the message is optional. hasError looks only at
     * the message and isCleanUpNeeded only at a FAILED code, so they are independent: a cancelled
     * restore is DID_NOT_START with no message and counts as neither.
     */
    private static class ErrorMessages
    {
        public static final int SUCCEEDED = 0;
        public static final int DID_NOT_START = 1;
        public static final int FAILED = 2;

        private int errorCode;
        private String errorMsg;

        public ErrorMessages(int errorCode, String errorMsg)
        {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int getErrorCode()
        {
            return errorCode;
        }

        public void setErrorCode(int errorCode)
        {
            this.errorCode = errorCode;
        }

        public String getErrorMessage()
        {
            return errorMsg;
        }

        public void setErrorMessage(String errorMsg)
        {
            this.errorMsg = errorMsg;
        }

        public boolean hasError()
        {
            return (errorMsg != null);
        }

        public boolean isCleanUpNeeded()
        {
            return errorCode == FAILED;
        }
    }

    protected static ImageIcon createImageIcon(String path)
    {
        return new ImageIcon(path);
    }

    /**
     * Builds an action button with its icon above the bold label text, both centered.
     */
    private JButton getButton(String label, Image img)
    {
        JButton newBtn = new JButton(label, new ImageIcon(img));
        newBtn.setHorizontalAlignment(SwingConstants.CENTER);
        newBtn.setVerticalAlignment(SwingConstants.CENTER);
        newBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        newBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        newBtn.setFont(newBtn.getFont().deriveFont(Font.BOLD));
        return newBtn;
    }
}
