/*
 * Turns a client group's server-side policy objects, fetched through ConfigManager, into one agent
 * Profile tree, and separately into the byte content made by buildSylink. compile first decides,
 * from the ids changed since the last run, whether a rebuild is needed. On a rebuild it resets its
 * per-run state, builds the profile-level settings, then builds an agent Location for each enabled
 * location by running a fixed chain of builders, plus an optional quarantine copy. The builders
 * add shared groups to one GlobalGroups object and set links on the location. Most builders report
 * through updateCurrentT, which gathers the newest timestamp for the serial number and the ids
 * that the next run checks against.
 */
package com.ralrora.scm.server.publisher.compiler;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.Action;
import com.ralrora.scm.common.configobject.agent.ActionGroup;
import com.ralrora.scm.common.configobject.agent.ActionGroupZone;
import com.ralrora.scm.common.configobject.agent.Actions;
import com.ralrora.scm.common.configobject.agent.AdminPassword;
import com.ralrora.scm.common.configobject.agent.AncestorProcess;
import com.ralrora.scm.common.configobject.agent.ApplicationGroup;
import com.ralrora.scm.common.configobject.agent.ApplicationGroupZone;
import com.ralrora.scm.common.configobject.agent.ArbitrationRuleGroupLink;
import com.ralrora.scm.common.configobject.agent.AttackingSelfTestButton;
import com.ralrora.scm.common.configobject.agent.CommunicationSettingLink;
import com.ralrora.scm.common.configobject.agent.CompatibilityCode;
import com.ralrora.scm.common.configobject.agent.CompatibilityGroup;
import com.ralrora.scm.common.configobject.agent.CompatibilityGroupLink;
import com.ralrora.scm.common.configobject.agent.CompatibilityGroupZone;
import com.ralrora.scm.common.configobject.agent.ControlDevice;
import com.ralrora.scm.common.configobject.agent.ControlMode;
import com.ralrora.scm.common.configobject.agent.DNSResolvedName;
import com.ralrora.scm.common.configobject.agent.DefaultLocation;
import com.ralrora.scm.common.configobject.agent.DeviceAction;
import com.ralrora.scm.common.configobject.agent.DeviceActionGroup;
import com.ralrora.scm.common.configobject.agent.DeviceActionGroupZone;
import com.ralrora.scm.common.configobject.agent.DeviceClass;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroup;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.DllAuthentication;
import com.ralrora.scm.common.configobject.agent.EAPAuthentication;
import com.ralrora.scm.common.configobject.agent.EnableAutoLocationSwitching;
import com.ralrora.scm.common.configobject.agent.EthernetExclusionList;
import com.ralrora.scm.common.configobject.agent.GEHPolicy;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.GroupInfo;
import com.ralrora.scm.common.configobject.agent.HostGroupZone;
import com.ralrora.scm.common.configobject.agent.HostIntegrity;
import com.ralrora.scm.common.configobject.agent.LUContentPolicy;
import com.ralrora.scm.common.configobject.agent.License;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.LocalSecuritySettingLink;
import com.ralrora.scm.common.configobject.agent.Locations;
import com.ralrora.scm.common.configobject.agent.MasterSwitchButton;
import com.ralrora.scm.common.configobject.agent.MasterSwitchOutgoingButton;
import com.ralrora.scm.common.configobject.agent.NXProcess;
import com.ralrora.scm.common.configobject.agent.NXPrograms;
import com.ralrora.scm.common.configobject.agent.NXProtectionGroup;
import com.ralrora.scm.common.configobject.agent.NXProtectionGroupLink;
import com.ralrora.scm.common.configobject.agent.NXProtectionGroupZone;
import com.ralrora.scm.common.configobject.agent.NetworkInterface;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroupLink;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroupZone;
import com.ralrora.scm.common.configobject.agent.NpNiDescription;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroup;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.P2P;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroup;
import com.ralrora.scm.common.configobject.agent.PermissionGroup;
import com.ralrora.scm.common.configobject.agent.ProcessAction;
import com.ralrora.scm.common.configobject.agent.ProcessActionGroup;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroupLink;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.ProtectedNX;
import com.ralrora.scm.common.configobject.agent.RawEthernet;
import com.ralrora.scm.common.configobject.agent.RebootOptionsZone;
import com.ralrora.scm.common.configobject.agent.RegistryEntry;
import com.ralrora.scm.common.configobject.agent.RememberLastLocation;
import com.ralrora.scm.common.configobject.agent.SecurityRule;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroupZone;
import com.ralrora.scm.common.configobject.agent.SecuritySettingZone;
import com.ralrora.scm.common.configobject.agent.SerialNumber;
import com.ralrora.scm.common.configobject.agent.ServerName;
import com.ralrora.scm.common.configobject.agent.ServiceGroupZone;
import com.ralrora.scm.common.configobject.agent.Services;
import com.ralrora.scm.common.configobject.agent.SilentModeEx;
import com.ralrora.scm.common.configobject.agent.SmcServiceProtection;
import com.ralrora.scm.common.configobject.agent.Snac;
import com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.TPMDevice;
import com.ralrora.scm.common.configobject.agent.TimeGroupZone;
import com.ralrora.scm.common.configobject.agent.TrafficCondition;
import com.ralrora.scm.common.configobject.agent.TriggerCondition;
import com.ralrora.scm.common.configobject.agent.UnprotectedNX;
import com.ralrora.scm.common.configobject.agent.UserInformationCollector;
import com.ralrora.scm.common.configobject.agent.UserInformationItem;
import com.ralrora.scm.common.configobject.agent.Version;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoCollector;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoFieldMap;
import com.ralrora.scm.common.configobject.schema.AgentServiceProtection;
import com.ralrora.scm.common.configobject.schema.AlRegistry;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.AppliedBufferOverrunAppComPackArray;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ArbitrationPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.BehaviorLogSetting;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComCode;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.BufferOverrunProtection;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.DhcpServerAddress;
import com.ralrora.scm.common.configobject.schema.DnsResolve;
import com.ralrora.scm.common.configobject.schema.DnsServerAddress;
import com.ralrora.scm.common.configobject.schema.DomainName;
import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.EnforcerNotification;
import com.ralrora.scm.common.configobject.schema.ExcludedAppArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LocationChangeNotification;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.NAPEnforcer;
import com.ralrora.scm.common.configobject.schema.NICDescription;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpBlockedDeviceClassArray;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlockerNotification;
import com.ralrora.scm.common.configobject.schema.OpExcludedDeviceArray;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.PasswordProtection;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.PrestartingProtection;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.RegistryData;
import com.ralrora.scm.common.configobject.schema.RegistryKey;
import com.ralrora.scm.common.configobject.schema.RegistryValue;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.common.configobject.schema.WinsServerAddress;
import com.ralrora.scm.common.configobject.schema.WirelessSSID;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.LockdownHandler;
import com.ralrora.scm.server.publisher.compiler.Handler.PatternMatchHandler;
import com.ralrora.scm.server.publisher.compiler.Handler.RegexUtilForFileName;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.ArbitrationRuleObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.AvPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.CommunicationObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.CompilerInt;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallRuleGroupObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.HiHostIntegrityPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.HppPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.IdsPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.OpAppProtectionPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.PolicyOverrideCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.SylinkObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.TamperProtectionPolicyCompiler;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Instances keep state between compile calls: the id set from the last successful build, the
 * cached agent and group policies and the last Sylink bytes. The change test in compile compares
 * against that id set, so the same instance has to be reused for a group across calls for it to
 * work.
 */
public class Spa50ProfileCompiler {
	/**
	 * Written as the content of the Version header of every profile this class builds.
	 */
	static final String AGENT_PROFILE_VERSION = "5.0.0";
	static final String AGENT_POLICY_TYPE = "SemAgentPolicy";
	/**
	 * Name given to the security rule that compileLanSenorProfile puts at the front of every
	 * security rule group.
	 */
	static final String LAN_SENSOR_RULE_NAME = "lan|sensor|rule";
	/**
	 * The generated rule's Actions content points at this same name, so the rule and the action
	 * group stay linked because both read this one constant.
	 */
	static final String LAN_SENSOR_ACTION_NAME = "lan|sensor|action";

	/**
	 * Every lookup through this manager passes the profile key id that compile receives, so
	 * objects are read in that key's context.
	 */
	final ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Overwritten on every rebuild by compile and filled lazily by getSemAgentPolicy.
	 * buildTamperProtectionPolicy is called with the tamper policy read from this field, so it
	 * must be set before the location loop runs.
	 */
	private SemAgentPolicy mySemAgentPolicy = null;
	/**
	 * Set on each rebuild and read through getSemGroupPolicy, which fetches it only when still
	 * null.
	 */
	private SemGroupPolicy mySemGroupPolicy = null;
	/**
	 * Replaced by each buildSylink call, including on the unchanged-profile path when
	 * rebuildSylink is true, so getSylinkContent can change even when compile returns null.
	 */
	private byte[] sylinkContent;

	/**
	 * Newest timestamp seen in the current run; -1 means nothing has been seen yet. It only ever
	 * grows within a run and ends up in the profile serial number.
	 */
	private long _latestT = -1;
	/**
	 * Passed to LuContentPolicyCompiler when the content policy is built.
	 */
	private File folder;

	// ids of the objects the compiled profile is built from
	private Set myIdList = new HashSet();
	// true if the group needs its profile rebuilt
	private boolean profileChanged = true;

	// the items in curIdList cumulated only when profile changed
	private Set curIdList = new HashSet();
	/**
	 * Filled by Spa50CompilerHandler.getSemAgentPolicy with the ids of the objects the agent
	 * policy was taken from; it is cleared before each fill so ids from an earlier lookup do not
	 * linger.
	 */
	private Set groupIdList = new HashSet();

	/**
	 * Within one run, maps a host integrity target id, an OS protection policy id or a device
	 * blocker key to what was built for it. A later location that uses the same policy reuses that
	 * result instead of adding a second copy to GlobalGroups. It is cleared at the start of each
	 * rebuild so no entry points into an older GlobalGroups.
	 */
	private Map compilingLinkMap = new HashMap();
	/**
	 * Maps a network interface type to the name of the NetworkInterfaceGroup built for it, so each
	 * type's group is added once per run even when many locations and signatures use it.
	 */
	private Map alNetworkConnectionTypeMap = new HashMap();

	/**
	 * Suffix added to a location config id to key the quarantine variant of a policy, for example
	 * id "L1" becomes "L1_Quarantine", so the two variants do not share a compiled entry.
	 */
	private String QUARANTINE = "_Quarantine";

	/**
	 * The id set is kept by reference. compile clears and refills it, so the caller's set changes
	 * with each rebuild. It must not be null, because a partial compile with changed ids calls
	 * size() on it.
	 */
	public Spa50ProfileCompiler(File _folder, Set idList) {
		folder = _folder;
		myIdList = idList;
	}

	/**
	 * Static, so shared by every instance: holds the ids of groups where some enabled location
	 * applies a firewall policy that merges local and parent rules. Each completed rebuild of a
	 * group adds or removes that group's id.
	 */
	private static Set groupFwPolicyInheriteSet = new HashSet();

	public ConfigManager getConfigManager() {
		return manager;
	}

	/**
	 * Changes the given profile in place and returns it. It adds one action group and puts the
	 * sensor rule at index 0 of every security rule group, so the rule comes first in each. The
	 * profile must already have GlobalGroups with both zones. A null profile yields null.
	 */
	public com.ralrora.scm.common.configobject.agent.Profile compileLanSenorProfile(Profile p) throws com.ralrora.scm.server.util.ServerException,
			java.io.IOException, ValidationException {
		if (null == p)
			return null;

		com.ralrora.scm.common.configobject.agent.Profile pf = p;
		GlobalGroups globalgroups = pf.getGlobalGroups();
		ActionGroupZone agzone = globalgroups.getActionGroupZone();
		ActionGroup action = generateLanSenorActionGroup();
		// A second call on the same profile adds another action group with the same name and a
		// second sensor rule to each group.
		agzone.addActionGroup(action);

		SecurityRuleGroupZone srgzone = globalgroups.getSecurityRuleGroupZone();
		// The sensor rule is made fresh on each pass, so each rule group gets its own instance
		// rather than one shared object.
		for (int i = 0; i < srgzone.getSecurityRuleGroupCount(); i++) {
			srgzone.getSecurityRuleGroup(i).addSecurityRule(0, generateLanSenorSecurityRule());
		}
		return pf;
	}

	/**
	 * Builds a group holding one enabled action that logs the event and passes the packet.
	 */
	public ActionGroup generateLanSenorActionGroup() throws com.ralrora.scm.server.util.ServerException, java.io.IOException, ValidationException {
		ActionGroup action = new ActionGroup();
		action.setName(LAN_SENSOR_ACTION_NAME);
		Action act = new Action();
		action.addAction(act);
		act.setOptEnable(Boolean.TRUE);
		act.setOptLogEvent(Boolean.TRUE);
		act.setOptPacketProcess(Action.PASS);
		return action;
	}

	/**
	 * Builds an enabled rule with priority 1 and severity 3 that triggers on raw Ethernet traffic
	 * with the given protocol number. Its Actions content names the sensor action group.
	 */
	public SecurityRule generateLanSenorSecurityRule() throws com.ralrora.scm.server.util.ServerException, java.io.IOException, ValidationException {
		SecurityRule srule = new SecurityRule();
		srule.setOptEnable(Boolean.TRUE);
		srule.setName(LAN_SENSOR_RULE_NAME);
		srule.setOptId("00000000000000000000000000000000");
		srule.setOptPriority(new Long(1));
		srule.setOptSeverity(new Long(3));
		TriggerCondition tc = new TriggerCondition();
		srule.setTriggerCondition(tc);
		TrafficCondition trc = new TrafficCondition();
		tc.setOptTrafficCondition(trc);
		Services services = new Services();
		trc.setOptServices(services);
		RawEthernet ether = new RawEthernet();
		services.setOptRawEthernet(ether);

		// The protocol number is set as a decimal string.
		ether.setOptProtocolNumber("2054");
		Actions action = new Actions();
		srule.setActions(action);
		action.setOptContent(LAN_SENSOR_ACTION_NAME);

		return srule;
	}

	/**
	 * Compiles a new Profile for the group. If nothing relevant to the group
	 * changed since the last compilation, isProfileChanged() returns false and
	 * null is returned.
	 * 
	 * @param changedIdList
	 *            -- policy id list since last compilation
	 * @param fullCompile
	 *            specify whether it's a full compile or partial compile.
	 * @param rebuildSylink
	 *            rebuild the Sylink content even if the profile is unchanged
	 * @throws com.ralrora.scm.server.util.ServerException
	 * @throws java.io.IOException
	 * @throws ValidationException
	 */
	public com.ralrora.scm.common.configobject.agent.Profile compile(SemClientGroup group, GUID id, Set changedIdList, boolean fullCompile, boolean rebuildSylink)
			throws com.ralrora.scm.server.util.ServerException, java.io.IOException, ValidationException {
		// Start by assuming a rebuild. Only a partial compile with a non-null change list can
		// clear this flag.
		profileChanged = true;

		// Decision trace: a full compile or a null list always rebuilds; an empty list never does;
		// otherwise the change list is intersected with the ids the last build used. With last ids
		// {A,B}, a change list of {C} leaves nothing, so there is no rebuild, while {B,C} leaves
		// {B}, so there is a rebuild.
		if (false == fullCompile && changedIdList != null) {
			if (changedIdList.size() == 0) {
				profileChanged = false;
				ServerLogger.debugThreadFine("Compiler log: " + group.getName() + ": changedIdList is empty." + new Date());
			} else {
				// The copy keeps retainAll from changing the caller's set.
				Set tmpSet = new HashSet(changedIdList);
				// With no ids from an earlier build, as before the first successful compile, any
				// non-empty change list leads to a rebuild.
				if (myIdList.size() > 0) {
					// check whether I should re-compile the group or not
					tmpSet.retainAll(myIdList);
					if (tmpSet.size() == 0) {
						profileChanged = false;
						ServerLogger.debugThreadFine("Compiler log: " + group.getName() + ": my changedIdList did not change." + new Date());
						ServerLogger.debugThreadFine("Changed Id List:" + changedIdList);
					}
				}
			}

		}

		// On this path myIdList and the cached objects stay as they are, so the next partial
		// compile compares against the same id set.
		if (profileChanged == false) {
			// only the Sylink is rebuilt when requested
			if (rebuildSylink == true) {
				// Cleared so the lookup below fills it with only this agent policy's source ids.
				groupIdList.clear();
				// The agent policy is fetched again instead of using mySemAgentPolicy, so the
				// Sylink reflects the current communication, certificate and log settings.
				SemAgentPolicy semAgentPolicy = Spa50CompilerHandler.getSemAgentPolicy(group, id, groupIdList);
				Log log = semAgentPolicy.getLog();
				// Only the Sylink bytes are refreshed here; the caller gets null as the profile.
				buildSylink(id, semAgentPolicy.getCommunication(), semAgentPolicy.getOptServerCertificate(), log);
			}
			return null;
		}

		// All per-run state is reset before any builder runs, since builders add to curIdList and
		// consult compilingLinkMap. myIdList is refilled only after a successful build, so if
		// compile throws partway through, it stays empty and the next partial compile rebuilds on
		// any non-empty change list.
		myIdList.clear();
		curIdList.clear();
		groupIdList.clear();
		_latestT = -1;
		compilingLinkMap.clear();
		alNetworkConnectionTypeMap.clear();

		// The group policy id is recorded first, so changing that policy alone triggers the next
		// rebuild.
		mySemGroupPolicy = Spa50CompilerHandler.getSemGroupPolicy(group, id);
		curIdList.add(mySemGroupPolicy.getId());

		// Fills groupIdList, which is then copied into curIdList so changes to those source
		// objects are also detected.
		SemAgentPolicy semAgentPolicy = Spa50CompilerHandler.getSemAgentPolicy(group, id, groupIdList);
		curIdList.addAll(groupIdList);
		mySemAgentPolicy = semAgentPolicy;
		// Returns null while profileChanged stays true and myIdList stays empty, so
		// isProfileChanged reports true even though no profile came back.
		if (semAgentPolicy == null) {
			ServerLogger.debugThreadWarning("WARNING: this group doesn't contain agent Policy object");
			return null;
		}
		// The agent policy's timestamp is the first one folded into _latestT.
		updateCurrentT(semAgentPolicy);

		// retrieve related agent config object from schema config object
		com.ralrora.scm.common.configobject.agent.Profile profile = new com.ralrora.scm.common.configobject.agent.Profile();
		// The zones are made up front and attached to globalGroups below, because the builders add
		// their groups into these same objects.
		Locations locations = new Locations();
		SecuritySettingZone securitySettingZone = new SecuritySettingZone();
		SecurityRuleGroupZone securityRuleGroupZone = new SecurityRuleGroupZone();
		HostGroupZone hostGroupZone = new HostGroupZone();
		TimeGroupZone timeGroupZone = new TimeGroupZone();
		ApplicationGroupZone applicationGroupZone = new ApplicationGroupZone();
		ActionGroupZone actionGroupZone = new ActionGroupZone();
		ServiceGroupZone serviceGroupZone = new ServiceGroupZone();
		NetworkInterfaceGroupZone networkInterfaceGroupZone = new NetworkInterfaceGroupZone();
		GlobalGroups globalGroups = new GlobalGroups();

		// Later builders read these zones back through globalGroups, so the attach must come
		// before any of them runs.
		globalGroups.setSecuritySettingZone(securitySettingZone);
		globalGroups.setSecurityRuleGroupZone(securityRuleGroupZone);
		globalGroups.setHostGroupZone(hostGroupZone);
		globalGroups.setTimeGroupZone(timeGroupZone);
		globalGroups.setApplicationGroupZone(applicationGroupZone);
		globalGroups.setActionGroupZone(actionGroupZone);
		globalGroups.setOptServiceGroupZone(serviceGroupZone);
		globalGroups.setOptNetworkInterfaceGroupZone(networkInterfaceGroupZone);

		// build profile header
		Version version = new Version();
		// The fixed version string marks the profile format.
		version.setOptContent(AGENT_PROFILE_VERSION);
		profile.setOptVersion(version);

		// build GroupInfo object
		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setName(group.getName());
		// The group path comes from IdentityHelper's value for the group id, not from the group
		// name.
		groupInfo.setOptPath(IdentityHelper.getValueForId(group.getId()));
		groupInfo.setOptDescription(group.getOptDescription());
		profile.setOptGroupInfo(groupInfo);

		// build master switch button
		MasterSwitchButton masterSwitchButton = new MasterSwitchButton();
		// The profile-level master switch is always enabled with a zero timer; each location gets
		// its own button in buildControlMode.
		masterSwitchButton.setEnable(Boolean.TRUE);
		masterSwitchButton.setActiveTimer(new Integer(0));
		profile.setMasterSwitchButton(masterSwitchButton);

		// add attacked self test button in profile level
		AttackingSelfTestButton attackingSelfTestButton = new AttackingSelfTestButton();
		// The profile-level self test button is always enabled; per-location visibility is set in
		// buildControlMode.
		attackingSelfTestButton.setEnable(Boolean.TRUE);
		profile.setAttackingSelfTestButton(attackingSelfTestButton);

		PrestartingProtection pprotection = semAgentPolicy.getOptPrestartingProtection();
		// The element is emitted only when the setting exists and is not explicitly disabled. A
		// null enable flag counts as enabled.
		if (pprotection == null || Boolean.FALSE.equals(pprotection.getOptEnable())) {
			// do nothing if it's disabled
		} else {
			// Only the allow-initial-traffic option is carried across; the enable flag itself is
			// not copied.
			com.ralrora.scm.common.configobject.agent.PrestartingProtection pp = new com.ralrora.scm.common.configobject.agent.PrestartingProtection();
			pp.setOptAllowInitTraffic(pprotection.getOptAllowInitTraffic());
			profile.setOptPrestartingProtection(pp);
		}

		// build smc service protection
		AgentServiceProtection asprotection = semAgentPolicy.getOptAgentServiceProtection();
		// Same rule as above: absent or explicitly false means nothing is emitted, and null counts
		// as enabled.
		if (asprotection == null || Boolean.FALSE.equals(asprotection.getOptEnable())) {
			// do nothing if it's disabled
		} else {
			// When enabled, only the net-stop protection flag is published, and it is always true.
			SmcServiceProtection smcServiceProtection = new SmcServiceProtection();
			smcServiceProtection.setOptEnableNetStopProtection(Boolean.TRUE);
			profile.setOptSmcServiceProtection(smcServiceProtection);
		}

		// Defaults to true when no switching setting exists; it becomes false only when the
		// setting's content is 0. Each location's auto-detect test uses this value.
		boolean isAutoSwitch = true;
		// getAutoLocation is read without a null check here and below, so the agent policy must
		// carry an auto-location section.
		if (null != semAgentPolicy.getAutoLocation().getOptEnableAutoLocationSwitching()) {
			EnableAutoLocationSwitching autoSwitch = new EnableAutoLocationSwitching();
			Integer content = semAgentPolicy.getAutoLocation().getOptEnableAutoLocationSwitching().getContent();
			autoSwitch.setContent(content);
			profile.setOptEnableAutoLocationSwitching(autoSwitch);

			if (semAgentPolicy.getAutoLocation().getOptEnableAutoLocationSwitching().getContent().intValue() == 0)
				isAutoSwitch = false;

			// Check frequency and command to run are copied only when set, so the agent sees no
			// element rather than an empty one.
			if (null != semAgentPolicy.getAutoLocation().getOptLocationCheckFrequency()) {

				autoSwitch.setOptLocationCheckFrequency(semAgentPolicy.getAutoLocation().getOptLocationCheckFrequency());
			}

			if (null != semAgentPolicy.getAutoLocation().getOptCommandToRun()) {

				autoSwitch.setOptCommandToRun(semAgentPolicy.getAutoLocation().getOptCommandToRun());
			}
		}

		// add location change notification
		LocationChangeNotification localNotification = semAgentPolicy.getAutoLocation().getOptLocationChangeNotification();
		// The notification is published only when configured, and each of its two fields only when
		// non-null.
		if (null != localNotification) {
			com.ralrora.scm.common.configobject.agent.LocationChangeNotification agentNotification = new com.ralrora.scm.common.configobject.agent.LocationChangeNotification();
			if (null != localNotification.getOptEnable()) {
				agentNotification.setOptEnable(localNotification.getOptEnable());
			}

			if (null != localNotification.getOptNotificationMessage()) {

				agentNotification.setOptNotificationMessage(localNotification.getOptNotificationMessage());
			}
			profile.setOptLocationChangeNotification(agentNotification);
		}

		// add remember last location
		RememberLastLocation rememberLastLocation = null;
		// Copied only when the agent policy sets it.
		if (semAgentPolicy.getAutoLocation().getOptRememberLastLocation() != null) {
			rememberLastLocation = new RememberLastLocation();
			rememberLastLocation.setOptContent(semAgentPolicy.getAutoLocation().getOptRememberLastLocation().getContent());
			profile.setOptRememberLastLocation(rememberLastLocation);
		}

		// add admin password
		PasswordProtection passwordProtection = semAgentPolicy.getOptPasswordProtection();
		// Each of the four ask-password flags takes the explicit value when set and the schema
		// default otherwise.
		if (passwordProtection != null) {
			AdminPassword pw = new AdminPassword();
			Boolean option = passwordProtection.getOptAskPwdWhenExit();
			if (option == null)
				option = passwordProtection.getDefAskPwdWhenExit();
			pw.setOptExitNeedPassword(option);

			option = passwordProtection.getOptAskPwdWhenOpenAgentGUI();
			if (option == null)
				option = passwordProtection.getDefAskPwdWhenOpenAgentGUI();
			pw.setOptUINeedPassword(option);

			option = passwordProtection.getOptAskPwdWhenImportOrExportProfile();
			if (option == null)
				option = passwordProtection.getDefAskPwdWhenImportOrExportProfile();
			pw.setOptImportExportNeedPassword(option);

			option = passwordProtection.getOptAskPwdWhenUninstall();
			if (option == null)
				option = passwordProtection.getDefAskPwdWhenUninstall();
			pw.setOptUninstallNeedPassword(option);

			String content = passwordProtection.getOptPasswordHash();
			// The AdminPassword is built regardless, but it is attached to the profile only when
			// the hash has a non-whitespace character; an empty or blank hash publishes no
			// password element.
			pw.setContent(content);

			// do not publish admin password if password hash is empty
			if (content != null && content.trim().length() > 0)
				profile.setOptAdminPassword(pw);
		}

		// NAP is published whenever an enforcer client exists, even if it has no NAP section.
		EnforcerClient enforcerClient = semAgentPolicy.getOptEnforcerClient();
		if (enforcerClient != null) {
			NAPEnforcer napEnforcer = enforcerClient.getOptNAPEnforcer();
			// A missing NAP section is replaced by one whose explicit enable is false, so the
			// element below is still built.
			if (null == napEnforcer) {
				napEnforcer = new NAPEnforcer();
				napEnforcer.setOptEnable(false);
			}
			com.ralrora.scm.common.configobject.agent.NAPEnforcer napEn = new com.ralrora.scm.common.configobject.agent.NAPEnforcer();
			// The explicit value is combined with the schema default through
			// Utility.getBooleanValue.
			napEn.setOptEnable(Utility.getBooleanValue(napEnforcer.getOptEnable(), napEnforcer.getDefEnable()));
			profile.setOptNAPEnforcer(napEn);
		}

		Log schemaLog = semAgentPolicy.getLog();
		// getOutLog returns null when none of the five log sections is present and enabled; in
		// that case no Log element is added.
		com.ralrora.scm.common.configobject.agent.Log log = getOutLog(schemaLog);
		if (null != log) {
			profile.setOptLog(log);
		}

		// The application authentication list is added to the application group zone here, and the
		// same object is later passed to each firewall build.
		AppAuthenticationProtection appAuthentication = semAgentPolicy.getOptAppAuthenticationProtection();
		if (appAuthentication != null) {
			buildAppAuthenticationApplicationList(appAuthentication, applicationGroupZone);
		}

		Communication agentcom = semAgentPolicy.getCommunication();
		// The Sylink is built from the agent-level communication settings on every rebuild;
		// per-location communication is handled in buildCommunication.
		buildSylink(id, agentcom, semAgentPolicy.getOptServerCertificate(), schemaLog);

		String bofLinkName;
		// Null or empty when overrun protection is absent or disabled; otherwise the NX group name
		// that every location links to below.
		bofLinkName = buildBufferOverrun(id, semAgentPolicy.getOptBufferOverrunProtection(), globalGroups);

		String lockdownGroupName;
		// Null when lockdown does not apply; otherwise the process permissions group name that the
		// OS protection builders attach to each location.
		lockdownGroupName = buildLockDown(id, semAgentPolicy.getOptComputerLockdownProtection(), globalGroups);

		// EAP authentication settings shared by every location
		EnforcerClient temp = semAgentPolicy.getOptEnforcerClient();
		// One EAP object is built here and the same instance is set on every location.
		EAPAuthentication eapAuthenticationParam = null;
		if (temp != null && temp.getOptEapAuthentication() != null) {
			com.ralrora.scm.common.configobject.schema.EapAuthentication tempEapAuthentication = temp.getOptEapAuthentication();
			Boolean bENABLE = Utility.getBooleanValue(tempEapAuthentication.getOptEnable(), tempEapAuthentication.getDefEnable());
			eapAuthenticationParam = new EAPAuthentication();
			eapAuthenticationParam.setOptEnable(bENABLE);
			// EAP disabled forces both transparent mode and supplicant off.
			if (bENABLE == true) {
				Boolean enableTransparentMode = tempEapAuthentication.getEnableTransparentMode();
				eapAuthenticationParam.setEnableTransparentMode(enableTransparentMode);
				// Trace: transparent on with supplicant enabled gives transparent off and
				// supplicant on; transparent on with supplicant disabled keeps transparent on and
				// supplicant off. Transparent mode survives only when the supplicant is disabled.
				if (enableTransparentMode == true) {
					// The flag is inverted because the check below keeps transparent mode only in
					// the disabled-supplicant case.
					Boolean disableSupplicant = !(Utility.getBooleanValue(tempEapAuthentication.getOptEnableSupplicant(), tempEapAuthentication.getDefEnableSupplicant()));
					if (disableSupplicant != true)
						eapAuthenticationParam.setEnableTransparentMode(false);
					eapAuthenticationParam.setOptEnableSupplicant(!disableSupplicant);
				} else
					eapAuthenticationParam.setOptEnableSupplicant(Boolean.FALSE);
			} else {
				eapAuthenticationParam.setEnableTransparentMode(Boolean.FALSE);
				eapAuthenticationParam.setOptEnableSupplicant(Boolean.FALSE);
			}

		}

		// Read only when an enforcer client exists; otherwise null is passed to every firewall
		// build.
		EnforcerNotification notification = null;
		if (enforcerClient != null)
			notification = enforcerClient.getOptEnforcerNotification();
		LocationArray larray = semAgentPolicy.getAutoLocation().getLocationArray();
		String defaultLocationName = null;
		// Stops at the first location whose id equals the default location id. With no match, no
		// DefaultLocation element is added.
		for (int i = 0; i < larray.getLocationCount(); i++) {
			Location tmpLocation = larray.getLocation(i);

			if (semAgentPolicy.getAutoLocation().getLocationArray().getDefaultLocation().equals(tmpLocation.getId())) {
				defaultLocationName = tmpLocation.getName();
				break;
			}
		}
		if (null != defaultLocationName) {
			DefaultLocation defaultLocation = new DefaultLocation();
			defaultLocation.setContent(defaultLocationName);
			profile.setDefaultLocation(defaultLocation);
		}

		// A missing content selection aborts the whole compile. By this point state has been reset
		// and the Sylink bytes rebuilt.
		LuContentSelection content = semAgentPolicy.getOptLuContentSelection();
		if (content == null) {
			System.out.println("Missing LuContentSelection.");
			throw new ServerException(-535166976, 148);
		}

		// Also null when the selection has no object reference, and that case aborts the compile
		// the same way.
		LUContentPolicy contentPolicy = buildAgentLuContentPolicy(id, content);
		if (contentPolicy == null) {
			// Missing content policy
			System.out.println("Missing LuContentPolicy.");
			throw new ServerException(-535166976, 148);
		}

		profile.setOptLUContentPolicy(contentPolicy);

		// add reboot options - reboot options are global
		buildRebootOptions(semAgentPolicy.getOptRebootOptions(), globalGroups);

		// Created against this run's globalGroups and registered with Spa50CompilerHandler before
		// the location loop runs.
		FwFirewallRuleGroupObject rgo = new FwFirewallRuleGroupObject(globalGroups, manager, id);
		Spa50CompilerHandler.putFwFirewallRuleGroupObject(rgo);

		// Passed as the map argument of every buildHostIntegrityPolicy call in the loop, so the
		// host integrity compiles of all locations share it.
		Map outTrustIpGroupMap = new HashMap();
		// Maps a LuPolicy id to its compiled link across all locations, normal and quarantine, in
		// this run.
		Map contentIdSet = new HashMap();
		// The finally block clears static link maps kept by four compilers, so the next compile
		// starts without entries from this one even when a builder throws.
		try {
			for (int i = 0; i < larray.getLocationCount(); i++) {
				Location location = larray.getLocation(i);
				Boolean bEnableLocation = location.getOptEnable();
				// Only an explicit false skips a location; a null enable flag keeps it.
				if (Boolean.FALSE.equals(bEnableLocation)) {
					// skip the disabled location
					continue;
				}

				ObjReference aLocationRef = location.getObjReference();
				GUID locGUID = new GUID(aLocationRef.getTargetId());
				// The location's config is looked up in this profile key's context.
				SemLocationConfig semLocationConfig = manager.getSemLocationConfigObject(locGUID, id);
				// A lost config skips only this location, with a warning on standard error; the
				// other locations are still built.
				if (semLocationConfig == null) {

					System.err.println("WARNING: sem location config object was lost, id=" + aLocationRef.getTargetId() + ", ignore location: " + location.getName());
					continue;
				}
				// The location config's timestamp counts toward the serial number.
				updateCurrentT(semLocationConfig);

				com.ralrora.scm.common.configobject.agent.Location agentLocation = new com.ralrora.scm.common.configobject.agent.Location();
				agentLocation.setName(location.getName());
				agentLocation.setId(location.getId());
				agentLocation.setOptDescription(location.getOptDescription());
				// set EXCLUDE AL attribute
				agentLocation.setOptExcludedFromAl(location.getOptExcludedFromAl());

				// The exclusion flag falls back to the schema default when not set on the
				// location.
				Boolean bExcludeAl = location.getOptExcludedFromAl();
				if (bExcludeAl == null) {
					bExcludeAl = location.getDefExcludedFromAl();
				}

				agentLocation.setOptEAPAuthentication(eapAuthenticationParam);

				// Signatures are built only when auto switching is on and the location is not
				// excluded; for example, with switching on and exclusion true, no signature is
				// built. The same value decides whether the quarantine copy's source gets a pass
				// signature.
				boolean bAutoDetectLocation = isAutoSwitch && !bExcludeAl;

				if (bAutoDetectLocation)
					BuildOutAlSignature(location, networkInterfaceGroupZone, agentLocation);

				// Adds a communication link only when the location has its own communication
				// settings.
				buildCommunication(manager, id, semLocationConfig, schemaLog, group, location.getName(), globalGroups, agentLocation);

				// Must run before buildFirewallPolicy, which checks the control mode set here and
				// skips client-controlled locations.
				buildControlMode(manager, id, semLocationConfig, group, location.getName(), globalGroups, agentLocation, false);

				// The returned object, null for client control, is passed to buildDeuceIdsPolicy
				// further down, so firewall has to be built before IDS.
				FwFirewallPolicyObject fwfpobj = buildFirewallPolicy(manager, id, semLocationConfig, appAuthentication, notification, group, location.getName(), globalGroups,
						agentLocation, false);

				// Built only for the normal location; the quarantine copy inherits whatever this
				// sets.
				buildHostIntegrityPolicy(manager, id, semLocationConfig, location.getId(), outTrustIpGroupMap, profile, globalGroups, agentLocation);

				buildOSProtectionPolicy(manager, id, semLocationConfig, lockdownGroupName, globalGroups, agentLocation, false);
				
				buildAVPolicy(id, semLocationConfig, agentLocation, globalGroups, false);

				buildHPPPolicy(id, semLocationConfig, agentLocation, globalGroups, false);
				
				buildPolicyOverride(id, semLocationConfig, agentLocation, globalGroups, false);
				
				// The tamper policy comes from the agent policy, so every location links to a
				// build from the same object.
				buildTamperProtectionPolicy(id, mySemAgentPolicy.getOptTamperProtectionPolicy(), semLocationConfig, agentLocation, globalGroups);

				// contentIdSet lets a later location reuse the link built for the same LuPolicy.
				buildLuPolicy(id, semLocationConfig, agentLocation, globalGroups, false, contentIdSet);

				buildDeuceIdsPolicy(id, location.getName(), semLocationConfig, agentLocation, globalGroups, fwfpobj, false);
				// Every location links to the same single NX protection group.
				if (bofLinkName != null && bofLinkName.length() > 0) {
					NXProtectionGroupLink bofGroupLink = new NXProtectionGroupLink();
					bofGroupLink.setContent(bofLinkName);
					agentLocation.setOptNXProtectionGroupLink(bofGroupLink);
				}

				// The normal location is added before its quarantine copy, and the copy is made
				// only after all the normal builders have run, so it starts from their results.
				locations.addLocation(agentLocation);
				// Returns null when the location has no quarantine policy or when a builder for
				// the copy throws a ServerException.
				com.ralrora.scm.common.configobject.agent.Location qlocation = buildQuarantineLocation(manager, id, semLocationConfig, appAuthentication, notification, group,
						location.getName(), bAutoDetectLocation, lockdownGroupName, globalGroups, agentLocation, contentIdSet);

				if (qlocation != null) {
					locations.addLocation(qlocation);
				}
			}
		} finally {
			// These compilers keep static maps across calls, so they are cleared here on both
			// success and failure.
			AvPolicyCompiler.clearPolicyApplyModeLinkMap();
			TamperProtectionPolicyCompiler.clearPolicyApplyModeLinkMap();
			PolicyOverrideCompiler.clearPolicyApplyModeLinkMap();
			HppPolicyCompiler.clearPolicyApplyModeLinkMap();
			contentIdSet.clear();
		}

		// Locations and groups are attached only after the loop, once every builder has written
		// into them.
		profile.setLocations(locations);
		profile.setGlobalGroups(globalGroups);

		// add customized user info
		buildCustomizedUserInfo(id, profile);

		// The serial number must be computed after every updateCurrentT call; anything recorded
		// later would not change it.
		String groupId = group.getId();
		// The first four characters of the group id, a dash, then the formatted newest timestamp,
		// for example "AB12-" followed by that time. The group id must have at least four
		// characters.
		String serialNumber = groupId.substring(0, 4) + "-" + Util.formatTimeStamp(_latestT);
		SerialNumber sn = new SerialNumber();
		sn.setOptContent(serialNumber);
		profile.setOptSerialNumber(sn);
		// The ids gathered in this run become the set the next partial compile is checked against;
		// this happens only after a full successful pass.
		myIdList.addAll(curIdList);
		// Rescans the locations to update the static record of groups whose firewall policy merges
		// parent rules.
		updateGroupFwPolicyInheriteSet(group, id, larray);

		// add license parameter
		buildLicence(profile);
		// The license is added last and records no timestamp, so it does not change the serial
		// number.
		return profile;
	}

	/**
	 * Wraps a group name into an IPS setting link, or returns null when there is no name, so
	 * callers can set the result directly.
	 */
	private SymcIPSSettingGroupLink getDeuceIDSPolicyLink(String link) {
		if (link != null) {
			SymcIPSSettingGroupLink policylink = new SymcIPSSettingGroupLink();
			policylink.setContent(link);
			return policylink;
		}
		else
			return null;
	}	
	
	/**
	 * Builds the override policy for the normal location or, when isQuarantine is true, for its
	 * quarantine copy, choosing between two named references in the applied policy array.
	 */
	protected void buildPolicyOverride(GUID id, SemLocationConfig location, com.ralrora.scm.common.configobject.agent.Location agentLocation, GlobalGroups globalGroups, boolean isQuarantine) throws ServerException{
		// For a quarantine copy, nothing is built unless the handler finds a quarantine override
		// reference.
		if(isQuarantine && !Spa50CompilerHandler.hasQuarantineCePolicyReference(location)){
				return;
		}
	    // With no applied policy array, nothing is built and nothing is recorded.
	    AppliedPolicyArray appliedPolicyArray = location.getOptAppliedPolicyArray();

		if (appliedPolicyArray != null) {
			ObjReference policyOverrideRef = null;
			if (isQuarantine) {
			    policyOverrideRef = appliedPolicyArray.getObjReferenceByTypeAndName("PolicyOverride",
						"QuarantineCePolicyApplied");
			} else {
	            policyOverrideRef = appliedPolicyArray.getObjReferenceByTypeAndName("PolicyOverride",
						"PolicyOverrideApplied");
			}

			// A missing reference or a missing object leaves the location without a GEH policy.
			if (policyOverrideRef != null) {
				GUID policyOverrideGuid = new GUID(policyOverrideRef.getTargetId());
				// retrieve the policy override object from config manager
				PolicyOverride policyOverrideObject = manager.getPolicyOverrideObject(policyOverrideGuid, id);
				// The key passed to the compiler is the location id, with the quarantine suffix
				// for the copy, so the two variants are built under different keys.
				if (policyOverrideObject != null) {
					// The explicit enable flag falls back to the schema default.
					Boolean bCompilePolicy = Utility.getBooleanValue(policyOverrideObject.getOptEnable(), policyOverrideObject.getDefEnable());
					if (bCompilePolicy) {
						// compile the policy override object
						GEHPolicy gehPolicy = null;
						if (isQuarantine)
						    gehPolicy = PolicyOverrideCompiler.compile(policyOverrideObject, location.getOptUserInterface(), globalGroups, id, false, location.getId() + QUARANTINE);
						else
						    gehPolicy = PolicyOverrideCompiler.compile(policyOverrideObject, location.getOptUserInterface(), globalGroups, id, false, location.getId());
						// Replaces any GEH policy the location carried, including one copied into
						// a quarantine location from its source.
						agentLocation.setOptGEHPolicy(gehPolicy);
											
					}					
					// Recorded even when the policy is disabled, so its id is tracked and a later
					// change to it triggers a rebuild.
					updateCurrentT(policyOverrideObject);
				}
			}
		}
	}	
	
	
	/**
	 * Builds the Anti-Virus policy applied to the location.
	 */
	protected void buildAVPolicy(GUID id, SemLocationConfig semLocationConfig, com.ralrora.scm.common.configobject.agent.Location agentLocation, GlobalGroups globalGroups, boolean isQuarantine) throws ServerException {
		
		// A quarantine copy gets an AV build only when the handler finds a quarantine AV
		// reference; otherwise it keeps what it copied from the normal location.
		if (isQuarantine && !Spa50CompilerHandler.hasQuarantineAvPolicyReference(semLocationConfig)) {
			return;
		}
		
		// The location's user interface settings are handed to the AV compiler together with the
		// policy.
		UserInterface userInterface = semLocationConfig.getOptUserInterface(); 
		
		// With no applied policy array, no AV policy is built.
		AppliedPolicyArray appliedPolicyArray = semLocationConfig.getOptAppliedPolicyArray();
		if (appliedPolicyArray != null) {
			ObjReference avPolicyRef = null;
			// The quarantine copy reads the quarantine reference name and the normal location
			// reads the regular one.
			if (isQuarantine) {
				avPolicyRef = appliedPolicyArray.getObjReferenceByTypeAndName("AvPolicy",
						"QuarantineAvPolicyApplied");
			} else {
				avPolicyRef = appliedPolicyArray.getObjReferenceByTypeAndName("AvPolicy",
						"AvPolicyApplied");
			}
			if (avPolicyRef != null) {
				GUID avPolicyguuid = new GUID(avPolicyRef.getTargetId());
				// retrieve the Anti-Virus Policy object from config manager
				AvPolicy avPolicyObject = manager.getAvPolicyObject(avPolicyguuid, id);
				// A reference to a missing object is ignored, and nothing is recorded for it.
				if (avPolicyObject != null) {
					// The explicit enable flag falls back to the schema default.
					Boolean bCompilePolicy = Utility.getBooleanValue(avPolicyObject.getOptEnable(), avPolicyObject.getDefEnable());
					if (bCompilePolicy) {
						// compile the Anti-Virus Policy object
						if (isQuarantine) {
							// AvPolicyCompiler writes into agentLocation itself; the quarantine
							// suffix keeps its entries apart from the normal location's.
							AvPolicyCompiler.compile(avPolicyObject, userInterface, globalGroups, id, agentLocation, false, semLocationConfig.getId() + QUARANTINE);
						} else {
							AvPolicyCompiler.compile(avPolicyObject, userInterface, globalGroups, id, agentLocation, false, semLocationConfig.getId());
						}
					}
					// Recorded even when disabled, so enabling it later is noticed as a change.
					updateCurrentT(avPolicyObject);
				}
			}
		}
	}
	
	
	/**
	 * Uses the same AvPolicy reference and the same quarantine check as buildAVPolicy. It records
	 * no timestamp itself; buildAVPolicy records this object's timestamp and id when it reads the
	 * same reference.
	 */
	protected void buildHPPPolicy(GUID id, SemLocationConfig semLocationConfig, com.ralrora.scm.common.configobject.agent.Location agentLocation, GlobalGroups globalGroups,
			boolean isQuarantine) throws ServerException {

		// Same quarantine condition as the AV builder, so HPP and AV are built together or skipped
		// together for a copy.
		if (isQuarantine && !Spa50CompilerHandler.hasQuarantineAvPolicyReference(semLocationConfig)) {
			return;
		}

		// No applied policy array means no HPP link is set.
		AppliedPolicyArray appliedPolicyArray = semLocationConfig.getOptAppliedPolicyArray();
		if (appliedPolicyArray != null) {
			ObjReference avPolicyRef = null;
			if (isQuarantine) {
				avPolicyRef = appliedPolicyArray.getObjReferenceByTypeAndName("AvPolicy", "QuarantineAvPolicyApplied");
			} else {
				avPolicyRef = appliedPolicyArray.getObjReferenceByTypeAndName("AvPolicy", "AvPolicyApplied");
			}
			if (avPolicyRef != null) {
				GUID avPolicyguuid = new GUID(avPolicyRef.getTargetId());
				// retrieve the Anti-Virus Policy object from config manager
				AvPolicy avPolicyObject = manager.getAvPolicyObject(avPolicyguuid, id);
				if (avPolicyObject != null) {
					Boolean bCompilePolicy = Utility.getBooleanValue(avPolicyObject.getOptEnable(), avPolicyObject.getDefEnable());
					if (bCompilePolicy) {
						if (isQuarantine) {
							// The returned link replaces any HPP link the copy inherited from the
							// normal location.
							agentLocation.setOptHPPPolicyLink(HppPolicyCompiler.getHPPPolicyLink(avPolicyObject, semLocationConfig.getOptUserInterface(), globalGroups, false, semLocationConfig.getId() + QUARANTINE));
						} else {
							agentLocation.setOptHPPPolicyLink(HppPolicyCompiler.getHPPPolicyLink(avPolicyObject, semLocationConfig.getOptUserInterface(), globalGroups, false, semLocationConfig.getId()));
						}

					}
				}
			}
		}
	}
	
	

	/**
	 * Adds the user information collector configured in the domain.
	 * 
	 * @throws ServerException
	 * @throws IOException
	 */
	private void buildCustomizedUserInfo(GUID id, Profile profile) throws ServerException, IOException {
		// The domain object must exist for the profile key; only its optional collector section is
		// read.
		AdditionalUserInfoCollector collector = manager.getSemDomainObject(id).getOptAdditionalUserInfoCollector();
		if (collector == null)
			return;

		// The timestamp is recorded before the enable check, so even a disabled collector counts
		// toward the serial number.
		updateCurrentT(collector);

		Boolean optEnable = collector.getOptEnable();
		// A null explicit flag falls back to the schema default.
		optEnable = (optEnable == null) ? collector.getDefEnable() : optEnable;

		if (optEnable == false)
			return;

		// The published collector is always marked enabled, since disabled collectors return
		// above.
		UserInformationCollector ui_collector = new UserInformationCollector();
		ui_collector.setOptEnable(Boolean.TRUE);
		// The reset sequence is fixed at 1.
		ui_collector.setResetSeq(new Long(1));

		// A missing text is published as an empty string rather than left out.
		String additionalText = collector.getOptAdditionalText();
		if (additionalText == null)
			additionalText = "";
		ui_collector.setAdditionalText(additionalText);

		com.ralrora.scm.common.configobject.schema.AdditionalUserInfoSnooze snooze = collector.getOptAdditionalUserInfoSnooze();
		// The snooze section is read without a null check, so an enabled collector must have one;
		// each of its two values falls back to its default.
		ui_collector.setOptEnableRemindMe((snooze.getOptEnable() == null) ? snooze.getDefEnable() : snooze.getOptEnable());

		ui_collector.setOptRemindMePeriod((snooze.getOptRemindMePeriod() == null) ? snooze.getDefRemindMePeriod() : snooze.getOptRemindMePeriod());

		AdditionalUserInfoFieldMap fieldMap = collector.getOptAdditionalUserInfoFieldMap();
		if (fieldMap != null) {
			// A missing field map value is treated as 0.
			int fieldInfoList = (fieldMap.getFieldInfoList() == null) ? 0 : fieldMap.getFieldInfoList().intValue();
			// Two bits per field, nine fields, starting from the lowest bits. For example, 0x19 is
			// binary 01 10 01: FullName gets 1 (must have), Email gets 2 (optional), JobTitle gets
			// 1 (must have), and the rest are 0 and hidden. Zero or negative values add no items.
			if (fieldInfoList > 0) {
				// first two bits
				addCustomizedUserInfoItem((((fieldInfoList) & 0x03)), "FullName", ui_collector);
				// second two bits
				addCustomizedUserInfoItem((((fieldInfoList) >> 2) & 0x03), "Email", ui_collector);
				// third two bits
				addCustomizedUserInfoItem((((fieldInfoList) >> 4) & 0x03), "JobTitle", ui_collector);
				// fourth two bits
				addCustomizedUserInfoItem((((fieldInfoList) >> 6) & 0x03), "Department", ui_collector);
				// fifth two bits
				addCustomizedUserInfoItem((((fieldInfoList) >> 8) & 0x03), "EmployeeNumber", ui_collector);
				// sixth two bits
				addCustomizedUserInfoItem((((fieldInfoList) >> 10) & 0x03), "EmploymentStatus", ui_collector);
				// seventh two bits
				addCustomizedUserInfoItem((((fieldInfoList) >> 12) & 0x03), "OfficePhone", ui_collector);
				// eighth two bits
				addCustomizedUserInfoItem((((fieldInfoList) >> 14) & 0x03), "MobilePhone", ui_collector);
				// ninth two bits
				addCustomizedUserInfoItem((((fieldInfoList) >> 16) & 0x03), "HomePhone", ui_collector);
			}
		}

		// Set only after the items are added, and only for an enabled collector.
		profile.setOptUserInformationCollector(ui_collector);
	}

	/**
	 * Compiles the tamper protection policy and links it to the location.
	 */
	protected void buildTamperProtectionPolicy(GUID id, TamperProtectionPolicy tamperProtectionPolicy, SemLocationConfig semLocationConfig, com.ralrora.scm.common.configobject.agent.Location agentLocation, GlobalGroups globalGroups) throws ServerException {
		
		// A null tamper policy leaves the location untouched and records nothing.
		if (tamperProtectionPolicy != null) {
			// Compiled once per location call, normal or quarantine, with that location's user
			// interface settings.
			Link link = TamperProtectionPolicyCompiler.compile(tamperProtectionPolicy, semLocationConfig.getOptUserInterface(), globalGroups, id, false);

			// The link is applied through Spa50CompilerHandler.setLink, which places it on the
			// location.
			if (link != null) {
			    Spa50CompilerHandler.setLink(agentLocation, link);
			}			
			
			// Recorded whether or not a link came back.
			updateCurrentT(tamperProtectionPolicy);	
		}
	}

	/**
	 * update the current time.
	 * 
	 * @param semObject
	 */
	private void updateCurrentT(ConfigObject semObject) {
		// Keeps the maximum: with _latestT at -1, a value of 500 raises it to 500, and a later 300
		// leaves it at 500. Unlike the TopLevelObject overload, it records no id.
		long t = Util.getLastestT(semObject);
		if (this._latestT < t)
			_latestT = t;
	}

	// The two bits of a field in the field information map select the item
	// type: 0 -> hidden (not added), 1 -> must have, any other value ->
	// optional.
	private void addCustomizedUserInfoItem(int val, String name, UserInformationCollector collector) {
		// A value of 0 adds nothing, so the field is hidden from the collector.
		if (val == 0) {
			// hidden means not display in collector list
			// so we do nothing here
			return;
		}

		UserInformationItem ui = new UserInformationItem();
		ui.setOptEnable(Boolean.TRUE);
		ui.setName(name);

		// Only 1 means must have; both 2 and 3 map to optional.
		String type = null;
		if (val == 1)
			type = UserInformationItem.USERINFO_MUST_HAVE;
		else
			type = UserInformationItem.USERINFO_OPTIONAL;

		ui.setOptMode(type);

		collector.addUserInformationItem(ui);
	}

	/**
	 * Returns the name of the process permissions group that OS protection groups link to, or null
	 * when lockdown adds nothing.
	 */
	private String buildLockDown(GUID id, ComputerLockdownProtection computerLockdownProtection, GlobalGroups globalGroups) throws ServerException, IOException {
		// Lockdown that is not enabled adds nothing to GlobalGroups.
		if (!LockdownHandler.isLockdownEnabled(computerLockdownProtection)) {
			return null;
		}

		// Normal mode enforces the list; the other mode is the test path in the branches below.
		boolean bLockDownInNormalMode = LockdownHandler.isLockdownInNormalMode(computerLockdownProtection);
		LockdownSet lockDownSet = computerLockdownProtection.getOptLockdownSet();
		// Normal mode needs a lockdown set. In test mode a null set is still passed on to
		// processLockDownSet.
		if (bLockDownInNormalMode) {
			if (lockDownSet == null) {
				return null;
			}
		}
		// add the white list programs
		ArrayList pathList = new ArrayList();
		ArrayList removePathList = new ArrayList();
		boolean hasRemoveList = LockdownHandler.processLockDownSet(this, id, lockDownSet, pathList, removePathList);

		// nothing to apply in normal mode without any listed programs
		if (bLockDownInNormalMode) {
			// Normal mode with both lists empty adds nothing; test mode goes on even with empty
			// lists.
			if ((pathList == null || pathList.size() < 1) && (removePathList == null || removePathList.size() < 1)) {
				return null;
			}
		}

		PatternMatchGroup blockPatternGroup = LockdownHandler.createRejectPatternMatchGroup("ProcessImageNamePatternMatchGroup" + "@" + computerLockdownProtection.getI(), null, true);
		PatternMatchHandler.addPatternMatchGroup(globalGroups, blockPatternGroup);

		PatternMatchGroup permitPatternGroupForNormalMode = null;
		// The permit group for normal mode is added only in normal mode, and only when the handler
		// returns one.
		if (bLockDownInNormalMode) {
			permitPatternGroupForNormalMode = LockdownHandler.createRejectPatternMatchGroup("PatternMatchGroupLockdownNormal" + "@" + computerLockdownProtection.getI(), pathList, true);
			if (permitPatternGroupForNormalMode != null) {
				PatternMatchHandler.addPatternMatchGroup(globalGroups, permitPatternGroupForNormalMode);
			}
		}

		PatternMatchGroup permitPatternGroupForTestMode = null;
		// The test-mode permit group comes from the same path list, under a different name.
		if (!bLockDownInNormalMode) {
			permitPatternGroupForTestMode = LockdownHandler.createRejectPatternMatchGroup("PatternMatchGroupLockdownTest" + "@" + computerLockdownProtection.getI(), pathList, true);
			if (permitPatternGroupForTestMode != null) {
				PatternMatchHandler.addPatternMatchGroup(globalGroups, permitPatternGroupForTestMode);
			}
		}

		PatternMatchGroup permitPatternGroupForTestModeRemove = null;
		// A separate permit group is built for the remove list when one exists, in either mode.
		if (hasRemoveList) {
			permitPatternGroupForTestModeRemove = LockdownHandler.createRejectPatternMatchGroup("PatternMatchGroupLockdownTestForRemove" + "@" + computerLockdownProtection.getI(),
					removePathList, true);
			if (permitPatternGroupForTestModeRemove != null) {
				PatternMatchHandler.addPatternMatchGroup(globalGroups, permitPatternGroupForTestModeRemove);
			}
		}

		ProcessActionGroup processActionGroupNormalModePart = null;
		ProcessActionGroup processActionGroupTestModePart = null;
		ProcessActionGroup processActionGrouoForRemoveList = null;

		// In normal mode the normal action group is built, plus a test-style action group for the
		// remove list when there is one; in test mode only the test action group is built.
		if (bLockDownInNormalMode) {
			ProcessAction processAction = LockdownHandler.createProcessAction(true, false, true, computerLockdownProtection);
			processActionGroupNormalModePart = LockdownHandler.createProcessActionGroup("ProcessActionGroupNormal" + "@" + computerLockdownProtection.getI(), processAction);
			LockdownHandler.addProcessActionGroup(globalGroups, processActionGroupNormalModePart);

			if (hasRemoveList) {
				// The remove list gets a test-style action even in normal mode, matching the
				// remove permit group built above.
				ProcessAction testProcessAction = LockdownHandler.createProcessAction(false, false, true, computerLockdownProtection);
				processActionGrouoForRemoveList = LockdownHandler.createProcessActionGroup("ProcessActionGroupTestForRemove" + "@" + computerLockdownProtection.getI(), testProcessAction);
				LockdownHandler.addProcessActionGroup(globalGroups, processActionGrouoForRemoveList);

			}

		} else {
			ProcessAction testProcessAction = LockdownHandler.createProcessAction(false, false, true, computerLockdownProtection);
			processActionGroupTestModePart = LockdownHandler.createProcessActionGroup("ProcessActionGroupTest" + "@" + computerLockdownProtection.getI(), testProcessAction);
			LockdownHandler.addProcessActionGroup(globalGroups, processActionGroupTestModePart);
		}

		// One permission group holds up to three permissions; the pattern group or action group
		// that does not apply to the current mode is passed in as null.
		PermissionGroup permissionGroup = LockdownHandler.addPermissionGroup(globalGroups, "PermissionGroupLockDown" + "@" + computerLockdownProtection.getI());

		LockdownHandler.addPermission(permissionGroup, permitPatternGroupForNormalMode, processActionGroupNormalModePart, "LockDown", "System Lockdown");
		LockdownHandler.addPermission(permissionGroup, permitPatternGroupForTestMode, processActionGroupTestModePart, "LockDown", "System Lockdown");
		LockdownHandler.addPermission(permissionGroup, permitPatternGroupForTestModeRemove, processActionGrouoForRemoveList, "LockDown", "System Lockdown");

		// The block pattern group's name goes into the process permissions group, and that group's
		// name is what callers link to.
		return LockdownHandler.addProcessPermissionsGroup(globalGroups, permissionGroup, computerLockdownProtection, blockPatternGroup.getName()).getName();
	}

	/**
	 * Returns the fixed NX group name when protection is present and enabled, otherwise null; the
	 * group is added through a new NX zone that is set on globalGroups.
	 */
	private String buildBufferOverrun(GUID id, BufferOverrunProtection bufferOverrunProtection, GlobalGroups globalGroups) {
		/*
		 * build the NX group: the protected programs depend on whether only
		 * services or all processes are protected, excluded applications go
		 * into the unprotected NX, and the applied application compatibility
		 * packs are added as CompatibilityGroups.
		 */

		if (bufferOverrunProtection == null) {
			// Null input means no NX group, and compile then sets no NX link on any location.
			return null;
		}
		// Only an explicit false disables it; a null flag counts as enabled.
		if (Boolean.FALSE.equals(bufferOverrunProtection.getOptEnable())) {
			return null;
		}
		NXProtectionGroup aNXPGroup = new NXProtectionGroup();
		aNXPGroup.setName("Overrun_Protection");
		// The protection scope falls back to the schema default when not set.
		Integer protectedProcess = bufferOverrunProtection.getOptProcessToBeProtected();
		if (protectedProcess == null) {
			protectedProcess = bufferOverrunProtection.getDefProcessToBeProtected();
		}
		ProtectedNX aPNX = new ProtectedNX();
		String notValidProcessName = "";
		// "*" stands for every process.
		String allProgramname[] = { "*" };
		NXPrograms aNXProgram = null;
		// Services-only scope makes three entries: under services.exe every process is protected,
		// under winlogon.exe services.exe and lsass.exe are, and under smss.exe winlogon.exe is.
		// Any other scope makes one entry, every process under any ancestor.
		if (BufferOverrunProtection.ONLY_SERVICE.equals(protectedProcess)) {
			aNXProgram = createOutProgram(bufferOverrunProtection, protectedProcess, "services.exe", allProgramname);
			aPNX.addNXPrograms(aNXProgram);
			aNXProgram = createOutProgram(bufferOverrunProtection, protectedProcess, "winlogon.exe", new String[] { "services.exe", "lsass.exe" });
			aPNX.addNXPrograms(aNXProgram);
			aNXProgram = createOutProgram(bufferOverrunProtection, protectedProcess, "smss.exe", new String[] { "winlogon.exe" });
			aPNX.addNXPrograms(aNXProgram);
		} else {
			aNXProgram = createOutProgram(bufferOverrunProtection, protectedProcess, "*", allProgramname);
			aPNX.addNXPrograms(aNXProgram);
		}
		aNXPGroup.setProtectedNX(aPNX);

		// now parse the unprotected NX
		ExcludedAppArray excludedAppArray = bufferOverrunProtection.getOptExcludedAppArray();
		// Excluded applications become one allow entry whose ancestor matches the protection
		// scope.
		if (excludedAppArray != null) {
			UnprotectedNX aUnprotectedNX = new UnprotectedNX();
			NXPrograms aUproNX = new NXPrograms();
			
			AncestorProcess aAncestorProcessName = new AncestorProcess();
			if (BufferOverrunProtection.ONLY_SERVICE.equals(protectedProcess)) {
				aAncestorProcessName.setContent("services.exe");
			} else {
				aAncestorProcessName.setContent("*");
			}
			aUproNX.addAncestorProcess(aAncestorProcessName);
			
			Vector executableV = excludedAppArray.getExecutable();
			for (Iterator it = executableV.iterator(); it.hasNext();) {
				Executable executable = (Executable) it.next();
				// Only an explicit false skips an executable; a null flag keeps it.
				Boolean enable = executable.getOptEnable();
				if (Boolean.FALSE.equals(enable)) {
					continue;
				}
				NXProcess aNXProcess = new NXProcess();
				aNXProcess.setFileName(executable.getOptFileName());
				aUproNX.addNXProcess(aNXProcess);
			}
			// Excluded processes are allowed rather than given the protection action.
			ProcessAction tempProcessAction = new ProcessAction();
			tempProcessAction.setAction(ProcessAction.ALLOW);
			aUproNX.setProcessAction(tempProcessAction);
			// The unprotected section is attached only when at least one enabled executable was
			// added.
			if (aUproNX.getNXProcessCount() > 0) {
				aUnprotectedNX.addNXPrograms(aUproNX);
				aNXPGroup.setOptUnprotectedNX(aUnprotectedNX);
			}

		}

		AppliedBufferOverrunAppComPackArray appliedBufferOverrunAppComPackArray = bufferOverrunProtection.getOptAppliedBufferOverrunAppComPackArray();
		if (appliedBufferOverrunAppComPackArray != null) {
			// A new compatibility zone replaces any zone already set on globalGroups.
			CompatibilityGroupZone compatibilityGroupZone = new CompatibilityGroupZone();
			globalGroups.setOptCompatibilityGroupZone(compatibilityGroupZone);
			Vector objRefVector = appliedBufferOverrunAppComPackArray.getObjReference();
			for (Iterator it = objRefVector.iterator(); it.hasNext();) {
				ObjReference ref = (ObjReference) it.next();
				BufferOverrunAppComPack semBufferOverrunAppComPack;
				// A ServerException from one pack skips only that pack, after its stack trace is
				// printed; the other packs are still added.
				try {
					String guidStr = ref.getTargetId();
					GUID bufferOverrunAppComPackGUID = new GUID(guidStr);
					semBufferOverrunAppComPack = manager.getBufferOverrunAppComPackObject(bufferOverrunAppComPackGUID, id);
					// Each pack's timestamp and id are recorded so that changes to a pack trigger
					// a rebuild.
					updateCurrentT(semBufferOverrunAppComPack);
					CompatibilityGroup cg = new CompatibilityGroup();
					// group name is the pack name followed by "@" and the pack id
					cg.setName(semBufferOverrunAppComPack.getName() + "@" + semBufferOverrunAppComPack.getId());
					cg.setACPName(semBufferOverrunAppComPack.getName());
					cg.setVersion(semBufferOverrunAppComPack.getVersion());
					cg.setLastModifiedTime(semBufferOverrunAppComPack.getLastModifiedTime());
					// Every code in the pack is copied with its name, revision, time and content.
					Vector appcomVector = semBufferOverrunAppComPack.getBufferOverrunAppComPackContent().getBufferOverrunAppComCode();
					for (Iterator iappcom = appcomVector.iterator(); iappcom.hasNext();) {
						BufferOverrunAppComCode appcom = (BufferOverrunAppComCode) iappcom.next();
						CompatibilityCode code = new CompatibilityCode();
						code.setName(appcom.getName());
						code.setRevision(appcom.getVersion());
						code.setLastModifiedTime(appcom.getLastModifiedTime());
						code.setOptContent(appcom.getContent());
						cg.addCompatibilityCode(code);
					}
					compatibilityGroupZone.addCompatibilityGroup(cg);
					// The NX group links to each compatibility group by the same name used in the
					// zone.
					CompatibilityGroupLink link = new CompatibilityGroupLink();
					link.setContent(cg.getName());
					aNXPGroup.addCompatibilityGroupLink(link);
				} catch (ServerException e) {
					e.printStackTrace();
				}
			}
		}
		// A new NX zone with only this group replaces any NX zone already on globalGroups.
		NXProtectionGroupZone aNXPGroupZone = new NXProtectionGroupZone();
		aNXPGroupZone.addNXProtectionGroup(aNXPGroup);
		globalGroups.setOptNXProtectionGroupZone(aNXPGroupZone);
		return aNXPGroup.getName();
	}

	/**
	 * Builds one program entry: one ancestor, the listed process names and an action taken from
	 * the protection settings.
	 */
	NXPrograms createOutProgram(BufferOverrunProtection bufferOverrunProtection, Integer protectedProcess, String ancestorProcessName, String[] processName) {
		NXPrograms aProgram = new NXPrograms();

		AncestorProcess anAncestorProcess = new AncestorProcess();
		anAncestorProcess.setContent(ancestorProcessName);
		aProgram.addAncestorProcess(anAncestorProcess);

		// One NXProcess is added per name, in the order given.
		for (int i = 0; i < processName.length; i++) {
			NXProcess aprocess = new NXProcess();
			aprocess.setFileName(processName[i]);
			aProgram.addNXProcess(aprocess);
		}
		// set process action
		OpAction tempopAction = bufferOverrunProtection.getOpAction();
		// The protection must carry an OpAction with a non-null action value.
		Integer tempAction1 = tempopAction.getAction();
		ProcessAction tempProcessAction1 = new ProcessAction();
		// Only TERMINATE maps to terminate; any other value maps to allow.
		if (tempAction1.equals(OpAction.TERMINATE))
			tempProcessAction1.setAction(ProcessAction.TERMINATE);
		else
			tempProcessAction1.setAction(ProcessAction.ALLOW);
		// Logging and notification are switched on for every entry, whatever the action.
		tempProcessAction1.setOptLogEvent(Boolean.TRUE);
		tempProcessAction1.setOptNotificationEnable(Boolean.TRUE);
		aProgram.setProcessAction(tempProcessAction1);

		return aProgram;
	}

	/**
	 * Folds in the object's timestamp and also records its id. The id half is what lets a later
	 * partial compile see that this profile depends on the object.
	 */
	public void updateCurrentT(TopLevelObject top) {
		long t = Util.getLastestT(top);
		if (this._latestT < t)
			_latestT = t;

		// Ids go into curIdList, which becomes myIdList only at the end of a successful rebuild.
		curIdList.add(top.getId());
	}

	/*
	 * build a Quarantine location as a copy of the given location. Returns the
	 * Quarantine location, or null if no Quarantine location is needed
	 */
	private com.ralrora.scm.common.configobject.agent.Location buildQuarantineLocation(ConfigManager manager, GUID id, SemLocationConfig semLocationConfig, AppAuthenticationProtection appAuthentication,
			EnforcerNotification notification, SemClientGroup group, String locationName, boolean isAutoLocation, String lockdownGroupName, GlobalGroups globalGroups,
			com.ralrora.scm.common.configobject.agent.Location src, Map contentIdSet) {
		try {
			// Locations without any quarantine policy get no copy.
			if (!Spa50CompilerHandler.hasQuarantinePolicy(manager, semLocationConfig, id)) {
				return null;
			}

			// The copy starts from the normal location after all its builders have run, so it
			// keeps whatever the quarantine builders below skip.
			com.ralrora.scm.common.configobject.agent.Location target = (com.ralrora.scm.common.configobject.agent.Location) Spa50CompilerHandler.copyAgentSchema(src);
			MessageResources resources = MessageResources.getInstance();
			// This local QUARANTINE is a localized display-name pattern, separate from the
			// id-suffix field of the same name.
			String QUARANTINE = resources.getString("com.ralrora.scm.server.publisher.compiler.compiler", "Spa50ProfileCompiler.Quarantine");
			// The source location's name is put into the localized pattern to name the copy.
			String QUARANTINE_LOCATION = MessageFormat.format(QUARANTINE, src.getName());
			target.setName(QUARANTINE_LOCATION);

			// The pass signature is added to the source after it has been copied, so the copy does
			// not carry it.
			if (isAutoLocation) {
				addAlHostIntegrity(src, false);
			}

			// The copy always gets the failure signature, whether or not the source location is
			// auto-detected.
			addAlHostIntegrity(target, true);

			// The true flag makes buildControlMode set server control (mode 0) whenever the UI
			// mode is set.
			buildControlMode(manager, id, semLocationConfig, group, locationName, globalGroups, target, true);
			// Returns null when the copy has no quarantine firewall reference; that null is then
			// passed to the IDS build.
			FwFirewallPolicyObject fwfpobj = buildFirewallPolicy(manager, id, semLocationConfig, appAuthentication, notification, group, locationName, globalGroups, target, true);

			// Skipped for the copy unless there is a quarantine OS protection reference, so the
			// copy keeps the copied OS link.
			buildOSProtectionPolicy(manager, id, semLocationConfig, lockdownGroupName, globalGroups, target, true);
			
			buildAVPolicy(id, semLocationConfig, target, globalGroups, true);

			buildHPPPolicy(id, semLocationConfig, target, globalGroups, true);
			
			buildPolicyOverride(id, semLocationConfig, target, globalGroups, true);
			
			// The tamper policy is compiled again for the copy, from the same agent-level object.
			buildTamperProtectionPolicy(id, mySemAgentPolicy.getOptTamperProtectionPolicy(), semLocationConfig, target, globalGroups);

			// Shares contentIdSet with the normal locations, so a LuPolicy already built for a
			// normal location is reused here under that location's key.
			buildLuPolicy(id, semLocationConfig, target, globalGroups, true, contentIdSet);

			buildDeuceIdsPolicy(id, locationName, semLocationConfig, target, globalGroups, fwfpobj, true);

			// Returned only after every quarantine builder has succeeded.
			return target;
		} catch (ServerException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds a new AlSignature with one host-integrity condition on each call: failure status when
	 * bFailure is true, otherwise the three listed statuses.
	 */
	private void addAlHostIntegrity(com.ralrora.scm.common.configobject.agent.Location src, boolean bFailure) {
		com.ralrora.scm.common.configobject.agent.AlSignature alSignature = new com.ralrora.scm.common.configobject.agent.AlSignature();
		com.ralrora.scm.common.configobject.agent.AlHostIntegrity hostIntegrity = new com.ralrora.scm.common.configobject.agent.AlHostIntegrity();
		// The failure form is used on quarantine copies, and the other form on the auto-detected
		// source location.
		if (bFailure) {
			hostIntegrity.setOptHostIntegrityStatus("HI_FAILURE");
		} else {
			hostIntegrity.setOptHostIntegrityStatus("HI_PASS, HI_DISABLED, HI_PENDING");
		}
		alSignature.addAlHostIntegrity(hostIntegrity);
		src.addAlSignature(alSignature);
	}

	/**
	 * Replaces sylinkContent with newly compiled bytes and folds the compiler's timestamp into
	 * _latestT.
	 */
	private void buildSylink(GUID id, Communication communication, ServerCertificate sc, Log log) {
		SylinkObject obj = new SylinkObject(communication, log, sc, id);
		this.sylinkContent = obj.compile();

		// Also runs on the unchanged-profile path of compile, where _latestT and curIdList were
		// not reset.
		updateCurrentT(obj);
	}

	/**
	 * Returns the bytes from the latest buildSylink call, or null if none has run.
	 */
	public byte[] getSylinkContent() {
		return sylinkContent;
	}

	/**
	 * Only locations with their own communication settings get a communication link.
	 */
	private void buildCommunication(ConfigManager manager, GUID id, SemLocationConfig semLocationConfig, Log log, SemClientGroup group, String locationName, GlobalGroups globalGroups,
			com.ralrora.scm.common.configobject.agent.Location src) throws ServerException {
		Communication agentCommu = semLocationConfig.getOptCommunication();
		if (agentCommu == null)
			return;

		CommunicationObject obj = new CommunicationObject(agentCommu, log, locationName, globalGroups, id);
		// A null result means the compiler produced no group, and then no link is set and nothing
		// is recorded.
		String ID = obj.compile();
		if (ID != null) {
			CommunicationSettingLink commuLink = new CommunicationSettingLink();
			commuLink.setContent(ID);
			src.setOptCommunicationSettingLink(commuLink);
			updateCurrentT(obj);
		}
	}

	/**
	 * Uses the compiler's own newest timestamp and id list, since each compiler tracks the objects
	 * it read.
	 */
	private void updateCurrentT(CompilerInt obj) {
		long t = obj.getLastestT();
		if (t > _latestT)
			_latestT = t;
		// Every id a compiler read becomes a dependency checked by the next partial compile.
		curIdList.addAll(obj.getMyIdList());
	}

	/**
	 * With UI settings: a null mode or a quarantine copy gives mode 0, client control gives 1,
	 * server control gives 0, and any other mode gives an arbitration rule link instead of a mode.
	 * Without UI settings, the defaults in the else branch apply.
	 */
	private void buildControlMode(ConfigManager manager, GUID id, SemLocationConfig semLocationConfig, SemClientGroup group, String locationName, GlobalGroups globalGroups,
			com.ralrora.scm.common.configobject.agent.Location src, boolean isQuarantine) throws ServerException {
		// isClientControl later reads the mode set here, so this must run before the firewall
		// build for the location.
		UserInterface schemaUI = semLocationConfig.getOptUserInterface();

		if (schemaUI != null) {
			ControlMode agentControlMode = new ControlMode();
			Integer mode = schemaUI.getOptMode();
			if (mode == null)
				agentControlMode.setOptMode(new Long(0));
			else if (isQuarantine == true) {
				agentControlMode.setOptMode(new Long(0));
			} else if (mode.equals(UserInterface.CLIENT_CTRL)) {
				agentControlMode.setOptMode(new Long(1));
			} else if (mode.equals(UserInterface.SERVER_CTRL)) {
				agentControlMode.setOptMode(new Long(0));
			} else {
				// The arbitration rule object gets the quarantine flag, so a copy in this branch
				// gets its own arbitration link.
				ArbitrationPolicy schemaAP = schemaUI.getOptArbitrationPolicy();
				ArbitrationRuleObject obj = new ArbitrationRuleObject(schemaAP, semLocationConfig, group, locationName, globalGroups, id, isQuarantine);
				String linkName = obj.compile();
				ArbitrationRuleGroupLink link = new ArbitrationRuleGroupLink();
				link.setContent(linkName);
				agentControlMode.setOptArbitrationRuleGroupLink(link);
			}
			src.setOptControlMode(agentControlMode);

			GeneralGui schemaGui = schemaUI.getGeneralGui();
			// enable silent mode
			Boolean cgui = schemaGui.getOptEnable();
			if (cgui == null)
				cgui = schemaGui.getDefEnable();

			SilentModeEx silentModeEx = new SilentModeEx();
			silentModeEx.setOptEnable(new Boolean(!cgui.booleanValue()));

			src.setOptSilentModeEx(silentModeEx);

			// set general gui
			com.ralrora.scm.common.configobject.agent.UserInterface agentUI = new com.ralrora.scm.common.configobject.agent.UserInterface();
			// Falls back to the schema default when not set.
			Boolean hideTray = schemaGui.getOptHideSystemTrayIcon();
			if (hideTray == null)
				hideTray = schemaGui.getDefHideSystemTrayIcon();
			agentUI.setOptHideSystemTrayIcon(hideTray);

			// Allow-all-IP and ask-before-allow are published only for the mixed control mode.
			if (mode == UserInterface.MIXED_CTRL) {
				Boolean allowIP = schemaGui.getOptAllowAllIpTraffic();
				if (allowIP == null)
					allowIP = schemaGui.getDefAllowAllIpTraffic();
				agentUI.setOptAllowAllIpTraffic(allowIP);

				Boolean clientAsk = schemaGui.getOptClientAskBeforeAllow();
				if (clientAsk == null)
					clientAsk = schemaGui.getDefClientAskBeforeAllow();
				agentUI.setOptClientAskBeforeAllow(clientAsk);
			}

			Boolean showTestButton = schemaGui.getOptShowTestButton();
			if (showTestButton == null)
				showTestButton = schemaGui.getDefShowTestButton();
			// The display time element is added only when a time is set.
			com.ralrora.scm.common.configobject.schema.NotificationDisplayTime ndt = schemaGui.getGuiNotification().getOptNotificationDisplayTime();
			Integer time = null;
			if (ndt != null)
				time = ndt.getOptTime();
			com.ralrora.scm.common.configobject.agent.NotificationDisplayTime aNdt = new com.ralrora.scm.common.configobject.agent.NotificationDisplayTime();

			if (time != null) {
				aNdt.setOptTime(time);
				agentUI.setOptNotificationDisplayTime(aNdt);
			}

			// The per-location self test button follows the show-test-button setting.
			AttackingSelfTestButton selftTestButton = new AttackingSelfTestButton();
			selftTestButton.setEnable(showTestButton);

			agentUI.setAttackingSelfTestButton(selftTestButton);

			// add master switch button
			com.ralrora.scm.common.configobject.schema.MasterSwitchButton masterSwitchButton = schemaGui.getMasterSwitchButton();
			MasterSwitchButton button = new MasterSwitchButton();
			// Enable and allow-disable-blocking both fall back to their schema defaults.
			Boolean bSOUISMB = masterSwitchButton.getOptEnable();
			if (bSOUISMB == null)
				bSOUISMB = masterSwitchButton.getDefEnable();
			Integer optAllowDisableBlocking = masterSwitchButton.getOptAllowDisableBlocking();
			if (optAllowDisableBlocking == null)
				optAllowDisableBlocking = masterSwitchButton.getDefAllowDisableBlocking();

			// Null or 0 attempts become -1; any other value is kept. For example 3 stays 3 and 0
			// becomes -1. Both buttons get the same number.
			Integer maxRetry = masterSwitchButton.getOptAllowedAttempts();
			int currentValue = -1;
			if (maxRetry != null) {
				currentValue = maxRetry.intValue();
				if (currentValue == 0) {
					currentValue = -1;
				}
			}
			// The timer is taken as is, with no default applied.
			Integer masterSwitchButtonTimer = masterSwitchButton.getActiveTimer();
			// An enabled switch limited to outbound traffic becomes an enabled outgoing button,
			// and the main button is turned off. Otherwise the main button just follows the enable
			// flag.
			if (bSOUISMB && optAllowDisableBlocking.equals(com.ralrora.scm.common.configobject.schema.MasterSwitchButton.OUTBOUND_ONLY)) {
				MasterSwitchOutgoingButton outgoingButton = new MasterSwitchOutgoingButton();
				outgoingButton.setOptEnable(Boolean.TRUE);
				outgoingButton.setOptActiveTimer(masterSwitchButtonTimer);
				outgoingButton.setOptAllowedAttempts(new Integer(currentValue));
				agentUI.setOptMasterSwitchOutgoingButton(outgoingButton);
				button.setEnable(Boolean.FALSE);
			} else {
				button.setEnable(bSOUISMB);
			}
			button.setOptAllowedAttempts(new Integer(currentValue));
			button.setActiveTimer(masterSwitchButton.getActiveTimer());
			agentUI.setMasterSwitchButton(button);

			src.setOptUserInterface(agentUI);
		} else {
			// Without UI settings: server control, silent mode off, tray icon hidden, test button
			// shown and an enabled master switch with a zero timer.
			ControlMode agentControlMode = new ControlMode();
			agentControlMode.setOptMode(new Long(0));
			src.setOptControlMode(agentControlMode);

			SilentModeEx silentModeEx = new SilentModeEx();
			silentModeEx.setOptEnable(Boolean.FALSE);
			src.setOptSilentModeEx(silentModeEx);

			com.ralrora.scm.common.configobject.agent.UserInterface agentUI = new com.ralrora.scm.common.configobject.agent.UserInterface();
			Boolean hideTray = Boolean.TRUE;
			agentUI.setOptHideSystemTrayIcon(hideTray);

			Boolean showTestButton = Boolean.TRUE;
			AttackingSelfTestButton selftTestButton = new AttackingSelfTestButton();
			selftTestButton.setEnable(showTestButton);
			agentUI.setAttackingSelfTestButton(selftTestButton);

			MasterSwitchButton masterSwitchButton = new MasterSwitchButton();
			masterSwitchButton.setEnable(Boolean.TRUE);
			masterSwitchButton.setActiveTimer(new Integer(0));

			agentUI.setMasterSwitchButton(masterSwitchButton);

			src.setOptUserInterface(agentUI);
		}
	}

	/**
	 * Build the Firewall Policy of the location. Returns null for client
	 * controlled locations, or for a Quarantine location without a Quarantine
	 * firewall policy.
	 */
	protected FwFirewallPolicyObject buildFirewallPolicy(ConfigManager manager, GUID id, SemLocationConfig semLocationConfig, AppAuthenticationProtection protection, EnforcerNotification notification,
			SemClientGroup group, String locationName, GlobalGroups globalGroups, com.ralrora.scm.common.configobject.agent.Location src, boolean isQuarantine) throws ServerException {
		// if client control return
		if (isClientControl(src))
			return null;

		// A copy without a quarantine firewall reference gets no firewall; the null return also
		// reaches the IDS build.
		if (isQuarantine == true && !Spa50CompilerHandler.hasQuarantineFwPolicyReference(semLocationConfig)) {
			return null;
		}

		FwFirewallPolicyObject obj = null;
		try {
			// The compiled result is the name of the local security setting group that the
			// location links to.
			obj = new FwFirewallPolicyObject(semLocationConfig, protection, notification, group, locationName, globalGroups, manager, id, isQuarantine);
			String linkContent = obj.compile();
			LocalSecuritySettingLink settingLink = new LocalSecuritySettingLink();
			settingLink.setContent(linkContent);
			src.setOptLocalSecuritySettingLink(settingLink);

			// P2P is published only when the product type equals "ALL", ignoring case, and the
			// compiled object has one.
			String productType = ScmProperties.getProductType();

			if (productType.equalsIgnoreCase("ALL")) {
				P2P p2P = obj.getP2P();
				if (null != p2P) {
					src.setOptP2P(p2P);
				}
			}

			// The firewall object's timestamp and ids are recorded only after a successful
			// compile.
			updateCurrentT(obj);
		} catch (ServerException e) {
			// Rethrown, so a firewall failure on a normal location ends compile. For a quarantine
			// copy, buildQuarantineLocation catches it.
			e.printStackTrace();
			throw e;
		}
		return obj;
	}

	/**
	 * Host integrity is built only for normal locations, through compilingLinkMap; the map
	 * argument is compile's outTrustIpGroupMap, shared by every location in the run.
	 */
	private void buildHostIntegrityPolicy(ConfigManager manager, GUID id, SemLocationConfig semLocationConfig, String locationId, Map contentIdSet, Profile p, GlobalGroups globalGroups,
			com.ralrora.scm.common.configobject.agent.Location src) {
		// found the host integrity policy reference
		AppliedPolicyArray appliedPolicyArray = semLocationConfig.getOptAppliedPolicyArray();
		// No applied policy array or no reference means no host integrity for this location.
		if (appliedPolicyArray == null) {
			return;
		}
		ObjReference hrPolicyRef = appliedPolicyArray.getObjReferenceByTypeAndName("HiHostIntegrityPolicy",
				"HostIntegrityApplied");
		if (hrPolicyRef == null) {
			return;
		}
		// A cached entry means an earlier location compiled the same policy, and its HostIntegrity
		// object is reused as is.
		Object oldhostIntegrity = compilingLinkMap.get(hrPolicyRef.getTargetId());

		if (null == oldhostIntegrity) {
			// parse targetId of ObjReference
			String targetIdStr = hrPolicyRef.getTargetId();
			GUID targetGUID;

			// A ServerException while looking up or compiling leaves this location without host
			// integrity and does not stop compile.
			try {
				targetGUID = new GUID(targetIdStr);
				HiHostIntegrityPolicy hrPolicyObjet = manager.getHiHostIntegrityPolicyObject(targetGUID, id);
				// Recorded before the enable check, so a disabled policy is still tracked for
				// changes.
				updateCurrentT(hrPolicyObjet);

				Boolean policyenable = Utility.getBooleanValue(hrPolicyObjet.getOptEnable(), hrPolicyObjet.getDefEnable());

				// Disabled policies are not cached, so each later location that uses one reads it
				// again.
				if (policyenable) {
					HiHostIntegrityPolicyObject obj = new HiHostIntegrityPolicyObject(hrPolicyObjet, id, p, globalGroups, src);
					// The shared map carries entries from one location's compile to the next.
					HostIntegrity hostIntegrity = obj.compile(contentIdSet);
					src.setOptHostIntegrity(hostIntegrity);
					updateCurrentT(obj);
					// Caching by target id makes every later location that references this policy
					// share this exact object.
					compilingLinkMap.put(hrPolicyRef.getTargetId(), hostIntegrity);
				}
			} catch (ServerException e) {
				e.printStackTrace();
			}
		} else {
			// Reuses the HostIntegrity instance built for the first location.
			src.setOptHostIntegrity((HostIntegrity) oldhostIntegrity);
		}
	}

	private void buildOSProtectionPolicy(ConfigManager manager, GUID id, SemLocationConfig semLocationConfig, String lockdownGroupName, GlobalGroups globalGroups,
			com.ralrora.scm.common.configobject.agent.Location src, boolean isQuarantine) {
		// A quarantine copy without its own OS protection reference keeps the link it copied.
		if (isQuarantine && !Spa50CompilerHandler.hasQuarantineOspPolicyReference(semLocationConfig)) {
			return;
		}
	    AppliedPolicyArray appliedPolicyArray = semLocationConfig.getOptAppliedPolicyArray();

		// With no policy to attach to, the lockdown whitelist, if there is one, gets its own group
		// for this location.
		if (appliedPolicyArray == null) {
			// no OS protection policy applied: still add the lockdown whitelist
			buildLockDownOSProtectionRule(null, lockdownGroupName, globalGroups, src);
			return;
		}

		ObjReference objRef = null;
		// The quarantine copy reads the quarantine reference name and the normal location reads
		// the regular one.
		if (isQuarantine) {
			objRef = appliedPolicyArray.getObjReferenceByTypeAndName("OpAppProtectionPolicy",
					"QuarantineOSPPolicyApplied");
		} else {
            objRef = appliedPolicyArray.getObjReferenceByTypeAndName("OpAppProtectionPolicy",
					"OpAppProtectionPolicyApplied");
		}

		// Same fallback as above: lockdown still gets a whitelist group of its own.
		if (objRef == null) {
			// no OS protection policy applied: still add the lockdown whitelist
			buildLockDownOSProtectionRule(null, lockdownGroupName, globalGroups, src);
			return;
		}

		// parse targetId of ObjReference
		String targetIdStr = objRef.getTargetId();
		GUID targetGUID;
		try {
			// Any ServerException in here is printed and swallowed, leaving the location without
			// further OS protection settings.
			targetGUID = new GUID(targetIdStr);
			OpAppProtectionPolicy osProtection = manager.getOpAppProtectionPolicyObject(targetGUID, id);
			// A null flag counts as enabled in the check below.
			Boolean policyenable = osProtection.getOptEnable();

			if (policyenable == null || true == policyenable) {
				// Keyed by policy id, so the first location compiles the policy and later
				// locations reuse its link.
				Object oldOsProtectionLink = compilingLinkMap.get(osProtection.getId());
				if (null == oldOsProtectionLink) {
					updateCurrentT(osProtection);
					OpAppProtectionPolicyObject obj = new OpAppProtectionPolicyObject(osProtection, globalGroups, id);
					String linkContent = obj.compile();
					OSProtectionSettingGroupLink osProtectionSettingGroupLink = new OSProtectionSettingGroupLink();
					osProtectionSettingGroupLink.setContent(linkContent);
					src.setOptOSProtectionSettingGroupLink(osProtectionSettingGroupLink);

					// the lockdown white list is appended after the compiled
					// OS protection settings
					buildLockDownOSProtectionRule(obj.getOutOSPolicy(), lockdownGroupName, globalGroups, src);
					// The lockdown link was appended to the compiled group when it was first
					// built, so locations reusing the link already share it.
					compilingLinkMap.put(osProtection.getId(), osProtectionSettingGroupLink);
				} else {
					// Reuse path: no second compile, so the timestamp was recorded by the first
					// location.
					src.setOptOSProtectionSettingGroupLink((OSProtectionSettingGroupLink) oldOsProtectionLink);
				}
				// The device manager is handled on every location, cached or not;
				// buildDeviceManager has its own cache.
				OpDeviceBlocker schemaDeviceManager = osProtection.getAppProtectionSetting().getOptOpDeviceBlocker();
				if (schemaDeviceManager != null) {
					buildDeviceManager(id, schemaDeviceManager, globalGroups, src);
				}

			} else {
				// A disabled policy records only its timestamp and id; no OS link or lockdown
				// whitelist is added for this location.
				updateCurrentT(osProtection);
			}
		} catch (ServerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Build device manager information into globalGroups
	 * 
	 * @param id
	 * @param deviceBlocker
	 * @param globalGroups
	 * @param src
	 * @throws ServerException 
	 */
	private void buildDeviceManager(GUID id, OpDeviceBlocker deviceBlocker, GlobalGroups globalGroups, com.ralrora.scm.common.configobject.agent.Location src) throws ServerException {
		// Null or disabled, after falling back to the schema default, adds nothing.
		if (deviceBlocker == null)
			return;

		Boolean enable = deviceBlocker.getOptEnable();
		enable = (enable == null) ? deviceBlocker.getDefEnable() : enable;
		if (!enable)
			return;

		Object oldDeviceManagerSettingLink = compilingLinkMap.get(deviceBlocker.getI());
		if (null != oldDeviceManagerSettingLink) {
			src.setOptDeviceManagerSettingGroupLink((DeviceManagerSettingGroupLink) oldDeviceManagerSettingLink);
			return;
		}

		// Stays false unless the allowed or blocked step actually adds a control device.
		boolean isCreateNewDeviceManager = false;

		// add allow control device
		OpExcludedDeviceArray allowControlDeviceArray = deviceBlocker.getOptOpExcludedDeviceArray();
		// Allowed devices are handled first, then blocked ones; both go into the same per-location
		// group.
		if (allowControlDeviceArray != null) {
			isCreateNewDeviceManager = buildDeviceManager_AddAllowedControlDevice(allowControlDeviceArray, id, src.getId(), deviceBlocker, globalGroups);
		}

		// add block control device
		OpBlockedDeviceClassArray blockControlDeviceArray = deviceBlocker.getOptOpBlockedDeviceClassArray();
		// The blocked step runs only when its array exists; its result is ORed with the allowed
		// result.
		if (blockControlDeviceArray != null
				&& buildDeviceManager_AddBlockedControlDevice(blockControlDeviceArray, id, src.getId(), deviceBlocker, globalGroups)) {
			isCreateNewDeviceManager = true;
		}

		// No devices means no link and no cache entry, so a later location with the same blocker
		// goes through the steps again.
		if (isCreateNewDeviceManager) {
			DeviceManagerSettingGroupLink agentDeviceManagerSettingLink = new DeviceManagerSettingGroupLink();
			// The link content is the location id, which is also the name AddControlDevice gives
			// the device manager group.
			agentDeviceManagerSettingLink.setContent(src.getId());
			src.setOptDeviceManagerSettingGroupLink(agentDeviceManagerSettingLink);
			// Cached only once a link exists.
			compilingLinkMap.put(deviceBlocker.getI(), agentDeviceManagerSettingLink);
		}
	}

	/**
	 * Add block control device into global group
	 * 
	 * @param blockArray
	 * @param id
	 * @param locationId
	 * @param deviceBlocker
	 * @param globalGroups
	 * @return whether add some block devices now
	 * @throws ServerException
	 */
	private boolean buildDeviceManager_AddBlockedControlDevice(OpBlockedDeviceClassArray blockArray, GUID id, String locationId, OpDeviceBlocker deviceBlocker, GlobalGroups globalGroups) throws ServerException {
		// Returns false, adding nothing, when the array is missing, disabled after the default
		// fallback, or empty.
		if (blockArray == null)
			return false;

		// A null explicit flag falls back to the schema default.
		Boolean opEnable = blockArray.getOptEnable();
		boolean enable = (opEnable == null) ? blockArray.getDefEnable() : opEnable;
		if (enable == false)
			return false;

		if (blockArray.getObjReferenceCount() < 1)
			return false;

		// Makes a "Block_" group for this location and a control device that points to it, before
		// any device is resolved.
		String deviceActionGroupName = buildDeviceManager_AddDeviceActionGroup(DeviceAction.BLOCK, locationId, deviceBlocker, globalGroups);
		ControlDevice controlDevice = buildDeviceManager_AddControlDevice(deviceActionGroupName, locationId, globalGroups);
		// Returns true once the control device exists, even if every reference is then skipped as
		// null or missing.
		for (int i = 0; i < blockArray.getObjReferenceCount(); i++) {
			ObjReference deviceReference = blockArray.getObjReference(i);
			if (deviceReference == null)
				continue;
			// Devices are looked up in the profile key's context; a missing device is skipped.
			OpDevice device = manager.getOpDeviceObject(new GUID(deviceReference.getTargetId()), id);
			if (device == null)
				continue;
			// Each blocked device's timestamp and id are recorded.
			updateCurrentT(device);
			DeviceClass deviceClass = new DeviceClass();
			deviceClass.setOptDescription(device.getName());
			// A non-empty instance id is turned into a regular expression and typed Instance;
			// otherwise the class GUID is used and typed GUID.
			if (device.getOptDeviceInstanceId() != null && !device.getOptDeviceInstanceId().equals("")) {
				deviceClass.setId(RegexUtilForFileName.convertToRegex(device.getOptDeviceInstanceId(), false));
				deviceClass.setOptType("Instance");
			} else {
				deviceClass.setId(device.getOptDeviceClassGuid());
				deviceClass.setOptType("GUID");
			}
			controlDevice.addDeviceClass(deviceClass);
		}
		return true;
	}

	/**
	 * Add allow control device into global group
	 * 
	 * @param exludeArray
	 * @param id
	 * @param locationId
	 * @param deviceBlocker
	 * @param globalGroups
	 * @return whether add some allow devices now
	 * @throws ServerException
	 */
	private boolean buildDeviceManager_AddAllowedControlDevice(OpExcludedDeviceArray exludeArray, GUID id, String locationId, OpDeviceBlocker deviceBlocker, GlobalGroups globalGroups)
			throws ServerException {
		// Same checks as the blocked case: missing, disabled or empty arrays add nothing.
		if (exludeArray == null)
			return false;

		Boolean opEnable = exludeArray.getOptEnable();
		boolean enable = (opEnable == null) ? exludeArray.getDefEnable() : opEnable;
		if (enable == false)
			return false;

		if (exludeArray.getObjReferenceCount() < 1)
			return false;

		// Makes an "Allow_" group for this location and a control device that points to it.
		String deviceActionGroupName = buildDeviceManager_AddDeviceActionGroup(DeviceAction.ALLOW, locationId, deviceBlocker, globalGroups);
		ControlDevice controlDevice = buildDeviceManager_AddControlDevice(deviceActionGroupName, locationId, globalGroups);
		for (int i = 0; i < exludeArray.getObjReferenceCount(); i++) {
			ObjReference deviceReference = exludeArray.getObjReference(i);
			if (deviceReference == null)
				continue;
			// References to missing devices are skipped.
			OpDevice device = manager.getOpDeviceObject(new GUID(deviceReference.getTargetId()), id);
			if (device == null)
				continue;
			DeviceClass deviceClass = new DeviceClass();
			deviceClass.setOptDescription(device.getName());
			if (device.getOptDeviceInstanceId() != null && !device.getOptDeviceInstanceId().equals("")) {
				deviceClass.setId(RegexUtilForFileName.convertToRegex(device.getOptDeviceInstanceId(), false));
				deviceClass.setOptType("Instance");
			} else {
				deviceClass.setId(device.getOptDeviceClassGuid());
				deviceClass.setOptType("GUID");
			}
			controlDevice.addDeviceClass(deviceClass);
		}
		// True even when every reference was skipped.
		return true;
	}

	/**
	 * Add a device to control
	 * 
	 * @param deviceActionGroupName
	 *            Name of DeviceActionGroup
	 * @param deviceGroupName
	 *            Name of Device group
	 * @param globalGroups
	 * @return ControlDevice item
	 * @throws ServerException
	 */
	private ControlDevice buildDeviceManager_AddControlDevice(String deviceActionGroupName, String deviceGroupName, GlobalGroups globalGroups) throws ServerException {

		// Finds the group named after the location, or creates the zone and the group, so allowed
		// and blocked devices for one location share one group.
		DeviceManagerSettingGroupZone deviceManagerZone = globalGroups.getOptDeviceManagerSettingGroupZone();
		DeviceManagerSettingGroup deviceManagerGroup = null;
		// Linear search by exact name; the first match wins.
		if (deviceManagerZone != null) {
			for (int i = 0; i < deviceManagerZone.getDeviceManagerSettingGroupCount(); i++) {
				DeviceManagerSettingGroup tempDeviceMgrSettingGroup = deviceManagerZone.getDeviceManagerSettingGroup(i);
				if (tempDeviceMgrSettingGroup.getName().equals(deviceGroupName)) {
					deviceManagerGroup = tempDeviceMgrSettingGroup;
					break;
				}
			}
		} else {
			// The zone is created on first use and set on globalGroups.
			deviceManagerZone = new DeviceManagerSettingGroupZone();
			globalGroups.setOptDeviceManagerSettingGroupZone(deviceManagerZone);
		}

		if (deviceManagerGroup == null) {
			deviceManagerGroup = new DeviceManagerSettingGroup();
			deviceManagerGroup.setName(deviceGroupName);
			deviceManagerZone.addDeviceManagerSettingGroup(deviceManagerGroup);
		}

		// Each call appends a new ControlDevice, even to an existing group.
		ControlDevice controlDevice = new ControlDevice();
		controlDevice.setDeviceActionGroupLink(deviceActionGroupName);
		deviceManagerGroup.addControlDevice(controlDevice);

		return controlDevice;
	}

	/**
	 * Add Device action
	 * 
	 * @param action
	 *            Type of action
	 * @param locationId
	 *            Id of Location
	 * @param deviceBlocker
	 *            device blocker holding the log and notification settings
	 * @param globalGroups
	 *            Global Groups
	 * @return Name of device action group
	 */
	private String buildDeviceManager_AddDeviceActionGroup(Integer action, String locationId, OpDeviceBlocker deviceBlocker, GlobalGroups globalGroups) {
		// Set Action Details
		DeviceAction deviceAction = new DeviceAction();
		// The log flag below falls back to the blocker's default when not set.
		deviceAction.setAction(action);
		// Log it details
		boolean logIt = (deviceBlocker.getOptLogIt() == null) ? deviceBlocker.getDefLogIt() : deviceBlocker.getOptLogIt();
		deviceAction.setOptLogEvent(new Boolean(logIt));
		// Notification details
		OpDeviceBlockerNotification opDeviceBlockerNotification = deviceBlocker.getOptOpDeviceBlockerNotification();
		// The notification section is read without a null check and must exist; its enable flag
		// falls back to the default.
		boolean notificationEnable = (opDeviceBlockerNotification.getOptEnable() == null) ? opDeviceBlockerNotification.getDefEnable() : opDeviceBlockerNotification.getOptEnable();
		deviceAction.setOptNotificationEnable(new Boolean(notificationEnable));
		// The additional text is copied as is and may be null.
		deviceAction.setOptNotificationAdditionalText(opDeviceBlockerNotification.getOptAdditionalText());
		// Add DeviceAction to DeviceActionGroup
		DeviceActionGroup deviceActionGroupFinal = new DeviceActionGroup();
		// Set Name of deviceActionGroup
		String deviceActionGroupName = "";
		// The name is "Block_" or "Allow_" plus the location id; any other action leaves it empty.
		if (action.equals(DeviceAction.BLOCK)) {
			deviceActionGroupName = "Block_" + locationId;
		} else if (action.equals(DeviceAction.ALLOW)) {
			deviceActionGroupName = "Allow_" + locationId;
		}
		// Each call adds a new group; repeats for the same blocker are prevented by the cache in
		// buildDeviceManager.
		deviceActionGroupFinal.setName(deviceActionGroupName);
		deviceActionGroupFinal.addDeviceAction(deviceAction);
		// Add this to the zone
		DeviceActionGroupZone deviceActionGroupZone = globalGroups.getOptDeviceActionGroupZone();
		// The zone is created on first use.
		if (deviceActionGroupZone == null) {
			deviceActionGroupZone = new DeviceActionGroupZone();
			globalGroups.setOptDeviceActionGroupZone(deviceActionGroupZone);
		}
		deviceActionGroupZone.addDeviceActionGroup(deviceActionGroupFinal);
		return deviceActionGroupName;
	}

	/**
	 * Appends the lockdown process permissions link to the given OS protection group, or to a new
	 * whitelist group when none is given.
	 */
	private void buildLockDownOSProtectionRule(OSProtectionSettingGroup ospGroup, String lockdownGroupName, GlobalGroups globalGroups, com.ralrora.scm.common.configobject.agent.Location src) {
		// No lockdown group name means nothing to link.
		if (lockdownGroupName == null || lockdownGroupName.length() <= 0)
			return;
		OSProtectionSettingGroup outOspGroup = ospGroup;

		if (outOspGroup == null) {
			// create the new OSProtectionSettingGroup
			outOspGroup = new OSProtectionSettingGroup();
			// For example, a location named "Office" gets "WhiteList for Office".
			outOspGroup.setName("WhiteList for " + src.getName());

			// create and add it into OSProtectionSettingGroupZone
			OSProtectionSettingGroupZone zone = globalGroups.getOptOSProtectionSettingGroupZone();
			// The zone is created on first use and set on globalGroups.
			if (zone == null) {
				zone = new OSProtectionSettingGroupZone();
				globalGroups.setOptOSProtectionSettingGroupZone(zone);
			}
			zone.addOSProtectionSettingGroup(outOspGroup);

			// create the OSProtectionSettingGroupLink
			OSProtectionSettingGroupLink link = new OSProtectionSettingGroupLink();
			// The location links to the new group, replacing any OS protection link it had.
			link.setContent(outOspGroup.getName());
			src.setOptOSProtectionSettingGroupLink(link);
		}

		// add whitelist sticky to lockdown process
		ProcessPermissionsGroupLink ppgLink = new ProcessPermissionsGroupLink();
		// Each call appends one more link to the group.
		ppgLink.setContent(lockdownGroupName);
		outOspGroup.addProcessPermissionsGroupLink(ppgLink);
	}

	/**
	 * Adds one application group with a catch-all locked-down entry followed by unlocked entries
	 * for the excluded executables.
	 */
	private void buildAppAuthenticationApplicationList(AppAuthenticationProtection protection, ApplicationGroupZone appGroupZone) throws com.ralrora.scm.server.util.ServerException {
		// Only an explicit false skips the list; a null flag counts as enabled.
		Boolean bEnable = protection.getOptEnable();
		if (Boolean.FALSE.equals(bEnable)) {
			return;
		}
		// create whitelist application list
		ApplicationGroup appGroup = new ApplicationGroup();
		appGroup.setName("App_Authentication_Group@" + protection.getI());
		// this is the catch all category specified by app authentication
		com.ralrora.scm.common.configobject.agent.Executable exe = new com.ralrora.scm.common.configobject.agent.Executable();
		// The "*" entry is locked down and carries the DLL authentication options.
		exe.setOptFileName("*");
		exe.setOptLockdown(Boolean.TRUE);
		// Add DLL authentication settings
		DllAuthentication dllAuth = new DllAuthentication();
		// The three DLL options are copied as given, without defaults.
		dllAuth.setOptAllowNewDll(protection.getOptAllowNewDll());
		dllAuth.setOptAllowDllChange(protection.getOptAllowDllChange());
		dllAuth.setOptAllowKnownNewDll(protection.getOptAllowKnownNewDll());
		exe.setOptDllAuthentication(dllAuth);
		appGroup.addExecutable(exe);
		// add excluded executables
		Vector executableV = protection.getExcludedAppArray().getExecutable();
		// The excluded application array is read without a null check and must exist.
		for (Iterator it = executableV.iterator(); it.hasNext();) {
			Executable schemaExe = (Executable) it.next();
			try {
				// Each schema executable's XML element is imported into a new agent Executable, so
				// matching fields are copied.
				Document doc = schemaExe.getDocument();
				com.ralrora.scm.common.configobject.agent.Executable agentExe = new com.ralrora.scm.common.configobject.agent.Executable();
				agentExe.importFromElement(doc.getDocumentElement());
				// Excluded executables are not locked down.
				agentExe.setOptLockdown(Boolean.FALSE);
				agentExe.setOptDescription(schemaExe.getOptFileDescription());
				appGroup.addExecutable(agentExe);
			} catch (IOException e) {
				// Import failures are wrapped in ServerException, so they end compile, which calls
				// this directly.
				e.printStackTrace();
				throw new ServerException(e);
			} catch (ValidationException e) {
				e.printStackTrace();
				throw new ServerException(e);
			}
		}
		// The group is added only after all executables were imported successfully.
		appGroupZone.addApplicationGroup(appGroup);
	}

	/**
	 * Returns null unless at least one of the five log sections is present and enabled. schemaLog
	 * itself must not be null.
	 */
	private com.ralrora.scm.common.configobject.agent.Log getOutLog(Log schemaLog) {
		com.ralrora.scm.common.configobject.agent.Log log = null;
		SystemLogSetting temp1 = schemaLog.getOptSystemLogSetting();
		// A section counts unless its flag is explicitly false; the Log object is created on the
		// first one that counts.
		if ((temp1 != null) && !Boolean.FALSE.equals(temp1.getOptEnable())) {
			if (log == null)
				log = new com.ralrora.scm.common.configobject.agent.Log();
			log.setOptMaxSystemLogSize(temp1.getOptMaxLogSize());
			log.setOptMaxSystemLogDays(temp1.getOptMaxLogDays());
			log.setOptMaxSystemLogDamperPeriod(temp1.getOptMaxLogDamperPeriod());
			log.setOptMaxSystemLogDamperIdleTime(temp1.getOptMaxLogDamperIdleTime());
		}
		SecurityLogSetting temp2 = schemaLog.getOptSecurityLogSetting();
		if ((temp2 != null) && !Boolean.FALSE.equals(temp2.getOptEnable())) {
			if (log == null)
				log = new com.ralrora.scm.common.configobject.agent.Log();
			log.setOptMaxSecurityLogSize(temp2.getOptMaxLogSize());
			log.setOptMaxSecurityLogDays(temp2.getOptMaxLogDays());
			log.setOptMaxSecurityLogDamperPeriod(temp2.getOptMaxLogDamperPeriod());
			log.setOptMaxSecurityLogDamperIdleTime(temp2.getOptMaxLogDamperIdleTime());
		}
		TrafficLogSetting temp3 = schemaLog.getOptTrafficLogSetting();
		if ((temp3 != null) && !Boolean.FALSE.equals(temp3.getOptEnable())) {
			if (log == null)
				log = new com.ralrora.scm.common.configobject.agent.Log();
			log.setOptMaxTrafficLogSize(temp3.getOptMaxLogSize());
			log.setOptMaxTrafficLogDays(temp3.getOptMaxLogDays());
			log.setOptMaxTrafficLogDamperPeriod(temp3.getOptMaxLogDamperPeriod());
			log.setOptMaxTrafficLogDamperIdleTime(temp3.getOptMaxLogDamperIdleTime());
		}
		PacketLogSetting temp4 = schemaLog.getOptPacketLogSetting();
		if ((temp4 != null) && !Boolean.FALSE.equals(temp4.getOptEnable())) {
			if (log == null)
				log = new com.ralrora.scm.common.configobject.agent.Log();
			log.setOptMaxRawTrafficLogSize(temp4.getOptMaxLogSize());
			log.setOptMaxRawTrafficLogDays(temp4.getOptMaxLogDays());
			log.setOptMaxRawTrafficLogDamperPeriod(temp4.getOptMaxLogDamperPeriod());
			log.setOptMaxRawTrafficLogDamperIdleTime(temp4.getOptMaxLogDamperIdleTime());
		}
		// The behavior section fills only size and days; it has no damper settings.
		BehaviorLogSetting temp5 = schemaLog.getOptBehaviorLogSetting();
		if ((temp5 != null) && !Boolean.FALSE.equals(temp5.getOptEnable())) {
			if (log == null)
				log = new com.ralrora.scm.common.configobject.agent.Log();
			log.setOptMaxProcessLogSize(temp5.getOptMaxLogSize());
			log.setOptMaxProcessLogDays(temp5.getOptMaxLogDays());
		}
		// When none of the sections is enabled, the result is null and compile adds no Log
		// element.
		return log;
	}

	/*
	 * convert schema al signature to agent al signature. Only the elements
	 * handled below are copied to the agent side.
	 */
	public void BuildOutAlSignature(Location src, NetworkInterfaceGroupZone alNiSignatureZone, com.ralrora.scm.common.configobject.agent.Location target) throws ServerException {
		com.ralrora.scm.common.configobject.schema.AlSignature schemaSignature = null;
		// Each schema signature becomes its own agent signature, in order.
		for (int i = 0; i < src.getAlSignatureCount(); i++) {
			schemaSignature = src.getAlSignature(i);

			com.ralrora.scm.common.configobject.agent.AlSignature agentSignature = new com.ralrora.scm.common.configobject.agent.AlSignature();

			// Every criterion uses the same operator rule: a null operator takes the default,
			// EQUAL stays EQUAL and any other value becomes NOT_EQUAL.
			for (int k = 0; k < schemaSignature.getGatewayAddressCount(); k++) {
				com.ralrora.scm.common.configobject.schema.GatewayAddress gaddr = schemaSignature.getGatewayAddress(k);

				com.ralrora.scm.common.configobject.agent.GatewayAddress targetgaddr = new com.ralrora.scm.common.configobject.agent.GatewayAddress();
				agentSignature.addGatewayAddress(targetgaddr);

				// Null falls back to the schema default before the mapping.
				Integer operator = gaddr.getOptOperator();
				if (operator == null)
					operator = gaddr.getDefOperator();
				if (GatewayAddress.EQUAL.equals(operator))
					targetgaddr.setOptOperator(com.ralrora.scm.common.configobject.agent.GatewayAddress.EQUAL);
				else
					targetgaddr.setOptOperator(com.ralrora.scm.common.configobject.agent.GatewayAddress.NOT_EQUAL);

				for (int j = 0; j < gaddr.getMacAddressCount(); j++) {
					com.ralrora.scm.common.configobject.schema.MacAddress scmmac = gaddr.getMacAddress(j);
					com.ralrora.scm.common.configobject.agent.MacAddress targetmac = new com.ralrora.scm.common.configobject.agent.MacAddress();
					targetgaddr.addMacAddress(targetmac);
					targetmac.setContent(scmmac.getContent());
				}

				for (int j = 0; j < gaddr.getSubNetCount(); j++) {
					com.ralrora.scm.common.configobject.schema.SubNet scmsubnet = gaddr.getSubNet(j);
					com.ralrora.scm.common.configobject.agent.SubNet targetsubnet = new com.ralrora.scm.common.configobject.agent.SubNet();
					targetgaddr.addSubNet(targetsubnet);
					targetsubnet.setNetAddr(scmsubnet.getNetAddr());
					targetsubnet.setNetMask(scmsubnet.getNetMask());
				}

				for (int j = 0; j < gaddr.getIpRangeCount(); j++) {
					com.ralrora.scm.common.configobject.schema.IpRange scmiprange = gaddr.getIpRange(j);
					com.ralrora.scm.common.configobject.agent.IpRange targetiprange = new com.ralrora.scm.common.configobject.agent.IpRange();
					targetgaddr.addIpRange(targetiprange);
					targetiprange.setStart(scmiprange.getStart());
					targetiprange.setEnd(scmiprange.getEnd());
				}

				for (int j = 0; j < gaddr.getIpAddressCount(); j++) {
					com.ralrora.scm.common.configobject.schema.IpAddress scmipaddr = gaddr.getIpAddress(j);
					com.ralrora.scm.common.configobject.agent.IpAddress targetipaddr = new com.ralrora.scm.common.configobject.agent.IpAddress();
					targetgaddr.addIpAddress(targetipaddr);
					targetipaddr.setContent(scmipaddr.getContent());
				}

			}

			// DHCP server criteria carry the same four kinds of address as gateway criteria.
			for (int k = 0; k < schemaSignature.getDhcpServerAddressCount(); k++) {
				com.ralrora.scm.common.configobject.schema.DhcpServerAddress schemaDhcp = schemaSignature.getDhcpServerAddress(k);

				com.ralrora.scm.common.configobject.agent.DhcpServerAddress agentDhcp = new com.ralrora.scm.common.configobject.agent.DhcpServerAddress();
				agentSignature.addDhcpServerAddress(agentDhcp);

				Integer operator = schemaDhcp.getOptOperator();
				if (operator == null)
					operator = schemaDhcp.getDefOperator();
				if (DhcpServerAddress.EQUAL.equals(operator))
					agentDhcp.setOptOperator(com.ralrora.scm.common.configobject.agent.DhcpServerAddress.EQUAL);
				else
					agentDhcp.setOptOperator(com.ralrora.scm.common.configobject.agent.DhcpServerAddress.NOT_EQUAL);

				for (int j = 0; j < schemaDhcp.getMacAddressCount(); j++) {
					com.ralrora.scm.common.configobject.schema.MacAddress scmmac = schemaDhcp.getMacAddress(j);
					com.ralrora.scm.common.configobject.agent.MacAddress targetmac = new com.ralrora.scm.common.configobject.agent.MacAddress();
					agentDhcp.addMacAddress(targetmac);
					targetmac.setContent(scmmac.getContent());
				}

				for (int j = 0; j < schemaDhcp.getSubNetCount(); j++) {
					com.ralrora.scm.common.configobject.schema.SubNet scmsubnet = schemaDhcp.getSubNet(j);
					com.ralrora.scm.common.configobject.agent.SubNet targetsubnet = new com.ralrora.scm.common.configobject.agent.SubNet();
					agentDhcp.addSubNet(targetsubnet);
					targetsubnet.setNetAddr(scmsubnet.getNetAddr());
					targetsubnet.setNetMask(scmsubnet.getNetMask());
				}

				for (int j = 0; j < schemaDhcp.getIpRangeCount(); j++) {
					com.ralrora.scm.common.configobject.schema.IpRange scmiprange = schemaDhcp.getIpRange(j);
					com.ralrora.scm.common.configobject.agent.IpRange targetiprange = new com.ralrora.scm.common.configobject.agent.IpRange();
					agentDhcp.addIpRange(targetiprange);
					targetiprange.setStart(scmiprange.getStart());
					targetiprange.setEnd(scmiprange.getEnd());
				}

				for (int j = 0; j < schemaDhcp.getIpAddressCount(); j++) {
					com.ralrora.scm.common.configobject.schema.IpAddress scmipaddr = schemaDhcp.getIpAddress(j);
					com.ralrora.scm.common.configobject.agent.IpAddress targetipaddr = new com.ralrora.scm.common.configobject.agent.IpAddress();
					agentDhcp.addIpAddress(targetipaddr);
					targetipaddr.setContent(scmipaddr.getContent());
				}

			}

			// Local host criteria also carry a mode value.
			for (int k = 0; k < schemaSignature.getLocalHostAddressCount(); k++) {
				com.ralrora.scm.common.configobject.schema.LocalHostAddress src1 = schemaSignature.getLocalHostAddress(k);

				com.ralrora.scm.common.configobject.agent.LocalHostAddress target1 = new com.ralrora.scm.common.configobject.agent.LocalHostAddress();
				agentSignature.addLocalHostAddress(target1);

				// When the mode value fails validation, the criterion matches any host address
				// instead.
				try {
					target1.setOptModeValue(src1.getOptModeValue());
				} catch (ValidationException e) {
					e.printStackTrace();
					target1.setOptMode(com.ralrora.scm.common.configobject.agent.LocalHostAddress.MATCH_ANY_HOST_ADDR);
				}

				Integer operator1 = src1.getOptOperator();
				if (operator1 == null)
					operator1 = src1.getDefOperator();
				if (LocalHostAddress.EQUAL.equals(operator1))
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.LocalHostAddress.EQUAL);
				else
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.LocalHostAddress.NOT_EQUAL);

				for (int j = 0; j < src1.getSubNetCount(); j++) {
					com.ralrora.scm.common.configobject.schema.SubNet scmsubnet = src1.getSubNet(j);
					com.ralrora.scm.common.configobject.agent.SubNet targetsubnet = new com.ralrora.scm.common.configobject.agent.SubNet();
					target1.addSubNet(targetsubnet);
					targetsubnet.setNetAddr(scmsubnet.getNetAddr());
					targetsubnet.setNetMask(scmsubnet.getNetMask());
				}

				for (int j = 0; j < src1.getIpRangeCount(); j++) {
					com.ralrora.scm.common.configobject.schema.IpRange scmiprange = src1.getIpRange(j);
					com.ralrora.scm.common.configobject.agent.IpRange targetiprange = new com.ralrora.scm.common.configobject.agent.IpRange();
					target1.addIpRange(targetiprange);
					targetiprange.setStart(scmiprange.getStart());
					targetiprange.setEnd(scmiprange.getEnd());
				}

				for (int j = 0; j < src1.getIpAddressCount(); j++) {
					com.ralrora.scm.common.configobject.schema.IpAddress scmipaddr = src1.getIpAddress(j);
					com.ralrora.scm.common.configobject.agent.IpAddress targetipaddr = new com.ralrora.scm.common.configobject.agent.IpAddress();
					target1.addIpAddress(targetipaddr);
					targetipaddr.setContent(scmipaddr.getContent());
				}

			}

			// At most one connection status criterion per signature.
			com.ralrora.scm.common.configobject.schema.CmsConnection scm = schemaSignature.getOptCmsConnection();
			if (scm != null) {
				com.ralrora.scm.common.configobject.agent.CmsConnection aCms = new com.ralrora.scm.common.configobject.agent.CmsConnection();
				Integer operator = scm.getOptOperator();
				if (operator == null)
					operator = scm.getDefOperator();
				if (com.ralrora.scm.common.configobject.schema.CmsConnection.EQUAL.equals(operator))
					aCms.setOptOperator(com.ralrora.scm.common.configobject.agent.CmsConnection.EQUAL);
				else
					aCms.setOptOperator(com.ralrora.scm.common.configobject.agent.CmsConnection.NOT_EQUAL);
				// The connection status is copied without change.
				aCms.setConnectionStatus(scm.getConnectionStatus());
				agentSignature.addCmsConnection(aCms);
			}

			// DNS server criteria follow the local host pattern, including the match-any fallback.
			for (int k = 0; k < schemaSignature.getDnsServerAddressCount(); k++) {
				com.ralrora.scm.common.configobject.schema.DnsServerAddress src1 = schemaSignature.getDnsServerAddress(k);

				com.ralrora.scm.common.configobject.agent.DnsServerAddress target1 = new com.ralrora.scm.common.configobject.agent.DnsServerAddress();
				agentSignature.addDnsServerAddress(target1);

				try {
					target1.setOptModeValue(src1.getOptModeValue());
				} catch (ValidationException e) {
					e.printStackTrace();
					target1.setOptMode(com.ralrora.scm.common.configobject.agent.DnsServerAddress.MATCH_ANY_HOST_ADDR);
				}

				Integer operator1 = src1.getOptOperator();
				if (operator1 == null)
					operator1 = src1.getDefOperator();
				if (DnsServerAddress.EQUAL.equals(operator1))
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.DnsServerAddress.EQUAL);
				else
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.DnsServerAddress.NOT_EQUAL);

				for (int j = 0; j < src1.getSubNetCount(); j++) {
					com.ralrora.scm.common.configobject.schema.SubNet scmsubnet = src1.getSubNet(j);
					com.ralrora.scm.common.configobject.agent.SubNet targetsubnet = new com.ralrora.scm.common.configobject.agent.SubNet();
					target1.addSubNet(targetsubnet);
					targetsubnet.setNetAddr(scmsubnet.getNetAddr());
					targetsubnet.setNetMask(scmsubnet.getNetMask());
				}

				for (int j = 0; j < src1.getIpRangeCount(); j++) {
					com.ralrora.scm.common.configobject.schema.IpRange scmiprange = src1.getIpRange(j);
					com.ralrora.scm.common.configobject.agent.IpRange targetiprange = new com.ralrora.scm.common.configobject.agent.IpRange();
					target1.addIpRange(targetiprange);
					targetiprange.setStart(scmiprange.getStart());
					targetiprange.setEnd(scmiprange.getEnd());
				}

				for (int j = 0; j < src1.getIpAddressCount(); j++) {
					com.ralrora.scm.common.configobject.schema.IpAddress scmipaddr = src1.getIpAddress(j);
					com.ralrora.scm.common.configobject.agent.IpAddress targetipaddr = new com.ralrora.scm.common.configobject.agent.IpAddress();
					target1.addIpAddress(targetipaddr);
					targetipaddr.setContent(scmipaddr.getContent());
				}

			}

			// WINS server criteria follow the same pattern.
			for (int k = 0; k < schemaSignature.getWinsServerAddressCount(); k++) {
				com.ralrora.scm.common.configobject.schema.WinsServerAddress src1 = schemaSignature.getWinsServerAddress(k);

				com.ralrora.scm.common.configobject.agent.WinsServerAddress target1 = new com.ralrora.scm.common.configobject.agent.WinsServerAddress();
				agentSignature.addWinsServerAddress(target1);

				try {
					target1.setOptModeValue(src1.getOptModeValue());
				} catch (ValidationException e) {
					e.printStackTrace();
					target1.setOptMode(com.ralrora.scm.common.configobject.agent.WinsServerAddress.MATCH_ANY_HOST_ADDR);
				}

				Integer operator1 = src1.getOptOperator();
				if (operator1 == null)
					operator1 = src1.getDefOperator();
				if (WinsServerAddress.EQUAL.equals(operator1))
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.WinsServerAddress.EQUAL);
				else
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.WinsServerAddress.NOT_EQUAL);

				for (int j = 0; j < src1.getSubNetCount(); j++) {
					com.ralrora.scm.common.configobject.schema.SubNet scmsubnet = src1.getSubNet(j);
					com.ralrora.scm.common.configobject.agent.SubNet targetsubnet = new com.ralrora.scm.common.configobject.agent.SubNet();
					target1.addSubNet(targetsubnet);
					targetsubnet.setNetAddr(scmsubnet.getNetAddr());
					targetsubnet.setNetMask(scmsubnet.getNetMask());
				}

				for (int j = 0; j < src1.getIpRangeCount(); j++) {
					com.ralrora.scm.common.configobject.schema.IpRange scmiprange = src1.getIpRange(j);
					com.ralrora.scm.common.configobject.agent.IpRange targetiprange = new com.ralrora.scm.common.configobject.agent.IpRange();
					target1.addIpRange(targetiprange);
					targetiprange.setStart(scmiprange.getStart());
					targetiprange.setEnd(scmiprange.getEnd());
				}

				for (int j = 0; j < src1.getIpAddressCount(); j++) {
					com.ralrora.scm.common.configobject.schema.IpAddress scmipaddr = src1.getIpAddress(j);
					com.ralrora.scm.common.configobject.agent.IpAddress targetipaddr = new com.ralrora.scm.common.configobject.agent.IpAddress();
					target1.addIpAddress(targetipaddr);
					targetipaddr.setContent(scmipaddr.getContent());
				}

			}

			// Each network connection gets a link to an interface group for its type, built once
			// per type per run.
			Vector networkConnectionvector = schemaSignature.getNetworkConnection();
			for (Iterator comit = networkConnectionvector.iterator(); comit.hasNext();) {
				NetworkConnection schemNc = (NetworkConnection) comit.next();
				com.ralrora.scm.common.configobject.agent.NetworkConnection agentNc = new com.ralrora.scm.common.configobject.agent.NetworkConnection();
				Integer operator2 = schemNc.getOptOperator();
				if (operator2 == null)
					operator2 = schemNc.getDefOperator();
				if (NetworkConnection.EQUAL.equals(operator2))
					agentNc.setOptOperator(com.ralrora.scm.common.configobject.agent.NetworkConnection.EQUAL);
				else
					agentNc.setOptOperator(com.ralrora.scm.common.configobject.agent.NetworkConnection.NOT_EQUAL);
				// The connection status is copied as is.
				agentNc.setOptConnectionStatus(schemNc.getOptConnectionStatus());
				// A null type is keyed as ALL, so it shares a group with explicit ALL; whichever
				// of the two comes first decides whether that group's interface type is null or
				// ALL.
				Integer aNiType = schemNc.getOptNetworkInterfaceType();
				if (aNiType == null)
					aNiType = NetworkConnection.ALL;
				// A group built for an earlier location or signature in this run is reused here.
				String niGroupName = (String) alNetworkConnectionTypeMap.get(aNiType);
				if (niGroupName == null) {
					NetworkInterfaceGroup niGroup = new NetworkInterfaceGroup();
					String NITYPE = null;
					// A failed conversion of the type's value name is treated like a missing one.
					try {
						NITYPE = schemNc.getOptNetworkInterfaceTypeValue();
					} catch (ValidationException e) {
						NITYPE = null;
					}
					// A missing name becomes "ALL", giving the group name "NiGroup_Of_AL_ALL".
					if (NITYPE == null) {
						NITYPE = "ALL";
					}
					niGroup.setName("NiGroup_Of_AL_" + NITYPE);
					NetworkInterface ni = new NetworkInterface();
					ni.setInclude(Boolean.TRUE);
					// A null type leaves the interface type unset.
					if (schemNc.getOptNetworkInterfaceType() == null) {
						ni.setOptNetworkInterfaceType(null);
					} else {
						if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.PPTP)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.PPTP);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.VPN)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.VPN);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.ALL)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.ALL);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.ETHERNET)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.DUN)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.DUN);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.VP_CISCO3000)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.VP_CISCO3000);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.VP_SAFENET)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.VP_SAFENET);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.VP_CHECKPOINT)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.VP_CHECKPOINT);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.VP_NETSCREEN)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.VP_NETSCREEN);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.VP_ENTERASYS_AURO)) {
							// This type is published as PPTP.
							ni.setOptNetworkInterfaceType(NetworkInterface.PPTP);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.VP_NORTEL)) {
							// This type expands into seven ethernet interfaces in one group, the
							// first described here and six more matched by adapter description.
							ni.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
							NpNiDescription nd = new NpNiDescription();
							nd.setOptContent("NOC Extranet Access Adapter");
							ni.setOptNpNiDescription(nd);

							NetworkInterface ni1 = new NetworkInterface();
							ni1.setInclude(Boolean.TRUE);
							ni1.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
							NpNiDescription nd1 = new NpNiDescription();
							nd1.setOptContent("Nortel IPSECSHM Adapter - Packet Scheduler Miniport");
							ni1.setOptNpNiDescription(nd1);
							niGroup.addNetworkInterface(ni1);

							NetworkInterface ni2 = new NetworkInterface();
							ni2.setInclude(Boolean.TRUE);
							ni2.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
							NpNiDescription nd2 = new NpNiDescription();
							nd2.setOptContent("Extranet Access Client Adapter");
							ni2.setOptNpNiDescription(nd2);
							niGroup.addNetworkInterface(ni2);

							NetworkInterface ni3 = new NetworkInterface();
							ni3.setInclude(Boolean.TRUE);
							ni3.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
							NpNiDescription nd3 = new NpNiDescription();
							nd3.setOptContent("Nortel IPSECSHM Adapter");
							ni3.setOptNpNiDescription(nd3);
							niGroup.addNetworkInterface(ni3);

							NetworkInterface ni4 = new NetworkInterface();
							ni4.setInclude(Boolean.TRUE);
							ni4.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
							NpNiDescription nd4 = new NpNiDescription();
							nd4.setOptContent("Nortel IPSECSHM Adapter - Eacfilt Miniport");
							ni4.setOptNpNiDescription(nd4);
							niGroup.addNetworkInterface(ni4);

							NetworkInterface ni5 = new NetworkInterface();
							ni5.setInclude(Boolean.TRUE);
							ni5.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
							NpNiDescription nd5 = new NpNiDescription();
							nd5.setOptContent("Nortel IPSECSHM Adapter - Teefer2 Miniport");
							ni5.setOptNpNiDescription(nd5);
							niGroup.addNetworkInterface(ni5);

							NetworkInterface ni6 = new NetworkInterface();
							ni6.setInclude(Boolean.TRUE);
							ni6.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
							NpNiDescription nd6 = new NpNiDescription();
							nd6.setOptContent("Nortel IPSECSHM Adapter - Determinis");
							ni6.setOptNpNiDescription(nd6);
							niGroup.addNetworkInterface(ni6);

						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.VP_AVENTAIL_SSLVPN)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.VP_AVENTAIL);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.WLAN)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.ETHERNET_802_11);
						} else if (schemNc.getOptNetworkInterfaceType() == (NetworkConnection.VP_JUNIPER_SSL)) {
							ni.setOptNetworkInterfaceType(NetworkInterface.VP_JUNIPER_SSL);
						}

					}

					// The base interface is added last, after any extra interfaces.
					niGroup.addNetworkInterface(ni);
					alNiSignatureZone.addNetworkInterfaceGroup(niGroup);
					niGroupName = niGroup.getName();
					// Recorded by type so the next connection of the same type gets this group's
					// name.
					alNetworkConnectionTypeMap.put(aNiType, niGroupName);
				}

				NetworkInterfaceGroupLink niGrouplink = new NetworkInterfaceGroupLink();
				niGrouplink.setContent(niGroupName);
				agentNc.setOptNetworkInterfaceGroupLink(niGrouplink);

				// Ethernet exclusions are copied only for ethernet-typed connections.
				if (aNiType.intValue() == NetworkConnection.ETHERNET.intValue()) {
					// The list is attached only when at least one exclusion exists.
					int count = schemNc.getEthernetExclusionConditionCount();
					if (count > 0) {
						EthernetExclusionList aExclusionList = new EthernetExclusionList();
						for (int k = 0; k < count; k++) {
							com.ralrora.scm.common.configobject.schema.EthernetExclusionCondition eec = schemNc.getEthernetExclusionCondition(k);

							com.ralrora.scm.common.configobject.agent.EthernetExclusionCondition oeec = new com.ralrora.scm.common.configobject.agent.EthernetExclusionCondition();
							oeec.setCondition(eec.getCondition());
							aExclusionList.addEthernetExclusionCondition(oeec);
						}

						agentNc.setOptEthernetExclusionList(aExclusionList);
					}
				}
				agentSignature.addNetworkConnection(agentNc);
			}

			for (Iterator comit = schemaSignature.getTpmDevice().iterator(); comit.hasNext();) {
				TpmDevice schemtpm = (TpmDevice) comit.next();
				TPMDevice aTpm = new TPMDevice();

				// IBM and HP tokens map to their vendors; a null or any other type matches any
				// TPM.
				Integer aVendor = schemtpm.getOptType();
				if (aVendor == null) {
					aTpm.setVendor(TPMDevice.TPM_ANY);
				} else {
					if (aVendor.equals(TpmDevice.IBM_TPM_TOKEN)) {
						aTpm.setVendor(TPMDevice.TPM_IBM);
					} else if (aVendor.equals(TpmDevice.HP_TPM_TOKEN)) {
						aTpm.setVendor(TPMDevice.TPM_HP);
					} else {
						aTpm.setVendor(TPMDevice.TPM_ANY);
					}
				}

				Integer aOperator = schemtpm.getOptOperator();
				if (aOperator == null)
					aOperator = schemtpm.getDefOperator();
				if (TpmDevice.EQUAL.equals(aOperator))
					aTpm.setOptOperator(TPMDevice.EQUAL);
				else
					aTpm.setOptOperator(TPMDevice.NOT_EQUAL);
				// Each TPM criterion is added separately.
				agentSignature.addTPMDevice(aTpm);
			}

			// All DNS resolve entries share one DNSResolvedName. Each entry overwrites its
			// operator, so the last entry's operator is published.
			int schemDnsResolve = schemaSignature.getDnsResolveCount();
			if (schemDnsResolve > 0) {
				DNSResolvedName aResoveName = new DNSResolvedName();
				agentSignature.setOptDNSResolvedName(aResoveName);
				for (int k = 0; k < schemDnsResolve; k++) {
					com.ralrora.scm.common.configobject.schema.DnsResolve dr = schemaSignature.getDnsResolve(k);
					Integer operator = dr.getOptOperator();
					if (operator == null)
						operator = dr.getDefOperator();
					if (DnsResolve.EQUAL.equals(operator))
						aResoveName.setOptOperator(DNSResolvedName.EQUAL);
					else
						aResoveName.setOptOperator(DNSResolvedName.NOT_EQUAL);
					for (int j = 0; j < dr.getDnsResultCount(); j++) {
						com.ralrora.scm.common.configobject.schema.DnsResult dresult = dr.getDnsResult(j);
						ServerName aServerName = new ServerName();
						aServerName.setName(dresult.getDnsName());
						// The IP address is attached only when non-empty.
						String ipaddr = dresult.getOptIpAddress();
						if (ipaddr != null && ipaddr.length() > 0) {
							com.ralrora.scm.common.configobject.agent.IpAddress oipaddr = new com.ralrora.scm.common.configobject.agent.IpAddress();
							oipaddr.setContent(ipaddr);
							aServerName.setOptIpAddress(oipaddr);
						}

						aResoveName.addServerName(aServerName);
					}
				}
			}

			// The RegistryEntry is set whenever registry criteria exist, even if none of them
			// carries a key, value or data.
			int RegisterTypeCount = 0;
			RegisterTypeCount = schemaSignature.getAlRegistryCount();
			if (RegisterTypeCount > 0) {
				RegistryEntry aEntry = new RegistryEntry();
				// Each AlRegistry contributes its key if present, else its value, else its data;
				// the continue statements keep it to one.
				for (Iterator complIT = schemaSignature.getAlRegistry().iterator(); complIT.hasNext();) {
					AlRegistry aAlRegistry = (AlRegistry) complIT.next();
					// Keys with EXIST become exists true; any other operator becomes false.
					RegistryKey regkey = aAlRegistry.getOptRegistryKey();
					if (regkey != null) {
						com.ralrora.scm.common.configobject.agent.RegistryKey sKey = new com.ralrora.scm.common.configobject.agent.RegistryKey();
						Integer operator = regkey.getOptOperator();
						if (operator == null)
							operator = regkey.getDefOperator();
						if (operator.equals(RegistryKey.EXIST))
							sKey.setExists(Boolean.TRUE);
						else
							sKey.setExists(Boolean.FALSE);
						// A trailing backslash is added when missing, so "A\B" becomes "A\B\".
						String keyName = regkey.getKeyName();

						if (!keyName.endsWith("\\"))
							keyName = keyName + "\\";
						sKey.setName(keyName);
						aEntry.addRegistryKey(sKey);
						// Keys and values both become RegistryKey entries, told apart only by that
						// trailing backslash.
						continue;
					}

					RegistryValue aRegistryvalue = aAlRegistry.getOptRegistryValue();
					if (aRegistryvalue != null) {
						com.ralrora.scm.common.configobject.agent.RegistryKey sKey = new com.ralrora.scm.common.configobject.agent.RegistryKey();
						Integer operator = aRegistryvalue.getOptOperator();
						if (operator == null)
							operator = aRegistryvalue.getDefOperator();
						if (operator.equals(RegistryValue.EXIST))
							sKey.setExists(Boolean.TRUE);
						else
							sKey.setExists(Boolean.FALSE);
						String valuename = aRegistryvalue.getValueName();
						// Every trailing backslash is removed, so "A\B\\" becomes "A\B".
						while (valuename.endsWith("\\"))
							valuename = valuename.substring(0, valuename.length() - 1);
						sKey.setName(valuename);
						aEntry.addRegistryKey(sKey);

						continue;
					}
					// Registry data becomes a RegistryValue with "=" or "!=" as its operation.
					RegistryData aRegistryData = aAlRegistry.getOptRegistryData();

					if (aRegistryData != null) {
						com.ralrora.scm.common.configobject.agent.RegistryValue sValue = new com.ralrora.scm.common.configobject.agent.RegistryValue();
						Integer operator = aRegistryData.getOptOperator();
						if (operator == null)
							operator = aRegistryData.getDefOperator();
						if (operator.equals(RegistryData.EQUAL))
							sValue.setOperation("=");
						else
							sValue.setOperation("!=");
						sValue.setName(aRegistryData.getDataName());

						// REG_SZ maps to string, REG_DWORD to dword, and any other type to binary.
						Integer dataType = aRegistryData.getDataType();
						if (dataType.equals(RegistryData.REG_SZ))
							sValue.setOptType(com.ralrora.scm.common.configobject.agent.RegistryValue.REG_STRING);
						else if (dataType.equals(RegistryData.REG_DWORD))
							sValue.setOptType(com.ralrora.scm.common.configobject.agent.RegistryValue.REG_DWORD);
						else
							sValue.setOptType(com.ralrora.scm.common.configobject.agent.RegistryValue.REG_BINARY);

						sValue.setOptContent(aRegistryData.getDataValue());
						aEntry.addRegistryValue(sValue);
					}
				}
				// Set once, after every registry criterion has been read.
				agentSignature.setOptRegistryEntry(aEntry);
			}

			// Wireless SSID, NIC description and domain name criteria each copy an operator and
			// their condition strings.
			for (int k = 0; k < schemaSignature.getWirelessSSIDCount(); k++) {
				com.ralrora.scm.common.configobject.schema.WirelessSSID src1 = schemaSignature.getWirelessSSID(k);

				com.ralrora.scm.common.configobject.agent.WirelessSSID target1 = new com.ralrora.scm.common.configobject.agent.WirelessSSID();

				Integer operator1 = src1.getOptOperator();
				if (operator1 == null)
					operator1 = src1.getDefOperator();
				if (WirelessSSID.EQUAL.equals(operator1))
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.WirelessSSID.EQUAL);
				else
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.WirelessSSID.NOT_EQUAL);

				for (int j = 0; j < src1.getLocationCriteriaConditionCount(); j++) {
					com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition scm1 = src1.getLocationCriteriaCondition(j);
					com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition agent1 = new com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition();
					agent1.setCondition(scm1.getCondition());
					target1.addLocationCriteriaCondition(agent1);
				}
				agentSignature.addWirelessSSID(target1);
			}

			for (int k = 0; k < schemaSignature.getNICDescriptionCount(); k++) {
				com.ralrora.scm.common.configobject.schema.NICDescription src1 = schemaSignature.getNICDescription(k);

				com.ralrora.scm.common.configobject.agent.NICDescription target1 = new com.ralrora.scm.common.configobject.agent.NICDescription();

				Integer operator1 = src1.getOptOperator();
				if (operator1 == null)
					operator1 = src1.getDefOperator();
				if (NICDescription.EQUAL.equals(operator1))
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.NICDescription.EQUAL);
				else
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.NICDescription.NOT_EQUAL);

				for (int j = 0; j < src1.getLocationCriteriaConditionCount(); j++) {
					com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition scm1 = src1.getLocationCriteriaCondition(j);
					com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition agent1 = new com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition();
					agent1.setCondition(scm1.getCondition());
					target1.addLocationCriteriaCondition(agent1);
				}
				agentSignature.addNICDescription(target1);
			}

			for (int k = 0; k < schemaSignature.getDomainNameCount(); k++) {
				com.ralrora.scm.common.configobject.schema.DomainName src1 = schemaSignature.getDomainName(k);

				// Domain names map to the agent DomainNameType class.
				com.ralrora.scm.common.configobject.agent.DomainNameType target1 = new com.ralrora.scm.common.configobject.agent.DomainNameType();

				Integer operator1 = src1.getOptOperator();
				if (operator1 == null)
					operator1 = src1.getDefOperator();
				if (DomainName.EQUAL.equals(operator1))
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.DomainNameType.EQUAL);
				else
					target1.setOptOperator(com.ralrora.scm.common.configobject.agent.DomainNameType.NOT_EQUAL);

				for (int j = 0; j < src1.getLocationCriteriaConditionCount(); j++) {
					com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition scm1 = src1.getLocationCriteriaCondition(j);
					com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition agent1 = new com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition();
					agent1.setCondition(scm1.getCondition());
					target1.addLocationCriteriaCondition(agent1);
				}
				agentSignature.addDomainNameType(target1);
			}

			// Added to the target location after every criterion kind has been copied.
			target.addAlSignature(agentSignature);
		}
	}

	/**
	 * Reuses the cached agent policy when one exists. The caller's set is cleared and refilled
	 * with the ids gathered at the last fetch.
	 */
	public SemAgentPolicy getSemAgentPolicy(SemClientGroup group, GUID id, Set idList) throws ServerException {
		// Only a null cache triggers a lookup; compile replaces the cache on every rebuild.
		if (mySemAgentPolicy == null) {
			groupIdList.clear();
			mySemAgentPolicy = Spa50CompilerHandler.getSemAgentPolicy(group, id, groupIdList);
		}
		// The caller's set ends up holding exactly the agent policy's source ids.
		idList.clear();
		idList.addAll(groupIdList);
		return mySemAgentPolicy;
	}

	/**
	 * True only when the location's mode is 1, the value buildControlMode gives client control.
	 */
	private boolean isClientControl(com.ralrora.scm.common.configobject.agent.Location location) {
		ControlMode mode = location.getOptControlMode();
		if (null != mode) {
			Long modev = mode.getOptMode();
			if (null != modev)
				return modev.longValue() == 1 ? true : false;

		}
		return false;
	}

	/**
	 * check whether the profile need re-build
	 * 
	 * @return true if the profile needs to be rebuilt
	 */
	public boolean isProfileChanged() {
		// Reflects the decision of the latest compile call, including when that call returned
		// null.
		return profileChanged;
	}

	/**
	 * Fetched only when nothing is cached; compile also sets the cache on each rebuild.
	 */
	public SemGroupPolicy getSemGroupPolicy(SemClientGroup group, GUID id) throws ServerException {
		if (mySemGroupPolicy == null) {
			mySemGroupPolicy = Spa50CompilerHandler.getSemGroupPolicy(group, id);
		}
		return mySemGroupPolicy;
	}

	/*
	 * records whether an enabled location of the group applies a firewall
	 * policy that merges local and parent rules
	 */
	private void updateGroupFwPolicyInheriteSet(SemClientGroup group, GUID id, LocationArray larray) throws ServerException {
		// Records the group when any enabled location applies a firewall policy, normal or
		// quarantine, whose rule system merges local and parent rules; otherwise removes it.
		try {
			String groupId = group.getId();
			// Locations are scanned in order, and the first merging policy found ends the scan.
			for (int i = 0; i < larray.getLocationCount(); i++) {
				Location location = larray.getLocation(i);
				Boolean bEnableLocation = location.getOptEnable();
				// Only an explicit false skips a location, matching the loop in compile.
				if (Boolean.FALSE.equals(bEnableLocation)) {
					// skip the disabled location
					continue;
				}

				ObjReference aLocationRef = location.getObjReference();
				GUID locGUID = new GUID(aLocationRef.getTargetId());
				// Missing location configs and missing policies are skipped.
				SemLocationConfig semConfig = manager.getSemLocationConfigObject(locGUID, id);
				if (semConfig == null) {
					continue;
				}

				// found the fw firewall policy reference
				AppliedPolicyArray appliedPolicyArray = semConfig.getOptAppliedPolicyArray();
				if (appliedPolicyArray != null) {
					ObjReference fwPolicyRef = null;
					// j = 0 checks the normal firewall reference and j = 1 the quarantine one.
					for (int j = 0; j < 2; j++) {
					    fwPolicyRef = appliedPolicyArray.getObjReferenceByTypeAndName("FwFirewallPolicy",
								(j == 0) ? "FirewallPolicyApplied" : "QuarantineFWPolicyApplied");

						if (fwPolicyRef != null) {
							// parse targetId of ObjReference
							String targetIdStr = fwPolicyRef.getTargetId();
							GUID targetGUID = new GUID(targetIdStr);
							// retrieve the firewall policy object from config
							// manager
							FwFirewallPolicy protection = manager.getFwFirewallPolicyObject(targetGUID, id);
							// A missing policy object only skips this reference.
							if (protection == null)
								continue;
							FirewallRuleSystem fwRuleSet = protection.getOptFirewallRuleSystem();
							if (fwRuleSet != null) {

								// A null explicit merge flag falls back to the schema default.
								Boolean bMerge = fwRuleSet.getOptMergeLocalAndParentRules();

								if (bMerge == null)
									bMerge = fwRuleSet.getDefMergeLocalAndParentRules();

								if (bMerge != null && bMerge.booleanValue()) {
									// One merging policy is enough to mark the group.
									groupFwPolicyInheriteSet.add(groupId);
									return;
								}

							}
						}
					}
				}
			}

			// no location merges parent rules any more
			if (groupFwPolicyInheriteSet.contains(groupId)) {
				// Reached only when no enabled location merges, so a mark from an earlier build is
				// removed.
				groupFwPolicyInheriteSet.remove(groupId);
			}
			return;
		} catch (ServerException e) {
			throw e;
		}
	}

	/**
	 * whether the group had the fw policy been inherited, specially when the
	 * policy used by fw of location had property MergeLocalAndParentRules set
	 * 
	 * @return
	 */
	public static boolean isGroupFwPolicyInherited(SemClientGroup group) {
		// Reports the state from the latest completed rebuild of this group by any instance, since
		// the set is static.
		String groupId = group.getId();
		return groupFwPolicyInheriteSet.contains(groupId);
	}

	/**
	 * Build the <LuContentPolicy> item in the profile,
	 * 
	 * @param contentSelection
	 * @return
	 * @throws ServerException
	 */
	private LUContentPolicy buildAgentLuContentPolicy(GUID profilekey, LuContentSelection contentSelection) throws ServerException {
		// Returns null for a null selection or a selection without a reference, and compile then
		// aborts.
		LUContentPolicy agentLuContentPolicy = null;

		if (contentSelection == null) {
			return agentLuContentPolicy;
		}

		ObjReference contentPolicyRef = contentSelection.getObjReference();

		if (contentPolicyRef == null) {
			return agentLuContentPolicy;
		}
		// The referenced content policy is read in the profile key's context.
		LuContentPolicy luContentPolicy = manager.getLuContentPolicy(new GUID(contentPolicyRef.getTargetId()), profilekey);
		LuContentPolicyCompiler compiler = new LuContentPolicyCompiler();
		// The downloaded content list from the server is handed to the compiler together with the
		// output folder.
		LuDownloadedContentArray downloaded = LuServerUtility.getDownloadedContentArray(manager);
		agentLuContentPolicy = compiler.compile(luContentPolicy, folder, downloaded);
		// The content policy's timestamp and id are recorded after compiling.
		updateCurrentT(luContentPolicy);
		return agentLuContentPolicy;
	}

	/**
	 * Build <LuPolicy> item in profile
	 * 
	 * @param id
	 * @param semLocationConfig
	 * @param agentLocation
	 * @param globalGroups
	 * @param isQuarantine
	 * @throws ServerException
	 */
	protected void buildLuPolicy(GUID id, SemLocationConfig semLocationConfig, com.ralrora.scm.common.configobject.agent.Location agentLocation, GlobalGroups globalGroups, boolean isQuarantine,
			Map contentIdSet) throws ServerException {
		// A quarantine copy without a quarantine LiveUpdate reference keeps the link it copied.
		if (isQuarantine && !Spa50CompilerHandler.hasQuarantineLuPolicyReference(semLocationConfig)) {
			return;
		}
		// No applied array or no reference means no LiveUpdate link.
		AppliedPolicyArray appliedPolicyArray = semLocationConfig.getOptAppliedPolicyArray();
		if (appliedPolicyArray != null) {
			ObjReference luPolicyRef = null;
			if (isQuarantine) {
				luPolicyRef = appliedPolicyArray.getObjReferenceByTypeAndName("LuPolicy",
						"QuarantineLuPolicyApplied");
			} else {
				luPolicyRef = appliedPolicyArray.getObjReferenceByTypeAndName("LuPolicy",
						"LuPolicyApplied");
			}
			// The quarantine copy reads the quarantine reference name and the normal location
			// reads the regular one.
			if (luPolicyRef != null) {
				GUID luPolicyguuid = new GUID(luPolicyRef.getTargetId());
				// retrieve the LiveUpdate Policy object from config manager
				LuPolicy luPolicyObject = manager.getLuPolicyObject(luPolicyguuid, id);
				// A missing policy object returns without recording anything.
				if (luPolicyObject == null) {
					return;
				}

				// Keyed only by policy id, so a quarantine copy that uses the same policy as an
				// earlier location reuses that link instead of compiling under the quarantine key.
				Link ruleLink = (Link) contentIdSet.get(luPolicyObject.getId());
				if (ruleLink == null) {
					LuPolicyCompiler compiler = new LuPolicyCompiler();
					if (isQuarantine) {
						// The quarantine suffix keeps the copy's compiled groups apart from the
						// normal location's.
						ruleLink = compiler.compile(luPolicyObject, globalGroups, semLocationConfig.getId() + QUARANTINE);
					} else {
						ruleLink = compiler.compile(luPolicyObject, globalGroups, semLocationConfig.getId());
					}
					// A null result is stored as null, so the next location with this policy
					// compiles it again.
					contentIdSet.put(luPolicyObject.getId(), ruleLink);
				}

				// The handler places the link on the location.
				if (ruleLink != null) {
					Spa50CompilerHandler.setLink(agentLocation, ruleLink);
				}

				// Recorded on every use, reuses included.
				updateCurrentT(luPolicyObject);
			}
		}
	}

	protected void buildDeuceIdsPolicy(GUID id, String locationName, SemLocationConfig semLocationConfig, com.ralrora.scm.common.configobject.agent.Location agentLocation,
			GlobalGroups globalGroups, FwFirewallPolicyObject fwpolicyobject, boolean isQuarantine) throws ServerException {
		// A quarantine copy without a quarantine IDS reference keeps what it copied.
		if( isQuarantine && !Spa50CompilerHandler.hasQuarantineIdsPolicyReference(semLocationConfig)) {
			return;
		}
		
		// Stays null unless a referenced IDS policy compiles to a group name.
		String link = null;
		AppliedPolicyArray appliedPolicyArray = semLocationConfig.getOptAppliedPolicyArray();
		if (appliedPolicyArray != null) {
			ObjReference idsPolicyRef = null;
			if (isQuarantine) {
				idsPolicyRef = appliedPolicyArray.getObjReferenceByTypeAndName("IdsPolicy",
						"QuarantineIdsPolicyApplied");
			} else {
				idsPolicyRef = appliedPolicyArray.getObjReferenceByTypeAndName("IdsPolicy",
						"IdsPolicyApplied");
			}
			// Built whenever an applied array exists; the firewall object may be null, as for
			// client control.
			IdsPolicyObject obj = new IdsPolicyObject(id, globalGroups, locationName, semLocationConfig, fwpolicyobject, isQuarantine);
			if (idsPolicyRef != null) {
				// Only a referenced policy produces a link and records timestamps.
				link = obj.compile(manager.getIdsPolicyObject(new GUID(idsPolicyRef.getTargetId()), id));
				updateCurrentT(obj);
			} else {
				// Without a reference the compile still runs with a null policy, and no link or
				// timestamp results.
				obj.compile(null);
			}
		}
		// The location's IPS link is set only when a link name came back.
		if (link != null) {
			agentLocation.setOptSymcIPSSettingGroupLink(getDeuceIDSPolicyLink(link));
		}
	}

	/**
	 * build the reboot options. for schema version -- the options is optional,
	 * for agent--the options is required. The content in agent will copy the
	 * default values from schema if the values in schema are null.
	 * 
	 * @param aRebootOptions
	 * @param aGlobalGroups
	 */
	private void buildRebootOptions(RebootOptions aRebootOptions, GlobalGroups aGlobalGroups) {
		// No schema reboot options means no reboot options zone content.
		if (aRebootOptions == null) {
			return;
		}

		// Each required agent field below falls back to the schema default when the schema value
		// is null.
		com.ralrora.scm.common.configobject.agent.RebootOptions aRebootOptionsAgent = new com.ralrora.scm.common.configobject.agent.RebootOptions();

		// in agent MaxSnoozeCount is required
		Integer optMaxSnoozeCount = aRebootOptions.getOptMaxSnoozeCount() != null ? aRebootOptions.getOptMaxSnoozeCount() : aRebootOptions.getDefMaxSnoozeCount();

		// For example, with no explicit snooze count, the schema default count is used.
		aRebootOptionsAgent.setOptMaxSnoozeCount(optMaxSnoozeCount);
		// just copy from schema, do not set default value in agent
		aRebootOptionsAgent.setOptPromptMessage(aRebootOptions.getOptPromptMessage());

		// in agent PromptUser is required
		Boolean optPromptUser = aRebootOptions.getOptPromptUser() != null ? aRebootOptions.getOptPromptUser() : aRebootOptions.getDefPromptUser();

		// Prompt user falls back the same way.
		aRebootOptionsAgent.setOptPromptUser(optPromptUser);
		// in agent SnoozeInterval is required
		Integer optSnoozeInterval = aRebootOptions.getOptSnoozeInterval() != null ? aRebootOptions.getOptSnoozeInterval() : aRebootOptions.getDefSnoozeInterval();
		// Snooze interval falls back the same way.
		aRebootOptionsAgent.setOptSnoozeInterval(optSnoozeInterval);

		// in agent DisplayTimeout is required
		Integer optDisplayTimeout = aRebootOptions.getOptDisplayTimeout() != null ? aRebootOptions.getOptDisplayTimeout() : aRebootOptions.getDefDisplayTimeout();
		// Display timeout falls back the same way.
		aRebootOptionsAgent.setOptDisplayTimeout(optDisplayTimeout);

		// add to its container
		RebootOptionsZone aRebootOptionsZone = aGlobalGroups.getOptRebootOptionsZone() != null ? aGlobalGroups.getOptRebootOptionsZone() : new RebootOptionsZone();
		// An existing zone is reused and a new one is made otherwise; in both cases it is set back
		// on GlobalGroups.
		aRebootOptionsZone.addRebootOptions(aRebootOptionsAgent);
		aGlobalGroups.setOptRebootOptionsZone(aRebootOptionsZone);
	}

	/**
	 * Always sets a License on the profile; only the Snac flag depends on the product type.
	 */
	private void buildLicence(Profile profile) {
		// The product type must not be null, since it is compared directly.
		String Pt = ScmProperties.getProductType();
		License license = new License();
		Snac snac = new Snac();
		// Enabled when the product type equals either literal, ignoring case, and disabled for any
		// other value.
		if (Pt.equalsIgnoreCase("SNAC") || Pt.equalsIgnoreCase("ALL")) {
			snac.setEnabled(Boolean.TRUE);
		} else {
			snac.setEnabled(Boolean.FALSE);
		}
		// The Snac element is attached whatever its flag.
		license.setSnac(snac);
		profile.setLicense(license);
	}
}
