/*
 * Writes one agent's Bash op-state into its SEM_AGENT row. process parses the XML with a
 * DataHandler that is created once per StateHandler and reused for every call. It then builds a
 * single UPDATE that sets only the columns whose values were found, plus LAST_UPDATE_TIME, USN and
 * TIME_STAMP. Each moniker the parse collected is then passed to processMoniker; if no column was
 * written, the first moniker also triggers a timestamp-only UPDATE of the same row.
 */
package com.ralrora.scm.server.statereader.bash;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.MonikerOpState;
import com.ralrora.scm.server.logreader.ValueNotFoundException;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.statereader.common.BaseStateHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;

final public class StateHandler extends BaseStateHandler implements IStateHandler {

    private final DataHandler  bashDataHandler;

    private final static String EQUALS = "=";
    private final static String COMMA = ",";
    private final static String COL_APONOFF = "AP_ONOFF";
    private final static String COL_TAMPER_ONOFF = "TAMPER_ONOFF";
    private final static String COL_PTP_ONOFF = "PTP_ONOFF";
    private final static String COL_TIME_LASTHEURTHREAT = "LAST_HEURISTIC_THREAT_TIME";
    private final static String COL_BASH_STATUS = "BASH_STATUS";


    public StateHandler(Connection connection) {
        super(connection);
        bashDataHandler = new DataHandler();
    }

    //===== common to everyone =====

    @Override
    public final long process(final String agentID, final String computerId, final String data, final long lTimestamp) throws Throwable  {
        long start = System.currentTimeMillis();

        bashDataHandler.setAgentId(agentID);
        bashDataHandler.parse(data);

        // Set once any column has been appended; it decides whether a comma is needed before the
        // next column and whether the UPDATE runs at all.
        boolean bNeedsUpdate = false;
        StringBuffer SQL = new StringBuffer("UPDATE SEM_AGENT SET ");
        byte value;
        long lvalue;
        
        // AP
        try {
            value = bashDataHandler.getAPOnOff();
            SQL.append(COL_APONOFF);
            SQL.append(EQUALS);
            // The column values appended here are byte or long numbers; the agent ID is bound as a
            // parameter instead.
            SQL.append(value);
            bNeedsUpdate = true;
        } catch (ValueNotFoundException vnfe) {
            // ignore if not found
        }

        // PTP
        try {
            value = bashDataHandler.getPTPOnOff();
            // With only PTP and tamper values present, the text becomes UPDATE SEM_AGENT SET
            // PTP_ONOFF=1,TAMPER_ONOFF=0 before the common tail is added.
            if (bNeedsUpdate) {
                SQL.append(COMMA);
            }
            SQL.append(COL_PTP_ONOFF);
            SQL.append(EQUALS);
            SQL.append(value);
            bNeedsUpdate = true;
        } catch (ValueNotFoundException vnfe) {
            // ignore if not found
        }

        // Bash error status
        try {
            value = bashDataHandler.getBashStatus();
            if (bNeedsUpdate) {
                SQL.append(COMMA);
            }
            SQL.append(COL_BASH_STATUS);
            SQL.append(EQUALS);
            SQL.append(value);
            bNeedsUpdate = true;
        } catch (ValueNotFoundException vnfe) {
            // ignore if not found
        }
                
        // Time of Last Heuristic
        try {
            // Epoch milliseconds in GMT, as produced by the parser.
            lvalue = bashDataHandler.getTimeLastHeurThreat();
            if (bNeedsUpdate) {
                SQL.append(COMMA);
            }
            SQL.append(COL_TIME_LASTHEURTHREAT);
            SQL.append(EQUALS);
            SQL.append(lvalue);
            bNeedsUpdate = true;
        } catch (ValueNotFoundException vnfe) {
            // ignore if not found
        }

        //Tamper OnOff
        try {
            byte bValue = bashDataHandler.getTamperOnOff();
            if (bNeedsUpdate) {
                SQL.append(COMMA);
            }
            SQL.append(COL_TAMPER_ONOFF);
            SQL.append(EQUALS);
            SQL.append(bValue);
            bNeedsUpdate = true;
        } catch (ValueNotFoundException vnfe) {
            // ignore if not found
        }
        
        if (bNeedsUpdate) {
            // Keeps the later of the stored time and lTimestamp: with 500 stored and lTimestamp
            // 400 the column stays 500, so an older report cannot move it back.
            SQL.append(",LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ");
            SQL.append(lTimestamp);
            SQL.append(" then LAST_UPDATE_TIME else ");
            SQL.append(lTimestamp);
            SQL.append(" end");
            SQL.append(",USN=");
            // A new USN and server time are fetched for each UPDATE built, here and in the moniker
            // loop.
            SQL.append(DatabaseUtilities.getNextUSN() );
            SQL.append(",TIME_STAMP=");
            SQL.append(TimeUtil.getServerTime());
            SQL.append(" where AGENT_ID = ?");

            // The statement is closed in finally; a failure in prepare or execute propagates out
            // of process.
            PreparedStatement stmt = conn.prepareStatement(SQL.toString());
            try {
                stmt.setString(1, agentID);
                ServerLogger.debugThreadFine("BASH op-state DB update: " + SQL);
                int res = stmt.executeUpdate();
                ServerLogger.debugThreadFine("BASH op-state DB update rows affected: " + res);
            } finally {
                DatabaseUtilities.closeStatement(stmt);
            }
        }

        // Scan Moniker
        for (MonikerOpState mos : bashDataHandler.getMonikerList()) {
            // Monikers are handled whether or not any op-state column was written.
            processMoniker(agentID, mos);

            if (!bNeedsUpdate) { // bump the timestamp once when no op-state column was updated
                SQL = new StringBuffer();
                SQL.append("UPDATE SEM_AGENT SET LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ");
                SQL.append(lTimestamp);
                SQL.append(" then LAST_UPDATE_TIME else ");
                SQL.append(lTimestamp);
                SQL.append(" end");
                SQL.append(",USN=");
                SQL.append(DatabaseUtilities.getNextUSN() );
                SQL.append(",TIME_STAMP=");
                SQL.append(TimeUtil.getServerTime());
                SQL.append(" where AGENT_ID = ?");

                PreparedStatement stmt = conn.prepareStatement(SQL.toString());
                try {
                    stmt.setString(1, agentID);
                    stmt.executeUpdate();
                } finally {
                    DatabaseUtilities.closeStatement(stmt);
                }

                // Setting the flag here limits the timestamp-only UPDATE to the first moniker;
                // with no monikers and no columns, the row is not touched at all.
                bNeedsUpdate = true;
            }
        }

        // Returns whatever Duration.logDuration gives for the time measured from start.
        return Duration.logDuration("BASH op-state (total) ", start);
    }
}
