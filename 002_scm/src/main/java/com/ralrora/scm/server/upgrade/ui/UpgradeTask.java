/*
 * Holds the shared progress counters and the status-text buffer that the upgrade phases write to
 * and a display reads, and runs the upgrade itself. The static fields lengthOfTask, current and
 * statMessage form one state shared by the whole JVM. UpgradeStep moves current and lengthOfTask,
 * while code that reports status appends to statMessage. A display polls fetchMessage(), which
 * returns everything appended since the last poll and empties the buffer. Each instance wraps one
 * Upgrade built from the configuration; go() runs it and records a result code that
 * getUpgradeStatus() returns.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.upgrade.Upgrade;
import com.ralrora.scm.server.upgrade.UpgradeConfiguration;
import com.ralrora.scm.server.util.ServerException;

import java.text.SimpleDateFormat;

public class UpgradeTask {

    /**
     * Monitor taken by addStatMessage, fetchMessage and stop, so an append cannot land between a
     * drain's read and its clear; the progress counters are not guarded by it.
     */
    private static final Object lock = new Object();
    /**
     * Total progress units; it starts at 100, but UpgradeStep.begin() replaces it through
     * setRemainingTaskLen, so its value depends on the phases left.
     */
    private static int lengthOfTask = 100;
    /**
     * Units completed so far; it only grows through incrementCurrent, unless setCurrent overwrites
     * it.
     */
    private static int current = 0;
    /**
     * Pending status text not yet collected by fetchMessage; each line added by
     * addNewLineStatMessage begins with CR LF.
     */
    private static String statMessage = "";
    /**
     * Stays 0 until go() returns, then holds 1 for success or 2 for any failure; setUpgradeStatuse
     * can overwrite it.
     */
    private int upgradeResult = 0;
    /**
     * All strings here are looked up from the "com.ralrora.scm.server.upgrade.upgrade" bundle once,
     * when the class is initialized. UpgradeStep constants read them, so loading UpgradeStep
     * initializes this class.
     */
    public static final String initFirst = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.initializing");
    public static final String initLast = "done!";//this string ends with an '!'
    public static final int initLastInt = 20;
    public static final String NO_UPGRADE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.alreadyLatestVersion");
    public static final String ADD_AGENT_PACKAGE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.addingPackages");
    public static final String DONE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.done");
    public static final String LIVEUPDATE_DONE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.liveupdateDone");
    public static final String PACKAGE_ALREADY_EXIST = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.packageAlreadyExist");
    public static final String PACKAGE_IMPORT_FAIL = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.packageImportFail");
    public static final String UPGRADE_SUCCESSFUL = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgradeSuccessfull");
    public static final String UPGRADE_COMPLETED_WITH_WARNINGS = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgardeCompletedWithWarnings");
    public static final String UPGRADE_INTERUPTED = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgradeInterrupted");
    public static final String ERROR_OCCURRED = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.error");
    public static final String UPGRADING_FROM_5_0 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgradingFrom5_0");
    public static final String UPGRADING_FROM_5_1_0 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgradingFrom5_1");
    public static final String UPGRADING_FROM_5_1_1 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgradingFrom5_1_1");
    public static final String UPGRATEDTO = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgradedTo");
    public static final String UPGRADING_DATABASE_SCHEMA = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgradingDatabaseSchema");
    public static final String UPGRADING_SEM_ADMINISTRATOR = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgradingSmeAdministrator");
    public static final String INITIALIZING = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.initializing");
    public static final String IMPORTING_PACKAGES = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.importingPackages");
    public static final String ADDING = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.adding");
    public static final String UPGRADING_TEMPLATES = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgradingTemplates");
    public static final String DEPLOYING_PACKAGES = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.deployingPackages");
    public static final String FAILED_BACKUP = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.failBackup");
    public static final String DUMPING_DATA = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.dumpingData");

    public static final String SQLEXPRESS_MIGRATION_INITIALIZE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.sqlexpressMigration.initialize");
    public static final String SQLEXPRESS_MIGRATION_DOTNET = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.sqlexpressMigration.dotnet");
    public static final String SQLEXPRESS_MIGRATION_INSTALL = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.sqlexpressMigration.install");
    public static final String SQLEXPRESS_MIGRATION_CREATEDB = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.sqlexpressMigration.createdb");
    public static final String SQLEXPRESS_MIGRATION_RESTORE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.sqlexpressMigration.restore");
 
    public static final String CREATING_DB = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.creatingDB");
    public static final String LOADING_DATA = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.loadingData");
    public static final String REINSTALL_MSG = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.reinstallMsg");
    public static final String CONVERT_REASON_DUMP = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.convertReasonDump");
    public static final String CONVERT_REASON_NEWDB = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.convertReasonNewDB");
    public static final String CONVERT_REASON_LOAD = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.convertReasonLoad");
    public static final String GRANT_USER_PRIVILEGE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.grantDBUserPrivilege");
    public static final String STARTING_SYNC_CATALOG = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.syncCatalogStarting");
    public static final String UPGRADE_CANCELED = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.upgradeCanceled");
    public static final String START_SEPM_SERVICES = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.startSEPMService");
    public static final String RUN_LIVEUPDATE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.runLiveUpdate");
    public static final String START_SEPM_SERVICE_FAILED = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.startSEPMServiceFailed");
    public static final String AUDIT_LOG_EVENT_FAILED = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.auditLogEventFailed");
    public static final String REVEWING_WINDOWS_SECURITY_POLICIES = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.reviewingWindowsSecurityPolicies");
    public final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Line break placed before a ServerException message; it is the same CR LF pair that
     * addNewLineStatMessage prepends.
     */
    private static final String NEWLINE = "\r\n";
    
    private final Upgrade upgrade;

    public UpgradeTask(UpgradeConfiguration data) {
        // Each UpgradeTask owns its own Upgrade, so the delegating getters below read that
        // instance's state.
        upgrade = new Upgrade(data);
    }

    /**
     * Runs the upgrade on the calling thread and blocks until it ends; every outcome becomes
     * status text and a result code, and nothing is rethrown.
     */
    public void go() {
        try {
            upgrade.doUpgrade();
            upgradeResult = 1;
        } catch (InterruptedException ex) {
            System.out.println("ActualTask interrupted");
            addNewLineStatMessage(UPGRADE_INTERUPTED);
            upgradeResult = 2;
        } catch (ServerException ex) {
            // Together with the prefix that addNewLineStatMessage adds, the server's message
            // follows two line breaks, which leaves a blank line above it.
            addNewLineStatMessage(NEWLINE + ex.getMessage());
            upgradeResult = 2;
        } catch (Throwable ex) {
            addNewLineStatMessage(ERROR_OCCURRED);
            upgradeResult = 2;
        }
    }

    public static int getLengthOfTask() {
        return lengthOfTask;
    }

    public static void setLengthOfTask(int lengthOfTask) {
        UpgradeTask.lengthOfTask = lengthOfTask;
    }

    public static void setRemainingTaskLen(int remainingLen) {
        // Total equals completed plus remaining, so the completed fraction stays consistent as
        // phases are passed: with current 40 and 30 remaining, the length becomes 70.
        lengthOfTask = current + remainingLen;
    }

    public static int getCurrent() {
        return current;
    }

    public static void setCurrent(int current) {
        UpgradeTask.current = current;
    }

    public void stop() {
        // Discards whatever text is still pending; it does not halt the upgrade run.
        synchronized (UpgradeTask.lock) {
            clearStatMessage();
        }
    }

    /**
     * Callers in UpgradeStep pass amounts already capped per phase; this method applies no limit
     * itself, so a direct call can push current past lengthOfTask.
     */
    public static void incrementCurrent(int completeStat) {
        current += completeStat;
    }

    public static void addStatMessage(String message) {
        synchronized (UpgradeTask.lock) {
            // Null is ignored, so phases with no message add nothing to the buffer.
            if (message != null) {
                statMessage += message;
            }
        }
    }

    public static void addNewLineStatMessage(String message) {
        // The check comes before concatenation because "\r\n" + null would otherwise append the
        // literal text "null".
        if (message != null) {
            addStatMessage("\r\n" + message);
        }
    }

    public void setUpgradeStatuse(int ustatus) {
        upgradeResult = ustatus;
    }

    public int getUpgradeStatus() {
        return upgradeResult;
    }

    public String fetchMessage() {
        // The read and the clear happen under one lock, so text appended concurrently shows up in
        // this result or the next one and is never dropped.
        synchronized (UpgradeTask.lock) {
            String msg = statMessage;
            clearStatMessage();
            return msg;
        }
    }

    /**
     * Returns the pending text without clearing it, so a following fetchMessage still returns the
     * same text.
     */
    public static String getStatMessage() {
        return statMessage;
    }

    public static void resetStatMessage() {
        statMessage = "";
    }

    public void cancelUpgrade() {

    }
    
    /**
     * This getter and the two below pass straight through to the Upgrade created in the
     * constructor.
     */
    public boolean isbShowByPassProxyKB() {
    	return upgrade.isbShowByPassProxyKB();
    }
    
    public boolean isbShowSSLKB() {
    	return upgrade.isbShowSslKb();
    }
    
    public int getServiceInstallState() {
    	return upgrade.getServiceInstallState();
    }

    private static void clearStatMessage() {
        statMessage = "";
    }
}
