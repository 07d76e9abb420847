/*
 * Converts host integrity settings read from a source database into host integrity policies in the
 * first domain known to ConfigManager, and points each location's applied-policy reference at one
 * of them. The single instance loads the domain, the HI configuration and a requirement system
 * built from every HIRules row once, and later calls reuse them. convert runs per location: it
 * reads the group's extended settings, builds or reuses a policy keyed by an MD5 checksum of its
 * attributes, and then removes or sets the location's "HostIntegrityApplied" reference.
 * Notification texts are shortened as needed, and each change is recorded in PolicyReport.
 */
package com.ralrora.scm.migration.convertor.Policy.hi;

import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.EnforcedHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.HiNotification;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnFailure;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnPassAfterFailure;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnSnooze;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiRequirementSystem;
import com.ralrora.scm.common.configobject.schema.HiSnooze;
import com.ralrora.scm.common.configobject.schema.HostIntegritySetting;
import com.ralrora.scm.common.configobject.schema.HostIntegrityTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.Main;
import com.ralrora.scm.migration.convertor.Policy.ConvertorHelper;
import com.ralrora.scm.migration.convertor.Policy.GroupSettingConvertor;
import com.ralrora.scm.migration.convertor.Policy.PolicyReport;
import com.ralrora.scm.migration.convertor.Policy.ScExtendedSetting;
import com.ralrora.scm.migration.convertor.Policy.ScLocationObject;
import com.ralrora.scm.migration.convertor.Policy.ScProfileContent;
import com.ralrora.scm.migration.convertor.Policy.logicobject.HIConfigObj;
import com.ralrora.scm.migration.convertor.Policy.logicobject.HIRulesObj;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class HIPolicyConvertor
{
	/**
	 * Set by the first successful getInstance call; the Connection passed to later calls is
	 * ignored.
	 */
	private static HIPolicyConvertor instance; 
	/**
	 * Built once from all HIRules rows; each new policy receives ConvertorHelper.getNewCopy of it
	 * rather than this object itself.
	 */
	private HiRequirementSystem hiReqSystem;
	private HIConfigObj hiConfigObj;
	private Connection source;
	private SemDomain domain;
	private GUID domainID;
	/**
	 * Taken from the domain's object pool, so references added in savePolicy become part of the
	 * domain that savePolicy then writes back.
	 */
	private HiHostIntegrityPolicyPool hiPool;
	/**
	 * Maps an attribute checksum to a policy GUID string for the lifetime of the instance, so
	 * locations in any group with identical attributes share one policy.
	 */
	private HashMap <String, String> hiPolicyPool = new HashMap <String, String>();
	/**
	 * Incremented only when a new policy is created, giving names "Host Integrity Policy 0", "Host
	 * Integrity Policy 1", and so on.
	 */
	private int policyNameIndex;
	
	/**
	 * Order matters: hiConfigObj must be loaded before convertRequirementSystem, which passes
	 * hiConfigObj.enableCancel to the requirement convertors.
	 */
	private HIPolicyConvertor(Connection source) throws Throwable
	{
		this.source = source;
		initDomainParements();
		hiConfigObj = HIConfigObj.getHiConfigObj(source);
		hiReqSystem = convertRequirementSystem();
	}
	
	/**
	 * The instance is assigned only when the constructor completes; any Throwable from it goes to
	 * MigrationLog.logAndAbort.
	 */
	public static HIPolicyConvertor getInstance(Connection source)
	{
		if (instance == null)
		{
			try
			{
				instance = new HIPolicyConvertor(source);
			}
			catch (Throwable ex)
			{
				MigrationLog.logAndAbort(ex);
			}
		}
		
		return instance;
	}
	
	/**
	 * A policy is built or reused whenever the license allows it, even when enableHI is 0;
	 * enableHI 0 removes the applied reference, 1 sets it, and any other value leaves the location
	 * unchanged.
	 */
	public void convert(SemLocationConfig locConfig, ScLocationObject location, String groupId, String parentGroupId, Map<?, ?> newObjMap)
	{
		// if the license does not cover host integrity policy, do not create host integrity policy and rules.
		if (!Main.getLicense().isHostIntegrityPolicy())
			return;
		
		try
		{
			ScExtendedSetting settingObj = GroupSettingConvertor.getInstance(source).getExtendedSetting(groupId, parentGroupId);
			// if "Host Integrity Settings.Enabled" is unchecked, remove the applied HI policy
			if (settingObj.enableHI == 0)
				removeFromLocaiton(locConfig);
			
			// policies with the same attribute checksum are shared to prevent duplicated records
			String policyId = createHIPolicy(locConfig, location, groupId, parentGroupId, settingObj);
			
			if (settingObj.enableHI == 1)
			{
				// make the applied HI policy available if HI Policy and rules have been created successfully
				addToLocation(policyId, locConfig);
			}
		}
		catch (Throwable ex)
		{
			MigrationLog.logAndAbort(ex);
		}
	}
	
	/**
	 * Returns the existing policy id when the checksum is already pooled, without building
	 * anything; otherwise the new id is registered under the checksum before the policy is built
	 * and saved.
	 */
	private String createHIPolicy(SemLocationConfig locConfig, ScLocationObject locObj, String groupId, String parentGroupId, ScExtendedSetting settingObj) throws Throwable
	{
		Long maxHistoryTime = getMaxHistoryTime(groupId, parentGroupId, locObj.name);
		String checksum = getPolicyChecksum(locObj, settingObj, maxHistoryTime, groupId);
		String policyId = hiPolicyPool.get(checksum);
		if (policyId != null)
			return policyId;
		
		policyId = Utility.getGUIDString();
		hiPolicyPool.put(checksum, policyId);

		String spmPolicyName = "Host Integrity Policy " + policyNameIndex++;
		HiHostIntegrityPolicy hiPolicy = new HiHostIntegrityPolicy();
		hiPolicy.setId(policyId);
		hiPolicy.setName(spmPolicyName);
		hiPolicy.setHostIntegrityTrigger(createHostIntegrityTrigger(locObj));
		hiPolicy.setHostIntegritySetting(createHostIntegritySetting(locObj, groupId, parentGroupId, settingObj, spmPolicyName));
		hiPolicy.setOptHiRequirementSystem((HiRequirementSystem)ConvertorHelper.getNewCopy(hiReqSystem));
		
		savePolicy(hiPolicy);
		return policyId;
	}
	
	/**
	 * Builds a bracketed attribute string, e.g. mode 2, frequency 120, history 300, popup 1, text
	 * "Hi", pass-after-failure 0 and null text give "[2][120][300][1][Hi][0][]", then hex-encodes
	 * its MD5 digest. Null texts become empty brackets, while a null history time prints as
	 * "null". Group path and location name appear only in the console trace, not in the hash. On
	 * an exception it prints the stack trace and returns an empty string.
	 */
	private String getPolicyChecksum(ScLocationObject locObj, ScExtendedSetting settingObj, Long maxHistoryTime, String groupId)
	{
		String hiPopupText = settingObj.hiPopupText;
		String hiOnPassAfterFailureTest = settingObj.hiOnPassAfterFailureTest;
		// Brackets keep neighbouring values apart, so "[1][23]" and "[12][3]" give different
		// checksums.
		StringBuffer attribute = new StringBuffer("[" + locObj.hiTriggerMode + "]");
		attribute.append("[" + locObj.hiTriggerFreq + "]");
		attribute.append("[" + maxHistoryTime + "]");
		attribute.append("[" + settingObj.enableHIPopup + "]");
		attribute.append("[" + (hiPopupText == null ? "" : hiPopupText) + "]");
		attribute.append("[" + settingObj.enableOnPassAfterFailure + "]");
		attribute.append("[" + (hiOnPassAfterFailureTest == null ? "" : hiOnPassAfterFailureTest) + "]");
		
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(attribute.toString().getBytes("UTF-8"));
                                                
	        String checksum = Utility.toHexString(md.digest());
	        System.out.println("HI policy checksum:  " + ConvertorHelper.getGroupPath(groupId) + "\\" + locObj.name + ":  {" + attribute + "} --- " + checksum);
	        return checksum;
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Looks up the maximum history time again rather than reusing the value from createHIPolicy.
	 * Verbose logging is disabled only when reservedInt1 is 0. The setters that follow share one
	 * HiNotification, created by whichever of them first needs it.
	 */
	private HostIntegritySetting createHostIntegritySetting(ScLocationObject locObj, String groupId, String parentGroupId, ScExtendedSetting settingObj, 
														  String spmPolicyName) throws Throwable
	{
		HostIntegritySetting hiSetting = new HostIntegritySetting();
		hiSetting.setOptMaxHistoryTime(getMaxHistoryTime(groupId, parentGroupId, locObj.name));
		if (hiConfigObj.reservedInt1 == 0)
			hiSetting.setOptDisableVerboseLogging(true);
		setHiSnooze(hiSetting);
		setHiNotificationOnFailure(spmPolicyName, hiSetting, settingObj);
		setHiNotificationOnPassAfterFAilure(spmPolicyName, hiSetting, settingObj);
		setHiNotificationOnSnooze(hiSetting);
		return hiSetting;
	}
	
	/**
	 * Mode 2 and frequency 120 are left unset; for example, a frequency of 60 is written as timer
	 * 60L and a mode of 2 is omitted.
	 */
	private HostIntegrityTrigger createHostIntegrityTrigger(ScLocationObject locObj)
	{
		HostIntegrityTrigger hiTrigger = new HostIntegrityTrigger();
		// only non-default trigger mode and frequency are written
		if (locObj.hiTriggerMode != 2)
			hiTrigger.setOptHostIntegrityTrigger(locObj.hiTriggerMode);

		if (locObj.hiTriggerFreq != 120)
			hiTrigger.setOptHostIntegrityTimer((long)locObj.hiTriggerFreq);
		return hiTrigger;
	}
	
	/**
	 * Keys go through a TreeSet, so requirements are added in ascending appSetId order. A set with
	 * exactly one rule whose ruleType is non-zero goes to the predefined convertor. Several rules,
	 * or a single rule of type 0, go to the custom convertor. Null results are skipped.
	 */
	private HiRequirementSystem convertRequirementSystem() throws Throwable
	{
		HiRequirementSystem hiReqSystem = new HiRequirementSystem();
		EnforcedHiRequirementArray eHiReqArray = new EnforcedHiRequirementArray();
		hiReqSystem.setOptEnforcedHiRequirementArray(eHiReqArray);

		HashMap <?, ?> hiReqs = createRequirements();
		Iterator <?> keyItr = (new TreeSet <Object> (hiReqs.keySet())).iterator();
		while (keyItr.hasNext())
		{
			Integer key = (Integer)keyItr.next();
			List <?> hiRuleObjs = (List <?>)hiReqs.get(key);
			HiRequirement hiReq = null;
			// get(0) cannot fail here because createRequirements only stores a list after adding a
			// rule to it.
			HIRulesObj hiReqObj = (HIRulesObj)hiRuleObjs.get(0);
			if (hiRuleObjs.size() == 1 && hiReqObj.ruleType != 0)
				hiReq = new HIPredefinedReqConvertor().convert(source, hiReqObj, hiConfigObj.enableCancel);
			else
				hiReq = new HICustomReqConvertor().convert(source, hiRuleObjs, hiConfigObj.enableCancel);
			
			if (hiReq != null)
				eHiReqArray.addHiRequirement(hiReq);
		}
		
		return hiReqSystem;
	}
	
	/**
	 * Groups every HIRules row by appSetId, keeping each group's list ordered by rule name. The
	 * result set and statement are closed in finally even when reading fails.
	 */
	private HashMap <Integer, List<HIRulesObj>> createRequirements() throws Throwable
	{
		HashMap <Integer, List<HIRulesObj>> requirements = new HashMap <Integer, List<HIRulesObj>>();
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			String sql = "SELECT * FROM HIRules";
			stmt = source.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next())
			{
				HIRulesObj reqObj = new HIRulesObj(rs);
				
				// get all rules belonging to this requirement and add the current rule to its right position, then save it to HashMap!
				Integer setId = new Integer(reqObj.appSetId);
				List<HIRulesObj> reqList = requirements.get(setId);
				if (reqList == null)
					reqList = new ArrayList<HIRulesObj>();
				
				// Inserting at the sorted position keeps the list ordered without re-sorting the
				// rule objects.
				int index = getNewHiRuleIndex(reqList, reqObj.name);
				reqList.add(index, reqObj);
				requirements.put(setId, reqList);
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}

		return requirements;
	}
	
	/**
	 * Copies the existing names, adds the new one, sorts them naturally and returns the first
	 * index of the new name. For example, [A, C] plus B gives index 1. With a duplicate, [A, B]
	 * plus B also gives 1, so the new rule goes before the existing B.
	 */
	private int getNewHiRuleIndex(List<HIRulesObj> reqList, String newName)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < reqList.size(); i++)
			names.add(reqList.get(i).name);
		
		names.add(newName);
		Collections.sort(names);
		return names.indexOf(newName);
	}
	
	/**
	 * Returns hiTimeoutSeconds from the profile content resolved for the group and its parent.
	 */
	private Long getMaxHistoryTime(String groupId, String parentGroupId, String locName) throws Throwable
	{
		ScProfileContent content = GroupSettingConvertor.getInstance(source).getProfileContent(groupId, parentGroupId);
		return content.hiTimeoutSeconds;
	}
	
	/**
	 * Snooze is written only when enableCancel is 1. Minimum and maximum are copied unchanged even
	 * when min >= max, and that case is only recorded in the report.
	 */
	private void setHiSnooze(HostIntegritySetting hiSetting)
	{
		if (hiConfigObj.enableCancel == 1)
		{
			HiSnooze hiSnooze = hiSetting.getOptHiSnooze();
			if (hiSnooze == null)
			{
				hiSnooze = new HiSnooze();
				hiSetting.setOptHiSnooze(hiSnooze);
			}
			
			hiSnooze.setMinimumTime((long)hiConfigObj.minTime);
			hiSnooze.setOptMaximumTime((long)hiConfigObj.maxTime);
			// record the notice in report if the minimum time is not below the maximum time (min >= max)
			if (hiConfigObj.minTime >= hiConfigObj.maxTime)
				PolicyReport.getInstance().addHiRestorationRecord(hiConfigObj.minTime, hiConfigObj.maxTime);
		}
	}
	
	/**
	 * Skipped only when the popup is disabled and its text is null or empty. A disabled popup that
	 * has text is still written, with enable false, so the text is kept. The text is capped at 512
	 * characters.
	 */
	private void setHiNotificationOnFailure(String spmPolicyName, HostIntegritySetting hiSetting, ScExtendedSetting settingObj)
	{
		if (settingObj.enableHIPopup == 0 && (settingObj.hiPopupText == null || settingObj.hiPopupText.length() == 0))
			return;

		HiNotification hiNotification = hiSetting.getOptHiNotification();
		if (hiNotification == null)
		{
			hiNotification = new HiNotification();
			hiSetting.setOptHiNotification(hiNotification);
		}

		HiNotificationOnFailure hiOnFailure = new HiNotificationOnFailure();
		hiNotification.setOptHiNotificationOnFailure(hiOnFailure);
		
		if (settingObj.enableHIPopup == 0)
			hiOnFailure.setOptEnable(false);
		
		hiOnFailure.setOptAdditionalText(getNotificationMessage(spmPolicyName, "Additional text of checking failed", settingObj.hiPopupText, 
													   			512));
	}
	
	/**
	 * Follows the same rule as the failure notification: written when enabled or when text exists,
	 * with enable false when disabled.
	 */
	private void setHiNotificationOnPassAfterFAilure(String spmPolicyName, HostIntegritySetting hiSetting, ScExtendedSetting settingObj)
	{
		if (settingObj.enableOnPassAfterFailure == 0 && 
			(settingObj.hiOnPassAfterFailureTest == null || settingObj.hiOnPassAfterFailureTest.length() == 0))
			return;
		
		HiNotification hiNotification = hiSetting.getOptHiNotification();
		if (hiNotification == null)
		{
			hiNotification = new HiNotification();
			hiSetting.setOptHiNotification(hiNotification);
		}
		
		HiNotificationOnPassAfterFailure hiOnFailure = new HiNotificationOnPassAfterFailure();
		hiNotification.setOptHiNotificationOnPassAfterFailure(hiOnFailure);
		
		if (settingObj.enableOnPassAfterFailure == 0)
			hiOnFailure.setOptEnable(false);

		hiOnFailure.setOptAdditionalText(getNotificationMessage(spmPolicyName, "Additional text of checking passed after previous failed", 
																	settingObj.hiOnPassAfterFailureTest, 512));
	}
	
	/**
	 * The restoration message comes from the global HI configuration, so any change to it is
	 * reported under "All Policies" rather than a policy name.
	 */
	private void setHiNotificationOnSnooze(HostIntegritySetting hiSetting)
	{
		// the snooze notification does not depend on enableCancel
		if (hiConfigObj.restoreMsg == null || hiConfigObj.restoreMsg.length() == 0)
			return;
		
		HiNotification hiNotification = hiSetting.getOptHiNotification();
		if (hiNotification == null)
		{
			hiNotification = new HiNotification();
			hiSetting.setOptHiNotification(hiNotification);
		}
		
		HiNotificationOnSnooze hiOnSnooze = new HiNotificationOnSnooze();
		hiOnSnooze.setOptAdditionalText(getNotificationMessage("All Policies", "Additional text of restoration", 
				  											   hiConfigObj.restoreMsg, 512));
		hiNotification.setOptHiNotificationOnSnooze(hiOnSnooze);
	}
	
	/**
	 * Removes every reference of type "HiHostIntegrityPolicy" named "HostIntegrityApplied"; a
	 * missing array means there is nothing to remove.
	 */
	private void removeFromLocaiton(SemLocationConfig locConfig)
	{
		AppliedPolicyArray appArray = locConfig.getOptAppliedPolicyArray();
		if (appArray != null)
		{
			Iterator <?> it = appArray.getObjReference().iterator();
			while (it.hasNext())
			{
				ObjReference objRef = (ObjReference)it.next();
				if (objRef.getTargetType().equals("HiHostIntegrityPolicy") && objRef.getName().equals("HostIntegrityApplied"))
					appArray.removeObjReference(objRef);
			}
		}
	}
	
	/**
	 * Creates the applied array if absent and reuses the last matching reference, or adds a new
	 * one. Repeated calls therefore retarget a single reference instead of adding more.
	 */
	private void addToLocation(String policyId, SemLocationConfig locConfig)
	{
		AppliedPolicyArray appArray = locConfig.getOptAppliedPolicyArray();
		if (appArray == null)
		{
			appArray = new AppliedPolicyArray();
			locConfig.setOptAppliedPolicyArray(appArray);
		}

		ObjReference appliedObj = null;
		Iterator <?> it = appArray.getObjReference().iterator();
		while (it.hasNext())
		{
			ObjReference objRef = (ObjReference)it.next();
			if (objRef.getTargetType().equals("HiHostIntegrityPolicy") && objRef.getName().equals("HostIntegrityApplied"))
				appliedObj = objRef;
		}
		
		if (appliedObj == null)
		{
			appliedObj = new ObjReference();
			appliedObj.setName("HostIntegrityApplied");
			appliedObj.setTargetType("HiHostIntegrityPolicy");
			appArray.addObjReference(appliedObj);
		}

		appliedObj.setTargetId(policyId);
	}
	
	/**
	 * The pool reference is added before the policy object is stored, and the domain is then
	 * overwritten so the updated pool is saved with it.
	 */
	private void savePolicy(HiHostIntegrityPolicy hiPolicy) throws ServerException
	{
		ObjReference objRef = new ObjReference();
		objRef.setName("HostIntegrityPolicy");
		objRef.setTargetId(hiPolicy.getId());
		objRef.setTargetType("HiHostIntegrityPolicy");
		hiPool.addObjReference(objRef);
		
		ConfigManager manager = ConfigManager.getConfigManager();
		manager.addHiHostIntegrityPolicyObject(hiPolicy, domainID, null);
		manager.updateSemDomainObject(domain, domainID, null, "Overwrite");
	}

	/**
	 * Returns null for null input. Newlines become spaces, which keeps the length, so a
	 * 600-character text is cut to its first 512. Only a text changed by these steps is recorded
	 * in the report, with its old and new values.
	 */
	private String getNotificationMessage(String spmPolicyName, String attributeName, String str, int length)
	{
		if (str == null)
			return null;
		
		String newStr = str;
		// replacement for Multi-Lines Message
		newStr = newStr.replaceAll("\n", " ");
		
		if (str.length() > length)
			newStr = newStr.substring(0, length);

		if (!newStr.equals(str))
			PolicyReport.getInstance().addHiAttributeRecord(spmPolicyName, attributeName, str, newStr);

		newStr = newStr.replaceAll("\"", "\\\"");
		return newStr;
	}
	
	/**
	 * Uses the first entry of the root's domain array. Ensures the domain's object pool has a host
	 * integrity policy pool, creating and attaching one if it is absent.
	 */
	private void initDomainParements() throws ServerException
	{
		ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot configRoot = manager.getSemConfigRootObject();
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        ObjReference objRef = domainArray.getObjReference(0);

		String domainId = objRef.getTargetId();
		domainID = new GUID(domainId);
		domain = manager.getSemDomainObject(domainID);
		
		ObjectPool objPool = domain.getObjectPool();
		hiPool = objPool.getOptHiHostIntegrityPolicyPool();
		if (hiPool == null)
		{
			hiPool = new HiHostIntegrityPolicyPool();
			objPool.setOptHiHostIntegrityPolicyPool(hiPool);
		}
	}
}
