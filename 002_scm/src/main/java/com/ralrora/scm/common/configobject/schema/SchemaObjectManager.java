/*
 * Maps configuration element names to integer type ids and builds a schema object for a given
 * name. The constructor fills one private HashMap with name-to-id pairs, and it is the only code
 * that writes to that map. getObjectTypeByName reads the map by key, and getObjectTypeName scans
 * it to go from id back to name. getObjectByName first turns the name into an id through
 * getObjectTypeByName. It then uses a switch with one case per registered id to construct the
 * matching AbstractSchema subclass, passing decodeToCache through to that class's constructor. The
 * name table and the switch must agree id for id, because the switch sees only the number and
 * never the name.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjectManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no state other than objectMap. Every instance therefore builds its own full table of
 * several hundred entries when it is constructed, and none of the shown methods can tell two
 * instances apart.
 */
public class SchemaObjectManager implements ObjectManager
{
    /**
     * Raw map whose keys are element names (String) and whose values are ids (Integer). Only the
     * constructor assigns and fills it, and no shown method changes it afterwards. The casts in
     * getObjectTypeName and getObjectTypeByName rely on every key being a String and every value
     * an Integer; any other value type would make those casts throw ClassCastException.
     */
    private HashMap objectMap;
    
    /**
     * Registers every known element name with an id from 2 to 597. Each id is used once, so the
     * reverse lookup in getObjectTypeName is unambiguous. Ids 0 and 1 are never assigned, and 0 is
     * the "not registered" result of getObjectTypeByName. Keep new ids above 1 and unique, or name
     * and id lookups will collide.
     */
    public SchemaObjectManager()
    {
        // Created with HashMap's default capacity, so it resizes several times while the puts
        // below run. That costs construction time only and changes no lookup result.
        objectMap = new HashMap();
        
        // A put with a name that is already present replaces its earlier id. If a name were
        // repeated, the first id would be left with no name: getObjectTypeName would return null
        // for it, and its case in getObjectByName could never be reached from a name.
        objectMap.put("ObjReference" , new Integer ( 2 ) );
        objectMap.put("ObjInfo" , new Integer ( 3 ) );
        objectMap.put("SemConfigRoot" , new Integer ( 4 ) );
        objectMap.put("SemSiteFarm" , new Integer ( 5 ) );
        objectMap.put("PresharedSecret" , new Integer ( 6 ) );
        objectMap.put("RootAdministratorArray" , new Integer ( 7 ) );
        objectMap.put("SemDomainArray" , new Integer ( 8 ) );
        objectMap.put("SemSiteArray" , new Integer ( 9 ) );
        // Ids carry no structure that can be computed: "License" is 10, "ElsLicense" is 12 and
        // "LicenseChain" is 596. Code must always go through this table and never derive one id
        // from another or from the name.
        objectMap.put("License" , new Integer ( 10 ) );
        objectMap.put("LicenseCode" , new Integer ( 11 ) );
        objectMap.put("ElsLicense" , new Integer ( 12 ) );
        objectMap.put("GlobalObjectPool" , new Integer ( 13 ) );
        objectMap.put("LuDownloadedContentPool" , new Integer ( 14 ) );
        objectMap.put("LuSesmContentCatalogPool" , new Integer ( 15 ) );
        objectMap.put("SemSite" , new Integer ( 16 ) );
        objectMap.put("ServerArray" , new Integer ( 17 ) );
        // Worked round trip: getObjectTypeByName("SemServer") returns 18, getObjectTypeName(18)
        // returns "SemServer", and getObjectByName("SemServer", b) reaches case 18 and returns new
        // SemServer(b).
        objectMap.put("SemServer" , new Integer ( 18 ) );
        // "NetworkSetting" (19) and "NetworkSettings" (491) are separate keys with separate ids
        // and separate classes in the switch. Matching is exact String equality, so a single
        // trailing letter selects a different schema type.
        objectMap.put("NetworkSetting" , new Integer ( 19 ) );
        objectMap.put("ConsoleNetworkACL" , new Integer ( 20 ) );
        objectMap.put("NetworkACL" , new Integer ( 21 ) );
        objectMap.put("IpAddress" , new Integer ( 22 ) );
        objectMap.put("SubNet" , new Integer ( 23 ) );
        objectMap.put("TransportServerCertificate" , new Integer ( 24 ) );
        objectMap.put("EmailServerConfig" , new Integer ( 25 ) );
        objectMap.put("DirectoryServerIntegration" , new Integer ( 26 ) );
        objectMap.put("DirectoryServer" , new Integer ( 27 ) );
        objectMap.put("ReplicationDirectoryServer" , new Integer ( 28 ) );
        objectMap.put("ServerBackupConfig" , new Integer ( 29 ) );
        objectMap.put("ProxyServerConfig" , new Integer ( 30 ) );
        objectMap.put("FtpProxyServerConfig" , new Integer ( 31 ) );
        objectMap.put("DatabaseArray" , new Integer ( 32 ) );
        objectMap.put("Database" , new Integer ( 33 ) );
        objectMap.put("Replication" , new Integer ( 34 ) );
        objectMap.put("ReplicationPartnerArray" , new Integer ( 35 ) );
        objectMap.put("ReplicationPartnership" , new Integer ( 36 ) );
        objectMap.put("PartnerState" , new Integer ( 37 ) );
        objectMap.put("ExternalLogging" , new Integer ( 38 ) );
        objectMap.put("SyslogServer" , new Integer ( 39 ) );
        objectMap.put("ExtLogFileDump" , new Integer ( 40 ) );
        objectMap.put("ExtLogFileEntity" , new Integer ( 41 ) );
        objectMap.put("ExtLogContent" , new Integer ( 42 ) );
        objectMap.put("ExtLogContentEntity" , new Integer ( 43 ) );
        objectMap.put("SiteContactArray" , new Integer ( 44 ) );
        objectMap.put("HostAddress" , new Integer ( 45 ) );
        objectMap.put("Schedule" , new Integer ( 46 ) );
        objectMap.put("Backup" , new Integer ( 47 ) );
        objectMap.put("BackupContent" , new Integer ( 48 ) );
        objectMap.put("SiteConsoleLogin" , new Integer ( 49 ) );
        objectMap.put("AppLearning" , new Integer ( 50 ) );
        objectMap.put("LogStorage" , new Integer ( 51 ) );
        objectMap.put("LogSettingEntity" , new Integer ( 52 ) );
        objectMap.put("SiteClientMaintenance" , new Integer ( 53 ) );
        objectMap.put("ReplicationContent" , new Integer ( 54 ) );
        objectMap.put("SemDomain" , new Integer ( 55 ) );
        objectMap.put("AdministrativeConfig" , new Integer ( 56 ) );
        objectMap.put("AccessControl" , new Integer ( 57 ) );
        objectMap.put("ACLItem" , new Integer ( 58 ) );
        objectMap.put("SemAdministrator" , new Integer ( 59 ) );
        objectMap.put("DirectoryAuthentication" , new Integer ( 60 ) );
        objectMap.put("AdminPayload" , new Integer ( 61 ) );
        objectMap.put("SemAdminNotification" , new Integer ( 62 ) );
        objectMap.put("MessageFlowControl" , new Integer ( 63 ) );
        objectMap.put("SecurityAlertNotification" , new Integer ( 64 ) );
        objectMap.put("TrafficAlertNotification" , new Integer ( 65 ) );
        objectMap.put("LanSensorNotification" , new Integer ( 66 ) );
        objectMap.put("LearnedAppNotification" , new Integer ( 67 ) );
        objectMap.put("ClientGroupChangeNotification" , new Integer ( 68 ) );
        objectMap.put("LoginNotification" , new Integer ( 69 ) );
        objectMap.put("DomainId" , new Integer ( 70 ) );
        objectMap.put("SystemNotification" , new Integer ( 71 ) );
        objectMap.put("ReportSubscription" , new Integer ( 72 ) );
        objectMap.put("SemAdminPrivilege" , new Integer ( 73 ) );
        objectMap.put("AllowedClientGroup" , new Integer ( 74 ) );
        objectMap.put("GroupId" , new Integer ( 75 ) );
        objectMap.put("DisallowedClientGroup" , new Integer ( 76 ) );
        objectMap.put("ReadOnlyClientGroup" , new Integer ( 77 ) );
        objectMap.put("LoginConfig" , new Integer ( 78 ) );
        objectMap.put("ObjectPool" , new Integer ( 79 ) );
        objectMap.put("FwIdsOnlineUpdate" , new Integer ( 80 ) );
        objectMap.put("HiOnlineUpdate" , new Integer ( 81 ) );
        objectMap.put("AdditionalUserInfoCollector" , new Integer ( 82 ) );
        objectMap.put("AdditionalUserInfoSnooze" , new Integer ( 83 ) );
        objectMap.put("AdditionalUserInfoFieldMap" , new Integer ( 84 ) );
        objectMap.put("RecycleBin" , new Integer ( 85 ) );
        objectMap.put("SuspendedItem" , new Integer ( 86 ) );
        objectMap.put("SoftwarePackagePool" , new Integer ( 87 ) );
        objectMap.put("SemServerListPool" , new Integer ( 88 ) );
        objectMap.put("FwNetworkServicePool" , new Integer ( 89 ) );
        objectMap.put("FwNetworkInterfacePool" , new Integer ( 90 ) );
        objectMap.put("FwFirewallPolicyPool" , new Integer ( 91 ) );
        objectMap.put("AvPolicyPool" , new Integer ( 92 ) );
        objectMap.put("FwNetworkHostGroupPool" , new Integer ( 93 ) );
        objectMap.put("AdminDefinedScanPool" , new Integer ( 94 ) );
        objectMap.put("HiHostIntegrityPolicyPool" , new Integer ( 95 ) );
        objectMap.put("HiReqTemplateLibraryPool" , new Integer ( 96 ) );
        objectMap.put("ComputerImagePool" , new Integer ( 97 ) );
        objectMap.put("BufferOverrunAppComPackPool" , new Integer ( 98 ) );
        objectMap.put("OpAppProtTemplateLibraryPool" , new Integer ( 99 ) );
        objectMap.put("OpAppProtectionPolicyPool" , new Integer ( 100 ) );
        objectMap.put("OpDevicePool" , new Integer ( 101 ) );
        objectMap.put("FwIdsLibraryPool" , new Integer ( 102 ) );
        objectMap.put("PolicyOverridePool" , new Integer ( 103 ) );
        objectMap.put("LuPolicyPool" , new Integer ( 104 ) );
        objectMap.put("LuContentPolicyPool" , new Integer ( 105 ) );
        objectMap.put("ClientInstallationSettingsPool" , new Integer ( 106 ) );
        objectMap.put("ClientInstallationFeaturesPool" , new Integer ( 107 ) );
        objectMap.put("SemClientGroupTree" , new Integer ( 108 ) );
        objectMap.put("SemClientGroup" , new Integer ( 109 ) );
        objectMap.put("SoftwarePackage" , new Integer ( 110 ) );
        objectMap.put("PackageInfo" , new Integer ( 111 ) );
        objectMap.put("PackageLuInfo" , new Integer ( 112 ) );
        objectMap.put("InstallationOption" , new Integer ( 113 ) );
        objectMap.put("CommunicationOption" , new Integer ( 114 ) );
        objectMap.put("PhysicalFile" , new Integer ( 115 ) );
        objectMap.put("SemSiteState" , new Integer ( 116 ) );
        objectMap.put("SiteHealth" , new Integer ( 117 ) );
        objectMap.put("ExtLogFileTrack" , new Integer ( 118 ) );
        objectMap.put("ExtLogTrackEntity" , new Integer ( 119 ) );
        objectMap.put("ExtLogSyslogTrack" , new Integer ( 120 ) );
        objectMap.put("SiteBackupState" , new Integer ( 121 ) );
        objectMap.put("LuState" , new Integer ( 122 ) );
        objectMap.put("SemServerState" , new Integer ( 123 ) );
        objectMap.put("ServerHealth" , new Integer ( 124 ) );
        objectMap.put("ReplicationState" , new Integer ( 125 ) );
        objectMap.put("DirectoryServerSyncState" , new Integer ( 126 ) );
        objectMap.put("SystemInfo" , new Integer ( 127 ) );
        objectMap.put("ServerThroughput" , new Integer ( 128 ) );
        objectMap.put("DatabaseState" , new Integer ( 129 ) );
        objectMap.put("SemDomainState" , new Integer ( 130 ) );
        objectMap.put("IdsUpdateState" , new Integer ( 131 ) );
        objectMap.put("AdministratorState" , new Integer ( 132 ) );
        objectMap.put("NotificationState" , new Integer ( 133 ) );
        objectMap.put("SemGroupPolicy" , new Integer ( 134 ) );
        objectMap.put("Inheritance" , new Integer ( 135 ) );
        objectMap.put("SemAgentPolicy" , new Integer ( 136 ) );
        objectMap.put("EnforcerClient" , new Integer ( 137 ) );
        objectMap.put("EnforcerNotification" , new Integer ( 138 ) );
        objectMap.put("EapAuthentication" , new Integer ( 139 ) );
        objectMap.put("NAPEnforcer" , new Integer ( 140 ) );
        // "Log" (141) and "SeLog" (407) are unrelated keys. A lookup never matches by prefix or
        // suffix, only by the whole string.
        objectMap.put("Log" , new Integer ( 141 ) );
        objectMap.put("SystemLogSetting" , new Integer ( 142 ) );
        objectMap.put("SecurityLogSetting" , new Integer ( 143 ) );
        objectMap.put("TrafficLogSetting" , new Integer ( 144 ) );
        objectMap.put("PacketLogSetting" , new Integer ( 145 ) );
        objectMap.put("BehaviorLogSetting" , new Integer ( 146 ) );
        objectMap.put("LogUpload" , new Integer ( 147 ) );
        objectMap.put("UserInterface" , new Integer ( 148 ) );
        objectMap.put("GeneralGui" , new Integer ( 149 ) );
        objectMap.put("GuiNotification" , new Integer ( 150 ) );
        objectMap.put("SecurityEventNotification" , new Integer ( 151 ) );
        objectMap.put("NotificationDisplayTime" , new Integer ( 152 ) );
        objectMap.put("MasterSwitchButton" , new Integer ( 153 ) );
        objectMap.put("PasswordProtection" , new Integer ( 154 ) );
        objectMap.put("ArbitrationPolicy" , new Integer ( 155 ) );
        objectMap.put("HostIntegrity" , new Integer ( 156 ) );
        objectMap.put("SemServerList" , new Integer ( 157 ) );
        objectMap.put("SemServerBlock" , new Integer ( 158 ) );
        objectMap.put("SoftwareDeploymentPolicy" , new Integer ( 159 ) );
        objectMap.put("SoftwareDeploymentEntity" , new Integer ( 160 ) );
        objectMap.put("PackageSource" , new Integer ( 161 ) );
        objectMap.put("DeploymentSchedule" , new Integer ( 162 ) );
        objectMap.put("DeploymentNotification" , new Integer ( 163 ) );
        objectMap.put("DeploymentNotificationBeforeUpdate" , new Integer ( 164 ) );
        objectMap.put("DeploymentSnooze" , new Integer ( 165 ) );
        // Keys are case-sensitive. "IDS" is 166 and "FwIDS" is 264, but "Ids" or "ids" returns 0
        // from getObjectTypeByName and null from getObjectByName.
        objectMap.put("IDS" , new Integer ( 166 ) );
        objectMap.put("LuContentSelection" , new Integer ( 167 ) );
        objectMap.put("AutoLocation" , new Integer ( 168 ) );
        objectMap.put("LocationChangeNotification" , new Integer ( 169 ) );
        objectMap.put("EnableAutoLocationSwitching" , new Integer ( 170 ) );
        objectMap.put("RememberLastLocation" , new Integer ( 171 ) );
        objectMap.put("LocationArray" , new Integer ( 172 ) );
        objectMap.put("Location" , new Integer ( 173 ) );
        objectMap.put("AlSignature" , new Integer ( 174 ) );
        objectMap.put("GatewayAddress" , new Integer ( 175 ) );
        objectMap.put("IpRange" , new Integer ( 176 ) );
        objectMap.put("MacAddress" , new Integer ( 177 ) );
        objectMap.put("DhcpServerAddress" , new Integer ( 178 ) );
        objectMap.put("LocalHostAddress" , new Integer ( 179 ) );
        objectMap.put("CmsConnection" , new Integer ( 180 ) );
        objectMap.put("DnsServerAddress" , new Integer ( 181 ) );
        objectMap.put("WinsServerAddress" , new Integer ( 182 ) );
        objectMap.put("NetworkConnection" , new Integer ( 183 ) );
        objectMap.put("EthernetExclusionCondition" , new Integer ( 184 ) );
        objectMap.put("AlHostIntegrity" , new Integer ( 185 ) );
        objectMap.put("TpmDevice" , new Integer ( 186 ) );
        objectMap.put("DnsResolve" , new Integer ( 187 ) );
        objectMap.put("DnsResult" , new Integer ( 188 ) );
        objectMap.put("AlRegistry" , new Integer ( 189 ) );
        objectMap.put("RegistryKey" , new Integer ( 190 ) );
        objectMap.put("RegistryValue" , new Integer ( 191 ) );
        objectMap.put("RegistryData" , new Integer ( 192 ) );
        objectMap.put("WirelessSSID" , new Integer ( 193 ) );
        objectMap.put("NICDescription" , new Integer ( 194 ) );
        objectMap.put("DomainName" , new Integer ( 195 ) );
        objectMap.put("RemoteDeviceCommunication" , new Integer ( 196 ) );
        objectMap.put("LocationCriteriaCondition" , new Integer ( 197 ) );
        objectMap.put("PrestartingProtection" , new Integer ( 198 ) );
        objectMap.put("AgentServiceProtection" , new Integer ( 199 ) );
        objectMap.put("ServerCertificate" , new Integer ( 200 ) );
        objectMap.put("AppAuthenticationProtection" , new Integer ( 201 ) );
        objectMap.put("ExcludedAppArray" , new Integer ( 202 ) );
        objectMap.put("Executable" , new Integer ( 203 ) );
        objectMap.put("PluginConfigArray" , new Integer ( 204 ) );
        objectMap.put("RebootOptions" , new Integer ( 205 ) );
        objectMap.put("SemLocationConfig" , new Integer ( 206 ) );
        objectMap.put("AppliedPolicyArray" , new Integer ( 207 ) );
        objectMap.put("Communication" , new Integer ( 208 ) );
        objectMap.put("ComputerLockdownProtection" , new Integer ( 209 ) );
        objectMap.put("ComputerLockdownNotification" , new Integer ( 210 ) );
        objectMap.put("LockdownSet" , new Integer ( 211 ) );
        objectMap.put("AppliedImageArray" , new Integer ( 212 ) );
        objectMap.put("AppliedImage" , new Integer ( 213 ) );
        objectMap.put("AdditionalAllowedFileArray" , new Integer ( 214 ) );
        objectMap.put("AdditionalAllowedFile" , new Integer ( 215 ) );
        objectMap.put("BufferOverrunProtection" , new Integer ( 216 ) );
        objectMap.put("AppliedBufferOverrunAppComPackArray" , new Integer ( 217 ) );
        objectMap.put("AppUpload" , new Integer ( 218 ) );
        objectMap.put("SemLocalSettings" , new Integer ( 219 ) );
        objectMap.put("DatabaseUpdateHistory" , new Integer ( 220 ) );
        objectMap.put("SoApplicationGroup" , new Integer ( 221 ) );
        objectMap.put("SoApplicationContainer" , new Integer ( 222 ) );
        objectMap.put("SoTimeGroup" , new Integer ( 223 ) );
        objectMap.put("SoTimeContainer" , new Integer ( 224 ) );
        objectMap.put("SoTime" , new Integer ( 225 ) );
        objectMap.put("FwNetworkServiceGroup" , new Integer ( 226 ) );
        objectMap.put("FwProtocolContainer" , new Integer ( 227 ) );
        objectMap.put("RawEthernet" , new Integer ( 228 ) );
        objectMap.put("RawIp" , new Integer ( 229 ) );
        objectMap.put("RawIcmp" , new Integer ( 230 ) );
        objectMap.put("RawUdp" , new Integer ( 231 ) );
        objectMap.put("RawTcp" , new Integer ( 232 ) );
        objectMap.put("FwNetworkHostGroup" , new Integer ( 233 ) );
        objectMap.put("FwHostContainer" , new Integer ( 234 ) );
        objectMap.put("DnsHost" , new Integer ( 235 ) );
        objectMap.put("DnsDomain" , new Integer ( 236 ) );
        objectMap.put("FwNetworkInterfaceGroup" , new Integer ( 237 ) );
        objectMap.put("FwInterfaceContainer" , new Integer ( 238 ) );
        objectMap.put("FwNetworkInterface" , new Integer ( 239 ) );
        objectMap.put("FwFirewallPolicy" , new Integer ( 240 ) );
        objectMap.put("FirewallRuleSystem" , new Integer ( 241 ) );
        objectMap.put("EnforcedFirewallRuleArray" , new Integer ( 242 ) );
        objectMap.put("FirewallRule" , new Integer ( 243 ) );
        objectMap.put("TriggerCondition" , new Integer ( 244 ) );
        objectMap.put("FwApplicationTrigger" , new Integer ( 245 ) );
        objectMap.put("FwHostTrigger" , new Integer ( 246 ) );
        objectMap.put("LocalHostTrigger" , new Integer ( 247 ) );
        objectMap.put("RemoteHostTrigger" , new Integer ( 248 ) );
        objectMap.put("SourceHostTrigger" , new Integer ( 249 ) );
        objectMap.put("DestinationHostTrigger" , new Integer ( 250 ) );
        objectMap.put("FwServiceTrigger" , new Integer ( 251 ) );
        objectMap.put("FwNetworkInterfaceTrigger" , new Integer ( 252 ) );
        objectMap.put("FwTimeTrigger" , new Integer ( 253 ) );
        objectMap.put("FwScreenSaverTrigger" , new Integer ( 254 ) );
        // "Action" (255), "OpAction" (348) and "ApAction" (495) each map to their own id and their
        // own class. Only the exact name "Action" reaches case 255.
        objectMap.put("Action" , new Integer ( 255 ) );
        objectMap.put("PacketProcess" , new Integer ( 256 ) );
        objectMap.put("LogProcess" , new Integer ( 257 ) );
        objectMap.put("BaselineFirewallRuleArray" , new Integer ( 258 ) );
        objectMap.put("IgnoredParentFirewallRuleIdArray" , new Integer ( 259 ) );
        objectMap.put("Guid" , new Integer ( 260 ) );
        objectMap.put("SecuritySetting" , new Integer ( 261 ) );
        objectMap.put("LocalAppBlockingNotification" , new Integer ( 262 ) );
        objectMap.put("AskAppPrompt" , new Integer ( 263 ) );
        objectMap.put("FwIDS" , new Integer ( 264 ) );
        objectMap.put("FwSmartDhcp" , new Integer ( 265 ) );
        objectMap.put("FwSmartDns" , new Integer ( 266 ) );
        objectMap.put("FwSmartWins" , new Integer ( 267 ) );
        objectMap.put("FwSmartArp" , new Integer ( 268 ) );
        objectMap.put("FwSmartSmcTraffic" , new Integer ( 269 ) );
        objectMap.put("FwPortScan" , new Integer ( 270 ) );
        objectMap.put("FwDosProtection" , new Integer ( 271 ) );
        objectMap.put("FwTokenRingTraffic" , new Integer ( 272 ) );
        objectMap.put("FwReverseDNS" , new Integer ( 273 ) );
        objectMap.put("FwSmartAntiAppHijack" , new Integer ( 274 ) );
        objectMap.put("FwNetbiosProtection" , new Integer ( 275 ) );
        objectMap.put("FwTrojanProtection" , new Integer ( 276 ) );
        objectMap.put("FwTrojanProtectionNotification" , new Integer ( 277 ) );
        objectMap.put("FwDriverLevelProtection" , new Integer ( 278 ) );
        objectMap.put("FwAntiIpSpoofing" , new Integer ( 279 ) );
        objectMap.put("FwAntiMacSpoofing" , new Integer ( 280 ) );
        objectMap.put("FwStealthModeBrowsing" , new Integer ( 281 ) );
        objectMap.put("FwOsFingerprintMasq" , new Integer ( 282 ) );
        objectMap.put("FwActiveResponse" , new Integer ( 283 ) );
        objectMap.put("FwAntiAppHijacking" , new Integer ( 284 ) );
        objectMap.put("FwUnregulatedHosts" , new Integer ( 285 ) );
        objectMap.put("P2P" , new Integer ( 286 ) );
        objectMap.put("P2PAuthParameter" , new Integer ( 287 ) );
        objectMap.put("P2PExceptionList" , new Integer ( 288 ) );
        objectMap.put("HiHostIntegrityPolicy" , new Integer ( 289 ) );
        objectMap.put("HostIntegrityTrigger" , new Integer ( 290 ) );
        objectMap.put("HostIntegritySetting" , new Integer ( 291 ) );
        objectMap.put("HiNotification" , new Integer ( 292 ) );
        objectMap.put("HiNotificationOnFailure" , new Integer ( 293 ) );
        objectMap.put("HiNotificationOnPassAfterFailure" , new Integer ( 294 ) );
        objectMap.put("HiNotificationOnSnooze" , new Integer ( 295 ) );
        objectMap.put("HiSnooze" , new Integer ( 296 ) );
        objectMap.put("HiRequirementSystem" , new Integer ( 297 ) );
        objectMap.put("EnforcedHiRequirementArray" , new Integer ( 298 ) );
        objectMap.put("HiRequirement" , new Integer ( 299 ) );
        objectMap.put("HiReqSetting" , new Integer ( 300 ) );
        objectMap.put("HiScript" , new Integer ( 301 ) );
        objectMap.put("HiScriptBlock" , new Integer ( 302 ) );
        // These keys mix upper-case suffixes ("HiCOMMENT" through "HiFALSE", 303 to 315) with
        // mixed-case names such as "HiConditionBlock" (309). A caller must supply the
        // capitalisation exactly as registered here, or the lookup yields 0.
        objectMap.put("HiCOMMENT" , new Integer ( 303 ) );
        objectMap.put("HiRETURN" , new Integer ( 304 ) );
        objectMap.put("HiCALL" , new Integer ( 305 ) );
        objectMap.put("HiIF" , new Integer ( 306 ) );
        objectMap.put("HiCONDITION" , new Integer ( 307 ) );
        objectMap.put("HiAND" , new Integer ( 308 ) );
        objectMap.put("HiConditionBlock" , new Integer ( 309 ) );
        objectMap.put("HiOR" , new Integer ( 310 ) );
        objectMap.put("HiNOT" , new Integer ( 311 ) );
        objectMap.put("HiTHEN" , new Integer ( 312 ) );
        objectMap.put("HiELSE" , new Integer ( 313 ) );
        objectMap.put("HiTRUE" , new Integer ( 314 ) );
        objectMap.put("HiFALSE" , new Integer ( 315 ) );
        objectMap.put("BaselineHiRequirementArray" , new Integer ( 316 ) );
        objectMap.put("HiReqTemplateLibrary" , new Integer ( 317 ) );
        objectMap.put("HiLibOverview" , new Integer ( 318 ) );
        objectMap.put("HiReqTemplateGroupArray" , new Integer ( 319 ) );
        objectMap.put("HiReqTemplateGroup" , new Integer ( 320 ) );
        objectMap.put("HiReqTemplate" , new Integer ( 321 ) );
        objectMap.put("HiPredefinedReqUpdate" , new Integer ( 322 ) );
        objectMap.put("HiPredefinedReqNameArray" , new Integer ( 323 ) );
        objectMap.put("HiPredefinedReqName" , new Integer ( 324 ) );
        objectMap.put("HiPredefinedReqBody" , new Integer ( 325 ) );
        objectMap.put("I18n" , new Integer ( 326 ) );
        objectMap.put("I18nStrings" , new Integer ( 327 ) );
        objectMap.put("I18nString" , new Integer ( 328 ) );
        objectMap.put("I18nCDATA" , new Integer ( 329 ) );
        objectMap.put("OpAppProtTemplate" , new Integer ( 330 ) );
        objectMap.put("OpAppProtectionBlock" , new Integer ( 331 ) );
        objectMap.put("OpAppRule" , new Integer ( 332 ) );
        objectMap.put("OpProcess" , new Integer ( 333 ) );
        objectMap.put("ProcessImageMatch" , new Integer ( 334 ) );
        objectMap.put("OpProcessMatchEntity" , new Integer ( 335 ) );
        objectMap.put("OpFileNameMatchEntity" , new Integer ( 336 ) );
        objectMap.put("OpFileChecksumMatchEntity" , new Integer ( 337 ) );
        objectMap.put("OpProcessArgumentMatchEntity" , new Integer ( 338 ) );
        objectMap.put("ProcessImageNoMatch" , new Integer ( 339 ) );
        objectMap.put("OpPermissionList" , new Integer ( 340 ) );
        objectMap.put("OpFileAccess" , new Integer ( 341 ) );
        objectMap.put("OpAppliedOS" , new Integer ( 342 ) );
        objectMap.put("OpTargetFile" , new Integer ( 343 ) );
        objectMap.put("TargetFileMatch" , new Integer ( 344 ) );
        objectMap.put("OpFileMatchEntity" , new Integer ( 345 ) );
        objectMap.put("TargetFileNoMatch" , new Integer ( 346 ) );
        objectMap.put("OpFileRead" , new Integer ( 347 ) );
        objectMap.put("OpAction" , new Integer ( 348 ) );
        objectMap.put("OpNotification" , new Integer ( 349 ) );
        objectMap.put("OpFileWrite" , new Integer ( 350 ) );
        objectMap.put("OpRegistryAccess" , new Integer ( 351 ) );
        objectMap.put("OpTargetRegistry" , new Integer ( 352 ) );
        objectMap.put("TargetRegistryMatch" , new Integer ( 353 ) );
        objectMap.put("OpRegistryMatchEntity" , new Integer ( 354 ) );
        objectMap.put("TargetRegistryNoMatch" , new Integer ( 355 ) );
        objectMap.put("OpRegistryRead" , new Integer ( 356 ) );
        objectMap.put("OpRegistryWrite" , new Integer ( 357 ) );
        objectMap.put("OpProcessAccess" , new Integer ( 358 ) );
        objectMap.put("OpTargetProcess" , new Integer ( 359 ) );
        objectMap.put("TargetProcessMatch" , new Integer ( 360 ) );
        objectMap.put("TargetProcessNoMatch" , new Integer ( 361 ) );
        objectMap.put("OpCreateProcess" , new Integer ( 362 ) );
        objectMap.put("OpTerminateProcess" , new Integer ( 363 ) );
        objectMap.put("OpModuleAccess" , new Integer ( 364 ) );
        objectMap.put("OpTargetModule" , new Integer ( 365 ) );
        objectMap.put("TargetModuleMatch" , new Integer ( 366 ) );
        objectMap.put("OpModuleMatchEntity" , new Integer ( 367 ) );
        objectMap.put("TargetModuleNoMatch" , new Integer ( 368 ) );
        objectMap.put("OpLoadModule" , new Integer ( 369 ) );
        objectMap.put("OpAppProtectionPolicy" , new Integer ( 370 ) );
        objectMap.put("AppProtectionSetting" , new Integer ( 371 ) );
        objectMap.put("OpTrojanProtection" , new Integer ( 372 ) );
        objectMap.put("OpTrojanProtectionNotification" , new Integer ( 373 ) );
        objectMap.put("OpDeviceBlocker" , new Integer ( 374 ) );
        objectMap.put("OpDeviceBlockerNotification" , new Integer ( 375 ) );
        objectMap.put("OpBlockedDeviceClassArray" , new Integer ( 376 ) );
        objectMap.put("OpExcludedDeviceArray" , new Integer ( 377 ) );
        objectMap.put("AppProtectionRuleSystem" , new Integer ( 378 ) );
        objectMap.put("EnforcedAppProtectionBlockArray" , new Integer ( 379 ) );
        objectMap.put("OpAppProtBlockEntity" , new Integer ( 380 ) );
        objectMap.put("BaselineAppProtectionBlockArray" , new Integer ( 381 ) );
        objectMap.put("FwIdsLibrary" , new Integer ( 382 ) );
        objectMap.put("TrojanLibraryBody" , new Integer ( 383 ) );
        objectMap.put("IdsMacroArray" , new Integer ( 384 ) );
        objectMap.put("IdsMacro" , new Integer ( 385 ) );
        objectMap.put("IdsSignatureBlockArray" , new Integer ( 386 ) );
        objectMap.put("IdsSignatureBlock" , new Integer ( 387 ) );
        objectMap.put("IdsSignature" , new Integer ( 388 ) );
        objectMap.put("IdsTrafficCondition" , new Integer ( 389 ) );
        objectMap.put("IdsChildSignatureLink" , new Integer ( 390 ) );
        objectMap.put("IdsTriggerExpiration" , new Integer ( 391 ) );
        objectMap.put("ComputerImage" , new Integer ( 392 ) );
        objectMap.put("MasterImageFile" , new Integer ( 393 ) );
        objectMap.put("DeltaImageFile" , new Integer ( 394 ) );
        objectMap.put("BufferOverrunAppComPack" , new Integer ( 395 ) );
        objectMap.put("BufferOverrunAppComPackContent" , new Integer ( 396 ) );
        objectMap.put("BufferOverrunAppComCode" , new Integer ( 397 ) );
        objectMap.put("EnforcerGroupTree" , new Integer ( 398 ) );
        objectMap.put("EnforcerGroup" , new Integer ( 399 ) );
        objectMap.put("SemEnforcer" , new Integer ( 400 ) );
        objectMap.put("SiteObjectPool" , new Integer ( 401 ) );
        objectMap.put("SeRadiusServerGroupPool" , new Integer ( 402 ) );
        objectMap.put("Reporting" , new Integer ( 403 ) );
        objectMap.put("DailyReport" , new Integer ( 404 ) );
        objectMap.put("WeeklyReport" , new Integer ( 405 ) );
        objectMap.put("SeEnforcerPolicy" , new Integer ( 406 ) );
        objectMap.put("SeLog" , new Integer ( 407 ) );
        objectMap.put("SeSystemLogSetting" , new Integer ( 408 ) );
        objectMap.put("SeClientActivityLogSetting" , new Integer ( 409 ) );
        objectMap.put("SeTrafficLogSetting" , new Integer ( 410 ) );
        objectMap.put("SeLogUpload" , new Integer ( 411 ) );
        objectMap.put("GatewayEnforcement" , new Integer ( 412 ) );
        objectMap.put("EnforcerFailover" , new Integer ( 413 ) );
        objectMap.put("BypassDhcpRequest" , new Integer ( 414 ) );
        objectMap.put("BypassDnsRequest" , new Integer ( 415 ) );
        objectMap.put("BypassARP" , new Integer ( 416 ) );
        objectMap.put("BypassOtherProtocol" , new Integer ( 417 ) );
        objectMap.put("GatewayEnforcerMode" , new Integer ( 418 ) );
        objectMap.put("AuthSection" , new Integer ( 419 ) );
        objectMap.put("AuthParameter" , new Integer ( 420 ) );
        objectMap.put("AllowNonWindows" , new Integer ( 421 ) );
        objectMap.put("CheckProfileSn" , new Integer ( 422 ) );
        objectMap.put("EnforcerClientNotification" , new Integer ( 423 ) );
        objectMap.put("HttpRedirect" , new Integer ( 424 ) );
        objectMap.put("EnforceSpecifiedClientOnly" , new Integer ( 425 ) );
        objectMap.put("TrustedInternalIpRange" , new Integer ( 426 ) );
        objectMap.put("TrustedExternalIpRange" , new Integer ( 427 ) );
        objectMap.put("GatewayAllowLegacyClient" , new Integer ( 428 ) );
        objectMap.put("GatewayEnableLocalAuth" , new Integer ( 429 ) );
        objectMap.put("LanEnforcement" , new Integer ( 430 ) );
        objectMap.put("LanEnforcerNetworkSetting" , new Integer ( 431 ) );
        objectMap.put("SwitchGroupTree" , new Integer ( 432 ) );
        objectMap.put("SwitchGroup" , new Integer ( 433 ) );
        objectMap.put("SwitchCharacteristic" , new Integer ( 434 ) );
        objectMap.put("Vlan" , new Integer ( 435 ) );
        objectMap.put("SwitchAddressList" , new Integer ( 436 ) );
        objectMap.put("LanAllowLegacyClient" , new Integer ( 437 ) );
        objectMap.put("LanEnableLocalAuth" , new Integer ( 438 ) );
        objectMap.put("DhcpEnforcement" , new Integer ( 439 ) );
        objectMap.put("NAPEnforcement" , new Integer ( 440 ) );
        objectMap.put("ClientInformation" , new Integer ( 441 ) );
        // "HIStatus" uses a capital I, unlike the "Hi" prefix on nearby keys. "HiStatus" is not
        // registered, so it returns 0 and getObjectByName returns null.
        objectMap.put("HIStatus" , new Integer ( 442 ) );
        objectMap.put("DhcpEnforcerMode" , new Integer ( 443 ) );
        objectMap.put("DhcpAuthSection" , new Integer ( 444 ) );
        objectMap.put("DhcpAuthParameter" , new Integer ( 445 ) );
        objectMap.put("DhcpTrustedHostLearning" , new Integer ( 446 ) );
        objectMap.put("DhcpTrustedHostArray" , new Integer ( 447 ) );
        objectMap.put("NormalDhcpServerContactArray" , new Integer ( 448 ) );
        objectMap.put("DhcpServerContact" , new Integer ( 449 ) );
        objectMap.put("QuarantineDhcpServerContactArray" , new Integer ( 450 ) );
        objectMap.put("DhcpDnsSpoofing" , new Integer ( 451 ) );
        objectMap.put("DhcpAllowLegacyClient" , new Integer ( 452 ) );
        objectMap.put("DhcpEnableLocalAuth" , new Integer ( 453 ) );
        objectMap.put("DhcpEnableUserClassId" , new Integer ( 454 ) );
        objectMap.put("IntegratedEnforcement" , new Integer ( 455 ) );
        objectMap.put("SeSwitchEnforcementPolicy" , new Integer ( 456 ) );
        objectMap.put("SwitchEnforcementRuleSystem" , new Integer ( 457 ) );
        objectMap.put("SwitchEnforcementRule" , new Integer ( 458 ) );
        objectMap.put("SeRadiusServerGroup" , new Integer ( 459 ) );
        objectMap.put("RadiusServer" , new Integer ( 460 ) );
        objectMap.put("CustomizedQueryPool" , new Integer ( 461 ) );
        objectMap.put("SqlQuery" , new Integer ( 462 ) );
        objectMap.put("SemEnforcerState" , new Integer ( 463 ) );
        objectMap.put("ExternalNicInfo" , new Integer ( 464 ) );
        objectMap.put("InternalNicInfo" , new Integer ( 465 ) );
        objectMap.put("EnforcerHealth" , new Integer ( 466 ) );
        objectMap.put("OpDevice" , new Integer ( 467 ) );
        objectMap.put("OpAppProtTemplateLibrary" , new Integer ( 468 ) );
        objectMap.put("PluginConfig" , new Integer ( 469 ) );
        objectMap.put("PluginProfile" , new Integer ( 470 ) );
        objectMap.put("PluginData" , new Integer ( 471 ) );
        objectMap.put("AvPolicy" , new Integer ( 472 ) );
        objectMap.put("AvGeneral" , new Integer ( 473 ) );
        objectMap.put("GeneralInfo" , new Integer ( 474 ) );
        objectMap.put("LogHandling" , new Integer ( 475 ) );
        objectMap.put("ForwardedEvent" , new Integer ( 476 ) );
        objectMap.put("AvVirusDefOptions" , new Integer ( 477 ) );
        objectMap.put("PatternWarningMessage" , new Integer ( 478 ) );
        objectMap.put("MissingDefMessageToDisplay" , new Integer ( 479 ) );
        objectMap.put("AvAutoProtect" , new Integer ( 480 ) );
        objectMap.put("AvFileAp" , new Integer ( 481 ) );
        objectMap.put("ApFileScanDetails" , new Integer ( 482 ) );
        objectMap.put("FileTypes" , new Integer ( 483 ) );
        objectMap.put("Extension" , new Integer ( 484 ) );
        objectMap.put("ApAdvancedScanSettings" , new Integer ( 485 ) );
        objectMap.put("FileScanningOptions" , new Integer ( 486 ) );
        objectMap.put("HeuristicsOptions" , new Integer ( 487 ) );
        objectMap.put("VirusLikeActivityOptions" , new Integer ( 488 ) );
        objectMap.put("DriveTypes" , new Integer ( 489 ) );
        objectMap.put("FloppySettings" , new Integer ( 490 ) );
        objectMap.put("NetworkSettings" , new Integer ( 491 ) );
        objectMap.put("ApActions" , new Integer ( 492 ) );
        objectMap.put("SecurityRiskGroup" , new Integer ( 493 ) );
        objectMap.put("SecurityRiskItem" , new Integer ( 494 ) );
        objectMap.put("ApAction" , new Integer ( 495 ) );
        objectMap.put("ApFileNotifications" , new Integer ( 496 ) );
        objectMap.put("NotificationMessage" , new Integer ( 497 ) );
        objectMap.put("ApFileAdvancedOptions" , new Integer ( 498 ) );
        objectMap.put("FileCache" , new Integer ( 499 ) );
        objectMap.put("RiskTracer" , new Integer ( 500 ) );
        objectMap.put("WebMailAp" , new Integer ( 501 ) );
        objectMap.put("ApMailScanDetails" , new Integer ( 502 ) );
        objectMap.put("CompressedFiles" , new Integer ( 503 ) );
        objectMap.put("ApMailNotifications" , new Integer ( 504 ) );
        objectMap.put("WarningMessage" , new Integer ( 505 ) );
        objectMap.put("MailContent" , new Integer ( 506 ) );
        objectMap.put("MessageBody" , new Integer ( 507 ) );
        objectMap.put("InfectionInfo" , new Integer ( 508 ) );
        objectMap.put("MailToSender" , new Integer ( 509 ) );
        objectMap.put("MailToOthers" , new Integer ( 510 ) );
        objectMap.put("ApWebMailAdvancedOptions" , new Integer ( 511 ) );
        objectMap.put("WebMailHeuristics" , new Integer ( 512 ) );
        objectMap.put("MsftExchangeAp" , new Integer ( 513 ) );
        objectMap.put("LotusNotesAp" , new Integer ( 514 ) );
        objectMap.put("AvQuarantine" , new Integer ( 515 ) );
        objectMap.put("CleanupOptions" , new Integer ( 516 ) );
        objectMap.put("AvSubmission" , new Integer ( 517 ) );
        objectMap.put("SubmitToSRServer" , new Integer ( 518 ) );
        objectMap.put("SubmitToQServer" , new Integer ( 519 ) );
        objectMap.put("SubmitProcess" , new Integer ( 520 ) );
        objectMap.put("SubmitRates" , new Integer ( 521 ) );
        objectMap.put("HppPolicy" , new Integer ( 522 ) );
        objectMap.put("HppScanDetails" , new Integer ( 523 ) );
        objectMap.put("HppEngineSettings" , new Integer ( 524 ) );
        objectMap.put("HppScanFrequency" , new Integer ( 525 ) );
        objectMap.put("HppNotifications" , new Integer ( 526 ) );
        objectMap.put("AvScanPolicy" , new Integer ( 527 ) );
        objectMap.put("CommandScan" , new Integer ( 528 ) );
        objectMap.put("AdminDefinedScan" , new Integer ( 529 ) );
        objectMap.put("AdminDefinedScanDetails" , new Integer ( 530 ) );
        objectMap.put("AdvancedScanOptions" , new Integer ( 531 ) );
        objectMap.put("StorageMigration" , new Integer ( 532 ) );
        objectMap.put("Throttling" , new Integer ( 533 ) );
        objectMap.put("ScanSchedule" , new Integer ( 534 ) );
        objectMap.put("AvScanSettings" , new Integer ( 535 ) );
        objectMap.put("ScanProgressOptions" , new Integer ( 536 ) );
        objectMap.put("PauseOptions" , new Integer ( 537 ) );
        objectMap.put("PolicyOverride" , new Integer ( 538 ) );
        objectMap.put("OverrideItem" , new Integer ( 539 ) );
        objectMap.put("SecurityRiskOverride" , new Integer ( 540 ) );
        objectMap.put("KnownRiskOverrride" , new Integer ( 541 ) );
        objectMap.put("FileOverride" , new Integer ( 542 ) );
        objectMap.put("DirectoryOverride" , new Integer ( 543 ) );
        objectMap.put("HeuristicPolicyOverride" , new Integer ( 544 ) );
        objectMap.put("DetectedProcesses" , new Integer ( 545 ) );
        objectMap.put("ProcessesToDetect" , new Integer ( 546 ) );
        objectMap.put("TamperProtectionOverride" , new Integer ( 547 ) );
        objectMap.put("PermittedApplication" , new Integer ( 548 ) );
        objectMap.put("ApplicationEventFilter" , new Integer ( 549 ) );
        objectMap.put("Event" , new Integer ( 550 ) );
        objectMap.put("Command" , new Integer ( 551 ) );
        objectMap.put("IdsPolicy" , new Integer ( 552 ) );
        objectMap.put("ExceptionList" , new Integer ( 553 ) );
        objectMap.put("ExceptionEvent" , new Integer ( 554 ) );
        objectMap.put("LuContentPolicy" , new Integer ( 555 ) );
        objectMap.put("LuAppliedContent" , new Integer ( 556 ) );
        objectMap.put("LuPolicy" , new Integer ( 557 ) );
        objectMap.put("LuContentSourceInfo" , new Integer ( 558 ) );
        objectMap.put("CentralLuServer" , new Integer ( 559 ) );
        objectMap.put("LuHttpProxy" , new Integer ( 560 ) );
        objectMap.put("LuFtpProxy" , new Integer ( 561 ) );
        objectMap.put("LuDownloadSchedule" , new Integer ( 562 ) );
        objectMap.put("LuDownloadRandomness" , new Integer ( 563 ) );
        objectMap.put("LuGeneralConfig" , new Integer ( 564 ) );
        objectMap.put("ContentVersionInfo" , new Integer ( 565 ) );
        objectMap.put("LuDownloadedContentArray" , new Integer ( 566 ) );
        objectMap.put("LuDownloadedContent" , new Integer ( 567 ) );
        objectMap.put("LuPackageContent" , new Integer ( 568 ) );
        objectMap.put("LuConfig" , new Integer ( 569 ) );
        objectMap.put("LuCategoryName" , new Integer ( 570 ) );
        objectMap.put("LuSupportLanguage" , new Integer ( 571 ) );
        objectMap.put("LuSesmContentCatalog" , new Integer ( 572 ) );
        objectMap.put("LuContentCategoryGroup" , new Integer ( 573 ) );
        objectMap.put("LuContentCategory" , new Integer ( 574 ) );
        objectMap.put("LuSupportLanguageList" , new Integer ( 575 ) );
        objectMap.put("LuRegistration" , new Integer ( 576 ) );
        objectMap.put("LuServerRegistration" , new Integer ( 577 ) );
        objectMap.put("LuClientRegistration" , new Integer ( 578 ) );
        objectMap.put("LocalizedStrings" , new Integer ( 579 ) );
        objectMap.put("ClientDeltaSupport" , new Integer ( 580 ) );
        objectMap.put("DeltaParameters" , new Integer ( 581 ) );
        objectMap.put("DeltaOptions" , new Integer ( 582 ) );
        objectMap.put("TamperProtectionPolicy" , new Integer ( 583 ) );
        objectMap.put("TamperProtection" , new Integer ( 584 ) );
        objectMap.put("TamperProcessSettings" , new Integer ( 585 ) );
        objectMap.put("TamperNamedObjectSettings" , new Integer ( 586 ) );
        objectMap.put("TamperRegistrySettings" , new Integer ( 587 ) );
        objectMap.put("TamperFileSettings" , new Integer ( 588 ) );
        objectMap.put("TamperProtectionSettings" , new Integer ( 589 ) );
        objectMap.put("ClientInstallationSettings" , new Integer ( 590 ) );
        objectMap.put("ClientInstallationFeatures" , new Integer ( 591 ) );
        objectMap.put("EnabledClientFeatures" , new Integer ( 592 ) );
        objectMap.put("ClientFeature" , new Integer ( 593 ) );
        objectMap.put("DefServerListFlag" , new Integer ( 594 ) );
        objectMap.put("SysAdministratorArray" , new Integer ( 595 ) );
        objectMap.put("LicenseChain" , new Integer ( 596 ) );
        // 597 is the highest id registered. A new name placed after it needs a new, unused id
        // above 1, for example 598. It also needs a matching case in getObjectByName; without that
        // case the name resolves to an id but still builds nothing.
        objectMap.put("TrialwareLicense" , new Integer ( 597 ) );
    }
    
    /**
     * Expected constant-time hash lookup by exact name. A null name also ends here: the map holds
     * no null key, so get(null) returns null and the method returns 0. Example: "SemSite" gives
     * 16, while an empty or unknown string gives 0.
     */
    public int getObjectTypeByName ( String name )
    {
        // return 0 if the name is not registered
        Integer value = (Integer) objectMap.get( name );
        // The null test separates "not registered" from a real id, so 0 can stand for absence
        // without clashing with any registered id. The second get on the next line repeats the
        // same lookup and, with the map unchanged, returns the same Integer as value.
        if ( value == null )
            return 0;
        else            
            return ((Integer) objectMap.get( name )).intValue();
    }
    
    /**
     * Reverse lookup by linear scan over every entry, so each call costs time proportional to the
     * table size, unlike the hashed lookup in getObjectTypeByName. For any name registered in the
     * constructor, getObjectTypeName(getObjectTypeByName(name)) gives that name back. For an
     * unregistered name the round trip is 0, which gives null.
     */
    public String getObjectTypeName ( int id )
    {
        // Iterates the live entry view of objectMap. This is only valid because nothing modifies
        // the map during the scan, and nothing in the shown code does.
        Iterator iterator = objectMap.entrySet().iterator();
        
        while ( iterator.hasNext() )
        {
            // HashMap gives no fixed iteration order. With ids unique, whichever entry holds the
            // requested id is the only possible match, so order does not change the result.
            Map.Entry entry = (Map.Entry) iterator.next();
            // Unboxes the stored Integer and compares it as a primitive int, so equal numbers
            // match even when they are different Integer objects. Example: id 173 matches the
            // entry for "Location" and returns that key.
            if ( ((Integer)entry.getValue()).intValue() == id )
                return (String) entry.getKey();
        }
        
        // Reached for unregistered ids, for example 0, 1, negative values or anything above 597.
        return null ;
    }
    
    /**
     * Builds a new schema object on every call and caches nothing in this class. Two calls with
     * the same name return two distinct instances. decodeToCache is passed unchanged to the chosen
     * class's constructor, and this method does not read it otherwise. The result is null for a
     * null name, for any name not registered in the constructor, and for any id without a case
     * below.
     */
    public AbstractSchema getObjectByName ( String name , boolean decodeToCache)
    {
        // Returns early for null. Without this guard, getObjectTypeByName(null) would give 0, no
        // case would match, and the method would still return null, so the guard only skips the
        // lookup.
        if ( name == null )
            return null ;
        
        // The switch has no default branch and every case returns. An id with no case, including 0
        // for unknown names and 1, which is never assigned, falls out of the switch to the final
        // return null. There is no fall-through from one case into the next.
        switch( getObjectTypeByName( name ) )
		{
		// Case numbers must equal the ids assigned in the constructor. If a case number differed
		// from its put, the name would silently build a different class. None of these classes is
		// imported, so each resolves to a type in this package. Each one must have a constructor
		// taking a boolean and must be an AbstractSchema for the return to compile. Example:
		// "ObjReference" resolves to 2 here and yields new ObjReference(decodeToCache).
		case 2: 
			return new ObjReference( decodeToCache );
		case 3: 
			return new ObjInfo( decodeToCache );
		case 4: 
			return new SemConfigRoot( decodeToCache );
		case 5: 
			return new SemSiteFarm( decodeToCache );
		case 6: 
			return new PresharedSecret( decodeToCache );
		case 7: 
			return new RootAdministratorArray( decodeToCache );
		case 8: 
			return new SemDomainArray( decodeToCache );
		case 9: 
			return new SemSiteArray( decodeToCache );
		case 10: 
			return new License( decodeToCache );
		case 11: 
			return new LicenseCode( decodeToCache );
		case 12: 
			return new ElsLicense( decodeToCache );
		case 13: 
			return new GlobalObjectPool( decodeToCache );
		case 14: 
			return new LuDownloadedContentPool( decodeToCache );
		case 15: 
			return new LuSesmContentCatalogPool( decodeToCache );
		case 16: 
			return new SemSite( decodeToCache );
		case 17: 
			return new ServerArray( decodeToCache );
		case 18: 
			return new SemServer( decodeToCache );
		case 19: 
			return new NetworkSetting( decodeToCache );
		case 20: 
			return new ConsoleNetworkACL( decodeToCache );
		case 21: 
			return new NetworkACL( decodeToCache );
		case 22: 
			return new IpAddress( decodeToCache );
		case 23: 
			return new SubNet( decodeToCache );
		case 24: 
			return new TransportServerCertificate( decodeToCache );
		case 25: 
			return new EmailServerConfig( decodeToCache );
		case 26: 
			return new DirectoryServerIntegration( decodeToCache );
		case 27: 
			return new DirectoryServer( decodeToCache );
		case 28: 
			return new ReplicationDirectoryServer( decodeToCache );
		case 29: 
			return new ServerBackupConfig( decodeToCache );
		case 30: 
			return new ProxyServerConfig( decodeToCache );
		case 31: 
			return new FtpProxyServerConfig( decodeToCache );
		case 32: 
			return new DatabaseArray( decodeToCache );
		case 33: 
			// Example: getObjectByName("Database", false) gets 33 from the table and returns new
			// Database(false). "DatabaseArray" is a separate key with id 32, handled by the case
			// just above.
			return new Database( decodeToCache );
		case 34: 
			return new Replication( decodeToCache );
		case 35: 
			return new ReplicationPartnerArray( decodeToCache );
		case 36: 
			return new ReplicationPartnership( decodeToCache );
		case 37: 
			return new PartnerState( decodeToCache );
		case 38: 
			return new ExternalLogging( decodeToCache );
		case 39: 
			return new SyslogServer( decodeToCache );
		case 40: 
			return new ExtLogFileDump( decodeToCache );
		case 41: 
			return new ExtLogFileEntity( decodeToCache );
		case 42: 
			return new ExtLogContent( decodeToCache );
		case 43: 
			return new ExtLogContentEntity( decodeToCache );
		case 44: 
			return new SiteContactArray( decodeToCache );
		case 45: 
			return new HostAddress( decodeToCache );
		case 46: 
			return new Schedule( decodeToCache );
		case 47: 
			return new Backup( decodeToCache );
		case 48: 
			return new BackupContent( decodeToCache );
		case 49: 
			return new SiteConsoleLogin( decodeToCache );
		case 50: 
			return new AppLearning( decodeToCache );
		case 51: 
			return new LogStorage( decodeToCache );
		case 52: 
			return new LogSettingEntity( decodeToCache );
		case 53: 
			return new SiteClientMaintenance( decodeToCache );
		case 54: 
			return new ReplicationContent( decodeToCache );
		case 55: 
			return new SemDomain( decodeToCache );
		case 56: 
			return new AdministrativeConfig( decodeToCache );
		case 57: 
			return new AccessControl( decodeToCache );
		case 58: 
			return new ACLItem( decodeToCache );
		case 59: 
			return new SemAdministrator( decodeToCache );
		case 60: 
			return new DirectoryAuthentication( decodeToCache );
		case 61: 
			return new AdminPayload( decodeToCache );
		case 62: 
			return new SemAdminNotification( decodeToCache );
		case 63: 
			return new MessageFlowControl( decodeToCache );
		case 64: 
			return new SecurityAlertNotification( decodeToCache );
		case 65: 
			return new TrafficAlertNotification( decodeToCache );
		case 66: 
			return new LanSensorNotification( decodeToCache );
		case 67: 
			return new LearnedAppNotification( decodeToCache );
		case 68: 
			return new ClientGroupChangeNotification( decodeToCache );
		case 69: 
			return new LoginNotification( decodeToCache );
		case 70: 
			return new DomainId( decodeToCache );
		case 71: 
			return new SystemNotification( decodeToCache );
		case 72: 
			return new ReportSubscription( decodeToCache );
		case 73: 
			return new SemAdminPrivilege( decodeToCache );
		case 74: 
			return new AllowedClientGroup( decodeToCache );
		case 75: 
			return new GroupId( decodeToCache );
		case 76: 
			return new DisallowedClientGroup( decodeToCache );
		case 77: 
			return new ReadOnlyClientGroup( decodeToCache );
		case 78: 
			return new LoginConfig( decodeToCache );
		case 79: 
			return new ObjectPool( decodeToCache );
		case 80: 
			return new FwIdsOnlineUpdate( decodeToCache );
		case 81: 
			return new HiOnlineUpdate( decodeToCache );
		case 82: 
			return new AdditionalUserInfoCollector( decodeToCache );
		case 83: 
			return new AdditionalUserInfoSnooze( decodeToCache );
		case 84: 
			return new AdditionalUserInfoFieldMap( decodeToCache );
		case 85: 
			return new RecycleBin( decodeToCache );
		case 86: 
			return new SuspendedItem( decodeToCache );
		case 87: 
			return new SoftwarePackagePool( decodeToCache );
		case 88: 
			return new SemServerListPool( decodeToCache );
		case 89: 
			return new FwNetworkServicePool( decodeToCache );
		case 90: 
			return new FwNetworkInterfacePool( decodeToCache );
		case 91: 
			return new FwFirewallPolicyPool( decodeToCache );
		case 92: 
			return new AvPolicyPool( decodeToCache );
		case 93: 
			return new FwNetworkHostGroupPool( decodeToCache );
		case 94: 
			return new AdminDefinedScanPool( decodeToCache );
		case 95: 
			return new HiHostIntegrityPolicyPool( decodeToCache );
		case 96: 
			return new HiReqTemplateLibraryPool( decodeToCache );
		case 97: 
			return new ComputerImagePool( decodeToCache );
		case 98: 
			return new BufferOverrunAppComPackPool( decodeToCache );
		case 99: 
			return new OpAppProtTemplateLibraryPool( decodeToCache );
		case 100: 
			return new OpAppProtectionPolicyPool( decodeToCache );
		case 101: 
			return new OpDevicePool( decodeToCache );
		case 102: 
			return new FwIdsLibraryPool( decodeToCache );
		case 103: 
			return new PolicyOverridePool( decodeToCache );
		case 104: 
			return new LuPolicyPool( decodeToCache );
		case 105: 
			return new LuContentPolicyPool( decodeToCache );
		case 106: 
			return new ClientInstallationSettingsPool( decodeToCache );
		case 107: 
			return new ClientInstallationFeaturesPool( decodeToCache );
		case 108: 
			return new SemClientGroupTree( decodeToCache );
		case 109: 
			return new SemClientGroup( decodeToCache );
		case 110: 
			return new SoftwarePackage( decodeToCache );
		case 111: 
			return new PackageInfo( decodeToCache );
		case 112: 
			return new PackageLuInfo( decodeToCache );
		case 113: 
			return new InstallationOption( decodeToCache );
		case 114: 
			return new CommunicationOption( decodeToCache );
		case 115: 
			return new PhysicalFile( decodeToCache );
		case 116: 
			return new SemSiteState( decodeToCache );
		case 117: 
			return new SiteHealth( decodeToCache );
		case 118: 
			return new ExtLogFileTrack( decodeToCache );
		case 119: 
			return new ExtLogTrackEntity( decodeToCache );
		case 120: 
			return new ExtLogSyslogTrack( decodeToCache );
		case 121: 
			return new SiteBackupState( decodeToCache );
		case 122: 
			return new LuState( decodeToCache );
		case 123: 
			return new SemServerState( decodeToCache );
		case 124: 
			return new ServerHealth( decodeToCache );
		case 125: 
			return new ReplicationState( decodeToCache );
		case 126: 
			return new DirectoryServerSyncState( decodeToCache );
		case 127: 
			return new SystemInfo( decodeToCache );
		case 128: 
			return new ServerThroughput( decodeToCache );
		case 129: 
			return new DatabaseState( decodeToCache );
		case 130: 
			return new SemDomainState( decodeToCache );
		case 131: 
			return new IdsUpdateState( decodeToCache );
		case 132: 
			return new AdministratorState( decodeToCache );
		case 133: 
			return new NotificationState( decodeToCache );
		case 134: 
			return new SemGroupPolicy( decodeToCache );
		case 135: 
			return new Inheritance( decodeToCache );
		case 136: 
			return new SemAgentPolicy( decodeToCache );
		case 137: 
			return new EnforcerClient( decodeToCache );
		case 138: 
			return new EnforcerNotification( decodeToCache );
		case 139: 
			return new EapAuthentication( decodeToCache );
		case 140: 
			return new NAPEnforcer( decodeToCache );
		case 141: 
			// Reached only for the exact key "Log" (141). "SeLog" resolves to 407 and is built
			// much further down, so the two never share a case.
			return new Log( decodeToCache );
		case 142: 
			return new SystemLogSetting( decodeToCache );
		case 143: 
			return new SecurityLogSetting( decodeToCache );
		case 144: 
			return new TrafficLogSetting( decodeToCache );
		case 145: 
			return new PacketLogSetting( decodeToCache );
		case 146: 
			return new BehaviorLogSetting( decodeToCache );
		case 147: 
			return new LogUpload( decodeToCache );
		case 148: 
			return new UserInterface( decodeToCache );
		case 149: 
			return new GeneralGui( decodeToCache );
		case 150: 
			return new GuiNotification( decodeToCache );
		case 151: 
			return new SecurityEventNotification( decodeToCache );
		case 152: 
			return new NotificationDisplayTime( decodeToCache );
		case 153: 
			return new MasterSwitchButton( decodeToCache );
		case 154: 
			return new PasswordProtection( decodeToCache );
		case 155: 
			return new ArbitrationPolicy( decodeToCache );
		case 156: 
			return new HostIntegrity( decodeToCache );
		case 157: 
			return new SemServerList( decodeToCache );
		case 158: 
			return new SemServerBlock( decodeToCache );
		case 159: 
			return new SoftwareDeploymentPolicy( decodeToCache );
		case 160: 
			return new SoftwareDeploymentEntity( decodeToCache );
		case 161: 
			return new PackageSource( decodeToCache );
		case 162: 
			return new DeploymentSchedule( decodeToCache );
		case 163: 
			return new DeploymentNotification( decodeToCache );
		case 164: 
			return new DeploymentNotificationBeforeUpdate( decodeToCache );
		case 165: 
			return new DeploymentSnooze( decodeToCache );
		case 166: 
			// Reached for "IDS" (166) only. The key "FwIDS" gives 264 and builds FwIDS instead,
			// and any other capitalisation of "IDS" never arrives here.
			return new IDS( decodeToCache );
		case 167: 
			return new LuContentSelection( decodeToCache );
		case 168: 
			return new AutoLocation( decodeToCache );
		case 169: 
			return new LocationChangeNotification( decodeToCache );
		case 170: 
			return new EnableAutoLocationSwitching( decodeToCache );
		case 171: 
			return new RememberLastLocation( decodeToCache );
		case 172: 
			return new LocationArray( decodeToCache );
		case 173: 
			// Example: getObjectByName("Location", true) resolves to 173 and returns new
			// Location(true). "LocationArray" (172) and "LocationChangeNotification" (169) each
			// have their own cases.
			return new Location( decodeToCache );
		case 174: 
			return new AlSignature( decodeToCache );
		case 175: 
			return new GatewayAddress( decodeToCache );
		case 176: 
			return new IpRange( decodeToCache );
		case 177: 
			return new MacAddress( decodeToCache );
		case 178: 
			return new DhcpServerAddress( decodeToCache );
		case 179: 
			return new LocalHostAddress( decodeToCache );
		case 180: 
			return new CmsConnection( decodeToCache );
		case 181: 
			return new DnsServerAddress( decodeToCache );
		case 182: 
			return new WinsServerAddress( decodeToCache );
		case 183: 
			return new NetworkConnection( decodeToCache );
		case 184: 
			return new EthernetExclusionCondition( decodeToCache );
		case 185: 
			return new AlHostIntegrity( decodeToCache );
		case 186: 
			return new TpmDevice( decodeToCache );
		case 187: 
			return new DnsResolve( decodeToCache );
		case 188: 
			return new DnsResult( decodeToCache );
		case 189: 
			return new AlRegistry( decodeToCache );
		case 190: 
			return new RegistryKey( decodeToCache );
		case 191: 
			return new RegistryValue( decodeToCache );
		case 192: 
			return new RegistryData( decodeToCache );
		case 193: 
			return new WirelessSSID( decodeToCache );
		case 194: 
			return new NICDescription( decodeToCache );
		case 195: 
			return new DomainName( decodeToCache );
		case 196: 
			return new RemoteDeviceCommunication( decodeToCache );
		case 197: 
			return new LocationCriteriaCondition( decodeToCache );
		case 198: 
			return new PrestartingProtection( decodeToCache );
		case 199: 
			return new AgentServiceProtection( decodeToCache );
		case 200: 
			return new ServerCertificate( decodeToCache );
		case 201: 
			return new AppAuthenticationProtection( decodeToCache );
		case 202: 
			return new ExcludedAppArray( decodeToCache );
		case 203: 
			return new Executable( decodeToCache );
		case 204: 
			return new PluginConfigArray( decodeToCache );
		case 205: 
			return new RebootOptions( decodeToCache );
		case 206: 
			return new SemLocationConfig( decodeToCache );
		case 207: 
			return new AppliedPolicyArray( decodeToCache );
		case 208: 
			return new Communication( decodeToCache );
		case 209: 
			return new ComputerLockdownProtection( decodeToCache );
		case 210: 
			return new ComputerLockdownNotification( decodeToCache );
		case 211: 
			return new LockdownSet( decodeToCache );
		case 212: 
			return new AppliedImageArray( decodeToCache );
		case 213: 
			return new AppliedImage( decodeToCache );
		case 214: 
			return new AdditionalAllowedFileArray( decodeToCache );
		case 215: 
			return new AdditionalAllowedFile( decodeToCache );
		case 216: 
			return new BufferOverrunProtection( decodeToCache );
		case 217: 
			return new AppliedBufferOverrunAppComPackArray( decodeToCache );
		case 218: 
			return new AppUpload( decodeToCache );
		case 219: 
			return new SemLocalSettings( decodeToCache );
		case 220: 
			return new DatabaseUpdateHistory( decodeToCache );
		case 221: 
			return new SoApplicationGroup( decodeToCache );
		case 222: 
			return new SoApplicationContainer( decodeToCache );
		case 223: 
			return new SoTimeGroup( decodeToCache );
		case 224: 
			return new SoTimeContainer( decodeToCache );
		case 225: 
			return new SoTime( decodeToCache );
		case 226: 
			return new FwNetworkServiceGroup( decodeToCache );
		case 227: 
			return new FwProtocolContainer( decodeToCache );
		case 228: 
			return new RawEthernet( decodeToCache );
		case 229: 
			return new RawIp( decodeToCache );
		case 230: 
			return new RawIcmp( decodeToCache );
		case 231: 
			return new RawUdp( decodeToCache );
		case 232: 
			return new RawTcp( decodeToCache );
		case 233: 
			return new FwNetworkHostGroup( decodeToCache );
		case 234: 
			return new FwHostContainer( decodeToCache );
		case 235: 
			return new DnsHost( decodeToCache );
		case 236: 
			return new DnsDomain( decodeToCache );
		case 237: 
			return new FwNetworkInterfaceGroup( decodeToCache );
		case 238: 
			return new FwInterfaceContainer( decodeToCache );
		case 239: 
			return new FwNetworkInterface( decodeToCache );
		case 240: 
			return new FwFirewallPolicy( decodeToCache );
		case 241: 
			return new FirewallRuleSystem( decodeToCache );
		case 242: 
			return new EnforcedFirewallRuleArray( decodeToCache );
		case 243: 
			return new FirewallRule( decodeToCache );
		case 244: 
			return new TriggerCondition( decodeToCache );
		case 245: 
			return new FwApplicationTrigger( decodeToCache );
		case 246: 
			return new FwHostTrigger( decodeToCache );
		case 247: 
			return new LocalHostTrigger( decodeToCache );
		case 248: 
			return new RemoteHostTrigger( decodeToCache );
		case 249: 
			return new SourceHostTrigger( decodeToCache );
		case 250: 
			return new DestinationHostTrigger( decodeToCache );
		case 251: 
			return new FwServiceTrigger( decodeToCache );
		case 252: 
			return new FwNetworkInterfaceTrigger( decodeToCache );
		case 253: 
			return new FwTimeTrigger( decodeToCache );
		case 254: 
			return new FwScreenSaverTrigger( decodeToCache );
		case 255: 
			// Case 255 is the id registered for "Action". "OpAction" and "ApAction" reach cases
			// 348 and 495, so each name produces its own class even though the names overlap.
			return new Action( decodeToCache );
		case 256: 
			return new PacketProcess( decodeToCache );
		case 257: 
			return new LogProcess( decodeToCache );
		case 258: 
			return new BaselineFirewallRuleArray( decodeToCache );
		case 259: 
			return new IgnoredParentFirewallRuleIdArray( decodeToCache );
		case 260: 
			return new Guid( decodeToCache );
		case 261: 
			return new SecuritySetting( decodeToCache );
		case 262: 
			return new LocalAppBlockingNotification( decodeToCache );
		case 263: 
			return new AskAppPrompt( decodeToCache );
		case 264: 
			return new FwIDS( decodeToCache );
		case 265: 
			return new FwSmartDhcp( decodeToCache );
		case 266: 
			return new FwSmartDns( decodeToCache );
		case 267: 
			return new FwSmartWins( decodeToCache );
		case 268: 
			return new FwSmartArp( decodeToCache );
		case 269: 
			return new FwSmartSmcTraffic( decodeToCache );
		case 270: 
			return new FwPortScan( decodeToCache );
		case 271: 
			return new FwDosProtection( decodeToCache );
		case 272: 
			return new FwTokenRingTraffic( decodeToCache );
		case 273: 
			return new FwReverseDNS( decodeToCache );
		case 274: 
			return new FwSmartAntiAppHijack( decodeToCache );
		case 275: 
			return new FwNetbiosProtection( decodeToCache );
		case 276: 
			return new FwTrojanProtection( decodeToCache );
		case 277: 
			return new FwTrojanProtectionNotification( decodeToCache );
		case 278: 
			return new FwDriverLevelProtection( decodeToCache );
		case 279: 
			return new FwAntiIpSpoofing( decodeToCache );
		case 280: 
			return new FwAntiMacSpoofing( decodeToCache );
		case 281: 
			return new FwStealthModeBrowsing( decodeToCache );
		case 282: 
			return new FwOsFingerprintMasq( decodeToCache );
		case 283: 
			return new FwActiveResponse( decodeToCache );
		case 284: 
			return new FwAntiAppHijacking( decodeToCache );
		case 285: 
			return new FwUnregulatedHosts( decodeToCache );
		case 286: 
			return new P2P( decodeToCache );
		case 287: 
			return new P2PAuthParameter( decodeToCache );
		case 288: 
			return new P2PExceptionList( decodeToCache );
		case 289: 
			return new HiHostIntegrityPolicy( decodeToCache );
		case 290: 
			return new HostIntegrityTrigger( decodeToCache );
		case 291: 
			return new HostIntegritySetting( decodeToCache );
		case 292: 
			return new HiNotification( decodeToCache );
		case 293: 
			return new HiNotificationOnFailure( decodeToCache );
		case 294: 
			return new HiNotificationOnPassAfterFailure( decodeToCache );
		case 295: 
			return new HiNotificationOnSnooze( decodeToCache );
		case 296: 
			return new HiSnooze( decodeToCache );
		case 297: 
			return new HiRequirementSystem( decodeToCache );
		case 298: 
			return new EnforcedHiRequirementArray( decodeToCache );
		case 299: 
			return new HiRequirement( decodeToCache );
		case 300: 
			return new HiReqSetting( decodeToCache );
		case 301: 
			return new HiScript( decodeToCache );
		case 302: 
			return new HiScriptBlock( decodeToCache );
		case 303: 
			// Ids 303 to 315 are registered for the upper-case-suffixed Hi keys. Each case here
			// must keep the same number as its put, or a request for one of them would build a
			// neighbouring type.
			return new HiCOMMENT( decodeToCache );
		case 304: 
			return new HiRETURN( decodeToCache );
		case 305: 
			return new HiCALL( decodeToCache );
		case 306: 
			return new HiIF( decodeToCache );
		case 307: 
			return new HiCONDITION( decodeToCache );
		case 308: 
			return new HiAND( decodeToCache );
		case 309: 
			return new HiConditionBlock( decodeToCache );
		case 310: 
			return new HiOR( decodeToCache );
		case 311: 
			return new HiNOT( decodeToCache );
		case 312: 
			return new HiTHEN( decodeToCache );
		case 313: 
			return new HiELSE( decodeToCache );
		case 314: 
			return new HiTRUE( decodeToCache );
		case 315: 
			return new HiFALSE( decodeToCache );
		case 316: 
			return new BaselineHiRequirementArray( decodeToCache );
		case 317: 
			return new HiReqTemplateLibrary( decodeToCache );
		case 318: 
			return new HiLibOverview( decodeToCache );
		case 319: 
			return new HiReqTemplateGroupArray( decodeToCache );
		case 320: 
			return new HiReqTemplateGroup( decodeToCache );
		case 321: 
			return new HiReqTemplate( decodeToCache );
		case 322: 
			return new HiPredefinedReqUpdate( decodeToCache );
		case 323: 
			return new HiPredefinedReqNameArray( decodeToCache );
		case 324: 
			return new HiPredefinedReqName( decodeToCache );
		case 325: 
			return new HiPredefinedReqBody( decodeToCache );
		case 326: 
			return new I18n( decodeToCache );
		case 327: 
			return new I18nStrings( decodeToCache );
		case 328: 
			return new I18nString( decodeToCache );
		case 329: 
			return new I18nCDATA( decodeToCache );
		case 330: 
			return new OpAppProtTemplate( decodeToCache );
		case 331: 
			return new OpAppProtectionBlock( decodeToCache );
		case 332: 
			return new OpAppRule( decodeToCache );
		case 333: 
			return new OpProcess( decodeToCache );
		case 334: 
			return new ProcessImageMatch( decodeToCache );
		case 335: 
			return new OpProcessMatchEntity( decodeToCache );
		case 336: 
			return new OpFileNameMatchEntity( decodeToCache );
		case 337: 
			return new OpFileChecksumMatchEntity( decodeToCache );
		case 338: 
			return new OpProcessArgumentMatchEntity( decodeToCache );
		case 339: 
			return new ProcessImageNoMatch( decodeToCache );
		case 340: 
			return new OpPermissionList( decodeToCache );
		case 341: 
			return new OpFileAccess( decodeToCache );
		case 342: 
			return new OpAppliedOS( decodeToCache );
		case 343: 
			return new OpTargetFile( decodeToCache );
		case 344: 
			return new TargetFileMatch( decodeToCache );
		case 345: 
			return new OpFileMatchEntity( decodeToCache );
		case 346: 
			return new TargetFileNoMatch( decodeToCache );
		case 347: 
			return new OpFileRead( decodeToCache );
		case 348: 
			return new OpAction( decodeToCache );
		case 349: 
			return new OpNotification( decodeToCache );
		case 350: 
			return new OpFileWrite( decodeToCache );
		case 351: 
			return new OpRegistryAccess( decodeToCache );
		case 352: 
			return new OpTargetRegistry( decodeToCache );
		case 353: 
			return new TargetRegistryMatch( decodeToCache );
		case 354: 
			return new OpRegistryMatchEntity( decodeToCache );
		case 355: 
			return new TargetRegistryNoMatch( decodeToCache );
		case 356: 
			return new OpRegistryRead( decodeToCache );
		case 357: 
			return new OpRegistryWrite( decodeToCache );
		case 358: 
			return new OpProcessAccess( decodeToCache );
		case 359: 
			return new OpTargetProcess( decodeToCache );
		case 360: 
			return new TargetProcessMatch( decodeToCache );
		case 361: 
			return new TargetProcessNoMatch( decodeToCache );
		case 362: 
			return new OpCreateProcess( decodeToCache );
		case 363: 
			return new OpTerminateProcess( decodeToCache );
		case 364: 
			return new OpModuleAccess( decodeToCache );
		case 365: 
			return new OpTargetModule( decodeToCache );
		case 366: 
			return new TargetModuleMatch( decodeToCache );
		case 367: 
			return new OpModuleMatchEntity( decodeToCache );
		case 368: 
			return new TargetModuleNoMatch( decodeToCache );
		case 369: 
			return new OpLoadModule( decodeToCache );
		case 370: 
			return new OpAppProtectionPolicy( decodeToCache );
		case 371: 
			return new AppProtectionSetting( decodeToCache );
		case 372: 
			return new OpTrojanProtection( decodeToCache );
		case 373: 
			return new OpTrojanProtectionNotification( decodeToCache );
		case 374: 
			return new OpDeviceBlocker( decodeToCache );
		case 375: 
			return new OpDeviceBlockerNotification( decodeToCache );
		case 376: 
			return new OpBlockedDeviceClassArray( decodeToCache );
		case 377: 
			return new OpExcludedDeviceArray( decodeToCache );
		case 378: 
			return new AppProtectionRuleSystem( decodeToCache );
		case 379: 
			return new EnforcedAppProtectionBlockArray( decodeToCache );
		case 380: 
			return new OpAppProtBlockEntity( decodeToCache );
		case 381: 
			return new BaselineAppProtectionBlockArray( decodeToCache );
		case 382: 
			return new FwIdsLibrary( decodeToCache );
		case 383: 
			return new TrojanLibraryBody( decodeToCache );
		case 384: 
			return new IdsMacroArray( decodeToCache );
		case 385: 
			return new IdsMacro( decodeToCache );
		case 386: 
			return new IdsSignatureBlockArray( decodeToCache );
		case 387: 
			return new IdsSignatureBlock( decodeToCache );
		case 388: 
			return new IdsSignature( decodeToCache );
		case 389: 
			return new IdsTrafficCondition( decodeToCache );
		case 390: 
			return new IdsChildSignatureLink( decodeToCache );
		case 391: 
			return new IdsTriggerExpiration( decodeToCache );
		case 392: 
			return new ComputerImage( decodeToCache );
		case 393: 
			return new MasterImageFile( decodeToCache );
		case 394: 
			return new DeltaImageFile( decodeToCache );
		case 395: 
			return new BufferOverrunAppComPack( decodeToCache );
		case 396: 
			return new BufferOverrunAppComPackContent( decodeToCache );
		case 397: 
			return new BufferOverrunAppComCode( decodeToCache );
		case 398: 
			return new EnforcerGroupTree( decodeToCache );
		case 399: 
			return new EnforcerGroup( decodeToCache );
		case 400: 
			return new SemEnforcer( decodeToCache );
		case 401: 
			return new SiteObjectPool( decodeToCache );
		case 402: 
			return new SeRadiusServerGroupPool( decodeToCache );
		case 403: 
			return new Reporting( decodeToCache );
		case 404: 
			return new DailyReport( decodeToCache );
		case 405: 
			return new WeeklyReport( decodeToCache );
		case 406: 
			return new SeEnforcerPolicy( decodeToCache );
		case 407: 
			return new SeLog( decodeToCache );
		case 408: 
			return new SeSystemLogSetting( decodeToCache );
		case 409: 
			return new SeClientActivityLogSetting( decodeToCache );
		case 410: 
			return new SeTrafficLogSetting( decodeToCache );
		case 411: 
			return new SeLogUpload( decodeToCache );
		case 412: 
			return new GatewayEnforcement( decodeToCache );
		case 413: 
			return new EnforcerFailover( decodeToCache );
		case 414: 
			return new BypassDhcpRequest( decodeToCache );
		case 415: 
			return new BypassDnsRequest( decodeToCache );
		case 416: 
			return new BypassARP( decodeToCache );
		case 417: 
			return new BypassOtherProtocol( decodeToCache );
		case 418: 
			return new GatewayEnforcerMode( decodeToCache );
		case 419: 
			return new AuthSection( decodeToCache );
		case 420: 
			return new AuthParameter( decodeToCache );
		case 421: 
			return new AllowNonWindows( decodeToCache );
		case 422: 
			return new CheckProfileSn( decodeToCache );
		case 423: 
			return new EnforcerClientNotification( decodeToCache );
		case 424: 
			return new HttpRedirect( decodeToCache );
		case 425: 
			return new EnforceSpecifiedClientOnly( decodeToCache );
		case 426: 
			return new TrustedInternalIpRange( decodeToCache );
		case 427: 
			return new TrustedExternalIpRange( decodeToCache );
		case 428: 
			return new GatewayAllowLegacyClient( decodeToCache );
		case 429: 
			return new GatewayEnableLocalAuth( decodeToCache );
		case 430: 
			return new LanEnforcement( decodeToCache );
		case 431: 
			return new LanEnforcerNetworkSetting( decodeToCache );
		case 432: 
			return new SwitchGroupTree( decodeToCache );
		case 433: 
			return new SwitchGroup( decodeToCache );
		case 434: 
			return new SwitchCharacteristic( decodeToCache );
		case 435: 
			return new Vlan( decodeToCache );
		case 436: 
			return new SwitchAddressList( decodeToCache );
		case 437: 
			return new LanAllowLegacyClient( decodeToCache );
		case 438: 
			return new LanEnableLocalAuth( decodeToCache );
		case 439: 
			return new DhcpEnforcement( decodeToCache );
		case 440: 
			return new NAPEnforcement( decodeToCache );
		case 441: 
			return new ClientInformation( decodeToCache );
		case 442: 
			// Reached only through the key "HIStatus", spelled with a capital I, which maps to
			// 442.
			return new HIStatus( decodeToCache );
		case 443: 
			return new DhcpEnforcerMode( decodeToCache );
		case 444: 
			return new DhcpAuthSection( decodeToCache );
		case 445: 
			return new DhcpAuthParameter( decodeToCache );
		case 446: 
			return new DhcpTrustedHostLearning( decodeToCache );
		case 447: 
			return new DhcpTrustedHostArray( decodeToCache );
		case 448: 
			return new NormalDhcpServerContactArray( decodeToCache );
		case 449: 
			return new DhcpServerContact( decodeToCache );
		case 450: 
			return new QuarantineDhcpServerContactArray( decodeToCache );
		case 451: 
			return new DhcpDnsSpoofing( decodeToCache );
		case 452: 
			return new DhcpAllowLegacyClient( decodeToCache );
		case 453: 
			return new DhcpEnableLocalAuth( decodeToCache );
		case 454: 
			return new DhcpEnableUserClassId( decodeToCache );
		case 455: 
			return new IntegratedEnforcement( decodeToCache );
		case 456: 
			return new SeSwitchEnforcementPolicy( decodeToCache );
		case 457: 
			return new SwitchEnforcementRuleSystem( decodeToCache );
		case 458: 
			return new SwitchEnforcementRule( decodeToCache );
		case 459: 
			return new SeRadiusServerGroup( decodeToCache );
		case 460: 
			return new RadiusServer( decodeToCache );
		case 461: 
			return new CustomizedQueryPool( decodeToCache );
		case 462: 
			return new SqlQuery( decodeToCache );
		case 463: 
			return new SemEnforcerState( decodeToCache );
		case 464: 
			return new ExternalNicInfo( decodeToCache );
		case 465: 
			return new InternalNicInfo( decodeToCache );
		case 466: 
			return new EnforcerHealth( decodeToCache );
		case 467: 
			return new OpDevice( decodeToCache );
		case 468: 
			return new OpAppProtTemplateLibrary( decodeToCache );
		case 469: 
			return new PluginConfig( decodeToCache );
		case 470: 
			return new PluginProfile( decodeToCache );
		case 471: 
			return new PluginData( decodeToCache );
		case 472: 
			return new AvPolicy( decodeToCache );
		case 473: 
			return new AvGeneral( decodeToCache );
		case 474: 
			return new GeneralInfo( decodeToCache );
		case 475: 
			return new LogHandling( decodeToCache );
		case 476: 
			return new ForwardedEvent( decodeToCache );
		case 477: 
			return new AvVirusDefOptions( decodeToCache );
		case 478: 
			return new PatternWarningMessage( decodeToCache );
		case 479: 
			return new MissingDefMessageToDisplay( decodeToCache );
		case 480: 
			return new AvAutoProtect( decodeToCache );
		case 481: 
			return new AvFileAp( decodeToCache );
		case 482: 
			return new ApFileScanDetails( decodeToCache );
		case 483: 
			return new FileTypes( decodeToCache );
		case 484: 
			return new Extension( decodeToCache );
		case 485: 
			return new ApAdvancedScanSettings( decodeToCache );
		case 486: 
			return new FileScanningOptions( decodeToCache );
		case 487: 
			return new HeuristicsOptions( decodeToCache );
		case 488: 
			return new VirusLikeActivityOptions( decodeToCache );
		case 489: 
			return new DriveTypes( decodeToCache );
		case 490: 
			return new FloppySettings( decodeToCache );
		case 491: 
			// Case 491 belongs to "NetworkSettings", while case 19 near the top builds
			// NetworkSetting for "NetworkSetting". Both cases exist because the two names are
			// different keys.
			return new NetworkSettings( decodeToCache );
		case 492: 
			return new ApActions( decodeToCache );
		case 493: 
			return new SecurityRiskGroup( decodeToCache );
		case 494: 
			return new SecurityRiskItem( decodeToCache );
		case 495: 
			return new ApAction( decodeToCache );
		case 496: 
			return new ApFileNotifications( decodeToCache );
		case 497: 
			return new NotificationMessage( decodeToCache );
		case 498: 
			return new ApFileAdvancedOptions( decodeToCache );
		case 499: 
			return new FileCache( decodeToCache );
		case 500: 
			return new RiskTracer( decodeToCache );
		case 501: 
			return new WebMailAp( decodeToCache );
		case 502: 
			return new ApMailScanDetails( decodeToCache );
		case 503: 
			return new CompressedFiles( decodeToCache );
		case 504: 
			return new ApMailNotifications( decodeToCache );
		case 505: 
			return new WarningMessage( decodeToCache );
		case 506: 
			return new MailContent( decodeToCache );
		case 507: 
			return new MessageBody( decodeToCache );
		case 508: 
			return new InfectionInfo( decodeToCache );
		case 509: 
			return new MailToSender( decodeToCache );
		case 510: 
			return new MailToOthers( decodeToCache );
		case 511: 
			return new ApWebMailAdvancedOptions( decodeToCache );
		case 512: 
			return new WebMailHeuristics( decodeToCache );
		case 513: 
			return new MsftExchangeAp( decodeToCache );
		case 514: 
			return new LotusNotesAp( decodeToCache );
		case 515: 
			return new AvQuarantine( decodeToCache );
		case 516: 
			return new CleanupOptions( decodeToCache );
		case 517: 
			return new AvSubmission( decodeToCache );
		case 518: 
			return new SubmitToSRServer( decodeToCache );
		case 519: 
			return new SubmitToQServer( decodeToCache );
		case 520: 
			return new SubmitProcess( decodeToCache );
		case 521: 
			return new SubmitRates( decodeToCache );
		case 522: 
			return new HppPolicy( decodeToCache );
		case 523: 
			return new HppScanDetails( decodeToCache );
		case 524: 
			return new HppEngineSettings( decodeToCache );
		case 525: 
			return new HppScanFrequency( decodeToCache );
		case 526: 
			return new HppNotifications( decodeToCache );
		case 527: 
			return new AvScanPolicy( decodeToCache );
		case 528: 
			return new CommandScan( decodeToCache );
		case 529: 
			return new AdminDefinedScan( decodeToCache );
		case 530: 
			return new AdminDefinedScanDetails( decodeToCache );
		case 531: 
			return new AdvancedScanOptions( decodeToCache );
		case 532: 
			return new StorageMigration( decodeToCache );
		case 533: 
			return new Throttling( decodeToCache );
		case 534: 
			return new ScanSchedule( decodeToCache );
		case 535: 
			return new AvScanSettings( decodeToCache );
		case 536: 
			return new ScanProgressOptions( decodeToCache );
		case 537: 
			return new PauseOptions( decodeToCache );
		case 538: 
			return new PolicyOverride( decodeToCache );
		case 539: 
			return new OverrideItem( decodeToCache );
		case 540: 
			return new SecurityRiskOverride( decodeToCache );
		case 541: 
			return new KnownRiskOverrride( decodeToCache );
		case 542: 
			return new FileOverride( decodeToCache );
		case 543: 
			return new DirectoryOverride( decodeToCache );
		case 544: 
			return new HeuristicPolicyOverride( decodeToCache );
		case 545: 
			return new DetectedProcesses( decodeToCache );
		case 546: 
			return new ProcessesToDetect( decodeToCache );
		case 547: 
			return new TamperProtectionOverride( decodeToCache );
		case 548: 
			return new PermittedApplication( decodeToCache );
		case 549: 
			return new ApplicationEventFilter( decodeToCache );
		case 550: 
			return new Event( decodeToCache );
		case 551: 
			return new Command( decodeToCache );
		case 552: 
			return new IdsPolicy( decodeToCache );
		case 553: 
			return new ExceptionList( decodeToCache );
		case 554: 
			return new ExceptionEvent( decodeToCache );
		case 555: 
			return new LuContentPolicy( decodeToCache );
		case 556: 
			return new LuAppliedContent( decodeToCache );
		case 557: 
			return new LuPolicy( decodeToCache );
		case 558: 
			return new LuContentSourceInfo( decodeToCache );
		case 559: 
			return new CentralLuServer( decodeToCache );
		case 560: 
			return new LuHttpProxy( decodeToCache );
		case 561: 
			return new LuFtpProxy( decodeToCache );
		case 562: 
			return new LuDownloadSchedule( decodeToCache );
		case 563: 
			return new LuDownloadRandomness( decodeToCache );
		case 564: 
			return new LuGeneralConfig( decodeToCache );
		case 565: 
			return new ContentVersionInfo( decodeToCache );
		case 566: 
			return new LuDownloadedContentArray( decodeToCache );
		case 567: 
			return new LuDownloadedContent( decodeToCache );
		case 568: 
			return new LuPackageContent( decodeToCache );
		case 569: 
			return new LuConfig( decodeToCache );
		case 570: 
			return new LuCategoryName( decodeToCache );
		case 571: 
			return new LuSupportLanguage( decodeToCache );
		case 572: 
			return new LuSesmContentCatalog( decodeToCache );
		case 573: 
			return new LuContentCategoryGroup( decodeToCache );
		case 574: 
			return new LuContentCategory( decodeToCache );
		case 575: 
			return new LuSupportLanguageList( decodeToCache );
		case 576: 
			return new LuRegistration( decodeToCache );
		case 577: 
			return new LuServerRegistration( decodeToCache );
		case 578: 
			return new LuClientRegistration( decodeToCache );
		case 579: 
			return new LocalizedStrings( decodeToCache );
		case 580: 
			return new ClientDeltaSupport( decodeToCache );
		case 581: 
			return new DeltaParameters( decodeToCache );
		case 582: 
			return new DeltaOptions( decodeToCache );
		case 583: 
			return new TamperProtectionPolicy( decodeToCache );
		case 584: 
			return new TamperProtection( decodeToCache );
		case 585: 
			return new TamperProcessSettings( decodeToCache );
		case 586: 
			return new TamperNamedObjectSettings( decodeToCache );
		case 587: 
			return new TamperRegistrySettings( decodeToCache );
		case 588: 
			return new TamperFileSettings( decodeToCache );
		case 589: 
			return new TamperProtectionSettings( decodeToCache );
		case 590: 
			return new ClientInstallationSettings( decodeToCache );
		case 591: 
			return new ClientInstallationFeatures( decodeToCache );
		case 592: 
			return new EnabledClientFeatures( decodeToCache );
		case 593: 
			return new ClientFeature( decodeToCache );
		case 594: 
			return new DefServerListFlag( decodeToCache );
		case 595: 
			return new SysAdministratorArray( decodeToCache );
		case 596: 
			return new LicenseChain( decodeToCache );
		case 597: 
			// Last case, matching the highest id in the table. An id registered above 597 needs
			// its own case added after this one; without it, the name maps to an id but
			// getObjectByName still returns null for it.
			return new TrialwareLicense( decodeToCache );
		}
        
        // Reached for null names only through the guard above. It is also reached for every
        // unregistered name, which resolves to 0, and for any registered id that has no case.
        // Callers of getObjectByName must therefore be ready for a null result.
        return null ;
    }
}
