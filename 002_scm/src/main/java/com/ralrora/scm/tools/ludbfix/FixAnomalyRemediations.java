/*
 * Command-line repair that cleans the ANOMALYREMEDIATIONS table and its ANOMALYREMEDIATION child
 * rows inside one configuration transaction. main accepts exactly two arguments and hands them to
 * the constructor, which opens the transaction and a connection bound to it, then runs three steps
 * in a fixed order. Blank ALERT_EVENT_IDX values are filled from the newest matching alert first,
 * so those rows survive the next step. That step keeps only rows whose alert index exists in
 * ALERTS. Child rows whose parent index is gone are deleted last, so their subquery sees the
 * already-pruned parent table.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public class FixAnomalyRemediations extends SepmTool {
    /**
     * Action name expected as the second argument; it is matched with equalsIgnoreCase, so any
     * letter case is accepted.
     */
    private static final String FIX_ANOMALY_REMEDIATIONS = "FixAnomalyRemediations";

    public FixAnomalyRemediations(String serverHome, String action) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

        // Database setup runs before the ConfigManager transaction and the metadata connection are
        // requested below.
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        ConfigManager manager = null;
        GUID transactionID = null;
        Connection con = null;

        try {
            manager = ConfigManager.getConfigManager();
            transactionID = manager.startTransaction();
            // All three repair statements use this one transaction-bound connection, so they share
            // the transaction that is committed afterwards.
            con = MetadataManager.getMetadataManager().getConnection(transactionID);
            if (action.equalsIgnoreCase(FIX_ANOMALY_REMEDIATIONS)) {
                // A single USN is taken for the whole run and passed to every step; only
                // fixBlankAlertEventIdx writes it into rows.
                long usn = DatabaseUtilities.getNextUSN();
                logger.log(Level.INFO, "Use usn : " + usn);
                fixBlankAlertEventIdx(con, usn);
                deleteAnomalyRemediations(con, usn);
                deleteAnomalyRemediation(con, usn);
            } else {
                logger.log(Level.SEVERE, "Error: wrong action specified ");
                System.err.println("Error: wrong action specified ");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                System.err.println("2'nd :[action: " + FIX_ANOMALY_REMEDIATIONS + "] >> compulsory");
            }
            // Reached for both branches, so an unknown action still commits the (empty)
            // transaction.
            manager.commitTransaction(transactionID);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            // Any failure in the steps, including a rethrown SQLException, ends the tool with exit
            // code 1.
            SepmTool.exitTool(1);
        } finally {
            if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException ex) {
                    logger.log(Level.WARNING, "rollback exception: " + ex.toString());
                }
            }
            DatabaseUtilities.closeConnection(con);
        }
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Sets ALERT_EVENT_IDX on rows where it is an empty string, using the IDX of the ALERTS row
     * with the same session GUID and the latest TIME_STAMP, and stamps the given USN and the
     * current millisecond time. Example: alerts with matching LAST_LOG_SESSION_GUID at times 100
     * and 200 give the IDX of the one at 200.
     */
    private void fixBlankAlertEventIdx(Connection con, long usn) throws SQLException {
        logger.log(Level.INFO, "FixAnomalyRemediations::fixBlankAlertEventIdx");
        Statement stmt = null;
        try {
            stmt = con.createStatement();
            long timeStamp = System.currentTimeMillis();
            // The join with ALERTS a limits the update to rows that have at least one alert for
            // their session, so the correlated TOP 1 subquery has a row to return for every row
            // updated.
            String updateSQL = "UPDATE ANOMALYREMEDIATIONS " +
                         " SET ALERT_EVENT_IDX = (SELECT TOP 1 IDX " +
                        "                        FROM ALERTS " +
                        "                        WHERE ars.LOG_SESSION_GUID = " +
                        "                        ALERTS.LAST_LOG_SESSION_GUID " +
                        "                        ORDER BY TIME_STAMP DESC), " +
                        "USN = " + usn + " , TIME_STAMP = " + timeStamp +
                        " FROM ANOMALYREMEDIATIONS ars, ALERTS a " +
                        " WHERE ars.ALERT_EVENT_IDX = '' " +
                        " AND ars.LOG_SESSION_GUID = a.LAST_LOG_SESSION_GUID ";
            int count = stmt.executeUpdate(updateSQL);
            logger.log(Level.INFO, "Fixed ANOMALYREMEDIATIONS records: " + count);
        } catch (SQLException exp) {
            throw exp;
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Keeps only rows whose ALERT_EVENT_IDX exists in ALERTS by copying them into a temporary
     * table, truncating the original, copying them back and dropping the temporary table. All of
     * this runs on the caller's connection.
     */
    private void deleteAnomalyRemediations(Connection con, long usn) throws SQLException {
        logger.log(Level.INFO, "FixAnomalyRemediations::deleteAnomalyRemediations");
        Statement stmt = null;
        ResultSet rs = null;
        int count = 0;
        try {
            stmt = con.createStatement();
            long timeStamp = System.currentTimeMillis();
            // The millisecond suffix makes the temporary table name differ between runs.
            String tempTable = "TEMP_ANOMALYREMEDIATIONS_" + timeStamp;

            // This count is only logged; it does not change what is kept.
            String sql = "SELECT COUNT(*) FROM ANOMALYREMEDIATIONS " +
                         "WHERE ALERT_EVENT_IDX NOT IN " +
                         "(SELECT IDX FROM ALERTS)";
            rs = stmt.executeQuery(sql);
            while(rs.next())
                count = rs.getInt(1);

            logger.log(Level.INFO, "ANOMALYREMEDIATIONS records with orphaned ALERT_EVENT_IDX: " + count);

            // SELECT INTO creates the temporary table with the source's columns, so the later
            // INSERT ... SELECT * lines up column for column. Rows with a NULL ALERT_EVENT_IDX
            // fail the IN test and are not kept.
            sql = "SELECT * INTO " + tempTable + " FROM ANOMALYREMEDIATIONS " +
                  "WHERE ALERT_EVENT_IDX IN " +
                  "(SELECT IDX FROM ALERTS)";
            count = stmt.executeUpdate(sql);
            logger.log(Level.INFO, "Inserted into " + tempTable + " records: " + count);

            // Truncation clears every row, so the rows copied above are the only ones restored.
            sql = "TRUNCATE TABLE ANOMALYREMEDIATIONS ";
            stmt.executeUpdate(sql);
            logger.log(Level.INFO, "Truncated table ANOMALYREMEDIATIONS.");

            sql = "INSERT INTO ANOMALYREMEDIATIONS SELECT * FROM " + tempTable;
            stmt.executeUpdate(sql);
            logger.log(Level.INFO, "Inserted into ANOMALYREMEDIATIONS records: " + count);

            sql = "DROP TABLE  " + tempTable;
            stmt.executeUpdate(sql);
            logger.log(Level.INFO, "Dropped table " + tempTable + ".");
        } catch (SQLException exp) {
            throw exp;
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeResultSet(rs);
        }
    }

    /**
     * Removes ANOMALYREMEDIATION rows whose ANOMALY_REMEDIATION_IDX no longer appears in
     * ANOMALYREMEDIATIONS; it depends on deleteAnomalyRemediations having already pruned the
     * parent table.
     */
    private void deleteAnomalyRemediation(Connection con, long usn) throws SQLException {
        logger.log(Level.INFO, "FixAnomalyRemediations::deleteAnomalyRemediation");
        Statement stmt = null;
        try {
            stmt = con.createStatement();

            String deleteSQL = "DELETE FROM ANOMALYREMEDIATION " +
                    " WHERE ANOMALY_REMEDIATION_IDX NOT IN " +
                    " (SELECT ANOMALY_REMEDIATION_IDX FROM ANOMALYREMEDIATIONS) ";
            int count = stmt.executeUpdate(deleteSQL);
            logger.log(Level.INFO, "Deleted associated ANOMALYREMEDIATION records: " + count);
        } catch (SQLException exp) {
            throw exp;
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    public static void main(String[] args) {
        try {
            String action0 = FIX_ANOMALY_REMEDIATIONS;

            // Exactly two arguments are required; any other count prints usage and exits with 1
            // before the logger or database is touched.
            switch (args.length) {
                case 2:
                    break;
                default: {
                    System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.err.println("2'nd :[action: " + action0 + "] >> compulsory");
                    System.exit(1);
                }
            }
            // The logger is set up before the constructor runs, because the constructor logs from
            // its first line.
            initLogger(args[0], "FixAnomalyRemediations.log");
            new FixAnomalyRemediations(args[0], args[1]);
        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    }
}
