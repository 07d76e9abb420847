/*
 * Translates ids to names through a static in-memory cache backed by the IDENTITY_MAP table.
 * Loading the class runs initialize, which preloads names for four types, and getValueForId then
 * serves hits from the cache and falls back to a single-row query whose found names it caches. The
 * batch lookups getValueForIds and getObjInfoForIds build IN queries and neither read nor fill the
 * cache. Each query opens its own default connection and closes the result set, statement and
 * connection in finally, and SQL errors are logged and become null, empty or partial results.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * Class IdentityHelper is responsible for translating ID values to cached
 * values.
 */

public class IdentityHelper {

    /**
     * Shared by every caller; holds the preloaded names plus names found by single lookups, and
     * initialize replaces the whole table.
     */
    private static Hashtable idMap;

    /**
     * The next getValueForId for this id goes back to the database; Hashtable throws
     * NullPointerException for a null key.
     */
    public static void removeId(String nodeId) {
        idMap.remove(nodeId);
    }

    
    static {
        // Runs once when the class loads, so idMap exists before any public method touches it.
        initialize();
    }

    /**
     * Gets the value for an id string.
     * @param id the id to translate.
     * @return the translated value.
     */
    public static String getValueForId(String id) {
        if (id == null) {
            return null;
        }
        String name = (String) idMap.get(id);
        if (name == null) {
            // A null from the database is not cached, so an unknown id is queried again on every
            // call.
            name = getValueFromDatabase(id);
        }
        return name;
    }
    

    /**
     * Gets the value from the database.
     * @param id the id.
     * @return the translated value.
     */
    private static String getValueFromDatabase(String id) {

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet result = null;
        String query = null;
        try {
            query = "SELECT NAME FROM IDENTITY_MAP WHERE ID = ?";
            connection = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = connection.prepareStatement(query);
            stmt.setString(1, id);
            result = stmt.executeQuery();
            // No matching row gives null and leaves the cache unchanged.
            if (!result.next()) {
                return null;
            }
            String name = result.getString(1);
            if (name == null) {
                return null;
            }
            // Only non-null names reach the cache, keyed by the id exactly as passed in.
            idMap.put(id, name);
            return name;

        } catch (SQLException sqlex) {
            ServerLogger.log(sqlex);
            // The caller cannot tell a database error from an id that is not found.
            return null;

        } finally {
            DatabaseUtilities.closeResultSet(result);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(connection);

        }
    }
    
    
    /**
     * This method gets the value from the database for a list of ids.
     * @param ids the ids.
     * @return a hashtable contains the pair of  id & value mapping.
     */
    public static Hashtable getValueForIds(String[] ids) {

        Hashtable result = new Hashtable();
        // no id passed in.
        if (ids == null || ids.length == 0) {
            return result;
        }
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // For three ids the finished query ends in "IN (?,?,?)": one "?" here, then one ",?"
            // for each further id.
            StringBuffer queryBuffer = new StringBuffer(
                    "SELECT ID, NAME FROM IDENTITY_MAP "
                            + "WHERE ID IN (");
            queryBuffer.append("?");
            // append to query by the format of (?,?,...)
            for (int i = 1; i < ids.length; i++) {
                queryBuffer.append(",");
                queryBuffer.append("?");
            }
            queryBuffer.append(")");
            connection = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = connection.prepareStatement(queryBuffer.toString());
            for (int i = 0; i < ids.length; i++) {
                // JDBC parameters are 1-based, so ids[0] binds to parameter 1.
                stmt.setString(i + 1, ids[i]);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                String id = rs.getString(1);
                String name = rs.getString(2);
                // Rows with a null name are skipped, so those ids get no entry, the same as ids
                // with no row at all.
                if (name == null) {
                    continue;
                }
                result.put(id, name);
            }

        } catch (SQLException sqlex) {
            ServerLogger.log(sqlex);

        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(connection);

        }

        // After an SQLException this holds whatever rows were read before the failure, possibly
        // none.
        return result;
    }

  

    /**
     * Initializes the IdentityHelper.
     */
    public static void initialize() {
        // The table is replaced before querying, so if the query fails the cache is left empty
        // rather than keeping earlier entries; calling initialize again reloads it from scratch.
        idMap = new Hashtable();
        Connection connection = null;
        Statement stmt = null;
        ResultSet result = null;
        String query = null;
        try {
            // Only ids of these four types are preloaded; any other id is loaded on demand by
            // getValueForId.
            query = "SELECT ID, NAME FROM IDENTITY_MAP WHERE TYPE IN ('SemServer', 'SemSite', 'SemDomain', 'SemClientGroup')";
            connection = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = connection.createStatement();
            result = stmt.executeQuery(query);
            while (result.next()) {
                String id = result.getString(1);
                String name = result.getString(2);
                if (name == null) {
                    continue;
                }
                idMap.put(id, name);
            }

        } catch (SQLException sqlex) {
            ServerLogger.log(sqlex);

        } finally {
            DatabaseUtilities.closeResultSet(result);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(connection);

        }
    }
    
    /**
     * Builds one ObjInfo per BASIC_METADATA row whose ID is in ids, under a new root
     * SchemaContainer; unlike getValueForIds, null names, descriptions and checksums are kept, and
     * ids without a row add no child.
     */
    public static SchemaContainer getObjInfoForIds(String[] ids) {
        SchemaContainer rootContainer = new SchemaContainer();
        // no node specified
        if (ids == null || ids.length == 0) {
            return rootContainer;
        }

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // it contains the id,name,description and checksum
            StringBuffer queryBuffer = new StringBuffer(
                    "SELECT ID,NAME,DESCRIPTION,CHECKSUM FROM BASIC_METADATA "
                            + "WHERE ID IN (");
            queryBuffer.append("?");
            // append to query by the format of (?,?,...)
            for (int i = 1; i < ids.length; i++) {
                queryBuffer.append(",");
                queryBuffer.append("?");
            }
            queryBuffer.append(")");
            connection = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = connection.prepareStatement(queryBuffer.toString());
            for (int i = 0; i < ids.length; i++) {
                stmt.setString(i + 1, ids[i]);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                String id = rs.getString(1);
                String name = rs.getString(2);
                String description = rs.getString(3);
                String checkSum = rs.getString(4);

                // create a objinfo object
                ObjInfo objInfo = new ObjInfo();
                objInfo.setId(id);
                objInfo.setOptName(name);
                objInfo.setOptDescription(description);
                objInfo.setOptChecksum(checkSum);
                // Children follow the order in which the database returns rows, which need not
                // match the order of ids.
                rootContainer.addChild(objInfo);
            }

        } catch (SQLException sqlex) {
            ServerLogger.log(sqlex);

        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(connection);

        }

        // An SQLException leaves only the children added before it, so the container may be
        // partial or empty.
        return rootContainer;
    }
}
