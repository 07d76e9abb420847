package com.ralrora.scm.server.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.report.ReLocalSiteInfo;
import com.ralrora.scm.common.configobject.report.ReRealtimeReport;
import com.ralrora.scm.common.configobject.report.ReServerInfo;
import com.ralrora.scm.common.configobject.report.ReServerInfoArray;
import com.ralrora.scm.server.util.TestServerHome;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

class SummaryReportGeneratorTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    /**
     * Each server gets its own rate so the daily result can be matched to it by id.
     */
    private static ReServerInfo server(String id, int behaviorLogPerSecond) {
        ReServerInfo server = new ReServerInfo();
        server.setServerId(id);
        server.setOptAgentBehaviorLogPerSecond(behaviorLogPerSecond);
        return server;
    }

    /** The daily site and server throughput averages of one realtime report are that report's own values. */
    @Test
    void serverAndSiteThroughputAreAveragedApart() throws Exception {
        ReServerInfoArray servers = new ReServerInfoArray();
        servers.addReServerInfo(server("A", 4));
        servers.addReServerInfo(server("B", 6));
        ReLocalSiteInfo site = new ReLocalSiteInfo();
        site.setOptAgentBehaviorLogPerSecond(10);
        site.setReServerInfoArray(servers);
        // There is only one report, so each daily average is that report's value.
        ReRealtimeReport report = new ReRealtimeReport();
        report.setCreationTime(1L);
        report.setReLocalSiteInfo(site);
        ArrayList<ReRealtimeReport> reports = new ArrayList<ReRealtimeReport>();
        reports.add(report);

        // The method is private and is reached by reflection.
        Method getLocalSiteInfo = SummaryReportGenerator.class.getDeclaredMethod("getLocalSiteInfo", ArrayList.class);
        getLocalSiteInfo.setAccessible(true);
        // Made without its constructor, which reads the site id from the server configuration.
        Object generator = ReflectionFactory.getReflectionFactory()
            .newConstructorForSerialization(SummaryReportGenerator.class, Object.class.getDeclaredConstructor()).newInstance();
        ReLocalSiteInfo daily = (ReLocalSiteInfo) getLocalSiteInfo.invoke(generator, reports);

        // The site keeps its own 10. It is not the servers' 4 + 6 and not their mean.
        assertEquals(Integer.valueOf(10), daily.getOptAgentBehaviorLogPerSecond());
        ReServerInfoArray dailyServers = daily.getReServerInfoArray();
        assertEquals(2, dailyServers.getReServerInfoCount());
        // The servers may come back in any order, so each one is checked against the value set for
        // its id. The id doubles as the failure message.
        for (int i = 0; i < dailyServers.getReServerInfoCount(); i++) {
            ReServerInfo dailyServer = dailyServers.getReServerInfo(i);
            assertEquals(Integer.valueOf("A".equals(dailyServer.getServerId()) ? 4 : 6),
                dailyServer.getOptAgentBehaviorLogPerSecond(), dailyServer.getServerId());
        }
    }
}
