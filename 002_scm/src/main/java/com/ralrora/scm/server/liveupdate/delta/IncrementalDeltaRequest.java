/*
 * Models one xdelta job between two revisions of a client's content and builds the set of jobs
 * needed when a revision is added. createIncrementalDeltaRequest reads the input revision's
 * position from the manager's content tree and picks one of three cases, each handled by
 * createForLatestRevision or createForNonLatestContent. Missing full-content locations are taken
 * from existing paths or become FullContentRequest dependencies. Every new request passes through
 * getNonDuplicateRequest, which keeps one instance per delta output path in the manager's forward
 * or reverse set, so callers share that instance. Both temp directory paths must be set before
 * IncrementalXDeltaGenerator.generate accepts the request.
 */
package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.task.DeltaContentRequest;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Request for an incremental delta between two content revisions, together with
 * the full-content requests it depends on.
 */
public class IncrementalDeltaRequest extends DeltaContentRequest{

	/**
	 * Full-content locations of the source and destination revisions; either may be a folder or a
	 * .zip file, as isSourceZipFile and isDestZipFile test.
	 */
	private final String srcFullPath;
	private final String destFullPath;
	/**
	 * Where the delta is written; it alone drives hashCode and equals, so it is the identity used
	 * for de-duplication.
	 */
	private final String incZipOutputPath;
	/**
	 * Working directories set by the caller after construction; generate rejects the request until
	 * both are non-empty.
	 */
	private String tempSrcRevFullDirPath;
	private String tempDestRevFullDirPath;
	/**
	 * False only for requests built by getReverse, which are registered in the manager's reverse
	 * request set instead of the forward one.
	 */
	private final boolean isForwardDelta;/* revision increasing*/
	private final String  serverMoniker;

	/**
	 * Volatile and also accessed through synchronized methods, so a change made by one thread is
	 * visible to others.
	 */
	private volatile boolean isOutputAvailable;

	/**
	 * Full-content jobs the delta depends on; null when the revision's full content already
	 * existed when the request was built.
	 */
	private final FullContentRequest srcRevFullDependency;
	private final FullContentRequest destRevFullDependency;

	private IncrementalDeltaRequest(String clientMoniker, String serverMoniker, String srcRevision, String destRevision, String srcDirPath, String destDirPath, boolean isForwardDelta, boolean isAvailable, String incOutputPath,
			FullContentRequest srcRevFullDependency, FullContentRequest destRevFullDependency) {
		// The 4 passed as method must match the assertion in
		// XDeltaContentTask.generateDeltaFileName.
		super("GenerateDelta", 4, clientMoniker, srcRevision, destRevision);
		this.serverMoniker	= serverMoniker;
		srcFullPath			= srcDirPath;
		destFullPath		= destDirPath;
		this.isForwardDelta	= isForwardDelta;
		// isAvailable records whether the delta file already existed when the request was built.
		setOutputAvailable(isAvailable);
		this.incZipOutputPath = incOutputPath;
		this.srcRevFullDependency	= srcRevFullDependency;
		this.destRevFullDependency	= destRevFullDependency;
	}

	/**
	 * Builds the incremental delta requests needed to place the input revision
	 * into the content tree: latest, oldest/non-latest or interim.
	 */
	public static Set<IncrementalDeltaRequest> createIncrementalDeltaRequest(ContentDeltaManager luManager, Integer inpRevision, String inpFullDirPath) throws FileNotFoundException {
		// Fails before touching the content tree if the uploaded revision's folder is absent.
		if (!ContentDeltaManager.doesFullPathExists(inpFullDirPath, false))
			throw new FileNotFoundException("Input revision folder not found: " + inpFullDirPath);

		ContentMap luContentTree = luManager.getContentTree();

		// left and right are the revisions bounding the input in the tree; the asserts below
		// expect the input to equal right when it is latest and to differ from both when it is
		// interim.
		ImmutablePair<Integer, Integer> inpContentPosition = luContentTree.getPosition(inpRevision);
		assert inpContentPosition != null;
		Integer lowerRevision = inpContentPosition.left, higherRevision = inpContentPosition.right;
		// Both stay null, so the callees resolve these revisions from pre-existing full content or
		// a new dependency.
		String lowerRevFullDirPath = null, higherRevFullDirPath = null;
		// Requests are equal by output path, so a request already in the set is not added twice.
		Set<IncrementalDeltaRequest> requests = new HashSet<>();
		// Latest case: one delta from the previous latest content to the input. With a position of
		// (5, 9) and input 9, the request is 5->9.
		if (luContentTree.isLatest(inpRevision) || luContentTree.isLatestActive(inpRevision)) {
			assert inpRevision.intValue() == higherRevision.intValue();
			// delta from the pre-existing latest revision to the incoming one
			ServerLogger.debugThreadInfo((luContentTree.isLatestActive(inpRevision) ? "Upgrading" : "Adding") + " latest revision: "+ inpRevision+" Input Dir:" + inpFullDirPath);
			IncrementalDeltaRequest req = createForLatestRevision(luManager, inpRevision, inpFullDirPath, lowerRevision, higherRevision);
			requests.add(req);
		}
		else if (luContentTree.isOldest(inpRevision) || luContentTree.isOldestActive(inpRevision) || luContentTree.isAvailable(inpRevision)) {
			// delta from the input revision to the next higher revision
			ServerLogger.debugThreadInfo((luContentTree.isAvailable(inpRevision) ? "Upgrading " : "Adding ")
					+ (luContentTree.isOldest(inpRevision) ? "oldest" : "non-latest") + " revision: " + inpRevision + " Input Dir:" + inpFullDirPath);
			// Oldest or already available: one delta from the input to the right-hand revision,
			// using the input folder as source; the higher revision's path is resolved inside the
			// callee because it is passed as null.
			IncrementalDeltaRequest req = createForNonLatestContent(luManager, inpRevision, higherRevision, inpFullDirPath, higherRevFullDirPath);
			requests.add(req);
		}
		else { // upload revision which is a :not higher and :not lower revision
			assert inpRevision.intValue() != lowerRevision;
			assert inpRevision.intValue() != higherRevision;
			ServerLogger.debugThreadInfo("Adding interim revision: "+ inpRevision+" Input Dir:" + inpFullDirPath);
			ServerLogger.debugThreadInfo("Current Revision placement: " + lowerRevision + "<->" + higherRevision);
			Integer middleRevision = inpRevision;
			String middleRevFullDirPath = inpFullDirPath;
			// calculate (lower,middle)&(middle,higher) deltas
			ServerLogger.debugThreadInfo("New Revision placement: "+lowerRevision + "<->" + middleRevision + "<->" + higherRevision);
			// Interim case: the input is inserted between its neighbours, so a position of (3, 7)
			// with input 5 gives requests 3->5 and 5->7, both using the input folder for revision
			// 5.
			IncrementalDeltaRequest req1 = createForNonLatestContent(luManager, lowerRevision, middleRevision, lowerRevFullDirPath, middleRevFullDirPath);
			requests.add(req1);
			IncrementalDeltaRequest req2 = createForNonLatestContent(luManager, middleRevision, higherRevision, middleRevFullDirPath, higherRevFullDirPath);
			requests.add(req2);
		}

		return requests;
	}

	/**
	 * Mirrors this request: revisions, full paths and dependencies are swapped and the output path
	 * is recomputed for the swapped pair, so 3->5 becomes 5->3. The result is not forward and is
	 * de-duplicated against the reverse set, so repeated calls return the same instance.
	 */
	public IncrementalDeltaRequest getReverse(ContentDeltaManager luManager) {
		String				srcRevision = super.getDstSeqNo(), destRevision = super.getSrcSeqNo();
		String				srcRevFullPath = destFullPath, destRevFullPath = srcFullPath;
		FullContentRequest	srcFullContentDepends = destRevFullDependency, destFullContentDepends = srcRevFullDependency;
		String				incDeltaOutputPath = luManager.getDeltaFilePath(Integer.valueOf(srcRevision), Integer.valueOf(destRevision));
		boolean				isAvailable = (new File(incDeltaOutputPath)).exists();
		IncrementalDeltaRequest
		revReq = new IncrementalDeltaRequest(super.getMoniker(), serverMoniker, srcRevision, destRevision, srcRevFullPath, destRevFullPath, false,
				isAvailable, incDeltaOutputPath, srcFullContentDepends, destFullContentDepends);
		return getNonDuplicateRequest(luManager,revReq);
	}

	/**
	 * Only the revision strings are checked; paths and dependencies are not.
	 */
	public void validate() {
		if (getSrcSeqNo() == null || getSrcSeqNo().isEmpty())
			throw new IllegalArgumentException("XDeltaContentRequest null/empty srcRevision");
		if (getDstSeqNo() == null || getDstSeqNo().isEmpty())
			throw new IllegalArgumentException("XDeltaContentRequest - null/empty destRevision");
	}

	public boolean isSourceZipFile() {
		return srcFullPath.toLowerCase().endsWith(".zip");
	}

	/**
	 * Unlike isSourceZipFile, a null or empty destination path is reported as not a zip.
	 */
	public boolean isDestZipFile() {
		if ((destFullPath == null || destFullPath.isEmpty()))
			return false;
		return destFullPath.toLowerCase().endsWith(".zip");
	}

	@Override
	public String toString(){

		// Each path is shortened by replacing everything up to its last "Inetpub" with "...", so
		// /a/Inetpub/b prints as .../b; null paths print as null.
		return  "IncDeltaRequest @"+hashCode()+(isForwardDelta ? " iFWDdelta: " :" iREVdelta: ")+ getSrcSeqNo() +"->" + getDstSeqNo()
				+" [incZipOutputPath=" + (incZipOutputPath != null ? incZipOutputPath.replaceFirst(".*Inetpub", "...") : incZipOutputPath) + ", isOutputAvailable=" + isOutputAvailable
				+ ", destFullPath=" + (destFullPath != null ? destFullPath.replaceFirst(".*Inetpub", "...") : destFullPath)
				+ ", srcFullPath=" + (srcFullPath != null ? srcFullPath.replaceFirst(".*Inetpub", "...") : srcFullPath)
				+ ", isForwardDelta=" + isForwardDelta + ", tempSrcFullDirPath=" + (tempSrcRevFullDirPath != null ? tempSrcRevFullDirPath.replaceFirst(".*Inetpub", "...") : tempSrcRevFullDirPath)
				+ ", tempDstFullDirPath=" + (tempDestRevFullDirPath != null ? tempDestRevFullDirPath.replaceFirst(".*Inetpub", "...") : tempDestRevFullDirPath) + "]";
	}

	/**
	 * Depends only on incZipOutputPath: 31 plus the path's hash, or 31 when it is null, so
	 * requests writing the same delta file hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((incZipOutputPath == null) ? 0 : incZipOutputPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Equality compares these hash values, so two requests with the same output path are equal
		// whatever their revisions or direction.
		return hashCode() == obj.hashCode();
	}

	
	/**
	 * Returns the instance already registered in the manager's forward or reverse set when an
	 * equal one exists, otherwise registers and returns the given one; callers must keep the
	 * returned object, since a duplicate they built is dropped.
	 */
	private static IncrementalDeltaRequest getNonDuplicateRequest(ContentDeltaManager luManager,IncrementalDeltaRequest request){
		Set<IncrementalDeltaRequest>
		incRequests = request.isForwardDelta()? luManager.getFwdDeltaRequests() : luManager.getRevDeltaRequests();
		if(incRequests.contains(request)){
			ServerLogger.debugThreadFine("Found duplicate request:"+request);
			for (IncrementalDeltaRequest existing : incRequests) {
				if (existing.equals(request))
					return existing;
			}
			return request;
		}
		incRequests.add(request);
		return request;
	}
	
	/**
	 * The source is the previous latest content, tried first with
	 * getPreExistingLatestFullPath(false) and then with true; a FileNotFoundException is thrown if
	 * neither path exists. No full-content dependencies are attached.
	 */
	private static IncrementalDeltaRequest createForLatestRevision(ContentDeltaManager luManager, Integer inpRevision, String inpFullDirPath, Integer lowerRevision, Integer higherRevision)
			throws FileNotFoundException {

		assert inpRevision.intValue() == higherRevision.intValue();
		String higherRevDirPath = inpFullDirPath;

		String lowerRevDirPath = luManager.getPreExistingLatestFullPath(false);
		if (!(new File(lowerRevDirPath).exists())) {
			lowerRevDirPath = luManager.getPreExistingLatestFullPath(true);

			ServerLogger.debugThreadSevere("Latest revision file/folder not found:" + lowerRevDirPath);
			if (!(new File(lowerRevDirPath).exists()))
				throw new FileNotFoundException("Latest revision file/folder not found:" + lowerRevDirPath);
		}
		String incOutputPath = luManager.getDeltaFilePath(lowerRevision, higherRevision);
		// A request whose delta file is already on disk starts out marked as having its output.
		boolean isAvailable = (new File(incOutputPath)).exists();
		IncrementalDeltaRequest
		req	= new IncrementalDeltaRequest(luManager.getClientMoniker(), luManager.getServerMoniker(),
				lowerRevision.toString(), higherRevision.toString(), lowerRevDirPath, higherRevDirPath,
				true, isAvailable, incOutputPath, null, null);
		return getNonDuplicateRequest(luManager,req);
	}
	
	/**
	 * <p>Creates a forward delta request between two non-latest revisions.</p>
	 *
	 * <p>A null or empty full path is resolved from the pre-existing full content,
	 * or else from a dependent FullContentRequest.</p>
	 */
	private static IncrementalDeltaRequest createForNonLatestContent(ContentDeltaManager luManager, Integer lowerRevision, Integer higherRevision, String lowerRevFullPath, String higherRevFullPath) throws FileNotFoundException {

		// Each side is resolved in order: the given path, then getPreExistingFullPath, then a new
		// FullContentRequest whose output path is used; dependencies stay null unless that last
		// step runs.
		FullContentRequest higherRevFullDependency=null;
		FullContentRequest lowerRevFullDependency=null;
		String lowerRevFullBitsPath = lowerRevFullPath, higherRevFullBitsPath = higherRevFullPath;
		String incDeltaOutputPath = luManager.getDeltaFilePath(lowerRevision, higherRevision);
		boolean isAvailable = (new File(incDeltaOutputPath)).exists();
		if (lowerRevFullBitsPath == null || lowerRevFullBitsPath.isEmpty()) {

			lowerRevFullBitsPath = luManager.getPreExistingFullPath(lowerRevision);

			// The code treats an empty result as no existing full content for this revision.
			if(lowerRevFullBitsPath.isEmpty()){
				lowerRevFullDependency = createDependentFullRequest(luManager, lowerRevision);
				if(lowerRevFullDependency!=null)
					lowerRevFullBitsPath = lowerRevFullDependency.getFullOutputPath();
			}
		}

		if (higherRevFullBitsPath == null || higherRevFullBitsPath.isEmpty()) {

			higherRevFullBitsPath = luManager.getPreExistingFullPath(higherRevision);

			if(higherRevFullBitsPath.isEmpty()){
				higherRevFullDependency = createDependentFullRequest(luManager, higherRevision);
				if(higherRevFullDependency!=null)
					higherRevFullBitsPath = higherRevFullDependency.getFullOutputPath();
			}
		}
		assert lowerRevFullBitsPath != null;
		assert higherRevFullBitsPath != null;

		IncrementalDeltaRequest
		req = new IncrementalDeltaRequest(luManager.getClientMoniker(), luManager.getServerMoniker(),
				lowerRevision.toString(), higherRevision.toString(), lowerRevFullBitsPath, higherRevFullBitsPath,
				true, isAvailable, incDeltaOutputPath, lowerRevFullDependency, higherRevFullDependency);
		
		return getNonDuplicateRequest(luManager,req);
	}
	
	/**
	 * Builds a FullContentRequest only when the non-latest full path exists under neither the
	 * false nor the true variant, otherwise returning null; the assertions expect callers to reach
	 * it only for revisions without full content and expect the new job not to be finished yet.
	 */
	private static FullContentRequest createDependentFullRequest(ContentDeltaManager luManager, Integer revision) throws FileNotFoundException{
		FullContentRequest fullContentDependency=null;
		assert luManager.getPreExistingNonLatestFullPath(revision).isEmpty();
		String fullRevDirPath = luManager.getNonLatestFullPath(revision, false);
		
		if (!ContentDeltaManager.doesFullPathExists(fullRevDirPath, false)) {
			fullRevDirPath = luManager.getNonLatestFullPath(revision, true);
			if(!ContentDeltaManager.doesFullPathExists(fullRevDirPath, true)) {
				fullContentDependency = FullContentRequest.createFullContentRequest(luManager,revision, false);
				assert !fullContentDependency.isOutputAvailable();
			}
		}
		assert fullContentDependency !=null;
		return fullContentDependency;
	}

	public synchronized FullContentRequest getSrcRevFullDependency() {
		return srcRevFullDependency;
	}

	public synchronized FullContentRequest getDestRevFullDependency() {
		return destRevFullDependency;
	}

	public synchronized boolean isOutputAvailable() {
		return isOutputAvailable;
	}

	public synchronized void setOutputAvailable(boolean isAvailable) {
		this.isOutputAvailable = isAvailable;
	}

	public String getIncOutputPath() {
		return incZipOutputPath;
	}

	public String getSrcFullPath() {
		return srcFullPath;
	}

	public String getDestFullPath() {
		return destFullPath;
	}

	public boolean isForwardDelta() {
		return isForwardDelta;
	}

	public String getServerMoniker() {
		return serverMoniker;
	}

	/**
	 * Not carried over by getReverse, so a reversed request needs its own temp paths before
	 * generate.
	 */
	public String getTempSrcRevFullDirPath() {
		return tempSrcRevFullDirPath;
	}

	public void setTempSrcRevFullDirPath(String tempSrcRevFullDirPath) {
		this.tempSrcRevFullDirPath= tempSrcRevFullDirPath;
	}

	public String getTempDestRevFullDirPath() {
		return tempDestRevFullDirPath;
	}

	public void setTempDestRevFullDirPath(String tempDestRevFullDirPath) {
		this.tempDestRevFullDirPath = tempDestRevFullDirPath;
	}
}
