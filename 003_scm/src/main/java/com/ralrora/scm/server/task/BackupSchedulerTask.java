/*
 * Keeps one shared backup timer in step with the site's backup configuration. Each run reads the
 * site's Backup object and compares its serialized string with the one this instance saw last,
 * doing nothing when they match. On a change it cancels the old static Timer. If this server is
 * the configured backup master and the schedule is enabled, it creates a new Timer that runs a
 * BackupTask at a fixed rate. Any failure clears the remembered string, so the next run treats the
 * configuration as changed.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.Backup;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.io.IOException;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class BackupSchedulerTask extends TimerTask {
	/**
	 * Shared by all instances, and volatile so that a replacement or a null set by one run is seen
	 * by the others.
	 */
	private static volatile Timer scheduler;

	private static final Object lockSchedulerObj = new Object();

	/**
	 * Serialized form of the last configuration handled. It is null before the first change and
	 * after any failure.
	 */
	private String backupAsString;

	public void run() {
		
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("BackupSchedulerTask");
		TaskMonitor.start("BackupSchedulerTask");

		try {
			Backup newConfig = readBackupSchedule();

			// Objects.equals treats two nulls as equal, so a site with no backup configuration
			// causes no work.
			if ( !hasBackupConfigChanged(newConfig) ) {
				// The config has not changed, return...
				return;
			}
			ServerLogger.debugThreadFine("Backup Schedule Changed");

			// Stored before scheduling starts. If a later step throws, the catch block resets it
			// to null.
			backupAsString = (newConfig != null) ? newConfig.getString() : null;

			// Cancelling stops every BackupTask on the old timer. This also happens when the new
			// configuration disables backups or names another server.
			if (scheduler != null) {
				scheduler.cancel();
				scheduler = null;
				ServerLogger.debugThreadFine("Cancelled Timer in Backup Schedule Task");
			}

			if (backupAsString == null)
				return;

			if (isBackupServer(newConfig)) {
				// Get the first Time and schedule Interval
				// Create a new Timer if necessary and schedule the task.

				Integer max = newConfig.getOptMaxBackupHistory();
				// Stays -1 when no maximum is configured. BackupTask trims history only for counts
				// above zero.
				int maxBackups = -1;
				if (max != null) {
					maxBackups = max.intValue();
				}
				TaskSchedule taskSchedule = getTaskScheduleForSchedule(newConfig.getSchedule());
				if (taskSchedule != null) {
					synchronized (lockSchedulerObj) {
						if (scheduler == null) {
							scheduler = new Timer();
							ServerLogger.debugThreadFine("Created New Timer in Backup Schedule Task");
						}
					}
					String content = newConfig.getBackupContent().getContent();
					boolean includeLogs = false;
					// Logs are included only when the content string contains "200".
					if (content != null && content.indexOf("200") != -1) {
						includeLogs = true;
					}

					long firstTime = taskSchedule.getDelayForFirstTime();
					long interval = taskSchedule.getInterval();
					BackupTask task = new BackupTask(maxBackups, includeLogs);
					scheduler.scheduleAtFixedRate(task, firstTime, interval);
					ServerLogger.debugThreadFine("Scheduled new Backup Task");
				}
			} else {
				ServerLogger.debugThreadFine("The current Server is not the backup Server, so no backup task created");
			}
		} catch (Throwable t) {
			// Forgetting the configuration makes the next run retry the whole setup.
			backupAsString = null;
			ServerLogger.log(this, t);
			TaskMonitor.setError("BackupSchedulerTask", t);
		} finally {
			TaskMonitor.stop("BackupSchedulerTask");
			Thread.currentThread().setName(oldThreadName);
		}
	}

	private boolean isBackupServer(Backup backup) {
		String backupMaster = backup.getBackupMasterServer();
		String serverName = ScmProperties.getServerName();

		// With no server name configured, this server is never the backup master.
		if (serverName != null)
			return serverName.equals(backupMaster);
		else
			return false;

	}

	private com.ralrora.scm.common.configobject.schema.Backup readBackupSchedule()
			throws ServerException {
		// Get from the configured site id
		String siteId = ScmProperties.getSiteId();
		SemSite site = ConfigManager.getConfigManager().getSemSiteObject(new GUID(siteId));
		return site.getBackup();
	}

	private boolean hasBackupConfigChanged(com.ralrora.scm.common.configobject.schema.Backup backup)
			throws IOException, ValidationException {

		String newBackupAsString = (backup == null) ? null : backup.getString();
		return !Objects.equals(newBackupAsString, backupAsString);
	}

	private TaskSchedule getTaskScheduleForSchedule(Schedule configuredSchedule) {

		if (configuredSchedule == null) {
			return null;
		}
		Boolean enable = configuredSchedule.getOptEnable();
		if (enable == null) {
			enable = configuredSchedule.getDefEnable();
		}
		if (!enable.booleanValue()) {
			// Disabled ... no schedule to be returned.
			return null;
		}

		String frequency = null;
		String startHour = configuredSchedule.getOptStartHour();
		String dayOfWeek = configuredSchedule.getOptStartDayOfWeek();

		// A day of week takes precedence over a start hour. A day gives Weekly even when an hour
		// is also set, an hour alone gives Daily, and neither gives Hourly.
		if (dayOfWeek != null && dayOfWeek.trim().length() > 0)
			frequency = "Weekly";
		else if (startHour != null && startHour.trim().length() > 0)
			frequency = "Daily";
		else
			frequency = "Hourly";

		Integer startMinuteInteger = configuredSchedule.getOptStartMinute();
		int startMinute = 0;
		if (startMinuteInteger != null) {
			// Out-of-range minutes, such as 75, fall back to 0 rather than failing.
			if (startMinuteInteger.intValue() >= 0 && startMinuteInteger.intValue() <= 59)
				startMinute = startMinuteInteger.intValue();
		}

		Integer startSecondInteger = configuredSchedule.getOptStartSecond();
		int startSecond = 0;
		if (startSecondInteger != null) {
			if (startSecondInteger.intValue() >= 0 && startSecondInteger.intValue() <= 59)
				startSecond = startSecondInteger.intValue();
		}

		// Example: " 7 " parses to 7. A non-numeric value throws NumberFormatException, which run
		// catches and logs.
		int startHourAsInt = StringUtilities.isEmpty(startHour) ? 0 : Integer.parseInt(startHour.trim());
		if (startHourAsInt < 0 || startHourAsInt > 23) {
			// Invalid Hour value
			startHourAsInt = 0;
		}
		int dayOfWeekAsInt = StringUtilities.isEmpty(dayOfWeek) ? 0 : Integer.parseInt(dayOfWeek.trim());
		// Example: "9" is out of range and becomes 0, so weekday index 0 is passed on.
		if (dayOfWeekAsInt < 0 || dayOfWeekAsInt > 6) {
			// Invalid dayOfWeek
			dayOfWeekAsInt = 0;
		}
		String dayOfWeekString = TaskSchedule.getWEEK_DAYSByIndex(dayOfWeekAsInt);

		return new TaskSchedule(frequency, startHourAsInt, startMinute, startSecond, dayOfWeekString);
	}
}
