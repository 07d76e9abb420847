/*
 * Writes TDAD state reported by an agent into that agent's SEM_AGENT row. process hands the XML to
 * a DataHandler and reads back the three optional values. When at least one is present, it builds
 * an UPDATE whose SET list holds only those columns and binds the parameters in the same order.
 * The handler keeps one DataHandler for its lifetime and uses the connection held by the base
 * class.
 */
package com.ralrora.scm.server.statereader.tdad;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.statereader.common.BaseStateHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * StateHandler processes TDAD state data received from the agent.
 */
public final class StateHandler extends BaseStateHandler implements IStateHandler {

    /**
     * Reused by every process call; its parse clears the previous document's values first.
     */
    private final DataHandler dataHandler;

    public StateHandler(final Connection connection) {
        super(connection);
        dataHandler = new DataHandler();
    }

    @Override
    public final long process(final String agentID,
                              final String computerId,
                              final String data,
                              final long timeStamp) throws Throwable {
        final long start = System.currentTimeMillis();
        ServerLogger.debugThreadFinest("TDAD op-state update started: " + start);

        dataHandler.setAgentId(agentID);

        dataHandler.parse(data);

        final Integer adProtectStatus = dataHandler.getADProtectStatus();
        final Integer adProtectStatusId = dataHandler.getADProtectStatusId();
        final String adProtectStatusMessage = dataHandler.getADProtectStatusMessage();

        // If the document carries none of the values, nothing is written, so the timestamps and
        // USN stay unchanged.
        final boolean needsUpdate = (adProtectStatus != null || adProtectStatusId != null
                                     || adProtectStatusMessage != null);

        if (needsUpdate) {

            // The CASE keeps the larger of the stored and the reported time, so an older report
            // never moves LAST_UPDATE_TIME back. For example, a stored 500 with timeStamp 400
            // stays 500, while timeStamp 600 writes 600.
            final StringBuilder sqlQuery = new StringBuilder("UPDATE SEM_AGENT set LAST_UPDATE_TIME = case when " +
                    "LAST_UPDATE_TIME >= ? then LAST_UPDATE_TIME else ? end," +
                    "USN=?,TIME_STAMP=?");
            if (adProtectStatus != null)
                sqlQuery.append(",TDAD_ONOFF=?");
            if (adProtectStatusId != null)
                sqlQuery.append(",TDAD_STATUS_ID=?");
            if (adProtectStatusMessage != null)
                sqlQuery.append(",TDAD_MESSAGE=?");
            sqlQuery.append(" WHERE AGENT_ID=?");

            PreparedStatement pstmt = null;
            // The order of placeholders in the SQL and the bind order below must match. With only
            // status and message present, places 1 to 4 are the fixed values, 5 is the status, 6
            // the message and 7 the agent ID.
            int index = 1;
            try {
                pstmt = conn.prepareStatement(sqlQuery.toString());
                DatabaseUtilities.setLong(pstmt, index++, timeStamp);
                DatabaseUtilities.setLong(pstmt, index++, timeStamp);
                DatabaseUtilities.setLong(pstmt, index++, DatabaseUtilities.getNextCachedUSN(false));
                DatabaseUtilities.setLong(pstmt, index++, TimeUtil.getServerTime());
                if (adProtectStatus != null)
                    DatabaseUtilities.setInt(pstmt, index++, adProtectStatus);
                if (adProtectStatusId != null)
                    DatabaseUtilities.setInt(pstmt, index++, adProtectStatusId);
                if (adProtectStatusMessage != null)
                    DatabaseUtilities.setString(pstmt, index++, adProtectStatusMessage);
                // index is not incremented here because AGENT_ID is always the last placeholder.
                DatabaseUtilities.setString(pstmt, index, agentID);

                ServerLogger.debugThreadFine("TDAD op-state DB update: " + pstmt.toString()
                                                   + ":" + agentID + ":" + adProtectStatus
                                                   + ":" + adProtectStatusId);
                final int res = pstmt.executeUpdate();
                ServerLogger.debugThreadFine("TDAD op-state DB update rows affected: " + res);

            } finally {
                // Closing in finally releases the statement even when binding or executeUpdate
                // throws.
                if (pstmt != null)
                    pstmt.close();
            }
        }
        return Duration.logDuration("TDAD op-state (total) ", start);
    }
}
