/*
 * Manages content revisions when upgrading content. It serves non-latest full bits from each
 * revision's content directory, as a "full.zip" file or a "Full" folder. Its own cleanup override
 * does nothing, so stale files are removed only through cleanupLegacyFiles. That method runs the
 * base class cleanup, then deletes old-style xdelta files from every revision and full bits from
 * every revision that is not the latest active one. Deciding when a full may be dropped and when a
 * delta result may be recorded both read the shared luContentTree.
 */
package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

public class ContentUpgradeManager extends ContentDeltaManager {
	/**
	 * 
	 * @param contentArray - List of available content objects
 	 * @param maxContentRevisions - maximum content revisions allowed to maintain
	 */
	public ContentUpgradeManager(String clientMoniker, 
			String serverMoniker,
			LuDownloadedContentArray contentArray, 
			int maxContentRevisions) {
		
		super(clientMoniker, serverMoniker, contentArray, maxContentRevisions);
	}

	@Override
	public String getNonLatestFullPath(Integer revision, boolean zipFile) {
		String fullPath = null;
		if (zipFile) {
			fullPath = getContentDir(revision) + "full.zip";
		} else {
			fullPath = getContentDir(revision) + "Full";
		}
		return fullPath;
	}
	
	@Override
	public int cleanup() {
		//No cleanup required for content upgrades
		return 0;
	}
	
	/**
	 * Returns the base cleanup count plus one for each legacy path that Utility.delete reports as
	 * deleted; failed deletions are logged but not counted.
	 */
	public int cleanupLegacyFiles() {
		int count = super.cleanup();

		//cleanup additional files/folder
		Set<String> unwantedFiles = this.getLegacyDeltaAndFullPaths();
		ServerLogger.debugThreadInfo("ContentUpgradeManager file/folder cleanup count: " + unwantedFiles.size());
		for (String path : unwantedFiles) {
			boolean status = Utility.delete(path);
			if (status) { count++; }
			ServerLogger.debugThreadInfo("ContentUpgradeManager file/folder cleanup: " + path + " Deleted: " + status);
		}
		return count;
	}
	
	@Override
	protected boolean isFullRemovalRequired(LuContentFacade sourceContent, LuContentFacade.FILE_TYPE newFileTypeGenerated) {
		boolean isRemove = false;
	
		// A missing source or revision is a caller error, so it throws instead of returning false.
		if ((sourceContent == null) || (sourceContent.getRevision() == null)) {
			throw new IllegalStateException("Invalid source content argument");
		}
		int revision = sourceContent.getRevision();
		// Deltas and the latest revision's full are never removed here.
		if (!sourceContent.isFull() || (revision == this.luContentTree.getLatestRevision())) { 
			return isRemove; 
		}
		
		if (newFileTypeGenerated == LuContentFacade.FILE_TYPE.INC_FWD_DELTA) {
			//Remove non-latest full when a forward delta has been generated from it
			isRemove = true;
		} else if (newFileTypeGenerated == LuContentFacade.FILE_TYPE.INC_REV_DELTA) {
			isRemove = false;
		} else {
			assert(false);
		}
		return isRemove;
	}
	
	@Override
	protected boolean canInsertToDB(IncrementalDeltaResult deltaResult) {
		boolean canInsert = false;
		
		// Looks up the source revision in the content tree by the request's source sequence number
		// parsed as an Integer.
		Integer srcRev = Integer.valueOf(deltaResult.getRequest().getSrcSeqNo());
		LuContentFacade luContent = this.luContentTree.get(srcRev);
		
		// Records the result only if the tree still reports that the matching forward or reverse
		// delta update is required.
		if (deltaResult.getRequest().isForwardDelta())	{
			if (luContent.isIncFwdDeltaUpdateRequired(this.luContentTree))	{ 
				canInsert = true;
			}
		} else {
			if (luContent.isIncRevDeltaUpdateRequired(this.luContentTree))	{
				canInsert = true;
			}
		}
		return canInsert;
	}
	
	//Return legacy xdelta files of all revisions and full bits of all but the latest active revision
	protected Set<String> getLegacyDeltaAndFullPaths() {
		
		// String.matches must match the whole lowercased name. For example "xdelta12.dax" matches,
		// but generated names such as "xdelta5_To_7.dax" do not, because "_To_" is not a digit.
		String regexDeltaFiles = "xdelta\\d+\\.dax$|xdelta\\d+\\.dax\\.sig$";				// *.dax, *.dax.sig
		// Lowercasing lets the "Full" folder name from getNonLatestFullPath match "full$".
		String regexFullFiles = "full$|full\\.zip$|full\\.zip\\.sig$";			// full, full.zip, full.zip.sig

		Set<String> filePaths = new HashSet<String>();
		Set<Integer> revisions = this.luContentTree.getAvailableRevisions();
		for (final Integer revision : revisions) {
			// The latest active revision keeps its full bits, so only its delta files are
			// selected.
			String filter = (this.luContentTree.isLatestActive(revision))
					? regexDeltaFiles 
					: regexDeltaFiles + "|" + regexFullFiles;
			File[] files = new java.io.File(getContentDir(revision)).listFiles(
					new java.io.FilenameFilter() {
						public boolean accept(java.io.File dir, String name) {
							return name.toLowerCase().matches(filter);
						}
					}
			);
			if (files != null) {		//listFiles() returns null if the content directory is missing or unreadable
				for (File file : files) {
					filePaths.add(file.getPath());
					ServerLogger.debugThreadInfo("ContentUpgradeManager legacy file/folder scheduled for cleanup: " + file.getPath());
				}
			}
		}
		return filePaths;
	}
}
