package com.ralrora.scm.server.statping.beans;

/**
 * Number of replication failure events per event id, for the usage ping.
 */
public class ReplicationEventTO extends PingTO {
    private static final long serialVersionUID = 1L;

    /**
     * One object stands for one event id.
     */
    private int eventId;
    /**
     * This is the number of events with that id.
     */
    private int eventCount;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }


    public String toString() {
        return "ReplicationEventTO[" + "eventId=" + eventId + ", " + "eventCount=" + eventCount + "]";
    }
}
