/*
 * Command-line tool that adds the CLIENT_TRIGGERED column to NOTIFICATION only when it is absent,
 * so running it again changes nothing. The constructor must run before doFix: it sends standard
 * output and error to a log file under the server home's logs folder, initializes the data source,
 * and sets isEmbeddedDB from the dbServerVendor property. doFix then runs the matching script, and
 * main calls the two in that order.
 */
package com.ralrora.scm.tools.clienttriggeredcolumn;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

/**
 * Adds the CLIENT_TRIGGERED column to the NOTIFICATION table when it is missing.
 */
public class ClientTriggeredColumnFix {

	/**
	 * SQL Server form: the guard looks up the column through the SYSOBJECTS and SYSCOLUMNS
	 * catalogs, and DEFAULT 0 lets existing rows meet NOT NULL.
	 */
	public static final String SQL_SERVER_SCRIPT = "IF NOT EXISTS (SELECT C.NAME FROM SYSOBJECTS S, SYSCOLUMNS C "
		+ " WHERE C.ID = S.ID AND S.NAME = 'NOTIFICATION' AND C.NAME='CLIENT_TRIGGERED') "
		+ "BEGIN ALTER TABLE NOTIFICATION ADD CLIENT_TRIGGERED bigint NOT NULL DEFAULT 0 END";
	/**
	 * Used only when the vendor is Embedded; it checks the SYSTABLE and SYSCOLUMN catalogs and
	 * uses the same guard and default.
	 */
	public static final String EMBEDDED_DB_SCRIPT = "IF NOT EXISTS (SELECT COLUMN_NAME FROM SYSTABLE T, SYSCOLUMN C "
		+ "WHERE T.TABLE_ID=C.TABLE_ID AND T.TABLE_NAME='NOTIFICATION' AND COLUMN_NAME = 'CLIENT_TRIGGERED' ) "
		+ "ALTER TABLE NOTIFICATION ADD CLIENT_TRIGGERED bigint NOT NULL DEFAULT 0";
	/**
	 * Static so that main can close it in its finally block; only the constructor assigns it.
	 */
	private static PrintStream out = null;
	private boolean isEmbeddedDB = false;

	public ClientTriggeredColumnFix(String serverHome) {
		System.out.println("SEPM Server Home: " + serverHome);
		String logPath = serverHome + File.separator + "logs" + File.separator + "clientTriggeredColumn.log";
		try {
			out = new PrintStream(new FileOutputStream(logPath), false, "UTF-8");
			// After these calls every later message, including the database failure notice, is
			// written to the log file and not the console.
			System.setOut(out);
			System.setErr(out);
		} catch (Exception ex) {
			System.err.println("File not found : " + logPath + ". exit.");
			System.exit(1);
		}

		System.out.println("Created the log file: " + logPath);

		// Init database
		Properties dbProp = new Properties();
		if (DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			// A missing vendor property, or any vendor other than Embedded, leaves isEmbeddedDB
			// false and selects SQL_SERVER_SCRIPT.
			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				isEmbeddedDB = true;
			}
		} else {
			System.err.println("Database isn't running currenctly, please start it and then continue...");
			System.exit(1);
		}

	}

	public boolean doFix() {
		boolean ret = false;

		System.out.println("doFix start...");

		Connection con = null;
		Statement stmt = null;
		try {
			con = MetadataManager.getMetadataManager().getConnection(null);
			stmt = con.createStatement();
			if (isEmbeddedDB) {
				stmt.executeUpdate(EMBEDDED_DB_SCRIPT);
			} else {
				stmt.executeUpdate(SQL_SERVER_SCRIPT);
			}
			System.out.println("Fix done...");
		} catch (Exception e) {
			// Failures are logged and not rethrown, and the finally block still closes the
			// statement and the connection.
			System.err.println("Fix failed...");
			System.err.println(e);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(con);
		}
		System.out.println("doFix end!");
		return ret;
	}

	public static void main(String[] args) {
		try {
			if (args.length < 1) {
				usage();
				System.exit(1);
			}
			File serverHome = new File(args[0]);
			if (!serverHome.exists() || !serverHome.isDirectory()) {
				System.err.println("<server home> must point to an existing directory");
			}

			Thread.currentThread().setName("ClientTriggeredColumnFix");
			ClientTriggeredColumnFix clientTriggeredColumnFix = new ClientTriggeredColumnFix(args[0]);
			clientTriggeredColumnFix.doFix();
		} finally {
			out.close();
		}
	}

	private static void usage() {
		System.err.println("java -jar ClientTriggeredColumnFix.jar <server home>");
	}
}
