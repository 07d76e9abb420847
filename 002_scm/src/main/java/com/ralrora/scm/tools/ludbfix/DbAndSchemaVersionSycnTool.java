/*
 * Opens the server database from the given server-home path and, inside one transaction,
 * overwrites the ID column of every LOCAL_METADATA row with a fixed value. It then makes the
 * stored database schema version match the configuration root's format version whenever that
 * format version starts with "11.0". The transaction is committed on success and rolled back in
 * the finally block if commit was never reached. main prints whether fix returned true.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DbAndSchemaVersionSycnTool extends SepmTool {

	/**
	 * One manager instance serves every transaction, read and update call in fix.
	 */
	private ConfigManager manager = ConfigManager.getConfigManager();
	
	public static void main(String[] args) {
		ServerLogger.setLogLevel("OFF");
		Thread.currentThread().setName("DbAndSchemaVersionSycnTool");
		
		DbAndSchemaVersionSycnTool dbVersionFix = new DbAndSchemaVersionSycnTool();
		
		// One or two arguments are accepted, but only args[0], the server home, is used.
		if ((args.length < 1) || (args.length > 2)) { 
			usage();
			System.exit(1);
		}
		
		File serverHome = new File(args[0]);
		if ( (!serverHome.exists()) || (!serverHome.isDirectory())) {
				System.err.println("<server home> must point to an existing directory");
		}
		
		if(dbVersionFix.fix(args[0])) {
			System.out.println("DB and schema versions synced.");
		}
		else {
			System.out.println("DB and schema versions sync failed");
		}
	}
	
	private static void usage() {
		System.err.println("java -jar dbversion.jar <server home>");
	}

	/*
	 * return true on success
	 */
	private boolean fix(String serverHome) {
		// The database must be initialised from the server home before any transaction can be
		// started.
		initDb(serverHome);

		GUID transactionID = null;
		boolean retValue = false;
		Statement statement = null;

		try {
			transactionID = manager.startTransaction();

			Connection con = MetadataManager.getMetadataManager().getConnection(transactionID);

			statement = con.createStatement();
			// There is no WHERE clause, so every LOCAL_METADATA row receives the same ID.
			statement.executeUpdate("UPDATE LOCAL_METADATA SET ID='5C407C0E0A32080101A5AF9FFD77D613'");

			SemLocalSettings localSettings = manager.getSemLocalSettings(transactionID);

			SemConfigRoot root = manager.getSemConfigRootObject(transactionID);

			String formatVersion = root.getFormatVersion();
			String dbVersion = localSettings.getOptDatabaseSchemaVersion();

			System.out.println("DB version: " + dbVersion);
			System.out.println("Schema version: " + formatVersion);

			// Example: format "11.0.5" with database "11.0.2" sets and saves "11.0.5". A format of
			// "12.1" is left as is, but the transaction still commits, so the ID update persists.
			if (formatVersion.startsWith("11.0")) {
				if (!formatVersion.equals(dbVersion)) {

					localSettings.setOptDatabaseSchemaVersion(formatVersion);
					System.out.println(localSettings.getString());
					manager.updateTopLevelObject(localSettings, null, transactionID, "UpdatePolicy");
				}
			}

			manager.commitTransaction(transactionID);
			// Clearing the id after commit keeps the finally block from rolling back work already
			// committed.
			transactionID = null;

			retValue = true;
		} catch (ServerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ValidationException e) {
			e.printStackTrace();
		} catch (MetadataException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DatabaseUtilities.closeStatement(statement);
			if (transactionID != null) {
				try {
					manager.rollbackTransaction(transactionID);
				} catch (ServerException e) {
					e.printStackTrace();
				}
			}
		}

		return retValue;
	}

}
