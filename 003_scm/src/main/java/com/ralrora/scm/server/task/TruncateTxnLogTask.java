/*
 * Periodically truncates the database transaction log for this site and records the task's
 * progress in a maintenance task state. execute guards each run with an in-process lock and a
 * cross-process lock. It then either runs at once, when the task was built with run set to true,
 * or goes through executeOnSchedule, which checks the site's transaction-log settings and schedule
 * before calling executeTask. executeTask saves the task state as running before truncating and as
 * not running afterwards, whatever the outcome.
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
	private final static MessageResourcesFile resource =
			new MessageResourcesFile("com.ralrora.scm.server.task.task");

	/**
	 * Set at construction: true makes execute truncate at once without checking the settings or
	 * schedule, and the default constructor leaves it false.
	 */
	private boolean runNow = false;

	public TruncateTxnLogTask()
	{

	}

	public TruncateTxnLogTask(boolean run)
	{
		runNow = run;
	}

	/**
	 * Return the interval in milliseconds between task executions.
	 *
	 * @return The interval in milliseconds between task executions.
	 */
	public long getScheduledInterval()
	{
		// Ten minutes, the same as the initial delay below.
		return(600000);
	}

	/**
	 * Return the initial delay in milliseconds before task execution starts.
	 *
	 * @return The delay in milliseconds before task execution starts.
	 */
	public long getScheduleDelay()
	{
		return(600000);
	}

	/** Lets only one thread of this process run the task at a time. */
	private static final ReentrantLock taskLock = new ReentrantLock();

	/**
	 * Replaced with a new synchronizer on every execute; the instance that took the process lock
	 * is the one that releases it.
	 */
	private SemProcessSynchronizer processSynchronizer = null;

	/**
	 * Executes the task. Should be surrounded with try / catch block to handle all
	 * exceptions thrown from task.
	 *
	 * @throws Throwable Throwable represents all exception constructs.
	 */
	public void execute() throws java.lang.Throwable {

		int originalPriority = Thread.currentThread().getPriority();
		// The thread runs at lowest priority during the task and gets its previous priority back
		// in the finally block.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		processSynchronizer = new SemProcessSynchronizer();

		boolean islocked = false;
		// The static lock serialises runs inside this JVM; the process-state lock below
		// coordinates with other server processes.
		taskLock.lock();
		try {

			String siteId = ScmProperties.getSiteId();
			GUID semSiteGUID = new GUID(siteId);
			// Only a returned state of 1 is treated as holding the process lock; any other state
			// logs that the server is busy and skips this run.
			int state = processSynchronizer.lockProcessState(false, TruncateTxnLogTask.class.getSimpleName(),
					"D3C338D68C84433495931DF518251B88", true, Long.valueOf(14400L));
			if (state == 1) {
				islocked = true;
				DBMaintenanceTaskState txnLogTaskState = DBMaintenance.getInstance()
						.getTaskState(semSiteGUID, 0);
				if (runNow) {
					ServerLogger.debugThreadInfo("Truncate Transaction Log Task execution is being attempted now....");
					executeTask(semSiteGUID, txnLogTaskState, null);
				} else {
					ServerLogger.debugThreadInfo("Truncate Transaction Log Task execution is being attempted on schedule....");
					executeOnSchedule(semSiteGUID, txnLogTaskState);
				}
			} else {
				ServerLogger.debugThreadInfo(
						"Server process is busy. Lock process state=" + state);
			}

		} finally {
			taskLock.unlock();
			// The key is passed only when this run took the process lock, and null otherwise; the
			// in-process lock is released first.
			processSynchronizer.unlockProcessState(islocked ? "D3C338D68C84433495931DF518251B88" : null);
			Thread.currentThread().setPriority(originalPriority);
		}
	}

	/**
	 * Runs the task if it is enabled and scheduled for the current time.
	 * @throws ServerException
	 */
	private void executeOnSchedule(GUID semSiteGUID, DBMaintenanceTaskState txnLogTaskState) throws ServerException {
		try {
			ConfigManager configManager = ConfigManager.getConfigManager();
			SemSite site = configManager.getSemSiteObject(semSiteGUID);
			if (site == null) {
				ServerLogger.debugThreadWarning("TruncateTxnLogTask::run - Site is null");
				return;
			}
			SiteDBMaintenance sm = site.getOptSiteDBMaintenance();
			if (sm == null) {
				ServerLogger.debugThreadWarning(
						"TruncateTxnLogTask::run - Site DB Maintenance is null");
				return;
			}
			TransactionLogTaskSettings txnLogSettings = sm.getTransactionLogTaskSettings();
			if (txnLogSettings == null) {
				ServerLogger.debugThreadWarning(
						"TruncateTxnLogTask::run - Transaction log task settings is null");
				return;
			}

			// Check to see if truncate transaction log is disabled
			if (txnLogSettings.getOptEnable() != null &&
					Boolean.FALSE.equals(txnLogSettings.getOptEnable())) {
				return;
			}
			if (txnLogSettings.getOptEnable() == null &&
					Boolean.FALSE.equals(txnLogSettings.getDefEnable())) {
				return;
			}

			// Get the schedule for transaction log task
			Schedule schedule = txnLogSettings.getSchedule();
			if (schedule == null) {
				ServerLogger.debugThreadWarning(
						"TruncateTxnLogTask::run - Transaction log task schedule is null");
				return;
			}
			boolean scheduleModified = false;
			// The schedule-modified flag follows the same rule: the optional value wins, and the
			// default is used when it is unset.
			if (txnLogSettings.getOptScheduleModified() != null)
				scheduleModified = txnLogSettings.getOptScheduleModified();
			else
				scheduleModified = txnLogSettings.getDefScheduleModified();
			// After a schedule change, the next start time is recomputed and saved, and the flag
			// is cleared and merged back into the site, so this block runs once per change. A
			// recomputed time of 0 leaves the stored next start time unchanged.
			if (scheduleModified) {
				long newTime = DBMaintenance.getInstance().computeNextStartTime(schedule,
						scheduleModified);
				if (newTime != 0)
					txnLogTaskState.setNextStartTime(newTime);
				DBMaintenance.getInstance().updateTaskState(semSiteGUID,
						0, txnLogTaskState);
				txnLogSettings.setOptScheduleModified(false);
				configManager.updateSemSiteObject(site, null, "Merge");
				ServerLogger.debugThreadInfo(
						"Truncate Transaction Log Task modified schedule is effective now....");
			}
			// Check to see if the task is scheduled at this time
			if (!DBMaintenance.getInstance().isScheduledNow(txnLogTaskState)) {
				ServerLogger.debugThreadInfo(
						"Truncate Transaction Log Task is not scheduled at this time....");
				return;
			}

			executeTask(semSiteGUID, txnLogTaskState, schedule);

		} catch (Exception e) {
			ServerLogger.log(e);
			throw new ServerException(e);
		}
	}

	/**
	 * Truncates the transaction log and records the task state.
	 *
	 * @param semSiteGUID
	 * @param txnLogTaskState
	 * @param schedule schedule used to compute the next start time, or null
	 * @throws ServerException
	 */
	private void executeTask(GUID semSiteGUID, DBMaintenanceTaskState txnLogTaskState, Schedule schedule)
		throws ServerException {
		try {
			// Log that transaction log task has started
			ServerSystemLogRecord systemRecord =
					new ServerSystemLogRecord(
							null, 5121, resource.getString("TruncateTxnLogTask.Started"), -1, -1);
			ServerLogger.log(systemRecord);
			ServerLogger.debugThreadInfo("Truncate Transaction Log Task has started....");

			// Saving the running state before truncating lets the stored record show this server
			// as running while the truncation is in progress.
			txnLogTaskState.setServerID(ScmProperties.getServerId());
			txnLogTaskState.setStatus(DBMaintenanceTaskState.IS_RUNNING);
			txnLogTaskState.setResult(DBMaintenanceTaskState.START);
			txnLogTaskState.setStartTime(Calendar.getInstance().getTimeInMillis());
			DBMaintenance.getInstance().updateTaskState(semSiteGUID,
					0, txnLogTaskState);

			DBMaintenance.getInstance().truncateTxnLog(null);

			txnLogTaskState.setResult(DBMaintenanceTaskState.SUCCESS);
			// Only scheduled runs advance the next start time. A run-now call passes null and
			// leaves it unchanged, and a result of 0 also leaves it unchanged.
			if (schedule != null) {
				long newTime = DBMaintenance.getInstance().computeNextStartTime(schedule, false);
				if (newTime != 0)
					txnLogTaskState.setNextStartTime(newTime);
			}

			systemRecord = new ServerSystemLogRecord(
					null, 5122, resource.getString("TruncateTxnLogTask.Finished"), -1, -1);
			ServerLogger.log(systemRecord);
			ServerLogger.debugThreadInfo("Truncate Transaction Log Task has finished successfully....");

		} catch (Exception e) {
			// The failure is recorded in the state and the system log before the exception is
			// rethrown; the finally block still saves the state.
			txnLogTaskState.setResult(DBMaintenanceTaskState.FAIL);
			ServerSystemLogRecord systemRecord =
					new ServerSystemLogRecord(null, 5123,
					MessageFormat.format(resource.getString("TruncateTxnLogTask.OtherException"), e.getMessage()), -1, -1);
			ServerLogger.log(systemRecord);
			ServerLogger.log(e);
			throw new ServerException(e);
		} finally {
			// Runs on success and on failure, so the saved state is set back to not running
			// whether the truncation worked or not.
			txnLogTaskState.setStatus(DBMaintenanceTaskState.NOT_RUNNING);
			txnLogTaskState.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
			DBMaintenance.getInstance().updateTaskState(semSiteGUID,
					0, txnLogTaskState);
		}
	}
}
