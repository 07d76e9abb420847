/*
 * Polls the client transport endpoint for agent status changes since the last known sequence
 * number (USN) and writes them to the SEM_AGENT table. Each run reads lines made of a 32-character
 * agent ID, a space and a status value. It keeps only the IDs that already exist in SEM_AGENT and
 * updates them in batches of up to 200, using two prepared statements that share one connection.
 * IDs that are not found are posted back to the endpoint as invalid and remembered for an hour,
 * after which they are posted as valid again. The stored USN advances only when the whole status
 * pass finishes without an exception, so a failed run repeats the same request next time.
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

/**
 * Collects the agent online/offline status from secars and updates the SEM_AGENT table in
 * database.
 */
public class AgentOnlineStatusTask extends TimerTask {

    /**
     * Maps each invalid agent ID to the time in milliseconds when it was last reported invalid.
     * The table is static, so every instance shares it and it survives between runs. An entry is
     * dropped once an hour has passed since its time.
     */
    private static Hashtable<String, Long> INVALID_AGENT_TABLE = new Hashtable<String, Long>();
    /**
     * One hour is 60 * 60 * 1000 milliseconds, the time an agent stays on the invalid list.
     */
    private static final long MILLIS_IN_AN_HOUR = 3600000L;
    /**
     * Terminator bytes written after each record that updateInvalidAgentCache posts.
     */
    private static final byte[] LF = new byte[] { 13, 10 };

    /**
     * Sent as the usn parameter. It starts at 0 and is replaced by the Current-Usn header only
     * after a run completes without an exception.
     */
    private long currentUsn = 0;
    /**
     * Stays true until a post of the invalid agent list gets an HTTP OK reply, so the first
     * successful post carries reset=1 and later posts carry reset=0.
     */
    private boolean reset = true;

    // Number of agents handled per batch
    //
    private static final int BATCH_THRESHOLD = 200;
    /**
     * Marks an agent offline only when its last site and server are this server's, so a row last
     * updated elsewhere is left alone. The CASE keeps the stored LAST_UPDATE_TIME when it is
     * already at or after the reported time. The parameters are the reported time twice, the USN,
     * the time stamp and the agent ID.
     */
    private static final String UPDATE_OFFLINE_SQL = "UPDATE SEM_AGENT SET "
            + "LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ? then LAST_UPDATE_TIME else ? end"
            + ", STATUS= 0" + ", USN = ?" + ", TIME_STAMP = ?" + ", LAST_SERVER_ID='"
            + ScmProperties.getServerId() + "'" + ", LAST_SITE_ID='" + ScmProperties.getSiteId()
            + "'" + " WHERE AGENT_ID=" + "CONVERT(" + "char(32)," + "?)" + " AND LAST_SITE_ID='"
            + ScmProperties.getSiteId() + "'" + " AND LAST_SERVER_ID='"
            + ScmProperties.getServerId() + "'";

    /**
     * Marks an agent online and claims it for this server and site, with no ownership filter. The
     * parameters are the update time, USN, server ID, time stamp, site ID and agent ID.
     */
    private static final String UPDATE_ONLINE_SQL = "UPDATE SEM_AGENT SET "
            + "STATUS=1,LAST_UPDATE_TIME = ?" + ", USN= ?" + ", LAST_SERVER_ID = ?"
            + ", TIME_STAMP = ?" + ", LAST_SITE_ID = ?" + " WHERE AGENT_ID = " + "CONVERT("
            + "char(32)," + "?)";

    /**
     * Fetches the status changes since the last known USN and writes them to the database.
     */
    public void run() {
        // The original thread name is restored in the finally block, so the rename lasts only for
        // this run.
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("AgentOnlineStatusTask");
        TaskMonitor.start("AgentOnlineStatusTask");
        HttpURLConnection httpConn = null;
        BufferedReader reader = null;
        InputStream is = null;
        Connection conn = null;
        // Prepared statements shared by all batches
        //
        PreparedStatement pstmtOffline = null;
        PreparedStatement pstmtOnline = null;

        try {
            // This connection serves only the two batched updates; the existence check in
            // checkDatabase opens connections of its own.
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            pstmtOffline = conn.prepareStatement(UPDATE_OFFLINE_SQL);
            pstmtOnline = conn.prepareStatement(UPDATE_ONLINE_SQL);

            // Asks for the changes since currentUsn, which is 0 on the first run.
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL
                    + "?action=38" + "&usn=" + currentUsn;

            httpConn = (HttpURLConnection) new URL(url).openConnection();

            // Check http status
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ServerLogger.log(Level.SEVERE,
                        "AgentOnlineStatusTask connect to secars failed: " + httpConn.getResponseMessage());
                // Returning here still runs the finally block and leaves currentUsn unchanged, so
                // the same range is requested on the next run.
                return;
            }
            // The header holds the USN to use next. A missing or non-numeric header throws, and
            // the catch below handles it without advancing currentUsn.
            long nextUsn = Long.parseLong(httpConn.getHeaderField("Current-Usn"));
            {
                is = httpConn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                // Read all agent online status infomation to cache
                //
                String line;
                ArrayList<String> agents = new ArrayList<String>();
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped so they never reach the fixed-width parser in
                    // updateUnCheckedIDsMap.
                    if (0 == line.length()) {
                        continue;
                    }
                    agents.add(line);
                }

                // Format: agent id (space) status.
                // Example: d8d671cc6b3ed1b58dc29a4e8e9f9384 1
                Map<String, Long> unCheckedIDsMap = new HashMap<String, Long>();
                // The map keeps one status per ID, so duplicate lines collapse to a single entry.
                updateUnCheckedIDsMap(agents, unCheckedIDsMap);

                // check if agent is exist in database
                //
                List<String> unCheckedIDs = new ArrayList<String>(unCheckedIDsMap.keySet());
                List<String> invalidIDs = new ArrayList<String>();
                List<String> validAgentIDs = new ArrayList<String>();
                // unCheckedIDs is a copy of the key set, so the partition can empty it of valid
                // IDs without touching the map, whose statuses are still needed for the update.
                checkIfAgentIsExistInDB(unCheckedIDs, invalidIDs, validAgentIDs);

                // For example, 450 valid IDs give 450 / 200 + 1 = 3 batches covering 0-200,
                // 200-400 and 400-600, and updateDatabase clamps the last one to 450. With no
                // valid IDs, one batch over an empty range still runs.
                int batchNum = (validAgentIDs.size() / BATCH_THRESHOLD) + 1;

                for (int i = 0; i < batchNum; i++) {
                    updateDatabase(unCheckedIDsMap, validAgentIDs, i * BATCH_THRESHOLD,
                            (i + 1) * BATCH_THRESHOLD, pstmtOffline, pstmtOnline);
                }

                // Called after every successful update pass, even when there are no invalid IDs,
                // so entries older than an hour are still expired and posted.
                updateInvalidAgentCache(invalidIDs);

                // Reached only if nothing above threw. updateInvalidAgentCache handles its own
                // errors, so a failed post does not hold back the USN.
                currentUsn = nextUsn;
            }
        } catch (Throwable t) {
            // Any failure lands here with currentUsn unchanged, whether it is an HTTP, parse or
            // SQL error.
            DatabaseUtilities.checkDeadlockSQLException(t, "AgentOnlineStatusTask Exception:"
                    + t.toString());
            if (TaskScheduler.getCheckWebServiceState()) {
                Boolean isWebSrvRunning = SemServiceManager
                        .isServiceRunning("semwebsrv");
                // A null result from isServiceRunning counts as unknown, so only a definite false
                // logs the message.
                if ((isWebSrvRunning != null) && !isWebSrvRunning) {
                    ServerLogger.debugThreadSevere("Web service is not running.");
                }
                // The error is not reported to the task monitor while the web service state is checked.
                return;
            }
            TaskMonitor.setError("AgentOnlineStatusTask", t);
        } finally {
            // The statements are closed before their connection. The reader and stream are closed
            // after the HTTP connection has been disconnected.
            DatabaseUtilities.closeStatement(pstmtOnline);
            DatabaseUtilities.closeStatement(pstmtOffline);

            DatabaseUtilities.closeConnection(conn);
            if (httpConn != null) {
                httpConn.disconnect();
            }
            TaskMonitor.stop("AgentOnlineStatusTask");
            Thread.currentThread().setName(oldThreadName);
            IOUtilities.closeReader(reader);
            IOUtilities.closeInputStream(is);
        }
    }

    /**
     * Process results from secars, and save the results in the map as unchecked agent IDs.
     */
    private void updateUnCheckedIDsMap(ArrayList<String> agents,
            Map<String, Long> unCheckedIDsMap) {

        // Parse the result from secars.Format: agent id(space)status
        //
        int agentIDLength = 32;
        for (int i = 0; i < agents.size(); i++) {
            String line = agents.get(i);
            // Characters 0-31 are the ID and character 32 is skipped as the separator, so the
            // status is everything after it. A line shorter than 33 characters, or a non-numeric
            // status, throws and fails the whole run.
            String agentId = line.substring(0, agentIDLength);
            Long status = Long.parseLong(line.substring(agentIDLength + 1));
            // A later line for the same ID overwrites the earlier status.
            unCheckedIDsMap.put(agentId, status);
        }
    }

    /**
     * Does a batch update of the online and offline statuses for the agents in the given range.
     */
    private void updateDatabase(Map<String, Long> unCheckedIDsMap, List<String> validIDs,
            int start, int end, PreparedStatement pstmtOffline, PreparedStatement pstmtOnline)
            throws SQLException {

        int offlineCount = 0;
        int onlineCount = 0;

        // Clamps the end of the range: with 450 IDs, the third call asks for 400 to 600 and
        // processes 400 to 450.
        end = (validIDs.size() < end) ? (validIDs.size()) : end;

        // Every row in this batch gets the same new USN, and each batch draws its own USN.
        long batchUSN = DatabaseUtilities.getNextUSN();

        for (int i = start; i < end; i++) {
            String id = validIDs.get(i);
            long status = unCheckedIDsMap.get(id);
            // Only status 1 means online; any other value is taken as an offline time in seconds.
            if (status == 1) {
                onlineCount++;
                // Online rows take the current server time for both LAST_UPDATE_TIME and
                // TIME_STAMP.
                pstmtOnline.setLong(1, TimeUtil.getServerTime());
                pstmtOnline.setLong(2, batchUSN);
                pstmtOnline.setString(3, ScmProperties.getServerId());
                pstmtOnline.setLong(4, TimeUtil.getServerTime());
                pstmtOnline.setString(5, ScmProperties.getSiteId());
                pstmtOnline.setString(6, id);
                pstmtOnline.addBatch();
            } else {
                // For an offline agent the status value is converted to milliseconds and used
                // as the last update time
                status *= 1000;
                // For example, a status of 5 becomes 5000, and the CASE in UPDATE_OFFLINE_SQL
                // applies it only when the stored time is earlier.
                pstmtOffline.setLong(1, status);
                pstmtOffline.setLong(2, status);
                pstmtOffline.setLong(3, batchUSN);
                pstmtOffline.setLong(4, TimeUtil.getServerTime());
                pstmtOffline.setString(5, id);
                pstmtOffline.addBatch();
                offlineCount++;
            }
        }

        // Each statement runs only if rows are queued on it. JDBC empties a statement's batch
        // after executeBatch, so the next range starts from an empty batch on the same statements.
        if (onlineCount > 0) {
            pstmtOnline.executeBatch();
        }

        if (offlineCount > 0) {
            pstmtOffline.executeBatch();
        }
    }

    /**
     * check if the agent is exist in database and partition into two unCheckedIDs:
     *
     * 1. valid agents whose ID can be found in database. 2. invalid agents whose ID cannot be found
     * in database
     */
    private void checkIfAgentIsExistInDB(List<String> unCheckedIDs, List<String> invalidIDs,
            List<String> validAgentIDs) {

        // With no IDs, both output lists stay empty and no query runs.
        if (unCheckedIDs.size() == 0) {
            return;
        }

        // Uses the same batching as the update, 200 IDs per query; for example, 201 IDs give two
        // queries, of 200 and 1.
        int batchNum = (unCheckedIDs.size() / BATCH_THRESHOLD) + 1;

        for (int i = 0; i < batchNum; i++) {
            checkDatabase(unCheckedIDs, i * BATCH_THRESHOLD, (i + 1) * BATCH_THRESHOLD, validAgentIDs);
        }

        // What remains after removing every ID the database returned is the invalid set. Matching
        // uses exact string equality.
        unCheckedIDs.removeAll(validAgentIDs);

        invalidIDs.addAll(unCheckedIDs);

        for (int i = 0; i < invalidIDs.size(); i++) {
            ServerLogger.log(Level.WARNING,
                    "Found agent "
                            + invalidIDs.get(i)
                            + " is trying to update its status to SEPM, but it is not existing in database, will force it re-register");
        }
    }

    /**
     * Posts one record per agent to the endpoint: the ID, a tab, then 0 to mark it invalid or 1 to
     * mark it valid again once its hour has passed. New invalid IDs are stamped with the current
     * time. Any table entry at least an hour old is removed and sent as valid in the same request.
     * Every exception is logged and swallowed here, so the caller carries on.
     */
    private void updateInvalidAgentCache(List<String> invalidIDs) {
        HttpURLConnection httpConn = null;
        OutputStream os = null;

        try {
            // The reset flag is 1 until a post has succeeded.
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL
                    + "?action=31&reset=" + (reset ? "1" : "0");
            ServerLogger.log(Level.INFO, "AgentOnlineStatusTask.updateInvalidAgentCache url = : " + url);

            httpConn = (HttpURLConnection) new URL(url).openConnection();

            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("content-type", "application/binary");

            // The body is written before getResponseCode is called, and that call completes the
            // request.
            os = httpConn.getOutputStream();

            // put invalidAgent into cache and schedule to purge after one hour.
            long currentTime = System.currentTimeMillis();
            if (invalidIDs.size() > 0) {
                for (int i = 0; i < invalidIDs.size(); i++) {
                    String agentId = invalidIDs.get(i);
                    os.write(agentId.getBytes("UTF-8"));
                    os.write('\t');
                    os.write("0".getBytes("UTF-8")); // invalid agent
                    os.write(LF);
                    // A repeated invalid ID just refreshes its timestamp, which restarts its hour.
                    INVALID_AGENT_TABLE.put(agentId, currentTime);
                    ServerLogger
                            .log(Level.WARNING,
                                    "AgentOnlineStatusTask add "
                                            + " agent "
                                            + agentId
                                            + " "
                                            + " into invalid agent list and force it re-register");
                }
            }

            // check if there is agent which need to be removed from the invalid list
            Enumeration<String> e = INVALID_AGENT_TABLE.keys();
            while (e.hasMoreElements()) {
                String agentId = e.nextElement();
                Long lastDetectedtime = INVALID_AGENT_TABLE.get(agentId);
                // For example, an ID stamped at 1000 is released once currentTime reaches 3601000.
                // IDs stamped in this same call cannot qualify, because their time equals
                // currentTime.
                if (currentTime >= MILLIS_IN_AN_HOUR + lastDetectedtime) {
                    INVALID_AGENT_TABLE.remove(agentId);
                    os.write(agentId.getBytes("UTF-8"));
                    os.write('\t');
                    os.write("1".getBytes("UTF-8")); // valid agent
                    os.write(LF);
                    ServerLogger
                            .log(Level.INFO,
                                    "AgentOnlineStatusTask remove "
                                            + " agent "
                                            + agentId
                                            + " "
                                            + " from invalid agent list after an hour");
                }
            }

            // Check http status
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ServerLogger.log(Level.SEVERE,
                        "AgentOnlineStatusTask.updateInvalidAgentCache connect to secars failed: "
                                + httpConn.getResponseMessage());
                return;
            }
            // reset is cleared only after an HTTP OK reply, so a failed post sends reset=1 again
            // on the next run.
            reset = false;
        } catch (RuntimeException e) {
            ServerLogger.log(this, e);
        } catch (Exception e) {
            ServerLogger.log(this, e);
        } finally {
            IOUtilities.closeOutputStream(os);

            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Queries SEM_AGENT for the IDs from start to end of the list and appends every AGENT_ID found
     * to validAgentIDs. Each call opens and closes its own connection.
     */
    private void checkDatabase(List<String> unCheckedIDs, int start, int end,
            List<String> validAgentIDs) {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rst = null;

        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            // Check if agent is exist in database.
            StringBuffer idClause = new StringBuffer();
            // Clamps end to the list size, as updateDatabase does.
            end = unCheckedIDs.size() < end ? unCheckedIDs.size() : end;

            for (int i = start; i < end; i++) {
                String agentId = unCheckedIDs.get(i);
                idClause.append(",'");
                // Single quotes are doubled so each ID stays one SQL string literal.
                idClause.append(agentId.replace("'", "''"));
                idClause.append("'");
            }

            if (idClause.length() > 0) {
                stmt = conn.createStatement();
                // The list opens with the literal '0', so every ID can be appended with a leading
                // comma.
                rst = stmt.executeQuery("SELECT AGENT_ID FROM SEM_AGENT "
                        + " WHERE AGENT_ID IN ('0'" + idClause.toString() + ")");
                while (rst.next()) {
                    String agentId = rst.getString(1);
                    validAgentIDs.add(agentId);
                }
            }
        } catch (Exception e) {
            // Errors are logged and rethrown, so the run fails and the USN is not advanced.
            ServerLogger.log(Level.SEVERE, e);
            throw new RuntimeException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rst);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }
}
