/*
 * Subclasses share a database connection and two table handlers built on it. For each moniker,
 * processMoniker looks up its pattern index and writes that index, the moniker's id and its
 * sequence to the content table for the agent; close releases both handlers.
 */
package com.ralrora.scm.server.statereader.common;

import com.ralrora.scm.server.logreader.IMonikerOpState;
import com.ralrora.scm.server.logreader.av.PatternTableHandler;
import com.ralrora.scm.server.logreader.av.SemContentTableHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class BaseStateHandler {

	protected Connection conn = null;

	protected PatternTableHandler patternTblHandler = null;

	protected SemContentTableHandler semContentTblHandler = null;

	/**
	 * Initializes state.
	 * 
	 * @param conn
	 *            database connection
	 */
	protected BaseStateHandler(Connection conn) {
		this.conn = conn;
		// Both handlers use the connection passed in here, so a null connection still builds them.
		this.patternTblHandler = new PatternTableHandler(conn);
		this.semContentTblHandler = new SemContentTableHandler(conn);
	}

	/**
	 * Closes the PatternTableHandler and the SemContentTableHandler.
	 */
	public void close() {
		patternTblHandler.close();
		semContentTblHandler.close();
	}

	/**
	 * Processes a single moniker.
	 * 
	 * @param agentID
	 *            agent ID
	 * @param mos
	 *            reference to moniker object
	 */
	protected void processMoniker(String agentID, IMonikerOpState mos) {
		// Null input logs an IllegalArgumentException and returns without touching either table.
		if (conn == null || agentID == null || mos == null) {
			ServerLogger.log(this, new IllegalArgumentException(
					"Processing moniker:  data is null"));
			return;
		}
		try {
			final String pattern_idx = patternTblHandler.getIndex(mos);
			semContentTblHandler.update(agentID, pattern_idx, mos.getId(), mos
					.getSequence());
		} catch (SQLException sqle) {
			// SQL failures are logged and swallowed, so callers never see them and carry on.
			ServerLogger.log(this, sqle);
		}
	}
}
