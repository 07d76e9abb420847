package com.ralrora.scm.server.publisher.compiler.logicaobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.LUCentralServer;
import com.ralrora.scm.common.configobject.agent.LUDownloadSchedule;
import com.ralrora.scm.common.configobject.agent.LUPolicy;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.MacLUPolicy;
import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.LinuxLuPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuGeneralConfig;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacLuPolicy;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.Utility;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Compiling LiveUpdate policies into agent global groups and links.
 */
class LuPolicyCompilerTest {

    /** The server logger reads <catalina.home>/etc/conf.properties; "installation" keeps it off disk. */
    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    /**
     * This is one central server whose user name and password are in plain text, and the compiler
     * must encrypt them.
     */
    private static LuContentSourceInfo source() {
        LuContentSourceInfo info = new LuContentSourceInfo();
        info.setOptUseLiveUpdateServer(Boolean.TRUE);
        CentralLuServer server = new CentralLuServer();
        server.setName("Internal LU");
        server.setProtocol(0);
        server.setURL("http://lu.example.test/lu");
        server.setOptUserName("luuser");
        server.setOptPassword("secret");
        info.addCentralLuServer(server);
        return info;
    }

    /**
     * This Windows policy sets every field, so each one can be checked after compiling.
     */
    private static LuPolicy policy() {
        LuPolicy policy = new LuPolicy();
        policy.setId("0A1B2C3D4E5F60718293A4B5C6D7E8F9");
        policy.setI("0A1B2C3D4E5F60718293A4B5C6D7E8F9");
        policy.setName("LiveUpdate Settings");
        policy.setOptLuContentSourceInfo(source());
        LuDownloadSchedule schedule = new LuDownloadSchedule();
        schedule.setOptFrequency(LuDownloadSchedule.WEEKLY);
        schedule.setOptDayOfWeek(LuDownloadSchedule.FRIDAY);
        // 7200 and 5 must come out unchanged. The retry window widens from int to Long.
        schedule.setOptStartTime(7200L);
        schedule.setOptRetryWindow(5);
        policy.setOptLuDownloadSchedule(schedule);
        LuGeneralConfig config = new LuGeneralConfig();
        config.setOptAllowManualLiveUpdate(Boolean.FALSE);
        policy.setOptLuGeneralConfig(config);
        return policy;
    }

    @Test
    void compilesWindowsPolicyIntoGlobalGroups() throws Exception {
        GlobalGroups groups = new GlobalGroups();
        // Location "LOC1" names the agent policy "LUPolicy@LOC1", and the returned link points at
        // it in LUPolicyZone.
        Link link = new LuPolicyCompiler().compile(policy(), groups, "LOC1");

        // The first policy in the zone is the one just compiled.
        LUPolicy agent = groups.getOptLUPolicyZone().getLUPolicy(0);
        assertEquals("LUPolicy@LOC1", agent.getName());
        assertEquals("LUPolicy", link.getType());
        assertEquals("LUPolicyZone", link.getZone());
        assertEquals("LUPolicy@LOC1", link.getContent());

        assertEquals(Boolean.TRUE, agent.getOptLUContentSourceInfo().getOptUseLiveUpdateServer());
        LUCentralServer server = agent.getOptLUContentSourceInfo().getLUCentralServer(0);
        assertEquals("http://lu.example.test/lu", server.getURL());
        // Credentials leave encrypted with the key made from the server URL.
        byte[] key = Utility.getProfileKey("http://lu.example.test/lu".getBytes("UTF-8"), Utility.getProfileKey6());
        // The password must not leave in plain text.
        assertNotEquals("secret", server.getOptPassword());
        assertEquals("secret", Utility.decryptProfileValue(server.getOptPassword(), key));
        // The user name is encrypted with the same key as the password.
        assertEquals("luuser", Utility.decryptProfileValue(server.getOptUserName(), key));

        LUDownloadSchedule schedule = agent.getOptLUDownloadSchedule();
        assertEquals(LUDownloadSchedule.WEEKLY, schedule.getOptFrequency());
        assertEquals(LUDownloadSchedule.FRIDAY, schedule.getOptDayOfWeek());
        assertEquals(Long.valueOf(7200L), schedule.getOptStartTime());
        assertEquals(Long.valueOf(5L), schedule.getOptRetryWindow());
        assertEquals(Boolean.FALSE, agent.getOptLUGeneralConfig().getOptAllowManualLiveUpdate());
    }

    /** Defaults fill what the policy leaves out; the Mac and Linux parts go to their own zones. */
    @Test
    void defaultsAndPlatformParts() throws Exception {
        LuPolicy policy = policy();
        // An empty schedule takes the schema defaults, not nulls.
        LuDownloadSchedule empty = new LuDownloadSchedule();
        policy.setOptLuDownloadSchedule(empty);
        GlobalGroups groups = new GlobalGroups();
        new LuPolicyCompiler().compile(policy, groups, "LOC1");
        LUDownloadSchedule schedule = groups.getOptLUPolicyZone().getLUPolicy(0).getOptLUDownloadSchedule();
        assertEquals(empty.getDefFrequency(), schedule.getOptFrequency());
        assertEquals(empty.getDefEnabled(), schedule.getOptEnabled());

        // No Mac or Linux part: nothing compiled.
        assertNull(new MacLuPolicyCompiler().compile(policy, groups, "LOC1"));
        assertNull(new LinuxLuPolicyCompiler().compile(policy, groups, "LOC1"));
        // A part that is not compiled creates no zone.
        assertNull(groups.getOptMacLUPolicyZone());

        MacLuPolicy mac = new MacLuPolicy();
        // The Mac part has a content source but no schedule.
        mac.setOptLuContentSourceInfo(source());
        policy.setOptMacLuPolicy(mac);
        LinuxLuPolicy linux = new LinuxLuPolicy();
        LuDownloadSchedule linuxSchedule = new LuDownloadSchedule();
        linuxSchedule.setOptFrequency(LuDownloadSchedule.DAILY);
        linux.setOptLuDownloadSchedule(linuxSchedule);
        policy.setOptLinuxLuPolicy(linux);

        Link macLink = new MacLuPolicyCompiler().compile(policy, groups, "LOC1");
        MacLUPolicy macAgent = groups.getOptMacLUPolicyZone().getMacLUPolicy(0);
        assertEquals("MacLUPolicy@LOC1", macLink.getContent());
        assertEquals("MacLUPolicyZone", macLink.getZone());
        // The Mac part carries the one server of its own source.
        assertEquals(1, macAgent.getOptLUContentSourceInfo().getLUCentralServerCount());
        // A Mac part without a schedule gets none, and no defaults are filled in.
        assertNull(macAgent.getOptLUDownloadSchedule());

        LinuxLuPolicyCompiler linuxCompiler = new LinuxLuPolicyCompiler();
        Link linuxLink = linuxCompiler.compile(policy, groups, "LOC1");
        assertEquals("LinuxLUPolicy@LOC1", linuxLink.getContent());
        // The compiler hands out the same object it put in the Linux zone.
        assertSame(linuxCompiler.getAgentLinuxLUPolicy(), groups.getOptLinuxLUPolicyZone().getLinuxLUPolicy(0));
        // DAILY comes from the Linux part's own schedule.
        assertEquals(LUDownloadSchedule.DAILY, linuxCompiler.getAgentLinuxLUPolicy().getOptLUDownloadSchedule().getOptFrequency());

        // Without global groups the policy is built but no link is returned.
        assertNull(new MacLuPolicyCompiler().compile(policy, null, "LOC1"));
    }

    /** The console stores the server control list as IntegerSet.toString(16): "0x..." entries and ranges. */
    @Test
    void serverControlListEntryMatchesOnlyTheSameFeature() {
        // "18" has no 0x prefix and shares only a leading digit with "1", so it does not match.
        assertFalse(CompilerUtil.isFeatureInServerControlList("1", "18"));
        // Feature 60001 matches entry 0x60001, and feature 60003 falls inside the range
        // 0x60000-0x60005.
        assertTrue(CompilerUtil.isFeatureInServerControlList("60001", "0x60001"));
        assertTrue(CompilerUtil.isFeatureInServerControlList("60003", "0x20100,0x60000-0x60005"));
        // 22000 is neither equal to any entry nor inside any range.
        assertFalse(CompilerUtil.isFeatureInServerControlList("22000", "0x60001"));
        // An empty list matches nothing.
        assertFalse(CompilerUtil.isFeatureInServerControlList("60001", ""));
    }
}
