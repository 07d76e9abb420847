/*
 * Records timing and error statistics for one named task. start() marks it running, counts a run
 * and adds the gap since the previous stop, while stop() marks it idle and records how long the
 * run took. Both read TimeUtil.getServerTime(), and the constructor seeds the start and end times
 * with the creation time so the first interval and run are measured from construction. The
 * mutators and most getters lock on the instance, though a few getters do not.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;

/**
 * Class for track the state of a task/thread
 */
public class TaskInfo {
	public static final int IDLE = 1;
	public static final int RUNNING = 2;

	private String taskName;
	private int status;
	private long taskCount;
	private long creationTime;
	private long totalElapsTime;
	private long maxElapsTime;
	private long lastElapsTime;
	private long totalInterval;
	/**
	 * Starts at Long.MAX_VALUE so the first start() always replaces it; until then
	 * getMinInterval() returns that value.
	 */
	private long minInterval = Long.MAX_VALUE;
	private long lastStartTime;
	private long lastEndTime;
	private long errors;
	private String lastError;

	public TaskInfo(String taskName) {
		this.taskName = taskName;
		lastEndTime = lastStartTime = creationTime = TimeUtil.getServerTime();
	}

	public synchronized void start() {
		status = RUNNING;
		taskCount++;
		lastStartTime = TimeUtil.getServerTime();
		// Idle time before this run, e.g. last stop at 1000 and start at 1500 gives 500; on the
		// first start it is measured from creation time.
		long interval = lastStartTime - lastEndTime;
		if (interval < minInterval)
			minInterval = interval;
		totalInterval += interval;
	}

	public synchronized long stop() {
		status = IDLE;
		lastEndTime = TimeUtil.getServerTime();
		// Run length, e.g. start at 2000 and stop at 2300 gives 300; if stop() comes without
		// start(), it measures from the previous start or from creation.
		lastElapsTime = lastEndTime - lastStartTime;
		if (lastElapsTime > maxElapsTime)
			maxElapsTime = lastElapsTime;
		totalElapsTime += lastElapsTime;
		return lastElapsTime;
	}

	public synchronized void setStatus(int status) {
		this.status = status;
	}

	public synchronized void setError(String errorMsg) {
		lastError = errorMsg;
		errors++;
	}

	public String getTaskName() {
		return taskName;
	}

	public long getTaskCount() {
		return taskCount;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public long getTotalElapsTime() {
		return totalElapsTime;
	}

	public synchronized long getMaxElapsTime() {
		return maxElapsTime;
	}

	public synchronized long getLastElapsTime() {
		return lastElapsTime;
	}

	public long getTotalInterval() {
		return totalInterval;
	}

	public synchronized long getMinInterval() {
		return minInterval;
	}

	public synchronized long getLastEndTime() {
		return lastEndTime;
	}

	public synchronized long getLastStartTime() {
		return lastStartTime;
	}

	public synchronized int getStatus() {
		return status;
	}

	public synchronized long getErrors() {
		return errors;
	}

	public synchronized String getLastError() {
		return lastError;
	}

}
