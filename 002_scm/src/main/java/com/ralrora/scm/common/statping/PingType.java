/*
 * Catalogues each kind of statistics ping as an enum constant carrying a numeric type id, a
 * bracketed description, a local flag, an optional ping it depends on, and a list of sub-modules.
 * Each sub-module is a nested enum constant that exposes an integer id through the private
 * PingSubModule interface. Callers resolve a constant from a numeric id with getInstance, then ask
 * for its sub-module ids or whether one id is among them. Static helpers return filtered views:
 * the local pings, or all pings left after removing one of two fixed exclusion sets. Nothing in
 * the enum changes a constant's fields after its constructor runs.
 */
package com.ralrora.scm.common.statping;

import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum PingType {

    /**
     * Constants given only an id and a description are local pings with no sub-modules, so
     * getSubModuleIds returns an empty list and contains is false for every id; REPLICATION_INFO
     * is the one exception, handled in initSubModule.
     */
    ADMIN_INFO(18110, "<Admin Information>"),
    CLIENT_INFO(18703, "<Clients Information>"),
    CLIENT_OS_INFO(18108, "<Client OS Information>"),
    CLIENT_GROUP_INFO(18702, "<Group Information>"),
    SHARED_POLICY_INFO(18704, "<Shared Policy Information>"),
    REPLICATION_INFO(18102, "<Replication Information>"),
    /**
     * Passing false marks the ping as not local, so getAllLocalPings leaves it out; its sub-module
     * ids are the eleven replication failure event codes from 770 to 789.
     */
    REPLICATION_FAILURE_EVENTS(18103, "<Replication Failure Events>", false, ReplicationFailureEvent.values()),
    LOCATION_CONFIG(18101, "<Location Configuration>"),
    PROTECTION_TECHNOLOGY(18113, "<Protection Technology>"),
    LU_CONFIG(18105, "<LU Configuration>"),
    SVA_INFO(18707, "<SVA Information>"),
    POLICY_LU_CONTENT_NAMEDVERSION(18401, "<LU Content Policy>"),
    POLICY_AV_AS_CONFIG(18402, "<AV/AS Policy>", AVPolicyConfig.values()),
    POLICY_FW_CONFIG(18403, "<FW Policy>"),
    /**
     * Uses the dependency constructor, which passes a null sub-module array on, so this ping gets
     * the single default sub-module id 0 and dependOn returns CLIENT_INFO; CLIENT_INFO is declared
     * earlier, so it is already constructed when passed here.
     */
    POLICY_SSL_CONFIG(18450, "<Server SSL Configuration>", CLIENT_INFO),
    NOTIFICATION_CONDITION_INFO(18502, "<Notification conditions Information>"),
    BACKGROUND_TASK_INFO(18302, "<Background Task Information>", Task.values()),
    MEMORY_USAGE(18301, "<Memory Usage>"),
    LOCATION_SWITCH_CRITERIA(18111, "<Location Switch Criteria>", LocationSwitchCriteria.values()),
    APACHE_BW_CONFIG(18151, "<Apache Bandwidth Config>", ApacheBwConfigType.values()),
    WEB_SERVICE_RMM_USAGE(18601, "<RMM Web Services Usage>", false, WebServiceCall.values()),
    /**
     * An explicit empty array keeps the sub-module list empty, unlike the null array behind
     * POLICY_SSL_CONFIG, which yields the default id 0.
     */
    WEB_SERVICE_SMR_COMMAND(18602, "<SMR Web Service Command>", false, new PingSubModule[]{}),
    WEB_SERVICE_EOC_SIZE(18603, "<EOC Web Service Payload Size>", false, new PingSubModule[]{}),
    REPORTS_PROCESS_TIME(18501, "<Reports Information>", false, new PingSubModule[]{}),
    CONSOLE_LOGIN_INFO(18706, "<Console Login Information>", false, new PingSubModule[]{}),
    CONSOLE_LDAP_IMPORT(18705, "<Console LDAP Import Information>", false, new PingSubModule[]{}),
    CONSOLE_POLICY_USAGE(18701, "<Console Policy Usage>", false, new PingSubModule[]{}),
    CONSOLE_CLIENT_SEARCH_CRITERIA(18708, "<Console client search Criteria>", false, new PingSubModule[]{}),
    DATABASE_LOG_SETTINGS(18106, "<Database Log Settings>", true, DatabaseLogSettings.values()),
    AGENT_COMMAND_INFORMATION(18709, "<Agent Command Information>", false, new PingSubModule[]{}),
    /**
     * Listing DEFAULT explicitly gives this non-local ping the single sub-module id 0.
     */
    SEPM_TOOL_USAGE(18800, "<Sepm Tool Usage>", false, new PingSubModule[]{DefaultSubModule.DEFAULT}),
    USER_INITIATED_SCAN_INFORMATION(18107, "<No. of User Initiated Scans Information>"),
    CLIENT_PROPERTY_STATISTICS(18109, "<Client Property Statistics>", ClientPropertyStatistics.values()),
    CLIENT_PROPERTY_HARDWARE_STATISTICS(18112, "<Client Property Hardware Statistics>", ClientPropertyHardwareStatistics.values()),
    FULL_CONTENT_DOWNLOAD_STATISTICS(18710, "<Full content download statistics>", true, FullContentEvent.values()),
    /**
     * All four cache pings share the same four sub-modules, whose ids are 0, 0, 1, 1, so
     * getSubModuleIds returns that list with its repeats.
     */
    CACHE_LICENSING_STATISTICS_1(18712, "<Cache_Licensing_1>", false, CachePingModules.values()),
    CACHE_LICENSING_STATISTICS_2(18713, "<Cache_Licensing_2>", false, CachePingModules.values()),
    CACHE_FEATURE_STATISTICS_1(18714, "<Cache_Feature_1>", false, CachePingModules.values()),
    CACHE_FEATURE_STATISTICS_2(18715, "<Cache_Feature_2>", false, CachePingModules.values());
    private int typeId;
    private String description;

    /**
     * Scans constants in declaration order and returns the first whose type id equals moduleId, or
     * null when none does; the ids listed are all distinct, so at most one can match. Example:
     * 18450 gives POLICY_SSL_CONFIG, while 18104 gives null.
     */
    public static PingType getInstance(int moduleId) {
        for (PingType type : values()) {
            if (type.getTypeId() == moduleId) {
                return type;
            }
        }
        return null;
    }

    /**
     * Collects constants with the local flag set, in declaration order, into a new list on each
     * call; every constant built through the two- or three-argument constructors is local, while
     * those passing false, such as the web service and console pings, are left out.
     */
    public static List<PingType> getAllLocalPings() {
        List<PingType> result = new ArrayList<PingType>();
        for (PingType type : values()) {
            if (type.isLocalPing) {
                result.add(type);
            }
        }
        return result;
    }

    /**
     * Returns every constant except the nine placed in the exclusion set, as a new unordered set
     * built on each call, so a caller changing it does not affect later calls.
     */
    public static Set<PingType> getPingTypesForSBEOnly() {
        Set<PingType> eeOnly = new HashSet<PingType>();
        eeOnly.add(REPLICATION_INFO);
        eeOnly.add(REPLICATION_FAILURE_EVENTS);
        eeOnly.add(CONSOLE_LDAP_IMPORT);
        eeOnly.add(LOCATION_SWITCH_CRITERIA);
        eeOnly.add(LU_CONFIG);
        eeOnly.add(POLICY_LU_CONTENT_NAMEDVERSION);
        eeOnly.add(POLICY_SSL_CONFIG);
        eeOnly.add(SVA_INFO);
        eeOnly.add(DATABASE_LOG_SETTINGS);

        Set<PingType> result = new HashSet<PingType>();
        for (PingType type : values()) {
            if (!eeOnly.contains(type)) {
                result.add(type);
            }
        }
        return result;
    }

    /**
     * Same complement pattern with a three-member exclusion set; POLICY_LU_CONTENT_NAMEDVERSION is
     * left out both here and by getPingTypesForSBEOnly.
     */
    public static Set<PingType> getPingTypesForSNACOnly() {
        Set<PingType> sepOnly = new HashSet<PingType>();
        sepOnly.add(POLICY_AV_AS_CONFIG);
        sepOnly.add(POLICY_FW_CONFIG);
        sepOnly.add(POLICY_LU_CONTENT_NAMEDVERSION);

        Set<PingType> result = new HashSet<PingType>();
        for (PingType type : values()) {
            if (!sepOnly.contains(type)) {
                result.add(type);
            }
        }
        return result;
    }

    /**
     * Local ping with an empty but non-null sub-module array, so initSubModule adds nothing unless
     * the id is the replication info id.
     */
    PingType(int typeId, String description) {
        this(typeId, description, true, new PingSubModule[]{});
    }

    PingType(int typeId, String description, PingType dependency) {
        // The cast makes null the varargs array itself rather than a single null element, which
        // sends initSubModule down its null branch so the default sub-module is added.
        this(typeId, description, true, dependency, (PingSubModule[]) null);
    }

    PingType(int typeId, String description, PingSubModule... subModules) {
        this(typeId, description, true, subModules);
    }

    PingType(int typeId, String description, boolean isLocalPing, PingSubModule... subModules) {
        this(typeId, description, isLocalPing, null, subModules);
    }

    /**
     * Every other constructor ends here; the subModules list already exists because Java runs
     * field initializers before this body even though the field is declared further down, so
     * initSubModule can add to it.
     */
    PingType(int typeId, String description, boolean isLocalPing, PingType dependency, PingSubModule... subModules) {
        this.typeId = typeId;
        this.description = description;
        this.isLocalPing = isLocalPing;
        this.dependency = dependency;
        initSubModule(subModules);
    }

    /**
     * A null array yields the single default id 0; a non-null array is copied element by element,
     * so an empty array leaves the list empty. A type id of 18102 then gets one more default
     * entry, so REPLICATION_INFO, built with an empty array, ends with sub-module ids [0].
     */
    private void initSubModule(PingSubModule... subModules) {
        if (subModules != null) {
            for (PingSubModule subModule : subModules) {
                this.subModules.add(subModule);
            }
        } else {
            this.subModules.add(DefaultSubModule.DEFAULT);
        }
        if(typeId == StatPingConstants.SPID_SEPM_DATABASE_REPLICATION_INFO){
            this.subModules.add(DefaultSubModule.DEFAULT);
        }
    }
    /**
     * Filled only during construction; getSubModuleIds reads it and hands out a new list of ids
     * instead of the list itself.
     */
    private final List<PingSubModule> subModules = new ArrayList<PingSubModule>();
    private boolean isLocalPing;
    /**
     * Null for every constant except POLICY_SSL_CONFIG, whose dependency is CLIENT_INFO.
     */
    private PingType dependency;

    public PingType dependOn() {
        return dependency;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Builds a new list of ids in sub-module order, skipping null entries and keeping repeats, so
     * a cache ping yields [0, 0, 1, 1] and a ping with no sub-modules yields an empty list.
     */
    public List<Integer> getSubModuleIds() {
        List<Integer> result = new ArrayList<Integer>();
        for (PingSubModule subModule : subModules) {
            if (subModule != null) {
                result.add(subModule.getId());
            }
        }
        return result;
    }

    /**
     * Rebuilds the id list on every call before testing membership, so contains(1) is true for any
     * cache ping and contains(0) is false for a ping with no sub-modules.
     */
    public boolean contains(int subModuleId) {
        return getSubModuleIds().contains(subModuleId);
    }

    /**
     * Lets each nested enum serve as a sub-module through its integer id; being private, it can
     * only be named inside PingType.
     */
    private interface PingSubModule {

        int getId();
    }

    /**
     * Supplies id 0 for pings that carry a single default sub-module.
     */
    private static enum DefaultSubModule implements PingSubModule {

        DEFAULT(0);
        int id;

        private DefaultSubModule(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    public static enum CachePingModules implements PingSubModule {
        /**
         * Two pairs share an id: both license entries map to 0 and both feature entries to 1.
         */
        LICENSE_DATA_1(0), LICENSE_DATA_2(0), FEATURE_DATA_1(1), FEATURE_DATA_2(1);
        private int id;

        CachePingModules(int value) {
            id = value;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Sub-modules of BACKGROUND_TASK_INFO, with ids 0 through 8 in declaration order.
     */
    public static enum Task implements PingSubModule {
        AgentInfoTask(0), AgentSweepingTask(1), ApplicationCollector(2), DeltaContentTask(3), DeltaPackageTask(4), IISCacheTask(5), LiveUpdateTask(
                6), PackagePublisherTask(7), ReplicationTask(8);
        private int id;

        Task(int value) {
            id = value;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Sub-modules of DATABASE_LOG_SETTINGS, with ids 0 through 2.
     */
    public static enum DatabaseLogSettings implements PingSubModule {

        ServerLogSettings(0), ClientLogSettings(1), RiskLogSettings(2);
        private int id;

        DatabaseLogSettings(int value) {
            id = value;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Sub-modules of LOCATION_SWITCH_CRITERIA, with ids 0 through 15 in declaration order.
     */
    public static enum LocationSwitchCriteria implements PingSubModule {

        GatewayAddress(0), DHCPServerAddress(1), LocalHostAddress(2), WINSServerAddress(3), DNSServerAddress(4), CMSConnection(
                5), NetworkConnection(6), ALHostIntegrity(7), TPMDevice(8), DNSResolve(9), ALRegistry(10), WirelessSSID(11), NICDescription(
                12), DomainName(13), RemoteDeviceCommunication(14), ICMPReqeust(15);
        private int id;

        LocationSwitchCriteria(int value) {
            id = value;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    public static enum WebServiceCall implements PingSubModule {

        /**
         * Ids are grouped by service in hundreds matching the name prefixes: 1xx client, 2xx
         * command, 3xx license, 4xx LiveUpdate, 5xx policy.
         */
        CLIENT_SERVICE_getComputersByHostName(101), CLIENT_SERVICE_getComputersByIP(102), CLIENT_SERVICE_getGroupsByName(103), COMMAND_SERVICE_getCommandStatusDetails(201), COMMAND_SERVICE_runClientCommandDisableDownloadInsight(
                202), COMMAND_SERVICE_runClientCommandDisableNTP(203), COMMAND_SERVICE_runClientCommandEnableAP(204), COMMAND_SERVICE_runClientCommandEnableDownloadInsight(
                205), COMMAND_SERVICE_runClientCommandEnableNTP(206), COMMAND_SERVICE_runClientCommandScan(207), COMMAND_SERVICE_runClientCommandUpdateContent(
                208), COMMAND_SERVICE_runClientCommandUpdateContentAndScan(209), COMMAND_SERVICE_runClientCommandPowerEraser(210), COMMAND_SERVICE_runClientCommandEvidenceOfCompromiser(211), LICENSE_SERVICE_getLicenseSummaryInfo(
                301), LIVEUPDATE_SERVICE_getLiveUpdateContentVersion(401), LIVEUPDATE_SERVICE_runLiveUpdate(
                402), POLICY_SERVICE_assignPolicy(501), POLICY_SERVICE_getPolicySummaryInfo(502), POLICY_SERVICE_importPolicy(503);
        private int id;

        /**
         * Matches the trimmed, upper-cased input against the end of each upper-cased constant name
         * and returns the first match in declaration order, or null when none matches or
         * StringUtilities.isEmpty reports the name empty. Example: " runClientCommandScan " gives
         * COMMAND_SERVICE_runClientCommandScan, and the bare suffix "scan" gives that same
         * constant, id 207, because it is declared before the UpdateContentAndScan entry.
         */
        public static WebServiceCall getInstance(String name) {
            if (StringUtilities.isEmpty(name)) {
                return null;
            }
            for (WebServiceCall call : values()) {
                if (call.name().toUpperCase().endsWith(name.trim().toUpperCase())) {
                    return call;
                }
            }
            return null;
        }

        WebServiceCall(int value) {
            id = value;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Sub-modules of APACHE_BW_CONFIG, with ids 0 and 1.
     */
    public static enum ApacheBwConfigType implements PingSubModule {

        BANDWIDTH_MODULE(0),
        MODULE_CONFIG(1);

        private ApacheBwConfigType(int id) {
            this.id = id;
        }
        private int id;

        @Override
        public int getId() {
            return id;
        }
    }

    public static enum ReplicationFailureEvent implements PingSubModule {

        /**
         * Ids are event codes rather than consecutive numbers; getSQLCondition lists them in this
         * order.
         */
        REPLICATION_LOGIN_FAILED(770),
        REPLICATION_DATA_FETCH_FAILED(771),
        REPLICATION_FAILED(773), REPLICATION_MERGE_FAILED(774),
        REPLICATION_SERVER_REACH_FAILED(775),
        REPLICATION_GROUP_FULLPATH_TOO_LONG_FAILED(777),
        REPLICATION_RETRIEVE_CHANGEDDATA_FOR_REMOTE_FAILED(780),
        REPLICATION_KILLED_BY_DB(781),
        REPLICATION_DB_VERSION_NO_MATCH(783),
        REPLICATION_REMOTE_SERVER_NOT_EE(787),
        REPLICATION_PARTNER_SCHEMA_MISMATCH(789);
        private int id;

        ReplicationFailureEvent(int value) {
            id = value;
        }

        /**
         * Linear scan over the event codes; for example 773 gives true and 772 gives false.
         */
        public static boolean contains(int eventId) {
            for (ReplicationFailureEvent event : values()) {
                if (event.getId() == eventId) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Appends each event code followed by a comma, removes the last comma, then closes the
         * bracket, giving " (770,771,773,774,775,777,780,781,783,787,789) " with a space on each
         * side.
         */
        public static String getSQLCondition() {
            StringBuilder builder = new StringBuilder(" (");
            for (ReplicationFailureEvent event : values()) {
                builder.append(event.getId());
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.append(") ");
            return builder.toString();
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Sub-modules of POLICY_AV_AS_CONFIG, whose ids start at 1 rather than 0.
     */
    public static enum AVPolicyConfig implements PingSubModule {

        GLOBAL_SCAN_OPTIONS(1), DOWNLOAD_PROTECTION(2), AUTO_PROTECT(3);
        private int id;

        AVPolicyConfig(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Sub-modules of CLIENT_PROPERTY_STATISTICS; ClientPropertyHardwareStatistics below repeats
     * the same names and ids for CLIENT_PROPERTY_HARDWARE_STATISTICS.
     */
    public static enum ClientPropertyStatistics implements PingSubModule {

        EmbeddedWin8AndWin81Clients(0), EmbeddedWin7Clients(1), EmbeddedXPAnd2009Clients(2), AllClients(3);

        private int id;

        ClientPropertyStatistics(int value) {
            id = value;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    public static enum ClientPropertyHardwareStatistics implements PingSubModule {

        EmbeddedWin8AndWin81Clients(0), EmbeddedWin7Clients(1), EmbeddedXPAnd2009Clients(2), AllClients(3);

        private int id;

        ClientPropertyHardwareStatistics(int value) {
            id = value;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    public static enum ClientProtectionTechnologyPolicyConfig implements PingSubModule {
        /**
         * Ids run 0 through 13 in declaration order.
         */
        AV_ENABLED(0), AV_MALWARE_ACTIONS(1), AV_VIRUS_ACTIONS(2), AV_SECURITY_RISK_ACTIONS(3), DOWNLOAD_ADVISOR_ENABLED(4), DOWNLOAD_ADVISOR_ACTIONS(5), DOWNLOAD_ADVISOR_UNPROVEN_FILE_ACTIONS(6), SONAR_ENABLED(
                7), SONAR_RISK_DETECTION_ACTIONS(8), SONAR_DNS_CHANGE_ACTIONS(9), SONAR_HOST_FILE_CHANGE_ACTION(10), SONAR_SUSPICIOUS_BEHAVIOR_RISK_ACTIONS(11), EARLY_LAUNCH_ANTI_MALWARE_DRIVE_ENABLED(
                12), EARLY_LAUNCH_ANTI_MALWARE_DETECTION_SETTINGS(13);
        private int id;

        ClientProtectionTechnologyPolicyConfig(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Sub-modules of FULL_CONTENT_DOWNLOAD_STATISTICS, with ids 0 through 18 and UNKNOWN as 0.
     */
    public static enum FullContentEvent implements PingSubModule {

        UNKNOWN(0),
        AV(1), AV_R(2), SRTSP(3), SMR_DEFINITIONS(4),
        DECOMPOSER(5),
        PTS_ENGINE(6), PTS_CONTENT(7), BASH(8),
        KNOWN_APPLICATION(9), SYMC_SECURITY_CONTENT_A1(10),
        SYMC_SECURITY_CONTENT_B1(11), IPS_SIG(12),
        CIDS_SIG(13), IRON_WHILELIST(14), IRON_REVOKATION(15), IRON_SETTINGS(16),
        SUBMISSION_CONTROL(17), EFAVT(18);
        private int id;

        private FullContentEvent(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }
    }
}
