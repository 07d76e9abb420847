/*
 * Runs two database maintenance jobs for the current site: transaction log truncation and index
 * rebuilding. It also keeps the saved state that decides when each job runs. One shared instance
 * creates or repairs a state record per job inside the site's state object, works out next start
 * times from the site's configured schedule, and reports whether a job is due; writes to that
 * state pass through one lock. The static truncation routine runs either a single
 * embedded-database backup command or, for the other database type at major version 9 or later,
 * one shrink command per log file. Index rebuilding queues one worker per indexed user table and
 * requeues a table until it succeeds or exceeds its retry limit, reporting progress to an optional
 * listener, while the sweep methods drop and then recreate a fixed set of indexes.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DBMaintenanceTaskState;
import com.ralrora.scm.common.configobject.schema.DBMaintenanceTaskStates;
import com.ralrora.scm.common.configobject.schema.ReIndexTaskSettings;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.SiteDBMaintenance;
import com.ralrora.scm.common.configobject.schema.SiteHealth;
import com.ralrora.scm.common.configobject.schema.TransactionLogTaskSettings;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Eagerly created singleton whose only instance state is the update lock, so every caller of
 * getInstance shares that lock.
 */
public class DBMaintenance {
    /**
     * Task type codes, used as keys when adding, reading and replacing records in the site's
     * DBMaintenanceTaskStates.
     */
    public static final int TXN_LOG_TRUNC_TASK = 0;
    public static final int REBUILD_INDEXES_TASK = 1;
    public static final long DEFAULT_SCHEDULE_INTERVAL = 10 * 60 * 1000; //10 min
    public static final long DEFAULT_SCHEDULE_DELAY = 10 * 60 * 1000;  //10 min
    /**
     * Lets isScheduledNow treat a task as due from one minute before its stored next start time.
     */
    private static final long SCHEDULE_DIFFERENCE = 60 * 1000;  // allow 1 min difference for schedule

    public static final String TXN_LOG_TRUNC_TASK_NAME = "TruncateTxnLogTask";
    public static final String REBUILD_INDEXES_TASK_NAME = "RebuildIndexesTask";
    /**
     * The leading and trailing commas let rebuildIndexes match whole names by searching for
     * ",NAME,", so a table called STATE is not skipped just because PROCESS_STATE is listed.
     */
    public static final String SKIP_TABLE_NAMES = ",CONNECTION_TEST,LOCAL_METADATA,PROCESS_STATE,SE_GLOBAL,";
    
    private static final String EMBEDDED_TRUNCATE_SQL =
            "BACKUP DATABASE DIRECTORY '' TRANSACTION LOG ONLY TRANSACTION LOG TRUNCATE HISTORY OFF";
    /**
     * The single placeholder is bound to each log file's logical name, or to its numeric file id
     * when the name fails.
     */
    private static final String SQLSERVER_TRUNCATE_SQL =
            "DBCC SHRINKFILE (?, 128, TRUNCATEONLY)";

    private static DBMaintenance dbMaintenance = new DBMaintenance();
    /**
     * Makes the read, replace and write in updateTaskState one step for threads in this process,
     * so concurrent updates of different task types are not interleaved.
     */
    private final ReentrantLock stateUpdateLock = new ReentrantLock();

    private DBMaintenance() {
    }

    public static DBMaintenance getInstance() {
        return dbMaintenance;
    }

    /**
     * This method initialises the information about the DB Maintenance Task state
     * and other details that can be used for triggering the DB tasks like
     * Transaction Log truncation or re-indexing of tables.
     */
    public void initTaskState() {
        // The writable manager is needed because this method may add a new site state object and
        // update it.
        ConfigManager configManager = ConfigManager.getConfigManager();
        String siteId = ScmProperties.getSiteId();
        // The site id from properties, as a GUID, keys both the site state object and the site
        // configuration read by getTaskSchedule.
        GUID semSiteGUID = new GUID(siteId);
        try {
            SemSiteState semSiteState = configManager.getSemSiteStateObject(semSiteGUID);
            // With no saved state yet, a new one starts with GOOD health and empty reasons and is
            // stored before any task records are attached; those are written by a second update
            // below.
            if (semSiteState == null) {
                semSiteState = new SemSiteState();
                semSiteState.setId(GUIDGenerator.getInstance().getGUIDString());
                semSiteState.setOwnerId(siteId);
                SiteHealth siteHealth = new SiteHealth();
                siteHealth.setHealthStatus(SiteHealth.GOOD);
                siteHealth.setHealthReasons("");
                semSiteState.setSiteHealth(siteHealth);
                configManager.addSemSiteStateObject(semSiteGUID, semSiteState, null);
            }
            String serverID = ScmProperties.getServerId();
            DBMaintenanceTaskState truncTxnLogTaskState = null;
            DBMaintenanceTaskState reIndexTaskState = null;
            DBMaintenanceTaskStates taskStates = null;
            taskStates = semSiteState.getOptDBMaintenanceTaskStates();
            // First run for this site: both records are created with zero start and update times,
            // and next start times are computed with scheduleModified true, so a daily time still
            // ahead today stays today.
            if (taskStates == null) {
                taskStates = new DBMaintenanceTaskStates();
                semSiteState.setOptDBMaintenanceTaskStates(taskStates);

                truncTxnLogTaskState = new DBMaintenanceTaskState();
                taskStates.addDBMaintenanceTaskState(DBMaintenance.TXN_LOG_TRUNC_TASK, truncTxnLogTaskState);
                truncTxnLogTaskState.setTaskName(DBMaintenance.TXN_LOG_TRUNC_TASK_NAME);
                truncTxnLogTaskState.setServerID(serverID);
                truncTxnLogTaskState.setStatus(DBMaintenanceTaskState.NOT_RUNNING);
                truncTxnLogTaskState.setResult(DBMaintenanceTaskState.SUCCESS);
                truncTxnLogTaskState.setLastUpdateTime(0L);
                truncTxnLogTaskState.setStartTime(0L);
                // With no schedule configured this is null, computeNextStartTime returns 0, and
                // isScheduledNow then reports the task as due at once, since any current time is
                // above 0 minus 60000.
                Schedule truncLogSchedule = getTaskSchedule(semSiteGUID, DBMaintenance.TXN_LOG_TRUNC_TASK);
                long newTruncTime = computeNextStartTime(truncLogSchedule, true);
                truncTxnLogTaskState.setNextStartTime(newTruncTime);

                reIndexTaskState = new DBMaintenanceTaskState();
                taskStates.addDBMaintenanceTaskState(DBMaintenance.REBUILD_INDEXES_TASK, reIndexTaskState);
                reIndexTaskState.setTaskName(DBMaintenance.REBUILD_INDEXES_TASK_NAME);
                reIndexTaskState.setServerID(serverID);
                reIndexTaskState.setStatus(DBMaintenanceTaskState.NOT_RUNNING);
                reIndexTaskState.setResult(DBMaintenanceTaskState.SUCCESS);
                reIndexTaskState.setLastUpdateTime(0L);
                reIndexTaskState.setStartTime(0L);
                Schedule reIndexSchedule = getTaskSchedule(semSiteGUID, DBMaintenance.REBUILD_INDEXES_TASK);
                long newReIndexTime = computeNextStartTime(reIndexSchedule, true);
                reIndexTaskState.setNextStartTime(newReIndexTime);
                // One write stores both new task records together with the container that now
                // holds them.
                configManager.updateSemSiteStateObject(semSiteGUID, semSiteState, null);
            } else {
                // Both records must already exist here; if one is missing, its status read throws,
                // the catch below logs it, and any later check is skipped.
                boolean updateDB = false;
                truncTxnLogTaskState = taskStates.getDBMaintenanceTaskState(DBMaintenance.TXN_LOG_TRUNC_TASK);
                //if IS_RUNNING after console restarts, and this task was running on this console, reset to NOT_RUNNING
                //if IS_RUNNING on another console past its next start time, reset to NOT_RUNNING
                if (truncTxnLogTaskState.getStatus().intValue() == DBMaintenanceTaskState.IS_RUNNING.intValue()) {
                    if (truncTxnLogTaskState.getServerID().equalsIgnoreCase(serverID)) {
                        truncTxnLogTaskState.setStatus(DBMaintenanceTaskState.NOT_RUNNING);
                        updateDB = true;
                    } else {
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.setTimeInMillis(TimeUtil.getServerTime());
                        if (rightNow.getTimeInMillis() > truncTxnLogTaskState.getNextStartTime()) {
                            truncTxnLogTaskState.setStatus(DBMaintenanceTaskState.NOT_RUNNING);
                            updateDB = true;
                        }
                    }
                }
                // Writes through updateTaskState, which reads the site state again and replaces
                // only this task's record under the lock.
                if (updateDB) {
                    updateTaskState(semSiteGUID, DBMaintenance.TXN_LOG_TRUNC_TASK, truncTxnLogTaskState);
                }
                // Cleared so the re-index write depends only on the re-index record's own checks.
                updateDB = false;
                reIndexTaskState = taskStates.getDBMaintenanceTaskState(DBMaintenance.REBUILD_INDEXES_TASK);
                if (reIndexTaskState.getStatus().intValue() == DBMaintenanceTaskState.IS_RUNNING.intValue()) {
                    if (reIndexTaskState.getServerID().equalsIgnoreCase(serverID)) {
                        reIndexTaskState.setStatus(DBMaintenanceTaskState.NOT_RUNNING);
                        updateDB = true;
                    } else {
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.setTimeInMillis(TimeUtil.getServerTime());
                        if (rightNow.getTimeInMillis() > reIndexTaskState.getNextStartTime()) {
                            reIndexTaskState.setStatus(DBMaintenanceTaskState.NOT_RUNNING);
                            updateDB = true;
                        }
                    }
                }
                if (updateDB) {
                    updateTaskState(semSiteGUID, DBMaintenance.REBUILD_INDEXES_TASK, reIndexTaskState);
                }
            }
        } catch (ServerException se) {
            ServerLogger.log(se);
        } catch (Exception e) {
            ServerLogger.log(e);
        }
    }

    /**
     * This method returns the Schedule information for the given Task type
     * of the given SemSite.
     * @param semSiteGUID GUID of the site information to be obtained
     * @param taskType Type of the DB Maintenance Task
     *
     * @return Schedule object for the given task type of the given site
     */
    public Schedule getTaskSchedule(GUID semSiteGUID, int taskType) {
        try {
            // A read-only manager is enough because the site configuration is only read here.
            ConfigManager configManager = ConfigManager.getReadonlyConfigManager();
            SemSite site = configManager.getSemSiteObject(semSiteGUID);
            if (site == null) {
                ServerLogger.debugThreadWarning("DBMaintenance::getTaskSchedule - Site is null");
                return null;
            }
            SiteDBMaintenance sm = site.getOptSiteDBMaintenance();
            if (sm == null) {
                ServerLogger.debugThreadWarning("DBMaintenance::getTaskSchedule - Site DB Maintenance is null");
                return null;
            }
            // Null is returned when the site, its maintenance settings or the task's settings are
            // missing, for an unknown task type, and after any exception. Callers passing it to
            // computeNextStartTime then get 0.
            if (taskType == DBMaintenance.TXN_LOG_TRUNC_TASK) {
                TransactionLogTaskSettings txnLogSettings = sm.getTransactionLogTaskSettings();
                if (txnLogSettings == null) {
                    ServerLogger.debugThreadWarning("DBMaintenance::getTaskSchedule - Transaction log task settings is null");
                    return null;
                }
                return txnLogSettings.getSchedule();
            } else if (taskType == DBMaintenance.REBUILD_INDEXES_TASK) {
                ReIndexTaskSettings reIndexSettings = sm.getReIndexTaskSettings();
                if (reIndexSettings == null) {
                    ServerLogger.debugThreadWarning("DBMaintenance::getTaskSchedule - Rebuild Indexes task settings is null");
                    return null;
                }
                return reIndexSettings.getSchedule();
            }
        } catch (Exception e) {
            ServerLogger.log(e);
        }
        return null;
    }

    /**
     * This method updates the given taskState object for the given type of the
     * given site.
     * @param semSiteGUID GUID of the site information to be updated
     * @param taskType type of the task to be updated
     * @param taskState the DBMaintenanceTaskState object to be updated
     *
     * @throws ServerException
     */
    public void updateTaskState(GUID semSiteGUID, int taskType,
            DBMaintenanceTaskState taskState) throws ServerException {
        // The lock is taken before the read so that a write never stores a copy read before
        // another thread's update finished.
        stateUpdateLock.lock();
        try {
            ConfigManager configManager = ConfigManager.getConfigManager();
            SemSiteState semSiteState = configManager.getSemSiteStateObject(semSiteGUID);
            // A missing site state makes this a silent no-op; the task state container must
            // already exist, as initTaskState ensures.
            if (semSiteState != null) {
                semSiteState.getOptDBMaintenanceTaskStates().setDBMaintenanceTaskState(taskType, taskState);
                configManager.updateSemSiteStateObject(semSiteGUID, semSiteState, null);
            }
        } finally {
            stateUpdateLock.unlock();
        }
    }

    /**
     * This method returns the existing Task state information for the given
     * task type of the given site from the database.
     * @param semSiteGUID GUID of the site information
     * @param taskType Type of DB Maintenance Task
     *
     * @return DBMaintenanceTaskState object for a given DB Maintenance Task type
     *
     * @throws ServerException
     */
    public DBMaintenanceTaskState getTaskState(GUID semSiteGUID, int taskType) throws ServerException {
        // Null means either the site state or its task state container is missing. Any failure is
        // logged and rethrown wrapped in ServerException.
        try {
            ConfigManager configManager = ConfigManager.getConfigManager();
            SemSiteState semSiteState = configManager.getSemSiteStateObject(semSiteGUID);
            if (semSiteState == null) {
                return null;
            } else {
                DBMaintenanceTaskStates dbTaskStates = semSiteState.getOptDBMaintenanceTaskStates();
                if (dbTaskStates == null) {
                    return null;
                } else {
                    return dbTaskStates.getDBMaintenanceTaskState(taskType);
                }
            }
        } catch (Exception e) {
            ServerLogger.log(e);
            throw new ServerException(e);
        }
    }

    /**
     * This method computes the next starting time of the given Task schedule.
     * Checks to see if the Next start time needs to be computed based on the
     * schedule modifications (scheduleModified paramter TRUE) or on the
     * current time (scheduleModified parameter FALSE).
     * @param schedule Object containing the details of the schedule needed
     * for calculating the Next start time
     * @param scheduleModified boolean indicating whether or not the time
     * computation needs to be done when the schedule is modified or on current
     * time.
     *
     * @return long value indicating the millisecond time value for the next
     * start time of the task.
     *
     * @throws ServerException
     */
    public long computeNextStartTime(Schedule schedule, boolean scheduleModified) throws ServerException {
        try {
            // A null schedule yields 0, which isScheduledNow treats as already due.
            if (schedule == null) {
                ServerLogger.debugThreadWarning("ERROR: DBMaintenance::computeNextStartTime - Schedule is null");
                return 0;
            }
            Calendar serverCalendar = Calendar.getInstance();
            // Based on the server time from TimeUtil, not the local clock; the calendar uses the
            // JVM default time zone, so start hours and minutes are read in that zone.
            serverCalendar.setTimeInMillis(TimeUtil.getServerTime());

            long newTime = 0;
            // A missing frequency, or any value other than 0, 1 or 2, leaves the result at 0.
            Integer frequency = schedule.getOptSimpleFrequency();
            if (frequency != null) {
                // 0 = hourly, 1 = daily, 2 = weekly
                if (0 == frequency.intValue()) {
                    Integer hourInterval = schedule.getOptFrequencyInterval();
                    long currentTime = serverCalendar.getTimeInMillis();
                    // Hourly ignores scheduleModified: an interval of 4 at 09:30 gives 13:30. The
                    // long literals keep the multiplication out of int overflow; a missing
                    // interval throws and is rethrown as ServerException.
                    newTime = currentTime + hourInterval.intValue() * 60L * 60L * 1000L;
                } else if (1 == frequency.intValue()) {
                    // Only hour and minute are overwritten, so today's date and the current
                    // seconds and milliseconds carry over into the result.
                    Calendar nextSchedule = (Calendar) serverCalendar.clone();
                    nextSchedule.set(Calendar.HOUR_OF_DAY, Integer.parseInt(schedule.getOptStartHour()));
                    nextSchedule.set(Calendar.MINUTE, schedule.getOptStartMinute().intValue());

                    // After a run (not modified) the result is always tomorrow at the start time,
                    // even if that time is still ahead today: at 01:00 with a 02:00 start it gives
                    // tomorrow 02:00.
                    if (!scheduleModified) {
                        nextSchedule.add(Calendar.DATE, 1);
                    }
                    // After a schedule change, a time already past today moves to tomorrow: start
                    // 02:00 at 09:30 gives tomorrow 02:00, while start 14:00 stays today.
                    if (scheduleModified && ((serverCalendar.getTimeInMillis() > (nextSchedule.getTimeInMillis())))) {
                        nextSchedule.add(Calendar.DATE, 1);
                    }
                    newTime = nextSchedule.getTimeInMillis();
                } else if (2 == frequency.intValue()) {
                    Calendar nextSchedule = (Calendar) serverCalendar.clone();
                    // The stored day is offset by one because Calendar numbers SUNDAY as 1, so a
                    // stored 0 means Sunday and 1 means Monday. Setting it moves the date within
                    // the current calendar week.
                    nextSchedule.set(Calendar.DAY_OF_WEEK, Integer.parseInt(schedule.getOptStartDayOfWeek()) + 1);
                    nextSchedule.set(Calendar.HOUR_OF_DAY, Integer.parseInt(schedule.getOptStartHour()));
                    nextSchedule.set(Calendar.MINUTE, schedule.getOptStartMinute().intValue());
                    if (!scheduleModified) {
                        nextSchedule.add(Calendar.DATE, 7);
                    }
                    // Example: on Wednesday 09:30 with a Monday 03:00 start, this week's Monday is
                    // already past, so seven days are added to reach next Monday.
                    if (scheduleModified && ((serverCalendar.getTimeInMillis() > (nextSchedule.getTimeInMillis())))) {
                        nextSchedule.add(Calendar.DATE, 7);
                    }
                    newTime = nextSchedule.getTimeInMillis();
                }
            }
            return newTime;
        } catch (Exception e) {
            ServerLogger.log(e);
            throw new ServerException(e);
        }
    }

    /**
     * This method determines if the given Task can be run or run at this point
     * of time.
     * @param taskState object containing details of the task to be started
     *
     * @return boolean indicating whether or not the task can be run at this
     * point of time. TRUE - if the task can be run NOW
     *                FALSE - if task cannot be run at this time
     * @throws ServerException
     */
    public boolean isScheduledNow(DBMaintenanceTaskState taskState) throws ServerException {
        try {
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTimeInMillis(com.ralrora.scm.common.configobject.TimeUtil.getServerTime());
            //check to see if it is the right time for the task to run now (within 1 minute of its schedule)
            if (rightNow.getTimeInMillis() < (taskState.getNextStartTime() - (DBMaintenance.SCHEDULE_DIFFERENCE)))
            {
                return false;
            }
            return true;
        } catch (Exception e) {
            ServerLogger.log(e);
            throw new ServerException(e);
        }
    }

    //
    // Truncate the transaction log
    //

    public static void truncateTxnLog(Connection conn) throws ServerException {
        // Same as the two-argument form without renewing any process state lock.
        truncateTxnLog(conn, null);
    }

    /**
     * A caller-supplied connection is used and left open; only a connection opened here is closed
     * in finally.
     */
    public static void truncateTxnLog(Connection conn, SemProcessSynchronizer processSynchronizer) throws ServerException {
        PreparedStatement pstmt = null;
        boolean bConnectionOpened = false;
        try {
            // opens the connection if we did not open
            if (conn == null) {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                bConnectionOpened = true;
            }
            // The embedded database needs just the one fixed command.
            if (DbHelper.isEmbedded()) {
                pstmt = conn.prepareStatement(EMBEDDED_TRUNCATE_SQL);
                pstmt.execute();
            } else {
                int SQLDBMajorVersion = DatabaseUtilities.getDBMajorVersion(conn);
                // For a non-embedded database below major version 9 nothing is executed and the
                // method returns normally.
                if (SQLDBMajorVersion >= 9) {
                    // One prepared statement is reused, rebinding its parameter for each log file.
                    pstmt = conn.prepareStatement(SQLSERVER_TRUNCATE_SQL);
                    List<String> logFileList = DbUtil.getLogFileGroupNameList(conn);
                    for (String logFileName : logFileList) {
                        try {
                            pstmt.setString(1, logFileName);
                            pstmt.execute();
                        } catch (SQLException ex) {
                            ServerLogger.debugThreadInfo("Exception when truncateTxnLog with logical file name:" + ex.getMessage());
                            // Retry with the log file id if the logical file name failed.
                            int fileid = DbUtil.getLogFileIDPerFileName(conn, logFileName);
                            if(fileid > 0) {
                            	pstmt.setInt(1, fileid);
                            	pstmt.execute();
                            }
                        }

                        // Truncation might take time to finish, renew the processState locks.
                        if (processSynchronizer != null) {
                            processSynchronizer.renewProcessStateLock();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ServerLogger.debugThreadWarning("Exception when truncateTxnLog:" + e.getMessage());
            ServerLogger.log(e);
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            if (bConnectionOpened) {
                DatabaseUtilities.closeConnection(conn);
            }
        }
    }

    //
    // Rebuild all indexes of all tables in the database.
    //

    public void rebuildIndexes(final RebuildIndexProgressListener listener) throws ServerException {
        rebuildIndexes(listener, null);
    }

    /**
     * Works in three passes: collect table names, collect each table's index names, then drain a
     * queue of per-table workers on a single connection.
     */
    public void rebuildIndexes(final RebuildIndexProgressListener listener, SemProcessSynchronizer pProcessSynchronizer) throws ServerException {
        Connection conn = null;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        // A set collapses table names that the metadata call returns more than once, since catalog
        // and schema are not narrowed.
        HashSet<String> tableNames = new HashSet<String>();
        LinkedList<RebuildIndexForEachTable> tables = new LinkedList<RebuildIndexForEachTable>();

        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            DatabaseMetaData dbMetadata = conn.getMetaData();
            String[] types = { "TABLE" };
            stmt = conn.createStatement();
            
            String tableName;
            ServerLogger.debugThreadFine("Try to get tables");
            rset = dbMetadata.getTables(null, null, "%", types);
            while (rset.next()) {
                // Column 3 of the getTables result is the table name in JDBC.
                tableName = rset.getString(3);
                if (tableName != null && SKIP_TABLE_NAMES.indexOf("," + tableName + ",") < 0) {
                    tableNames.add(tableName);
                }
            }
            DatabaseUtilities.closeResultSet(rset);
            ServerLogger.debugThreadFine("Saved table records into hashset");
            for (String table : tableNames) {
                String[] indexes = DbUtil.getIndexNames(table, conn).toArray(new String[0]);
                // Tables with no indexes are never queued, so they are not counted in the
                // listener's start total.
                if (indexes.length > 0) {
                    tables.add(new RebuildIndexForEachTable(table, indexes));
                }
            }
            if (listener != null) {
                // progress is called once per attempt, including requeued ones: three tables where
                // one fails once produce four progress calls.
                listener.start(tables.size());
            }
            ServerLogger.debugThreadFine("Saved table and index info into task list");
            // The loop ends because each worker returns true after success or once its fail count
            // exceeds the retry limit.
            while (tables.size() > 0) {
                RebuildIndexForEachTable table = tables.removeFirst();
                if (table.rebuildIndexes(conn)) {
                    ServerLogger.debugThreadInfo("Rebuild index task has been done for table " + table.getTableName());
                } else {
                    ServerLogger.debugThreadWarning("Requeueing rebuild index task for table " + table.getTableName());
                    tables.addLast(table);
                }
                // The pause follows every attempt, success or failure.
                ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_LONG());
                if (listener != null) {
                    listener.progress();
                }
                if (pProcessSynchronizer != null) {
                    pProcessSynchronizer.renewProcessStateLock();
                }
            }
            ServerLogger.debugThreadFine("Finished reindex");
            if (listener != null) {
                listener.finished();
            }
        } catch (Exception e) {
            ServerLogger.log(e);
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }
    
    public void createIndexesForSweeping(boolean isForLogTables) throws ServerException {
        Connection connection = null;
        Statement statement = null;
        // Three commands for the log tables, otherwise one for the content table.
        HashSet<String> indexCommands = new HashSet<String>();
        if (isForLogTables) {
            indexCommands.add("CREATE INDEX I_ANOMALYREMEDIATIONS_TIMESTAMP_PLUS on ANOMALYREMEDIATIONS (DELETED,TIME_STAMP)");
            indexCommands.add("CREATE INDEX I_ALERTS_TIMESTAMP_PLUS on ALERTS (DELETED,TIME_STAMP)");
            indexCommands.add("CREATE INDEX I_SCANS_DELETED_PLUS ON SCANS (DELETED, TIME_STAMP)");
        } else {
            indexCommands.add("CREATE INDEX I_SEM_CONTENT_DELETED_PLUS ON SEM_CONTENT (DELETED, TIME_STAMP)");
        }
        // Dropping first stops CREATE from failing on an index that already exists; drop errors
        // are suppressed there.
        dropIndexesForSweeping(isForLogTables);
        try {
            for (String indexCmd : indexCommands) {
                // Each command gets its own connection and statement, closed in the inner finally.
                connection = DatabaseUtilities.getDefaultDatabaseConnection();
                statement = connection.createStatement();
                TableSchemaChangeSynchronizer synchronizer = null;
                try {
                    // Get the table name:
                    String cmdUpper = indexCmd.toUpperCase();
                    // The table name is the first word after " ON ", matched in upper case because
                    // one command uses lowercase "on": "... ON SCANS (DELETED, TIME_STAMP)" gives
                    // "SCANS (DELETED, TIME_STAMP)" and then "SCANS".
                    String tableName = cmdUpper.substring(cmdUpper.indexOf(" ON ") + 4, cmdUpper.length());
                    tableName = tableName.substring(0, tableName.indexOf(" ")).trim();

                    // lock the table if a schema change lock is needed for it
                    if (TableSchemaChangeSynchronizer.isSchemaChangeLockNeeded(tableName)) {
                        synchronizer = new TableSchemaChangeSynchronizer(tableName);
                        if (!synchronizer.lock(false, Thread.currentThread().getName())) {
                            ServerLogger.debugThreadWarning("Fail to lock table " + tableName + " for sweeping job.");
                            // A lock failure is raised as SQLException so the catch below logs it
                            // like any other failed command and the loop moves on.
                            throw new SQLException("Fail to lock table " + tableName + " for index creating.");
                        }
                        ServerLogger.debugThreadFine("createIndexesForSweeping : Locked table " + tableName);
                    }

                    ServerLogger.debugThreadFine("createIndexesForSweeping command: " +  indexCmd);
                    statement.executeUpdate(indexCmd);
                } catch (SQLException ex) {
                    ServerLogger.debugThreadWarning("createIndexesForSweeping exception for the command: " + indexCmd + " " + ex.getMessage());
                } catch (Throwable t) {
                    ServerLogger.debugThreadWarning(t.getMessage());
                } finally {
                    if (synchronizer != null) {
                        synchronizer.unlock();
                    }
                    DatabaseUtilities.closeStatement(statement);
                    DatabaseUtilities.closeConnection(connection);
                }
            }
        } catch (Exception e) {
            ServerLogger.log(e);
            throw new ServerException(e);
        } finally {
            ServerLogger.debugThreadFine("Create Indexes for Sweeping - Done!");
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(connection);
        }
    }
    
    /**
     * The drop commands name the index as TABLE.INDEX, one per index created by
     * createIndexesForSweeping for the same flag.
     */
    public void dropIndexesForSweeping(boolean isForLogTables) throws ServerException {
        Connection connection = null;
        Statement statement = null;
        HashSet<String> indexCommands = new HashSet<String>();
        if (isForLogTables) {
            indexCommands.add("DROP INDEX ANOMALYREMEDIATIONS.I_ANOMALYREMEDIATIONS_TIMESTAMP_PLUS");
            indexCommands.add("DROP INDEX ALERTS.I_ALERTS_TIMESTAMP_PLUS");
            indexCommands.add("DROP INDEX SCANS.I_SCANS_DELETED_PLUS");
        } else {
            indexCommands.add("DROP INDEX SEM_CONTENT.I_SEM_CONTENT_DELETED_PLUS");
        }
        try {
            for (String indexCmd : indexCommands) {
                connection = DatabaseUtilities.getDefaultDatabaseConnection();
                statement = connection.createStatement();
                try {
                    ServerLogger.debugThreadFine("dropIndexesForSweeping command: " +  indexCmd);
                    statement.executeUpdate(indexCmd);
                } catch (SQLException se) {
                    // just to suppress any exception when deleting non-existent index
                } finally {
                    DatabaseUtilities.closeStatement(statement);
                    DatabaseUtilities.closeConnection(connection);
                }
            }
        } catch (Exception e) {
            ServerLogger.log(e);
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(connection);
        }
    }

    //
    // Private class RebuildIndexForEachTable
    //

    private static class RebuildIndexForEachTable {
        private static final int DEFAULT_MAX_RETRY = 2;
        /**
         * Read once when the class loads, defaulting to 2. A table gives up once failCount exceeds
         * it, so with 2 the third failure ends it, allowing three attempts.
         */
        private static final int MAX_RETRY_COUNT = ScmProperties.getInt("scm.rebuildindex.retrycount", DEFAULT_MAX_RETRY);

        private final String tableName;
        private final String[] indexes;
        private final boolean doLock;
        private int failCount = 0;
        private boolean finished = false;

        public RebuildIndexForEachTable(String tableName, String[] indexes) {
            this.tableName = tableName;
            this.indexes = indexes;
            // Decided once per table; tables that need no lock skip the synchronizer entirely.
            this.doLock = TableSchemaChangeSynchronizer.isSchemaChangeLockNeeded(tableName);
        }

        public String getTableName() {
            return tableName;
        }

        /**
         * Returns true when the table is done, whether rebuilt or given up; once finished, later
         * calls return true without doing any work.
         */
        public boolean rebuildIndexes(Connection conn) {
            if (!finished) {
                TableSchemaChangeSynchronizer synchronizer = null;
                Statement stmt = null;
                // Starts true so a table that needs no lock goes straight to the rebuild.
                boolean locked = true;
                if (doLock) {
                    synchronizer = new TableSchemaChangeSynchronizer(tableName);
                    locked = synchronizer.lock(false, DBMaintenance.REBUILD_INDEXES_TASK_NAME);
                    if (locked) {
                        ServerLogger.debugThreadInfo("Table " + tableName + " has been locked.");
                    }
                }
                try {
                    if (locked) {
                        try {
                            ServerLogger.debugThreadInfo("Table " + tableName + " -> Rebuilding indexes...");
                            stmt = conn.createStatement();
                            String command;
                            // The indexes run in order on one statement; a failure partway leaves
                            // earlier ones rebuilt, and a retry rebuilds every index again from
                            // the first.
                            for (String indexName : indexes) {
                                command = new StringBuffer("ALTER INDEX ").append(indexName)
                                        .append(" ON ").append(tableName).append(" REBUILD").toString();
                                ServerLogger.debugThreadFine("Reindex command: " +  command);
                                stmt.executeUpdate(command);
                            }
                            // Set only after every index of the table was rebuilt without an
                            // SQLException.
                            finished = true;
                            ServerLogger.debugThreadInfo("Table " + tableName + " -> Rebuilding indexes done.");
                        } catch (SQLException e) {
                            ServerLogger.debugThread(e);
                            ++failCount;
                            ServerLogger.debugThreadWarning("Fail to rebuild indexes on table " + tableName
                                    + " because of SQLException. failCount=" + failCount);
                        }
                    } else {
                        // A failed lock counts toward the same retry limit as an SQL failure.
                        ++failCount;
                        ServerLogger.debugThreadInfo("Fail to lock table " + tableName
                                + " for rebuilding indexes. failCount=" + failCount);
                    }
                    if (failCount > MAX_RETRY_COUNT) {
                        ServerLogger.debugThreadWarning("Table " + tableName
                                + " has reached maximum retry count for rebuilding indexes, so give up the task.");
                        finished = true;
                    }
                } finally {
                    DatabaseUtilities.closeStatement(stmt);
                    // The synchronizer is unlocked after every attempt, whether the rebuild
                    // succeeded or failed.
                    if (synchronizer != null) {
                        synchronizer.unlock();
                        ServerLogger.debugThreadInfo("Table " + tableName + " has been unlocked.");
                    }
                }
            }
            return finished;
        }
    }


    //
    // Provide callback for Rebuild Indexes Listener
    //

    public interface RebuildIndexProgressListener {
        public void start(int tablesCount);
        public void progress();
        public void finished();
    }

}
