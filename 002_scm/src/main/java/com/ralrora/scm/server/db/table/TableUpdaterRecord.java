package com.ralrora.scm.server.db.table;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * One row handed to a {@link TableUpdater}. The updater sets the USN and time stamp before the
 * record binds its values to one of the updater's three statements.
 */
public abstract class TableUpdaterRecord {

	/**
	 * Set by TableUpdater.addOrUpdateRecord before any prepare method is called; the same value
	 * for every record of one updater.
	 */
	protected long nextUSN;

	protected long timestamp;

	/** @return the value that identifies the row (as loaded by initExistingCategories). */
	public abstract String getKey();

	public abstract void prepareForUpdate(PreparedStatement pstmt) throws SQLException;

	public abstract void prepareForInsert(PreparedStatement pstmt) throws SQLException;

	/**
	 * Per record the updater calls exactly one of the three prepare methods, chosen by database
	 * product and whether the key is known.
	 */
	public abstract void prepareForUpdateOrInsert(PreparedStatement pstmt) throws SQLException;
}
