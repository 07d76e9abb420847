/*
 * Dialog for editing when a reindex schedule runs: daily or weekly, at what start time, and on
 * which weekday for a weekly run. The constructor builds the widgets, copies the Schedule values
 * into them with setModel, and then decides which widgets are enabled; commit writes the widget
 * values back into the same Schedule object. Hours pass through Utility conversions between the
 * stored form and hourPattern, which is derived from the localized time pattern. Frequency is
 * stored as 1 for daily and 2 for weekly.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericRadioButton;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReIndexScheduleDlg extends DialogBase {

    private static final long serialVersionUID = -9095531314437650230L;
    private TimeSpinner1 startSpinner;
    private GenericRadioButton weeklyButton;
    private GenericRadioButton dailyButton;
    private JComboBox<String> weekDay;
    private String timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "timePattern");
    /**
     * Depends on timePattern above, so the two fields must keep this order; instance fields are
     * initialized from top to bottom.
     */
    private String hourPattern = Utility.getHourPatterFromTimePattern(timePattern);
    private JPanel schedulePanel;
    private Schedule schedule;
    private boolean readOnly;

    public ReIndexScheduleDlg(Schedule sch, boolean readOnly) {
        super(Manager.getFrame(), "", true, false);
        this.readOnly = readOnly;
        schedule = sch;
        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ReIndexScheduleDlg.title");
        super.setTitle(title);

        // setModel needs the widgets created by initialize, and setReadOnlyStatus reads both the
        // widgets and the schedule, so these three calls must stay in this order.
        initialize();
        setModel();
        setReadOnlyStatus();
        UiUtilities.centerComponent(this);
    }

    protected boolean isValidate() {
        // Always accepts; commit does no checking of its own.
        return true;
    }

    protected void commit() {
        // In read-only mode the schedule object is left unchanged.
        if (readOnly) {
            return;
        }
        int hour = startSpinner.getHour();
        int minute = startSpinner.getMinute();
        int ampm = startSpinner.getAmpm();

        // Combines the spinner's hour with its AM/PM value and converts the result to the stored
        // hour form, which is saved as a string.
        hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
        schedule.setOptStartHour(Integer.toString(hour));
        schedule.setOptStartMinute(minute);

        // frequency 2 is weekly, 1 is daily
        if (weeklyButton.isSelected()) {
            // The weekday is stored as the combo box index in text form, and setModel parses it
            // back into an index, so the order returned by Utility.getDayOfWeek must not change.
            // For example, the fourth entry is saved as "3".
            int dayOfWeek = weekDay.getSelectedIndex();
            schedule.setOptStartDayOfWeek(Integer.toString(dayOfWeek));
            schedule.setOptSimpleFrequency(2);
        } else {
            // For a daily run the stored weekday is left as it was, so a schedule switched back to
            // weekly in a later dialog shows that old day.
            schedule.setOptSimpleFrequency(1);
        }
    }

    private String getResourceString(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", key);
    }

    private void initialize() {
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(
                getSchedulePanel(),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 10, 5), 0, 0));

        getContentPane().add(
                getButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pack();
    }

    private JPanel getSchedulePanel() {
        schedulePanel = new JPanel(new GridBagLayout());

        JLabel lblFrequency = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "ReIndexScheduleDlg.label.frequency"));
        JLabel lblStart = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "ReIndexScheduleDlg.label.start"));
        JLabel lblEvery = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "ReIndexScheduleDlg.label.every"));
        weekDay = new JComboBox<String>(Utility.getDayOfWeek());
        weeklyButton = new GenericRadioButton(getResourceString("ReIndexScheduleDlg.radio.weekly"));
        weeklyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both radio buttons apply the same rule: the weekday box is enabled only while
                // weekly is selected.
                weekDay.setEnabled(weeklyButton.isSelected());
            }
        });
        dailyButton = new GenericRadioButton(getResourceString("ReIndexScheduleDlg.radio.daily"));
        dailyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                weekDay.setEnabled(weeklyButton.isSelected());
            }
        });
        // The group makes daily and weekly mutually exclusive, which commit relies on when it
        // treats anything not weekly as daily.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(weeklyButton);
        buttonGroup.add(dailyButton);

        startSpinner = new TimeSpinner1(timePattern);

        // The frequency label and both radio buttons form row 0; the start time and weekday rows
        // put their labels in column 1, under the daily button, and their fields in column 2.
        schedulePanel.add(lblFrequency, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0,
                0, 10), 0, 0));
        schedulePanel.add(dailyButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 10), 0, 0));
        schedulePanel.add(weeklyButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 10), 0, 0));

        schedulePanel.add(lblStart, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 10), 0, 0));
        schedulePanel.add(startSpinner, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 10), 0, 0));

        schedulePanel.add(lblEvery, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,
                0, 0, 10), 0, 0));
        schedulePanel.add(weekDay, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0,
                0, 10), 0, 0));

        return schedulePanel;
    }

    private void setModel() {
        int day = 0;
        String dayOfWeek = schedule.getOptStartDayOfWeek();

        // A weekly schedule must hold a day of week that parses as an int within the combo's
        // range, or these calls throw; a daily one skips it, and the combo stays on its first
        // entry.
        if (schedule.getOptSimpleFrequency().intValue() == 2) {
            weeklyButton.setSelected(true);
            day = Integer.parseInt(dayOfWeek);
            weekDay.setSelectedIndex(day);
        } else
            dailyButton.setSelected(true);

        String startHour = schedule.getOptStartHour();
        Integer startMinute = schedule.getOptStartMinute();
        // The start hour must be a numeric string, while a missing minute falls back to 0.
        int hour = Integer.parseInt(startHour);
        int minute = startMinute == null ? 0 : startMinute.intValue();
        startSpinner.setHour(Utility.convertHourFrom_H_Pattern(hour, hourPattern));
        startSpinner.setMinute(minute);

        // Only a time pattern that contains 'a' has an AM/PM field, so only then is the spinner's
        // AM/PM value derived from the stored hour.
        boolean hasAMPM = timePattern.indexOf("a") != -1;
        if (hasAMPM) {
            int ampm = Utility.getAmpmFrom_H_Pattern(Integer.parseInt(startHour), hourPattern);
            startSpinner.setAmpm(ampm);
        }
    }

    protected void setReadOnlyStatus() {
        // Uses the stored frequency rather than the radio button state; the two agree at this
        // point because setModel has already run.
        boolean freqWeekly = schedule.getOptSimpleFrequency().intValue() == 2;
        startSpinner.setEnabled(!readOnly);
        weeklyButton.setEnabled(!readOnly);
        dailyButton.setEnabled(!readOnly);
        // The weekday box is editable only outside read-only mode and for a weekly schedule; later
        // radio clicks change it through the listeners.
        weekDay.setEnabled(!readOnly && freqWeekly);
    }

}
