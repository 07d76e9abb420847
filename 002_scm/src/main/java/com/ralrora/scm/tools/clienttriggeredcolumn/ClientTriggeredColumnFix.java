/*
 * Adds a CLIENT_TRIGGERED bigint column, defaulting to 0, to the NOTIFICATION table when the
 * column is missing, using a script for the database vendor. The constructor sends standard output
 * and error to logs/clientTriggeredColumn.log under the server home. It then initialises the data
 * source and records whether the vendor is Embedded. doFix must run after that, and it picks the
 * script by that flag. main builds the tool from its single argument and closes the shared log
 * stream at the end.
 */
package com.ralrora.scm.tools.clienttriggeredcolumn;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.tools.SepmTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

public class ClientTriggeredColumnFix extends SepmTool {
    
    /**
     * Looks the column up in SQL Server's system catalogs first, so running the tool a second time
     * leaves the table unchanged.
     */
    public static final String SQL_SERVER_SCRIPT = "IF NOT EXISTS (SELECT C.NAME FROM SYSOBJECTS S, SYSCOLUMNS C  WHERE C.ID = S.ID AND S.NAME = 'NOTIFICATION' AND C.NAME='CLIENT_TRIGGERED') BEGIN ALTER TABLE NOTIFICATION ADD CLIENT_TRIGGERED bigint NOT NULL DEFAULT 0 END";

    /**
     * Makes the same guarded change for the embedded database, looking the column up in its
     * SYSTABLE and SYSCOLUMN catalogs.
     */
    public static final String EMBEDDED_DB_SCRIPT = "IF NOT EXISTS (SELECT COLUMN_NAME FROM SYSTABLE T, SYSCOLUMN C WHERE T.TABLE_ID=C.TABLE_ID AND T.TABLE_NAME='NOTIFICATION' AND COLUMN_NAME = 'CLIENT_TRIGGERED' ) ALTER TABLE NOTIFICATION ADD CLIENT_TRIGGERED bigint NOT NULL DEFAULT 0";
    

    /**
     * Static so that main can close it in its finally block after the instance has finished; it is
     * set only through setOut.
     */
    private static PrintStream out = null;
    private boolean isEmbeddedDB = false;

    public ClientTriggeredColumnFix(String serverHome) {

        System.out.println("SEPM Server Home: " + serverHome);
        String logPath = serverHome + File.separator + "logs" + File.separator + "clientTriggeredColumn.log";
        try {
            // If the log file cannot be opened, System.err has not yet been redirected, so the
            // failure message still reaches the console before the exit.
            setOut(new PrintStream(new FileOutputStream(logPath), false, "UTF-8"));
            System.setOut(out);
            System.setErr(out);
        } catch (RuntimeException ex) {
            System.err.println("File not found : " + logPath
                    + ". exit.");
            exitSystem(1);
        } catch (Exception ex) {
            System.err.println("File not found : " + logPath
                    + ". exit.");
            exitSystem(1);
        }

        System.out.println("Created the log file: " + logPath);

        Properties dbProp = new Properties();
        // initDataSource fills dbProp. Any vendor other than Embedded, including a missing
        // property, leaves the flag false and gets the SQL Server script.
        if (DatabaseUtilities.initDataSource(serverHome, dbProp)){
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded"))
                isEmbeddedDB = true;
        } else {
            System.err.println("Database isn't running currenctly, please start it and then continue...");
            exitSystem(1); 
        }
        
    }

    public boolean doFix() {
        boolean ret = false;

        System.out.println("doFix start...");

        Connection con = null;
        Statement stmt = null;
        try {
            // The statement and connection are closed in the finally block whether the script
            // succeeds or throws. A failure is only printed to the redirected error stream.
            con = MetadataManager.getMetadataManager().getConnection(null);
            stmt = con.createStatement();
            
            if (isEmbeddedDB) {
                stmt.executeUpdate(EMBEDDED_DB_SCRIPT);
            } else {
                stmt.executeUpdate(SQL_SERVER_SCRIPT);
            }

            System.out.println("Fix done...");

        } catch (Exception e) {
            System.err.println("Fix failed...");
            System.err.println(e);
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(con);
        }
        System.out.println("doFix end!");

        return ret;
    }
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {
            if (args.length < 1) {
                usage();
                exitSystem(1);
            }

            File serverHome = new File(args[0]);
            if (!(serverHome.exists() && serverHome.isDirectory())) {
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

    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }

    private static void setOut(PrintStream newOut) {
        out = newOut;
    }
}
