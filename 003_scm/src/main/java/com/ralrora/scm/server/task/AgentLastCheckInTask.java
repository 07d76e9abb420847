/*
 * Polls the client transport URL on a timer for agents that have checked in since a stored
 * checkpoint, then marks them online in SEM_AGENT and the matching SEM_SVA rows. The checkpoint,
 * the finished flag and the loop counters are static, so they carry over between runs. The run
 * method gates each poll, fetches and parses the agent lines, and passes them in slices to
 * updateDatabase. updateDatabase reads each IP through getIpFromLine. retrieveNumberOfClients sets
 * how many runs to skip once a round is finished.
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

/**
 * This is a callback object that would be called back regularly to check with SecARS which SEM
 * agents have checked in since the last checkpoint, and to record their last check-in in the database.
 */
public class AgentLastCheckInTask extends TimerTask {

	/**
	 * Used as the thread name, the TaskMonitor key and the log prefix.
	 */
	public static final String TASK_NAME = "AgentLastCheckInTask";

	private static final int BATCH_THRESHOLD = ScmProperties.getAgentUpdateBatchSize();
	private static final int UPDATE_NUMBER = ScmProperties.getAgentUpdateNumber();
	private static final long SPARE_TIME = ScmProperties.getAgentUpdateSpareTime();
	/**
	 * Held in seconds and starting at 0, so the first request asks for every check-in since time
	 * zero.
	 */
	private static long checkPointTime = 0;
	private static boolean isFinished = false;

	private static final int CLIENT_EVALUATION_NUMBER = 100;
	private static final int EVALUATION_LOOP_COUNT = 1;
	private static final int DEPLOYMENT_LOOP_COUNT = 7;
	/**
	 * 24 * 3600 = 86400 seconds, so the client count is re-read at most once a day.
	 */
	private static final long CLIENT_NUMBER_CHECK_SECONDS = 24 * 3600;

	/**
	 * Stays -1 until retrieveNumberOfClients succeeds, and keeps its last value if that query
	 * fails.
	 */
	private int numberOfTopClients = -1;
	private static long lastTimeRetrieveNumberOfClients = -1;
	/**
	 * Counts down the runs still to skip after SPARE_TIME has passed.
	 */
	private static int loopCount = -1;

	private static int loopCountInitial = EVALUATION_LOOP_COUNT;

	/**
	 * Asks SecARS for the agents that have checked in since the current CHECKPOINT and updates
	 * their LAST_UPDATE_TIME, LAST_CONNECTED_IP_ADDR and LAST_SERVER_ID in BATCH_THRESHOLD sized
	 * batches. SecARS returns the new CHECKPOINT in the Current-CheckTime header; once it no longer
	 * changes, the task waits at least SPARE_TIME seconds (and a number of further runs depending on
	 * the number of clients) before starting over.
	 */
	public void run() {
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName(TASK_NAME);
		TaskMonitor.start(TASK_NAME);
		if (UPDATE_NUMBER <= 0) {
			// disable
			return;
		}

		// Converted to seconds to match checkPointTime and SPARE_TIME.
		long currentTime = TimeUtil.getServerTime() / 1000;
		if (isFinished) {
			if (currentTime - checkPointTime < SPARE_TIME) {
				return;
			} else {
				// With 150 clients, loopCountInitial becomes 7, so runs return while loopCount
				// falls from 6 to 1, and polling resumes when it reaches 0. With 100 or fewer
				// clients it is 1, so the first decrement reaches 0 and polling resumes at once.
				if (lastTimeRetrieveNumberOfClients == -1
						|| currentTime - lastTimeRetrieveNumberOfClients > CLIENT_NUMBER_CHECK_SECONDS) {
					retrieveNumberOfClients();
					lastTimeRetrieveNumberOfClients = currentTime;
					if (numberOfTopClients > CLIENT_EVALUATION_NUMBER) {
						loopCountInitial = DEPLOYMENT_LOOP_COUNT;
					} else {
						loopCountInitial = EVALUATION_LOOP_COUNT;
					}
					loopCount = loopCountInitial;
				}
				loopCount--;
				if (loopCount > 0) {
					return;
				}
				loopCount = loopCountInitial;
				// Starts a new round, sending the present server time as the checkpoint.
				isFinished = false;
				checkPointTime = currentTime;
			}
		}
		BufferedReader reader = null;
		InputStream is = null;
		HttpURLConnection httpConn = null;
		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			// Sends UPDATE_NUMBER and the checkpoint as query parameters.
			String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=302&usn="
					+ UPDATE_NUMBER + "&ckpoint=" + checkPointTime;

			httpConn = (HttpURLConnection)(HttpURLConnection)new URL(url).openConnection();
			// A non-200 reply leaves the checkpoint unchanged, so the next run retries the same
			// one.
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				ServerLogger.log(Level.SEVERE, TASK_NAME + " connect to secars failed: " + httpConn.getResponseMessage());
				return;
			}
			// The server's time replaces the local one. A missing or non-numeric header throws,
			// and the catch below leaves the state as it was.
			currentTime = Long.parseLong(httpConn.getHeaderField("Current-CheckTime"));
			is = httpConn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			ArrayList<String> agents = new ArrayList<String>();
			// Blank lines are skipped. Each remaining line has the form agentId-ip.
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					agents.add(line);
				}
			}

			String sql = "UPDATE SEM_AGENT SET STATUS=1,LAST_UPDATE_TIME=?,LAST_SERVER_ID=?,"
					+ "TIME_STAMP=?,LAST_SITE_ID=?, LAST_CONNECTED_IP_ADDR=? WHERE AGENT_ID = CONVERT(CHAR(32),?)";

			int size = agents.size();
			if (size > 0) {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();
				pstmt = conn.prepareStatement(sql);
				// 250 agents with a threshold of 100 give the ranges 0-100, 100-200 and 200-300,
				// and the last is clipped to 250. With exactly 200 agents, the third range is
				// empty and updateDatabase executes nothing.
				for (int i = 0; i < (size / BATCH_THRESHOLD + 1); i++) {
					updateDatabase(conn, pstmt, agents, i * BATCH_THRESHOLD, (i + 1) * BATCH_THRESHOLD);
				}
			}
			// When SecARS returns the same checkpoint, no agents are left and the SPARE_TIME wait
			// starts, measured from that checkpoint. A new checkpoint is stored and the next run
			// polls again at once for the agents that remain.
			if (checkPointTime == currentTime) {
				isFinished = true;
			} else {
				checkPointTime = currentTime;
				isFinished = false;
			}

		} catch (Throwable t) {
			// When the web-service check is on, the error is only reported if the service is found
			// stopped. Otherwise the full throwable is logged.
			if (TaskScheduler.getCheckWebServiceState()) {
				Boolean isWebSrvRunning = SemServiceManager.isServiceRunning("semwebsrv");
				if (isWebSrvRunning != null && !isWebSrvRunning) {
					ServerLogger.debugThreadSevere("Web service is not running.");
				}
			} else {
				ServerLogger.log(this, t);
			}
			TaskMonitor.setError(TASK_NAME, t);
			return;
		} finally {
			// Every resource opened above is closed whether the run succeeds or fails, and the
			// thread gets its name back.
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
			if (httpConn != null) {
				httpConn.disconnect();
			}
			IOUtilities.closeReader(reader);
			IOUtilities.closeInputStream(is);
			TaskMonitor.stop(TASK_NAME);
			Thread.currentThread().setName(oldThreadName);
		}
	}

	/**
	 * Returns 0 and logs a warning when the line has no part after '-' or that part does not
	 * parse, so the agent is still updated, with IP 0.
	 */
	private long getIpFromLine(String line) {

		long ip = 0;
		try {
			// Format is "{0}-{1}".format(agentId, ipOctetString)
			String[] temp = line.split("-");
			ip = Utility.getIpLong(temp[1].trim());
		} catch (Exception e) {
			ServerLogger.log(Level.WARNING, TASK_NAME + " invalid IP in line: " + line);
		}

		return ip;
	}

	protected void updateDatabase(Connection conn, PreparedStatement pstmt, ArrayList<String> agents, int start, int end) throws SQLException {

		Statement stmt = null;

		try {
			StringBuffer onlineClause = new StringBuffer();
			String agentId;
			boolean updated = false;

			long timeStamp = TimeUtil.getServerTime();

			// Clips the end of the range to the list size.
			end = agents.size() < end ? agents.size() : end;

			for (int i = start; i < end; i++) {

				// A line without '-' makes the whole line the agent id.
				String[] temp = agents.get(i).split("-");
				agentId = temp[0];
				long ip = getIpFromLine(agents.get(i));

				pstmt.setLong(1, timeStamp);
				pstmt.setString(2, ScmProperties.getServerId());
				pstmt.setLong(3, timeStamp);
				pstmt.setString(4, ScmProperties.getSiteId());
				pstmt.setLong(5, ip);
				pstmt.setString(6, agentId);
				pstmt.addBatch();
				updated = true;

				ServerLogger.debugThreadFine(TASK_NAME + ": Update LAST_UPDATE_TIME, LAST_CONNECTED_IP_ADDR:" + agentId + "," + timeStamp + ","
						+ Utility.getIPString(ip));
				// Builds ",'id1','id2'", which is appended after the seed '0' so the IN list never
				// begins with a comma.
				onlineClause.append(',');
				onlineClause.append('\'');
				// escape quotes so the id stays a single SQL string literal
				onlineClause.append(agentId.replace("'", "''"));
				onlineClause.append('\'');
			}
			// Stays false only when the range is empty.
			if (updated) {
				pstmt.executeBatch();
				pstmt.clearBatch();
			}

			if (onlineClause.length() > 0) {
				stmt = conn.createStatement();
				// Gives the SEM_SVA rows whose SVA_ID equals an agent id the same online status.
				// The clock is read again here, so these times can differ slightly from timeStamp.
				StringBuffer sqlStrSVA = new StringBuffer("UPDATE SEM_SVA SET " + "STATUS=1,LAST_UPDATE_TIME=");
				sqlStrSVA.append(TimeUtil.getServerTime());
				sqlStrSVA.append(",LAST_SERVER_ID='" + ScmProperties.getServerId() + "',TIME_STAMP=");
				sqlStrSVA.append(TimeUtil.getServerTime());
				sqlStrSVA.append(",LAST_SITE_ID='" + ScmProperties.getSiteId());
				sqlStrSVA.append("' WHERE SVA_ID IN ('0'" + onlineClause.toString() + ')');

				stmt.executeUpdate(sqlStrSVA.toString());
			}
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
			// Reading at most 101 rows is enough to tell whether the count exceeds 100.
			String sqlStr = "SELECT TOP " + String.valueOf(CLIENT_EVALUATION_NUMBER + 1) + " LAST_SITE_ID FROM SEM_AGENT WHERE DELETED = 0";
			rs = stmt.executeQuery(sqlStr);
			numberOfTopClients = 0;
			while (rs.next()) {
				// The row number of the last row read is the row count, capped at 101.
				numberOfTopClients = rs.getRow();
			}
			ServerLogger.debugThreadFine(TASK_NAME + " retrieveNumberOfClients numberOfTopClients:" + numberOfTopClients);
		} catch (Throwable tb) {
			// After a failure, run still records the retrieval time, so the count is not re-read
			// for another day.
			ServerLogger.log(tb);
			return;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(conn);
		}
	}

}
