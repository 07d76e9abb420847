/*
 * Keeps a lock in the PROCESS_STATE table as one row per 32-character state id, holding a status
 * (0 unlocked, 1 locked), a millisecond timestamp and an owner text. updProcessState makes sure
 * the row exists, creating the table when the query fails, and frees a lock older than the
 * configured threshold. lockProcessState then polls the row with dirty reads and claims it with an
 * UPDATE, which it reads back to confirm this owner holds it. The claiming connection stays in the
 * con field: renewProcessStateLock refreshes the timestamp through it, and unlockProcessState
 * resets the row, rolls back, restores the connection and closes it. checkProcessState only polls
 * for an unlocked row, on a connection it opens and closes itself.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class SemProcessSynchronizer {
	
    /**
     * Connection that lockProcessState opens and keeps. With auto-commit off, the claiming UPDATE
     * stays uncommitted on it until unlockProcessState rolls it back and closes it.
     */
    protected Connection con = null;
	/**
	 * Isolation level the lock connection had before any dirty read, so unlockProcessState can
	 * restore it.
	 */
	protected int conTranLevel = 0;
	/**
	 * Owner text written to UPDATE_OWNER: the server id followed by the caller name in
	 * parentheses. isAbleToGrabLock takes the first 32 characters back as the server id.
	 */
	protected String lockOwnerID = "";
	/**
	 * State id of the most recent lockProcessState call; renewProcessStateLock does nothing while
	 * this is null.
	 */
	protected String lockStateId = null;
	
	/**
	 * Reads the row at READ_UNCOMMITTED, so it also sees another connection's claim that has not
	 * been committed yet. Returns null when no row matches or the query fails, and restores the
	 * caller's isolation level in finally either way.
	 */
	private ProcessState getUncommittedProcessState(Connection conn, String stateId)
	{
		ProcessState state = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		int tranLevel = 0;
		try 
		{
			tranLevel = conn.getTransactionIsolation();
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			
			// CONVERT to CHAR(32) makes the parameter match the fixed-width char(32) ID column.
			String sql = "SELECT STATUS, TIME_STAMP, UPDATE_OWNER FROM PROCESS_STATE WHERE ID =CONVERT(CHAR(32),?)";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, stateId);
			rset = stmt.executeQuery();
			
			if (rset.next())
			{
				state = new ProcessState(stateId);
				state.setState(rset.getInt(1));
				state.setLastUpdateTime(rset.getLong(2));
				state.setOwnerId(rset.getString(3));	
			}
		}
		catch (SQLException ex) 
		{
			ServerLogger.log(Level.WARNING, "getUncommittedProcessState exception:"+ex.toString());
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			try
			{
				conn.setTransactionIsolation(tranLevel);
			}
			catch (Exception ex)
			{
				ServerLogger.log(Level.WARNING, "getUncommittedProcessState when reset transaction level exception:"+ex.toString());
			}
		}
		return state;
	}
	
	/**
	 * Writes the new status, time and owner, then reads the row back on the same connection to
	 * confirm the claim. It returns PROCESS_STATE_LOCKED only if the row now shows LOCKED with
	 * this owner, compared without case. Otherwise it rolls back and returns -1, and a SQL error
	 * also gives -1. The row is picked by pState's process id.
	 */
	private int markProcessState(Connection conn, ProcessState pState, String stateId) 
	{
		int state = -1;
		PreparedStatement pstmt = null;
		
		try 
		{
			pstmt = conn.prepareStatement("UPDATE PROCESS_STATE SET STATUS = ?, TIME_STAMP = ?, UPDATE_OWNER = ? WHERE ID = CONVERT(CHAR(32),?)");
			pstmt.setInt(1, pState.getState());
			pstmt.setLong(2, pState.getLastUpdateTime());
			pstmt.setString(3, pState.getOwnerId());
			pstmt.setString(4, pState.getProcessID());
			pstmt.executeUpdate();
			
			// The read-back runs on the same connection, so it sees this connection's own
			// uncommitted UPDATE together with any other writer's dirty data.
			ProcessState newState = getUncommittedProcessState(conn, pState.getProcessID());
			if (newState != null && newState.getState().intValue() == PROCESS_STATE_LOCKED
					&& newState.getOwnerId().equalsIgnoreCase(pState.getOwnerId()) )
			{
				state = PROCESS_STATE_LOCKED;
			}
			else
			{
				// Discards this connection's pending UPDATE when the read-back shows a different
				// owner or status.
				conn.rollback();
			}
		} 
		catch (SQLException ex) 
		{
			ServerLogger.log(Level.WARNING, "markProcessState exception:"+ex.toString());
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
			ServerLogger.log(Level.FINE,"markProcessState return state:"+state);
		}
		return state;
	}
	
    public static final int PROCESS_STATE_NA = -1;
    /**
     * Seconds between polling attempts; getConfiguredRetryCount also divides by it.
     */
    public static final int PROCESS_LOCK_RETRY_INTERVAL_SECONDS = 5;
    public static final int PROCESS_STATE_UNLOCKED = 0;
    public static final int PROCESS_STATE_LOCKED = 1;
    
    public static final String PROCESS_OWNER_DATAAGGREGATING = "GetChangedMetadataHandler";
	/**
	 * Message bundle that supplies the "process state locked" text logged when a lock or check
	 * fails.
	 */
	private static MessageResourcesFile res=new MessageResourcesFile("com.ralrora.scm.common.log.log");
    /**
     * Values in seconds, the same unit as lockTimeoutThresheld: 28800 = 8 × 3600 and 14400 = 4 ×
     * 3600.
     */
    public static final long LOCK_TIMEOUT_THRESHOLD_8HOURS = 28800;
    public static final long LOCK_TIMEOUT_THRESHOLD_4HOURS = 14400;
	/*
	 * update PROCESS_STATE
	*/
	public static void updProcessState(String ownerID)
	throws ServerException
	{
		// Uses the same fixed default state id as the other default overloads.
		updProcessState(ownerID,"9527897DAFAB481FBD4296DB76D05517");
	}
	/**
	 * Prepares the row for stateId. If no row exists it inserts an UNLOCKED row owned by ownerID.
	 * If the row is LOCKED with a TIME_STAMP older than scm.process.locking.threshold seconds
	 * (default 3600), it forces the row back to UNLOCKED. Any failure is rethrown as
	 * ServerException. The finally block rolls back, restores isolation and auto-commit, and
	 * closes the connection.
	 */
	public static void updProcessState(String ownerID,String stateId)
	throws ServerException
	{
		PreparedStatement pstmtUpdate = null;
		PreparedStatement pstmtQuery = null;
		ResultSet rset = null;
		Connection conn=null;
		int tranLevel = 0;
		
		try {
			ServerLogger.log(Level.FINE,"updProcessState: checking...");
			conn = DatabaseUtilities.getDefaultDatabaseConnection(false);
			conn.setAutoCommit(false);
			tranLevel = conn.getTransactionIsolation();
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			String sqlCmd = "SELECT TYPE,STATUS,TIME_STAMP,UPDATE_OWNER FROM PROCESS_STATE WHERE ID = CONVERT(CHAR(32),?)";
			pstmtQuery = conn.prepareStatement(sqlCmd);
				
			// If the SELECT fails, the table is taken to be missing and is created. rset then
			// stays null, so the code below takes the insert branch.
			try {
				pstmtQuery.setString(1, stateId);
				rset = pstmtQuery.executeQuery();
			} catch (SQLException sqle) {
				ServerLogger.log(Level.FINE,"updProcessState: exception:"+sqle.getMessage());
				try {
					sqlCmd = "CREATE TABLE PROCESS_STATE( ID char(32) NOT NULL CONSTRAINT PK_PROCESS_STATE PRIMARY KEY NONCLUSTERED, " +
							"TYPE varchar(256) NOT NULL," +
							"STATUS int NOT NULL," +
							"TIME_STAMP bigint NOT NULL," +
							"UPDATE_OWNER varchar(255) NULL)";
						PreparedStatement pstmtCreate = conn.prepareStatement(sqlCmd);
						try {
							pstmtCreate.executeUpdate();
						} finally {
							DatabaseUtilities.closeStatement(pstmtCreate);
						}
				} catch (SQLException sqlex) {
					ServerLogger.log(Level.FINE,"updProcessState: CREATE TABLE exception:"+sqlex.getMessage());
				}
			}
			
			if ( (rset != null) && rset.next())	{
				int status = rset.getInt("STATUS");
				long lastUpdateTime = rset.getLong("TIME_STAMP");
				String updOwner = rset.getString("UPDATE_OWNER");
				
				if (status == PROCESS_STATE_LOCKED)
				{
					ServerLogger.log(Level.INFO,"updProcessState is busy since "+Utility.getFullDateLongTimeString(lastUpdateTime,null)+" locked by "+updOwner);
					String lockThresheldStr = ScmProperties.get("scm.process.locking.threshold", Integer.toString(3600));
					long lockThresheld = Long.parseLong(lockThresheldStr);
					// With the default 3600 seconds the limit is 3,600,000 ms: a lock stamped
					// 3,600,001 ms ago is reset, while one stamped exactly 3,600,000 ms ago is
					// kept.
					if (System.currentTimeMillis() - lastUpdateTime > TimeUnit.SECONDS.toMillis(lockThresheld)) 
					{
						ServerLogger.log(Level.WARNING, "updProcessState ProcessState is locked over " + lockThresheld +" seconds. Please check the server status, restart all SEPM services on this site to unlock it if necessary.");
						// A failed reset is only logged, and the commit below still runs.
						try {
							pstmtUpdate = conn.prepareStatement("UPDATE PROCESS_STATE SET STATUS = ?, TIME_STAMP = ?, UPDATE_OWNER =? WHERE ID = CONVERT(CHAR(32),?)");
		                    pstmtUpdate.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
							pstmtUpdate.setInt(1, PROCESS_STATE_UNLOCKED );
							pstmtUpdate.setLong(2, System.currentTimeMillis());
							pstmtUpdate.setString(3, ownerID);
							pstmtUpdate.setString(4, stateId);
							pstmtUpdate.executeUpdate();
							ServerLogger.debugThreadWarning("Reset previous process lock finished.");
						} catch (SQLException sqle) {
							ServerLogger.debugThreadWarning(sqle.getMessage());
							ServerLogger.debugThreadWarning("Reset previous process lock failed. Please restart all SEPM services on this site to unlock it.");
						}
					}
				}
			} else {
				pstmtUpdate = conn.prepareStatement("INSERT INTO PROCESS_STATE (ID,TYPE,STATUS,TIME_STAMP,UPDATE_OWNER) VALUES (?, ?, ?, ?, ?)");
				pstmtUpdate.setString(1,stateId);
				pstmtUpdate.setString(2,"PROCESS_STATE");			
				pstmtUpdate.setInt(3,PROCESS_STATE_UNLOCKED);
				pstmtUpdate.setLong(4,System.currentTimeMillis());	
				pstmtUpdate.setString(5,ownerID);
				pstmtUpdate.executeUpdate();
				ServerLogger.log(Level.FINE,"updProcessState: The process status has been added.");	
			}
			// Makes the insert or the forced unlock visible to other connections before the
			// finally block rolls back.
			conn.commit();

		} catch (Throwable ex){
			ServerLogger.log(Level.WARNING, "updProcessState exception:"+ex.toString());
			throw new ServerException(ex);
		} finally {            
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(pstmtQuery);
			DatabaseUtilities.closeStatement(pstmtUpdate);
			try
			{
				// After a successful commit this rollback has nothing left to undo. When an
				// exception skipped the commit, it discards the partial work.
				conn.setTransactionIsolation(tranLevel);
				conn.rollback();
			}
			catch (Exception ex)
			{
				ServerLogger.log(Level.WARNING, "updProcessState when reset transaction level exception:"+ex.toString());
			}
			try {
				if ( conn != null ) {
					conn.setAutoCommit(true);
				}
			} catch (SQLException ex) {
				ServerLogger.log(Level.WARNING, "updProcessState setAutoCommit back exception:"+ex.toString());
			}
			DatabaseUtilities.closeConnection(conn);
			
			ServerLogger.log(Level.FINE,"updProcessState: The process status has been checked.");

		}
	}
	
	public int lockProcessState(boolean toWaitForUnlock,String processOwner)
	throws SQLException
	{
		// Default state id, auto-commit off and the configured timeout threshold.
		return lockProcessState(toWaitForUnlock,processOwner,"9527897DAFAB481FBD4296DB76D05517");
	}
	
	public int lockProcessState(boolean toWaitForUnlock,String processOwner, String stateId)
	throws SQLException
	{
		return lockProcessState(toWaitForUnlock,processOwner, stateId,false, null);
	}

    /**
     * Converts scm.process.locking.wait.threshold, given in minutes, into polling attempts spaced
     * PROCESS_LOCK_RETRY_INTERVAL_SECONDS apart. The default 45 gives 45 × 60 / 5 = 540 attempts,
     * about 45 minutes. A non-numeric value is logged and 45 is kept.
     */
    protected int getConfiguredRetryCount()
    {
    	int threshhold = 45;
	    try {
	        String retryCountStr = ScmProperties.get("scm.process.locking.wait.threshold", "45");
	        threshhold = Integer.parseInt(retryCountStr);
	    } catch (NumberFormatException e) {
	        ServerLogger.log(e);
	    }
	    return threshhold*60/PROCESS_LOCK_RETRY_INTERVAL_SECONDS;
	    
    }
	/**
	 * Polls the row up to retryCount times, or once when not waiting, and claims it by marking it
	 * LOCKED with this instance's owner text. Returns PROCESS_STATE_LOCKED on success and -1
	 * otherwise. A LOCKED row is taken over only when autoCommitOn is true and isAbleToGrabLock
	 * agrees. Once opened, the connection is left in con whatever the result, so
	 * unlockProcessState is what closes it.
	 */
	public int lockProcessState(boolean toWaitForUnlock,String processOwner, String stateId, boolean autoCommitOn, Long lockTimeoutThresheld)
	throws SQLException
	{
		// Set before the owner check, so renewProcessStateLock targets this id after any call.
		lockStateId = stateId;
		int state = PROCESS_STATE_NA;
		if (processOwner == null)
		{
			ServerLogger.log(Level.WARNING, "lockProcessState return state:" + state + " because processOwner is null.");
			return state;
		}
		
		this.lockOwnerID = ScmProperties.getServerId() + " (" + processOwner+")";
		
		ServerLogger.log(Level.FINE, "lockProcessState start for owner:"+processOwner+" toWaitForUnlock:"+toWaitForUnlock);
		
		long tmpLockTimeoutThresheld = 0;
		
		if(lockTimeoutThresheld == null){
			
			String lockThresheldStr = ScmProperties.get("scm.process.locking.threshold", Integer.toString(3600));
			tmpLockTimeoutThresheld = Long.parseLong(lockThresheldStr);
		} else{
			tmpLockTimeoutThresheld = lockTimeoutThresheld;
		}
		// Thresholds under one hour are raised to 3600 seconds: a configured 600 becomes 3600,
		// while 28800 is kept.
		if (tmpLockTimeoutThresheld < 3600)
		{
			tmpLockTimeoutThresheld = 3600;
			ServerLogger.log(Level.FINE, "Invalid lock timeout threshhold, reset it to :" + tmpLockTimeoutThresheld);
		}
		
		try 
		{
			this.con = DatabaseUtilities.getDefaultDatabaseConnection(false);
			this.con.setAutoCommit(autoCommitOn);
			this.conTranLevel = this.con.getTransactionIsolation();
			int retryCount = 1;
			if (toWaitForUnlock)
			{
				retryCount = getConfiguredRetryCount();
			}
			ProcessState dbState = null;
			
			for (int i= 0; i<retryCount; i++)       
			{
				// Each attempt re-reads the row. A missing row gives null and is never claimed,
				// because updProcessState is what inserts it.
				dbState = getUncommittedProcessState(this.con, stateId);
				ProcessState pState = dbState;
	
				boolean canLock = false;
				// unlocked: can be taken right away
				if (pState != null && pState.getState().intValue() == PROCESS_STATE_UNLOCKED)
				{
					canLock = true;
				}
				// locked: may only be taken over if the lock has timed out
				else if (autoCommitOn && pState != null && pState.getState().intValue() == PROCESS_STATE_LOCKED){
					canLock = isAbleToGrabLock(stateId, pState.getOwnerId(), pState.getLastUpdateTime(), tmpLockTimeoutThresheld);
				}
	
				if (canLock)
				{
					pState.setOwnerId(this.lockOwnerID);
					pState.setState(PROCESS_STATE_LOCKED);
					pState.setLastUpdateTime(System.currentTimeMillis());
					    
					// The status is only counted as held after markProcessState confirms the owner
					// by reading the row back.
					int markState = markProcessState(this.con, pState, stateId);
					if (markState == PROCESS_STATE_LOCKED)
					{
						state = markState;
						break;
					}
				}

	
				// Pauses between attempts only when waiting, so a single-shot call returns at
				// once.
				if (toWaitForUnlock)
				{
					ServerLogger.log(Level.FINE,"lockProcessState retryCount:"+retryCount+" at:"+(i+1) + ", owner: " + processOwner);
					try {
						Thread.sleep(PROCESS_LOCK_RETRY_INTERVAL_SECONDS*1000);
					}
					catch (InterruptedException iex)
					{}
				}
			} // end of for (int i= 0; i<retryCount; i++)
			
	        // When the claim failed but a row was read, logs the current holder and its timestamp.
	        if (state != PROCESS_STATE_LOCKED && dbState != null)
	        {
	            String msg = res.getString("ServerSystemEventDescription_en_US.ServerProcessStateLocked");
	            Object[] obj =
	            {
	                processOwner,
	                dbState.getOwnerId(),
	                Utility.getDateTimeString(dbState.getLastUpdateTime().longValue(), null, null)
	            };
	            String msgFormated = MessageFormat.format(msg, obj);
	            ServerLogger.log(Level.INFO, "lockProcessState msg: " + msgFormated);
	        }
			return state;
		}
		catch (SQLException ex)
		{
			ServerLogger.log(Level.WARNING,"lockProcessState exception:"+ex.toString());
			throw ex;
		}
		finally
		{
			ServerLogger.log(Level.FINE, "lockProcessState return state:"+state+" for process owner:"+processOwner+" toWaitForUnlock:"+toWaitForUnlock);
		}
	}
	
	/**
	 * Permits taking over a LOCKED row only if it has timed out. When the first 32 characters of
	 * the owner text name another server, that server must also be offline. A null owner or an
	 * error while checking the other server refuses the takeover.
	 */
	protected boolean isAbleToGrabLock(String stateId, String lockOwner, long lockTimeStamp, long lockTimeoutThresheld){
		
		ServerLogger.log(Level.FINE,"check whether current process can grab the lock");
		
		if(lockOwner == null) return false;
		
		String lockOwnerServerId = lockOwner.substring(0, 32);
		String currentServerId = ScmProperties.getServerId();
		
        ServerLogger.log(Level.FINE,"lockOwnerServerId: "+lockOwnerServerId);
		
		if(!lockOwnerServerId.equals(currentServerId)){
					
			try {
				if(ServerUtil.isServerOnline(lockOwnerServerId)){
					
					ServerLogger.log(Level.FINE,"The SEPM owning the lock is online, leave the server itself to release the lock");
					
					return false;
				}
				
			} catch (ServerException e) {
				e.printStackTrace();
				return false;	
			}
			
			ServerLogger.log(Level.FINE,"The lock owned by other SEPM, but the SEPM is offline");
						
		}
		 	
		boolean isLockTimeOut = isLockTimeOut(lockTimeStamp, lockTimeoutThresheld);
		if (isLockTimeOut) {
		    ServerLogger.log(
		                     Level.SEVERE,
		                     "The lock " + stateId + " with owner " + lockOwner + " is time-out, lockTimeStamp: " + lockTimeStamp
		                             + ", lockTimeoutThresheld: " + lockTimeoutThresheld);
		}
		return isLockTimeOut;
		
	}

	/**
	 * Compares the lock's age in milliseconds with a threshold given in seconds. With 3600 the
	 * limit is 3,600,000 ms, so a stamp set two hours earlier (7,200,000 ms) counts as timed out.
	 */
	protected boolean isLockTimeOut(long lockTimeStamp, long lockTimeoutThresheld){
		
		ServerLogger.log(Level.FINE,"check whether the lock is time-out");
		
		if(System.currentTimeMillis() - lockTimeStamp > TimeUnit.SECONDS.toMillis(lockTimeoutThresheld)){
			ServerLogger.log(Level.FINE,"The lock is time-out");
			return true;
		}else{
			return false;
		}
		
	}
    
	public int checkProcessState(String caller)
	throws SQLException
	{
		// Default state id and a minimum of one attempt.
		return checkProcessState(caller, "9527897DAFAB481FBD4296DB76D05517", Integer.valueOf(1));
	}
	
	public int checkProcessState(String caller, String stateId)
	throws SQLException
	{
		return checkProcessState(caller, stateId, Integer.valueOf(1));
	}
	/**
	 * When waiting, the minimum attempt count is the configured wait count, 540 by default;
	 * otherwise it is one.
	 */
	public int checkProcessState(String caller, String stateId, boolean toWaitForUnlock)
	throws SQLException
	{
		int retryCount = 1;
		if (toWaitForUnlock)
		{
			retryCount = getConfiguredRetryCount();
		}
		return checkProcessState(caller, stateId, Integer.valueOf(retryCount));
	}

	/**
	 * Polls the row with dirty reads until it shows UNLOCKED and returns the last status seen: 0,
	 * 1, or -1 when no row was read or caller is null. It claims nothing and closes its own
	 * connection in finally.
	 */
	public int checkProcessState(String caller, String stateId, Integer defRetryCount)
	throws SQLException
	{
		int state = PROCESS_STATE_NA;
		if (caller == null)
		{
			ServerLogger.log(Level.WARNING, "checkProcessState return state:" + state + " because owner is null.");
			return state;
		}
		Connection conn = null;
		
		try 
		{
			conn = DatabaseUtilities.getDefaultDatabaseConnection(false);
			conn.setAutoCommit(false);
			int retryCount = getConfiguredRetryCount();
			String retryCountStr = ScmProperties.get("scm.process.locking.check.count", "1");
			
			if (retryCountStr != null)
			{
				retryCount = Integer.parseInt(retryCountStr);
			}
			// The larger count wins. For example, a check count of 1 with defRetryCount 540 gives
			// 540 attempts.
			if (defRetryCount != null)
			{
				retryCount = Math.max(retryCount, defRetryCount.intValue());
			}
			ProcessState pState = null;

			for (int i= 0; i<retryCount; i++)       
			{
				pState = getUncommittedProcessState(conn, stateId);
				if (pState != null)
				{
					state = pState.getState();
					ServerLogger.log(Level.FINE,"checkProcessState pState:"+pState.getString());
					ServerLogger.log(Level.FINE,"checkProcessState state:"+state);
					if (state == PROCESS_STATE_UNLOCKED )
					{
						break;
					}
				}
				// Sleeps only when more than one attempt is allowed, so a single check returns
				// without delay.
				if (retryCount > 1)
				{
					try {
						Thread.sleep(PROCESS_LOCK_RETRY_INTERVAL_SECONDS*1000);
					}
					catch (InterruptedException iex)
					{}
				}
			}
	        // Logs the holder only when the row was read and never showed UNLOCKED.
	        if (state != PROCESS_STATE_UNLOCKED && pState != null)
	        {
	            String msg = res.getString("ServerSystemEventDescription_en_US.ServerProcessStateLocked");
	            Object[] obj =
	            {
	                caller,
	                pState.getOwnerId(),
	                Utility.getDateTimeString(pState.getLastUpdateTime().longValue(), null, null)
	            };
	            String msgFormated = MessageFormat.format(msg, obj);
	            ServerLogger.log(Level.INFO, "lockProcessState msg: " + msgFormated);
	        }
			return state;
		}
		catch (SQLException ex)
		{
			ServerLogger.log(Level.WARNING,"checkProcessState exception:"+ex.toString());
			throw ex;
		}
		finally
		{
			try
			{
				if (conn != null)
				{
					conn.setAutoCommit(true);
				}
			}
			catch (SQLException ex)
			{
				ServerLogger.log(Level.WARNING,"checkProcessState setAutoCommit back exception:"+ex.toString());
			}
			DatabaseUtilities.closeConnection(conn);
			ServerLogger.log(Level.FINE,"checkProcessState return state:"+state+" for caller:"+caller);
		}
	}
	
	/**
	 * Writes the row back to UNLOCKED with the current time and this instance's owner text; errors
	 * are only logged.
	 */
	private void resetProcessStateEntry(Connection conn, String stateId)
	{
		PreparedStatement pstmt = null;
		try 
		{
			pstmt = conn.prepareStatement("UPDATE PROCESS_STATE SET STATUS = ?, TIME_STAMP = ?, UPDATE_OWNER =? WHERE ID = CONVERT(CHAR(32),?)");
			pstmt.setInt(1, PROCESS_STATE_UNLOCKED );
			pstmt.setLong(2, System.currentTimeMillis());
			pstmt.setString(3, lockOwnerID);
			pstmt.setString(4, stateId);
			pstmt.executeUpdate();
			ServerLogger.log(Level.FINE, "Reset previous process lock finished.");
		} 
		catch (SQLException ex) 
		{
			ServerLogger.log(Level.WARNING,"resetProcessStateEntry exception:"+ex.toString());
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	/**
	 * Refreshes TIME_STAMP through the held connection, so the timeout checks measure from the
	 * latest renewal. It does nothing before a lock attempt, or after unlockProcessState has
	 * cleared con.
	 */
	public void renewProcessStateLock()
	{
    	if (lockStateId == null)
    		return;
		PreparedStatement pstmt = null;
		try 
		{
			if (con != null && !con.isClosed() )
			{
				pstmt = con.prepareStatement("UPDATE PROCESS_STATE SET TIME_STAMP = ? WHERE ID = CONVERT(CHAR(32),?)");
				pstmt.setLong(1, System.currentTimeMillis());
				pstmt.setString(2, this.lockStateId);
				pstmt.executeUpdate();
			}
		}
		catch (SQLException ex)
		{
			ServerLogger.log(Level.WARNING,"renewProcessStateLock exception:"+ex.toString());
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
    public void unlockProcessState()
	{
    	// Without a state id the row is not rewritten; only the rollback and connection cleanup
    	// below apply.
    	unlockProcessState(null);
    }
    
	/**
	 * Resets the row when stateId is given, rolls back when auto-commit is off, restores the saved
	 * isolation level, then turns auto-commit back on and closes the connection. With auto-commit
	 * off, the rollback discards both the reset and the earlier claim, so the row returns to its
	 * last committed values.
	 */
	public void unlockProcessState(String stateId)
	{
		try 
		{
			if (con != null && !con.isClosed())
			{
				if (stateId != null)
				{
					resetProcessStateEntry(con, stateId);
				}
				
				if (!con.getAutoCommit() )
				{
					ServerLogger.log(Level.FINE,"unlockProcessState to rollback.");
					con.rollback();
					ServerLogger.log(Level.FINE,"unlockProcessState is rolled back.");
				}
				
				if (con.getTransactionIsolation() != this.conTranLevel) 
				{
					ServerLogger.log(Level.FINE,"unlockProcessState to set back TransactionIsolation.");
					con.setTransactionIsolation(this.conTranLevel);
					ServerLogger.log(Level.FINE,"unlockProcessState TransactionIsolation is set.");
				}
			}
		} 
		catch (SQLException ex) 
		{
			ServerLogger.log(Level.WARNING,"unlockProcessState exception:"+ex.toString());
		}
		finally
		{
			try
			{
				if (con != null && !con.isClosed() && !con.getAutoCommit())
				{
					con.setAutoCommit(true);
				}
			}
			catch (SQLException ex)
			{
				ServerLogger.log(Level.WARNING,"unlockProcessState setAutoCommit back exception:"+ex.toString());
			}
            DatabaseUtilities.closeConnection(con);
			// Cleared so that renewProcessStateLock and any later unlock skip the closed
			// connection.
			con=null;
			ServerLogger.log(Level.FINE,"unlockProcessState Done for " + this.lockOwnerID);
		}
	}

}
