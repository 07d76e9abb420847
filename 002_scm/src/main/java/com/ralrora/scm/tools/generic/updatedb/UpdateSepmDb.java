/*
 * Runs a fixed list of SQL update statements against the server database on a repeating schedule.
 * main checks that there are two arguments, sets up logging, then scheduleTask loads one statement
 * per non-empty line from a SQL file beside the server home. If any statements load, a Timer runs
 * UpdateTask every period; otherwise nothing is scheduled. Each run executes the statements in
 * order, each in its own committed transaction, and stops at the first failure after rolling back
 * that statement's transaction.
 */
package com.ralrora.scm.tools.generic.updatedb;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

public class UpdateSepmDb extends SepmTool
{   
    /**
     * Used when the period argument cannot be parsed as an integer.
     */
    private static final int DEFAULT_TASK_PERIOD_SECOND = 60; //1 minute
    
    //How long the task waits before its first run
    private static final long TASK_DELAY = 3000L; //3 seconds
   
    /**
     * The main entry for the UpdateSepmDb Tool.
     *
     * @param args  The arguments (SEPM server home & a period of running update task in second)
     */
    public static void main(String[] args)
    {
        try
        {
            //Check the parameter
            if (args.length != 2)
            {
                System.err.println("Usage: UpdateSepmDb [SEPM server home] [Task run period (Sec)]");
                SepmTool.exitTool(1);
            }
            
            // Logging is set up before any work, since scheduleTask and UpdateTask write through
            // the shared logger.
            initLogger(args[0], "UpdateSepmDb.log",2);
            Thread.currentThread().setName("UpdateSepmDb");
            new UpdateSepmDb().scheduleTask(args);
        }
        catch (Exception ex)
        {
            System.err.print("UpdateSepmDb> main>> Error occurred. Exiting from the program. Exception message = " + ex.getMessage());
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }
   
    /*
     * Start to schedule repeat update task
    */
    public void scheduleTask(String[] args)
    {
        logger.log(Level.INFO, "SEPM Server Home: [" + args[0] + "]");
        // Any parse failure, such as "abc", keeps this default instead of ending the tool.
        int taskPeriod = DEFAULT_TASK_PERIOD_SECOND;;
        try
        {
            taskPeriod = Integer.parseInt(args[1]);
        }
        catch (Throwable e)
        {
        }
        logger.log(Level.INFO, "Period of updating task(sec): [" + taskPeriod + "]");
        
        // The list is empty both when the file has no statements and when reading it failed.
        List<String> queries = getQueryStatements(args[0]);
        if (queries.size() > 0)
        {
            UpdateTask task = new UpdateTask(queries);
            // The period is in milliseconds, so an argument of 60 gives 60000 ms between runs. The
            // Timer thread is not a daemon, so it keeps the process alive after main returns.
            new Timer().schedule(task, TASK_DELAY, taskPeriod * 1000L);
        }
        else
        {
            logger.log(Level.INFO, "Task is not scheduled. Exit the tool.");            
        }
    }
    
    private List<String> getQueryStatements(String serverHome)
    {
        List<String> queries = new ArrayList<String>();

        // Resolves to <serverHome>/../tools/updateSepmDb/updateSepmDb.sql, so each statement must
        // fit on one line.
        String filename = serverHome + File.separator + ".." +
            File.separator + "tools" + File.separator + "updateSepmDb" + File.separator + "updateSepmDb.sql";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8")))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if (!StringUtilities.isEmpty(line))
                {
                    queries.add(line);
                    logger.log(Level.INFO, "Read query: " + line);
                }
            }
        }
        catch (Exception ex)
        {
            logger.log(Level.INFO, "getQueryStatements->error: " + ex.getMessage());
            // Partial results are dropped, so a read error means no statements run at all.
            queries.clear();
        }
        return queries;
    }
    
    /**
     * Holds the statements for every run. transactionId and conn are set per statement by run and
     * read by runQuery, so runQuery must only be called after run has set conn.
     */
    private static class UpdateTask extends TimerTask
    {
        private ConfigManager manager = ConfigManager.getConfigManager();
        private GUID transactionId;
        private Connection conn;
        
        private List<String> queries;
        
        public UpdateTask(List<String> queries)
        {
            this.queries = queries;
        }

        /*
         * Execute each query in its own transaction,
         * with a short pause after each commit.
         */
        @Override
        public void run()
        {
            long curTime = System.currentTimeMillis();
            logger.log(Level.INFO, "");
            logger.log(Level.INFO, getTimeString("Task started at: ", curTime));
           
            try
            {
                // Statements run in file order. An exception skips every later statement for this
                // run, and the next timer tick starts again from the first.
                for (String query : queries)
                {
                    transactionId = manager.startTransaction();
                    conn = MetadataManager.getMetadataManager().getConnection(transactionId);
                    runQuery(query);
                    manager.commitTransaction(transactionId);
                    // Clearing the id after commit makes the finally block roll back only a
                    // transaction that was started but not committed.
                    transactionId = null;
                    logger.log(Level.INFO, "         Committed transaction.");
                    // Pauses half a second between statements before starting the next
                    // transaction.
                    Thread.sleep(500L);
                }
            }
            catch (Exception ex)
            {
                logger.log(Level.SEVERE, "Error occurred.", ex);
            }
            finally
            {
                if (transactionId != null)
                {
                    logger.log(Level.SEVERE, "Rollback transaction.");
                    try
                    {
                        manager.rollbackTransaction(transactionId);
                    }
                    catch (ServerException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
            
            curTime = System.currentTimeMillis();
            logger.log(Level.INFO, getTimeString("Task finished at: ", curTime));
        }
        
        private void runQuery(String sql) throws Exception
        {
            // The statement is closed when this block ends, whether or not executeUpdate succeeds.
            try (PreparedStatement pstmt = conn.prepareStatement(sql))
            {                
                logger.log(Level.INFO, "Executed query: " + sql);
                // Returns the row count reported by the driver; a failure propagates to run, which
                // rolls back.
                int count = pstmt.executeUpdate();       
                logger.log(Level.INFO, "         Rows affected: " + count);
            }
        }
        
        private String getTimeString(String msg, long time)
        {
            // Produces the message, the raw epoch milliseconds in brackets, then the same instant
            // formatted in the default time zone.
            return msg + "[" + time + "] --> " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        }
    }
}
