/*
 * Accumulates run statistics for one named task: start and stop bracket each run, recording run
 * counts, elapsed times and the idle gaps between runs, all measured with TimeUtil.getServerTime.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;

/**
 * Computes the run time statistics
 */
public class TaskInfo {
	public final static int IDLE = 1;

	public final static int RUNNING = 2;

	private String taskName;

	private int status;

	private long taskCount;

	private long creationTime;

	private long totalElapsTime;

	private long maxElapsTime;

	private long lastElapsTime;

	private long totalInterval;

	/**
	 * Stays Long.MAX_VALUE until the first start, so a task that never ran reports it unchanged.
	 */
	private long minInterval = Long.MAX_VALUE;

	private long lastStartTime;

	private long lastEndTime;

	private long errors;

	private String lastError;
	/**
	 * Both timestamps begin at creation, so the first start measures its gap from construction,
	 * and a stop without a start measures elapsed time from there too.
	 */
	public TaskInfo(String theTaskName) {
		this.taskName = theTaskName;

		long currentTime = TimeUtil.getServerTime();
		lastEndTime = currentTime;
		lastStartTime = currentTime;

		creationTime = lastEndTime;
	}

	public synchronized void start() {
		status = RUNNING;

		taskCount++;
		lastStartTime = TimeUtil.getServerTime();

		// Gap since the previous stop; e.g. lastEndTime 1000 and a start at 1500 give delta 500,
		// which is added to totalInterval and lowers minInterval to 500 if that is smaller.
		long delta = lastStartTime - lastEndTime;
		if (delta < minInterval) {
			minInterval = delta;
		}
		totalInterval += delta;
	}

	public synchronized long stop() {
		status = IDLE;
		lastEndTime = TimeUtil.getServerTime();

		// With lastStartTime 1500 and a stop at 1800 this is 300, which then updates maxElapsTime
		// and totalElapsTime.
		lastElapsTime = lastEndTime - lastStartTime;
		if (lastElapsTime > maxElapsTime) {
			maxElapsTime = lastElapsTime;
		}
		totalElapsTime += lastElapsTime;

		return lastElapsTime;
	}

	public synchronized void setStatus(int status) {
		this.status = status;
	}

	public synchronized void setError(String error) {
		this.lastError = error;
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

	public long getMaxElapsTime() {
		return maxElapsTime;
	}

	public long getLastElapsTime() {
		return lastElapsTime;
	}

	public long getTotalInterval() {
		return totalInterval;
	}

	public long getMinInterval() {
		return minInterval;
	}

	public long getLastEndTime() {
		return lastEndTime;
	}

	public long getLastStartTime() {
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
