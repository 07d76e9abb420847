package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.liveupdate.delta.DeltaResult;
import com.ralrora.scm.server.liveupdate.delta.FullContentProvisioner;
import com.ralrora.scm.server.liveupdate.delta.FullContentRequest;
import com.ralrora.scm.server.liveupdate.delta.MergeDeltaProvisioner;
import com.ralrora.scm.server.liveupdate.delta.MergeDeltaRequest;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;

import java.util.LinkedList;

/**
 * Scheduled task that serves the clients' content requests that need work on the content store:
 * a merged delta between two revisions ("MergeDeltas") or the full.zip of a non-latest revision
 * ("GenerateFull"). Requests are queued by the agent action handlers; each run takes the oldest
 * one. It also re-signs the content deltas after a server certificate change, as the content
 * delta task did.
 */
public class ContentMergeTask extends DeltaContentTask {

	public static final String REQUEST_MERGE_DELTAS = "MergeDeltas";
	public static final String REQUEST_GENERATE_FULL = "GenerateFull";

	/**
	 * Static so that requests queued through any instance reach the scheduled one. All access is
	 * synchronized on the queue itself.
	 */
	private static final LinkedList<DeltaContentRequest> requestQueue = new LinkedList<DeltaContentRequest>();

	public ContentMergeTask() {
		super();
	}

	public void addRequest(String type, int method, String moniker, String srcSeqNo, String dstSeqNo, String agentId) {
		boolean isDuplicate;
		synchronized (requestQueue) {
			DeltaContentRequest request = new DeltaContentRequest(type, method, moniker, srcSeqNo, dstSeqNo, agentId);
			// contains uses DeltaContentRequest.equals, so a request that is already waiting is
			// not queued a second time.
			isDuplicate = requestQueue.contains(request);
			if (!isDuplicate) {
				requestQueue.add(request);
			}
		}
		ServerLogger.debugThreadInfo("ContentMergeTask request " + type + ": " + moniker + "," + srcSeqNo + "," + dstSeqNo
				+ (isDuplicate ? " (already queued)" : ""));
	}

	@Override
	public void run() {
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("ContentMergeTask");
		TaskMonitor.start(taskName);
		try {
			// The certificate check runs before the disk check, so it happens even when disk space
			// is low.
			checkServerCertificate();
			if (!ServerUtil.isEnoughDiskSpace()) {
				ServerLogger.debugThreadWarning("ContentMergeTask: There is not enough disk space! Skip this time!");
				// The queue is not touched here; requests wait for a run with enough space.
				return;
			}
			DeltaContentRequest request;
			synchronized (requestQueue) {
				// One request per run, oldest first, so the queue drains at one request per
				// schedule period.
				request = requestQueue.poll();
			}
			// A request that is not ok is still taken off the queue and is dropped.
			if (request != null && request.isOk()) {
				process(request);
			}
		} catch (Throwable t) {
			ServerLogger.log(this, t);
			TaskMonitor.setError(taskName, t);
		} finally {
			TaskMonitor.stop(taskName);
			Thread.currentThread().setName(oldThreadName);
		}
	}

	private void process(DeltaContentRequest request) throws Exception {
		String moniker = request.getMoniker();
		ContentDeltaManager luManager;
		DeltaResult result;
		// The mutex is held only while the stored content is read and the manager is built; the
		// merge or full generation runs outside it.
		synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
			LuDownloadedContentArray contentArray = ContentDeltaManager.getLatestLuDownloadedContentArray();
			if (contentArray == null) {
				ServerLogger.debugThreadWarning("ContentMergeTask: no content stored, request dropped: " + request);
				return;
			}
			int revisionLimit = LuServerUtility.getRevisionNum(ConfigManager.getConfigManager(), null);
			luManager = new ContentDeltaManager(moniker, getServerMoniker(contentArray, moniker), contentArray, revisionLimit);
		}
		// A non-numeric sequence number throws NumberFormatException, which run logs.
		Integer destRevision = Integer.valueOf(request.getDstSeqNo());
		if (!luManager.getContentTree().isAvailable(destRevision)) {
			ServerLogger.debugThreadWarning("ContentMergeTask: revision not stored, request dropped: " + request);
			return;
		}
		// Any request type other than GenerateFull is handled as a merge.
		if (REQUEST_GENERATE_FULL.equals(request.getRequestType())) {
			FullContentRequest fullRequest = FullContentRequest.createFullContentRequest(luManager, destRevision, true);
			result = new FullContentProvisioner(luManager, fullRequest, true).process();
		} else {
			MergeDeltaRequest mergeRequest = MergeDeltaRequest.createMergeDeltaRequest(luManager, Integer.valueOf(request.getSrcSeqNo()), destRevision);
			// Null means no merge is needed, for example when the source and destination need no
			// delta.
			if (mergeRequest == null) {
				ServerLogger.debugThreadInfo("ContentMergeTask: no merge needed for: " + request);
				return;
			}
			result = new MergeDeltaProvisioner(luManager, mergeRequest, true).process();
		}
		ServerLogger.debugThreadInfo("ContentMergeTask completed " + request + " result: " + result.result);
	}

	/**
	 * The match is case-insensitive and the first match wins; returns null when no stored content
	 * carries that client moniker.
	 */
	private static String getServerMoniker(LuDownloadedContentArray contentArray, String clientMoniker) {
		for (LuDownloadedContent content : contentArray.getLuDownloadedContent()) {
			if (clientMoniker.equalsIgnoreCase(content.getOptClientMoniker())) {
				return content.getServerMoniker();
			}
		}
		return null;
	}
}
