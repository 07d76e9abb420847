/*
 * Deletes agents and computers in legacy domains whose last update is older than the configured
 * number of days, on behalf of an AgentSweepingTask. sweepSAVFLAgents reads the legacy domain IDs
 * from identity_map and skips any domain whose cloud is master. For each remaining domain, it
 * deletes old agents and computers through AgentManager on one shared connection. It reports each
 * deleted computer count to the task's sys log and flags a deadlock on the task when a count is
 * unavailable. It returns the IDs of the deleted computers.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.CloudUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AgentSweepingHelper {

    private final AgentSweepingTask task;

    public static AgentSweepingHelper newInstance(AgentSweepingTask task) {
        return new AgentSweepingHelper(task);
    }

    private AgentSweepingHelper(AgentSweepingTask task) {
        this.task = task;
    }

    // Deletes agents and computers of the legacy domains that have been idle too long.
    //
    Set<String> sweepSAVFLAgents() throws ServerException {
        ServerLogger.debugThreadFine(getLogPrefix() + "Begining ...");
        Set<String> result = new HashSet<String>();
        // The cutoff is now minus days * 86400000; for example, 30 days moves it back
        // 2,592,000,000 ms. Anything last updated before the cutoff is swept.
        long oldestUpdateTime = TimeUtil.getServerTime() - getMaxAllowedIdleTime();
        ServerLogger.debugThreadFine(getLogPrefix() + "oldestUpdateTime (ms)=" + oldestUpdateTime);

        DbHelper dbHelper = null;
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            dbHelper = DbHelper.getInstance(conn);

            // The task chooses the priority, and finally resets it to 0 before the connection
            // closes.
            dbHelper.changeDeadlockPriority(task.isIncreaseDeadlockPriority());

            // delete computers of the legacy domains
            for (String domainId : getLegacyDomainId(conn)) {
                GUID domainGuid = new GUID(domainId);
                if (CloudUtil.isCloudMaster(domainGuid)) {
                    ServerLogger.debugThreadFine("AgentSweepingTask>>sweepSAVFLAgents: Cloud is master so skipping client purge for domain: " + domainId);
                    continue;
                }
                ServerLogger.debugThreadFine(getLogPrefix() + "Dealing with domain: " + domainId);
                int numberOfAgents =
                        AgentManager.deleteOldAgents(conn, domainId, oldestUpdateTime, -1, true);
                List<String> deletedComputerIds =
                        AgentManager.deleteOldComputersEx(conn, domainId, oldestUpdateTime, -1);

                // task monitor assumes deadlock (true) if cannot get numbers
                if (numberOfAgents < 0 || null == deletedComputerIds) {
                    task.setDeadlockDetected(true);
                }

                if (deletedComputerIds != null) {
                    // For example, a domain ID starting ABCD is logged under the name
                    // LegacyDomainABCD.
                    task.writeSweepingSysLog(deletedComputerIds.size(), MessageResources
                            .getInstance().getString("com.ralrora.scm.server.task.task",
                                    "AgentSweepingTask.typeClient"),
                            // the domain name is built from the domain id
                            domainId, "LegacyDomain" + domainId.substring(0, 4));
                    // Only deleted computer IDs are returned; the deleted agent count only feeds
                    // the deadlock check.
                    result.addAll(deletedComputerIds);
                }
            }
        } catch (SQLException ex) {
            // On an SQL error, the IDs gathered from earlier domains are still returned, after
            // finally has run.
            AgentSweepingTask.logSQLException(ex, getLogPrefix() + " SQLException: " + ex.toString());
            return result;
        } finally {
            ServerLogger.debugThreadFine(getLogPrefix() + "Done, closing db connection...");
            if (dbHelper != null) {
                dbHelper.setDeadlockPriority(0);
            }
            DatabaseUtilities.closeConnection(conn, true);
        }
        return result;
    }

    private static long getMaxAllowedIdleTime() {
        // The long literal keeps the multiplication in long arithmetic, so large day counts do not
        // overflow int.
        return 86400000L * ScmProperties.getDaysOfSweepingLegacyClients();
    }

    private static List<String> getLegacyDomainId(Connection conn) throws SQLException {
        String sql = "select id from identity_map with(nolock) where type='LegacyDomain'";
        List<String> result = new ArrayList<String>();
        // with(nolock) reads without waiting on row locks. Each row's single column is converted
        // to a string.
        for (Object id : DatabaseUtilities.executeQuery(conn,
                "select id from identity_map with(nolock) where type='LegacyDomain'")) {
            result.add(id.toString());
        }
        ServerLogger.debugThreadFine(getLogPrefix() + "Legacy domain id: " + result);
        return result;
    }

    private static String getLogPrefix() {
        return "AgentSweepingHelper>> sweepSAVFLAgents: ";
    }

}
