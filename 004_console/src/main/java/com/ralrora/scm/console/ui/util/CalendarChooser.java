package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal dialog that CalendarButton opens to pick a date and, when the time portion is shown, a
 * time (hour in the scale of the button's time pattern, minute, second and AM/PM) and whether the
 * value has a time and a time zone. The dialog is shown by the constructor; read isOk() and the
 * getters afterwards. The month is 0-based, as in Calendar.
 */
public class CalendarChooser extends DialogBase {

    private static final long serialVersionUID = 1L;

    private static final String BUNDLE = "com.ralrora.scm.console.ui.util.uiutil";

    private final JSpinner yearSpinner;
    private final JComboBox<String> monthCombo;
    private final JSpinner dateSpinner;
    private final JSpinner hourSpinner;
    private final JSpinner minuteSpinner;
    private final JSpinner secondSpinner;
    private final JComboBox<String> ampmCombo;
    private final JCheckBox hasTimeCheckBox;
    private final JCheckBox hasTimeZoneCheckBox;
    private final boolean hasAmpm;

    /**
     * The dialog is modal and made visible at the end of this constructor, so the constructor only
     * returns once the dialog is closed. month is 0-based; ampm is Calendar.AM or Calendar.PM.
     */
    public CalendarChooser(int year, int month, int date, int hour, int minute, int second,
            boolean hasAmpm, int ampm, boolean showTimePortion, boolean hasTime, boolean hasTimeZone,
            String timePattern) {
        super(Manager.getFrame(), MessageResources.getInstance().getString(BUNDLE, "CalendarChooser.title"), true);
        this.hasAmpm = hasAmpm;

        // The starting year must lie within 1970 to 9999, because SpinnerNumberModel throws
        // IllegalArgumentException for a value outside its bounds.
        yearSpinner = new JSpinner(new SpinnerNumberModel(year, 1970, 9999, 1));
        // The "#" pattern shows the year without a grouping separator, so four digits never gain a
        // comma.
        yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "#"));
        String[] months = new String[12];
        // getMonths also has a thirteenth entry for calendars with thirteen months, so only the
        // first 12 entries are copied.
        System.arraycopy(new DateFormatSymbols().getMonths(), 0, months, 0, 12);
        monthCombo = new JComboBox<String>(months);
        // The selection is set before the combo has any listener, so updateDateRange cannot run
        // while dateSpinner is still unset.
        monthCombo.setSelectedIndex(month);
        // The starting day is clamped to the month's length. For example, day 31 in a 30-day month
        // starts at 30, and a day below 1 starts at 1.
        dateSpinner = new JSpinner(new SpinnerNumberModel(Math.max(1, Math.min(date, daysInMonth(year, month))),
                1, daysInMonth(year, month), 1));
        ChangeListener dateRange = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateDateRange();
            }
        };
        // A change of year or month resets the day range; for example, February allows 29 days
        // only in a leap year.
        yearSpinner.addChangeListener(dateRange);
        monthCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateDateRange();
            }
        });

        // As with the year, hour, minute and second must lie within their spinner's bounds, or the
        // model constructor throws.
        hourSpinner = new JSpinner(new SpinnerNumberModel(hour, 0, 24, 1));
        minuteSpinner = new JSpinner(new SpinnerNumberModel(minute, 0, 59, 1));
        secondSpinner = new JSpinner(new SpinnerNumberModel(second, 0, 59, 1));
        String[] ampmStrings = new DateFormatSymbols().getAmPmStrings();
        ampmCombo = new JComboBox<String>(ampmStrings);
        // Any value other than Calendar.PM selects the first entry; DateFormatSymbols lists AM
        // before PM.
        ampmCombo.setSelectedIndex(ampm == Calendar.PM ? 1 : 0);
        hasTimeCheckBox = new JCheckBox(MessageResources.getInstance().getString(BUNDLE, "CalendarChooser.hasTime"), hasTime);
        hasTimeZoneCheckBox = new JCheckBox(MessageResources.getInstance().getString(BUNDLE, "CalendarChooser.hasTimeZone"), hasTimeZone);
        hasTimeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateTimeEnabled();
            }
        });

        JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        datePanel.add(monthCombo);
        datePanel.add(dateSpinner);
        datePanel.add(yearSpinner);

        JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timePanel.add(hourSpinner);
        timePanel.add(new JLabel(":"));
        timePanel.add(minuteSpinner);
        timePanel.add(new JLabel(":"));
        timePanel.add(secondSpinner);
        if (hasAmpm) {
            timePanel.add(ampmCombo);
        }

        JPanel centerPanel = new JPanel(new VerticalFlowLayout());
        centerPanel.add(datePanel);
        // Without the time portion, the check boxes and time fields are not shown, but the getters
        // still return the values that were passed in.
        if (showTimePortion) {
            centerPanel.add(hasTimeCheckBox);
            centerPanel.add(timePanel);
            centerPanel.add(hasTimeZoneCheckBox);
        }
        // Applies the starting hasTime state, so the time fields start disabled when the value has
        // no time.
        updateTimeEnabled();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
        UIUtilities.centerDlg(this);
        setVisible(true);
    }

    /**
     * Uses the calendar's actual maximum, so February gives 28 or 29 depending on the year.
     */
    private static int daysInMonth(int year, int month) {
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void updateDateRange() {
        int max = daysInMonth(getYear(), getMonth());
        SpinnerNumberModel model = (SpinnerNumberModel) dateSpinner.getModel();
        model.setMaximum(max);
        // Moves the day down when the new month is shorter. For example, day 31 becomes 30 when
        // the month changes to April.
        if (getDate() > max) {
            model.setValue(max);
        }
    }

    private void updateTimeEnabled() {
        boolean enabled = hasTimeCheckBox.isSelected();
        hourSpinner.setEnabled(enabled);
        minuteSpinner.setEnabled(enabled);
        secondSpinner.setEnabled(enabled);
        ampmCombo.setEnabled(enabled);
        hasTimeZoneCheckBox.setEnabled(enabled);
    }

    public int getYear() {
        return ((Number) yearSpinner.getValue()).intValue();
    }

    public int getMonth() {
        return monthCombo.getSelectedIndex();
    }

    public int getDate() {
        return ((Number) dateSpinner.getValue()).intValue();
    }

    public int getHour() {
        return ((Number) hourSpinner.getValue()).intValue();
    }

    public int getMinute() {
        return ((Number) minuteSpinner.getValue()).intValue();
    }

    public int getSecond() {
        return ((Number) secondSpinner.getValue()).intValue();
    }

    public int getAmpm() {
        // Without AM/PM the combo is never shown and the result is always Calendar.AM.
        return hasAmpm && ampmCombo.getSelectedIndex() == 1 ? Calendar.PM : Calendar.AM;
    }

    public boolean getHasTime() {
        return hasTimeCheckBox.isSelected();
    }

    public boolean getHasTimeZone() {
        // A time zone is reported only together with a time, whatever the time zone check box
        // shows.
        return hasTimeCheckBox.isSelected() && hasTimeZoneCheckBox.isSelected();
    }
}
