/*
 * Reads, exports and inserts rows of the REPORTS table for backup and USN-based replication. Reads
 * run SQL built here through the inherited getMetadataForQuery, and getMetadataFromResultSet
 * supplies this table's mapping from a row to a Metadata object, with or without its content.
 * Backup and both replication exporters share one serialized form per row. That form is an
 * HTML-style comment holding the columns joined by ActionConstants.PARSING_SEPARATOR, followed by
 * the raw CONTENT bytes, and it is written to a zip entry or a file named after the trimmed ID.
 * addMetadata inserts one row and then replaces its USN with the next server USN; tree, checksum
 * and private-metadata operations throw UnsupportedOperationException.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;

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
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Handles basic operations on the <code>REPORTS</code> table<br>.
 */
public class ReportMetadataCollection extends BaseMetadataCollection {

  /**
   * @see MetadataCollection#getDatabaseTableName()
   */
  @Override
  public String getDatabaseTableName() {
    // Every query here uses this name, as do the zip entry path in backup and the metadata/REPORTS
    // folder for replication files, so changing it moves all of them.
    return "REPORTS";
  }

  /**
   * Not supported
   * 
   * @see MetadataCollection#getRoot(java.sql.Connection)
   */
  public Metadata getRoot(Connection con) throws SQLException {
    throw new UnsupportedOperationException("Not supported");
  }

  /**
   * Not supported
   * 
   * @see MetadataCollection#getRootChecksum(java.sql.Connection)
   */
  public String getRootChecksum(Connection con) throws SQLException {
    throw new UnsupportedOperationException("Not supported");
  }

	/**
	 * This overload, taking a domain and USN, is rejected; inserts for this table go through
	 * addMetadata(Connection, Metadata) at the end of the class.
	 */
	public void addMetadata(Metadata metadata, GUID domainGUID, long usn, Connection con)
          throws SQLException {
    throw new UnsupportedOperationException("Not supported");
	}

  /**
   * Not supported
   */
  public Metadata getMetadata(String checksum, GUID guid, Connection con)
          throws SQLException {
    throw new UnsupportedOperationException("Not supported");
  }

  /**
   * @see com.ralrora.scm.server.metadata.MetadataCollection#getMetadataAttributes(java.sql.Connection, long).
   */
  public MetadataAttributes[] getMetadataAttributes(Connection con, long usn)
      throws SQLException {
    Vector guids = new Vector();
    // Selects each row whose USN is strictly greater than usn, without loading CONTENT because
    // includeContent is false; the Metadata array is returned as MetadataAttributes[], which
    // compiles because Metadata is assignable to that type.
    String query = "SELECT ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED" +
                        " FROM " + getDatabaseTableName() + 
                        " WHERE USN > " + usn;
    return getMetadataForQuery(con, query, false);
    
  }
  
  /* (non-Javadoc)
   * @see com.ralrora.scm.server.metadata.BaseMetadataCollection#getMetadataFromResultSet(java.sql.ResultSet, boolean)
   */
  @Override
  protected Metadata[] getMetadataFromResultSet(ResultSet rs, boolean includeContent)
    throws SQLException {

    ArrayList list = new ArrayList();
    // Each row becomes one Metadata, so an empty result set yields a zero-length array, never
    // null.
    while (rs.next()) {
      Metadata metadata = new Metadata();
      metadata.setChecksum(rs.getString("CHECKSUM"));
      
      // CONTENT is read only when includeContent is true; otherwise the content keeps whatever
      // default Metadata has.
      if (includeContent)
        metadata.setContent(rs.getBytes("CONTENT"));
      
      // DELETED stores 0 for a deleted row and any other value for a live one; addMetadata writes
      // the same convention, so the two must change together.
      boolean deleted = (rs.getInt("DELETED")==0?true:false);
      metadata.setDeleted(deleted);
      
      metadata.setGuid(new GUID(rs.getString("ID")));

      // Set the Owner for lookup later in the Metadata
      String owner = rs.getString("SITE_ID");
      // An ID is parsed only when it has more than one non-blank character, so a null, empty or
      // one-character SITE_ID leaves the owner unset.
      if(owner!=null && owner.trim().length()>1)
        metadata.setOwner(new GUID(owner));
      metadata.setTimestamp(rs.getLong("TIME_STAMP"));
      metadata.setType(rs.getString("TYPE"));
      metadata.setUsn(rs.getInt("USN"));
      
      String domain = rs.getString("DOMAIN_ID");
      // Same length test as for the owner, but here a missing domain is set to null explicitly.
      if(domain != null && domain.trim().length()>1)
        metadata.setDomain(new GUID(domain));
      else
        metadata.setDomain(null);
      
      list.add(metadata);
    }
    
    // toArray fills this presized array in place, and that array is what the method returns.
    Metadata[] emptyArray = new Metadata[list.size()];
    list.toArray(emptyArray);
    
    return emptyArray;
  }

  public MetadataAttributes getMetadataAttributes(Connection con, GUID guid)
      throws SQLException {
    
    // Looks up one report by ID without content and returns the first row found, or null when no
    // row matches.
    String query = "SELECT ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED" +
                        " FROM " + getDatabaseTableName() + 
                        " WHERE ID = '" + guid.getStringRepresentation() + "'";
    Metadata[] result = getMetadataForQuery(con, query, false);
    if (result.length > 0)
      return result[0];
    return null;
  }

  @Override
  public GUID[] getPrivateMetadataIdentifiers(Connection dbConnection,
      boolean deep, GUID domainGUID, GUID userGUID) throws SQLException {
    throw new UnsupportedOperationException("Not supported");
  }

  public Metadata[] getPrivateMetadata(Connection dbConnection, boolean deleted, GUID domainGUID, GUID userGUID)
      throws SQLException {
    throw new UnsupportedOperationException("Not supported");
  }

  public void updateMetadata(Connection dbConnection, Metadata metadata,
      long maxUsn) throws SQLException {
    throw new UnsupportedOperationException("Not supported");
  }

  @Override
  public void deletePrivateMetadata(Connection con, GUID guid) throws SQLException {
    throw new UnsupportedOperationException("Not supported");
  }

	@Override
	public void removeMetadataWithItsPrivateMetadata(Connection dbConnection, GUID domainGUID, GUID metadataGUID) throws SQLException {
		throw new UnsupportedOperationException("Not supported");
	}

  @Override
  public void backup(Connection dbConnection, ZipOutputStream zos)
      throws SQLException, IOException {

    // The backup query has no WHERE clause, so it exports every row whatever its USN or DELETED
    // value.
    String query = "SELECT ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED" +
                    " FROM " + getDatabaseTableName();
    
    ServerLogger.debugThreadFine("backup: " + query);
    
    Statement statement = null;
    ResultSet rs = null;
    try {
      statement = dbConnection.createStatement();
      rs = statement.executeQuery(query);
      
      while (rs.next()) {
        String id = rs.getString("ID");
        String type = rs.getString("TYPE");
        String reportGenerationTime = rs.getString("REPORT_TIME");
        String siteId = rs.getString("SITE_ID");
        String domainId = rs.getString("DOMAIN_ID");
        String checksum = rs.getString("CHECKSUM");
        byte[] content = rs.getBytes("CONTENT");
        String usn = rs.getString("USN");
        String timeStamp = rs.getString("TIME_STAMP");
        int deleted = rs.getInt("DELETED");
        
        // The trimmed ID becomes the entry name; a second row with the same trimmed ID would make
        // putNextEntry throw ZipException for a duplicate entry.
        String filename = id.trim();
        String SEPARATOR = ActionConstants.PARSING_SEPARATOR;
        // Header fields appear in fixed order: ID, TYPE, REPORT_TIME, SITE_ID, DOMAIN_ID,
        // CHECKSUM, USN, TIME_STAMP, DELETED. A null TYPE or CHECKSUM, and a null or blank site or
        // domain, become empty fields, so a report without a site gives two separators in a row
        // between REPORT_TIME and DOMAIN_ID.
        String comment = id.trim()
        	+ SEPARATOR + (type == null ? "" : type.trim())
        	+ SEPARATOR + reportGenerationTime.trim()
        	+ SEPARATOR + (siteId == null || siteId.trim().length() == 0? "" : siteId.trim())
        	+ SEPARATOR + (domainId == null || domainId.trim().length() == 0? "" : domainId.trim())
        	+ SEPARATOR + (checksum == null ? "" : checksum.trim())
        	+ SEPARATOR + usn.trim()
          + SEPARATOR + timeStamp.trim()
        	+ SEPARATOR + deleted;
        // The closing marker is followed directly by the CONTENT bytes, with no newline in
        // between, and getBytes uses the platform default charset.
        comment = "<!-- " + comment + " -->";
        
        // The entry path is built with the file.separator system property, so on Windows the
        // separators inside the zip entry name are backslashes.
        ZipEntry ze = new ZipEntry("metadata" + System.getProperty("file.separator") +
            getDatabaseTableName() + System.getProperty("file.separator") + filename);
        zos.putNextEntry(ze);
        zos.write(comment.getBytes()); // We prepend the content with a comment containing the metadata properties
        // A null CONTENT leaves an entry that holds only the header comment.
        if (content != null)
          zos.write(content);
        // Each entry is closed before the next row, but zos itself stays open for the caller to
        // finish.
        zos.flush();
        zos.closeEntry();
      }
    }  
    finally {
      // The result set and statement are released even when a zip write throws partway through.
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(statement);
    }
  }

  @Override
  public void createMetadataFilesForReplication(Connection dbConnection,
      long maxUSN, String directory) throws SQLException, IOException {

    // Builds <directory>/metadata/REPORTS; mkdirs creates any missing parent folders and leaves
    // existing ones in place.
    File destination = new File(directory + System.getProperty("file.separator") + "metadata" + 
        System.getProperty("file.separator") + getDatabaseTableName());
    destination.mkdirs();
    
    // Here maxUSN acts as an exclusive lower bound: every row with a higher USN is exported, with
    // no upper limit.
    String query = "SELECT ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED" +
                        " FROM " + getDatabaseTableName() + 
                        " WHERE USN > " + maxUSN;
    
    ServerLogger.debugThreadFine("createMetadataFilesForReplication: " + query);
    
    Statement statement = null;
    ResultSet rs = null;
    try {
      statement = dbConnection.createStatement();
      rs = statement.executeQuery(query);
      
      while (rs.next()) {
        String id = rs.getString("ID");
        String type = rs.getString("TYPE");
        String reportGenerationTime = rs.getString("REPORT_TIME");
        String siteId = rs.getString("SITE_ID");
        String domainId = rs.getString("DOMAIN_ID");
        String checksum = rs.getString("CHECKSUM");
        byte[] content = rs.getBytes("CONTENT");
        String usn = rs.getString("USN");
        String timeStamp = rs.getString("TIME_STAMP");
        int deleted = rs.getInt("DELETED");
        
        String filename = id.trim();
        String SEPARATOR = ActionConstants.PARSING_SEPARATOR;
        // Same header layout as backup, except that TYPE and CHECKSUM are trimmed directly instead
        // of being mapped from null to an empty field.
        String comment = id.trim()
        	+ SEPARATOR + type.trim()
        	+ SEPARATOR + reportGenerationTime.trim()
        	+ SEPARATOR + (siteId == null || siteId.trim().length() == 0? "" : siteId.trim())
        	+ SEPARATOR + (domainId == null || domainId.trim().length() == 0? "" : domainId.trim())
        	+ SEPARATOR + checksum.trim()
        	+ SEPARATOR + usn.trim()
          + SEPARATOR + timeStamp.trim()
        	+ SEPARATOR + deleted;
        comment = "<!-- " + comment + " -->";

        // One file per row, named by the trimmed ID; if the file already exists, FileOutputStream
        // truncates it, so a repeated export replaces the earlier content.
        File metadataFile = new File(destination.getAbsolutePath(),filename);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
          metadataFile.createNewFile();
          fos = new FileOutputStream(metadataFile);
          bos = new BufferedOutputStream(fos);
          bos.write(comment.getBytes()); // We prepend the content with a comment containing the metadata properties
          bos.write(content);
          bos.flush();
          
        } finally {
          // Both streams are closed for each row, even when a write fails, before the next row
          // opens its own pair.
          IOUtilities.closeOutputStream(bos);
          IOUtilities.closeOutputStream(fos);
        }
      }
    }  
    finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(statement);
    }
  }

  /* (non-Javadoc)
   * @see com.ralrora.scm.server.metadata.BaseMetadataCollection#createMetadataFilesForReplication(java.sql.Connection, long, long, java.lang.String)
   */
  @Override
  public long createMetadataFilesForReplication(Connection con, long startUSN, long maxUSN, String outFolderName) throws SQLException, IOException
  {
    // Holds the largest USN among the rows written and stays -1 when no row is exported.
    long tableMaxUSN = -1;
    String table = getDatabaseTableName();
    if(maxUSN<=startUSN)
    {
      // maxUSN of -10 is replaced by the table's current max USN, -1 means no upper bound, and any
      // other maxUSN at or below startUSN returns -1 without writing files. For example,
      // startUSN=100 and maxUSN=-10 with a table max of 250 selects rows where USN is above 100 and
      // at most 250.
      if(maxUSN==-10L)
      {
        ServerLogger.replicationLog("ReportMetadataCollection>> createMetadataFilesForReplication: input maxUSN is MAX_USN_TABLE. Then use table max USN");
        // The table max becomes the upper bound; if it is not above startUSN, the check below adds
        // no upper bound at all.
        maxUSN = DatabaseUtilities.getTableMaxUsn(con,table);
      }else{
        if(maxUSN!=-1L)
        {
          // if endUSN <= startUSN, no result for the sync
          ServerLogger.replicationLog("ReportMetadataCollection>> createMetadataFilesForReplication: startingUSN >= maxUSN! startingUSN="+startUSN+", maxUsn="+maxUSN);
          return -1;
        }
        ServerLogger.replicationLog("ReportMetadataCollection>> createMetadataFilesForReplication: input maxUSN is MAX_USN_IGNORE. Then no max usn in sql");
      }
    }
    int num = 0;
    ServerLogger.replicationLog("ReportMetadataCollection>> createMetadataFilesForReplication: table="+table+", startingUSN="+startUSN+", maxUSN="+maxUSN);
    String subFolder = "metadata"
      + System.getProperty("file.separator")
      + table;
    {
      String query = "SELECT ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED" +
                  " FROM " + getDatabaseTableName() + 
                  " WHERE USN > " + startUSN;
      // The upper bound is added only when maxUSN exceeds startUSN, so for -1, or for a table max
      // at or below startUSN, only USN > startUSN applies. For example, startUSN=100 and
      // maxUSN=250 give WHERE USN > 100 AND USN <= 250.
      if(maxUSN>startUSN)
      {
        query += " AND USN <= " + maxUSN;
      }
      Statement statement = null;
      ResultSet rs = null;
      try {
        statement = con.createStatement();
        rs = statement.executeQuery(query);
        
        while (rs.next()) {
          String id = rs.getString("ID");
          String type = rs.getString("TYPE");
          String reportGenerationTime = rs.getString("REPORT_TIME");
          String siteId = rs.getString("SITE_ID");
          String domainId = rs.getString("DOMAIN_ID");
          String checksum = rs.getString("CHECKSUM");
          byte[] content = rs.getBytes("CONTENT");
          String usn = rs.getString("USN");
          String timeStamp = rs.getString("TIME_STAMP");
          int deleted = rs.getInt("DELETED");
          try
          {
            // A USN that does not parse as a long is left out of the maximum, but its row is still
            // written below.
            long usnNum = Long.parseLong(usn);
            if(tableMaxUSN < usnNum)
            {
              tableMaxUSN = usnNum;
            }
          }catch(Throwable t)
          {}
          String filename = id.trim();
          String SEPARATOR = ActionConstants.PARSING_SEPARATOR;
          String comment = id.trim()
          	+ SEPARATOR + type.trim()
          	+ SEPARATOR + reportGenerationTime.trim()
          	+ SEPARATOR + (siteId == null || siteId.trim().length() == 0? "" : siteId.trim())
          	+ SEPARATOR + (domainId == null || domainId.trim().length() == 0? "" : domainId.trim())
          	+ SEPARATOR + checksum.trim()
          	+ SEPARATOR + usn.trim()
            + SEPARATOR + timeStamp.trim()
          	+ SEPARATOR + deleted;
          comment = "<!-- " + comment + " -->";
          // saveToFile is given outFolderName with the trimmed ID as the file name; this method
          // builds no metadata/REPORTS folder itself.
          saveToFile(outFolderName, filename, comment, content);
          // The post-increment logs a zero-based index, so after the loop num equals the number of
          // rows written, as reported in the final log line.
          ServerLogger.replicationLog("ReportMetadataCollection>> createMetadataFilesForReplication: #"+(num++)+", id="+id.trim()+", type="+type.trim()+", usn="+usn.trim()+", deleted="+deleted);
        }
      }  
      finally {
        DatabaseUtilities.closeResultSet(rs);
        DatabaseUtilities.closeStatement(statement);
      }
    }
		ServerLogger.replicationLog("ReportMetadataCollection>> createMetadataFilesForReplication: Done! table="+table+", count="+num+", tableMaxUsn="+tableMaxUSN);
    // Returns the highest USN actually written, not the requested maxUSN; -1 is returned both for
    // the early exit and when no rows match.
    return tableMaxUSN;
  }
  
  @Override
  public void addMetadata(Connection con, Metadata metadata)
    throws SQLException
  {
    // A null metadata or a null GUID is ignored silently, with no row inserted and no exception
    // thrown.
    if(metadata==null || metadata.getGuid()==null)
    {
      return ;
    }
    String query = 
      "INSERT INTO " + getDatabaseTableName() + 
      " (ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID," +
      "CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED)" + 
      " VALUES (?,?,?,?,?,?,?,?,?,?)";
      ServerLogger.debugThreadFine("addMetadata: " + query  + "ID: " + metadata.getGuid().getStringRepresentation());
      PreparedStatement ps = null;
      Statement st = null;
      try {
        ps = con.prepareStatement(query);
        //COLUMN 1: GUID
        ps.setString(1, metadata.getGuid().getStringRepresentation());
        //COLUMN 2: TYPE
        if (metadata.getType() == null)
          ps.setNull(2, Types.VARCHAR);
        else
          ps.setString(2, metadata.getType());
        //COLUMN 3: REPORT TIME
        long reportTime = TimeUtil.getServerTime();
        // REPORT_TIME takes the server's current time at insert, not any time carried by the
        // Metadata.
        ps.setLong(3, reportTime);
        //COLUMN 4: SITE ID
        String siteID = null;
        if(metadata.getOwner() != null)
        	siteID = metadata.getOwner().getStringRepresentation();
        // A missing or blank owner is stored as SQL NULL rather than as an empty string; the
        // domain below follows the same rule.
        if (siteID == null || siteID.trim().length() == 0)
            ps.setNull(4, Types.VARCHAR);
        else
            ps.setString(4, siteID);
        //COLUMN 5: DOMAIN ID
        String domainID = null;
        if(metadata.getDomain() != null)
        	domainID =  metadata.getDomain().getStringRepresentation();
        if (domainID == null || domainID.trim().length() == 0)
            ps.setNull(5, Types.VARCHAR);
        else
            ps.setString(5, domainID);
        //COLUMN 6: CHECKSUM
        if (metadata.getChecksum() == null)
          ps.setNull(6, Types.VARCHAR);
        else
          ps.setString(6, metadata.getChecksum());
        //COLUMN 7: CONTENT
        if (metadata.getContent() == null)
          ps.setNull(7, Types.BLOB);
        else {            
          // Content is streamed with its exact length, so a zero-length array is stored as empty
          // content rather than as NULL.
          int length = metadata.getContent().length;
          ps.setBinaryStream(7, new ByteArrayInputStream(metadata.getContent()),length);
        }
        //COLUMN 8: USN
        ps.setLong(8, metadata.getUsn());
        //COLUMN 9: TIMESTAMP
        long cTime = TimeUtil.getServerTime();
        // TIME_STAMP also takes the server's current time, and the column below stores 0 for a
        // deleted report and 1 for a live one.
        ps.setLong(9, cTime);
        //COLUMN 10: DELETED
        ps.setInt(10, (metadata.isDeleted()==true?0:1));
        // Execute statement
        ps.executeUpdate();
        
        // Replaces the USN just inserted from metadata with DatabaseUtilities.getNextUSN(), so the
        // stored USN is a fresh server value, and later USN > n queries in this class pick the row
        // up.
        String updateQuery = "UPDATE " + getDatabaseTableName() + " SET USN = " + DatabaseUtilities.getNextUSN() + " WHERE ID = '" + metadata.getGuid().getStringRepresentation() + "'";
        ServerLogger.debugThreadFine("addMetadata: " + updateQuery);
        st = con.createStatement();
        st.executeUpdate(updateQuery);
        ServerLogger.debugThreadFine("addMetadata: updateUSN finished.");
      } finally {
        // Both statements are closed even when the insert fails, in which case st was never
        // created.
        DatabaseUtilities.closeStatement(ps);
        DatabaseUtilities.closeStatement(st);
        ServerLogger.debugThreadFine("addMetadata finished.");
      }
    return;
  }
}
