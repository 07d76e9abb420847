package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Builds SQL against REPORTS, HISTORYCONFIG, NOTIFICATION, the filter tables and the two
 * ADMIN_GROUP tables, and binds placeholders by position, so every SQL text and its setter
 * sequence must change together.
 */
public class ReportManager {

    /**
     * Clears every cached group row for one admin before a rebuild; the bound admin id is compared
     * through CONVERT(CHAR(32),?).
     */
    private static final String ADMIN_GROUP_DELETE = "DELETE FROM ADMIN_GROUPS WHERE USER_ID = CONVERT(CHAR(32),?)";

    /**
     * One row per permitted group; IS_READONLY is 1 for permission value 2 and 0 for every other
     * value that is not skipped.
     */
    private static final String ADMIN_GROUP_INSERT = "INSERT INTO ADMIN_GROUPS(USER_ID, GROUP_ID, IS_READONLY) VALUES(?,?,?)";

    /**
     * Update half of an update-then-insert on the refresh record; parameter order is refresh time,
     * context id, admin id.
     */
    private static final String ADMIN_GROUP_REFRESH_UPDATE = "UPDATE ADMIN_GROUP_REFRESH_INFO SET LAST_REFRESH_AT=?, AdminContext_ID=? WHERE USER_ID = CONVERT(CHAR(32),?)";

    /**
     * Insert half, run only when the update matched no row; its parameter order differs: admin id,
     * context id, refresh time.
     */
    private static final String ADMIN_GROUP_REFRESH_INSERT = "INSERT INTO ADMIN_GROUP_REFRESH_INFO(USER_ID, AdminContext_ID, LAST_REFRESH_AT) VALUES (?,?,?)";

    /**
     * Reads the stored refresh time that isUserGroupPermissionDataRefreshRequired compares with
     * the _t values of the admin's groups.
     */
    private static final String ADMIN_GROUP_REFRESH_SELECT = "SELECT LAST_REFRESH_AT FROM ADMIN_GROUP_REFRESH_INFO WHERE USER_ID = CONVERT(CHAR(32),?)";

    /**
     * Separator of the EMAIL list that replaceEmailAddr splits and rebuilds.
     */
    private static final String EMAIL_ADDR_SEPARATOR = ",";

    /**
     * Created at class load; the class has no instance fields, so every caller shares this one
     * object without per-call state.
     */
    private static ReportManager singleton = new ReportManager();

    /**
     * Maximum number of inserts queued before updateUserGroupPermissionData executes the batch; a
     * map of 250 qualifying groups flushes at 100, 200 and 250.
     */
    private static int STATEMENT_BATCH_SIZE = 100;

    /**
     * Private so that getInstance is the only way to reach the instance.
     */
    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return singleton;
    }

    /**
     * Prepares the REPORTS insert with getPreparedStatement, binds and executes it through the
     * statement overload, and closes the statement in finally even when binding or execution
     * fails; SQL errors are wrapped in ServerException.
     */
    public void addReport(Connection conn, TopLevelObject obj, String type, String siteId, String domainId,
            long reportTime) throws ServerException {
        PreparedStatement stmt = null;
        try {
            stmt = getPreparedStatement(conn);
            addReport(stmt, obj, type, siteId, domainId, reportTime);
            stmt.executeBatch();
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Binds all ten placeholders of getPreparedStatement's INSERT in column order and executes at
     * once, so one statement can be reused for several reports; the caller owns and closes the
     * statement.
     */
    public void addReport(PreparedStatement stmt, TopLevelObject obj, String type, String siteId, String domainId,
            long reportTime) throws ServerException {
        try {

            stmt.setString(1, obj.getId());
            stmt.setString(2, type);
            stmt.setLong(3, reportTime);
            stmt.setString(4, siteId);
            // A null domain is stored as SQL NULL; getReports and getLastestReports filter on
            // DOMAIN_ID only when a domain is passed to them.
            if (domainId == null) {
                stmt.setNull(5, Types.VARCHAR);
            } else {
                stmt.setString(5, domainId);
            }
            // The same serialized bytes feed both the checksum and the CONTENT stream, so CHECKSUM
            // is computed over exactly what is stored.
            byte[] content = obj.getBytes();
            String checksum = Utility.calculateHash(content);
            stmt.setString(6, checksum);
            stmt.setBinaryStream(7, new ByteArrayInputStream(content), content.length);
            // This USN comes from DatabaseUtilities.getNextUSN, while the owner-change and delete
            // helpers below use getUsn on their connection.
            stmt.setLong(8, DatabaseUtilities.getNextUSN());
            stmt.setLong(9, TimeUtil.getServerTime());
            // DELETED is written as 1, a value the DELETED > 0 filter of getReports and
            // getLastestReports accepts.
            stmt.setInt(10, 1);

            stmt.execute();
            ServerLogger.debugThreadFine("addReport executed.");
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ValidationException e) {
            throw new ServerException(e);
        } catch (SQLException e) {
            throw new ServerException(e);
        }
    }

    /**
     * Passes the same time as start and end, which switches getReports to an exact REPORT_TIME
     * match; returns the first row read, or null when no row matches.
     */
    public TopLevelObject getReport(String reportType, String siteId, String domainId, long reportTime)
            throws ServerException {
        ArrayList<TopLevelObject> reports = getReports(reportType, siteId, domainId, reportTime, reportTime);
        if (reports.size() > 0) {
            return reports.get(0);
        }
        return null;
    }

    /**
     * Builds the WHERE clause from the arguments, then binds placeholders by position, so the
     * branches below must stay in step with the SQL text; each CONTENT blob is parsed back with
     * AbstractSchema.readXML, and the list is empty, not null, when nothing matches.
     */
    public ArrayList<TopLevelObject> getReports(String reportType, String siteId, String domainId, long startTime,
            long endTime) throws ServerException {
        ArrayList<TopLevelObject> reports = new ArrayList<TopLevelObject>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sqlBuf = new StringBuffer();

        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            sqlBuf.append("SELECT * FROM REPORTS WHERE DELETED > 0 AND SITE_ID = ? AND TYPE = ?");
            // Equal bounds mean one instant; otherwise the range is half-open, e.g. start 1000 and
            // end 2000 match 1000 but not 2000, and a start after the end matches nothing.
            if (startTime == endTime) {
                sqlBuf.append(" AND REPORT_TIME =? ");
            } else {
                sqlBuf.append(" AND REPORT_TIME >= ? AND REPORT_TIME < ?");
            }
            // Appended last, so the domain placeholder always follows the time placeholders.
            if (domainId != null) {
                sqlBuf.append(" AND DOMAIN_ID = ?");
            }
            ServerLogger.debugThreadFine("getReports: " + sqlBuf.toString());

            pstmt = conn.prepareStatement(sqlBuf.toString());
            pstmt.setString(1, siteId);
            pstmt.setString(2, reportType);

            // Position 3 is the start time in both query shapes.
            pstmt.setLong(3, startTime);

            // Exact match uses three placeholders with the domain at 4; a range puts the end time
            // at 4 and the domain at 5.
            if (startTime == endTime) {
                if (domainId != null) {
                    pstmt.setString(4, domainId);
                }
            } else {
                pstmt.setLong(4, endTime);
                if (domainId != null) {
                    pstmt.setString(5, domainId);
                }
            }

            rs = pstmt.executeQuery();
            TopLevelObject obj;
            while (rs.next()) {
                byte[] content = rs.getBytes("CONTENT");
                // A row that fails to parse aborts the whole read with ServerException, and the
                // reports already collected are discarded.
                obj = (TopLevelObject) AbstractSchema.readXML(content);
                reports.add(obj);
            }
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ValidationException e) {
            throw new ServerException(e);
        } catch (SAXException e) {
            throw new ServerException(e);
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            // Runs on success and failure alike; the connection is opened in this method, so it is
            // closed here too.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
            ServerLogger.debugThreadFine("getReport finished.");
        }
        return reports;
    }

    /**
     * Opens a default connection for the overload that takes one and closes it afterwards,
     * whatever the outcome.
     */
    public boolean hasReportNotification(String adminId) throws ServerException {
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            return hasReportNotification(conn, adminId);
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Keeps scheduled reports, filters and notifications only for owners who are still system or
     * domain administrators; every other owner id found by retrieveReportNotificationOwners has
     * all three kinds of rows soft-deleted on the transaction's connection.
     */
    public void removeInvalidReportNotification(GUID transactionID) throws ServerException, SQLException,
            MetadataException {
        Connection conn = null;
        try {
            MetadataManager manager = MetadataManager.getMetadataManager();
            conn = manager.getConnection(transactionID);
            Set<String> sysAdminIds = AdminUtil.getSysAdminIDs(transactionID);
            Set<String> domainAdminIds = AdminUtil.getDomainAdminIDs(transactionID, null);
            Set<String> allIds = retrieveReportNotificationOwners(transactionID);
            String adminId;
            for (Iterator<String> all = allIds.iterator(); all.hasNext();) {
                adminId = (String) all.next();
                // An id in either admin set is skipped; e.g. owners {A, B, C} with A a system
                // admin and B a domain admin leave only C's rows deleted.
                if (sysAdminIds.contains(adminId) || domainAdminIds.contains(adminId))
                    continue;
                // No USN is passed, so each of the three helpers fetches its own through getUsn.
                deleteScheduledReport(conn, adminId);
                deleteNotification(conn, adminId);
                deleteScheduledReportFilter(conn, adminId);
            }

        } finally {
            // With a transaction the connection belongs to it and stays open for the caller's
            // commit or rollback; only a call without one closes it here.
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }
    }

    /**
     * Collects the USER_ID values of live (DELETED = 0) HISTORYCONFIG and NOTIFICATION rows; the
     * HashSet keeps one copy of an id found in both tables.
     */
    public Set<String> retrieveReportNotificationOwners(GUID transactionID) throws ServerException, MetadataException,
            SQLException {
        Set<String> ownerIds = new HashSet<String>();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            MetadataManager manager = MetadataManager.getMetadataManager();
            conn = manager.getConnection(transactionID);
            ServerLogger.debugThreadFine("retrieveReportNotificationOwners Started!");
            String sqlStr = "SELECT USER_ID FROM HISTORYCONFIG WHERE DELETED = 0";
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlStr);
            while (rs.next()) {
                ownerIds.add(rs.getString(1));
            }
            // The first query's result set and statement are closed before rs and stmt are
            // reassigned, so the finally block only has the second pair left to close.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            sqlStr = "SELECT USER_ID FROM NOTIFICATION WHERE DELETED = 0";
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlStr);
            while (rs.next()) {
                ownerIds.add(rs.getString(1));
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            // Same ownership rule as removeInvalidReportNotification: a transaction's connection
            // stays open.
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
            ServerLogger.debugThreadFine("retrieveReportNotificationOwners finished.");
        }
        return ownerIds;
    }

    /**
     * Runs three queries in turn on the caller's connection and returns true at the first that
     * yields a row: the admin owns a live scheduled report, a live report uses the admin's filter,
     * or the admin owns a live notification. The connection is left open.
     */
    public boolean hasReportNotification(Connection conn, String adminId) throws ServerException {
        try {
            boolean bret = false;
            ServerLogger.debugThreadFine("hasReportNotification Started!");
            String sqlStr = "SELECT 1 FROM HISTORYCONFIG WHERE DELETED = 0 AND USER_ID = ?";
            bret = executeQueryReportNotification(conn, sqlStr, adminId);
            if (bret) {
                return true;
            }
            // A report owned by someone else still counts when its FILTER_USER_ID is this admin.
            sqlStr = "SELECT 1 FROM HISTORYCONFIG WHERE DELETED = 0 AND FILTER_USER_ID = ?";
            bret = executeQueryReportNotification(conn, sqlStr, adminId);
            if (bret) {
                return true;
            }
            sqlStr = "SELECT * FROM NOTIFICATION WHERE DELETED = 0 AND USER_ID = ?";
            bret = executeQueryReportNotification(conn, sqlStr, adminId);
            if (bret) {
                return true;
            }
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            ServerLogger.debugThreadFine("hasReportNotification finished.");
        }
        return false;
    }

    /**
     * Reports whether a query returned at least one row; the SQL must contain exactly one
     * placeholder, which is bound to adminId, and both statement and result set are closed even on
     * failure.
     */
    private boolean executeQueryReportNotification(Connection conn, String querySQL, String adminId)
            throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean bret = false;
        try {
            pstmt = conn.prepareStatement(querySQL);
            pstmt.setString(1, adminId);
            rs = pstmt.executeQuery();
            if (rs != null && rs.next()) {
                bret = true;
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
        return bret;
    }

    /**
     * Looks up the new owner's email by userName, first as a system admin and then as a
     * domain-limited admin of domainId; emailAddr stays empty when neither is found, which makes
     * the update helpers leave EMAIL unchanged. action must not be null, and only two values lead
     * to writes.
     */
    public void updateReportNotificationOwner(GUID transactionID, String ownerID, String ownerName, String userID,
            String userName, GUID domainId, String action) throws com.ralrora.scm.server.util.ServerException {
        Connection conn = null;
        try {
            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            String emailAddr = "";
            SemAdministrator semAdministrator = AdminUtil.getSystemAdmin(userName);
            if (semAdministrator == null) {
                semAdministrator = AdminUtil.getDomainLimitedAdmin(userName, domainId);
            }
            if (semAdministrator != null) {
                emailAddr = semAdministrator.getOptEmailAddress();
            }
            // DeleteAdministratorReport soft-deletes the old owner's rows;
            // UpdateAdministratorReportOwner moves them to userID and tags names with ownerName;
            // any other action writes nothing.
            if (action.equals("DeleteAdministratorReport") == true) {
                deleteScheduledReport(conn, ownerID);
                deleteScheduledReportFilter(conn, ownerID);
                deleteNotification(conn, ownerID);
            } else if (action.equals("UpdateAdministratorReportOwner") == true) {
                updateScheduledReportOwner(conn, ownerID, ownerName, userID, emailAddr);
                updateScheduledReportFilterOwner(conn, ownerID, ownerName, userID);
                updateNotificationOwner(conn, ownerID, ownerName, userID, emailAddr);
            }
        } catch (MetadataException me) {
            throw new com.ralrora.scm.server.util.ServerException(me);
        }
    }

    /**
     * Runs the transactional overload inside a transaction started here and commits it once that
     * overload returns; the finally block calls rollbackTransaction for any transaction id that
     * was obtained, which covers the path where the overload throws.
     */
    public void deleteReportNotifications(com.ralrora.scm.util.GUID domainId, String userID)
            throws com.ralrora.scm.server.util.ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionID = null;
        try {
            transactionID = manager.startTransaction();
            deleteReportNotifications(transactionID, domainId, userID);
            manager.commitTransaction(transactionID);
        } finally {
            if (transactionID != null) {
                manager.rollbackTransaction(transactionID);
            }
        }
    }

    /**
     * Soft-deletes scheduled reports, filters and notifications for the administrator of every
     * AdminContext returned for the domain, on the transaction's connection; null entries in the
     * list are skipped.
     */
    public void deleteReportNotifications(GUID transactionID, com.ralrora.scm.util.GUID domainId, String userID)
            throws com.ralrora.scm.server.util.ServerException {
        Connection conn = null;
        try {
            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            ArrayList adminList = (ArrayList) AdminUtil.getAdminContexts(domainId, transactionID);
            AdminContext adminContext;
            for (int i = 0; i < adminList.size(); i++) {
                adminContext = (AdminContext) adminList.get(i);
                if (adminContext != null) {
                    // No USN is passed, so each helper fetches its own through getUsn.
                    String ownerID = adminContext.getSemAdministrator().getId();
                    deleteScheduledReport(conn, ownerID);
                    deleteScheduledReportFilter(conn, ownerID);
                    deleteNotification(conn, ownerID);
                }
            }
        } catch (MetadataException me) {
            throw new com.ralrora.scm.server.util.ServerException(me);
        }
    }

    /**
     * Convenience form; -1 is the sentinel that makes the three-argument version fetch a fresh
     * USN.
     */
    public void deleteScheduledReport(Connection conn, String adminIdOwner) throws ServerException {
        deleteScheduledReport(conn, adminIdOwner, -1);
    }

    /**
     * Two statements share one timestamp and USN: first the owner's live HISTORYCONFIG rows are
     * marked DELETED = 1, then other users' live reports that used this owner's filter are pointed
     * back at their own user's 'Default' filter.
     */
    public void deleteScheduledReport(Connection conn, String adminIdOwner, long usn) throws ServerException {
        PreparedStatement pstmt = null;
        try {
            ServerLogger.debugThreadFine("deleteScheduledReport started!adminIdOwner=" + adminIdOwner);
            long timeStamp = System.currentTimeMillis();
            // Any negative usn triggers getUsn; zero or positive values are used as given.
            usn = usn < 0 ? getUsn(conn) : usn;
            String sqlStr = "UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID =?";
            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setLong(1, timeStamp);
            pstmt.setLong(2, usn);
            pstmt.setString(3, adminIdOwner);
            pstmt.executeUpdate();
            // Closed before pstmt is reassigned, so the finally block only needs to close the
            // second statement.
            DatabaseUtilities.closeStatement(pstmt);

            // USER_ID != ? leaves out the owner's own rows, which the first statement already
            // deleted; e.g. a row with USER_ID U2 and FILTER_USER_ID equal to the owner ends with
            // FILTER_USER_ID U2 and FILTERNAME 'Default'.
            sqlStr = "UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=?, FILTER_USER_ID=USER_ID, "
                    + "FILTERNAME='Default' WHERE DELETED = 0 AND USER_ID != ? AND FILTER_USER_ID = ?";
            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setLong(1, timeStamp);
            pstmt.setLong(2, usn);
            pstmt.setString(3, adminIdOwner);
            pstmt.setString(4, adminIdOwner);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("deleteScheduledReport finished.");
        }
    }

    /**
     * Convenience form; -1 makes the three-argument version fetch a fresh USN.
     */
    public void deleteScheduledReportFilter(Connection conn, String adminIdOwner) throws ServerException {
        deleteScheduledReportFilter(conn, adminIdOwner, -1);
    }

    /**
     * Marks the owner's live rows deleted in each of nine filter tables, the same set
     * getFilterTableName can return; all nine updates share one timestamp and USN, and the first
     * SQL failure skips the remaining tables and is wrapped in ServerException.
     */
    public void deleteScheduledReportFilter(Connection conn, String adminIdOwner, long usn) throws ServerException {
        try {
            ServerLogger.debugThreadFine("deleteScheduledReportFilter started!adminIdOwner=" + adminIdOwner);
            long timeStamp = System.currentTimeMillis();
            usn = usn < 0 ? getUsn(conn) : usn;

            String sqlStr = "UPDATE INVENTORYREPORT SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
            executeReportUpdate(conn, sqlStr, timeStamp, usn, adminIdOwner);

            sqlStr = "UPDATE audit_report SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID =?";
            executeReportUpdate(conn, sqlStr, timeStamp, usn, adminIdOwner);

            sqlStr = "UPDATE compliance_report SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
            executeReportUpdate(conn, sqlStr, timeStamp, usn, adminIdOwner);

            sqlStr = "UPDATE behavior_report SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
            executeReportUpdate(conn, sqlStr, timeStamp, usn, adminIdOwner);

            sqlStr = "UPDATE firewall_report SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
            executeReportUpdate(conn, sqlStr, timeStamp, usn, adminIdOwner);

            sqlStr = "UPDATE alertfilter SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
            executeReportUpdate(conn, sqlStr, timeStamp, usn, adminIdOwner);

            sqlStr = "UPDATE threatreport SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
            executeReportUpdate(conn, sqlStr, timeStamp, usn, adminIdOwner);

            sqlStr = "UPDATE scanreport SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
            executeReportUpdate(conn, sqlStr, timeStamp, usn, adminIdOwner);

            sqlStr = "UPDATE system_report SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
            executeReportUpdate(conn, sqlStr, timeStamp, usn, adminIdOwner);
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            ServerLogger.debugThreadFine("deleteScheduledReportFilter finished.");
        }
    }

    /**
     * Runs an UPDATE whose three placeholders are, in order, timestamp, USN and owner id; the
     * statement is closed even when execution fails.
     */
    private void executeReportUpdate(Connection conn, String updateSQL, long timeStamp, long usn, String adminIdOwner)
            throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(updateSQL);
            pstmt.setLong(1, timeStamp);
            pstmt.setLong(2, usn);
            pstmt.setString(3, adminIdOwner);
            pstmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
        }
    }

    /**
     * Convenience form; -1 makes the three-argument version fetch a fresh USN.
     */
    public void deleteNotification(Connection conn, String adminIdOwner) throws ServerException {
        deleteNotification(conn, adminIdOwner, -1);
    }

    /**
     * Soft-deletes the owner's live NOTIFICATION rows with one timestamp and USN; the owner id is
     * bound through DatabaseUtilities.setString instead of the statement's own setter.
     */
    public void deleteNotification(Connection conn, String adminIdOwner, long usn) throws ServerException {
        PreparedStatement pstmt = null;
        try {
            ServerLogger.debugThreadInfo("deleteNotification started!adminIdOwner='" + adminIdOwner + "'.");
            long timeStamp = System.currentTimeMillis();
            usn = usn < 0 ? getUsn(conn) : usn;
            String sqlStr = "UPDATE NOTIFICATION SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setLong(1, timeStamp);
            pstmt.setLong(2, usn);
            DatabaseUtilities.setString(pstmt, 3, adminIdOwner);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("deleteNotification finished.");
        }
    }

    /**
     * Reads each live notification of the old owner, then updates that row by its NOTAG_IDX key:
     * USER_ID becomes adminIdNew, '(adminOwnerName)' is appended to NAME, and when emailAddr is
     * non-empty the stored EMAIL list has its addresses replaced through replaceEmailAddr. All
     * rows share one timestamp and USN.
     */
    public void updateNotificationOwner(Connection conn, String adminIdOwner, String adminOwnerName,
            String adminIdNew, String emailAddr) throws ServerException {
        PreparedStatement pstmt = null;
        PreparedStatement pstmt2 = null;
        ResultSet rest = null;
        try {
            ServerLogger.debugThreadFine("updateNotificationOwner started!adminIdOwner=" + adminIdOwner
                    + ",adminOwnerName=" + adminOwnerName + ",emailAddr=" + emailAddr + ",adminId=" + adminIdNew);
            long timeStamp = System.currentTimeMillis();
            long usn = getUsn(conn);
            String sqlQuery = "SELECT NOTAG_IDX, EMAIL FROM NOTIFICATION WHERE DELETED = 0 AND USER_ID = ?";
            // In this SQL the + operator joins strings, so a NAME of 'Daily' with owner name
            // 'admin1' becomes 'Daily(admin1)'.
            String sql = "UPDATE NOTIFICATION SET TIME_STAMP=?, USN=?, USER_ID = ?, NAME = NAME+'('+?+')'";

            pstmt = conn.prepareStatement(sqlQuery);
            pstmt.setString(1, adminIdOwner);
            rest = pstmt.executeQuery();
            while (rest.next()) {
                String prKey = rest.getString("NOTAG_IDX");
                String emailDb = rest.getString("EMAIL");
                // The SQL is rebuilt for each row; its placeholder count depends on emailAddr,
                // five without EMAIL and six with it, which moves the key from position 5 to 6.
                StringBuilder sqlStr = new StringBuilder(sql);
                if ((emailAddr != null) && (emailAddr.length() > 0)) {
                    sqlStr.append(", EMAIL = ?");
                }
                sqlStr.append(" WHERE NOTAG_IDX = ?");
                ServerLogger.debugThreadFine("updateReportNotification:" + sqlStr.toString());
                try {
                    pstmt2 = conn.prepareStatement(sqlStr.toString());
                    pstmt2.setLong(1, timeStamp);
                    pstmt2.setLong(2, usn);
                    pstmt2.setString(3, adminIdNew);
                    pstmt2.setString(4, adminOwnerName);
                    if ((emailAddr != null) && (emailAddr.length() > 0)) {
                        // A null or empty stored EMAIL makes replaceEmailAddr return an empty
                        // string, and that empty string is what gets written.
                        pstmt2.setString(5, replaceEmailAddr(emailDb, emailAddr));
                        pstmt2.setString(6, prKey);
                    } else {
                        pstmt2.setString(5, prKey);
                    }
                    pstmt2.executeUpdate();
                } finally {
                    DatabaseUtilities.closeStatement(pstmt2);
                }
            }

        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rest);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeStatement(pstmt2);
            ServerLogger.debugThreadFine("updateReportNotification finished.");
        }
    }

    public String replaceEmailAddr(String sourceEmailAddr, String targetEmailAddr) {
        StringBuffer result = new StringBuffer();
        if ((sourceEmailAddr == null) || (sourceEmailAddr.length() <= 0) || (targetEmailAddr == null)
                || (targetEmailAddr.indexOf("@") < 0)) {
            ;
        } else {
            result.append(targetEmailAddr);
            // Entries are not trimmed, so an entry ' list1' keeps its leading space in the result.
            String[] addrs = sourceEmailAddr.split(EMAIL_ADDR_SEPARATOR);
            for (int i = 0; i < addrs.length; i++) {
                if (addrs[i].indexOf("@") < 0) {
                    result.append(EMAIL_ADDR_SEPARATOR).append(addrs[i]);
                }
            }

        }
        return result.toString();
    }

    /**
     * Moves the old owner's live HISTORYCONFIG rows to adminIdNew in three statements that share
     * one timestamp and USN, split by who owns the report and who owns its filter; EMAIL is set
     * only in the first two, and only when emailAddr is non-empty.
     */
    public void updateScheduledReportOwner(Connection conn, String adminIdOwner, String adminOwnerName,
            String adminIdNew, String emailAddr) throws ServerException {
        PreparedStatement pstmt = null;
        try {
            ServerLogger.debugThreadFine("updateScheduledReportOwner started!adminIdOwner=" + adminIdOwner
                    + ",adminOwnerName=" + adminOwnerName + ",emailAddr=" + emailAddr + ",adminId=" + adminIdNew);
            long timeStamp = System.currentTimeMillis();
            long usn = getUsn(conn);
            String sqlStr = " UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=?";
            String sqlStrEmail = "";
            // When present, the EMAIL placeholder comes after the name placeholders and before the
            // WHERE ones.
            boolean hasEmail = (emailAddr != null) && (emailAddr.length() > 0);
            if (hasEmail) {
                sqlStrEmail = ", EMAIL = ?";
            }

            // part1
            String sqlStrEx = ", USER_ID = ?, NAME = NAME+'('+?+')'";
            // Part 1 covers rows the old owner created with someone else's filter: only the owner
            // moves, e.g. NAME 'Weekly' becomes 'Weekly(admin1)'.
            String where = " WHERE DELETED = 0 AND USER_ID = ? AND FILTER_USER_ID != ?";

            // With an email this statement has seven placeholders (time, usn, new id, name, email,
            // owner, owner), without one six; the running index keeps the bindings in step with
            // whichever text was built.
            String sqlFull = sqlStr + sqlStrEx + sqlStrEmail + where;
            ServerLogger.debugThreadFine("updateScheduledReportOwner:" + sqlFull);
            pstmt = conn.prepareStatement(sqlFull);
            int index = 1;
            pstmt.setLong(index++, timeStamp);
            pstmt.setLong(index++, usn);
            pstmt.setString(index++, adminIdNew);
            pstmt.setString(index++, adminOwnerName);
            if (hasEmail) {
                pstmt.setString(index++, emailAddr);
            }
            pstmt.setString(index++, adminIdOwner);
            pstmt.setString(index++, adminIdOwner);
            pstmt.executeUpdate();
            DatabaseUtilities.closeStatement(pstmt);

            // part 2
            sqlStrEx = ", USER_ID = ?, NAME = NAME+'('+?+')', FILTERNAME = FILTERNAME+'('+?+')', FILTER_USER_ID=? ";
            where = " WHERE DELETED = 0 AND USER_ID = ? AND FILTER_USER_ID = ?";

            // Part 2 covers rows where the old owner is both creator and filter owner: the filter
            // moves with the report, and FILTERNAME gets the name and old id, e.g. 'Weekly' of
            // owner A1 named admin1 becomes 'Weekly(admin1, ID:A1)'.
            sqlFull = sqlStr + sqlStrEx + sqlStrEmail + where;
            ServerLogger.debugThreadFine("updateScheduledReportOwner:" + sqlFull);
            pstmt = conn.prepareStatement(sqlFull);
            index = 1;
            pstmt.setLong(index++, timeStamp);
            pstmt.setLong(index++, usn);
            pstmt.setString(index++, adminIdNew);
            pstmt.setString(index++, adminOwnerName);
            pstmt.setString(index++, adminOwnerName + ", ID:" + adminIdOwner);
            pstmt.setString(index++, adminIdNew);
            if (hasEmail) {
                pstmt.setString(index++, emailAddr);
            }
            pstmt.setString(index++, adminIdOwner);
            pstmt.setString(index++, adminIdOwner);
            pstmt.executeUpdate();
            DatabaseUtilities.closeStatement(pstmt);

            // part3
            sqlStrEx = ", FILTERNAME = FILTERNAME+'('+?+')', FILTER_USER_ID=? ";
            where = " WHERE DELETED = 0 AND USER_ID != ? AND FILTER_USER_ID = ?";

            // Part 3 covers other users' reports that use the old owner's filter: only the filter
            // reference and FILTERNAME change, and no EMAIL clause is added, so the fixed
            // positions 1 to 6 always match the text.
            sqlFull = sqlStr + sqlStrEx + where;
            ServerLogger.debugThreadFine("updateScheduledReportOwner:" + sqlFull);
            pstmt = conn.prepareStatement(sqlFull);
            pstmt.setLong(1, timeStamp);
            pstmt.setLong(2, usn);
            pstmt.setString(3, adminOwnerName + ", ID:" + adminIdOwner);
            pstmt.setString(4, adminIdNew);
            pstmt.setString(5, adminIdOwner);
            pstmt.setString(6, adminIdOwner);
            pstmt.executeUpdate();

        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("updateScheduledReportOwner finished.");
        }
    }

    /**
     * Moves the old owner's live rows in the nine filter tables to adminIdNew and appends '(name,
     * ID:old id)' to each FILTERNAME, e.g. filter 'Critical' of owner A1 named admin1 becomes
     * 'Critical(admin1, ID:A1)'; one timestamp and USN are shared, and the first SQL error skips
     * the remaining tables.
     */
    public void updateScheduledReportFilterOwner(Connection conn, String adminIdOwner, String adminOwnerName,
            String adminIdNew) throws ServerException {
        try {
            ServerLogger.debugThreadFine("updateScheduledReportOwner started!adminIdOwner=" + adminIdOwner
                    + ",adminOwnerName=" + adminOwnerName + ",adminId=" + adminIdNew);
            long timeStamp = System.currentTimeMillis();
            long usn = getUsn(conn);

            String sqlStr = "UPDATE INVENTORYREPORT SET TIME_STAMP=?, USN=?, USER_ID =?, "
                    + "FILTERNAME = FILTERNAME+'('+?+')' WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);

            sqlStr = "UPDATE audit_report SET TIME_STAMP=?, USN=?, USER_ID = ?, "
                    + "FILTERNAME = FILTERNAME+'('+?+')' WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);

            sqlStr = "UPDATE compliance_report SET TIME_STAMP=?, USN=?, USER_ID = ?, "
                    + "FILTERNAME = FILTERNAME+'('+?+')' WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);

            sqlStr = "UPDATE behavior_report SET TIME_STAMP=?, USN=?, USER_ID = ?, "
                    + "FILTERNAME = FILTERNAME+'('+?+')' WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);

            sqlStr = "UPDATE firewall_report SET TIME_STAMP=?, USN=?, USER_ID = ?, "
                    + "FILTERNAME = FILTERNAME+'('+?+')' WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);

            sqlStr = "UPDATE alertfilter SET TIME_STAMP=?, USN=?, USER_ID = ?, "
                    + "FILTERNAME = FILTERNAME+'('+?+')' WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);

            sqlStr = "UPDATE threatreport SET TIME_STAMP=?, USN=?, USER_ID = ?, "
                    + "FILTERNAME = FILTERNAME+'('+?+')' WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);

            sqlStr = "UPDATE scanreport SET TIME_STAMP=?, USN=?, USER_ID = ?, "
                    + "FILTERNAME = FILTERNAME+'('+?+')' WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);

            sqlStr = "UPDATE system_report SET TIME_STAMP=?, USN=?, USER_ID = ?, "
                    + "FILTERNAME = FILTERNAME+'('+?+')' WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);

        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            ServerLogger.debugThreadFine("updateReportNotification finished.");
        }
    }

    /**
     * Binds the five placeholders of the filter-owner UPDATEs: timestamp, USN, new id, the
     * composed 'name, ID:old id' suffix, and the old id in the WHERE clause; the statement is
     * closed even on failure.
     */
    private void executeUpdateScheduleReport(Connection conn, String updateSQL, long timeStamp, long usn,
            String adminIdNew, String adminOwnerName, String adminIdOwner) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(updateSQL);
            pstmt.setLong(1, timeStamp);
            pstmt.setLong(2, usn);
            pstmt.setString(3, adminIdNew);
            pstmt.setString(4, adminOwnerName + ", ID:" + adminIdOwner);
            pstmt.setString(5, adminIdOwner);
            pstmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
        }
    }

    /**
     * Picks the filter table from the text before the first '-', compared case-insensitively, and
     * for B, F and R also from the second segment. Examples: 'B-2' gives compliance_report, 'B-1'
     * behavior_report, 'F-7' firewall_report, 'F-1' compliance_report, 'R-14' alertfilter, 'R'
     * threatreport. An unknown prefix or an empty index yields an empty string; reportIdx must not
     * be null.
     */
    public String getFilterTableName(String reportIdx) {
        String tableName = "";
        String[] reportType = reportIdx.split("-");

        if (reportType[0].equalsIgnoreCase("A")) {
            tableName = "audit_report";

        } else if (reportType[0].equalsIgnoreCase("B")) {

            // The length check covers indexes with no second segment, such as 'B', which then fall
            // to the branch's other table.
            if ((reportType.length > 1) && (reportType[1].equalsIgnoreCase("2"))) {
                tableName = "compliance_report";
            } else {
                tableName = "behavior_report";
            }
        } else if (reportType[0].equalsIgnoreCase("C")) {
            tableName = "compliance_report";
        } else if (reportType[0].equalsIgnoreCase("F")) {

            if ((reportType.length > 1) && ((reportType[1].equalsIgnoreCase("3"))
                    || (reportType[1].equalsIgnoreCase("6")) || (reportType[1].equalsIgnoreCase("7"))
                    || (reportType[1].equalsIgnoreCase("8")))) {
                tableName = "firewall_report";
            } else {
                tableName = "compliance_report";
            }
        } else if (reportType[0].equalsIgnoreCase("I")) {
            tableName = "INVENTORYREPORT";
        } else if (reportType[0].equalsIgnoreCase("R")) {

            if ((reportType.length > 1)
                    && ((reportType[1].equalsIgnoreCase("12")) || (reportType[1].equalsIgnoreCase("14")))) {
                tableName = "alertfilter";
            } else {
                tableName = "threatreport";
            }
        } else if (reportType[0].equalsIgnoreCase("S")) {
            tableName = "scanreport";
        } else if (reportType[0].equalsIgnoreCase("Y")) {
            tableName = "system_report";
        }
        return tableName;
    }

    /**
     * Returns false without writing when reportIdx maps to no filter table, or when filterUserId
     * still has a live filter named filterName in that table; otherwise resets HISTORYCONFIG row
     * idx to reportUserId's 'Default' filter with a fresh timestamp and USN, and returns true.
     */
    public boolean checkUpdateSchedulerReportFilter(Connection conn, String idx, String reportUserId,
            String filterUserId, String filterName, String reportIdx) throws ServerException {
        PreparedStatement pstmt2 = null;
        PreparedStatement pstmt = null;
        ResultSet rest = null;
        try {
            ServerLogger.debugThreadFine("checkUpdateSchedulerReportFilter started!idx=" + idx + ",reportUserId="
                    + reportUserId + ",filterUserId=" + filterUserId + ",filterName=" + filterName);

            String filterTableName = getFilterTableName(reportIdx);
            if ((filterTableName == null) || (filterTableName.length() <= 0)) {
                return false;
            }

            // The table name is concatenated rather than bound, because a JDBC placeholder cannot
            // stand for a table; here it comes from getFilterTableName's fixed set of names.
            String sqlQuery = "SELECT 1 FROM " + filterTableName
                    + " WHERE DELETED = 0 AND USER_ID = ? AND FILTERNAME=?";
            pstmt2 = conn.prepareStatement(sqlQuery);
            pstmt2.setString(1, filterUserId);
            pstmt2.setString(2, filterName);
            rest = pstmt2.executeQuery();
            // A live matching filter means the report's filter still exists, so nothing is
            // changed.
            if (rest.next()) {
                return false;
            }

            long timeStamp = System.currentTimeMillis();
            long usn = getUsn(conn);

            String sqlStr = "UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=?, FILTER_USER_ID = ?, "
                    + "FILTERNAME = 'Default' WHERE HISTORYCONFIG_IDX=?";
            ServerLogger.debugThreadFine("checkUpdateSchedulerReportFilter: Reset the filter to Default!");
            ServerLogger.debugThreadFine("checkUpdateSchedulerReportFilter:" + sqlStr);
            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setLong(1, timeStamp);
            pstmt.setLong(2, usn);
            pstmt.setString(3, reportUserId);
            pstmt.setString(4, idx);
            pstmt.executeUpdate();

        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            // The early returns above also pass through this cleanup.
            DatabaseUtilities.closeResultSet(rest);
            DatabaseUtilities.closeStatement(pstmt2);
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("checkUpdateSchedulerReportFilter finished.");
        }
        return true;
    }

    /**
     * Returns the newest report by REPORT_TIME for the site and type, and the domain when one is
     * given, using TOP 1 with a descending sort; returns null when no row has DELETED > 0.
     */
    public TopLevelObject getLastestReports(String reportType, String siteId, String domainId) throws ServerException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        TopLevelObject obj = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            String sqlStr = "SELECT TOP 1 ID,CHECKSUM,CONTENT FROM REPORTS WHERE DELETED > 0 AND SITE_ID = ? AND TYPE = ?";
            // When a domain is given its placeholder is number 3, right after site and type.
            if (domainId != null) {
                sqlStr += " AND DOMAIN_ID = ?";
            }
            sqlStr += " ORDER BY REPORT_TIME DESC";
            ServerLogger.debugThreadFine("getLastestReports: " + sqlStr);

            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setString(1, siteId);
            pstmt.setString(2, reportType);
            if (domainId != null) {
                pstmt.setString(3, domainId);
            }

            rs = pstmt.executeQuery();
            if (rs.next()) {
                byte[] content = rs.getBytes("CONTENT");
                obj = (TopLevelObject) AbstractSchema.readXML(content);
            }
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ValidationException e) {
            throw new ServerException(e);
        } catch (SAXException e) {
            throw new ServerException(e);
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
            ServerLogger.debugThreadFine("getLastestReports finished.");
        }
        return obj;
    }

    /**
     * The ten placeholders follow the binding order in addReport(PreparedStatement, ...); the
     * caller closes the returned statement.
     */
    public PreparedStatement getPreparedStatement(Connection conn) throws SQLException {
        String sqlStr = "INSERT INTO REPORTS (ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED) VALUES (?,?,?,?,?,?,?,?,?,?)";
        return conn.prepareStatement(sqlStr);
    }

    /**
     * USN source for the soft-delete and owner-change helpers, read through the connection passed
     * in.
     */
    public long getUsn(Connection conn) throws SQLException {
        return DatabaseUtilities.getNextUsnBySystemProperty(conn);
    }

    /**
     * Rebuilds the ADMIN_GROUPS rows of a limited admin from the given group-to-permission map,
     * only when isUserGroupPermissionDataRefreshRequired finds a group or tree change newer than
     * the stored refresh time. Delete, inserts and refresh-time update run on one connection with
     * auto-commit off and are committed together.
     */
    public void populateUserGroupPermissionData(AdminContext limitedAdminCon,
            Map<String, Integer> mapAllowedGroupPermission) throws ServerException {
        ServerLogger.debugThreadFine("populateUserGroupPermissionData: begin...!");
        // Taken at entry, before the refresh check, and stored as the new refresh time.
        long currentTime = System.currentTimeMillis();
        SemAdminPrivilege adminPriv = limitedAdminCon.getSemAdminPrivilege();
        // Without a privilege object nothing is rebuilt, even though the refresh check would treat
        // that case as needing a refresh.
        if (adminPriv == null) {
            ServerLogger.debugThreadFine("getSemAdminPrivilege() is null, it's an exception!");
            return;
        }
        String adminContextId = limitedAdminCon.getId();
        String adminId = limitedAdminCon.getSemAdministrator().getId();
        String adminName = limitedAdminCon.getSemAdministrator().getName();
        ServerLogger.debugThreadFine("Admin ID:" + adminId + ", Admin Name:" + adminName);
        boolean required = isUserGroupPermissionDataRefreshRequired(limitedAdminCon);
        if (!required) {
            ServerLogger.debugThreadFine("populateUserGroupPermissionData: user group permission up to date!");
            return;
        }
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            conn.setAutoCommit(false);
            // Old rows go first so the inserts that follow start from an empty set for this admin.
            removeUserGroupPermissionData(conn, adminId);
            updateUserGroupPermissionData(conn, adminId, mapAllowedGroupPermission);
            updateUserGroupPermissionRefreshTime(conn, adminId, adminContextId, currentTime);
            conn.commit();
        } catch (SQLException e) {
            ServerLogger.log(e);
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeConnection(conn);
            ServerLogger.debugThreadFine("populateUserGroupPermissionData: finished!");
        }
    }

    /**
     * Returns the stored LAST_REFRESH_AT for the admin, or -1 when no row exists or the query
     * fails; SQL errors are only logged, so a failure makes any positive _t look newer and forces
     * a rebuild.
     */
    private long getLastGroupPermissionDataRefreshTime(String adminId) {
        ServerLogger.debugThreadFine("getLastGroupPermissionDataRefreshTime: begin...");
        long latestT = -1;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            ServerLogger.debugThreadFine("getLastGroupPermissionDataRefreshTime: " + ADMIN_GROUP_REFRESH_SELECT);
            pstmt = conn.prepareStatement(ADMIN_GROUP_REFRESH_SELECT);
            pstmt.setString(1, adminId);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                latestT = rs.getLong(1);
            }
            ServerLogger.debugThreadFine("Latest _t for group permission from table is " + latestT);
        } catch (SQLException e) {
            ServerLogger.debugThreadSevere(e.getMessage());
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
            ServerLogger.debugThreadFine("getLastGroupPermissionDataRefreshTime finished.");
        }
        return latestT;
    }

    /**
     * Returns true at the first source whose newest _t exceeds the stored refresh time, checked in
     * order: allowed groups, read-only groups, disallowed groups, then the domain's client group
     * tree; null sources are skipped. Example: stored time 500 and allowed-groups _t 700 returns
     * true without reading the others.
     */
    private boolean isUserGroupPermissionDataRefreshRequired(AdminContext limitedAdminCon) {
        ServerLogger.debugThreadFine("isUserGroupPermissionDataRefreshRequired: begin...");
        SemAdminPrivilege adminPriv = limitedAdminCon.getSemAdminPrivilege();
        if (adminPriv == null) {
            ServerLogger.debugThreadFine("getSemAdminPrivilege() is null, it's an exception!");
            // A missing privilege counts as needing a refresh.
            return true;
        }
        String adminId = limitedAdminCon.getSemAdministrator().getId();
        long latestT = getLastGroupPermissionDataRefreshTime(adminId);
        ServerLogger.debugThreadFine("Latest _t for group permission from table is" + latestT);
        long timeStamp;
        if (adminPriv.getAllowedClientGroup() != null) {
            timeStamp = Util.getLastestT(adminPriv.getAllowedClientGroup());
            if (timeStamp > latestT) {
                ServerLogger.debugThreadFine("Refresh required: Current _t for AllowedClientGroup is " + timeStamp);
                return true;
            }
        }
        if (adminPriv.getOptReadOnlyClientGroup() != null) {
            timeStamp = Util.getLastestT(adminPriv.getOptReadOnlyClientGroup());
            if (timeStamp > latestT) {
                ServerLogger.debugThreadFine("Refresh required: Current _t for ReadOnlyClientGroup is " + timeStamp);
                return true;
            }
        }
        if (adminPriv.getOptDisallowedClientGroup() != null) {
            timeStamp = Util.getLastestT(adminPriv.getOptDisallowedClientGroup());
            if (timeStamp > latestT) {
                ServerLogger.debugThreadFine("Refresh required: Current _t for DisallowedClientGroup is " + timeStamp);
                return true;
            }
        }
        // A change in the domain's client group tree forces a rebuild even when the privilege's
        // own group lists are unchanged.
        GUID domainId = limitedAdminCon.getMetadataAttributes().getDomain();
        SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(domainId, null, false);
        if (groupTree != null) {
            timeStamp = Util.getLastestT(groupTree);
            if (timeStamp > latestT) {
                ServerLogger.debugThreadFine("Refresh required: Current _t for SemClientGroupTree is " + timeStamp);
                return true;
            }
        }
        ServerLogger.debugThreadFine("isUserGroupPermissionDataRefreshRequired: Finished, Refresh is not required!");
        return false;
    }

    /**
     * Deletes every ADMIN_GROUPS row for the admin on the caller's connection without committing;
     * finding no rows is fine and just logs a count of 0.
     */
    private void removeUserGroupPermissionData(Connection conn, String adminId) throws SQLException {
        ServerLogger.debugThreadFine("removeUserGroupPermissionData: begin...!");
        PreparedStatement pstmt = null;
        try {
            ServerLogger.debugThreadFine("debug SQL: " + ADMIN_GROUP_DELETE);
            pstmt = conn.prepareStatement(ADMIN_GROUP_DELETE);
            pstmt.setString(1, adminId);
            int count = pstmt.executeUpdate();
            ServerLogger.debugThreadFine(count + " group were removed for admin:" + adminId);
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("removeUserGroupPermissionData: finished!");
        }
    }

    /**
     * Queues one insert per group whose permission is neither null nor 1, executing the batch each
     * time it holds STATEMENT_BATCH_SIZE rows and once more at the last map entry; an empty map
     * inserts nothing.
     */
    private void updateUserGroupPermissionData(Connection conn, String adminId,
            Map<String, Integer> mapAllowedGroupPermission) throws SQLException {
        // Will be used if any batch exceptions
        HashMap<String, Integer> mapGroupsInCurrentBatch = new HashMap<String, Integer>();

        ServerLogger.debugThreadFine("updateUserGroupPermissionData: begin...!");
        ServerLogger.debugThreadFine("Update>> admin ID:" + adminId);
        PreparedStatement pstmt = null;
        try {
            ServerLogger.debugThreadFine("updateUserGroupPermissionData: " + ADMIN_GROUP_INSERT);
            pstmt = conn.prepareStatement(ADMIN_GROUP_INSERT);
            Iterator<String> groups = mapAllowedGroupPermission.keySet().iterator();
            String groupId;
            Integer intPermission;
            int readonly;
            int countForBatch = 0;
            int countForAll = 0;
            int totalGroups = mapAllowedGroupPermission.size();
            while (groups.hasNext()) {
                ++countForAll;
                groupId = groups.next();
                intPermission = (Integer) mapAllowedGroupPermission.get(groupId);
                // permission 1 is skipped, permission 2 means read-only
                if ((intPermission != null) && (!intPermission.equals(1))) {
                    // Value 2 maps to IS_READONLY 1; any other accepted value, such as 3, maps to
                    // 0.
                    readonly = intPermission.equals(Integer.valueOf(2)) ? 1 : 0;
                    pstmt.setString(1, adminId);
                    pstmt.setString(2, groupId);
                    pstmt.setInt(3, readonly);
                    pstmt.addBatch();
                    ++countForBatch;
                    ServerLogger.debugThreadFine("Batch update>> group " + groupId + ", READONLY:" + readonly);
                    mapGroupsInCurrentBatch.put(groupId, intPermission);
                }
                // The check runs for skipped groups too, so the final entry flushes the pending
                // batch even when that entry was skipped; e.g. five groups with the fifth at
                // permission 1 still flush the four queued inserts.
                if ((countForBatch >= STATEMENT_BATCH_SIZE) || ((countForAll == totalGroups) && (countForBatch > 0))) {
                    try {
                        pstmt.executeBatch();
                    } catch (SQLException sqle) {
                        // Might be bad exceptions only related to group itself,
                        // let's neglect those
                        ServerLogger.debugThreadWarning("Batch Exception!" + sqle.getMessage());
                        // Retries exactly the groups of the failed batch one at a time, tolerating
                        // primary-key violations from rows that may already be stored; any other
                        // error propagates and aborts the rebuild.
                        updateUserGroupPermissionDataNoBatch(conn, adminId, mapGroupsInCurrentBatch);
                    }
                    ServerLogger.debugThreadFine("Commit " + countForBatch + " to DB!");
                    // Reset after every flush, whether the batch succeeded or fell back, so the
                    // tracking map always matches the queued rows.
                    pstmt.clearBatch();
                    countForBatch = 0;
                    mapGroupsInCurrentBatch.clear();
                }
            }
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("updateUserGroupPermissionData: finished!");
        }
    }

    /**
     * Inserts each tracked group singly with the same IS_READONLY mapping as the batch path,
     * reusing one statement with new bindings; a primary-key violation skips that group and any
     * other SQLException is rethrown.
     */
    private void updateUserGroupPermissionDataNoBatch(Connection conn, String adminId,
            HashMap<String, Integer> mapGroupsInCurrentBatch) throws SQLException {
        ServerLogger.debugThreadFine("updateUserGroupPermissionDataNoBatch: begin...!");
        PreparedStatement pstmt = null;
        try {
            ServerLogger.debugThreadFine("updateUserGroupPermissionData: " + ADMIN_GROUP_INSERT);
            pstmt = conn.prepareStatement(ADMIN_GROUP_INSERT);
            Iterator<String> groups = mapGroupsInCurrentBatch.keySet().iterator();
            String groupId;
            Integer intPermission;
            int readonly;
            while (groups.hasNext()) {
                groupId = groups.next();
                intPermission = (Integer) mapGroupsInCurrentBatch.get(groupId);
                // Repeats the batch path's filter, so null and permission-1 entries are skipped
                // even if passed in.
                if ((intPermission == null) || (intPermission.equals(1)))
                    continue;
                readonly = intPermission.equals(Integer.valueOf(2)) ? 1 : 0;
                ServerLogger.debugThreadFine("Update>> group ID:" + groupId + ", READONLY:" + readonly);

                pstmt.setString(1, adminId);
                pstmt.setString(2, groupId);
                pstmt.setInt(3, readonly);
                try {
                    pstmt.execute();
                } catch (SQLException sqle) {
                    // if exception is due to PK violation, just neglect it
                    boolean bPKViolation = DatabaseUtilities.isPKViolation(conn, sqle.getErrorCode());
                    if (bPKViolation) {
                        ServerLogger.debugThreadFine("isPKViolation exception, neglect it!");
                        continue;
                    }
                    throw sqle;
                }

            }

        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("updateUserGroupPermissionDataNoBatch: finished!");
        }

    }

    /**
     * Updates the admin's refresh record and inserts one only when the update matched no row, so a
     * first refresh for admin A1 at time 1000 inserts (A1, context id, 1000) and later refreshes
     * update that row in place.
     */
    private void updateUserGroupPermissionRefreshTime(Connection conn, String adminId, String adminContexID,
            long timeStamp) throws SQLException {
        ServerLogger.debugThreadFine("updateUserGroupPermissionRefreshTime: begin...!");
        PreparedStatement pstmtUpdate = null;
        PreparedStatement pstmtInsert = null;
        try {
            ServerLogger.debugThreadFine("debug SQL: " + ADMIN_GROUP_REFRESH_UPDATE);
            pstmtUpdate = conn.prepareStatement(ADMIN_GROUP_REFRESH_UPDATE);
            pstmtUpdate.setLong(1, timeStamp);
            pstmtUpdate.setString(2, adminContexID);
            pstmtUpdate.setString(3, adminId);
            int count = pstmtUpdate.executeUpdate();
            if (count > 0) {
                ServerLogger.debugThreadFine("Updated refresh time successfully!");
            } else {
                ServerLogger.debugThreadFine("debug SQL: " + ADMIN_GROUP_REFRESH_INSERT);
                pstmtInsert = conn.prepareStatement(ADMIN_GROUP_REFRESH_INSERT);
                pstmtInsert.setString(1, adminId);
                pstmtInsert.setString(2, adminContexID);
                pstmtInsert.setLong(3, timeStamp);
                count = pstmtInsert.executeUpdate();
                if (count > 0) {
                    ServerLogger.debugThreadFine("Inserted refresh time successfully!");
                }
            }
        } finally {
            DatabaseUtilities.closeStatement(pstmtUpdate);
            DatabaseUtilities.closeStatement(pstmtInsert);
            ServerLogger.debugThreadFine("updateUserGroupPermissionRefreshTime: finished!");
        }
    }

}
