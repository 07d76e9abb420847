/*
 * Records detection and remediation actions from an IAVLogRecord and links each one to an alert
 * event. update chooses a path by event ID, finds or creates a row in ANOMALYDETECTION or
 * ANOMALYREMEDIATION, and then inserts a link row into ANOMALYDETECTIONS or ANOMALYREMEDIATIONS.
 * The lookup key is the operation ID, the type ID and a hash of the shortened action operand. The
 * current record sits in a field that the bind helpers read, so update must set it before calling
 * them. Prepared statements are created on first use, reused across calls, and released by close.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Statements and the current record are instance fields that one method binds and another
 * executes, so calls on one instance must not interleave.
 */
final class AnomalyTableHandler implements VPCommon {
    private static final String TABLE_ANOMALY_DETECTION = "ANOMALYDETECTION";
    private static final String TABLE_ANOMALY_REMEDIATION = "ANOMALYREMEDIATION";
    /**
     * ACTION_OPERAND
     */
    private static final String COL_DET_ACTIONOPERAND = TABLE_ANOMALY_DETECTION
            + ".ACTION_OPERAND";
    /**
     * Lookups of both keys throw "Column not found" unless the length maps hold an entry under
     * exactly this table-dot-column key.
     */
    private static final String COL_REM_ACTIONOPERAND = TABLE_ANOMALY_REMEDIATION
            + ".ACTION_OPERAND";

    /**
     * The entry status is succeed, for use by ANOMALYDETECTIONS/ANOMALYREMEDIATIONS
     */
    private static final int STATUS_SUCCESS = 1;

    /**
     * The entry status is failed, for use by ANOMALYDETECTIONS/ANOMALYREMEDIATIONS
     */
    private static final int STATUS_FAIL = 0;

    /** <b>Insert Detection String</b>. */
    private static final String SQL_INSERT_DETECTION = "insert into ANOMALYDETECTION "
            + "(ANOMALY_DETECTION_IDX, ANOMALY_DETECTION_OPERATION_ID, ANOMALY_DETECTION_TYPE_ID, "
            + "ACTION_OPERAND, ACTION_OPERAND_HASH, USN, TIME_STAMP) "
            + "values (?,?,?,?,?,?,?)";

    /** A cached PreparedStatement. <b>Insert Detection Statement</b>. */
    private PreparedStatement m_pstmt_SQL_INSERT_DETECTION = null;

    /** <b>Select Detection String</b>. */
    private static final String SQL_SELECT_DETECTION = "select "
            + "ANOMALY_DETECTION_IDX from ANOMALYDETECTION where  "
            + "ANOMALY_DETECTION_OPERATION_ID = ? and "
            + "   ANOMALY_DETECTION_TYPE_ID = ?  and "
            + "ACTION_OPERAND_HASH = Convert(CHAR(32),?) and "
            + "   DELETED = 0";

    /** A cached PreparedStatement. <b>Select Detection Statement</b>. */
    private PreparedStatement m_pstmt_SQL_SELECT_DETECTION = null;

    /** <b>Insert Remediation String</b>. */
    private static final String SQL_INSERT_REMEDIATION = "insert into ANOMALYREMEDIATION "
            + "(ANOMALY_REMEDIATION_IDX, ANOMALY_REMEDIATION_OPERATION_ID, ANOMALY_REMEDIATION_TYPE_ID, "
            + "ACTION_OPERAND, ACTION_OPERAND_HASH, USN, TIME_STAMP) "
            + "values (?,?,?,?,?,?,?)";

    /** A cached PreparedStatement. <b>Insert Remediation Statement</b>. */
    private PreparedStatement m_pstmt_SQL_INSERT_REMEDIATION = null;

    /** <b>Select Remediation String</b>. */
    private static final String SQL_SELECT_REMEDIATION = "select "
            + "ANOMALY_REMEDIATION_IDX from ANOMALYREMEDIATION where  "
            + "ANOMALY_REMEDIATION_OPERATION_ID = ? and "
            + "   ANOMALY_REMEDIATION_TYPE_ID = ?  and "
            + " ACTION_OPERAND_HASH = Convert(CHAR(32),?) and "
            + "   DELETED = 0";

    /** A cached PreparedStatement. <b>Select Remediation Statement</b>. */
    private PreparedStatement m_pstmt_SQL_SELECT_REMEDIATION = null;

    /** <b>Insert Detection Association String</b>. */
    private static final String SQL_INSERT_DETECTION_ASSOC = "insert into ANOMALYDETECTIONS "
            + "(ALERT_EVENT_IDX, ANOMALY_DETECTION_IDX, STATUS, LOG_SESSION_GUID, USN, TIME_STAMP, ID) "
            + "values (?,?,?,?,?,?,?)";

    /** A cached PreparedStatement. <b>Insert Detection Association Statement</b>. */
    private PreparedStatement m_pstmt_SQL_INSERT_DETECTION_ASSOC = null;

    /** <b>Insert Remediation Association String</b>. */
    private static final String SQL_INSERT_REMEDIATION_ASSOC = "insert into ANOMALYREMEDIATIONS "
            + "(ALERT_EVENT_IDX, ANOMALY_REMEDIATION_IDX, STATUS, LOG_SESSION_GUID, USN, TIME_STAMP, ID) "
            + "values (?,?,?,?,?,?,?)";

    /** A cached PreparedStatement. <b>Insert Remediation Association Statement</b>. */
    private PreparedStatement m_pstmt_SQL_INSERT_REMEDIATION_ASSOC = null;

    /** The GUID generator. */
    private final GUIDGenerator m_guidGen = new GUIDGenerator();

    /** Contains the field lengths for the ANOMALYDETECTION table */
    private HashMap<String, Integer> m_fieldLength_det = new HashMap<String, Integer>();

    /** Contains the field lengths for the ANOMALYREMEDIATION table */
    private HashMap<String, Integer> m_fieldLength_rem = new HashMap<String, Integer>();

    /**
     * Connection from the constructor on which every statement is prepared; update rejects a null
     * value before doing any work.
     */
    private Connection m_conn = null;
    /**
     * Record currently being processed; update assigns it, and every select, insert and
     * association helper reads it, so those helpers are valid only after that assignment.
     */
    private IAVLogRecord m_psr = null;

    AnomalyTableHandler(Connection conn) {
        m_conn = conn;
    }

    /**
     * Returns the index of a matching detection row, or creates one when none matches. Only the
     * first matching row's index is read. Rows whose DELETED flag is not 0 are ignored by the
     * lookup, so a match that exists only as a deleted row leads to a new insert. When an insert
     * happens, the returned value is the GUID that the insert helper generated.
     */
    private String getDetectionIndex() throws SQLException {
        String index = null;
        ResultSet rs = null;
        try {
            prepareSelectDetectionStatement();
            rs = m_pstmt_SQL_SELECT_DETECTION.executeQuery();
            if (rs.next()) {
                index = rs.getString("ANOMALY_DETECTION_IDX");
            }
        } finally {
            // The result set is closed even when the query throws, and before any insert runs.
            DatabaseUtilities.closeResultSet(rs);
        }

        if (index == null) {
            try {
                // The helper only binds the values and returns the new index; the row is written
                // by the executeUpdate that follows.
                index = prepareInsertDetectionStatement();
                m_pstmt_SQL_INSERT_DETECTION.executeUpdate();
            } catch (Throwable e) {
                throw e;
            }
        }

        // Reached only when neither the lookup nor the insert produced an index; the caller still
        // receives null.
        if (index == null) {
            ServerLogger.debugThreadInfo(TABLE_ANOMALY_DETECTION
                    + ": no index for detection");
        }

        return index;
    }

    /**
     * Binds the lookup so it matches what the insert helper stores: the operand goes through
     * Lop.lop_it with the same limit and is then hashed. Example: with an ACTION_OPERAND column
     * length of 256, the limit is 255, and the hash of that result is compared as CHAR(32).
     * Changing the limit or the hashing here but not in the insert helper would stop lookups from
     * finding existing rows.
     */
    private void prepareSelectDetectionStatement() throws SQLException {

        if (m_pstmt_SQL_SELECT_DETECTION == null) {
            m_pstmt_SQL_SELECT_DETECTION = m_conn.prepareStatement(AnomalyTableHandler.SQL_SELECT_DETECTION);
        }

        // A null length means the lengths loaded by update have no entry for this column; the
        // method then throws after preparing the statement but before binding anything.
        Integer max_operand_length = this.m_fieldLength_det.get(COL_DET_ACTIONOPERAND);
        if (max_operand_length == null) {
            throw new SQLException(
                    "Column not found <" + COL_DET_ACTIONOPERAND + ">");
        }

        m_pstmt_SQL_SELECT_DETECTION.setInt(1, m_psr.getActionOperationID());
        m_pstmt_SQL_SELECT_DETECTION.setInt(2, m_psr.getActionTypeID());
        String aOperand = Lop.lop_it(m_psr.getActionOperand(),
                max_operand_length - 1, false);
        aOperand = Utility.calculateHash(aOperand);
        m_pstmt_SQL_SELECT_DETECTION.setString(3, aOperand);
    }

    /**
     * Binds a new detection row, truncating ACTION_OPERAND to fit its column.
     * 
     * @return the generated detection index
     * @throws SQLException
     */
    private String prepareInsertDetectionStatement() throws SQLException {

        // Created once per instance and reused; each call overwrites all seven parameters.
        if (m_pstmt_SQL_INSERT_DETECTION == null) {
            m_pstmt_SQL_INSERT_DETECTION = m_conn.prepareStatement(AnomalyTableHandler.SQL_INSERT_DETECTION);
        }

        Integer max_operand_length = this.m_fieldLength_det.get(COL_DET_ACTIONOPERAND);
        if (max_operand_length == null) {
            throw new SQLException(
                    "Column not found <" + COL_DET_ACTIONOPERAND + ">");
        }

        // The new GUID becomes the row's primary index and is returned, so the caller can link
        // alerts to it.
        String id = m_guidGen.getGUIDString();
        m_pstmt_SQL_INSERT_DETECTION.setString(1, id);
        m_pstmt_SQL_INSERT_DETECTION.setInt(2, m_psr.getActionOperationID());
        m_pstmt_SQL_INSERT_DETECTION.setInt(3, m_psr.getActionTypeID());
        // Column 4 stores the shortened operand text and column 5 stores its hash. Both come from
        // the same shortened string, which is the pairing the select helper relies on.
        String aOperand = Lop.lop_it(m_psr.getActionOperand(),
                max_operand_length - 1, false);
        m_pstmt_SQL_INSERT_DETECTION.setString(4, aOperand);

        // generate hash before storing to the database
        aOperand = Utility.calculateHash(aOperand);
        m_pstmt_SQL_INSERT_DETECTION.setString(5, aOperand);

        // Each insert takes a fresh USN from the cached sequence and uses the server time as its
        // time stamp.
        m_pstmt_SQL_INSERT_DETECTION.setLong(6, DatabaseUtilities.getNextCachedUSN());
        m_pstmt_SQL_INSERT_DETECTION.setLong(7, TimeUtil.getServerTime());

        return id;
    }

    /**
     * Follows the same find-or-create steps as getDetectionIndex, but against ANOMALYREMEDIATION
     * and using the remediation length map.
     */
    private String getRemediationIndex() throws SQLException {
        String index = null;
        ResultSet rs = null;
        try {
            prepareSelectRemediationStatement();
            rs = m_pstmt_SQL_SELECT_REMEDIATION.executeQuery();
            if (rs.next()) {
                index = rs.getString("ANOMALY_REMEDIATION_IDX");
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
        }

        // An empty lookup leads to binding and inserting a new remediation row with a fresh GUID,
        // which becomes the returned index.
        if (index == null) {
            try {
                index = prepareInsertRemediationStatement();
                m_pstmt_SQL_INSERT_REMEDIATION.executeUpdate();
            } catch (Throwable e) {
                throw e;
            }
        }

        if (index == null) {
            ServerLogger.debugThreadInfo(TABLE_ANOMALY_REMEDIATION
                    + ": no index for remediation");
        }

        return index;
    }

    /**
     * Mirrors the detection lookup using the remediation column length. It must apply the same
     * limit and hash as prepareInsertRemediationStatement, or existing rows will not be found.
     */
    private void prepareSelectRemediationStatement() throws SQLException {

        if (m_pstmt_SQL_SELECT_REMEDIATION == null) {
            m_pstmt_SQL_SELECT_REMEDIATION = m_conn.prepareStatement(AnomalyTableHandler.SQL_SELECT_REMEDIATION);
        }

        Integer max_operand_length = this.m_fieldLength_rem.get(COL_REM_ACTIONOPERAND);
        if (max_operand_length == null) {
            throw new SQLException(
                    "Column not found <" + COL_REM_ACTIONOPERAND + ">");
        }

        m_pstmt_SQL_SELECT_REMEDIATION.setInt(1, m_psr.getActionOperationID());
        m_pstmt_SQL_SELECT_REMEDIATION.setInt(2, m_psr.getActionTypeID());
        String aOperand = Lop.lop_it(m_psr.getActionOperand(),
                max_operand_length - 1, false);
        aOperand = Utility.calculateHash(aOperand);
        m_pstmt_SQL_SELECT_REMEDIATION.setString(3, aOperand);
    }

    /**
     * Binds a new remediation row with a fresh GUID index, the shortened operand and its hash, a
     * new USN and the server time. It returns the GUID without executing the statement.
     */
    private String prepareInsertRemediationStatement() throws SQLException {

        if (m_pstmt_SQL_INSERT_REMEDIATION == null) {
            m_pstmt_SQL_INSERT_REMEDIATION = m_conn.prepareStatement(
                    AnomalyTableHandler.SQL_INSERT_REMEDIATION);
        }

        Integer max_operand_length = this.m_fieldLength_rem.get(COL_REM_ACTIONOPERAND);
        if (max_operand_length == null) {
            throw new SQLException(
                    "Column not found <" + COL_REM_ACTIONOPERAND + ">");
        }

        // The GUID is taken before binding so the same value is both stored in column 1 and
        // returned.
        String id = m_guidGen.getGUIDString();
        m_pstmt_SQL_INSERT_REMEDIATION.setString(1, id);
        m_pstmt_SQL_INSERT_REMEDIATION.setInt(2, m_psr.getActionOperationID());
        m_pstmt_SQL_INSERT_REMEDIATION.setInt(3, m_psr.getActionTypeID());
        String aOperand = Lop.lop_it(m_psr.getActionOperand(),
                max_operand_length - 1, false);
        m_pstmt_SQL_INSERT_REMEDIATION.setString(4, aOperand);

        // generate hash before storing to the database
        aOperand = Utility.calculateHash(aOperand);
        m_pstmt_SQL_INSERT_REMEDIATION.setString(5, aOperand);

        m_pstmt_SQL_INSERT_REMEDIATION.setLong(6, DatabaseUtilities.getNextCachedUSN());
        m_pstmt_SQL_INSERT_REMEDIATION.setLong(7, TimeUtil.getServerTime());

        return id;
    }

    /**
     * Binds a link row that ties the alert to the detection index. The status is always
     * STATUS_SUCCESS, the log session comes from the current record, and the row gets its own GUID
     * ID, separate from the detection index.
     */
    private void prepareInsertDetectionAssociation(String alert_idx,
            String detection_idx) throws SQLException {

        if (m_pstmt_SQL_INSERT_DETECTION_ASSOC == null) {
            m_pstmt_SQL_INSERT_DETECTION_ASSOC = m_conn.prepareStatement(
                    AnomalyTableHandler.SQL_INSERT_DETECTION_ASSOC);
        }

        m_pstmt_SQL_INSERT_DETECTION_ASSOC.setString(1, alert_idx);
        m_pstmt_SQL_INSERT_DETECTION_ASSOC.setString(2, detection_idx);
        m_pstmt_SQL_INSERT_DETECTION_ASSOC.setInt(3,
                AnomalyTableHandler.STATUS_SUCCESS);

        m_pstmt_SQL_INSERT_DETECTION_ASSOC.setString(4,
                m_psr.getLogSessionID());
        m_pstmt_SQL_INSERT_DETECTION_ASSOC.setLong(5,
                DatabaseUtilities.getNextCachedUSN());
        m_pstmt_SQL_INSERT_DETECTION_ASSOC.setLong(6, TimeUtil.getServerTime());
        m_pstmt_SQL_INSERT_DETECTION_ASSOC.setString(7,
                m_guidGen.getGUIDString());
    }

    /**
     * Binds the remediation link row in the same column order as the detection link.
     */
    private void prepareInsertRemediationAssociation(String alert_idx,
            String remediation_idx) throws SQLException {

        if (m_pstmt_SQL_INSERT_REMEDIATION_ASSOC == null) {
            m_pstmt_SQL_INSERT_REMEDIATION_ASSOC = m_conn.prepareStatement(
                    AnomalyTableHandler.SQL_INSERT_REMEDIATION_ASSOC);
        }

        m_pstmt_SQL_INSERT_REMEDIATION_ASSOC.setString(1, alert_idx);
        m_pstmt_SQL_INSERT_REMEDIATION_ASSOC.setString(2, remediation_idx);

        // This status is the only value chosen per record: event ID "49" stores STATUS_FAIL (0),
        // and any other event ID reaching this path stores STATUS_SUCCESS (1).
        m_pstmt_SQL_INSERT_REMEDIATION_ASSOC.setInt(3, "49".equals(m_psr.getEventID()) ? AnomalyTableHandler.STATUS_FAIL : AnomalyTableHandler.STATUS_SUCCESS);

        m_pstmt_SQL_INSERT_REMEDIATION_ASSOC.setString(4,
                m_psr.getLogSessionID());
        m_pstmt_SQL_INSERT_REMEDIATION_ASSOC.setLong(5,
                DatabaseUtilities.getNextCachedUSN());
        m_pstmt_SQL_INSERT_REMEDIATION_ASSOC.setLong(6, TimeUtil.getServerTime());
        m_pstmt_SQL_INSERT_REMEDIATION_ASSOC.setString(7,
                m_guidGen.getGUIDString());
    }

    /**
     * Update the associated records, if the table PK does not exist, add a new
     * record.
     * 
     * @param alert_idx
     * @param record
     * @throws Throwable
     */
    public void update(String alert_idx, IAVLogRecord record)
            throws Throwable {

        // All three must be non-null before any lookup or insert; the message shows each value so
        // the null one can be seen.
        if ((alert_idx == null) || m_conn == null || record == null) {
            throw new IllegalArgumentException("A parameter is null. <" + "connection=" + //$NON-NLS-1$
                    m_conn + ",event index=" + //$NON-NLS-1$
                    alert_idx + ",record=" + //$NON-NLS-1$
                    record + ">"); //$NON-NLS-1$
        }

        // Column lengths are fetched when either map is empty, and fetching reloads both. Once
        // both loaded maps are non-empty, this runs only once per instance; an empty result is
        // fetched again on the next call.
        if (m_fieldLength_det.size() == 0 || m_fieldLength_rem.size() == 0) {
            this.m_fieldLength_det = DatabaseUtilities.getTableColumnLength(m_conn,
                    TABLE_ANOMALY_DETECTION);
            this.m_fieldLength_rem = DatabaseUtilities.getTableColumnLength(m_conn,
                    TABLE_ANOMALY_REMEDIATION);
        }

        // This must come before the index lookups, which read the record only through this field.
        this.m_psr = record;

        // Event ID "47" takes the detection path, and every other event ID, including "49", takes
        // the remediation path. In both cases the table row is found or created before the link
        // row is bound and inserted.
        if ("47".equals(this.m_psr.getEventID())) {
            String index = this.getDetectionIndex();

            try {
                this.prepareInsertDetectionAssociation(alert_idx, index);
                m_pstmt_SQL_INSERT_DETECTION_ASSOC.executeUpdate();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            // The remediation index is resolved first, so the link row below references either an
            // existing row or the row just inserted.
            String index = this.getRemediationIndex();

            try {
                this.prepareInsertRemediationAssociation(alert_idx, index);
                m_pstmt_SQL_INSERT_REMEDIATION_ASSOC.executeUpdate();
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Releases every cached statement and nulls its field, so a later update would prepare fresh
     * statements on the same connection. The connection itself is not closed here.
     */
    public void close() {
        if (m_pstmt_SQL_INSERT_DETECTION != null) {
            DatabaseUtilities.closeStatement(this.m_pstmt_SQL_INSERT_DETECTION);
            m_pstmt_SQL_INSERT_DETECTION = null;
        }

        if (m_pstmt_SQL_SELECT_DETECTION != null) {
            DatabaseUtilities.closeStatement(this.m_pstmt_SQL_SELECT_DETECTION);
            m_pstmt_SQL_SELECT_DETECTION = null;
        }

        if (m_pstmt_SQL_INSERT_REMEDIATION != null) {
            DatabaseUtilities.closeStatement(this.m_pstmt_SQL_INSERT_REMEDIATION);
            m_pstmt_SQL_INSERT_REMEDIATION = null;
        }

        if (m_pstmt_SQL_SELECT_REMEDIATION != null) {
            DatabaseUtilities.closeStatement(this.m_pstmt_SQL_SELECT_REMEDIATION);
            m_pstmt_SQL_SELECT_REMEDIATION = null;
        }

        if (m_pstmt_SQL_INSERT_DETECTION_ASSOC != null) {
            DatabaseUtilities.closeStatement(this.m_pstmt_SQL_INSERT_DETECTION_ASSOC);
            m_pstmt_SQL_INSERT_DETECTION_ASSOC = null;
        }

        if (m_pstmt_SQL_INSERT_REMEDIATION_ASSOC != null) {
            DatabaseUtilities.closeStatement(this.m_pstmt_SQL_INSERT_REMEDIATION_ASSOC);
            m_pstmt_SQL_INSERT_REMEDIATION_ASSOC = null;
        }
    }
}
