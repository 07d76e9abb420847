package com.ralrora.scm.server.util.brokenlink;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.tools.generic.brokenlink.BrokenLinkForClientGroup;
import com.ralrora.scm.tools.generic.brokenlink.BrokenLinkForPolicy;
import com.ralrora.scm.tools.generic.brokenlink.BrokenLinkForPolicyPool;
import com.ralrora.scm.tools.generic.brokenlink.PolicyAndClientGroupTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Runs the policy and client group broken link fixes of the PolicyAndClientGroupTool inside a
 * running server process (the upgrade): the database is already initialized, errors are thrown to
 * the caller instead of ending the process, and the log and report go to the given files under
 * <server home>/logs. Only the "work" mode commits the fixes; any other mode rolls them back.
 */
public class PolicyAndClientGroupBrokenLinkFixer {

    private boolean fixed = false;

    public PolicyAndClientGroupBrokenLinkFixer(String serverHome, String mode, String logFileName,
            String reportFileName) throws Exception {
        // The folder ends with a separator so the log and report file names can be appended
        // directly.
        String logsFolder = serverHome + File.separator + "logs" + File.separator;
        boolean isWorkMode = "work".equalsIgnoreCase(mode);
        Logger rootLogger = Logger.getLogger("");
        FileHandler fileHandler = new FileHandler(logsFolder + logFileName);
        fileHandler.setFormatter(new SimpleFormatter());
        // The handler sits on the root logger so it receives the output of every logger while the
        // fixes run.
        rootLogger.addHandler(fileHandler);
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        try (OutputStreamWriter reporter = new OutputStreamWriter(
                new FileOutputStream(logsFolder + reportFileName), Charset.defaultCharset())) {
            PolicyAndClientGroupTool.setReporter(reporter);
            // The transaction starts inside the try so that any failure from here on reaches the
            // rollback in finally.
            transactionId = manager.startTransaction();
            // Every fixer runs, even after an earlier one has fixed something.
            boolean isFixed = new BrokenLinkForPolicy(manager, transactionId).fix();
            isFixed |= new BrokenLinkForPolicyPool(manager, transactionId).fix();
            isFixed |= new BrokenLinkForClientGroup(manager, transactionId).fix();
            if (isFixed && isWorkMode) {
                manager.commitTransaction(transactionId);
                // Clearing the id marks the transaction as committed, so finally does not roll it
                // back; in any other mode it stays set and is rolled back.
                transactionId = null;
                fixed = true;
            }
        } finally {
            // The reporter writer is already closed when this runs, so the shared tool must not
            // keep it, even on failure.
            PolicyAndClientGroupTool.setReporter(null);
            if (transactionId != null) {
                manager.rollbackTransaction(transactionId);
            }
            // The handler is removed and closed so later server logging stops going to this file.
            rootLogger.removeHandler(fileHandler);
            fileHandler.close();
        }
    }

    /**
     * @return true when broken links were found and the fixes were committed
     */
    public boolean isFixed() {
        return fixed;
    }

    @Override
    public String toString() {
        return "PolicyAndClientGroupBrokenLinkFixer[fixed=" + fixed + "]";
    }
}
