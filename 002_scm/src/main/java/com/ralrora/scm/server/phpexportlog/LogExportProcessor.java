/*
 * Keeps one process-wide coordinator for log export jobs, keyed by file GUID. An "Export" request
 * starts an NtpLogExporter on a two-thread pool and registers it in logExporterMap. Any other
 * action is a status poll: it reads the exporter's live response and, once the status is no longer
 * in process, drops the GUID from both maps. The singleton loads an OS lookup table from the
 * database when the class initialises, and exporters use it to name operating systems and to check
 * request SQL. A shutdown hook clears all the maps and stops the pool.
 */
package com.ralrora.scm.server.phpexportlog;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.JDBCDriver;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class LogExportProcessor {

    /**
     * Holds the latest poll result per GUID. An entry stays only while the export is still in
     * process.
     */
    private Map<String, LogExportResult> queryRequestMap = null;
    /**
     * Holds an exporter from its "Export" request until a poll sees a status other than in
     * process.
     */
    private Map<String, ILogExporter> logExporterMap = null;
    /**
     * Keyed by OS type concatenated with service pack. It is filled only by the constructor and
     * read afterwards.
     */
    private Map<String, String> osInfoMap = null;
    /**
     * Built eagerly, so the database query in loadOsInfo runs when the class is first loaded.
     */
    private static LogExportProcessor instance = new LogExportProcessor();
    private static final int MAX_AWAIT_SECONDS = 120;
    /**
     * With two threads, at most two exports run at once and further submissions queue. The field
     * is not final so the shutdown hook can null it.
     */
    private static  ExecutorService logExporterExecutor = Executors.newFixedThreadPool(2);
    private static final String SQL_SELECT = "SELECT ";
    private static final String SQL_COMMENT = "--";
    private static final String SQL_COMMENT_SECOND= "/*";
    private static final String SQL_SEMICOLON = ";";

    static {
        // Clears the maps first, then asks the pool to finish running exports before forcing it
        // down.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    ServerLogger.log(Level.INFO, "LogExportProcessor>  " +
                            "Shutdown LogExportExecutor service.");
                    LogExportProcessor.getInstance().clear();
                    logExporterExecutor.shutdown();
                    // Waits up to MAX_AWAIT_SECONDS for queued and running exports, then
                    // interrupts whatever is left.
                    if (!logExporterExecutor.awaitTermination(MAX_AWAIT_SECONDS,
                            TimeUnit.SECONDS)) {
                        logExporterExecutor.shutdownNow();
                    }
                } catch (InterruptedException interruptedException) {
                    logExporterExecutor.shutdownNow();
                    // Restores the interrupt flag that awaitTermination cleared when it threw.
                    Thread.currentThread().interrupt();
                }finally{
                    logExporterExecutor = null;
                }
            }
        });
    }

    private LogExportProcessor() {
        queryRequestMap = new ConcurrentHashMap<String, LogExportResult>();
        logExporterMap = new ConcurrentHashMap<String, ILogExporter>();
        osInfoMap = new HashMap<String, String>();
        loadOsInfo();
    }

    public static synchronized LogExportProcessor getInstance() {
        return instance;
    }

    public void clear() {
        if (logExporterMap != null) {
            logExporterMap.clear();
        }
        if (queryRequestMap != null) {
            queryRequestMap.clear();
        }

        if (osInfoMap != null) {
            osInfoMap.clear();
        }
    }

    /**
     * Reads every distinct OS type, service pack and OS name for computers in the agent view. A
     * failure is only logged, leaving the map empty or partial, so lookups then fall back to
     * "Unknown OS".
     */
    private void loadOsInfo() {
        String sql = "select distinct R_OS_TYPE,I.SERVICE_PACK as I_SERVICE_PACK, I.OPERATION_SYSTEM AS I_OPERATION_SYSTEM  from V_AGENT_INCL_GROUP_ID SA, SEM_COMPUTER I  LEFT OUTER JOIN SEM_OS_INFO SOI on I.OPERATION_SYSTEM=SOI.OPERATING_SYSTEM where SA.COMPUTER_ID=I.COMPUTER_ID";
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            int count = 0;
            while (rs.next()) {
                // The key is plain string concatenation, so a null service pack yields the text
                // null: type "A" with a null pack becomes "Anull". retrieveOsByOsType builds its
                // keys the same way, so the two still match. A later row with the same key
                // overwrites an earlier one.
                osInfoMap.put(rs.getString("R_OS_TYPE") + rs.getString("I_SERVICE_PACK"), rs.getString("I_OPERATION_SYSTEM"));
                count++;
            }
            ServerLogger.debugThreadFinest("LogExportProcessor >> loadOSInfo >> Load OS info to map! Total count:" +
                    count);

        } catch (SQLException sqlException) {
            ServerLogger.debugThreadFinest("LogExportProcessor >> loadOSInfo >> Cannot load OS information from database! Error: " +
                    sqlException.getMessage());
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }

    }

    /**
     * For example, an OS type and service pack pair that was never loaded returns "Unknown OS".
     */
    public String retrieveOsByOsType(String osType, String servicePack) {
        String value = osInfoMap.get(osType + servicePack);
        if (StringUtilities.isEmpty(value)) {
            value = "Unknown OS";
        }
        return value;
    }

    /**
     * Starts from the JDBC driver's own properties and changes only userName to the reporting
     * account.
     */
    public Properties getReportingDbUserProperties() {
        Properties dbProp = new Properties();
        String serverHome = ScmProperties.getServerHome();
        JDBCDriver jdbcDriver = JDBCDriver.getInstance(serverHome);
        jdbcDriver.populateProp(dbProp);
        String dbName = dbProp.getProperty("databaseName");
        String dbUserName = dbProp.getProperty("userName");
        String jdbcUrl = dbProp.getProperty("url");
        String reportingDbUserName = "";
        // For SQL Server URLs the name joins databaseName and userName: databaseName "db" with
        // userName "u" gives "REPORTER_db" + "u", that is "REPORTER_dbu". Any other URL, or a
        // missing one, gets "REPORTER_DBA".
        if (jdbcUrl != null && jdbcUrl.startsWith("jdbc:sqlserver://")) {
            reportingDbUserName = "REPORTER_" + dbName + dbUserName;
        } else {
            reportingDbUserName = "REPORTER_DBA";
        }

        dbProp.setProperty("userName", reportingDbUserName);
        return dbProp;
    }

    /**
     * An "Export" action, matched ignoring case, starts a job and returns at once. Any other
     * action is treated as a poll for the GUID's progress.
     */
    public LogExportResult procesRequest(LogExportRequest request) {
        LogExportResult result = new LogExportResult();

        result.setFileGuid(request.getFileGuid());
        if (request.getAction().equalsIgnoreCase("Export")) {
            ILogExporter exporter = new NtpLogExporter();
            ServerLogger.debugThreadFinest("LogExportProcessor>  procesRequest >> " +
                    "Start exporting log request: " + request);
            // Runs exportLog on a pool thread. The Future is only checked for cancellation here;
            // progress is read through the exporter's getResponse.
            Future<LogExportResponse> feature = logExporterExecutor.submit(new ExportLogExecutor(exporter, request));
            // The exporter is registered after submission, and polls can find it only once this
            // put has run.
            logExporterMap.put(request.getFileGuid(), exporter);
            // Here SUCCESSFUL means the job was accepted, not that the file is complete.
            result.setStatus(ILogExporter.RESPONSE_STATUS_SUCCESSFUL);
            if(feature.isCancelled()){
                ServerLogger.debugThreadFinest("LogExportProcessor>  procesRequest >> " +
                        "Exporting task was Cancelled by server! GUID: " +request.getFileGuid());
                result.setStatus(ILogExporter.RESPONSE_STATUS_FAILED);
            }
            return result;
        } else {
            ILogExporter exporter = logExporterMap.get(request.getFileGuid());
            // On the first poll for a GUID, the still-empty result is stored.
            if(queryRequestMap.get(request.getFileGuid()) == null){
                queryRequestMap.put(request.getFileGuid(), result);
            }           

            if (null != exporter) {
                // The response is null until the pool thread has entered exportLog, and that case
                // is reported as RESPONSE_STATUS_INVALID_REQUEST.
                LogExportResponse response = exporter.getResponse();
                if (null != response) {
                    ServerLogger.debugThreadFinest("LogExportProcessor>  procesRequest >> " +
                            "Get exporting log response: " + response);                   
                    result.setProcessedCount(response.getProcessedCount());
                    result.setTotalCount(response.getTotalCount());
                    result.setStatus(response.getStatusCode());
                    queryRequestMap.put(request.getFileGuid(), result);
                } else {
                    ServerLogger.debugThreadFinest("LogExportProcessor>  procesRequest >> " +
                            "Cannot find exporting log response from map by GUID: " + request.getFileGuid());
                    result.setStatus(ILogExporter.RESPONSE_STATUS_INVALID_REQUEST);
                    queryRequestMap.put(request.getFileGuid(), result);
                }
            } else {
                ServerLogger.debugThreadFinest("LogExportProcessor>  procesRequest >> " +
                        "Cannot find exporting log request from map by GUID: " + request.getFileGuid());
                result.setStatus(ILogExporter.RESPONSE_STATUS_INVALID_REQUEST);
                queryRequestMap.put(request.getFileGuid(), result);
            }

            // Reads back the entry that one of the branches above has just stored for this GUID.
            result = queryRequestMap.get(request.getFileGuid());            
            // Any status other than RESPONSE_STATUS_IN_PROCESS (successful, failed or invalid)
            // ends tracking. A later poll for the same GUID therefore finds no exporter and gets
            // RESPONSE_STATUS_INVALID_REQUEST.
            if (result.getStatus() != ILogExporter.RESPONSE_STATUS_IN_PROCESS) {
                ServerLogger.debugThreadFinest("LogExportProcessor>  procesRequest >> " +
                        "Export log request was done, remove exporter from map !");
                queryRequestMap.remove(request.getFileGuid());
                logExporterMap.remove(request.getFileGuid());
            }
            return result;
        }

    }
    
    public boolean isValidSqlQuery(String sqlQuery){
        boolean result = true;
         if(StringUtilities.isEmpty(sqlQuery)){
             result = false;
             return result;
         }
        
        // Uppercasing makes the keyword test ignore case. A tab or line break after SELECT still
        // fails, because a trailing space is required.
        sqlQuery = sqlQuery.trim().toUpperCase();
        if(sqlQuery.startsWith(SQL_SELECT)){
            List<String> keyWordList = new ArrayList<String>();
            keyWordList.add(SQL_SEMICOLON);
            keyWordList.add(SQL_COMMENT);
            keyWordList.add(SQL_COMMENT_SECOND);           
           
            return this.validateSql(sqlQuery, keyWordList);
        }else{
            result = false;
            return result;
        }
        
    }
    
    /**
     * Returns false as soon as any keyword occurs anywhere in the text, including inside string
     * literals.
     */
    private boolean validateSql(String sqlQuery,List<String> keyWordList){
        boolean result = true;     
        for(String keyWord :keyWordList){
            int index = sqlQuery.indexOf(keyWord);
            if(index != -1){               
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Task class for Log Export
     *
     */
     static class ExportLogExecutor implements Callable<LogExportResponse> {

        private ILogExporter exporter = null;
        private LogExportRequest request = null;

        public ExportLogExecutor(ILogExporter exporter, LogExportRequest request) {
            this.exporter = exporter;
            this.request = request;
        }

        /**
         * Runs the exporter's whole export on a pool thread and returns its final response, or
         * null when no exporter was given.
         */
        @Override
        public LogExportResponse call() {
            LogExportResponse result = null;
            if (exporter != null) {
                result = exporter.exportLog(request);
            }
            return result;
        }
    }
}
