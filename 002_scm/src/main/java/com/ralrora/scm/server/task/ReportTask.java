/*
 * Writes the realtime summary report and one computer report per domain for the current hour, at
 * most once per hour. The report time is the run time truncated to the start of the hour. If a
 * realtime report for that site and hour already exists, nothing is written. Each insert uses its
 * own database connection. The thread name and the TaskMonitor entry are set on entry and reset in
 * the finally block.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.report.ReComputerReport;
import com.ralrora.scm.common.configobject.report.ReRealtimeReport;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.report.ComputerReportGenerator;
import com.ralrora.scm.server.report.SummaryReportGenerator;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.TimerTask;

public class ReportTask extends TimerTask {
	
	public void run() {
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("ReportTask");
		TaskMonitor.start("ReportTask");
		try {
	    	Calendar c = Calendar.getInstance();
			// Truncating to the hour start gives, for example, 14:37:12.500 a report time of
			// 14:00:00.000.
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			
			long reportTime = c.getTimeInMillis();
			
			String siteId = ScmProperties.getSiteId();
						
	    	// check if we have inserted this RealtimeReport
			ReportManager manager = ReportManager.getInstance();
	    	// Only the realtime report is checked, so a later run in the same hour also skips the
	    	// computer reports.
	    	ReRealtimeReport realtimeReport = (ReRealtimeReport)(manager.getReport("ReRealtimeReport", siteId, null, reportTime));
	    	if (realtimeReport != null)
	    	{
				return;
			}
							
			// insert two reports: RealtimeReport & ComputerReport
			SummaryReportGenerator sumaryRg = new SummaryReportGenerator();
			// The realtime report is inserted before any domain report, so it exists even if every
			// domain then fails.
			realtimeReport = sumaryRg.getRealtimeReport(null);
			Connection conn = null; 
			PreparedStatement pstmt = null;
			try {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();
				pstmt = manager.getPreparedStatement(conn);
				manager.addReport(pstmt, realtimeReport, realtimeReport.getObjectTypeName(), siteId, null, reportTime);
			} finally {
				DatabaseUtilities.closeStatement(pstmt);
				DatabaseUtilities.closeConnection(conn);
			}
			
			ConfigManager configManager = ConfigManager.getConfigManager();
			SemConfigRoot configRoot = configManager.getSemConfigRootObject();
			SemDomainArray domainArray = configRoot.getSemDomainArray();
			// Reads the domain list from the config root; each referenced domain gets its own
			// snapshot under its target ID.
			for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
				ObjReference objRef = domainArray.getObjReference(i);
				String domainId = objRef.getTargetId();
				try {
				ComputerReportGenerator computerRg = new ComputerReportGenerator();
				ReComputerReport computerReport = computerRg.getSnapshot(domainId);
				try {
					conn = DatabaseUtilities.getDefaultDatabaseConnection();
					pstmt = manager.getPreparedStatement(conn);
					manager.addReport(pstmt, computerReport, computerReport.getObjectTypeName(), siteId, domainId, reportTime);
				} finally {
					DatabaseUtilities.closeStatement(pstmt);
					DatabaseUtilities.closeConnection(conn);
				}
				} catch (Exception e) {
					// A failing domain is logged, and the remaining domains still get their reports.
					ServerLogger.log(this, e);
					TaskMonitor.setError("ReportTask", e);
				}
			}
		} catch (Throwable t) {
			// Any failure outside the per-domain loop ends this run; it is logged and recorded
			// with TaskMonitor, and the hourly check lets a later run retry if the realtime report
			// was not written.
			ServerLogger.log(this, t);
			TaskMonitor.setError("ReportTask", t);
		} finally {
			// Always paired with the start call above and runs before the original thread name is
			// restored.
			TaskMonitor.stop("ReportTask");
			Thread.currentThread().setName(oldThreadName);
		}
	}
}
