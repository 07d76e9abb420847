/*
 * Copies agent log rows from a source database into the target database, one log kind at a time.
 * The public convert opens one DbHelper and, for each enabled kind, calls the private convert,
 * which reads the source table joined with SSAHost, wraps each row in an AgentLog subclass and
 * buffers the valid ones with their hashed host GUIDs. At every 2000 buffered logs and once at the
 * end, insertToSPM looks up agent and computer IDs for those GUIDs in LEGACY_AGENT, writes the
 * mapped logs to a UTF-8 file under the data root, bulk-loads it into the table named by
 * LOG_CONFIG and deletes the file. After a kind finishes, its row count in LOG_CONFIG is raised
 * and its total is reported to MigrationLog.
 */
package com.ralrora.scm.migration.convertor;

import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.convertor.agentlog.AgentLog;
import com.ralrora.scm.migration.convertor.agentlog.AgentPacketLog;
import com.ralrora.scm.migration.convertor.agentlog.AgentSecurityLog;
import com.ralrora.scm.migration.convertor.agentlog.AgentSystemLog;
import com.ralrora.scm.migration.convertor.agentlog.AgentTrafficLog;
import com.ralrora.scm.migration.ui.ProgressDlg;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AgentLogConvertor {
    /**
     * Batch size: the buffer is flushed through insertToSPM whenever it holds this many valid
     * logs, and progress text counts in multiples of it.
     */
    private static final int LOG_FILE_LINE_LIMITATION = 2000;

    /**
     * These names serve as status text and also as the keys getLog and report switch on, so they
     * must stay distinct; a name that matches none of the first three falls into the packet
     * branch.
     */
    private static final String AGENT_SECURITY_LOG_NAME = "Agent security log";

    private static final String AGENT_SYSTEM_LOG_NAME = "Agent system log";

    private static final String AGENT_TRAFFIC_LOG_NAME = "Agent traffic log";

    private static final String AGENT_PACKET_LOG_NAME = "Agent packet log";

    /**
     * Source table names, used to build the join in getLogQuery and as the prefix of the temporary
     * .dat file names.
     */
    private static final String AGENT_SECURITY_TABLE_NAME = "SSASecurityLog";

    private static final String AGENT_SYSTEM_TABLE_NAME = "SSASystemLog";

    private static final String AGENT_TRAFFIC_TABLE_NAME = "SSATrafficLog";

    private static final String AGENT_PACKET_TABLE_NAME = "SSARawTrafficLog";

    /**
     * Fetched once per instance in the constructor; the same value goes into every AgentLog built
     * by getLog.
     */
    private String usn;

    /**
     * Gives each temporary batch file a unique suffix, so batches of the same table do not
     * overwrite each other's files.
     */
    private GUIDGenerator guidGenerator = new GUIDGenerator();

    /**
     * Directory the temporary batch files are written to, read once when the instance is created.
     */
    private String dataRoot = ScmProperties.getDataRoot();

    public AgentLogConvertor() {
        try {
            // A failure here is caught, logged as a warning and passed to MigrationLog.logAndAbort
            // rather than thrown to the caller.
            usn = String.valueOf(DatabaseUtilities.getNextUSN());
        } catch (Throwable ex) {
            MigrationLog.warning("Can't create instance of AgentLogConvertor.");
			MigrationLog.logAndAbort(ex);        
        }
    }

    /**
     * Runs the enabled kinds in fixed order: security, system, traffic, packet. groupIdMap is
     * passed unchanged to every log built. If one kind throws, the later kinds are skipped and the
     * helper is still closed.
     */
    public void convert(Connection smsSource, ProgressDlg dlg,
    		Map<String, String> groupIdMap,
            boolean isMigrateSecurityLog, boolean isMigrateSystemLog,
            boolean isMigrateTrafficLog, boolean isMigratePacketLog)
            throws Throwable {
    	DbHelper spmDbHelper = null;
    	try {
	        System.out.println("\n============== Migrate Agent Log Begin ==============");
	        // This one helper is shared by every kind and every target query below; the finally
	        // block closes it only if it was obtained.
	        spmDbHelper = DbHelper.getInstance();	
	        
            if (isMigrateSecurityLog) {
            	System.out.println("\n============== Migrate Agent Security Log ==============");
                // The int argument is the LOG_TYPE key used to find this kind's current table and
                // row count in LOG_CONFIG.
                convert(spmDbHelper, smsSource, dlg,
                        AGENT_SECURITY_LOG_NAME, 
                        AGENT_SECURITY_TABLE_NAME,
                        202,
                        groupIdMap);
            }
            if (isMigrateSystemLog) {
            	System.out.println("\n============== Migrate Agent System Log ==============");
                convert(spmDbHelper, smsSource, dlg,
                        AGENT_SYSTEM_LOG_NAME, 
                        AGENT_SYSTEM_TABLE_NAME,
                        201,
                        groupIdMap);
            }
            if (isMigrateTrafficLog) {
            	System.out.println("\n============== Migrate Agent Traffic Log ==============");
                convert(spmDbHelper, smsSource,  dlg,
                        AGENT_TRAFFIC_LOG_NAME,
                        AGENT_TRAFFIC_TABLE_NAME,
                        203,
                        groupIdMap);
            }
            if (isMigratePacketLog) {
            	System.out.println("\n============== Migrate Agent Packet Log ==============");
                convert(spmDbHelper, smsSource, dlg,
                		AGENT_PACKET_LOG_NAME, 
                		AGENT_PACKET_TABLE_NAME,
                		204,
                        groupIdMap);
            }
            System.out.println("\n============== Migrate Agent Log End ==============");
        } finally {
        	if(spmDbHelper != null)
        		spmDbHelper.close();
        }
    }

    /** Get SPM domain ID, site ID and server ID. Get them from IDENTITY_MAP. */
    private List<String> getSPMDomainSiteServerId(
            DbHelper spmDbHelper) throws Throwable {
        // Each ID starts as an empty string, so a type with no row leaves "" in its slot; when
        // several rows share a type, the last one read wins.
        Statement stmt = null;
        ResultSet rs = null;
        String domainId = "", siteId = "", serverId = "";
        String type = "", id = "";
        // The connection belongs to the helper; only the statement and result set are closed here.
        Connection source = spmDbHelper.getConnection();
        try {
            String sql = 
                "SELECT ID,TYPE FROM IDENTITY_MAP WHERE " +
                "TYPE = 'SemDomain' OR TYPE ='SemSite' OR TYPE ='SemServer'";
            stmt = source.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                id = rs.getString("ID");
                type = rs.getString("TYPE");
                if (type.equals("SemDomain")) {
                    domainId = id;
                } else if (type.equals("SemSite")) {
                    siteId = id;
                } else  {
                    serverId = id;
                }          
            }
            // The list order is fixed: domain at index 0, site at 1, server at 2.
            List<String> list = new ArrayList<String>();
            list.add(domainId);
            list.add(siteId);
            list.add(serverId);
            return list;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Streams every joined source row, keeping four counters: index counts valid logs in the
     * current batch, loop counts flushed batches, totalReadCount counts all rows read and
     * totalCount counts rows actually written. Example: 4500 valid rows flush at 2000 and 4000,
     * then the final 500, and progress shows 2000 then 4000.
     */
    private void convert(DbHelper spmDbHelper, Connection smsSource, ProgressDlg dlg,
                         String logName, String smsTableName,
                         int spmDBLogType, Map<String, String> groupIdMap)
            throws Throwable {
        Statement stmt = null;
        ResultSet rs = null;
        int index = 0, loop = 0, totalCount = 0, totalReadCount = 0;
        List<AgentLog> logs = new ArrayList<AgentLog>();
        // Used as a set of hashed host GUIDs for the current batch; the values are unused empty
        // strings, and duplicates collapse to one key.
        Map<String, String> hostGuid = new HashMap<String, String>();
        dlg.updateStatus(logName + " now is being converted...");
        dlg.updatePath(" ");
        AgentLog log = null;
        try {
            stmt = smsSource.createStatement();
            rs = stmt.executeQuery(getLogQuery(smsTableName));
            while (rs.next()) {
                totalReadCount++;
                log = getLog(spmDbHelper, logName, rs, groupIdMap);
                // Invalid rows still count in totalReadCount but are neither buffered nor written.
                if (log.isValidLog()) {
                    logs.add(log);
                    hostGuid.put(log.getHashedHostGuid(), "");
                    index++;
                }
                // Checked after every row; index only grows on valid rows and is reset to 0, so it
                // equals the limit exactly once per batch.
                if (index == AgentLogConvertor.LOG_FILE_LINE_LIMITATION)
                	{
	                totalCount += insertToSPM(spmDbHelper, logs, hostGuid,
	                		                  smsTableName, spmDBLogType);
	                index = 0;
	                loop++;
	                // Both buffers are cleared after the batch is written so the next batch starts
	                // empty.
	                logs.clear();
	                hostGuid.clear();
	                dlg.updatePath(logName + " has been converted " +
	                        (loop * AgentLogConvertor.LOG_FILE_LINE_LIMITATION) +
	                        " logs...");
                	}
            }
            // Flushes the remainder; for a total that is an exact multiple of 2000 the list is
            // empty and insertToSPM adds 0.
            totalCount += insertToSPM(spmDbHelper, logs, hostGuid, smsTableName,
                                      spmDBLogType);
            System.out.println(logName + " - TOTAL:  " + totalCount + "   " +
                               totalReadCount);
            // Uses totalCount, the rows written, not totalReadCount, so logs dropped for lack of a
            // host mapping are not counted.
            updateSPMLogCount(spmDbHelper, spmDBLogType, totalCount);
            report(logName, totalCount);
        } catch (Throwable throwable) {
            // The index printed is the position within the current batch, not the overall row;
            // rethrowing stops the public convert from running later kinds.
            System.out.println(logName + " error at index: " + index);
			MigrationLog.warning(logName + " error at index: " + index);
			throw throwable;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Inner join on HostID: source rows whose HostID has no SSAHost row are never read. All source
     * columns come back along with the ProfileID, HostName and HostGUID aliases.
     */
    private String getLogQuery(String smsTableName) {
        String query =
            "SELECT " + smsTableName +
            ".*, SSAHost.ProfileID AS ProfileID," +
                "SSAHost.Name AS HostName," +
                "SSAHost.GUID AS HostGUID FROM " +
            smsTableName + ", SSAHost WHERE (" +
            smsTableName + ".HostID = SSAHost.HostID)";
        System.out.println("Query:  " + query);
        return query;
    }

    private AgentLog getLog(DbHelper spmDbHelper, String logName, ResultSet rs, Map<String, String> groupIdMap) throws
            Throwable {
    	// The identity lookup runs once per row, so each AgentLog gets its own list from a fresh
    	// query.
    	List<String> spmIds = getSPMDomainSiteServerId(spmDbHelper);
        if (logName.equals(AGENT_SECURITY_LOG_NAME)) {
            return new AgentSecurityLog(rs, usn, spmIds, groupIdMap);
        } else if (logName.equals(AGENT_SYSTEM_LOG_NAME)) {
            return new AgentSystemLog(rs, usn, spmIds, groupIdMap);
        } else if (logName.equals(AGENT_TRAFFIC_LOG_NAME)) {
            return new AgentTrafficLog(rs, usn, spmIds, groupIdMap);
        } else {
            return new AgentPacketLog(rs, usn, spmIds, groupIdMap);
        }
    }

    /**
     * Looked up at every batch insert, so the target table is whatever CURRENT_TABLE holds for
     * this LOG_TYPE at that moment; only the first matching row is used.
     */
    private String getSPMLogTableName(DbHelper spmDbHelper, 
            int spmDBLogType) throws Throwable {
        Statement stmt = null;
        ResultSet rs = null;
        Connection source = spmDbHelper.getConnection();
        try {
            String sql =
                "SELECT CURRENT_TABLE FROM LOG_CONFIG WHERE " +
                "LOG_TYPE = '" + spmDBLogType + "'";
            stmt = source.createStatement();
            rs = stmt.executeQuery(sql);
            rs.next();
            return rs.getString("CURRENT_TABLE");
        }  finally {
            DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(stmt);
        }
    }

    private int insertToSPM(DbHelper spmDbHelper, List<AgentLog> logs,
                            Map<String, String> hostGuid, String tableName,
                             int spmDBLogType) throws Throwable {
        // An empty batch returns 0 before any query or file is made, which also keeps getHostMap
        // from being handed an empty IN list.
        if (logs.size() == 0) {
            return 0;
        }
        int count = 0;
        Map<Object, List<String>> hostMap = getHostMap(spmDbHelper, hostGuid);
        // The file name combines the source table name with a fresh GUID inside dataRoot.
        File file = new File(dataRoot, tableName + guidGenerator.getGUIDString() + ".dat");
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
		        "UTF-8"));
        // Only logs whose hashed GUID is in hostMap are written and counted; the rest are printed
        // and skipped. Example: 2000 logs with 1990 mapped returns 1990.
        for (AgentLog aLog : logs) {
            List<String> spmIds = hostMap.get(aLog.getHashedHostGuid());
            if (spmIds != null) {
                count++;
                // The IDs are set before printing because the line written to the file is the
                // log's toString.
                aLog.setSPMAgentComputerIds(spmIds);
                writer.println(aLog);
                writer.flush();
            } else {
                System.out.println("****** Log doesn't map to SPM begin ******");
                System.out.println("host GUID(plain, hashed): " +
                        aLog.getHostGuid() + "  " + aLog.getHashedHostGuid());
                System.out.println("Log: " + aLog);
                System.out.println("****** Log doesn't map to SPM end ******");                
            }
        }
        // The writer is closed first so the file is complete before bulkInsert reads it by
        // absolute path.
        writer.close();
        spmDbHelper.bulkInsert(getSPMLogTableName(spmDbHelper, spmDBLogType), 
        		file.getAbsolutePath());
        Utility.delete(file);   
        return count;
    }

    /**
     * Adds this kind's written count to the stored CURRENT_ROWS. Example: 10000 stored plus 4500
     * written stores 14500. Called once per kind, after all of its batches.
     */
    private void updateSPMLogCount(DbHelper spmDbHelper, int spmDBLogType,
                                   int count) throws Throwable {
        Statement stmt = null;
        ResultSet rs = null;
        Connection source = spmDbHelper.getConnection();        
        try {
            String sql = 
                "SELECT CURRENT_ROWS FROM LOG_CONFIG WHERE " +
                "LOG_TYPE = '" + spmDBLogType + "'";
            stmt = source.createStatement();
            rs = stmt.executeQuery(sql);
            //TODO what if no records found
            rs.next();
            // oldCount must be read before the update, since the same Statement is reused and
            // executing it again closes its open result set.
            int oldCount = rs.getInt("CURRENT_ROWS");
            sql = "UPDATE LOG_CONFIG SET CURRENT_ROWS = '" +
                    (oldCount + count) + "' WHERE " +
                    "LOG_TYPE = '" + spmDBLogType + "'";
            stmt.executeUpdate(sql);
        }  finally {
            DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Maps each hashed GUID found in LEGACY_AGENT to a two-item list: AGENT_ID, then COMPUTER_ID.
     * GUIDs missing from that table get no entry, which insertToSPM treats as unmapped.
     */
    private Map<Object, List<String>> getHostMap(DbHelper spmDbHelper, 
    		Map<String, String> guid)
    	throws Throwable {
        Statement stmt = null;
        ResultSet rs = null;
        System.out.println("\n =========== getHostMap Begin ===========");
        Map<Object, List<String>> hostMap = new HashMap<Object, List<String>>();
        Connection source = spmDbHelper.getConnection();
        try {
            StringBuffer sql = new StringBuffer(
                "SELECT LEGACY_AGENT_ID, AGENT_ID,COMPUTER_ID " +
                "FROM LEGACY_AGENT WHERE LEGACY_AGENT_ID IN (");
            Iterator<String> itr = guid.keySet().iterator();
            boolean isFirst = true;
            while (itr.hasNext()) {
                // Quotes each key and separates them with commas; keys a and b give IN ('a','b').
                sql.append((!isFirst ? ",'" : "'") + itr.next() + "'");
                isFirst = false;
            }
            sql.append(")");
            System.out.println("getSPMHostMap query: " + sql.toString());
            stmt = source.createStatement();
            rs = stmt.executeQuery(sql.toString());
            System.out.println("\tLegacy Agent ID\tAgent Id\tComputer Id");           
            while (rs.next()) {
                List<String> list = new ArrayList<String>();
                list.add(rs.getString("AGENT_ID"));
                list.add(rs.getString("COMPUTER_ID"));
                // If two rows share a LEGACY_AGENT_ID, the later row replaces the earlier list.
                hostMap.put(rs.getObject("LEGACY_AGENT_ID"), list);
                System.out.println("\t" + rs.getObject("LEGACY_AGENT_ID") 
                		+ "\t" + rs.getString("AGENT_ID") + "\t"
                        + rs.getString("COMPUTER_ID"));
            }
            System.out.println("\n =========== getHostMap End ===========");
            return hostMap;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Adds the written count to the kind's running total and sets its flag, using the same name
     * dispatch as getLog.
     */
    private void report(String logName, int logCount) {
        if (logName.equals(AGENT_SECURITY_LOG_NAME)) {
            MigrationLog.incrementSecurityLogCount(logCount);
            MigrationLog.setLogSecurity();
        } else if (logName.equals(AGENT_SYSTEM_LOG_NAME)) {
            MigrationLog.incrementSystemLogCount(logCount);
            MigrationLog.setLogSystem();
        } else if (logName.equals(AGENT_TRAFFIC_LOG_NAME)) {
            MigrationLog.incrementTrafficLogCount(logCount);
            MigrationLog.setLogTraffic();
        } else {
            MigrationLog.incrementPacketLogCount(logCount);
            MigrationLog.setLogPacket();
        }
    }

}
