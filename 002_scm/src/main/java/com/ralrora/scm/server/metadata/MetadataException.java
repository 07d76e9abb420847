package com.ralrora.scm.server.metadata;

import java.sql.SQLException;

/**    
 * This class extends the Exception class. It is specifically for catching Metadata errors. 
 */
public class MetadataException extends Exception
{
	private static final long	serialVersionUID		= 1L;
	
    /**
     * A connection to the database could not be established
     */
    public static final int CONNECTION_FAILED = 1;
    
    /**
     * A SQL query could not be executed
     */
    public static final int QUERY_FAILED = 2;
    
    /**
     * A SQL insert could not be executed
     */
    public static final int INSERT_FAILED = 3;
    
    /**
     * A SQL update could not be executed
     */
    public static final int UPDATE_FAILED = 4;
    
    /**
     * A SQL delete could not be executed
     */
    public static final int DELETE_FAILED = 5;
    
    /**
     * A SQL commit could not be executed
     */
    public static final int COMMIT_FAILED = 6;
    
    /**
     * A SQL Rollback could not be executed
     */
    public static final int ROLLBACK_FAILED = 7;
    
    /**
     * No data was found on the query
     */
    public static final int NO_DATA_FOUND = 8;

    /**
     * Failed to create a file
     */
    public static final int FILE_CREATION_FAILED = 9;

    /**
     * Codes run from 1 to 11. The default of 0, used when no code is given, matches none of them.
     */
    public static final int LOCK_FAILED = 10;

    public static final int UNEXPECTED_ERROR = 11;
    

    
    /**
     * The code for the exception that ocurrred
     */
    private int errorCode;
    
    /**
     * -1 means no SQL error code was captured. The constructors that take a cause fill it in only
     * when the cause is an SQLException.
     */
    private int SQLErrorCode = -1;

    /**
     * Construct a MetadataException with an unspecified error code
     */
    public MetadataException() {
        // errorCode stays 0 here and in every constructor that does not take one.
        super();
    }

    /**
     * Construct a MetadataException with a specific error code 
     * @param errorCode e.g. CONNECTION_FAILED, etc.
     */
    public MetadataException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    /**
     * Construct a MetadataException with a short description of the error.
     * @param s The message string of the exception occurred.
     */
    public MetadataException(String s){
        super(s);
    }

    /**
     * Construct a MetadataException with a short description of the error.
     * @param s The message string of the exception occurred.
     */
    public MetadataException(
        int errorCode, 
        String s){
        
        super(s);
        this.errorCode = errorCode;
    }

    /**
     * The SQL error code is taken as given, since there is no cause to derive it from.
     */
    public MetadataException(
        int errorCode, 
        int SQLErrorCode, 
        String s) {
        
        super(s);
        
        this.errorCode = errorCode;
        this.SQLErrorCode = SQLErrorCode;
    }

    public MetadataException(
        int errorCode, 
        int SQLErrorCode, 
        String s, 
        Throwable cause) {
        
        super(s, cause);
        
        this.errorCode = errorCode;
        this.SQLErrorCode = SQLErrorCode;
    }

    /**
     * No error code is set, so getErrorCode returns 0. Only SQLErrorCode is derived from the
     * cause.
     */
    public MetadataException(
            String s, 
            Throwable cause) {
            
            super(s, cause);
            
            if(cause instanceof SQLException)
                this.SQLErrorCode = ((SQLException)cause).getErrorCode();
        }

    public MetadataException(
        int errorCode, 
        String s, 
        Throwable cause) {
        
        super(s, cause);
        
        this.errorCode = errorCode;
        // An explicit errorCode does not prevent the SQL code from also being read from an
        // SQLException cause.
        if(cause instanceof SQLException)
            this.SQLErrorCode = ((SQLException)cause).getErrorCode();
    }

    public MetadataException(
        Throwable cause) {
        
        super(cause);
        
        // A cause that is not an SQLException leaves SQLErrorCode at -1.
        if(cause instanceof SQLException)
            this.SQLErrorCode = ((SQLException)cause).getErrorCode();
    }
    /**
     * Get the error code of this local object
     * @return int code value.
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    public int getSQLErrorCode()
    {
        return SQLErrorCode;
    }
}
