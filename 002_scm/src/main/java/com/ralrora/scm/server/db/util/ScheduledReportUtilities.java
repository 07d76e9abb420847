/*
 * Inserts the two predefined scheduled report rows, a weekly one and a daily one, into
 * HISTORYCONFIG, with names and descriptions read from the install or the upgrade message bundle.
 * On a fresh install both rows are inserted with USNs 1 and 2, the weekly report enabled and the
 * daily one disabled. On an upgrade, the REPORT_IDX values of the fixed user's non-deleted rows
 * are read first, and only the missing reports are inserted, both disabled, numbered from the next
 * system USN. Every insert binds the same 17-placeholder statement in column order.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * 
 * <p>
 * Contains methods required for scheduled reports
 * </p>
 * 
 */
public class ScheduledReportUtilities {
/**
 * The placeholder order must match the setter order in createPredefinedReport; adding or moving a
 * column means changing both together.
 */
private String sqlStr = "insert into HISTORYCONFIG (USER_ID, TZ_NAME, TZ_OFFSET, FILTERNAME, " +
	"REPORT_IDX, STARTTIME, RUNHOURS, NAME, EMAIL, DESCRIPTION, DISABLED, USN, TIME_STAMP, " +
	"DELETED, IS_MAIL_TO_SYS_ADMIN, HISTORYCONFIG_IDX, LASTRUN) " +
	"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	// constants required for the scheduled reports
	public static final short REPORT_ENABLED	= 0;
	public static final short REPORT_DISABLED	= 1;
	public static final int MAIL_TO_SYS_ADMIN_YES = 1;
	private static final int RECORD_DELETED_NO = 0;
	private static final String DEFAULT_FILTER = "Default";
	protected static final int RUN_FREQUENCY_24_HRS = 24;
	protected static final int RUN_FREQUENCY_1_WEEK = 168;
	public static final String EXECUTIVE_WEEKLY_SUMMARY_REPORT_IDX = "R-16";
	public static final String ADMINISTER_DAILY_SUMMARY_REPORT_IDX = "R-15";

	/**
	 * <pre>
	 * Populate the default reports
	 * </pre>
	 * @param conn
	 * @throws SQLException
	 */
	public void createPredefinedReports(Connection conn, boolean isFreshInstall) throws SQLException {
		ServerLogger.log(Level.INFO, "In ScheduledReportUtilities. createPredefinedReports()");
		String messageFileName = null;
		String emailRecepients = "";
		long lastRun = 0;
		
		if ( isFreshInstall )
		    messageFileName = "com.ralrora.scm.install.install";
		else
		    messageFileName = "com.ralrora.scm.server.upgrade.upgrade";

		String execWeeklySummaryReportname = MessageResources.getInstance().getString(messageFileName, "ScheduledReportUtilities.ExecutiveWeeklySummaryReport");
		String execWeeklySummaryReportDesc = MessageResources.getInstance().getString(messageFileName, "ScheduledReportUtilities.ExecutiveWeeklySummaryReportDescription");
		String administerDailySummaryReportname = MessageResources.getInstance().getString(messageFileName, "ScheduledReportUtilities.AdministratorDailySummaryReport");
		String administerDailySummaryReportDesc = MessageResources.getInstance().getString(messageFileName, "ScheduledReportUtilities.AdministratorDailySummaryReportDescription");

		TimeZone currentTimeZone = TimeZone.getDefault();
		// getOffset gives milliseconds east of UTC; negating and then integer-dividing by 60000
		// gives minutes west. For UTC+2: -7,200,000 / 60000 = -120; for UTC-5: 18,000,000 / 60000
		// = 300.
		int offSet = (-1*currentTimeZone.getOffset(System.currentTimeMillis())/60000);
		String timeZoneID = currentTimeZone.getID();
		
		if ( isFreshInstall ) { // fresh install, use default USN 1 and 2
		    long usn = 1;
		    // usn++ passes 1 and leaves 2 for the daily report; on a fresh install only the weekly
		    // report starts enabled.
		    createPredefinedReport(conn, timeZoneID, offSet, DEFAULT_FILTER, EXECUTIVE_WEEKLY_SUMMARY_REPORT_IDX,
			    RUN_FREQUENCY_1_WEEK, execWeeklySummaryReportname, emailRecepients, execWeeklySummaryReportDesc, REPORT_ENABLED,
			    (usn++), RECORD_DELETED_NO, MAIL_TO_SYS_ADMIN_YES, lastRun);
		    createPredefinedReport(conn, timeZoneID, offSet, DEFAULT_FILTER, ADMINISTER_DAILY_SUMMARY_REPORT_IDX,
			    RUN_FREQUENCY_24_HRS, administerDailySummaryReportname, emailRecepients, administerDailySummaryReportDesc,
			    REPORT_DISABLED, (usn++), RECORD_DELETED_NO, MAIL_TO_SYS_ADMIN_YES, lastRun);
		}
		else {
		    // USNs continue from the system counter. If both reports are missing they get two
		    // consecutive values; if only one is missing, it takes the first.
		    long usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);

		    // Only rows with deleted=0 count, so a report whose row was marked deleted is inserted
		    // again.
		    List<String>exisitngReportTypes = getExistingReportTypes(conn);
		    if (!exisitngReportTypes.contains(EXECUTIVE_WEEKLY_SUMMARY_REPORT_IDX)) {
		    	// Unlike a fresh install, an upgrade adds the weekly report disabled.
		    	createPredefinedReport(conn, timeZoneID, offSet, DEFAULT_FILTER, EXECUTIVE_WEEKLY_SUMMARY_REPORT_IDX,
			    	RUN_FREQUENCY_1_WEEK, execWeeklySummaryReportname, emailRecepients, execWeeklySummaryReportDesc, REPORT_DISABLED,
			    	(usn++), RECORD_DELETED_NO, MAIL_TO_SYS_ADMIN_YES, lastRun);
		    }
		    if (!exisitngReportTypes.contains(ADMINISTER_DAILY_SUMMARY_REPORT_IDX)) {
		    	createPredefinedReport(conn, timeZoneID, offSet, DEFAULT_FILTER, ADMINISTER_DAILY_SUMMARY_REPORT_IDX,
		    			RUN_FREQUENCY_24_HRS, administerDailySummaryReportname, emailRecepients, administerDailySummaryReportDesc,
		    			REPORT_DISABLED, (usn++), RECORD_DELETED_NO, MAIL_TO_SYS_ADMIN_YES, lastRun);
		    }
		}		

	}

	/**
	 * Writes one HISTORYCONFIG row for the fixed user, with a start time and TIME_STAMP of now and
	 * a new GUID as HISTORYCONFIG_IDX. A failing prepare or execute throws SQLException to the
	 * caller.
	 */
	private void createPredefinedReport(Connection conn, String timeZoneID, int offset, String filterName, 
		String reportIdx, int runFrequencyInHours, String reportName, 
		String emailRecepients, String reportDescription, short disabled, long usn, int deleted, int isMailToSysAdmin,
		long lastRun) throws SQLException {
		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(sqlStr);

			// A byte is enough here because the index only goes from 1 to 18.
			byte parameterIndex=1;
			pstmt.setString(parameterIndex++, "AF3C39A10A320801000000DBF200C60A"); // superuser
			pstmt.setString(parameterIndex++, timeZoneID);
			pstmt.setInt(parameterIndex++, offset);
			pstmt.setString(parameterIndex++, filterName);
			pstmt.setString(parameterIndex++, reportIdx); 
			pstmt.setDate(parameterIndex++, new java.sql.Date(System.currentTimeMillis())); // start time
			pstmt.setInt(parameterIndex++, runFrequencyInHours); // frequency
			pstmt.setString(parameterIndex++, reportName); // name
			pstmt.setString(parameterIndex++, emailRecepients); // email
			pstmt.setString(parameterIndex++, reportDescription); // description
			pstmt.setShort(parameterIndex++, disabled); // disabled
			pstmt.setLong(parameterIndex++, usn);
			// TIME_STAMP reads the clock again, so it can differ by a few milliseconds from the
			// start time bound above.
			pstmt.setLong(parameterIndex++, System.currentTimeMillis());
			pstmt.setInt(parameterIndex++, deleted);
			pstmt.setInt(parameterIndex++, isMailToSysAdmin);
			pstmt.setString(parameterIndex++, new GUIDGenerator().getGUIDString());
			pstmt.setLong(parameterIndex++, lastRun);

			pstmt.executeUpdate();
			pstmt.close();
		}
		finally {
			// This runs even when prepare or executeUpdate throws, so the statement is also
			// released on failure.
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

    /**
     * Returns REPORT_IDX for each non-deleted row of the fixed user, with duplicates kept. The
     * list is empty if there are no such rows.
     */
    private List<String> getExistingReportTypes(Connection conn) throws SQLException {
		ServerLogger.log(Level.INFO, "In ScheduledReportUtilities. getExistingReportTypes()");
		List<String> reportTypes = new ArrayList<String>();
		// The user id literal must stay identical to the one bound in createPredefinedReport, or
		// existing reports would not be found and would be inserted twice.
		String sqlSelectStr = "select REPORT_IDX from HISTORYCONFIG where USER_ID='" +
			"AF3C39A10A320801000000DBF200C60A" + "'" + " and deleted=0";
		Statement stmt = null;
		ResultSet rs = null;
		 
		try {
		   	stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlSelectStr);
			if ( rs != null ) {
				while (rs.next()) {
					reportTypes.add(rs.getString(1));
				}
			}
		}	finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	    return reportTypes;
	}
}
