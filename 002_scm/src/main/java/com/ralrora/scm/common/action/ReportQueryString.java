/*
 * Holds the parameters of one report request and converts them to and from a query string of
 * key=value pairs joined by "&". setQueryString reads the fields back out with a plain substring
 * search. getQueryString rebuilds the string and writes optional parts only when they are set. The
 * report time is kept in epoch milliseconds, and DateUtilities.truncate is applied at the hour
 * field whenever it is read or formatted. getNextReportQueryString moves that time by whole hours
 * for one call and then puts it back.
 */
package com.ralrora.scm.common.action;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReportQueryString {
	/**
	 * The pattern writes the date, the hour on the 12-hour clock and the AM/PM marker. Minutes are
	 * not shown, which fits the hour truncation used before formatting.
	 */
	private final SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd h aa");
	
	private String reportType;
	/**
	 * A value of 0 means unset. getQueryString then leaves ReportTime out, getReportTimeString
	 * fills in the server time, and getNextReportTime starts from the calendar's current time.
	 */
	private long reportTime;
	private String subType;
	private String dataType;
	private long startTime;
	private int scale;
	private String targetType;
	/**
	 * setQueryString never reads this field, so a round trip through a query string keeps whatever
	 * list was set before.
	 */
	private ArrayList<String> targetValues;
	
	public ReportQueryString(){
		
	}
	
	public ReportQueryString(String reportType){
		this(reportType, 0);
	}
	
	public ReportQueryString(String reportType, long reportTime){
		this(reportType, reportTime, null, null, 0, 0);
	}
	
	public ReportQueryString(String reportType, long reportTime, String subType, String dataType, long startTime, int scale){
		this(reportType, reportTime, subType, dataType, startTime, scale, null, null);
	}
	
	public ReportQueryString(String reportType, long reportTime, String subType, String dataType, long startTime, int scale, String targetType, ArrayList<String> targetValues){
		this.reportType = reportType;
		this.reportTime = reportTime;
		this.subType = subType;
		this.dataType = dataType;
		this.startTime = startTime;
		this.scale = scale;
		this.targetType = targetType;
		this.targetValues = targetValues;
	}
	
	/**
	 * A null string leaves every field as it was. Otherwise every field except targetValues is
	 * overwritten, and a missing key becomes null or 0. A numeric value that does not parse throws
	 * NumberFormatException part way through, so the fields set before it keep their new values.
	 */
	public void setQueryString(String queryString){
		if (queryString == null){
			return;
		}
		
		this.reportType = parseQueryString(queryString, "ReportType");
		String value = parseQueryString(queryString, "ReportTime");
		if (value == null){
			reportTime = 0;			
		}
		else {
			reportTime = Long.parseLong(value);
		}		
		
		subType = parseQueryString(queryString, "SubType");
		dataType = parseQueryString(queryString, "DataType");
		
		value = parseQueryString(queryString, "StartTime");
		if (value == null){
			startTime = 0;			
		}
		else {
			startTime = Long.parseLong(value);
		}
		
		value = parseQueryString(queryString, "Scale");
		if (value == null){
			scale = 0;			
		}
		else {
			scale = Integer.parseInt(value);
		}		
		
		targetType = parseQueryString(queryString, "TargetType");		
	}
	
	/**
	 * Finds the first occurrence of key + "=" anywhere in the string, not only at the start of a
	 * pair, and returns the text up to the next "&" or to the end. Values are not URL-decoded. For
	 * example, "ReportType=A&SubType=B" with key SubType gives index 13, no later "&", and a
	 * substring from 21, which is "B".
	 */
	private String parseQueryString(String queryStr, String key){
		int keyIndex = queryStr.indexOf(key + "=");
		if (keyIndex >= 0){
			int end = queryStr.indexOf("&", keyIndex);
			if (end >= 0){
				return queryStr.substring(keyIndex + key.length() + 1, end);
			}
			else {
				return queryStr.substring(keyIndex + key.length() + 1);
			}
		}
		
		return null;
	}
	
	/**
	 * ReportType is always written, and a null type appears as the text "null". For example, type
	 * "R" with time 0 and a null subType gives just "ReportType=R".
	 */
	public String getQueryString(){
		StringBuffer buf = new StringBuffer();
		buf.append("ReportType");
		buf.append("=");
		buf.append(reportType);
		
		if (reportTime > 0){
			buf.append("&");
			buf.append("ReportTime");
			buf.append("=");
			buf.append(reportTime);
		}
		
		// DataType, StartTime, Scale, TargetType and the target values are written only when
		// subType is set. So with a null subType they are dropped even when they hold values.
		if (subType != null){
			buf.append("&");
			buf.append("SubType");
			buf.append("=");
			buf.append(subType);
			
			buf.append("&");
			buf.append("DataType");
			buf.append("=");
			buf.append(dataType);
			
			// StartTime and Scale always appear together, and both are gated on startTime rather
			// than on scale.
			if (startTime > 0){
				buf.append("&");
				buf.append("StartTime");
				buf.append("=");
				buf.append(startTime);
				
				buf.append("&");
				buf.append("Scale");
				buf.append("=");
				buf.append(scale);	
			}
			
			if (targetType != null){
				buf.append("&");
				buf.append("TargetType");
				buf.append("=");
				buf.append(targetType);
			}
			
			if (targetValues != null){
				// Each element becomes its own TargetValue pair, so the key repeats once per
				// value, in list order.
				for (int i = 0; i < targetValues.size(); i++){
					buf.append("&");
					buf.append("TargetValue");
					buf.append("=");
					buf.append(targetValues.get(i));
				}
			}
		}
		
		return buf.toString();
	}
	
	public void setReportType(String reportType){
		this.reportType = reportType;
	}
	
	public String getReportType(){
		return this.reportType;
	}
	
	public void setReportTime(long reportTime){
		this.reportTime = reportTime;
	}
	
	/**
	 * Only the returned copy is truncated. The stored field keeps its raw value, so getQueryString
	 * still writes the untruncated time.
	 */
	public long getReportTime(){
		Date date = DateUtilities.truncate(new Date(reportTime), Calendar.HOUR);
		return date.getTime();
	}
	
	public void setSubType(String subType){
		this.subType = subType;
	}
	
	public String getSubType(){
		return this.subType;
	}
	
	public void setDataType(String dataType){
		this.dataType = dataType;
	}
	
	public String getDataType(){
		return this.dataType;
	}
	
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}
	
	public long getStartTime(){
		return this.startTime;
	}
	
	public void setScale(int scale){
		this.scale = scale;
	}
	
	public int getScale(){
		return this.scale;
	}
	
	public void setTargetType(String targetType){
		this.targetType = targetType;
	}
	
	public String getTargetType(){
		return this.targetType;
	}
	
	public void setTargetValues(ArrayList<String> targetValues){
		this.targetValues = targetValues;
	}
	
	public ArrayList<String> getTargetValues(){
		return this.targetValues;
	}
	
	public String getReportTimeString(){
		Calendar cal = Utility.getCalendarInstance();
		// This writes the server time into the field itself. A later getQueryString will then
		// include ReportTime, even though the time was unset before this call.
		if (reportTime == 0){
			reportTime = TimeUtil.getServerTime();
		}
		cal.setTime(DateUtilities.truncate(new Date(reportTime), Calendar.HOUR));
		return FMT.format(cal.getTime());
	}
	
	/**
	 * The field is swapped, the string is built, and then the saved value is restored. Only the
	 * returned string carries the shifted time. For example, hours = -1 gives the query for the
	 * hour before.
	 */
	public String getNextReportQueryString(int hours){
		long currentRportTime = reportTime;
		reportTime = getNextReportTime(hours);
		
		String queryString = getQueryString();
		reportTime = currentRportTime;
		
		return queryString;		
	}
	
	public long getNextReportTime(int hours){
		Calendar cal = Utility.getCalendarInstance();
		// A zero or negative reportTime leaves the calendar at its current time.
		if (reportTime > 0){
			cal.setTime(new Date(reportTime));
		}
		// Minutes, seconds and milliseconds are cleared before the hours are added. So a time of
		// 10:45:30 with hours = 2 gives exactly 12:00:00.000 on the same day.
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.HOUR, hours);
		
		return cal.getTime().getTime();
	}
}
