package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.NamedTimerTask;

/**
 * A class extends TimerTask that registers the job with the TaskMonitor for monitoring. TimerTasks that are executed with the Timer
 * scheduling class should subtype from this class instead of TimerTask.
 */
public abstract class MonitoredTimerTask extends NamedTimerTask {

	public MonitoredTimerTask() {
	}

	public MonitoredTimerTask(String taskName) {
		super(taskName);
	}

	/**
	 * Executes the job, handles errors, and registers if with the task monitor.
	 */
	@Override
	public void run() {
		// The task name is shown on the shared timer thread only while execute() runs.
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName(taskName);

		// Notify the TaskMonitor that the job has started
		TaskMonitor.start(taskName);
		try {
			execute();
		} catch (Throwable t) {
			// Throwable is caught so a failing job does not end the Timer thread.
			ServerLogger.log(this, t);

			// Notify the task monitor that we've encountered an error
			TaskMonitor.setError(taskName, t);
		} finally {
			// Notify the task monitor that we've stopped the job
			TaskMonitor.stop(taskName);

			Thread.currentThread().setName(oldThreadName);
		}
	}

	/**
	 * Gets interval time for Timer. By default, return -1, which means no interval.
	 * @return -1 to schedule the job without specifying repeated interval; positive number in milliseconds to schedule it until timer is cancelled.
	 */
	public long getScheduledInterval() {
		// Subclasses override this to get repeated runs.
		return -1;
	}

	/**
	 * Gets delayed time for Timer. By default, return -1, which means run it immediately after scheduled.
	 * @return -1 to schedule the job to be run immediately; positive number in milliseconds to delay it from being run.
	 */
	public long getScheduleDelay() {
		// Subclasses override this to delay the first run.
		return -1;
	}

}
