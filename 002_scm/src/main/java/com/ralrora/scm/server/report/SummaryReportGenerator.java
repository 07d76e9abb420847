/*
 * Builds health and throughput reports for the local site. A real-time report is assembled from
 * the configuration objects reachable through ConfigManager (sites, servers, server states,
 * replication partnerships) plus two agent counts read from the SEM_AGENT table. Daily and weekly
 * reports do not look at live state: they load the real-time reports stored for the local site
 * within a time window and merge them. Site health is merged by taking the highest status, and
 * per-second rates are merged by averaging over the number of reports. Each daily or weekly report
 * also gets per-domain log-setting warnings and a license summary. The public real-time overloads
 * first refresh this server's checkpoint time, because that timestamp later decides whether the
 * server counts as online or offline.
 */
package com.ralrora.scm.server.report;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.report.ReDailyReport;
import com.ralrora.scm.common.configobject.report.ReLicenseSummary;
import com.ralrora.scm.common.configobject.report.ReLocalSiteInfo;
import com.ralrora.scm.common.configobject.report.ReLogSummary;
import com.ralrora.scm.common.configobject.report.ReLogWarning;
import com.ralrora.scm.common.configobject.report.ReRealtimeReport;
import com.ralrora.scm.common.configobject.report.ReServerInfo;
import com.ralrora.scm.common.configobject.report.ReServerInfoArray;
import com.ralrora.scm.common.configobject.report.ReSiteHealth;
import com.ralrora.scm.common.configobject.report.ReSiteHealthArray;
import com.ralrora.scm.common.configobject.report.ReWeeklyReport;
import com.ralrora.scm.common.configobject.schema.LogSettingEntity;
import com.ralrora.scm.common.configobject.schema.LogStorage;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PartnerState;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerHealth;
import com.ralrora.scm.common.configobject.schema.ServerThroughput;
import com.ralrora.scm.common.configobject.schema.SiteHealth;
import com.ralrora.scm.common.configobject.schema.SystemInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.task.LicenseTask;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LicenseCompliance;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Apart from localSiteId, which is set once at construction, the class keeps no fields between
 * calls. Every method re-reads configuration through ConfigManager or ReportManager each time it
 * runs.
 */
public class SummaryReportGenerator
{
    /**
     * Localized health reasons, loaded once when the class initializes. Index 0 is used for a
     * remote site that is not a direct replication partner. Index 1 is used for a partner that has
     * no recorded successful replication. Both the real-time path and the summary path pick
     * reasons by these indexes, so the order of entries must stay as it is.
     */
    private static final String[] HEALTHREASON = {MessageResources.getInstance().getString("com.ralrora.scm.server.report.report", "ReportHelper.NotADirectReplicatioPartner"), // 0
        MessageResources.getInstance().getString("com.ralrora.scm.server.report.report", "ReportHelper.RemoteSiteNeverReplicatedSuccessfully") // 1
    };

    /**
     * The site id is read from ScmProperties when the generator is created. It filters which
     * stored reports are loaded, and every site-health decision compares against it to tell the
     * local site from remote sites.
     */
    private String localSiteId = ScmProperties.getSiteId();

    public SummaryReportGenerator()
    {
    }

    /* get information from all the realtime reports within the time duration */
    private ReRealtimeReport getInfoFromRealTimeReports(long startTime, long endTime) throws ServerException
    {
        // Loads every stored real-time report for the local site between startTime and endTime. It
        // then rebuilds one synthetic real-time report whose site-health array and local-site info
        // summarize the whole window.
        ReportManager manager = ReportManager.getInstance();
        ReRealtimeReport realtimeReport = new ReRealtimeReport();
        // The fresh report is used twice: once to supply the type name that stored reports are
        // looked up by, and again as the container for the merged result.
        String reportType = realtimeReport.getObjectTypeName();

        ArrayList<?> realTimeReportList = manager.getReports(reportType, localSiteId, null, startTime, endTime);
        // An empty window yields null, not an empty report, and getDailyReport and getWeeklyReport
        // pass that null on to their callers.
        if (realTimeReportList.size() == 0)
        {
            return null;
        }

        // Both helpers receive the same unfiltered list. Each one divides or compares across all
        // of its entries independently.
        realtimeReport.setReSiteHealthArray(getSiteHealthArray(realTimeReportList));
        realtimeReport.setReLocalSiteInfo(getLocalSiteInfo(realTimeReportList));
        return realtimeReport;
    }

    /* calc site health array from all real time reports */
    private ReSiteHealthArray getSiteHealthArray(ArrayList<?> realTimeReportList) throws ServerException
    {
        // Every element of the list is cast to ReRealtimeReport, so the list must hold only that
        // type. The count is used only to bound the first loop here.
        int reportCnt = realTimeReportList.size();

        // Used purely as a set of distinct site ids, so the empty-string values are placeholders.
        // Hashtable enumeration order is unspecified, which means the output sites do not follow
        // the order they appear in the reports.
        Hashtable<String, String> sitesTable = new Hashtable<String, String>();
        ArrayList<ReSiteHealth> siteHealthList = new ArrayList<ReSiteHealth>();

        for (int i = 0; i < reportCnt; i++)
        {
            ReRealtimeReport realTimeReport = (ReRealtimeReport) realTimeReportList.get(i);
            ReSiteHealthArray siteHealthArray = realTimeReport.getReSiteHealthArray();
            for (int j = 0; j < siteHealthArray.getReSiteHealthCount(); j++)
            {
                ReSiteHealth siteHealth = siteHealthArray.getReSiteHealth(j);
                String siteId = siteHealth.getSiteId();
                sitesTable.put(siteId, "");
                // All entries from all reports go into one flat list. Each distinct site later
                // scans the whole list, so the work grows with the number of reports times the
                // number of sites.
                siteHealthList.add(siteHealth);
            }
        }

        Enumeration<String> en = sitesTable.keys();
        ReSiteHealthArray dailySiteHealthArray = new ReSiteHealthArray();
        while (en.hasMoreElements())
        {
            // The value -1 means that no qualifying status has been seen yet. Any real status
            // found in the reports replaces it, because the comparison is a plain greater-than.
            int iHealthStatus = -1;
            String sHealthReason = "";
            int i;
            String siteId = en.nextElement();
            ReSiteHealth dailySiteHealth = new ReSiteHealth();
            dailySiteHealth.setSiteId(siteId);

            /* if this site is not a partner then set health status to "unknown"
			 * and give reason "not a direct replication partner" */
            if (!siteId.equals(localSiteId) && !isReplicationPartner(siteId))
            {
                dailySiteHealth.setHealthStatus(ReSiteHealth.UNKNOWN);
                dailySiteHealth.setOptHealthReasons(HEALTHREASON[0]);
            }
            else
            {
				/* if it is local site, the health status is the max health status of all 
				 * the reports, max is defined as greater than. 
				 * if it is a remote site, the health status is the max health status of all 
				 * the reports, except for unknown, max is defined as greater than.	
				 * if no health status was found, set it to unknown
				 * and give reason "remote site never replicated successfully". 
				 * otherwise just set it to the max and use the reason of the report which has the max value. */
                if (siteId.equals(localSiteId))
                {
                    for (i = 0; i < siteHealthList.size(); i++)
                    {
                        ReSiteHealth siteHealth = siteHealthList.get(i);
                        String healthReason = siteHealth.getOptHealthReasons();
                        if (siteId.equals(siteHealth.getSiteId()))
                        {
                            Integer healthStatus = siteHealth.getHealthStatus();
                            // A report replaces the stored reason only when it raises the maximum
                            // and also carries a non-empty reason. If a report raises the maximum
                            // with an empty reason, the reason from an earlier, lower report stays
                            // in place.
                            if (healthStatus != null && healthStatus > iHealthStatus)
                            {
                                iHealthStatus = healthStatus;
                                if (healthReason != null && healthReason.length() != 0)
                                {
                                    sHealthReason = siteHealth.getOptHealthReasons();
                                }
                            }
                        }
                    }
                }
                else
                {
                    for (i = 0; i < siteHealthList.size(); i++)
                    {
                        ReSiteHealth siteHealth = siteHealthList.get(i);
                        String healthReason = siteHealth.getOptHealthReasons();
                        if (siteId.equals(siteHealth.getSiteId()))
                        {
                            // only set the iHealthStatus when it is bigger from different report
                            Integer healthStatus = siteHealth.getHealthStatus();
                            // UNKNOWN entries are skipped for remote sites, so a single known
                            // status wins. For example, a site reported as UNKNOWN, then 1, then
                            // UNKNOWN ends with 1 and that report's reason.
                            if (healthStatus != null && healthStatus.intValue() != ReSiteHealth.UNKNOWN.intValue()
                                && healthStatus > iHealthStatus)
                            {
                                iHealthStatus = healthStatus;
                                if (healthReason != null && healthReason.length() != 0)
                                {
                                    sHealthReason = siteHealth.getOptHealthReasons();
                                }
                            }
                        }
                    }
                }
                // For a remote partner, this branch is reached only when every entry was UNKNOWN
                // or had no status. For the local site, it is reached only when none of its
                // entries had a status.
                if (iHealthStatus == -1)
                {
                    dailySiteHealth.setHealthStatus(ReSiteHealth.UNKNOWN);
                    dailySiteHealth.setOptHealthReasons(HEALTHREASON[1]);
                }
                else
                {
                    dailySiteHealth.setHealthStatus(iHealthStatus);
                    dailySiteHealth.setOptHealthReasons(sHealthReason);
                }
            }
            // Exactly one merged entry is added per distinct site id, whichever branch produced
            // it.
            dailySiteHealthArray.addReSiteHealth(dailySiteHealth);
        }
        return dailySiteHealthArray;
    }

    /* get local site info */
    private ReLocalSiteInfo getLocalSiteInfo(ArrayList<?> realTimeReportList)
    {
        // Averages each local-site rate and each per-server metric over the stored reports. The
        // installed-agent total is taken from the newest report, because it is a snapshot rather
        // than a rate.
        int i;

        int reportCnt = realTimeReportList.size();
        // The caller in this class has already returned on an empty list. The guard also keeps the
        // later divisions by reportCnt from dividing by zero.
        if (reportCnt == 0)
        {
            return null;
        }

        // The value -1 is below any real creation time, so the first report always sets
        // totalAgentsInstalled.
        Long tempTime = -1l;
        Integer totalAgentsInstalled = null;
        // Despite the avg prefix, these variables hold running sums until the final division by
        // reportCnt when the result is built.
        int avgAgentBehaviorLogPerSecond = 0, avgAgentInfoUpdatePerSecond = 0, avgAgentPacketLogPerSecond = 0,
            avgAgentSecurityLogPerSecond = 0, avgAgentSystemLogPerSecond = 0, avgAgentTrafficLogPerSecond = 0,
            avgEnforcerClientLogPerSecond = 0, avgEnforcerSystemLogPerSecond = 0, avgEnforcerTrafficLogPerSecond = 0,
            avgIdsDownloadPerSecond = 0, avgLearnedAppPerSecond = 0, avgProfileDownloadPerSecond = 0;

        ArrayList<ReServerInfo> serverInfoList = new ArrayList<ReServerInfo>();
        Hashtable<String, String> serverIdsTable = new Hashtable<String, String>();

        int serverCnt;
        for (i = 0; i < reportCnt; i++)
        {
            ReRealtimeReport realTimeReport = (ReRealtimeReport) realTimeReportList.get(i);
            Long reportTime = realTimeReport.getCreationTime();
            ReLocalSiteInfo localSiteInfo = realTimeReport.getReLocalSiteInfo();

            /* the latest report's total count of agents installed is the last snapshot,
        	 * take it from the latest report */
            if (reportTime >= tempTime)
            {
                // Because the comparison is >=, a report with the same creation time as the
                // current newest replaces it. Equal timestamps are therefore resolved in favour of
                // the one later in the list.
                totalAgentsInstalled = localSiteInfo.getTotalAgentsInstalled();
                tempTime = reportTime;
            }
            // A missing rate adds nothing but still counts in the divisor. For example, rates 30
            // and null over 2 reports average to 15, not 30.
            Integer agentBehaviorLogPerSecond = localSiteInfo.getOptAgentBehaviorLogPerSecond();
            if (agentBehaviorLogPerSecond != null)
            {
                avgAgentBehaviorLogPerSecond += agentBehaviorLogPerSecond;
            }
            Integer agentInfoUpdatePerSecond = localSiteInfo.getOptAgentInfoUpdatePerSecond();
            if (agentInfoUpdatePerSecond != null)
            {
                avgAgentInfoUpdatePerSecond += agentInfoUpdatePerSecond;
            }
            Integer agentPacketLogPerSecond = localSiteInfo.getOptAgentPacketLogPerSecond();
            if (agentPacketLogPerSecond != null)
            {
                avgAgentPacketLogPerSecond += agentPacketLogPerSecond;
            }
            Integer agentSecurityLogPerSecond = localSiteInfo.getOptAgentSecurityLogPerSecond();
            if (agentSecurityLogPerSecond != null)
            {
                avgAgentSecurityLogPerSecond += agentSecurityLogPerSecond;
            }
            Integer agentSystemLogPerSecond = localSiteInfo.getOptAgentSystemLogPerSecond();
            if (agentSystemLogPerSecond != null)
            {
                avgAgentSystemLogPerSecond += agentSystemLogPerSecond;
            }
            Integer agentTrafficLogPerSecond = localSiteInfo.getOptAgentTrafficLogPerSecond();
            if (agentTrafficLogPerSecond != null)
            {
                avgAgentTrafficLogPerSecond += agentTrafficLogPerSecond;
            }
            Integer enforcerClientLogPerSecond = localSiteInfo.getOptEnforcerClientLogPerSecond();
            if (enforcerClientLogPerSecond != null)
            {
                avgEnforcerClientLogPerSecond += enforcerClientLogPerSecond;
            }
            Integer enforcerSystemLogPerSecond = localSiteInfo.getOptEnforcerSystemLogPerSecond();
            if (enforcerSystemLogPerSecond != null)
            {
                avgEnforcerSystemLogPerSecond += enforcerSystemLogPerSecond;
            }
            Integer enforcerTrafficLogPerSecond = localSiteInfo.getOptEnforcerTrafficLogPerSecond();
            if (enforcerTrafficLogPerSecond != null)
            {
                avgEnforcerTrafficLogPerSecond += enforcerTrafficLogPerSecond;
            }
            Integer idsDownloadPerSecond = localSiteInfo.getOptIdsDownloadPerSecond();
            if (idsDownloadPerSecond != null)
            {
                avgIdsDownloadPerSecond += idsDownloadPerSecond;
            }
            Integer learnedAppPerSecond = localSiteInfo.getOptLearnedAppPerSecond();
            if (learnedAppPerSecond != null)
            {
                avgLearnedAppPerSecond += learnedAppPerSecond;
            }
            Integer profileDownloadPerSecond = localSiteInfo.getOptProfileDownloadPerSecond();
            if (profileDownloadPerSecond != null)
            {
                avgProfileDownloadPerSecond += profileDownloadPerSecond;
            }

            // Server entries from every report are flattened, and their ids are collected as a
            // set. The per-server merge below follows the same pattern as the per-site merge.
            ReServerInfoArray serverInfoArray = localSiteInfo.getReServerInfoArray();
            serverCnt = serverInfoArray.getReServerInfoCount();
            for (int n = 0; n < serverCnt; n++)
            {
                ReServerInfo serverInfo = serverInfoArray.getReServerInfo(n);
                serverInfoList.add(serverInfo);
                String serverId = serverInfo.getServerId();
                serverIdsTable.put(serverId, "");
            }
        }

        // Each distinct server id produces one merged ReServerInfo. Output order again follows
        // Hashtable enumeration, not report order.
        Enumeration<String> en = serverIdsTable.keys();
        ReServerInfoArray dailyServerInfoArray = new ReServerInfoArray();
        while (en.hasMoreElements())
        {
            String serverId = en.nextElement();
            // Status and health status take the maximum over reports, starting from 0. CPU,
            // heartbeat, memory and throughput sums restart for each server and are divided by the
            // report count. For example, a server with CPU 40 in only one of 2 reports gets 20.
            int iStatus = 0;
            int avgCpuUsage = 0;
            // Health reasons from all of a server's reports are unioned into a single IntegerSet.
            // That set's string form becomes the merged reason.
            IntegerSet healthReasonsSet = new IntegerSet();
            int iHealthStatus = 0;
            int avgHeartBeatPerSecond = 0;
            int avgMemoryUsage = 0;
            int avgPhysicalMemoryUsage = 0;
            int srvAgentBehaviorLogPerSecond = 0, srvAgentInfoUpdatePerSecond = 0, srvAgentPacketLogPerSecond = 0,
                srvAgentSecurityLogPerSecond = 0, srvAgentSystemLogPerSecond = 0, srvAgentTrafficLogPerSecond = 0,
                srvEnforcerClientLogPerSecond = 0, srvEnforcerSystemLogPerSecond = 0, srvEnforcerTrafficLogPerSecond = 0,
                srvIdsDownloadPerSecond = 0, srvLearnedAppPerSecond = 0, srvProfileDownloadPerSecond = 0;
            for (i = 0; i < serverInfoList.size(); i++)
            {
                ReServerInfo serverInfo = serverInfoList.get(i);
                if (serverId.equals(serverInfo.getServerId()))
                {
                    Integer status = serverInfo.getStatus();
                    // Status is merged as a plain maximum, with no special treatment for any
                    // particular value.
                    if (status != null && status > iStatus)
                    {
                        iStatus = status;
                    }

                    Integer agentBehaviorLogPerSecond = serverInfo.getOptAgentBehaviorLogPerSecond();
                    if (agentBehaviorLogPerSecond != null)
                    {
                        srvAgentBehaviorLogPerSecond += agentBehaviorLogPerSecond;
                    }
                    Integer agentInfoUpdatePerSecond = serverInfo.getOptAgentInfoUpdatePerSecond();
                    if (agentInfoUpdatePerSecond != null)
                    {
                        srvAgentInfoUpdatePerSecond += agentInfoUpdatePerSecond;
                    }
                    Integer agentPacketLogPerSecond = serverInfo.getOptAgentPacketLogPerSecond();
                    if (agentPacketLogPerSecond != null)
                    {
                        srvAgentPacketLogPerSecond += agentPacketLogPerSecond;
                    }
                    Integer agentSecurityLogPerSecond = serverInfo.getOptAgentSecurityLogPerSecond();
                    if (agentSecurityLogPerSecond != null)
                    {
                        srvAgentSecurityLogPerSecond += agentSecurityLogPerSecond;
                    }
                    Integer agentSystemLogPerSecond = serverInfo.getOptAgentSystemLogPerSecond();
                    if (agentSystemLogPerSecond != null)
                    {
                        srvAgentSystemLogPerSecond += agentSystemLogPerSecond;
                    }
                    Integer agentTrafficLogPerSecond = serverInfo.getOptAgentTrafficLogPerSecond();
                    if (agentTrafficLogPerSecond != null)
                    {
                        srvAgentTrafficLogPerSecond += agentTrafficLogPerSecond;
                    }
                    Integer cpuUsage = serverInfo.getOptCpuUsage();
                    if (cpuUsage != null)
                    {
                        avgCpuUsage += cpuUsage;
                    }
                    Integer enforcerClientLogPerSecond = serverInfo.getOptEnforcerClientLogPerSecond();
                    if (enforcerClientLogPerSecond != null)
                    {
                        srvEnforcerClientLogPerSecond += enforcerClientLogPerSecond;
                    }
                    Integer enforcerSystemLogPerSecond = serverInfo.getOptEnforcerSystemLogPerSecond();
                    if (enforcerSystemLogPerSecond != null)
                    {
                        srvEnforcerSystemLogPerSecond += enforcerSystemLogPerSecond;
                    }
                    Integer enforcerTrafficLogPerSecond = serverInfo.getOptEnforcerTrafficLogPerSecond();
                    if (enforcerTrafficLogPerSecond != null)
                    {
                        srvEnforcerTrafficLogPerSecond += enforcerTrafficLogPerSecond;
                    }
                    String healthReasons = serverInfo.getOptHealthReasons();
                    if (healthReasons != null && healthReasons.length() != 0)
                    {
                        try
                        {
                            // The reason string is parsed as a range expression by IntegerSet.
                            // Values repeated across reports therefore collapse into one.
                            healthReasonsSet.addRange(healthReasons);
                        }
                        catch (BadFormatException e)
                        {
                            // A malformed reason string is logged and skipped. The merge still
                            // finishes for the remaining reports and fields.
                            ServerLogger.log(this, e);
                        }
                    }
                    Integer healthStatus = serverInfo.getOptHealthStatus();
                    // Health status is merged as the maximum of all non-null values, and stays 0
                    // if none of the reports carries one.
                    if (healthStatus != null && healthStatus > iHealthStatus)
                    {
                        iHealthStatus = healthStatus;
                    }
                    Integer heartBeatPerSecond = serverInfo.getOptHeartBeatPerSecond();
                    if (heartBeatPerSecond != null)
                    {
                        avgHeartBeatPerSecond += heartBeatPerSecond;
                    }
                    Integer idsDownloadPerSecond = serverInfo.getOptIdsDownloadPerSecond();
                    if (idsDownloadPerSecond != null)
                    {
                        srvIdsDownloadPerSecond += idsDownloadPerSecond;
                    }
                    Integer learnedAppPerSecond = serverInfo.getOptLearnedAppPerSecond();
                    if (learnedAppPerSecond != null)
                    {
                        srvLearnedAppPerSecond += learnedAppPerSecond;
                    }
                    Integer memoryUsage = serverInfo.getOptMemoryUsage();
                    if (memoryUsage != null)
                    {
                        avgMemoryUsage += memoryUsage;
                    }
                    Integer physicalMemoryUsage = serverInfo.getOptPhysicalMemoryUsage();
                    if (physicalMemoryUsage != null)
                    {
                        avgPhysicalMemoryUsage += physicalMemoryUsage;
                    }
                    Integer profileDownloadPerSecond = serverInfo.getOptProfileDownloadPerSecond();
                    if (profileDownloadPerSecond != null)
                    {
                        srvProfileDownloadPerSecond += profileDownloadPerSecond;
                    }
                }
            }

            ReServerInfo dailyServerInfo = new ReServerInfo();
            // Integer division truncates the result. For example, sums of 5 over 2 reports store
            // 2.
            dailyServerInfo.setOptAgentBehaviorLogPerSecond(srvAgentBehaviorLogPerSecond / reportCnt);
            dailyServerInfo.setOptAgentInfoUpdatePerSecond(srvAgentInfoUpdatePerSecond / reportCnt);
            dailyServerInfo.setOptAgentPacketLogPerSecond(srvAgentPacketLogPerSecond / reportCnt);
            dailyServerInfo.setOptAgentSecurityLogPerSecond(srvAgentSecurityLogPerSecond / reportCnt);
            dailyServerInfo.setOptAgentSystemLogPerSecond(srvAgentSystemLogPerSecond / reportCnt);
            dailyServerInfo.setOptAgentTrafficLogPerSecond(srvAgentTrafficLogPerSecond / reportCnt);
            dailyServerInfo.setOptCpuUsage(avgCpuUsage / reportCnt);
            dailyServerInfo.setOptEnforcerClientLogPerSecond(srvEnforcerClientLogPerSecond / reportCnt);
            dailyServerInfo.setOptEnforcerSystemLogPerSecond(srvEnforcerSystemLogPerSecond / reportCnt);
            dailyServerInfo.setOptEnforcerTrafficLogPerSecond(srvEnforcerTrafficLogPerSecond / reportCnt);
            // Written even when no report had a reason, so the merged entry always carries the
            // empty set's string form.
            dailyServerInfo.setOptHealthReasons(healthReasonsSet.toString());
            dailyServerInfo.setOptHealthStatus(iHealthStatus);
            dailyServerInfo.setOptHeartBeatPerSecond(avgHeartBeatPerSecond / reportCnt);
            dailyServerInfo.setOptIdsDownloadPerSecond(srvIdsDownloadPerSecond / reportCnt);
            dailyServerInfo.setOptLearnedAppPerSecond(srvLearnedAppPerSecond / reportCnt);
            dailyServerInfo.setOptMemoryUsage(avgMemoryUsage / reportCnt);
            dailyServerInfo.setOptPhysicalMemoryUsage(avgPhysicalMemoryUsage / reportCnt);
            dailyServerInfo.setOptProfileDownloadPerSecond(srvProfileDownloadPerSecond / reportCnt);
            dailyServerInfo.setServerId(serverId);
            // Status is 0 for a server whose reports never carried one, because the maximum
            // started at 0.
            dailyServerInfo.setStatus(iStatus);

            dailyServerInfoArray.addReServerInfo(dailyServerInfo);
        }
        ReLocalSiteInfo localSiteInfo = new ReLocalSiteInfo();
        // Site-level rates are divided by the total number of reports, using the same truncating
        // integer division as the per-server values.
        localSiteInfo.setOptAgentBehaviorLogPerSecond(avgAgentBehaviorLogPerSecond / reportCnt);
        localSiteInfo.setOptAgentInfoUpdatePerSecond(avgAgentInfoUpdatePerSecond / reportCnt);
        localSiteInfo.setOptAgentPacketLogPerSecond(avgAgentPacketLogPerSecond / reportCnt);
        localSiteInfo.setOptAgentSecurityLogPerSecond(avgAgentSecurityLogPerSecond / reportCnt);
        localSiteInfo.setOptAgentSystemLogPerSecond(avgAgentSystemLogPerSecond / reportCnt);
        localSiteInfo.setOptAgentTrafficLogPerSecond(avgAgentTrafficLogPerSecond / reportCnt);
        localSiteInfo.setOptEnforcerClientLogPerSecond(avgEnforcerClientLogPerSecond / reportCnt);
        localSiteInfo.setOptEnforcerSystemLogPerSecond(avgEnforcerSystemLogPerSecond / reportCnt);
        localSiteInfo.setOptEnforcerTrafficLogPerSecond(avgEnforcerTrafficLogPerSecond / reportCnt);
        localSiteInfo.setOptIdsDownloadPerSecond(avgIdsDownloadPerSecond / reportCnt);
        localSiteInfo.setOptLearnedAppPerSecond(avgLearnedAppPerSecond / reportCnt);
        localSiteInfo.setOptProfileDownloadPerSecond(avgProfileDownloadPerSecond / reportCnt);
        localSiteInfo.setTotalAgentsInstalled(totalAgentsInstalled);
        // The merged summary does not aggregate online agents, so this field is fixed at 0 no
        // matter what the stored reports held.
        localSiteInfo.setTotalOnlineAgents(0);
        localSiteInfo.setReServerInfoArray(dailyServerInfoArray);
        return localSiteInfo;
    }

    /**
     * Copies system metrics into a server entry, converting committed and physical memory into
     * whole percentages. The long arithmetic happens before the cast so the multiplication by 100
     * cannot overflow int.
     */
    protected void transmitSystemInfo(ReServerInfo serverInfo, SystemInfo systemInfo)
    {
        serverInfo.setOptCpuUsage(systemInfo.getOptCpuUsage());

        // Committed memory is expressed as a percentage of physical memory. For example, 6,000
        // committed of 8,000 physical gives 600,000 / 8,000 = 75.
        int memoryUsage = (int) (systemInfo.getOptCommittedMemory() * 100L / systemInfo.getOptPhysicalMemory());
        serverInfo.setOptMemoryUsage(memoryUsage);

        Long availPhysicalMemory = systemInfo.getOptAvailPhysicalMemory();
        // Without an available-memory figure, physical usage is stored as null rather than
        // computed as 0.
        if (availPhysicalMemory == null)
        {
            serverInfo.setOptPhysicalMemoryUsage(null);
        }
        else
        {
            // Used memory is physical minus available. For example, 8,000 physical with 2,000
            // available gives 6,000 used, which is 600,000 / 8,000 = 75 percent.
            long usedPhysicalMemory = systemInfo.getOptPhysicalMemory() - availPhysicalMemory.longValue();
            int physicalMemoryUsage = (int) (usedPhysicalMemory * 100L / systemInfo.getOptPhysicalMemory());
            serverInfo.setOptPhysicalMemoryUsage(physicalMemoryUsage);
        }

        // Disk values are passed through unchanged, with no conversion.
        serverInfo.setOptFreeSystemDiskSpace(systemInfo.getOptFreeSystemDiskSpace());
        serverInfo.setOptFreeDataDiskSpace(systemInfo.getOptFreeDataDiskSpace());
    }

    /* get the license summary: over-used license items and expirations within the next 7 days.
     * It is calculated at report time. */
    private ReLicenseSummary getLicenseSummary() throws Exception
    {
        // Builds a license summary only when something needs attention: an over-used license item,
        // or a license or subscription that expires within seven days. The license is created for
        // the configured product type and checked through LicenseTask.
        ScmLicense license = new ScmLicense(ScmProperties.getProductType());
        try
        {
            ReLicenseSummary licenseSummary = null;
            LicenseCompliance licenseCompliance = LicenseTask.getLicenseCompliance(license);

            // The per-item checks run only when overall compliance fails, so a fully compliant
            // license contributes no counts at all.
            if (!licenseCompliance.isLicenseCompliance())
            {
                licenseSummary = new ReLicenseSummary();
                if (!licenseCompliance.isWorkstationsAgentsCompliance())
                {
                    // Each over-used count is stored as a decimal string. Items that are compliant
                    // leave their field unset.
                    licenseSummary.setOptWorkstationAgents("" + licenseCompliance.getOverUsedWorkstationsAgentsCount());
                }
                if (!licenseCompliance.isServersAgentsCompliance())
                {
                    licenseSummary.setOptServerAgents("" + licenseCompliance.getOverUsedServersAgentsCount());
                }
                if (!licenseCompliance.isEnforcementAgentCompliance())
                {
                    licenseSummary.setOptEnforcementAgents("" + licenseCompliance.getOverUsedEnforcementAgentCount());
                }
                if (!licenseCompliance.isSiteCompliance())
                {
                    licenseSummary.setOptSites("" + licenseCompliance.getOverUsedSiteCount());
                }
                if (!licenseCompliance.isServerCompliance())
                {
                    licenseSummary.setOptServers("" + licenseCompliance.getOverUsedServerCount());
                }
                if (!licenseCompliance.isGatewayEnforcerCompliance())
                {
                    licenseSummary.setOptGatewayEnforcers("" + licenseCompliance.getOverUsedGatewayEnforcerCount());
                }
                if (!licenseCompliance.isLanEnforcerCompliance())
                {
                    licenseSummary.setOptLanEnforcers("" + licenseCompliance.getOverUsedLanEnforcerCount());
                }
                if (!licenseCompliance.isDhcpEnforcerCompliance())
                {
                    licenseSummary.setOptDhcpEnforcers("" + licenseCompliance.getOverUsedDhcpEnforcerCount());
                }
            }

            // A single "now" is used for both expiry checks so that they agree with each other.
            long now = TimeUtil.getServerTime();
            if (license.getLicenseExpirationDate() != null)
            {
                long expDate = license.getLicenseExpirationDate().getTime();

                // The window is 604,800,000 ms, which still fits in an int. A date that has
                // already passed gives a negative difference and is reported too. For example,
                // expiry 3 days from now gives 259,200,000, which is under the limit.
                if (expDate - now < 7 * 24 * 60 * 60 * 1000)
                {
                    if (licenseSummary == null)
                    {
                        licenseSummary = new ReLicenseSummary();
                    }
                    // The expiry is recorded as epoch milliseconds in decimal string form, not as
                    // a formatted date.
                    licenseSummary.setOptEvaluationExpiration("" + expDate);
                }
            }

            // The subscription expiry is checked independently, so both expirations can appear in
            // the same summary.
            if (license.getOnlineSubscriptionExpirationDate() != null)
            {
                long expDate = license.getOnlineSubscriptionExpirationDate().getTime();
                if (expDate - now < 7 * 24 * 60 * 60 * 1000)
                {
                    if (licenseSummary == null)
                    {
                        licenseSummary = new ReLicenseSummary();
                    }
                    licenseSummary.setOptSubscriptionExpiration("" + expDate);
                }
            }
            // Returns null when the license is compliant and neither date falls inside the window.
            // Callers store that null directly as the optional summary.
            return licenseSummary;
        }
        catch (SQLException sqlExp)
        {
            // SQL failures from the compliance check are wrapped as ServerException. Other
            // exceptions propagate unchanged through the throws clause.
            throw new ServerException(sqlExp);
        }
    }

    private ReLogSummary getLogSummary(String domainId) throws ServerException
    {
        // domainId is only recorded on the summary. The warnings come from the local site's log
        // storage, not from anything looked up by domainId.
        ReLogSummary logSummary = new ReLogSummary();
        logSummary.setOptDomainId(domainId);

        ConfigManager manager = ConfigManager.getConfigManager();
        SemSite site = manager.getSemSiteObject(new GUID(ScmProperties.getSiteId()));
        LogStorage logStorage = site.getLogStorage();
        LogSettingEntity entity;
        ReLogWarning logWarning;
        for (int i = 0; i < logStorage.getLogSettingEntityCount(); i++)
        {
            entity = logStorage.getLogSettingEntity(i);
            // Because && binds tighter than ||, a warning is raised when a max-days value is set
            // and at most 0, or a max-size value is set and at most 0. Unset values never warn.
            if (entity.getOptMaxLogDays() != null && entity.getOptMaxLogDays().intValue() <= 0
                || entity.getOptMaxLogSize() != null && entity.getOptMaxLogSize().intValue() <= 0)
            {
                // One warning is added per offending log setting, and it carries only the log
                // type.
                logWarning = new ReLogWarning();
                logWarning.setLogType(entity.getLogType());
                logSummary.addReLogWarning(logWarning);
            }
        }
        return logSummary;
    }

    private void checkServerHealthStatus(SemServerState semServerState, int[] offlineCnt, int[] criticalCnt, int[] poorCnt,
        boolean isPartner, Long replicationTime)
    {
        // server state not exist, server was never online
        if (semServerState == null)
        {
            // The int arrays act as counters passed by reference. Each call adds at most one to
            // exactly one of offline, critical or poor, or to none if the server is online and
            // healthy. A missing state object counts as offline.
            offlineCnt[0]++;
            return;
        }
        // always use the last checkpoint time to determine the server is offline or not
        Long checkpoint = semServerState.getOptLastCheckpointTime();
        // remote server: server offline=(replication time - checkpoint time > 20 minutes) 
        if (isPartner && (checkpoint != null && checkpoint.longValue() < (replicationTime.longValue() - 20 * 60 * 1000)))
        {
            // Reached when a partner's checkpoint is more than 20 minutes (1,200,000 ms) older
            // than its last replication time. A partner with a null checkpoint is not counted
            // offline and falls through to the health check. replicationTime is read only in this
            // partner case, where the caller has already ruled out null.
            offlineCnt[0]++;
            return;

        }
        else
        {
            // local server: server offline=(now - checkpoint time > 20 minutes)
            if (!isPartner && (checkpoint == null || checkpoint.longValue() < (TimeUtil.getServerTime() - 20 * 60 * 1000)))
            {
                // For a non-partner (the local-site path), a missing checkpoint or one more than
                // 20 minutes older than the current server time counts as offline.
                offlineCnt[0]++;
                return;
            }
        }

        // Health is examined only for servers not already counted offline, so each server adds to
        // at most one counter.
        ServerHealth serverHealth = semServerState.getOptServerHealth();
        if (serverHealth != null)
        {
            // Only CRITICAL and POOR are counted. Any other health value, and a missing health
            // object, leave the site unaffected.
            if (serverHealth.getHealthStatus().equals(ServerHealth.CRITICAL))
            {
                criticalCnt[0]++;
            }
            else if (serverHealth.getHealthStatus().equals(ServerHealth.POOR))
            {
                poorCnt[0]++;
            }
        }
    }

    private HashMap<String, Long> getReplicationPartner(SemSite localSite)
    {
        // Maps each partner site name to its latest successful replication time, preferring the
        // get-data time. Disabled partnerships are included here. A local site with no replication
        // configured gives an empty map.
        Replication replication = localSite.getReplication();
        HashMap<String, Long> siteReplicationTime = new HashMap<String, Long>();
        if (replication == null)
        {
            return siteReplicationTime;
        }
        ReplicationPartnerArray partnerArray = replication.getReplicationPartnerArray();
        // Elements are cast one at a time, and null slots are skipped.
        Vector<?> partners = partnerArray.getReplicationPartnership();
        ReplicationPartnership partnership;
        for (int i = 0; i < partners.size(); i++)
        {
            partnership = (ReplicationPartnership) partners.get(i);
            if (partnership == null)
            {
                continue;
            }

            String siteName = partnership.getPartnerSiteName();
            PartnerState partnerState = partnership.getPartnerState();
            Long replicationTime = null;
            if (partnerState != null)
            {
                // The get-data time wins whenever it is present. The replication time is used only
                // as a fallback.
                replicationTime = partnerState.getOptLastSuccessfulGetDataTime();
                if (replicationTime == null)
                {
                    replicationTime = partnerState.getOptLastSuccessfulReplicationTime();
                }
            }
            // A partner with no state or no times is stored with a null value, so a lookup returns
            // null both for that case and for an unknown name.
            siteReplicationTime.put(siteName, replicationTime);
        }
        return siteReplicationTime;
    }

    private boolean isReplicationPartner(String siteId) throws ServerException
    {
        // Returns true only when the site's name matches an enabled partnership of the local site.
        // Partnerships are matched by site name, not by id.
        boolean isPartner = false;
        ConfigManager manager = ConfigManager.getConfigManager();
        SemSite semSite = manager.getSemSiteObject(new GUID(siteId));
        // The site object is resolved from its id so that its name can be compared with the
        // partner names held in the partnership list.
        String siteName = semSite.getName();

        SemSite localSite = manager.getSemSiteObject(new GUID(localSiteId));
        Replication replication = localSite.getReplication();
        if (replication == null)
        {
            return isPartner;
        }
        ReplicationPartnerArray partnerArray = replication.getReplicationPartnerArray();
        Vector<ReplicationPartnership> partners = partnerArray.getReplicationPartnership();
        ReplicationPartnership partnership;
        for (int i = 0; i < partners.size(); i++)
        {
            partnership = partners.get(i);
            if (partnership == null)
            {
                continue;
            }

            // Disabled partnerships are ignored. The enabled flag falls back on its default
            // through Utility.getBooleanValue.
            if (!Utility.getBooleanValue(partnership.getOptEnable(), partnership.getDefEnable()))
            {
                continue;
            }

            String name = partnership.getPartnerSiteName();
            // The first enabled match ends the search, and any later duplicate names are not
            // looked at.
            if (siteName.equals(name))
            {
                isPartner = true;
                break;
            }
        }
        return isPartner;
    }

    /**
     * update server time of the local server state object
     * 
     * @throws ServerException
     */
    private void updateServerTime() throws ServerException
    {
        // Stamps this server's own state with the current server time, so the offline and online
        // checks that follow treat it as freshly seen. If no state object exists, nothing happens.
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID serverId = new GUID(ScmProperties.getServerId());
        SemServerState serverState = manager.getSemServerStateObject(serverId);
        if (serverState == null)
        {
            return;
        }
        // The change is written back through ConfigManager. Reading it later in the same report
        // relies on that update being visible to getSemServerStateObject.
        serverState.setOptLastCheckpointTime(TimeUtil.getServerTime());
        manager.updateSemServerStateObject(serverId, serverState, null);
    }

    public ReRealtimeReport getRealtimeReport(String domainId) throws ServerException
    {
        // The checkpoint must be refreshed before the report is built. Otherwise this server could
        // be reported as offline by the 10 and 20 minute checks below.
        updateServerTime();
        return getRealtimeReport(domainId, null, null);
    }

    public ReRealtimeReport getRealtimeReport(String domainId, List<String> groupIds) throws ServerException
    {
        // This overload also refreshes the checkpoint first, then limits the agent counts to the
        // given groups.
        updateServerTime();
        return getRealtimeReport(domainId, null, groupIds);
    }

    /* binds the query parameters in order */
    private static void setParameters(PreparedStatement st, List<String> params) throws SQLException
    {
        // JDBC parameters are 1-based, so list entry k binds to placeholder k+1. The list order
        // must match the order of the placeholders in the SQL.
        for (int k = 0; k < params.size(); k++)
        {
            st.setString(k + 1, params.get(k));
        }
    }

    /**
     * This method collects data and generates real time report RE_REAL_TIME_REPORT. Data is collected from the
     * server state objects and the SEM_AGENT table.
     */
    public ReRealtimeReport getRealtimeReport(String domainId, ConfigManager manager, List<String> groupIds)
        throws ServerException
    {
        // This overload does not refresh the checkpoint. It builds the site-health array for every
        // non-suspended site, one info entry per local server, the agent counts, and per-server
        // averages of the local throughput rates.
        ReRealtimeReport report = new ReRealtimeReport();
        // Each call gets a new report id and the current server time, so two calls never produce
        // the same report identity.
        report.setId(new GUIDGenerator().getGUIDString());
        report.setReportName("ReRealtimeReport");
        report.setCreationTime(TimeUtil.getServerTime());

        ReSiteHealthArray siteHealthArray = new ReSiteHealthArray();
        ReLocalSiteInfo localSiteInfo = new ReLocalSiteInfo();
        ReServerInfoArray localServerInfoArray = new ReServerInfoArray();
        localSiteInfo.setReServerInfoArray(localServerInfoArray);
        report.setReLocalSiteInfo(localSiteInfo);
        report.setReSiteHealthArray(siteHealthArray);

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        int i, j;
        try
        {
            // A null manager falls back to the shared ConfigManager, which is how the two public
            // overloads above call in.
            if (manager == null)
            {
                manager = ConfigManager.getConfigManager();
            }
            SystemInfo systemInfo;
            ServerThroughput throughput;

            SemConfigRoot configRoot = manager.getSemConfigRootObject();

            GUID localSiteGUID = new GUID(localSiteId);
            SemSite localSite = manager.getSemSiteObject(localSiteGUID);
            SemServer server;
            SemServerState semServerState;

            /* Given a partnership, offline server is defined as 
             * last replication time - checkpoint time > 20 minutes.
             * local site, the offline server is defined as
             * now - last checkpoint time > 20 minutes */

            // iterate through all the sites
            SemSiteArray siteArray = configRoot.getSemSiteArray();
            // Sites are visited in the order they are referenced from the configuration root.
            for (i = 0; i < siteArray.getObjReferenceCount(); i++)
            {
                ObjReference ref = siteArray.getObjReference(i);
                String siteId = ref.getTargetId();
                SemSite site = manager.getSemSiteObject(new GUID(siteId));
                // Suspended sites are skipped entirely and get no site-health entry in the report.
                Boolean isSuspended = site.getOptSuspended();
                if (isSuspended != null && isSuspended.booleanValue())
                {
                    continue;
                }
                SiteHealth siteHealth = new SiteHealth();

                String siteName = site.getName();
                // replication partner list
                boolean isPartner = isReplicationPartner(siteId);
                // for remote site which is not a replication partner
                if (!siteId.equals(localSiteId) && !isPartner)
                {
                    // A remote site that is not a direct partner is marked UNKNOWN with reason 0,
                    // and its servers are not examined.
                    siteHealth.setHealthStatus(ReSiteHealth.UNKNOWN);
                    siteHealth.setHealthReasons(HEALTHREASON[0]);
                }
                else
                {
                    // The partner map is rebuilt for each site that reaches this branch. For the
                    // local site, only the server checks below use it.
                    HashMap<String, Long> partnersReplicationTime = getReplicationPartner(localSite);
                    Long replicationTime = null;
                    // for replication partner
                    if (isPartner)
                    {
                        // The lookup is by site name, matching how isReplicationPartner identified
                        // the partner.
                        replicationTime = partnersReplicationTime.get(siteName);
                    }
                    // for remote site which never did replication
                    if (isPartner && replicationTime == null)
                    {
                        // A partner with no recorded replication time is marked UNKNOWN with
                        // reason 1. This also guarantees that checkServerHealthStatus never
                        // receives a null replicationTime for a partner.
                        siteHealth.setHealthStatus(ReSiteHealth.UNKNOWN);
                        siteHealth.setHealthReasons(HEALTHREASON[1]);
                    }
                    else
                    {
                        // for local site or remote site who did replication
                        int[] offlineCnt = new int[1];
                        // Single-element arrays let checkServerHealthStatus increment these counts
                        // in place.
                        int[] criticalCnt = new int[1];
                        int[] poorCnt = new int[1];
                        
                        // site health always consider all the servers in this site
                        ServerArray srvArray = site.getServerArray();
                        // Every server configured for the site is checked, whether or not it has a
                        // state object.
                        for (j = 0; j < srvArray.getSemServerCount(); j++)
                        {
                            server = srvArray.getSemServer(j);
                            semServerState = manager.getSemServerStateObject(new GUID(server.getId()));
                            checkServerHealthStatus(semServerState, offlineCnt, criticalCnt, poorCnt,
                                isPartner, replicationTime);
                        }
                        // set site health
                        if (offlineCnt[0] > 0 || criticalCnt[0] > 0)
                        {
                            // One offline or critical server is enough to make the whole site
                            // CRITICAL. Offline takes precedence over any count of poor servers.
                            siteHealth.setHealthStatus(ReSiteHealth.CRITICAL);
                            siteHealth.setHealthReasons(MessageResources.getInstance().getString(
                                "com.ralrora.scm.server.report.report", "ReportHelper.aserverwasoffline"));
                        }
                        else if (poorCnt[0] > 0)
                        {
                            siteHealth.setHealthStatus(ReSiteHealth.POOR);
                            siteHealth.setHealthReasons(MessageResources.getInstance().getString(
                                "com.ralrora.scm.server.report.report", "ReportHelper.lowmemorylowdiskspace"));
                        }
                        else
                        {
                            // A GOOD site has no reason set, so the reason copied below is
                            // whatever the new SiteHealth holds by default.
                            siteHealth.setHealthStatus(ReSiteHealth.GOOD);
                        }
                    }
                }
                // The config-side SiteHealth is translated into a report entry keyed by site id.
                ReSiteHealth reSiteHealth = new ReSiteHealth();
                reSiteHealth.setSiteId(siteId);
                reSiteHealth.setHealthStatus(siteHealth.getHealthStatus());
                reSiteHealth.setOptHealthReasons(siteHealth.getHealthReasons());
                siteHealthArray.addReSiteHealth(reSiteHealth);
            }

            /*local SEM site state is not available for the first time */
            SemSiteState localSiteState = manager.getSemSiteStateObject(localSiteGUID);
            // A missing local site state is created and stored with GOOD health and an empty
            // reason, so later reads find an existing object.
            if (localSiteState == null)
            {
                localSiteState = new SemSiteState();
                localSiteState.setId(new GUIDGenerator().getGUIDString());
                localSiteState.setOwnerId(localSiteId);

                SiteHealth siteHealth = new SiteHealth();
                siteHealth.setHealthStatus(SiteHealth.GOOD);
                siteHealth.setHealthReasons("");

                localSiteState.setSiteHealth(siteHealth);
                manager.addSemSiteStateObject(localSiteGUID, localSiteState, null);
            }

            // Sums of each throughput rate across local servers. At the end they are divided by
            // the local server count.
            int profileDownloadPerSecond = 0;
            int idsDownloadPerSecond = 0;
            int learnedAppPerSecond = 0;
            int agentInfoUpdatePerSecond = 0;
            int agentSecurityLogPerSecond = 0;
            int agentSystemLogPerSecond = 0;
            int agentTrafficLogPerSecond = 0;
            int agentPacketLogPerSecond = 0;
            int agentBehaviorLogPerSecond = 0;
            int enforcerSystemLogPerSecond = 0;
            int enforcerTrafficLogPerSecond = 0;
            int enforcerClientLogPerSecond = 0;

            ServerArray localSrvArray = localSite.getServerArray();
            // The same count later serves as the divisor for every site-level average.
            int nServerCount = localSrvArray.getSemServerCount();
            for (i = 0; i < nServerCount; i++)
            {
                // The entry is added to the array before its fields are filled in, so every local
                // server appears in the report even if it has no state object.
                ReServerInfo serverInfo = new ReServerInfo();
                localServerInfoArray.addReServerInfo(serverInfo);

                server = localSrvArray.getSemServer(i);
                serverInfo.setServerId(server.getId());

                systemInfo = null;
                throughput = null;
                semServerState = manager.getSemServerStateObject(new GUID(server.getId()));
                if (semServerState == null)
                {
                    // no state object available, report the server as offline
                    serverInfo.setStatus(ReServerInfo.OFFLINE);
                }
                else
                {
                    Long checkpoint = semServerState.getOptLastCheckpointTime();
                    // checkpoint within the last 10 minutes: server online, otherwise offline
                    if (checkpoint != null && checkpoint.longValue() >= (TimeUtil.getServerTime() - 10 * 60 * 1000))
                    {
                        // The online window here is 10 minutes (600,000 ms), narrower than the 20
                        // minutes used for site health. For example, a checkpoint 15 minutes old
                        // makes this server OFFLINE even though it does not make the site
                        // CRITICAL.
                        serverInfo.setStatus(ReServerInfo.ONLINE);
                        ServerHealth serverHealth = semServerState.getOptServerHealth();
                        if (serverHealth == null)
                        {
                            // An online server without a health object gets UNKNOWN, and no reason
                            // is set.
                            serverInfo.setOptHealthStatus(ReServerInfo.UNKNOWN);
                        }
                        else
                        {
                            serverInfo.setOptHealthStatus(serverHealth.getHealthStatus());
                            serverInfo.setOptHealthReasons(serverHealth.getHealthReasons());
                        }

                    }
                    else
                    {
                        serverInfo.setStatus(ReServerInfo.OFFLINE);
                    }

                    // System info and throughput are read even for offline servers, but system
                    // info is copied only when the server is online.
                    systemInfo = semServerState.getOptSystemInfo();
                    throughput = semServerState.getOptServerThroughput();
                }

                // Offline servers carry no CPU, memory or disk figures.
                if (systemInfo != null && serverInfo.getStatus().equals(ReServerInfo.ONLINE))
                {
                    transmitSystemInfo(serverInfo, systemInfo);
                }

                // Throughput is copied whenever it exists, regardless of online status, so offline
                // servers still contribute to the site sums.
                if (throughput != null)
                {
                    serverInfo.setOptHeartBeatPerSecond(throughput.getOptHeartBeatPerSecond());

                    serverInfo.setOptProfileDownloadPerSecond(throughput.getOptProfileDownloadPerSecond());
                    serverInfo.setOptIdsDownloadPerSecond(throughput.getOptIdsDownloadPerSecond());
                    serverInfo.setOptLearnedAppPerSecond(throughput.getOptLearnedAppPerSecond());

                    serverInfo.setOptAgentInfoUpdatePerSecond(throughput.getOptAgentInfoUpdatePerSecond());
                    serverInfo.setOptAgentSecurityLogPerSecond(throughput.getOptAgentSecurityLogPerSecond());
                    serverInfo.setOptAgentSystemLogPerSecond(throughput.getOptAgentSystemLogPerSecond());
                    serverInfo.setOptAgentTrafficLogPerSecond(throughput.getOptAgentTrafficLogPerSecond());
                    serverInfo.setOptAgentPacketLogPerSecond(throughput.getOptAgentPacketLogPerSecond());
                    serverInfo.setOptAgentBehaviorLogPerSecond(throughput.getOptAgentBehaviorLogPerSecond());
                    serverInfo.setOptEnforcerSystemLogPerSecond(throughput.getOptEnforcerSystemLogPerSecond());
                    serverInfo.setOptEnforcerTrafficLogPerSecond(throughput.getOptEnforcerTrafficLogPerSecond());
                    serverInfo.setOptEnforcerClientLogPerSecond(throughput.getOptEnforcerClientLogPerSecond());

                    // Each rate is added to its site sum only when present. A server without a
                    // value still counts in the divisor.
                    if (throughput.getOptProfileDownloadPerSecond() != null)
                    {
                        profileDownloadPerSecond += throughput.getOptProfileDownloadPerSecond().intValue();
                    }
                    if (throughput.getOptIdsDownloadPerSecond() != null)
                    {
                        idsDownloadPerSecond += throughput.getOptIdsDownloadPerSecond().intValue();
                    }
                    if (throughput.getOptLearnedAppPerSecond() != null)
                    {
                        learnedAppPerSecond += throughput.getOptLearnedAppPerSecond().intValue();
                    }
                    if (throughput.getOptAgentInfoUpdatePerSecond() != null)
                    {
                        agentInfoUpdatePerSecond += throughput.getOptAgentInfoUpdatePerSecond().intValue();
                    }
                    if (throughput.getOptAgentSecurityLogPerSecond() != null)
                    {
                        agentSecurityLogPerSecond += throughput.getOptAgentSecurityLogPerSecond().intValue();
                    }
                    if (throughput.getOptAgentSystemLogPerSecond() != null)
                    {
                        agentSystemLogPerSecond += throughput.getOptAgentSystemLogPerSecond().intValue();
                    }
                    if (throughput.getOptAgentTrafficLogPerSecond() != null)
                    {
                        agentTrafficLogPerSecond += throughput.getOptAgentTrafficLogPerSecond().intValue();
                    }
                    if (throughput.getOptAgentPacketLogPerSecond() != null)
                    {
                        agentPacketLogPerSecond += throughput.getOptAgentPacketLogPerSecond().intValue();
                    }
                    if (throughput.getOptAgentBehaviorLogPerSecond() != null)
                    {
                        agentBehaviorLogPerSecond += throughput.getOptAgentBehaviorLogPerSecond().intValue();
                    }
                    if (throughput.getOptEnforcerSystemLogPerSecond() != null)
                    {
                        enforcerSystemLogPerSecond += throughput.getOptEnforcerSystemLogPerSecond().intValue();
                    }
                    if (throughput.getOptEnforcerTrafficLogPerSecond() != null)
                    {
                        enforcerTrafficLogPerSecond += throughput.getOptEnforcerTrafficLogPerSecond().intValue();
                    }
                    if (throughput.getOptEnforcerClientLogPerSecond() != null)
                    {
                        enforcerClientLogPerSecond += throughput.getOptEnforcerClientLogPerSecond().intValue();
                    }
                }
            }

            // count installed and online agents of the local site
            List<String> params = new ArrayList<String>();
            // Only non-deleted agents whose last site is the local site are counted. Values are
            // bound as parameters rather than concatenated into the SQL string.
            String sqlStr = "SELECT count(AGENT_ID) FROM SEM_AGENT WHERE DELETED = 0 AND LAST_SITE_ID = ?";
            params.add(localSiteId);
            // A null domainId leaves the count spanning all domains.
            if (domainId != null)
            {
                sqlStr += " AND DOMAIN_ID = ?";
                params.add(domainId);
            }
            StringBuffer groupConditionSB = new StringBuffer();
            // One placeholder is added per group id, and the trailing comma is then trimmed. For
            // example, two groups give " AND GROUP_ID in (?,?)". An empty or null list adds no
            // group filter.
            if (groupIds != null && !groupIds.isEmpty())
            {
                for (String groupId : groupIds)
                {
                    groupConditionSB.append("?").append(",");
                    params.add(groupId);
                }
                String groupCondition = groupConditionSB.toString();
                groupCondition = groupCondition.substring(0, groupCondition.length() - 1);
                sqlStr += " AND GROUP_ID in (" + groupCondition + ")";
            }
            // The connection is held only for the two count queries and is closed in the finally
            // block.
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            st = conn.prepareStatement(sqlStr);
            setParameters(st, params);
            rs = st.executeQuery();
            // A count query always returns one row, so the result of next() is not checked.
            rs.next();
            localSiteInfo.setTotalAgentsInstalled(Integer.valueOf(rs.getInt(1)));

            // The first result set and statement are closed before these variables are reused.
            // Otherwise the finally block would close only the second pair.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(st);
            // Online agents are counted by narrowing the same query. Because no placeholder is
            // added, the same parameter list binds unchanged.
            sqlStr = sqlStr + " AND STATUS = 1";
            st = conn.prepareStatement(sqlStr);
            setParameters(st, params);
            rs = st.executeQuery();
            rs.next();
            localSiteInfo.setTotalOnlineAgents(Integer.valueOf(rs.getInt(1)));

            // Site rates are the mean over all local servers, using integer division. For example,
            // servers reporting 10, 5 and no throughput sum to 15 over 3 servers, giving 5.
            localSiteInfo.setOptProfileDownloadPerSecond(Integer.valueOf(profileDownloadPerSecond / nServerCount));
            localSiteInfo.setOptIdsDownloadPerSecond(Integer.valueOf(idsDownloadPerSecond / nServerCount));
            localSiteInfo.setOptLearnedAppPerSecond(Integer.valueOf(learnedAppPerSecond / nServerCount));

            localSiteInfo.setOptAgentInfoUpdatePerSecond(Integer.valueOf(agentInfoUpdatePerSecond / nServerCount));
            localSiteInfo.setOptAgentSecurityLogPerSecond(Integer.valueOf(agentSecurityLogPerSecond / nServerCount));
            localSiteInfo.setOptAgentSystemLogPerSecond(Integer.valueOf(agentSystemLogPerSecond / nServerCount));
            localSiteInfo.setOptAgentTrafficLogPerSecond(Integer.valueOf(agentTrafficLogPerSecond / nServerCount));
            localSiteInfo.setOptAgentPacketLogPerSecond(Integer.valueOf(agentPacketLogPerSecond / nServerCount));
            localSiteInfo.setOptAgentBehaviorLogPerSecond(Integer.valueOf(agentBehaviorLogPerSecond / nServerCount));

            localSiteInfo.setOptEnforcerSystemLogPerSecond(Integer.valueOf(enforcerSystemLogPerSecond / nServerCount));
            localSiteInfo.setOptEnforcerTrafficLogPerSecond(Integer.valueOf(enforcerTrafficLogPerSecond
                / nServerCount));
            localSiteInfo.setOptEnforcerClientLogPerSecond(Integer.valueOf(enforcerClientLogPerSecond / nServerCount));
        }
        catch (SQLException e)
        {
            // SQL failures become ServerException. Any partially built report is discarded.
            throw new ServerException(e);
        }
        finally
        {
            // Runs on both success and failure, releasing whatever result set, statement and
            // connection were last assigned.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(st);
            DatabaseUtilities.closeConnection(conn);
        }

        // The report is returned only after the database resources have been released.
        return report;
    }

    /**
     * Returns null when no real-time reports were stored in the window. Otherwise the merged site
     * health and local-site info are combined with log warnings and the license summary. Any
     * exception from the license check propagates to the caller.
     */
    public ReDailyReport getDailyReport(long startTime, long endTime) throws Exception
    {
        ReDailyReport dailyReport = new ReDailyReport();
        ReLogSummary logSummary;

        dailyReport.setCreationTime(TimeUtil.getServerTime());
        dailyReport.setId((new GUIDGenerator()).getGUIDString());
        dailyReport.setReportName("ReDailyReport");

        // All of the health and throughput content comes from stored reports, not from the live
        // state that getRealtimeReport reads.
        ReRealtimeReport realtimeReport = getInfoFromRealTimeReports(startTime, endTime);
        if (realtimeReport == null)
        {
            return null;
        }

        // The merged arrays are attached as they are, without copying, so this report owns the
        // objects built by the merge.
        dailyReport.setReSiteHealthArray(realtimeReport.getReSiteHealthArray());
        dailyReport.setReLocalSiteInfo(realtimeReport.getReLocalSiteInfo());

        // log summary report for all domains, only include the report with warnings.
        // warning includes zero day/size configured for all or individule server.
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot configRoot = manager.getSemConfigRootObject();
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        // Every configured domain gets a summary, but only summaries that contain at least one
        // warning are attached.
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++)
        {
            String domainId = domainArray.getObjReference(i).getTargetId();
            logSummary = getLogSummary(domainId);
            if (logSummary.getReLogWarningCount() > 0)
            {
                dailyReport.addReLogSummary(logSummary);
            }
        }

        // May set null, which leaves the optional license summary empty.
        dailyReport.setOptReLicenseSummary(getLicenseSummary());

        return dailyReport;
    }

    /**
     * Built the same way as getDailyReport, including returning null when the window holds no
     * stored reports. Only the report type and name differ.
     */
    public ReWeeklyReport getWeeklyReport(long startTime, long endTime) throws Exception
    {
        ReWeeklyReport weeklyReport = new ReWeeklyReport();
        ReLogSummary logSummary;

        weeklyReport.setCreationTime(TimeUtil.getServerTime());
        weeklyReport.setId((new GUIDGenerator()).getGUIDString());
        weeklyReport.setReportName("ReWeeklyReport");

        ReRealtimeReport realtimeReport = getInfoFromRealTimeReports(startTime, endTime);
        if (realtimeReport == null)
        {
            return null;
        }

        weeklyReport.setReSiteHealthArray(realtimeReport.getReSiteHealthArray());
        weeklyReport.setReLocalSiteInfo(realtimeReport.getReLocalSiteInfo());

        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot configRoot = manager.getSemConfigRootObject();
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++)
        {
            String domainId = domainArray.getObjReference(i).getTargetId();
            logSummary = getLogSummary(domainId);
            if (logSummary.getReLogWarningCount() > 0)
            {
                weeklyReport.addReLogSummary(logSummary);
            }
        }

        // Computed at build time from the current license, not taken from the stored reports, so
        // the result reflects the license as it stands when the weekly report is built.
        weeklyReport.setOptReLicenseSummary(getLicenseSummary());
        return weeklyReport;
    }
}
