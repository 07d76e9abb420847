/*
 * Backs one local metadata table: most collection queries are stubs returning null, 0 or nothing,
 * and the replication-only methods throw UnsupportedOperationException. The working paths read the
 * first row, rewrite a row by ID, find the highest USN, and move row content to and from disk.
 * backup writes each non-null CONTENT under metadata/LOCAL_METADATA, named by the trimmed ID,
 * either into a folder or as ZIP entries. restore empties the table and then inserts at most one
 * row from that folder. The DELETED column is stored inverted: 0 means deleted and 1 means live.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LocalMetadataCollection implements MetadataCollection, DatabaseRestore
{
	
    /**
     * Every query here is built from this name except updateMetadata, which writes the table name
     * directly into its SQL.
     */
    private static final String DATABASE_TABLE_NAME = "LOCAL_METADATA";
    /**
     * Get the name of the database table where the data is located 
     * @return String - the name of the database table where this metadata is located
     */
    public String getDatabaseTableName() 
    {
        return DATABASE_TABLE_NAME;
    }
 
	/**
	 * Return the highest USN in the metadata collection.
	 * 
	 * @return USN value
	 * @throws SQLException
	 */
	public long getLastestUSN(Connection conn) throws SQLException {

		// MAX over an empty table still yields one row holding NULL, and getLong maps NULL to 0,
		// so an empty table returns 0 through the first branch.
		String query = " SELECT MAX(USN) FROM " + getDatabaseTableName();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			if (rs.next()) {
				return rs.getLong(1);
			} else {
				return 0;
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
    /** --- NOTE: IMPLEMENTED FOR REPLICABLE COLLECTIONS ONLY ---- **/
    public long createMetadataFilesForReplication(Connection conn, long startingUSN, long numberToReturn, String destinationFolderName, boolean ignorePolicy, boolean distributeFiles, long endingUSN, String[] packageItems, GUID transactionId) throws SQLException, IOException
    {
		// Callers must not reach the replication methods on this collection; each of them always
		// throws.
		throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
    }
    
    public void createMetadataFilesForReplication(Connection conn, long startingUSN, String destinationFolderName) throws SQLException, IOException
    {
		throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
    }

    /**
     * Not supported by the local collection.
     * @return always null
     */
    public Metadata[] getMetadata(Connection conn, long startingUSN, int columnType) throws SQLException {
    	return null;

    }

    public Metadata[] getMetadata(Connection conn, boolean forReplication, int columnType) throws SQLException {
    	return null;
    }

    /** --- NOTE: IMPLEMENTED FOR REPLICABLE COLLECTIONS ONLY ---- **/
    public Metadata getMetadata(Connection conn, GUID guid, int columnType) throws SQLException {
		throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
    }

    public Metadata[] getMetadata(Connection conn, String type, GUID domain, boolean includeContent) throws SQLException {
    	return null;
    }

    public Metadata[] getMetadata(Connection conn, String type, boolean includeContent) throws SQLException {
    	return null;
    }

	/**
	 * Not supported by the local collection.
	 * @return always null
	 */
	public Metadata[] getMetadata(Connection conn, boolean forReplication, GUID domain, int columnType) throws SQLException{
		return null;
	}

	public Metadata[] getMetadata(Connection conn, boolean forReplication, GUID domain, GUID[] guids, int columnType) throws SQLException {
		return null;
	}

    /**
	 * Reads the first row of the local table; the arguments are not used to filter it.
	 * @param conn
	 * @param columnType
	 * @return the metadata, or null if the table is empty
	 * @throws SQLException
	 */
	 public Metadata getMetadata(Connection conn, boolean forReplication, GUID domain, GUID guid, int columnType) throws SQLException
	 {
		 	Metadata metadata = null;

			// There is no WHERE or ORDER BY, so if the table holds several rows the one returned
			// is whichever the database yields first.
			String query = "SELECT * FROM " 
			    + getDatabaseTableName();
						
			Statement stmt = null;
			ResultSet rset = null;
					
			try {
				
				stmt = conn.createStatement();
				rset = stmt.executeQuery(query);
					
				// A single next() call maps at most one row; any further rows are left unread.
				if (rset.next()) {
						
					metadata = new Metadata();
						
					metadata.setGuid(new GUID(rset.getString("ID")));
					metadata.setType(rset.getString("TYPE"));
					metadata.setChecksum(rset.getString("CHECKSUM"));
					// setContent stores a copy of the array, so the Metadata does not share bytes
					// with the result set.
					metadata.setContent(rset.getBytes("CONTENT"));
					// a DELETED value of 0 marks the row as deleted
					metadata.setDeleted(rset.getInt("DELETED") == 0);
				}
				
			} finally {
				DatabaseUtilities.closeResultSet(rset);
				DatabaseUtilities.closeStatement(stmt);
			}
			
			return metadata;
		 
	 }
		
	public void lockMetadata(Connection conn, GUID guid) throws SQLException {
		// The lock is delegated using the table name and the GUID's string form; a null guid fails
		// here with NullPointerException.
		DatabaseUtilities.lockRowByUsn(conn, getDatabaseTableName(), guid
				.getStringRepresentation());
	}

	/**
	 * Identifier lookups, counts and private-metadata queries are not backed by the table: they
	 * return null or 0, so callers must handle null arrays.
	 */
	public GUID[] getAllMetadataIdentifiers(Connection conn,
			boolean forReplication) throws SQLException {
		return null;
	}

	public GUID[] getAllMetadataIdentifiers(Connection conn, boolean forReplication, GUID domain) throws SQLException {
		return null;
	}

	public int getMetadataCount(Connection conn, boolean forReplication) throws SQLException {
		return 0;
	}

	public int getMetadataCount(Connection conn, boolean forReplication, GUID domain) throws SQLException
	{
		return 0;
	}
	
	public GUID[] getPrivateMetadataIdentifiers(Connection conn, boolean forReplication, GUID domain, GUID clientPackageGUID) throws SQLException {
		return null;
	}

	public Metadata[] getPrivateMetadata(Connection conn, boolean forReplication, GUID domain, GUID clientPackageGUID, int columnType) throws SQLException {
		return null;
	}
	
	
	
	/**
	 * Adding rows does nothing here; restore is the only method in this class that inserts into
	 * the table.
	 */
	public void addMetadata( Connection conn, Metadata metadata ) throws SQLException
	{
	}
	
	
	
    /*
     * EXCLUSIVE TO LOCAL COLLECTION
     */
    public Metadata getMetadata(String type, GUID packageNumber,
        Connection connection, boolean includeContent) throws SQLException {
      	return null;
    }

    /**
     * File save and load do nothing for this collection; backup and restore are the file paths
     * that do work.
     */
    public void saveMetadataCollectionToFile(Connection conn, String destinationFileName) throws IOException, SQLException
    {
    }
    
    public void loadMetadataCollectionFromFile(Connection conn, String fullyQualifiedInputFileName) throws IOException, SQLException
    {}

    /**
     * Does nothing for the local collection.
     * @param conn the database connection
     */
    public void resetMetadataCollection(Connection conn) throws SQLException
    {
    }
   
    /**
     * Updates the metadata object in the metadata collection. Note that the entire metadata object must be supplied.
     * If the metadata or its guid is null then nothing is done.
     * @param metadata a filled metadata object to replace the old metadata object with this id
     * @throws SQLException - if the metadata was not successfully updated.
     */
    public void updateMetadata(Connection conn, Metadata metadata) throws SQLException
    {
    	// Without a guid there is no row for the WHERE clause to target, so the call returns
    	// silently instead of failing.
    	if(metadata == null || metadata.getGuid() == null)
    	{
    		return;
    	}
    	
    	// Whenever content is present, the checksum is recomputed from it and replaces any
    	// checksum the caller set. With no content, the caller's checksum, or NULL, is written as
    	// is.
    	if(metadata.getContent() != null)
    	{
			metadata.setChecksum(Utility.calculateHash(metadata.getContent()));    		
    	}
    	
		// The parameter is converted to CHAR(32) before being compared with ID. If no row matches,
		// executeUpdate changes nothing and no error is raised, because its row count is not
		// checked.
		String sql = "UPDATE LOCAL_METADATA SET CHECKSUM = ?, CONTENT = ?, DELETED = ?, TYPE = ?" + " WHERE ID = CONVERT(CHAR(32),?) ";
		
		PreparedStatement stmt = null;
		Statement s = null;
		
		try {
			ServerLogger.debugThreadFine("updateMetadata: " + sql + ", ID: " + metadata.getGuid().getStringRepresentation());
			stmt = conn.prepareStatement(sql);
			if (metadata.getChecksum() == null) {
				stmt.setNull(1, Types.VARCHAR);
			} else {
				stmt.setString(1, metadata.getChecksum());
			}
			if (metadata.getContent() == null) {
				stmt.setNull(2, Types.BLOB);
			} else {
				// Content is sent as a binary stream of its exact length rather than bound as a
				// byte parameter.
				int length = metadata.getContent().length;
				stmt.setBinaryStream(2, new ByteArrayInputStream(metadata
						.getContent()), length);
			}
			// Inverse of the read in getMetadata: a deleted object is written as 0 and a live one
			// as 1.
			stmt.setInt(3, metadata.isDeleted() ? 0 : 1);
			if (metadata.getType() == null) {
				stmt.setNull(4, Types.VARCHAR);
			} else {
				stmt.setString(4, metadata.getType());
			}
			stmt.setString(5, metadata.getGuid().getStringRepresentation());
			stmt.executeUpdate();
		} finally {
			// The finished message is logged from finally, so it appears even when the update
			// threw.
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeStatement(s);
			ServerLogger.debugThreadFine("updateMetadata finished.");
		}
       return;
    }

	public void updateMetadataForInstallation(Connection con, Metadata metadata, long usn) throws SQLException {
	}

	/**
	 * Installation updates and every removal method do nothing, so rows stay until restore empties
	 * the table.
	 */
	public void removeMetadata(Connection conn, GUID guid, GUID domain) throws SQLException
	{
	}

	public void removeMetadataWithItsPrivateMetadata(Connection conn, GUID domain, GUID masterGUID) throws SQLException
	{
	}

	public void permanentlyRemoveMetadata (Connection conn, GUID guid) throws SQLException
	{
	}

    public void cleanupMetadataMarkedAsDeleted (Connection con, long cutoffTime) throws SQLException
    {
    }
	
    /*
     * EXCLUSIVE TO LOCAL COLLECTION
     */
    public void backup(Connection conn, String folderName) throws SQLException, IOException {
    	
    	/*
    	 * Store the metadata table to the folder
    	 */
    	File metadataFolder = new File(folderName + System.getProperty("file.separator")  + "metadata" + System.getProperty("file.separator")+ getDatabaseTableName());
    	// mkdirs returns false when the folder already exists, so the log line marks only a fresh
    	// creation; files already in the folder are kept.
    	if( metadataFolder.mkdirs()) {
    		
    		ServerLogger.debugThreadFine("backup create the folder " + metadataFolder.getAbsolutePath());
    	}
    	
        // Only ID and CONTENT are saved; TYPE, CHECKSUM and DELETED are not backed up, and restore
        // supplies them itself.
        String query = "SELECT " 
            + "ID, CONTENT "
            + " FROM " 
            + getDatabaseTableName();
        
		Statement stmt = null;
		ResultSet rset = null;
		
		try {
			
			stmt = conn.createStatement();
			rset = stmt.executeQuery(query);
			
			while (rset.next()) {
				
				String id = rset.getString("ID");
				byte[] content = rset.getBytes("CONTENT");
				// Rows without content produce no file, so they cannot be brought back by restore.
				if (content == null) {
					continue;
				}
				
				// The trimmed ID becomes the file name, dropping any surrounding spaces the column
				// returns.
				String fileName = id.trim();
				
	            File contentFile = new File(metadataFolder.getAbsolutePath(), fileName);
	            
	            FileOutputStream fos = null;
	            BufferedOutputStream bos = null;
	            
	            try {
	            	
	            	// createNewFile returns false for an existing file; the FileOutputStream below
	            	// then truncates and overwrites it.
	            	if( contentFile.createNewFile()) {
	            		
	            		ServerLogger.debugThreadFine("backup create the file " + contentFile.getAbsolutePath());
	            	}
		
					fos = new FileOutputStream(contentFile);
		            bos = new BufferedOutputStream(fos);
		            bos.write(content);
		            bos.flush();
	            } finally {
	            	IOUtilities.closeOutputStream(bos);
	            	IOUtilities.closeOutputStream(fos);
	            }
			}
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
		}
    }

    /**
     * Uses the same selection as the folder backup, but each row becomes an entry in a
     * caller-owned stream that this method leaves open.
     */
    public void backup(Connection conn, ZipOutputStream zos) throws SQLException,
    		IOException {

        String query = "SELECT " 
            + "ID, CONTENT "
            + " FROM " 
            + getDatabaseTableName();
        
		Statement stmt = null;
		ResultSet rset = null;
		
		try {
			
			stmt = conn.createStatement();
			rset = stmt.executeQuery(query);
			
			while (rset.next()) {
				
				String id = rset.getString("ID");
				byte[] content = rset.getBytes("CONTENT");
				if (content == null) {
					continue;
				}
				String fileName = id.trim();
				
	            // The entry path mirrors the folder layout restore reads, metadata, table name,
	            // then ID, joined with the platform file separator.
	            ZipEntry zipEntry = new ZipEntry("metadata" 
		                 + System.getProperty("file.separator") 
		                 + getDatabaseTableName() 
		                 + System.getProperty("file.separator") 
		                 + fileName);
				
				zos.putNextEntry(zipEntry);
		        zos.write(content);
		        zos.flush();
		        // Each entry is closed before the next putNextEntry; finishing and closing the
		        // archive is left to the caller.
		        zos.closeEntry();
			}
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
		}
		
    }

	public void restore(Connection conn, String folderName) throws SQLException, IOException {
		
		//delete all the records
		emptyTable(conn);
		
		// This is the same folder path that backup(Connection, String) writes to.
		String metadataFolderName = folderName 
			+ System.getProperty("file.separator")
			+ "metadata"
			+ System.getProperty("file.separator") 
			+ getDatabaseTableName();
		
		File metadataFolder = new File(metadataFolderName);
		// The table was already emptied above, so a missing folder leaves it with no rows.
		if( !metadataFolder.exists() ) {
			ServerLogger.debugThreadFine("Metadata Folder [" + getDatabaseTableName() + "] does not exist");
			return;
		}
		
		// File.list returns null when the path is not a readable directory, and its order is not
		// defined, so which file counts as first depends on the file system.
		String[] contentFiles = metadataFolder.list();
		
		if(contentFiles != null) {
			
			// only the first file is restored, under a fixed id and type
			int i = 0;
			if(i < contentFiles.length) {
				
				// The file name, which backup set to the row ID, is read only to locate the file
				// and does not choose the inserted ID.
				String contentFileName = contentFiles[i];
				
				byte[] content = getBytes( metadataFolder, contentFileName );
				
				String id = "5C407C0E0A32080101A5AF9FFD77D613";
				// The checksum is recomputed from the file bytes, since backup never saved one.
				String checksum = Utility.calculateHash( content );
				// Under this table's inverted DELETED encoding, 1 is the live value, so the
				// restored row is not marked deleted.
				int deleted = 1;
				String type = "SemLocalSettings";

				PreparedStatement stmt = null;
				
				String sql =  " INSERT INTO " + getDatabaseTableName() 
					+ "  (CHECKSUM, DELETED, ID, TYPE, CONTENT) VALUES (?, ?, ?, ?, ?) ";
				
				try {
					stmt = conn.prepareStatement(sql);
					
					stmt.setString(1, checksum);
					stmt.setInt(2, deleted);
					stmt.setString(3, id);
					stmt.setString(4, type);
					// Content is bound here with setBytes, while updateMetadata streams it; in
					// both cases the whole array is written.
					stmt.setBytes(5, content);
					stmt.executeUpdate();
				} finally {
					DatabaseUtilities.closeStatement(stmt);
				}
			}
		}
	}

	/**
	 * Reads a whole file into an array sized from File.length, cast to int.
	 */
	private byte[] getBytes(File parentFolder, String contentName) throws IOException {
		
		File aFile = new File(parentFolder, contentName);
		
		InputStream is = null;
		byte[] bytes = null;
		
		try {
	        is = new BufferedInputStream(new FileInputStream(aFile));

	        int length = (int) aFile.length();

	        // Create the byte array to hold the data
	        bytes = new byte[length];

	        // One read call must fill the array; if it returns fewer bytes, the method throws
	        // instead of returning a partial copy. For an empty file the array has length 0, read
	        // returns 0, and the check passes with an empty array.
	        int read = is.read(bytes);

	        // Ensure all the bytes have been read in
	        if (read != length) {
	            throw new IOException("Could not read to the end of file");
	        }
		} finally {
			IOUtilities.closeInputStream(is);
		}
		
		return bytes;
	}

    /**
     * Delegates to DbUtil with this table's name; restore calls it before touching any backup
     * files.
     */
    protected void emptyTable (Connection con) throws SQLException {
        DbUtil.emptyTable(getDatabaseTableName(), con);
    }
    
    public void addMetadataForInstallation(Connection connection, Metadata metadata, long usn) throws SQLException {
    }

	public String getColumnStringByType(int columnType) {
		throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
	}

    
}
