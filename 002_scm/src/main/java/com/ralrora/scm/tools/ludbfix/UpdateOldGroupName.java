/*
 * Renames legacy client group paths in the IDENTITY_MAP table. A leading "Global" root becomes "My
 * Company". The "Temporary" group under that root, with its subgroups, becomes "Default Group",
 * and so does any other trailing "Temporary" path part. The constructor initializes the database
 * and starts a transaction. update() then selects candidate rows and rewrites each one through
 * that transaction's connection, and the constructor commits only when at least one row was
 * written.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class UpdateOldGroupName extends SepmTool {

    private ConfigManager manager = ConfigManager.getConfigManager();

    /**
     * Shared by the constructor and update(). update() throws IllegalStateException if it is
     * called before a transaction has been started.
     */
    private GUID transactionId;

    /**
     * Exactly one argument, the server home, is accepted. Any other count prints usage and exits
     * with status 1.
     */
    public static void main(String[] args) {

        // Check if the correct number of arguments were passed to the
        // invocation
        try {
            switch (args.length) {
                case 1: // tomcat home
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home]");
                    exitSystem(1);
            }

            // Initialize the logger with the tool's log file
            initLogger(args[0], "UpdateOldGroupName.log");
            new UpdateOldGroupName(args[0]);
        } catch (Exception oE) {
            // Unknown fatal error occurred. Print stack trace.
            System.err.print("Error occurred.");
            oE.printStackTrace();
            exitSystem(1);
        }
    }

    public UpdateOldGroupName(String serverHome) {

        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        initDb(serverHome);
        
        logger.log(Level.INFO, "Initialized the database.");
        
        try {
            transactionId = manager.startTransaction();

            // Commit happens only when update() reports at least one executed UPDATE.
            if (update()) {
                logger.log(Level.INFO, "Commit db transaction: " + true);
                manager.commitTransaction(transactionId);
            }

            // Cleared so the finally block does not roll back a transaction that has already been
            // handled.
            transactionId = null;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            exitSystem(1);
        } finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e1) {
                    e1.printStackTrace();
                }
            }
        }

        logger.log(Level.INFO, "Finished.");
    }

    /**
     * <INTERNAL/>
     *  Makes a System.exit call with the provided value.
     * @param exitCode The value provided will be use as the app exit code.
     */
    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }

    /**
     * Returns true when one or more rows were rewritten. Any SQL or other failure is wrapped in a
     * ServerException.
     */
    private boolean update() throws ServerException {
        if (transactionId == null) {
            throw new IllegalStateException();
        }

        Statement stmt = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Maps row ID to stored name. As a HashMap, its iteration order, and so the order of the
        // updates, is not defined.
        HashMap<String, String> identity = new HashMap<String, String>();
        ArrayList<String> sqls = new ArrayList<String>();

        String oldGlobalGroupName = "Global";
        String oldTempGroupName = "Temporary";

        String newGlobalGroupName = "My Company";
        String newTempGroupName = "Default Group";
        
        String sql = "SELECT ID, NAME FROM IDENTITY_MAP WHERE (NAME LIKE ? OR NAME LIKE ?) AND TYPE='SemClientGroup'";
        logger.log(Level.INFO, "Query: " + sql);

        try {
            // The connection comes from the current transaction, so the later UPDATEs commit or
            // roll back with it.
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            DatabaseUtilities.closeStatement(pstmt);

            pstmt = con.prepareStatement(sql);

            // The LIKE patterns are broader than the rename rules: "Global%" also matches, for
            // example, "Globals". Rows are filtered again in Java below.
            pstmt.setString(1, oldGlobalGroupName + "%");
            pstmt.setString(2, "%" + oldTempGroupName);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                identity.put(rs.getString(1), rs.getString(2));
                logger.log(Level.INFO, "    Pair[id, name]: " + rs.getString(1) + "   " + rs.getString(2));
            }

            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            
            Iterator<Map.Entry<String, String>> entryIt = identity.entrySet().iterator();
            while (entryIt.hasNext()) {
                // updateIdentityMap
                Map.Entry<String, String> entry = entryIt.next();
                // The trimmed name is the one that is matched and written back.
                String name = entry.getValue().trim();
                // Any row that passes this check is written even when neither rule changes it. For
                // example, "Globals" is stored again unchanged and still counted.
                if (name.startsWith(oldGlobalGroupName) || name.endsWith(oldTempGroupName)) {
                    logger.log(Level.INFO, "");
                    logger.log(Level.INFO, "    Old name: " + name);
                    // Only a leading old global name, the old temporary group under it (with its
                    // subgroups) and a trailing old temporary name that are whole path parts are
                    // replaced, so "Global\Global Temporary" becomes "My Company\Global Temporary".
                    if (name.equals(oldGlobalGroupName) || name.startsWith(oldGlobalGroupName + "\\")) {
                        name = newGlobalGroupName + name.substring(oldGlobalGroupName.length());
                    }
                    // Rules run in sequence. "Global\Temporary\Laptops" first becomes "My
                    // Company\Temporary\Laptops", which this check then turns into "My
                    // Company\Default Group\Laptops".
                    String oldTempPath = newGlobalGroupName + "\\" + oldTempGroupName;
                    if (name.equals(oldTempPath) || name.startsWith(oldTempPath + "\\")) {
                        name = newGlobalGroupName + "\\" + newTempGroupName + name.substring(oldTempPath.length());
                    } else if (name.equals(oldTempGroupName) || name.endsWith("\\" + oldTempGroupName)) {
                        name = name.substring(0, name.length() - oldTempGroupName.length()) + newTempGroupName;
                    }
                    logger.log(Level.INFO, "    New name: " + name);
                    String sqlUpdateIdentityMap = "UPDATE IDENTITY_MAP SET NAME=? WHERE ID=?";

                    // Closes the statement from the previous row, or the SELECT statement, before
                    // preparing a new one for this row.
                    DatabaseUtilities.closeStatement(pstmt);
                    pstmt = con.prepareStatement(sqlUpdateIdentityMap);
                    pstmt.setString(1, name);
                    pstmt.setString(2, entry.getKey());
                    pstmt.executeUpdate();
                    // The list only serves as a counter of executed updates. Its size is logged
                    // and decides the return value.
                    sqls.add(sqlUpdateIdentityMap);
                }
            }

            if (sqls.size() > 0) {
                logger.log(Level.INFO, "Total updated rows:(" + sqls.size() + ")");

                return true;
            }
            return false;
        } catch (Exception ex) {
            throw new ServerException(ex);
        } finally {
            // Runs on success and on failure alike, so statements and the result set are closed
            // either way.
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeResultSet(rs);
        }
    }

}
