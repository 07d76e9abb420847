/*
 * Writes WTR and LPS state reported by an agent into that agent's SEM_AGENT row. process parses
 * the XML with a DataHandler and turns the two status names into numbers with getStatus. It then
 * passes each moniker the parser collected to processMoniker. If any of these carried data, it
 * runs an UPDATE whose SET list holds only the columns that have values, binding them in the same
 * order as they were appended.
 */
package com.ralrora.scm.server.statereader.wtr;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.IMonikerOpState;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.statereader.common.BaseStateHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.commons.lang3.StringUtils;

/**
 * StateHandler processes WTR data received from the agent.
 */
public final class StateHandler extends BaseStateHandler implements IStateHandler {

    /**
     * The status names the agent may send, each with the number stored in the database;
     * NO_STATUS_REPORTED also covers a name that matches no constant.
     */
    enum Opstate {
        OFF_AGAINST_POLICY(0),
        ON(1),
        NOT_INSTALLED(2),
        OFF_BY_POLICY(3),
        MALFUNCTION(4),
        NO_STATUS_REPORTED(127);

        private final int value;

        Opstate(final int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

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
        ServerLogger.debugThreadFinest("WTR op-state update started: " + start);

        dataHandler.setAgentId(agentID);
        dataHandler.parse(data);
        final Integer wtrStatus = getStatus(dataHandler.getWtrStatus());
        final Integer lpsStatus = getStatus(dataHandler.getLpsStatus());
        final String ntrMessage = dataHandler.getNtrMessage();

        boolean monikerFound = false;
        // Monikers are handled one by one before the SEM_AGENT update, and finding even one
        // triggers that update when no status values are present.
        for (final IMonikerOpState mos : dataHandler.getMonikerList()) {
            processMoniker(agentID, mos);
            monikerFound = true;
        }

        // Update the opstatus only if the data is present.
        final boolean needsUpdate = (wtrStatus != null || lpsStatus != null || monikerFound || !StringUtils.isBlank(ntrMessage));

        if (needsUpdate) {

            // The CASE keeps LAST_UPDATE_TIME at the later of its stored value and timeStamp, so
            // an older report that arrives late does not move it back.
            final StringBuilder sqlQuery = new StringBuilder("UPDATE SEM_AGENT set LAST_UPDATE_TIME = case when " +
                                                         "LAST_UPDATE_TIME >= ? then LAST_UPDATE_TIME else ? end," +
                                                         "USN=?,TIME_STAMP=?");
            if (wtrStatus != null)
                sqlQuery.append(",NTR_STATUS=?");
            // This tests for null, not blank, so a blank message is still written when another
            // value has triggered the update.
            if (ntrMessage != null)
                sqlQuery.append(",NTR_MESSAGE=?");
            if (lpsStatus != null)
                sqlQuery.append(",LPS_STATUS=?");
            sqlQuery.append(" WHERE AGENT_ID=?");

            PreparedStatement pstmt = null;
            // Placeholders 1 to 4 are fixed, and the optional ones follow in the order NTR_STATUS,
            // NTR_MESSAGE, LPS_STATUS. AGENT_ID takes the last place: with only lpsStatus present,
            // it binds at 5 and the agent ID at 6.
            int index = 1;
            try {
                pstmt = conn.prepareStatement(sqlQuery.toString());
                DatabaseUtilities.setLong(pstmt, index++, timeStamp);
                DatabaseUtilities.setLong(pstmt, index++, timeStamp);
                DatabaseUtilities.setLong(pstmt, index++, DatabaseUtilities.getNextCachedUSN(false));
                DatabaseUtilities.setLong(pstmt, index++, TimeUtil.getServerTime());
                if (wtrStatus != null)
                    DatabaseUtilities.setInt(pstmt, index++, wtrStatus);
                if (ntrMessage != null)
                    DatabaseUtilities.setString(pstmt, index++, ntrMessage);
                if (lpsStatus != null)
                    DatabaseUtilities.setInt(pstmt, index++, lpsStatus);

                DatabaseUtilities.setString(pstmt, index, agentID);

                ServerLogger.debugThreadFine("WTR op-state DB update: " + sqlQuery);
                final int res = pstmt.executeUpdate();
                ServerLogger.debugThreadFine("WTR op-state DB update rows affected: " + res);

            } finally {
                // finally closes the statement even when a bind or executeUpdate throws.
                if (pstmt != null)
                    pstmt.close();
            }
        }
        return Duration.logDuration("WTR op-state (total) ", start);
    }

    /**
     * Maps a status name to its stored number. Input that StringUtilities.isEmpty accepts gives
     * null, so its column is left out of the UPDATE. An exact constant name such as "ON" gives 1.
     * Anything else, including "on" since valueOf is case-sensitive, is logged and gives 127.
     */
    private Integer getStatus(final String opStateString) {
        if (StringUtilities.isEmpty(opStateString)) {
            return null;
        }
        Opstate opstate = Opstate.NO_STATUS_REPORTED;
        try {
            opstate = Opstate.valueOf(opStateString);
        } catch (Exception ex) {
            ServerLogger.debugThreadWarning("wtr.StateHandler>> Exception in getting opstate:"
                                            + ex.getMessage());
        }
        return opstate.getValue();
    }
}
