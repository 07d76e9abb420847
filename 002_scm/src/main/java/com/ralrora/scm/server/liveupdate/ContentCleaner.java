package com.ralrora.scm.server.liveupdate;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Trims the stored revisions of one content (moniker) to the revision limit, oldest first. The
 * latest revision is always kept, and a named revision (one that a policy or applied content
 * selects) stops the trimming, since revisions above it are needed to reach it from the latest.
 * With a sequence range (troubleshooting) the stored revisions in the range are removed from the
 * oldest end instead; a revision inside the chain is skipped because removing it would break the
 * delta chain.
 */
public class ContentCleaner {

    private final String callerName;
    private final String moniker;
    private final Set<Integer> namedRevisions;
    private final int revisionLimit;
    private final Integer startRevision;
    private final Integer endRevision;
    /**
     * Set only by cleanupAllRevisions; then every stored revision is removed, including the
     * latest.
     */
    private boolean isRemoveAll;

    public ContentCleaner(String callerName, String moniker, Set<Integer> namedRevisions, int revisionLimit) {
        this(callerName, moniker, namedRevisions, revisionLimit, null, null);
    }

    public ContentCleaner(String callerName, String moniker, Set<Integer> namedRevisions, int revisionLimit, int startRevision,
            int endRevision) {
        this(callerName, moniker, namedRevisions, revisionLimit, Integer.valueOf(startRevision), Integer.valueOf(endRevision));
    }

    private ContentCleaner(String callerName, String moniker, Set<Integer> namedRevisions, int revisionLimit, Integer startRevision,
            Integer endRevision) {
        if (moniker == null || moniker.isEmpty()) {
            throw new IllegalArgumentException("moniker argument is null/empty");
        }
        this.callerName = callerName;
        this.moniker = moniker;
        // A null set means no named revision, so nothing stops the trimming.
        this.namedRevisions = namedRevisions != null ? namedRevisions : new HashSet<Integer>();
        this.revisionLimit = revisionLimit;
        // Both bounds are null or both set: the public constructors only ever pass them together,
        // and getRevisionsToRemove relies on that.
        this.startRevision = startRevision;
        this.endRevision = endRevision;
    }

    /**
     * Removes every revision of a content, its folders and its entries.
     *
     * @return the number of revisions removed
     */
    public static int cleanupAllRevisions(ContentMap contentMap, LuDownloadedContentArray contentArray) throws ServerException {
        ContentCleaner cleaner = new ContentCleaner("ContentCleaner.cleanupAllRevisions", contentMap.getClientMoniker(), null, 0);
        // Must be set before process() runs, since getRevisionsToRemove reads it.
        cleaner.isRemoveAll = true;
        int count = cleaner.process();
        // The moniker folder is removed only after process() has committed without throwing.
        Utility.deleteDir(getMonikerFolder(contentMap.getClientMoniker()));
        return count;
    }

    /** @return the number of revisions removed */
    public int process() throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        int count = 0;
        try {
            // Holding the content directory mutex across the whole transaction keeps the files and
            // the content array entries changing together.
            synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
                transactionId = manager.startTransaction();
                LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId, true);
                if (contentArray != null) {
                    ContentDeltaManager luManager = new ContentDeltaManager(moniker, moniker, contentArray, revisionLimit);
                    for (Integer revision : getRevisionsToRemove(luManager.getContentTree())) {
                        // The tree is read again for each revision so the cleanup of one revision
                        // sees what the previous one changed.
                        count += luManager.doContentCleanup(callerName, contentArray, luManager.getContentTree().get(revision), manager, transactionId);
                    }
                    // The content array is written back only when something was removed.
                    if (count > 0) {
                        luManager.updateContentArray(contentArray, manager, transactionId);
                    }
                }
                manager.commitTransaction(transactionId);
                // Cleared after commit so the finally block rolls back only when the steps before
                // it threw.
                transactionId = null;
            }
        } finally {
            if (transactionId != null) {
                manager.rollbackTransaction(transactionId);
            }
        }
        ServerLogger.debugThreadInfo(callerName + "> " + this + " removed " + count + " revision(s)");
        return count;
    }

    /** @return the revisions to remove, in the order they are removed (oldest first). */
    List<Integer> getRevisionsToRemove(ContentMap tree) {
        List<Integer> revisions = new ArrayList<Integer>(tree.getAvailableRevisions());
        List<Integer> toRemove = new ArrayList<Integer>();
        if (isRemoveAll) {
            return revisions;
        }
        Integer latest = tree.getLatestRevision();
        if (startRevision != null) {
            for (Integer revision : revisions) {
                if (revision.equals(latest)) {
                    // The latest revision is never removed, even inside the range.
                    break;
                }
                // A negative end means no upper bound. E.g. stored 3, 5, 8, 9 with range 5 to -1:
                // removes 5 and 8 (9 is latest); 3 is out of range and stops at once.
                boolean inRange = revision >= startRevision && (endRevision < 0 || revision <= endRevision);
                if (!inRange) {
                    // Out of range before anything was removed means the oldest revision is below
                    // the start, so the range lies inside the chain and nothing is removed.
                    if (toRemove.isEmpty() && revision < startRevision) {
                        ServerLogger.debugThreadWarning(callerName + "> revisions inside the chain are kept: " + startRevision + "-" + endRevision);
                    }
                    break;
                }
                toRemove.add(revision);
            }
            return toRemove;
        }
        // At least one revision is always kept, even with a limit of 0 or less. E.g. 5 stored,
        // limit 3: excess 2, so the two oldest go unless one is named.
        int excess = revisions.size() - Math.max(revisionLimit, 1);
        for (int i = 0; i < excess; i++) {
            Integer revision = revisions.get(i);
            // Stops at the first named revision; older entries after it are never reached.
            if (namedRevisions.contains(revision)) {
                break;
            }
            toRemove.add(revision);
        }
        return toRemove;
    }

    @Override
    public String toString() {
        return "ContentCleaner [moniker=" + moniker + ", revisionLimit=" + revisionLimit + ", namedRevisions=" + namedRevisions
                + (startRevision != null ? ", range=" + startRevision + "-" + endRevision : "") + (isRemoveAll ? ", all" : "") + "]";
    }

    static String getMonikerFolder(String moniker) {
        // The parent of revision 0's content folder, which holds the folders of all its revisions.
        return new File(ContentDeltaManager.getContentDir(moniker, 0)).getParent();
    }
}
