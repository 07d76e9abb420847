package com.ralrora.scm.server.util;

/**
 * One row of the PROCESS_STATE table, the lock that servers sharing a database take before they
 * run a process: the process id, the lock state, the time of the last update and the server
 * that owns the lock.
 */
public class ProcessState {
    /**
     * Only the process id is fixed. State, time and owner are boxed, stay null until set, and
     * print as null in getString.
     */
    private final String processID;

    private Integer state;

    private Long lastUpdateTime;

    private String ownerId;

    public ProcessState(String processID) {
        this.processID = processID;
    }

    public String getProcessID() {
        return processID;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * The row as text, for the log.
     */
    public String getString() {
        return "ProcessState[id=" + processID + ", state=" + state + ", lastUpdateTime=" + lastUpdateTime
               + ", owner=" + ownerId + "]";
    }
}
