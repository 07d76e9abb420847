package com.ralrora.scm.server.statping.beans;

/**
 * This class is used for ping information for DB Replication.
 */
public class ReplicationTO extends PingTO {

    private static final long serialVersionUID = -3938010788389259661L;
    /**
     * These are primitives, so an unset ReplicationTO reads as 0 partners and no log or content
     * replication. It cannot be told apart from one explicitly set that way.
     */
    private int numberOfPartners;
    /**
     * No toUrlParameters override exists here, so the base method applies and returns an empty
     * map.
     */
    private boolean replicateLogs;
    private boolean replicateContents;

    /**
     * @return true if replicateLogs is enabled in this ReplicationTO
     */
    public boolean isReplicateLogs() {
        return replicateLogs;
    }

    /**
     * @param replicateLogs the replicateLogs to set
     */
    public void setReplicateLogs(boolean replicateLogs) {
        this.replicateLogs = replicateLogs;
    }

    /**
     * @return true if replicateContents is enabled in this ReplicationTO
     */
    public boolean isReplicateContents() {
        return replicateContents;
    }

    /**
     * @param replicateContents the replicateContents to set
     */
    public void setReplicateContents(boolean replicateContents) {
        this.replicateContents = replicateContents;
    }

    /**
     * @return number of replication partners
     */
    public int getNumberOfPartners() {
        return numberOfPartners;
    }

    /**
     * @param numberOfPartners the numberOfPartners to set
     */
    public void setNumberOfPartners(int numberOfPartners) {
        this.numberOfPartners = numberOfPartners;
    }
}
