/*
 * Wraps one replication partnership from the configuration tree as a console tree item and turns
 * its raw settings into display text. Getters read the wrapped ReplicationPartnership: contacts,
 * content flags, schedule, last success or failure, and status. Setters write back into that same
 * object, so edits change the shared configuration tree directly. Status comes either from the
 * live local ReplicationState reported by ServerHandler or from the persisted PartnerState,
 * depending on which server the local replicator is talking to. The copy methods copy schedule,
 * content flags and password from another partner.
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

import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Partner extends AbstractUIObject
    implements TreeItem
{
    /**
     * Shared by every instance; it supplies weekday names in the default locale.
     */
    private static final DateFormatSymbols dateSymbols = new DateFormatSymbols();
    /**
     * Takes indices 1 to 7 of getWeekdays, which follow Calendar.SUNDAY through Calendar.SATURDAY,
     * so WEEK_DAYS[0] is Sunday. getStartTime indexes it with the Calendar day-of-week minus one.
     */
    public static final String WEEK_DAYS[] = {
        dateSymbols.getWeekdays()[1], dateSymbols.getWeekdays()[2], dateSymbols.getWeekdays()[3], dateSymbols.getWeekdays()[4], dateSymbols.getWeekdays()[5], dateSymbols.getWeekdays()[6], dateSymbols.getWeekdays()[7]
    };
    /**
     * Every accessor except the constructors and setReplicationPartnership dereferences this, so a
     * Partner built with the no-argument constructor needs setReplicationPartnership before use.
     */
    private ReplicationPartnership partnerShip;
    private String localSiteId;

    public Partner()
    {
    }

    public Partner(ReplicationPartnership partnerShip, String localSiteId)
    {
        this.partnerShip = partnerShip;
        this.localSiteId = localSiteId;
    }

    public String getPartnerSiteName()
    {
        return partnerShip.getPartnerSiteName();
    }

    public void setPartnerSiteName(String partnerSiteName)
    {
        partnerShip.setPartnerSiteName(partnerSiteName);
    }

    public String getName()
    {
        return getPartnerSiteName();
    }

    public int getItemType()
    {
        return 18;
    }

    public String getId()
    {
        // Joins the local site id and the partner name with a dash, for example "S1" and "S2" give
        // "S1-S2". A null localSiteId becomes the text "null" through String.valueOf.
        return (new StringBuilder(String.valueOf(localSiteId))).append("-").append(getPartnerSiteName()).toString();
    }

    public String toString()
    {
        return getPartnerSiteName();
    }

    public String getDescription()
    {
        String desc = partnerShip.getOptSourceSiteDescription();
        // A missing description shows as an empty string, and surrounding whitespace is trimmed.
        return desc != null ? desc.trim() : "";
    }

    public String getContactList()
    {
        SiteContactArray sca = partnerShip.getSiteContactArray();
        StringBuffer sb = new StringBuffer();
        // Builds one HTML-style line per host address, separated by <BR>.
        for(int i = 0; i < sca.getHostAddressCount(); i++)
        {
            if(i > 0)
                sb.append("<BR>");
            HostAddress addr = sca.getHostAddress(i);
            sb.append(addr.getContent());
            // The port is appended only when one is set and it differs from Env.SEM_PORT. For
            // example, hosts h1 on the default port and h2 on port 9000 render as "h1<BR>h2:9000".
            if(addr.getOptPort() != null && addr.getOptPort().intValue() != Env.SEM_PORT)
                sb.append(":").append(addr.getOptPort().intValue());
        }

        return sb.toString();
    }

    public boolean isReplicateLogs()
    {
        ReplicationContent content = partnerShip.getOptReplicationContent();
        // Logs are replicated by default: a missing content block or an unset flag both read as
        // true.
        if(content == null)
            return true;
        if(content.getOptReplicateLogs() == null)
            return true;
        else
            return content.getOptReplicateLogs().booleanValue();
    }

    public void setReplicateLogs(boolean replicateLogs)
    {
        ReplicationContent content = partnerShip.getOptReplicationContent();
        // The content block is created lazily, and it is marked enabled only when it is created
        // here. An existing block keeps its own enable flag.
        if(content == null)
        {
            content = new ReplicationContent();
            partnerShip.setOptReplicationContent(content);
            content.setOptEnable(Boolean.TRUE);
        }
        content.setOptReplicateLogs(replicateLogs);
    }

    public boolean isReplicateClientPackages()
    {
        ReplicationContent content = partnerShip.getOptReplicationContent();
        // Works the same way as isReplicateLogs: absent content or an unset flag means client
        // packages are replicated.
        if(content == null)
            return true;
        if(content.getOptReplicateClientPackages() == null)
            return true;
        else
            return content.getOptReplicateClientPackages().booleanValue();
    }

    public void setReplicateClientPackages(boolean replicateClientPackages)
    {
        // Uses the same lazy creation as setReplicateLogs, so either setter can be the first to
        // add the content block.
        ReplicationContent content = partnerShip.getOptReplicationContent();
        if(content == null)
        {
            content = new ReplicationContent();
            partnerShip.setOptReplicationContent(content);
            content.setOptEnable(Boolean.TRUE);
        }
        content.setOptReplicateClientPackages(replicateClientPackages);
    }

    public boolean isAutoReplicate()
    {
        Schedule schedule = partnerShip.getOptSchedule();
        // Automatic replication is the default when there is no schedule or its enable flag is
        // unset. An enabled schedule means the partner is not auto-replicated, hence the negation
        // below.
        if(schedule == null)
            return true;
        if(schedule.getOptEnable() == null)
            return true;
        else
            return !schedule.getOptEnable().booleanValue();
    }

    public String getFrequency()
    {
        // Frequency has no meaning without an active schedule, so the not-applicable text is
        // shown.
        if(isAutoReplicate())
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.NotApplicable");
        Schedule schedule = partnerShip.getOptSchedule();
        String freq = null;
        String hour = schedule.getOptStartHour();
        String dayOfWeek = schedule.getOptStartDayOfWeek();
        // Classification order is: a non-blank day-of-week means weekly, otherwise a non-blank
        // hour means daily, otherwise hourly. A schedule holding both a day and an hour therefore
        // counts as weekly.
        if(dayOfWeek != null && dayOfWeek.trim().length() > 0)
            freq = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.Weekly");
        else
        if(hour != null && hour.trim().length() > 0)
            freq = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.Daily");
        else
            freq = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.Hourly");
        // Falls back to the not-available text only when the resource lookup above yields null.
        if(freq == null)
            freq = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.NotAvailable");
        return freq;
    }

    public String getStartTime()
    {
        if(isAutoReplicate())
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.NotApplicable");
        Schedule schedule = partnerShip.getOptSchedule();
        String freq = null;
        String hour = schedule.getOptStartHour();
        String dayOfWeek = schedule.getOptStartDayOfWeek();
        // Uses the same weekly, daily and hourly rule as getFrequency, but with fixed internal
        // tags so that the format choice below does not depend on localized text.
        if(dayOfWeek != null && dayOfWeek.trim().length() > 0)
            freq = "Weekly";
        else
        if(hour != null && hour.trim().length() > 0)
            freq = "Daily";
        else
            freq = "Hourly";
        if(freq == null)
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.NotAvailable");
        // A missing or out-of-range minute becomes 0.
        int minute = schedule.getOptStartMinute() != null ? schedule.getOptStartMinute().intValue() : 0;
        if(minute < 0 || minute > 59)
            minute = 0;
        int second = schedule.getOptStartSecond() != null ? schedule.getOptStartSecond().intValue() : 0;
        if(second < 0 || second > 59)
            second = 0;
        int hh = 0;
        // The hour is held as text. A null or non-numeric value makes parseInt throw; that is
        // swallowed and leaves 0, and the range check then forces 0 to 23.
        try
        {
            hh = Integer.parseInt(hour);
        }
        catch(Exception e) { }
        if(hh < 0 || hh > 23)
            hh = 0;
        int day = 0;
        // The day is parsed the same way, with 0 to 6 allowed and anything else becoming 0.
        try
        {
            day = Integer.parseInt(dayOfWeek);
        }
        catch(Exception e) { }
        if(day < 0 || day > 6)
            day = 0;
        // The stored day and hour are taken as GMT. Fields 7 and 11 are Calendar.DAY_OF_WEEK and
        // Calendar.HOUR_OF_DAY, and day+1 maps a stored 0 to Calendar.SUNDAY. The other fields
        // keep the current moment's values.
        Calendar fromGmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        fromGmt.set(7, day + 1);
        fromGmt.set(11, hh);
        // Re-reads the same instant in the default time zone, so the weekday can change along with
        // the hour. For example, stored day 0 and hour 23 in GMT, viewed at GMT+2, gives local
        // Monday at hour 1.
        Calendar localCal = Calendar.getInstance();
        localCal.setTime(fromGmt.getTime());
        int dayOfWeekInt = localCal.get(7);
        int t = localCal.get(11);
        // Converts the 1-based Calendar day to a 0-based WEEK_DAYS index.
        dayOfWeekInt--;
        String weekString = WEEK_DAYS[dayOfWeekInt];
        // Only the hour and weekday are converted to local time; the minute is passed through as
        // stored.
        if("Weekly".equals(freq))
            return MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.ptnWeekly"), new Object[] {
                weekString, new Integer(t), new Integer(minute)
            });
        if("Daily".equals(freq))
            return MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.ptnDaily"), new Object[] {
                new Integer(t), new Integer(minute)
            });
        if("Hourly".equals(freq))
            return MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.ptnHourly"), new Object[] {
                new Integer(minute)
            });
        else
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.NotAvailable");
    }

    public ReplicationPartnership getReplicationPartnership()
    {
        return partnerShip;
    }

    public void setReplicationPartnership(ReplicationPartnership partnershipObject)
    {
        partnerShip = partnershipObject;
    }

    public SemSite getSemSite()
    {
        // Walks up the parent chain from partnership to partner array to Replication to SemSite.
        // The casts assume the partnership sits in that exact tree, and a ClassCastException
        // results if it does not.
        ReplicationPartnerArray array = (ReplicationPartnerArray)partnerShip.getParent();
        Replication replication = (Replication)array.getParent();
        SemSite site = (SemSite)replication.getParent();
        return site;
    }

    /**
     * The stored time of the last successful or failed replication; null when there is no
     * partner state or no such replication was recorded.
     */
    private static Long getReplicationTimeValue(PartnerState state, boolean successful)
    {
        if(state == null)
            return null;
        return successful ? state.getOptLastSuccessfulReplicationTime() : state.getOptLastFailedReplicationTime();
    }

    private String getLastReplicationTime(boolean getSuccessfulInfo)
    {
        // A null partner state and a missing time both give the never-replicated text.
        PartnerState state = partnerShip.getPartnerState();
        Long timeLong = getReplicationTimeValue(state, getSuccessfulInfo);
        if(timeLong == null)
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.NeverReplicated");
        else
            return Utility.getFullDateLongTimeString(timeLong, null);
    }

    private String getLastReplicationServer(boolean isSuccess)
    {
        PartnerState state = partnerShip.getPartnerState();
        // Whether a server name exists is decided by whether the matching time exists. If a time
        // is recorded but no server is, null is returned.
        Long timeLong = getReplicationTimeValue(state, isSuccess);
        if(timeLong == null)
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.NeverReplicated");
        else
            return isSuccess ? state.getOptLastSuccessfulReplicationWorkServer() : state.getOptLastFailedReplicationWorkServer();
    }

    public String getLastSuccessfulReplicationTime()
    {
        return getLastReplicationTime(true);
    }

    public String getLastSuccessfulReplicationServer()
    {
        return getLastReplicationServer(true);
    }

    public String getLastFailedReplicationTime()
    {
        return getLastReplicationTime(false);
    }

    public String getLastFailedReplicationServer()
    {
        return getLastReplicationServer(false);
    }

    private boolean isLastReplicationSuccessful()
    {
        PartnerState state = partnerShip.getPartnerState();
        Long lastSuccess = getReplicationTimeValue(state, true);
        Long lastFail = getReplicationTimeValue(state, false);
        // With no failure recorded, the result is success, even if no success was recorded either.
        // Otherwise success must be strictly later, so success 100 and failure 90 give true, while
        // equal times give false.
        boolean successful = lastFail == null ? true : lastSuccess == null ? false : lastSuccess.longValue() > lastFail.longValue();
        // Writes a debug line to standard output, which also formats both times again.
        System.out.println((new StringBuilder("Partner>> isLastReplicationSuccessful: successful=")).append(successful).append(", last successful time=").append(getLastSuccessfulReplicationTime()).append("; last failed time=").append(getLastFailedReplicationTime()).toString());
        return successful;
    }

    public String getLastReplicationTime()
    {
        // Shows the time of whichever outcome, success or failure, was most recent.
        return getLastReplicationTime(isLastReplicationSuccessful());
    }

    public String getLastReplicationServer()
    {
        return getLastReplicationServer(isLastReplicationSuccessful());
    }

    public String getStatus()
    {
        ReplicationState state = null;
        // Any error while fetching the live state is ignored, and the persisted partner state is
        // used instead.
        try
        {
            state = ServerHandler.getLocalReplicationState();
        }
        catch(Exception e) { }
        if(state == null)
            return getStatusFromPartnerState();
        String currentServerIp = state.getReplicatorClientSourceSiteServerIp();
        if(currentServerIp == null || currentServerIp.length() < 1)
            return getStatusFromPartnerState();
        SiteContactArray contactArray = partnerShip.getSiteContactArray();
        if(contactArray == null || contactArray.getHostAddressCount() < 1)
            return getStatusFromPartnerState();
        // Live state is used only when the local replicator's source server IP exactly equals one
        // of this partner's host addresses. Otherwise the live state belongs to another partner.
        for(int i = 0; i < contactArray.getHostAddressCount(); i++)
            if(contactArray.getHostAddress(i).getContent().equals(currentServerIp))
                return getStatusFromReplicationState(state);

        return getStatusFromPartnerState();
    }

    private String getStatusFromPartnerState()
    {
        System.out.println("retrieving status from PartnerState...");
        PartnerState partnerState = partnerShip.getPartnerState();
        if(partnerState == null)
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.NeverReplicated");
        // Missing times count as 0, so two missing times read as never replicated.
        long lastSuccess = partnerState.getOptLastSuccessfulReplicationTime() == null ? 0L : partnerState.getOptLastSuccessfulReplicationTime().longValue();
        long lastFail = partnerState.getOptLastFailedReplicationTime() == null ? 0L : partnerState.getOptLastFailedReplicationTime().longValue();
        // When times exist, success must be strictly later than failure. A tie reports failed.
        if(lastSuccess != 0L || lastFail != 0L)
            if(lastSuccess > lastFail)
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusSucceeded");
            else
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusFailed");
        else
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.NeverReplicated");
    }

    private String getStatusFromReplicationState(ReplicationState state)
    {
        StringBuffer strBuf = new StringBuffer();
        Integer status = state.getOptReplicatorClientStatus();
        // A non-null status other than IDLE means a replication is in progress, and its current
        // phase is described. Otherwise the result of the last run is reported.
        if(status != null && !status.equals(ReplicationState.IDLE))
        {
            if(status.equals(ReplicationState.REP_CONNECTING))
                strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusConnecting"));
            else
            if(status.equals(ReplicationState.REP_AUTHENTICATING))
                strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusAuthenticating"));
            else
            if(status.equals(ReplicationState.REP_SUBMITING))
                strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusSubmitting"));
            else
            if(status.equals(ReplicationState.REP_PROCESSING))
                strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusProcessing"));
            else
            if(status.equals(ReplicationState.REP_DOWNLOADING))
            {
                // Download progress is shown as a percentage when the state reports it. Otherwise
                // only the phase name is shown.
                if(state.getOptReplicatorClientProgress() != null)
                    strBuf.append(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusDownloadingPercent"), new Object[] {
                        state.getOptReplicatorClientProgress()
                    }));
                else
                    strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusDownloading"));
            } else
            {
                // An unrecognised in-progress code is shown with its number.
                strBuf.append(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusUnknownWithCode"), new Object[] {
                    status
                }));
            }
            System.out.println((new StringBuilder("retrieving status from ReplicationState... status=")).append(status).append(", str=").append(strBuf.toString()).toString());
        } else
        {
            status = state.getOptLastReplicationResult();
            // A null result or OK both report success.
            if(status != null && !status.equals(ReplicationState.OK))
            {
                if(status.equals(ReplicationState.FAILED_TO_CONNECT))
                    strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusFailedConnect"));
                else
                if(status.equals(ReplicationState.FAILED_TO_AUTHENTIC))
                    strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusFailedAuthenticate"));
                else
                if(status.equals(ReplicationState.FAILED_TO_DOWNLOAD))
                    strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusFailedDownload"));
                else
                if(status.equals(ReplicationState.FAILED_TO_PROCESS))
                {
                    strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusFailedProcess"));
                } else
                {
                    if(status.equals(ReplicationState.FAILED_TO_SUBMIT))
                        strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusFailedSubmit"));
                    else
                        strBuf.append(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusUnknownWithResultCode"), new Object[] {
                            status
                        }));
                }
            } else
            {
                strBuf.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "Partner.StatusSucceeded"));
            }
            System.out.println((new StringBuilder("retrieving status from ReplicationState... result=")).append(status).append(", str=").append(strBuf.toString()).toString());
        }
        return strBuf.toString();
    }

    public Schedule cloneSchedule()
    {
        // Without a source schedule there is nothing to copy, and the result is null.
        Schedule source = partnerShip.getOptSchedule();
        if(source == null)
            return null;
        Schedule schedule = null;
        try
        {
            // Makes a deep copy by writing the schedule to bytes and reading the XML back, so the
            // copy shares no objects with the source. On failure it prints the trace and returns
            // null.
            schedule = (Schedule)Schedule.readXML(source.getBytes());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return schedule;
    }

    public String getPassword()
    {
        return partnerShip.getPassword();
    }

    public void copySchedule(Partner source, boolean enable)
    {
        // A null clone, from a missing or unreadable source schedule, clears this partner's
        // schedule, which makes it read as auto-replicated.
        Schedule schedule = source.cloneSchedule();
        partnerShip.setOptSchedule(schedule);
        // Replicate-logs comes from the enable argument, not from the source. Client packages and
        // password are taken from the source. Either content setter creates the content block if
        // it is missing.
        setReplicateLogs(enable);
        setReplicateClientPackages(source.isReplicateClientPackages());
        partnerShip.setPassword(source.getPassword());
    }

}
