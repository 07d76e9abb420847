/*
 * Collects rows on a caller's PreparedStatement and sends them as one JDBC batch once a count
 * threshold is reached, or once more than a fixed interval has passed since the last send. Callers
 * bind parameters and call update for each row, then call flush at the end to send whatever is
 * still pending. The pending count and last-send time are plain instance fields that update, flush
 * and execute all read and reset.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.server.util.ServerLogger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

public class BatchUpdater {

	/**
	 * Interval in milliseconds, compared against System.currentTimeMillis differences; 60000 is
	 * one minute.
	 */
	public final static int MANDATORY_UPDATE_TIME    = 60000;
	private static final int BATCH_SIZE = 100;

	/**
	 * Set by the second constructor without checks; a value of 0 or less makes every update
	 * execute at once, because the count is 1 after the first addBatch.
	 */
	private int batchSize = BATCH_SIZE;
	private int totalUpdates = 0;
	int currentBatchCount = 0;
	/**
	 * Starts at construction time, so the first timeout is measured from when the instance was
	 * created.
	 */
	long lastUpdateTime   = System.currentTimeMillis();

	public BatchUpdater() {
	}

	public BatchUpdater(int batchSize) {
		this.batchSize = batchSize;
	}

	public void update(PreparedStatement ps, String type) throws SQLException {
		if (ps == null || type == null) {
			throw new IllegalArgumentException("A param was null");
		}
		ps.addBatch();
		currentBatchCount++;
		// With the default size of 100, the 100th call to update sends the batch.
		if (currentBatchCount >= this.batchSize) {
			execute(ps, type);
		}
		//handle time outs...
		else if ((System.currentTimeMillis() > (lastUpdateTime + MANDATORY_UPDATE_TIME)) && (currentBatchCount > 0)) {
			ServerLogger.debugThread(Level.WARNING, "BatchUpdater>>timeout...: " + type);
			execute(ps, type);
		}
	}

	public void flush(PreparedStatement ps, String type) throws SQLException {
		if (ps == null || type == null) {
			throw new IllegalArgumentException("A param was null");
		}
		// Does nothing when no rows are pending.
		if (currentBatchCount > 0) {
			ServerLogger.debugThread(Level.WARNING, "BatchUpdater>>flushing...: " + type);
			execute(ps, type);
		}
	}

	/**
	 * Any SQLException is logged and rethrown, so the batch count and timer keep their values.
	 */
	private void execute(PreparedStatement ps, String type) throws SQLException {
		try {
			if (ps != null && !ps.isClosed()) {
				int[] resultCounts = ps.executeBatch();
				for (int i=0; i < resultCounts.length; i++) {
					totalUpdates += resultCounts[i];
				}
			}

			ServerLogger.debugThread(Level.INFO, "BatchUpdater>>flushing the real update total=" + totalUpdates + " due to end: " + type);

			// Counters and timer are reset even when the statement was null or closed and nothing
			// was sent.
			totalUpdates = 0;
			currentBatchCount = 0;
			lastUpdateTime   = System.currentTimeMillis();
		}
		catch (SQLException sqle) {
			ServerLogger.log(sqle);
			throw sqle;
		}
	}
}
