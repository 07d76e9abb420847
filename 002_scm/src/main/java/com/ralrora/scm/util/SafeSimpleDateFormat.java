package com.ralrora.scm.util;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * SafeSimpleDateFormat
 * Provides a thread-safe version of the SimpleDateFormat class.
 * Internally, it uses a ThreadLocal instance of a SimpleDateFormat.
 */
public class SafeSimpleDateFormat extends ThreadLocal<SimpleDateFormat>
{
	private final String _pattern;
	private final String timeZoneName;

	public SafeSimpleDateFormat(final String pattern, final String timeZone)
	{
		_pattern = pattern;
		timeZoneName = timeZone;
	}
	
	public SafeSimpleDateFormat(final String pattern)
	{
		this (pattern, null);
	}

	/**
	 * Called lazily once per thread on its first get(), so each thread formats with its own
	 * unshared instance.
	 */
	protected SimpleDateFormat initialValue()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(_pattern);
		// Without a zone name the formatter uses the JVM default zone. An unknown zone ID yields
		// GMT.
		if ( timeZoneName != null )
		{
			GregorianCalendar GMT_CALENDAR = new GregorianCalendar( TimeZone.getTimeZone(timeZoneName) );
			dateFormat.setCalendar( GMT_CALENDAR );
		}
		return dateFormat;

	}	
}
