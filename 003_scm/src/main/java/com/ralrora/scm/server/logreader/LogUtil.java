/*
 * Batches JDBC inserts into a log table. Callers must use the order startBatch, then insertBatch
 * once per row after binding the row's parameters, then endBatch; insertBatch and endBatch both
 * refuse to run without a started batch. Each time a full batch of rows is queued it is executed
 * and, unless auto-commit is on, committed. Batch errors are only recorded at first, and endBatch
 * reports them as a single SQLException after resetting the state.
 */
package com.ralrora.scm.server.logreader;

import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

public class LogUtil
{
    /**
     * The default of 300 is replaced in the constructor by the scm.db.batch.size property, which
     * also defaults to "300".
     */
    private int dbBatchSize = 300;

    private Connection m_conn = null;
    private String m_logTableName = null;
    private boolean m_bBatchError = false;
    private int m_nBatchCount = 0;
    private int m_nBatchSize = 0;
    /**
     * Set only when the connection metadata reports one particular database product name; when
     * set, it caps the batch size at dbBatchSize.
     */
    private boolean m_bIsEmbedded = false;

    public LogUtil(Connection conn)
    {
        m_nBatchSize = 0;
        m_bBatchError = false;
        m_nBatchCount = 0;

        m_conn = conn;
        String dbBatchSizeStr =  ScmProperties.get("scm.db.batch.size", "300");
        // A non-numeric property value throws NumberFormatException out of the constructor.
        dbBatchSize = Integer.parseInt(dbBatchSizeStr);


        // A null connection is accepted here but rejected by startBatch and endBatch; a metadata
        // failure is ignored and leaves the embedded flag false.
        if(m_conn != null)
        {
            DatabaseMetaData meta;
            try
            {
                meta = m_conn.getMetaData();
                String dbms = meta.getDatabaseProductName();
                if("SQL Anywhere".equals(dbms))
                {
                    m_bIsEmbedded = true;
                }
            }
            catch (SQLException sqle)
            {
            }
        }
    }

    /**
     * nRecordCount sets the batch size and is also passed to DbUtil.getTableName along with
     * logRec; the trimmed table name it returns is the method's result.
     */
    public String startBatch(int nRecordCount, int logRec) throws Throwable
    {
        if(m_conn == null)
        {
            throw new IllegalArgumentException("Database connection is null");
        }

        if(nRecordCount == 0)
        {
            throw new java.lang.IllegalStateException("logUti.startBatch.Batch mode cannot be started with 0 records.");
        }

        m_nBatchSize = nRecordCount;

        // Example: 1000 records with dbBatchSize 300 gives batches of 300 on the embedded
        // database, while other databases keep 1000, so a flush happens only at the 1000th row or
        // in endBatch.
        if(m_bIsEmbedded == true && m_nBatchSize > dbBatchSize)
        {
            m_nBatchSize = dbBatchSize;
        }

        ServerLogger.debugThreadFine("logUti.startBatch.Batch size: " + m_nBatchSize );

        m_logTableName = DbUtil.getTableName(m_conn, logRec, nRecordCount).trim();

        return m_logTableName;
    }

    public void insertBatch(PreparedStatement m_pstmt_currentTable) throws Throwable
    {
        if(m_nBatchSize == 0)
        {
            throw new java.lang.IllegalStateException("Batch mode was not started.");
        }

        try
        {
            if( m_pstmt_currentTable != null )
            {
                m_pstmt_currentTable.addBatch();
                m_nBatchCount++;

                // The counter is reset after each flush, so this fires exactly when the count
                // reaches the batch size, for example on the 300th addBatch when the size is 300.
                if( m_nBatchCount % m_nBatchSize == 0) //we hit the batch size limit
                {
                    ServerLogger.debugThreadFine("Batch update record count: " + m_nBatchCount );
                    m_pstmt_currentTable.executeBatch();
                    if(m_conn.getAutoCommit() == false)
                    {
                        m_conn.commit();
                    }
                    m_nBatchCount = 0;
                }
            } //end if(m_pstmt_currentTable != null)
        } 
        catch (BatchUpdateException bue) 
        {
            m_bBatchError = true;
            ServerLogger.log(this, bue);
            TaskMonitor.setError("AgentLogCollector", bue);
            // A failed batch resets the counter, so the rows that were queued no longer count
            // toward the next flush.
            m_nBatchCount = 0;
        }
        catch (java.sql.SQLException sqle)
        {
            m_bBatchError = true;
            // Other SQL errors leave the counter as it is, so count+1 is the position of the row
            // that failed.
            ServerLogger.debugThread(Level.WARNING, "SQLException on line: " + (m_nBatchCount+1) );
            ServerLogger.log(this, sqle);
            TaskMonitor.setError("AgentLogCollector", sqle);
        }
    }

    public void endBatch(PreparedStatement m_pstmt_currentTable) throws Throwable
    {
        if(m_conn == null)
        {
            throw new IllegalArgumentException("logUti.startBatch.Database connection is null");
        }

        if(m_nBatchSize == 0)
        {
            throw new java.lang.IllegalStateException("logUti.startBatch.Batch mode was not started.");
        }

        // Only rows queued since the last flush are executed here; when none are pending, nothing
        // runs against the database.
        if (m_nBatchCount != 0 && m_pstmt_currentTable != null)
        {

            try 
            {
                ServerLogger.debugThreadFine("logUti.startBatch.Batch update record count: " + m_nBatchCount );
                m_pstmt_currentTable.executeBatch();
                if(m_conn.getAutoCommit() == false)
                {
                    m_conn.commit();
                }
            }
            catch (BatchUpdateException bue) 
            {
                m_bBatchError = true;
                ServerLogger.log(this, bue);
                TaskMonitor.setError("AgentLogCollector", bue);
            }
        }

        m_nBatchCount = 0;
        // Zeroing the size means insertBatch and endBatch fail until startBatch is called again.
        m_nBatchSize = 0;

        if(m_bBatchError)
        {
            // The flag is cleared before throwing, so the next batch starts without the old error.
            m_bBatchError = false;
            throw new SQLException("logUti.startBatch.See previous error list.");
        }
    }
}
