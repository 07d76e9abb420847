/*
 * Records an agent's LU op-state in the SEM_AGENT table. process parses the XML with this
 * handler's DataHandler, binds one reused prepared UPDATE keyed by agent id and hands it to a
 * BatchUpdater, then processes each parsed moniker. close flushes the batch under a class-wide
 * lock before closing the statement and the base handler.
 */
package com.ralrora.scm.server.statereader.lu;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.BatchUpdater;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.logreader.MonikerOpState;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.statereader.common.BaseStateHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class StateHandler extends BaseStateHandler implements	IStateHandler 
{
	private static final String LU = "LU"; //$NON-NLS-1$
	/**
	 * One lock shared by all instances, so only one handler flushes its batch at a time.
	 */
	private static final Object LU_LOCK = new Object();
	
	/**
	 * The CASE keeps LAST_UPDATE_TIME from moving backwards: if the stored value is 500, a
	 * timestamp of 400 leaves 500 in place and 600 replaces it. Parameters 1 and 2 both take the
	 * incoming timestamp.
	 */
	private static final String strUPDATE = "update SEM_AGENT set LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ? then LAST_UPDATE_TIME else ? end, LAST_DOWNLOAD_TIME = ?, USN = ?, TIME_STAMP = ? where AGENT_ID = CONVERT(char(32),?)"; //$NON-NLS-1$
	/**
	 * Prepared on first use and reused across calls; it is prepared again when null or closed.
	 */
	private PreparedStatement m_stmtUPDATE = null;
	
	/**
	 * One parser per handler, reused on every call; setAgentId is called before each parse.
	 */
	private final DataHandler dataHandler = new DataHandler();
	private BatchUpdater m_batchUpdater = new BatchUpdater();
	
	public StateHandler(Connection conn) {
		super(conn);
	}
	
	@Override
	public long process(String agentID, String computerId, String data, long lTimestamp) throws Throwable
	{
		long start = System.currentTimeMillis();
		
		// Both checks run before parsing, so bad input throws instead of being logged.
		if(conn == null){throw new IllegalArgumentException("Database connection is null");} //$NON-NLS-1$
		if(data == null || data.length() == 0){throw new IllegalArgumentException("Op state data is null or empty");} //$NON-NLS-1$
		
		dataHandler.setAgentId(agentID);
		
		dataHandler.parse(data);
		// Reads what parse left in dataHandler, so it must follow the parse.
		process(lTimestamp, agentID);
		
		// Returns the elapsed time reported by Duration, measured from the start of this call.
		return Duration.logDuration("LU op-state (total) ", start); //$NON-NLS-1$
	}
	
	public void process(long lTimestamp, String agentId)
	{
		try
		{
			// Prepares again when flush or close has closed the earlier statement.
			if (m_stmtUPDATE == null || m_stmtUPDATE.isClosed())
				m_stmtUPDATE = conn.prepareStatement(strUPDATE);

			m_stmtUPDATE.setLong(1, lTimestamp);
			m_stmtUPDATE.setLong(2, lTimestamp);
			long lastDownloadTime = dataHandler.getLastUpdateTime();
			// Out-of-range times are stored as 0 rather than rejecting the update.
			if (!validateLastDownloadTime(lastDownloadTime)) lastDownloadTime = 0L;
			m_stmtUPDATE.setLong(3, lastDownloadTime);
			m_stmtUPDATE.setLong(4, DatabaseUtilities.getNextCachedUSN(false));
			m_stmtUPDATE.setLong(5, TimeUtil.getServerTime());
			m_stmtUPDATE.setString(6, agentId);
			
			// The batcher is passed in, so the row may be queued instead of written at once.
			DbHelper.executeUpdate(m_batchUpdater,m_stmtUPDATE,LU);
		}catch(SQLException sqle){ServerLogger.log(this, sqle);}
		
		// Runs even if the UPDATE failed, since SQL errors above are only logged.
		for(MonikerOpState mos : dataHandler.getMonikerList())
		{
			processMoniker(agentId, mos);
		}
	}
	
	@Override
	public void close()
	{
		// Flushes first so queued updates run while the statement is still open.
		flush();
		
		if ( m_stmtUPDATE != null )
		{
			DatabaseUtilities.closeStatement(m_stmtUPDATE);
			m_stmtUPDATE = null;
		}
		super.close();
	}

	void flush()
	{
		synchronized(LU_LOCK)
		{
			if ( m_stmtUPDATE != null )
			try
			{
				m_batchUpdater.flush(m_stmtUPDATE,LU);
			}
			catch ( SQLException sqle )
			{
				ServerLogger.log(this, sqle);
			}
			finally
			{
				DatabaseUtilities.closeStatement(m_stmtUPDATE);
			}
		}
	}
	
	/**
	 * Example: 2,147,483,647,999 ms gives 2,147,483,647 seconds and is accepted, but
	 * 2,147,483,648,000 ms gives 2,147,483,648 seconds and is rejected.
	 */
	private boolean validateLastDownloadTime(long value){
	    boolean result = true;
		// Rejects negative times and times whose seconds exceed the int range.
	    if(value < 0L || (value/1000L) > Integer.MAX_VALUE) {
    	    ServerLogger.debugThreadWarning("StateHandler >> process: Invalid LAST_DOWNLOAD_TIME:" + value); //$NON-NLS-1$
            result = false;
        }
	    
	    return result;
	}
}
