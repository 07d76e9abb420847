package com.ralrora.scm.server.util;

/**
 * Thrown when the user cancels a restore.
 */
public class CancelRestoreException extends Exception {
    /**
     * Fixed serial version id, so the serialized form keeps the same id.
     */
    private static final long serialVersionUID = 1L;

    public CancelRestoreException(String message) {
        super(message);
    }
}
