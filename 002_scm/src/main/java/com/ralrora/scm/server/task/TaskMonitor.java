/*
 * Keeps a static in-memory registry of TaskInfo objects by name and separately writes task state
 * rows to the TASKSTATE table keyed by task type and server id. start, stop, setError and
 * setStatus create an entry on first use, while the read methods return defaults for unknown
 * names. updateState and updateCheckTimeOnly open a connection, call insertState so a single row
 * exists (deleting duplicates, then inserting), and then run an UPDATE on that row. Database
 * failures are logged through ServerLogger and not rethrown.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

/**
 * Monitor the threads/tasks status inside the server
 */
public class TaskMonitor {

	/**
	 * Shared by every caller in the process; entries are added lazily and removed only by
	 * resetMonitor().
	 */
	private static Map<String, TaskInfo> tasks = new ConcurrentHashMap<String, TaskInfo>();

	private static final String UPDATE_WITH_START_SQL = "UPDATE TASKSTATE SET STATE=?, STARTTIME=?, "
			+ "LASTUPDATETIME=?, SERVER_ID=?, DETAIL=? WHERE TASKTYPE=? and SERVER_ID=?";

	private static final String UPDATE_WITH_END_SQL = "UPDATE TASKSTATE SET STATE=?, LASTRUNGMT=?, "
			+ "LASTUPDATETIME=?, SERVER_ID=?, DETAIL=? WHERE TASKTYPE=? and SERVER_ID=?";

	private static final String UPDATE_SQL = "UPDATE TASKSTATE SET STATE=?, LASTUPDATETIME=?, "
			+ "SERVER_ID=?, DETAIL=? WHERE TASKTYPE=? and SERVER_ID=?";

	private static final String UPDATE_CHECKTIME_ONLY_SQL = "UPDATE TASKSTATE SET LASTUPDATETIME=? WHERE TASKTYPE=? and SERVER_ID=?";

	private static final String INSERT_SQL = "INSERT INTO TASKSTATE VALUES (?,?,?,?,?,?,?,?)";

	private static final String SELECT_SQL = "SELECT COUNT(*) FROM TASKSTATE WHERE TASKTYPE=? and SERVER_ID=?";

	// Used to clean duplicate records for a TASKTYPE and SERVER_ID.
	private static final String DELETE_SQL = "DELETE FROM TASKSTATE WHERE TASKTYPE=? and SERVER_ID=?";

	/**
	 * Start a monitoring task
	 * 
	 * @param taskName
	 */
	public static void start(String taskName) {
		// Creates the entry on first use, so callers need not register a task before starting it.
		TaskInfo info = tasks.get(taskName);
		if (info == null) {
			info = new TaskInfo(taskName);
			tasks.put(taskName, info);
		}
		info.start();
		ServerLogger.debugThreadFine("------------ Thread started --------------");
	}

	/**
	 * Stop a monitoring task
	 * 
	 * @param taskName
	 * @return time elapsed
	 */
	public static long stop(String taskName) {
		TaskInfo info = tasks.get(taskName);
		if (info == null) {
			info = new TaskInfo(taskName);
			tasks.put(taskName, info);
		}
		long duration = info.stop();
		ServerLogger.debugThreadFine("------------ Thread stopped --------------");
		return duration;
	}

	/**
	 * Set error state of a monitoring task
	 * 
	 * @param taskName
	 * @param t
	 */
	public static void setError(String taskName, Throwable t) {
		TaskInfo info = tasks.get(taskName);
		if (info == null) {
			info = new TaskInfo(taskName);
			tasks.put(taskName, info);
		}
		// The message may be null; the error count is still incremented.
		info.setError(t.getMessage());
	}

	/**
	 * @param taskName
	 * @param status
	 */
	public static void setStatus(String taskName, int status) {
		TaskInfo info = tasks.get(taskName);
		if (info == null) {
			info = new TaskInfo(taskName);
			tasks.put(taskName, info);
		}
		info.setStatus(status);
	}

	/**
	 * @param taskName
	 * @return status of the task, 0 if unknown
	 */
	public static int getStatus(String taskName) {
		TaskInfo info = tasks.get(taskName);
		// 0 is neither IDLE (1) nor RUNNING (2), so it marks an unknown task.
		if (info == null)
			return 0;
		else
			return info.getStatus();
	}

	/**
	 * @param taskName
	 * @return run time information of the task, null for a blank name
	 */
	public static TaskInfoTO getTaskInfo(String taskName) {
		if (StringUtils.isBlank(taskName)) {
			return null;
		}

		if ("ReplicationTask".equals(taskName)) {
			// replication tasks are registered under names starting with this prefix,
			// so they are aggregated here
			long maxRunTime = 0;
			long lastRunTime = 0L;
			long lastStartTime = 0L;
			long taskCount = 0L;
			for (TaskInfo i : tasks.values()) {
				if (!i.getTaskName().startsWith(taskName)) {
					continue;
				}
				// maxRunTime is the largest maximum over matching tasks, while taskCount ends as
				// the count of whichever task last raised either maximum in map iteration order.
				// For example, A (max 500, count 3, started at 100) followed by B (max 200, count
				// 7, started at 300, idle) gives max 500, B's last run and count 7.
				if (i.getMaxElapsTime() > maxRunTime) {
					maxRunTime = i.getMaxElapsTime();
					taskCount = i.getTaskCount();
				}
				// Running tasks are skipped because their last start belongs to the current run
				// while lastElapsTime still belongs to the previous one.
				if (i.getLastStartTime() > lastStartTime && i.getStatus() != TaskInfo.RUNNING) {
					lastStartTime = i.getLastStartTime();
					lastRunTime = i.getLastElapsTime();
					taskCount = i.getTaskCount();
				}
			}
			return new TaskInfoTO(maxRunTime, lastRunTime, taskCount);
		} else {
			TaskInfo info = tasks.get(taskName);
			return new TaskInfoTO(info);
		}
	}

	/**
	 * @param taskName
	 * @return true if the task has recorded errors
	 */
	public static boolean hasError(String taskName) {
		TaskInfo info = tasks.get(taskName);
		if (info == null)
			return false;
		else
			return info.getErrors() > 0;
	}

	/**
	 * Clear all monitor information
	 */
	public static void resetMonitor() {
		// Clears only the in-memory statistics; TASKSTATE rows are left as they are.
		tasks.clear();
	}

	/**
	 * @return statistics of all monitored tasks
	 */
	public static ProcStat getProcStat() {

		// Each getter is read separately, so a task that starts or stops during the loop may
		// report a mix of before and after values.
		ProcStat stat = new ProcStat();
		for (TaskInfo info : tasks.values()) {
			ThreadInfo thread = new ThreadInfo();
			thread.setName(info.getTaskName());
			thread.setStatus(info.getStatus());
			thread.setNumber(info.getTaskCount());
			thread.setCreationTime(info.getCreationTime());
			thread.setTotalElapsTime(info.getTotalElapsTime());
			thread.setMaxElapsTime(info.getMaxElapsTime());
			thread.setLastElapsTime(info.getLastElapsTime());
			thread.setTotalInterval(info.getTotalInterval());
			thread.setMinInterval(info.getMinInterval());
			thread.setLastEndTime(info.getLastEndTime());
			thread.setLastStartTime(info.getLastStartTime());
			thread.setErrorCount(info.getErrors());
			thread.setLastError(info.getLastError());
			stat.addThreadInfo(thread);
		}
		return stat;
	}

	/**
	 * Uses the configured server id and an empty detail.
	 */
	public static void updateState(TaskStateEnum state) {
		String serverId = ScmProperties.getServerId();
		String detail = "";
		updateState(state, serverId, detail);
	}

	public static void updateState(String detail, TaskStateEnum state) {
		String serverId = ScmProperties.getServerId();
		updateState(state, serverId, detail);
	}

	/**
	 * make sure there is a record created for this state change
	 * 
	 * @param state
	 * @param serverId
	 */
	private static void insertState(Connection conn, TaskStateEnum state, String serverId, String detail) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(SELECT_SQL);
			ps.setString(1, state.getType());
			ps.setString(2, serverId);
			rs = ps.executeQuery();
			// Stays -1 if the query returns no row, and in that case neither the delete nor the
			// insert runs.
			int count = -1;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			// If the delete fails, count stays above 1, no row is inserted, and the later UPDATE
			// applies to all the duplicates.
			if (count > 1) {
				// duplicate records, clean all of them.
				PreparedStatement psDelete = null;
				try {
					psDelete = conn.prepareStatement(DELETE_SQL);
					psDelete.setString(1, state.getType());
					psDelete.setString(2, serverId);
					int countDeleted = psDelete.executeUpdate();
					ServerLogger.debugThreadSevere("TASKSTATE records " + countDeleted + " were cleaned!");
					// Reset so the insert branch below recreates a single row.
					count = 0;
				} catch (Exception e) {
					ServerLogger.log(e);
				} finally {
					DatabaseUtilities.closeStatement(psDelete);
				}
			}
			if (count == 0) {
				// no record exist for this state, need to create one
				DatabaseUtilities.closeStatement(ps);
				long theTime = System.currentTimeMillis();
				// Positional insert, so the bound order must match the table's column order: a new
				// GUID, server id, task type, state value, the current time twice, 0 and the
				// detail.
				ps = conn.prepareStatement(INSERT_SQL);
				ps.setString(1, GUIDGenerator.getInstance().getGUIDString());
				ps.setString(2, serverId);
				ps.setString(3, state.getType());
				ps.setInt(4, state.getDbValue());
				ps.setLong(5, theTime);
				ps.setLong(6, theTime);
				ps.setLong(7, 0);
				ps.setString(8, detail);
				ps.executeUpdate();
			}
		} catch (Exception e) {
			ServerLogger.log(e);
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(ps);
		}
	}

	/**
	 * Update only the last update time of the task state record
	 * 
	 * @param state
	 */
	public static void updateCheckTimeOnly(TaskStateEnum state) {
		Connection conn = null;
		PreparedStatement ps = null;
		String serverId = ScmProperties.getServerId();
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection(false, false, 1);
			// make sure this record exists.
			insertState(conn, state, serverId, "");
			ps = conn.prepareStatement(UPDATE_CHECKTIME_ONLY_SQL);
			// Wall-clock time from System.currentTimeMillis(), unlike TaskInfo, which uses
			// TimeUtil.getServerTime().
			long myTime = System.currentTimeMillis();
			ps.setLong(1, myTime);
			ps.setString(2, state.getType());
			ps.setString(3, serverId);
			ps.executeUpdate();
		} catch (Exception e) {
			ServerLogger.log(e);
		} finally {
			DatabaseUtilities.closeStatement(ps);
			DatabaseUtilities.closeConnection(conn);
		}
	}

	/**
	 * @param state
	 * @param serverId
	 * @param detail
	 */
	public static void updateState(TaskStateEnum state, String serverId, String detail) {
		Connection conn = null;
		PreparedStatement ps = null;
		int myState;
		String myType;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection(false, false, 1);
			insertState(conn, state, serverId, detail);
			// The branches differ only in which extra column gets the timestamp: starting states
			// set STARTTIME, complete states set LASTRUNGMT, and others set only LASTUPDATETIME. A
			// state reporting both starting and complete takes the start branch.
			if (state.isTaskStarting()) {
				ps = conn.prepareStatement(UPDATE_WITH_START_SQL);
				myState = state.getDbValue();
				myType = state.getType();
				long myTime = System.currentTimeMillis();
				ps.setInt(1, myState);
				ps.setLong(2, myTime);
				ps.setLong(3, myTime);
				// SERVER_ID is rewritten with the same value it is matched on in the WHERE clause.
				ps.setString(4, serverId);
				ps.setString(5, detail);
				ps.setString(6, myType);
				ps.setString(7, serverId);
			} else if (state.isTaskComplete()) {
				ps = conn.prepareStatement(UPDATE_WITH_END_SQL);
				myState = state.getDbValue();
				myType = state.getType();
				long myTime = System.currentTimeMillis();
				ps.setInt(1, myState);
				ps.setLong(2, myTime);
				ps.setLong(3, myTime);
				ps.setString(4, serverId);
				ps.setString(5, detail);
				ps.setString(6, myType);
				ps.setString(7, serverId);
			} else {
				ps = conn.prepareStatement(UPDATE_SQL);
				myState = state.getDbValue();
				myType = state.getType();
				long myTime = System.currentTimeMillis();
				ps.setInt(1, myState);
				ps.setLong(2, myTime);
				ps.setString(3, serverId);
				ps.setString(4, detail);
				ps.setString(5, myType);
				ps.setString(6, serverId);
			}
			// If insertState failed to create the row, this updates zero rows without raising an
			// error.
			ps.executeUpdate();
		} catch (Exception e) {
			ServerLogger.log(e);
		} finally {
			DatabaseUtilities.closeStatement(ps);
			DatabaseUtilities.closeConnection(conn);
		}

	}

	/**
	 * Log status of all tasks
	 * 
	 * @param level
	 */
	public static void logStatus(Level level) {

		for (TaskInfo info : tasks.values()) {
			// An entry created only through setError or stop() can also show 0 or 1 here, since
			// status starts at 0 and only start(), stop() and setStatus() change it.
			ServerLogger.log(level, "Task--" + info.getTaskName() + " status(1-IDLE;2-RUNNING)" + info.getStatus());
			ServerLogger.log(level, "Task--" + info.getTaskName() + " instances= " + info.getTaskCount());
		}
	}

	/**
	 * Update last run with current time
	 * 
	 * @param agentType
	 * @param conn
	 */
	public static void updateLastRun(String agentType, Connection conn) {
		// A null connection is skipped silently, so nothing is recorded.
		if (conn == null) {
			return;
		}
		AgentStatusTableHandler ash = new AgentStatusTableHandler(conn);
		try {
			IAgentStatusRecord asr = ParseAgentStatusRecord.getAgentStatusRecord();
			asr.setAgentType(agentType);
			asr.setAgentLastRun(TimeUtil.getServerTime());
			// The computer name is always "localhost", whatever host runs this.
			asr.setComputerName("localhost");
			ash.update(asr);
		} catch (Exception e) {
			ServerLogger.log(e);
		} finally {
			// The handler is closed whether or not the update succeeded.
			ash.close();
		}
	}
}
