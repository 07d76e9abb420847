/*
 * Edits a caller's Schedule in place. It runs either every N hours (simple frequency 0, interval 1
 * to 23) or daily at a start time (simple frequency 1, with start hour and minute). The
 * constructor builds the UI, loads the schedule into the controls with setModel, then sets enabled
 * states. commit writes back only the fields of the selected mode and does nothing when read-only.
 * The stored start hour uses the "H" pattern and is converted to and from the locale time pattern,
 * which may use an am/pm marker. Two grouped radio buttons each toggle which spinner is enabled.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog for scheduling the transaction log truncation, either every given number of hours or daily at a start time.
 */
public class TxnLogScheduleDlg extends DialogBase {

    private static final long serialVersionUID = 4716706832216920068L;
    private TimeSpinner1 startSpinner;
    /**
     * Hourly interval spinner: starts at 1, ranges from 1 to 23, and steps by 1.
     */
    private JSpinner hourSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 23, 1));
    private JRadioButton hourlyButton;
    private JRadioButton dailyButton;
    /**
     * Locale time pattern. It configures startSpinner, and setModel checks it for an "a" marker.
     */
    private String timePattern = MessageResources.getInstance().getString(
        "com.ralrora.scm.util.util", "timePattern");
    /**
     * Hour part of the time pattern, used for every hour conversion in commit and setModel.
     */
    private String hourPattern = Utility.getHourPatterFromTimePattern(timePattern);
    private JPanel jSchedulePanel;
    /**
     * The same Schedule object the caller passed in. commit changes it directly.
     */
    private Schedule schedule;
    private boolean readOnly;

    /**
     * Transaction log scheduler dialog
     * 
     */
    public TxnLogScheduleDlg(Schedule sch, boolean readOnly) {
        super(Manager.getFrame(), "", true, false);

        schedule = sch;
        this.readOnly = readOnly;

        String str = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "TxnLogScheduleDlg.title");

        super.setTitle(str);

        // Order matters: initialize creates the buttons and startSpinner that setModel uses, and
        // setReadOnlyStatus runs last to set enabled states for the loaded mode.
        initialize();

        setModel();

        setReadOnlyStatus();

        UiUtilities.centerComponent(this);
    }

    /**
     * Specific validation rules for the UI.
     * 
     * @return TRUE if object is valid, FALSE otherwise.
     */
    @Override
    protected boolean isValidate() {
        // No extra checks. The hour spinner's model bounds the interval to 1 to 23.
        return true;
    } // isValidate

    /**
     * Commit the data the controls to the model.
     */
    @Override
    protected void commit() {
        // In read-only mode the schedule is left untouched.
        if (readOnly)
            return;

        if (hourlyButton.isSelected()) {
            // The spinner model was built with int arguments and holds Integer values, so this
            // cast matches.
            int hourValue = (Integer) hourSpinner.getValue();
            schedule.setOptFrequencyInterval(hourValue);
            // Hourly mode writes only the interval and frequency. For example, spinner 6 gives
            // interval 6 and simple frequency 0, and the start hour and minute keep their old
            // values.
            schedule.setOptSimpleFrequency(0);
        } else {
            int hour = startSpinner.getHour();
            int minute = startSpinner.getMinute();
            // The am/pm value is passed to the conversion below together with the hour pattern.
            int ampm = startSpinner.getAmpm();
            // in case this hour contains pattern "h", get its value back to pattern "H"
            hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
            // Daily mode stores the converted hour as text, for example 14 becomes "14", and
            // leaves the interval as it was.
            schedule.setOptSimpleFrequency(1);
            schedule.setOptStartHour(Integer.toString(hour));
            schedule.setOptStartMinute(minute);
        }
    } // commit

    /**
     * Reads a key from the server dialog resource bundle.
     */
    private String getResourceString(String key){
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", key);
    }
    
    private void initialize() {
        getContentPane().setLayout(new GridBagLayout());

        // The schedule panel in row 1 takes the extra space. The button panel in row 2 has weighty
        // 0.
        getContentPane().add(
            getSchedulePanel(),
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 10, 5), 0, 0));
        getContentPane().add(getButtonPanel(),
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pack();
    }

    private JPanel getSchedulePanel() {
        // Builds a new panel on each call. initialize calls it once.
        jSchedulePanel = new JPanel(new GridBagLayout());

        /* start create GUI */
        JLabel lblFrequency = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "TxnLogScheduleDlg.label.frequency"));

        JLabel lblStart = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "TxnLogScheduleDlg.label.start"));
        JLabel lblHours = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "TxnLogScheduleDlg.label.hours"));

        hourlyButton = new JRadioButton(getResourceString("TxnLogScheduleDlg.radio.every"));
        // Together with the daily listener, this keeps exactly one spinner enabled: the one for
        // the selected mode.
        hourlyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                hourSpinner.setEnabled(hourlyButton.isSelected());
                startSpinner.setEnabled(!hourlyButton.isSelected());
            }

        });
        UIUtilities.enableOnlyValidEdits(hourSpinner);

        dailyButton = new JRadioButton(getResourceString("TxnLogScheduleDlg.radio.daily"));
        dailyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                startSpinner.setEnabled(dailyButton.isSelected());
                hourSpinner.setEnabled(!dailyButton.isSelected());
            }

        });

        // Group the radio buttons.
        ButtonGroup buttonGroup = new ButtonGroup();
        // The group makes the two buttons exclusive, so selecting one in setModel deselects the
        // other.
        buttonGroup.add(hourlyButton);
        buttonGroup.add(dailyButton);

        // Created after the listeners are added. The listeners read the field only when an event
        // fires, and by then it is set.
        startSpinner = new TimeSpinner1(timePattern);

        // frequency
        jSchedulePanel.add(lblFrequency, new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));

        // every hours
        jSchedulePanel.add(hourlyButton, new GridBagConstraints(1, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
        jSchedulePanel.add(hourSpinner, new GridBagConstraints(2, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
        jSchedulePanel.add(lblHours, new GridBagConstraints(3, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));

        // daily
        jSchedulePanel.add(dailyButton, new GridBagConstraints(1, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
        jSchedulePanel.add(startSpinner, new GridBagConstraints(2, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
        jSchedulePanel.add(lblStart, new GridBagConstraints(3, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));

        /* end create GUI */

        return jSchedulePanel;
    } // getSchedulePanel

    // select the radio button matching the schedule frequency and fill in its values
    private void setModel() {
        // A simple frequency of 0 means hourly. Any other value is treated as daily.
        if (schedule.getOptSimpleFrequency().intValue() == 0) { // hourly
            hourSpinner.setValue(schedule.getOptFrequencyInterval());
            // setSelected fires no ActionEvent, so the listeners do not run here. Spinner enabled
            // states come from setReadOnlyStatus instead.
            hourlyButton.setSelected(true);
        } else {
            dailyButton.setSelected(true);
            String startHour = schedule.getOptStartHour();
           
            Integer startMinute = schedule.getOptStartMinute();
            // The stored start hour must be numeric text. parseInt throws otherwise, and nothing
            // in the constructor catches it.
            int hour = Integer.parseInt(startHour);
            // A missing minute is shown as 0.
            int minute = (startMinute == null) ? 0 : startMinute.intValue();
            startSpinner.setHour(Utility.convertHourFrom_H_Pattern(hour, hourPattern));
            startSpinner.setMinute(minute);
            // Set the Ampm spinner value only if the current locale pattern has an am/pm marker
            boolean hasAMPM = (timePattern.indexOf("a") != -1);
            // The am/pm part is set only when the pattern has an "a" marker. Otherwise that field
            // keeps its initial state.
            if (hasAMPM) {
                int ampm = Utility.getAmpmFrom_H_Pattern(Integer.parseInt(startHour), hourPattern);
                startSpinner.setAmpm(ampm);
            }
        }
    } // setModel

    @Override
    protected void setReadOnlyStatus() {
        // Mode is taken from the schedule, not from the buttons. At construction this matches the
        // selection setModel just made.
        boolean freqHourly = (schedule.getOptSimpleFrequency().intValue() == 0);
        if (startSpinner != null) {
            startSpinner.setEnabled(!readOnly && !freqHourly);
        }
        if (hourSpinner != null) {
            hourSpinner.setEnabled(!readOnly && freqHourly);
        }
        // In read-only mode both radio buttons are disabled, so their listeners cannot re-enable a
        // spinner.
        hourlyButton.setEnabled(!readOnly);
        dailyButton.setEnabled(!readOnly);
    } // setReadOnlyStatus
} // TxnLogScheduleDlg
