/*
 * Wraps an OpAppProtectionPolicy schema object for the console, exposing its enable flag, creator,
 * settings and rule system, and serves it as a three-column table row. The ruleSystem field caches
 * the policy's rule system, and addTemplate writes through that cache. importFile takes an
 * imported array whose first entry is the policy. It gives the policy and its children fresh GUIDs
 * through washId and points device and template references either at objects already in the system
 * or at imported copies that become new objects. It then fills the new and changed object sets,
 * upgrades the settings and runs the block detector's migrations.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppProtectionRuleSystem;
import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.EnforcedAppProtectionBlockArray;
import com.ralrora.scm.common.configobject.schema.MacAppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.osprotect.SEP12SupportForADCPolicy;
import com.ralrora.scm.common.osprotect.SEPMigrationBlockDetector;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.UsbDeviceHandler;
import com.ralrora.scm.console.ui.policy.explorer.osp.ConsoleOpAppProtTemplateRetriever;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppProtectionPolicyObject extends PolicyIntObjectBase implements
		TableRow {
	/**
	 * Cached rule system of the wrapped policy. The no-argument and copy constructors leave it
	 * null, and addTemplate creates and attaches a new rule system while it is null.
	 */
	private AppProtectionRuleSystem ruleSystem;

	public AppProtectionPolicyObject() {

	}

	/**
	 * Does not set ruleSystem. Until setSchemaObj or setOptAppProtectionRuleSystem runs,
	 * addTemplate treats it as absent.
	 */
	public AppProtectionPolicyObject(PolicyIntObjectBase policyObject) {
		super(policyObject);
	}

	public AppProtectionPolicyObject(TopLevelObject policy) {
		// The cast below requires policy to be an OpAppProtectionPolicy; any other TopLevelObject
		// throws ClassCastException.
		super(policy);
		this.ruleSystem = ((OpAppProtectionPolicy) policy)
				.getOptAppProtectionRuleSystem();
	}

	public boolean getEnabled() {
		return Utility.getBooleanValue(((OpAppProtectionPolicy) this.policy)
				.getOptEnable(), ((OpAppProtectionPolicy) this.policy)
				.getDefEnable());
	}

	public void setEnabled(boolean isEnabled) {
		((OpAppProtectionPolicy) this.policy).setOptEnable(isEnabled);
	}

	public String getCreator() {
		return ((OpAppProtectionPolicy) this.policy).getOptCreator();
	}

	public void setCreator(String creator) {
		((OpAppProtectionPolicy) this.policy).setOptCreator(creator);
	}

	public int getItemType() {
		// Same type code that AppProtectionPolicyPool passes to its AppliablePolicyPool
		// constructor.
		return 63;
	}

	public void setSchemaObj(TopLevelObject policy) {
		super.setSchemaObj(policy);
		// A null policy still reaches the base class but leaves the cached ruleSystem unchanged.
		if (policy != null) {
			this.ruleSystem = ((OpAppProtectionPolicy) policy)
					.getOptAppProtectionRuleSystem();
		}
	}

	public String getLocalReferenceName() {
		return "LocalOpAppProtectionPolicy";
	}

	public String getTargetName() {
		return "OpAppProtectionPolicyApplied";
	}

	public String getTargetType() {
		return "OpAppProtectionPolicy";
	}

	public String getRefTargetName() {
		return "SuspendedOpAppProtectionPolicyLink";
	}

	public String getTypeDesc() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.logicobject.logicobject",
				"AppProtectionPolicyObject.ospPolicyDescription");
	}

	public AppProtectionRuleSystem getOptAppProtectionRuleSystem() {
		// Reads the wrapped policy, not the cached field, so it reflects changes made directly on
		// the schema object.
		return ((OpAppProtectionPolicy) this.policy)
				.getOptAppProtectionRuleSystem();
	}

	/**
	 * A OSP unique method
	 * 
	 * @return AppProtectionSetting value of OSP policy
	 */
	public AppProtectionSetting getOptAppProtectionSetting() {
		return ((OpAppProtectionPolicy) this.policy)
				.getAppProtectionSetting();
	}

	/**
	 * A OSP unique method
	 * 
	 * @return OptMacAppProtectionSetting value of OSP policy
	 */

	public MacAppProtectionSetting getOptMacAppProtectionSetting() {
		return ((OpAppProtectionPolicy) this.policy)
				.getOptMacAppProtectionSetting();
	}

	public void setOptDescription(String description) {
		((OpAppProtectionPolicy) this.policy).setOptDescription(description);
	}

	public void setOptAppProtectionRuleSystem(
			AppProtectionRuleSystem ruleSystem) {
		((OpAppProtectionPolicy) this.policy)
				.setOptAppProtectionRuleSystem(ruleSystem);
		// Keeps the cache in step with the policy so a later addTemplate appends to this rule
		// system.
		this.ruleSystem = ruleSystem;
	}

	public void setOptAppProtectionSetting(
			AppProtectionSetting appProtectionSetting) {
		((OpAppProtectionPolicy) this.policy)
				.setAppProtectionSetting(appProtectionSetting);
	}

	public void createNewAppProtectionPolicy() {
		// Replaces the wrapped policy, refreshes the cache from it and registers the policy
		// through addNewObj.
		this.policy = createAppProtectionPolicy();
		this.ruleSystem = ((OpAppProtectionPolicy) this.policy)
				.getOptAppProtectionRuleSystem();
		addNewObj(this.policy);
	}

	/**
	 * Table edits are ignored.
	 */
	public void setValueAt(Object value, int columnNo) {

	}

	public Object getValueAt(int columnNo) {
		// Column 0 gives the name, 1 the description and 2 an empty string; any other index gives
		// null.
		switch (columnNo) {
		case 0:
			return getName();
		case 1:
			return getDescription();
		case 2:
			return "";
		}
		return null;
	}

	public Class<?> getValueTypeAt(int cNum) {
		// All three columns are String; any other index gives null.
		switch (cNum) {
		case 0:
			return String.class;
		case 1:
			return String.class;
		case 2:
			return String.class;
		}
		return null;
	}

	public static AppProtectionPolicyObject importFile(Object[] objList)
			throws ConsoleException {
		// Imports without adding migration exclusions.
		return importFile(objList, false);
	}

	@SuppressWarnings("unchecked")
	public static AppProtectionPolicyObject importFile(Object[] objList,
			boolean addSEPMigrationExclusions) throws ConsoleException {
		// An empty array yields null. Otherwise index 0 must be the OpAppProtectionPolicy, and the
		// rest are the top-level objects it references.
		if (objList.length == 0) {
			return null;
		}
		OpAppProtectionPolicy appPolicy = (OpAppProtectionPolicy) objList[0];
		HashMap<String, TopLevelObject> objMap = new HashMap<String, TopLevelObject>();
		if (objList.length > 1) {
			// Keyed by original id so washId can resolve device and template references; a later
			// entry with the same id overwrites an earlier one.
			for (int i = 1; i < objList.length; i++) {
				TopLevelObject tObj = (TopLevelObject) objList[i];
				objMap.put(tObj.getId(), tObj);
			}
		}
		// Devices currently in the login domain's pool, keyed by device name.
		Map<String, TopLevelObject> deviceMap = getDeviceMap();

		Map<String, TopLevelObject> allNewObj = new HashMap<String, TopLevelObject>();
		Map<String, TopLevelObject> allChangedObj = new HashMap<String, TopLevelObject>();

		// Rewrites ids in place, so afterwards appPolicy and every object washed through it carry
		// new GUIDs. Templates and devices imported as new land in allNewObj, and a copied domain
		// lands in allChangedObj.
		washIdList(appPolicy, objMap, deviceMap, allNewObj, allChangedObj);
		AppProtectionPolicyObject appObject = new AppProtectionPolicyObject(
				appPolicy);

		// The policy is added first, then the objects collected during washing are dumped into the
		// wrapper's new and changed sets.
		appObject.addNewObj(appPolicy);
		PolicyHandler.dumpObjects(allNewObj, appObject.getNewObjSet());
		PolicyHandler.dumpObjects(allChangedObj, appObject.getChangedObjSet());

		// Runs after id washing, so the upgrade sees the renamed policy; the result is only
		// logged.
		boolean sep12Support = SEP12SupportForADCPolicy.upgradeOpAppProtectionPolicies(appPolicy);
		ConsoleLogger.log("Add SEP 12 style settings, the result is " + sep12Support);
		
		// New objects come first; a changed object with the same id replaces that entry's value
		// but keeps its position.
		Map<String, TopLevelObject> objReferencePool = new LinkedHashMap();
		objReferencePool.putAll(allNewObj);
		objReferencePool.putAll(allChangedObj);
		// Lets the block detector resolve templates among the objects gathered by this import.
		ConsoleOpAppProtTemplateRetriever templateRetriever = new ConsoleOpAppProtTemplateRetriever(objReferencePool);
		GUID domainGUID = new GUID(DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID());
		SEPMigrationBlockDetector blockDetector = new SEPMigrationBlockDetector(appPolicy, templateRetriever, domainGUID);
		// Exclusions are added only when the caller asks and the detector reports they are needed.
		if ( addSEPMigrationExclusions) {
			// add SEP migration exclusions

			ConsoleLogger.log("Start add SEP migration exclusions");
			if (blockDetector.needExclusions()) {
				boolean added = blockDetector.addExclusions();
				ConsoleLogger.log("Add SEP migration exclusion result: " + added);
			}
			ConsoleLogger.log("End add SEP migration exclusions");			
		}
		// migrate allow client process rules
		ConsoleLogger.log("Start to migrate ADC policy for Allow Clien Process Rule...");

		// Runs on every import whatever addSEPMigrationExclusions is; the returned list decides
		// only which message is logged.
		List<OpAppRule> list = blockDetector.migrateAllowClientProcessRules();
		if ( list.size() > 0 ) {
			ConsoleLogger.log("Successed to migrate AC rule");
		} else {
			ConsoleLogger.log("No AC rule need to be migrated.");
		}

		ConsoleLogger.log("End to migrate ADC policy for Allow Clien Process Rule...");

		
		return appObject;
	}

	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
			throws ConsoleException {
		// Any other schema type is rejected with INVALID_OBJECT_TYPE.
		if (!(policyObj instanceof OpAppProtectionPolicy)) {
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}

		return new AppProtectionPolicyObject(policyObj);
	}

	private OpAppProtectionPolicy createAppProtectionPolicy() {
		OpAppProtectionPolicy policy = null;

		try {
			// Prefers PolicyHandler's default policy; any exception falls back to a policy built
			// by hand.
			policy = PolicyHandler.getDefaultOSProtectionPolicy(getNewObjSet());
		} catch (Exception e) {
			policy = new OpAppProtectionPolicy();

			// The fallback gets a fresh GUID, an empty name, the current admin as creator, and a
			// new empty rule system, protection setting and Mac setting.
			String GUIDString = new GUIDGenerator().getGUIDString();
			policy.setId(GUIDString);
			policy.setName("");
			policy.setOptCreator(AdminObject.retrieveCurrentAdminObject()
					.getName());

			AppProtectionRuleSystem ruleSystem = new AppProtectionRuleSystem();
			policy.setOptAppProtectionRuleSystem(ruleSystem);

			AppProtectionSetting setting = new AppProtectionSetting();
			policy.setAppProtectionSetting(setting);

			MacAppProtectionSetting macsetting = new MacAppProtectionSetting();
			policy.setOptMacAppProtectionSetting(macsetting);
		}

		// Both paths get new MetadataAttributes. If the default lookup returns null, the method
		// returns null.
		MetadataAttributes mAttr = new MetadataAttributes();
		if (policy != null)
			policy.setMetadataAttributes(mAttr);

		return policy;
	}

	private static Map<String, TopLevelObject> getDeviceMap()
			throws ConsoleException {
		Map<String, TopLevelObject> deviceMap = new HashMap<String, TopLevelObject>();
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", data
				.getLoginInformation().getOptDomainGUID());
		ObjectPool pool = domain.getObjectPool();
		OpDevicePool devicePool = pool.getOptOpDevicePool();
		// A missing device pool yields an empty map; when two devices share a name, the last one
		// read wins.
		if (devicePool != null) {
			for (ObjReference ref : devicePool.getObjReference()) {
				OpDevice device = data.getOpDevice(ref.getTargetId());
				deviceMap.put(device.getName(), device);
			}
		}
		return deviceMap;
	}

	private static void washIdList(OpAppProtectionPolicy appPolicy,
			Map<String, TopLevelObject> objMap,
			Map<String, TopLevelObject> deviceMap,
			Map<String, TopLevelObject> newObjSet,
			Map<String, TopLevelObject> changedObjSet) throws ConsoleException {
		// One old-to-new id map per import. It stops an object from being renamed twice and lets
		// repeated references to one template resolve to the same target.
		Map<String, String> changedIdMap = new HashMap<String, String>();
		washId(appPolicy, objMap, deviceMap, newObjSet, changedObjSet,
				changedIdMap);
	}

	/**
	 * Gives the object and its children new ids and remaps references to
	 * devices and templates.
	 */
	@SuppressWarnings( { "unchecked", "unchecked" })
	private static void washId(ConfigObject obj,
			Map<String, TopLevelObject> objMap,
			Map<String, TopLevelObject> deviceMap,
			Map<String, TopLevelObject> newObjSet,
			Map<String, TopLevelObject> changedObjSet,
			Map<String, String> changedIdMap) throws ConsoleException {
		obj.init();
		try {
			// Ids are read and set reflectively. An object without getId or setId keeps its id,
			// yet its reference target and children are still processed.
			Method method = obj.getClass().getMethod("getId");
			String oldID = (String) method.invoke(obj);
			String newID = changedIdMap.get(oldID);
			// The original id was washed already, so this node and its whole subtree are skipped.
			if (newID != null) {
				return;
			}
			method = obj.getClass()
					.getMethod("setId", new Class[] { String.class });
			newID = new GUIDGenerator().getGUIDString();
			method.invoke(obj, new Object[] { newID });
			// Example: a template with id A gets new id B here, and a later reference to A then
			// resolves to B through adjustOpTemplate's lookup.
			changedIdMap.put(oldID, newID);

		} catch (NoSuchMethodException e) {

		} catch (IllegalArgumentException e) {
			LoggerUtilities.logException(e);
		} catch (IllegalAccessException e) {
			LoggerUtilities.logException(e);
		} catch (InvocationTargetException e) {
			LoggerUtilities.logException(e);
		}
		// Only device and template targets are redirected; references to other target types keep
		// their target id.
		if (obj instanceof ObjReference) {
			ObjReference ref = (ObjReference) obj;
			if (ref.getTargetType().equals("OpDevice")) {
				String adjustId = adjustOpDeviceId(ref.getTargetId(), objMap,
						deviceMap, newObjSet, changedObjSet, changedIdMap);
				ref.setTargetId(adjustId);
			} else if (ref.getTargetType().equals("OpAppProtTemplate")) {
				String adjustId = adjustOpTemplate(ref.getTargetId(), objMap,
						deviceMap, newObjSet, changedObjSet, changedIdMap);
				ref.setTargetId(adjustId);
			}
		}
		// Children are washed depth first, after the node's own id and reference target.
		for (Iterator<AbstractSchema> it = obj.getChildren().iterator(); it
				.hasNext();) {
			ConfigObject child = (ConfigObject) it.next();
			washId(child, objMap, deviceMap, newObjSet, changedObjSet,
					changedIdMap);

		}
	}

	private static String adjustOpTemplate(String templateId,
			Map<String, TopLevelObject> objMap,
			Map<String, TopLevelObject> deviceMap,
			Map<String, TopLevelObject> newObjSet,
			Map<String, TopLevelObject> changedObjSet,
			Map<String, String> changedIdMap) throws ConsoleException {
		// A template already remapped in this import reuses that id.
		String newId = changedIdMap.get(templateId);
		if (newId != null) {
			return newId;
		}

		// A referenced template missing from the imported array aborts the import.
		OpAppProtTemplate template = (OpAppProtTemplate) objMap.get(templateId);
		if (template == null) {
			throw new ConsoleException(new Exception(
					"Cannot find OpAppProtTemplate. Corruptted policy."));
		}

		String refId = template.getOptRefId();
		// A template without a ref id first takes its original id as ref id, then is imported as a
		// new object under a fresh GUID.
		if (refId == null) {
			template.setOptRefId(template.getId());
			washId(template, objMap, deviceMap, newObjSet, changedObjSet,
					changedIdMap);

			newObjSet.put(template.getId(), template);
			return template.getId();
		}

		// If an existing object shares the ref id, the first match is reused and recorded, so
		// later references skip this lookup.
		TopLevelObject[] allPossibleObjs = GUIManager
				.getObjectListByRefId(refId);

		if (allPossibleObjs != null && allPossibleObjs.length > 0) {
			changedIdMap.put(templateId, allPossibleObjs[0].getId());
			return allPossibleObjs[0].getId();
		}

		// No existing match: the template is imported as new under a fresh id and keeps its ref
		// id.
		washId(template, objMap, deviceMap, newObjSet, changedObjSet,
				changedIdMap);

		newObjSet.put(template.getId(), template);
		return template.getId();
	}

	private static String adjustOpDeviceId(String deviceId,
			Map<String, TopLevelObject> objMap,
			Map<String, TopLevelObject> deviceMap,
			Map<String, TopLevelObject> newObjSet,
			Map<String, TopLevelObject> changedObjSet,
			Map<String, String> changedIdMap) throws ConsoleException {
		// A device already remapped in this import reuses that id.
		String newId = changedIdMap.get(deviceId);
		if (newId != null) {
			return newId;
		}
		// A referenced device missing from the imported array aborts the import.
		OpDevice device = (OpDevice) objMap.get(deviceId);
		if (device == null) {
			throw new ConsoleException(new Exception(
					"Cannot find OpDevice. Corruptted policy."));
		}

		String classId = device.getOptDeviceClassGuid();
		String instanceId = device.getOptDeviceInstanceId();


		OpDevice inSystemDevice = null;
		DeviceObject inSystemdeviceObject = null;
		try {
			// Matches an existing device by instance id when it is non-empty, otherwise by device
			// class GUID.
			if (instanceId != null && !("".equals(instanceId))) {
				inSystemdeviceObject = UsbDeviceHandler
						.getDeviceByInstanceId(instanceId);
			} else {
				inSystemdeviceObject = UsbDeviceHandler
						.getDeviceByClassId(classId);
			}
		} catch (Exception e) {
			// Lookup failures are wrapped and abort the import.
			throw new ConsoleException(e);
		}

		if (inSystemdeviceObject != null) {
			inSystemDevice = inSystemdeviceObject.getDevice();
		}

		// An existing device is referenced directly and the imported copy is not added. Its id is
		// not put in changedIdMap, so each reference repeats the lookup.
		if (inSystemDevice != null) {
			return inSystemDevice.getId();
		} else {
			// No match: the device is renamed, added as new, and linked into the domain's device
			// pool.
			washId(device, objMap, deviceMap, newObjSet, changedObjSet,
					changedIdMap);
			newObjSet.put(device.getId(), device);
			addDevice(device, changedObjSet);
			return device.getId();
		}
	}

	private static void addDevice(OpDevice device,
			Map<String, TopLevelObject> changedObjSet) throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		String domainId = data.getLoginInformation().getOptDomainGUID();
		// The domain is copied once per import and kept in changedObjSet, so later devices go into
		// the same copy rather than the stored domain.
		SemDomain domain = (SemDomain) changedObjSet.get(domainId);
		if (domain == null) {
			domain = (SemDomain) data.getObjectByGUID("SemDomain", domainId);
			domain = (SemDomain) PolicyHandler.getCopyOfObj(domain);
			changedObjSet.put(domainId, domain);
		}
		ObjectPool pool = domain.getObjectPool();
		OpDevicePool devicePool = pool.getOptOpDevicePool();
		if (devicePool == null) {
			devicePool = new OpDevicePool();
			pool.setOptOpDevicePool(devicePool);
		}
		// Each added device gets its own OpDeviceLink reference in the pool.
		ObjReference ref = new ObjReference();
		ref.setTargetId(device.getId());
		ref.setTargetType("OpDevice");
		ref.setName("OpDeviceLink");
		devicePool.addObjReference(ref);
	}

	/**
	 * Appends a block entity with the given mode and no embedded block, referencing the template,
	 * to the enforced block array. The rule system and array are created when absent.
	 */
	public void addTemplate(String templateId, Integer mode) {
		OpAppProtBlockEntity ospBlockEntity = new OpAppProtBlockEntity();
		ospBlockEntity.setOptMode(mode);
		ObjReference objRef = new ObjReference();
		objRef.setName("AppProtTemplateLink");
		objRef.setTargetType("OpAppProtTemplate");
		objRef.setTargetId(templateId);
		ospBlockEntity.setOptObjReference(objRef);
		ospBlockEntity.setOptOpAppProtectionBlock(null);
		if (ruleSystem == null) {
			ruleSystem = new AppProtectionRuleSystem();
			((OpAppProtectionPolicy) this.policy)
					.setOptAppProtectionRuleSystem(ruleSystem);
		}
		EnforcedAppProtectionBlockArray enforcedBlockArray = ruleSystem
				.getOptEnforcedAppProtectionBlockArray();
		if (enforcedBlockArray == null) {
			enforcedBlockArray = new EnforcedAppProtectionBlockArray();
			ruleSystem
					.setOptEnforcedAppProtectionBlockArray(enforcedBlockArray);
		}
		enforcedBlockArray.addOpAppProtBlockEntity(ospBlockEntity);
	}

	public AppProtectionPolicyObject getClone() {
		// The new wrapper's ruleSystem cache comes from the cloned policy.
		return new AppProtectionPolicyObject((TopLevelObject) this.policy
				.clone());
	}
}
