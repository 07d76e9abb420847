/*
 * Compiles one client group's policy objects into an agent Profile. compile reads the group and
 * agent policies and writes profile-wide sections. It then walks each enabled location, handing
 * firewall, host integrity, OS protection, AV, LiveUpdate, IPS and communication work to helper
 * compilers that all append to one shared GlobalGroups; locations refer to those groups by name
 * through links. Every object or helper compiler consulted goes through updateCurrentT, which
 * keeps the highest T in _latestT for the serial number and gathers ids in curIdList. A full
 * compile clears the per-run state first, and only a compile that completes copies the gathered
 * ids into myIdList for the next run's change check.
 */
package com.ralrora.scm.server.publisher.compiler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.Action;
import com.ralrora.scm.common.configobject.agent.ActionGroup;
import com.ralrora.scm.common.configobject.agent.ActionGroupZone;
import com.ralrora.scm.common.configobject.agent.Actions;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.PeerToPeer;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.RawEthernet;
import com.ralrora.scm.common.configobject.agent.SecurityRule;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroup;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroupZone;
import com.ralrora.scm.common.configobject.agent.Services;
import com.ralrora.scm.common.configobject.agent.TrafficCondition;
import com.ralrora.scm.common.configobject.agent.TriggerCondition;
import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentPolicyCompiler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ralrora.scm.common.configobject.agent.AdminPassword;
import com.ralrora.scm.common.configobject.agent.ApplicationGroupZone;
import com.ralrora.scm.common.configobject.agent.AttackingSelfTestButton;
import com.ralrora.scm.common.configobject.agent.DHCPandGatewayEnforcer;
import com.ralrora.scm.common.configobject.agent.DefaultLocation;
import com.ralrora.scm.common.configobject.agent.EAPAuthentication;
import com.ralrora.scm.common.configobject.agent.EnableAutoLocationSwitching;
import com.ralrora.scm.common.configobject.agent.GroupInfo;
import com.ralrora.scm.common.configobject.agent.HostGroupZone;
import com.ralrora.scm.common.configobject.agent.LUContentPolicy;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.Locations;
import com.ralrora.scm.common.configobject.agent.LogViewerInterface;
import com.ralrora.scm.common.configobject.agent.MasterSwitchButton;
import com.ralrora.scm.common.configobject.agent.NAPEnforcer;
import com.ralrora.scm.common.configobject.agent.NXProtectionGroupLink;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroupZone;
import com.ralrora.scm.common.configobject.agent.RebootOptionsZone;
import com.ralrora.scm.common.configobject.agent.RememberLastLocation;
import com.ralrora.scm.common.configobject.agent.SecuritySettingZone;
import com.ralrora.scm.common.configobject.agent.SerialNumber;
import com.ralrora.scm.common.configobject.agent.ServiceGroupZone;
import com.ralrora.scm.common.configobject.agent.SmcServiceProtection;
import com.ralrora.scm.common.configobject.agent.TimeGroupZone;
import com.ralrora.scm.common.configobject.schema.AgentServiceProtection;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.BufferOverrunProtection;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.EapAuthentication;
import com.ralrora.scm.common.configobject.schema.EnforcerNotification;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LocationChangeNotification;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PasswordProtection;
import com.ralrora.scm.common.configobject.schema.PrestartingProtection;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.publisher.compiler.Handler.LockdownHandler;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.AvPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallPolicyObjectMac;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallRuleGroupObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.HppPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.PolicyOverrideCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.TamperProtectionPolicyCompiler;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.GEHPolicy;
import com.ralrora.scm.common.configobject.agent.HostGroup;
import com.ralrora.scm.common.configobject.agent.MacSymcIPSSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.UserInformationCollector;
import com.ralrora.scm.common.configobject.agent.UserInformationItem;
import com.ralrora.scm.common.configobject.agent.Version;
import com.ralrora.scm.common.configobject.rpc.ProfileDepends;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoCollector;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoFieldMap;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoSnooze;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.util.StringUtilities;
import java.util.StringTokenizer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.agent.AlHostIntegrity;
import com.ralrora.scm.common.configobject.agent.AlSignature;
import com.ralrora.scm.common.configobject.agent.AncestorProcess;
import com.ralrora.scm.common.configobject.agent.CompatibilityCode;
import com.ralrora.scm.common.configobject.agent.CompatibilityGroup;
import com.ralrora.scm.common.configobject.agent.CompatibilityGroupLink;
import com.ralrora.scm.common.configobject.agent.CompatibilityGroupZone;
import com.ralrora.scm.common.configobject.agent.NXProcess;
import com.ralrora.scm.common.configobject.agent.NXPrograms;
import com.ralrora.scm.common.configobject.agent.NXProtectionGroup;
import com.ralrora.scm.common.configobject.agent.NXProtectionGroupZone;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroup;
import com.ralrora.scm.common.configobject.agent.PermissionGroup;
import com.ralrora.scm.common.configobject.agent.ProcessAction;
import com.ralrora.scm.common.configobject.agent.ProcessActionGroup;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroup;
import com.ralrora.scm.common.configobject.agent.ProtectedNX;
import com.ralrora.scm.common.configobject.agent.Reject;
import com.ralrora.scm.common.configobject.agent.UnprotectedNX;
import com.ralrora.scm.common.configobject.schema.AppliedBufferOverrunAppComPackArray;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComCode;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackContent;
import com.ralrora.scm.common.configobject.schema.ExcludedAppArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.publisher.compiler.Handler.PatternMatchHandler;
import java.text.MessageFormat;
import java.util.ArrayList;
import com.ralrora.scm.common.configobject.agent.ApplicationDeviceControl;
import com.ralrora.scm.common.configobject.agent.ArbitrationRuleGroupLink;
import com.ralrora.scm.common.configobject.agent.CommunicationSettingLink;
import com.ralrora.scm.common.configobject.agent.ControlMode;
import com.ralrora.scm.common.configobject.agent.ExternalCommunicationSettingLink;
import com.ralrora.scm.common.configobject.agent.FirewallEnabled;
import com.ralrora.scm.common.configobject.agent.LocalSecuritySettingLink;
import com.ralrora.scm.common.configobject.agent.MasterSwitchOutgoingButton;
import com.ralrora.scm.common.configobject.agent.P2P;
import com.ralrora.scm.common.configobject.agent.SilentModeEx;
import com.ralrora.scm.common.configobject.schema.ArbitrationPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.NotificationDisplayTime;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.server.publisher.compiler.Handler.CompilerObjectCacheHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.ArbitrationRuleObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.CommunicationObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.CompilerInt;
import com.ralrora.scm.server.publisher.compiler.logicaobject.CompilerUtil;
import com.ralrora.scm.server.publisher.compiler.logicaobject.ExternalCommunicationObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.SylinkObject;
import com.ralrora.scm.common.configobject.agent.ControlDevice;
import com.ralrora.scm.common.configobject.agent.DeviceAction;
import com.ralrora.scm.common.configobject.agent.DeviceClass;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroup;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.HostIntegrity;
import com.ralrora.scm.common.configobject.agent.MacLocalSecuritySettingLink;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroup;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroupZone;
import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpBlockedDeviceClassArray;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlockerNotification;
import com.ralrora.scm.common.configobject.schema.OpExcludedDeviceArray;
import com.ralrora.scm.server.publisher.compiler.Handler.RegexUtilForFileName;
import com.ralrora.scm.server.publisher.compiler.logicaobject.HiHostIntegrityPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.OpAppProtectionPolicyObject;
import com.ralrora.scm.common.configobject.agent.ApplicationGroup;
import com.ralrora.scm.common.configobject.agent.DeviceActionGroup;
import com.ralrora.scm.common.configobject.agent.DeviceActionGroupZone;
import com.ralrora.scm.common.configobject.agent.DllAuthentication;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroupLink;
import com.ralrora.scm.common.configobject.schema.BehaviorLogSetting;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwHostGroupObject;
import org.w3c.dom.Document;
import com.ralrora.scm.common.configobject.agent.DNSResolvedName;
import com.ralrora.scm.common.configobject.agent.DomainNameType;
import com.ralrora.scm.common.configobject.agent.EthernetExclusionList;
import com.ralrora.scm.common.configobject.agent.NetworkInterface;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroupLink;
import com.ralrora.scm.common.configobject.agent.NpNiDescription;
import com.ralrora.scm.common.configobject.agent.RegistryEntry;
import com.ralrora.scm.common.configobject.agent.ServerName;
import com.ralrora.scm.common.configobject.agent.TPMDevice;
import com.ralrora.scm.common.configobject.schema.AlRegistry;
import com.ralrora.scm.common.configobject.schema.CmsConnection;
import com.ralrora.scm.common.configobject.schema.DhcpServerAddress;
import com.ralrora.scm.common.configobject.schema.DnsQuery;
import com.ralrora.scm.common.configobject.schema.DnsResolve;
import com.ralrora.scm.common.configobject.schema.DnsResult;
import com.ralrora.scm.common.configobject.schema.DnsServerAddress;
import com.ralrora.scm.common.configobject.schema.DomainName;
import com.ralrora.scm.common.configobject.schema.EthernetExclusionCondition;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.ICMPQuery;
import com.ralrora.scm.common.configobject.schema.ICMPRequest;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.NICDescription;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.RegistryData;
import com.ralrora.scm.common.configobject.schema.RegistryKey;
import com.ralrora.scm.common.configobject.schema.RegistryValue;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
import com.ralrora.scm.common.configobject.schema.WinsServerAddress;
import com.ralrora.scm.common.configobject.schema.WirelessSSID;
import com.ralrora.scm.server.util.CopySchemaHelper;
import com.ralrora.scm.common.configobject.agent.License;
import com.ralrora.scm.common.configobject.agent.Snac;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxLuPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacLuPolicy;
import com.ralrora.scm.server.publisher.compiler.logicaobject.IdsPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LinuxLuPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.MacIPSPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.MacLuPolicyCompiler;
/**
 * Holds the state of one compile run: output caches, the T and id trackers, and the NAC and P2P
 * flags. It also keeps the ids from the last successful run, which decide whether a later call
 * rebuilds at all. The instance fields are reused across calls and reset at the start of each full
 * compile, apart from isNACEnabled, isPeerToPeerEnabledForAtleastOneLocation and dependencyMap,
 * which compile never resets.
 */
public class Spa50ProfileCompiler {

  /** Logical object type name for Agent Policy. */
  static final String AGENT_POLICY_TYPE = "SemAgentPolicy";

  /** Name of the LAN sensor security rule. */
  static final String LAN_SENSOR_RULE_NAME = "lan|sensor|rule";

  /** ID of the LAN sensor security rule. */
  static final String LAN_SENSOR_SECUTIRY_RULE_ID =
    "00000000000000000000000000000000";

  /** Name of the action for the LAN sensor security rule. */
  static final String LAN_SENSOR_ACTION_NAME =
    "lan|sensor|action";

  /** Separator for dependency id lists. */
  static final String SEPARATOR_DEPENDS = ",";

  /**
   * Read-only instance of ConfigManager.
   */
  final ConfigManager manager = ConfigManager.getReadonlyConfigManager();
    /**
     * Highest last-modified T seen in the current compile; -1 means nothing has been recorded yet.
     * compile resets it before a rebuild, each updateCurrentT overload only raises it, and
     * buildSerialNumber turns the final value into the profile serial. On the no-change path it is
     * left as the last run set it, apart from buildSylink, which may raise it.
     */
    private long           _latestT = -1;

  /**
   * Ids the last completed profile depended on. compile intersects an incoming change set with it
   * to decide whether a rebuild is needed, clears it at the start of a rebuild, and refills it
   * from curIdList only when the rebuild completes. The constructor stores the caller's set object
   * itself, so the caller's set sees these changes.
   */
  private Set<String> myIdList = new HashSet<String>();

  /**
   * Ids gathered during the rebuild in progress, from the group and agent policies, every
   * TopLevelObject given to updateCurrentT and every helper compiler's own id list. It only
   * becomes myIdList when compile reaches its end.
   */
  private Set<String> curIdList = new HashSet<String>();

  /**
   * Id set handed to Spa50CompilerHandler.getSemAgentPolicy together with the group. It is cleared
   * before each such lookup and afterwards merged into curIdList by compile, or copied out to the
   * caller by getSemAgentPolicy.
   */
  private Set<String> groupIdList = new HashSet<String>();

  private Map<String, AbstractSchema> compilingLinkMap = new HashMap<String, AbstractSchema>();

  /**
   * Per-run cache of the log viewer value from each compiled host integrity policy, keyed by the
   * same policy id as compilingLinkMap. A later location that reuses the cached HostIntegrity gets
   * the same value from here.
   */
  private Map<String, Boolean> verboseMap = new HashMap<String, Boolean>();

  /**
   * Maps a network connection type to the name of the NetworkInterfaceGroup already emitted for
   * it. buildOutAlSignature then adds only one group per type in a run, however many signatures or
   * locations use that type. compile clears it.
   */
  private Map<Integer, String> alNetworkConnectionTypeMap = new HashMap<Integer, String>();

  /**
   * Suffix added to a location config id when naming the groups compiled for that location's
   * quarantine copy, so they do not collide with the groups of the normal location. Example:
   * config id X gives X_Quarantine.
   */
  private String QUARANTINE = "_Quarantine";

  /**
   * Downloaded content list from the constructor, passed unchanged to each
   * HiHostIntegrityPolicyObject that buildHostIntegrityPolicy creates.
   */
  private LuDownloadedContentArray luContentArray = null;

  /**
   * LiveUpdate moniker to sequence text, merged in from each newly compiled host integrity policy.
   * buildDependencyString turns it into the text that getProfileDepends returns. compile does not
   * clear it.
   */
  protected Map<String, String> dependencyMap = new HashMap<String, String>();

  /**
   * True once any location in the current rebuild has received a HostIntegrity section, whether
   * newly compiled or taken from the cache. compile resets it to false just before the location
   * loop.
   */
  private boolean locationHIPolicyEnable = false;

  /**
   * The Group's NAC Settings
   */
  private Boolean isNACEnabled = null;

  /**
   * The default value of Group's NAC Setting
   */
  private static final Boolean isNACEnabledDefault = new EnforcerClient()
      .getDefEnableNetworkAccessControl();

  /**
   * The Group's PeerToPeerEnabled Settings
   */
  private boolean isPeerToPeerEnabledForAtleastOneLocation = false;

  /**
   * The default value of Group's PeerToPeerEnabled Settings. Read once per class load and used
   * as the fallback when a location's P2P authentication flag is unset.
   */
  private static final boolean isPeerToPeerEnabledDefault = new PeerToPeer()
      .getDefEnabled();

  /** Content policy compiler. */
  private LuContentPolicyCompiler contentPolicyCompiler = null;

  /**
   * Site id to the server array T recorded at an earlier publish. checkServerArray compares it
   * with currentServerArrayTMap and calls keySet on it, so it must be set before a compile that is
   * not the first one reaches that check.
   */
  private Map<String, Long> serverArrayTMap = null;

  /**
   * Site id to latestT mapping.
   */
  private Map<String, Long> currentServerArrayTMap = new HashMap<String, Long>();

  /** The agent policy for this profile compiler. */
  private SemAgentPolicy mySemAgentPolicy = null;

  /**
   * Group policy loaded by compile, or lazily by getSemGroupPolicy when compile has not run yet.
   * Its id is the first entry compile puts in curIdList.
   */
  private SemGroupPolicy mySemGroupPolicy = null;

  /**
   * Private insight servers by site id. Only the list stored under this server's own site id is
   * handed to each ExternalCommunicationObject; with a null map none is handed over.
   */
  private Map<String, List<PrivateInsightServer>> insightServerMap = null;

  /**
   * When true, compile rebuilds the profile even after the change check found nothing relevant.
   * Nothing in this class resets it; it stays as the last setter call left it.
   */
  private boolean isPrivateInsightServerChanged = false;

  /**
   * Bytes of the last compiled SyLink document, written by buildSylink and read through
   * getSylinkContent.
   */
  private byte[] sylinkContent;

  /**
   * Starts myIdList from the caller's id set, so the first compile's change check can already
   * compare against ids recorded by an earlier run.
   */
  public Spa50ProfileCompiler(File folder, Set<String> idList, LuDownloadedContentArray luContentArray,
      LuContentPolicyCompiler contentPolicyCompiler) {
    myIdList = idList;
    // Without SNAC 1.1 support the HI requirement template libraries are not tracked.
    if (!ScmProperties.isSupportSNAC11()) {
      // Dropping both template library ids from the tracked set means a change set that holds only
      // those ids no longer intersects myIdList, so the profile is not rebuilt for them.
      myIdList.remove(Utility.getWinHiReqTemplateLibraryId());
      myIdList.remove(Utility.getMacHiReqTemplateLibraryId());
    }
    // Both values are kept as given; the content compiler is reused across every compile of this
    // instance and fed to updateCurrentT after each LiveUpdate content compile.
    this.luContentArray = luContentArray;
    this.contentPolicyCompiler = contentPolicyCompiler;
  }

  /**
   * Static, so one set serves every instance: the ids of groups where at least one enabled
   * location's firewall or quarantine firewall policy merges parent rules.
   * updateGroupFwPolicyInheriteSet adds or removes the group after each full compile, and
   * isGroupFwPolicyInherited reads it.
   */
  private static Set<String> groupFwPolicyInheriteSet = new HashSet<String>();

  public ConfigManager getConfigManager() {
    return manager;
  }

  /**
   * Compile the LAN sensor profile.
   * @param outProfile.
   * @return Profile.
   * @throws ServerException
   * @throws IOException
   * @throws ValidationException
   */
  public Profile compileLanSenorProfile(Profile outProfile)
      throws ServerException, IOException, ValidationException {
    // compile returns null when nothing changed or the group has no agent policy, and that null is
    // passed straight back here.
    if (outProfile == null) {
      return null;
    }

    // Every edit below goes to the object returned by clone; that object is what this method
    // returns.
    Profile outProfileForLanSensor = (Profile) outProfile.clone();

    GlobalGroups outGlobalGroups = outProfileForLanSensor.getGlobalGroups();
    ActionGroupZone outActionGroupZone = outGlobalGroups.getActionGroupZone();
    ActionGroup outActionGroup = this.generateLanSenorActionGroup();
    boolean genereatedActionExist = false;
    // The generated group is compared with each existing action group by serialized text, ignoring
    // case. A profile that already holds an identical group, for example from an earlier call on
    // the same profile, does not get a second one.
    String xml = outActionGroup.getString();
    // Walks from the last group to the first and stops at the first match; the direction does not
    // change the answer, only how soon the loop ends.
    for (int i = outActionGroupZone.getActionGroupCount() - 1; i >= 0; i--) {
      ActionGroup ag = outActionGroupZone.getActionGroup(i);
      if (xml.equalsIgnoreCase(ag.getString())) {
        genereatedActionExist = true;
        break;
      }
    }
    if(!genereatedActionExist) {
      outActionGroupZone.addActionGroup(outActionGroup);
    }

    SecurityRuleGroupZone outSecurityRuleGroupZone =
        outGlobalGroups.getSecurityRuleGroupZone();
    // Every security rule group receives the LAN sensor rule at index 0, ahead of its own rules.
    // The already-present check runs only when a group holds more than one rule and looks only at
    // the first rule's id; a group with zero or one rule always gets the rule inserted.
    for (int i = 0; i < outSecurityRuleGroupZone.getSecurityRuleGroupCount(); i++) {
      SecurityRuleGroup outSecurityRuleGroup =
          outSecurityRuleGroupZone.getSecurityRuleGroup(i);

      if(outSecurityRuleGroup.getSecurityRuleCount() > 1) {
        SecurityRule rule = outSecurityRuleGroup.getSecurityRule(0);
        if (LAN_SENSOR_SECUTIRY_RULE_ID.equalsIgnoreCase(rule.getOptId())) {
          // already exist, do NOT add
          continue;
        }
      }

      // A new rule object is built for each group, so no SecurityRule instance has two parents.
      SecurityRule outSecurityRule = this.generateLanSenorSecurityRule();

      outSecurityRuleGroup.addSecurityRule(0, outSecurityRule);
    }

    return outProfileForLanSensor;
  }

  /**
   * Generate a LAN sensor action group.
   * @return ActionGroup.
   * @throws ServerException
   * @throws IOException
   * @throws ValidationException
   */
  public ActionGroup generateLanSenorActionGroup()
      throws ServerException, IOException, ValidationException {
    // The group is identified by LAN_SENSOR_ACTION_NAME alone; generateLanSenorSecurityRule refers
    // to it by that name, so both must land in the same profile.
    ActionGroup outActionGroup = new ActionGroup();
    outActionGroup.setName(LAN_SENSOR_ACTION_NAME);

    Action outAction = new Action();
    outActionGroup.addAction(outAction);
    outAction.setOptEnable(Boolean.TRUE);
    outAction.setOptLogEvent(Boolean.TRUE);
    // One action that is enabled, logs the event and passes the packet.
    outAction.setOptPacketProcess(Action.PASS);

    return outActionGroup;
  }

  /**
   * Generate a LAN sensor security rule.
   * @return SecurityRule.
   * @throws ServerException
   * @throws IOException
   * @throws ValidationException
   */
  public SecurityRule generateLanSenorSecurityRule()
      throws ServerException, IOException, ValidationException {
    // Builds one enabled rule with fixed priority 1 and severity 3 whose id is
    // LAN_SENSOR_SECUTIRY_RULE_ID; compileLanSenorProfile uses that id to spot a rule it added
    // before.
    SecurityRule outSecurityRule = new SecurityRule();

    outSecurityRule.setOptEnable(Boolean.TRUE);
    outSecurityRule.setName(LAN_SENSOR_RULE_NAME);
    outSecurityRule.setOptId(LAN_SENSOR_SECUTIRY_RULE_ID);
    outSecurityRule.setOptPriority(1L);
    outSecurityRule.setOptSeverity(3L);

    TriggerCondition outTriggerCondition = new TriggerCondition();
    outSecurityRule.setTriggerCondition(outTriggerCondition);

    TrafficCondition outTrafficCondition = new TrafficCondition();
    outTriggerCondition.setOptTrafficCondition(outTrafficCondition);

    Services outServices = new Services();
    outTrafficCondition.setOptServices(outServices);

    // The trigger is a raw Ethernet service with the protocol number set just below; there is no
    // host, time or application condition.
    RawEthernet outRawEthernet = new RawEthernet();
    outServices.setOptRawEthernet(outRawEthernet);
    outRawEthernet.setOptProtocolNumber("2054");


    Actions outActions = new Actions();
    outSecurityRule.setActions(outActions);
    // The action is named, not embedded, so the profile's ActionGroupZone must hold the group from
    // generateLanSenorActionGroup for this rule to resolve.
    outActions.setOptContent(LAN_SENSOR_ACTION_NAME);

    return outSecurityRule;
  }

  /**
   * Outcome of the last change check, read through isProfileChanged. needCompile and compile both
   * set it, and it starts as true.
   */
  private boolean profileChanged = true;
  /**
   * We need to compile the profile if one of that id in the agent policy is
   * in the changedIdList.
   *
   * @return True if the group need to compile profile; false if does not
   * @throws IOException
   * @throws ServerException
   */
  public boolean needCompile(SemClientGroup group,
                      GUID domainId,
                      Set<String> changedIdList,
                      boolean compileProfile)
  throws ServerException, IOException, ValidationException {
    // Reset to true on every call, so a false from an earlier check does not carry over.
    profileChanged = true;

    // The change set is consulted only when the caller did not force a compile and passed a set; a
    // null set or compileProfile true answers true.
    if (!compileProfile && changedIdList != null) {
      // An empty set marks profileChanged false but still returns true.
      if(changedIdList.size() == 0) {
        profileChanged = false;
        ServerLogger.debugThreadFine(
            "Compiler log: " + group.getName() + ": changedIdList is empty."
            + (new Date()));
      } else {
        Set<String> changedSet = new HashSet<String>(changedIdList);
        // Skip checking in the case of myIdList.size()=0.
        if (myIdList.size() > 0) {
          // Example: changed {A, B} and myIdList {B, C} leave {B}, so the answer is true; changed
          // {A} leaves an empty set and the answer is false. With an empty myIdList any non-empty
          // set answers true.
          changedSet.retainAll(myIdList);
          if(changedSet.size() == 0) {
            return false;
          }
        }
      }
    }

    return true;
  }

  public void setServerArrayTMap(Map<String, Long> map) {
    serverArrayTMap = map;
  }

  /**
   * While true, compile skips checkServerArray; only after this is set to false can a change set
   * made solely of unchanged sites turn into no change.
   */
  private boolean isFirstRunning = true;
  public void setFirstRunning(boolean isFirstRunning) {
    this.isFirstRunning = isFirstRunning;
  }

  /**
   * Latest server array T per site for the current publish; checkServerArray reads it for every
   * changed site id.
   */
  public void setCurrentServerArrayTMap(Map<String, Long> currentServerArrayTMap) {
    this.currentServerArrayTMap = currentServerArrayTMap;
  }

  /**
   * Stored by reference and read by buildExternalCommunication for each location of the next
   * compile.
   */
  public void setPrivateInsightServerMap(Map<String, List<PrivateInsightServer>> map) {
    insightServerMap = map;
  }

  /**
   * Read once per compile, after the change check; true forces a rebuild.
   */
  public void setPrivateInsightServerChanged(boolean changed) {
    isPrivateInsightServerChanged = changed;
  }
  /**
   * Checks whether the server arrays under the changed sites have changed.
   * @return false only if the changes are all sites whose server arrays did not change
   */
  private boolean checkServerArray(Set<String> changedSet, SemClientGroup group)
      throws ServerException {

    // The default answer is true: the profile is rebuilt unless every changed id is a known site
    // and none of those sites has a new or moved server array.
    boolean result = true;
    Set<String> chanagedIdSet = new HashSet<String>(changedSet);
    Set<String> copyOfCchangedSet = new HashSet<String>(changedSet);

    // chanagedIdSet becomes the changed ids that are keys of serverArrayTMap, that is, known site
    // ids.
    chanagedIdSet.retainAll(serverArrayTMap.keySet());
    // No known site among the changes means the change concerns something else, so the rebuild
    // goes ahead.
    if (chanagedIdSet.size() == 0) {
      ServerLogger.debugThreadFine("checkServerArray >> Group[" + group.getName() + "], ID["
          + group.getId() + "]: The changedSet did not include any site id yet.");
      return result;
    }

    // What is left after removing the site ids are changes to other objects; any of them forces a
    // rebuild whatever the sites did.
    copyOfCchangedSet.removeAll(chanagedIdSet);
    // there are entries other than site. So server array change does not matter.
    if (copyOfCchangedSet.size() > 0) {
      return result;
    }

    // Counts changed sites that are absent from the old map or whose T differs from the recorded
    // one. Example: old {S1: 10}, current {S1: 10, S2: 5} and changed {S1, S2} give a count of 1
    // because S2 is new, so the answer is true; only S2 being absent from serverArrayTMap would
    // have made chanagedIdSet {S1}, count 0 and false.
    int updatedCount = 0;
    for (Iterator<String> it = chanagedIdSet.iterator(); it.hasNext();) {
      String siteId = it.next();

      // The current T is unboxed into a long, so every changed site id that survived the filter
      // must have an entry in currentServerArrayTMap.
      long latestT = currentServerArrayTMap.get(siteId);
      if (serverArrayTMap.get(siteId) == null) {
        ServerLogger.debugThreadFine("checkServerArray >> Group[" + group.getName() + "], ID["
            + group.getId() + "]: the SemSite is a new added,the site id is " + siteId
            + "the latestT is: " + latestT);
        updatedCount++;
        continue;
      }

      // The boxed old value is unboxed because the other side is a primitive long, so the values
      // are compared, not the Long objects.
      if (latestT != serverArrayTMap.get(siteId)) {
        ServerLogger.debugThreadFine("checkServerArray >> Group[" + group.getName() + "], ID["
            + group.getId() + "]: the Server Array under SemSite[" + siteId
            + "] is changed, the latestT is :" + latestT + ", the old value is: "
            + serverArrayTMap.get(siteId));
        updatedCount++;
      }

    }

    if (updatedCount > 0) {
      result = true;
    } else {
      ServerLogger.debugThreadFine("checkServerArray >> Group[" + group.getName() + "], ID[:"
          + group.getId()
          + "] the Server Array under SemSite did not change, so we do not need to compile the profile....");
      result = false;
    }
    return result;
  }

  /**
   * Builds the agent Profile for a group, or returns null when no rebuild is needed or the group
   * has no agent policy. The steps run in order: change check, clearing of per-run state,
   * profile-wide sections, one pass over the locations (each may add a quarantine location),
   * LiveUpdate content, user info, serial number, then license. needCompileSylinkXml matters only
   * when there is no change; then only the SyLink bytes are rebuilt.
   */
  public Profile compile(SemClientGroup group, GUID domainId, Set<String> changedIdList, boolean compileProfile,
          boolean needCompileSylinkXml) throws ServerException, IOException, ValidationException
  {
      profileChanged = true;

      // Same gate as needCompile: a forced compile or a null change set skips straight to the
      // rebuild.
      if (!compileProfile && changedIdList != null)
      {
          if (changedIdList.size() == 0)
          {
              profileChanged = false;
              ServerLogger.debugThreadFine("Compiler log: " + group.getName() + ": changedIdList is empty." + new Date());
          }
          else
          {
              //check to see if any changes occured for client
              Set<String> changedSet = new HashSet<String>(changedIdList);
              // With an empty myIdList the intersection is skipped, so any non-empty change set
              // counts as a change, as on a fresh instance whose caller passed no ids.
              if (myIdList.size() > 0)
              {
                  //changedSet = changedIdList intersect with myIdList;
                  changedSet.retainAll(myIdList);
                  if (changedSet.size() == 0)
                  {
                      profileChanged = false;
                      ServerLogger.debugThreadFine("Compiler log: " + group.getName() + ": my changedIdList did not change." + new Date());
                      ServerLogger.debugThreadFine("Changed Id List:" + changedIdList);
                  }
                  else
                  {
                      ServerLogger.debugThreadFine("Compiler log: " + group.getName() + ": has remaing id list: " + changedSet);
                      // From the second run on, a change set made only of site ids whose server
                      // array T did not move is downgraded to no change by checkServerArray.
                      if (!isFirstRunning)
                      {
                        profileChanged = checkServerArray(changedSet, group);
                      }
                  }
              }
          }
      }

      ServerLogger.debugThreadFine("Compiler log: the profileChanged is:" + profileChanged + ": the needCompileSylinkXml is:" + needCompileSylinkXml);
      // A changed private insight server list overrides every outcome of the check above.
      if (isPrivateInsightServerChanged)
      {
        ServerLogger.debugThreadFine("Private Insight server was changed, so we need to rebuild the profile here.");
        profileChanged = true;
      }

      if (!profileChanged)
      {
          // On the no-change path none of the per-run state is reset; only the SyLink bytes are
          // rebuilt from the current agent policy's communication, certificate and log settings,
          // when the caller asks for it.
          if (needCompileSylinkXml)
          {
              //has no change but need to rebuilt the sylink
              groupIdList.clear();
              SemAgentPolicy agentPolicy = Spa50CompilerHandler.getSemAgentPolicy(group, domainId, groupIdList, false);
              if (agentPolicy != null)
              {
                  Log log = agentPolicy.getLog();
                  Communication communication = agentPolicy.getCommunication();
                  buildSylink(domainId, communication, agentPolicy.getOptServerCertificate(), log);
              }
          }

          // null tells the caller there is no new profile; getSylinkContent still returns the
          // bytes rebuilt above, or those from an earlier run.
          return null;
      }

      //clear the previous running used data
      myIdList.clear();
      curIdList.clear();
      groupIdList.clear();
      //update current T
      _latestT = -1;
      // The link caches only ever hold output from this run, so a policy shared by two locations
      // is compiled once per run and never carried from one run to the next.
      compilingLinkMap.clear();
      verboseMap.clear();
      alNetworkConnectionTypeMap.clear();

      //get sem group policy
      mySemGroupPolicy = Spa50CompilerHandler.getSemGroupPolicy(group, domainId);
      // The group policy's id is recorded so that a later change to that policy takes part in the
      // next change check.
      curIdList.add(mySemGroupPolicy.getId());

      //get sem agent policy
      SemAgentPolicy agentPolicy = Spa50CompilerHandler.getSemAgentPolicy(group, domainId,groupIdList , false);
      // The ids recorded alongside the agent policy join the ids of this run.
      curIdList.addAll(groupIdList);
      mySemAgentPolicy = agentPolicy;

      // Currently, Agent Policy Object is mandatory for client to decide what to include
      if(agentPolicy == null)
      {
          //log error message
          ServerLogger.debugThreadWarning("WARNING: this group doesn't contain agent Policy object");
          // Returning here leaves curIdList filled but myIdList empty, and the caller gets no
          // profile.
          return null;
      }
      // Raises _latestT to the agent policy's T before any other object is read.
      updateCurrentT(agentPolicy);

      Profile outProfile = new Profile();

      // placeholders
      Locations outLocations = new Locations();

      SecuritySettingZone outSecuritySettingZone = new SecuritySettingZone();
      SecurityRuleGroupZone outSecurityRuleGroupZone = new SecurityRuleGroupZone();
      HostGroupZone outHostGroupZone = new HostGroupZone();
      TimeGroupZone outTimeGroupZone = new TimeGroupZone();
      ApplicationGroupZone outAppGroupZone = new ApplicationGroupZone();
      ActionGroupZone outActionGroupZone = new ActionGroupZone();
      ServiceGroupZone outServiceGroupZone = new ServiceGroupZone();
      NetworkInterfaceGroupZone outNiGroupZone = new NetworkInterfaceGroupZone();
      RebootOptionsZone outRebootOptionsZone = new RebootOptionsZone();

      // The zones start empty and are attached to one GlobalGroups; every builder below appends
      // groups to this shared object, and each location refers to them by name through links.
      GlobalGroups outGlobalGroups = new GlobalGroups();
      outGlobalGroups.setSecuritySettingZone(outSecuritySettingZone);
      outGlobalGroups.setSecurityRuleGroupZone(outSecurityRuleGroupZone);
      outGlobalGroups.setHostGroupZone(outHostGroupZone);
      outGlobalGroups.setTimeGroupZone(outTimeGroupZone);
      outGlobalGroups.setApplicationGroupZone(outAppGroupZone);
      outGlobalGroups.setActionGroupZone(outActionGroupZone);
      outGlobalGroups.setOptServiceGroupZone(outServiceGroupZone);
      outGlobalGroups.setOptNetworkInterfaceGroupZone(outNiGroupZone);
      outGlobalGroups.setOptRebootOptionsZone(outRebootOptionsZone);

      // Derived from the server version, not from any policy, so it does not affect the serial
      // number.
      updateAgentProfileVersion(outProfile);

      GroupInfo groupInfo = new GroupInfo();
      buildGroupInfo(group, groupInfo);
      outProfile.setOptGroupInfo(groupInfo);

      //update current T
      updateCurrentT(group);

      // At profile level the master switch and the self test are always enabled; per-location
      // values come from buildControlMode.
      MasterSwitchButton outMasterSwitchButton = new MasterSwitchButton();
      outMasterSwitchButton.setEnable(Boolean.TRUE);
      outMasterSwitchButton.setActiveTimer(0);
      outProfile.setMasterSwitchButton(outMasterSwitchButton);

      // attacking self test button
      AttackingSelfTestButton outSelfTest = new AttackingSelfTestButton();
      outSelfTest.setEnable(Boolean.TRUE);
      outProfile.setAttackingSelfTestButton(outSelfTest);

      //set Prestarting Protection
      PrestartingProtection agentPrestartingProtection = agentPolicy.getOptPrestartingProtection();
      // Written when the section exists and is not explicitly disabled; a null enable flag counts
      // as enabled. Only the allow-initial-traffic value is copied.
      if ((agentPrestartingProtection != null) && (!Boolean.FALSE.equals(agentPrestartingProtection.getOptEnable())))
      {
          com.ralrora.scm.common.configobject.agent.PrestartingProtection outPrestartingProtection = new com.ralrora.scm.common.configobject.agent.PrestartingProtection();
          outPrestartingProtection.setOptAllowInitTraffic(agentPrestartingProtection.getOptAllowInitTraffic());
          outProfile.setOptPrestartingProtection(outPrestartingProtection);
      }

      //set SMC Service Protection
      AgentServiceProtection agentAgentServiceProtection = agentPolicy.getOptAgentServiceProtection();

      SmcServiceProtection outAgentServiceProtection = new SmcServiceProtection();
      // Starts from the agent schema default; when the policy has a protection section, its enable
      // flag decides, with null counting as enabled. The section is written to the profile in
      // every case.
      Boolean enableNetStopProtection = outAgentServiceProtection.getDefEnableNetStopProtection();
      if(agentAgentServiceProtection!=null)
      {
          if(!Boolean.FALSE.equals(agentAgentServiceProtection.getOptEnable()))
              enableNetStopProtection = Boolean.TRUE;
          else
              enableNetStopProtection = Boolean.FALSE;
      }

      outAgentServiceProtection.setOptEnableNetStopProtection(enableNetStopProtection);
      outProfile.setOptSmcServiceProtection(outAgentServiceProtection);

      // Auto-location switching stays allowed unless the policy sets the switching value to 0; the
      // result decides, with each location's exclusion flag, whether location signatures are
      // written.
      boolean allowAutoLocation = true;
      if (agentPolicy.getAutoLocation().getOptEnableAutoLocationSwitching()!=null){
          EnableAutoLocationSwitching outEnableAutoLocSwitching = new EnableAutoLocationSwitching();
          outEnableAutoLocSwitching.setContent(agentPolicy.getAutoLocation().getOptEnableAutoLocationSwitching().getContent());
          outProfile.setOptEnableAutoLocationSwitching(outEnableAutoLocSwitching);

          Integer intAutoLocation = agentPolicy.getAutoLocation().getOptEnableAutoLocationSwitching().getContent();
          if (intAutoLocation.intValue() == 0)
              allowAutoLocation = false;

          // Location Check Frequency
          if( agentPolicy.getAutoLocation().getOptLocationCheckFrequency() != null )
            outEnableAutoLocSwitching.setOptLocationCheckFrequency(agentPolicy.getAutoLocation().getOptLocationCheckFrequency());

          // Command to Run
          if( agentPolicy.getAutoLocation().getOptCommandToRun() != null )
            outEnableAutoLocSwitching.setOptCommandToRun(agentPolicy.getAutoLocation().getOptCommandToRun());
      }

      // Location Change Notification
      LocationChangeNotification inLocationChangeNotification = agentPolicy.getAutoLocation().getOptLocationChangeNotification();
      // Only values set on the policy are copied, so unset values stay unset on the agent object.
      if(inLocationChangeNotification != null){
        com.ralrora.scm.common.configobject.agent.LocationChangeNotification outLocationChangeNotification = new com.ralrora.scm.common.configobject.agent.LocationChangeNotification();

        if(inLocationChangeNotification.getOptEnable() != null){
          outLocationChangeNotification.setOptEnable(inLocationChangeNotification.getOptEnable());
        }
        if(inLocationChangeNotification.getOptNotificationMessage() != null){
          outLocationChangeNotification.setOptNotificationMessage(inLocationChangeNotification.getOptNotificationMessage());
        }

        outProfile.setOptLocationChangeNotification(outLocationChangeNotification);
      }

      //remember last location
      if (agentPolicy.getAutoLocation().getOptRememberLastLocation() != null)
      {
          RememberLastLocation outRememberLastLocation = new RememberLastLocation();
          outRememberLastLocation.setOptContent(agentPolicy.getAutoLocation().getOptRememberLastLocation().getContent());
          outProfile.setOptRememberLastLocation(outRememberLastLocation);
      }

      // admin password
      PasswordProtection passwordProtection = agentPolicy.getOptPasswordProtection();
      if (passwordProtection != null)
      {
          // Each ask-password flag falls back to its schema default when unset. The block is
          // attached only when the hash has non-blank text, so with a blank or missing hash none
          // of these flags reach the profile.
          AdminPassword outAdminPassword = new AdminPassword();
          Boolean exit = passwordProtection.getOptAskPwdWhenExit();
          if (exit == null)
              exit= passwordProtection.getDefAskPwdWhenExit();
          outAdminPassword.setOptExitNeedPassword(exit);

          Boolean ui = passwordProtection.getOptAskPwdWhenOpenAgentGUI();
          if (ui == null)
              ui = passwordProtection.getDefAskPwdWhenOpenAgentGUI();
          outAdminPassword.setOptUINeedPassword(ui);

          Boolean importExport = passwordProtection.getOptAskPwdWhenImportOrExportProfile();
          if(importExport == null)
              importExport = passwordProtection.getDefAskPwdWhenImportOrExportProfile();
          outAdminPassword.setOptImportExportNeedPassword(importExport);

          Boolean uninstall = passwordProtection.getOptAskPwdWhenUninstall();
          if(uninstall == null)
              uninstall = passwordProtection.getDefAskPwdWhenUninstall();
          outAdminPassword.setOptUninstallNeedPassword(uninstall);

          String pass = passwordProtection.getOptPasswordHash();
          outAdminPassword.setContent(pass);

          if (pass!=null && pass.trim().length() > 0)
            outProfile.setOptAdminPassword(outAdminPassword);
      }

      // nap enforcer client
      NAPEnforcer outNapEnforcer = null;
      EnforcerClient client = agentPolicy.getOptEnforcerClient();
      if (client!=null)
      {
        // Sets the value that getIsNACEnabled returns for NAP, EAP, enforcer communication,
        // firewall and license below. When the agent policy has no client section it is not
        // touched, so it keeps an earlier run's value or falls back to the class default.
        isNACEnabled = client.getOptEnableNetworkAccessControl();
        com.ralrora.scm.common.configobject.schema.NAPEnforcer napEnforcer = client.getOptNAPEnforcer();
        // A missing NAP section is treated as explicitly disabled, not as the schema default.
        if (napEnforcer==null) {
          napEnforcer = new com.ralrora.scm.common.configobject.schema.NAPEnforcer();
          napEnforcer.setOptEnable(false);
        }

        outNapEnforcer = new NAPEnforcer();
        Boolean enabled = Utility.getBooleanValue(napEnforcer.getOptEnable(), napEnforcer.getDefEnable());
        // Example: NAP enabled with network access control off gives false; both on gives true.
        // Without a client section no NAP element is written at all.
        outNapEnforcer.setOptEnable(enabled && getIsNACEnabled());
        outProfile.setOptNAPEnforcer(outNapEnforcer);
      }

      // log
      Log log = agentPolicy.getLog();
      // getOutLog returns null when every log type is missing or disabled, and then no log element
      // is written.
      com.ralrora.scm.common.configobject.agent.Log outLog = getOutLog(log);
      if (outLog != null)
          outProfile.setOptLog(outLog);

      AppAuthenticationProtection appAuthentication = agentPolicy.getOptAppAuthenticationProtection();
      // Builds the application authentication group before any location, so every location's
      // firewall compile receives the same policy object.
      if (appAuthentication != null)
          buildAppAuthenticationApplicationList(appAuthentication, outAppGroupZone);

      // SyLink
      Communication communication = agentPolicy.getCommunication();
      // Rebuilt on every full compile; the SyLink compiler's T and ids join this run's totals.
      buildSylink(domainId, communication, agentPolicy.getOptServerCertificate(), log);

      // Build Buffer Overrun Protection
      BufferOverrunProtection bufferOverrun = agentPolicy.getOptBufferOverrunProtection();
      // Returns the global protection group name or null; each enabled location below links to it
      // when the name is non-empty.
      String overrunLinkName = buildBufferOverrun(domainId, bufferOverrun, outGlobalGroups);

      //Build Lockdown Protection
      ComputerLockdownProtection lockDown = agentPolicy.getOptComputerLockdownProtection();
      // Computed once and passed to every location's OS protection build, normal and quarantine,
      // where it sets whether OS protection is on.
      boolean lockDownEnabled = LockdownHandler.isLockdownEnabled(lockDown);
      ServerLogger.debugThreadFine("Lockdown enabled = " + lockDownEnabled);
      // A null name means no lockdown permission group was built; OS protection building then adds
      // no lockdown rule.
      String lockDownLinkName = buildLockDown(domainId, lockDown, outGlobalGroups);

      // EAP authentication
      EnforcerClient enforcerClient = agentPolicy.getOptEnforcerClient();
      EAPAuthentication outEapAuthentication = null;
      if (enforcerClient != null)
      {
          EapAuthentication eapAuthentication =
                  enforcerClient.getOptEapAuthentication();
          if (eapAuthentication != null)
          {
              // EAP counts as enabled only when its own flag and network access control are both
              // on. Example: transparent true with supplicant true gives transparent false and
              // supplicant true; transparent true with supplicant false keeps transparent true and
              // gives supplicant false; transparent false forces supplicant false.
              Boolean enable = Utility.getBooleanValue(eapAuthentication.getOptEnable(), eapAuthentication.getDefEnable());

              outEapAuthentication = new EAPAuthentication();
              enable = enable && getIsNACEnabled();
              outEapAuthentication.setOptEnable(enable);
              
              if (enable)
              {
                // Unboxed by the test below, so an enabled EAP section must carry a
                // transparent-mode value.
                Boolean enableTransparent = eapAuthentication.getEnableTransparentMode();
                outEapAuthentication.setEnableTransparentMode(enableTransparent);

                if (enableTransparent)
                {
                  Boolean isDefaultSupplicant = !Utility.getBooleanValue(eapAuthentication.getOptEnableSupplicant(), eapAuthentication
                                .getDefEnableSupplicant());
                  if (!isDefaultSupplicant)
                  {
                      outEapAuthentication.setEnableTransparentMode(false);
                  }

                  outEapAuthentication.setOptEnableSupplicant(!isDefaultSupplicant);
                }
                else
                {
                  outEapAuthentication.setOptEnableSupplicant(Boolean.FALSE);
                }
              }
              else
              {
                outEapAuthentication.setEnableTransparentMode(Boolean.FALSE);
                outEapAuthentication.setOptEnableSupplicant(Boolean.FALSE);
              }

              // Server Specified NAC Non Participate
              Boolean enableSNACNP = Utility.getBooleanValue(eapAuthentication.getOptEnableNPWaitTimeoutMode(), eapAuthentication.getDefEnableNPWaitTimeoutMode());
              outEapAuthentication.setOptEnableSNACNP(enableSNACNP && getIsNACEnabled());
              Integer timeout = eapAuthentication.getOptNPWaitTimeout();
              if (timeout == null)
                timeout = eapAuthentication.getDefNPWaitTimeout();
              // The same EAP object is later set on every location, normal and quarantine copy
              // alike.
              outEapAuthentication.setOptSNACNPWaitTimeout(timeout);
          }
      }

      // Passed to each location's firewall compile; null when the agent policy has no client
      // section.
      EnforcerNotification enforcerNotification = null;
      if (enforcerClient != null)
          enforcerNotification = enforcerClient.getOptEnforcerNotification();

      if (enforcerClient != null && enforcerClient.getOptUseAlternateCommunicationMethodWithEnforcer() != null)
      {
          Boolean enableWgx = enforcerClient.getOptUseAlternateCommunicationMethodWithEnforcer();

          DHCPandGatewayEnforcer outDGE = outProfile.getOptDHCPandGatewayEnforcer();
          if (outDGE == null)
          {
              outDGE = new DHCPandGatewayEnforcer();
              outProfile.setOptDHCPandGatewayEnforcer(outDGE);
          }

          // The alternate communication flag is ANDed with network access control; the DHCP and
          // gateway section exists only when the policy sets that flag.
          outDGE.setOptUseAlternateCommunicationMethodWithEnforcer(enableWgx && getIsNACEnabled());
      }
 
      // Read once; this array drives the default-location lookup, the main location loop and the
      // inheritance update at the end.
      LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();

      // Counts enabled locations with a host integrity reference, applied or local; any count
      // above zero selects the HI-enabled LiveUpdate content policy.
      int hostIntegrityPolicyLocationCount = 0;

      // find the defaultLocation name
      String defaultLocationName = null;
      for (int i = 0; i < locationArray.getLocationCount(); i++)
      {
          Location location = locationArray.getLocation(i);

          // Takes the first location whose id equals the array's default location id, whether or
          // not that location is enabled. With no match no DefaultLocation is written.
          if(agentPolicy.getAutoLocation().getLocationArray().getDefaultLocation().equals(location.getId()))
          {
              defaultLocationName = location.getName();
              break;
          }
      }

      if (defaultLocationName!=null)
      {
        DefaultLocation outDefaultLocation = new DefaultLocation();
        outDefaultLocation.setContent(defaultLocationName);
        outProfile.setDefaultLocation(outDefaultLocation);
      }

      RebootOptions serverRebootOptions = agentPolicy.getOptRebootOptions();
      
      // A missing reboot section becomes schema defaults inside buildRebootOptions, so exactly one
      // RebootOptions entry is always added.
      com.ralrora.scm.common.configobject.agent.RebootOptions agentOptions =
        buildRebootOptions(serverRebootOptions);

      outRebootOptionsZone.addRebootOptions(agentOptions);

      // pre-build reference to RuleGroup related Policies for the group
      FwFirewallRuleGroupObject ruleGrpObj=new FwFirewallRuleGroupObject(
                outGlobalGroups, manager, domainId);
      // Registered before the location loop, keyed by this run's GlobalGroups.
      Spa50CompilerHandler.putFwFirewallRuleGroupObject(outGlobalGroups, ruleGrpObj);

      // Shared by the host integrity compile of every location in this run.
      Map<String, String> hostIntegrityMap = new HashMap<String, String>();
      // Cache of compiled LiveUpdate links by policy id, with a type suffix for the Mac and Linux
      // parts, shared by normal and quarantine locations. buildQuarantineLocation receives it
      // under the name appAuthenticationLinks.
      Map<String, Link> liveUpdateLinkMap = new HashMap<String, Link>();
      
      locationHIPolicyEnable = false;

      // A ServerException from any location ends the compile after the finally block runs; no
      // partial profile is returned.
      try{
          for (int i = 0; i < locationArray.getLocationCount(); i++)
          {
              Location location = locationArray.getLocation(i);
  
              // Only an explicit false disables a location; null counts as enabled.
              if(Boolean.FALSE.equals(location.getOptEnable()))
                  continue;
  
              ObjReference objRef = location.getObjReference();
  
              SemLocationConfig locationConfig = manager.getSemLocationConfigObject(new GUID(objRef.getTargetId()), domainId);
              if (locationConfig == null)
              {
                  // the SemLocationConfig is missing; skip this location
                  System.err.println("WARNING: sem location config object was lost, id="+objRef.getTargetId()+", ignore location: " + location.getName());
                  // A missing location config skips that location entirely, including its
                  // quarantine copy.
                  continue;
              }
  
              AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
              ObjReference policyRef = null;
              if(appliedPolicy != null){
                  // Prefers the applied host integrity policy and falls back to the local one;
                  // either counts the location for the LiveUpdate content choice, although
                  // buildHostIntegrityPolicy only compiles the applied one.
                  policyRef = appliedPolicy.getObjReferenceByTypeAndName("HiHostIntegrityPolicy", "HostIntegrityApplied");
                  if (policyRef == null){
                      // no HostIntegrityApplied policy in this location; check the local policy.
                      policyRef = appliedPolicy.getObjReferenceByTypeAndName("HiHostIntegrityPolicy", "LocalHostIntegrityPolicy");
                  }
              }
  
              // only count host integrity enabled
              if(policyRef != null)
                  hostIntegrityPolicyLocationCount ++;
  
              // The location config's T counts toward the serial even when none of its policies
              // changed.
              updateCurrentT(locationConfig);
  
              com.ralrora.scm.common.configobject.agent.Location outLocation = new com.ralrora.scm.common.configobject.agent.Location();
              outLocation.setName(location.getName());
              outLocation.setId(location.getId());
              outLocation.setOptDescription(location.getOptDescription());
  
              outLocation.setOptExcludedFromAl(location.getOptExcludedFromAl());
  
              // The raw flag is copied to the output unchanged, while the defaulted value below
              // decides whether signatures are written.
              Boolean excluded = location.getOptExcludedFromAl();
              if (excluded == null)
                  excluded = location.getDefExcludedFromAl();
  
              //set outEapAuthentication in each location
              outLocation.setOptEAPAuthentication(outEapAuthentication);
              
              // Example: switching allowed and excluded false writes signatures; switching set to
              // 0 or excluded true writes none, and then the quarantine build adds no pass
              // signature to this normal location.
              boolean writingAlSignature = allowAutoLocation && ( excluded == false);
              
              if (writingAlSignature)
              {
                  //generate auto-location signature
                  buildOutAlSignature(location, outNiGroupZone,  outLocation, outGlobalGroups, domainId);
              }
  
              //generate comm
              buildCommunication(manager, domainId, locationConfig, log, group, location.getName(), outGlobalGroups, outLocation);
              // Runs after the SyLink communication so each location gets both links; the external
              // settings fall back to the agent policy when the location has none.
              buildExternalCommunication(manager, domainId, locationConfig, log, group, location.getName(), outGlobalGroups, outLocation);
  
              //generate control mode
              buildControlMode(manager, domainId, locationConfig, group, location.getName(), outGlobalGroups, outLocation, null, false);
  
              //firewall
              FwFirewallPolicyObject fwPolicyObj = buildFirewallPolicy(manager, domainId, locationConfig, appAuthentication,
              enforcerNotification, group, location.getName(), outGlobalGroups, outLocation, false, getIsNACEnabled());
              // The Windows and Mac firewall objects are kept for the IPS build of this location.
              // A Mac ServerException is logged inside buildFirewallPolicyMac and the compile goes
              // on, while one from buildFirewallPolicy ends the compile.
              FwFirewallPolicyObjectMac fwPolicyObjMac = buildFirewallPolicyMac(manager, domainId, locationConfig, 
                      group, location.getName(), outGlobalGroups, outLocation, false);
  
              //log viewer
              LogViewerInterface outLogViewer = new LogViewerInterface();
  
              //host integrity
              buildHostIntegrityPolicy(manager, domainId, locationConfig, location.getId(), hostIntegrityMap, outProfile, outGlobalGroups, outLocation, outLogViewer);
  
              // Build OS Protection Policy
              ServerLogger.debugThreadFine("About to call buildOSProtectionPolicy, lockDownEnabled = " + lockDownEnabled);
              // The host integrity build just before this call fills outLogViewer, which the
              // quarantine location later receives. OS protection uses the lockdown name built
              // once above.
              buildOSProtectionPolicy(manager, domainId, locationConfig, lockDownLinkName, outGlobalGroups, outLocation, false, lockDownEnabled);
  
              buildAVPolicy(domainId, locationConfig, outLocation, outGlobalGroups, false);
  
              // Reads the same AV policy reference as buildAVPolicy and only adds a link.
              buildHPPPolicy(domainId, locationConfig, outLocation, outGlobalGroups, false);
  
              buildPolicyOverride(domainId, locationConfig, outLocation, outGlobalGroups, false);

              // Tamper protection comes from the agent policy, not from the location config, so
              // every location compiles the same policy with its own user interface settings. The
              // LiveUpdate and IPS builds that follow use the liveUpdateLinkMap and the firewall
              // objects from above.
              buildTamperProtectionPolicy(domainId, mySemAgentPolicy.getOptTamperProtectionPolicy(), locationConfig, outLocation, outGlobalGroups);
  
              // Build LU Policy
              buildLuPolicy(domainId, locationConfig, outLocation, outGlobalGroups, false, liveUpdateLinkMap);
  
              // Build DEUCE Policy
              buildDeuceIdsPolicy(domainId,location.getName(),locationConfig, outLocation, outGlobalGroups, fwPolicyObj, fwPolicyObjMac, false);
              
              // The buffer overrun group is global; each enabled location only links to it by
              // name.
              if(overrunLinkName != null && overrunLinkName.length() > 0)
              {
                NXProtectionGroupLink outNxLink = new NXProtectionGroupLink();
                outNxLink.setContent(overrunLinkName);
                outLocation.setOptNXProtectionGroupLink(outNxLink);
              }

              //add to outLocations
              outLocations.addLocation(outLocation);
  
              // Built after the normal location is complete and already added, since the
              // quarantine location starts from outLocation. When writingAlSignature is set, this
              // call also adds a pass signature to the normal location.
              com.ralrora.scm.common.configobject.agent.Location outQuarantineLocation = buildQuarantineLocation(manager, domainId, locationConfig, appAuthentication, enforcerNotification, group, location.getName(), writingAlSignature,
                      lockDownLinkName, outGlobalGroups, outLocation, liveUpdateLinkMap, outLogViewer, lockDownEnabled);
              if(outQuarantineLocation != null)
                  outLocations.addLocation(outQuarantineLocation);
  
          }
  
          LuContentSelection luCntSelect = agentPolicy.getOptLuContentSelection();
          // A missing content selection ends the compile with a ServerException; the finally block
          // still clears the caches.
          if (luCntSelect == null) {
                  // should not hit
                  System.out.println("Missing LuContentSelection.");
                  throw new ServerException(-535166976, 148);
          }
          //build LuContentSelection
          LUContentPolicy agentLuCntPolicy = null;
          // Any enabled location with a host integrity reference makes the whole group use the
          // HI-enabled content policy.
          if(hostIntegrityPolicyLocationCount > 0)
          {
              //build HI enabled LuContentSelection
              agentLuCntPolicy = buildAgentLuContentPolicy(domainId, GroupManager.getGroupFullPath(group), luCntSelect, true);

          }
          else
          {
              //build HI disabled LuContentSelection
              agentLuCntPolicy = buildAgentLuContentPolicy(domainId, GroupManager.getGroupFullPath(group), luCntSelect, false);
          }
          
          // A null result, from a missing reference or from the content compiler, also ends the
          // compile.
          if (agentLuCntPolicy == null)
          {
              System.out.println("Missing LuContentPolicy.");
              throw new ServerException(-535166976, 148);
          }
          outProfile.setOptLUContentPolicy(agentLuCntPolicy);
      }
      finally
      {
          // These helper compilers keep maps of links by apply mode in static state; clearing them
          // here, also on failure, makes each compile start with them empty.
          AvPolicyCompiler.clearPolicyApplyModeLinkMap();
          TamperProtectionPolicyCompiler.clearPolicyApplyModeLinkMap();
          PolicyOverrideCompiler.clearPolicyApplyModeLinkMap();
          HppPolicyCompiler.clearPolicyApplyModeLinkMap();
          
          // The LiveUpdate link cache is local, but is cleared here as well.
          liveUpdateLinkMap.clear();
      }
      outProfile.setLocations(outLocations);
      outProfile.setGlobalGroups(outGlobalGroups);
      // Reads the domain's settings and may raise _latestT, so it runs before the serial number is
      // built.
      buildCustomizedUserInfo(domainId, outProfile);

      // write to profile
      SerialNumber outSerialNumber = new SerialNumber();
      //generate serial number
      buildSerialNumber(group.getId(), _latestT, outSerialNumber);
      // The serial comes from _latestT after every source of T above has been processed, so a
      // newer object anywhere in the profile changes it.
      outProfile.setOptSerialNumber(outSerialNumber);

      //set the current list to my list
      myIdList.addAll(curIdList);
      // The ids of this run have just become myIdList. The step below reads every enabled
      // location's firewall policies again to update the static inheritance set.
      updateGroupFwPolicyInheriteSet(group, domainId, locationArray);

      //License
      buildLicense(outProfile);

      // License is written last, after the location loop has had a chance to set the P2P flag it
      // reports.
      return outProfile;
  }

    /**
     * Sets the profile version from the first five tokens (delimiters included)
     * of the server version, i.e. "major.minor.build".
     */
    private void updateAgentProfileVersion(Profile outProfile) {
        String serverVersion = ScmProperties.getServerVersion();
        // A null or empty server version falls back to the fixed string below.
        if (serverVersion == null || serverVersion.isEmpty()) {
            serverVersion = "12.1.5543.6000";
        }
        // Delimiters are returned as tokens. Example: 12.1.5543.6000 yields 12, ., 1, ., 5543,
        // giving 12.1.5543; a version with fewer than five tokens is copied whole.
        StringTokenizer tokens = new StringTokenizer(serverVersion, ".", true);
        StringBuffer agentProfileVersion = new StringBuffer();
        int tokenCount = 0;
        while (tokens.hasMoreTokens() && tokenCount < 5) {
            tokenCount++;
            agentProfileVersion.append(tokens.nextToken());
        }
        Version outVersion = new Version();
        outVersion.setOptContent(agentProfileVersion.toString());
        outProfile.setOptVersion(outVersion);
    }

    /**
     * Wraps the dependency text; returns null when dependencyMap gives empty text, so no depends
     * object is produced.
     */
    public ProfileDepends getProfileDepends() {
        ProfileDepends dependsObj = null;
        String depends = buildDependencyString();
        if (!StringUtilities.isEmpty(depends)) {
            dependsObj = new ProfileDepends();
            dependsObj.setDependsOn(depends);
        }
        return dependsObj;
    }

    /**
     * Reports whether the last rebuild gave any location a HostIntegrity section.
     */
    public boolean isLocationHIPolicyEnable() {
        return locationHIPolicyEnable;
    }

    /**
     * True once some location's P2P section had authentication on, or unset with a true class
     * default.
     */
    public boolean isPeerToPeerEnabled() {
        return isPeerToPeerEnabledForAtleastOneLocation;
    }

    /**
     * Falls back to the schema default when no client section has set a value on this instance.
     */
    public Boolean getIsNACEnabled() {
        return isNACEnabled != null ? isNACEnabled : isNACEnabledDefault;
    }

    /**
     * Takes the first four characters of the group id, a dash, then the formatted T. The group id
     * must have at least four characters, since substring throws otherwise.
     */
    public void buildSerialNumber(String groupId, long latestT, SerialNumber outSerialNumber) {
        String serialNum = groupId.substring(0, 4) + "-" + Util.formatTimeStamp(latestT);
        outSerialNumber.setOptContent(serialNum);
    }

    public void buildGroupInfo(SemClientGroup group, GroupInfo groupInfo) {
        groupInfo.setName(group.getName());
        // The path comes from the identity lookup of the group id, not from the group's own
        // fields.
        groupInfo.setOptPath(IdentityHelper.getValueForId(group.getId()));
        groupInfo.setOptDescription(group.getOptDescription());
    }

    /**
     * Builds a link typed as HostGroup in HostGroupZone with no content; callers set the compiled
     * host group name.
     */
    private Link getHostGroupLink() {
        Link link = new Link();
        HostGroup hostGroup = new HostGroup();
        HostGroupZone outHostGroupZone = new HostGroupZone();
        link.setType(hostGroup.getObjectTypeName());
        link.setZone(outHostGroupZone.getObjectTypeName());
        return link;
    }

    public long getLastestT() {
        return _latestT;
    }

    /**
     * Returns null for a null name so the caller can skip setting the link.
     */
    private SymcIPSSettingGroupLink getDeuceIDSPolicyLink(String deucePolicyLinkName) {
        if (deucePolicyLinkName != null) {
            SymcIPSSettingGroupLink outIPSLink = new SymcIPSSettingGroupLink();
            outIPSLink.setContent(deucePolicyLinkName);
            return outIPSLink;
        }
        return null;
    }

    private MacSymcIPSSettingGroupLink getMacIPSPolicyLink(String macIPSPolicyLinkName) {
        if (macIPSPolicyLinkName != null) {
            MacSymcIPSSettingGroupLink macOutIPSLink = new MacSymcIPSSettingGroupLink();
            macOutIPSLink.setContent(macIPSPolicyLinkName);
            return macOutIPSLink;
        }
        return null;
    }
    
    /**
     * Compiles the location's policy override into a GEHPolicy. A quarantine build runs only when
     * the config references a quarantine override, and uses the config id plus the quarantine
     * suffix for its groups. A disabled policy sets nothing but still contributes its T.
     */
    protected void buildPolicyOverride(GUID                      domainId,
                                        SemLocationConfig         locationConfig,
                                        com.ralrora.scm.common.configobject.agent.Location outLocation,
                                        GlobalGroups              outGlobalGroups,
                                        boolean                   isQuarantineLocation)
                                    throws ServerException {
        if (isQuarantineLocation && !Spa50CompilerHandler.hasQuarantineCePolicyReference(locationConfig)) {
            return;
        }
        AppliedPolicyArray  appliedPolicy = locationConfig.getOptAppliedPolicyArray();
        if (appliedPolicy != null) {
            ObjReference policyRef = null;
            if (isQuarantineLocation) {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "PolicyOverride", "QuarantineCePolicyApplied");

            } else {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "PolicyOverride", "PolicyOverrideApplied");
            }
            // No matching reference leaves the location without a GEHPolicy; a quarantine copy
            // then keeps whatever it carried over from the normal location.
            if (policyRef != null) {
                PolicyOverride gehPolicy =
                    ConfigManager.getReadonlyConfigManager().getPolicyOverrideObject(
                            new GUID(policyRef.getTargetId()),
                            domainId);
                if (gehPolicy != null) {
                    if (Utility.getBooleanValue(gehPolicy.getOptEnable(),
						gehPolicy.getDefEnable()) == true) {
                        GEHPolicy agentGEHPolicy = null;
                        if (isQuarantineLocation) {
                            agentGEHPolicy = PolicyOverrideCompiler.compile(
                                    gehPolicy,
                                    locationConfig.getOptUserInterface(),
                                    outGlobalGroups,
                                    domainId,
                                    false,
                                    locationConfig.getId() + QUARANTINE);
                        } else {
                            agentGEHPolicy = PolicyOverrideCompiler.compile(
                                    gehPolicy,
                                    locationConfig.getOptUserInterface(),
                                    outGlobalGroups,
                                    domainId,
                                    false,
                                    locationConfig.getId());
                        }
                        outLocation.setOptGEHPolicy(agentGEHPolicy);
                    }
                    // Recorded whether the policy was enabled or not, so a change that re-enables
                    // it also counts.
                    updateCurrentT(gehPolicy);
                }
            }
        }
    }
    
    /**
     * Compiles the location's AV policy through a new AvPolicyCompiler. The enabled case records
     * the compiler's T and ids, the disabled case the policy's own T and id, so a change to the
     * policy counts either way. A quarantine build needs a quarantine AV reference.
     */
    protected void buildAVPolicy(GUID                      domainId,
                                SemLocationConfig         locationConfig,
                                com.ralrora.scm.common.configobject.agent.Location outLocation,
                                GlobalGroups              outGlobalGroups,
                                boolean                   isQuarantineLocation)
                            throws ServerException {
        if (isQuarantineLocation &&
            !Spa50CompilerHandler.hasQuarantineAvPolicyReference(locationConfig)) {
            return;
        }

        UserInterface userInterface = locationConfig.getOptUserInterface();
        AppliedPolicyArray  appliedPolicy = locationConfig.getOptAppliedPolicyArray();
        if (appliedPolicy != null) {
            ObjReference policyRef = null;
            if (isQuarantineLocation) {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "AvPolicy", "QuarantineAvPolicyApplied");

            } else {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "AvPolicy", "AvPolicyApplied");
            }
            if (policyRef != null) {
                AvPolicy avPolicy = manager.getAvPolicyObject(
                    new GUID(policyRef.getTargetId()),
                    domainId);
                // The agent policy's external communication is passed to the AV compiler; null
                // when no agent policy has been loaded.
                ExternalCommunication externalCommunication=null;
                if(mySemAgentPolicy != null) {
                	externalCommunication = mySemAgentPolicy.getOptExternalCommunication();
                }
                if (avPolicy != null) {
                    if (Utility.getBooleanValue(avPolicy.getOptEnable(),
                            avPolicy.getDefEnable()) == true) {
                            AvPolicyCompiler compileObj = new AvPolicyCompiler();
                        if (isQuarantineLocation) {
                            compileObj.compile(
                                avPolicy, userInterface,
                                outGlobalGroups, domainId, outLocation,
                                false, locationConfig.getId() + QUARANTINE,
                               externalCommunication );
                        } else {
                            compileObj.compile(
                                avPolicy, userInterface,
                                outGlobalGroups, domainId, outLocation,
                                false, locationConfig.getId(),externalCommunication);
                        }
                        updateCurrentT(compileObj);
                    } else {
                        updateCurrentT(avPolicy);
                    }
                }
            }
        }

    }

    /**
     * Uses the same AV reference as buildAVPolicy and, when that policy is enabled, only sets the
     * link returned by HppPolicyCompiler. It records no T or id; buildAVPolicy does that for the
     * same policy.
     */
    protected void buildHPPPolicy(GUID                      domainId,
                                SemLocationConfig         locationConfig,
                                com.ralrora.scm.common.configobject.agent.Location outLocation,
                                GlobalGroups              outGlobalGroups,
                                boolean                   isQuarantineLocation)
                            throws ServerException {
        if (isQuarantineLocation &&
            !Spa50CompilerHandler.hasQuarantineAvPolicyReference(locationConfig)) {
            return;
        }
        AppliedPolicyArray  appliedPolicy = locationConfig.getOptAppliedPolicyArray();
        if (appliedPolicy != null) {
            ObjReference policyRef = null;
            if (isQuarantineLocation) {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "AvPolicy", "QuarantineAvPolicyApplied");

            } else {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "AvPolicy", "AvPolicyApplied");
            }
            if (policyRef != null) {
                AvPolicy avPolicy =
                    ConfigManager.getReadonlyConfigManager().getAvPolicyObject(
                        new GUID(policyRef.getTargetId()), domainId);
                if (avPolicy != null) {
                    if (Utility.getBooleanValue(avPolicy.getOptEnable(), avPolicy.getDefEnable()) == true) {
                        if (isQuarantineLocation) {

                            outLocation.setOptHPPPolicyLink(
                                HppPolicyCompiler.getHPPPolicyLink(
                                    avPolicy, locationConfig.getOptUserInterface(),
                                    outGlobalGroups, false, locationConfig.getId() + QUARANTINE));
                        } else {

                            outLocation.setOptHPPPolicyLink(
                                HppPolicyCompiler.getHPPPolicyLink(
                                    avPolicy, locationConfig.getOptUserInterface(),
                                    outGlobalGroups, false, locationConfig.getId()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the user information collector from the domain's settings, not the group's. A missing
     * collector writes nothing; a disabled one records its T but writes nothing. The snooze
     * section must be present when the collector is enabled.
     */
    private void buildCustomizedUserInfo(GUID domainId, Profile outProfile)
                            throws ServerException, IOException{
    	SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(domainId);
    	
    	AdditionalUserInfoCollector userInfo = domain.getOptAdditionalUserInfoCollector();
    	if (userInfo == null) {
    	    return;
    	} else {
            updateCurrentT(userInfo);
        }
    	
    	boolean enabled = userInfo.getOptEnable() == null ?
                userInfo.getDefEnable() : userInfo.getOptEnable();
        if (enabled == false) {
            return; // no need to send empty userInfoCollector with enabled false
        } 
        
        UserInformationCollector outUserInfo = new UserInformationCollector();
        outUserInfo.setOptEnable(true);
        // The reset sequence is always written as 1.
        long noPrompt = 1;
        outUserInfo.setResetSeq(noPrompt);
        
        String additionalText = userInfo.getOptAdditionalText();
        // A missing text is sent as an empty string, not omitted.
        if (additionalText == null) {
            additionalText = "";
        }
        outUserInfo.setAdditionalText(additionalText);
        
        AdditionalUserInfoSnooze snooze = userInfo.getOptAdditionalUserInfoSnooze();
        Boolean enabledSnooze = snooze.getOptEnable() == null ? 
                snooze.getDefEnable() : snooze.getOptEnable();
        outUserInfo.setOptEnableRemindMe(enabledSnooze);
        
        Integer remindMePeriodInSeconds = snooze.getOptRemindMePeriod() == null ?
                snooze.getDefRemindMePeriod() : snooze.getOptRemindMePeriod();
        outUserInfo.setOptRemindMePeriod(remindMePeriodInSeconds);
        
        AdditionalUserInfoFieldMap fieldMap = userInfo.getOptAdditionalUserInfoFieldMap();
        
        if (fieldMap != null)
        {
            // A null field list counts as 0, so the collector is written with no items.
            int map = fieldMap.getFieldInfoList() == null ? 
                    0 : fieldMap.getFieldInfoList().intValue();
            if (map > 0) 
            {
                int field;
                int mask = 3; // each field uses two bits of the map
                
                // Example: map 9 is binary 1001, so FullName gets 01 and becomes required, Email
                // gets 10 and becomes optional, and all other fields get 00 and are skipped. Bits
                // above the 18th are never read.
                field = map & mask;
                addCustomizedUserInfoItem(field, "FullName", outUserInfo);
                field = (map >> 2) & mask;
                addCustomizedUserInfoItem(field, "Email", outUserInfo);
                field = (map >> 4) & mask;
                addCustomizedUserInfoItem(field, "JobTitle", outUserInfo);
                field = (map >> 6) & mask;
                addCustomizedUserInfoItem(field, "Department", outUserInfo);
                field = (map >> 8) & mask;
                addCustomizedUserInfoItem(field, "EmployeeNumber", outUserInfo);
                field = (map >> 10) & mask;
                addCustomizedUserInfoItem(field, "EmploymentStatus", outUserInfo);
                field = (map >> 12) & mask;
                addCustomizedUserInfoItem(field, "OfficePhone", outUserInfo);
                field = (map >> 14) & mask;
                addCustomizedUserInfoItem(field, "MobilePhone", outUserInfo);
                field = (map >> 16) & mask;
                addCustomizedUserInfoItem(field, "HomePhone", outUserInfo);
            }
        }
        outProfile.setOptUserInformationCollector(outUserInfo);
    }
        /**
         * Compiles the agent-level tamper protection policy for one location using that location's
         * user interface; a null policy does nothing. The T and id are recorded even when no link
         * comes back.
         */
        protected void buildTamperProtectionPolicy(GUID                 domainId,
                                               TamperProtectionPolicy tpPolicy,
                                               SemLocationConfig      locationConfig,
                                               com.ralrora.scm.common.configobject.agent.Location outLocation,
                                               GlobalGroups           outGlobalGroups)
            throws ServerException
    {
        if (tpPolicy != null) {
	    Link link = TamperProtectionPolicyCompiler.compile(
			tpPolicy,
			locationConfig.getOptUserInterface(),
			outGlobalGroups,
			domainId,
			false);
	    if (link != null)
	    {
		Spa50CompilerHandler.setLink(outLocation, link);
	    }
	    updateCurrentT(tpPolicy);
        }
    }

    /**
     * Updates and keeps the maximum T.
     * 
     * @param configObj ConfigObject
     */
    private void updateCurrentT(ConfigObject configObj) {
        // Unlike the TopLevelObject overload, this one records only the T, not an id.
        long curT = Util.getLastestT(configObj);
        if (_latestT < curT) {
            _latestT = curT;
        }
    }
    
    /**
     * 0 skips the field, 1 makes it required, and 2 or 3 make it optional.
     */
    private void addCustomizedUserInfoItem(int fieldValue, String fieldName, UserInformationCollector outUserInfo){
    	if (fieldValue == 0) //not included
    		return;
    	UserInformationItem outField = new UserInformationItem();
    	outField.setOptEnable(true);
    	outField.setName(fieldName);
    	Integer mode = (fieldValue == 1) ? 
    			UserInformationItem.USERINFO_MUST_HAVE : UserInformationItem.USERINFO_OPTIONAL;
    	outField.setOptMode(mode);
    	outUserInfo.addUserInformationItem(outField);
    }


    private String buildLockDown(GUID domainId, ComputerLockdownProtection lockDown, GlobalGroups outGlobalGroups)
            throws ServerException, IOException
    {
        if (!LockdownHandler.isLockdownEnabled(lockDown))
            return null;

        boolean isBlacklistMode = LockdownHandler.isBlacklistMode(lockDown);
        boolean isActiveMode = LockdownHandler.isLockdownInNormalMode(lockDown);

        //Get the lockdown set
        LockdownSet lockDownSet = lockDown.getOptLockdownSet();
        // In test mode a missing lockdown set does not stop the build.
        if (isActiveMode && lockDownSet == null)
            return null;

        ArrayList<Reject> listReject = new ArrayList<Reject>();
        ArrayList<Reject> listRejectNotTestForRemove = new ArrayList<Reject>();
        ArrayList<Reject> listRejectTestForRemove = new ArrayList<Reject>();

        // The three lists go in empty and are read afterwards; the return value drives the
        // test-before-removal branches below.
        boolean hasTestForRemove = LockdownHandler.processLockDownSet(this, domainId, lockDownSet, listReject,
                listRejectNotTestForRemove, listRejectTestForRemove);

        // This exit applies only to active mode; test mode goes on even with empty lists.
        if (isActiveMode &&
            (listReject==null || listReject.size()<1) && 
            (listRejectNotTestForRemove==null || listRejectNotTestForRemove.size()<1))
            return null;
       
        //Create Pattern Match Group for all process
        PatternMatchGroup outPatternMatchGroupAll =
            LockdownHandler.createPatternMatchGroupMatchAll("ProcessImageNamePatternMatchGroup@"+lockDown.getI());
        // The match-all group covers every process; its name is handed to the process permissions
        // group at the end.
        PatternMatchHandler.addPatternMatchGroup(outGlobalGroups, outPatternMatchGroupAll);

        // Pattern match groups for normal, test and "Test before Removal" modes
        PatternMatchGroup outPatternMatchGroupNormal = null;
        PatternMatchGroup outPatternMatchGroupTest = null;
        PatternMatchGroup outPatternMatchGroupTestForRemove = null;

        if (isActiveMode)
        {
            // Create pattern match group for normal mode
            outPatternMatchGroupNormal =
                LockdownHandler.createRejectPatternMatchGroup("PatternMatchGroupLockdownNormal@" + lockDown.getI(),
                listReject, listRejectNotTestForRemove, listRejectTestForRemove, true,
                isBlacklistMode, hasTestForRemove, LockdownHandler.NORMAL);
            // A null pattern group is simply not added; the matching permission entry below then
            // receives null.
            if (outPatternMatchGroupNormal != null)
                PatternMatchHandler.addPatternMatchGroup(outGlobalGroups, outPatternMatchGroupNormal);

            if (hasTestForRemove)
            {
                outPatternMatchGroupTestForRemove =
                    LockdownHandler.createRejectPatternMatchGroup("PatternMatchGroupLockdownTestForRemove@"
                    + lockDown.getI(), listReject, listRejectNotTestForRemove, listRejectTestForRemove, true,
                    isBlacklistMode, hasTestForRemove, LockdownHandler.TEST_BEFORE_REMOVAL);
                if (outPatternMatchGroupTestForRemove != null)
                    PatternMatchHandler.addPatternMatchGroup(outGlobalGroups, outPatternMatchGroupTestForRemove);
            }
        }
        else
        {
            outPatternMatchGroupTest =
                LockdownHandler.createRejectPatternMatchGroup("PatternMatchGroupLockdownTest@"+lockDown.getI(),
                listReject, listRejectNotTestForRemove, listRejectTestForRemove, true,
                isBlacklistMode, hasTestForRemove, LockdownHandler.TEST);
            if (outPatternMatchGroupTest!=null)
                 PatternMatchHandler.addPatternMatchGroup(outGlobalGroups, outPatternMatchGroupTest);
        }

        // Add Process Action
        ProcessActionGroup outProcessActionGroupNormal = null;
        ProcessActionGroup outProcessActionGroupTest = null;
        ProcessActionGroup outProcessActionGroupTestForRemove = null;

        if (isActiveMode) // Create process action group for normal mode
        {
            // Active mode builds its normal action with the first flag true, unlike the test and
            // test-before-removal actions, which pass false there.
            ProcessAction outProcessActionNormal = LockdownHandler.createProcessAction(true, false, true, lockDown);
            outProcessActionGroupNormal = LockdownHandler.createProcessActionGroup("ProcessActionGroupNormal@"+lockDown.getI(),
                outProcessActionNormal);
            LockdownHandler.addProcessActionGroup(outGlobalGroups, outProcessActionGroupNormal);

            if (hasTestForRemove) // Create Process Action Group for "Test before Removal" mode
            {
                ProcessAction outProcessActionTestForRemove = LockdownHandler.createProcessAction(false, false, true, lockDown);
                outProcessActionGroupTestForRemove =
                    LockdownHandler.createProcessActionGroup("ProcessActionGroupTestForRemove@"+lockDown.getI(), outProcessActionTestForRemove);
                LockdownHandler.addProcessActionGroup(outGlobalGroups, outProcessActionGroupTestForRemove);
            }
        }
        else // Create process action group for Test mode
        {
            ProcessAction outProcessActionTest = LockdownHandler.createProcessAction(false, false, true, lockDown);
            outProcessActionGroupTest = LockdownHandler.createProcessActionGroup("ProcessActionGroupTest@"+lockDown.getI(), outProcessActionTest);
            LockdownHandler.addProcessActionGroup(outGlobalGroups, outProcessActionGroupTest);
        }

        // Add Permission Group
        PermissionGroup outPermissionGroup = LockdownHandler.addPermissionGroup(outGlobalGroups,
            "PermissionGroupLockDown@"+lockDown.getI());

        String description = MessageResources.getInstance().getString(
            "com.ralrora.scm.server.publisher.compiler.compiler",
            "Spa50ProfileCompiler.SystemLockdown");

        // All three calls run whatever the mode; in any given mode one or two of the pattern and
        // action groups are null.
        LockdownHandler.addPermission(outPermissionGroup, outPatternMatchGroupNormal, outProcessActionGroupNormal,
            LockdownHandler.RULE_NAME,description);
        LockdownHandler.addPermission(outPermissionGroup, outPatternMatchGroupTest, outProcessActionGroupTest,
            LockdownHandler.RULE_NAME,description);
        LockdownHandler.addPermission(outPermissionGroup, outPatternMatchGroupTestForRemove, outProcessActionGroupTestForRemove,
            LockdownHandler.RULE_NAME,description);

        // Add Process Permissions
        ProcessPermissionsGroup outProcessPermissionsGroup = LockdownHandler.addProcessPermissionsGroup(
            outGlobalGroups, outPermissionGroup, lockDown, outPatternMatchGroupAll.getName());

        // This name is what every location's OS protection group links to.
        return outProcessPermissionsGroup.getName();

    }

   
    /**
     * Builds the buffer overrun protection group and returns its name,
     * or null when the protection is missing or disabled.
     */
    private String buildBufferOverrun(GUID domainId, BufferOverrunProtection bufferOverrun, GlobalGroups outGlobalGroups)
    {
        if (bufferOverrun == null)
            return null;

        // Only an explicit false disables the protection; a null flag counts as enabled.
        if (Boolean.FALSE.equals(bufferOverrun.getOptEnable()))
            return null;

        NXProtectionGroup outNxProtectionGroup = new NXProtectionGroup();
        // The name is fixed, so a profile has at most one such group, and compile links every
        // enabled location to it.
        outNxProtectionGroup.setName("Overrun_Protection");

        Integer protectType = bufferOverrun.getOptProcessToBeProtected();
        if (protectType == null)
            protectType = bufferOverrun.getDefProcessToBeProtected();

        ProtectedNX outProtected = new ProtectedNX();
        String ancestorProcess = "";
        String[] fileNames = { "*" };

        NXPrograms outProgram;

        // Protect Only Service Process
        if (BufferOverrunProtection.ONLY_SERVICE.equals(protectType))
        {
            // Service-only mode protects three chains: any process under services.exe,
            // services.exe and lsass.exe under winlogon.exe, and winlogon.exe under smss.exe.
            // Every other mode protects any process under any ancestor.
            ancestorProcess = "services.exe";
            NXPrograms outProgram1 = createOutProgram(bufferOverrun, protectType, ancestorProcess, fileNames);
            outProtected.addNXPrograms(outProgram1);

            ancestorProcess = "winlogon.exe";
            String fileNames2[] = { "services.exe", "lsass.exe" };
            outProgram1 = createOutProgram(bufferOverrun, protectType, ancestorProcess, fileNames2);
            outProtected.addNXPrograms(outProgram1);

            ancestorProcess = "smss.exe";
            String fileNames3[] = { "winlogon.exe" };
            outProgram1 = createOutProgram(bufferOverrun, protectType, ancestorProcess, fileNames3);
            outProtected.addNXPrograms(outProgram1);
        }
        else
        {
            ancestorProcess = "*";
            outProgram = createOutProgram(bufferOverrun, protectType, ancestorProcess, fileNames);
            outProtected.addNXPrograms(outProgram);
        }

        outNxProtectionGroup.setProtectedNX(outProtected);

        // Excluded apps are left unprotected
        ExcludedAppArray excluded = bufferOverrun.getOptExcludedAppArray();
        // Excluded executables form one unprotected entry with an allow action, under the same
        // ancestor scope as the protected set. Disabled entries are skipped; when none remain, no
        // unprotected section is written.
        if (excluded != null)
        {
            UnprotectedNX outUnProtected = new UnprotectedNX();
            outProgram = new NXPrograms();
            AncestorProcess outAncestor = new AncestorProcess();
            if (BufferOverrunProtection.ONLY_SERVICE.equals(protectType))
                outAncestor.setContent("services.exe");
            else
                outAncestor.setContent("*");
            outProgram.addAncestorProcess(outAncestor);

            for (Executable exe : excluded.getExecutable())
            {
                if (Boolean.FALSE.equals(exe.getOptEnable()))
                    continue;

                NXProcess outProcess = new NXProcess();
                outProcess.setFileName(exe.getOptFileName());
                outProgram.addNXProcess(outProcess);
            }

            ProcessAction outAction = new ProcessAction();
            outAction.setAction(ProcessAction.ALLOW);
            outProgram.setProcessAction(outAction);

            if (outProgram.getNXProcessCount() > 0)
            {
                outUnProtected.addNXPrograms(outProgram);
                outNxProtectionGroup.setOptUnprotectedNX(outUnProtected);
            }
        }

        // Applied Buffer Overrun Compatible App Pack

        AppliedBufferOverrunAppComPackArray appliedComPack = bufferOverrun.getOptAppliedBufferOverrunAppComPackArray();
        // Each applied compatibility pack becomes a group named pack name @ pack id and is linked
        // from the protection group. The zone is set even when no pack loads; a pack that fails
        // with a ServerException is logged and skipped.
        if (appliedComPack != null)
        {
            CompatibilityGroupZone outGroupZone = new CompatibilityGroupZone();
            outGlobalGroups.setOptCompatibilityGroupZone(outGroupZone);
            for (ObjReference ref : appliedComPack.getObjReference())
            {
                try
                {
                    BufferOverrunAppComPack comPack = ConfigManager.getReadonlyConfigManager().
                            getBufferOverrunAppComPackObject(new GUID(ref.getTargetId()), domainId);
                    // The pack's T and id are recorded before it is copied, so a failure later in
                    // this block still leaves them recorded.
                    updateCurrentT(comPack);
                    CompatibilityGroup outCompatible = new CompatibilityGroup();
                    outCompatible.setName(comPack.getName() + "@" + comPack.getId());
                    outCompatible.setACPName(comPack.getName());
                    outCompatible.setVersion(comPack.getVersion());
                    outCompatible.setLastModifiedTime(comPack.getLastModifiedTime());
                    BufferOverrunAppComPackContent content = comPack.getBufferOverrunAppComPackContent();
                    for (BufferOverrunAppComCode code : content.getBufferOverrunAppComCode())
                    {
                        CompatibilityCode outCode = new CompatibilityCode();
                        outCode.setName(code.getName());
                        outCode.setRevision(code.getVersion());
                        outCode.setLastModifiedTime(code.getLastModifiedTime());
                        outCode.setOptContent(code.getContent());
                        outCompatible.addCompatibilityCode(outCode);
                    }
                    outGroupZone.addCompatibilityGroup(outCompatible);

                    CompatibilityGroupLink outGrpLink = new CompatibilityGroupLink();
                    outGrpLink.setContent(outCompatible.getName());
                    outNxProtectionGroup.addCompatibilityGroupLink(outGrpLink);
                }
                catch (ServerException e)
                {
                    ServerLogger.log(e);
                }
            }
        }

        NXProtectionGroupZone outProtectZone = new NXProtectionGroupZone();
        outProtectZone.addNXProtectionGroup(outNxProtectionGroup);
        // The zone is replaced, not merged, on this GlobalGroups.
        outGlobalGroups.setOptNXProtectionGroupZone(outProtectZone);

        return outNxProtectionGroup.getName();
    }

    /**
     * Builds one program entry: one ancestor, one process per file name, and an action that
     * terminates when the policy action is TERMINATE and allows otherwise. Logging and
     * notification are always on. The policy must carry an action, since it is read without a null
     * check.
     */
    NXPrograms createOutProgram(BufferOverrunProtection bufferOverrun, Integer protectType, String ancestorProcess,
            String[] fileNames)
    {
        NXPrograms outProgram = new NXPrograms();
        AncestorProcess outAncestor = new AncestorProcess();
        outAncestor.setContent(ancestorProcess);

        outProgram.addAncestorProcess(outAncestor);

        for (int i = 0; i < fileNames.length; i++)
        {
            NXProcess outProcess = new NXProcess();
            outProcess.setFileName(fileNames[i]);
            outProgram.addNXProcess(outProcess);
        }

        OpAction opaction = bufferOverrun.getOpAction();
        Integer action = opaction.getAction();
        ProcessAction outAction = new ProcessAction();
        if (action.equals(OpAction.TERMINATE))
            outAction.setAction(ProcessAction.TERMINATE);
        else
            outAction.setAction(ProcessAction.ALLOW);
        outAction.setOptLogEvent(Boolean.TRUE);
        outAction.setOptNotificationEnable(Boolean.TRUE);
        outProgram.setProcessAction(outAction);
        return outProgram;
    }

    // Tracks the latest T seen and the ids of the config objects used
    public void updateCurrentT(TopLevelObject configObj)
    {
        // Ids collected here become myIdList at the end of compile, so a later change to any such
        // object passes the next change check.
        long curT = Util.getLastestT(configObj);
        if (_latestT < curT)
            _latestT = curT;
        curIdList.add(configObj.getId());
    }

    /**
     * Determines whether the location has a quarantine policy and, if so,
     * builds the quarantine location for the corresponding output location.
     * Returns null when there is no quarantine policy or building fails.
     */
    private com.ralrora.scm.common.configobject.agent.Location buildQuarantineLocation(ConfigManager manager,
        GUID domainId, SemLocationConfig locationConfig,
        AppAuthenticationProtection appAuthentication, EnforcerNotification enforcerNotification, SemClientGroup clientGroup,
        String locName, boolean writingAlSignature, String lockDownLinkName, GlobalGroups outGlobalGroups,
        com.ralrora.scm.common.configobject.agent.Location outLocation, Map<String, Link> appAuthenticationLinks,
        LogViewerInterface outLogViewer, boolean lockDownFlag)
    {
        try
        {
            // First Check if there's any quarantine policy
            //if there's any quarantine policy defined, we should write out the corresponding quarantine location entry.
            boolean hasQuaratine = Spa50CompilerHandler.hasQuarantinePolicy(manager, locationConfig, domainId);
            if (!hasQuaratine)
                return null;

            // copy an equivalent Location from the "Normal" Location
            com.ralrora.scm.common.configobject.agent.Location outQuarantineLoc =
                    (com.ralrora.scm.common.configobject.agent.Location) Spa50CompilerHandler.copyAgentSchema(outLocation);

            // The name is a localized pattern with the normal location's name as its one argument.
            String pattern = MessageResources.getInstance().getString(
                "com.ralrora.scm.server.publisher.compiler.compiler",
                "Spa50ProfileCompiler.Quarantine");
            Object[] param = {outLocation.getName()};

            outQuarantineLoc.setName(MessageFormat.format(pattern, param));

            //add alHostIntegrity
            if (writingAlSignature)
                addAlHostIntegrity(outLocation, false);
            // The normal location gets a pass, disabled or pending signature only when it writes
            // signatures at all, while the quarantine copy always gets a failure signature; the
            // copy was taken before either was added.
            addAlHostIntegrity(outQuarantineLoc, true);

            //Add control mode
            buildControlMode(manager, domainId, locationConfig, clientGroup, locName,
                             outGlobalGroups, outQuarantineLoc, outLogViewer, true);

            // Whatever copyAgentSchema carried over from outLocation stays in place for each
            // section whose builder returns early for quarantine; sections that are built here
            // replace it. The control mode call above passes the log viewer that the normal
            // location's host integrity build filled.
            FwFirewallPolicyObject fwPolicyObj = buildFirewallPolicy(manager, domainId, locationConfig, appAuthentication,
                enforcerNotification, clientGroup, locName, outGlobalGroups, outQuarantineLoc, true, getIsNACEnabled());

            //Add OS Protection Policy
            buildOSProtectionPolicy(manager, domainId, locationConfig, lockDownLinkName, outGlobalGroups, outQuarantineLoc,
                true, lockDownFlag);

            //Add AV Policy
            buildAVPolicy(domainId, locationConfig, outQuarantineLoc, outGlobalGroups, true);

            //Add HPP Policy
            buildHPPPolicy(domainId, locationConfig, outQuarantineLoc, outGlobalGroups, true);

            //Add Policy Override
            buildPolicyOverride(domainId, locationConfig, outQuarantineLoc, outGlobalGroups, true);
            
            // The same agent-level tamper protection policy as the normal location.
            buildTamperProtectionPolicy(domainId, mySemAgentPolicy.getOptTamperProtectionPolicy(), locationConfig, outQuarantineLoc, outGlobalGroups);
            
            // The map passed here is the LiveUpdate link cache from compile, shared with the
            // normal locations.
            buildLuPolicy(domainId, locationConfig, outQuarantineLoc, outGlobalGroups, true, appAuthenticationLinks);
            // No Mac firewall object is built for quarantine, so null goes in its place.
            buildDeuceIdsPolicy(domainId, locName, locationConfig, outQuarantineLoc, outGlobalGroups, fwPolicyObj, null, true);
            
            return outQuarantineLoc;
        }
        catch (ServerException e)
        {
            // A ServerException drops only the quarantine location; the normal one has already
            // been added.
            ServerLogger.log(e);
        }
        return null;
    }

    /**
     * Adds one signature holding only a host integrity status: failure for a quarantine location,
     * pass, disabled or pending for a normal one.
     */
    private void addAlHostIntegrity(com.ralrora.scm.common.configobject.agent.Location outLocation, boolean isQuarantine)
    {
        AlSignature outAlSignature = new AlSignature();
        AlHostIntegrity outAlHI = new AlHostIntegrity();
        if (isQuarantine)
            outAlHI.setOptHostIntegrityStatus("HI_FAILURE");
        else //normal
            outAlHI.setOptHostIntegrityStatus("HI_PASS, HI_DISABLED, HI_PENDING");
        outAlSignature.addAlHostIntegrity(outAlHI);
        outLocation.addAlSignature(outAlSignature);
    }

    /**
     * Compiles the SyLink bytes and records their T and ids; used on both the rebuild and the
     * no-change paths of compile.
     */
    private void buildSylink(GUID domainId, Communication communication, ServerCertificate certificate, Log log)
    {
        SylinkObject sylinkObj = new SylinkObject(communication, log, certificate, domainId);
        sylinkContent = sylinkObj.compile();
        updateCurrentT(sylinkObj);
    }

    public byte[] getSylinkContent()
    {
        // Returns a copy of the array, so callers cannot change the stored bytes.
        return sylinkContent != null ? sylinkContent.clone() : null;
    }

    /**
     * Compiles the location's communication settings against the agent-level ones. A location
     * without its own settings gets no link; only a non-null link name records the compiler's T
     * and ids.
     */
    private void buildCommunication(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig, Log log, SemClientGroup clientGroup, String locName, 
            GlobalGroups outGlobalGroups, com.ralrora.scm.common.configobject.agent.Location outLocation)
        throws ServerException
    {
        Communication commu = locationConfig.getOptCommunication();
        if(commu == null)
            return;
        if(mySemAgentPolicy == null)
        {
            ServerLogger.debugThreadWarning("WARNING: Agent Policy object cannot be null");
            return;
        } else
        {
            Communication commuGroup = mySemAgentPolicy.getCommunication();
            CommunicationObject comObj = new CommunicationObject(commu, commuGroup, log, locName, outGlobalGroups, domainId);
            String linkName = comObj.compile();
            if(linkName != null)
            {
                CommunicationSettingLink outComLink = new CommunicationSettingLink();
                outComLink.setContent(linkName);
                outLocation.setOptCommunicationSettingLink(outComLink);
                updateCurrentT(comObj);
            }
            return;
        }
    }

    private void buildExternalCommunication(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig, Log log, SemClientGroup clientGroup, String locName, 
            GlobalGroups outGlobalGroups, com.ralrora.scm.common.configobject.agent.Location outLocation)
        throws ServerException
    {
        // Location settings take precedence over the agent policy for both the external and the
        // SyLink communication inputs; with neither external section nothing is written.
        ExternalCommunication externalCommunication = locationConfig.getOptExternalCommunication();
        if(externalCommunication == null)
            externalCommunication = mySemAgentPolicy.getOptExternalCommunication();
        if(externalCommunication == null)
            return;
        Communication sylinkCommunication = locationConfig.getOptCommunication();
        if(sylinkCommunication == null)
            sylinkCommunication = mySemAgentPolicy.getCommunication();
        // Integer.toHexString(0) is "0", passed to getApplyMode with the location's user
        // interface.
        Integer applyMode = CompilerUtil.getApplyMode(locationConfig.getOptUserInterface(), Integer.toHexString(0));
        ExternalCommunicationObject comObj = new ExternalCommunicationObject(externalCommunication, sylinkCommunication, log, locName, outGlobalGroups, domainId, applyMode);
        if(insightServerMap != null)
        {
            // Only the servers listed under this server's own site id are used.
            List<PrivateInsightServer> serverList = insightServerMap.get(ScmProperties.getSiteId());
            comObj.setPrivateInsightServerList(serverList);
        }
        String linkName = comObj.compile();
        if(linkName != null)
        {
            ExternalCommunicationSettingLink outComLink = new ExternalCommunicationSettingLink();
            outComLink.setContent(linkName);
            outLocation.setOptExternalCommunicationSettingLink(outComLink);
            updateCurrentT(comObj);
        }
    }

    /**
     * Records the compiler's T and every id the compiler reports, unlike the ConfigObject
     * overload.
     */
    private void updateCurrentT(CompilerInt compilerObj)
    {
        long cT = compilerObj.getLastestT();
        if(cT > _latestT)
            _latestT = cT;
        curIdList.addAll(compilerObj.getMyIdList());
    }

    /**
     * Writes control mode, silent mode and the agent user interface for a location. With a user
     * interface section, client control maps to 1; server control, a null mode or any quarantine
     * build map to 0; any other mode compiles an arbitration rule group and links it. Without one,
     * fixed values are written: mode 0, silent off, tray icon hidden, self test and master switch
     * on.
     */
    private void buildControlMode(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig, SemClientGroup clientGroup, String locName, 
            GlobalGroups outGlobalGroups, com.ralrora.scm.common.configobject.agent.Location outLocation, LogViewerInterface outLogViewer, boolean isQuarantine)
        throws ServerException
    {
        UserInterface userInterface = locationConfig.getOptUserInterface();
        if(userInterface != null)
        {
            ControlMode outControlMode = new ControlMode();
            Integer mode = userInterface.getOptMode();
            if(mode == null)
                outControlMode.setOptMode(Long.valueOf(0L));
            else
            if(isQuarantine)
                outControlMode.setOptMode(Long.valueOf(0L));
            else
            if(mode.equals(UserInterface.CLIENT_CTRL))
                outControlMode.setOptMode(Long.valueOf(1L));
            else
            if(mode.equals(UserInterface.SERVER_CTRL))
                outControlMode.setOptMode(Long.valueOf(0L));
            else
            {
                ArbitrationPolicy arbiPolicy = userInterface.getOptArbitrationPolicy();
                ArbitrationRuleObject arbiRuleObj = new ArbitrationRuleObject(arbiPolicy, locationConfig, clientGroup, locName, outGlobalGroups, domainId, isQuarantine);
                String linkName = arbiRuleObj.compile();
                ArbitrationRuleGroupLink outArbitrationRuleLink = new ArbitrationRuleGroupLink();
                outArbitrationRuleLink.setContent(linkName);
                outControlMode.setOptArbitrationRuleGroupLink(outArbitrationRuleLink);
            }
            outLocation.setOptControlMode(outControlMode);
            GeneralGui generalGui = userInterface.getGeneralGui();
            // Silent mode is the inverse of the general GUI enable flag: GUI on gives silent off.
            Boolean enable = generalGui.getOptEnable();
            if(enable == null)
                enable = generalGui.getDefEnable();
            SilentModeEx outSilentMode = new SilentModeEx();
            outSilentMode.setOptEnable(Boolean.valueOf(!enable.booleanValue()));
            outLocation.setOptSilentModeEx(outSilentMode);
            com.ralrora.scm.common.configobject.agent.UserInterface outUserInterface = new com.ralrora.scm.common.configobject.agent.UserInterface();
            Boolean hideIcon = generalGui.getOptHideSystemTrayIcon();
            if(hideIcon == null)
                hideIcon = generalGui.getDefHideSystemTrayIcon();
            outUserInterface.setOptHideSystemTrayIcon(hideIcon);
            com.ralrora.scm.common.configobject.schema.MasterSwitchButton master = generalGui.getMasterSwitchButton();
            // The master switch enable value doubles as the allow enable or disable setting
            // written below.
            Boolean NTPEnable = master.getOptEnable();
            System.out.println("Ntp Enabled value "+NTPEnable);
            if(NTPEnable != null)
                outUserInterface.setOptNTPAllowEnableDisable(NTPEnable);
            else
                outUserInterface.setOptNTPAllowEnableDisable(master.getDefEnable());
            Boolean NTPAllowOnlyAdmin = generalGui.getOptNTPAllowOnlyAdmin();
            System.out.println("Ntp Allow Only Admin value "+NTPAllowOnlyAdmin);
            if(NTPAllowOnlyAdmin != null)
            	outUserInterface.setOptNTPAllowOnlyAdmin(NTPAllowOnlyAdmin);
            else
                outUserInterface.setOptNTPAllowOnlyAdmin(generalGui.getDefNTPAllowOnlyAdmin());
            Boolean enabled = generalGui.getOptEnableApplicationDeviceControl();

            ApplicationDeviceControl appDeviceCtrl = new ApplicationDeviceControl(); 
            if(enabled != null)
                appDeviceCtrl.setADCAllowEnableDisable(enabled);
            else
            	appDeviceCtrl.setADCAllowEnableDisable(generalGui.getDefEnableApplicationDeviceControl());

            outUserInterface.setOptApplicationDeviceControl(appDeviceCtrl);

            Boolean enableMetro = generalGui.getOptEnableMetroNotification();
            if(enableMetro == null)
                enableMetro = generalGui.getDefEnableMetroNotification();
            outUserInterface.setOptEnableMetroNotification(enableMetro);

            // Allow-all-IP and ask-before-allow are written only for mixed or server control;
            // ask-before-allow is forced false when all IP traffic is allowed.
            if(UserInterface.MIXED_CTRL.equals(mode) || UserInterface.SERVER_CTRL.equals(mode))
            {
                Boolean allowAllIpTraffic = generalGui.getOptAllowAllIpTraffic();
                if(allowAllIpTraffic == null)
                    allowAllIpTraffic = generalGui.getDefAllowAllIpTraffic();
                outUserInterface.setOptAllowAllIpTraffic(allowAllIpTraffic);
                if(Boolean.FALSE.equals(allowAllIpTraffic))
                {
                    Boolean clientAskBeforeAllow = generalGui.getOptClientAskBeforeAllow();
                    if(clientAskBeforeAllow == null)
                        clientAskBeforeAllow = generalGui.getDefClientAskBeforeAllow();
                    outUserInterface.setOptClientAskBeforeAllow(clientAskBeforeAllow);
                } else
                {
                    outUserInterface.setOptClientAskBeforeAllow(Boolean.FALSE);
                }
            }
            Boolean testButton = generalGui.getOptShowTestButton();
            if(testButton == null)
                testButton = generalGui.getDefShowTestButton();
            // A display time is written only when the section carries a value.
            NotificationDisplayTime dTime = generalGui.getGuiNotification().getOptNotificationDisplayTime();
            Integer nTime = null;
            if(dTime != null)
                nTime = dTime.getOptTime();
            com.ralrora.scm.common.configobject.agent.NotificationDisplayTime outDisplayTime = new com.ralrora.scm.common.configobject.agent.NotificationDisplayTime();
            if(nTime != null)
            {
                outDisplayTime.setOptTime(nTime);
                outUserInterface.setOptNotificationDisplayTime(outDisplayTime);
            }
            AttackingSelfTestButton outTestButton = new AttackingSelfTestButton();
            outTestButton.setEnable(testButton);
            outUserInterface.setAttackingSelfTestButton(outTestButton);
            com.ralrora.scm.common.configobject.schema.MasterSwitchButton masterButton = generalGui.getMasterSwitchButton();
            MasterSwitchButton outMasterButton = new MasterSwitchButton();
            Boolean enableMaster = masterButton.getOptEnable();
            if(enableMaster == null)
                enableMaster = masterButton.getDefEnable();
            Integer disableType = masterButton.getOptAllowDisableBlocking();
            if(disableType == null)
                disableType = masterButton.getDefAllowDisableBlocking();
            Integer attempTimes = masterButton.getOptAllowedAttempts();
            // 0 allowed attempts is sent to the agent as -1
            int attempsForAgent = -1;
            // Example: unset gives -1, 0 gives -1, 3 gives 3; the result goes to both buttons.
            if(attempTimes != null)
            {
                attempsForAgent = attempTimes.intValue();
                if(attempsForAgent == 0)
                    attempsForAgent = -1;
            }
            Integer activeTime = masterButton.getActiveTimer();
            // When the master switch may only disable outbound blocking, a separate outgoing
            // button carries the timer and attempts and the main button is turned off; otherwise
            // the main button takes the enable flag.
            if(enableMaster.booleanValue() && disableType.equals(com.ralrora.scm.common.configobject.schema.MasterSwitchButton.OUTBOUND_ONLY))
            {
                MasterSwitchOutgoingButton outMasterOutgoingButton = new MasterSwitchOutgoingButton();
                outMasterOutgoingButton.setOptEnable(Boolean.TRUE);
                outMasterOutgoingButton.setOptActiveTimer(activeTime);
                outMasterOutgoingButton.setOptAllowedAttempts(attempsForAgent);
                outUserInterface.setOptMasterSwitchOutgoingButton(outMasterOutgoingButton);
                outMasterButton.setEnable(Boolean.FALSE);
            } else
            {
                outMasterButton.setEnable(enableMaster);
            }
            outMasterButton.setOptAllowedAttempts(attempsForAgent);
            outMasterButton.setActiveTimer(masterButton.getActiveTimer());
            outUserInterface.setMasterSwitchButton(outMasterButton);
            // Only quarantine builds pass a log viewer; normal locations get null here.
            if(outLogViewer != null)
                outUserInterface.setOptLogViewerInterface(outLogViewer);
            outLocation.setOptUserInterface(outUserInterface);
        } else
        {
            // No user interface section: fixed values, with device control enable allowed.
            ControlMode outControlMode = new ControlMode();
            outControlMode.setOptMode(Long.valueOf(0L));
            outLocation.setOptControlMode(outControlMode);
            SilentModeEx outSilentMode = new SilentModeEx();
            outSilentMode.setOptEnable(Boolean.FALSE);
            outLocation.setOptSilentModeEx(outSilentMode);
            com.ralrora.scm.common.configobject.agent.UserInterface outUserInterface = new com.ralrora.scm.common.configobject.agent.UserInterface();
            outUserInterface.setOptHideSystemTrayIcon(Boolean.TRUE);
            AttackingSelfTestButton outTestButton = new AttackingSelfTestButton();
            outTestButton.setEnable(Boolean.TRUE);
            outUserInterface.setAttackingSelfTestButton(outTestButton);
            MasterSwitchButton outMasterButton = new MasterSwitchButton();
            outMasterButton.setEnable(Boolean.TRUE);
            outMasterButton.setActiveTimer(Integer.valueOf(0));
            outUserInterface.setMasterSwitchButton(outMasterButton);
            GeneralGui gui = new GeneralGui();
            outUserInterface.setOptNTPAllowOnlyAdmin(gui.getDefNTPAllowOnlyAdmin());
            ApplicationDeviceControl appDeviceCtrl = new ApplicationDeviceControl();
            appDeviceCtrl.setADCAllowEnableDisable(true);
            outUserInterface.setOptApplicationDeviceControl(appDeviceCtrl);
            if(outLogViewer != null)
                outUserInterface.setOptLogViewerInterface(outLogViewer);
            outLocation.setOptUserInterface(outUserInterface);
        }
    }

    /**
     * Compiles the location's firewall, sets its LocalSecuritySettingLink and returns the compiler
     * object for the IPS build. For quarantine it returns null unless the config references a
     * quarantine firewall or IPS policy. P2P is copied only when the cached license product type
     * equals one fixed value and the configured product type is not another. Any ServerException
     * is logged and thrown again.
     */
    protected FwFirewallPolicyObject buildFirewallPolicy(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig, AppAuthenticationProtection appAuthentication, 
            EnforcerNotification enforcerNotification, SemClientGroup clientGroup, String locName, GlobalGroups outGlobalGroups, com.ralrora.scm.common.configobject.agent.Location outLocation, boolean isQuarantine, Boolean isNACEnabled) throws ServerException
    {
        FwFirewallPolicyObject policyObj = null;
        if(isQuarantine && !Spa50CompilerHandler.hasQuarantineFwPolicyReference(locationConfig) && !Spa50CompilerHandler.hasQuarantineIdsPolicyReference(locationConfig))
            return null;
        try
        {
            policyObj = new FwFirewallPolicyObject(locationConfig, appAuthentication, enforcerNotification, clientGroup, locName, outGlobalGroups,manager, domainId, isQuarantine, isNACEnabled);
            String linkName = policyObj.compile();
            LocalSecuritySettingLink outPolicyLink = new LocalSecuritySettingLink();
            outPolicyLink.setContent(linkName);
            outLocation.setOptLocalSecuritySettingLink(outPolicyLink);
            String productTypeSEP_SNAC_ALL = ScmProperties.getProductType();
            String productType = CompilerObjectCacheHandler.getInstance().getLicenseProductType();
            boolean isProductTypeEE = false;
            if(productType.equals("SEPE"))
                isProductTypeEE = true;
            if(isProductTypeEE && !productTypeSEP_SNAC_ALL.equalsIgnoreCase("SNAC"))
            {
                P2P p2p = policyObj.getP2P();
                if(p2p != null)
                {
                    outLocation.setOptP2P(p2p);
                    // Authentication on, or unset with a true class default, sets the group flag
                    // that buildLicense writes.
                    if(Utility.getBooleanValue(p2p.getEnableAuthentication(), Boolean.valueOf(isPeerToPeerEnabledDefault)))
                        isPeerToPeerEnabledForAtleastOneLocation = true;
                }
            }
            // Written for normal locations only; a missing firewall policy gives false.
            if(!isQuarantine)
            {
                FwFirewallPolicy fwPolicy = policyObj.getFwFirewallPolicy();
                FirewallEnabled fe = new FirewallEnabled();
                if(fwPolicy == null)
                    fe.setOptEnable(false);
                else
                    fe.setOptEnable(Utility.getBooleanValue(fwPolicy.getOptEnable(), fwPolicy.getDefEnable()));
                outLocation.setOptFirewallEnabled(fe);
            }
            // Timestamp and ids are merged only after every step above has succeeded. A
            // ServerException is logged and passed on to the caller.
            updateCurrentT(policyObj);
        }
        catch(ServerException e)
        {
            ServerLogger.log(e);
            throw e;
        }
        return policyObj;
    }


	/**
	 * Mac counterpart of buildFirewallPolicy. Errors are logged, not thrown, and the object is
	 * returned even when its compile failed after construction, in which case it has no link on
	 * the location.
	 */
	protected FwFirewallPolicyObjectMac buildFirewallPolicyMac(ConfigManager manager, GUID domainId,
	        SemLocationConfig locationConfig, SemClientGroup clientGroup, String locName, GlobalGroups outGlobalGroups,
	        com.ralrora.scm.common.configobject.agent.Location outLocation, boolean isQuarantine) {
		FwFirewallPolicyObjectMac policyObjMac = null;
		try {
			policyObjMac = new FwFirewallPolicyObjectMac(locationConfig, clientGroup, locName, outGlobalGroups,
			        manager, domainId, isQuarantine);
			String linkNameMac = policyObjMac.compile();
			MacLocalSecuritySettingLink outPolicyLinkMac = new MacLocalSecuritySettingLink();
			outPolicyLinkMac.setContent(linkNameMac);
			outLocation.setOptMacLocalSecuritySettingLink(outPolicyLinkMac);
			updateCurrentT(policyObjMac);
		} catch (ServerException e) {
			ServerLogger.log(e);
		}

		return policyObjMac;
	}

	/**
	 * Only the applied policy is compiled, never the local one. The first location using a policy
	 * compiles it, enables the HI flag and caches the HostIntegrity and log viewer value; later
	 * locations reuse both. A disabled policy records its T but caches nothing, so it is loaded
	 * again for each location.
	 */
	private void buildHostIntegrityPolicy(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig,
	        String locationId, Map<String, String> hostIntegrityMap, Profile outProfile, GlobalGroups outGlobalGroups,
	        com.ralrora.scm.common.configobject.agent.Location outLocation, LogViewerInterface outLogViewer) {
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null) {
			return;
		}

		ObjReference hiPolicyRef = appliedPolicy.getObjReferenceByTypeAndName("HiHostIntegrityPolicy",
		        "HostIntegrityApplied");
		if (hiPolicyRef == null) {
			return;
		}

		HostIntegrity outHostIntegrity = null;
		Object cached = compilingLinkMap.get(hiPolicyRef.getTargetId());
		if (cached == null) {
			try {
				HiHostIntegrityPolicy hiPolicy = ConfigManager.getReadonlyConfigManager()
				        .getHiHostIntegrityPolicyObject(new GUID(hiPolicyRef.getTargetId()), domainId);
				// Recorded before the enable check, so a change to a disabled policy still counts.
				updateCurrentT(hiPolicy);
				if (Utility.getBooleanValue(hiPolicy.getOptEnable(), hiPolicy.getDefEnable())) {

					HiHostIntegrityPolicyObject hiObj = new HiHostIntegrityPolicyObject(hiPolicy, domainId,
					        luContentArray, outProfile, outGlobalGroups, outLocation);
					outHostIntegrity = hiObj.compile(hostIntegrityMap);
					outLocation.setOptHostIntegrity(outHostIntegrity);
					locationHIPolicyEnable = true;
					// outLogViewer is the object the quarantine copy of this location later
					// receives.
					outLogViewer.setOptShowHILogDetails(hiObj.getOutLogViewer());
					updateCurrentT(hiObj);

					((Map) compilingLinkMap).put(hiPolicyRef.getTargetId(), outHostIntegrity);
					// Both caches use the policy id, so the cached branch below can fetch the
					// matching log viewer value.
					verboseMap.put(hiPolicyRef.getTargetId(), hiObj.getOutLogViewer());
					dependencyMap.putAll(hiObj.getDependencyMap());
				} else {
					return;
				}
			} catch (ServerException e) {
				// A failure leaves this location without host integrity and does not stop the
				// compile.
				ServerLogger.log(e);
			}
		} else {
			outHostIntegrity = (HostIntegrity) cached;
			outLocation.setOptHostIntegrity(outHostIntegrity);
			// The cached HostIntegrity object itself is set on this location, not a new one.
			outLogViewer.setOptShowHILogDetails(verboseMap.get(hiPolicyRef.getTargetId()));

			locationHIPolicyEnable = true;
		}
		return;
	}

	/**
	 * Example: {m1 to 5, m2 to empty} gives LiveUpdate<m1,5>,LiveUpdate<m2>; the order follows the
	 * HashMap's iteration.
	 */
	private String buildDependencyString() {
		StringBuffer depends = new StringBuffer();
		Iterator<String> iter = dependencyMap.keySet().iterator();
		while (iter.hasNext()) {
			String moniker = iter.next();
			String sequence = dependencyMap.get(moniker);
			if (depends.length() > 0) {
				depends.append(",");
			}
			depends.append("LiveUpdate<" + moniker);
			if (!StringUtilities.isEmpty(sequence)) {
				depends.append("," + sequence);
			}
			depends.append(">");
		}

		return depends.toString();
	}

	/**
	 * Links a location to OS protection and adds the lockdown rule. Quarantine runs only with a
	 * quarantine reference. With no applied reference, only the lockdown rule or an empty policy
	 * is built. An explicitly disabled policy records its T and gets the lockdown rule when
	 * lockdown is on, or an empty policy otherwise. An enabled policy is compiled once per run and
	 * cached by id, and its device blocker is processed on every call.
	 */
	private void buildOSProtectionPolicy(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig,
	        String lockDownLinkName, GlobalGroups outGlobalGroups,
	        com.ralrora.scm.common.configobject.agent.Location outLocation, boolean isQuaratine,
	        boolean lockDownEnabled) {

		// if we're doing quarantine osp compile and there is no reference to an osp
		// object from the parent location, then we don't do anything for quarantine osp
		if (isQuaratine) {
			boolean hasOSPRef = Spa50CompilerHandler.hasQuarantineOspPolicyReference(locationConfig);
			if (!hasOSPRef) {
				return;
			}
		}

		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null) {
			buildLockDownOSProtectionRule(null, lockDownLinkName, outGlobalGroups, outLocation, lockDownEnabled);
			return;
		}

		ObjReference osPolicyRef = null;

		if (isQuaratine) {
			osPolicyRef = appliedPolicy.getObjReferenceByTypeAndName("OpAppProtectionPolicy",
			        "QuarantineOSPPolicyApplied");
		} else {
			osPolicyRef = appliedPolicy.getObjReferenceByTypeAndName("OpAppProtectionPolicy",
			        "OpAppProtectionPolicyApplied");
		}

		if (osPolicyRef == null) {
			buildLockDownOSProtectionRule(null, lockDownLinkName, outGlobalGroups, outLocation, lockDownEnabled);
			return;
		}

		OSProtectionSettingGroupLink outOsPolicyLink = null;

		try {
			OpAppProtectionPolicy osPolicy = ConfigManager.getReadonlyConfigManager()
			        .getOpAppProtectionPolicyObject(new GUID(osPolicyRef.getTargetId()), domainId);

			// Only an explicit false counts as disabled; null counts as enabled.
			if (osPolicy.getOptEnable() != null && osPolicy.getOptEnable() == false) {
				updateCurrentT(osPolicy);
				if (lockDownEnabled) {
					buildLockDownOSProtectionRule(null, lockDownLinkName, outGlobalGroups, outLocation, lockDownEnabled);
				} else {
					buildEmptyOSProtectionPolicy(outGlobalGroups, outLocation, lockDownEnabled);
				}
				return;
			}

			// On a cache hit the lockdown rule is not added again; it went into the shared group
			// when the policy was first compiled.
			Object cached = compilingLinkMap.get(osPolicy.getId());
			if (cached == null) {
				updateCurrentT(osPolicy);
				OpAppProtectionPolicyObject osPolicyObj = new OpAppProtectionPolicyObject(osPolicy, outGlobalGroups,
				        domainId);
				String linkName = osPolicyObj.compile();
				outOsPolicyLink = new OSProtectionSettingGroupLink();
				outOsPolicyLink.setContent(linkName);
				outLocation.setOptOSProtectionSettingGroupLink(outOsPolicyLink);
				buildLockDownOSProtectionRule(osPolicyObj.getOutOSPolicy(), lockDownLinkName, outGlobalGroups,
				        outLocation, lockDownEnabled);
				((Map) compilingLinkMap).put(osPolicy.getId(), outOsPolicyLink);
				updateCurrentT(osPolicyObj);
			} else {
				outOsPolicyLink = (OSProtectionSettingGroupLink) cached;
				outLocation.setOptOSProtectionSettingGroupLink(outOsPolicyLink);
			}

			// Runs for new and cached policies alike; buildDeviceManager keeps its own cache by
			// device blocker.
			AppProtectionSetting appSetting = osPolicy.getAppProtectionSetting();
			OpDeviceBlocker deviceBlocker = appSetting.getOptOpDeviceBlocker();
			if (deviceBlocker != null) {
				buildDeviceManager(domainId, deviceBlocker, outGlobalGroups, outLocation);
			}
		} catch (ServerException e) {
			// A failure is logged; links set before it stay on the location.
			ServerLogger.log(e);
		}
	}

	/**
	 * Creates an OS protection group named OP_Policy_@ plus the location id, with OS protection
	 * set to lockDownEnabled, and a device manager group named by the location id with device
	 * control off, each linked from the location.
	 */
	private void buildEmptyOSProtectionPolicy(GlobalGroups outGlobalGroups,
	        com.ralrora.scm.common.configobject.agent.Location outLocation, boolean lockDownEnabled) {
		ServerLogger.debugThreadFine("Inside buildEmptyOSProtectionPolicy, lockDownEnabled = " + lockDownEnabled);
		OSProtectionSettingGroup outOSPolicy = new OSProtectionSettingGroup();

		// Create an empty OS protection setting group and an empty device manager
		// setting group for the location, with device control disabled.

		outOSPolicy.setName("OP_Policy_@" + outLocation.getId());
		OSProtectionSettingGroupZone outOsProtectionZone = outGlobalGroups.getOptOSProtectionSettingGroupZone();
		if (outOsProtectionZone == null) {
			outOsProtectionZone = new OSProtectionSettingGroupZone();
			outGlobalGroups.setOptOSProtectionSettingGroupZone(outOsProtectionZone);
		}

		outOsProtectionZone.addOSProtectionSettingGroup(outOSPolicy);
		OSProtectionSettingGroupLink outOsPolicyLink = new OSProtectionSettingGroupLink();
		outOsPolicyLink.setContent("OP_Policy_@" + outLocation.getId());
		outLocation.setOptOSProtectionSettingGroupLink(outOsPolicyLink);
		outOSPolicy.setOptEnableOSProtection(lockDownEnabled);
		ServerLogger.debugThreadFine("enable os proetction value set = " + outOSPolicy.getOptEnableOSProtection());

		DeviceManagerSettingGroupLink outLink = new DeviceManagerSettingGroupLink();
		outLink.setContent(outLocation.getId());
		outLocation.setOptDeviceManagerSettingGroupLink(outLink);
		DeviceManagerSettingGroupZone outZone = outGlobalGroups.getOptDeviceManagerSettingGroupZone();
		if (outZone == null) {
			outZone = new DeviceManagerSettingGroupZone();
			outGlobalGroups.setOptDeviceManagerSettingGroupZone(outZone);
		}

		DeviceManagerSettingGroup outGroup = new DeviceManagerSettingGroup();
		outGroup.setName(outLocation.getId());
		outZone.addDeviceManagerSettingGroup(outGroup);

		outGroup.setOptEnableDeviceControl(Boolean.FALSE);

	}

	private void buildDeviceManager(GUID domainId, OpDeviceBlocker deviceBlocker, GlobalGroups outGlobalGroups,
	        com.ralrora.scm.common.configobject.agent.Location outLocation) throws ServerException {
		if (deviceBlocker == null) {
			return;
		}

		boolean enabled = deviceBlocker.getOptEnable() == null ? deviceBlocker.getDefEnable() : deviceBlocker
		        .getOptEnable();
		if (!enabled) {
			return;
		}

		Object cached = compilingLinkMap.get(deviceBlocker.getI());
		if (cached != null) {
			DeviceManagerSettingGroupLink outLink = (DeviceManagerSettingGroupLink) cached;
			outLocation.setOptDeviceManagerSettingGroupLink(outLink);
			return;
		}

		// When the device blocker notification is enabled, the Device Manager Link is
		// created even if the allow and blocked device lists are empty.
		boolean bAlwaysCreateLink = false;
		OpDeviceBlockerNotification notification = deviceBlocker.getOptOpDeviceBlockerNotification();
		// The notification enable flag defaults to false here when unset.
		if ((notification != null) && (Utility.getBooleanValue(notification.getOptEnable(), Boolean.valueOf(false)))) {
			bAlwaysCreateLink = true;
		}

		OpExcludedDeviceArray allowedDevices = deviceBlocker.getOptOpExcludedDeviceArray();
		// Allow is built before block, so the allow control device comes first in the group.
		boolean hasAllowedDeviceCon = buildDeviceManager_AddAllowedControlDevice(allowedDevices, domainId,
		        outLocation.getId(), deviceBlocker, outGlobalGroups, bAlwaysCreateLink);

		OpBlockedDeviceClassArray blockedDevices = deviceBlocker.getOptOpBlockedDeviceClassArray();
		boolean hasBlockedDeviceCon = buildDeviceManager_AddBlockedControlDevice(blockedDevices, domainId,
		        outLocation.getId(), deviceBlocker, outGlobalGroups, bAlwaysCreateLink);

		// No link is created when neither list produced a control device.
		if (hasAllowedDeviceCon || hasBlockedDeviceCon) {
			DeviceManagerSettingGroupLink outLink = new DeviceManagerSettingGroupLink();
			outLink.setContent(outLocation.getId());
			outLocation.setOptDeviceManagerSettingGroupLink(outLink);
			((Map) compilingLinkMap).put(deviceBlocker.getI(), outLink);
		}
	}

	/**
	 * Returns false without building anything when the notification does not force a link and the
	 * list is missing, disabled or empty. Otherwise builds the block action group and one control
	 * device, then adds a device class per referenced device that loads; with the force flag an
	 * empty or disabled list gives an empty control device.
	 */
	private boolean buildDeviceManager_AddBlockedControlDevice(OpBlockedDeviceClassArray blockedDevices, GUID domainId,
	        String locationId, OpDeviceBlocker deviceBlocker, GlobalGroups outGlobalGroups, boolean bAlwaysCreateLink)
	        throws ServerException {

		boolean enabled = false;
		if (blockedDevices != null) {
			enabled = blockedDevices.getOptEnable() == null ? blockedDevices.getDefEnable() : blockedDevices
			        .getOptEnable();
		}

		// If bAlwaysCreateLink is set, we will still create the Link even if the
		// device blocked list is empty....
		if (!bAlwaysCreateLink) {
			// No Group Link is required to be created, if ...
			// the blockedDevices isn't defined or,
			// the blockedDevices isn't enabled or,
			// the blocked devices list doesn't have 1 or more references
			if (blockedDevices == null || !enabled || blockedDevices.getObjReferenceCount() < 1) {
				return false;
			}
		}

		String nameDeviceActionGroupForBlock = buildDeviceManager_AddDeviceActionGroup(DeviceAction.BLOCK, locationId,
		        deviceBlocker, outGlobalGroups);

		ControlDevice outControlDevice = buildDeviceManager_AddControlDevice(nameDeviceActionGroupForBlock, locationId,
		        outGlobalGroups);

		DeviceClass outDeviceClass = null;
		// The null and enabled tests sit in the loop condition because a forced link can reach
		// here with no usable list.
		for (int i = 0; blockedDevices != null && enabled && i < blockedDevices.getObjReferenceCount(); i++) {
			ObjReference o = blockedDevices.getObjReference(i);
			if (o != null) {
				OpDevice device = ConfigManager.getReadonlyConfigManager().getOpDeviceObject(new GUID(o.getTargetId()),
				        domainId);
				if (device != null) {
					updateCurrentT(device);
					outDeviceClass = new DeviceClass();
					outDeviceClass.setOptDescription(device.getName());
					// A non-empty instance id is matched as a converted pattern of type Instance;
					// otherwise the class GUID is used.
					if (device.getOptDeviceInstanceId() != null && !device.getOptDeviceInstanceId().equals("")) {
						outDeviceClass.setId(RegexUtilForFileName.convertToRegex(device.getOptDeviceInstanceId(), false));
						outDeviceClass.setOptType("Instance");
					} else {
						outDeviceClass.setId(device.getOptDeviceClassGuid());
						outDeviceClass.setOptType("GUID");
					}
					outControlDevice.addDeviceClass(outDeviceClass);
				}
			}
		}

		// We should always return the link created
		return true;
	}

	/**
	 * @return boolean whether or not a device action group for the allow action was created
	 * @throws ServerException
	 */
	private boolean buildDeviceManager_AddAllowedControlDevice(OpExcludedDeviceArray allowedDevices, GUID domainId,
	        String locationId, OpDeviceBlocker deviceBlocker, GlobalGroups outGlobalGroups, boolean bAlwaysCreateLink)
	        throws ServerException {

		// Same rules as the block list, building the allow action group instead.
		boolean enabled = false;
		if (allowedDevices != null) {
			enabled = allowedDevices.getOptEnable() == null ? allowedDevices.getDefEnable() : allowedDevices
			        .getOptEnable();
		}

		// If we don't have a ControlDevice for either allowed or blocked list, there is
		// no Group Link to create
		if (!bAlwaysCreateLink) {
			// No Group Link is required if ...
			// 1. allowedDevice list doesn't exist or is disabled
			// 2. allowedDevice list doesn't have any objReferences
			// Group Link not required to be created then
			if (allowedDevices == null || !enabled || allowedDevices.getObjReferenceCount() < 1) {
				return false;
			}
		}

		String nameDeviceActionGroupForAllow = buildDeviceManager_AddDeviceActionGroup(DeviceAction.ALLOW, locationId,
		        deviceBlocker, outGlobalGroups);

		ControlDevice outControlDevice = buildDeviceManager_AddControlDevice(nameDeviceActionGroupForAllow, locationId,
		        outGlobalGroups);

		DeviceClass outDeviceClass = null;
		for (int i = 0; allowedDevices != null && enabled && i < allowedDevices.getObjReferenceCount(); i++) {
			ObjReference o = allowedDevices.getObjReference(i);
			if (o != null) {
				OpDevice device = ConfigManager.getReadonlyConfigManager().getOpDeviceObject(new GUID(o.getTargetId()),
				        domainId);
				if (device != null) {
					updateCurrentT(device);
					outDeviceClass = new DeviceClass();
					outDeviceClass.setOptDescription(device.getName());
					if (device.getOptDeviceInstanceId() != null && !device.getOptDeviceInstanceId().equals("")) {
						outDeviceClass.setId(RegexUtilForFileName.convertToRegex(device.getOptDeviceInstanceId(), false));
						outDeviceClass.setOptType("Instance");
					} else {
						outDeviceClass.setId(device.getOptDeviceClassGuid());
						outDeviceClass.setOptType("GUID");
					}
					outControlDevice.addDeviceClass(outDeviceClass);
				}
			}
		}

		// We must have created a ControlDevice for the allow action
		return true;
	}

    /**
     * Finds or creates the device manager group named by the location id, so allow and block
     * devices for one location share one group. Each call adds a new control device and turns
     * device control on.
     */
    private ControlDevice buildDeviceManager_AddControlDevice(String nameDeviceActionGroup, String locationId, GlobalGroups outGlobalGroups) throws ServerException {
        DeviceManagerSettingGroupZone outZone = outGlobalGroups.getOptDeviceManagerSettingGroupZone();
        DeviceManagerSettingGroup outGroup = null;
        
        if (outZone != null) {
            // look for a match for locationId here
            for (int i = 0; i < outZone.getDeviceManagerSettingGroupCount(); i++) {
                DeviceManagerSettingGroup group = outZone.getDeviceManagerSettingGroup(i);
                if (group.getName().equals(locationId)) {
                    outGroup = group;
                    break;
                }                
            }
        } else {
            outZone = new DeviceManagerSettingGroupZone();
            outGlobalGroups.setOptDeviceManagerSettingGroupZone(outZone);
        }

        if (outGroup == null) {
            outGroup = new DeviceManagerSettingGroup();
            outGroup.setName(locationId);
            outZone.addDeviceManagerSettingGroup(outGroup);
        }

        ControlDevice outControlDevice = new ControlDevice();
        outControlDevice.setDeviceActionGroupLink(nameDeviceActionGroup);
        outGroup.addControlDevice(outControlDevice);
        outGroup.setOptEnableDeviceControl(Boolean.TRUE);

        return outControlDevice;
    }
    /** 
     * Builds a device action group for the device blocker and returns its name.
     */
    private String buildDeviceManager_AddDeviceActionGroup(Integer type, String locationId, OpDeviceBlocker deviceBlocker, GlobalGroups outGlobalGroups ) {
        DeviceAction outDeviceAction = new DeviceAction();
        outDeviceAction.setAction(type);

        boolean log = (deviceBlocker.getOptLogIt() == null) ? deviceBlocker.getDefLogIt() : deviceBlocker.getOptLogIt();
        outDeviceAction.setOptLogEvent(log);

        // A missing notification section is replaced by a new one, so its schema defaults apply.
        OpDeviceBlockerNotification  notification = deviceBlocker.getOptOpDeviceBlockerNotification();
        if(notification == null){
            notification = new OpDeviceBlockerNotification();
        }
        boolean enabledNotification =  (notification.getOptEnable() == null) ? notification.getDefEnable() : notification.getOptEnable();
        outDeviceAction.setOptNotificationEnable(enabledNotification);

        String text =  (notification.getOptAdditionalText() == null) ? "" : notification.getOptAdditionalText();
        outDeviceAction.setOptNotificationAdditionalText(text);

        DeviceActionGroup outDeviceActionGroup = new DeviceActionGroup();
        String nameDeviceActionGroup = "";

        // Names are Block_ or Allow_ plus the location id; any other type leaves an empty name.
        if(type.equals(DeviceAction.BLOCK)){
            nameDeviceActionGroup = "Block_" + locationId;
        }else if(type.equals(DeviceAction.ALLOW)){
            nameDeviceActionGroup = "Allow_" + locationId;
        }
        outDeviceActionGroup.setName(nameDeviceActionGroup);

        outDeviceActionGroup.addDeviceAction(outDeviceAction);
        DeviceActionGroupZone outDeviceActionGroupZone = outGlobalGroups.getOptDeviceActionGroupZone();

        if (outDeviceActionGroupZone == null) {
            outDeviceActionGroupZone = new DeviceActionGroupZone();
            outGlobalGroups.setOptDeviceActionGroupZone(outDeviceActionGroupZone);
        }

        outDeviceActionGroupZone.addDeviceActionGroup(outDeviceActionGroup);

        return nameDeviceActionGroup;
    }

    /**
     * Build lock down OS protection rule for the agent
     * 
     * If lockDownLinkName is set, the rule is added to outOSPolicy, which is
     * created and linked to outLocation first when it is null.
     *
     * If lockDownLinkName is empty and outLocation has no OS protection policy
     * link, an empty OS protection policy is built.
     */
    private void buildLockDownOSProtectionRule(OSProtectionSettingGroup outOSPolicy, String lockDownLinkName, GlobalGroups outGlobalGroups, com.ralrora.scm.common.configobject.agent.Location outLocation, boolean lockDownEnabled) {
        ServerLogger.debugThreadFine("Inside buildLockDownOSProtectionRule, lockDownEabled = " + lockDownEnabled);
        
        if(lockDownLinkName!=null && lockDownLinkName.length()>0)
        {
            // we have a lock down rule
            ServerLogger.debugThreadFine("Lockdown link name = " + lockDownLinkName);
            // if we don't have a policy, build a policy first to cantain the rule
            if (outOSPolicy == null) {
                // build a policy to contain lockdown rule. 
                outOSPolicy = new OSProtectionSettingGroup();
                
                // The group name depends on the location name, and the link below points at it.
                outOSPolicy.setName("WhiteList for " + outLocation.getName());
                
                // add the policy to global groups
                OSProtectionSettingGroupZone outOsProtectionZone = outGlobalGroups.getOptOSProtectionSettingGroupZone();
                if(outOsProtectionZone==null)
                {
                    outOsProtectionZone = new OSProtectionSettingGroupZone();
                    outGlobalGroups.setOptOSProtectionSettingGroupZone(outOsProtectionZone);
                }
                
                outOsProtectionZone.addOSProtectionSettingGroup(outOSPolicy);
                
                // set the ref
                OSProtectionSettingGroupLink outOsPolicyLink = new OSProtectionSettingGroupLink();
                outOsPolicyLink.setContent(outOSPolicy.getName());
                
                outLocation.setOptOSProtectionSettingGroupLink(outOsPolicyLink);               
            }
            
            // set the lockdown link name
            // add a new ProcessPermissionsGroupLink 
            ProcessPermissionsGroupLink outPermissionLink = new ProcessPermissionsGroupLink();
            outPermissionLink.setContent(lockDownLinkName);
            // When outOSPolicy came from a compiled policy, the rule joins that shared group.
            outOSPolicy.addProcessPermissionsGroupLink(outPermissionLink);
            
            //enable os protection
            ServerLogger.debugThreadFine("Setting enable os protection = " + lockDownEnabled);
            // Sets the group's OS protection to lockDownEnabled, also on a group that came from a
            // compiled policy.
            outOSPolicy.setOptEnableOSProtection(lockDownEnabled);
            
        }
        else 
        {
            ServerLogger.debugThreadFine("Inside buildLockDownOSProtectionRule, llockDownLinkName is null");
            // Without a lockdown name, an empty policy is built only when the location has no OS
            // protection link yet.
            if(outLocation.getOptOSProtectionSettingGroupLink()==null)
            {
                ServerLogger.debugThreadFine("building empty os proection policy");
                buildEmptyOSProtectionPolicy(outGlobalGroups, outLocation, lockDownEnabled);
            }
            else
            {
                ServerLogger.debugThreadFine("outLocation.getOptOSProtectionSettingGroupLink() is not null, nothing to do");
            }
        }
    }
    
    /**
     * Adds one application group: a wildcard executable with lockdown on and the policy's DLL
     * options, then each excluded executable imported from its own document with lockdown off.
     * Only an explicit false skips the group. IO and validation failures become a ServerException,
     * which ends compile.
     */
    private void buildAppAuthenticationApplicationList(AppAuthenticationProtection appAuthentication, ApplicationGroupZone outAppGroupZone) throws ServerException {
        // build the applications only if application authentication is not disabled.
        if(!Boolean.FALSE.equals(appAuthentication.getOptEnable())) {       
            ApplicationGroup outAppGroup = new ApplicationGroup();
            outAppGroup.setName("App_Authentication_Group@" + appAuthentication.getI());
            
            // add a blanket lockdown application item to the App Authentication Group. 
            com.ralrora.scm.common.configobject.agent.Executable outMonitorAll = new com.ralrora.scm.common.configobject.agent.Executable();
            outMonitorAll.setOptFileName("*");
            outMonitorAll.setOptLockdown(Boolean.TRUE);  
            
            DllAuthentication outDllAuth = new DllAuthentication();
            // dll options.
            outDllAuth.setOptAllowNewDll(appAuthentication.getOptAllowNewDll());
            outDllAuth.setOptAllowDllChange(appAuthentication.getOptAllowDllChange()); 
            outDllAuth.setOptAllowKnownNewDll((appAuthentication.getOptAllowKnownNewDll())); 
            outMonitorAll.setOptDllAuthentication(outDllAuth);
            outAppGroup.addExecutable(outMonitorAll);
            
            ExcludedAppArray excludedApp = appAuthentication.getExcludedAppArray();
            for (Executable exe : excludedApp.getExecutable()) {
                
                try {             
                    Document doc = exe.getDocument();
                    com.ralrora.scm.common.configobject.agent.Executable outExe = new com.ralrora.scm.common.configobject.agent.Executable();                    
                    // Imports every element of the schema executable, then overrides lockdown and
                    // description.
                    outExe.importFromElement(doc.getDocumentElement());
                    
                    // set the lockdown to false for the excluded application. 
                    outExe.setOptLockdown(Boolean.FALSE);
                    
                    // set file description
                    outExe.setOptDescription(exe.getOptFileDescription());
                    
                    outAppGroup.addExecutable(outExe);
                    
                } catch (IOException e) {
                    ServerLogger.log(e);
                    throw new ServerException(e);
                } catch (ValidationException e) {
                    ServerLogger.log(e);
                    throw new ServerException(e);
                }
            }
            outAppGroupZone.addApplicationGroup(outAppGroup);
        }
    }

    /** 
     * @param log the <code>com.ralrora.scm.common.configobject.schema.Log</code> object.
     * 
     * @return if every log is disabled, return null.
     */
    private com.ralrora.scm.common.configobject.agent.Log getOutLog(Log log) {
        com.ralrora.scm.common.configobject.agent.Log outLog = null;

        SystemLogSetting systemLog = log.getOptSystemLogSetting();
        // Each of the five log types is copied when present and not explicitly disabled; the
        // output object is created on the first such type.
        if(systemLog != null && !Boolean.FALSE.equals(systemLog.getOptEnable())) {
            if (outLog == null) {
                outLog = new com.ralrora.scm.common.configobject.agent.Log();
        }

            outLog.setOptMaxSystemLogSize(systemLog.getOptMaxLogSize());
            outLog.setOptMaxSystemLogDays(systemLog.getOptMaxLogDays());
            outLog.setOptMaxSystemLogDamperPeriod(systemLog.getOptMaxLogDamperPeriod());
            outLog.setOptMaxSystemLogDamperIdleTime(systemLog.getOptMaxLogDamperIdleTime());
        }
        
        SecurityLogSetting securityLog = log.getOptSecurityLogSetting();
        if(securityLog != null && !Boolean.FALSE.equals(securityLog.getOptEnable())) {
            if (outLog == null) {
                outLog = new com.ralrora.scm.common.configobject.agent.Log();
        }

            outLog.setOptMaxSecurityLogSize(securityLog.getOptMaxLogSize());
            outLog.setOptMaxSecurityLogDays(securityLog.getOptMaxLogDays());
            outLog.setOptMaxSecurityLogDamperPeriod(securityLog.getOptMaxLogDamperPeriod());
            outLog.setOptMaxSecurityLogDamperIdleTime(securityLog.getOptMaxLogDamperIdleTime());
        }
        
        TrafficLogSetting trafficLog = log.getOptTrafficLogSetting();
        if(trafficLog != null && !Boolean.FALSE.equals(trafficLog.getOptEnable())) {
            if (outLog == null) {
                outLog = new com.ralrora.scm.common.configobject.agent.Log();
        }

            outLog.setOptMaxTrafficLogSize(trafficLog.getOptMaxLogSize());
            outLog.setOptMaxTrafficLogDays(trafficLog.getOptMaxLogDays());
            outLog.setOptMaxTrafficLogDamperPeriod(trafficLog.getOptMaxLogDamperPeriod());
            outLog.setOptMaxTrafficLogDamperIdleTime(trafficLog.getOptMaxLogDamperIdleTime());
        }
        
        PacketLogSetting packetLog = log.getOptPacketLogSetting();
        if(packetLog != null && !Boolean.FALSE.equals(packetLog.getOptEnable())) {
            if (outLog == null) {
                outLog = new com.ralrora.scm.common.configobject.agent.Log();
        }

            outLog.setOptMaxRawTrafficLogSize(packetLog.getOptMaxLogSize());
            outLog.setOptMaxRawTrafficLogDays(packetLog.getOptMaxLogDays());
            outLog.setOptMaxRawTrafficLogDamperPeriod(packetLog.getOptMaxLogDamperPeriod());
            outLog.setOptMaxRawTrafficLogDamperIdleTime(packetLog.getOptMaxLogDamperIdleTime());
        }
        
        BehaviorLogSetting processLog = log.getOptBehaviorLogSetting();
        // The behavior log copies only size and days, no damper values.
        if(processLog != null && !Boolean.FALSE.equals(processLog.getOptEnable())) {
            if (outLog == null) {
                outLog = new com.ralrora.scm.common.configobject.agent.Log();
        }

            outLog.setOptMaxProcessLogSize(processLog.getOptMaxLogSize());
            outLog.setOptMaxProcessLogDays(processLog.getOptMaxLogDays());
        }
        
        return outLog;
    }

    /**
     * compile the fw host (object)group or exclusion group into agent host group.
     *
     * @param hostGroupList - Map of host group id and the outgoing host link name.
     * @param hostGroupID - the host group id to be compiled
     * @param domainId - the domain config object this host group belongs to 
     * @param outGlobalGroups - the global group for the outgoing agent profile
     * @return outgoing agent host link name
     */           
    private String compileHostGroup(Map<String, String> hostGroupList, String hostGroupID, GUID domainId, GlobalGroups outGlobalGroups) throws ServerException {
        String linkName = null;
        
        // The map is local to one buildOutAlSignature call; a group that compiles to nothing is
        // stored as null and is not loaded again in that call.
        if(!hostGroupList.containsKey(hostGroupID)) {
            List<FwHostContainer> hostList = new ArrayList<FwHostContainer>();           
            FwNetworkHostGroup hostGroup = manager.getFwNetworkHostGroupObject(new GUID(hostGroupID), domainId);
            
            FwHostContainer fwContainer = hostGroup.getFwHostContainer();
            if(fwContainer != null) {
                hostList.add(fwContainer);
            }
 
            if(hostList.size() > 0) {
                FwHostGroupObject hostGroupObj = new FwHostGroupObject(hostList, outGlobalGroups, domainId);
                if(!hostGroupObj.isEmpty()) {                   
                    // Compiled only when the group has a host container that is not empty.
                    linkName = hostGroupObj.compile(hostGroup.getI(), false);
                }
            }
            
            // The host group's T and id are recorded right after this, even when no link name came
            // out.
            hostGroupList.put(hostGroupID, linkName);
            
            // update the current t for the host group object
            updateCurrentT(hostGroup);
        } else {
            linkName = hostGroupList.get(hostGroupID);
        }

        return linkName;
    }

    
    /**
     * Builds the agent location awareness signatures and query settings from the schema location.
     * @param location schema location to read
     * @param outNiGroupZone zone that receives the generated network interface groups
     * @param outLocation agent location to fill
     * @param outGlobalGroups global groups that receive compiled host groups
     * @param domainId domain of the host groups
     * @throws ServerException
     */
    public void buildOutAlSignature(
                            Location location,
                            NetworkInterfaceGroupZone outNiGroupZone,
                            com.ralrora.scm.common.configobject.agent.Location outLocation,
                            GlobalGroups outGlobalGroups,
                            GUID domainId
                            ) throws ServerException{
        // host groups
        Map<String, String> hostGroupList = new HashMap<String, String>();
        // build out a signatures 
        boolean enable = false;
        {
            // ICMP and DNS query frequencies are multiplied by 1000 on the way to the agent.
            // Example: 30 becomes 30000.
            ICMPQuery querySchema = location.getOptICMPQuery();
            if (querySchema != null) {
                if (querySchema.getOptEnable() == null) {
                    enable = querySchema.getDefEnable();
                } else {
                    enable = querySchema.getOptEnable();
                }
                if (enable) {
                    com.ralrora.scm.common.configobject.agent.ICMPQuery queryAgent
                        = new com.ralrora.scm.common.configobject.agent.ICMPQuery();
                    if (querySchema.getOptFrequency() != null) {
                        queryAgent.setOptFrequency(querySchema.getOptFrequency().intValue() * 1000L);
                    }
                    outLocation.setOptICMPQuery(queryAgent);
                }
            }
        }
        {
            DnsQuery dnsQuerySchema = location.getOptDnsQuery();
            if (dnsQuerySchema != null) {
                if (dnsQuerySchema.getOptEnable() == null) {
                    enable = dnsQuerySchema.getDefEnable();
                } else {
                    enable = dnsQuerySchema.getOptEnable();
                }
                if (enable) {
                    com.ralrora.scm.common.configobject.agent.DnsQuery dnsQueryAgent
                        = new com.ralrora.scm.common.configobject.agent.DnsQuery();
                    if (dnsQuerySchema.getOptFrequency() != null) {
                        dnsQueryAgent.setOptFrequency(dnsQuerySchema.getOptFrequency().intValue() * 1000L);
                    }
                    outLocation.setOptDnsQuery(dnsQueryAgent);
                }
            }
        }
        // One agent signature per schema signature; within it every criterion type is converted
        // entry by entry.
        for (int alIndex = 0; alIndex < location.getAlSignatureCount(); alIndex++) {
            com.ralrora.scm.common.configobject.schema.AlSignature agentAlSignature
                = location.getAlSignature(alIndex);
            AlSignature outAlSignature = new AlSignature();
            for (int i = 0; i < agentAlSignature.getGatewayAddressCount(); i++) {
                GatewayAddress gatewayAddress = agentAlSignature.getGatewayAddress(i);
                com.ralrora.scm.common.configobject.agent.GatewayAddress outGatewayAddress
                    = new com.ralrora.scm.common.configobject.agent.GatewayAddress();
                outAlSignature.addGatewayAddress(outGatewayAddress);
                // The operator falls back to the schema default; anything but EQUAL becomes
                // NOT_EQUAL.
                boolean operator
                    = GatewayAddress.EQUAL.equals(gatewayAddress.getOptOperator() != null
                                                  ? gatewayAddress.getOptOperator()
                                                  : gatewayAddress.getDefOperator());
                outGatewayAddress.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.GatewayAddress.EQUAL
                        : com.ralrora.scm.common.configobject.agent.GatewayAddress.NOT_EQUAL);
                for (int ii = 0; ii < gatewayAddress.getMacAddressCount(); ii++) {
                    MacAddress macAddress = gatewayAddress.getMacAddress(ii);
                    com.ralrora.scm.common.configobject.agent.MacAddress outMacAddress
                        = new com.ralrora.scm.common.configobject.agent.MacAddress();
                    outGatewayAddress.addMacAddress(outMacAddress);
                    outMacAddress.setContent(macAddress.getContent());
                    
                }
                for (int ii = 0; ii < gatewayAddress.getSubNetCount(); ii++) {
                    SubNet subNet = gatewayAddress.getSubNet(ii);
                    com.ralrora.scm.common.configobject.agent.SubNet outSubNet
                        = new com.ralrora.scm.common.configobject.agent.SubNet();
                    outGatewayAddress.addSubNet(outSubNet);
                    outSubNet.setNetAddr(subNet.getNetAddr());
                    outSubNet.setNetMask(subNet.getNetMask());
                }
                for (int ii = 0; ii < gatewayAddress.getIpRangeCount(); ii++) {
                    IpRange ipRange = gatewayAddress.getIpRange(ii);
                    com.ralrora.scm.common.configobject.agent.IpRange outIpRange
                        = new com.ralrora.scm.common.configobject.agent.IpRange();
                    outGatewayAddress.addIpRange(outIpRange);
                    outIpRange.setStart(ipRange.getStart());
                    outIpRange.setEnd(ipRange.getEnd());
                }
                for (int ii = 0; ii < gatewayAddress.getIpAddressCount(); ii++) {
                    IpAddress ipAddress = gatewayAddress.getIpAddress(ii);
                    com.ralrora.scm.common.configobject.agent.IpAddress outIpAddress
                        = new com.ralrora.scm.common.configobject.agent.IpAddress();
                    outGatewayAddress.addIpAddress(outIpAddress);
                    outIpAddress.setContent(ipAddress.getContent());
                }
                // host group
                for (int ii = 0; ii < gatewayAddress.getObjReferenceCount(); ii++) {
                    ObjReference objRef = gatewayAddress.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    // Host group references become links named by the compiled group; references
                    // that compile to nothing add no link.
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        outGatewayAddress.addLink(link);
                    }
                }
            }
            
            for (int i = 0; i < agentAlSignature.getDhcpServerAddressCount(); i++) {
                DhcpServerAddress dhcpServerAddress = agentAlSignature.getDhcpServerAddress(i);
                com.ralrora.scm.common.configobject.agent.DhcpServerAddress outDhcpServerAddress
                    = new com.ralrora.scm.common.configobject.agent.DhcpServerAddress();
                outAlSignature.addDhcpServerAddress(outDhcpServerAddress);
                boolean operator
                    = DhcpServerAddress.EQUAL.equals(dhcpServerAddress.getOptOperator() != null
                                                     ? dhcpServerAddress.getOptOperator()
                                                     : dhcpServerAddress.getDefOperator());
                outDhcpServerAddress.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.DhcpServerAddress.EQUAL
                        : com.ralrora.scm.common.configobject.agent.DhcpServerAddress.NOT_EQUAL);
                for (int ii = 0; ii < dhcpServerAddress.getMacAddressCount(); ii++) {
                    MacAddress macAddress = dhcpServerAddress.getMacAddress(ii);
                    com.ralrora.scm.common.configobject.agent.MacAddress outMacAddress
                        = new com.ralrora.scm.common.configobject.agent.MacAddress();
                    outDhcpServerAddress.addMacAddress(outMacAddress);
                    outMacAddress.setContent(macAddress.getContent());
                    
                }
                for (int ii = 0; ii < dhcpServerAddress.getSubNetCount(); ii++) {
                    SubNet subNet = dhcpServerAddress.getSubNet(ii);
                    com.ralrora.scm.common.configobject.agent.SubNet outSubNet
                        = new com.ralrora.scm.common.configobject.agent.SubNet();
                    outDhcpServerAddress.addSubNet(outSubNet);
                    outSubNet.setNetAddr(subNet.getNetAddr());
                    outSubNet.setNetMask(subNet.getNetMask());
                }
                for (int ii = 0; ii < dhcpServerAddress.getIpRangeCount(); ii++) {
                    IpRange ipRange = dhcpServerAddress.getIpRange(ii);
                    com.ralrora.scm.common.configobject.agent.IpRange outIpRange
                        = new com.ralrora.scm.common.configobject.agent.IpRange();
                    outDhcpServerAddress.addIpRange(outIpRange);
                    outIpRange.setStart(ipRange.getStart());
                    outIpRange.setEnd(ipRange.getEnd());
                }
                for (int ii = 0; ii < dhcpServerAddress.getIpAddressCount(); ii++) {
                    IpAddress ipAddress = dhcpServerAddress.getIpAddress(ii);
                    com.ralrora.scm.common.configobject.agent.IpAddress outIpAddress
                        = new com.ralrora.scm.common.configobject.agent.IpAddress();
                    outDhcpServerAddress.addIpAddress(outIpAddress);
                    outIpAddress.setContent(ipAddress.getContent());
                }
                for (int ii = 0; ii < dhcpServerAddress.getObjReferenceCount(); ii++) {
                    ObjReference objRef = dhcpServerAddress.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        outDhcpServerAddress.addLink(link);
                    }
                }
            }
            for (int i = 0; i < agentAlSignature.getLocalHostAddressCount(); i++) {
                LocalHostAddress localHostAddress = agentAlSignature.getLocalHostAddress(i);
                com.ralrora.scm.common.configobject.agent.LocalHostAddress outLocalHostAddress
                    = new com.ralrora.scm.common.configobject.agent.LocalHostAddress();
                outAlSignature.addLocalHostAddress(outLocalHostAddress);
                // An unreadable mode value is logged and replaced by match-any.
                try {
                    outLocalHostAddress.setOptModeValue(localHostAddress.getOptModeValue());
                } catch (ValidationException e) {
                    ServerLogger.log(e);
                    outLocalHostAddress.setOptMode(com.ralrora.scm.common.configobject.agent
                            .LocalHostAddress.MATCH_ANY_HOST_ADDR);
                }
                boolean operator
                    = LocalHostAddress.EQUAL.equals(localHostAddress.getOptOperator() != null
                                                     ? localHostAddress.getOptOperator()
                                                     : localHostAddress.getDefOperator());
                outLocalHostAddress.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.LocalHostAddress.EQUAL
                        : com.ralrora.scm.common.configobject.agent.LocalHostAddress.NOT_EQUAL);
                for (int ii = 0; ii < localHostAddress.getSubNetCount(); ii++) {
                    SubNet subNet = localHostAddress.getSubNet(ii);
                    com.ralrora.scm.common.configobject.agent.SubNet outSubNet
                        = new com.ralrora.scm.common.configobject.agent.SubNet();
                    outLocalHostAddress.addSubNet(outSubNet);
                    outSubNet.setNetAddr(subNet.getNetAddr());
                    outSubNet.setNetMask(subNet.getNetMask());
                }
                for (int ii = 0; ii < localHostAddress.getIpRangeCount(); ii++) {
                    IpRange ipRange = localHostAddress.getIpRange(ii);
                    com.ralrora.scm.common.configobject.agent.IpRange outIpRange
                        = new com.ralrora.scm.common.configobject.agent.IpRange();
                    outLocalHostAddress.addIpRange(outIpRange);
                    outIpRange.setStart(ipRange.getStart());
                    outIpRange.setEnd(ipRange.getEnd());
                }
                for (int ii = 0; ii < localHostAddress.getIpAddressCount(); ii++) {
                    IpAddress ipAddress = localHostAddress.getIpAddress(ii);
                    com.ralrora.scm.common.configobject.agent.IpAddress outIpAddress
                        = new com.ralrora.scm.common.configobject.agent.IpAddress();
                    outLocalHostAddress.addIpAddress(outIpAddress);
                    outIpAddress.setContent(ipAddress.getContent());
                }
                for (int ii = 0; ii < localHostAddress.getObjReferenceCount(); ii++) {
                    ObjReference objRef = localHostAddress.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        outLocalHostAddress.addLink(link);
                    }
                }
            }
            CmsConnection cmsConnection = agentAlSignature.getOptCmsConnection();
            if (cmsConnection != null) {
                com.ralrora.scm.common.configobject.agent.CmsConnection outCmsConnection
                    = new com.ralrora.scm.common.configobject.agent.CmsConnection();
                // Only one connection criterion per signature is copied.
                boolean operator
                    = CmsConnection.EQUAL.equals(cmsConnection.getOptOperator() != null
                                                 ? cmsConnection.getOptOperator()
                                                 : cmsConnection.getDefOperator());
                outCmsConnection.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.CmsConnection.EQUAL
                        : com.ralrora.scm.common.configobject.agent.CmsConnection.NOT_EQUAL);
                outCmsConnection.setConnectionStatus(cmsConnection.getConnectionStatus());
                outAlSignature.addCmsConnection(outCmsConnection);
            }
            for (int i = 0; i < agentAlSignature.getDnsServerAddressCount(); i++) {
                DnsServerAddress dnsServerAddress = agentAlSignature.getDnsServerAddress(i);
                com.ralrora.scm.common.configobject.agent.DnsServerAddress outDnsServerAddress
                    = new com.ralrora.scm.common.configobject.agent.DnsServerAddress();
                outAlSignature.addDnsServerAddress(outDnsServerAddress);
                try {
                    outDnsServerAddress.setOptModeValue(dnsServerAddress.getOptModeValue());
                } catch (ValidationException e) {
                    ServerLogger.log(e);
                    outDnsServerAddress.setOptMode(com.ralrora.scm.common.configobject.agent
                            .DnsServerAddress.MATCH_ANY_HOST_ADDR);
                }
                boolean operator
                    = DnsServerAddress.EQUAL.equals(dnsServerAddress.getOptOperator() != null
                                                    ? dnsServerAddress.getOptOperator()
                                                    : dnsServerAddress.getDefOperator());
                outDnsServerAddress.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.DnsServerAddress.EQUAL
                        : com.ralrora.scm.common.configobject.agent.DnsServerAddress.NOT_EQUAL);
                for (int ii = 0; ii < dnsServerAddress.getSubNetCount(); ii++) {
                    SubNet subNet = dnsServerAddress.getSubNet(ii);
                    com.ralrora.scm.common.configobject.agent.SubNet outSubNet
                        = new com.ralrora.scm.common.configobject.agent.SubNet();
                    outDnsServerAddress.addSubNet(outSubNet);
                    outSubNet.setNetAddr(subNet.getNetAddr());
                    outSubNet.setNetMask(subNet.getNetMask());
                }
                for (int ii = 0; ii < dnsServerAddress.getIpRangeCount(); ii++) {
                    IpRange ipRange = dnsServerAddress.getIpRange(ii);
                    com.ralrora.scm.common.configobject.agent.IpRange outIpRange
                        = new com.ralrora.scm.common.configobject.agent.IpRange();
                    outDnsServerAddress.addIpRange(outIpRange);
                    outIpRange.setStart(ipRange.getStart());
                    outIpRange.setEnd(ipRange.getEnd());
                }
                for (int ii = 0; ii < dnsServerAddress.getIpAddressCount(); ii++) {
                    IpAddress ipAddress = dnsServerAddress.getIpAddress(ii);
                    com.ralrora.scm.common.configobject.agent.IpAddress outIpAddress
                        = new com.ralrora.scm.common.configobject.agent.IpAddress();
                    outDnsServerAddress.addIpAddress(outIpAddress);
                    outIpAddress.setContent(ipAddress.getContent());
                }
                for (int ii = 0; ii < dnsServerAddress.getObjReferenceCount(); ii++) {
                    ObjReference objRef = dnsServerAddress.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        outDnsServerAddress.addLink(link);
                    }
                }
            }
            for (int i = 0; i < agentAlSignature.getWinsServerAddressCount(); i++) {
                WinsServerAddress winsServerAddress = agentAlSignature.getWinsServerAddress(i);
                com.ralrora.scm.common.configobject.agent.WinsServerAddress outWinsServerAddress
                    = new com.ralrora.scm.common.configobject.agent.WinsServerAddress();
                outAlSignature.addWinsServerAddress(outWinsServerAddress);
                try {
                    outWinsServerAddress.setOptModeValue(winsServerAddress.getOptModeValue());
                } catch (ValidationException e) {
                    ServerLogger.log(e);
                    outWinsServerAddress.setOptMode(com.ralrora.scm.common.configobject.agent
                            .WinsServerAddress.MATCH_ANY_HOST_ADDR);
                }
                boolean operator
                    = WinsServerAddress.EQUAL.equals(winsServerAddress.getOptOperator()
                            != null ? winsServerAddress.getOptOperator()
                                    : winsServerAddress.getDefOperator());
                outWinsServerAddress.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.WinsServerAddress.EQUAL
                        : com.ralrora.scm.common.configobject.agent.WinsServerAddress.NOT_EQUAL);
                for (int ii = 0; ii < winsServerAddress.getSubNetCount(); ii++) {
                    SubNet subNet = winsServerAddress.getSubNet(ii);
                    com.ralrora.scm.common.configobject.agent.SubNet outSubNet
                        = new com.ralrora.scm.common.configobject.agent.SubNet();
                    outWinsServerAddress.addSubNet(outSubNet);
                    outSubNet.setNetAddr(subNet.getNetAddr());
                    outSubNet.setNetMask(subNet.getNetMask());
                }
                for (int ii = 0; ii < winsServerAddress.getIpRangeCount(); ii++) {
                    IpRange ipRange = winsServerAddress.getIpRange(ii);
                    com.ralrora.scm.common.configobject.agent.IpRange outIpRange
                        = new com.ralrora.scm.common.configobject.agent.IpRange();
                    outWinsServerAddress.addIpRange(outIpRange);
                    outIpRange.setStart(ipRange.getStart());
                    outIpRange.setEnd(ipRange.getEnd());
                }
                for (int ii = 0; ii < winsServerAddress.getIpAddressCount(); ii++) {
                    IpAddress ipAddress = winsServerAddress.getIpAddress(ii);
                    com.ralrora.scm.common.configobject.agent.IpAddress outIpAddress
                        = new com.ralrora.scm.common.configobject.agent.IpAddress();
                    outWinsServerAddress.addIpAddress(outIpAddress);
                    outIpAddress.setContent(ipAddress.getContent());
                }
                for (int ii = 0; ii < winsServerAddress.getObjReferenceCount(); ii++) {
                    ObjReference objRef = winsServerAddress.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        outWinsServerAddress.addLink(link);
                    }
                }
            }
            // network connection
            for (NetworkConnection agentNetworkConnection : agentAlSignature.getNetworkConnection()) {
                com.ralrora.scm.common.configobject.agent.NetworkConnection outNetworkConnection
                    = new com.ralrora.scm.common.configobject.agent.NetworkConnection();
                boolean operator
                    = NetworkConnection.EQUAL.equals(agentNetworkConnection.getOptOperator() != null
                                                     ? agentNetworkConnection.getOptOperator()
                                                     : agentNetworkConnection.getDefOperator());
                outNetworkConnection.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.NetworkConnection.EQUAL
                        : com.ralrora.scm.common.configobject.agent.NetworkConnection.NOT_EQUAL);
                outNetworkConnection.setOptConnectionStatus(agentNetworkConnection
                        .getOptConnectionStatus());
                // A null type is cached under ALL, but the interface type itself stays null and
                // the group name falls back to ALL.
                Integer optNetworkInterfaceType = agentNetworkConnection.getOptNetworkInterfaceType();
                Integer ncType = optNetworkInterfaceType;
                if (ncType == null) {
                    ncType = NetworkConnection.ALL;
                }
                // The group is built only for the first connection of a given type in this run;
                // later ones reuse its name.
                String alNicGroupName = alNetworkConnectionTypeMap.get(ncType);
                if (alNicGroupName == null) {
                    NetworkInterfaceGroup outNiGroup = new NetworkInterfaceGroup();
                    String strNcType;
                    try {
                        strNcType = agentNetworkConnection.getOptNetworkInterfaceTypeValue();
                    } catch (ValidationException e) {
                        strNcType = null;
                    }
                    if (strNcType == null) {
                        strNcType = "ALL";
                    }
                    outNiGroup.setName("NiGroup_Of_AL_" + strNcType);
                    NetworkInterface outNi = new NetworkInterface();
                    outNi.setInclude(Boolean.TRUE);
                    if (optNetworkInterfaceType == null) {
                        outNi.setOptNetworkInterfaceType(null);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.PPTP)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.PPTP);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VPN)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VPN);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.ALL)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.ALL);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.ETHERNET)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.DUN)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.DUN);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_CISCO3000)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_CISCO3000);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_SAFENET)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_SAFENET);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_CHECKPOINT)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_CHECKPOINT);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_NETSCREEN)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_NETSCREEN);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_ENTERASYS_AURO)) {
                        // Some connection types map to a different agent interface type; an
                        // unlisted type leaves the interface type unset.
                        outNi.setOptNetworkInterfaceType(NetworkInterface.PPTP);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_NORTEL)) {
                        // This type adds the main interface plus seven Ethernet interfaces, each
                        // matched by its own description.
                        outNi.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
                        NpNiDescription outNpNiDesc = new NpNiDescription();
                        outNpNiDesc.setOptContent("NOC Extranet Access Adapter");
                        outNi.setOptNpNiDescription(outNpNiDesc);
                        // build out network interface list
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel IPSECSHM Adapter - Packet Scheduler Miniport");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Extranet Access Client Adapter");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel IPSECSHM Adapter");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel IPSECSHM Adapter - Eacfilt Miniport");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel IPSECSHM Adapter - Teefer2 Miniport");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel IPSECSHM Adapter - Determinis");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel VPN Adapter");
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_AVENTAIL_SSLVPN)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_AVENTAIL);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.WLAN)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.ETHERNET_802_11);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_JUNIPER_SSL)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_JUNIPER_SSL);
                    }
                    outNiGroup.addNetworkInterface(outNi);
                    outNiGroupZone.addNetworkInterfaceGroup(outNiGroup);
                    alNicGroupName = outNiGroup.getName();
                    alNetworkConnectionTypeMap.put(ncType, alNicGroupName);
                }
                NetworkInterfaceGroupLink outLink = new NetworkInterfaceGroupLink();
                outLink.setContent(alNicGroupName);
                outNetworkConnection.setOptNetworkInterfaceGroupLink(outLink);
                // Exclusions are copied only for Ethernet connections; ncType is compared, so a
                // null type counts as ALL.
                if (ncType.intValue() == NetworkConnection.ETHERNET.intValue()) {
                    //build out ethernet exclusion list
                    int exclusionCount = agentNetworkConnection.getEthernetExclusionConditionCount();
                    if (exclusionCount > 0) {
                        EthernetExclusionList agentEthernetExclusionList = new EthernetExclusionList();
                        for (int index = 0; index < exclusionCount; index++) {
                            EthernetExclusionCondition serverCondition
                                = agentNetworkConnection.getEthernetExclusionCondition(index);
                            com.ralrora.scm.common.configobject.agent.EthernetExclusionCondition agentCondition
                                = new com.ralrora.scm.common.configobject.agent.EthernetExclusionCondition();
                            agentCondition.setCondition(serverCondition.getCondition());
                            agentEthernetExclusionList.addEthernetExclusionCondition(agentCondition);
                        }
                        outNetworkConnection.setOptEthernetExclusionList(agentEthernetExclusionList);
                    }
                }
                outAlSignature.addNetworkConnection(outNetworkConnection);
            }
            // TPM
            for (TpmDevice tpmDevice : agentAlSignature.getTpmDevice()) {
                // Unset or unknown token types map to any vendor.
                TPMDevice outTpmDevice = new TPMDevice();
                Integer type = tpmDevice.getOptType();
                if (type == null) {
                    outTpmDevice.setVendor(TPMDevice.TPM_ANY);
                } else if(type.equals(TpmDevice.IBM_TPM_TOKEN)){
                    outTpmDevice.setVendor(TPMDevice.TPM_IBM);
                } else if(type.equals(TpmDevice.HP_TPM_TOKEN)){
                    outTpmDevice.setVendor(TPMDevice.TPM_HP);
                } else {
                    outTpmDevice.setVendor(TPMDevice.TPM_ANY);
                }
                boolean equal = TpmDevice.EQUAL.equals(tpmDevice.getOptOperator() != null ? tpmDevice.getOptOperator() : tpmDevice.getDefOperator());
                outTpmDevice.setOptOperator(equal ? TPMDevice.EQUAL : TPMDevice.NOT_EQUAL);
                outAlSignature.addTPMDevice(outTpmDevice);
            }
            
            // DNS
            if (agentAlSignature.getDnsResolveCount() > 0) {
                // One resolved-name element holds the server names of every resolve entry; each
                // entry overwrites its operator, so the last one decides.
                DNSResolvedName outDNSResolvedName = new DNSResolvedName();
                outAlSignature.setOptDNSResolvedName(outDNSResolvedName);
                for (int i = 0; i < agentAlSignature.getDnsResolveCount(); i++) {
                    DnsResolve dnsResolve = agentAlSignature.getDnsResolve(i);
                    boolean operator = DnsResolve.EQUAL.equals(dnsResolve.getOptOperator() != null ? dnsResolve.getOptOperator() : dnsResolve.getDefOperator());
                    outDNSResolvedName.setOptOperator(operator ? DNSResolvedName.EQUAL : DNSResolvedName.NOT_EQUAL);
                    for (int j=0; j<dnsResolve.getDnsResultCount(); j++) {
                        DnsResult dnsResult = dnsResolve.getDnsResult(j);
                        ServerName outServerName = new ServerName();
                        outServerName.setName(dnsResult.getDnsName());
                        // A missing or empty IP leaves the server name without an address.
                        String ip = dnsResult.getOptIpAddress();
                        if (ip != null && ip.length() > 0) {
                            com.ralrora.scm.common.configobject.agent.IpAddress outIp = new com.ralrora.scm.common.configobject.agent.IpAddress();
                            outIp.setContent(ip);
                            outServerName.setOptIpAddress(outIp);
                        }
                        outDNSResolvedName.addServerName(outServerName);
                    }
                }
            }
            // AL Registry
            if (agentAlSignature.getAlRegistryCount() > 0) {
                // One registry entry collects every key, value and data check of the signature.
                RegistryEntry outRegistryEntry = new RegistryEntry();
                for (AlRegistry registry : agentAlSignature.getAlRegistry()) {
                    // Registry key check
                    RegistryKey regKey = registry.getOptRegistryKey();
                    if (regKey != null) {
                        com.ralrora.scm.common.configobject.agent.RegistryKey outRegKey = new com.ralrora.scm.common.configobject.agent.RegistryKey();
                        Integer operator = regKey.getOptOperator();
                        if (operator == null) {
                            operator = regKey.getDefOperator();
                        }
                        if (operator.equals(RegistryKey.EXIST)) {
                            outRegKey.setExists(Boolean.TRUE);
                        } else {
                            outRegKey.setExists(Boolean.FALSE);
                        }
                        String key = regKey.getKeyName();
                        // Key names get one trailing backslash; value names lose all trailing
                        // ones. Example: key Software\Foo becomes Software\Foo\, and value
                        // Software\Foo\\ becomes Software\Foo.
                        if (!key.endsWith("\\")) {
                            key += "\\";
                        }
                        outRegKey.setName(key);
                        outRegistryEntry.addRegistryKey(outRegKey);
                        // Only the first non-null part of each registry item is used.
                        continue;
                    }
                    
                    // Registry value check
                    RegistryValue regValue = registry.getOptRegistryValue();
                    if (regValue != null) {
                        com.ralrora.scm.common.configobject.agent.RegistryKey outRegKey = new com.ralrora.scm.common.configobject.agent.RegistryKey();
                        Integer operator = regValue.getOptOperator();
                        if (operator == null) {
                            operator = regValue.getDefOperator();
                        }
                        if (operator.equals(RegistryValue.EXIST)) {
                            outRegKey.setExists(Boolean.TRUE);
                        } else {
                            outRegKey.setExists(Boolean.FALSE);
                        }
                        String key = regValue.getValueName();
                        while (key.endsWith("\\")) {
                            key = key.substring(0, key.length() - 1);
                        }
                        outRegKey.setName(key);
                        outRegistryEntry.addRegistryKey(outRegKey);
                        continue;
                    }
                    
                    // Registry data check
                    RegistryData regData = registry.getOptRegistryData();
                    if (regData != null) {
                        com.ralrora.scm.common.configobject.agent.RegistryValue outRegKey = new com.ralrora.scm.common.configobject.agent.RegistryValue();
                        Integer operator = regData.getOptOperator();
                        if (operator == null) {
                            operator = regData.getDefOperator();
                        }
                        if (operator.equals(RegistryData.EQUAL)) {
                            outRegKey.setOperation("=");
                        } else {
                            outRegKey.setOperation("!=");
                        }
                        String key = regData.getDataName();
                        outRegKey.setName(key);
                        Integer valueType = regData.getDataType();
                        // REG_SZ maps to string, REG_DWORD to dword, every other type to binary.
                        if (valueType.equals(RegistryData.REG_SZ)) {
                            outRegKey.setOptType(com.ralrora.scm.common.configobject.agent.RegistryValue.REG_STRING);
                        } else if (valueType.equals(RegistryData.REG_DWORD)) {
                            outRegKey.setOptType(com.ralrora.scm.common.configobject.agent.RegistryValue.REG_DWORD);
                        } else {
                            outRegKey.setOptType(com.ralrora.scm.common.configobject.agent.RegistryValue.REG_BINARY);
                        }
                        final String data = regData.getDataValue();
                        outRegKey.setOptContent(data);
                        outRegistryEntry.addRegistryValue(outRegKey);
                    }
                }
                outAlSignature.setOptRegistryEntry(outRegistryEntry);
            }
            // SSID
            for (int i = 0; i < agentAlSignature.getWirelessSSIDCount(); i++) {
                WirelessSSID wirelessSSIDServer = agentAlSignature.getWirelessSSID(i);
                com.ralrora.scm.common.configobject.agent.WirelessSSID wirelessSSIDAgent = new com.ralrora.scm.common.configobject.agent.WirelessSSID();
                boolean operator = WirelessSSID.EQUAL.equals(wirelessSSIDServer.getOptOperator() != null ? wirelessSSIDServer.getOptOperator() : wirelessSSIDServer.getDefOperator());
                wirelessSSIDAgent.setOptOperator(operator ? com.ralrora.scm.common.configobject.agent.WirelessSSID.EQUAL : com.ralrora.scm.common.configobject.agent.WirelessSSID.NOT_EQUAL);
                for (int condition = 0; condition < wirelessSSIDServer.getLocationCriteriaConditionCount(); condition++) {
                    LocationCriteriaCondition serverCondition = wirelessSSIDServer.getLocationCriteriaCondition(condition);
                    com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition agentCondition = new com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition();
                    agentCondition.setCondition(serverCondition.getCondition());
                    wirelessSSIDAgent.addLocationCriteriaCondition(agentCondition);
                }
                outAlSignature.addWirelessSSID(wirelessSSIDAgent);
            }
            // NIC Description
            for (int i = 0; i < agentAlSignature.getNICDescriptionCount(); i++) {
                NICDescription nicDescriptionServer = agentAlSignature.getNICDescription(i);
                com.ralrora.scm.common.configobject.agent.NICDescription nicDescriptionAgent = new com.ralrora.scm.common.configobject.agent.NICDescription();
                boolean operator = NICDescription.EQUAL.equals(nicDescriptionServer.getOptOperator() != null ? nicDescriptionServer.getOptOperator() : nicDescriptionServer.getDefOperator());
                nicDescriptionAgent.setOptOperator(operator ? com.ralrora.scm.common.configobject.agent.NICDescription.EQUAL : com.ralrora.scm.common.configobject.agent.NICDescription.NOT_EQUAL);
                for (int condition = 0; condition < nicDescriptionServer.getLocationCriteriaConditionCount(); condition++) {
                    LocationCriteriaCondition serverCondition = nicDescriptionServer.getLocationCriteriaCondition(condition);
                    com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition agentCondition = new com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition();
                    agentCondition.setCondition(serverCondition.getCondition());
                    nicDescriptionAgent.addLocationCriteriaCondition(agentCondition);
                }
                outAlSignature.addNICDescription(nicDescriptionAgent);
            }
            // Domain Name
            for (int i = 0; i < agentAlSignature.getDomainNameCount(); i++) {
                DomainName domainNameServer = agentAlSignature.getDomainName(i);
                DomainNameType domainNameTypeAgent = new DomainNameType();
                boolean operator = DomainName.EQUAL.equals(domainNameServer.getOptOperator() != null ? domainNameServer.getOptOperator() : domainNameServer.getDefOperator());
                domainNameTypeAgent.setOptOperator(operator ? DomainNameType.EQUAL : DomainNameType.NOT_EQUAL);
                for (int condition = 0; condition < domainNameServer.getLocationCriteriaConditionCount(); condition++) {
                    LocationCriteriaCondition serverCondition = domainNameServer.getLocationCriteriaCondition(condition);
                    com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition agentCondition = new com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition();
                    agentCondition.setCondition(serverCondition.getCondition());
                    domainNameTypeAgent.addLocationCriteriaCondition(agentCondition);
                }
                outAlSignature.addDomainNameType(domainNameTypeAgent);
            }
            
            // ICMPRequest
            for (int i = 0; i < agentAlSignature.getICMPRequestCount(); i++) {
                final ICMPRequest schemaReq = agentAlSignature.getICMPRequest(i);
                final com.ralrora.scm.common.configobject.agent.ICMPRequest agentReq =
                    new com.ralrora.scm.common.configobject.agent.ICMPRequest();
                try {
                    // A copy failure is thrown as a ServerException and ends compile.
                    CopySchemaHelper.changeSchemaObjectToAgentObject(schemaReq, agentReq);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ServerException(e);
                }
                // host group
                for (int ii = 0; ii < schemaReq.getObjReferenceCount(); ii++) {
                    ObjReference objRef = schemaReq.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        agentReq.addLink(link);
                    }
                }
                outAlSignature.addICMPRequest(agentReq);
            }
            outLocation.addAlSignature(outAlSignature);
        }
    }
	
	
	/**
	 * Adds an included Ethernet interface with its own new description object; the passed
	 * description is replaced locally, so the caller's object stays as it was.
	 */
	private void addVPNortalEthernetAdapter(NpNiDescription outNpNiDesc,
														NetworkInterfaceGroup outNiGroup,
														String npNiDescriptionContent) {
		NetworkInterface outNi2	= new NetworkInterface();
		outNi2.setInclude(Boolean.TRUE);
		outNi2.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
			outNpNiDesc = new NpNiDescription();
			outNpNiDesc.setOptContent(npNiDescriptionContent);
			outNi2.setOptNpNiDescription(outNpNiDesc);
		outNiGroup.addNetworkInterface(outNi2);
	}


    /**
     * Loads the agent policy once per instance and copies the ids recorded with it into the
     * caller's set; later calls return the cached policy, including one set by compile.
     */
    public SemAgentPolicy getSemAgentPolicy(SemClientGroup group, GUID domainId, Set<String> groupIdSet,
            boolean forUpdate) throws ServerException {
        if (mySemAgentPolicy == null) {
            groupIdList.clear();
            mySemAgentPolicy = Spa50CompilerHandler.getSemAgentPolicy(group, domainId, groupIdList, forUpdate);
        }
        groupIdSet.clear();
        groupIdSet.addAll(groupIdList);
        return mySemAgentPolicy;
    }
    
    /**
     * Reflects the last needCompile or compile call.
     */
    public boolean isProfileChanged() {
        return profileChanged;
    }
    
    /**
     * Loads once per instance; after a compile this returns that run's policy.
     */
    public SemGroupPolicy getSemGroupPolicy(SemClientGroup group, GUID domainId) throws ServerException {
        if (mySemGroupPolicy == null) {
            mySemGroupPolicy = Spa50CompilerHandler.getSemGroupPolicy(group, domainId);
        }
        return mySemGroupPolicy;
    }

    /**
     * Adds the group to the static set as soon as one enabled location's firewall or quarantine
     * firewall policy merges parent rules, defaulted when unset; when none does, the group is
     * removed. Missing configs or policies are skipped.
     */
    private void updateGroupFwPolicyInheriteSet(SemClientGroup group, GUID domainId, LocationArray locationArray) throws ServerException {
        try {
            String groupId = group.getId();
            for (int i=0; i<locationArray.getLocationCount(); i++) {
                Location location = locationArray.getLocation(i);
                if (!Boolean.FALSE.equals(location.getOptEnable())) {
                    ObjReference objRef = location.getObjReference();
                    SemLocationConfig locationConfig =
                        ConfigManager.getReadonlyConfigManager().getSemLocationConfigObject(
                                new GUID(objRef.getTargetId()),
                                domainId);
                    if (locationConfig != null) {
                        AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
                        if (appliedPolicy != null) {
                            // Pass 0 checks the normal firewall policy, pass 1 the quarantine one.
                            for (int j=0; j<2; j++) {
                                String policyType = (j == 0) ? "FirewallPolicyApplied" : "QuarantineFWPolicyApplied";
                                ObjReference osPolicyRef = appliedPolicy.getObjReferenceByTypeAndName("FwFirewallPolicy", policyType);
                                if (osPolicyRef != null) {
                                    FwFirewallPolicy policy = ConfigManager.getReadonlyConfigManager().getFwFirewallPolicyObject(
                                            new GUID(osPolicyRef.getTargetId()),
                                            domainId);
                                    if (policy != null) {
                                        FirewallRuleSystem fwRuleSystem = policy.getOptFirewallRuleSystem();
                                        if (fwRuleSystem != null) {
                                            Boolean inheriteFromParent = fwRuleSystem.getOptMergeLocalAndParentRules();
                                            if (inheriteFromParent == null) {
                                                inheriteFromParent = fwRuleSystem.getDefMergeLocalAndParentRules();
                                            }
                                            if (inheriteFromParent!=null && inheriteFromParent) { // parent fw rules will be merged
                                                groupFwPolicyInheriteSet.add(groupId);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // fw rules will not be merged from parent - need to remove
            if (groupFwPolicyInheriteSet.contains(groupId)) {
                groupFwPolicyInheriteSet.remove(groupId);
            }
            return;
        } catch (ServerException ex) {
            throw ex;
        }
    }

    /**
     * Reflects the last full compile of that group by any instance.
     */
    public static boolean isGroupFwPolicyInherited(SemClientGroup group) {
        String groupId = group.getId();
        return groupFwPolicyInheriteSet.contains(groupId);
    }
	
    /**
     * Returns null when there is no selection or reference, which compile turns into a
     * ServerException. The shared content compiler's T and ids are recorded after each compile.
     */
    private LUContentPolicy buildAgentLuContentPolicy(GUID domainId,
                                                      String groupPath,
                                                      LuContentSelection luCntSelect,
                                                      boolean isHIEnabled) throws ServerException {
        if(luCntSelect == null) {
            return null;
        }
        ObjReference cntPolicyRef = luCntSelect.getObjReference();
        if(cntPolicyRef == null) {
            return null;
        }
        LuContentPolicy luCntPolicy = ConfigManager
                                                        .getReadonlyConfigManager()
                                                        .getLuContentPolicy(
                                                                new GUID(cntPolicyRef.getTargetId()),
                                                                domainId);
		LUContentPolicy agentLuCntPolicy = contentPolicyCompiler.compile(luCntPolicy, domainId.getStringRepresentation(), groupPath, isHIEnabled);
		updateCurrentT(contentPolicyCompiler);
		return agentLuCntPolicy;
    }
	
    /**
     * Compiles the location's LiveUpdate policy and its Mac and Linux parts, reusing links from
     * the shared map. A property can skip this for client-controlled locations. The policy's T is
     * recorded whenever a policy is found and not skipped.
     */
    protected void buildLuPolicy(GUID domainId, SemLocationConfig locationConfig,
            com.ralrora.scm.common.configobject.agent.Location outLocation,
            GlobalGroups outGlobalGroups,
            boolean isQuarantine,
            Map<String, Link> luPolicyLinkMap) throws ServerException {
        if (isQuarantine) {
            if (!Spa50CompilerHandler.hasQuarantineLuPolicyReference(locationConfig)) {
                return;
            }
        }
        AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
        if (appliedPolicy != null) {
            ObjReference policyRef = null;
            if (isQuarantine) {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName("LuPolicy", "QuarantineLuPolicyApplied");
            } else {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName("LuPolicy", "LuPolicyApplied");
            }
            if (policyRef != null) {
                LuPolicy luPolicy = ConfigManager.getReadonlyConfigManager().getLuPolicyObject(
                        new GUID(policyRef.getTargetId()),
                        domainId);
                if (luPolicy == null) {
                    return;
                }
                if(ScmProperties.isCompileLuPolicyDisabled()) {
                    UserInterface userInterface = locationConfig.getOptUserInterface();
                    if (userInterface != null && UserInterface.CLIENT_CTRL.equals(userInterface.getOptMode())) {
                        return;
                    }
                }
                // Keyed by policy id, so a quarantine location using the same policy as a normal
                // one reuses the normal link, built with the normal config id.
                Link link = luPolicyLinkMap.get(luPolicy.getId());
                if (link == null) {
                    LuPolicyCompiler luCompiler = new LuPolicyCompiler();
                    if (isQuarantine) {
                        link = luCompiler.compile(luPolicy, outGlobalGroups, locationConfig.getId() + QUARANTINE);
                    }
                    else {
                    	link = luCompiler.compile(luPolicy, outGlobalGroups, locationConfig.getId());
                    }

                    luPolicyLinkMap.put(luPolicy.getId(), link);
                }
                if (link != null) {
                	Spa50CompilerHandler.setLink(outLocation, link);
                }
                
                // build MAC lu policy.
                buildMacLuPolicy(luPolicy, locationConfig, outLocation, outGlobalGroups, isQuarantine, luPolicyLinkMap);
                // Mac and Linux parts run even when the main link is null.
                buildLinuxLuPolicy(luPolicy, locationConfig, outLocation, outGlobalGroups, isQuarantine, luPolicyLinkMap);
                
                updateCurrentT(luPolicy);
            }
        }
    }
    
    private void buildMacLuPolicy(LuPolicy luPolicy, SemLocationConfig locationConfig,
			com.ralrora.scm.common.configobject.agent.Location outLocation,
			GlobalGroups outGlobalGroups, boolean isQuarantine,
			Map<String, Link> luPolicyLinkMap) throws ServerException {


    	if (luPolicy == null || luPolicy.getOptMacLuPolicy() == null) return;
    	MacLuPolicy macLuPolicy = luPolicy.getOptMacLuPolicy();
        // The key adds the part's type name, so it does not clash with the main policy's entry.
        String macLuPolicyId = luPolicy.getId() + "_" + macLuPolicy.getObjectTypeName();
        Link link = luPolicyLinkMap.get(macLuPolicyId);
        if (link == null) {
        	MacLuPolicyCompiler macLuCompiler = new MacLuPolicyCompiler();
        	if (isQuarantine) {
        		link = macLuCompiler.compile(luPolicy, outGlobalGroups, locationConfig
                    .getId()
                    + QUARANTINE);
			}
			else {
				link = macLuCompiler.compile(luPolicy, outGlobalGroups, locationConfig
							.getId());
			}
        	luPolicyLinkMap.put(macLuPolicyId, link);
        }
        if (link != null) {
            Spa50CompilerHandler.setLink(outLocation, link);
        }
	}
 
    private void buildLinuxLuPolicy(LuPolicy luPolicy, SemLocationConfig locationConfig,
			com.ralrora.scm.common.configobject.agent.Location outLocation,
			GlobalGroups outGlobalGroups, boolean isQuarantine,
			Map<String, Link> luPolicyLinkMap) throws ServerException {


    	if (luPolicy == null || luPolicy.getOptLinuxLuPolicy() == null) return;
    	LinuxLuPolicy linuxLuPolicy = luPolicy.getOptLinuxLuPolicy();
        // Same scheme as the Mac part, with the Linux type name.
        String linuxLuPolicyId = luPolicy.getId() + "_" + linuxLuPolicy.getObjectTypeName();
        Link link = luPolicyLinkMap.get(linuxLuPolicyId);
        if (link == null) {
        	LinuxLuPolicyCompiler linuxLuCompiler = new LinuxLuPolicyCompiler();
        	if (isQuarantine) {
        		link = linuxLuCompiler.compile(luPolicy, outGlobalGroups, locationConfig
                    .getId()
                    + QUARANTINE);
			}
			else {
				link = linuxLuCompiler.compile(luPolicy, outGlobalGroups, locationConfig
							.getId());
			}
        	luPolicyLinkMap.put(linuxLuPolicyId, link);
        }
        if (link != null) {
            Spa50CompilerHandler.setLink(outLocation, link);
        }
	}

    /**
     * Compiles IPS for Windows and Mac against the firewall objects. Quarantine uses the
     * quarantine reference, falls back to the normal one only when a quarantine firewall reference
     * exists, and otherwise does nothing. With no reference the Windows compiler still runs with
     * null, and its result is discarded.
     */
    protected void buildDeuceIdsPolicy(GUID domainId,
			String locationName,
			SemLocationConfig locationConfig,
			com.ralrora.scm.common.configobject.agent.Location outLocation,
			GlobalGroups outGlobalGroups, final FwFirewallPolicyObject fwPolicyObj,
			final FwFirewallPolicyObjectMac fwPolicyObjMac,
			boolean isQuarantine) throws ServerException {
    	String ipsLinkName = null;
    	String macIPSLinkName = null;
        AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
        if (appliedPolicy != null) {
            ObjReference policyRef = null;
            if (isQuarantine) {
            	if (Spa50CompilerHandler.hasQuarantineIdsPolicyReference(locationConfig)) {
                    policyRef = appliedPolicy
                            .getObjReferenceByTypeAndName("IdsPolicy",
                                            "QuarantineIdsPolicyApplied");
            	}
            	else {
	            	if (!Spa50CompilerHandler.hasQuarantineFwPolicyReference(locationConfig)) {
	                    return;
	            	}
            		policyRef = appliedPolicy
            				.getObjReferenceByTypeAndName("IdsPolicy",
            						"IdsPolicyApplied");
            	}
            } else {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName("IdsPolicy","IdsPolicyApplied");
            }

            IdsPolicyObject idsPolicyObject = new IdsPolicyObject(domainId,
            		outGlobalGroups, locationName, locationConfig, fwPolicyObj, fwPolicyObjMac,
					isQuarantine);
            final MacIPSPolicyCompiler macPolicyCompiler = new MacIPSPolicyCompiler(domainId,
            		outGlobalGroups, locationName, locationConfig, fwPolicyObj, fwPolicyObjMac,
					isQuarantine);
            
            if (policyRef != null) {
            	IdsPolicy idsPolicy = ConfigManager.getReadonlyConfigManager()
                           	 .getIdsPolicyObject(new GUID(policyRef.getTargetId()),
                                    domainId);
            	ipsLinkName = idsPolicyObject.compile(idsPolicy);
            	macIPSLinkName = macPolicyCompiler.compile(idsPolicy);
                // Both compilers' T and ids are recorded only when a policy was found.
                updateCurrentT(idsPolicyObject);
                updateCurrentT(macPolicyCompiler);
            } else {
                idsPolicyObject.compile(null);
            }
        }
        if (ipsLinkName != null) {
        	outLocation.setOptSymcIPSSettingGroupLink(getDeuceIDSPolicyLink(ipsLinkName));
        }
        if (macIPSLinkName != null) {
            outLocation.setOptMacSymcIPSSettingGroupLink(getMacIPSPolicyLink(macIPSLinkName));
        }
    }

	/**
	 * Every field takes the server value or the schema default; a null input becomes a new schema
	 * object. An unset prompt message is filled with a localized default by setting it on the
	 * server object itself.
	 */
	private com.ralrora.scm.common.configobject.agent.RebootOptions buildRebootOptions(
								com.ralrora.scm.common.configobject.schema.RebootOptions serverRebootOptions) {

		if (serverRebootOptions == null) {
			serverRebootOptions = new com.ralrora.scm.common.configobject.schema.RebootOptions();
		}

		com.ralrora.scm.common.configobject.agent.RebootOptions agentRebootOptions = new com.ralrora.scm.common.configobject.agent.RebootOptions();

		agentRebootOptions.setOptRandomize(serverRebootOptions.getOptRandomize() != null ? serverRebootOptions
				.getOptRandomize() : serverRebootOptions.getDefRandomize());
		agentRebootOptions.setOptRandomizeHours(serverRebootOptions.getOptRandomizeHours() != null ? serverRebootOptions
				.getOptRandomizeHours() : serverRebootOptions.getDefRandomizeHours());
		agentRebootOptions.setOptRebootDay(serverRebootOptions.getOptRebootDay() != null ? serverRebootOptions
				.getOptRebootDay() : serverRebootOptions.getDefRebootDay());
		agentRebootOptions.setOptRebootMinutes(serverRebootOptions.getOptRebootMinutes() != null ? serverRebootOptions
				.getOptRebootMinutes() : serverRebootOptions.getDefRebootMinutes());
		agentRebootOptions.setOptRebootSchedule(serverRebootOptions.getOptRebootSchedule() != null ? serverRebootOptions
				.getOptRebootSchedule() : serverRebootOptions.getDefRebootSchedule());
		agentRebootOptions.setOptCountdown(serverRebootOptions.getOptCountdown() != null ? serverRebootOptions
				.getOptCountdown() : serverRebootOptions.getDefCountdown());
		agentRebootOptions.setOptRebootMethod(serverRebootOptions.getOptRebootMethod() != null ? serverRebootOptions
				.getOptRebootMethod() : serverRebootOptions.getDefRebootMethod());
		agentRebootOptions.setOptHardReboot(serverRebootOptions.getOptHardReboot() != null ? serverRebootOptions
				.getOptHardReboot() : serverRebootOptions.getDefHardReboot());
		agentRebootOptions.setOptAutoReboot(serverRebootOptions.getOptAutoReboot() != null ? serverRebootOptions
				.getOptAutoReboot() : serverRebootOptions.getDefAutoReboot());
		agentRebootOptions.setOptMaxSnoozeCount(serverRebootOptions.getOptMaxSnoozeCount() != null ? serverRebootOptions
				.getOptMaxSnoozeCount() : serverRebootOptions.getDefMaxSnoozeCount());

		// fall back to the localized default prompt message
		if (serverRebootOptions.getOptPromptMessage() == null) {
			serverRebootOptions.setOptPromptMessage(
						MessageResources
								.getInstance()
								.getString("com.ralrora.scm.server.publisher.compiler.compiler","Spa50ProfileCompiler.rebootDefaultMessageForProfile"));
		}

		agentRebootOptions.setOptPromptMessage(serverRebootOptions
				.getOptPromptMessage());

		agentRebootOptions.setOptPromptUser(serverRebootOptions.getOptPromptUser() != null ? serverRebootOptions
				.getOptPromptUser() : serverRebootOptions.getDefPromptUser());
		agentRebootOptions.setOptPromptType(serverRebootOptions.getOptPromptType() != null ? serverRebootOptions
				.getOptPromptType() : serverRebootOptions.getDefPromptType());
		agentRebootOptions.setOptSnoozeInterval(serverRebootOptions.getOptSnoozeInterval() != null ? serverRebootOptions
				.getOptSnoozeInterval()
				: serverRebootOptions.getDefSnoozeInterval());
		agentRebootOptions.setOptDisplayTimeout(serverRebootOptions.getOptDisplayTimeout() != null ? serverRebootOptions
				.getOptDisplayTimeout()
				: serverRebootOptions.getDefDisplayTimeout());
		agentRebootOptions.setOptLocked(serverRebootOptions.getOptLocked() != null ? serverRebootOptions.getOptLocked()
				: serverRebootOptions.getDefLocked());

		return agentRebootOptions;
	}

	/**
	 * NAC follows getIsNACEnabled, and P2P follows whether any location enabled P2P
	 * authentication.
	 */
	private void buildLicense(Profile profile) {
		License licence = new License();
		Snac snac = new Snac();
		snac.setEnabled(this.getIsNACEnabled());
		PeerToPeer peerToPeer = new PeerToPeer();
		peerToPeer.setEnabled(isPeerToPeerEnabled());
		licence.setSnac(snac);
		licence.setOptPeerToPeer(peerToPeer);
		profile.setLicense(licence);
	}

}
