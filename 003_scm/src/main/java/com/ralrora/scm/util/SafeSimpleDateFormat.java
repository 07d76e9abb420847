/*
 * Gives each thread its own SimpleDateFormat for a fixed pattern, created lazily on that thread's
 * first get().
 */
package com.ralrora.scm.util;

import java.text.SimpleDateFormat;

public class SafeSimpleDateFormat extends ThreadLocal<SimpleDateFormat>
{
	private final String _pattern;

	public SafeSimpleDateFormat(String pattern)
	{
		_pattern = pattern;
	}

	@Override
	protected SimpleDateFormat initialValue() 
	{
		return new SimpleDateFormat(_pattern);
	}
}
