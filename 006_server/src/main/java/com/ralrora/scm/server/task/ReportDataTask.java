package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.report.ClientReportGenerator;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * Task to collect data for scheduled reports.
 * Statistics gathering drives the same filtering and querying code base as the
 * interactive console.
 */
public final class ReportDataTask extends TimerTask
{
	// constant literals for the client report
	private static final String TABLE_COMPLIANCE = "SEM_COMPLIANCE_CRITERIA";
	private static final String COL_DESCRIPTION = TABLE_COMPLIANCE + ".DESCRIPTION";
	private static final String COL_RULE_NAME = TABLE_COMPLIANCE + ".RULE_NAME";
	private static final String COL_ACTION = TABLE_COMPLIANCE + ".ACTION";
	private static final String COL_CRITERIA = TABLE_COMPLIANCE + ".CRITERIA";
	private static final String COL_RULE_TYPE = TABLE_COMPLIANCE + ".RULE_TYPE";
	private static final String COL_TARGET = TABLE_COMPLIANCE + ".TARGET";
	private static final String COL_RESULT = TABLE_COMPLIANCE + ".RESULT";
	private static final String COL_ERROR = TABLE_COMPLIANCE + ".ERROR";

	// literals for statistics calculation
	private static final int TOTAL_TYPE_ALL = 0x00;
	/**
	 * Selects which agents getAgentCountPerGroup and getAgentCountPerOS count toward the total.
	 */
	private static final int TOTAL_TYPE_NEW = 0x01;
	private static final int TOTAL_TYPE_NO_LEGACY_SERVERS = 0x02;

	// statistics types
	private static final String TYPE_PERCENT_HIFAIL = "PercentHIFail";
	private static final String TYPE_PERCENT_HIFAIL_GROUP = "PercentHIFailGroup";
	private static final String TYPE_PERCENT_HIFAIL_OS = "PercentHIFailOS";
	private static final String TYPE_SOFTWARE_GROUP = "SoftwareRollout";

	private static final String TYPE_ONLINEAGENTS = "OnlineAgents";
	private static final String TYPE_OFFLINEAGENTS = "OfflineAgents";
	private static final String TYPE_ONLINEAGENTS_GROUP = "OnlineAgentsGroup";
	private static final String TYPE_ONLINEAGENTS_OS = "OnlineAgentsOS";

	private static final String TYPE_LATESTPROFILE = "LatestProfileAgents";
	/**
	 * Prefix for the total-count record written next to a statistic, e.g. ztaOnlineAgentsGroup.
	 */
	private static final String TYPE_TOTAL_AGENTS = "zta";
	private static final String TYPE_LATESTPROFILE_GROUP = "LatestProfileAgentsGroup";
	private static final String TYPE_LATESTPROFILE_OS = "LatestProfileAgentsOS";
    private static final String TYPE_VIRUSDEF_ROLLOUT = "VirusDefRollout";

	// report file
	private static final String REPORTS = "com/ralrora/scm/server/task/report.properties";

	/**
	 * The IN list that run() appends holds every key of report.properties, including the
	 * reportID-groupOs variant keys.
	 */
	private static final String sqlSELECT_CONFIG =
		"select H.HISTORYCONFIG_IDX, H.USER_ID, H.TZ_OFFSET, H.FILTERNAME, H.REPORT_IDX, " +
		"A.USER_NAME, ID.NAME as DOMAIN from HISTORYCONFIG H, ADMINUSER A, IDENTITY_MAP ID " +
		"where H.DELETED=0 and H.DISABLED=0 and H.USER_ID=A.USER_ID and A.DOMAIN_ID=ID.ID";

	private static final String sqlINSERT_HISTORY =
		"insert into HISTORY (HISTORY_IDX, HISTORYCONFIG_IDX, EVENT_DATETIME, STAT_TYPE, TARGET, STATISTIC) values (?,?,?,?,?,?)";

	/**
	 * EVENT_DATETIME holds milliseconds. Dividing by 1000 and adding that many seconds to the base
	 * date lets it be compared as a datetime; for example, 86,400,000 becomes one day after the
	 * base. Only rows of the given configuration are removed.
	 */
	private static final String sqlDELETE_HISTORY =
		"delete from HISTORY where DATEADD(second, EVENT_DATETIME/1000, '19700101') < ? and HISTORYCONFIG_IDX = ?";

	/**
	 * The NOT IN subquery skips log rows that already have entries in SEM_COMPLIANCE_CRITERIA, so
	 * each pass mines only new rows. A row whose blob does not start with FV writes nothing and is
	 * selected again on every pass.
	 */
	private static final String sqlSELECT_COMPLIANCE_1 =
		"select AGENT_SECURITY_LOG_IDX, convert(varchar, EVENT_DATA) from AGENT_SECURITY_LOG_1 where " +
		"EVENT_DATA is not NULL and AGENT_SECURITY_LOG_IDX is not NULL and " +
		"AGENT_SECURITY_LOG_IDX not in (select AGENT_SECURITY_LOG_IDX from SEM_COMPLIANCE_CRITERIA) and " +
		"EVENT_ID in (209,210,221,237)";

	private static final String sqlSELECT_COMPLIANCE_2 =
		"select AGENT_SECURITY_LOG_IDX, convert(varchar, EVENT_DATA) from AGENT_SECURITY_LOG_2 where " +
		"EVENT_DATA is not NULL and AGENT_SECURITY_LOG_IDX is not NULL and " +
		"AGENT_SECURITY_LOG_IDX not in (select AGENT_SECURITY_LOG_IDX from SEM_COMPLIANCE_CRITERIA) and " +
		"EVENT_ID in (209,210,221,237)";

	private static final String mssqlSELECT_COMPLIANCE_1 =
			"select AGENT_SECURITY_LOG_IDX, EVENT_DATA from AGENT_SECURITY_LOG_1 where " +
			"EVENT_DATA is not NULL and AGENT_SECURITY_LOG_IDX is not NULL and " +
			"AGENT_SECURITY_LOG_IDX not in (select AGENT_SECURITY_LOG_IDX from SEM_COMPLIANCE_CRITERIA) and " +
			"EVENT_ID in (209,210,221,237)";

	private static final String mssqlSELECT_COMPLIANCE_2 =
			"select AGENT_SECURITY_LOG_IDX, EVENT_DATA from AGENT_SECURITY_LOG_2 where " +
			"EVENT_DATA is not NULL and AGENT_SECURITY_LOG_IDX is not NULL and " +
			"AGENT_SECURITY_LOG_IDX not in (select AGENT_SECURITY_LOG_IDX from SEM_COMPLIANCE_CRITERIA) and " +
			"EVENT_ID in (209,210,221,237)";

	private static final String sqlINSERT_COMPLIANCE =
		"insert into SEM_COMPLIANCE_CRITERIA (" +
					"CRITERIA_IDX, AGENT_SECURITY_LOG_IDX, ACTION, RULE_NAME, " +
					"RULE_TYPE, CRITERIA, TARGET, RESULT, ERROR, DESCRIPTION, USN, TIME_STAMP" +
					") values (?,?,?,?,?,?,?,?,?,?,?,?)";

	private PreparedStatement m_pstmtINSERT_HISTORY = null;
	private PreparedStatement m_pstmtDELETE_HISTORY = null;
	private PreparedStatement m_pstmtINSERT_COMPLIANCE = null;
	private PreparedStatement m_pstmtUPDATE_SECURITY_1 = null;
	private PreparedStatement m_pstmtUPDATE_SECURITY_2 = null;

	private final GUIDGenerator m_guidGen = new GUIDGenerator();
	private final Properties m_props = new Properties();
	private ScheduledReportingHelper m_srh = null;
	private Connection m_conn = null;
	private String m_strConfigIdx = null;
	private String m_strAdminID = null;
	private String m_strAdminName = null;
	private String m_strDomainName = null;
	private String m_strReportID = null;
	private String m_strFilterName = null;
	private String m_strTZOffset = null;
	private String m_strEventDateTime = null;
	/**
	 * Filled by getFilter and read by generateStatistics and doCleanUp for the current
	 * configuration.
	 */
	private final java.util.Properties m_form = new java.util.Properties();		// filter form values
	/**
	 * SimpleDateFormat keeps internal state, so one instance must not run run() or
	 * addHistoryRecord() on two threads at once.
	 */
	private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private boolean m_bInit = false;
	private final HashMap m_fieldLength = new HashMap();

	public ReportDataTask()
	{
		try
		{
			// Formatting and parsing in GMT make EVENT_DATETIME the epoch milliseconds of the hour
			// start in GMT, whatever the server time zone.
			m_sdf.setTimeZone(TimeZone.getTimeZone("GMT"));		// EventDateTime always GMT
			m_props.load(this.getClass().getClassLoader().
				getResourceAsStream(REPORTS));
			// Set only when the report list has loaded; otherwise run() does nothing on every
			// tick.
			m_bInit = true;
		}
		catch (Throwable e)
		{
			ServerLogger.log(this, e);

			ServerLogger.log(ScheduledReportingHelper.createSystemLogForFailure(
				MessageResources.getInstance().getString(
				"com.ralrora.scm.server.task.task", "ReportDataTask.unableToLoadReportList")));
		}
	}

/**
 * Worker run method. Fetches reporting configurations and collects data.
 */
	public void run()
	{
		if (!m_bInit) return;

		// The original thread name is restored in the finally block, also when the early return
		// below is taken.
		String strCurrThread = Thread.currentThread().getName();
		Thread.currentThread().setName("ReportDataTask");
		TaskMonitor.start("ReportDataTask");

		// collect data based on the event date time, truncated to the hour
		m_strEventDateTime = m_sdf.format(new Date()).substring(0, 13) + ":00:00";

		ServerSystemLogRecord errorRec = null;
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			// Returning here still runs the finally block, which stops the monitor and restores
			// the thread name.
			if (!ScheduledReportingHelper.isReportingServer()) return;

			m_conn = DatabaseUtilities.getDefaultDatabaseConnection(true);
			m_srh = new ScheduledReportingHelper(m_conn);

			// read the active configurations of all reports listed in the report file
			final String detailReports = StringUtilities.getQuotedCSV(m_props.keySet());
			final Date now = new Date();
			final String sNow = m_sdf.format(now);

			final StringBuffer query = new StringBuffer(sqlSELECT_CONFIG);
			query.append(" and H.REPORT_IDX in (").append(detailReports).append(")");

			// order w/by userID, to allow multiple reports to be run under the same user
			query.append(" order by H.USER_ID");

			ServerLogger.debugThreadFine(query.toString());
			stmt = m_conn.createStatement();
			rs = stmt.executeQuery(query.toString());

			// Holds the admin who is currently logged in. Rows are ordered by USER_ID, so
			// consecutive configurations of one admin share a login. A null USER_ID throws inside
			// the per-row try, and only that configuration is skipped.
			String strAdminID = null;	// for multiple reports per user guard

			while (rs.next())
			{
				m_strConfigIdx = rs.getString(1);
				m_strAdminID = rs.getString(2);
				m_strTZOffset = rs.getString(3);
				m_strFilterName = rs.getString(4);
				m_strReportID = rs.getString(5);
				m_strAdminName = rs.getString(6);
				m_strDomainName = rs.getString(7);

				try
				{
					// login as each user generating statistics
					if (!m_strAdminID.equals(strAdminID))
					{
						// The previous admin is logged out before the next one logs in; the first
						// row has no session to end.
						if (strAdminID != null) m_srh.logout();

						m_srh.doReportingLogin(m_strAdminID, m_strDomainName);
						m_srh.doIntegratedLogin(m_strAdminName, m_strTZOffset);
						strAdminID = m_strAdminID;
					}

					// generate the statistics for this configuration
					generateStatistics();
				}
				catch (Exception e)
				{
					ServerLogger.log(this, e);
					errorRec = ScheduledReportingHelper.createSystemLogForFailure(e.getMessage());
					ServerLogger.log(errorRec);
					// Cleared after logging so the finally block does not log the same failure
					// again. The loop continues with the next configuration.
					errorRec = null;

					TaskMonitor.setError("ReportDataTask", e);
				}
			}
		}
		catch (Throwable e)
		{
			ServerLogger.log(this, e);
			errorRec = ScheduledReportingHelper.createSystemLogForFailure(e.getMessage());
			TaskMonitor.setError("ReportDataTask", e);
		}
		finally
		{
			// Only an error raised outside the per-configuration loop is still pending here.
			if (errorRec != null) ServerLogger.log(errorRec);
			if (m_srh != null) m_srh.close();

			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);

			// Statements prepared lazily during the run belong to this connection. They are closed
			// before it and set to null below, so the next run prepares them again on its own
			// connection.
			DatabaseUtilities.closeStatement(m_pstmtINSERT_HISTORY);
			DatabaseUtilities.closeStatement(m_pstmtDELETE_HISTORY);
			DatabaseUtilities.closeStatement(m_pstmtINSERT_COMPLIANCE);
			DatabaseUtilities.closeStatement(m_pstmtUPDATE_SECURITY_1);
			DatabaseUtilities.closeStatement(m_pstmtUPDATE_SECURITY_2);

			DatabaseUtilities.closeConnection(m_conn);

			m_pstmtINSERT_HISTORY = null;
			m_pstmtDELETE_HISTORY = null;
			m_pstmtINSERT_COMPLIANCE = null;
			m_pstmtUPDATE_SECURITY_1 = null;
			m_pstmtUPDATE_SECURITY_2 = null;

			stmt = null;
			rs = null;
			m_conn = null;
			TaskMonitor.stop("ReportDataTask");
			Thread.currentThread().setName(strCurrThread);
		}
	}

/**
 * Generates the statistics into the HISTORY table.	 Utilizes the filter criteria and
 * console utilities to perform queries.
 * @throws SQLException
 * @throws IOException
 * @throws MalformedURLException
 * @throws ServerException
 * @throws SAXException
 */
	private void generateStatistics() throws SQLException, IOException,
		MalformedURLException, ServerException, SAXException
	{
		final ArrayList vlValues = new ArrayList();
		String strGroupOsFilter = "";

		// getFilter fills vlValues with the values for the filter's placeholders and m_form with
		// the filter form fields. Every query below appends ' AND ...' right after strFilter, so
		// the filter has to end in a WHERE condition.
		final String strFilter = m_srh.getFilter(m_strConfigIdx, m_strReportID, m_strFilterName, vlValues, m_form);
		final String strType = (String)(m_props.get(m_strReportID));
		// Only these three report types have group and OS variants. A non-empty filAllGroupOs
		// value selects the properties key reportID-value; an empty or absent value keeps the
		// plain reportID key.
		if (TYPE_PERCENT_HIFAIL.equals(strType))
		{
			strGroupOsFilter = (String)m_form.get("filAllGroupOs");
		}
		else if (TYPE_ONLINEAGENTS.equals(strType))
		{
			strGroupOsFilter = (String)m_form.get("filAllGroupOs");
		}
		else if (TYPE_LATESTPROFILE.equals(strType))
		{
			strGroupOsFilter = (String)m_form.get("filAllGroupOs");
		}

		// Delete outdated statistics
		doCleanUp();

		// if a type applies for both group and OS, use table that checks that option for that report
		final String strStatType = (String)(m_props.get((strGroupOsFilter != null && strGroupOsFilter.length() != 0) ?
								m_strReportID + "-" + strGroupOsFilter : m_strReportID));

		// statistic will be calculated and the number inserted into the HISTORY table
		// make sure valid statistic; otherwise bail
		if (strStatType == null || strStatType.length() == 0) throw new ServerException(-535494656, 144);
		// A non-empty type that matches none of the branches below records nothing and raises no
		// error.
		ServerLogger.debugThreadFine("Collecting statistics: " + strStatType);
		ServerLogger.debugThreadFine("Filter: " + strFilter);
		ServerLogger.debugThreadFine("Filter values: " + vlValues.toString());

		if (TYPE_PERCENT_HIFAIL.equals(strStatType))
			doHIFail(strFilter, vlValues);
		else if (TYPE_PERCENT_HIFAIL_GROUP.equals(strStatType))
			doHIFailByGroup(strFilter, vlValues, getAgentCountPerGroup(strFilter, vlValues, TOTAL_TYPE_NEW));
		else if (TYPE_PERCENT_HIFAIL_OS.equals(strStatType))
			doHIFailByOS(strFilter, vlValues, getAgentCountPerOS(strFilter, vlValues, TOTAL_TYPE_NEW));
		else if (TYPE_SOFTWARE_GROUP.equals(strStatType))
			doSoftwareGroup(strFilter, vlValues);
		else if (TYPE_ONLINEAGENTS.equals(strStatType))
			doOnlineOfflineAgents(strFilter, vlValues);
		else if (TYPE_ONLINEAGENTS_GROUP.equals(strStatType))
			doOnlineAgentByGroup(strFilter, vlValues, getAgentCountPerGroup(strFilter, vlValues, TOTAL_TYPE_NO_LEGACY_SERVERS));
		else if (TYPE_ONLINEAGENTS_OS.equals(strStatType))
			doOnlineAgentByOS(strFilter, vlValues, getAgentCountPerOS(strFilter, vlValues, TOTAL_TYPE_NO_LEGACY_SERVERS));
		else if (TYPE_LATESTPROFILE.equals(strStatType))
			doLatestProfile(strFilter, vlValues);
		else if (TYPE_LATESTPROFILE_GROUP.equals(strStatType))
			doLatestProfileByGroup(strFilter, vlValues, getAgentCountPerGroup(strFilter, vlValues, TOTAL_TYPE_NEW));
		else if (TYPE_LATESTPROFILE_OS.equals(strStatType))
			doLatestProfileByOS(strFilter, vlValues, getAgentCountPerOS(strFilter, vlValues, TOTAL_TYPE_NEW));
		else if (TYPE_VIRUSDEF_ROLLOUT.equals(strStatType))
			doVirusDefRollout(strFilter, vlValues);
	}

	/**
	 * Calls getLastProfileAgent for each domain on m_conn, so a connection must already be open.
	 */
	private void updateSerialNumbers() throws ServerException
	{
		final SemDomainArray domainArray =
			ConfigManager.getConfigManager().getSemConfigRootObject().getSemDomainArray();

		final ClientReportGenerator crg = new ClientReportGenerator();
		for (int i=0; i<domainArray.getObjReferenceCount(); i++)
		{
			final String strGroup = domainArray.getObjReference(i).getTargetId();
			crg.getLastProfileAgent(m_conn, strGroup);
		}
	}

/**
 * Count HI Fail statistics
 * @param strFilter
 * @param vlValues
 * @throws SQLException
 */
	private void doHIFail(String strFilter, ArrayList vlValues) throws SQLException
	{
		// include legacy servers and online/offline agents
		final String strSQL = "SELECT COUNT(*) as CNT, SA.HI_STATUS FROM SEM_AGENT SA " +
			strFilter + " AND SA.DELETED = 0 AND (SA.MAJOR_VERSION > 10 OR SA.MAJOR_VERSION = 5) GROUP BY SA.HI_STATUS";
		final HashMap hmPair = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);
			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();
			while (rs.next())
				hmPair.put(rs.getString(2), new Integer(rs.getInt(1)));

			// count pairs
			int nStatus = 0;
			int nCount = 0;
			int nTotal = 0;
			for (Iterator iter = hmPair.keySet().iterator(); iter.hasNext();)
			{
				final String str = (String)iter.next();
				nStatus = ((Integer)hmPair.get(str)).intValue();
				nTotal += nStatus;
				// HI_STATUS values 0, 2 and 4 count as failures, the same set the group and OS
				// queries filter on. Example: 5 failing of 12 agents stores 5 * 100 / 12 = 41,
				// since integer division truncates.
				if ("0".equals(str) || "2".equals(str) || "4".equals(str))
					nCount += nStatus;
			}

			// The total is stored under the zta prefix next to the percentage. With no agents,
			// both records are still written, with the percentage as 0.
			addHistoryRecord(TYPE_TOTAL_AGENTS + TYPE_PERCENT_HIFAIL, "", String.valueOf(nTotal));			// overall agent count
			// Percent of agents with errors
			addHistoryRecord(TYPE_PERCENT_HIFAIL, "", (nTotal == 0) ? "0" : String.valueOf(nCount * 100 / nTotal));
		}
		catch (SQLException e)
		{
			ServerLogger.log(this, e);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

/**
 * Count HI Fail statistics by group
 * @param strFilter
 * @param vlValues
 * @param hmGroupCount groups and counts
 * @throws SQLException
 */
	private void doHIFailByGroup(String strFilter, ArrayList vlValues, HashMap hmGroupCount) throws SQLException
	{
		// include legacy servers and online/offline agents
		final String strSQL = "SELECT COUNT(*) AS CNT, SA.GROUP_ID FROM SEM_AGENT SA " +
			strFilter + " AND SA.HI_STATUS IN (0,2,4) AND SA.DELETED = 0 AND (SA.MAJOR_VERSION > 10 OR SA.MAJOR_VERSION = 5) GROUP BY SA.GROUP_ID";
		final HashMap hmPair = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try	// finally clause required
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			int nCount = 0;
			// gets counts returned by group
			while (rs.next())
			{
				nCount = rs.getInt(1);
				hmPair.put(rs.getString(2), new Integer(nCount));
			}

			// add the percentage of HI failures and the agent count per group
			for (Iterator iter = hmGroupCount.keySet().iterator(); iter.hasNext();)
			{
				final String strGroup = (String)iter.next();
				// Totals come from GROUP BY rows, so every count here is at least 1 and the
				// division below cannot be by zero. The failure query uses the same filter and
				// version clause plus the status list, so the result stays within 0..100; 3 of 7
				// gives 42.
				final Integer intAllAgents = (Integer)hmGroupCount.get(strGroup);
				// A group with no failing agents has no entry in hmPair and is recorded as 0.
				// Groups that appear only in hmPair are not recorded.
				final Integer intHIFail = (Integer)hmPair.get(strGroup);

				final Integer intTemp = (intHIFail == null) ? new Integer(0): intHIFail;
				// record group as target
				addHistoryRecord(TYPE_TOTAL_AGENTS + TYPE_PERCENT_HIFAIL_GROUP, strGroup, intAllAgents.toString());	// group, agent count
				// this statistic will be calculated as a percentage and the number inserted into the HISTORY table
				addHistoryRecord(TYPE_PERCENT_HIFAIL + "Group", strGroup, String.valueOf(intTemp.intValue() * 100 / intAllAgents.intValue()));	// row
			}
		}
		catch (SQLException e)
		{
			ServerLogger.log(this, e);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

/**
 * Count HI Fail statistics by OS
 * @param strFilter
 * @param vlValues
 * @param hmOSCount OSes and counts
 * @throws SQLException
 */
	private void doHIFailByOS(String strFilter, ArrayList vlValues, HashMap hmOSCount) throws SQLException
	{
		// include legacy servers and online/offline agents
		final String strSQL = "SELECT COUNT(*) AS CNT, SA.R_OS_TYPE FROM SEM_AGENT SA " +
			strFilter + " AND SA.HI_STATUS IN (0,2,4) AND SA.DELETED = 0 AND (SA.MAJOR_VERSION > 10 OR SA.MAJOR_VERSION = 5) GROUP BY SA.R_OS_TYPE";
		final HashMap hmPair = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try	// finally clause required
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			int nCount = 0;
			// gets counts returned by OS
			while (rs.next())
			{
				nCount = rs.getInt(1);
				hmPair.put(rs.getString(2), new Integer(nCount));
			}

			// add the percentage of HI failures and the agent count per OS
			for (Iterator iter = hmOSCount.keySet().iterator(); iter.hasNext();)
			{
				final String strOS = (String)iter.next();
				// Same rules as by group: GROUP BY counts are at least 1, and an OS value without
				// failures is recorded as 0.
				final Integer intAllAgents = (Integer)hmOSCount.get(strOS);
				final Integer intHIFail = (Integer)hmPair.get(strOS);

				final Integer intTemp = (intHIFail == null) ? new Integer(0): intHIFail;
				addHistoryRecord(TYPE_TOTAL_AGENTS + TYPE_PERCENT_HIFAIL_OS, strOS, intAllAgents.toString());
				// TYPE_PERCENT_HIFAIL plus OS builds the same string as TYPE_PERCENT_HIFAIL_OS,
				// the type this method was dispatched on.
				addHistoryRecord(TYPE_PERCENT_HIFAIL + "OS", strOS, String.valueOf(intTemp.intValue() * 100 / intAllAgents.intValue()));
			}
		}
		catch (SQLException e)
		{
			ServerLogger.log(this, e);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

/**
 * counts the agents per client software version
 * @param strFilter
 * @param vlValues		query values
 * @throws SQLException
 */
	private void doSoftwareGroup(String strFilter, ArrayList vlValues) throws SQLException
	{
		// build the SQL query statement using the filter
		final String strSQL = "SELECT COUNT(*) as CNT, SA.AGENT_VERSION FROM SEM_AGENT SA " +
			strFilter + " AND SA.DELETED = 0 GROUP BY SA.AGENT_VERSION";

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			while (rs.next()) addHistoryRecord(TYPE_SOFTWARE_GROUP, rs.getString(2), rs.getString(1));	// row
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

/**
 * how many computers have the latest profile serial number
 * @param strFilter
 * @param vlValues		query values
 * @throws SQLException
 */
	private void doLatestProfile(String strFilter, ArrayList vlValues) throws SQLException
	{
		// build the SQL query statement using the filter
		String strSQL = "SELECT COUNT(SA.AGENT_ID) AS CNT FROM SEM_AGENT SA INNER JOIN SERIAL_NUMBERS SERIAL on SA.PROFILE_SERIAL_NO = SERIAL.PROFILE_SERIAL_NO " +
			strFilter + " AND SA.GROUP_ID = SERIAL.GROUP_ID AND SA.DELETED = 0 AND (SA.MAJOR_VERSION > 10 OR SA.MAJOR_VERSION = 5)";

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();
			// COUNT without GROUP BY always returns one row, so the record is written even when
			// the count is 0.
			if (rs.next()) addHistoryRecord(TYPE_LATESTPROFILE, "", rs.getString(1));
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}

		// The total uses the same filter and version clause without the SERIAL_NUMBERS join, so it
		// covers every agent the first count could include. pstmt and rs are reused after the
		// finally above closed them.
		strSQL = "SELECT COUNT(SA.AGENT_ID) AS CNT FROM SEM_AGENT SA " +
			strFilter + " AND SA.DELETED = 0 AND (SA.MAJOR_VERSION > 10 OR SA.MAJOR_VERSION = 5)";
		try
		{
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();
			if (rs.next()) addHistoryRecord(TYPE_TOTAL_AGENTS + TYPE_LATESTPROFILE, "", rs.getString(1));
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

/**
 * how many computers have the latest profile serial number by group
 * @param strFilter
 * @param vlValues		query values
 * @param hmGroupCount HashMap of group and computer count
 * @throws SQLException
 */
	private void doLatestProfileByGroup(String strFilter, ArrayList vlValues, HashMap hmGroupCount) throws SQLException
	{
		// build the SQL query statement using the filter
		final String strSQL = "SELECT COUNT(SA.AGENT_ID) AS CNT,SA.GROUP_ID FROM SEM_AGENT SA INNER JOIN SERIAL_NUMBERS SERIAL on SA.PROFILE_SERIAL_NO = SERIAL.PROFILE_SERIAL_NO "
			+ strFilter + " AND SA.GROUP_ID = SERIAL.GROUP_ID " + "AND SA.DELETED = 0 AND (SA.MAJOR_VERSION > 10 OR SA.MAJOR_VERSION = 5) GROUP BY SA.GROUP_ID ";

		final HashMap hmCount = new HashMap();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			while (rs.next())
				hmCount.put(rs.getString(2), new Integer(rs.getInt(1)));

			for (Iterator iter = hmGroupCount.keySet().iterator(); iter.hasNext();)
			{
				final String strGroup = (String)iter.next();
				final Integer intTotal = (Integer)hmGroupCount.get(strGroup);
				final Integer intCount = (Integer)hmCount.get(strGroup);

				final Integer intTemp = (intCount == null) ? new Integer(0): intCount;
				// Every group in the total map gets both records; a group with no agent on its
				// latest serial number stores 0.
				addHistoryRecord(TYPE_TOTAL_AGENTS + TYPE_LATESTPROFILE_GROUP, strGroup, intTotal.toString());
				addHistoryRecord(TYPE_LATESTPROFILE_GROUP, strGroup, intTemp.toString());
			}
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

/**
 * how many computers have the latest profile serial number by OS
 * @param strFilter
 * @param vlValues		query values
 * @param hmOSCount HashMap of OS and computer count
 * @throws SQLException
 */
	private void doLatestProfileByOS(String strFilter, ArrayList vlValues, HashMap hmOSCount) throws SQLException
	{
		// build the SQL query statement using the filter
		final String strSQL = "SELECT COUNT(SA.AGENT_ID) AS CNT,SA.R_OS_TYPE FROM SEM_AGENT SA INNER JOIN SERIAL_NUMBERS SERIAL on SA.PROFILE_SERIAL_NO = SERIAL.PROFILE_SERIAL_NO "
			+ strFilter + " AND SA.GROUP_ID = SERIAL.GROUP_ID " + "AND SA.DELETED = 0 AND (SA.MAJOR_VERSION > 10 OR SA.MAJOR_VERSION = 5) GROUP BY SA.R_OS_TYPE";

		final HashMap hmCount = new HashMap();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			while (rs.next())
				hmCount.put(rs.getString(2), new Integer(rs.getInt(1)));

			for (Iterator iter = hmOSCount.keySet().iterator(); iter.hasNext();)
			{
				final String strOS = (String)iter.next();
				final Integer intTotal = (Integer)hmOSCount.get(strOS);
				final Integer intCount = (Integer)hmCount.get(strOS);

				final Integer intTemp = (intCount == null) ? new Integer(0): intCount;
				addHistoryRecord(TYPE_TOTAL_AGENTS + TYPE_LATESTPROFILE_OS, strOS, intTotal.toString());
				addHistoryRecord(TYPE_LATESTPROFILE_OS, strOS, intTemp.toString());
			}
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

/**
 * how many agents are online and how many are offline
 * @param strFilter
 * @param vlValues		query values
 * @throws SQLException
 */
	private void doOnlineOfflineAgents(String strFilter, ArrayList vlValues) throws SQLException
	{
		// build the SQL query statement using the filter
		final String strSQL = "SELECT COUNT(*) as CNT, SA.STATUS FROM SEM_AGENT SA " +
			strFilter + " AND SA.DELETED = 0 AND SA.COMPUTER_ID not in (SELECT ID FROM IDENTITY_MAP WHERE TYPE = 'LegacyServer') GROUP BY SA.STATUS";
		final HashMap hmPair = new HashMap();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			while (rs.next()) hmPair.put(rs.getString(2), rs.getString(1));

			try
			{
				// STATUS 1 counts as online and 0 as offline; other status values are left out of
				// the total. All parsing happens while the first call's arguments are evaluated,
				// so a NumberFormatException writes none of the three records.
				addHistoryRecord(TYPE_TOTAL_AGENTS, "", String.valueOf(((hmPair.get("1") == null) ? 0: Integer.parseInt((String)hmPair.get("1"))) + ((hmPair.get("0") == null) ? 0: Integer.parseInt((String)hmPair.get("0")))));
				addHistoryRecord(TYPE_ONLINEAGENTS, "", (hmPair.get("1") == null) ? "0" : (String)hmPair.get("1"));
				addHistoryRecord(TYPE_OFFLINEAGENTS, "", (hmPair.get("0") == null) ? "0" : (String)hmPair.get("0"));
			}
			catch (NumberFormatException n)
			{
				ServerLogger.log(n);
			}
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

/**
 * get counts of agents by group
 * @param strFilter			filter selection string
 * @param vlValues			values for filter
 * @param nTotalType		all, new agents only, or exclude legacy servers
 * @return
 * @throws SQLException
 */
	private HashMap getAgentCountPerGroup(String strFilter, ArrayList vlValues, int nTotalType) throws SQLException
	{
		final HashMap hmGroupCount = new HashMap();

		// build the SQL query statement using the filter
		final String strBaseSQL = "SELECT COUNT(*) AS CNT, SA.GROUP_ID FROM SEM_AGENT SA " +
			strFilter + " AND SA.DELETED = 0 ";
		String strSQL = strBaseSQL;

		// TOTAL_TYPE_NEW adds the version clause the HI failure and profile queries use.
		// TOTAL_TYPE_NO_LEGACY_SERVERS adds the LegacyServer exclusion the online queries use.
		// This way totals and counts cover the same agents; any other value counts all non-deleted
		// agents.
		if (nTotalType == TOTAL_TYPE_NEW)
			strSQL = strBaseSQL.concat(" AND (SA.MAJOR_VERSION > 10 OR SA.MAJOR_VERSION = 5) GROUP BY SA.GROUP_ID");
		else if (nTotalType == TOTAL_TYPE_NO_LEGACY_SERVERS)
			strSQL = strBaseSQL.concat(" AND SA.COMPUTER_ID not in (SELECT ID FROM IDENTITY_MAP WHERE TYPE = 'LegacyServer') GROUP BY SA.GROUP_ID");
		else
			strSQL = strSQL.concat(" GROUP BY SA.GROUP_ID");

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			while (rs.next())
				hmGroupCount.put(rs.getString(2), new Integer(rs.getInt(1)));
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}

		return hmGroupCount;
	}

/**
 * how many agents are online by group
 * @param strFilter
 * @param vlValues			query values
 * @param hmGroupCount 		agent count by group
 * @throws SQLException
 */
	private void doOnlineAgentByGroup(String strFilter, ArrayList vlValues, HashMap hmGroupCount) throws SQLException
	{
		// build the SQL query statement using the filter
		final String strSQL = "SELECT COUNT(*) AS CNT, SA.GROUP_ID FROM SEM_AGENT SA " +
			strFilter + " AND SA.STATUS = 1 AND SA.DELETED = 0 " +
			" and SA.COMPUTER_ID not in (SELECT ID FROM IDENTITY_MAP WHERE TYPE = 'LegacyServer') GROUP BY SA.GROUP_ID";

		final HashMap hmOnlineCount = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			while (rs.next())
				hmOnlineCount.put(rs.getString(2), new Integer(rs.getInt(1)));

			for (Iterator iter = hmGroupCount.keySet().iterator(); iter.hasNext();)
			{
				final String strGroup = (String)iter.next();
				final Integer intTotal = (Integer)hmGroupCount.get(strGroup);
				final Integer intOnline = (Integer)hmOnlineCount.get(strGroup);

				final Integer intTemp = (intOnline == null) ? new Integer(0): intOnline;
				addHistoryRecord(TYPE_TOTAL_AGENTS + TYPE_ONLINEAGENTS_GROUP, strGroup, intTotal.toString());
				addHistoryRecord(TYPE_ONLINEAGENTS_GROUP, strGroup, intTemp.toString());
			}
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

/**
 * get agent counts by operating system
 * @param strFilter
 * @param vlValues
 * @param nTotalType		all, new agents only, or exclude legacy servers
 * @return
 * @throws SQLException
 */
	private HashMap getAgentCountPerOS(String strFilter, ArrayList vlValues, int nTotalType) throws SQLException
	{
		final HashMap hmOSCount = new HashMap();

		// build the SQL query statement using the filter
		final String strBaseSQL = "SELECT COUNT(*) AS CNT, SA.R_OS_TYPE FROM SEM_AGENT SA " +
			strFilter + " AND SA.DELETED = 0 ";
		String strSQL = strBaseSQL;

		if (nTotalType == TOTAL_TYPE_NEW)
			strSQL = strBaseSQL.concat(" AND (SA.MAJOR_VERSION > 10 OR SA.MAJOR_VERSION = 5) GROUP BY SA.R_OS_TYPE");
		else if (nTotalType == TOTAL_TYPE_NO_LEGACY_SERVERS)
			strSQL = strBaseSQL.concat(" AND SA.COMPUTER_ID not in (SELECT ID FROM IDENTITY_MAP WHERE TYPE = 'LegacyServer') GROUP BY SA.R_OS_TYPE");
		else
			strSQL = strSQL.concat(" GROUP BY SA.R_OS_TYPE");

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			while (rs.next())
				hmOSCount.put(rs.getString(2), new Integer(rs.getInt(1)));
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}

		return hmOSCount;
	}

/**
 * get online agent counts by OS and calculates summary
 * @param strFilter
 * @param vlValues
 * @param hmOSCount
 * @throws SQLException
 */
	private void doOnlineAgentByOS(String strFilter, ArrayList vlValues, HashMap hmOSCount) throws SQLException
	{
		// build the SQL query statement using the filter
		final String strSQL = "SELECT COUNT(*) AS CNT, SA.R_OS_TYPE FROM SEM_AGENT SA " +
			strFilter + " AND SA.STATUS = 1 AND SA.DELETED = 0 " +
			" and SA.COMPUTER_ID not in (SELECT ID FROM IDENTITY_MAP WHERE TYPE = 'LegacyServer') GROUP BY SA.R_OS_TYPE";

		final HashMap hmOnlineCount = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			while (rs.next())
				hmOnlineCount.put(rs.getString(2), new Integer(rs.getInt(1)));

			for (Iterator iter = hmOSCount.keySet().iterator(); iter.hasNext();)
			{
				final String strOS = (String)iter.next();
				final Integer intTotal = (Integer)hmOSCount.get(strOS);
				final Integer intOnline = (Integer)hmOnlineCount.get(strOS);

				final Integer intTemp = (intOnline == null) ? new Integer(0): intOnline;
				addHistoryRecord(TYPE_TOTAL_AGENTS + TYPE_ONLINEAGENTS_OS, strOS, intTotal.toString());
				addHistoryRecord(TYPE_ONLINEAGENTS_OS, strOS, intTemp.toString());
			}
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
    
/**
 * counts the agents per virus definition pattern
 * @param strFilter
 * @param vlValues		query values
 * @throws SQLException
 */
	private void doVirusDefRollout(String strFilter, ArrayList vlValues) throws SQLException
	{
		// build the SQL query statement using the filter
		final String strSQL = "SELECT COUNT(*) as CNT, SA.PATTERN_IDX FROM SEM_AGENT SA " +
			strFilter + " AND SA.DELETED = 0 AND SA.MAJOR_VERSION != 5 GROUP BY SA.PATTERN_IDX";

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			ServerLogger.debugThreadFine(strSQL);
			pstmt = m_conn.prepareStatement(strSQL);

			m_srh.setPreparedValues(pstmt, vlValues);
			rs = pstmt.executeQuery();

			while (rs.next()) addHistoryRecord(TYPE_VIRUSDEF_ROLLOUT, rs.getString(2), rs.getString(1));	// row
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, strSQL);
			throw e;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

/**
 * Adds a history record with EVENT_DATETIME = current hour
 * @param strStatType
 * @param strTarget
 * @param strStat
 * @throws SQLException
 */
	private void addHistoryRecord(String strStatType, String strTarget, String strStat) throws SQLException
	{
		// Prepared once per run on that run's connection and reused for every configuration; run()
		// closes it.
		if (m_pstmtINSERT_HISTORY == null)
			m_pstmtINSERT_HISTORY = m_conn.prepareStatement(sqlINSERT_HISTORY);

		// Every history row gets a new GUID as its key. All rows of one run share the
		// hour-truncated timestamp.
		m_pstmtINSERT_HISTORY.setString(1, m_guidGen.getGUIDString());
		m_pstmtINSERT_HISTORY.setString(2, m_strConfigIdx);

		long lTime;
		try
		{
			// m_strEventDateTime keeps the first 13 characters, yyyy-MM-dd HH, and appends :00:00,
			// so 14:37:05 is stored as 14:00:00. If parsing fails, the current server time is used
			// without truncation.
			lTime = m_sdf.parse(m_strEventDateTime).getTime();
		}
		catch(ParseException e)
		{
			lTime = TimeUtil.getServerTime();
		}
		m_pstmtINSERT_HISTORY.setLong(3, lTime);

		m_pstmtINSERT_HISTORY.setString(4, strStatType);
		m_pstmtINSERT_HISTORY.setString(5, strTarget);
		m_pstmtINSERT_HISTORY.setString(6, strStat);

		m_pstmtINSERT_HISTORY.executeUpdate();
	}

/**
 * Removes old data from reporting HISTORY table according to checkin time value
 * from filter that applies for generation of reports
 * @throws SQLException
 */
	private void doCleanUp() throws SQLException
	{
		// deletes entries older than the last check in time
		if (m_pstmtDELETE_HISTORY == null)
			m_pstmtDELETE_HISTORY = m_conn.prepareStatement(sqlDELETE_HISTORY);

		// The cutoff comes from the filLastCheckinTime field that getFilter filled for this
		// configuration, so this must run after getFilter. A null value deletes nothing, since a
		// comparison with NULL is never true.
		m_pstmtDELETE_HISTORY.setString(1, (String)m_form.get("filLastCheckinTime"));
		m_pstmtDELETE_HISTORY.setString(2, m_strConfigIdx);

		m_pstmtDELETE_HISTORY.executeUpdate();
	}

/**
 * Mines the database for compliance log information sent by agents.
 * @throws SQLException
 */
	void mineComplianceInformation() throws SQLException
	{
		// Opens its own connection into m_conn and closes it afterwards, so it must not overlap
		// with run() on the same instance.
		try
		{
			m_conn = DatabaseUtilities.getDefaultDatabaseConnection(true);

			mineComplianceInformation(1);
			mineComplianceInformation(2);
		}
		finally
		{
			DatabaseUtilities.closeStatement(m_pstmtINSERT_COMPLIANCE);
			m_pstmtINSERT_COMPLIANCE = null;
			DatabaseUtilities.closeConnection(m_conn);
			m_conn = null;
		}
	}

/**
 * Mines the compliance log records of one security log table (AGENT_SECURITY_LOG_1 or _2), as
 * SecurityMiningTask calls it per table. This version writes the records one by one, so the
 * batch flag and the process lock holder need no handling here.
 */
	void mineCompliance(String tableName, SemProcessSynchronizer processSynchronizer) throws SQLException
	{
		mineCompliance(true, tableName, processSynchronizer);
	}

	void mineCompliance(boolean batch, String tableName, SemProcessSynchronizer processSynchronizer) throws SQLException
	{
		try
		{
			m_conn = DatabaseUtilities.getDefaultDatabaseConnection(true);
			mineComplianceInformation("AGENT_SECURITY_LOG_1".equalsIgnoreCase(tableName) ? 1 : 2);
		}
		finally
		{
			DatabaseUtilities.closeStatement(m_pstmtINSERT_COMPLIANCE);
			m_pstmtINSERT_COMPLIANCE = null;
			DatabaseUtilities.closeConnection(m_conn);
			m_conn = null;
		}
	}

/**
 * Helper method to mine compliance log records from the specified table.
 * @param nTableNum
 * @throws SQLException
 */
	private void mineComplianceInformation(int nTableNum) throws SQLException
	{
		// Only tables 1 and 2 have queries below; any other number does nothing.
		if (nTableNum != 1 && nTableNum != 2) return;

		ResultSet rs = null;
		Statement stmt = null;

		try
		{
			String strSQL = null;
			if (DbHelper.isSQLServer())		// SQL Server reads the column without conversion
			{
				strSQL = nTableNum == 1 ? mssqlSELECT_COMPLIANCE_1 : mssqlSELECT_COMPLIANCE_2;
			}
			else
			{
				strSQL = nTableNum == 1 ? sqlSELECT_COMPLIANCE_1 : sqlSELECT_COMPLIANCE_2;
			}

			stmt = m_conn.createStatement();
			rs = stmt.executeQuery(strSQL);

			while (rs.next())
			{
				final String strID = rs.getString(1);				// the ID in AGENT_SECURITY_LOG
				String sBlob = rs.getString(2);

				try
				{
					// The column value is turned into bytes by Utility.toByteArray and read as
					// UTF-8. trim removes leading whitespace that would otherwise make the FV
					// prefix check fail. Only encoding and number-format errors are handled per
					// row; an SQLException ends the pass over this table.
					sBlob = new String(Utility.toByteArray(sBlob), "UTF-8").trim();

					processComplianceLogResults(strID, sBlob);
				}
				catch (UnsupportedEncodingException e)
				{
					ServerLogger.log(this, e);
				}
				catch (NumberFormatException e)
				{
					// could not parse number
					ServerLogger.log(this, e);
				}
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}

/**
 * Helper method that processes the raw compliance results
 * and writes the information to the SEM_COMPLIANCE_CRITERIA table.
 * Log lines start with FV and hold ^-separated key=value tokens
 * (R rule name, RT rule type, C criterion, A action, T target, S result,
 * E error, TS troubleshooting).
 * @param strID
 * @param strLog
 * @throws SQLException
 */
	private void processComplianceLogResults(String strID, String strLog) throws SQLException
	{
		if (strLog == null || strLog.length() == 0) return;

		ServerLogger.debugThreadFine("Blob data: " + strLog);

		final ArrayList vls = new ArrayList();
		ComplianceItem rule = null;
		ComplianceItem currentItem = null;	// the item currently being processed
		boolean bWriteRecord = false;
		String rule_action = null;

		// Only logs that start with the FV tag are parsed; anything else is only logged.
		if (strLog.startsWith(ComplianceItem.TAG_FORMATVERSION))
		{
			final String[] lines = StringUtilities.parse(strLog, "\n");
			ServerLogger.debugThreadFine("Blob has count lines: " + lines.length);
			String line = null;
			for (int nLine = 0; nLine < lines.length; ++nLine)
			{
				line = lines[nLine];
				ServerLogger.debugThreadFine("Line Number: " + nLine);
				ServerLogger.debugThreadFine("Line: " + line);
				// The write decision is made per line, so the flag starts false on every line.
				bWriteRecord = false;

				// for this line in the processing, loop through the tokens
				final String[] strTS = StringUtilities.parse(line, "^");

				for (int nToken = 0; nToken < strTS.length; ++nToken)
				{
					final String token = strTS[nToken];
					ServerLogger.debugThreadFine(token);
					final String[] pair = StringUtilities.parse(token, "=");
					// Tokens without '=' carry no value and are skipped.
					if (pair.length < 2) continue;		// does not make a k-v pair

					final String key = pair[0];
					final String value = coalesce(pair, "=");
					ServerLogger.debugThreadFine("key: " + key);
					ServerLogger.debugThreadFine("value: " + value);

					if (ComplianceItem.TAG_RULE_NAME.equalsIgnoreCase(key))
					{
						bWriteRecord = false;

						// A repeated R token with the current rule's name does not start a new
						// rule. The rule becomes current again, so a later S on this line sets the
						// rule's own result and can trigger the flush below.
						if (rule != null && value.equals(rule.getName()))		// same rule as before
							currentItem = rule;									// make the rule current again
						else
						{
							// A different rule name writes the previous rule and its criteria
							// before the new rule starts. Criteria seen before the first R are not
							// cleared here, so they are written with the first rule. If there is
							// no R at all, nothing is written.
							if (rule != null)		// write the record
							{
								ServerLogger.debugThreadFine("flushing rule");
								addComplianceResult(strID, rule, vls);
								vls.clear();
							}

							// The action resets to check for every new rule. The rule row itself
							// always stores a blank action.
							rule_action = ComplianceItem.ACTION_CHECK;			// default action
							rule = new ComplianceItem();
							rule.setName(value);
							currentItem = rule;

							ServerLogger.debugThreadFine("New Rule Created: " + currentItem.getName());
						}
					}
					// A criterion is always a new item appended to vls and takes the last action
					// seen for this rule. It never calls setName, so isRule stays false for it.
					if (ComplianceItem.TAG_CRITERIA.equalsIgnoreCase(key))
					{
						bWriteRecord = false;

						currentItem = new ComplianceItem();
						currentItem.setType(value);
						currentItem.setAction(rule_action);
						vls.add(currentItem);
						ServerLogger.debugThreadFine("New criteria made: " + currentItem.getType());
					}
					// RT always goes to the rule, even while a criterion is current.
					if (ComplianceItem.TAG_RULE_TYPE.equalsIgnoreCase(key) && rule != null)
					{
						rule.setType(value);
						ServerLogger.debugThreadFine("Set rule type");
					}
					if (ComplianceItem.TAG_RESULT.equalsIgnoreCase(key) && currentItem != null)
					{
						bWriteRecord = true;
						currentItem.setResult(value);
						ServerLogger.debugThreadFine("Set result");
					}
					if (ComplianceItem.TAG_ERROR.equalsIgnoreCase(key) && currentItem != null)
					{
						currentItem.setError(value);
						ServerLogger.debugThreadFine("Set error");
					}
					if (ComplianceItem.TAG_TROUBLESHOOT.equalsIgnoreCase(key) && currentItem != null)
					{
						currentItem.setDescription(value);
						ServerLogger.debugThreadFine("Set troubleshoot");
					}
					if (ComplianceItem.TAG_TARGET.equalsIgnoreCase(key) && currentItem != null)
					{
						currentItem.setTarget(value);
						ServerLogger.debugThreadFine("Set target");
					}
					// An A token changes the action only for criteria created after it, until the
					// next new rule.
					if (ComplianceItem.TAG_ACTION.equalsIgnoreCase(key))
					{
						// remember the action value, when set
						rule_action = value;
						ServerLogger.debugThreadFine("Action is set to" + rule_action);
					}
				}	// end tokens in the string

				// determine if a record needs to be written; otherwise roll to next criteria in the string
				if (bWriteRecord && currentItem != null)
				{
					// bWriteRecord is still true only if an S token came after the last R or C
					// token on this line, because R and C reset it. Example: 'C=x^S=pass'
					// qualifies, 'S=pass^C=y' does not.
					if (currentItem.isRule())
					{
						// A rule result of start or unknown keeps the rule open for more criteria.
						// Any other result writes the collected criteria rows and then the rule
						// row.
						if (currentItem.getResult() == null
							|| ComplianceItem.RESULT_START.equalsIgnoreCase(currentItem.getResult())
							|| ComplianceItem.RESULT_UNKNOWN.equals(currentItem.getResult()))
							; // do not flush
						else
						{
							// the rule is complete, time to flush the rule
							ServerLogger.debugThreadFine("Flushing rule");
							addComplianceResult(strID, rule, vls);
							currentItem = null;
							vls.clear();
						}
					}
					else
					{
						// if the criterion is nested,
						// then restore the previous criterion with unknown result
						ServerLogger.debugThreadFine("Check nesting");
						ServerLogger.debugThreadFine("Current item: " + currentItem.getType());
						ServerLogger.debugThreadFine("Number of criteria: " + vls.size());
						// When a criterion gets its result, the criterion just before it in vls
						// becomes current again only if its result is still unknown. Its later T,
						// E, TS and S tokens then land on it. Otherwise currentItem becomes null
						// and those tokens are ignored until the next R or C. Example: with vls =
						// [A(unknown), B], B getting S=pass makes A current again.
						final int nPosition = vls.indexOf(currentItem);
						ServerLogger.debugThreadFine("Item index: " + nPosition);
						final ComplianceItem pre = (nPosition > 0) ? (ComplianceItem)vls.get(nPosition - 1) : null;
						currentItem = (pre != null && ComplianceItem.RESULT_UNKNOWN.equals(pre.getResult())) ? pre : null;
					}
				}	// line processing
			}	// line splitting

			// always assure a top rule is written
			if (rule != null && !rule.isFlushed())		// needs a write
			{
				// Reached when the log ends while the last rule still has a start or unknown
				// result or never got an S. Its collected criteria are written with it.
				ServerLogger.debugThreadFine("Flushing rule");
				addComplianceResult(strID, rule, vls);
			}
		}
		else
		{
			ServerLogger.debugThreadFine("Blob data: " + strLog);
		}
	}

/**
 * Helper method to write the compliance information into the database.
 * @param strID
 * @param complianceinfo
 * @throws SQLException
 */
	private void addComplianceResult(String strID, ComplianceItem complianceinfo, ArrayList vlCriteria) throws SQLException
	{
		// Returning early for a flushed item keeps a rule from being written twice, for example by
		// the final flush in processComplianceLogResults.
		if (complianceinfo == null || complianceinfo.isFlushed()) return;

		// create the statement objects if we haven't done so
		if (m_pstmtINSERT_COMPLIANCE == null)
			m_pstmtINSERT_COMPLIANCE = m_conn.prepareStatement(sqlINSERT_COMPLIANCE);

		// Column lengths are read once per instance and then reused. The lookups below use the
		// TABLE.COLUMN form of the COL_ constants.
		if (m_fieldLength.size() == 0)
			Lop.getTableInfo(m_conn, TABLE_COMPLIANCE, m_fieldLength);

		// column lengths
		final Integer intInterpClientDescrLen = (Integer)m_fieldLength.get(COL_DESCRIPTION);
		final Integer intInterpClientTargetLen = (Integer)m_fieldLength.get(COL_TARGET);
		final Integer intInterpClientRuleNameLen = (Integer)m_fieldLength.get(COL_RULE_NAME);
		final Integer intInterpClientActionLen = (Integer)m_fieldLength.get(COL_ACTION);
		final Integer intInterpClientCritLen = (Integer)m_fieldLength.get(COL_CRITERIA);
		final Integer intInterpClientRuleTypeLen = (Integer)m_fieldLength.get(COL_RULE_TYPE);
		final Integer intInterpClientResultLen = (Integer)m_fieldLength.get(COL_RESULT);
		final Integer intInterpClientErrLen = (Integer)m_fieldLength.get(COL_ERROR);

		// A missing column length aborts the write before any row is inserted. The SQLException
		// also stops processing of the rest of this table.
		if (intInterpClientDescrLen == null
			|| intInterpClientTargetLen == null
			|| intInterpClientRuleNameLen == null
			|| intInterpClientActionLen == null
			|| intInterpClientCritLen == null
			|| intInterpClientRuleTypeLen == null
			|| intInterpClientResultLen == null
			|| intInterpClientErrLen == null)
			throw new SQLException("Column not found");

		if (vlCriteria != null)
		{
			for (Iterator iter = vlCriteria.iterator(); iter.hasNext();)
			{
				ComplianceItem current = (ComplianceItem)iter.next();

				int nStmt = 1;

				// one row per criterion
				m_pstmtINSERT_COMPLIANCE.clearParameters();
				m_pstmtINSERT_COMPLIANCE.setString(nStmt++, m_guidGen.getGUIDString());
				m_pstmtINSERT_COMPLIANCE.setString(nStmt++, strID);		// from AGENT_SECURITY_LOG table
				// Each value goes through Lop.lop_it with the column length minus one, so a column
				// reported as 256 gives 255.
				m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(current.getAction(), intInterpClientActionLen.intValue() - 1, false));
				m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(complianceinfo.getName(), intInterpClientRuleNameLen.intValue() - 1, false));
				m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(complianceinfo.getType(), intInterpClientRuleTypeLen.intValue() - 1, false));
				m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(current.getType(), intInterpClientCritLen.intValue() - 1, false));
				m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(current.getTarget(), intInterpClientTargetLen.intValue() - 1, false));
				m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(current.getResult(), intInterpClientResultLen.intValue() - 1, false));
				m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(current.getError(), intInterpClientErrLen.intValue() - 1, false));
				m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(current.getDescription(), intInterpClientDescrLen.intValue() - 1, false));	// current's
				m_pstmtINSERT_COMPLIANCE.setLong(nStmt++, DatabaseUtilities.getNextUSN());
				m_pstmtINSERT_COMPLIANCE.setLong(nStmt++, TimeUtil.getServerTime());

				try
				{
					// A failed criterion insert is logged, and the remaining criteria and the rule
					// row are still attempted.
					m_pstmtINSERT_COMPLIANCE.executeUpdate();
				}
				catch(SQLException e)
				{
					ServerLogger.log(this, e);
				}
			}
		}

		// The rule row is written after its criteria rows, with action, criteria and target left
		// blank.
		int nStmt = 1;

		// the rule entry
		m_pstmtINSERT_COMPLIANCE.clearParameters();
		m_pstmtINSERT_COMPLIANCE.setString(nStmt++, m_guidGen.getGUIDString());
		m_pstmtINSERT_COMPLIANCE.setString(nStmt++, strID);				// from AGENT_SECURITY_LOG table
		m_pstmtINSERT_COMPLIANCE.setString(nStmt++, "");				// action, blank for rule
		m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(complianceinfo.getName(), intInterpClientRuleNameLen.intValue() - 1, false));
		m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(complianceinfo.getType(), intInterpClientRuleTypeLen.intValue() - 1, false));
		m_pstmtINSERT_COMPLIANCE.setString(nStmt++, "");				// criteria, blank for rule
		m_pstmtINSERT_COMPLIANCE.setString(nStmt++, "");				// target, blank for rule
		m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(complianceinfo.getResult(), intInterpClientResultLen.intValue() - 1, false));
		m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(complianceinfo.getError(), intInterpClientErrLen.intValue() - 1, false));
		m_pstmtINSERT_COMPLIANCE.setString(nStmt++, Lop.lop_it(complianceinfo.getDescription(), intInterpClientDescrLen.intValue() - 1, false));
		m_pstmtINSERT_COMPLIANCE.setLong(nStmt++, DatabaseUtilities.getNextUSN());
		m_pstmtINSERT_COMPLIANCE.setLong(nStmt++, TimeUtil.getServerTime());

		try
		{
			m_pstmtINSERT_COMPLIANCE.executeUpdate();
		}
		catch(SQLException e)
		{
			ServerLogger.log(this, e);
		}

		// Set even when an insert failed, so the rule is not written again within this log.
		complianceinfo.setFlushed();		// set the state as flushed
	}

/**
 * Considers strings separated by separator to be name value pairs and
 * returns everything after the name, joined again with the separator.
 * Surrounding quotes are removed.
 * @param parts
 * @param sep
 * @return
 */
	private String coalesce(String[] parts, String sep)
	{
		// Fewer than two parts means there is no value, so an empty string is returned.
		if (parts == null || parts.length == 0 || parts.length == 1) return "";

		final StringBuffer sb = new StringBuffer();
		// Rejoining with the separator keeps values that contain '=': parts [T, a, b] give 'a=b'.
		for (int i = 1; i < parts.length; ++i)		// index zero is the name
		{
			if (sb.length() != 0) sb.append(sep);
			sb.append(parts[i]);		// write out this token
		}

		// check for a beginning quote and end quote
		if (sb.length() != 0 && sb.charAt(0) == '"' && sb.charAt(sb.length() - 1) == '"')
		{
			// Quotes are removed once and only when both ends have one, so '"x"' gives 'x'. A lone
			// '"' becomes empty after the first delete, which is why the second delete checks the
			// length.
			sb.deleteCharAt(sb.length() - 1);	// far end
			if (sb.length() != 0) sb.deleteCharAt(0);	// begin
		}

		return sb.toString();
	}

/**
 * A compliance rule or criterion parsed from the compliance log
 */
	private class ComplianceItem
	{
		static final String RULE_TYPE_CUSTOM = "custom";
		// action types for rules
		static final String ACTION_CHECK = "check";
		static final String ACTION_REMEDIATION = "remediation";
		// result values
		static final String RESULT_START = "start";
		static final String RESULT_UNKNOWN = "unknown";
		// log tags
		static final String TAG_FORMATVERSION = "FV";
		static final String TAG_RULE_NAME = "R";
		static final String TAG_RULE_TYPE = "RT";
		static final String TAG_CRITERIA = "C";
		static final String TAG_RESULT = "S";
		static final String TAG_ERROR = "E";
		static final String TAG_TROUBLESHOOT = "TS";
		static final String TAG_TARGET = "T";
		static final String TAG_ACTION = "A";

		private String m_strName = "";
		/**
		 * Defaults cover tokens that never arrive. A rule without RT keeps custom, and any item
		 * without S keeps unknown, which keeps a rule open and lets a nested criterion be resumed.
		 */
		private String m_strType = RULE_TYPE_CUSTOM;
		private String m_strTarget = "";	// the rule does not have a target
		private String m_strResult = RESULT_UNKNOWN;
		private String m_strErrorCode = "";
		private String m_strDescription = "";
		private String m_strAction = ACTION_CHECK;
		private boolean m_bFlushed = false;
		private boolean m_bRule = false;

		ComplianceItem() {}

		void setFlushed()	{ m_bFlushed = true; }

		void setRule()	{ m_bRule = true; }	// the rule/criteria identifier

		// Setters
		void setName(String str)	{
			m_strName = (str == null) ? "" : str;
			// Only setName marks an item as a rule, so isRule tells rules from criteria.
			m_bRule = true;									// rule status
		}

		void setType(String str)	{
			// An empty or null type becomes unknown, not the custom default.
			m_strType = (str == null || str.length() == 0) ? RESULT_UNKNOWN : str;
		}

		void setTarget(String str)	{ m_strTarget = (str == null) ? "" : str; }

		void setResult(String str)	{
			m_strResult = (str == null || str.length() == 0) ? RESULT_UNKNOWN : str;
		}

		void setError(String str)	{ m_strErrorCode = (str == null) ? "" : str; }
		void setDescription(String str)	{ m_strDescription = (str == null) ? "" : str; }
		void setAction(String str)	{
			m_strAction = (str == null || str.length() == 0) ? ACTION_CHECK : str;
		}

		// Getters
		boolean isRule()	{ return m_bRule; }
		boolean isFlushed()	{ return m_bFlushed; }
		String getName()	{ return m_strName; }
		String getType()	{ return m_strType; }
		String getTarget()	{ return m_strTarget; }
		String getResult()	{ return m_strResult; }
		String getError()	{ return m_strErrorCode; }
		String getDescription() { return m_strDescription; }
		String getAction()	{ return m_strAction; }
	}
}
