/*
 * Maps a report type key to the JSP page that renders it and to the report name passed along with
 * it. Both results are stored in two shared static fields that each public getter fills and then
 * reads back.
 */
package com.ralrora.scm.server.servlet;

public class JspPages {
	public static final String SECURITY = "SecurityRpt.jsp";

	public static final String REALTIME_SUMMARY = "RealTimeSummaryRpt.jsp";

	public static final String WEEKLY_SUMMARY = "WeeklySummaryRpt.jsp";

	public static final String DAILY_SUMMARY = "DailySummaryRpt.jsp";

	public static final String COMPUTER = "ComputerRpt.jsp";

	public static final String CLIENT = "ClientRpt.jsp";

	public static final String SERVER = "ServerRpt.jsp";
	
	public static final String ENFORCEMENT = "EnforcerRpt.jsp";
	
	public static final String POLICY_USAGE = "PolicyUsageMap.jsp";
	
	public static final String ERROR = "ReportError.jsp";

	/**
	 * Shared by both getters; the synchronized methods keep one thread's mapping from being
	 * overwritten before that thread reads it back.
	 */
	private static String jspPageName;

	private static String reportName;

	public static synchronized String getJspPageName(String reportType) {
		mapJspPageNameAndReportName(reportType);
		return jspPageName;
	}

	public static synchronized String getReportName(String reportType) {
		mapJspPageNameAndReportName(reportType);
		return reportName;
	}

	/**
	 * A null reportType throws NullPointerException at the first equals.
	 */
	private static String mapJspPageNameAndReportName(String reportType) {
		// The checks are separate ifs rather than else-if, but the keys are distinct, so at most
		// one matches. Some report names differ from their key: ReRealtimeReport gives
		// ReSummaryReport and ReEnforcemerReport gives ReEnforceMentReport.
		if (reportType.equals("ReRealtimeReport")) {
			jspPageName = REALTIME_SUMMARY;
			reportName = "ReSummaryReport";
		}

		if (reportType.equals("ReComputerReport")) {
			jspPageName = COMPUTER;
			reportName = "ReComputerReport";
		}

		if (reportType.equals("ReClientReport")) {
			jspPageName = CLIENT;
			reportName = "ReClientReport";
		}

		if (reportType.equals("ReServerReport")) {
			jspPageName = SERVER;
			reportName = "ReServerReport";
		}
		
		if (reportType.equals("RePolicyUsageMap")) {
			jspPageName = POLICY_USAGE;
			reportName = "RePolicyUsageMap";
		}

		if (reportType.equals("ReDailyReport")) {
			jspPageName = DAILY_SUMMARY;
			reportName = "ReDailyReport";
		}

		if (reportType.equals("ReWeeklyReport")) {
			jspPageName = WEEKLY_SUMMARY;
			reportName = "ReWeeklyReport";
		}
		
		if (reportType.equals("ReEnforcemerReport")) {
			jspPageName = ENFORCEMENT;
			reportName = "ReEnforceMentReport";
		}

		if (reportType.equals("ReSecurityReport")) {
			jspPageName = SECURITY;
			reportName = "ReSecurityReport";
		}
		
		return jspPageName;
	}
}
