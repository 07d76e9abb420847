/*
 * Builds a realtime report for the local site from configuration and database state, and shows it
 * in two tables: one row per server, and one row per site-wide statistic. refresh first
 * repopulates the shared ReRealtimeReport through updateRealtimeReport, then asks ServerInfoPanel
 * and SiteThroughputPanel to redraw. Both panels hold the same report object from createGUI, so
 * the order matters, and any failure is logged rather than thrown. The report collects each
 * server's status, health, system load and throughput, averages the throughput over all servers,
 * and counts installed and online clients with two SQL queries.
 */
package com.ralrora.scm.tools.monitor.site;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.report.ReLocalSiteInfo;
import com.ralrora.scm.common.configobject.report.ReRealtimeReport;
import com.ralrora.scm.common.configobject.report.ReServerInfo;
import com.ralrora.scm.common.configobject.report.ReServerInfoArray;
import com.ralrora.scm.common.configobject.report.ReSiteHealthArray;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerHealth;
import com.ralrora.scm.common.configobject.schema.ServerThroughput;
import com.ralrora.scm.common.configobject.schema.SystemInfo;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SiteInformationPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private ServerInfoPanel serverInfoPanel;
    private SiteThroughputPanel siteThroughputPanel;
    /**
     * One instance for the panel's lifetime; its contents are replaced on each refresh but the
     * object never is, which is what lets the child panels keep their reference.
     */
    private ReRealtimeReport report = new ReRealtimeReport();

    public SiteInformationPanel() {
        createGUI();
    }

    public void refresh() {
        try {
            // Must run before the panel refreshes, which only read the report.
            updateRealtimeReport();
            serverInfoPanel.refresh();
            siteThroughputPanel.refresh();
        } catch (Exception ex) {
            SepmMonitor.log(ex);
        }
    }

    private void createGUI() {
        // Both panels receive this same report instance.
        serverInfoPanel = new ServerInfoPanel(report);
        siteThroughputPanel = new SiteThroughputPanel(report);

        setLayout(new GridBagLayout());
        // One constraints object is reused for all three adds; GridBagLayout copies it on each
        // add, so later edits do not move earlier components.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The server table on the top row takes 0.6 of the spare width and 0.3 of the spare
        // height.
        constraints.weightx = 0.6;
        constraints.weighty = 0.3;
        add(serverInfoPanel, constraints);

        constraints.gridx = 1;
        constraints.weightx = 0.4;
        // An empty label fills column 1 with 0.4 of the width, so the tables do not stretch across
        // the whole panel.
        add(new JLabel(""), constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.6;
        // The throughput table sits under the server table in column 0 and takes 0.7 of the spare
        // height.
        constraints.weighty = 0.7;
        add(siteThroughputPanel, constraints);
    }

    
    /**
     * Replaces the report's local site info and site health array with new objects, then fills
     * them. It adds one ReServerInfo per configured server of the local site, then the two client
     * counts and the site averages. The new arrays are attached to the report before they are
     * filled, so readers of the report see them as they grow. SQL errors are rethrown wrapped in
     * ServerException.
     */
    private void updateRealtimeReport() throws ServerException {
        String localSiteId = ScmProperties.getSiteId();
        // Each call stamps the report with a new GUID and the current server time.
        report.setId(new GUIDGenerator().getGUIDString());
        report.setReportName("ReRealtimeReport");
        report.setCreationTime(TimeUtil.getServerTime());

        ReSiteHealthArray siteHealthArray = new ReSiteHealthArray();
        ReLocalSiteInfo localSiteInfo = new ReLocalSiteInfo();
        ReServerInfoArray localServerInfoArray = new ReServerInfoArray();
        localSiteInfo.setReServerInfoArray(localServerInfoArray);
        report.setReLocalSiteInfo(localSiteInfo);
        // The site health array is attached empty and is not filled here.
        report.setReSiteHealthArray(siteHealthArray);
        
        Connection conn = null;
        Statement st = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            ConfigManager manager = ConfigManager.getConfigManager();
            SemSite localSite = manager.getSemSiteObject(new GUID(localSiteId));

            // Running per-category sums of the servers' per-second rates, later divided by the
            // server count.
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
            int nServerCount = localSrvArray.getSemServerCount();
            for (int i = 0; i < nServerCount; i++) {

                ReServerInfo serverInfo = new ReServerInfo();
                // Added before its fields are set, so every configured server gets a row, even one
                // with no state.
                localServerInfoArray.addReServerInfo(serverInfo);

                SemServer server = localSrvArray.getSemServer(i);
                serverInfo.setServerId(server.getId());

                SemServerState semServerState = manager.getSemServerStateObject(new GUID(server.getId()));

                SystemInfo systemInfo = null;
                ServerThroughput throughput = null;

                // With no state object the server is offline, has no system info or throughput,
                // and adds nothing to the sums.
                if (semServerState == null) {
                    serverInfo.setStatus(ReServerInfo.OFFLINE);
                } else {
                    // With server time T, a checkpoint at T minus 599,999 ms counts as online and
                    // one at T minus 600,001 ms as offline; a null checkpoint is always offline.
                    Long checkpoint = semServerState.getOptLastCheckpointTime();
                    // Online only if the last checkpoint is within the past ten minutes
                    if (checkpoint != null && checkpoint >= (TimeUtil.getServerTime() - 600000L)) {
                        serverInfo.setStatus(ReServerInfo.ONLINE);

                        ServerHealth serverHealth = semServerState.getOptServerHealth();
                        if (serverHealth == null) {
                            // Health is set only for online servers; offline ones leave it unset.
                            serverInfo.setOptHealthStatus(ReServerInfo.UNKNOWN);
                        } else {
                            serverInfo.setOptHealthStatus(serverHealth.getHealthStatus());
                            serverInfo.setOptHealthReasons(serverHealth.getHealthReasons());
                        }

                    } else {
                        serverInfo.setStatus(ReServerInfo.OFFLINE);
                    }

                    // Read even for an offline server that has state, so its last throughput is
                    // still shown and summed.
                    systemInfo = semServerState.getOptSystemInfo();
                    throughput = semServerState.getOptServerThroughput();
                }

                // System load is applied only to online servers.
                if ((systemInfo != null) && (serverInfo.getStatus().equals(ReServerInfo.ONLINE))) {
                    transmitSystemInfo(serverInfo, systemInfo);
                }

                if (throughput != null) {
                    // Copied field by field; a null rate stays null in that server's row.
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

                    // Null rates are skipped in the sums, but the averages still divide by the
                    // full server count. For example, rates 10, 5 and null on three servers give
                    // (10 + 5) / 3 = 5 after integer division.
                    if (throughput.getOptProfileDownloadPerSecond() != null) {
                        profileDownloadPerSecond += throughput.getOptProfileDownloadPerSecond().intValue();
                    }

                    if (throughput.getOptIdsDownloadPerSecond() != null) {
                        idsDownloadPerSecond += throughput.getOptIdsDownloadPerSecond().intValue();
                    }

                    if(throughput.getOptLearnedAppPerSecond() != null) {
                        learnedAppPerSecond += throughput.getOptLearnedAppPerSecond().intValue();
                    }

                    if(throughput.getOptAgentInfoUpdatePerSecond() != null) {
                        agentInfoUpdatePerSecond += throughput.getOptAgentInfoUpdatePerSecond().intValue();
                    }

                    if(throughput.getOptAgentSecurityLogPerSecond() != null) {
                        agentSecurityLogPerSecond += throughput.getOptAgentSecurityLogPerSecond().intValue();
                    }

                    if(throughput.getOptAgentSystemLogPerSecond() != null) {
                        agentSystemLogPerSecond += throughput.getOptAgentSystemLogPerSecond().intValue();
                    }

                    if(throughput.getOptAgentTrafficLogPerSecond() != null) {
                        agentTrafficLogPerSecond += throughput.getOptAgentTrafficLogPerSecond().intValue();
                    }

                    if(throughput.getOptAgentPacketLogPerSecond() != null) {
                        agentPacketLogPerSecond += throughput.getOptAgentPacketLogPerSecond().intValue();
                    }

                    if(throughput.getOptAgentBehaviorLogPerSecond() != null) {
                        agentBehaviorLogPerSecond += throughput.getOptAgentBehaviorLogPerSecond().intValue();
                    }

                    if(throughput.getOptEnforcerSystemLogPerSecond() != null) {
                        enforcerSystemLogPerSecond += throughput.getOptEnforcerSystemLogPerSecond().intValue();
                    }

                    if(throughput.getOptEnforcerTrafficLogPerSecond() != null) {
                        enforcerTrafficLogPerSecond += throughput.getOptEnforcerTrafficLogPerSecond().intValue();
                    }

                    if(throughput.getOptEnforcerClientLogPerSecond() != null) {
                        enforcerClientLogPerSecond += throughput.getOptEnforcerClientLogPerSecond().intValue();
                    }
                }
            }

            // Counts clients that are not marked deleted and whose last site is the local site.
            String sqlStr = 
                "SELECT count(AGENT_ID) FROM SEM_AGENT WHERE DELETED = 0" +
                " AND LAST_SITE_ID = ?";
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            DatabaseUtilities.closeStatement(pstmt);
            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setString(1, localSiteId);
            rs = pstmt.executeQuery();
            // A COUNT without GROUP BY returns exactly one row, so the result of next() is not
            // checked.
            rs.next();
            localSiteInfo.setTotalAgentsInstalled(rs.getInt(1));

            sqlStr = 
                "SELECT count(AGENT_ID) FROM SEM_AGENT WHERE DELETED = 0" +
                " AND LAST_SITE_ID = ? AND STATUS = 1";

            sqlStr = sqlStr + " AND STATUS = 1";

            // The first statement and result set are closed before their variables are reused, so
            // only the last pair is left for the finally block.
            DatabaseUtilities.closeStatement(pstmt);
            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setString(1, localSiteId);
            DatabaseUtilities.closeResultSet(rs);
            rs = pstmt.executeQuery();
            rs.next();
            localSiteInfo.setTotalOnlineAgents(rs.getInt(1));

            // Averages are taken over all configured servers, offline ones included, and are
            // truncated by integer division.
            localSiteInfo.setOptProfileDownloadPerSecond(profileDownloadPerSecond/nServerCount);
            localSiteInfo.setOptIdsDownloadPerSecond(idsDownloadPerSecond/nServerCount);
            localSiteInfo.setOptLearnedAppPerSecond(learnedAppPerSecond/nServerCount);
            localSiteInfo.setOptAgentInfoUpdatePerSecond(agentInfoUpdatePerSecond/nServerCount);
            localSiteInfo.setOptAgentSecurityLogPerSecond(agentSecurityLogPerSecond/nServerCount);
            localSiteInfo.setOptAgentSystemLogPerSecond(agentSystemLogPerSecond/nServerCount);
            localSiteInfo.setOptAgentTrafficLogPerSecond(agentTrafficLogPerSecond/nServerCount);
            localSiteInfo.setOptAgentPacketLogPerSecond(agentPacketLogPerSecond/nServerCount);
            localSiteInfo.setOptAgentBehaviorLogPerSecond(agentBehaviorLogPerSecond/nServerCount);
            localSiteInfo.setOptEnforcerSystemLogPerSecond(enforcerSystemLogPerSecond/nServerCount);
            localSiteInfo.setOptEnforcerTrafficLogPerSecond(enforcerTrafficLogPerSecond/nServerCount);
            localSiteInfo.setOptEnforcerClientLogPerSecond(enforcerClientLogPerSecond/nServerCount);

        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            // Runs on success and on failure, releasing the result set, statements and connection.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(st);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }    
    
    /**
     * Copies CPU usage and derives two memory percentages, both truncated to int. Committed memory
     * 6000 over physical memory 8000 gives 6000 * 100 / 8000 = 75; multiplying before dividing
     * keeps the integer result from collapsing to 0.
     */
    private void transmitSystemInfo(ReServerInfo serverInfo, SystemInfo systemInfo) {
        serverInfo.setOptCpuUsage(systemInfo.getOptCpuUsage());
        int memoryUsage = (int) (systemInfo.getOptCommittedMemory() * 100 / systemInfo.getOptPhysicalMemory());
        
        serverInfo.setOptMemoryUsage(memoryUsage);
        Long availPhysicalMemory = systemInfo.getOptAvailPhysicalMemory();

        // Physical usage is (physical - available) * 100 / physical, so physical 8000 with 2000
        // available gives 75. If there is no available-memory value, the field is set to null.
        if (availPhysicalMemory == null) {
            serverInfo.setOptPhysicalMemoryUsage(null);
        } else {
            long usedPhysicalMemory = systemInfo.getOptPhysicalMemory() - availPhysicalMemory;
            int physicalMemoryUsage = (int) (usedPhysicalMemory * 100/systemInfo.getOptPhysicalMemory());
            serverInfo.setOptPhysicalMemoryUsage(physicalMemoryUsage);
        }
    }

}
