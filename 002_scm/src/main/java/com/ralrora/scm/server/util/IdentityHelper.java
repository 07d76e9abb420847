/*
 * Maps IDs in the IDENTITY_MAP table to names and reads related rows from IDENTITY_MAP and
 * BASIC_METADATA. The static initializer loads a static Hashtable cache with names for four
 * identity types. getValueForId reads that cache and falls back to a single-row query whose hit it
 * caches; removeId evicts one entry and initialize rebuilds the whole cache. The bulk lookups
 * query directly with one placeholder per ID and neither read nor fill the cache. Each query opens
 * its own default connection, logs any SQLException and returns whatever was gathered before the
 * failure.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Hashtable;

public class IdentityHelper {
    /**
     * ID-to-NAME cache shared by all callers; rows whose NAME is null are never stored.
     */
    private static Hashtable<String, String> ht;

    /**
     * Evicts one cached name so the next getValueForId re-reads it from the database; an unknown
     * id is ignored.
     */
    public static void removeId(String id) {
        ht.remove(id);
    }

    static {
        initialize();
    }

    /**
     * Replaces the cache with a new table and fills it only with SemServer, SemSite, SemDomain and
     * SemClientGroup rows. Other IDs enter lazily through getValueFromDatabase, and calling this
     * again drops entries cached since.
     */
    public static void initialize() {
        ht = new Hashtable<String, String>();

        Connection con = null;
        Statement stmnt = null;
        ResultSet rs = null;
        String sqlStr = "SELECT ID, NAME FROM IDENTITY_MAP WHERE TYPE IN ('SemServer', 'SemSite', 'SemDomain', 'SemClientGroup')";
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            stmnt = con.createStatement();

            rs = stmnt.executeQuery(sqlStr);
            while (rs.next()) {
                String id = rs.getString(1);
                String value = rs.getString(2);

                // Skipping null names keeps Hashtable.put from throwing NullPointerException.
                if (value != null)
                    ht.put(id, value);
            }
        } catch (SQLException e) {
            ServerLogger.log(e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmnt);
            DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * nameToSearch is used as a LIKE pattern, so wildcards such as % match many names. Only rows
     * of the given TYPE with DELETED=0 are returned, and an empty set means no match or a logged
     * SQLException.
     */
    public static HashSet<String> getIdFromDatabase(String nameToSearch, String MPType) {
        Connection con = null;
        PreparedStatement pstmnt = null;
        ResultSet rs = null;
        HashSet<String> hs = new HashSet<String>();
        String sqlStr = "SELECT ID FROM IDENTITY_MAP WHERE NAME LIKE ?  AND TYPE=? AND DELETED=0";

        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmnt = con.prepareStatement(sqlStr);
            pstmnt.setString(1, nameToSearch);
            pstmnt.setString(2, MPType);
            rs = pstmnt.executeQuery();
            while (rs.next()) {
                hs.add(rs.getString("ID"));
            }
        } catch (SQLException e) {
            ServerLogger.log(e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmnt);
            DatabaseUtilities.closeConnection(con);
        }
        return hs;
    }

    /**
     * Runs on a cache miss and caches a found non-null name before returning it. Missing rows,
     * null names and errors all return null and cache nothing, so they are queried again next
     * time.
     */
    private static String getValueFromDatabase(String id) {
        Connection con = null;
        PreparedStatement pstmnt = null;
        ResultSet rs = null;
        // WITH (NOLOCK) is a SQL Server table hint that reads without taking shared locks, so
        // uncommitted names can be returned.
        String sqlStr = "SELECT NAME FROM IDENTITY_MAP WITH (NOLOCK) WHERE ID = ?";
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmnt = con.prepareStatement(sqlStr);
            pstmnt.setString(1, id);
            rs = pstmnt.executeQuery();

            if (rs.next() == false)
                return null;

            String value = rs.getString(1);

            if (value == null)
                return null;

            ht.put(id, value);

            return value;
        } catch (SQLException e) {
            ServerLogger.log(e);
            return null;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmnt);
            DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Bypasses the cache and returns the TYPE column. An empty string means no row or a logged
     * SQLException, while a row whose TYPE is NULL yields null.
     */
    public static String getTypeForId(String id) {
        String value = "";

        Connection con = null;
        PreparedStatement pstmnt = null;
        ResultSet rs = null;
        String sqlStr = "SELECT TYPE FROM IDENTITY_MAP WHERE ID = ?";
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmnt = con.prepareStatement(sqlStr);
            pstmnt.setString(1, id);

            rs = pstmnt.executeQuery();
            if (rs.next())
                value = rs.getString(1);
        } catch (SQLException e) {
            ServerLogger.log(e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmnt);
            DatabaseUtilities.closeConnection(con);
        }
        return value;
    }

    /**
     * A null id returns null at once, since Hashtable.get would throw on it.
     */
    public static String getValueForId(String id) {
        if (id == null)
            return null;

        String value = ht.get(id);
        if (value == null)
            value = getValueFromDatabase(id);

        return value;
    }

    /**
     * Returns only IDs that have a row with a non-null name, and missing IDs are absent from the
     * table. Null or empty input gives an empty table.
     */
    public static Hashtable<String, String> getValueForIds(String[] ids) {
        Hashtable<String, String> result = new Hashtable<String, String>();

        if (ids == null || ids.length == 0) {
            return result;
        }

        Connection conn = null;
        PreparedStatement stmnt = null;
        ResultSet rs = null;
        try {
            // One placeholder per ID: for three IDs the text ends in WHERE ID IN (?,?,?), bound
            // below at indexes 1 to 3.
            StringBuffer sqlStr = new StringBuffer("SELECT ID, NAME FROM IDENTITY_MAP WHERE ID IN (");
            sqlStr.append("?");

            for (int i = 1; i < ids.length; i++) {
                sqlStr.append(",");
                sqlStr.append("?");
            }
            sqlStr.append(")");

            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmnt = conn.prepareStatement(sqlStr.toString());
            for (int i = 0; i < ids.length; i++) {
                stmnt.setString(i + 1, ids[i]);
            }

            // Times the query as an ExecuteQuery event in MonitorAgent, with the SQL text as its
            // detail.
            String serverId = MonitorAgent.getInstance().startEvent("ExecuteQuery", sqlStr.toString());
            rs = stmnt.executeQuery();
            MonitorAgent.getInstance().stopEvent(serverId);

            while (rs.next()) {
                String id = rs.getString(1);
                String value = rs.getString(2);

                if (value != null)
                    result.put(id, value);
            }
        } catch (SQLException e) {
            ServerLogger.log(e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmnt);
            DatabaseUtilities.closeConnection(conn);
        }

        return result;
    }

    /**
     * Builds one ObjInfo per matching BASIC_METADATA row into a SchemaContainer. IDs with no row
     * produce no child, and null or empty input returns an empty container.
     */
    public static SchemaContainer getObjInfoForIds(String[] ids) {
        SchemaContainer result = new SchemaContainer();

        if (ids == null || ids.length == 0) {
            return result;
        }

        Connection conn = null;
        PreparedStatement stmnt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlStr = new StringBuffer("SELECT ID,NAME,DESCRIPTION,CHECKSUM,DISABLED FROM BASIC_METADATA WHERE ID IN (");
            sqlStr.append("?");

            for (int i = 1; i < ids.length; i++) {
                sqlStr.append(",");
                sqlStr.append("?");
            }
            sqlStr.append(")");

            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmnt = conn.prepareStatement(sqlStr.toString());
            for (int i = 0; i < ids.length; i++) {
                stmnt.setString(i + 1, ids[i]);
            }

            String serverId = MonitorAgent.getInstance().startEvent("ExecuteQuery", sqlStr.toString());
            rs = stmnt.executeQuery();
            MonitorAgent.getInstance().stopEvent(serverId);

            while (rs.next()) {
                String id = rs.getString(1);
                String name = rs.getString(2);
                String description = rs.getString(3);
                String checksum = rs.getString(4);
                // Only a DISABLED value of 1 means disabled; 0, any other number, or SQL NULL
                // (read by getInt as 0) gives false.
                boolean disable = (rs.getInt(5) == 1);

                ObjInfo objInfo = new ObjInfo();
                objInfo.setId(id);
                objInfo.setOptName(name);
                objInfo.setOptDescription(description);
                objInfo.setOptChecksum(checksum);
                objInfo.setOptDisable(disable);

                result.addChild(objInfo);
            }
        } catch (SQLException e) {
            ServerLogger.log(e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmnt);
            DatabaseUtilities.closeConnection(conn);
        }

        return result;
    }
}
