/*
 * Wraps one replication partnership from the configuration tree so the console can show it as a
 * tree item for a local site. Getters read the partnership's schedule, content flags, contact
 * addresses and stored partner state, and turn them into localized display strings through
 * MessageResources. Setters write back into the same partnership object. Status comes from a live
 * ReplicationState fetched through ServerHandler when one is usable, and otherwise from the stored
 * last-success and last-failure timestamps. copySchedule moves another partner's schedule, content
 * flags and password onto this one, writing only the parts that differ.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.PartnerState;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.ReplicationState;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteContactArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The partnership must be supplied before use, through the two-argument constructor or
 * setReplicationPartnership, because nearly every member dereferences it.
 */
public class Partner extends AbstractUIObject implements TreeItem{

    /**
     * The backing configuration node, held by reference. Every setter here changes this object
     * directly, so any other holder of the same partnership sees the change.
     */
    private ReplicationPartnership partnerShip;

    /**
     * Used only to build getId; nothing else reads it.
     */
    private String localSiteId;

    /**
     * Leaves the partnership null, so most getters throw NullPointerException until
     * setReplicationPartnership is called.
     */
    public Partner() {
    }

    public Partner(ReplicationPartnership partnerShip, String localSiteId) {
        this.partnerShip = partnerShip;
        this.localSiteId = localSiteId;
    }

    public String getLocalSiteId() {
        return localSiteId;
    }

    public String getPartnerSiteName() {
        return partnerShip.getPartnerSiteName();
    }

    public void setPartnerSiteName(String value) {
        partnerShip.setPartnerSiteName(value);
    }

    /**
     * The tree shows the partner site name, and toString returns the same value.
     */
    public String getName() {
        return getPartnerSiteName();
    }

    /**
     * A constant type code, the same for every partner.
     */
    public int getItemType() {
        return 18;
    }

    /**
     * The id joins the local site id and the partner name with a dash. For example, local "A" and
     * partner "B" give "A-B". A null partner name gives "A-null" through string concatenation.
     */
    public String getId() {
        return localSiteId + "-" + getPartnerSiteName();
    }

    public String toString() {
        return getPartnerSiteName();
    }

    //------------------------------------------------------------------

    public String getDescription() {
        // An absent description becomes an empty string, so callers never get null. A present one
        // is trimmed.
        String value = partnerShip.getOptSourceSiteDescription();
        return value == null ? "" : value.trim();
    }

    //------------------------------------------------------------------

    public String getContactList() {
        SiteContactArray contactArray = partnerShip.getSiteContactArray();
        StringBuffer buf = new StringBuffer();
        // Each host address goes on its own line. The port is added only when it is set and
        // differs from Env.getSEM_PORT(), so the standard port stays implicit. For example, "h1"
        // with no port and "h2" with port 8443 give "h1\nh2:8443" when the standard port is not
        // 8443.
        for (int i = 0; i < contactArray.getHostAddressCount(); i++) {
            if (i > 0) { buf.append("\n"); }
            HostAddress hostAddress = contactArray.getHostAddress(i);
            buf.append(hostAddress.getContent().trim());
            if (hostAddress.getOptPort() != null && hostAddress.getOptPort().intValue() != Env.getSEM_PORT()) {
                buf.append(":").append(hostAddress.getOptPort().intValue());
            }
        }
        // The final trim drops a trailing newline left behind when the last address content is
        // blank.
        return buf.toString().trim();
    }

    //------------------------------------------------------------------

    public boolean isReplicateLogs() {
        ReplicationContent content = partnerShip.getOptReplicationContent();
        // A missing content node or a missing flag reads as false, so logs are off by default. The
        // client-package and LU-content flags below default to true instead.
        if (content != null && content.getOptReplicateLogs()!=null) {
            return content.getOptReplicateLogs().booleanValue();
        } else {
            return false;
        }
    }

    public void setReplicateLogs(boolean replicate) {
        ReplicationContent content = partnerShip.getOptReplicationContent();
        // The ReplicationContent node is created and attached on first write, so after any of the
        // three setters the partnership always carries one. The other two setters follow the same
        // pattern.
        if (content == null) {
            content = new ReplicationContent();
            partnerShip.setOptReplicationContent(content);
        }
        content.setOptReplicateLogs(replicate);
    }

    public boolean isReplicateClientPackages() {
        ReplicationContent content = partnerShip.getOptReplicationContent();
        if (content != null && content.getOptReplicateClientPackages()!=null) {
            return content.getOptReplicateClientPackages().booleanValue();
        } else {
            // Reads as true when unset, the opposite default from the logs flag.
            return true;
        }
    }

    public void setReplicateClientPackages(boolean replicate) {
        ReplicationContent content = partnerShip.getOptReplicationContent();
        if (content == null) {
            content = new ReplicationContent();
            partnerShip.setOptReplicationContent(content);
        }
        content.setOptReplicateClientPackages(replicate);
    }

    public boolean isReplicateLuContents() {
        ReplicationContent content = partnerShip.getOptReplicationContent();
        if (content != null && content.getOptReplicateLuContents()!=null) {
            return content.getOptReplicateLuContents().booleanValue();
        } else {
            // Also reads as true when unset.
            return true;
        }
    }

    public void setReplicateLuContents(boolean replicate) {
        ReplicationContent content = partnerShip.getOptReplicationContent();
        if (content == null) {
            content = new ReplicationContent();
            partnerShip.setOptReplicationContent(content);
        }
        content.setOptReplicateLuContents(replicate);
    }

    //------------------------------------------------------------------

    public boolean isAutoReplicate() {
        Schedule schedule = partnerShip.getOptSchedule();
        // The result is the inverse of the schedule's enable flag. Enabled means a fixed schedule,
        // so not automatic. A missing schedule or flag counts as automatic, and enable=false also
        // returns true.
        if (schedule != null && schedule.getOptEnable()!=null) {
            return !schedule.getOptEnable().booleanValue();
        } else {
            return true;
        }
    }

    // Localized frequency: not applicable, hourly, daily or weekly
    public String getFrequency() {
        //--- no fixed schedule
        if (isAutoReplicate()) {
            // With no fixed schedule, both the frequency and the start time show the same "not
            // applicable" text.
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.NotApplicable");
        }

        //--- get schedule
        Schedule    configuredSchedule = partnerShip.getOptSchedule();

        String  frequency = null;
        String  startHour = configuredSchedule.getOptStartHour();
        String  dayOfWeek = configuredSchedule.getOptStartDayOfWeek();
        // Which fields are present decides the kind of schedule. A non-blank day of week means
        // weekly, even if a start hour is also set. A non-blank start hour alone means daily.
        // Neither means hourly. For example, day "3" with hour "" gives weekly.
        if (dayOfWeek != null && dayOfWeek.trim().length() > 0) { //weekly
            frequency = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.Weekly");

        }
        else if (startHour != null && startHour.trim().length() > 0) { //daily
            frequency = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.Daily");
        }
        else { //hourly
            frequency = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.Hourly");
        }
        return frequency;
    }

    // Hours between replications of an hourly schedule; the schedule's default when it sets none
    public Integer getHourlyFrequency() {
        // Requires a schedule on the partnership, since it is dereferenced without a null check.
        // The stored hourly frequency wins, and otherwise the schedule's default value is
        // returned.
        Schedule configuredSchedule = partnerShip.getOptSchedule();
        return configuredSchedule.getOptHourlyFrequency() != null ? configuredSchedule.getOptHourlyFrequency()
                : configuredSchedule.getDefHourlyFrequency();
    }

    public String getStartTime() {
        //--- no fixed schedule
        if (isAutoReplicate()) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.NotApplicable");
        }

        //--- get schedule
        Schedule    configuredSchedule = partnerShip.getOptSchedule();

        //--- get the determining value to choose result content format
        String  frequency = null;
        String  startHour = configuredSchedule.getOptStartHour();
        String  dayOfWeek = configuredSchedule.getOptStartDayOfWeek();
        // The same classification as getFrequency, but into fixed internal keys that only pick the
        // message pattern below. Localized text must not be compared here.
        if (dayOfWeek != null && dayOfWeek.trim().length() > 0) { //weekly
            frequency = "Weekly";
        }
        else if (startHour != null && startHour.trim().length() > 0) { //daily
            frequency = "Daily";
        }
        else { //hourly
            frequency = "Hourly";
        }

        //--- get the rest members
        int startMinute = configuredSchedule.getOptStartMinute() == null ? 0 : configuredSchedule.getOptStartMinute().intValue();
        // Values that are missing or outside 0..59 fall back to 0.
        if (startMinute < 0 || startMinute > 59) startMinute = 0;
        int startSecond = configuredSchedule.getOptStartSecond() == null ? 0 : configuredSchedule.getOptStartSecond().intValue();
        if (startSecond < 0 || startSecond > 59) startSecond = 0;

        int startHourAsInt = 0;
        try {
            // A missing hour stays 0. An unparsable hour is printed and also stays 0. Anything
            // outside 0..23 is reset to 0.
            if (startHour != null) {
                startHourAsInt = Integer.parseInt(startHour);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        if (startHourAsInt < 0 || startHourAsInt > 23) startHourAsInt = 0;

        int dayOfWeekAsInt = 0;
        try{
            // Integer.parseInt throws NumberFormatException on null or non-numeric text, so an
            // absent day of week quietly becomes 0. The 0..6 range check keeps it a valid array
            // index later.
            dayOfWeekAsInt = Integer.parseInt(dayOfWeek);
        } catch(Exception ex) {
            dayOfWeekAsInt = 0;
        }
        if(dayOfWeekAsInt < 0 || dayOfWeekAsInt > 6) dayOfWeekAsInt = 0;

        int minuteAsInt = startMinute;

        // change the schedule time from GMT to local time
        Calendar from = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // The schedule stores its day, hour and minute in GMT. Utility shifts them into a local
        // calendar, which can move a weekly time near midnight onto the neighbouring local day.
        Calendar local = Utility.changeTimeZoneFromGMTForScheduleHour(dayOfWeekAsInt, startHourAsInt, minuteAsInt, from, Utility.getCalendarInstance());

        // Calendar.DAY_OF_WEEK runs from 1 to 7, so subtracting 1 brings it back to 0..6 for
        // indexing Utility.getDayOfWeek().
        dayOfWeekAsInt = local.get(Calendar.DAY_OF_WEEK) - 1;
        startHourAsInt  = local.get(Calendar.HOUR_OF_DAY);
        minuteAsInt     = local.get(Calendar.MINUTE);

        //--- construct the result
        String dayOfWeekString = Utility.getDayOfWeek()[dayOfWeekAsInt];
        // Pads to two digits, so 7 becomes "07" and 12 stays "12".
        String hourStr = startHourAsInt > 9 ? String.valueOf(startHourAsInt) : ("0" + startHourAsInt);
        String minuteStr = minuteAsInt > 9 ? String.valueOf(minuteAsInt) : ("0" + minuteAsInt);

        if ("Weekly".equals(frequency)) { //weekly
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.ptnWeekly");
            Object obj[] = { dayOfWeekString, hourStr, minuteStr };
            return MessageFormat.format(msg, obj);
        }
        else if ("Daily".equals(frequency)) { //daily
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.ptnDaily");
            Object obj[] = { hourStr, minuteStr };
            return MessageFormat.format(msg, obj);
        }
        else if ("Hourly".equals(frequency)) { //hourly
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.ptnHourly");
            // The hourly pattern gets the minute as stored in the schedule, not the converted
            // minuteAsInt.
            Object obj[] = { Integer.valueOf(startMinute) };
            return MessageFormat.format(msg, obj);
        }
        else
        {
             //--- should never come into this
              return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.NotAvailable");
        }
    }

    //------------------------------------------------------------------

    public ReplicationPartnership getReplicationPartnership() {
        return partnerShip;
    }

    public void setReplicationPartnership(ReplicationPartnership partnership) {
        partnerShip = partnership;
    }

    public SemSite getSemSite() {
        // Walks up three parents: partnership, then ReplicationPartnerArray, then Replication,
        // then SemSite. Each cast throws ClassCastException if the tree has a different shape.
        ReplicationPartnerArray partnerArray = (ReplicationPartnerArray)partnerShip.getParent();
        Replication replication = (Replication)partnerArray.getParent();
        return (SemSite)replication.getParent();
    }

    //------------------------------------------------------------------

    private String getLastReplicationTime(boolean successful) {
        PartnerState state = partnerShip.getPartnerState();
        // A missing partner state reads as never replicated, as in getStatusFromPartnerState.
        Long time = state == null ? null : successful ? state.getOptLastSuccessfulReplicationTime() : state.getOptLastFailedReplicationTime();
        if (time == null) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.NeverReplicated");
        }
        // The epoch value goes to Utility's formatter with a null second argument.
        return Utility.getFullDateLongTimeString(time, null);
    }

    private String getLastReplicationServer(boolean successful) {
        PartnerState state = partnerShip.getPartnerState();
        Long time = state == null ? null : successful ? state.getOptLastSuccessfulReplicationTime() : state.getOptLastFailedReplicationTime();
        // The "never replicated" text is keyed off the time of the chosen outcome, not the server
        // field, so both time and server getters agree on when a partner has never replicated.
        if (time == null) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.NeverReplicated");
        }
        return successful ? state.getOptLastSuccessfulReplicationWorkServer() : state.getOptLastFailedReplicationWorkServer();
    }

    public String getLastSuccessfulReplicationTime() {
        return getLastReplicationTime(true);
    }

    public String getLastSuccessfulReplicationServer() {
        return getLastReplicationServer(true);
    }

    public String getLastFailedReplicationTime() {
        return getLastReplicationTime(false);
    }

    public String getLastFailedReplicationServer() {
        return getLastReplicationServer(false);
    }

    /**
     * Decides which outcome came last. With no failure time the answer is success, even when no
     * success time exists either. A failure with no success gives false. Otherwise the success
     * must be strictly later: success 1000 and failure 900 give true, while equal times give
     * false. Each call also prints both formatted times to standard output.
     */
    private boolean isLastReplicationSuccessful() {
        PartnerState state = partnerShip.getPartnerState();
        Long timeSuccessful = state == null ? null : state.getOptLastSuccessfulReplicationTime();
        Long timeFailed = state == null ? null : state.getOptLastFailedReplicationTime();
        boolean successful = true;
        if (timeFailed != null) {
            if (timeSuccessful == null) {
                successful = false;
            }
            else {
                successful = timeSuccessful > timeFailed;
            }
        }
        System.out.println("Partner>> isLastReplicationSuccessful: successful=" + successful + ", last successful time=" + getLastSuccessfulReplicationTime() + "; last failed time=" + getLastFailedReplicationTime());
        return successful;
    }

    public String getLastReplicationTime() {
        // With neither time stored this takes the success branch, which then shows "never
        // replicated".
        return getLastReplicationTime(isLastReplicationSuccessful());
    }

    public String getLastReplicationServer() {
        return getLastReplicationServer(isLastReplicationSuccessful());
    }

    //------------------------------------------------------------------

    public String getStatus() {
        ReplicationState replicationState = null;
        try {
            // Any exception from the server call is printed and treated like having no live state.
            replicationState = ServerHandler.getLocalReplicationState(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The live state is used only when it names a source site server IP and this partner has
        // at least one contact address. In every other case status falls back to the stored
        // partner state.
        if (replicationState == null) {
            return getStatusFromPartnerState();
        } else {
            String clientIp = replicationState.getReplicatorClientSourceSiteServerIp();
            if (clientIp == null || clientIp.length() < 1) {
                //--- no source site server recorded in the replication state
                return getStatusFromPartnerState();
            }
            else {
                SiteContactArray siteContactArray = partnerShip.getSiteContactArray();
                if (siteContactArray == null || siteContactArray.getHostAddressCount() < 1) {
                    //--- no contact addresses configured for this partner
                    return getStatusFromPartnerState();
                } else {
                    return getStatusFromReplicationState(replicationState);
                }
            }
        }
    }

    private String getStatusFromPartnerState() {
        System.out.println("retrieving status from PartnerState...");
        PartnerState state = partnerShip.getPartnerState();
        if (state == null) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.NeverReplicated");
        }

        // Missing timestamps count as 0. Both zero means never replicated. Success strictly later
        // than failure means succeeded. A tie or a later failure means failed, so success 0 and
        // failure 5 report failed.
        long timeSuccess = state.getOptLastSuccessfulReplicationTime() == null ? 0 : state.getOptLastSuccessfulReplicationTime().longValue();
        long timeFailure = state.getOptLastFailedReplicationTime() == null ? 0 : state.getOptLastFailedReplicationTime().longValue();
        if (timeSuccess == 0 && timeFailure == 0) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.NeverReplicated");
        } else if (timeSuccess > timeFailure) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusSucceeded");
        } else {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusFailed");
        }
    }

    private String getStatusFromReplicationState(ReplicationState replicationState) {
        StringBuffer buf = new StringBuffer();

        Integer status = replicationState.getOptReplicatorClientStatus();
        // A null or IDLE client status means no replication is running, so the last finished
        // result is reported instead. A null or OK result counts as success. Known failure codes
        // map to their own messages. Any other code is shown inside a generic message.
        if (status == null || status.equals(ReplicationState.IDLE)) {
            status = replicationState.getOptLastReplicationResult();
            if (status == null || status.equals(ReplicationState.OK)) {
                //--- replication done successfully
                buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusSucceeded"));
            } else {
                if (status.equals(ReplicationState.FAILED_TO_CONNECT)) {
                    buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusFailedConnect"));
                }
                else if (status.equals(ReplicationState.FAILED_TO_AUTHENTIC)) {
                    buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusFailedAuthenticate"));
                }
                else if (status.equals(ReplicationState.FAILED_TO_DOWNLOAD)) {
                    buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusFailedDownload"));
                }
                else if (status.equals(ReplicationState.FAILED_TO_PROCESS)) {
                    buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusFailedProcess"));
                }
                else if (status.equals(ReplicationState.FAILED_TO_SUBMIT)) {
                    buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusFailedSubmit"));
                }
                else if (status.equals(ReplicationState.DB_VERSION_NO_MATCH)) {
                    buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusFailedDBVersionMispatch"));
                }
                else {
                    buf.append(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusUnknownWithResultCode"), status));
                }
            }
            System.out.println("retrieving status from ReplicationState... result=" + status + ", str=" + buf.toString());
        } else {
            // A non-idle status is an in-progress phase or a cancellation. Downloading adds the
            // progress value when the state carries one. Unrecognized phase codes are shown with
            // their number.
            if (status.equals(ReplicationState.REP_CONNECTING)) {
                buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusConnecting"));
            } else if (status.equals(ReplicationState.REP_AUTHENTICATING)) {
                buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusAuthenticating"));
            } else if (status.equals(ReplicationState.REP_SUBMITING)) {
                buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusSubmitting"));
            } else if (status.equals(ReplicationState.REP_PROCESSING)) {
                buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusProcessing"));
            } else if (status.equals(ReplicationState.REP_DOWNLOADING)) {
                if (replicationState.getOptReplicatorClientProgress() != null) {
                    buf.append(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusDownloadingPercent"), replicationState.getOptReplicatorClientProgress()));
                } else {
                    buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusDownloading"));
                }
            } else if (status.equals(ReplicationState.CANCELED)) {
                buf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusCanceled"));
            } else {
                buf.append(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject" , "Partner.StatusUnknownWithCode"), status));
            }
            System.out.println("retrieving status from ReplicationState... status=" + status + ", str=" + buf.toString());
        }
        return buf.toString();
    }

    //------------------------------------------------------------------

    public Schedule cloneSchedule() {
        // Copies by serializing the schedule to bytes and reading it back, which gives a separate
        // Schedule object the caller can change without touching this partnership. A failed copy
        // is printed and returns null, the same result as having no schedule.
        Schedule schedule = partnerShip.getOptSchedule();
        if (schedule == null) {
            return null;
        } else {
            Schedule copySchedule = null;
            try {
                copySchedule = (Schedule)Schedule.readXML(schedule.getBytes());
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            return copySchedule;
        }
    }

    public String getPassword() {
        return partnerShip.getPassword();
    }

    //------------------------------------------------------------------

    protected boolean isSameSchedule(Schedule src, Schedule tgt) {
        // Both null counts as the same schedule, and exactly one null counts as different.
        // Otherwise the eight listed fields are compared with Utility.isSameObject. Start second
        // is not among the fields compared.
        if (src != null && tgt != null) {
            if (!Utility.isSameObject(src.getOptEnable(), tgt.getOptEnable())) return false;
            if (!Utility.isSameObject(src.getOptStartYear(), tgt.getOptStartYear())) return false;
            if (!Utility.isSameObject(src.getOptStartMonth(), tgt.getOptStartMonth())) return false;
            if (!Utility.isSameObject(src.getOptStartDayOfMonth(), tgt.getOptStartDayOfMonth())) return false;
            if (!Utility.isSameObject(src.getOptStartDayOfWeek(), tgt.getOptStartDayOfWeek())) return false;
            if (!Utility.isSameObject(src.getOptStartHour(), tgt.getOptStartHour())) return false;
            if (!Utility.isSameObject(src.getOptStartMinute(), tgt.getOptStartMinute())) return false;
            if (!Utility.isSameObject(src.getOptHourlyFrequency(), tgt.getOptHourlyFrequency())) return false;
        } else if (src != null || tgt != null) {
            return false;
        }
        return true;
    }

    public void copySchedule(Partner source, boolean replicateLogs) {
        // The schedule is replaced only when it differs, and with a clone, so the two partners
        // never share one Schedule instance.
        if (!isSameSchedule(source.getReplicationPartnership().getOptSchedule(), partnerShip.getOptSchedule())) {
            Schedule copySchedule = source.cloneSchedule();
            partnerShip.setOptSchedule(copySchedule);
        }
        // All three content flags are written together when any one differs. The logs flag comes
        // from the argument, while client packages and LU contents come from the source partner.
        if (isReplicationLogsOrPackagesChanged(source, replicateLogs)) {
            setReplicateLogs(replicateLogs);
            setReplicateClientPackages(source.isReplicateClientPackages());
            setReplicateLuContents(source.isReplicateLuContents());
        }
        // The password is copied only when it differs, so an unchanged partner is left untouched.
        if (!Utility.isSameObject(source.getPassword(), partnerShip.getPassword())) {
            partnerShip.setPassword(source.getPassword());
        }
    }

    private boolean isReplicationLogsOrPackagesChanged(Partner source, boolean replicateLogs) {
        // Compares this partner's current flags, including their defaults when unset (logs false,
        // the others true), against the requested logs value and the source's other two flags.
        if (replicateLogs != isReplicateLogs()) {
            return true;
        }
        if (source.isReplicateClientPackages() != isReplicateClientPackages()) {
            return true;
        }
        if (source.isReplicateLuContents() != isReplicateLuContents()) {
            return true;
        }
        return false;
    }

}
