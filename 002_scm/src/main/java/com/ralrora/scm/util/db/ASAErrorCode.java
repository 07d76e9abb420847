package com.ralrora.scm.util.db;

import java.io.Serializable;

/**
 * Constants only. These codes are negative, unlike the positive codes in SQLServerErrorCode, so
 * the two sets never share a value.
 */
public class ASAErrorCode implements Serializable {
    
    private static final long serialVersionUID = -2421943866785780294L;
	
    /**
     * Sybase database error codes
     */
    public static final int SYBASE_ERRCODE_PK = -193; //primary key violation
	public static final int SYBASE_ERRCODE_UNIQUE_INDEX = -196; // entry with duplicated keys

    
    // These are SQL Anywhere/Jconnect driver error codes
    public static final int EMBEDDED_ERRCODE_SQLENGINENOTRUNNING       = -100;
    public static final int EMBEDDED_ERRCODE_INVALIDUSERIDORPASSWORD   = -103;
    public static final int EMBEDDED_ERRCODE_INVALIDUSERIDORPASSWORD_ON_PREPROCESSEDMODULE = -104;     //Invalid userid or password on pre-processed module, e.g. proc in Jar
    public static final int EMBEDDED_ERRCODE_INVALIDPASSWORD           = -1044;  
    
}
