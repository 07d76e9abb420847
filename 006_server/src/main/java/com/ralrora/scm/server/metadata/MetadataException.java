package com.ralrora.scm.server.metadata;

/**
 * Exception for metadata operations, carrying an error code and an optional DBMS error code.
 */
public class MetadataException extends Exception {
    /**
     * Error codes run from 1 to 11. getErrorCode returns 0, which is none of them, when the
     * exception was built without a code.
     */
    public static final int CONNECTION_FAILED = 1;
    public static final int QUERY_FAILED = 2;
    public static final int INSERT_FAILED = 3;
    public static final int UPDATE_FAILED = 4;
    public static final int DELETE_FAILED = 5;
    public static final int COMMIT_FAILED = 6;
    public static final int ROLLBACK_FAILED = 7;
    public static final int NO_DATA_FOUND = 8;
    public static final int FILE_CREATION_FAILED = 9;
    public static final int LOCK_FAILED = 10;
    public static final int UNEXPECTED_ERROR = 11;
    
    private int errorCode;
    
    /**
     * -1 means no DBMS error code was given. Only the three-argument constructor taking both codes
     * sets this field.
     */
    private int SQLErrorCode = -1;

    /**
     * Leaves the error code at 0 and the DBMS code at -1.
     */
    public MetadataException() {
        super();
    }

    /**
     * Set the error code for this exception.
     * 
     * @param errorCode a valid error code (one of the CONSTANTS listed in this
     *            class)
     */
    public MetadataException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    /**
     * Construct the exception with a detail message.
     * 
     * @param msg exception message
     */
    public MetadataException(String msg) {
        super(msg);
    }

    /**
     * Construct the exception with a detail message.
     * 
     * @param errorCode a valid error code (one of the CONSTANTS listed in this
     *            class)
     * @param msg exception message
     */
    public MetadataException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    /**
     * Construct the exception with a detail message.
     * 
     * @param errorCode a valid error code (one of the CONSTANTS listed in this
     *            class)
     * @param SQLErrorCode a valid DBMS error code
     * @param msg exception message
     */
    public MetadataException(int errorCode, int SQLErrorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
        this.SQLErrorCode = SQLErrorCode;
    }

    /**
     * Constructor for the exception.
     * 
     * @param msg exception message
     * @param t exception that caused this exception to be thrown
     */
    public MetadataException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * Constructor for the exception.
     * @param errorCode a valid error code (one of the CONSTANTS listed in this class)
     * @param msg exception message
     * @param t exception that caused this exception to be thrown
     */
    public MetadataException(int errorCode, String msg, Throwable t) {
        super(msg, t);
        this.errorCode = errorCode;
    }

    /** 
     * Constructor for the exception. 
     * @param t exception that caused this exception to be thrown 
     */ 
    public MetadataException(Throwable t) {
        super(t);
    }
    
    /**
     * Returns 0 unless a constructor taking an error code was used.
     */
    public int getErrorCode() {
        return errorCode;
    }
    
    public int getSQLErrorCode() {
        return SQLErrorCode;
    }
}
