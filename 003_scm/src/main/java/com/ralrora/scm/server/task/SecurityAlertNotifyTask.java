package com.ralrora.scm.server.task;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Alert mails to the administrators about the state of the server. On each run (once a minute)
 * it tests the database connection and mails the administrators once when the database can not
 * be reached, and again only after it was back. The database check as the run's work is a guess
 * from doDatabaseDownMail; the mail text keys are a guess too.
 */
public class SecurityAlertNotifyTask extends TimerTask {

    private static final String MESSAGES = "com.ralrora.scm.server.task.task";

    /**
     * Per instance, so a new task instance may mail again for an outage already reported. Only the
     * timer thread touches it.
     */
    private boolean m_databaseDownMailed = false;

    @Override
    public void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName("SecurityAlertNotifyTask");
        TaskMonitor.start("SecurityAlertNotifyTask");
        try {
            // A good connection resets the flag, so the next outage is mailed again.
            if (DatabaseUtilities.testConnection(true)) {
                m_databaseDownMailed = false;
            } else if (!m_databaseDownMailed) {
                MessageResources messages = MessageResources.getInstance();
                doDatabaseDownMail(new MailUtil(false),
                        messages.getString(MESSAGES, "SecurityAlertNotifyTask.dbDownSub"),
                        messages.getString(MESSAGES, "SecurityAlertNotifyTask.dbDownMsg"));
                // Set only after doDatabaseDownMail returns, so an exception leaves it false and
                // the next run tries again. A return with no administrator address still sets it.
                m_databaseDownMailed = true;
            }
        } catch (Throwable t) {
            ServerLogger.log(this, t);
            TaskMonitor.setError("SecurityAlertNotifyTask", t);
        } finally {
            TaskMonitor.stop("SecurityAlertNotifyTask");
            Thread.currentThread().setName(oldName);
        }
    }

    /**
     * Mails the subject and message to the administrators' addresses; does nothing when no
     * administrator address is set.
     */
    public void doDatabaseDownMail(MailUtil mailUtil, String subject, String msg) {
        String to = mailUtil.getAdminReciptants();
        // Null means no administrator address is set.
        if (to == null) {
            ServerLogger.log(Level.WARNING, "SecurityAlertNotifyTask: no administrator mail address for: " + subject);
            return;
        }
        StringBuffer buf = new StringBuffer();
        // The header is built first and the message appended after it.
        mailUtil.buildHeader(buf, null, null);
        mailUtil.sendMail(null, to, null, subject, buf.append(msg).toString(), null, "text/plain", true);
    }
}
