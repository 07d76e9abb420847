/*
 * Reports one replication health value for the local site to the console. getLastReplicationStatus
 * reads the local site from the read-only configuration and reduces the states of its replication
 * partners to one of four codes. createResponseDocument writes that code into a ReplicationStatus
 * element with ResponseCode zero. The outgoing document and its Response element are kept in
 * fields, so handleRequest must set them before createResponseDocument runs.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is used to handle the replication status request.
 */
public class ReplicationStatusHandler implements Handler {

    /**
     * These four values are what the console receives in the ReplicationStatus element.
     */
    private static final int SUCCEEDED = 0;
    private static final int FAILED = 1;
    private static final int NOT_ENABLED = 2;
    private static final int NOT_STARTED = 3;
    /**
     * 86,400,000 ms. An hourly schedule counts as failed once the last success is older than this.
     */
    private static final long MILLISECONDS_OF_A_DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * 259,200,000 ms, the staleness limit for a daily schedule.
     */
    private static final long MILLISECONDS_OF_THREE_DAYS = TimeUnit.DAYS.toMillis(3);

    private Document document;
    private Element root;

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        this.document = doc;
        NodeList list = this.document.getElementsByTagName("Response");
        root = (Element) list.item(0);
        try {
            // Get the replication status.
            int lastReplicationStatus = getLastReplicationStatus();
            ServerLogger.log(Level.INFO, "Replication status :[" + lastReplicationStatus + "]");

            createResponseDocument(lastReplicationStatus);
        } catch (ServerException e) {
            ServerLogger.log(Level.WARNING, e);
            root.setAttribute("ResponseCode", String.valueOf(e.getErrorCode() | e.getMessageId()));
        } catch (Exception e) {
            ServerLogger.log(Level.WARNING, e);
            root.setAttribute("ResponseCode", String.valueOf(268500993));
        }
    }

    private void createResponseDocument(int replicationStatus) {
        root.setAttribute("ResponseCode", String.valueOf(0));
        Element statusElement = this.document.createElement("ReplicationStatus");
        statusElement.setTextContent(Integer.toString(replicationStatus));
        root.appendChild(statusElement);
    }

    /**
     * This function returns the replication status of local server.
     * Any partner whose last replication failed or is overdue makes the status failed.
     *
     * @return the replication status
     */
    private int getLastReplicationStatus() throws ServerException {
        ConfigManager rOnlyConfigManager = ConfigManager.getReadonlyConfigManager();
        boolean allPartnerDisabled = true;
        boolean replicationHappened = false;
        String siteId = ScmProperties.getSiteId();
        ServerLogger.log(Level.FINE, "Check replication time on site:[" + siteId + "].");
        SemSite site = rOnlyConfigManager.getSemSiteObject(new GUID(siteId));

        // A missing or suspended site throws, and handleRequest turns that into the OR of the
        // exception's error code and message id.
        if (site == null || Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended())) {
            throw new ServerException(new Exception("Retrive local site failed or it's suspended!"));
        }

        // A site without any partnership list is reported as not enabled.
        if (site.getReplication() == null || site.getReplication().getReplicationPartnerArray() == null
                || site.getReplication().getReplicationPartnerArray().getReplicationPartnership() == null) {
            return NOT_ENABLED;
        }

        Long lastSuccRepTime;
        Long lastFailedRepTime;
        // The first partner found failing returns at once, so later partners are not examined.
        for (ReplicationPartnership p : site.getReplication()
                .getReplicationPartnerArray().getReplicationPartnership()) {
            boolean enabled = Utility.getBooleanValue(p.getOptEnable(), p.getDefEnable());
            // Partners that are disabled or have no state are skipped and do not count as enabled.
            if (enabled && p.getPartnerState() != null) {
                allPartnerDisabled = false;
                lastSuccRepTime = p.getPartnerState().getOptLastSuccessfulReplicationTime();
                // Both times null means this partner has not replicated yet. Only a failure time
                // gives FAILED. A missing failure time becomes 0, so any success time counts as
                // newer.
                lastFailedRepTime = p.getPartnerState().getOptLastFailedReplicationTime();

                // Replication hasn't started with this partner yet.
                if (lastSuccRepTime == null && lastFailedRepTime == null)
                    continue;
                else if (lastSuccRepTime == null) // Last replication failed.
                    return FAILED;
                else if (lastFailedRepTime == null)
                    lastFailedRepTime = 0L;

                // This flag is set only for partners with a success time. For example, success at
                // 5000 and failure at 7000 returns FAILED, while failure at 3000 passes on to the
                // schedule check.
                replicationHappened = true;
                // Consider the replication has failed if current failure time > current success time.
                if (lastFailedRepTime > lastSuccRepTime) {
                    return FAILED;
                }
                if (p.getOptSchedule() != null) {
                    boolean scheduledEnabled = Utility.getBooleanValue(p.getOptSchedule().getOptEnable(), p.getOptSchedule().getDefEnable());
                    String intervalType = ReplicationManager.getReplicationFrequency(p.getOptSchedule());
                    // Overdue is measured against server time. With a daily schedule and the last
                    // success four days ago, 345,600,000 ms exceeds the three-day limit and
                    // returns FAILED. Disabled schedules and other frequencies are never overdue
                    // here.
                    if (scheduledEnabled && "Hourly".equals(intervalType) && (TimeUtil.getServerTime() - lastSuccRepTime > MILLISECONDS_OF_A_DAY)) {
                        return FAILED;
                    }
                    else if (scheduledEnabled && "Daily".equals(intervalType) && (TimeUtil.getServerTime() - lastSuccRepTime > MILLISECONDS_OF_THREE_DAYS)) {
                        return FAILED;
                    }
                }
            }
        }

        // Order matters. No enabled partner with state gives NOT_ENABLED, and an empty partnership
        // list ends the same way. Enabled partners that all lack times give NOT_STARTED, and
        // otherwise the result is SUCCEEDED.
        if (allPartnerDisabled) {
            return NOT_ENABLED;
        } else if (!replicationHappened) {
            return NOT_STARTED;
        } else {
            return SUCCEEDED;
        }
    }

}
