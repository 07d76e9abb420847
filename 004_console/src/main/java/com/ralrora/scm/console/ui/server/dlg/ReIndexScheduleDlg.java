/*
 * A modal dialog for editing a reindex Schedule in place: whether it runs daily or weekly, which
 * weekday for weekly runs, and the start time. The constructor builds the controls, then setModel
 * copies the schedule into them, then setReadOnlyStatus sets which controls are enabled. Within
 * this code, a frequency of 2 means weekly and any other value means daily. The hour is stored in
 * the H pattern and is converted to and from the spinner's display pattern with Utility. Unless
 * the dialog is read-only, commit writes the controls back into the same Schedule object.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.i18n.MessageResources;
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
import javax.swing.JRadioButton;

public class ReIndexScheduleDlg extends DialogBase {
    private static final long serialVersionUID = -9095531314437650230L;
    private TimeSpinner1 startSpinner;
    private JRadioButton weeklyButton;
    private JRadioButton dailyButton;
    private JComboBox<String> weekDay;
    private String timePattern = MessageResources.getInstance().getString(
            "com.ralrora.scm.util.util", "timePattern");
    /**
     * Field initializers run before the constructor body, so timePattern and hourPattern are
     * already set when initialize creates the spinner and setModel converts hours.
     */
    private String hourPattern = Utility.getHourPatterFromTimePattern(timePattern);
    private JPanel schedulePanel;
    /**
     * The Schedule passed in is changed directly by commit; the caller sees the edits on its own
     * object.
     */
    private Schedule schedule;

    private boolean readOnly;

    /**
     * The order matters: setModel needs the controls created by initialize. setReadOnlyStatus must
     * come after, because setSelected in setModel fires no ActionEvent, so the listeners never
     * enable or disable the weekday box there.
     */
    public ReIndexScheduleDlg(Schedule sch, boolean readOnly) {
        super(Manager.getFrame(), "", true,false);
        this.readOnly = readOnly;
        schedule = sch;
        String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ReIndexScheduleDlg.title");
        // The empty title given to the superclass is replaced here with the localized one.
        super.setTitle(str);
        initialize();
        setModel();
        setReadOnlyStatus();
        UiUtilities.centerComponent(this);
    }

    @Override
    protected boolean isValidate() {
        // Every state is accepted; nothing is checked before commit.
        return true;
    }

    @Override
    protected void commit() {
        // In read-only mode the schedule is left exactly as it was loaded.
        if (readOnly) {
            return;
        }

        int hour = startSpinner.getHour();
        int minute = startSpinner.getMinute();
        int ampm = startSpinner.getAmpm();
        // convert back to H pattern
        hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
        schedule.setOptStartHour(Integer.toString(hour));
        schedule.setOptStartMinute(minute);
        if (weeklyButton.isSelected()) {
            // The combo index is stored as a string, and setModel uses it as an index again, so
            // index 3 is saved as "3" and later reselects the fourth entry. In the daily branch
            // the stored weekday is left unchanged.
            int dayOfWeek = weekDay.getSelectedIndex();
            schedule.setOptStartDayOfWeek(Integer.toString(dayOfWeek));
            schedule.setOptSimpleFrequency(Integer.valueOf(2));
        } else {
            schedule.setOptSimpleFrequency(Integer.valueOf(1));
        }
    }

    private String getResourceString(String key) {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", key);
    }

    private void initialize() {
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(getSchedulePanel(),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(5, 5, 10, 5), 0, 0));
        getContentPane().add(getButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pack();
    }

    private JPanel getSchedulePanel() {
        schedulePanel = new JPanel(new GridBagLayout());

        JLabel lblFrequency = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "ReIndexScheduleDlg.label.frequency"));
        JLabel lblStart = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ReIndexScheduleDlg.label.start"));
        JLabel lblEvery = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ReIndexScheduleDlg.label.every"));

        // The entries follow the order of Utility.getDayOfWeek, and that order defines the stored
        // day numbers.
        weekDay = new JComboBox<String>(Utility.getDayOfWeek());

        weeklyButton = new JRadioButton(getResourceString("ReIndexScheduleDlg.radio.weekly"));
        // Both radio listeners apply the same rule: the weekday box is enabled only while weekly
        // is selected, so choosing daily disables it.
        weeklyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                weekDay.setEnabled(weeklyButton.isSelected());
            }
        });
        dailyButton = new JRadioButton(getResourceString("ReIndexScheduleDlg.radio.daily"));
        dailyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                weekDay.setEnabled(weeklyButton.isSelected());
            }
        });
        // The group keeps daily and weekly mutually exclusive.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(weeklyButton);
        buttonGroup.add(dailyButton);

        startSpinner = new TimeSpinner1(timePattern);

        // Row 0 holds the frequency label and both radio buttons. Rows 1 and 2 put the start label
        // with the spinner, and the every label with the weekday box, in columns 1 and 2.
        schedulePanel.add(lblFrequency, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));

        schedulePanel.add(dailyButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
        schedulePanel.add(weeklyButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));

        schedulePanel.add(lblStart, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
        schedulePanel.add(startSpinner, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0,
                0));

        schedulePanel.add(lblEvery, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
        schedulePanel.add(weekDay, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));

        return schedulePanel;
    }

    private void setModel() {

        int day = 0;
        String dayOfWeek = schedule.getOptStartDayOfWeek();
        // Only code 2 selects weekly, and only then is the stored weekday parsed. Any other code
        // shows as daily.
        if (schedule.getOptSimpleFrequency().intValue() == 2) {
            weeklyButton.setSelected(true);
            day = Integer.parseInt(dayOfWeek);
            weekDay.setSelectedIndex(day);
        } else {
            dailyButton.setSelected(true);
        }

        String startHour = schedule.getOptStartHour();
        Integer startMinute = schedule.getOptStartMinute();

        // The stored hour is a string in the H pattern and is parsed before it is converted for
        // the spinner.
        int hour = Integer.parseInt(startHour);
        // A missing minute is shown as 0.
        int minute = startMinute == null ? 0 : startMinute.intValue();
        startSpinner.setHour(Utility.convertHourFrom_H_Pattern(hour, hourPattern));
        startSpinner.setMinute(minute);

        // In the time pattern, the letter a marks the AM/PM field, which only a 12-hour display
        // needs.
        boolean hasAMPM = timePattern.indexOf("a") != -1;
        if (hasAMPM) {
            // The spinner got the stored hour in its own pattern above; the AM/PM flag is derived
            // from the raw stored hour so a 12-hour spinner can show the right half of the day.
            int ampm = Utility.getAmpmFrom_H_Pattern(Integer.parseInt(startHour), hourPattern);
            startSpinner.setAmpm(ampm);
        }
    }

    @Override
    protected void setReadOnlyStatus() {
        // This reads the frequency from the schedule, not from the radio buttons, so the weekday
        // box starts enabled only for an editable weekly schedule.
        boolean freqWeekly = schedule.getOptSimpleFrequency().intValue() == 2;
        startSpinner.setEnabled(!readOnly);
        weeklyButton.setEnabled(!readOnly);
        dailyButton.setEnabled(!readOnly);
        weekDay.setEnabled(!readOnly && freqWeekly);
    }
}
