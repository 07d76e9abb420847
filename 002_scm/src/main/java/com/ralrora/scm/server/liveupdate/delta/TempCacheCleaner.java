/*
 * Deletes aged entries from the delta cache folder, which it walks as moniker folders containing
 * revision folders. Inside each revision folder, only entries accepted by TempCacheFileFilter with
 * the configured lifetime are removed. A revision folder, and then its moniker folder, is deleted
 * once it is empty. The whole walk holds AgentPackage.CONTENT_DIRECTORY_MUTEX. The item count and
 * byte total build up in instance fields that are never reset, so calling process() twice on one
 * instance returns a running total.
 */
package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.File;

/**
 *  tempdelta folders cleanup for delta generation workspace
 */
public class TempCacheCleaner {

	public static final String FILELIFETIME_INTERVAL_MINUTES = "scm.delta.tempfilesystemcache.filelifetime.minutes";
	/**
	 * 60*24 is 1440 minutes, one day.
	 */
	public static final int DEFAULT_FILELIFETIME_INTERVAL_MINUTES = 60*24;
	
	private final File tempCacheFolder;
	/**
	 * Read once in the constructor, so a changed setting applies only to new instances.
	 */
	private final long fileLifeTimeInMins; // copied from `ContentDeltaProperties.getContentTempCacheFileLifeTime()`
	
	// state
	private long totalCleanupItemCount = 0L;
	/**
	 * Bytes measured just before each successful deletion; failed deletions add nothing.
	 */
	private long totalCleanupSize = 0L;
	
	public TempCacheCleaner() {
		tempCacheFolder = new File(ContentDeltaManager.getCacheDir());
		fileLifeTimeInMins = ContentDeltaProperties.getContentTempCacheFileLifeTime();
	}

	/**
	 * @return the number of deleted items
	 */
	public long process() {
		ServerLogger.debugThreadFine("TempCacheCleaner started");
		ServerLogger.debugThreadInfo("TempCacheCleaner: " + FILELIFETIME_INTERVAL_MINUTES + "=" + fileLifeTimeInMins);
		// Exceptions and AssertionError are logged, not rethrown, and the returned count reflects
		// deletions done before the failure.
		try {
			synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
				final File moniker[] = getMonikersForCleanup();
				processMonikerFolders(moniker);
			}
			ServerLogger.debugThreadInfo("TempCacheCleaner completed. Cleanup status: " + totalCleanupSize + " bytes cleaned "+ "[" + totalCleanupItemCount + " files]");
		} catch (AssertionError ex) {
			ServerLogger.debugThreadSevere("TempCacheCleaner.process() assertion error: " + ServerException.getCallStack(ex));
		} catch (Exception ex) {
			ServerLogger.debugThreadSevere("TempCacheCleaner.process() exception: " + ServerException.getCallStack(ex));
		}
		return totalCleanupItemCount;
	}

	private File[] getMonikersForCleanup() {
		// listFiles returns null when the cache folder is missing or unreadable, and
		// processMonikerFolders treats that as nothing to do.
		return tempCacheFolder.listFiles();
	}

	/**
	 * @param monikerFolder
	 * @return
	 */
	private File[] getRevisionsForCleanup(File monikerFolder) {
		if (monikerFolder == null) {
			throw new IllegalArgumentException("monikerFolder argument is null");
		}
		final File revisions[] = monikerFolder.listFiles();
		return revisions;
	}

	/**
	 * @param revisionFolder
	 * @return
	 */
	private File[] getRevisionFolderDirElementsForCleanup(File revisionFolder) {
		if (revisionFolder == null) {
			throw new IllegalArgumentException("revisionFolder argument is null");
		}
		// Only entries the filter accepts for this lifetime are returned; a non-directory gives
		// null, which processRevisions skips.
		File fullFolder[] = revisionFolder.listFiles(new TempCacheFileFilter(fileLifeTimeInMins));
		return fullFolder;
	}
	
	/**
	 * @param item
	 */
	private void delete(File item) {
		if (item == null) {
			throw new IllegalArgumentException("File item argument is null");
		}
		long size = 0L;
		// Size is taken before deletion because it cannot be measured afterwards; anything that is
		// neither a file nor a directory counts as zero bytes.
		if (item.isFile()) {
			size = item.length();
		} else if (item.isDirectory()) {
			size = Utility.getDirectorySize(item.getPath());
		}
		final boolean deleted = Utility.delete(item);
		if (deleted) {
			totalCleanupItemCount++;
			totalCleanupSize += size;
		} else {
			ServerLogger.debugThreadWarning("TempCacheCleaner> Cannot delete item: " + item);
		}
	}
	
	/**
	 * @param monikers
	 */
	private void processMonikerFolders(File[] monikers) {

		// either null or dir array of clients!
		if (monikers == null || monikers.length == 0) {
			return;
		}
		
		for(File moniker : monikers) {
			ServerLogger.debugThreadFine("TempCacheCleaner> Probing moniker: " + moniker);
			final File[] revisions = getRevisionsForCleanup(moniker);
			processRevisions(revisions);
			
			// Listing again after processing catches folders emptied by this pass. A plain file at
			// this level lists as null, so it is deleted whatever its age.
			final String[] files = moniker.list(); // re-check for contents
			if (files == null || files.length == 0) { // delete moniker-folder, if nothing remains!
				delete(moniker);
			}
		}
	}

	/**
	 * @param revisions
	 */
	private void processRevisions(File[] revisions) {

		// either null or dir array (of revisions)
		if (revisions == null || revisions.length == 0) {
			return;
		}
		
		for(File revision : revisions) {
			ServerLogger.debugThreadFine("TempCacheCleaner> Probing revision: " + revision);
			final File[] items = getRevisionFolderDirElementsForCleanup(revision);
			if (items != null) {
				for(File item : items) {
					ServerLogger.debugThreadFine("TempCacheCleaner> Deleting item: " + item);
					delete(item);
				}
			}
			final String[] files = revision.list(); // re-check for contents
			// Deleting the revision folder here is what can leave the moniker folder empty for the
			// check in processMonikerFolders.
			if (files == null || files.length == 0) { // delete revision-folder, if nothing remains!
				delete(revision);
			}
		}
	}
	
	/**
	 * @return the totalCleanupItemCount
	 */
	public long getTotalCleanupItemCount() {
		return totalCleanupItemCount;
	}
	
	/**
	 * @return the totalCleanupSize in bytes
	 */
	public long getTotalCleanupSize() {
		return totalCleanupSize;
	}
}
