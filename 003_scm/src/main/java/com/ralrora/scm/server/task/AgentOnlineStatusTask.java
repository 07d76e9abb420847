/*
 * Polls the client-transport service for agent status changes since the last USN it saw, then
 * writes them to SEM_AGENT and SEM_SVA and reports unknown ids back to the service. A run parses
 * "id status" lines into a map, sorts the ids into those found in each table and those found in
 * neither, updates the known ids in slices of 200, and posts the unknown ids to an invalid-agent
 * cache. currentUsn and reset carry state from one run to the next, and INVALID_AGENT_TABLE is
 * static, so every instance shares the same detection times.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ClientTransportHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.logging.Level;

public class AgentOnlineStatusTask extends TimerTask
{
	// agents found missing from the database: <agentId, detection time in millis>
	private static Hashtable<String, Long> INVALID_AGENT_TABLE = new Hashtable<String, Long>();
	private final static long MILLIS_IN_AN_HOUR = 3600 * 1000;
    /**
     * Carriage return and line feed bytes that end each line posted to the invalid-agent cache.
     */
    private final static byte[] LF = { 13, 10 };
	private static final int BATCH_THRESHOLD = 200; //maximum number of IDs handled per database batch
	/**
	 * Marks a row offline only if this server and site were the last to touch it. The CASE stops
	 * LAST_UPDATE_TIME from going backwards: a stored 5,000,000 stays when the reported value is
	 * 4,000,000. The server and site ids are read once, when the class is initialised.
	 */
	private static final String UPDATE_OFFLINE_SQL = "UPDATE SEM_AGENT SET LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ? then LAST_UPDATE_TIME else ? end, STATUS= 0, USN = ?, TIME_STAMP = ?, LAST_SERVER_ID='"
			+ ScmProperties.getServerId()
			+ "', LAST_SITE_ID='"
			+ ScmProperties.getSiteId()
			+ "' WHERE AGENT_ID=CONVERT(char(32),?) AND LAST_SITE_ID='"
			+ ScmProperties.getSiteId() + "' AND LAST_SERVER_ID='" + ScmProperties.getServerId() + "'";
	private static final String UPDATE_OFFLINE_SVA_SQL = "UPDATE SEM_SVA SET LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ? then LAST_UPDATE_TIME else ? end, STATUS= 0, USN = ?, TIME_STAMP = ?, LAST_SERVER_ID='"
			+ ScmProperties.getServerId()
			+ "', LAST_SITE_ID='"
			+ ScmProperties.getSiteId()
			+ "' WHERE SVA_ID=CONVERT(char(32),?) AND LAST_SITE_ID='"
			+ ScmProperties.getSiteId() + "' AND LAST_SERVER_ID='" + ScmProperties.getServerId() + "'";
	private String SEM_AGENT_TABLE = "SEM_AGENT";
	private String SEM_AGENT_COL = "AGENT_ID";
	private String SEM_SVA_TABLE = "SEM_SVA";
	private String SEM_SVA_COL = "SVA_ID";
	
    /**
     * Starts at 0, so the first run asks for every status. Later runs ask only for changes after
     * the USN of the last successful run.
     */
    private long currentUsn = 0L;
    /**
     * Stays true until the service first answers HTTP 200 to an invalid-agent post, so that post
     * sends reset=1 and later posts send reset=0.
     */
    private boolean reset = true;
    @Override
    public void run()
    {
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("AgentOnlineStatusTask");
        TaskMonitor.start("AgentOnlineStatusTask");
        HttpURLConnection httpConn = null;
        BufferedReader reader = null;
        InputStream is = null;
        try
        {
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=38&usn=" + currentUsn;
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                ServerLogger.log(Level.SEVERE, "AgentOnlineStatusTask connect to secars failed: " + httpConn.getResponseMessage());
                return;
            }

            // The USN is stored only at the end of the try, so if any later step throws, the next
            // run repeats the same request. A missing header throws NumberFormatException, which
            // the catch handles.
            long nextUsn = Long.parseLong(httpConn.getHeaderField("Current-Usn"));
            is = httpConn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            ArrayList<String> agents = new ArrayList<String>();

            // each line: agentId SP status CRLF
            while ((line = reader.readLine()) != null)
            {
                // Blank lines, such as a trailing one, are dropped so that updateUnCheckedIDsMap
                // can expect an id and a status on every line.
                if (line.length() == 0)
                {
                    continue;
                }

                agents.add(line);
            }
            List<String> unCheckedIDs = new ArrayList<String>();
            Map<String,Long> unCheckedIDsMap = new HashMap<String,Long>();
            updateUnCheckedIDsMap(agents,unCheckedIDsMap);
            unCheckedIDs = new ArrayList<String>(unCheckedIDsMap.keySet());
            List<String> invalidIDs = new ArrayList<String>();
            List<String> validAgentIDs = new ArrayList<String>();
            List<String> validSVAIDs = new ArrayList<String>();
            checkIfAgentIsExistInDB(unCheckedIDs,invalidIDs,validAgentIDs,validSVAIDs);
            // The loop runs one more batch than the number of whole multiples of 200. 450 ids give
            // slices 0-200, 200-400 and 400-450. 400 ids also give 3 slices, and the last one is
            // empty because updateDatabase clamps end.
            int batchNum = validAgentIDs.size()/BATCH_THRESHOLD + 1;
            for(int i=0;i<batchNum;i++){
            	updateDatabase(unCheckedIDsMap,validAgentIDs,i*BATCH_THRESHOLD,(i+1)*BATCH_THRESHOLD,UPDATE_OFFLINE_SQL,SEM_AGENT_TABLE,SEM_AGENT_COL);
            }
            batchNum = validSVAIDs.size()/BATCH_THRESHOLD + 1;
            for(int i=0;i<batchNum;i++){
            	updateDatabase(unCheckedIDsMap,validSVAIDs,i*BATCH_THRESHOLD,(i+1)*BATCH_THRESHOLD,UPDATE_OFFLINE_SVA_SQL,SEM_SVA_TABLE,SEM_SVA_COL);
            }
            // Runs even when no invalid ids were found, so expired cache entries are still
            // released on every successful pass.
            updateInvalidAgentCache(invalidIDs);
            currentUsn = nextUsn;
        }
        catch (Throwable t)
        {
            DatabaseUtilities.checkDeadlockSQLException(t, "AgentOnlineStatusTask Exception:" + t.toString());
            // check if web service is running
            if (TaskScheduler.getCheckWebServiceState())
            {
                Boolean isWebSrvRunning = SemServiceManager.isServiceRunning("semwebsrv");
                if (isWebSrvRunning != null && !isWebSrvRunning.booleanValue())
                {
                    ServerLogger.debugThreadSevere("Web service is not running.");
                }
                return;
            }    
            TaskMonitor.setError("AgentOnlineStatusTask", t);
        }
        finally
        {
            if (httpConn != null)
            {
                httpConn.disconnect();
            }

            TaskMonitor.stop("AgentOnlineStatusTask");
            Thread.currentThread().setName(oldThreadName);
            IOUtilities.closeReader(reader);
            IOUtilities.closeInputStream(is);
        }
    }
    
    /**
     * Each line holds a 32-character id, one separator character, then a decimal status, so
     * "<32-char id> 1" gives status 1. If an id appears twice, the status on its last line wins. A
     * line shorter than 33 characters, or a status that is not a number, throws and aborts the
     * run.
     */
    private void updateUnCheckedIDsMap(ArrayList<String> agents, Map<String,Long> unCheckedIDsMap){
    	for (int i = 0; i < agents.size(); i++)
        {

            String line = agents.get(i);
            String agentId = line.substring(0,32);
            Long status = Long.parseLong(line.substring(33));
            unCheckedIDsMap.put(agentId,status);
        }
    }
    
    /**
     * Uses one connection per slice [start, end). Ids with status 1 are set online in a single
     * statement. Any other status is taken as a last-update time in seconds and goes through the
     * batched offline statement. Exceptions reach run.
     */
    private void updateDatabase(Map<String,Long> unCheckedIDsMap,List<String> validIDs, int start, int end, String updateOfflineSql, String tableName, String colName) throws SQLException{
    	Connection conn = null;
    	Statement stmt = null;
        PreparedStatement pstmt = null;
        try{
        	conn = DatabaseUtilities.getDefaultDatabaseConnection();
        	StringBuffer onlineClause = new StringBuffer();
        	pstmt = conn.prepareStatement(updateOfflineSql);
        	int offlineCount = 0;
        	end = validIDs.size() < end ? validIDs.size() : end; //in case of the last batch has less than BATCH_THRESHOLD entries
        	// All offline rows in this slice share one USN, and the online statement draws its
        	// own.
        	long batchUSN = DatabaseUtilities.getNextUSN();
        	for (int i = start; i < end; i++)
            {
        		String id = validIDs.get(i);
        		long status = unCheckedIDsMap.get(id);
                if (status == 1L)
                {
                	onlineClause.append(",'");
                    onlineClause.append(id.replace("'", "''"));
                    onlineClause.append("'");
                }
            	//it's not safe to update online agents together with offline agents, because if one online agent is updated by agent itself, and we do the update again
            	//it will overwrite agent's message,course agent timeout happened
            	else{
	            	// Converts seconds to milliseconds: a status of 1234 becomes 1,234,000, which
	            	// is bound as both CASE operands.
	            	status *= 1000L;
	                pstmt.setLong(1, status);
	                pstmt.setLong(2, status);
	                pstmt.setLong(3, batchUSN);
	                pstmt.setLong(4, TimeUtil.getServerTime());
    				pstmt.setString(5, id);
    				pstmt.addBatch();
    				offlineCount++;
            	}
        	}
        	if(offlineCount > 0)
        		pstmt.executeBatch();
        	// write into DB with one update sql
            if (onlineClause.length() > 0)
            {
            	batchUSN = DatabaseUtilities.getNextUSN();
            	stmt = conn.createStatement();
                // The leading '0' lets every appended id start with a comma. Unlike the offline
                // statement, this one does not limit rows to this server and site, and it sets
                // both ownership columns to this server.
                String sqlStr = "UPDATE " + tableName + " SET STATUS=1"
                        + ",LAST_UPDATE_TIME=" + TimeUtil.getServerTime()+ ",USN=" + batchUSN + ",LAST_SERVER_ID='" + ScmProperties.getServerId()
                        + "',TIME_STAMP=" + TimeUtil.getServerTime()
                        + ",LAST_SITE_ID='" + ScmProperties.getSiteId()
                        + "' WHERE " + colName +" IN ('0'" + onlineClause.toString() + ")";
                stmt.executeUpdate(sqlStr);
            }
        }
        finally{
        	DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeStatement(pstmt);
        	DatabaseUtilities.closeConnection(conn);
        }
	    	
    }
    
    /**
     * Looks up the ids in slices of 200 and changes the list passed in, leaving only ids found in
     * neither table, which are then copied to invalidIDs. An id found in both tables goes into
     * both valid lists. With no ids it returns at once and invalidIDs stays empty.
     */
    private void checkIfAgentIsExistInDB(List<String> unCheckedIDs, List<String> invalidIDs, List<String> validAgentIDs, List<String> validSVAIDs){
    	if(unCheckedIDs.size() == 0) return;
    	for(int i = 0; i < (unCheckedIDs.size()/BATCH_THRESHOLD + 1); i++){
    		checkDatabase(unCheckedIDs,i*BATCH_THRESHOLD,(i+1)*BATCH_THRESHOLD,validAgentIDs,validSVAIDs);
    	}
    	unCheckedIDs.removeAll(validAgentIDs);
    	unCheckedIDs.removeAll(validSVAIDs);
    	invalidIDs.addAll(unCheckedIDs);
        for (int i = 0; i < invalidIDs.size(); i++)
        {
            ServerLogger.log(Level.WARNING, "Found agent " + invalidIDs.get(i) + " is trying to update its status to SEPM, "
                    + "but it is not existing in database, will force it re-register");
        }
    }

    /**
     * Posts to action 31 a body of "id TAB flag CRLF" lines: flag 0 for each newly found invalid
     * id and flag 1 for each id held for at least an hour. Errors are logged and not rethrown, so
     * run still moves its USN on.
     */
    private  void updateInvalidAgentCache(List<String> invalidIDs)
    {

        HttpURLConnection httpConn = null;
        OutputStream os = null;
        try
        {
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=31&reset=" + (reset ? "1" : "0");
            ServerLogger.log(Level.INFO, "AgentOnlineStatusTask.updateInvalidAgentCache url = : " + url);
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            // must set out put flag to true.
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("content-type", "application/binary");
            os = httpConn.getOutputStream();
            // Both loops use this one timestamp, so ids added in this call have age 0 and cannot
            // be released in the same call.
            long currentTime = System.currentTimeMillis();
            if (invalidIDs.size() > 0)
            {
                for (int i = 0; i < invalidIDs.size(); i++)
                {
                    String agentId = invalidIDs.get(i);
                	os.write(agentId.getBytes("UTF-8"));
                    os.write(9);
                    os.write("0".getBytes("UTF-8"));
                    os.write(LF);
                    INVALID_AGENT_TABLE.put(agentId, currentTime);
                    ServerLogger.log(Level.WARNING, "AgentOnlineStatusTask add  agent " + agentId 
                            + "  into invalid agent list and force it re-register");
                }
            }
            Enumeration<String> e = INVALID_AGENT_TABLE.keys();
            while(e.hasMoreElements()) {
                String agentId = e.nextElement();
                Long lastDetectedtime = INVALID_AGENT_TABLE.get(agentId);
                // For example, an id found at 10,000 ms is released on the first run at or after
                // 3,610,000 ms. It is removed before the response is checked, so a rejected post
                // does not bring it back.
                if(currentTime >= (MILLIS_IN_AN_HOUR + lastDetectedtime)){
                    INVALID_AGENT_TABLE.remove(agentId);
                    os.write(agentId.getBytes("UTF-8"));
                    os.write(9);
                    os.write("1".getBytes("UTF-8"));
                    os.write(LF);
                    ServerLogger.log(Level.INFO, "AgentOnlineStatusTask remove  agent " + agentId 
                            + "  from invalid agent list after an hour");
                }
            }

            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                ServerLogger.log(Level.SEVERE, "AgentOnlineStatusTask.updateInvalidAgentCache connect to secars "
                        + "failed: " + httpConn.getResponseMessage());
                return;
            }

            // Cleared only after HTTP 200, so a failed first post is retried with reset=1 on the
            // next run.
            reset = false;
        }
        catch (Exception e)
        {
            ServerLogger.log(this, e);
        }
        finally
        {
            IOUtilities.closeOutputStream(os);
            if (httpConn != null)
            {
                httpConn.disconnect();
            }
        }
    }
    
    /**
     * Looks up IDs [start, end) in both tables and appends matches to the lists. Errors are logged
     * and rethrown, which aborts the run before any status is written.
     */
    private void checkDatabase(List<String> unCheckedIDs, int start, int end, List<String> validAgentIDs, List<String> validSVAIDs)
    {
    	Connection conn = null;
    	Statement stmt = null;
        ResultSet rst = null;
        ResultSet rstSVA = null;
        try
        {
        	conn = DatabaseUtilities.getDefaultDatabaseConnection();;
            StringBuffer idClause = new StringBuffer();
            // Clamps the last slice: with 450 ids and start 400, end becomes 450. An empty slice
            // leaves idClause empty and skips both queries.
            end = unCheckedIDs.size() < end ? unCheckedIDs.size() : end; //in case of the last batch has less than BATCH_THRESHOLD entries
            for (int i = start; i < end; i++)
            {
            	String agentId = unCheckedIDs.get(i);
                idClause.append(",'");
                idClause.append(agentId.replace("'", "''"));
                idClause.append("'");  
            }
            if (idClause.length() > 0)
            {
            	stmt = conn.createStatement();
                // The '0' at the head of the IN list lets every id start with a comma, and single
                // quotes inside ids are doubled.
                rst = stmt.executeQuery("SELECT AGENT_ID FROM SEM_AGENT " + " WHERE AGENT_ID IN ('0'" + idClause.toString() + ")");
                while(rst.next()){
                	String agentId =  rst.getString(1);
                    validAgentIDs.add(agentId);
                }
                rstSVA = stmt.executeQuery("SELECT SVA_ID FROM SEM_SVA " + " WHERE SVA_ID IN ('0'" + idClause.toString() + ")");
                while(rstSVA.next()){
                	String svaId =  rstSVA.getString(1);
                    validSVAIDs.add(svaId);
                }
            }
        }
        catch (Exception e)
        {
            ServerLogger.log(Level.SEVERE, e);
            throw new RuntimeException(e);
        }
        finally
        {
        	DatabaseUtilities.closeResultSet(rst);
        	DatabaseUtilities.closeResultSet(rstSVA);
            DatabaseUtilities.closeStatement(stmt);
        	DatabaseUtilities.closeConnection(conn);
        }
    }
}
