package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Timer task that mines the two agent security log tables while holding a process lock. It
 * advances checkPoint only when no other process held that lock.
 */
public class SecurityMiningTask extends TimerTask 
{
	/**
	 * A value of -1 means no run has finished yet, and updateMiningTables treats that as the first
	 * run.
	 */
	private long checkPoint = -1;
	
	public void run() 
	{
		String oldThreadName = Thread.currentThread().getName();		
		String curThreadName =  SecurityMiningTask.class.getSimpleName();
		Thread.currentThread().setName(curThreadName);
		TaskMonitor.start(curThreadName);
		// Taken before the tables are checked. A table whose update time is at or after this value
		// is selected again on the next run.
		long curCheckTime = TimeUtil.getServerTime();
		SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();
		ArrayList<String> updateTables = new ArrayList<String>(2);
		boolean isLockedByOthers = false;
		try
		{
			updateMiningTables(updateTables);
			if(updateTables.size() < 1)
			{
				ServerLogger.debugThreadFine("No security log need to be mined from till " + curCheckTime);
			}
			else
			{
				int state = pProcessSynchronizer.lockProcessState(false, curThreadName, "6AC4808D0AC82B0E00C58432481F2F27", true, Long.valueOf(3600*8));
				// Only states other than 0 and -1 mean this process holds the lock. Those two
				// values skip mining for this run.
				if(state!=0 && state!=-1)
				{
					for(String tablename : updateTables)
					{
						mineTable(tablename, pProcessSynchronizer);
					}
				}
				else
				{
					// checkPoint is left unchanged so that the skipped tables are still selected
					// on the next run.
					isLockedByOthers = true;//other process is BUSY and running!
					ServerLogger.debugThreadFine("Process is BUSY. Other SecurityMiningTask process is running.");
				}
			}
			//if no other process is running.update checking timestamp
			if(!isLockedByOthers)
			{
				checkPoint = curCheckTime;
			}
		}
		catch(Throwable ex)
		{
			// Throwable is caught because an exception escaping a java.util.Timer task cancels the
			// timer. checkPoint is not advanced on failure.
			ServerLogger.log(this, ex);
			TaskMonitor.setError(curThreadName, ex);
		}
		finally
		{
			try
			{
				if(isLockedByOthers)
					pProcessSynchronizer.unlockProcessState();
				else
					pProcessSynchronizer.unlockProcessState("6AC4808D0AC82B0E00C58432481F2F27");
			} catch(Throwable t) {}
			TaskMonitor.stop(curThreadName);
			Thread.currentThread().setName(oldThreadName);
		}
	}
	
	/*
	 * Data mining for the security log tables.
	 *
	 * On the first run of a freshly installed replication site, or when running on restart is enabled,
	 * both tables are mined. Otherwise only the tables updated since the last checkpoint are mined.
	 */
	private void updateMiningTables(ArrayList<String> ret)
	{
		// Case 1: The very 1st run + (Fresh) replication site or run on restart
		boolean isRunWhenRestarted = ScmProperties.getBoolean("scm.datamining.runwhenrestarted", false);
		boolean isFreshlyInstalledReplicationSite = ReplicationManager.getInstance().isFreshlyInstalledReplicationSite();
		// A full mine of both tables happens only while checkPoint is still -1.
		if ((isFreshlyInstalledReplicationSite || isRunWhenRestarted) && (checkPoint == -1))
		{
			ret.add("AGENT_SECURITY_LOG_1");
			ret.add("AGENT_SECURITY_LOG_2");
		}
		else// Case 2: only the tables updated since the last checkpoint
		{
			// The comparison is <=, so a table updated exactly at the checkpoint time is mined
			// again.
			if(checkPoint<=AgentSecurityLogCollector.getSecurityLogUpdateTime("AGENT_SECURITY_LOG_1"))
			{
				ret.add("AGENT_SECURITY_LOG_1");
			}
			if(checkPoint<=AgentSecurityLogCollector.getSecurityLogUpdateTime("AGENT_SECURITY_LOG_2"))
			{
				ret.add("AGENT_SECURITY_LOG_2");
			}
		}
	}
	
	private void mineTable(String tableName, SemProcessSynchronizer pProcessSynchronizer)
						throws SQLException, IOException{
		ReportDataTask reportDataTask = new ReportDataTask();
	    ServerLogger.debugThreadFine("Mine table " + tableName);
	    try {
	          reportDataTask.mineCompliance(tableName, pProcessSynchronizer);
	        }catch (SQLException ex) {
	          ServerLogger.debugThreadFine("Batch update failed:" + ex.getMessage());
	          reportDataTask.mineCompliance(false, tableName, pProcessSynchronizer);
	        }
	    
	}
}
