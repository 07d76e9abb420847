package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ScheduleObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Dialog class for New/Edit Schedule.
 */
public class ScheduleDialog extends DialogBase {
	private static final long serialVersionUID = 1L;
	/**
	 * Locale month and weekday names used for the month combo entries and the day checkbox texts.
	 */
	private static DateFormatSymbols symbols = new DateFormatSymbols();
	/**
	 * Entry 0 is the "all months" choice, so a combo index of 1-12 equals the month number;
	 * getMonth and setValues both rely on this offset.
	 */
	private static final String months[] = {
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ScheduleDialog.combo.MonthsAll"),
			symbols.getMonths()[Calendar.JANUARY],
			symbols.getMonths()[Calendar.FEBRUARY],
			symbols.getMonths()[Calendar.MARCH ],
			symbols.getMonths()[Calendar.APRIL],
			symbols.getMonths()[Calendar.MAY],
			symbols.getMonths()[Calendar.JUNE],
			symbols.getMonths()[Calendar.JULY],
			symbols.getMonths()[Calendar.AUGUST],
			symbols.getMonths()[Calendar.SEPTEMBER],
			symbols.getMonths()[Calendar.OCTOBER],
			symbols.getMonths()[Calendar.NOVEMBER],
			symbols.getMonths()[Calendar.DECEMBER],
	};

	// time pattern used by the time spinners
	private String timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util","timePatternFull");

	// time spinner
	private TimeSpinner1 startSpinner;
	private TimeSpinner1 endSpinner;

	// time pattern flag
	private boolean hasHour;
	/**
	 * These flags and hourPattern are filled once by parseTimePattern and only read afterwards.
	 */
	private boolean hasMinute;
	private boolean hasSecond;
	private boolean hasAmpm;

	// hour pattern: "h", "H", "k" or "K"
	private String hourPattern;

	// GUI components
	private BorderLayout borderLayout1 = new BorderLayout(0, 3);
	private BorderLayout borderLayout2 = new BorderLayout();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JPanel emptyPanel = new JPanel();
	private JPanel timePanel = new JPanel();
	private JPanel dayPanel = new JPanel();
	private JLabel nameLabel = new JLabel();
	private JLabel startTimeLabel = new JLabel();
	private JLabel endTimeLabel = new JLabel();
	private JLabel monthLabel = new JLabel();
	private JLabel colonLabel1 = new JLabel();
	private JLabel colonLabel2 = new JLabel();
	private JLabel colonLabel3 = new JLabel();
	private JLabel colonLabel4 = new JLabel();
	private JTextField nameField = new JTextField();
	/**
	 * Its selected index is turned into the month part of the start date by getMonth.
	 */
	private JComboBox<String> monthCbx = new JComboBox<String>(months);
	/**
	 * Four mutually exclusive choices, grouped in init; only specifydayChk leaves the seven day
	 * checkboxes enabled.
	 */
	private JRadioButton everydayChk = new JRadioButton();
	private JRadioButton weekendChk = new JRadioButton();
	private JRadioButton weekdayChk = new JRadioButton();
	private JRadioButton specifydayChk = new JRadioButton();
	/**
	 * Day checkboxes; they count only when specifydayChk is selected, and enableDays clears them
	 * whenever they are switched on or off.
	 */
	private JCheckBox sundayChk = new JCheckBox();
	private JCheckBox mondayChk = new JCheckBox();
	private JCheckBox tuesdayChk = new JCheckBox();
	private JCheckBox wednesdayChk = new JCheckBox();
	private JCheckBox thursdayChk = new JCheckBox();
	private JCheckBox fridayChk = new JCheckBox();
	private JCheckBox saturdayChk = new JCheckBox();
	private JSeparator sp1 = new JSeparator();
	private JSeparator sp2 = new JSeparator();

	// Schedule logical object
	private ScheduleObject scheduleObject;

	/**
	 * Construct method.
	 */
	public ScheduleDialog() {
		// Field initializers such as timePattern and the components run after this super call
		// returns and before init, so init can rely on them.
		super(
				Manager.getFrame(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.title.AddSchedule"), true);

		// Builds the spinners and layout; no schedule is loaded until setObject is called.
		init();
	}

	/**
	 * Get help token for HELP
	 */
	public String getContentSensitiveHelpToken(){
		return "sesm_policies_dialog_fw_rules_rules_time_add";
	}

	/**
	 * Validate the data when click on OK button
	 * 
	 * @return true if this is legal
	 */
	@Override
    protected boolean isValidate() {
		// must selected at least one day check
		if (specifydayChk.isSelected()
				&& (!sundayChk.isSelected() && !mondayChk.isSelected()
						&& !tuesdayChk.isSelected() && !wednesdayChk.isSelected()
						&& !thursdayChk.isSelected() && !fridayChk.isSelected() && !saturdayChk
						.isSelected())) {
			// Shown when "specify days" is chosen but no day box is ticked; returning false keeps
			// the dialog open.
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ServiceDialog.message.SpecifyDays"),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.message.InvalidDays"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}

	/**
	 * Commit the data update to logic object.
	 */
	@Override
    protected void commit() {
		// Both times come back as zero-padded "hh:mm:ss" in 24-hour form, whatever the display
		// pattern.
		String startTime = getTimeFromSpinner(startSpinner);
		String endTime = getTimeFromSpinner(endSpinner);

		scheduleObject.setStartDate(getStartDate());
		scheduleObject.setStartDayOfWeek(getStartDayOfWeek());
		scheduleObject.setStartTime(startTime);
		scheduleObject.setEndTime(endTime);
		// The duration is derived from the two strings just built, so an end time earlier than the
		// start is treated as the next day.
		scheduleObject.setTimeLast( getTimeLast(startTime, endTime) );
        // Every schedule saved from this dialog is marked as included.
        scheduleObject.setInclude(true);
	}

	/**
	 * Initialize dialog
	 */
	private void init() {
		// parse time pattern
		parseTimePattern(timePattern);

		// initialize GUI components
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		nameLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.label.Name"));
		startTimeLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.label.StartTime"));
		endTimeLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.label.EndTime"));
		monthLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.label.Month")+":");
		colonLabel1.setText(":");
		colonLabel2.setText(":");
		colonLabel3.setText(":");
		colonLabel4.setText(":");
		everydayChk.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.check.EveryDay"));
		weekendChk.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.check.Weekends"));
		weekdayChk.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.check.Weekdays"));
		specifydayChk.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.check.SpecifyDays"));

		// The group lets only one of the four day modes be selected at a time.
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(everydayChk);
		btnGroup.add(weekendChk);
		btnGroup.add(weekdayChk);
		btnGroup.add(specifydayChk);

		// getWeekdays is indexed by the Calendar constants, SUNDAY = 1 through SATURDAY = 7.
		sundayChk.setText(symbols.getWeekdays()[Calendar.SUNDAY]);
		mondayChk.setText(symbols.getWeekdays()[Calendar.MONDAY]);
		tuesdayChk.setText(symbols.getWeekdays()[Calendar.TUESDAY]);
		wednesdayChk.setText(symbols.getWeekdays()[Calendar.WEDNESDAY]);
		thursdayChk.setText(symbols.getWeekdays()[Calendar.THURSDAY]);
		fridayChk.setText(symbols.getWeekdays()[Calendar.FRIDAY]);
		saturdayChk.setText(symbols.getWeekdays()[Calendar.SATURDAY]);
		// These bounds are set, but both separators are then placed by GridBagLayout, which sets
		// their position and size itself.
		sp1.setBounds(new Rectangle(45, 35, 235, 2));
		sp2.setBounds(new Rectangle(255, 75, 35, 2));

		// time panel
		timePanel.setLayout(gridBagLayout1);
		timePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.title.TimePeriod")), BorderFactory
				.createEmptyBorder(0, 15, 15, 10)));
		timePanel.add(startTimeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		timePanel.add(startSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 150), 0, 0));
		timePanel.add(endTimeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		timePanel.add(endSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 150), 0, 0));

		// days panel
		dayPanel.setLayout(gridBagLayout2);
		dayPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.title.MonthsDays")), BorderFactory
				.createEmptyBorder(0, 10, 10, 10)));
		dayPanel.add(monthLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0,
						0, 0), 0, 0));
		dayPanel.add(monthCbx, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the separator spans the rest of row
		// 1 under the month controls.
		dayPanel.add(sp1, new GridBagConstraints(0, 1, 0, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 0), 0, 0));
		dayPanel.add(everydayChk, new GridBagConstraints(0, 2, 1, 1, 0.3, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0,
						0, 0), 0, 0));
		dayPanel.add(weekendChk, new GridBagConstraints(1, 2, 1, 1, 0.3, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0,
						0, 0), 0, 0));
		dayPanel.add(weekdayChk, new GridBagConstraints(2, 2, 1, 1, 0.3, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0,
						0, 0), 0, 0));
		dayPanel.add(specifydayChk, new GridBagConstraints(3, 2, 1, 1, 0.3, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0,
						0, 0), 0, 0));
		// Also spans the remaining columns, separating the mode radio buttons in row 2 from the
		// day grid that starts at row 4.
		dayPanel.add(sp2, new GridBagConstraints(0, 3, 0, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 0, 5, 0), 0, 0));

		// day checkboxes are laid out four per row, starting at the locale's first day of week
		int iFirstDay = Utility.getCalendarInstance().getFirstDayOfWeek() - Calendar.SUNDAY;
        // Each day d (0 = Sunday) gets a position p = (d - iFirstDay + 7) % 7, then column p % 4
        // and row p / 4 + 4. With Monday first, iFirstDay = 1: Monday p = 0 is column 0, row 4;
        // Friday p = 4 is column 0, row 5; Sunday p = 6 is column 2, row 5.
        dayPanel.add(sundayChk, new GridBagConstraints(
                ((0 - iFirstDay + 7) % 7) % 4,
                ((0 - iFirstDay + 7) % 7) / 4 + 4,
                1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        dayPanel.add(mondayChk, new GridBagConstraints(
                ((1 - iFirstDay + 7) % 7) % 4,
                ((1 - iFirstDay + 7) % 7) / 4 + 4,
                1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        dayPanel.add(tuesdayChk, new GridBagConstraints(
                ((2 - iFirstDay + 7) % 7) % 4,
                ((2 - iFirstDay + 7) % 7) / 4 + 4,
                1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        dayPanel.add(wednesdayChk, new GridBagConstraints(
                ((3 - iFirstDay + 7) % 7) % 4,
                ((3 - iFirstDay + 7) % 7) / 4 + 4,
                1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        dayPanel.add(thursdayChk, new GridBagConstraints(
                ((4 - iFirstDay + 7) % 7) % 4,
                ((4 - iFirstDay + 7) % 7) / 4 + 4,
                1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        dayPanel.add(fridayChk, new GridBagConstraints(
                ((5 - iFirstDay + 7) % 7) % 4,
                ((5 - iFirstDay + 7) % 7) / 4 + 4,
                1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        dayPanel.add(saturdayChk, new GridBagConstraints(
                ((6 - iFirstDay + 7) % 7) % 4,
                ((6 - iFirstDay + 7) % 7) / 4 + 4,
                1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The time panel sits above the day panel, and the OK/Cancel panel from DialogBase sits
		// below both.
		emptyPanel.setLayout(borderLayout1);
		emptyPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		emptyPanel.add(timePanel, BorderLayout.NORTH);
		emptyPanel.add(dayPanel, BorderLayout.SOUTH);
		getContentPane().setLayout(borderLayout2);
		getContentPane().add(emptyPanel, BorderLayout.NORTH);
		getContentPane().add(getButtonPanel(), BorderLayout.CENTER);
		pack();

		// add some listeners
		everydayChk.addActionListener(getActionListener());
		// Each of the four radio buttons shares the same listener logic, which switches the day
		// checkboxes on or off.
		weekendChk.addActionListener(getActionListener());
		weekdayChk.addActionListener(getActionListener());
		specifydayChk.addActionListener(getActionListener());

		// set the dialog location
		UiUtilities.centerComponent(this);
	}

	/**
	 * Set schedule object values into dialog components
	 */
	private void setValues() {
		// set name field
		nameField.setText(scheduleObject.getName());

		// set time field
		int startHour =  Utility.convertHourFrom_H_Pattern(0, hourPattern);
		// Defaults used when the schedule has no start time: both spinners show midnight, with the
		// hour converted into the pattern's own hour form.
		int startMinute = 0;
		int startSecond = 0;
		int startAmpm = 0;
		int endHour =  Utility.convertHourFrom_H_Pattern(0, hourPattern); 
		int endMinute = 0;
		int endSecond = 0;
		int endAmpm = 0;

		// The stored schedule has a start time and a duration in seconds; the end time is rebuilt
		// from these two values.
		String startTime = scheduleObject.getStartTime();
		Integer lastTime = scheduleObject.getTimeLast();

		if (startTime != null) {
			TimeTokenizer tk = new TimeTokenizer(startTime);

			// Stored hours are 0-23; they are converted to the display form, such as a 12-hour
			// value plus an am/pm index, only when the pattern shows them.
			int startHourOfDay = Integer.parseInt(tk.getHours());
			if (hasAmpm) {
				startAmpm = Utility.getAmpmFrom_H_Pattern(startHourOfDay, hourPattern);
			}

			if (hasHour) {
				startHour = Utility.convertHourFrom_H_Pattern(startHourOfDay, hourPattern);
			}

			if (hasMinute) {
				startMinute = Integer.parseInt(tk.getMinutes());
			}

			if (hasSecond) {
				startSecond = Integer.parseInt(tk.getSeconds());
			}

			// The calendar is used to add the duration so the end time wraps past midnight. For
			// example, 22:00:00 plus 14400 seconds gives 02:00:00.
			Calendar cal = Utility.getCalendarInstance();
			cal.set(Calendar.HOUR_OF_DAY, startHourOfDay);
			cal.set(Calendar.MINUTE, startMinute);
			cal.set(Calendar.SECOND, startSecond);

			if (lastTime != null) {
				cal.add(Calendar.SECOND, lastTime.intValue());
			}

			// The end time's fields are read from the calendar after the addition, not from the
			// stored end time string.
			int endHourOfDay = cal.get(Calendar.HOUR_OF_DAY);

			if (hasAmpm) {
				endAmpm = Utility.getAmpmFrom_H_Pattern(endHourOfDay, hourPattern);
			}

			if (hasHour) {
				endHour = Utility.convertHourFrom_H_Pattern(endHourOfDay, hourPattern);
			}

			if (hasMinute) {
				endMinute = cal.get(Calendar.MINUTE);
			}

			if (hasSecond) {
				endSecond = cal.get(Calendar.SECOND);
			}
		}

		// Minutes and seconds are set even when the pattern hides them; in that case they stay at
		// 0.
		startSpinner.setHour(startHour);
		startSpinner.setMinute(startMinute);
		startSpinner.setSecond(startSecond);

		if (hasAmpm) {
			startSpinner.setAmpm(startAmpm);
		}

		endSpinner.setHour(endHour);
		endSpinner.setMinute(endMinute);
		endSpinner.setSecond(endSecond);
		
		if (hasAmpm) {
			endSpinner.setAmpm(endAmpm);
		}

		String startDate = scheduleObject.getStartDate();
		if (startDate != null) {
			// set month field
			String month = startDate.substring(0, 2);

			// "*" is also accepted in case the string is just "*".
			if (month.equals("*") || month.equals("*/")) {
				monthCbx.setSelectedIndex(0);
			} else {
				// Numeric months 1-12 match combo indexes 1-12 because entry 0 is "all months".
				int monthIndex = Integer.parseInt(month);
			    monthCbx.setSelectedIndex(monthIndex);
			}
		}

		// set day of week
		String startDayOfWeek = scheduleObject.getStartDayOfWeek();

		// This clears and disables all day boxes before a mode is chosen below.
		this.enableDays(false);

		// Tokens are collected into a set, so duplicate codes count once when the mode is
		// classified.
		Set<String> daySet = new HashSet<String>();
		if (startDayOfWeek != null) {
			StringTokenizer st = new StringTokenizer(startDayOfWeek,",");
			while (st.hasMoreTokens()) {
				daySet.add(st.nextToken());
			}			
		}
		
		// A null day list or all seven codes means every day. Five codes without 0 and 6 mean
		// weekdays, and exactly 0 and 6 mean weekends. Anything else falls through to specified
		// days.
		if (startDayOfWeek == null || daySet.size() == 7) {
			everydayChk.setSelected(true);
		} else if (daySet.size() == 5 && !daySet.contains("0") && !daySet.contains("6")) {
			// Selecting a radio button through code fires no action event, so the day boxes stay
			// disabled as enableDays left them.
			weekdayChk.setSelected(true);
		} else if (daySet.size() == 2 &&  daySet.contains("0") && daySet.contains("6")) {
			weekendChk.setSelected(true);			
		} else {
			specifydayChk.setSelected(true);
			// Must run before the boxes are ticked below, because enableDays also clears every
			// selection.
			this.enableDays(true);

			// Codes outside 0-6 are ignored here, so they tick no box.
			StringTokenizer st = new StringTokenizer(startDayOfWeek,",");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.equals("0")) {
					sundayChk.setSelected(true);
				} else if (token.equals("1")) {
					mondayChk.setSelected(true);
				} else if (token.equals("2")) {
					tuesdayChk.setSelected(true);
				} else if (token.equals("3")) {
					wednesdayChk.setSelected(true);
				} else if (token.equals("4")) {
					thursdayChk.setSelected(true);
				} else if (token.equals("5")) {
					fridayChk.setSelected(true);
				} else if (token.equals("6")) {
					saturdayChk.setSelected(true);
				}
			}
		}		
	}

	/**
	 * Get action listener for week check
	 * 
	 * @return the action listener
	 */
	private ActionListener getActionListener() {
		ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				// The source is always a JRadioButton, since only the four mode buttons get this
				// listener.
				JRadioButton check = (JRadioButton) e.getSource();
				String action = check.getActionCommand();
				// The action command is compared with a localized resource string to decide which
				// branch runs.
				if (action.equals(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ScheduleDialog.action.SpecifyDays"))) {
					enableDays(check.isSelected());
				} else {
					// For the other modes, the day boxes are enabled only if the clicked button is
					// not selected.
					enableDays(!check.isSelected());
				}
			}
		};

		return actionListener;
	}

	/**
	 * Enable or disable day checkboxes
	 * 
	 * @param enable
	 * true for enable, false for disable
	 */
	private void enableDays(boolean enable) {
		// Enabling or disabling the boxes also unticks all of them, so any change of mode starts
		// from an empty day selection.
		sundayChk.setEnabled(enable);
		mondayChk.setEnabled(enable);
		tuesdayChk.setEnabled(enable);
		wednesdayChk.setEnabled(enable);
		thursdayChk.setEnabled(enable);
		fridayChk.setEnabled(enable);
		saturdayChk.setEnabled(enable);

		sundayChk.setSelected(false);
		mondayChk.setSelected(false);
		tuesdayChk.setSelected(false);
		wednesdayChk.setSelected(false);
		thursdayChk.setSelected(false);
		fridayChk.setSelected(false);
		saturdayChk.setSelected(false);
	}

	/**
	 * Get the start date as "{month}/*&#47;*"
	 * 
	 * @return
	 * the start date
	 */
	private String getStartDate() {
		// The day and year parts are always wildcards, so only the month limits the date.
		return getMonth() + "/*/*";
	}

	/**
	 * Get the time from spinner
	 * 
	 * @param spinner
	 * 	The time spinner
	 * @return
	 * The time as "hh:mm:ss" String
	 */
	private String getTimeFromSpinner(TimeSpinner1 spinner) {
		// Fields that the pattern does not show contribute 0.
		int hour = 0;
		int minute = 0;
		int second = 0;
		// -1 is passed on when the pattern has no am/pm field.
		int ampm = -1;

		if (hasHour) {
			hour = spinner.getHour();

			if (hasAmpm) {
				ampm = spinner.getAmpm();
			}

			// Turns the displayed hour, and the am/pm index if any, into a 0-23 hour for storage.
			hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
		}

		if (hasMinute) {
			minute = spinner.getMinute();
		}

		if (hasSecond) {
			second = spinner.getSecond();
		}

		// convert to "hh:mm:ss"
		String strHour = Integer.toString(hour);
		String strMinute = Integer.toString(minute);
		String strSecond = Integer.toString(second);

		// Each part is padded to two digits. For example, 9, 5, 0 becomes "09:05:00", which
		// getTimeLast and TimeTokenizer then parse.
		if (hour < 10) {
			strHour = "0" + strHour;
		}
		if (minute < 10) {
			strMinute = "0" + strMinute;
		}
		if (second < 10) {
			strSecond = "0" + strSecond;
		}

		// The name says end time, but this is the result for whichever spinner was passed in.
		String endTime = strHour + ":" + strMinute + ":" + strSecond;

		return endTime;
	}

	/**
	 * Get how many seconds between start time and end time
	 * 
	 * @param strStartTime
	 * the start time
	 * @param strEndTime
	 * the end time
	 * @return
	 * how many seconds between start and end
	 */
	private int getTimeLast(String strStartTime, String strEndTime) {
		// Each time is turned into seconds since midnight, e.g. "22:00:00" becomes 79200.
		TimeTokenizer tk = new TimeTokenizer(strStartTime);
		int startTime = Integer.parseInt(tk.getHours()) * 60 * 60
				+ Integer.parseInt(tk.getMinutes()) * 60
				+ Integer.parseInt(tk.getSeconds());

		tk = new TimeTokenizer(strEndTime);
		int endTime = Integer.parseInt(tk.getHours()) * 60 * 60
				+ Integer.parseInt(tk.getMinutes()) * 60
				+ Integer.parseInt(tk.getSeconds());

		// For example, start 22:00:00 and end 02:00:00 give 7200 - 79200 = -72000. Adding 86400
		// gives 14400, which is four hours.
		int timeLast = endTime - startTime;
		// Equal start and end times count as a full 24 hours (86400), not zero.
		if (timeLast <= 0) {
			timeLast += 24 * 60 * 60;
		}
		
		return timeLast;
	}

	/**
	 * Init the TimeSpinner and parse the time pattern
	 * 
	 * @param timePattern
	 * the time pattern
	 */
	private void parseTimePattern(String timePattern) {
		// Both spinners use the same pattern, so the hour, am/pm and field flags set below apply
		// to both.
		startSpinner = new TimeSpinner1(timePattern);
		endSpinner = new TimeSpinner1(timePattern);

		// The pattern is checked for h, H, k, then K; if more than one is found, the last match
		// sets hourPattern.
		if (timePattern.indexOf("h") != -1) {
			hourPattern = "h";
			hasHour = true;
		}

		if (timePattern.indexOf("H") != -1) {
			hourPattern = "H";
			hasHour = true;
		}

		if (timePattern.indexOf("k") != -1) {
			hourPattern = "k";
			hasHour = true;
		}

		// If none of the four hour letters is present, hasHour stays false, hourPattern stays
		// null, and stored hours default to 0.
		if (timePattern.indexOf("K") != -1) {
			hourPattern = "K";
			hasHour = true;
		}

		if (timePattern.indexOf("m") != -1) {
			hasMinute = true;
		}

		if (timePattern.indexOf("s") != -1) {
			hasSecond = true;
		}

		// Any "a" character in the pattern turns on am/pm handling in setValues and
		// getTimeFromSpinner.
		if (timePattern.indexOf("a") != -1) {
			hasAmpm = true;
		}
	}

	/**
	 * Show the dialog with thie schedule
	 * 
	 * @param scheduleObject
	 * the schedule
	 */
	public void setObject(ScheduleObject scheduleObject) {
		// The object is kept so commit can write the edited values back into it.
		this.scheduleObject = scheduleObject;

		// The controls are filled before the dialog becomes visible.
		setValues();
		this.setVisible(true);
	}

	/**
	 * Get dialog name
	 * 
	 * @return
	 * the dialog name
	 */
	public String getDlgName() {
		// Leading and trailing spaces are removed from the name.
		return nameField.getText().trim();
	}

	/**
	 * Get start month
	 * 
	 * @return
	 * the start month
	 */
	public String getMonth() {
		// Returns a two-digit month for indexes 1-12, or "*" for the all-months entry; setValues
		// reads the month from the first two characters of the start date.
		int selectedIndex = monthCbx.getSelectedIndex();
		
		switch(selectedIndex) {
			case 0:
				return "*";
			case 1:
				// Months 1-9 get a leading zero, e.g. index 3 gives "03".
				return "0" + selectedIndex;
			case 2:
				return "0" + selectedIndex;
			case 3:
				return "0" + selectedIndex;
			case 4:
				return "0" + selectedIndex;
			case 5:
				return "0" + selectedIndex;
			case 6:
				return "0" + selectedIndex;
			case 7:
				return "0" + selectedIndex;
			case 8:
				return "0" + selectedIndex;
			case 9:
				return "0" + selectedIndex;
			case 10:
				// Months 10-12 already have two digits.
				return "" + selectedIndex;
			case 11:
				return "" + selectedIndex;
			case 12:
				return "" + selectedIndex;
			// Also reached when the combo has no selection, where the index is -1.
			default:
				return "*";
		}
	}

	/**
	 * Get the start day of week. 0 for Sunday, 1 for Monday, 2 for Tuesday, 3
	 * for Wednesday, ..., 6 for Saturday
	 * 
	 * @return
	 * the start day of week
	 */
	public String getStartDayOfWeek() {
		// The preset modes are checked first. For them the day checkboxes are cleared and
		// disabled, so the loop below would build nothing.
		if (weekdayChk.isSelected()) {
			return "1,2,3,4,5";
		} 
		
		if (weekendChk.isSelected()) {
			// Weekends are listed Saturday first; setValues reads the codes as a set, so the order
			// does not matter when loading.
			return "6,0";
		} 
		
		if (everydayChk.isSelected()) {
			// Null stands for every day; setValues treats a null day list the same way.
			return null;
		}
		
		// With "specify days", the ticked boxes are joined in Sunday-to-Saturday order. For
		// example, Monday and Thursday give "1,4".
		StringBuffer sb = new StringBuffer();
		
		if (sundayChk.isSelected()) {
			sb.append("0");
		}
		
		if (mondayChk.isSelected()) {
			if (sb.toString().length() > 0) {
				sb.append(",");
			}
			sb.append("1");
		}
		
		if (tuesdayChk.isSelected()) {
			if (sb.toString().length() > 0) {
				sb.append(",");
			}
			sb.append("2");
		}
		
		if (wednesdayChk.isSelected()) {
			if (sb.toString().length() > 0) {
				sb.append(",");
			}
			sb.append("3");
		}
		
		if (thursdayChk.isSelected()) {
			if (sb.toString().length() > 0) {
				sb.append(",");
			}
			sb.append("4");
		}
		
		if (fridayChk.isSelected()) {
			if (sb.toString().length() > 0) {
				sb.append(",");
			}
			sb.append("5");
		}
		
		if (saturdayChk.isSelected()) {
			if (sb.toString().length() > 0) {
				sb.append(",");
			}
			sb.append("6");
		}
		
		// The result is empty if no box is ticked; isValidate blocks this case when "specify days"
		// is chosen.
		return sb.toString();
	}

	/**
	 * Check whether it cancelled
	 * 
	 * @return
	 * true for cancel, false for ok
	 */
	public boolean isCancelled() {
		// isOk comes from DialogBase, so anything other than a confirmed OK counts as cancelled.
		return !isOk;
	}
}
