/*
 * Keeps one AGENTSTATUS row per agent type and agent name, holding the last run time, version,
 * machine name, server group index and last-run data, and answers queries on those rows. On SQL
 * Server, update binds a single update-then-insert statement and passes it to a BatchUpdater;
 * flush, called from close, later hands the same statement to BatchUpdater.flush and closes it. On
 * other databases, update delegates to updateEmbedded, which looks up the row's IDX and then runs
 * either an insert or a guarded update at once. Statements are prepared lazily on the one
 * connection and reused. The current record, the trimmed names and the server group index live in
 * fields that the private prepare helpers read, so those fields must be set before the helpers
 * run.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.db.util.BatchUpdater;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * AgentStatus Table Handler
 */
public final class AgentStatusTableHandler
{
    /**
     * Static, so one lock is shared by every instance; only flush takes it, and update does not.
     */
    private final static Object UPSERT_LOCK = new Object();

    // tables
    private final static String TABLE_AGENTSTATUS = "AGENTSTATUS";

    // Columns
    private final static String COL_AGENTNAME = TABLE_AGENTSTATUS + ".AGENTNAME";
    /**
     * Table-qualified names are the keys looked up in the map from getTableColumnLength; a missing
     * key makes the calling method throw SQLException.
     */
    private final static String COL_COMPUTER = TABLE_AGENTSTATUS + ".MACHINE_NAME";

    /**
     * TOP 1 with ORDER BY LASTRUNGMT DESC picks the latest run over every agent name of the given
     * type.
     */
    private final static String SQL_SELECT_LASTRUN =
            "SELECT TOP 1 LASTRUNGMT from AGENTSTATUS WHERE AGENTTYPE = ? ORDER" + " BY LASTRUNGMT DESC";
    private final static String SQL_SELECT_LASTRUN_DATA =
            "SELECT TOP 1 LASTRUN_DATA from AGENTSTATUS WHERE AGENTTYPE = ? ORDER" + " BY LASTRUNGMT DESC";
    private final static String SQL_UPSERT = "update AGENTSTATUS set LASTRUNGMT = ?,"
            + " MAIL = 0, VERSION_BUILD = ?, MACHINE_NAME = ?,"
            + " SERVERGROUP_IDX = ?, LASTRUN_DATA = ? "
            + " WHERE AGENTTYPE = ? AND AGENTNAME = ? "
            + " IF @@rowcount=0 insert into AGENTSTATUS"
            + " ( IDX, AGENTTYPE, AGENTNAME, LASTRUNGMT, REMOTE_TZ_OFFSET, REPORTER_TZ_OFFSET, MAIL," + " VERSION_BUILD, MACHINE_NAME, SERVERGROUP_IDX, LASTRUN_DATA)"
            + " values (?, ?, ?, ?, ?, ?, 0 , ?, ?, ?, ?)";
    /**
     * Shared by findLastRun(type, name) and updateEmbedded through the same cached statement.
     */
    private final static String SQL_SELECT = "SELECT IDX, LASTRUNGMT from AGENTSTATUS WHERE AGENTTYPE = ? AND AGENTNAME = ?";
    /**
     * The LASTRUNGMT < ? condition leaves the row untouched when the stored run is the same as or
     * later than the new one. For example, with stored and new runs equal, no row changes.
     */
    private final static String SQL_UPDATE = "update AGENTSTATUS set LASTRUNGMT = ?, MAIL = 0, VERSION_BUILD = ?, MACHINE_NAME = ?,"
            + " SERVERGROUP_IDX = ?, LASTRUN_DATA = ? where IDX = CONVERT(CHAR(32),?) and LASTRUNGMT < ?";
    /**
     * MAIL is fixed at 0 in the SQL, and both time zone offsets are bound as 0 by prepareInsert.
     */
    private final static String SQL_INSERT = "insert into AGENTSTATUS ( IDX, AGENTTYPE, AGENTNAME, LASTRUNGMT, "
            + "REMOTE_TZ_OFFSET, REPORTER_TZ_OFFSET, MAIL, VERSION_BUILD, MACHINE_NAME, "
            + "SERVERGROUP_IDX, LASTRUN_DATA) values (?, ?, ?, ?, ?, ?, 0 , ?, ?, ?, ?)";
    /**
     * The four placeholders take the hub agent types bound in findHubRelatedMachineNames.
     */
    private final static String SQL_SELECT_HUB =
            "SELECT DISTINCT MACHINE_NAME from" + " AGENTSTATUS WHERE AGENTTYPE in ( ? , ? , ? , ? )";
    /**
     * Replaces MACHINE_NAME with a new value on rows of the four hub types whose current
     * MACHINE_NAME matches.
     */
    private final static String SQL_UPDATE_HUB = "update AGENTSTATUS set MACHINE_NAME = ? where AGENTTYPE in"
            + " ( ? , ? , ? , ? ) AND MACHINE_NAME = ?";

    /**
     * Produces a fresh IDX each time an insert is bound, including the insert half of the upsert
     * even when its update half matches a row.
     */
    private final GUIDGenerator m_guidGen = new GUIDGenerator();
    /**
     * Statements from here on are prepared on first use, reused across calls, and closed and
     * nulled in close or flush.
     */
    private PreparedStatement m_pstmt_SQL_SELECT_LASTRUN = null;
    private PreparedStatement m_pstmt_SQL_SELECT_LASTRUN_DATA = null;
    private PreparedStatement m_pstmt_SQL_SELECT = null;
    private PreparedStatement m_pstmt_SQL_UPDATE = null;
    private PreparedStatement m_pstmt_SQL_INSERT = null;
    /**
     * Supplied by the caller; close does not close it.
     */
    private Connection m_conn = null;
    /**
     * An empty map means the lengths are not loaded yet, so an empty result from the database
     * leads to another fetch on every call.
     */
    private HashMap<String, Integer> m_fieldLength = new HashMap<>();
    /**
     * Resolves a server group name to the index stored in SERVERGROUP_IDX; it shares the
     * connection and is closed in close.
     */
    private IdentityMapHandler m_imh = null;
    private PreparedStatement m_pstmt_SQL_UPSERT = null;
    private BatchUpdater m_batchUpdater = new BatchUpdater();

    /**
     * The four fields below hold values from the latest update or updateEmbedded call, and the
     * prepare helpers read them.
     */
    private String m_computer_name = null;
    private String m_agentname = null;
    private IAgentStatusRecord m_record = null;
    private String m_servergroup_idx = null;

    /**
     * A null connection is accepted here, but each public query or update method then throws
     * IllegalArgumentException.
     */
    public AgentStatusTableHandler(Connection conn)
    {
        m_conn = conn;
        m_imh = new IdentityMapHandler(m_conn);
    }

    /**
     * Binds the seven placeholders of SQL_UPDATE from m_record and the trimmed fields. The
     * record's run is bound twice, as the new value and as the threshold, so the row changes only
     * when the stored run is older.
     */
    private void prepareUpdate(String index) throws SQLException
    {
        if (m_pstmt_SQL_UPDATE == null)
        {
            m_pstmt_SQL_UPDATE = m_conn.prepareStatement(SQL_UPDATE);
        }

        // Prepare update statement
        //
        // LASTRUNGMT = ?
        m_pstmt_SQL_UPDATE.setString(1, m_record.getAgentLastRun());

        // VERSION_BUILD = ?
        m_pstmt_SQL_UPDATE.setString(2, m_record.getProductVersion());

        // MACHINE_NAME = ?
        m_pstmt_SQL_UPDATE.setString(3, m_computer_name);

        // SERVERGROUP_IDX takes whatever m_imh returned for the record's server group.
        m_pstmt_SQL_UPDATE.setString(4, m_servergroup_idx);

        // Missing last-run data is bound as a typed SQL NULL rather than passed to setString.
        if (m_record.getLastRunData() == null)
        {
            m_pstmt_SQL_UPDATE.setNull(5, java.sql.Types.VARCHAR);
        }
        else
        {
            // LASTRUN_DATA = ?
            m_pstmt_SQL_UPDATE.setString(5, m_record.getLastRunData());
        }

        // IDX = CONVERT(CHAR(32),?)
        m_pstmt_SQL_UPDATE.setString(6, index);

        // LASTRUNGMT < ?
        m_pstmt_SQL_UPDATE.setString(7, m_record.getAgentLastRun());
    }

    /**
     * Binds only the agent type; findLastRun(String) uses it.
     */
    private void prepareSelect(String strAgentType) throws SQLException
    {
        if (m_pstmt_SQL_SELECT_LASTRUN == null)
        {
            m_pstmt_SQL_SELECT_LASTRUN = m_conn.prepareStatement(SQL_SELECT_LASTRUN);
        }
        m_pstmt_SQL_SELECT_LASTRUN.setString(1, strAgentType);
    }

    /**
     * Reads m_record and m_agentname, so it is valid only after updateEmbedded has set them;
     * findLastRun(type, name) binds the same statement itself instead.
     */
    private void prepareSelect() throws SQLException
    {
        if (m_pstmt_SQL_SELECT == null)
        {
            m_pstmt_SQL_SELECT = m_conn.prepareStatement(SQL_SELECT);
        }

        // Prepare select statement
        //
        // AGENTYPE=?
        m_pstmt_SQL_SELECT.setString(1, m_record.getAgentType());

        // AGENTNAME=?
        m_pstmt_SQL_SELECT.setString(2, m_agentname);
    }

    /**
     * Binds all ten placeholders of SQL_INSERT from the current per-call fields, with a newly
     * generated IDX.
     */
    private void prepareInsert() throws SQLException
    {
        if (m_pstmt_SQL_INSERT == null)
        {
            m_pstmt_SQL_INSERT = m_conn.prepareStatement(SQL_INSERT);
        }

        // Prepare insert statement
        //
        // IDX = ?
        m_pstmt_SQL_INSERT.setString(1, m_guidGen.getGUIDString());

        // AGENTTYPE = ?
        m_pstmt_SQL_INSERT.setString(2, m_record.getAgentType());

        // AGENTNAME = ?
        m_pstmt_SQL_INSERT.setString(3, m_agentname);

        // LASTRUNGMT = ?
        m_pstmt_SQL_INSERT.setString(4, m_record.getAgentLastRun());

        // REMOTE_TZ_OFFSET = ?;
        m_pstmt_SQL_INSERT.setInt(5, 0);

        // REPORTER_TZ_OFFSET = ?
        m_pstmt_SQL_INSERT.setInt(6, 0);

        // VERSION_BUILD = ?
        m_pstmt_SQL_INSERT.setString(7, m_record.getProductVersion());

        // MACHINE_NAME = ?
        m_pstmt_SQL_INSERT.setString(8, m_computer_name);

        m_pstmt_SQL_INSERT.setString(9, m_servergroup_idx);

        if (m_record.getLastRunData() == null)
        {
            m_pstmt_SQL_INSERT.setNull(10, java.sql.Types.VARCHAR);
        }
        else
        {
            m_pstmt_SQL_INSERT.setString(10, m_record.getLastRunData());
        }
    }

    /**
     * Returns the stored run of one agent, or 0 when no row matches. The name is trimmed with the
     * same column length as in update, so the lookup matches the stored, trimmed name.
     */
    public long findLastRun(String strAgentType, String strAgentName) throws SQLException, IllegalArgumentException
    {
        if (null == m_conn)
        {
            throw new IllegalArgumentException("Database connection is null");
        }

        // Getting Length. Done only once since it will not change
        if (m_fieldLength.size() == 0)
        {
            m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_AGENTSTATUS);
        }

        // Get Column's max length
        Integer max_name_length = m_fieldLength.get(COL_AGENTNAME);

        // Checked before any query runs, so a schema without this column fails here.
        if (max_name_length == null)
        {
            throw new SQLException("Column not found <" + COL_AGENTNAME + ">");
        }

        // Filter string to fit column max length
        String strAgentNameLop = Lop.lop_it(strAgentName, max_name_length - 1, false);

        // 0 is the result when the select finds no row.
        long lLastRun = 0;
        ResultSet rs = null;
        try
        {
            if (m_pstmt_SQL_SELECT == null)
            {
                m_pstmt_SQL_SELECT = m_conn.prepareStatement(SQL_SELECT);
            }

            // Prepare select statement
            //
            // AGENTYPE=?
            m_pstmt_SQL_SELECT.setString(1, strAgentType);

            // AGENTNAME = ?
            m_pstmt_SQL_SELECT.setString(2, strAgentNameLop);

            rs = m_pstmt_SQL_SELECT.executeQuery();

            if (rs.next())
            {
                // Long.parseLong throws NumberFormatException on a null or non-numeric value, and
                // that exception propagates to the caller.
                lLastRun = Long.parseLong(rs.getString("LASTRUNGMT"));
            }
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
        }
        return lLastRun;
    }


    /**
     * Returns the latest run over all agent names of the type, or 0 when the type has no rows.
     */
    public long findLastRun(String strAgentType) throws SQLException, IllegalArgumentException
    {
        if (m_conn == null)
        {
            throw new IllegalArgumentException("Database connection is null");
        }

        long lLastRun = 0;
        ResultSet rs = null;
        try
        {
            // Prepare select statement
            prepareSelect(strAgentType);
            rs = m_pstmt_SQL_SELECT_LASTRUN.executeQuery();

            if (rs.next())
            {
                lLastRun = Long.parseLong(rs.getString("LASTRUNGMT"));
            }
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
        }

        return lLastRun;
    }

    /**
     * Returns LASTRUN_DATA from the type's row with the latest LASTRUNGMT; the result is null when
     * there is no row or the column is null.
     */
    public String findLastRunData(String strAgentType) throws SQLException, IllegalArgumentException
    {
        if (m_conn == null)
        {
            throw new IllegalArgumentException("Database connection is null");
        }

        String strData = null;
        ResultSet rs = null;
        try
        {
            if (m_pstmt_SQL_SELECT_LASTRUN_DATA == null)
            {
                m_pstmt_SQL_SELECT_LASTRUN_DATA = m_conn.prepareStatement(SQL_SELECT_LASTRUN_DATA);
            }

            m_pstmt_SQL_SELECT_LASTRUN_DATA.setString(1, strAgentType);

            rs = m_pstmt_SQL_SELECT_LASTRUN_DATA.executeQuery();

            if (rs.next())
            {
                strData = rs.getString(1);
            }
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
        }

        return strData;
    }

    /**
     * Updates or inserts m_record to AGENTSTATUS table according to its
     * management type and agent name. Agent name will be Left of Pivot if
     * necessary.
     * @param record the data to update
     * @throws java.sql.SQLException sql exception
     * @throws java.lang.IllegalArgumentException not acceptable argument
     */
    public void update(IAgentStatusRecord record) throws IllegalArgumentException, SQLException
    {
        if (m_conn == null || record == null)
        {
            throw new IllegalArgumentException("Record or database connection is null");
        }

        // Non-SQL Server databases take the immediate select-then-write path in updateEmbedded.
        if (!DbHelper.isSQLServer())
        {
            updateEmbedded(record);
            return;
        }

        // Getting Length. Done only once since it will not change
        if (m_fieldLength.size() == 0)
        {
            // Fetched once per instance and then reused by findLastRun and updateEmbedded.
            m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_AGENTSTATUS);
        }

        // Get Column's max length
        Integer max_name_length = m_fieldLength.get(COL_AGENTNAME);
        Integer max_computer_length = m_fieldLength.get(COL_COMPUTER);

        // Both lengths are checked before any per-call field changes, so a missing column leaves
        // the previous state untouched.
        if (max_name_length == null)
        {
            throw new SQLException("Column not found <" + COL_AGENTNAME + ">");
        }

        if (max_computer_length == null)
        {
            throw new SQLException("Column not found <" + COL_COMPUTER + ">");
        }

        // These fields must be set before binding, because the values bound below come from them.
        m_record = record;
        m_agentname = Lop.lop_it(record.getAgentName(), max_name_length - 1, false);
        m_computer_name = Lop.lop_it(record.getComputerName(), max_computer_length - 1, false);
        // An unknown group name still yields whatever getIndex returns, and that value is bound as
        // given.
        m_servergroup_idx = m_imh.getIndex(record.getServerGroupName(), "LegacyDomain", "");

        // flush closes and nulls this statement, so the first update after a flush prepares it
        // again.
        if (m_pstmt_SQL_UPSERT == null || m_pstmt_SQL_UPSERT.isClosed())
        {
            m_pstmt_SQL_UPSERT = m_conn.prepareStatement(SQL_UPSERT);
        }

        // Parameters 1-7 belong to the update part, 8-17 to the insert part
        // that runs when no row was updated
        //
        // LASTRUNGMT = ?
        m_pstmt_SQL_UPSERT.setString(1, m_record.getAgentLastRun());

        // VERSION_BUILD = ?
        m_pstmt_SQL_UPSERT.setString(2, m_record.getProductVersion());

        // MACHINE_NAME = ?
        m_pstmt_SQL_UPSERT.setString(3, m_computer_name);

        // The same server group index goes into placeholder 4 for the update and placeholder 16
        // for the insert.
        m_pstmt_SQL_UPSERT.setString(4, m_servergroup_idx);

        // Last-run data is bound twice, here for the update and at 17 for the insert, with the
        // same null handling each time.
        if (m_record.getLastRunData() == null)
        {
            m_pstmt_SQL_UPSERT.setNull(5, java.sql.Types.VARCHAR);
        }
        else
        {
            m_pstmt_SQL_UPSERT.setString(5, m_record.getLastRunData());
        }

        // AGENTYPE=?
        m_pstmt_SQL_UPSERT.setString(6, m_record.getAgentType());

        // AGENTNAME=?
        m_pstmt_SQL_UPSERT.setString(7, m_agentname);

        // IDX
        m_pstmt_SQL_UPSERT.setString(8, m_guidGen.getGUIDString());

        // AGENTYPE=?
        m_pstmt_SQL_UPSERT.setString(9, m_record.getAgentType());

        // AGENTNAME=?
        m_pstmt_SQL_UPSERT.setString(10, m_agentname);

        // LASTRUNGMT = ?
        m_pstmt_SQL_UPSERT.setString(11, m_record.getAgentLastRun());

        // REMOTE_TZ_OFFSET = ?;
        m_pstmt_SQL_UPSERT.setInt(12, 0);

        // REPORTER_TZ_OFFSET = ?
        m_pstmt_SQL_UPSERT.setInt(13, 0);

        // VERSION_BUILD = ?
        m_pstmt_SQL_UPSERT.setString(14, m_record.getProductVersion());

        // MACHINE_NAME = ?
        m_pstmt_SQL_UPSERT.setString(15, m_computer_name);

        // Insert half: SERVERGROUP_IDX.
        m_pstmt_SQL_UPSERT.setString(16, m_servergroup_idx);

        // Insert half: LASTRUN_DATA, as a typed null when absent.
        if (m_record.getLastRunData() == null)
        {
            m_pstmt_SQL_UPSERT.setNull(17, java.sql.Types.VARCHAR);
        }
        else
        {
            m_pstmt_SQL_UPSERT.setString(17, m_record.getLastRunData());
        }

        // Execution is left to BatchUpdater. flush later passes this same statement object to
        // BatchUpdater.flush, so it must not be replaced between updates and flush.
        m_batchUpdater.update(m_pstmt_SQL_UPSERT, TABLE_AGENTSTATUS);
    }


    /**
     * Updates or inserts m_record to AGENTSTATUS table according to its
     * management type and agent name. Agent name will be Left of Pivot if
     * necessary.
     * @param record the data to update
     * @throws java.sql.SQLException sql exception
     * @throws java.lang.IllegalArgumentException not acceptable argument
     */
    public void updateEmbedded(IAgentStatusRecord record) throws IllegalArgumentException, SQLException
    {
        // Also callable directly on SQL Server, where it writes at once and does not go through
        // the batch.
        if (m_conn == null || record == null)
        {
            throw new IllegalArgumentException("Record or database connection is null");
        }

        // Getting Length. Done only once since it will not change
        if (m_fieldLength.size() == 0)
        {
            m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_AGENTSTATUS);
        }

        // Get Column's max length
        Integer max_name_length = m_fieldLength.get(COL_AGENTNAME);
        Integer max_computer_length = m_fieldLength.get(COL_COMPUTER);

        if (max_name_length == null)
        {
            throw new SQLException("Column not found <" + COL_AGENTNAME + ">");
        }

        if (max_computer_length == null)
        {
            throw new SQLException("Column not found <" + COL_COMPUTER + ">");
        }

        m_record = record;
        m_agentname = Lop.lop_it(record.getAgentName(), max_name_length - 1, false);
        m_computer_name = Lop.lop_it(record.getComputerName(), max_computer_length - 1, false);
        m_servergroup_idx = m_imh.getIndex(record.getServerGroupName(), "LegacyDomain", "");

        // A null IDX after the select means no row exists for this type and name.
        String index = null;
        ResultSet rs = null;
        try
        {
            prepareSelect();
            rs = m_pstmt_SQL_SELECT.executeQuery();

            if (rs.next())
            {
                index = rs.getString("IDX");
            }
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
            rs = null;
        }

        // A missing row leads to an insert with a new IDX. Otherwise the guarded update runs, and
        // it changes nothing unless the stored run is older.
        if (index == null)
        {
            prepareInsert();
            m_pstmt_SQL_INSERT.executeUpdate();
        }
        else
        {
            prepareUpdate(index);
            m_pstmt_SQL_UPDATE.executeUpdate();
        }
    }

    /**
     * The usage of this method is to get all machine records of the AGENTSTATUS table related to Hub instance.
     * @return map of machine name to its lower-case form
     * @throws SQLException sql exception
     * @throws IllegalArgumentException not acceptable argument
     */
    public Map<String, String> findHubRelatedMachineNames() throws SQLException, IllegalArgumentException
    {
        if (null == m_conn)
        {
            throw new IllegalArgumentException("Database connection is null");
        }

        // Each key is a machine name as stored, and its value is the lower-case form; for example,
        // HUB01 maps to hub01.
        Map<String, String> mapHubRecords = new HashMap<>();

        // Prepared and closed on every call rather than cached like the other statements.
        try (PreparedStatement sqlSelectHub = m_conn.prepareStatement(SQL_SELECT_HUB))
        {
            // list of hub related agent types
            sqlSelectHub.setString(1, "SEPM-dHub");
            sqlSelectHub.setString(2, "SEPM-dHub-BridgeInstallStatus");
            sqlSelectHub.setString(3, "SEPM-dHub-UploaderInstallStatus");
            sqlSelectHub.setString(4, "SEPM-dHub-RunningStatus");

            try (ResultSet rs = sqlSelectHub.executeQuery())
            {
                while (rs.next())
                {
                    String machineName = rs.getString(1);

                    // Null or empty machine names are skipped.
                    if (!StringUtilities.isEmpty(machineName))
                    {
                        String value = mapHubRecords.getOrDefault(machineName, null);

                        // Keeps the first mapping seen for a name; DISTINCT in the query already
                        // removes exact repeats.
                        if (StringUtilities.isEmpty(value))
                        {
                            mapHubRecords.put(machineName, machineName.toLowerCase());
                        }
                    }
                }
            }
        }

        return mapHubRecords;
    }

    /**
     * This method will update hub related records in AGENTSTATUS table.
     * @param machineName - hostname of the hub machine
     * @param serverId    - Server Id of the hub instance.
     * @throws SQLException             sql exception
     * @throws IllegalArgumentException bad arguments
     */
    public void updateHubStatusServerId(String machineName, String serverId) throws SQLException,
            IllegalArgumentException
    {
        if (null == m_conn)
        {
            throw new IllegalArgumentException("Database connection is null");
        }

        try (PreparedStatement sqlUpdateHub = m_conn.prepareStatement(SQL_UPDATE_HUB))
        {
            // Placeholder 1 is the new MACHINE_NAME value, and placeholder 6 is the current value
            // being replaced.
            sqlUpdateHub.setString(1, serverId);

            // list of hub related types
            sqlUpdateHub.setString(2, "SEPM-dHub");
            sqlUpdateHub.setString(3, "SEPM-dHub-BridgeInstallStatus");
            sqlUpdateHub.setString(4, "SEPM-dHub-UploaderInstallStatus");
            sqlUpdateHub.setString(5, "SEPM-dHub-RunningStatus");

            // hub's machine name
            sqlUpdateHub.setString(6, machineName);

            // The update count is ignored, so a machine name with no matching rows completes
            // without error.
            sqlUpdateHub.executeUpdate();
        }
    }

    /**
     * Flushes first, so pending batched upserts are sent before the other statements and the
     * identity map handler are closed.
     */
    public void close()
    {
        flush();
        if (m_pstmt_SQL_SELECT != null)
        {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_SELECT);
            m_pstmt_SQL_SELECT = null;
        }

        if (m_pstmt_SQL_UPDATE != null)
        {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE);
            m_pstmt_SQL_UPDATE = null;
        }

        if (m_pstmt_SQL_INSERT != null)
        {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT);
            m_pstmt_SQL_INSERT = null;
        }

        if (m_pstmt_SQL_SELECT_LASTRUN != null)
        {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_SELECT_LASTRUN);
            m_pstmt_SQL_SELECT_LASTRUN = null;
        }

        if (m_pstmt_SQL_SELECT_LASTRUN_DATA != null)
        {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_SELECT_LASTRUN_DATA);
            m_pstmt_SQL_SELECT_LASTRUN_DATA = null;
        }

        m_imh.close();
    }

    /**
     * Errors from the batch flush are logged, not thrown. The upsert statement is closed and
     * nulled either way, so the next update prepares a new one.
     */
    void flush()
    {
        synchronized (UPSERT_LOCK)
        {
            if (m_pstmt_SQL_UPSERT != null)
            {
                try
                {
                    m_batchUpdater.flush(m_pstmt_SQL_UPSERT, TABLE_AGENTSTATUS);
                }
                catch (SQLException sqle)
                {
                    ServerLogger.log(this, sqle);
                }
                finally
                {
                    DatabaseUtilities.closeStatement(m_pstmt_SQL_UPSERT);
                    m_pstmt_SQL_UPSERT = null;
                }
            }
        }
    }
}
