/*
 * Converts the firewall rules and group settings of an older security configuration into
 * FwFirewallPolicy objects and links each one to a location config. convert builds a policy for a
 * location from its own rules. addSubgroupFwRules instead copies the policy already linked to a
 * location and merges the subgroup's rules into it. Both paths read source rows through one
 * prepared query, turn each row into a FirewallRule, sort the rules with FwRuleComparator and
 * split them between the enforced and baseline arrays. _oldRuleMap links every converted rule id
 * to its source row, so later steps and getFwRuleName can find that row again.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AskAppPrompt;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwActiveResponse;
import com.ralrora.scm.common.configobject.schema.FwAntiAppHijacking;
import com.ralrora.scm.common.configobject.schema.FwAntiIpSpoofing;
import com.ralrora.scm.common.configobject.schema.FwAntiMacSpoofing;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.FwDosProtection;
import com.ralrora.scm.common.configobject.schema.FwDriverLevelProtection;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwIDS;
import com.ralrora.scm.common.configobject.schema.FwNetbiosProtection;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwOsFingerprintMasq;
import com.ralrora.scm.common.configobject.schema.FwPortScan;
import com.ralrora.scm.common.configobject.schema.FwReverseDNS;
import com.ralrora.scm.common.configobject.schema.FwScreenSaverTrigger;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.FwSmartDhcp;
import com.ralrora.scm.common.configobject.schema.FwSmartDns;
import com.ralrora.scm.common.configobject.schema.FwSmartWins;
import com.ralrora.scm.common.configobject.schema.FwStealthModeBrowsing;
import com.ralrora.scm.common.configobject.schema.FwTimeTrigger;
import com.ralrora.scm.common.configobject.schema.FwTokenRingTraffic;
import com.ralrora.scm.common.configobject.schema.FwTrojanProtection;
import com.ralrora.scm.common.configobject.schema.FwTrojanProtectionNotification;
import com.ralrora.scm.common.configobject.schema.LocalAppBlockingNotification;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Convert firewall rule.
 */
public class FirewallPolicyConvertor {
	/**
	 * Selects each rule that reaches a network interface entry of the given security setting
	 * through its rule group, and adds that entry's NicGroupId to the rule columns; parameter 1 is
	 * the security setting id and parameter 2 the owner group id.
	 */
	private static final String FINDRULE = "select r.*, ni.NicGroupId from securityrule r, ruleGroupMapping rg, ruleGroupOnNI ni "
		+ " where r.ruleId=rg.ruleId and rg.RuleGroupId=ni.RuleGroupId and ni.SecuritySettingId=? and owner=?";
	/**
	 * Instance shared by getInstance; it is created on the first call.
	 */
	private static FirewallPolicyConvertor myConvertor = null;
	private Connection _scConnection;
	/**
	 * Prepared once in the constructor and reused by every getOldRuleList call, with its two
	 * parameters reset each time; it is closed in finalize.
	 */
	private PreparedStatement ruleStatement;
	/**
	 * Maps the id of each converted FirewallRule to the source row it came from, including ids of
	 * copied rules added by saveFwRuleIdMap; entries are never removed, so it holds rules from
	 * every conversion done by this instance.
	 */
	private Map<String, ScFwRuleObject> _oldRuleMap = new HashMap<String, ScFwRuleObject>();

	/**
	 * Returns the shared instance; once it exists, the connection passed on later calls is not
	 * used.
	 */
	public static FirewallPolicyConvertor getInstance(Connection scCon) {
		if (myConvertor == null) {
			myConvertor = new FirewallPolicyConvertor(scCon);
		}
		return myConvertor;
	}

	/**
	 * Prepares FINDRULE on the given connection; a SQLException is handed to
	 * MigrationLog.logAndAbort.
	 */
	public FirewallPolicyConvertor(Connection scCon) {
		_scConnection = scCon;
		try {
			ruleStatement = _scConnection.prepareStatement(FINDRULE);
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}
	}

	/**
	 * Convert old firewall rules into new firewall policy.
	 *
	 * @param locConfig - The location config to add fw applied obj.
	 * @param scLoc - The old location to read fw rules.
	 * @param oldOwner - Old local groupId
	 * @param scParentGroupId - Old parent groupId
	 * @param isQuarantine - whether the policy is applied as the quarantine policy
	 * @param newObjMap - output the converted new firewall policy
	 */
	public void convert(SemLocationConfig locConfig, ScLocationObject scLoc, String oldOwner, String scParentGroupId, boolean isQuarantine, Map<String, TopLevelObject> newObjMap)  {

		// Starts from the default policy, so any setting not overwritten below keeps its default
		// value.
		PolicyDefaultValue defaultValue = PolicyDefaultValue.getInstance();
		FwFirewallPolicy fw = defaultValue.getNewFirewallPolicy();

		// Copies the group's extended settings (notifications, IDS, smart protocols, spoofing and
		// so on) into the policy's SecuritySetting; it changes nothing when the group has no
		// extended setting.
		setOtherSettings(fw, oldOwner, scParentGroupId);

		// Removes any rules the default policy holds before this location's rules are added.
		emptyRules(fw);
		addFirewallRule(fw, scLoc, oldOwner, scParentGroupId);

		AppliedPolicyArray appArray = locConfig.getOptAppliedPolicyArray();
		if (appArray == null) {
			appArray = new AppliedPolicyArray();
			locConfig.setOptAppliedPolicyArray(appArray);
		}

		ObjReference appliedObj = null;
		ObjReference locObj = null;
		// Finds the existing reference for the applied policy and for the local policy. Either
		// quarantine or normal name matches, so a location switching between the two reuses its
		// reference instead of gaining a second one; if several match, the last one wins.
		for (ObjReference objRef : appArray.getObjReference()) {
			if (objRef.getTargetType().equals("FwFirewallPolicy")) {
				if (objRef.getName().equals("QuarantineFWPolicyApplied") || objRef.getName().equals("FirewallPolicyApplied")) {
					appliedObj = objRef;
				} else {
					if (objRef.getName().equals("LocalFWQuarantinePolicy") || objRef.getName().equals("LocalFirewallPolicy")) {
						locObj = objRef;
					}
				}
			}
		}
		if (appliedObj == null) {
			appliedObj = new ObjReference();
			appliedObj.setTargetType("FwFirewallPolicy");
			appArray.addObjReference(appliedObj);
		}
		// The reused or new reference is renamed to match isQuarantine and pointed at the new
		// policy id, so both references always end up naming this policy.
		if (isQuarantine) {
			appliedObj.setName("QuarantineFWPolicyApplied");
		} else {
			appliedObj.setName("FirewallPolicyApplied");
		}
		appliedObj.setTargetId(fw.getId());

		if (locObj == null) {
			locObj = new ObjReference();
			locObj.setTargetType("FwFirewallPolicy");
			appArray.addObjReference(locObj);
		}
		if (isQuarantine) {
			locObj.setName("LocalFWQuarantinePolicy");
		} else {
			locObj.setName("LocalFirewallPolicy");
		}
		locObj.setTargetId(fw.getId());

		// The policy's owner is the location's metadata owner when present, otherwise a GUID built
		// from the location config id.
		MetadataAttributes metaAttrLoc = locConfig.getMetadataAttributes();
		GUID owner = null;
		if (metaAttrLoc != null) {
			owner = metaAttrLoc.getOwner();
		}
		if (owner == null) {
			owner = new GUID(locConfig.getId());
		}

		MetadataAttributes metaAttr = fw.getMetadataAttributes();
		if (metaAttr == null) {
			metaAttr = new MetadataAttributes();
			fw.setMetadataAttributes(metaAttr);
		}
		metaAttr.setOwner(owner);

		// Registers the finished policy in the output map under its own id, which is the id both
		// references now hold.
		newObjMap.put(fw.getId(), fw);
	}

	/**
	 * Builds a subgroup's policy on top of the policy already linked to curLocConfig, found in
	 * newObjPool through the first FwFirewallPolicy reference. The existing policy is copied so
	 * the parent's object stays unchanged, and its rule ids are mapped onto the copy before use;
	 * the default policy is used when no linked policy is found. The copy then receives this
	 * subgroup's owner, references and group settings, and finally its rules are merged with the
	 * subgroup's own.
	 */
	public void addSubgroupFwRules(SemLocationConfig curLocConfig, ScLocationObject scLoc, String oldOwner, String scParentGroupId, boolean isQuarantine, Map<String, TopLevelObject> newObjPool) {
		FwFirewallPolicy curFwPolicy = null;
		ObjReference fwObj = getFwObjReference(curLocConfig);
		if (fwObj != null) {
			String fwId = fwObj.getTargetId();
			curFwPolicy = (FwFirewallPolicy) newObjPool.get(fwId);
		}
		if (curFwPolicy != null) {
			FwFirewallPolicy newFwPolicy = (FwFirewallPolicy) ConvertorHelper.getNewCopy(curFwPolicy);
			// Must run before the copy is used: the private addSubgroupFwRules looks up each
			// copied rule's source row in _oldRuleMap by the copy's rule id.
			saveFwRuleIdMap(newFwPolicy, curFwPolicy);
			curFwPolicy = newFwPolicy;
		} else {
			curFwPolicy = PolicyDefaultValue.getInstance().getNewFirewallPolicy();
		}
		MetadataAttributes metaAttrLoc = curLocConfig.getMetadataAttributes();
		GUID owner = null;
		if (metaAttrLoc != null) {
			owner = metaAttrLoc.getOwner();
		}
		if (owner == null) {
			owner = new GUID(curLocConfig.getId());
		}

		MetadataAttributes metaAttr = curFwPolicy.getMetadataAttributes();
		if (metaAttr == null) {
			metaAttr = new MetadataAttributes();
			curFwPolicy.setMetadataAttributes(metaAttr);
		}
		metaAttr.setOwner(owner);
		newObjPool.put(curFwPolicy.getId(), curFwPolicy);
		setFirewallPolicyId(curLocConfig, curFwPolicy, isQuarantine);

		setOtherSettings(curFwPolicy, oldOwner, scParentGroupId);

		addSubgroupFwRules(curFwPolicy, scLoc, oldOwner, scParentGroupId);
	}

	/**
	 * Closes the shared prepared statement when the instance is finalized.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		ruleStatement.close();
	}

	/**
	 * Each setting is enabled only when its source column equals 1; 0 or any other value gives
	 * FALSE. Most protections get a new object that replaces whatever the policy held.
	 */
	private void setOtherSettings(FwFirewallPolicy fw, String scGroupId, String scParentGroupId) {
		GroupSettingConvertor groupConvertor = GroupSettingConvertor.getInstance(_scConnection);
		ScExtendedSetting oldSetting = groupConvertor.getExtendedSetting(scGroupId, scParentGroupId);

		if (oldSetting == null) {
			return;
		}
		SecuritySetting ss = fw.getSecuritySetting();

		AskAppPrompt askApp = new AskAppPrompt();
		askApp.setOptEnable(oldSetting.AppRequestPopup == 1 ? Boolean.TRUE	: Boolean.FALSE);
		askApp.setOptAdditionalText(oldSetting.AppRequestText);
		ss.setOptAskAppPrompt(askApp);

		LocalAppBlockingNotification appBlock = new LocalAppBlockingNotification();
		appBlock.setOptEnable(oldSetting.BlockAppNotif == 1 ? Boolean.TRUE : Boolean.FALSE);
		appBlock.setOptAdditionalText(oldSetting.BlockAppNotifText);
		ss.setOptLocalAppBlockingNotification(appBlock);

		FwIDS ids = new FwIDS();
		ids.setOptEnable(oldSetting.EnableIDS == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwIDS(ids);

		FwSmartDhcp dhcp = new FwSmartDhcp();
		dhcp.setOptEnable(oldSetting.SmartDHCP == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwSmartDhcp(dhcp);

		FwSmartDns dns = new FwSmartDns();
		dns.setOptEnable(oldSetting.SmartDNS == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwSmartDns(dns);

		FwSmartWins wins = new FwSmartWins();
		wins.setOptEnable(oldSetting.EnableWins == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwSmartWins(wins);

		FwPortScan portscan = new FwPortScan();
		portscan.setOptEnable(oldSetting.Portscan == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwPortScan(portscan);

		FwDosProtection dos = new FwDosProtection();
		dos.setOptEnable(oldSetting.DoS == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwDosProtection(dos);

		// Token ring traffic reuses the object already on the policy, so its existing action is
		// kept; a missing one is created with action PASS before its enable flag is set.
		FwTokenRingTraffic token = ss.getOptFwTokenRingTraffic();
		if (token == null) {
			token = new FwTokenRingTraffic();
			token.setAction(FwTokenRingTraffic.PASS);
			ss.setOptFwTokenRingTraffic(token);
		}
		token.setOptEnable(oldSetting.isEnableToken());

		FwReverseDNS reverseDns = new FwReverseDNS();
		reverseDns.setOptEnable(oldSetting.ReverseDNS == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwReverseDNS(reverseDns);

		FwNetbiosProtection netbios = new FwNetbiosProtection();
		netbios.setOptEnable(oldSetting.SmartNetBios == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwNetbiosProtection(netbios);

		FwTrojanProtection trojan = new FwTrojanProtection();
		trojan.setOptEnable(oldSetting.EnableTrojan == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwTrojanProtection(trojan);

		// The trojan notification is attached to the trojan protection object, not directly to the
		// SecuritySetting.
		FwTrojanProtectionNotification trojanNoti = new FwTrojanProtectionNotification();
		trojanNoti.setOptEnable(oldSetting.TrojanPopup == 1 ? Boolean.TRUE : Boolean.FALSE);
		trojanNoti.setOptAdditionalText(oldSetting.TrojanText);
		trojan.setOptFwTrojanProtectionNotification(trojanNoti);

		FwDriverLevelProtection driverLevel = new FwDriverLevelProtection();
		// Driver-level protection is always enabled, whatever the source setting holds.
		driverLevel.setOptEnable(Boolean.TRUE);
		ss.setOptFwDriverLevelProtection(driverLevel);

		FwAntiIpSpoofing ipSpoofing = new FwAntiIpSpoofing();
		ipSpoofing.setOptEnable(oldSetting.IPSpoof == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwAntiIpSpoofing(ipSpoofing);

		FwAntiMacSpoofing macSpoofing = new FwAntiMacSpoofing();
		macSpoofing.setOptEnable(oldSetting.MACSpoof == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwAntiMacSpoofing(macSpoofing);

		FwStealthModeBrowsing stealth = new FwStealthModeBrowsing();
		stealth.setOptEnable(oldSetting.StealthBrowsing == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwStealthModeBrowsing(stealth);

		FwOsFingerprintMasq fingerprint = new FwOsFingerprintMasq();
		fingerprint.setOptEnable(oldSetting.OSFingerPrint == 1 ? Boolean.TRUE : Boolean.FALSE);
		ss.setOptFwOsFingerprintMasq(fingerprint);

		FwActiveResponse activeResponse = new FwActiveResponse();
		activeResponse.setOptEnable(oldSetting.Viol8torBlock == 1 ? Boolean.TRUE : Boolean.FALSE);
		// BlockDuration is widened to long and used as the default abuse period of the active
		// response.
		activeResponse.setOptDefaultAbusePeriod((long)oldSetting.BlockDuration);
		ss.setOptFwActiveResponse(activeResponse);

		FwAntiAppHijacking appHijack = new FwAntiAppHijacking();
		appHijack.setOptEnable(oldSetting.isAntiAppHijack());
		ss.setOptFwAntiAppHijacking(appHijack);
	}

	/**
	 * Goes through the enforced and baseline arrays of the policy's rule system and removes each
	 * rule it finds; a missing rule system or array is skipped.
	 */
	private void emptyRules(FwFirewallPolicy fw)  {
		FirewallRuleSystem ruleSys = fw.getOptFirewallRuleSystem();
		if (ruleSys != null) {
			EnforcedFirewallRuleArray enforced = ruleSys.getOptEnforcedFirewallRuleArray();
			if (enforced != null) {
				for (FirewallRule rule : enforced.getFirewallRule()) {
					enforced.removeFirewallRule(rule);
				}
			}
			BaselineFirewallRuleArray baseline = ruleSys.getOptBaselineFirewallRuleArray();
			if (baseline != null) {
				for (FirewallRule rule : baseline.getFirewallRule()) {
					baseline.removeFirewallRule(rule);
				}
			}
		}
	}

	/**
	 * Merges the subgroup's rules with the rules already on the copied policy. The existing rules
	 * are added to newRuleList before emptyRules runs, so the list still holds them after the
	 * arrays are cleared. Only the existing rules have their triggers rebuilt for this subgroup,
	 * because the new ones were just built with this subgroup's ids. The combined list is then
	 * sorted and split again.
	 */
	private void addSubgroupFwRules(FwFirewallPolicy curFwPolicy, ScLocationObject scLoc, String oldOwner, String scParentGroupId) {
		List<ScFwRuleObject> oldRuleList = getOldRuleList(scLoc, oldOwner);
		List<FirewallRule> newRuleList = getNewRuleList(oldRuleList, oldOwner, scParentGroupId, scLoc.name);
		List<FirewallRule> existsRuleList = new ArrayList<FirewallRule>();

		FirewallRuleSystem sys = curFwPolicy.getOptFirewallRuleSystem();
		if (sys != null) {
			EnforcedFirewallRuleArray enforced = sys.getOptEnforcedFirewallRuleArray();
			if (enforced != null) {
				newRuleList.addAll(enforced.getFirewallRule());
				existsRuleList.addAll(enforced.getFirewallRule());
			}
			BaselineFirewallRuleArray baseline = sys.getOptBaselineFirewallRuleArray();
			if (baseline != null) {
				newRuleList.addAll(baseline.getFirewallRule());
				existsRuleList.addAll(baseline.getFirewallRule());
			}
		}

		adjustTriggers(existsRuleList, oldOwner, scParentGroupId, scLoc.name);

		Collections.sort(newRuleList, FwRuleComparator.getInstance(_scConnection));
		emptyRules(curFwPolicy);
		addNewRuleIntoFwPolicy(curFwPolicy, newRuleList);
	}

	@SuppressWarnings("deprecation")
	private void adjustTriggers(List<FirewallRule> existsRuleList, String oldOwner, String scParentGroupId, String locName) {
		NicConvertor nicConvertor = NicConvertor.getInstance(_scConnection);
		FwAppConvertor appConvertor = FwAppConvertor.getInstance(_scConnection);
		FwScheduleConvertor scheduleConvertor = FwScheduleConvertor.getInstance(_scConnection);
		FwHostConvertor hostConvertor = FwHostConvertor.getInstance(_scConnection);
		FwServiceConvertor serviceConvertor = FwServiceConvertor.getInstance(_scConnection);
		PolicyReport report = PolicyReport.getInstance();
		boolean isAllowFragment = IsAllowFragment(oldOwner, scParentGroupId);

		Iterator<FirewallRule> it = existsRuleList.iterator();
		while (it.hasNext()) {
			FirewallRule rule = it.next();
			ScFwRuleObject oldRule = _oldRuleMap.get(rule.getId());;
			TriggerCondition tCondition = rule.getTriggerCondition();
			Object[] nicType=nicConvertor.getTypeName(oldRule.nicGroupId);
			String adapterName = (String)nicType[0];
			FwNetworkInterfaceTrigger nicTrigger = nicConvertor.convert(oldRule.nicGroupId, oldOwner, scParentGroupId);
			// When the converted NIC trigger is missing or has no valid condition, the rule is
			// disabled and the trigger is replaced by the NIC link for the type number found at
			// index 1 of getTypeName.
			if (nicTrigger == null || !NicConvertor.hasValibCondition(nicTrigger)) {
				rule.setOptEnable(Boolean.FALSE);
				nicTrigger = nicConvertor.getNicLink((Integer)nicType[1]);
			} else {
				rule.setOptEnable(Boolean.TRUE);
			}
			tCondition.setOptFwNetworkInterfaceTrigger(nicTrigger);

			FwApplicationTrigger appTrigger = appConvertor.convert(oldRule.appGroupId, oldOwner, scParentGroupId);
			tCondition.setOptFwApplicationTrigger(appTrigger);
			// When a convertor reports an unselected trigger for this group, the rule is recorded
			// in the report together with its location and adapter name.
			if (appConvertor.hasUnselectTrigger(oldRule.appGroupId, oldOwner)) {
				report.addFwAppRecord(oldOwner, locName, oldRule.name, adapterName);
			}

			FwTimeTrigger timeTrigger = scheduleConvertor.convert(oldRule.timeGroupId, oldOwner, scParentGroupId);
			tCondition.setOptFwTimeTrigger(timeTrigger);
			if (scheduleConvertor.hasUnselectTrigger(oldRule.timeGroupId, oldOwner)) {
				report.addFwTimeRecord(oldOwner, locName, oldRule.name, adapterName);
			}

			FwHostTrigger hostTrigger = hostConvertor.convert(oldRule.hostData1, oldRule.hostData2, oldOwner, scParentGroupId);
			tCondition.setOptFwHostTrigger(hostTrigger);
			if (hostConvertor.hasUnselectTrigger(oldRule.hostData1, oldRule.hostData2, oldOwner)) {
				report.addFwHostRecord(oldOwner, locName, oldRule.name, adapterName);
			}

			FwServiceTrigger serviceTrigger = serviceConvertor.convert(oldRule.serviceGroupId, oldOwner, scParentGroupId);
			tCondition.setOptFwServiceTrigger(serviceTrigger);
			if (serviceConvertor.hasUnselectTrigger(oldRule.serviceGroupId, oldOwner)) {
				report.addFwServiceRecord(oldOwner, locName, oldRule.name, adapterName);
			}

			// Example: a simple rule whose NIC trigger was invalid (FALSE) but that has an
			// application trigger is set back to TRUE here, unless its source enable is 0.
			if (oldRule.isSimpleRule()) {
				if (appTrigger == null && timeTrigger == null && hostTrigger == null && serviceTrigger == null) {
					rule.setOptEnable(Boolean.FALSE);
				} else {
					rule.setOptEnable(Boolean.TRUE);
				}
			}
			if (oldRule.enable == 0) {
				rule.setOptEnable(Boolean.FALSE);
			}

			// Runs last, so the group's fragment setting decides the result even for a rule
			// disabled by the earlier checks.
			if (oldRule.isFragmentPacketRule()) {
				rule.setOptEnable(isAllowFragment);
			}
		}
	}

	/**
	 * Uses the same lookup and renaming as convert: the applied and local references are reused if
	 * present, otherwise created, then named by isQuarantine and pointed at curFwPolicy.
	 */
	private void setFirewallPolicyId(SemLocationConfig curLocConfig, FwFirewallPolicy curFwPolicy, boolean isQuarantine) {
		AppliedPolicyArray applied = curLocConfig.getOptAppliedPolicyArray();
		if (applied == null) {
			applied = new AppliedPolicyArray();
			curLocConfig.setOptAppliedPolicyArray(applied);
		}

		ObjReference obj = null;
		ObjReference localObj = null;
		for (ObjReference ref : applied.getObjReference()) {
			if (ref.getTargetType().equals("FwFirewallPolicy")
					&& (ref.getName().equals("QuarantineFWPolicyApplied") || ref.getName().equals("FirewallPolicyApplied"))) {
				obj = ref;
			}
			if (ref.getTargetType().equals("FwFirewallPolicy")
					&& (ref.getName().equals("LocalFWQuarantinePolicy") || ref.getName().equals("LocalFirewallPolicy"))) {
				localObj = ref;
			}
		}
		if (obj == null) {
			obj = new ObjReference();
			obj.setTargetType("FwFirewallPolicy");
			applied.addObjReference(obj);
		}
		if (isQuarantine) {
			obj.setName("QuarantineFWPolicyApplied");
		} else {
			obj.setName("FirewallPolicyApplied");
		}
		obj.setTargetId(curFwPolicy.getId());

		if (localObj == null) {
			localObj = new ObjReference();
			localObj.setTargetType("FwFirewallPolicy");
			applied.addObjReference(localObj);
		}
		if (isQuarantine) {
			localObj.setName("LocalFWQuarantinePolicy");
		} else {
			localObj.setName("LocalFirewallPolicy");
		}
		localObj.setTargetId(curFwPolicy.getId());
	}

	/**
	 * Pairs rules of the copy and the original by position, enforced rules first and then
	 * baseline, and stops at the shorter list. It relies on the copy listing rules in the same
	 * order as the original. For each pair, the comparator learns that the copy's id stands for
	 * the original's id, and the original's source row is stored in _oldRuleMap under the copy's
	 * id.
	 */
	private void saveFwRuleIdMap(FwFirewallPolicy newFwPolicy,
			FwFirewallPolicy curFwPolicy) {
		List<FirewallRule> newRuleList = new ArrayList<FirewallRule>();
		List<FirewallRule> oldRuleList = new ArrayList<FirewallRule>();

		FirewallRuleSystem newSys = newFwPolicy.getOptFirewallRuleSystem();
		if (newSys != null) {
			EnforcedFirewallRuleArray enforced = newSys.getOptEnforcedFirewallRuleArray();
			if (enforced != null) {
				newRuleList.addAll(enforced.getFirewallRule());
			}
			BaselineFirewallRuleArray baseline = newSys.getOptBaselineFirewallRuleArray();
			if (baseline != null) {
				newRuleList.addAll(baseline.getFirewallRule());
			}
		}

		// newSys is reused here to hold the original policy's rule system.
		newSys = curFwPolicy.getOptFirewallRuleSystem();
		if (newSys != null) {
			EnforcedFirewallRuleArray enforced = newSys.getOptEnforcedFirewallRuleArray();
			if (enforced != null) {
				oldRuleList.addAll(enforced.getFirewallRule());
			}
			BaselineFirewallRuleArray baseline = newSys.getOptBaselineFirewallRuleArray();
			if (baseline != null) {
				oldRuleList.addAll(baseline.getFirewallRule());
			}
		}

		FwRuleComparator fwComparator = FwRuleComparator
				.getInstance(_scConnection);
		Iterator<FirewallRule> newIt = newRuleList.iterator();
		Iterator<FirewallRule> oldIt = oldRuleList.iterator();
		while (newIt.hasNext() && oldIt.hasNext()) {
			FirewallRule	newRule	= newIt.next();
			FirewallRule	oldRule	= oldIt.next();

			fwComparator.putNewFwId(newRule.getId(), oldRule.getId());
			_oldRuleMap.put(newRule.getId(), _oldRuleMap.get(oldRule.getId()));
		}
	}

	@SuppressWarnings("rawtypes")
	private ObjReference getFwObjReference(SemLocationConfig curLocConfig) {
		ObjReference obj = null;
		AppliedPolicyArray applied = curLocConfig.getOptAppliedPolicyArray();
		if (applied == null) {
			return null;
		}
		for (Iterator itAppliedRef = applied.getObjReference().iterator(); itAppliedRef.hasNext();) {
			ObjReference ref = (ObjReference) itAppliedRef.next();
			if (ref.getTargetType().equals("FwFirewallPolicy")) {
				obj = ref;
				break;
			}
		}
		return obj;
	}

	/**
	 * Converts the location's source rules, then sorts them so the split in addNewRuleIntoFwPolicy
	 * follows the comparator's order.
	 */
	private void addFirewallRule(FwFirewallPolicy fw, ScLocationObject scLoc, String oldOwner, String scParentGroupId)  {
		List<ScFwRuleObject> oldRuleList = getOldRuleList(scLoc, oldOwner);
		List<FirewallRule> newRuleList = getNewRuleList(oldRuleList, oldOwner, scParentGroupId, scLoc.name);
		Collections.sort(newRuleList, FwRuleComparator.getInstance(_scConnection));
		addNewRuleIntoFwPolicy(fw, newRuleList);
	}

	// The first half of the rules goes into the enforced array, the rest into the baseline array.
	private void addNewRuleIntoFwPolicy(FwFirewallPolicy fw, List<FirewallRule> newRuleList) {
		// An empty list leaves the policy unchanged, without creating a rule system or arrays.
		int size = newRuleList.size();
		if (size == 0) return;

		FirewallRuleSystem sys = fw.getOptFirewallRuleSystem();
		if (sys == null) {
			// A rule system created here does not merge local and parent rules; a rule system that
			// already exists keeps its own setting.
			sys = new FirewallRuleSystem();
			sys.setOptMergeLocalAndParentRules(Boolean.FALSE);
			fw.setOptFirewallRuleSystem(sys);
		}
		EnforcedFirewallRuleArray enforced = sys.getOptEnforcedFirewallRuleArray();
		if (enforced == null) {
			enforced = new EnforcedFirewallRuleArray();
			sys.setOptEnforcedFirewallRuleArray(enforced);
		}
		Iterator<FirewallRule> it = newRuleList.iterator();
		// Example: 5 rules give half 2, so 2 go to enforced and 3 to baseline. A single rule gives
		// half 0, so an empty enforced array is created and the rule goes to baseline.
		int half = size/2;
		for (int cnt=0; it.hasNext() && cnt < half; cnt++) {
			FirewallRule rule = it.next();
			enforced.addFirewallRule(rule);
		}
		if (!it.hasNext()) return;

		BaselineFirewallRuleArray baseline = sys.getOptBaselineFirewallRuleArray();
		if (baseline == null) {
			baseline = new BaselineFirewallRuleArray();
			sys.setOptBaselineFirewallRuleArray(baseline);
		}
		while (it.hasNext()) {
			FirewallRule rule = it.next();
			baseline.addFirewallRule(rule);
		}
	}

	/**
	 * Builds one new FirewallRule, with a fresh GUID id, for each source row. Its action and
	 * triggers come from the shared sub-convertors, and unselected triggers are recorded in
	 * PolicyReport. Each rule is registered in the comparator and in _oldRuleMap, so later
	 * sorting, trigger rebuilding and getFwRuleName can find its source row.
	 */
	private List<FirewallRule> getNewRuleList(List<ScFwRuleObject> oldRuleList, String scGroupId, String scParentGroupId, String locName)  {
		List<FirewallRule> newRuleList = new ArrayList<FirewallRule>();
		FwRuleComparator fwComparator = FwRuleComparator.getInstance(_scConnection);
		FwActionConvertor actionConvertor = FwActionConvertor.getInstance(_scConnection);
		NicConvertor nicConvertor = NicConvertor.getInstance(_scConnection);
		FwAppConvertor appConvertor = FwAppConvertor.getInstance(_scConnection);
		FwScheduleConvertor scheduleConvertor = FwScheduleConvertor.getInstance(_scConnection);
		FwHostConvertor hostConvertor = FwHostConvertor.getInstance(_scConnection);
		FwServiceConvertor serviceConvertor = FwServiceConvertor.getInstance(_scConnection);
		PolicyReport report = PolicyReport.getInstance();
		boolean isAllowFragment = IsAllowFragment(scGroupId, scParentGroupId);

		Iterator<ScFwRuleObject> it = oldRuleList.iterator();
		while (it.hasNext()) {
			ScFwRuleObject oldRule = it.next();
			FirewallRule rule = new FirewallRule();
			rule.setId(Utility.getGUIDString());
			rule.setName(oldRule.name);
			rule.setOptDescription(oldRule.description);
			rule.setSeverity((long)oldRule.severity);
			// The source enable flag is only the starting value; later checks in this loop may
			// disable the rule or, for fragment-packet rules, enable it again.
			rule.setOptEnable(oldRule.enable == 0 ? Boolean.FALSE : Boolean.TRUE);
			TriggerCondition trigger = new TriggerCondition();
			rule.setTriggerCondition(trigger);
			actionConvertor.convert(rule, oldRule.actionGroupId);
			FwNetworkInterfaceTrigger nicTrigger = nicConvertor.convert(oldRule.nicGroupId, scGroupId, scParentGroupId);
			Object[] nicType=nicConvertor.getTypeName(oldRule.nicGroupId);
			String adapterName = (String)nicType[0];
			if (nicTrigger == null || !NicConvertor.hasValibCondition(nicTrigger)) {
				rule.setOptEnable(Boolean.FALSE);
				nicTrigger = nicConvertor.getNicLink((Integer)nicType[1]);
			}
			trigger.setOptFwNetworkInterfaceTrigger(nicTrigger);

			FwApplicationTrigger appTrigger = appConvertor.convert(oldRule.appGroupId, scGroupId, scParentGroupId);
			trigger.setOptFwApplicationTrigger(appTrigger);
			if (appConvertor.hasUnselectTrigger(oldRule.appGroupId, scGroupId)) {
				report.addFwAppRecord(scGroupId, locName, oldRule.name, adapterName);
			}

			FwTimeTrigger timeTrigger = scheduleConvertor.convert(oldRule.timeGroupId, scGroupId, scParentGroupId);
			trigger.setOptFwTimeTrigger(timeTrigger);
			if (scheduleConvertor.hasUnselectTrigger(oldRule.timeGroupId, scGroupId)) {
				report.addFwTimeRecord(scGroupId, locName, oldRule.name, adapterName);
			}

			FwHostTrigger hostTrigger = hostConvertor.convert(oldRule.hostData1, oldRule.hostData2, scGroupId, scParentGroupId);
			trigger.setOptFwHostTrigger(hostTrigger);
			if (hostConvertor.hasUnselectTrigger(oldRule.hostData1, oldRule.hostData2, scGroupId)) {
				report.addFwHostRecord(scGroupId, locName, oldRule.name, adapterName);
			}

			FwServiceTrigger serviceTrigger = serviceConvertor.convert(oldRule.serviceGroupId, scGroupId, scParentGroupId);
			trigger.setOptFwServiceTrigger(serviceTrigger);
			if (serviceConvertor.hasUnselectTrigger(oldRule.serviceGroupId, scGroupId)) {
				report.addFwServiceRecord(scGroupId, locName, oldRule.name, adapterName);
			}

			// A screenSaverOn of -1 means the rule gets no screen saver trigger; 1 gives a trigger
			// with TRUE, and any other value gives FALSE.
			if (oldRule.screenSaverOn != -1) {
				FwScreenSaverTrigger ss = new FwScreenSaverTrigger();
				if (oldRule.screenSaverOn == 1) {
					ss.setOptScreenSaverOn(Boolean.TRUE);
				} else {
					ss.setOptScreenSaverOn(Boolean.FALSE);
				}
				trigger.setOptFwScreenSaverTrigger(ss);
			}

			// Unlike adjustTriggers, this only disables a simple rule that has none of the app,
			// time, host and service triggers; it never enables one.
			if (oldRule.isSimpleRule()) {
				if (appTrigger == null && timeTrigger == null && hostTrigger == null && serviceTrigger == null) {
					rule.setOptEnable(Boolean.FALSE);
				}
			}
			// Example: a source row with enable 0 that is a fragment-packet rule ends up enabled
			// when the group's AllowFragPkts is 1.
			if (oldRule.isFragmentPacketRule()) {
				rule.setOptEnable(isAllowFragment);
			}
			newRuleList.add(rule);
			fwComparator.putFwId(rule.getId(), oldRule.ruleId);
			_oldRuleMap.put(rule.getId(), oldRule);
		}
		return newRuleList;
	}

	/**
	 * Returns whether the group's AllowFragPkts setting equals 1; when the group has no extended
	 * setting, fragments count as allowed.
	 */
	private boolean IsAllowFragment(String scGroupId, String scParentGroupId){
		GroupSettingConvertor groupConvertor = GroupSettingConvertor.getInstance(_scConnection);
		ScExtendedSetting oldSetting = groupConvertor.getExtendedSetting(scGroupId, scParentGroupId);

		if(oldSetting != null){
			return oldSetting.AllowFragPkts==1;
		}
		else{
			return true;
		}
	}

	/**
	 * Runs FINDRULE for the location's security setting id and the given owner, and wraps each row
	 * in an ScFwRuleObject in query order; a SQLException is passed to MigrationLog.logAndAbort.
	 */
	private List<ScFwRuleObject> getOldRuleList(ScLocationObject scLoc, String oldOwner)  {
		List<ScFwRuleObject> ret = new ArrayList<ScFwRuleObject>();
		try {
			ruleStatement.setString(1, scLoc.securitySettingId);
			ruleStatement.setString(2, oldOwner);
			ResultSet rs = ruleStatement.executeQuery();
			while (rs.next()) {
				ScFwRuleObject oldRule = new ScFwRuleObject(rs);
				ret.add(oldRule);
			}
			rs.close();
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}

		return ret;
	}

	/**
	 * Looks the id up in _oldRuleMap, which is keyed by converted rule ids, and returns the source
	 * rule name. An unknown id prints a line to standard error and gives an empty string.
	 */
	public String getFwRuleName(String oldRuleId) {
		ScFwRuleObject scRuleObj = _oldRuleMap.get(oldRuleId);
		if (scRuleObj == null) {
			System.err.println("NULL:  " + oldRuleId);
		}
		return scRuleObj == null ? "" : scRuleObj.name;
	}
}
