/*
 * Static helpers for the policy compiler: they format strings as quoted script literals, split
 * registry paths, resolve policies through ConfigManager and merge firewall rules down the client
 * group hierarchy. The rule path runs from getAllFirewallRules or getFirewallRules into
 * getInheritedRules, which uses getNextValidParent, getSemAgentPolicy and getFwFirewallPolicy and
 * then calls itself on each ancestor. Enabled rules are kept in two tiers, enforced and baseline,
 * with ancestors' enforced rules placed ahead and ancestors' baseline rules placed behind. The one
 * shared state is compilerMap, a small cache of firewall rule group objects filled by
 * getFwFirewallRuleGroupObject and emptied by clearUp.
 */
package com.ralrora.scm.server.publisher.compiler.Handler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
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
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.logicaobject.CompilerInt;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

public class Spa50CompilerHandler {

	/**
	 * Access-ordered LinkedHashMap (third constructor argument true), so each get or put moves an
	 * entry to the end and the map behaves as an LRU cache of rule group objects.
	 */
	private static Map<Object, CompilerInt> compilerMap = new LinkedHashMap<Object, CompilerInt>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;
		public static final int MAX_ENTRIES = 10;

		// Runs after every put; once an insert makes the size 11, the least recently used entry is
		// dropped, so at most MAX_ENTRIES objects stay cached.
		protected boolean removeEldestEntry(Map.Entry<Object, CompilerInt> eldest) {

			return size() > MAX_ENTRIES;
		}
	};

	/**
	 * 
	 * @param fwNicTrigger
	 *            the target trigger.
	 * @return The compound string. value is the object_reference->target id in
	 *         fwNicTrigger.
	 */
	public static String buildKeyOfTrigger(FwNetworkInterfaceTrigger fwNicTrigger) {
		// Returns null as soon as the trigger's container holds any enabled interface, using the
		// optional enable flag or, when unset, its default. Otherwise the key is the target ids of
		// all object references joined with no separator, so ids "a1" and "b2" give "a1b2".
		FwInterfaceContainer localContainer = fwNicTrigger.getOptFwInterfaceContainer();
		if (localContainer != null) {
			for (FwNetworkInterface networkInterface : localContainer.getFwNetworkInterface()) {
				Boolean enable = networkInterface.getOptEnable();
				if (enable == null)
					enable = networkInterface.getDefEnable();
				if (enable) {
					return null;
				}
			}

		}

		StringBuffer key = new StringBuffer();
		for (Object ref : fwNicTrigger.getObjReference()) {
			key.append(((ObjReference) ref).getTargetId());
		}
		return key.toString();
	}

	/**
	 * A null outGroup is stored under the fixed string key "FwFirewallRuleGroup", which
	 * getFwFirewallRuleGroupObject uses for its lookup.
	 */
	public static void putFwFirewallRuleGroupObject(GlobalGroups outGroup, FwFirewallRuleGroupObject newRuleGrpObj) {
		if (outGroup == null) {
			compilerMap.put("FwFirewallRuleGroup", newRuleGrpObj);
		} else {
			compilerMap.put(outGroup, newRuleGrpObj);
		}

	}

	/**
	 * Works on a copy, so the caller's set is not changed and the chosen name is not added to it.
	 * Numbering starts at 2: "Web" against {"Web", "Web2"} fails twice and returns "Web3".
	 */
	public static String adjustName(String newName, Set<String> appGroupNameSet) {
		String prefix = newName;

		Set<String> tempSet = new HashSet<String>(appGroupNameSet);
		int count = 2;
		while (!tempSet.add(newName)) {
			newName = prefix + (count++);
		}
		return newName;
	}

	/**
	 * Only the first occurrence is replaced; when oldStr is absent the buffer is left as it is.
	 */
	public static void replace(StringBuffer buffer, String oldStr, String newStr) {
		int pos = -1;

		pos = buffer.indexOf(oldStr);
		if (pos != -1) {
			buffer.replace(pos, pos + oldStr.length(), newStr);
		}
	}

	/**
	 * A null input becomes the script expression SetUndefined() with no quotes. Any other input is
	 * escaped and wrapped in double quotes, so a"b becomes "a\"b".
	 */
	public static String makeStringOutput(String Input) {
		if (Input == null)
			return "SetUndefined()";
		return "\"" + escapeString(Input) + "\"";
	}

	/**
	 * Each inserted or replacing backslash shifts the original character one place right, and the
	 * extra pos++ steps over it so that character is not handled twice. A newline is swapped for
	 * the two characters backslash and n, and the extra pos++ skips the n.
	 */
	public static String escapeString(String input) {
		StringBuffer buffer = new StringBuffer(input);
		for (int pos = 0; pos < buffer.length(); pos++) {
			char c = buffer.charAt(pos);
			if (c == '\\') {
				buffer.insert(pos, '\\');
				pos++;
			} else if (c == '"') {
				buffer.insert(pos, '\\');
				pos++;
			} else if (c == '\n') {
				buffer.replace(pos, pos + 1, "\\n");
				pos++;
			}

		}
		return buffer.toString();

	}

	/**
	 * Splits at the last delimiter. "a.b.c" with '.' gives ["a.b", "c"]; with no delimiter the
	 * whole string is element 0 and element 1 is empty.
	 */
	public static String[] splitStringToTwo(String oldStr, char delim) {
		String[] ret = new String[2];
		int pos = oldStr.lastIndexOf(delim);
		if (pos != -1) {
			ret[0] = oldStr.substring(0, pos);
			ret[1] = oldStr.substring(pos + 1);
		} else {
			ret[0] = oldStr;
			ret[1] = "";
		}
		return ret;
	}

	/**
	 * Splits at the last delim string; when delim is absent it splits at the last backslash
	 * instead, and when that is also absent the second element stays empty.
	 */
	public static String[] splitStringToTwo(String oldStr, String delim) {
		String[] ret = new String[2];
		int pos = oldStr.lastIndexOf(delim);
		if (pos != -1) {
			ret[0] = oldStr.substring(0, pos);
			ret[1] = oldStr.substring(pos + delim.length());
		} else {
			ret[0] = oldStr;
			ret[1] = "";

			pos = oldStr.lastIndexOf("\\");
			if (pos != -1) {
				ret[0] = oldStr.substring(0, pos);
				ret[1] = oldStr.substring(pos + 1);
			}
		}
		// Rebuilding the first part token by token drops empty segments, so leading and doubled
		// backslashes disappear: "a\\\\b" becomes "a\b\" before the trailing backslash is cut.
		StringTokenizer tokenizer = new StringTokenizer(ret[0], "\\");
		StringBuffer sTmpKey = new StringBuffer();
		while (tokenizer.hasMoreTokens()) {
			sTmpKey.append(tokenizer.nextToken() + "\\");
		}
		ret[0] = sTmpKey.toString();
		// When the path mentions hkey in either case, the whole first part is upper-cased, subkeys
		// included: "hkey_local_machine\Soft" becomes "HKEY_LOCAL_MACHINE\SOFT".
		if (ret[0].contains("hkey") || ret[0].contains("HKEY")) {
			ret[0] = ret[0].toUpperCase();
		}

		if (ret[0].endsWith("\\")) {
			ret[0] = ret[0].substring(0, ret[0].length() - 1);
		}

		return ret;
	}

	/**
	 * Splits at the first backslash, unlike splitStringToTwo: "ROOT\a\b" gives ["ROOT", "a\b"];
	 * with no backslash the second element is empty.
	 */
	public static String[] splitRegistryKey(String fullKey) {
		String[] ret = new String[2];

		int pos = fullKey.indexOf('\\');

		if (pos != -1) {
			ret[0] = fullKey.substring(0, pos);
			ret[1] = fullKey.substring(pos + 1);
		} else {
			ret[0] = fullKey;
			ret[1] = "";
		}

		return ret;
	}

	/**
	 * The tokenizer returns each "\n" as its own token, so every newline, consecutive ones
	 * included, becomes one %NEWLINE% marker and the text between is escaped. "a\nb" becomes
	 * "a%NEWLINE%b%NEWLINE%" inside double quotes, because one closing marker is always appended.
	 */
	public static Object makeCScriptData(String scriptData) {

		StringBuffer buffer = new StringBuffer();

		StringTokenizer st = new StringTokenizer(scriptData, "\n", true);
		while (st.hasMoreTokens()) {
			String next = st.nextToken();
			if (next.equals("\n")) {
				buffer.append("%NEWLINE%");
			} else {
				buffer.append(Spa50CompilerHandler.escapeString(next));
			}
		}
		// append for the latest line without \n
		buffer.append("%NEWLINE%");

		return "\"" + buffer.toString() + "\"";

	}

	/**
	 * Two corporate identifiers are mapped to shorter script values; every other value, including
	 * unknown ones, is returned unchanged.
	 */
	public static String convertAVTypeToScriptValue(String avType) {

		if (avType.equals("AV_MCAFEE_CORP")) {
			return "AV_MCAFEE";
		} else if (avType.equals("AV_NORTON_CORP_SEP")) {
			return "AV_NORTON_CORP";
		}
		return avType;
	}

	/**
	 * Makes a separate copy by serializing the schema to bytes and parsing them back. On an I/O,
	 * validation or SAX error the exception is logged and null is returned, so callers must check
	 * for null.
	 */
	public static AbstractSchema copyAgentSchema(AbstractSchema oldSchema) {
		try {
			byte[] data = oldSchema.getBytes();
			return AbstractSchema.readXML(data);
		} catch (IOException ex) {
			ServerLogger.log(ex);
		} catch (ValidationException ex) {
			ServerLogger.log(ex);
		} catch (SAXException ex) {
			ServerLogger.log(ex);
		}
		return null;
	}

	/**
	 * Builds the four-argument list "flag,targetDir,cmdLine,url". With download disabled or no
	 * URL, both URL and target directory are cleared, and with execution disabled or no command
	 * the command is cleared. If both URL and command end up empty the flag is forced to false, so
	 * (true, false, "u", "d", false, "c") gives false,"","",SetUndefined().
	 */
	public static String generateDownloadAndExecFuncParams(boolean bDownloadAndExecute, boolean enableDownload,
			String strDownloadURL, String strDownloadTargetDir, boolean enableExecute, String strCmdLine) {
		if (!enableDownload || (strDownloadURL == null)) {
			strDownloadURL = "";
			strDownloadTargetDir = "";
		}

		if (strDownloadTargetDir == null) {
			strDownloadTargetDir = "";
		}

		if (!enableExecute || (strCmdLine == null)) {
			strCmdLine = "";
		}

		if (strDownloadURL.length() < 1 && strCmdLine.length() < 1) {
			// download url and cmd line both are empty.
			bDownloadAndExecute = false;
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(bDownloadAndExecute ? "true" : "false");
		buffer.append(",");

		if (strDownloadTargetDir.length() > 0) {
			strDownloadTargetDir = Spa50CompilerHandler.makeStringOutput(strDownloadTargetDir);
		} else {
			strDownloadTargetDir = "\"\"";
		}
		buffer.append(strDownloadTargetDir);
		buffer.append(",");

		if (strCmdLine.length() > 0) {
			// The command goes through getExecuteCmd before quoting, so placeholder commands stay
			// bare while other paths are passed to Utility.getQuotedFilePath.
			strCmdLine = Spa50CompilerHandler.makeStringOutput(getExecuteCmd(strCmdLine));
		} else {
			strCmdLine = "\"\"";
		}
		buffer.append(strCmdLine);
		buffer.append(",");

		// The URL is emitted only when the flag is still true; otherwise the argument is
		// SetUndefined() rather than an empty string.
		if (bDownloadAndExecute && strDownloadURL.length() >= 1) {
			strDownloadURL = Spa50CompilerHandler.makeStringOutput(escapeUrlSpaceForAgent(strDownloadURL));
		} else {
			strDownloadURL = "SetUndefined()";
		}
		buffer.append(strDownloadURL);

		return buffer.toString();
	}

	/**
	 * Converts blanks in a URL into %20; paths and ftp URLs are returned as they are.
	 */
	public static String escapeUrlSpaceForAgent(String str) {
		if (str == null || str.length() < 1)
			return "";

		if (str.startsWith("\\")) {
			// it is path.
			return str;
		} else if (str.startsWith("ftp")) {

			return str;
		} else {

			return str.replaceAll(" ", "%20");
		}
	}

	/**
	 * Empties the shared cache, so the next getFwFirewallRuleGroupObject call for each key builds
	 * a new object.
	 */
	public static void clearUp() {
		compilerMap.clear();
	}

	/**
	 * Follows location, then its SemLocationConfig, then the applied FwFirewallPolicy reference
	 * whose name equals policyType, all through the writable ConfigManager. Returns null when the
	 * config has no applied policy array or no such reference.
	 */
	private static FwFirewallPolicy getFwFirewallPolicy(Location location, GUID domainId, String policyType)
			throws ServerException {
		ObjReference locationConfigRef = location.getObjReference();
		ConfigManager manager = ConfigManager.getConfigManager();

		SemLocationConfig semLocationConfig = manager.getSemLocationConfigObject(new GUID(
				locationConfigRef.getTargetId()), domainId);
		AppliedPolicyArray appliedPolicy = semLocationConfig.getOptAppliedPolicyArray();

		if (appliedPolicy != null) {
			ObjReference fwRef = appliedPolicy.getObjReferenceByTypeAndName("FwFirewallPolicy", policyType);

			if (fwRef != null) {
				return manager.getFwFirewallPolicyObject(new GUID(fwRef.getTargetId()),
						domainId);
			}
		}

		return null;
	}

	/**
	 * Does no null checks; a policy without an auto location or location array throws here.
	 */
	private static List<Location> getAllLocations(SemAgentPolicy semAgentPolicy) {
		AutoLocation autoLocation = semAgentPolicy.getAutoLocation();

		LocationArray locationArray = autoLocation.getLocationArray();

		return locationArray.getLocation();
	}

	/**
	 * The group's own policy is loaded before the parent type is checked, so it is fetched even
	 * for a top-level group. When this group inherits from its parent, the search starts again
	 * from that parent: for C under B under A, C with its own policy gives B, while C inheriting
	 * and B with its own policy gives A.
	 */
	private static SemClientGroup getNextValidParent(SemClientGroup thisGrp, GUID domainId) throws ServerException {

		SemGroupPolicy groupPolicy = getSemGroupPolicy(thisGrp, domainId);
		Object nextObj = thisGrp.getParent();
		if (!(nextObj instanceof SemClientGroup)) {
			return null;
		}

		SemClientGroup nextParent = (SemClientGroup) (thisGrp.getParent());
		Inheritance inherit = groupPolicy.getInheritance();
		boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);
		if (isInherit) {
			return getNextValidParent(nextParent, domainId);
		}

		return nextParent;
	}

	/**
	 * Removes through the iterator so the list can shrink while it is walked without a
	 * ConcurrentModificationException; a rule is dropped when its id is a key in ignoreList.
	 */
	private static void takeOutIgnoreRule(ArrayList<FirewallRule> list, Map<String, Guid> ignoreList) {
		for (Iterator<FirewallRule> it = list.iterator(); it.hasNext();) {
			FirewallRule fwRule = it.next();

			if (ignoreList.get(fwRule.getId()) != null)
				it.remove();

		}
	}

	/**
	 * Keyed by each Guid's content string; duplicate ids collapse into one entry holding the last
	 * Guid.
	 */
	private static Map<String, Guid> getIgnoreList(IgnoredParentFirewallRuleIdArray ignoreArray) {

		Map<String, Guid> list = new HashMap<String, Guid>();
		for (Guid id : ignoreArray.getGuid()) {
			list.put(id.getContent(), id);
		}

		return list;
	}

	/**
	 * A rule is skipped only when its enable flag is explicitly false; an unset flag counts as
	 * enabled. With front set, the kept rules go to index 0 as one block in their original order,
	 * so every later front call places its block ahead of earlier ones.
	 */
	private static void getEnabledRule(List<FirewallRule> from, List<FirewallRule> to, boolean front) {
		List<FirewallRule> temp = new ArrayList<FirewallRule>();
		for (FirewallRule fwRule : from) {

			Boolean enable = fwRule.getOptEnable();
			if (enable != null && enable == false)
				continue;

			temp.add(fwRule);
		}

		if (front)
			to.addAll(0, temp);
		else
			to.addAll(temp);

	}

	/**
	 * Uses osType 1, so the non-Mac rule system is read.
	 */
	public static List<ArrayList<FirewallRule>> getInheritedRules(SemClientGroup curGrpObj, String locName,
			GUID domainId, String policyType, Set<String> myIdList) throws ServerException {

		return getInheritedRules(curGrpObj, locName, domainId, policyType, myIdList, 1);
	}

	public static List<ArrayList<FirewallRule>> getInheritedRules(SemClientGroup curGrpObj, String locName,
			GUID domainId, String policyType, Set<String> myIdList, int osType) throws ServerException {

		// Always returns two lists, element 0 for enforced rules and element 1 for baseline rules,
		// and they stay empty on any early return.
		ArrayList<ArrayList<FirewallRule>> returnValue = new ArrayList<ArrayList<FirewallRule>>(2);

		returnValue.add(0, new ArrayList<FirewallRule>());
		returnValue.add(1, new ArrayList<FirewallRule>());

		if (curGrpObj == null || locName == null)
			return returnValue;

		// The rules come from the nearest ancestor that has its own policy, as chosen by
		// getNextValidParent, not simply from the direct parent.
		SemClientGroup parent = getNextValidParent(curGrpObj, domainId);
		if (parent == null)
			return returnValue;

		// The read-only lookup also records each group policy id it visits in myIdList.
		SemAgentPolicy semAgentPolicy = getSemAgentPolicy(parent, domainId, myIdList, false);
		if (semAgentPolicy == null)
			return returnValue;

		List<Location> allLocationList = getAllLocations(semAgentPolicy);

		for (Location locObj : allLocationList) {

			// Locations are matched by exact name. Only the first match is processed, because the
			// method returns inside the loop.
			if (!locObj.getName().equals(locName))
				continue;

			FwFirewallPolicy fw = getFwFirewallPolicy(locObj, domainId, policyType);

			// myIdList gathers the id of every firewall policy met on the way up, across all
			// recursion levels.
			if (myIdList != null && fw != null)
				myIdList.add(fw.getId());
			if (fw != null) {

				FirewallRuleSystem fwSystem = fw.getOptFirewallRuleSystem();

				// os type 2: Mac
				if (osType == 2) {
					// For Mac, the rules come only from the Mac sub-policy; when there is none,
					// this level adds no rules and does not go on to its own parent.
					if (fw.getOptMacFwFirewallPolicy() != null) {
						fwSystem = fw.getOptMacFwFirewallPolicy().getOptFirewallRuleSystem();
					} else
						fwSystem = null;
				}

				if (fwSystem != null) {
					EnforcedFirewallRuleArray enforce = fwSystem.getOptEnforcedFirewallRuleArray();
					if (enforce != null) {

						// This level's enforced rules go in front first; the ancestors' enforced
						// rules, added later in front, end up ahead of them.
						getEnabledRule(enforce.getFirewallRule(), returnValue.get(0), true);
					}

					BaselineFirewallRuleArray baseline = fwSystem.getOptBaselineFirewallRuleArray();
					if (baseline != null) {

						getEnabledRule(baseline.getFirewallRule(), returnValue.get(1), false);
					}

					Boolean hasParent = fwSystem.getOptMergeLocalAndParentRules();

					// Merging with ancestors is on unless the flag is explicitly false; the
					// recursion goes one ancestor further with the same location name and OS type.
					if (hasParent == null || hasParent == true) {

						List<ArrayList<FirewallRule>> parentRules = getInheritedRules(parent, locName, domainId,
								policyType, myIdList, osType);

						IgnoredParentFirewallRuleIdArray ignoreArray = fwSystem
								.getOptIgnoredParentFirewallRuleIdArray();
						// The ignore list removes ancestor rules by id in both tiers before they
						// are merged; this level's own rules are not filtered.
						if (ignoreArray != null) {
							Map<String, Guid> ignoreList = getIgnoreList(ignoreArray);

							takeOutIgnoreRule(parentRules.get(0), ignoreList);
							takeOutIgnoreRule(parentRules.get(1), ignoreList);
						}

						getEnabledRule(parentRules.get(0), returnValue.get(0), true);
						getEnabledRule(parentRules.get(1), returnValue.get(1), false);

					}

				}
			}

			return returnValue;

		}

		return returnValue;

	}

	/**
	 * Returns false when the location has no applied host integrity policy or that policy's enable
	 * value, resolved by Utility.getBooleanValue from the optional and default values, is false.
	 * Otherwise it returns true as soon as one of eight quarantine policy references is found.
	 */
	public static boolean hasQuarantinePolicy(ConfigManager manager, SemLocationConfig locationConfig, GUID domainId)
			throws ServerException {
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null)
			return false;

		ObjReference hiPolicyRef = appliedPolicy.getObjReferenceByTypeAndName("HiHostIntegrityPolicy",
				"HostIntegrityApplied");
		if (hiPolicyRef == null)
			return false;
		HiHostIntegrityPolicy hiPolicy = manager.getHiHostIntegrityPolicyObject(new GUID(hiPolicyRef.getTargetId()),
				domainId);
		if (!Utility.getBooleanValue(hiPolicy.getOptEnable(), hiPolicy.getDefEnable()))
			return false;

		if (hasQuarantineAvPolicyReference(locationConfig)) {
			return true;
		}
		if (hasQuarantineFwPolicyReference(locationConfig)) {
			return true;
		}
		if (hasQuarantineOspPolicyReference(locationConfig)) {
			return true;
		}
		if (hasQuarantineCePolicyReference(locationConfig)) {
			return true;
		}
		if (hasQuarantineLuPolicyReference(locationConfig)) {
			return true;
		}
		if (hasQuarantineIdsPolicyReference(locationConfig)) {
			return true;
		}
		if (hasQuarantineMemPolicyReference(locationConfig)) {
			return true;
		}
		if (hasQuarantineNtrPolicyReference(locationConfig)) {
			return true;
		}

		return false;
	}

	/**
	 * Each of these checks looks up a reference by a fixed policy type and applied name and
	 * reports whether it exists; a config with no applied policy array gives false.
	 */
	public static boolean hasQuarantineAvPolicyReference(SemLocationConfig locationConfig) {
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null)
			return false;

		return (appliedPolicy.getObjReferenceByTypeAndName("AvPolicy", "QuarantineAvPolicyApplied") != null);
	}

	public static boolean hasQuarantineFwPolicyReference(SemLocationConfig locationConfig) {
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null)
			return false;

		return (appliedPolicy.getObjReferenceByTypeAndName("FwFirewallPolicy", "QuarantineFWPolicyApplied") != null);
	}

	public static boolean hasQuarantineOspPolicyReference(SemLocationConfig locationConfig) {
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null)
			return false;

		return (appliedPolicy.getObjReferenceByTypeAndName("OpAppProtectionPolicy", "QuarantineOSPPolicyApplied") != null);
	}

	public static boolean hasQuarantineCePolicyReference(SemLocationConfig locationConfig) {
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null)
			return false;

		return (appliedPolicy.getObjReferenceByTypeAndName("PolicyOverride", "QuarantineCePolicyApplied") != null);
	}

	public static boolean hasQuarantineLuPolicyReference(SemLocationConfig locationConfig) {
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null)
			return false;

		return (appliedPolicy.getObjReferenceByTypeAndName("LuPolicy", "QuarantineLuPolicyApplied") != null);
	}

	public static boolean hasQuarantineIdsPolicyReference(SemLocationConfig locationConfig) {
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null)
			return false;

		return (appliedPolicy.getObjReferenceByTypeAndName("IdsPolicy", "QuarantineIdsPolicyApplied") != null);
	}

	public static boolean hasQuarantineMemPolicyReference(SemLocationConfig locationConfig) {
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null)
			return false;

		return (appliedPolicy.getObjReferenceByTypeAndName("MemPolicy", "QuarantineMemPolicyApplied") != null);
	}

	public static boolean hasQuarantineNtrPolicyReference(SemLocationConfig locationConfig) {
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null)
			return false;

		return (appliedPolicy.getObjReferenceByTypeAndName("NtrPolicy", "QuarantineNtrPolicyApplied") != null);
	}

	/**
	 * Reads through the writable ConfigManager, unlike getSemAgentPolicy with forUpdate false,
	 * which uses the read-only one.
	 */
	public static SemGroupPolicy getSemGroupPolicy(SemClientGroup group, GUID domainId) throws ServerException {
		ConfigManager manager = ConfigManager.getConfigManager();

		ObjReference policyRef = group.getObjReference();

		return manager.getSemGroupPolicyObject(new GUID(policyRef.getTargetId()), domainId);
	}

	/**
	 * move lower priority firewall rules to last part
	 */
	public static List<FirewallRule> getAllFirewallRules(FirewallRuleSystem fwSystem, SemClientGroup thisGroup,
			String locName, GUID domainId, String policyType, Set<String> myIdList, int osType) throws ServerException {

		// All rules go into one flat list, ordered as ancestors' enforced, own enforced, own
		// baseline, then ancestors' baseline. For example own enforced [E1], own baseline [B1],
		// parent enforced [PE] and parent baseline [PB] give [PE, E1, B1, PB].
		List<FirewallRule> ruleList = new ArrayList<FirewallRule>();

		EnforcedFirewallRuleArray enforce = fwSystem.getOptEnforcedFirewallRuleArray();

		if (enforce != null) {

			getEnabledRule(enforce.getFirewallRule(), ruleList, true);
		}

		BaselineFirewallRuleArray baseline = fwSystem.getOptBaselineFirewallRuleArray();

		if (baseline != null) {

			getEnabledRule(baseline.getFirewallRule(), ruleList, false);
		}

		Boolean hasParent = fwSystem.getOptMergeLocalAndParentRules();

		if (hasParent == null || hasParent == true) {

			// Passes myIdList and osType down, so the visited policy ids are collected and the Mac
			// rule system can be chosen.
			List<ArrayList<FirewallRule>> parentRules = getInheritedRules(thisGroup, locName, domainId, policyType,
					myIdList, osType);

			IgnoredParentFirewallRuleIdArray ignoreArray = fwSystem.getOptIgnoredParentFirewallRuleIdArray();

			if (ignoreArray != null) {
				Map<String, Guid> ignoreList = getIgnoreList(ignoreArray);

				takeOutIgnoreRule(parentRules.get(0), ignoreList);

				takeOutIgnoreRule(parentRules.get(1), ignoreList);
			}

			getEnabledRule(parentRules.get(0), ruleList, true);
			getEnabledRule(parentRules.get(1), ruleList, false);

		}

		return ruleList;
	}

	/**
	 * Generate firewall rule list for one kind of firewall policy.
	 * 
	 * @return firewall rule List<ArrayList<FirewallRule>>. Element 0 is
	 *         firewall rule list with high priority, and element 1 is firewall
	 *         rule list with low priority.
	 */
	public static List<ArrayList<FirewallRule>> getFirewallRules(FirewallRuleSystem fwSystem, SemClientGroup thisGroup,
			String locName, GUID domainId, String policyType) throws ServerException {

		// Same merge as getAllFirewallRules, but the two tiers stay in separate lists; no ids are
		// collected and the non-Mac rule system is used.
		List<ArrayList<FirewallRule>> ruleList = new ArrayList<ArrayList<FirewallRule>>(2);

		ruleList.add(0, new ArrayList<FirewallRule>());
		ruleList.add(1, new ArrayList<FirewallRule>());

		EnforcedFirewallRuleArray enforce = fwSystem.getOptEnforcedFirewallRuleArray();
		if (enforce != null) {

			getEnabledRule(enforce.getFirewallRule(), ruleList.get(0), true);
		}

		BaselineFirewallRuleArray baseline = fwSystem.getOptBaselineFirewallRuleArray();
		if (baseline != null) {

			getEnabledRule(baseline.getFirewallRule(), ruleList.get(1), false);
		}

		Boolean hasParent = fwSystem.getOptMergeLocalAndParentRules();
		if (hasParent == null || hasParent == true) {
			List<ArrayList<FirewallRule>> parentRules = getInheritedRules(thisGroup, locName, domainId, policyType,
					null);

			IgnoredParentFirewallRuleIdArray ignoreArray = fwSystem.getOptIgnoredParentFirewallRuleIdArray();

			if (ignoreArray != null) {
				Map<String, Guid> ignoreList = getIgnoreList(ignoreArray);

				takeOutIgnoreRule(parentRules.get(0), ignoreList);
				takeOutIgnoreRule(parentRules.get(1), ignoreList);
			}

			getEnabledRule(parentRules.get(0), ruleList.get(0), true);
			getEnabledRule(parentRules.get(1), ruleList.get(1), false);
		}

		return ruleList;
	}

	public static FwFirewallRuleGroupObject getFwFirewallRuleGroupObject(GUID domainId, GlobalGroups outGroup) {

		CompilerInt compiler = null;
		// The cache key is outGroup, or the fixed string when outGroup is null; domainId is not
		// part of the key, so a hit returns the object stored under that key whatever domain it
		// was built for.
		if (outGroup == null)
			compiler = compilerMap.get("FwFirewallRuleGroup");
		else
			compiler = compilerMap.get(outGroup);

		if (compiler == null) {
			// On a miss, a new object is built with the writable ConfigManager and stored, which
			// may evict the least recently used entry.
			compiler = new FwFirewallRuleGroupObject(outGroup, ConfigManager.getConfigManager(), domainId);
			putFwFirewallRuleGroupObject(outGroup, (FwFirewallRuleGroupObject) compiler);

		}

		return (FwFirewallRuleGroupObject) compiler;
	}

	public static SemAgentPolicy getSemAgentPolicy(SemClientGroup group, GUID domainId, Set<String> groupPolicyIdSet,
			boolean forUpdate) throws ServerException {

		ObjReference policyRef = group.getObjReference();

		// forUpdate selects the writable or the read-only ConfigManager for every lookup in this
		// chain, the recursive ones included.
		SemGroupPolicy groupPolicy = getConfigManager(forUpdate).getSemGroupPolicyObject(
				new GUID(policyRef.getTargetId()), domainId);

		if (groupPolicy == null) {
			ServerLogger.debugThreadWarning("WARNING: cannot find group policy object for policy ref id="
					+ policyRef.getTargetId());
			// A missing group policy is logged and raised as a NullPointerException rather than
			// returned as null.
			throw new NullPointerException("Cannot find group policy object for policy");
		}

		if (groupPolicyIdSet != null) {
			groupPolicyIdSet.add(groupPolicy.getId());
		}

		Inheritance inherit = groupPolicy.getInheritance();

		// With USE_PARENT the policy of the nearest non-inheriting ancestor is returned. A
		// top-level group that inherits has no SemClientGroup parent and yields null.
		boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);
		if (isInherit) {
			// need to find out it parent.
			AbstractSchema parent = group.getParent();
			if (parent instanceof SemClientGroup) {
				return getSemAgentPolicy((SemClientGroup) parent, domainId, groupPolicyIdSet, forUpdate);
			}

			ServerLogger.debugThreadWarning("WARNING: cannot find inherit parent. id=" + group.getId());
			return null;
		} else {
			String apGUID = null;
			ObjReference objRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
			if (objRef != null) {
				apGUID = objRef.getTargetId();

				SemAgentPolicy semAgentPolicy = getConfigManager(forUpdate).getSemAgentPolicyObject(new GUID(apGUID),
						domainId);

				// A dangling agent policy reference is only logged; null is still returned to the
				// caller.
				if (semAgentPolicy == null)
					ServerLogger.debugThreadWarning("WARNING: agent policy object was lost, id=" + apGUID);

				return semAgentPolicy;
			}

			ServerLogger.debugThreadWarning("WARNING: No ObjReference found, SemGroupPolicy id=" + groupPolicy.getId());
		}

		return null;
	}

	public static String getDataFromFile(DatabaseInputStream file) throws IOException {
		StringBuffer buffer = new StringBuffer();
		byte[] buff = new byte[1024];
		int len = 0;

		int pos = 0;
		// Reads at most 1024 bytes at a time into the start of the buffer, since pos stays 0, and
		// hex-encodes each chunk with Utility.toHexString. The loop ends on a read of 0 or -1.
		while ((len = file.read(buff, pos, 1024)) > 0) {
			buffer.append(Utility.toHexString(buff, pos, len));
		}

		return buffer.toString();
	}

	public static String getEncrptKey() {
		// Delegates to the CompilerObjectCacheHandler singleton.
		return CompilerObjectCacheHandler.getInstance().getEncrptKey();
	}

	/**
	 * A null setting counts as not cancelable; otherwise the optional flag is used, falling back
	 * to its default.
	 */
	public static boolean isHiReqSettingCancelable(HiReqSetting setting) {
		if (setting == null)
			return false;

		Boolean cancel = setting.getOptCancelable();
		if (cancel == null)
			cancel = setting.getDefCancelable();

		return cancel;

	}

	public static String isHiReqSettingCancelableString(HiReqSetting setting) {
		boolean cancel = isHiReqSettingCancelable(setting);
		return cancel ? "true" : "false";
	}

	/**
	 * Resolves the setting from the enclosing HiRequirement first, so content outside a HiCALL
	 * gives false.
	 */
	public static boolean isHiReqSettingCancelable(UnknownContent content) {
		HiReqSetting setting = getHiReqSettingFromUnknownContent(content);
		return isHiReqSettingCancelable(setting);
	}

	public static String isHiReqSettingCancelableString(UnknownContent content) {
		boolean cancel = isHiReqSettingCancelable(content);
		return cancel ? "true" : "false";
	}

	/**
	 * Only the TEST mode maps to HI_CHECK_TEST; a null setting and every other mode give
	 * HI_CHECK_NORMAL.
	 */
	public static String getHiReqSettingReturnMode(HiReqSetting setting) {
		if (setting == null)
			return "HI_CHECK_NORMAL";

		Integer mode = setting.getOptMode();
		if (mode == null)
			mode = setting.getDefMode();

		if (mode.equals(HiReqSetting.TEST))
			return "HI_CHECK_TEST";

		return "HI_CHECK_NORMAL";
	}

	public static String getHiReqSettingReturnMode(UnknownContent content) {
		HiReqSetting setting = getHiReqSettingFromUnknownContent(content);
		return getHiReqSettingReturnMode(setting);
	}

	/**
	 * @param content
	 *            : UnknownContent in fw rules.
	 * @return HiReqSetting of its HiCALL
	 */
	public static HiReqSetting getHiReqSettingFromUnknownContent(UnknownContent content) {

		// The direct parent must be a HiCALL; from there the walk climbs ancestors until it
		// reaches a HiRequirement, and returns null if the root is reached without one.
		if (content == null)
			return null;

		if (!(content.getParent() instanceof HiCALL))
			return null;

		AbstractSchema parent = content.getParent();
		while (parent != null && !(parent instanceof HiRequirement)) {
			parent = parent.getParent();
		}

		if (parent == null)
			return null;

		HiRequirement req = (HiRequirement) parent;

		HiReqSetting setting = req.getHiReqSetting();

		return setting;

	}

	/**
	 * Replaces the first existing link with the same type in place and otherwise appends, so
	 * calling it twice with the same type leaves one link of that type.
	 */
	public static void setLink(com.ralrora.scm.common.configobject.agent.Location outLocation, Link link) {
		String linkType = link.getType();

		int index = -1;
		for (int i = 0; i < outLocation.getLinkCount(); i++) {
			if (linkType.equals(outLocation.getLink(i).getType())) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			outLocation.setLink(index, link);
		} else {
			outLocation.addLink(link);
		}
	}

	/**
	 * Get applied LuContentPolicy through agentPolicy.
	 * 
	 * @param group
	 * @param domainId
	 * @return The LuContentPolicy object.
	 * @throws ServerException
	 */
	public static LuContentPolicy getAppliedLuContentPolicy(SemClientGroup group, GUID domainId) throws ServerException {
		// Returns null when the group resolves to no agent policy, or the policy has no LU content
		// selection or reference; the lookups use the read-only ConfigManager.
		ServerLogger.debugThreadInfo("Spa50CompilerHandler>>Retrieving applied LuContentPolicy for group[id="
				+ group.getId() + "].");
		SemAgentPolicy agentPolicy = getSemAgentPolicy(group, domainId, null, false);
		if (agentPolicy != null) {
			LuContentSelection luCntSelect = agentPolicy.getOptLuContentSelection();
			if (luCntSelect != null) {
				ObjReference cntPolicyRef = luCntSelect.getObjReference();
				if (cntPolicyRef != null) {
					return ConfigManager.getReadonlyConfigManager().getLuContentPolicy(
							new GUID(cntPolicyRef.getTargetId()), domainId);
				}
			}
		}

		return null;
	}

	/*
	 * HI is applied in policy if "HostIntegrityApplied" is found in one location
	 * configuration.
	 */
	public static boolean isHIAppliedOnGroup(SemClientGroup group, GUID domainId) throws ServerException {
		// Scans every location of the resolved agent policy and returns true at the first config
		// holding the HostIntegrityApplied reference. Location configs that are not found are
		// skipped, and unlike hasQuarantinePolicy the policy's enable flag is not checked.
		ServerLogger.debugThreadInfo("Spa50CompilerHandler>>Retrieving isHIApplied status for group[id="
				+ group.getId() + "].");
		SemAgentPolicy agentPolicy = getSemAgentPolicy(group, domainId, null, false);
		if (agentPolicy != null) {
			LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();
			for (int i = 0; i < locationArray.getLocationCount(); i++) {
				Location location = locationArray.getLocation(i);
				ObjReference objRef = location.getObjReference();
				SemLocationConfig locationConfig = ConfigManager.getReadonlyConfigManager()
						.getSemLocationConfigObject(new GUID(objRef.getTargetId()), domainId);
				if (locationConfig != null) {
					AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
					if (appliedPolicy != null) {
						if (appliedPolicy.getObjReferenceByTypeAndName("HiHostIntegrityPolicy",
								"HostIntegrityApplied") != null) {
							return true;
						}
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * The exact strings %F% and %f% are returned without quoting; any other command is passed
	 * through Utility.getQuotedFilePath.
	 */
	private static String getExecuteCmd(String cmdLine) {
		if (!cmdLine.equals("%F%") && !cmdLine.equals("%f%")) {
			return Utility.getQuotedFilePath(cmdLine);
		} else {
			return cmdLine;
		}
	}

	/**
	 * forUpdate true gives the writable manager; false gives the read-only one.
	 */
	private static ConfigManager getConfigManager(boolean forUpdate) {
		return forUpdate ? ConfigManager.getConfigManager() : ConfigManager.getReadonlyConfigManager();
	}

}
