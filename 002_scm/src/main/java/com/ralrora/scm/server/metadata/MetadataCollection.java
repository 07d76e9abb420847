package com.ralrora.scm.server.metadata;

import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Contract for a table-backed metadata store. Every method works on a connection supplied by the
 * caller and does not open one itself.
 */
public interface MetadataCollection
{
    long MAX_USN_IGNORE = -1;
    long MAX_USN_TABLE = -10;
    
    /**
     * Column selectors passed as columnType. The local implementation ignores them in getMetadata
     * and throws from getColumnStringByType.
     */
    int COLUMN_ID_CHECKSUM = 0;
    int COLUMN_ALL_COLUMNS = 1;
    int COLUMN_ALL_EXCEPT_CONTENT = 2;
    
    /**
     * The local implementation concatenates this name directly into every query it builds.
     */
    String getDatabaseTableName();
    
    /**
     * Return the highest USN in the metadata collection.
     * 
     * @return USN value
     * @throws SQLException
     */
	public long getLastestUSN(Connection conn) throws SQLException;
    
    /**
     * Implementations that do not support column selection throw UnsupportedOperationException, as
     * the local one does.
     */
    String getColumnStringByType(int columnType);
    
    /**
     * Gets a list of Metadata Objects given the starting USN.
     * @param startingUSN - the starting usn.
     * @param columnType - the column type.  Available values: 
     * COLUMN_ID_CHECKSUM, COLUMN_ALL_COLUMNS, COLUMN_ALL_EXCEPT_CONTENT
     * @throws SQLException - if there is an error in querying.
     * @return Array of Metadata objects
     */
    Metadata[] getMetadata(Connection conn, long startingUSN, int columnType) throws SQLException;
    

	/**
	 * This method will return a metadata object with a certain ID.
	 * 
	 * @param guid The guid of the metadata to be retrieved
	 * @return Metadata This will return the metadata object that matches the ID
	 * @throws SQLException If the metadata was not successfully retrieved.
	 */
	Metadata getMetadata (Connection conn, GUID guid, int columnType) throws SQLException;

    /**
     * Gets the metadata array of the collection.
     * @param includeMetadataMarkedAsDeleted - whether MD marked as deleted will be included.
     * @param conn - the connection
     * @param columnType 
     * @throws SQLException if there is an error in querying.
     * @return all metadata found in the database that satisfy the parameters.
     */
    Metadata[] getMetadata(Connection conn, boolean includeMetadataMarkedAsDeleted, int columnType) throws SQLException;
    
    /**
     * Several getMetadata variants return null rather than an empty array in the local
     * implementation, so callers must handle null.
     */
    Metadata[] getMetadata(Connection conn, boolean includeMetadataMarkedAsDeleted, GUID domain, int columnType) throws SQLException;
    
    /**
     * Gets the metadata with the domain and guid specified.
     * @param conn
     * @param domain
     * @param guid
     * @param columnType
     * @return the metadata
     * @throws SQLException
     */
    Metadata getMetadata(Connection conn, boolean includeMetadataMarkedAsDeleted, GUID domain, GUID guid, int columnType) throws SQLException;	
    Metadata[] getMetadata(Connection conn, boolean includeMetadataMarkedAsDeleted, GUID domain, GUID[] guids, int columnType) throws SQLException;
    
    /**
     * Locks the metadata to prevent it from being updated by other objects.
     *  
     * @param guid The guid of the metadata to be locked
     * @throws SQLException if there is an error in locking.
     */
    void lockMetadata(Connection conn, GUID guid) throws SQLException;

	/**
	 * Get the GUIDs of all metadata in the collection.
	 * 
	 * @param conn
	 * @param includeMetadataMarkedAsDeleted 
	 * @return Array of GUIDs
	 * @throws SQLException
	 */
    GUID[] getAllMetadataIdentifiers
    	(Connection conn, boolean includeMetadataMarkedAsDeleted) throws SQLException;
    
	/**
	 * Get the GUIDs of all metadata owned by the specified domain.
	 * 
	 * @param conn
	 * @param domain
	 * @return Array of GUIDs
	 * @throws SQLException
	 */
    
    GUID[] getAllMetadataIdentifiers(Connection conn, boolean includeMetadataMarkedAsDeleted, GUID domain) throws SQLException;
    
    /**
     * The local implementation returns 0 regardless of what the table holds.
     */
    int getMetadataCount(Connection conn, boolean includeMetadataMarkedAsDeleted) throws SQLException;
    
    /**
     * Get metadata count for a particular domain.
     * 
     * @param conn
     * @param domain
     * @return int
     * @throws SQLException
     */
    int getMetadataCount(Connection conn, boolean includeMetadataMarkedAsDeleted, GUID domain) throws SQLException;
    
    /**
     * The local implementation returns null for both private-metadata lookups.
     */
    GUID[] getPrivateMetadataIdentifiers(Connection conn, boolean includeMetadataMarkedAsDeleted, GUID domain, GUID clientPackageGUID) throws SQLException;
    
    
    /**
     * Gets the private metadata of the given master metadata.
     * 
     * @param conn - connection object.
     * @param includeMetadataMarkedAsDeleted - whether MD marked as deleted will be included.
     * @param domain
     * @param clientPackageGUID
     * @param columnType the column type.  Available values: 
     * COLUMN_ID_CHECKSUM, COLUMN_ALL_COLUMNS, COLUMN_ALL_EXCEPT_CONTENT
     * @return the Metadata
     * @throws SQLException 
     */
    public Metadata[] getPrivateMetadata(Connection conn, boolean includeMetadataMarkedAsDeleted, GUID domain, GUID clientPackageGUID, int columnType) throws SQLException;
    
    /**
     * Resets the metadata collection
     * @param conn - the connection
     * @throws SQLException
     */
    void resetMetadataCollection(Connection conn) throws SQLException;

    /**
     * The local implementation accepts the metadata and discards it.
     */
    void addMetadata( Connection connection, Metadata metadata ) throws SQLException;
    
    /**
     * @param con 
     * @param metadata The metadata to be added
     * @param usn
     * @throws SQLException 
     */
    void addMetadataForInstallation( Connection con, Metadata metadata , long usn) throws SQLException;

    /**
     * Every stored field of the metadata with the given GUID is replaced, so callers must pass a
     * complete object.
     */
    void updateMetadata(Connection conn, Metadata metadata) throws SQLException;

	/**
	 * Both installation variants do nothing in the local implementation.
	 */
	void updateMetadataForInstallation(Connection con, Metadata metadata, long usn) throws SQLException;
    
    /**
     * Removes the metadata with this id.
	 *
	 * @param conn
     * @param guid
     * @param domain
     * @throws SQLException
     */
    void removeMetadata(Connection conn, GUID guid, GUID domain) throws SQLException;
    
    /**
     * Removes metadata along with all its private metadata.
     * @param conn
     * @param domain
     * @param itsID
     * @throws SQLException
     */
    void removeMetadataWithItsPrivateMetadata(Connection conn, GUID domain, GUID itsID) throws SQLException;
    
    /**
     * Permanently deletes the metadata from the data store.
     * @param guid The guid of the metadata to be permanently deleted
     * @param conn The database connection
     * @throws SQLException - if the metadata was not successfully removed from the collection.
     */
    void permanentlyRemoveMetadata(Connection conn, GUID guid) throws SQLException;
    

    /**
     * Removes the metadata that is marked as deleted.
	 *
	 * @param con 
	 * @param cutoffTime
     * @throws SQLException 
    */
    void cleanupMetadataMarkedAsDeleted(Connection con, long cutoffTime) throws SQLException;

	/**
	 * Both replication export methods throw UnsupportedOperationException in the local
	 * implementation.
	 */
	void createMetadataFilesForReplication(Connection conn, long startingUSN,
			String folderName) throws SQLException, IOException;
	
	public long createMetadataFilesForReplication(Connection conn, long startingUSN, long numberToReturn, 
			String destinationFolderName, boolean ignorePolicy, boolean distributeFiles, long endingUSN,
			String[] packageItems, GUID transferID) throws SQLException, IOException;
    
}
