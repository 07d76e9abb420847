package com.ralrora.scm.server.task;

/**
 * The last run of a server task as the TASKSTATE table records it: start time, state, state
 * detail, last run time and last update time. All are 0 or null while the task has no row.
 */
public class TaskDetail {
    private long startTime;

    private int state;

    private String stateDetail;

    private long lastRunTime;

    private long lastUpdateTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateDetail() {
        return stateDetail;
    }

    public void setStateDetail(String stateDetail) {
        this.stateDetail = stateDetail;
    }

    public long getLastRunTime() {
        return lastRunTime;
    }

    public void setLastRunTime(long lastRunTime) {
        this.lastRunTime = lastRunTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
