/*
 * Builds hourly time-series data for one domain and returns it as a single ReTimeSeriesReport. The
 * constructor fixes the time window, the hour count and the target filter once, and every later
 * step reads those fields. getTimeSeriesReport opens one database connection and a DbHelper, picks
 * a builder by report type and by target type, and closes both afterwards. Some builders read the
 * agent log views grouped by truncated EVENT_TIME/3600000 hour buckets. Others read stored
 * computer or client reports through ReportManager and bucket them by creation hour. Each series
 * gets one point per hour, timeScale points in all, and any hour without data gets zeros.
 */
package com.ralrora.scm.server.report;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.report.ReClientReport;
import com.ralrora.scm.common.configobject.report.ReComputerReport;
import com.ralrora.scm.common.configobject.report.ReHiStatus;
import com.ralrora.scm.common.configobject.report.ReHiStatusArray;
import com.ralrora.scm.common.configobject.report.ReHiStatusByGroup;
import com.ralrora.scm.common.configobject.report.ReHiStatusByOs;
import com.ralrora.scm.common.configobject.report.ReOnlineAgent;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentArray;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentByGroup;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentByOs;
import com.ralrora.scm.common.configobject.report.ReProfileUptodate;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateArray;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateByGroup;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateByOs;
import com.ralrora.scm.common.configobject.report.ReTimeSeriesReport;
import com.ralrora.scm.common.configobject.report.TsAgentLogs;
import com.ralrora.scm.common.configobject.report.TsAgentLogsArray;
import com.ralrora.scm.common.configobject.report.TsHiStatus;
import com.ralrora.scm.common.configobject.report.TsHiStatusArray;
import com.ralrora.scm.common.configobject.report.TsNumberOfAlert;
import com.ralrora.scm.common.configobject.report.TsNumberOfAlerts;
import com.ralrora.scm.common.configobject.report.TsNumberOfAttack;
import com.ralrora.scm.common.configobject.report.TsNumberOfAttacks;
import com.ralrora.scm.common.configobject.report.TsNumberOfBlockedApp;
import com.ralrora.scm.common.configobject.report.TsNumberOfBlockedApps;
import com.ralrora.scm.common.configobject.report.TsNumberOfEnforcerClient;
import com.ralrora.scm.common.configobject.report.TsNumberOfEnforcerClients;
import com.ralrora.scm.common.configobject.report.TsOnlineAgent;
import com.ralrora.scm.common.configobject.report.TsOnlineAgentArray;
import com.ralrora.scm.common.configobject.report.TsProfileUptodate;
import com.ralrora.scm.common.configobject.report.TsProfileUptodateArray;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.servlet.JspPages;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the request parameters and the derived query window, so one instance describes one report
 * request and getTimeSeriesReport can be called on it repeatedly.
 */
public class TimeSeriesReportGenerator
{

	/**
	 * timeScale is a count of hours. reportTime and beginTime are epoch milliseconds, and 0 means
	 * "derive it". targetValueList may be null only when targetType is "ALL", because every
	 * per-target builder reads its size.
	 */
	public TimeSeriesReportGenerator(String tsReportType, long reportTime,
			                         long beginTime, long timeScale, String targetType,
			                         List targetValueList)
	{
		/* analyze the request parameters and store them accordingly */
		
		this.tsReportType = tsReportType;
		// This field is overwritten below when reportTime is 0, so the stored value is always the
		// effective report time.
		this.reportTime = reportTime;
		this.beginTime = beginTime;
		this.timeScale = timeScale;
		this.targetType = targetType;
		this.targetValueList = targetValueList;
		// With no list, targetValues stays null. Only the per-target queries splice it in, and
		// those run only for non-ALL targets.
		if (targetValueList != null) {
		// targetValues becomes a run of JDBC placeholders, one per list entry, and
		// bindTargetValues later fills them in the same order, so the two must stay in step.
		targetValues = "";
		
			/* for IP and attack filtering, the values are bound as numbers */
			if (targetType.equals("IP") || targetType.equals("ATTACK")) {
				for (int i = 0; i < targetValueList.size(); i++) {
					targetValues = targetValues + "?,";
				}
				
			/* for agent filtering, it's a String filter */
			} else {
				for (int i = 0; i < targetValueList.size(); i++) {
					targetValues = targetValues + "?,";
				}
			}
			// The trailing comma is dropped, so three entries give "?,?,?". An empty list gives ""
			// because the check fails on an empty string.
			if (targetValues.endsWith(",")) {
				targetValues = targetValues.substring(0,targetValues.length() -1);
			}
		}
		/*
		 * We do not have the startTime now, however, we know the report
		 * creation time and the timescale, so we can then get the startTime
		 * from the endTime - timeScale (hours) X one hour (in miliseconds)
		 */
		if (reportTime == 0){
			// The default report time is the current server time floored to the start of its hour:
			// MINUTE, SECOND and MILLISECOND are cleared and the hour is kept.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(TimeUtil.getServerTime());
			calendar.set(Calendar.MINUTE,0);
			calendar.set(Calendar.SECOND,0);
			calendar.set(Calendar.MILLISECOND,0);
			reportTime = calendar.getTimeInMillis();
			// The parameter is reassigned as well as the field, because the default beginTime
			// below is computed from the local variable.
			this.reportTime = reportTime;
		}
		
		// If no begin time is given, the window reaches back timeScale hours from the report time.
		// For example, with timeScale 3 and a report time of hour H, beginTime becomes hour H-3.
		if (beginTime == 0) {
			this.beginTime = reportTime - timeScale * 60 * 60 * 1000L;
		}
		/*
		 * The selection criteria are extended from
		 * beginTime - 1 hour to endTime + 1 hour
		 */

		this.beginTime = this.beginTime - 1 * 60 * 60 * 1000L;
		// endTime is measured from the shifted begin, so it is the original beginTime plus
		// timeScale hours. In the example that is (H-4) + 3 + 1 = hour H, and queries select
		// EVENT_TIME in (H-4, H].
		endTime = this.beginTime + timeScale * 60 * 60 * 1000L;
		endTime = endTime + 1 * 60 * 60 * 1000L;
		// The site id scopes the ReportManager lookups done by the HiStatus, OnlineAgent and
		// ProfileUtodate builders.
		siteId = ScmProperties.getSiteId();
	}

	/**
	 * Dispatches on the exact tsReportType string. A type that matches no branch returns a report
	 * holding only the id, name, description and creation time. SQL and validation failures are
	 * rethrown wrapped in ServerException.
	 */
	public ReTimeSeriesReport getTimeSeriesReport(String domainId) throws ServerException
	{
		ReTimeSeriesReport report;
	
		/* create a new report object and set its attributes */
		report = new ReTimeSeriesReport();
		// Each call produces a new GUID, so reports built by the same generator still get distinct
		// ids.
		GUIDGenerator guidGenerator = new GUIDGenerator();
		String reportId = guidGenerator.getGUIDString();
		report.setId(reportId);
		report.setReportName("ReTimeSeriesReport");
		report.setOptDescription("this contains the data for time series reports");
		report.setCreationTime(new Long(reportTime));
		
		/* start to analyzeing the report attributes and populate correspondingly */
		Connection conn = null;
		DbHelper dbHelper = null;
		try {
			// The connection is opened for every report type, although the ReportManager-based
			// builders do not use it.
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			dbHelper = DbHelper.getInstance();
			/* report target type NumOfAttack*/
			
			if (tsReportType.equals("NumOfAttack")) {
				
				/* get number of attacks on ALL targets*/
				if (targetType.equals("ALL")) {
					// In every branch, an "ALL" target yields one series; any other target type
					// yields one series per entry in targetValueList, added in list order.
					TsNumberOfAttacks tsNumberOfAttacks = 
						getTsNumberOfAttacksOnAll(conn,domainId,dbHelper);
					/* set the TsNubmerOfAttacks array to the report object  */
					report.addTsNumberOfAttacks(tsNumberOfAttacks);
		
				/* get number of attacks on specific targets*/
				} else {
					TsNumberOfAttacks[] tsNumberOfAttacksArr = 
						getTsNumberOfAttacksOnTarget(conn,domainId,dbHelper);
		
					/* set the TsNumberOfAttacks array to the report object  */
					for (int i = 0; i < tsNumberOfAttacksArr.length; i++) {
						report.addTsNumberOfAttacks(tsNumberOfAttacksArr[i]);
					}
					
				}
			/* report target type NumOfAlert*/
			} else if (tsReportType.equals("NumOfAlert")) {
						
				/* get number of alerts on ALL targets*/
				if (targetType.equals("ALL")) {		
					TsNumberOfAlerts tsNumberOfAlerts = 
						getTsNumberOfAlertsOnAll(conn,domainId, dbHelper);
					/* set the TsNumberOfAlerts to the report object  */
					report.addTsNumberOfAlerts(tsNumberOfAlerts);
		
				/* get number of alerts on specific targets*/
				} else {
					TsNumberOfAlerts[] tsNumberOfAlertsArray = 
						getTsNumberOfAlertsOnTarget(conn,domainId,dbHelper);
					
					/* set the TsNumberOfAlerts array to the report object  */
					for (int i = 0; i < tsNumberOfAlertsArray.length; i++) {
						report.addTsNumberOfAlerts(tsNumberOfAlertsArray[i]);
					}
					
				}
				
			/* report target type NumOfBlockedApps*/
			} else if (tsReportType.equals("NumOfBlockedApps")) {
				
				/* get number of blocked Apps on ALL targets*/
				if (targetType.equals("ALL")) {		
					TsNumberOfBlockedApps tsNumberOfBlockedApps = 
						getTsNumberOfBlockedAppsOnAll(conn,domainId,dbHelper);
					/* set the TsNumberOfBlockedApps to the report object  */
					report.addTsNumberOfBlockedApps(tsNumberOfBlockedApps);
		
				/* get number of blocked Apps on specific targets*/
				} else {
					TsNumberOfBlockedApps[] tsNumberOfBlockedAppsArr = 
						getTsNumberOfBlockedAppsOnTarget(conn,domainId,dbHelper);
					
					/* set the TsNumberOfBlockedApps array to the report object  */
					for (int i = 0; i < tsNumberOfBlockedAppsArr.length; i++) {
						report.addTsNumberOfBlockedApps(tsNumberOfBlockedAppsArr[i]);
					}
					
				}
			} else if (tsReportType.equals("HiStatus")) {
				
				/* get HiStatus data for all agents*/
				if (targetType.equals("ALL")) {
					// The HiStatus, OnlineAgent and ProfileUtodate builders read stored reports
					// through ReportManager, not the log views, so they receive only the domain
					// id.
					TsHiStatusArray tsHiStatusArray = 
						getTsHiStatusArrayOnAll(domainId);
					/* set the TsHiStatusArray to the reportObject  */
					report.addTsHiStatusArray(tsHiStatusArray);
					
				/* get HiStatus data for specific targets*/
				} else {
					TsHiStatusArray[] tsHiStatusArrayArr = 
						getTsHiStatusArrayOnTarget(domainId);
					/* set the TsHiStatusArray array to the report object  */
					for (int i = 0; i < tsHiStatusArrayArr.length; i++) {
						report.addTsHiStatusArray(tsHiStatusArrayArr[i]);
					}
				}
			} else if (tsReportType.equals("OnlineAgent")) {				
				if (targetType.equals("ALL")) {
					TsOnlineAgentArray array = getTsOnlineAgentArrayOnAll(domainId);
					
					/* set the TsOnlineAgentArray to the report object */
					report.addTsOnlineAgentArray(array);					
				} else {
					TsOnlineAgentArray[] arrays =
						getTsOnlineAgentArrayOnTarget(domainId);
					
					for (int i = 0; i < arrays.length; i++) {
						report.addTsOnlineAgentArray(arrays[i]);
					}
				}
				
			} else if (tsReportType.equals("ProfileUtodate")) {
				
				if (targetType.equals("ALL")) {
					TsProfileUptodateArray array = 
						getTsProfileUptodateArrayOnAll(domainId);
					
					report.addTsProfileUptodateArray(array);
				} else {
					TsProfileUptodateArray[] arrays =
						getTsProfileUptodateArrayOnTarget(domainId);
					
					for (int i = 0; i < arrays.length; i++) {
						report.addTsProfileUptodateArray(arrays[i]);
					}
				}
			} else if (tsReportType.equals("AgentLog")) {
				
				if (targetType.equals("ALL")) {					
					// The agent-log builders throw ServerException themselves. That exception
					// passes through this method's catch clauses, which handle only SQLException
					// and ValidationException.
					TsAgentLogsArray array = getTsAgentLogsArrayOnAll(conn,domainId,dbHelper);
					
					/* set the TsAgentLogsArrays to the report object */
					report.addTsAgentLogsArray(array);					
				} else {					
					TsAgentLogsArray[] agentLogsArr =
						getTsAgentLogsArrayOnTarget(conn,domainId,dbHelper);
					
					for (int i = 0; i < agentLogsArr.length; i++) {
						report.addTsAgentLogsArray(agentLogsArr[i]);
					}
				}
			} else if (tsReportType.equals("EnfoceClientAuthenticated")||
					   tsReportType.equals("EnfoceClientRejected")||
					   tsReportType.equals("EnfoceClientHiPass")||
					   tsReportType.equals("EnfoceClientHiFail")){
				// Each of the four enforcer report types produces a single series, and targetType
				// is not consulted.
				TsNumberOfEnforcerClients tsNOEC = 
					getTsNumberOfEnforcerClients(conn,domainId, dbHelper);				
				/* add the newly generated tsEnforcerClients to the report object */
				report.addTsNumberOfEnforcerClients(tsNOEC);								
			}
		} catch (SQLException e) {
			// Wrapping keeps the method's checked exception list down to ServerException.
			throw new ServerException(e);
		} catch (ValidationException e) {
			throw new ServerException(e);
		} finally {
			// dbHelper is null if obtaining the connection failed, so only an obtained helper is
			// closed. closeConnection is called even when conn is null.
			if (dbHelper != null)
				dbHelper.close();
			
			DatabaseUtilities.closeConnection(conn);
		}
		// The return sits after the finally block, so it runs only when no exception was thrown.
		return report;
	}
	
	/*
	 * Generate Time Serial numberOfAttacks on ALL targets
	 */
	
	private TsNumberOfAttacks getTsNumberOfAttacksOnAll(Connection conn,
			                                                  String domainId,DbHelper dbHelper) throws SQLException
	{
		/* create a new TsNumberOfAttacks */
		TsNumberOfAttacks tsNumberOfAttacks = new TsNumberOfAttacks();
		
		/* set the attributes for TsNumberOfAttacks*/
		tsNumberOfAttacks.setTargetType(tsNumberOfAttacks.ALL);
		// Only this ALL-target series records a start time. The per-target variants below leave it
		// unset.
		tsNumberOfAttacks.setOptStartTime(new Long(beginTime));
		tsNumberOfAttacks.setOptEndTime(new Long(endTime));
		tsNumberOfAttacks.setOptTimeScale(new Long(timeScale));
				
		/* compose the SQL statement based on the filter*/
		
		String eventIdFilter ="";
		// The event-id filter is an IN list built from quoted literals in
		// ReportHelper.FIREWALL_ATTACKS and OSP_ATTACKS. For example, firewall {A, B} and OSP {C}
		// give ('A','B','C').
		String fireWallAttakStr = "";
		String ospAttackStr = "";
		
		// The loop stops one short of the end so the final literal is appended without a trailing
		// comma.
		if (ReportHelper.FIREWALL_ATTACKS.length != 0) {
					for (int i = 0; i < ReportHelper.FIREWALL_ATTACKS.length - 1; i++) {
						fireWallAttakStr = fireWallAttakStr 
						+ "'"+ ReportHelper.FIREWALL_ATTACKS[i] +"',";
					}
					fireWallAttakStr = fireWallAttakStr 
					+ "'"+ReportHelper.FIREWALL_ATTACKS[ReportHelper.FIREWALL_ATTACKS.length -1 ]+"'";
		}
		if (ReportHelper.OSP_ATTACKS.length != 0) {
					for (int i = 0; i < ReportHelper.OSP_ATTACKS.length - 1; i++) {
						ospAttackStr = ospAttackStr 
						+ "'"+ ReportHelper.OSP_ATTACKS[i] +"',";
					}
					ospAttackStr = ospAttackStr 
					+ "'"+ReportHelper.OSP_ATTACKS[ReportHelper.OSP_ATTACKS.length -1 ] +"'";
		}
		
		// When only one source array is non-empty, the list holds only that array's literals, so
		// no stray comma appears between the two parts.
		if ((ReportHelper.FIREWALL_ATTACKS.length != 0) && 
			(ReportHelper.OSP_ATTACKS.length != 0)){
			eventIdFilter = "(" + fireWallAttakStr + "," + ospAttackStr +")";
			} else if (ReportHelper.FIREWALL_ATTACKS.length == 0) {
				eventIdFilter = "(" + ospAttackStr + ")";
			} else if (ReportHelper.OSP_ATTACKS.length == 0) {
				eventIdFilter = "(" + fireWallAttakStr + ")";
			}
		
			String eventIdFliter = " AND EVENT_ID IN " + eventIdFilter;		
			
			
			// Attacks are counted as the sum of REPETITION, not as a row count. Rows are grouped
			// by whole epoch hours, EVENT_TIME/3600000 truncated by DbHelper.trunc in the
			// database's dialect.
			String strQuery =
			  	"SELECT SUM(REPETITION), " + dbHelper.trunc("EVENT_TIME/3600000") + // one hour 
		" FROM V_AGENT_SECURITY_LOG" +
		" WHERE DOMAIN_ID = '" + domainId + "'" +
		" AND EVENT_TIME <= '"+ endTime + 
		"' AND EVENT_TIME > '"+ beginTime + "'" + 
		eventIdFliter +	" GROUP BY " + dbHelper.trunc("EVENT_TIME/3600000");
		
		
			Statement statement = null;
			ResultSet resultSet = null;
			try
			{
				statement = conn.createStatement(); //TODO Statement를 사용할 경우는 값을 직접 스트링에 넣어야 한다
				resultSet = statement.executeQuery(strQuery);
				// Maps each hour-end key in milliseconds to that hour's attack total.
				HashMap numberOfAttacks = new HashMap();
				while (resultSet.next()) {
					Integer nOfAttacks = new Integer(resultSet.getInt(1));
				
					/* calculate the endTime of the corresponding hour in milliseconds*/ 
					Long timeInHour = new Long((resultSet.getLong(2)+1) * 60 *60 * 1000L);
					// The bucket number plus one, times an hour, is the end of the bucket's hour.
					// For example, bucket 10 (events from 36,000,000 ms up to 39,600,000 ms)
					// becomes key 39,600,000.
					numberOfAttacks.put(timeInHour,nOfAttacks);
				}
				
				/* populate TsNumberOfAttacks */
				for (int i = 1; i <= timeScale; i++) {
					// The keys built above equal these point times exactly, since both are whole
					// hours. Boxed Long keys compare by value in HashMap, so lookups match.
					Long timeOfReport = new Long(beginTime + i * 60 * 60 * 1000L);
					TsNumberOfAttack tsNumberOfAttack = new TsNumberOfAttack();
					Integer n = (Integer)numberOfAttacks.get(timeOfReport);
					// Hours with no matching rows still produce a point with count 0, so the
					// series always has timeScale entries.
					if (n == null) {
						n = new Integer(0);
					}
					tsNumberOfAttack.setNumberOfAttacks(n);
					tsNumberOfAttack.setTime(timeOfReport);
					
					tsNumberOfAttacks.addTsNumberOfAttack(tsNumberOfAttack);
				}
			} finally {
				DatabaseUtilities.closeResultSet(resultSet);
				DatabaseUtilities.closeStatement(statement);
			}
			return tsNumberOfAttacks;
	}
	
	/*
	 * Generate Time Serial numberOfAttacks on specific target
	 */
	private TsNumberOfAttacks[] getTsNumberOfAttacksOnTarget(Connection conn,
			                                                 String domainId,DbHelper dbHelper) throws SQLException
	{
		// One series is produced per requested target value, in list order.
		TsNumberOfAttacks[] tsNumberOfAttacksArr	= new TsNumberOfAttacks[targetValueList.size()];
		
		String eventIdFilter ="";
		String fireWallAttakStr = "";
		String ospAttackStr = "";
		
		if (ReportHelper.FIREWALL_ATTACKS.length != 0) {
					for (int i = 0; i < ReportHelper.FIREWALL_ATTACKS.length - 1; i++) {
						fireWallAttakStr = fireWallAttakStr 
						+ "'"+ ReportHelper.FIREWALL_ATTACKS[i] +"',";
					}
					fireWallAttakStr = fireWallAttakStr 
					+ "'"+ReportHelper.FIREWALL_ATTACKS[ReportHelper.FIREWALL_ATTACKS.length -1 ]+"'";
		}
		if (ReportHelper.OSP_ATTACKS.length != 0) {
					for (int i = 0; i < ReportHelper.OSP_ATTACKS.length - 1; i++) {
						ospAttackStr = ospAttackStr 
						+ "'"+ ReportHelper.OSP_ATTACKS[i] +"',";
					}
					ospAttackStr = ospAttackStr 
					+ "'"+ReportHelper.OSP_ATTACKS[ReportHelper.OSP_ATTACKS.length -1 ] +"'";
		}
		
		if ((ReportHelper.FIREWALL_ATTACKS.length != 0) && 
			(ReportHelper.OSP_ATTACKS.length != 0)){
			eventIdFilter = "(" + fireWallAttakStr + "," + ospAttackStr +")";
			} else if (ReportHelper.FIREWALL_ATTACKS.length == 0) {
				eventIdFilter = "(" + ospAttackStr + ")";
			} else if (ReportHelper.OSP_ATTACKS.length == 0) {
				eventIdFilter = "(" + fireWallAttakStr + ")";
			}
		
		// This filter is applied for every target type except ATTACK, whose IN list already names
		// the event ids.
		String eventIdFliter = " AND EVENT_ID IN " + eventIdFilter;		
		
		
		// Each branch selects the target column third, so the row loop can read the target from
		// column 3 whatever the type. Placeholder order is fixed by targetValues.
		String strQuery = null;
		Integer strTargetType = null;
		
		/* group type target */
		if (targetType.equals("GROUP")) {
			// The query keeps the per-hour, per-target sums only for the requested group ids. The
			// ids are bound as strings.
			strQuery = 
				"SELECT SUM(REPETITION), " + dbHelper.trunc("EVENT_TIME/3600000") + // one hour 
		        ",L.GROUP_ID " +				
			    "FROM V_AGENT_SECURITY_LOG L" +
			    " WHERE L.DOMAIN_ID = '" + domainId + "'" +
			    " AND L.EVENT_TIME <= '"+ endTime +"'" +
			    " AND L.EVENT_TIME > '"+ beginTime + "'" +		    
			    eventIdFliter +
			    " AND L.GROUP_ID  IN ("+ targetValues + ") GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000") +
			    ",L.GROUP_ID";
			
			strTargetType = TsNumberOfAttacks.GROUP;
		
		/* IP type target */
		} else if (targetType.equals("IP")) {
			strQuery =
				"SELECT SUM(REPETITION), " + dbHelper.trunc("EVENT_TIME/3600000") + // one hour 
		        ",L.LOCAL_HOST_IP " +				
			    "FROM V_AGENT_SECURITY_LOG L" +
			    " WHERE L.DOMAIN_ID = '" + domainId + "'" +
			    " AND L.EVENT_TIME <= '"+ endTime +"'" + 
			    " AND L.EVENT_TIME > '"+ beginTime + "'" +
			    eventIdFliter +
			    " AND L.LOCAL_HOST_IP IN ("+ targetValues + ") GROUP BY " + dbHelper.trunc("EVENT_TIME/3600000") +
			    ",L.LOCAL_HOST_IP";
			
			strTargetType = TsNumberOfAttacks.IP;
			
		/* OS type target */
		} else if (targetType.equals("OS")) {
			strQuery = 
								
		        "SELECT SUM(REPETITION), " + dbHelper.trunc("EVENT_TIME/3600000") + // one hour 
		        ",A.R_OS_TYPE" +				
			    " FROM V_AGENT_SECURITY_LOG L, SEM_AGENT A WHERE L.DOMAIN_ID = '" + domainId + "'" +
			    " AND L.EVENT_TIME <= '"+ endTime +"'" + 
			    " AND L.EVENT_TIME > '"+ beginTime + "'" +
			    eventIdFliter +
			    " AND L.AGENT_ID = A.AGENT_ID AND A.R_OS_TYPE IN ("+ targetValues +
			    ") GROUP BY " + dbHelper.trunc("EVENT_TIME/3600000") + ",A.R_OS_TYPE";
			strTargetType = TsNumberOfAttacks.OS;
			
		/* USER type target */
		} else if (targetType.equals("USER")) {
			strQuery = 
				"SELECT SUM(REPETITION), " + dbHelper.trunc("EVENT_TIME/3600000") + // one hour 
		        ",L.USER_NAME " +				
			    "FROM V_AGENT_SECURITY_LOG L" +
			    " WHERE L.DOMAIN_ID = '" + domainId + "'" +
			    " AND L.EVENT_TIME <= '"+ endTime +"'" + 
			    " AND L.EVENT_TIME > '"+ beginTime + "'" +
			    eventIdFliter +			    
			    " AND L.USER_NAME IN ("+ targetValues + ") GROUP BY " + dbHelper.trunc("EVENT_TIME/3600000") +
			    ",L.USER_NAME";
			
			strTargetType = TsNumberOfAttacks.USER;
			
		/* Attack type target */
		} else if (targetType.equals("ATTACK")) {
		// Here the target values are the event ids themselves, bound as numbers by
		// bindTargetValues.
		strQuery =
			    "SELECT SUM(REPETITION), " + dbHelper.trunc("EVENT_TIME/3600000") + // one hour 
		        ",L.EVENT_ID " +
			    "FROM V_AGENT_SECURITY_LOG L" +
			    " WHERE L.DOMAIN_ID = '" + domainId + "'" +
			    " AND L.EVENT_TIME <= '"+ endTime +"'" + 
			    " AND L.EVENT_TIME > '"+ beginTime + "'" +			    
			    " AND L.EVENT_ID IN ("+ targetValues + ") GROUP BY " + dbHelper.trunc("EVENT_TIME/3600000") +
			    ",L.EVENT_ID";
		strTargetType = TsNumberOfAttacks.ATTACK;
		}
		
		
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try
		{
			/* execute the query and populate the tsNumberOfAttack array */
			statement = conn.prepareStatement(strQuery);
			// Parameters start at index 1 because the target IN list holds the only placeholders
			// in these queries.
			bindTargetValues(statement, 1);
			resultSet = statement.executeQuery();
			// A two-level map: target value (from column 3 as text) → hour-end key → the attack
			// point already built for that hour.
			HashMap timeOfAttack = new HashMap();
			while (resultSet.next()) {
				Integer nOfAttacks  = new Integer(resultSet.getInt(1));
				
				/* calculate the endTime of the current Hour in milliseconds*/
				Long timeInHour     =  new Long((resultSet.getLong(2)+1) * 60 * 60 *1000L);
				// The lookup below uses the request list entry as key. A row is found only when
				// the column's text form equals that entry exactly.
				String targetValue =  resultSet.getString(3);
				TsNumberOfAttack tsNumberOfAttack = new TsNumberOfAttack();
				tsNumberOfAttack.setNumberOfAttacks(nOfAttacks);
				tsNumberOfAttack.setTime(timeInHour);
				
				HashMap tsNumberOfAttackArr = (HashMap)timeOfAttack.get(targetValue);
				if ( tsNumberOfAttackArr == null) {
					tsNumberOfAttackArr = new HashMap();
					timeOfAttack.put(targetValue, tsNumberOfAttackArr);
				}
				tsNumberOfAttackArr.put(timeInHour, tsNumberOfAttack);
			}
			
			/* populate TsNumberOfAttacks */
			for (int i = 0; i < targetValueList.size(); i++) {
				// Entries are cast to String, so the list must hold strings even for numeric IP
				// and ATTACK targets.
				String targetValue = (String)targetValueList.get(i);
				tsNumberOfAttacksArr[i] = new TsNumberOfAttacks();
				
				/* set the attributes for TsNumberOfAttacks*/
				tsNumberOfAttacksArr[i].setTargetType(strTargetType);
				tsNumberOfAttacksArr[i].setOptTargetValue(targetValue);
				
				// This is null when the database returned no rows for the target, and every hour
				// then becomes a zero point.
				HashMap tsNumberOfAttackArr = (HashMap)timeOfAttack.get(targetValue);
								
				/* set the TsNumberOfAttacks each of which includes 2 attributes,
				   tsNumberOfAttack and time */				
				for (int j = 1; j <= timeScale; j++) {
					TsNumberOfAttack tsNumberOfAttack = null;
					// Same point times as the ALL builder: beginTime + j hours for j =
					// 1..timeScale.
					Long timeOfReport = new Long(beginTime + j * 60 * 60 * 1000L);	
					if (tsNumberOfAttackArr != null) {
						tsNumberOfAttack = (TsNumberOfAttack)tsNumberOfAttackArr.get(timeOfReport);	
					}
					// A missing hour gets a new zero point, so every target series has timeScale
					// entries.
					if (tsNumberOfAttack == null) {
						tsNumberOfAttack = new TsNumberOfAttack();
						tsNumberOfAttack.setNumberOfAttacks(new Integer(0));						
						tsNumberOfAttack.setTime(timeOfReport);
					}
					tsNumberOfAttacksArr[i].addTsNumberOfAttack(tsNumberOfAttack);
				}	
			}
		} finally{
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
		}
		return tsNumberOfAttacksArr;
	}
	
	/*
	 * Generate Time Serial numberOfAlerts on ALL targets
	 */
	private TsNumberOfAlerts getTsNumberOfAlertsOnAll(Connection conn,
                                                      String domainId,DbHelper dbHelper) throws SQLException
	{
		/* construct a new  TsNumberOfAlerts object & set its attribute */
		TsNumberOfAlerts tsNumberOfAlerts = new TsNumberOfAlerts();
		tsNumberOfAlerts.setTargetType(TsNumberOfAlerts.ALL);
		tsNumberOfAlerts.setOptStartTime(new Long(beginTime));
		tsNumberOfAlerts.setOptEndTime(new Long(endTime));
		tsNumberOfAlerts.setOptTimeScale(new Long(timeScale));
		
		
		/* given the 3 types of alarms, TRAFFIC, PACKET & BEHAVIOR,
		   a number of alerts is the sum of all the 3 types alerts.	
		 */
		HashMap trafficAlerts =
			getAlertsOnAll(conn,"V_AGENT_TRAFFIC_LOG",domainId, dbHelper);
		// An alert total is the sum of three separate per-hour counts taken from the traffic,
		// behavior and packet log views.
		HashMap behaviorAlerts = 
			getAlertsOnAll(conn,"V_AGENT_BEHAVIOR_LOG",domainId, dbHelper);
		HashMap pktAlerts = 
			getAlertsOnAll(conn,"V_AGENT_PACKET_LOG",domainId, dbHelper);
		
		/* populate TsNumberOfAlerts */
		for (int i = 1; i <= timeScale; i++ ){
			// Each view's map is looked up with the same hour-end key, and a view with no rows for
			// that hour adds 0.
			Long timeOfReport = new Long(beginTime + i * 60 * 60 * 1000L);
			TsNumberOfAlert tsAlert = new TsNumberOfAlert();
			
			Integer trafficValue = (Integer)trafficAlerts.get(timeOfReport);
			Integer behaviorValue = (Integer)behaviorAlerts.get(timeOfReport);
			Integer packetValue = (Integer)pktAlerts.get(timeOfReport);			
			int trafficCount = 0;
			int behaviorCount = 0;
			int packetCount = 0;
			if (trafficValue != null) trafficCount = trafficValue.intValue();
			if (behaviorValue != null) behaviorCount = behaviorValue.intValue();
			if (packetValue != null) packetCount = packetValue.intValue();
			
			// For example, traffic 2, no behavior row and packet 5 give a point value of 7.
			tsAlert.setNumberOfAlert(new Integer((trafficCount+behaviorCount+packetCount)));			
			tsAlert.setTime(timeOfReport);
			tsNumberOfAlerts.addTsNumberOfAlert(tsAlert);	
		}
	return tsNumberOfAlerts;			
	}
	
	/*
	 * Generate Time Serial numberOfAlerts on specific target
	 */
	private TsNumberOfAlerts[] getTsNumberOfAlertsOnTarget(Connection conn,
			                                               String domainId,DbHelper dbHelper) throws SQLException
	{
		/* construct TsNumberOfAlerts array */
		TsNumberOfAlerts[] tsNumberOfAlertsArr = new TsNumberOfAlerts[targetValueList.size()];
		
		
		// The traffic view is queried for every target type. The other two views are added only
		// where the target type applies to them.
		HashMap trafficAlerts = 
			getAlertsOnTarget(conn,"V_AGENT_TRAFFIC_LOG",domainId, dbHelper);
		HashMap behaviorAlerts = null;
		HashMap pktAlerts = null;
		
		Integer tsTargetType = null;
		
		// GROUP and OS targets sum all three views. IP sums traffic and packet, and USER sums
		// traffic and behavior.
		if (targetType.equals("GROUP")) {
			tsTargetType = TsNumberOfAlerts.GROUP;
			behaviorAlerts = 
				getAlertsOnTarget(conn,"V_AGENT_BEHAVIOR_LOG",domainId, dbHelper);
			pktAlerts = 
				getAlertsOnTarget(conn,"V_AGENT_PACKET_LOG",domainId, dbHelper);
		} else if (targetType.equals("IP")) {
			tsTargetType = TsNumberOfAlerts.IP;
			pktAlerts = 
				getAlertsOnTarget(conn,"V_AGENT_PACKET_LOG",domainId, dbHelper);
		} else if (targetType.equals("OS")) {
			tsTargetType = TsNumberOfAlerts.OS;
			behaviorAlerts = 
				getAlertsOnTarget(conn,"V_AGENT_BEHAVIOR_LOG",domainId, dbHelper);
			pktAlerts = 
				getAlertsOnTarget(conn,"V_AGENT_PACKET_LOG",domainId, dbHelper);
		} else if (targetType.equals("USER")) {
			tsTargetType = TsNumberOfAlerts.USER;
			behaviorAlerts = 
				getAlertsOnTarget(conn,"V_AGENT_BEHAVIOR_LOG",domainId, dbHelper);
		}
		
		/* populate TsNumberOfAlerts for every targetValue */
		for (int i = 0; i < targetValueList.size(); i++) {
			String targetValue = (String)targetValueList.get(i);
			tsNumberOfAlertsArr[i] = new TsNumberOfAlerts();
			tsNumberOfAlertsArr[i].setTargetType(tsTargetType);
			tsNumberOfAlertsArr[i].setOptTargetValue(targetValue);
			tsNumberOfAlertsArr[i].setOptEndTime(new Long(endTime));
			tsNumberOfAlertsArr[i].setOptTimeScale(new Long(timeScale));
			
			for (int j = 1; j <= timeScale; j++) {
				/* construct TsNumberOfAlert + set its time attribute */
				Long timeOfReport = new Long(beginTime + j * 60 * 60 *1000L);
				
				int trafficCount,behaviorCount,packetCount;
				trafficCount=behaviorCount=packetCount=0;
				
				// Each map is keyed first by target value and then by hour end, and a missing
				// level at either step contributes 0.
				HashMap alertsOfTarget = 
					    (HashMap)trafficAlerts.get(targetValue);
				if (alertsOfTarget != null) {
					Integer trafficValue = (Integer)alertsOfTarget.get(timeOfReport);
					if (trafficValue != null) trafficCount = trafficValue.intValue();
				}
				
				if (behaviorAlerts!= null) {
					alertsOfTarget = 
				    (HashMap)behaviorAlerts.get(targetValue);
					if (alertsOfTarget != null) {
						Integer behaviorValue = (Integer)alertsOfTarget.get(timeOfReport);
						if (behaviorValue != null) behaviorCount = behaviorValue.intValue();
					}
				}
				
				if (pktAlerts != null) {
					alertsOfTarget = 
				    (HashMap)pktAlerts.get(targetValue);
					if (alertsOfTarget != null) {
						Integer packetValue = (Integer)alertsOfTarget.get(timeOfReport);
						if (packetValue != null) packetCount = packetValue.intValue();
					}
				}
				
				// This series carries an end time and a time scale but no start time.
				TsNumberOfAlert tsNumberOfAlert = new TsNumberOfAlert();
				tsNumberOfAlert.setNumberOfAlert(new Integer((trafficCount+behaviorCount+packetCount)));
				tsNumberOfAlert.setTime(timeOfReport);
				
				/* finished in constructing an TsNumberOfAlert correspondingto
				 * a time stamp in the Array[i]
				 * now put this TsNumberOfAlert into the tsNumberOfAlerts[i]
				 */
				
				tsNumberOfAlertsArr[i].addTsNumberOfAlert(tsNumberOfAlert);			
			}
			
		}
		
		return tsNumberOfAlertsArr;		
	}
	
	/*
	 * Generate Time Serial numberOfBlockedApps on all targets
	 */
	
	private TsNumberOfBlockedApps getTsNumberOfBlockedAppsOnAll(Connection conn,
			                                                    String domainId,DbHelper dbHelper)
	throws SQLException
	{
		/* construct tsNumberOfBlockedApps + set its attribute */

		TsNumberOfBlockedApps tsNumberOfBlockedApps = 
			new TsNumberOfBlockedApps();
		// Blocked applications are counted per hour from the traffic view as the summed REPETITION
		// of rows with BLOCKED = 1 and a non-null APP_NAME.
		tsNumberOfBlockedApps.setTargetType(TsNumberOfAlerts.ALL);
		tsNumberOfBlockedApps.setOptStartTime(new Long(beginTime));
		tsNumberOfBlockedApps.setOptEndTime(new Long(endTime));
		tsNumberOfBlockedApps.setOptTimeScale(new Long(timeScale));
		
		String query = 
			"SELECT SUM(REPETITION), "+ dbHelper.trunc("EVENT_TIME/3600000") +
		    " FROM V_AGENT_TRAFFIC_LOG" +
	     	" WHERE DOMAIN_ID = '" + domainId + "'" +
	     	" AND BLOCKED = 1" +
	     	" AND EVENT_TIME <= '"+ endTime + "'" +			
	     	" AND EVENT_TIME > '"+ beginTime +"'" + 
	     	" AND APP_NAME IS NOT NULL" +
	     	" GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000");
	    Statement statement = null;
	    ResultSet resultSet = null;
	    try{
	     statement = conn.createStatement();
	     resultSet = statement.executeQuery(query);
	     HashMap blockedAps = new HashMap();
	     while (resultSet.next()) {
			    int blockedAp = resultSet.getInt(1);
			
			    /* calculate the endTime of the current hour in milliseconds */
			    long endTimeOfHour = (resultSet.getLong(2) + 1) * 60 * 60 * 1000L;
			    // The key is the end of the bucket's hour, which matches the point times computed
			    // below.
			    blockedAps.put(new Long(endTimeOfHour),new Integer(blockedAp));
		   }
		
	     /* start to construct TsNumberOfBlockedApps */
	     for (int i = 1; i <= timeScale; i++) {
		    Long timeOfReport = new Long(beginTime + i * 60 * 60 * 1000L);
		    TsNumberOfBlockedApp numberOfBlockedApps    = new TsNumberOfBlockedApp();
		    Integer n = (Integer)blockedAps.get(timeOfReport);
		    // An hour without rows produces a zero point.
		    if (n == null) n = new Integer(0);
		    numberOfBlockedApps.setNumberOfBlockedApp(n);
		    numberOfBlockedApps.setTime(timeOfReport);
		    tsNumberOfBlockedApps.addTsNumberOfBlockedApp(numberOfBlockedApps);
		}
	    	 
	    } finally {
	    	DatabaseUtilities.closeResultSet(resultSet);
	    	DatabaseUtilities.closeStatement(statement);
	    }
	return tsNumberOfBlockedApps;
	}
	
	/*
	 * Generate Time Serial numberOfBlockedApps on specific targets
	 */
	
	private TsNumberOfBlockedApps[] getTsNumberOfBlockedAppsOnTarget(Connection conn,
			                                                         String domainId,DbHelper dbHelper)
	throws SQLException
	{
		// The target column read in the row loop depends on the branch chosen below, and the IN
		// list placeholders are bound afterwards in list order.
		TsNumberOfBlockedApps[] tsNumberOfBlockedAppsArr = new TsNumberOfBlockedApps[targetValueList.size()];
		
		String query = null;

		PreparedStatement statement = null;
	    ResultSet resultSet = null;
	    Integer tsTargetType = null;
	    try {
	    	// Only the GROUP, IP, OS and USER target types have a query form here.
	    	if (targetType.equals("GROUP")) {
	    		
			    query = "SELECT SUM(REPETITION),"+ dbHelper.trunc("EVENT_TIME/3600000") +
	    		        ",GROUP_ID FROM V_AGENT_TRAFFIC_LOG WHERE DOMAIN_ID = '" + domainId + "'" +
	    		        " AND BLOCKED = 1" +
	     	            " AND EVENT_TIME <= '"+ endTime + "'" +			
	     	            " AND EVENT_TIME > '"+ beginTime +"'" + 
	     	            " AND APP_NAME IS NOT NULL" +
	     	            " AND GROUP_ID IN (" + targetValues + ") GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000") + 
	     	            ",GROUP_ID";
	     	    tsTargetType = TsNumberOfBlockedApps.GROUP;
	    	} else if (targetType.equals("IP")) {
	    		query = "SELECT SUM(REPETITION),"+ dbHelper.trunc("EVENT_TIME/3600000") + 
		                ",LOCAL_HOST_IP FROM V_AGENT_TRAFFIC_LOG WHERE DOMAIN_ID = '" + domainId + "'" +
	                    " AND BLOCKED = 1" +
	                    " AND EVENT_TIME <= '"+ endTime + "'" +			
	                    " AND EVENT_TIME > '"+ beginTime +"'" + 
	                    " AND APP_NAME IS NOT NULL" +
	                    " AND LOCAL_HOST_IP IN (" + targetValues + ") GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000") +
	                    ",LOCAL_HOST_IP";
	                    tsTargetType = TsNumberOfBlockedApps.IP;
	    	} else if (targetType.equals("OS")) {
	    		// OS targets join each traffic row to SEM_AGENT on AGENT_ID and filter on the
	    		// agent's R_OS_TYPE.
	    		query = "SELECT SUM(REPETITION)," + dbHelper.trunc("EVENT_TIME/3600000") +
	    		        ",A.R_OS_TYPE FROM V_AGENT_TRAFFIC_LOG L, SEM_AGENT A" +
				        " WHERE L.AGENT_ID = A.AGENT_ID AND L.DOMAIN_ID = '" + domainId + "'" +
				        " AND BLOCKED = 1" +
				        " AND EVENT_TIME <= '"+ endTime + "'" +			
				        " AND EVENT_TIME > '"+ beginTime +"'" + 
				        " AND APP_NAME IS NOT NULL" +
				        " AND A.R_OS_TYPE IN (" + targetValues + ") GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000") +
				        ",A.R_OS_TYPE";
				        tsTargetType = TsNumberOfBlockedApps.OS;
	    	} else if (targetType.equals("USER")) {
	    		query = "SELECT SUM(REPETITION)," + dbHelper.trunc("EVENT_TIME/3600000") +
	                    ",USER_NAME FROM V_AGENT_TRAFFIC_LOG WHERE DOMAIN_ID = '" + domainId + "'" +
			            " AND BLOCKED = 1" +
                        " AND EVENT_TIME <= '"+ endTime + "'" +			
                        " AND EVENT_TIME > '"+ beginTime +"'" + 
                        " AND APP_NAME IS NOT NULL" +
                        " AND USER_NAME IN (" + targetValues + ") GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000") +
                        ",USER_NAME";
                      tsTargetType = TsNumberOfBlockedApps.USER;
	    	}
	    	statement = conn.prepareStatement(query);
	    	// GROUP, OS and USER values are bound as strings, and IP values as longs.
	    	bindTargetValues(statement, 1);
			resultSet = statement.executeQuery();
			HashMap blockedAppsArr = new HashMap();
			while (resultSet.next()) {
				
				/* get numberOfBlockedApp to construct TsNumberOfBlockedApp */
				int number = resultSet.getInt(1);
				// The hour-end key is computed exactly as in the other log-based builders, so it
				// lines up with beginTime + j hours.
				long time = (resultSet.getLong(2) + 1) * 60 *60 * 1000L;
				String targetValue = resultSet.getString(3);
				// The results form a nested map, target value → hour end → sum, with the inner map
				// created on the first row seen for a target.
				HashMap blockedApps = (HashMap)blockedAppsArr.get(targetValue);
				if (blockedApps == null) {
					blockedApps = new HashMap();
					blockedAppsArr.put(targetValue, blockedApps);
				}
				blockedApps.put(new Long(time), new Integer(number));
				
			}		
			
			
			/* start to construct TsNumberOfBlockedApps + set its attribute */
			for (int i = 0; i < targetValueList.size(); i++) {
				// Series are built from the request list, so a requested target with no rows still
				// gets an all-zero series.
				String targetValue = (String)targetValueList.get(i);
				tsNumberOfBlockedAppsArr[i] = new TsNumberOfBlockedApps();
				tsNumberOfBlockedAppsArr[i].setTargetType(tsTargetType);
				tsNumberOfBlockedAppsArr[i].setOptTargetValue(targetValue);
				tsNumberOfBlockedAppsArr[i].setOptEndTime(new Long(endTime));
				tsNumberOfBlockedAppsArr[i].setOptTimeScale(new Long(timeScale));
				
				/* construct one TsNumberOfBlockedApp */
				for (int j = 1; j <= timeScale; j++) {
					Long timeOfReport = new Long(beginTime + j * 60 * 60 *1000L);
					int blockedCount = 0;
					HashMap blockedApps = 
						(HashMap)blockedAppsArr.get(targetValue);
						if (blockedApps != null) {
							Integer blockedAp = 
								(Integer)blockedApps.get(timeOfReport);
							if (blockedAp != null) {
								blockedCount = blockedAp.intValue();
							}
						}
						TsNumberOfBlockedApp tsNumberOfBlockedApp = new TsNumberOfBlockedApp();
						tsNumberOfBlockedApp.setNumberOfBlockedApp(new Integer(blockedCount));
						tsNumberOfBlockedApp.setTime(timeOfReport);
						
						tsNumberOfBlockedAppsArr[i].addTsNumberOfBlockedApp(tsNumberOfBlockedApp);
				}
			
			}
	    } finally {
	    	DatabaseUtilities.closeResultSet(resultSet);
	    	DatabaseUtilities.closeStatement(statement);
	    }
	    return tsNumberOfBlockedAppsArr;
	}
	
	/**
	 * The passed and failed counts come from stored computer reports whose creation times fall
	 * inside the window, not from log rows.
	 */
	private TsHiStatusArray getTsHiStatusArrayOnAll(String domainId) throws ServerException, ValidationException
	{
		TsHiStatusArray tsHiStatusArray = new TsHiStatusArray();
		tsHiStatusArray.setTargetType(tsHiStatusArray.ALL);
		tsHiStatusArray.setOptStartTime(new Long(beginTime));
		tsHiStatusArray.setOptEndTime(new Long(endTime));
		tsHiStatusArray.setOptTimeScale(new Long(timeScale));
		
		ReportManager rptMgr = ReportManager.getInstance();
		// The stored type name is resolved through JspPages before the lookup.
		ArrayList reports = rptMgr.getReports(JspPages.getReportName("ReComputerReport"),siteId, 
	                                          domainId,beginTime,endTime);
		HashMap tsHiArr = new HashMap();
		for (int i = 0; i < reports.size(); i++ ) {
			// For each stored report, the passed and failed counts are summed over its by-group
			// entries, giving one domain-wide point.
			ReComputerReport rCR = (ReComputerReport)reports.get(i);
			ReHiStatusArray reHiStatusArr = rCR.getOptReHiStatusArray();
			
			// The local endTime shadows the field. It is the report's creation time floored to the
			// hour. For example, a report created 2 h 17 min after an hour boundary maps to 2 h
			// after it.
			Long endTime = new Long((rCR.getCreationTime().longValue()/(60*60*1000L))*60*60*1000L);
			
			int passed = 0;
			int failed = 0;
			// A report without a HiStatus array contributes a 0/0 point for its hour.
			for (int j =0;  reHiStatusArr != null && j < reHiStatusArr.getReHiStatusByGroupCount(); j++) {
				ReHiStatusByGroup byGroup = reHiStatusArr.getReHiStatusByGroup(j);
				String grpId = byGroup.getGroupId();
				ReHiStatus rHS = byGroup.getReHiStatus();
				passed = passed + rHS.getHiPassed().intValue();
				failed = failed + rHS.getHiFailed().intValue();
			}
			
			TsHiStatus tsHiStatus = new TsHiStatus();
			tsHiStatus.setHiPassed(new Integer(passed));
			tsHiStatus.setHiFailed(new Integer(failed));
			tsHiStatus.setTime(endTime);
			
			// If two reports fall in the same hour, the one later in the list replaces the earlier
			// entry.
			tsHiArr.put(endTime, tsHiStatus);
				
			}
		
		/* start to furnish tsHiStatusArray */
		
		for (int i = 1; i <= timeScale; i++) {
			// Hours with no stored report get 0 passed and 0 failed.
			Long endTime = new Long(beginTime + i * 60 * 60 * 1000L);
			TsHiStatus hiStatus = (TsHiStatus)tsHiArr.get(endTime);
			if (hiStatus == null) {
				hiStatus = new TsHiStatus();
				hiStatus.setHiPassed(new Integer(0));
				hiStatus.setHiFailed(new Integer(0));
				hiStatus.setTime(endTime);
			}
			tsHiStatusArray.addTsHiStatus(hiStatus);
		}
		
		
		return tsHiStatusArray;
		
	}
	
	/**
	 * Each target value's series comes from the by-group or by-OS entry of the stored report that
	 * falls in each hour.
	 */
	private TsHiStatusArray[] getTsHiStatusArrayOnTarget(String domainId) throws ServerException, ValidationException
	{
		TsHiStatusArray[] tsHiStatusArray = new TsHiStatusArray[targetValueList.size()];
		
		ReportManager rptMgr = ReportManager.getInstance();
		// All stored reports are fetched once and scanned again for every target and hour, so the
		// cost grows with targets × hours × reports.
		ArrayList reports = rptMgr.getReports(JspPages.getReportName("ReComputerReport"),siteId, 
                domainId,beginTime,endTime);
		
		
		for (int i = 0; i < targetValueList.size(); i++) {
		      String targetValue = (String)targetValueList.get(i);
		      Integer passed = null;
		      Integer failed = null;
		      tsHiStatusArray[i] = new TsHiStatusArray();
		      // Any target type other than GROUP is labelled OS, and findReHiStatusForTarget
		      // matches only GROUP or OS.
		      tsHiStatusArray[i].setTargetTypeValue(targetType);
		      tsHiStatusArray[i].setOptTargetValue(targetValue);
		      if (targetType.equals("GROUP")) {
		    	  tsHiStatusArray[i].setTargetType(tsHiStatusArray[i].GROUP);
		      } else {
		    	  tsHiStatusArray[i].setTargetType(tsHiStatusArray[i].OS);
		      }
		      
		      
		      for (int j = 1; j <= timeScale; j++) {
		    	  Long endTime = new Long(beginTime + j * 60 * 60 * 1000L);
		    	  TsHiStatus tsHiStatus = new TsHiStatus();
		    	  tsHiStatus.setTime(endTime);
		    	  
		    	  // The matching report is the first whose offset from beginTime, in whole hours,
		    	  // equals j, which is the same hour that the ALL builder's flooring would pick.
		    	  ReComputerReport reCPTR = findComputerReportForScale(reports,beginTime,j);
		    	  ReHiStatus reHiStatus = null;
		    	  if (reCPTR != null) {
		    		  reHiStatus = findReHiStatusForTarget(reCPTR.getOptReHiStatusArray(),targetType,targetValue);
		    	  }
		    	  
		    	  // Missing reports, missing arrays and unmatched targets all yield a 0/0 point.
		    	  if (reHiStatus == null) {
		    		  passed = new Integer(0);
		    		  failed = new Integer(0);
		    	  } else {
		    		  passed =  reHiStatus.getHiPassed();
		    		  failed =  reHiStatus.getHiFailed();
		    	  }
		    	  
		    	  tsHiStatus.setHiPassed(passed);
		    	  tsHiStatus.setHiFailed(failed);
		    	  
		    	  tsHiStatusArray[i].addTsHiStatus(tsHiStatus);
		    	     	  
		      }
		
		}
		
		return tsHiStatusArray;
	}
	
	/**
	 * Each point sums the online and total agent counts over every by-group entry of the client
	 * report for that hour.
	 */
	private TsOnlineAgentArray getTsOnlineAgentArrayOnAll(String domainId) throws ServerException, ValidationException
	{
		ReportManager rptMgr = ReportManager.getInstance();
		String type = "ReClientReport";
		// The type string is passed to ReportManager directly, without the JspPages lookup used by
		// the HiStatus builders.
		ArrayList reports = rptMgr.getReports(type, siteId, domainId, beginTime, endTime);
		TsOnlineAgentArray array = new TsOnlineAgentArray();
		array.setTargetType(TsOnlineAgentArray.ALL);
		
		for (int i = 1; i <= timeScale; i++) {
			TsOnlineAgent tsOnlineAgent = new TsOnlineAgent();
			tsOnlineAgent.setTime(new Long(beginTime + 60*60*1000L*i));
			
			// If several reports share an hour, only the first in list order is used.
			ReClientReport report = findClientReportForScale(reports,beginTime,i);
			int totalOnline = 0;
			int total = 0;
			if (report != null) {				
				ReOnlineAgentArray onlineArray = report.getOptReOnlineAgentArray();
				if (onlineArray != null) {
					// The sums run only over by-group entries, so by-OS entries do not affect
					// these totals.
					for (int j = 0; j < onlineArray.getReOnlineAgentByGroupCount(); j++) {
						ReOnlineAgentByGroup groupData = onlineArray.getReOnlineAgentByGroup(j);
						ReOnlineAgent agentData = groupData.getReOnlineAgent();
						
						totalOnline += agentData.getNumberOfOnlineAgents().intValue();
						total       += agentData.getTotalAgents().intValue();
					}				
				}
			}
			tsOnlineAgent.setNumberOfOnlineAgents(new Integer(totalOnline));
			tsOnlineAgent.setTotalAgents(new Integer(total));
			
			array.addTsOnlineAgent(tsOnlineAgent);
		}
		
		return array;
	}
	
	/**
	 * Works like the ALL variant, but each point copies one target's counts unchanged instead of
	 * summing groups.
	 */
	private TsOnlineAgentArray[] getTsOnlineAgentArrayOnTarget(String domainId) throws ServerException, ValidationException
	{
		ReportManager rptMgr = ReportManager.getInstance();
		String type = "ReClientReport";
		ArrayList reports = rptMgr.getReports(type, siteId, domainId, beginTime, endTime);
		
		TsOnlineAgentArray[] arrays = new TsOnlineAgentArray[targetValueList.size()];
		for (int i = 0; i < targetValueList.size(); i++) {
			String targetValue = (String)targetValueList.get(i);
			
			arrays[i] = new TsOnlineAgentArray();
			arrays[i].setTargetTypeValue(targetType);
			arrays[i].setOptTargetValue(targetValue);
			
			// Any non-GROUP target is treated as OS, both in the label and in
			// findReOnlineAgentForTarget.
			if (targetType.equals("GROUP")){
				arrays[i].setTargetType(TsOnlineAgentArray.GROUP);
			} else {
				arrays[i].setTargetType(TsOnlineAgentArray.OS);
			}
			
			for (int j = 1; j <= timeScale; j++){
				TsOnlineAgent tsOnlineAgent = new TsOnlineAgent();
				tsOnlineAgent.setTime(new Long(beginTime + 60*60*1000L*j));
				
				ReClientReport report = findClientReportForScale(reports,beginTime,j);
				ReOnlineAgent agent   = null;
				if (report != null) {
					agent = findReOnlineAgentForTarget(report.getOptReOnlineAgentArray(),targetType,targetValue);
				}
				
				Integer onlineAgents = null;
				Integer totalAgents = null;
				// No report, no online array or no matching entry all give 0 online out of 0
				// total.
				if (agent == null){
					onlineAgents = new Integer(0);
					totalAgents = new Integer(0);
				} else {
					onlineAgents = agent.getNumberOfOnlineAgents();
					totalAgents = agent.getTotalAgents();
				}
				tsOnlineAgent.setNumberOfOnlineAgents(onlineAgents);
				tsOnlineAgent.setTotalAgents(totalAgents);
				
				arrays[i].addTsOnlineAgent(tsOnlineAgent);									
			}
		}		
		return arrays;
	}

	
	/**
	 * Mirrors the online-agent ALL builder, but reads up-to-date profile counts from the same
	 * client reports.
	 */
	private TsProfileUptodateArray getTsProfileUptodateArrayOnAll(String domainId) throws ServerException, ValidationException
	{
		TsProfileUptodateArray array = new TsProfileUptodateArray();
		array.setTargetType(TsProfileUptodateArray.ALL);
		// Unlike the other ALL builders, this series also carries the literal "ALL" as its target
		// type value.
		array.setTargetTypeValue("ALL");
		
		ReportManager rptMgr = ReportManager.getInstance();
		String type = "ReClientReport";
		ArrayList reports = rptMgr.getReports(type, siteId, domainId, beginTime, endTime);
		
		for (int i = 1;i <= timeScale; i++) {
			TsProfileUptodate Uptodate = new TsProfileUptodate();
			Uptodate.setTime(new Long(beginTime + 60*60*1000L * i));
			
			// The first client report whose whole-hour offset from beginTime equals i supplies
			// this hour's counts.
			ReClientReport report = findClientReportForScale(reports,beginTime,i);
			
			int upToDate= 0;
			int total   = 0;
			if (report != null) {
				ReProfileUptodateArray Uptodateodate= report.getOptReProfileUptodateArray();
				if (Uptodateodate != null) {
					// Up-to-date and total agents are each summed over the by-group entries only.
					for (int j = 0; j < Uptodateodate.getReProfileUptodateByGroupCount(); j++) {
						ReProfileUptodateByGroup groupData = Uptodateodate.getReProfileUptodateByGroup(j);
						ReProfileUptodate agent = groupData.getReProfileUptodate();
						upToDate += agent.getNumberOfAgentsUptodate().intValue();
						total    += agent.getTotalAgents().intValue();
					}
				}
			}			
			Uptodate.setNumberOfAgentsUptodate(new Integer(upToDate));
			Uptodate.setTotalAgents(new Integer(total));			
			array.addTsProfileUptodate(Uptodate);
		}
		
		return array;		
	}
	
	/**
	 * Each target value gets its own series, with counts taken from the matching group or OS entry
	 * of each hour's client report.
	 */
	private TsProfileUptodateArray[] getTsProfileUptodateArrayOnTarget(String domainId) throws ServerException, ValidationException
	{
		TsProfileUptodateArray[] arrays = new TsProfileUptodateArray[targetValueList.size()];
		
		ReportManager rptMgr = ReportManager.getInstance();
		String type = "ReClientReport";
		ArrayList reports = rptMgr.getReports(type, siteId, domainId, beginTime, endTime);
		
		for (int i = 0; i < targetValueList.size(); i++) {
			String targetValue = (String)targetValueList.get(i);
			arrays[i] = new TsProfileUptodateArray();
			arrays[i].setTargetTypeValue(targetType);
			arrays[i].setOptTargetValue(targetValue);
			
			// The type constants are taken from TsOnlineAgentArray. Any non-GROUP target is
			// labelled OS.
			if (targetType.equals("GROUP")){
				arrays[i].setTargetType(TsOnlineAgentArray.GROUP);
			} else {
				arrays[i].setTargetType(TsOnlineAgentArray.OS);
			}
			
			for (int j = 1; j <= timeScale; j++) {
				TsProfileUptodate uptodate = new TsProfileUptodate();
				uptodate.setTime(new Long(beginTime + 60*60*1000L * j));
				
				ReClientReport report = findClientReportForScale(reports,beginTime,j);
				
				ReProfileUptodate targetData = null;
				if (report != null) {
					targetData = findReProfileUptodateForTarget(report.getOptReProfileUptodateArray(),targetType,targetValue);
				}
				
				Integer uptodateAgents = null;
				Integer totalAgents = null;
				// A point is 0 of 0 when the hour has no report, no profile array or no entry for
				// the target.
				if (targetData == null) {
					uptodateAgents = new Integer(0);
					totalAgents = new Integer(0);
				} else {
					uptodateAgents = targetData.getNumberOfAgentsUptodate();
					totalAgents = targetData.getTotalAgents();
				}
				
				uptodate.setNumberOfAgentsUptodate(uptodateAgents);
				uptodate.setTotalAgents(totalAgents);
				
				arrays[i].addTsProfileUptodate(uptodate);
			}			
		}
		
		return arrays;
	}
	
	/*
	 * Generate agent logs at every hour for all agents
	 */	
	private TsAgentLogsArray getTsAgentLogsArrayOnAll(Connection conn,
			                                          String       domainId,
			                                          DbHelper     dbHelper) throws ServerException, ValidationException 
	{
		// Each point is the total number of log rows (COUNT(USN)) across the five agent log views
		// for that hour, in the domain.
		TsAgentLogsArray tsAgentLogsArr = new TsAgentLogsArray();
		tsAgentLogsArr.setTargetType(tsAgentLogsArr.ALL);
		tsAgentLogsArr.setTargetTypeValue("ALL");
		
		
		// The order of the views sets the index in tsLogs. Every view is summed with equal weight,
		// so the order does not change the result.
		String [] logTables = {"V_AGENT_BEHAVIOR_LOG","V_AGENT_PACKET_LOG",
				               "V_AGENT_TRAFFIC_LOG","V_AGENT_SECURITY_LOG",
				               "V_AGENT_SYSTEM_LOG"};
		
		/* generate query for all types of logtables */
		Statement statement = null;
		int number          = 0;
		Long time           = null;
		try {			 
			/* create HashMaps for each type of logTable */
			HashMap[] tsLogs = new HashMap[logTables.length];
			
			/* query logTable */
			for (int i = 0; i < logTables.length; i++) {
				// The query has no target filter, so a plain Statement is used, and one query runs
				// per view.
				String query =
					"SELECT COUNT(USN)," + dbHelper.trunc("EVENT_TIME/3600000") + " FROM " + logTables[i] +
					" WHERE DOMAIN_ID = '" + domainId + "'" +
					" AND EVENT_TIME <= '"+ endTime + "'" + 
					" AND EVENT_TIME > '"+ beginTime + "'" +			    
					" GROUP BY " + dbHelper.trunc("EVENT_TIME/3600000");
				
				statement             = conn.createStatement();
				ResultSet resultSet = null;
				resultSet = statement.executeQuery(query);
				
				tsLogs[i] = new HashMap();
				while (resultSet.next()) {
					number = resultSet.getInt(1);
					long endTimeOfHour = (resultSet.getLong(2)+1)*60*60*1000L;
					tsLogs[i].put(new Long(endTimeOfHour), new Integer(number));					
				}				
				// Each statement is closed inside the loop before the next view is queried, so at
				// most one is open at a time.
				resultSet.close();				
				statement.close();
			}
			
			/*
			 * construct TsAgentLogs
			 */
			for (int i = 1; i <= timeScale; i++) {				
				TsAgentLogs tsAgentLogs = new TsAgentLogs();
				time = new Long(beginTime + i * 60 * 60 * 1000L);
				
				int n = 0;				
				/* get
				 * numberOfAgentsLogOfEachTable 
				 * */				
				for (int k = 0; k < tsLogs.length; k++) {
					// A view with no rows for this hour adds nothing. For example, 3 behavior rows
					// and 2 system rows give 5.
					Integer o = (Integer)tsLogs[k].get(time);
					if (o != null) {						
						n = n+o.intValue();
					}
				}				
				tsAgentLogs.setNumberOfAgentLogs(new Integer(n));
				tsAgentLogs.setTime(time);
				
				tsAgentLogsArr.addTsAgentLogs(tsAgentLogs);
			}
		} catch (SQLException e) {
			// SQL failures are wrapped here, so getTimeSeriesReport's own SQLException handler is
			// not reached for this report type.
			throw new ServerException(e);
		}
		
		
		return tsAgentLogsArr;
		
	}
	
	/*
	 * Generate agent logs at every hour for specific agent
	 */	
	private TsAgentLogsArray[] getTsAgentLogsArrayOnTarget(Connection conn,
			                                               String domainId,
			                                               DbHelper dbHelper) throws ServerException, ValidationException 
	{		
		// Each target value runs its own five queries, one per view, so N targets cost 5 × N round
		// trips.
		TsAgentLogsArray[] tsAgentLogsArr = new TsAgentLogsArray[targetValueList.size()];		
		String [] logTables = {"V_AGENT_BEHAVIOR_LOG","V_AGENT_PACKET_LOG",
	               "V_AGENT_TRAFFIC_LOG","V_AGENT_SECURITY_LOG",
	               "V_AGENT_SYSTEM_LOG"};
		
		String fromClause = "";
		String agentFilter = "";
		String targetFilter = "";
		PreparedStatement statement = null;
		HashMap [] tsLogs   = null;
		Integer  number         = null;
		Long        time           = null;
		// Unlike the IN-list queries elsewhere, each target is queried on its own with a single
		// bound parameter.
		for (int m = 0; m < targetValueList.size();m++) {
			tsAgentLogsArr[m] = new TsAgentLogsArray();
			String targetValue = (String)targetValueList.get(m);
			tsAgentLogsArr[m].setOptTargetValue(targetValue);
			
			
			// For GROUP, the filter is on the log row's own GROUP_ID, and the join fields keep
			// their initial empty values.
			if (targetType.equals("GROUP")) {
				tsAgentLogsArr[m].setTargetType(tsAgentLogsArr[m].GROUP);	
				targetFilter = " AND L.GROUP_ID = ?";
			} else { //targetType = OS
				// Any non-GROUP type is treated as OS. Each row is joined to SEM_AGENT so that the
				// agent's R_OS_TYPE can be filtered.
				tsAgentLogsArr[m].setTargetType(tsAgentLogsArr[m].OS);
				fromClause = ", SEM_AGENT A";
				targetFilter = " AND A.R_OS_TYPE = ?";
				agentFilter = " AND L.AGENT_ID = A.AGENT_ID";
			}
		         	
			
		/* generate query for all types of logtables */
		try{	
			/* initiate HashMaps for this target */			
			tsLogs = new HashMap[5];
					
			// tsLogs is allocated with 5 slots, one for each entry of logTables.
			for (int i = 0; i < logTables.length; i++) {
				String fromTables = " FROM " + logTables[i] + " L " + fromClause;
				// Columns are qualified with the alias L because the OS form adds SEM_AGENT A to
				// the FROM clause.
				String query = 
					"SELECT COUNT(L.USN), " + dbHelper.trunc("L.EVENT_TIME/3600000") + fromTables +
					" WHERE L.DOMAIN_ID = '" + domainId + "'" + agentFilter + 
					" AND L.EVENT_TIME <= '"+ endTime + "'" +			
					" AND L.EVENT_TIME > '"+ beginTime +"'" + targetFilter + 
					" GROUP BY " + dbHelper.trunc("L.EVENT_TIME/3600000");
					statement             = conn.prepareStatement(query);
					// The target value is bound as a string for both GROUP and OS, whatever the
					// column type.
					statement.setString(1, targetValue);
					ResultSet resultSet = null;
					resultSet = statement.executeQuery();

					/* get every logTable for specific target at every hour */			
					tsLogs[i] = new HashMap();
					while (resultSet.next()) {
						number = resultSet.getInt(1);
						long endTimeOfHour = (resultSet.getLong(2)+1)*60*60*1000L;
						tsLogs[i].put(new Long(endTimeOfHour), new Integer(number));
					}				
					resultSet.close();				
					statement.close();
			}
			
			
			/*
			   * construct TsAgentLogs
			   *
			*/			

			for (int i = 1; i <= timeScale; i++) {				
				TsAgentLogs tsAgentLogs = new TsAgentLogs();
				// Points are built exactly as in the ALL builder, but from this target's own
				// per-view maps.
				time = new Long(beginTime + i * 60 * 60 * 1000L);
				int n = 0;				
				/* get
				 * numberOfAgentsLogOfEachTable 
				 */				
				for (int k = 0; k < tsLogs.length; k++) {
					Integer o = (Integer)tsLogs[k].get(time);
					if (o != null) {						
						n = n+o.intValue();
					}
				}				
				tsAgentLogs.setNumberOfAgentLogs(new Integer(n));
				tsAgentLogs.setTime(time);
				
				/* 
				 *  add tsAgentLogs to tsAgentLogsArr on corresponding target 
				 *  index  
				 */
				
				tsAgentLogsArr[m].addTsAgentLogs(tsAgentLogs);
			}
			
		} catch (SQLException e) {
			// A failure on any target stops the whole method, and no partial array is returned.
			throw new ServerException(e);
		}				
	}		
		return tsAgentLogsArr;	
	}
	
	/* 
	 * getting Enforcer clients data includes
	 * Authenticated, Rejected, HiPass, Hifail.
	 */
	
	private TsNumberOfEnforcerClients getTsNumberOfEnforcerClients(Connection conn,
			                                                       String       domainId,
			                                                       DbHelper     dbHelper) throws ServerException, ValidationException
	{
		// s is the ACTION value matched in the log. eventType and eventTypeValue label the series.
		// getTimeSeriesReport only calls this for the four types below, so all three are always
		// set.
		String s = null;
		Integer eventType = null;
		String eventTypeValue = null;
		
		// Clients are counted per hour as COUNT(USN) in V_ENFORCER_CLIENT_LOG, filtered on the
		// bound ACTION and the time window.
		String query = 
			"SELECT COUNT(USN), " + dbHelper.trunc("EVENT_TIME/3600000") + " FROM V_ENFORCER_CLIENT_LOG" +
			" WHERE  ACTION = ?"+
			" AND EVENT_TIME <= '"+ endTime + "'" +			
			" AND EVENT_TIME > '"+ beginTime +"'" + 
			" GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000");
			
			// Report type to action: Authenticated, Rejected, Passed for HiPass and Failed for
			// HiFail.
			if (tsReportType.equals("EnfoceClientAuthenticated")) {
				s = "Authenticated";
				eventType = TsNumberOfEnforcerClients.AUTHENTICATED;
				eventTypeValue = "AUTHENTICATED";
			} else if (tsReportType.equals("EnfoceClientRejected")) {
				s = "Rejected";
				eventType = TsNumberOfEnforcerClients.REJECTED;
				eventTypeValue = "REJECTED";
			} else if (tsReportType.equals("EnfoceClientHiPass")) {
				s = "Passed";
				eventType = TsNumberOfEnforcerClients.PASSED;
				eventTypeValue = "PASSED";
			} else if (tsReportType.equals("EnfoceClientHiFail")) {
				s = "Failed";
				eventType = TsNumberOfEnforcerClients.FAILED;
				eventTypeValue = "FAILED";
			}
			
		PreparedStatement statement = null;
		ResultSet    resultSet = null;
		HashMap numberOfClients = new HashMap();
		
		try {
			statement  = conn.prepareStatement(query);
			statement.setString(1, s);
			resultSet = statement.executeQuery();
			
			while (resultSet.next()) {
				Integer n = new Integer(resultSet.getInt(1));
				// The bucket is read with getInt here, unlike the getLong used by the other
				// builders. It is widened to long before the multiplication by 3600000L.
				Long _time = new Long((resultSet.getInt(2)+1)*3600000L);
				numberOfClients.put(_time,n);
			}
			
			TsNumberOfEnforcerClients tsNumberOfEnforcerClients = new TsNumberOfEnforcerClients();			
			tsNumberOfEnforcerClients.setEventType(eventType);
			tsNumberOfEnforcerClients.setEventTypeValue(eventTypeValue);
			
			// Each of the timeScale hours gets a point, with 0 where no row fell in that hour.
			for (int i = 1; i <= timeScale; i++) {
				Long time = new Long(beginTime + i * 60 * 60 * 1000L);
				TsNumberOfEnforcerClient num = new TsNumberOfEnforcerClient();
				Integer n = (Integer)numberOfClients.get(time);
				if (n == null) n = new Integer(0);
				num.setNumberOfEnforcerClient(n);
				num.setTime(time);
				
				tsNumberOfEnforcerClients.addTsNumberOfEnforcerClient(num);
			}
			
			return tsNumberOfEnforcerClients;
			
		} catch (SQLException e) {
			throw new ServerException(e);
		} finally{
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
		}			
	}
	
	//helping methods
	private void bindTargetValues(PreparedStatement statement, int startIndex) throws SQLException
	{
		/* for IP and attack filtering, the values are numeric; otherwise they are string filters */
		boolean numeric = targetType.equals("IP") || targetType.equals("ATTACK");
		// Fills the placeholders that the constructor put in targetValues, one per list entry in
		// order, starting at startIndex. With startIndex 1 and entries "100" and " 42 ", IP or
		// ATTACK binds setLong(1, 100) and setLong(2, 42).
		for (int i = 0; i < targetValueList.size(); i++) {
			String value = String.valueOf(targetValueList.get(i));
			if (numeric) {
				try {
					// Whitespace is trimmed before parsing, so " 42 " binds as 42.
					statement.setLong(startIndex + i, Long.parseLong(value.trim()));
				} catch (NumberFormatException e) {
					// A non-numeric entry is rethrown as SQLException, so callers treat it like
					// any other query failure.
					throw new SQLException("Invalid target value: " + value);
				}
			} else {
				// String targets are bound as given, without trimming.
				statement.setString(startIndex + i, value);
			}
		}
	}
	
	/**
	 * Returns a map of target value → (hour end → alert row count), counting rows with ALERT = 1
	 * in the given view within the window.
	 */
	private HashMap getAlertsOnTarget(Connection conn,String logTableStr,
			                          String domainId,
			                          DbHelper dbHelper) throws SQLException
	{
		HashMap alertsOnTarget = null;
		String fromClause = " FROM " + logTableStr + " L";
		
		String query = "SELECT COUNT(L.USN),";
		
		// The target column is always the third selected column, so the row loop can read it the
		// same way for every type.
		if (targetType.equals("GROUP")) {
			query = query + dbHelper.trunc("EVENT_TIME/3600000") + ",L.GROUP_ID" +
			fromClause +
			" WHERE L.DOMAIN_ID = '" + domainId + "'" +
		   " AND ALERT = 1" + 
			" AND L.EVENT_TIME <= '"+ endTime + "'" + 
			" AND L.EVENT_TIME > '"+ beginTime + "'" +
			" AND L.GROUP_ID IN ("+ targetValues + ") GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000") +
			",L.GROUP_ID";

		} else if (targetType.equals("IP")) {
			query = query + dbHelper.trunc("EVENT_TIME/3600000") + ",L.LOCAL_HOST_IP" +
			fromClause +
			" WHERE L.DOMAIN_ID = '" + domainId + "'" +
			" AND ALERT = 1" + 
			" AND L.EVENT_TIME <= '"+ endTime + "'" + 
			" AND L.EVENT_TIME > '"+ beginTime + "'" +
			" AND L.LOCAL_HOST_IP IN ("+ targetValues + ") GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000") +
			",L.LOCAL_HOST_IP";
		} else if (targetType.equals("OS")) {
			// OS targets join each log row to SEM_AGENT to reach the agent's R_OS_TYPE.
			query = query + dbHelper.trunc("EVENT_TIME/3600000") + ",A.R_OS_TYPE" +
			" FROM " + logTableStr + " L" + ", SEM_AGENT A" + 
			" WHERE L.DOMAIN_ID = '" + domainId + "'" +
			" AND ALERT = 1" + 
			" AND L.EVENT_TIME <= '"+ endTime + "'" + 
			" AND L.EVENT_TIME > '"+ beginTime + "'" +
			" AND L.AGENT_ID = A.AGENT_ID AND A.R_OS_TYPE IN ("+ targetValues + ") GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000") +
		    ",A.R_OS_TYPE";
		} else if (targetType.equals("USER")) {
			
			query = query + dbHelper.trunc("EVENT_TIME/3600000") + ",L.USER_NAME" +
		fromClause +
		" WHERE L.DOMAIN_ID = '" + domainId + "'" +
		" AND ALERT = 1" + 
		" AND L.EVENT_TIME <= '"+ endTime + "'" + 
		" AND L.EVENT_TIME > '"+ beginTime + "'" +
		" AND L.USER_NAME IN ("+ targetValues + ") GROUP BY "+ dbHelper.trunc("EVENT_TIME/3600000") +
		",L.USER_NAME";
		}
		
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		try {
			statement = conn.prepareStatement(query);
			bindTargetValues(statement, 1);
			resultSet = statement.executeQuery();
			// The map is created only once the query has run, so an empty result returns an empty
			// map and a failed query throws.
			alertsOnTarget = new HashMap();
			while (resultSet.next()) {
				int n = resultSet.getInt(1);
				long endTimeOfHour = (resultSet.getLong(2)+1)*60*60*1000L;
				String target = resultSet.getString(3);
				// The inner map for a target is created on its first row. Later rows for the same
				// target and hour replace the earlier count.
				HashMap al = (HashMap)alertsOnTarget.get(target);
				if (al == null) {
					al = new HashMap();
					alertsOnTarget.put(target,al);
				}
				al.put(new Long(endTimeOfHour), new Integer(n));
			}

		} finally {
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
		}

		return alertsOnTarget;
	}
	
	/**
	 * Returns hour end → count of ALERT = 1 rows in the given view for the whole domain. The
	 * result is empty, not null, when no rows match.
	 */
	private HashMap getAlertsOnAll (Connection conn,String logTableStr,
                                   String domainId,DbHelper dbHelper) throws SQLException
{
                ResultSet            rs = null;
                Statement statement  = null;
                HashMap alertsOnAll  = null;
                String query = "SELECT COUNT(USN), " + dbHelper.trunc("EVENT_TIME/3600000") +
                               " FROM " + logTableStr +
		                       " WHERE DOMAIN_ID = '" + domainId + "'" +
	                           " AND ALERT = 1" + 
		                       " AND EVENT_TIME <= '"+ endTime + "'" + 
		                       " AND EVENT_TIME > '"+ beginTime + "'" +
		                       " GROUP BY " + dbHelper.trunc("EVENT_TIME/3600000");
		                       try {
		                    	   statement  = conn.createStatement();
		                    	   rs = statement.executeQuery(query);
		                    	   alertsOnAll = new HashMap();
		                    	   while (rs.next()) {
		                    		   int n = rs.getInt(1);
		                    		   // The same hour-end key formula is used as everywhere else,
		                    		   // so getTsNumberOfAlertsOnAll can sum the three views by
		                    		   // key.
		                    		   long endTimeOfHour = (rs.getLong(2)+1)*60*60*1000L;
		                    		   alertsOnAll.put(new Long(endTimeOfHour), new Integer(n));
		                    	   }
		                       } finally {
		                    	   DatabaseUtilities.closeResultSet(rs);
		                    	   DatabaseUtilities.closeStatement(statement);
		                       }
		                       return alertsOnAll;
}
	
	/**
	 * Returns the first entry whose group id or OS type equals targetValue. It returns null for a
	 * null array, no match, or a target type other than GROUP or OS.
	 */
	private ReOnlineAgent findReOnlineAgentForTarget(ReOnlineAgentArray array,
			                                         String targetType, String targetValue)
	{
		if (array == null) {
			return null;
		}
		
		// equals is called on the stored id, so an entry with a null group id would throw here.
		if (targetType.equals("GROUP")) {
			for (int i=0; i < array.getReOnlineAgentByGroupCount(); i++) {
				ReOnlineAgentByGroup groupData = array.getReOnlineAgentByGroup(i);
				if(groupData.getGroupId().equals(targetValue)) {
					return groupData.getReOnlineAgent();
				}
			}
		} else if (targetType.equals("OS")) {
			for (int i = 0; i < array.getReOnlineAgentByOsCount(); i++) {
				ReOnlineAgentByOs byOs = array.getReOnlineAgentByOs(i);
				if(byOs.getOsType().equals(targetValue)) {
					return byOs.getReOnlineAgent();
				}				
			}
		}
		return null;
	}
	
	/**
	 * Same lookup rules as findReOnlineAgentForTarget, applied to profile up-to-date entries.
	 */
	private ReProfileUptodate findReProfileUptodateForTarget(ReProfileUptodateArray array,
			                                               String targetType, String targetValue)
	{
		if (array == null) {
			return null;
		}
		
		if (targetType.equals("GROUP")) {
			for (int i = 0; i< array.getReProfileUptodateByGroupCount(); i++) {
				ReProfileUptodateByGroup groupData = array.getReProfileUptodateByGroup(i);
				if (groupData.getGroupId().equals(targetValue)) {
					return groupData.getReProfileUptodate();
				}
			}
		} else if (targetType.equals("OS")) {
			for (int i = 0; i < array.getReProfileUptodateByOsCount(); i++) {
				ReProfileUptodateByOs byOs = array.getReProfileUptodateByOs(i);
				if (byOs.getOsType().equals(targetValue)) {
					return byOs.getReProfileUptodate();
				}
			}
		}
		
		return null;
		
	}
	
	/**
	 * Same lookup rules, applied to HiStatus entries. The by-OS entries expose their key through
	 * getOs, not getOsType.
	 */
	private ReHiStatus findReHiStatusForTarget(ReHiStatusArray hiStatusArray,
			                                   String targetType, String targetValue)
	{
		if (hiStatusArray == null ){
			return null;
		}
		
		if (targetType.equals("GROUP")) {
			for (int i = 0; i < hiStatusArray.getReHiStatusByGroupCount(); i++) {
				ReHiStatusByGroup group = hiStatusArray.getReHiStatusByGroup(i);
				if (group.getGroupId().equals(targetValue)) {
					return group.getReHiStatus();
				}
			}
		} else if  (targetType.equals("OS")) {
			for (int i = 0; i < hiStatusArray.getReHiStatusByOsCount(); i++) {
				ReHiStatusByOs byOs = hiStatusArray.getReHiStatusByOs(i);
				if (byOs.getOs().equals(targetValue)) {
					return byOs.getReHiStatus();
				}
			}
		}
		
		return null;
		
	}
	
	/**
	 * Picks the first report created in hour slot scale after beginTime. Integer division
	 * truncates, so with beginTime at an hour boundary, a report 2 h 17 min later matches scale 2.
	 */
	private ReClientReport findClientReportForScale(ArrayList reports,
			                                        long beginTime,
			                                        int scale)
	{
		
		for (int i = 0; i < reports.size(); i++) {
			ReClientReport report = (ReClientReport)reports.get(i);		
			// Reports created before beginTime give zero or negative quotients, and these never
			// match the slots 1..timeScale that callers pass.
			if ((report.getCreationTime().longValue() - beginTime) / (60 * 60 * 1000L) == scale) {
				return report;
			}
		}
		
		return null;
	}
	
	/**
	 * Same slot test as findClientReportForScale, for computer reports.
	 */
	private ReComputerReport findComputerReportForScale(ArrayList reports,
			                                            long beginTime,
			                                            int scale)
	{
		for (int i = 0; i <reports.size(); i++ ){
			ReComputerReport report = (ReComputerReport)reports.get(i);
			if ((report.getCreationTime().longValue() - beginTime) / (60 * 60 * 1000L ) == scale) {
				return report;				
			}
		}
		return null;
	}
	
	//end of helping method

	private long reportTime;
	
	/**
	 * The window start in epoch ms, already moved one hour earlier than the requested or derived
	 * begin. Point times are this value plus whole hours.
	 */
	private long beginTime;
	
	/**
	 * The inclusive upper bound of every query: the shifted begin plus timeScale + 1 hours.
	 */
	private long endTime;
	
	/**
	 * The number of hourly points in every series, and also the window length in hours.
	 */
	private long timeScale;
	
	/**
	 * One of "ALL", "GROUP", "IP", "OS", "USER" or "ATTACK". It is compared by exact string match.
	 */
	private String targetType;
	
	/**
	 * The comma-separated "?" list with one placeholder per target value, or null when no list was
	 * given.
	 */
	private String targetValues;
	
	/**
	 * The report type string that getTimeSeriesReport dispatches on.
	 */
	private String tsReportType;
	
	/**
	 * The requested target values, read as Strings. Their order sets both the binding order and
	 * the order of the output series.
	 */
	private List targetValueList;
	
	/**
	 * Read once from ScmProperties at construction and used to scope ReportManager lookups.
	 */
	private String siteId;
}
