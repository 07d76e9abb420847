package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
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
import java.util.logging.Level;

/**
 * Command-line repair tool that deletes DEFAULT-group clients duplicating a computer in an OU
 * group, then empties those OU clients, all in one transaction.
 */
public class DeleteDupClientBaseOnNameInGroup extends SepmTool {

    private ConfigManager manager = ConfigManager.getConfigManager();

    private GUID transactionId;

    public static void main(String[] args) {
        try {

            switch (args.length) {
                case 1:
                    // proper arguments number
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    // System.exit does not return normally, so args[0] below is only read when
                    // exactly one argument was given.
                    exitSystem(1);
                    break;
            }

            initLogger(args[0], "DeleteDupClientBaseOnNameInGroup.log");

            new DeleteDupClientBaseOnNameInGroup(args[0]);
        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            exitSystem(1);
        }
    }

    public DeleteDupClientBaseOnNameInGroup(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            transactionId = manager.startTransaction();
            if (doFix()) {
                logger.log(Level.INFO, "Commit db transaction: true");
                manager.commitTransaction(transactionId);
                logger.log(Level.INFO, "Successfully committed the db transaction.");
            }
            // Clearing the id marks the transaction as finished, so the finally block rolls back
            // only when doFix threw or returned false.
            transactionId = null;
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            exitSystem(1);
        } finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }
        }

        logger.log(Level.INFO, "Finished successfully.");
    }

    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }

    private boolean doFix() throws Throwable {
        Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);

        // 1) find out the groupid of the DEFAULT group
        String defGroupId = getDefaultGroupId(conn);
        logger.log(Level.INFO, "ID of the DEFAULT group: " + defGroupId);

        // 2) delete the duplicated clients in the DEFAULT group
        String computerNameCondition = deleteClients(conn, defGroupId);
        logger.log(Level.INFO, "Delete clients in DEFAULT group: " + computerNameCondition);

        // 3) empty the remaining clients with the same computer names
        emptyClients(conn, computerNameCondition);

        return true;
    }

    /**
     * Assumes the DEFAULT group row exists: with no row, rs.next() returns false and getString
     * throws, which aborts and rolls back the fix.
     */
    private String getDefaultGroupId(Connection conn) throws Throwable {
        Statement s = null;
        ResultSet rs = null;
        try {
            // The doubled backslash in Java yields a single backslash in the SQL text, matching
            // the stored group path.
            String sql = "select ID from identity_map where type = 'semclientgroup' and name = 'My Company\\Default Group'";
            s = conn.createStatement();
            rs = s.executeQuery(sql);
            rs.next();

            return rs.getString("ID");
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }
    }

    // group_is_ou = '0' : identify this computer .. duplicated .. in DEFAULT GROUP
    // policy_mode = '1' : the computer in DEFAULT GROUP should have no policy_mode '1' ..
    // it should be '0' .. and pin_mark = '0'
    private String deleteClients(Connection conn, String defGroupId) throws Throwable {
        PreparedStatement s = null;
        ResultSet rs = null;
        StringBuilder computerNameCondition = new StringBuilder();
        try {
            // select client id and computer name which we want to delete from sem_client table
            String sql = "SELECT a.client_id, a.computer_name, a.domain_id FROM sem_client a WHERE a.group_Is_Ou = '0' and a.policy_mode = '1' and PIN_MARK = '0' and a.deleted = '0' and a.group_id = ? "
                    + " and exists(select 1 from sem_client b where b.policy_mode = '1' and b.client_id != a.client_id and b.group_is_ou = '1' and b.deleted = '0' and b.computer_name = a.computer_name and b.domain_id = a.domain_id)";

            s = conn.prepareStatement(sql);
            s.setString(1, defGroupId);

            rs = s.executeQuery();
            while (rs.next()) {
                // quotes are doubled so the names can be used as SQL literals
                String name = rs.getString("computer_name");
                // A null name is appended as the text 'null', which becomes a quoted literal
                // matching only a computer literally named null. The domain is matched as well.
                computerNameCondition.append(" or (computer_name = '" + (name == null ? null : name.replace("'", "''"))
                        + "' and sem_client.domain_id = '" + rs.getString("domain_id") + "')");

                // delete client
                String clientId = rs.getString("client_id");
                // Deleting rows while the result set is still open relies on the driver tolerating
                // changes to the table being read.
                SemClient client = AgentTableHandler.getClientById(conn, clientId);
                AgentManager.deleteClient(conn, client);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }

        // The leading " or " is dropped, so two clients give (name A and domain) or (name B and
        // domain); an empty string means nothing was deleted.
        return computerNameCondition.length() > 0 ? computerNameCondition.substring(4) : "";
    }

    // group_is_ou = '1' : identify that the computer needs to be empty
    // policy_mode = '1' : the computer should be managed by grp policy
    // deleted = '0' : not 'soft' deleted
    private void emptyClients(Connection conn, String computerNameCondition) throws Throwable {
        // An empty list would produce "and ()", which is invalid SQL, so the query is skipped.
        if (computerNameCondition.length() == 0) {
            logger.log(Level.INFO, "No clients need to be emptied. Return.");
            return;
        }

        Statement s = null;
        ResultSet rs = null;

        try {
            // get the client info by the computer_name from sem_client table
            String sql = "select client_id, computer_name, name from sem_client left join identity_map on sem_client.group_id = identity_map.id "
                    + "where group_Is_Ou = '1' and policy_mode = '1' and deleted = '0' and ("
                    + computerNameCondition
                    + ")";
            s = conn.createStatement();
            rs = s.executeQuery(sql);

            String clientId, computerName, groupName;
            while (rs.next()) {
                clientId = rs.getString("client_id");
                computerName = rs.getString("computer_name");
                // Left join keeps clients whose group has no identity_map row; their group name is
                // then null and only shows in the log.
                groupName = rs.getString("name");

                logger.log(Level.INFO, "Empty clients [" + computerName + "] in group: " + groupName);

                SemClient client = AgentTableHandler.getClientById(conn, clientId);
                emptyClient(conn, client);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }
    }
}
