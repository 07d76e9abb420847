package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.task.DeltaContentRequest;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Request to rebuild the full content of a revision by patching the full content of another
 * revision with the delta between the two. When more than one incremental delta lies between
 * them, the merged delta is a dependency that is produced first.
 */
public class FullContentRequest extends DeltaContentRequest {

	private final String srcFullPath;
	private final String deltaFilePath;
	private final String fullOutputPath;
	private final boolean isZipOutput;
	private final String serverMoniker;
	private final MergeDeltaRequest mergeDeltaDependency;
	private String tempSrcRevFullDirPath;
	/**
	 * Read and written from more than one thread; the accessors are synchronized as well.
	 */
	private volatile boolean isOutputAvailable;

	private FullContentRequest(String clientMoniker, String serverMoniker, String srcRevision, String destRevision,
			String srcFullPath, String deltaFilePath, String fullOutputPath, boolean isZipOutput,
			MergeDeltaRequest mergeDeltaDependency, boolean isAvailable) {
		super("GenerateFull", 4, clientMoniker, srcRevision, destRevision);
		this.serverMoniker = serverMoniker;
		this.srcFullPath = srcFullPath;
		this.deltaFilePath = deltaFilePath;
		this.fullOutputPath = fullOutputPath;
		this.isZipOutput = isZipOutput;
		this.mergeDeltaDependency = mergeDeltaDependency;
		setOutputAvailable(isAvailable);
	}

	/**
	 * Full content of a revision, rebuilt from the full content of the latest revision.
	 */
	public static FullContentRequest createFullContentRequest(ContentDeltaManager luManager, Integer revision, boolean isZipOutput)
			throws FileNotFoundException {
		if (luManager == null || revision == null) {
			throw new IllegalArgumentException("One of argument is null");
		}
		Integer latestRevision = luManager.getContentTree().getLatestRevision();
		if (latestRevision == null) {
			throw new IllegalStateException("No content available to build full of revision " + revision);
		}
		// The latest revision's full is the starting point. If the requested revision is the
		// latest, the delta path stays empty.
		return createFullContentRequest(luManager, latestRevision, revision, isZipOutput);
	}

	/**
	 * Full content of the destination revision, rebuilt from the full content of the source
	 * revision and the (incremental or merged) delta between them.
	 */
	public static FullContentRequest createFullContentRequest(ContentDeltaManager luManager, Integer srcRevision, Integer destRevision,
			boolean isZipOutput) throws FileNotFoundException {
		if (luManager == null || srcRevision == null || destRevision == null) {
			throw new IllegalArgumentException("One of argument is null");
		}
		ContentMap tree = luManager.getContentTree();
		String outputPath = luManager.getFullPath(destRevision, isZipOutput);
		// An output already on disk marks the request available up front, and then a missing
		// single delta file is not an error.
		boolean isAvailable = ContentDeltaManager.doesFullPathExists(outputPath, isZipOutput);

		String srcFullPath = luManager.getPreExistingFullPath(srcRevision);
		// getPreExistingFullPath must not return null, or isEmpty throws. Empty means no full of
		// the source revision exists on disk yet.
		if (srcFullPath.isEmpty()) {
			// the source full is itself produced by an earlier request of the same chain
			srcFullPath = luManager.getFullPath(srcRevision, false);
		}
		String deltaPath = "";
		MergeDeltaRequest mergeDependency = null;
		// Same source and destination: no delta path and no merge dependency.
		if (!srcRevision.equals(destRevision)) {
			if (tree.isDeltaMergeRequired(srcRevision, destRevision)) {
				mergeDependency = MergeDeltaRequest.createMergeDeltaRequest(luManager, srcRevision, destRevision);
				// The merge is not run here. This request only records where the merged zip will
				// be, so the dependency must finish before patching.
				deltaPath = mergeDependency.getMergeDeltaZipOutputPath();
			} else {
				deltaPath = luManager.getDeltaFilePath(srcRevision, destRevision);
				// Only the single-delta case is checked at build time, because a merged delta does
				// not exist until its dependency runs.
				if (!isAvailable && !new File(deltaPath).exists()) {
					throw new FileNotFoundException("Delta file not found for full generation: " + deltaPath);
				}
			}
		}
		FullContentRequest req = new FullContentRequest(luManager.getClientMoniker(), luManager.getServerMoniker(),
				srcRevision.toString(), destRevision.toString(), srcFullPath, deltaPath, outputPath, isZipOutput,
				mergeDependency, isAvailable);
		ServerLogger.debugThreadFine("Created: " + req);
		return req;
	}

	public void validate() {
		// Both sequence numbers must be non-empty text. Of the paths, only the output path is
		// checked.
		if (getSrcSeqNo() == null || getSrcSeqNo().isEmpty() || getDstSeqNo() == null || getDstSeqNo().isEmpty()) {
			throw new IllegalArgumentException("FullContentRequest null/empty revision");
		}
		if (fullOutputPath == null || fullOutputPath.isEmpty()) {
			throw new IllegalArgumentException("FullContentRequest null/empty output path");
		}
	}

	public boolean isSourceZipFile() {
		// The check ignores case, so a name ending in ".ZIP" also counts as a zip source.
		return srcFullPath != null && srcFullPath.toLowerCase().endsWith(".zip");
	}

	public String getSrcFullPath() {
		return srcFullPath;
	}

	public String getDeltaFilePath() {
		return deltaFilePath;
	}

	public String getFullOutputPath() {
		return fullOutputPath;
	}

	/**
	 * Folder the patch tool decompresses into before the result is moved (or zipped) to the
	 * output path.
	 */
	public String getFullOutputTempDir() {
		// Zip output uses a sibling folder named Full.tmp, e.g. /x/full.zip gives /x/Full.tmp.
		// Folder output appends .tmp, e.g. /x/out gives /x/out.tmp.
		String base = isZipOutput ? new File(fullOutputPath).getParent() + File.separator + "Full" : fullOutputPath;
		return base + ".tmp";
	}

	public boolean isZipOutput() {
		return isZipOutput;
	}

	public String getServerMoniker() {
		return serverMoniker;
	}

	public MergeDeltaRequest getMergeDeltaDependency() {
		return mergeDeltaDependency;
	}

	public synchronized String getTempSrcRevFullDirPath() {
		return tempSrcRevFullDirPath;
	}

	public synchronized void setTempSrcRevFullDirPath(String tempSrcRevFullDirPath) {
		this.tempSrcRevFullDirPath = tempSrcRevFullDirPath;
	}

	public synchronized boolean isOutputAvailable() {
		return isOutputAvailable;
	}

	public synchronized void setOutputAvailable(boolean isAvailable) {
		this.isOutputAvailable = isAvailable;
	}

	@Override
	public String toString() {
		return "FullContentRequest @" + hashCode() + " full: " + getSrcSeqNo() + "->" + getDstSeqNo() + " [srcFullPath=" + srcFullPath
				+ ", deltaFilePath=" + deltaFilePath + ", fullOutputPath=" + fullOutputPath + ", isZipOutput=" + isZipOutput
				+ ", isOutputAvailable=" + isOutputAvailable + ", mergeDependency=" + (mergeDeltaDependency != null) + "]";
	}

	@Override
	public int hashCode() {
		// Depends only on the output path, so requests for the same output hash alike whatever
		// their source or delta.
		return 31 + ((fullOutputPath == null) ? 0 : fullOutputPath.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return hashCode() == obj.hashCode();
	}
}
