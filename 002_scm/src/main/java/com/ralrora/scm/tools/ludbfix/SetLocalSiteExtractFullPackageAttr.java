/*
 * Command-line tool that turns on the extract-full-package flag in the local site's LuConfig. main
 * requires exactly the server home argument, and the constructor does all the work. It opens the
 * database, starts a transaction, runs setExtractFullPackageAttr and commits only when the flag
 * changed. transactionId is cleared after commit, so the finally block rolls back the transaction
 * whenever nothing was committed.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.logging.Level;

/**
 * Set LuConfig OptExtractFullPackage attribute to the local Site to be true. 
 */
public class SetLocalSiteExtractFullPackageAttr extends SepmTool {

	private ConfigManager manager = ConfigManager.getConfigManager();

	private GUID transactionId;
	
	public static void main(String[] args) {
		try {

			// Any count other than one prints the usage line and calls exitTool(1).
			switch(args.length) {
			case 1:
				break;
			default:
				System.err.println("Usage: DisableSnac [SEPM server home]");
				exitTool(1);
			}
			
			initLogger(args[0], "SetLocalSiteExtractFullPackageAttr.log");
			Thread.currentThread().setName("SetLocalSiteExtractFullPackageAttr");
			new SetLocalSiteExtractFullPackageAttr(args[0]);
			
		} catch (Exception exception) {
			System.err.print("Error occurred.");
			exception.printStackTrace();
			exitTool(1);
		}
	}

	public SetLocalSiteExtractFullPackageAttr(String serverHome) throws Exception {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");
		
		try {
			this.transactionId = manager.startTransaction();
			boolean isUpdate = setExtractFullPackageAttr();
			if (isUpdate) {
				logger.log(Level.INFO, "Commit db transaction: " + isUpdate);
				manager.commitTransaction(this.transactionId);
				this.transactionId = null;
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error occurred.", ex);
			exitTool(1);
		}
		finally {
			// A non-null id here means the transaction was never committed.
			if (this.transactionId != null) {
				try {
					manager.rollbackTransaction(this.transactionId);
				} catch (ServerException e1) {
					e1.printStackTrace();
				}
			}
		}
		logger.log(Level.INFO, "Finished.");
	}

	/**
	 * True if update happens and this is within transaction.
	 */
	private boolean setExtractFullPackageAttr() throws Exception {
		boolean isUpdate = false;
		SemLocalSettings localSettings = manager.getSemLocalSettings(this.transactionId);
		// The local site is found through the site id stored in the local settings, read in the
		// same transaction.
		SemSite localSite = manager.getSemSiteObject(new GUID(localSettings.getSiteId()), this.transactionId);
		
		LuConfig luConfig = localSite.getOptLuConfig();
		// A site without an LuConfig is left unchanged and nothing is committed.
		if (luConfig != null) {
			// The optional and default values are combined through Utility.getBooleanValue, and
			// the optional value is set to true only when that result is false.
			boolean isExtract = Utility.getBooleanValue(luConfig.getOptExtractFullPackage(),
					luConfig.getDefExtractFullPackage());
			if (!isExtract) {
				luConfig.setOptExtractFullPackage(true);
				isUpdate = true;
			}
		}
		
		if (isUpdate) {
			// The whole site object is written back with "Overwrite" inside the open transaction.
			manager.updateSemSiteObject(
					localSite, this.transactionId, 
					"Overwrite");
			logger.log(Level.INFO, "Set the extract full package attribute.");
		} else {
			logger.log(Level.INFO, "No need to update the setting.");
		}
		
		return isUpdate;
	}
}
