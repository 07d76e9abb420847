package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.RequestValidator;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.statping.StatPingManager;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Takes the usage statistics that consoles send (action SendStatPing) and the administrator's
 * choice to take part in them or not (job types UserOptIn and UserOptOut), and hands work items
 * of the server itself to the StatPingManager.
 */
public class StatPingHandler implements Handler {
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);
        String jobType = (String) requestData.get("JobType");
        try {
            // Only these two job types change the opt-in choice. Any other job type, or none, is
            // taken as statistics content.
            if ("UserOptIn".equals(jobType) || "UserOptOut".equals(jobType)) {
                saveUserOption("UserOptIn".equals(jobType));
            } else {
                Object content = requestData.get("Content");
                // Content that is missing or not a byte array is ignored, and the reply is still
                // 0.
                if (content instanceof byte[]) {
                    handleRequest(RequestValidator.readBasePingsObject((byte[]) content));
                }
            }
            root.setAttribute("ResponseCode", "0");
        } catch (Exception e) {
            ServerLogger.log(e);
            root.setAttribute("ResponseCode", Integer.toString(ErrorCode.UNEXPECTED_SERVER_ERROR));
        }
    }

    /**
     * Queues a work item for the usage statistics collectors; dropped while they are off.
     */
    public static void handleRequest(Object workItem) {
        // A null work item is dropped without reaching the manager.
        if (workItem != null) {
            StatPingManager.getInstance().queueWorkItem(workItem);
        }
    }

    private static void saveUserOption(boolean optIn) throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        // The choice is saved in its own transaction, which is committed or rolled back here.
        GUID transactionId = manager.startTransaction();
        try {
            SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
            UpgradeUtil.saveTelemetryData(manager, configRoot, transactionId, optIn);
            manager.commitTransaction(transactionId);
        } catch (ServerException e) {
            // On a ServerException the transaction is rolled back before the error is rethrown to
            // the caller, which logs it.
            manager.rollbackTransaction(transactionId);
            throw e;
        }
        // Runs only after a successful commit, so the manager refreshes from the saved choice. It
        // is not reached when saving fails.
        StatPingManager.getInstance().refreshEnabledStatus();
    }
}
