/*
 * Static helpers used while compiling client-group policy into agent output. The largest part
 * collects the firewall rules for a group and location name. It climbs the client-group parents,
 * resolving each group policy to an agent policy, then a location config, then the applied
 * firewall policy. Enabled enforced rules are placed before local ones and baseline rules after,
 * unless a rule system turns merging off. Parent rule ids it ignores are dropped. Other helpers
 * detect quarantine policy references, build escaped script literals, split paths and read
 * host-integrity settings. A shared static map caches one rule-group object until clearUp, and the
 * server key is cached once it is found.
 */
package com.ralrora.scm.server.publisher.compiler.Handler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwInterfaceContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterface;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.Guid;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiReqSetting;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.IgnoredParentFirewallRuleIdArray;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallRuleGroupObject;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;

public class Spa50CompilerHandler {
	/**
	 * Process-wide cache shared by every caller; the shown code keeps only the
	 * "FwFirewallRuleGroup" entry in it, and clearUp empties it.
	 */
	private static Map compilerMap = new HashMap();
	/**
	 * Filled by getEncrptKey on the first lookup that finds a preshared secret; while it stays
	 * null, each call looks it up again.
	 */
	private static String serverEncrptKey = null;
	/**
	 * Get all inherited firewall rules of the parent chain
	 * return ArrayList[] cfwList,
	 *        cfwList[0] -- enabled enforced rules
	 *        cfwList[1] -- enabled baseline rules
	 * @param clientGroup group whose parents are searched
	 * @param locationName name of the location to match
	 * @param serverId server id
	 * @param policyName name of the applied firewall policy
	 * @param ignoredList if not null, collects the ids of the policies visited
	 * @return the two rule lists
	 * @throws ServerException if a config object cannot be loaded
	 */
	public static ArrayList[] getInheritedRules(SemClientGroup clientGroup, String locationName, GUID serverId,
												String policyName, Set ignoredList) throws ServerException{
		ArrayList[] cfwList = new ArrayList[2];
		cfwList[0] = new ArrayList();
		cfwList[1] = new ArrayList();
		if (clientGroup == null || locationName == null) {
			return cfwList;
		}
		// The walk starts from the parent chosen by getNextValidParent, which skips groups whose
		// policy is in USE_PARENT mode; null means the top of the group tree was reached.
		SemClientGroup parentCientGroup = getNextValidParent(clientGroup, serverId);
		if (parentCientGroup == null) {
			return cfwList;
		}
		// getSemAgentPolicy follows USE_PARENT links further up to a concrete agent policy, and
		// adds each visited group-policy id to ignoredList when one is given.
		SemAgentPolicy agentPolicy = Spa50CompilerHandler.getSemAgentPolicy(parentCientGroup, serverId, ignoredList);
		if (agentPolicy == null) {
			return cfwList;
		}

		List locationList = getAllLocations(agentPolicy);


		// Only the first location with a matching name is used: the break at the end of the body
		// runs even when that location has no firewall policy.
		for (int i = 0; i < locationList.size(); i++) {
			Location regularLocation = (Location) locationList.get(i);
			if (!regularLocation.getName().equals(locationName)) {
				continue;	// skip locations with another name
			}

			// Null when the location config has no applied policies or none of type
			// FwFirewallPolicy with this policy name.
			FwFirewallPolicy ruleSystem = getFwFirewallPolicy(regularLocation, serverId, policyName);
			if (ignoredList != null && ruleSystem != null) {
				ignoredList.add(ruleSystem.getId());
			}
			if (ruleSystem != null) {
				FirewallRuleSystem rules = ruleSystem.getOptFirewallRuleSystem();
				if (rules != null) {
					// get All enforced Rules
					EnforcedFirewallRuleArray enforcedArray = rules.getOptEnforcedFirewallRuleArray();
					if (enforcedArray != null) {
						Spa50CompilerHandler.getEnabledRule(enforcedArray.getFirewallRule(), cfwList[0], true);
					}

					//get All baseline Rules
					BaselineFirewallRuleArray baselineArray = rules.getOptBaselineFirewallRuleArray();
					if (baselineArray != null) {
						Spa50CompilerHandler.getEnabledRule(baselineArray.getFirewallRule(), cfwList[1], false);
					}
					// The recursion goes one level higher from parentCientGroup and ends at the
					// tree top, at a missing agent policy, or where a level turns merging off.
					Boolean mergeInheritedRule = rules.getOptMergeLocalAndParentRules();
					if (mergeInheritedRule == null || mergeInheritedRule.booleanValue() == true) {	//If undefined or true, do merge
						ArrayList[] inheritedRules = Spa50CompilerHandler.getInheritedRules(parentCientGroup,
																							locationName, serverId, policyName, ignoredList);
						IgnoredParentFirewallRuleIdArray ignoredArray = rules.getOptIgnoredParentFirewallRuleIdArray();
						if (ignoredArray != null) {
							// Ids ignored at this level are removed from everything inherited from
							// above before it is merged in.
							Map map = Spa50CompilerHandler.getIgnoreList(ignoredArray);
							Spa50CompilerHandler.takeOutIgnoreRule(inheritedRules[0], map);
							Spa50CompilerHandler.takeOutIgnoreRule(inheritedRules[1], map);
						}
						// Head insertion puts ancestor enforced rules before this level's, while
						// ancestor baseline rules go after: parent enforced [P1] and child [C1]
						// give [P1, C1], but parent baseline [PB] and child [CB] give [CB, PB].
						getEnabledRule(inheritedRules[0], cfwList[0], true);
						getEnabledRule(inheritedRules[1], cfwList[1], false);
					}
				}
			}
			break;
		}

		return cfwList;
	}

	/**
	 * Resolves the location's reference to its SemLocationConfig, then looks for the applied
	 * FwFirewallPolicy whose name is policyName and loads it, returning null if there is no such
	 * reference.
	 */
	private static FwFirewallPolicy getFwFirewallPolicy(Location regularLocation, GUID serverId, String policyName)throws ServerException{
		ObjReference ref = regularLocation.getObjReference();
		ConfigManager configManager = ConfigManager.getConfigManager();
		SemLocationConfig regularLocConfig = configManager.getSemLocationConfigObject(new GUID(ref.getTargetId()),
																					  serverId);
		AppliedPolicyArray appliedPolicyArray = regularLocConfig.getOptAppliedPolicyArray();
		FwFirewallPolicy ruleSystem = null;
		if (appliedPolicyArray != null) {
			ref = appliedPolicyArray.getObjReferenceByTypeAndName("FwFirewallPolicy", policyName);
			if(ref != null) {
				ruleSystem = configManager.getFwFirewallPolicyObject(new GUID(ref.getTargetId()), serverId);
			}
		}
		return ruleSystem;
	}

	/**
	 * True only when the location applies a host-integrity policy named "HostIntegrityApplied"
	 * that is enabled, with Utility.getBooleanValue resolving the optional flag against its
	 * default, and at least one of the six quarantine references is present. The checks stop at
	 * the first reference found.
	 */
	public static boolean hasQuarantinePolicy(ConfigManager configManager, SemLocationConfig location, GUID serverId) throws ServerException{
		AppliedPolicyArray appliedPolicyArray = location.getOptAppliedPolicyArray();
		if (appliedPolicyArray == null) {
			return false;
		}

		ObjReference ref = appliedPolicyArray.getObjReferenceByTypeAndName("HiHostIntegrityPolicy", "HostIntegrityApplied");
		if (ref == null) {
			return false;
		}
		HiHostIntegrityPolicy hiPolicy = configManager.getHiHostIntegrityPolicyObject(new GUID(ref.getTargetId()), serverId);

		if (!Utility.getBooleanValue(hiPolicy.getOptEnable(), hiPolicy.getDefEnable())) {
			return false;
		}


		if (hasQuarantineAvPolicyReference(location)) {
			return true;
		}

		if (hasQuarantineFwPolicyReference(location)) {
			return true;
		}

		if (hasQuarantineOspPolicyReference(location)) {
			return true;
		}

		if (hasQuarantineCePolicyReference(location)) {
			return true;
		}

		if (hasQuarantineLuPolicyReference(location)) {
			return true;
		}

		if (hasQuarantineIdsPolicyReference(location)) {
			return true;
		}

		return false;
	}

	/**
	 * Each quarantine check looks up the applied policy array by a fixed type and name; only the
	 * reference's presence counts, and the referenced object is not loaded.
	 */
	public static boolean hasQuarantineAvPolicyReference(SemLocationConfig location) {
		AppliedPolicyArray appliedPolicyArray = location.getOptAppliedPolicyArray();
		if (appliedPolicyArray == null) {
			return false;
		}
		ObjReference ref = appliedPolicyArray.getObjReferenceByTypeAndName("AvPolicy", "QuarantineAvPolicyApplied");
		return ref != null;
	}

	public static boolean hasQuarantineFwPolicyReference(SemLocationConfig location) {
		AppliedPolicyArray appliedPolicyArray = location.getOptAppliedPolicyArray();
		if (appliedPolicyArray == null) {
			return false;
		}
		ObjReference ref = appliedPolicyArray.getObjReferenceByTypeAndName("FwFirewallPolicy", "QuarantineFWPolicyApplied");
		return ref != null;
	}

	public static boolean hasQuarantineOspPolicyReference(SemLocationConfig location) {
		AppliedPolicyArray appliedPolicyArray = location.getOptAppliedPolicyArray();
		if (appliedPolicyArray == null) {
			return false;
		}
		ObjReference ref = appliedPolicyArray.getObjReferenceByTypeAndName("OpAppProtectionPolicy", "QuarantineOSPPolicyApplied");
		return ref != null;
	}

	public static boolean hasQuarantineCePolicyReference(SemLocationConfig location) {
		AppliedPolicyArray appliedPolicyArray = location.getOptAppliedPolicyArray();
		if (appliedPolicyArray == null) {
			return false;
		}
		ObjReference ref = appliedPolicyArray.getObjReferenceByTypeAndName("PolicyOverride", "QuarantineCePolicyApplied");
		return ref != null;
	}

	public static boolean hasQuarantineLuPolicyReference(SemLocationConfig location) {
		AppliedPolicyArray appliedPolicyArray = location.getOptAppliedPolicyArray();
		if (appliedPolicyArray == null) {
			return false;
		}
		ObjReference ref = appliedPolicyArray.getObjReferenceByTypeAndName("LuPolicy", "QuarantineLuPolicyApplied");
		return ref != null;
	}

	public static boolean hasQuarantineIdsPolicyReference(SemLocationConfig location) {
		AppliedPolicyArray appliedPolicyArray = location.getOptAppliedPolicyArray();
		if (appliedPolicyArray == null) {
			return false;
		}
		ObjReference ref = appliedPolicyArray.getObjReferenceByTypeAndName("IdsPolicy", "QuarantineIdsPolicyApplied");
		return ref != null;
	}

	/**
	 * Expects the agent policy to have an auto-location with a location array; the list returned
	 * is the one the schema object holds.
	 */
	private static List getAllLocations(SemAgentPolicy agentPolicy) {
		return agentPolicy.getAutoLocation().getLocationArray().getLocation();
	}

	/**
	 * The group policy of clientGroup is loaded before the parent check. If that policy is in
	 * USE_PARENT mode the search moves one level up. Otherwise the direct parent is returned. A
	 * parent that is not a SemClientGroup ends the search with null.
	 */
	private static SemClientGroup getNextValidParent(SemClientGroup clientGroup,
										 GUID serverId) throws ServerException {
		SemGroupPolicy policy = getSemGroupPolicy(clientGroup, serverId);
		AbstractSchema parent = clientGroup.getParent();

		if (!(parent instanceof SemClientGroup)) {
			return null;
		}

		Inheritance inheritance = policy.getInheritance();
		Integer type = inheritance.getMode();
		if (type.equals(Inheritance.USE_PARENT)) {
			return getNextValidParent((SemClientGroup) parent, serverId);
		} else {
			return (SemClientGroup)parent;
		}
	}

	/**
	 * Removes rules in place through the iterator, so the caller's list shrinks; a rule is dropped
	 * when its id is a key of ignoreMap.
	 */
	private static void takeOutIgnoreRule(ArrayList list, Map ignoreMap) {
		Iterator i = list.iterator();
		while(i.hasNext()) {
			FirewallRule rule = (FirewallRule)i.next();
			Object id = rule.getId();
			Object v1 = ignoreMap.get(id);
			if (v1 != null) {
				i.remove();
			}
		}
	}

	/**
	 * Keys are each Guid's content, so duplicate ids collapse into one entry; takeOutIgnoreRule
	 * only checks that a key exists.
	 */
	private static Map getIgnoreList(IgnoredParentFirewallRuleIdArray ignoredList) {
		Map map = new HashMap();
		for (Iterator i = ignoredList.getGuid().iterator(); i.hasNext();) {
			Guid guid = (Guid) i.next();
			map.put(guid.getContent(), guid);
		}
		return map;
	}

	// Adds the rules that are not explicitly disabled to targetList, at its head or its tail.
	private static void getEnabledRule(List srcRuleList, List targetList, boolean head) {
		// A rule whose optional enable flag is null counts as enabled; only an explicit false
		// skips it.
		Iterator i = srcRuleList.iterator();
		List list = new ArrayList();
		while(i.hasNext()){
			FirewallRule rule = (FirewallRule) i.next();
			Boolean v1 = rule.getOptEnable();

			if (v1 != null && !v1.booleanValue()) {	// explicitly disabled
				continue;
			}
			list.add(rule);
		}
		if (head) {
			// The batch keeps its own order at the head: adding [A, B] to [X] gives [A, B, X].
			targetList.addAll(0, list);
		} else {
			targetList.addAll(list);
		}
	}

	/**
	 * Loads the group policy that the group's ObjReference targets, for the given server.
	 */
	public static SemGroupPolicy getSemGroupPolicy(SemClientGroup clientGroup, GUID serverId) throws ServerException{
		ConfigManager configManager = ConfigManager.getConfigManager();
		ObjReference oref = clientGroup.getObjReference();
		SemGroupPolicy policy = configManager.getSemGroupPolicyObject(new GUID(oref.getTargetId()), serverId);
		return policy;
	}

	/**
	 * Builds one flat list: local enforced rules go in first, then local baseline, then inherited
	 * enforced at the head and inherited baseline at the tail. The result order is [inherited
	 * enforced, local enforced, local baseline, inherited baseline].
	 */
	public static List getAllFirewallRules(FirewallRuleSystem rules,
								   SemClientGroup clientGroup, String locationName,
								   GUID serverId, String policyName, Set ignoredList) throws ServerException{
		ArrayList ruleList = new ArrayList();

		// get All enforced Rules
		EnforcedFirewallRuleArray enforcedArray = rules.getOptEnforcedFirewallRuleArray();
		if (enforcedArray != null) {
			Spa50CompilerHandler.getEnabledRule(enforcedArray.getFirewallRule(), ruleList, true);
		}

		//get All baseline Rules
		BaselineFirewallRuleArray baselineArray = rules.getOptBaselineFirewallRuleArray();
		if (baselineArray != null) {
			Spa50CompilerHandler.getEnabledRule(baselineArray.getFirewallRule(), ruleList, false);
		}

		Boolean mergeInheritedRule = rules.getOptMergeLocalAndParentRules();
		if (mergeInheritedRule == null || mergeInheritedRule.booleanValue() == true) {	//If undefined or true, do merge
			ArrayList[] inheritedRules = Spa50CompilerHandler.getInheritedRules(clientGroup, locationName, serverId, policyName, ignoredList);
			IgnoredParentFirewallRuleIdArray ignoredArray = rules.getOptIgnoredParentFirewallRuleIdArray();
			if (ignoredArray != null) {
				Map map = Spa50CompilerHandler.getIgnoreList(ignoredArray);
				Spa50CompilerHandler.takeOutIgnoreRule(inheritedRules[0], map);
				Spa50CompilerHandler.takeOutIgnoreRule(inheritedRules[1], map);
			}
			Spa50CompilerHandler.getEnabledRule(inheritedRules[0], ruleList, true);
			Spa50CompilerHandler.getEnabledRule(inheritedRules[1], ruleList, false);
		}

		return ruleList;
	}

	/**
	 * Same merge as getAllFirewallRules, but enforced and baseline rules stay in separate lists at
	 * index 0 and 1, and no ignoredList is passed, so visited policy ids are not collected.
	 */
	public static List[] getFirewallRules(FirewallRuleSystem rules,
								   SemClientGroup clientGroup, String locationName,
								   GUID serverId, String policyName) throws ServerException{
		List[] ruleLists = new List[2];
		ruleLists[0] = new ArrayList();
		ruleLists[1] = new ArrayList();

		// get All enforced Rules
		EnforcedFirewallRuleArray enforcedArray = rules.getOptEnforcedFirewallRuleArray();
		if (enforcedArray != null) {
			Spa50CompilerHandler.getEnabledRule(enforcedArray.getFirewallRule(), ruleLists[0], true);
		}

		//get All baseline Rules
		BaselineFirewallRuleArray baselineArray = rules.getOptBaselineFirewallRuleArray();
		if (baselineArray != null) {
			Spa50CompilerHandler.getEnabledRule(baselineArray.getFirewallRule(), ruleLists[1], false);
		}

		Boolean mergeInheritedRule = rules.getOptMergeLocalAndParentRules();
		if (mergeInheritedRule == null || mergeInheritedRule.booleanValue() == true) {	//If undefined or true, do merge
			ArrayList[] inheritedRules = Spa50CompilerHandler.getInheritedRules(clientGroup, locationName, serverId, policyName, null);
			IgnoredParentFirewallRuleIdArray ignoredArray = rules.getOptIgnoredParentFirewallRuleIdArray();
			if (ignoredArray != null) {
				Map map = Spa50CompilerHandler.getIgnoreList(ignoredArray);
				Spa50CompilerHandler.takeOutIgnoreRule(inheritedRules[0], map);
				Spa50CompilerHandler.takeOutIgnoreRule(inheritedRules[1], map);
			}
			Spa50CompilerHandler.getEnabledRule(inheritedRules[0], ruleLists[0], true);
			Spa50CompilerHandler.getEnabledRule(inheritedRules[1], ruleLists[1], false);
		}

		return ruleLists;
	}

	/**
	 * An interface with no optional enable flag falls back to its default. A trigger without an
	 * interface container, or with an empty reference list, still gets a key; the latter gives an
	 * empty string.
	 */
	public static String buildKeyOfTrigger(FwNetworkInterfaceTrigger trigger) {
		FwInterfaceContainer container = trigger.getOptFwInterfaceContainer();
		if (container != null) {
			List list = container.getFwNetworkInterface();
			for (Iterator i = list.iterator(); i.hasNext();) {
				FwNetworkInterface fni = (FwNetworkInterface) i.next();
				Boolean enable = fni.getOptEnable();
				if (enable == null) {
					enable = fni.getDefEnable();
				}
				if (enable.booleanValue()) { // a key is only built for triggers without an enabled interface
					return null;
				}
			}
		}

		StringBuffer buffer = new StringBuffer();
		for (Iterator i = trigger.getObjReference().iterator(); i.hasNext();) { // the key is the concatenated target ids
			ObjReference r = (ObjReference) i.next();
			buffer.append(r.getTargetId());
		}
		return buffer.toString();
	}
	/**
	 * The first call builds the object from its serverId and globalGroups and caches it. Later
	 * calls return the cached object and ignore their arguments until clearUp or
	 * putFwFirewallRuleGroupObject changes the entry.
	 */
	public static FwFirewallRuleGroupObject getFwFirewallRuleGroupObject(GUID serverId, GlobalGroups globalGroups){
		Object object = compilerMap.get("FwFirewallRuleGroup");
		if (object == null) {
			FwFirewallRuleGroupObject obj = new FwFirewallRuleGroupObject(globalGroups, ConfigManager.getConfigManager(), serverId);
			compilerMap.put("FwFirewallRuleGroup", obj);
			return obj;
		} else {
			return (FwFirewallRuleGroupObject)object;
		}
	}

	/**
	 * Replaces the cached rule-group object that getFwFirewallRuleGroupObject returns.
	 */
	public static void putFwFirewallRuleGroupObject(FwFirewallRuleGroupObject object) {
		compilerMap.put("FwFirewallRuleGroup", object);
	}


	/**
	 * In USE_PARENT mode the lookup recurses to the parent group, adding each visited group-policy
	 * id to ignoredList. Otherwise it loads the SemAgentPolicy the group policy references. A
	 * missing parent, a missing reference or a lost object logs a warning and gives null.
	 */
	public static SemAgentPolicy getSemAgentPolicy(SemClientGroup clientGroup, GUID serverId, Set ignoredList) throws ServerException {
		ConfigManager configManager = ConfigManager.getConfigManager();
		ObjReference oref = clientGroup.getObjReference();
		SemAgentPolicy agentPolicy = null;
		SemGroupPolicy groupPolicy = configManager.getSemGroupPolicyObject(new GUID(oref.getTargetId()), serverId);
		if (ignoredList != null) {
			ignoredList.add(groupPolicy.getId());
		}
		Inheritance inheritance = groupPolicy.getInheritance();
		if (inheritance.getMode().equals(Inheritance.USE_PARENT)) {
			if (clientGroup.getParent() instanceof SemClientGroup) {
				agentPolicy = getSemAgentPolicy((SemClientGroup)clientGroup.getParent(), serverId, ignoredList);
			} else {
				agentPolicy = null;
				ServerLogger.debugThreadWarning("WARNING: cannot find inherit parent. id=" + clientGroup.getId());
			}
		} else {
			agentPolicy = null;
			ObjReference agentPolicyRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");

			if (agentPolicyRef != null) {
				String agentPolicyID = agentPolicyRef.getTargetId();
				agentPolicy = configManager.getSemAgentPolicyObject(new GUID(agentPolicyID), serverId);
				if (agentPolicy == null) {
					ServerLogger.debugThreadWarning("WARNING: agent policy object was lost, id=" + agentPolicyID);
				}
			} else {
				ServerLogger.debugThreadWarning("WARNING: No ObjReference found, SemGroupPolicy id=" + groupPolicy.getId());
			}
		}
		return agentPolicy;
	}


	/**
	 * Reads the stream in chunks of up to 1024 bytes and appends each chunk as text from
	 * Utility.toHexString. The offset stays 0, so each read refills the buffer from the start, and
	 * a read returning 0 or -1 ends the loop.
	 */
	public static String getDataFromFile(DatabaseInputStream file) throws IOException {
		StringBuffer buf = new StringBuffer();
		byte[] buffer = new byte[1024];
		int offset = 0;
		int len = 0;
		while ((len = file.read(buffer, offset, buffer.length)) > 0) {
			buf.append(Utility.toHexString(buffer, offset, len));
		}
		return buf.toString();
	}

	public static String adjustName(String name, Set set) {
		String originalName = name;
		// Works on a copy, so the caller's set is left unchanged and the chosen name is not added
		// to it.
		set = new HashSet(set);
		// Suffixes start at 2: "Rule" against {"Rule", "Rule2"} fails twice and returns "Rule3".
		for(int i=2; !set.add(name); ++i) {
			name = originalName + i;
		}
		return name;
	}

    /**
     * Replaces only the first occurrence of key; the buffer is unchanged when key is absent.
     */
    public static void replace(StringBuffer buf, String key, String value) {
    	int index = -1;
    	if ( (index = buf.indexOf(key)) != -1) {
    		buf.replace(index, index + key.length(), value);
    	}
    }

	/**
	 * Null becomes the script call SetUndefined(); any other string becomes an escaped,
	 * double-quoted literal.
	 */
	public static String makeStringOutput(String buf) {
		if (buf == null) {
			return "SetUndefined()";
		} else {
			return "\"" + escapeString(buf) + "\"";
		}
	}

	/**
	 * Backslashes and double quotes get a backslash inserted before them, and a newline becomes
	 * the two characters backslash and n. The ++i skips what was just written, so a"b becomes a\"b
	 * and no character is escaped twice. Other control characters pass through.
	 */
	public static String escapeString(String value) {
		StringBuffer buf = new StringBuffer(value);
		for (int i = 0; i < buf.length(); ++i) {
			char c = buf.charAt(i);
			if (c == '\\') {
				buf.insert(i, '\\');
				++i;
			} else if (c == '"') {
				buf.insert(i, '\\');
				++i;
			} else if (c == '\n') {
				buf.replace(i, i + 1, "\\n");
				++i;
			}
		}
		return buf.toString();
	}

    /**
     * Splits at the last occurrence of sig: "a\b\c" with '\\' gives "a\b" and "c"; without sig the
     * whole string and "" are returned.
     */
    public static String[] splitStringToTwo(String source, char sig) {
        String[] strs = new String[2];
        int index = source.lastIndexOf(sig);
        if (index != -1) {
            strs[0] = source.substring(0, index);
            strs[1] = source.substring(index + 1);
        } else {
            strs[0] = source;
            strs[1] = "";
        }
        return strs;
    }

	/**
	 * Splits at the last sig, else at the last backslash, then rebuilds the first part from its
	 * backslash-separated tokens. This collapses runs of backslashes and drops leading and
	 * trailing ones: with sig "=", A\\B\=v gives "A\B" and "v". An empty first part stays ""
	 * because the ending check finds no backslash.
	 */
	public static String[] splitStringToTwo(String source, String sig) {
		String[] strs = new String[2];
		int index = source.lastIndexOf(sig);
		if (index != -1) {
			strs[0] = source.substring(0, index);
			strs[1] = source.substring(index + sig.length());
		} else {
			strs[0] = source;
			strs[1] = "";
			index = source.lastIndexOf("\\");
			if (index != -1) { // otherwise still split at the last "\"
				strs[0] = source.substring(0, index);
				strs[1] = source.substring(index + 1);
			}
		}

		StringTokenizer tk = new StringTokenizer(strs[0], "\\");
		String key = "";
		while (tk.hasMoreTokens()) {
			key += tk.nextToken() + "\\";
		}
		if (key.endsWith("\\")) {
			key = key.substring(0, key.length()-1);
		}
		strs[0] = key;
		return strs;

	}

	/**
	 * Splits at the first backslash, so "ROOT\Sub\Key" gives "ROOT" and "Sub\Key"; without a
	 * backslash the second part is "".
	 */
	public static String[] splitRegistryKey(String source) {
		String[] strs = new String[2];
		int index = source.indexOf('\\');
		if (index != -1) {
			strs[0] = source.substring(0, index);
			strs[1] = source.substring(index + 1);
		} else {
			strs[0] = source;
			strs[1] = "";
		}
		return strs;
	}

	/**
	 * Newlines are kept as separate tokens and become %NEWLINE% markers, and other text is
	 * escaped, so escapeString never sees a newline here. A closing marker is always added: "a\nb"
	 * gives "a%NEWLINE%b%NEWLINE%" in quotes.
	 */
	public static Object makeCScriptData(String value) {
		StringBuffer buf = new StringBuffer();
		StringTokenizer tk = new StringTokenizer(value, "\n", true);
		while (tk.hasMoreTokens()) {
			String token = tk.nextToken();
			if (token.equals("\n")) {
				buf.append("%NEWLINE%");
			}
			else {
				buf.append(escapeString(token));
			}
		}
		buf.append("%NEWLINE%");
		return "\"" + buf.toString() + "\"";
	}

	/**
	 * Two specific corporate type strings map to their script names; any other value is returned
	 * unchanged.
	 */
	public static String convertAVTypeToScriptValue(String avType) {
		if (avType.equals("AV_MCAFEE_CORP")) {
			return "AV_MCAFEE";
		}
		else if (avType.equals("AV_NORTON_CORP_SEP")) {
			return "AV_NORTON_CORP";
		}
		else {
			return avType;
		}
	}

	/**
	 * Exceptions from the root lookup are printed and the method returns null, as it does when
	 * there is no preshared secret.
	 */
	public static String getEncrptKey() {
		if (serverEncrptKey == null) {
			ConfigManager configManager = ConfigManager.getConfigManager();
			try {
				PresharedSecret serverKey = configManager.getSemConfigRootObject().getOptPresharedSecret();
				if (serverKey != null) {
					serverEncrptKey = serverKey.getSecretHash();
				}
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return serverEncrptKey;
	}
	/**
	 * Makes an independent copy by writing the schema to bytes and parsing them back; any read or
	 * validation failure is printed and gives null.
	 */
	public static AbstractSchema copyAgentSchema(AbstractSchema schema) {
		try{
			return AbstractSchema.readXML(schema.getBytes());
		}catch(IOException e){
			e.printStackTrace();
		} catch (ValidationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null setting counts as not cancelable; otherwise the optional flag is used, falling back
	 * to the default when it is absent.
	 */
	public static boolean isHiReqSettingCancelable(HiReqSetting hiReqSetting) {
		if (hiReqSetting == null) {
			return false;
		}

		Boolean cancelable = hiReqSetting.getOptCancelable();
		if(cancelable == null) {
			cancelable = hiReqSetting.getDefCancelable();
		}
		return cancelable.booleanValue();
	}

	public static String isHiReqSettingCancelableString(HiReqSetting hiReqSetting) {
		return isHiReqSettingCancelable(hiReqSetting) ? "true" : "false";
	}

	public static boolean isHiReqSettingCancelable(UnknownContent content) {
		return isHiReqSettingCancelable(getHiReqSettingFromUnknownContent(content));
	}

	public static String isHiReqSettingCancelableString(UnknownContent content) {
		return isHiReqSettingCancelable(content) ? "true" : "false";
	}

	/**
	 * Only mode TEST, optional or default, gives "HI_CHECK_TEST"; a null setting or any other mode
	 * gives "HI_CHECK_NORMAL".
	 */
	public static String getHiReqSettingReturnMode(HiReqSetting hiReqSetting) {
		if (hiReqSetting == null) {
			return "HI_CHECK_NORMAL";
		}

		Integer mode = hiReqSetting.getOptMode();
		if(mode == null) {
			mode = hiReqSetting.getDefMode();
		}

		if (mode.equals(HiReqSetting.TEST)) {
			return "HI_CHECK_TEST";
		}
		return "HI_CHECK_NORMAL";
	}

	public static String getHiReqSettingReturnMode(UnknownContent content) {
		return getHiReqSettingReturnMode(getHiReqSettingFromUnknownContent(content));
	}

	/**
	 * Only content whose direct parent is a HiCALL qualifies; from there the ancestors are
	 * searched up to the nearest HiRequirement, and null is returned if none exists.
	 */
	public static HiReqSetting getHiReqSettingFromUnknownContent(UnknownContent content) {
		if (content == null || !(content.getParent() instanceof HiCALL)) {
			return null;
		}
		AbstractSchema c = content.getParent();
		while (c != null && !(c instanceof HiRequirement)) {
			c = c.getParent();
		}
		if (c == null) {
			return null;
		}
		return ((HiRequirement) c).getHiReqSetting();
	}

	/**
	 * Gives four comma-separated script arguments: the signature flag, refreshTo, the execute
	 * command and the download location. Download fields are cleared unless downloadValue is set
	 * with a location, the command is cleared unless executeValue is set with a name, and with
	 * neither the signature becomes false.
	 */
	public static String generateDownloadAndExecFuncParams(boolean signatureValue, boolean downloadValue, String downloadLocation, String refreshTo, boolean executeValue, String executeName) {
		if (downloadValue && downloadLocation != null) {
			;
		}
		else {//clear the values if there is nothing to download
			downloadLocation = "";
			refreshTo = "";
		}
		if (refreshTo == null) {
			refreshTo = "";
		}

		if (executeValue && executeName != null) {
			;
		}
		else {//clear the command if there is nothing to execute
			executeName = "";
		}

		if (downloadLocation.length() < 1 && executeName.length() < 1) {// nothing to download or execute
			signatureValue = false;
		}

		StringBuffer buf = new StringBuffer();
		buf.append(signatureValue ? "true" : "false");
		buf.append(",");
		buf.append(refreshTo.length() > 0 ? makeStringOutput(refreshTo) : "\"\"");
		buf.append(",");
		buf.append(executeName.length() > 0 ? makeStringOutput(getExecuteCmd(executeName)) : "\"\"");
		buf.append(",");
		// The download location appears only when the signature is on: (true, true, "dir/a b.exe",
		// null, false, null) gives true,"","","dir/a%20b.exe", and otherwise this slot is
		// SetUndefined().
		buf.append(signatureValue && downloadLocation.length() >= 1 ? makeStringOutput(escapeUrlSpaceForAgent(downloadLocation)) : "SetUndefined()");
		return buf.toString();
	}

	/**
	 * Null or empty gives "". Paths starting with a backslash and values starting with "ftp" are
	 * kept as they are. Anything else has each space replaced by %20.
	 */
	public static String escapeUrlSpaceForAgent(String url) {
		return url == null || url.length() < 1 ? "" :
				url.startsWith("\\") ? url :
				url.startsWith("ftp") ? url :
				url.replaceAll(" ", "%20");
	}

	/**
	 * Drops the cached rule-group object so the next get builds a new one; the cached server key
	 * is not reset.
	 */
	public static void clearUp(){
		compilerMap.clear();
	}

	/**
	 * Replaces the first link whose type equals the new link's type, or appends the link when no
	 * type matches.
	 */
	public static void setLink(com.ralrora.scm.common.configobject.agent.Location location, Link link) {
		String type = link.getType();
		int indexToReplace = -1;
		for (int i = 0; i < location.getLinkCount(); ++i) {
			if (type.equals(location.getLink(i).getType())) {
				indexToReplace = i;
				break;
			}
		}

		if (indexToReplace != -1) {
			location.setLink(indexToReplace, link);
		} else {
			location.addLink(link);
		}
	}

	/**
	 * The placeholders %F% and %f% pass through unquoted; any other name becomes a quoted file
	 * path through Utility.getQuotedFilePath.
	 */
	private static String getExecuteCmd(String executeName){
		if (executeName.equals("%F%") || executeName.equals("%f%")){
			return executeName;
		}else{
			 return Utility.getQuotedFilePath(executeName);
		}
	}
}
