/*
 * Rebuilds database indexes for the site named in the server properties, either at once (run-now
 * constructor) or when the site's re-index schedule says it is due. execute lowers the thread
 * priority, takes a static in-process lock and then a process-state lock through
 * SemProcessSynchronizer, loads the re-index task state (task id 1) from DBMaintenance, and
 * branches to executeTask directly or through executeOnSchedule. executeOnSchedule reads the
 * re-index settings from the site configuration, applies a pending schedule edit, and checks the
 * schedule and running status first. One DBMaintenanceTaskState object is passed through these
 * methods, changed in place and saved with updateTaskState.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.DBMaintenanceTaskState;
import com.ralrora.scm.common.configobject.schema.ReIndexTaskSettings;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteDBMaintenance;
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

public class RebuildIndexesTask extends MonitoredTimerTask
{
    private static final MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.task.task");
    /**
     * True only via the one-argument constructor; then schedule and enable settings are ignored
     * and the rebuild starts at once unless already marked running.
     */
    private boolean runNow = false;
    /**
     * Static, so every instance in the JVM shares it; a second run blocks in lock() until the
     * first finishes rather than skipping.
     */
    private static final ReentrantLock taskLock = new ReentrantLock();
    /**
     * Created anew on each execute and passed on to rebuildIndexes.
     */
    private SemProcessSynchronizer processSynchronizer = null;

    public RebuildIndexesTask() {
    }

    public RebuildIndexesTask (boolean run)
    {
        this.runNow = run;
    }

    @Override
    public long getScheduledInterval()
    {
        // Runs every 10 minutes (10 × 60 × 1000 ms = 600000 ms), the same value used as the first
        // delay.
        return 10 * 60 * 1000L;
    }

    @Override
    public long getScheduleDelay()
    {
        return 600000L;
    }

    @Override
    public void execute()throws Throwable
    {
        // Saved so the finally block can restore it after running at minimum priority.
        int originalPriority = Thread.currentThread().getPriority();

        // Change to the lowest thread priority
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        this.processSynchronizer = new SemProcessSynchronizer();

        // Taken before the try so the finally block only unlocks a lock this thread holds.
        taskLock.lock();
        boolean islocked = false;

        try {
            String siteId = ScmProperties.getSiteId();
            GUID semSiteGUID = new GUID(siteId);
            // Only state 1 means the process lock was obtained; any other value just logs that the
            // server is busy.
            int state = processSynchronizer.lockProcessState(false, RebuildIndexesTask.class.getSimpleName(), "EB57F253D04C4EE4840B7E46ED693598", true, 14400L);
            if (state == 1)
            {
                islocked = true;

                // Task id 1 identifies the re-index task state, here and in every updateTaskState
                // call below.
                DBMaintenanceTaskState reIndexTaskState = DBMaintenance.getInstance().getTaskState(semSiteGUID, 1);

                //Run now and exit
                if(runNow)
                {
                    ServerLogger.debugThreadInfo("Rebuild Indexes Task execution is being attempted now....");
                    // A run-now request is dropped when the stored state already reports the task
                    // as running.
                    if(reIndexTaskState.getStatus().intValue() == DBMaintenanceTaskState.IS_RUNNING.intValue())
                    {
                        return;
                    }

                    executeTask(semSiteGUID, reIndexTaskState, null);
                }

                //Execute on schedule
                else
                {
                    ServerLogger.debugThreadInfo("Rebuild Indexes Task execution is being attempted on schedule....");
                    executeOnSchedule(semSiteGUID, reIndexTaskState);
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
            // The key is passed only if the process lock was obtained, otherwise null.
            processSynchronizer.unlockProcessState(islocked ? "EB57F253D04C4EE4840B7E46ED693598" : null);

            // Return to original thread priority
            Thread.currentThread().setPriority(originalPriority);
        }

    }

    private void executeOnSchedule(final GUID semSiteGUID, final DBMaintenanceTaskState reIndexTaskState) throws ServerException
    {
        try
        {
            ConfigManager configManager = ConfigManager.getConfigManager();
            SemSite site = configManager.getSemSiteObject(semSiteGUID);
            if(site == null)
            {
                ServerLogger.debugThreadWarning("RebuildIndexesTask::run - Site is null");
                return;
            }

            SiteDBMaintenance sm = site.getOptSiteDBMaintenance();
            if(sm == null)
            {
                ServerLogger.debugThreadWarning("RebuildIndexesTask::run - Site DB Maintenance is null");
                return;
            }

            ReIndexTaskSettings reIndexSettings = sm.getReIndexTaskSettings();
            if(reIndexSettings == null)
            {
                ServerLogger.debugThreadWarning("RebuildIndexesTask::run - Rebuild index task settings is null");
                return;
            }

            //Execute only if the enable flag is set.
            if(reIndexSettings.getOptEnable() != null && Boolean.FALSE.equals(reIndexSettings.getOptEnable()))
            {
                return;
            }
            // Only when no explicit value is set does a false default disable the task; both unset
            // lets it run.
            if(reIndexSettings.getOptEnable() == null && Boolean.FALSE.equals(reIndexSettings.getDefEnable()))
            {
                return;
            }

            //Check to see if the task is scheduled to run now
            Schedule schedule = reIndexSettings.getSchedule();
            if(schedule == null)
            {
                ServerLogger.debugThreadWarning("RebuildIndexesTask::run - Rebuild index task schedule is null");
                return;
            }

            //update schedule
            boolean scheduleModified = false;
            // Same resolution as the enable flag: an explicit value wins, otherwise the default.
            if(reIndexSettings.getOptScheduleModified() != null){
                scheduleModified = reIndexSettings.getOptScheduleModified();
            }else{
                scheduleModified = reIndexSettings.getDefScheduleModified();
            }

            // A pending schedule edit recomputes the next start time, saves the state, and clears
            // the flag in the site configuration so the edit is applied only once.
            if(scheduleModified)
            {
                long newTime = DBMaintenance.getInstance().computeNextStartTime(schedule, scheduleModified);
                // A result of 0 leaves the previously stored next start time in place.
                if(newTime != 0)
                {
                    reIndexTaskState.setNextStartTime(newTime);
                }
                DBMaintenance.getInstance().updateTaskState(semSiteGUID, 1, reIndexTaskState);

                //reset to 'no modification'
                reIndexSettings.setOptScheduleModified(false);
                configManager.updateSemSiteObject(site, null, "Merge");
                ServerLogger.debugThreadInfo("Rebuild Indexes Task modified schedule is effective now....");
            }

            //run only if now is scheduled
            if(!DBMaintenance.getInstance().isScheduledNow(reIndexTaskState))
            {
                ServerLogger.debugThreadInfo("Rebuild Indexes Task is not scheduled at this time....");
                return;
            }

            // Skips when the stored state already reports the task as running.
            if(reIndexTaskState.getStatus().intValue() == DBMaintenanceTaskState.IS_RUNNING.intValue())
            {
                return;
            }

            executeTask(semSiteGUID, reIndexTaskState, schedule);
            return;
         }
         catch(Exception e)
         {
             // Any failure, including a missing config object lookup throwing, is logged and
             // rethrown wrapped, so execute passes it on to its caller.
             ServerLogger.log(e);
             throw new ServerException(e);
         }
    }

    private void executeTask(final GUID semSiteGUID, final DBMaintenanceTaskState reIndexTaskState, Schedule schedule) throws ServerException
    {
        try
        {
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null,
                5377,
                resource.getString("RebuildIndexesTask.Started"), -1, -1);
            ServerLogger.log(systemRecord);
            ServerLogger.debugThreadInfo("Rebuild Indexes Task has started....");

            //Update task status as: Running
            reIndexTaskState.setServerID(ScmProperties.getServerId());
            // The running status and start time are saved before the rebuild so others reading the
            // task state see it in progress.
            reIndexTaskState.setStatus(DBMaintenanceTaskState.IS_RUNNING);
            reIndexTaskState.setResult(DBMaintenanceTaskState.START);
            reIndexTaskState.setStartTime(Calendar.getInstance().getTimeInMillis());
            DBMaintenance.getInstance().updateTaskState(semSiteGUID, 1, reIndexTaskState);

            //Rebuild the indexes
            DBMaintenance.getInstance().rebuildIndexes(null, processSynchronizer);

            //change results to success
            reIndexTaskState.setResult(DBMaintenanceTaskState.SUCCESS);

            //set the next start time
            if(schedule != null)
            {
                // Only scheduled runs advance the next start time; a run-now call passes a null
                // schedule and keeps the stored one.
                long newTime = DBMaintenance.getInstance().computeNextStartTime(schedule, false);
                if(newTime != 0)
                {
                    reIndexTaskState.setNextStartTime(newTime);
                }
            }
            systemRecord = new ServerSystemLogRecord(null,
                5378,
                resource.getString("RebuildIndexesTask.Finished"), -1, -1);
            ServerLogger.log(systemRecord);
            ServerLogger.debugThreadInfo("Rebuild Indexes Task has finished successfully....");
        }
        catch (Exception e)
        {
            // Update the result as: Fail
            reIndexTaskState.setResult(DBMaintenanceTaskState.FAIL);

            // The failure record carries the exception message, and the exception is then rethrown
            // wrapped.
            final ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null,
                5379,
                MessageFormat.format(resource.getString("RebuildIndexesTask.OtherException"), e.getMessage()), -1, -1);
            ServerLogger.log(systemRecord);
            ServerLogger.log(e);
            throw new ServerException(e);
        }
        finally
        {
            //set status back to not running
            reIndexTaskState.setStatus(DBMaintenanceTaskState.NOT_RUNNING);
            // This final save writes NOT_RUNNING together with the SUCCESS or FAIL result and any
            // new next start time set above.
            reIndexTaskState.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
            DBMaintenance.getInstance().updateTaskState(semSiteGUID, 1, reIndexTaskState);
        }
    }
}
