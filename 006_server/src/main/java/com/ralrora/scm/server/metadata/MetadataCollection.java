package com.ralrora.scm.server.metadata;

import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Interface implemented by the metadata containers on the server side.
 * It gives access to Metadata stored in the database.
 * 
 * <p>
 * All methods in this class throw <code>SQLException</code> if a database error occurred.
 */
public interface MetadataCollection {
  /**
   * Implementations need not support every method. LocalMetadataCollection returns null or 0 from
   * most lookups and does nothing in most write methods. It throws UnsupportedOperationException
   * from getMetadata(Connection, GUID, boolean) and from both createMetadataFilesForReplication
   * methods. Code that may receive any collection has to handle null arrays and that exception.
   * MAX_USN_IGNORE is a negative sentinel passed where a maximum USN is expected.
   */
  public static final long MAX_USN_IGNORE = -1; // used by methods that ask for the maximum USN value
  /**
   * A second negative sentinel for the same purpose. It differs from MAX_USN_IGNORE so an
   * implementation can tell the two requests apart by value.
   */
  public static final long MAX_USN_TABLE = -10; // used by methods that ask for the maximum USN value
  
  /**
   * Returns the latest USN stored in this collection.
   * 
   * @param connection database connection
   * @return latest USN of this collection
   * @throws SQLException
   */
  public long getLastestUSN(Connection connection) throws SQLException;
  
  /**
   * Removes all {@link Metadata}s marked as deleted and older than the given USN from the collection.
   * 
   * @param dbConnection database connection
   * @param maxOlderUSN remove metadatas marked as deleted with USN values older than this value
   */
  public void cleanupMetadataMarkedAsDeleted(Connection dbConnection, long maxOlderUSN)
      throws SQLException;
  
  /**
   * Returns all <code>Metadata</code> instances of the given owner.
   * 
   * @param dbConnection database connection
   * @param includeDeleted if false, metadatas marked as deleted will not be returned
   * @param ownerId owner identifier
   * @param forUpdate if true, the rows are locked for update operation
   * @return all <code>Metadata</code> instances of the given owner
   * @throws SQLException
   */
  public Metadata[] getMetadata(Connection dbConnection, boolean includeDeleted, GUID ownerId, boolean forUpdate)
      throws SQLException;

  /**
   * Returns the <code>Metadata</code> instance of the given owner and type.
   * 
   * @param dbConnection database connection
   * @param includeDeleted if false, metadatas marked as deleted will not be returned
   * @param ownerId owner identifier
   * @param type metadata type identifier
   * @param forUpdate if true, the rows are locked for update operation
   * @return the <code>Metadata</code> instance, or <code>null</code> if none exists
   * @throws SQLException
   */
  public Metadata getMetadata(Connection dbConnection, boolean includeDeleted, GUID ownerId, GUID type, boolean forUpdate)
      throws SQLException;

  /**
   * Returns all <code>Metadata</code> instances of the given owner and types.
   * 
   * @param dbConnection database connection
   * @param includeDeleted if false, metadatas marked as deleted will not be returned
   * @param ownerId owner identifier
   * @param types metadata type identifiers
   * @param forUpdate if true, the rows are locked for update operation
   * @return all <code>Metadata</code> instances of the given owner and types
   * @throws SQLException
   */
  public Metadata[] getMetadata(Connection dbConnection, boolean includeDeleted, GUID ownerId, GUID[] types,
      boolean forUpdate) throws SQLException;

  /**
   * Returns all <code>Metadata</code> instances of this collection.
   * 
   * @param dbConnection database connection
   * @param includeDeleted if false, metadatas marked as deleted will not be returned
   * @param returnContent if true, content of metadata is returned
   * @return all <code>Metadata</code> instances of this collection
   * @throws SQLException
   */
  public Metadata[] getMetadata(Connection dbConnection, boolean includeDeleted, boolean returnContent)
      throws SQLException;

  /**
   * Returns the metadata with the specific identifier.
   * 
   * @param connection database connection
   * @param id metadata identifier
   * @param includeDeleted if false, metadatas marked as deleted will not be returned
   * @return the metadata with the specific identifier
   * @throws SQLException
   */
  public Metadata getMetadata(Connection connection, GUID id, boolean includeDeleted) throws SQLException;
  
  /**
   * Locks the row with the specified primary key in the table used by this collection.
   *
   * @param dbConnection database connection
   * @param id primary key of the record in the table that must be locked
   * @throws SQLException 
   */
  public void lockMetadata(Connection dbConnection, GUID id) throws SQLException;

  /**
   * Returns metadatas selected by the given USN value.
   * 
   * @param dbConnection database connection
   * @param nextUSN USN value used to select the returned metadata objects
   * @param returnContent if true, metadata content is fetched, too
   * @return array of metadata objects
   * @throws SQLException 
   */
  public Metadata[] getMetadata(Connection dbConnection, long nextUSN, boolean returnContent)
      throws SQLException;

  /**
   * Retrieves the metadata from the database, but does not return them; instead, stores them under the specified path.
   * 
   * @param dbConnection database connection
   * @param maxUSNValue maximum USN for metadatas that needs to be retrieved
   * @param path root path where the metadata should be stored
   * @throws SQLException
   * @throws IOException
   */
  public void createMetadataFilesForReplication(Connection dbConnection, long maxUSNValue, String path)
      throws SQLException, IOException;

  /**
   * Retrieves the metadata from the database, but does not return them; instead, stores them under the specified path.
   * 
   * @param dbConnection database connection
   * @param minUSNValue metadata with USN greater then this value will be retrieved
   * @param maxUSNValue metadata with USN less or equal then this value will be retrieved
   * @param path root path where the metadata should be stored
   * @return a USN value of this collection
   * @throws SQLException
   * @throws IOException
   */
  public long createMetadataFilesForReplication(Connection dbConnection, long minUSNValue, long maxUSNValue, String path)
      throws SQLException, IOException;

  /**
   * Returns the identifiers of all metadata in this collection.
   * 
   * @param dbConnection database connection
   * @param includeDeleted if false, metadatas marked as deleted will not be returned
   * @return the metadata object identifiers
   * @throws SQLException
   */
  public GUID[] getAllMetadataIdentifiers(Connection dbConnection, boolean includeDeleted)
      throws SQLException;

  /**
   * Returns the identifiers of all metadata of the given owner in this collection.
   * 
   * @param dbConnection database connection
   * @param includeDeleted if false, metadatas marked as deleted will not be returned
   * @param ownerId owner identifier
   * @return the metadata object identifiers
   * @throws SQLException
   */
  public GUID[] getAllMetadataIdentifiers(Connection dbConnection, boolean includeDeleted, GUID ownerId)
      throws SQLException;

  /**
   * Returns the number of entries in this metadata collection.
   * 
   * @param dbConnection database connection
   * @param includeDeleted if false, metadatas marked as deleted will not be counted
   * @return the number of entries in this metadata collection
   * @throws SQLException
   */
  public int getMetadataCount(Connection dbConnection, boolean includeDeleted) throws SQLException;

  /**
   * Returns the number of entries in this metadata collection with the specified metadata type identifier.
   * 
   * @param dbConnection database connection
   * @param includeDeleted if false, metadatas marked as deleted will not be counted
   * @param type metadata type identifier
   * @return the number of entries in this metadata collection with the specified metadata type identifier
   * @throws SQLException
   */
  public int getMetadataCount(Connection dbConnection, boolean includeDeleted, GUID type) throws SQLException;

  /**
   * Returns private metadata object identifiers.
   * 
   * @param dbConnection database connection
   * @param includeDeleted if false, metadatas marked as deleted will not be returned
   * @param applicationId identifier of the application the private metadata belongs to
   * @param ownerId owner identifier; this is the identifier of the device or user the "private" metadata belongs to; can be null
   * @return GUIDs[] of the fetched private metadata objects
   * @throws SQLException
   */
  public GUID[] getPrivateMetadataIdentifiers(Connection dbConnection, boolean includeDeleted, GUID applicationId, GUID ownerId)
      throws SQLException;

  /**
   * Returns all private objects that belong to the specified application and owner.
   * If parameter ownerId is null, then parameter applicationId defines just the application.
   * 
   * @param dbConnection database connection
   * @param includeDeleted if false, metadatas marked as deleted will not be returned
   * @param applicationId identifier of the application the private metadata belongs to
   * @param ownerId owner identifier; this is the identifier of the device or user the "private" metadata belongs to; can be null
   * @param returnContent if true, metadata content is fetched, too
   * @return array of the fetched private metadata objects
   * @throws SQLException
   */
  public Metadata[] getPrivateMetadata(Connection dbConnection, boolean includeDeleted, GUID applicationId,
      GUID ownerId, boolean returnContent) throws SQLException;

  /**
   * Deletes all records in this metadata collection.
   * 
   * @param dbConnection database connection
   * @throws SQLException
   */
  public void resetMetadataCollection(Connection dbConnection) throws SQLException;

  /**
   * Adds a metadata to the collection.
   * @param dbConnection database connection
   * 
   * @throws SQLException
   */
  public void addMetadata(Connection dbConnection, Metadata metadata) throws SQLException;

  /**
   * Adds a metadata to the collection with the specified USN value.
   * 
   * @param dbConnection database connection
   * @param metadata metadata object that contains data
   * @param usn next free USN value
   * @throws SQLException
   */
  public void addMetadataForInstallation(Connection dbConnection, Metadata metadata, long usn)
      throws SQLException;

  /**
   * Updates a metadata in the collection.
   * 
   * @param dbConnection database connection
   * @param newMetadata the new version of the metadata
   * @throws SQLException
   */
  public void updateMetadata(Connection dbConnection, Metadata newMetadata) throws SQLException;

  /**
   * Updates a metadata in the collection with the specified USN value.
   * 
   * @param dbConnection database connection
   * @param metadata metadata object that contains data
   * @param usn next free USN value
   * @throws SQLException
   */
  public void updateMetadataForInstallation(Connection dbConnection, Metadata metadata, long usn)
      throws SQLException;

  /**
   * Marks the metadata as deleted.
   * 
   * @param dbConnection database connection
   * @param ids metadata identifier
   * @param user_ligin_id owner of the metadata
   * @throws SQLException
   */
  public void removeMetadata(Connection dbConnection, GUID ids, GUID user_ligin_id) throws SQLException;

  /**
   * Removes the metadata from the collection.
   * 
   * @param dbConnection database connection
   * @param ids metadata identifier
   * @throws SQLException
   */
  public void permanentlyRemoveMetadata(Connection dbConnection, GUID ids) throws SQLException;

  /**
   * Removes the metadata together with its private metadata from the collection.
   * 
   * @param dbConnection database connection
   * @param ids metadata identifier
   * @param user_ligin_id owner of the metadata
   * @throws SQLException
   */
  public void removeMetadataWithItsPrivateMetadata(Connection dbConnection, GUID ids, GUID user_ligin_id)
      throws SQLException;

  /**
   * Returns the name of the database table backing this collection.
   * 
   * @return the database table name
   */
  public String getDatabaseTableName();
}
