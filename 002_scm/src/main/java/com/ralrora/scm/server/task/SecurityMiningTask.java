/*
 * Timer task that mines the two agent security log tables for compliance data, with a process lock
 * so only one mining run is active at a time. run first checks database free space, then asks
 * updateMiningTables which tables have changed since checkPoint, takes the lock, mines each listed
 * table through ReportDataTask, and finally advances checkPoint to the time taken at the start of
 * run. checkPoint is instance state kept between runs; while it is still -1, a freshly installed
 * replication site or the runwhenrestarted property forces both tables to be mined.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TimerTask;

public class SecurityMiningTask extends TimerTask {
	/**
	 * Server time of the last run that reached the end of the try block; -1 until then.
	 */
	private long checkPoint = -1;
	
	public void run() {

		String oldThreadName = Thread.currentThread().getName();
		final String curThreadName = SecurityMiningTask.class.getSimpleName();
		Thread.currentThread().setName(curThreadName);
		TaskMonitor.start(curThreadName);
		// Taken before any mining, so rows updated while mining run have update times at or after
		// the new checkpoint and are picked up by the next run.
		long curCheckTime = TimeUtil.getServerTime();
		
		//if install a new replication site with empty database need mine all table based on sorted timestamp
		SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();
		ArrayList<String> updateTables = new ArrayList<String>(2);
		boolean isLockedByOthers = false;

		try {
			if (!DbUtil.checkEnoughDatabaseSpace()) {
				ServerLogger.debugThreadSevere("No enough database free space!");
				// Returning here leaves checkPoint unchanged; finally still runs the unlock and
				// TaskMonitor.stop.
				return;
			}
			
			updateMiningTables (updateTables);

            if (updateTables.size() < 1) {
                ServerLogger.debugThreadFine("No security log need to be mined from till " +
                		curCheckTime);
            } else {
                // Lock the process state so only one mining run is active at a time
            	final String LCK_OP_SAVE = "6AC4808D0AC82B0E00C58432481F2F27";
            	// A state of 0 or -1 is treated as the lock being held elsewhere, and the run ends
            	// without mining.
            	int state = pProcessSynchronizer.lockProcessState(false, curThreadName,
                                                                 LCK_OP_SAVE, true, 28800L);
                //if lock failed, return immediately
                if(state == 0 || state == -1) {
                	isLockedByOthers = true;
                    ServerLogger.debugThreadFine("Process is BUSY. Other SecurityMiningTask process is running.");
                    return;
                } else {
                	for(String tablename : updateTables) {
               			mineTable (tablename, pProcessSynchronizer);
                	}
                }
            }
            if(!isLockedByOthers) {
                // Reached only if every table was mined without an exception; a failure skips
                // this, so the next run rechecks the same window.
                checkPoint = curCheckTime;
            }
            
		} catch (Throwable ex) {
			ServerLogger.log(this, ex);
			TaskMonitor.setError(curThreadName, ex);
		} finally {
			try {
				// The unlock call used depends on whether the lock attempt reported another
				// holder; errors from either unlock are swallowed so the monitor and thread name
				// are still restored.
				if(isLockedByOthers) { 
					pProcessSynchronizer.unlockProcessState();
				} else {
					pProcessSynchronizer.unlockProcessState("6AC4808D0AC82B0E00C58432481F2F27");
				}
			} catch (Throwable e) {
			}
			TaskMonitor.stop(curThreadName);
			Thread.currentThread().setName(oldThreadName);
		}
	}

	/**
	 * Example: checkPoint 1000 with update times 1200 for table 1 and 900 for table 2 adds only
	 * table 1; equal times also qualify because the test is <=.
	 */
	private void updateMiningTables (ArrayList<String> ret) {
		boolean isRunWhenRestarted = ScmProperties.getBoolean("scm.datamining.runwhenrestarted", false);
		boolean isFreshlyInstalledReplicationSite = ReplicationManager.getInstance().isFreshlyInstalledReplicationSite();

        if ((isFreshlyInstalledReplicationSite ||
             isRunWhenRestarted) && checkPoint == -1) {
            ret.add("AGENT_SECURITY_LOG_1");
            ret.add("AGENT_SECURITY_LOG_2");
        } else {
    		if (checkPoint <= AgentSecurityLogCollector.getSecurityLogUpdateTime("AGENT_SECURITY_LOG_1"))
           		ret.add ("AGENT_SECURITY_LOG_1");
    		if (checkPoint <= AgentSecurityLogCollector.getSecurityLogUpdateTime("AGENT_SECURITY_LOG_2"))
               ret.add ("AGENT_SECURITY_LOG_2");
        }
	}
	
	/**
	 * Tries batch-mode mining first; on SQLException it mines the same table again with batch mode
	 * off, and an exception from that second attempt propagates to run.
	 */
	private void mineTable(String tableName, SemProcessSynchronizer pProcessSynchronizer)
	throws SQLException, IOException {
		
		ReportDataTask reportDataTask = new ReportDataTask();
		ServerLogger.debugThreadFine("Mine table " + tableName);
	    try {
			reportDataTask.mineCompliance(tableName, pProcessSynchronizer);
		} 
		catch (SQLException ex) {
			ServerLogger.debugThreadFine("Batch update failed:" + ex.getMessage());
			// restart mining in non-batch mode
			reportDataTask.mineCompliance(false, tableName, pProcessSynchronizer);
		}
	}
}
