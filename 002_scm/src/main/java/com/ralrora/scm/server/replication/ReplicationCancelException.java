package com.ralrora.scm.server.replication;

/**
 * ReplicationCancelException 
 * 
 * This exception is thrown during replication, to stop replication if expected.
 *
 */
public class ReplicationCancelException extends Exception {

    /**
     * Fixed serialization version for this Serializable exception.
     */
    private static final long serialVersionUID = 1L;
}
