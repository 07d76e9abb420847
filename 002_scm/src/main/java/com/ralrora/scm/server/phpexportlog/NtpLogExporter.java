/*
 * Runs the SELECT carried by an export request and appends each row as a CSV line to a file named
 * after the request's GUID in the server's reporting temp folder. The request and the response
 * object are kept in fields, so polling threads can read progress through getResponse while
 * exportLog runs on a pool thread. exportLog first restores placeholder tokens in the SQL and
 * checks it through LogExportProcessor. It then counts the rows, loads the user's date format and
 * separator, and writes rows whose columns depend on the firewall sub log type. Any SQL or I/O
 * error ends the export with RESPONSE_STATUS_FAILED.
 */
package com.ralrora.scm.server.phpexportlog;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.log.HackTypeDescription;
import com.ralrora.scm.common.log.LogActionDescription;
import com.ralrora.scm.common.log.LogCategoryDescription;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.log.LogNetworkProtocolDescription;
import com.ralrora.scm.common.log.LogTrafficDirectionDescription;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class NtpLogExporter implements  ILogExporter {
    
    private static final String FW_LOG_FILE_NAME_PREFIX = "firewall_report_";
    private static final String SQL_ORDER_BY_KEY_WORD = " ORDER BY ";
    /**
     * Date format codes as stored for a user under the date_format setting.
     */
    private static final String MDY = "MDY";   
    private static final String DMY = "DMY"; 
    private static final String YMD = "YMD"; 
    private static final String DATE_SEPERATOR_BACKSLASH = "/" ;
    /**
     * Message bundle that supplies the severity labels written to the CSV.
     */
    private static MessageResourcesFile res = new MessageResourcesFile(
            "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");
    
    private LogExportRequest request = null;
    private LogExportResponse response = null;
    
    public NtpLogExporter() {
    }    
    
    /**
     * Creates a fresh response on each call. Polls that read it before the first status is set see
     * no status yet.
     */
    @Override
    public LogExportResponse exportLog(LogExportRequest requestInfo){
        request = requestInfo;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null; 
        response = new LogExportResponse();
        int count = 0;
        try{
            String serverHome = System.getProperty("catalina.home");
            // The file goes to <catalina.home>/../InetPub/Reporting/Temp/, built from the
            // catalina.home system property.
            String targetTmpDir = serverHome + File.separator + ".." + File.separator + "InetPub"
                    + File.separator
                    + "Reporting" + File.separator + "Temp" + File.separator;
           
            String fileName = FW_LOG_FILE_NAME_PREFIX + requestInfo.getFileGuid() + ".csv";
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            response.setFileGuid(requestInfo.getFileGuid());
            response.setFileName(fileName);
            // Marked in process before validation, so a poll made during the row loop sees
            // progress rather than a finished state.
            response.setStatusCode(ILogExporter.RESPONSE_STATUS_IN_PROCESS);
            response.setProcessedCount(count);
            String sql = requestInfo.getSqlQuery(); 
            // replaceAll treats its arguments as regular expressions. Neither placeholder contains
            // regex metacharacters, so both are replaced literally.
            sql = sql.replaceAll(ILogExporter.SQL_LIKE_WILDCARD_FACKE, ILogExporter.SQL_LIKE_WILDCARD);
            sql = sql.replaceAll(ILogExporter.SQL_AND_WILDCARD_FACKE, ILogExporter.SQL_AND_WILDCARD);
            ServerLogger.debugThreadFinest("doLogExport >> Generate SQL from request: " + sql);   
            // Rejected SQL returns before any file is opened. The finally block still closes the
            // connection.
            if(!LogExportProcessor.getInstance().isValidSqlQuery(sql)){
                ServerLogger.debugThreadSevere("doLogExport >> Invalid SQL from request, cannot exporting log!");
                response.setStatusCode(ILogExporter.RESPONSE_STATUS_INVALID_REQUEST);
                return response;
            }           
            
            // The total is counted before the file is opened, so polls can show processed against
            // total while rows are written.
            response.setTotalCount(getTotalCount(conn, sql));
            // Opened in append mode: a second export with the same GUID adds its rows to the
            // existing file.
            fos = new FileOutputStream(targetTmpDir + fileName, true);   
            bos = new BufferedOutputStream(fos);
            stmt = conn.createStatement();
            
            ServerLogger.debugThreadFinest("doLogExport >> Start executing SQL:");
            rs = stmt.executeQuery(sql);            
            String objectType = "";
            String format = "MM/dd/yyyy HH:mm:ss";
            String logType = requestInfo.getSubLogType();            
            String dateFormat = getDateFormat(conn,requestInfo.getUserId());
            String separator =  getSeparator(conn,requestInfo.getUserId());            
            
            // Unknown or missing codes fall back to month/day/year, the same as MDY.
            switch(dateFormat){
                case DMY:
                    format = "dd/MM/yyyy HH:mm:ss";
                    break;
                case YMD:
                    format = "yyyy/MM/dd HH:mm:ss";
                    break;
                case MDY:
                    format = "MM/dd/yyyy HH:mm:ss";
                    break;
                default:
                    format = "MM/dd/yyyy HH:mm:ss";
                    break;                     
            }
            
            // Swaps every slash in the date pattern for the user's separator. For example, DMY
            // with separator "-" gives "dd-MM-yyyy HH:mm:ss".
            if(!separator.equals(DATE_SEPERATOR_BACKSLASH)){
                format = format.replaceAll(DATE_SEPERATOR_BACKSLASH, separator);
            }
            
            // Column layout depends on the sub log type. Packet logs omit severity, protocol,
            // begin and end time, repetition, MACs and location through MD5. Attack logs omit
            // BLOCKED and add hack type, OS, event text and signature fields. Traffic logs alone
            // add RULE_NAME. A code that matches none of the three constants is written like
            // traffic, but without RULE_NAME.
            while(rs.next()){                
                StringBuilder sb = new StringBuilder();
                sb.append(Utility.getDateTimeString(rs.getLong("TIME_STAMP"), format,null)).append(COMMA);
                if(logType.equals(ILogExporter.NTP_TYPE_FW_PACKET)){
                    objectType = "AgentPacketLog";
                }
                else if(logType.equals(ILogExporter.NTP_TYPE_FW_ATTACK)){
                    objectType = "AgentSecurityLog";
                }
                else{
                    objectType = "AgentTrafficLog";                   
                }                
                sb.append(LogEventDescription.getDescription(objectType, rs.getInt("EVENT_ID"))).append(COMMA);
                sb.append(Utility.getDateTimeString(rs.getLong("EVENT_TIME"), format,null)).append(COMMA);
                
                if(!logType.equals(ILogExporter.NTP_TYPE_FW_PACKET)){
                    // The label comes from the bundle key "ExportLogHandler.ntp.SEVERITY_"
                    // followed by the number, for example "ExportLogHandler.ntp.SEVERITY_2".
                    sb.append(res.getString("ExportLogHandler.ntp.SEVERITY_" + rs.getInt("SEVERITY"))).append(COMMA);
                }
                sb.append(rs.getString("HOST_NAME")).append(COMMA);
                sb.append(Utility.shortenIpv6Address(rs.getString("IP_ADDR1_TEXT"))).append(COMMA);
                sb.append(Utility.shortenIpv6Address(rs.getString("LOCAL_HOST_IP_TEXT"))).append(COMMA);
                sb.append(Utility.shortenIpv6Address(rs.getString("REMOTE_HOST_IP_TEXT"))).append(COMMA);
                // A null REMOTE_HOST_NAME becomes an empty field. StringBuilder would otherwise
                // write the text null.
                if(rs.getString("REMOTE_HOST_NAME")!=null){
                    sb.append(rs.getString("REMOTE_HOST_NAME")).append(COMMA);
                }
                else{
                    sb.append("").append(COMMA);
                }
                if(!logType.equals(ILogExporter.NTP_TYPE_FW_PACKET)){
                    sb.append(LogNetworkProtocolDescription.getDescription(rs.getInt("NETWORK_PROTOCOL"))).append(COMMA);
                }                
                sb.append(rs.getInt("LOCAL_PORT")).append(COMMA);
                sb.append(rs.getInt("REMOTE_PORT")).append(COMMA);
                sb.append(LogTrafficDirectionDescription.getDescription(rs.getInt("TRAFFIC_DIRECTION"))).append(COMMA);
                sb.append(escape(rs.getString("APP_NAME"))).append(COMMA);
                
                if(!logType.equals(ILogExporter.NTP_TYPE_FW_PACKET)){
                    sb.append(Utility.getDateTimeString(rs.getLong("BEGIN_TIME"), format,null)).append(COMMA);
                    sb.append(Utility.getDateTimeString(rs.getLong("END_TIME"), format,null)).append(COMMA);
                    sb.append(rs.getInt("REPETITION")).append(COMMA);                    
                }
                if(!logType.equals(ILogExporter.NTP_TYPE_FW_ATTACK)){
                    sb.append(LogActionDescription.getDescription(true, rs.getInt("BLOCKED"))).append(COMMA);
                }
                if(logType.equals(ILogExporter.NTP_TYPE_FW_TRAFFIC)){
                    sb.append(escape(rs.getString("RULE_NAME"))).append(COMMA);
                }
                sb.append(rs.getInt("ALERT")).append(COMMA);
                sb.append(rs.getInt("SEND_SNMP_TRAP")).append(COMMA);
                if(!logType.equals(ILogExporter.NTP_TYPE_FW_PACKET)){
                    sb.append(rs.getString("LOCAL_HOST_MAC")).append(COMMA);
                    sb.append(rs.getString("REMOTE_HOST_MAC")).append(COMMA);
                }
                sb.append(rs.getString("HARDWARE_KEY")).append(COMMA);
                
                if(!logType.equals(ILogExporter.NTP_TYPE_FW_PACKET)){
                    sb.append(escape(rs.getString("LOCATION_NAME"))).append(COMMA);
                    sb.append(escape(rs.getString("USER_NAME"))).append(COMMA);
                    sb.append(escape(rs.getString("SHA256"))).append(COMMA);
                    sb.append(escape(rs.getString("MD5"))).append(COMMA);
                }               
                
                if(logType.equals(ILogExporter.NTP_TYPE_FW_ATTACK)){
                    sb.append(HackTypeDescription.getDescription(rs.getInt("HACK_TYPE"),rs.getInt("EVENT_ID"))).append(COMMA);
                    // Resolved through the OS table that LogExportProcessor loaded at start-up.
                    sb.append(LogExportProcessor.getInstance().retrieveOsByOsType(rs.getString("OS_TYPE"), rs.getString("SERVICE_PACK"))).append(COMMA);
                    sb.append(escape(rs.getString("EVENT_DESC"))).append(COMMA);
                }               
                
                sb.append(escape(rs.getString("DOMAIN_NAME"))).append(COMMA);
                sb.append(escape(rs.getString("SITE_NAME"))).append(COMMA);
                sb.append(escape(rs.getString("SERVER_NAME"))).append(COMMA);
                sb.append(escape(rs.getString("GROUP_NAME"))).append(COMMA);
                // For packet and traffic logs the last column has no trailing comma. Attack logs
                // add the comma and continue.
                sb.append(rs.getString("COMPUTER_NAME"));                
                if(logType.equals(ILogExporter.NTP_TYPE_FW_ATTACK)){
                    sb.append(COMMA);
                    sb.append(rs.getLong("CIDS_SIGN_ID")).append(COMMA);
                    sb.append(escape(rs.getString("STR_CIDS_SIGN_ID"))).append(COMMA);
                    sb.append(rs.getLong("CIDS_SIGN_SUB_ID")).append(COMMA);
                    // These two URL fields are always quoted, whether or not they contain a comma.
                    sb.append("\"").append(escape(rs.getString("INTRUSION_URL"))).append("\"").append(COMMA);
                    sb.append("\"").append(escape(rs.getString("INTRUSION_PAYLOAD_URL"))).append("\"");
                    
                    // The three URL rating columns appear only on attack rows, and only when this
                    // feature is enabled.
                    if(ScmProperties.isStarPulseFeatureEnabled()){
                        sb.append(COMMA);
                        sb.append(escape(LogCategoryDescription.getUrlHidLevelDescription(rs.getInt("URL_HID_LEVEL")))).append(COMMA);
                        sb.append(escape(LogCategoryDescription.getUrlRiskScoreDescription(rs.getInt("URL_RISK_SCORE")))).append(COMMA);
                        sb.append(escape(LogCategoryDescription.getUrlCategoryDescription(rs.getString("URL_CATEGORIES"))));
                    }
                }

                sb.append(LINE);
                // Each line is encoded as UTF-8. The processed count is updated after every
                // written row, so polls see it rise during the loop.
                bos.write(sb.toString().getBytes("UTF-8"));
                count++;                
                response.setProcessedCount(count);             
            }           
            
            ServerLogger.debugThreadFinest("doLogExport >> End to export, flush buffer to file.");
           
            // The buffer is flushed before the status becomes successful, so a completed status
            // means every row has reached the file stream.
            bos.flush();            
            response.setStatusCode(ILogExporter.RESPONSE_STATUS_SUCCESSFUL);
            
        }catch(SQLException | IOException exception){
            // The status becomes failed, but rows written before the error stay in the file.
            ServerLogger.debugThreadSevere(exception.getMessage());  
            response.setStatusCode(ILogExporter.RESPONSE_STATUS_FAILED);
        }finally{
            IOUtilities.closeOutputStream(bos);
            IOUtilities.closeOutputStream(fos);
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }        
        
        return response;
    }    

    @Override
    public LogExportRequest getRequest() {
        return this.request;
    }

    @Override
    public LogExportResponse getResponse() {
        return this.response;
    }
    
    /**
     * Turns null into an empty field, double quotes into single quotes and line breaks into
     * spaces, then quotes the value if it holds a comma. For example, the text a "b", c becomes "a
     * 'b', c" with enclosing quotes.
     */
    private String escape(String value){
        if(value==null){
            return "";
        }
        value = value.replaceAll("\"", "'");
        // CRLF is replaced first, so a Windows line break becomes one space rather than two.
        value = value.replaceAll("\r\n", " ");
        value = value.replaceAll("\n", " ");
        value = value.replaceAll("\r", " ");
        
        if(value.indexOf(COMMA) >=0){
            value = value.replaceAll("\"", "\"\"");           
            
            value = "\"" + value +"\"";
        }
        return value;
    }
    
    /**
     * If several rows come back, the last TOTAL_COUNT wins. On an SQL error the response is marked
     * failed and MAX_RECORD_COUNT is reported as the total.
     */
    private int getTotalCount(Connection conn,String sql){
        int result = 0;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(generateCountSql(sql));
            while (rs.next()) {
                result = rs.getInt("TOTAL_COUNT");
            }
            
        } catch (SQLException exception) {
            ServerLogger.debugThreadSevere(exception.getMessage());
            response.setStatusCode(ILogExporter.RESPONSE_STATUS_FAILED);
            result =ILogExporter.MAX_RECORD_COUNT;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        
        ServerLogger.debugThreadFinest("getTotalCount >> Total record count: " + result);
        return result;
    }
    
    /**
     * Builds the count query from the uppercased request SQL. For example, "select a from t where
     * x=1 order by a" becomes "SELECT COUNT(*) AS TOTAL_COUNT  FROM T WHERE X=1". The double space
     * comes from keeping the leading space of " FROM ". Empty input gives an empty string.
     */
    private String generateCountSql(String query){     
       StringBuilder result = new StringBuilder();
       if(StringUtilities.isEmpty(query)){
           return result.toString();
       }
       query = query.toUpperCase();
       //Count rows over the query's FROM clause, without its ORDER BY
       result.append("SELECT COUNT(*) AS TOTAL_COUNT ");       
       int fromIndex = query.indexOf(" FROM ");
       // Only the first " ORDER BY " is used as the cut-off; everything after it is dropped.
       int orderByIndex = query.indexOf(SQL_ORDER_BY_KEY_WORD);
       String temp = null;
       if(orderByIndex != -1){
           temp = query.substring(fromIndex, orderByIndex);
       }else{
           temp = query.substring(fromIndex);
       }
       
       result.append(temp);
       return result.toString();
    }
    
     /**
      * Reads the user's date_format setting from HOMEPAGECONFIG. If there are several rows the
      * last value wins. No rows or an SQL error leaves MDY.
      */
     private String getDateFormat(Connection conn,String userId) {
        String result = MDY;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sql = "select value from HOMEPAGECONFIG where USER_NAME= ? and PARAMETER = ?"; 
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, userId);
            stmt.setString(2, "date_format");
            rs = stmt.executeQuery();            
            while (rs.next()) {
                result = rs.getString("value");
            }            
        } catch (SQLException exception) {
            ServerLogger.debugThreadSevere(exception.getMessage());
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return result;
    }
     
    /**
     * Reads the user's date_separator setting the same way, defaulting to "/" when there is no row
     * or an SQL error occurs.
     */
    private String getSeparator(Connection conn,String userId) {
        String result = DATE_SEPERATOR_BACKSLASH;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sql = "select value from HOMEPAGECONFIG where USER_NAME= ? and PARAMETER = ?"; 
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, userId);
            stmt.setString(2, "date_separator");
            rs = stmt.executeQuery();            
            while (rs.next()) {
                result = rs.getString("value");
            }            
        } catch (SQLException exception) {
            ServerLogger.debugThreadSevere(exception.getMessage());
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return result;
    }
   
}
