/*
 * A table cell value that shows a millisecond timestamp as formatted text. It renders through
 * SimpleDateFormat in either a named time zone or, by default, the local one. The time defaults to
 * the moment of construction, and the format defaults to "HH:mm:ss:SSSS". The two static helpers
 * are shared: the long-based one resolves the zone name and delegates to the Date-based one.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.util.Utility;

import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TaskListTimeItem extends TaskListItem {
	private long m_timeStamp = -1;
	/**
	 * Four S letters pad the milliseconds to four digits, so 14:03:07.045 shows as
	 * "14:03:07:0045".
	 */
	private String m_format = "HH:mm:ss:SSSS";

	public TaskListTimeItem() {
		m_timeStamp = System.currentTimeMillis();
	}

	public TaskListTimeItem(Font font) {
		m_timeStamp = System.currentTimeMillis();
		this.setFont(font);
	}

	public TaskListTimeItem(long timestamp) {
		m_timeStamp = timestamp;
	}

	public TaskListTimeItem(String format) {
		m_timeStamp = System.currentTimeMillis();
		setFormat(format);
	}

	public TaskListTimeItem(long timestamp, String format) {
		m_timeStamp = timestamp;
		setFormat(format);
	}

	public TaskListTimeItem(long timestamp, String format, Font font) {
		m_timeStamp = timestamp;
		setFormat(format);
		setFont(font);
	}

	public void setValue(long timestamp) {
		m_timeStamp = timestamp;
	}

	/**
	 * A null or empty format is ignored, and the previous format stays in place.
	 */
	public void setFormat(String format) {
		if ((format != null) && (format.length() > 0)) {
			m_format = format;
		}
	}

	public String toString() {
		// Any negative timestamp, including the -1 initial value, renders as an empty string.
		if (m_timeStamp < 0) {
			return "";
		} else {
			return getDateTimeString(m_timeStamp, m_format, null);
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// time-relative methods
	// //////////////////////////////////////////////////////////////////////////
	public static String getDateTimeString(Date date, String strFormat,
			TimeZone timeZone) {
		// This is used when no format is supplied; the instance's own toString always passes its
		// format.
		String szFormat = "yyyy-MM-dd HH:mm:ss";
		if ((strFormat != null) && (strFormat.length() > 0)) {
			szFormat = strFormat;
		}

		// A new formatter is created on every call, so no formatter state is shared between
		// callers.
		SimpleDateFormat sdf = new SimpleDateFormat(szFormat);
		if (timeZone == null) {
			sdf.setTimeZone(Utility.getLocalTimeZone());
		} else {
			sdf.setTimeZone(timeZone);
		}

		return sdf.format(date);
	}

	public static String getDateTimeString(long lTimeStamp, String strFormat,
			String strTimeZone) {
		TimeZone timeZone = Utility.getLocalTimeZone();
		if ((strTimeZone != null) && (strTimeZone.length() > 0)) {
			// A zone ID that TimeZone does not recognise resolves to GMT instead of failing.
			timeZone = TimeZone.getTimeZone(strTimeZone);
		}

		return getDateTimeString(new Date(lTimeStamp), strFormat, timeZone);
	}
}
