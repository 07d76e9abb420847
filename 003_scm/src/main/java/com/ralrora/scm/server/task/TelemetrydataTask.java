package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.Random;
import java.util.logging.Level;

/**
 * The periodic telemetry post of the server. This build has no telemetry endpoint: each run sends
 * nothing anywhere and only logs that it ran. The interval also sets the window of the content
 * download statistics.
 */
public class TelemetrydataTask extends MonitoredTimerTask
{
	private static final int TASK_INTERVAL_MINUTES = 60;

	private static final int STARTUP_DELAY_MIN_HOURS = 1;

	public TelemetrydataTask()
	{
		super("TelemetrydataTask");
	}

	public void execute()
	{
		ServerLogger.debugThread(Level.FINEST, "TelemetrydataTask: no telemetry endpoint is set up, nothing is sent.");
	}

	/**
	 * The scm.server.telemetrydatainterval.log setting in minutes, 60 when it is unset or 0.
	 */
	public static long getInterval()
	{
		int interval = ScmProperties.getTelemetryDataLogInterval();
		if (interval <= 0)
		{
			interval = TASK_INTERVAL_MINUTES;
		}
		return (long) interval * 60 * 1000l;
	}

	/**
	 * The delay until one interval after the last successful post. Nothing is ever posted, so
	 * there is no such post and this is 0: the scheduler then uses getRandDelay.
	 */
	public static long getDelayFromLastSuccessPost()
	{
		return 0;
	}

	/**
	 * 60 to 119 minutes, or the scm.telemetry.delay setting in minutes.
	 */
	public static long getRandDelay()
	{
		Random rand = new Random(TimeUtil.getServerTime());
		int delayInMinutes = rand.nextInt(60) + (STARTUP_DELAY_MIN_HOURS * 60);
		delayInMinutes = ScmProperties.getInt("scm.telemetry.delay", delayInMinutes);
		ServerLogger.debugThread(Level.FINEST, "TelemetrydataTask random delay: " + delayInMinutes + " minutes");
		return ((long) delayInMinutes) * 60 * 1000l;
	}
}
