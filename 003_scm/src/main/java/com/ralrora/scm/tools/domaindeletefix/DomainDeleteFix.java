/*
 * Command-line tool that runs a single SQL delete on the basic_metadata table inside one
 * configuration transaction. The constructor sends all console output to a log file under the
 * server home and initialises the data source. When the configured vendor is Embedded, it starts
 * the embedded database service and tries again. main then calls doFix, which opens the
 * transaction, runs deletePolicyAndComponent on the transaction's connection, and commits.
 * Progress and errors are printed rather than logged, so after construction they go into the log
 * file.
 */
package com.ralrora.scm.tools.domaindeletefix;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

public class DomainDeleteFix {
    /**
     * Static so that main can close the log stream in its finally block. It stays null until the
     * constructor has opened the file.
     */
    private static PrintStream out = null;

    public DomainDeleteFix(String serverHome) {
        System.out.println("SEPM Server Home: " + serverHome);

        String logPath = serverHome + File.separator + "logs" + File.separator + "domaindeletefix.log";
        try {
            // After these calls, System.out and System.err both write to the same log file instead
            // of the console for the rest of the run.
            out = new PrintStream(new FileOutputStream( logPath));
            System.setOut(out);
            System.setErr(out);
        } catch (Exception ex) {
            // If the stream could not be opened, setErr was never called, so this message still
            // reaches the original console.
            System.err.println("File not found : " + logPath + ". exit.");
            System.exit(1);
        }
        System.out.println("Created the log file: " + logPath);
        
        Properties dbProp = new Properties();
        // If the first initialisation fails and the vendor is "Embedded", the tool starts the
        // embedded database service and tries once more. A failure with any other vendor exits.
        if(!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            // The vendor is read from dbProp after the first initDataSource call, which received
            // the same Properties object.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if(dbServerVendor!=null&&dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    //start embedded database instance
                    SemServiceManager.startService("ASANYs_sem5");
                } catch (Exception e) {
                    System.err.println("Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.");
                    System.exit(1);
                }
                

                if(!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    System.err.println("ERROR: can't init database. exit.");
                    System.exit(1);
                }
            } else {
                System.err.println("ERROR: can't init database. exit.");
                System.exit(1);
            }
        }
        
        System.out.println("Initialized the database!");
    }

    private void doFix() throws Exception {
        System.out.println("doFix start...");
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = manager.startTransaction();

        try {
            deletePolicyAndComponent(manager, transactionId);

            // The commit happens only if the delete returned without throwing; otherwise the
            // exception is printed and rethrown to main.
            manager.commitTransaction(transactionId);
        } catch (Exception e) {
            System.err.println(e);
            throw e;
        } finally {
            if (transactionId != null)
                manager.rollbackTransaction(transactionId);
        }

        System.out.println("doFix end!");
    }

    private void deletePolicyAndComponent(ConfigManager manager, GUID transactionId) throws Exception {
        System.out.println("delete policy and policy component start...");
        Connection con = null;
        Statement stmt = null;
        String sql = null;
        String where = null;
        int count = 0;
        try {
            // The connection is obtained for the transaction id, so the delete runs as part of the
            // transaction that doFix commits.
            con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmt = con.createStatement();
            
            where = " where type in ('AvPolicy','FwFirewallPolicy','FwIdsLibrary','IdsPolicy','LuContentPolicy','LuPolicy',"
                + "'OpAppProtectionPolicy','PolicyOverride','HiHostIntegrityPolicy','AdminDefinedScan','SemServerList',"
                + "'ComputerImage','FwNetworkHostGroup','FwNetworkServiceGroup','FwNetworkInterfaceGroup','OpDevice','SemLocationConfig') "
                + " and domain_id not in (select id from basic_metadata where deleted=1 and type='SemDomain')";
            // The where clause limits the delete to rows whose type is one of the listed policy
            // and component types and whose domain_id is not among the ids of basic_metadata rows
            // with deleted=1 and type SemDomain.
            sql = "delete from basic_metadata " + where;
            // executeUpdate returns the number of rows removed, which is only printed.
            count  = stmt.executeUpdate(sql);
            System.out.println("There are " + count + " metadata records haven been deleted because their domain has been deleted...");
        } catch (Exception e) {
            System.err.println(e);
            throw e;
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            // The statement is always closed, but the connection is closed here only when no
            // transaction id was given.
            if (transactionId == null)
                DatabaseUtilities.closeConnection(con);
        }
        
        System.out.println("delete policy and policy component successfully!");
    }

    public static void main(String[] args) {
        try {
            if (args.length < 1) {
                usage();
                System.exit(1);
            }

            File serverHome = new File(args[0]);
            // The check only prints a warning, and the run continues either way. The message goes
            // to the console because output has not been redirected yet.
            if (!serverHome.exists() || !serverHome.isDirectory())
                System.err.println("<server home> must point to an existing directory");

            // name the thread after the tool
            Thread.currentThread().setName("DomainDeleteFix");

            DomainDeleteFix domainDeleteFix = new DomainDeleteFix(args[0]);
            domainDeleteFix.doFix();
        } catch (Exception e) {
            // Exceptions from the constructor or from doFix end up here and are printed, into the
            // log file if it was opened.
            System.err.println(e);
        } finally {
            out.close();
        }
    }

    private static void usage() {
        System.err.println("java -jar domaindeletefix.jar <server home>");
    }
}
