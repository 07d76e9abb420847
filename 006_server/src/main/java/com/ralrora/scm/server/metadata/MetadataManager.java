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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class manages access to Metadata.
 */
public class MetadataManager {
    /**
     * Created eagerly when the class loads, and the constructor is private, so this is the only
     * instance. The transactions table is therefore shared by every caller.
     */
    private static MetadataManager singleton = new MetadataManager();
    private Hashtable collections = new Hashtable();
    private Hashtable replicableCollections = new Hashtable();
    private BinaryFileCollection binaryFileCollection;
    /**
     * Maps each transaction GUID to its open connection, which has auto-commit off. An entry
     * exists from startTransaction until commit or rollback.
     */
    private Hashtable transactions = new Hashtable();
    private GUIDGenerator generator = new GUIDGenerator();
    /**
     * When true, every path that would open the default connection without a transaction ID
     * throws. That includes the methods that take no transaction ID at all.
     */
    private boolean requireTransactionId;

    /**
     * MetadataManager Constructor.  No parameters.
     */
    private  MetadataManager() {
        binaryFileCollection = new BinaryFileCollection();
        BaseMetadataCollection baseMetadataCollection = new BaseMetadataCollection();
        LocalMetadataCollection localMetadataCollection = new LocalMetadataCollection();
        StateMetadataCollection stateMetadataCollection = new StateMetadataCollection();
        // All three collections take part in counts, cleanup and resets. Only the base and state
        // collections are listed as replicable, so local metadata is never exported or returned by
        // the replication methods.
        collections.put("BASE_METADATA_COLLECTION", baseMetadataCollection);
        collections.put("LOCAL_METADATA_COLLECTION", localMetadataCollection);
        collections.put("STATE_METADATA_COLLECTION", stateMetadataCollection);
        // The same base and state instances go into both tables, so a collection reached through
        // either table is one object.
        replicableCollections.put("BASE_METADATA_COLLECTION", baseMetadataCollection);
        replicableCollections.put("STATE_METADATA_COLLECTION", stateMetadataCollection);
    }

    /**
     * Return the Singleton Instance of the MetadataManager
     * @return Singleton MetadataManager instance
     */
    public static MetadataManager getMetadataManager() { return singleton; }

    //Transaction handling

    public void setRequireTransactionId(boolean requireTransactionId) { this.requireTransactionId = requireTransactionId; }

    /**
     *  Start transaction
     */
    public GUID startTransaction() throws MetadataException {
        // Starts a transaction without taking any table lock.
        return startTransaction(false);
    }

    /**
     * start a SQL transaction with the specified database. This uses the internal method
     * getConnectionNoCheckRequireTransactionId() and, if requested, takes an exclusive
     * lock on the BASIC_METADATA table for SQL Server and Embedded databases for the
     * duration of the transaction.
     * @param lockTable SQL Server and Embedded Database lock table access during transaction.
     * @return Transaction ID
     */
    public GUID startTransaction(boolean lockTable) throws MetadataException {
        // Deliberately skips the requireTransactionId check. Opening a transaction is the only way
        // to get a connection while that flag is set, and getConnection() would throw here.
        Connection con = getConnectionNoCheckRequireTransactionId();
        Statement smt = null;

        try {
            // Auto-commit goes off before any lock is taken. The lock and every later statement on
            // this connection then stay in one transaction until commitTransaction or
            // rollbackTransaction ends it.
            con.setAutoCommit(false);
            if (lockTable) {
                if (DbHelper.isSQLServer()) {
                    // The query result is ignored. The query runs only to take an exclusive table
                    // lock, and SQL Server holds it until the transaction ends because auto-commit
                    // is already off.
                    String sql = "SELECT MAX(USN) FROM BASIC_METADATA (TABLOCKX)";
                    // lock basic metadata table with a Table Exclusive lock held to end of transaction
                    smt = con.createStatement();
                    smt.executeQuery(sql);
                } else if (DbHelper.isEmbedded()) {
                    // Embedded databases take the same exclusive lock with an explicit statement.
                    // On any other database lockTable has no effect and no lock is taken.
                    String sql = "LOCK TABLE BASIC_METADATA IN EXCLUSIVE MODE";
                    smt = con.createStatement();
                    smt.executeUpdate(sql);
                }
            }
            ServerLogger.debugThreadFine("========== Start transtraction ============"); //$NON-NLS-1$
        } catch (SQLException sqle) {
            // On failure the statement and connection are closed and no ID is created, so the
            // caller has nothing to commit or roll back.
            DatabaseUtilities.closeStatement(smt);
            DatabaseUtilities.closeConnection(con);
            throw new MetadataException(1, sqle.getMessage());
        }
        // The ID is registered only after the connection is fully set up. From here the connection
        // belongs to the transactions table and is closed only by commitTransaction or
        // rollbackTransaction.
        GUID transactionID = generator.getNext();
        transactions.put(transactionID, con);
        return transactionID;
    }


    /**
     * Commit transaction
     *
     * @param transactionID transaction identifer
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void commitTransaction(GUID transactionID) throws MetadataException {
        // Hashtable rejects null keys, so a null ID throws NullPointerException here instead of
        // reaching the missing-transaction check.
        Connection con = (Connection)transactions.get(transactionID);
        if (con == null) {
            throw new MetadataException("Missing transaction!");
        }
        try {
            con.commit();
            ServerLogger.debugThreadFine("========== Commit transtraction ============");
        } catch (SQLException e) {
            throw new MetadataException(6, e.getMessage());
        } finally {
            // The connection is closed whether or not the commit succeeds.
            DatabaseUtilities.closeConnection(con);
        }
        // This removal sits after the try block, so it is reached only when commit does not throw.
        transactions.remove(transactionID);
    }


    /**
     * Roll back transaction. Does nothing if the transaction is unknown.
     *
     * @param transactionID transaction identifier
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void rollbackTransaction(GUID transactionID) throws MetadataException {
        // As in commitTransaction, a null ID throws NullPointerException from Hashtable. An ID
        // that was never registered, or whose transaction already ended, returns quietly.
        Connection con = (Connection)transactions.get(transactionID);
        if (con == null) {
            return;
        } else {
            try {
                con.rollback();
                ServerLogger.debugThreadFine("========== Rollback transtraction ============");
            } catch (SQLException e) {
                throw new MetadataException(7, e.getMessage());            
            } finally {
                DatabaseUtilities.closeConnection(con);
                // Removal is in the finally block, so even a failed rollback unregisters the ID
                // and a repeated call becomes a no-op.
                transactions.remove(transactionID);
            }
        }
    }
    
    /**
     * Return the latest USN for a collection
     * 
     * @param collectionName CollectionName
     * @return USN the most recent USN in the collection
     * @exception MetadataException if a fatal metadata error occurs
     */
    public long getLastestUsnForCollection(String collectionName) throws MetadataException {
        // collectionName must be one of the keys registered in the constructor. Any other name
        // gives a null collection.
        MetadataCollection collection = getMetadataCollectionForName(collectionName);
        // Always uses the default connection, so this throws when a transaction ID is required.
        Connection con = getConnection();
        try {
            return collection.getLastestUSN(con);
        } catch (SQLException sqle) {
            throw new MetadataException(10, sqle.getMessage(), sqle);
        } finally {
            DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Call metadata collection to lock the metadata entry so that a new USN is assigned.
     * Check the collection type to determine which table needs to be locked.
     * @param transactionId transaction ID for DB transaction
     * @param metadataId The UUID of the metadata that needs to be locked
     * @param metadataType the type of metadata that is being locked (to determine source table)
     * @exception MetadataException if a fatal metadata error occurs
     */    
    public void lockMetadata(GUID transactionId, GUID metadataId, String metadataType) throws MetadataException {
        Connection con = getConnection(transactionId);
        try {
            MetadataCollection collection = getMetadataCollectionForMetadataType(metadataType);
            collection.lockMetadata(con, metadataId);
        } catch (SQLException sqle) {
            throw new MetadataException(10, sqle.getMessage(), sqle);
        } finally {
            // A transaction's connection is left open because it belongs to the transaction. Only
            // a connection opened for a null ID is closed here, and every method taking a
            // transaction ID follows this rule.
            if (transactionId == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Permanently remove Metadata marked as deleted, up to the USN
     * provided, from all collections. If a transactionID is provided, the Metadata will be cleaned up
     * from the SQL database associated with the transaction, otherwise it will
     * be cleaned from the default database.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param usn Cleanup dead metadata changes with USNs up to this USN
     */
    public void cleanupMetadataMarkedAsDeleted(GUID transactionID, long usn) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            // One connection is used for all three collections, visited in Hashtable order, which
            // is not fixed. A failure in one collection stops the loop. With a transaction ID,
            // work already done for earlier collections stays pending in that transaction for the
            // caller to commit or roll back.
            for (Iterator i = collections.values().iterator(); i.hasNext(); ) {
                MetadataCollection collection = (MetadataCollection)i.next();
                collection.cleanupMetadataMarkedAsDeleted(con, usn);
            }
        } catch (SQLException sqle) {
            throw new MetadataException(sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    //GET ************************************************************************************************
    /**
     * Retrieve State Metadata for a specific Domain. This
     * method will retrieve a specific State Metadata by type and return it.
     * If a transactionID is provided, the Metadata will be retrieved from the SQL database
     * associated with that transaction, otherwise it will be retrieved from the default
     * database.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param domainQualifier the domain identifier that we will filter on
     * @param metadataType the type of state metadata to retrieve
     * @return Metadata object containing State Metadata object
     */
    public Metadata getStateMetadata(GUID transactionID, GUID domainQualifier, String metadataType) throws MetadataException {
        return getStateMetadata(transactionID, domainQualifier, metadataType, true);
    }

    /**
     * Retrieve State Metadata attributes for a specific Domain. This
     * method will retrieve a specific State Metadata by type without values and return it.
     * If a transactionID is provided, the Metadata will be retrieved from the SQL database
     * associated with that transaction, otherwise it will be retrieved from the default
     * database.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param domainQualifier the domain identifier that we will filter on
     * @param metadataType the type of state metadata to retrieve
     * @return Metadata object containing same type of attributes for Metadata
     */
    public Metadata getChildMetadataAttributes(GUID transactionID, GUID domainQualifier, String metadataType) throws MetadataException {
        return getStateMetadata(transactionID, domainQualifier, metadataType, false);
    }

    /**
     * Get all Metadata that can be replicated (e.g. Base Metadata and State Metadata),
     * combined into a single array.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param usn USN to filter results on
     * @return Array of all replicable Metadata
     */
    public Metadata[] getReplicableMetadata(GUID transactionID, long usn) throws MetadataException {
        return getReplicableMetadata(transactionID, usn, true);
    }

    /**
     * Get attributes of all Metadata that can be replicated (e.g. Base Metadata and State Metadata),
     * combined into a single array.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param usn USN to filter results on
     * @return Array of attributes for all replicable Metadata
     */
    public Metadata[] getReplicableMetadataAttributes(GUID transactionID, long usn) throws MetadataException {
        return getReplicableMetadata(transactionID, usn, false);
    }

    /**
     * This method will query the system and attempt to retreive Metadata based
     * on domain qualifier, metadata type and id.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param domainQualifier the domain identifier that we will filter on
     * @param metadataType The type of metadata that is being requested
     * @param id UUID to filter against
     * @param withValues flag to determine whether values are included
     * @return Metadata object containing full metadata object
     */
    public Metadata getMetadata(GUID transactionID, GUID domainQualifier, String metadataType, GUID id, boolean withValues) throws MetadataException {
        return getMetadata(transactionID, domainQualifier, metadataType, id, withValues, true);
    }

    /**
     * This method will query the system and attempt to retreive Metadata based
     * on the collection name and USN.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param collectionName CollectionName that we will filter
     * @param usnID USN to filter against
     * @return Metadata array contianing resultset
     */
    public Metadata[] getMetadata(GUID transactionID, String collectionName, long usnID) throws MetadataException {
        return getMetadata(transactionID, collectionName, usnID, true);
    }

    /**
     * This method will query the system and attempt to retreive Metadata based
     * on a domainQualifier and fileIDs array.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param fileIDs UUID to filter against
     * @param domainQualifier the domain identifier that we will filter on
     * @return Metadata array contianing resultset
     */
    public Metadata[] getMetadata(GUID transactionID, GUID[] fileIDs, GUID domainQualifier) throws MetadataException {
        return getMetadata(transactionID, fileIDs, domainQualifier, true);
    }

    /**
     * This method will query the system and attempt to retreive an attributes
     * subset of Metadata based on domain qualifier, metadata type and id.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param domainQualifier the domain identifier that we will filter on
     * @param metadataType The type of metadata that is being requested
     * @param id UUID to filter against
     * @param withValues flag to determine whether values are included
     * @return Metadata object containing attributes for Metadata
     */
    public Metadata getMetadataAttributes(GUID transactionID, GUID domainQualifier, String metadataType, GUID id, boolean withValues) throws MetadataException {
        return getMetadata(transactionID, domainQualifier, metadataType, id, withValues, false);
    }

    /**
     * This method will query the system and attempt to retreive an attributes
     * subset of Metadata based on the collection name and USN.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param collectionName CollectionName that we will filter
     * @param usnID USN to filter against
     * @return Metadata array attribute array containing resultset
     */
    public Metadata[] getMetadataAttributes(GUID transactionID, String collectionName, long usnID) throws MetadataException {
        return getMetadata(transactionID, collectionName, usnID, false);
    }

    /**
     * This method will query the system and attempt to retreive an attributes
     * subset of Metadata based on a domainQualifier and fileIDs array.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param fileIDs UUID to filter against
     * @param domainQualifier the domain identifier that we will filter on
     * @return Metadata array of attributes array contianing resultset
     */
    public Metadata[] getMetadataAttributes(GUID transactionID, GUID[] fileIDs, GUID domainQualifier) throws MetadataException {
        return getMetadata(transactionID, fileIDs, domainQualifier, false);
    }

    /**
     * This method will query attempt to retrieve Metadata based on a refId
     * and domainQualifier.
     *
     * @param refId UUID to filter against
     * @param domainQualifier the domain identifier that we will filter on
     * @return Metadata array containing reftype Metadata attributes
     */
    public Metadata[] getMetadataAttributesByRefId(GUID domainQualifier, GUID refId)  throws MetadataException {
        Connection con = getConnection();
        try {
            // Ref-ID and type queries read only the base collection and always use the default
            // connection, so they throw when a transaction ID is required.
            BaseMetadataCollection baseMetadataCollection = (BaseMetadataCollection)getMetadataCollectionForName("BASE_METADATA_COLLECTION");
            return baseMetadataCollection.getMetadataByRefId(con, false, refId, domainQualifier);
        } catch (SQLException sqle) {
            throw new MetadataException(2, sqle.getMessage(), sqle);
        } finally {
            DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Queries the base collection by type within a domain, on the default connection.
     */
    public Metadata[] getMetadataAttributesByType(String type, GUID domainQualifier) throws MetadataException {
        Connection con = getConnection();
        try {
            BaseMetadataCollection baseMetadataCollection = (BaseMetadataCollection)getMetadataCollectionForName("BASE_METADATA_COLLECTION");
            return baseMetadataCollection.getMetadataByType(con, false, domainQualifier, type);
        } catch (SQLException sqle) {
            throw new MetadataException(2, sqle.getMessage(), sqle);
        } finally {
            DatabaseUtilities.closeConnection(con);
        }
    }
    /**
     * This method will query the system and attempt to retreive Private Metadata
     * based on a domainQualifier and parentId.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param domainQualifier the domain identifier that we will filter on
     * @param metadataType The type of metadata that is being requested
     * @param parentId UUID to filter against
     * @param withValues flag to determine whether values are included
     * @return Metadata array contianing resultset
     */
    public Metadata[] getPrivateMetadata(GUID transactionID, GUID domainQualifier, String metadataType, GUID parentId, boolean withValues) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            MetadataCollection collection = getMetadataCollectionForMetadataType(metadataType);
            return collection.getPrivateMetadata(con, withValues, parentId, domainQualifier, true);
        } catch (SQLException sqle) {
            throw new MetadataException(2, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * This method will query the system and attempt to retreive Private Metadata Identifiers
     * of Metadata based on domainQualifier, metadata type and parent ID.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param domainQualifier the domain identifier that we will filter on
     * @param metadataType The type of metadata that is being requested
     * @param parentId UUID to filter against
     * @param withValues flag to determine whether values are included
     * @return identifier array for Metadata
     */
    public GUID[] getPrivateMetadataIdentifiers(GUID transactionID, GUID domainQualifier, String metadataType, GUID parentId, boolean withValues) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            MetadataCollection collection = getMetadataCollectionForMetadataType(metadataType);
            return collection.getPrivateMetadataIdentifiers(con, withValues, parentId, domainQualifier);
        } catch (SQLException sqle) {
            throw new MetadataException(2, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Update - it calls update on the collection for the metadata object passed in
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param metadata the instance to be updated
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void updateMetadata(GUID transactionID, Metadata metadata) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            // The connection is taken before the type is read. A null metadata therefore fails
            // here with NullPointerException, and the finally block still closes a default
            // connection.
            MetadataCollection collection = getMetadataCollectionForMetadataType(metadata.getType());
            collection.updateMetadata(con, metadata);
        } catch (SQLException sqle) {
            // Logged here before wrapping, unlike most methods, which only wrap.
            ServerLogger.log(sqle);
            throw new MetadataException(4, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Update a set of Metadata objects using the same transaction
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param metadataSet the set of instances to be updated
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void updateMetadata(GUID transactionID, Metadata[] metadataSet) throws MetadataException {
        // A null array throws NullPointerException and an empty one does nothing. With a
        // transaction ID, every element shares one connection and is committed or rolled back
        // together. With null, each element opens and closes its own connection, and the loop
        // stops at the first failure.
        for (int j = 0; j < metadataSet.length; j++)
            updateMetadata(transactionID, metadataSet[j]);
    }

    /**
     * add
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param metadata a single instance.
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void addMetadata(GUID transactionID, Metadata metadata) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            MetadataCollection collection = getMetadataCollectionForMetadataType(metadata.getType());
            collection.addMetadata(con, metadata);
        } catch (SQLException sqle) {
            throw new MetadataException(3, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Save the identity attributes to the database. Does nothing if there are no attributes.
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param attributes the list of identity atributes
     * @param domainQualifier the qualifier that should be filtered
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void saveIdentityAttributes(GUID transactionID, Hashtable attributes, GUID domainQualifier) throws MetadataException {
        // Checked before any connection is opened. An empty table therefore returns even when a
        // transaction ID is required and none was given. A null table throws NullPointerException.
        if (attributes.keySet().size() == 0)
            return;

        Connection con = getConnection(transactionID);
        try {
            String id = null;
            // A null qualifier is passed on as a null ID string.
            if (domainQualifier != null)
                id = domainQualifier.getStringRepresentation();
            IdentityMapper.saveIdentityAttributesToDatabase(con, attributes, id);
        } catch (SQLException sqle) {
            ServerLogger.log(sqle);
            throw new MetadataException(4, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * writeLogSettings
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param settings list of log settings
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void writeLogSettings(GUID transactionID, Vector settings) throws MetadataException {
        // Only null skips the write. An empty Vector still opens a connection and reaches the
        // writer.
        if (settings == null)
            return;

        Connection con = getConnection(transactionID);
        try {
            LogSettingsWriter.saveLogSettings(settings, con);        
        } catch (SQLException sqle) {
            throw new MetadataException(4, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    //***************************** FILE OPERATIONS ****************************************
    /**
     * Get File from the default DB
     *
     * @param  fileId file to tetrieve
     * @return DatabaseInputStream containing the file
     * @exception MetadataException if no file is found or a fatal metadata error occurs
     */
    public DatabaseInputStream getFile(GUID fileId) throws MetadataException {
        // the connection stays open for the returned stream and is only closed here on error
        Connection con = getConnection();
        InputStream inputStream = null;
        try {
            DatabaseInputStream dbInputStream = binaryFileCollection.getFile(fileId, con);
            // A missing file closes the connection here, because the caller gets no stream that
            // could release it.
            if (dbInputStream == null) {
                DatabaseUtilities.closeConnection(con);
                ServerLogger.log(Level.WARNING, "MetadataManager>> getFile: Error-> no file is found! id=" + fileId.getStringRepresentation());
                throw new MetadataException(8);
            }
            return dbInputStream;
        } catch (SQLException sqle) {
            DatabaseUtilities.closeConnection(con);
            throw new MetadataException(2, sqle.getMessage());
        } catch (MetadataException me) {
            throw me;
        } catch( Throwable e ) {
            if( con != null )
            {
                DatabaseUtilities.closeConnection(con);
            }    
            throw new MetadataException(11, e.getMessage() );
        }
    }

    /**
     * Add a binary file to the BinaryFile Collection.
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param fileId unique identifier for file
     * @param fileStream InputStream containing binary file
     * @param length the length of the InputStream 
     * @return fileId the file ID that was entered into the database
     * @exception MetadataException if a fatal metadata error occurs
     */
    public String addFile(GUID transactionID, GUID fileId, InputStream fileStream, int length) throws MetadataException {
        Connection con = getConnection(transactionID);
        String addedId = null;
        try {
            addedId = binaryFileCollection.addFile(fileId, fileStream, length, con);
        } catch (SQLException sqle) {
            // The SQL error code is carried in the exception so that isPKViolation can test it.
            throw new MetadataException(3, sqle.getErrorCode(), sqle.getMessage());
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
        return addedId;
    }

    /**
     * Add a binary file with a name to the BinaryFile Collection
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param fileId unique identifier for file
     * @param fileStream InputStream containing binary file
     * @param length the length of the InputStream
     * @param name the file name
     * @return fileId the file ID that was entered into the database
     * @exception MetadataException if a fatal metadata error occurs
     */
    public String addFile(GUID transactionID, GUID fileId, InputStream fileStream, int length, String name) throws MetadataException {
        // The two five-argument overloads differ only in the order of length and name. Passing
        // length before name selects this one, which returns the stored ID; the other returns
        // nothing.
        Connection con = getConnection(transactionID);
        String addedId = null;
        try {
            addedId = binaryFileCollection.addFile(fileId, fileStream, length, name, con);
        } catch (SQLException sqle) {
            throw new MetadataException(3, sqle.getErrorCode(), sqle.getMessage());
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
        return addedId;
    }

    /**
     * Add a named file to the BinaryFile Collection.
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param fileId unique identifier for file
     * @param fileStream InputStream containing binary file
     * @param name name for the file
     * @param length length in bytes
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void addFile(GUID transactionID, GUID fileId, InputStream fileStream, String name, int length) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            binaryFileCollection.addFile(fileId, fileStream, name, length, con);
        } catch (SQLException sqle) {
            throw new MetadataException(3, sqle.getErrorCode(), sqle.getMessage());
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Update the binary file with the specified ID.
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param fileId unique identifier for file
     * @param fileStream InputStream contianing binary file
     * @param length length of filestream
     * @exception MetadataException if a fatal metadata error occurs
     */
    public String updateFile(GUID transactionID, GUID fileId, InputStream fileStream, int length) throws MetadataException {
        Connection con = getConnection(transactionID);
        String updatedFileId = null;
        try {
            updatedFileId = binaryFileCollection.updateFile(fileId, fileStream, length, con);
        } catch (SQLException sqle) {
            // Unlike the add and copy methods, a failure here carries no SQL error code or cause,
            // only the message.
            throw new MetadataException(4, sqle.getMessage());            
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
        return updatedFileId;
    }

    /**
     * Copy binary file with the specified ID. The new file does not have to have the
     * same ID as the existing file
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param newFileId The unique identifier for the new copied file
     * @param existingFileId The file ID of the file that is being copied
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void copyFile(GUID transactionID, GUID newFileId, GUID existingFileId) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            binaryFileCollection.copyFile(newFileId, existingFileId, con);
        } catch (SQLException sqle) {
            throw new MetadataException(3, sqle.getErrorCode(), sqle.getMessage());
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Permanently delete file from the binary file collection.
     *
     * @param transactionID transaction id or null to perform ops on default datasource
     * @param fileId identifier of the file to delete
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void deleteFile(GUID transactionID, GUID fileId) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            binaryFileCollection.deleteFile(fileId, con);
        } catch (SQLException sqle) {
            throw new MetadataException(5, sqle.getMessage());
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    //****************************GENERAL**********************************************************

    public int getMetadataCount(GUID transactionID, boolean includeDeletes) throws MetadataException {
        Connection con = getConnection(transactionID);
        int count = 0;
        try {
            // count of all metadata in all collections
            for (Iterator i = collections.values().iterator(); i.hasNext(); ) {
                MetadataCollection collection = (MetadataCollection)i.next();
                // Includes the local collection, which the replication methods leave out.
                count += collection.getMetadataCount(con, includeDeletes);
            }
            return count;
        } catch (SQLException sqle) {
            throw new MetadataException(2, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Same as getMetadataCount, except that each collection counts only entries for
     * domainQualifier.
     */
    public int getDomainMetadataCount(GUID transactionID, GUID domainQualifier, boolean includeDeletes) throws MetadataException {
        Connection con = getConnection(transactionID);
        int count = 0;
        try {
            // count of all metadata in all collections for the specified domain
            for (Iterator i = collections.values().iterator(); i.hasNext(); ) {
                MetadataCollection collection = (MetadataCollection)i.next();
                count += collection.getMetadataCount(con, includeDeletes, domainQualifier);
            }
            return count;
        } catch (SQLException sqle) {
            throw new MetadataException(2, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Permanently delete the requested Metadata from the default datasource.
     *
     * @param id the identifer for the metadata that needs to be removed
     * @param type the type of metadata that is being removed
     */
    public void permanentlyRemoveMetadata(GUID id, String type) throws MetadataException {
        Connection con = getConnection();
        try {
            MetadataCollection collection = getMetadataCollectionForMetadataType(type);
            collection.permanentlyRemoveMetadata(con, id);
        } catch (SQLException sqle) {
            // No error code or cause is kept. The message joins the SQL message with the
            // exception's own text.
            throw new MetadataException("Unable to permanently remove Metadata:\n" + sqle.getMessage() + sqle);
        } finally {
            DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Sets the Metadata to be deleted
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param domainQualifier the qualifier that this metadata is available to
     * @param metadataType the type of metadata that is being removed
     * @param id the identifer for the metadata that needs to be removed
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void removeMetadata(GUID transactionID, GUID domainQualifier, String metadataType, GUID id) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            MetadataCollection collection = getMetadataCollectionForMetadataType(metadataType);
            collection.removeMetadata(con, id, domainQualifier);
        } catch (SQLException sqle) {
            throw new MetadataException(4, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Sets the Metadata and its Private Metadata to be deleted.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param domainQualifier the qualifier that this metadata is available to
     * @param metadataType the type of metadata that is being removed
     * @param id the identifer for the metadata that needs to be removed
     * @exception MetadataException if a fatal metadata error occurs
     */
    public void removeMetadataWithItsPrivateMetadata(GUID transactionID, GUID domainQualifier, String metadataType, GUID id) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            MetadataCollection collection = getMetadataCollectionForMetadataType(metadataType);
            collection.removeMetadataWithItsPrivateMetadata(con, id, domainQualifier);
        } catch (SQLException sqle) {
            throw new MetadataException(4, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Cleanup all data from a Metadata Collection.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     * @param collectionName the name of the Metadata Collection to reset
     */
    public void resetMetadataCollection(GUID transactionID, String collectionName) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            MetadataCollection collection = getMetadataCollectionForName(collectionName);
            collection.resetMetadataCollection(con);
        } catch (SQLException sqle) {
            throw new MetadataException("Unable to reset Metadata Collection [" + collectionName + "]:\n" + sqle.getMessage() + sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Cleanup data from all Metadata Collections.
     *
     * @param transactionID Transaction ID or null to perform ops on default datasource
     */
    public void resetAllMetadataCollections(GUID transactionID) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            for (Iterator i = collections.values().iterator(); i.hasNext(); ) {
                MetadataCollection collection = (MetadataCollection)i.next();
                collection.resetMetadataCollection(con);
            }
        } catch (SQLException sqle) {
            throw new MetadataException("Unable to reset Metadata Collections:\n" + sqle.getMessage() + sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Creates replication files for the data of all replicable Metadata Collections.
     *
     * @param highUSN USN passed to each collection to select the data
     * @param exportPath location where the files should be created
     */
    public void createMetadataFilesForReplication(long highUSN, String exportPath) throws MetadataException {
        Connection con = getConnection();
        try {
            // Only the base and state collections write files, all through one default connection.
            // An IOException from any collection is reported with code 9.
            for (Iterator i = replicableCollections.values().iterator(); i.hasNext();) {
                MetadataCollection collection = (MetadataCollection)i.next();
                collection.createMetadataFilesForReplication(con, highUSN, exportPath);
            }
        } catch (SQLException sqle) {
            throw new MetadataException(2, sqle.getMessage(), sqle);
        } catch (IOException ioe) {
            throw new MetadataException(9, ioe.getMessage(), ioe);
        } finally {
            DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Returns the live table rather than a copy, so changes made by the caller affect every
     * replication method.
     */
    public Hashtable getReplicableCollections() { return replicableCollections; }

    public BinaryFileCollection getBinaryFileCollection() { return binaryFileCollection; }

    private MetadataCollection getMetadataCollectionForMetadataType(String metadataType) {
        // The name returned by Types must match a key registered in the constructor for the lookup
        // to find a collection.
        String name = Types.getCollectionNameForType(metadataType);
        return getMetadataCollectionForName(name);
    }

    private MetadataCollection getMetadataCollectionForName(String name) {
        return (MetadataCollection)collections.get(name);
    }

    private Connection getConnection() throws MetadataException {
        if (requireTransactionId) {
        	// Methods without a transaction ID, and those given a null one, all come through here.
        	// Setting the flag therefore forces every such call into an explicit transaction.
        	throw new MetadataException("MetadataManager set to require transactionId and transactionId was null");
        }
        return getConnectionNoCheckRequireTransactionId();
    }

    private Connection getConnectionNoCheckRequireTransactionId() throws MetadataException {
        try {
            return DatabaseUtilities.getDefaultDatabaseConnection();
        } catch (SQLException sqle) {
           // Connection failures use code 1, the same code startTransaction uses when setting up
           // the transaction fails.
           throw new MetadataException(1, "", sqle);
        }
    }

    /**
     * Given a transactionID will return the associated SQL Connection. If a null value is
     * passed in for a transactionID then the default SQL connection is returned. This will return
     * the live reference to the SQL Connection.
     *
     * Remember to close the connection in a finally block if the transactionID is null:
     * try {
     *     // do something
     * } finally {
     *     if (transactionID == null)
     *         DatabaseUtilities.closeConnection(con);
     * }
     *
     * @param transationID The transaction ID who's connection that needs to be queried
     * @return The SQL Connection associated with the transaction
     * @exception MetadataException if a fatal metadata error occurs
     */
    public Connection getConnection(GUID transationID) throws MetadataException {
        // A null ID opens a new default connection that the caller owns and must close. A non-null
        // ID returns the transaction's shared connection, which the caller must leave open.
        if (transationID == null)
            return getConnection();
        Connection con = (Connection)transactions.get(transationID);
        if (con == null) {
            // Unlike rollbackTransaction, an unknown ID is an error here.
            throw new MetadataException("Missing transaction!");
        }
        return con;
    }

    /**
     * Tests the SQL error code carried by the exception. It uses the transaction's connection when
     * there is one. Otherwise it opens and closes a default connection of its own, without the
     * requireTransactionId check.
     */
    public boolean isPKViolation(GUID transactionID, MetadataException me) {
        Connection con = null;
        int numRecordsAddedToCheckPKViolation = 0;
        ServerLogger.log(Level.FINE, "isPKViolation transactionID:" + transactionID + " SQLErrorCode:" + me.getSQLErrorCode());
        if (transactionID == null) {
            try {
                // If the default connection cannot be opened, con stays null and is still passed
                // on. The same happens for a transaction ID that is not registered.
                con = DatabaseUtilities.getDefaultDatabaseConnection();
            } catch (SQLException sqe) {
                ServerLogger.log(Level.WARNING, "isPKViolation:" + sqe.getMessage());
            }
        } else {
            con = (Connection)transactions.get(transactionID);
        }
        boolean violation = DatabaseUtilities.isPKViolation(con, me.getSQLErrorCode());
        // the default connection was opened here and must be released
        if (transactionID == null && con != null)
            DatabaseUtilities.closeConnection(con);
        return violation;
    }

    //Private methods ********************************************************************************

    private Metadata getStateMetadata(GUID transactionID, GUID domainQualifier, String metadataType, boolean withValues) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            // State metadata always comes from the state collection. metadataType is passed to
            // that collection rather than used to pick one.
            StateMetadataCollection collection = (StateMetadataCollection) getMetadataCollectionForName("STATE_METADATA_COLLECTION");
            return collection.getMetadata(metadataType, domainQualifier, con, withValues);
        } catch (SQLException sqle) {
            throw new MetadataException(2, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    private Metadata getMetadata(GUID transactionID, GUID domainQualifier, String metadataType, GUID id, boolean withValues, boolean withLinks) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            MetadataCollection collection = getMetadataCollectionForMetadataType(metadataType);
            // withLinks is true for the public getMetadata and false for getMetadataAttributes.
            // The other arguments pass straight through.
            return collection.getMetadata(con, withValues, id, domainQualifier, withLinks);
        } catch (SQLException sqle) {
            throw new MetadataException(2, sqle.getMessage(), sqle);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    private Metadata[] getReplicableMetadata(GUID transactionID, long startUsn, boolean withValues) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            Vector collectionMetadata = new Vector();
            for (Iterator i = replicableCollections.values().iterator(); i.hasNext();) {
                MetadataCollection collection = (MetadataCollection)i.next();
                Metadata[] md = null;
                // Results are concatenated in Hashtable iteration order, which is not fixed, so
                // callers must not rely on base metadata coming before state metadata.
                collectionMetadata.addAll(Arrays.asList(collection.getMetadata(con, startUsn, withValues)));
            }
            // The array is sized from the combined Vector, so it is empty when no replicable
            // collection returns anything.
            Metadata[] returnArray = new Metadata[collectionMetadata.size()];
            collectionMetadata.copyInto(returnArray);
            return returnArray;
        } catch (SQLException e) {
            throw new MetadataException(2, e.getMessage(), e);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    private Metadata[] getMetadata(GUID transactionID, String collectionName, long startUsn, boolean withValues) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            MetadataCollection collection = getMetadataCollectionForName(collectionName);
            return collection.getMetadata(con, startUsn, withValues);
        } catch (SQLException e) {
            throw new MetadataException(2, e.getMessage(), e);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    private Metadata[] getMetadata(GUID transactionID, GUID[] fileIDs, GUID domainQualifier, boolean withValues) throws MetadataException {
        Connection con = getConnection(transactionID);
        try {
            // File lookups always go to the base collection, whatever the type of the files.
            MetadataCollection baseMetadataCollection = getMetadataCollectionForName("BASE_METADATA_COLLECTION");
            return baseMetadataCollection.getMetadata(con, false, domainQualifier, fileIDs, withValues);
        } catch (SQLException e) {
            throw new MetadataException(2, e.getMessage(), e);
        } finally {
            if (transactionID == null)
                DatabaseUtilities.closeConnection(con);
        }
    }
}
