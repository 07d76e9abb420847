/*
 * Edits a LuDownloadScheduleObject through Swing widgets: setObject stores the object and calls
 * updatePanel, which copies its values into the widgets and then calls frequencyChanged to rebuild
 * spinner models, labels, tooltips and enabled states; save copies the widgets back into the same
 * object. The radio and check box listeners registered while the layout is built write the chosen
 * frequency into scheduleObj and re-run frequencyChanged, so scheduleObj must be set before any
 * widget event fires. updatePanel creates a default object when none was set. platformType gates
 * the layout and behaviour: only 1 shows the enable check box, idle detection and additional
 * options, and only 3 changes the description and help token. The has* flags and hourPattern,
 * parsed once from the locale time pattern, decide how the start time is split and rebuilt.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LUAvDefinitionCheck;
import com.ralrora.scm.common.configobject.schema.LUChannelFailoverMode;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuDownloadScheduleObject;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Schedule tab for LU.
 */
public class SchedulePanel extends JPanel implements ContentSensitiveHelpPage,UseLiveUpdateServerListener{

    private static final long serialVersionUID = 3994707517755992411L;

    private static final MessageResources MSGRES = MessageResources.getInstance();

    /**
     * Bundle name passed with every MSGRES lookup in this panel.
     */
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

    /**
     * The constructor overwrites this value; the code only tests it against 1 and 3.
     */
    private int platformType = 1;

    /**
     * Indexed Sunday = 0 to Saturday = 6. The rotation in initialize and the day arithmetic in
     * save and updatePanel depend on this order.
     */
    private static final String[] DAY = {
        MSGRES.getString(LU,"SchedulePanel.day.sunday"),
        MSGRES.getString(LU,"SchedulePanel.day.monday"),
        MSGRES.getString(LU,"SchedulePanel.day.tuesday"),
        MSGRES.getString(LU,"SchedulePanel.day.wednesday"),
        MSGRES.getString(LU,"SchedulePanel.day.thursday"),
        MSGRES.getString(LU,"SchedulePanel.day.friday"),
        MSGRES.getString(LU,"SchedulePanel.day.saturday")
    };

    /**
     * Returns a copy so callers cannot change the shared static array.
     */
    public static String[] getDay() {
        return DAY.clone();
    }

    /**
     * Valid indexes are 0 to 6; for example index 7 or -1 returns null rather than throwing.
     */
    public static String getDayByIndex(int index) {
        int day_count = DAY.length;
        if ((index >= 0) && (index <= day_count-1)) {
            return DAY[index];
        }
        return null;
    }

    private JRadioButton jRBContinuous = new JRadioButton(MSGRES.getString(LU,"SchedulePanel.radiobutton.continuous"));

    private JRadioButton jRBHourly = new JRadioButton(MSGRES.getString(LU,"SchedulePanel.radiobutton.hourlyFrequency"));

    private JRadioButton jRBDaily = new JRadioButton(MSGRES.getString(LU,"SchedulePanel.radiobutton.daily"));

    private JRadioButton jRBWeekly = new JRadioButton(MSGRES.getString(LU,"SchedulePanel.radiobutton.weekly"));

    /**
     * Hourly interval from 1 to 23, default 1. A value of 1 switches labels and tooltips to minute
     * units and disables the retry controls.
     */
    private JSpinner jSpnHour = new JSpinner(new SpinnerNumberModel(1,1,23,1));

    /**
     * Built in the constructor from timePattern. The four flags record which fields that pattern
     * contains, and save and updatePanel read or write only those fields.
     */
    private TimeSpinner1 timeSpinner;
    private boolean hasHour;
    private boolean hasMinute;
    private boolean hasSecond;
    private boolean hasAmpm;
    /**
     * The hour letter found in timePattern, passed to the Utility hour conversions.
     */
    private String hourPattern;

    /**
     * Placeholder only: initialize replaces it with a combo whose days are rotated to the
     * calendar's first day of week.
     */
    private JComboBox<String> jCmbDay = new JComboBox<>(DAY);

    private JCheckBox jChkRetry = new JCheckBox();

    /**
     * Initial range only. getRetryModel replaces this model whenever the frequency or hourly
     * interval changes.
     */
    private JSpinner jSpnRetry = new JSpinner(new SpinnerNumberModel(1,1,300,1));

    private JCheckBox jChkRandomize = new JCheckBox(MSGRES.getString(LU,"SchedulePanel.checkbox.randMin"));

    /**
     * Initial range only. getRandomizeModel replaces this model whenever the frequency changes.
     */
    private JSpinner jSpnRandom = new JSpinner(new SpinnerNumberModel(1,1,300,1));

    private JCheckBox jChkEnabled = new JCheckBox(MSGRES.getString(LU,"SchedulePanel.checkbox.enabled"));

    private JLabel jLblAt = new JLabel(MSGRES.getString(LU,"SchedulePanel.label.at"));

    private JLabel jLblEvery = new JLabel(MSGRES.getString(LU,"SchedulePanel.label.every"));

    private JLabel jLblHourly = new JLabel(MSGRES.getString(LU,"SchedulePanel.label.hourlyFrequency"));


    /**
     * Locale time pattern that drives both the TimeSpinner1 layout and the has* flags set in the
     * constructor.
     */
    private String timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "timePattern");


    private JCheckBox jChkIdleDetection = new JCheckBox(MSGRES.getString(LU,"SchedulePanel.checkbox.idleDetection"));

    private JCheckBox jChkAvDefOlderThan = new  JCheckBox(MSGRES.getString(LU,"SchedulePanel.checkbox.additionalOptions.defOlderthan"));
    private JCheckBox jChkDisconnectedFor = new JCheckBox(MSGRES.getString(LU,"SchedulePanel.checkbox.additionalOptions.disconnectedFor"));

    private JRadioButton jRBDefinationOlderThanDays = new JRadioButton(MSGRES.getString(LU,"SchedulePanel.radiobutton.days"));
    private JRadioButton jRBDefinationOlderThanHours = new JRadioButton(MSGRES.getString(LU,"SchedulePanel.radiobutton.hours"));

    private JRadioButton jRBDisconnectedForMinutes = new JRadioButton(MSGRES.getString(LU,"SchedulePanel.radiobutton.minutes"));
    private JRadioButton jRBDisconnectedForHours = new JRadioButton(MSGRES.getString(LU,"SchedulePanel.radiobutton.hours"));




    /**
     * Default spinner values used until updatePanel loads values from the schedule object.
     */
    private static final int AV_DEFINITION_DEFAULT_VALUE=2;
    private static final int CLIENT_DISCONNECTED_FOR_DEFAULT_VALUE=8;

    /**
     * Initial ranges only. updateAvDefModel and updateDisconnectedForModel rebuild these models
     * with maxima that depend on the selected unit.
     */
    private JSpinner jSpnDefOlderThan = new JSpinner(new SpinnerNumberModel(AV_DEFINITION_DEFAULT_VALUE,1,31,1));
    private JSpinner jSpnDisconnectedFor = new JSpinner(new SpinnerNumberModel(CLIENT_DISCONNECTED_FOR_DEFAULT_VALUE,1,11,1));

    private boolean userSetSelected;

    /**
     * Null until setObject is called. updatePanel creates a default LuDownloadScheduleObject if it
     * is still null, and save assumes it is set.
     */
    private LuDownloadScheduleObject scheduleObj;

    /**
     * Builds the time spinner and derives the time-field flags from timePattern before laying out
     * the panel.
     */
    public SchedulePanel(int platformType)
    {
    	this.platformType = platformType;

    	// Must exist before initialize, because getTimePanel adds and enables it.
    	timeSpinner = new TimeSpinner1(timePattern);
    	// The checks run in the order h, H, k, K, so if a pattern contains more than one hour
    	// letter, the last match wins. For example, a pattern with both h and K leaves hourPattern
    	// as "K". Each check looks for the letter anywhere in the pattern string.
    	if(timePattern.indexOf("h") != -1)
        {
        	hourPattern = "h";
        	hasHour = true;
        }
        if(timePattern.indexOf("H") != -1)
        {
        	hourPattern = "H";
        	hasHour = true;
        }
        if(timePattern.indexOf("k") != -1)
        {
        	hourPattern = "k";
        	hasHour = true;
        }
        if(timePattern.indexOf("K") != -1)
        {
        	hourPattern = "K";
        	hasHour = true;
        }
        if(timePattern.indexOf("m") != -1)
        {
        	hasMinute = true;
        }
        if(timePattern.indexOf("s") != -1)
        {
        	hasSecond = true;
        }
        if(timePattern.indexOf("a") != -1)
        {
        	hasAmpm = true;
        }
        initialize();
    }


    /**
     * Writes every widget value into scheduleObj, which must already be set. On platforms other
     * than 1 there is no enable check box, so the schedule is always saved as enabled.
     */
    public void save()
    {
        boolean enabled = true;
        if(1 == platformType)
        {
            enabled = jChkEnabled.isSelected();
        }
        scheduleObj.setEnabled(enabled);
        Integer freq = getFrequency();
        Integer hour = (Integer)jSpnHour.getValue();
        scheduleObj.setFrequency(freq);
        scheduleObj.setFrequencyInterval(hour);
        // Fields missing from the time pattern stay 0. ampm stays -1 when the pattern has no am/pm
        // marker, and that -1 is passed to the hour conversion.
        int hr = 0;
        int minute = 0;
        int second = 0;
        int ampm = -1;
        if(hasHour)
        {
            hr = timeSpinner.getHour();
            if(hasAmpm)
            {
            	ampm = timeSpinner.getAmpm();
            }
            // Converts the displayed hour, in the locale's hour letter and am/pm, to a 0-23 style
            // hour before it is turned into seconds.
            hr = Utility.convertHourTo_H_Pattern(hr,hourPattern,ampm);
        }
        if(hasMinute)
        {
        	minute = timeSpinner.getMinute();
        }
        if(hasSecond)
        {
        	second = timeSpinner.getSecond();
        }
        // Seconds after midnight. For example, 14:30:00 gives 14*3600 + 30*60 + 0 = 52200. The
        // 3600L literal makes the sum long arithmetic.
        long startTime = hr * 3600L + minute * 60 + second;
        scheduleObj.setStartTime(startTime);

        // Maps the rotated combo index back to the Sunday-based DAY index. With a first-day value
        // of 2, index 0 gives (0 + 2 - 1) % 7 = 1, the Monday entry. updatePanel applies the
        // inverse.
        scheduleObj.setDayOfWeek((jCmbDay.getSelectedIndex() + Utility.getCalendarInstance().getFirstDayOfWeek() - 1) % 7);
        scheduleObj.setAllowRetry(jChkRetry.isSelected());
        // The retry and randomize values are passed together with the frequency and hourly
        // interval they were chosen for, since the spinner units depend on both.
        scheduleObj.setRetryWindow((Integer)jSpnRetry.getValue(),freq,hour);
        scheduleObj.setRandomness(jChkRandomize.isSelected());
        scheduleObj.setRandomizeTime((Integer)jSpnRandom.getValue(),freq,hour);

        scheduleObj.setIdleDetection(jChkIdleDetection.isSelected());

        scheduleObj.setAvDefOlderThan(jChkAvDefOlderThan.isSelected());
        scheduleObj.setLUChannelFailoverMode(jChkDisconnectedFor.isSelected());

        // Raw spinner numbers. Their units come from the hour/day and minute/hour radio choices
        // saved just below.
        scheduleObj.setAvDefinitionAge((Integer)jSpnDefOlderThan.getValue());
        scheduleObj.setDisconnectDuration((Integer)jSpnDisconnectedFor.getValue());

        scheduleObj.setAvDefFrequency(getAvDefFrequency());
        scheduleObj.setDisconnectedFrequency(getDisconnectedFrequency());
    }

    /**
     * Enables or disables the retry check box and its spinner.
     * @param state
     */
    public void updateRetryWindowState(boolean state){
        // Also called after frequencyChanged when hourly with an interval of 1 is chosen,
        // overriding the retry enablement that frequencyChanged has just set.
        jChkRetry.setEnabled(state);
        jSpnRetry.setEnabled(state);
    }

    /**
     * Lays out the sub-panels in order and registers listeners. Which sub-panels appear depends on
     * the license check and platformType.
     */
    private void initialize()
    {
        setLayout(new VerticalFlowLayout(0, 0));

        // Adjust the day based on the first day of week.
        String[] day = new String[7];
        // Rotates the day names so the combo starts on the calendar's first day of week. With a
        // first-day value of 2, iFirstDay is 1, so day[0] is DAY[1] (Monday) and day[6] is DAY[0]
        // (Sunday).
        int iFirstDay = Utility.getCalendarInstance().getFirstDayOfWeek() - 1;
        for(int i = 0; i < 7; i++)
        {
            day[i] = DAY[(iFirstDay + i) % 7];
        }

        // Must replace the field before getFrequencePanel adds jCmbDay through getTimePanel.
        // Otherwise the unrotated combo would be shown, while save and updatePanel assume the
        // rotated order.
        jCmbDay = new JComboBox<>(day);

        add(getEnablePanel());
        add(getFrequencePanel());
        add(getRetryIntervalPanel());
        // For SB products the randomization, idle detection and additional option panels are not
        // added. Their widgets still exist, and save still copies their values.
        if(!LicenseObject.getInstance().isSBProduct()) {
            add(getRandomizationPanel());
            if(1 == platformType)
            {
                add(getIdleDetectionPanel());
                add(getAdditionalOptionPanel());
            }
        }

        if(1 == platformType)
        {
            // Toggling the enable check box re-runs the full enable-state and model refresh.
            jChkEnabled.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e)
                {
                    userSetSelected = jChkEnabled.isSelected();
                    frequencyChanged(true);
                }
            });
        }

        UIUtilities.enableOnlyValidEdits(jSpnHour);
        UIUtilities.enableOnlyValidEdits(jSpnRandom);
        UIUtilities.enableOnlyValidEdits(jSpnRetry);
        UIUtilities.enableOnlyValidEdits(jSpnDefOlderThan);
        UIUtilities.enableOnlyValidEdits(jSpnDisconnectedFor);
        // Trims 55 pixels from the computed preferred height and keeps the width.
        Dimension orginal = this.getPreferredSize();
        this.setPreferredSize(new Dimension(orginal.width,orginal.height - 55));
    }

    /**
     * Header and description for the schedule. The check box is added only on platform 1.
     */
    private JPanel getEnablePanel()
    {
        JPanel enablePanel = new JPanel(new BorderLayout());
        String enableDescKey = "SchedulePanel.label.enableDesc";
        // The SB product check runs after the platform 3 check, so for SB products the SB
        // description replaces the Linux one.
        if(3 == platformType)
        {
        	enableDescKey = "SchedulePanel.label.enableDescLinux";
        }
        if(LicenseObject.getInstance().isSBProduct())
        {
        	enableDescKey = "SchedulePanel.label.enableDescforSBE";
        }
        enablePanel.add(new AvTemplatePane(MSGRES.getString(LU,"SchedulePanel.label.enable"),
                MSGRES.getString(LU,enableDescKey),
                false),BorderLayout.NORTH);
        if(1 == platformType)
        {
            enablePanel.add(jChkEnabled,BorderLayout.WEST);
        }
        enablePanel.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));
        return enablePanel;
    }

    /**
     * Builds the frequency radio row with the hourly spinner, and the start time and day row
     * beneath it. It also wires the listeners that keep scheduleObj's frequency and the dependent
     * controls in step.
     */
    private JPanel getFrequencePanel()
    {
        ButtonGroup group = new ButtonGroup();
        group.add(jRBContinuous);
        group.add(jRBHourly);
        group.add(jRBDaily);
        group.add(jRBWeekly);
        // Item listeners also fire on deselection, and they fire when updatePanel selects a button
        // programmatically. Each listener writes its own frequency code into scheduleObj and
        // refreshes all dependent models.
        jRBContinuous.addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent e)
        	{
                scheduleObj.setFrequency(0);
                frequencyChanged(true);
            }
        });
        jRBHourly.addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent e)
        	{
                scheduleObj.setFrequency(1);
                frequencyChanged(true);
                // With an hourly interval of 1, retry is disabled after frequencyChanged has
                // enabled it.
                Integer val = (Integer)jSpnHour.getValue();
                if(val.intValue() == 1)
                {
                    updateRetryWindowState(false);
                }
            }
        });
        jRBDaily.addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent e)
        	{
                scheduleObj.setFrequency(2);
                frequencyChanged(true);
            }
        });
        jRBWeekly.addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent e)
        	{
                scheduleObj.setFrequency(3);
                frequencyChanged(true);
            }
        });
        // Changing the interval refreshes only the retry label, model and tooltip, whose units
        // switch to minutes at an interval of 1.
        jSpnHour.addChangeListener(new ChangeListener(){
        	public void stateChanged(ChangeEvent e)
        	{
                frequencyHourChanged();
                Integer val = (Integer)jSpnHour.getValue();
                if(val.intValue() == 1)
                {
                    updateRetryWindowState(false);
                }
            }
        });

        // Continuous Panel
        Box panel1 = new Box(BoxLayout.X_AXIS);
        panel1.setBorder(BorderFactory.createEmptyBorder(10,20,0,20));
        panel1.add(jRBContinuous);
        panel1.add(Box.createHorizontalStrut(20));
        // Hourly Panel
        panel1.add(jRBHourly);
        panel1.add(jSpnHour);
        panel1.add(Box.createHorizontalStrut(5));
        panel1.add(jLblHourly);
        panel1.add(Box.createHorizontalStrut(20));
        panel1.add(jRBDaily);
        panel1.add(Box.createHorizontalStrut(20));
        // Weekly Panel
        panel1.add(jRBWeekly);
        JPanel wrapPanel1 = new JPanel(new BorderLayout());
        wrapPanel1.add(panel1,BorderLayout.WEST);
        wrapPanel1.add(getTimePanel(),BorderLayout.SOUTH);

        JPanel wrapPanel2 = new JPanel(new BorderLayout());
        wrapPanel2.setBorder(BorderFactory.createEmptyBorder(0,40,0,0));
        wrapPanel2.add(new AvTemplatePane(MSGRES.getString(LU,"SchedulePanel.label.frequence"),
                MSGRES.getString(LU,"SchedulePanel.label.frequenceDesc"),
                false),BorderLayout.NORTH);
        wrapPanel2.add(wrapPanel1,BorderLayout.CENTER);
        return wrapPanel2;
    }

    /**
     * One row of at-label, time spinner, every-label and day combo. The combo is widened by 10
     * pixels over its preferred size.
     */
    private JPanel getTimePanel()
    {
        timeSpinner.setEnabled(true);
        Dimension size = jCmbDay.getPreferredSize();
        jCmbDay.setPreferredSize(new Dimension(size.width + 10,size.height));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10,25,10,0));
        panel.add(jLblAt,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(timeSpinner,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(jLblEvery,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
        panel.add(jCmbDay,new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(panel,BorderLayout.WEST);
        return wrapPanel;
    }

    /**
     * jChkRetry starts with no text. updateRetryModel later sets a label that matches the current
     * frequency's units.
     */
    private JPanel getRetryIntervalPanel()
    {
        jChkRetry.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e)
        	{
                retryStateChanged();
            }
        });
        // Fixed spinner width when running in the web console
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
            Dimension size = jSpnRetry.getPreferredSize();
            jSpnRetry.setPreferredSize(new Dimension(37, size.height));
        });
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 15, 9));
        panel.add(jChkRetry);
        panel.add(jSpnRetry);

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(0,40,0,0));
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU,"SchedulePanel.label.retryInteval"),
                MSGRES.getString(LU,"SchedulePanel.label.retryIntevalDesc"),
                false),BorderLayout.NORTH);
        wrapPanel.add(panel,BorderLayout.CENTER);
        return wrapPanel;
    }

    /**
     * Same structure as the retry panel, with a fixed web-console spinner width and a listener
     * that only updates the spinner's enablement.
     */
    private JPanel getRandomizationPanel()
    {
    	jChkRandomize.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e)
    		{
    			randomStateChanged();
    		}
    	});
    	// Fixed spinner width when running in the web console
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
            Dimension size = jSpnRandom.getPreferredSize();
            jSpnRandom.setPreferredSize(new Dimension(37, size.height));
        });
    	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING,15,9));
    	panel.add(jChkRandomize);
    	panel.add(jSpnRandom);

    	JPanel wrapPanel =new JPanel(new BorderLayout());
    	wrapPanel.setBorder(BorderFactory.createEmptyBorder(0,40,0,0));
    	wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU,"SchedulePanel.label.randomization"),
    			MSGRES.getString(LU,"SchedulePanel.label.randomizationDesc"),
    			false), BorderLayout.NORTH);
    	wrapPanel.add(panel,BorderLayout.SOUTH);
    	return wrapPanel;
    }

    /**
     * Header with no description and a single check box. Its enablement comes from
     * updateIdleDetection.
     */
    private JPanel getIdleDetectionPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 15, 9));
        panel.add(jChkIdleDetection);

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 0));
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "SchedulePanel.label.idleDetection"), null, false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.CENTER);
        return wrapPanel;
    }

    /**
     * Grid layout: row 0 is the header across four columns. Rows 1-2 hold the definition-age check
     * box, then the spinner with Hours/Days. Rows 3-4 hold the disconnect check box, then the
     * spinner with Minutes/Hours. weighty 1.0 on the last cell sends leftover vertical space
     * there.
     */
    private JPanel getAdditionalOptionPanel()
    {
         JPanel panel = new JPanel(new GridBagLayout());

         panel.add(new AvTemplatePane(MSGRES.getString(LU,"SchedulePanel.label.additionalOptions"),
                 MSGRES.getString(LU,"SchedulePanel.label.additionalOptionsDesc"),
                 false),
                 new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 0, 0), 0, 0)
                 );

         ButtonGroup groupAvDefOlderThan =new ButtonGroup();
         groupAvDefOlderThan.add(jRBDefinationOlderThanHours);
         groupAvDefOlderThan.add(jRBDefinationOlderThanDays);

         ButtonGroup groupDisconnectedFor =new ButtonGroup();
         groupDisconnectedFor.add(jRBDisconnectedForMinutes);
         groupDisconnectedFor.add(jRBDisconnectedForHours);

         panel.add(jChkAvDefOlderThan,
                 new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 55, 0, 0), 0, 0)
                 );

         panel.add(jSpnDefOlderThan,
                 new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 90, 0, 0), 0, 0)
                 );

         panel.add(jRBDefinationOlderThanHours,
                 new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 0), 0, 0)
                 );

         panel.add(jRBDefinationOlderThanDays,
                 new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0)
                 );

         panel.add(jChkDisconnectedFor,
                 new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 55, 0, 0), 0, 0)
                 );

         panel.add(jSpnDisconnectedFor,
                 new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 90, 0, 0), 0, 0)
                 );

         panel.add(jRBDisconnectedForMinutes,
                 new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 0), 0, 0)
                 );

         panel.add(jRBDisconnectedForHours,
                 new GridBagConstraints(3, 4, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0)
                 );


         jChkAvDefOlderThan.addActionListener(new ActionListener(){
             public void actionPerformed(ActionEvent e)
             {
                 avDefinitationStateChanged();
             }
         });

         jChkDisconnectedFor.addActionListener(new ActionListener(){
             public void actionPerformed(ActionEvent e)
             {
                 clientDisconnectedForStateChange();
             }
         });


         // Changing a unit rebuilds the spinner model, because the allowed maximum depends on the
         // unit. This goes through the full frequencyChanged refresh.
         jRBDefinationOlderThanHours.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e)
            {
                frequencyChanged(true);
            }
        });

         jRBDefinationOlderThanDays.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e)
            {
                frequencyChanged(true);
            }
        });

         jRBDisconnectedForHours.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e)
            {
                frequencyChanged(true);
            }
        });

         jRBDisconnectedForMinutes.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e)
            {
                frequencyChanged(true);
            }
        });

         // A value change rebuilds this spinner's own model and tooltip from the schedule object's
         // maximum for the current value.
         jSpnDefOlderThan.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e)
            {
                aVDefOlderThanValueChanged();
            }
        });

         jSpnDisconnectedFor.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e)
            {
                clientDisconnectedForValueChanged();
            }
        });

         return panel;
    }

    /**
     * On platform 1 the schedule counts as enabled only if the enable check box is both enabled
     * and checked, so setEnableSchedule(false) disables it even while checked. Other platforms
     * always return true.
     */
    private boolean isScheduleEnabled()
    {
        boolean enabled = true;
        if(1 == platformType)
        {
            enabled = jChkEnabled.isEnabled()?jChkEnabled.isSelected(): false;
        }
        return enabled;
    }

    /**
     * Recomputes enabled states for every schedule control. When isUpdateModel is true it first
     * rebuilds labels, spinner models and tooltips for the current frequency. setReadOnly passes
     * false, so only enablement is recomputed.
     */
    private void frequencyChanged(boolean isUpdateModel)
    {
        if(isUpdateModel)
        {
            updateRetryModel();
            updateRandomizeModel();
            updateAvDefModel();
            updateDisconnectedForModel();
            updateIdleDetection();
        }

        boolean scheduleEnabled = isScheduleEnabled();

        jRBContinuous.setEnabled(scheduleEnabled);
        jRBHourly.setEnabled(scheduleEnabled);
        jRBDaily.setEnabled(scheduleEnabled);
        jRBWeekly.setEnabled(scheduleEnabled);
        jLblHourly.setEnabled(scheduleEnabled);

        // The hourly spinner is active only for hourly; the day combo only for weekly; the time
        // spinner for daily or weekly.
        jSpnHour.setEnabled(jRBHourly.isEnabled() && jRBHourly.isSelected());
        boolean weekly = jRBWeekly.isEnabled() && jRBWeekly.isSelected();
        jCmbDay.setEnabled(weekly);
        jLblEvery.setEnabled(weekly);
        boolean dailyOrWeekly = (jRBDaily.isEnabled() && jRBDaily.isSelected()) || weekly;
        timeSpinner.setEnabled(dailyOrWeekly);
        jLblAt.setEnabled(dailyOrWeekly);

        // Retry applies to any frequency except continuous. Randomize applies only to daily and
        // weekly, so for continuous or hourly it is also unchecked.
        boolean enableRetry = jRBContinuous.isEnabled() && !jRBContinuous.isSelected();
        boolean enableRandomize =  jRBContinuous.isEnabled() && !jRBContinuous.isSelected() &&
                jRBHourly.isEnabled() && !jRBHourly.isSelected();
        jChkRetry.setEnabled(enableRetry);
        jChkRandomize.setEnabled(enableRandomize);

        if(jRBContinuous.isSelected() || jRBHourly.isSelected())
        {
            jChkRandomize.setSelected(false);
        }
        // These run last, so each dependent spinner follows the check box enablement set above.
        retryStateChanged();
        randomStateChanged();
        avDefinitationStateChanged();
        clientDisconnectedForStateChange();
    }

    private void frequencyHourChanged()
    {
        updateRetryModel();
    }

    private void aVDefOlderThanValueChanged()
    {
        updateAvDefModel();
    }

    private void clientDisconnectedForValueChanged()
    {
        updateDisconnectedForModel();
    }

    /**
     * The retry spinner is active only when its check box is both enabled and checked.
     */
    private void retryStateChanged()
    {
        jSpnRetry.setEnabled(jChkRetry.isEnabled() && jChkRetry.isSelected());
        UIUtilities.enableOnlyValidEdits(jSpnRetry);
    }

    /**
     * The random spinner follows only whether its check box is enabled, not whether it is checked.
     */
    private void randomStateChanged()
    {
    	jSpnRandom.setEnabled(jChkRandomize.isEnabled());
        UIUtilities.enableOnlyValidEdits(jSpnRandom);
    }

    /**
     * The check box follows the schedule enable state; its spinner and unit radios also require it
     * to be checked.
     */
    private void avDefinitationStateChanged()
    {
    	boolean isEnabled=isScheduleEnabled();

    	jChkAvDefOlderThan.setEnabled(isEnabled);

        boolean isSelected=jChkAvDefOlderThan.isSelected() && isEnabled;
        jSpnDefOlderThan.setEnabled(isSelected);
        jRBDefinationOlderThanDays.setEnabled(isSelected);
        jRBDefinationOlderThanHours.setEnabled(isSelected);

        UIUtilities.enableOnlyValidEdits(jSpnDefOlderThan);


    }

    private void clientDisconnectedForStateChange()
    {
        boolean isEnabled = isScheduleEnabled();

        jChkDisconnectedFor.setEnabled(isEnabled);

        boolean isSelected=jChkDisconnectedFor.isSelected() &&  isEnabled;
        jSpnDisconnectedFor.setEnabled(isSelected);
        jRBDisconnectedForHours.setEnabled(isSelected);
        jRBDisconnectedForMinutes.setEnabled(isSelected);

        UIUtilities.enableOnlyValidEdits(jSpnDisconnectedFor);
    }


    /**
     * Sets the retry label, model and tooltip for the current frequency. The enabled states set
     * here are then overridden by frequencyChanged and retryStateChanged.
     */
    private void updateRetryModel()
    {

    	boolean scheduleEnabled = isScheduleEnabled();

        jChkRetry.setEnabled(scheduleEnabled);
        jSpnRetry.setEnabled(scheduleEnabled);

        Integer freq = getFrequency();
        jChkRetry.setText(getRetryLabel(freq));
        jSpnRetry.setModel(getRetryModel(freq));
        jSpnRetry.setToolTipText(getToolTip(freq,
        		                             scheduleObj.getRetryMinimumValue(),
        		                             scheduleObj.getRetryMaximumValue(freq, (Integer)jSpnHour.getValue())));
    }


    private void updateIdleDetection()
    {
        boolean scheduleEnabled = isScheduleEnabled();

        jChkIdleDetection.setEnabled(scheduleEnabled);
    }


    /**
     * Rebuilds the definition-age spinner for the selected hours/days unit. Its tooltip shows the
     * minimum and the unit-dependent maximum.
     */
    private void updateAvDefModel()
    {
        Integer freq = getAvDefFrequency();
        jSpnDefOlderThan.setModel(getAvDefModel(freq));

        jSpnDefOlderThan.setToolTipText(getAvDefinitionToolTip(freq,
                                         scheduleObj.getAdditionalOptionMinimumValue(),
                                         scheduleObj.getAvDefMaximumValue(freq, (Integer)jSpnDefOlderThan.getValue())));
    }


    private void updateDisconnectedForModel()
    {
        Integer freq = getDisconnectedFrequency();

        jSpnDisconnectedFor.setModel(getDisconnectedForModel(freq));
        jSpnDisconnectedFor.setToolTipText(getDisconnectedForToolTip(freq,
                                                scheduleObj.getAdditionalOptionMinimumValue(),
                                                scheduleObj.getDisConnectedForMaximumValue(freq, (Integer)jSpnDisconnectedFor.getValue())));

    }



   /**
    * Same pattern as updateRetryModel, for the randomization label, model and tooltip. Enablement
    * is again overridden afterwards by frequencyChanged.
    */
   private void updateRandomizeModel()
    {
	   boolean scheduleEnabled = isScheduleEnabled();

       jChkRandomize.setEnabled(scheduleEnabled);
       jSpnRandom.setEnabled(scheduleEnabled);

       Integer freq = getFrequency();
       jChkRandomize.setText(getRandomizeLabel(freq));
       jSpnRandom.setModel(getRandomizeModel(freq));
       jSpnRandom.setToolTipText(getToolTip(freq,
    		                                 scheduleObj.getRandomizeMinimumTime(),
    		                                 scheduleObj.getRandomizeMaximumTime(freq, (Integer)jSpnHour.getValue())));
    }


    /**
     * Loads every widget from scheduleObj, creating a default object first if none was set. The
     * selected frequency, and every setSelected that changes state, can fire the listeners, which
     * then refresh models from values only partly loaded. The final frequencyChanged call
     * recomputes everything once all values are in place.
     */
    private void updatePanel()
    {
        if(scheduleObj == null)
        {
            LuDownloadSchedule schedule = new LuDownloadSchedule();
            scheduleObj = new LuDownloadScheduleObject(schedule);
        }

        Integer frequency = scheduleObj.getFrequency();
        Integer hour = scheduleObj.getFrequencyInterval();

        // A frequency matching none of the four constants leaves the radio selection unchanged.
        if(frequency.equals(LuDownloadSchedule.CONTINUOUS))
        {
            jRBContinuous.setSelected(true);
        }
        else if(frequency.equals(LuDownloadSchedule.HOURLY))
        {
            jRBHourly.setSelected(true);
        }
        else if(frequency.equals(LuDownloadSchedule.DAILY))
        {
            jRBDaily.setSelected(true);
        }
        else if(frequency.equals(LuDownloadSchedule.WEEKLY))
        {
            jRBWeekly.setSelected(true);
        }

        jSpnHour.setValue(hour);
        int hr = 0;
        int minute = 0;
        int second = 0;
        int ampm = 0;
        Long stTime = scheduleObj.getStartTime();
        // Splits stored seconds back into fields. For example, 52200 gives hourOfDay 14, minute
        // (52200 - 50400) / 60 = 30, second 0. The hour and am/pm are then converted to the
        // locale's hour letter.
        if(stTime != null)
        {
            int startTime = stTime.intValue();
            int hourOfDay = startTime / 3600;
            if(hasAmpm)
            {
            	ampm = Utility.getAmpmFrom_H_Pattern(hourOfDay, hourPattern);
            }
            if(hasHour)
            {
            	hr = Utility.convertHourFrom_H_Pattern(hourOfDay, hourPattern);
            }
            if(hasMinute)
            {
            	minute = (startTime - (hourOfDay * 3600)) / 60;
            }
            if(hasSecond)
            {
            	second = startTime - (hourOfDay * 3600) - (minute * 60);
            }
        }

        timeSpinner.setHour(hr);
        timeSpinner.setMinute(minute);
        timeSpinner.setSecond(second);
        if(hasAmpm)
        {
        	timeSpinner.setAmpm(ampm);
        }

        // Inverse of save's mapping; the +7 keeps the dividend non-negative. A dayOfWeek of 0 with
        // a first-day value of 2 gives (0 - 2 + 1 + 7) % 7 = 6, the last combo entry.
        jCmbDay.setSelectedIndex((scheduleObj.getDayOfWeek() - Utility.getCalendarInstance().getFirstDayOfWeek() + 1 + 7) % 7);
        jChkRetry.setSelected(scheduleObj.isAllowRetry());
        // SpinnerNumberModel.setValue does not enforce its bounds. These values go into the
        // current models, and frequencyChanged below rebuilds each model around them, clamping
        // retry and random into range.
        jSpnRetry.setValue(scheduleObj.getRetryWindow());
        jChkRandomize.setSelected(scheduleObj.isRandomness());
        jSpnRandom.setValue(scheduleObj.getRandomizeTime());
        jChkIdleDetection.setSelected(scheduleObj.isIdleDetection());

        jChkAvDefOlderThan.setSelected(scheduleObj.isAvDefOlderThan());
        jChkDisconnectedFor.setSelected(scheduleObj.isLUChannelFailoverMode());
        jSpnDefOlderThan.setValue(scheduleObj.getAvDefinitionAge());
        jSpnDisconnectedFor.setValue(scheduleObj.getDisconnectDuration());

        // Any value other than DAYS selects hours. In the next block, any value other than HOURS
        // selects minutes.
        if(LUAvDefinitionCheck.DAYS.equals(scheduleObj.getAvDefinitionFrequency()))
        {
            jRBDefinationOlderThanDays.setSelected(true);
        }
        else
        {
            jRBDefinationOlderThanHours.setSelected(true);
        }

        if(LUChannelFailoverMode.HOURS.equals(scheduleObj.getLUChannelFailoverModeFrequency()))
        {
            jRBDisconnectedForHours.setSelected(true);
        }
        else
        {
            jRBDisconnectedForMinutes.setSelected(true);
        }

        frequencyChanged(true);
        // Repeats the rule that hourly with an interval of 1 disables retry, since
        // frequencyChanged has just enabled it.
        if(jRBHourly.isSelected() && hour.intValue() == 1)
        {
            updateRetryWindowState(false);
        }
    }


    /**
     * With no radio selected this falls through to WEEKLY.
     */
    private Integer getFrequency()
    {
        if(jRBContinuous.isSelected())
        {
            return LuDownloadSchedule.CONTINUOUS;
        }
        else if(jRBHourly.isSelected())
        {
            return LuDownloadSchedule.HOURLY;
        }
        else if(jRBDaily.isSelected())
        {
            return LuDownloadSchedule.DAILY;
        }
        else
        {
            return LuDownloadSchedule.WEEKLY;
        }
    }

    /**
     * Weekly uses day units, while continuous or hourly with an interval of 1 use minute units.
     * Daily and hourly with a larger interval use hour units. getRandomizeLabel and getToolTip
     * follow the same three cases.
     */
    private String getRetryLabel(Integer frequency)
    {
        if(frequency.equals(LuDownloadSchedule.WEEKLY))
        {
            return MSGRES.getString(LU,"SchedulePanel.checkbox.retry.day");
        }
        else if(frequency.equals(LuDownloadSchedule.CONTINUOUS)|| (frequency.equals(LuDownloadSchedule.HOURLY) && (Integer)jSpnHour.getValue() == 1))
        {
            return MSGRES.getString(LU,"SchedulePanel.checkbox.retry.minute");
        }
        else return MSGRES.getString(LU,"SchedulePanel.checkbox.retry.hour");
    }

    /**
     * SpinnerNumberModel rejects a value outside minimum..maximum with IllegalArgumentException,
     * so the current value is lowered to the maximum first. For example, a value of 20 with a
     * maximum of 7 becomes 7. The value is not raised to the minimum here.
     */
    private SpinnerNumberModel getAvDefModel(Integer frequency)
    {
        int curDefAge = (Integer)jSpnDefOlderThan.getValue();
        int maximum = scheduleObj.getAvDefMaximumValue(frequency, (Integer)jSpnDefOlderThan.getValue());
        curDefAge = curDefAge > maximum ? maximum:curDefAge;
        return new SpinnerNumberModel(curDefAge,scheduleObj.getAdditionalOptionMinimumValue(),maximum,1);
    }

    private SpinnerNumberModel getDisconnectedForModel(Integer frequency)
    {
        int curDisconnectedFor = (Integer)jSpnDisconnectedFor.getValue();
        int maximum = scheduleObj.getDisConnectedForMaximumValue(frequency, (Integer)jSpnDisconnectedFor.getValue());
        curDisconnectedFor = curDisconnectedFor > maximum ? maximum:curDisconnectedFor;
        return new SpinnerNumberModel(curDisconnectedFor,scheduleObj.getAdditionalOptionMinimumValue(),maximum,1);
    }


    private String getRandomizeLabel(Integer frequency)
    {
        if(frequency.equals(LuDownloadSchedule.WEEKLY))
        {
            return MSGRES.getString(LU,"SchedulePanel.checkbox.randomize.day");
        }
        else if(frequency.equals(LuDownloadSchedule.CONTINUOUS)|| (frequency.equals(LuDownloadSchedule.HOURLY) && (Integer)jSpnHour.getValue() == 1))
        {
            return MSGRES.getString(LU,"SchedulePanel.checkbox.randomize.minute");
        }
        else return MSGRES.getString(LU,"SchedulePanel.checkbox.randomize.hour");
    }

    /**
     * Clamps the current value to both ends before building the model. A value above the maximum
     * becomes the maximum, and one below the minimum becomes the minimum.
     */
    private SpinnerNumberModel getRandomizeModel(Integer frequency)
    {
        int curRandom = (Integer)jSpnRandom.getValue();
        int maximum = scheduleObj.getRandomizeMaximumTime(frequency, (Integer)jSpnHour.getValue());
        curRandom = curRandom > maximum ? maximum:curRandom;
        int randomMinimumTime = scheduleObj.getRandomizeMinimumTime();
        curRandom = curRandom < randomMinimumTime ? randomMinimumTime:curRandom;
        return new SpinnerNumberModel(curRandom,randomMinimumTime,maximum,1);
    }


    /**
     * Chooses the minute, hour or day tooltip template by the same rules as getRetryLabel.
     * MessageFormat fills argument 0 with the minimum and argument 1 with the maximum, both as
     * strings.
     */
    private String getToolTip(Integer frequency,int minValue,int maxValue)
    {
        Object[] args = {String.valueOf(minValue), String.valueOf(maxValue)};
        String tip = MSGRES.getString(LU,"SchedulePanel.tooltip.hour");
        if(frequency.equals(LuDownloadSchedule.WEEKLY))
        {
            tip = MSGRES.getString(LU,"SchedulePanel.tooltip.day");
        }
        else if(frequency.equals(LuDownloadSchedule.CONTINUOUS)|| (frequency.equals(LuDownloadSchedule.HOURLY) && (Integer)jSpnHour.getValue() == 1))
        {
             tip = MSGRES.getString(LU,"SchedulePanel.tooltip.minute");
        }
        return MessageFormat.format(tip, args);
    }



    /**
     * On platform 1 the enable check box is set from the object before updatePanel runs. If that
     * changes its state, its listener runs frequencyChanged against the object just stored.
     */
    public void setObject(LuDownloadScheduleObject scheduleObj) {
        this.scheduleObj = scheduleObj;
        if(1 == platformType)
        {
            userSetSelected = scheduleObj.getEnabled();
            jChkEnabled.setSelected(userSetSelected);
        }
        updatePanel();
    }

    /**
     * Disables the main check boxes and radios, then recomputes dependent enablement without
     * rebuilding models.
     */
    public void setReadOnly() {
        if(1 == platformType)
        {
            jChkEnabled.setEnabled(false);
        }
        jRBContinuous.setEnabled(false);
        jRBHourly.setEnabled(false);
        jRBDaily.setEnabled(false);
        jRBWeekly.setEnabled(false);
        jChkRetry.setEnabled(false);
        jChkRandomize.setEnabled(false);
        jChkIdleDetection.setEnabled(false);

        jChkDisconnectedFor.setEnabled(false);
        jChkAvDefOlderThan.setEnabled(false);

        frequencyChanged(false);
    }


    /**
     * Platform 3 gets its own help token; every other platform shares the default token.
     */
    public String getContentSensitiveHelpToken() {
        if(3 == platformType)
        {
            return "linux_sesm_policies_dialog_lu_schedule";
        }
        return "sesm_policies_dialog_lu_schedule";
    }

    /**
     * Public helper used by updateRetryModel. It clamps the current retry value into [minimum,
     * maximum] so the SpinnerNumberModel constructor accepts it. For example, a value of 300 with
     * a maximum of 60 becomes 60.
     */
    public SpinnerNumberModel getRetryModel(Integer frequency)
    {
        int curRetry = (Integer)jSpnRetry.getValue();
        int maximum = scheduleObj.getRetryMaximumValue(frequency, (Integer)jSpnHour.getValue());
        curRetry = curRetry > maximum ? maximum : curRetry;
        int currentMinimum = scheduleObj.getRetryMinimumValue();
        curRetry = curRetry < currentMinimum ? currentMinimum:curRetry;
        return new SpinnerNumberModel(curRetry,currentMinimum,maximum,1);
    }

    /**
     * Minute template for MINUTES; hour template for any other unit.
     */
    private String getDisconnectedForToolTip(Integer frequency, int minValue, int maxValue)
    {
        Object[] args = {String.valueOf(minValue), String.valueOf(maxValue)};
        String tip = MSGRES.getString(LU,"SchedulePanel.tooltip.hour");

        if(frequency.equals(LUChannelFailoverMode.MINUTES))
        {
             tip = MSGRES.getString(LU,"SchedulePanel.tooltip.minute");
        }

        return MessageFormat.format(tip, args);
    }



    /**
     * Day template for DAYS; hour template for any other unit.
     */
    private String getAvDefinitionToolTip(Integer frequency, int minValue, int maxValue)
    {
        Object[] args = {String.valueOf(minValue), String.valueOf(maxValue)};
        String tip = MSGRES.getString(LU,"SchedulePanel.tooltip.hour");

        if(frequency.equals(LUAvDefinitionCheck.DAYS))
        {
             tip = MSGRES.getString(LU,"SchedulePanel.tooltip.day");
        }
        return MessageFormat.format(tip, args);
    }


    /**
     * Calls updatePanel, which reloads every widget from scheduleObj. Unsaved widget edits are
     * therefore replaced by the object's values.
     */
    public void setEnableSchedule(boolean enable)
    {
        if(1 == platformType)
        {
        	jChkEnabled.setEnabled(enable);
        } 
        updatePanel();

    }
/**
 * The schedule controls are enabled only when both the live update server is enabled and it is in
 * use.
 */
@Override
    public void enableAndUseLiveUpdateServerChanged(boolean enableLiveUpdateServer, boolean useLiveUpdateServer)
    {
        setEnableSchedule(enableLiveUpdateServer && useLiveUpdateServer);
    }

    /**
     * Hours only when the hours radio is selected; otherwise, including when neither is selected,
     * days.
     */
    private Integer getAvDefFrequency()
    {
        if(jRBDefinationOlderThanHours.isSelected())
        {
            return LUAvDefinitionCheck.HOURS;
        }
        else
        {
            return LUAvDefinitionCheck.DAYS;
        }
    }

    /**
     * Hours only when the hours radio is selected; otherwise, including when neither is selected,
     * minutes.
     */
    private Integer getDisconnectedFrequency()
    {
        if(jRBDisconnectedForHours.isSelected())
        {
            return LUChannelFailoverMode.HOURS;
        }
        else
        {
            return LUChannelFailoverMode.MINUTES;
        }
    }
}
