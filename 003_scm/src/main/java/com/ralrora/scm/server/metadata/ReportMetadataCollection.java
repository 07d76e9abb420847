package com.ralrora.scm.server.metadata;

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
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReportMetadataCollection extends BaseMetadataCollection {

    public ReportMetadataCollection() {
    }

    public String getDatabaseTableName() {
        return "REPORTS";
    }

    public Metadata getRoot(Connection connection) throws SQLException {
        throw new UnsupportedOperationException("Not supported");
    }

    public String getRootChecksum(Connection connection) throws SQLException {
        throw new UnsupportedOperationException("Not supported");
    }

    public void addMetadata(Metadata metadata, GUID domain, long usn, Connection connection) throws SQLException {
        throw new UnsupportedOperationException("Not supported");
    }

    public Metadata getMetadata(String type, GUID parentGUID, Connection connection) throws SQLException {
        throw new UnsupportedOperationException("Not supported");
    }

    public MetadataAttributes[] getMetadataAttributes(Connection connection, long startingUSN) throws SQLException {
        String query = "SELECT ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,USN,TIME_STAMP,DELETED FROM "
                + getDatabaseTableName() + " WHERE USN > " + startingUSN;
        return getMetadataForQuery(connection, query, 2);
    }

    protected Metadata[] getMetadataFromResultSet(final ResultSet rset, final int columnType) throws SQLException {
        ArrayList<Metadata> list = new ArrayList<Metadata>();
        while (rset.next()) {
            Metadata metadata = new Metadata();
            metadata.setChecksum(rset.getString("CHECKSUM"));
            metadata.setGuid(new GUID(rset.getString("ID")));
            if (columnType != 0) {
                if (columnType == 1) {
                    metadata.setContent(rset.getBytes("CONTENT"));
                }
                metadata.setDeleted(rset.getInt("DELETED") == 0);
                // the owner is stored in the SITE_ID column
                String ownerAsString = rset.getString("SITE_ID");
                if (ownerAsString != null && ownerAsString.trim().length() > 1) {
                    metadata.setOwner(new GUID(ownerAsString));
                }
                metadata.setTimestamp(rset.getLong("TIME_STAMP"));
                metadata.setType(rset.getString("TYPE"));
                metadata.setUsn(rset.getLong("USN"));
                String domainIDAsString = rset.getString("DOMAIN_ID");
                if (domainIDAsString != null && domainIDAsString.trim().length() > 1) {
                    metadata.setDomain(new GUID(domainIDAsString));
                } else {
                    metadata.setDomain(null);
                }
            }
            list.add(metadata);
        }
        Metadata[] data = new Metadata[list.size()];
        list.toArray(data);
        return data;
    }

    public MetadataAttributes getMetadataAttributes(Connection connection, GUID guid) throws SQLException {
        String query = "SELECT ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,USN,TIME_STAMP,DELETED FROM "
                + getDatabaseTableName() + " WHERE ID = '" + guid.getStringRepresentation() + "'";
        Metadata[] data = getMetadataForQuery(connection, query, 2);
        if (data.length > 0) {
            return data[0];
        }
        return null;
    }

    public GUID[] getPrivateMetadataIdentifiers(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain, GUID masterGUID) throws SQLException {
        throw new UnsupportedOperationException("Not supported");
    }

    public Metadata[] getPrivateMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain, GUID masterGUID) throws SQLException {
        throw new UnsupportedOperationException("Not supported");
    }

    public void updateMetadata(Connection connection, Metadata metadata, long usn) throws SQLException {
        throw new UnsupportedOperationException("Not supported");
    }

    public void deletePrivateMetadata(Connection connection, GUID guid) throws SQLException {
        throw new UnsupportedOperationException("Not supported");
    }

    public void removeMetadataWithItsPrivateMetadata(Connection connection, GUID guid, GUID domain) throws SQLException {
        throw new UnsupportedOperationException("Not supported");
    }

    public void backup(final Connection connection, final ZipOutputStream zos) throws java.sql.SQLException, java.io.IOException {
        // ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED
        final String query = "SELECT ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED FROM "
                + getDatabaseTableName();
        ServerLogger.debugThreadFine("backup: " + query);

        Statement stmt = null;
        ResultSet rset = null;

        try {
            stmt = connection.createStatement();
            rset = stmt.executeQuery(query);
            String id;
            String type;
            String reportTime;
            String siteId;
            String domainId;
            String checksum;
            byte[] content;
            String usn;
            String timestamp;
            int deleted;
            while (rset.next()) {
                id = rset.getString("ID");
                type = rset.getString("TYPE");
                reportTime = rset.getString("REPORT_TIME");
                siteId = rset.getString("SITE_ID");
                domainId = rset.getString("DOMAIN_ID");
                checksum = rset.getString("CHECKSUM");
                content = rset.getBytes("CONTENT");
                usn = rset.getString("USN");
                timestamp = rset.getString("TIME_STAMP");
                deleted = rset.getInt("DELETED");

                String fileName = id.trim(); 
                String delimitor = "\u0001";

                String attributeString = id.trim() //GUID
                        + delimitor + type.trim()
                        + delimitor + reportTime.trim()
                        + delimitor + ((siteId == null || siteId.trim().length() == 0) ? "" : siteId.trim())
                        + delimitor + ((domainId == null || domainId.trim().length() == 0) ? "" : domainId.trim())
                        + delimitor + (checksum == null ? "" : checksum.trim())
                        + delimitor + usn.trim()
                        + delimitor + timestamp.trim()
                        + delimitor + deleted;
                String attributeComment = "<!-- " +attributeString +" -->";

                ZipEntry zipEntry = new ZipEntry("metadata" + System.getProperty("file.separator") + getDatabaseTableName()
                        + System.getProperty("file.separator") + fileName);
                zos.putNextEntry(zipEntry);
                zos.write(attributeComment.getBytes());
                if (content != null) {
                    zos.write(content);
                }
                zos.flush();
                zos.closeEntry();
            }
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Create metadata data files base on metadata attribute: (GUID, TYPE, CONTENT, CHECKSUM...)
     */
    public void createMetadataFilesForReplication(final Connection connection, final long startingUSN, String folderName) throws SQLException, IOException {
        // get path for the metadata folder ('metadata' folder) under replication folder
        File folder = new File(folderName + System.getProperty("file.separator") + "metadata" + System.getProperty("file.separator")
                + getDatabaseTableName());
        if (folder.mkdirs()) {
            ServerLogger.debugThreadFine("createMetadataFilesForReplication create the folder " + folder.getAbsolutePath());
        }

        String query = "SELECT ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED FROM "
                + getDatabaseTableName() + " WHERE USN > " + startingUSN;
        ServerLogger.debugThreadFine("createMetadataFilesForReplication: " + query);

        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.createStatement();
            rset = stmt.executeQuery(query);
            String id;
            String type;
            String reportTime;
            String siteId;
            String domainId;
            String checksum;
            byte[] content;
            String usn;
            String timestamp;
            int deleted;
            while (rset.next()) {
                id = rset.getString("ID");
                type = rset.getString("TYPE");
                reportTime = rset.getString("REPORT_TIME");
                siteId = rset.getString("SITE_ID");
                domainId = rset.getString("DOMAIN_ID");
                checksum = rset.getString("CHECKSUM");
                content = rset.getBytes("CONTENT");
                usn = rset.getString("USN");
                timestamp = rset.getString("TIME_STAMP");
                deleted = rset.getInt("DELETED");

                String fileName = id.trim();
                String delimitor = "\u0001";

                String attributeString = id.trim() //GUID
                        + delimitor + type.trim()
                        + delimitor + reportTime.trim()
                        + delimitor + ((siteId == null || siteId.trim().length() == 0) ? "" : siteId.trim())
                        + delimitor + ((domainId == null || domainId.trim().length() == 0) ? "" : domainId.trim())
                        + delimitor + (checksum == null ? "" : checksum.trim())
                        + delimitor + usn.trim()
                        + delimitor + timestamp.trim()
                        + delimitor + deleted;
                String attributeComment = "<!-- " +attributeString +" -->";

                File file = new File(folder.getAbsolutePath(), fileName);
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                try {
                    if (file.createNewFile()) {
                        ServerLogger.debugThreadFine("createMetadataFilesForReplication create the file " + file.getAbsolutePath());
                    }
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    bos.write(attributeComment.getBytes());
                    if (content != null) {
                        bos.write(content);
                    }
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

    public void addMetadata(final Connection connection, final Metadata metadata) throws SQLException {
        if (metadata == null || metadata.getGuid() == null) {
            return;
        }
        String sql = "INSERT INTO " + getDatabaseTableName() +
                " (ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,"
                + "CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED) VALUES (?,?,?,?,?,?,?,?,?,?)";
        ServerLogger.debugThreadFine("addMetadata: " + sql + "ID: " + metadata.getGuid().getStringRepresentation());
        PreparedStatement stmt = null;
        Statement s = null;
        try {
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, metadata.getGuid().getStringRepresentation());

            if (metadata.getType() == null) {
                stmt.setNull(2, java.sql.Types.VARCHAR);
            } else {
                stmt.setString(2, metadata.getType());
            }

            stmt.setLong(3, TimeUtil.getServerTime());

            String ownerID = null;
            if (metadata.getOwner() != null) {
                ownerID = metadata.getOwner().getStringRepresentation();
            }
            if (ownerID == null || ownerID.trim().length() == 0) {
                stmt.setNull(4, java.sql.Types.VARCHAR);
            } else {
                stmt.setString(4, ownerID);
            }

            String domainIDAsString = null;
            if (metadata.getDomain() != null) {
                domainIDAsString = metadata.getDomain().getStringRepresentation();
            }
            if (domainIDAsString == null || domainIDAsString.trim().length() == 0) {
                stmt.setNull(5, java.sql.Types.VARCHAR);
            } else {
                stmt.setString(5, domainIDAsString);
            }

            if (metadata.getChecksum() == null) {
                stmt.setNull(6, java.sql.Types.VARCHAR);
            } else {
                stmt.setString(6, metadata.getChecksum());
            }

            if (metadata.getContent() == null) {
                stmt.setNull(7, java.sql.Types.BLOB);
            } else {
                int length = metadata.getContent().length;
                stmt.setBinaryStream(7, new ByteArrayInputStream(metadata.getContent()), length);
            }

            stmt.setLong(8, metadata.getUsn());

            stmt.setLong(9, TimeUtil.getServerTime());

            stmt.setInt(10, (metadata.isDeleted() ? 0 : 1));

            stmt.executeUpdate();

            sql = "UPDATE " + getDatabaseTableName() + " SET USN = " + DatabaseUtilities.getNextUSN()
                    + " WHERE ID = '" + metadata.getGuid().getStringRepresentation() + "'";
            ServerLogger.debugThreadFine("addMetadata: " + sql);
            s = connection.createStatement();
            s.executeUpdate(sql);

            ServerLogger.debugThreadFine("addMetadata: updateUSN finished.");
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeStatement(s);
            ServerLogger.debugThreadFine("addMetadata finished.");
        }
        return;
    }

}
