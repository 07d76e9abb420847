/*
 * Command-line tool that purges old rows from CONTENT_EVENTS in small batches on a repeating
 * timer. main sets up logging, then scheduleTask parses optional name:value arguments into a
 * TaskParameter, builds one SQL statement from it and schedules a single DeleteContentEventsTask.
 * Each run opens its own transaction and computes a cutoff of now minus the retention days. It
 * then either deletes up to maxRowCount older rows or, when an archive table is named, moves them
 * into that table. The Timer's non-daemon thread keeps the process alive, since nothing shown here
 * cancels it.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

public class DeleteContentEvents extends SepmTool {
    
    /**
     * Defaults: retain 0 days (so the cutoff is the run time itself), 5 rows per run, a run every
     * 30 s, and a first run after 3000 ms.
     */
    private static final int DEFAULT_RETAIN_DAY = 0;
    private static final int DEFAULT_MAX_ROW_COUNT = 5;
    private static final int DEFAULT_TASK_PERIOD_SECOND = 30;
    private static final long TASK_DELAY = 3000L;

    private static class TaskParameter {
        private int retainDays = DEFAULT_RETAIN_DAY;
        private long maxRowCount = DEFAULT_MAX_ROW_COUNT;
        private int taskPeriod = DEFAULT_TASK_PERIOD_SECOND;
        private String archiveTable = "";
        
        public void print() {
            logger.log(Level.INFO, "Retain days: [" + retainDays + "]");
            logger.log(Level.INFO, "Max count in SQL statement: [" + maxRowCount + "]");
            logger.log(Level.INFO, "Task period (sec): [" + taskPeriod + "]");
            logger.log(Level.INFO, "Archive table name: [" + archiveTable + "]");
        }
    }
    
    /**
     * The SQL text is fixed at construction, and each run only binds the cutoff. An exception
     * escaping run would end a java.util.Timer's thread, so run catches every Exception and logs
     * it.
     */
    private static class DeleteContentEventsTask extends TimerTask {
        private ConfigManager manager = ConfigManager.getConfigManager();
        private GUID transactionId;
        private Connection conn;
        private int retainDays;
        private String sql;

        public DeleteContentEventsTask(TaskParameter parameter) {
            retainDays = parameter.retainDays;
            // An empty archive table name selects plain deletion; any other name selects moving
            // the rows to that archive table.
            sql = StringUtilities.isEmpty(parameter.archiveTable)
                ? getDeleteStmt(parameter.maxRowCount)
                : getMoveStmt(parameter.maxRowCount, parameter.archiveTable);
            logger.log(Level.INFO, "Sql:" + sql);
        }
        
        @Override
        public void run() {
            long curTime = System.currentTimeMillis();
            logger.log(Level.INFO, getTimeString("Task started at: ", curTime));
            try {
                transactionId = manager.startTransaction();
                conn  = MetadataManager.getMetadataManager().getConnection(transactionId);
                moveOrDelete(getRetainTimeStamp(curTime));
                manager.commitTransaction(transactionId);
                // The ID is cleared after commit so the finally block rolls back only when
                // something failed before or during the commit.
                transactionId = null;
                logger.log(Level.INFO, "The tool committed the change.");
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error occurred.", ex);
            } finally {
                if (transactionId != null) {
                    logger.log(Level.SEVERE, "Rollback transaction.");
                    try {
                        manager.rollbackTransaction(transactionId);
                    } catch (ServerException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            curTime = System.currentTimeMillis();
            logger.log(Level.INFO, getTimeString("Task finished at: ", curTime));
        }
        
        private String getDeleteStmt(long maxRowCount) {
            // The row count is concatenated into the text rather than bound. There is no ORDER BY,
            // so the database chooses which older rows go in each batch. TOP (n) and OUTPUT INTO
            // are SQL Server (T-SQL) syntax.
            return "DELETE TOP (" + maxRowCount + ") FROM CONTENT_EVENTS WHERE TIME_STAMP < ?";
        }
        
        private String getMoveStmt(long maxRowCount, String tableName) {
            // The CTE picks the n lowest-usn matching rows, and OUTPUT DELETED.* copies each
            // deleted row into the archive table, which therefore needs matching columns. The
            // table name is inserted into the SQL as given.
            return "WITH T AS (select top (" + maxRowCount + ") * from CONTENT_EVENTS where TIME_STAMP < ? order by usn) delete from T output DELETED.* into " + tableName;
        }
        
        private void moveOrDelete(long retainMillSec) throws Exception {
            try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                // The cutoff is bound as a long in epoch milliseconds, and TIME_STAMP is compared
                // against that value.
                pstmt.setLong(1, retainMillSec);
                int count = pstmt.executeUpdate();
                logger.log(Level.INFO, getTimeString("Executed time: ", retainMillSec) + ". Rows affected: " + count);
            }
        }
        
        private long getRetainTimeStamp(long curTime) {
            // Example: retainDays 7 gives 7 × 86,400,000 = 604,800,000 ms before now; the long
            // literal keeps the product in long arithmetic.
            return curTime - retainDays * (24 * 60 * 60 * 1000L);
        }
        
        private String getTimeString(String msg, long time) {
            return msg + "[" + time + "] --> " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        }
    }
    
    public static void main(String[] args) {
        try {
            if (args.length == 0) {
                System.err.println("Usage: DeleteContentEvents [SEPM server home] [daysToRetain:int (optional)] [maxRowCount:int (optional)] [taskPeriodSec:int (optional)] [archiveTableName:string (optional)]");
                // Only the server home is required; every other argument is optional.
                SepmTool.exitTool(1);
            }
            
            // pass serverhome
            initLogger(args[0], "DeleteContentEvents.log", 2);
            Thread.currentThread().setName("DeleteContentEvents");
            new DeleteContentEvents().scheduleTask(args);
        } catch (Exception ex) {
            System.err.print("DeleteContentEvents> main>> Error occurred. Exiting from the program. Exception message = " + ex.getMessage());
            ex.printStackTrace(); // todo: log exception
            SepmTool.exitTool(1);
        }
    }
    
    public void scheduleTask(String[] args) {
        TaskParameter parameter = parseArgs(args);
        logger.log(Level.INFO, "SEPM Server Home: [" + args[0]  + "]");
        parameter.print();
        
        DeleteContentEventsTask task = new DeleteContentEventsTask(parameter);
        
        // The period is the seconds value times 1000. A taskPeriodSec of 0 or less makes
        // Timer.schedule throw IllegalArgumentException, which main reports before exiting with
        // code 1.
        new Timer().schedule(task, TASK_DELAY, parameter.taskPeriod * 1000L);
    }
    
    /**
     * Every argument, including the first, is checked by prefix; unknown ones are ignored, and a
     * repeated key overrides the earlier value. Example: maxRowCount:100 taskPeriodSec:60 gives
     * 100 rows every 60 s, with the other defaults.
     */
    private TaskParameter parseArgs(String[] args) {
        TaskParameter para = new TaskParameter();
        
        for (String arg : args) {
            if (arg.startsWith("daysToRetain")) {
                para.retainDays = getInt(arg, DEFAULT_RETAIN_DAY);
            } else if (arg.startsWith("maxRowCount")) {
                para.maxRowCount = getLong(arg, DEFAULT_MAX_ROW_COUNT);
            } else if (arg.startsWith("taskPeriodSec")) {
                para.taskPeriod = getInt(arg, DEFAULT_TASK_PERIOD_SECOND);
            } else if (arg.startsWith("archiveTableName")) {
                para.archiveTable = getString(arg, "");
            }
        }

        return para;
    }
    
    /**
     * The argument must contain exactly one ':'. daysToRetain=7 gives one token and daysToRetain:x
     * fails to parse, so both fall back to the default.
     */
    private int getInt(String strValue, int defaultValue) {
        String[] tokens = strValue.split(":");
        if (tokens.length != 2) {
            return defaultValue;
        }
        int intValue = defaultValue;
        try {
            intValue = Integer.parseInt(tokens[1]);
        } catch (Throwable ex) {
            // use default value
        }
        return intValue;
    }
    
    private long getLong(String strValue, long defaultValue) {
        String[] tokens = strValue.split(":");
        if (tokens.length != 2) {
            return defaultValue;
        }
        long longValue = defaultValue;
        try {
            longValue = Long.parseLong(tokens[1]);
        } catch (Throwable ex) {
            // use default value
        }
        return longValue;
    }
    
    /**
     * archiveTableName: with no value splits into one token, because String.split drops the
     * trailing empty string. A name containing ':' gives three tokens, so both fall back to the
     * default and select deletion.
     */
    private String getString(String strValue, String defaultValue) {
        String[] tokens = strValue.split(":");
        if (tokens.length != 2) {
            return defaultValue;
        }
        return tokens[1];
    }

}
