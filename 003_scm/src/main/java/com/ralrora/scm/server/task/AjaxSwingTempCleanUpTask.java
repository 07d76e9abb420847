/*
 * Scheduled task that deletes files under Tomcat's webapps/ajaxswing/temp folder. The first
 * execute removes every file regardless of age; later runs remove only files at least seven days
 * old. Subdirectories are walked recursively, and any that end up empty are deleted, while the
 * base folder itself is kept.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

public class AjaxSwingTempCleanUpTask extends MonitoredTimerTask {

	/**
	 * Retention values are in days.
	 */
	private int CLEANUP_NOW = 0;

	private int SCHEDULED_CLEANUP = 7;

	private boolean firstRun = true;

	private final String TEMP_DIR = "webapps" + File.separator + "ajaxswing"
			+ File.separator + "temp";

	private File baseTempLocation = null;

	@Override
	public void execute() {
		baseTempLocation = getTempFilesLocation(TEMP_DIR);

		// getRetentionTime reads firstRun before it is cleared below, so only the first run passes
		// a retention of 0.
		if (!cleanUpData(getRetentionTime(), baseTempLocation)) {
			ServerLogger
					.debugLog("Schedule cleanup of the ajaxswing temp folder failed.");

		} else {
			ServerLogger
					.debugLog("Schedule cleanup the ajaxswing temp folder successfully.");
		}

		if (firstRun) {
			firstRun = false;
		}
	}

	private int getRetentionTime() {
		if (firstRun) {
			return CLEANUP_NOW;
		}

		return SCHEDULED_CLEANUP;
	}

	private boolean cleanUpData(int retentionDays, File tempLocation) {

		if (tempLocation == null) {
			ServerLogger
					.debugLog("temporary location does not exist. Nothing to do. Returning");
			return true;
		}

		try {
			// For 7 days the cutoff is now minus 604,800,000 ms, and a file modified exactly at
			// the cutoff is deleted because the test is <=; with 0 days every existing file
			// qualifies. The 24L makes the product long.
			long retentionTime = System.currentTimeMillis() - (retentionDays * 24L * 60L * 60L * 1000L); 

			// List the files and dir under the temp folder
			File[] files = tempLocation.listFiles();

			for (File file : files) {
				if (file.isFile()) {
					if (file.lastModified() <= retentionTime) {
						if (!file.delete()) {
							ServerLogger.debugLog("Unable to delete "
									+ file.getCanonicalPath());
						} else {
							ServerLogger.debugLog("Deleted "
									+ file.getCanonicalPath());
						}
					}
				} else if (file.isDirectory()) {
					// The recursive result is ignored, so an IOException in a subfolder does not
					// change this call's return value.
					cleanUpData(retentionDays, file);
				}
			}

			// Comparing against baseTempLocation keeps the root folder; a subfolder is removed
			// only if it is empty after its own files were processed.
			if (!tempLocation.getAbsolutePath().equals(
					baseTempLocation.getAbsolutePath())
					&& new File(tempLocation.getAbsolutePath()).list().length == 0) {
				if (!tempLocation.delete()) {
					ServerLogger.debugLog("Unable to delete "
							+ tempLocation.getCanonicalPath());
				} else {
					ServerLogger.debugLog("Deleted "
							+ tempLocation.getCanonicalPath());
				}
			}

		} catch (IOException e) {
			ServerLogger.debugThread(Level.SEVERE, "Internal error: "
					+ e.getLocalizedMessage());
			return false;
		}

		return true;
	}

	private File getTempFilesLocation(String tempDir) {
		File fileDir = null;
		// If catalina.home is unset or empty, null is returned and cleanUpData treats that as
		// nothing to do.
		String tomcatDir = System.getProperty("catalina.home");

		try {
			if (tomcatDir == null || tomcatDir.equals("")) {
				ServerLogger.debugThread(Level.SEVERE,
						"Tomcat directory is unknown");
				return null;
			}

			fileDir = new File(tomcatDir + File.separator + tempDir);

			if (fileDir.exists() && fileDir.isDirectory()) {
				return fileDir;
			} else {
				ServerLogger.debugThread(
						Level.SEVERE,
						"Log directory does not exist or is not a directory: "
								+ fileDir.getCanonicalPath());
				return null;
			}
		} catch (IOException e) {
			ServerLogger.debugThread(Level.SEVERE, "Internal error: "
					+ e.getLocalizedMessage());

		}
		return null;
	}

}
