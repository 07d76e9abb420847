/*
 * Starts a one-time backup on a background thread for a console request and answers at once with
 * ResponseCode 0, so the reply never carries the backup's outcome. The worker reads the local
 * site's Backup settings through readBackupConfig, trims old backups to the configured history
 * limit, then calls BackupManager.backup with a flag chosen from the configured content. Outcomes
 * reach only the server log: an audit record when the backup starts, then either one failure
 * record whose code depends on the exception type, or a finish record naming the backup file's
 * full path.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.Backup;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.metadata.BackupManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.SchemaMismatchException;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.BabyThread;
import com.ralrora.scm.util.BackupUtils;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BackupHandler implements Handler {
    /**
     * Message bundle for every audit and failure text the worker writes; the anonymous Runnable
     * reads it from its own thread through the enclosing instance.
     */
    private MessageResourcesFile resource =
       new MessageResourcesFile(
           "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

    /**
     * Runs on the request thread. It captures the file name and admin name in final locals for the
     * worker, starts the worker, and marks the response successful without waiting for the backup.
     */
    public void handleRequest(
        RequestData requestData,
        final ConsoleSession session,
        Document doc) {
        // Precondition: the response document already holds a Response element, and the first one
        // receives the result code.
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        // name of the backup file to create
        final String backupFileName = (String) requestData.get("BackupFileName");

        // The backup thread only gets the admin name, not the ConsoleSession.
        final String adminName = session.getAdminCredential().getAdminName();

        Runnable runnable = new Runnable() {
            public void run() {
                // Gives the worker thread this class's simple name, so the worker's own thread is
                // labelled apart from the request thread.
                Thread.currentThread().setName(BackupHandler.class.getSimpleName());
                // Each branch below fills this with the single system record it logs.
                ServerSystemLogRecord systemRecord = null;
                try {
                    // Audit log
                    ServerLogger.log(BackupManager.getBackuplogRecord(resource.getString("BackupHandler.OneTimeBackupStarted"), adminName, true));
                    // A null result covers three cases: no local settings, no matching site, or a
                    // configuration read that threw. All three fall back to the same backup call
                    // as a missing content value.
                    Backup backup = readBackupConfig();
                    if (backup == null) {
                        ServerLogger.debugThreadWarning("(backup) BackupHandler>> handleRequest: no Backup! Then backup logs");
                        String msgDetail = resource.getString("BackupHandler.CouldNotReadCfg");
                        // The backup still runs after this warning record; only the recorded
                        // detail text differs from the missing-content case.
                        systemRecord = new ServerSystemLogRecord(null, 1026, msgDetail, -1, -1);
                        ServerLogger.log(systemRecord);

                        // no backup element, then use the default content -- logs only
                        BackupManager.backup(true, backupFileName);
                    } else {
                        // With no history limit, or one of zero or less, existing backups are left
                        // untouched.
                        if (backup.getOptMaxBackupHistory() != null) {
                            int maxBackupNumber = backup.getOptMaxBackupHistory().intValue();
                            if (maxBackupNumber > 0) {
                                try {
                                    // So if they set it to 3, you need 3 zip files + 1 for current
                                    //     back up (current backup has not been created yet, only in progress)
                                    BackupManager.limitBackupsTo(maxBackupNumber - 1);
                                } catch (Exception ignore) {
                                    // If this fails, go on with the backup
                                }
                            }
                        }

                        // If getBackupContent() returned null, the resulting exception would land
                        // in the generic Exception branch and be logged with code 1028.
                        String backupContent = backup.getBackupContent().getContent();
                        if (backupContent == null) {
                            ServerLogger.debugThreadWarning("(backup) BackupHandler>> handleRequest: no backup content! Then backup logs");
                            String msgDetail = resource.getString("BackupHandler.CouldNotReadCfgContent");
                            systemRecord = new ServerSystemLogRecord(null, 1026, msgDetail, -1, -1);
                            ServerLogger.log(systemRecord);

                            // no backup content, then use the default content -- logs only
                            BackupManager.backup(true, backupFileName);
                        } else {
                            ServerLogger.debugThreadWarning("(backup) BackupHandler>> handleRequest: backupContent=" + backupContent);
                            // A content string containing the substring "200" anywhere selects the
                            // same true flag as the default path; any other value passes false.
                            if (backupContent.indexOf("200") != -1) {
                                BackupManager.backup(true, backupFileName);
                            } else {
                                BackupManager.backup(false, backupFileName);
                            }
                        }
                    }
                } catch (SQLException e) {
                    String msgDetail = resource.getString("BackupHandler.OneTimeBackupFailedDB");
                    // The exception message fills the first argument of the bundle text.
                    msgDetail = MessageFormat.format(msgDetail, new Object[] { e.getMessage()});
                    systemRecord = new ServerSystemLogRecord(null, 1026, msgDetail, -1, -1);
                    ServerLogger.log(Level.SEVERE, e);
                    ServerLogger.log(systemRecord);
                    return;
                } catch (IOException e) {
                    String msgDetail = resource.getString("BackupHandler.OneTimeBackupFailedFW");
                    msgDetail = MessageFormat.format(msgDetail, new Object[] { e.getMessage()});
                    systemRecord = new ServerSystemLogRecord(null, 1027, msgDetail, -1, -1);
                    ServerLogger.log(Level.SEVERE, e);
                    ServerLogger.log(systemRecord);
                    return;
                } catch (SchemaMismatchException sme) {
                    String msgDetail = resource.getString("BackupHandler.OneTimeBackupFailedSchemaMismacth");
                    msgDetail = MessageFormat.format(msgDetail, new Object[] { sme.getMessage()});
                    systemRecord = new ServerSystemLogRecord(null, 1031, msgDetail, -1, -1);
                    ServerLogger.log(Level.SEVERE, sme);
                    ServerLogger.log(systemRecord);
                    return;
                } catch (Exception e) {
                    String msgDetail = resource.getString("BackupHandler.OneTimeBackupFailedUnknown");
                    msgDetail = MessageFormat.format(msgDetail, new Object[] { e.getMessage()});
                    systemRecord = new ServerSystemLogRecord(null, 1028, msgDetail, -1, -1);
                    ServerLogger.log(Level.SEVERE, e);
                    ServerLogger.log(systemRecord);
                    return;
                } // end of catch
                
                // Reached only when no exception escaped. The path is built from the
                // scm.agent.root property and the requested name, and the file's existence is not
                // checked.
                String backupFilePath = BackupUtils.getBackupFileFullPath(ScmProperties.get("scm.agent.root"), backupFileName);
                
                // output the audit log when finished
                String msgDetail = resource.getString("BackupHandler.OneTimeBackupFinished");
                // The finish text takes the server name as its first argument and the full backup
                // path as its second.
                msgDetail = MessageFormat.format(msgDetail, new Object[] { ScmProperties.getServerName(), backupFilePath});
                systemRecord = new ServerSystemLogRecord(null, 1029, msgDetail, -1, -1);
                ServerLogger.log(systemRecord);
            }
        };

        // The request thread does not join the worker, so the response below can go out while the
        // backup is still running.
        Thread thread = new BabyThread(runnable);
        thread.start();

        root.setAttribute("ResponseCode", String.valueOf(0));
    }

    /**
     * Walks from the local settings to the site ID, then to the site object, and returns that
     * site's Backup element. It returns null when settings or site are missing, or when a
     * ServerException is thrown; that exception is logged, not propagated.
     */
    private Backup readBackupConfig() {
        SemLocalSettings settings = null;
        ConfigManager pConfigManager = ConfigManager.getReadonlyConfigManager();
        try {
            settings = pConfigManager.getSemLocalSettings();
            if (settings == null) return null;

            String siteId = settings.getSiteId();
            SemSite semSite = pConfigManager.getSemSiteObject(new GUID(siteId));
            if (semSite == null) return null;
            return semSite.getBackup();

        } catch (ServerException e) {
            ServerLogger.log(this, e);
        }
        return null;
    }
}
