/*
 * Keeps an in-memory registry of per-task run statistics and writes task state rows to the
 * TASKSTATE table. Task code calls start and stop around each run, and optionally setError and
 * setStatus; each looks up or lazily creates the TaskInfo for that name in a shared static map.
 * getProcStat, getTaskInfo and logStatus read the map back. The updateState variants and
 * updateCheckTimeOnly each open a connection and call insertState so one row exists for the task
 * type and server, then run a single UPDATE keyed by TASKTYPE and SERVER_ID. updateLastRun
 * separately records an agent last-run time through a caller-supplied connection.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.ProcStat;
import com.ralrora.scm.common.configobject.rpc.ThreadInfo;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.av.AgentStatusTableHandler;
import com.ralrora.scm.server.logreader.av.IAgentStatusRecord;
import com.ralrora.scm.server.logreader.av.ParseAgentStatusRecord;
import com.ralrora.scm.server.statping.beans.TaskInfoTO;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

public class TaskMonitor {
	/**
	 * Keyed by task name; entries are shared by all threads and persist until resetMonitor.
	 */
	private static Map<String, TaskInfo> tasks = new ConcurrentHashMap<String, TaskInfo>();

	// SQL for updating TASKSTATE
	private static final String UPDATE_WITH_START_SQL = "UPDATE TASKSTATE SET STATE=?, "
			+ "STARTTIME=?, LASTUPDATETIME=?, SERVER_ID=?, DETAIL=? WHERE TASKTYPE=? and SERVER_ID=?";
	private static final String UPDATE_WITH_END_SQL = "UPDATE TASKSTATE SET STATE=?, "
			+ "LASTRUNGMT=?, LASTUPDATETIME=?, SERVER_ID=?, DETAIL=? WHERE TASKTYPE=? and SERVER_ID=?";
	private static final String UPDATE_SQL = "UPDATE TASKSTATE SET STATE=?, "
			+ "LASTUPDATETIME=?, SERVER_ID=?, DETAIL=? WHERE TASKTYPE=? and SERVER_ID=?";
	private static final String UPDATE_CHECKTIME_ONLY_SQL = "UPDATE TASKSTATE SET "
			+ "LASTUPDATETIME=? WHERE TASKTYPE=? and SERVER_ID=?";

	/**
	 * Positional insert, so the bound values must follow the table's column order.
	 */
	private static final String INSERT_SQL = "INSERT INTO TASKSTATE VALUES (?,?,?,?,?,?,?,?)";

	private static final String SELECT_SQL = "SELECT COUNT(*) FROM TASKSTATE WHERE TASKTYPE=? and SERVER_ID=?";

	private static final String DELETE_SQL = "DELETE FROM TASKSTATE WHERE TASKTYPE=? and SERVER_ID=?";

	public static void start(String taskName) {
		TaskInfo info = (TaskInfo) tasks.get(taskName);
		if (info == null) {
			info = new TaskInfo(taskName);
			tasks.put(taskName, info);
		}
		info.start();
		ServerLogger.debugThreadFine("------------ Thread started --------------");
	}

	/**
	 * If start was never called for this name, a fresh entry is created and the elapsed time is
	 * measured from its creation time.
	 */
	public static long stop(String taskName) {
		TaskInfo info = (TaskInfo) tasks.get(taskName);
		if (info == null) {
			info = new TaskInfo(taskName);
			tasks.put(taskName, info);
		}

		long diff = info.stop();
		ServerLogger.debugThreadFine("------------ Thread stopped --------------");
		return diff;
	}
	
	/**
	 * error must be non-null; its message, which may be null, becomes lastError and the error
	 * count rises by one.
	 */
	public static void setError(String taskName, Throwable error) {
		TaskInfo info = (TaskInfo) tasks.get(taskName);
		if (info == null) {
			info = new TaskInfo(taskName);
			tasks.put(taskName, info);
		}

		info.setError(error.getMessage());
	}

	public static void setStatus(String taskName, int status) {
		TaskInfo info = (TaskInfo) tasks.get(taskName);
		if (info == null) {
			info = new TaskInfo(taskName);
			tasks.put(taskName, info);
		}

		info.setStatus(status);
	}

	/**
	 * Returns 0 for an unknown task, distinct from IDLE (1) and RUNNING (2); an entry that was
	 * created but never started or given a status also reports 0.
	 */
	public static int getStatus(String taskName) {
		TaskInfo info = (TaskInfo) tasks.get(taskName);		
		if (info == null) {
			return 0;
		}		
		return info.getStatus();
	}
	
//    Returns: TaskInfoTO with maxElapsTime, lastElapsTime and taskCount
	public static TaskInfoTO getTaskInfo(String taskName) {
		if(StringUtils.isBlank(taskName)) return null;
		
    	// Every entry whose name begins with ReplicationTask is merged. maxElapsTime is the
    	// largest over all of them, and lastElapsTime comes from the most recently started entry
    	// that is not running. taskCount comes from whichever entry last changed either value in
    	// iteration order.
    	if ("ReplicationTask".equals(taskName)) {
    		long maxElapsTime = 0;
    		long lastElapsTime = 0;
    		long lastStartTime = 0;
    		long taskCount = 0;
        	for (TaskInfo i : tasks.values()) {
        		if (i.getTaskName().startsWith(taskName)) {
        			if (i.getMaxElapsTime() > maxElapsTime) {
        				maxElapsTime = i.getMaxElapsTime();
        				taskCount = i.getTaskCount();
        			}
        			if (i.getLastStartTime() > lastStartTime && i.getStatus() != TaskInfo.RUNNING) {
        				lastStartTime = i.getLastStartTime();
        				lastElapsTime = i.getLastElapsTime();
        				taskCount = i.getTaskCount();	
        			}
        		}
        	}

        	return new TaskInfoTO(maxElapsTime, lastElapsTime, taskCount);
		} else {
			TaskInfo info = tasks.get(taskName);
			return new TaskInfoTO(info);
		}
	}
	
	/**
	 * True once setError has been called at least once for the task; unknown tasks report false.
	 */
	public static boolean hasError(String taskName) {
		TaskInfo info = tasks.get(taskName);
		if (info == null) {
			return false;
		}
		return info.getErrors() > 0;
	}

	/**
	 * Drops all statistics; the next start for a name creates a new entry with a new creation
	 * time.
	 */
	public static void resetMonitor() {
		tasks.clear();
	}

	/**
	 * Builds one ThreadInfo snapshot per registered task from its getters.
	 */
	public static ProcStat getProcStat() {
		ProcStat procStat = new ProcStat();
		for (Iterator<TaskInfo> i = tasks.values().iterator(); i.hasNext();) {
			TaskInfo info = (TaskInfo) i.next();

			ThreadInfo threadInfo = new ThreadInfo();
			threadInfo.setName(info.getTaskName());
			threadInfo.setStatus(info.getStatus());
			threadInfo.setNumber(info.getTaskCount());
			threadInfo.setCreationTime(info.getCreationTime());
			threadInfo.setTotalElapsTime(info.getTotalElapsTime());
			threadInfo.setMaxElapsTime(info.getMaxElapsTime());
			threadInfo.setLastElapsTime(info.getLastElapsTime());
			threadInfo.setTotalInterval(info.getTotalInterval());
			threadInfo.setMinInterval(info.getMinInterval());
			threadInfo.setLastEndTime(info.getLastEndTime());
			threadInfo.setLastStartTime(info.getLastStartTime());
			threadInfo.setErrorCount(info.getErrors());
			threadInfo.setLastError(info.getLastError());
			
			procStat.addThreadInfo(threadInfo);
		}
		return procStat;
	}

	/**
	 * Uses the configured server id and an empty detail.
	 */
	public static void updateState(TaskStateEnum state) {
		updateState(state, ScmProperties.getServerId(), "");
	}
	
	public static void updateState(String detail, TaskStateEnum state) {
		updateState(state, ScmProperties.getServerId(), detail);
	}

	/**
	 * Counts rows for this task type and server. More than one are all deleted and replaced by a
	 * single new row, zero gets a new row, and exactly one is left alone. A new row takes a fresh
	 * GUID, the state's database value, the current time in both time positions and 0 in the
	 * seventh. If the delete fails, iCount stays above 1 and nothing is inserted. Errors are
	 * logged rather than thrown, so callers still run their UPDATE.
	 */
	private static void insertState(Connection connection, TaskStateEnum state,
			String serverId, String detail) {
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			statement = connection.prepareStatement(SELECT_SQL);
			statement.setString(1, state.getType());
			statement.setString(2, serverId);
			rs = statement.executeQuery();
			int iCount = -1;
			if (rs.next()) {
				iCount = rs.getInt(1);
			}
			
			if(iCount > 1) {
				PreparedStatement statement2 = null;
				try {
					statement2 = connection.prepareStatement(DELETE_SQL);
					statement2.setString(1, state.getType());
					statement2.setString(2, serverId);
					int deletedCount = statement2.executeUpdate();
					ServerLogger.debugThreadSevere("TASKSTATE records " + deletedCount + " were cleaned!");
					iCount = 0;
				} catch(Exception ee) {
					ServerLogger.log(ee);
				} finally {
					DatabaseUtilities.closeStatement(statement2);
				}
			}

			// No record exists
			if (iCount == 0) {
				// The SELECT statement is closed before the variable is reused, because the
				// finally block only closes whichever statement the variable holds last.
				DatabaseUtilities.closeStatement(statement);
				long theTime = System.currentTimeMillis();
				statement = connection.prepareStatement(INSERT_SQL);
				statement.setString(1, GUIDGenerator.getInstance().getGUIDString());
				statement.setString(2, serverId);
				statement.setString(3, state.getType());
				statement.setInt(4, state.getDbValue());
				statement.setLong(5, theTime);
				statement.setLong(6, theTime);
				statement.setLong(7, 0);
				statement.setString(8, detail);
				statement.executeUpdate();
			}
			
		} catch (Exception e) {
			ServerLogger.log(e);
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(statement);
		}
	}
	
	/**
	 * Makes sure the row exists, then changes only LASTUPDATETIME, leaving state, run times and
	 * detail as they were.
	 */
	public static void updateCheckTimeOnly(TaskStateEnum state) {
		Connection connection = null;
		PreparedStatement statement = null;
		String serverId = ScmProperties.getServerId();
		try {
			connection = DatabaseUtilities.getDefaultDatabaseConnection(false,
					false, Connection.TRANSACTION_READ_UNCOMMITTED);
			
			insertState(connection, state, serverId, "");
						
			statement = connection.prepareStatement(UPDATE_CHECKTIME_ONLY_SQL);

			long myTime = System.currentTimeMillis();
			statement.setLong(1, myTime);

			statement.setString(2, state.getType());
			statement.setString(3, serverId);
			statement.executeUpdate();

		} catch (Exception e) {
			ServerLogger.log(e);
		} finally {
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeConnection(connection);
		}
	}
	
	/**
	 * insertState runs first so the UPDATE has a row to change. isTaskStarting is checked before
	 * isTaskComplete, so a state reporting both takes the start branch. A start stamps STARTTIME
	 * and LASTUPDATETIME with the same instant, a completion stamps LASTRUNGMT and LASTUPDATETIME,
	 * and any other state stamps only LASTUPDATETIME. These times come from
	 * System.currentTimeMillis, not the TimeUtil.getServerTime clock the in-memory statistics use.
	 */
	public static void updateState(TaskStateEnum state, String serverId, String detail) {
		Connection connection = null;
		PreparedStatement statement = null;

		try {
			connection = DatabaseUtilities.getDefaultDatabaseConnection(false,
					false, Connection.TRANSACTION_READ_UNCOMMITTED);
			
			insertState(connection, state, serverId, detail);
						
			if (state.isTaskStarting()) {
				statement = connection.prepareStatement(UPDATE_WITH_START_SQL);
				int iState = state.getDbValue();
				String sType = state.getType();
				long myTime = System.currentTimeMillis();
				statement.setInt(1, iState);
				statement.setLong(2, myTime);
				statement.setLong(3, myTime);
				statement.setString(4, serverId);
				statement.setString(5, detail);
				statement.setString(6, sType);
				statement.setString(7, serverId);
			} else if (state.isTaskComplete()) {
				statement = connection.prepareStatement(UPDATE_WITH_END_SQL);
				int iState = state.getDbValue();
				String sType = state.getType();
				long myTime = System.currentTimeMillis();
				statement.setInt(1, iState);
				statement.setLong(2, myTime);
				statement.setLong(3, myTime);
				statement.setString(4, serverId);
				statement.setString(5, detail);
				statement.setString(6, sType);
				statement.setString(7, serverId);
			} else {
				statement = connection.prepareStatement(UPDATE_SQL);
				int iState = state.getDbValue();
				String sType = state.getType();
				long myTime = System.currentTimeMillis();
				statement.setInt(1, iState);
				statement.setLong(2, myTime);
				statement.setString(3, serverId);
				statement.setString(4, detail);
				statement.setString(5, sType);
				statement.setString(6, serverId);
			}

			statement.executeUpdate();

		} catch (Exception e) {
			ServerLogger.log(e);
		} finally {
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeConnection(connection);
		}
	}
	
	/**
	 * Writes two lines per registered task: its status code and its run count.
	 */
	public static void logStatus(Level level) {	
		for (Iterator<TaskInfo> i = tasks.values().iterator(); i.hasNext();) {
			TaskInfo info = (TaskInfo) i.next();
			ServerLogger.log(level, "Task--" + info.getTaskName() + " status(1-IDLE;2-RUNNING)" + info.getStatus());
			ServerLogger.log(level, "Task--" + info.getTaskName() + " instances= " + info.getTaskCount());
		}		
	}
	
	/**
	 * Does nothing for a null connection. Otherwise it records the agent type with the current
	 * server time and computer name localhost, logs any failure, and closes the handler in a
	 * finally block.
	 */
	public static void updateLastRun(String agentType, Connection connection) {
		if (connection == null) {
			return;
		}
		
        // Update the last run time in common.AgentStatus
		AgentStatusTableHandler ash = new AgentStatusTableHandler(connection);
		try {
			IAgentStatusRecord agentStatusRecord = ParseAgentStatusRecord.getAgentStatusRecord();
			agentStatusRecord.setAgentType(agentType);
			agentStatusRecord.setAgentLastRun(TimeUtil.getServerTime());
	        agentStatusRecord.setComputerName("localhost");
	        
	        ash.update(agentStatusRecord);
		} catch(Exception e) {
			ServerLogger.log(e); 
		} finally {
			ash.close();
		}		
	}
}
