/*
 * Command-line tool that removes the Enforcer group tree from every site listed in the
 * configuration root, within one transaction. main checks that there is exactly one argument and
 * sets up logging. The constructor does the rest: it opens the database, starts a transaction,
 * runs doFix and commits. doFix walks the site references, clears the tree on each site that has
 * one, and overwrites that site in the database.
 */
package com.ralrora.scm.tools.enforcergroupfix;

import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

/**
 * Delete enforcer group tree from every Sem site
 *   
 */
public class DeleteEnforcerGroupTree extends SepmTool {

	/**
	 * Shared by the constructor and doFix; doFix runs only after both are set.
	 */
	private ConfigManager manager;
	private GUID transactionId;
	
	public DeleteEnforcerGroupTree(String serverHome) {
		this.manager = ConfigManager.getConfigManager();
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		logger.log(Level.INFO, "Initialized the database....");
		
		try {
			// Any failure from initDb, the transaction or doFix is caught and logged below, and
			// the constructor still returns normally.
			initDb(serverHome);

			this.transactionId = manager.startTransaction();
			doFix();
            manager.commitTransaction(transactionId);
		}
		catch(Exception e){
			logger.log(Level.SEVERE, "Error occurred.", e);
		}
		finally {
			if (this.transactionId != null)
				try {
					manager.rollbackTransaction(this.transactionId);
				} catch (ServerException e1) {
					e1.printStackTrace();
				}
			logger.log(Level.INFO, "Finished.");
		}
	}
	
	/**
	 * For each Sem site, delete enforcer group tree 
	 * @throws ServerException
	 */
	private void doFix() throws ServerException {
		logger.log(Level.INFO, "Start to delete enforcer group tree...");
		
		SemConfigRoot configRoot = manager.getSemConfigRootObject(this.transactionId);
		if (configRoot == null) {
			logger.log(Level.SEVERE, "SemConfigRoot object missed. Suggest reconfig or reinstall SEPM before apply this tool.");
			// Returning without changes still lets the constructor commit the empty transaction.
			return;
		}
		
		SemSiteArray siteArray = configRoot.getSemSiteArray();
		for(int i = 0;i< siteArray.getObjReferenceCount();i++){
			ObjReference objRef = siteArray.getObjReference(i);
			// Null references are skipped without a log entry, while a reference whose site cannot
			// be loaded is logged and skipped.
			if (objRef != null) {
				String siteId = objRef.getTargetId();
				SemSite semsite = manager.getSemSiteObject(new GUID(siteId), this.transactionId);
		
				if (semsite == null){
					logger.log(Level.INFO, "SemSite is null, ID="+siteId+"!");
				}
				else {
					String siteName = semsite.getName();
					logger.log(Level.INFO, "Processing site "+siteName+"...");
		
					EnforcerGroupTree enforcerGroupTree = semsite.getOptEnforcerGroupTree();
					if (enforcerGroupTree == null){
						logger.log(Level.INFO, "Cannot find EnforcerGroupTree!");
					}
					else {
						// Setting the optional tree to null drops the whole tree, not just
						// individual groups.
						semsite.setOptEnforcerGroupTree(null);
						logger.log(Level.INFO, "Removed EnforcerGroupTree in Site " + siteName);
					
						//update site to DB 
						manager.updateSemSiteObject(semsite, this.transactionId, "Overwrite");
						logger.log(Level.INFO, "Update site "+ siteName + " to DB since EnforcerGroupTree is removed");
					}
				}
			}
		}
		logger.log(Level.INFO, "Finished deleting enforcer group tree!");
	}
	
	public static void main(String[] oArgs) {
		
		try {
			// Any argument count other than one prints usage and exits with status 1.
			switch (oArgs.length) {
			case 1: {
				break;
			}
			default: {
				System.err.println("[" + oArgs.length + "] parameters received. Max 1 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.exit(1);
			}
			}

			//init logger
			initLogger(oArgs[0], "DeleteEnforcerGroupTree.log");
			// Creating the object runs the whole fix, and errors inside it are logged there. This
			// catch therefore only sees failures raised before the constructor's try block, such
			// as those from initLogger.
			new DeleteEnforcerGroupTree(oArgs[0]);
		} 
		catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();
			System.exit(1);
		}
	}
}
