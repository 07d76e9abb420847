/*
 * Copies LAN device exclusion rows from the source LanDeviceExcluded table into the target
 * database for hosts known to the agent migration. Rows that carry a HostId are saved for that
 * host only. Rows without one are replicated to every host in the mapping. Each saved record gets
 * a fresh GUID, an IP or MAC mode, and a hash derived from the host's legacy GUID. Writes go
 * through the shared target connection and are committed in batches of
 * ClientConvertor.MAX_THREHOLD_FOR_DB_COMMIT, plus a final commit per pass.
 */
package com.ralrora.scm.migration.convertor;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.LanDeviceExcluded;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

class ClientLanSensorSettingConvertor {

    /**
     * Values stored through setExcludeMode; when a row has both an IP and a MAC, the IP mode wins.
     */
    public static final Integer MAC_ADDRESS_MODE = 0;
    public static final Integer IP_ADDRESS_MODE = 1;

    // table to contain hostId as key and its guid as value
    Hashtable<String, String> m_tableLanSensorHostIdGuidMapping = new Hashtable<String, String>();

    /**
     * Owned by ClientConvertor, which closes it; this class only inserts and commits.
     */
    Connection m_conn51 = null;

    // constructor
    public ClientLanSensorSettingConvertor(
            ClientConvertor clientConvertor,
            Connection conn51,
            Hashtable<String, String> tableLanSensorHostIdGuidMapping) {
        m_conn51 = conn51;
        m_tableLanSensorHostIdGuidMapping = tableLanSensorHostIdGuidMapping;
    }

    public void convert(Connection source) throws Throwable {
        System.out.println("ClientLanSensorSettingConvertor>> convert: Begin...");
        TimeCounter counter = new TimeCounter();
        try {
            // With no known hosts neither pass runs, so host-less rows are not saved either, since
            // there would be no host to copy them to.
            if (m_tableLanSensorHostIdGuidMapping == null
                    || m_tableLanSensorHostIdGuidMapping.size() < 1) {
                System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettings: no lan sensor.");
                return;
            }

            // retrieve and save lansensor excluded settings for those with valid hostId
            retrieveAndSaveLansensorSettingsWithHostOnly(source);

            // retrieve and save lansensor excluded settings for those with NO hostId
            retrieveAndSaveLansensorSettingsForAllHosts(source);

        } catch (Throwable e) {
            System.out.println("ClientLanSensorSettingConvertor>> convert: Error...");
            e.printStackTrace();
            throw e;
        } finally {
            System.out.println("ClientLanSensorSettingConvertor>> convert: Done! " + counter.toStringEx2(true));
        }
    }

    // 1>retrieve the lansensor setting data with hostId only
    protected void retrieveAndSaveLansensorSettingsWithHostOnly(Connection source) throws Throwable {
        System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsWithHostOnly: Begin...");

        Statement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStr = "SELECT HostId,IP,MAC"
                    + " FROM " + "LanDeviceExcluded"
                    + " WHERE HostId is NOT NULL";
            stmt = source.createStatement();
            rs = stmt.executeQuery(sqlStr);

            int total = 0;
            int one_count = 0;
            while (rs.next()) {

                String hostId = rs.getString(1);
                String ip = rs.getString(2);
                String mac = rs.getString(3);

                System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsWithHostOnly: lan device excluded#" + total + " (" + one_count + ") , hostId=" + hostId + ", ip=" + ip + ", mac=" + mac);

                // save the new landDeviceExcluded record
                LanDeviceExcluded lde = saveLanDeviceExcluded(hostId, ip, mac);
                // A null result means the host is not in the mapping; such rows are skipped and do
                // not count toward the batch.
                if (lde != null) {
                    total++;
                    one_count++;
                }

                // should be committed immediately
                if (one_count >= ClientConvertor.MAX_THREHOLD_FOR_DB_COMMIT) {
                    System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsWithHostOnly: committing one batch...");
                    DatabaseUtilities.commit(m_conn51);
                    one_count = 0;
                }
            }

            System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsWithHostOnly: size=" + total);

            // should be committed immediately
            System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsWithHostOnly: committing remaning changes...");
            // Commits the partial last batch; it also runs when no rows were saved.
            DatabaseUtilities.commit(m_conn51);

        } catch (Throwable e) {
            System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsWithHostOnly: Error...");
            e.printStackTrace();
            // Rethrown to convert, which rethrows in turn; rows inserted since the last commit are
            // left uncommitted on the shared connection.
            throw e;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsWithHostOnly: Done!");
        }
    }

    // 2> retrieve the lansensor setting data with no hostId
    protected void retrieveAndSaveLansensorSettingsForAllHosts(Connection source) throws Throwable {
        System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsForAllHosts: Begin...");

        Statement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStr = "SELECT IP,MAC"
                    + " FROM " + "LanDeviceExcluded"
                    + " WHERE HostId is NULL";
            stmt = source.createStatement();
            rs = stmt.executeQuery(sqlStr);

            int total = 0;
            int one_count = 0;
            while (rs.next()) {

                String ip = rs.getString(1);
                String mac = rs.getString(2);

                // total counts source rows, while one_count counts inserts, which includes one
                // attempt per host.
                total++;
                System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsForAllHosts: lan device excluded#" + total + ", ip=" + ip + ", mac=" + mac);

                // save the new landDeviceExcluded record for each available host
                Enumeration<String> en = m_tableLanSensorHostIdGuidMapping.keys();
                while (en.hasMoreElements()) {
                    String hostId = en.nextElement();
                    one_count++;
                    saveLanDeviceExcluded(hostId, ip, mac);

                    // should be committed immediately
                    if (one_count >= ClientConvertor.MAX_THREHOLD_FOR_DB_COMMIT) {
                        System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsForAllHosts: committing one batch...");
                        DatabaseUtilities.commit(m_conn51);
                        one_count = 0;
                    }
                }
            }

            System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsForAllHosts: size=" + total);

            // should be committed immediately
            System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsForAllHosts: committing remaning changes...");
            // Flushes inserts left over since the last batch commit.
            DatabaseUtilities.commit(m_conn51);

        } catch (Throwable e) {
            System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsForAllHosts: Error...");
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            System.out.println("ClientLanSensorSettingConvertor>> retrieveAndSaveLansensorSettingsForAllHosts: Done!");
        }
    }

    protected LanDeviceExcluded saveLanDeviceExcluded(
            String hostId, String ip, String mac) throws Throwable {

        // The legacy GUID of the host; it is used only to build the record's hash.
        String guid = m_tableLanSensorHostIdGuidMapping.get(hostId);
        // An unknown host is not an error: a warning is logged and null tells the caller nothing
        // was saved.
        if (guid == null || guid.length() < 1) {
            System.out.println("ClientAgentConvertor>> saveLanDeviceExcluded: Warning-> hostId=" + hostId + " is not in m_tableLanSensorHostIdGuidMapping! Ignore its settings!");
            MigrationLog.warning("Ignore the Lan Device Excluded Settings for host ID=" + hostId);
            return null;
        }

        Integer mode = null;
        // An IP takes precedence; the MAC is used only when the IP is null or empty.
        if ((ip != null) && (ip.length() > 0)) {
            mode = IP_ADDRESS_MODE;
        } else if ((mac != null) && (mac.length() > 0)) {
            mode = MAC_ADDRESS_MODE;
        }
        if (mode == null) {
            System.out.println("ClientAgentConvertor>> saveLanDeviceExcluded: Error-> both ip and mac are invalid! hostId=" + hostId);
            // A row with neither an IP nor a MAC throws, which ends the current pass through the
            // caller's rethrow.
            throw new IOException("Both IP and MAC are empty in Lan Device Excluded table for hostId=" + hostId);
        }

        LanDeviceExcluded lde = new LanDeviceExcluded();
        lde.setExcludedId(ClientConvertor.getNextGuid());

        lde.setExcludeMode(mode);
        if (mode.intValue() == IP_ADDRESS_MODE.intValue()) {
            // The IP text is converted to bytes by Utility; the MAC is stored as the source
            // string.
            lde.setOptIpAddress(Utility.getIpAddressAsBytes(ip));
        } else {
            lde.setOptMacAddress(mac);
        }

        lde.setHash(AgentManager.generateHashForLanDeviceExcludedFromLegacyGuid(guid));
        lde.setDeleted(0);
        lde.setTimeStamp(TimeUtil.getServerTime());
        // Every migrated record starts with deleted set to 0, the current server time as its
        // timestamp, and a USN of 0.
        lde.setUSN(0L);
        // Inserted on the non-auto-commit connection, so the record persists only at the caller's
        // next commit.
        AgentTableHandler.addLanDeviceExcluded(m_conn51, lde);
        return lde;
    }
}
