/*
 * Scans the SYSTEM_STATE rows of type AdministratorState that have DELETED = 1, loads each row's
 * metadata content and tries to parse it as XML. Content that fails to parse is cut back to the
 * text up to and including its first "/>", parsed again, and written back only if the trimmed form
 * now parses. The constructor must run first: it sends stdout and stderr to a timestamped log file
 * under the server home's logs directory and initializes the data source. main then takes the
 * default connection and runs the repair.
 */
package com.ralrora.scm.tools.adminstatefix;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.StateMetadataCollection;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.util.GUID;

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
 * Repairs AdministratorState entries whose stored XML content can no longer be read.
 */
public class AdminStateFix {
    private static PrintStream out = null;

    /**
     * The pattern has no colons or spaces, so a run at 14:05:09 gives a file name ending in
     * "_14-05-09.log".
     */
    private static DateFormat filedf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /**
     * Redirects the output to a log file and initializes the database.
     */
    public AdminStateFix(String serverHome) {
        System.out.println("SEPM Server Home: " + serverHome);

        String logPath = serverHome + File.separator + "logs" + File.separator + "AdminStateFix_" + filedf.format(new Date()) + ".log";

        try {
            // If the stream cannot be opened, setErr has not run yet, so the message below still
            // reaches the console; after these lines all println and printStackTrace output goes
            // to the log.
            out = new PrintStream(new FileOutputStream(logPath));
            System.setOut(out);
            System.setErr(out);
        } catch (Exception ex) {
            System.err.println("File not found : " + logPath + ". exit.");
            System.exit(1);
        }
        System.out.println("Created the log file: " + logPath);

        // Init database
        Properties dbProp = new Properties();
        // The first call fills dbProp, which supplies the vendor read below; for any vendor other
        // than Embedded a failed init is not retried and execution continues.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                // try to start db service
                try {
                    SemServiceManager.startService("ASANYs_sem5");
                } catch (Exception e) {
                    System.err.println("Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.");
                    e.printStackTrace();
                    System.exit(1);
                }

                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    System.err.println("ERROR: can't init database. exit.");
                    System.exit(1);
                }
            }
        }
        System.out.println("Initialized the database!");
    }

    /**
     * Main method
     *
     */
    public static void main(String[] args) {
        AdminStateFix main = new AdminStateFix(args[0]);
        try {
        	Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
        	main.fixCorruptAdmin(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void fixCorruptAdmin(Connection conn) throws SQLException, SAXException, IOException {
		String sqlString = "select ID from SYSTEM_STATE where TYPE = 'AdministratorState' and DELETED = 1";
		Statement statement = null;
		ResultSet rs = null;
		StateMetadataCollection stateCollection = new StateMetadataCollection();
		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(sqlString);
			while (rs.next()) {
				String id = rs.getString("ID");
				Metadata metadata = stateCollection.getMetadata(conn, new GUID(id), 1);
				// The string copy is used only for logging and trimming; parsing always reads the
				// metadata bytes.
				String content = new String(metadata.getContent());
				boolean needFix = false;
				try{
					AbstractSchema.readXML(metadata.getContent());
				} catch (ValidationException ex){
					needFix = true;
					System.out.println("find corrupt content :"+content);
				}
				if(needFix){
					System.out.println("try to repair this content...");
					// keep only the first self-closing element
					content = content.split("/>")[0]+"/>";
					metadata.setContent(content.getBytes(Charset.defaultCharset()));
					try{
						AbstractSchema.readXML(metadata.getContent());
					}catch (ValidationException ex){
						System.out.println("repair failed!");
						// Skips the update, so a row whose trimmed content still fails stays
						// unchanged in the database.
						continue;
					}
					stateCollection.updateMetadata(conn, metadata);
					System.out.println("repair done!");
				}
			}
		} catch (SQLException e) {
			System.err.println("Exception :" + e.getLocalizedMessage());
			throw e;
		} finally {
			// Only the result set and statement are closed here; the connection passed in stays
			// open.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(statement);
		}
	}
}
