package com.ralrora.scm.server.util;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.util.GUID;

/**
 * Publishes the LiveUpdate inventory of the server (the LU configuration, the content catalog
 * and the catalog registrations of the LiveUpdate engine) before a LiveUpdate session, and cleans
 * up the content store after a successful one.
 */
public class LuPublisher implements LiveUpdateTask.LUListener {

    /**
     * Built eagerly, as the one instance for the class.
     */
    private static final LuPublisher instance = new LuPublisher();

    private LuPublisher() {
    }

    public static LuPublisher getInstance() {
        return instance;
    }

    /**
     * Writes the LU configuration and the content catalog to the LU outbox and synchronizes the
     * engine's catalog with it.
     *
     * @param force synchronize the catalog even when it seems unchanged
     * @return whether the catalog synchronization succeeded
     */
    public synchronized boolean publishLuInventory(boolean force) throws Exception {
        // synchronized, so two publishes run one after the other, each in its own transaction.
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = manager.startTransaction();
        try {
            LuServerUtility.publishLuConfig(transactionId);
            LuServerUtility.publishLuSesmContentCatalog(transactionId);
            manager.commitTransaction(transactionId);
            // Cleared after the commit, so the finally block rolls back only when a step before
            // the commit threw.
            transactionId = null;
        } finally {
            if (transactionId != null) {
                manager.rollbackTransaction(transactionId);
            }
        }
        // The catalog sync runs after and outside the transaction, so a failed sync does not undo
        // the published configuration.
        return LuServerUtility.syncCatalog(force, false);
    }

    @Override
    public boolean handlePreLULaunchEvent() {
        try {
            return publishLuInventory(false);
        } catch (Exception e) {
            ServerLogger.log(e);
            // Any failure is logged and reported as false instead of being thrown.
            return false;
        }
    }

    @Override
    public void handleLUFinishEvent(boolean succeed) {
        // Downloaded content is cleaned up only after a successful session.
        if (succeed) {
            LuServerUtility.cleanupLuDownloadedContent("LuPublisher.handleLUFinishEvent");
        }
    }
}
