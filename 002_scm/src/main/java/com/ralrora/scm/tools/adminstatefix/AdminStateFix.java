/*
 * Attempts to repair AdministratorState records in SYSTEM_STATE that are marked deleted and whose
 * stored XML no longer parses. The constructor redirects standard output and error to a
 * timestamped log under the server home's logs folder and initializes the data source. main then
 * opens a connection and runs fixCorruptAdmin. That method loads each matching record's metadata
 * and tries to parse its content. Unparseable content is truncated after the first self-closing
 * element and saved only if the shortened XML now parses.
 */
package com.ralrora.scm.tools.adminstatefix;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.StateMetadataCollection;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.xml.sax.SAXException;

/**
 * The tool is to fix the corrupt content record of SYSTEM_STATE View
 * 
 */
public class AdminStateFix extends SepmTool {

	/**
	 * Stream for the log file; once the constructor has run it also replaces System.out and
	 * System.err.
	 */
	private static PrintStream out = null;

	/**
	 * The pattern avoids colons and spaces, so the timestamp can be part of the log file name.
	 */
	private DateFormat filedf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

	public AdminStateFix(final String serverHome) {
		System.out.println("SEPM Server Home: " + serverHome);
		final String logPath = serverHome + File.separator + "logs" + File.separator
				+ "AdminStateFix_" + filedf.format(new Date()) + ".log";

		try {
			// Autoflush is on, so every println reaches the log at once; output is UTF-8 encoded.
			setOut(new PrintStream(new FileOutputStream(logPath), true, "UTF-8"));
			System.setOut(out);
			System.setErr(out);
		} catch (final RuntimeException e) {
			System.err.println("File not found : " + logPath + ". exit.");
			Utility.exitSystem(1);
		} catch (final Exception e) {
			System.err.println("File not found : " + logPath + ". exit.");
			Utility.exitSystem(1);
		}
		System.out.println("Created the log file: " + logPath);

		final Properties dbProp = new Properties();
		// If the first initialization fails on an embedded database, the tool starts the embedded
		// service and tries once more; for any other vendor it exits without a retry.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			final String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager.startService("ASANYs_sem5");
				} catch (final Exception e) {
					System.err.println("Init DataSource Error cannot start the embedded service. "
							+ e.getMessage() + ". exit.");
					e.printStackTrace();
					Utility.exitSystem(1);
				}
				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					System.err.println("ERROR: can't init database. exit.");
					Utility.exitSystem(1);
				}
			} else {
				System.err.println("ERROR: can't init database. exit.");
				Utility.exitSystem(1);
			}
		}
		System.out.println("Initialized the database!");
	}

	private static void setOut(final PrintStream ps) {
		out = ps;
	}

	/**
	 * 
	 * @param args
	 *            serverhome
	 */
	public static void main(final String[] args) {
		// args[0] must be the server home; the constructor opens the log and initializes the data
		// source before any query runs.
		final AdminStateFix main = new AdminStateFix(args[0]);
		Connection conn = null;

		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			main.fixCorruptAdmin(conn);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is closed in every case, including when fixCorruptAdmin throws.
			DatabaseUtilities.closeConnection(conn);
		}
	}

	/*
	 * select ID from SYSTEM_STATE where TYPE = 'AdministratorState' and deleted = 1
	 * 
	 * @throws SQLException
	 * 
	 * @throws IOException
	 * 
	 * @throws SAXException
	 */
	private void fixCorruptAdmin(final Connection conn) throws SQLException, SAXException,
			IOException {
		final String sqlString = "select ID from SYSTEM_STATE where TYPE = 'AdministratorState' and DELETED = 1";
		Statement statement = null;
		ResultSet rs = null;
		final StateMetadataCollection stateCollection = new StateMetadataCollection();

		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(sqlString);

			while (rs.next()) {
				final String id = rs.getString("ID");

				// The row's ID selects its state metadata, whose content bytes hold the record's
				// XML.
				final Metadata local = stateCollection.getMetadata(conn, new GUID(id), 1);
				String content = new String(local.getContent(), "UTF-8");
				boolean needFix = false;
				try {
					// Parsing serves as the corruption test: only a ValidationException marks the
					// record for repair.
					AbstractSchema.readXML(local.getContent());
				} catch (final ValidationException ex) {
					needFix = true;
					System.out.println("find corrupt content :" + content);
				}

				// Repair keeps the text up to the first "/>", e.g. <State a="1"/>junk becomes
				// <State a="1"/>; content with no "/>" gets "/>" appended to the whole text.
				if (needFix) {
					System.out.println("try to repair this content...");

					// keep only the content up to the end of the first self-closing element
					content = content.split("/>")[0] + "/>";
					// The content is decoded as UTF-8 and stored back in the same charset.
					local.setContent(content.getBytes(Charset.forName("UTF-8")));

					// double check the content if it is fixed
					try {
						AbstractSchema.readXML(local.getContent());
					} catch (final ValidationException ex) {
						System.out.println("repair failed!");
						// A record that is still unparseable after truncation is left unchanged in
						// the database, and the loop moves on.
						continue;
					}

					// Only content that passed the second parse is written back.
					stateCollection.updateMetadata(conn, local);
					System.out.println("repair done!");
				}
			}
		} catch (final SQLException e) {
			System.err.println("Exception :" + e.getLocalizedMessage());
			// SQL errors are printed and rethrown to main; the finally block closes the result set
			// and statement either way.
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(statement);
		}
	}
}
