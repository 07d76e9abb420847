/*
 * Runs as a timer task that checks the server's license against what is actually deployed and
 * mails the administrators when something needs attention. run wraps checkLicense with task
 * monitoring and catches every failure. checkLicense collects recipient addresses from the
 * configuration, then sends up to three separate mails: one listing compliance violations, one
 * when the license expiration date is near, and one when the online subscription expiration date
 * is near. isLicenseCompliance asks getLicenseCompliance for the actual counts and reads each
 * limit check back from the returned LicenseCompliance object. Those counts come from two sources:
 * agent rows counted in the database, and sites, servers and enforcers walked through
 * ConfigManager.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RootAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LicenseCompliance;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.TimerTask;

/**
 * A Timer runs this task; it keeps no fields, so all work happens in static methods, and
 * getLicenseCompliance is public for use outside the timer too.
 */
public class LicenseTask extends TimerTask {
    public LicenseTask() {
    }

    /**
     * Checks license rights, monitors DB for agent count etc, determines the type of license and notifies users in case of
     * non-compliance.
     */
    public void run() {
        // The thread name is saved and restored in finally because a Timer runs all its tasks on
        // one thread; without the restore, later tasks on that thread would log under this task's
        // name.
        String saveThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("LicenseTask");
        TaskMonitor.start("LicenseTask");
        try {
            // Throwable is caught rather than rethrown because an exception escaping TimerTask.run
            // ends the Timer's thread and cancels every task scheduled on it; the error is
            // recorded with TaskMonitor instead.
            checkLicense();
        } catch (Throwable t) {
            ServerLogger.log(this, t);
            TaskMonitor.setError("LicenseTask", t);
        } finally {
            TaskMonitor.stop("LicenseTask");
            Thread.currentThread().setName(saveThreadName);
        }
    }

    /**
     * The only output of this method is mail, so it stops early when mail cannot go out; each of
     * the three mails is built and sent independently, so a near expiry date is reported whether
     * or not compliance passed.
     */
    public static void checkLicense() throws Exception, SQLException {
        MailUtil mailUtil = new MailUtil();
        // Returning here skips the compliance database queries entirely, not just the mail.
        if (!mailUtil.canSendMail())
            return;

        ConfigManager cm = ConfigManager.getConfigManager();
        SemLocalSettings localSettings = cm.getSemLocalSettings();
        GUID siteId = new GUID(localSettings.getSiteId());
        SemSite semSite = cm.getSemSiteObject(siteId);
        semSite.getOptExternalLogging();

        ScmLicense scmLicense = new ScmLicense(ScmProperties.getProductType());
        String to = "";

        // add all root administrators to the mail recipients
        SysAdministratorArray rootAdministratorArray = cm.getSysAdministratorArray();
        StringBuffer toBuf = new StringBuffer();

        // Builds a comma-separated recipient list and skips null or empty addresses; for example,
        // three administrators where only the first and third have addresses yield those two
        // addresses joined by one comma, with no leading or doubled separator.
        for (int i = 0; i < rootAdministratorArray.getSemAdministratorCount(); i++) {
            String mailAddr = rootAdministratorArray.getSemAdministrator(i).getOptEmailAddress();
            if (mailAddr != null && mailAddr.length() > 0) {
                if (toBuf.length() > 0)
                    toBuf.append(",");

                toBuf.append(mailAddr);
            }
        }
        to = toBuf.toString();
        // With no recipient no mail can be delivered, so none of the checks below run.
        if (to.length() == 0)
            return;

        /** **email admin to ask for new license** */
        StringBuffer info = new StringBuffer();
        // The header is written before the compliance check because isLicenseCompliance appends
        // its violation lines to this same buffer.
        mailUtil.buildHeader(info);
        // The compliance mail is sent only on failure; on success the header left in info is
        // thrown away when the buffer is cleared before the next mail.
        if (!isLicenseCompliance(scmLicense, info)) {
            info.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                    "LicenseTask.mailContactSymantecfornewlicense"));
            mailUtil.sendMail(null, to, null, MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                    "LicenseTask.mailtitleSymantecLicenseCompliianceCheckfailed"), info.toString(), null, "text/plain");
        }

        // One server time reading serves both expiry checks, so they compare against the same
        // instant.
        long now = TimeUtil.getServerTime();

        /** **email admin when evaluation liense is expiring** */
        Date expiredDate = scmLicense.getLicenseExpirationDate();
        if (expiredDate != null) {
            long diff = expiredDate.getTime() - now;
            // diff is the number of milliseconds until expiry, and a mail goes out only while it
            // lies strictly between 14 and 15 days (1,209,600,000 to 1,296,000,000 ms) or strictly
            // between 0 and 1 day (86,400,000 ms). For example, an expiry 14.5 days away sends a
            // mail, while one 7 days away or already past sends none, so how often the warning
            // repeats depends on how often the task runs.
            if (diff < (long) 15 * 24 * 3600 * 1000L && diff > (long) 14 * 24 * 3600 * 1000L
                    || diff < (long) 1 * 24 * 3600 * 1000L && diff > 0) {
                // The buffer is cleared and the header rebuilt so that text from the compliance
                // mail is not carried into this one.
                info.delete(0, info.length());
                mailUtil.buildHeader(info);
                info.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                        "LicenseTask.mailEvaluationLicenseexpire"));
                info.append(Utility.getDateTimeString(expiredDate, "MM/dd/yyyy", null));
                info.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                        "LicenseTask.mailContactSymcforInfo"));
                mailUtil.sendMail(null, to, null, MessageResources.getInstance().getString(
                        "com.ralrora.scm.server.task.task", "LicenseTask.mailtitleEvaluationLicenseexpiringsoon"), info
                    .toString(), null, "text/plain");
            }
        }

        /** **email admin when online subscription is expiring** */
        expiredDate = scmLicense.getOnlineSubscriptionExpirationDate();
        if (expiredDate != null) {
            long diff = expiredDate.getTime() - now;
            // Same two windows as the license expiry check above, applied to the online
            // subscription date.
            if (diff < (long) 15 * 24 * 3600 * 1000L && diff > (long) 14 * 24 * 3600 * 1000L
                    || diff < (long) 1 * 24 * 3600 * 1000L && diff > 0) {
                info.delete(0, info.length());
                mailUtil.buildHeader(info);

                // The localized template receives the feature name as argument 0 and the formatted
                // date as argument 1; the feature name is a fixed English string, not a resource.
                String infoMessage = MessageFormat.format(MessageResources.getInstance().getString(
                        "com.ralrora.scm.server.task.task", "LicenseTask.mailWillexpireon"), new Object[] {
                        "Online Subscription", Utility.getDateTimeString(expiredDate, "MM/dd/yyyy", null) });
                info.append(infoMessage);
                info.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                        "LicenseTask.mailContactSymctoextendsubscription"));
                String subject = MessageFormat.format(MessageResources.getInstance().getString(
                        "com.ralrora.scm.server.task.task", "LicenseTask.mailExpiringsoon"), new Object[] { "Online Subscription" });
                mailUtil.sendMail(null, to, null, subject, info.toString(), null, "text/plain");
            }
        }
    }

    /**
     * Get information about licenser compliance.
     * 
     * @param scmLicense
     *            Ralrora License object.
     * @return LicenseCompliance object.
     * @throws SQLException
     *             An error occurred while working with the database.
     * @throws ServerException
     *             An error occurred in the server.
     */
    public static LicenseCompliance getLicenseCompliance(ScmLicense scmLicense) throws SQLException, ServerException {
        // Starts from the license limits, then fills in actual usage: three agent counts from the
        // database, each queried only when its limit is not -1, and site, server and enforcer
        // counts from the configuration. Agent counts for unlimited types are never set here and
        // keep whatever the LicenseCompliance constructor gives them.
        LicenseCompliance licenseCompliance = new LicenseCompliance(scmLicense);
        Connection conn = null;
        Statement stmt = null;
        ResultSet rst = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.createStatement();
            // if the workstation agents are limited
            if (scmLicense.getWorkstationsAgentsCount() != -1) {
                // get the counts of workstation SCM agents
                rst = stmt
                    .executeQuery("SELECT COUNT(*) from SEM_AGENT WHERE DELETED = 0 AND AGENT_TYPE = '105' AND R_OS_TYPE < 33554432");
                // COUNT(*) without GROUP BY always returns exactly one row, so next() is called
                // without checking its result.
                rst.next();
                licenseCompliance.setWorkstationsAgentsCount(rst.getInt(1));
            }
            // if the servers agents are limited
            if (scmLicense.getServersAgentsCount() != -1) {
                // get the counts of server SCM agents
                rst = stmt
                    .executeQuery("SELECT COUNT(*) from SEM_AGENT WHERE DELETED = 0 AND AGENT_TYPE = '105' AND R_OS_TYPE >= 33554432");
                // The condition is the complement of the workstation query's, so a non-deleted
                // agent of this type with a non-null R_OS_TYPE is counted in exactly one of the
                // two totals.
                rst.next();
                licenseCompliance.setServersAgentsCount(rst.getInt(1));
            }
            // if the enforcement agents are limited
            if (scmLicense.getEnforcementAgentCount() != -1) {
                // get the counts of enforcement agents
                rst = stmt.executeQuery("SELECT COUNT(*) from SEM_AGENT WHERE DELETED = 0 AND AGENT_TYPE = '151'");
                rst.next();
                licenseCompliance.setEnforcementAgentCount(rst.getInt(1));
            }

            // verify for sites, servers and enforcers compliance
            ConfigManager cm = ConfigManager.getConfigManager();
            // Sites are listed as references in the root configuration object, and each site is
            // loaded by its target id.
            SemSiteArray siteArray = cm.getSemConfigRootObject().getSemSiteArray();
            scmLicense.getSiteCount();
            // Only sites that are not suspended add to any of these totals.
            int siteCount = 0;
            int serverCount = 0;
            int lanEnforcerCount = 0;
            int gatewayEnforcerCount = 0;
            int dhcpEnforcerCount = 0;

            for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
                ObjReference siteRef = siteArray.getObjReference(i);
                SemSite semSite = cm.getSemSiteObject(new GUID(siteRef.getTargetId()));
                Boolean isSuspended = semSite.getOptSuspended();
                // A site with no explicit suspended flag falls back to the value from
                // getDefSuspended.
                if (semSite.getOptSuspended() == null)
                    isSuspended = semSite.getDefSuspended();
                if (!isSuspended) {
                    siteCount++;
                    // Every server of an active site counts toward the server total.
                    serverCount += semSite.getServerArray().getSemServerCount();
                    EnforcerGroupTree enforcerGroupTree = semSite.getOptEnforcerGroupTree();
                    if (enforcerGroupTree != null) {
                        EnforcerGroup enforcerGroup = enforcerGroupTree.getEnforcerGroup();
                        for (int j = 0; j < enforcerGroup.getEnforcerGroupCount(); j++) {
                            ObjReference enforcerReference = enforcerGroup.getEnforcerGroup(j).getObjReference();
                            SeEnforcerPolicy enforcerPolicy = cm.getSeEnforcerPolicyObject(new GUID(enforcerReference.getTargetId()));
                            // Each policy is classified by the first enforcement setting present,
                            // checked in the order gateway, LAN, DHCP. A policy with several
                            // settings is therefore counted once, and a policy with none is not
                            // counted.
                            if (enforcerPolicy.getOptGatewayEnforcement() != null) {
                                gatewayEnforcerCount++;
                            } else if (enforcerPolicy.getOptLanEnforcement() != null) {
                                lanEnforcerCount++;
                            } else if (enforcerPolicy.getOptDhcpEnforcement() != null) {
                                dhcpEnforcerCount++;
                            }
                        }
                    }
                }
            }

            licenseCompliance.setSiteCount(siteCount);
            licenseCompliance.setServerCount(serverCount);
            licenseCompliance.setGatewayEnforcerCount(gatewayEnforcerCount);
            licenseCompliance.setLanEnforcerCount(lanEnforcerCount);
            licenseCompliance.setDhcpEnforcerCount(dhcpEnforcerCount);
        } finally {
            // cleanup
            DatabaseUtilities.closeResultSet(rst);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
        return licenseCompliance;
    }

    /**
     * Asks server for current agent count, site count, server count and verifies it against license rights. If within limits,
     * does nothing, otherwise appends the details of the violation to info.
     * 
     * @param scmLicense
     *            The license of this SCM
     * @param info
     *            Used to pass out details about any compliance issues
     * @return <code>true</code> if the license is in compliance; otherwise <code>false</code>.
     * @throws SQLException
     *             An error occurred while working with the database.
     * @throws ServerException
     *             An error occurred in the server.
     */
    private static boolean isLicenseCompliance(ScmLicense scmLicense, StringBuffer info) throws SQLException, ServerException {
        // Each failed limit adds its own line to info and clears the flag without returning, so
        // one mail lists every exceeded limit; each line is a fixed English label followed by the
        // shared localized suffix.
        boolean isCompliance = true;

        // An expired license short-circuits: no counts are gathered and only the expiry message is
        // added.
        if (scmLicense.isLicenseExpired()) {
            info.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                    "LicenseTask.mailSymcEvaluationLicenseexpired"));
            return false;
        }

        // compare the license compliance
        LicenseCompliance licenseCompliance = getLicenseCompliance(scmLicense);
        if (!licenseCompliance.isWorkstationsAgentsCompliance()) {
            // Each entry starts with a CRLF line break so it sits on its own line below the header
            // that checkLicense wrote.
            info.append("\r\n").append(
                    "Number of Protection Agents (Desktop)" + MessageResources.getInstance().getString(
                            "com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
            isCompliance = false;
        }
        if (!licenseCompliance.isServersAgentsCompliance()) {
            info.append("\r\n").append(
                    "Number of Protection Agents (Server)" + MessageResources.getInstance().getString(
                            "com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
            isCompliance = false;
        }
        if (!licenseCompliance.isEnforcementAgentCompliance()) {
            info.append("\r\n").append(
                    "Number of Enforcement Agents" + MessageResources.getInstance().getString(
                            "com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
            isCompliance = false;
        }
        if (!licenseCompliance.isSiteCompliance()) {
            info.append("\r\n").append(
                    "Number of Sites" + MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                            "LicenseTask.mailexceededmaximunlimit"));
            isCompliance = false;
        }
        if (!licenseCompliance.isServerCompliance()) {
            info.append("\r\n").append(
                    "Number of Servers" + MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                            "LicenseTask.mailexceededmaximunlimit"));
            isCompliance = false;
        }
        if (!licenseCompliance.isGatewayEnforcerCompliance()) {
            info.append("\r\n").append(
                    "Gateway Enforcers" + MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                            "LicenseTask.mailexceededmaximunlimit"));
            isCompliance = false;
        }
        if (!licenseCompliance.isLanEnforcerCompliance()) {
            info.append("\r\n").append(
                    "LAN Enforcers" + MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                            "LicenseTask.mailexceededmaximunlimit"));
            isCompliance = false;
        }
        if (!licenseCompliance.isDhcpEnforcerCompliance()) {
            info.append("\r\n").append(
                    "DHCP Enforcers" + MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
                            "LicenseTask.mailexceededmaximunlimit"));
            isCompliance = false;
        }
        // true means no check failed, and checkLicense then sends no compliance mail.
        return isCompliance;
    }
}
