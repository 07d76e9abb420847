/*
 * A button that shows a date or date-time and, when clicked, opens a CalendarChooser seeded with
 * the stored value, then stores and shows the user's pick. setDateTime sets the millisecond value
 * and the hasTime and hasTimeZone flags, then formats the label. fireActionPerformed finds which
 * hour, minute, second and AM/PM fields the time pattern holds and rebuilds the value from the
 * chooser's fields. Date-only values and date-times without a zone are read and written in GMT,
 * and only a zoned date-time uses the button's time zone.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JButton;

public class CalendarButton extends JButton {
    private static final long serialVersionUID = 1L;

    private static MessageResources msgRes = MessageResources.getInstance();

    private DateFormat dateFormat
    					= DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    private DateFormat dateTimeWithoutZoneFormat
							= DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, Locale.getDefault());
    private DateFormat dateTimeWithZoneFormat
							= DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
    /**
     * Used when the constructor gets a null or blank pattern.
     */
    private String defaultTimePattern = MessageResources.getInstance().getString(
            "com.ralrora.scm.util.util", "timePatternFull");
    
    private String timePattern;
    private TimeZone timeZone;
    /**
     * Milliseconds since the epoch, read in GMT unless both hasTime and hasTimeZone are set.
     */
    private long dateTime;
    private boolean showTimePortion;
    
    public boolean hasTime;         // time portion exists or not
    public boolean hasTimeZone;     // time zone portion exists or not

    public CalendarButton(String timepattern){
        this(timepattern,null);
    }
    
    public CalendarButton(String timepattern, TimeZone tz){
        super();

        if ((timepattern == null) || (timepattern.trim().length() == 0)) {
            this.timePattern = defaultTimePattern;
        } else {
            this.timePattern = timepattern.trim();
        }
        
        // With no zone given, the local time zone from Utility is used.
        if ( tz == null )
            this.timeZone = Utility.getLocalTimeZone();
        else
            this.timeZone = tz;

    }

    public void setDateTime(long dateTime, 
            boolean showTimePortion, 
            boolean hasTime,
            boolean hasTimeZone) {
        this.dateTime = dateTime;
        this.showTimePortion = showTimePortion;
        this.hasTime = hasTime;
        this.hasTimeZone = hasTimeZone;
        
        // The label is reformatted at once from the new flags.
        initialize(dateTime);
    }
    
    public long getDateTime() {
        return dateTime;
    }
    
    protected void fireActionPerformed(ActionEvent e) {
        boolean hasHour = false;
        boolean hasMinute = false;
        boolean hasSecond = false;
        boolean hasAmpm = false;
        String hourPattern = "h";

        // Any matching letter anywhere in the pattern sets a flag, and if several hour letters
        // appear, the last one checked of h, H, k and K wins; "hh:mm a" gives hourPattern h with
        // hasHour, hasMinute and hasAmpm set, and hasSecond left false.
        if (timePattern != null && timePattern.length() > 0) {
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

            if (timePattern.indexOf("a") != -1) {
                hasAmpm = true;
            }
        }

        SimpleDateFormat sdfDateTime = new SimpleDateFormat(
                "MM/dd/yyyy HH:mm:ss");
        
        Calendar calendar = Calendar.getInstance(timeZone);
        
        // The calendar switches to GMT unless the value has both time and zone, matching how
        // initialize formats it.
        if ( !hasTime || !hasTimeZone )
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            
        calendar.setTimeInMillis(dateTime);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = 0;
        int minute = 0;
        int second = 0;
        int ampm = 0;

        if ( hasTime ){
            // HOUR_OF_DAY gives 0 to 23, which Utility converts into the pattern's hour form; ampm
            // is -1 when the pattern has no a.
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            hour = Utility.convertHourFrom_H_Pattern(hour, hourPattern);
    
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
            ampm = (hasAmpm) ? calendar.get(Calendar.AM_PM) : -1;
        }else{
            // Without a time, the chooser still gets hour 0 converted into the pattern's hour
            // form.
            hour = Utility.convertHourFrom_H_Pattern(hour, hourPattern);
        }

        CalendarChooser chooser = new CalendarChooser(year,
                month,
                date,
                hour,
                minute,
                second,
                hasAmpm,
                ampm,
                showTimePortion,
                hasTime,
                hasTimeZone,
                timePattern);

        if (chooser.isOk()) {
            year = chooser.getYear();
            // The chooser's month is zero-based like Calendar.MONTH, so one is added for the MM
            // field; chooser month 0 becomes "1".
            month = chooser.getMonth() + 1;
            date = chooser.getDate();
            
            // These assign the fields, so the chooser's choice of time and zone decides how the
            // new value is parsed and shown below.
            hasTime = chooser.getHasTime();
            hasTimeZone = chooser.getHasTimeZone();
            
            hour = 0;
            minute = 0;
            second = 0;

            // Fields that are hidden or absent from the pattern stay 0; with pattern "HH:mm" the
            // seconds are always 0.
            if (showTimePortion) {
                if (hasHour) {
                    hour = chooser.getHour();
                    if (hasAmpm) {
                        ampm = chooser.getAmpm();
                    }
                    // ampm keeps the value read before the chooser opened unless the pattern has
                    // a, in which case it is the chooser's choice.
                    hour = Utility.convertHourTo_H_Pattern(hour, hourPattern,
                            ampm);
                }

                if (hasMinute) {
                    minute = chooser.getMinute();
                }

                if (hasSecond) {
                    second = chooser.getSecond();
                }
            }

            // Parts are not zero-padded; month 3, day 7, hour 9 and minute 5 give "3/7/<year>
            // 9:5:0", and the numeric fields of sdfDateTime parse this.
            String dateTimeStr = month + "/" + date + "/" + year + " " + hour
                    + ":" + minute + ":" + second;

            try {
                // Each branch parses and formats in the same zone, so the stored millis and the
                // label agree.
                if ( !hasTime ) {
                    sdfDateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date d = sdfDateTime.parse(dateTimeStr);
                    dateTime = d.getTime();
                    setText(dateFormat.format(d));
                } else if ( hasTimeZone) {
                    sdfDateTime.setTimeZone(timeZone);
                    dateTimeWithZoneFormat.setTimeZone(timeZone);
                    Date d = sdfDateTime.parse(dateTimeStr);
                    dateTime = d.getTime();										
                    setText(dateTimeWithZoneFormat.format(d));
                } else {
                    sdfDateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
                    dateTimeWithoutZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date d = sdfDateTime.parse(dateTimeStr);
                    dateTime = d.getTime();										
                    setText(dateTimeWithoutZoneFormat.format(d));
                }
            }catch(Exception ex){
            	LoggerUtilities.logException(ex);                
            }
        }

        // The chooser is disposed whether or not OK was pressed.
        chooser.dispose();
    }

    private void initialize(long dateTime) {
        // date only and zone-less date times are shown in GMT
        this.setPreferredSize();
        if ( !hasTime ) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            this.setText(dateFormat.format(new Date(dateTime)));
        } else if ( hasTimeZone ) {
           dateTimeWithZoneFormat.setTimeZone(this.timeZone);												
           this.setText(dateTimeWithZoneFormat.format(new Date(dateTime)));
        } else {
           dateTimeWithoutZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
           this.setText(dateTimeWithoutZoneFormat.format(new Date(dateTime)));
        }
    }
    
    /**
     * Sizes this button from a separate button labelled with the resource text, so the width does
     * not follow each shown value.
     */
    private void setPreferredSize() {
        JButton button = new JButton(msgRes.getString("com.ralrora.scm.console.ui.util.uiutil",
                    "CalendarButton.maxDateTimeText"));
        this.setPreferredSize(button.getPreferredSize());
        
        java.util.Date date = new java.util.Date();
        String dateText = dateTimeWithZoneFormat.format(date);
        button.setText(dateText);
        
    }
}
