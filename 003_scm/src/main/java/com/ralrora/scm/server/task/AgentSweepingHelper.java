/*
 * Deletes agents and computers of legacy domains that have been idle longer than a configured
 * number of days, on behalf of an AgentSweepingTask. It computes a cutoff time, opens one
 * connection with the task's deadlock priority, lists the legacy domain ids, and for each domain
 * deletes old agents and then old computers. A negative count or a null list is flagged on the
 * task as a deadlock. Each returned computer list is written to the task's syslog and added to the
 * set of ids returned.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is a helper class for {@link AgentSweepingTask}, to sweep SAVFL agents
 * (namely agents of legacy domains, see
 * com.ralrora.scm.server.agentmanager.AgentManager.deleteOldAgents).
 */
public class AgentSweepingHelper {

	/**
	 * The task supplies the deadlock-priority choice and receives the deadlock flag and the syslog
	 * entries.
	 */
	private final AgentSweepingTask task;

	/**
	 * Create a new helper instance
	 */
	public static AgentSweepingHelper newInstance(AgentSweepingTask task) {
		return new AgentSweepingHelper(task);
	}

	private AgentSweepingHelper(AgentSweepingTask task) {
		this.task = task;
	}

	/**
	 * To sweep SAVFL agents of legacy domains that have been idle longer
	 * than the configured number of days; returns the deleted computer ids.
	 */
	Set<String> sweepSAVFLAgents() {
		ServerLogger.debugThreadFine(getLogPrefix() + "Begining ...");
		Set<String> result = new HashSet<String>();
		// The cutoff is current server time minus the allowed idle time. Agents and computers last
		// updated before it are the ones deleted.
		long oldestUpdateTime = TimeUtil.getServerTime()
				- getMaxAllowedIdleTime();
		ServerLogger.debugThreadFine(getLogPrefix()
				+ "oldestUpdateTime (ms)=" + oldestUpdateTime);
		DbHelper dbHelper = null;
		Connection conn = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			dbHelper = DbHelper.getInstance(conn);
			dbHelper.changeDeadlockPriority(task.isIncreaseDeadlockPriority());
			for (String domainId : getLegacyDomainId(conn)) {
				ServerLogger.debugThreadFine(getLogPrefix()
						+ "Dealing with domain: " + domainId);
				int numberOfAgents = AgentManager.deleteOldAgents(conn,
						domainId, oldestUpdateTime,
						-1L, true);
				List<String> deletedComputerIds = AgentManager
						.deleteOldComputersEx(conn, domainId, oldestUpdateTime,
								-1L);
				// Failure in one domain does not stop the loop, which goes on to the next domain.
				if (numberOfAgents < 0 || null == deletedComputerIds) {
					task.setDeadlockDetected(true);
				}
				if (deletedComputerIds != null) {
					// The entry's label uses the first four characters of the domain id, so each
					// id must be at least four characters long or substring throws.
					task.writeSweepingSysLog(
							deletedComputerIds.size(),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.server.task.task",
									"AgentSweepingTask.typeClient"), domainId,
							"LegacyDomain" + domainId.substring(0, 4));
					result.addAll(deletedComputerIds);
				}
			}
		} catch (SQLException ex) {
			AgentSweepingTask.logSQLException(ex, getLogPrefix()
					+ " SQLException: " + ex.toString());
			// Returns the ids already deleted in earlier domains. The finally block still resets
			// deadlock priority and closes the connection first.
			return result;
		} finally {
			ServerLogger.debugThreadFine(getLogPrefix()
					+ "Done, closing db connection...");
			if (dbHelper != null)
				dbHelper.setDeadlockPriority(0);
			DatabaseUtilities.closeConnection(conn, true);
		}

		return result;
	}

	private static long getMaxAllowedIdleTime() {
		// Starting with 24L keeps the product in long arithmetic: 30 days give 2,592,000,000 ms,
		// which is above the int maximum of 2,147,483,647.
		return 24L * 60 * 60 * 1000
				* ScmProperties.getDaysOfSweepingLegacyClients();
	}

	/**
	 * Fetch domain id of SAVFL agents.
	 */
	private static List<String> getLegacyDomainId(Connection conn)
			throws SQLException {
		// The nolock hint reads identity_map without taking shared locks, so it can see rows from
		// transactions that have not committed.
		final String sql = "select id from identity_map with(nolock) where type='LegacyDomain'";
		List<String> result = new ArrayList<String>();
		for (Object id : DatabaseUtilities.executeQuery(conn, sql)) {
			result.add(id.toString());
		}
		ServerLogger.debugThreadFine(getLogPrefix() + "Legacy domain id: "
				+ result);
		return result;
	}

	/**
	 * get log string prefix
	 */
	private static String getLogPrefix() {
		return "AgentSweepingHelper>> sweepSAVFLAgents: ";
	}
}
