package com.ralrora.scm.util.db;

import java.io.Serializable;

/**
 * Positive server error numbers used by the database layer; the 115xx values are this program's
 * own codes for backup path checks, not server errors.
 */
public class SQLServerErrorCode implements Serializable {

	private static final long serialVersionUID = -7621190375712672316L;

	/**
	 * Value for a primary key violation; compare it against the vendor error code of a caught
	 * exception, not against a state string.
	 */
	public static final int SQL_ERRCODE_PK = 2627;
    
    //
    // Exception when invoking connection.
    //

    /**
     * Invalid authorization mode. This error can be thrown when invoking <code>Connection.conect()</code> API.
     */
    public static final int SQL_ERRCODE_INVALIDAUTHMODE_OR_INVALIDCREDENTIAL = 18452;

    /**
     * Invalid credential or the given access level is denied. This error can be thrown when invoking
     * <code>Connection.conect()</code> API.
     */
    public static final int SQL_ERRCODE_INVALIDCREDENTIAL_OR_INVALIDACCESSLEVEL = 18456;
    
    /**
     * User name and password are not consistent with DB server
     */
    public static final int DB_PASSWORD_VALIDATION_FAILED_ERROR = 15118;
    
    /**
	 * DB Server Invalid BackUp path:  network not exist, 
	 */
    public static final int NETWORK_NOT_EXIST = 11501;
    
    /**
	 * DB Server Invalid BackUp path: path not exist, 
	 */
    public static final int PATH_NOT_EXIST = 11502;
    
    /**
	 * DB Server Invalid BackUp path: Invalid authentication mode
	 */
    public static final int INVALID_AUTH_MODE = 11503;
   
    /**
	 * DB Server Invalid BackUp path: wrong credential (user+password )for WIN_AUTH mode, 
	 */
    public static final int WRONG_CREDENTIAL_FOR_WIN_AUTH_MODE = 11504;
    
    /**
	 * DB Server Invalid BackUp path: wrong credential (user+password )for SQL_AUTH mode, 
	 */
    public static final int WRONG_CREDENTIAL_FOR_SQL_AUTH_MODE = 11505;
    /**
	 * Invalid object name
	 */
    public static final int MSSQL_INVALID_OBJECT = 208;
}
