/*
 * Builds a Swing panel that edits a site's database backup settings: the server that holds
 * backups, whether logs are included, how many backups to keep, and a schedule that runs hourly,
 * daily or weekly with a start time and weekday. The constructor first builds the widgets, then
 * copies the site's Backup object into them through setModel, then disables everything in
 * read-only mode. Callers use isValidate to check the input and updateModel to write the widgets
 * back into the same Backup object; in read-only mode both return straight away. Listeners on the
 * server combo, the keep-last checkbox, the schedule checkbox and the frequency combo keep the
 * path text and the enabled states in step. The folders list matches the server combo by index,
 * and hourPattern and hasAmpm, both taken from the locale time pattern, control how hours are
 * converted when loading and when saving.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.Backup;
import com.ralrora.scm.common.configobject.schema.BackupContent;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerBackupConfig;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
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
 * Besides the editing widgets, the help interface it implements gets a fixed token, so the help
 * page shown for this panel does not depend on the site or the current selection.
 */
public class DatabaseBackupPanel
    extends JPanel
    implements ContentSensitiveHelpPage
{

    private static final long serialVersionUID = 1L;
    //constants
    private static final String[] FREQUENCIES = { MessageResources.getInstance()
                                                                  .getString(
                                                                             "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                             "BackupSiteDialog.label.hourly"),
                                                  MessageResources.getInstance()
                                                                  .getString(
                                                                             "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                             "BackupSiteDialog.label.daily"),
                                                  MessageResources.getInstance()
                                                                  .getString(
                                                                             "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                             "BackupSiteDialog.label.weekly") };

    /**
     * Preset choices for the keep-last combo. The combo is made editable, so users can also type
     * other values, which isValidate accepts from 1 to 9999.
     */
    private static final String[] BACKUP_NUM =
        { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

    /**
     * These three values are positions in FREQUENCIES, and they are compared with the frequency
     * combo's selected index, so the order of FREQUENCIES must stay hourly, daily, weekly.
     */
    private static final int HOURLY = 0;
    private static final int DAILY = 1;
    private static final int WEEKLY = 2;

    /**
     * Label text for the checkbox that turns the schedule on and off.
     */
    private String bolded = MessageResources.getInstance()
                                            .getString(
                                                       "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                       "BackupSiteDialog.ckbox.schedule");
    /**
     * This checkbox must be the first component added to jSchedulePanel, because scheduleEnabled
     * starts its loop at component index 1 so that it does not disable the checkbox itself.
     */
    private JCheckBox jCbxEnable = new JCheckBox(bolded);
    /**
     * Holds server names in the order of the site's server array, so an index here is also an
     * index into folders.
     */
    private JComboBox<String> jCmbServer = new JComboBox<String>();
    /**
     * A text area rather than a label so that a long backup path can wrap; serverChanged makes it
     * non-editable and gives it the panel's background.
     */
    private JTextArea jLPath =
        new JTextArea(
                      MessageResources.getInstance()
                                      .getString(
                                                 "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                 "BackupSiteDialog.label.backupPath"));
    private JLabel jBackup =
        new JLabel(
                   MessageResources.getInstance()
                                   .getString(
                                              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                              "BackupSiteDialog.label.backupServer"));
    /**
     * Label for the frequency combo in the schedule panel.
     */
    private JLabel JSchedule =
        new JLabel(
                   MessageResources.getInstance()
                                   .getString(
                                              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                              "BackupSiteDialog.label.frequency"));
    /**
     * When checked, updateModel writes the content list that includes the log entry; setModel
     * checks it when the stored content contains "200".
     */
    private JCheckBox jCbxLog =
        new JCheckBox(
                      MessageResources.getInstance()
                                      .getString(
                                                 "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                 "BackupSiteDialog.ckbox.backupLogs"));
    private JCheckBox jCbxNum =
        new JCheckBox(
                      MessageResources.getInstance()
                                      .getString(
                                                 "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                 "BackupSiteDialog.ckbox.onlyKeepLast"));
    /**
     * Editable count combo, enabled only while jCbxNum is checked.
     */
    private JComboBox<String> jCmbNum = new JComboBox<String>(BACKUP_NUM);
    /**
     * Its selected index is read as HOURLY, DAILY or WEEKLY.
     */
    private JComboBox<String> jCmbFrequency =
        new JComboBox<String>(FREQUENCIES);
    /**
     * Null until parseTimePattern runs during getSchedulePanel; after that it supplies the hour,
     * minute and AM/PM values used by setModel and updateModel.
     */
    private TimeSpinner1 startSpinner;
    /**
     * Set to true only when the time pattern contains 'a' and never reset; it decides whether the
     * AM/PM part of the spinner is loaded and enabled.
     */
    private boolean hasAmpm;
    /**
     * Locale time pattern from the util resource bundle; parseTimePattern reads its letters to
     * choose hourPattern and hasAmpm and passes it to the spinner.
     */
    private String timePattern =
        MessageResources.getInstance()
                        .getString("com.ralrora.scm.util.util", "timePattern");
    /**
     * Hour letter of the display pattern, "h" unless parseTimePattern finds another; the Utility
     * hour conversions use it to go to and from the stored form.
     */
    private String hourPattern = "h";

    /**
     * Created in initialize before the schedule panel is built. Its index is shifted by the
     * calendar's first day of the week when stored or loaded.
     */
    private JComboBox<String> jCmbDay;
    private JPanel jSettingsPanel = new JPanel(new GridBagLayout());
    private JPanel jSchedulePanel = new JPanel(new GridBagLayout());
    /**
     * The model being edited. setModel reads from it and updateModel writes into its Backup object
     * in place, so the caller sees the changes through the same object.
     */
    private SemSite site;

    /**
     * Backup folder text for each server, in the same order as jCmbServer; entries without a
     * configured folder hold the not-available message so the indexes stay aligned.
     */
    private Vector<String> folders;

    private boolean readOnly;

    /**
     * The order of calls matters: initialize creates startSpinner, jCmbDay and the layout that
     * setModel fills, and setReadOnlyStatus runs last because setModel's closing calls re-enable
     * widgets from the loaded values.
     */
    public DatabaseBackupPanel(SemSite siteObject, boolean readOnly)
    {
        super();
        this.readOnly = readOnly;
        this.site = siteObject;
        initialize();
        setModel();
        setReadOnlyStatus();
        this.setVisible(true);
    }

    /**
     * Writes the widgets back into the site's Backup. It expects isValidate to have returned true,
     * since Integer.parseInt on the editable count text throws NumberFormatException for
     * non-numeric text.
     */
    public void updateModel()
    {
        if (readOnly)
            return;
        Backup backup = this.site.getBackup();
        // A missing selection is stored as an empty string, not null.
        backup.setBackupMasterServer((String) jCmbServer.getSelectedItem() == null ? ""
                                                                                   : (String) jCmbServer.getSelectedItem());
        // Only the log checkbox changes the content list: checked adds the "200" entry, which is
        // the substring setModel looks for when loading.
        if (jCbxLog.isSelected())
        {
            backup.getBackupContent().setContent("100,110,200,210");
        }
        else
        {
            backup.getBackupContent().setContent("100,110,210");
        }
        // An unchecked box stores null as the history count, which setModel reads back as the
        // checkbox being unchecked.
        if (jCbxNum.isSelected())
        {
            int number = 0;
            number = Integer.parseInt(jCmbNum.getSelectedItem().toString());
            backup.setOptMaxBackupHistory(number);
        }
        else
        {
            backup.setOptMaxBackupHistory(null);
        }

        // The schedule is not null here once the constructor has run, because setModel creates and
        // attaches one when the backup has none.
        Schedule schedule = backup.getSchedule();
        Boolean enableSchedule = jCbxEnable.isSelected();
        schedule.setOptEnable(enableSchedule);
        // Year, month and day of month are always cleared, because the panel can only express
        // hourly, daily and weekly schedules.
        schedule.setOptStartYear(null);
        schedule.setOptStartMonth(null);
        schedule.setOptStartDayOfMonth(null);

        int frequency = jCmbFrequency.getSelectedIndex();
        int hour = startSpinner.getHour();
        int minute = startSpinner.getMinute();
        // The AM/PM value is read even when the locale has no AM/PM field; only the hour
        // conversion below uses it.
        int ampm = startSpinner.getAmpm();

        // Converts the combo index to the stored weekday: (index + firstDayOfWeek - 1) % 7. With
        // Sunday first (1), index 0 gives 0; with Monday first (2), index 0 gives 1 and index 6
        // gives (6 + 2 - 1) % 7 = 0. setModel applies the inverse.
        int dayOfWeek = (jCmbDay.getSelectedIndex() + Utility.getCalendarInstance()
                                                             .getFirstDayOfWeek() - 1) % 7;
        // The minute is stored for every frequency; for hourly it is the only time field kept.
        schedule.setOptStartMinute(minute);
        // Hourly clears both hour and weekday; setModel treats a schedule with neither as hourly.
        if (frequency == HOURLY)
        {
            schedule.setOptStartHour(null);
            schedule.setOptStartDayOfWeek(null);
        }
        else
        {
            // Converts the displayed hour, together with the AM/PM value, from hourPattern into
            // the H form kept in the schedule, which setModel converts back.
            hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
            schedule.setOptStartHour(Integer.toString(hour));
            if (frequency == DAILY)
            {
                // Daily keeps the hour but no weekday, which is how setModel tells daily from
                // weekly.
                schedule.setOptStartDayOfWeek(null);
            }
            else if (frequency == WEEKLY)
            {
                // Weekly is the only frequency that stores a weekday, and setModel checks for it
                // first.
                schedule.setOptStartDayOfWeek(Integer.toString(dayOfWeek));
            }
        }
        
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_servers_dialog_database_properties_backup";
    }

    /**
     * Shows an error dialog and returns false at the first problem found: first a missing server,
     * then a missing, non-numeric or out-of-range count. Read-only panels always pass.
     */
    protected boolean isValidate()
    {
        if (readOnly)
            return true;
        String server = (String) jCmbServer.getSelectedItem();
        // Null when no server is selected, for example when the site's server list is empty.
        if (server == null)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MessageResources.getInstance()
                                                          .getString(
                                                                     "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                     "BackupSiteDialog.msg.youShallSelectAValidServer"),
                                          MessageResources.getInstance()
                                                          .getString(
                                                                     "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                     "BackupSiteDialog.msg.invalidServer"),
                                          JOptionPane.ERROR_MESSAGE);

            return false;
        }

        if (jCbxNum.isSelected())
        {
            // Because the combo is editable, the selected item can be text typed by the user and
            // not one of the presets.
            Object object = jCmbNum.getSelectedItem();
            if (object == null)
            {
                JOptionPane.showMessageDialog(this,
                                              MessageResources.getInstance()
                                                              .getString(
                                                                         "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                         "BackupSiteDialog.msg.pleaseSelectOrEnterVAlidNumberForBackupsToKeep"),

                                              MessageResources.getInstance()
                                                              .getString(
                                                                         "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                         "BackupSiteDialog.msg.invalidNumberOfBackups"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            String item = object.toString();

            int number = 0;
            boolean exceptionFlag = false;
            try
            {
                number = Integer.parseInt(item);
                // Accepts 1 to 9999, wider than the presets: "25" passes, while "0" or "10000"
                // shows the range message and returns false.
                if ((number < 1) || (number > 9999))
                {
                    JOptionPane.showMessageDialog(this,
                                                  MessageResources.getInstance()
                                                                  .getString(
                                                                             "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                             "BackupSiteDialog.msg.numberOfBackupShallBeBetween"),
                                                  MessageResources.getInstance()
                                                                  .getString(
                                                                             "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                             "BackupSiteDialog.invalidNumberOfBackups"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            catch (NumberFormatException ex)
            {
                // Reached for text that is not an integer, such as "abc", an empty field or "3.5".
                exceptionFlag = true;
            }
            catch (HeadlessException ex)
            {
                // showMessageDialog inside the try throws this when no display is available; it is
                // handled the same way as a parse failure.
                exceptionFlag = true;
            }
            if (exceptionFlag)
            {
                JOptionPane.showMessageDialog(this,
                                              MessageResources.getInstance()
                                                              .getString(
                                                                         "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                         "BackupSiteDialog.msg.pleaseEnterValidNumberForBackup"),
                                              MessageResources.getInstance()
                                                              .getString(
                                                                         "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                         "BackupSiteDialog.msg.invalidNumberOfBackups"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Only ever disables widgets, since it acts only when readOnly is true; an editable panel
     * keeps the states set by setModel.
     */
    private void setReadOnlyStatus()
    {
        if (readOnly)
        {
            jCbxEnable.setEnabled(!readOnly);
            jCmbNum.setEnabled(!readOnly);
            jCbxNum.setEnabled(!readOnly);
            if (startSpinner != null)
                startSpinner.setEnabled(!readOnly);
            jCmbFrequency.setEnabled(!readOnly);
            jCbxLog.setEnabled(!readOnly);
            if (jCmbDay != null)
                jCmbDay.setEnabled(!readOnly);
            jCmbServer.setEnabled(!readOnly);
        }
    }

    /**
     * Registers the schedule checkbox listener, creates jCmbDay before getInnerPanel, which adds
     * it to the schedule panel, and places the stacked panels at the top of a BorderLayout.
     */
    private void initialize()
    {
        jCbxEnable.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    scheduleEnabled();
                }
            });
        jCmbDay = new JComboBox<String>(Utility.getDayOfWeek());
        setLayout(new BorderLayout());
        // Placed in NORTH so the panels keep their preferred height and do not stretch when the
        // dialog is taller.
        add(getInnerPanel(), BorderLayout.NORTH);

    }

    /**
     * Stacks the settings panel in row 0 above the schedule panel in row 1; both stretch to fill
     * their cells.
     */
    private JPanel getInnerPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(getSettingsPanel(), new GridBagConstraints(0, //int gridx
                                                             0, // int gridy
                                                             1, // int gridwidth
                                                             1, // int gridheight
                                                             1.0, // double weightx
                                                             1.0, // double weighty
                                                             GridBagConstraints.CENTER, // int anchor
                                                             GridBagConstraints.BOTH, // int fill
                                                             new Insets(5,
                                                                        5,
                                                                        0,
                                                                        5), // Insets insets
                                                             0, // int ipadx
                                                             0)); //int ipady
        panel.add(getSchedulePanel(), new GridBagConstraints(0, //int gridx
                                                             1, // int gridy
                                                             1, // int gridwidth
                                                             1, // int gridheight
                                                             1.0, // double weightx
                                                             1.0, // double weighty
                                                             GridBagConstraints.CENTER, // int anchor
                                                             GridBagConstraints.BOTH, // int fill
                                                             new Insets(5,
                                                                        5,
                                                                        10,
                                                                        5), // Insets insets
                                                             0, // int ipadx
                                                             0)); //int ipady              
        return panel;
    }

    /**
     * Sets the defaults and listeners for the settings widgets and lays out four rows: server
     * label and combo, path text, log checkbox, then the keep-last checkbox with its count combo.
     */
    private JPanel getSettingsPanel()
    {

        // Index 2 preselects "3" as the default count; setModel replaces it when the backup stores
        // a history count.
        jCmbNum.setSelectedIndex(2);

        // The listener reacts only to SELECTED events, so deselecting the old item does not
        // refresh the path text a second time.
        jCmbServer.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        serverChanged();
                    }
                }
            });

        // Checked by default; setModel then sets it from whether the backup stores a history
        // count.
        jCbxNum.setSelected(true);
        jCbxNum.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    backupNumberEnabled();
                }
            });
        // Editable so counts outside the 1 to 10 presets can be typed; isValidate checks them.
        jCmbNum.setEditable(true);

        jSettingsPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance()
                                                                                  .getString(
                                                                                             "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                             "BackupSiteDialog.title.settings")));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(10, 5, 0, 0);
        constraints.ipadx = 0;
        constraints.ipady = 0;
        jSettingsPanel.add(jBackup, constraints);

        constraints.gridx = 2;
        constraints.gridwidth = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The server combo takes the remaining width (weightx 1) in column 2 next to the label.
        constraints.insets = new Insets(10, 0, 0, 5);
        constraints.anchor = GridBagConstraints.CENTER;
        jSettingsPanel.add(jCmbServer, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 5, 0, 5);
        // The path text spans all three columns under the server row.
        jSettingsPanel.add(jLPath, constraints);

        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(5, 0, 0, 5);
        constraints.fill = GridBagConstraints.BOTH;
        jSettingsPanel.add(jCbxLog, constraints);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.ipadx = 50;

        constraints.gridwidth = 2;
        constraints.insets = new Insets(5, 0, 5, 5);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The checkbox is wrapped in a BorderLayout panel at WEST so it keeps its natural width
        // while the grid cell stretches horizontally.
        JPanel jPanel = new JPanel(new BorderLayout());
        jPanel.setBorder(BorderFactory.createEmptyBorder());
        jPanel.add(jCbxNum, BorderLayout.WEST);
        jSettingsPanel.add(jPanel, constraints);

        // The count combo sits in column 2 of the same row and takes the extra width; the 15-pixel
        // bottom inset separates it from the schedule panel.
        jSettingsPanel.add(jCmbNum, // Component comp
                           new GridBagConstraints(2, //int gridx
                                                  3, // int gridy
                                                  1, // int gridwidth
                                                  1, // int gridheight
                                                  1.0, // double weightx
                                                  0.0, // double weighty
                                                  GridBagConstraints.EAST, // int anchor
                                                  GridBagConstraints.HORIZONTAL, // int fill
                                                  new Insets(5,
                                                             0,
                                                             15,
                                                             5), // Insets insets
                                                  0, // int ipadx
                                                  0)); //int ipady              
        return jSettingsPanel;
    }

    /**
     * The order of the adds matters: the enable checkbox must be component 0 for scheduleEnabled,
     * and parseTimePattern must run before startSpinner is added because it creates the spinner.
     */
    private JPanel getSchedulePanel()
    {
        // Weekly is the default; setModel changes it to match the stored schedule.
        jCmbFrequency.setSelectedIndex(2);
        jCmbFrequency.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        frequencyChanged();
                    }
                }
            });
        // Creates startSpinner and sets hourPattern and hasAmpm; the add of startSpinner further
        // down depends on this having run.
        parseTimePattern(timePattern);
        jSchedulePanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance()
                                                                                  .getString(
                                                                                             "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                             "BackupSiteDialog.schedulePanel.title")));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the enable checkbox takes the whole
        // of row 0.
        jSchedulePanel.add(jCbxEnable, // Component comp
                           new GridBagConstraints(0, //int gridx
                                                  0, // int gridy
                                                  0, // int gridwidth
                                                  1, // int gridheight
                                                  0.0, // double weightx
                                                  0.0, // double weighty
                                                  GridBagConstraints.WEST, // int anchor
                                                  GridBagConstraints.HORIZONTAL, // int fill
                                                  new Insets(5, 0, 0, 0), // Insets insets
                                                  0, // int ipadx
                                                  0) //int ipady              
                          );
        jSchedulePanel.add(JSchedule, // Component comp
                           new GridBagConstraints(0, //int gridx
                                                  1, // int gridy
                                                  1, // int gridwidth
                                                  1, // int gridheight
                                                  1.0, // double weightx
                                                  0.0, // double weighty
                                                  GridBagConstraints.WEST, // int anchor
                                                  GridBagConstraints.NONE, // int fill
                                                  new Insets(5,
                                                             20,
                                                             0,
                                                             0), // Insets insets
                                                  0, // int ipadx
                                                  0)); //int ipady              

        jSchedulePanel.add(jCmbFrequency, // Component comp
                           new GridBagConstraints(1, //int gridx
                                                  1, // int gridy
                                                  1, // int gridwidth
                                                  1, // int gridheight
                                                  1.0, // double weightx
                                                  0.0, // double weighty
                                                  GridBagConstraints.WEST, // int anchor
                                                  GridBagConstraints.HORIZONTAL, // int fill
                                                  new Insets(5, 0, 0, 5), // Insets insets
                                                  0, // int ipadx
                                                  0) //int ipady              
                          );

        jSchedulePanel.add(new JLabel(MessageResources.getInstance()
                                                      .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                 "BackupSiteDialog.label.startTime")), // Component comp
                           new GridBagConstraints(0, //int gridx
                                                  2, // int gridy
                                                  1, // int gridwidth
                                                  1, // int gridheight
                                                  0.0, // double weightx
                                                  0.0, // double weighty
                                                  GridBagConstraints.WEST, // int anchor
                                                  GridBagConstraints.NONE, // int fill
                                                  new Insets(5,
                                                             20,
                                                             0,
                                                             0), // Insets insets
                                                  0, // int ipadx
                                                  0)); //int ipady              

        // The spinner's hour and AM/PM parts are enabled separately by frequencyChanged, depending
        // on the chosen frequency.
        jSchedulePanel.add(startSpinner, // Component comp
                           new GridBagConstraints(1, //int gridx
                                                  2, // int gridy
                                                  1, // int gridwidth
                                                  1, // int gridheight
                                                  0.0, // double weightx
                                                  0.0, // double weighty
                                                  GridBagConstraints.WEST, // int anchor
                                                  GridBagConstraints.HORIZONTAL, // int fill
                                                  new Insets(5, 0, 0, 5), // Insets insets
                                                  0, // int ipadx
                                                  0) //int ipady              
                          );

        jSchedulePanel.add(new JLabel(MessageResources.getInstance()
                                                      .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                 "BackupSiteDialog.label.dayOfWeek")), // Component comp
                           new GridBagConstraints(0, //int gridx
                                                  3, // int gridy
                                                  1, // int gridwidth
                                                  1, // int gridheight
                                                  0.0, // double weightx
                                                  0.0, // double weighty
                                                  GridBagConstraints.WEST, // int anchor
                                                  GridBagConstraints.NONE, // int fill
                                                  new Insets(5,
                                                             20,
                                                             15,
                                                             0), // Insets insets
                                                  0, // int ipadx
                                                  0)); //int ipady              
        // The weekday combo in row 3 is enabled only for weekly schedules.
        jSchedulePanel.add(jCmbDay, // Component comp
                           new GridBagConstraints(1, //int gridx
                                                  3, // int gridy
                                                  1, // int gridwidth
                                                  1, // int gridheight
                                                  1.0, // double weightx
                                                  0.0, // double weighty
                                                  GridBagConstraints.CENTER, // int anchor
                                                  GridBagConstraints.HORIZONTAL, // int fill
                                                  new Insets(5,
                                                             0,
                                                             15,
                                                             5), // Insets insets
                                                  0, // int ipadx
                                                  0) //int ipady              
                          );

        return jSchedulePanel;
    }

    /**
     * Shows the backup folder for the selected server in the path text. With no selection (index
     * -1) it shows the not-available message; otherwise it formats the bundle message with the
     * folder as its first argument, and that folder may itself be the not-available text set by
     * setModel.
     */
    private void serverChanged()
    {
        int index = jCmbServer.getSelectedIndex();
        // The argument array is built even for index -1; it is then not used, so folders is never
        // read with index -1.
        Object[] args = { index == -1 ? "" : folders.get(index) };
        String format =
            MessageResources.getInstance()
                            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                       "BackupSiteDialog.msg.backupPath");
        String message = MessageFormat.format(format, args);
        String path =
            ((index == -1) ? MessageResources.getInstance()
                                             .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                        "BackupSiteDialog.msg.backupPathNotAvailable")
                          : message);
        jLPath.setText(path);
        jLPath.setToolTipText(path);
        // These settings are applied on every call and make the text area look and wrap like a
        // label inside the panel.
        jLPath.setLineWrap(true);
        jLPath.setEditable(false);
        jLPath.setBackground(jSchedulePanel.getBackground());
    }

    /**
     * Called by the checkbox listener and once at the end of setModel, so the count combo's
     * enabled state always matches the checkbox.
     */
    private void backupNumberEnabled()
    {
        jCmbNum.setEnabled(jCbxNum.isSelected());
    }

    /**
     * Turns every schedule widget on or off to match the checkbox, starting at index 1 so the
     * checkbox itself stays enabled. frequencyChanged then runs again, because the loop would
     * otherwise enable the weekday combo for hourly and daily schedules and undo the spinner's
     * hour and AM/PM states.
     */
    private void scheduleEnabled()
    {
        boolean isEnabled = jCbxEnable.isSelected();

        for (int i = 1; i < jSchedulePanel.getComponentCount(); i++)
        {
            jSchedulePanel.getComponent(i).setEnabled(isEnabled);
        }
        frequencyChanged();
    }

    /**
     * Recomputes the spinner parts and the weekday combo from both the schedule checkbox and the
     * frequency, so it gives the same result whichever of the two changed.
     */
    private void frequencyChanged()
    {
        boolean isEnabled = jCbxEnable.isSelected();
        int frequency = jCmbFrequency.getSelectedIndex();
        if (frequency == HOURLY)
        {
            // Hourly schedules take only the minute, so the hour and AM/PM fields are disabled.
            // Other frequencies re-enable the hour, and the AM/PM field where the locale has one.
            startSpinner.enableHour(false);
            startSpinner.enableAmpm(false);
        }
        else
        {
            startSpinner.enableHour(true);
            startSpinner.enableAmpm(hasAmpm);
        }
        // The whole spinner follows the checkbox; the hour and AM/PM states set above decide which
        // parts are usable once it is enabled.
        startSpinner.setEnabled(isEnabled);
        // The weekday combo is usable only when the schedule is on and weekly is chosen; for
        // example, daily with the schedule on leaves it disabled.
        jCmbDay.setEnabled(isEnabled && frequency == WEEKLY);
    }

    /**
     * Later checks win, so the hour letter is chosen in the order K, then k, then H, then h. For
     * example, "h:mm a" gives "h" with AM/PM, while "HH:mm" gives "H" without. hasAmpm is only
     * ever set, never cleared.
     */
    private void parseTimePattern(String timePattern)
    {
        startSpinner = new TimeSpinner1(timePattern);
        if (timePattern.indexOf("h") != -1)
        {
            hourPattern = "h";
        }
        if (timePattern.indexOf("H") != -1)
        {
            hourPattern = "H";
        }
        if (timePattern.indexOf("k") != -1)
        {
            hourPattern = "k";
        }
        if (timePattern.indexOf("K") != -1)
        {
            hourPattern = "K";
        }
        if (timePattern.indexOf("a") != -1)
        {
            hasAmpm = true;
        }
    }

    /**
     * Fills the server list and folders from the site's servers, copies content, server, history
     * count and schedule into the widgets, and works out the frequency from the stored fields. The
     * final three calls sync dependent widgets, because listeners fire only when a value changes,
     * and a stored weekly schedule, for example, leaves the frequency at its default index with no
     * event.
     */
    private void setModel()
    {
        ServerArray serverArray = site.getServerArray();
        Vector<SemServer> vec = serverArray.getSemServer();
        Vector<String> serverNames = new Vector<String>();
        // folders is fully built before jCmbServer gets its model, so serverChanged, which indexes
        // folders, works whenever the combo reports a selection.
        folders = new Vector<String>();
        for (int i = 0; i < vec.size(); i++)
        {
            SemServer semServer = vec.get(i);
            serverNames.add(semServer.getName());
            ServerBackupConfig serverBackupConfig =
                semServer.getOptServerBackupConfig();
            // A server without backup config still gets a folder entry, keeping folders aligned
            // with serverNames by index.
            if (serverBackupConfig == null)
            {
                folders.add(MessageResources.getInstance()
                                            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                       "BackupSiteDialog.msg.notAvailable"));
                continue;
            }
            String backupFolder = serverBackupConfig.getBackupFolderPath();

            folders.add(backupFolder == null ? MessageResources.getInstance()
                                                               .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                          "BackupSiteDialog.msg.notAvailable")
                                            : backupFolder);
        }

        jCmbServer.setModel(new DefaultComboBoxModel<String>(serverNames));
        Backup backup = site.getBackup();
        BackupContent backupContent = backup.getBackupContent();
        String content = backupContent.getContent();
        // Log backup is detected by "200" anywhere in the content string; null content leaves the
        // checkbox as it is.
        if (content != null && content.indexOf("200") != -1)
        {
            jCbxLog.setSelected(true);
        }
        String server = backup.getBackupMasterServer();
        // If the stored name is not in the list, this non-editable combo keeps its current
        // selection, so the saved name can change on the next updateModel.
        jCmbServer.setSelectedItem(server);
        Integer maxHistory = backup.getOptMaxBackupHistory();
        if (maxHistory != null)
        {
            jCbxNum.setSelected(true);
            // The stored count is selected as text; because the combo is editable, a value outside
            // the presets is still shown.
            jCmbNum.setSelectedItem(maxHistory.toString());
        }
        else
        {
            jCbxNum.setSelected(false);
        }

        Schedule schedule = backup.getSchedule();
        // A backup without a schedule gets a disabled one with a random start minute from 0 to 59.
        // It is attached to the backup so updateModel always finds a schedule.
        if (schedule == null)
        {
            schedule = new Schedule();
            schedule.setOptEnable(Boolean.FALSE);
            Random random = new Random();
            schedule.setOptStartMinute(random.nextInt(60));
            backup.setSchedule(schedule);
        }

        // A stored schedule whose enable flag is null takes the schema default.
        boolean enableSchedule = Utility.getBooleanValue(schedule.getOptEnable(), schedule.getDefEnable());
        jCbxEnable.setSelected(enableSchedule);

        String dayOfWeek = schedule.getOptStartDayOfWeek();
        String startHour = schedule.getOptStartHour();
        Integer startMinute = schedule.getOptStartMinute();
        // The -1 start value is always replaced by one of the three branches below.
        int frequency = -1;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int ampm = 0;
        // A stored weekday means weekly; this branch also expects a numeric start hour, since
        // Integer.parseInt(startHour) throws on null or non-numeric text.
        if (dayOfWeek != null && dayOfWeek.trim().length() > 0)
        {
            frequency = WEEKLY;
            hour =
                    Utility.convertHourFrom_H_Pattern(Integer.parseInt(startHour),
                                                      hourPattern);
            minute = startMinute == null ? 0 : startMinute.intValue();
            if (hasAmpm)
            {
                ampm =
                        Utility.getAmpmFrom_H_Pattern(Integer.parseInt(startHour),
                                                      hourPattern);
            }
            day = Integer.parseInt(dayOfWeek);
        }
        else if (startHour != null && startHour.trim().length() > 0)
        {
            // An hour with no weekday means daily; the weekday is reset to 0 only so the combo
            // gets a valid index.
            frequency = DAILY;
            hour =
                    Utility.convertHourFrom_H_Pattern(Integer.parseInt(startHour),
                                                      hourPattern);
            minute = startMinute == null ? 0 : startMinute.intValue();
            if (hasAmpm)
            {
                ampm =
                        Utility.getAmpmFrom_H_Pattern(Integer.parseInt(startHour),
                                                      hourPattern);
            }
            day = 0;
        }
        else
        {
            // With neither hour nor weekday the schedule is hourly; hour 0 is converted only so
            // the spinner shows a valid hour while its hour part is disabled.
            frequency = HOURLY;
            hour = Utility.convertHourFrom_H_Pattern(0, hourPattern);
            minute = startMinute == null ? 0 : startMinute.intValue();
            if (hasAmpm)
            {
                ampm = Utility.getAmpmFrom_H_Pattern(0, hourPattern);
            }
            day = 0;
        }
        // If the index differs from the current one, the frequency listener fires frequencyChanged
        // here as well.
        jCmbFrequency.setSelectedIndex(frequency);
        startSpinner.setHour(hour);
        startSpinner.setMinute(minute);
        if (hasAmpm)
        {
            startSpinner.setAmpm(ampm);
        }
        // Reverses the weekday conversion in updateModel; the extra + 7 keeps the value
        // non-negative before % 7, because Java's % keeps the sign. With Monday first (2), stored
        // 0 gives (0 - 2 + 1 + 7) % 7 = 6 and stored 1 gives 0.
        jCmbDay.setSelectedIndex((day -
                Utility.getCalendarInstance().getFirstDayOfWeek() + 1 + 7) %
                7);

        // Called directly because the server listener only fires when the selection changes, so a
        // panel whose selection stays the same would otherwise keep the default path text.
        serverChanged();
        backupNumberEnabled();
        scheduleEnabled();
    }
}
