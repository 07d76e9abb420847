/*
 * Measures elapsed wall-clock milliseconds since a start time and optionally logs them, in seconds
 * or milliseconds, only when the log level is FINEST or finer.
 */
package com.ralrora.scm.server.statereader;

import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

public class Duration
{
	//Return the number of ms from start till now
	public static long getDuration(long start)
	{
		return System.currentTimeMillis() - start;
	}

	public static long logDuration(String string, long start)
	{
		return logDuration(string, start, true);
	}

	public static long logDuration(String string, long start, boolean bInSeconds)
	{
		long duration = getDuration(start);
		// The duration is computed and returned even when logging is skipped; a 1500 ms gap would
		// be logged as "1.5 sec." or "1500 ms.".
		if(ServerLogger.getLogLevel().intValue() <= Level.FINEST.intValue())
		{
			if(bInSeconds)
			{
				ServerLogger.debugThreadFine(string + (duration / 1000.0) + " sec.");
			}
			else
			{
				ServerLogger.debugThreadFine(string + (duration) + " ms.");
			}
		}
		return duration;
	}
}
