/*
 * Shows a modal dialog that edits a site's backup settings and backup schedule in place on the
 * site's SemSite object. The constructor calls initialize, which builds the settings panel, the
 * schedule panel and the time spinner. It then calls setModel, which fills the widgets from the
 * stored Backup and Schedule, and then shows the dialog. setModel has to run after initialize
 * because it uses startSpinner and jCmbDay, which only exist once initialize has run. Listeners
 * keep the enabled state of the widgets in line with the checkboxes and the chosen frequency. The
 * isValidate and commit hooks check the input and then write it back into the same Backup and
 * Schedule objects.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.Backup;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerBackupConfig;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The dialog for site backup setting. There are two subpanel on the dialog.
 * The upper panel shows all the setting of backup, including the backup server,
 * backup destination, what to backup and how many backups are kept. The lower panel shows
 * all the schedule information, including if it is enabled, frequency of backup,
 * time of backup and day of week.
 */
public class BackupSiteDialog extends DialogBase {

    /**
     * Indexed Sunday = 0 through Saturday = 6, so that Calendar.getFirstDayOfWeek() - 1
     * (Calendar.SUNDAY is 1) can serve as a rotation offset into it.
     */
    private static final String[] DAYS_OF_WEEK = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.sunday"), //$NON-NLS-1$
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.monday"), //$NON-NLS-1$
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.tuesday"), //$NON-NLS-1$
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.wednesday"), //$NON-NLS-1$
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.thursday"), //$NON-NLS-1$
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.friday"), //$NON-NLS-1$
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.saturday") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

    /**
     * The entry order must match the HOURLY, DAILY and WEEKLY index constants, because selected
     * indices are compared with those constants directly.
     */
    private static final String[] FREQUENCIES = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.hourly"), //$NON-NLS-1$
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.daily"), //$NON-NLS-1$
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.weekly") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * These are only the preset choices; jCmbNum is made editable, so isValidate also accepts
     * typed values from 1 to 9999.
     */
    private static final String[] BACKUP_NUM = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$

    // indices for frequencies
    private static final int HOURLY = 0;
    private static final int DAILY = 1;
    private static final int WEEKLY = 2;

    /**
     * The html wrapper makes Swing render the checkbox label as HTML.
     */
    String bolded = "<html>"
            + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.ckbox.schedule") + "</html>"; //$NON-NLS-1$
    /**
     * It is added to jSchedulePanel first, so it sits at component index 0, which scheduleEnabled
     * skips so that the box itself stays clickable.
     */
    private JCheckBox jCbxEnable = new JCheckBox(bolded);
    /**
     * Its items are server names held index-for-index with the folders vector, which serverChanged
     * relies on.
     */
    private JComboBox jCmbServer = new JComboBox();
    /**
     * A JTextArea is used as a wrapping, read-only label; serverChanged sets its text and makes it
     * non-editable and label-coloured.
     */
    private JTextArea jLPath = new JTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.backupPath")); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Selects which of the two content code lists commit stores; setModel ticks it when the stored
     * content contains "200".
     */
    private JCheckBox jCbxLog = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.ckbox.backupLogs")); //$NON-NLS-1$
    private JCheckBox jCbxNum = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.ckbox.onlyKeepLast")); //$NON-NLS-1$ //$NON-NLS-2$
    private JComboBox jCmbNum = new JComboBox(BACKUP_NUM);
    private JComboBox jCmbFrequency = new JComboBox(FREQUENCIES);
    /**
     * Created by parseTimePattern during getSchedulePanel and null before that, so any use of it
     * has to follow initialize.
     */
    private TimeSpinner1 startSpinner;
    /**
     * Set by parseTimePattern; of the four flags, only hasAmpm is read, and it decides whether the
     * am/pm value is computed and pushed into the spinner.
     */
    private boolean hasHour;
    private boolean hasMinute;
    private boolean hasSecond;
    private boolean hasAmpm;
    private String timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "timePattern"); // something like hh:mm:ss a or HH:mm:ss //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    /**
     * Holds the hour letter found last among h, H, k and K in timePattern ("h" if none is found);
     * the Utility hour conversions in commit and setModel use it.
     */
    private String hourPattern = "h";
    /**
     * Built in initialize with its entries rotated so the locale's first day of the week comes
     * first.
     */
    private JComboBox jCmbDay;
    private JPanel jSettingsPanel = new JPanel(new GridBagLayout());
    private JPanel jSchedulePanel = new JPanel(new GridBagLayout());
    private SiteObject model;
    /**
     * Backup folder text for each server, kept at the same index as the server name in jCmbServer;
     * a placeholder message fills the slot when a server has no folder.
     */
    private Vector folders;

    /**
     * Constructor
     *
     * @param object site of which backup setting is set
     */
    public BackupSiteDialog(SiteObject object) {
        // modal dialog
        super(Manager.frame, "", true); //$NON-NLS-1$

        // The site object is the single argument to the localized title format.
        Object args[] = { object };
        super.setTitle(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.backupSite"), args)); //$NON-NLS-1$ 
        // The order matters: initialize creates startSpinner and jCmbDay, which setModel then
        // fills.
        initialize();
        setModel(object);
        UIUtilities.centerDlg(this);
        setVisible(true); // since this dialog is modal, it will block
    }

    /**
     * Returns the site that was passed in from the constructor.
     */
    public Object getModel() {
        return model;
    }

    /**
     * Rejects a missing server and, only when "keep last" is ticked, any backup count that is not
     * an integer from 1 to 9999. For example, "15" passes, "0" fails the range check, and "abc"
     * throws NumberFormatException, which leads to the invalid-number message.
     */
    @Override
    protected boolean isValidate() {
        Object obj = jCmbServer.getSelectedItem();
        String str = null;
        if (obj == null) {
            JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.youShallSelectAValidServer"), //$NON-NLS-1$ //$NON-NLS-2$
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.invalidServer"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }

        // With the limit unticked the count is ignored, so nothing further needs checking.
        if (!jCbxNum.isSelected()) {
            return true;
        }
        // Because the combo is editable, the selected item can be text the user typed rather than
        // one of the BACKUP_NUM entries.
        obj = jCmbNum.getSelectedItem();
        if (obj == null) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.pleaseSelectOrEnterVAlidNumberForBackupsToKeep"), //$NON-NLS-1$ //$NON-NLS-2$
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.invalidNumberOfBackups"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }

        str = obj.toString();
        try {
            int k = Integer.parseInt(str);
            if (k < 1 || k > 9999) {
                JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.numberOfBackupShallBeBetween"), //$NON-NLS-1$ //$NON-NLS-2$
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.invalidNumberOfBackups"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }
        } catch (Exception exc) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.pleaseEnterValidNumberForBackup"), //$NON-NLS-1$ //$NON-NLS-2$
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.invalidNumberOfBackups"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        return true;
    }

    /**
     * Writes the widget state into the site's existing Backup and Schedule objects. The choice of
     * frequency decides which schedule fields are set and which are cleared, and setModel reads
     * that choice back from the same fields.
     */
    @Override
    protected void commit() {
        SemSite semSite = model.getSemSite();
        Backup backup = semSite.getBackup();

        String str = (String) jCmbServer.getSelectedItem();

        // With no server selected, an empty string is stored instead of null.
        backup.setBackupMasterServer((str == null ? "" : str)); //$NON-NLS-1$

        // The two lists differ only by "200", which is also the marker setModel looks for when it
        // ticks jCbxLog.
        if (jCbxLog.isSelected()) {
            backup.getBackupContent().setContent("100,110,200,210"); //$NON-NLS-1$
        } else {
            backup.getBackupContent().setContent("100,110,210"); //$NON-NLS-1$
        }

        // The parse assumes the text is an integer, which isValidate checks when the box is
        // ticked.
        if (jCbxNum.isSelected()) {
            int num = 0;
            Object obj = jCmbNum.getSelectedItem();
            str = obj.toString();
            int k = Integer.parseInt(str);
            backup.setOptMaxBackupHistory(new Integer(k));
        } else {
            // Null leaves no history limit stored, so setModel shows the box unticked next time.
            backup.setOptMaxBackupHistory(null);
        }

        // Schedule is not null here because setModel attaches a new one when the stored backup has
        // none.
        Schedule schedule = backup.getSchedule();
        schedule.setOptEnable(new Boolean(jCbxEnable.isSelected()));
        // Year, month and day of month are cleared on every commit; only minute, hour and day of
        // week carry the schedule.
        schedule.setOptStartYear(null);
        schedule.setOptStartMonth(null);
        schedule.setOptStartDayOfMonth(null);

        int frequencyIndex = jCmbFrequency.getSelectedIndex();
        int hour = startSpinner.getHour();
        int minute = startSpinner.getMinute();
        int ampm = startSpinner.getAmpm();
        int offset = 0;
        // Maps the rotated combo index back to Sunday = 0. For example, with Monday first
        // (getFirstDayOfWeek() = 2), index 0 gives (0 + 2 - 1) % 7 = 1 (Monday) and index 6 gives
        // 7 % 7 = 0 (Sunday). The offset is 0.
        int dayOfWeek = (offset + jCmbDay.getSelectedIndex() + Calendar.getInstance().getFirstDayOfWeek() - 1) % 7;
        // The minute is stored for every frequency; it is the only time field an hourly schedule
        // keeps.
        schedule.setOptStartMinute(new Integer(minute));

        // Hourly clears hour and day, daily sets only the hour, and weekly sets both; setModel
        // infers the frequency from exactly this pattern of null and non-null fields.
        if (frequencyIndex == HOURLY) {
            schedule.setOptStartHour(null);
            schedule.setOptStartDayOfWeek(null);
        } else {
            // The spinner hour, together with am/pm, is converted through hourPattern into the
            // stored hour string, which setModel passes back through convertHourFrom_H_Pattern.
            schedule.setOptStartHour(Integer.toString(Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm)));
            if (frequencyIndex == DAILY) {
                schedule.setOptStartDayOfWeek(null);
            } else if (frequencyIndex == WEEKLY) {
                schedule.setOptStartDayOfWeek(Integer.toString(dayOfWeek));
            }
        }
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_backup_site"; //$NON-NLS-1$
    }

    private void initialize() {
        // Toggling the schedule checkbox re-enables or disables the whole schedule section.
        jCbxEnable.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                scheduleEnabled();
            }

        });
        // Rotates DAYS_OF_WEEK so that the locale's first day leads. For example, with Monday
        // first, firstDayOfWeek is 1, so str[0] is Monday and str[6] is (6 + 1) % 7 = 0, Sunday.
        String str[] = new String[7];
        int offset = 0;
        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek() - 1;
        for (int i = 0; i < 7; i++) {
            str[i] = DAYS_OF_WEEK[(offset + i + firstDayOfWeek) % 7];
        }
        jCmbDay = new JComboBox(str);
        // The layout has three rows: settings, schedule and the DialogBase button panel. The
        // button row has weighty 0.0, so extra height goes only to the two panels.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(getSettingsPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        getContentPane().add(getSchedulePanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 10, 5), 0, 0));

        getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        pack();
    }

    /**
     * Sets defaults (three backups, limit ticked) that setModel later replaces with stored values,
     * registers the listeners, and lays the widgets out in four grid rows.
     */
    private JPanel getSettingsPanel() {
        jCmbNum.setSelectedIndex(2);
        // Only SELECTED events refresh the path text, so the matching DESELECTED event of a change
        // does not cause a second update.
        jCmbServer.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    serverChanged();
                }
            }

        });

        jCbxNum.setSelected(true);
        jCbxNum.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                backupNumberEnabled();
            }

        });
        // Editable, so that counts outside the preset list can be typed; isValidate bounds them.
        jCmbNum.setEditable(true);
        // panel border
        jSettingsPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.title.settings"))); //$NON-NLS-1$ //$NON-NLS-2$
        jSettingsPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.backupServer")), //$NON-NLS-1$ //$NON-NLS-2$
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

        jSettingsPanel.add(jCmbServer, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));

        jSettingsPanel.add(jLPath, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        jSettingsPanel.add(jCbxLog, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        jSettingsPanel.add(jCbxNum, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 15, 0), 0, 0));
        jSettingsPanel.add(jCmbNum, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 15, 5), 0, 0));
        return jSettingsPanel;
    }

    /**
     * Defaults the frequency to weekly, creates the spinner from the localized time pattern, and
     * lays out the enable box, frequency, start time and day rows.
     */
    private JPanel getSchedulePanel() {
        jCmbFrequency.setSelectedIndex(2);

        jCmbFrequency.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    frequencyChanged();
                }
            }

        });

        // This call has to precede adding startSpinner below, because it is the call that creates
        // the spinner.
        parseTimePattern(timePattern);

        jSchedulePanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.schedulePanel.title"))); //$NON-NLS-1$ //$NON-NLS-2$
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the enable checkbox spans the rest
        // of its row.
        jSchedulePanel.add(jCbxEnable, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        jSchedulePanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.frequency")), //$NON-NLS-1$ //$NON-NLS-2$
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        jSchedulePanel.add(jCmbFrequency, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        jSchedulePanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.startTime")), //$NON-NLS-1$ //$NON-NLS-2$
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        jSchedulePanel.add(startSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        jSchedulePanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.label.dayOfWeek")), //$NON-NLS-1$ //$NON-NLS-2$
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 15, 0), 0, 0));
        jSchedulePanel.add(jCmbDay, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 15, 5), 0, 0));

        return jSchedulePanel;
    }

    /**
     * Shows the backup folder of the selected server, looked up by the same index in folders. When
     * nothing is selected (index -1), a "not available" message is shown instead.
     */
    private void serverChanged() {
        int index = jCmbServer.getSelectedIndex();
        String folder;
        if (index == -1) {
            folder = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.backupPathNotAvailable"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            // The folder text is indented with eight spaces before it is formatted into the
            // localized message.
            Object args[] = { "        " + (String) folders.get(index) }; //$NON-NLS-1$
            folder = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.backupPath"), args); //$NON-NLS-1$ //$NON-NLS-2$
        }
        jLPath.setText(folder);
        jLPath.setToolTipText(folder);
        // Styling the text area on each call keeps it looking like a non-editable label on the
        // panel background.
        jLPath.setLineWrap(true);
        jLPath.setEditable(false);
        jLPath.setBackground(jSchedulePanel.getBackground());
    }

    private void backupNumberEnabled() {
        boolean enable = jCbxNum.isSelected();
        jCmbNum.setEnabled(enable);
    }

    /**
     * Applies the schedule checkbox to every schedule component after the first. It then calls
     * frequencyChanged so the spinner and the day combo reflect both the checkbox and the
     * frequency.
     */
    private void scheduleEnabled() {
        boolean enable = jCbxEnable.isSelected();
        for (int i = 1; i < jSchedulePanel.getComponentCount(); ++i) {
            jSchedulePanel.getComponent(i).setEnabled(enable);
        }
        frequencyChanged();
    }

    /**
     * An hourly schedule stores only a minute, so the hour and am/pm parts of the spinner are
     * disabled for it. The day combo is enabled only when the schedule is on and the frequency is
     * weekly.
     */
    private void frequencyChanged() {
        boolean enable = jCbxEnable.isSelected();
        int frequencyIndex = jCmbFrequency.getSelectedIndex();
        if (frequencyIndex == HOURLY) {
            startSpinner.enableHour(false);
            startSpinner.enableAmpm(false);
        } else {
            startSpinner.enableHour(true);
            startSpinner.enableAmpm(true);
        }
        startSpinner.setEnabled(enable);
        jCmbDay.setEnabled(enable && frequencyIndex == WEEKLY);
    }

    /**
     * Creates the spinner for the pattern and records which fields the pattern contains. The hour
     * letters are tested in the order h, H, k, K, and the last one found wins; for example,
     * "HH:mm:ss" sets hourPattern to "H", while "hh:mm:ss a" keeps "h" and sets hasAmpm.
     */
    private void parseTimePattern(String pattern) {
        startSpinner = new TimeSpinner1(pattern);

        if (pattern.indexOf("h") != -1) { //$NON-NLS-1$
            hourPattern = "h"; //$NON-NLS-1$
            hasHour = true;
        }
        if (pattern.indexOf("H") != -1) { //$NON-NLS-1$
            hourPattern = "H"; //$NON-NLS-1$
            hasHour = true;
        }
        if (pattern.indexOf("k") != -1) { //$NON-NLS-1$
            hourPattern = "k"; //$NON-NLS-1$
            hasHour = true;
        }
        if (pattern.indexOf("K") != -1) { //$NON-NLS-1$
            hourPattern = "K"; //$NON-NLS-1$
            hasHour = true;
        }
        if (pattern.indexOf("m") != -1) { //$NON-NLS-1$
            hasMinute = true;
        }
        if (pattern.indexOf("s") != -1) { //$NON-NLS-1$
            hasSecond = true;
        }
        if (pattern.indexOf("a") != -1) { //$NON-NLS-1$
            hasAmpm = true;
        }
    }

    /**
     * Loads the site into the widgets. It fills the server list and folders, restores content,
     * server and history limit, and derives frequency, time and day from the schedule fields. It
     * then refreshes the widgets that depend on those values.
     */
    private void setModel(SiteObject objSite) {
        model = objSite;
        SemSite semSite = model.getSemSite();

        Vector servers = semSite.getServerArray().getSemServer();
        Vector serverNameVec = new Vector();
        folders = new Vector();
        // Names and folders are appended in lockstep, using a placeholder when the config or its
        // path is missing, so that an index into jCmbServer is always valid for folders.
        for (int i = 0; i < servers.size(); ++i) {
            SemServer server = (SemServer) servers.get(i);
            serverNameVec.add(server.getName());
            ServerBackupConfig backupConfig = server.getOptServerBackupConfig();
            if (backupConfig == null) {
                folders.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.notAvailable")); //$NON-NLS-1$ //$NON-NLS-2$
                continue;
            }
            String folder = backupConfig.getBackupFolderPath();
            if (folder == null) {
                folder = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "BackupSiteDialog.msg.notAvailable"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            folders.add(folder);
        }

        jCmbServer.setModel(new DefaultComboBoxModel(serverNameVec));
        Backup backup = semSite.getBackup();

        String strContents = backup.getBackupContent().getContent();

        // jCbxLog is only ever ticked here, so content without "200", or null content, leaves it
        // unticked.
        if (strContents != null) {
            if (strContents.indexOf("200") != -1) { //$NON-NLS-1$
                jCbxLog.setSelected(true);
            }
        }

        String str = backup.getBackupMasterServer();
        // If the stored name is not among the servers, the non-editable combo keeps its current
        // selection.
        jCmbServer.setSelectedItem(str);
        Integer i = backup.getOptMaxBackupHistory();

        if (i != null) {
            jCbxNum.setSelected(true);
            // The combo is editable, so a stored count outside the presets, such as 25, still
            // shows as the selected text.
            jCmbNum.setSelectedItem(i.toString());
        } else {
            jCbxNum.setSelected(false);
        }

        // A missing schedule is replaced by a disabled one with a random start minute from 0 to
        // 59, and that schedule is attached to the backup so commit has an object to write to.
        Schedule schedule = backup.getSchedule();
        if (schedule == null) {
            schedule = new Schedule();
            schedule.setOptEnable(Boolean.FALSE);
            Random random = new Random();
            schedule.setOptStartMinute(new Integer(random.nextInt(60)));
            backup.setSchedule(schedule);
        }

        // getOptEnable() may be null for a stored schedule; an unset flag takes the schema default.
        boolean enable = Utility.getBooleanValue(schedule.getOptEnable(), schedule.getDefEnable());

        jCbxEnable.setSelected(enable);

        String startDayOfWeek = schedule.getOptStartDayOfWeek();
        String startHour = schedule.getOptStartHour();
        Integer startMinute = schedule.getOptStartMinute();

        int frequencyIndex = -1;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int ampm = 0;
        int dayOfWeek = 0;
        // A non-blank day means weekly; otherwise a non-blank hour means daily; otherwise the
        // schedule is hourly. For example, hour "14" with no day loads as daily.
        if (startDayOfWeek != null && startDayOfWeek.trim().length() > 0) { // weekly
            frequencyIndex = WEEKLY;
            hour = Utility.convertHourFrom_H_Pattern(Integer.parseInt(startHour), hourPattern);
            minute = (startMinute == null ? 0 : startMinute.intValue());
            if (hasAmpm) {
                ampm = Utility.getAmpmFrom_H_Pattern(Integer.parseInt(startHour), hourPattern);
            }
            dayOfWeek = Integer.parseInt(startDayOfWeek);
        } else if (startHour != null && startHour.trim().length() > 0) { // daily
            frequencyIndex = DAILY;
            hour = Utility.convertHourFrom_H_Pattern(Integer.parseInt(startHour), hourPattern);
            minute = (startMinute == null ? 0 : startMinute.intValue());
            if (hasAmpm) {
                ampm = Utility.getAmpmFrom_H_Pattern(Integer.parseInt(startHour), hourPattern);
            }
            dayOfWeek = 0;
        } else { // hourly
            frequencyIndex = HOURLY;
            // For hourly, the spinner shows hour 0 passed through the hour pattern, because no
            // hour is stored.
            hour = Utility.convertHourFrom_H_Pattern(0, hourPattern);
            minute = (startMinute == null ? 0 : startMinute.intValue());
            if (hasAmpm) {
                ampm = Utility.getAmpmFrom_H_Pattern(0, hourPattern);
            }
            dayOfWeek = 0;
        }
        // Changing the index fires frequencyChanged through the item listener whenever the
        // selection actually changes.
        jCmbFrequency.setSelectedIndex(frequencyIndex);

        startSpinner.setHour(hour);
        startSpinner.setMinute(minute);
        if (hasAmpm) {
            startSpinner.setAmpm(ampm);
        }
        // This is the inverse of the mapping in commit. For example, stored 0 (Sunday) with Monday
        // first gives (0 - 2 + 1 + 7) % 7 = 6, the last entry.
        jCmbDay.setSelectedIndex((dayOfWeek - Calendar.getInstance().getFirstDayOfWeek() + 1 + 7) % 7);

        // These are called explicitly because setting the checkboxes from code fires no
        // ActionEvent, and listeners that react to selection fire only when the selection changes.
        serverChanged();
        backupNumberEnabled();
        scheduleEnabled();
    }

}
