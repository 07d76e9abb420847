package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * Scheduled Reports Automatic History Preservation
 * <P>
 * On each iteration it does the following:
 * <P>
 * - checks if this server is the reporting server
 * - checks if the server can send emails
 * - gets the scheduled reports list and for each scheduled report that is due it does the following:
 *   - logs in as the administrator that created the report (or keeps the existing login if the
 *     currently scheduled report has the same admin as the previous one)
 *   - runs the report with filter and writes data into file
 *   - sends email to the recipients specified in the scheduled report with subject, body, report file as attachment.
 *     Body includes:
 *     Name       – Name entered when the report was scheduled.
 *     Type       – Summary & Analysis Report, for example
 *     Description – Description entered when the report was scheduled.
 *     Stamped with current time. 
 *   - stores the last run and the next start time of the scheduled report
 * <P>  
 */
public class ScheduledReportingTask extends MonitoredTimerTask {

    /**
     * Line terminator character
     */
    private static final String LINE_TERM = System.getProperty("line.separator");

    /**
     * Date formatter instance used for storing and retrieving start times for the scheduled report in database
     */
    private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Date formatter used to report time stamp included in email for scheduled report
     */
    private final DateFormat m_df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    /**
     * Database connection used when issuing JDBC SQL commands
     */
    private Connection m_conn = null;

    /**
     * SQL to retrieving history configuration records including the following fields:
     * HISTORYCONFIG_IDX, USER_ID, TZ_OFFSET, FILTERNAME, REPORT_IDX, NAME, DESCRIPTION,
     * EMAIL, USER_NAME, DOMAIN, IS_MAIL_TO_SYS_ADMIN, LASTRUN, RUNHOURS, 
     * TZ_NAME, FILTER_USER_ID, STARTTIME, USN, NEXT_STARTTIME, PREV_RUNHOURS.
     */
    private static final String SQL_SELECT = "select H.HISTORYCONFIG_IDX, H.USER_ID, H.TZ_OFFSET, H.FILTERNAME, H.REPORT_IDX, H.NAME, H.DESCRIPTION, H.EMAIL, A.USER_NAME, ID.NAME as DOMAIN,H.IS_MAIL_TO_SYS_ADMIN, H.LASTRUN, H.RUNHOURS, H.TZ_NAME, H.FILTER_USER_ID, H.STARTTIME, H.USN, H.NEXT_STARTTIME, H.PREV_RUNHOURS from HISTORYCONFIG H INNER JOIN ADMINUSER A on A.USER_ID=H.USER_ID LEFT OUTER JOIN IDENTITY_MAP ID on ID.ID = A.DOMAIN_ID where H.DELETED=0 and H.DISABLED=0";
    /**
     * When deception is disabled, configs whose REPORT_IDX starts with "D-" are left out.
     */
    private static final String SQL_SELECT_EXCLUDE_DECEPTION = "select H.HISTORYCONFIG_IDX, H.USER_ID, H.TZ_OFFSET, H.FILTERNAME, H.REPORT_IDX, H.NAME, H.DESCRIPTION, H.EMAIL, A.USER_NAME, ID.NAME as DOMAIN,H.IS_MAIL_TO_SYS_ADMIN, H.LASTRUN, H.RUNHOURS, H.TZ_NAME, H.FILTER_USER_ID, H.STARTTIME, H.USN, H.NEXT_STARTTIME, H.PREV_RUNHOURS from HISTORYCONFIG H INNER JOIN ADMINUSER A on A.USER_ID=H.USER_ID LEFT OUTER JOIN IDENTITY_MAP ID on ID.ID = A.DOMAIN_ID where H.DELETED=0 and H.DISABLED=0 and H.REPORT_IDX NOT LIKE 'D-%'";

    /**
     * SQL to update LASTRUN and the next schedule in History config table
     */
    private static final String sqlUPDATE = "update HISTORYCONFIG set LASTRUN = ?, USN = ?, TIME_STAMP = ?, NEXT_STARTTIME = ?, PREV_RUNHOURS = ?  where HISTORYCONFIG_IDX = CONVERT(CHAR(32),?)";
    private PreparedStatement m_pstmtUPDATE = null;
    /**
     * Writes only the next start and interval, leaving LASTRUN untouched.
     */
    private final static String nextstartUPDATE = "update HISTORYCONFIG set NEXT_STARTTIME = ?,PREV_RUNHOURS = ? where HISTORYCONFIG_IDX = CONVERT(CHAR(32),?)";

    /**
     * Created once in the constructor and kept across execute() calls. Entries are keyed by
     * HISTORYCONFIG_IDX.
     */
    private Map<String, HistoryConfigVO> historyConfigMap = null;

    private String m_strConfigIdx = null; // Primary key from HISTORYCONFIG table (HISTORYCONFIG_IDX)

    private String m_strConfigName = null; // User entered name when making the configuration

    private String m_strDescription = null; // User entered description when making the configuration

    private String m_strAdminID = null; // ID of the administrator

    private String m_strAdminName = null;

    private String m_strDomainName = null;

    private String m_strReportID = null; // Type of report (REPORT_IDX)

    private String m_strFilterName = null; // Name of the filter used when generating report

    private String m_strEmail = null;  // Email addy of user

    private String m_strTZOffset = null;

    /**
     * "1" keeps the generated report files instead of deleting them.
     */
    private String m_cfg_troubleshoot = "0";

    private int m_isMailToSysAdmin = 1;

    private ScheduledReportingHelper m_srh = null;

    private ReportWriter m_reportWriter = null;

    private MailUtil m_mailUtil = null;

    private String m_strTZName = null;

    private long m_lastRun = 0;

    private long m_reportStartTime = 0;

    private int m_runHours = 0;

    private int m_preRunHours = 0;

    private int m_day = 0, m_hour = 0, m_min = 0, m_second = 0;

    /**
     * Next scheduled run time of the report.
     */
    private long m_scheduledRunTime = 0L;
    /**
     * 0 means no next start has been stored for the row.
     */
    private long m_nextStartTime = 0;

    /**
     * A field reused across rows. It is reset from STARTTIME for every row before use.
     */
    Calendar scheduledRunDate = Calendar.getInstance();

    String m_strServerName = "";

    private final MessageResources m_messages = MessageResources.getInstance();

    private static final String MSG_SUBJECT = "ScheduledReportingTask.mailtitle";

    private static final String MSG_SCHEDULED_BY = "ScheduledReportingTask.mailScheduledBy";

    private static final String MSG_GENERATED_ON = "ScheduledReportingTask.mailReportDate";

    private static final String SERVER_NAME = "ScheduledReportingTask.serverName";

    private static final String IP_ADDRESS = "ScheduledReportingTask.ipAddress";

    private static final String MSG_REPORT_TYPE = "ScheduledReportingTask.mailReportType";

    private static final String MSG_DESCRIPTION = "ScheduledReportingTask.mailDescription";
    private static final String MSG_NOTE = "ScheduledReportingTask.mailmsg";

    private static final int HOURS_ONE_MONTH = 720;
    private static final int ONE_HOUR = 60 * 60 * 1000;
    private static final String DOT_CHARACTER = ".";

    /**
     * Constructor.
     */
    public ScheduledReportingTask() {
        // STARTTIME is stored and compared as GMT text, so both formatting now and parsing
        // STARTTIME must use GMT.
        m_sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Read trouble shooting flag first
        m_cfg_troubleshoot = ScmProperties.get("scm.sr.troubleshoot", "0");
        historyConfigMap = new HashMap<String, HistoryConfigVO>();
    }

    /**
     * Returns an empty string when the admin is not found or has no name.
     */
    private String getAdminName() throws ServerException {
        SemAdministrator admin = com.ralrora.scm.server.util.AdminUtil.getSemAdministrator(m_strAdminID);
        String ret = "";
        if ((admin != null) && (!com.ralrora.scm.util.StringUtilities.isEmpty(admin.getName()))) {
            ret = admin.getName();
        }
        return ret;
    }

    /**
     * Main run method by the scheduling thread.
     */
    @Override
    public void execute() throws Throwable {
        Statement stmt = null;
        ResultSet rs = null;
        ServerSystemLogRecord systemRecord = null;
        PreparedStatement pstmtUPDATE1 = null;
        StringBuffer strSQLGetConfigs = null;

        try {

            if (!ScheduledReportingHelper.isReportingServer()) {
                ServerLogger.debugThreadFine("Skip: this server is NOT the reporting server");
                return;
            }

            m_mailUtil = new MailUtil();
            if (!m_mailUtil.canSendMail()) {
                ServerLogger.debugThreadInfo("Skip: server can't send Email.");
                return;
            }

            m_reportWriter = new ReportWriter();

            m_conn = DatabaseUtilities.getDefaultDatabaseConnection(true);
            m_srh = new ScheduledReportingHelper(m_conn);
            pstmtUPDATE1 = m_conn.prepareStatement(nextstartUPDATE);

            long startTime = System.currentTimeMillis();
            Date dtNow = new Date();
            // Same format as the STARTTIME column, for the string comparison in the query.
            String strCurrentDate = m_sdf.format(dtNow);

            String serverName = com.ralrora.scm.server.task.ScheduledReportingHelper.getServerName();
            m_strServerName = serverName;

            strSQLGetConfigs = new StringBuffer();
            if (ScmProperties.isDeceptionEnabled()) {
                strSQLGetConfigs.append(SQL_SELECT);
            } else {
                // exclude deception related reports
                strSQLGetConfigs.append(SQL_SELECT_EXCLUDE_DECEPTION);
            }
            // STARTTIME is compared as a string. The zero-padded yyyy-MM-dd HH:mm:ss format in GMT
            // sorts in time order, so only rows whose start has passed are returned. Ordering by
            // USER_ID keeps each admin's rows together, so the login at the admin check is done
            // once per admin.
            strSQLGetConfigs.append(" and H.STARTTIME <= '").append(strCurrentDate).append("' order by H.USER_ID");

            ServerLogger.debugThreadFine(strSQLGetConfigs.toString());
            stmt = m_conn.createStatement();
            rs = stmt.executeQuery(strSQLGetConfigs.toString());

            String strPrevAdminID = null;
            m_strAdminID = null;

            TimeZone timeZone = null;
            Date lastRunTime = null;

            while (rs.next()) {
                long startTime_PerType = System.currentTimeMillis();

                // Init all of our data
                m_strConfigIdx = rs.getString(1);
                m_strAdminID = rs.getString(2);
                m_strTZOffset = rs.getString(3);
                m_strFilterName = StringUtilities.from_html_entities(rs.getString(4));
                m_strReportID = rs.getString(5);
                m_strConfigName = StringUtilities.from_html_entities(rs.getString(6));
                m_strDescription =  StringUtilities.from_html_entities(rs.getString(7));
                m_strEmail =  StringUtilities.from_html_entities(rs.getString(8));
                m_strDomainName = StringUtilities.from_html_entities(rs.getString(10));
                m_isMailToSysAdmin = rs.getInt(11);
                m_lastRun = rs.getLong(12);
                m_runHours = rs.getInt(13);
                m_strTZName = rs.getString(14);
                m_nextStartTime = rs.getLong(18);
                m_preRunHours = rs.getInt(19);

                // A null result is treated as an unknown zone name. The name is cleared so
                // getTimeZone falls back to the offset. Otherwise the stored offset is replaced by
                // the one derived from the name.
                Integer tzOffset = ScheduledReportingHelper.calculateTZOffset(m_strTZName);
                if (tzOffset==null) {
                    m_strTZName=null;
                } else {
                    m_strTZOffset = Integer.toString(tzOffset);
                }

                ServerLogger.debugThreadFine("Timezone Name:" + m_strTZName + ", Timezone Offset:" + m_strTZOffset);

                String filterUserId = rs.getString(15);

                // check and update scheduler report filter if required
                ReportManager.getInstance().checkUpdateSchedulerReportFilter(
                        m_conn, m_strConfigIdx, m_strAdminID, filterUserId, m_strFilterName, m_strReportID);

                //check whether DST is in effect
                lastRunTime = new Date(m_lastRun);
                timeZone = getTimeZone(m_strTZName, tzOffset);
                boolean isLastRunInDST = timeZone.inDaylightTime(m_lastRun == 0 ? dtNow : lastRunTime);

                ServerLogger.debugThreadInfo("Scheduled Report Every " + m_runHours
                        + " hours, Last Run: " + m_lastRun + ", Date: " + lastRunTime + ", isLastRunInDST:" + isLastRunInDST);

                boolean needRemoveKeyFlag = false;
                // Example: RUNHOURS 1440 gives 2 months.
                int noOfMonths = m_runHours / HOURS_ONE_MONTH;
                // Parsed as GMT. Day and time-of-day fields then come from the default-zone
                // calendar.
                m_reportStartTime = m_sdf.parse(rs.getString(16)).getTime();
                scheduledRunDate.setTimeInMillis(m_reportStartTime);
                m_hour = scheduledRunDate.get(Calendar.HOUR_OF_DAY);
                m_min = scheduledRunDate.get(Calendar.MINUTE);
                m_second = scheduledRunDate.get(Calendar.SECOND);
                m_day = scheduledRunDate.get(Calendar.DAY_OF_MONTH);
                // A RUNHOURS that is a multiple of 720 is treated as a monthly schedule. A
                // RUNHOURS of 0 also lands here, with noOfMonths 0.
                if (m_runHours % HOURS_ONE_MONTH == 0) {
                    if (m_lastRun == 0) {
                        // Parsing the formatted text drops milliseconds, so the one-minute tests
                        // work in whole seconds.
                        long currentZoneTime = m_sdf.parse(strCurrentDate).getTime();
                        int counterForMonth = 0;
                        m_scheduledRunTime = m_reportStartTime;
                        while (counterForMonth < noOfMonths) {
                              // The month is advanced only when now is more than one minute past
                              // the start. The loop steps one month per iteration and passes the
                              // original day of month m_day.
                              if (currentZoneTime - m_reportStartTime > 60 * 1000) {
                                scheduledRunDate = DateUtilities.getSameDayOfNextMonth(scheduledRunDate, m_day);
                            }
                            counterForMonth++;
                        }
                        m_scheduledRunTime = scheduledRunDate.getTimeInMillis();
                    } else {
                        // NEXT_STARTTIME 0 means no next start has been stored yet. It is computed
                        // and saved together with RUNHOURS as PREV_RUNHOURS, so a later edit of
                        // RUNHOURS is seen as m_preRunHours != m_runHours.
                        if (m_nextStartTime == 0) {
                            m_nextStartTime = calculateReportScheduleForMonth(m_reportStartTime);
                            pstmtUPDATE1.setLong(1, m_nextStartTime);
                            pstmtUPDATE1.setInt(2, m_runHours);
                            pstmtUPDATE1.setString(3, m_strConfigIdx);
                            pstmtUPDATE1.executeUpdate();
                            m_scheduledRunTime = m_nextStartTime;
                        } else {
                            //Execute when time interval changes
                            if (m_preRunHours != m_runHours) {
                                m_nextStartTime = calculateReportScheduleForMonth(m_reportStartTime);
                                pstmtUPDATE1.setLong(1, m_nextStartTime);
                                pstmtUPDATE1.setInt(2, m_runHours);
                                pstmtUPDATE1.setString(3, m_strConfigIdx);
                                pstmtUPDATE1.executeUpdate();

                            }
                            m_scheduledRunTime = m_nextStartTime;
                        }
                    }
                    ServerLogger.debugThreadInfo("Every Month, next scheduled time:" + scheduledRunDate.get(Calendar.YEAR)
                            + "-" + (scheduledRunDate.get(Calendar.MONTH) + 1) + "-" + scheduledRunDate.get(Calendar.DAY_OF_MONTH));
                } else if ((m_lastRun == 0 && m_runHours < 12)) { //for the first time, when runhours less than 12

                    m_preRunHours = m_runHours;
                    long currentZoneTime = m_sdf.parse(strCurrentDate).getTime();
                    // The 1000L keeps the product in long arithmetic.
                    long incrementTime = m_runHours * 3600 * 1000L;
                    if (currentZoneTime - m_reportStartTime > 60 * 1000) {
                        long usn = rs.getLong(17);
                        HistoryConfigVO historyConfig = historyConfigMap.get(m_strConfigIdx);
                        // The first sighting of this config, or a higher USN showing it was
                        // edited, only caches the latest interval boundary at or before now and
                        // skips the row. A later execute() on this task instance then runs it from
                        // that boundary plus one interval.
                        if ((historyConfig == null) || (historyConfig.getUsn() < usn)) {
                            int i = 1;
                             // Counts whole intervals from the start up to now. Example: start
                             // 00:00, RUNHOURS 4, now 09:30: 09:30 >= 04:00 gives i=2, 09:30 >=
                             // 08:00 gives i=3, and 12:00 stops the loop. The cached boundary is
                             // start + 4h*2 = 08:00, so the next pass schedules 12:00.
                             while (currentZoneTime >= m_reportStartTime + incrementTime * i) {
                                i++;
                            }
                            historyConfig = new HistoryConfigVO(m_strConfigIdx, usn, m_reportStartTime + incrementTime * (i - 1));
                            historyConfigMap.put(m_strConfigIdx, historyConfig);
                            continue;
                        } else {
                             m_scheduledRunTime    = historyConfig.getLastRunTime()+incrementTime;
                             needRemoveKeyFlag = true;
                        }

                    } else {
                        // Rows are only selected once STARTTIME has passed, so here now is within
                        // one minute of the start and the start itself is the due time.
                        m_scheduledRunTime = m_reportStartTime;
                    }

                } else {
                      // Schedules in hours that are 12 or more, and runs after the first, follow
                      // the same rule as the monthly branch: compute NEXT_STARTTIME once, and
                      // recompute only when RUNHOURS changed.
                      if(m_nextStartTime==0) {
                       if (m_lastRun == 0) {
                                // A report that never ran is first due at its start time.
                                m_nextStartTime = m_reportStartTime;
                            } else {
                              m_nextStartTime = calculationOfTimeForDHW(m_reportStartTime);
                            }
                       pstmtUPDATE1.setLong(1, m_nextStartTime);
                       pstmtUPDATE1.setInt(2, m_runHours);
                       pstmtUPDATE1.setString(3, m_strConfigIdx);
                       pstmtUPDATE1.executeUpdate();
                       m_scheduledRunTime = m_nextStartTime;

                      } else {
                        //Execute when time interval changes
                        if (m_preRunHours != m_runHours) {
                             m_nextStartTime = calculationOfTimeForDHW(m_reportStartTime);
                             pstmtUPDATE1.setLong(1, m_nextStartTime);
                             pstmtUPDATE1.setInt(2, m_runHours);
                             pstmtUPDATE1.setString(3, m_strConfigIdx);
                             pstmtUPDATE1.executeUpdate();
                        }
                            m_scheduledRunTime = m_nextStartTime;
                    }

                }

                // When the DST state differs between the last run and now, the due time shifts by
                // the zone's DST savings so the report keeps its local wall-clock time. With
                // m_lastRun 0, the state now is used for both, so no shift is applied.
                if (!isLastRunInDST && timeZone.inDaylightTime(dtNow)) {
                    ServerLogger.debugThreadFine("Standard Time to Daylight Saving Time, adjust the scheduled time accordingly... ");
                    ServerLogger.debugThreadFine("Before adjusting the DST, the scheduled time is: "
                            + m_scheduledRunTime + ", the time zone is:" + m_strTZName + " , the date is: "
                            + new Date(m_scheduledRunTime));
                    m_scheduledRunTime -= timeZone.getDSTSavings();
                    ServerLogger.debugThreadFine("After adjusting the DST, the scheduledRunTime time is: "
                            + m_scheduledRunTime + ", the time zone is:" + m_strTZName + ", date is: "
                            + new Date(m_scheduledRunTime));
                } else if (isLastRunInDST && !timeZone.inDaylightTime(dtNow)) {
                    // Daylight Saving Time to Standard Time
                    ServerLogger.debugThreadFine("Daylight Saving Time to Standard Time, adjust the scheduled time accordingly... ");
                    ServerLogger.debugThreadFine("Before adjusting the DST, the scheduled time is: "
                            + m_scheduledRunTime + ", the time zone is:" + m_strTZName + " , the date is: "
                            + new Date(m_scheduledRunTime));

                    m_scheduledRunTime += timeZone.getDSTSavings();

                    ServerLogger.debugThreadFine("After adjusting the DST, the scheduledRunTime time is: "
                            + m_scheduledRunTime + ", the time zone is:" + m_strTZName + ", date is: "
                            + new Date(m_scheduledRunTime));
                }

                // This continue comes before the try, so strPrevAdminID is not updated for a row
                // that is not yet due.
                if (dtNow.getTime() < m_scheduledRunTime) {
                    ServerLogger.debugThreadInfo("Every " + m_runHours + "," + dtNow.getTime() + "<"
                            + m_scheduledRunTime + " ,skip...");
                    continue;
                }

                // The cache entry is dropped only once the report is due and about to run. After
                // that, LASTRUN is nonzero, so this row no longer takes the first-run branch.
                if (needRemoveKeyFlag) {
                   historyConfigMap.remove(m_strConfigIdx);
                }

                try {

                    if (!m_strAdminID.equals(strPrevAdminID)) {

                        m_strAdminName = getAdminName();
                        //Close last connection and re-open if we need to
                        if (strPrevAdminID != null) {
                            m_srh.logout();
                        }
                        // The left outer join yields a null domain for an admin with no
                        // IDENTITY_MAP row.
                        if (m_strDomainName == null) {
                            m_strDomainName = "";
                        }
                        m_srh.doReportingLogin(m_strAdminID, m_strDomainName);
                        m_srh.doIntegratedLogin(m_strAdminName, m_strTZOffset);
                    }
                    // The admin is recorded only once login succeeded, so a following row for the
                    // same admin retries a failed login.
                    strPrevAdminID = m_strAdminID;
                    generateReport();

                    ServerLogger.debugThreadFine("Time is "
                            + String.valueOf((System.currentTimeMillis() - startTime_PerType) / 1000)
                            + " seconds to generateReport->m_strConfigName: " + m_strConfigName);
                } catch (Exception ioe) {
                    ServerLogger.logServerSystem(273, ioe.getMessage(), Level.SEVERE);
                    ServerLogger.log(this, ioe);
                    TaskMonitor.setError(getTaskName(), ioe);
                }

            }
            ServerLogger.debugThreadFine("Total Time is "
                    + String.valueOf((System.currentTimeMillis() - startTime) / 1000) + " seconds to generateReport ");
        } catch (RuntimeException ex) {
            systemRecord = ScheduledReportingHelper.createSystemLogForFailure(ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            systemRecord = ScheduledReportingHelper.createSystemLogForFailure(ex.getMessage());
            throw ex;
        } finally {

            // The helper, result set, statements and connection are closed on every exit. The
            // fields are nulled so the next run opens fresh ones.
            if (m_srh != null) {
                m_srh.close();
                m_srh = null;
            }

            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeStatement(m_pstmtUPDATE);
            DatabaseUtilities.closeStatement(pstmtUPDATE1);
            DatabaseUtilities.closeConnection(m_conn);

            m_pstmtUPDATE = null;
            m_conn = null;

            if (systemRecord != null) {
                ServerLogger.log(systemRecord);
            }
        }
    }

    /**
     * Finds the time zone for a given zone ID and time zone offset.
     * <P>
     * Since there can be multiple zone IDs for the same time zone, the specific
     * zone ID that was selected should be used to find the correct time zone.
     * If the zone ID is not known, then the time zone offset in minutes is used.
     *
     * @param zoneId the zone ID o f the timezone, null if not applicable
     * @param tzOffset the time zone offset in minutes to UTC
     * @return the time zone for this id and offset, GMT if not found
     */
    TimeZone getTimeZone(String zoneId, Integer tzOffset) {
        ServerLogger.debugThreadFine("ScheduledReportingTask > getTimeZone > enter with zoneId=" + zoneId + " tzOffset=" + tzOffset);

        // A missing offset is treated as UTC.
        if (tzOffset == null) {
            tzOffset = 0;
            ServerLogger.debugThreadWarning("ScheduledReportingTask > getTimeZone > time zone offset was null, forcing offset to UTC");
        }

        TimeZone timeZone;

        //timezone name is not null, use as primary method of obtaining TimeZone
        if (zoneId!=null) {
            // An unknown zone ID yields GMT from TimeZone.getTimeZone.
            timeZone = TimeZone.getTimeZone(zoneId);
            ServerLogger.debugThreadFine("ScheduledReportingTask > getTimeZone > timeZone set properly");
        }
        else {
            //timezone name is not available or invalid, then use offset and the time zone ID which matched the offset
            Integer tzOffsetInMillis = tzOffset * 60 * 1000;
            String[] availableIDs = TimeZone.getAvailableIDs(tzOffsetInMillis);
            if (availableIDs!=null && availableIDs.length>0) {
                //The offset has been defined, this time zone is using an offset to UTC which matches that of a timezone ID
                timeZone = TimeZone.getTimeZone(availableIDs[0]);
                ServerLogger.debugThreadFine("ScheduledReportingTask > getTimeZone > timezone set to zone ID: " + availableIDs[0]);
            }
            else {
                //The offset has not been defined, created GMT constructor, only TZ offset available
                Integer tzOffsetInHours = tzOffset / 60;
                timeZone = TimeZone.getTimeZone("GMT" + tzOffsetInHours);
                ServerLogger.debugThreadFine("ScheduledReportingTask > getTimeZone > timezone set to custom zone ID: GMT" + tzOffset);
            }
        }
        return timeZone;
    }

    /**
     * Generate report of this scheduled report structure.
     *
     * @throws IOException if the report could not be generated or mailed
     */
    private void generateReport() throws SQLException, IOException, MalformedURLException, ServerException, SAXException {

        // Prepared lazily once per execute() and reused for every row. It is closed and cleared in
        // the finally, so the next run prepares it again.
        if (m_pstmtUPDATE == null) {
            m_pstmtUPDATE = m_conn.prepareStatement(sqlUPDATE);
        }

        String sysAdminMailIds = null;
        // 1 adds the addresses of all system administrators to the recipients.
        if (1 == m_isMailToSysAdmin) {
            sysAdminMailIds = getSystemAdminEmails();
        } else {
            sysAdminMailIds = "";
        }

        // only generate and send report if Email address defined either for recipient or System administrator.
        if ((m_strEmail.length() != 0 && !" ".equals(m_strEmail)) || sysAdminMailIds.length() > 0) {

            File reportFile = null;
            Properties props = null;

            props = m_srh.getForm(m_strConfigIdx, m_strReportID, m_strFilterName);
            props.setProperty("TzOffset",m_strTZOffset);
            reportFile = m_reportWriter.generateReport(m_srh,
                    m_srh.getReportPage(m_strReportID, (String) props.get("action")), props, m_strConfigName, m_strTZOffset, m_strTZName);

            try {
                if (sysAdminMailIds.length() > 0) {
                    if (m_strEmail.length() != 0 && !" ".equals(m_strEmail)) {
                        // getSystemAdminEmails ends every address with a comma, so prefixing gives
                        // a comma-separated list, for example "a@x,b@y," + "c@z".
                        m_strEmail = sysAdminMailIds + m_strEmail;
                    } else {
                        m_strEmail = sysAdminMailIds;
                    }
                    ServerLogger.debugLog("Adding email addresses of all System Administrators");
                }
                ServerLogger.debugLog("Sending mail to:" + m_strEmail);
                mailIt(reportFile);
            } catch (IOException ioe) {
                ServerLogger.logServerSystem(284, ioe.getMessage(), Level.SEVERE);
                ServerLogger.log(Level.SEVERE, ioe.getLocalizedMessage());
                throw ioe;
            } finally {
                // The temporary report file is deleted even when mailing failed, unless
                // troubleshooting is "1".
                if (reportFile != null) {
                    if (!"1".equals(m_cfg_troubleshoot)) {
                        com.ralrora.scm.util.Utility.delete(reportFile);
                    } else {
                        ServerLogger.debugThreadFine("Scheduled Reporting troubleshooting is on.  Temp file will not be deleted.");
                    }
                }
            }

        }

        // The next start is stepped from the time this run was due, or from the report start on a
        // first hourly run. The update runs even when no recipient was mailed, so the schedule
        // still advances.
        long nextstart = 0;

        if (m_runHours % HOURS_ONE_MONTH == 0) {
            nextstart = calculateReportScheduleForMonth(m_scheduledRunTime);
        } else {
            long prevTimeRun = 0;
            if (m_lastRun == 0) {
                prevTimeRun = m_reportStartTime;
            } else {
                prevTimeRun = m_scheduledRunTime;
            }
            nextstart = calculationOfTimeForDHW(prevTimeRun);
        }
        m_pstmtUPDATE.setLong(1, System.currentTimeMillis());
        m_pstmtUPDATE.setLong(2, DatabaseUtilities.getNextUSN());
        m_pstmtUPDATE.setLong(3, com.ralrora.scm.common.configobject.TimeUtil.getServerTime());
        m_pstmtUPDATE.setLong(4, nextstart);
        // Storing RUNHOURS as PREV_RUNHOURS keeps the interval-change check in execute() from
        // recomputing the next start on the next pass.
        m_pstmtUPDATE.setInt(5, m_runHours);
        m_pstmtUPDATE.setString(6,m_strConfigIdx);
        m_pstmtUPDATE.executeUpdate();

    }

    private String getSystemAdminEmails() {
        StringBuffer sysAdminMailIds = new StringBuffer(128);
        try {
            com.ralrora.scm.server.configmanager.ConfigManager manager = com.ralrora.scm.server.configmanager.ConfigManager.
                    getReadonlyConfigManager();
            com.ralrora.scm.common.configobject.schema.SemConfigRoot root = manager.getSemConfigRootObject();
            com.ralrora.scm.common.configobject.schema.SemLocalSettings localSettings = manager.getSemLocalSettings();

            if (root == null || localSettings == null) {
                throw new com.ralrora.scm.server.util.ScmServerError("Can't read data from metadata database!");
            }

            com.ralrora.scm.common.configobject.schema.SysAdministratorArray rootAdministratorarray = manager.getSysAdministratorArray();

            for (int i = 0; i < rootAdministratorarray.getSemAdministratorCount(); i++) {
                com.ralrora.scm.common.configobject.schema.SemAdministrator adm =
                        rootAdministratorarray.getSemAdministrator(i);
                String emailId = adm.getOptEmailAddress();
                // Only addresses whose trimmed length is above 1 are kept. Each is followed by a
                // comma.
                if (emailId != null && emailId.trim().length() > 1) {
                    sysAdminMailIds.append(emailId).append(',');
                }
            }
        } catch (com.ralrora.scm.server.util.ServerException ex) {
            ex.printStackTrace();
        }
        return (sysAdminMailIds.length() > 0) ? sysAdminMailIds.toString() : "";
    }

    /**
     * Mail the file to who ever created the reporting structure.
     *
     * @param file the file that will be sent via SCM Mailer.
     */
    private void mailIt(File file) throws IOException {
        Vector<String> attachment = new Vector<String>(1);
        attachment.add(file.getCanonicalPath());

        StringBuffer subject = new StringBuffer(m_messages.getString("com.ralrora.scm.server.task.task", MSG_SUBJECT));
        subject.append(" ");
        subject.append(m_strConfigName);

        StringBuffer content = new StringBuffer(m_messages.getString("com.ralrora.scm.server.task.task", MSG_SCHEDULED_BY));
        content.append(" ");
        content.append(m_strAdminName);
        content.append(DOT_CHARACTER);
        content.append(LINE_TERM);
        content.append(new StringBuffer(m_messages.getString("com.ralrora.scm.server.task.task", SERVER_NAME)));
        content.append(" ");
        content.append(m_strServerName);
        content.append(DOT_CHARACTER);
        content.append(LINE_TERM);
        content.append(new StringBuffer(m_messages.getString("com.ralrora.scm.server.task.task", IP_ADDRESS)));
        content.append(" ");
        content.append(com.ralrora.scm.util.NetworkUtils.getLocalHostAddresses());
        content.append(DOT_CHARACTER);
        content.append(LINE_TERM);
        content.append(m_messages.getString("com.ralrora.scm.server.task.task", MSG_GENERATED_ON));
        content.append(" ");
        // Output the timestamp
        Date d = new Date();

        // Set the correct timezone
        try {

            TimeZone tz = null;

            //If we have a TZName then we can get an instance of that tz. else we do the m_strTZOffset created during the reportFilter structure creation
            if (m_strTZName != null && m_strTZName.length() != 0) {
                tz = TimeZone.getTimeZone(m_strTZName);
            } else {
                tz = TimeZone.getTimeZone("GMT");
                // Without a zone name, the instant is shifted by the stored offset in minutes and
                // then shown in GMT. For example, "300" moves the shown time back 5 hours.
                d.setTime(d.getTime() - ((Long.parseLong(m_strTZOffset) * 60L) * 1000L));
            }

            m_df.setTimeZone(tz);
            content.append(m_df.format(d));

        } catch (NumberFormatException nfe) {

            // Thrown when m_strTZOffset is not a number

            m_df.setTimeZone(TimeZone.getTimeZone("GMT"));
            content.append(m_df.format(d));
            content.append(" GMT");
        }

        content.append(DOT_CHARACTER);
        content.append(LINE_TERM);
        content.append(m_messages.getString("com.ralrora.scm.server.task.task", MSG_REPORT_TYPE));
        content.append(" ");
        content.append(m_messages.getString("com.ralrora.scm.server.task.task", m_srh.getReportType(m_strReportID)));
        content.append(DOT_CHARACTER);
        content.append(LINE_TERM);
        content.append(m_messages.getString("com.ralrora.scm.server.task.task", MSG_DESCRIPTION));
        content.append(" ");
        content.append(m_strDescription);
        // The period is added only for a non-blank description.
        if (!m_strDescription.trim().equals("")) {
            content.append(DOT_CHARACTER);
        }

        content.append(LINE_TERM);
        content.append(LINE_TERM);
        content.append(m_messages.getString("com.ralrora.scm.server.task.task", MSG_NOTE));

        ServerLogger.debugThreadFine(subject.toString());
        ServerLogger.debugThreadFine(content.toString());

        // A new MailUtil is created for every mail.
        m_mailUtil = new MailUtil();
        m_mailUtil.sendMail(null, m_strEmail, null, subject.toString(), content.toString(),
                            attachment, "text/plain");

    } // method:mailIt()

    /**
     * Cache entry for a first-run hourly config: the USN it was seen with and the interval
     * boundary at or before that pass.
     */
    private static class HistoryConfigVO {

        private String historyConfigIndex;

        private long usn;
        private long lastRunTime;

        public HistoryConfigVO(String historyConfigIndex, long usn, long lastRunTime) {
            this.historyConfigIndex = historyConfigIndex;
            this.usn = usn;
            this.lastRunTime = lastRunTime;
        }

        public String getHistoryConfigIndex() {
            return historyConfigIndex;
        }

        public void setHistoryConfigIndex(String historyConfigIndex) {
            this.historyConfigIndex = historyConfigIndex;
        }

        public long getUsn() {
            return usn;
        }

        public void setUsn(long usn) {
            this.usn = usn;
        }

        public long getLastRunTime() {
            return lastRunTime;
        }

        public void setLastRunTime(long lastRunTime) {
            this.lastRunTime = lastRunTime;
        }

    }

    /**
     * Calculate the next run time of a monthly scheduled report
     *
     * @param scheduledtime Starttime for the report
     * @return nextstartTime Generated time for when the reports should run
     */
    private long calculateReportScheduleForMonth(long scheduledtime) {
        int noOfMonths = m_runHours / HOURS_ONE_MONTH;
        int dummyDay = m_day;
        int dateOfReport = m_day;
        long nextStart = scheduledtime;
        Calendar lastSchedulecal = null;
        Calendar currentCaltime = Calendar.getInstance();
        int currentMonth = currentCaltime.get(Calendar.MONTH);
        int currentyear = currentCaltime.get(Calendar.YEAR);
        int month = 0;
        int year = 0;
        int maxDay = 0;
        int today = 0;

        int monthdifference = 0;
        for (int monthCounter = 0; monthCounter < noOfMonths; monthCounter++) {
            // Hour, minute and second fields are read in the JVM default time zone, because
            // Calendar.getInstance is used here and at scheduledRunDate.
            lastSchedulecal = Calendar.getInstance();
            lastSchedulecal.setTime(new Date(nextStart));
            month = lastSchedulecal.get(Calendar.MONTH);
            year = lastSchedulecal.get(Calendar.YEAR);

            // On the first step, a schedule already in or after the current month, by separate
            // year and month tests, just moves one month ahead on day m_day.
            if (((currentyear <= year) && (currentMonth <= month)) || (monthCounter != 0)) {
                lastSchedulecal = DateUtilities.getSameDayOfNextMonth(lastSchedulecal, m_day);
                nextStart = lastSchedulecal.getTimeInMillis();

            } else {
                // Otherwise the schedule jumps to the current month. The day is clamped to the
                // month's length while today is still before it, and the schedule moves to the
                // next month once today has reached it.
                maxDay = currentCaltime.getActualMaximum(Calendar.DAY_OF_MONTH);
                today = currentCaltime.get(Calendar.DAY_OF_MONTH);

                if (today < dateOfReport) {

                    if (dateOfReport > maxDay) {
                        dateOfReport = maxDay;
                    }

                } else {
                    currentMonth += 1;
                }

                // Month 12 wraps to January (0) of the following year.
                if (currentMonth == 12) {
                    currentMonth = currentMonth - 12;
                    currentyear = currentyear + 1;
                }

                lastSchedulecal.set(currentyear, currentMonth, dateOfReport, m_hour, m_min, m_second);
                nextStart = lastSchedulecal.getTimeInMillis();

            }

            // monthdifference counts months between the schedule's month and the chosen month,
            // then one more per later step. The loop stops at the first positive multiple of
            // noOfMonths, or after noOfMonths steps.
            if (monthCounter == 0) {
                int monthIncrement = 0;
                monthIncrement = (currentyear - year) * 12;
                monthdifference = monthIncrement - (month - currentMonth);

            } else {
                monthdifference += 1;
            }

            if ((monthdifference % noOfMonths == 0) && (monthdifference != 0)) {
                break;
            }

            // The day is reset each step, since the clamp above applies only to the month it was
            // computed for.
            dateOfReport = dummyDay;
        }

        return nextStart;
    }

    /**
     * Calculate the next run time of a report scheduled in hours (not monthly)
     *
     * @param prevTimeRun Starttime for the report
     * @return nextstart Generated time for next scheduled
     */
    private long calculationOfTimeForDHW(long prevTimeRun) {
        long updateLastRun = 0;
        long time_elapsed = 0;
        long hour_difference = 0;
        long nextstart = 0;
        time_elapsed = (new Date()).getTime() - prevTimeRun;
        // Truncates the elapsed time to whole intervals. The long casts matter because RUNHOURS *
        // 3,600,000 overflows an int above 596 hours. Example: RUNHOURS 24, 53h elapsed: 53/24 =
        // 2, giving 48h, so the next start is prevTimeRun + 72h. A negative elapsed time under one
        // interval truncates to 0 and gives prevTimeRun + one interval.
        hour_difference = (time_elapsed / (m_runHours * (long) ONE_HOUR)) * (m_runHours * (long) ONE_HOUR);
        updateLastRun = prevTimeRun + hour_difference;
        nextstart = updateLastRun + m_runHours * (long) ONE_HOUR;

        return nextstart;
    }

}
