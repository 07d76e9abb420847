/*
 * Runs the periodic license compliance check as a timer task. Each run compares the stored license
 * expired flag with the license manager's own assessment and saves the flag through the config
 * manager when it newly turns expired. It then runs the event logger's state check, logs expired
 * licenses, verifies license files on disk and records the run time. TaskMonitor brackets each run
 * with start and stop, and errors are recorded there.
 */
package com.ralrora.scm.server.licensemanager;

import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.rmmutil.EventLoggerUtil;

import java.sql.Connection;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Performs all periodic license-related checks.
 * 
 * @see TimerTask
 */
public class LicenseComplianceCheckTask extends TimerTask {
    public static final String TASK_NAME = "LicenseComplianceCheckTask";
    
    /**
     * The constructor runs one state check up front; an exception from it is logged and recorded
     * as a task error rather than thrown, so construction still completes.
     */
    public LicenseComplianceCheckTask() {
        ServerLogger.log(Level.FINE, "LicenseComplianceCheckTask constructor");
        try {
            EventLoggerUtil.getInstance().licenseStateCheck();
        }
        catch (Exception e) {
            ServerLogger.log(e);
            TaskMonitor.setError(TASK_NAME, e);
        }
        ServerLogger.log(Level.FINE, "LicenseComplianceCheckTask" + " license state check done");
    }
    
    /**
     * Performs periodic state check, logs expired licenses, verify that all
     * expected licenses are present on disk.
     */
    @Override
    public void run() {
        // The thread is renamed for the run so log lines carry the task name; the finally block
        // restores the old name.
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(TASK_NAME);
        TaskMonitor.start(TASK_NAME);
        ServerLogger.log(Level.FINE, "LicenseComplianceCheckTask");
        try {
            LicenseManager lm = LicenseManager.getInstance();
            ConfigManager cf = ConfigManager.getConfigManager();
            
            //update license state if it has changed there is no guarantee that client will contact scm.updated value will be used by local console and RMM
            SemConfigRoot root = cf.getSemConfigRootObject();
            License lic = root.getLicense();
            if(lic != null) {
                Integer state = lic.getOptLicenseState();
                
                boolean licenseExpireDB = lic.getOptLicenseExpired();
                boolean licenseEnd = lm.isLicenseEndReached();
                
                // The server-side assessment runs only while the license end is not reached and
                // the state is known. The flag is written only when the server says expired and
                // the stored flag is still false, so the merge update happens once per transition;
                // this code never clears the flag.
                if(licenseEnd == false) {                
                    if(state.equals(License.UNKNOWN) == false) {
    
                        boolean licenseExpireServer = lm.assesLicenseExpiration(state);
                        if(licenseExpireServer == true && licenseExpireDB == false) {
                            lic.setOptLicenseExpired(true);                        
                            cf.updateSemConfigRootObject(root, null, "Merge");
                            ServerLogger.log(Level.WARNING, "LicenseComplianceCheckTask(). License state expired");                        
                        } else {
                            ServerLogger.log(Level.FINE, "LicenseComplianceCheckTask() License state is good");
                        }
                    }
                } else {
                    // Once the end is reached, only a warning is logged; the stored flag is left
                    // as it is.
                    ServerLogger.log(Level.WARNING, "LicenseComplianceCheckTask(). License state expired");                    
                }
                
            } //lic != null
            
            // This and the later checks run even when the root holds no license.
            EventLoggerUtil.getInstance().licenseStateCheck();
            
            lm.logExpiredLicenses(false);
            lm.verifyLicenseFilesOnDisk();
            
            Connection conn = null;
            // The last-run update has its own try, so a database failure here is only logged and
            // does not mark the task as failed.
            try {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                TaskMonitor.updateLastRun(TASK_NAME, conn);
            }
            catch (Exception updateError) {
                ServerLogger.log(updateError);
            }
            finally {
                DatabaseUtilities.closeConnection(conn);
            }
        }
        catch (Exception e) {
            // Any other failure is logged and recorded as a task error; the return still passes
            // through the finally block, which stops the monitor and restores the thread name.
            ServerLogger.log(e);
            TaskMonitor.setError(TASK_NAME, e);
            return;
        }
        finally {
            ServerLogger.log(Level.FINE, TASK_NAME + " >> In finally");
            TaskMonitor.stop(TASK_NAME);
            Thread.currentThread().setName(oldThreadName);
        }
    }
}
