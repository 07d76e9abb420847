/*
 * A timer task that, on each run, emails every due scheduled report. It runs only on a reporting
 * server that can send mail. It opens a database connection, selects the enabled schedules whose
 * start time has passed and whose interval has elapsed, and logs in as each schedule's admin only
 * when the admin changes. For each row, generateReport builds an MHTML file with ReportWriter,
 * mails it, deletes the temp file and stamps LASTRUN. The current row's values live in instance
 * fields that generateReport and mailIt read. The finally block releases the helper, the
 * statements and the connection.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Scheduled reporting task.
 */
public class ScheduledReportingTask extends TimerTask
{
    /**
     * Separator between the lines of the mail body.
     */
    private static final String LINE_TERM = System.getProperty("line.separator");

    /**
     * Set to GMT in the constructor. It formats the STARTTIME comparison in the query and the
     * dates in the mail body.
     */
    private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Connection m_conn = null;
    /**
     * Picks schedules that are not deleted or disabled, joined with the owning admin's user name
     * and domain. run() appends the due-time conditions and the ordering.
     */
    private String sqlSELECT = "select H.HISTORYCONFIG_IDX, H.USER_ID, H.TZ_OFFSET, " + "H.FILTERNAME, H.REPORT_IDX, H.NAME, H.DESCRIPTION, H.EMAIL, "
                    + "A.USER_NAME, ID.NAME as DOMAIN " + "from HISTORYCONFIG H, ADMINUSER A, IDENTITY_MAP ID " + "where H.DELETED=0 and H.DISABLED=0 "
                    + "and H.USER_ID=A.USER_ID and A.DOMAIN_ID=ID.ID";
    /**
     * Parameters in order: last run in milliseconds, next USN, server time stamp, schedule index.
     */
    private String sqlUPDATE = "update HISTORYCONFIG set LASTRUN = ?, USN = ?, TIME_STAMP = ? where HISTORYCONFIG_IDX = ?";
    /**
     * Prepared lazily by the first generateReport of a run, then closed and reset in run's finally
     * block.
     */
    private PreparedStatement m_pstmtUPDATE = null;

    /**
     * Set once per run, before the query, so every schedule processed in one run gets the same
     * LASTRUN value.
     */
    private Date m_lastrun = null;
    /**
     * The fields from here to m_strTZOffset hold the current result row; they are overwritten for
     * each row and read by generateReport and mailIt.
     */
    private String m_strConfigIdx = null;
    private String m_strConfigName = null;
    private String m_strDescription = null;
    private String m_strAdminID = null;
    private String m_strAdminName = null;
    private String m_strDomainName = null;
    private String m_strReportID = null;
    private String m_strFilterName = null;
    private String m_strEmail = null;
    private String m_strTZOffset = null;

    private String m_cfg_troubleshoot = "0";

    private ScheduledReportingHelper m_srh = null;
    private ReportWriter m_reportWriter = null;
    private MailUtil m_mailUtil = null;
    private final MessageResources m_messages = MessageResources.getInstance();
    private static final String MSG_SUBJECT = "ScheduledReportingTask.mailtitle";
    private static final String MSG_SCHEDULED_BY = "ScheduledReportingTask.mailScheduledBy";
    private static final String MSG_GENERATED_ON = "ScheduledReportingTask.mailReportDate";
    private static final String MSG_REPORT_TYPE = "ScheduledReportingTask.mailReportType";
    private static final String MSG_DESCRIPTION = "ScheduledReportingTask.mailDescription";
    private static final String MSG_NOTE = "ScheduledReportingTask.mailmsg";

    public ScheduledReportingTask()
    {
        m_sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        // A value of "1" keeps each mailed temp file instead of deleting it.
        m_cfg_troubleshoot = ScmProperties.get("scm.sr.troubleshoot", "0");
    }

    /**
     * Entry point for timer thread.
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        String curName = Thread.currentThread().getName();
        // The timer thread is renamed for the duration of the task, and the finally block restores
        // its old name.
        Thread.currentThread().setName("ScheduledReportingTask");

        TaskMonitor.start("ScheduledReportingTask");

        Statement stmt = null;
        ResultSet rs = null;
        ServerSystemLogRecord systemLog = null;

        try
        {
            if (!ScheduledReportingHelper.isReportingServer())
            {
                // If this task was scheduled even though this is not a SR server, then don't
                // do or log anything here.
                return;
            }

            // Similarly, if this server can't even send mail,
            // don't do anything here.
            m_mailUtil = new MailUtil();
            if (!m_mailUtil.canSendMail())
            {
                return;
            }

            // everything looks ok, so start scheduling reports
            m_reportWriter = new ReportWriter();
            m_conn = DatabaseUtilities.getDefaultDatabaseConnection(true);

            m_srh = new ScheduledReportingHelper(m_conn);

            m_lastrun = new Date();
            Date now = new Date();
            String strDate = m_sdf.format(now);
            StringBuffer sb = new StringBuffer(sqlSELECT);
            // A row is due once its STARTTIME has passed and the current epoch seconds are at
            // least LASTRUN/1000 plus RUNHOURS*3600. For example, with RUNHOURS 24 it runs again
            // 86400 seconds after the last stored run.
            sb.append(" and H.STARTTIME <= '").append(strDate).append("' and ").append(now.getTime() / 1000).append(" >= H.LASTRUN/1000 + (convert(bigint, H.RUNHOURS)*3600)");

            // Ordering by User ID lets the loop below log in and out only when
            // the admin whose report settings are being processed changes.
            sb.append(" order by H.USER_ID");

            String lastAdminUserName = null;
            m_strAdminID = null;

            ServerLogger.debugThreadFine(sb.toString());
            stmt = m_conn.createStatement();
            rs = stmt.executeQuery(sb.toString());
            while (rs.next())
            {
                m_strConfigIdx = rs.getString(1);
                m_strAdminID = rs.getString(2);
                m_strTZOffset = rs.getString(3);
                m_strFilterName = StringUtilities.from_html_entities(rs.getString(4));
                m_strReportID = rs.getString(5);
                m_strConfigName = StringUtilities.from_html_entities(rs.getString(6));
                m_strDescription = StringUtilities.from_html_entities(rs.getString(7));
                m_strEmail = StringUtilities.from_html_entities(rs.getString(8));
                m_strAdminName = StringUtilities.from_html_entities(rs.getString(9));
                m_strDomainName = StringUtilities.from_html_entities(rs.getString(10));
                ServerLogger.debugThreadInfo("Time to generate scheduled report: " + m_strConfigName);

                try
                {
                    // The previous admin is logged out before the new one logs in. The reporting
                    // login has to come before the integrated login, which takes the admin name
                    // and time-zone offset.
                    if (!m_strAdminID.equals(lastAdminUserName))
                    {
                        // we have a new admin user ID here...
                        // if there was a previous user ID, log out of it
                        if (lastAdminUserName != null)
                        {
                            m_srh.logout();
                        }
                        // now set up this new user ID for scheduled
                        // reporting
                        m_srh.doReportingLogin(m_strAdminID, m_strDomainName);
                        m_srh.doIntegratedLogin(m_strAdminName, m_strTZOffset);
                        lastAdminUserName = m_strAdminID;
                    }
                    generateReport();
                }
                catch (Exception ex)
                {
                    // A failure affects only this schedule: it is logged and recorded in the
                    // system log at once, and systemLog is nulled so the finally block does not
                    // log it again. The loop then moves to the next row.
                    ServerLogger.log(this, ex);
                    // mail not sent, log system log
                    systemLog = ScheduledReportingHelper.createSystemLogForFailure(ex.getMessage());
                    ServerLogger.log(systemLog);
                    systemLog = null;
                    TaskMonitor.setError("ScheduledReportingTask", ex);
                }
            }
        }
        catch (Exception ex)
        {
            // An unexpected failure outside the per-row handling is built into systemLog here, but
            // it is written in the finally block.
            ServerLogger.log(this, ex);
            // we've encountered an unexpected situation, log it
            systemLog = ScheduledReportingHelper.createSystemLogForFailure(ex.getMessage());
            TaskMonitor.setError("ScheduledReportingTask", ex);
        }
        finally
        {
            // Releases everything in reverse order of use, even after an early return or an
            // exception.
            if (m_srh != null)
            {
                m_srh.close();
                m_srh = null;
            }
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeStatement(m_pstmtUPDATE);

            // Close the connection.
            DatabaseUtilities.closeConnection(m_conn);

            // Resetting the statement forces the next run to prepare it again on that run's new
            // connection, since generateReport prepares only when the field is null.
            m_pstmtUPDATE = null;
            m_conn = null;

            if (systemLog != null)
            {
                ServerLogger.log(systemLog);
            }

            TaskMonitor.stop("ScheduledReportingTask");
            Thread.currentThread().setName(curName);
        }
    }

    /**
     * When there is a recipient, it fetches the schedule's form and report page, writes the report
     * and mails it. It then records the run whether or not mail was sent. Any exception before the
     * update leaves LASTRUN unchanged, so the schedule stays due on the next run.
     */
    private void generateReport()
        throws SQLException, IOException, MalformedURLException, ServerException, SAXException
    {
        if (m_pstmtUPDATE == null)
        {
            m_pstmtUPDATE = m_conn.prepareStatement(sqlUPDATE);
        }

        // Only send a report on this schedule if there is an email address.
        if (!(m_strEmail.length() == 0) && !" ".equals(m_strEmail))
        {
            Properties form = m_srh.getForm(m_strConfigIdx, m_strReportID, m_strFilterName);
            // The form's "action" entry selects the report page URL that the writer fetches.
            File generatedFile = m_reportWriter.generateReport(m_srh, m_srh.getReportPage(m_strReportID, (String)form.get("action")), form, m_strConfigName);
            try
            {
                mailIt(generatedFile);
            }
            finally
            {
                // The temp file is deleted in a finally block, so it is removed even when mailing
                // throws, unless troubleshooting is "1".
                if (generatedFile != null)
                {
                    if (!"1".equals(m_cfg_troubleshoot))
                    {
                        generatedFile.delete();
                    }
                    else
                    {
                        ServerLogger.debugThreadFine("Scheduled Reporting troubleshooting is on.  Temp file will not be deleted.");
                    }
                }
            }
        }

        m_pstmtUPDATE.setLong(1, m_lastrun.getTime());
        m_pstmtUPDATE.setLong(2, DatabaseUtilities.getNextUSN());
        m_pstmtUPDATE.setLong(3, TimeUtil.getServerTime());
        m_pstmtUPDATE.setString(4, m_strConfigIdx);
        m_pstmtUPDATE.executeUpdate();
    }

    /**
     * Emails report to recipient.
     * 
     * @param report
     */
    private void mailIt(File report)
        throws IOException
    {
        // The report is attached by its canonical path, as the single entry in the attachment
        // list.
        Vector filenames = new Vector(1);
        filenames.add(report.getCanonicalPath());

        StringBuffer bodyText = new StringBuffer(m_messages.getString("com.ralrora.scm.server.task.task", MSG_SUBJECT));
        bodyText.append(" ");
        bodyText.append(m_strConfigName);

        StringBuffer content = new StringBuffer(m_messages.getString("com.ralrora.scm.server.task.task", MSG_SCHEDULED_BY));

        content.append(" ");
        content.append(m_strAdminName);
        content.append(LINE_TERM);
        content.append(m_messages.getString("com.ralrora.scm.server.task.task", MSG_GENERATED_ON));
        content.append(" ");

        // Make the date in the admin's local time.
        Date now = new Date();
        try
        {
            // The offset is in minutes and is subtracted. For example, with offset "300" and 15:00
            // GMT, the formatter (still set to GMT) prints 10:00. The GMT suffix is added only
            // when the offset cannot be parsed.
            now.setTime(now.getTime() - Integer.parseInt(m_strTZOffset) * 60 * 1000);
            content.append(m_sdf.format((now)));
        }
        catch (NumberFormatException ex)
        {
            // couldn't use tz offset, so use gmt
            content.append(m_sdf.format((now)));
            content.append(" GMT");
        }

        content.append(LINE_TERM);
        content.append(m_messages.getString("com.ralrora.scm.server.task.task", MSG_REPORT_TYPE));
        content.append(" ");
        // The report type returned by the helper is itself used as a message key, so the mail
        // shows its localized label.
        content.append(m_messages.getString("com.ralrora.scm.server.task.task", m_srh.getReportType(m_strReportID)));
        content.append(LINE_TERM);
        content.append(m_messages.getString("com.ralrora.scm.server.task.task", MSG_DESCRIPTION));
        content.append(" ");
        content.append(m_strDescription);
        content.append(LINE_TERM);
        content.append(LINE_TERM);
        content.append(m_messages.getString("com.ralrora.scm.server.task.task", MSG_NOTE));

        ServerLogger.debugThreadFine(bodyText.toString());
        ServerLogger.debugThreadFine(content.toString());

        // The subject is the localized title plus the schedule name; the body is sent as plain
        // text with the report attached.
        m_mailUtil.sendMail(null, m_strEmail, null, bodyText.toString(), content.toString(), filenames, "text/plain");
    }
}
