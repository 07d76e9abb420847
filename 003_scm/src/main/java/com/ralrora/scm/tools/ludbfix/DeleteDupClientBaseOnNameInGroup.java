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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Level;

/**
 * Removes Default Group clients that duplicate, by computer name and domain, a live client in an
 * OU group. It then empties those OU clients.
 */
public class DeleteDupClientBaseOnNameInGroup extends SepmTool {
	private ConfigManager manager = ConfigManager.getConfigManager();
	private GUID transactionId;

	public static void main(String[] args) {
		try {
			switch (args.length) {
			case 1:
				break;
			default:
				System.err.println("[" + args.length
						+ "] parameters received. Max 1 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.exit(1);
			}
			initLogger(args[0],"DeleteDupClientBaseOnNameInGroup.log");

			new DeleteDupClientBaseOnNameInGroup(args[0]);
		} catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();
			System.exit(1);
		}

	}
	
	public DeleteDupClientBaseOnNameInGroup(String serverHome) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

		// init DB
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");

		try {
			transactionId = manager.startTransaction();

			// doFix always returns true. A throw exits before the commit, and the finally block
			// rolls back.
			if (doFix()) {
				logger.log(Level.INFO, "Commit db transaction: " + true);
				manager.commitTransaction(transactionId);

				logger.log(Level.INFO, "Successfully committed the db transaction.");
			}
			
			// A null id here tells finally that the transaction has already been committed.
			transactionId = null;  // this is set to null, so that finally{} can not rollback this transaction.
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			System.exit(1);
		} finally {
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e1) {
					e1.printStackTrace();
				}
			}
		}

		logger.log(Level.INFO, "Finished successfully.");
	}

	/**
	 * @return true if the changes need to be committed to DB; false if the changes should NOT be committed to DB.
	 * @throws Throwable 
	 */
	private boolean doFix() throws Throwable {
		// Every query shares the transaction's connection, so all deletes commit or roll back
		// together.
		Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
		
		// Get the ID of the DEFAULT SEMClientGroup ("My Company\\Default Group")
		String defGroupId = getDefaultGroupId(conn);
		logger.log(Level.INFO, "ID of the DEFAULT group: " + defGroupId);
		
		String computerNames = deleteClients(conn, defGroupId);
		logger.log(Level.INFO, "Delete clients in DEFAULT group: " + computerNames);
		
		emptyClients(conn, computerNames);
		
		return true;
	}
	
	/**
	 * Get the ID of the DEFAULT SEMClientGroup
	 */
	private String getDefaultGroupId(Connection conn) throws Throwable {
		Statement s = null;
		ResultSet rs = null;
		try {
			// The backslash is escaped for Java, so the SQL sees one backslash. If no row matches,
			// rs.next() is false and getString throws.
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
	
	/**
	 * 	Find clients(computer names) that meet the following criteria:
	 * 		1) in the DEFAULT Group
	 * 		2) have a duplicated client in other groups that are OU trees
	 * 	And delete the clients 
	 * @return name and domain conditions of the clients that are deleted
	 */
	private String deleteClients(Connection conn, String defGroupId) throws Throwable {
		Statement s = null;
		ResultSet rs = null;
		StringBuilder computerNames = new StringBuilder();
		try {
			// Only unpinned, live, policy-mode-1 clients in the Default Group are chosen, and only
			// when a different live OU client has the same name in the same domain.
			String sql = new StringBuilder().append("SELECT a.client_id, a.computer_name, a.domain_id FROM sem_client a ")
				.append("WHERE a.group_Is_Ou = '0' and a.policy_mode = '1' and PIN_MARK = '0' and a.deleted = '0'")
				.append(" and a.group_id = '").append(defGroupId)
				.append("' and exists(select 1 from sem_client b where b.policy_mode = '1' and ")
				.append("b.client_id != a.client_id and b.group_is_ou = '1' and b.deleted = '0' ")
				.append("and b.computer_name = a.computer_name and b.domain_id = a.domain_id)")
				.toString();
			s = conn.createStatement();
			rs = s.executeQuery(sql);
			while (rs.next()) {
				String computerName = rs.getString("computer_name");
				// Builds OR-joined name and domain conditions for a later where clause. For O'Neil,
				// the name is written as 'O''Neil'. A null name becomes the text 'null'.
				computerNames.append(" or (computer_name = '" + (computerName == null ? null : computerName.replace("'", "''"))
						+ "' and sem_client.domain_id = '" + rs.getString("domain_id") + "')");
				String clientId = rs.getString("client_id");
				SemClient client = AgentTableHandler.getClientById(conn, clientId);
				AgentManager.deleteClient(conn, client);
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}
		
		// The leading " or " is dropped. An empty string means nothing was deleted.
		return computerNames.length() > 0 ? computerNames.substring(4) : "";
	}
	
	/**
	 * Empties the clients in OU groups that match one of the given computer name and domain conditions.
	 */
	private void emptyClients(Connection conn, String computerNames) throws Throwable {
		// This return prevents an empty "and ()" condition, which would be invalid SQL.
		if (computerNames.length() == 0) {
			logger.log(Level.INFO, "No clients need to be emptied. Return.");
			return;
		}
		Statement s = null;
		ResultSet rs = null;
		try {
			String sql = new StringBuilder().append("select client_id, computer_name, name ")
				.append("from sem_client left join identity_map on sem_client.group_id = identity_map.id ")
				.append("where group_Is_Ou = '1' and policy_mode = '1' ")
				.append("and deleted = '0' ")
				.append("and (").append(computerNames).append(")").toString();
			s = conn.createStatement();
			rs = s.executeQuery(sql);
			while (rs.next()) {
				String clientId = rs.getString("client_id");
				String computerName = rs.getString("computer_name");
				String groupName = rs.getString("name");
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
