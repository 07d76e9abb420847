package com.ralrora.scm.common.configobject.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SchemaObjectTest {

    private static final String IDS = " NameSpace=\"schema\" _i=\"0A1B2C3D4E5F60718293A4B5C6D7E8F9\""
            + " _t=\"1700000000000\" _d=\"false\" _v=\"3\"";

    private static AbstractSchema parse(String xml) throws Exception {
        return XMLHelper.parseSAX(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** A canceled last replication stays CANCELED; the client status CANCELED stays the constant the console checks. */
    @Test
    void canceledReplicationResultIsNotReadAsDbVersionMismatch() throws Exception {
        ReplicationState state = new ReplicationState();
        state.setOptLastReplicationResultValue("CANCELED");
        assertEquals("CANCELED", state.getOptLastReplicationResultValue());

        state.setOptReplicatorClientStatusValue("CANCELED");
        assertEquals(ReplicationState.CANCELED, state.getOptReplicatorClientStatus());
        assertEquals("CANCELED", state.getOptReplicatorClientStatusValue());
    }

    /** UpgradePolicyPool and LicensingSettingPool share child group 149; neither getter may cast the other. */
    @Test
    void objectPoolGettersDoNotCastTheOtherPoolOfGroup149() {
        ObjectPool pool = new ObjectPool();
        LicensingSettingPool licensing = new LicensingSettingPool();
        pool.setOptLicensingSettingPool(licensing);
        assertNull(pool.getOptUpgradePolicyPool());
        assertSame(licensing, pool.getOptLicensingSettingPool());

        ObjectPool other = new ObjectPool();
        UpgradePolicyPool upgrade = new UpgradePolicyPool();
        other.setOptUpgradePolicyPool(upgrade);
        assertSame(upgrade, other.getOptUpgradePolicyPool());
        assertNull(other.getOptLicensingSettingPool());
        other.setReadonly();
        assertTrue(upgrade.isReadonly());
    }

    /** DirectoryAuthentication and PasswordHistoryList share child group 103; neither getter may cast the other. */
    @Test
    void semAdministratorGettersDoNotCastTheOtherChildOfGroup103() {
        SemAdministrator directoryAdmin = new SemAdministrator();
        directoryAdmin.setOptDirectoryAuthentication(new DirectoryAuthentication());
        assertNull(directoryAdmin.getOptPasswordHistoryList());

        SemAdministrator localAdmin = new SemAdministrator();
        PasswordHistoryList history = new PasswordHistoryList();
        localAdmin.setOptPasswordHistoryList(history);
        assertSame(history, localAdmin.getOptPasswordHistoryList());
        assertNull(localAdmin.getOptDirectoryAuthentication());
    }

    /** xs:boolean "true" enables the reference, as "1" does. */
    @Test
    void objReferenceReadsEnableTrue() throws Exception {
        ObjReference ref = assertInstanceOf(ObjReference.class, parse("<ObjReference" + IDS + " Name=\"Policy\""
                + " TargetId=\"00112233445566778899AABBCCDDEEFF\" TargetType=\"SemAgentPolicy\" Enable=\"true\"/>"));
        assertEquals(Boolean.TRUE, ref.getOptEnable());
    }

    /** A loaded object is clean, and changing an enum attribute by name marks it dirty. */
    @Test
    void byNameSetterMarksALoadedObjectDirty() throws Exception {
        ApAction action = assertInstanceOf(ApAction.class,
                parse("<ApAction" + IDS + " FirstAction=\"QUARANTINE\" SecondAction=\"DELETE\"/>"));
        assertFalse(action.isDirty());
        assertEquals(3L, action.getV());

        action.setFirstActionValue("CLEAN");
        assertTrue(action.isDirty());
    }

    /** A DHCP enforcement section read from XML keeps its user class id child, in the group its getter reads. */
    @Test
    void dhcpEnforcementKeepsItsUserClassIdChild() throws Exception {
        DhcpEnforcement dhcp = assertInstanceOf(DhcpEnforcement.class, parse("<DhcpEnforcement" + IDS + ">"
                + "<DhcpAuthSection" + IDS.replace("0A1B", "1A1B") + "/>"
                + "<DhcpEnableUserClassId Enable=\"1\"" + IDS.replace("0A1B", "2A1B") + "/></DhcpEnforcement>"));
        assertEquals(Boolean.TRUE, dhcp.getOptDhcpEnableUserClassId().getOptEnable());
    }

    /** An enforcer policy read from XML keeps its required log section. */
    @Test
    void enforcerPolicyKeepsItsLogSection() throws Exception {
        SeEnforcerPolicy policy = assertInstanceOf(SeEnforcerPolicy.class, parse("<SeEnforcerPolicy" + IDS
                + " Id=\"0A1B2C3D4E5F60718293A4B5C6D7E8F9\" Name=\"Enforcer policy\"><SeLog" + IDS.replace("0A1B", "1A1B")
                + "/></SeEnforcerPolicy>"));
        assertNotNull(policy.getSeLog());
    }

    /** An obsolete item's deletion time survives importing and exporting a network interface trigger. */
    @Test
    void networkInterfaceTriggerKeepsObsoleteItemDeletionTime() throws Exception {
        Document doc = XMLHelper.parse(new ByteArrayInputStream(("<FwNetworkInterfaceTrigger" + IDS + " Enable=\"1\">"
                + "<ObsoleteItem DeletedI=\"00112233445566778899AABBCCDDEEFF\" DeletedT=\"1700000000005\"/>"
                + "</FwNetworkInterfaceTrigger>").getBytes(StandardCharsets.UTF_8)));
        FwNetworkInterfaceTrigger trigger = new FwNetworkInterfaceTrigger();
        trigger.importFromElement(doc.getDocumentElement());
        assertEquals(1700000000005L, trigger.getObsoleteItem(0).getDeletedT());

        Element exported = trigger.exportToElement(XMLHelper.newDocument());
        Element item = (Element) exported.getElementsByTagName("ObsoleteItem").item(0);
        assertEquals("1700000000005", item.getAttribute("DeletedT"));
    }

    /** A trigger condition read from XML keeps its network interface trigger and the adapter reference in it. */
    @Test
    void triggerConditionKeepsItsNetworkInterfaceTrigger() throws Exception {
        TriggerCondition condition = assertInstanceOf(TriggerCondition.class, parse("<TriggerCondition" + IDS + ">"
                + "<FwNetworkInterfaceTrigger" + IDS.replace("0A1B", "1A1B") + " Enable=\"1\"><ObjReference" + IDS.replace("0A1B", "2A1B")
                + " Name=\"Ethernet\" TargetId=\"00112233445566778899AABBCCDDEEFF\" TargetType=\"FwNetworkInterface\"/>"
                + "</FwNetworkInterfaceTrigger></TriggerCondition>"));
        assertEquals(1, condition.getOptFwNetworkInterfaceTrigger().getObjReferenceCount());
    }

    /** A firewall security setting read from XML keeps its anti IP spoofing section. */
    @Test
    void securitySettingKeepsItsAntiIpSpoofing() throws Exception {
        SecuritySetting setting = assertInstanceOf(SecuritySetting.class, parse("<SecuritySetting" + IDS + ">"
                + "<FwAntiIpSpoofing" + IDS.replace("0A1B", "1A1B") + " Enable=\"1\"/></SecuritySetting>"));
        assertEquals(Boolean.TRUE, setting.getOptFwAntiIpSpoofing().getOptEnable());
    }

    /** A network interface trigger with an obsolete item is read by the SAX reader too, deletion time and all. */
    @Test
    void networkInterfaceTriggerWithObsoleteItemIsRead() throws Exception {
        FwNetworkInterfaceTrigger trigger = assertInstanceOf(FwNetworkInterfaceTrigger.class, parse("<FwNetworkInterfaceTrigger"
                + IDS + " Enable=\"1\"><ObsoleteItem DeletedI=\"00112233445566778899AABBCCDDEEFF\" DeletedT=\"1700000000005\"/>"
                + "</FwNetworkInterfaceTrigger>"));
        assertEquals(1700000000005L, trigger.getObsoleteItem(0).getDeletedT());
    }
}
