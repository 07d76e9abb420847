/*
 * Rewrites the LU client configuration from the local site object, but only when that object's
 * update sequence number has changed since the last write. run renames the thread and drops it to
 * the lowest priority. It also brackets the work with TaskMonitor start and stop, then restores
 * both thread settings in a finally block.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.LUClientConfigWriter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.TimerTask;

public class SyncLuConfigTask extends TimerTask {
	public static final String TASK_NAME = "SyncLuConfigTask";
	
	/**
	 * Shared by every instance. Starting at -1 makes the first run write, unless the site's USN is
	 * itself -1.
	 */
	private static long startingUSN = -1;

	/**
	 * Constructor
	 */
	public SyncLuConfigTask() {
		super();
	}

	public void run() {
		String threadNameOriginal = Thread.currentThread().getName();
		Thread.currentThread().setName(TASK_NAME );
		int priorityOriginal = Thread.currentThread().getPriority();
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		TaskMonitor.start(TASK_NAME );

		try {
			syncLuConfig();
		}
		finally {
			TaskMonitor.stop(TASK_NAME );
			Thread.currentThread().setPriority(priorityOriginal);
			Thread.currentThread().setName(threadNameOriginal);
		}
	}

	synchronized public void syncLuConfig() {
		try {
			
			ConfigManager cm = ConfigManager.getConfigManager();
			SemSite semSite = cm.getSemSiteObject(new GUID(
					ScmProperties.getSiteId()));

			if (semSite == null) {
				ServerLogger.debugThreadSevere("Local SemSite Object is null in database!");
				return;
			}
			long currentUSN = semSite.getMetadataAttributes().getUsn();
			if(currentUSN != startingUSN) {
				LUClientConfigWriter.writeLUConfig(semSite);
				// Recorded only after the write returns, so a failed write keeps the old value and
				// the next run tries again.
				startingUSN = currentUSN;
			} else {
				ServerLogger.debugThreadFine("No necessary to update LuConfig (usn: " + startingUSN + ").");
			}
			
		} catch (Throwable e) {
			// Every failure is logged and swallowed, so nothing escapes run into the Timer.
			ServerLogger.debugThread(e);
			ServerLogger.log(e);
		}
	}
}
