/*
 * Gathers SQL Server related error numbers as public int constants, with no methods or instance
 * state.
 */
package com.ralrora.scm.util.db;

import java.io.Serializable;

/**
 * Class holding SQL Server error codes
 */
public class SQLServerErrorCode implements Serializable {

    private static final long serialVersionUID = -7621190375712672316L;
    /**
     * MS SQL database server error code
     */
    public static final int SQL_ERRCODE_PK = 2627;                        // PK, unique constraint
    public static final int SQL_ERRCODE_UNIQUE_INDEX = 2601;                // entry with duplicated keys
    public static final int SQL_ERRCODE_INVALIDAUTHMODE_OR_INVALIDCREDENTIAL = 18452;
    public static final int SQL_ERRCODE_INVALIDCREDENTIAL_OR_INVALIDACCESSLEVEL = 18456;
    public static final int DB_PASSWORD_VALIDATION_FAILED_ERROR = 15118;

    /**
     * These five values run consecutively from 11501 to 11505 and sit apart from the server error
     * numbers above.
     */
    public static final int NETWORK_NOT_EXIST = 11501;
    public static final int PATH_NOT_EXIST = 11502;
    public static final int INVALID_AUTH_MODE = 11503;
    public static final int WRONG_CREDENTIAL_FOR_WIN_AUTH_MODE = 11504;
    public static final int WRONG_CREDENTIAL_FOR_SQL_AUTH_MODE = 11505;

    public static final int MSSQL_INVALID_OBJECT = 208;

    /**
     * The only zero-valued constant here, so a comparison against it matches any error code that
     * is 0.
     */
    public static final int MSSQL_ERRCODE_SERVER_NOT_RUNNING = 0;

}
