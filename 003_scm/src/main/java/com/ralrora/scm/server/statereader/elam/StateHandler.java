/*
 * Writes the ELAM on/off value and the OS ELAM state from an agent's op-state XML into that
 * agent's SEM_AGENT row. process parses the data with a DataHandler held for the life of this
 * object and adds a SET clause for each value the parse produced. It runs one UPDATE only when at
 * least one value is present.
 */
package com.ralrora.scm.server.statereader.elam;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.ValueNotFoundException;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;

public final class StateHandler implements IStateHandler {    
    private Connection conn = null;
    
    /**
     * Reused for every process call; each parse clears the previous values.
     */
    private final DataHandler elamDataHandler = new DataHandler();
    
    private static final String EQUALS = "=";
    private static final String COMMA = ",";
    
    private static final String COL_ELAMONOFF = "ELAM_ONOFF";
    private static final String COL_OS_ELAM_STATUS = "OSELAM_STATUS";
    
    public StateHandler(Connection connection) {
        conn = connection;
    }
    
	@Override
    public final long process(String agentID, String computerId, String data, long lTimestamp) throws Throwable {
        final long start = System.currentTimeMillis();
        
        // Parse failures, such as a wrong root tag, propagate out of process before any SQL is
        // built.
        elamDataHandler.parse(data);
        
        boolean bNeedsUpdate = false;
        final StringBuffer SQL = new StringBuffer("UPDATE SEM_AGENT SET ");
        try {
        	final byte value = elamDataHandler.getElamOnOff();
        	SQL.append(COL_ELAMONOFF);
            SQL.append(EQUALS);
            SQL.append(value);
            bNeedsUpdate = true;
        }
        catch (ValueNotFoundException vnfe) {}
        
        try {
        	final byte value = elamDataHandler.getOSElamState();
        	// The comma is needed only when the ELAM_ONOFF clause was already appended; with
        	// values 2 and 1 the text reads ELAM_ONOFF=2,OSELAM_STATUS=1.
        	if (bNeedsUpdate) SQL.append(COMMA);
        	SQL.append(COL_OS_ELAM_STATUS);
            SQL.append(EQUALS);
            SQL.append(value);
            bNeedsUpdate = true;
        }
        catch (ValueNotFoundException vnfe) {}       
        
        // When neither value was found, no statement runs and only the duration is returned.
        if (bNeedsUpdate) {
            // Keeps the larger of the stored time and lTimestamp, so an older report cannot move
            // it back: a stored 1000 and an lTimestamp of 900 leave 1000.
            SQL.append(",LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ").append(lTimestamp).append(" then LAST_UPDATE_TIME else ").append(lTimestamp).append(" end");
            SQL.append(",USN=").append(DatabaseUtilities.getNextUSN());
            SQL.append(",TIME_STAMP=").append(TimeUtil.getServerTime());
            SQL.append(" where AGENT_ID = ?");

            PreparedStatement stmt = conn.prepareStatement(SQL.toString());
            try {
                ServerLogger.debugThreadFine("ELAM op-state DB update: " + SQL);
                // Only the agent ID is bound as a parameter; the other values are appended into
                // the SQL text as numbers.
                stmt.setString(1, agentID);
                final int res = stmt.executeUpdate();
                ServerLogger.debugThreadFine("ELAM op-state DB update rows affected: " + res);
            } finally {
                DatabaseUtilities.closeStatement(stmt);
            }
        }
        // Returns what Duration.logDuration gives for the start time taken on entry.
        return Duration.logDuration("Elam op-state (total) ", start);
    }

    @Override
    public void close() {}
}
