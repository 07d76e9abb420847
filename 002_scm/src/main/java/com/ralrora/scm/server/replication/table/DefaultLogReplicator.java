package com.ralrora.scm.server.replication.table;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.CSVReader;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

/**
 * This replication handler has the logic to handle CSV files from master. It
 * will directly insert the logs to database. This class is mainly for
 * replicating logs.
 * 
 */
public class DefaultLogReplicator {
	private String[] columnNames;
	private String columnNamesString;
	private String tableName;
	private int logType = -1;
	/**
	 * This is never reset, so an instance reused across calls returns the highest USN seen over
	 * all of them.
	 */
	private long maxUSN; // the max USN for replicated logs

	public String getTableName() {
		return tableName;
	}

	/**
	 * Returns a string seperated by commas so the db table columns can be
	 * populated.
	 * 
	 * @param columnNames
	 *            String[] The columns of the db table
	 * @return The csv conversion of the String[] object
	 */
	private String formatColumns(String[] columnNames) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < columnNames.length; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			buffer.append(columnNames[i]);
		}
		return buffer.toString();
	}

	/**
	 * build prepared statement's SQL (as parameter for
	 * Connection.prepareStatement())
	 * 
	 * @param table_name
	 *            replicating table name
	 * @param columns
	 *            columns of the replicating table
	 * @return sql of the prepared statement
	 * @throws Exception
	 */
	private String getPreparedStatementSQL(String table_name, String[] columns) throws Exception {
		StringBuffer prepared_sql = new StringBuffer("INSERT INTO ");
		prepared_sql.append(table_name + " (");

		for (int i = 0; i < columns.length - 1; i++) {
			prepared_sql.append(columns[i] + ", ");
		}
		prepared_sql.append(columns[columns.length - 1]);
		if (DatabaseUtilities.isTableWithFilestream(table_name)) {
			prepared_sql.append(", " + DatabaseUtilities.getFilestreamIdColumnName()); // For
																						// FILESTREAM
																						// Table,
																						// add
																						// ROWGUIDCOL
		}
		prepared_sql.append(") VALUES (");

		for (int i = 0; i < columns.length - 1; i++) {
			prepared_sql.append("?, ");
		}
		prepared_sql.append("?");
		if (DatabaseUtilities.isTableWithFilestream(table_name)) {
			prepared_sql.append(", NEWID()");// For FILESTREAM Table, add new
												// GUID
		}
		prepared_sql.append(")");
		return prepared_sql.toString();
	}

	/**
	 * get column data types in the replicating table for replicaitng to
	 * embedded database
	 * 
	 * @param table_name
	 *            replicating table name
	 * @param columns
	 *            columns of the replicating table
	 * @param types
	 *            column data types
	 * @throws Exception
	 */
	private void getColumnTypes(String table_name, String[] columns, String[] types) throws Exception {
		Connection conn = null;
		Statement stm = null;
		ResultSet rs = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			stm = conn.createStatement();
			StringBuffer sql = new StringBuffer("select ");
			for (int i = 0; i < columns.length - 1; i++) {
				sql.append(columns[i]);
				sql.append(",");
			}
			sql.append(columns[columns.length - 1]);
			sql.append(" from " + table_name);

			rs = stm.executeQuery(sql.toString());
			ResultSetMetaData md = rs.getMetaData();

			for (int i = 0; i < columns.length; i++) {
				types[i] = md.getColumnTypeName(i + 1);
			}
		} finally {
			DatabaseUtilities.closeConnection(conn);
			DatabaseUtilities.closeStatement(stm);
			DatabaseUtilities.closeResultSet(rs);
		}
	}

	/**
	 * Replicates a log file received from master by directly inserting it in
	 * database. Returns the max USN for replicated logs.
	 * 
	 * @param is
	 *            InputStream opened on the CSV file received from master.
	 * @param _tableName
	 *            table name which the CSV is replicating to. This table could
	 *            be redirected to a new table because of date split.
	 * @param connection
	 * @return long returns the max USN for replicated logs.
	 * @throws Exception
	 */
	public long replicateLogBatch(InputStream is, String _tableName, Connection connection) throws Exception {
		// The argument only supplies the log type, the delimiter choice and the SERVER_ADMIN_LOG
		// check; the rows go to the table DbUtil.getTableName returns, and a null return means
		// this log type is disabled, so nothing is read and maxUSN comes back unchanged.
		this.tableName = _tableName;
		this.logType = DbUtil.getLogTypeFromTableName(_tableName);
		this.tableName = DbUtil.getTableName(connection, logType, 0);
		if (this.tableName != null) {
			CSVReader reader = null;
			// Agent and enforcer files are separated by backquotes, server files by commas.
			if (_tableName.startsWith("AGENT_") || _tableName.startsWith("ENFORCER_")) {
				reader = new CSVReader(is, getTableName(), '`', false, "UTF-8", true); // replicate
																						// agent/enforcer
																						// log
			} else {
				reader = new CSVReader(is, getTableName(), ',', false, "UTF-8", true); // replicate
																						// server
																						// log.
																						// Note:
																						// server
																						// related
																						// replication
																						// data
																						// uses
																						// ","
																						// as
																						// delimiter
			}
			columnNames = reader.getColumnNames();
			// The header names are put unquoted into SQL text, so they are checked before any
			// statement is built; one bad name rejects the whole file.
			checkColumnNames(columnNames);
			columnNamesString = formatColumns(columnNames); // Convert csv string
															// of columns
			String[] values = new String[columnNames.length];

			int count = 0;
			int batchSize = ScmProperties.getBatchSize(); // batch size to
															// query
			Statement stmt = null;
			PreparedStatement pstmt = null;
			// Incoming USNs are never stored. Every row inserted in one batch gets this one new
			// USN, and a fresh one is taken after each flush; incoming USNs only feed maxUSN.
			long newUSN = DatabaseUtilities.getNextUSN();
			String usnStr = String.valueOf(newUSN);
			String[] types = null;

			try {
				// for embedded, prepare table data types
				if (DbHelper.isEmbedded()) {
					types = new String[columnNames.length];
					getColumnTypes(this.tableName, columnNames, types);

					String p_sql = getPreparedStatementSQL(this.tableName, columnNames);
					ServerLogger.debugThread(Level.WARNING, p_sql.toString());
					pstmt = connection.prepareStatement(p_sql);
				} else {
					String p_sql = getPreparedStatementSQL(this.tableName, columnNames);
					ServerLogger.debugThread(Level.WARNING, p_sql.toString());
					pstmt = connection.prepareStatement(p_sql);
				}

				while (reader.next()) {
					boolean isDataCorrupt = false;
					for (int i = 0; i < columnNames.length; i++) {
						values[i] = reader.getValueByColumnIndex(i);
						// track the max USN of the incoming records
						if (columnNames[i].equalsIgnoreCase("USN")) {
							long usn = 0;
							try {
								usn = Long.parseLong(values[i]);
							} catch (NumberFormatException ignore) {
								ServerLogger.debugThread(Level.WARNING,
										"replicateLogBatch>>Invalid USN value in " + _tableName + " table: " + values[i]);
								isDataCorrupt = true;
							}

							maxUSN = Math.max(maxUSN, usn);
						}
					}

					if (isDataCorrupt) {
						String[] row = reader.getColumnValues();
						String rowStr = StringUtils.join(row, ",");
						ServerLogger.debugThreadWarning("skipping malformed row for table:" + reader.getTableName()
								+ " row:" + rowStr);
					} else {
						// build and insert each record to database table
						if (DbHelper.isEmbedded()) {
							for (int i = 0; i < columnNames.length; i++) {
								String value = null;
								// In the embedded path, the USN column always takes the batch USN,
								// whatever its declared type.
								if (columnNames[i].equalsIgnoreCase("USN")) {
									value = usnStr;
								} else {
									value = values[i];
								}

								// Type names come from result set metadata and are compared
								// without case; any type not listed falls through to setString.
								if ((types[i].equalsIgnoreCase("varchar") || types[i].equalsIgnoreCase("nvarchar"))) {
									if (value == null || value.length() == 0) {
										// empty administrator name is replaced by n/a
										if (_tableName.startsWith("SERVER_ADMIN_LOG") && columnNames[i].equalsIgnoreCase("ADMIN_NAME")){
											pstmt.setString(i + 1,"n/a");
										}else{
											pstmt.setString(i + 1, null);
										}
									} else {
										pstmt.setString(i + 1,
												DbUtil.inputReplace(value));
									}
								} else if (types[i].equalsIgnoreCase("binary")
										|| types[i].equalsIgnoreCase("long binary")) {
									if (value == null || value.length() == 0) {
										pstmt.setNull(i + 1, Types.BINARY);
									} else {
										if (columnNames[i].equalsIgnoreCase("EVENT_DATA")
												|| columnNames[i].equalsIgnoreCase("RESERVED_BINARY")) {
											value = DbUtil.inputReplace(value);// for
																				// data
																				// from
																				// client
																				// for
																				// EVENT_DATA
																				// and
																				// RESERVED_BINARY
										}
										// replace drops every "0x" in the string, not just a
										// leading one: "0xAB" becomes "AB".
										value = value.replace("0x", "");
										pstmt.setBytes(i + 1, Utility.toByteArray(value));
									}
								} else if (types[i].equalsIgnoreCase("smallint")
										|| types[i].equalsIgnoreCase("tinyint")) {
									// A blank value binds 0 rather than null. A non-numeric or
									// out-of-range value throws, which aborts the whole call; the
									// statement is closed in finally.
									if (value == null || value.trim().length() == 0) {
										pstmt.setShort(i + 1, (short) 0);
									} else {
										pstmt.setShort(i + 1, Short.parseShort(value));
									}
								} else if (types[i].equalsIgnoreCase("int")) {
									if (value == null || value.trim().length() == 0) {
										pstmt.setInt(i + 1, 0);
									} else {
										pstmt.setInt(i + 1, Integer.parseInt(value));
									}
								} else if (types[i].equalsIgnoreCase("bigint")) {
									if (value == null || value.trim().length() == 0) {
										pstmt.setLong(i + 1, (long) 0);
									} else {
										pstmt.setLong(i + 1, Long.parseLong(value));
									}
								} else if (types[i].equalsIgnoreCase("timestamp")) {
									if (value == null || value.trim().length() == 0) {
										pstmt.setNull(i + 1, Types.TIMESTAMP);
									} else {
										// Values must match this pattern exactly, or parse throws
										// and the call aborts.
										SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
										java.util.Date javaUtilDate = dateFormatter.parse(value);
										java.sql.Timestamp javaSqlTimestamp = new java.sql.Timestamp(javaUtilDate.getTime());
										pstmt.setTimestamp(i + 1, javaSqlTimestamp);
									}
								} else {
									pstmt.setString(i + 1, DbUtil.inputReplace(value));
								}
							}

							pstmt.addBatch();

							count++;
							// Execute the query in batches.
							if ((count % batchSize) == 0) {
								ServerLogger.debugThread(Level.WARNING,
										"DefaultLogReplicator>> replicateLogBatch exe SQL. count: " + count);
								pstmt.executeBatch();
								pstmt.close();
								// The row count just written is passed on, and the returned table
								// may differ (date split), which is why the statement is rebuilt
								// for the new name.
								this.tableName = DbUtil.getTableName(connection, logType, count);

								// Re-generate the prepared statement for the
								// table that may have been switched.
								newUSN = DatabaseUtilities.getNextUSN();
								usnStr = String.valueOf(newUSN);
								count = 0;

								String p_sql = getPreparedStatementSQL(this.tableName, columnNames);
								ServerLogger.debugThread(Level.WARNING, p_sql.toString());
								pstmt = connection.prepareStatement(p_sql);
							}
						} else {
							bindInsertValues(pstmt, values, usnStr);
							pstmt.addBatch();// Insert
												// into
												// database
												// table
												// directly

							count++;

							// Execute the query in batches.
							if ((count % batchSize) == 0) {
								ServerLogger.debugThread(Level.WARNING,
										"DefaultLogReplicator>> replicateLogBatch exe SQL. count: " + count);
								pstmt.executeBatch();
								pstmt.close();
								this.tableName = DbUtil.getTableName(connection, logType, batchSize);

								newUSN = DatabaseUtilities.getNextUSN();
								usnStr = String.valueOf(newUSN);
								count = 0;

								// Re-generate the prepared statement for the
								// table that may have been switched.
								String p_sql = getPreparedStatementSQL(this.tableName, columnNames);
								ServerLogger.debugThread(Level.WARNING, p_sql.toString());
								pstmt = connection.prepareStatement(p_sql);
							}
						}
					}
				}

				// Finally execute anything left in the batch for SQL.
				if (DbHelper.isEmbedded()) {// commit for remaining 'count'
											// sqls which is less then batchSize
					if ((count % batchSize) != 0) {
						ServerLogger.debugThread(Level.WARNING,
								"DefaultLogReplicator>> replicateLogBatch exe SQL. count: " + count);
						pstmt.executeBatch();
						pstmt.close();
						pstmt = null;
						this.tableName = DbUtil.getTableName(connection, logType, count);
					}
				} else {// commit for remaining 'count' sqls which is less then
						// 'batchSize'
					if ((count % batchSize) != 0) {
						ServerLogger.debugThread(Level.WARNING,
								"DefaultLogReplicator>> replicateLogBatch exe SQL. count: " + count);
						pstmt.executeBatch();
						// count is below batchSize here, so count % batchSize equals count.
						this.tableName = DbUtil.getTableName(connection, logType, count % batchSize);
					}
				}
			} finally {
				DatabaseUtilities.closeStatement(stmt);
				DatabaseUtilities.closeStatement(pstmt);
			}

			ServerLogger.debugThread(Level.WARNING, "DefaultLogReplicator>> replicateLogBatch done for: " + _tableName);
		} else {
			ServerLogger.debugThread(Level.WARNING,
					"DefaultLogReplicator>> replicateLogBatch skipped because this type of log is disabled:" + _tableName);
		}
		return maxUSN;
	}

	/**
	 * Outputs the logs file received from client to file as BCP file.
	 * 
	 * @param is
	 *            InputStream opened on the CSV file received from master.
	 * @param tableName
	 *            table name which the CSV is replicating to. This table could
	 *            be redirected to a new table because of date split.
	 * @param conn
	 * @return long returns the max USN for replicated logs.
	 * @throws Exception
	 */
	public long outputLogAsBcpFile(InputStream is, String tableName, Connection conn) throws Exception {
		this.tableName = tableName;
		logType = DbUtil.getLogTypeFromTableName(tableName);
		DbHelper dbHelper = DbHelper.getInstance(conn);
		String outputEncoding = "UTF-8";
		if (dbHelper.isSQLHelper()) {
			outputEncoding = "UTF-16LE";
		}
		// The backquote delimiter is always used here, even for server logs.
		CSVReader reader = new CSVReader(is, getTableName(), '`', false, "UTF-8", true); // replicate
																							// agent/enforcer
																							// log

		columnNames = reader.getColumnNames();

		GUIDGenerator guidGen = new GUIDGenerator();
		String guidFileName = guidGen.getGUIDString();
		String logTmpFileName = getBcpLogFolder(logType) + File.separator + "rl_" + guidFileName
				+ ".tmp";
		File logTmpFile = new File(logTmpFileName);
		BufferedWriter logFileWriter = null;
		int count = 0;
		try {
			long newUSN = DatabaseUtilities.getNextUSN();
			String usnStr = String.valueOf(newUSN);
			logFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logTmpFile), outputEncoding));

			// split line and merge line for a single log record
			int splitCount = 1;
			String fileLine = "";
			boolean isRecordStartPos = true;// started a record
			while ((fileLine = reader.readNextLine()) != null) {
				int usnIndex = fileLine.indexOf("`");// first
														// '`'
														// in
														// the
														// line
														// (split
														// count
														// is
														// 1)
				if (usnIndex != -1) {
					StringBuffer line = new StringBuffer();
					if (isRecordStartPos) {
						// get the usn value
						String usnString = fileLine.substring(0, usnIndex);
						long usn = 0;
						try {
							usn = Long.parseLong(usnString);
						} catch (Exception ignore) {
							ServerLogger.debugThread(Level.WARNING, ignore.getMessage());
						}
						maxUSN = Math.max(maxUSN, usn); // keep max USN for
														// query endUSN

						// replace usn value with next usn
						line.append(usnStr + "`");// add
													// usn
													// column
													// value
													// start
													// the
													// new
													// log
													// record
													// data
						fileLine = fileLine.substring(usnIndex + 1);// remove
																	// the first
																	// column:
																	// usn from
																	// the new
																	// log record
																	// data
						splitCount++;
					}

					int len = fileLine.length();
					for (int i = 0; i < len; i++) {
						if (fileLine.charAt(i) == '`') {
							splitCount++;
						}
					}

					if (splitCount < columnNames.length) {// still missing
															// column
						isRecordStartPos = false;// not finished a record
					} else {// Overall we have right number of columns.
						isRecordStartPos = true;// finished a record
						splitCount = 1;// reset the split number
					}

					line.append(fileLine);// merge of line

					// tables with SEQ_ID (except AGENT_SECURITY_LOG) need a
					// trailing '`' at the end of each record.
					if (DatabaseUtilities.isTableWithSEQID(tableName) && isRecordStartPos
							&& !(tableName.startsWith("AGENT_SECURITY_LOG"))) {
						line.append("`");
					}

					// Each line keeps its own CRLF, so a multi-line record stays multi-line in the
					// output.
					line.append("\r\n");// add the end terminated
										// symbol on each
										// record.
					logFileWriter.write(line.toString());// Write out the log
															// output file.

				} else {// un-merged part
					// A line without a backquote is dropped between records and written unchanged
					// inside one.
					if (isRecordStartPos) {// log record file content is
											// spurious line
						ServerLogger.debugThreadWarning("found a spurious line in log record, skipping it : " + fileLine
								+ " split count: " + splitCount + " total columns: " + columnNames.length);
					} else {// valid log record file content line
						ServerLogger.debugThreadFine("found multi line log record: " + fileLine + " split count: "
								+ splitCount + " total columns: " + columnNames.length);
						fileLine += "\r\n";// add record end
											// symbol on the
											// un-merged part
						logFileWriter.write(fileLine);
					}
				}

				// Every line read counts, including dropped and continuation lines, so the number
				// in the .dat name is a line count, not a record count.
				count++;

				logFileWriter.flush();
			}
		} finally {
			IOUtilities.closeWriter(logFileWriter);
		}

		// the temporary log file has replicated records
		if (count > 0) {
			// rename the temporary log file to real replicated log file.
			String logFileName = getBcpLogFolder(logType) + File.separator + "rl" + String.valueOf(count) + "_" + guidFileName
					+ ".dat"; // create a dat file
			File logFile = new File(logFileName);
			if (logTmpFile.renameTo(logFile)) {
				ServerLogger.debugThread(Level.WARNING, "DefaultLogReplicator>> outputLogAsBcpFile rename from " + logTmpFileName + " to "
						+ logFileName);
			}
		} else {
			// A file with no lines after the header leaves only an empty temporary file, which is
			// removed.
			Utility.delete(logTmpFile);// remove tmp file if there is no
										// replicated record
		}

		ServerLogger.debugThread(Level.WARNING, "DefaultLogReplicator>> outputLogAsBcpFile done for: " + tableName);
		return maxUSN;
	}

	/**
	 * Generates a SQL string that will be used for replicating log data
	 * received from the master to the database.
	 * 
	 * @param values
	 *            String[] values of the db table event.
	 * @param replaceUsn
	 *            whether the USN column value is replaced by usnStr
	 * @param usnStr
	 *            the new USN value
	 * @return String The formatted SQL string that will be executed on db to
	 *         store the new event field.
	 * @throws Exception
	 */
	private String getInsertString(String[] values, final boolean replaceUsn, String usnStr) throws Exception {
		StringBuffer buffer = new StringBuffer();
		buffer.append("INSERT INTO ");
		buffer.append(getTableName());
		buffer.append("(");
		buffer.append(columnNamesString);
		if (DatabaseUtilities.isTableWithFilestream(getTableName())) {
			buffer.append(", ").append(DatabaseUtilities.getFilestreamIdColumnName()); // For
																						// FILESTREAM
																						// Table,
																						// add
																						// ROWGUIDCOL
		}
		buffer.append(") VALUES (");

		for (int i = 0; i < columnNames.length; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			String value = values[i];
			if (value == null || value.length() == 0) {
				buffer.append(" null ");
			} else {
				if (columnNames[i].equalsIgnoreCase("EVENT_DATA")
						|| columnNames[i].equalsIgnoreCase("RESERVED_BINARY")
						|| columnNames[i].equalsIgnoreCase("EVENT_CONTENT")) {
					buffer.append(" 0x");
					buffer.append(DbUtil.inputReplace(value));
				} else {
					if (DbHelper.isHSQLServer()){
						buffer.append(" \'");
					}else{
						buffer.append(" N\'");
					}

					if (columnNames[i].equalsIgnoreCase("USN") && replaceUsn) {
						buffer.append(usnStr);
					} else {
						buffer.append(DbUtil.inputReplace(value));
					}

					buffer.append("\' ");
				}
			}
		}

		if (DatabaseUtilities.isTableWithFilestream(getTableName())) {
			buffer.append(", NEWID()");// For FILESTREAM Table, add new GUID
		}

		buffer.append(")");

		return buffer.toString();
	}

	/**
	 * Binds the values of one log record to the parameters of the insert
	 * statement built by getPreparedStatementSQL().
	 */
	private void bindInsertValues(PreparedStatement pstmt, String[] values, String usnStr) throws Exception {
		for (int i = 0; i < columnNames.length; i++) {
			String value = values[i];
			boolean isBinary = columnNames[i].equalsIgnoreCase("EVENT_DATA")
					|| columnNames[i].equalsIgnoreCase("RESERVED_BINARY")
					|| columnNames[i].equalsIgnoreCase("EVENT_CONTENT");
			if (value == null || value.length() == 0) {
				if (isBinary) {
					pstmt.setNull(i + 1, Types.BINARY);
				} else {
					pstmt.setString(i + 1, null);
				}
			} else if (isBinary) {
				pstmt.setBytes(i + 1, Utility.toByteArray(DbUtil.inputReplace(value)));
			} else if (columnNames[i].equalsIgnoreCase("USN")) {
				pstmt.setString(i + 1, usnStr);
			} else {
				pstmt.setString(i + 1, DbUtil.inputReplace(value));
			}
		}
	}

	/**
	 * Checks that every column name is a plain SQL identifier.
	 */
	private static void checkColumnNames(String[] names) throws Exception {
		for (String name : names) {
			if (name == null || name.length() == 0) {
				throw new Exception("Invalid column name: " + name);
			}
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				if (!Character.isLetterOrDigit(c) && c != '_') {
					throw new Exception("Invalid column name: " + name);
				}
			}
		}
	}

	/**
	 * Returns the inbox folder for the BCP files of the given log type, or an
	 * empty string for an unknown log type.
	 * 
	 * @param logType
	 * @return folder of the log.
	 */
	private String getBcpLogFolder(int logType) {
		String logFolder = ScmProperties.getDataRoot() + File.separator + "inbox" + File.separator;
		switch (logType) {
		case 201:
			return logFolder + "log" + File.separator + "system";
		case 202:
			return logFolder + "log" + File.separator + "security";
		case 203:
			return logFolder + "log" + File.separator + "traffic";
		case 204:
			return logFolder + "log" + File.separator + "packets";
		case 205:
			return logFolder + "log" + File.separator + "behavior";
		case 301:
			return logFolder + "enflog" + File.separator + "system";
		case 302:
			return logFolder + "enflog" + File.separator + "client";
		case 303:
			return logFolder + "enflog" + File.separator + "traffic";
		}

		ServerLogger.debugThread(Level.WARNING, "DefaultLogReplicator>> getBcpLogFolder: Error-> Unknown Log Type=" + logType);
		return "";
	}
}
