package com.ralrora.scm.server.replication;

/**
 * A step that repairs local data after a replication with a partner.
 */
public interface ReplicationRemediator {
    /** Runs the repair; errors are handled (logged) by the remediator. */
    void executeRemediation();
}
