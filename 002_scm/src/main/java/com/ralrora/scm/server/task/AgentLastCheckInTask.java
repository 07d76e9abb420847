/*
 * Polls a client transport URL for agents that checked in since a stored checkpoint, and writes
 * each agent's check-in time, server id, site id and IP into SEM_AGENT in JDBC batches. run wraps
 * checkIn with a thread rename and TaskMonitor start/stop calls. Checkpoint, finished flag and
 * loop counters are static, so they carry over between runs and instances. While the remote
 * checkpoint keeps moving, every run polls again; once it stops, the task waits SPARE_TIME and
 * then a number of further runs that depends on the agent count, which is re-read at most once per
 * 24 hours.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ClientTransportHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.logging.Level;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 *
 * Initializes a task that tasks updates against all the agent computers
 */
public class AgentLastCheckInTask extends TimerTask {
    
    public static final String TASK_NAME = "AgentLastCheckInTask";
    /**
     * Batch size, poll size and wait time are read once, when the class loads.
     */
    private static final int BATCH_THRESHOLD = ScmProperties.getAgentUpdateBatchSize();
    private static final int UPDATE_NUMBER = ScmProperties.getAgentUpdateNumber();
    private static final long SPARE_TIME = ScmProperties.getAgentUpdateSpareTime();
    /**
     * Seconds value sent as ckpoint and compared with the server's Current-CheckTime header.
     */
    private static long checkPointTime = 0;
    private static boolean isFinished = false;

    private static final int CLIENT_EVALUATION_NUMBER = 100;
    private static final int EVALUATION_LOOP_COUNT = 1;
    private static final int DEPLOYMENT_LOOP_COUNT = 7;
    // Interval between client count checks, in seconds (24 hours)
    private static final long CLIENT_NUMBER_CHECK_SECONDS = 24*60*60;
    /**
     * Instance field, unlike the counters around it. It stays -1 if the count query fails before
     * reading rows, which counts as 100 or fewer agents.
     */
    private int numberOfTopClients = -1;
    private static long lastTimeRetrieveNumberOfClients = -1;
    /**
     * Starts at -1. The first idle cycle always re-reads the client count, because
     * lastTimeRetrieveNumberOfClients is also -1, and that resets this value before use.
     */
    private static int loopCount = -1;
    private static int loopCountInitial = EVALUATION_LOOP_COUNT;

    // <editor-fold defaultstate="collapsed" desc=" constructors ">

    public AgentLastCheckInTask() {
    }

    // </editor-fold>

    @Override
    public void run() {
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(TASK_NAME);
        TaskMonitor.start(TASK_NAME);
        try {
            checkIn();
        } finally {
            TaskMonitor.stop(TASK_NAME);
            Thread.currentThread().setName(oldThreadName);
        }
    }

    private void checkIn() {
        // A poll size of zero or less turns the task off entirely.
        if(UPDATE_NUMBER<=0) {
        	return;
        }
        // In seconds, to match checkPointTime and SPARE_TIME.
        long currentTime=TimeUtil.getServerTime()/1000;

        if(isFinished){
            if((currentTime-checkPointTime)<SPARE_TIME)
                return;
            else{
            	if (lastTimeRetrieveNumberOfClients == -1 || currentTime - lastTimeRetrieveNumberOfClients > CLIENT_NUMBER_CHECK_SECONDS) {
            		retrieveNumberOfClients();
            		setLastTimeRetrieveNumberOfClients(currentTime);
            		if (numberOfTopClients > CLIENT_EVALUATION_NUMBER) {
            			setLoopCountInitial(DEPLOYMENT_LOOP_COUNT);
            		} else {
            			setLoopCountInitial(EVALUATION_LOOP_COUNT);
            		}
					setLoopCount(loopCountInitial);
            	}
            	// Counts down the runs after SPARE_TIME has passed. With 7 the first run leaves 6
            	// and returns, and the seventh run reaches 0 and polls. With 1 the first run
            	// reaches 0 and polls at once.
            	setLoopCount(loopCount - 1);
            	if (loopCount > 0) {
            		return;
            	}
            	setLoopCount(loopCountInitial);
            	setFinished(false);
            	// The checkpoint is not moved while counting down, so each of those runs still
            	// passes the SPARE_TIME test. On resume it becomes the local server time.
            	setCheckPointTime(currentTime);
            }
        }

        BufferedReader reader = null;
        InputStream is = null;
        HttpURLConnection httpConn = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL +
                    "?action=302" +
                    "&usn=" + UPDATE_NUMBER +
                    "&ckpoint=" + checkPointTime;
            httpConn = (HttpURLConnection) (new URL(url)).openConnection();
            // A missing Current-CheckTime header makes parseLong throw, and the catch block below
            // handles it.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //get the current secars checkPointTime.
                currentTime = Long.parseLong(httpConn.getHeaderField("Current-CheckTime"));

                is = httpConn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                String line;
                ArrayList<String> agents = new ArrayList<String>();
                // Each non-empty line is an agent record that updateDatabase splits on "-" into
                // agent id and IP.
                while ((line = reader.readLine()) != null) {
                    if (line.length() > 0) {
                        agents.add(line);
                    }
                }
                String sql = "UPDATE SEM_AGENT SET STATUS=1,LAST_UPDATE_TIME=?,LAST_SERVER_ID=?,TIME_STAMP=?,LAST_SITE_ID=?, LAST_CONNECTED_IP_ADDR=? WHERE AGENT_ID = CONVERT(CHAR(32),?)";
                int size = agents.size();
                if (size > 0) {
                    conn = DatabaseUtilities.getDefaultDatabaseConnection();
                    pstmt = conn.prepareStatement(sql);
                    // Runs size/BATCH_THRESHOLD + 1 times, and updateDatabase clamps the end. For
                    // 250 agents and a threshold of 100 this gives [0,100), [100,200) and
                    // [200,250). For exactly 200 the third range is empty, so nothing is executed.
                    for (int i = 0; i < size / (BATCH_THRESHOLD) + 1; i++) {
                        updateDatabase(conn, pstmt, agents, i * (BATCH_THRESHOLD), (i + 1) * (BATCH_THRESHOLD));
                    }
                }
                // An unchanged checkpoint means no agents are left, so the task waits for
                // SPARE_TIME and the loop count. A new checkpoint is stored and leaves the task
                // unfinished, so the next run polls again without waiting.
                if (checkPointTime == currentTime) {
                    setFinished(true);
                } else {
                    setCheckPointTime(currentTime);
                    setFinished(false);
                }
            } else {
                ServerLogger.log(Level.SEVERE, "AgentLastCheckInTask " +
                        "connect to secars failed: " +
                        httpConn.getResponseMessage());
            }

        } catch (Throwable t) {
            // The finished flag is left as it was, so an unfinished task retries on its next run.
            // When the web service check is on, the failure is only logged if the service reports
            // it is not running.
            if (TaskScheduler.getCheckWebServiceState()) {
                Boolean isWebSrvRunning =
                        SemServiceManager.isServiceRunning(
                        "semwebsrv");
                if (isWebSrvRunning != null && !isWebSrvRunning.booleanValue()) {
                    ServerLogger.debugThreadSevere(
                            "Web service is not running.");
                }
            } else {
                ServerLogger.log(this, t);
            }
            TaskMonitor.setError(TASK_NAME, t);
        } finally {
            // Closes the database resources, disconnects, and closes the reader and stream whether
            // or not the poll succeeded. The helpers are handed null for anything never opened.
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
            if (httpConn != null) {
                httpConn.disconnect();
            }
            IOUtilities.closeReader(reader);
            IOUtilities.closeInputStream(is);
        }
    }
   /**
    * @return the IP long value. 0L if invalid.
    */
   private long getIpFromLine(String line) {
        // Any failure, such as a line without "-", logs a warning and returns 0.
        long ip = 0;
        try {
            String[] temp = line.split("-");
            ip = Utility.getIpLong(temp[1].trim());
        } catch (Exception ex) {
            ServerLogger.log(Level.WARNING, "AgentLastCheckInTask invalid IP in line: " + line);
        }
        return ip;
    }

    /**
     * Adds agents[start, end) to the shared prepared statement and executes them as one batch.
     * Errors are logged with the whole list and not rethrown, so the caller's later batches still
     * run.
     */
    protected void updateDatabase(Connection conn, PreparedStatement pstmt, ArrayList<String> agents, int start, int end) throws SQLException {
        Statement stmt = null;
        try {
            boolean updated = false;
            // One millisecond timestamp per batch, used for both LAST_UPDATE_TIME and TIME_STAMP.
            long timeStamp = TimeUtil.getServerTime();
            end = agents.size() < end ? agents.size() : end;
            for (int i = start; i < end; i++) {
                String[] temp = agents.get(i).split("-");
                String agentId = temp[0];
                byte[] ipAddress = null;
            	// A missing or invalid IP still updates the row, with a null IP value passed to
            	// parameter 5.
            	if (temp.length > 1 && InetAddressValidator.getInstance().isValid(temp[1])) {
            		ipAddress = Utility.getIpAddressAsBytes(temp[1]);
            	} else {
            		ServerLogger.log(Level.WARNING, 
            				"AgentLastCheckInTask invalid IP in line: " + agents.get(i));
            	}

                pstmt.setLong(1, timeStamp);
                pstmt.setString(2, ScmProperties.getServerId());
                pstmt.setLong(3, timeStamp);
                pstmt.setString(4, ScmProperties.getSiteId());
                pstmt.setBytes(5, ipAddress);
                pstmt.setString(6, agentId);

                pstmt.addBatch();

                updated = true;
                ServerLogger.debugThreadFine("AgentLastCheckInTask: Update " +
                		"LAST_UPDATE_TIME, LAST_CONNECTED_IP_ADDR:" +
                        agentId + "," + timeStamp + "," +
                		(temp.length > 1 ? temp[1] : "(No IP received)"));
            }
            // An empty range adds nothing, so no empty batch is executed.
            if (updated) {
                pstmt.executeBatch();
                // Clears the statement so the next call's batch does not resend these rows.
                pstmt.clearBatch();
            }
        } catch (Exception ex) {
            ServerLogger.debugThreadWarning("AgentLastCheckInTask: Update agents failed. Data : " + agents.toString());
            ex.printStackTrace();
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }
    
    protected void retrieveNumberOfClients() { 
    	Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.createStatement();
            // Reads at most 101 rows, one more than the threshold. That is enough to tell whether
            // there are more than 100 non-deleted agents without counting them all.
            String sqlStr = "SELECT TOP " + String.valueOf(CLIENT_EVALUATION_NUMBER+1) +
            		" LAST_SITE_ID FROM SEM_AGENT WHERE DELETED = 0";
            rs = stmt.executeQuery(sqlStr);
            numberOfTopClients = 0;
            while (rs.next()) {
    			// The row number of the last row read is the count, capped at 101. An empty result
    			// leaves 0.
    			numberOfTopClients = rs.getRow();
    		}
            ServerLogger.debugThreadFine("AgentLastCheckInTask " +
                    "retrieveNumberOfClients numberOfTopClients:" +
            		numberOfTopClients);
        } catch (Throwable tb) {
            ServerLogger.log(tb);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Static setters, because these counters are shared by every instance and run.
     */
    private static void setCheckPointTime(long checkPointTime) {
        AgentLastCheckInTask.checkPointTime = checkPointTime;
	}

	private static void setFinished(boolean isFinished) {
		AgentLastCheckInTask.isFinished = isFinished;
	}

	private static void setLastTimeRetrieveNumberOfClients(long lastTimeRetrieveNumberOfClients) {
		AgentLastCheckInTask.lastTimeRetrieveNumberOfClients = lastTimeRetrieveNumberOfClients;
	}

	private static void setLoopCount(int loopCount) {
		AgentLastCheckInTask.loopCount = loopCount;
	}

	private static void setLoopCountInitial(int loopCountInitial) {
		AgentLastCheckInTask.loopCountInitial = loopCountInitial;
	}
}
