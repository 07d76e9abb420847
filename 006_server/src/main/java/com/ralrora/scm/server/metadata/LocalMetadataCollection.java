/*
 * Copies LOCAL_METADATA rows out to a folder tree or a caller-supplied zip stream, reloads them,
 * and reads or updates rows through JDBC. Both backup methods write each row's CONTENT under
 * metadata/LOCAL_METADATA/<trimmed ID>. Both restore methods first call emptyTable and then insert
 * one row per stored file or matching zip entry with the same fixed column values. The DELETED
 * column uses 0 for deleted and 1 for live, both when getMetadata maps a row and when
 * updateMetadata writes one, so restored rows read back as live. JDBC statements and result sets
 * are released in finally blocks through DatabaseUtilities, and per-file streams through
 * IOUtilities.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * LocalMetadataCollection gives access to the LOCAL_METADATA table, mainly for backup/restore operations.
 * 
 * On backup, each record is written to a file (or zip entry) whose name is the record's metadata identifier.
 * 
 * The directory structure will be
 * pathName/metadata/LOCAL_METADATA/metadataIdentifier
 * 
 * where pathName is the path specified as a parameter in backup operation.
 * 
 * On restore, the table is emptied and every stored file is inserted as a new record
 * with a newly generated identifier.
 */
public class LocalMetadataCollection implements MetadataCollection {
	/**
	 * This one name drives every SQL string and every backup path here, so changing it moves both
	 * the queries and the metadata/<name> folder or zip prefix that the restore methods search
	 * for.
	 */
	public String getDatabaseTableName() {
		return "LOCAL_METADATA";
	}

  
  /**
   * TRUNCATE removes every row; both restore methods run this before reading any backup data, so a
   * restore always replaces the table contents instead of merging with them.
   */
  private void emptyTable(Connection connection) throws SQLException {
    Statement statement = null;

    try {
      statement = connection.createStatement();
      statement.executeUpdate("TRUNCATE TABLE " + getDatabaseTableName());
    } finally {
      DatabaseUtilities.closeStatement(statement);
    }
  }

  /**
   * MAX over an empty table still yields one row holding SQL NULL, and JDBC getLong returns 0 for
   * NULL, so an empty table reports 0 through the first branch; the else branch runs only if the
   * driver returns no row at all.
   */
  public long getLastestUSN(Connection connection) throws SQLException {
    String sql = " SELECT MAX(USN) FROM " + getDatabaseTableName();

    Statement statement = null;
    ResultSet resultSet = null;
    try {
      statement = connection.createStatement();

      resultSet = statement.executeQuery(sql);
      if (resultSet.next()) {
        return resultSet.getLong(1);
      } else {
        return 0; // no row returned: treat as USN 0
      }
    } finally {
      DatabaseUtilities.closeResultSet(resultSet);
      DatabaseUtilities.closeStatement(statement);
    }
  }
  
  public Metadata[] getMetadata(Connection dbConnection, boolean forUpdate, boolean returnContent) throws SQLException {
    return null;
  }

  public void backup(Connection connection, String pathName) throws SQLException, IOException {
	  
      // The target is <pathName>/metadata/LOCAL_METADATA built with the platform separator; mkdirs
      // creates missing parents, and a folder that cannot be made surfaces as an IOException when
      // the first file is opened.
      File collectionFile = new File(pathName + System.getProperty("file.separator") +
          "metadata" + System.getProperty("file.separator") + 
          getDatabaseTableName()
          );

      collectionFile.mkdirs();	  

      String sql = "SELECT " + "ID, " +  "CONTENT FROM" + " " + getDatabaseTableName();

      Statement statement = null;
      ResultSet resultSet = null;

      try {
        statement = connection.createStatement();
        resultSet = statement.executeQuery(sql);
        while (resultSet.next()) {
          String id = resultSet.getString("ID");
          byte[] MCBlob = resultSet.getBytes("CONTENT");

          // Leading and trailing blanks are stripped before the ID becomes a file name, e.g. an ID
          // read as "abc  " is written to the file abc.
          id = id.trim();
          File metadataFile = new File(collectionFile.getAbsolutePath(), id);

          FileOutputStream file = null;
          BufferedOutputStream buffer = null;
          try {
            // createNewFile leaves an existing file alone and FileOutputStream then truncates it,
            // so backing up again into the same folder overwrites each row's file; a null CONTENT
            // is written as an empty file.
            metadataFile.createNewFile();
            file = new FileOutputStream(metadataFile);
            buffer = new BufferedOutputStream(file);
            buffer.write(MCBlob != null ? MCBlob : new byte[0]);
            buffer.flush();
          } finally {
            // Both streams are closed per row, so at most one output file is open at a time while
            // the result set is walked.
            IOUtilities.closeOutputStream(buffer);
            IOUtilities.closeOutputStream(file);
          }
        }
      } finally {
        DatabaseUtilities.closeResultSet(resultSet);
        DatabaseUtilities.closeStatement(statement);
      }
  }

  /**
   * Produces the same layout as the folder backup as zip entries; this method closes each entry
   * but never zipOut itself, so the caller must finish and close the stream.
   */
  public void backup(Connection connection, ZipOutputStream zipOut) throws SQLException, IOException {
      String sql = "SELECT " + "ID, " +  "CONTENT FROM" + " " + getDatabaseTableName();

      Statement statement = null;
      ResultSet resultSet = null;

      try {
        statement = connection.createStatement();
        resultSet = statement.executeQuery(sql);
        while (resultSet.next()) {
          String id = resultSet.getString("ID");
          byte[] MCBlob = resultSet.getBytes("CONTENT");

          id = id.trim();

          // Entry names use the platform file separator. restore(Connection, File) reads either
          // separator as a forward slash, so it matches these entries on any platform.
          zipOut.putNextEntry(new ZipEntry(
        	  "metadata" + System.getProperty("file.separator") +
        	  getDatabaseTableName()
        	  + System.getProperty("file.separator") + id)); 
          // Null content becomes a zero-length entry, matching the empty file of the folder
          // backup; closeEntry has to follow each write before the next putNextEntry.
          zipOut.write(MCBlob != null ? MCBlob : new byte[0]);        
          zipOut.flush();
          zipOut.closeEntry();
          
        }
      } finally {
        DatabaseUtilities.closeResultSet(resultSet);
        DatabaseUtilities.closeStatement(statement);
      }
  }

  /**
   * Restores from the folder written by backup(Connection, String). File names are not used: every
   * file becomes a new row with a freshly generated ID, TYPE SemLocalSettings, DELETED 1 and a
   * checksum of its bytes.
   */
  public void restore(Connection connection, String directoryPath) throws SQLException, IOException {

    // Empty the table before restoring
    emptyTable(connection);

	// This value holds only the table name, so the folder searched is
	// <directoryPath>/metadata/LOCAL_METADATA, the one backup(Connection, String) fills.
	String LocalMetadataCollectionWithExtension = getDatabaseTableName();
	String metadataDirectoryPath = (directoryPath + System.getProperty("file.separator") +
			  "metadata" + System.getProperty("file.separator") +
	          LocalMetadataCollectionWithExtension);

    File file = new File(metadataDirectoryPath);

    // A missing folder is not treated as an error: the method returns with the table already
    // truncated, leaving it empty.
    if(!file.exists()) {
      ServerLogger.debugThreadFine("Metadata Folder [" + getDatabaseTableName() + "] does not exist");
      return;
    }
    
    // Every name in the folder is loaded, not only files written by backup, and the insert order
    // follows File.list, which promises no order.
    String[] fileNames = file.list();
    byte[] blobArray;

    for (int j = 0; j < fileNames.length; j++) {
      // Reads the file fully through getBytes; an IOException here ends the restore with the rows
      // inserted so far kept.
      blobArray = getBytes(file, fileNames[j]);

      GUID metadataId = (new GUIDGenerator()).getNext();
      String executeSQLStatement = " INSERT INTO " + getDatabaseTableName() + 
       "  (CHECKSUM, DELETED, ID, TYPE, CONTENT)" +
      " VALUES (?, ?, ?, ?, ?) ";
      String hashString =Utility.calculateHash(blobArray);
      int deleted = 1;
      String type = "SemLocalSettings";
      PreparedStatement statement = null;

      // The statement is prepared and closed once per file, so a failing insert stops the loop
      // with earlier files already inserted and the old rows already gone.
      try {
        statement = connection.prepareStatement(executeSQLStatement);
        statement.setString(1, hashString);
        statement.setInt(2, deleted);
        statement.setString(3, metadataId.getStringRepresentation());
        statement.setString(4, type);
        statement.setBytes(5, blobArray);
        statement.executeUpdate();
      } finally {
        DatabaseUtilities.closeStatement(statement);
      }
    }    
  }
  
   public void restore(Connection connection, File fileName) throws SQLException, IOException {

	    // Empty the table before restoring
	    emptyTable(connection);

	  	// Reads the whole archive but keeps only entries under metadata/LOCAL_METADATA/, so an
	  	// archive that also holds other folders can be passed in as it is.
	  	ZipInputStream inputStream = new ZipInputStream(
  	        new BufferedInputStream(
            	      new FileInputStream(fileName))); 	  	
  	  	 // Upper-cased here and on each entry name, so the prefix test below ignores letter case.
  	  	 String metaDataPathToSearch = ("metadata/"
  			+ getDatabaseTableName() + "/").toUpperCase();

  	    // Size of each read chunk in bytes; it only bounds a single read, not the size of an
  	    // entry.
  	    int unitSize = 4086;
  	    byte[] buffer = new byte[unitSize];
  	  	ZipEntry entry = null;
  	  	while ((entry = inputStream.getNextEntry()) != null ) {
  	  		String zipEntryName = entry.getName();  	  		  	  			
  	    	// Backslashes become slashes before the case-insensitive prefix test, e.g. an entry
  	    	// named metadata\LOCAL_METADATA\abc becomes METADATA/LOCAL_METADATA/ABC and matches
  	    	// METADATA/LOCAL_METADATA/, while directory entries are skipped.
  	    	if (!entry.isDirectory() && zipEntryName.replace('\\', '/').toUpperCase().startsWith(metaDataPathToSearch)) {
  	        // this is a Metadata entry for the LOCAL_METADATA table  	    	
  	        int len = 0;
  	        int total = 0;
  	  	    // f stays null when the entry has no bytes, since no read returns data, and that null
  	  	    // is what goes to the hash and to setBytes below.
  	  	    byte[] f = null;
  	  	    
    	    // read returns -1 at the end of the current entry, not the archive, so this loop
    	    // gathers exactly one entry. Each later chunk copies everything so far into a new
    	    // array of length total: reads of 4086 then 10 bytes give f of 4086, then tmp of 4096
    	    // holding the old bytes at 0 and the new ones at offset 4086.
    	    while ((len = inputStream.read(buffer, 0, unitSize)) != -1) {
        	    total += len;
        	    if (f == null) {
        	       f = new byte[len];	
        	       System.arraycopy(buffer, 0, f, 0, len);
        	    } else {
        	        byte[] tmp = new byte[total];
        	        System.arraycopy(f, 0, tmp, 0, f.length);
        	        System.arraycopy(buffer, 0, tmp, f.length, len);
        	  	    f = tmp;
        	      }

        	    }  	    
      	  	     
			  // Each matching entry gets the same fixed values as the folder restore, with a fresh
			  // GUID instead of the entry name as its ID.
			  GUID metadataId = (new GUIDGenerator()).getNext();
		      String executeSQLStatement = " INSERT INTO " + getDatabaseTableName() + 
			       "  (CHECKSUM, DELETED, ID, TYPE, CONTENT)" +
			      " VALUES (?, ?, ?, ?, ?) ";
			      String hashString =Utility.calculateHash(f);
			      int deleted = 1;
			      String type = "SemLocalSettings";
			      PreparedStatement statement = null;
			      try {
			        statement = connection.prepareStatement(executeSQLStatement);
			        statement.setString(1, hashString);
			        statement.setInt(2, deleted);
			        statement.setString(3, metadataId.getStringRepresentation());
			        statement.setString(4, type);
			        statement.setBytes(5, f);
			        statement.executeUpdate();
			      } finally {
			        DatabaseUtilities.closeStatement(statement);
			      }  
  	    	}
  	    }
  	    // Closing the ZipInputStream also closes the buffered and file streams it wraps; this is
  	    // reached only after the last entry has been processed.
  	    inputStream.close();  
  }  
  

  /**
   * Reads a whole file into an array sized from File.length cast to int; one read call must fill
   * it, so a short read throws IOException rather than being retried, while an empty file gives a
   * zero-length array.
   */
  private byte[] getBytes(File parent, String name) throws IOException {
    File file = new File(parent, name);

    FileInputStream input = null;

    byte bytes[] = null;

    try {
      input = new FileInputStream(file);
      int fileLength =  (int)file.length();

      bytes = new byte[fileLength];
      if (input.read(bytes) !=  fileLength) {
        throw new IOException("Could not read to the end of file");
      }
    } finally {
      IOUtilities.closeInputStream(input);
    }
    return bytes;
  }

  /**
   * Every call throws UnsupportedOperationException for this collection.
   */
  public Metadata getMetadata(Connection connection, GUID id, boolean forUpdate) throws SQLException {
    throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
  }

  public Metadata[] getMetadata(Connection dbConnection, String type, GUID ownerId, boolean forUpdate)
      throws SQLException {
    return null;
  }

  public Metadata[] getMetadata(Connection dbConnection, String type, boolean forUpdate) throws SQLException {
    return null;
  }

  public Metadata[] getMetadata(Connection dbConnection, boolean includeDeleted, GUID ownerId, boolean forUpdate) throws SQLException {
    return null;
  }

  public Metadata[] getMetadata(Connection dbConnection, boolean includeDeleted, GUID ownerId, GUID[] types,
      boolean forUpdate) throws SQLException {
    return null;
  }

  /**
   * None of the arguments reach the SQL: only the first row of an unordered SELECT * is mapped, so
   * with several rows the database decides which one is returned, and an empty table gives null.
   */
  public Metadata getMetadata(Connection dbConnection, boolean includeDeleted, GUID ownerId, GUID type, boolean forUpdate)
      throws SQLException {
    Metadata result = null;

    String sql = "SELECT * FROM " + getDatabaseTableName();

    Statement statement = null;
    ResultSet resultSet = null;

    try {
      statement = dbConnection.createStatement();
      resultSet = statement.executeQuery(sql);
      if (resultSet.next()) {
        result = new Metadata();
        result.setGuid(new GUID(resultSet.getString("ID")));
        result.setType(resultSet.getString("TYPE"));
        result.setChecksum(resultSet.getString("CHECKSUM"));
        result.setContent(resultSet.getBytes("CONTENT"));
        // A stored 0 maps to deleted and any other value to live, the same encoding updateMetadata
        // writes, so rows inserted by restore with 1 read back as live.
        result.setDeleted(resultSet.getInt("DELETED") == 0);
      }
    } finally {
      DatabaseUtilities.closeResultSet(resultSet);
      DatabaseUtilities.closeStatement(statement);
    }

    return result;
  }

  public void lockMetadata(Connection dbConnection, GUID id) throws SQLException {
    // Locking is delegated to DatabaseUtilities.lockRowByUsn with this table's name and the GUID's
    // string form as the key.
    DatabaseUtilities.lockRowByUsn(dbConnection, getDatabaseTableName(), id.getStringRepresentation());
  }

  public Metadata[] getMetadata(Connection dbConnection, long fromUSN, boolean forSecurity) throws SQLException {
    return null;
  }

  public void createMetadataFilesForReplication(Connection dbConnection, long maxUSN, String fileName) throws SQLException,
      IOException {
    // Replication export is refused for this collection by throwing UnsupportedOperationException.
    throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
  }

  public long createMetadataFilesForReplication(Connection dbConnection, long minUSN, long maxUSN,
      String fileName) throws SQLException, IOException {
    // Every call throws UnsupportedOperationException, the same as the two-argument replication
    // variant.
    throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
  }

  public GUID[] getAllMetadataIdentifiers(Connection dbConnection, boolean includeDeleted) throws SQLException {
    return null;
  }

  public GUID[] getAllMetadataIdentifiers(Connection dbConnection, boolean includeDeleted, GUID ownerId)
      throws SQLException {
    return null;
  }

  public int getMetadataCount(Connection dbConnection, boolean includeDeleted) throws SQLException {
    return 0;
  }

  public int getMetadataCount(Connection dbConnection, boolean includeDeleted, GUID type) throws SQLException {
    return 0;
  }

  public GUID[] getPrivateMetadataIdentifiers(Connection dbConnection, boolean includeDeleted, GUID belongsToType, GUID type)
      throws SQLException {
    return null;
  }

  public Metadata[] getPrivateMetadata(Connection dbConnection, boolean includeDeleted, GUID applicationId,
      GUID type, boolean forSecurity) throws SQLException {
    return null;
  }

  public void saveMetadataCollectionToFile(Connection dbConnection, String fileName) throws IOException,
      SQLException {
  }

  public void loadMetadataCollectionFromFile(Connection dbConnection, String fileName) throws IOException,
      SQLException {
  }

  public void resetMetadataCollection(Connection dbConnection) throws SQLException {
  }

  public void addMetadata(Connection dbConnection, Metadata metadata) throws SQLException {
  }

  public void addMetadataForInstallation(Connection dbConnection, Metadata metadata, long usn) throws SQLException {
  }

  /**
   * Returns without touching the database when metadata or its GUID is null.
   */
  public void updateMetadata(Connection dbConnection, Metadata metadata) throws SQLException {
    if ((metadata == null) || (metadata.getGuid() == null)) {
      return;
    }

    // With content present the checksum is recomputed and stored back on the caller's Metadata, so
    // the caller sees the new hash; with null content the caller's own checksum is written
    // unchanged.
    if (metadata.getContent() != null) {
      metadata.setChecksum(Utility.calculateHash(metadata.getContent()));
    }

    String sql = "UPDATE " + getDatabaseTableName() + " SET CHECKSUM = ?, CONTENT = ?, DELETED = ?, " +
      "TYPE = ? WHERE ID = ? ";

    PreparedStatement preparedStatementUpdate = null;
    Statement statement = null;
    try {
      ServerLogger.debugThreadFine("updateMetadata: " + sql + ", ID: " + metadata.getGuid().getStringRepresentation());

      preparedStatementUpdate = dbConnection.prepareStatement(sql);
      // Null checksum, content and type are bound with setNull as VARCHAR or BLOB, which clears
      // those columns rather than keeping their old values.
      if (metadata.getChecksum() == null) {
        preparedStatementUpdate.setNull(1, Types.VARCHAR);
      } else {
        preparedStatementUpdate.setString(1, metadata.getChecksum());
      }
      
      if (metadata.getContent() == null) {
        preparedStatementUpdate.setNull(2, Types.BLOB);
      } else {
        int contentLength = metadata.getContent().length;
        // Content is bound as a stream of its exact byte length, e.g. a 2048-byte array becomes a
        // 2048-byte stream.
        preparedStatementUpdate.setBinaryStream(2, new ByteArrayInputStream(metadata.getContent()), contentLength);
      }

      // A deleted Metadata is stored as 0 and a live one as 1, the encoding getMetadata reads
      // back.
      preparedStatementUpdate.setInt(3, metadata.isDeleted() ? 0 : 1);
      
      if (metadata.getType() == null) {
        preparedStatementUpdate.setNull(4, Types.VARCHAR);
      } else {
        preparedStatementUpdate.setString(4, metadata.getType());
      }
      
      // Only the row whose ID equals this GUID string changes; with no such row executeUpdate
      // affects zero rows and no exception is raised.
      preparedStatementUpdate.setString(5, metadata.getGuid().getStringRepresentation());

      preparedStatementUpdate.executeUpdate();
    } finally {
      DatabaseUtilities.closeStatement(preparedStatementUpdate);
      DatabaseUtilities.closeStatement(statement);
      // Logged in the finally block, so the line appears even when the update throws.
      ServerLogger.debugThreadFine("updateMetadata finished.");
    }
  }

  public void updateMetadataForInstallation(Connection dbConnection, Metadata metadata, long usn)
      throws SQLException {
  }

  public void removeMetadata(Connection dbConnection, GUID id, GUID ownerId) throws SQLException {
  }

  public void removeMetadataWithItsPrivateMetadata(Connection dbConnection, GUID id, GUID ownerId)
      throws SQLException {
  }

  public void permanentlyRemoveMetadata(Connection dbConnection, GUID id) throws SQLException {
  }

  public void cleanupMetadataMarkedAsDeleted(Connection dbConnection, long maxOlderUSN) throws SQLException {
  }

  public Metadata getMetadata(String type, GUID id, Connection dbConnection, boolean useMaster)
      throws SQLException {
    return null;
  }
  
}
