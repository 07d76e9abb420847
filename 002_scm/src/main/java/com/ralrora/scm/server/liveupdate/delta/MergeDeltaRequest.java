/*
 * Describes one merge of consecutive incremental delta files into a single delta between a source
 * and a destination revision. The static factories ask the manager's content map whether a merge
 * is needed and collect the revisions. They build one incremental delta path per consecutive pair
 * and register the request with the manager unless an equal request is already listed. Equality
 * and hashing use only the output path. While paths are added, the total size and a large-file
 * flag are accumulated, and both feed the decomposition tests. The output-available flag is
 * volatile and read and written under the object's monitor, which MergeDeltaProvisioner also
 * locks.
 */
package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.task.DeltaContentRequest;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class MergeDeltaRequest extends DeltaContentRequest {

	/** # of max files for fullmediation in case of merge */
	private static final int MAX_INPUT_FILES = ContentDeltaProperties.getContentDeltaMergeInputFilesLimit();
	
	/** max input delta file size in case of merge */
	private static final long MAX_INPUT_SIZE = ContentDeltaProperties.getContentDeltaMergeInputSizeLimit();
	
	/** minimum number of files required for Merge operation */
	public static final int MIN_FILES_REQUIRED_FOR_MERGE = 2;
	
	/**
	 * Holds absolute paths in insertion order, which is source-to-destination order when built
	 * from revisions; validate() requires at least two.
	 */
	private final List<String> deltaFilePaths = new ArrayList<String>();
	private final String mergeDeltaZipOutputPath;
	private final String serverMoniker;
	private final boolean isForward;
	private volatile boolean isOutputAvailable;
	/**
	 * Sum of file lengths read at the time each path was added; updateMergeDeltaPaths resets it to
	 * zero.
	 */
	private long totalIncDeltaFileSize = 0L;
	/**
	 * The iteration order of this set decides which revisions are paired when incremental paths
	 * are built.
	 */
	private Set<Integer> revisionsToMerge;
	/**
	 * Set once any single added file is larger than MAX_INPUT_SIZE and never cleared, including by
	 * updateMergeDeltaPaths.
	 */
	private boolean isLargeDeltaFileMergeRequired = false;
	
	/**
	 * @param clientMoniker
	 * @param serverMoniker
	 * @param srcRevision
	 * @param destRevision
	 * @param mergeDeltaOutputPath
	 * @param revisionsToMerge
	 * @param isForward
	 * @param isAvailable
	 */
	private MergeDeltaRequest(String clientMoniker, String serverMoniker, String srcRevision, String destRevision, 
								    String mergeDeltaOutputPath, Set<Integer> revisionsToMerge, boolean isForward, boolean isAvailable) {
		super("MergeDeltas", 4, clientMoniker, srcRevision, destRevision);
		this.serverMoniker = serverMoniker;
		this.mergeDeltaZipOutputPath = mergeDeltaOutputPath;
		this.isForward = isForward;
		this.revisionsToMerge= revisionsToMerge;
		setOutputAvailable(isAvailable);
	}

	/*
	 * Static factory methods
	 */
	/**
	 * - check if merge is required
	 * - get all revisions to merge
	 * - determine merge output path by the revisions to merge
	 * - check if precalculated merge output is available
	 * - create a merge request 
	 * - add sources to merge operation 
	 * 
	 * @param luManager
	 * @param srcRevision
	 * @param destRevision
	 * @return DeltaContentRequest if merge delta is required, else null
	 */
	public static MergeDeltaRequest createMergeDeltaRequest(ContentDeltaManager luManager, Integer srcRevision, 
															Integer destRevision) throws FileNotFoundException {
		// Rejects null or negative revisions before any path lookup; the message says null for
		// both cases.
		if (luManager == null || srcRevision == null || destRevision == null || srcRevision < 0 || destRevision < 0) {
			throw new IllegalArgumentException("One of argument is null");
		}
		String outputPath = luManager.getMergeDeltaFilePath(srcRevision, destRevision);
		return createMergeDeltaRequest(luManager, srcRevision, destRevision, outputPath);
	}

	/**
	 * @param luManager
	 * @param srcRevision
	 * @param destRevision
	 * @return
	 * @throws FileNotFoundException
	 */
	public static MergeDeltaRequest createMergeDeltaRequestAsIncrementalOutput(ContentDeltaManager luManager, 
			Integer srcRevision, Integer destRevision) throws FileNotFoundException {
		if (luManager == null || srcRevision == null || destRevision == null || srcRevision < 0 || destRevision < 0) {
			throw new IllegalArgumentException("One of argument is null");
		}
		// Differs from createMergeDeltaRequest only in the output location: the merged result is
		// written to the path the manager gives for an incremental delta between the two
		// revisions.
		String outputPath = luManager.getIncrementalDeltaFilePath(srcRevision, destRevision);
		return createMergeDeltaRequest(luManager, srcRevision, destRevision, outputPath);
	}

	
	/**
	 * @param mergeFileCount deltaFilePaths count
	 * @param totalIncDeltaFileSize respective total file size
	 * @return
	 */
	public static boolean isDecomposableAsMergeRequests(int mergeFileCount, long totalIncDeltaFileSize) {
		if (mergeFileCount < 0 || totalIncDeltaFileSize < 0) {
			throw new IllegalArgumentException("MergeDeltaRequest.isDecomposable(): Invalid negative arguments");
		}
		boolean isDecomposable = false;
		// Two inputs never qualify. With three inputs, the request qualifies only if three exceeds
		// the file-count limit or the total size exceeds the size limit.
		if (mergeFileCount > MIN_FILES_REQUIRED_FOR_MERGE) {	// at least 3 inputs required to attempt decomposition!
			if (mergeFileCount > MAX_INPUT_FILES || totalIncDeltaFileSize > MAX_INPUT_SIZE) {
				isDecomposable = true;
			}
		}
		return isDecomposable;
	}

	/**
	 * @param incDeltaFileSize
	 * @return
	 */
	public static boolean isDecomposableAsFullRequests(long incDeltaFileSize) {
		if (incDeltaFileSize < 0) {
			throw new IllegalArgumentException("MergeDeltaRequest.isDecomposableForFull(): Invalid negative arguments");
		}
		boolean isDecomposable = false;
		// A single incremental delta larger than the size limit is enough; no file count is
		// involved.
		if (incDeltaFileSize > MAX_INPUT_SIZE) {
			isDecomposable = true;
		}
		return isDecomposable;
	}
	
	
	/**
	 * @param luManager
	 * @return
	 * @throws FileNotFoundException 
	 */
	public MergeDeltaRequest getReverse(ContentDeltaManager luManager) throws FileNotFoundException {
		// Swaps source and destination; like the factory, this returns null when the content map
		// reports that no merge is needed.
		return createMergeDeltaRequest(luManager, Integer.valueOf(getDstSeqNo()), Integer.valueOf(getSrcSeqNo()));
	}

	/**
	 * @param luManager
	 * @return
	 * @throws FileNotFoundException
	 */
	public MergeDeltaRequest getReverseAsIncrementalOutput(ContentDeltaManager luManager) throws FileNotFoundException {
		return createMergeDeltaRequestAsIncrementalOutput(luManager, Integer.valueOf(getDstSeqNo()), Integer.valueOf(getSrcSeqNo()));
	}

	/**
	 * Every path, the last included, is followed by an asterisk, so two paths a and b give "a*b*".
	 */
	public String getIncrementalDeltaPathsForSymDelta() {
		StringBuffer args = new StringBuffer(); 
		for(String incDelta : deltaFilePaths) {
			args.append(incDelta + "*");
		}
		return args.toString();
	}
	
	public void validate() {
		if (mergeDeltaZipOutputPath==null||mergeDeltaZipOutputPath.isEmpty()) {
			throw new IllegalArgumentException("mergeDeltaPath is null/empty");
		}
		if (deltaFilePaths == null || deltaFilePaths.size() < MIN_FILES_REQUIRED_FOR_MERGE) {
			throw new IllegalArgumentException("incrementalDeltaPaths is null or < "+MIN_FILES_REQUIRED_FOR_MERGE);
		}
	}

	public boolean isDecomposable() {
		// The second clause makes any request with at least two inputs decomposable once one file
		// exceeded the size limit, even if the count and total are under their limits.
		return isDecomposableAsMergeRequests(deltaFilePaths.size(), totalIncDeltaFileSize) || 
			   (deltaFilePaths.size() >= MIN_FILES_REQUIRED_FOR_MERGE && this.isFullMediationRequired());
	}
	

	/**
	 * @return path and size of each delta file
	 */
	public List<ImmutablePair<String, Long>> fetchDeltaFileDetails() {
		// File sizes are read again here, so they can differ from totalIncDeltaFileSize; the first
		// missing file aborts with IllegalStateException.
		List<ImmutablePair<String, Long>> deltaFileDetails = new ArrayList<ImmutablePair<String,Long>>();
		for(String deltaFile : deltaFilePaths) {
			long deltaFileSize = 0L;
			File incDelta = new File(deltaFile);
			if (incDelta.exists() && incDelta.isFile()) {
				deltaFileSize = incDelta.length();
			} else {
				throw new IllegalStateException("MergeDeltaRequest.decompose> Inc Delta file missing");
			}
			deltaFileDetails.add(new ImmutablePair<String, Long>(deltaFile, deltaFileSize));
		}
		return deltaFileDetails;
	}

	/**
	 * 
	 * @param results
	 * @throws FileNotFoundException 
	 */
	public void updateMergeDeltaPaths(List<MergeDeltaResult> results) throws FileNotFoundException {
		// One result is enough to pass this check, although validate() requires two paths.
		if (results.size() < MIN_FILES_REQUIRED_FOR_MERGE - 1) {
			throw new IllegalArgumentException("Not enough files to merge");
		}
		// reset
		deltaFilePaths.clear();
		totalIncDeltaFileSize=0L;
		for(MergeDeltaResult result : results) {
			// Each sub-result's output becomes an input of this merge; a missing output file
			// raises FileNotFoundException partway through, leaving the list partly rebuilt.
			addDeltaPath(result.request.mergeDeltaZipOutputPath);
		}
	}
	
	@Override
	public String toString() {
		StringBuffer formattedDeltaPaths = new StringBuffer();
		for(String deltaPath : deltaFilePaths) {
			// The greedy pattern replaces everything up to the last "Inetpub" on the path with
			// "...", shortening the log output.
			formattedDeltaPaths.append(deltaPath.replaceFirst(".*Inetpub", "...") + ",\n  ");
		}
		return "MergeDeltaRequest" + " @" + hashCode() + " mDelta: " + getSrcSeqNo() + "->" + getDstSeqNo() + 
			   " # files: " + deltaFilePaths.size() + " [" +
				"mergeDeltaOutputPath=" + mergeDeltaZipOutputPath + ", isOutputAvailable=" + isOutputAvailable + 
				", incrementalDeltaPaths= \n [" + formattedDeltaPaths + "]"; 
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the output path contributes, so requests for the same output file hash alike
		// regardless of their inputs.
		result = prime * result + ((mergeDeltaZipOutputPath == null) ? 0 : mergeDeltaZipOutputPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// Two requests of this class count as equal when their hash codes match; the manager's
		// duplicate check depends on this.
		return hashCode() == obj.hashCode(); // consider mergedeltaOutputpath as the discriminator field
	}

	// ======================= private helper methods ================================

	/**
	 * @param luManager
	 * @param srcRevision
	 * @param destRevision
	 * @param outputPath
	 * @return
	 * @throws FileNotFoundException
	 */
	private static MergeDeltaRequest createMergeDeltaRequest(ContentDeltaManager luManager, Integer srcRevision, 
															Integer destRevision, String outputPath) throws FileNotFoundException {
		if (luManager == null || srcRevision == null || destRevision == null || srcRevision < 0 || destRevision < 0) {
			throw new IllegalArgumentException("One of argument is null");
		}
		if (outputPath==null||outputPath.isEmpty()) {
			throw new IllegalArgumentException("MergeDeltaRequest outputPath is null or empty");
		}
		final ContentMap luContentTree = luManager.getContentTree();
		// Returning null, not throwing, is how callers learn that no merge is needed for this
		// revision pair.
		if (!luContentTree.isDeltaMergeRequired(srcRevision, destRevision)) {
			return null;
		}
		final Set<Integer> revisions = luContentTree.getAvailableRevisionsToMerge(srcRevision, destRevision);
		// sanity check: at least two incremental deltas are needed for a merge
		if (revisions.size() < MIN_FILES_REQUIRED_FOR_MERGE+1) {
			throw new IllegalStateException("Cannot merge src: " + srcRevision + "to dest:" + destRevision + "for : " + luContentTree);	
		}
		boolean isAvailable = false;
		String mergeFileOutputPath = outputPath;
		if (mergeFileOutputPath.isEmpty()) {
			mergeFileOutputPath  = luManager.getMergeDeltaFilePath(srcRevision, destRevision);
		}
		File mergeDeltaFile = new File(mergeFileOutputPath);
		if (mergeDeltaFile.exists()) {
			isAvailable  = true;
		}
		boolean isForwardDelta = srcRevision < destRevision; 
		MergeDeltaRequest req = new MergeDeltaRequest(luManager.getClientMoniker(), luManager.getServerMoniker(), 
					srcRevision.toString(), destRevision.toString(), mergeFileOutputPath, revisions, isForwardDelta, isAvailable);
		// A missing incremental file throws FileNotFoundException here, before the request is
		// registered with the manager.
		req.addDeltaPath(revisions); // incremental-only list
		// add to the list
		if (luManager.getMergeDeltaRequests().contains(req)) {
			ServerLogger.debugThreadFine("Found duplicate request:" + req);
		} else {
			luManager.getMergeDeltaRequests().add(req);
		}
		return req;
	}
	
	/**
	 * Adds the incremental delta path between each pair of consecutive revisions.
	 * 
	 * @param revisions
	 * @throws FileNotFoundException
	 */
	private void addDeltaPath(Set<Integer> revisions) throws FileNotFoundException {
		if (revisions.size() < MIN_FILES_REQUIRED_FOR_MERGE) {
			throw new IllegalArgumentException("Not enough files to merge");
		}
		Iterator<Integer> itor = revisions.iterator();
		// Pairs each element with the next one in iteration order. For {3,4,5} it adds the 3->4
		// file from revision 3's content folder and the 4->5 file from revision 4's folder.
		String srcRevision = itor.next().toString();
		while(itor.hasNext()) {
			String destRevision = itor.next().toString();
			String incDeltaPath = ContentDeltaManager.getContentDir(super.getMoniker(), Integer.valueOf(srcRevision)) + 
						IncrementalXDeltaGenerator.getOutputFileName(srcRevision, destRevision);
			
			addDeltaPath(incDeltaPath);
		 	srcRevision = destRevision;
		}
	}
	 
	/**
	 * @param deltaPath
	 * @throws FileNotFoundException
	 */
	public void addDeltaPath(String deltaPath) throws FileNotFoundException {
		if (deltaPath==null || deltaPath.isEmpty()) {
			throw new IllegalArgumentException("DeltaPath argument is null/empty");
		}
		// Stored as an absolute path, so logging and the asterisk-separated argument string show
		// absolute paths.
		deltaPath = new File(deltaPath).getAbsolutePath();
		File incDelta = new File(deltaPath);
		if (!incDelta.exists()) {
			throw new FileNotFoundException("DeltaFile not found for merge op:" + deltaPath);
		}
		// Checked per file: a file larger than the limit sets the large-file flag even if the
		// total stays small.
		if (incDelta.length() > MAX_INPUT_SIZE) { 
			isLargeDeltaFileMergeRequired = true;
		}
		totalIncDeltaFileSize += incDelta.length();
		deltaFilePaths.add(deltaPath);	
	}   

	public boolean isFullMediationRequired() {
		return (isLargeDeltaFileMergeRequired);
	}
	
	/**
	 * @return the isOutputAvailable
	 */
	public synchronized boolean isOutputAvailable() {
		return isOutputAvailable;
	}

	/**
	 * @param isAvailable the isOutputAvailable to set
	 */
	public synchronized void setOutputAvailable(boolean isAvailable) {
		this.isOutputAvailable = isAvailable;
	}

	/**
	 * @return the serverMoniker
	 */
	public String getServerMoniker() {
		return serverMoniker;
	}

	public List<String> getDeltaPaths() {
		// Returns the internal list itself, so a caller's changes to it affect this request.
		return deltaFilePaths;
	}
	
	/**
	 * @return bool
	 */
	public boolean isForward() {	
		return this.isForward;
	}
	
	/**
	 * @return String
	 */
	public String getMergeDeltaZipOutputPath() {
		return mergeDeltaZipOutputPath;
	}
	
	/**
	 * @return set of revisions
	 */
	public Set<Integer> getRevisionsToMerge() {
		return this.revisionsToMerge; 
	}
}
