/*
 * Swing panel that edits a Mac LiveUpdate download schedule: continuous, every N hours, daily at a
 * time, or weekly on a day at a time, plus an optional randomization window. setObject loads a
 * MacLuDownloadScheduleObject into the controls through updatePanel, and save writes the controls
 * back into that same object. Radio-button changes go through frequencyChanged, which rebuilds the
 * randomization spinner's range and label and then enables only the controls that fit the chosen
 * frequency. The time spinner's fields follow the locale time pattern read in the constructor, so
 * hours are converted to and from 24-hour form on load and save.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.MacLuDownloadScheduleObject;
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
import java.util.Calendar;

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

public class MacSchedulePanel extends JPanel implements
		ContentSensitiveHelpPage, UseLiveUpdateServerListener {

	private static final long serialVersionUID = -379650543178832106L;

	private static final MessageResources MSGRES = MessageResources
			.getInstance();
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	/**
	 * Localized day names indexed Sunday=0 to Saturday=6; the day combo is built from a rotated
	 * copy so it starts on the locale's first day of the week.
	 */
	static final String[] DAY = {
			MSGRES.getString(LU, "SchedulePanel.day.sunday"),
			MSGRES.getString(LU, "SchedulePanel.day.monday"),
			MSGRES.getString(LU, "SchedulePanel.day.tuesday"),
			MSGRES.getString(LU, "SchedulePanel.day.wednesday"),
			MSGRES.getString(LU, "SchedulePanel.day.thursday"),
			MSGRES.getString(LU, "SchedulePanel.day.friday"),
			MSGRES.getString(LU, "SchedulePanel.day.saturday") };

	private JRadioButton jRBContinuous = new JRadioButton(MSGRES.getString(LU,
			"SchedulePanel.radiobutton.continuous"));
	private JRadioButton jRBHourly = new JRadioButton(MSGRES.getString(LU,
			"SchedulePanel.radiobutton.hourlyFrequency"));
	private JRadioButton jRBDaily = new JRadioButton(MSGRES.getString(LU,
			"SchedulePanel.radiobutton.daily"));
	private JRadioButton jRBWeekly = new JRadioButton(MSGRES.getString(LU,
			"SchedulePanel.radiobutton.weekly"));

	/**
	 * Interval for the hourly option, 1 to 23 hours; it is also passed as the hour argument for
	 * the randomization range.
	 */
	private JSpinner jSpnHour = new JSpinner(new SpinnerNumberModel(1, 1, 23, 1));
	private TimeSpinner1 timeSpinner;
	/**
	 * These flags record which fields the locale time pattern contains, so load and save touch
	 * only fields the time spinner shows.
	 */
	private boolean hasHour;
	private boolean hasMinute;
	private boolean hasSecond;
	private boolean hasAmpm;
	private String hourPattern;

	private JComboBox<String> jCmbDay = new JComboBox<>(DAY);
	private JCheckBox jChkRandomize = new JCheckBox(MSGRES.getString(LU,
			"SchedulePanel.checkbox.randMin"));
	private JSpinner jSpnRandom = new JSpinner(new SpinnerNumberModel(1, 1,
			300, 1));

	private JLabel jLblAt = new JLabel(MSGRES
			.getString(LU, "SchedulePanel.label.at"));
	private JLabel jLblEvery = new JLabel(MSGRES.getString(LU,
			"SchedulePanel.label.every"));
	private JLabel jLblHourly = new JLabel(MSGRES.getString(LU,
			"SchedulePanel.label.hourlyFrequency"));

	private String timePattern = MessageResources.getInstance().getString(
			"com.ralrora.scm.util.util", "timePattern");

	private MacLuDownloadScheduleObject scheduleObj;

	/**
	 * This is the default constructor
	 */
	public MacSchedulePanel() {
		super();
		// Each later match overwrites hourPattern, so if the pattern has several hour letters the
		// precedence is K, then k, then H, then h.
		timeSpinner = new TimeSpinner1(timePattern);
		if (timePattern.indexOf('h') != -1) {
			hourPattern = "h";
			hasHour = true;
		}
		if (timePattern.indexOf('H') != -1) {
			hourPattern = "H";
			hasHour = true;
		}
		if (timePattern.indexOf('k') != -1) {
			hourPattern = "k";
			hasHour = true;
		}
		if (timePattern.indexOf('K') != -1) {
			hourPattern = "K";
			hasHour = true;
		}
		if (timePattern.indexOf('m') != -1) {
			hasMinute = true;
		}
		if (timePattern.indexOf('s') != -1) {
			hasSecond = true;
		}
		if (timePattern.indexOf('a') != -1) {
			hasAmpm = true;
		}

		initialize();
	}

	public void save() {
		// Weekly is the fallback when no radio button is selected, because getFrequency returns
		// WEEKLY in that case.
		Integer freq = getFrequency();
		Integer hour = (Integer) jSpnHour.getValue();
		// A saved schedule is always marked enabled; the panel has no control that turns it off.
		scheduleObj.setEnabled(Boolean.valueOf(true));
		scheduleObj.setFrequency(freq);

		// The hour interval is written only for the hourly choice; other choices leave the stored
		// interval as it was.
		if (LuDownloadSchedule.HOURLY.intValue() == freq.intValue()) {
			scheduleObj.setFrequencyInterval(hour);
		}

		// set the start time
		if (LuDownloadSchedule.DAILY.intValue() == freq.intValue()
				|| LuDownloadSchedule.WEEKLY.intValue() == freq.intValue()) { // daily or weekly
			int hr = 0;
			int minute = 0;
			int second = 0;
			// -1 tells convertHourTo_H_Pattern there is no AM/PM field when the pattern lacks one.
			int ampm = -1;

			if (hasHour) {
				hr = timeSpinner.getHour();
				if (hasAmpm) {
					ampm = timeSpinner.getAmpm();
				}
				hr = Utility.convertHourTo_H_Pattern(hr, hourPattern, ampm);
			}

			if (hasMinute) {
				minute = timeSpinner.getMinute();
			}

			if (hasSecond) {
				second = timeSpinner.getSecond();
			}

			// Start time is stored as seconds after midnight; for example 14:30:00 gives 14*3600 +
			// 30*60 + 0 = 52200.
			long startTime = hr * 3600L + minute * 60 + second;
			scheduleObj.setStartTime(startTime);
		}

		if (LuDownloadSchedule.WEEKLY.intValue() == freq.intValue()) {
			// Turns the combo index, which counts from the locale's first day, back into Sunday=0
			// numbering; with Monday first (getFirstDayOfWeek 2), index 6 (Sunday) gives (6 + 2 -
			// 1) % 7 = 0.
			scheduleObj.setDayOfWeek((jCmbDay.getSelectedIndex()
					+ Calendar.getInstance().getFirstDayOfWeek() - 1) % 7);
		}

		if (LuDownloadSchedule.DAILY.intValue() == freq.intValue()
				|| LuDownloadSchedule.WEEKLY.intValue() == freq.intValue()) { // daily or weekly
			// save the randomization
			scheduleObj.setRandomness(jChkRandomize.isSelected());
			// The randomize time is stored together with the frequency and hour interval, which
			// the schedule object uses to interpret the value.
			scheduleObj
					.setRandomizeTime((Integer) jSpnRandom.getValue(), freq, hour);
		}
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setLayout(new VerticalFlowLayout(0, 0));

		String[] day = new String[7];
		// Calendar days are 1-based with Sunday=1, so subtracting 1 gives the DAY index of the
		// locale's first day; with Monday first, day[0] is DAY[1] and day[6] is DAY[0].
		int iFirstDay = Calendar.getInstance().getFirstDayOfWeek() - 1;
		for (int i = 0; i < 7; i++) {
			day[i] = DAY[(iFirstDay + i) % 7];

		}
		// Replaces the combo created at field initialization; it must happen before getTimePanel
		// reads its preferred size and adds it to the layout.
		jCmbDay = new JComboBox<>(day);

		this.add(getEnablePanel());
		this.add(getFrequencePanel());
		// The randomization controls are added only when the license is not an SB product; save
		// still writes their values either way.
		if (!LicenseObject.getInstance().isSBProduct()) { // not shown for SB products
			this.add(getRandomizationPanel());
		}

		UIUtilities.enableOnlyValidEdits(jSpnHour);
	}

	/**
	 * create the enable panel
	 */
	private JPanel getEnablePanel() {
		JPanel enablePanel = new JPanel(new BorderLayout());

		enablePanel.add(new AvTemplatePane(MSGRES.getString(LU,
				"SchedulePanel.label.enable"), MSGRES.getString(LU,
				"MacSchedulePanel.label.enableDesc"), false), BorderLayout.NORTH);

		enablePanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

		return enablePanel;
	}

	/**
	 * create the frequence panel
	 */
	private JPanel getFrequencePanel() {
		ButtonGroup group = new ButtonGroup();
		group.add(jRBContinuous);
		group.add(jRBHourly);
		group.add(jRBDaily);
		group.add(jRBWeekly);

		// add the change event
		jRBContinuous.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				frequencyChanged(true, e);
			}
		});
		jRBHourly.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				frequencyChanged(true, e);
			}
		});
		jRBDaily.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				frequencyChanged(true, e);
			}
		});
		jRBWeekly.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				frequencyChanged(true, e);
			}
		});

		jSpnHour.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
			}
		});

		Box panel1 = new Box(BoxLayout.X_AXIS);
		panel1.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
		panel1.add(jRBContinuous);
		panel1.add(Box.createHorizontalStrut(20));
		panel1.add(jRBHourly);
		panel1.add(jSpnHour);
		panel1.add(Box.createHorizontalStrut(5));
		panel1.add(jLblHourly);
		panel1.add(Box.createHorizontalStrut(20));
		panel1.add(jRBDaily);
		panel1.add(Box.createHorizontalStrut(20));
		panel1.add(jRBWeekly);

		JPanel wrapPanel1 = new JPanel(new BorderLayout());
		wrapPanel1.add(panel1, BorderLayout.WEST);
		wrapPanel1.add(getTimePanel(), BorderLayout.SOUTH);

		JPanel wrapPanel2 = new JPanel(new BorderLayout());
		wrapPanel2.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 0));
		wrapPanel2.add(new AvTemplatePane(MSGRES.getString(LU,
				"SchedulePanel.label.frequence"), MSGRES.getString(LU,
				"SchedulePanel.label.frequenceDesc"), false),
				BorderLayout.NORTH);
		wrapPanel2.add(wrapPanel1, BorderLayout.CENTER);

		return wrapPanel2;
	}

	/**
	 * for frequence panel sub panel
	 */
	private JPanel getTimePanel() {
		timeSpinner.setEnabled(true);

		Dimension size = jCmbDay.getPreferredSize();
		// Widens the day combo by 10 pixels beyond its preferred width.
		jCmbDay.setPreferredSize(new Dimension(size.width + 10, size.height));

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(20, 25, 0, 25));

		panel.add(jLblAt, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		panel.add(timeSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 5, 0, 0), 0, 0));
		panel.add(jLblEvery, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 40, 0, 0), 0, 0));
		panel.add(jCmbDay, new GridBagConstraints(3, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 5, 0, 0), 0, 0));

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.add(panel, BorderLayout.WEST);

		return wrapPanel;
	}

	/**
	 * create the randomization panel
	 */
	private JPanel getRandomizationPanel() {
		// The checkbox listener is attached here, so toggling randomization updates the spinner
		// only when this panel is built.
		jChkRandomize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				randomStateChanged();
			}
		});

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 15, 10));
		panel.add(jChkRandomize);
		panel.add(jSpnRandom);

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(15, 40, 0, 0));
		wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU,
				"SchedulePanel.label.randomization"), MSGRES.getString(LU,
				"SchedulePanel.label.randomizationDesc"), false),
				BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.SOUTH);

		return wrapPanel;
	}

	/**
	 * update the panel status when the state changes
	 */
	private void frequencyChanged(boolean isUpdateModel, ItemEvent e) {
		if (e != null) {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
		}

		if (isUpdateModel) {
			updateRandomizeModel();
		}

		// The continuous button's enabled state stands for the whole panel's editability:
		// setReadOnly disables it, and that state is spread here to the other controls.
		boolean scheduleEnabled = jRBContinuous.isEnabled();
		jRBHourly.setEnabled(scheduleEnabled);
		jRBDaily.setEnabled(scheduleEnabled);
		jRBWeekly.setEnabled(scheduleEnabled);
		jLblHourly.setEnabled(scheduleEnabled);
		jSpnHour.setEnabled(jRBHourly.isEnabled() && jRBHourly.isSelected());
		boolean weekly = jRBWeekly.isEnabled() && jRBWeekly.isSelected();
		jCmbDay.setEnabled(weekly);
		jLblEvery.setEnabled(weekly);

		boolean dailyOrWeekly = (jRBDaily.isEnabled() && jRBDaily.isSelected())
				|| weekly;
		timeSpinner.setEnabled(dailyOrWeekly);
		jLblAt.setEnabled(dailyOrWeekly);

		// Randomization is allowed only for daily or weekly, and only while the panel is editable;
		// picking continuous or hourly also clears the checkbox so a stale choice is not saved.
		boolean enableRandomize = jRBContinuous.isEnabled()
				&& !jRBContinuous.isSelected() && jRBHourly.isEnabled()
				&& !jRBHourly.isSelected();
		jChkRandomize.setEnabled(enableRandomize);
		if (jRBContinuous.isSelected() || jRBHourly.isSelected()) {
			jChkRandomize.setSelected(false);
		}
		// Called last so the spinner's enabled state matches the checkbox state just set.
		randomStateChanged();
	}

	/**
	 * update the given randomization value when the state change
	 */
	private void randomStateChanged() {
		// The spinner is editable only while the checkbox is both enabled and checked.
		jSpnRandom.setEnabled(jChkRandomize.isEnabled()
				&& jChkRandomize.isSelected());
		UIUtilities.enableOnlyValidEdits(jSpnRandom);
	}

	/**
	 * set the range when the randomization date type change
	 */
	private void updateRandomizeModel() {
		// Both controls are turned on here; frequencyChanged then narrows their enabled state to
		// fit the chosen frequency.
		boolean scheduleEnabled = true;
		jChkRandomize.setEnabled(scheduleEnabled);
		jSpnRandom.setEnabled(scheduleEnabled);

		Integer freq = getFrequency();
		jChkRandomize.setText(getRandomizeLabel(freq));
		// A new model is installed each time, because the allowed maximum depends on the frequency
		// and hour interval; this reads scheduleObj, so setObject must have run first.
		jSpnRandom.setModel(getRandomizeModel(freq));
		jSpnRandom.setToolTipText(getToolTip(freq, scheduleObj
				.getRandomizeMinimumTime(), scheduleObj.getRandomizeMaximumTime(
				freq, (Integer) jSpnHour.getValue())));
	}

	/**
	 * update panel from the object
	 */
	private void updatePanel() {
		// Without a schedule object a default LuDownloadSchedule is wrapped, so the methods that
		// read scheduleObj always have one after this point.
		if (scheduleObj == null) {
			LuDownloadSchedule schedule = new LuDownloadSchedule();
			scheduleObj = new MacLuDownloadScheduleObject(schedule);
		}

		Integer frequency = scheduleObj.getFrequency();
		Integer hour = scheduleObj.getFrequencyInterval();

		if (frequency.equals(LuDownloadSchedule.CONTINUOUS)) {
			jRBContinuous.setSelected(true);
		} else if (frequency.equals(LuDownloadSchedule.HOURLY)) {
			jRBHourly.setSelected(true);
		} else if (frequency.equals(LuDownloadSchedule.DAILY)) {
			jRBDaily.setSelected(true);
		} else if (frequency.equals(LuDownloadSchedule.WEEKLY)) {
			jRBWeekly.setSelected(true);
		}
		jSpnHour.setValue(hour);

		int hr = 0;
		int minute = 0;
		int second = 0;
		int ampm = 0;
		Long stTime = scheduleObj.getStartTime();
		if (stTime != null) {
			int startTime = stTime.intValue();
			// Splits seconds after midnight back into fields; 52200 gives hourOfDay 14, minute
			// (52200 - 50400) / 60 = 30, second 0.
			int hourOfDay = startTime / 3600;

			if (hasAmpm) {
				// AM/PM and the display hour both come from the 24-hour value, so 14 with an h
				// pattern becomes hour 2 in PM.
				ampm = Utility.getAmpmFrom_H_Pattern(hourOfDay, hourPattern);
			}

			if (hasHour) {
				hr = Utility.convertHourFrom_H_Pattern(hourOfDay, hourPattern);
			}

			if (hasMinute) {
				minute = (startTime - hourOfDay * 3600) / 60;
			}

			if (hasSecond) {
				second = (startTime - hourOfDay * 3600 - minute * 60);
			}
		}

		timeSpinner.setHour(hr);
		timeSpinner.setMinute(minute);
		timeSpinner.setSecond(second);
		if (hasAmpm) {
			timeSpinner.setAmpm(ampm);
		}

		// Inverse of the mapping in save: stored Sunday=0 with Monday first gives (0 - 2 + 1 + 7)
		// % 7 = 6, the last combo entry; the +7 keeps the sum non-negative.
		jCmbDay.setSelectedIndex((scheduleObj.getDayOfWeek()
				- Calendar.getInstance().getFirstDayOfWeek() + 1 + 7) % 7);
		jChkRandomize.setSelected(scheduleObj.isRandomness());

		jSpnRandom.setValue(scheduleObj.getRandomizeTime());

		// A null event goes past the deselect filter, so the control states and randomization
		// range are rebuilt for the loaded frequency.
		frequencyChanged(true, null);
	}

	/**
	 * get the frequency from the radio button
	 */
	private Integer getFrequency() {
		if (jRBContinuous.isSelected()) {
			return LuDownloadSchedule.CONTINUOUS;
		}

		if (jRBHourly.isSelected()) {
			return LuDownloadSchedule.HOURLY;
		}

		if (jRBDaily.isSelected()) {
			return LuDownloadSchedule.DAILY;
		}

		return LuDownloadSchedule.WEEKLY;
	}

	/**
	 * get the randomization label
	 */
	private String getRandomizeLabel(Integer frequency) {
		// && binds tighter than ||, so the minute label applies to continuous, or to hourly with a
		// 1-hour interval; daily and longer hourly intervals use the hour label, and weekly uses
		// the day label.
		if (frequency.equals(LuDownloadSchedule.WEEKLY)) {
			return MSGRES
					.getString(LU, "SchedulePanel.checkbox.randomize.day");
		}else if (frequency.equals(LuDownloadSchedule.CONTINUOUS)
				|| frequency.equals(LuDownloadSchedule.HOURLY)
				&& ((Integer) jSpnHour.getValue()).intValue() == 1) {
			return MSGRES.getString(LU,
					"SchedulePanel.checkbox.randomize.minute");
		} else {
			return MSGRES
					.getString(LU, "SchedulePanel.checkbox.randomize.hour");
		}
	}

	/**
	 * get randomization range from the frequency
	 */
	private SpinnerNumberModel getRandomizeModel(Integer frequency) {
		int curRandom = (Integer) jSpnRandom.getValue();
		int maximum = scheduleObj.getRandomizeMaximumTime(frequency,
				(Integer) jSpnHour.getValue());
		// The current value is clamped to the new maximum so the model is built with a value
		// inside its range; for example 120 with a maximum of 60 becomes 60.
		curRandom = curRandom > maximum ? maximum : curRandom;
		return new SpinnerNumberModel(curRandom, scheduleObj
				.getRandomizeMinimumTime(), maximum, 1);
	}

	/**
	 * get the current randomization tool tip text
	 */
	private String getToolTip(Integer frequency, int minValue, int maxValue) {
		// The minimum and maximum are passed as strings, so MessageFormat inserts them without
		// locale number grouping.
		Object[] args = { String.valueOf(minValue), String.valueOf(maxValue) };
		String tip = MSGRES.getString(LU, "SchedulePanel.tooltip.hour");

		if (frequency.equals(LuDownloadSchedule.WEEKLY)) {
			tip = MSGRES.getString(LU, "SchedulePanel.tooltip.day");
		}
		else if (frequency.equals(LuDownloadSchedule.CONTINUOUS)
				|| frequency.equals(LuDownloadSchedule.HOURLY)
				&& ((Integer) jSpnHour.getValue()).intValue() == 1) {
			tip = MSGRES.getString(LU, "SchedulePanel.tooltip.minute");
		}

		return MessageFormat.format(tip, args);
	}

	public void setObject(MacLuDownloadScheduleObject scheduleObj) {
		this.scheduleObj = scheduleObj;
		updatePanel();
	}

	public MacLuDownloadScheduleObject getObject() {
		return scheduleObj;
	}

	/**
	 * Disables the buttons and checkbox, then lets frequencyChanged spread that disabled state to
	 * the dependent controls.
	 */
	public void setReadOnly() {
		jRBContinuous.setEnabled(false);
		jRBHourly.setEnabled(false);
		jRBDaily.setEnabled(false);
		jRBWeekly.setEnabled(false);
		jChkRandomize.setEnabled(false);

		frequencyChanged(false, null);
	}

	/* implement the ContentSensitiveHelpPage method */
	@Override
	public String getContentSensitiveHelpToken() {
		return "mac_sesm_policies_dialog_lu_schedule";
	}

	public void setEnableSchedule(boolean enable) {
		updatePanel();
	}

	@Override
	public void enableAndUseLiveUpdateServerChanged(
			boolean enableLiveUpdateServer, boolean useLiveUpdateServer) {
		// This reloads every control from the held schedule object through updatePanel, so unsaved
		// edits in the panel are replaced by the object's values.
		this.setEnableSchedule(enableLiveUpdateServer && useLiveUpdateServer);
	}

}
