/*
 * Each timer run asks the LicenseManager singleton to check license state, then records the
 * last-run time through the task monitor over a database connection, reporting start, stop and any
 * error under TASK_NAME.
 */
package com.ralrora.scm.server.licensemanager;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.util.TimerTask;
import java.util.logging.Level;

/**
	Timer task which performs maintenance on license files.
	This task will call the LicenseManager instance and call checkLicenseState().
*/
public class LicenseManagerTask extends TimerTask
{
  
  public static final String TASK_NAME="LicenseManagerTask";
    
  @Override
  public void run()
  {
    // The thread belongs to the Timer and outlives this run, so its name is saved here and
    // restored in the finally block.
    String oldThreadName = Thread.currentThread().getName();
    Thread.currentThread().setName(TASK_NAME);
    TaskMonitor.start(TASK_NAME);

    ServerLogger.log(Level.FINE,"Starting LicenseManagerTask");
    
    try {
      LicenseManager lm = LicenseManager.getInstance();
      lm.checkLicenseState();
      ServerLogger.log(Level.FINE, "LicenseTask completed");      
      Connection conn = null;
      // A failed last-run update is only logged here and never reaches the outer catch, so it does
      // not mark the task as failed.
      try {
        conn = DatabaseUtilities.getDefaultDatabaseConnection();
        TaskMonitor.updateLastRun(TASK_NAME, conn );
      } catch (Exception updateError) {
  			ServerLogger.log(updateError);
      } finally {
        DatabaseUtilities.closeConnection( conn );
      }

    } catch (Exception e) {
			ServerLogger.log(e);
      TaskMonitor.setError(TASK_NAME, e);
    } finally {
      // Runs even when checkLicenseState throws, so every start is paired with a stop.
      TaskMonitor.stop(TASK_NAME);
      Thread.currentThread().setName(oldThreadName);
    }
  }
  
}
