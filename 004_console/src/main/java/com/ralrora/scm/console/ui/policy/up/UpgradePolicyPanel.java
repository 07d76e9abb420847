/*
 * Builds the Swing form that edits one upgrade policy, then copies values between that form and an
 * UpgradePolicyObject in both directions. The controls are a begin and end time, a
 * distribution-days spinner, seven weekday check boxes, a delay-days spinner and a
 * run-on-missed-event box. setObject stores the policy, rebuilds the layout and then loads the
 * policy's values into the controls. save writes the control values back into that same stored
 * object, so setObject must be called first. Weekdays travel as a 7-bit mask with Sunday in bit 0
 * and Saturday in bit 6.
 */
package com.ralrora.scm.console.ui.policy.up;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.UIUtilities.ComponentType;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class UpgradePolicyPanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = -443145385458649965L;

    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String UP = "com.ralrora.scm.console.ui.policy.up.upgradePolicy";

    private static final String AUTOMATION_BEGINE_TIME_HOUR = "BeginTimeHour";
    private static final String AUTOMATION_BEGINE_TIME_MIN = "BeginTimeMin";
    private static final String AUTOMATION_END_TIME_HOUR = "EndTimeHour";
    private static final String AUTOMATION_END_TIME_MIN = "EndTimeMin";
    private static final String AUTOMATION_MONDAY = "Monday";
    private static final String AUTOMATION_TUESDAY = "Tuesday";
    private static final String AUTOMATION_WEDNESDAY = "Wednesday";
    private static final String AUTOMATION_THURSDAY = "Thursday";
    private static final String AUTOMATION_FRIDAY = "Friday";
    private static final String AUTOMATION_SATURDAY = "Saturday";
    private static final String AUTOMATION_SUNDAY = "Sunday";
    private static final String AUTOMATION_RUN_ON_MISS_EVENT = "RunOnMissedEvent";
    private static final String AUTOMATION_DISTRIBUTE_DAYS = "DistributeDays";
    private static final String AUTOMATION_DELAY_DAYS = "DelayDays";

    private JPanel timePanel;
    /**
     * The time pattern comes from the shared util resource bundle, and both time spinners are
     * built with it.
     */
    private String timePattern = MSGRES.getString("com.ralrora.scm.util.util", "timePattern");
    private TimeSpinner1 beginTime = new TimeSpinner1(timePattern);
    private TimeSpinner1 endTime = new TimeSpinner1(timePattern);
    JPanel schedulePanel;

    private JCheckBox monday = new JCheckBox(MSGRES.getString(UP, "UpgradePolicyPanel.checkbox.Monday"), true);
    private JCheckBox tuesday = new JCheckBox(MSGRES.getString(UP, "UpgradePolicyPanel.checkbox.Tuesday"), true);
    private JCheckBox wednesday = new JCheckBox(MSGRES.getString(UP, "UpgradePolicyPanel.checkbox.Wednesday"), true);
    private JCheckBox thursday = new JCheckBox(MSGRES.getString(UP, "UpgradePolicyPanel.checkbox.Thursday"), true);
    private JCheckBox friday = new JCheckBox(MSGRES.getString(UP, "UpgradePolicyPanel.checkbox.Friday"), true);
    private JCheckBox saturday = new JCheckBox(MSGRES.getString(UP, "UpgradePolicyPanel.checkbox.Saturday"), true);
    private JCheckBox sunday = new JCheckBox(MSGRES.getString(UP, "UpgradePolicyPanel.checkbox.Sunday"), true);
    /**
     * Sunday comes first here, matching bit 0 of the weekday mask used by setWeekdays and
     * getWeekdays.
     */
    private List<JCheckBox> weekdayList = 
        Arrays.asList(new JCheckBox[] { sunday, monday, tuesday, wednesday, thursday, friday, saturday });

    private JCheckBox runOnMissedEvent = new JCheckBox(MSGRES.getString(UP, "UpgradePolicyPanel.checkbox.RunOnMissedEvent"), true);
    private JCheckBox enableLinux = new JCheckBox(MSGRES.getString(UP, "UpgradePolicyPanel.checkbox.EnableLinux"), true);
    /**
     * Starts at 0 and allows whole days from 0 to 30 in steps of 1.
     */
    private JSpinner distributeDays = new JSpinner(new SpinnerNumberModel(0, 0, 30, 1)); 
    /**
     * Starts at 0 and allows whole days from 0 to 45 in steps of 1.
     */
    private JSpinner delayDays = new JSpinner(new SpinnerNumberModel(0, 0, 45, 1)); 
   
    private UpgradePolicyObject policyObj;

    /**
     * The layout is built at once, but the controls keep their defaults until setObject loads a
     * policy: every weekday checked, both spinners at 0, both boxes checked.
     */
    public UpgradePolicyPanel() {
        initialize();
    }
    
    private void initialize() {
        setLayout(new VerticalFlowLayout());
        
        add(new AvTemplatePane(
                MSGRES.getString(UP, "UpgradePolicyPanel.title.PolicyName"),
                MSGRES.getString(UP, "UpgradePolicyPanel.description.PolicyDescription")));
        // getSchedulePanel caches its panel, so this reuses the same controls when initialize runs
        // again after removeAll. The field references therefore stay the components that are
        // shown.
        add(getSchedulePanel());
    }

    /**
     * The panel is built lazily and only once, so each control field belongs to exactly one parent
     * panel however often initialize runs.
     */
    private JPanel getSchedulePanel() {
        if (schedulePanel == null) {
            schedulePanel = new JPanel(new VerticalFlowLayout());
            
            schedulePanel.add(getTimePanel());

            JPanel distPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            distPanel.add(new JLabel(MSGRES.getString(UP, "UpgradePolicyPanel.label.Distribution")));
            // The cast relies on the spinner's default editor. For a SpinnerNumberModel this is a
            // NumberEditor, which extends JSpinner.DefaultEditor, so the inner text field can be
            // named.
            UIUtilities.setName(((JSpinner.DefaultEditor) distributeDays.getEditor()).getTextField(),
                    "policyPage", ComponentType.TEXTFIELD, AUTOMATION_DISTRIBUTE_DAYS);
            distPanel.add(distributeDays);
            distPanel.add(new JLabel(MSGRES.getString(UP, "UpgradePolicyPanel.label.Days")));

            schedulePanel.add(new Described(distPanel,
                    MSGRES.getString(UP, "UpgradePolicyPanel.description.Distribution")));
            
            // The 12 pixel horizontal gap spaces the day boxes out. The add order below, Sunday to
            // Saturday, sets their order on screen.
            JPanel dayPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 12, 0));
            JPanel dayPanelWrap = new JPanel(new VerticalFlowLayout());
            dayPanelWrap.add(new JLabel(MSGRES.getString(UP, "UpgradePolicyPanel.label.Weekdays")));
            dayPanelWrap.add(dayPanel);
            UIUtilities.setName(sunday, "policyPage", ComponentType.CHECKBOX, AUTOMATION_SUNDAY);
            dayPanel.add(sunday);
            UIUtilities.setName(monday, "policyPage", ComponentType.CHECKBOX, AUTOMATION_MONDAY);
            dayPanel.add(monday);
            UIUtilities.setName(tuesday, "policyPage", ComponentType.CHECKBOX, AUTOMATION_TUESDAY);
            dayPanel.add(tuesday);
            UIUtilities.setName(wednesday, "policyPage", ComponentType.CHECKBOX, AUTOMATION_WEDNESDAY);
            dayPanel.add(wednesday);
            UIUtilities.setName(thursday, "policyPage", ComponentType.CHECKBOX, AUTOMATION_THURSDAY);
            dayPanel.add(thursday);
            UIUtilities.setName(friday, "policyPage", ComponentType.CHECKBOX, AUTOMATION_FRIDAY);
            dayPanel.add(friday);
            UIUtilities.setName(saturday, "policyPage", ComponentType.CHECKBOX, AUTOMATION_SATURDAY);
            dayPanel.add(saturday);
            
            schedulePanel.add(new Described(dayPanelWrap,
                    MSGRES.getString(UP, "UpgradePolicyPanel.description.Weekdays")));

            JPanel delayPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            delayPanel.add(new JLabel(MSGRES.getString(UP, "UpgradePolicyPanel.label.DelayDays")));
            UIUtilities.setName(((JSpinner.DefaultEditor) delayDays.getEditor()).getTextField(),
                    "policyPage", ComponentType.TEXTFIELD, AUTOMATION_DELAY_DAYS);
            delayPanel.add(delayDays);
            delayPanel.add(new JLabel(MSGRES.getString(UP, "UpgradePolicyPanel.label.Days")));

            schedulePanel.add(new Described(delayPanel,
                    MSGRES.getString(UP, "UpgradePolicyPanel.description.DelayDays")));

            UIUtilities.setName(runOnMissedEvent, "policyPage", ComponentType.CHECKBOX,
                    AUTOMATION_RUN_ON_MISS_EVENT);
            schedulePanel.add(new Described(runOnMissedEvent,
                    MSGRES.getString(UP, "UpgradePolicyPanel.description.RunOnMissedEvent")));
        }
        
        return schedulePanel;
    }

    /**
     * Cached like the schedule panel. Zero gaps keep the begin and end groups tight inside the
     * range row.
     */
    private JPanel getTimePanel() {
        if (timePanel == null) {
            timePanel = new JPanel(new VerticalFlowLayout(0, 0));

            JPanel rangePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
            timePanel.add(rangePanel);

            JPanel fromPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            rangePanel.add(fromPanel);
            fromPanel.add(new JLabel(MSGRES.getString(UP, "UpgradePolicyPanel.label.BeginTime")));
            // The hour and minute fields are named separately so each can be located on its own.
            UIUtilities.setName(beginTime.getTextFieldHour(), "policyPage", ComponentType.TEXTFIELD,
                    AUTOMATION_BEGINE_TIME_HOUR);
            UIUtilities.setName(beginTime.getTextFieldMinute(), "policyPage", ComponentType.TEXTFIELD,
                    AUTOMATION_BEGINE_TIME_MIN);
            fromPanel.add(beginTime);

            JPanel toPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            rangePanel.add(toPanel);
            toPanel.add(new JLabel(MSGRES.getString(UP, "UpgradePolicyPanel.label.EndTime")));
            UIUtilities.setName(endTime.getTextFieldHour(), "policyPage", ComponentType.TEXTFIELD,
                    AUTOMATION_END_TIME_HOUR);
            UIUtilities.setName(endTime.getTextFieldMinute(), "policyPage", ComponentType.TEXTFIELD,
                    AUTOMATION_END_TIME_MIN);
            toPanel.add(endTime);

            timePanel.add(new Described(rangePanel,
                    MSGRES.getString(UP, "UpgradePolicyPanel.description.TimeWindow")));
        }

        return timePanel;
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_client_upgrade";
    }

    /**
     * The layout is rebuilt and repainted before the values load. If updateValues throws, the new
     * policy is already stored and some controls may already hold its values.
     */
    public void setObject(UpgradePolicyObject policyObj) throws ConsoleException {
        this.policyObj = policyObj;
        ConsoleLogger.log("Updating UpgradePolicyPanel");
        removeAll();
        initialize();
        validate();
        repaint();
        ConsoleLogger.log("Updating UpgradePolicyPanel done");
        updateValues();
    }

    /**
     * Times are parsed as "hour:minute" text. For example, "08:30" splits into "08" and "30",
     * which gives hour 8 and minute 30. Any text that does not split into exactly two parts raises
     * ConsoleException. A non-numeric part raises NumberFormatException from parseInt instead. The
     * start time is applied before the end time is checked, so a bad end time still leaves the
     * begin spinner changed.
     */
    protected void updateValues() throws ConsoleException {
        assert policyObj != null;

        String[] start = policyObj.getStartTime().split(":");
        if (start.length != 2) {
            throw new ConsoleException();
        }
        beginTime.setHour(Integer.parseInt(start[0]));
        beginTime.setMinute(Integer.parseInt(start[1]));

        String[] end = policyObj.getEndTime().split(":");
        if (end.length != 2) {
            throw new ConsoleException();
        }
        endTime.setHour(Integer.parseInt(end[0]));
        endTime.setMinute(Integer.parseInt(end[1]));

        enableLinux.setSelected(policyObj.getEnableLinux());
        runOnMissedEvent.setSelected(policyObj.getRunOnMissedEvent());
        // The policy's distribution and delay values go straight into the spinner models.
        distributeDays.setValue(policyObj.getDistributeDays());
        delayDays.setValue(policyObj.getDelayDays());

        int weekdaysValue = policyObj.getWeekdays();
        setWeekdays(weekdaysValue);
    }

    /**
     * Each bit of the mask selects one day. For example, 0x41 (65) checks only Sunday (0x01) and
     * Saturday (0x40). Bits above 0x40 are ignored.
     */
    private void setWeekdays(int weekdaysValue) {
        sunday.setSelected((weekdaysValue & 0x01) > 0);
        monday.setSelected((weekdaysValue & 0x02) > 0);
        tuesday.setSelected((weekdaysValue & 0x04) > 0);
        wednesday.setSelected((weekdaysValue & 0x08) > 0);
        thursday.setSelected((weekdaysValue & 0x10) > 0);
        friday.setSelected((weekdaysValue & 0x20) > 0);
        saturday.setSelected((weekdaysValue & 0x40) > 0);
    }

    private static int b2i(boolean b) {
        return b ? 0x01 : 0x00;
    }

    /**
     * This is the inverse of setWeekdays. Shift binds tighter than OR, so each day's 0 or 1 is
     * shifted to its own bit before the OR. For example, Monday and Friday checked gives 0x02 |
     * 0x20 = 0x22 (34).
     */
    private int getWeekdays() {
        return b2i(sunday.isSelected()) | b2i(monday.isSelected()) << 1
                | b2i(tuesday.isSelected()) << 2 | b2i(wednesday.isSelected()) << 3
                | b2i(thursday.isSelected()) << 4 | b2i(friday.isSelected()) << 5
                | b2i(saturday.isSelected()) << 6;
    }

    /**
     * Needs a prior setObject, since every value is written into the stored policy object.
     */
    public void save() {
        policyObj.setEnableLinux(enableLinux.isSelected());
        policyObj.setRunOnMissedEvent(runOnMissedEvent.isSelected());
        // The cast holds because the spinner model was built with int values, so getValue returns
        // an Integer.
        policyObj.setDistributeDays((Integer)distributeDays.getValue());
        // Hour and minute are zero-padded to two digits. For example, hour 7 and minute 5 become
        // "07:05", the same colon-separated form that updateValues parses.
        policyObj.setStartTime(String.format("%02d:%02d", beginTime.getHour(), beginTime.getMinute()));
        policyObj.setEndTime(String.format("%02d:%02d", endTime.getHour(), endTime.getMinute()));
        policyObj.setWeekdays(getWeekdays());
        policyObj.setDelayDays((Integer)delayDays.getValue());
    }

    public void setReadOnly() {
    }
}
