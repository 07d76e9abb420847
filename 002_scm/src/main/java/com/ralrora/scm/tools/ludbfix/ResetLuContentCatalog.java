/*
 * Command-line tool that reinstalls the LiveUpdate content catalog through UpgradeUtil inside one
 * config transaction. It commits on success and rolls back whenever the commit is not reached.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

public class ResetLuContentCatalog extends SepmTool {

	/**
	 * Takes exactly one argument, the server home, which is passed to initLogger.
	 */
	public static void main(String[] args) {
		try {
			switch (args.length) {
			case 1:
				break;
			default:
				System.err.println("Usage: ResetLuContentCatalog [SEPM server home] ");
				exitTool(1);
				break;
			}
			initLogger(args[0], "ResetLuContentCatalog.log");
			Thread.currentThread().setName("ResetLuContentCatalog");
			ResetLuContentCatalog tool = new ResetLuContentCatalog();
			tool.doReset();
		} catch (Exception ex) {
			System.err.print("Error occurred. Exiting from the program. Exception message = " + ex.getMessage());
			ex.printStackTrace();
			exitTool(1);
		}
	}

	/**
	 * Returns false if installing, committing or rolling back throws a ServerException. The result
	 * is logged at the end.
	 */
	private boolean doReset() {
		boolean result = true;

		logger.info("Start resetting the Lu Content Catalog...");

		// Reset the downloaded LiveUpdate Content catalog in the database
		GUID transactionId = null;
		ConfigManager manager = ConfigManager.getConfigManager();
		try {
			transactionId = manager.startTransaction();
			UpgradeUtil.installContentCatalog(manager, transactionId);
			manager.commitTransaction(transactionId);
			// Clearing the id after the commit stops the finally block from rolling back a
			// committed transaction.
			transactionId = null;
		} catch (ServerException serverException) {
			result = false;
			logger.severe("Cannot reset the content catalog to database! Error message: " + serverException.getMessage());
			serverException.printStackTrace();
		} finally {
			// A non-null id means the install or commit failed, even with an unchecked exception,
			// so the open transaction is rolled back.
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException serverException) {
					logger.severe("Cannot rollback transaction! Error: " + serverException.getMessage());
					result = false;
				}
			}
		}

		logger.info("Finished! Result: " + result);
		return result;
	}

}
