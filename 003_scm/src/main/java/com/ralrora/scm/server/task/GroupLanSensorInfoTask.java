/*
 * Keeps the GROUP_LAN_SENSOR table and a shared static map in step with the groups that have at
 * least one non-deleted SEM_CLIENT row with EXTRA_FEATURE = 1. On the first online server, execute
 * runs executeTask, which inserts, undeletes and soft-deletes table rows in one transaction and
 * mirrors each change into the map through add and update. On any other server, execute and the
 * constructor load the table into the map through readGroupLanSensorTable and copy. One USN is
 * fetched the first time a row is written in a run, and every row written in that run gets the
 * same USN.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.logging.Level;

public class GroupLanSensorInfoTask extends MonitoredTimerTask {

    /**
     * The map is static, so each new instance merges the table into the same shared map. A
     * SQLException is only logged, and the map keeps whatever it held before.
     */
    public GroupLanSensorInfoTask() {
        HashMap<String, Boolean> newLanSensorGroupMap = null;
        try {
            newLanSensorGroupMap = readGroupLanSensorTable();
            copy(newLanSensorGroupMap, lanSensorGroupMap);
        } catch (SQLException e) {
            ServerLogger.log(e);
        }
    }

    /**
     * Is this group in the cache.
     */
    public synchronized static boolean cacheContainsGroup(String groupID) {
        // True for any group with a row as last loaded or written, whether that row is marked
        // deleted or not.
        return lanSensorGroupMap.containsKey(groupID);
    }

    /**
     * Does this group contain any LAN Sensor clients
     */
    public synchronized static boolean groupContainsLanSensorClients(String groupID) {
        Boolean value = lanSensorGroupMap.get(groupID);

        // The map stores the DELETED flag, so the result is the flag inverted. For example, with
        // g1->false and g2->true, g1 gives true, g2 gives false, and an unknown g3 gives false.
        return value != null ? !value : false;
    }

    /**
     * Synchronizes the GROUP_LAN_SENSOR table with the LAN sensor clients. If it is running on one server of the server
     * pool, only make it running on the first online server.
     */
    public void execute() throws Throwable {
        // Lower the priority to get it out of the way.
        int originalPriority = Thread.currentThread().getPriority();
        // The finally block restores the priority, even if the reload or executeTask throws.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        try {
            // Only the first online server writes the table. Other servers reload the map from
            // the table on each run.
            if (!ServerUtil.isLocalFirstOnlineServer()) {
                ServerLogger.debugThreadFine("GroupLanSensorInfoTask: NOT the first online server");
                // copy only adds or overwrites keys, so a group whose row is no longer in the
                // table keeps its last value in the map.
                copy(readGroupLanSensorTable(), lanSensorGroupMap);
                return;
            }

            // A failure here reaches the caller of execute as a ServerException.
            executeTask();
        } finally {
            // set the priority back
            Thread.currentThread().setPriority(originalPriority);
        }
    }

    private void executeTask() throws ServerException {
       
        
        // Finds groups with live EXTRA_FEATURE = 1 clients that have no row at all in
        // GROUP_LAN_SENSOR. DISTINCT gives one row per group, so each group is inserted only once.
        final String SQL_SELECT_LAN_SENSOR_GROUPS_TO_ADD =
            "SELECT DISTINCT SEM_CLIENT.GROUP_ID FROM SEM_CLIENT " + "WHERE (SEM_CLIENT.EXTRA_FEATURE=1 "
                    + "AND SEM_CLIENT.DELETED<>1) " + "AND (SEM_CLIENT.GROUP_ID "
                    + "NOT IN (SELECT GROUP_LAN_SENSOR.GROUP_ID " + "FROM GROUP_LAN_SENSOR))";

        // Finds groups that have such clients and already have a row, but that row is marked
        // DELETED = 1.
        final String SQL_SELECT_LAN_SENSOR_GROUPS_TO_UNDELETE =
            "SELECT DISTINCT SEM_CLIENT.GROUP_ID FROM SEM_CLIENT " + "WHERE (SEM_CLIENT.EXTRA_FEATURE = 1 "
                    + "AND SEM_CLIENT.DELETED <> 1) " + "AND (SEM_CLIENT.GROUP_ID "
                    + "IN (SELECT GROUP_LAN_SENSOR.GROUP_ID "
                    + "FROM GROUP_LAN_SENSOR WHERE GROUP_LAN_SENSOR.DELETED = 1))";

        // Finds rows with DELETED = 0 whose group no longer has any live EXTRA_FEATURE = 1 client.
        final String SQL_SELECT_LAN_SENSOR_GROUPS_TO_DELETE =
            "SELECT GROUP_LAN_SENSOR.GROUP_ID " + "FROM GROUP_LAN_SENSOR " + "WHERE GROUP_LAN_SENSOR.DELETED = 0 "
                    + "AND (GROUP_LAN_SENSOR.GROUP_ID " + "NOT IN (SELECT DISTINCT SEM_CLIENT.GROUP_ID "
                    + "FROM SEM_CLIENT WHERE SEM_CLIENT.EXTRA_FEATURE = 1 "
                    + "AND SEM_CLIENT.DELETED <> 1))";

        // Lets the calls below read as !DELETE (row active, false) or DELETE (row deleted, true).
        final boolean DELETE = true;

        // Resetting the field makes the first write of this run fetch a fresh USN. The check at
        // the end then tells whether anything was written.
        usn = 0;
        Connection conn = null;
        Statement stmtGroupsToAdd = null;
        Statement stmtGroupsToUndelete = null;
        Statement stmtGroupsToDelete = null;

        ResultSet rsGroupsWithLanSensors = null;
        String groupID;

        try {
            ServerLogger.debugThreadInfo("GroupLanSensorInfoTask has started....");
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            // With auto-commit off, every insert and update below is committed together by the
            // commit call or rolled back together in the catch.
            if (conn.getAutoCommit()) {
                conn.setAutoCommit(false);
            }

            // add new group to GROUP_LAN_SENSOR if any of its clients connect as a LAN sensor
            String sqlCmd = SQL_SELECT_LAN_SENSOR_GROUPS_TO_ADD;

            stmtGroupsToAdd = conn.createStatement();
            rsGroupsWithLanSensors = stmtGroupsToAdd.executeQuery(sqlCmd);

            while (rsGroupsWithLanSensors != null && rsGroupsWithLanSensors.next()) {
                groupID = rsGroupsWithLanSensors.getString("GROUP_ID");

                // The row is written to the database first, then the map entry is set to not
                // deleted.
                addGroup(groupID, conn);
                add(groupID, !DELETE);
            }

            // undelete a group in GROUP_LAN_SENSOR if there are any clients in SEM_CLIENT that are LAN sensors as part of that
            // group
            sqlCmd = SQL_SELECT_LAN_SENSOR_GROUPS_TO_UNDELETE;

            stmtGroupsToUndelete = conn.createStatement();
            rsGroupsWithLanSensors = stmtGroupsToUndelete.executeQuery(sqlCmd);

            while (rsGroupsWithLanSensors != null && rsGroupsWithLanSensors.next()) {
                groupID = rsGroupsWithLanSensors.getString("GROUP_ID");

                // Sets DELETED back to 0 in the table and the map.
                updateGroup(groupID, !DELETE, conn);
                update(groupID, !DELETE);
            }

            sqlCmd = SQL_SELECT_LAN_SENSOR_GROUPS_TO_DELETE;

            stmtGroupsToDelete = conn.createStatement();
            rsGroupsWithLanSensors = stmtGroupsToDelete.executeQuery(sqlCmd);

            while (rsGroupsWithLanSensors != null && rsGroupsWithLanSensors.next()) {
                groupID = rsGroupsWithLanSensors.getString("GROUP_ID");

                // Sets DELETED to 1 in the table and the map.
                updateGroup(groupID, DELETE, conn);
                update(groupID, DELETE);
            }

            DatabaseUtilities.commit(conn);

            // usn is non-zero only if addGroup or updateGroup ran in this run.
            if (usn != 0) {
                PackageTask.setNeedCreateLSProfile(true);
            }

            ServerLogger.debugThreadInfo("GroupLanSensorInfoTask has finished successfully....");
        } catch (Exception e) {
            ServerLogger.log(e);
            // The rollback undoes the uncommitted writes before the exception is wrapped and
            // rethrown.
            DatabaseUtilities.rollbackConnection(conn);

            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rsGroupsWithLanSensors);
            // Closing each statement also closes the result set it produced, as JDBC requires.
            DatabaseUtilities.closeStatement(stmtGroupsToAdd);
            DatabaseUtilities.closeStatement(stmtGroupsToUndelete);
            DatabaseUtilities.closeStatement(stmtGroupsToDelete);
            DatabaseUtilities.closeConnection(conn, true);
        }
    }

    /**
     * Add to cache
     */
    private synchronized static void add(String groupID, boolean deleted) {
        Boolean value = lanSensorGroupMap.get(groupID);

        // Replaces the entry only if it is missing or holds the other flag. For example, if
        // g1->true, then add(g1, false) stores false, and calling add(g1, false) again changes
        // nothing.
        if ((value == null) || (value.booleanValue() != deleted)) {
            if (value != null) {
                lanSensorGroupMap.remove(groupID);
            }
            lanSensorGroupMap.put(groupID, new Boolean(deleted));
        }
    }

    /**
     * Update cache based on deleted field
     */
    private synchronized static void update(String groupID, boolean deleted) {
        Boolean value = lanSensorGroupMap.get(groupID);

        // Uses the same check and replace as add.
        if ((value == null) || (value.booleanValue() != deleted)) {
            if (value != null) {
                lanSensorGroupMap.remove(groupID);
            }
            lanSensorGroupMap.put(groupID, new Boolean(deleted));
        }
    }

    // add a groupID in the GROUP_LAN_SENSOR table
    private void addGroup(String groupID, Connection conn) throws SQLException {
        // No reason to request the next usn for each message since they're all done in a transaction
        int idx_value = 1;
        PreparedStatement preparedStatement = null;
        final String SQL_INSERT_GROUP_IN_GROUP_LAN_SENSOR_TABLE;
        SQL_INSERT_GROUP_IN_GROUP_LAN_SENSOR_TABLE =
                "INSERT INTO GROUP_LAN_SENSOR"
                        + "(GROUP_ID,DELETED,USN,"
                        + "TIME_STAMP) VALUES "
                                                       + "(?,?,?,?)";

        try {
            // All rows written in one executeTask run share this USN, which is fetched on the
            // first write.
            if (usn == 0) {
                usn = DatabaseUtilities.getNextUSN();
            }

            preparedStatement = conn.prepareStatement(SQL_INSERT_GROUP_IN_GROUP_LAN_SENSOR_TABLE);
            // The parameters follow the column list: GROUP_ID, then DELETED as 0, then the shared
            // USN, then the current time in milliseconds.
            DatabaseUtilities.setString(preparedStatement, idx_value++, groupID);
            DatabaseUtilities.setInt(preparedStatement, idx_value++, 0);
            DatabaseUtilities.setLong(preparedStatement, idx_value++, usn);
            DatabaseUtilities.setLong(preparedStatement, idx_value++, System.currentTimeMillis());

            ServerLogger.debugThreadFine("GroupLanSensorInfoTask - group with LanSensors added, groupID: " + groupID);

            preparedStatement.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(preparedStatement);
        }
    }

    // set the deleted flag of groupID in the GROUP_LAN_SENSOR table
    private void updateGroup(String groupID, boolean delete, Connection conn) throws SQLException {
        // The WHERE parameter passes through CONVERT(CHAR(32), ?) in SQL before it is compared
        // with GROUP_ID.
        final String SQL_UPDATE_DELETED_IN_GROUP_LAN_SENSOR_TABLE = "UPDATE GROUP_LAN_SENSOR "
                + "SET DELETED = ?, USN = ?, TIME_STAMP = ? "
                + "WHERE GROUP_ID = CONVERT(CHAR(32)," + "?)";

        PreparedStatement preparedStatement = null;

        try {
            preparedStatement = conn.prepareStatement(SQL_UPDATE_DELETED_IN_GROUP_LAN_SENSOR_TABLE);

            int idx_value = 1;

            // This is the same lazy fetch as in addGroup, so an undelete or delete that runs
            // before any insert also sets the run's USN.
            if (usn == 0) {
                usn = DatabaseUtilities.getNextUSN();
            }

            // Stored as 1 or 0. readGroupLanSensorTable maps only 1 back to true.
            int deleteValue = delete ? 1 : 0;
            DatabaseUtilities.setInt(preparedStatement, idx_value++, deleteValue);
            DatabaseUtilities.setLong(preparedStatement, idx_value++, usn);
            DatabaseUtilities.setLong(preparedStatement, idx_value++, System.currentTimeMillis());
            // The group ID is bound last because its placeholder comes after the three in SET.
            DatabaseUtilities.setString(preparedStatement, idx_value++, groupID);

            ServerLogger.debugThreadFine("GroupLanSensorInfoTask - updating a group to become LanSensors again, groupID: "
                    + groupID);

            preparedStatement.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(preparedStatement);
        }
    }

    private static synchronized void copy(HashMap<String, Boolean> source, HashMap<String, Boolean> destination) {
        // putAll adds or overwrites entries and never removes keys that are missing from source.
        destination.putAll(source);
    }

    private HashMap<String, Boolean> readGroupLanSensorTable() throws SQLException {
        // A new map is built on each call and holds only the rows present at query time.
        HashMap<String, Boolean> groupLSInfo = new HashMap<String, Boolean>();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rsGroup = null;

        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.createStatement();

            // Get the lan sensor groups.
            String SQL_QUERY_GROUP_LAN_SENSOR_TABLE;

            SQL_QUERY_GROUP_LAN_SENSOR_TABLE = "SELECT GROUP_ID, DELETED FROM GROUP_LAN_SENSOR";

            rsGroup = stmt.executeQuery(SQL_QUERY_GROUP_LAN_SENSOR_TABLE);
            String groupID;
            int deleted;
            Boolean bDeleted;

            if (rsGroup != null) {
                while (rsGroup.next()) {
                    groupID = rsGroup.getString("GROUP_ID");
                    deleted = rsGroup.getInt("DELETED");
                    // Any DELETED value other than 1 maps to false, which means the group counts
                    // as having LAN sensor clients.
                    bDeleted = deleted == 1 ? true : false;
                    groupLSInfo.put(groupID, bDeleted);
                }
            }

            ServerLogger.debugThreadFine("getGroupLS done.");
        } catch (SQLException e) {
            ServerLogger.log(Level.SEVERE, "getGroupLS failed to query GROUP_LAN_SENSOR:" + e.getMessage());
            // The error is logged here and rethrown. The constructor logs it again, while execute
            // passes it on.
            throw e;
        } finally {
            // Close resources
            DatabaseUtilities.closeResultSet(rsGroup);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }

        return groupLSInfo;
    }

    /**
     * The USN for the current executeTask run, or 0 while nothing has been written yet in that
     * run.
     */
    private long usn = 0;

    // stores groupId-> deleted columns' values from GROUP_LAN_SENSOR table
    // if Boolean value is true, group is already marked as deleted in the DB, since it contains no LAN Sensor clients, but it
    // can come back if it's LAN Sensor client come back.
    // if the Boolean value is false, then the group contains LAN Sensor clients.
    private static HashMap<String, Boolean> lanSensorGroupMap = new HashMap<String, Boolean>();
}
