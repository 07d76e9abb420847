/*
 * Serves report pages to a logged-in console administrator. A request without an admin credential
 * in its session gets an error message and nothing more. Otherwise the query string and
 * TargetValue parameters are wrapped in a ReportQueryString, a report object is fetched, and the
 * request is forwarded to a JSP chosen by report type, with the query, domain ID and report stored
 * as request attributes. getReport either runs a generator for live report types or asks
 * ReportManager for a stored report. The thread is renamed and TaskMonitor brackets the request,
 * and both are undone in a finally block.
 */
package com.ralrora.scm.server.servlet;

import com.ralrora.scm.common.action.ReportQueryString;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.report.ReDailyReport;
import com.ralrora.scm.common.configobject.report.ReRealtimeReport;
import com.ralrora.scm.common.configobject.report.ReServerReport;
import com.ralrora.scm.common.configobject.report.ReWeeklyReport;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.report.DataListGenerator;
import com.ralrora.scm.server.report.PolicyMapReportGenerator;
import com.ralrora.scm.server.report.ServerReportGenerator;
import com.ralrora.scm.server.report.SummaryReportGenerator;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ReportServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /**
     * Initialize the servlet
     */
    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // GET requests share the POST handling.
        doPost(request, response);
    }

    /**
     * This method should get data from the report manager to display summary
     * report or user group report
     * 
     * @param request -
     *            request object
     * @param response -
     *            response object
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // set the format to UTF-8 for the request object
        request.setCharacterEncoding("UTF-8");      

        // Saved so the finally block can restore the thread's own name after it is renamed for the
        // monitor.
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("ReportServlet");
        TaskMonitor.start("ReportServlet");
        try
        {
            // first check if it is a legal login
            HttpSession session = request.getSession();
            AdminCredential admin = (AdminCredential) session.getAttribute("Administrator Credential");
            // Without a credential, the error text goes to the response and the method returns
            // without forwarding; the finally block still stops the monitor.
            if (admin == null)
            {
                response.getWriter().println(ErrorMsg.getMessage(7));
                return;
            }

            String domainId = admin.getDomainID().getStringRepresentation();

            String[] values = request.getParameterValues("TargetValue");
            // Stays null when no TargetValue parameter is sent, and that null is handed on to the
            // query object and the data list generator rather than an empty list.
            ArrayList<String> targetValues = null;
            if (values != null)
            {
                targetValues = new ArrayList<String>();
                for (int i = 0; i < values.length; i++)
                {
                    targetValues.add(values[i]);
                }
            }

            ReportQueryString queryString = new ReportQueryString();
            queryString.setQueryString(request.getQueryString());
            queryString.setTargetValues(targetValues);
            // The same query object is stored before the lookup, so a report time written into it
            // later is still seen by the JSP.
            request.setAttribute("QueryString", queryString);
            request.setAttribute("DomainId", domainId);
            
            String reportType = queryString.getReportType();
            String subType = queryString.getSubType();
            String dataType = queryString.getDataType();
            long reportTime = queryString.getReportTime();
            long startTime = queryString.getStartTime();
            long timeScale = queryString.getScale();

            // check for input parameters
            if (reportType == null || reportType.length() == 0)
            {
                String msg = "report type is missing.";
                throw new ServletException(msg);
            }

            try
            {
                Object reObj = null;
                // The DataList subtype skips getReport, so the report time, start time and scale
                // play no part for it.
                if ("DataList".equalsIgnoreCase(subType))
                {
                    DataListGenerator dlGen = new DataListGenerator();
                    reObj = dlGen.getDataList(dataType, domainId, targetValues);
                } else
                {
                    reObj = getReport(reportType, admin, domainId, reportTime, startTime, timeScale, dataType);
                    // Look up report time
                    if (reObj != null && reportTime == 0)
                    {
                        if (reportType.equals("ReDailyReport"))
                        {
                            reportTime = ((ReDailyReport)reObj).getCreationTime();
                        }
                        if (reportType.equals("ReWeeklyReport"))
                        {
                            reportTime = ((ReWeeklyReport)reObj).getCreationTime();
                        }
                        queryString.setReportTime(reportTime);
                    }
                }
                request.setAttribute("Report", reObj);
            } catch (Exception e)
            {
                // Any lookup failure is logged and rethrown carrying only its message, so the
                // original exception type is not passed to the container.
                ServerLogger.log(this, e);
                throw new ServletException(e.getMessage());
            }

            // The page is chosen from reportType even when the DataList branch produced the
            // object.
            String jspUrl = "/jsp/" + JspPages.getJspPageName(reportType);
            RequestDispatcher dispatcher = request.getRequestDispatcher(jspUrl);
            dispatcher.forward(request, response);
        } finally
        {
            // Runs on every exit, including the early return for a missing credential and any
            // thrown exception.
            TaskMonitor.stop("ReportServlet");
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * Returns null for ReEnforcemerReport and when no stored report falls in the requested window.
     * Stored types need a non-empty domain ID, or an Exception is thrown.
     */
    private TopLevelObject getReport(String reportType, AdminCredential admin, String domainId, long reportTime, 
            long startTime, long timeScale, String dataType) throws Exception
    {

        String siteId = ScmProperties.getSiteId();       
        Object o = null;
        // Realtime Report
        if (reportType.equals("ReRealtimeReport"))
        {
            SummaryReportGenerator summaryReportGen = new SummaryReportGenerator();
            // System admins pass null instead of their domain ID to the realtime report generator.
            if (admin.isSysAdmin())
            {
                o = summaryReportGen.getRealtimeReport(null);
            } else
            {
                o = summaryReportGen.getRealtimeReport(domainId);
            }
        } else if (reportType.equals("ReEnforcemerReport"))
        {
            // this type produces no report
        } else if (reportType.equals("RePolicyUsageMap"))
        {
            PolicyMapReportGenerator reportGen = new PolicyMapReportGenerator(0, 0);
            o = reportGen.getPolicyUsageMap(domainId);
            
        } else if (reportType.equals("ReServerReport"))
        {
            ServerReportGenerator serverRg = new ServerReportGenerator();
            o = serverRg.getServerReport(admin.getDomainID().getStringRepresentation());
            // For system admins, the local site info and site health array from a realtime report
            // are copied onto the server report.
            if (admin.isSysAdmin())
            {
                SummaryReportGenerator summaryReportGen = new SummaryReportGenerator();
                ReRealtimeReport sumRep = summaryReportGen.getRealtimeReport(null);
                ((ReServerReport) o).setOptReLocalSiteInfo(sumRep.getReLocalSiteInfo());
                ((ReServerReport) o).setOptReSiteHealthArray(sumRep.getReSiteHealthArray());                
            }
        // all other reports require domainId
        } else
        {
            // This check comes before daily and weekly reports drop the domain, so those types
            // still fail for an empty domain ID.
            if (domainId == null || domainId.length() == 0)
            {
                String msg = "domain ID is missing.";
                throw new Exception(msg);
            }           
            if(reportType.equals("ReDailyReport") || reportType.equals("ReWeeklyReport"))
            {
                // Daily report and weekly report are not domain specific
                domainId = null;         
            }
            // Maps the request's report type to the name that ReportManager stores reports under.
            String reportTypeValue = JspPages.getReportName(reportType);
            ReportManager manager = ReportManager.getInstance();

            // reportTime == 0 will return latest report
            if (reportTime == 0)
            {
                o = manager.getLastestReports(reportTypeValue, siteId, domainId);
            } else
            {
                long report_starttime = reportTime;
                long report_endtime = 0;
                Calendar cal = Calendar.getInstance();
                // A negative time leaves the calendar at the current time. The window then runs
                // from that negative start to now plus the offset.
                if (report_starttime > 0)
                {
                    cal.setTime(new Date(report_starttime));
                }
                // The window end is the report time plus a span that depends on type. For example,
                // a daily report at time T gives a window of T to T+24h, a weekly one T to T+168h,
                // and any other type T to T+1h.
                if (reportType.equals("ReDailyReport"))
                {
                    cal.add(Calendar.HOUR, 24);
                } else if (reportType.equals("ReWeeklyReport"))
                {
                    cal.add(Calendar.HOUR, 168); //7*24
                } else
                {
                    cal.add(Calendar.HOUR, 1);
                }
                report_endtime = cal.getTime().getTime();
                ArrayList<?> reports = manager.getReports(reportTypeValue, siteId,domainId, report_starttime, report_endtime);

                // When several reports fall in the window, only the first one in the returned list
                // is used.
                if (reports.size() > 0)
                {
                    o = (TopLevelObject) reports.get(0);
                } else
                {
                    o = null;
                }
            }
        }

        return (TopLevelObject) o;
    }

    /**
     * Servlet logging info
     */
    public String getServletInfo()
    {
        return "Report Servlet";
    }

}
