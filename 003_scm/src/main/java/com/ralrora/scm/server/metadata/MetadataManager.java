/*
 * Routes metadata, binary-file and USN maintenance requests to the right metadata collection or
 * table. It works over JDBC connections that it either opens for one call or takes from a map of
 * open transactions. A caller gets a GUID from startTransaction and passes it to any number of
 * operations, which then share one connection with autocommit off. The caller ends with
 * commitTransaction or rollbackTransaction, which close that connection. Passing null instead runs
 * the call on a fresh connection that is closed before returning; object types map to a collection
 * through Types, and the collection runs the SQL.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.IdentityMapper;
import com.ralrora.scm.server.util.LogSettingsWriter;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

/**
 * One instance shared by every caller. The Hashtable fields lock each single get or put, but
 * nothing here locks across a sequence of calls that use the same transaction id.
 */
public class MetadataManager
{
	/**
	 * Built during class initialization, so the three collections and the binary-file collection
	 * exist before the first getMetadataManager call returns.
	 */
	private static MetadataManager singleton = new MetadataManager();
	/**
	 * Holds every collection by name. The name lookups and the loops over all collections
	 * (cleanup, counts, resets) read this map.
	 */
	private Hashtable<String,MetadataCollection> collections = new Hashtable<String,MetadataCollection>(4);
	/**
	 * Holds only the collections that take part in replication: base and state, with the local
	 * collection left out. Both maps refer to the same collection objects, not copies.
	 */
	private Hashtable<String,MetadataCollection> replicableCollections = new Hashtable<String,MetadataCollection>(3);
	private BinaryFileCollection binaryFileCollection;
	/**
	 * Maps each GUID returned by startTransaction to its connection until commit or rollback
	 * removes it. Operations given that GUID reuse the connection and leave it open.
	 */
	private Hashtable<GUID, Connection> transactions = new Hashtable<GUID, Connection>();
	private GUIDGenerator generator = new GUIDGenerator();
	/**
	 * When true, any call that would open its own connection (a null transaction id) throws
	 * instead; the check is in getConnection().
	 */
	private boolean requireTransactionId;

	private MetadataManager()
	{
		binaryFileCollection = new BinaryFileCollection();
		MetadataCollection baseCollection = new BaseMetadataCollection();
		MetadataCollection localCollection = new LocalMetadataCollection();
		MetadataCollection stateCollection = new StateMetadataCollection();
		collections.put("BASE_METADATA_COLLECTION", baseCollection);
		collections.put("LOCAL_METADATA_COLLECTION", localCollection);
		collections.put("STATE_METADATA_COLLECTION", stateCollection);

		replicableCollections.put("BASE_METADATA_COLLECTION", baseCollection);
		replicableCollections.put("STATE_METADATA_COLLECTION", stateCollection);
	}

	public static MetadataManager getMetadataManager()
	{
		return singleton;
	}

	public void setRequireTransactionId(boolean requireTransactionId)
	{
		this.requireTransactionId = requireTransactionId;
	}

	public boolean isRequireTransactionId()
	{
		return this.requireTransactionId;
	}

	/**
	 * Starts a transaction without taking a table lock.
	 */
	public GUID startTransaction() throws MetadataException
	{
		return startTransaction(false);
	}

	/**
	 * Opens a dedicated connection, turns autocommit off, optionally locks BASIC_METADATA, then
	 * registers the connection under a new GUID. It skips the requireTransactionId check, because
	 * this call has no id yet; the GUID it returns becomes the id.
	 */
	public GUID startTransaction(boolean lockTable) throws MetadataException
	{
		Connection connection = getConnectionNoCheckRequireTransactionId();
		Statement statement = null;
		ResultSet rs = null;
		String sql = null;
		try
		{
			// With autocommit off, every later statement on this connection joins one transaction,
			// and rollbackTransaction can undo them together.
			connection.setAutoCommit(false);
			// The lock is taken only on SQL Server and on the embedded database. On any other
			// database, lockTable has no effect.
			if (lockTable)
			{
				// On SQL Server the TABLOCKX hint makes the query take an exclusive table lock
				// that lasts until the transaction ends. Closing the result set in finally
				// therefore does not release the lock.
				if (DbHelper.isSQLServer())
				{
					//Set TABLOCKX lockhint
					sql = "SELECT MAX(USN) FROM BASIC_METADATA (TABLOCKX)";
					statement = connection.createStatement();
					rs = statement.executeQuery(sql);
				}
				else if (DbHelper.isEmbedded())
				{
					// The table lock lasts until the transaction is committed or rolled back, not
					// just for this statement.
					sql = "LOCK TABLE BASIC_METADATA IN EXCLUSIVE MODE";
					statement = connection.createStatement();
					statement.executeUpdate(sql);
				}
			}
			ServerLogger.debugThreadFine("========== Start transtraction ============");
		}
		catch (SQLException sqle)
		{
			// On failure the connection is closed and never registered, so the caller gets no id
			// and has nothing to commit or roll back.
			DatabaseUtilities.closeConnection(connection);
			throw new MetadataException(1, sqle.getMessage());
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(statement);
		}

		// The id is created and stored only after setup succeeded. From here on the connection
		// belongs to the map until commitTransaction or rollbackTransaction.
		GUID transactionID = generator.getNext();
		transactions.put(transactionID, connection);
		return transactionID;
	}

	/**
	 * Commits and closes the transaction's connection. An unknown or already ended id throws
	 * "Missing transaction!", whereas rollbackTransaction ignores it.
	 */
	public void commitTransaction(GUID transactionID) throws MetadataException
	{
		Connection connection = transactions.get(transactionID);
		if (connection == null)
		{
			throw new MetadataException("Missing transaction!");
		}
		try
		{
			// A connection that is already closed is not committed, but the call still goes on and
			// removes the id.
			if (!connection.isClosed())
			{
				connection.commit();
			}
			ServerLogger.debugThreadFine("========== Commit transtraction ============");
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(6, sqle.getMessage());
		}
		finally
		{
			// The close happens whether or not the commit threw.
			DatabaseUtilities.closeConnection(connection);
		}
		transactions.remove(transactionID);
	}

	/**
	 * Rolls back and closes the connection. Calling this twice with the same id does no harm: the
	 * second call finds no entry and returns.
	 */
	public void rollbackTransaction(GUID transactionID) throws MetadataException
	{
		Connection connection = transactions.get(transactionID);
		if (connection == null)
		{
			return;
		}
		try
		{
			if (!connection.isClosed())
			{
				connection.rollback();
			}
			ServerLogger.debugThreadFine("========== Rollback transtraction ============");
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(7, sqle.getMessage());
		}
		finally
		{
			DatabaseUtilities.closeConnection(connection);
			// Removal is in finally, so the id is dropped even when the rollback itself throws.
			transactions.remove(transactionID);
		}
	}

	/**
	 * Gets the largest USN of the named collection.
	 * @param collectionName name of the metadata collection
	 * @return the largest USN
	 */
	public long getLastestUsnForCollection(String collectionName) throws MetadataException
	{
		// The collection is looked up before a connection is opened, so an unknown name throws
		// without touching the database.
		MetadataCollection collection = getMetadataCollectionForName(collectionName);
		Connection connection = getConnection();
		try
		{
			return collection.getLastestUSN(connection);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(10, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, null);
		}
	}

	/**
	 * Asks the collection for the type to lock one object on the given connection. With a
	 * transaction id, the lock runs on that transaction's connection; with null, the connection is
	 * closed as soon as the call returns.
	 */
	public void lockMetadata(GUID transactionID, GUID guid, String type)
			throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			getMetadataCollectionForMetadataType(type).lockMetadata(connection, guid);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(10, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Attempts to delete all metadata in the system that is marked
	 * as deleted and is passed expiration time.
	 *
	 * @param transactionID ID of the transaction this call happens under
	 * @param milliseconds the age for metadata marked as deleted
	 * @throws MetadataException
	 */
	public void cleanupMetadataMarkedAsDeleted(GUID transactionID, long milliseconds)
			throws MetadataException
	{
		// Cleans every collection, local included, one after another on the same connection. The
		// first SQLException stops the loop, so the collections after it are not cleaned.
		Connection connection = getConnection(transactionID);
		try
		{
			Collection<MetadataCollection> all = collections.values();
			Iterator<MetadataCollection> iterator = all.iterator();

			while (iterator.hasNext())
			{
				MetadataCollection thisCollection = iterator.next();
				thisCollection.cleanupMetadataMarkedAsDeleted(connection, milliseconds);
			}
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Returns one state record of a type under a parent. It matches getChildMetadataAttributes
	 * except for the column type passed down: 1 here, 2 there.
	 */
	public Metadata getStateMetadata(GUID transactionID, GUID parentGUID, String type)
			throws MetadataException
	{
		return getStateMetadata(transactionID, parentGUID, type, 1);
	}

	/**
	 * Looks up state records for several parents on one connection. It passes false and a null
	 * domain in the positions where the base-collection lookup below takes
	 * includeMetadataMarkedAsDeleted and domainGUID.
	 */
	public Metadata[] getStateMetadata(GUID transactionID, GUID[] parentGUIDs)
			throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForName("STATE_METADATA_COLLECTION");
			return collection.getMetadata(connection, false, null, parentGUIDs, 1);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			// Follows the same rule as closeConnection: only a connection opened for this call is
			// closed.
			if (transactionID == null)
			{
				DatabaseUtilities.closeConnection(connection);
			}
		}
	}

	public Metadata getChildMetadataAttributes(GUID transactionID, GUID parentGUID, String type)
			throws MetadataException
	{
		return getStateMetadata(transactionID, parentGUID, type, 2);
	}

	/**
	 * The two replicable readers differ only in the column type they forward: 1 here, 2 for
	 * getReplicableMetadataAttributes.
	 */
	public Metadata[] getReplicableMetadata(GUID transactionID, long startingUSN)
			throws MetadataException
	{
		return getReplicableMetadata(transactionID, startingUSN, 1);
	}

	public Metadata[] getReplicableMetadataAttributes(GUID transactionID, long startingUSN)
			throws MetadataException
	{
		return getReplicableMetadata(transactionID, startingUSN, 2);
	}

	/**
	 * The getMetadata and getMetadataAttributes overloads come in pairs. Each forwards to the
	 * matching worker with column type 1 for getMetadata and 0 for getMetadataAttributes, keeping
	 * the other arguments as they are.
	 */
	public Metadata getMetadata(GUID transactionID, GUID guid, String type, GUID domainGUID,
			boolean includeDeleted) throws MetadataException
	{
		return getMetadata(transactionID, guid, type, domainGUID, includeDeleted, 1);
	}

	public Metadata[] getMetadata(GUID transactionID, String collectionName, long startingUSN)
			throws MetadataException
	{
		return getMetadata(transactionID, collectionName, startingUSN, 1);
	}

	public Metadata[] getMetadata(GUID transactionID, GUID[] ids, GUID domainGUID)
			throws MetadataException
	{
		return getMetadata(transactionID, ids, domainGUID, 1);
	}

	public Metadata getMetadataAttributes(GUID transactionID, GUID guid, String type, GUID domainGUID,
			boolean includeDeleted) throws MetadataException
	{
		return getMetadata(transactionID, guid, type, domainGUID, includeDeleted,
				0);
	}

	public Metadata[] getMetadataAttributes(GUID transactionID, String collectionName, long startingUSN)
			throws MetadataException
	{
		return getMetadata(transactionID, collectionName, startingUSN, 0);
	}

	public Metadata[] getMetadataAttributes(GUID transactionID, GUID[] ids, GUID domainGUID)
			throws MetadataException
	{
		// Leaves out records marked as deleted by default.
		return getMetadataAttributes(transactionID, ids, domainGUID, false);
	}

	public Metadata[] getMetadataAttributes(GUID transactionID, GUID[] ids, GUID domainGUID,
			boolean includeMetadataMarkedAsDeleted)
			throws MetadataException
	{
		return getMetadata(transactionID, ids, domainGUID, includeMetadataMarkedAsDeleted,
				0);
	}

	/**
	 * Looks up by reference id in the base collection only. It always opens and closes its own
	 * connection, so it throws whenever requireTransactionId is set.
	 */
	public Metadata[] getMetadataAttributesByRefId(GUID refId, GUID domainGUID) throws MetadataException
	{
		Connection connection = getConnection();
		try
		{
			// The constructor stores a BaseMetadataCollection under this name, so the cast holds
			// as long as that entry is not replaced.
			BaseMetadataCollection collection = (BaseMetadataCollection) getMetadataCollectionForName("BASE_METADATA_COLLECTION");
			return collection.getMetadataByRefId(connection, false, domainGUID, refId);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			DatabaseUtilities.closeConnection(connection);
		}
	}

	/**
	 * Runs with no transaction id: it uses its own connection and is subject to the
	 * requireTransactionId check.
	 */
	public Metadata[] getMetadataAttributesByType(String objType, GUID domainGUID) throws MetadataException
	{
		return getMetadataAttributesByType(null, objType, domainGUID);
	}

	public Metadata[] getMetadataAttributesByType(GUID transactionID, String objType, GUID domainGUID)
			throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			BaseMetadataCollection collection = (BaseMetadataCollection) getMetadataCollectionForName("BASE_METADATA_COLLECTION");
			return collection.getMetadataByType(connection, false, domainGUID, objType, 0);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Paged variant. The count and startIndex are handed to the collection unchanged, with column
	 * type 0 as in the unpaged version.
	 */
	public Metadata[] getMetadataAttributesByType(GUID transactionID, String objType, GUID domainGUID, int count, int startIndex)
			throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			BaseMetadataCollection collection = (BaseMetadataCollection) getMetadataCollectionForName("BASE_METADATA_COLLECTION");
			return collection.getMetadataByType(connection, false, domainGUID, objType, count, startIndex, 0);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * The name lookup passes column type 2, unlike the type lookups, which pass 0.
	 */
	public Metadata[] getMetadataAttributesByName(GUID transactionID, String objType, GUID domainGUID,
			String name) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			BaseMetadataCollection collection = (BaseMetadataCollection) getMetadataCollectionForName("BASE_METADATA_COLLECTION");
			return collection.getMetadataByName(connection, false, domainGUID, objType, name, 2);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			if (transactionID == null)
			{
				DatabaseUtilities.closeConnection(connection);
			}
		}
	}

	/**
	 * Counts base-collection records of one type in one domain. Unlike getMetadataCount, it does
	 * not sum over every collection.
	 */
	public int getMetaDataCount(GUID transactionID, String objType, GUID domainId, boolean isIncludeDeleted) 
			throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			BaseMetadataCollection collection = (BaseMetadataCollection) getMetadataCollectionForName("BASE_METADATA_COLLECTION");
			return collection.getMetadataCount(connection, domainId, objType, isIncludeDeleted);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Finds the records whose master is masterGUID, in the collection that the type maps to.
	 */
	public Metadata[] getPrivateMetadata(GUID transactionID, GUID masterGUID, String type,
			GUID domainGUID, boolean includeDeleted) throws MetadataException
	{

		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForMetadataType(type);
			return collection.getPrivateMetadata(connection, includeDeleted, domainGUID, masterGUID,
					1);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Runs the same lookup as getPrivateMetadata but returns only the ids.
	 */
	public GUID[] getPrivateMetadataIdentifiers(GUID transactionID, GUID masterGUID, String type,
			GUID domainGUID, boolean includeDeleted) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForMetadataType(type);
			return collection.getPrivateMetadataIdentifiers(connection, includeDeleted, domainGUID, masterGUID);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * The record's own type picks the collection. A type whose collection name is not in
	 * collections throws UnrecognizedMetadataTypeException before any SQL runs.
	 */
	public void updateMetadata(GUID transactionID, Metadata metadata) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForMetadataType(metadata.getType());
			collection.updateMetadata(connection, metadata);
		}
		catch (SQLException sqle)
		{
			// Logs the failure here before wrapping it. addMetadata logs too, and includes the
			// object type in its message.
			ServerLogger.log(sqle);
			throw new MetadataException(4, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Updates records one at a time through the single-record path. With a transaction id they
	 * share its connection. A failure stops the loop, and the records already sent stay sent on
	 * that connection.
	 */
	public void updateMetadata(GUID transactionID, Metadata[] metadata) throws MetadataException
	{
		for (int i = 0; i < metadata.length; i++)
		{
			updateMetadata(transactionID, metadata[i]);
		}
	}

	public void addMetadata(GUID transactionID, Metadata metadata) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForMetadataType(metadata.getType());
			collection.addMetadata(connection, metadata);
		}
		catch (SQLException sqle)
		{
			ServerLogger.log("Exception adding object " + metadata.getType(), sqle);
			throw new MetadataException(3, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * An empty table returns before any connection is opened. The domain GUID is passed down in
	 * its string form, or as null when it is absent.
	 */
	public void saveIdentityAttributes(GUID transactionID, Hashtable<String, String[]> idNameTable,
			GUID domainID) throws MetadataException
	{
		if (idNameTable.keySet().size() == 0)
		{
			return;
		}
		Connection connection = getConnection(transactionID);
		try
		{
			String domain = null;
			if (domainID != null)
			{
				domain = domainID.getStringRepresentation();
			}
			IdentityMapper.saveIdentityAttributesToDatabase(connection, idNameTable, domain);
		}
		catch (SQLException sqle)
		{
			ServerLogger.log(sqle);
			throw new MetadataException(4, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Only null returns early. An empty vector still opens a connection and reaches
	 * LogSettingsWriter.
	 */
	public void writeLogSettings(GUID transactionID, Vector<Integer[]> data) throws MetadataException
	{
		if (data == null)
		{
			return;
		}
		Connection connection = getConnection(transactionID);
		try
		{
			LogSettingsWriter.saveLogSettings(data, connection);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(4, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Opens its own connection, so requireTransactionId must be off, and hands it to the
	 * two-argument getFile.
	 */
	public DatabaseInputStream getFile(GUID id) throws MetadataException
	{
		Connection connection = getConnection();
		return getFile(id, connection);
	}

	/**
	 * On success the connection is left open alongside the returned stream; every failure path
	 * closes it. A missing file logs a warning and is reported as code 8.
	 */
	public DatabaseInputStream getFile(GUID id, Connection connection)
			throws MetadataException
	{
		DatabaseInputStream stream = null;
		try
		{
			stream = binaryFileCollection.getFile(id, connection);
			if (stream == null)
			{
				DatabaseUtilities.closeConnection(connection);
				ServerLogger.log(Level.WARNING,
						"MetadataManager>> getFile: Error-> no file is found! id="
								+ id.getStringRepresentation());
				throw new MetadataException(8);
			}
			return stream;
		}
		catch (SQLException sqle)
		{
			DatabaseUtilities.closeConnection(connection);
			throw new MetadataException(2, sqle.getMessage());
		}
		catch (MetadataException me)
		{
			if (connection != null)
			{
				DatabaseUtilities.closeConnection(connection);
			}
			throw me;
		}
		catch (Throwable t)
		{
			if (connection != null)
			{
				DatabaseUtilities.closeConnection(connection);
			}
			throw new MetadataException(11, t.getMessage());
		}
	}

	/**
	 * The SQL error code is stored in the exception; isPKViolation later reads it through
	 * getSQLErrorCode.
	 */
	public String addFile(GUID transactionID, GUID id, InputStream stream, int contentLength)
			throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			return binaryFileCollection.addFile(id, stream, contentLength, connection);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(3, sqle
					.getErrorCode(), sqle.getMessage());
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}
	
	/**
	 * Works like addFile but also passes a file type to the collection.
	 */
	public String addFile(GUID transactionID, GUID id, InputStream stream, int contentLength, String fileType)
	throws MetadataException
{
Connection connection = getConnection(transactionID);
try
{
	return binaryFileCollection.addFile(id, stream, contentLength, fileType, connection);
}
catch (SQLException sqle)
{
	throw new MetadataException(3, sqle
			.getErrorCode(), sqle.getMessage());
}
finally
{
	closeConnection(connection, transactionID);
}
}
	
	/**
	 * Sets DELETED from 0 to 1 for the listed ids, and, when restorePrivateMetadata is true, also
	 * for rows whose OWNER is one of them. Every changed row gets one new USN and the current
	 * time. Returns the number of rows changed; null or empty ids return 0 without opening a
	 * connection.
	 */
	public int restoreMetadata(ArrayList<String> ids,GUID transactionId, boolean restorePrivateMetadata)
					throws MetadataException
	{
		int updated = 0;
		if(ids != null && ids.size() > 0) {
			Connection conn = null;
			Statement statement =null;
			Statement statementP =null;
			try {
				// Builds the IN list. For example, the ids a and b'c become 'a','b''c'.
				StringBuffer sbIds = new StringBuffer();
				// ids are embedded as SQL literals, so single quotes are doubled
				for(int i=0;i<ids.size();i++)
					if(i== 0)
						sbIds.append("'").append(String.valueOf(ids.get(i)).replace("'", "''")).append("'");
					else
						sbIds.append(",'").append(String.valueOf(ids.get(i)).replace("'", "''")).append("'");
				conn = MetadataManager.getMetadataManager().getConnection(transactionId);
				// One USN is taken for the whole call and shared by both updates.
				long usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
				long timeStamp = System.currentTimeMillis();				
				// The DELETED = 0 condition leaves rows already at 1 untouched. Running the method
				// twice with the same ids therefore changes nothing the second time and returns 0.
				String sql = "UPDATE BASIC_METADATA SET USN = "+usn+
				", DELETED= "+1 +
				", TIME_STAMP= "+ timeStamp + " where id in("+sbIds+") and DELETED="+0;
				statement = conn.createStatement();
				updated = statement.executeUpdate(sql);
				
				ServerLogger.log(Level.INFO, "Resrtored Metadata count:"+updated);
				if(restorePrivateMetadata){
					// A second pass matches by OWNER with the same USN and time stamp, and its row
					// count is added to the first.
					String sqlP = "UPDATE BASIC_METADATA SET USN = "+usn+
					", DELETED= "+1 +
					", TIME_STAMP= "+ timeStamp + " where OWNER in("+sbIds+") and DELETED="+0;
					statementP = conn.createStatement();
					int updatedP = statementP.executeUpdate(sqlP);
					ServerLogger.log(Level.INFO, "Resrtored Private Metadata count:"+updatedP);
					updated = updated + updatedP;
				}
			} catch (SQLException ex) {
				throw new MetadataException(ex);
			}finally{
				DatabaseUtilities.closeStatement(statement);
				DatabaseUtilities.closeStatement(statementP);
				closeConnection(conn, transactionId);
			}
		}
		return updated;
	}
	
	/**
	 * Asks the binary-file collection whether the stored content for id is null.
	 */
	public boolean checkFileContentIsNull(GUID transactionID, GUID id) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			return binaryFileCollection.checkFileContentIsNull(id, connection);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage());
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	public String updateFile(GUID transactionID, GUID id, InputStream stream, int contentLength)
			throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			return binaryFileCollection.updateFile(id, stream, contentLength, connection);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(4, sqle.getMessage());
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Copies on one connection. Like addFile, it keeps the SQL error code in the exception.
	 */
	public void copyFile(GUID transactionID, GUID sourceId, GUID destinationId) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			binaryFileCollection.copyFile(sourceId, destinationId, connection);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(3, sqle.getErrorCode(), sqle.getMessage());
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	public void deleteFile(GUID transactionID, GUID id) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			binaryFileCollection.deleteFile(id, connection);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(5, sqle.getMessage());
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Adds up the counts of all three collections, queried on one connection.
	 */
	public int getMetadataCount(GUID transactionID, boolean includeDeleted) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			int count = 0;
			Collection<MetadataCollection> all = collections.values();
			Iterator<MetadataCollection> iterator = all.iterator();

			while (iterator.hasNext())
			{

				MetadataCollection thisCollection = iterator.next();
				count += thisCollection.getMetadataCount(connection, includeDeleted);
			}

			return count;
		}
		catch (SQLException sqle)
		{

			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * How many of the given object ids have metadata, over all collections (soft-deleted rows,
	 * DELETED = 0, counted only when includeDeleted). The integrity check compares this with the
	 * number of ids.
	 */
	public int getMetadataCount(GUID transactionID, java.util.List<String> ids, boolean includeDeleted) throws MetadataException
	{
		// Null or empty ids return 0 before any connection is opened, which also keeps the SQL
		// below from getting an empty IN ().
		if (ids == null || ids.isEmpty())
		{
			return 0;
		}
		Connection connection = getConnection(transactionID);
		try
		{
			// Adds one placeholder per id: three ids give ?,?,?. The ids themselves are bound as
			// parameters, not pasted into the SQL.
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < ids.size(); i++)
			{
				marks.append(i == 0 ? "?" : ",?");
			}
			int count = 0;
			// Runs the same count against each collection's table and adds the results. An id
			// listed twice matches its row only once, so the list a, a, b with both rows present
			// counts 2, not 3.
			for (MetadataCollection collection : collections.values())
			{
				// Only the table name comes from the collection. Without includeDeleted, rows with
				// DELETED 0 fall out because of the DELETED > 0 condition.
				String sql = "SELECT COUNT(*) FROM " + collection.getDatabaseTableName() + " WHERE ID IN (" + marks + ")"
					+ (includeDeleted ? "" : " AND DELETED > 0");
				// try-with-resources closes each statement and result set before the next table is
				// queried, while the connection stays open across the loop.
				try (PreparedStatement stmt = connection.prepareStatement(sql))
				{
					for (int i = 0; i < ids.size(); i++)
					{
						stmt.setString(i + 1, ids.get(i));
					}
					try (ResultSet rset = stmt.executeQuery())
					{
						if (rset.next())
						{
							count += rset.getInt(1);
						}
					}
				}
			}
			return count;
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Works like getMetadataCount, but each collection also filters by domain.
	 */
	public int getDomainMetadataCount(GUID transactionID, GUID domainGUID, boolean includeDeleted)
			throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			int count = 0;
			Collection<MetadataCollection> all = collections.values();
			Iterator<MetadataCollection> iterator = all.iterator();

			while (iterator.hasNext())
			{
				MetadataCollection thisCollection = iterator.next();
				count += thisCollection.getMetadataCount(connection, includeDeleted, domainGUID);
			}

			return count;
		}
		catch (SQLException sqle)
		{

			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}

	}

	/**
	 * Hard-deletes one record outside any transaction. It always uses its own connection, closes
	 * it at the end, and throws when requireTransactionId is set.
	 */
	public void permanentlyRemoveMetadata(GUID guid, String type) throws MetadataException
	{
		Connection connection = getConnection();
		try
		{
			MetadataCollection collection = getMetadataCollectionForMetadataType(type);
			collection.permanentlyRemoveMetadata(connection, guid);
		}
		catch (SQLException sqle)
		{
			// The message is built from the SQL message and the exception's string form; the
			// SQLException itself is not attached as a cause.
			throw new MetadataException("Unable to permanently remove Metadata:\n" + sqle.getMessage() + sqle);
		}
		finally
		{
			DatabaseUtilities.closeConnection(connection);
		}
	}

	/**
	 * Delegates removal to the collection for the type, which decides what happens to the row.
	 */
	public void removeMetadata(GUID transactionID, GUID guid, String type, GUID domainGUID)
			throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForMetadataType(type);
			collection.removeMetadata(connection, guid, domainGUID);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(4, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	public void removeMetadataWithItsPrivateMetadata(GUID transactionID, GUID guid, String type, GUID domainGUID)
	throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForMetadataType(type);
			// The collection method takes the domain before the id, the reverse of the order
			// removeMetadata uses above.
			collection.removeMetadataWithItsPrivateMetadata(connection, domainGUID, guid);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(4, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}
	
	public void resetMetadataCollection(GUID transactionID, String collectionName) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForName(collectionName);
			collection.resetMetadataCollection(connection);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException("Unable to reset Metadata Collection [" + collectionName + "]:\n" + sqle.getMessage() + sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Resets all three collections, local included, on one connection, stopping at the first
	 * failure.
	 */
	public void resetAllMetadataCollections(GUID transactionID) throws MetadataException
	{
		Connection connection = getConnection(transactionID);

		try
		{
			Collection<MetadataCollection> all = collections.values();
			Iterator<MetadataCollection> iterator = all.iterator();

			while (iterator.hasNext())
			{
				MetadataCollection thisCollection = iterator.next();
				thisCollection.resetMetadataCollection(connection);
			}
		}
		catch (SQLException sqle)
		{
			throw new MetadataException("Unable to reset Metadata Collections:\n" + sqle.getMessage() + sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Writes replication files into folderName only for the replicable collections, base and
	 * state, using its own connection. SQL failures become code 2 and file failures code 9.
	 */
	public void createMetadataFilesForReplication(long startingUSN, String folderName)
			throws MetadataException
	{

		Connection connection = getConnection();
		try
		{
			Collection<MetadataCollection> all = replicableCollections.values();
			Iterator<MetadataCollection> iterator = all.iterator();

			while (iterator.hasNext())
			{

				MetadataCollection thisCollection = iterator.next();
				thisCollection.createMetadataFilesForReplication(connection, startingUSN, folderName);
			}
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		catch (IOException ioe)
		{
			throw new MetadataException(9, ioe.getMessage(), ioe);
		}
		finally
		{
			DatabaseUtilities.closeConnection(connection);
		}
	}

	/**
	 * Returns a shallow copy. Callers can add or drop entries without touching the manager's map,
	 * but the collection objects are the same ones the manager uses.
	 */
	public Hashtable<String,MetadataCollection> getReplicableCollections()
	{
		return (Hashtable<String,MetadataCollection>) (replicableCollections == null ? null
				: replicableCollections.clone());
	}

	public BinaryFileCollection getBinaryFileCollection()
	{
		return binaryFileCollection;
	}

	/**
	 * Sets DELETED to 1, one fresh USN and the current time stamp on each listed id. This is the
	 * same row change restoreMetadata makes, but without its DELETED = 0 condition and with bound
	 * parameters.
	 */
	public void updateUSN(ArrayList<String> ids,GUID transactionId) throws MetadataException {
		Connection conn =null;
		PreparedStatement pst = null;
		try {
			conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			long usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
			long timeStamp = System.currentTimeMillis();
			String sql = "UPDATE BASIC_METADATA SET USN = ?, DELETED= ?, TIME_STAMP= ? where id = CONVERT(CHAR(32),?)";
			pst = conn.prepareStatement(sql);
			
			int num = 0;
			for(int i=0;i<ids.size();i++)
			{
				// The check runs before each add, so a batch is sent once 1001 rows are queued.
				// For example, 2500 ids go out as 1001, then 1001, then 498 in the final
				// executeBatch.
				if(num>1000)
				{
					pst.executeBatch();
					num = 0;
				}
				pst.setLong(1, usn);
				pst.setShort(2, (short) 1);
				pst.setLong(3, timeStamp);
				pst.setString(4, ids.get(i));
				pst.addBatch();
				num++;
				
				ServerLogger.log(Level.INFO, "updateUSN: USN="+usn+", id="+ids.get(i));
			}
			pst.executeBatch();
		} catch (Exception ex) {
			throw new MetadataException(ex);
		}finally{
			DatabaseUtilities.closeStatement(pst);
			this.closeConnection(conn, transactionId);
		}
	}	

	/**
	 * Gives every row with a USN of 0 or below, in both BASIC_METADATA and BINARY_FILE, the same
	 * newly taken USN.
	 */
	public void checkAndUpdateUSNValidation(GUID transactionId) throws MetadataException {
		
		Connection conn =null;
		PreparedStatement pst = null;
		try {
			conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			long usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
			String sql = "UPDATE BASIC_METADATA SET USN = ? where USN <= 0";
			pst = conn.prepareStatement(sql);
			pst.setLong(1, usn);
			ServerLogger.log(Level.INFO, "updateUSN: USN="+usn+" for BASIC_METADATA!");
			pst.executeUpdate();
			
			sql = "UPDATE BINARY_FILE SET USN = ? where USN <= 0";
			// The first statement is closed before the variable is reused, because finally closes
			// only the last one.
			DatabaseUtilities.closeStatement(pst);
			pst = conn.prepareStatement(sql);
			pst.setLong(1, usn);
			ServerLogger.log(Level.INFO, "updateUSN: USN="+usn+" for BINARY_FILE!");
			pst.executeUpdate();
			
		} catch (Exception ex) {
			throw new MetadataException(ex);
		}finally{
			DatabaseUtilities.closeStatement(pst);
			if(transactionId == null)
				DatabaseUtilities.closeConnection(conn);
		}
		
	}
	
	/**
	 * Stamps every row of VIRUS with one new USN; there is no WHERE clause.
	 */
	public void updateTableUSNforReport(GUID transactionId)
		throws MetadataException{
        Connection conn = null;
        PreparedStatement statement=null;
        try {
            conn = MetadataManager.getMetadataManager().getConnection(transactionId);
            long usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
            String sql = "UPDATE VIRUS SET USN = ?";

            statement = conn.prepareStatement(sql);
            statement.setLong(1, usn);
            statement.executeUpdate();
        } catch (SQLException ex) {
            throw new MetadataException(ex);
        } finally {
        	DatabaseUtilities.closeStatement(statement);
            closeConnection(conn, transactionId);
        }
        // This line is reached only when the update did not throw.
        ServerLogger.debugThreadInfo("Update Table USN: updateTableUSNforReport succeeded!");
    }	

	/**
	 * Marks the listed ids with DELETED 0, one fresh USN and the current time stamp, batched the
	 * same way as updateUSN.
	 */
	public void deleteMetadataByIds(String[] ids,GUID transactionId) throws MetadataException {
		Connection conn =null;
		PreparedStatement pst = null;
		try {
			conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			long globalLatestUSN = DatabaseUtilities.getNextUsnBySystemProperty(conn);
			long timeStamp = System.currentTimeMillis();
			String sql = "UPDATE BASIC_METADATA SET USN = ?, DELETED= ?, TIME_STAMP= ? where id = CONVERT(CHAR(32),?)";
			pst = conn.prepareStatement(sql);
			
			int num = 0;
			for(int i=0;i<ids.length;i++){
				if(num>1000)
				{
					pst.executeBatch();
					num = 0;
				}
				pst.setLong(1, globalLatestUSN);
				// 0 is the soft-deleted value, the one the counts leave out unless includeDeleted
				// is set.
				pst.setShort(2, (short) 0);
				pst.setLong(3, timeStamp);
				pst.setString(4, ids[i]);
				pst.addBatch();
				num++;
				
				ServerLogger.log(Level.INFO, "Delete metadata: ID="+ids[i] +", USN="+globalLatestUSN);
			}
			pst.executeBatch();
		} catch (Exception ex) {
			throw new MetadataException(ex);
		}finally{
			DatabaseUtilities.closeStatement(pst);
			this.closeConnection(conn, transactionId);
		}
	}	

	/**
	 * Maps a type to its collection name through Types, then looks up the collection for that
	 * name.
	 */
	private MetadataCollection getMetadataCollectionForMetadataType(String type) throws MetadataException
	{
		return getMetadataCollectionForName(Types.getCollectionNameForType(type));
	}

	private MetadataCollection getMetadataCollectionForName(String collectionName) throws MetadataException
	{
		// An unknown name throws UnrecognizedMetadataTypeException rather than returning null.
		if (!collections.containsKey(collectionName))
		{
			throw new UnrecognizedMetadataTypeException(collectionName);
		}
		return collections.get(collectionName);
	}

	/**
	 * Opens a per-call connection, and refuses when requireTransactionId is set.
	 */
	private Connection getConnection() throws MetadataException
	{
		if (requireTransactionId)
		{
			throw new MetadataException("MetadataManager set to require transactionId and transactionId was null");
		}
		return getConnectionNoCheckRequireTransactionId();
	}

	/**
	 * Closes only when there is no transaction id. A transaction's connection must stay open for
	 * later calls and is closed by commitTransaction or rollbackTransaction.
	 */
	private void closeConnection(Connection conn, GUID transactionID) throws MetadataException
	{
		if (transactionID == null)
		{
				DatabaseUtilities.closeConnection(conn);
		}
	}

	/**
	 * Indicate if the MetadataException is due to a Primary Key violation
	 * when adding a metadata object to the database. 
	 *
	 * @param transactionID ID of transaction to perform the operation under. Can be null.
	 * @param mex the corresponding MetadataException that occurred. This method 
	 *            inspects the SQLErrorCode property to determine if it corresponds
	 *            to a Primary Key violation.
	 * @return <b>true</b> if the SQLErrorCode corresponds to a Primary Key violation
	 *         in the database, otherwise <b>false</b> is returned.
	 */
	public boolean isPKViolation(GUID transactionID, MetadataException mex)
	{
		// Starts as false, so a SQLException during the check is logged and answered as "not a
		// violation"; the method never throws it.
		boolean bPKViolation = false;
		ServerLogger.log(Level.FINE, "isPKViolation transactionID:" + transactionID + " SQLErrorCode:" + mex.getSQLErrorCode());
		Connection con = null;
		try
		{
			if (transactionID == null)
			{
				// Without a transaction, a connection is opened only for the database-specific
				// check and closed in finally. With one, the transaction's connection is borrowed
				// and left open.
				con = DatabaseUtilities.getDefaultDatabaseConnection();
				bPKViolation = DatabaseUtilities.isPKViolation(con, mex.getSQLErrorCode());
			}
			else
			{
				con = transactions.get(transactionID);
				bPKViolation = DatabaseUtilities.isPKViolation(con, mex.getSQLErrorCode());
			}
		}
		catch (SQLException sqle)
		{
			ServerLogger.log(Level.WARNING, "isPKViolation:" + sqle.getMessage());
		}
		finally
		{
			if (transactionID == null)
			{
				DatabaseUtilities.closeConnection(con);
			}
		}
		return bPKViolation;
	}

	/**
	 * Wraps a connection failure as code 1, with an empty message and the original exception as
	 * cause.
	 */
	private Connection getConnectionNoCheckRequireTransactionId() throws MetadataException
	{
		try
		{
			return DatabaseUtilities.getDefaultDatabaseConnection();
		}
		catch (SQLException e)
		{
			throw new MetadataException(1, "", e);
		}
	}

	/**
	 * Public entry point. Null opens a fresh connection, subject to requireTransactionId;
	 * otherwise the transaction's connection is returned, and an unknown id throws.
	 */
	public Connection getConnection(GUID transactionID) throws MetadataException
	{
		if (transactionID == null)
		{
			return getConnection();
		}
		else
		{
			Connection connection = transactions.get(transactionID);
			if (connection == null)
			{
				throw new MetadataException("Missing transaction!");
			}
			else
			{
				return connection;
			}
		}
	}

	/**
	 * Private worker behind both single state lookups. The cast matches the
	 * StateMetadataCollection the constructor stores under that name.
	 */
	private Metadata getStateMetadata(GUID transactionID, GUID parentGUID, String type,
			int columnType) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			StateMetadataCollection collection = (StateMetadataCollection) getMetadataCollectionForName("STATE_METADATA_COLLECTION");
			return collection.getMetadata(type, parentGUID, connection, columnType);

		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	private Metadata getMetadata(GUID transactionID, GUID guid, String type, GUID domainGUID,
			boolean includeDeleted, int columnType) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForMetadataType(type);
			return collection.getMetadata(connection, includeDeleted, domainGUID, guid, columnType);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	/**
	 * Appends each replicable collection's results, queried on one connection, into one array.
	 * Hashtable iteration order is not fixed, so callers cannot rely on base records coming before
	 * state records.
	 */
	private Metadata[] getReplicableMetadata(GUID transactionID, long startingUSN, int columnType)
			throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			Vector<Metadata> data = new Vector<Metadata>();
			Collection<MetadataCollection> all = replicableCollections.values();
			Iterator<MetadataCollection> iterator = all.iterator();
			while (iterator.hasNext())
			{
				MetadataCollection thisCollection = iterator.next();
				Metadata[] metadata = null;
				metadata = thisCollection.getMetadata(connection, startingUSN, columnType);
				data.addAll(Arrays.asList(metadata));
			}
			Metadata[] metadataArray = new Metadata[data.size()];
			data.copyInto(metadataArray);
			return metadataArray;
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	private Metadata[] getMetadata(GUID transactionID, String collectionName, long startingUSN,
			int columnType) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForName(collectionName);
			return collection.getMetadata(connection, startingUSN, columnType);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

	private Metadata[] getMetadata(GUID transactionID, GUID[] ids, GUID domainGUID, int columnType)
			throws MetadataException
	{
		return getMetadata(transactionID, ids, domainGUID, false, columnType);
	}

	/**
	 * Looks the ids up in the base collection only, whatever their type. Being public, it lets
	 * callers set includeMetadataMarkedAsDeleted and the column type together.
	 */
	public Metadata[] getMetadata(GUID transactionID, GUID[] ids, GUID domainGUID,
			boolean includeMetadataMarkedAsDeleted, int columnType) throws MetadataException
	{
		Connection connection = getConnection(transactionID);
		try
		{
			MetadataCollection collection = getMetadataCollectionForName("BASE_METADATA_COLLECTION");
			return collection.getMetadata(connection, includeMetadataMarkedAsDeleted, domainGUID, ids, columnType);
		}
		catch (SQLException sqle)
		{
			throw new MetadataException(2, sqle.getMessage(), sqle);
		}
		finally
		{
			closeConnection(connection, transactionID);
		}
	}

}
