package com.ralrora.scm.server.db.table;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Adds or updates the rows of one table in batches. On SQL Server each record goes through the
 * single "if exists ... update ... else insert" statement; on other databases the keys already in
 * the table are loaded first and each record is sent to the update or the insert statement.
 * All records of one updater share one USN and time stamp. endRecord() sends what is left;
 * close() releases the statements (the connection stays the caller's).
 */
public abstract class TableUpdater {

	private static final int BATCH_SIZE = 100;

	/** Keys of the rows in the table (filled only when the statements are separate). */
	protected final Set<String> existingCategories = new HashSet<String>();

	private final boolean useUpdateOrInsert;

	private PreparedStatement updateOrInsertStmt;

	private PreparedStatement updateStmt;

	private PreparedStatement insertStmt;

	private int pending = 0;

	private long usn = -1;

	private long timestamp;

	protected TableUpdater(Connection conn, String sqlUpdateOrInsert, String sqlUpdate, String sqlInsert)
			throws SQLException {
		String product = conn.getMetaData().getDatabaseProductName();
		// The product name is matched ignoring case, so "Microsoft SQL Server" takes the single
		// statement; every other product, and a null name, takes the separate statements.
		useUpdateOrInsert = product != null && product.toUpperCase().contains("SQL SERVER");
		if (useUpdateOrInsert) {
			updateOrInsertStmt = conn.prepareStatement(sqlUpdateOrInsert);
		} else {
			// This runs from the constructor before the subclass's own field initializers, so it
			// can only rely on the connection and this class's fields.
			initExistingCategories(conn);
			updateStmt = conn.prepareStatement(sqlUpdate);
			insertStmt = conn.prepareStatement(sqlInsert);
		}
	}

	/** Loads the keys of the rows already in the table into existingCategories. */
	protected abstract void initExistingCategories(Connection conn) throws SQLException;

	protected void addOrUpdateRecord(TableUpdaterRecord record) throws SQLException {
		// The USN and time stamp are fetched on the first record only, so every record of this
		// updater, across batches, carries the same pair.
		if (usn < 0) {
			usn = DatabaseUtilities.getNextUSN();
			timestamp = TimeUtil.getServerTime();
		}
		record.nextUSN = usn;
		record.timestamp = timestamp;
		if (useUpdateOrInsert) {
			record.prepareForUpdateOrInsert(updateOrInsertStmt);
			updateOrInsertStmt.addBatch();
		} else if (existingCategories.contains(record.getKey())) {
			record.prepareForUpdate(updateStmt);
			updateStmt.addBatch();
		} else {
			record.prepareForInsert(insertStmt);
			insertStmt.addBatch();
			// The key is noted at once, so a later record with the same key in this updater goes
			// to the update statement, even while its insert is still pending.
			existingCategories.add(record.getKey());
		}
		// pending counts the records of the update and insert statements together.
		if (++pending >= BATCH_SIZE) {
			endRecord();
		}
	}

	/** Sends the records not yet sent. */
	public void endRecord() throws SQLException {
		if (pending == 0) {
			return;
		}
		pending = 0;
		if (useUpdateOrInsert) {
			updateOrInsertStmt.executeBatch();
		} else {
			// Within each flush the updates are sent before the inserts.
			updateStmt.executeBatch();
			insertStmt.executeBatch();
		}
	}

	public void close() {
		DatabaseUtilities.closeStatement(updateOrInsertStmt);
		DatabaseUtilities.closeStatement(updateStmt);
		DatabaseUtilities.closeStatement(insertStmt);
	}
}
