/*
 * Parses a bash op-state message with the data handler, then builds one UPDATE on SEM_AGENT
 * holding only the columns whose values the message provided, and binds parameters in that same
 * order. Each update also moves LAST_UPDATE_TIME forward only, takes a new USN and refreshes
 * TIME_STAMP for the agent row. The op-state monikers are then handed to processMoniker. When no
 * column was found but monikers exist, a smaller update touches only those bookkeeping columns,
 * and only once.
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

/**
 * Bash OpState handler.
 */
public final class StateHandler extends BaseStateHandler implements IStateHandler {
	// local instance of the bash op-state data handler
	private final DataHandler bashDataHandler = new DataHandler();

	// Constants
	private static final String EQUALS = "="; //$NON-NLS-1$

	private static final String COMMA = ","; //$NON-NLS-1$

	private static final String QUESTION_MARK = "?"; //$NON-NLS-1$

	// AP column names
	private static final String COL_APONOFF = "AP_ONOFF"; //$NON-NLS-1$

	// ANTI TAMPER column names
	private static final String COL_TAMPER_ONOFF = "TAMPER_ONOFF"; //$NON-NLS-1$

	// PTP Column names
	private static final String COL_PTP_ONOFF = "PTP_ONOFF"; //$NON-NLS-1$

	private static final String COL_TIME_LASTHEURTHREAT = "LAST_HEURISTIC_THREAT_TIME"; //$NON-NLS-1$

	private static final String COL_BASH_STATUS = "BASH_STATUS"; //$NON-NLS-1$

	// SAEP Exception Whitelist Column names
	private static final String COL_SAEP_EXCEPTION_WHITELIST_POLICY_ID_VERSION_TIMESTAMP = "EXCP_WL_SAEP_POLICY_ID_VER_TS"; //$NON-NLS-1$

	// SAEP Exception Blacklist Column names
	private static final String COL_SAEP_EXCEPTION_BLACKLIST_POLICY_ID_VERSION_TIMESTAMP = "EXCP_BL_SAEP_POLICY_ID_VER_TS"; //$NON-NLS-1$

	/**
	 * The connection is kept by the base class and used as conn for every statement in process;
	 * this class does not close it.
	 */
	public StateHandler(Connection conn) {
		super(conn);

	}

	/**
	 * Process a bash op-state XML message and update the state of the agent in the
	 * DB
	 */
	@Override
	public final long process(String agentID, String computerId, String message, long serverTime) throws Throwable {
		long start = System.currentTimeMillis();

		bashDataHandler.setAgentId(agentID);
		// Parse the message
		bashDataHandler.parse(message);

		// Each value stays null when its getter throws ValueNotFoundException. The binding phase
		// uses non-null to decide which placeholders exist, so both phases must test the same
		// fields in the same order.
		Byte apOnOff = null;
		Byte ptpOnOff = null;
		Byte bashStatus = null;
		Long lastHeuristicThreatTime = null;
		Byte tamperOnOff = null;
		String saepWhitelistPolicyIdVersionTimestamp = null;
		String saepBlacklistPolicyIdVersionTimestamp = null;

		// Look for each field
		boolean needsUpdate = false;
		// needsUpdate records whether a column has already been appended, so each later column
		// gets a leading comma. For example, with only PTP and tamper found, the SET list is
		// PTP_ONOFF=?,TAMPER_ONOFF=?.
		StringBuffer sql = new StringBuffer("UPDATE SEM_AGENT SET ");//$NON-NLS-1$

		try {
			apOnOff = bashDataHandler.getAPOnOff();
			sql.append(StateHandler.COL_APONOFF);
			sql.append(StateHandler.EQUALS);
			sql.append(StateHandler.QUESTION_MARK);
			needsUpdate = true;

		} catch (ValueNotFoundException e) {
			// couldn't get value. nothing added to SQL
		}

		try {
			ptpOnOff = bashDataHandler.getPTPOnOff();
			if (needsUpdate) {
				sql.append(StateHandler.COMMA);
			}
			sql.append(StateHandler.COL_PTP_ONOFF);
			sql.append(StateHandler.EQUALS);
			sql.append(StateHandler.QUESTION_MARK);
			needsUpdate = true;
		} catch (ValueNotFoundException e) {
			// couldn't get value. nothing added to SQL
		}

		try {
			bashStatus = bashDataHandler.getBashStatus();
			if (needsUpdate) {
				sql.append(StateHandler.COMMA);
			}
			sql.append(StateHandler.COL_BASH_STATUS);
			sql.append(StateHandler.EQUALS);
			sql.append(StateHandler.QUESTION_MARK);
			needsUpdate = true;
		} catch (ValueNotFoundException e) {
			// couldn't get value. nothing added to SQL.
		}

		try {
			lastHeuristicThreatTime = bashDataHandler.getTimeLastHeurThreat();
			if (needsUpdate) {
				sql.append(StateHandler.COMMA);
			}
			sql.append(StateHandler.COL_TIME_LASTHEURTHREAT);
			sql.append(StateHandler.EQUALS);
			sql.append(StateHandler.QUESTION_MARK);
			needsUpdate = true;
		} catch (ValueNotFoundException e) {
			// couldn't get a value. nothing added to SQL
		}

		try {
			tamperOnOff = bashDataHandler.getTamperOnOff();
			if (needsUpdate) {
				sql.append(StateHandler.COMMA);
			}
			sql.append(StateHandler.COL_TAMPER_ONOFF);
			sql.append(StateHandler.EQUALS);
			sql.append(StateHandler.QUESTION_MARK);
			needsUpdate = true;
		} catch (ValueNotFoundException e) {
			// couldn't get value. nothing added to SQL
		}

		// The SAEP values report absence by returning null instead of throwing, so a null check
		// replaces the try/catch.
		saepWhitelistPolicyIdVersionTimestamp = bashDataHandler.getSaepExceptionWhitelistPolicyIdVersionTimestamp();
		if (null != saepWhitelistPolicyIdVersionTimestamp) {
			if (needsUpdate) {
				sql.append(StateHandler.COMMA);
			}
			sql.append(StateHandler.COL_SAEP_EXCEPTION_WHITELIST_POLICY_ID_VERSION_TIMESTAMP);
			sql.append(StateHandler.EQUALS);
			sql.append(StateHandler.QUESTION_MARK);

			needsUpdate = true;
		}

		saepBlacklistPolicyIdVersionTimestamp = bashDataHandler.getSaepExceptionBlacklistPolicyIdVersionTimestamp();
		if (null != saepBlacklistPolicyIdVersionTimestamp) {
			if (needsUpdate) {
				sql.append(StateHandler.COMMA);
			}
			sql.append(StateHandler.COL_SAEP_EXCEPTION_BLACKLIST_POLICY_ID_VERSION_TIMESTAMP);
			sql.append(StateHandler.EQUALS);
			sql.append(StateHandler.QUESTION_MARK);

			needsUpdate = true;
		}

		// Starts with a comma because at least one column precedes it. The case keeps a stored
		// LAST_UPDATE_TIME that is at or after serverTime, otherwise writes serverTime; stored 500
		// with serverTime 400 stays 500.
		if (needsUpdate) {
			sql.append(",LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= "); //$NON-NLS-1$
			sql.append(StateHandler.QUESTION_MARK);
			sql.append(" then LAST_UPDATE_TIME else "); //$NON-NLS-1$
			sql.append(StateHandler.QUESTION_MARK);
			sql.append(" end,USN="); //$NON-NLS-1$
			sql.append(StateHandler.QUESTION_MARK);
			sql.append(",TIME_STAMP="); //$NON-NLS-1$
			sql.append(StateHandler.QUESTION_MARK);
			sql.append(" where AGENT_ID = CONVERT(CHAR(32),?)"); //$NON-NLS-1$
			PreparedStatement pstmt = conn.prepareStatement(sql.toString());
			ServerLogger.debugThreadFine("Bash op-state DB update: " + sql); //$NON-NLS-1$

			// set the variable parts
			int index = 1;
			// Parameter indexes are assigned in the order the columns were appended, so a reorder
			// here without the same reorder above binds values to the wrong columns.
			if (apOnOff != null) {
				DatabaseUtilities.setInt(pstmt, index++, apOnOff.byteValue());
			}
			if (ptpOnOff != null) {
				DatabaseUtilities.setInt(pstmt, index++, ptpOnOff.byteValue());
			}
			if (bashStatus != null) {
				DatabaseUtilities.setInt(pstmt, index++, bashStatus.byteValue());
			}
			if (lastHeuristicThreatTime != null) {
				DatabaseUtilities.setLong(pstmt, index++, lastHeuristicThreatTime.longValue());
			}

			if (tamperOnOff != null) {
				DatabaseUtilities.setInt(pstmt, index++, tamperOnOff.byteValue());
			}
			if (saepWhitelistPolicyIdVersionTimestamp != null) {
				// A value of "0" is bound as SQL NULL, clearing the column, while any other string
				// is stored as is.
				if (saepWhitelistPolicyIdVersionTimestamp.equals("0")) {
					DatabaseUtilities.setString(pstmt, index++, null);
				} else {
					DatabaseUtilities.setString(pstmt, index++, saepWhitelistPolicyIdVersionTimestamp);
				}
			}

			if (saepBlacklistPolicyIdVersionTimestamp != null) {
				if (saepBlacklistPolicyIdVersionTimestamp.equals("0")) {
					DatabaseUtilities.setString(pstmt, index++, null);
				} else {
					DatabaseUtilities.setString(pstmt, index++, saepBlacklistPolicyIdVersionTimestamp);
				}
			}

			// update last update time
			DatabaseUtilities.setLong(pstmt, index++, serverTime);
			// Both placeholders of the case expression take serverTime: one for the comparison,
			// one for the new value.
			DatabaseUtilities.setLong(pstmt, index++, serverTime);

			// bump the USN
			final long usn = DatabaseUtilities.getNextCachedUSN(false);
			// A new USN is taken for every update so the row's change number advances.
			DatabaseUtilities.setLong(pstmt, index++, usn);

			// update timestamp
			DatabaseUtilities.setLong(pstmt, index++, TimeUtil.getServerTime());

			// agentID binds last, matching the WHERE placeholder that follows all SET
			// placeholders.
			DatabaseUtilities.setString(pstmt, index++, agentID);
			try {
				ServerLogger.debugThreadFine("BASH op-state DB update: " + sql); //$NON-NLS-1$
				int res = pstmt.executeUpdate();
				ServerLogger.debugThreadFine("BASH op-state DB update rows affected: " + res); //$NON-NLS-1$
			} finally {
				// Closed in finally so the statement is released even when executeUpdate throws.
				pstmt.close();
			}
		}

		// handle the op-state monikers
		for (MonikerOpState mos : bashDataHandler.getMonikerList()) {
			// Every moniker is processed whether or not a column update ran.
			processMoniker(agentID, mos);
			// if we haven't already updated the last update time, do it here
			if (!needsUpdate) {
				sql = new StringBuffer();
				sql.append("UPDATE SEM_AGENT SET LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ?"); //$NON-NLS-1$
				sql.append(" then LAST_UPDATE_TIME else ?"); //$NON-NLS-1$
				sql.append(" end, USN= ?"); //$NON-NLS-1$
				sql.append(",TIME_STAMP= ?"); //$NON-NLS-1$
				sql.append(" where AGENT_ID = CONVERT(CHAR(32), ?)"); //$NON-NLS-1$

				try (PreparedStatement prstmt = conn.prepareStatement(sql.toString())) {

					// set the parameters

					prstmt.setLong(1, serverTime);
					prstmt.setLong(2, serverTime);
					// This statement takes its own USN from the cache, separate from the column
					// update's.
					prstmt.setLong(3, DatabaseUtilities.getNextCachedUSN(false));
					// update timestamp
					prstmt.setLong(4, TimeUtil.getServerTime());
					prstmt.setString(5, agentID);
					int res = prstmt.executeUpdate();
					ServerLogger.debugThreadFine("BASH-2 op-state DB update rows affected: " + res); //$NON-NLS-1$
				}
				needsUpdate = true;
			}
		}

		// Returns what Duration.logDuration gives for the span since start, which covers parsing,
		// the updates and the moniker processing.
		return Duration.logDuration("BASH op-state (total) ", start); //$NON-NLS-1$
	}
}
