package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.SiteBackupState;
import com.ralrora.scm.common.configobject.schema.SiteHealth;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.BackupManager;
import com.ralrora.scm.server.util.SchemaMismatchException;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.BackupUtils;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.TimerTask;

/**
 * A Timer task that does the following:
 * <p>
 * <li>Backup the database</li>
 */

public class BackupTask extends TimerTask {
	
	/**
	 * Message texts for the system log records below come from this bundle.
	 */
	private static MessageResourcesFile resource =
		new MessageResourcesFile("com.ralrora.scm.server.task.task");

	private int maxBackupsToKeep;

	private boolean includeLogs;

	private String siteId;

	/**
	 * Construct a new <code>BackupTask</code> task.
	 * 
	 */
	public BackupTask(int maxBackupsToKeep, boolean includeLogs) {
		this.maxBackupsToKeep = maxBackupsToKeep;
		this.includeLogs = includeLogs;
		// The site id is cached here; if the lookup fails it stays null and getSiteId retries on
		// each call.
		getSiteId();
	}

	/**
	 * Perform the database backup.
	 */
	public void run() {
		
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("BackupTask");
		// Reduce the priority so that the work doesn't affect
		// other activity
		int originalPriority = Thread.currentThread().getPriority();
		// Priority and name are restored in the outer finally because the timer thread is reused
		// for later runs.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		TaskMonitor.start("BackupTask");

		Connection connection = null;
		boolean backupSucceeded = false;

		try {
			ServerSystemLogRecord systemRecord = null;
			ServerLogger.log(BackupManager.getBackuplogRecord(
				resource.getString("BackupTask.Started"),
					null, false));

			// First, limit the number of backups, so that
			// it works even if the backup fails
			if (maxBackupsToKeep > 0) {
				// Subtract one because the current
				// one is about to be created
				ServerLogger.debugThreadFine("Limiting maximum backups to "
						+ (maxBackupsToKeep - 1));
				try {
					// With a maximum of 5, four old backups are kept before the new one is
					// written, so five exist afterwards. A pruning failure must not stop the
					// backup.
					BackupManager.limitBackupsTo(maxBackupsToKeep - 1);
				} catch (Exception ignore) {
					// probably not a serious matter
				}
			}

			try {
				// Get default database connection
				connection = DatabaseUtilities.getDefaultDatabaseConnection(true);
			} catch (SQLException e) {
				ServerLogger.log(e);
				systemRecord = new ServerSystemLogRecord(null,
						1025,
						MessageFormat.format(
							resource.getString(
								"BackupTask.FailedObtainDatabaseConnection"),
							e.getMessage()), -1, -1);
				ServerLogger.log(systemRecord);
				// Returning here still runs the outer finally, but the last backup time is not
				// recorded because no backup was made.
				return;
			}

			// Do the backup
			try {
				// Actually back up
				String backupFileName = BackupUtils.getBackupFilename();
				BackupManager.backup(includeLogs,connection, backupFileName);
				backupSucceeded = true;
				
				String backupFilePath =
					BackupUtils.getBackupFileFullPath(
						ScmProperties.get("scm.agent.root"), backupFileName);
				// Each outcome logs its own system record code with the exception message or
				// backup path filled into the bundle text.
				systemRecord = new ServerSystemLogRecord(null,
					1029,
						MessageFormat.format(resource.getString("BackupTask.Finished"),
								ScmProperties.getServerName(), backupFilePath),
						-1, -1);
				ServerLogger.log(systemRecord);

			} catch (SQLException e) {
				ServerLogger.log(e);

				systemRecord = new ServerSystemLogRecord(null,
						1026,
						MessageFormat.format(
							resource.getString("BackupTask.SQLException"),
							e.getMessage()), -1, -1);
				ServerLogger.log(systemRecord);
			} catch (IOException e) {
				ServerLogger.log(e);

				systemRecord = new ServerSystemLogRecord(null,
						1027,
						MessageFormat.format(
							resource.getString("BackupTask.WriteDataIOException"),
							e.getMessage()), -1, -1);
				ServerLogger.log(systemRecord);
			} catch (SchemaMismatchException sme) {
				ServerLogger.log(sme);
				systemRecord = new ServerSystemLogRecord(null,
						1031,
						MessageFormat.format(
							resource.getString("BackupTask.SchemaMismatchException"),
							sme.getMessage()), -1, -1);
				ServerLogger.log(systemRecord);
			} finally {
				BackupManager.closeConnection(connection);
			}

			// log any exception to the standard log
		} catch (Throwable ignore) {
			ServerLogger.log(ignore);
			ServerSystemLogRecord systemRecord = null;
			systemRecord = new ServerSystemLogRecord(null,
					1028,
					MessageFormat.format(
						resource.getString("BackupTask.OtherException"),
						ignore.getMessage()), -1, -1);
			
			ServerLogger.log(systemRecord);
		} finally {
			try {
				DatabaseUtilities.closeConnection(connection);
				// Records the time only after a successful backup. Any Throwable is swallowed so the
				// monitor stop and thread restore below always happen.
				if (backupSucceeded) {
					updateLastBackupTime();
				}
			} catch (Throwable ignore) {
			}

			TaskMonitor.stop("BackupTask");
			Thread.currentThread().setPriority(originalPriority);
			Thread.currentThread().setName(oldThreadName);
		}
	}

	/**
	 * Returns the cached id, or null if the config lookup failed.
	 */
	private String getSiteId() {
		if (siteId == null) {
			try {
				siteId = ConfigManager.getConfigManager().getSemLocalSettings().getSiteId();
			} catch (ServerException ignore) {
				ServerLogger.log(this, ignore);
			}
		}
		return siteId;
	}

	/**
	 * Records the current time as the last backup time in the site state,
	 * creating the site state if it does not exist yet.
	 */
	private void updateLastBackupTime() {
		// A site state is created with GOOD health only when none exists; an existing one just
		// gets its backup time set, adding the backup-state element if it is missing. Failures are
		// logged, never rethrown.
		try {
			SemSiteState siteState = ConfigManager.getConfigManager().getSemSiteStateObject(
				new GUID(getSiteId()));

			if (siteState == null) {
				siteState = new SemSiteState();
				siteState.setId(new GUIDGenerator().getGUIDString());
				siteState.setOwnerId(getSiteId());
				SiteHealth siteHealth = new SiteHealth();
				siteHealth.setHealthReasons("");
				siteHealth.setHealthStatus(SiteHealth.GOOD);
				siteState.setSiteHealth(siteHealth);
				SiteBackupState backupState = new SiteBackupState();
				backupState.setOptLastBackupTime(System.currentTimeMillis());
				siteState.setOptSiteBackupState(backupState);
				ConfigManager.getConfigManager().addSemSiteStateObject(
					new GUID(getSiteId()), siteState, null);
			} else {
				SiteBackupState backupState = siteState.getOptSiteBackupState();
				if (backupState == null) {
					backupState = new SiteBackupState();
					siteState.setOptSiteBackupState(backupState);
				}
				backupState.setOptLastBackupTime(System.currentTimeMillis());
				ConfigManager.getConfigManager().updateSemSiteStateObject(
					new GUID(getSiteId()), siteState, null);
			}
		} catch (Exception ex) {
			ServerLogger.log(this, ex);
		}
	}
}
