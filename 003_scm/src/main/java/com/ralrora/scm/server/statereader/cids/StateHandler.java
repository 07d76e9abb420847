package com.ralrora.scm.server.statereader.cids;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.IMonikerOpState;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.statereader.common.BaseStateHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class features the mechanism to check CIDS xml data and update 
 * the SEM_AGENT table
 * 
 *
 */
public final class StateHandler extends BaseStateHandler implements
		IStateHandler {

	/**
	 * This one parser is reused by every call to process. Its parse clears the previous record's
	 * values.
	 */
	private final DataHandler cidsDataHandler = new DataHandler();

	private static final String EQUALS = "=";

	private static final String COMMA = ",";

	private static final String COL_CIDS_DRV_ONOFF = "CIDS_DRV_ONOFF";

	private static final String COL_CIDS_DRV_MULF_CODE = "CIDS_DRV_MULF_CODE";

	private static final String COL_CIDS_BROWSER_IE_ONOFF = "CIDS_BROWSER_IE_ONOFF";

	private static final String COL_CIDS_BROWSER_FF_ONOFF = "CIDS_BROWSER_FF_ONOFF";

	private static final String COL_CIDS_ENGINE_VERSION = "CIDS_ENGINE_VERSION";

	private static final String COL_CIDS_DEFSET_VERSION = "CIDS_DEFSET_VERSION";

	private static final String COL_CIDS_SILENT_MODE = "CIDS_SILENT_MODE";

	// Table for storing state
	HashMap<String, Integer> opState = new HashMap<String, Integer>();

	/**
	 * Unknown status strings map to 127, the same value as NO_STATUS_REPORTED.
	 */
	private static final int DEFAULT_OPSTATE = 127;

	/**
	 * Must match the MALFUNCTION entry in the getStatus table.
	 */
	private static final int MALFUNCTION = 4;
	
	private static final int NOERROR_CODE = 0;
	
	/**
	 * Creates an instance of state handler of CIDS data
	 * 
	 * @param connection
	 *            database connection
	 */
	public StateHandler(Connection connection) {
		super(connection);
	}

	/**
	 * Performs processing of one record of CIDS state data. Updates
	 * SEM_AGENT table
	 * 
	 * @param agentID
	 *            agent id
	 * @param computerId
	 *            id of a computer
	 * @param data
	 *            state data in XML format
	 * @param lTimestamp
	 *            time stamp of logs event
	 * @return overall duration of the processing
	 * @throws Throwable
	 */
	public final long process(String agentID, String computerId, String data,
			long lTimestamp) throws Throwable {
		final long start = System.currentTimeMillis();
		cidsDataHandler.setAgentId(agentID);
		cidsDataHandler.parse(data);

		// indicates if SQL has to be performed for this update.
		boolean bNeedsUpdate = false;

		// indicates if error code is set to zero, in case driver isn't stuck in
		// Malfunction state
		boolean bMalFunWithoutError = false;

		// Columns are appended in a fixed order. Each one adds a leading comma only if an earlier
		// column was written.
		final StringBuffer SQL = new StringBuffer("UPDATE SEM_AGENT SET ");

		// set of driveronoff value
		if (cidsDataHandler.getDrvOnOff() != null) {
			int drvOnOffvalue = getStatus(cidsDataHandler.getDrvOnOff());
			SQL.append(COL_CIDS_DRV_ONOFF);
			SQL.append(EQUALS);
			SQL.append(drvOnOffvalue);
			bNeedsUpdate = true;

			// Set the error code as 0 only if driver is not stuck in
			// Malfunction state
			if (MALFUNCTION != drvOnOffvalue) {
				SQL.append(COMMA);
				SQL.append(COL_CIDS_DRV_MULF_CODE);
				SQL.append(EQUALS);
				SQL.append(NOERROR_CODE);
				bMalFunWithoutError = true;
			}
		}

		// Set error code; only a plain integer is written into the statement
		String opStateErr = cidsDataHandler.getOpStateErr();
		// This accepts an optional sign followed by digits, so "-12" is written and "12a" is
		// skipped. It is skipped when the column was already set above, so the column never
		// appears twice.
		if (opStateErr != null && opStateErr.matches("[-+]?\\d+")) {
			if (!bMalFunWithoutError) {
				if (bNeedsUpdate) {
					SQL.append(COMMA);
				}
				SQL.append(COL_CIDS_DRV_MULF_CODE);
				SQL.append(EQUALS);
				SQL.append(opStateErr);
				bNeedsUpdate = true;
			}
		}

		// set of current silent mode state
		if (cidsDataHandler.getSilentMode() != null) {
			// Only "ON" (any case) gives 1; every other value gives 0.
			int mode = getSilentMode(cidsDataHandler.getSilentMode());
			if (bNeedsUpdate) {
				SQL.append(COMMA);
			}
			SQL.append(COL_CIDS_SILENT_MODE);
			SQL.append(EQUALS);
			SQL.append(mode);
			bNeedsUpdate = true;
		}

		// set of status of IE filter driver
		if (cidsDataHandler.getBrowserIEOnOff() != null) {
			int browserIEOnOff = getStatus(cidsDataHandler.getBrowserIEOnOff());
			if (bNeedsUpdate) {
				SQL.append(COMMA);
			}
			SQL.append(COL_CIDS_BROWSER_IE_ONOFF);
			SQL.append(EQUALS);
			SQL.append(browserIEOnOff);
			bNeedsUpdate = true;
		}

		// set of state of filter driver for FireFox browser
		if (cidsDataHandler.getBrowserFFOnOff() != null) {
			int browserFFOnOff = getStatus(cidsDataHandler.getBrowserFFOnOff());
			if (bNeedsUpdate) {
				SQL.append(COMMA);
			}
			SQL.append(COL_CIDS_BROWSER_FF_ONOFF);
			SQL.append(EQUALS);
			SQL.append(browserFFOnOff);
			bNeedsUpdate = true;
		}

		// set of level of engine version
		final String engVerValue = cidsDataHandler
				.getCidsEngVersion();
		if (engVerValue != null) {
			if (bNeedsUpdate) {
				SQL.append(COMMA);
			}
			SQL.append(COL_CIDS_ENGINE_VERSION);
			SQL.append(EQUALS);
			// Versions go in as quoted literals with single quotes doubled. For example, 5'1
			// becomes '5''1'.
			SQL.append("'"+escapeSql(engVerValue)+"'");
			bNeedsUpdate = true;
		}

		// set of level of defset file
		final String defsetvalue = cidsDataHandler
				.getCidsDefsetVersion();
		if (defsetvalue != null) {
			if (bNeedsUpdate) {
				SQL.append(COMMA);
			}
			SQL.append(COL_CIDS_DEFSET_VERSION);
			SQL.append(EQUALS);
			SQL.append("'"+escapeSql(defsetvalue)+"'");
			bNeedsUpdate = true;
		}

		// Append comma into SQL if some update of SEM_AGENT is still to be
		// performed
		if (bNeedsUpdate) {
			// This comma separates the CIDS columns from LAST_UPDATE_TIME. It must come before the
			// moniker loop: when only monikers set bNeedsUpdate, no column precedes
			// LAST_UPDATE_TIME and no comma may be added.
			SQL.append(COMMA);
		}

		// process monikers
		IMonikerOpState mos;
		// Any moniker forces the SEM_AGENT update, even when no CIDS column was reported.
		for (Iterator<? extends IMonikerOpState> iter = cidsDataHandler.getMonikerList()
				.iterator(); iter.hasNext();) {
			mos = iter.next();
			processMoniker(agentID, mos);
			bNeedsUpdate = true;
		}

		if (bNeedsUpdate) {
			// LAST_UPDATE_TIME never moves backwards. If it is stored as 1000 and lTimestamp is
			// 900, it stays 1000.
			SQL.append(" LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ");
			SQL.append(lTimestamp);
			SQL.append(" then LAST_UPDATE_TIME else ");
			SQL.append(lTimestamp);
			SQL.append(" end,USN=");
			SQL.append(DatabaseUtilities.getNextUSN());
			SQL.append(",TIME_STAMP=");
			SQL.append(TimeUtil.getServerTime());
			SQL.append(" where AGENT_ID = '");
			SQL.append(agentID == null ? null : escapeSql(agentID));
			SQL.append("'");


			// The statement is closed even if executeUpdate throws, and the SQLException still
			// reaches the caller.
			final Statement stmt = conn.createStatement();
			try {
				ServerLogger.debugThreadFine("CIDS op-state DB update: " + SQL);
				int res = stmt.executeUpdate(SQL.toString());
				ServerLogger.debugThreadFine("CIDS op-state DB update rows affected: " + res);
			} finally {
				DatabaseUtilities.closeStatement(stmt);
			}
		}
		// The logged duration covers parsing, moniker processing and the update.
		return Duration.logDuration("CIDS op-state (total) ",
				start);
	}

	/**
	 * Doubles single quotes so the value can be used inside an SQL string literal
	 * 
	 * @param value
	 *            value to escape
	 * @return escaped value
	 */
	private static String escapeSql(final String value) {
		// value must not be null. Doubling quotes lets it sit inside a '...' literal.
		return value.replace("'", "''");
	}

	/**
	 * Returns numeric value of a driver state in a table
	 * 
	 * @param opStateString
	 *            string representation of a status
	 * @return numeric value of a status
	 */
	private int getStatus(final String opStateString) {
		// The table is filled on the first call. Keys are matched case-sensitively.
		if ((opState.size()) == 0) {
			opState.put("OFF_AGAINST_POLICY", Integer.valueOf(0));
			opState.put("ON", Integer.valueOf(1));
			opState.put("NOT_INSTALLED", Integer.valueOf(2));
			opState.put("OFF_BY_POLICY", Integer.valueOf(3));
			opState.put("MALFUNCTION", Integer.valueOf(4));
			opState.put("NO_STATUS_REPORTED", Integer.valueOf(127));
		}
		return (opState.get(opStateString) != null) ? opState
				.get(opStateString).intValue() : DEFAULT_OPSTATE;
	}

	/**
	 * Returns numeric value of a silent mode
	 * 
	 * @param modeString
	 *            string rpresentation of a silent mode state
	 * @return numeric value of a silent mode state
	 */
	private int getSilentMode(final String modeString) {
		return "ON".equalsIgnoreCase(modeString) ? 1 : 0;
	}
}
