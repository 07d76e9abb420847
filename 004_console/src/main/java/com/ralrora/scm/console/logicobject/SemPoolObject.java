/*
 * Adds object references to the per-type pools inside a domain's object pool, so that each
 * referenced object id appears only once per pool. When a newly added object's name clashes with a
 * name already in its pool, it gets a "~n" suffix. checkObjReference routes a single reference by
 * its target type string, while checkFirewallPolicy and checkOSProtectionPolicy walk policy
 * structures and pass nested references to the same per-pool methods. Renamed objects build up in
 * a set that saveToDB sends together with the domain in one "Merge" update, so the check methods
 * must run before saveToDB.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackPool;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.OpBlockedDeviceClassArray;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.OpExcludedDeviceArray;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemServerListPool;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds one domain and the objects renamed since the last save, so one instance can run several
 * checks and then save once.
 */
public class SemPoolObject {
	/**
	 * Domain whose object pool the check methods change; saveToDB replaces it with the copy
	 * returned by the update.
	 */
	private SemDomain _semDomain;

	/**
	 * NamedObject instances renamed by checkUniqueName that still need saving; saveToDB clears it
	 * after a successful update.
	 */
	private Set _changedObject = new HashSet();

	public SemPoolObject(SemDomain semDomain) {
		_semDomain = semDomain;
	}

	/**
	 * Loads the domain whose GUID comes from the current login information; every call returns a
	 * new instance with no pending renames.
	 */
	public static SemPoolObject getInstance() throws ConsoleException {
		DataobjectManager dbManager = DataobjectManager.getInstance();
		SemDomain semDomain = (SemDomain) dbManager.getObjectByGUID("SemDomain", dbManager.getLoginInformation()
				.getOptDomainGUID());
		return new SemPoolObject(semDomain);
	}

	/**
	 * Picks the pool from the target type; any type not in this chain is ignored without error,
	 * and a null target type throws NullPointerException at the first equals.
	 */
	public void checkObjReference(ObjReference ref) {
		String type = ref.getTargetType();
		String name = ref.getName();
		String id = ref.getTargetId();
		if (type.equals("SemServerList")) {
			checkSemServerList(type, name, id);
		} else if (type.equals("FwNetworkServiceGroup")) {
			checkFwNetworkServiceGroup(type, name, id);
		} else if (type.equals("FwNetworkInterfaceGroup")) {
			checkFwNetworkInterfaceGroup(type, name, id);
		} else if (type.equals("FwFirewallPolicy")) {
			checkFwFirewallPolicy(type, name, id);
		} else if (type.equals("FwIdsLibrary")) {
			checkFwIdsLibrary(type, name, id);
		} else if (type.equals("HiHostIntegrityPolicy")) {
			checkHiHostIntegrityPolicy(type, name, id);
		} else if (type.equals("OpAppProtectionPolicy")) {
			checkOpAppProtectionPolicy(type, name, id);
		} else if (type.equals("ComputerImage")) {
			checkComputerImage(type, name, id);
		} else if (type.equals("BufferOverrunAppComPack")) {
			checkBufferOverrunAppComPack(type, name, id);
		} else if (type.equals("OpDevice")) {
			checkOpDevice(type, name, id);
		} else if (type.equals("AvPolicy")) {
			checkAvPolicy(type, name, id);
		} else if (type.equals("PolicyOverride")) {
			checkOverridePolicy(type, name, id);
		}
	}

	/**
	 * Each pool method works in the same order: create the pool if it is missing, skip ids the
	 * pool already references, make the name unique, then append a new reference built from the
	 * given type, name and id.
	 */
	private void checkOpDevice(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		OpDevicePool sub = pool.getOptOpDevicePool();
		// A missing pool is created and attached to the domain's object pool, so later calls find
		// it and reuse it.
		if (sub == null) {
			sub = new OpDevicePool();
			pool.setOptOpDevicePool(sub);
		}
		Vector list = sub.getObjReference();
		// Duplicates are found by target id only, so calling this again with the same id leaves
		// the pool unchanged.
		if (!existsReference(list, id)) {
			try {
				// The add follows the uniqueness check in the same try block, so a
				// ConsoleException there is only printed and the reference is not added.
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same steps as checkOpDevice, applied to the AvPolicy pool.
	 */
	private void checkAvPolicy(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		AvPolicyPool sub = pool.getOptAvPolicyPool();
		if (sub == null) {
			sub = new AvPolicyPool();
			pool.setOptAvPolicyPool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same steps, applied to the PolicyOverride pool; the dispatcher reaches it for the
	 * "PolicyOverride" type.
	 */
	private void checkOverridePolicy(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		PolicyOverridePool sub = pool.getOptPolicyOverridePool();
		if (sub == null) {
			sub = new PolicyOverridePool();
			pool.setOptPolicyOverridePool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkBufferOverrunAppComPack(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		BufferOverrunAppComPackPool sub = pool.getOptBufferOverrunAppComPackPool();
		if (sub == null) {
			sub = new BufferOverrunAppComPackPool();
			pool.setOptBufferOverrunAppComPackPool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkComputerImage(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		ComputerImagePool sub = pool.getOptComputerImagePool();
		if (sub == null) {
			sub = new ComputerImagePool();
			pool.setOptComputerImagePool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkOpAppProtectionPolicy(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		OpAppProtectionPolicyPool sub = pool.getOptOpAppProtectionPolicyPool();
		if (sub == null) {
			sub = new OpAppProtectionPolicyPool();
			pool.setOptOpAppProtectionPolicyPool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkHiHostIntegrityPolicy(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		HiHostIntegrityPolicyPool sub = pool.getOptHiHostIntegrityPolicyPool();
		if (sub == null) {
			sub = new HiHostIntegrityPolicyPool();
			pool.setOptHiHostIntegrityPolicyPool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkFwIdsLibrary(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		FwIdsLibraryPool sub = pool.getOptFwIdsLibraryPool();
		if (sub == null) {
			sub = new FwIdsLibraryPool();
			pool.setOptFwIdsLibraryPool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkFwFirewallPolicy(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		FwFirewallPolicyPool sub = pool.getOptFwFirewallPolicyPool();
		if (sub == null) {
			sub = new FwFirewallPolicyPool();
			pool.setOptFwFirewallPolicyPool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkFwNetworkInterfaceGroup(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		FwNetworkInterfacePool sub = pool.getOptFwNetworkInterfacePool();
		if (sub == null) {
			sub = new FwNetworkInterfacePool();
			pool.setOptFwNetworkInterfacePool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches ObjInfo for every id already in the pool plus the new id in one call, then compares
	 * the new object's stored name with the names of the others.
	 */
	private void checkUniqueName(List list, String type, String id) throws ConsoleException {
		List id_list = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			ObjReference ref = (ObjReference) it.next();
			id_list.add(ref.getTargetId());
		}
		// The new id is appended so its own info comes back in the same map as the existing
		// entries.
		id_list.add(id);
		Map map = DataobjectManager.getInstance().getMutipleObjectInfo(id_list);

		ObjInfo this_info = (ObjInfo) map.get(id);
		List name_list = new ArrayList();
		for (Iterator it = map.values().iterator(); it.hasNext();) {
			ObjInfo info = (ObjInfo) it.next();
			// The new object's own info is skipped by identity, so it cannot clash with itself.
			if (info == this_info) {
				continue;
			}
			name_list.add(info.getOptName());
		}

		String name = this_info.getOptName();
		String checked_name = name;
		int pos = 1;
		// Suffixes are tried in order from 1. Example: name "Web" with "Web" and "Web~1" already
		// present tries "Web", then "Web~1", and stops at "Web~2". The loop ends because the list
		// of names is finite.
		while (name_list.contains(checked_name)) {
			checked_name = name + "~" + pos;
			pos++;
		}
		// Only a renamed object is loaded and recorded; if the original name is free, nothing is
		// queued for saving.
		if (!checked_name.equals(name)) {
			// The object is loaded by the reference's type and id, so that type must be one the
			// manager can look up by GUID.
			NamedObject o = (NamedObject) DataobjectManager.getInstance().getObjectByGUID(type, id);
			o.setName(checked_name);
			_changedObject.add(o);
		}
	}

	private void checkFwNetworkServiceGroup(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		FwNetworkServicePool sub = pool.getOptFwNetworkServicePool();
		if (sub == null) {
			sub = new FwNetworkServicePool();
			pool.setOptFwNetworkServicePool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkSemServerList(String type, String name, String id) {
		ObjectPool pool = _semDomain.getObjectPool();
		SemServerListPool sub = pool.getOptSemServerListPool();
		if (sub == null) {
			sub = new SemServerListPool();
			pool.setOptSemServerListPool(sub);
		}
		Vector list = sub.getObjReference();
		if (!existsReference(list, id)) {
			try {
				checkUniqueName(list, type, id);
				sub.addObjReference(createReference(type, name, id));
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a detached reference holding the three values exactly as passed in.
	 */
	private ObjReference createReference(String type, String name, String id) {
		ObjReference ref = new ObjReference();
		ref.setTargetType(type);
		ref.setTargetId(id);
		ref.setName(name);
		return ref;
	}

	/**
	 * Linear scan that returns true on the first entry whose target id equals the given id.
	 */
	private boolean existsReference(List list, String id) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			ObjReference ref = (ObjReference) it.next();
			if (ref.getTargetId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Nothing is written unless the domain reports itself dirty; in that case, pending renames
	 * also stay queued in the set.
	 */
	public void saveToDB() throws ConsoleException {
		if (_semDomain.isDirty()) {
			List saveList = new ArrayList();
			// Each renamed object is sent in the same update list as the domain, so all changes
			// are submitted in a single updateObject call.
			for (Iterator it = _changedObject.iterator(); it.hasNext();) {
				TopLevelObject tlo = (TopLevelObject) it.next();
				saveList.add(new DataobjectManager.UpdateObjectEntry(tlo, 0));
			}
			saveList.add(new DataobjectManager.UpdateObjectEntry(_semDomain, 0));
			// The result map is keyed by object id; the domain is swapped for the returned copy so
			// later checks and saves work on the stored state.
			_semDomain = (SemDomain) DataobjectManager.getInstance().updateObject("Merge", saveList).get(
					_semDomain.getId());
			// The set is cleared only after updateObject returns; if it throws, the renames remain
			// queued for another call.
			_changedObject.clear();
		}
	}

	/**
	 * Does nothing when the policy has no rule system; otherwise it checks enforced rules before
	 * baseline rules, and either array may be absent.
	 */
	public void checkFirewallPolicy(FwFirewallPolicy fw) {
		FirewallRuleSystem fwr = fw.getOptFirewallRuleSystem();
		if (fwr == null) {
			return;
		}
		EnforcedFirewallRuleArray fwEnforced = fwr.getOptEnforcedFirewallRuleArray();
		if (fwEnforced != null) {
			for (Iterator it = fwEnforced.getFirewallRule().iterator(); it.hasNext();) {
				FirewallRule rule = (FirewallRule) it.next();
				checkFirewallRule(rule);
			}
		}
		BaselineFirewallRuleArray fwBaseline = fwr.getOptBaselineFirewallRuleArray();
		if (fwBaseline != null) {
			for (Iterator it = fwBaseline.getFirewallRule().iterator(); it.hasNext();) {
				FirewallRule rule = (FirewallRule) it.next();
				checkFirewallRule(rule);
			}
		}
	}

	/**
	 * Service trigger references go to the network service pool and interface trigger references
	 * go to the network interface pool. Each keeps its own target type, which is used to load the
	 * object if it has to be renamed.
	 */
	private void checkFirewallRule(FirewallRule rule) {
		TriggerCondition conditions = rule.getTriggerCondition();
		FwServiceTrigger serviceTrigger = conditions.getOptFwServiceTrigger();
		if (serviceTrigger != null) {
			for (Iterator it = serviceTrigger.getObjReference().iterator(); it.hasNext();) {
				ObjReference ref = (ObjReference) it.next();
				checkFwNetworkServiceGroup(ref.getTargetType(), ref.getName(), ref.getTargetId());
			}
		}
		FwNetworkInterfaceTrigger interfaceTrigger = conditions.getOptFwNetworkInterfaceTrigger();
		if (interfaceTrigger != null) {
			for (Iterator it = interfaceTrigger.getObjReference().iterator(); it.hasNext();) {
				ObjReference ref = (ObjReference) it.next();
				checkFwNetworkInterfaceGroup(ref.getTargetType(), ref.getName(), ref.getTargetId());
			}
		}
	}

	/**
	 * Returns early when the protection setting has no device blocker.
	 */
	public void checkOSProtectionPolicy(OpAppProtectionPolicy osproc) {
		OpDeviceBlocker device = osproc.getAppProtectionSetting().getOptOpDeviceBlocker();
		if (device == null) {
			return;
		}
		// check for blocked device
		OpBlockedDeviceClassArray blockedDevice = device.getOptOpBlockedDeviceClassArray();
		if (blockedDevice != null) {
			// Blocked and excluded devices share the OpDevice pool, so a device in both lists is
			// added only once, because the second pass finds its id already present.
			for (Iterator it = blockedDevice.getObjReference().iterator(); it.hasNext();) {
				ObjReference ref = (ObjReference) it.next();
				checkOpDevice(ref.getTargetType(), ref.getName(), ref.getTargetId());
			}
		}
		// check for excluded device
		OpExcludedDeviceArray excludedDevice = device.getOptOpExcludedDeviceArray();
		if (excludedDevice != null) {
			for (Iterator it = excludedDevice.getObjReference().iterator(); it.hasNext();) {
				ObjReference ref = (ObjReference) it.next();
				checkOpDevice(ref.getTargetType(), ref.getName(), ref.getTargetId());
			}
		}
	}
}
