package com.ralrora.scm.common.util;

import com.ralrora.scm.util.StringUtilities;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date and time formatting helpers. The shared SimpleDateFormat instances below are not
 * thread-safe, so concurrent callers must not use the same instance at once.
 */
public class DateTimeManager {
    private static final String GMT = "GMT";
    /**
     * "kk" is the 1–24 hour of day, so no AM/PM marker is needed.
     */
    private static final SimpleDateFormat DB_BACKUP_FILENAME_FORMAT = new SimpleDateFormat("yyyy-MMM-dd_kk-mm-ss");
    /**
     * Uses the 12-hour "hh" with the "a" AM/PM marker. The value is returned by
     * getFormatOfDBBackupFilenameBeforeAmber().
     */
    private static final SimpleDateFormat DB_BACKUP_FILENAME_FORMAT_BEFORE_AMBER = new SimpleDateFormat("yyyy-MMM-dd_hh-mm-ss-a");
    
    public final static String DAY = "dd";
    public final static String MONTH = "MM";
    public final static String YEAR = "yyyy";
    
    public static String getYYYYDigitalDate(long date) {
    	return getYYYYDigitalDate(date,null);
    }

    // Short date format with the year taken from the medium format, so it shows four digits
    public static String getYYYYDigitalDate(long date, TimeZone zone) {
    	// With no zone given, both formatters use GMT. With a zone, both format in that zone.
    	Date d = new Date(date);
    	StringBuffer dateShort = new StringBuffer();
    	StringBuffer dateMedium = new StringBuffer();
    	FieldPosition yyfpShort = new FieldPosition(DateFormat.YEAR_FIELD);
    	FieldPosition yyfpMedium = new FieldPosition(DateFormat.YEAR_FIELD);
    	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    	DateFormat dateFormat_medium = DateFormat.getDateInstance(DateFormat.MEDIUM);
    	dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    	dateFormat_medium.setTimeZone(TimeZone.getTimeZone("GMT"));
    	if (zone != null)
    	{
    		dateFormat.setTimeZone(zone);
    		dateFormat.format(d,dateShort,yyfpShort);
    		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    		dateFormat_medium.setTimeZone(zone);
    		dateFormat_medium.format(d,dateMedium,yyfpMedium);
    		dateFormat_medium.setTimeZone(TimeZone.getTimeZone("GMT"));    	    	
    	}
    	else
    	{
    		dateFormat.format(d,dateShort,yyfpShort);
    		dateFormat_medium.format(d,dateMedium,yyfpMedium);
    	}
    	// Swaps the short style's year text for the medium style's. For example, "11/20/08"
    	// becomes "11/20/2008". If the short pattern has no year field, both indices are 0 and the
    	// year is inserted at the start.
    	return dateShort.replace(yyfpShort.getBeginIndex(),yyfpShort.getEndIndex(),dateMedium.toString().substring(yyfpMedium.getBeginIndex(),yyfpMedium.getEndIndex())).toString();
    }
    
    //Example: Nov 20, 2008 10:56:02 AM
    public static String getFullDigitalDate(long date) {
        // Uses the default locale and the JVM default time zone.
        DateFormat df = DateFormat.getDateTimeInstance();
        return df.format(date);
    }

    public static String getLicenseExpirationDate(long date) {
        // "z" gives the short name of the JVM default time zone, appended after the date text.
        DateFormat dateformat_GMT = new SimpleDateFormat("z");
        return StringUtilities.join(getFullDigitalDate(date),
                " ", dateformat_GMT.format(new Date(date)));
    }
    
    public static String formatAlertTime(long date){
    	 DateFormat dateformat_GMT = new SimpleDateFormat("z");
         return StringUtilities.join(getFullDigitalDate(date),
                 " ", dateformat_GMT.format(new Date(date)));
    }
    
    public static String getLocalTimeZone() {
        DateFormat dateformat_GMT = new SimpleDateFormat("z");
        return dateformat_GMT.format(new Date());
    }    

    /**
     * Returns the format of the file name
     */
    public static DateFormat getFormatOfDBBackupFilename() {
        return DB_BACKUP_FILENAME_FORMAT;
    }

    /**
     * Returns the format of backup started time format
     */
    public static DateFormat getFormatOfDBBackupTime() {        
        // Returns a new instance on each call, unlike the shared filename formats.
        return new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss");
    }
    
    /**
     * Returns the format of the file name before Amber
     */
    public static DateFormat getFormatOfDBBackupFilenameBeforeAmber() {
        return DB_BACKUP_FILENAME_FORMAT_BEFORE_AMBER;
    }
    
    //the date pattern matching the field order of the default short date format
    public static String getDateFormat() {
    	// Falls back to month-first if no other branch matches.
    	String format = "MM/dd/yyyy";
    	
    	//the front char position after format to representent year
    	int yyBegin = 0;
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        StringBuffer dateShort = new StringBuffer();
        FieldPosition yyfpShort = new FieldPosition(DateFormat.YEAR_FIELD);
        // Formats the epoch in the default locale only to find where the year and month fields
        // start.
        dateFormat.format(new Date(0), dateShort, yyfpShort);
        yyBegin = yyfpShort.getBeginIndex();
        
        //the front char position after format to representent MM
    	int mmBegin = 0;
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        dateShort = new StringBuffer();
        FieldPosition mmfpShort = new FieldPosition(DateFormat.MONTH_FIELD);
        dateFormat.format(new Date(0), dateShort, mmfpShort);
        mmBegin = mmfpShort.getBeginIndex();
                    
        //caculate the date format
        if(yyBegin == 0)
        {
        	//the year is first field
        	if(!dateShort.substring(yyfpShort.getEndIndex(), mmBegin).matches(".*\\d.*"))
        	{
        		//the order is yyyy mm dd
        		format = "yyyy/MM/dd"; 
        	}
        	else
        	{
        		//the order is yyyy dd mm
        		format = "yyyy/dd/MM";
        	}
        	
        }
        else if(mmBegin == 0)
        {
        	//the month is first field
        	if(yyBegin == 3)
        	{
        		//the order is mm yyyy dd
        		format = "MM/yyyy/dd";
        	}
        	else
        	{
        		//the order is mm dd yyyy
        		format = "MM/dd/yyyy";
        	}        	
        }
        else
        {
        	//the day is first field
        	if(mmBegin < yyBegin)
        	{
        		//the order is dd mm yyyy
        		format = "dd/MM/yyyy";
        	}
        	else
        	{
        		//the order is dd yyyy mm
        		format = "dd/yyyy/MM";
        	}        	
        }    	
    	return format;
    }    
}
