package com.ralrora.scm.server.liveupdate;

import com.ralrora.scm.common.configobject.schema.IncrementalForwardDelta;
import com.ralrora.scm.common.configobject.schema.IncrementalReverseDelta;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.liveupdate.delta.ContentUpgradeManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Upgrades the store of one content from the legacy layout (a full per revision) to the delta
 * chain: GENERATE_DELTAS builds the incremental forward and reverse deltas between neighbouring
 * revisions, OPTIMIZE_STORE then removes the legacy delta files and the fulls of all but the
 * latest revision.
 */
public class ContentOptimizer {

    public enum OPERATION_TYPE { GENERATE_DELTAS, OPTIMIZE_STORE }

    private final ConfigManager manager;
    private final String clientMoniker;
    private final String serverMoniker;
    private final OPERATION_TYPE opType;
    private final AtomicInteger revisionsOptimized;

    public ContentOptimizer(ConfigManager manager, String clientMoniker, String serverMoniker, OPERATION_TYPE opType,
            AtomicInteger revisionsOptimized) {
        this.manager = manager;
        this.clientMoniker = clientMoniker;
        this.serverMoniker = serverMoniker;
        this.opType = opType;
        this.revisionsOptimized = revisionsOptimized;
    }

    /**
     * GENERATE_DELTAS counts every revision, including the latest and any that are skipped.
     * OPTIMIZE_STORE counts all revisions at once, after the legacy cleanup.
     */
    public void process() throws Exception {
        ContentUpgradeManager luManager = createManager();
        // The revision list is copied once, up front. Each generateDeltas call reads a fresh
        // content array and commits, so this list stays the loop's fixed snapshot.
        List<Integer> revisions = new ArrayList<Integer>(luManager.getContentTree().getAvailableRevisions());
        if (opType == OPERATION_TYPE.OPTIMIZE_STORE) {
            int count = luManager.cleanupLegacyFiles();
            revisionsOptimized.addAndGet(revisions.size());
            ServerLogger.debugThreadInfo("ContentOptimizer> " + clientMoniker + " legacy items removed: " + count);
            return;
        }
        Integer latest = luManager.getContentTree().getLatestRevision();
        for (Integer revision : revisions) {
            // The latest revision has no higher neighbour, so no delta is built from it.
            if (!revision.equals(latest)) {
                generateDeltas(revision);
            }
            // The counter is atomic, so one instance can be shared across optimizers on several
            // threads.
            revisionsOptimized.incrementAndGet();
        }
    }

    /**
     * Reads the array and revision limit in a short transaction and commits before building the
     * manager. The finally block rolls back only if the commit was not reached.
     */
    private ContentUpgradeManager createManager() throws Exception {
        GUID transactionId = manager.startTransaction();
        try {
            LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId, true);
            int revisionLimit = LuServerUtility.getRevisionNum(manager, transactionId);
            manager.commitTransaction(transactionId);
            transactionId = null;
            return new ContentUpgradeManager(clientMoniker, serverMoniker, contentArray, revisionLimit);
        } finally {
            if (transactionId != null) {
                manager.rollbackTransaction(transactionId);
            }
        }
    }

    /** Builds and stores the deltas between a revision and its next higher revision. */
    private void generateDeltas(Integer revision) throws Exception {
        // Each revision gets its own transaction and a freshly read array, so the edits committed
        // for a lower revision are seen here.
        GUID transactionId = manager.startTransaction();
        ContentUpgradeManager luManager = null;
        try {
            LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId, true);
            luManager = new ContentUpgradeManager(clientMoniker, serverMoniker, contentArray, LuServerUtility.getRevisionNum(manager, transactionId));
            LuContentFacade content = luManager.getContentTree().get(revision);
            // Skipped when neither this revision's forward delta nor the higher revision's reverse
            // delta needs an update. The higher revision exists because the latest never reaches
            // here. The read-only transaction is just committed.
            if (content == null || !(content.isIncFwdDeltaUpdateRequired(luManager.getContentTree())
                    || luManager.getContentTree().get(luManager.getContentTree().getHigherRevision(revision))
                            .isIncRevDeltaUpdateRequired(luManager.getContentTree()))) {
                manager.commitTransaction(transactionId);
                transactionId = null;
                return;
            }
            String fullFolder = getFullFolder(luManager, revision);
            // A missing full is logged, not thrown, so the remaining revisions are still
            // processed.
            if (fullFolder == null) {
                ServerLogger.debugThreadWarning("ContentOptimizer> no full content of " + clientMoniker + " revision " + revision);
                manager.commitTransaction(transactionId);
                transactionId = null;
                return;
            }
            luManager.addContent(revision, fullFolder);
            Set<IncrementalForwardDelta> fwdDeltas = new LinkedHashSet<IncrementalForwardDelta>();
            Set<IncrementalReverseDelta> revDeltas = new LinkedHashSet<IncrementalReverseDelta>();
            String description = "ContentOptimizer:" + clientMoniker;
            // A null full file means only delta entries are produced. The revision is already in
            // the array.
            luManager.processIncDeltaResults(fwdDeltas, revDeltas, null, description, revision.toString(), manager, transactionId);
            Set<ContentEditRecord> edits = luManager.getLuContentObjectsToEdit(fwdDeltas, revDeltas, null);
            luManager.removeDeltasAndFulls("ContentOptimizer", manager, transactionId, edits);
            // The empty add set is deliberate: this revision is already stored, so only edits are
            // applied.
            luManager.updateContentArray(contentArray, edits, new LinkedHashSet<LuContentFacade>(), manager, transactionId);
            // This commits the transaction. Clearing transactionId keeps the finally block from
            // rolling back.
            luManager.commitContentArray(manager, transactionId);
            transactionId = null;
        } finally {
            if (transactionId != null) {
                manager.rollbackTransaction(transactionId);
            }
            if (luManager != null) {
                // Runs on success and on failure. It clears this run's requests and removes the
                // unpacked Full folders of non-latest revisions.
                luManager.cleanup();
            }
        }
    }

    /** @return the unpacked full folder of a legacy revision, unpacking its full.zip if needed, or null. */
    private static String getFullFolder(ContentDeltaManager luManager, Integer revision) throws Exception {
        // Legacy fulls are looked for in the cache location. An unpacked folder is preferred;
        // otherwise the zip is unpacked into that folder path.
        String folder = luManager.getNonLatestFullPath(revision, false);
        if (ContentDeltaManager.doesFullPathExists(folder, false)) {
            return folder;
        }
        String zip = luManager.getNonLatestFullPath(revision, true);
        if (!ContentDeltaManager.doesFullPathExists(zip, true)) {
            return null;
        }
        new UnzipFolder(folder, zip).create();
        return folder;
    }
}
