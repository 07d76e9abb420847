package com.ralrora.scm.server.util;

/**
 * Thrown when a backup or restore is refused because the schema version or license type of the
 * data does not match that of the database. The error code is -1 unless a specific one is given.
 */
public class SchemaMismatchException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public SchemaMismatchException(String message) {
        // -1 marks that no specific error code was given; getErrorCode returns it as it is.
        this(message, -1);
    }

    public SchemaMismatchException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
