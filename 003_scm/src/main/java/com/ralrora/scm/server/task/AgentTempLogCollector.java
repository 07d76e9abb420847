package com.ralrora.scm.server.task;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.logreader.sep.LogHandler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.FileUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

/**
 * insert temporary log and move to target log.
 */
public abstract class AgentTempLogCollector extends AgentLogCollector
{
	/**
	 * how many max size files of log files.
	 * Threshold 10 means 10 * m_cfg_bcp_temp_file_size_min.
	 */
	private int useInsertTempTableThreshold = 10;
	/**
	 * define how many files to insert into temp table
	 */
	private int useInsertTempTableFileLimit = 50;
	
	/**
	 * enabled or not.
	 */
	private boolean isInsertTempEnabled = false;
	
	/**
	 * is there data moved in process.
	 */
	private boolean isDataTransfered = false;
	
	/**
	 * set log table name according to log type and log count.
	 */
	protected String logTableName = null;
	
	/**
	 * Field defaults stay in force when a property fails to parse. Values parsed before the
	 * failing one are kept, and the exception is only logged.
	 */
	public AgentTempLogCollector()
	{
		try
		{
			useInsertTempTableThreshold = Integer.parseInt(ScmProperties.get("scm.log.processing.inserttemp.threshold", "10"));
			useInsertTempTableFileLimit = Integer.parseInt(ScmProperties.get("scm.log.processing.inserttemp.filelimit", "50"));
			isInsertTempEnabled = Boolean.parseBoolean(ScmProperties.get("scm.log.processing.inserttemp.enabled",Boolean.FALSE.toString()));
		} 
		catch(Exception e)
		{
			ServerLogger.log(e);
		}
	}
	
	/**
	 * prepare temporary insert table.
	 * @param stmt
	 * @return
	 * @throws Exception
	 */
	protected abstract boolean prepareInsertTable(Statement stmt) throws Exception;
	
	/**
	 * @return log temp table name.
	 */
	protected abstract String getInsertTempTableName();
	
	/**
	 * @return location of log file
	 */
	protected abstract String getLogFolder();
	
	/**
	 * @return log type in DB.
	 */
	protected abstract int getLogType();
	
	/**
	 * @return the threshold to determine whether to use temp table
	 */
	protected int getInsertTempThreshold(){
		return useInsertTempTableThreshold;
	}
	
	/**
	 * files limited number to do inserting operation.
	 * @return limit
	 */
	protected int getInsertTempFileLimit(){
		return useInsertTempTableFileLimit;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.task.AgentLogCollector#collectLogs(com.ralrora.scm.server.logreader.sep.LogHandler, java.lang.String[])
	 */
	@Override
	public void collectLogs(LogHandler lh, String[] extensions) 
	{
		try 
		{
			// Reset on every run so that an earlier run's table name is not left behind when this
			// run finds no files.
			logTableName = null;
			
			File[] list = getLogFileList(getLogFolder(), extensions);
			
			if((list == null) || (list.length == 0)) 
			{
				return;
			}
			
			boolean useInsertTable = canApplyInsertTable(list);
			
			if(useInsertTable)
			{
				lh.setUseInsertTable(useInsertTable);
				
				File[] processList = null;	//for each time execution
				
				int length  = list.length;
				int idxFrom = 0; 
						
				// The file limit must be positive. Zero never advances idxFrom, and a negative
				// value makes copyOfRange throw. For example, with a limit of 50 and 120 files the
				// batches are [0,50), [50,100) and [100,120).
				for(int idxTo=0; idxFrom<length; idxFrom=idxTo)
				{
					idxTo += getInsertTempFileLimit();
					// Clamping to length keeps copyOfRange from padding the last batch with nulls.
					idxTo  = idxTo>length ? length : idxTo;
					
					processList = Arrays.copyOfRange(list, idxFrom, idxTo);
					
					enumerateInbox(getLogFolder(), processList, getLogType(), false, lh);
					
					ServerLogger.debugThreadFine("Processed log:"+lh.getLogRecordCount());
					
					// The temp table is emptied into the real log table after every batch.
					// moveLogRecords also sets logTableName from the row count.
					moveLogRecords();
				}
			}
			else
			{
				enumerateInbox(getLogFolder(), list, getLogType(), false, lh);
				
				// On the direct path the handler picks the target table itself.
				logTableName = lh.getLogTableName();
				
				ServerLogger.debugThreadFine("Real log table name: "+logTableName);
			}
		}
		catch (Throwable t) 
		{
			// Any Throwable, including Errors, is logged and recorded in TaskMonitor instead of
			// being thrown.
			ServerLogger.log(this, t);
			TaskMonitor.setError(getTaskName(), t);
		}
	}
	
	/**
	 * check full confirm that the insert table exists.
	 * check every time when running task.
	 * @return true if exists.
	 */
	protected boolean checkInsertTableExists(Statement stmt) throws Exception
	{
		// This is a name match in SYSOBJECTS, so any object with this name counts. A failed query
		// is logged and reported as false.
		ResultSet rs = null;
		try
		{
			String tableName = getInsertTempTableName();
			ServerLogger.debugThreadFine("Check whether insert table exists: " + tableName);
			String sql = "SELECT COUNT(1) FROM SYSOBJECTS WHERE NAME = '" + tableName + "'";
			
			rs = stmt.executeQuery(sql);
			// COUNT always yields one row, so the result of next() is not checked.
			rs.next();
			
			if (rs.getInt(1) <= 0){
				return false;
			} else {
				return true;
			}
		}
		catch (Exception e)
		{
			ServerLogger.log(e);
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
		}
		
		return false;
	}
	
	/**
	 * check if allow to do "fast" insert table.
	 * @param list
	 * @return
	 */
	protected boolean canApplyInsertTable(File[] list) 
	{
		// Returns true only when the feature is enabled on SQL Server and either the files reach
		// the size threshold or the table exists while the last move transferred nothing. An
		// exception gives false, which means the direct path.
		Statement stmt = null;
		boolean retValue = false;
		
		try
		{
			//only support SQL SERVER now.
			if (!isInsertTempEnabled || !DbHelper.isSQLServer())
			{
				if (isInsertTempEnabled)
				{
					ServerLogger.debugThreadInfo("Not using SQL SERVER. Skip insert table.");	
				}
				else
				{
					ServerLogger.debugThreadInfo("Insert table solution DISABLED.");
				}
				
				return retValue;
			}
		
			stmt = m_helper.getConnection().createStatement();
			
			boolean isInsertTableExists = checkInsertTableExists(stmt);
			
			long size = FileUtils.sizeOf(list);
			ServerLogger.debugThreadFine("Log temp file sum size: "+size);
			
			//values can determine by user settings
			if(size >= m_cfg_bcp_temp_file_size_min * getInsertTempThreshold()){
				
				if(isInsertTableExists){
					ServerLogger.debugThreadInfo("Insert temp table exists. ");
					return true;
				}
				
				// The result stays false if the table cannot be created, so this run goes direct.
				retValue = prepareInsertTable(stmt);
				ServerLogger.debugThreadInfo("Use insert temp table to process logs.");
			}
			else
			{
				//if log package folder is not large, 
				//check for one circle to see if there are large logs existing in temp table.
				if(isInsertTableExists && !isDataTransfered)
				{
					ServerLogger.debugThreadInfo("It's possible there are logs existing in temp table");
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			ServerLogger.debugThreadInfo("Exception in canApplyInsertTable: "+ex.getMessage());
		}
		finally
		{
			DatabaseUtilities.closeStatement(stmt);
		}
		
		return retValue;
	}
	
	/**
	 * move log records in log insert table to actual confirmed target tables.
	 */
	protected void moveLogRecords()
	{
		Connection connection = null;
		Statement dbStmt = null;
		
		// Cleared first so that an empty or failed move leaves it false, and canApplyInsertTable
		// then retries the temp path.
		isDataTransfered = false;
		
		try
		{
			connection = DatabaseUtilities.getDefaultDatabaseConnection();
			
			dbStmt = connection.createStatement();
			
			dbStmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			
			int logCount = getLogCount(dbStmt);
			ServerLogger.debugThreadFine("Log count in temp table: "+logCount);
			
			if(logCount > 0)
			{
				// The target table is chosen from the number of rows about to be moved.
				logTableName = DbUtil.getTableName(connection, getLogType(), logCount);
			    
				moveTableData(dbStmt, logTableName);
				
				ServerLogger.debugThreadFine("Real log table name: "+logTableName.toUpperCase());
				
				// The truncate runs only after the insert succeeded. If the insert throws, the
				// rows stay for a later move.
				cleanInsertTable(dbStmt);
			
				isDataTransfered = true;
			}
		}
		catch(SQLException sqle)
		{
			ServerLogger.debugThreadWarning("Exception when processing temp table data: " + sqle.getMessage());
			ServerLogger.log(sqle);
		}
		finally
		{
			DatabaseUtilities.closeStatement(dbStmt);
			DatabaseUtilities.closeConnection(connection);
			
			ServerLogger.debugThreadFine("Move temporary log finished");
		}
	}
	/**
	 * number of logs in the temp table.
	 * @return
	 * @throws SQLException
	 */
	private int getLogCount(Statement dbStmt) throws SQLException
	{
		ServerLogger.debugThreadInfo("Get log count from insert temp table: " + getInsertTempTableName());
		
		String sql = "SELECT COUNT(*) FROM " + getInsertTempTableName() + " WITH(NOLOCK)";
		
		ResultSet rs = null;
		int logCount = 0;
		
		try
		{
			rs = dbStmt.executeQuery(sql);
			
			if(rs.next())
			{
				logCount = rs.getInt(1);
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
		}
		
		ServerLogger.debugThreadInfo("Log count = "+ logCount);
		
		return logCount;
	}
	
	/**
	 * use truncate to clean temp table.
	 * @param dbStmt
	 * @throws SQLException
	 */
	private void cleanInsertTable(Statement dbStmt) throws SQLException
	{
		ServerLogger.debugThreadInfo("Clean log insert table.");
	
		String sql = "TRUNCATE TABLE " + getInsertTempTableName();
		
		dbStmt.executeUpdate(sql);
	}
	
	/**
	 * move data from temp table to log table.
	 * Uses insert into select.
	 * @param dbStmt
	 * @param tableName
	 * @throws SQLException
	 */
	private void moveTableData(Statement dbStmt, String tableName) throws SQLException
	{
		ServerLogger.debugThreadInfo("Move insert table data into " + tableName);
		
		// SELECT * relies on the temp table having the target's column order. prepareInsertTable
		// copies it from a log table.
		String sql = "INSERT INTO " + tableName + " SELECT * FROM " + getInsertTempTableName() + " WITH(NOLOCK)";
		
		dbStmt.executeUpdate(sql);
		
		ServerLogger.debugThreadInfo("Move insert table data finished ");
	}

}
