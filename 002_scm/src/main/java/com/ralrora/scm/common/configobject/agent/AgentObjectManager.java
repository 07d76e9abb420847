/*
 * Keeps a fixed table that pairs type names with integer codes, and uses it both ways and as the
 * key for building schema objects. The constructor fills the private map once. getObjectTypeByName
 * reads the map by name, and getObjectTypeName scans it for a code. getObjectByName passes the
 * name through getObjectTypeByName, then switches on the resulting code to call the no-argument
 * constructor of the matching class. The map and the switch are two hand-kept lists of the same
 * codes, so they stay correct only while every put has a case with the same number and class name.
 * Misses come back as 0 for codes and null for names and objects.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjectManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AgentObjectManager implements ObjectManager {
    /**
     * Keys are type names compared with String.equals, so lookups are exact and case-sensitive:
     * "Profile" finds 327683, but "profile" or " Profile" finds nothing. Values are boxed
     * Integers. The field is private and only the constructor puts into it, so once construction
     * finishes the set of names and codes is fixed for the life of the instance.
     */
    private HashMap<String, Integer> objectMap = new HashMap<String, Integer>();

    /**
     * Fills the table with one put per name; nothing is computed, so each code is the literal
     * written beside its name. Each new AgentObjectManager builds its own copy of the map. If a
     * name were put twice, HashMap would keep the later value. The earlier code would then have no
     * name in the table, but its case in getObjectByName would still exist.
     */
    public AgentObjectManager() {
        // Codes start at 327682 and, reading down this block, rise by one per line through 328240,
        // so no two names share a code. getObjectByName depends on this exact pairing: 327682 here
        // selects the case that returns a new TridentConfig. Changing a number on only one side
        // makes that name yield null or an object of a different class.
        objectMap.put("TridentConfig", 327682);
        objectMap.put("Profile", 327683);
        objectMap.put("SerialNumber", 327684);
        objectMap.put("AdminPassword", 327685);
        objectMap.put("AdminPasswordPBKDF2", 327686);
        objectMap.put("SilentMode", 327687);
        objectMap.put("SilentModeEx", 327688);
        objectMap.put("Log", 327689);
        objectMap.put("EmailNotification", 327690);
        objectMap.put("MessageFlowControl", 327691);
        objectMap.put("EmailContentConfig", 327692);
        objectMap.put("EmailServerConfig", 327693);
        objectMap.put("MasterSwitchButton", 327694);
        objectMap.put("AttackingSelfTestButton", 327695);
        objectMap.put("AntiVirusCheck", 327696);
        objectMap.put("ScriptLibrary", 327697);
        objectMap.put("AntiVirusGroup", 327698);
        objectMap.put("HostIntegrityScript", 327699);
        objectMap.put("SmcScript", 327700);
        objectMap.put("AntiVirus", 327701);
        objectMap.put("DataFile", 327702);
        objectMap.put("PrestartingProtection", 327703);
        objectMap.put("SmcServiceProtection", 327704);
        objectMap.put("Arbitration", 327705);
        objectMap.put("ArbitrationRuleGroupLink", 327706);
        // Because every code in the table is distinct, a name survives a round trip.
        // getObjectTypeByName("DefaultLocation") gives 327707, and getObjectTypeName(327707) gives
        // back "DefaultLocation", since no other entry carries 327707.
        objectMap.put("DefaultLocation", 327707);
        objectMap.put("EnableAutoLocationSwitching", 327708);
        objectMap.put("LocationChangeNotification", 327709);
        objectMap.put("RememberLastLocation", 327710);
        objectMap.put("UserInterface", 327711);
        objectMap.put("ApplicationDeviceControl", 327712);
        objectMap.put("NotificationDisplayTime", 327713);
        objectMap.put("LogViewerInterface", 327714);
        // Plural and singular names are separate keys with separate codes. "Locations" maps to
        // 327715 and "Location" on the next line to 327716, and each selects its own class in the
        // switch. Lookup does no trimming, stemming or case folding, so only the exact strings
        // written here are found.
        objectMap.put("Locations", 327715);
        objectMap.put("Location", 327716);
        objectMap.put("SharingSettingLink", 327717);
        objectMap.put("LocalSecuritySettingLink", 327718);
        objectMap.put("MacLocalSecuritySettingLink", 327719);
        objectMap.put("AlSignature", 327720);
        objectMap.put("GatewayAddress", 327721);
        objectMap.put("DhcpServerAddress", 327722);
        objectMap.put("LocalHostAddress", 327723);
        objectMap.put("CmsConnection", 327724);
        objectMap.put("NetworkConnection", 327725);
        objectMap.put("EthernetExclusionList", 327726);
        objectMap.put("EthernetExclusionCondition", 327727);
        objectMap.put("AlHostIntegrity", 327728);
        objectMap.put("TPMDevice", 327729);
        objectMap.put("DnsServerAddress", 327730);
        objectMap.put("WinsServerAddress", 327731);
        objectMap.put("DnsServerName", 327732);
        objectMap.put("WinsServerName", 327733);
        objectMap.put("DomainName", 327734);
        objectMap.put("RegistryEntry", 327735);
        objectMap.put("RegistryKey", 327736);
        objectMap.put("RegistryValue", 327737);
        objectMap.put("DNSResolvedName", 327738);
        objectMap.put("ServerName", 327739);
        objectMap.put("WirelessSSID", 327740);
        objectMap.put("NICDescription", 327741);
        objectMap.put("DomainNameType", 327742);
        objectMap.put("RemoteDeviceCommunication", 327743);
        objectMap.put("LocationCriteriaCondition", 327744);
        objectMap.put("ControlMode", 327745);
        objectMap.put("SmsCommunication", 327746);
        objectMap.put("HostIntegrity", 327747);
        objectMap.put("AntiVirusCheckLink", 327748);
        objectMap.put("OSProtectionSettingGroupLink", 327749);
        objectMap.put("CommunicationSettingLink", 327750);
        objectMap.put("ExternalCommunicationSettingLink", 327751);
        objectMap.put("NXProtectionGroupLink", 327752);
        objectMap.put("DeviceManagerSettingGroupLink", 327753);
        objectMap.put("MacDeviceManagerSettingGroupLink", 327754);
        objectMap.put("EAPAuthentication", 327755);
        objectMap.put("NAPEnforcer", 327756);
        objectMap.put("DHCPandGatewayEnforcer", 327757);
        objectMap.put("GEHPolicy", 327758);
        objectMap.put("HidPolicy", 327759);
        objectMap.put("TdadPolicy", 327760);
        objectMap.put("LicensingSettingLink", 327761);
        objectMap.put("MemPolicyLink", 327762);
        objectMap.put("NtrPolicyLink", 327763);
        objectMap.put("FirewallEnabled", 327764);
        objectMap.put("SymcIPSSettingGroupLink", 327765);
        objectMap.put("SymcPEPSettingGroupLink", 327766);
        objectMap.put("MacSymcIPSSettingGroupLink", 327767);
        // "Link" is a full key of its own, with code 327768. The many names ending in Link, such
        // as "SharingSettingLink" at 327717, are unrelated entries. Lookup never matches on a
        // prefix or suffix, so asking for "Link" never returns one of those codes.
        objectMap.put("Link", 327768);
        objectMap.put("P2P", 327769);
        objectMap.put("AuthParameter", 327770);
        objectMap.put("MacGEHGeneral", 327771);
        objectMap.put("RepDiscoveredRule", 327772);
        objectMap.put("RepPrevalenceRule", 327773);
        objectMap.put("PolicySourceList", 327774);
        objectMap.put("PolicySource", 327775);
        objectMap.put("HidConfiguration", 327776);
        objectMap.put("HidGeneral", 327777);
        objectMap.put("TdadGeneral", 327778);
        objectMap.put("TdadConfiguration", 327779);
        objectMap.put("TdadData", 327780);
        objectMap.put("SourceInfo", 327781);
        objectMap.put("MemPolicy", 327782);
        objectMap.put("NtrPolicy", 327783);
        objectMap.put("LPSCustomPacScript", 327784);
        objectMap.put("PEPExceptionList", 327785);
        objectMap.put("PEPCustomRuleList", 327786);
        objectMap.put("PEPThreatRuleList", 327787);
        objectMap.put("PEPThreatRule", 327788);
        objectMap.put("PEPException", 327789);
        // Platform-prefixed names are distinct keys. "MacGlobalExceptionFileName" is 327790, while
        // "GlobalExceptionFileName" further down is 327797. Asking for one never yields the
        // other's code or class, so a caller that wants the Mac variant must pass the full
        // prefixed name.
        objectMap.put("MacGlobalExceptionFileName", 327790);
        objectMap.put("GEHGeneral", 327791);
        objectMap.put("LinuxGEHGeneral", 327792);
        objectMap.put("EndpointRestrictions", 327793);
        objectMap.put("GlobalExceptionPVID", 327794);
        objectMap.put("GlobalExceptionFileHash", 327795);
        objectMap.put("GlobalExceptionCertificate", 327796);
        objectMap.put("GlobalExceptionFileName", 327797);
        objectMap.put("GlobalExceptionSysferExclusionFileControl", 327798);
        objectMap.put("GlobalExceptionDirectory", 327799);
        objectMap.put("GlobalExceptionFileExtension", 327800);
        objectMap.put("GlobalExceptionAuthorization", 327801);
        objectMap.put("GlobalExceptionFilter", 327802);
        objectMap.put("GlobalExceptionURLDomain", 327803);
        objectMap.put("GlobalExceptionDnsHostFileChange", 327804);
        objectMap.put("AVPolicy", 327805);
        objectMap.put("ElamDriverOptionsLink", 327806);
        // Policy, link and zone forms of one base name are three separate entries. "HPPPolicy" is
        // 327898, "HPPPolicyLink" here is 327807, and "HPPPolicyZone" is 327970. Each code has its
        // own case, so getObjectByName builds three different classes for the three names.
        objectMap.put("HPPPolicyLink", 327807);
        objectMap.put("MacHPPPolicyLink", 327808);
        objectMap.put("AVGeneral", 327809);
        objectMap.put("LinuxAVGeneral", 327810);
        objectMap.put("InternetBrowserProtection", 327811);
        objectMap.put("WindowsSecurityCenter", 327812);
        objectMap.put("ClientPermissions", 327813);
        objectMap.put("NetScanPassword", 327814);
        // Names may end in digits and are still matched as whole strings. "NetScanPassword2" gets
        // 327815, one above "NetScanPassword", and a lookup of "NetScanPassword" never returns the
        // code of the name with the digit.
        objectMap.put("NetScanPassword2", 327815);
        objectMap.put("ForwardedEvent", 327816);
        objectMap.put("AVVirusDefOptions", 327817);
        objectMap.put("LinuxAVVirusDefOptions", 327818);
        objectMap.put("MacAVVirusDefOptions", 327819);
        objectMap.put("PatternWarningMessage", 327820);
        objectMap.put("MissingDefMessageToDisplay", 327821);
        objectMap.put("AVAutoProtect", 327822);
        objectMap.put("LinuxAVAutoProtect", 327823);
        objectMap.put("DownloadAdvisorOptions", 327824);
        objectMap.put("MacAVAutoProtect", 327825);
        objectMap.put("FileTypes", 327826);
        objectMap.put("SelectedExtensionsList", 327827);
        objectMap.put("Item", 327828);
        objectMap.put("ScanOptions", 327829);
        // "Path" is an ordinary key here, with code 327830. Which class it builds is settled by
        // the case for 327830 in getObjectByName, not by anything in this table.
        objectMap.put("Path", 327830);
        objectMap.put("ExcludedFolderList", 327831);
        objectMap.put("ExcludedFileList", 327832);
        objectMap.put("ExcludedExtensionsList", 327833);
        objectMap.put("DriveTypes", 327834);
        objectMap.put("AdvancedAPScanOptions", 327835);
        objectMap.put("FileScanningOptions", 327836);
        objectMap.put("FileCacheOptions", 327837);
        objectMap.put("AutoEnablerOptions", 327838);
        objectMap.put("ThreatTracerOptions", 327839);
        objectMap.put("HeuristicsOptions", 327840);
        objectMap.put("NetworkOptions", 327841);
        objectMap.put("FloppyOptions", 327842);
        objectMap.put("BackupOptions", 327843);
        objectMap.put("VirusLikeActivityOptions", 327844);
        objectMap.put("DANotificationOptions", 327845);
        objectMap.put("NotificationOptions", 327846);
        objectMap.put("DAMessageText", 327847);
        objectMap.put("BusinessMessageText", 327848);
        objectMap.put("MessageText", 327849);
        objectMap.put("RemediationOptions", 327850);
        objectMap.put("APActions", 327851);
        objectMap.put("LogHandling", 327852);
        objectMap.put("AVEmailAutoProtect", 327853);
        objectMap.put("LotusNotes", 327854);
        objectMap.put("MicrosoftExchangeClient", 327855);
        objectMap.put("InternetMail", 327856);
        objectMap.put("MailFileTypes", 327857);
        objectMap.put("ExtensionsList", 327858);
        objectMap.put("CompressedFiles", 327859);
        objectMap.put("InternetMailConnectionSettings", 327860);
        objectMap.put("InternetMailHeuristics", 327861);
        objectMap.put("InternetMailDisplaySettings", 327862);
        objectMap.put("Warning", 327863);
        objectMap.put("Sender", 327864);
        objectMap.put("Selected", 327865);
        objectMap.put("SenderSmtp", 327866);
        objectMap.put("SelectedSmtp", 327867);
        objectMap.put("WarningSubject", 327868);
        objectMap.put("WarningMessage", 327869);
        objectMap.put("WarningInfectionInformation", 327870);
        objectMap.put("SenderSubject", 327871);
        objectMap.put("SenderMessage", 327872);
        objectMap.put("SenderInfectionInformation", 327873);
        objectMap.put("SelectedSubject", 327874);
        objectMap.put("SelectedMessage", 327875);
        objectMap.put("SelectedInfectionInformation", 327876);
        objectMap.put("Recipients", 327877);
        objectMap.put("MacroVirusAction", 327878);
        objectMap.put("NonMacroVirusAction", 327879);
        objectMap.put("SecurityRisksAction", 327880);
        objectMap.put("ThreatActionExceptionList", 327881);
        objectMap.put("HackerToolsAction", 327882);
        objectMap.put("SpywareAction", 327883);
        objectMap.put("TrackwareAction", 327884);
        objectMap.put("DialersAction", 327885);
        objectMap.put("OtherAction", 327886);
        objectMap.put("RemoteAccessAction", 327887);
        objectMap.put("AdwareAction", 327888);
        objectMap.put("CookieAction", 327889);
        objectMap.put("JokeProgramsAction", 327890);
        objectMap.put("ThreatActionException", 327891);
        objectMap.put("UberMalwareAction", 327892);
        objectMap.put("UberSecurityRisksAction", 327893);
        objectMap.put("UberExperimentalHeuristicsAction", 327894);
        objectMap.put("UberAdvancedHeuristicsAction", 327895);
        objectMap.put("UberReputationBasedAdvancedHeuristicsAction", 327896);
        // Codes carry no grouping or nesting in this class; "DynaCat" at 327897 is looked up and
        // built exactly like its neighbours. Any parent or child relation between the schema types
        // would have to come from the classes themselves, since this map is flat.
        objectMap.put("DynaCat", 327897);
        objectMap.put("HPPPolicy", 327898);
        objectMap.put("ScanSchedule", 327899);
        objectMap.put("COEngine", 327900);
        objectMap.put("Logging", 327901);
        objectMap.put("HPPAction", 327902);
        objectMap.put("HPPNotifications", 327903);
        objectMap.put("MacAVAdminDefinedScanOptions", 327904);
        objectMap.put("MacAVCommandScanOptions", 327905);
        objectMap.put("MacGeneralScanSettings", 327906);
        objectMap.put("MacAVScanSettings", 327907);
        objectMap.put("MacScanNotification", 327908);
        objectMap.put("BASHPolicy", 327909);
        objectMap.put("BASHConfidenceSettings", 327910);
        objectMap.put("BASHHighConfidence", 327911);
        objectMap.put("BASHLowConfidence", 327912);
        objectMap.put("BASHSystemChanges", 327913);
        objectMap.put("BASHBPESettings", 327914);
        objectMap.put("BASHNetworkSettings", 327915);
        objectMap.put("AVAdminDefinedScanOptions", 327916);
        objectMap.put("LinuxAVAdminDefinedScanOptions", 327917);
        objectMap.put("ScanLess", 327918);
        objectMap.put("SharedInsightCache", 327919);
        objectMap.put("CommonImageExclusion", 327920);
        objectMap.put("ElamDriverOptions", 327921);
        objectMap.put("CloudScan", 327922);
        objectMap.put("AdvancedScanOptions", 327923);
        objectMap.put("StartupScanOptions", 327924);
        objectMap.put("RemoteOptions", 327925);
        objectMap.put("DelayOptions", 327926);
        objectMap.put("AVScheduledScan", 327927);
        objectMap.put("Description", 327928);
        objectMap.put("Schedule", 327929);
        objectMap.put("Name", 327930);
        objectMap.put("Items", 327931);
        objectMap.put("Folders", 327932);
        objectMap.put("ScanFileTypes", 327933);
        objectMap.put("Enhancements", 327934);
        objectMap.put("StorageMigration", 327935);
        objectMap.put("ThrottleScan", 327936);
        objectMap.put("Notification", 327937);
        objectMap.put("AVCommandScanOptions", 327938);
        objectMap.put("LinuxAVCommandScanOptions", 327939);
        objectMap.put("AVCommandScan", 327940);
        objectMap.put("AVQuarantine", 327941);
        objectMap.put("Forwarding", 327942);
        objectMap.put("AVServerName", 327943);
        objectMap.put("PurgeRepaired", 327944);
        objectMap.put("PurgeBackup", 327945);
        objectMap.put("PurgeQuarantined", 327946);
        objectMap.put("GlobalGroups", 327947);
        objectMap.put("License", 327948);
        objectMap.put("Entitlement", 327949);
        objectMap.put("EntitlementList", 327950);
        objectMap.put("LicensingSetting", 327951);
        objectMap.put("LicensingSettingZone", 327952);
        objectMap.put("PeerToPeer", 327953);
        objectMap.put("Snac", 327954);
        // Zone names are keys of their own, not derived from a base name. "AVGeneralZone" is
        // 327955, while "AVGeneral" is 327809. So getObjectTypeName(327955) returns
        // "AVGeneralZone", and getObjectByName("AVGeneralZone", ...) builds an AVGeneralZone
        // rather than an AVGeneral.
        objectMap.put("AVGeneralZone", 327955);
        objectMap.put("LinuxAVGeneralZone", 327956);
        objectMap.put("AVAutoProtectZone", 327957);
        objectMap.put("LinuxAVAutoProtectZone", 327958);
        objectMap.put("ElamDriverOptionsZone", 327959);
        objectMap.put("ApScanOptions", 327960);
        objectMap.put("FileListingDetails", 327961);
        objectMap.put("FolderListingDetails", 327962);
        objectMap.put("MountDiskScanOptions", 327963);
        objectMap.put("DiskTypes", 327964);
        objectMap.put("OptimizedMountScan", 327965);
        objectMap.put("MacAVAutoProtectZone", 327966);
        objectMap.put("MacAVAdminDefinedScanOptionsZone", 327967);
        objectMap.put("MacAVCommandScanOptionsZone", 327968);
        objectMap.put("AVEmailAutoProtectZone", 327969);
        objectMap.put("HPPPolicyZone", 327970);
        objectMap.put("MacHPPPolicyZone", 327971);
        objectMap.put("HidPolicyZone", 327972);
        objectMap.put("TdadPolicyZone", 327973);
        objectMap.put("MemPolicyZone", 327974);
        objectMap.put("NtrPolicyZone", 327975);
        objectMap.put("AVAdminDefinedScanOptionsZone", 327976);
        objectMap.put("AVCommandScanOptionsZone", 327977);
        objectMap.put("LinuxAVAdminDefinedScanOptionsZone", 327978);
        objectMap.put("LinuxAVCommandScanOptionsZone", 327979);
        objectMap.put("AVQuarantineZone", 327980);
        objectMap.put("AVVirusDefOptionsZone", 327981);
        objectMap.put("LinuxAVVirusDefOptionsZone", 327982);
        objectMap.put("MacAVVirusDefOptionsZone", 327983);
        objectMap.put("MacGEHGeneralZone", 327984);
        objectMap.put("LinuxGEHGeneralZone", 327985);
        objectMap.put("GEHGeneralZone", 327986);
        objectMap.put("HidGeneralZone", 327987);
        objectMap.put("TdadGeneralZone", 327988);
        objectMap.put("SymcIPSSettingGroupZone", 327989);
        objectMap.put("SymProtectPolicyZone", 327990);
        objectMap.put("LUPolicyZone", 327991);
        objectMap.put("LinuxLUPolicyZone", 327992);
        objectMap.put("MacLUPolicyZone", 327993);
        objectMap.put("RebootOptionsZone", 327994);
        objectMap.put("SymcIPSSettingGroup", 327995);
        objectMap.put("SymcIPSDescriptiveName", 327996);
        objectMap.put("SymcIPSExceptionList", 327997);
        objectMap.put("SymcIPSSignature", 327998);
        objectMap.put("SymcPEPSettingGroup", 327999);
        // The run of consecutive values continues past 328000 with no break, and nothing in this
        // class treats codes above or below that point differently. The switch lists 328000 in the
        // same position.
        objectMap.put("SymcPEPExceptionList", 328000);
        objectMap.put("SymcPEPSignature", 328001);
        objectMap.put("SharingSettingZone", 328002);
        objectMap.put("SharingSetting", 328003);
        objectMap.put("SecuritySettingZone", 328004);
        objectMap.put("SecuritySetting", 328005);
        objectMap.put("BlockSuspiciousAndIllegalIP", 328006);
        objectMap.put("NetAppFileProtectionAlert", 328007);
        objectMap.put("TrojanProtection", 328008);
        objectMap.put("AppAuthenticationProtection", 328009);
        objectMap.put("UserNotification", 328010);
        objectMap.put("DriverLevelProtection", 328011);
        objectMap.put("TsePluginStore", 328012);
        objectMap.put("TsePlugIn", 328013);
        objectMap.put("SecurityRuleGroupOnNI", 328014);
        objectMap.put("SecurityRuleGroupOnNIExt", 328015);
        objectMap.put("NetworkInterfaceGroupLink", 328016);
        objectMap.put("SecurityRuleGroupLink", 328017);
        objectMap.put("NetworkInterface", 328018);
        objectMap.put("NpNiName", 328019);
        objectMap.put("NpNiDescription", 328020);
        objectMap.put("ReverseDNS", 328021);
        objectMap.put("ProcessPermissionsGroupLink", 328022);
        objectMap.put("ProcessPermissionsGroupLinkEx", 328023);
        objectMap.put("UnregulatedHostGroupLink", 328024);
        objectMap.put("WindowsIntegration", 328025);
        objectMap.put("OSIntegration", 328026);
        objectMap.put("SecurityRuleGroupZone", 328027);
        // Traced end to end, getObjectByName("SecurityRuleGroup", true) looks up 328028 here,
        // reaches the case for 328028, and returns a new SecurityRuleGroup.
        // getObjectTypeName(328028) returns "SecurityRuleGroup".
        objectMap.put("SecurityRuleGroup", 328028);
        objectMap.put("SecurityRule", 328029);
        objectMap.put("TriggerCondition", 328030);
        objectMap.put("TrafficCondition", 328031);
        objectMap.put("Hosts", 328032);
        objectMap.put("ServiceGroupLink", 328033);
        objectMap.put("Services", 328034);
        objectMap.put("RawEthernet", 328035);
        objectMap.put("RawIp", 328036);
        objectMap.put("RawIcmp", 328037);
        objectMap.put("RawIcmpv6", 328038);
        objectMap.put("RawUdp", 328039);
        objectMap.put("RawTcp", 328040);
        objectMap.put("PortScan", 328041);
        objectMap.put("LocalApplication", 328042);
        objectMap.put("Times", 328043);
        objectMap.put("Actions", 328044);
        objectMap.put("HostGroupZone", 328045);
        objectMap.put("HostGroupZoneExt", 328046);
        objectMap.put("HostGroup", 328047);
        objectMap.put("MacAddress", 328048);
        objectMap.put("IpAddress", 328049);
        objectMap.put("IpRange", 328050);
        objectMap.put("SubNet", 328051);
        objectMap.put("DnsHost", 328052);
        objectMap.put("DnsDomain", 328053);
        objectMap.put("Ipv6Address", 328054);
        objectMap.put("Ipv6Range", 328055);
        objectMap.put("Ipv6SubNet", 328056);
        objectMap.put("TimeGroupZone", 328057);
        objectMap.put("TimeGroup", 328058);
        objectMap.put("Time", 328059);
        objectMap.put("ActionGroupZone", 328060);
        objectMap.put("ActionGroup", 328061);
        objectMap.put("Action", 328062);
        objectMap.put("ApplicationGroupZone", 328063);
        objectMap.put("ApplicationGroup", 328064);
        objectMap.put("Executable", 328065);
        objectMap.put("DllAuthentication", 328066);
        objectMap.put("NetworkInterfaceGroupZone", 328067);
        objectMap.put("NetworkInterfaceGroup", 328068);
        objectMap.put("ServiceGroupZone", 328069);
        objectMap.put("ServiceGroupZoneExt", 328070);
        objectMap.put("ServiceGroup", 328071);
        objectMap.put("ArbitrationRuleGroupZone", 328072);
        objectMap.put("ArbitrationRuleGroup", 328073);
        objectMap.put("ArbitrationRule", 328074);
        objectMap.put("ArSecurityRuleSetting", 328075);
        objectMap.put("AntiVirusCheckGroupZone", 328076);
        objectMap.put("ProcessPermissionsGroup", 328077);
        objectMap.put("ProcessPermissions", 328078);
        objectMap.put("ProcessImageName", 328079);
        objectMap.put("PatternMatchGroupLink", 328080);
        objectMap.put("PermissionGroupLink", 328081);
        objectMap.put("ProcessPermissionsGroupZone", 328082);
        objectMap.put("PermissionGroupZone", 328083);
        objectMap.put("PermissionGroup", 328084);
        objectMap.put("Permission", 328085);
        objectMap.put("ClassParameter", 328086);
        objectMap.put("ProcessActionGroupLink", 328087);
        objectMap.put("ProcessActionGroupZone", 328088);
        objectMap.put("ProcessActionGroup", 328089);
        objectMap.put("ProcessAction", 328090);
        objectMap.put("PatternMatchGroupZone", 328091);
        objectMap.put("PatternMatchGroup", 328092);
        objectMap.put("Match", 328093);
        objectMap.put("ParameterMatch", 328094);
        objectMap.put("Reject", 328095);
        objectMap.put("RegularExpression", 328096);
        // "List" is just a key with code 328097. In the switch it builds the package's own List
        // class, because this file imports java.util.HashMap, Iterator and Map but not
        // java.util.List.
        objectMap.put("List", 328097);
        objectMap.put("Checksum", 328098);
        objectMap.put("OSProtectionSettingGroupZone", 328099);
        objectMap.put("OSProtectionSettingGroup", 328100);
        objectMap.put("AppTrojanProtection", 328101);
        objectMap.put("CommunicationSettingZone", 328102);
        objectMap.put("ExternalCommunicationSettingZone", 328103);
        objectMap.put("ExternalCommunicationSetting", 328104);
        objectMap.put("MacProxySettings", 328105);
        objectMap.put("SubmissionSettings", 328106);
        objectMap.put("CommunicationSetting", 328107);
        objectMap.put("ServerSettings", 328108);
        objectMap.put("VpnEnforcer", 328109);
        objectMap.put("CommConf", 328110);
        objectMap.put("AgentCommunicationSetting", 328111);
        objectMap.put("ServerList", 328112);
        objectMap.put("ServerPriorityBlock", 328113);
        objectMap.put("Server", 328114);
        objectMap.put("LogSetting", 328115);
        objectMap.put("RegisterClient", 328116);
        objectMap.put("NXProtectionGroupZone", 328117);
        objectMap.put("NXProtectionGroup", 328118);
        objectMap.put("ProtectedNX", 328119);
        objectMap.put("NXPrograms", 328120);
        objectMap.put("AncestorProcess", 328121);
        objectMap.put("NXProcess", 328122);
        objectMap.put("ExcusionSection", 328123);
        objectMap.put("UnprotectedNX", 328124);
        objectMap.put("CompatibilityGroupLink", 328125);
        objectMap.put("CompatibilityGroupZone", 328126);
        objectMap.put("CompatibilityGroup", 328127);
        objectMap.put("CompatibilityCode", 328128);
        objectMap.put("DeviceActionGroupZone", 328129);
        objectMap.put("DeviceActionGroup", 328130);
        objectMap.put("MacDeviceActionGroup", 328131);
        objectMap.put("DeviceAction", 328132);
        objectMap.put("DeviceManagerSettingGroupZone", 328133);
        objectMap.put("DeviceManagerSettingGroup", 328134);
        objectMap.put("MacDeviceManagerSettingGroup", 328135);
        objectMap.put("ControlDevice", 328136);
        objectMap.put("MacControlDevice", 328137);
        objectMap.put("DeviceClass", 328138);
        objectMap.put("MacDeviceClass", 328139);
        objectMap.put("UserInformationCollector", 328140);
        objectMap.put("UserInformationItem", 328141);
        objectMap.put("MasterSwitchOutgoingButton", 328142);
        objectMap.put("IdsSignatureLib", 328143);
        objectMap.put("Version", 328144);
        objectMap.put("IdsGlobal", 328145);
        objectMap.put("MacroZone", 328146);
        objectMap.put("Macro", 328147);
        objectMap.put("IdsSignatureGroupZone", 328148);
        objectMap.put("IdsSignatureGroup", 328149);
        objectMap.put("IdsSignature", 328150);
        objectMap.put("IdsTrafficCondition", 328151);
        objectMap.put("SignatureLink", 328152);
        objectMap.put("TriggerExpiration", 328153);
        objectMap.put("AttackerSeal", 328154);
        objectMap.put("Seal", 328155);
        objectMap.put("P2POptions", 328156);
        objectMap.put("P2PExceptionList", 328157);
        objectMap.put("SmcUpdate", 328158);
        objectMap.put("FileList", 328159);
        objectMap.put("File", 328160);
        objectMap.put("Data", 328161);
        objectMap.put("SymProtectPolicy", 328162);
        objectMap.put("ProtectionFileSettings", 328163);
        objectMap.put("ProtectionRegistrySettings", 328164);
        objectMap.put("ProtectionProcessSettings", 328165);
        objectMap.put("ProtectionNamedObjectSettings", 328166);
        objectMap.put("ProtectionTargetSettings", 328167);
        objectMap.put("LUPolicy", 328168);
        objectMap.put("LinuxLUPolicy", 328169);
        objectMap.put("MacLUPolicy", 328170);
        objectMap.put("LUContentSourceInfo", 328171);
        objectMap.put("LUCentralServer", 328172);
        objectMap.put("HttpProxy", 328173);
        objectMap.put("HttpsProxy", 328174);
        objectMap.put("FtpProxy", 328175);
        objectMap.put("ContentThreshold", 328176);
        objectMap.put("LowBandwidth", 328177);
        // "GupRuleSets" and "GupRuleSet" differ only by a trailing s, yet they are separate
        // entries (328178 and 328181). A caller that drops or adds the s gets the other type's
        // code, not 0.
        objectMap.put("GupRuleSets", 328178);
        objectMap.put("ExplicitGupMapping", 328179);
        objectMap.put("ExplicitGupEntry", 328180);
        objectMap.put("GupRuleSet", 328181);
        objectMap.put("IPAddressesHostNames", 328182);
        objectMap.put("HostName", 328183);
        objectMap.put("OperatingSystemNames", 328184);
        objectMap.put("OperatingSystemName", 328185);
        objectMap.put("LUDownloadSchedule", 328186);
        objectMap.put("LUDownloadRandomness", 328187);
        objectMap.put("LUScheduleAdditionalOptions", 328188);
        objectMap.put("LUAvDefinitionCheck", 328189);
        objectMap.put("LUChannelFailoverMode", 328190);
        objectMap.put("LUGeneralConfig", 328191);
        objectMap.put("LUContentPolicy", 328192);
        objectMap.put("LUAppliedEngineContents", 328193);
        objectMap.put("GroupInfo", 328194);
        objectMap.put("RebootOptions", 328195);
        objectMap.put("LUAppliedContent", 328196);
        objectMap.put("OptimizationSettingsZone", 328197);
        objectMap.put("OptimizationSettings", 328198);
        objectMap.put("SpiffyStart", 328199);
        objectMap.put("ICMPQuery", 328200);
        objectMap.put("ICMPRequest", 328201);
        objectMap.put("DnsQuery", 328202);
        objectMap.put("LocalSubnet", 328203);
        objectMap.put("GenericSmcScript", 328204);
        objectMap.put("LinuxHiRequirementSystem", 328205);
        objectMap.put("MacHiRequirementSystem", 328206);
        objectMap.put("WindowsHiRequirementSystem", 328207);
        objectMap.put("HostIntegritySetting", 328208);
        objectMap.put("HiNotification", 328209);
        objectMap.put("HiNotificationOnFailure", 328210);
        objectMap.put("HiNotificationOnPassAfterFailure", 328211);
        objectMap.put("HiNotificationOnSnooze", 328212);
        objectMap.put("HiSnooze", 328213);
        objectMap.put("HiRequirement", 328214);
        objectMap.put("HiReqSetting", 328215);
        objectMap.put("HiScript", 328216);
        objectMap.put("HiScriptBlock", 328217);
        // Upper-case names such as "HiCOMMENT", "HiIF" and "HiAND" are ordinary keys. Because
        // matching is exact, "HiIf" or "hiif" returns 0, and getObjectByName then returns null for
        // them.
        objectMap.put("HiCOMMENT", 328218);
        objectMap.put("HiRETURN", 328219);
        objectMap.put("HiCALL", 328220);
        objectMap.put("HiIF", 328221);
        objectMap.put("HiCONDITION", 328222);
        objectMap.put("HiAND", 328223);
        objectMap.put("HiConditionBlock", 328224);
        objectMap.put("HiOR", 328225);
        objectMap.put("HiNOT", 328226);
        objectMap.put("HiTHEN", 328227);
        objectMap.put("HiELSE", 328228);
        objectMap.put("HiTRUE", 328229);
        objectMap.put("HiFALSE", 328230);
        objectMap.put("LUHttpProxy", 328231);
        objectMap.put("LUFtpProxy", 328232);
        objectMap.put("PrimaryPrivateInsightServer", 328233);
        objectMap.put("PrivateInsightCertificate", 328234);
        objectMap.put("PrivateInsightServerList", 328235);
        objectMap.put("PrivateInsightServer", 328236);
        objectMap.put("SafeProcessExclusionList", 328237);
        objectMap.put("SafeProcessName", 328238);
        objectMap.put("PerformanceSettingsZone", 328239);
        // 328240 is the highest code in the table. The miss value 0 from getObjectTypeByName is
        // below the lowest code, 327682, so it can never be mistaken for a real entry.
        objectMap.put("PerformanceSettings", 328240);
    }

    /**
     * Returns the code for an exact name, or 0 when the name is absent. A null name also yields 0,
     * because HashMap.get accepts null and simply finds no entry. For example, "SilentModeEx"
     * gives 327688, while "SilentModeEX" gives 0.
     */
    @Override
    public int getObjectTypeByName(String objectTypeName) {
        // get returns null on a miss rather than throwing. That is why the result is held as an
        // Integer and tested before it is used as an int.
        Integer i = objectMap.get(objectTypeName);
        // The test has to come first, because unboxing a null Integer to int in the return below
        // would throw a NullPointerException.
        if (i == null) {
            // 0 is the miss marker. No value put in the constructor is 0, so callers can test for
            // it. The switch in getObjectByName also has no case for 0, so an unknown name ends at
            // its final return null.
            return 0;
        }

        // Auto-unboxes the stored Integer; for "Log" this returns 327689.
        return i;
    }

    /**
     * Reverse lookup from a code to its name. It walks every entry because the map is keyed by
     * name, so the cost grows with the table size of several hundred entries, unlike the single
     * hashed get used the other way. It returns the first matching name, or null when none
     * matches, for instance for 0 or 328241.
     */
    public String getObjectTypeName(int objType) {
        // Iterating the entry set gives key and value from the same entry, so no second get per
        // name is needed.
        Iterator<Map.Entry<String, Integer>> i = objectMap.entrySet().iterator();

        // The loop ends either at the first match or after every entry has been checked. HashMap's
        // iteration order is unspecified, but that is harmless here because each code belongs to
        // one name.
        while (i.hasNext()) {
            Map.Entry<String, Integer> entry = i.next();
            // getValue() yields an Integer and objType is an int, so == unboxes and compares
            // numbers. If both sides were Integer objects, == would compare references instead and
            // miss most of these codes, which lie far outside the small range of cached Integer
            // values.
            if (entry.getValue() == objType) {
                // Returns as soon as an entry matches; for example, 327768 returns "Link".
                return entry.getKey();
            }
        }
        // Reached only when no entry matched, such as for 0, the miss value of
        // getObjectTypeByName.
        return null;
    }

    /**
     * Turns a type name into a newly constructed schema object of the matching class. It goes from
     * name to code through getObjectTypeByName, then from code to class through the switch. Each
     * call creates a fresh instance, and nothing is cached or shared between calls. Null, unknown
     * names and any code lacking a case all give null, so callers must check the result.
     */
    @Override
    public AbstractSchema getObjectByName(String objectTypeName, boolean init) {
        // Returns before any lookup. Without this check the result would still be null, since
        // getObjectTypeByName(null) gives 0, but the early return skips the map access and the
        // switch.
        if (objectTypeName == null) {
            return null;
        }
        // Reuses the name table so the switch keys on the same codes that getObjectTypeByName
        // hands out; "Profile" becomes 327683 here.
        int objectType = getObjectTypeByName(objectTypeName);
        // Switching on the int lets the compiler reject any case value that appears twice. Every
        // case returns at once, so no case falls through into the next.
        switch (objectType) {
        // Cases run in the same ascending order as the puts in the constructor, which makes a gap
        // or mismatch between the two lists easier to spot. The order itself has no effect on
        // which case is chosen.
        case 327682:
            // Every class returned here must be assignable to AbstractSchema for the method to
            // compile. So each case builds a subtype of it, using that class's no-argument
            // constructor.
            return new TridentConfig();
        case 327683:
            return new Profile();
        case 327684:
            return new SerialNumber();
        case 327685:
            return new AdminPassword();
        case 327686:
            return new AdminPasswordPBKDF2();
        case 327687:
            return new SilentMode();
        case 327688:
            return new SilentModeEx();
        case 327689:
            return new Log();
        case 327690:
            return new EmailNotification();
        case 327691:
            return new MessageFlowControl();
        case 327692:
            return new EmailContentConfig();
        case 327693:
            return new EmailServerConfig();
        case 327694:
            return new MasterSwitchButton();
        case 327695:
            return new AttackingSelfTestButton();
        case 327696:
            return new AntiVirusCheck();
        case 327697:
            return new ScriptLibrary();
        case 327698:
            return new AntiVirusGroup();
        case 327699:
            return new HostIntegrityScript();
        case 327700:
            return new SmcScript();
        case 327701:
            return new AntiVirus();
        case 327702:
            return new DataFile();
        case 327703:
            return new PrestartingProtection();
        case 327704:
            return new SmcServiceProtection();
        case 327705:
            return new Arbitration();
        case 327706:
            return new ArbitrationRuleGroupLink();
        case 327707:
            return new DefaultLocation();
        case 327708:
            return new EnableAutoLocationSwitching();
        case 327709:
            return new LocationChangeNotification();
        case 327710:
            return new RememberLastLocation();
        case 327711:
            return new UserInterface();
        case 327712:
            return new ApplicationDeviceControl();
        case 327713:
            return new NotificationDisplayTime();
        case 327714:
            return new LogViewerInterface();
        case 327715:
            return new Locations();
        // Example trace: "Location" maps to 327716 and lands here, while "Locations" maps to
        // 327715 and takes the case just above. The two names never share a case.
        case 327716:
            return new Location();
        case 327717:
            return new SharingSettingLink();
        case 327718:
            return new LocalSecuritySettingLink();
        case 327719:
            return new MacLocalSecuritySettingLink();
        case 327720:
            return new AlSignature();
        case 327721:
            return new GatewayAddress();
        case 327722:
            return new DhcpServerAddress();
        case 327723:
            return new LocalHostAddress();
        case 327724:
            return new CmsConnection();
        case 327725:
            return new NetworkConnection();
        case 327726:
            return new EthernetExclusionList();
        case 327727:
            return new EthernetExclusionCondition();
        case 327728:
            return new AlHostIntegrity();
        case 327729:
            return new TPMDevice();
        case 327730:
            return new DnsServerAddress();
        case 327731:
            return new WinsServerAddress();
        case 327732:
            return new DnsServerName();
        case 327733:
            return new WinsServerName();
        case 327734:
            return new DomainName();
        case 327735:
            return new RegistryEntry();
        case 327736:
            return new RegistryKey();
        case 327737:
            return new RegistryValue();
        case 327738:
            return new DNSResolvedName();
        case 327739:
            return new ServerName();
        case 327740:
            return new WirelessSSID();
        case 327741:
            return new NICDescription();
        case 327742:
            return new DomainNameType();
        case 327743:
            return new RemoteDeviceCommunication();
        case 327744:
            return new LocationCriteriaCondition();
        case 327745:
            return new ControlMode();
        case 327746:
            return new SmsCommunication();
        case 327747:
            return new HostIntegrity();
        case 327748:
            return new AntiVirusCheckLink();
        case 327749:
            return new OSProtectionSettingGroupLink();
        case 327750:
            return new CommunicationSettingLink();
        case 327751:
            return new ExternalCommunicationSettingLink();
        case 327752:
            return new NXProtectionGroupLink();
        case 327753:
            return new DeviceManagerSettingGroupLink();
        case 327754:
            return new MacDeviceManagerSettingGroupLink();
        case 327755:
            return new EAPAuthentication();
        case 327756:
            return new NAPEnforcer();
        case 327757:
            return new DHCPandGatewayEnforcer();
        case 327758:
            return new GEHPolicy();
        case 327759:
            return new HidPolicy();
        case 327760:
            return new TdadPolicy();
        case 327761:
            return new LicensingSettingLink();
        case 327762:
            return new MemPolicyLink();
        case 327763:
            return new NtrPolicyLink();
        case 327764:
            return new FirewallEnabled();
        case 327765:
            return new SymcIPSSettingGroupLink();
        case 327766:
            return new SymcPEPSettingGroupLink();
        case 327767:
            return new MacSymcIPSSettingGroupLink();
        case 327768:
            return new Link();
        case 327769:
            return new P2P();
        case 327770:
            return new AuthParameter();
        case 327771:
            return new MacGEHGeneral();
        case 327772:
            return new RepDiscoveredRule();
        case 327773:
            return new RepPrevalenceRule();
        case 327774:
            return new PolicySourceList();
        case 327775:
            return new PolicySource();
        case 327776:
            return new HidConfiguration();
        case 327777:
            return new HidGeneral();
        case 327778:
            return new TdadGeneral();
        case 327779:
            return new TdadConfiguration();
        case 327780:
            return new TdadData();
        case 327781:
            return new SourceInfo();
        case 327782:
            return new MemPolicy();
        case 327783:
            return new NtrPolicy();
        case 327784:
            return new LPSCustomPacScript();
        case 327785:
            return new PEPExceptionList();
        case 327786:
            return new PEPCustomRuleList();
        case 327787:
            return new PEPThreatRuleList();
        case 327788:
            return new PEPThreatRule();
        case 327789:
            return new PEPException();
        case 327790:
            return new MacGlobalExceptionFileName();
        case 327791:
            return new GEHGeneral();
        case 327792:
            return new LinuxGEHGeneral();
        case 327793:
            return new EndpointRestrictions();
        case 327794:
            return new GlobalExceptionPVID();
        case 327795:
            return new GlobalExceptionFileHash();
        case 327796:
            return new GlobalExceptionCertificate();
        case 327797:
            return new GlobalExceptionFileName();
        case 327798:
            return new GlobalExceptionSysferExclusionFileControl();
        case 327799:
            return new GlobalExceptionDirectory();
        case 327800:
            return new GlobalExceptionFileExtension();
        case 327801:
            return new GlobalExceptionAuthorization();
        case 327802:
            return new GlobalExceptionFilter();
        case 327803:
            return new GlobalExceptionURLDomain();
        case 327804:
            return new GlobalExceptionDnsHostFileChange();
        case 327805:
            return new AVPolicy();
        case 327806:
            return new ElamDriverOptionsLink();
        case 327807:
            return new HPPPolicyLink();
        case 327808:
            return new MacHPPPolicyLink();
        case 327809:
            return new AVGeneral();
        case 327810:
            return new LinuxAVGeneral();
        case 327811:
            return new InternetBrowserProtection();
        case 327812:
            return new WindowsSecurityCenter();
        case 327813:
            return new ClientPermissions();
        case 327814:
            return new NetScanPassword();
        case 327815:
            return new NetScanPassword2();
        case 327816:
            return new ForwardedEvent();
        case 327817:
            return new AVVirusDefOptions();
        case 327818:
            return new LinuxAVVirusDefOptions();
        case 327819:
            return new MacAVVirusDefOptions();
        case 327820:
            return new PatternWarningMessage();
        case 327821:
            return new MissingDefMessageToDisplay();
        case 327822:
            return new AVAutoProtect();
        case 327823:
            return new LinuxAVAutoProtect();
        case 327824:
            return new DownloadAdvisorOptions();
        case 327825:
            return new MacAVAutoProtect();
        case 327826:
            return new FileTypes();
        case 327827:
            return new SelectedExtensionsList();
        case 327828:
            return new Item();
        case 327829:
            return new ScanOptions();
        // The unqualified Path here is a class in this package. java.nio.file.Path is not
        // imported, and as an interface it could not be constructed with new anyway.
        case 327830:
            return new Path();
        case 327831:
            return new ExcludedFolderList();
        case 327832:
            return new ExcludedFileList();
        case 327833:
            return new ExcludedExtensionsList();
        case 327834:
            return new DriveTypes();
        case 327835:
            return new AdvancedAPScanOptions();
        case 327836:
            return new FileScanningOptions();
        case 327837:
            return new FileCacheOptions();
        case 327838:
            return new AutoEnablerOptions();
        case 327839:
            return new ThreatTracerOptions();
        case 327840:
            return new HeuristicsOptions();
        case 327841:
            return new NetworkOptions();
        case 327842:
            return new FloppyOptions();
        case 327843:
            return new BackupOptions();
        case 327844:
            return new VirusLikeActivityOptions();
        case 327845:
            return new DANotificationOptions();
        case 327846:
            return new NotificationOptions();
        case 327847:
            return new DAMessageText();
        case 327848:
            return new BusinessMessageText();
        case 327849:
            return new MessageText();
        case 327850:
            return new RemediationOptions();
        case 327851:
            return new APActions();
        case 327852:
            return new LogHandling();
        case 327853:
            return new AVEmailAutoProtect();
        case 327854:
            return new LotusNotes();
        case 327855:
            return new MicrosoftExchangeClient();
        case 327856:
            return new InternetMail();
        case 327857:
            return new MailFileTypes();
        case 327858:
            return new ExtensionsList();
        case 327859:
            return new CompressedFiles();
        case 327860:
            return new InternetMailConnectionSettings();
        case 327861:
            return new InternetMailHeuristics();
        case 327862:
            return new InternetMailDisplaySettings();
        case 327863:
            return new Warning();
        case 327864:
            return new Sender();
        case 327865:
            return new Selected();
        case 327866:
            return new SenderSmtp();
        case 327867:
            return new SelectedSmtp();
        case 327868:
            return new WarningSubject();
        case 327869:
            return new WarningMessage();
        case 327870:
            return new WarningInfectionInformation();
        case 327871:
            return new SenderSubject();
        case 327872:
            return new SenderMessage();
        case 327873:
            return new SenderInfectionInformation();
        case 327874:
            return new SelectedSubject();
        case 327875:
            return new SelectedMessage();
        case 327876:
            return new SelectedInfectionInformation();
        case 327877:
            return new Recipients();
        case 327878:
            return new MacroVirusAction();
        case 327879:
            return new NonMacroVirusAction();
        case 327880:
            return new SecurityRisksAction();
        case 327881:
            return new ThreatActionExceptionList();
        case 327882:
            return new HackerToolsAction();
        case 327883:
            return new SpywareAction();
        case 327884:
            return new TrackwareAction();
        case 327885:
            return new DialersAction();
        case 327886:
            return new OtherAction();
        case 327887:
            return new RemoteAccessAction();
        case 327888:
            return new AdwareAction();
        case 327889:
            return new CookieAction();
        case 327890:
            return new JokeProgramsAction();
        case 327891:
            return new ThreatActionException();
        case 327892:
            return new UberMalwareAction();
        case 327893:
            return new UberSecurityRisksAction();
        case 327894:
            return new UberExperimentalHeuristicsAction();
        case 327895:
            return new UberAdvancedHeuristicsAction();
        case 327896:
            return new UberReputationBasedAdvancedHeuristicsAction();
        case 327897:
            return new DynaCat();
        case 327898:
            return new HPPPolicy();
        case 327899:
            return new ScanSchedule();
        case 327900:
            return new COEngine();
        case 327901:
            return new Logging();
        case 327902:
            return new HPPAction();
        case 327903:
            return new HPPNotifications();
        case 327904:
            return new MacAVAdminDefinedScanOptions();
        case 327905:
            return new MacAVCommandScanOptions();
        case 327906:
            return new MacGeneralScanSettings();
        case 327907:
            return new MacAVScanSettings();
        case 327908:
            return new MacScanNotification();
        case 327909:
            return new BASHPolicy();
        case 327910:
            return new BASHConfidenceSettings();
        case 327911:
            return new BASHHighConfidence();
        case 327912:
            return new BASHLowConfidence();
        case 327913:
            return new BASHSystemChanges();
        case 327914:
            return new BASHBPESettings();
        case 327915:
            return new BASHNetworkSettings();
        case 327916:
            return new AVAdminDefinedScanOptions();
        case 327917:
            return new LinuxAVAdminDefinedScanOptions();
        case 327918:
            return new ScanLess();
        case 327919:
            return new SharedInsightCache();
        case 327920:
            return new CommonImageExclusion();
        case 327921:
            return new ElamDriverOptions();
        case 327922:
            return new CloudScan();
        case 327923:
            return new AdvancedScanOptions();
        case 327924:
            return new StartupScanOptions();
        case 327925:
            return new RemoteOptions();
        case 327926:
            return new DelayOptions();
        case 327927:
            return new AVScheduledScan();
        case 327928:
            return new Description();
        case 327929:
            return new Schedule();
        case 327930:
            return new Name();
        case 327931:
            return new Items();
        case 327932:
            return new Folders();
        case 327933:
            return new ScanFileTypes();
        case 327934:
            return new Enhancements();
        case 327935:
            return new StorageMigration();
        case 327936:
            return new ThrottleScan();
        case 327937:
            return new Notification();
        case 327938:
            return new AVCommandScanOptions();
        case 327939:
            return new LinuxAVCommandScanOptions();
        case 327940:
            return new AVCommandScan();
        case 327941:
            return new AVQuarantine();
        case 327942:
            return new Forwarding();
        case 327943:
            return new AVServerName();
        case 327944:
            return new PurgeRepaired();
        case 327945:
            return new PurgeBackup();
        case 327946:
            return new PurgeQuarantined();
        case 327947:
            return new GlobalGroups();
        case 327948:
            return new License();
        case 327949:
            return new Entitlement();
        case 327950:
            return new EntitlementList();
        case 327951:
            return new LicensingSetting();
        case 327952:
            return new LicensingSettingZone();
        case 327953:
            return new PeerToPeer();
        case 327954:
            return new Snac();
        // getObjectByName("LinuxAVGeneralZone", false) looks up 327956 and takes the next case,
        // returning a new LinuxAVGeneralZone. The zone and non-zone forms never share a case.
        case 327955:
            return new AVGeneralZone();
        case 327956:
            return new LinuxAVGeneralZone();
        case 327957:
            return new AVAutoProtectZone();
        case 327958:
            return new LinuxAVAutoProtectZone();
        case 327959:
            return new ElamDriverOptionsZone();
        case 327960:
            return new ApScanOptions();
        case 327961:
            return new FileListingDetails();
        case 327962:
            return new FolderListingDetails();
        case 327963:
            return new MountDiskScanOptions();
        case 327964:
            return new DiskTypes();
        case 327965:
            return new OptimizedMountScan();
        case 327966:
            return new MacAVAutoProtectZone();
        case 327967:
            return new MacAVAdminDefinedScanOptionsZone();
        case 327968:
            return new MacAVCommandScanOptionsZone();
        case 327969:
            return new AVEmailAutoProtectZone();
        case 327970:
            return new HPPPolicyZone();
        case 327971:
            return new MacHPPPolicyZone();
        case 327972:
            return new HidPolicyZone();
        case 327973:
            return new TdadPolicyZone();
        case 327974:
            return new MemPolicyZone();
        case 327975:
            return new NtrPolicyZone();
        case 327976:
            return new AVAdminDefinedScanOptionsZone();
        case 327977:
            return new AVCommandScanOptionsZone();
        case 327978:
            return new LinuxAVAdminDefinedScanOptionsZone();
        case 327979:
            return new LinuxAVCommandScanOptionsZone();
        case 327980:
            return new AVQuarantineZone();
        case 327981:
            return new AVVirusDefOptionsZone();
        case 327982:
            return new LinuxAVVirusDefOptionsZone();
        case 327983:
            return new MacAVVirusDefOptionsZone();
        case 327984:
            return new MacGEHGeneralZone();
        case 327985:
            return new LinuxGEHGeneralZone();
        case 327986:
            return new GEHGeneralZone();
        case 327987:
            return new HidGeneralZone();
        case 327988:
            return new TdadGeneralZone();
        case 327989:
            return new SymcIPSSettingGroupZone();
        case 327990:
            return new SymProtectPolicyZone();
        case 327991:
            return new LUPolicyZone();
        case 327992:
            return new LinuxLUPolicyZone();
        case 327993:
            return new MacLUPolicyZone();
        case 327994:
            return new RebootOptionsZone();
        case 327995:
            return new SymcIPSSettingGroup();
        case 327996:
            return new SymcIPSDescriptiveName();
        case 327997:
            return new SymcIPSExceptionList();
        case 327998:
            return new SymcIPSSignature();
        case 327999:
            return new SymcPEPSettingGroup();
        case 328000:
            return new SymcPEPExceptionList();
        case 328001:
            return new SymcPEPSignature();
        case 328002:
            return new SharingSettingZone();
        case 328003:
            return new SharingSetting();
        case 328004:
            return new SecuritySettingZone();
        case 328005:
            return new SecuritySetting();
        case 328006:
            return new BlockSuspiciousAndIllegalIP();
        case 328007:
            return new NetAppFileProtectionAlert();
        case 328008:
            return new TrojanProtection();
        case 328009:
            return new AppAuthenticationProtection();
        case 328010:
            return new UserNotification();
        case 328011:
            return new DriverLevelProtection();
        case 328012:
            return new TsePluginStore();
        case 328013:
            return new TsePlugIn();
        case 328014:
            return new SecurityRuleGroupOnNI();
        case 328015:
            return new SecurityRuleGroupOnNIExt();
        case 328016:
            return new NetworkInterfaceGroupLink();
        case 328017:
            return new SecurityRuleGroupLink();
        case 328018:
            return new NetworkInterface();
        case 328019:
            return new NpNiName();
        case 328020:
            return new NpNiDescription();
        case 328021:
            return new ReverseDNS();
        case 328022:
            return new ProcessPermissionsGroupLink();
        case 328023:
            return new ProcessPermissionsGroupLinkEx();
        case 328024:
            return new UnregulatedHostGroupLink();
        case 328025:
            return new WindowsIntegration();
        case 328026:
            return new OSIntegration();
        case 328027:
            return new SecurityRuleGroupZone();
        case 328028:
            return new SecurityRuleGroup();
        case 328029:
            return new SecurityRule();
        case 328030:
            return new TriggerCondition();
        case 328031:
            return new TrafficCondition();
        case 328032:
            return new Hosts();
        case 328033:
            return new ServiceGroupLink();
        case 328034:
            return new Services();
        case 328035:
            return new RawEthernet();
        case 328036:
            return new RawIp();
        case 328037:
            return new RawIcmp();
        case 328038:
            return new RawIcmpv6();
        case 328039:
            return new RawUdp();
        case 328040:
            return new RawTcp();
        case 328041:
            return new PortScan();
        case 328042:
            return new LocalApplication();
        case 328043:
            return new Times();
        case 328044:
            return new Actions();
        case 328045:
            return new HostGroupZone();
        case 328046:
            return new HostGroupZoneExt();
        case 328047:
            return new HostGroup();
        case 328048:
            return new MacAddress();
        case 328049:
            return new IpAddress();
        case 328050:
            return new IpRange();
        case 328051:
            return new SubNet();
        case 328052:
            return new DnsHost();
        case 328053:
            return new DnsDomain();
        case 328054:
            return new Ipv6Address();
        case 328055:
            return new Ipv6Range();
        case 328056:
            return new Ipv6SubNet();
        case 328057:
            return new TimeGroupZone();
        case 328058:
            return new TimeGroup();
        case 328059:
            return new Time();
        case 328060:
            return new ActionGroupZone();
        case 328061:
            return new ActionGroup();
        case 328062:
            return new Action();
        case 328063:
            return new ApplicationGroupZone();
        case 328064:
            return new ApplicationGroup();
        case 328065:
            return new Executable();
        case 328066:
            return new DllAuthentication();
        case 328067:
            return new NetworkInterfaceGroupZone();
        case 328068:
            return new NetworkInterfaceGroup();
        case 328069:
            return new ServiceGroupZone();
        case 328070:
            return new ServiceGroupZoneExt();
        case 328071:
            return new ServiceGroup();
        case 328072:
            return new ArbitrationRuleGroupZone();
        case 328073:
            return new ArbitrationRuleGroup();
        case 328074:
            return new ArbitrationRule();
        case 328075:
            return new ArSecurityRuleSetting();
        case 328076:
            return new AntiVirusCheckGroupZone();
        case 328077:
            return new ProcessPermissionsGroup();
        case 328078:
            return new ProcessPermissions();
        case 328079:
            return new ProcessImageName();
        case 328080:
            return new PatternMatchGroupLink();
        case 328081:
            return new PermissionGroupLink();
        case 328082:
            return new ProcessPermissionsGroupZone();
        case 328083:
            return new PermissionGroupZone();
        case 328084:
            return new PermissionGroup();
        case 328085:
            return new Permission();
        case 328086:
            return new ClassParameter();
        case 328087:
            return new ProcessActionGroupLink();
        case 328088:
            return new ProcessActionGroupZone();
        case 328089:
            return new ProcessActionGroup();
        case 328090:
            return new ProcessAction();
        case 328091:
            return new PatternMatchGroupZone();
        case 328092:
            return new PatternMatchGroup();
        case 328093:
            return new Match();
        case 328094:
            return new ParameterMatch();
        case 328095:
            return new Reject();
        case 328096:
            return new RegularExpression();
        // This List is the package's own class, as the imports bring in only HashMap, Iterator and
        // Map from java.util. If java.util.List were ever imported, this line would no longer
        // compile, because an interface cannot be instantiated.
        case 328097:
            return new List();
        case 328098:
            return new Checksum();
        case 328099:
            return new OSProtectionSettingGroupZone();
        case 328100:
            return new OSProtectionSettingGroup();
        case 328101:
            return new AppTrojanProtection();
        case 328102:
            return new CommunicationSettingZone();
        case 328103:
            return new ExternalCommunicationSettingZone();
        case 328104:
            return new ExternalCommunicationSetting();
        case 328105:
            return new MacProxySettings();
        case 328106:
            return new SubmissionSettings();
        case 328107:
            return new CommunicationSetting();
        case 328108:
            return new ServerSettings();
        case 328109:
            return new VpnEnforcer();
        case 328110:
            return new CommConf();
        case 328111:
            return new AgentCommunicationSetting();
        case 328112:
            return new ServerList();
        case 328113:
            return new ServerPriorityBlock();
        case 328114:
            return new Server();
        case 328115:
            return new LogSetting();
        case 328116:
            return new RegisterClient();
        case 328117:
            return new NXProtectionGroupZone();
        case 328118:
            return new NXProtectionGroup();
        case 328119:
            return new ProtectedNX();
        case 328120:
            return new NXPrograms();
        case 328121:
            return new AncestorProcess();
        case 328122:
            return new NXProcess();
        case 328123:
            return new ExcusionSection();
        case 328124:
            return new UnprotectedNX();
        case 328125:
            return new CompatibilityGroupLink();
        case 328126:
            return new CompatibilityGroupZone();
        case 328127:
            return new CompatibilityGroup();
        case 328128:
            return new CompatibilityCode();
        case 328129:
            return new DeviceActionGroupZone();
        case 328130:
            return new DeviceActionGroup();
        case 328131:
            return new MacDeviceActionGroup();
        case 328132:
            return new DeviceAction();
        case 328133:
            return new DeviceManagerSettingGroupZone();
        case 328134:
            return new DeviceManagerSettingGroup();
        case 328135:
            return new MacDeviceManagerSettingGroup();
        case 328136:
            return new ControlDevice();
        case 328137:
            return new MacControlDevice();
        case 328138:
            return new DeviceClass();
        case 328139:
            return new MacDeviceClass();
        case 328140:
            return new UserInformationCollector();
        case 328141:
            return new UserInformationItem();
        case 328142:
            return new MasterSwitchOutgoingButton();
        case 328143:
            return new IdsSignatureLib();
        // Version, like File and Data further down, resolves to a class in this package. None of
        // these simple names is imported from another package in this file.
        case 328144:
            return new Version();
        case 328145:
            return new IdsGlobal();
        case 328146:
            return new MacroZone();
        case 328147:
            return new Macro();
        case 328148:
            return new IdsSignatureGroupZone();
        case 328149:
            return new IdsSignatureGroup();
        case 328150:
            return new IdsSignature();
        case 328151:
            return new IdsTrafficCondition();
        case 328152:
            return new SignatureLink();
        case 328153:
            return new TriggerExpiration();
        case 328154:
            return new AttackerSeal();
        case 328155:
            return new Seal();
        case 328156:
            return new P2POptions();
        case 328157:
            return new P2PExceptionList();
        case 328158:
            return new SmcUpdate();
        case 328159:
            return new FileList();
        // Builds the package's File class for code 328160. java.io.File is not imported, so this
        // name does not refer to it.
        case 328160:
            return new File();
        case 328161:
            return new Data();
        case 328162:
            return new SymProtectPolicy();
        case 328163:
            return new ProtectionFileSettings();
        case 328164:
            return new ProtectionRegistrySettings();
        case 328165:
            return new ProtectionProcessSettings();
        case 328166:
            return new ProtectionNamedObjectSettings();
        case 328167:
            return new ProtectionTargetSettings();
        case 328168:
            return new LUPolicy();
        case 328169:
            return new LinuxLUPolicy();
        case 328170:
            return new MacLUPolicy();
        case 328171:
            return new LUContentSourceInfo();
        case 328172:
            return new LUCentralServer();
        case 328173:
            return new HttpProxy();
        case 328174:
            return new HttpsProxy();
        case 328175:
            return new FtpProxy();
        case 328176:
            return new ContentThreshold();
        case 328177:
            return new LowBandwidth();
        case 328178:
            return new GupRuleSets();
        case 328179:
            return new ExplicitGupMapping();
        case 328180:
            return new ExplicitGupEntry();
        case 328181:
            return new GupRuleSet();
        case 328182:
            return new IPAddressesHostNames();
        case 328183:
            return new HostName();
        case 328184:
            return new OperatingSystemNames();
        case 328185:
            return new OperatingSystemName();
        case 328186:
            return new LUDownloadSchedule();
        case 328187:
            return new LUDownloadRandomness();
        case 328188:
            return new LUScheduleAdditionalOptions();
        case 328189:
            return new LUAvDefinitionCheck();
        case 328190:
            return new LUChannelFailoverMode();
        case 328191:
            return new LUGeneralConfig();
        case 328192:
            return new LUContentPolicy();
        case 328193:
            return new LUAppliedEngineContents();
        case 328194:
            return new GroupInfo();
        case 328195:
            return new RebootOptions();
        case 328196:
            return new LUAppliedContent();
        case 328197:
            return new OptimizationSettingsZone();
        case 328198:
            return new OptimizationSettings();
        case 328199:
            return new SpiffyStart();
        case 328200:
            return new ICMPQuery();
        case 328201:
            return new ICMPRequest();
        case 328202:
            return new DnsQuery();
        case 328203:
            return new LocalSubnet();
        case 328204:
            return new GenericSmcScript();
        case 328205:
            return new LinuxHiRequirementSystem();
        case 328206:
            return new MacHiRequirementSystem();
        case 328207:
            return new WindowsHiRequirementSystem();
        case 328208:
            return new HostIntegritySetting();
        case 328209:
            return new HiNotification();
        case 328210:
            return new HiNotificationOnFailure();
        case 328211:
            return new HiNotificationOnPassAfterFailure();
        case 328212:
            return new HiNotificationOnSnooze();
        case 328213:
            return new HiSnooze();
        case 328214:
            return new HiRequirement();
        case 328215:
            return new HiReqSetting();
        case 328216:
            return new HiScript();
        case 328217:
            return new HiScriptBlock();
        case 328218:
            return new HiCOMMENT();
        case 328219:
            return new HiRETURN();
        case 328220:
            return new HiCALL();
        case 328221:
            return new HiIF();
        case 328222:
            return new HiCONDITION();
        case 328223:
            return new HiAND();
        case 328224:
            return new HiConditionBlock();
        case 328225:
            return new HiOR();
        case 328226:
            return new HiNOT();
        case 328227:
            return new HiTHEN();
        case 328228:
            return new HiELSE();
        case 328229:
            return new HiTRUE();
        case 328230:
            return new HiFALSE();
        case 328231:
            return new LUHttpProxy();
        case 328232:
            return new LUFtpProxy();
        case 328233:
            return new PrimaryPrivateInsightServer();
        case 328234:
            return new PrivateInsightCertificate();
        case 328235:
            return new PrivateInsightServerList();
        case 328236:
            return new PrivateInsightServer();
        case 328237:
            return new SafeProcessExclusionList();
        case 328238:
            return new SafeProcessName();
        case 328239:
            return new PerformanceSettingsZone();
        case 328240:
            // Last case, paired with the final put in the constructor. A code added after 328240
            // needs both a put there and a case here, or getObjectByName returns null for its
            // name.
            return new PerformanceSettings();
        }
        // Reached for 0 (an unknown name) and for any code that has a put but no case. Returning
        // null instead of throwing leaves the caller to handle the miss.
        return null;
    }

}
