package com.ralrora.scm.server.liveupdate;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Cleans the whole content store: every client content is trimmed to the site's revision limit
 * (keeping its named revisions) and server-only content to one revision, each by a ContentCleaner.
 */
public class ContentsCleaner {

    private final String callerName;

    public ContentsCleaner(String callerName) {
        this.callerName = callerName;
    }

    /** @return the number of revisions removed */
    public int processAll() throws ServerException {
        // The settings and the array are read in one short transaction. Each ContentCleaner then
        // works on its own.
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = manager.startTransaction();
        int revisionLimit;
        HashMap<String, Set<Integer>> namedRevisions;
        LuDownloadedContentArray contentArray;
        try {
            revisionLimit = LuServerUtility.getRevisionNum(manager, transactionId);
            namedRevisions = LuServerUtility.getLuNamedRevisions(transactionId);
            contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId, false);
            manager.commitTransaction(transactionId);
            transactionId = null;
        } finally {
            if (transactionId != null) {
                manager.rollbackTransaction(transactionId);
            }
        }
        int count = 0;
        // Keyed by identity moniker, so each content gets one cleaner however many revision
        // entries the array holds.
        for (Map.Entry<String, Boolean> moniker : getIdentityMonikers(contentArray).entrySet()) {
            boolean isServerOnly = moniker.getValue();
            Set<Integer> named = namedRevisions.get(moniker.getKey());
            // No named revisions for a moniker means an empty set: no revision is protected from
            // trimming.
            ContentCleaner cleaner = new ContentCleaner(callerName, moniker.getKey(), named != null ? named : new HashSet<Integer>(),
                    isServerOnly ? 1 : revisionLimit);
            count += cleaner.process();
        }
        // Runs once, after every content has been trimmed.
        LuServerUtility.cleanupNonReferredLuDownloadedContent(callerName, null);
        ServerLogger.debugThreadInfo(callerName + "> content cleanup removed " + count + " revision(s)");
        return count;
    }

    /**
     * Keeps only the latest revision of each security fix content.
     */
    public static void cleanupOlderSecurityFixContents(GUID transactionId) throws ServerException {
        cleanupSecurityFixContents("ContentsCleaner.cleanupOlderSecurityFixContents", transactionId, false);
    }

    /**
     * Removes the security fix content revisions that can no longer be delivered: those without a
     * full file, which a later security fix has replaced.
     */
    public static void cleanupObsoletedSecurityContents(GUID transactionId) throws ServerException {
        cleanupSecurityFixContents("ContentsCleaner.cleanupObsoletedSecurityContents", transactionId, true);
    }

    /**
     * Works inside the caller's transaction and never commits. The array is written back only when
     * at least one revision was removed.
     */
    private static void cleanupSecurityFixContents(String callerName, GUID transactionId, boolean onlyWithoutFull) throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId, true);
        if (contentArray == null) {
            return;
        }
        Set<String> monikers = new HashSet<String>();
        for (LuDownloadedContent content : contentArray.getLuDownloadedContent()) {
            if (LuDownloadedContent.SECURITY_FIX.equals(content.getOptType())) {
                // Client moniker when set, otherwise server moniker. This is the same identity
                // rule ContentDeltaManager uses.
                monikers.add(content.getOptClientMoniker() != null && !content.getOptClientMoniker().isEmpty() ? content.getOptClientMoniker() : content.getServerMoniker());
            }
        }
        int count = 0;
        for (String moniker : monikers) {
            // The moniker is passed as both client and server moniker, so the identity moniker
            // resolves to it. The revision limit is 1.
            ContentDeltaManager luManager = new ContentDeltaManager(moniker, moniker, contentArray, 1);
            ContentMap tree = luManager.getContentTree();
            Integer latest = tree.getLatestRevision();
            for (Integer revision : tree.getAvailableRevisions()) {
                LuContentFacade content = luManager.getContentTree().get(revision);
                // The latest revision is always kept. In the obsoleted mode a revision that still
                // has its full is kept too.
                boolean remove = !(onlyWithoutFull && content.isFull()) && !revision.equals(latest);
                // Only SECURITY_FIX entries are removed, even when other entry types share the
                // moniker.
                if (remove && LuDownloadedContent.SECURITY_FIX.equals(content.getReadOnlyContent().getOptType())) {
                    count += luManager.doContentCleanup(callerName, contentArray, content, manager, transactionId);
                }
            }
        }
        if (count > 0) {
            manager.updateLuDownloadedContentArray(contentArray, null, transactionId, "Overwrite");
        }
        ServerLogger.debugThreadInfo(callerName + "> removed " + count + " security fix revision(s)");
    }

    /** @return each content's identity moniker, mapped to whether it is server-only content. */
    private static Map<String, Boolean> getIdentityMonikers(LuDownloadedContentArray contentArray) {
        Map<String, Boolean> monikers = new LinkedHashMap<String, Boolean>();
        if (contentArray == null) {
            return monikers;
        }
        for (LuDownloadedContent content : contentArray.getLuDownloadedContent()) {
            String client = content.getOptClientMoniker();
            boolean isServerOnly = client == null || client.isEmpty();
            // A moniker listed more than once keeps the flag of its last entry.
            monikers.put(isServerOnly ? content.getServerMoniker() : client, isServerOnly);
        }
        return monikers;
    }
}
