/*
 * Runs one of two database repair actions chosen on the command line. main checks for exactly two
 * arguments, calls initLogger so messages go to a file under the server home, then runs the
 * constructor, which does all the work. The constructor starts the database and opens one
 * transaction, then dispatches on the action. UpdateOUGroupDirectoryServerID walks every domain's
 * client group tree and sets directory server ids on groups. DeleteDuplicateClientsComputersAgents
 * marks duplicate clients, and then computers and agents with no undeleted client, as deleted.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.DirectoryServerUtility;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ldap.LdapUtilsLegacy;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeleteClientsTool {
	/**
	 * Shared by every method here. It writes to a file only after initLogger has added its
	 * handler.
	 */
	private static Logger logger = Logger.getLogger(DeleteClientsTool.class
			.toString());
	
	/**
	 * Both action names are compared case-insensitively with the second command-line argument in
	 * the constructor.
	 */
	private final static String UPDATE_OU_GROUP_DS_ID = "UpdateOUGroupDirectoryServerID" ;
	private final static String DELETE_DUPLICATE_CLIENTS_COMPUTERS_AGENTS = "DeleteDuplicateClientsComputersAgents";


	/**
	 * With a count of 1, the handler keeps a single file named DeleteClientsLog.log under
	 * serverHome/logs. When the size limit from getLogSize is reached, the handler starts that
	 * same file again.
	 */
	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");

		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs" + File.separator
				+ "DeleteClientsLog.log";

		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);

		logger.addHandler(fileHandler);

		logger.log(Level.INFO, "logger initialized ...");
	}

	/**
	 * The whole run happens in this constructor. A database start failure or any exception ends
	 * the process with System.exit(1) rather than a thrown exception.
	 */
	public DeleteClientsTool(String serverHome, String action) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

		Properties dbProp = new Properties();

		// If the first init fails on an embedded database, start its service and retry once. Any
		// other vendor exits without a retry.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			// initDataSource fills dbProp, so the vendor can be read here even though the first
			// init failed.
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null
					&& dbServerVendor.equalsIgnoreCase("Embedded")) {
				// try to start the embedded service
				try {
					SemServiceManager.startService("SQLANYs_sem5");
				} catch (Exception e) {

					logger.log(Level.SEVERE,
							"Init DataSource Error cannot start the embedded service. "
									+ e.getMessage() + ". exit.", e);
					System.exit(1);

				}
				// retry after starting the service
				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
					System.exit(1);
				}

			} else {
				logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
				System.exit(1);
			}
		}

		logger.log(Level.INFO, "Initialized the database.");

		// These are declared before the try so that the finally block can release them.
		ConfigManager manager = null;
		GUID transactionID = null;
		ResultSet rs = null;
		Statement statement = null;
		Connection con = null;

		try {
			manager = ConfigManager.getConfigManager();
			// The same transaction id is used for the metadata connection and for every config
			// object read and write below.
			transactionID = manager.startTransaction();

			con = MetadataManager.getMetadataManager().getConnection(transactionID); 
			SemConfigRoot root = manager.getSemConfigRootObject(transactionID);
			
			// An unknown action only prints the usage text. The transaction is still committed,
			// with no changes made.
			if(action.equalsIgnoreCase(UPDATE_OU_GROUP_DS_ID)){
				updateOUGroupId(root, manager, transactionID) ;
			}
			else if(action.equalsIgnoreCase(DELETE_DUPLICATE_CLIENTS_COMPUTERS_AGENTS)){
				// Clients are handled first because the second step keeps only computers
				// referenced by undeleted clients. Computers and agents of the duplicates just
				// marked are therefore marked too.
				deleteDuplicatedClients(con, rs, statement);

				deleteUnwantedComputersAgents(con, rs, statement);
			}
			else{
				logger.log(Level.SEVERE, "Error: wrong action specified ") ;
				System.err.println("Error: wrong action specified ");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.err.println("2'nd :[action: UpdateOUGroupDirectoryServerID/DeleteDuplicateClientsComputersAgents] >> compulsory");
			}

			manager.commitTransaction(transactionID);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			System.exit(1);
		} finally {

			if (transactionID != null) {
				try {
					// A rollback failure is only logged as a warning and does not stop the run.
					manager.rollbackTransaction(transactionID);
				} catch (ServerException ex) {
					logger.log(Level.WARNING,
							"rollback exception: " + ex.toString());
				}
			}
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeConnection(con);
		}

		logger.log(Level.INFO, "Finished.");

	}

	/**
	 * Marks duplicate clients by name. The query groups undeleted rows by computer name and keeps
	 * names that occur more than once, most frequent first. For each such name, every undeleted
	 * row with POLICY_MODE=1 is marked deleted. For example, if three undeleted PC1 rows exist and
	 * two have mode 1, those two become deleted and the third stays.
	 */
	private void deleteDuplicatedClients(Connection con, ResultSet rs,
			Statement statement) throws Exception {
		String sql = "select computer_name, deleted from SEM_CLIENT group by computer_name, deleted having count(computer_name)>1 and deleted=0 order by count(computer_name) desc";
		ArrayList<String> duplicateClients = new ArrayList<String>();

		try {
			// All names are collected into the list before any update runs. Running executeUpdate
			// on this same statement closes its open result set.
			statement = con.createStatement();
			rs = statement.executeQuery(sql);

			while (rs.next()) {
				duplicateClients.add(rs.getString(1));
				logger.log(Level.SEVERE, "Duplicated Client: " + rs.getString(1));
			}
			if (duplicateClients.size() == 0) {
				logger.log(Level.SEVERE, "No Duplicated Clients Found ");

			} else {
				logger.log(Level.SEVERE, "Total " + duplicateClients.size()
						+ " Duplicated Clients Found ");

			}

			int result = 0;

			for (int i = 0; i < duplicateClients.size(); i++) {
				String computer_name = duplicateClients.get(i);
				// Null or empty names are skipped, so no update ever matches on an empty name.
				if (computer_name != null && !computer_name.equals("")) {
					// delete the duplicated records
					String deleteSql3 = "update SEM_CLIENT set deleted =1 where COMPUTER_NAME = '"
							+ computer_name.replace("'", "''")
							+ "' and POLICY_MODE=1 and deleted=0";
					// Single quotes in the name are doubled, so D'Arcy is written as 'D''Arcy'.
					// result is the number of rows changed for that name.
					result = statement.executeUpdate(deleteSql3);
					logger.log(Level.SEVERE, deleteSql3 + ":"
							+ "Deleted Recs: " + result);

				}
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(statement);
		}
	}

	/**
	 * Marks SEM_COMPUTER rows, and then SEM_AGENT rows, as deleted when their COMPUTER_ID is not
	 * among the computer ids of undeleted SEM_CLIENT rows. Each update uses the client list as a
	 * subquery, so the two updates are independent.
	 */
	private void deleteUnwantedComputersAgents(Connection con, ResultSet rs,
			Statement statement) throws Exception {
		String sql = "select computer_id from SEM_CLIENT where deleted=0 and (computer_id !=Null or computer_id !='')";

		int result = 0;

		String deleteSql1 = "update SEM_COMPUTER  set deleted= 1 where deleted=0 and COMPUTER_ID ";
		// Produces "... COMPUTER_ID Not in (select computer_id from SEM_CLIENT ...)".
		deleteSql1 = deleteSql1 + "Not in (" + sql + ")";

		String deleteSql2 = "update SEM_AGENT   set deleted= 1 where deleted=0 and COMPUTER_ID ";
		deleteSql2 = deleteSql2 + "Not in (" + sql + ")";

		try {

			statement = con.createStatement();

			// mark unreferenced SEM_COMPUTER rows as deleted

			result = statement.executeUpdate(deleteSql1);
			// The logged count is the number of rows changed by the update.
			logger.log(Level.SEVERE, deleteSql1 + ":" + "Deleted Recs: "
					+ result);

			// mark unreferenced SEM_AGENT rows as deleted

			result = statement.executeUpdate(deleteSql2);
			logger.log(Level.SEVERE, deleteSql2 + ":" + "Deleted Recs: "
					+ result);
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(statement);
		}

	}

	/**
	 * Generates the sql clause " Not IN (...) AND <columnName> Not IN (...)",
	 * with at most 200 ids in each list.
	 * 
	 * @param columnName
	 * @param ids
	 * @return
	 */
	static public String getNotInClauses(String columnName, Collection<String> ids) {
		
		
		StringBuffer buffer = new StringBuffer();
		

		List<String> list = new ArrayList<String>();
		// The ids are copied into a list so that they can be read by index.
		list.addAll(ids);

		int size = list.size();
		int subCount = 0;
		int groupCount = 0;

		for (int i = 0; i < size; i++) {

			// When subCount is 0, a new group opens. Only the first group leaves out the column
			// name, so the caller must write the column before the result.
			if (subCount == 0) {
				if (groupCount == 0)
					buffer.append(" Not IN (");
				else {

					buffer.append(" AND ");
					buffer.append(columnName);
					buffer.append(" Not IN (");
				}

			}

			if (subCount > 0)
				buffer.append(",");

			// Each id is wrapped in single quotes as it stands.
			buffer.append("'" + list.get(i) + "'");

			// The 200th id in a group closes it. For 450 ids this gives groups of 200, 200 and 50.
			if (subCount == 199) {
				buffer.append(") ");
				subCount = 0;
				groupCount++;
			} else
				subCount++;
		}

		// This closes a partly filled last group. With exactly 200 or 400 ids, the group was
		// already closed above. An empty collection yields an empty string.
		if (subCount != 0)
			buffer.append(") ");

		return buffer.toString();

	}
	
	/**
	 * The site id from the local settings is set before the directory server list is fetched. Each
	 * domain's group tree is then checked and saved only if it changed.
	 */
	private void updateOUGroupId(SemConfigRoot root, ConfigManager manager, GUID transactionID )
			throws ServerException, Exception { 
		
		ArrayList<DirectoryServer> listDirectoryServer = null ;
		SemLocalSettings localSettings = manager.getSemLocalSettings(); 
		ScmProperties.setSiteId(localSettings.getSiteId());
		
		
		listDirectoryServer = DirectoryServerUtility.retrieveDirectoryServerList(transactionID,
				null);
		
        
		SemDomainArray domainArray = root.getSemDomainArray();
		logger.log(Level.SEVERE, "domainArray size"+ domainArray.getObjReferenceCount());
		
		// For each domain reference, the domain object is loaded. Its own object reference gives
		// the id of its client group tree, and the walk starts at the tree's root group.
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {

			ObjReference reference = domainArray.getObjReference(i);
			SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()),
					transactionID);

			String groupTreeId = domain.getObjReference().getTargetId();

			SemClientGroupTree tree = manager.getSemClientGroupTreeObject(
					new GUID(groupTreeId), new GUID(domain.getId()), transactionID);
			SemClientGroup group = tree.getSemClientGroup();

			checkAllSubGroups(listDirectoryServer, manager, group, new GUID(domain.getId()), transactionID);

			// Compare tree to see if it has been changed
			// If yes, we save changes to Database
			if (tree.isDirty()) {
				logger.log(Level.SEVERE, "Saving.. the entire group tree in DB");
				// Trees that are not dirty are not written back.
				manager.updateSemClientGroupTreeObject(tree, new GUID(domain.getId()), transactionID,
						"Merge");
				logger.log(Level.SEVERE, "Saving the entire group tree in DB - DONE");
			}
		}
	}
	
	/**
	 * Reads the group's ref id before the lookup, because the lookup may set a new one on the
	 * group. This method then only logs which case applied. A change reaches the database only
	 * through the tree save in updateOUGroupId.
	 */
	private void updateDirectoryServerRefId(ArrayList<DirectoryServer> listDirectoryServer, ConfigManager manager, SemClientGroup group, GUID domainId, GUID transactionID) throws ServerException{
		DirectoryServer ds = null;
		String groupADGuid = group.getOptDirectoryServerRefId();

		ds = retrieveDirectoryServerForGroupAdTree(group, listDirectoryServer);
		
		if(groupADGuid != null){
			logger.log(Level.SEVERE, "group name="+group.getName()+", group id="+ group.getId() +", domain id="+ domainId +", groupADGuid="+ groupADGuid );
		}

		if (ds != null && listDirectoryServer.contains(ds)) {
            // groupADGuid is read before the lookup, so an unequal value means the lookup changed
            // the group. A ref id that stays null is left as it is.
            if (group.getOptDirectoryServerRefId() != null && !group.getOptDirectoryServerRefId().equals(groupADGuid)) {
                logger.log(Level.SEVERE, " Updating -> No DirectoryServer for group name="+group.getName()+", group id="+ group.getId() +", domain id="+ domainId );

            } else {
                
            	logger.log(Level.SEVERE, "Already has a Valid DirectoryServer for group name="+group.getName()+", group id="+ group.getId() +", domain id="+ domainId);
            }
            
		} else if (groupADGuid != null) {
			// No directory server was found, but the group had a ref id. The ref id is left as it
			// was.
			logger.log(Level.SEVERE, " Unable to update DirectoryServer for group name="+group.getName()+", group id="+ group.getId() +", domain id="+ domainId );

		}

	}
	
	/*
	 * This function is recursive, it iterates until the end of group tree
	 */
	private void checkAllSubGroups(ArrayList<DirectoryServer> listDirectoryServer, ConfigManager manager, SemClientGroup startGroup, GUID domainId, GUID transactionID) throws ServerException{
		// Each group is handled before its children. Recursion depth equals tree depth.
		updateDirectoryServerRefId(listDirectoryServer, manager, startGroup, domainId, transactionID);

		Vector<SemClientGroup> groups = startGroup.getSemClientGroup();
        for (int i = 0; i < groups.size(); i++) {
        	SemClientGroup subgroup = groups.get(i);
            checkAllSubGroups(listDirectoryServer, manager, subgroup, domainId, transactionID);

        }
	}
	
	/**
	 * Returns null if either argument is null or the lookup finds nothing. A found server's GUID
	 * is copied to the group only when it is not blank. For a blank GUID the server is still
	 * returned and the group is left unchanged.
	 */
	protected DirectoryServer retrieveDirectoryServerForGroupAdTree(
			SemClientGroup groupAdTree,
			ArrayList<DirectoryServer> listDirectoryServer) {
		if ((groupAdTree != null) && (listDirectoryServer != null)) {
			DirectoryServer dirServer = LdapUtilsLegacy
					.retrieveDirectoryServerForGroupAdTree(groupAdTree,
							listDirectoryServer);
			if (dirServer != null) {
				String dirServerGuild = dirServer.getOptGuid();
				if ((dirServerGuild != null)
						&& (dirServerGuild.trim().length() != 0)) {

					groupAdTree.setOptDirectoryServerRefId(dirServerGuild);
				}
				return dirServer;
			}
			return null;
		}
		return null;
	}
	
	public static void main(String[] args) {
		try {
			// Any count other than exactly two prints usage and exits with status 1.
			switch (args.length) 
			
			{
				case 2:
					break;
				default:
					System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
					System.err.println("Supported parameters:");
					System.err.println("1'st :[tomcat server home] >> compulsory");
					System.err.println("2'nd :[action: UpdateOUGroupDirectoryServerID/DeleteDuplicateClientsComputersAgents] >> compulsory");
					System.exit(1);
			}
			// init the logger
			initLogger(args[0]);
			
			// always set the current thread name
			Thread.currentThread().setName("DeleteClientsTool");
			
			new DeleteClientsTool(args[0], args[1]);
		}
		catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();
			System.exit(1);
		}
	}
}
