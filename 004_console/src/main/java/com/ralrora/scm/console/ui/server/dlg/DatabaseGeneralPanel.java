/*
 * Edits the general properties of one site database: its name and description, and whether the
 * transaction-log truncation and re-index maintenance tasks are enabled and when they run. The
 * constructor builds the widgets, copies values from the Database and the site's SiteDBMaintenance
 * into them, then applies the read-only state. That order matters because building the form
 * replaces the text documents, and the schedule buttons' state depends on the loaded checkboxes.
 * Schedule buttons open editors on the shared Schedule objects and flag them modified when they
 * change. updateModel writes the name, description and enable flags back when the owning dialog
 * commits.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.ReIndexTaskSettings;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteDBMaintenance;
import com.ralrora.scm.common.configobject.schema.TransactionLogTaskSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Serves as the General tab of DatabasePropertiesDialog, which calls isValidate and updateModel on
 * it.
 */
public class DatabaseGeneralPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = -1578975185881791556L;

    /**
     * The edited Database; updateModel writes the name and description straight into it.
     */
    private Database database;
    /**
     * Site whose SiteDBMaintenance holds both task settings; setModel requires it, each task's
     * settings and each schedule to be non-null.
     */
    private SemSite site;
    private boolean readOnly;
    /**
     * Taken by reference from the task settings in setModel; the schedule dialogs edit these
     * objects and the display methods read them, so they must be loaded before either runs.
     */
    private Schedule schTruncLogs, schReIndex;
    
    
    private JLabel name = new JLabel(
                                     MessageResources.getInstance().getString(
                                                                              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                              "DatabasePropertiesDialog.label.name"));

    private JLabel description = new JLabel(
                                            MessageResources.getInstance().getString(
                                                                                     "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                     "DatabasePropertiesDialog.label.description"));

    /**
     * Filled by the display methods with the parenthesised schedule summary; empty until setModel
     * runs.
     */
    private JLabel truncLogSchLabel = new JLabel("");
    private JLabel reIndexSchLabel = new JLabel("");
    private JTextField jTFName = new JTextField(30);
    private JTextArea jTADesc = new JTextArea(5, 30);
    /**
     * One label text shared by both schedule buttons.
     */
    String scheduleTask = MessageResources.getInstance().getString(
                                                                   "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "DatabasePropertiesDialog.button.scheduleTask");
    private JButton btnScheduleTrunc = new JButton(scheduleTask);
    private JButton btnScheduleReIndex = new JButton(scheduleTask);

    private JCheckBox jCbxTruncLogs = new JCheckBox(
                                                    MessageResources.getInstance().getString(
                                                                                             "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                             "DatabasePropertiesDialog.checkbox.truncateLogs"));
    private JCheckBox jCbxReIndex = new JCheckBox(
                                                  MessageResources.getInstance().getString(
                                                                                           "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                           "DatabasePropertiesDialog.checkbox.reIndex"));
    /**
     * Holds only a strut and glue, set up in getDBSettingsPanel, and sits in grid row 3 spanning
     * three columns below the description.
     */
    private JPanel deletePanel = new JPanel();


    /**
     * Fields are assigned before initialize because the listeners and setModel read them. If
     * setModel throws because a setting is missing, the error is shown and setReadOnlyStatus is
     * skipped, so fields already filled keep their values and every control stays enabled.
     */
    public DatabaseGeneralPanel(SemSite site, Database database, boolean readOnly) {
        try {
            this.site = site;
            this.database = database;
            this.readOnly = readOnly;

            // Must run before setModel: getDBSettingsPanel installs new documents on the name and
            // description fields, which would discard any text set earlier.
            initialize();
            setModel();
            // Last, because the schedule buttons' enabled state follows the checkbox values that
            // setModel loaded.
            setReadOnlyStatus();
            
        } catch (ConsoleException e) {

            String title = MessageResources.getInstance().getString(
                                                                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                    "ServerGeneralPanel.title.Error");
            // e.getMessage() carries the localized missing-setting text thrown by setModel.
            JOptionPane.showMessageDialog(this, e.getMessage(), title,
                                          JOptionPane.ERROR_MESSAGE);
        }

    }


    public String getContentSensitiveHelpToken() {

        return "sesm_admin_servers_dialog_database_properties_general";
    }


    /**
     * Only the name is checked. An empty or whitespace-only value such as "   ", which trims to
     * length 0, shows an error and moves focus to the field; the description may be empty. The
     * owning dialog combines this result with its other tabs' checks.
     */
    protected boolean isValidate() {

        if ((jTFName.getText().trim()).length() == 0) {

            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                                                                                         "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                         "DatabasePropertiesDialog.msg.pleaseEnterAValidName"),
                                          MessageResources.getInstance().getString(
                                                                                   "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                   "DatabasePropertiesDialog.msg.nameIsRequired"),
                                          JOptionPane.ERROR_MESSAGE);
            jTFName.requestFocus();
            return false;
        }
        return true;

    }


    private void initialize() {        
        
        setLayout(new BorderLayout());        

        // NORTH keeps the inner panel at its preferred height instead of stretching it to fill the
        // tab.
        add(getInnerPanel(), BorderLayout.NORTH);
        
    }


    private JPanel getInnerPanel() {        
        
        JPanel panel = new JPanel(new VerticalFlowLayout());                    
        panel.add(getDBSettingsPanel());                
        panel.add(getDBTasksPanel());        
        
        return panel;
    }

    private JPanel getDBSettingsPanel() {
    	
    	// Built with 60 here and 1024 below for the description; installing these documents
    	// discards any text the fields held.
    	RestrictedPlainDocument dbNameDoc = new RestrictedPlainDocument(60);
    	jTFName.setDocument(dbNameDoc);
    	
    	RestrictedPlainDocument dbDescDoc = new RestrictedPlainDocument(1024);
    	jTADesc.setDocument(dbDescDoc);
    	// Lines break at word boundaries instead of running past the 30-column width.
    	jTADesc.setWrapStyleWord(true);
        jTADesc.setLineWrap(true);    	
    	
        JScrollPane jScrollPane= new JScrollPane();
        UiUtilities.setupScrollPane(jScrollPane, jTADesc);
        
        deletePanel.setLayout(new BoxLayout(deletePanel, BoxLayout.X_AXIS));
        deletePanel.add(Box.createHorizontalStrut(10));
        deletePanel.add(Box.createGlue());
        
    	JPanel panel = new JPanel(new GridBagLayout());
    	    	
    	panel.add(name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    			GridBagConstraints.WEST, GridBagConstraints.NONE,
    			new Insets(5, 5, 0, 0), 0, 0));
    	
    	// Weight 1.0 on x lets the name field take the extra width, while the label column keeps
    	// weight 0.
    	panel.add(jTFName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
    			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    			new Insets(5, 0, 0, 5), 0, 0));
    	
        panel.add(description, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));

        // Only the description scroll pane has y weight, so it absorbs any extra height and fills
        // both directions.
        panel.add(jScrollPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 5), 0, 0));
        
        // Grid row 2 is left empty; with fill NONE this row stays at the spacer's preferred size
        // despite spanning three columns.
        panel.add(deletePanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.NONE,
        		new Insets(5, 0, 5, 0), 0, 0));
        
        panel.setBorder(BorderFactory.createCompoundBorder(
        		BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory
        		.createTitledBorder(MessageResources.getInstance().getString(
        				"com.ralrora.scm.console.ui.server.dlg.serverdialog",
        		"DatabasePropertiesDialog.label.dbSettings"))));
        
        return panel;
    }
        
    private JPanel getDBTasksPanel() {

        JPanel panel = new JPanel(new GridBagLayout());

        // On the matched product, processTruncateSelection runs first and may revert the click
        // after a confirmation, so the button state is set afterwards from the final selection.
        jCbxTruncLogs.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // The product name comes from the current login information and is compared
                // ignoring case; on any other product the checkbox toggles with no confirmation.
                if (DataobjectManager.getInstance().getLoginInformation().getOptDatabaseProductName().equalsIgnoreCase("Microsoft SQL Server")) {
                	processTruncateSelection();                	
                }                
                btnScheduleTrunc.setEnabled(jCbxTruncLogs.isSelected());
            }

        });

        // Re-index has no confirmation step; its schedule button simply follows the checkbox.
        jCbxReIndex.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                btnScheduleReIndex.setEnabled(jCbxReIndex.isSelected());
            }

        });

        btnScheduleTrunc.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                processTruncateLogTaskSchedule();
            }

        });

        btnScheduleReIndex.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                processRebuildIndexTaskSchedule();
            }

        });

        // Row 0 is the truncate task and row 1 the re-index task, each laid out as checkbox,
        // schedule summary label and schedule button in columns 0 to 2.
        panel.add(jCbxTruncLogs, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0,
                0));

        panel.add(truncLogSchLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0,
                0));

        panel.add(btnScheduleTrunc, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0,
                0));

        panel.add(jCbxReIndex, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

        panel.add(reIndexSchLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0,
                0));

        panel.add(btnScheduleReIndex, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 5), 0, 0));        
        
        panel.setBorder(BorderFactory.createCompoundBorder(
        		BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory
        		.createTitledBorder(MessageResources.getInstance().getString(
        				"com.ralrora.scm.console.ui.server.dlg.serverdialog",
        		"DatabasePropertiesDialog.label.dbTasks"))));
        
        return panel;
    }
    
    /**
     * Runs after the checkbox has already toggled, so it asks about the new state: enabling shows
     * the enable-truncate warning, disabling the disable-truncate one. Answering No
     * (JOptionPane.NO_OPTION, value 1) restores the previous state, while Yes or closing the box
     * (CLOSED_OPTION, -1) keeps the change. setSelected fires no action event, so this does not
     * recurse.
     */
    private void processTruncateSelection() {
    	
		if (jCbxTruncLogs.isSelected()) {
			if (1 == JOptionPane.showConfirmDialog(
					this,
					MessageResources.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"DatabasePropertiesDialog.msg.enableTruncate"),
					MessageResources.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ServerGeneralPanel.title.Warning"),
					JOptionPane.YES_NO_OPTION))
				jCbxTruncLogs.setSelected(false);
		} else {
			if (1 == JOptionPane.showConfirmDialog(
					this,
					MessageResources.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"DatabasePropertiesDialog.msg.disableTruncate"),
					MessageResources.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ServerGeneralPanel.title.Warning"),
					JOptionPane.YES_NO_OPTION))
				jCbxTruncLogs.setSelected(true);
		}
    }
    
    /**
     * Snapshots the schedule with clone before the dialog gets schTruncLogs. Afterwards it marks
     * the log task's schedule as modified only when the user pressed OK and the object no longer
     * equals the snapshot by ConfigObjectUtils.isEqualObj. The label is refreshed in every case,
     * including cancel.
     */
    private void processTruncateLogTaskSchedule() {

        Schedule oldSchedule = (Schedule) schTruncLogs.clone();

        TxnLogScheduleDlg dialog = new TxnLogScheduleDlg(schTruncLogs, readOnly);
        dialog.setVisible(true);

        if (dialog.isOk()
                && !ConfigObjectUtils.isEqualObj(schTruncLogs, oldSchedule)) {

            // The flag is only ever set to true in this panel, never cleared.
            site.getOptSiteDBMaintenance().getTransactionLogTaskSettings()
                    .setOptScheduleModified(true);
        }

        dialog.dispose();

        displayTxnLogSchedule();
    }

    /**
     * Same snapshot, compare and flag sequence as the truncate schedule, applied to the re-index
     * task settings.
     */
    private void processRebuildIndexTaskSchedule() {

        Schedule oldSchedule = (Schedule) schReIndex.clone();

        ReIndexScheduleDlg dialog = new ReIndexScheduleDlg(schReIndex, readOnly);
        dialog.setVisible(true);

        if (dialog.isOk() && !ConfigObjectUtils.isEqualObj(schReIndex, oldSchedule))
            site.getOptSiteDBMaintenance().getReIndexTaskSettings().setOptScheduleModified(true);

        dialog.dispose();

        displayReIndexSchedule();
    }

    /**
     * Assumes initialize has already installed the text documents. Each task's checkbox shows the
     * opt value when set and otherwise the default; for example, optEnable null and defEnable true
     * gives a checked box. A ConsoleException with the missing-setting message is thrown as soon
     * as the maintenance block, a task's settings or its schedule is null, and fields filled
     * before that point keep their values.
     */
    public void setModel() throws ConsoleException {
    	
        jTFName.setText((database.getName()));
        jTADesc.setText(database.getOptDescription());
        // Moves the caret to the start so a long description opens scrolled to its top.
        jTADesc.setCaretPosition(0);
        
        SiteDBMaintenance dbMaintenance = site.getOptSiteDBMaintenance();
        if (dbMaintenance == null) {
            throw new ConsoleException(MessageResources.getInstance().getString(
                                                                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                "DatabasePropertiesDialog.msg.missingSetting"));
        }

        TransactionLogTaskSettings logTaskSettings = dbMaintenance.getTransactionLogTaskSettings();
        if (logTaskSettings == null) {
            throw new ConsoleException(MessageResources.getInstance().getString(
                                                                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                "DatabasePropertiesDialog.msg.missingSetting"));
        }

        boolean truncLog = ((logTaskSettings.getOptEnable() == null) ? logTaskSettings
            .getDefEnable().booleanValue() : logTaskSettings.getOptEnable().booleanValue());
        jCbxTruncLogs.setSelected(truncLog);

        // Kept by reference, so schedule edits made through the dialogs land in the site's
        // settings.
        schTruncLogs = logTaskSettings.getSchedule();

        if (schTruncLogs == null) {
            throw new ConsoleException(MessageResources.getInstance().getString(
                                                                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                "DatabasePropertiesDialog.msg.missingSetting"));
        }

        // The truncate label is filled before the re-index settings are checked, so it is set even
        // when a later setting is missing.
        displayTxnLogSchedule();

        ReIndexTaskSettings reIndexTaskSettings = dbMaintenance.getReIndexTaskSettings();
        if (reIndexTaskSettings == null) {
            throw new ConsoleException(MessageResources.getInstance().getString(
                                                                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                "DatabasePropertiesDialog.msg.missingSetting"));
        }

        boolean reIndex = ((reIndexTaskSettings.getOptEnable() == null) ? reIndexTaskSettings
            .getDefEnable().booleanValue() : reIndexTaskSettings.getOptEnable().booleanValue());
        jCbxReIndex.setSelected(reIndex);

        schReIndex = reIndexTaskSettings.getSchedule();

        if (schReIndex == null) {
            throw new ConsoleException(MessageResources.getInstance().getString(
                                                                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                "DatabasePropertiesDialog.msg.missingSetting"));
        }

        displayReIndexSchedule();
    }

    /**
     * Writes back only the name, the description and the two enable flags; schedules were edited
     * on the shared objects. Name and description are trimmed, so "  db1 " is stored as "db1". The
     * maintenance settings are dereferenced without null checks, so setModel must have succeeded.
     */
    public void updateModel() {

        database.setName(jTFName.getText().trim());
        database.setOptDescription(jTADesc.getText().trim());        
        // Always records an explicit opt value, even when it matches the default.
        site.getOptSiteDBMaintenance().getTransactionLogTaskSettings().setOptEnable(
                                                                                    jCbxTruncLogs.isSelected());
        site.getOptSiteDBMaintenance().getReIndexTaskSettings().setOptEnable(
                                                                             jCbxReIndex.isSelected());
    }

    /**
     * Frequency code 0 picks the hourly message filled with the frequency interval; any other
     * code, or none, picks the daily message filled with the start time. Hour and minute fall back
     * to the defaults when their opt values are null. For hour "14" and a formatted minute "30"
     * the time is "14:30 " with a trailing space; it goes into argument 0 of the message, and the
     * result is wrapped in parentheses.
     */
    private void displayTxnLogSchedule() {

        if ((schTruncLogs.getOptSimpleFrequency() != null)
                && (0 == schTruncLogs.getOptSimpleFrequency().intValue())) {

            String schText = MessageResources.getInstance().getString(
                                                                      "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                      "DatabasePropertiesDialog.label.hourlySchedule");
            // If no interval is set this is null, which MessageFormat renders as the text "null".
            Object[] obj = { schTruncLogs.getOptFrequencyInterval() };
            String str = MessageFormat.format(schText, obj);
            truncLogSchLabel.setText(new StringBuffer("(").append(str).append(")").toString());

        } else {

            String startHour = (schTruncLogs.getOptStartHour() == null) ? schTruncLogs
                .getDefStartHour() : schTruncLogs.getOptStartHour();

            Integer startMinute = (schTruncLogs.getOptStartMinute() == null) ? schTruncLogs
                .getDefStartMinute() : schTruncLogs.getOptStartMinute();
            String minStr = Utility.formatNumberAsString(startMinute, 2);

            String time = new StringBuffer(startHour).append(":").append(minStr).append(" ")
                .toString();

            String schText = MessageResources.getInstance().getString(
                                                                      "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                      "DatabasePropertiesDialog.label.dailySchedule");
            Object[] obj = { time };
            String str = MessageFormat.format(schText, obj);
            truncLogSchLabel.setText(new StringBuffer("(").append(str).append(")").toString());
        }
    }

    /**
     * Frequency code 2 picks the weekly message with the time and the day name; other codes, or
     * none, use the daily message as for the log schedule. The weekly branch reads only the opt
     * day, hour and minute, with no default fallback, so all three must be set when the code is 2.
     */
    private void displayReIndexSchedule() {

        if ((schReIndex.getOptSimpleFrequency() != null)
                && (2 == schReIndex.getOptSimpleFrequency().intValue())) {

            String dayOfWeek = schReIndex.getOptStartDayOfWeek();

            String startHour = schReIndex.getOptStartHour();

            Integer startMinute = schReIndex.getOptStartMinute();
            String minStr = Utility.formatNumberAsString(startMinute, 2);

            // The day string is parsed as an index into Utility.getDayOfWeek(), so "3" selects
            // element 3. A null or non-numeric day throws NumberFormatException, and an index
            // outside the array throws ArrayIndexOutOfBoundsException.
            String day = (Utility.getDayOfWeek())[Integer.parseInt(dayOfWeek)];

            String time = new StringBuffer(startHour).append(":").append(minStr).append(" ")
                .toString();

            String schText = MessageResources.getInstance().getString(
                                                                      "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                      "DatabasePropertiesDialog.label.weeklySchedule");
            // Argument 0 is the time and argument 1 the day name.
            Object[] obj = { time, day };
            String str = MessageFormat.format(schText, obj);
            reIndexSchLabel.setText(new StringBuffer("(").append(str).append(")").toString());

        } else {

            String startHour = (schReIndex.getOptStartHour() == null) ? schReIndex
                .getDefStartHour() : schReIndex.getOptStartHour();

            Integer startMinute = (schReIndex.getOptStartMinute() == null) ? schReIndex
                .getDefStartMinute() : schReIndex.getOptStartMinute();
            String minStr = Utility.formatNumberAsString(startMinute, 2);

            String time = new StringBuffer(startHour).append(":").append(minStr).append(" ")
                .toString();

            String schText = MessageResources.getInstance().getString(
                                                                      "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                      "DatabasePropertiesDialog.label.dailySchedule");
            Object[] obj = { time };
            String str = MessageFormat.format(schText, obj);
            reIndexSchLabel.setText(new StringBuffer("(").append(str).append(")").toString());

        }
    }
    
    /**
     * Inputs are disabled when read-only. Each schedule button is enabled only when its task is
     * checked and the panel is editable, matching what the checkbox listeners do later.
     */
    private void setReadOnlyStatus() {

        jTFName.setEnabled(!readOnly ? true : false);
        jTADesc.setEnabled(!readOnly ? true : false);
        jCbxTruncLogs.setEnabled(!readOnly ? true : false);
        jCbxReIndex.setEnabled(!readOnly ? true : false);
        btnScheduleTrunc.setEnabled(jCbxTruncLogs.isSelected() && !readOnly);
        btnScheduleReIndex.setEnabled(jCbxReIndex.isSelected() && !readOnly);
    }
}
