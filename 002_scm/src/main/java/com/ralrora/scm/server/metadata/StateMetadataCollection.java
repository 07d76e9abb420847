package com.ralrora.scm.server.metadata;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.NotificationState;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StateMetadataCollection extends BaseMetadataCollection
    implements MetadataCollection {
   private AtomicReference <String> myEventId = new AtomicReference<String>();

   private static final String SELECT_FROM_INCLUDE_CONTENT = " "
      + "CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, CONTENT ";
   private static final String SELECT_FROM_NO_CONTENT = " "
      + "CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID ";
   private static final String SELECT_FROM_ID_CHECKSUM = " ID, CHECKSUM ";

   /**
    * Return the name of the database table that holds the metadata.
    */
   @Override
   public String getDatabaseTableName() {
      return "SYSTEM_STATE";
   }

   /**
    * Return the column string based on column type
    * @param columnType
    *    0 for id and checksum only, 2 for all columns but the content,
    *    any other value for all columns
    * @return
    *    column string for the query
    */
   @Override
   public String getColumnStringByType(int columnType) {
      String s;
      switch (columnType) {
         case 0:
            s = SELECT_FROM_ID_CHECKSUM;
            break;
         case 2:
            s = SELECT_FROM_NO_CONTENT;
            break;
         default:
            s = SELECT_FROM_INCLUDE_CONTENT;
      }

      return s;
   }
   /**
    * Return the Metadata with guid. The method is
    * used by replication to retrieve local metadata before
    * synchronization.
    */
   public Metadata getMetadata(String type, GUID parentGUID, Connection connection, int columnType)
      throws SQLException {
      String query = "SELECT " + getColumnStringByType(columnType)
         + " FROM SYSTEM_STATE  WHERE OWNER = CONVERT(CHAR(32),?) and TYPE = ?";

      ResultSet rset = null;
      PreparedStatement stmt = null;

      try {
         // Set values to insert into the statement.
         stmt = connection.prepareStatement(query);
         stmt.setString(1, parentGUID.getStringRepresentation());
         stmt.setString(2, type);

         myEventId.set(MonitorAgent.getInstance().startEvent(
            "ExecuteQuery", query));
         rset = stmt.executeQuery();
         MonitorAgent.getInstance().stopEvent(myEventId.get());
         Metadata[] data = getMetadataFromResultSet(rset, columnType);

         //return the first metadata,
         //or null if there is no metadata returned
         if (data.length <= 0) {
            return null;
         }
         //else, return the metadata
         return data[0];
      }

      // Close the ResultSet and Statement
      finally {
         DatabaseUtilities.closeResultSet(rset);
         DatabaseUtilities.closeStatement(stmt);
         ServerLogger.debugThreadFine("getMetadata finished.");
      }

   }

   @Override
   public Metadata[] getMetadata(Connection connection,
                                 boolean includeMetadataMarkedAsDeleted,
                                 GUID domain,
                                 GUID[] guids, int columnType)
      throws SQLException
   {
      if (guids == null || guids.length == 0) {
         return null;
      }

      List<String> guidList = new ArrayList<String>();
      for (GUID guid : guids) {
        guidList.add(guid.toString());
      }

      StringBuffer query = new
         StringBuffer(" SELECT * FROM SYSTEM_STATE ");
      query.append(" WHERE OWNER " + DatabaseUtilities.getInClauses("OWNER", guidList, true));
      return getMetadataForQuery(connection, query.toString(), columnType);
   }

   @Override
   public void updateMetadata(Connection connection,
                              Metadata metadata) throws SQLException {

      if (metadata == null || metadata.getGuid() == null) {
         return;
      }

      // Always re-calculate the checksum when
      // the contents are being saved.
      if (metadata.getContent() != null)
      {
         metadata.setChecksum(Utility.calculateHash(metadata.getContent()));
      }

      String sql =
         "UPDATE SYSTEM_STATE "

            //     Field 1              Field 2       Field 3              Field 4             Field 5              Field 6           Field 7
            + " SET CHECKSUM = ?, CONTENT = ?, DELETED = ?, OWNER = ?, TIME_STAMP = ?,  TYPE = ?, USN = ? WHERE ID = CONVERT(CHAR(32),?) ";

      // Define prepared statement.
      // Use prepared statement here for better handling of inputs that
      // contain single-quote or double-quote.
      PreparedStatement stmt = null;

      try {
         // Execute query, set parameter to update statement.
         ServerLogger.debugThreadFine(
            "updateMetadata: " + sql + ", ID: " +
            metadata.getGuid().getStringRepresentation());
         stmt = connection.prepareStatement(sql);

         if (metadata.getChecksum() == null) {
            stmt.setNull(1, Types.VARCHAR);
         }
         else {
            stmt.setString(1, metadata.getChecksum());
         }

         if (metadata.getContent() == null) {
            stmt.setNull(2, Types.BLOB);
         }
         else {
            int length = metadata.getContent().length;
            stmt.setBinaryStream(2, new ByteArrayInputStream(
               metadata.getContent()), length);
         }

         stmt.setInt(3, (metadata.isDeleted()) ? 0 : 1);

         String ownerID = "";
         if (metadata.getOwner() != null) {
            ownerID = metadata.getOwner().getStringRepresentation();
         }
         stmt.setString(4, ownerID);
         stmt.setLong(5, System.currentTimeMillis());

         if (metadata.getType() == null) {
            stmt.setNull(6, Types.VARCHAR);
         }
         else {
            stmt.setString(6, metadata.getType());
         }

         stmt.setLong(7, DatabaseUtilities.getNextUsnBySystemProperty(connection));
         stmt.setString(8, metadata.getGuid().getStringRepresentation());

         // Execute the update.
         stmt.executeUpdate();

         if (metadata.isDeleted()) {
            deletePrivateMetadata(connection, metadata.getGuid(), null);
         }
      }
      finally {
         // Close the statement.
         // Do not close the connection here, otherwise nothing
         // else after us will be able to use the connection.
         DatabaseUtilities.closeStatement(stmt);
         ServerLogger.debugThreadFine("updateMetadata finished.");
      }
   }

   @Override
   public void updateMetadataForInstallation(Connection connection,
                              Metadata metadata, long usn) throws SQLException {
      if (metadata == null || metadata.getGuid() == null) {
          return;
      }

      // Always re-calculate the checksum when
      // the contents are being saved.
      if (metadata.getContent() != null)
      {
         metadata.setChecksum(Utility.calculateHash(metadata.getContent()));
      }

      String sql =
         "UPDATE SYSTEM_STATE "

            //     Field 1              Field 2       Field 3              Field 4             Field 5              Field 6           Field 7
            + " SET CHECKSUM = ?, CONTENT = ?, DELETED = ?, OWNER = ?, TIME_STAMP = ?,  TYPE = ?, USN = ? WHERE ID = CONVERT(CHAR(32),?) ";

      // Define prepared statement.
      // Use prepared statement here for better handling of inputs that
      // contain single-quote or double-quote.
      PreparedStatement stmt = null;

      try {
         // Execute query, set parameter to update statement.
         ServerLogger.debugThreadFine(
            "updateMetadata: " + sql + ", ID: " +
            metadata.getGuid().getStringRepresentation());
         stmt = connection.prepareStatement(sql);

         if (metadata.getChecksum() == null) {
            stmt.setNull(1, Types.VARCHAR);
         }
         else {
            stmt.setString(1, metadata.getChecksum());
         }

         if (metadata.getContent() == null) {
            stmt.setNull(2, Types.BLOB);
         }
         else {
            int length = metadata.getContent().length;
            stmt.setBinaryStream(2, new ByteArrayInputStream(
               metadata.getContent()), length);
         }

         stmt.setInt(3, (metadata.isDeleted()) ? 0 : 1);

         String ownerID = "";
         if (metadata.getOwner() != null) {
            ownerID = metadata.getOwner().getStringRepresentation();
         }
         stmt.setString(4, ownerID);
         stmt.setLong(5, System.currentTimeMillis());

         if (metadata.getType() == null) {
            stmt.setNull(6, Types.VARCHAR);
         }
         else {
            stmt.setString(6, metadata.getType());
         }

         stmt.setLong(7, usn);
         stmt.setString(8, metadata.getGuid().getStringRepresentation());

         // Execute the update.
         stmt.executeUpdate();

         if (metadata.isDeleted()) {
            deletePrivateMetadata(connection, metadata.getGuid(), usn);
         }
      }
      finally {
         // Close the statement.
         // Do not close the connection here, otherwise nothing
         // else after us will be able to use the connection.
         DatabaseUtilities.closeStatement(stmt);
         ServerLogger.debugThreadFine("updateMetadataForInstallation finished.");
      }
   }


   @Override
   public void addMetadataForRestore(Connection connection,
                              Metadata metadata) throws SQLException {
      addMetadata_aux(connection, metadata, true);
   }

   @Override
   public void addMetadata(Connection connection,
                              Metadata metadata) throws SQLException {
      addMetadata_aux(connection, metadata, false);
   }

   private void addMetadata_aux(Connection connection,
                              Metadata metadata, boolean forRestore) throws SQLException {

      if (metadata == null || metadata.getGuid() == null) {
         return;
      }

      // Do not re-calculate the checksum when adding metadata.
      String sql =
         "INSERT INTO SYSTEM_STATE " +

         //    F1            F2          F3          F4      F5           F6             F7        F8     F9
          " (CHECKSUM,CONTENT,DELETED,ID,OWNER,TIME_STAMP,TYPE,USN,DOMAIN_ID) " +
             "VALUES (?,?,?,?,?,?,?,?,?)";

      // Define prepared statement.
      // Use prepared statement here for better handling of inputs that
      // contain single-quote or double-quote.
      PreparedStatement stmt = null;

      try {
         // Execute query, set parameter to insert statement.
         ServerLogger.debugThreadFine(
            "addMetadata: " +
            sql + " ,ID: " +
            metadata.getGuid().getStringRepresentation());
         stmt = connection.prepareStatement(sql);

         if (metadata.getChecksum() == null) {
            stmt.setNull(1, Types.VARCHAR);
         }
         else {
            stmt.setString(1, metadata.getChecksum());
         }

         if (metadata.getContent() == null) {
            stmt.setNull(2, Types.BLOB);
         }
         else {
            int length = metadata.getContent().length;
            stmt.setBinaryStream(2, new ByteArrayInputStream(
               metadata.getContent()), length);
         }

         stmt.setInt(3, (metadata.isDeleted()) ? 0 : 1);
         stmt.setString(4, metadata.getGuid().getStringRepresentation());

         String ownerID = null;
         if (metadata.getOwner() != null) {
            ownerID = metadata.getOwner().getStringRepresentation();
         }
         if (ownerID == null || ownerID.trim().length() == 0) {
            stmt.setNull(5, Types.VARCHAR);
         }
         else {
            stmt.setString(5, ownerID);
         }

         stmt.setLong(6, System.currentTimeMillis());

         if (metadata.getType() == null) {
            stmt.setNull(7, Types.VARCHAR);
         }
         else {
            stmt.setString(7, metadata.getType());
         }

         stmt.setLong(8, metadata.getUsn());

         String domainIDAsString = null;
         if (metadata.getDomain() != null) {
            domainIDAsString = metadata.getDomain().getStringRepresentation();
         }
         if (domainIDAsString == null || domainIDAsString.trim().length() == 0) {
            stmt.setNull(9, Types.VARCHAR);
         }
         else {
            stmt.setString(9, domainIDAsString);
         }

         // Execute the update.
         stmt.executeUpdate();

         if (forRestore != true) {
           //
           // Update the USN value.
           long usn = DatabaseUtilities.getNextUsnBySystemProperty(connection);
           updateUSN(connection, usn, metadata.getGuid().getStringRepresentation());
           ServerLogger.debugThreadFine("addMetadata: updateUSN finished.");
         }
      }
      finally {

         // Close the statement.
         // Do not close the connection here, otherwise nothing
         // else after us will be able to use the connection.
         DatabaseUtilities.closeStatement(stmt);

         ServerLogger.debugThreadFine("addMetadata finished.");
      }
   }

   @Override
   public void addMetadataForInstallation(Connection connection,
                                          Metadata metadata,
                                          long usn)
      throws SQLException
   {
      if (metadata == null || metadata.getGuid() == null) {
         return;
      }

      // Do not re-calculate the checksum when adding metadata at
      // installation time.
      String sql =
         "INSERT INTO SYSTEM_STATE " +

         //    F1            F2          F3          F4      F5           F6             F7        F8     F9
          " (CHECKSUM,CONTENT,DELETED,ID,OWNER,TIME_STAMP,TYPE,USN,DOMAIN_ID) " +
             "VALUES (?,?,?,?,?,?,?,?,?)";

      // Define prepared statement.
      // Use prepared statement here for better handling of inputs that
      // contain single-quote or double-quote.
      PreparedStatement stmt = null;

      try {
         // Execute query, set parameter to insert statement.
         ServerLogger.debugThreadFine(
            "addMetadataForInstallation: " +
            sql + " ,ID: " +
            metadata.getGuid().getStringRepresentation());
         stmt = connection.prepareStatement(sql);

         if (metadata.getChecksum() == null) {
            stmt.setNull(1, Types.VARCHAR);
         }
         else {
            //
            // for installation, just get the checksum from metadata
            //
            stmt.setString(1, metadata.getChecksum());
         }

         if (metadata.getContent() == null) {
            stmt.setNull(2, Types.BLOB);
         }
         else {
            int length = metadata.getContent().length;
            stmt.setBinaryStream(2, new ByteArrayInputStream(
               metadata.getContent()), length);
         }

         stmt.setInt(3, (metadata.isDeleted()) ? 0 : 1);
         stmt.setString(4, metadata.getGuid().getStringRepresentation());

         String ownerID = null;
         if (metadata.getOwner() != null) {
            ownerID = metadata.getOwner().getStringRepresentation();
         }
         if (ownerID == null || ownerID.trim().length() == 0) {
            stmt.setNull(5, Types.VARCHAR);
         }
         else {
            stmt.setString(5, ownerID);
         }

         stmt.setLong(6, System.currentTimeMillis());

         if (metadata.getType() == null) {
            stmt.setNull(7, Types.VARCHAR);
         }
         else {
            stmt.setString(7, metadata.getType());
         }

         //
         // just use the passed in usn
         //
         stmt.setLong(8, usn);

         String domainIDAsString = null;
         if (metadata.getDomain() != null) {
            domainIDAsString = metadata.getDomain().getStringRepresentation();
         }
         if (domainIDAsString == null || domainIDAsString.trim().length() == 0) {
            stmt.setNull(9, Types.VARCHAR);
         }
         else {
            stmt.setString(9, domainIDAsString);
         }

         // Execute the update.
         stmt.executeUpdate();

      }
      finally {

         // Close the statement.
         // Do not close the connection here, otherwise nothing
         // else after us will be able to use the connection.
         DatabaseUtilities.closeStatement(stmt);

         ServerLogger.debugThreadFine("addMetadataForInstallation finished.");
      }
   }

   @Override
   public void backup(Connection connection, ZipOutputStream zos)
      throws SQLException, IOException
   {
      final String query =
         "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID" +
         " FROM SYSTEM_STATE ";

      // Define statement and result set.
      Statement stmt = null;
      ResultSet rset = null;

      try {
         // Execute query.
         ServerLogger.debugThreadFine("backup: " + query);
         stmt = connection.createStatement();
         rset = stmt.executeQuery(query);
         while (rset.next()) {
            String checksum = rset.getString("CHECKSUM");
            byte[] content = rset.getBytes("CONTENT");
            int deleted = rset.getInt("DELETED");
            String id = rset.getString("ID");
            String owner = rset.getString("OWNER");
            if (owner == null) {
               owner = "";
            }
            String timestamp = rset.getString("TIME_STAMP");
            String type = rset.getString("TYPE");
            String usn = rset.getString("USN");
            String domain = rset.getString("DOMAIN_ID");
            if (domain == null || domain.trim().equals("0")) {
               domain = "";
            }

            // Get the data.
            String fileName = id.trim();
            String delimiter = "\u0001";
            StringBuffer attributeComment = new StringBuffer("<!-- ");
            attributeComment.append(checksum == null ? "" : checksum.trim()).append(delimiter);
            attributeComment.append(deleted).append(delimiter);
            attributeComment.append(id.trim()).append(delimiter);
            attributeComment.append(owner.trim()).append(delimiter);
            attributeComment.append(timestamp.trim()).append(delimiter);
            attributeComment.append(type.trim()).append(delimiter);
            attributeComment.append(usn.trim()).append(delimiter);
            attributeComment.append(domain.trim()).append(" -->");

            // save the object
            ZipEntry zipEntry = new ZipEntry("metadata"
                + System.getProperty("file.separator") + getDatabaseTableName()
                + System.getProperty("file.separator") + fileName);
            zos.putNextEntry(zipEntry);
            zos.write(attributeComment.toString().getBytes("UTF-8"));
            if (content != null) {
               zos.write(content);
            }
            zos.flush();
            zos.closeEntry();
         }
      }
      finally {

         // Close the result set and the statement.
         // Do not close the connection here, otherwise nothing
         // else after us will be able to use the connection.
         DatabaseUtilities.closeResultSet(rset);
         DatabaseUtilities.closeStatement(stmt);
         ServerLogger.debugThreadFine("backup finished.");
      }
   }

   @Override
   public void createMetadataFilesForReplication(Connection connection, long startingUSN,
               String folderName) throws SQLException, IOException
   {
      File folder = new File(folderName + System.getProperty("file.separator") +
         "metadata" + System.getProperty("file.separator") + getDatabaseTableName());
      if (folder.mkdirs()) {
         ServerLogger.debugThreadFine(
            "createMetadataFilesForReplication create the folder " +
            folder.getAbsolutePath());
      }

      final String query = "SELECT"
         + " CHECKSUM, CONTENT, DELETED,"
         + " ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID"
         + " FROM SYSTEM_STATE "
         + " WHERE USN > ?";

      // Define prepared statement and result set.
      PreparedStatement stmt = null;
      ResultSet rset = null;

      try {
         // Execute query.
         ServerLogger.debugThreadFine("createMetadataFilesForReplication: " + query);
         stmt = connection.prepareStatement(query);
         stmt.setLong(1, startingUSN);
         rset = stmt.executeQuery();
         while (rset.next()) {
            String checksum = rset.getString("CHECKSUM");
            byte[] content = rset.getBytes("CONTENT");
            int deleted = rset.getInt("DELETED");
            String id = rset.getString("ID");
            String owner = rset.getString("OWNER");
            if (owner == null) {
               owner = "";
            }
            String timestamp = rset.getString("TIME_STAMP");
            String type = rset.getString("TYPE");
            String usn = rset.getString("USN");
            String domain = rset.getString("DOMAIN_ID");
            if (domain == null || domain.trim().equals("0")) {
               domain = "";
            }

            if (type.equals("AdministratorState")) {
               // remove <NotificationState> from the content
               content = removeNotificationStateFromAdminState(content);
            }

            // Get the data.
            String fileName = id.trim();
            String delimiter = "\u0001";
            String attributeString = checksum.trim() + delimiter
               + deleted + delimiter
               + id.trim() + delimiter
               + owner.trim() + delimiter
               + timestamp.trim() + delimiter
               + type.trim() + delimiter
               + usn.trim() + delimiter
               + domain.trim();
            String attributeComment = "<!-- " + attributeString + " -->";

            // save the object
            File file = new File(folder.getAbsolutePath(), fileName);
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
               if (file.createNewFile()) {
                  ServerLogger.debugThreadFine(
                     "createMetadataFilesForReplication create the file " +
                     file.getAbsolutePath());
               }
               fos = new FileOutputStream(file);
               bos = new BufferedOutputStream(fos);
               bos.write(attributeComment.getBytes("UTF-8"));
               if (content != null) {
                  bos.write(content);
               }
               bos.flush();
            }
            finally {
               IOUtilities.closeOutputStream(bos);
               IOUtilities.closeOutputStream(fos);
            }
         }
      }
      finally {

         // Close the result set and the statement.
         // Do not close the connection here, otherwise nothing
         // else after us will be able to use the connection.
         DatabaseUtilities.closeResultSet(rset);
         DatabaseUtilities.closeStatement(stmt);
         ServerLogger.debugThreadFine("createMetadataFilesForReplication finished.");
      }
   }

   /**
    * Besides creating the metadata files from table SYSTEM_STATE,
    * also return the max usn from that table
    */
   public long createMetadataFilesForReplication(Connection connection, String folderName)
      throws SQLException, IOException
   {
      return createMetadataFilesForReplication(connection, -1, 0, folderName);
   }

   public long createMetadataFilesForReplication(
                        Connection connection,
                        long startingUSN,
                        long maxUSN,
                        String folderName)
                     throws SQLException, IOException
   {
      final String tableName = getDatabaseTableName();

      if (maxUSN <= startingUSN) {
         if (maxUSN == -10) {
            ServerLogger.debugThread(Level.WARNING,
            "StateMetadataCollection>> createMetadataFilesForReplication:"
               + " startingUSN >= maxUSN!"
               + " startingUSN=" + startingUSN
               + ", maxUsn=" + maxUSN);
            return -1;
         }
         ServerLogger.debugThread(Level.WARNING,
         "StateMetadataCollection>> createMetadataFilesForReplication:"
            + " input maxUSN is MAX_USN_TABLE."
            + " Then use table max USN");
         maxUSN = DatabaseUtilities.getTableMaxUsn(connection, tableName);
      }

      int count = 0;
      ServerLogger.debugThread(Level.WARNING,
         "StateMetadataCollection>> createMetadataFilesForReplication:"
         + " table=" + tableName
         + ", startingUSN=" + startingUSN
         + ", maxUSN=" + maxUSN);

      long tableMaxUsn = -1;

      String baseEntryName
         = "metadata"
            + System.getProperty("file.separator")
            + tableName;

      String query = "SELECT"
         + " CHECKSUM, CONTENT, DELETED,"
         + " ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID"
         + " FROM SYSTEM_STATE";

      if (startingUSN > -1) {
         query += " WHERE USN > " + startingUSN;
         if (maxUSN > startingUSN) {
            query += " AND USN <= " + maxUSN;
         }
      }

      ServerLogger.debugThread(Level.WARNING,
         "StateMetadataCollection>> createMetadataFilesForReplication:"
            + " sql=" + query);

      // Define statement and result set.
      Statement stmt = null;
      ResultSet rset = null;

      try {
         // Execute query.
         ServerLogger.debugThreadFine("createMetadataFilesForReplication: " + query);
         stmt = connection.createStatement();
         rset = stmt.executeQuery(query);
         while (rset.next()) {
            String checksum = rset.getString("CHECKSUM");
            byte[] content = rset.getBytes("CONTENT");
            int deleted = rset.getInt("DELETED");
            String id = rset.getString("ID");
            String owner = rset.getString("OWNER");
            if (owner == null) {
               owner = "";
            }
            String timestamp = rset.getString("TIME_STAMP");
            String type = rset.getString("TYPE");
            String usn = rset.getString("USN");
            String domain = rset.getString("DOMAIN_ID");
            if (domain == null || domain.trim().equals("0")) {
               domain = "";
            }

            if (type.equals("AdministratorState")) {
               // remove <NotificationState> from the content
               content = removeNotificationStateFromAdminState(content);
            }

            // update tableMaxUsn
            try {
               long thisUsn = Long.parseLong(usn);
               if (tableMaxUsn < thisUsn) {
                  tableMaxUsn = thisUsn;
               }
            } catch (Throwable e) {
              // ignore error
            }

            // Get the data.
            String fileName = id.trim();
            String delimiter = "\u0001";
            String attributeString = checksum.trim() + delimiter
               + deleted + delimiter
               + id.trim() + delimiter
               + owner.trim() + delimiter
               + timestamp.trim() + delimiter
               + type.trim() + delimiter
               + usn.trim() + delimiter
               + domain.trim();

            saveToFile(
              folderName + System.getProperty("file.separator") + baseEntryName,
              fileName,
              attributeString,
              content);

            ServerLogger.debugThread(Level.WARNING,
               "StateMetadataCollection>> createMetadataFilesForReplication:"
                  + " #" + count++
                  + ", id=" + id.trim()
                  + ", type=" + type.trim()
                  + ", usn=" + usn.trim()
                  + ", deleted=" + deleted);

         }
      }
      finally {

         // Close the result set and the statement.
         // Do not close the connection here, otherwise nothing
         // else after us will be able to use the connection.
         DatabaseUtilities.closeResultSet(rset);
         DatabaseUtilities.closeStatement(stmt);
         ServerLogger.debugThreadFine("createMetadataFilesForReplication finished.");
      }

      ServerLogger.debugThread(Level.WARNING,
         "StateMetadataCollection>> createMetadataFilesForReplication: Done!"
            + " table=" + tableName
            + ", count=" + count
            + ", tableMaxUsn=" + tableMaxUsn);

      return tableMaxUsn;
   }

   @Override
   public void lockMetadata(Connection connection, GUID guid) throws SQLException {
      String id = guid.getStringRepresentation();
      DatabaseUtilities.lockRowByUsn(connection, getDatabaseTableName(), id);
   }

   // remove <NotificationState> from the content
   private byte[] removeNotificationStateFromAdminState(byte[] content)
     throws IOException
   {
      AdministratorState adminState = null;
      try {
         AbstractSchema schema = AbstractSchema.readXML(content);
         if (schema != null && schema instanceof AdministratorState) {
            adminState = (AdministratorState) schema;
         }
      } catch (Throwable ex) {
         ServerLogger.log(this, ex);
      }

      if (adminState == null) {
        // no need to replace <NotificationState>
        // just return the content
        return content;
      }

      NotificationState notificationState = adminState.getOptNotificationState();
      if (notificationState != null) {
         // remove notificationState
         adminState.removeChild(notificationState);

         // remove obsolete items from AdminState
         adminState.removeObsoleteItem(new ObsoleteItem(notificationState.getI()));

         //generate the AdminState content without notificationState
         byte[] bs = null;
         try {
            bs = adminState.getBytes();
            return bs;
         } catch (Throwable ex) {
            if (ex instanceof IOException) {
                throw (IOException) ex;
            } else {
                ServerLogger.log(this, ex);
                throw new IOException(ex.getMessage());
            }
         }
      }

      //no need to generate content
      //since there is no Notificationstate child in adminstate
      return content;
   }

   @Override
   protected Metadata[] getMetadataFromResultSet(
      ResultSet rset, int columnType)
      throws SQLException {

      ArrayList<Metadata> list = new ArrayList<Metadata>();
      while (rset.next()) {
         Metadata metadata = new Metadata();
         metadata.setGuid(new GUID(rset.getString("ID")));
         metadata.setChecksum(rset.getString("CHECKSUM"));

         if (columnType == 0) {
            // Do not retrieve the other columns.
         }
         else {
            if (columnType == 1) {
               // Do not get the binary stream unless requested
               // from the caller.
               metadata.setContent(rset.getBytes("CONTENT"));
            }
            metadata.setDeleted(rset.getInt("DELETED") == 0);

            String ownerAsString = rset.getString("OWNER");
            if (ownerAsString == null || ownerAsString.trim().length() <= 1) {
               // Do not set the owner when there is no owner
               // setting. Leave the owner to its default value which
               // is null.
            }
            else {
               metadata.setOwner(new GUID(ownerAsString));
            }

            metadata.setTimestamp(rset.getLong("TIME_STAMP"));
            metadata.setType(rset.getString("TYPE"));
            metadata.setUsn(rset.getLong("USN"));

            String domainIDAsString = rset.getString("DOMAIN_ID");
            if ((domainIDAsString == null) || (domainIDAsString.trim().length() <= 1)) {
               //
               // Do not set the domain ID when there is no domain setting or
               // is empty.
               //
               metadata.setDomain(null);
            } else {
               metadata.setDomain(new GUID(domainIDAsString));
            }
         }
         list.add(metadata);
      }

      Metadata[] data = new Metadata[list.size()];
      list.toArray(data);
      return data;
   }

   protected String getSelectClause(boolean includeContent) {
      return (includeContent) ? SELECT_FROM_INCLUDE_CONTENT : SELECT_FROM_NO_CONTENT;
   }

   @Override
   protected void emptyTable(Connection connection)
      throws SQLException
   {
      // Define statement.
      Statement stmt = null;

      try {
         // Truncate the table.
         ServerLogger.debugThreadFine("TRUNCATE TABLE " + getDatabaseTableName());
         stmt = connection.createStatement();
         stmt.executeUpdate("TRUNCATE TABLE SYSTEM_STATE");
      }
      finally {

         // Close the statement.
         // Do not close the connection here, otherwise nothing
         // else after us will be able to use the connection.
         DatabaseUtilities.closeStatement(stmt);
         ServerLogger.debugThreadFine("emptyTable finished.");
      }
   }

   }
