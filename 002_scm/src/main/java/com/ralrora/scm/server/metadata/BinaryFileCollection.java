/*
 * Stores and serves rows of the BINARY_FILE table, each an ID with optional CONTENT bytes and
 * attribute columns such as DELETED, USN and TYPE. Write paths branch on the database kind: the
 * embedded branch spools the bytes to a file under outbox/ImportPackage and loads it with
 * READ_CLIENT_FILE after enabling allow_read_client_file, while the other branch binds the stream
 * to a prepared statement. Writes draw USNs from getUSN, and many end with an updateFile call that
 * restamps the row and clears DELETED. Replication and backup emit one SOH-delimited comment line
 * per row into index.dat beside the content files, which restore parses back through
 * readMetadataAttributes and addFile.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ClientPackageUtil;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Implements a metadata collection for files
 */
public class BinaryFileCollection implements DatabaseRestore {

    /**
     * Default package size that getPackageSize returns while trunkSize is 0: 180 × 1024 × 1024 =
     * 188,743,680 bytes.
     */
    public static final int SQLSERVER_TRUNK_SIZE = 180 * 1024 * 1024;
    /**
     * Base chunk for copying blob content out in handleBinaryForEmbedded and the embedded backup
     * path, and the buffer size used by importPackageIntoOutputFolder.
     */
    public static final int FILE_BUF_SIZE = 8192; // 8KB
    /**
     * Chunk used instead of FILE_BUF_SIZE once a blob is longer than this: 8192 × 512 = 4,194,304
     * bytes, so a blob of 4,194,305 bytes or more is copied in 4 MB pieces.
     */
    public static final int MAX_BUF_CHUNK_SIZE = FILE_BUF_SIZE * 512; // 4MB
    /**
     * Content length, 314,572,800 bytes, up to which backup zips non-embedded content inline
     * through a Blob; longer content is deferred to batched queries in addZipEntryFromBinaryFile.
     */
    public static final long MAX_BLOB_SIZE_SQL_SERVER = 300 * 1024 * 1024;
    /**
     * Read buffer of 51,200 bytes used both for the CRC pass in getCheckSumAndSize and for copying
     * in addZipEntry.
     */
    public static final int BYTES_PER_READ = 50 * 1024; // 50K

    /**
     * Override for getPackageSize, where 0 selects SQLSERVER_TRUNK_SIZE; being static, it is
     * shared by every instance.
     */
    static int trunkSize = 0;

    /**
     * Delegates with a null type, so the content never takes the client package path and no
     * process lock is taken.
     */
    public String addFile(GUID id, InputStream stream, int contentLength, Connection connection)
            throws SQLException {
        return addFile(id, stream, contentLength, null, connection);
    }

    /**
     * Calls the full overload with lockSync false; a MetadataException from it is rethrown as an
     * SQLException carrying its cause.
     */
    public String addFile(GUID id, InputStream stream, int contentLength, String type, Connection connection)
            throws SQLException {
        try {
            return this.addFile(id, stream, contentLength, type, false, connection);
        } catch (MetadataException sExc) {
            throw new SQLException(sExc.getCause());
        }
    }

    /**
     * Returns the hex form of the digest over every byte read from the stream and stores it as the
     * row's CHECKSUM. The order is required: digest.digest() is only taken after addFileToDB has
     * consumed the stream, and updateFile writes the checksum in a second statement. If the stream
     * is never read, as when the non-embedded insert gets a contentLength of 0 and binds NULL
     * content, the result is the digest of zero bytes.
     */
    public String addFile(GUID id, InputStream stream, int contentLength, String type, boolean lockSync,
            Connection connection) throws SQLException, MetadataException {
        //		This function wraps the binary content in a MD5 digest stream
        //      and passes the DigestInputStream to database insert.
        //		The calculated checksum is returned to the caller.

        //create MD5 digest
        MessageDigest digest = null;
        // A missing digest algorithm ends the call before anything is read or written.
        try {
            digest = SymantecMessageDigest.getInstance();
        } catch (NoSuchAlgorithmException e) {
            ServerLogger.log(this, e);
            throw new SQLException("Can not load MD5 digest");
        }

        // wrap the binary content input stream in a DigestInputStream
        // this will calculate the checksum before the insert is persisted to the database
        // also wrap the source in a buffer to make reads faster
        DigestInputStream dis = new DigestInputStream(new BufferedInputStream(stream), digest);
        // Temporary copy of the content; only client packages set it here, and the finally block
        // removes it whatever the outcome.
        File p_file = null;

        // Time stamp client package processing
        long currentTime = System.currentTimeMillis();
        try {
            ServerLogger.debugThreadFinest("BinaryFileCollection> addFile>> Checking file type: " + type);
            // The type test is case-insensitive here, so 'clientpackagefile' also takes the
            // package path, while deleteFile compares the type case-sensitively.
            if (type != null && !type.isEmpty() && type.equalsIgnoreCase("ClientPackageFile")) {
                ServerLogger.debugThreadWarning("BinaryFileCollection> addFile>> Downloading client package... Current time: " + currentTime + "ms");

                // Writing the file drains dis, so the digest is already complete before
                // verification and before the insert reads the file instead of the stream.
                p_file = importPackageIntoOutputFolder(id, dis);

                // log the time
                ServerLogger.debugThreadWarning("BinaryFileCollection> addFile>> Client package downloaded. Time taken: " + (System.currentTimeMillis() - currentTime) + "ms");

                // Verify the downloaded client package before it is stored
                try {
                    // Any verification failure, whatever its exception type, becomes an
                    // SQLException, so nothing is inserted and the finally block still deletes the
                    // temp file.
                    ClientPackageUtil.verifyClientPackage(ScmProperties.getServerHome(), p_file);
                } catch (Exception e) {
                    // problem with this package that we have been given, just refuse the request to add this package to our good, clean
                    // database
                    throw new SQLException("Invalid client package file. Error: " + e.getMessage());
                }
            }

            // With lockSync the insert runs only while the 'BinaryFileHandler' process state is
            // held; lockProcessState returning 0 or -1 is treated as busy and raises
            // OBJECT_PROCESSSTATE_BUSY.
            if (lockSync) {
                SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();
                try {
                    int state = pProcessSynchronizer.lockProcessState(false, "BinaryFileHandler");
                    if ((state == 0) || (state == -1)) {
                        throw new MetadataException(ErrorCode.OBJECT_PROCESSSTATE_BUSY);
                    }
                    addFileToDB(connection, p_file, id, type, dis, contentLength);
                } finally {
                    // unlockProcessState runs in finally, so it is also called when the lock
                    // attempt reported busy or the insert threw.
                    pProcessSynchronizer.unlockProcessState();
                }

            } else {
                addFileToDB(connection, p_file, id, type, dis, contentLength);
            }

        } finally {
            // A failed delete falls back to deleteOnExit, so a leftover file lasts until the JVM
            // ends; the timing log runs only for client packages because only they set p_file.
            if (p_file != null) {
                boolean tempFileDeleted = Utility.delete(p_file);
                if (!tempFileDeleted) {
                    ServerLogger.debugThreadSevere("BinaryFileCollection>  addFile>> Failed to delete temporary file: " + p_file.getName());
                    p_file.deleteOnExit();
                }

                // log the time we finished the client package add
                ServerLogger.debugThreadWarning("BinaryFileCollection> addFile>> Client package processing is completed. Time taken: "
                        + (System.currentTimeMillis() - currentTime));
            }
        }

        // convert the MD5 checksum to a string
        String digestString = Utility.toHexString(digest.digest());
        // Second statement: stamps TIME_STAMP and a new USN, stores the checksum and resets
        // DELETED to 0, so the final USN differs from the one the insert used.
        updateFile(id, digestString, connection);

        return digestString;
    }

    /**
     * Inserts a new row with DELETED 0, the current time and a fresh USN, choosing the source by
     * database kind and by whether the caller already spooled the bytes to p_file. Checksum, owner
     * and domain are left unset here; addFile writes the checksum afterwards.
     */
    private void addFileToDB(Connection connection, File p_file, GUID id, String type, DigestInputStream dis, int contentLength)
            throws SQLException {

        if (DbHelper.isEmbedded(connection)) {

            // the embedded database reads the content from a local file, so dump the stream to disk first
            boolean tempFileCreatedHere = (p_file == null);
            if (p_file == null) {
                p_file = importPackageIntoOutputFolder(id, dis);
            }

            Statement stm = null;
            PreparedStatement pstmt = null;
            try {
                StringBuffer sql = new StringBuffer(" INSERT INTO BINARY_FILE (ID, CONTENT, DELETED, TIME_STAMP, USN, TYPE) "
                        + "VALUES (");
                // Only the path is bound; READ_CLIENT_FILE(?) has the database load the bytes from
                // that file, so the stream itself is never handed to the driver in this branch.
                sql.append("?,READ_CLIENT_FILE(?),?,?,?,?)");

                pstmt = connection.prepareStatement(sql.toString());

                pstmt.setString(1, id.getStringRepresentation());

                //Sybase client side escape
                String filePath = StringUtilities.replace(p_file.getAbsolutePath(), File.separator,
                        File.separator + File.separator);
                pstmt.setString(2, filePath);
                pstmt.setInt(3, 0);
                pstmt.setLong(4, System.currentTimeMillis());
                // getUSN returns 0 when the next USN cannot be obtained, so the insert still runs
                // with USN 0.
                pstmt.setLong(5, getUSN(connection));
                pstmt.setString(6, type);

                stm = connection.createStatement();
                // The option is switched on for this connection before executeUpdate, since the
                // prepared insert depends on READ_CLIENT_FILE being allowed when it runs.
                stm.execute("set temporary option allow_read_client_file=on");
                ServerLogger.debugThreadFine(sql.toString());

                pstmt.executeUpdate();

                pstmt.close();
            } finally {
                DatabaseUtilities.closeStatement(stm);
                DatabaseUtilities.closeStatement(pstmt);
                if (tempFileCreatedHere && !Utility.delete(p_file)) {
                    ServerLogger.debugThreadSevere("BinaryFileCollection>  addFileToDB>> Failed to delete temporary file: " + p_file.getName());
                    p_file.deleteOnExit();
                }
            }

        } else {
            // SQL Server: stream the content through a prepared statement
            InputStream is = null;
            try {
                // Without a spooled file the digest stream itself is bound, so the driver's read
                // during executeUpdate is what feeds the digest; with a file the digest was filled
                // while writing it, and a plain file stream is inserted.
                if (p_file == null) {
                    insertIntoBinaryFile_SQLServer(id.getStringRepresentation(), dis, contentLength, getUSN(connection),
                            type, connection);
                } else {
                    is = new BufferedInputStream(new FileInputStream(p_file.getCanonicalPath()));
                    insertIntoBinaryFile_SQLServer(id.getStringRepresentation(), is, contentLength, getUSN(connection),
                            type, connection);
                }
            } catch (IOException ioe) {
                // problem with this file that we have been given, just refuse the request to add this package to our good, clean
                // database
                ServerLogger.debugThreadWarning("BinaryFileCollection> addFile>> Invalid client package file. IOException: " + ioe.getMessage());
                ioe.printStackTrace();
                // An IOException, for example from resolving or opening the spooled file, is
                // reported as an SQLException; the file stream is closed in finally either way.
                throw new SQLException("Invalid client package file. Error: " + ioe.getMessage());
            } finally {
                IOUtilities.closeInputStream(is);
            }
        }
    }

    /**
     * Copies the whole digest stream into <data root>/outbox/ImportPackage/<id>, creating the
     * folder as needed, and returns that file. An existing file of that name is only logged and
     * then truncated by FileOutputStream, so calls for the same id share one path. Any failure,
     * including a folder that could not be created, surfaces as an SQLException carrying only the
     * message.
     */
    private File importPackageIntoOutputFolder(GUID id, DigestInputStream dis) throws SQLException {

        File p_folder = new File(ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "ImportPackage");

        if (!p_folder.exists()) {
            if (p_folder.mkdirs()) {
                ServerLogger.debugThreadFine("BinaryFileCollection> importPackageIntoOutputFolder>> Created folder: "
                        + p_folder.getAbsolutePath());
            }
        }

        File p_file = new File(p_folder, id.getStringRepresentation());

        FileOutputStream fos = null;
        try {
            // Create the file.
            if (p_file.createNewFile()) {
                ServerLogger.debugThreadFine("BinaryFileCollection> importPackageIntoOutputFolder>> Created file: " + p_file.getAbsolutePath());
            } else {
                ServerLogger.debugThreadWarning("BinaryFileCollection> importPackageIntoOutputFolder>> File already exists. File: "
                        + p_file.getAbsolutePath());
            }
            // Create file if it does not exist
            fos = new FileOutputStream(p_file);
            byte[] buf = new byte[FILE_BUF_SIZE];
            int len = 0;
            // Copying stops at the first read that returns 0 or -1; reading through dis is what
            // updates the digest, 8192 bytes at a time.
            while ((len = dis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
        } catch (Exception ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return p_file;
    }

    /**
     * Form without checksum, owner or domain; static, so rows can be inserted without an instance.
     */
    public static void insertIntoBinaryFile_SQLServer(String id, InputStream is, int contentLength, long usn,
            String type, Connection connection)
            throws SQLException {
        insertIntoBinaryFile_SQLServer(id, is, contentLength, usn, type, null, connection);
    }

    /**
     * Adds a checksum but leaves owner and domain NULL and uses the current time for TIME_STAMP.
     */
    public static void insertIntoBinaryFile_SQLServer(String id, InputStream is, int contentLength,
            long usn, String type, String checksum, Connection connection) throws SQLException {
        insertIntoBinaryFile_SQLServer(id, is, contentLength, usn, type, checksum, null, null, System.currentTimeMillis(), connection);
    }

    /**
     * Inserts one row with DELETED 0 and a server-generated FILESTREAM_ID from NEWID().
     * contentLength only decides whether content is bound: a positive value binds the stream,
     * which the driver reads to its end whatever length was stated, while 0 or less stores NULL
     * and leaves the stream unread. Example: contentLength 0 with a 5 KB stream stores NULL
     * content.
     */
    public static void insertIntoBinaryFile_SQLServer(String id, InputStream is, int contentLength, long usn,
            String type, String checksum, String owner, String domainId, long timeStamp, Connection connection) throws SQLException {

        ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer:size=" + contentLength);

        // A null stream forces contentLength to 0, so the NULL branch for CONTENT is taken.
        if (is == null) {
            ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer: input stream is null");
            contentLength = 0;
        }

        String sql = " INSERT INTO BINARY_FILE (ID, CONTENT, DELETED, TIME_STAMP, USN,"
                + " TYPE,CHECKSUM,OWNER,DOMAIN_ID, FILESTREAM_ID) VALUES (?, ?, ?, ?, ?, ?, ?,?,?,NEWID())";

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer: " + sql + "ID: " + id);

            stmt = connection.prepareStatement(sql);
            stmt.setString(1, id);

            // if the insert file has content, set as binary stream
            // else set the content to null
            if (is != null && contentLength > 0) {
                stmt.setBinaryStream(2, is);
            } else {
                stmt.setNull(2, Types.LONGVARBINARY);
            }

            stmt.setInt(3, 0);
            stmt.setLong(4, timeStamp);
            stmt.setLong(5, usn);

            // Values that StringUtilities.isEmpty accepts are stored as SQL NULL; the same rule
            // applies to checksum, owner and domain below.
            if (StringUtilities.isEmpty(type)) {
                stmt.setNull(6, Types.VARCHAR);
            } else {
                stmt.setString(6, type);
            }
            if (StringUtilities.isEmpty(checksum)) {
                stmt.setNull(7, Types.VARCHAR);
            } else {
                stmt.setString(7, checksum);
            }
            if (StringUtilities.isEmpty(owner)) {
                stmt.setNull(8, Types.VARCHAR);
            } else {
                stmt.setString(8, owner);
            }
            if (StringUtilities.isEmpty(domainId)) {
                stmt.setNull(9, Types.VARCHAR);
            } else {
                stmt.setString(9, domainId);
            }

            stmt.executeUpdate();

        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }

        ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer:done.");
    }

    /**
     * Replaces content, timestamp, USN and checksum of an existing row and sets DELETED back to 0,
     * so an update also revives a deleted row. As in the insert, the stream is bound only when it
     * is non-null and contentLength is positive, otherwise CONTENT becomes NULL. An id that
     * matches no row changes nothing and raises no error.
     */
    public static void updateBinaryFile_SQLServer(String id, InputStream is, int contentLength, long usn, long timeStamp, String checksum, Connection connection) throws SQLException {

        ServerLogger.debugThreadFine("updateBinaryFile_SQLServer:size=" + contentLength);

        // A null stream is only logged; the binding check below then stores NULL content.
        if (is == null) {
            ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer: input stream is null");
        }

        String sql = " UPDATE BINARY_FILE SET CONTENT = ?, TIME_STAMP = ?, USN = ?, CHECKSUM = ?,DELETED=0 WHERE ID = CONVERT(CHAR(32),?)";

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            ServerLogger.debugThreadFine("updateBinaryFile_SQLServer: " + sql + "ID: " + id);

            stmt = connection.prepareStatement(sql);

            // if the file has content, set as binary stream
            // else set the content to null
            if (is != null && contentLength > 0) {
                stmt.setBinaryStream(1, is);
            } else {
                stmt.setNull(1, Types.LONGVARBINARY);
            }

            stmt.setLong(2, timeStamp);
            stmt.setLong(3, usn);

            if (StringUtilities.isEmpty(checksum)) {
                stmt.setNull(4, Types.VARCHAR);
            } else {
                stmt.setString(4, checksum);
            }

            stmt.setString(5, id);

            stmt.executeUpdate();

        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }

        ServerLogger.debugThreadFine("updateBinaryFile_SQLServer:done.");
    }

    /**
     * Inserts a row with a caller-supplied checksum instead of computing one, plus the type,
     * DELETED 0 and the current time. The embedded branch spools the stream to ImportPackage/<id>
     * and deletes it afterwards; the other branch inserts through insertIntoBinaryFile_SQLServer
     * and, when a stream was given, restamps time and USN with the private updateFile.
     */
    public void addFile(GUID id, InputStream stream, String checksum, String type, int contentLength, Connection connection)
            throws SQLException, IOException {

        if (DbHelper.isEmbedded(connection)) {

            File p_folder = new File(ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "ImportPackage");

            // mkdirs also returns false when another caller created the folder meanwhile, so
            // existence is checked again before failing.
            if (!p_folder.exists()) {
                if (!p_folder.mkdirs()) {
                    if (!p_folder.exists()) {
                        throw new IOException("BinaryFileCollection>> addFile: failed to create directory: " + p_folder.getAbsolutePath());
                    }
                }
            }

            File p_file = new File(p_folder, id.getStringRepresentation());

            FileOutputStream fos = null;
            Statement stm = null;
            PreparedStatement pstmt = null;
            try {
                // Create the file.
                if (p_file.createNewFile()) {
                    ServerLogger.debugThreadInfo("addFile: create the file" + p_file.getAbsolutePath());
                } else {
                    ServerLogger.debugThreadWarning("addFile: failed to  create the file" + p_file.getAbsolutePath());
                }

                // Copy failures are printed and end the call before the insert runs.
                try {
                    // With a null stream nothing is written, and READ_CLIENT_FILE loads the file
                    // as it stands, empty when it was just created.
                    if (stream != null) {
                        // Create file if it does not exist
                        fos = new FileOutputStream(p_file);
                        byte[] buf = new byte[4096];
                        int len = 0;
                        while ((len = stream.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException(e.getMessage(), e);
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                StringBuffer p_sql = new StringBuffer(" INSERT INTO BINARY_FILE (ID, DELETED, "
                        + "USN, CHECKSUM , CONTENT, TIME_STAMP, TYPE) VALUES (");

                p_sql.append("?, ");
                p_sql.append("0, ");
                // USN and timestamp are put into the SQL text as literals, while id, checksum and
                // type are bound.
                p_sql.append(getUSN(connection) + ",");

                // The checksum is bound only when it has a non-blank character; otherwise a NULL
                // literal is written and the type moves from parameter 3 to 2. Example: checksum
                // 'abc' binds id=1, checksum=2, type=3; checksum '  ' binds id=1, type=2.
                boolean hasChecksum = (checksum != null) && (checksum.trim().length() >= 1);
                if (!hasChecksum) {
                    p_sql.append("null, ");
                } else {
                    p_sql.append("?, ");
                }

                String filePath = StringUtilities.replace(p_file.getAbsolutePath(), File.separator,
                        File.separator + File.separator);
                // Here the doubled path is placed in the SQL text inside quotes, whereas
                // addFileToDB binds it as a parameter.
                p_sql.append("READ_CLIENT_FILE('" + filePath + "'),");

                p_sql.append(System.currentTimeMillis() + ",");
                p_sql.append("?)");

                stm = connection.createStatement();
                stm.execute("set temporary option allow_read_client_file=on");

                ServerLogger.debugThreadFine(p_sql.toString());
                pstmt = connection.prepareStatement(p_sql.toString());
                int index = 1;
                pstmt.setString(index++, id.getStringRepresentation());
                if (hasChecksum) {
                    pstmt.setString(index++, checksum);
                }
                pstmt.setString(index, String.valueOf(type));
                pstmt.executeUpdate();

            } catch (SQLException e) {
                e.printStackTrace();
                throw e;
            } finally {
                DatabaseUtilities.closeStatement(pstmt);
                DatabaseUtilities.closeStatement(stm);

                // The spooled file is deleted whether or not the insert succeeded; a failed delete
                // is left to deleteOnExit.
                if (!Utility.delete(p_file)) {
                    ServerLogger.debugThreadFine("AddFile: Not able to delete file: " + p_file.getName());
                    p_file.deleteOnExit();
                }

            }

        } else {
            // The stream is buffered only when present, because a null stream must reach the
            // insert as null to store NULL content.
            insertIntoBinaryFile_SQLServer(id.getStringRepresentation(),
                    stream == null ? null : new BufferedInputStream(stream), contentLength, getUSN(connection),
                    type, checksum, connection);

            // Only with content does the row get a second timestamp and USN; the given checksum is
            // kept unchanged.
            if (stream != null) {
                updateFile(id, connection);
            }
        }
    }

    /**
     * Inserts a file described by the given metadata; used when restoring.
     */
    public void addFile(Metadata metadata, InputStream stream, int contentLength, Connection connection) throws SQLException {
        // A missing metadata or GUID only logs and returns, so restore passes over such index
        // lines without failing.
        if ((metadata == null) || (metadata.getGuid() == null)) {
            ServerLogger.debugThreadWarning("Metadata is null cannot restore");
            return;
        }

        // This branch tests the product name rather than DbHelper.isEmbedded, and takes the data
        // root from conf.properties through getServerDataRootFromPropertiesFile rather than from
        // ScmProperties.
        if (connection.getMetaData().getDatabaseProductName().equalsIgnoreCase("SQL Anywhere")) {
            String serverDataRoot = getServerDataRootFromPropertiesFile();
            ServerLogger.debugThreadInfo(" addFile serverDataRoot=" + serverDataRoot);
            File p_folder = new File(serverDataRoot + File.separator + "outbox" + File.separator + "ImportPackage");

            if (!p_folder.exists()) {
                if (p_folder.mkdirs()) {
                    ServerLogger.debugThreadWarning("addFile  create the folder" + p_folder.getAbsolutePath());
                }
            }

            File p_file = new File(p_folder, metadata.getGuid().getStringRepresentation());

            FileOutputStream fos = null;
            Statement stm = null;
            PreparedStatement pstmt = null;
            try {
                // Create the file.
                if (p_file.createNewFile()) {
                    ServerLogger.debugThreadWarning("addFile  create the file" + p_file.getAbsolutePath());
                }

                try {
                    if (stream != null) {
                        // Create file if it does not exist
                        fos = new FileOutputStream(p_file);
                        byte[] buf = new byte[4096];
                        int len = 0;
                        while ((len = stream.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                    } else {
                        ServerLogger.debugThreadWarning(
                                "insert Into BinaryFile in Sybase_Anywhere: input stream is null, fileName is "
                                + metadata.getGuid().getStringRepresentation());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException(e.getMessage(), e);
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Unlike the other inserts, checksum, owner, domain, timestamp, USN and type all
                // come from the metadata, so a restored row keeps the values recorded in its index
                // line instead of receiving fresh ones.
                StringBuffer p_sql = new StringBuffer(" INSERT INTO BINARY_FILE (CHECKSUM, OWNER, DOMAIN_ID, ID, CONTENT, DELETED, TIME_STAMP, USN, TYPE) VALUES (");

                // CHECKSUM, OWNER, DOMAIN_ID and ID are bound as parameters
                p_sql.append("?, ?, ?, ?, ");

                String filePath = StringUtilities.replace(p_file.getAbsolutePath(), File.separator,
                        File.separator + File.separator);

                // A null stream stores NULL content instead of loading the empty spool file, so
                // rows without a content file come back with CONTENT NULL.
                if (stream == null) {
                    p_sql.append("null, ");
                } else {
                    //Sybase client side escape
                    filePath = StringUtilities.replace(p_file.getAbsolutePath(), File.separator,
                            File.separator + File.separator);
                    p_sql.append("READ_CLIENT_FILE('" + filePath + "'),");
                }

                p_sql.append("0, ");
                p_sql.append(metadata.getTimestamp() + ",");
                p_sql.append(metadata.getUsn() + ",");
                p_sql.append("?)");

                stm = connection.createStatement();
                stm.execute("set temporary option allow_read_client_file=on");

                ServerLogger.debugThreadFine(p_sql.toString());
                pstmt = connection.prepareStatement(p_sql.toString());
                // setNullableString binds NULL only for null values and passes other strings
                // through as they are, whereas the other branch applies StringUtilities.isEmpty in
                // insertIntoBinaryFile_SQLServer.
                setNullableString(pstmt, 1, metadata.getChecksum());
                setNullableString(pstmt, 2,
                        metadata.getOwner() == null ? null : metadata.getOwner().getStringRepresentation());
                setNullableString(pstmt, 3,
                        metadata.getDomain() == null ? null : metadata.getDomain().getStringRepresentation());
                pstmt.setString(4, metadata.getGuid().getStringRepresentation());
                pstmt.setString(5, String.valueOf(metadata.getType()));
                pstmt.executeUpdate();

            } catch (SQLException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                throw new SQLException(e.getMessage());
            } finally {
                DatabaseUtilities.closeStatement(pstmt);
                DatabaseUtilities.closeStatement(stm);

                if (!Utility.delete(p_file)) {
                    ServerLogger.debugThreadFine("AddFile - Not able to delete file: " + p_file.getName());
                    p_file.deleteOnExit();
                }

            }

        } else {
            // Non-embedded restore: owner and domain GUIDs become strings, null staying null, and
            // the metadata's timestamp and USN go to the ten-argument insert unchanged.
            if (stream != null) {
                stream = new BufferedInputStream(stream);
            }

            String ownerID = null;
            if (metadata.getOwner() != null) {
                ownerID = metadata.getOwner().getStringRepresentation();
            }
            String domainID = null;
            if (metadata.getDomain() != null) {
                domainID = metadata.getDomain().getStringRepresentation();
            }

            insertIntoBinaryFile_SQLServer(metadata.getGuid().getStringRepresentation(),
                    stream, contentLength, metadata.getUsn(), metadata.getType(),
                    metadata.getChecksum(), ownerID, domainID, metadata.getTimestamp(),
                    connection);
        }

    }

    /**
     * Binds VARCHAR NULL for a null value and the value itself otherwise, with no trimming and no
     * special case for empty strings.
     */
    private static void setNullableString(PreparedStatement pstmt, int index, String value) throws SQLException {
        if (value == null) {
            pstmt.setNull(index, Types.VARCHAR);
        } else {
            pstmt.setString(index, value);
        }
    }

    /**
     * Duplicates a row under destinationId with one INSERT ... SELECT: CONTENT and CHECKSUM are
     * copied, DELETED is 0 and TIME_STAMP and USN are fresh, while TYPE, OWNER and DOMAIN_ID are
     * not listed and so take the table's defaults. The source is copied whatever its DELETED flag;
     * if sourceId matches no row, nothing is inserted and the updateFile that follows changes
     * nothing.
     */
    public void copyFile(GUID sourceId, GUID destinationId, Connection connection) throws SQLException {
        String copy = " INSERT INTO BINARY_FILE (ID, CONTENT, DELETED, TIME_STAMP, USN, CHECKSUM, FILESTREAM_ID) SELECT "
                + "'" + destinationId.getStringRepresentation() + "'" + ", CONTENT, 0, " + System.currentTimeMillis() + ", " + getUSN(connection) +
                ", CHECKSUM, NEWID() FROM BINARY_FILE WHERE ID = '" + sourceId.getStringRepresentation() + "'";

        // Only SQL Server gets a new FILESTREAM_ID from NEWID(); the other form leaves that column
        // out.
        if (!DbHelper.isSQLServer()) {
            copy = " INSERT INTO BINARY_FILE (ID, CONTENT, DELETED, TIME_STAMP, USN, CHECKSUM) SELECT "
                    + "'" + destinationId.getStringRepresentation() + "'" + ", CONTENT, 0, " + System.currentTimeMillis() + ", " + getUSN(connection) +
                    ", CHECKSUM FROM BINARY_FILE WHERE ID = '" + sourceId.getStringRepresentation() + "'";

        }

        PreparedStatement copyStatement = null;
        try {
            ServerLogger.debugThreadFine("copyFile: " + copy);
            copyStatement = connection.prepareStatement(copy);
            copyStatement.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(copyStatement);
            ServerLogger.debugThreadFine("copyFile: insert executed.");
        }

        // Gives the copy a second timestamp and USN after the insert and resets DELETED to 0.
        updateFile(destinationId, connection);
    }

    /**
     * Returns true when a row with the id exists and is either marked deleted or has NULL content,
     * and false when it has live content or when no row has that id at all. The id is trimmed
     * before binding.
     */
    public boolean checkFileContentIsNull(GUID id, Connection connection) throws SQLException {

        String sql = " SELECT 1 FROM BINARY_FILE WHERE ID = CONVERT(CHAR(32),?) AND (DELETED = ? OR CONTENT IS NULL)";

        PreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            ServerLogger.debugThreadFine("checkFileContentIsNull: " + sql + "ID: " + id.getStringRepresentation());

            stmt = connection.prepareStatement(sql);
            stmt.setString(1, id.getStringRepresentation().trim());
            stmt.setInt(2, 1);

            rset = stmt.executeQuery();
            ServerLogger.debugThreadFine("checkFileContentIsNull: query executed.");

            return rset.next();

        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Replaces a row's content from a stream and returns the hex digest of the bytes read, which
     * the checksum overload of updateFile then stores, giving the row one more USN. The id must
     * contain non-blank text, else an SQLException is thrown before anything is written.
     */
    public String updateFile(GUID id, InputStream stream, int contentLength, Connection connection)
            throws SQLException {
        if ((id == null) || (id.getStringRepresentation().trim().length() == 0)) {
            throw new SQLException("ID is required value");
        }

        //create MD5 digest
        MessageDigest digest = null;
        try {
            digest = SymantecMessageDigest.getInstance();
        } catch (NoSuchAlgorithmException e) {
            ServerLogger.log(this, e);
            throw new SQLException("Can not load MD5 digest");
        }

        // The content is read through a DigestInputStream so the MD5 checksum is calculated on the way
        if (connection.getMetaData().getDatabaseProductName().equalsIgnoreCase("SQL Anywhere")) {
            // Sybase reads the content from a local file via READ_CLIENT_FILE()

            File p_folder = new File(ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "ImportPackage");

            if (!p_folder.exists()) {
                if (p_folder.mkdirs()) {
                    ServerLogger.debugThreadFine("updateFile: create folder :" + p_folder.getAbsolutePath());
                }
            }

            File p_file = new File(p_folder, id.getStringRepresentation());

            FileOutputStream fos = null;
            Statement stm = null;
            try {

                if (p_file.createNewFile()) {
                    ServerLogger.debugThreadFine("updateFile: create file :" + p_file.getAbsolutePath());
                }

                stm = connection.createStatement();

                try {
                    // With a null stream no bytes are written and the digest covers zero bytes,
                    // yet the UPDATE below still loads the file as it stands.
                    if (stream != null) {
                        // wrap the binary content input stream in
                        //a DigestInputStream. this will calculate
                        // the checksum before the insert is
                        //persisted to the database
                        // also wrap the source in a buffer to make reads faster
                        DigestInputStream cis = new DigestInputStream(new BufferedInputStream(stream), digest);

                        fos = new FileOutputStream(p_file);
                        byte[] buf = new byte[4096];
                        int len = 0;
                        while ((len = cis.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                    }
                } catch (Exception e) {
                    // A copy failure is printed and not rethrown, so the UPDATE still loads
                    // whatever reached the file and the returned digest covers only the bytes read
                    // up to that point.
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Content source, timestamp, USN and id go into the SQL text; the checksum is not
                // set here but by the updateFile call at the end.
                StringBuffer p_sql = new StringBuffer(" UPDATE BINARY_FILE SET CONTENT = ");
                p_sql.append("READ_CLIENT_FILE('");
                String filePath = StringUtilities.replace(p_file.getAbsolutePath(), File.separator,
                        File.separator + File.separator);
                p_sql.append(filePath);
                p_sql.append("'),");
                p_sql.append(" TIME_STAMP = " + System.currentTimeMillis());
                p_sql.append(", USN = " + getUSN(connection));
                p_sql.append(",DELETED=0 where ID = '" + id.getStringRepresentation() + "'");
                ServerLogger.debugThreadFine(p_sql.toString());

                stm.execute("set temporary option allow_read_client_file=on");
                stm.execute(p_sql.toString());

            } catch (SQLException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                throw new SQLException(e.getMessage());
            } finally {
                DatabaseUtilities.closeStatement(stm);

                if (!Utility.delete(p_file)) {
                    ServerLogger.debugThreadFine("UpdateFile : Not able to delete file: " + p_file.getName());
                    p_file.deleteOnExit();
                }
            }
        } // SQL Server: update the BINARY_FILE row directly
        else {
            // wrap the binary content input stream in
            //a DigestInputStream. this will calculate
            // the checksum before the update is
            //persisted to the database
            DigestInputStream cis = new DigestInputStream(new BufferedInputStream(stream), digest);

            updateBinaryFile_SQLServer(id.getStringRepresentation(), cis, contentLength,
                    getUSN(connection), System.currentTimeMillis(), null, connection);
        }

        // convert the MD5 checksum to a string
        String digestString = Utility.toHexString(digest.digest());

        updateFile(id, digestString, connection);

        return digestString;
    }

    /**
     * Clears CONTENT and stores the given checksum with a fresh timestamp and USN, but leaves
     * DELETED as it was, so a live row stays live with NULL content; checkFileContentIsNull then
     * reports true for it and getFileIDs leaves it out.
     */
    public void setContentToNull(GUID id, String checksum, Connection connection) throws SQLException {

        String sql = " UPDATE BINARY_FILE SET TIME_STAMP = ?, USN = ?, CHECKSUM = ?,"
                + " CONTENT = NULL  WHERE ID = CONVERT(CHAR(32),?)";

        PreparedStatement stmt = null;
        try {
            ServerLogger.debugThreadFine("updateFile: " + sql + "ID: " + id.getStringRepresentation());
            stmt = connection.prepareStatement(sql);

            stmt.setLong(1, System.currentTimeMillis());
            stmt.setLong(2, getUSN(connection));
            stmt.setString(3, checksum);
            stmt.setString(4, id.getStringRepresentation());

            stmt.executeUpdate();

        } finally {
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.debugThreadFine("updateFile: update executed.");
        }
    }

    /**
     * Stamps the row with the current time, a new USN and the given checksum and clears DELETED,
     * leaving CONTENT alone; callers run it after writing content to record the digest. An id that
     * matches no row changes nothing.
     */
    public void updateFile(GUID id, String checksum, Connection connection) throws SQLException {

        String sql = " UPDATE BINARY_FILE SET TIME_STAMP = ?, USN = ?, CHECKSUM = ? ,DELETED=0 WHERE ID = CONVERT(CHAR(32),?)";

        PreparedStatement stmt = null;
        try {
            long timeStamp = System.currentTimeMillis();
            long usn = getUSN(connection);
            String idStr = id.getStringRepresentation();

            ServerLogger.debugThreadFine("updateFile: UPDATE BINARY_FILE SET TIME_STAMP = " + timeStamp
                    + ", USN = " + usn + ", CHECKSUM = " + checksum + " ,DELETED=0 WHERE ID = " + idStr);
            stmt = connection.prepareStatement(sql);

            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, checksum);
            stmt.setString(4, idStr);

            stmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.debugThreadFine("updateFile: update BINARY_FILE's TIME_STAMP, USN and CHECKSUM executed.");
        }
    }

    /**
     * Replaces content with a caller-supplied checksum instead of computing one. Both branches end
     * in the private updateFile, so the row gets one more USN after the content write.
     */
    public void updateFile(GUID id, InputStream stream, String checksum, int contentLength, Connection connection)
            throws SQLException {
        if (DbHelper.isEmbedded(connection)) {

            File p_folder = new File(ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "ImportPackage");

            if (!p_folder.exists()) {
                if (p_folder.mkdirs()) {
                    ServerLogger.debugThreadFine("updateFile: create folder :" + p_folder.getAbsolutePath());
                }
            }

            File p_file = new File(p_folder, id.getStringRepresentation());

            FileOutputStream fos = null;
            Statement stm = null;
            PreparedStatement pstmt = null;
            try {
                // Create the file.
                if (p_file.createNewFile()) {
                    ServerLogger.debugThreadFine("updateFile: create file :" + p_file.getAbsolutePath());
                }

                stm = connection.createStatement();

                try {
                    if (stream != null) {
                        BufferedInputStream bufferedStream = new BufferedInputStream(stream);

                        // Create file if it does not exist
                        fos = new FileOutputStream(p_file);
                        byte[] buf = new byte[4096];
                        int len = 0;
                        while ((len = bufferedStream.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                    }
                } catch (Exception e) {
                    // As in the digest overload, a copy failure is printed and swallowed, so the
                    // UPDATE loads whatever the file holds.
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                StringBuffer p_sql = new StringBuffer(" UPDATE BINARY_FILE SET CONTENT = ");
                p_sql.append("READ_CLIENT_FILE('");
                String filePath = StringUtilities.replace(p_file.getAbsolutePath(), File.separator,
                        File.separator + File.separator);
                p_sql.append(filePath);
                p_sql.append("'),");
                p_sql.append(" TIME_STAMP = " + System.currentTimeMillis());
                p_sql.append(", USN = " + getUSN(connection));
                // The checksum is the only bound parameter in this statement; the remaining values
                // are literals in the SQL text.
                p_sql.append(", CHECKSUM = ?");
                p_sql.append(",DELETED=0 where ID = '" + id.getStringRepresentation() + "'");
                ServerLogger.debugThreadFine(p_sql.toString());

                stm.execute("set temporary option allow_read_client_file=on");
                pstmt = connection.prepareStatement(p_sql.toString());
                pstmt.setString(1, String.valueOf(checksum));
                pstmt.executeUpdate();

            } catch (SQLException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException ex) {
                ex.printStackTrace();
                throw new SQLException(ex.getMessage());
            } finally {
                DatabaseUtilities.closeStatement(pstmt);
                DatabaseUtilities.closeStatement(stm);

                if (!Utility.delete(p_file)) {
                    ServerLogger.debugThreadFine("UpdateFile: Not able to delete file: " + p_file.getName());
                    p_file.deleteOnExit();
                }

            }

        } else {
            // Here content and checksum are written in one statement, unlike the embedded branch
            // where content comes from the spooled file.
            InputStream bufferedStream = new BufferedInputStream(stream);
            updateBinaryFile_SQLServer(id.getStringRepresentation(), bufferedStream, contentLength, getUSN(connection),
                    System.currentTimeMillis(), checksum, connection);
        }

        updateFile(id, connection);
    }

    /**
     * Soft-deletes a row: content always becomes NULL with a new timestamp and USN, but only types
     * other than 'ClientPackageFile' are also flagged DELETED = 1, and that type test is
     * case-sensitive. A blank id or a missing row raises an SQLException before any update.
     */
    public void deleteFile(GUID id, Connection connection) throws SQLException {

        if ((id == null) || (id.getStringRepresentation().trim().length() == 0)) {
            throw new SQLException("ID is required value");
        }

        String sql = null;
        PreparedStatement stmt = null;

        MetadataAttributes metadataAttributes = null;

        // getMetadataAttributes returns null when no row matches; an SQL error from it propagates
        // after the log line in finally.
        try {
            metadataAttributes = getMetadataAttributes(id, connection);
        } finally {
            ServerLogger.debugThreadFine("deleteFile:  done getMetadataAttributes.");
        }

        if (metadataAttributes == null) {
            ServerLogger.debugThreadWarning("deleteFile: metadataAttributes : null.");
            throw new SQLException(" metadataAttributes are null");
        } else {
            // client packages only lose their content, other files are marked deleted
            if ("ClientPackageFile".equals(metadataAttributes.getType())) {
                // A client package keeps its DELETED value, so getFile still finds the row but
                // returns null because its content is NULL.
                sql = " UPDATE BINARY_FILE SET CONTENT = ?, TIME_STAMP = ?, USN = ?  WHERE ID = CONVERT(CHAR(32),?)";

                stmt = null;
                try {
                    ServerLogger.debugThreadFine("deleteFile: " + sql + "ID: " + id.getStringRepresentation());
                    stmt = connection.prepareStatement(sql);
                    stmt.setNull(1, Types.LONGVARBINARY);
                    stmt.setLong(2, System.currentTimeMillis());
                    stmt.setLong(3, getUSN(connection));
                    stmt.setString(4, id.getStringRepresentation());

                    stmt.executeUpdate();
                } finally {
                    DatabaseUtilities.closeStatement(stmt);
                    ServerLogger.debugThreadFine("deleteFile: update executed.");
                }
            } else {
                sql = " UPDATE BINARY_FILE SET CONTENT = ?, DELETED = ?, TIME_STAMP = ?, USN = ? WHERE ID = CONVERT(CHAR(32),?)";

                stmt = null;
                try {
                    ServerLogger.debugThreadFine("deleteFile: " + sql + "ID: " + id.getStringRepresentation());
                    stmt = connection.prepareStatement(sql);
                    stmt.setNull(1, Types.LONGVARBINARY);
                    stmt.setInt(2, 1);
                    stmt.setLong(3, System.currentTimeMillis());
                    stmt.setLong(4, getUSN(connection));
                    stmt.setString(5, id.getStringRepresentation());

                    stmt.executeUpdate();
                } finally {
                    DatabaseUtilities.closeStatement(stmt);
                    ServerLogger.debugThreadFine("deleteFile: update executed.");
                }
            }
        }
    }

    /**
     * Writes the content of selected rows as files under folderName/metadata/BINARY_FILE and fills
     * htIndex with one index comment per row, keyed by trimmed ID, for createIndexFileReplication
     * to write later. Returns the highest parsed USN among the processed rows, or -1 when none was
     * parsed or the USN range was rejected. excludedIDs suppresses content files, and rows of type
     * IncRevDeltaContentFile are removed from the caller's vector while the rows are read.
     */
    public long createMetadataFilesForReplication(long minUSN, long maxUSN, String folderName, Connection connection,
            Hashtable<String, String> htIndex, Vector<String> excludedIDs,
            Vector<String> excludedType, boolean isInstall, boolean replicateContent, boolean includeAllIncRevDelta,
            long replicationStartUsn, ArrayList<String> includedBinaryId) throws SQLException, IOException {

        String tableName = getDatabaseTableName();

        // maxUSN at or below minUSN is accepted only for two marker values: -10 takes the table's
        // current maximum USN, and -1 is logged and the query runs with that value as given. Any
        // other such pair, such as minUSN 500 with maxUSN 400, returns -1 without querying.
        if (maxUSN <= minUSN) {
            if (maxUSN == -10L) {
                ServerLogger.debugThread(Level.WARNING,
                        "BinaryFileCollection>> createMetadataFilesForReplication: input maxUSN is MAX_USN_TABLE. Then use table max USN");
                maxUSN = DatabaseUtilities.getTableMaxUsn(connection, tableName);
            } else if (maxUSN == -1L) {
                ServerLogger.debugThread(Level.WARNING,
                        "BinaryFileCollection>> createMetadataFilesForReplication: input maxUSN is MAX_USN_IGNORE. Then no max usn in sql");
            } else {
                ServerLogger.debugThread(Level.WARNING,
                        "BinaryFileCollection>> createMetadataFilesForReplication: minUSN >= maxUSN! minUSN="
                        + minUSN + ", maxUsn=" + maxUSN);
                return -1;
            }
        }

        ServerLogger.debugThread(Level.WARNING,
                "BinaryFileCollection>> createMetadataFilesForReplication: table=" + tableName
                + ", startingUSN=" + minUSN + ", maxUSN=" + maxUSN + ", isInstallMode=" + isInstall);

        StringBuilder sqlQuery = new StringBuilder();
        // CONTENTISNULL is a computed 0 or 1 column, so NULL content is known without reading
        // CONTENT itself; the index condition further down uses it.
        sqlQuery.append("SELECT CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, "
                + " 'CONTENTISNULL' = "
                + " CASE "
                + "WHEN CONTENT IS NULL THEN 1 "
                + "ELSE 0 "
                + "END,"
                + " CONTENT FROM " + tableName + " WHERE ");

        // In non-install replication with content and all reverse deltas requested, every
        // IncRevDeltaContentFile row is added, provided no start USN is given or
        // hasNewContentChanges finds a content-type row above it. This OR sits before the
        // parenthesized USN group, so those rows bypass the USN and type filters.
        if (!isInstall && replicateContent && includeAllIncRevDelta) {
            // get all incremental reverse delta files - all included
            if (replicationStartUsn <= 0 || hasNewContentChanges(connection, replicationStartUsn)) {
                sqlQuery.append(" TYPE IN ('IncRevDeltaContentFile') OR ");
            }
        }

        // A minUSN of 0 or less drops the lower bound, so the first replication takes every row up
        // to maxUSN.
        if (minUSN > 0) {
            sqlQuery.append(" (USN > ? AND USN <= ? ");
        } else {
            sqlQuery.append(" (USN <= ? ");
        }

        // if replication mode is not install then filter out all incremental forward delta files
        if (!isInstall) {
            sqlQuery.append(" AND (TYPE IS NULL OR TYPE NOT IN ('IncFwdDeltaContentFile'))");
        }

        int size = excludedType.size();
        if (size > 0) {
            // Not IN list only works when not null, so worry about null types
            sqlQuery.append(" AND (TYPE IS NULL OR TYPE NOT IN ('0'");
            for (int i = 0; i < size; i++) {
                sqlQuery.append(", ? ");
            }
            sqlQuery.append("))");
        }

        sqlQuery.append(")");

        // or add the explicitly included binary IDs
        int includedIdSize = includedBinaryId.size();
        // Included IDs form a second OR group with the same USN bounds, so they are fetched even
        // when their type is excluded, but never outside the range.
        if (includedIdSize > 0) {
            if (minUSN > 0) {
                sqlQuery.append(" OR (USN > ? AND USN <= ? ");
            } else {
                sqlQuery.append(" OR (USN <= ? ");
            }
            sqlQuery.append(" AND ID IN ('0'");
            for (int i = 0; i < includedIdSize; i++) {
                sqlQuery.append(", ? ");
            }
            sqlQuery.append("))");
        }

        String query = sqlQuery.toString();
        ServerLogger.debugThreadFine("Binary File Collection SQL: " + query);

        int count = 0;
        long tableMaxUsn = -1;

        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean isEmbedded = false;
        try {
            isEmbedded = DbHelper.isEmbedded(connection);
            stmt = connection.prepareStatement(query);
            // Parameters are bound in the order their placeholders were appended: range, excluded
            // types, range again, included IDs. Example: minUSN 100, maxUSN 200, two excluded
            // types and one included ID bind 100, 200, type1, type2, 100, 200, id as parameters 1
            // to 7.
            int index = 1;
            if (minUSN > 0) {
                stmt.setLong(index++, minUSN);
                stmt.setLong(index++, maxUSN);
            } else {
                stmt.setLong(index++, maxUSN);
            }
            if (size > 0) {
                Iterator<String> it = excludedType.iterator();
                while (it.hasNext()) {
                    stmt.setString(index++, it.next());
                }
            }

            // setting parameters for the included binary IDs
            if (includedIdSize > 0) {

                if (minUSN > 0) {
                    stmt.setLong(index++, minUSN);
                    stmt.setLong(index++, maxUSN);
                } else {
                    stmt.setLong(index++, maxUSN);
                }

                Iterator<String> it = includedBinaryId.iterator();
                while (it.hasNext()) {
                    stmt.setString(index++, it.next());
                }
            }

            rset = stmt.executeQuery();

            while (rset.next()) {

                // Disk space is checked before each row; a shortage aborts with an IOException and
                // leaves the files already written in place.
                if (!ServerUtil.isEnoughDiskSpace(folderName, 0)) {
                    throw new IOException("There is not enough disk space on data folder!");
                }

                String id = rset.getString("ID");

                String type = rset.getString("TYPE");
                int deleted = rset.getInt("DELETED");

                // if binary type is download content file AND content is deleted then skip
                if ("DownloadedContentFile".equals(type) && deleted == 1) {
                    ServerLogger.debugThread(Level.INFO,
                            "BinaryFileCollection>> createMetadataFilesForReplication: skip DownloadedCOntentFile ID = "
                            + id);
                    continue;
                }

                String checksum = rset.getString("CHECKSUM");
                String owner = rset.getString("OWNER");
                String timestamp = rset.getString("TIME_STAMP");
                String usn = rset.getString("USN");
                String domain = rset.getString("DOMAIN_ID");
                int contentIsNull = rset.getInt("CONTENTISNULL");

                // if type is incremental reverse delta content file then always replicate (remove from list)
                if ("IncRevDeltaContentFile".equals(type)) {
                    // This removal changes the caller's excludedIDs for the rest of the loop and
                    // after return, and it comes before the content check so live reverse-delta
                    // rows always get their content file.
                    excludedIDs.remove(id);
                }

                // update table max USN
                try {
                    // The USN comes as a string; values that fail to parse are left out of the
                    // maximum.
                    long thisUsn = Long.parseLong(usn);
                    if (tableMaxUsn < thisUsn) {
                        tableMaxUsn = thisUsn;
                    }
                } catch (Throwable e) {

                }

                // Content file names and index keys both use the trimmed ID.
                String fileName = id.trim();

                // if not deleted then write content
                if (deleted == 0) {
                    // if the excluded list is empty (isInstallMode) or
                    // the id is not in the excluded list then write content
                    if (excludedIDs.isEmpty() || !excludedIDs.contains(id)) {
                        if (isEmbedded) {
                            // The embedded driver hands over a Blob that is copied in chunks, the
                            // other a stream that is copied with Files.copy.
                            handleBinaryForEmbedded(getDiskFileForReplication(folderName, fileName), rset.getBlob("CONTENT"));
                        } else {
                            handleBinaryForSQLServer(getDiskFileForReplication(folderName, fileName), rset.getBinaryStream("CONTENT"));
                        }
                    }
                }

                String attributeComment = composeMetadataAttributeComment(checksum, deleted, id, owner,
                        type, timestamp, domain, usn);

                // index every row except an excluded client package that still has content
                if (htIndex != null
                        && (contentIsNull != 0 || (!excludedIDs.contains(id) || !"ClientPackageFile".equals(type)))) {
                    htIndex.put(id.trim(), attributeComment);
                }

                ServerLogger.debugThread(Level.WARNING,
                        "BinaryFileCollection>> createMetadataFilesForReplication: #" + (count++)
                        + ", " + "id=" + id.trim() + ", checksum=" + (checksum == null ? "" : checksum.trim()) + ", usn=" + usn.trim()
                        + ", deleted=" + deleted + ";" + excludedIDs.contains(id));

                // On the embedded database a pause of getSLEEP_TIME_FILE_IO follows each row.
                if (isEmbedded) {
                    ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
                }
            }
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }
        ServerLogger.debugThread(Level.WARNING,
                "BinaryFileCollection>> createMetadataFilesForReplication: Done! table=" + tableName
                + ", count=" + count + ", tableMaxUsn=" + tableMaxUsn);

        return tableMaxUsn;
    }

    /**
     * Copies a Blob into file in fixed chunks at the 1-based positions Blob.getBytes uses. The
     * chunk is 8192 bytes, or 4,194,304 once the blob is longer than that. Example: a
     * 10,000,000-byte blob gives two 4,194,304-byte chunks starting at positions 1 and 4,194,305,
     * then a 1,611,392-byte remainder from position 8,388,609. A null blob only logs and leaves
     * the file untouched, while a zero-length blob leaves it empty.
     */
    private static void handleBinaryForEmbedded(File file, Blob blob) throws IOException {

        if (blob == null) {
            ServerLogger.debugThreadWarning(
                    "BinaryFileCollection>> handleBinaryForEmbedded: Binary Content is NULL, fileName="
                    + file.getName());
            return;
        }

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            int buf_len = FILE_BUF_SIZE;
            long f_len = blob.length();

            if (f_len > MAX_BUF_CHUNK_SIZE) {
                buf_len = MAX_BUF_CHUNK_SIZE;
            }

            long times = f_len / buf_len;

            int remain = (int) (f_len - times * buf_len);

            for (long i = 0; i < times; i++) {
                bos.write(blob.getBytes(i * buf_len + 1, buf_len));

                // A pause follows chunk 0 and every hundredth chunk after it, spreading disk load
                // over long copies.
                if (i % 100 == 0) {
                    ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
                }
            }

            if (remain > 0) {
                bos.write(blob.getBytes(times * buf_len + 1, remain));
            }

            bos.flush();

        } catch (Throwable ex) {
            // Errors are logged and rethrown, so the caller does not use a partly written file.
            ex.printStackTrace();
            ServerLogger.debugThreadWarning("BinaryFileCollection>> handleBinaryForEmbedded: Error->" + " Throwable while saving to file=" + file.getAbsolutePath() + "...");
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);
            throw new IOException("Failed to save content to file=" + file.getAbsolutePath(), ex);
        } finally {
            IOUtilities.closeOutputStream(bos);
        }
    }

    /**
     * A null stream means NULL content: nothing is written and the file keeps whatever it held.
     * Copy errors are logged and rethrown.
     */
    private static void handleBinaryForSQLServer(File file, InputStream inputStream) throws IOException {

        if (inputStream == null) {
            ServerLogger.debugThreadWarning(
                    "BinaryFileCollection>> handleBinaryForSQLServer: Binary Content is NULL, fileName="
                    + file.getName());
            return;
        }

        try {
            // REPLACE_EXISTING is needed because getDiskFileForReplication has already created the
            // target; without it Files.copy throws FileAlreadyExistsException.
            Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Throwable ex) {
            ex.printStackTrace();
            ServerLogger.debugThreadWarning("BinaryFileCollection>> handleBinaryForSQLServer: Error->"
                    + " Throwable while saving to file=" + file.getAbsolutePath() + "...");
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);
            throw new IOException("Failed to save content to file=" + file.getAbsolutePath(), ex);
        } finally {
            // The input stream is closed here in every case, so callers cannot read it again.
            IOUtilities.closeInputStream(inputStream);
        }
    }

    /**
     * Builds one row's index line with the fields checksum, deleted, id, owner, timestamp, type,
     * usn and domain in that order, separated by the SOH character and wrapped in '<!-- ' and '
     * -->'. Nulls become empty fields and every field is trimmed; an owner of '0', and a domain
     * that is empty or '0', are written as empty fields. backup builds the same format inline, and
     * readMetadataAttributes parses it.
     */
    private String composeMetadataAttributeComment(String checksum, int deleted, String id, String owner,
            String type, String timestamp, String domain, String usn) {

        if (checksum == null) {
            checksum = "";
        }

        if (owner == null) {
            owner = "";
        }

        if (timestamp == null) {
            timestamp = "";
        }

        if (type == null) {
            type = "";
        }

        if (usn == null) {
            usn = "";
        }

        if (domain == null) {
            domain = "";
        }

        //delimitor - The start of heading (SOH)
        String delimitor = (char) 0x01 + "";

        // Example: checksum 'ab', deleted 1, id 'F1', owner '0', timestamp '5', type 'T', usn '9'
        // and a null domain give '<!-- ab', SOH, '1', SOH, 'F1', SOH, SOH, '5', SOH, 'T', SOH,
        // '9', SOH, ' -->'.
        String attributeString = checksum.trim() + delimitor
                + deleted + delimitor
                + id.trim() + delimitor
                + (owner.trim().equals("0") ? "" : owner.trim()) + delimitor
                + timestamp.trim() + delimitor
                + type.trim() + delimitor
                + usn.trim() + delimitor
                + ((domain.trim().length() == 0 || domain.trim().equals("0")) ? "" : domain.trim());

        String attributeComment = "<!-- "
                + attributeString
                + " -->";

        return attributeComment;
    }

    /**
     * Returns folderName/metadata/BINARY_FILE/<fileName>, creating the folder and an empty file
     * when absent. A non-zero result from Utility.createDir is only logged, so a real failure
     * shows up later when the file is created or written. An existing file is logged and returned
     * as is; the copy helpers then overwrite it.
     */
    private File getDiskFileForReplication(String folderName, String fileName) throws IOException {

        String parentFolder = folderName + System.getProperty("file.separator") + "metadata"
                + System.getProperty("file.separator") + getDatabaseTableName();

        int result = Utility.createDir(parentFolder);
        if (result != 0) {
            ServerLogger.debugThread(Level.WARNING,
                    "BinaryFileCollection>> getDiskFileForReplication: Error->"
                    + " failed to create " + parentFolder + ", result=" + result);
        }

        File file = new File(parentFolder, fileName);
        if (file.exists()) {
            ServerLogger.debugThread(Level.WARNING,
                    "BinaryFileCollection>> getDiskFileForReplication: file exists!! " + file.getAbsolutePath());
        } else {
            if (file.createNewFile()) {
                ServerLogger.debugThread(Level.WARNING,
                        "BinaryFileCollection>> getDiskFileForReplication: creating " + file.getAbsolutePath());
            }
        }
        return file;
    }

    /**
     * Writes index.dat into the same metadata/BINARY_FILE folder that getDiskFileForReplication
     * uses for content files.
     */
    public boolean createIndexFileReplication(String folderName, Hashtable<String, String> htIndex) {
        return createIndexFileReplication(folderName + System.getProperty("file.separator") + "metadata"
                + System.getProperty("file.separator") + getDatabaseTableName(), "index.dat", htIndex);
    }

    /**
     * Writes each non-empty value of htIndex as one UTF-8 line, appending when the file already
     * exists so that several calls add to one index. A null or empty map returns true without
     * touching the disk, a folder that cannot be created returns false, and any write error is
     * logged and returns false. Lines follow the Hashtable's enumeration order, not USN order.
     */
    public boolean createIndexFileReplication(String folderName, String fileName,
            Hashtable<String, String> htIndex) {

        if (htIndex == null || htIndex.size() < 1) {
            ServerLogger.debugThread(Level.WARNING,
                    "BinaryFileCollection>> createIndexFileReplication: index is empty!");
            return true;
        }

        int result = Utility.createDir(folderName);
        if (result != 0) {
            ServerLogger.debugThread(Level.WARNING,
                    "BinaryFileCollection>> createIndexFileReplication: Error->"
                    + " failed to create " + folderName + ", result=" + result);
            return false;
        }

        boolean ok = true;

        File file = new File(folderName, fileName);

        boolean append = file.exists();

        ServerLogger.debugThread(Level.WARNING,
                "BinaryFileCollection>> createIndexFileReplication: index file=" + file.getAbsolutePath() + ", append=" + append);

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file, append);
            Enumeration<String> en = htIndex.elements();
            while (en.hasMoreElements()) {
                Object o = en.nextElement();
                if (o == null) {
                    continue;
                }
                String str = o.toString();

                if (str.length() < 1) {
                    continue;
                }
                fos.write(str.getBytes("UTF-8"));
                fos.write("\n".getBytes("UTF-8"));
            }
            fos.flush();
        } catch (Throwable ex) {
            ServerLogger.debugThread(Level.WARNING,
                    "BinaryFileCollection>> createIndexFileReplication: Error->"
                    + " Throwable while saving to file=" + file.getAbsolutePath() + "...");
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);
            ok = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable e) {
                }
            }
        }

        return ok;
    }

    /**
     * CRC and byte count of one content value, computed beforehand because a STORED zip entry must
     * declare both before its data is written.
     */
    private static class BinaryContentCRCData {

        CRC32 crc;
        long size;
    }

    /**
     * Reads the stream to its end in 51,200-byte chunks, feeding a CRC32 and summing the bytes; a
     * null stream gives size 0 and the CRC of nothing. The stream is closed only when it does not
     * support mark, and a markable stream is neither closed nor reset, so the content must be read
     * again from a fresh stream. The id is used only for logging.
     */
    private static BinaryContentCRCData getCheckSumAndSize(InputStream inputStream, String id)
            throws SQLException, IOException {
        BinaryContentCRCData crcData = new BinaryContentCRCData();

        CRC32 crc32 = new CRC32();
        crcData.crc = crc32;

        int read = -1;
        long size = 0;
        if (inputStream != null) {
            try {
                byte[] byteOneTime = new byte[BYTES_PER_READ];
                while ((read = inputStream.read(byteOneTime)) != -1) {

                    crc32.update(byteOneTime, 0, read);
                    size = size + read;
                }
            } finally {
                if (!inputStream.markSupported()) {
                    IOUtilities.closeInputStream(inputStream);
                }
            }
        }
        ServerLogger.debugThreadFine(" binary file rowId: " + id + "   size : " + size);
        crcData.size = size;
        return crcData;
    }

    /**
     * Writes one STORED entry at metadata/BINARY_FILE/<fileName>, joined with the running system's
     * separator. A STORED entry needs CRC, size and compressed size set before putNextEntry, which
     * is why crcData must come from an earlier full read; if the written bytes differ from it,
     * ZipOutputStream throws when the entry is closed. A null stream or null crcData only logs and
     * writes no entry.
     */
    private static void addZipEntry(ZipOutputStream zos, InputStream inputStream, BinaryContentCRCData crcData,
            String fileName) throws IOException {

        if (inputStream == null || crcData == null) {
            ServerLogger.debugThreadInfo("inputstream is null for fileName: " + fileName);
            return;
        }
        ZipEntry zipEntry = new ZipEntry("metadata" + System.getProperty("file.separator")
                + getDatabaseTableName() + System.getProperty("file.separator")
                + fileName);
        try {
            zipEntry.setMethod(ZipEntry.STORED);
            zipEntry.setCrc(crcData.crc.getValue());
            zipEntry.setCompressedSize(crcData.size);
            zipEntry.setSize(crcData.size);

            zos.putNextEntry(zipEntry);

            int read = -1;
            byte[] bytesOneTime = new byte[BYTES_PER_READ];
            while ((read = inputStream.read(bytesOneTime)) != -1) {
                zos.write(bytesOneTime, 0, read);
            }
            zos.flush();
        } finally {
            // closeEntry and the stream close run even after a failed write, so the database
            // stream is released.
            zos.closeEntry();
            IOUtilities.closeInputStream(inputStream);
        }
    }

    /**
     * Writes every matching row into zos: content as entries under metadata/BINARY_FILE/<id> and,
     * last, an index.dat entry with one comment line per row in the
     * composeMetadataAttributeComment format. condition is appended right after the table name, so
     * it has to bring its own leading space and WHERE. Rows with NULL content still get an index
     * line but no content entry.
     */
    public void backup(Connection connection, ZipOutputStream zos, String condition)
            throws SQLException, IOException {

        // we are going to step through all the rows in the database and populate the index file
        // with comments. We are also going to zip all the data we can in this loop
        StringBuffer queryBuffer = new StringBuffer();
        StringBuffer buffer = new StringBuffer();
        Statement stmt = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String query = null;

        Map<String, BinaryContentCRCData> mapCrcData = null;

        Blob sqlBlob = null;
        InputStream inputStream = null;
        BinaryContentCRCData crcData = null;
        boolean bIsEmbedded = DbHelper.isEmbedded(connection);
        ServerLogger.debugThreadInfo("BinaryFileCollection>> backup DbHelper.isEmbedded " + bIsEmbedded);

        // Only the non-embedded query adds DATALENGTH(CONTENT) as CONTENT_LENGTH, which decides
        // below between inline and deferred zipping.
        queryBuffer.append("SELECT CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, ")
                .append(bIsEmbedded ? ""
                                : " DATALENGTH(CONTENT) as CONTENT_LENGTH, ")
                .append("CONTENT ").append(" FROM ");
        queryBuffer.append(getDatabaseTableName());
        if (!StringUtilities.isEmpty(condition)) {
            queryBuffer.append(condition);
        }
        query = queryBuffer.toString();
        mapCrcData = new HashMap<String, BinaryContentCRCData>();
        try {
            stmt = connection.createStatement();
            rset = stmt.executeQuery(query);
            while (rset.next()) {
                String checksum = rset.getString("CHECKSUM");
                int deleted = rset.getInt("DELETED");
                String id = rset.getString("ID");
                String owner = rset.getString("OWNER");
                String timestamp = rset.getString("TIME_STAMP");
                String type = rset.getString("TYPE");
                String usn = rset.getString("USN");
                String domain = rset.getString("DOMAIN_ID");
                if (checksum == null) {
                    checksum = "";
                }

                if (owner == null) {
                    owner = "";
                }

                if (timestamp == null) {
                    timestamp = "";
                }

                if (type == null) {
                    type = "";
                }

                if (usn == null) {
                    usn = "";
                }

                if (domain == null) {
                    domain = "";
                }

                String fileName = id.trim();
                // append all the attributes
                String delimitor = (char) 0x01 + "";//The start of heading (SOH)
                StringBuffer attributeComment = new StringBuffer("<!-- ");
                attributeComment.append(checksum.trim()).append(delimitor);
                attributeComment.append(deleted).append(delimitor);
                attributeComment.append(id.trim()).append(delimitor);
                attributeComment.append(
                        ((owner == null || owner.trim().equals("0")) ? "" : owner.trim())).append(delimitor);
                attributeComment.append(timestamp.trim()).append(delimitor);
                attributeComment.append(type.trim()).append(delimitor);
                attributeComment.append(usn.trim()).append(delimitor);
                attributeComment.append(
                        (domain == null || domain.trim().length() == 0 || domain.trim().equals("0")) ? ""
                                : domain.trim());
                attributeComment.append(" -->");

                // Embedded content goes into a DEFLATED entry, which needs no CRC or size in
                // advance, so the blob is streamed once in chunks of 8192 or 4,194,304 bytes at
                // 1-based positions, as in handleBinaryForEmbedded.
                if (bIsEmbedded) {
                    Blob contentBlob = rset.getBlob("CONTENT");
                    if (contentBlob != null) {
                        ZipEntry zipEntry = new ZipEntry("metadata"
                                + System.getProperty("file.separator")
                                + getDatabaseTableName()
                                + System.getProperty("file.separator")
                                + fileName);

                        zipEntry.setMethod(ZipEntry.DEFLATED);
                        zos.putNextEntry(zipEntry);
                        try {
                            int buf_len = FILE_BUF_SIZE;
                            long f_len = contentBlob.length();
                            if (f_len > MAX_BUF_CHUNK_SIZE) {
                                buf_len = MAX_BUF_CHUNK_SIZE;
                            }

                            long turn = f_len / buf_len;
                            int remain = (int) (f_len - buf_len * turn);
                            for (long i = 0; i < turn; i++) {
                                zos.write(contentBlob.getBytes(buf_len * i + 1, buf_len));
                                if (i % 100 == 0) {
                                    ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
                                }
                            }
                            if (remain > 0) {
                                zos.write(contentBlob.getBytes(buf_len * turn + 1, remain));
                            }
                            zos.flush();
                        } finally {
                            zos.closeEntry();
                        }
                    }
                } else {
                    long contentLength = rset.getLong("CONTENT_LENGTH");

                    // Content up to 314,572,800 bytes is read twice through the Blob, once for CRC
                    // and size and once to write the STORED entry. NULL content reads as length 0,
                    // takes this branch, gets a null Blob and produces no entry.
                    boolean useBlob = (contentLength <= MAX_BLOB_SIZE_SQL_SERVER); // 300 MB
                    sqlBlob = null;
                    inputStream = null;
                    crcData = null;
                    if (useBlob) {
                        sqlBlob = rset.getBlob("CONTENT");
                        if (sqlBlob != null) {
                            inputStream = sqlBlob.getBinaryStream();
                            ServerLogger.debugThreadFine("markSupported: " + inputStream.markSupported());
                            // Marking the first stream keeps getCheckSumAndSize from closing it;
                            // the entry itself is written from a second getBinaryStream.
                            if (inputStream.markSupported()) {
                                inputStream.mark(Integer.MAX_VALUE);
                            }
                            if (inputStream != null) {
                                ServerLogger.debugThreadFine(
                                        "Calculate CRC and ZipEntry in the same loop for row id : " + id);
                                crcData = getCheckSumAndSize(inputStream, fileName);
                                addZipEntry(zos, sqlBlob.getBinaryStream(), crcData, fileName);
                                // Drivers may not implement Blob.free; AbstractMethodError and
                                // SQLFeatureNotSupportedException are both only logged.
                                try {
                                    sqlBlob.free();
                                } catch (AbstractMethodError err) {
                                    ServerLogger.debugThreadWarning("free method not supported on blob");
                                } catch (SQLFeatureNotSupportedException ex) {
                                    ServerLogger.debugThreadWarning("free method not supported on blob");
                                }
                            }
                        }
                    } else {
                        // Larger content is only measured now: its stream is consumed for the CRC,
                        // and the entry is written after this result set closes, by reading the
                        // row again in addZipEntryFromBinaryFile.
                        inputStream = rset.getBinaryStream("CONTENT");
                        if (inputStream != null) {
                            crcData = getCheckSumAndSize(inputStream, fileName);
                            mapCrcData.put(fileName, crcData);
                        }
                    }
                }
                buffer.append(attributeComment).append("\n");
                // Sleeps after each row when DbHelper.isEmbedded() reports an embedded database.
                if (DbHelper.isEmbedded()) {
                    ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
                }
            }
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }

        if (mapCrcData != null && mapCrcData.size() > 0) {
            ResultSet rsetLargeFiles = null;

            List<String> ids = new ArrayList<>();
            ids.addAll(mapCrcData.keySet());

            // Deferred IDs are fetched 50 at a time to keep each IN list bounded. Example: 120 IDs
            // give the index ranges [0,50), [50,100) and [100,120), and the loop stops once endIdx
            // reaches the list size.
            int numFilesToProcessAtOnce = 50;
            boolean hasMoreFiles = true;
            int iterStartIdx = 0;
            int listSize = ids.size();

            while (hasMoreFiles) {
                int startIdx = iterStartIdx;
                int endIdx = (listSize < iterStartIdx + numFilesToProcessAtOnce) ? listSize : (iterStartIdx + numFilesToProcessAtOnce);

                iterStartIdx = endIdx;
                if (iterStartIdx >= listSize) {
                    hasMoreFiles = false;
                }
                List<String> currIdsList = ids.subList(startIdx, endIdx);
                addZipEntryFromBinaryFile(connection, zos, mapCrcData, currIdsList);
            }

        } else {
            ServerLogger.debugThreadInfo("there were no large files that needed to processed separately");
        }

        // index.dat is written after all content entries and only when at least one row was read;
        // lines are UTF-8 and end with a newline.
        if (buffer.length() > 0) {
            ZipEntry zipEntry = new ZipEntry("metadata"
                    + System.getProperty("file.separator")
                    + getDatabaseTableName()
                    + System.getProperty("file.separator")
                    + "index.dat");
            zos.putNextEntry(zipEntry);
            zos.write(buffer.toString().getBytes("UTF-8"));
            zos.flush();
            zos.closeEntry();
        }
    }

    /**
     * Reads the content of one batch of IDs again with a prepared IN query and writes each as a
     * STORED entry with the CRC and size recorded under its trimmed ID in mapCrcData. Rows whose
     * content is now NULL are skipped, and an ID without a map entry gets no entry since
     * addZipEntry ignores null crcData. If the content changed between the two reads, the recorded
     * CRC or size no longer matches and closing the entry throws.
     */
    private static void addZipEntryFromBinaryFile(Connection connection, ZipOutputStream zos, Map<String, BinaryContentCRCData> mapCrcData, List<String> currIdsList) throws SQLException, IOException {

        PreparedStatement pstmt = null;
        ResultSet rsetLargeFiles = null;

        StringBuilder selectQuery = new StringBuilder("SELECT ID, CONTENT from BINARY_FILE where ID in ( ");
        String inClause = DatabaseUtilities.getINClauseQuestionStringForPreparedStatement(currIdsList.size());
        selectQuery.append(inClause).append(" )");

        try {
            pstmt = connection.prepareStatement(selectQuery.toString());
            for (int idx = 0; idx < currIdsList.size(); idx++) {
                pstmt.setString((idx + 1), currIdsList.get(idx));
            }

            rsetLargeFiles = pstmt.executeQuery();

            while (rsetLargeFiles.next()) {
                String id = rsetLargeFiles.getString("ID");
                String fileName = id.trim();
                ServerLogger.debugThreadFine("reading content row for file" + fileName);
                InputStream inputStream = rsetLargeFiles.getBinaryStream("CONTENT");
                if (inputStream != null) {
                    ServerLogger.debugThreadFine("calculating zip entry for file: " + fileName + " map contains entry: " + mapCrcData.containsKey(fileName));
                    BinaryContentCRCData crcData = mapCrcData.get(fileName);
                    addZipEntry(zos, inputStream, crcData, fileName);
                }
            }
        } finally {
            DatabaseUtilities.closeResultSet(rsetLargeFiles);
            DatabaseUtilities.closeStatement(pstmt);
        }

    }

    /**
     * Backs up the whole table with no condition.
     */
    public void backup(Connection connection, ZipOutputStream zos) throws SQLException, IOException {

        backup(connection, zos, null);
    }

    /**
     * Rebuilds the table from baseFolder/metadata/BINARY_FILE: the table is emptied first, even
     * when no index.dat is found, then each index line is parsed into Metadata and inserted with
     * the content file named after its GUID. A line that fails to parse stops the restore with its
     * exception, keeping the rows inserted so far.
     */
    @Override
    public void restore(Connection connection, String baseFolder) throws SQLException, IOException {

        //Step1: Delete all records from BINARY_FILE
        emptyTable(connection);

        //Step2: Find the index file
        File folder = new File(baseFolder + System.getProperty("file.separator") + "metadata"
                + System.getProperty("file.separator") + getDatabaseTableName());

        File indexFile = new File(folder, "index.dat");

        if (!indexFile.exists()) {
            ServerLogger.debugThreadInfo("Index File does not exist");
            return;
        }

        //Step3: Using the attribute strings in the index file
        //insert or update the database
        Vector<String> attributeStrings = readAttributeStrings(indexFile);
        int len = attributeStrings.size();
        for (int i = 0; i < len; i++) {
            String thisString = attributeStrings.get(i);
            Metadata metadata = new Metadata();
            readMetadataAttributes(metadata, thisString);
            GUID guid = metadata.getGuid();
            if (guid == null) {
                ServerLogger.debugThreadInfo("GUID is null");
            } else {
                String fileName = guid.getStringRepresentation();
                File contentFile = new File(folder, fileName);

                InputStream is = null;
                int contentLength = 0;
                // A missing content file leaves the stream null and contentLength 0, so the row is
                // inserted with NULL content.
                if (!contentFile.exists()) {
                    ServerLogger.debugThreadInfo("Metadata File Does Not Exist " + fileName);
                } else {
                    is = new BufferedInputStream(new FileInputStream(contentFile));
                    contentLength = (int) contentFile.length();
                }

                try {
                    restore(metadata, is, contentLength, connection);
                } finally {
                    // Each content stream is closed after its row, whether or not the insert
                    // succeeded.
                    IOUtilities.closeInputStream(is);
                }
            }
        }
    }

    /**
     * Looks up prefix/index.dat with the running system's separator first and then with '/', so
     * both forms of entry name are found; on Windows 'metadata\BINARY_FILE\index.dat' is tried
     * before 'metadata/BINARY_FILE/index.dat'. When neither exists the zip is closed and null
     * returned, so the caller must not read from that ZipFile afterwards.
     */
    public ZipEntry getIndexEntry(String prefix, ZipFile zip) throws IOException {
        String indexFilePath = prefix + System.getProperty("file.separator") + "index.dat";
        ZipEntry indexEntry = zip.getEntry(indexFilePath);
        if (indexEntry == null) {
            indexFilePath = indexFilePath.replace(System.getProperty("file.separator").charAt(0), '/');
            indexEntry = zip.getEntry(indexFilePath);
            if (indexEntry == null) {
                ServerLogger.debugThreadInfo("Index File not found: assuming no Binary Files exist");
                zip.close();
                return null;
            }
        }
        return indexEntry;
    }

    /**
     * Reads the index entry as UTF-8 lines and returns them; an index with no lines gives null
     * rather than an empty list, so callers must check for null. The entry stream and the reader
     * are closed in every case.
     */
    public List<String> getAttributeList(ZipFile zip, ZipEntry indexEntry) throws ZipException, IOException {
        List<String> attributeStrings = null;
        BufferedReader bufferedIndexReader = null;
        InputStream zis = zip.getInputStream(indexEntry);
        attributeStrings = new ArrayList<String>();

        try {
            //read the index file
            BufferedInputStream indexStream = new BufferedInputStream(zis);
            InputStreamReader indexReader = new InputStreamReader(indexStream, "UTF-8");
            bufferedIndexReader = new BufferedReader(indexReader);
            String line = null;
            // load all the attribute strings from the index file
            while ((line = bufferedIndexReader.readLine()) != null) {
                attributeStrings.add(line);
            }
            if (attributeStrings.size() != 0) {
                return attributeStrings;
            }

            ServerLogger.debugThreadFine("Index Entry contains no entries: assuming no Binary Files exist");

        } finally {
            IOUtilities.closeInputStream(zis);
            IOUtilities.closeReader(bufferedIndexReader);
        }
        return null;
    }

    /**
     * Returns scm.agent.root from <catalina.home>/etc/conf.properties. A missing catalina.home
     * property, a missing file or a read error is printed and leaves the properties empty, so the
     * result is null, as it is when the key is absent.
     */
    private String getServerDataRootFromPropertiesFile() {
        Properties prop = new Properties();
        InputStream is = null;
        try {

            String serverHome = System.getProperty("catalina.home");
            if (serverHome == null || serverHome.length() == 0) {
                throw new Exception(
                        "Missing system property: catalina.home.");
            }
            String confFile = serverHome + File.separator + "etc"
                    + File.separator + "conf.properties";
            is = new BufferedInputStream(new FileInputStream(confFile));

            prop.load(is);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtilities.closeInputStream(is);
        }
        return prop.getProperty("scm.agent.root");
    }

    /**
     * Restamps TIME_STAMP, takes a new USN and clears DELETED without touching content or
     * checksum; the content-writing methods call it after their write.
     */
    private void updateFile(GUID id, Connection connection)
            throws SQLException {

        String sql = " UPDATE BINARY_FILE SET TIME_STAMP = ?, USN = ?,DELETED=0 WHERE ID = CONVERT(CHAR(32),?)";

        PreparedStatement stmt = null;
        try {
            long timeStamp = System.currentTimeMillis();
            long usn = getUSN(connection);
            String idStr = id.getStringRepresentation();
            ServerLogger.debugThreadFine("updateFile: UPDATE BINARY_FILE SET TIME_STAMP = " + timeStamp
                    + ", USN = " + usn + " WHERE ID = " + idStr);
            stmt = connection.prepareStatement(sql);

            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);

            stmt.setString(3, idStr);

            stmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.debugThreadFine("updateFile: update BINARY_FILE's TIME_STAMP and USN executed.");
        }
    }

    /**
     * Clears every row through DbUtil.emptyTable; being protected, it can be overridden by
     * subclasses.
     */
    protected void emptyTable(Connection connection) throws SQLException {
        DbUtil.emptyTable(getDatabaseTableName(), connection);
    }

    /**
     * Restores one row by delegating to the metadata overload of addFile, which keeps the
     * metadata's timestamp and USN.
     */
    private void restore(Metadata metadata, InputStream stream, int contentLength, Connection connection) throws SQLException {
        addFile(metadata, stream, contentLength, connection);
    }

    /**
     * Returns every line of the index file as UTF-8 text, empty lines included;
     * readMetadataAttributes later rejects any line without the comment markers.
     */
    private Vector<String> readAttributeStrings(File file)
            throws FileNotFoundException, IOException {
        InputStreamReader fileReader = null;
        BufferedReader bufferedReader = null;
        Vector<String> lines = new Vector<String>();

        try {
            fileReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            bufferedReader = new BufferedReader(fileReader);

            String line = null;
            // load all the attribute strings from the index file
            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            IOUtilities.closeReader(bufferedReader);
            IOUtilities.closeReader(fileReader);
        }

        return lines;
    }

    /**
     * Parses an index line of the form
     * "&lt;!-- checksum SOH deleted SOH id SOH owner SOH timestamp SOH type SOH usn SOH domain --&gt;".
     */
    public void readMetadataAttributes(Metadata metadata,	String attributeCommentString) throws IOException {
        // Surrounding whitespace is removed first, so a line ending in a carriage return still
        // passes the '-->' check.
        attributeCommentString = attributeCommentString.trim();
        if ((!attributeCommentString.startsWith("<!--"))
                || (!attributeCommentString.endsWith("-->"))) {
            throw new IOException("Invalid Attribute Header [" + attributeCommentString + "]");
        }

        //trim the comment characters off the string
        String attributeString = attributeCommentString.substring(4,
                (attributeCommentString.length() - 4));
        attributeString = attributeString.trim();

        int startPosition = 0;
        // Twelve passes run but only cases 0 to 7 assign anything. Once no further SOH is found,
        // each pass takes the rest of the string from the same position, so the last field's text
        // is also what later passes see.
        for (int i = 0; i < 12; i++) {
            int index = attributeString.indexOf((char) 0x01, startPosition);
            String token = "";
            if (index != -1) {
                token = attributeString.substring(startPosition, index);
                startPosition = index + 1;
            } else {
                token = attributeString.substring(startPosition);
            }

            switch (i) {
                case 0: {
                    metadata.setChecksum(token);
                    break;
                }

                case 1: {
                    // Any non-zero value marks the row deleted; non-numeric text throws
                    // NumberFormatException, as it does for timestamp and usn below.
                    int deleted = Integer.parseInt(token);
                    metadata.setDeleted((deleted == 0) ? false : true);
                    break;
                }

                case 2: {
                    metadata.setGuid(new GUID(token));
                    break;
                }

                case 3: {
                    GUID owner = null;
                    try {
                        // An owner field of one character or less, such as an empty field, gives a
                        // null owner, and a GUID parse error is swallowed with the same result.
                        if (token != null && token.trim().length() > 1) {
                            owner = new GUID(token);
                        }
                    } catch (Exception e) {
                    }

                    metadata.setOwner(owner);
                    break;
                }

                case 4: {
                    long timestamp = Long.parseLong(token);
                    metadata.setTimestamp(timestamp);
                    break;
                }

                case 5: {
                    metadata.setType(token);
                    break;
                }

                case 6: {
                    long usn = Long.parseLong(token);
                    // Negative USNs are stored as 0.
                    metadata.setUsn((usn < 0) ? 0 : usn);
                    break;
                }
                case 7: {
                    GUID domain = null;
                    try {
                        if (token != null && token.trim().length() > 1) {
                            domain = new GUID(token);
                        }
                    } catch (Exception e) {
                    }
                    metadata.setDomain(domain);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the next USN through DatabaseUtilities.getNextUsnBySystemProperty; any failure is
     * printed and 0 returned, so writes go on with USN 0 instead of failing. Each call asks for
     * the next value anew.
     */
    private static long getUSN(Connection conn) {
        long usn = 0;
        try {
            usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return usn;
    }

    /**
     * Returns a DatabaseInputStream over a live row's content, handing it the result set,
     * statement and connection instead of closing them here, so they stay open while the caller
     * reads. Null is returned when no row with DELETED 0 has the id, when its content is NULL, or
     * on a non-SQL error, and in those cases the result set and statement are closed first. SQL
     * errors are rethrown after the same cleanup.
     */
    public DatabaseInputStream getFile(GUID id, Connection connection) throws SQLException {

        String sql = " SELECT CONTENT FROM BINARY_FILE WHERE ID = CONVERT(CHAR(32),?) AND DELETED =  ? ";

        PreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            ServerLogger.debugThreadFine("getFile: " + sql + "ID: " + id.getStringRepresentation());

            stmt = connection.prepareStatement(sql);

            stmt.setString(1, id.getStringRepresentation().trim());
            stmt.setInt(2, 0);

            rset = stmt.executeQuery();
            ServerLogger.debugThreadFine("getFile: query executed.");

            // Embedded content is reached through a Blob, other databases give a stream directly;
            // either is null for NULL content.
            boolean bIsEmbedded = DbHelper.isEmbedded(connection);
            InputStream binaryStream = null;
            if (rset.next()) {

                if (bIsEmbedded) {
                    Blob blob = rset.getBlob(1);
                    if (blob != null) {
                        binaryStream = blob.getBinaryStream();
                    }
                } else {
                    binaryStream = rset.getBinaryStream(1);
                }

                if (binaryStream == null) {
                    // close the statement here, leaving it open leaks memory
                    ServerLogger.debugThreadWarning("getFile: The binary stream is null.");
                    DatabaseUtilities.closeResultSet(rset);
                    DatabaseUtilities.closeStatement(stmt);
                    return null;
                }
                return new DatabaseInputStream(binaryStream, rset, stmt, connection);
            }
            // close the statement here, leaving it open leaks memory
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        } catch (SQLException sqle) {
            // close the statement here, leaving it open leaks memory
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
            throw sqle;
        } catch (Exception exc) {
            ServerLogger.debugThreadWarning("getFile: " + exc.getMessage());
            ServerLogger.log(exc);
            // close the statement here, leaving it open leaks memory
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }

        return null;
    }

    /**
     * Fills idToSize in place with the DATALENGTH of each live row whose ID is a key, through a
     * default connection it opens and closes itself. IDs that are missing or deleted keep their
     * previous values, NULL content reads as 0, and sizes are put under the ID text the database
     * returns. A null or empty map returns at once.
     */
    public static void getFileSize(HashMap<String, Integer> idToSize) throws SQLException {

        if (idToSize == null || idToSize.isEmpty()) {
            return;
        }

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            connection = DatabaseUtilities.getDefaultDatabaseConnection();

            StringBuilder sql = new StringBuilder("SELECT ID, ");
            sql.append("datalength(CONTENT)");
            sql.append(" as LENGTH FROM BINARY_FILE WHERE DELETED = 0 AND ID in (");

            List<String> ids = new ArrayList<String>(idToSize.keySet());
            sql.append(DatabaseUtilities.getINClauseQuestionStringForPreparedStatement(ids.size()));
            String sqlS = sql.toString() + ")";

            ServerLogger.debugThreadFine("getFileSize: " + sqlS);
            stmt = connection.prepareStatement(sqlS);
            for (int idx = 0; idx < ids.size(); idx++) {
                stmt.setString(idx + 1, ids.get(idx));
            }

            rset = stmt.executeQuery();

            while (rset.next()) {
                String id = rset.getString("ID");
                idToSize.put(id, rset.getInt("LENGTH"));
            }

        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(connection);
        }
    }

    /**
     * Writes a live row's content to fileName using a default connection opened for this call.
     */
    public static void getDBFile_blob(GUID id, String fileName) throws SQLException {
        getDBFile_blob(id, fileName, null);
    }

    /**
     * Writes the content of the row with DELETED 0 to the named file, replacing it; a missing row
     * or NULL content writes nothing. A connection is opened only when none is given, and only
     * that one is closed here. An IOException from the copy is wrapped in an SQLException.
     */
    public static void getDBFile_blob(GUID id, String fileName, Connection connection) throws SQLException {

        String sql = " SELECT CONTENT FROM BINARY_FILE WHERE ID = CONVERT(CHAR(32),?) AND DELETED =  ? ";

        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean isNewConn = false;
        try {
            if (connection == null) {
                connection = DatabaseUtilities.getDefaultDatabaseConnection();
                isNewConn = true;
            }

            ServerLogger.debugThreadFine("getFile: " + sql + "ID: " + id.getStringRepresentation());

            stmt = connection.prepareStatement(sql);

            stmt.setString(1, id.getStringRepresentation().trim());
            stmt.setInt(2, 0);

            rset = stmt.executeQuery();
            ServerLogger.debugThreadFine("getFile: query executed.");
            if (rset.next()) {

                if (DbHelper.isEmbedded(connection)) {
                    handleBinaryForEmbedded(new File(fileName), rset.getBlob(1));
                } else {
                    handleBinaryForSQLServer(new File(fileName), rset.getBinaryStream(1));
                }
            }
        } catch (SQLException sqle) {
            throw sqle;
        } catch (IOException e) {
            throw new SQLException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);

            if (isNewConn) {
                DatabaseUtilities.closeConnection(connection);
            }
        }
    }

    /**
     * Reads a row's attribute columns into MetadataAttributes, or returns null when no row
     * matches; deleted rows are returned too, with deleted true only for DELETED 1. An OWNER that
     * GUID cannot parse is left unset, and a DOMAIN_ID of one character or less becomes null.
     */
    public MetadataAttributes getMetadataAttributes(GUID guid, Connection connection)
            throws SQLException {
        MetadataAttributes metadataAttributes = null;

        String query = "SELECT CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID FROM "
                + getDatabaseTableName() + " WHERE ID = CONVERT(CHAR(32),?) ";
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            ServerLogger.debugThreadFine("deleteFile: " + query + "ID: " + guid.getStringRepresentation());
            stmt = connection.prepareStatement(query);
            stmt.setString(1, guid.getStringRepresentation());

            rset = stmt.executeQuery();
            if (rset.next()) {
                metadataAttributes = new MetadataAttributes();
                metadataAttributes.setChecksum(rset.getString("CHECKSUM"));
                metadataAttributes.setDeleted((rset.getInt("DELETED") == 1));
                metadataAttributes.setGuid(new GUID(rset.getString("ID")));
                String ownerAsString = rset.getString("OWNER");

                try {
                    metadataAttributes.setOwner(new GUID(ownerAsString));
                } catch (Exception e) {
                }

                metadataAttributes.setTimestamp(rset.getLong("TIME_STAMP"));
                metadataAttributes.setType(rset.getString("TYPE"));
                metadataAttributes.setUsn(rset.getLong("USN"));
                String domainIDAsString = rset.getString("DOMAIN_ID");
                if (domainIDAsString != null && domainIDAsString.length() > 1) {
                    metadataAttributes.setDomain(new GUID(domainIDAsString));
                } else {
                    metadataAttributes.setDomain(null);
                }
            }
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.debugThreadFine("getMetadataAttributes: query executed.");
        }
        return metadataAttributes;
    }

    public Vector<GUID> getFileIDs(Connection connection) throws SQLException {

        return getFileIDs(connection, null);
    }

    /**
     * Lists IDs of rows with DELETED 0 and non-NULL content, limited to an exact TYPE when type is
     * non-null.
     */
    public Vector<GUID> getFileIDs(Connection connection, String type) throws SQLException {

        Vector<GUID> ids = new Vector<GUID>();

        String query = "SELECT ID FROM " + getDatabaseTableName() + " WHERE DELETED=0 AND CONTENT IS NOT NULL";

        if (type != null) {
            query += " AND TYPE = ? ";
        }
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.prepareStatement(query);

            if (type != null) {
                stmt.setString(1, type);
            }

            rset = stmt.executeQuery();

            while (rset.next()) {
                ids.add(new GUID(rset.getString("ID")));
            }

        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.debugThreadFine("getFileIDs: query executed.");
        }

        return ids;

    }

    /**
     * Lists IDs of rows that are deleted or have NULL content, the rows getFileIDs(connection)
     * leaves out when DELETED holds 0 or 1.
     */
    public Vector<GUID> getObsoletedFileIDs(Connection connection) throws SQLException {

        Vector<GUID> ids = new Vector<>();

        String query = "SELECT ID FROM " + getDatabaseTableName() + " WHERE DELETED=1 OR CONTENT IS NULL";

        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.createStatement();
            rset = stmt.executeQuery(query);

            while (rset.next()) {
                ids.add(new GUID(rset.getString("ID")));
            }

        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.debugThreadFine("getFileIDs: query executed.");
        }

        return ids;
    }

    /**
     * Table name used for queries, folder paths and zip entry names; several statements in this
     * class spell BINARY_FILE directly instead.
     */
    public static String getDatabaseTableName() {
        return "BINARY_FILE";
    }

    /**
     * Returns trunkSize when it is non-zero, otherwise SQLSERVER_TRUNK_SIZE of 188,743,680 bytes.
     */
    public static int getPackageSize(Connection conn) {
        return (trunkSize == 0 ? SQLSERVER_TRUNK_SIZE : trunkSize);
    }

    /*
     Checks whether content files changed after the given USN.
     */
    private boolean hasNewContentChanges(Connection connection, long startUsn)
            throws SQLException {
        // Counts rows of the types DownloadedContentFile, IncFwdDeltaContentFile and
        // IncRevDeltaContentFile with USN above startUsn and returns true when the count is
        // positive. Example: startUsn 1000 and one IncFwdDeltaContentFile row at USN 1001 give
        // true, even though that type is itself filtered out of non-install replication.
        boolean result = false;
        String x = "SELECT COUNT(1) FROM BINARY_FILE WHERE TYPE IN (?,?,?) AND USN > ?";

        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.prepareStatement(x);
            stmt.setString(1, "DownloadedContentFile");
            stmt.setString(2, "IncFwdDeltaContentFile");
            stmt.setString(3, "IncRevDeltaContentFile");
            stmt.setLong(4, startUsn);
            rset = stmt.executeQuery();
            if (rset.next()) {
                long count = rset.getLong(1); // COUNT always returns a row
                result = (count > 0);
                ServerLogger.debugThreadFine(
                        "BinaryFileCollection >> hasNewContentChanges: Found new content changes!");
            }
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }

        return result;
    }
}
