/*
 * Reads and writes rows of the SYSTEM_STATE table, each holding one metadata object with its
 * checksum, deleted flag, id, owner, timestamp, type, USN, domain and binary content. Lookups
 * build a SELECT from a column list chosen by an integer column type, and getMetadataFromResultSet
 * turns rows into Metadata, reading only the columns that type selected. Inserts and updates bind
 * every column from a Metadata. The normal paths then assign a fresh USN from the system counter,
 * while the installation and restore paths keep a USN given by the caller or the object. Export
 * paths write each row as a zip entry or as a file: a text header carrying the attributes
 * separated by SOH characters, then the raw content. Replication exports strip the notification
 * state out of administrator state content first.
 */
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
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class provides a way to interact with the SYSTEM_STATE table.
 * 
 */
public class StateMetadataCollection extends BaseMetadataCollection implements MetadataCollection {

  /**
   * Full column list, used for any column type other than 0 and 2; the leading and trailing spaces
   * let it sit directly between "SELECT" and "FROM" when concatenated.
   */
  private static final String SELECT_FROM_INCLUDE_CONTENT =
      " CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, CONTENT ";

  /**
   * Same columns without CONTENT, chosen by column type 2 so the binary content is not fetched.
   */
  private static final String SELECT_FROM_NO_CONTENT =
      " CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID ";

  /**
   * Minimal list for column type 0; getMetadataFromResultSet stops after ID and CHECKSUM for that
   * type, so no other column is read from such a result.
   */
  private static final String SELECT_FROM_ID_CHECKSUM = " ID, CHECKSUM ";

  @Override
  public String getDatabaseTableName() {
    // Every statement in this class takes its table name from here, as do the zip entry names and
    // export folder paths.
    return "SYSTEM_STATE";
  }

  @Override
  public String getColumnStringByType(int columnType) {
    // Maps the column type to a column list: 0 gives ID and CHECKSUM, 2 gives everything but
    // CONTENT, and any other value, such as 1, falls through to the full list. The same number
    // must reach getMetadataFromResultSet so that it reads only columns that were selected.
    switch (columnType) {
      case 0:
        return SELECT_FROM_ID_CHECKSUM;
      case 2:
        return SELECT_FROM_NO_CONTENT;
      default:
        return SELECT_FROM_INCLUDE_CONTENT;
    }
  }

  /**
   * @see com.ralrora.scm.server.metadata.MetadataCollection#getMetadata(String,
   *      GUID, Connection)
   */
  public Metadata getMetadata(String type, GUID parentGUID, Connection connection, int columnType)
      throws SQLException {

    // Finds the row by OWNER and TYPE; the owner parameter is converted to CHAR(32) in SQL so the
    // bound string is compared in the column's fixed-width form.
    String query =
        "SELECT " + getColumnStringByType(columnType) + " FROM " + getDatabaseTableName()
            + " WHERE OWNER = CONVERT(CHAR(32),?) and TYPE = ?";

    ResultSet rset = null;
    PreparedStatement stmt = null;
    try {
      stmt = connection.prepareStatement(query);
      stmt.setString(1, parentGUID.getStringRepresentation());
      stmt.setString(2, type);

      // The monitor event times only the query execution; the returned id is handed back to
      // stopEvent to close that event.
      String eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", query);
      rset = stmt.executeQuery();
      MonitorAgent.getInstance().stopEvent(eventId);

      Metadata[] data = getMetadataFromResultSet(rset, columnType);

      // Returns null when no row matches; when several rows share owner and type, only the first
      // in result order is returned and the rest are dropped.
      if (data.length <= 0)
        return null;

      return data[0];
    } finally {
      // Runs on success and on SQLException alike, so the result set and statement are released
      // before any exception propagates.
      DatabaseUtilities.closeResultSet(rset);
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.debugThreadFine("getMetadata finished.");
    }
  }

  /**
   * @see com.ralrora.scm.server.metadata.MetadataCollection#getMetadata(Connection, boolean, GUID,
   *      GUID[], int)
   */
  @Override
  public Metadata[] getMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain,
      GUID[] guids, int columnType) throws SQLException {

    // Null and empty arrays both yield null rather than an empty array, so callers must check for
    // null.
    if (guids == null || guids.length == 0) {
      return null;
    }

    // Each GUID is turned into its toString form, and these strings feed the IN clause built
    // below.
    List<String> guidList = new ArrayList<String>();
    for (GUID guid : guids) {
      guidList.add(guid.toString());
    }

    // Selects every column whatever columnType says; the column type is only passed on to
    // getMetadataForQuery with the finished query.
    StringBuffer query = new StringBuffer(" SELECT * FROM " + this.getDatabaseTableName());

    // no need to add domain id clause here

    // guid clause
    query.append(" WHERE OWNER " + DatabaseUtilities.getInClauses("OWNER", guidList, true));

    // Rows are matched on OWNER against the given GUIDs; neither includeMetadataMarkedAsDeleted
    // nor domain enters the query, so rows are returned whatever their DELETED or DOMAIN_ID
    // values.
    return getMetadataForQuery(connection, query.toString(), columnType);
  }

  /**
   * @see com.ralrora.scm.server.metadata.MetadataCollection#updateMetadata(Connection, Metadata)
   */
  @Override
  public void updateMetadata(Connection connection, Metadata metadata) throws SQLException {
    // Without a GUID there is no ID to match, so the call returns without touching the database.
    if (metadata == null || metadata.getGuid() == null) {
      return;
    }

    // The checksum is recomputed from the content before binding, replacing whatever the object
    // held; with null content the object's existing checksum is written unchanged.
    if (metadata.getContent() != null) {
      metadata.setChecksum(Utility.calculateHash(metadata.getContent()));
    }

    // Rewrites every column except ID and DOMAIN_ID, locating the row by ID converted to CHAR(32);
    // if no row has that ID, executeUpdate affects zero rows and nothing is inserted.
    String sql =
        new StringBuilder().append("UPDATE ").append(this.getDatabaseTableName()) //$NON-NLS-1$
            .append(" SET CHECKSUM = ?, CONTENT = ?, DELETED = ?, OWNER = ?, TIME_STAMP = ?, ") //$NON-NLS-1$
            .append(" TYPE = ?, USN = ? WHERE ID = CONVERT(CHAR(32),?) ").toString(); //$NON-NLS-1$

    PreparedStatement stmt = null;
    try {
      ServerLogger.debugThreadFine("updateMetadata: " + sql + ", ID: "
          + metadata.getGuid().getStringRepresentation());

      stmt = connection.prepareStatement(sql);

      // Each nullable field is bound with an explicit SQL type when null, so the driver receives a
      // typed NULL for that column.
      if (metadata.getChecksum() == null) {
        stmt.setNull(1, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(1, metadata.getChecksum());
      }

      if (metadata.getContent() == null) {
        stmt.setNull(2, java.sql.Types.BLOB);
      } else {
        int length = metadata.getContent().length;
        // The stream length is the array length, so for 512 bytes of content the driver is told to
        // read exactly 512 bytes from the wrapping stream.
        stmt.setBinaryStream(2, new ByteArrayInputStream(metadata.getContent()), length);

      }

      // DELETED is stored inverted: 0 means deleted and 1 means live, which
      // getMetadataFromResultSet mirrors by mapping 0 back to a deleted flag of true.
      stmt.setInt(3, metadata.isDeleted() ? 0 : 1);

      // A missing owner is written as an empty string here, whereas the insert paths write SQL
      // NULL for the same case.
      String ownerID = ""; //$NON-NLS-1$
      if (metadata.getOwner() != null) {
        ownerID = metadata.getOwner().getStringRepresentation();
      }
      stmt.setString(4, ownerID);

      // TIME_STAMP records the moment of this update in milliseconds; the timestamp held on the
      // Metadata object is not used.
      stmt.setLong(5, System.currentTimeMillis());

      if (metadata.getType() == null) {
        stmt.setNull(6, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(6, metadata.getType());
      }

      // USN is set to 0 only for the moment; the updateUSN call below overwrites it with the next
      // counter value once the row is written.
      stmt.setLong(7, 0L);

      stmt.setString(8, metadata.getGuid().getStringRepresentation());

      stmt.executeUpdate();

      // also need to update the private metadata if the metdata is being
      // deleted
      if (metadata.isDeleted()) {
        // A deleted row also has its private metadata removed; this path passes null for the USN
        // argument, while the installation path passes its explicit value.
        deletePrivateMetadata(connection, metadata.getGuid(), null);
      }

      // The next USN comes from a counter kept in system properties, so the changed row gets a USN
      // that replication exports select with "USN > startingUSN".
      long usn = DatabaseUtilities.getNextUsnBySystemProperty(connection);
      updateUSN(connection, usn, metadata.getGuid().getStringRepresentation());
      ServerLogger.debugThreadFine("updateMetadata: updateUSN finished.");
    } finally {
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.debugThreadFine("updateMetadata finished.");
    }
  }

  /**
   * @see com.ralrora.scm.server.metadata.MetadataCollection#updateMetadataForInstallation(Connection, Metadata, long)
   */
  @Override
  public void updateMetadataForInstallation(Connection connection, Metadata metadata, long usn) throws SQLException {
    // Same binding as updateMetadata, except that the caller's USN is written directly and no
    // counter value is fetched afterwards.
    if (metadata == null || metadata.getGuid() == null) {
      return;
    }

    if (metadata.getContent() != null) {
      metadata.setChecksum(Utility.calculateHash(metadata.getContent()));
    }

    String sql =
        new StringBuilder().append("UPDATE ").append(this.getDatabaseTableName()) //$NON-NLS-1$
            .append(" SET CHECKSUM = ?, CONTENT = ?, DELETED = ?, OWNER = ?, TIME_STAMP = ?, ") //$NON-NLS-1$
            .append(" TYPE = ?, USN = ? WHERE ID = CONVERT(CHAR(32),?) ").toString(); //$NON-NLS-1$

    PreparedStatement stmt = null;
    try {
      ServerLogger.debugThreadFine("updateMetadata: " + sql + ", ID: "
          + metadata.getGuid().getStringRepresentation());

      stmt = connection.prepareStatement(sql);

      if (metadata.getChecksum() == null) {
        stmt.setNull(1, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(1, metadata.getChecksum());
      }

      if (metadata.getContent() == null) {
        stmt.setNull(2, java.sql.Types.BLOB);
      } else {
        int length = metadata.getContent().length;
        stmt.setBinaryStream(2, new ByteArrayInputStream(metadata.getContent()), length);

      }

      stmt.setInt(3, metadata.isDeleted() ? 0 : 1);

      String ownerID = ""; //$NON-NLS-1$
      if (metadata.getOwner() != null) {
        ownerID = metadata.getOwner().getStringRepresentation();
      }
      stmt.setString(4, ownerID);

      stmt.setLong(5, System.currentTimeMillis());

      if (metadata.getType() == null) {
        stmt.setNull(6, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(6, metadata.getType());
      }

      // The caller-supplied USN goes straight into the row, so installation data keeps the
      // numbering it was prepared with.
      stmt.setLong(7, usn);

      stmt.setString(8, metadata.getGuid().getStringRepresentation());

      stmt.executeUpdate();

      // also need to update the private metadata if the metdata is being
      // deleted
      if (metadata.isDeleted()) {
        // Private metadata removal receives the same explicit USN that was written to the row.
        deletePrivateMetadata(connection, metadata.getGuid(), usn);
      }
    } finally {
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.debugThreadFine("updateMetadataForInstallation finished.");
    }
  }

  /**
   * @see com.ralrora.scm.server.metadata.MetadataCollection#addMetadataForRestore(Connection, Metadata)
   */
  @Override
  public void addMetadataForRestore(Connection connection, Metadata metadata) throws SQLException {
    // Restore keeps the USN carried by the Metadata object, so rows return with the numbers they
    // had in the backup.
    addMetadata_aux(connection, metadata, true);
  }
  /**
   * @see com.ralrora.scm.server.metadata.MetadataCollection#addMetadata(Connection, Metadata)
   */
  @Override
  public void addMetadata(Connection connection, Metadata metadata) throws SQLException {
    // A normal add inserts with the object's USN and then replaces it with the next counter value.
    addMetadata_aux(connection, metadata, false);
  }

  /**
   * Shared insert for add and restore; unlike the update paths it does not recompute the checksum,
   * so the object's checksum is stored exactly as given.
   */
  private void addMetadata_aux(Connection connection, Metadata metadata, boolean forRestore) throws SQLException {
    if (metadata == null || metadata.getGuid() == null) {
      return;
    }

    // Unlike the updates, the insert also writes DOMAIN_ID, which is the only place in this class
    // where that column is set.
    String sql =
        "INSERT INTO " + this.getDatabaseTableName()
            + " (CHECKSUM,CONTENT,DELETED,ID,OWNER,TIME_STAMP,TYPE,USN,DOMAIN_ID) "
            + "VALUES (?,?,?,?,?,?,?,?,?)";

    PreparedStatement stmt = null;
    try {
      ServerLogger.debugThreadFine("addMetadata: " + sql + " ,ID: "
          + metadata.getGuid().getStringRepresentation());

      stmt = connection.prepareStatement(sql);

      if (metadata.getChecksum() == null) {
        stmt.setNull(1, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(1, metadata.getChecksum());
      }

      if (metadata.getContent() == null) {
        stmt.setNull(2, java.sql.Types.BLOB);
      } else {
        int length = metadata.getContent().length;
        stmt.setBinaryStream(2, new ByteArrayInputStream(metadata.getContent()), length);
      }

      stmt.setInt(3, metadata.isDeleted() ? 0 : 1);

      stmt.setString(4, metadata.getGuid().getStringRepresentation());

      String ownerID = null;
      if (metadata.getOwner() != null) {
        ownerID = metadata.getOwner().getStringRepresentation();
      }

      // Owner and domain strings that are null, empty or only whitespace are stored as SQL NULL,
      // so getMetadataFromResultSet later leaves them unset.
      if (ownerID == null || ownerID.trim().length() == 0) {
        stmt.setNull(5, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(5, ownerID);
      }

      stmt.setLong(6, System.currentTimeMillis());

      if (metadata.getType() == null) {
        stmt.setNull(7, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(7, metadata.getType());
      }

      stmt.setLong(8, metadata.getUsn());

      String domainIDAsString = null;
      if (metadata.getDomain() != null) {
        domainIDAsString = metadata.getDomain().getStringRepresentation();
      }

      if (domainIDAsString == null || domainIDAsString.trim().length() == 0) {
        stmt.setNull(9, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(9, domainIDAsString);
      }

      stmt.executeUpdate();

      // Only a non-restore insert draws a new USN; between the insert and updateUSN the row holds
      // the object's own USN.
      if (!forRestore){
        long usn2 = DatabaseUtilities.getNextUsnBySystemProperty(connection);
        updateUSN(connection, usn2, metadata.getGuid().getStringRepresentation());
        ServerLogger.debugThreadFine("addMetadata: updateUSN finished.");
      }
    } finally {
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.debugThreadFine("addMetadata finished.");
    }
  }

  /**
   * @see com.ralrora.scm.server.metadata.MetadataCollection#addMetadataForInstallation(Connection, Metadata, long)
   */
  @Override
  public void addMetadataForInstallation(Connection connection, Metadata metadata, long usn) throws SQLException {
    // Installation insert: same column binding as addMetadata_aux, with the USN taken from the
    // argument and never replaced by the system counter.
    if (metadata == null || metadata.getGuid() == null) {
      return;
    }

    String sql =
        "INSERT INTO " + this.getDatabaseTableName()
            + " (CHECKSUM,CONTENT,DELETED,ID,OWNER,TIME_STAMP,TYPE,USN,DOMAIN_ID) "
            + "VALUES (?,?,?,?,?,?,?,?,?)";

    PreparedStatement stmt = null;
    try {
      ServerLogger.debugThreadFine("addMetadataForInstallation: " + sql + " ,ID: "
          + metadata.getGuid().getStringRepresentation());

      stmt = connection.prepareStatement(sql);

      if (metadata.getChecksum() == null) {
        stmt.setNull(1, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(1, metadata.getChecksum());
      }

      if (metadata.getContent() == null) {
        stmt.setNull(2, java.sql.Types.BLOB);
      } else {
        int length = metadata.getContent().length;
        stmt.setBinaryStream(2, new ByteArrayInputStream(metadata.getContent()), length);
      }

      stmt.setInt(3, metadata.isDeleted() ? 0 : 1);

      stmt.setString(4, metadata.getGuid().getStringRepresentation());

      String ownerID = null;
      if (metadata.getOwner() != null) {
        ownerID = metadata.getOwner().getStringRepresentation();
      }

      if (ownerID == null || ownerID.trim().length() == 0) {
        stmt.setNull(5, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(5, ownerID);
      }

      stmt.setLong(6, System.currentTimeMillis());

      if (metadata.getType() == null) {
        stmt.setNull(7, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(7, metadata.getType());
      }

      // The explicit USN overrides whatever USN the Metadata object holds.
      stmt.setLong(8, usn);

      String domainIDAsString = null;
      if (metadata.getDomain() != null) {
        domainIDAsString = metadata.getDomain().getStringRepresentation();
      }

      if (domainIDAsString == null || domainIDAsString.trim().length() == 0) {
        stmt.setNull(9, java.sql.Types.VARCHAR);
      } else {
        stmt.setString(9, domainIDAsString);
      }

      stmt.executeUpdate();
    } finally {
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.debugThreadFine("addMetadataForInstallation finished.");
    }
  }

  /**
   * @see com.ralrora.scm.server.metadata.MetadataCollection#backup(java.sql.Connection, java.util.zip.ZipOutputStream)
   */
  @Override
  public void backup(Connection connection, ZipOutputStream zos) throws SQLException, IOException {

    // Get data
    String query =
        "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID FROM "
            + this.getDatabaseTableName();

    Statement stmt = null;
    ResultSet rset = null;

    try {
      ServerLogger.debugThreadFine("backup: " + query);

      stmt = connection.createStatement();
      rset = stmt.executeQuery(query);
      // Each row becomes one zip entry named metadata, table name, then ID, joined with the
      // platform file separator, so entry names differ between platforms.
      while (rset.next()) {
        String checksum = rset.getString("CHECKSUM");
        byte[] content = rset.getBytes("CONTENT");
        int deleted = rset.getInt("DELETED");
        String id = rset.getString("ID");
        String owner = rset.getString("OWNER");
        // A null owner becomes an empty field so the header still has all eight fields.
        if (owner == null)
          owner = "";
        String timestamp = rset.getString("TIME_STAMP");
        String type = rset.getString("TYPE");
        String usn = rset.getString("USN");
        String domain = rset.getString("DOMAIN_ID");
        // A domain that is null or "0" is written as an empty field.
        if (domain == null || domain.trim().equals("0"))
          domain = "";

        // create entry file path
        String fileName = id.trim();

        // the comment string contains a list of metadata attributes.
        // NOTE: content is not included in this list.
        String delimiter = "\001"; // SOH ASCII code
        // The header is an XML-style comment holding eight attributes in fixed order: checksum,
        // deleted, id, owner, timestamp, type, usn, domain, separated by SOH. For example,
        // checksum c1, live, id A, no owner, timestamp 100, type T and usn 7 give "<!--
        // c1·1·A··100·T·7· -->", where · stands for SOH.
        StringBuffer attributeComment = new StringBuffer("<!-- ");
        // A null checksum becomes an empty first field; the other fields are trimmed of the
        // padding that fixed-width columns may carry.
        attributeComment.append(checksum == null ? "" : checksum.trim()).append(delimiter);
        attributeComment.append(deleted).append(delimiter);
        attributeComment.append(id.trim()).append(delimiter);
        attributeComment.append(owner.trim()).append(delimiter);
        attributeComment.append(timestamp.trim()).append(delimiter);
        attributeComment.append(type.trim()).append(delimiter);
        attributeComment.append(usn.trim()).append(delimiter);
        attributeComment.append(domain.trim()).append(" -->");

        ZipEntry zipEntry =
            new ZipEntry("metadata" + System.getProperty("file.separator") + this.getDatabaseTableName()
                + System.getProperty("file.separator") + fileName);
        // The header bytes go first as UTF-8, and the content follows directly after the closing
        // "-->" with no separator, so a reader must split on that marker.
        zos.putNextEntry(zipEntry);

        // write out the comment in the beginning of the entry
        zos.write(attributeComment.toString().getBytes("UTF-8"));
        // write the metadata content
        if (content != null) {
          zos.write(content);
        }
        zos.flush();
        // The entry is closed before the next row's putNextEntry; the zip stream itself is never
        // closed here and stays with the caller.
        zos.closeEntry();
      }
    } finally {
      // Make sure we clean up
      DatabaseUtilities.closeResultSet(rset);
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.debugThreadFine("backup finished.");
    }
  }

  /**
   * @see com.ralrora.scm.server.metadata.MetadataCollection#createMetadataFilesForReplication(java.sql.Connection, long, java.lang.String)
   */
  @Override
  public void createMetadataFilesForReplication(Connection connection, long startingUSN,
      String folderName) throws SQLException, IOException {
    // create the folder if needed
    File folder =
        new File(folderName + System.getProperty("file.separator") + "metadata"
            + System.getProperty("file.separator") + this.getDatabaseTableName());
    // A false result from mkdirs is only not logged: both an existing folder and a failed creation
    // continue to the query.
    boolean created = folder.mkdirs();
    if (created) {
      ServerLogger.debugThreadFine("createMetadataFilesForReplication create the folder " + folder.getAbsolutePath());
    }

    // Get data
    String query =
        "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID FROM "
            + this.getDatabaseTableName() + " WHERE USN > " + startingUSN;

    Statement stmt = null;
    ResultSet rset = null;

    try {
      ServerLogger.debugThreadFine("createMetadataFilesForReplication: " + query);

      // Selects only rows whose USN is above startingUSN, with no upper bound, so a starting value
      // of 40 exports rows 41 and up.
      stmt = connection.createStatement();
      rset = stmt.executeQuery(query);
      while (rset.next()) {
        String checksum = rset.getString("CHECKSUM");
        byte[] content = rset.getBytes("CONTENT");
        int deleted = rset.getInt("DELETED");
        String id = rset.getString("ID");
        String owner = rset.getString("OWNER");
        if (owner == null)
          owner = "";
        String timestamp = rset.getString("TIME_STAMP");
        String type = rset.getString("TYPE");
        String usn = rset.getString("USN");
        String domain = rset.getString("DOMAIN_ID");
        if (domain == null || domain.trim().equals("0"))
          domain = "";

        // AdministratorState objects contain all the NotificationState objecst.
        // we need to remove all the NotificationState objects from AdministratorState objects
        if (type.equals("AdministratorState")) {
          // Administrator state rows are rewritten without their notification state before export;
          // rows of other types are written unchanged.
          content = removeNotificationStateFromAdminState(content);
        }

        // file name and attributeComment vs. tar entry name and attributeComment
        String fileName = id.trim();

        // the comment string contains a list of metadata attributes.
        // NOTE: content is not included in this list.
        String delimiter = "\001"; // SOH ASCII code
        // Same header layout as backup, built as one string; each field except deleted is trimmed
        // before joining.
        String attributeString =
            checksum.trim() + delimiter + deleted + delimiter + id.trim() + delimiter + owner.trim() + delimiter
                + timestamp.trim() + delimiter + type.trim() + delimiter + usn.trim() + delimiter + domain.trim();
        String attributeComment = "<!-- " + attributeString + " -->";

        // write out the metadata file
        File file = new File(folder.getAbsolutePath(), fileName);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
          // createNewFile returns false when the file exists; the FileOutputStream below then
          // truncates it, so a rerun overwrites each ID's file.
          created = file.createNewFile();
          if (created) {
            ServerLogger.debugThreadFine("createMetadataFilesForReplication create the file " + file.getAbsolutePath());
          }
          fos = new FileOutputStream(file);
          bos = new BufferedOutputStream(fos);

          // write out the comment in the beginning of the file
          bos.write(attributeComment.getBytes("UTF-8"));
          // write the metadata content
          bos.write(content);
          bos.flush();
        } finally {
          // Make sure we clean up
          IOUtilities.closeOutputStream(bos);
          IOUtilities.closeOutputStream(fos);
        }
      }
    } finally {
      // Make sure we clean up
      DatabaseUtilities.closeResultSet(rset);
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.debugThreadFine("createMetadataFilesForReplication finished.");
    }
  }

  /*
   * Writes all rows to metadata files and returns the highest USN written.
   */
  public long createMetadataFilesForReplication(Connection connection, String folderName) throws SQLException,
      IOException {
    // Passing startingUSN -1 and maxUSN 0 exports the whole table: 0 is not ≤ -1, so no bound
    // adjustment happens, and since startingUSN is not above -1 the query gets no WHERE clause.
    return createMetadataFilesForReplication(connection, -1L, 0L, folderName);
  }

  /**
   * Writes rows in a USN range to files under folderName/metadata/SYSTEM_STATE, one per ID, and
   * returns the highest USN written, or -1 when no row yields a parsable USN.
   */
  public long createMetadataFilesForReplication(Connection connection, long startingUSN, long maxUSN,
      String folderName) throws SQLException, IOException {

    String tableName = this.getDatabaseTableName();
    // When maxUSN does not exceed startingUSN, any value other than -10 is replaced by the table's
    // current maximum USN. For startingUSN 50 and maxUSN 0, the maximum is looked up, say 80, and
    // rows 51 through 80 are exported; -10 instead leaves the query with no upper bound.
    if (maxUSN <= startingUSN) {
      if (maxUSN != -10L) {
        ServerLogger.debugThread(Level.WARNING, "StateMetadataCollection>> "
            + "createMetadataFilesForReplication: input maxUSN is MAX_USN_TABLE. Then use table max USN");

        maxUSN = DatabaseUtilities.getTableMaxUsn(connection, tableName);

      } else {
        if (maxUSN == -1L) {
          ServerLogger.debugThread(Level.WARNING, "StateMetadataCollection>> "
              + "createMetadataFilesForReplication: startingUSN >= maxUSN! startingUSN=" + startingUSN + ", maxUsn="
              + maxUSN);
          return -1L;
        }
        ServerLogger.debugThread(Level.WARNING, "StateMetadataCollection>> "
            + "createMetadataFilesForReplication: input maxUSN is MAX_USN_IGNORE. Then no max USN in sql");
      }
    }

    int count = 0;
    ServerLogger.debugThread(Level.WARNING, "StateMetadataCollection>> " + "createMetadataFilesForReplication: table="
        + tableName + ", startingUSN=" + startingUSN + ", maxUSN=" + maxUSN);
    long tableMaxUsn = -1L;

    // Get data
    String baseEntryName = "metadata" + System.getProperty("file.separator") + tableName;
    String query =
        "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID FROM "
            + tableName;
    // A startingUSN of -1 or lower selects all rows; otherwise the lower bound is exclusive and
    // maxUSN, when above it, is an inclusive upper bound. With startingUSN 10 and maxUSN -10 the
    // clause is just "USN > 10".
    if (startingUSN > -1L) {
      query += " WHERE USN > " + startingUSN;
      if (maxUSN > startingUSN)
          query += " AND USN <= " + maxUSN;
    }
    ServerLogger.debugThread(Level.WARNING, "StateMetadataCollection>> " + "createMetadataFilesForReplication: sql="
        + query);

    Statement stmt = null;
    ResultSet rset = null;

    try {
      ServerLogger.debugThreadFine("createMetadataFilesForReplication: " + query);

      stmt = connection.createStatement();
      rset = stmt.executeQuery(query);
      while (rset.next()) {
        String checksum = rset.getString("CHECKSUM");
        byte[] content = rset.getBytes("CONTENT");
        int deleted = rset.getInt("DELETED");
        String id = rset.getString("ID");
        String owner = rset.getString("OWNER");
        if (owner == null)
          owner = "";
        String timestamp = rset.getString("TIME_STAMP");
        String type = rset.getString("TYPE");

        String usn = rset.getString("USN");
        String domain = rset.getString("DOMAIN_ID");
        if (domain == null || domain.trim().equals("0"))
          domain = "";

        // AdministratorState objects contain all the NotificationState objecst.
        // we need to remove all the NotificationState objects from AdministratorState objects
        if (type.equals("AdministratorState")) {
          content = removeNotificationStateFromAdminState(content);
        }

        // track the highest USN written
        try {
          // Parse failures are swallowed, so such a row does not raise the returned maximum.
          long thisUsn = Long.parseLong(usn);
          if (tableMaxUsn < thisUsn) {
            tableMaxUsn = thisUsn;
          }
        } catch (Throwable ex) {
        }

        // file name and attributeComment vs. tar entry name and attributeComment
        String fileName = id.trim();

        // the comment string contains a list of metadata attributes.
        // NOTE: content is not included in this list.
        String delimiter = "\001"; // SOH ASCII code
        String attributeString =
            checksum.trim() + delimiter + deleted + delimiter + id.trim() + delimiter + owner.trim() + delimiter
                + timestamp.trim() + delimiter + type.trim() + delimiter + usn.trim() + delimiter + domain.trim();
        String attributeComment = "<!-- " + attributeString + " -->";

        //reusable method to save the metadta file
        saveToFile(folderName + System.getProperty("file.separator") + baseEntryName, fileName, attributeComment,
            content);
        // count is logged before it is incremented, so the first row logs #0 and after the loop
        // count equals the number of rows written.
        ServerLogger.debugThread(Level.WARNING, "StateMetadataCollection>> "
            + "createMetadataFilesForReplication: #" + (count++) + ", id=" + id.trim() + ", type=" + type.trim()
            + ", usn=" + usn.trim() + ", deleted=" + deleted);

      }
    } finally {
      DatabaseUtilities.closeResultSet(rset);
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.debugThreadFine("createMetadataFilesForReplication finished.");
    }
    ServerLogger.debugThread(Level.WARNING, "StateMetadataCollection>> " + "createMetadataFilesForReplication: Done! "
        + "table=" + tableName + ", count=" + count + ", tableMaxUsn=" + tableMaxUsn);
    // The value comes only from rows actually read, so for an empty range the caller gets -1 even
    // when the table holds higher USNs.
    return tableMaxUsn;
  }

  /*
   * remove NotificationState from AdminState metadata.
   * AdministratorState objects contain all the NotificationState objecst.
   * we need to remove all the NotificationState objects from AdministratorState objects
   */
  private byte[] removeNotificationStateFromAdminState(byte[] content) throws IOException {
    // Returns the very input array whenever there is nothing to remove or it cannot be parsed, so
    // callers get either the original bytes or a new serialization.
    AdministratorState adminState = null;
    try {
      // Parse failures of any kind are logged and treated like a non-administrator object, so that
      // row is exported unchanged instead of ending the export.
      AbstractSchema obj = AbstractSchema.readXML(content);
      if (obj != null && obj instanceof AdministratorState) {
        adminState = (AdministratorState) obj;
      }
    } catch (Throwable ex) {
      ServerLogger.log(this, ex);
    }

    if (adminState == null) {
      // invalid xml content, unable to remove NotificationState
      return content;
    }

    // Only the single optional notification state child is removed, together with the obsolete
    // item built from its getI() value.
    NotificationState notificationState = adminState.getOptNotificationState();
    if (notificationState != null) {
      adminState.removeChild(notificationState);
      adminState.removeObsoleteItem(new ObsoleteItem(notificationState.getI()));

      byte[] bs = null;
      try {
        bs = adminState.getBytes();
        return bs;
      } catch (Throwable ex) {
        // IOExceptions from serialization propagate unchanged; any other failure is logged and
        // rethrown as an IOException carrying only its message, which ends the calling export.
        if (ex instanceof IOException) {
          throw (IOException) ex;
        } else {
          ServerLogger.log(this, ex);
          throw new IOException(ex.getMessage());
        }
      }
    }
    return content;
  }

  /**
   * @see com.ralrora.scm.server.metadata.BaseMetadataCollection#getMetadataFromResultSet(java.sql.ResultSet, int)
   */
  @Override
  protected Metadata[] getMetadataFromResultSet(ResultSet rset, int columnType) throws SQLException {
    // Reads rows until the result set is exhausted and returns them in row order; an empty result
    // gives a zero-length array, not null.
    ArrayList<Metadata> list = new ArrayList<Metadata>();

    while (rset.next()) {
      Metadata metadata = new Metadata();

      metadata.setGuid(new GUID(rset.getString("ID")));
      metadata.setChecksum(rset.getString("CHECKSUM"));

      // column type 0 selects only ID and CHECKSUM
      if (columnType == 0) {
        list.add(metadata);
        continue;
      }

      // column type 1 also selects CONTENT
      if (columnType == 1) {
        // Only type 1 reads CONTENT; type 2 did not select that column, so reading it there would
        // fail.
        byte[] content = rset.getBytes("CONTENT");
        metadata.setContent(content);
      }

      // 0 in DELETED means deleted, matching the inverted write in the insert and update paths.
      metadata.setDeleted(rset.getInt("DELETED") == 0);

      String ownerAsString = rset.getString("OWNER");
      // Owner and domain need more than one character after trimming to become a GUID, so a stored
      // "0" or a single character leaves them null.
      if (ownerAsString != null && ownerAsString.trim().length() > 1) {
        metadata.setOwner(new GUID(ownerAsString));
      }

      // TIME_STAMP is read as a long, the milliseconds value that the insert and update paths
      // write.
      metadata.setTimestamp(rset.getLong("TIME_STAMP"));
      metadata.setType(rset.getString("TYPE"));
      metadata.setUsn(rset.getLong("USN"));

      String domainIDAsString = rset.getString("DOMAIN_ID");
      if (domainIDAsString != null && domainIDAsString.trim().length() > 1) {
        metadata.setDomain(new GUID(domainIDAsString));
      } else {
        metadata.setDomain(null);
      }

      list.add(metadata);
    }

    Metadata[] data = new Metadata[list.size()];
    list.toArray(data);

    return data;
  }

  /**
   * Returns the column list used in select statements, with or without CONTENT.
   */
  protected String getSelectClause(boolean includeContent) {
    // true gives the full list used by column type 1 and false the list used by type 2; the
    // ID-and-checksum list is not reachable here.
    return (includeContent) ? SELECT_FROM_INCLUDE_CONTENT : SELECT_FROM_NO_CONTENT;
  }

  /**
   * @see com.ralrora.scm.server.metadata.BaseMetadataCollection#emptyTable(Connection)
   */
  @Override
  protected void emptyTable(Connection connection) throws SQLException {
    Statement stmt = null;
    try {
      ServerLogger.debugThreadFine("TRUNCATE TABLE " + this.getDatabaseTableName());

      stmt = connection.createStatement();
      // TRUNCATE removes every row in one statement; unlike the delete path in updateMetadata, no
      // USN or private metadata is touched.
      stmt.executeUpdate("TRUNCATE TABLE " + this.getDatabaseTableName());
    } finally {
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.debugThreadFine("emptyTable finished.");
    }
  }
}
