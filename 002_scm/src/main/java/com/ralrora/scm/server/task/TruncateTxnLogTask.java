/*
 * Runs the database transaction-log truncation as a monitored timer task. execute takes a JVM-wide
 * lock and a cross-process lock, and either runs the task right away (when runNow is set) or
 * checks the site's transaction-log settings and schedule first. executeTask stores the task state
 * in the database before truncating and again afterwards, so the current status and result can be
 * read there while the task runs and after it ends. If a modified schedule is found, the next
 * start time is recomputed once and the flag is cleared in the site configuration.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.DBMaintenanceTaskState;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteDBMaintenance;
import com.ralrora.scm.common.configobject.schema.TransactionLogTaskSettings;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DBMaintenance;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.concurrent.locks.ReentrantLock;

public class TruncateTxnLogTask extends MonitoredTimerTask
{
    /**
     * Supplies the localized started, finished and failure messages for the system log records.
     */
    private static final MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.task.task");
    private boolean runNow = false;
    /**
     * Static, so every instance in this JVM shares it and only one execute runs at a time.
     */
    private static final ReentrantLock taskLock = new ReentrantLock();
    private SemProcessSynchronizer processSynchronizer = null;

    public TruncateTxnLogTask()
    {

    }

    public TruncateTxnLogTask(boolean run)
    {
        runNow = run;
    }

    /**
     * 1000 * 60 * 10 = 600000 ms, ten minutes between runs; the first run waits the same delay.
     */
    public long getScheduledInterval()
    {
        return 1000*60*10;  // every 10 min
    }

    public long getScheduleDelay()
    {
        return 1000*60*10;
    }

    /**
     * Work runs only if the cross-process lock is acquired; the JVM lock, the process lock and the
     * thread priority are all restored in finally.
     */
    public void execute() throws Throwable
    {
        // run the task at minimum priority
        int originalPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority( Thread.MIN_PRIORITY );

        processSynchronizer = new SemProcessSynchronizer();
        boolean islocked = false;

        taskLock.lock();

        try
        {
            String   siteId         = ScmProperties.getSiteId();
            GUID     semSiteGUID    = new GUID( siteId );

            // Only a return of 1 means the process lock was taken; any other state logs that the
            // server is busy and does nothing.
            int state = processSynchronizer.lockProcessState(false, TruncateTxnLogTask.class.getSimpleName(),
                    "D3C338D68C84433495931DF518251B88", true, Long.valueOf(14400L));

            if ( state == 1 )
            {
                islocked = true;

                // Index 0 selects the transaction-log task state; the same index is used for every
                // later read and write of this state.
                DBMaintenanceTaskState txnLogTaskState = DBMaintenance.getInstance().getTaskState( semSiteGUID, 0 );

                // A run-now request passes a null schedule, so the next start time is left as it
                // is.
                if ( this.runNow )
                {
                    ServerLogger.debugThreadInfo( "Truncate Transaction Log Task execution is being attempted now...." );
                    executeTask( semSiteGUID, txnLogTaskState, null );
                }
                else
                {
                    ServerLogger.debugThreadInfo( "Truncate Transaction Log Task execution is being attempted on schedule...." );
                    executeOnSchedule( semSiteGUID, txnLogTaskState );
                }
            }
            else
            {
                ServerLogger.debugThreadInfo("Server process is busy. Lock process state=" + state);
            }
        }
        finally
        {
            taskLock.unlock();
            // The lock key is passed only if this run acquired the lock, so a busy run releases
            // nothing.
            processSynchronizer.unlockProcessState(islocked ? "D3C338D68C84433495931DF518251B88" : null);
            Thread.currentThread().setPriority(originalPriority);
        }
    }

    /**
     * A missing site, maintenance section, settings or schedule logs a warning and returns without
     * truncating; any exception, including a ServerException from executeTask, is wrapped in a new
     * ServerException.
     */
    private void executeOnSchedule( GUID semSiteGUID, DBMaintenanceTaskState txnLogTaskState ) throws ServerException
    {
        try
        {
        	boolean bEnabled;
        	
            ConfigManager configManager = ConfigManager.getConfigManager();
            SemSite site = configManager.getSemSiteObject( semSiteGUID );

            if ( site == null )
            {
                ServerLogger.debugThreadWarning( "TruncateTxnLogTask::run - Site is null" );
            }
            else
            {
                SiteDBMaintenance sm = site.getOptSiteDBMaintenance();
                if ( sm == null )
                {
                    ServerLogger.debugThreadWarning( "TruncateTxnLogTask::run - Site DB Maintenance is null" );
                }
                else
                {
                    TransactionLogTaskSettings txnLogSettings = sm.getTransactionLogTaskSettings();
                    if ( txnLogSettings == null )
                    {
                        ServerLogger.debugThreadWarning( "TruncateTxnLogTask::run - Transaction log task settings is null" );
                    }
                    else
                    {
                    	// Check if the task is enabled; first check the specified value and if that's null, 
                    	// then check the default value

                    	bEnabled = true;
                    	// An explicit enable value wins; only when it is null does the default
                    	// decide, and the task stays enabled unless the chosen value is FALSE, so
                    	// both being null means enabled.
                    	if ((txnLogSettings.getOptEnable() != null) && Boolean.FALSE.equals(txnLogSettings.getOptEnable()) )
                    		bEnabled = false;
                    	else if ((txnLogSettings.getOptEnable() == null) && Boolean.FALSE.equals(txnLogSettings.getDefEnable()))
                    		bEnabled = false;

                    	if (!bEnabled)
                    		return;
                    	
                        Schedule schedule = txnLogSettings.getSchedule();

                        if ( schedule == null ) {
                            ServerLogger.debugThreadWarning( "TruncateTxnLogTask::run - Transaction log task schedule is null" );
                        }
                        else
                        {
                            boolean scheduleModified = false;

                            if ( txnLogSettings.getOptScheduleModified() != null )
                                scheduleModified = txnLogSettings.getOptScheduleModified().booleanValue();
                            else
                                scheduleModified = txnLogSettings.getDefScheduleModified();

                            // The next start time is recomputed and stored, then the flag is
                            // cleared and merged back into the site, so this happens once per
                            // schedule change.
                            if ( scheduleModified )
                            {
                                long newTime = DBMaintenance.getInstance().computeNextStartTime( schedule, scheduleModified );
                                // A computed time of 0 keeps the previous next start time.
                                if ( newTime != 0 ) txnLogTaskState.setNextStartTime( newTime );
                                DBMaintenance.getInstance().updateTaskState( semSiteGUID, 0, txnLogTaskState );
                                txnLogSettings.setOptScheduleModified( Boolean.valueOf(false) );
                                configManager.updateSemSiteObject( site, null, "Merge" );
                                ServerLogger.debugThreadInfo( "Truncate Transaction Log Task modified schedule is effective now...." );
                            }

                            // Runs the task only when the stored state says it is due now.
                            if ( ! DBMaintenance.getInstance().isScheduledNow( txnLogTaskState ) )
                            {
                                ServerLogger.debugThreadInfo( "Truncate Transaction Log Task is not scheduled at this time...." );
                            }
                            else
                            {
                                executeTask(semSiteGUID, txnLogTaskState, schedule);
                            }
                        }
                    }
                }
            }
        }
        catch ( Exception e ) { throw new ServerException( e ); }
    }

    /**
     * The state object is updated in place and written back through DBMaintenance; the next start
     * time is advanced only after a successful scheduled run.
     */
    private void executeTask(GUID semSiteGUID, DBMaintenanceTaskState txnLogTaskState, Schedule schedule) throws ServerException
    {
        try
        {
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, 5121, resource.getString("TruncateTxnLogTask.Started"), -1, -1);
            ServerLogger.log(systemRecord);
            ServerLogger.debugThreadInfo("Truncate Transaction Log Task has started....");
			// set state for task -- start
			txnLogTaskState.setServerID(ScmProperties.getServerId());
			txnLogTaskState.setStatus( DBMaintenanceTaskState.IS_RUNNING );
			txnLogTaskState.setResult( DBMaintenanceTaskState.START );
			// Store Task State in the DB
			txnLogTaskState.setStartTime( Calendar.getInstance().getTimeInMillis() );
			DBMaintenance.getInstance().updateTaskState( semSiteGUID, 0, txnLogTaskState );

			DBMaintenance.getInstance().truncateTxnLog(null);

			// set state for task -- finish 
			// update the State of the task
			txnLogTaskState.setResult( DBMaintenanceTaskState.SUCCESS );
			// Passing false here computes the regular next occurrence rather than the
			// modified-schedule case.
			if ( schedule != null )
			{
				long newTime = DBMaintenance.getInstance().computeNextStartTime( schedule, false );
				if ( newTime != 0 ) txnLogTaskState.setNextStartTime( newTime );
			}
            systemRecord = new ServerSystemLogRecord(null, 5122, resource.getString("TruncateTxnLogTask.Finished"), -1, -1);
            ServerLogger.log(systemRecord);
            ServerLogger.debugThreadInfo("Truncate Transaction Log Task has finished successfully....");
        }
        catch (Exception e)
        {
            // Sets the FAIL result before rethrowing, so the write in finally stores it.
            txnLogTaskState.setResult( DBMaintenanceTaskState.FAIL );
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, 5123, MessageFormat.format( resource.getString("TruncateTxnLogTask.OtherException"), e.getMessage() ), -1, -1);
            ServerLogger.log(systemRecord);
            ServerLogger.log(e);
            throw new ServerException( e );
        }
        finally
        {
			// put the final State in the DB
			txnLogTaskState.setStatus( DBMaintenanceTaskState.NOT_RUNNING );
			// The finally block runs after success or failure and always stores NOT_RUNNING with a
			// fresh update time, together with the result set above.
			txnLogTaskState.setLastUpdateTime( Calendar.getInstance().getTimeInMillis() );
			DBMaintenance.getInstance().updateTaskState( semSiteGUID, 0, txnLogTaskState );
        }
    }
}
