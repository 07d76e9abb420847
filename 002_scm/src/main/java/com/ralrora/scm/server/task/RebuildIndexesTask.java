/*
 * Runs a database index rebuild, either immediately or when its stored schedule says it is due.
 * execute lowers the thread priority, takes a JVM-wide lock and a process-state lock, then loads
 * the task state and hands it to executeTask directly or through executeOnSchedule.
 * executeOnSchedule checks the site's enable flag and applies any schedule change before checking
 * whether the run is due. executeTask writes the task state before and after the rebuild, so the
 * status returns to not running even when the rebuild fails. Both locks and the thread priority
 * are released or restored in execute's finally block.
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

/**
 * Rebuild Indexes Task
 * This class represents all rebuild indexes 
 * task specifics. Each time it runs, it checks whether it is scheduled to run 
 * at this time. It executes the work by calling DBMaintenance.rebuildIndexes
 * 
 */
public class RebuildIndexesTask extends MonitoredTimerTask {

	/**
	 * Supplies the localized start, finish and failure texts that executeTask writes to the system
	 * log.
	 */
	private static final MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.task.task");
	
	/**
	 * Set only by the boolean constructor; when true, execute skips the enable flag and the
	 * schedule check and rebuilds at once.
	 */
	private boolean runNow = false;
	/**
	 * Static, so every instance shares it and only one execute runs in this JVM at a time; a
	 * second caller blocks here until the first releases it in the finally block.
	 */
	private static final ReentrantLock taskLock = new ReentrantLock();
	/**
	 * A fresh instance is made on each execute and kept in this field so that executeTask can pass
	 * the same synchronizer to rebuildIndexes.
	 */
	private SemProcessSynchronizer processSynchronizer = null;	
	/**
	 * Holds the call-stack text of the most recent failure; a later successful run leaves it
	 * unchanged.
	 */
	private String errorMsg;
	
	public RebuildIndexesTask() {
	}

	public RebuildIndexesTask(boolean run) {
		runNow = run;
	}
	@Override
	public long getScheduledInterval() {
		// Returns the same 600000 as the start delay below, which that method's comment gives as
		// ten minutes.
		return 600000;
	}

	@Override
	public long getScheduleDelay() {
		return 600000;   /* 10 min startup delay */
	}
	
	@Override
	public void execute() throws Throwable {
		// The rebuild runs at minimum priority, and the finally block restores the saved value
		// even when an exception is thrown.
		int originalPriority = Thread.currentThread().getPriority();
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		
		processSynchronizer = new SemProcessSynchronizer();
		// Taken before the try block, so the unlock in finally always matches a lock that was
		// acquired.
		taskLock.lock();
		boolean islocked = false;
		try {
			String siteId = ScmProperties.getSiteId();
			GUID semSiteGUID = new GUID(siteId);
			
			// Only a result of 1 counts as acquiring the process lock; any other value logs the
			// state as busy and skips the run.
			int state = processSynchronizer.lockProcessState(false, RebuildIndexesTask.class.getSimpleName(), "EB57F253D04C4EE4840B7E46ED693598", true, Long.valueOf(14400L));
			if (state == 1){
				// Tells the finally block to pass the key, so only a lock this call acquired is
				// released with it.
				islocked = true; // release when done
				DBMaintenanceTaskState reIndexTaskState = DBMaintenance.getInstance().getTaskState(semSiteGUID, 1);
				if (runNow) {
					ServerLogger.debugThreadInfo("Rebuild Indexes Task execution is being attempted now....");
					int taskStatus = reIndexTaskState.getStatus().intValue();
					// A stored running status means a run is already in progress, so a forced run
					// returns here and performs no rebuild.
					if (taskStatus == DBMaintenanceTaskState.IS_RUNNING.intValue()){
						return; // if it is already running, do nothing
					}
					// Passing a null schedule means executeTask does not recompute the next start
					// time after a forced run.
					executeTask(semSiteGUID, reIndexTaskState, null);
				} else {
					ServerLogger.debugThreadInfo("Rebuild Indexes Task execution is being attempted on schedule....");
					executeOnSchedule(semSiteGUID, reIndexTaskState);
				}
			} else {
				ServerLogger.debugThreadInfo("Server process is busy. Lock process state=" + state);
			}
		}catch (Exception e) {
			errorMsg = ServerException.getCallStack(e);
			throw e;
		} finally {
			taskLock.unlock();
			// Without the lock, null is passed in place of the key.
			String key = (islocked) ? "EB57F253D04C4EE4840B7E46ED693598" : null;
			processSynchronizer.unlockProcessState(key);
			Thread.currentThread().setPriority(originalPriority);
		}
	}

	public String getErrorMsg() {
		return errorMsg;
	}
	
	private void executeOnSchedule(GUID semSiteGUID, DBMaintenanceTaskState reIndexTaskState) throws ServerException{
		ConfigManager configManager = null;
		try{
			// update scheduled next start time and check schedule in this module
			configManager = ConfigManager.getConfigManager();
			SemSite site = configManager.getSemSiteObject(semSiteGUID);
			if (site == null){
				ServerLogger.debugThreadWarning("RebuildIndexesTask::run - Site is null");
				return;
			}
			SiteDBMaintenance sm = site.getOptSiteDBMaintenance();
			if (sm == null){
				ServerLogger.debugThreadWarning("RebuildIndexesTask::run - Site DB Maintenance is null");
				return;
			}
			ReIndexTaskSettings reIndexSettings = sm.getReIndexTaskSettings();
			if (reIndexSettings == null){
				ServerLogger.debugThreadWarning("RebuildIndexesTask::run - Rebuild index task settings is null");
				return;
			}
			// An explicit opt value overrides the default: opt FALSE stops here, and opt TRUE
			// continues even when the default is FALSE.
			if (reIndexSettings.getOptEnable() != null && Boolean.FALSE.equals(reIndexSettings.getOptEnable())){
				return;
			}
			// The default is used only when the opt value is null; if both are null, the task
			// counts as enabled and continues.
			if (reIndexSettings.getOptEnable() == null && Boolean.FALSE.equals(reIndexSettings.getDefEnable())){
				return;
			}
			
			Schedule schedule= reIndexSettings.getSchedule();
			if (schedule == null){
				ServerLogger.debugThreadWarning("RebuildIndexesTask::run - Rebuild index task schedule is null");
				return;
			}
			boolean scheduleModified = false;
			// The opt value wins when present, otherwise the default decides, just as for the
			// enable flag.
			if(reIndexSettings.getOptScheduleModified() != null){
				scheduleModified = reIndexSettings.getOptScheduleModified().booleanValue();
			}else{
				scheduleModified = reIndexSettings.getDefScheduleModified().booleanValue();
			}
			if (scheduleModified){
				// A result of 0 keeps the stored next start time unchanged.
				long newTime = DBMaintenance.getInstance().computeNextStartTime(schedule, scheduleModified);
				if(newTime != 0)
					reIndexTaskState.setNextStartTime(newTime);

				// The new start time is saved before the modified flag is cleared, so the next run
				// sees the updated time and does not recompute it.
				DBMaintenance.getInstance().updateTaskState(semSiteGUID, 1, reIndexTaskState);

				// reset "modified" flag
				reIndexSettings.setOptScheduleModified(Boolean.FALSE);

				// update config
				configManager.updateSemSiteObject(site, null, "Merge");
				// Clearing the opt flag and merging the site back into the config makes the
				// changed schedule apply once, not on every ten-minute tick.
				ServerLogger.debugThreadInfo("Rebuild Indexes Task modified schedule is effective now....");
			}
			// Check whether it is scheduled to run
			if(!DBMaintenance.getInstance().isScheduledNow(reIndexTaskState)){
				ServerLogger.debugThreadInfo("Rebuild Indexes Task is not scheduled at this time....");
				return; 			
			}
			// Checked after the schedule test, so a due run is still skipped while the stored
			// state says a rebuild is in progress.
			if (reIndexTaskState.getStatus().intValue() == DBMaintenanceTaskState.IS_RUNNING.intValue()){
				return; // if it is already running, do nothing
			}
			executeTask(semSiteGUID, reIndexTaskState, schedule);
		}catch (Exception e){
			errorMsg = ServerException.getCallStack(e);
			ServerLogger.log(e);				
			throw new ServerException(e);		
		}
	}
	
	private void executeTask(GUID semSiteGUID, DBMaintenanceTaskState reIndexTaskState, Schedule schedule) throws ServerException{
		try {
			ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
					null,
					5377,
					resource.getString("RebuildIndexesTask.Started"),
					-1,
					-1);
			ServerLogger.log(systemRecord);
	
			ServerLogger.debugThreadInfo("Rebuild Indexes Task has started....");
			// mark rebuild index task as running
			reIndexTaskState.setServerID(ScmProperties.getServerId());
			// Marks the task as running with a START result and the current time; the finally
			// block later resets the running status.
			reIndexTaskState.setStatus(DBMaintenanceTaskState.IS_RUNNING);
			reIndexTaskState.setResult(DBMaintenanceTaskState.START);
			reIndexTaskState.setStartTime(Calendar.getInstance().getTimeInMillis());
			
			// Saved before the rebuild begins, so the running check in execute and
			// executeOnSchedule sees it during a long rebuild.
			DBMaintenance.getInstance().updateTaskState(semSiteGUID, 1, reIndexTaskState);
			DBMaintenance.getInstance().rebuildIndexes(null, processSynchronizer);
			reIndexTaskState.setResult(DBMaintenanceTaskState.SUCCESS);
			// Only scheduled runs move the next start time forward, using the unmodified schedule;
			// a forced run passes null and leaves it alone.
			if (schedule != null){
				long newTime = DBMaintenance.getInstance().computeNextStartTime(schedule, false);
				if(newTime != 0)
					reIndexTaskState.setNextStartTime(newTime);
			}
			systemRecord = new ServerSystemLogRecord(
					null,
					5378,
					resource.getString("RebuildIndexesTask.Finished"),
					-1,
					-1);
			ServerLogger.log(systemRecord);
			ServerLogger.debugThreadInfo("Rebuild Indexes Task has finished successfully....");
		}catch (Exception e){
			errorMsg = ServerException.getCallStack(e);
			// The FAIL result is set here and saved by the finally block, then the exception is
			// rethrown wrapped in a ServerException.
			reIndexTaskState.setResult(DBMaintenanceTaskState.FAIL);
			ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
					null,
					5379,
					MessageFormat.format(resource.getString("RebuildIndexesTask.OtherException"), e.getMessage()),
					-1,
					-1);
			ServerLogger.log(systemRecord);	
			ServerLogger.log(e);				
			throw new ServerException(e);		
			
		}finally{
			// Runs on both success and failure, so the stored status never stays running after
			// this method ends.
			reIndexTaskState.setStatus(DBMaintenanceTaskState.NOT_RUNNING);
			reIndexTaskState.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
			DBMaintenance.getInstance().updateTaskState(semSiteGUID, 1, reIndexTaskState);				
		}
	}
	
}
