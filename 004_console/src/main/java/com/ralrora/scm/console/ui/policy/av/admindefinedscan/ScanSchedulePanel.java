/*
 * Shows and edits the schedule of an admin-defined scan in a Swing panel: the daily, weekly or
 * monthly interval, the start time, a retry window for missed scans and a scan-duration limit.
 * updatePanel copies a ScanSchedule from the owning dialog into the controls, and saveObject
 * writes them back into the same object; platform type 2 uses the dialog's Mac schedule instead.
 * The interval radio buttons call showCard to swap which day controls are visible, and they swap
 * the retry and duration spinners between per-interval number models whose units and limits
 * differ. The constructor builds every control, so updatePanel must run before saveObject, which
 * writes into the Schedule that updatePanel stored.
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
import com.ralrora.scm.console.util.HierarchyListenerImpl;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Ralrora Security Manager Admin Defined Scans Schedule. This tabbed panel manages the Admin Defined
 * Scan Schedule Information
 */
public class ScanSchedulePanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    /**
     * Owning dialog; updatePanel and saveObject fetch the ScanSchedule to edit from it.
     */
    private AdminScanDialog adminScanDialog;

    // Private components
    // Schedule Panel
    private JLabel dayOfWeekNONEBox;
    private JLabel labelScheduleNone;
    private JLabel labelScheduleOn;
    private JLabel labelScheduleOnDay;
    private DescriptionTextArea scheduleInfoNote;
    private JRadioButton dailyButton;
    private JRadioButton weeklyButton;
    private JRadioButton monthlyButton;
    private JSpinner dayOfMonthSpinner;
    private JComboBox<String> dayOfWeekBox;
    private TimeSpinner1 timeSpinner;
    /**
     * Set once by the constructor from the letters in timePattern; they decide which parts of the
     * time spinner are read and written.
     */
    private boolean hasHour, hasMinute, hasSecond, hasAmpm;
    /**
     * Locale time pattern from the message resources; it is handed to TimeSpinner1 and also
     * scanned for hour, minute, second and am/pm letters.
     */
    private String timePattern = MessageResources.getInstance().getString(
            "com.ralrora.scm.util.util", "timePattern");
    /**
     * Hour letter found in timePattern and passed to the Utility hour converters; it stays null
     * when the pattern has no hour letter.
     */
    private String hourPattern;

    // Missed Scan Panel
    private JCheckBox retryBox;
    private JSpinner retryTimeSpinner;
    private JLabel retryLabel;

    //  Scan Duration Compoonents
    private JRadioButton scanUntilFinished;
    private JRadioButton scanUptoHours;
    private JCheckBox randomizeScanStartTime;
    private JSpinner scanUptoSpinner;

    /**
     * Platform code: 2 selects the Mac schedule and shows the interval note, 1 adds the
     * scan-duration pane, and 3 gets neither.
     */
    private int platformType = 1;

    // Default scan durations per interval
    private static final int SCAN_UPTO_SECONDS_DAILY   = 20 * 60 * 60;
    /**
     * Defaults used when no scan-upto value is stored: daily above is 20 h = 72000 s, weekly is
     * one week less an hour, 604800 − 3600 = 601200 s = 167 h.
     */
    private static final int SCAN_UPTO_SECONDS_WEEKLY  = 7 * 24 * 60 * 60 - 60 * 60;
    /**
     * Monthly is four weeks less an hour: 2419200 − 3600 = 2415600 s = 671 h, the same as the
     * monthly duration spinner's maximum.
     */
    private static final int SCAN_UPTO_SECONDS_MONTHLY = 4 * 7 * 24 * 60 * 60 - 60 * 60;

    // SO RESTRICT RETRY OPTIONS TO SCHEDULE'S OF MAXIMUM INTERVALS
    private static final int MAX_DALIY_MISSED_SCAN_TIME   = 24;
    /**
     * Retry caps in the spinner's own unit: 24 hours for daily above, 7 days weekly and 11 days
     * monthly; they equal the maxima of hourModel, dayModel and monthModel.
     */
    private static final int MAX_WEEKLY_MISSED_SCAN_TIME  = 7;
    private static final int MAX_MONTHLY_MISSED_SCAN_TIME = 11;

    /**
     * One model per interval, swapped into scanUptoSpinner by updateScanDurationControls; each
     * keeps its own value across swaps.
     */
    private SpinnerNumberModel scanUptoDailyModel;
    private SpinnerNumberModel scanUptoWeeklyModel;
    private SpinnerNumberModel scanUptoMonthlyModel;

    /**
     * The Schedule spec object
     */
    private Schedule schedule;

    /**
     * Retry spinner models: hourModel counts hours for daily, dayModel and monthModel count days
     * for weekly and monthly.
     */
    private SpinnerNumberModel hourModel;
    private SpinnerNumberModel dayModel;
    private SpinnerNumberModel monthModel;

    /**
     * Dialog constructor. Builds the dialog panel.
     * @param adminScanDialog
     */
    public ScanSchedulePanel(AdminScanDialog adminScanDialog, int platformType)
    {
        // The time spinner is built before setupPanel because getSchedulePane adds it to the
        // layout.
        this.platformType     = platformType;
        this.adminScanDialog  = adminScanDialog;
        this.timeSpinner      = new TimeSpinner1(timePattern);

        // parse time pattern, look for hour, minute and second
        if(timePattern.indexOf("h") != -1){
            // Each later hour check overwrites hourPattern, so a pattern holding several hour
            // letters keeps the last match in the order h, H, k, K.
            hourPattern = "h";
            hasHour = true;
        }

        if(timePattern.indexOf("H") != -1){
            hourPattern = "H";
            hasHour = true;
        }

        if(timePattern.indexOf("k") != -1){
            hourPattern = "k";
            hasHour = true;
        }

        if(timePattern.indexOf("K") != -1){
            hourPattern = "K";
            hasHour = true;
        }

        // Lower-case m is the minute letter; upper-case M would not match here.
        if(timePattern.indexOf("m") != -1){
            hasMinute = true;
        }

        if(timePattern.indexOf("s") != -1){
            hasSecond = true;
        }

        // The a letter marks an am/pm field, which switches on the am/pm handling in updatePanel
        // and saveObject.
        if(timePattern.indexOf("a") != -1){
            hasAmpm = true;
        }

        // Builds and lays out all controls; the data is only loaded later by updatePanel.
        setupPanel();
    }

    /**
     * updatePanel - initializes the Schedule Panel from the datamodel
     */
    public void  updatePanel()
    {
        // Loads the controls from the stored schedule; platform 2 reads the Mac schedule instead
        // of the default one.
        ScanSchedule scanSchedule = this.adminScanDialog.getScanSchedule();

        if (2 == this.platformType) {
            scanSchedule = this.adminScanDialog.getMacScanSchedule();
        }

        // Kept in a field because saveObject edits this same object; an absent Schedule is
        // replaced by a new one so saveObject always has one to write into.
        this.schedule = scanSchedule.getSchedule ( );

        if ( this.schedule == null )
        {
            this.schedule = new Schedule ( );
        }

        int defaultScanUptoSeconds=0;

        // retryMissedScan
        Boolean retryMissed = scanSchedule.getOptRetryMissedScan();
        // Each Opt getter holds the saved choice; a null falls back to the matching Def getter.
        if (retryMissed == null) {
            retryMissed = scanSchedule.getDefRetryMissedScan ( );
        }
        this.retryBox.setSelected ( retryMissed.booleanValue ( ) );

        // retryWithinHours
        Integer retryWithinHours = scanSchedule.getOptRetryWithinHours();
        if (retryWithinHours == null) {
            retryWithinHours = scanSchedule.getDefRetryWithinHours ( );
        }
        // Stored retry windows are hours; for weekly and monthly intervals they are divided by 24
        // below to get days, e.g. 72 h becomes 3.
        int retryTime = retryWithinHours.intValue ( );

        // default interval is daily
        String monthDay = null;

        // monthly interval
        if ((monthDay = this.schedule.getOptStartDayOfMonth ( )) != null )
        {
            // The interval is inferred from which day field is set: a day of month means monthly.
            this.monthlyButton.setSelected ( true );

            // Only a single day is shown; a comma-separated list leaves the spinner at its current
            // value.
            if ( monthDay.indexOf ( ',' ) == -1 )
            {
                this.dayOfMonthSpinner.setValue ( Integer.valueOf ( monthDay ) );
            }

            showCard ( this.monthlyButton.getText ( ) );

            // adjust missed spinner value for days
            retryTime /= 24;
            defaultScanUptoSeconds = SCAN_UPTO_SECONDS_MONTHLY;
        }

        // weekly interval
        String weekDay = null;

        // Checked after monthly, so if both day fields were present the weekly button and card are
        // what stay selected.
        if ((weekDay = this.schedule.getOptStartDayOfWeek ( )) != null)
        {
            this.weeklyButton.setSelected ( true );

            if (weekDay.indexOf (',') == -1 )
            {
                // Maps the stored weekday (0–6) to a combo index whose item 0 is the locale's
                // first day; adding 7 keeps the operand non-negative before the modulo.
                // Monday-first (2), stored 0: (0 − 2 + 1 + 7) % 7 = 6, the last item.
                this.dayOfWeekBox.setSelectedIndex (
                              (Integer.parseInt (weekDay) -
                               Utility.getCalendarInstance ( ).getFirstDayOfWeek ( ) + 1 + 7) % 7);
            }

            showCard ( this.weeklyButton.getText ( ) );

            // adjust missed spinner value for days
            retryTime /= 24;
            defaultScanUptoSeconds = SCAN_UPTO_SECONDS_WEEKLY;
        }

        //daily interval
        if ( monthDay == null && weekDay == null )
        {
            // Daily is the fallback when neither day field is set; the retry time stays in hours.
            this.dailyButton.setSelected ( true );
            showCard ( this.dailyButton.getText ( ) );
            defaultScanUptoSeconds = SCAN_UPTO_SECONDS_DAILY;
        }

        // startHour and optStartMinute
        int hour = 0;
        int minute = 0;
        int second = 0;
        Integer min;

        String hourStr = null;

        // The start hour is stored as a string, with a default used when no choice is stored.
        if ((hourStr = this.schedule.getOptStartHour ( )) == null )
        {
            hourStr = this.schedule.getDefStartHour ( );
        }

        hour = Integer.parseInt (hourStr);

        // The am/pm flag is taken from the raw hour before the line below overwrites hour with the
        // pattern's form.
        if(hasAmpm){
            this.timeSpinner.setAmpm(Utility.getAmpmFrom_H_Pattern(hour, hourPattern));
        }

        if(hasHour){
            hour = Utility.convertHourFrom_H_Pattern(hour, hourPattern);
        }

        // Minutes are loaded only when the pattern shows them; otherwise minute stays 0.
        if (hasMinute) {
            if ((min = this.schedule.getOptStartMinute ( )) != null )
            {
                minute = min.intValue();
            }

        }

        if(hasSecond){
        }

        // Seconds are always set to 0.
        this.timeSpinner.setHour (hour);
        this.timeSpinner.setMinute (minute);
        this.timeSpinner.setSecond (second);

        //updateControls
        updateMissedScanControls();

        // set missedPane spinner value and max's
        this.retryTimeSpinner.setValue (retryTime);

        // updateMissedScanControls has already swapped in the interval's model, so retryTime goes
        // into the right one; SpinnerNumberModel accepts a value above its maximum, so these
        // branches clamp it. Weekly with 240 stored hours: 240 / 24 = 10 > 7, so the spinner shows
        // 7.
        if (this.dailyButton.isSelected() && ((retryTime ) > MAX_DALIY_MISSED_SCAN_TIME) )
        {
            ((SpinnerNumberModel)this.retryTimeSpinner.getModel()).setMaximum (MAX_DALIY_MISSED_SCAN_TIME);
            this.retryTimeSpinner.setValue (Integer.valueOf (MAX_DALIY_MISSED_SCAN_TIME));
        }
        else if (this.weeklyButton.isSelected() && ((retryTime ) > MAX_WEEKLY_MISSED_SCAN_TIME) )
        {
            ((SpinnerNumberModel)this.retryTimeSpinner.getModel()).setMaximum (MAX_WEEKLY_MISSED_SCAN_TIME);
            this.retryTimeSpinner.setValue (Integer.valueOf (MAX_WEEKLY_MISSED_SCAN_TIME));
        }
        else if (this.monthlyButton.isSelected() && ((retryTime ) > MAX_MONTHLY_MISSED_SCAN_TIME) )
        {
            ((SpinnerNumberModel)this.retryTimeSpinner.getModel()).setMaximum (MAX_MONTHLY_MISSED_SCAN_TIME);
            this.retryTimeSpinner.setValue (Integer.valueOf (MAX_MONTHLY_MISSED_SCAN_TIME));
        }

        // Scan Duration's
        Integer scanTimeWindow = scanSchedule.getOptScanTimeWindow();
        // Selects the duration radio button; randomize is loaded only for scan-upto, so with
        // scan-until-finished the checkbox keeps its previous state.
        if (scanTimeWindow == null) {
            scanTimeWindow = scanSchedule.getDefScanTimeWindow();
        }

        // equals is used because the window is an Integer object, and == would compare references.
        if (ScanSchedule.SCAN_UNTIL_FINISHED.equals(scanTimeWindow)) {
            this.scanUntilFinished.setSelected (true);
        } else if (ScanSchedule.SCAN_UPTO.equals(scanTimeWindow)) {
            this.scanUptoHours.setSelected (true);

            // randomScanStartTime
            Boolean randomizeScanStartTime = scanSchedule.getOptRandomizeScanStartTime();
            if (randomizeScanStartTime == null) {
                randomizeScanStartTime = scanSchedule.getDefRandomizeScanStartTime();
            }

            this.randomizeScanStartTime.setSelected (randomizeScanStartTime);
        }

        // With no stored limit, the interval's default in seconds is used.
        Integer scanUpto = scanSchedule.getOptScanUptoSeconds();
        if (scanUpto == null) {
            scanUpto = defaultScanUptoSeconds;
        }

        // The model is swapped first so the value lands in the current interval's model; integer
        // division truncates, e.g. 72000 / 3600 = 20 but 5400 / 3600 = 1.
        this.updateScanDurationControls();
        this.scanUptoSpinner.setValue (scanUpto/3600);
        // Run last so the dependent spinners follow the checkbox and radio states just loaded.
        enableAppropriate();
    }

    /**
     * saveObject - saves the Panel's values to the Schedule Object.
     */
    public void  saveObject()
    {
        // Writes the controls back; it depends on the schedule field set by updatePanel.
        ScanSchedule scanSchedule = this.adminScanDialog.getScanSchedule();

        if (2 == this.platformType) {
            scanSchedule = this.adminScanDialog.getMacScanSchedule();
        }

        // retryMissedScan
        scanSchedule.setOptRetryMissedScan (Boolean.valueOf (this.retryBox.isSelected ( )));

        // retryWithinHours
        int time =  ((Integer) this.retryTimeSpinner.getValue ( )).intValue ( );
        // The spinner holds hours for daily and days otherwise; the value is saved as is here and
        // overwritten below with time × 24 for weekly or monthly, e.g. 3 days becomes 72 hours.
        Integer hours = Integer.valueOf (time);
        scanSchedule.setOptRetryWithinHours (hours);

        // OPT_START_DAY_OF_MONTH
        if (this.monthlyButton.isSelected ( ))
        {
            // Clearing the day field of any unselected interval leaves at most one set, which is
            // how updatePanel tells the interval apart.
            this.schedule.setOptStartDayOfMonth ( String.valueOf ( this.dayOfMonthSpinner.getValue ( ) ) );
            scanSchedule.setOptRetryWithinHours(Integer.valueOf(time * 24));
        }
        else
        {
            this.schedule.setOptStartDayOfMonth ( null );
        }

        // OPT_START_DAY_OF_WEEK
        if (this.weeklyButton.isSelected ( ))
        {
            // Inverse of the mapping in updatePanel: Monday-first (2), index 6 gives (6 + 2 − 1) %
            // 7 = 0; every term is non-negative, so no extra 7 is needed.
            int day =
                    (this.dayOfWeekBox.getSelectedIndex ( ) +
                     Utility.getCalendarInstance ( ).getFirstDayOfWeek ( ) -1
                    ) % 7;

            this.schedule.setOptStartDayOfWeek (String.valueOf (day));
            scanSchedule.setOptRetryWithinHours(Integer.valueOf(time * 24));
        }
        else
        {
            this.schedule.setOptStartDayOfWeek (null);
        }

        // optStartHour

        int hour     = 0;
        int minute   = 0;
        int ampm     = -1;

        // Without an hour letter the stored hour is 0; ampm stays −1 when the pattern has no am/pm
        // field.
        if(hasHour){
            hour = this.timeSpinner.getHour();

            if(hasAmpm){
                ampm = this.timeSpinner.getAmpm();
            }

            hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
        }

        if(hasMinute){
            minute = this.timeSpinner.getMinute();
        }

        // The start time is always written as Opt values, so a default hour becomes an explicit
        // choice after saving.
        this.schedule.setOptStartHour(String.valueOf(hour));
        this.schedule.setOptStartMinute(Integer.valueOf(minute));

        // Scan Time Window
        if (this.scanUntilFinished.isSelected()) {
            scanSchedule.setOptScanTimeWindow (ScanSchedule.SCAN_UNTIL_FINISHED);
        } else {
            // The limit in seconds and the randomize flag are written only for scan-upto, so
            // choosing scan-until-finished leaves earlier stored values in place.
            scanSchedule.setOptScanTimeWindow (ScanSchedule.SCAN_UPTO);

            int scanUptoHours = ((Integer) this.scanUptoSpinner.getValue()).intValue();
            // Hours become seconds, e.g. 167 × 3600 = 601200.
            scanSchedule.setOptScanUptoSeconds(Integer.valueOf(scanUptoHours * 60 * 60));
            scanSchedule.setOptRandomizeScanStartTime(Boolean.valueOf(this.randomizeScanStartTime.isSelected()));
        }

        // save the modified spec back to dataModel.
        scanSchedule.setSchedule (this.schedule);
    }

    /**
     * enableAppropriate()
     */
    private void  enableAppropriate()
    {
        // The flag is fixed at true, so the base controls stay enabled and only the dependent ones
        // follow their checkbox or radio button.
        boolean allEnable = true;

        this.dailyButton.setEnabled (allEnable);
        this.weeklyButton.setEnabled (allEnable);
        this.monthlyButton.setEnabled (allEnable);
        this.dayOfMonthSpinner.setEnabled (allEnable);
        this.timeSpinner.setEnabled (allEnable);
        this.dayOfWeekBox.setEnabled (allEnable);

        // missed scan options
        this.retryBox.setEnabled (allEnable);
        // The retry spinner is usable only while retry is checked.
        this.retryTimeSpinner.setEnabled (allEnable && this.retryBox.isSelected());

        // scan duration options
        this.scanUptoSpinner.setEnabled (allEnable && this.scanUptoHours.isSelected());
        // The duration spinner and randomize box apply only to the scan-upto choice.
        this.randomizeScanStartTime.setEnabled (allEnable && this.scanUptoHours.isSelected());
    }

    /**
     * showCard
     */
    private void  showCard(final String key)
    {
        // The three labels and the three day controls each share one grid cell in getSchedulePane,
        // so exactly one of each is made visible. Keys are compared with the button texts; a key
        // matching none changes nothing.
        if ( key.equals (this.monthlyButton.getText ( )) )
        {
            this.labelScheduleNone.setVisible ( false );
            this.labelScheduleOn.setVisible ( false );
            this.labelScheduleOnDay.setVisible ( true );
            this.dayOfMonthSpinner.setVisible ( true );
            this.dayOfWeekBox.setVisible ( false );
            this.dayOfWeekNONEBox.setVisible ( false );
            this.scheduleInfoNote.setText (AdminScanDialog.getRes ("label.monthlyNote"));
        }
        else if ( key.equals (this.weeklyButton.getText ( )) )
        {
            this.labelScheduleNone.setVisible ( false );
            this.labelScheduleOn.setVisible ( true );
            this.labelScheduleOnDay.setVisible ( false );
            this.dayOfMonthSpinner.setVisible ( false );
            this.dayOfWeekBox.setVisible ( true );
            this.dayOfWeekNONEBox.setVisible ( false );
            this.scheduleInfoNote.setText ("");
        }
        else if ( key.equals (this.dailyButton.getText ( )) )
        {
            this.labelScheduleNone.setVisible ( true );
            this.labelScheduleOn.setVisible ( false );
            this.labelScheduleOnDay.setVisible ( false );
            this.dayOfMonthSpinner.setVisible ( false );
            this.dayOfWeekBox.setVisible ( false );
            this.dayOfWeekNONEBox.setVisible ( true );
            this.scheduleInfoNote.setText (AdminScanDialog.getRes ("label.dailyNote"));
        }
    }

    /**
     * Builds the row-2 labels; the two blank labels are placeholders shown for the daily interval.
     */
    private void  setupSchedPanes()
    {
        this.labelScheduleNone = new JLabel ("");
        this.dayOfWeekNONEBox = new JLabel ("");
        // Fixes the blank label's preferred size to its current preferred size.
        this.dayOfWeekNONEBox.setPreferredSize (this.dayOfWeekNONEBox.getPreferredSize ( ));

        this.labelScheduleOn = new JLabel (AdminScanDialog.getRes ("label.on"));
        this.labelScheduleOnDay = new JLabel (AdminScanDialog.getRes ("label.onDay"));

        // All three labels share the widest label's width so column 0 keeps its width when the
        // visible label changes.
        final int maxWidth    = Math.max (this.labelScheduleOnDay.getPreferredSize ( ).width, this.labelScheduleOn.getPreferredSize ( ).width);
        final Dimension d = new Dimension (maxWidth, this.labelScheduleOnDay.getPreferredSize ( ).height);

        this.labelScheduleNone.setPreferredSize (d);
        this.labelScheduleOn.setPreferredSize (d);
        this.labelScheduleOnDay.setPreferredSize (d);

        this.scheduleInfoNote = new DescriptionTextArea (null, 30);
    }

    /**
     * setupScheduleComponents
     */
    private void  setupComponents()
    {
        // scan Schedule components
        this.dailyButton = new JRadioButton (AdminScanDialog.getRes ("rbutton.daily"));
        // Each interval button shows its card and swaps both spinner models; the models keep their
        // own values, so units are not converted when switching.
        this.dailyButton.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                dailyButton.setFocusPainted ( true );
                showCard ( dailyButton.getText ( ) );
                updateMissedScanControls();
                updateScanDurationControls();
            }
        });

        this.weeklyButton = new JRadioButton (AdminScanDialog.getRes ("rbutton.weekly"));
        this.weeklyButton.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                showCard ( weeklyButton.getText ( ) );
                updateMissedScanControls();
                updateScanDurationControls();
            }
        });

        this.monthlyButton = new JRadioButton (AdminScanDialog.getRes ("rbutton.monthly"));
        this.monthlyButton.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                showCard ( monthlyButton.getText ( ) );
                updateMissedScanControls();
                updateScanDurationControls();
            }
        });

        // Groups make each set of radio buttons mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add ( this.dailyButton );
        bg.add ( this.weeklyButton );
        bg.add ( this.monthlyButton );

        final String[] days_of_week = new String[7];
        // getFirstDayOfWeek is 1-based, so subtracting 1 gives the start offset; Monday-first
        // gives 1, so item 0 is DAYS_OF_WEEK[1] and item 6 wraps to DAYS_OF_WEEK[0].
        final int iFirstDay    = Utility.getCalendarInstance().getFirstDayOfWeek() - 1;
        for ( int i = 0; i < 7; ++i )
        {
            days_of_week[i] = AdminScanDialog.DAYS_OF_WEEK[(iFirstDay + i) % 7];
        }

        this.dayOfWeekBox = new JComboBox<String> (days_of_week);

        // Days 1–28 only, so each choice is a day that every month has.
        SpinnerModel model = new SpinnerNumberModel(1, 1, 28, 1);
        this.dayOfMonthSpinner  = new JSpinner(model);
        UIUtilities.enableOnlyValidEdits(this.dayOfMonthSpinner);

        this.setupSchedPanes();

        // missed scan options
        this.retryBox = new JCheckBox (AdminScanDialog.getRes ("checkbox.retry"));
        this.retryBox.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent e)
            {
                enableAppropriate();
            }
        });

        // Retry models: 8 of 1–24 hours, 3 of 1–7 days, and 11 of 1–11 days; the maxima match the
        // MAX constants.
        hourModel = new SpinnerNumberModel (8, 1, 24, 1);
        dayModel = new SpinnerNumberModel (3, 1, 7, 1);
        monthModel = new SpinnerNumberModel (11, 1, 11, 1);

        // Starts on the hour model; updateMissedScanControls replaces it to match the interval.
        this.retryTimeSpinner = new JSpinner (hourModel);
        UIUtilities.enableOnlyValidEdits (this.retryTimeSpinner);

        // scan duration
        this.scanUntilFinished = new JRadioButton (AdminScanDialog.getRes ("rbutton.scanDuration.scanUntiFinished"));
        this.scanUptoHours = new JRadioButton (AdminScanDialog.getRes ("rbutton.scanDuration.scanUpto"));

        ButtonGroup scanDurationButtonGroup = new ButtonGroup();
        scanDurationButtonGroup.add (this.scanUntilFinished);
        scanDurationButtonGroup.add (this.scanUptoHours);

        // One listener for both duration buttons; it only refreshes the enabled states.
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                enableAppropriate();
            }
        };
        this.scanUntilFinished.addActionListener(listener);
        this.scanUptoHours.addActionListener(listener);

        // randomize scan start
        this.randomizeScanStartTime = new JCheckBox (AdminScanDialog.getRes ("checkbox.randomizeScanStartTime"));

        // Initial values match the SCAN_UPTO_SECONDS defaults in hours: 20, 167 and 671.
        this.scanUptoDailyModel  =  new SpinnerNumberModel (20, 1, 23, 1);
        this.scanUptoWeeklyModel = new SpinnerNumberModel (167, 1, 167, 1);
        this.scanUptoMonthlyModel   = new SpinnerNumberModel (671, 1, 671, 1);

        this.scanUptoSpinner  = new JSpinner (this.scanUptoDailyModel);
        UIUtilities.enableOnlyValidEdits (this.scanUptoSpinner);
    }

    /**
     * getSchedulePane
     *
     * @return the scan schedule pane
     */
    private JPanel  getSchedulePane()
    {
        // Grid: row 0 holds the interval buttons, row 1 the time spinner, row 2 the stacked day
        // controls and row 3 the note, which only platform 2 shows.
        JPanel result = new AvTemplatePane (AdminScanDialog.getRes ("label.scanSchedTitle"),
                                                           AdminScanDialog.getRes ("label.scanSchedDesc"));

        JPanel p = new JPanel (new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // first row: label and interval buttons
        c.anchor  = GridBagConstraints.LINE_START;
        c.fill    = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets ( 5, 0, 0, 0 );
        c.gridx = 0;
        c.gridy = 0;

        p.add (new JLabel(AdminScanDialog.getRes ("label.scanInterval")), c);

        // row one: add
        c.insets = new Insets ( 5, 5, 0, 0 );
        c.gridx = 1;
        c.gridy = 0;
        p.add (this.dailyButton, c);

        c.insets = new Insets ( 5, 5, 0, 0 );
        c.gridx = 2;
        c.gridy = 0;
        p.add (this.weeklyButton, c);

        c.insets = new Insets ( 5, 5, 0, 0 );
        c.gridx = 3;
        c.gridy = 0;
        p.add (this.monthlyButton, c);

        // row two: add
        c.insets = new Insets ( 5, 0, 0, 0 );
        c.gridx = 0;
        c.gridy = 1;
        p.add ( new JLabel (AdminScanDialog.getRes ("label.intervalAt")), c);

        c.insets  = new Insets (5, 8, 0, 0);
        c.gridx = 1;
        c.gridy = 1;
        // Spans the three button columns; fill NONE keeps the time spinner at its natural width.
        c.gridwidth = 3;
        c.fill = GridBagConstraints.NONE;
        p.add( this.timeSpinner, c);

        // The three labels go into the same cell (0, 2) with different top insets, each matching
        // its partner in column 1, so a visible pair lines up.
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.insets = new Insets( 18, 0, 0, 0 );
        p.add (this.labelScheduleNone, c);

        c.insets = new Insets( 10, 0, 0, 0 );
        p.add (this.labelScheduleOn, c);

        c.insets = new Insets( 9, 0, 0, 0 );
        p.add (this.labelScheduleOnDay, c);

        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 3;
        c.insets = new Insets( 18, 9, 0, 0 );
        p.add (this.dayOfWeekNONEBox, c);

        c.insets = new Insets( 10, 9, 0, 0 );
        p.add (this.dayOfWeekBox, c);

        c.insets = new Insets( 9, 9, 0, 0 );
        p.add (this.dayOfMonthSpinner, c);

        // gridwidth is still 3 here, so the note spans the button columns.
        c.gridx  = 1;
        c.gridy  = 3;

        // Display text that is adjusted based on interval
        if (2 == platformType) {
            p.add(scheduleInfoNote, c);
        }

        // layout that stops horizontal growing.
        JPanel temp = new JPanel(new BorderLayout());
        // Placing the grid at the line start of a BorderLayout keeps it at its preferred width
        // instead of stretching.
        temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);

        result.add(temp);
        result.addHierarchyListener(new HierarchyListenerImpl());

        return result;
    }

    /**
     * getScanDurationPane
     *
     * @return the scan duration pane
     */
    private JPanel  getScanDurationPane()
    {
        AvTemplatePane result = new AvTemplatePane (AdminScanDialog.getRes ("label.scanDuration"), null);
        JPanel p = new JPanel (new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // scanUntilFinished button
        c.anchor = GridBagConstraints.LINE_START;
        c.fill   = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets ( 5, 0, 0, 0 );
        c.gridx  = 0;
        c.gridy  = 0;
        p.add ( this.scanUntilFinished, c);

        // A zero-gap flow keeps the radio button, spinner and hours label on one row; the leading
        // spaces give the label its gap.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        panel.add (this.scanUptoHours);
        panel.add (this.scanUptoSpinner);
        panel.add (new JLabel("  " + AdminScanDialog.getRes ("scanDuration.Hours")));

        c.insets = new Insets ( 5, 0, 0, 0 );
        c.gridx  = 0;
        // gridy++ moves each entry to the next row.
        c.gridy++;
        p.add (panel, c);

        // The left inset indents the randomize box under the scan-upto choice it depends on.
        c.insets = new Insets ( 5, 15, 0, 0 );
        c.gridx  = 0;
        c.gridy++;
        p.add (this.randomizeScanStartTime, c);

        // layout that stops horizontal growing
        JPanel temp = new JPanel(new BorderLayout());
        temp.add (p, BorderLayout.BEFORE_LINE_BEGINS);

        result.add (temp);

        return result;
    }

    /**
     * getMissedPane
     *
     * @return the missed scan pane
     */
    private JPanel  getMissedPane()
    {
        final JLabel additionalTitleLabel = null;
        AvTemplatePane result = new AvTemplatePane (AdminScanDialog.getRes ("label.scanSchedMissedTitle"),
                                                           AdminScanDialog.getRes ("label.scanSchedMissedDesc"),
                                                           additionalTitleLabel);

        JPanel p = new JPanel (new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor  = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets ( 5, 0, 0, 0 );
        c.gridx = 0;
        c.gridy = 0;

        p.add ( this.retryBox, c);

        c.insets = new Insets ( 5, 0, 0, 0 );
        c.gridx = 1;
        c.gridy = 0;
        p.add ( this.retryTimeSpinner, c );

        c.insets = new Insets ( 5, 5, 0, 0 );
        c.gridx = 2;
        c.gridy = 0;

        // retryLabel is created only here, so updateMissedScanControls works only after this pane
        // has been built.
        this.retryLabel = new JLabel ( AdminScanDialog.getRes ("label.retry.days"));
        p.add ( this.retryLabel, c );

        // layout that stops horizontal growing.
        JPanel temp = new JPanel(new BorderLayout());
        temp.add ( p, BorderLayout.BEFORE_LINE_BEGINS);

        result.add (temp);

        return result;
    }

    /**
     * updateControls
     */
    private void  updateMissedScanControls()
    {
        // Monthly is the else branch, so when no interval is selected the monthly model and days
        // label are used.
        String labelText = null;
        SpinnerModel model = null;

        if (dailyButton.isSelected())
        {
            labelText = AdminScanDialog.getRes ("label.retry.hours");
            model = hourModel;
        }
        else if (weeklyButton.isSelected())
        {
            labelText = AdminScanDialog.getRes ("label.retry.days");
            model = dayModel;
        }
        else
        {
            labelText = AdminScanDialog.getRes ("label.retry.days");
            model = monthModel;
        }

        retryLabel.setText (labelText);
        retryTimeSpinner.setModel (model);
        // JSpinner replaces its default editor when the model changes, so the edit restriction is
        // applied again after each swap.
        UIUtilities.enableOnlyValidEdits (retryTimeSpinner);
    }


    /**
     * Swaps the duration spinner to the selected interval's model; as with the retry spinner,
     * monthly is the fallback.
     */
    private void  updateScanDurationControls() {
        SpinnerModel model = null;

        if (this.dailyButton.isSelected()) {
            model = this.scanUptoDailyModel;
        } else if (this.weeklyButton.isSelected()) {
            model = this.scanUptoWeeklyModel;
        } else {
            model = this.scanUptoMonthlyModel;
        }

        this.scanUptoSpinner.setModel (model);
        UIUtilities.enableOnlyValidEdits (this.scanUptoSpinner);
    }

    /**
     * setupPanel
     */
    private void  setupPanel()
    {
        // Components are built first because the pane builders add them; the scan-duration pane
        // appears only for platform 1.
        this.setupComponents();
        this.setLayout(new VerticalFlowLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 0));
        this.add (getSchedulePane());

        if (1 == this.platformType) {
          this.add (getScanDurationPane());
        }

        this.add (getMissedPane());
    }

    /**
     * If this class implements ContentSensitiveHelpPage, use this method to specify the content
     * sensitive token.
     * @return the content sensitive help token.
     */
    public String getContentSensitiveHelpToken()
    {
        // All three branches return the same help token.
        if (3 == this.platformType) {
            return "sesm_policies_dialog_av_ads_scans_edit_scan_schedule";
        } else if (2 == this.platformType) {
            return "sesm_policies_dialog_av_ads_scans_edit_scan_schedule";
        } else {
            return "sesm_policies_dialog_av_ads_scans_edit_scan_schedule";
        }
    }
}
