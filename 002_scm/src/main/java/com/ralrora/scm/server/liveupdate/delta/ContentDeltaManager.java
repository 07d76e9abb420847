package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.common.configobject.schema.IncrementalForwardDelta;
import com.ralrora.scm.common.configobject.schema.IncrementalReverseDelta;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.ContentEditRecord;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.liveupdate.UnzipFolder;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Keeps the content store of one LiveUpdate content (moniker) as a chain of revisions: the
 * latest revision has its full content, every other revision an incremental forward delta to the
 * next higher and a reverse delta to the next lower revision.
 *
 * Disk layout: content/&lt;moniker&gt;/&lt;revision&gt;/ holds a revision's full.zip (and its
 * unpacked Full folder) and its incremental deltas xdelta&lt;src&gt;_To_&lt;dst&gt;.dax; the temp
 * file system cache (getCacheDir()/&lt;moniker&gt;/&lt;revision&gt;/) holds merged deltas and
 * rebuilt non-latest fulls, which TempCacheCleaner removes when unused.
 *
 * A new revision is placed with addContent, which builds and runs the incremental delta requests
 * (and the full/merge requests they depend on); the results are then turned into content array
 * changes: processIncDeltaResults, getLuContentObjectsToEdit/ToAdd, removeDeltasAndFulls,
 * updateContentArray and commitContentArray.
 */
public class ContentDeltaManager {

	/** Folder of the temp file system cache under Inetpub. */
	public static final String CACHE_FOLDER_NAME = "contentcache";
	/**
	 * Matches at the end of the file name and ignores case. Group 1 is the source, group 2 the
	 * target: "xdelta5_To_6.dax" gives (5, 6).
	 */
	private static final Pattern DELTA_FILE_PATTERN = Pattern.compile("xdelta(\\d+)_To_(\\d+)\\.dax$", Pattern.CASE_INSENSITIVE);
	/**
	 * Any non-zero result marks a failed run; processIncDeltaResults skips those.
	 */
	private static final int DELTA_GENERATION_ERROR = -533397504;

	private final String clientMoniker;
	private final String serverMoniker;
	private final int maxContentRevisions;
	protected LuDownloadedContentArray contentArray;
	protected ContentMap luContentTree;

	/**
	 * Insertion-ordered sets, so requests run in the order they were added. They are emptied by
	 * cleanup().
	 */
	private final Set<IncrementalDeltaRequest> fwdDeltaRequests = new LinkedHashSet<IncrementalDeltaRequest>();
	private final Set<IncrementalDeltaRequest> revDeltaRequests = new LinkedHashSet<IncrementalDeltaRequest>();
	private final Set<MergeDeltaRequest> mergeDeltaRequests = new LinkedHashSet<MergeDeltaRequest>();
	private final List<IncrementalDeltaResult> incDeltaResults = new ArrayList<IncrementalDeltaResult>();
	/** The revision being added by addContent, or null. */
	private Integer addedRevision;

	public ContentDeltaManager(String clientMoniker, String serverMoniker, LuDownloadedContentArray contentArray, int maxContentRevisions) {
		this.clientMoniker = clientMoniker;
		this.serverMoniker = serverMoniker;
		this.contentArray = contentArray;
		this.maxContentRevisions = maxContentRevisions;
		// The tree mirrors the array for this moniker. It is rebuilt whenever the array is
		// replaced (commitContentArray, doContentCleanup).
		this.luContentTree = new ContentMap(getIdentityMoniker(), contentArray);
	}

	// ======================= static helpers ================================

	public static LuDownloadedContentArray getLatestLuDownloadedContentArray() throws ServerException {
		return LuServerUtility.fetchLatestContentArray();
	}

	/** @return the folder of the temp file system cache. */
	public static String getCacheDir() {
		return ScmProperties.getInetpubDirectory() + File.separator + CACHE_FOLDER_NAME;
	}

	/** @return the cache folder of a revision, ending with a separator. */
	public static String getCacheDir(String moniker, Integer revision) {
		// For moniker M, revision 7: <cache>/M/7/, using the platform separator.
		return getCacheDir() + File.separator + moniker + File.separator + revision + File.separator;
	}

	/** @return the content folder of a revision, ending with a separator. */
	public static String getContentDir(String moniker, Integer revision) {
		return ScmProperties.getLuContentOutDir() + File.separator + moniker + File.separator + revision + File.separator;
	}

	/**
	 * @return whether a full content exists at the path: a non-empty zip file, or a folder that
	 *         holds something.
	 */
	public static boolean doesFullPathExists(String path, boolean isZipFile) {
		if (path == null || path.isEmpty()) {
			return false;
		}
		File file = new File(path);
		if (isZipFile) {
			// A zero-length zip counts as missing.
			return file.isFile() && file.length() > 0;
		}
		String[] items = file.list();
		return file.isDirectory() && items != null && items.length > 0;
	}

	/** @return the source (left) and target (right) revision named by a delta file, or null. */
	public static ImmutablePair<Integer, Integer> getRevisionsFromFilePath(String deltaFilePath) {
		if (deltaFilePath == null) {
			return null;
		}
		Matcher m = DELTA_FILE_PATTERN.matcher(new File(deltaFilePath).getName());
		if (!m.find()) {
			return null;
		}
		// A digit run beyond int range throws NumberFormatException.
		return new ImmutablePair<Integer, Integer>(Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2)));
	}

	/** @return the (client moniker, server moniker) pairs of the client contents in the array. */
	public static Set<ImmutablePair<String, String>> getClientMonikers(LuDownloadedContentArray contentArray) {
		Set<ImmutablePair<String, String>> monikers = new LinkedHashSet<ImmutablePair<String, String>>();
		if (contentArray == null) {
			return monikers;
		}
		Set<String> seen = new HashSet<String>();
		for (LuDownloadedContent content : contentArray.getLuDownloadedContent()) {
			String client = content.getOptClientMoniker();
			// Client monikers are de-duplicated ignoring case. The first entry's spelling and
			// server moniker are kept.
			if (client != null && !client.isEmpty() && seen.add(client.toUpperCase())) {
				monikers.add(new ImmutablePair<String, String>(client, content.getServerMoniker()));
			}
		}
		return monikers;
	}

	/** @return the client monikers whose latest revision has no full content (in the array or on disk). */
	public static Set<String> getContentsMissingLatestFull(LuDownloadedContentArray contentArray) {
		Set<String> monikers = new LinkedHashSet<String>();
		for (ImmutablePair<String, String> pair : getClientMonikers(contentArray)) {
			ContentMap tree = new ContentMap(pair.left, contentArray);
			Integer latest = tree.getLatestRevision();
			if (latest == null) {
				continue;
			}
			String contentDir = getContentDir(pair.left, latest);
			// Missing when the array entry is not a full, or when neither full.zip nor the Full
			// folder is on disk.
			if (!tree.get(latest).isFull() || !(doesFullPathExists(contentDir + "full.zip", true) || doesFullPathExists(contentDir + "Full", false))) {
				monikers.add(pair.left);
			}
		}
		return monikers;
	}

	/**
	 * @return whether every client content of the array forms a valid chain whose latest full is
	 *         on disk; a missing array has nothing to fix.
	 */
	public static boolean validateContentArray(LuDownloadedContentArray contentArray) {
		if (contentArray == null) {
			return true;
		}
		// Every chain is still checked after a failure, so each invalid chain gets logged.
		boolean isValid = getContentsMissingLatestFull(contentArray).isEmpty();
		for (ImmutablePair<String, String> pair : getClientMonikers(contentArray)) {
			ContentMap tree = new ContentMap(pair.left, contentArray);
			if (!tree.isValid()) {
				ServerLogger.debugThreadWarning("ContentDeltaManager> invalid content chain: " + tree.getTable(null));
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * @return the non-latest revisions whose full.zip stays on disk beside their deltas: the
	 *         revision just below the latest, which was the latest before it.
	 */
	public static Set<Integer> getSlackFullZipRevisions(ContentMap contentMap) {
		Set<Integer> revisions = new HashSet<Integer>();
		// Revisions 3, 5 and 8 give {5}.
		Integer lower = contentMap.getLowerRevision(contentMap.getLatestRevision());
		if (lower != null) {
			revisions.add(lower);
		}
		return revisions;
	}

	// ======================= paths ================================

	public String getClientMoniker() {
		return clientMoniker;
	}

	public String getServerMoniker() {
		return serverMoniker;
	}

	public ContentMap getContentTree() {
		return luContentTree;
	}

	public int getMaxContentRevisions() {
		return maxContentRevisions;
	}

	protected String getIdentityMoniker() {
		// An empty client moniker is treated like a null one, so server-only content is keyed by
		// its server moniker.
		return (clientMoniker != null && !clientMoniker.isEmpty()) ? clientMoniker : serverMoniker;
	}

	public String getContentDir(Integer revision) {
		return getContentDir(getIdentityMoniker(), revision);
	}

	public String getLatestFullPath(Integer revision, boolean zipFile) {
		return getContentDir(revision) + (zipFile ? "full.zip" : "Full");
	}

	public String getNonLatestFullPath(Integer revision, boolean zipFile) {
		return getCacheDir(getIdentityMoniker(), revision) + (zipFile ? "full.zip" : "Full");
	}

	/** The latest revision (and one above all stored) keeps its full in the content folder. */
	public String getFullPath(Integer revision, boolean zipFile) {
		Integer latest = luContentTree.getLatestRevision();
		// With latest 8, revisions 8 and 9 map to the content folder and 5 to the cache. An empty
		// store always maps to the content folder.
		boolean isLatest = latest == null || revision.intValue() >= latest.intValue();
		return isLatest ? getLatestFullPath(revision, zipFile) : getNonLatestFullPath(revision, zipFile);
	}

	public String getPreExistingLatestFullPath(boolean zipFile) {
		return getLatestFullPath(luContentTree.getLatestRevision(), zipFile);
	}

	/** @return an existing full (folder first, then zip) of the revision, or "". */
	public String getPreExistingFullPath(Integer revision) {
		String[] candidates = { getLatestFullPath(revision, false), getLatestFullPath(revision, true) };
		for (int i = 0; i < candidates.length; i++) {
			// Index 1 is the zip candidate. The folder is checked before the zip.
			if (doesFullPathExists(candidates[i], i == 1)) {
				return candidates[i];
			}
		}
		// The empty string, not null, means nothing was found. Callers must test isEmpty().
		return getPreExistingNonLatestFullPath(revision);
	}

	/** @return an existing rebuilt (non-latest) full of the revision, or "". */
	public String getPreExistingNonLatestFullPath(Integer revision) {
		if (doesFullPathExists(getNonLatestFullPath(revision, false), false)) {
			return getNonLatestFullPath(revision, false);
		}
		if (doesFullPathExists(getNonLatestFullPath(revision, true), true)) {
			return getNonLatestFullPath(revision, true);
		}
		return "";
	}

	/** Incremental deltas are kept in the content folder of their source revision. */
	public String getDeltaFilePath(Integer srcRevision, Integer destRevision) {
		// Forward and reverse deltas between the same pair share a file name pattern but sit in
		// different folders, each under its own source revision.
		return getContentDir(srcRevision) + IncrementalXDeltaGenerator.getOutputFileName(srcRevision.toString(), destRevision.toString());
	}

	/** A merge that replaces a chain of incremental deltas is written where the incremental delta goes. */
	public String getIncrementalDeltaFilePath(Integer srcRevision, Integer destRevision) {
		return getDeltaFilePath(srcRevision, destRevision);
	}

	/** Merged deltas are kept in the temp file system cache. */
	public String getMergeDeltaFilePath(Integer srcRevision, Integer destRevision) {
		return getCacheDir(getIdentityMoniker(), srcRevision) + MergedXDeltaGenerator.getOutputFileName(srcRevision.toString(), destRevision.toString());
	}

	public Set<IncrementalDeltaRequest> getFwdDeltaRequests() {
		return fwdDeltaRequests;
	}

	public Set<IncrementalDeltaRequest> getRevDeltaRequests() {
		return revDeltaRequests;
	}

	public Set<MergeDeltaRequest> getMergeDeltaRequests() {
		return mergeDeltaRequests;
	}

	public List<IncrementalDeltaResult> getIncDeltaResults() {
		return Collections.unmodifiableList(incDeltaResults);
	}

	// ======================= delta generation ================================

	/** @return whether a new revision can be stored as deltas against the stored revisions. */
	public boolean isIncrementalDeltaPossible() {
		// Server-only content never takes deltas, and an empty store has nothing to diff against.
		return clientMoniker != null && !clientMoniker.isEmpty() && luContentTree.getTotalRevisionsInStore() > 0;
	}

	/**
	 * Places a revision (its unpacked full content in inputFullDirPath) into the content chain:
	 * creates the forward delta requests and their reverses and runs them.
	 */
	public void addContent(Integer revision, String inputFullDirPath) throws FileNotFoundException {
		// Set before the early return so removal and cleanup logic see the new revision. cleanup()
		// clears it.
		addedRevision = revision;
		if (luContentTree.isAvailable(revision) && luContentTree.getTotalRevisionsInStore() == 1) {
			// the only stored revision again: it has no neighbour to build a delta with
			return;
		}
		Set<IncrementalDeltaRequest> requests = IncrementalDeltaRequest.createIncrementalDeltaRequest(this, revision, inputFullDirPath);
		for (IncrementalDeltaRequest request : requests) {
			// A reverse request is derived from each forward request.
			request.getReverse(this);
		}
		// Forward deltas run before reverse ones. Copies are iterated so the live sets are not
		// walked while requests run.
		for (IncrementalDeltaRequest request : new ArrayList<IncrementalDeltaRequest>(fwdDeltaRequests)) {
			// Every request's outcome is recorded, failures included. A single failure does not
			// stop the others.
			incDeltaResults.add(processIncrementalRequest(request));
		}
		for (IncrementalDeltaRequest request : new ArrayList<IncrementalDeltaRequest>(revDeltaRequests)) {
			incDeltaResults.add(processIncrementalRequest(request));
		}
	}

	private IncrementalDeltaResult processIncrementalRequest(IncrementalDeltaRequest request) {
		String outputPath = request.getIncOutputPath();
		String fileName = new File(outputPath).getName();
		try {
			// Locking on the request means one shared request object is generated only once. The
			// availability check is made under the lock.
			synchronized (request) {
				if (!request.isOutputAvailable()) {
					// Both fulls must exist before the delta can be computed, so missing ones are
					// rebuilt first.
					processFullDependency(request.getSrcRevFullDependency());
					processFullDependency(request.getDestRevFullDependency());
					request.setTempSrcRevFullDirPath(prepareFullFolder(request.getSrcFullPath(), Integer.valueOf(request.getSrcSeqNo())));
					request.setTempDestRevFullDirPath(prepareFullFolder(request.getDestFullPath(), Integer.valueOf(request.getDstSeqNo())));
					new IncrementalXDeltaGenerator().generate(request);
					request.setOutputAvailable(true);
				}
			}
			IncrementalDeltaResult result = new IncrementalDeltaResult(request, outputPath, fileName, null, 0);
			ServerLogger.debugThreadInfo("Incremental delta processing completed: " + result);
			return result;
		} catch (Exception ex) {
			IncrementalDeltaResult result = new IncrementalDeltaResult(request, outputPath, fileName, ex, DELTA_GENERATION_ERROR);
			ServerLogger.debugThreadSevere("Incremental delta processing error: " + result);
			return result;
		}
	}

	private void processFullDependency(FullContentRequest fullRequest) throws Exception {
		if (fullRequest == null || fullRequest.isOutputAvailable()) {
			return;
		}
		FullContentResult result = new FullContentProvisioner(this, fullRequest, true).process();
		// A failed full rebuild fails this delta only.
		if (result.exception != null) {
			throw result.exception;
		}
	}

	/** @return a folder holding the full content: the path itself, or the zip unpacked into the cache. */
	private String prepareFullFolder(String fullPath, Integer revision) throws IOException {
		// A null or non-zip path is used as a folder as it stands. The extension test ignores
		// case.
		if (fullPath == null || !fullPath.toLowerCase().endsWith(".zip")) {
			return fullPath;
		}
		String folder = getNonLatestFullPath(revision, false);
		UnzipFolder unzipFolder = new UnzipFolder(folder, fullPath);
		// A non-empty folder unpacked earlier is reused.
		if (!unzipFolder.isGenerated()) {
			unzipFolder.create();
		}
		return folder;
	}

	/** Whether the result of a delta run is stored in the content array. */
	protected boolean canInsertToDB(IncrementalDeltaResult deltaResult) {
		// Hook for subclasses. The base class stores every successful result.
		return true;
	}

	/**
	 * Whether the full of a revision goes once a delta of the given type has been generated from
	 * it: a forward delta from a revision that is no longer the latest replaces its full.
	 */
	protected boolean isFullRemovalRequired(LuContentFacade sourceContent, LuContentFacade.FILE_TYPE newFileTypeGenerated) {
		if (sourceContent == null || sourceContent.getRevision() == null) {
			throw new IllegalStateException("Invalid source content argument");
		}
		if (!sourceContent.isFull() || newFileTypeGenerated != LuContentFacade.FILE_TYPE.INC_FWD_DELTA) {
			return false;
		}
		// With latest 8 and 9 being added, revision 8 gets forward delta 8→9 and loses its full; 9
		// keeps its own.
		return sourceContent.getRevision().intValue() != getLatestRevisionAfterAdd().intValue();
	}

	private Integer getLatestRevisionAfterAdd() {
		Integer latest = luContentTree.getLatestRevision();
		// An added revision above the stored latest becomes the latest. In an empty store this is
		// addedRevision, which may be null.
		if (latest == null || (addedRevision != null && addedRevision.intValue() > latest.intValue())) {
			return addedRevision;
		}
		return latest;
	}

	/**
	 * Stores the generated delta files (binary file and PhysicalFile objects) and collects the
	 * forward and reverse delta entries for the content array.
	 */
	public void processIncDeltaResults(Set<IncrementalForwardDelta> incFwdDeltas, Set<IncrementalReverseDelta> incRevDeltas,
			PhysicalFile pFullFile, String fileDescription, String sequenceNum, ConfigManager manager, GUID transactionId)
			throws ServerException {
		for (IncrementalDeltaResult deltaResult : incDeltaResults) {
			// A failed delta leaves the revision's existing entries unchanged.
			if (deltaResult.result != 0) {
				ServerLogger.debugThreadWarning("Skipping failed delta: " + deltaResult);
				continue;
			}
			if (!canInsertToDB(deltaResult)) {
				continue;
			}
			IncrementalDeltaRequest request = deltaResult.getRequest();
			LuContentFacade.FILE_TYPE type = request.isForwardDelta() ? LuContentFacade.FILE_TYPE.INC_FWD_DELTA : LuContentFacade.FILE_TYPE.INC_REV_DELTA;
			PhysicalFile deltaFile;
			try {
				deltaFile = LuServerUtility.createPhysicalFileForDelta(clientMoniker, serverMoniker, request.getSrcSeqNo(), request.getDstSeqNo(),
						fileDescription, deltaResult.deltaFilePath, type, deltaResult, manager, transactionId);
			} catch (IOException e) {
				throw new ServerException(e);
			}
			ObjReference ref = toObjReference(deltaFile);
			if (request.isForwardDelta()) {
				IncrementalForwardDelta delta = new IncrementalForwardDelta();
				delta.setSource(request.getSrcSeqNo());
				delta.setTarget(request.getDstSeqNo());
				delta.setObjReference(ref);
				incFwdDeltas.add(delta);
			} else {
				IncrementalReverseDelta delta = new IncrementalReverseDelta();
				delta.setSource(request.getSrcSeqNo());
				delta.setTarget(request.getDstSeqNo());
				delta.setObjReference(ref);
				incRevDeltas.add(delta);
			}
		}
	}

	private static ObjReference toObjReference(PhysicalFile file) {
		ObjReference ref = new ObjReference();
		ref.setName(file.getName());
		ref.setTargetId(file.getId());
		ref.setTargetType(file.getObjectTypeName());
		return ref;
	}

	/** @return the changes to the stored revisions that the new deltas (and full) bring. */
	public Set<ContentEditRecord> getLuContentObjectsToEdit(Set<IncrementalForwardDelta> incFwdDeltas, Set<IncrementalReverseDelta> incRevDeltas,
			PhysicalFile pFullFile) {
		// Keyed by revision, so a revision's forward and reverse delta merge into one record, in
		// insertion order.
		Map<Integer, ContentEditRecord> records = new LinkedHashMap<Integer, ContentEditRecord>();
		for (IncrementalForwardDelta delta : incFwdDeltas) {
			ContentEditRecord record = getEditRecord(records, Integer.valueOf(delta.getSource()));
			// Null for a source not yet in the tree, such as a new revision. Those entries go
			// through getLuContentObjectsToAdd.
			if (record != null) {
				record.setForwardDelta(delta);
				record.setFullRemovalRequired(isFullRemovalRequired(record.getContent(), LuContentFacade.FILE_TYPE.INC_FWD_DELTA));
			}
		}
		for (IncrementalReverseDelta delta : incRevDeltas) {
			ContentEditRecord record = getEditRecord(records, Integer.valueOf(delta.getSource()));
			if (record != null) {
				record.setReverseDelta(delta);
			}
		}
		// A full reference is attached only when the added revision is already stored.
		if (pFullFile != null && addedRevision != null && luContentTree.isAvailable(addedRevision)) {
			getEditRecord(records, addedRevision).setFullReference(toObjReference(pFullFile));
		}
		return new LinkedHashSet<ContentEditRecord>(records.values());
	}

	private ContentEditRecord getEditRecord(Map<Integer, ContentEditRecord> records, Integer revision) {
		LuContentFacade content = luContentTree.get(revision);
		if (content == null) {
			return null;
		}
		ContentEditRecord record = records.get(revision);
		if (record == null) {
			record = new ContentEditRecord(content);
			records.put(revision, record);
		}
		return record;
	}

	/** @return the new revision's content entry with its full and deltas, unless it is stored already. */
	public Set<LuContentFacade> getLuContentObjectsToAdd(Set<IncrementalForwardDelta> incFwdDeltas, Set<IncrementalReverseDelta> incRevDeltas,
			PhysicalFile pFullFile, String sequenceNum, String sequenceTag) {
		Set<LuContentFacade> contents = new LinkedHashSet<LuContentFacade>();
		// An already stored revision yields nothing here; its changes come through the edit
		// records.
		if (luContentTree.isAvailable(Integer.valueOf(sequenceNum))) {
			return contents;
		}
		LuContentFacade content = new LuContentFacade(
				LuServerUtility.getNewLuDownloadedContent(serverMoniker, clientMoniker, sequenceNum, sequenceTag, pFullFile, null));
		for (IncrementalForwardDelta delta : incFwdDeltas) {
			// Only deltas whose source is the new revision are attached. Revisions are compared as
			// strings.
			if (sequenceNum.equals(delta.getSource())) {
				content.setOptIncrementalForwardDelta(delta);
			}
		}
		for (IncrementalReverseDelta delta : incRevDeltas) {
			if (sequenceNum.equals(delta.getSource())) {
				content.setOptIncrementalReverseDelta(delta);
			}
		}
		contents.add(content);
		return contents;
	}

	/**
	 * Removes the PhysicalFile objects and the disk files that the edits replace. The full.zip of
	 * a slack revision stays on disk.
	 *
	 * @return the number of objects removed
	 */
	public int removeDeltasAndFulls(String callerName, ConfigManager manager, GUID transactionId, Set<ContentEditRecord> luContentsToEdit)
			throws ServerException {
		int count = 0;
		// Worked out from the tree as it stood before the add, which the slack rule depends on.
		Set<Integer> slackRevisions = getSlackRevisionsAfterAdd();
		for (ContentEditRecord record : luContentsToEdit) {
			Integer revision = record.getRevision();
			IncrementalForwardDelta oldFwd = record.getReplacedForwardDelta();
			// The old delta goes only when the new one has a different PhysicalFile id.
			if (oldFwd != null && !isSameTarget(oldFwd.getObjReference(), record.getForwardDelta().getObjReference())) {
				count += deletePhysicalFile(oldFwd.getObjReference(), manager, transactionId);
				deleteDeltaFile(revision, Integer.valueOf(oldFwd.getTarget()), record.getForwardDelta().getTarget());
			}
			IncrementalReverseDelta oldRev = record.getReplacedReverseDelta();
			if (oldRev != null && !isSameTarget(oldRev.getObjReference(), record.getReverseDelta().getObjReference())) {
				count += deletePhysicalFile(oldRev.getObjReference(), manager, transactionId);
				deleteDeltaFile(revision, Integer.valueOf(oldRev.getTarget()), record.getReverseDelta().getTarget());
			}
			ObjReference oldFull = record.getReplacedFullReference();
			if (oldFull != null && !isSameTarget(oldFull, record.getFullReference())) {
				count += deletePhysicalFile(oldFull, manager, transactionId);
			}
			if (record.isFullRemovalRequired()) {
				// The unpacked Full folder always goes. The zip and its .sig file stay for a slack
				// revision.
				Utility.deleteDir(getLatestFullPath(revision, false));
				if (!slackRevisions.contains(revision)) {
					Utility.delete(getLatestFullPath(revision, true));
					Utility.delete(getLatestFullPath(revision, true) + ".sig");
				}
			}
			ServerLogger.debugThreadInfo(callerName + "> removed replaced files of: " + record);
		}
		return count;
	}

	/** PhysicalFile ids follow from the binary file, so a regenerated file can keep the id of the one it replaces. */
	private static boolean isSameTarget(ObjReference oldRef, ObjReference newRef) {
		// A missing id on either side never counts as the same target.
		return oldRef != null && newRef != null && oldRef.getTargetId() != null && oldRef.getTargetId().equals(newRef.getTargetId());
	}

	private Set<Integer> getSlackRevisionsAfterAdd() {
		Integer latest = luContentTree.getLatestRevision();
		// Adding 9 above latest 8 makes 8 the revision just below the latest, so {8} is slack.
		if (latest != null && addedRevision != null && addedRevision.intValue() > latest.intValue()) {
			return Collections.singleton(latest);
		}
		return getSlackFullZipRevisions(luContentTree);
	}

	private void deleteDeltaFile(Integer srcRevision, Integer oldTarget, String newTarget) {
		// Same target means the new file was written at the same path. Deleting it would remove
		// the new delta.
		if (oldTarget.toString().equals(newTarget)) {
			return; // regenerated in place
		}
		String path = getDeltaFilePath(srcRevision, oldTarget);
		Utility.delete(path);
		Utility.delete(path + ".sig");
	}

	private static int deletePhysicalFile(ObjReference ref, ConfigManager manager, GUID transactionId) throws ServerException {
		if (ref == null || ref.getTargetId() == null) {
			return 0;
		}
		PhysicalFile file = manager.getPhysicalFileObject(new GUID(ref.getTargetId()), null, transactionId);
		// An object that is already gone counts as 0 removed.
		if (file == null) {
			return 0;
		}
		manager.deletePhysicalFileObject(file, null, transactionId);
		return 1;
	}

	/** Applies the edits and additions to the content array and stores it. */
	public void updateContentArray(LuDownloadedContentArray luContentArray, Set<ContentEditRecord> luContentsToEdit,
			Set<LuContentFacade> luContentsToAdd, ConfigManager manager, GUID transactionId) throws ServerException {
		for (ContentEditRecord record : luContentsToEdit) {
			LuDownloadedContent content = findContent(luContentArray, record.getRevision());
			if (content == null) {
				ServerLogger.debugThreadWarning("ContentDeltaManager> content to edit not found: " + record);
				continue;
			}
			if (record.getForwardDelta() != null) {
				content.setOptIncrementalForwardDelta(record.getForwardDelta());
			}
			if (record.getReverseDelta() != null) {
				content.setOptIncrementalReverseDelta(record.getReverseDelta());
			}
			if (record.getFullReference() != null) {
				content.setOptObjReference(record.getFullReference());
			} else if (record.isFullRemovalRequired()) {
				// the full file info stays: it describes the full a client rebuilds from the deltas
				content.setOptObjReference(null);
			}
		}
		for (LuContentFacade content : luContentsToAdd) {
			luContentArray.addLuDownloadedContent(content.getReadOnlyContent());
		}
		updateContentArray(luContentArray, manager, transactionId);
	}

	public void updateContentArray(LuDownloadedContentArray luContentArray, ConfigManager manager, GUID transactionId) throws ServerException {
		// The field takes the stored array, but the tree is rebuilt only in commitContentArray.
		contentArray = manager.updateLuDownloadedContentArray(luContentArray, null, transactionId, "Overwrite");
	}

	private LuDownloadedContent findContent(LuDownloadedContentArray luContentArray, Integer revision) {
		String identity = getIdentityMoniker();
		for (LuDownloadedContent content : luContentArray.getLuDownloadedContent()) {
			String moniker = content.getOptClientMoniker() != null && !content.getOptClientMoniker().isEmpty() ? content.getOptClientMoniker() : content.getServerMoniker();
			// Monikers match ignoring case. Sequence numbers must match exactly as strings, so
			// "05" does not match revision 5.
			if (identity.equalsIgnoreCase(moniker) && revision.toString().equals(content.getSequenceNum())) {
				return content;
			}
		}
		return null;
	}

	public void commitContentArray(ConfigManager manager, GUID transactionId) throws ServerException {
		// The tree is rebuilt only after the commit, from the array last stored by
		// updateContentArray.
		manager.commitTransaction(transactionId);
		if (contentArray != null) {
			luContentTree = new ContentMap(getIdentityMoniker(), contentArray);
		}
	}

	/**
	 * @param isCleanupRequired also run cleanup() after the commit
	 */
	public void commitContentArray(ConfigManager manager, GUID transactionId, boolean isCleanupRequired) throws ServerException {
		commitContentArray(manager, transactionId);
		if (isCleanupRequired) {
			cleanup();
		}
	}

	/**
	 * Keeps the full.zip of the slack revisions on disk (touched, so they count as in use) and
	 * drops their unpacked Full folders, which only the latest revision keeps.
	 */
	public void enableSlackFullZipDiskFiles() {
		for (Integer revision : getSlackFullZipRevisions(luContentTree)) {
			File zip = new File(getLatestFullPath(revision, true));
			if (zip.isFile()) {
				zip.setLastModified(System.currentTimeMillis());
				Utility.deleteDir(getLatestFullPath(revision, false));
			}
		}
	}

	/**
	 * Clears the requests of this run and removes the unpacked Full folders of revisions that are
	 * no longer the latest.
	 *
	 * @return the number of folders removed
	 */
	public int cleanup() {
		fwdDeltaRequests.clear();
		revDeltaRequests.clear();
		mergeDeltaRequests.clear();
		incDeltaResults.clear();
		int count = 0;
		// Worked out before addedRevision is cleared. After adding 9 above 8, the Full folder of 8
		// is removed as well.
		Integer latest = getLatestRevisionAfterAdd();
		for (Integer revision : luContentTree.getAvailableRevisions()) {
			if (latest != null && revision.intValue() != latest.intValue()) {
				File full = new File(getLatestFullPath(revision, false));
				if (full.exists() && Utility.deleteDir(full.getPath())) {
					count++;
				}
			}
		}
		addedRevision = null;
		return count;
	}

	/**
	 * Removes one revision: its PhysicalFile objects, its folders and its entry in the array, and
	 * the deltas of its neighbours that lead to it.
	 *
	 * @return 1 when the revision was removed, else 0
	 */
	public int doContentCleanup(String callerName, LuDownloadedContentArray luContentArray, LuContentFacade content, ConfigManager manager,
			GUID transactionId) throws ServerException {
		if (content == null) {
			return 0;
		}
		Integer revision = content.getRevision();
		// Copied before deleting, so the loop does not walk the live reference list.
		for (ObjReference ref : new ArrayList<ObjReference>(content.getNonNullObjReferences())) {
			deletePhysicalFile(ref, manager, transactionId);
		}
		Integer lower = luContentTree.getLowerRevision(revision);
		Integer higher = luContentTree.getHigherRevision(revision);
		LuDownloadedContent lowerContent = lower == null ? null : findContent(luContentArray, lower);
		// Only neighbour deltas that point at this revision are removed. No delta between the two
		// neighbours is built here.
		if (lowerContent != null && lowerContent.getOptIncrementalForwardDelta() != null
				&& revision.toString().equals(lowerContent.getOptIncrementalForwardDelta().getTarget())) {
			deletePhysicalFile(lowerContent.getOptIncrementalForwardDelta().getObjReference(), manager, transactionId);
			// A null new target always deletes the file and its .sig.
			deleteDeltaFile(lower, revision, null);
			lowerContent.setOptIncrementalForwardDelta(null);
		}
		LuDownloadedContent higherContent = higher == null ? null : findContent(luContentArray, higher);
		if (higherContent != null && higherContent.getOptIncrementalReverseDelta() != null
				&& revision.toString().equals(higherContent.getOptIncrementalReverseDelta().getTarget())) {
			deletePhysicalFile(higherContent.getOptIncrementalReverseDelta().getObjReference(), manager, transactionId);
			deleteDeltaFile(higher, revision, null);
			higherContent.setOptIncrementalReverseDelta(null);
		}
		LuDownloadedContent stored = findContent(luContentArray, revision);
		if (stored != null) {
			luContentArray.removeLuDownloadedContent(stored);
		}
		Utility.deleteDir(getContentDir(revision));
		Utility.deleteDir(getCacheDir(getIdentityMoniker(), revision));
		contentArray = luContentArray;
		// Rebuilt so later calls, including further removals, see this revision gone.
		luContentTree = new ContentMap(getIdentityMoniker(), luContentArray);
		ServerLogger.debugThreadInfo(callerName + "> removed revision " + revision + " of " + getIdentityMoniker());
		// Returns 1 even when no array entry was found for the revision.
		return 1;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [" + getIdentityMoniker() + ", maxRevisions=" + maxContentRevisions + "]\n" + luContentTree.getTable(null);
	}
}
