/*
 * Command-line maintenance tool that opens the configured database, starts one config-manager
 * transaction, and runs one of two actions chosen by the second argument.
 * UpdateOUGroupDirectoryServerID walks every domain's client group tree depth-first, looks up each
 * group's directory server and records that server's GUID on the group, then saves any tree that
 * reports itself dirty. DeleteDuplicateClientsComputersAgents first soft-deletes (deleted=1)
 * duplicate policy-mode clients by computer name. It then soft-deletes computers and agents that
 * no live client references. initLogger must run before the constructor so the constructor's
 * messages reach the log file, and main keeps that order.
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
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ldap.LdapUtilsLegacy;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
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

public class DeleteClientsTool 
extends SepmTool  {

	/**
	 * Shared by the static and instance methods; initLogger attaches the file handler to it.
	 */
	private static Logger logger = Logger.getLogger(DeleteClientsTool.class.toString());

	
	/**
	 * Action names, matched case-insensitively against the second command-line argument.
	 */
	private static final String UPDATE_OU_GROUP_DS_ID="UpdateOUGroupDirectoryServerID";
	private static final String DELETE_DUPLICATE_CLIENTS_COMPUTERS_AGENTS="DeleteDuplicateClientsComputersAgents";
	
	/**
	 * Writes to logs/DeleteClientsLog.log under the server home through a FileHandler with a count
	 * of 1, so there is a single file capped at ScmProperties' log size that starts over once the
	 * cap is reached. An IOException from opening the file propagates to main, which exits with
	 * code 1.
	 */
	public static void initLogger(String serverHome) throws Exception {

		ServerLogger.setLogLevel("INFO");

		ScmFormatter formatter = new ScmFormatter();
		int logSize =ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs" + File.separator + "DeleteClientsLog.log";
		
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		
		DeleteClientsTool.logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}

	/**
	 * @param serverHome tomcat server home
	 * @param action action to run
	 */
	public DeleteClientsTool(String serverHome , String action ) 
	{
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome  + "]");
		
		
		// initDataSource fills dbProp, so the vendor read below comes from the first attempt.
		Properties dbProp = new Properties();
		// Tries the data source once. Only when that fails and the vendor is "Embedded" does it
		// start the embedded database service and try again. A failure with any other vendor ends
		// the process.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
		
			String dbServerVendor = dbProp.getProperty("dbServerVendor");

			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager.startService("SQLANYs_sem5");

				} catch (Exception e) {
					logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
					DeleteClientsTool.exitSystem(1);
				}

				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {

					logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
					DeleteClientsTool.exitSystem(1);
				}
			} else {
				logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
				DeleteClientsTool.exitSystem(1);
			}
		}
		logger.log(Level.INFO, "Initialized the database.");

		

		// These are declared outside the try so the finally block can roll back and close whatever
		// was opened before a failure.
		ConfigManager manager = null;
		GUID transactionID = null;
		ResultSet rs = null;
		Statement statement = null;
		Connection con = null; 

		try { 			
			manager = ConfigManager.getConfigManager();
			// The JDBC connection is taken for this transaction ID, so the raw SQL below runs
			// within the same transaction as the config-object calls.
			transactionID = manager.startTransaction();	
			con = MetadataManager.getMetadataManager().getConnection(transactionID);			

			SemConfigRoot root = manager.getSemConfigRootObject(transactionID);
			
		
			// With an unknown action, the code only prints usage; the transaction is still
			// committed and the process ends without an error exit code.
			if(action.equalsIgnoreCase(UPDATE_OU_GROUP_DS_ID)){
				this.updateOUGroupId(root, manager, transactionID);
			}
			else if(action.equalsIgnoreCase(DeleteClientsTool.DELETE_DUPLICATE_CLIENTS_COMPUTERS_AGENTS))
			{
				// Order matters here: clients are soft-deleted first, so the follow-up sub-select
				// sees only the remaining live clients and marks the computers and agents they no
				// longer reference.
				this.deleteDuplicatedClients(con,rs,statement);
				this.deleteUnwantedComputersAgents(con, rs, statement);
			}
			else
			{
			 	logger.log(Level.SEVERE, "Error: wrong action specified ");	 
			 	System.err.println("Error: wrong action specified ");	
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.err.println("2'nd :[action: UpdateOUGroupDirectoryServerID/"+DELETE_DUPLICATE_CLIENTS_COMPUTERS_AGENTS+"] >> compulsory");
				
			}

		
			manager.commitTransaction(transactionID);

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            DeleteClientsTool.exitSystem(1);
        } finally {
            // This runs whenever a transaction was started; a ServerException from the rollback is
            // logged as a warning and not rethrown.
            if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException ex) {
                    
                    logger.log(Level.WARNING, "rollback exception: " + ex.toString());
                }
            }
			
			DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(con);
        }

        logger.log(Level.INFO, "Finished.");
		
    }

	/**
	 * Finds computer names held by more than one live SEM_CLIENT row, then for each name sets
	 * deleted=1 on its live rows with POLICY_MODE=1; rows with any other policy mode are left.
	 * Example: live rows for PC1 with policy modes 1, 1 and 0 put PC1 on the list, the update
	 * reports 2 rows, and one PC1 row stays live.
	 */
	private void deleteDuplicatedClients(Connection con,ResultSet rs,Statement statement)throws Exception
	{
        
		PreparedStatement pstmt = null;		  
		// Grouping by deleted as well and keeping deleted=0 counts only live rows; ordering by
		// count puts the most duplicated names first.
		String sql = "select computer_name, deleted from SEM_CLIENT group by computer_name, deleted having count(computer_name)>1 and deleted=0 order by count(computer_name) desc";
		ArrayList<String> duplicateClients = new ArrayList<String>();

		try{
			statement = con.createStatement();		
			rs = statement.executeQuery(sql );
			while (rs.next()){

				duplicateClients.add(rs.getString(1));
				logger.log(Level.SEVERE, "Duplicated Client: "+ rs.getString(1));
				
			}

			if(duplicateClients.size()==0)
			{
				logger.log(Level.SEVERE, "No Duplicated Clients Found ");
			
			}
			else
			{
				logger.log(Level.SEVERE, "Total "+duplicateClients.size() + " Duplicated Clients Found ");
			}
			
			int result = 0;
			
			for(int i = 0; i<duplicateClients.size() ;i++)
			{
				String computer_name = duplicateClients.get(i);
		
				
				
				// Null names are skipped because COMPUTER_NAME = NULL matches no row in SQL; empty
				// names are skipped as well.
				if(computer_name!=null && !computer_name.equals(""))
				{
					String deleteSql3 = "update SEM_CLIENT set deleted =1 where COMPUTER_NAME = ? and POLICY_MODE=1 and deleted=0";
					
					// Each name gets a freshly prepared statement; the previous one is closed
					// first so only one is open at a time, and the finally block closes the last
					// one.
					if (pstmt != null) {
						pstmt.close();
					}
					pstmt = con.prepareStatement(deleteSql3);		
					pstmt.setString(1, computer_name);	
	                
	                result = pstmt.executeUpdate();	
					
					logger.log(Level.SEVERE, deleteSql3 +":Deleted Recs: "+result );
				}
	
			}


		}finally{
			 DatabaseUtilities.closeResultSet(rs);
	         DatabaseUtilities.closeStatement(statement);
	         DatabaseUtilities.closeStatement(pstmt);
		}
		
	}

	/**
	 * Soft-deletes live SEM_COMPUTER and SEM_AGENT rows whose COMPUTER_ID is absent from the
	 * computer_id list of live clients, embedding that query as a NOT IN sub-select. The statement
	 * is created here and reused for both updates; the result set parameter is only closed.
	 */
	private void deleteUnwantedComputersAgents(Connection con,ResultSet rs,Statement statement)throws Exception{

		String sql = "select computer_id from SEM_CLIENT where deleted=0 and (computer_id !=Null or computer_id !='')";
		
		int result = 0;
		
		
		String deleteSql1 = "update SEM_COMPUTER  set deleted= 1 where deleted=0 and COMPUTER_ID "; 
		deleteSql1 +="Not in (" + sql + ")";
		
		String deleteSql2 = "update SEM_AGENT   set deleted= 1 where deleted=0 and COMPUTER_ID ";
		deleteSql2 +="Not in (" + sql + ")";

	
		try{
			statement = con.createStatement();		
			
			// Computers are updated first, then agents, with the same sub-select, so both tables
			// are judged against the same set of live clients.
			result = statement.executeUpdate(deleteSql1);
			logger.log(Level.SEVERE, deleteSql1 +":Deleted Recs: "+result );
			
			result = statement.executeUpdate(deleteSql2);
			logger.log(Level.SEVERE, deleteSql2 +":Deleted Recs: "+result );


		}finally{
			 DatabaseUtilities.closeResultSet(rs);
	         DatabaseUtilities.closeStatement(statement);
		}
		
		
	}
	
	/** 
     * Builds NOT IN clauses for the given ids, at most 200 ids per clause.
     */
 	public static String getNotInClauses(String columnName, Collection<String> ids)
 	{
 		// Only the first clause lacks the column name, so the caller must write the column before
 		// the returned text; later clauses are joined as AND column Not IN. Example: 450 ids give
 		// clauses of 200, 200 and 50 values, and the ids a and b'c give " Not IN ('a','b''c') ".
 		// An empty collection gives an empty string.
 		StringBuffer buffer  = new StringBuffer();

 		List<String> list = new ArrayList <String>();
 		
 		list.addAll(ids);
 		
 		int size = list.size();
 		int subCount  = 0;
 		int groupCount = 0;
 		
 		for (int i=0; i < size; ++i) {

 			if (subCount == 0)
 			{
 				if (groupCount == 0)
 				{
 					buffer.append(" Not IN (");
 				}
 				else
 				{
 					buffer.append(" AND ");
 					buffer.append(columnName);
 					buffer.append(" Not IN (");
 				}
 			}
 			
 			 			
 			if (subCount > 0) {
 				buffer.append(",");
 			}
 			
 			
 			// Single quotes are doubled so each id stays one SQL string literal; String.valueOf
 			// turns a null id into the text null.
 			buffer.append("'" + String.valueOf(list.get(i)).replace("'", "''") + "'");
 			
 			//start new group
 			if (subCount == 199)
 			{
 				buffer.append(") ");
 				subCount = 0;
 				groupCount++;
 			}
 			else
 			{
 				subCount++;
 			}
 		}
 		
 		// This closes a partly filled last clause; when the count is an exact multiple of 200,
 		// that clause was already closed inside the loop.
 		if (subCount != 0)
 		{

 			buffer.append(") ");
 		}

 		return buffer.toString();
 	}	
	
	/**
	 * For each domain referenced by the config root, loads the group tree named by the domain's
	 * object reference and walks all its groups, which may set each group's directory server
	 * reference id. The tree is written back with a Merge update only when it reports itself
	 * dirty.
	 */
	private void updateOUGroupId( SemConfigRoot root, ConfigManager manager, GUID transactionID)
	throws ServerException, Exception 
	{
		ArrayList<DirectoryServer> listDirectoryServer = null;
		SemLocalSettings localSettings = manager.getSemLocalSettings();
		ScmProperties.setSiteId(localSettings.getSiteId());
		
		// The directory server list is fetched once and shared across every domain and group.
		listDirectoryServer = DirectoryServerUtility
				.retrieveDirectoryServerList(transactionID, null);
		
		SemDomainArray domainArray = root.getSemDomainArray();
		
		logger.log(Level.SEVERE, "domainArray size" + domainArray.getObjReferenceCount());		
		
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			
			//getting the domain from the DB using the reference
			ObjReference reference = domainArray.getObjReference(i);			
			SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()) , transactionID);
			
			String groupTreeId = domain.getObjReference().getTargetId();
			
			//getting the groupTree from the DB
			SemClientGroupTree tree = manager.getSemClientGroupTreeObject(new GUID(groupTreeId), new GUID(domain.getId()), transactionID);
			
			SemClientGroup group =  tree.getSemClientGroup();
			
			//need recursive to update all
			checkAllSubGroups(listDirectoryServer, manager, group, new GUID(domain.getId()), transactionID);

									
			if(tree.isDirty()){
				logger.log(Level.SEVERE, "Saving.. the entire group tree in DB");
				
				manager.updateSemClientGroupTreeObject(tree, new GUID(domain.getId()), transactionID, "Merge");
			
				logger.log(Level.SEVERE, "Saving the entire group tree in DB - DONE");				
			}
		}//end of domain iterating
		
	}
	
	/**
	 * Captures the group's reference id before the lookup, because
	 * retrieveDirectoryServerForGroupAdTree may overwrite it; comparing the old and new values
	 * afterwards separates a changed reference from one that was already set. This method only
	 * logs the outcome; the change itself is made by the lookup.
	 */
	private void updateDirectoryServerRefId(ArrayList<DirectoryServer> listDirectoryServer, 
			ConfigManager manager,
			SemClientGroup group, 
			GUID domainId, 
			GUID transactionID) throws ServerException
	{
		
		final String groupADGuid = group.getOptDirectoryServerRefId();	
		final DirectoryServer ds= retrieveDirectoryServerForGroupAdTree(group, listDirectoryServer);
		
		if (groupADGuid != null){
			logger.log(Level.SEVERE, "group name=" + group.getName() + ", " +
							"group id=" + group.getId() + ", " +
							"domain id=" + domainId + ", " +
							"groupADGuid=" + groupADGuid);			
		}
		
		// Outcomes: server found and id changed gives "Updating"; server found and id unchanged or
		// still null gives "Already has"; no server but an existing id gives "Unable to update";
		// no server and no id logs nothing.
		if (ds != null && listDirectoryServer.contains(ds)) {
			if (group.getOptDirectoryServerRefId() != null && !group.getOptDirectoryServerRefId().equals(groupADGuid)) {
				
				logger.log(Level.SEVERE, " Updating -> No DirectoryServer for group name=" + group.getName() + 
							", group id=" + group.getId() + ", domain id="
							+ domainId);	
				
			}
			else
			{				
				logger.log(Level.SEVERE, "Already has a Valid DirectoryServer for group name=" + group.getName() +
									", group id=" + group.getId() + ", domain id="
									+ domainId);	
			}
		}
		else if (groupADGuid !=null)
		{
			logger.log(Level.SEVERE, " Unable to update DirectoryServer for group name=" + group.getName() +
										", group id=" + group.getId() + ", domain id="
										+ domainId);	
		}
		
	}


	
	/**
	 * Pre-order depth-first walk: each group is handled before its subgroups, and the recursion
	 * goes as deep as the tree.
	 */
	private void checkAllSubGroups(ArrayList<DirectoryServer> listDirectoryServer, 
				ConfigManager manager,
				SemClientGroup startGroup, 
				GUID domainId, 
				GUID transactionID) throws ServerException {
			
	updateDirectoryServerRefId(listDirectoryServer, manager, startGroup, domainId, transactionID);
		
	Vector<SemClientGroup> groups = startGroup.getSemClientGroup();
	for(int i = 0; i<groups.size() ;i++)
	{
		SemClientGroup subgroup = groups.get(i);
		
		checkAllSubGroups(listDirectoryServer, manager, subgroup, domainId, transactionID);
	}		
		 
	}
	
	
	/**
	 * retrieve the DirectoryServer configuration for a group AD Tree.
	 * 
	 * @param groupAdTree         group ad tree
	 * @param listDirectoryServer directory servers
	 * @return DirectoryServer
	 */
	protected DirectoryServer retrieveDirectoryServerForGroupAdTree(SemClientGroup groupAdTree, ArrayList<DirectoryServer> listDirectoryServer) 
	{
		
		if (groupAdTree == null || listDirectoryServer == null){
			return null;
		}
		

		DirectoryServer dirServer = LdapUtilsLegacy.retrieveDirectoryServerForGroupAdTree( groupAdTree, listDirectoryServer);
		
		// Side effect: a found server with a non-blank GUID has that GUID written into the group's
		// directory server reference id, which is the only change this tool makes to a group. A
		// blank or null GUID leaves the group untouched, but the server is still returned.
		if (dirServer != null) {
	
			String dirServerGuild = dirServer.getOptGuid();
			
			if (dirServerGuild != null && dirServerGuild.trim().length() != 0)
			{
				groupAdTree.setOptDirectoryServerRefId(dirServerGuild);
			}
	
		}else{

			return null;			
		}

		return dirServer;
	}
	
   
   /**
    * Requires exactly two arguments, the server home and the action; any other count prints usage
    * and exits with code 1. The logger is set up before the constructor, which does all the work.
    */
   public static void main(String[] args) {
       try {    
           switch (args.length) {
           case 2:
               break;
           default:
               System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
               System.err.println("Supported parameters:");
               System.err.println("1'st :[tomcat server home] >> compulsory");
			   System.err.println("2'nd :[action: UpdateOUGroupDirectoryServerID/"+DELETE_DUPLICATE_CLIENTS_COMPUTERS_AGENTS+"] >> compulsory");
              
               DeleteClientsTool.exitSystem(1);
               break;
           }

           initLogger(args[0]);
           Thread.currentThread().setName("DeleteClientsTool");
           new DeleteClientsTool(args[0], args[1]);
       } catch (Exception oE) {
           System.err.print("Error occurred.");
           oE.printStackTrace();
           DeleteClientsTool.exitSystem(1);
       }
   }

   /**
    * All failure paths exit through here; System.exit ends the JVM and does not return.
    */
   private static void exitSystem(int exitCode) {
       System.exit(exitCode);
   }  

	
}
