/*
 * Adapts an SoTime schedule entry for console tables and labels, turning its raw fields into
 * localized text. Most getters and setters pass straight through to the wrapped SoTime. The name
 * and an optional explicit end time are kept only in this wrapper. toString builds the description
 * from getMonth, getDay and two times run through formatTime, and that same text feeds both the
 * table's description column and the label text. The table's first column shows the inverse of the
 * include flag, and edits to that column are written back inverted.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SoTime;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

// The wrapper for SoTime
public class ScheduleObject implements TableRow, LabelObject {
	
    // Used to get month and weekday names
    private static final DateFormatSymbols symbols = new DateFormatSymbols();
	
	// Month strings to be associated with index; index 0 means all months
	private static final String[] MONTHS = new String[] 
	{ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScheduleObject.MonthsAll"),
          symbols.getMonths()[0], symbols.getMonths()[1], symbols.getMonths()[2], symbols.getMonths()[3],
          symbols.getMonths()[4], symbols.getMonths()[5], symbols.getMonths()[6],
          symbols.getMonths()[7], symbols.getMonths()[8], symbols.getMonths()[9],symbols.getMonths()[10],
          symbols.getMonths()[11]};
	
	// Week day strings to be associated with index, starting with Sunday
	private static final String[] WEEK_DAYS = new String[] 
	{ symbols.getWeekdays()[Calendar.SUNDAY], symbols.getWeekdays()[Calendar.MONDAY], symbols.getWeekdays()[Calendar.TUESDAY], symbols.getWeekdays()[Calendar.WEDNESDAY],
          symbols.getWeekdays()[Calendar.THURSDAY], symbols.getWeekdays()[Calendar.FRIDAY], symbols.getWeekdays()[Calendar.SATURDAY]};

	// Text shown when the schedule applies to every day
	private static final String everyDay = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScheduleObject.EveryDay");
	
	// The underlying time object
	private SoTime time;
	
	// Name of schedule
	private String name;
        
        /**
         * Explicit end time in HH:mm:ss. While it is null, getEndTime derives the end time from
         * the start time and timeLast. Setting it changes only what this wrapper reports, not the
         * SoTime's timeLast.
         */
        private String endTime;
	
    /**
     * A new schedule starts as included, so getExclude and getIcon find a non-null flag.
     */
    public ScheduleObject()
    {
    	time = new SoTime();
    	time.setInclude(Boolean.TRUE);
    }
	
    /**
     * Keeps the given SoTime itself, so setters on this object change that instance; name and
     * endTime start as null.
     */
    public ScheduleObject(SoTime time)
    {
    	this.time = time;
    }
    
    // Exclude as a Boolean on include flag in time object
    private Boolean getExclude()
    {
        // Requires a non-null include flag, since calling booleanValue on a null flag throws
        // NullPointerException.
        boolean isIncluded = time.getInclude().booleanValue();
        // Column 0 shows exclusion, so the stored include flag is inverted: an include of TRUE
        // displays as unchecked.
        return Boolean.valueOf(!isIncluded);
    }

    // Only description is exposed - the actual string
    private String getDescription()
    {
    	return toString();
    }        
        
    // Method to convert HH:mm:ss to the user's locale time format
    private String formatTime(String strTime)
    {
        String timeStr = "";
    	
        // Uses the MEDIUM time style of the default locale, which includes seconds, in the zone
        // that Utility.getLocalTimeZone returns.
        DateFormat        timeFormat = DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM, Locale.getDefault());
        timeFormat.setTimeZone(Utility.getLocalTimeZone());

        // Input must be 24-hour HH:mm:ss, the form getEndTime produces.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        
        try {
            timeStr = timeFormat.format(sdf.parse(strTime));
            return timeStr;
        } catch (Exception e) {
            // Unparseable input, including null, is logged and null is returned; MessageFormat in
            // toString then renders that argument as "null".
            LoggerUtilities.logException(e);
        }
        
        return null;
    }     
    
    // Interface to underlying
    public SoTime getSoTime()
    {
    	return time;
    }
    
    // Name related operations
    public String getName()
    {
    	return name;
    }    
    
    public void setName(String name)
    {
    	this.name = name;
    }    
    
    // Interface to underlying object
    public Boolean getInclude() 
    {
		return time.getInclude();
	}

	public void setInclude(Boolean include) 
	{
		time.setInclude(include);
	}

	public String getStartDate() 
	{
		return time.getStartDate();
	}

	public void setStartDate(String startDate) 
	{
		time.setStartDate(startDate);
	}

	public String getStartDayOfWeek() 
	{
		return time.getOptStartDayOfWeek();
	}

	public void setStartDayOfWeek(String startDayOfWeek) 
	{
		time.setOptStartDayOfWeek(startDayOfWeek);
	}

	public String getStartTime() 
	{
		return time.getStartTime();
	}

	public void setStartTime(String startTime) 
	{
		time.setStartTime(startTime);
	}
	
        public void setEndTime (String endTime)
        {
            this.endTime = endTime;
        }
        
        // Computes the end time from start time plus duration unless it was set explicitly
        public String getEndTime()
        {
            // Only an unset end time is derived. Once setEndTime stores a value, later changes to
            // the start time or timeLast no longer affect the result.
            if(endTime == null)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                try
                {
                    Date startTime = sdf.parse(time.getStartTime());
                    java.util.Calendar cal = Utility.getCalendarInstance();
                    cal.setTime(startTime);
                    // timeLast is a count of seconds and must be non-null. For example, a start of
                    // 22:30:00 plus 7200 reaches 00:30:00, because only the time-of-day fields are
                    // read back below.
                    cal.add(java.util.Calendar.SECOND, time.getTimeLast().intValue());
                    int h = cal.get(Calendar.HOUR_OF_DAY);
                    int m = cal.get(Calendar.MINUTE);
                    int s = cal.get(Calendar.SECOND);

                    String hour;
                    // Each field is zero-padded to two digits, so hour 0, minute 30 and second 5
                    // become "00:30:05".
                    if(h < 10) hour = "0" + h; else hour = ""+h;
                    String minute;
                    if(m < 10) minute = "0" + m; else minute = ""+m;
                    String second;
                    if(s < 10) second = "0" + s; else second = ""+s;
                    
                    return hour + ":" + minute + ":" + second; 
                    
                } catch( Exception e) {
                    LoggerUtilities.logException(e);
                }
                // Reached after any parse failure or null field has been logged.
                return null;
            }
            return endTime;
        }
	public Integer getTimeLast() 
	{
		return time.getTimeLast();
	}

	public void setTimeLast(Integer timeLast) 
	{
		time.setTimeLast(timeLast);
	}
	
        /**
         * Picks one of four localized patterns depending on whether a specific month and specific
         * days are set, comparing against the all-months text MONTHS[0] and the everyDay text.
         * Every pattern receives the same four arguments: start, end, day text and month text. The
         * pattern text decides which of them appear. All four resource strings are fetched on
         * every call.
         */
        public String toString()
        {
            String str = "";
            String patternBoth = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScheduleObject.StartEndOnDayInMonth");
            String patternNoMonth = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScheduleObject.StartEndOnDay");
            String patternNoDay = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScheduleObject.StartEndInMonth");
            String patternNoDayNoMonth = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScheduleObject.StartEnd");
            
            // The case-insensitive comparison is against localized strings, so a day or month text
            // equal to those strings counts as "any".
            if ( ( !getMonth().equalsIgnoreCase(MONTHS[0])) && ( !getDay().equalsIgnoreCase(everyDay) ) )
            {
                // (start time) - (end time) on (day) in (month)
                str = MessageFormat.format(patternBoth,
                                                     new Object[] { formatTime(getStartTime()), formatTime(getEndTime()), getDay(), getMonth() } );
                
                
            }
            else if ( ( getMonth().equalsIgnoreCase(MONTHS[0]) ) && ( !getDay().equalsIgnoreCase(everyDay) ) )
            {
                // (start time) - (end time) on (day)
                str = MessageFormat.format(patternNoMonth,
                                                     new Object[] { formatTime(getStartTime()), formatTime(getEndTime()), getDay(), getMonth() } );
                
            }
            
            else if ( ( !getMonth().equalsIgnoreCase(MONTHS[0]) ) && ( getDay().equalsIgnoreCase(everyDay) ) )
            {
                // (start time) - (end time) in (month)
                str = MessageFormat.format(patternNoDay,
                                                     new Object[] { formatTime(getStartTime()), formatTime(getEndTime()), getDay(), getMonth() } );
                
            }
            else
            {
                // Reached when the month is all months and the days are every day.
                str = MessageFormat.format(patternNoDayNoMonth,
                                                     new Object[] { formatTime(getStartTime()), formatTime(getEndTime()), getDay(), getMonth() } );
            }
            
            return str;
        }
    
    // Column 0 is the exclude flag, column 1 the description
    public Object getValueAt(int index) 
    {
        // Column 0 holds a Boolean exclude flag and column 1 the description. Any other index
        // yields null, matching getValueTypeAt.
        switch (index)
        {
            case 0 :
                return getExclude();
            case 1 :
                return getDescription();
            default :
                return null;
        }
    }

    // Same as above
    public Class<?> getValueTypeAt(int index) 
    {
        switch (index)
        {
            case 0 :
                return Boolean.class; // Boolean for exclusion flag
            case 1 :
                return String.class; // Display description as a string always
            default :
                return null;
        }
    }
    
    // Returns name of month if necessary
    public String getMonth()
    {
    	String startDate = getStartDate();
        
    	if (startDate != null)
    	{
            // First two chars
    		String month = startDate.substring(0,2);
                
    		if (month.equals("*") || month.equals("*/"))
    		    return MONTHS[0];
    		else
    		{
                    // The two-digit month indexes MONTHS directly because slot 0 holds the
                    // all-months text. For example, "03" parses to 3 and yields
                    // symbols.getMonths()[2], the third month's name. A non-numeric prefix throws
                    // NumberFormatException, and a number above 12 throws
                    // ArrayIndexOutOfBoundsException.
                    int monthIndex = Integer.parseInt(month);
                    return MONTHS[monthIndex];
    		}
                
    	}
        
        // A null start date is treated as any month.
        return MONTHS[0];
    }
    
    // Returns day string; tokens are 0 (Sunday) to 6 (Saturday)
    public String getDay()
    {
    	String dayofWeek = getStartDayOfWeek();
        // The set collapses duplicates, so "1,1,2" counts as two days in the checks below.
        Set<String> daySet = new HashSet<String>(); 
        
    	if (dayofWeek != null)
        {
            StringTokenizer st = new StringTokenizer(dayofWeek, ",");
            while( st.hasMoreTokens() )
                daySet.add(st.nextToken());
        }
        
    	// A null string, or seven distinct tokens, shows the every-day text.
    	if ( dayofWeek == null || daySet.size() == 7 )
        {
            return everyDay;
        }
    	

        else if ( daySet.size() == 5 && (!daySet.contains ("0")) && (!daySet.contains("6")) )
        {
            // Five distinct tokens with neither "0" nor "6", such as "1,2,3,4,5", give the
            // localized weekdays text.
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScheduleObject.Weekdays");
        }
    	
        else if ( daySet.size() == 2 && daySet.contains("0") && daySet.contains("6") )
        {
            // Exactly "0" and "6", in either order, give the weekends text.
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScheduleObject.Weekends");
        }
    	
        else 
        {
            // Otherwise the original string is tokenized again, keeping its order and duplicates.
            // Each token from 0 to 6 becomes its WEEK_DAYS name and other tokens are skipped;
            // "1,3" becomes Monday's name, a comma, then Wednesday's name.
            StringTokenizer st = new StringTokenizer(dayofWeek, ",");
            StringBuffer sb = new StringBuffer();
            while( st.hasMoreTokens() )
            {
                String token = st.nextToken();
                if( token.equals("0") )
                    sb.append(WEEK_DAYS[0]);
                else if ( token.equals("1") )
                {
                    // A separator is added only when text already precedes it, so the list never
                    // starts with a comma.
                    if(sb.toString().length() > 0)
                        sb.append(",");
                    sb.append(WEEK_DAYS[1]);
                }
                        
                else if ( token.equals("2") )
                {
                    if(sb.toString().length() > 0)
                        sb.append(",");
                    sb.append(WEEK_DAYS[2]);
                }
                        
                else if ( token.equals("3") )
                {
                    if(sb.toString().length() > 0)
                        sb.append(",");
                    sb.append(WEEK_DAYS[3]);
                }
                        
                else if ( token.equals("4") )
                {
                    if(sb.toString().length() > 0)
                        sb.append(",");
                    sb.append(WEEK_DAYS[4]);
                }
                
                else if ( token.equals("5") )
                {
                    if(sb.toString().length() > 0)
                        sb.append(",");
                    sb.append(WEEK_DAYS[5]);
                }
                        
                else if ( token.equals("6") )
                {
                    if(sb.toString().length() > 0)
                        sb.append(",");
                    sb.append(WEEK_DAYS[6]);
                }                
            }
            return sb.toString();
        }
    }
    
    // Only column 0 (exclude flag) is editable
    public void setValueAt(Object value, int index) 
    {
        switch (index)
        {
            case 0 :
            	// The cell value is an exclude flag, so it is inverted back into include. It must
            	// be a non-null Boolean, or the cast or unboxing throws.
            	boolean isExcluded = ((Boolean) value).booleanValue();
            	setInclude(Boolean.valueOf(!isExcluded));
            	break;
            default :
               	break;
        }
    }
    
    // Clone
    public ScheduleObject getClone() throws ConsoleException
    {
        try
        {
            // Copies by serializing the SoTime to bytes and parsing them back, so the clone wraps
            // a separately read object. The name and explicit end time are not carried over.
            byte[] copyArray = time.getBytes();
            
            AbstractSchema newtime = AbstractSchema.readXML(copyArray);
            // The cast expects readXML to rebuild an SoTime; a ClassCastException here is wrapped
            // by the catch below.
            return new ScheduleObject((SoTime) newtime);
        }
        catch (Exception ex)
        {
            // Every failure reaches the caller as a ConsoleException wrapping the cause.
            throw new ConsoleException(ex);
        }
    }
    
    public ImageIcon getIcon()
    {
		// An included schedule shows the active time icon and an excluded one the inactive icon;
		// the include flag must be non-null.
		if(time.getInclude().booleanValue())
			return ConsoleMain.activeTimeIcon;
		else
			if(!time.getInclude().booleanValue()) 
				return ConsoleMain.inactiveTimeIcon;
			else
				return ConsoleMain.timeIcon;
    }
    
    public String getText()
    {
    	// The label text is the same description shown in table column 1.
    	return toString();
    }
}
