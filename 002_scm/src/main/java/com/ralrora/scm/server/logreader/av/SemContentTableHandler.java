package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.BatchUpdater;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Writes AV content entries into the SEM_CONTENT table.
 */
public final class SemContentTableHandler
{
    /**
     * the name of this class
     */
    private final static String SEM_CONTENT = "SemContentTableHandler";
    
    /**
     * Shared lock used to prevent concurrent flushes of statements
     */
    private static final Object UPSERT_LOCK = new Object();
    
    /**
     * the database connection provided by the constructor
     */
    private Connection m_conn = null;
    
    /**
     * A SQL statement to perform inserts into the underlying
     * database
     */
    private static final String SQL_INSERT = "insert into SEM_CONTENT (AGENT_ID, " +
        "PATTERN_IDX, USN, TIME_STAMP, CLIENT_MONIKER, SEQUENCE ) values (?,?,?,?,?,?)";

    /**
     * A SQL statement to perform updates into the underlying
     * database
     */
    private static final String SQL_UPDATE = "update SEM_CONTENT "
        + " set  USN = ?, TIME_STAMP = ?, SEQUENCE = ?, PATTERN_IDX = ?, DELETED = 0"
        + " where AGENT_ID = CONVERT(char(32),?)"
        + " and CLIENT_MONIKER = CONVERT(varchar(40),?)";

    /**
     * This runs as one SQL Server batch: update, then insert only if no row matched. Parameters 1
     * to 6 belong to the update and 7 to 12 to the insert. The two halves take their values in
     * different orders.
     */
    private static final String SQL_UPSERT = "UPDATE SEM_CONTENT "
        + " set  USN = ?, TIME_STAMP = ?, SEQUENCE = ?, PATTERN_IDX = ?, DELETED = 0"
        + " where AGENT_ID = CONVERT(char(32),?)"
        + " and CLIENT_MONIKER = CONVERT(varchar(40),?)"
        + " IF @@rowcount=0"
        + " INSERT into SEM_CONTENT (AGENT_ID, " +
        "PATTERN_IDX, USN, TIME_STAMP, CLIENT_MONIKER, SEQUENCE ) values (?,?,?,?,?,?)";

    /**
     * A pre-parsed SQL statement used for inserts into the database
     */
    private PreparedStatement m_pstmt_SQL_INSERT = null;

    /**
     * A pre-parsed SQL statement used for updates
     * to the database
     */
    private PreparedStatement m_pstmt_SQL_UPDATE = null;
    
    /**
     * A pre-parsed SQL statement used only for SQL Server
     */
    private PreparedStatement m_pstmt_SQL_UPSERT = null;

    /**
     * Helper to perform statement batching, supported by SQL Server but 
     * not database agnostic 
     */
    private BatchUpdater m_batchUpdater = new BatchUpdater();
    
    /**
     * Creates an instance of the table for
     * access to information about AV data sent from
     * clients
     */
    public SemContentTableHandler(Connection conn)
    {
        m_conn = conn;
    }

    /**
     * Binds in the column order of SQL_INSERT. Each call draws a new USN.
     */
    private void prepareInsert(final String strAgentID, final String strPatternID, final String moniker, final int seqNo) 
        throws SQLException
    {
        if (m_pstmt_SQL_INSERT == null)
        {
            m_pstmt_SQL_INSERT = m_conn.prepareStatement(SQL_INSERT);
            m_pstmt_SQL_INSERT.setQueryTimeout(ScmProperties.getQueryTimeoutLong()); 
        }
        m_pstmt_SQL_INSERT.setString(1, strAgentID);
        m_pstmt_SQL_INSERT.setString(2, strPatternID);
        m_pstmt_SQL_INSERT.setLong(3, DatabaseUtilities.getNextCachedUSN(false));
        m_pstmt_SQL_INSERT.setLong(4, TimeUtil.getServerTime());
        m_pstmt_SQL_INSERT.setString(5, moniker);
        m_pstmt_SQL_INSERT.setInt(6, Integer.valueOf(seqNo));     
    }
    
    private void prepareUpdate(final String strAgentID, final String strPatternID, final String moniker, final int seqNo) 
        throws SQLException
    {
        // The statement is prepared again if it was closed since the last use.
        if (m_pstmt_SQL_UPDATE == null || m_pstmt_SQL_UPDATE.isClosed())
        {
            m_pstmt_SQL_UPDATE = m_conn.prepareStatement(SQL_UPDATE);
            m_pstmt_SQL_UPDATE.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
        }
        m_pstmt_SQL_UPDATE.setLong(1, DatabaseUtilities.getNextCachedUSN(false));
        m_pstmt_SQL_UPDATE.setLong(2, TimeUtil.getServerTime());
        m_pstmt_SQL_UPDATE.setInt(3, Integer.valueOf(seqNo));
        m_pstmt_SQL_UPDATE.setString(4, strPatternID);
        m_pstmt_SQL_UPDATE.setString(5, strAgentID);
        m_pstmt_SQL_UPDATE.setString(6, moniker);
    }
    
    public void update(String strAgentID, String strPatternID, String moniker, int seqNo)
        throws SQLException
    {
        // Other databases use a separate update, then an insert if no row matched, as two
        // statements.
        if (!DbHelper.isSQLServer())
        {
            updateEmbedded(strAgentID, strPatternID, moniker, seqNo);
            return;
        }
        
        if (m_pstmt_SQL_UPSERT == null || m_pstmt_SQL_UPSERT.isClosed())
        {
            m_pstmt_SQL_UPSERT = m_conn.prepareStatement(SQL_UPSERT);
        }
        // One USN is shared by both halves, so the stored USN is the same whichever half runs. The
        // server time is read once per half.
        long usn = DatabaseUtilities.getNextCachedUSN(false);
        m_pstmt_SQL_UPSERT.setLong(1, usn);
        m_pstmt_SQL_UPSERT.setLong(2, TimeUtil.getServerTime());
        m_pstmt_SQL_UPSERT.setInt(3, Integer.valueOf(seqNo));
        m_pstmt_SQL_UPSERT.setString(4, strPatternID);
        m_pstmt_SQL_UPSERT.setString(5, strAgentID);
        m_pstmt_SQL_UPSERT.setString(6, moniker);
        m_pstmt_SQL_UPSERT.setString(7, strAgentID);
        m_pstmt_SQL_UPSERT.setString(8, strPatternID);
        m_pstmt_SQL_UPSERT.setLong(9, usn);
        m_pstmt_SQL_UPSERT.setLong(10, TimeUtil.getServerTime());
        m_pstmt_SQL_UPSERT.setString(11, moniker);
        m_pstmt_SQL_UPSERT.setInt(12, Integer.valueOf(seqNo));     
        // Goes through m_batchUpdater, so the statement may wait in a batch until flush() writes
        // it.
        DbHelper.executeUpdate(m_batchUpdater, m_pstmt_SQL_UPSERT, SEM_CONTENT);
    }
    

    /**
     * Does an "upsert" of the information as above for databases other than SQL Server
     *
     * @param moniker the full moniker of the program
     * @param seqNo the sequence number of this program
     * @throws SQLException
     * @throws IllegalArgumentException
     */
    public void updateEmbedded(String strAgentID, String strPatternID, String moniker, int seqNo)
        throws SQLException
    {
        // Null arguments are rejected only on this path.
        if (  m_conn == null
            || strAgentID == null
            || strPatternID == null
            || moniker == null )
        {
            throw new IllegalArgumentException("SemContentTableHandler:  unable to update due to null parameter.");
        }

        int nRowsAffected = 0;

        // Binding draws a USN even when no row ends up updated.
        prepareUpdate(strAgentID, strPatternID, moniker, seqNo);

        // update first
        nRowsAffected = m_pstmt_SQL_UPDATE.executeUpdate();

        // then insert
        if (nRowsAffected == 0)
        {
            // Another thread can insert the same agent and moniker between the update and this
            // insert. That shows up as a primary key violation.
            try
            {
                prepareInsert(strAgentID, strPatternID, moniker, seqNo);
                m_pstmt_SQL_INSERT.executeUpdate(); 
            }
            catch (SQLException sqle)
            {
                // check for duplicate PK by error code
                boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());
                if (!bPKViolation)
                {
                    ServerLogger.log(Level.SEVERE, "SemContentTableHander update exception:" + sqle.getMessage());
                    // Errors other than a duplicate key are logged and passed to the caller.
                    throw sqle;
                }
                else
                {
                    ServerLogger.debugThreadFine("SemContentTableHander duplicate PK:" + sqle.getMessage());
                    // Binding again draws a fresh USN and timestamp for the retried update.
                    prepareUpdate(strAgentID, strPatternID, moniker, seqNo);
                    // re-try update, should succeed now as a record was created by another thread.
                    nRowsAffected = m_pstmt_SQL_UPDATE.executeUpdate();
                    ServerLogger.debugThreadFinest("SemContentTableHander rows affected:" + nRowsAffected);
                }
            }
        }
    }


    /**
     * Closes any cached statements
     */
    public void close()
    {
       // Pending batched upserts are written before the statements close. flush() also closes the
       // upsert statement.
       flush();
       
        if(m_pstmt_SQL_INSERT != null)
        {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT);
            m_pstmt_SQL_INSERT = null;
        }

        if (m_pstmt_SQL_UPDATE != null)
        {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE);
            m_pstmt_SQL_UPDATE = null;
        }
       
    }

    void flush()
    {
        // The lock is static, so flushes from all instances run one at a time.
        synchronized (UPSERT_LOCK)
        {
            if (m_pstmt_SQL_UPSERT != null)
            {
                try
                {
                    m_batchUpdater.flush(m_pstmt_SQL_UPSERT, SEM_CONTENT);
                }
                catch (SQLException sqle)
                {
                   // A failed flush is only logged. The finally block still closes the statement
                   // and clears it, so the next update prepares a new one.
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
