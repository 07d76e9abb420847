package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableColumnHeader;
import com.ralrora.scm.common.configobject.table.SemTableHeader;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.configobject.table.SemTableValue;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

public class ConfigManager implements DatabaseHandler
{
    /**
     * Update an object occupying a state in the database with the new binary value
     * of <code>schema</code>. This call is a transaction.
     * @param ownerID owner of the state-object
     * @param schema data component of the state-object
     * @param transactionID transaction the update runs in
     * @return the passed object, with its metadata attributes set
     * @throws ServerException On failure
     */
    public TopLevelObject updateStateObject(GUID ownerID, TopLevelObject schema, GUID transactionID)
            throws ServerException
    {
        // Both the object and its owner are required. A null for either is rejected before any
        // database work.
        if (schema == null || ownerID == null)
            throw new ScmServerError("Object is null. Cannot update");

        String id = schema.getId();

        GUID guid = null;

        try {
            // The schema id must parse as a GUID. A parse failure is wrapped in ServerException.
            guid = new GUID(id);
        }catch (Exception _exception) {
            throw new ServerException(_exception);
        }

        byte[] ABytes = null;
        try {
            ABytes = schema.getBytes();
        }catch (ValidationException _exception) {
            throw new ScmServerError(_exception);
        }catch (IOException _exception) {
            throw new ScmServerError(_exception);
        }

        Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        metadata.setDeleted(false);
        metadata.setContent(ABytes);
        // The hash is refreshed only after the content is set, so the stored checksum matches
        // these bytes.
        metadata.refreshMD5Hash();
        metadata.setType(schema.getObjectTypeName());
        metadata.setOwner(ownerID);
        try {
            MetadataManager.getMetadataManager().updateMetadata(transactionID, metadata);
        }catch (MetadataException _exception) {
            throw new ServerException(_exception);
        }

        // Identity attributes are updated after the metadata, within the same transaction.
        extractAndUpdateIdentityAttributes(schema, transactionID, null);

        // The caller receives the same schema instance, now carrying the updated metadata
        // attributes.
        schema.setMetadataAttributes(metadata);

        return schema;
    }

    /**
     * Deletes an object occupying a state from the database.
	 * @throws ServerException
     */
	public void deleteStateObject(GUID ownerID, TopLevelObject schema, GUID transactionID)
			throws ServerException
	{
		// The object is deleted with a null second argument, in the caller's transaction.
		deleteTopLevelObject(schema, null, transactionID);
	}

	/**
	 * Deletes the object and its private metadata from the database.
	 * @see removeMetadataWithItsPrivateMetadata
	 */
	public void removeObjectCluster(GUID masterObjectGUID, String type, GUID domainGUID, GUID transactionID)
			throws ServerException
	{
		try {
			MetadataManager.getMetadataManager().removeMetadataWithItsPrivateMetadata(
			    transactionID, masterObjectGUID, type, domainGUID);
		}catch (MetadataException _exception) {
			throw new ServerException(_exception);
		}
	}

	// This method should be invoked only for SELECT clauses
	// aTotalRow[0] will contain the total number of rows if aTotalRow != null
	// Returns the rows whose index is from start to start+count.
	// isFormatDate is a flag to indicate if a date type should be formatted
	public SemTable getSemTable(String sql, List<SqlParameter> paramaters, int start, int count,
        /*out*/int[] aTotalRow, boolean isFormatDate, GUID transactionId)
			throws ServerException {
		// This overload passes includeAllRec as false, so the 5000-row cap applies.
		return getSemTable(sql, paramaters, start, count, aTotalRow, isFormatDate, transactionId, false);
	}

	// This method should be invoked only for SELECT clauses
	// aTotalRow[0] will contain the total number of rows if aTotalRow != null
	// Returns the rows whose index is from start to start+count.
	// isFormatDate is a flag to indicate if a date type should be formatted
	public SemTable getSemTable(String sql, List<SqlParameter> paramaters, int start, int count,
        /*out*/int[] aTotalRow, boolean isFormatDate, boolean includeAllRec)
			throws ServerException {
		// This overload passes no transaction, so the query uses its own connection, which is
		// closed afterwards.
		return getSemTable(sql, paramaters, start, count, aTotalRow, isFormatDate, null, includeAllRec);
	}

	// This method should be invoked only for SELECT clauses
	// aTotalRow[0] will contain the total number of rows if aTotalRow != null
	// Returns up to 5000 rows starting at index start.
	// isFormatDate is a flag to indicate if a date type should be formatted
	public SemTable getSemTable(String sql, List<SqlParameter> paramaters, int start,
        /*out*/int[] aTotalRow, boolean isFormatDate, boolean includeAllRec)
			throws ServerException {
		// This overload fixes count at 5000.
		return getSemTable(sql, paramaters, start, 5000, aTotalRow, isFormatDate, null, includeAllRec);
	}

	// This method should be invoked only for SELECT clauses
	// aTotalRow[0] will contain the total number of rows if aTotalRow != null
	// start is 0 based and it defines the first row index are returned.
	// isFormatDate is a flag to indicate if a date type should be formatted
	public SemTable getSemTable(String sql, List<SqlParameter> paramaters, int start, int count,
        /*out*/int[] aTotalRow, boolean isFormatDate, GUID transactionId,
        boolean includeAllRec)
			throws ServerException {
		Connection connection = null;
		int totalRow = 0;
		ResultSet rset = null;
		ResultSetMetaData metadata = null;
		PreparedStatement stmt = null;
		SemTable table = new SemTable();

		try {
			try {
				// With no transaction the query runs on a connection opened just for this call.
				// With one, it runs on that transaction's connection, so it can see that
				// transaction's uncommitted work.
				if (transactionId == null) {
					connection = DatabaseUtilities.getDefaultDatabaseConnection(
							true);
				} else {
					try {
						connection = MetadataManager.getMetadataManager().getConnection(transactionId);
					} catch (MetadataException me) {
						ServerException mse = new ServerException(386072576,
								10);
						mse.setRootCause(me);
						throw mse;
					}
				}
			} catch (SQLException sqlEx) {
				ServerException mse = new ServerException(386072576,
						10);
				mse.setRootCause(sqlEx);
				throw mse;
			}

			ServerLogger.debugThreadFine("getSemTable: " + sql);

			// paramaters must not be null. size() is called on it before any statement is
			// prepared.
			for (int i = 0; i < paramaters.size(); i++) {
				SqlParameter p = paramaters.get(i);
				ServerLogger.debugThreadFine("getSemTable::parameter[" + i + "]: " + p.getName() + " " + p.getType() + "  " + p.getOptValue());
			}

			stmt = connection.prepareStatement(sql);

			// The parameters are bound to the prepared statement in list order.
			ServerUtil.setSqlParemeters(stmt, paramaters);

			TimeCounter tc = new TimeCounter();
			tc.start();
			rset = stmt.executeQuery();
			tc.stop();
			ServerLogger.debugThreadFine("*** Time = " + tc.getDuration());
			metadata = rset.getMetaData();
			int columnCount = metadata.getColumnCount();

			SemTableHeader headers = new SemTableHeader();
			for (int col = 1; col <= columnCount; col++) {
				SemTableColumnHeader header = new SemTableColumnHeader();
				header.setColumnName(metadata.getColumnName(col));
				String colClassName = "";
				// For the embedded database the header type is derived from the SQL type code
				// instead of the driver's column class name.
				if (DbHelper.isEmbedded()) {
					colClassName = DatabaseUtilities.getColumnClassName(metadata.getColumnType(col));
				} else {
					colClassName = metadata.getColumnClassName(col);
				}
				header.setColumnType(colClassName);
				headers.addSemTableColumnHeader(header);
			}
			table.setOptSemTableHeader(headers);

			// skip to the start row, stopping early if the result runs out.
			for (int i = 0; i < start; i++) {
				if (rset.next())
					totalRow++;
				else{
					//terminate the query.
					break;
				}
			}
			// Only -1 is mapped to 5000. Any other negative or zero count leaves max at or below
			// 0, so no rows are returned, though skipping and counting still happen.
			if(count == -1){
				ServerLogger.log(Level.WARNING, "Invalid parameter, should not query unlimited records.");
				count = 5000;
			}

			String colName = null;
			// query the first rows max to 5000 records and skip the rest.
			int max = count;
			// absolute upperbound, control the maximum size that does not fail.
			if (max > 5000 && !includeAllRec)
				max = 5000;

			// max is tested before rset.next() so that no row is consumed once the page is full.
			// The row just past the page is then picked up by the next() after this loop and
			// counted there. Swapping the two operands would drop that row from the total.
			while (max > 0 && rset.next()) {
				SemTableRow row = new SemTableRow();
				for (int col = 1; col <= columnCount; col++) {
					colName = metadata.getColumnName(col).toUpperCase();
					int colType = metadata.getColumnType(col);
					// Binary, LOB, structured and opaque column types are never read. A "<BINARY>"
					// placeholder keeps each row's values aligned one-to-one with the header
					// columns.
					if (colType == Types.ARRAY || colType == Types.BINARY
							|| colType == Types.BLOB
							|| colType == Types.CLOB
							|| colType == Types.JAVA_OBJECT
							|| colType == Types.LONGVARBINARY
							|| colType == Types.OTHER
							|| colType == Types.STRUCT
							|| colType == Types.VARBINARY || colType == Types.REF) {
						SemTableValue value = new SemTableValue();
						value.setValue("<BINARY>");
						row.addSemTableValue(value);
						ServerLogger.debugThreadFine(">>>>>adding a binary at column:" + col);
					} else {
                        Object o = null;
                        // getLong returns 0 for SQL NULL, so wasNull is needed to keep NULL
                        // distinct from 0. A BIGINT yields a boxed Long here.
                        if (colType == Types.BIGINT) {
                            o = rset.getLong(col);
                            if (rset.wasNull())
                                o = null;
                        } else if (colType == Types.NVARCHAR) { // read nvarchar explicitly as a string
                            o = rset.getString(col);
                            if (rset.wasNull())
                                o = null;
                        } else {
                            o = rset.getObject(col);
                            ServerLogger.debugThreadFine(">>>>>get column:" + col + " generically:" + o);
                        }

						if (o != null) {
							// Any java.util.Date, including its SQL subclasses, becomes either
							// formatted text or epoch milliseconds as a decimal string, depending
							// on isFormatDate.
							if (o instanceof java.util.Date) {
								Date ts = (Date) o;
								long t = ts.getTime();
								if (isFormatDate) {
									o = Util.formatTimeStamp(t);
								} else {
									o = String.valueOf(t);
								}
							} else if (isFormatDate) {
								//Consider there format date for columns whose name has TIME_ or _TIME
                                if (colName.indexOf("TIME_") > -1 || colName.indexOf("_TIME") > -1) {
                                    // This cast requires the value in a TIME_ or _TIME column to
                                    // be a Long, as a BIGINT read above produces. A value of
                                    // another type in such a column does not satisfy the cast.
                                    o = Util.formatTimeStamp((Long) o);
                                }
							}
						} else {
							//try reload column, in case the wrong column index passed in.
                            try {
                                // A null value is read again by column name. Any exception from
                                // that attempt is only logged, and a value still null is stored as
                                // an empty string below.
                                o = rset.getString(colName);
                                ServerLogger.debugThreadFine("try to retrieve " + o + " using columnName " + colName + " at index "
                                        + col);
                            } catch (Exception e) {
                                //nothing found.
                                ServerLogger.debugThreadFine("try to retrieve " + o + " using columnName " + colName + " at index "
                                        + col + "with exception: " + e.getLocalizedMessage());
                            }
						}

						SemTableValue value = new SemTableValue();
						// Both SQL NULL and an unreadable value end up as "", so callers cannot
						// tell them apart from an empty string.
						value.setValue(o == null ? "" : o.toString());
						row.addSemTableValue(value);
					}
					ServerLogger.debugThreadFine("one column finished." + colName + ":" + colType);
				}
				table.addSemTableRow(row);
				max--;
				totalRow++;
			}

			//we still have more records that will not be returned,
			//we increase the total row count for the rest of the valid records found.
			if (rset.next()) {
				totalRow++;
                if (count > 5000) {
                    ServerLogger.log(Level.WARNING, "Query result upper bound is too large: " + count + ", reduced to " + 5000 + ".");
                }
			}

			// Remaining rows are only walked when the caller supplies aTotalRow. Otherwise
			// totalRow is computed but never returned. Example: start=10, count=20 over 100 rows
			// gives 10 skipped, 20 returned, 1 counted by the check above and 69 counted here, so
			// aTotalRow[0] is 100.
			if ((aTotalRow != null) && (aTotalRow.length > 0)) {
				while (rset.next()) {
					totalRow++;
				}
				aTotalRow[0] = totalRow;
			}
		} catch (ServerException mse) {
			ServerLogger.debugThreadFine(mse.getMessage());
			mse.printStackTrace();
			throw mse;
		} catch (SQLException sqlEx) {
			ServerLogger.debugThreadFine(sqlEx.getMessage());
			ServerException mse = new ServerException(386138112,
					20);
			mse.setRootCause(sqlEx);
			throw mse;
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			// A connection obtained through a transaction belongs to that transaction and stays
			// open. Only a connection opened here is closed.
			if (transactionId == null) {
				DatabaseUtilities.closeConnection(connection);
			}
			ServerLogger.debugThreadFine("getSemTable finished.");
		}
		return table;
	}

	// This method should be invoked only for SELECT clauses
	// aTotalRow[0] will contain the total number of rows if aTotalRow != null
	// Returns the rows whose index is from start to start+count.
	// isFormatDate is a flag to indicate if a date type should be formatted
	public SemTable getSemTable(String sql, int start, int count,
        /*out*/int[] aTotalRow, boolean isFormatDate)
			throws ServerException {
		Connection connection = null;
		int totalRow = 0;
		ResultSet rset = null;
		ResultSetMetaData metadata = null;
		Statement stmt = null;
		SemTable table = new SemTable();

		try {
			try {
				connection = DatabaseUtilities.getDefaultDatabaseConnection(
						true);
			} catch (SQLException sqlEx) {
				ServerException mse = new ServerException(386072576,
						10);
				mse.setRootCause(sqlEx);
				throw mse;
			}

			// The sql text is executed as given through a plain Statement, with no parameter
			// binding.
			stmt = connection.createStatement();

			TimeCounter tc = new TimeCounter();
			tc.start();
			rset = stmt.executeQuery(sql);
			tc.stop();
			ServerLogger.debugThreadFine("*** Time = " + tc.getDuration());
			ServerLogger.debugThreadFine("*** Query = " + sql);
			metadata = rset.getMetaData();
			int columnCount = metadata.getColumnCount();

			SemTableHeader headers = new SemTableHeader();
			for (int col = 1; col <= columnCount; col++) {
				SemTableColumnHeader header = new SemTableColumnHeader();
				header.setColumnName(metadata.getColumnName(col));
				String colClassName = "";
				if (DbHelper.isEmbedded()) {
					colClassName = DatabaseUtilities.getColumnClassName(metadata.getColumnType(col));
				} else {
					colClassName = metadata.getColumnClassName(col);
				}
				header.setColumnType(colClassName);
				headers.addSemTableColumnHeader(header);
			}
			table.setOptSemTableHeader(headers);

			// skip to the start row, stopping early if the result runs out.
			for (int i = 0; i < start; i++) {
				if (rset.next())
					totalRow++;
				else{
					//terminate the query.
					break;
				}
			}
			if(count == -1){
				ServerLogger.log(Level.WARNING, "Invalid parameter, should not query unlimited records.");
				count = 5000;
			}

			String colName = null;
			// query the first rows max to 5000 records and skip the rest.
			int max = count;
			// absolute upperbound, control the maximum size that does not fail.
			if (max > 5000)
				max = 5000;

			while (max > 0 && rset.next()) {
				SemTableRow row = new SemTableRow();
				for (int col = 1; col <= columnCount; col++) {
					colName = metadata.getColumnName(col).toUpperCase();
					int colType = metadata.getColumnType(col);
					if (colType == Types.ARRAY || colType == Types.BINARY
							|| colType == Types.BLOB
							|| colType == Types.CLOB
							|| colType == Types.JAVA_OBJECT
							|| colType == Types.LONGVARBINARY
							|| colType == Types.OTHER
							|| colType == Types.STRUCT
							|| colType == Types.VARBINARY || colType == Types.REF) {
						SemTableValue value = new SemTableValue();
						value.setValue("<BINARY>");
						row.addSemTableValue(value);
						ServerLogger.debugThreadFine(">>>>>adding a binary at column:" + col);
					} else {
						Object o = null;
						if (colType == Types.BIGINT) {
							o = rset.getLong(col);
							if (rset.wasNull())
								o = null;
						} else {
							o = rset.getObject(col);
							ServerLogger.debugThreadFine(">>>>>get column:" + col + " generically:" + o);
						}
						if (o != null) {
							if (o instanceof java.util.Date) {
								Date ts = (Date) o;
								long t = ts.getTime();
								if (isFormatDate) {
									o = Util.formatTimeStamp(t);
								} else {
									o = String.valueOf(t);
								}
							} else if (isFormatDate) {
								//Consider there format date for columns whose name has TIME_ or _TIME
                                if (colName.indexOf("TIME_") > -1 || colName.indexOf("_TIME") > -1) {
                                    o = Util.formatTimeStamp((Long) o);
                                }
							}
						} else {
							//try reload column, in case the wrong column index passed in.
                            try {
                                o = rset.getString(colName);
                                ServerLogger.debugThreadFine("try to retrieve " + o + " using columnName " + colName + " at index "
                                        + col);
                            } catch (Exception e) {
                                //nothing found.
                                ServerLogger.log(Level.WARNING, e.getMessage());
                            }
						}

						SemTableValue value = new SemTableValue();
						value.setValue(o == null ? "" : o.toString());
						row.addSemTableValue(value);
					}
				}
				table.addSemTableRow(row);
				max--;
				totalRow++;
			}

			//we still have more records that will not be returned, 
			//we increase the total row count for the rest of the valid records found.
			if (rset.next()) {
				totalRow++;
                if (count > 5000) {
                    ServerLogger.log(Level.WARNING, "Query result upper bound is too large: " + count + ", reduced to " + 5000 + ".");
                }
			}

			if ((aTotalRow != null) && (aTotalRow.length > 0)) {
				while (rset.next()) {
					totalRow++;
				}
				aTotalRow[0] = totalRow;
			}
		} catch (ServerException mse) {
			ServerLogger.debugThreadFine(mse.getMessage());
			mse.printStackTrace();
			throw mse;
		} catch (SQLException sqlEx) {
			ServerLogger.debugThreadFine(sqlEx.getMessage());
			ServerLogger.webServiceLog(Level.SEVERE, sqlEx.getMessage());
			ServerException mse = new ServerException(386138112,
					20);
			mse.setRootCause(sqlEx);
			sqlEx.printStackTrace();
			throw mse;
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(connection);
			ServerLogger.debugThreadFine("getSemTable finished.");
		}
		return table;
	}

	/**
	 * Retrieves the replicable metadata starting from the passed USN.
	 * @param startingUSN
	 * @return
	 * @throws ServerException
	 */
	public Metadata[] getMetadata(long startingUSN) throws ServerException {
		Metadata[] metadata = null;
		try {
			// A null transaction is passed, so this read runs outside any caller transaction.
			metadata = MetadataManager.getMetadataManager().getReplicableMetadata(null, startingUSN);
		}catch (MetadataException _exception) {
			throw new ServerException(_exception);
		}
		return metadata;
	}

	/**
	 * Get the attributes of the base metadata collection starting from the passed USN.
	 */
	public Metadata[] getMetadataAttributes(long startingUSN)
            throws ServerException {
		Metadata[] metadata = null;
		try {
			metadata = MetadataManager.getMetadataManager().getMetadataAttributes(
					null, "BASE_METADATA_COLLECTION", startingUSN);
		}catch (MetadataException _exception) {
			throw new ServerException(_exception);
		}
		return metadata;
	}

	/**
	 * Get the attributes of the replicable metadata starting from the passed USN,
	 * as a table with one row per metadata.
	 */
	public SemTable getMetadataAttributesTable(long startingUSN)
	throws ServerException
	{
		Metadata[] metadata = null;
		try
		{
			metadata = MetadataManager.getMetadataManager().getReplicableMetadata(null, startingUSN);
		}catch (MetadataException _exception)
		{
			throw new ServerException(_exception);
		}

		// get SemTable of metadata attributes
		SemTable stable = new SemTable();
		// The header columns are added in the same order as the values in each row below. Both
		// sequences must change together.
		SemTableHeader headers = new SemTableHeader();
		SemTableColumnHeader columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("CHECKSUM");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("DELETED");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("ID");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("OWNER");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("TIME_STAMP");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("TYPE");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("USN");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("DOMAIN_ID");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		stable.setOptSemTableHeader(headers);

		// A null metadata array yields a table with headers and no rows.
		if(metadata != null){
			int len = metadata.length;
			for (int i = 0; i < len; i++) {
				MetadataAttributes ma = metadata[i];
				SemTableRow row = new SemTableRow();

				SemTableValue value = new SemTableValue();
				value.setValue(ma.getChecksum() == null ? "" : ma.getChecksum());
				row.addSemTableValue(value);

				value = new SemTableValue();
				value.setValue(ma.isDeleted() ? "0" : "1");
				row.addSemTableValue(value);

				value = new SemTableValue();
				// Each metadata is expected to have a GUID. Owner and domain may be null and are
				// written as "".
				value.setValue(ma.getGuid().getStringRepresentation());
				row.addSemTableValue(value);

				value = new SemTableValue();
				//may be null
				value.setValue(ma.getOwner() == null ? "" : ma.getOwner().getStringRepresentation());
				row.addSemTableValue(value);

				value = new SemTableValue();
				value.setValue(String.valueOf(ma.getTimestamp()));
				row.addSemTableValue(value);

				value = new SemTableValue();
				value.setValue(ma.getType());
				row.addSemTableValue(value);

				value = new SemTableValue();
				value.setValue(String.valueOf(ma.getUsn()));
				row.addSemTableValue(value);

				value = new SemTableValue();
				//may be null
				value.setValue(ma.getDomain() == null ? "" : ma.getDomain().getStringRepresentation());
				row.addSemTableValue(value);

				stable.addSemTableRow(row);
			}
		}
		return stable;
	}

	/**
	 * Retrieves the checksum value computed out of the metadata's content.
	 * @param guid
	 * @param objType
	 * @param domainGUID
	 * @param transactionID
	 * @param includeDeleted
	 * @return the checksum, or null if no metadata is found
	 * @throws ServerException
	 */
	public String getChecksum(GUID guid, String objType, GUID domainGUID,
			GUID transactionID, boolean includeDeleted) throws ServerException {
		try{
			Metadata metadata = MetadataManager.getMetadataManager().getMetadataAttributes(
					transactionID, guid, objType, domainGUID, false);
			// No matching metadata yields null rather than an exception.
			if(metadata == null){
				return null;
			}
			return metadata.getChecksum();
		}catch (MetadataException _exception){
			throw new ServerException(_exception);
		}
	}

	/**
	 * Retrieves the latest USN of the passed metadata collection.
	 * @param collectionName
	 * @return
	 * @throws ServerException
	 */
	public long getLatestUsnForCollection(String collectionName) throws ServerException {
		try{
			return MetadataManager.getMetadataManager().getLastestUsnForCollection(collectionName);
		}catch (MetadataException _exception){
			throw new ServerException(_exception);
		}
	}

	/**
	 * Returns the file stored in DB associated with the passed GUID
	 */
	public DatabaseInputStream getFile(GUID id) throws ServerException {
		try{
			return MetadataManager.getMetadataManager().getFile(id);
		}catch (MetadataException _exception){
			throw new ServerException(_exception);
		}
	}
}
