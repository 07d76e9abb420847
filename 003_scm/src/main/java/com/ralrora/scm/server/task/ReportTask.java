/*
 * Builds hourly snapshot reports, stamped with the start of the current hour. If a realtime report
 * for the site already exists for that hour, the run ends at once, so repeated runs within one
 * hour do nothing more. Otherwise it stores the site-wide realtime summary with no domain, then
 * builds and stores client and computer snapshots for each domain in the configuration root. Each
 * store opens its own connection and prepared statement and closes them in a finally block.
 * TaskMonitor brackets the run and records errors.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.report.ReClientReport;
import com.ralrora.scm.common.configobject.report.ReComputerReport;
import com.ralrora.scm.common.configobject.report.ReRealtimeReport;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.report.ClientReportGenerator;
import com.ralrora.scm.server.report.ComputerReportGenerator;
import com.ralrora.scm.server.report.SummaryReportGenerator;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.TimerTask;

/**
 * Task to generate snapshot reports for the site and for every domain.
 *
 */
public class ReportTask extends TimerTask
{
    @Override
	public void run()
	{
		String oldThreadName = Thread.currentThread().getName();
		// The thread is renamed so log lines carry the task name; the finally block restores the
		// old name.
		Thread.currentThread().setName("ReportTask");

		TaskMonitor.start("ReportTask");

		try
		{
			// Truncates to the hour: 14:37:12.500 becomes 14:00:00.000 on the same day, so every
			// run within that hour shares one report time.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			//make the report time at the beginning of the hour
			long reportTime = c.getTimeInMillis();
		
			String siteId = ScmProperties.getSiteId();
			
			ReportManager manager = ReportManager.getInstance();
			// The existence check is keyed by report type, site, a null domain and the hour.
			ReRealtimeReport realtimeReport = (ReRealtimeReport) manager.getReport("ReRealtimeReport", siteId, null, reportTime);
			if (realtimeReport != null)
				return; // report already exists.
			
            SummaryReportGenerator sumaryRg = new SummaryReportGenerator();
            realtimeReport = sumaryRg.getRealtimeReport(null);
			
	        Connection conn = null;
			PreparedStatement pstmt = null;
            
			try
	        {
			    conn = DatabaseUtilities.getDefaultDatabaseConnection();
			    pstmt = manager.getPreparedStatement( conn );
			    // The site-level report is stored with a null domain, which is the key the check
			    // above looks for.
			    manager.addReport(pstmt, realtimeReport, realtimeReport.getObjectTypeName(), siteId, null, reportTime);
	        }
	        finally
	        {
	        	DatabaseUtilities.closeStatement( pstmt );
	            DatabaseUtilities.closeConnection( conn );
	        }

			ConfigManager configManager = ConfigManager.getConfigManager();
			SemConfigRoot configRoot = configManager.getSemConfigRootObject();
			SemDomainArray domainArray = configRoot.getSemDomainArray();
			for( int i = 0; i < domainArray.getObjReferenceCount(); i++ )
			{
			    ObjReference objRef = domainArray.getObjReference(i);
			    String domainId = objRef.getTargetId();
			    try
			    {

			    // Both snapshots are built before a connection is opened; if either one throws,
			    // nothing is stored for that domain.
			    ClientReportGenerator clientRg = new ClientReportGenerator();
			    ReClientReport clientReport = clientRg.getSnapshot(domainId);
			    
			    ComputerReportGenerator computerRg = new ComputerReportGenerator();
			    ReComputerReport computerReport = computerRg.getSnapshot(domainId);
			    
	            try
	            {
	                // conn and pstmt are reused from the site-level step and are closed again at
	                // the end of each iteration.
	                conn = DatabaseUtilities.getDefaultDatabaseConnection();
	                pstmt = manager.getPreparedStatement( conn );
	                manager.addReport(pstmt, clientReport, clientReport.getObjectTypeName(), siteId, domainId, reportTime);
	                // Both reports go through one prepared statement; if the first add throws, the
	                // second is skipped.
	                manager.addReport(pstmt, computerReport, computerReport.getObjectTypeName(), siteId, domainId, reportTime);
	            }
	            finally
	            {
	            	DatabaseUtilities.closeStatement(pstmt);
	                DatabaseUtilities.closeConnection(conn);
	            }
			    }
			    catch (Exception e)
			    {
			        // A failing domain is logged, and the remaining domains still get their reports.
			        ServerLogger.log( this, e );
			        TaskMonitor.setError("ReportTask", e);
			    }
			}
		}
		catch (Throwable t)
		{
			// Reached when the site-level part fails, which ends the run before any domain is
			// processed.
			ServerLogger.log( this, t );
			TaskMonitor.setError("ReportTask", t);
		}
		finally 
		{
			// Runs even on the early return when the report already exists, so the monitor is
			// always stopped.
			TaskMonitor.stop( "ReportTask" );		
			Thread.currentThread().setName( oldThreadName );
		}
	}
}
