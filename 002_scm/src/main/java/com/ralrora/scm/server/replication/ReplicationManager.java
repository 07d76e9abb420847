package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PartnerState;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SiteContactArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.task.TaskSchedule;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * The replication engine of the server. It reads the replication partnerships of the local site,
 * keeps one scheduled ReplicationTask per partner on the LocalPartner (only on the primary server
 * of the site, the first server of the site's server array), runs and cancels one-time
 * replications, and switches the USN cache of the database layer: while the site replicates,
 * every change takes its own USN (strict mode) so that no change is missed by a partner.
 */
public class ReplicationManager {
    /** Aggregation of replication data starts (setUSNCacheConditionally). */
    public static final int AGGREGATION_BEGIN = 1;

    /** Aggregation of replication data ends (setUSNCacheConditionally). */
    public static final int AGGREGATION_END = 2;

    /**
     * The singleton is built eagerly and its constructor is private, so getInstance always returns
     * this one object.
     */
    private static final ReplicationManager INSTANCE = new ReplicationManager();

    /**
     * This is only cached once a named local site has been read. Until then every getLocalPartner
     * call reads the database again.
     */
    private LocalPartner localPartner;

    /** Names of the partners a replication runs with right now. */
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    /** Names of the partners whose running replication was asked to stop. */
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    /** Number of replication data aggregations under way on this server. */
    private int activeAggregations = 0;

    private ReplicationManager() {
    }

    public static ReplicationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the engine at server start: sets the USN cache from the local site and schedules the
     * replication with every partner.
     */
    public synchronized void startReplicationEngine() {
        ServerLogger.debugThread(Level.WARNING, "ReplicationManager>> startReplicationEngine: Begin...");
        // The cache is set before scheduling so that a failed refresh still leaves USNs matching
        // the site. The refresh sets them again.
        setUSNCache();
        refreshRemotePartners();
        ServerLogger.debugThread(Level.WARNING, "ReplicationManager>> startReplicationEngine: Done!");
    }

    /**
     * Drops every scheduled replication and schedules again each enabled partnership of the local
     * site. Nothing is scheduled on a server that is not the site's primary server.
     */
    public synchronized void refreshRemotePartners() {
        try {
            LocalPartner local = getLocalPartner();
            // Partners are dropped before the primary check, so a server that is no longer primary
            // loses its schedules.
            local.unsubscribeFromAllRemotePartner();
            if (!isPrimaryServer()) {
                ServerLogger.debugThread(Level.WARNING, "ReplicationManager>> refreshRemotePartners: not the primary server, no replication is scheduled.");
                // A non-primary server still takes its USN cache from the site's partnerships.
                setUSNCache();
                return;
            }
            SemSite localSite = getLocalSite();
            // A site without replication data throws here, and the catch below leaves nothing
            // scheduled.
            ReplicationPartnerArray partners = localSite.getReplication().getReplicationPartnerArray();
            for (int i = 0; i < partners.getReplicationPartnershipCount(); i++) {
                // Disabled partnerships and unknown or suspended sites give null and are skipped.
                RemotePartner remotePartner = createRemotePartner(partners.getReplicationPartnership(i));
                if (remotePartner != null) {
                    local.subscribeTo(remotePartner, false, false);
                }
            }
            setUSNCache(localSite);
        } catch (Throwable ex) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationManager>> refreshRemotePartners: Error->");
            ServerLogger.log(ex);
        }
    }

    /**
     * Schedules again the replication with the named partner, after its partnership was added or
     * changed; a partnership that is gone or disabled is only unscheduled.
     */
    public synchronized void refreshRemotePartner(String remoteSiteName) {
        try {
            LocalPartner local = getLocalPartner();
            // The partner is unscheduled on every server, but only the primary schedules it again.
            local.unsubscribeFromRemotePartner(remoteSiteName);
            SemSite localSite = getLocalSite();
            if (isPrimaryServer()) {
                RemotePartner remotePartner = createRemotePartner(getReplicationPartnership(localSite, remoteSiteName));
                if (remotePartner != null) {
                    local.subscribeTo(remotePartner, false, false);
                }
            }
            // The cache is recomputed on every server, since the partnership set may have changed.
            setUSNCache(localSite);
        } catch (Throwable ex) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationManager>> refreshRemotePartner: Error-> site=" + remoteSiteName);
            ServerLogger.log(ex);
        }
    }

    /**
     * Replicates with the named partner at once. With is2Way the partner is asked afterwards to
     * replicate with this site too.
     */
    public void replicateNow(String siteName, String siteId, Boolean is2Way) throws ServerException {
        // This may build an unscheduled partner, so a one-time replication also works from a
        // non-primary server.
        RemotePartner remotePartner = getRemotePartnerWithName(siteName);
        if (remotePartner == null) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationManager>> replicateNow: no partnership with site=" + siteName + ", id=" + siteId);
            return;
        }
        // A null is2Way counts as one-way.
        getLocalPartner().subscribeToImmediatelyForOneTimeReplication(remotePartner, Boolean.TRUE.equals(is2Way), null, null);
    }

    /**
     * Stops the replication running with the named partner; with is2Way the partner is asked to
     * stop its own replication with this site as well.
     */
    public void cancelReplicate(String siteName, Boolean is2Way) throws ServerException {
        RemotePartner remotePartner = getRemotePartnerWithName(siteName);
        if (remotePartner == null) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationManager>> cancelReplicate: no partnership with site=" + siteName);
            return;
        }
        // A null is2Way counts as one-way.
        getLocalPartner().subscribeToImmediatelyForOneTimeCancelReplication(remotePartner, Boolean.TRUE.equals(is2Way));
    }

    /**
     * The scheduled partner of that name, or one made from the local site's partnership when it is
     * not scheduled (for example on a server that is not the primary one); null when there is no
     * such partnership.
     */
    public RemotePartner getRemotePartnerWithName(String siteName) {
        RemotePartner remotePartner = getLocalPartner().getRemotePartnerWithId(siteName);
        if (remotePartner != null) {
            return remotePartner;
        }
        try {
            remotePartner = createRemotePartner(getReplicationPartnership(getLocalSite(), siteName));
            if (remotePartner != null) {
                remotePartner.setLocalSiteName(getLocalPartner().getName());
            }
            return remotePartner;
        } catch (ServerException ex) {
            ServerLogger.log(ex);
            return null;
        }
    }

    /**
     * Reads the local site from the database as a LocalPartner (id, name, description and the
     * addresses of its servers).
     */
    public LocalPartner fetchLocalPartnerFromDatabase() {
        // The partner is returned even when the read fails, with its fields unset. getLocalPartner
        // tells the two apart by the name.
        LocalPartner local = new LocalPartner();
        try {
            SemSite site = getLocalSite();
            local.setId(new GUID(site.getId()));
            local.setName(site.getName());
            local.setDescription(site.getOptDescription());
            List<String> contacts = new ArrayList<String>();
            // The contacts are the local server names, in server array order.
            for (int i = 0; i < site.getServerArray().getSemServerCount(); i++) {
                contacts.add(site.getServerArray().getSemServer(i).getName());
            }
            local.setSiteContact(contacts.toArray(new String[contacts.size()]));
        } catch (ServerException ex) {
            ServerLogger.log(ex);
        }
        return local;
    }

    /**
     * The partnership with the named partner in the given site, or null.
     */
    public ReplicationPartnership getReplicationPartnership(SemSite site, String partnerSiteName) {
        // Missing input or a site without replication data gives null rather than throwing.
        if (site == null || partnerSiteName == null || site.getReplication() == null) {
            return null;
        }
        ReplicationPartnerArray partners = site.getReplication().getReplicationPartnerArray();
        for (int i = 0; partners != null && i < partners.getReplicationPartnershipCount(); i++) {
            ReplicationPartnership partnership = partners.getReplicationPartnership(i);
            // The first partnership with an exactly equal partner site name wins.
            if (partnerSiteName.equals(partnership.getPartnerSiteName())) {
                return partnership;
            }
        }
        return null;
    }

    /**
     * The primary server of the local site: the first server of its server array.
     */
    public SemServer getPrimaryReplicationServer() throws ServerException {
        SemSite site = getLocalSite();
        // A site with no servers gives null, which makes isPrimaryServer false.
        if (site.getServerArray() == null || site.getServerArray().getSemServerCount() < 1) {
            return null;
        }
        return site.getServerArray().getSemServer(0);
    }

    /**
     * Whether the site was installed by replicating from a partner and this engine has not yet
     * replicated with it: it has a partnership whose state shows no replication run by the engine,
     * successful or failed. Only the install sets a partner's USN without setting these times.
     */
    public boolean isFreshlyInstalledReplicationSite() {
        try {
            // Any failure, including a site without replication data, is logged and counts as not
            // freshly installed.
            ReplicationPartnerArray partners = getLocalSite().getReplication().getReplicationPartnerArray();
            for (int i = 0; i < partners.getReplicationPartnershipCount(); i++) {
                PartnerState state = partners.getReplicationPartnership(i).getPartnerState();
                // A partnership without any state does not count.
                if (state != null && state.getOptLastSuccessfulReplicationTime() == null
                        && state.getOptLastFailedReplicationTime() == null) {
                    return true;
                }
            }
        } catch (Throwable ex) {
            ServerLogger.log(ex);
        }
        return false;
    }

    /**
     * "Weekly", "Daily" or "Hourly" for a manual schedule as the partner dialog stores it (a start
     * day of the week, else a start hour, else neither); "Auto" for a disabled schedule.
     */
    public static String getReplicationFrequency(Schedule schedule) {
        if (schedule == null || !Utility.getBooleanValue(schedule.getOptEnable(), schedule.getDefEnable())) {
            return "Auto";
        }
        // The day is checked first, so a schedule with both a day and an hour is weekly. Values
        // that are blank after trimming count as unset.
        if (schedule.getOptStartDayOfWeek() != null && schedule.getOptStartDayOfWeek().trim().length() > 0) {
            return TaskSchedule.WEEKLY;
        }
        if (schedule.getOptStartHour() != null && schedule.getOptStartHour().trim().length() > 0) {
            return TaskSchedule.DAILY;
        }
        return TaskSchedule.HOURLY;
    }

    /**
     * Sets the USN cache from the local site read from the database.
     */
    public void setUSNCache() {
        try {
            setUSNCache(getLocalSite());
        } catch (ServerException ex) {
            ServerLogger.log(ex);
        }
    }

    /**
     * Turns strict USNs on while the site has a replication partnership or an aggregation of
     * replication data runs, and off otherwise; strict log USNs are on when a partner replicates
     * logs.
     */
    public synchronized void setUSNCache(SemSite site) {
        // While an aggregation runs, both flags start true, so log USNs stay strict whether or not
        // that aggregation includes logs.
        boolean replicated = activeAggregations > 0;
        boolean logsReplicated = replicated;
        if (site != null && site.getReplication() != null && site.getReplication().getReplicationPartnerArray() != null) {
            ReplicationPartnerArray partners = site.getReplication().getReplicationPartnerArray();
            for (int i = 0; i < partners.getReplicationPartnershipCount(); i++) {
                // Every partnership counts here, disabled ones too, since no enable flag is read.
                // An empty array leaves the flag as the aggregation count set it.
                replicated = true;
                ReplicationContent content = partners.getReplicationPartnership(i).getOptReplicationContent();
                if (content != null && Utility.getBooleanValue(content.getOptReplicateLogs(), content.getDefReplicateLogs())) {
                    logsReplicated = true;
                }
            }
        }
        // Both flags are written on every call, so this call can also turn strict mode off.
        DatabaseUtilities.setStrictUSN(replicated);
        DatabaseUtilities.setStrictLogUSN(logsReplicated);
    }

    /**
     * Brackets an aggregation of replication data: AGGREGATION_BEGIN makes USNs strict (log USNs
     * too when logs are aggregated) until the matching AGGREGATION_END, which sets the cache back
     * from the local site.
     */
    public synchronized void setUSNCacheConditionally(int state, boolean includeLogs) {
        if (state == AGGREGATION_BEGIN) {
            // Begin turns strict mode on at once without reading the site. Log USNs become strict
            // here only when includeLogs is set.
            activeAggregations++;
            DatabaseUtilities.setStrictUSN(true);
            if (includeLogs) {
                DatabaseUtilities.setStrictLogUSN(true);
            }
        } else if (state == AGGREGATION_END) {
            // An end without a matching begin never takes the count below zero.
            if (activeAggregations > 0) {
                activeAggregations--;
            }
            // If the site cannot be read, the failure is only logged and the flags keep their
            // current values. Other state values do nothing.
            setUSNCache();
        }
    }

    /**
     * Gives a basic metadata object a new name in the transaction; returns its id.
     */
    public String renameBasicMetadata(LocalPartner local, GUID transactionId, String id, String newName) throws Exception {
        // The transaction's connection is neither committed nor closed here.
        Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
        TopLevelObject obj = local.getTopLevelObject(new GUID(id), conn, LocalPartner.BASIC);
        // instanceof also rejects null, so a missing object throws the same exception.
        if (!(obj instanceof NamedObject)) {
            throw new IllegalArgumentException("No named object with id " + id);
        }
        ((NamedObject) obj).setName(newName);
        local.updateTopLevelObject(obj, conn, LocalPartner.BASIC);
        return id;
    }

    /**
     * Reads a config object (type LocalPartner.BASIC or STATE) of the local site by its id.
     */
    public TopLevelObject getConfigObject(LocalPartner local, String id, Connection conn, int type) throws Exception {
        return local.getTopLevelObject(new GUID(id), conn, type);
    }

    /** Marks a replication with the partner as running; false when one runs already. */
    boolean beginReplication(String partnerName) {
        // add is atomic on the synchronized set, so only one caller per partner gets true.
        if (!running.add(partnerName)) {
            return false;
        }
        // A cancel left from an earlier run is cleared so it cannot stop this one.
        cancelled.remove(partnerName);
        return true;
    }

    void endReplication(String partnerName) {
        // Both marks are cleared, so a cancel that arrives as the run ends does not carry over.
        running.remove(partnerName);
        cancelled.remove(partnerName);
    }

    /** Asks the running replication with the partner to stop; false when none runs. */
    boolean requestCancel(String partnerName) {
        // Between this check and the add the run may end. A mark left that way is cleared by the
        // next beginReplication.
        if (!running.contains(partnerName)) {
            return false;
        }
        cancelled.add(partnerName);
        return true;
    }

    boolean isCancelRequested(String partnerName) {
        // Stays true from requestCancel until endReplication or the next beginReplication.
        return cancelled.contains(partnerName);
    }

    private synchronized LocalPartner getLocalPartner() {
        if (localPartner == null) {
            LocalPartner local = fetchLocalPartnerFromDatabase();
            // A partner without a name is returned but not cached, so a later call reads the
            // database again.
            if (local.getName() == null) {
                return local;
            }
            localPartner = local;
        }
        return localPartner;
    }

    private boolean isPrimaryServer() throws ServerException {
        SemServer primary = getPrimaryReplicationServer();
        // Gives false when the site has no servers or this server has no configured id.
        return primary != null && ScmProperties.getServerId() != null && ScmProperties.getServerId().equals(primary.getId());
    }

    private static SemSite getLocalSite() throws ServerException {
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        // The site id comes from the local settings and is read through the read-only config
        // manager.
        return manager.getSemSiteObject(new GUID(manager.getSemLocalSettings().getSiteId()));
    }

    /**
     * A RemotePartner for an enabled partnership with a site that is not suspended, or null.
     */
    private RemotePartner createRemotePartner(ReplicationPartnership partnership) throws ServerException {
        // An unset enable flag falls back to the schema default.
        if (partnership == null || !Utility.getBooleanValue(partnership.getOptEnable(), partnership.getDefEnable())) {
            return null;
        }
        SemSite remoteSite = findSite(partnership.getPartnerSiteName());
        if (remoteSite == null || Utility.getBooleanValue(remoteSite.getOptSuspended(), remoteSite.getDefSuspended())) {
            return null;
        }
        RemotePartner remotePartner = new RemotePartner();
        remotePartner.setId(new GUID(remoteSite.getId()));
        remotePartner.setName(partnership.getPartnerSiteName());
        remotePartner.setDescription(partnership.getOptSourceSiteDescription());
        remotePartner.setReplicationPassword(partnership.getPassword());
        remotePartner.setLocalSiteName(getLocalPartner().getName());

        List<String> contacts = new ArrayList<String>();
        SiteContactArray contactArray = partnership.getSiteContactArray();
        for (int i = 0; contactArray != null && i < contactArray.getHostAddressCount(); i++) {
            HostAddress address = contactArray.getHostAddress(i);
            // The secure port wins over the plain port. "host1" with secure port 8443 and port
            // 8080 gives "host1:8443"; with no port it stays "host1".
            Integer port = address.getOptSecurePort() != null ? address.getOptSecurePort() : address.getOptPort();
            contacts.add(port == null ? address.getContent() : address.getContent() + ":" + port);
        }
        remotePartner.setSiteContact(contacts.toArray(new String[contacts.size()]));
        remotePartner.setSchedule(createTaskSchedule(partnership.getOptSchedule()));

        PartnerState state = partnership.getPartnerState();
        // Without a partner state, the USNs and database instance id keep whatever a new
        // RemotePartner holds.
        if (state != null) {
            // A missing USN starts at 0.
            remotePartner.setLastUSN(state.getLastUsn() == null ? 0L : state.getLastUsn());
            remotePartner.setLastLocalUsnForDeletedMetadata(state.getOptLastLocalUsnForDeletedMetadata() == null ? 0L
                    : state.getOptLastLocalUsnForDeletedMetadata());
            remotePartner.setPhysicalDatabaseInstanceID(state.getPhysicalDatabaseInstanceId());
        }
        ReplicationContent content = partnership.getOptReplicationContent();
        // Without replication content, the three replicate flags keep whatever a new RemotePartner
        // holds.
        if (content != null) {
            remotePartner.setReplicateLogs(Utility.getBooleanValue(content.getOptReplicateLogs(), content.getDefReplicateLogs()));
            remotePartner.setReplicateClientPackages(Utility.getBooleanValue(content.getOptReplicateClientPackages(),
                    content.getDefReplicateClientPackages()));
            remotePartner.setReplicateLuContents(Utility.getBooleanValue(content.getOptReplicateLuContents(),
                    content.getDefReplicateLuContents()));
        }
        return remotePartner;
    }

    /**
     * The task schedule of a partnership schedule: automatic for a disabled one, else hourly,
     * daily or weekly from the stored GMT start hour, minute and day (0 = Sunday).
     */
    static TaskSchedule createTaskSchedule(Schedule schedule) {
        String frequency = getReplicationFrequency(schedule);
        if ("Auto".equals(frequency)) {
            return new TaskSchedule();
        }
        // An unset or unparsable hour becomes 0. With hour " 7 " and no minute or second, the task
        // runs at 07:00:00 GMT.
        int hour = parseInt(schedule.getOptStartHour() != null ? schedule.getOptStartHour() : schedule.getDefStartHour());
        Integer minute = schedule.getOptStartMinute() != null ? schedule.getOptStartMinute() : schedule.getDefStartMinute();
        Integer second = schedule.getOptStartSecond() != null ? schedule.getOptStartSecond() : schedule.getDefStartSecond();
        String day = null;
        if (TaskSchedule.WEEKLY.equals(frequency)) {
            // The stored day is an index, so "3" picks the week day at index 3, counting from
            // Sunday at 0.
            day = TaskSchedule.getWEEK_DAYSByIndex(parseInt(schedule.getOptStartDayOfWeek()));
        }
        TaskSchedule taskSchedule = new TaskSchedule(frequency, hour, minute == null ? 0 : minute, second == null ? 0 : second, day);
        // The stored start time is GMT, so the schedule must not be read in server local time.
        taskSchedule.setTimeZoneGMT(true);
        return taskSchedule;
    }

    private static int parseInt(String value) {
        try {
            // Null and unparsable text both give 0 instead of throwing.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static SemSite findSite(String siteName) throws ServerException {
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject();
        SemSiteArray sites = root.getSemSiteArray();
        // Every site object is loaded in turn until a name matches exactly.
        for (int i = 0; i < sites.getObjReferenceCount(); i++) {
            ObjReference reference = sites.getObjReference(i);
            SemSite site = manager.getSemSiteObject(new GUID(reference.getTargetId()));
            // Site references whose object cannot be loaded are skipped.
            if (site != null && site.getName().equals(siteName)) {
                return site;
            }
        }
        return null;
    }
}
