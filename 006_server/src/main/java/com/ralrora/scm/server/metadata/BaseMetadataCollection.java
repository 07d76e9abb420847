/*
 * Stores metadata records as rows of one database table and moves them to and from files; every
 * SQL statement takes the table name from getDatabaseTableName. Read methods build SQL text with
 * optional DELETED and DOMAIN_ID filters and hand it to getMetadataForQuery, which turns each row
 * into a Metadata through getMetadataFromResultSet. Removal is normally soft: DELETED 0 marks a
 * removed row and 1 a live one, while cleanupMetadataMarkedAsDeleted and permanentlyRemoveMetadata
 * delete rows outright. Adds and updates write all columns with a prepared statement and then,
 * except on the restore and installation paths, stamp the row with a fresh USN in a second
 * statement. Export writes each row as a "<!-- ... -->" header of separator-joined fields followed
 * by its raw content, either into a zip entry or into one file per ID. Restore truncates the table
 * first and then parses that same format back in through addMetadataForRestore.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Core implementation of <code>MetadataCollection</code> interface.
 */
public class BaseMetadataCollection implements MetadataCollection {

    /**
     * Every query, insert, update, truncate and export path in this class concatenates this name,
     * so a subclass that overrides it moves all of that SQL, and the backup folder and zip entry
     * names, to another table.
     */
    public String getDatabaseTableName() {
        return "BASIC_METADATA";
    }

    /**
     * Returns the maximum USN for the table.
     */
    public long getLastestUSN(Connection c) throws SQLException {
        // MAX over an empty table still returns one row whose value is SQL NULL, and getLong reads
        // NULL as 0, so an empty table yields 0 through the normal path; the no-row branch below
        // is only a fallback.
        String query = " SELECT MAX(USN) FROM " + getDatabaseTableName();
        Statement statement = null;
        ResultSet results = null;

        try {
            ServerLogger.debugThreadFine("getLastestUSN: " + query);
            statement = c.createStatement();
            results = statement.executeQuery(query);

            if (!results.next()) {
                return 0;
            }

            return results.getLong(1);
        } finally {
            DatabaseUtilities.closeResultSet(results);
            DatabaseUtilities.closeStatement(statement);
            ServerLogger.debugThreadFine("getLastestUSN finished.");
        }
    }

    /**
     * Returns the array of metadata objects.
     */
    public Metadata[] getMetadata(Connection c, boolean deleted, boolean includeContent) throws SQLException {
        // A null domain adds no DOMAIN_ID filter, so this returns rows from every domain.
        return getMetadata(c, deleted, null, includeContent);
    }

    /**
     * Returns the array of metadata objects.
     */
    public Metadata[] getMetadata(Connection c, boolean deleted, GUID domain, boolean includeContent) throws SQLException {
        // The cast picks the array overload; a null list means no ID filter, which differs from an
        // empty list.
        return getMetadata(c, deleted, domain, (GUID[])null, includeContent);
    }

    /**
     * Returns the array of metadata objects.
     */
    public Metadata[] getMetadata(Connection c, boolean deleted, GUID domain, GUID[] list, boolean includeContent) throws SQLException {
        // The deleted flag means "include deleted rows": when it is false, only live rows (DELETED
        // above 0) are selected.
        StringBuffer sql = new StringBuffer(" SELECT * FROM ");
        sql.append(getDatabaseTableName());
        // Tracks whether a WHERE has been written yet, so that later filters join with AND instead
        // of opening a second WHERE.
        boolean hasContition = false;

        if (!deleted) {
            sql.append(" WHERE DELETED > 0");
            hasContition = true;
        }

        if (domain != null) {
            if (hasContition) {
                sql.append(" AND");
            } else {
                sql.append(" WHERE");
            }

            sql.append(" DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
            hasContition = true;
        }

        // A null list applies no ID filter, but an empty list returns null instead of an empty
        // array, so callers passing a list must handle a null result.
        if (list != null) {
            if (list.length == 0) {
                return null;
            }

            if (hasContition) {
                sql.append(" AND");
            } else {
                sql.append(" WHERE");
            }

            // The first ID is written without a leading comma and the rest with one; for IDs A and
            // B the clause becomes " ID IN ('A','B')".
            sql.append(" ID IN ('");
            sql.append(list[0].getStringRepresentation());
            sql.append("'");

            for (int i = 1; i < list.length; i++) {
                sql.append(",'");
                sql.append(list[i].getStringRepresentation());
                sql.append("'");
            }

            sql.append(")");
        }

        return getMetadataForQuery(c, sql.toString(), includeContent);
    }

    /**
     * Returns the metadata.
     */
    public Metadata getMetadata(Connection c, boolean deleted, GUID domain, GUID metadataId, boolean includeContent) throws SQLException {
        Metadata result = null;

        // A null identifier returns null without touching the database.
        if (metadataId == null) {
            return result;
        }

        StringBuffer sql = new StringBuffer("SELECT * FROM ");
        sql.append(getDatabaseTableName());
        // ID always opens the WHERE clause here, so the optional filters below can always start
        // with AND.
        sql.append(" WHERE ID = '" + metadataId.getStringRepresentation() + "'");

        if (!deleted) {
            sql.append(" AND DELETED > 0");
        }

        if (domain != null) {
            sql.append(" AND DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
        }

        Metadata[] ret = getMetadataForQuery(c, sql.toString(), includeContent);

        // Only the first matching row is used; when no row matches, result stays null.
        if (ret.length > 0) {
            result = ret[0];
        }

        return result;
    }

    /**
     * Returns the metadata.
     */
    public Metadata[] getMetadataByRefId(Connection c, boolean deleted, GUID domain, GUID refId) throws SQLException {
        StringBuffer sql = new StringBuffer("SELECT * FROM ");
        sql.append(getDatabaseTableName());
        // refId must not be null, because its string form is read before any check. Content is
        // never loaded by this lookup.
        sql.append(" WHERE REF_ID = '" + refId.getStringRepresentation() + "'");

        if (!deleted) {
            sql.append(" AND DELETED > 0");
        }

        if (domain != null) {
            sql.append(" AND DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
        }

        return getMetadataForQuery(c, sql.toString(), false);
    }

    /**
     * Returns the metadata.
     */
    public Metadata[] getMetadataByType(Connection c, boolean deleted, GUID domain, String type) throws SQLException {
        StringBuffer sql = new StringBuffer("SELECT * FROM ");
        sql.append(getDatabaseTableName());
        // escape quotes so the type value cannot end the SQL literal
        sql.append(" WHERE TYPE = '" + (type == null ? null : type.replace("'", "''")) + "'");

        if (!deleted) {
            sql.append(" AND DELETED > 0");
        }

        if (domain != null) {
            sql.append(" AND DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
        }

        return getMetadataForQuery(c, sql.toString(), false);
    }

    /**
     * Returns the metadata.
     */
    public Metadata[] getMetadata(Connection c, long usn, boolean includeContent) throws SQLException {
        // Applies no DELETED filter, so soft-deleted rows are returned too; with usn 0, every row
        // whose USN is above 0 comes back.
        String query = "SELECT * FROM " + getDatabaseTableName();
        query += (" WHERE USN > " + usn);

        return getMetadataForQuery(c, query, includeContent);
    }

    /**
     * Returns the metadata.
     */
    public Metadata getMetadata(Connection c, GUID metadataId, boolean includeContent) throws SQLException {
        Metadata result = null;
        // The GUID is concatenated through its toString, unlike the other lookups, which use
        // getStringRepresentation; a null identifier is not rejected here.
        String query = "SELECT * FROM " + getDatabaseTableName() + " WHERE ID = '" + metadataId + "'";
        Metadata[] list = getMetadataForQuery(c, query, includeContent);

        if (list.length > 0) {
            result = list[0];
        }

        return result;
    }

    /**
     * Locks the metadata.
     */
    public void lockMetadata(Connection c, GUID metadataId) throws SQLException {
        // Passes the table name and the identifier's string form to
        // DatabaseUtilities.lockRowByUsn; metadataId must not be null.
        String id = metadataId.getStringRepresentation();
        DatabaseUtilities.lockRowByUsn(c, getDatabaseTableName(), id);
    }

    /**
     * Returns the array of metadata identifiers.
     */
    public GUID[] getAllMetadataIdentifiers(Connection c, boolean deleted) throws SQLException {
        return getAllMetadataIdentifiers(c, deleted, null);
    }

    /**
     * Returns the array of metadata identifiers.
     */
    public GUID[] getAllMetadataIdentifiers(Connection c, boolean deleted, GUID domain) throws SQLException {
        // Builds the same WHERE clause as getMetadata but selects only the ID column, so content
        // and other columns are not fetched.
        StringBuffer sql = new StringBuffer(" SELECT ID FROM ");
        sql.append(getDatabaseTableName());
        boolean hasContition = false;

        if (!deleted) {
            sql.append(" WHERE DELETED > 0");
            hasContition = true;
        }

        if (domain != null) {
            if (hasContition) {
                sql.append(" AND");
            } else {
                sql.append(" WHERE");
            }

            sql.append(" DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
        }

        // IDs are collected in result-set order; an empty result gives an empty array, never null.
        ArrayList<GUID> set = new ArrayList<GUID>();

        Statement statement = null;
        ResultSet results = null;

        try {
            ServerLogger.debugThreadFine("getAllMetadataIdentifiers:" + sql.toString());
            statement = c.createStatement();
            results = statement.executeQuery(sql.toString());

            while (results.next()) {
                set.add(new GUID(results.getString("ID")));
            }
        } finally {
            DatabaseUtilities.closeResultSet(results);
            DatabaseUtilities.closeStatement(statement);
            ServerLogger.debugThreadFine("getAllMetadataIdentifiers finished.");
        }

        GUID[] list = new GUID[set.size()];
        set.toArray(list);
        return list;
    }

    /**
     * Returns the number of metadata.
     */
    public int getMetadataCount(Connection c, boolean deleted) throws SQLException {
        return getMetadataCount(c, deleted, null);
    }

    /**
     * Returns the number of metadata.
     */
    public int getMetadataCount(Connection c, boolean deleted, GUID domain) throws SQLException {
        // Counts with the same DELETED and DOMAIN_ID filters as getAllMetadataIdentifiers.
        StringBuffer sql = new StringBuffer("SELECT count(*) FROM ");
        sql.append(getDatabaseTableName());
        int result = 0;
        boolean hasContition = false;

        if (!deleted) {
            sql.append(" WHERE DELETED > 0");
            hasContition = true;
        }

        if (domain != null) {
            if (hasContition) {
                sql.append(" AND");
            } else {
                sql.append(" WHERE");
            }

            sql.append(" DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
        }

        Statement statement = null;
        ResultSet results = null;

        try {
            ServerLogger.debugThreadFine("getMetadataCount: " + sql.toString());
            statement = c.createStatement();
            results = statement.executeQuery(sql.toString());

            // COUNT always returns one row; if none comes back, result keeps its starting value of
            // 0.
            if (results.next()) {
                result = results.getInt(1);
            }
        } finally {
            DatabaseUtilities.closeResultSet(results);
            DatabaseUtilities.closeStatement(statement);
            ServerLogger.debugThreadFine("getMetadataCount finished.");
        }

        return result;
    }

    /**
     * Returns the array of private metadata identifiers.
     */
    public GUID[] getPrivateMetadataIdentifiers(Connection c, boolean deleted, GUID domain, GUID userId) throws SQLException {
        StringBuffer sql = new StringBuffer("SELECT ID FROM ");
        sql.append(getDatabaseTableName());
        // Owner matching always opens the WHERE clause, so userId must not be null.
        sql.append(" WHERE OWNER = '" + userId.getStringRepresentation() + "'");

        if (!deleted) {
            sql.append(" AND DELETED > 0");
        }

        if (domain != null) {
            sql.append(" AND DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
        }

        ArrayList<GUID> set = new ArrayList<GUID>();

        Statement statement = null;
        ResultSet results = null;

        try {
            ServerLogger.debugThreadFine("getPrivateMetadataIdentifiers: " + sql.toString());
            statement = c.createStatement();
            results = statement.executeQuery(sql.toString());

            while (results.next()) {
                set.add(new GUID(results.getString("ID")));
            }
        } finally {
            DatabaseUtilities.closeResultSet(results);
            DatabaseUtilities.closeStatement(statement);
            ServerLogger.debugThreadFine("getPrivateMetadataIdentifiers finished.");
        }

        GUID[] list = new GUID[set.size()];
        set.toArray(list);
        return list;
    }

    /**
     * Returns the array of private metadata objects.
     */
    public Metadata[] getPrivateMetadata(Connection c, boolean deleted, GUID domain, GUID userId, boolean includeContent) throws SQLException {
        // Selects whole rows owned by userId; content is filled in only when includeContent is
        // true.
        StringBuffer sql = new StringBuffer(" SELECT * FROM ");
        sql.append(getDatabaseTableName());
        sql.append(" WHERE OWNER = '" + userId.getStringRepresentation() + "'");

        if (!deleted) {
            sql.append(" AND DELETED > 0");
        }

        if (domain != null) {
            sql.append(" AND DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
        }

        return getMetadataForQuery(c, sql.toString(), includeContent);
    }

    /**
     * Not supported by this collection; does nothing.
     */
    public void saveMetadataCollectionToFile(Connection c, String filepath) throws IOException, SQLException {

    }

    /**
     * Not supported by this collection; does nothing.
     */
    public void loadMetadataCollectionFromFile(Connection c, String filepath) throws IOException, SQLException {

    }

    /**
     * Removes all metadata from the collection.
     */
    public void resetMetadataCollection(Connection c) throws SQLException {
        // Deletes every row, live or soft-deleted, without touching USNs elsewhere; unlike
        // emptyTable it runs as a DELETE rather than a TRUNCATE.
        String sql = "DELETE FROM " + getDatabaseTableName();
        Statement statement = null;

        try {
            ServerLogger.debugThreadFine("resetMetadataCollection: " + sql);
            statement = c.createStatement();
            statement.executeUpdate(sql);
        } finally {
            DatabaseUtilities.closeStatement(statement);
            ServerLogger.debugThreadFine("resetMetadataCollection finished.");
        }
    }

    /**
     * Update metadata in the collection.
     */
    public void updateMetadata(Connection c, Metadata theItem) throws SQLException {
        // An item without a GUID has no row to match, so it is ignored without error.
        if ((theItem == null) || (theItem.getGuid() == null)) {
            return;
        }

        // The checksum is recomputed from the content before the write; if content is null,
        // whatever checksum the item already carries is written unchanged.
        if (theItem.getContent() != null) {
            theItem.setChecksum(Utility.calculateHash(theItem.getContent()));
        }

        // Column order in this statement fixes the parameter indexes 1 to 12 below; reordering the
        // SQL requires renumbering every setter.
        String sql = "UPDATE " + getDatabaseTableName() + " SET";
        sql += " CHECKSUM = ?, CONTENT = ?, DELETED = ?, OWNER = ?, TIME_STAMP = ?, ";
        sql += " TYPE = ?, USN = ?, NAME = ?, DESCRIPTION = ?, REF_ID = ?, LAST_MODIFY_TIME = ? WHERE ID = ? ";
        PreparedStatement ps = null;
        Statement statement = null;

        try {
            long originalUSN = 0;

            // Level values grow with severity, so this runs whenever the configured level is
            // WARNING or finer; at INFO, for example, 800 is not above 900 and the check runs.
            if (ServerLogger.getLogLevel().intValue() <= Level.WARNING.intValue()) {
                originalUSN = getLastestUSN(c);
            }

            ServerLogger.debugThreadFine("updateMetadata: " + sql + ", ID: " + theItem.getGuid().getStringRepresentation());
            ps = c.prepareStatement(sql);

            if (theItem.getChecksum() == null) {
                ps.setNull(1, Types.VARCHAR);
            } else {
                ps.setString(1, theItem.getChecksum());
            }

            if (theItem.getContent() == null) {
                ps.setNull(2, Types.BLOB);
            } else {
                int length = theItem.getContent().length;
                ps.setBinaryStream(2, new ByteArrayInputStream(theItem.getContent()), length);
            }

            // Inverted flag: a deleted item is stored as 0 and a live one as 1, which matches the
            // DELETED > 0 filter used for live rows.
            ps.setInt(3, (theItem.isDeleted()) ? 0 : 1);

            // A missing owner is written as an empty string here, whereas the insert paths write
            // SQL NULL; the reader treats both as no owner.
            String owner = "";

            if (theItem.getOwner() != null) {
                owner = theItem.getOwner().getStringRepresentation();
            }

            ps.setString(4, owner);
            ps.setLong(5, System.currentTimeMillis());

            if (theItem.getType() == null) {
                ps.setNull(6, Types.VARCHAR);
            } else {
                ps.setString(6, theItem.getType());
            }

            // USN is first cleared to 0 and then given its real value by the second statement
            // further down, after any private metadata has been marked deleted.
            ps.setLong(7, 0);

            if (theItem.getName() == null) {
                ps.setNull(8, Types.VARCHAR);
            } else {
                ps.setString(8, theItem.getName());
            }

            if (theItem.getDescription() == null) {
                ps.setNull(9, Types.VARCHAR);
            } else {
                ps.setString(9, theItem.getDescription());
            }

            if (theItem.getRefId() == null) {
                ps.setNull(10, Types.VARCHAR);
            } else {
                ps.setString(10, theItem.getRefId());
            }

            ps.setLong(11, theItem.getLastModifyTime());
            ps.setString(12, theItem.getGuid().getStringRepresentation());
            ps.executeUpdate();

            // Marks deleted every row whose OWNER equals this item's GUID, so rows owned by a
            // removed item follow it.
            if (theItem.isDeleted()) {
                deletePrivateMetadata(c, theItem.getGuid());
            }

            long newUSN = 0;

            // Boolean.getBoolean is true only when the system property named installation is set
            // to true, ignoring case; in that case the next USN is taken through the given
            // connection.
            if (Boolean.getBoolean("installation")) {
                newUSN = DatabaseUtilities.getNextUsnInternal(c);
            } else {
                newUSN = DatabaseUtilities.getNextUSN();
            }

            sql = "UPDATE " + getDatabaseTableName() + " SET USN = " + newUSN +
                  " WHERE ID = '" + theItem.getGuid().getStringRepresentation() + "'";

            ServerLogger.debugThreadFine("updateMetadata: " + sql);
            statement = c.createStatement();
            statement.executeUpdate(sql);

            if (ServerLogger.getLogLevel().intValue() <= Level.WARNING.intValue()) {
                // The new USN must be strictly greater than the maximum seen before the update:
                // for example, a maximum of 41 followed by a new value of 41 raises
                // ScmServerError. Both updates have already run on the connection when this is
                // thrown.
                if (originalUSN >= newUSN) {
                    throw new ScmServerError("Invalid usn detected, lastestUSN: " + originalUSN + ", currentUSN: " + newUSN);
                }
            }

            ServerLogger.debugThreadFine("updateMetadata: update USN finished.");
        } finally {
            DatabaseUtilities.closeStatement(ps);
            DatabaseUtilities.closeStatement(statement);
            ServerLogger.debugThreadFine("updateMetadata finished.");
        }
    }

    /**
     * Update metadata (with the given usn) in the collection.
     */
    public void updateMetadataForInstallation(Connection c, Metadata theItem, long newUSN) throws SQLException {
        // Same column writes as updateMetadata, but the given USN goes straight into parameter 7
        // and no second USN statement or USN check follows.
        if ((theItem == null) || (theItem.getGuid() == null)) {
            return;
        }

        if (theItem.getContent() != null) {
            theItem.setChecksum(Utility.calculateHash(theItem.getContent()));
        }

        String sql = "UPDATE " + getDatabaseTableName() + " SET";
        sql += " CHECKSUM = ?, CONTENT = ?, DELETED = ?, OWNER = ?, TIME_STAMP = ?, ";
        sql += " TYPE = ?, USN = ?, NAME = ?, DESCRIPTION = ?, REF_ID = ?, LAST_MODIFY_TIME = ? WHERE ID = ? ";
        PreparedStatement ps = null;

        try {
            ServerLogger.debugThreadFine("updateMetadata: " + sql + ", ID: " + theItem.getGuid().getStringRepresentation());
            ps = c.prepareStatement(sql);

            if (theItem.getChecksum() == null) {
                ps.setNull(1, Types.VARCHAR);
            } else {
                ps.setString(1, theItem.getChecksum());
            }

            if (theItem.getContent() == null) {
                ps.setNull(2, Types.BLOB);
            } else {
                int length = theItem.getContent().length;
                ps.setBinaryStream(2, new ByteArrayInputStream(theItem.getContent()), length);
            }

            ps.setInt(3, (theItem.isDeleted()) ? 0 : 1);

            String owner = "";

            if (theItem.getOwner() != null) {
                owner = theItem.getOwner().getStringRepresentation();
            }

            ps.setString(4, owner);
            ps.setLong(5, System.currentTimeMillis());

            if (theItem.getType() == null) {
                ps.setNull(6, Types.VARCHAR);
            } else {
                ps.setString(6, theItem.getType());
            }

            // The caller supplies the final USN, so it is written as is and nothing here compares
            // it with the table's current maximum.
            ps.setLong(7, newUSN);

            if (theItem.getName() == null) {
                ps.setNull(8, Types.VARCHAR);
            } else {
                ps.setString(8, theItem.getName());
            }

            if (theItem.getDescription() == null) {
                ps.setNull(9, Types.VARCHAR);
            } else {
                ps.setString(9, theItem.getDescription());
            }

            if (theItem.getRefId() == null) {
                ps.setNull(10, Types.VARCHAR);
            } else {
                ps.setString(10, theItem.getRefId());
            }

            ps.setLong(11, theItem.getLastModifyTime());
            ps.setString(12, theItem.getGuid().getStringRepresentation());
            ps.executeUpdate();

            // As in updateMetadata, rows owned by this item's GUID are marked deleted along with
            // it.
            if (theItem.isDeleted()) {
                deletePrivateMetadata(c, theItem.getGuid());
            }
        } finally {
            DatabaseUtilities.closeStatement(ps);
            ServerLogger.debugThreadFine("updateMetadata finished.");
        }
    }

    /**
     * Delete private metadata in the collection from this user.
     */
    public void deletePrivateMetadata(Connection c, GUID owner) throws SQLException {
        // A null or blank owner returns at once, so an unset owner can never match rows whose
        // OWNER is empty.
        if ((owner == null) || (owner.getStringRepresentation() == null) ||
            (owner.getStringRepresentation().trim().length() == 0)) {

            return;
        }

        // Soft delete only: DELETED becomes 0 while USN and TIME_STAMP keep their values.
        String sql = "UPDATE " + getDatabaseTableName() + " SET DELETED = 0 WHERE OWNER = ? ";
        PreparedStatement ps = null;

        try {
            ServerLogger.debugThreadFine("deletePrivateMetadata: " + sql + ", OWNER: " + owner.getStringRepresentation());
            ps = c.prepareStatement(sql);
            ps.setString(1, owner.getStringRepresentation());
            ps.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(ps);
            ServerLogger.debugThreadFine("deletePrivateMetadata finished.");
        }
    }

    /**
     * Remove metadata from the collection.
     */
    public void removeMetadata(Connection c, GUID metadataId, GUID domain) throws SQLException {
        String sql = null;

        // With a domain, the row must also belong to it; without one, the ID alone picks the row.
        if (domain != null) {
            sql = "UPDATE " + getDatabaseTableName() + " SET DELETED = ? WHERE ID = ? AND DOMAIN_ID = ? ";
        } else {
            sql = "UPDATE " + getDatabaseTableName() + " SET DELETED = ? WHERE ID = ? ";
        }

        PreparedStatement ps = null;

        try {
            // metadataId must not be null, since its string form is used before the statement is
            // built.
            ServerLogger.debugThreadFine("removeMetadata: " + sql + ", ID: " + metadataId.getStringRepresentation());
            ps = c.prepareStatement(sql);
            // Writes 0, the value that every read path treats as deleted; the row stays until a
            // cleanup or permanent removal.
            ps.setInt(1, 0);
            ps.setString(2, metadataId.getStringRepresentation());

            if (domain != null) {
                ps.setString(3, domain.getStringRepresentation());
            }

            ps.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(ps);
            ServerLogger.debugThreadFine("removeMetadata finished.");
        }
    }

    /**
     * Remove metadata from the collection.
     */
    public void removeMetadataWithItsPrivateMetadata(Connection c, GUID metadataId, GUID domain) throws SQLException {
        // Marks the item and every row whose OWNER is the item's ID as deleted in one statement,
        // limited to the given domain, which therefore must not be null.
        String sql = "UPDATE " + getDatabaseTableName() + " SET DELETED = ? WHERE DOMAIN_ID = ? AND (ID = ? OR OWNER = ?) ";

        PreparedStatement ps = null;

        try {
            ServerLogger.debugThreadFine("removeMetadataWithItsPrivateMetadata: " + sql + ", ID: " + metadataId.getStringRepresentation());
            ps = c.prepareStatement(sql);
            ps.setInt(1, 0);
            ps.setString(2, domain.getStringRepresentation());
            // The same identifier fills both the ID and the OWNER parameter, which is what makes
            // the owned rows match.
            ps.setString(3, metadataId.getStringRepresentation());
            ps.setString(4, metadataId.getStringRepresentation());
            ps.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(ps);
            ServerLogger.debugThreadFine("removeMetadataWithItsPrivateMetadata finished.");
        }
    }

    /**
     * Permanently remove metadata from the collection.
     */
    public void permanentlyRemoveMetadata(Connection c, GUID metadataId) throws SQLException {
        // A null identifier returns without running any SQL.
        if (metadataId == null) {
            return;
        }

        // Deletes the row outright whatever its DELETED flag, unlike removeMetadata.
        String sql = "DELETE FROM " + getDatabaseTableName() + " WHERE ID = ? ";
        PreparedStatement ps = null;

        try {
            ServerLogger.debugThreadFine("permanentlyRemoveMetadata: " + sql + ", ID: " + metadataId.getStringRepresentation());
            ps = c.prepareStatement(sql);
            ps.setString(1, metadataId.getStringRepresentation());
            ps.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(ps);
            ServerLogger.debugThreadFine("permanentlyRemoveMetadata finished.");
        }
    }

    /**
    * Cleanup metadata in the collection which are marked as deleted.
    */
    public void cleanupMetadataMarkedAsDeleted(Connection c, long timeStamp) throws SQLException {
        // Removes only soft-deleted rows whose TIME_STAMP is at or before the cutoff; because soft
        // deletion leaves TIME_STAMP alone, that is the time of the row's last add or update.
        String sql = "DELETE FROM " + getDatabaseTableName() + " WHERE DELETED = ? AND TIME_STAMP <= ? ";
        PreparedStatement ps = null;

        try {
            ServerLogger.debugThreadFine("cleanupMetadataMarkedAsDeleted: " + sql);
            ps = c.prepareStatement(sql);
            ps.setInt(1, 0);
            ps.setLong(2, timeStamp);
            ps.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(ps);
            ServerLogger.debugThreadFine("cleanupMetadataMarkedAsDeleted finished.");
        }
    }

    /**
     * Returns metadata for given sql query.
     */
    protected Metadata[] getMetadataForQuery(Connection c, String query, boolean includeContent) throws SQLException {
        // The statement and result set are closed in the finally block, so the mapped array is
        // fully built before they close.
        Statement statement = null;
        ResultSet results = null;

        try {
            ServerLogger.debugThreadFine("getMetadataForQuery: " + query);
            statement = c.createStatement();
            results = statement.executeQuery(query);

            return getMetadataFromResultSet(results, includeContent);

        } finally {

            DatabaseUtilities.closeResultSet(results);
            DatabaseUtilities.closeStatement(statement);
            ServerLogger.debugThreadFine("getMetadataForQuery finished.");
        }
    }

    /**
     * Maps every remaining row of the result set into a Metadata, reading columns by name; it
     * advances the cursor but never closes it, leaving that to the caller.
     */
    protected Metadata[] getMetadataFromResultSet(ResultSet results, boolean includeContent) throws SQLException {
        ArrayList<Metadata> list = new ArrayList<Metadata>();

        while (results.next()) {
            Metadata item = new Metadata();
            item.setChecksum(results.getString("CHECKSUM"));

            // CONTENT is read only on request, so items from light queries carry no content.
            if (includeContent) {
                item.setContent(results.getBytes("CONTENT"));
            }

            // DELETED 0 means deleted; any other value, such as 1, reads as live.
            item.setDeleted(results.getInt("DELETED") == 0);
            item.setGuid(new GUID(results.getString("ID")));
            String owner = results.getString("OWNER");

            // An owner of one character or fewer after trimming is treated as absent, which covers
            // the empty string written by updateMetadata.
            if ((owner != null) && (owner.trim().length() > 1)) {
                item.setOwner(new GUID(owner));
            }

            item.setTimestamp(results.getLong("TIME_STAMP"));
            item.setType(results.getString("TYPE"));
            item.setUsn(results.getInt("USN"));

            // Same length rule as the owner: a DOMAIN_ID of one character or fewer, such as "0",
            // yields no domain.
            String domain = results.getString("DOMAIN_ID");

            if ((domain != null) && (domain.trim().length() > 1)) {
                item.setDomain(new GUID(domain));
            } else {
                item.setDomain(null);
            }

            item.setDescription(results.getString("DESCRIPTION"));
            item.setName(results.getString("NAME"));
            item.setRefId(results.getString("REF_ID"));
            item.setLastModifyTime(results.getLong("LAST_MODIFY_TIME"));

            list.add(item);
        }

        Metadata[] ret = new Metadata[list.size()];
        list.toArray(ret);

        return ret;
    }

    /**
     * Writes the whole collection as one file per metadata under the given directory.
     */
    public void backup(Connection c, String destDirectory) throws SQLException, IOException {
        // Delegates with fromUSN 0, so only rows whose USN is above 0 are written.
        createMetadataFilesForReplication(c, 0, destDirectory);
    }

    /**
     * Writes the whole collection into the given zip output stream.
     */
    public void backup(Connection c, ZipOutputStream zos) throws SQLException, IOException {
        // Explicit column list in the same order as the header fields built below.
        String sql = "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, REF_ID, NAME, DESCRIPTION, LAST_MODIFY_TIME FROM " + getDatabaseTableName();
        Statement stmt = null;
        ResultSet rs = null;

        try {
            ServerLogger.debugThreadFine("backup: " + sql);
            stmt = c.createStatement();
            rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String chksum = rs.getString("CHECKSUM");
                byte[] bcontent = rs.getBytes("CONTENT");
                int deleted = rs.getInt("DELETED");
                String id = rs.getString("ID");
                String ownerId = rs.getString("OWNER");

                // Nullable text columns become empty strings so that trim and concatenation below
                // cannot fail on them.
                if (ownerId == null) {
                    ownerId = "";
                }

                String ts = rs.getString("TIME_STAMP");
                String type = rs.getString("TYPE");
                String usn = rs.getString("USN");
                // This variable holds DOMAIN_ID, not REF_ID; a null or "0" domain is written as an
                // empty field, which restore reads back as no domain.
                String refId = rs.getString("DOMAIN_ID");

                if ((refId == null) || refId.trim().equals("0")) {
                    refId = "";
                }

                // This variable holds the REF_ID column; it fills the ninth header field.
                String parentId = rs.getString("REF_ID");

                if (parentId == null) {
                    parentId = "";
                }

                String name = rs.getString("NAME");

                if (name == null) {
                    name = "";
                }

                String desc = rs.getString("DESCRIPTION");

                if (desc == null) {
                    desc = "";
                }

                long lastModifyTime = rs.getLong("LAST_MODIFY_TIME");

                // Write out the metadata header and content
                String filename = "";
                String idStr = id.trim();
                filename = idStr;

                String data = "";
                String separator = ActionConstants.PARSING_SEPARATOR;

                if (chksum == null) {
                    chksum = "";
                }

                if (bcontent == null) {
                    bcontent = new byte[0];
                }

                // The twelve fields appear in the order readMetadataAttributes expects: checksum,
                // deleted flag, ID, owner, time stamp, type, USN, domain, ref ID, name,
                // description and last modify time.
                data = chksum.trim() + separator + deleted + separator + id.trim() +
                       separator + ownerId.trim() + separator + ts.trim() + separator + type.trim() +
                       separator + usn.trim() + separator + refId.trim() + separator + parentId.trim() +
                       separator + name.trim() + separator + desc.trim() + separator + lastModifyTime;

                // Wraps the fields in an HTML-style comment marker; restore finds the end of the
                // header at the first "-->", and the raw content follows right after it.
                data = ("<!-- " + data + " -->");

                // Entry names use the platform file separator, and restore from a zip matches
                // entries with that same separator, ignoring case.
                zos.putNextEntry(new ZipEntry("metadata" + System.getProperty("file.separator") +
                                              getDatabaseTableName() + System.getProperty("file.separator") + filename));
                zos.write(data.getBytes("UTF-8"));
                zos.write(bcontent);
                zos.flush();
                zos.closeEntry();
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.debugThreadFine("backup finished.");
        }
    }

    /**
     * Takes file system backup, i.e. creates a directory and puts one file per
     * metadata from the collection.
     */
    public void createMetadataFilesForReplication(Connection c, long fromUSN, String basePath) throws SQLException, IOException {
        // Creates the target folder tree basePath/metadata/tableName up front; mkdirs does nothing
        // if it already exists.
        File baseDir = new File(basePath + System.getProperty("file.separator") +
                                "metadata" + System.getProperty("file.separator") + getDatabaseTableName());
        baseDir.mkdirs();

        // Exports rows with a USN strictly above fromUSN, soft-deleted ones included, so replicas
        // also receive deletions.
        String sql = "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, REF_ID, NAME, DESCRIPTION, LAST_MODIFY_TIME  FROM " +
                     getDatabaseTableName() +
                     " WHERE USN > " + fromUSN;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            ServerLogger.debugThreadFine("createMetadataFilesForReplication: " + sql);
            stmt = c.createStatement();
            rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String chksum = rs.getString("CHECKSUM");
                byte[] bcontent = rs.getBytes("CONTENT");
                int deleted = rs.getInt("DELETED");
                String id = rs.getString("ID");
                String ownerId = rs.getString("OWNER");

                if (ownerId == null) {
                    ownerId = "";
                }

                String ts = rs.getString("TIME_STAMP");
                String type = rs.getString("TYPE");
                String usn = rs.getString("USN");
                String refId = rs.getString("DOMAIN_ID");

                // DOMAIN_ID is handled as in the zip backup: null or "0" becomes an empty field.
                if ((refId == null) || refId.trim().equals("0")) {
                    refId = "";
                }

                String parentId = rs.getString("REF_ID");

                if (parentId == null) {
                    parentId = "";
                }

                String name = rs.getString("NAME");

                if (name == null) {
                    name = "";
                }

                String desc = rs.getString("DESCRIPTION");

                if (desc == null) {
                    desc = "";
                }

                long lastModifyTime = rs.getLong("LAST_MODIFY_TIME");

                // Write out the metadata header and content
                String filename = "";
                String idStr = id.trim();
                filename = idStr;

                String data = "";
                String separator = ActionConstants.PARSING_SEPARATOR;

                if (chksum == null) {
                    chksum = "";
                }

                if (bcontent == null) {
                    bcontent = new byte[0];
                }

                // Builds the same twelve-field header as the zip backup, so both outputs can be
                // read back by the same parser.
                data = chksum.trim() + separator + deleted + separator + id.trim() + separator +
                       ownerId.trim() + separator + ts.trim() + separator + type.trim() + separator + usn.trim() +
                       separator + refId.trim() + separator + parentId.trim() + separator + name.trim() +
                       separator + desc.trim() + separator + lastModifyTime;

                data = ("<!-- " + data + " -->");

                File outputFile = null;

                File dir = new File(baseDir.getAbsolutePath());
                outputFile = new File(dir, filename);

                FileOutputStream fos = null;
                BufferedOutputStream bos = null;

                try {
                    // createNewFile does nothing if the file exists, and FileOutputStream then
                    // truncates it, so an earlier export of the same ID is overwritten.
                    outputFile.createNewFile();
                    fos = new FileOutputStream(outputFile);
                    bos = new BufferedOutputStream(fos);
                    bos.write(data.getBytes("UTF-8"));
                    bos.write(bcontent);
                    bos.flush();
                } finally {
                    IOUtilities.closeOutputStream(bos);
                    IOUtilities.closeOutputStream(fos);
                }
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.debugThreadFine("createMetadataFilesForReplication finished.");
        }
    }

    /**
     * Takes file system backup, i.e. creates a directory and puts one file per
     * metadata from the collection.
     */
    public long createMetadataFilesForReplication(Connection c, long fromUSN, long maxUSN, String basePath) throws SQLException, IOException {
        final String TABLE_NAME = getDatabaseTableName();

        // Two negative values act as markers when maxUSN is not above fromUSN: -10 takes the
        // table's own maximum USN, -1 drops the upper bound, and any other value makes the method
        // return -1 at once.
        if (maxUSN <= fromUSN) {
            if (maxUSN == -10L) {
                ServerLogger.replicationLog("BaseMetadataCollection>> createMetadataFilesForReplication: input maxUSN is MAX_USN_TABLE. Then use table max USN");
                maxUSN = DatabaseUtilities.getTableMaxUsn(c, TABLE_NAME);
            } else if (maxUSN == -1L) {
                ServerLogger.replicationLog("BaseMetadataCollection>> createMetadataFilesForReplication: input maxUSN is MAX_USN_IGNORE. Then no max usn in sql");
            } else {
                ServerLogger.replicationLog("BaseMetadataCollection>> createMetadataFilesForReplication: startingUSN >= maxUSN! startingUSN="+fromUSN+", maxUsn="+maxUSN);
                return (-1);
            }
        }

        ServerLogger.replicationLog("BaseMetadataCollection>> createMetadataFilesForReplication: table="+TABLE_NAME+", startingUSN="+fromUSN+", maxUSN="+maxUSN);
        int count = 0;
        // Stays -1 when no row is exported, so callers can tell an empty export from one that
        // reached some USN.
        long tableMaxUSN = -1;

        final String CHILD_PATH = "metadata" + System.getProperty("file.separator") + TABLE_NAME;
        String sql = "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, REF_ID, NAME, DESCRIPTION, LAST_MODIFY_TIME FROM " +
                     TABLE_NAME +
                     " WHERE USN > " + fromUSN;

        // Upper USN bound only when maxUSN lies above the starting USN
        if (maxUSN > fromUSN) {
            sql = sql + " AND USN <= " + maxUSN;
        }

        Statement stmt = null;
        ResultSet rs = null;

        try {
            ServerLogger.debugThreadFine("createMetadataFilesForReplication: " + sql);
            stmt = c.createStatement();
            rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String chksum = rs.getString("CHECKSUM");
                byte[] bcontent = rs.getBytes("CONTENT");
                int deleted = rs.getInt("DELETED");
                String id = rs.getString("ID");
                String ownerId = rs.getString("OWNER");

                if (ownerId == null) {
                    ownerId = "";
                }

                String ts = rs.getString("TIME_STAMP");
                String type = rs.getString("TYPE");
                String usn = rs.getString("USN");
                String refId = rs.getString("DOMAIN_ID");

                if ((refId == null) || refId.trim().equals("0")) {
                    refId = "";
                }

                String parentId = rs.getString("REF_ID");

                if (parentId == null) {
                    parentId = "";
                }

                String name = rs.getString("NAME");

                if (name == null) {
                    name = "";
                }

                String desc = rs.getString("DESCRIPTION");

                if (desc == null) {
                    desc = "";
                }

                long lastModifyTime = rs.getLong("LAST_MODIFY_TIME");

                if (chksum == null) {
                    chksum = "";
                }

                if (bcontent == null) {
                    bcontent = new byte[0];
                }

                // track the highest USN written
                try {
                    // A USN that does not parse as a long is skipped for tracking but the row is
                    // still written.
                    long usnLong = Long.parseLong(usn);
                    if (tableMaxUSN < usnLong) {
                        tableMaxUSN = usnLong;
                    }
                } catch (Throwable t) {
                    // do nothing
                }

                // Write out the metadata header and content
                String filename = "";
                String idStr = id.trim();
                filename = idStr;

                String data = "";
                String separator = ActionConstants.PARSING_SEPARATOR;
                data = chksum.trim() + separator + deleted + separator + id.trim() + separator +
                       ownerId.trim() + separator + ts.trim() + separator + type.trim() + separator + usn.trim() +
                       separator + refId.trim() + separator + parentId.trim() + separator + name.trim() +
                       separator + desc.trim() + separator + lastModifyTime;

                data = ("<!-- " + data + " -->");

                // Save to file
                saveToFile(basePath + System.getProperty("file.separator") + CHILD_PATH, filename, data, bcontent);

                // The post-increment logs the first row as #0, and after the loop count equals the
                // number of rows exported.
                ServerLogger.replicationLog("BaseMetadataCollection>> createMetadataFilesForReplication: #"+(count++)+", id="+idStr+", type="+type.trim()+", usn="+usn.trim() + ", deleted=" + deleted);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.debugThreadFine("createMetadataFilesForReplication finished.");
        }

        ServerLogger.replicationLog("BaseMetadataCollection>> createMetadataFilesForReplication: Done! table="+TABLE_NAME+", count="+count+", tableMaxUsn="+tableMaxUSN);
        // Returns the highest USN among exported rows; for example, fromUSN 100, maxUSN 150 and
        // rows at 120 and 140 return 140.
        return (tableMaxUSN);
    }

    /**
     * Writes one export file made of the header text in UTF-8 followed by the raw content bytes;
     * any failure is logged to the replication log rather than thrown.
     */
    protected void saveToFile(String folderName, String fileName, String data, byte[] bcontent) {
        ServerLogger.replicationLog("BaseMetadataCollection>> saveToFile: Begin... folderName="+folderName+", fileName="+fileName);
        int result = Utility.createDir(folderName);
        // A nonzero result from Utility.createDir is logged, and writing the file is still
        // attempted.
        if (result != 0) {
            ServerLogger.replicationLog("BaseMetadataCollection>> saveToFile: Error-> failed to create "+folderName+", result="+result);
        }

        File outputFile = new File(folderName, fileName);
        // An existing file is only reported; the stream opened below truncates and overwrites it.
        if (outputFile.exists()) {
            ServerLogger.replicationLog("BaseMetadataCollection>> saveToFile: file exists!! "+outputFile.getAbsolutePath());
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            outputFile.createNewFile();
            fos = new FileOutputStream(outputFile);
            bos = new BufferedOutputStream(fos);
            bos.write(data.getBytes("UTF-8"));
            bos.write(bcontent);
            bos.flush();
        } catch (Throwable t) {
            ServerLogger.replicationLog("BaseMetadataCollection>> saveToFile: Error-> Throwable...");
            ServerLogger.replicationLog(t);
        } finally {
            IOUtilities.closeOutputStream(bos);
            IOUtilities.closeOutputStream(fos);
        }

        ServerLogger.replicationLog("BaseMetadataCollection>> saveToFile: Done!");
    }

    /**
     * Removes all items from the collection and restores the collection from
     * the specified directory.
     */
    public void restore(Connection c, String srcDirectory) throws SQLException, IOException, FileNotFoundException {
        // The table is emptied before the source is checked, so a missing folder leaves the
        // collection empty.
        emptyTable(c);

        //discover expected folder for base directory
        String baseDirectory = srcDirectory + System.getProperty("file.separator") +
                               "metadata" + System.getProperty("file.separator") + getDatabaseTableName();
        File dir = new File(baseDirectory);

        if (!dir.exists()) {
            ServerLogger.debugThreadFine("Metadata Folder [" + getDatabaseTableName() + "] does not exist");

            return;
        }

        //prepare to iterate through all expected files
        String ids[] = dir.list();

        // Files are processed in the order File.list returns them, and each is inserted with the
        // USN stored in its header.
        for (int i = 0; i < ids.length; i++) {
            //provide the metadata to the db
            Metadata m = getMetadataFor(baseDirectory, ids[i]);
            // A null Metadata from getMetadataFor is ignored by addMetadata_aux, so files with
            // empty names are skipped without failing the restore.
            addMetadataForRestore(c, m);
        }
    }

    /**
     * Removes all items from the collection and restores the collection from
     * the specified zipped collection.
     */
    public void restore(Connection c, File zippedCollection) throws SQLException, IOException {
        emptyTable(c);

        // The zip is read sequentially; the entry matching below decides which entries belong to
        // this table.
        ZipInputStream zipStrm = new ZipInputStream(new BufferedInputStream(new FileInputStream(zippedCollection)));
        ZipEntry anEntry = null;
        String expectedRoot = "metadata" + System.getProperty("file.separator") + getDatabaseTableName() + System.getProperty("file.separator");
        // Upper-casing both sides makes the prefix test ignore case, so an entry spelled
        // "METADATA" with the same separator and table name still matches.
        expectedRoot = expectedRoot.toUpperCase();

        while ((anEntry = zipStrm.getNextEntry()) != null) {
            String entryName = anEntry.getName();

            // Directory entries and entries for other tables are skipped; each matching entry is
            // read from the stream's current position.
            if (!anEntry.isDirectory() && entryName.toUpperCase().startsWith(expectedRoot)) {
                restore(c, zipStrm, entryName);
            }
        }

        zipStrm.close();
    }

    /**
     * Parses the current zip entry and inserts it without assigning a new USN.
     */
    private void restore(Connection c, ZipInputStream zipStrm, String entryName) throws IOException, SQLException {
        Metadata aMetadata = new Metadata();
        readContent(aMetadata, zipStrm, entryName);
        addMetadataForRestore(c, aMetadata);
    }

    /**
     * Reads the current zip entry fully by growing a byte array one chunk at a time, then splits
     * it at the first "-->" into header and content.
     */
    private void readContent(Metadata aMetadata, ZipInputStream zipStrm, String entryName) throws IOException {
        byte[] fullContent = null;
        byte[] tempBuffer = new byte[4086];
        int read = -1;
        int totalRead = 0;

        while ((read = zipStrm.read(tempBuffer, 0, tempBuffer.length)) != -1) {
            totalRead += read;

            if (fullContent == null) {
                fullContent = new byte[read];
                System.arraycopy(tempBuffer, 0, fullContent, 0, read);
            } else {
                // Each further chunk reallocates the array at the running total; for example,
                // chunks of 4086 and 914 bytes end in a 5000-byte array.
                byte[] temp = new byte[totalRead];
                System.arraycopy(fullContent, 0, temp, 0, fullContent.length);
                System.arraycopy(tempBuffer, 0, temp, fullContent.length, read);
                fullContent = temp;
            }
        }

        String fullContentStr = new String(fullContent, "UTF-8");

        if ((fullContentStr == null) || (fullContentStr.indexOf("-->") == -1)) {
            throw new IOException("Null or Invalid Content in Metadata File at: " +
                                  entryName);
        }

        // The three added characters keep the "-->" inside the header string, which
        // readMetadataAttributes requires at its end.
        int stPos = fullContentStr.indexOf("-->") + 3;
        String attrStr = fullContentStr.substring(0, stPos);
        fullContentStr = fullContentStr.substring(stPos);
        // Content is taken by re-encoding the text after the header as UTF-8, not by slicing the
        // original bytes.
        aMetadata.setContent(fullContentStr.getBytes("UTF-8"));

        readMetadataAttributes(aMetadata, attrStr);
    }

    /**
     * TRUNCATE removes every row at once, deleted or not; both restore paths call it before
     * loading.
     */
    private void emptyTable(Connection c) throws SQLException {
        Statement statement = null;

        try {
            ServerLogger.debugThreadFine("TRUNCATE TABLE " + getDatabaseTableName());
            statement = c.createStatement();
            statement.executeUpdate("TRUNCATE TABLE " + getDatabaseTableName());
        } finally {
            DatabaseUtilities.closeStatement(statement);
            ServerLogger.debugThreadFine("emptyTable finished.");
        }
    }

    /**
     * Returns null for a null or empty file name; otherwise the file at baseDir/fileName is parsed
     * into a new Metadata.
     */
    private Metadata getMetadataFor(String baseDir, String fileName) throws IOException {
        if ((fileName == null) || (fileName.length() == 0)) {
            ServerLogger.debugThreadFine("Invalid i.e. null file name");

            return null;
        }

        Metadata aMetadata = new Metadata();
        readContent(aMetadata, baseDir + System.getProperty("file.separator") + fileName);

        return aMetadata;
    }

    private void readContent(Metadata aMetadata, String path) throws IOException {
        File afile = new File(path);
        // The buffer is sized from the file length, which the int cast limits to what fits in an
        // int.
        byte[] fullContent = new byte[(int)afile.length()];
        FileInputStream fstrm = null;
        BufferedInputStream bstrm = null;

        try {
            fstrm = new FileInputStream(afile);
            bstrm = new BufferedInputStream(fstrm);
            bstrm.read(fullContent);
        } finally {
            IOUtilities.closeInputStream(bstrm);
            IOUtilities.closeInputStream(fstrm);
        }

        String fullContentStr = new String(fullContent, "UTF-8");

        if ((fullContentStr == null) || (fullContentStr.indexOf("-->") == -1)) {
            throw new IOException("Null or Invalid Content in Metadata File at: " +
                                  path);
        }

        // Same header split as the zip reader: the header ends after the first "-->" and the rest
        // is content.
        int stPos = fullContentStr.indexOf("-->") + 3;
        String attrStr = fullContentStr.substring(0, stPos);
        fullContentStr = fullContentStr.substring(stPos);
        aMetadata.setContent(fullContentStr.getBytes("UTF-8"));

        readMetadataAttributes(aMetadata, attrStr);
    }

    /**
     * Fills the Metadata from the twelve separator-joined header fields written by backup and
     * createMetadataFilesForReplication.
     */
    private void readMetadataAttributes(Metadata aMetadata, String attrString)
                                 throws IOException {
        int stPos = 0;
        int endPos = 0;
        //remove the beginning and ending html comment tags
        String attrStr = attrString.trim();

        // After trimming, the header must start with "<!--" and end with "-->", otherwise an
        // IOException reports it.
        if (!attrStr.startsWith("<!--") || !attrStr.endsWith("-->")) {
            throw new IOException("Invalid Attribute Header [" + attrStr + "]");
        }

        // Removes "<!--" and the trailing " -->" (four characters each), then trims the space left
        // after the opening marker.
        attrStr = attrStr.substring(4, attrStr.length() - 4).trim();

        // index of the field being parsed; the header holds 12 fields
        int position = 0;
        String separator = ActionConstants.PARSING_SEPARATOR;

        while (position < 12) {
            // Looks for the next separator from the current start; when none is left, the rest of
            // the string is the final field.
            endPos = attrStr.indexOf(separator, stPos);

            String attrValue = "";

            if (endPos != -1) {
                attrValue = attrStr.substring(stPos, endPos);
                // Skipping one character past the match treats the separator as one character
                // long.
                stPos = endPos + 1;
            } else {
                attrValue = attrStr.substring(stPos);
            }

            switch (position) {
            case 0:
                aMetadata.setChecksum(attrValue);
                position++;

                break;

            case 1:
                // The exported flag is 0 for deleted rows and 1 for live ones, matching the
                // database encoding.
                aMetadata.setDeleted(Integer.parseInt(attrValue) == 0);
                position++;

                break;

            case 2:
                aMetadata.setGuid(new GUID(attrValue));
                position++;

                break;

            case 3:
                GUID owner = null;

                try {
                    // As in getMetadataFromResultSet, owners of one character or fewer are absent,
                    // and values the GUID constructor rejects also leave the owner null.
                    if ((attrValue != null) && (attrValue.trim().length() > 1)) {
                        owner = new GUID(attrValue);
                    }
                } catch (Exception ex) {
                    //ignore;
                }

                aMetadata.setOwner(owner);
                position++;

                break;

            case 4:
                // Time stamp, USN and last modify time must be numeric; a non-numeric value throws
                // NumberFormatException out of the restore.
                aMetadata.setTimestamp(Long.parseLong(attrValue));
                position++;

                break;

            case 5:
                aMetadata.setType(attrValue);
                position++;

                break;

            case 6:
                aMetadata.setUsn(Long.parseLong(attrValue));
                position++;

                break;

            case 7:
                GUID domain = null;

                try {
                    // Empty or one-character domains, such as the empty field written for a "0"
                    // domain, become no domain.
                    if ((attrValue != null) && (attrValue.trim().length() > 1)) {
                        domain = new GUID(attrValue);
                    }
                } catch (Exception ex) {
                    //ignore;
                }

                aMetadata.setDomain(domain);
                position++;

                break;

            case 8:
                aMetadata.setRefId(attrValue);
                position++;

                break;

            case 9:
                aMetadata.setName(attrValue);
                position++;

                break;

            case 10:
                aMetadata.setDescription(attrValue);
                position++;

                break;

            case 11:
                aMetadata.setLastModifyTime(Long.parseLong(attrValue.trim()));
                position++;

                break;
            }

            // When a header has fewer than twelve fields, parsing stops after the last one and the
            // later attributes keep their defaults; any fields past the twelfth are ignored.
            if (endPos == -1) {
                break;
            }
        }
    }

    /**
     * Add metadata for restore (No need to update USN).
     */
    public void addMetadataForRestore(Connection c, Metadata theItem) throws SQLException {
        // Restore keeps the USN stored with the item, so restored rows keep their export USNs
        // instead of receiving new ones.
        addMetadata_aux(c, theItem, true);
    }

    /**
     * Add metadata to the collection.
     */
    public void addMetadata(Connection c, Metadata theItem) throws SQLException {
        // New items are inserted with their own USN and then given the next USN, so every added
        // row gets a fresh number.
        addMetadata_aux(c, theItem, false);
    }

    /**
     * When mode is true (restore) the item's USN is kept; when false a second statement replaces
     * it with the next USN, as in updateMetadata.
     */
    private void addMetadata_aux(Connection c, Metadata theItem, boolean mode) throws SQLException {
        if ((theItem == null) || (theItem.getGuid() == null)) {
            return;
        }

        // The column order here fixes the parameter indexes 1 to 13 below; unlike the update, ID
        // is a parameter and DOMAIN_ID is written.
        String sql = "INSERT INTO " + getDatabaseTableName() +
                     " (CHECKSUM,CONTENT,DELETED,ID,OWNER,TIME_STAMP,TYPE,USN,DOMAIN_ID,NAME,DESCRIPTION,REF_ID,LAST_MODIFY_TIME) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement ps = null;
        Statement statement = null;

        try {
            ServerLogger.debugThreadFine("addMetadata: " + sql + " ,ID: " + theItem.getGuid().getStringRepresentation());
            ps = c.prepareStatement(sql);

            if (theItem.getChecksum() == null) {
                ps.setNull(1, Types.VARCHAR);
            } else {
                ps.setString(1, theItem.getChecksum());
            }

            if (theItem.getContent() == null) {
                ps.setNull(2, Types.BLOB);
            } else {
                int length = theItem.getContent().length;
                ps.setBinaryStream(2, new ByteArrayInputStream(theItem.getContent()), length);
            }

            ps.setInt(3, (theItem.isDeleted()) ? 0 : 1);
            ps.setString(4, theItem.getGuid().getStringRepresentation());

            String owner = null;

            if (theItem.getOwner() != null) {
                owner = theItem.getOwner().getStringRepresentation();
            }

            // A null or blank owner is stored as SQL NULL, which the reader also treats as no
            // owner.
            if ((owner == null) || (owner.trim().length() == 0)) {
                ps.setNull(5, Types.VARCHAR);
            } else {
                ps.setString(5, owner);
            }

            // TIME_STAMP is always the current time at insert, even on restore, so cleanup cutoffs
            // count from when the row was restored.
            ps.setLong(6, System.currentTimeMillis());

            if (theItem.getType() == null) {
                ps.setNull(7, Types.VARCHAR);
            } else {
                ps.setString(7, theItem.getType());
            }

            // The item's USN is written here; on the normal add path it is replaced right after
            // the insert.
            ps.setLong(8, theItem.getUsn());

            String domain = null;

            if (theItem.getDomain() != null) {
                domain = theItem.getDomain().getStringRepresentation();
            }

            // A null or blank domain is stored as SQL NULL rather than an empty string.
            if ((domain == null) || (domain.trim().length() == 0)) {
                ps.setNull(9, Types.VARCHAR);
            } else {
                ps.setString(9, domain);
            }

            if (theItem.getName() == null) {
                ps.setNull(10, Types.VARCHAR);
            } else {
                ps.setString(10, theItem.getName());
            }

            if (theItem.getDescription() == null) {
                ps.setNull(11, Types.VARCHAR);
            } else {
                ps.setString(11, theItem.getDescription());
            }

            if (theItem.getRefId() == null) {
                ps.setNull(12, Types.VARCHAR);
            } else {
                ps.setString(12, theItem.getRefId());
            }

            ps.setLong(13, theItem.getLastModifyTime());
            ps.executeUpdate();

            if (!mode) {
                long newUSN = 0;

                // Same USN source as updateMetadata: the connection-based counter when the
                // installation system property is true, otherwise DatabaseUtilities.getNextUSN.
                if (Boolean.getBoolean("installation")) {
                    newUSN = DatabaseUtilities.getNextUsnInternal(c);
                } else {
                    newUSN = DatabaseUtilities.getNextUSN();
                }

                sql = "UPDATE " + getDatabaseTableName() + " SET USN = " + newUSN +
                      " WHERE ID = '" + theItem.getGuid().getStringRepresentation() + "'";

                ServerLogger.debugThreadFine("addMetadata: " + sql);
                statement = c.createStatement();
                statement.executeUpdate(sql);
                ServerLogger.debugThreadFine("addMetadata: updateUSN finished.");
            }
        } finally {
            DatabaseUtilities.closeStatement(ps);
            DatabaseUtilities.closeStatement(statement);
            ServerLogger.debugThreadFine("addMetadata finished.");
        }
    }

    /**
    * Add metadata to the collection. (No updating USN and refer to the specified usn)
    */
    public void addMetadataForInstallation(Connection c, Metadata theItem, long usn) throws SQLException {
        // Inserts the item with the caller's USN and no second USN statement; unlike
        // updateMetadata, no checksum is recomputed from the content.
        if ((theItem == null) || (theItem.getGuid() == null)) {
            return;
        }

        String sql = "INSERT INTO " + getDatabaseTableName() +
                     " (CHECKSUM,CONTENT,DELETED,ID,OWNER,TIME_STAMP,TYPE,USN,DOMAIN_ID,NAME,DESCRIPTION,REF_ID,LAST_MODIFY_TIME) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement ps = null;

        try {
            ServerLogger.debugThreadFine("addMetadataForInstallation: " + sql + " ,ID: " + theItem.getGuid().getStringRepresentation());
            ps = c.prepareStatement(sql);

            if (theItem.getChecksum() == null) {
                ps.setNull(1, Types.VARCHAR);
            } else {
                ps.setString(1, theItem.getChecksum());
            }

            if (theItem.getContent() == null) {
                ps.setNull(2, Types.BLOB);
            } else {
                int length = theItem.getContent().length;
                ps.setBinaryStream(2, new ByteArrayInputStream(theItem.getContent()), length);
            }

            ps.setInt(3, (theItem.isDeleted()) ? 0 : 1);
            ps.setString(4, theItem.getGuid().getStringRepresentation());

            String owner = null;

            if (theItem.getOwner() != null) {
                owner = theItem.getOwner().getStringRepresentation();
            }

            if ((owner == null) || (owner.trim().length() == 0)) {
                ps.setNull(5, Types.VARCHAR);
            } else {
                ps.setString(5, owner);
            }

            ps.setLong(6, System.currentTimeMillis());

            if (theItem.getType() == null) {
                ps.setNull(7, Types.VARCHAR);
            } else {
                ps.setString(7, theItem.getType());
            }

            // The given usn, not the item's own USN field, is what gets stored.
            ps.setLong(8, usn);

            String domain = null;

            if (theItem.getDomain() != null) {
                domain = theItem.getDomain().getStringRepresentation();
            }

            if ((domain == null) || (domain.trim().length() == 0)) {
                ps.setNull(9, Types.VARCHAR);
            } else {
                ps.setString(9, domain);
            }

            if (theItem.getName() == null) {
                ps.setNull(10, Types.VARCHAR);
            } else {
                ps.setString(10, theItem.getName());
            }

            if (theItem.getDescription() == null) {
                ps.setNull(11, Types.VARCHAR);
            } else {
                ps.setString(11, theItem.getDescription());
            }

            if (theItem.getRefId() == null) {
                ps.setNull(12, Types.VARCHAR);
            } else {
                ps.setString(12, theItem.getRefId());
            }

            ps.setLong(13, theItem.getLastModifyTime());
            ps.executeUpdate();

        } finally {
            DatabaseUtilities.closeStatement(ps);
            ServerLogger.debugThreadFine("addMetadataForInstallation finished.");
        }
    }
}
