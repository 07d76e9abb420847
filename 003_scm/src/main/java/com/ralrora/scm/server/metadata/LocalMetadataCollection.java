/*
 * Stores one local metadata table, `LOCAL_METADATA`, that is not replicated, and supports only a
 * small part of the `MetadataCollection` contract: the highest USN, a single-row read, an in-place
 * update, row locking, and backup and restore. Most other operations return null, zero or nothing,
 * or throw `UnsupportedOperationException`. `backup` writes each row's CONTENT under
 * `metadata/LOCAL_METADATA/<id>`, either as files in a folder or as zip entries. The matching
 * `restore` first truncates the table through `emptyTable`, then inserts a single row built from
 * the first file or entry it finds. That row always has the same ID and TYPE.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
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
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class LocalMetadataCollection implements MetadataCollection {
    /**
     * Every SQL statement in the class builds on this name, and `backup` and `restore` also use it
     * in their folder and zip paths, so the two stay in step.
     */
    public String getDatabaseTableName() {
        return "LOCAL_METADATA";
    }
    
    /**
     * `MAX(USN)` always returns one row, even on an empty table, and that row holds SQL NULL.
     * `getLong` reads NULL as 0, so an empty table yields 0 from the second return and not from
     * the `!rs.next()` branch.
     */
    public long getLastestUSN(Connection connection) throws SQLException {
        final String query = 
            " SELECT MAX(USN) FROM " + getDatabaseTableName();
        
        Statement stmt = null;
        ResultSet rs = null;
        
        try {                 
            stmt = connection.createStatement();
            rs = stmt.executeQuery(query);
            if (!rs.next()) return 0;
            return rs.getLong(1);
        } finally {            
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);            
        }            
    }
    
    public Metadata[] getMetadata(Connection connection, 
        boolean includeMetadataMarkedAsDeleted, int columnType) throws SQLException {
        return null;
    }

    public Metadata getMetadata(Connection connection, GUID guid, int columnType) throws SQLException {
        throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
    }
    
    public Metadata[] getMetadata(Connection connection, String type, GUID domain, boolean includeContent) throws SQLException {
        return null;
    }

    public Metadata[] getMetadata(Connection connection, String type, boolean includeContent) throws SQLException {
        return null;
    }
    
    public Metadata[] getMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted,
    GUID domain, int columnType) throws SQLException {
        return null;
    }
    
    public Metadata[] getMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted,
    GUID domain, GUID guids[], int columnType) throws SQLException {
        return null;
    }
    
    /**
     * All arguments are ignored. The unfiltered `SELECT` returns rows in no set order, and only
     * the first row read is mapped, so the result is null only when the table is empty.
     */
    public Metadata getMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted,
        GUID domain, GUID guid, int columnType) throws SQLException {
            
        Metadata metadata = null;
        
        String query = "SELECT * FROM " + getDatabaseTableName();

        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.createStatement();
            rset = stmt.executeQuery(query);
                
            if (rset.next()) {                                        
                
                metadata = new Metadata();                                
                metadata.setGuid(new GUID(rset.getString("ID")));
                metadata.setType(rset.getString("TYPE"));
                metadata.setChecksum(rset.getString("CHECKSUM"));
                metadata.setContent(rset.getBytes("CONTENT"));
                // A stored DELETED of 0 means deleted here, so a row inserted by `restore` with
                // DELETED = 1 reads back as not deleted. `updateMetadata` writes the same mapping.
                metadata.setDeleted(rset.getInt("DELETED") == 0);                
                
            }
            
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        } 
        
        return metadata;
    }
    
    /**
     * Passes the GUID's string form as the row key, so `guid` must not be null.
     */
    public void lockMetadata(Connection connection, GUID guid) throws SQLException {
        DatabaseUtilities.lockRowByUsn(connection, getDatabaseTableName(), guid.getStringRepresentation());         
    }
    
    public Metadata[] getMetadata(Connection connection, long startingUSN, int columnType) throws SQLException {
        return null;
    }
    
    public void createMetadataFilesForReplication(Connection connection,
        long startingUSN, 
        String folderName) throws SQLException, IOException {
            
        // Only the replicable collections produce replication files, so calling this on the local
        // table fails at once.
        throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
        
    }
    
    public long createMetadataFilesForReplication(Connection connection, long startingUSN, long maxUSN,
        String folderName, boolean repliateClientPackages, boolean replicateLuContents,
        long startingReplicationUSN, String[] referencedIDs, GUID transactionId) throws SQLException, IOException {
            
        throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
        
    }
    
    public GUID[] getAllMetadataIdentifiers(Connection connection, boolean includeMetadataMarkedAsDeleted) throws SQLException {
        return null;
    }
    
    public GUID[] getAllMetadataIdentifiers(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain) throws SQLException {
        return null;
    }
    
    public int getMetadataCount(Connection connection, boolean includeMetadataMarkedAsDeleted) throws SQLException  {
        return 0;
    }
    
    public int getMetadataCount(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain) throws SQLException {
        return 0;
    }
    
    public GUID[] getPrivateMetadataIdentifiers(Connection connection, boolean includeMetadataMarkedAsDeleted, 
    GUID domain, GUID masterGUID) throws SQLException {
        return null;
    }
    
    public Metadata[] getPrivateMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted, 
    GUID domain, GUID masterGUID, int columnType) throws SQLException {
        return null;
    }
        
    public void saveMetadataCollectionToFile(Connection connection, String fileName) throws IOException, SQLException {
    }
    
    public void loadMetadataCollectionFromFile(Connection connection, String fileName) throws IOException, SQLException {
    }

    public void resetMetadataCollection(Connection connection) throws SQLException {
    }

    /**
     * A null metadata or a null GUID is ignored silently, because there is no row key to update.
     */
    public void updateMetadata(Connection connection, Metadata metadata) throws SQLException {
        if (metadata == null || metadata.getGuid() == null) {
            return;
        }
        
        // The checksum is recomputed from the content, so the stored CHECKSUM always matches the
        // stored CONTENT. When the content is null, whatever checksum the object already holds is
        // written unchanged.
        if (metadata.getContent() != null) {
            metadata.setChecksum(Utility.calculateHash(metadata.getContent()));
        }
            
        // The ID parameter is converted to `CHAR(32)` so that it compares against the fixed-width
        // ID column. If no row matches, zero rows are updated and nothing signals it.
        String sql = 
                "UPDATE " + getDatabaseTableName() + 
                " SET CHECKSUM = ?, CONTENT = ?, DELETED = ?, TYPE = ? WHERE ID = CONVERT(CHAR(32),?) ";

        PreparedStatement stmt = null;
        Statement s = null;
        try {                      
            ServerLogger.debugThreadFine("updateMetadata: " + sql + ", ID: " + metadata.getGuid().getStringRepresentation());
            stmt = connection.prepareStatement(sql);                
            if (metadata.getChecksum() == null) {
                stmt.setNull(1, Types.VARCHAR);
            } else {
                stmt.setString(1, metadata.getChecksum());
            } 
                        
            if (metadata.getContent() == null) {
                stmt.setNull(2, Types.BLOB);                    
            } else {
                int length = metadata.getContent().length;
                // The content is streamed with its exact length. A null content is instead written
                // as SQL NULL typed as BLOB.
                stmt.setBinaryStream(2, new ByteArrayInputStream(metadata.getContent()), length);
            } 
            
            // Inverse mapping: `isDeleted() == true` is stored as 0 and `false` is stored as 1,
            // matching what `getMetadata` reads back.
            stmt.setInt(3, ((metadata.isDeleted()) ? 0 : 1));
            
            if (metadata.getType() == null) {
                stmt.setNull(4, Types.VARCHAR);
            } else {
                stmt.setString(4, metadata.getType());
            } 
            
            stmt.setString(5, metadata.getGuid().getStringRepresentation());
            
            stmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeStatement(s);
            ServerLogger.debugThreadFine("updateMetadata finished.");
        }  
    }
    
    public void updateMetadataForInstallation(Connection connection, Metadata metadata, long usn) throws SQLException {
    }    
    
    public void removeMetadata(Connection connection, GUID guid, GUID domain) throws SQLException {
    }
    
    public void removeMetadataWithItsPrivateMetadata(Connection connection, GUID domain, GUID masterGUID) throws SQLException {
    }  
    
    public void permanentlyRemoveMetadata(Connection connection, GUID guid) throws SQLException {
    }
    
    public void cleanupMetadataMarkedAsDeleted(Connection connection, long milliseconds) throws SQLException {
    }

    public Metadata getMetadata(String type, GUID parentGUID, Connection connection, boolean includeContent) throws SQLException {
        return null;
    }

    public void addMetadata(Connection connection, Metadata metadata) throws SQLException {
    }
    
    public void addMetadataForInstallation(Connection connection, Metadata metadata, long usn) throws SQLException {
    }    

    public String getColumnStringByType(int columnType){
        throw new UnsupportedOperationException("This method is implemented by replicable Collections only");
    }  
    
    /**
     * `TRUNCATE` removes every row. Both `restore` methods call this before inserting, so a
     * restore always replaces the table and never merges into it.
     */
    protected void emptyTable(Connection connection) throws SQLException {
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            stmt.executeUpdate("TRUNCATE TABLE " + getDatabaseTableName());
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }    
    
    /**
     * Writes one file per row into `<baseFolder>/metadata/LOCAL_METADATA`. The folder-based
     * `restore` reads back from that same path.
     */
    public void backup(Connection connection, String baseFolder) throws SQLException, IOException {         
        
        File folder = new File(
            baseFolder + System.getProperty("file.separator") + 
            "metadata" + System.getProperty("file.separator") + 
            getDatabaseTableName());
        
        // `mkdirs` returns false when the folder already exists, and the backup goes on either
        // way; only the log line depends on the result.
        if (folder.mkdirs()) {
            ServerLogger.debugThreadFine("backup create the folder " + folder.getAbsolutePath()); 
        }
         
        String query = "SELECT ID, CONTENT FROM " + getDatabaseTableName();

        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.createStatement();
            rset = stmt.executeQuery(query);
                
            while (rset.next()) {
                String id = rset.getString("ID");
                byte[] content = rset.getBytes("CONTENT");                
                
                // IDs come from a fixed-width column and may carry trailing spaces, so they are
                // trimmed before being used as file names.
                String fileName = id.trim();
                File file = new File(folder.getAbsolutePath(), fileName);
                
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                
                try {
                    if (file.createNewFile()) {   
                        ServerLogger.debugThreadFine("backup create the file " + file.getAbsolutePath());
                    }
                    // Opening the stream truncates any file left by an earlier backup. A row whose
                    // CONTENT is null produces an empty file.
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    if (content != null) {
                        bos.write(content);
                    }
                    bos.flush();
                } finally {
                    // The buffered stream is closed first so that it flushes into the file stream
                    // before that stream closes.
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
     * Writes one entry per row. The caller owns `zos` and must finish and close it; only the
     * entries are closed here.
     */
    public void backup(Connection connection, ZipOutputStream zos) throws SQLException, IOException {         
        
        String query = "SELECT ID, CONTENT FROM " + getDatabaseTableName();

        ZipEntry zipEntry = null;        
        
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.createStatement();
            rset = stmt.executeQuery(query);
                
            while (rset.next()) {
                String id = rset.getString("ID");
                byte[] content = rset.getBytes("CONTENT");                
                
                String fileName = id.trim();
                // The entry name uses the platform file separator. restore(Connection, File)
                // reads either separator as a forward slash, so an archive matches on any platform.
                zipEntry = new ZipEntry(
                    "metadata" + System.getProperty("file.separator") + 
                    getDatabaseTableName() + System.getProperty("file.separator") + 
                    fileName);
                    
                zos.putNextEntry(zipEntry);
                if (content != null) {
                    zos.write(content);
                }
                zos.flush();
                
                // Each entry must be closed before `putNextEntry` starts the next one, so that
                // each row's bytes stay in their own entry.
                zos.closeEntry();
                
            }
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }        
    }
    
    /**
     * The table is emptied before the folder is checked, so a missing folder still leaves the
     * table empty.
     */
    public void restore(Connection connection, String baseFolder) throws SQLException, IOException {         

        emptyTable(connection);

        String metadataFolderName = 
            baseFolder + System.getProperty("file.separator") +
            "metadata" + System.getProperty("file.separator") + 
            getDatabaseTableName();
            
        File metadataFolder = new File(metadataFolderName);
        
        if (!metadataFolder.exists()) {
            ServerLogger.debugThreadFine("Metadata Folder [" + getDatabaseTableName() + "] does not exist");
            return;
        }
        
        // `File.list` guarantees no order, so the "first" file is whichever the platform lists
        // first. Its name is not used as the row ID.
        String[] metadataFiles = metadataFolder.list();
                
        // Only the first file is restored, stored under the fixed local settings ID
        for (int i=0; i<1 && i<metadataFiles.length; i++) {
        
            String metadataFileName = metadataFiles[i];
        
            byte[] content = getBytes(metadataFolder, metadataFileName);
            
            // The restored row never takes its key from the backup. It always gets this fixed ID
            // and the type on the next lines, so a later `updateMetadata` for that ID finds it.
            String id = "5C407C0E0A32080101A5AF9FFD77D613";
            String checksum = Utility.calculateHash(content);
            // The value 1 here reads back as "not deleted" through the mapping in `getMetadata`.
            int deleted = 1;
            String type = "SemLocalSettings";
            
            PreparedStatement stmt = null;
            String sql = 
                " INSERT INTO " + getDatabaseTableName() +
                "  (CHECKSUM, DELETED, ID, TYPE, CONTENT) " +
                "VALUES " + 
                "(?, ?, ?, ?, ?) ";
            
            try {
                stmt = connection.prepareStatement(sql);                
                stmt.setString(1, checksum);
                stmt.setInt(2, deleted);
                stmt.setString(3, id);
                stmt.setString(4, type);
                stmt.setBytes(5, content);
                stmt.executeUpdate();                
            } finally {
                DatabaseUtilities.closeStatement(stmt);
            }
        }
        
    }    
        
    /**
     * Only entries under `metadata/LOCAL_METADATA/` count. Entries for other tables in the same
     * archive are skipped, so one backup archive can hold several collections.
     */
    public void restore(Connection connection, File zipFile) throws SQLException, IOException {         
        
        emptyTable(connection);
        
        // The stream is closed only at the end of the method, so an exception thrown after this
        // point leaves it open.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));        
        
        String relevantPrefix = 
            "metadata/" +
            getDatabaseTableName() + "/";
        
        // Both sides are upper-cased, so the prefix match ignores case, and a backslash in the
        // entry name is read as a forward slash.
        relevantPrefix = relevantPrefix.toUpperCase();
        
        ZipEntry zipEntry = null;
        while ((zipEntry = zis.getNextEntry()) != null) {

            String fullName = zipEntry.getName();            
                    
            // Directory entries carry no content and are skipped, like entries outside the prefix.
            // For example, `metadata\local_metadata\abc` normalises to
            // `METADATA/LOCAL_METADATA/ABC` and matches.
            if (zipEntry.isDirectory() ||
            !fullName.replace('\\', '/').toUpperCase().startsWith(relevantPrefix)) {                        
                continue;
            }                
            
            int BUFFER = 4086;

            byte[] content = null;
            byte[] bytes = new byte[BUFFER];
            int total = 0;
            int count = -1;
            // The entry is read until `read` returns -1, which marks the end of the current entry
            // and not of the archive. Each chunk grows the array to `total`: reads of 4086 and
            // then 100 bytes give arrays of 4086 and then 4186 bytes. An empty entry leaves
            // `content` null.
            while ((count = zis.read(bytes, 0, BUFFER)) != -1) {
                total += count;                
                if (content == null){
                    content = new byte[count];
                    System.arraycopy(bytes, 0, content, 0, count);
                } else {
                    byte[] newContent = new byte[total];
                    System.arraycopy(content, 0, newContent, 0, content.length);
                    System.arraycopy(bytes, 0, newContent, content.length, count);
                    content = newContent;
                }                
            }
           
            String id = "5C407C0E0A32080101A5AF9FFD77D613";
            String checksum = Utility.calculateHash(content);
            int deleted = 1;
            String type = "SemLocalSettings";
            
            PreparedStatement stmt = null;
            String sql = 
                " INSERT INTO " + getDatabaseTableName() +
                "  (CHECKSUM, DELETED, ID, TYPE, CONTENT) " +
                "VALUES " + 
                "(?, ?, ?, ?, ?) ";
            
            try {
                stmt = connection.prepareStatement(sql);                
                stmt.setString(1, checksum);
                stmt.setInt(2, deleted);
                stmt.setString(3, id);
                stmt.setString(4, type);
                stmt.setBytes(5, content);
                stmt.executeUpdate();                
            } finally {
                DatabaseUtilities.closeStatement(stmt);
            }
            
            // Only the first matching entry is restored
            break;
            
        }
        
        zis.close();
     
    }
    
    /**
     * The file length is cast to int, and a single `read` call must return exactly that many
     * bytes, otherwise an `IOException` is thrown. An empty file gives length 0; reading into a
     * zero-length array returns 0, so the method returns an empty array.
     */
    private byte[] getBytes(File folder, String fileName) throws IOException {              
            
        File file = new File(folder, fileName);
        
        InputStream stream = null;
        byte[] bytes = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));           

            int length = (int) file.length();

            bytes = new byte[length];

            int read = stream.read(bytes);

            if (read != length) {
                throw new IOException("Could not read to the end of file");
            }
        } finally {
            IOUtilities.closeInputStream(stream);
        }
        return bytes;                
    }
    
}
