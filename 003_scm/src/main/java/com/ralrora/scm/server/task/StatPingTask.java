/*
 * Runs the statistics ping at minimum thread priority on a timer, and supplies that timer's period
 * and a randomized startup delay in milliseconds, each of which a property can override.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.statping.StatPingManager;
import com.ralrora.scm.server.statping.util.PingLogger;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.Random;
import java.util.logging.Level;

public class StatPingTask extends MonitoredTimerTask 
{	
	private static boolean isUnitTesting = false;
	private static final int TASK_INTERVAL_MINUTES = 15;

	private static final int STARTUP_DELAY_MIN_HOURS = 1;
	private static final int STARTUP_DELAY_MAX_HOURS = 2;

	public StatPingTask(boolean isUnitTesting)
	{
		super("StatPingTask");
		StatPingTask.isUnitTesting = isUnitTesting;
	}

	public void execute()
	{
		int originalPriority = Thread.currentThread().getPriority();
		// Minimum priority keeps the ping from competing with other server work; the finally block
		// restores the caller's priority in every case.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		try
		{
			String oldThreadName = Thread.currentThread().getName();
			Thread.currentThread().setName("StatPingTask");
	
			ServerLogger.debugThread(Level.FINEST, "StatPingManager Task Starting");
			try
			{
				// Call the onTaskRun method of the PingManager singleton object
				StatPingManager.getInstance().onTaskRun();
			}
			catch(Throwable t)
			{
				PingLogger.logException(t);
				// Failures are logged and recorded with the task monitor rather than rethrown, so
				// the thread name is still restored below.
				TaskMonitor.setError(taskName, t);
			}
			ServerLogger.debugThread(Level.FINEST, "StatPingManager Task Stopping");
			Thread.currentThread().setName(oldThreadName);
		}
		finally
		{
			Thread.currentThread().setPriority(originalPriority);
		}
	}

	
	public static long getInterval()
	{
		int interval = ScmProperties.getInt("scm.statping.interval", 
				TASK_INTERVAL_MINUTES);
		// The cast to long comes before the multiplication; the default of 15 minutes gives 15 *
		// 60 * 1000 = 900000 ms.
		return (long)interval * 60 * 1000l;		
	}
	
	public static long getRandDelay()
	{
		// Without the property the delay is 60 to 119 minutes, because nextInt(60) yields 0..59
		// and 60 is added. For example, 25 becomes 85 minutes and is returned as 5100000 ms.
		Random rand = new Random(TimeUtil.getServerTime());
		
		// Random number of minutes within one hour
		int delayInMinutes = rand.nextInt(60);
		
		// Now, to get minimum, add 60 for each hour in minimum delay
		delayInMinutes += (STARTUP_DELAY_MIN_HOURS * 60);
		
		// Finally, if there's a property set, just override it.
		delayInMinutes = ScmProperties.getInt("scm.statping.delay", 
				delayInMinutes);
		
		ServerLogger.debugThread(Level.FINEST, "StatPingTask random delay: " + delayInMinutes + " minutes");
		
		// 60 seconds * 1000 milliseconds
		return ((long)delayInMinutes) * 60 * 1000l;			
	}
}
