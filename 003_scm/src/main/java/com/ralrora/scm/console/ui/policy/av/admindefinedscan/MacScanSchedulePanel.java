/*
 * Edits the start schedule of the dialog's Mac scan: a daily, weekly or monthly interval, a day of
 * the week or day of the month, and a start time. The constructor reads the resource time pattern
 * to decide which time fields apply and which hour letter to use when converting hours through
 * Utility. updatePanel loads the dialog's Schedule into a field and into the widgets. saveObject
 * writes the widgets into that same Schedule and sets it back, so updatePanel must run first. The
 * radio buttons call showCard, which swaps the visible day widget, its label and the note.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.ScanSchedule;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * The panel which displays the scan schedule properties.  The panel is laid
 * out with one AvTemplatePane for the Scan Schedule.
 */
class MacScanSchedulePanel extends JPanel
	implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1;

	/**
	 * Constructs the scan panel with the parent of the AdminScanDialog
	 * @param adminScanDialog The parent of the dialog box
	 */
	public MacScanSchedulePanel(AdminScanDialog adminScanDialog)
	{
	    this.adminScanDialog = adminScanDialog;
        // timePattern is a field initializer, so it is already set when this line runs.
        timeSpinner = new TimeSpinner1(timePattern);

        // Each later match overwrites the earlier one, so if several hour letters occur, the last
        // in the order h, H, k, K wins. For example, "h:mm a" gives "h" with hasAmpm true. With no
        // hour letter, hourPattern stays null and hasHour stays false.
        if(timePattern.indexOf("h") != -1) {
            hourPattern = "h";
            hasHour = true;
        }
        if(timePattern.indexOf("H") != -1) {
            hourPattern = "H";
            hasHour = true;
        }
        if(timePattern.indexOf("k") != -1) {
            hourPattern = "k";
            hasHour = true;
        }
        if(timePattern.indexOf("K") != -1) {
            hourPattern = "K";
            hasHour = true;
        }
        if(timePattern.indexOf("m") != -1) {
            hasMinute = true;
        }
        if(timePattern.indexOf("s") != -1) {
            hasSecond = true;
        }
        if(timePattern.indexOf("a") != -1) {
            hasAmpm = true;
        }

        setupPanel();
	}

	/**
	 * Initializes components
	 */
	public void updatePanel()
	{
	    ScanSchedule macScanSchedule	= adminScanDialog.getMacScanSchedule();
	    
	    // A schedule that does not exist yet is replaced by a new one, which saveObject later
	    // stores back through setSchedule.
	    schedule = macScanSchedule.getSchedule();
	    if (schedule == null) {
	    	schedule = new Schedule();
	    }
	    

        // Update radio buttons...
        String monthDay	= schedule.getOptStartDayOfMonth();
        // A single day of month selects monthly and sets the spinner. A comma-separated list
        // selects monthly but leaves the spinner at its current value. A non-numeric value makes
        // new Integer throw.
        if (monthDay != null)
        {
            monthlyButton.setSelected(true);

            if (monthDay.indexOf(',') == -1)
                dayOfMonthSpinner.setValue(new Integer(monthDay));

            showCard(monthlyButton.getText());
        }

        // The weekday is checked after the month day, so if both are set the button group leaves
        // weekly selected and the weekly card shown.
        String weekDay = schedule.getOptStartDayOfWeek();
        if (weekDay != null)
        {
            weeklyButton.setSelected(true);
            if (weekDay.indexOf(',') == -1)
            {
                // Converts the stored day to an index in the rotated combo list, with +7 keeping
                // the sum non-negative. For example, with Monday first (2), a stored "0" gives
                // (0-2+1+7)%7 = 6. Combo entry 6 is DAYS_OF_WEEK[(1+6)%7], which is
                // DAYS_OF_WEEK[0].
                dayOfWeekBox.setSelectedIndex(
                    (Integer.parseInt(weekDay)
                    - Calendar.getInstance().getFirstDayOfWeek() + 1 + 7) % 7
                );
            }
            showCard(weeklyButton.getText());
        }
        // With neither day stored, the schedule is daily.
        if (monthDay == null && weekDay == null)
        {
            dailyButton.setSelected(true);
            showCard(dailyButton.getText());
        }

        // Get Time

    	int hour = 0, minute = 0, second = 0;
		
		// Falls back to the default start hour. parseInt throws if both are null or non-numeric.
		String hourStr = schedule.getOptStartHour();
	    if (hourStr == null) {
	    	hourStr = schedule.getDefStartHour();
	    }
		hour = Integer.parseInt(hourStr);
		
	    // The AM/PM marker is taken from the unconverted hour, so it must be read before the next
	    // step overwrites hour.
	    if(hasAmpm) {
            timeSpinner.setAmpm(Utility.getAmpmFrom_H_Pattern(hour, hourPattern));
        }
        if(hasHour) {
            hour = Utility.convertHourFrom_H_Pattern(hour, hourPattern);
        }
        // The minute stays 0 if the pattern has no minutes or the schedule stores none.
        if(hasMinute) {
        	Integer min = schedule.getOptStartMinute();
        	if (min != null) {
	            minute = min.intValue();
        	}
        }
        if(hasSecond) {
        }
        
        // Seconds are never read from the schedule, so the second set here is always 0.
        timeSpinner.setHour(hour);
        timeSpinner.setMinute(minute);
        timeSpinner.setSecond(second);
        
		enableAppropriate();
	}

    public void saveObject()
    {
        // The values go into the schedule field filled by updatePanel, not into a fresh object, so
        // any other fields already on it are kept.
        ScanSchedule macScanSchedule = adminScanDialog.getMacScanSchedule();

        // Set Date
        if (monthlyButton.isSelected())
            schedule.setOptStartDayOfMonth(
            	String.valueOf(dayOfMonthSpinner.getValue())
        	);
        else
            schedule.setOptStartDayOfMonth(null);

        // The inverse of the mapping in updatePanel. For example, with Monday first, index 6 gives
        // (6+2-1)%7 = 0, which round-trips to the stored "0".
        if (weeklyButton.isSelected())
            schedule.setOptStartDayOfWeek(
            	String.valueOf(
                    (dayOfWeekBox.getSelectedIndex()
                    + Calendar.getInstance().getFirstDayOfWeek() - 1) % 7
            	)
            );
        else
            schedule.setOptStartDayOfWeek(null);

        // Set time
        int hour = 0, minute = 0;
        // -1 is passed to the converter when the pattern has no AM/PM field.
        int ampm = -1;

        // Without an hour field the saved hour is 0, and without a minute field the saved minute
        // is 0.
        if(hasHour) {
            hour = timeSpinner.getHour();
            if(hasAmpm) {
                ampm = timeSpinner.getAmpm();
            }
            hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
        }

        if(hasMinute) {
            minute = timeSpinner.getMinute();
        }

        // The hour is stored as a string and the minute as an int.
        schedule.setOptStartHour(String.valueOf(hour));
        schedule.setOptStartMinute(minute);
            
        macScanSchedule.setSchedule(schedule);
    }

	/**
	 * Disable/Enable components appropriately
	 */
	private void enableAppropriate()
	{
		// Fixed at true, so every schedule control is enabled on each update.
		boolean allEnable = true;

		dailyButton.setEnabled(allEnable);
		weeklyButton.setEnabled(allEnable);
		monthlyButton.setEnabled(allEnable);
		dayOfMonthSpinner.setEnabled(allEnable);
		timeSpinner.setEnabled(allEnable);
		dayOfWeekBox.setEnabled(allEnable);
	}
        
	/**
	 * Show the panel (card) specified by the key
	 * In the scheduler we show either a card for Monthly or Weekly or None
	 * @param key The key that specifies the panel (card) to show
	 */
	private void showCard(String key)
	{
		// Keys are compared with the buttons' localized texts. Each branch shows one label in
		// column 0 and one widget in column 1, which share grid cells with the hidden ones. A key
		// matching no button changes nothing.
		if (key.equals(monthlyButton.getText()))
		{
			labelScheduleNone.setVisible(false);
			labelScheduleOn.setVisible(false);
			labelScheduleOnDay.setVisible(true);
			dayOfMonthSpinner.setVisible(true);
			dayOfWeekBox.setVisible(false);
			dayOfWeekNONEBox.setVisible(false);
			
			scheduleInfoNote.setText(
				AdminScanDialog.getRes("label.monthlyNote")
			);
		}
		else if (key.equals(weeklyButton.getText()))
		{
			labelScheduleNone.setVisible(false);
			labelScheduleOn.setVisible(true);
			labelScheduleOnDay.setVisible(false);
			dayOfMonthSpinner.setVisible(false);
			dayOfWeekBox.setVisible(true);
			dayOfWeekNONEBox.setVisible(false);

			// The weekly choice has no note, so any monthly or daily note is cleared.
			scheduleInfoNote.setText("");

		}
		else if (key.equals(dailyButton.getText()))
		{
			labelScheduleNone.setVisible(true);
			labelScheduleOn.setVisible(false);
			labelScheduleOnDay.setVisible(false);
			dayOfMonthSpinner.setVisible(false);
			dayOfWeekBox.setVisible(false);
			dayOfWeekNONEBox.setVisible(true);
			
			scheduleInfoNote.setText(
				AdminScanDialog.getRes("label.dailyNote")
			);
			
		}
	}
	
    private void setupSchedPanes()
    {
        // These two empty labels fill the label and widget cells in daily mode. Pinning the widget
        // label's preferred size keeps it fixed.
        labelScheduleNone = new JLabel("");
        dayOfWeekNONEBox = new JLabel("");
        dayOfWeekNONEBox.setPreferredSize(dayOfWeekNONEBox.getPreferredSize());
        
        labelScheduleOn = new JLabel(
        	AdminScanDialog.getRes("label.on")
        );

        labelScheduleOnDay = new JLabel(
            AdminScanDialog.getRes("label.onDay")
       	);
        
        // All three labels get the wider of the two texts' widths, so column 0 keeps its width
        // when showCard switches between them.
        int maxWidth
        	= Math.max(
        		labelScheduleOnDay.getPreferredSize().width,
        		labelScheduleOn.getPreferredSize().width
        	);
        
        Dimension d
        	= new Dimension(
        		maxWidth,
        		labelScheduleOnDay.getPreferredSize().height
        	);
        
		labelScheduleNone.setPreferredSize(d);
		labelScheduleOn.setPreferredSize(d);
		labelScheduleOnDay.setPreferredSize(d);
		
		// scheduleInfoNote shows the monthly or daily note text set by showCard.
		scheduleInfoNote = new DescriptionTextArea(null, 30);
    }

	private void setupComponents()
	{
		// Scanner Schedule
		dailyButton = new JRadioButton(
			AdminScanDialog.getRes("rbutton.daily")
		);

		// Each button's listener passes its own text, which showCard matches to pick the card.
		dailyButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showCard(dailyButton.getText());
				}
			}
		);

		weeklyButton	= new JRadioButton(
			AdminScanDialog.getRes("rbutton.weekly")
		);

		weeklyButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showCard(weeklyButton.getText());
				}
			}
		);

		monthlyButton = new JRadioButton(
			AdminScanDialog.getRes("rbutton.monthly")
		);

		monthlyButton.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						showCard(monthlyButton.getText());
					}
				}
			);
	
        // The group keeps exactly one interval selected, so updatePanel selecting weekly after
        // monthly deselects monthly.
        ButtonGroup bg = new ButtonGroup();
        bg.add(dailyButton);
        bg.add(weeklyButton);
        bg.add(monthlyButton);

		// Rotates the day names so the locale's first day comes first. For example, with Monday
		// first, iFirstDay is 1 and the list is DAYS_OF_WEEK[1..6] followed by DAYS_OF_WEEK[0].
		String[] days_of_week = new String[7];
		int iFirstDay = Calendar.getInstance().getFirstDayOfWeek() - 1;
		for (int i = 0; i < 7; i++)
            days_of_week[i] = AdminScanDialog.DAYS_OF_WEEK[(iFirstDay + i) % 7];
		dayOfWeekBox = new JComboBox<String>(days_of_week);

		// Starts at 1 and allows 1 to 28 in steps of 1, so every selectable day exists in every
		// month, including February.
		SpinnerModel model
			= new SpinnerNumberModel(
				1,
				1,
				28,
				1
			);

		dayOfMonthSpinner = new JSpinner(model);
		UIUtilities.enableOnlyValidEdits(dayOfMonthSpinner);

		// Builds the labels, placeholders and note that the schedule pane lays out.
		setupSchedPanes();
	}

	/**
	 * Generates panel for scanner schedule
	 * @return The schedule panel 
	 */
	private JPanel getSchedulePane()
	{
        JPanel result =
            new AvTemplatePane(
                AdminScanDialog.getRes("label.scanSchedTitle"),
                AdminScanDialog.getRes("label.scanSchedDesc")
            );

        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 0, 0);

        c.gridx = 0;
        c.gridy = 0;
        p.add(new JLabel(AdminScanDialog.getRes("label.scanInterval")), c);

        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 1;
        c.gridy = 0;
        p.add(dailyButton, c);

        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 2;
        c.gridy = 0;
        p.add(weeklyButton, c);

        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 3;
        c.gridy = 0;
        p.add(monthlyButton, c);

        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 1;
        p.add(new JLabel(AdminScanDialog.getRes("label.intervalAt")), c);

        c.insets = new Insets(5, 8, 0, 0);
        c.gridx = 1;
        c.gridy = 1;
		c.gridwidth = 3;
        // NONE keeps the time spinner at its preferred width across the three columns it spans.
        c.fill = GridBagConstraints.NONE;
        p.add(timeSpinner, c);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;

		// All three labels share cell (0,2). Their different top insets line each one up with its
		// partner widget in column 1.
		c.insets = new Insets(18, 0, 0, 0);
		p.add(labelScheduleNone, c);
		c.insets = new Insets(10, 0, 0, 0);
        p.add(labelScheduleOn, c);
        c.insets = new Insets(9, 0, 0, 0);
        p.add(labelScheduleOnDay, c);
        
        // The three day widgets share cell (1,2), spanning three columns, and only the one chosen
        // by showCard is visible.
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 3;
        c.insets = new Insets(18, 9, 0, 0);
        p.add(dayOfWeekNONEBox, c);
        c.insets = new Insets(10, 9, 0, 0);
        p.add(dayOfWeekBox, c);
        c.insets = new Insets(9, 9, 0, 0);
        p.add(dayOfMonthSpinner, c);

        // Placed under the day widgets, still spanning three columns with the last insets set.
        c.gridx = 1;
        c.gridy = 3;
        p.add(scheduleInfoNote, c);

        JPanel temp = new JPanel(new BorderLayout());
        temp.add(p, "Before");
        
        result.add(temp);

        return result;
    }

    /**
     * Sets up the layout of the panel
     */
	private void setupPanel()
	{
		setupComponents();

        setLayout(new VerticalFlowLayout());
 	 	// The empty border gives 10 pixels on top and 20 on each side around the schedule pane.
 	 	setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
		add(getSchedulePane());
	}

	/**
	 * return help file key to access entry in Online Help File
	 */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_av_ads_scans_edit_scan_schedule";
    }

	private AdminScanDialog adminScanDialog;

	private JLabel dayOfWeekNONEBox;
	private JLabel labelScheduleNone;
    private JLabel labelScheduleOn;
    private JLabel labelScheduleOnDay;

	private JRadioButton dailyButton;
	private JRadioButton weeklyButton;
	private JRadioButton monthlyButton;
	private JSpinner dayOfMonthSpinner;
	private JComboBox<String> dayOfWeekBox;
	private TimeSpinner1 timeSpinner;

	private boolean hasHour;
	private boolean hasMinute;
	private boolean hasSecond;
	private boolean hasAmpm;

    private String timePattern =
    	MessageResources.getInstance().getString(
    		"com.ralrora.scm.util.util",
    		"timePattern"
    );

    private String hourPattern;

    private DescriptionTextArea scheduleInfoNote;

	/**
	 * Shared by updatePanel, which fills it, and saveObject, which writes into it. It is null
	 * until updatePanel runs.
	 */
	private Schedule schedule;
}
