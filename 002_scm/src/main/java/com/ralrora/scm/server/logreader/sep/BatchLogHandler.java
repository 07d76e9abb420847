package com.ralrora.scm.server.logreader.sep;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * Loads backquote-delimited log lines into one table per call, committing every m_nBatchSize rows.
 * Prepared statements are cached per table name and column metadata per log type, so one log type
 * must always map to the same table.
 */
public final class BatchLogHandler {
	private Connection m_conn = null;
	private int m_nBatchSize = 2000; // update batch size
	private final HashMap<String, PreparedStatement> m_hStatements = new HashMap<String, PreparedStatement>(); // table name, PreparedStatements
	private final HashMap<Integer, TableData> m_hColumnData = new HashMap<Integer, TableData>(); // log type, TableData
	private static final String BOGUS_KEY = "BOGUS"; // replacement for primary key value if missing
	private boolean bIsEmbedded = false; // connection is to an embedded database

	/**
	 * Constructor for the BatchLogHandler object.
	 * @param conn Database connection.
	 * @param embedded Whether the database is embedded.
	 */
	public BatchLogHandler(final Connection conn, boolean embedded) {
		m_conn = conn;

		//Get the batch size (number of rows updated in each insert statement)
		m_nBatchSize = ScmProperties.getBatchSize();
		bIsEmbedded = embedded;
		// Embedded databases run each row as its own statement, so the commit interval is capped
		// at 300 rows there.
		if (embedded && (m_nBatchSize > 300)) {
			m_nBatchSize = 300; //cap batch size for embedded databases
		}
		ServerLogger.debugThreadFine("Batch size: " + m_nBatchSize);
	}

	/**
	 * Closes prepared statements and references they hold so that GC can do it's job.
	 */
	public void close() {
		// Only the cached statements are released; the connection is left open for its owner.
		for (Iterator<PreparedStatement> it = m_hStatements.values().iterator(); it.hasNext();) {
			DatabaseUtilities.closeStatement(it.next());
		}
		m_hStatements.clear();
		m_hColumnData.clear();
	}

	/**
	 * Process records from the log file supplied.
	 * @param file Log file.
	 * @param nLogType Log type.
	 * @param sTable Table to update.
	 * @param encoding The encoding style used in the log file.
	 * @exception IllegalArgumentException Thrown on unexpected parameter values.
	 * @exception ServerException Thrown if unexpected error is encountered during processing.
	 * @exception SQLException Thrown if an SQL error is encountered during processing.
	 */
	public void process(final File file, final int nLogType, final String sTable, final String encoding) throws IllegalArgumentException, ServerException, SQLException {
		if (m_conn == null) {
			throw new IllegalArgumentException("Database connection is null");
		}
		if ((file == null) || !file.exists()) {
			throw new IllegalArgumentException("File doesn't exist");
		}
		if ((sTable == null) || (sTable.length() == 0)) {
			throw new IllegalArgumentException("Table name is null or blank");
		}

		boolean bError = false; //flagged if error occurs during one or more updates
		FileInputStream fis = null;
		BufferedReader in = null;
		Statement statement = null;
		PreparedStatement pstmt_current = null;
		boolean originalAutoCommitState = false;
		try {
			// The auto-commit state is restored in the finally block.
			originalAutoCommitState = m_conn.getAutoCommit();
			m_conn.setAutoCommit(false);

			//Get column names, lengths, and types
			Integer iLogType = Integer.valueOf(nLogType);
			// Metadata is fetched once per log type and reused, even if a later call names a
			// different table.
			TableData td = m_hColumnData.get(iLogType);
			if (td == null) {
				td = getTableData(sTable);
				m_hColumnData.put(iLogType, td);
			}
			// For log type 205 the table must have an ALERT column; lines too short to reach it
			// get the column default. Without the column the index error escapes the per-line
			// handlers and ends in the Throwable handler, which aborts the file.
			final int nColumnALERT = (nLogType == 205)
			                         ? td.getColumnIndex("ALERT")
			                         : -1;

			// Throws IllegalArgumentException when no key column exists; the Throwable handler
			// wraps it in a ServerException.
			int nPrimaryKeyIdx = td.getPrimaryKeyIndex();
			final String[] columnNames = td.getColumnNames();

			// get the index of SEQID to filter them out later
			final int seqIndex = getIndexOfSEQID(columnNames, sTable);
			// columnNames with "SEQID" removed
			final String[] columnNamesWithoutSEQID = getColumnWithoutSEQID(columnNames, seqIndex);


			//Pull batch update statement
			if (DbHelper.isSQLServer()) {
				pstmt_current = m_hStatements.get(sTable);
				if (pstmt_current == null) {
					// The first placeholder is the key tested by "if not exists"; the insert
					// columns follow. Values must be bound in that order.
					final String pstmtSQL = DatabaseUtilities.getInsertStatement(sTable, columnNamesWithoutSEQID);
					final StringBuffer sb = new StringBuffer("if not exists (select * from ");
					sb.append(sTable);
					sb.append(" where ");
					sb.append(columnNames[nPrimaryKeyIdx]);
					sb.append(" = CONVERT(CHAR(32),?)) ");
					sb.append(pstmtSQL);
					pstmt_current = m_conn.prepareStatement(sb.toString());
					m_hStatements.put(sTable, pstmt_current);
				}
			}
			else if (DbHelper.isEmbedded(m_conn)) {
				// Embedded rows are executed one by one with literal SQL, so pstmt_current stays
				// null and only the commit interval applies.
				statement = m_conn.createStatement();
			}

			final int[] nLengths = td.getMaxLengths();
			final int[] nTypes = td.getSQLTypes();
			final String[] sDefaults = td.getDefaults();

			//Read each line of the log file and perform the database operation
			String line = null;
			int nBatchCount = 0;
			fis = new FileInputStream(file);
			in = new BufferedReader(new InputStreamReader(fis, encoding));
			// Reading stops at the first blank line as well as at end of file; later lines are
			// ignored.
			while (((line = in.readLine()) != null) && (line.length() != 0)) {
				try {
					final String[] values = StringUtilities.parse(line, "`");
					//Skip lines that start with an empty field
					if (values.length > 0) {
						// Skipped lines do not count toward the batch.
						if (values[0].equals("")) {
							ServerLogger.debugThread(Level.WARNING, "log line started with empty, skip this line, log line: " + line);
							continue;
						}
					}
					//Alert values other than 0 or 1 are reset to 0
					if ((nLogType == 205) && (nColumnALERT < values.length)
					    && !"0".equals(values[nColumnALERT]) && !"1".equals(values[nColumnALERT])) {
						values[nColumnALERT] = "0"; //default value
					}

					//The values may contain fewer entries than what is expected; missing
					//or empty values are replaced by the column default.
					final ArrayList<String> rValues = new ArrayList<String>(Arrays.asList(values));
					for (int i = 0; i < nLengths.length; i++) {
						if (i >= values.length) {
							rValues.add(sDefaults[i]);
						}
						else if (values[i].length() == 0) {
							rValues.set(i, sDefaults[i]);
						}
						else {
							//Truncate any values that are larger than the length stored in the database
							// if they are character types
							final int nType = nTypes[i];
							if ((nType == Types.LONGVARCHAR) || (nType == Types.CHAR) || (nType == Types.VARCHAR) ||
							    (nType == Types.NVARCHAR) || (nType == Types.NCHAR) ||
							    (nType == Types.LONGNVARCHAR)) {
								final String sTruncated = Lop.lop_it(values[i], nLengths[i], false); //Lop logs messages for debugging.
								rValues.set(i, sTruncated);
							}
							// Truncate binary types
							if ((nType == Types.LONGVARBINARY) || (nType == Types.BINARY) || (nType == Types.VARBINARY)) {
								// The limit is twice the byte length, e.g. a 16-byte column keeps
								// 32 characters.
								final String sTruncated = Lop.lop_it(values[i], nLengths[i] * 2, false); //Lop logs messages for debugging.
								rValues.set(i, sTruncated);
							}
						}
					}
					// remove SEQID after being truncated
					final ArrayList<String> valuesWithoutSEQID = getValuesWithoutSEQID(rValues, seqIndex);
					final int[] nTypesStmtWithoutSEQID = getTypesWithoutSEQID(nTypes, seqIndex);

					if (DbHelper.isSQLServer()) {
						// The key comes from the raw line, before defaults and truncation. For
						// columns [LOG_IDX, SEQ_ID, A] the bound values are key, LOG_IDX, A.
						valuesWithoutSEQID.add(0, (nPrimaryKeyIdx < values.length) ? values[nPrimaryKeyIdx] : BOGUS_KEY);
						final int[] nTypesStmt = new int[nTypesStmtWithoutSEQID.length + 1];
						nTypesStmt[0] = nTypes[nPrimaryKeyIdx];
						for (int i = 0; i < (nTypesStmtWithoutSEQID.length); i++) {
							nTypesStmt[i + 1] = nTypesStmtWithoutSEQID[i];
						}
						DatabaseUtilities.setUpPreparedStatement(pstmt_current, nTypesStmt, valuesWithoutSEQID.toArray(new String[valuesWithoutSEQID.size()]));
						pstmt_current.addBatch();
					}
					else if (DbHelper.isEmbedded()) {
						final StringBuffer sb = new StringBuffer("if not exists (select * from ");
						sb.append(sTable);
						sb.append(" where ");
						sb.append(columnNames[nPrimaryKeyIdx]);
						sb.append(" = '");
						// A line too short to hold the key is checked against BOGUS_KEY.
						if (nPrimaryKeyIdx >= values.length) {
							sb.append(BOGUS_KEY);
						}
						else {
							// escape single quotes in the literal
							sb.append(values[nPrimaryKeyIdx].replace("'", "''"));
						}
						sb.append("') ");
						final String pstmtSQL = DatabaseUtilities.getInsertStatement(sTable, columnNamesWithoutSEQID, nTypesStmtWithoutSEQID, valuesWithoutSEQID.toArray(new String[0]));
						sb.append(pstmtSQL);

						statement.executeUpdate(sb.toString());
					}

					//Update database
					nBatchCount++;
					// Only lines that reach this point count, so a commit happens every
					// m_nBatchSize accepted rows.
					if ((nBatchCount % m_nBatchSize) == 0) {
						ServerLogger.debugThreadFine("Batch update record count: " + nBatchCount);
						if (pstmt_current != null) {
							pstmt_current.executeBatch();
						}
						// do client commit
						if (!(m_conn.getAutoCommit())) {
							m_conn.commit();
						}
						nBatchCount = 0;
					}
				}
				catch (final BatchUpdateException bue) {
					bError = true;
					ServerLogger.log(this, bue);
					TaskMonitor.setError("AgentLogCollector", bue);
					// The rollback discards every row since the last commit, not only the failing
					// one. Reading then continues with the next line.
					nBatchCount = 0;
					//Roll back the failed batch
					m_conn.rollback();
				}
				catch (final SQLException sqle) {
					// The count is not reset here, so the next commit still falls on the same
					// interval. Rows executed since the last commit are rolled back.
					bError = true;
					ServerLogger.debugThread(Level.WARNING, "SQLException on line: " + line);
					ServerLogger.log(this, sqle);
					TaskMonitor.setError("AgentLogCollector", sqle);
					m_conn.rollback();
				}
			} //end while more lines in buffered reader

			// Flushes and commits the rows left over after the last full batch.
			if (nBatchCount != 0) {
				//Update remaining records in the prepared statement
				ServerLogger.debugThreadFine("Batch update record count: " + nBatchCount);
				if (pstmt_current != null) {
					pstmt_current.executeBatch();
				}
				// do client commit
				if (!(m_conn.getAutoCommit())) {
					m_conn.commit();
				}
			}
			// Errors are reported only after the whole file is read. This exception is caught
			// below, which rolls back again and rethrows it.
			if (bError) {
				throw new SQLException("See previous error list.");
			}
		}
		catch (final IOException ioe) {

			final ServerException se = new ServerException(-1996423168, 135);
			se.setRootCause(ioe);
			ServerLogger.debugThreadWarning("BatchLogHandler>> Got a IOException. message=" + ioe.getMessage());
			throw se;
		}
		catch (final SQLException sqle) {
			ServerLogger.debugThreadWarning("BatchLogHandler>> Got a SQLException. code=" + sqle.getErrorCode() + " message=" + sqle.getMessage());
			m_conn.rollback();
			throw sqle;
		}
		catch (final Throwable t) {
			// Rollback the transaction under a Throwable
			ServerLogger.debugThreadWarning("BatchLogHandler>> Got a Throwable. message=" + t.getMessage());
			m_conn.rollback();

			final ServerException se = new ServerException(ErrorCode.DATASTORE_ERROR, 58);
			se.setRootCause(t);
			throw se;
		}
		finally {
			IOUtilities.closeReader(in);
			IOUtilities.closeInputStream(fis);
			if (statement != null) {
				DatabaseUtilities.closeStatement(statement);
			}
			// Under JDBC, turning auto-commit back on commits pending work. The handlers above
			// roll back first, so a failed batch is not committed here.
			m_conn.setAutoCommit(originalAutoCommitState);
		} //end try/catch
	}

	/**
	 * Finds the index of the SEQ_ID column
	 * @param columnNames - the String array of all the column names
	 * @param tableName the table the columns belong to
	 * @return the index of the SEQ_ID column or -1
	 */
	private int getIndexOfSEQID(final String[] columnNames, final String tableName) {
		int index = -1;
		// -1 means the table gets no SEQ_ID handling. If the name repeats, the last match wins.
		if (DatabaseUtilities.isTableWithSEQID(tableName) && (columnNames != null)) {
			for (int i = 0; i < columnNames.length; i++) {
				if ("SEQ_ID".equalsIgnoreCase(columnNames[i])) {
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * Returns the nTypes array without the element at seqIndex
	 * @param nTypes- the array with all elements
	 * @param seqIndex - the index of the element we want to remove
	 * @return the nTypes array without the specified index
	 */
	private int[] getTypesWithoutSEQID(final int[] nTypes, final int seqIndex) {
		// With no valid index the same array is returned, not a copy, so callers must not modify
		// it.
		int[] result = nTypes;
		if ((seqIndex >= 0) && (seqIndex < nTypes.length)) {
			result = new int[nTypes.length - 1];
			System.arraycopy(nTypes, 0, result, 0, seqIndex);
			System.arraycopy(nTypes, seqIndex + 1, result, seqIndex, nTypes.length - seqIndex - 1);
		}
		return result;
	}

	/**
	 * Returns the columnName array without the element at seqIndex
	 * @param columnNames - the array with all elements
	 * @param seqIndex - the index of the element we want to remove
	 * @return the columnName array without the specified index
	 */
	private String[] getColumnWithoutSEQID(final String[] columnNames, final int seqIndex) {
		// With no valid index the same array is returned, not a copy.
		String[] result = columnNames;
		if ((seqIndex >= 0) && (seqIndex < columnNames.length)) {
			result = new String[columnNames.length - 1];
			System.arraycopy(columnNames, 0, result, 0, seqIndex);
			System.arraycopy(columnNames, seqIndex + 1, result, seqIndex, columnNames.length - seqIndex - 1);
		}
		return result;
	}

	/**
	 * Remove the value at the given index
	 * @param values - the values ArrayList
	 * @param seqIndex - the index of the value to remove
	 * @return - a copy of values without the specified index
	 */
	private ArrayList<String> getValuesWithoutSEQID(final ArrayList<String> values, final int seqIndex) {
		// Always returns a new list, so removing from it leaves the caller's list intact.
		final ArrayList<String> result = new ArrayList<String>();
		result.addAll(values);

		if ((seqIndex >= 0) && (seqIndex < result.size())) {
			result.remove(seqIndex);
		}
		return result;
	}

	/**
	 * Queries the supplied table and fetches column data, retrying on failure.
	 * @param sTable Table name to search.
	 * @return Data stored in TableData object.
	 * @exception SQLException Thrown if there is a problem fetching the column attribute data or the database metadata is null.
	 */
	private TableData getTableData(final String sTable) throws SQLException {
		ResultSet rs = null;

		int origTxIsoLvl = Connection.TRANSACTION_READ_COMMITTED;
		int modifiedTxIsoLvl = Connection.TRANSACTION_READ_COMMITTED;

		int attempt = 1;
		boolean isSuccess = false;
		final int MAX_ATTEMPT = 6;
		final int SLEEP_INTERVAL = 5;     // in seconds

		TableData td = null;

		while (!isSuccess) {

			try {
				origTxIsoLvl = m_conn.getTransactionIsolation();
				// The finally block restores the original level after every attempt, successful or
				// not.
				modifiedTxIsoLvl = DatabaseUtilities.setTransactionIsolationLevel(m_conn, origTxIsoLvl, Connection.TRANSACTION_READ_UNCOMMITTED, false);

				final DatabaseMetaData dbmd = m_conn.getMetaData();
				if (dbmd == null) {
					throw new SQLException("Database metadata is null");
				}

				// The table name is matched in the case the database stores identifiers in.
				if (dbmd.storesUpperCaseIdentifiers()) {
					rs = dbmd.getColumns(null, null, sTable.toUpperCase(), "%%"); //strings to search must be upper case
				}
				else if (dbmd.storesLowerCaseIdentifiers()) {
					rs = dbmd.getColumns(null, null, sTable.toLowerCase(), "%%");
				}
				else {
					rs = dbmd.getColumns(null, null, sTable, "%%");
				}
				td = new TableData(sTable, bIsEmbedded);
				while (rs.next()) {
					// JDBC getColumns fields: 4 is the column name, 5 the java.sql.Types code, 7
					// the column size, 13 the default.
					td.addColumnData(rs.getString(4), rs.getInt(5), rs.getInt(7), rs.getString(13));
				}

				isSuccess = true;

			}
			catch (final SQLException ex) {
				ServerLogger.debugThreadSevere("Exception getting column names for table: " + sTable + " attempt: " + attempt);
				ServerLogger.debugThread(ex);

				try {
					// It sleeps even after the last attempt, so six failures take about 30 seconds
					// before the error is rethrown. An interrupt is only logged and retrying goes
					// on.
					Thread.sleep(SLEEP_INTERVAL * 1000L);
				}
				catch (final InterruptedException iex) {
					ServerLogger.debugThreadWarning("getTableData>>thread interrupted exception while waiting for retry");
					ServerLogger.debugThread(ex);
				}

				if (attempt >= MAX_ATTEMPT) {
					throw ex;
				}

			}
			finally {
				DatabaseUtilities.closeResultSet(rs);
				DatabaseUtilities.setTransactionIsolationLevel(m_conn, modifiedTxIsoLvl, origTxIsoLvl, true);
			}

			attempt++;
		}

		return td;
	}

	/**
	 * Everything known about a table and how fields are represented
	 */
	private static class TableData {
		private final ArrayList<String> rColumnNames = new ArrayList<String>();
		private final ArrayList<Integer> rMaxLengths = new ArrayList<Integer>();
		private final ArrayList<String> rsDefaults = new ArrayList<String>();
		private final ArrayList<Integer> rSQLTypes = new ArrayList<Integer>();
		private int[] nTypes = null;
		private int[] nLengths = null;
		private String[] sColumnNames = null;
		private String[] sDefaults = null;
		private String m_sTable = null;
		private int m_nPrimaryKeyIdx = -1;
		private boolean bIsEmbedded = false;

		/**
		 * Constructor for the TableData object.
		 * @param sTable Table name.
		 * @param isEmbedded Whether the database is embedded.
		 */
		TableData(final String sTable, boolean isEmbedded) {
			m_sTable = sTable;
			bIsEmbedded = isEmbedded;
		}

		/**
		 * Adds column information to fields list.
		 * @param sName Column name.
		 * @param sqlType SQL type as defined in java.sql.Types.
		 * @param nMax Maximum length in bytes.
		 * @param sDefault Default value of column or null if none.  Outer parentheses and quotes are stripped.
		 * @exception IllegalArgumentException Thrown if arguments fail border conditions.
		 */
		void addColumnData(final String sName, final int sqlType, final int nMax, String sDefault) throws IllegalArgumentException {
			if ((sName == null) || (sName.length() == 0)) {
				throw new IllegalArgumentException("Column name is null or blank");
			}
			// This IllegalArgumentException is not an SQLException, so getTableData does not retry
			// it.
			if (nMax <= 0) {
				throw new IllegalArgumentException("Maximum column length is invalid");
			}
			rColumnNames.add(sName);
			rMaxLengths.add(Integer.valueOf(nMax));
			if (sDefault != null) {
				if (bIsEmbedded == false)
				{
					int end;
					// Nested parentheses are peeled one pair at a time, e.g. "(('TRUE'))" becomes
					// "'TRUE'". The quote step below then makes it "TRUE".
					while ((sDefault.length() > 1)) { //remove any outer parens, e.g. ('TRUE')
						end = sDefault.length() - 1;
						if ((sDefault.charAt(0) == '(') && (sDefault.charAt(end) == ')')) {
							sDefault = sDefault.substring(1, end);
						}
						else {
							break;
						}
					}
				}
				if (sDefault.length() > 1) {
					// Check for single quotes
					final int end = sDefault.length() - 1;
					if ((sDefault.charAt(0) == '\'') && (sDefault.charAt(end) == '\'')) {
						sDefault = sDefault.substring(1, end);
					}
					else if ("NULL".equalsIgnoreCase(sDefault)) {
						sDefault = null;
					}
				}

			}

			rsDefaults.add(sDefault);
			rSQLTypes.add(Integer.valueOf(sqlType));
		}

		/**
		 * Returns the column names as a String array.  The destination array is reused when available.
		 * @return Column names.
		 */
		String[] getColumnNames() {
			// The array is rebuilt only when the column count changes; callers share the returned
			// array.
			if ((this.sColumnNames == null) || (this.sColumnNames.length != rColumnNames.size())) {
				this.sColumnNames = new String[rColumnNames.size()];
				rColumnNames.toArray(this.sColumnNames);
			}
			return this.sColumnNames;
		}

		/**
		 * Returns an array of the maximum column lengths measured in bytes.
		 * @return Column lengths.
		 */
		int[] getMaxLengths() {
			if ((this.nLengths == null) || (this.nLengths.length != rMaxLengths.size())) {
				this.nLengths = new int[rMaxLengths.size()];
				for (int i = 0, count = rMaxLengths.size(); i < count; i++) {
					this.nLengths[i] = (rMaxLengths.get(i)).intValue();
				}
			}
			return this.nLengths;
		}

		/**
		 * Returns a String array of the default values.  If there is no default, null is present.
		 * @return Default values.
		 */
		String[] getDefaults() {
			if ((this.sDefaults == null) || (this.sDefaults.length != rsDefaults.size())) {
				this.sDefaults = new String[rsDefaults.size()];
				rsDefaults.toArray(this.sDefaults);
			}
			return this.sDefaults;
		}

		/**
		 * Returns an array of SQL field types as defined in java.sql.Types
		 * @return SQL field types.
		 */
		int[] getSQLTypes() {
			if ((this.nTypes == null) || (this.nTypes.length != rSQLTypes.size())) {
				this.nTypes = new int[rSQLTypes.size()];
				for (int i = 0, count = rSQLTypes.size(); i < count; i++) {
					this.nTypes[i] = (rSQLTypes.get(i)).intValue();
				}
			}
			return this.nTypes;
		}

		/**
		 * Returns the index of the column matching that supplied.
		 * @param sColumnName Column name.
		 * @return Column index or -1 if column not found.
		 */
		int getColumnIndex(final String sColumnName) {
			int index = -1;
			if ((sColumnName == null) || (sColumnName.length() == 0)) {
				return index;
			}
			for (int i = 0, count = rColumnNames.size(); i < count; i++) {
				if (rColumnNames.get(i).equalsIgnoreCase(sColumnName)) {
					index = i;
					break;
				}
			}
			return index;
		}

		/**
		 * Returns the index of the primary key value for each type.
		 * @return Index of primary key
		 * @exception IllegalArgumentException Thrown if primary key is not present.
		 */
		int getPrimaryKeyIndex() throws IllegalArgumentException {
			// The key column name depends on the table prefix, and the result is cached after the
			// first successful lookup.
			if (m_nPrimaryKeyIdx == -1) {
				String sColumnName =
				    m_sTable.startsWith("AGENT_SECURITY_LOG_") ?
				    "AGENT_SECURITY_LOG_IDX" : "LOG_IDX";
				for (int i = 0, count = rColumnNames.size(); i < count; i++) {
					if (rColumnNames.get(i).equalsIgnoreCase(sColumnName)) {
						m_nPrimaryKeyIdx = i;
						break;
					}
				}
				if (m_nPrimaryKeyIdx == -1) {
					throw new IllegalArgumentException("Cannot find primary key column");
				}
			}
			return m_nPrimaryKeyIdx;
		}
	}
}
