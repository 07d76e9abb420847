/*
 * Deletes old temporary files under webapps/ajaxswing/temp in the Tomcat home each time the
 * monitored task runs. The first run uses a retention of zero days, removing every file modified
 * up to now; later runs keep files from the last seven days. cleanUpData walks the tree depth
 * first, deleting expired files and then any subdirectory left empty. The base folder itself is
 * always kept.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Task for cleaning up temporary files from tomcat\webapps\ajaxswing\temp location
 */
public class AjaxSwingTempCleanUpTask extends MonitoredTimerTask {

	private int CLEANUP_NOW = 0;
	private int SCHEDULED_CLEANUP = 7;
	private boolean firstRun = true;
	private final String TEMP_DIR = "webapps" + File.separator + "ajaxswing" + File.separator + "temp";
	private File baseTempLocation = null;

	/**
	 * Default constructor
	 */
	public AjaxSwingTempCleanUpTask() {
		
	}
	
	@Override
	public void execute()
	{
		// Resolved on every run and stored, because cleanUpData compares each directory with it to
		// spare the base folder.
		baseTempLocation = getTempFilesLocation(TEMP_DIR);
		if (cleanUpData(getRetentionTime(), baseTempLocation) == false) {
			ServerLogger.debugLog("Schedule cleanup of the ajaxswing temp folder failed.");
		}
		else {
			ServerLogger.debugLog("Schedule cleanup the ajaxswing temp folder successfully.");
		}

		// The zero-day retention ends after the first run, whatever the cleanup result.
		if (firstRun == true) {
			firstRun = false;
		}
	}
	
	private int getRetentionTime() {
		if (firstRun == true) {
			return CLEANUP_NOW;
		}
		else {
			return SCHEDULED_CLEANUP;
		}
	}
	
	private boolean cleanUpData(int retentionDays, File tempLocation) {
		try
		{
			if (tempLocation == null ) {
				ServerLogger.debugLog("temporary location does not exist. Nothing to do. Returning");
				return true;
			}
			// For example, seven days is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms before now, and
			// zero days puts the cutoff at the current time. The cast to long keeps the product
			// from overflowing int.
			long retentionTime = System.currentTimeMillis() - ((long)retentionDays * 24 * 60 * 60 * 1000);
			
			File[] files = tempLocation.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isFile() == true){
						if (f.lastModified() <= retentionTime) {
							if (f.delete() == false) {
								ServerLogger.debugLog("Unable to delete " + f.getCanonicalPath());
							}
							else {
								ServerLogger.debugLog("Deleted " + f.getCanonicalPath());
							}
						}
					}
					else if (f.isDirectory() == true) {
						// Subdirectories are cleaned with the same cutoff before this level's
						// emptiness check.
						cleanUpData(retentionDays, f);
					}
				}
			}
			if (tempLocation.getAbsolutePath().equals(baseTempLocation.getAbsolutePath()))
				return true;
				
			File f = new File(tempLocation.getAbsolutePath());
			if (f != null) {
				String[] fileNames = f.list();
				// A null list means the directory could not be read, so it is left in place; only
				// an empty directory is removed.
				if (fileNames != null && fileNames.length == 0) {
					if (tempLocation.delete() == false) {
						ServerLogger.debugLog("Unable to delete " + tempLocation.getCanonicalPath());
					}
					else {
						ServerLogger.debugLog("Deleted " + tempLocation.getCanonicalPath());
					}
				}
			}
			return true;
		}
		catch(IOException e) {
			ServerLogger.debugThread(Level.SEVERE, "Internal error: " + e.getLocalizedMessage());
			return false;
		}
	}

	private File getTempFilesLocation(String tempDir) {
		File fileDir = null;
		// Returns null when catalina.home is unset or empty, or when the folder is missing;
		// cleanUpData treats null as nothing to do.
		String tomcatDir = System.getProperty("catalina.home");
		try {

			if (tomcatDir != null && tomcatDir.equals("") == false) {			
				fileDir = new File(tomcatDir + File.separator + tempDir);
				if (fileDir.exists() == true && fileDir.isDirectory() == true) {
					return fileDir;
				}
				else {
					ServerLogger.debugThread(Level.SEVERE, "Log directory does not exist or is not a directory: " + fileDir.getCanonicalPath());
					return null;
				}
			}
			else {
				ServerLogger.debugThread(Level.SEVERE, "Tomcat directory is unknown");
				return null;
			}
		}
		catch(IOException e) {
			ServerLogger.debugThread(Level.SEVERE, "Internal error: " + e.getLocalizedMessage());
			return null;
		}
	}
}
