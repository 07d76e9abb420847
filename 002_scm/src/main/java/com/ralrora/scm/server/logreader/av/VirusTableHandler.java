/*
 * Resolves virus and threat names to VIRUSNAME_IDX keys in the VIRUS table, and inserts a row when
 * no undeleted row with that name exists. Both getIndex overloads trim the name to the column
 * length, check an in-memory LRU cache, then run a select, and finally insert. On SQL Server the
 * insert uses a prepared statement; on the embedded database it uses a built SQL string. For
 * existing virus rows, updates that fill in missing DYNACAT or VID data are queued in BatchUpdater
 * instances, and flush() sends them; close() calls flush() before closing the other statements.
 * Records with a blank name map to one of four fixed placeholder rows, each created on first use.
 * m_value and m_bInsert are overwritten by every getIndex call, so didInsert must be read before
 * the next lookup.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.BatchUpdater;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.securitydata.Threat;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Manipulates virus and primary_threat tables in the SCM database
 * 
 */
public final class VirusTableHandler {
    /**
     * The locks are static, so a flush of one batch kind is serialized across all instances, even
     * though each instance owns its own statements and batchers.
     */
    private static final Object DYNACAT_LOCK = new Object();
    private static final Object TOP_THREATS_LOCK = new Object();
    private static final Object VID_LOCK = new Object();
    /**
     * Labels passed with each batch to BatchUpdater and DbHelper, one per batched statement kind.
     */
    private static final String VIRUS_VID = "VirusTableHandler VID";
    private static final String VIRUS_DYNACAT = "VirusTableHandler DynaCat";
    private static final String VIRUS_TOPTHREATS = "VirusTableHandler TopThreats";

    private static final String TABLE_VIRUS = "VIRUS";
    /**
     * The name is table-qualified because it is used as the key into the map returned by
     * DatabaseUtilities.getTableColumnLength.
     */
    private static final String COL_NAME = TABLE_VIRUS + ".VIRUSNAME";

    /**
     * Fixed VIRUSNAME_IDX keys of the four placeholder rows used for records without a risk name.
     * Each key is inserted by its matching SQL_* constant below.
     */
    protected static final String VIRUSNAME_BLANK_IDX = "BC62C5D7DD70412CA8B05F60950A9600";
    protected static final String SYSTEM_CHANGE_IDX = "9E490D0DE3A74C25B8BD05A6DF0614B2";
    protected static final String BPE_IDX = "A3EBC0D14E764C20BAFF704E6E062F4D";
    protected static final String ADMIN_BLACKLIST_IDX = "BEE81AC5566543E4BF27918E8440A15D";

    /**
     * Type of the blank virus entry, also the fallback for blank virus events of any type not
     * listed below.
     */
    protected static final int VIRUS_BLANK_TYPE = 14;

    /**
     * Type codes compared against a nameless record's dynaSubCat or type1 in
     * getIndexBlankVirus(int) to pick a placeholder row.
     */
    protected static final int EVENT_SYSTEM_CHANGE_TYPE = 502;
    protected static final int EVENT_BPE_TYPE = 501;
    protected static final int EVENT_ADMIN_BLACKLIST_TYPE = 500;

    /**
     * Written to TYPE when type1 is empty, both by parseType1 and by updateNullType1.
     */
    private static final int DEFAULT_VALUE_TYPE1 = 0;

    /**
     * Each placeholder statement inserts its row only when the key is absent, so running it again
     * leaves the table unchanged. All four rows get VIRUS_BLANK_TYPE as TYPE2.
     */
    private static final String SQL_BLANK_VIRUS = "if not exists (select * from " + TABLE_VIRUS + " where VIRUSNAME_IDX = '"
            + VIRUSNAME_BLANK_IDX + "') "
            + "INSERT INTO VIRUS (VIRUSNAME_IDX, TYPE, TYPE2, DETECTION_TYPE) "
            + "VALUES ('"
            + VIRUSNAME_BLANK_IDX + "', " + VIRUS_BLANK_TYPE + ", " + VIRUS_BLANK_TYPE + ", 1)";

    private static final String SQL_SYSTEM_CHANGE = "if not exists (select * from " + TABLE_VIRUS + " where VIRUSNAME_IDX = '"
            + SYSTEM_CHANGE_IDX + "') "
            + "INSERT INTO VIRUS (VIRUSNAME_IDX, TYPE, TYPE2, DETECTION_TYPE) "
            + "VALUES ('"
            + SYSTEM_CHANGE_IDX + "', " + EVENT_SYSTEM_CHANGE_TYPE + ", " + VIRUS_BLANK_TYPE + ", 65535)";

    private static final String SQL_BPE = "if not exists (select * from " + TABLE_VIRUS + " where VIRUSNAME_IDX = '" + BPE_IDX + "') "
            + "INSERT INTO VIRUS (VIRUSNAME_IDX, TYPE, TYPE2, DETECTION_TYPE) "
            + "VALUES ('"
            + BPE_IDX + "', " + EVENT_BPE_TYPE + ", " + VIRUS_BLANK_TYPE + ", 65535)";

    private static final String SQL_ADMIN_BLACKLIST = "if not exists (select * from " + TABLE_VIRUS + " where VIRUSNAME_IDX = '"
            + ADMIN_BLACKLIST_IDX + "') "
            + "INSERT INTO VIRUS (VIRUSNAME_IDX, TYPE, TYPE2, DETECTION_TYPE) "
            + "VALUES ('"
            + ADMIN_BLACKLIST_IDX + "', " + EVENT_ADMIN_BLACKLIST_TYPE + ", " + VIRUS_BLANK_TYPE + ", 65535)";

    /**
     * Upsert keyed on the hashed name. An existing row is undeleted, and its USN, timestamp and
     * dynamic category fields are refreshed; otherwise a full row is inserted. Parameters 1-7 feed
     * the update branch and 8-17 the insert branch, and only one branch runs per execution.
     */
    private static final String SQL_INSERT = "if exists (select * from " + TABLE_VIRUS + " where VIRUSNAME_IDX = CONVERT(char(32),?)) "
            + "update " + TABLE_VIRUS + " set DELETED=0,USN=?,TIME_STAMP=?,DYNAUBER=?,DYNACAT=?,DETECTION_TYPE=? where VIRUSNAME_IDX = CONVERT(char(32),?) "
            + "else " +
            "insert into " + TABLE_VIRUS + " (VIRUSNAME_IDX, VIRUSNAME, TYPE, TYPE2, VID, USN, TIME_STAMP,DYNAUBER,DYNACAT,DETECTION_TYPE) "
            + "values (?,?,?,?,?,?,?,?,?,?)";
    /**
     * Prepared lazily by prepareInsert(IVirus), reused for every later insert, and closed in
     * close().
     */
    private PreparedStatement m_pstmt_SQL_INSERT = null;

    /**
     * Threat variant of the upsert. The update branch only undeletes the row and refreshes USN and
     * TIME_STAMP. Parameters 1-4 feed the update and 5-15 the insert, with DELETED fixed at 0.
     */
    private static final String SQL_INSERT_COMPLETE = "if exists (select * from VIRUS where VIRUSNAME_IDX = CONVERT(char(32),?)) update " + TABLE_VIRUS
            + " set DELETED=0,USN=?,TIME_STAMP=? where VIRUSNAME_IDX = CONVERT(char(32),?) else INSERT INTO " + TABLE_VIRUS
            + " (VIRUSNAME_IDX, VIRUSNAME, CATEGORY, MAXCATEGORY, DISCOVERED, VID, PATTERN_IDX, TOP_THREAT, LATEST_THREAT, USN, TIME_STAMP, DELETED) VALUES (?,?,?,?,?,?,?,?,?,?,?,0)";
    private PreparedStatement m_pstmt_SQL_INSERT_COMPLETE = null;

    /**
     * Matches the exact trimmed name among undeleted rows. It also returns the columns that
     * getIndex(IVirus) checks to decide whether to queue fill-in updates.
     */
    private static final String SQL_SELECT = "select VIRUSNAME_IDX, VID, DYNAUBER, DYNACAT, DETECTION_TYPE from " + TABLE_VIRUS + " where VIRUSNAME = ? and DELETED = 0";
    private PreparedStatement m_pstmt_SQL_SELECT = null;

    /**
     * Only undeleted rows are touched. The bound VID is always numeric because it comes from
     * getVirusVID.
     */
    private static final String SQL_UPDATE_VID = "update " + TABLE_VIRUS + " set VID = ? where VIRUSNAME_IDX = CONVERT(char(32),?) and DELETED = 0";
    private PreparedStatement m_pstmt_SQL_UPDATE_VID = null;

    private static final String SQL_UPDATE_DYNACAT = "update " + TABLE_VIRUS + " set DYNAUBER = ?, DYNACAT = ?, DETECTION_TYPE = ? where VIRUSNAME_IDX = CONVERT(char(32),?) and DELETED = 0";
    private PreparedStatement m_pstmt_SQL_UPDATE_DYNACAT = null;

    /**
     * Unlike the other updates, this one has no DELETED filter, so it also writes to a deleted row
     * with the given key.
     */
    private static final String SQL_UPDATE_TOPTHREATS = "UPDATE " + TABLE_VIRUS + " SET TOP_THREAT = ?, LATEST_THREAT = ?, PATTERN_IDX = ?, USN = ?, TIME_STAMP = ? WHERE VIRUSNAME_IDX = CONVERT(char(32),?)";
    private PreparedStatement m_pstmt_SQL_UPDATE_TOPTHREATS = null;

    /**
     * One batcher per batched statement. Rows handed over through DbHelper.executeUpdate stay
     * pending until flush sends them.
     */
    private BatchUpdater m_batchUpdaterDynaCat = new BatchUpdater();
    private BatchUpdater m_batchUpdaterTopThreats = new BatchUpdater();
    private BatchUpdater m_batchUpdaterVid = new BatchUpdater();

    /**
     * Used by every statement and by the PatternTableHandler. close() closes statements only,
     * never this connection.
     */
    private Connection m_conn = null;

    /**
     * Trimmed name of the current lookup. The prepare methods read it instead of taking it as a
     * parameter, so getIndex must set it before calling them.
     */
    private String m_value = null;

    /**
     * Column lengths of VIRUS, loaded on the first getIndex call. While the map is empty, the next
     * call loads it again.
     */
    private HashMap<String, Integer> m_fieldLength = new HashMap<String, Integer>();
    /**
     * With access order enabled (third constructor argument true), each get moves an entry to the
     * tail, so removeEldestEntry evicts the least recently used key once the map exceeds 3000
     * entries. Virus lookups use keys such as "Name:-1:7" (name:dynaUber:dynaSubCat); threat
     * lookups use the bare name. Both share this map.
     */
    private final HashMap<String, String> m_hashValues = new LinkedHashMap<String, String>(16, 0.75f, true) {
        private static final long serialVersionUID = 1L;
        public static final int MAX_ENTRIES = 3000;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    /**
     * Cleared at the start of each getIndex and set only after that call's insert succeeds.
     */
    private boolean m_bInsert = false;

    private PatternTableHandler m_pth = null;

    /**
     * Each flag is cleared once its placeholder insert succeeds, so that SQL runs once per
     * instance. After a failure the flag stays set and the next call retries.
     */
    private boolean m_bBlankVirusCheckNeeded = true;
    private boolean m_bSystemChangeCheckNeeded = true;
    private boolean m_bBPECheckNeeded = true;
    private boolean m_bAdminBlacklistCheckNeeded = true;

    /**
     * Constructor
     * 
     * @param conn
     *            The DB connection, requires non null
     */
    public VirusTableHandler(Connection conn) {
        // The connection is required: every lookup method throws IllegalArgumentException if it is
        // null. The pattern handler shares the same connection.
        m_conn = conn;
        m_pth = new PatternTableHandler(m_conn);
    }

    /**
     * Store the values in the internal cache
     * 
     * @param keyString
     * @param index
     */
    private void storeValue(String keyString, String index) {
        // Because the map is access ordered and bounded, a put can evict the least recently used
        // entry.
        m_hashValues.put(keyString, index);
    }

    /*
     * Send pending batched virus statements to the DB
     */
    void flush() {
        // Each batch kind is flushed under its own lock. An SQLException is logged rather than
        // rethrown, so a failed batch does not stop the others. The statement is closed in finally
        // even when the flush fails. The field itself is not cleared, which is why the prepare
        // methods check isClosed and prepare again.
        synchronized (DYNACAT_LOCK) {
            if (m_pstmt_SQL_UPDATE_DYNACAT != null) {
                try {
                    m_batchUpdaterDynaCat.flush(m_pstmt_SQL_UPDATE_DYNACAT, VIRUS_DYNACAT);
                } catch (SQLException sqle) {
                    ServerLogger.log(this, sqle);
                } finally {
                    DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_DYNACAT);
                }
            }
        }

        synchronized (TOP_THREATS_LOCK) {
            if (m_pstmt_SQL_UPDATE_TOPTHREATS != null) {
                try {
                    m_batchUpdaterTopThreats.flush(m_pstmt_SQL_UPDATE_TOPTHREATS, VIRUS_TOPTHREATS);
                } catch (SQLException sqle) {
                    ServerLogger.log(this, sqle);
                } finally {
                    DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_TOPTHREATS);
                }
            }
        }

        synchronized (VID_LOCK) {
            if (m_pstmt_SQL_UPDATE_VID != null) {
                try {
                    m_batchUpdaterVid.flush(m_pstmt_SQL_UPDATE_VID, VIRUS_VID);
                } catch (SQLException sqle) {
                    ServerLogger.log(this, sqle);
                } finally {
                    DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_VID);
                }
            }
        }
    }

    /**
     * Prepare the select statement for the current search value
     * 
     * @throws SQLException
     */
    private void prepareSelectStatement() throws SQLException {
        // The statement is prepared once and then reused; only the name parameter is rebound from
        // m_value on each call.
        if (m_pstmt_SQL_SELECT == null) {
            m_pstmt_SQL_SELECT = m_conn.prepareStatement(SQL_SELECT);
        }

        m_pstmt_SQL_SELECT.setString(1, m_value);
    }

    /**
     * Prepare the insert statements
     * 
     * @param record
     * 
     * @throws SQLException
     */
    private String prepareInsert(IVirus record) throws SQLException {
        // The key is the hash of m_value, so the same trimmed name always yields the same key. The
        // embedded path relies on this when it computes the hash separately. A value of -1 for
        // dynaUber or dynaSubCat means absent and is bound as SQL NULL. For example, dynaUber -1
        // and dynaSubCat 7 bind parameter 4 as NULL and parameter 5 as 7.
        if (m_pstmt_SQL_INSERT == null) {
            m_pstmt_SQL_INSERT = m_conn.prepareStatement(SQL_INSERT);
        }

        String id = Utility.calculateHash(m_value);

        // find index
        m_pstmt_SQL_INSERT.setString(1, id);

        // update
        Long usn = DatabaseUtilities.getNextCachedUSN();
        // The same USN is bound for both the update branch (2) and the insert branch (13), so
        // whichever branch runs, the row gets this one number.
        m_pstmt_SQL_INSERT.setLong(2, usn);
        m_pstmt_SQL_INSERT.setLong(3, TimeUtil.getServerTime());
        if (record.getDynaUber() == -1) {
            m_pstmt_SQL_INSERT.setNull(4, java.sql.Types.INTEGER);
        } else {
            m_pstmt_SQL_INSERT.setInt(4, record.getDynaUber());
        }
        if (record.getDynaSubCat() == -1) {
            m_pstmt_SQL_INSERT.setNull(5, java.sql.Types.INTEGER);
        } else {
            m_pstmt_SQL_INSERT.setInt(5, record.getDynaSubCat());
        }
        m_pstmt_SQL_INSERT.setInt(6, record.getThreatDetectionType());
        m_pstmt_SQL_INSERT.setString(7, id);

        // insert
        m_pstmt_SQL_INSERT.setString(8, id);
        m_pstmt_SQL_INSERT.setString(9, m_value);
        // parseType1 throws NumberFormatException for non-numeric type1 text, before any SQL runs.
        m_pstmt_SQL_INSERT.setInt(10, parseType1(record.getVirusType1()));
        // Type2 is bound as text and the database converts it. When it is absent, NULL is stored.
        if (record.getVirusType2() == null) {
            m_pstmt_SQL_INSERT.setNull(11, java.sql.Types.INTEGER);
        } else {
            m_pstmt_SQL_INSERT.setString(11, record.getVirusType2());
        }
        // An empty or non-numeric VID is stored as 0, which is the value getIndex later treats as
        // a VID still to be filled in.
        m_pstmt_SQL_INSERT.setLong(12, getVirusVID(record.getVID()));
        m_pstmt_SQL_INSERT.setLong(13, usn);
        m_pstmt_SQL_INSERT.setLong(14, TimeUtil.getServerTime());
        if (record.getDynaUber() == -1) {
            m_pstmt_SQL_INSERT.setNull(15, java.sql.Types.INTEGER);
        } else {
            m_pstmt_SQL_INSERT.setInt(15, record.getDynaUber());
        }
        if (record.getDynaSubCat() == -1) {
            m_pstmt_SQL_INSERT.setNull(16, java.sql.Types.INTEGER);
        } else {
            m_pstmt_SQL_INSERT.setInt(16, record.getDynaSubCat());
        }
        m_pstmt_SQL_INSERT.setInt(17, record.getThreatDetectionType());

        return id;
    }

    /**
     * Turns VID text into a long, defaulting to 0. For example, "123" gives 123, while "abc", null
     * and "" give 0, with a debug log entry for each.
     */
    private long getVirusVID(String vidStr) {
        long ret = 0;
        if (!StringUtilities.isEmpty(vidStr)) {
            try {
                ret = Long.parseLong(vidStr);
            } catch (NumberFormatException ex) {
                ServerLogger.debugThreadWarning("VID format to default 0. Virus record VID = " + vidStr);
            }
        } else {
            ServerLogger.debugThreadInfo("Virus record VID is empty.");
        }
        return ret;
    }

    /**
     * Prepare the insert statement only for Embedded database
     * 
     * @param record
     * 
     * @throws SQLException
     */
    private String prepareInsertStatement(IVirus record) throws SQLException {
        // String values are passed through DatabaseUtilities.escapeString and wrapped in quotes;
        // numbers are appended directly. A -1 dyna value becomes the literal null. Here an absent
        // type2 is written as 0, and the VID is written as quoted text.
        String id = Utility.calculateHash(m_value);

        long nextUSN = DatabaseUtilities.getNextCachedUSN();
        long serverTime = TimeUtil.getServerTime();

        StringBuffer sql = new StringBuffer();
        sql.append("if exists (select * from ").append(TABLE_VIRUS).append(" where VIRUSNAME_IDX = '").append(DatabaseUtilities.escapeString(id)).append("') ");

        // update
        sql.append("update ").append(TABLE_VIRUS).append(" set DELETED=0,");
        sql.append("USN=").append(nextUSN).append(",");
        sql.append("TIME_STAMP=").append(serverTime).append(",");
        if (record.getDynaUber() == -1) {
            sql.append("DYNAUBER=null,");
        } else {
            sql.append("DYNAUBER=").append(record.getDynaUber()).append(",");
        }
        if (record.getDynaSubCat() == -1) {
            sql.append("DYNACAT=null");
        } else {
            sql.append("DYNACAT=").append(record.getDynaSubCat());
        }
        sql.append(",DETECTION_TYPE=").append(record.getThreatDetectionType());
        sql.append(" where VIRUSNAME_IDX = '").append(DatabaseUtilities.escapeString(id)).append("' ");

        // insert
        sql.append("else insert into ").append(TABLE_VIRUS).append(" (VIRUSNAME_IDX, VIRUSNAME, TYPE, TYPE2, VID, USN, TIME_STAMP,DYNAUBER,DYNACAT,DETECTION_TYPE) values (");
        sql.append("'").append(DatabaseUtilities.escapeString(id)).append("',");
        sql.append("'").append(DatabaseUtilities.escapeString(m_value)).append("',");
        sql.append(parseType1(record.getVirusType1())).append(",");
        if (record.getVirusType2() != null) {
            // Integer.parseInt throws NumberFormatException if type2 is not numeric, so no SQL
            // runs for that record.
            sql.append(Integer.parseInt(record.getVirusType2()));
        } else {
            sql.append(0);
        }
        sql.append(",");
        sql.append("'").append(DatabaseUtilities.escapeString(record.getVID())).append("',");
        sql.append(nextUSN).append(",");
        sql.append(serverTime).append(",");
        if (record.getDynaUber() == -1) {
            sql.append("null,");
        } else {
            sql.append(record.getDynaUber()).append(",");
        }
        if (record.getDynaSubCat() == -1) {
            sql.append("null,");
        } else {
            sql.append(record.getDynaSubCat()).append(",");
        }
        sql.append(record.getThreatDetectionType()).append(")");

        return sql.toString();
    }

    /**
     * Prepare the insert statements
     * 
     * @param threat
     * 
     * @throws SQLException
     */
    private String prepareInsert(Threat threat) throws SQLException {
        // The pattern key comes from PatternTableHandler before any parameter is bound. The risk
        // level fills both CATEGORY and MAXCATEGORY. The update branch leaves those columns and
        // the top and latest flags unchanged.
        if (m_pstmt_SQL_INSERT_COMPLETE == null) {
            m_pstmt_SQL_INSERT_COMPLETE = m_conn.prepareStatement(SQL_INSERT_COMPLETE);
        }

        String pattern_idx = m_pth.getIndex(threat);
        String id = Utility.calculateHash(m_value);

        // find index
        m_pstmt_SQL_INSERT_COMPLETE.setString(1, id);

        // update
        Long usn = DatabaseUtilities.getNextCachedUSN();
        m_pstmt_SQL_INSERT_COMPLETE.setLong(2, usn);
        m_pstmt_SQL_INSERT_COMPLETE.setLong(3, TimeUtil.getServerTime());
        m_pstmt_SQL_INSERT_COMPLETE.setString(4, id);

        // insert
        m_pstmt_SQL_INSERT_COMPLETE.setString(5, id);
        m_pstmt_SQL_INSERT_COMPLETE.setString(6, m_value);
        m_pstmt_SQL_INSERT_COMPLETE.setInt(7, threat.getRiskLevel());
        m_pstmt_SQL_INSERT_COMPLETE.setInt(8, threat.getRiskLevel());
        // getDiscoveredDate must not be null, because getTime is called on it directly.
        m_pstmt_SQL_INSERT_COMPLETE.setDate(9, new Date(threat.getDiscoveredDate().getTime()));
        m_pstmt_SQL_INSERT_COMPLETE.setLong(10, threat.getVID());
        m_pstmt_SQL_INSERT_COMPLETE.setString(11, pattern_idx);
        m_pstmt_SQL_INSERT_COMPLETE.setByte(12, threat.isTopThreat() ? (byte) 1 : (byte) 0);
        m_pstmt_SQL_INSERT_COMPLETE.setByte(13, threat.isLatestThreat() ? (byte) 1 : (byte) 0);
        m_pstmt_SQL_INSERT_COMPLETE.setLong(14, usn);
        m_pstmt_SQL_INSERT_COMPLETE.setLong(15, TimeUtil.getServerTime());

        return id;
    }

    /**
     * Prepare the insert statement only for Built in database
     * 
     * @param threat
     * 
     * @throws SQLException
     */
    private String prepareInsertStatement(Threat threat) throws SQLException {
        // Builds the threat upsert as literal SQL for the embedded database, with the same column
        // order and key as SQL_INSERT_COMPLETE.
        String pattern_idx = m_pth.getIndex(threat);
        String id = Utility.calculateHash(m_value);

        long nextUSN = DatabaseUtilities.getNextCachedUSN();
        long serverTime = TimeUtil.getServerTime();

        StringBuffer sql = new StringBuffer();
        sql.append("if exists (select * from ").append(TABLE_VIRUS).append(" where VIRUSNAME_IDX = '").append(DatabaseUtilities.escapeString(id)).append("') ");

        // update
        sql.append("update ").append(TABLE_VIRUS).append(" set DELETED=0,");
        sql.append("USN=").append(nextUSN).append(",");
        sql.append("TIME_STAMP=").append(serverTime);
        sql.append(" where VIRUSNAME_IDX = '").append(DatabaseUtilities.escapeString(id)).append("' ");

        // insert
        sql.append("else INSERT INTO ").append(TABLE_VIRUS).append(" (VIRUSNAME_IDX, VIRUSNAME, CATEGORY, MAXCATEGORY, DISCOVERED, VID, ");
        sql.append("PATTERN_IDX, TOP_THREAT, LATEST_THREAT, USN, TIME_STAMP, DELETED) VALUES (");
        sql.append("'").append(DatabaseUtilities.escapeString(id)).append("',");
        sql.append("'").append(DatabaseUtilities.escapeString(m_value)).append("',");
        sql.append(threat.getRiskLevel()).append(",");
        sql.append(threat.getRiskLevel()).append(",");
        // java.sql.Date.toString yields yyyy-mm-dd, which is then written as a quoted literal.
        String discoveredDate = new Date(threat.getDiscoveredDate().getTime()).toString();
        sql.append("'").append(discoveredDate).append("',");
        sql.append(threat.getVID()).append(",");
        sql.append("'").append(DatabaseUtilities.escapeString(pattern_idx)).append("',");
        // The booleans are written as 1 or 0 literals, matching the bytes the prepared path binds.
        sql.append(threat.isTopThreat() ? 1 : 0).append(",");
        sql.append(threat.isLatestThreat() ? 1 : 0).append(",");
        sql.append(nextUSN).append(",");
        sql.append(serverTime).append(", 0)");

        return sql.toString();
    }

    /**
     * Prepare the update statement
     * 
     * @param virusname_idx
     * @param threat
     * 
     * @throws SQLException
     */
    private void prepareUpdateStatement(String virusname_idx, Threat threat) throws SQLException {
        // flush() closes this statement without clearing the field, so a closed statement is
        // prepared again here.
        if (m_pstmt_SQL_UPDATE_TOPTHREATS == null || m_pstmt_SQL_UPDATE_TOPTHREATS.isClosed()) {
            m_pstmt_SQL_UPDATE_TOPTHREATS = m_conn.prepareStatement(SQL_UPDATE_TOPTHREATS);
        }

        // Each update also takes a fresh USN and server time, so the changed row gets a new USN.
        String pattern_idx = m_pth.getIndex(threat);

        m_pstmt_SQL_UPDATE_TOPTHREATS.setByte(1, threat.isTopThreat() ? (byte) 1 : (byte) 0);
        m_pstmt_SQL_UPDATE_TOPTHREATS.setByte(2, threat.isLatestThreat() ? (byte) 1 : (byte) 0);
        m_pstmt_SQL_UPDATE_TOPTHREATS.setString(3, pattern_idx);
        m_pstmt_SQL_UPDATE_TOPTHREATS.setLong(4, DatabaseUtilities.getNextCachedUSN());
        m_pstmt_SQL_UPDATE_TOPTHREATS.setLong(5, TimeUtil.getServerTime());
        m_pstmt_SQL_UPDATE_TOPTHREATS.setString(6, virusname_idx);
        DbHelper.executeUpdate(m_batchUpdaterTopThreats, m_pstmt_SQL_UPDATE_TOPTHREATS, VIRUS_TOPTHREATS);
    }

    /**
     * Queues a VID update for an existing row. getIndex calls this only when the stored VID is "0"
     * and the incoming VID is neither "0" nor empty.
     */
    private void prepareUpdateStatementForVID(String virusname_idx, IVirus record) throws SQLException {
        if (m_pstmt_SQL_UPDATE_VID == null || m_pstmt_SQL_UPDATE_VID.isClosed()) {
            m_pstmt_SQL_UPDATE_VID = m_conn.prepareStatement(SQL_UPDATE_VID);
        }
        m_pstmt_SQL_UPDATE_VID.setLong(1, getVirusVID(record.getVID()));
        m_pstmt_SQL_UPDATE_VID.setString(2, virusname_idx);
        DbHelper.executeUpdate(m_batchUpdaterVid, m_pstmt_SQL_UPDATE_VID, VIRUS_VID);
    }

    /**
     * Prepare the update statement
     * 
     * @param virusname_idx
     * 
     * @throws SQLException
     */
    private void prepareUpdateStatementForDynaCat(String virusname_idx, IVirus record) throws SQLException {
        // Queues a fill-in of the dynamic category columns for an existing row, with -1 values
        // bound as NULL. getIndex calls this only when the stored row lacks a value the record
        // carries.
        if (m_pstmt_SQL_UPDATE_DYNACAT == null || m_pstmt_SQL_UPDATE_DYNACAT.isClosed()) {
            m_pstmt_SQL_UPDATE_DYNACAT = m_conn.prepareStatement(SQL_UPDATE_DYNACAT);
        }

        if (record.getDynaUber() == -1) {
            m_pstmt_SQL_UPDATE_DYNACAT.setNull(1, java.sql.Types.INTEGER);
        } else {
            m_pstmt_SQL_UPDATE_DYNACAT.setInt(1, record.getDynaUber());
        }
        if (record.getDynaSubCat() == -1) {
            m_pstmt_SQL_UPDATE_DYNACAT.setNull(2, java.sql.Types.INTEGER);
        } else {
            m_pstmt_SQL_UPDATE_DYNACAT.setInt(2, record.getDynaSubCat());
        }

        m_pstmt_SQL_UPDATE_DYNACAT.setInt(3, record.getThreatDetectionType());
        m_pstmt_SQL_UPDATE_DYNACAT.setString(4, virusname_idx);
        DbHelper.executeUpdate(m_batchUpdaterDynaCat, m_pstmt_SQL_UPDATE_DYNACAT, VIRUS_DYNACAT);
    }

    /**
     * @return the index of the blank virus entry, without checking that it exists in the database.
     */
    public String getIndexBlankVirusNoCheck() {
        // No database access, so the caller must already know the placeholder row exists.
        return VIRUSNAME_BLANK_IDX;
    }

    /**
     * The key is returned even when the insert fails, so callers still get a key while the row may
     * be missing. The flag stays set, so the next call retries. A null connection is reported only
     * while the check is still pending.
     */
    public String getIndexBlankVirus() {
        // We don't want to do the following SQL more than once (if it isn't there already). It
        // should always be there, but he first time through needs to check.
        if (m_bBlankVirusCheckNeeded) {
            if (m_conn == null) {
                throw new IllegalArgumentException("Database connection is null");
            }

            Statement stmt = null;

            try {
                stmt = m_conn.createStatement();
                stmt.executeUpdate(SQL_BLANK_VIRUS);
                m_bBlankVirusCheckNeeded = false;
            } catch (SQLException sqle) {
                ServerLogger.log(this, sqle);
                return VIRUSNAME_BLANK_IDX;
            } finally {
                DatabaseUtilities.closeStatement(stmt);
            }
        }

        return VIRUSNAME_BLANK_IDX;
    }

    /**
     * Same once-per-instance pattern as getIndexBlankVirus, for the system-change placeholder row.
     */
    public String getIndexSystemChange() {
        // We don't want to do the following SQL more than once (if it isn't there already). It
        // should always be there, but he first time through needs to check.
        if (m_bSystemChangeCheckNeeded) {
            if (m_conn == null) {
                throw new IllegalArgumentException("Database connection is null");
            }

            Statement stmt = null;

            try {
                stmt = m_conn.createStatement();
                stmt.executeUpdate(SQL_SYSTEM_CHANGE);
                // We don't want to do this SQL more than once (if it isn't there already). It should
                // always be there, but he first time through needs to check.
                m_bSystemChangeCheckNeeded = false;
            } catch (SQLException sqle) {
                ServerLogger.log(this, sqle);
                return SYSTEM_CHANGE_IDX;
            } finally {
                DatabaseUtilities.closeStatement(stmt);
            }
        }

        return SYSTEM_CHANGE_IDX;
    }

    /**
     * Same once-per-instance pattern, for the placeholder row typed EVENT_BPE_TYPE.
     */
    public String getIndexBPE() {
        // We don't want to do the following SQL more than once (if it isn't there already). It
        // should always be there, but he first time through needs to check.
        if (m_bBPECheckNeeded) {
            if (m_conn == null) {
                throw new IllegalArgumentException("Database connection is null");
            }

            Statement stmt = null;
            try {
                stmt = m_conn.createStatement();
                stmt.executeUpdate(SQL_BPE);
                m_bBPECheckNeeded = false;
            } catch (SQLException sqle) {
                ServerLogger.log(this, sqle);
                return BPE_IDX;
            } finally {
                DatabaseUtilities.closeStatement(stmt);
            }
        }

        return BPE_IDX;
    }

    /**
     * Same once-per-instance pattern, for the admin-blacklist placeholder row.
     */
    public String getIndexAdminBlacklist() {
        // We don't want to do the following SQL more than once (if it isn't there already). It
        // should always be there, but he first time through needs to check.
        if (m_bAdminBlacklistCheckNeeded) {
            if (m_conn == null) {
                throw new IllegalArgumentException("Database connection is null");
            }

            Statement stmt = null;

            try {
                stmt = m_conn.createStatement();
                stmt.executeUpdate(SQL_ADMIN_BLACKLIST);
                m_bAdminBlacklistCheckNeeded = false;
            } catch (SQLException sqle) {
                ServerLogger.log(this, sqle);
                return ADMIN_BLACKLIST_IDX;
            } finally {
                DatabaseUtilities.closeStatement(stmt);
            }
        }

        return ADMIN_BLACKLIST_IDX;
    }

    /**
     * Find the IDX value of the first virus record with the same name. If not found, inserts it and
     * return the generated IDX
     * 
     * @param record
     *            The record to search for, requires a non null value
     * @return The index value of the inserted or found record, or null if none was found or inserted
     * @throws SQLException
     */
    public String getIndex(IVirus record) throws SQLException {
        // Checked first, so the blank-name path also requires a connection.
        if (m_conn == null) {
            throw new IllegalArgumentException("Database connection is null");
        }

        m_bInsert = false;

        // Use the matching blank virus entry if the name is empty
        if ((record.getRiskName() == null) || (record.getRiskName().length() == 0)) {
            // For a nameless record, dynaSubCat takes precedence over type1. For example,
            // dynaSubCat 502 gives the system-change key; dynaSubCat -1 with type1 "500" gives the
            // admin-blacklist key; dynaSubCat 33 falls back to the blank key. With -1 and an empty
            // type1 an exception is thrown, and non-numeric type1 text throws
            // NumberFormatException. didInsert stays false on this path.
            int dynaSubcat = record.getDynaSubCat();
            String virusType = record.getVirusType1();
            boolean virusTypeNullOrEmpty = virusType == null || virusType.trim().equals("");
            if (dynaSubcat != -1) {
                return getIndexBlankVirus(dynaSubcat);
            }
            if (dynaSubcat == -1 && !virusTypeNullOrEmpty) {
                return getIndexBlankVirus(Integer.parseInt(virusType));
            }
            throw new IllegalArgumentException("Invalid virus type");
        }

        // Fetch the field length of VIRUS.VIRUSNAME column
        if (m_fieldLength.size() == 0) {
            m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_VIRUS);
        }
        Integer max_name_length = m_fieldLength.get(COL_NAME);
        // If the VIRUSNAME column is missing from the map, the lookup stops with an SQLException
        // before any query or insert runs.
        if (max_name_length == null) {
            throw new SQLException("Column not found <" + COL_NAME + ">");
        }
        // Ensure name field matches the table field length
        m_value = Lop.lop_it(record.getRiskName(), max_name_length.intValue() - 1, false);

        //
        // Check the internal values
        //
        String index = m_hashValues.get(m_value + ":" + record.getDynaUber() + ":" + record.getDynaSubCat());

        // The cache key includes both dyna values, so a known name seen with new dyna values
        // misses the cache. The select then finds the row and may queue a fill-in update.
        if (index == null) {
            ResultSet rs = null;

            try {
                String vid = "0";
                String dynaUber = null;
                String dynaCat = null;
                int detection_type = -1;

                prepareSelectStatement();
                rs = m_pstmt_SQL_SELECT.executeQuery();
                // Only the first matching row is used.
                if (rs.next()) {
                    index = rs.getString("VIRUSNAME_IDX");
                    vid = rs.getString("VID");
                    dynaUber = rs.getString("DYNAUBER");
                    dynaCat = rs.getString("DYNACAT");
                    detection_type = rs.getInt("DETECTION_TYPE");
                }

                // Only gaps are filled: an update is queued when the record carries a value (not
                // -1) and the stored column has none. For example, record dynaUber 4 against a
                // stored NULL queues an update, while a stored 3 is left as is.
                if (index != null &&
                        ((record.getDynaUber() != -1 && dynaUber == null) ||
                            (record.getDynaSubCat() != -1 && dynaCat == null) ||
                            (record.getThreatDetectionType() != -1 && detection_type == -1))) {
                    prepareUpdateStatementForDynaCat(index, record);
                }

                // The VID is replaced only while the stored value is the default "0", so an
                // existing non-zero VID is never overwritten here.
                if (index != null && "0".equals(vid) && !"0".equals(record.getVID()) && !"".equals(record.getVID())) {
                    // if VID field is default value 0, and the value in incoming record is not, make the update
                    prepareUpdateStatementForVID(index, record);
                }

                // Only rows found in the table are cached. A miss stays uncached until the insert
                // below adds it.
                if (index != null) {
                    storeValue(m_value + ":" + record.getDynaUber() + ":" + record.getDynaSubCat(), index);
                }
            } finally {
                DatabaseUtilities.closeResultSet(rs);
            }
        }

        // The insert path depends on the database kind. If neither kind applies and no row was
        // found, null is returned.
        if (DbHelper.isSQLServer()) {
            if (index == null) {
                try {
                    index = prepareInsert(record);

                    // failed to find it in cache, so need to insert
                    m_pstmt_SQL_INSERT.execute();
                    // Logged only after execute returns without an exception.
                    ServerLogger.log(Level.INFO, "ADDVIRUS: added following Virus to Virus table VirusName_IDX : " + index + " Name: " + m_value);

                    storeValue(m_value + ":" + record.getDynaUber() + ":" + record.getDynaSubCat(), index);
                    m_bInsert = true;
                } catch (SQLException sqle) {
                    // Failures are logged with the key and rethrown. m_bInsert stays false and
                    // nothing is cached.
                    ServerLogger.log(Level.SEVERE, "Exception adding row to Virus table VirusName_IDX " + index);
                    ServerLogger.log(sqle);
                    throw sqle;
                }
            }
        } else if (DbHelper.isEmbedded()) {
            if (index == null) {
                Statement statement = null;
                try {
                    // failed to find it in cache, so need to insert
                    index = Utility.calculateHash(m_value);
                    String sql = prepareInsertStatement(record);
                    statement = m_conn.createStatement();
                    statement.executeUpdate(sql);
                    storeValue(m_value + ":" + record.getDynaUber() + ":" + record.getDynaSubCat(), index);
                    m_bInsert = true;
                } finally {
                    // The plain statement is closed on both success and failure, and any
                    // SQLException still propagates to the caller.
                    if (statement != null) {
                        statement.close();
                    }
                }

            }
        }
        return index;
    }

    /**
     * Any code other than the three event types, including VIRUS_BLANK_TYPE, maps to the generic
     * blank row.
     */
    public String getIndexBlankVirus(int typeInt) {
        // Get the correct virus based on its type enumeration as specified above
        String virusIdx = null;
        switch (typeInt) {
            case VIRUS_BLANK_TYPE:
                virusIdx = getIndexBlankVirus();
                break;
            case EVENT_SYSTEM_CHANGE_TYPE:
                virusIdx = getIndexSystemChange();
                break;
            case EVENT_BPE_TYPE:
                virusIdx = getIndexBPE();
                break;
            case EVENT_ADMIN_BLACKLIST_TYPE:
                virusIdx = getIndexAdminBlacklist();
                break;
            default:
                virusIdx = getIndexBlankVirus();
        }

        return virusIdx;
    }

    /**
     * Find the IDX value of the first primary_threat record with the same name. If not found,
     * inserts it and return the generated IDX
     * 
     * @param threat
     *            The Threat to search for, requires a non null value
     * @return The index value of the inserted or found record, or null if none was found or inserted
     * @throws SQLException
     */
    public String getIndex(Threat threat) throws SQLException {
        // Unlike the virus overload, a threat needs a name, and the cache key is the bare trimmed
        // name. Found rows are cached at once, and no fill-in updates are queued.
        if ((threat == null) || (m_conn == null)) {
            throw new IllegalArgumentException("Search value or database connection is null");
        }

        // Fetch the field length of VIRUS.VIRUSNAME column
        if (m_fieldLength.size() == 0) {
            m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_VIRUS);
        }
        Integer max_name_length = m_fieldLength.get(COL_NAME);
        if (max_name_length == null) {
            throw new SQLException("Column not found <" + COL_NAME + ">");
        }
        // Ensure name field matches the table field length
        m_value = Lop.lop_it(threat.getName(), max_name_length.intValue() - 1, false);

        //
        // Check the internal values
        //
        String index = m_hashValues.get(m_value);
        // Reset only after the column check, so an SQLException thrown above leaves the previous
        // result in place.
        m_bInsert = false;

        if (index == null) {
            ResultSet rs = null;

            try {
                prepareSelectStatement();
                rs = m_pstmt_SQL_SELECT.executeQuery();
                if (rs.next()) {
                    index = rs.getString("VIRUSNAME_IDX");
                    storeValue(m_value, index);
                }
            } finally {
                DatabaseUtilities.closeResultSet(rs);
            }
        }

        if (DbHelper.isSQLServer()) {
            if (index == null) {
                // Unlike the virus path, an insert failure here propagates without an extra log
                // entry.
                index = prepareInsert(threat);

                // failed to find it in cache, so need to insert
                m_pstmt_SQL_INSERT_COMPLETE.execute();

                storeValue(m_value, index);
                m_bInsert = true;
            }
        } else if (DbHelper.isEmbedded()) {
            if (index == null) {
                Statement statement = null;
                try {
                    // failed to find it in cache, so need to insert
                    index = Utility.calculateHash(m_value);
                    String sql = prepareInsertStatement(threat);
                    statement = m_conn.createStatement();
                    statement.executeUpdate(sql);
                    storeValue(m_value, index);
                    m_bInsert = true;
                } finally {
                    if (statement != null) {
                        statement.close();
                    }
                }
            }
        }
        return index;
    }

    /**
     * @return indicates if a record was originally inserted. Test this value after calling
     *         getIndex.
     */
    public boolean didInsert() {
        // Reflects only the most recent getIndex call on this instance.
        return m_bInsert;
    }

    /**
     * Update the threat
     * 
     * @param virusname_idx
     *            The virus name index to use
     * @param threat
     *            The threat to update, requires a non null value
     * @throws SQLException
     */
    public void update(String virusname_idx, Threat threat) throws SQLException {
        // virusname_idx is normally a key returned by getIndex(Threat). The statement is bound by
        // prepareUpdateStatement and handed to the top-threat batcher, whose pending rows flush()
        // sends.
        prepareUpdateStatement(virusname_idx, threat);
        DbHelper.executeUpdate(m_batchUpdaterTopThreats, m_pstmt_SQL_UPDATE_TOPTHREATS, VIRUS_TOPTHREATS);
    }

    /**
     * Close this object and all its statements
     */
    public void close() {
        // Flushing first sends the queued batches while their statements are still open. Those
        // statements are closed inside flush. The remaining statements are closed and set to null
        // below, and the connection stays open.
        flush();

        if (m_pstmt_SQL_INSERT != null) {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT);
            m_pstmt_SQL_INSERT = null;
        }
        if (m_pstmt_SQL_INSERT_COMPLETE != null) {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT_COMPLETE);
            m_pstmt_SQL_INSERT_COMPLETE = null;
        }
        if (m_pstmt_SQL_SELECT != null) {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_SELECT);
            m_pstmt_SQL_SELECT = null;
        }
        // The pattern handler is closed along with this object.
        m_pth.close();
    }

    /**
     * Null or empty text becomes DEFAULT_VALUE_TYPE1. For example, "7" gives 7, "" gives 0, and
     * "x" throws NumberFormatException.
     */
    public static int parseType1(String type) {
        return StringUtilities.isEmpty(type) ? DEFAULT_VALUE_TYPE1 : Integer.parseInt(type);
    }

    /**
     * Sets every NULL TYPE in VIRUS to the default value. The caller owns the connection, and only
     * the statement is closed here.
     */
    public static void updateNullType1(Connection connection) throws SQLException {
        String sql = "update VIRUS set TYPE = " + DEFAULT_VALUE_TYPE1 + " where TYPE is NULL";
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            stmt.execute(sql);
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }
}
