/*
 * Removes duplicate SEM_CONTENT rows and restores the table's primary key on (AGENT_ID,
 * PATTERN_IDX). The constructor opens the data source and starts a ConfigManager transaction. It
 * drops the two indexes and the primary key, finds every (AGENT_ID, PATTERN_IDX) pair with more
 * than one row, and for each pair keeps the rows with the newest TIME_STAMP and removes older ones
 * through deleteSemContent. It then adds the key back, with syntax chosen by whether the vendor is
 * Embedded, and commits. The drops and deletes go through executeSQLUpdate, which logs and
 * swallows errors, while the queries and the final ALTER TABLE use a statement directly and can
 * throw.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FixDuplicateContentTableEntries
{
    private static Logger logger = Logger.getLogger(FixDuplicateContentTableEntries.class.toString());

    /**
     * The log file name is fixed, and a FileHandler opened without append replaces the previous
     * run's file.
     */
    public static void initLogger(String serverHome) throws Exception
    {
        ServerLogger.setLogLevel("INFO");
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome + File.separator + "logs" + File.separator + "FixDuplicateContentTableEntries.log";
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }

    public FixDuplicateContentTableEntries(String serverHome)
    {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        Properties dbProp = new Properties();
        boolean initSuccess = DatabaseUtilities.initDataSource(serverHome, dbProp);

        String dbServerVendor = dbProp.getProperty("dbServerVendor");
        // The Embedded flag decides whether a failed init is retried after starting the embedded
        // service, and which primary key syntax is used at the end.
        boolean isEmbeddedDB = false;
        if ((dbServerVendor != null) && (dbServerVendor.equalsIgnoreCase("Embedded")))
        {
            isEmbeddedDB = true;
        }

        if (!initSuccess && isEmbeddedDB)
        {
        	try
			{
        		SemServiceManager.startService("SQLANYs_sem5");
			}
        	catch(Exception e)
			{
        		logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
        		System.exit(1);
			}

            if (!DatabaseUtilities.initDataSource(serverHome, dbProp))
            {
                logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                System.exit(1);
            }
        }
        else if (!initSuccess)
        {
            logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
            System.exit(1);
        }
        logger.log(Level.INFO, "Initialized the database.");

        ConfigManager manager = null;
        GUID transactionID = null;
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            manager = ConfigManager.getConfigManager();
            transactionID = manager.startTransaction();
            con = MetadataManager.getMetadataManager().getConnection(transactionID);

            // remove the indexes and the primary key of the SEM_CONTENT table
            executeSQLUpdate(con, "IF EXISTS (SELECT NAME FROM SYSINDEXES WHERE name='idxSEM_CONTENT_1') DROP INDEX SEM_CONTENT.idxSEM_CONTENT_1");
            executeSQLUpdate(con, "IF EXISTS (SELECT NAME FROM SYSINDEXES WHERE name='idxSEM_CONTENT_2') DROP INDEX SEM_CONTENT.idxSEM_CONTENT_2");
            // Each drop runs through executeSQLUpdate, so a missing index or constraint is only
            // logged and the run continues; the two index drops check SYSINDEXES first, while the
            // constraint drop does not.
            executeSQLUpdate(con, "ALTER TABLE SEM_CONTENT DROP CONSTRAINT PK_SEM_CONTENT");

            stmt = con.createStatement();
            stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            stmt.setEscapeProcessing(true);

            // get the duplicate ones (AGENT_ID and PATTERN_IDX)
            String sql = "SELECT AGENT_ID, PATTERN_IDX FROM SEM_CONTENT GROUP BY AGENT_ID, PATTERN_IDX HAVING COUNT(*) > 1";

            logger.log(Level.INFO, sql);
            rs = stmt.executeQuery(sql);

            // Each duplicated (AGENT_ID, PATTERN_IDX) pair is kept as its own entry, so an agent
            // with several duplicated PATTERN_IDX values has all of them fixed.
            List<Map.Entry<String, String>> duplicateContentMap = new ArrayList<Map.Entry<String, String>>();
            while (rs.next())
            {
                // AGENT_ID, PATTERN_IDX
                duplicateContentMap.add(new AbstractMap.SimpleEntry<String, String>(rs.getString(1), rs.getString(2)));
            }

            // delete the duplicate records
            if (duplicateContentMap.size() > 0)
            {
                int deletedCount = 0;

                for (Map.Entry<String, String> entry : duplicateContentMap)
                {
                    sql = "SELECT AGENT_ID, PATTERN_IDX, TIME_STAMP FROM SEM_CONTENT ";
                    sql += "WHERE AGENT_ID='" + entry.getKey() + "' ";
                    sql += "AND PATTERN_IDX='" + entry.getValue() + "' ";
                    sql += "ORDER BY TIME_STAMP DESC";

                    logger.log(Level.INFO, sql);
                    // Running a new query on the same statement closes its previous result set,
                    // the grouping query's on the first pass, which is why all duplicate pairs
                    // were copied into the list beforehand.
                    rs = stmt.executeQuery(sql);

                    String agentId;
                    String patternIdx;
                    Long timeStamp;
                    // skip shows whether the first row, which has the newest time stamp, has been
                    // seen, and keptTimeStamp holds that stamp. Example: stamps 500, 500, 300, 300
                    // and 100 keep both 500 rows. The first 300 row deletes both 300 rows, the
                    // second deletes 0, and the 100 row deletes 1, so deletedCount grows by 3.
                    int skip = 1;
                    long keptTimeStamp = 0;
                    while (rs.next())
                    {
                        if (skip == 1)
                        {
                            agentId = rs.getString(1);
                            patternIdx = rs.getString(2);
                            timeStamp = rs.getLong(3);
                            logger.log(Level.INFO, "Skipped record: agentId=" + agentId + " patternIdx=" + patternIdx + " timeStamp=" + timeStamp);
                            keptTimeStamp = timeStamp;
                            skip = 2;
                        }
                        else if (rs.getLong(3) != keptTimeStamp)
                        {
                            agentId = rs.getString(1);
                            patternIdx = rs.getString(2);
                            timeStamp = rs.getLong(3);

                            // Rows that share an older time stamp are all removed by one delete. A
                            // later duplicate then deletes 0 rows and is logged as an error. Rows
                            // that share the kept time stamp are not deleted.
                            int rows = deleteSemContent(con, agentId, patternIdx, timeStamp);
                            deletedCount += rows;
                        }
                    }
                }
                logger.log(Level.INFO, "Total records deleted in SEM_CONTENT: " + deletedCount);

                // add primary key for SEM_CONTENT
                if (isEmbeddedDB)
                {
                    // Embedded uses a plain primary key; other vendors get a nonclustered key
                    // placed on the FG_INDEX filegroup. This runs on stmt directly, so a failure
                    // throws, is caught below, and exits with status 1 before the commit.
                    stmt.executeUpdate("ALTER TABLE SEM_CONTENT ADD CONSTRAINT PK_SEM_CONTENT PRIMARY KEY (AGENT_ID, PATTERN_IDX)");
                }
                else
                {
                    stmt.executeUpdate("ALTER TABLE SEM_CONTENT ADD CONSTRAINT PK_SEM_CONTENT PRIMARY KEY NONCLUSTERED (AGENT_ID, PATTERN_IDX) ON FG_INDEX");
                }
                manager.commitTransaction(transactionID);
                // Clearing the id after the commit stops the finally block from rolling back the
                // committed work.
                transactionID = null;
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        }
        finally
        {
            // The id is still set here when no duplicate pair was found, because neither the
            // commit nor the key re-creation ran; the transaction is then rolled back.
            if (transactionID != null)
            {
                try
                {
                    manager.rollbackTransaction(transactionID);
                }
                catch (ServerException ex)
                {
                    logger.log(Level.WARNING, "rollback exception: " + ex.toString());
                }
            }
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(con);
        }

        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Deletes every row of the pair with exactly this time stamp, so rows that share it go in one
     * call. It returns the row count and logs a count of 0 as an error line at INFO level. Because
     * executeSQLUpdate also returns 0 on failure, a failed delete and an already removed row look
     * the same here.
     */
    private int deleteSemContent(Connection con, String agentId, String patternIdx, long timeStamp) throws SQLException
    {
        String sql = "DELETE FROM SEM_CONTENT WHERE AGENT_ID='" + agentId + "' AND PATTERN_IDX='" + patternIdx + "' AND TIME_STAMP=" + timeStamp;

        int rows = executeSQLUpdate(con, sql);
        if (rows == 0)
        {
            logger.log(Level.INFO, "error: agentId=" + agentId + " patternIdx=" + patternIdx + " timeStamp=" + timeStamp);
        }
        else
        {
            logger.log(Level.INFO, "deleted: agentId=" + agentId + " patternIdx=" + patternIdx + " timeStamp=" + timeStamp);
        }
        return rows;
    }

    /**
     * Runs one update on a fresh statement with the long query timeout and closes the statement
     * afterwards. Any exception is logged and 0 is returned, so callers never see the failure and
     * go on to their next step.
     */
    private int executeSQLUpdate(Connection conn, String command) throws SQLException
    {
        Statement stmt = null;
        int rows = 0;
        try
        {
            stmt = conn.createStatement();
            stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            stmt.setEscapeProcessing(true);
            logger.log(Level.INFO, "executeSQLUpdate command:" + command);
            rows = stmt.executeUpdate(command);
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Error occurred.", e);
        }
        finally
        {
            DatabaseUtilities.closeStatement(stmt);
        }
        return rows;
    }

    /**
     * Requires exactly one argument, the server home; any other count prints usage and exits with
     * status 1.
     */
    public static void main(String[] args)
    {
        try
        {
            switch (args.length)
            {
                case 1:
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 1 parameter is supported.");
                    System.err.println("Supported parameter:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.exit(1);
            }
            initLogger(args[0]);
            new FixDuplicateContentTableEntries(args[0]);
        }
        catch (Exception oE)
        {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    }
}
