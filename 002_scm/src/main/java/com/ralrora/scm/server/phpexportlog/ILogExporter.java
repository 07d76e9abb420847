/*
 * Defines the contract for log exporters and the constants they share with LogExportProcessor: CSV
 * separators, the status codes that polling reads, placeholder tokens that are swapped back into
 * request SQL, and the codes for each firewall sub log type.
 */
package com.ralrora.scm.server.phpexportlog;

public interface ILogExporter {
    public static final String COMMA="," ;
    public static final String LINE="\r\n";
    /**
     * Only RESPONSE_STATUS_IN_PROCESS keeps an export tracked by LogExportProcessor; any other
     * status ends tracking when it is polled.
     */
    public static final int RESPONSE_STATUS_SUCCESSFUL=1;
    public static final int RESPONSE_STATUS_IN_PROCESS=0;
    public static final int RESPONSE_STATUS_FAILED=-1;
    public static final int RESPONSE_STATUS_INVALID_REQUEST=-2;
    /**
     * NtpLogExporter reports this as the total when its count query fails.
     */
    public static final int MAX_RECORD_COUNT = 99999999;
    
    public static final String NTP_LOG_TYPE = "NTP";
    public static final String SQL_LIKE_WILDCARD = "%"; 
    /**
     * NtpLogExporter replaces each occurrence of this token with SQL_LIKE_WILDCARD, and
     * SQL_AND_WILDCARD_FACKE with SQL_AND_WILDCARD, before it checks and runs the request SQL.
     */
    public static final String SQL_LIKE_WILDCARD_FACKE = "####"; 
    public static final String SQL_AND_WILDCARD_FACKE = "@@@@";
    public static final String SQL_AND_WILDCARD = "&";
    
    public static final String NTP_TYPE_FW_PACKET = "2";
    public static final String NTP_TYPE_FW_ATTACK = "3";
    public static final String NTP_TYPE_FW_TRAFFIC = "1";
   
    
    public LogExportResponse exportLog(LogExportRequest requestInfo);
    
    public LogExportRequest getRequest();
    
    public LogExportResponse getResponse();
    
    
}
