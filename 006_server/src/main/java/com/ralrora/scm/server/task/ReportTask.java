package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.report.ReClientReport;
import com.ralrora.scm.common.configobject.report.ReComputerReport;
import com.ralrora.scm.common.configobject.report.ReRealtimeReport;
import com.ralrora.scm.common.configobject.schema.Reporting;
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
 * Each run writes at most one set of reports per clock hour. The hour-stamped realtime report
 * marks a run as done.
 */
public class ReportTask extends TimerTask {
    public ReportTask() {
        super();
    }
    /*
    * @see java.lang.Runnable#run()
    */
    public void run() {
        // change the name of the task thread
        String oldThreadName = Thread.currentThread().getName();
        // The thread is renamed only for the length of the run and restored in the finally block.
        Thread.currentThread().setName("ReportTask");
        TaskMonitor.start("ReportTask");
        // add try-catch statement so that the thread won't die
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, 0);
            // minutes, seconds and milliseconds are set to zero so the timestamp is on the hour
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Truncated to the hour in the default time zone, 14:37:12.500 becomes 14:00:00.000.
            // Every report from this run uses this key.
            long timestamp = calendar.getTimeInMillis();
            
            String siteId = ScmProperties.getSiteId();

            // if there is already a report for that hour, we must skip report generation
            ReportManager manager = ReportManager.getInstance();
            // Only the realtime report is checked. If a run stopped after writing it, later runs
            // in the same hour skip the domain reports too.
            ReRealtimeReport realtimeRep = (ReRealtimeReport)manager.getReport("ReRealtimeReport", siteId, null, timestamp);
            if (realtimeRep != null) {
                return;
            }

            // generate a summary report to report summarized info collected from all
            // registered and online agents, including computers and tech security levels
            realtimeRep = new SummaryReportGenerator().getRealtimeReport(null);

            // The summary report uses its own connection, which is closed before the per-domain
            // loop starts.
            Connection conn = null;
            PreparedStatement statement = null;
            try {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                // write the report to the managed report table
                statement = manager.getPreparedStatement(conn);
                
                manager.addReport(statement, realtimeRep, realtimeRep.getObjectTypeName(), siteId, null, timestamp);
            }
            finally {
                DatabaseUtilities.closeStatement(statement);
                DatabaseUtilities.closeConnection(conn);
            }

            // then generate a client report and a computer report for each domain
            SemDomainArray semDomainArray = ConfigManager.getConfigManager().getSemConfigRootObject().getSemDomainArray();
            for (int i= 0; i< semDomainArray.getObjReferenceCount();i++) {
                String semDomainId= semDomainArray.getObjReference(i).getTargetId();
                try {

                // generate domain report
                ReClientReport clientRep = new ClientReportGenerator().getSnapshot(semDomainId);
                // Both snapshots are built before anything is written, so a null from either skips
                // the whole domain.
                if (clientRep == null) {
                    ServerLogger.debugThreadFine("client report is null for domain " + semDomainId);
                    continue;
                }
                
                // generate computer report
                ReComputerReport computerRep = new ComputerReportGenerator().getSnapshot(semDomainId);
                if (computerRep == null) {
                    ServerLogger.debugThreadFine("computer report is null for domain " + semDomainId);
                    continue;
                }
                    
                // Each domain opens and closes its own connection, reusing the conn and statement
                // variables.
                try {
                    conn = DatabaseUtilities.getDefaultDatabaseConnection();
                    // write the report to the managed report table
                    statement = manager.getPreparedStatement(conn);
                    manager.addReport(statement, clientRep, clientRep.getObjectTypeName(), siteId, semDomainId, timestamp);
                    manager.addReport(statement, computerRep, computerRep.getObjectTypeName(), siteId, semDomainId, timestamp);
                }
                finally {
                    DatabaseUtilities.closeStatement(statement);
                    DatabaseUtilities.closeConnection(conn);
                }
                }
                catch (Exception e) {
                    // A failing domain is logged, and the remaining domains still get their reports.
                    ServerLogger.log(this, e);
                    TaskMonitor.setError("ReportTask", e);
                }
            }
        }
        catch (Throwable t) {
            // A failure here, outside a domain's own catch, ends the remaining domains for this
            // run and is recorded with TaskMonitor.
            ServerLogger.log(this, t);
            TaskMonitor.setError("ReportTask", t);
        }
        finally {
            // This also runs on the early return for an already-reported hour.
            TaskMonitor.stop("ReportTask");
            // reset the name of the task thread
            Thread.currentThread().setName(oldThreadName);
        }
    }

    private boolean isReportingServer(Reporting reporting) {
        if (reporting == null) {
            return false;
        }
        String reportingServer = reporting.getReportingServer();
        return ScmProperties.getServerName().equals(reportingServer);
    }
}
