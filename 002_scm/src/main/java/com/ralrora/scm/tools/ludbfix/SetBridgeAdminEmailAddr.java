/*
 * Command-line tool that sets the email address of the first administrator whose name starts with
 * "bridge_v1_", ignoring case. main requires exactly two arguments, sets up logging, and leaves
 * all work to the constructor. The constructor opens the database, starts a transaction, runs
 * setEmailAddress inside it and commits only when an account changed. transactionId is cleared
 * after commit, so the finally block rolls back any transaction left uncommitted, including when
 * no bridge account exists or an error occurs.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

/**
 * Set the bridge admin email address.
 */
public class SetBridgeAdminEmailAddr extends SepmTool {

	private ConfigManager manager = ConfigManager.getConfigManager();

	private GUID transactionId;
	
	public static void main(String[] args) {
		try {

			// Any count other than two prints the usage line and calls exitTool(1).
			switch(args.length) {
			case 2:
				break;
			default:
				System.err.println("Usage: DisableSnac [SEPM server home] [email address, like a@b.com]");
				exitTool(1);
			}
			
			initLogger(args[0], "SetBridgeAdminEmailAddr.log");
			Thread.currentThread().setName("SetBridgeAdminEmailAddr");
			new SetBridgeAdminEmailAddr(args[0], args[1]);
			
		} catch (Exception exception) {
			System.err.print("Error occurred.");
			exception.printStackTrace();
			exitTool(1);
		}
	}

	public SetBridgeAdminEmailAddr(String serverHome, String email) throws Exception {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Email address: " + email);
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");
		
		try {
			this.transactionId = manager.startTransaction();

			boolean isUpdate = setEmailAddress(email);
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
	private boolean setEmailAddress(String email) throws Exception {
		boolean isUpdate = false;
		// The administrator array is read inside the transaction and written back whole with
		// "Overwrite". The break stops at the first match, so only that account is changed.
		SysAdministratorArray sysAdmins = manager.getSysAdministratorArray(this.transactionId);
		for (int i = 0; i < sysAdmins.getSemAdministratorCount(); i++) {
			SemAdministrator admin = sysAdmins.getSemAdministrator(i);
			String name = admin.getName();
			// The name is lowercased first, so "Bridge_V1_x" also matches.
			if (!name.toLowerCase().startsWith("bridge_v1_")) {
				continue;
			}
			logger.log(Level.INFO, "Found bridge admin account.");
			logger.log(Level.INFO, "Existing email: " + admin.getOptEmailAddress());
			admin.setOptEmailAddress(email);
			logger.log(Level.INFO, "New email: " + admin.getOptEmailAddress());
			isUpdate = true;
			break;
		}
		if (isUpdate) {
			manager.updateSysAdministratorArray(
					sysAdmins, this.transactionId, 
					"Overwrite");
		} else {
			logger.log(Level.INFO, "Not find the bridge admin account.");
		}
		return isUpdate;
	}
}
