/*
 * Wraps one group policy (SemGroupPolicy) together with its agent policy (SemAgentPolicy) and
 * inheritance setting. It records pending edits as three ID-keyed maps of new, changed and deleted
 * top-level objects, plus a list of log events. New and changed entries are also mirrored into
 * PolicyHandler's static newObjectPool and changedObjectPool, so that state is shared with every
 * other user of those pools. Most getters and setters read or replace one optional section of the
 * agent policy, and several getters create a missing section as they read. calculateLastestT walks
 * the policy trees for the largest t value, and hasChanged compares that value between two
 * instances.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.GroupPolicyPermission;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AgentServiceProtection;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.BufferOverrunProtection;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OptimizationSettings;
import com.ralrora.scm.common.configobject.schema.PasswordProtection;
import com.ralrora.scm.common.configobject.schema.PrestartingProtection;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.SpiffyStart;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.util.ConsoleAssertion;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 
 *  wrapped SemAgentPolicy, to record all further changes. which will save into
 * DB later
 */
public class GroupPolicyObject extends AbstractUIObject {
	/**
	 * String mode labels; the inheritance checks in this class compare the Integer constants on
	 * Inheritance, not these strings.
	 */
	public static final String MODE_LOCAL = "USE_LOCAL";

	public static final String MODE_INHERIT = "USE_PARENT";

	/**
	 * Replaced by setSemGroupPolicy and setGroupPolicyObject, which both reload _inheritance from
	 * the new value.
	 */
	private SemGroupPolicy _semGroupPolicy;

	// the only SemAgentPolicy object under one SemGroupPolicy
	private SemAgentPolicy _semAgentPolicy;

	/**
	 * Taken from _semGroupPolicy.getInheritance(). It must be reloaded whenever _semGroupPolicy is
	 * replaced, because isInherit and setInherit work only on this field.
	 */
	private Inheritance _inheritance;

	// new objects
	private Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();

	// deleted objects
	private Map<String, TopLevelObject> deletedObjSet = new HashMap<String, TopLevelObject>();

	/**
	 * May be null. getClientGroup and isTopGroup check for that, but getGroupName and
	 * isPolicyEditable (non-shared case) dereference it directly.
	 */
	private GroupObject groupObject;

	/* changed objects, keyed by object ID */
	private Map<String, TopLevelObject> changedObjSet = new HashMap<String, TopLevelObject>();

	/**
	 * A synchronized Vector that getLogList hands out live, so callers see and can change the same
	 * list.
	 */
	private List<PolicyLogEvent> logList = new Vector<PolicyLogEvent>();

	/**
	 * Starts as an empty instance, so the getter returns a non-null object until a caller sets
	 * something else.
	 */
	private PhysicalFileObject physicalFileObject = new PhysicalFileObject();

	/**
	 * Stays -1 until calculateLastestT runs. Every walk starts from the current value, so the
	 * value can only grow.
	 */
	private long lastestT = -1L;
	/**
	 * Set to the node that last raised the maximum during a walk. hasChanged reads this field on
	 * the other instance to print the object's type.
	 */
	private ConfigObject latestObject;

	/**
	 * _semAgentPolicy stays null until addAgentPolicyObject or setAgentPolicyObject is called, and
	 * most accessors below dereference it.
	 */
	public GroupPolicyObject(SemGroupPolicy semPolicy) {
		_semGroupPolicy = semPolicy;
		_inheritance = _semGroupPolicy.getInheritance();
	}

	public void addAgentPolicyObject(SemAgentPolicy agentPolicy) {
		ConsoleAssertion.runAssert(agentPolicy == null, "null agent Policy");
		// Compares by reference, not equals, so passing the instance already held does nothing at
		// all.
		if ((_semAgentPolicy == null) || (_semAgentPolicy != agentPolicy)) {
			// The agent policy is registered as new both here and in the shared pool under the
			// same ID.
			newObjSet.put(agentPolicy.getId(), agentPolicy);
			// keep the newObjectPool in sync with newObjSet
			PolicyHandler.newObjectPool.put(agentPolicy.getId(), agentPolicy);
			_semAgentPolicy = agentPolicy;

			// Create a new reference objects from _semGroupPolicy to
			// _semAgentPolicy
			ObjReference obj = PolicyHandler
					.getSemAgentPolicyReference(_semGroupPolicy);
			if (obj != null) {
				obj.setTargetId(_semAgentPolicy.getId());
			} else {
				obj = new ObjReference();
				obj.setName("SemAgentPolicyLink");
				obj.setTargetId(_semAgentPolicy.getId());
				obj.setTargetType("SemAgentPolicy");
				_semGroupPolicy.addObjReference(obj);
			}
		}
	}

	/**
	 * Clears only this object's map; entries already copied into PolicyHandler.newObjectPool stay
	 * there.
	 */
	public void clearNewObject() {
		newObjSet.clear();
	}

	public void addChangedObject(TopLevelObject obj) {
		// PolicyHandler.updateObject decides how the object is placed between this object's new
		// and changed maps.
		PolicyHandler.updateObject(obj, newObjSet, changedObjSet);
		// In the shared pools, an object already pending as new keeps that status and only has its
		// stored instance replaced. Any other object is recorded as changed.
		if (!PolicyHandler.newObjectPool.containsKey(obj.getId()))
			PolicyHandler.changedObjectPool.put(obj.getId(), obj);
		else
			PolicyHandler.newObjectPool.put(obj.getId(), obj);
	}

	public void deleteObject(TopLevelObject deletedObj) {
		String key = deletedObj.getId();
		// Deleting an object that is still pending as new cancels its creation, so nothing is
		// queued for deletion. Every other object is queued in deletedObjSet, which has no shared
		// pool.
		if (newObjSet.containsKey(key)) {
			newObjSet.remove(key);
			// keep the newObjectPool in sync with newObjSet
			PolicyHandler.newObjectPool.remove(key);
		} else
			deletedObjSet.put(key, deletedObj);
		// Any pending change is dropped in both cases, since the object will not be saved as
		// changed.
		changedObjSet.remove(key);
		PolicyHandler.changedObjectPool.remove(key);
	}

	/**
	 * Dump the input set and add all the content to newObjSet
	 * 
	 * @param set
	 */
	public void addNewObjSet(Map<String, TopLevelObject> set) {
		// The objects are copied into both this map and the shared pool. The caller's map is then
		// emptied, so its contents must not be read afterwards.
		PolicyHandler.dumpObjects(set, newObjSet);
		PolicyHandler.dumpObjects(set, PolicyHandler.newObjectPool);
		set.clear();
	}

	/**
	 * Dump the input set and add all theing to changedObjSet
	 * 
	 * @param set
	 */
	public void addChangedObjSet(Map<String, TopLevelObject> set) {
		// Same pattern as addNewObjSet: changes go into the local and shared maps, then the input
		// map is emptied.
		PolicyHandler.dumpObjects(set, changedObjSet);
		PolicyHandler.dumpObjects(set, PolicyHandler.changedObjectPool);
		set.clear();
	}

	/**
	 * Dump the input set and add all theing to deletedObjSet
	 * 
	 * @param set
	 */
	public void addDeletedObjSet(Map<String, TopLevelObject> set) {
		// Unlike the two methods above, this neither mirrors into a shared pool nor clears the
		// input map.
		PolicyHandler.dumpObjects(set, deletedObjSet);
	}

	public void addLog(int eventId, String ownerId, String desc) {
		logList.add(new PolicyLogEvent(eventId, ownerId, desc));
	}

	/**
	 * Logs against the object's metadata owner when there is one. For example, if the owner is
	 * null or its string is empty, the event is logged under the object's own ID instead.
	 */
	public void addLog(int eventId, TopLevelObject tObj, String desc) {
		String ownerId = null;
		MetadataAttributes mAttr = tObj.getMetadataAttributes();
		GUID owner = mAttr.getOwner();
		if (owner != null) {
			ownerId = owner.toString();
		}
		if (ownerId == null || ownerId.length() == 0) {
			ownerId = tObj.getId();
		}
		logList.add(new PolicyLogEvent(eventId, ownerId, desc));
	}

	public void addLogList(List<PolicyLogEvent> list) {
		logList.addAll(list);
	}

	/**
	 * Search through AgentPolicy and Inheritance, including the referenced
	 * SemLocationConfig objects, record the latest t value
	 * 
	 * @return the latest t value
	 */
	public long calculateLastestT() {
		// The agent policy is walked first, then the inheritance. Both walks start from the stored
		// lastestT, so the result is the largest t seen in this and earlier calls. _semAgentPolicy
		// must already be set.
		lastestT = getLatestT(_semAgentPolicy, lastestT);
		lastestT = getLatestT(_semGroupPolicy.getInheritance(), lastestT);
		return lastestT;
	}

	public void copyAppliedPoliciesToLocation(AppliedPolicyObject appliedPolicy,
			LocationObject newLoc) throws ConsoleException {
		// The clone is the one rewritten by copyPolicies and handed to newLoc. The original
		// applied policy is only read.
		AppliedPolicyObject copyOfDefault = appliedPolicy.getClone();
		// copy the applied policies in appliedPolicy to each of the newly
		// created locations
		copyPolicies(copyOfDefault);
		// copy the policies and set them to new locations
		newLoc.setAppliedPolicyObject(copyOfDefault);
	}

	public void pasteAgentPolicy(AgentPolicyObject newPolicy) {
		// A group that inherits is first switched to local mode, and that switch is logged as its
		// own event before the paste itself is logged.
		if (isInherit()) {
			setInherit(false);
			String desc = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.logicobject.logicobject",
					"GroupPolicyObject.InheritanceStatusChanged");
			addLog(2, getId(), desc);
		}
		// The pasted agent policy becomes this group's agent policy and is linked from the group
		// policy. Its pending new objects are moved here, which empties newPolicy's map.
		addAgentPolicyObject(newPolicy.getSemAgentPolicy());
		addNewObjSet(newPolicy.getNewObjSet());

		String desc = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.logicobject.logicobject",
				"GroupPolicyObject.PasteAgentPolicy");
		addLog(2, getId(), desc);
	}

	// does not set password hash, you need to set it later
	private PasswordProtection generationPasswordProtection() {
		PasswordProtection password = new PasswordProtection();
		return password;
	}

	/**
	 * Only local policies are duplicated; shared ones keep pointing at the same object. Any
	 * failure is wrapped in ConsoleException and stops the loop, so policies processed before it
	 * remain replaced.
	 */
	private void copyPolicies(AppliedPolicyObject appPolicy) throws ConsoleException {
		List<PolicyInt> policies = appPolicy.getAllAppliedPolicyFromDB();
		for (Iterator<PolicyInt> i = policies.iterator(); i.hasNext();) {
			PolicyInt pi = i.next();
			if (pi.isLocalPolicy()) {
				try {
					TopLevelObject policy = pi.getSchemaObj();
					WashIDHandler idHandler = new WashIDHandler();
					Map<String, TopLevelObject> newObjs = new HashMap<String, TopLevelObject>();
					// duplicateObject fills newObjs with the related objects it creates alongside
					// the copy. These are registered with DataobjectManager before the copy
					// itself.
					TopLevelObject copy = (TopLevelObject) idHandler
							.duplicateObject(policy, newObjs);

					for (TopLevelObject t : newObjs.values())
						DataobjectManager.getInstance().addObject(t);
					DataobjectManager.getInstance().addObject(copy);

					// The entry is removed and then re-added as a new local policy, now pointing
					// at the copy instead of the original.
					appPolicy.removePolicy(pi, false);
					pi.setSchemaObj(copy);

					appPolicy.addNewLocalPolicy(pi);
				} catch (Exception e) {
					throw new ConsoleException(e);
				}
			}
		}
	}

	/**
	 * Works in two passes. First it walks cObj's tree, tracking the maximum t and collecting
	 * references to SemLocationConfig objects. Then it loads all referenced objects in one request
	 * and walks each of them the same way, so their own references are followed too. For example,
	 * starting at -1 with a tree whose largest t is 9 and a referenced config whose t is 12, the
	 * result is 12.
	 */
	private long getLatestT(ConfigObject cObj, long curT) {
		// searching ObjReference first
		HashMap<String, ObjReference> objRefMap = new HashMap<String, ObjReference>();
		curT = getLatestT(cObj, curT, objRefMap);
		if (!objRefMap.isEmpty()) {
			ArrayList<String> idList = new ArrayList<String>(objRefMap.keySet());
			try {
				List<TopLevelObject> objects = DataobjectManager.getInstance()
						.getMutipleObjectById(idList);
				for (TopLevelObject subObj : objects) {
					curT = getLatestT(subObj, curT);
				}
			} catch (ConsoleException e) {
				ConsoleLogger.log(e.getMessage());
			}
		}
		return curT;
	}

	private long getLatestT(ConfigObject cObj, long curT, HashMap<String, ObjReference> objRefMap) {
		long newT = cObj.getT();
		// Strictly greater wins, so on a tie the earlier node stays in latestObject. For example,
		// with curT 9 and a node whose t is 9, nothing changes.
		if (curT < newT) {
			curT = newT;
			latestObject = cObj;
		}
		// collect references to SemLocationConfig objects
		if (cObj instanceof ObjReference) {
			ObjReference objRef = (ObjReference) cObj;
			String objType = objRef.getTargetType();
			String objId = objRef.getTargetId();
			// Only references targeting SemLocationConfig are followed, for example not the
			// SemAgentPolicyLink. Keying by target ID means a config referenced twice is loaded
			// once.
			if (objType.equals("SemLocationConfig")) {
				objRefMap.put(objId, objRef);
			}
		}
		// Depth-first over all children, each of which must be a ConfigObject for the cast.
		for (AbstractSchema child : cObj.getChildren()) {
			curT = getLatestT((ConfigObject) child, curT, objRefMap);
		}
		return curT;
	}

	/**
	 * Leaves the agent policy and all pending maps untouched.
	 */
	public void setSemGroupPolicy(SemGroupPolicy semPolicy) {
		_semGroupPolicy = semPolicy;
		_inheritance = _semGroupPolicy.getInheritance();
	}

	/**
	 * Unlike addAgentPolicyObject, this neither records the policy as new nor updates the group
	 * policy's reference to it. getClone relies on that.
	 */
	public void setAgentPolicyObject(SemAgentPolicy agentPolicy) {
		ConsoleAssertion.runAssert(agentPolicy == null, "null agent Policy");
		if ((_semAgentPolicy == null) || (_semAgentPolicy != agentPolicy)) {
			_semAgentPolicy = agentPolicy;
		}
	}

	public Map<String, TopLevelObject> getNewObject() {
		return newObjSet;
	}

	public boolean isInherit() {
		// The mode is an Integer compared with equals, so a null mode counts as not inheriting.
		Integer mode = _inheritance.getMode();
		return Inheritance.USE_PARENT.equals(mode);
	}

	// return True: value is changed
	// False: value is not changed
	public boolean setInherit(boolean isInherit) {
		// Only _inheritance is written. Nothing is logged or added to the change maps here, so
		// callers such as pasteAgentPolicy log the switch themselves.
		boolean oldInherit = isInherit();
		if (isInherit != oldInherit) {
			Integer mode = isInherit ? Inheritance.USE_PARENT
					: Inheritance.USE_LOCAL;
			_inheritance.setMode(mode);
			return true;
		}
		return false;
	}

	public String getGroupName() {
		// The name comes from groupObject, not from the SemGroupPolicy named in the message, so
		// groupObject must be set first.
		String name = groupObject.getName();
		ConsoleAssertion.runAssert(name == null, "No Group Name in SemGroupPolicy. Policy ID is:"
				+ _semGroupPolicy.getId());
		return name;
	}

	// get SemLocationConfigs by ObjReferences
	public List<LocationObject> getLocations() throws ConsoleException {
		// Builds one LocationObject per Location in stored order, without loading any
		// SemLocationConfig. Each one is flagged default by matching it against the array's
		// default location ID.
		AutoLocation auLocation = _semAgentPolicy.getAutoLocation();
		LocationArray locArrayObj = auLocation.getLocationArray();
		String defLocationId = locArrayObj.getDefaultLocation();
		Vector<Location> locs = locArrayObj.getLocation();
		List<LocationObject> locArray = new ArrayList<LocationObject>();
		for (int i = 0; i < locs.size(); i++) {
			Location curLoc = locs.get(i);
			boolean isDefault = PolicyHandler.isDefaultLocation(curLoc, defLocationId);
			locArray.add(new LocationObject(curLoc, isDefault, false));
		}
		return locArray;
	}

	// get SemLocationConfigs from DB
	public List<LocationObject> getLocationsFromDB() throws ConsoleException {
		AutoLocation auLocation = _semAgentPolicy.getAutoLocation();
		LocationArray locArrayObj = auLocation.getLocationArray();
		String defLocation = locArrayObj.getDefaultLocation();
		Vector<Location> locs = locArrayObj.getLocation();
		List<LocationObject> locArray = new ArrayList<LocationObject>();
		// first get all the objects we need one request (using an ID list)
		ArrayList<String> idList = new ArrayList<String>();
		for (int i = 0; i < locs.size(); i++) {
			Location curLoc = locs.get(i);
			ObjReference refer = curLoc.getObjReference();
			idList.add(refer.getTargetId());
		}

		List<TopLevelObject> objects = DataobjectManager.getInstance().getMutipleObjectById(idList);
		HashMap<String, SemLocationConfig> idSemLocationMap = new HashMap<String, SemLocationConfig>();
		// Results that are not SemLocationConfig are ignored; the rest are indexed by ID for
		// matching.
		for (Iterator<TopLevelObject> iter = objects.iterator(); iter.hasNext();) {
			TopLevelObject o = iter.next();
			if (o instanceof SemLocationConfig) {
				idSemLocationMap.put(o.getId(), (SemLocationConfig) o);
			}
		}
		// A location whose config was not returned is left out. For example, if three locations
		// yield two configs, the list has two entries, still in the original order.
		for (int i = 0; i < locs.size(); i++) {
			Location curLoc = locs.get(i);
			boolean isDefault = PolicyHandler.isDefaultLocation(curLoc, defLocation);
			ObjReference refer = curLoc.getObjReference();
			SemLocationConfig semLocConfig = idSemLocationMap.get(refer.getTargetId());
			if (semLocConfig != null) {
				locArray.add(new LocationObject(curLoc, semLocConfig, isDefault));
			}
		}
		return locArray;
	}

	public AutoLocationObject getAutoLocation() throws ConsoleException {
		// A new wrapper around the live AutoLocation is returned on each call. Edits come back
		// through setAutoLocation.
		AutoLocation auLocation = _semAgentPolicy.getAutoLocation();
		AutoLocationObject autoLocObj = new AutoLocationObject(auLocation);
		return autoLocObj;
	}

	public RebootOptions getRebootOptions() throws ConsoleException {
		RebootOptions rebootOptions = _semAgentPolicy.getOptRebootOptions();
		// A missing section is created empty and stored, so this getter can change the agent
		// policy.
		if (rebootOptions == null) {
			rebootOptions = new RebootOptions();
			_semAgentPolicy.setOptRebootOptions(rebootOptions);
		}
		return rebootOptions;
	}

	public SemGroupPolicy getSemGroupPolicyObject() {
		return _semGroupPolicy;
	}

	public SemAgentPolicy getSemAgentPolicyObject() {
		return _semAgentPolicy;
	}

	public void setAutoLocation(AutoLocationObject newAutoLocObj) {
		ConsoleAssertion.runAssert(newAutoLocObj == null, "Null newAutoLocObj");
		// Adopts the edited AutoLocation, then merges the wrapper's pending objects into this
		// object's pending state.
		_semAgentPolicy.setAutoLocation(newAutoLocObj.getAutoLocation());
		// all new object
		Map<String, TopLevelObject> newObjFromAutoLoc = newAutoLocObj.getNewObjSet();
		PolicyHandler.dumpObjects(newObjFromAutoLoc, newObjSet);
		// The whole newObjSet is copied into the shared pool, not only the entries that just
		// arrived.
		PolicyHandler.dumpObjects(newObjSet, PolicyHandler.newObjectPool);
		newObjFromAutoLoc.clear();
		// drop objects that were both added and deleted
		Map<String, TopLevelObject> deletedObjFromAutoLoc = newAutoLocObj.getDeletedObj();
		// IDs pending both as new and as deleted cancel out and are removed from every map. For
		// example, new {A,B} and deleted {B,C} leave new {A}, and only C is queued for deletion.
		// Both of the wrapper's maps end up empty, but its log list is copied without being
		// cleared.
		Set<String> newSet = new HashSet<String>(newObjSet.keySet());
		newSet.retainAll(deletedObjFromAutoLoc.keySet());

		Iterator<String> it = newSet.iterator();
		while (it.hasNext()) {
			Object key = it.next();
			newObjSet.remove(key);
			PolicyHandler.newObjectPool.remove(key);
			deletedObjFromAutoLoc.remove(key);
		}
		// deleted obj
		PolicyHandler.dumpObjects(deletedObjFromAutoLoc, deletedObjSet);
		deletedObjFromAutoLoc.clear();
		// log list
		logList.addAll(newAutoLocObj.getLogList());
	}

	/**
	 * Copies the group and agent policies through PolicyHandler.getCopyOfObj and shares the same
	 * groupObject. Pending maps, the log list and lastestT are not carried over. The agent copy is
	 * attached with setAgentPolicyObject, so the clone starts with no new objects.
	 */
	public GroupPolicyObject getClone() throws ConsoleException {
		try {
			SemGroupPolicy newPolicy = (SemGroupPolicy) PolicyHandler
					.getCopyOfObj(_semGroupPolicy);
			GroupPolicyObject newObj = new GroupPolicyObject(newPolicy);
			SemAgentPolicy newAgent = (SemAgentPolicy) PolicyHandler
					.getCopyOfObj(_semAgentPolicy);
			newObj.setAgentPolicyObject(newAgent);
			newObj.setGroupObject(groupObject);
			return newObj;
		} catch (ConsoleException cex) {
			throw cex;
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}

	}

	public void setGroupObject(GroupObject myGroup) {
		groupObject = myGroup;
	}

	public GroupObject getGroupObject() {
		return groupObject;
	}

	public SemClientGroup getClientGroup() {
		return getGroupObject() == null ? null : getGroupObject().getSemClientGroup();
	}
	
	/**
	 * Returns false when no group object is set, as well as for a group that has a parent.
	 */
	public boolean isTopGroup() {
		if (groupObject != null && groupObject.getParentGroup() == null)
			return true;
		return false;
	}

	/**
	 * This is the group policy's ID; the agent policy's ID comes from getAgentPolicyId.
	 */
	public String getId() {
		return _semGroupPolicy.getId();
	}

	public EnforcerNotificationObject getEnforcerNotificationObj() {
		// The optional section may be null and is passed to the wrapper as it is.
		EnforcerClient enfClient = _semAgentPolicy.getOptEnforcerClient();
		return new EnforcerNotificationObject(enfClient);
	}

	public void setEnforcerNotificationObject(EnforcerNotificationObject enforceNotificationObj) {
		_semAgentPolicy.setOptEnforcerClient(enforceNotificationObj.getEnforcerClient());
	}

	public void setRebootOptions(RebootOptions RebootOptionsObject) {
		_semAgentPolicy.setOptRebootOptions(RebootOptionsObject);
	}

	public AgentLogObject getAgentLogObject() {
		Log agentLog = _semAgentPolicy.getLog();
		return new AgentLogObject(agentLog);
	}

	public void setAgentLogObject(AgentLogObject newLogObj) {
		Log agentLog = newLogObj.getLog();
		_semAgentPolicy.setLog(agentLog);
	}

	public Map<String, TopLevelObject> getChangedObject() {
		return changedObjSet;
	}

	public Map<String, TopLevelObject> getDeletedObject() {
		return deletedObjSet;
	}

	public AppAuthenticationObject getAppAuthenticationObject() {
		AppAuthenticationProtection appAuthen = _semAgentPolicy.getOptAppAuthenticationProtection();
		return new AppAuthenticationObject(appAuthen);
	}

	public IDSObject getIDSObject() {
		IDS ids = _semAgentPolicy.getOptIDS();
		return new IDSObject(ids);
	}

	public void setAppAuthentication(AppAuthenticationObject newObj) {
		AppAuthenticationProtection appAuthen = newObj.getAppAuthenticationProtection();
		_semAgentPolicy.setOptAppAuthenticationProtection(appAuthen);
	}

	public void setIDS(IDSObject newObj) {
		// A null argument is ignored here, whereas the other section setters store whatever the
		// wrapper returns.
		if (newObj == null)
			return;
		IDS ids = newObj.getIDS();
		_semAgentPolicy.setOptIDS(ids);
	}

	/**
	 * Three cases: no section gives false, a section without the flag gives true, and otherwise
	 * the stored flag is returned.
	 */
	public boolean getBlockTrafficBeforeStart() {
		PrestartingProtection pProtect = _semAgentPolicy.getOptPrestartingProtection();
		if (pProtect != null) {
			Boolean enable = pProtect.getOptEnable();
			if (enable != null) {
				return enable.booleanValue();
			} else
				return true;
		} else
			return false;
	}

	/**
	 * Compares with the effective value from the getter and writes only on a difference, creating
	 * the section if needed. For example, with no section, setting false returns false and creates
	 * nothing, while setting true creates the section with the flag true.
	 */
	public boolean setBlockTrafficBeforeStart(boolean newValue) {
		boolean oldValue = getBlockTrafficBeforeStart();
		if (oldValue != newValue) {
			PrestartingProtection pProtect = _semAgentPolicy.getOptPrestartingProtection();
			if (pProtect == null) {
				pProtect = new PrestartingProtection();
				_semAgentPolicy.setOptPrestartingProtection(pProtect);
			}
			pProtect.setOptEnable(newValue);
			return true;
		} else
			return false;
	}

	/**
	 * Unlike getBlockTrafficBeforeStart, a missing flag also gives false.
	 */
	public boolean getAllowInitTraffic() {
		PrestartingProtection pProtect = _semAgentPolicy.getOptPrestartingProtection();
		if (pProtect != null) {
			Boolean initTraffic = pProtect.getOptAllowInitTraffic();
			if (initTraffic != null) {
				return initTraffic.booleanValue();
			} else
				return false;
		} else
			return false;
	}

	public boolean setAllowInitTraffic(boolean newValue) {
		boolean oldValue = getAllowInitTraffic();
		if (oldValue != newValue) {
			PrestartingProtection pProtect = _semAgentPolicy.getOptPrestartingProtection();
			if (pProtect == null) {
				pProtect = new PrestartingProtection();
				_semAgentPolicy.setOptPrestartingProtection(pProtect);
			}
			pProtect.setOptAllowInitTraffic(newValue);
			return true;
		} else
			return false;
	}

	/**
	 * Same three cases as getBlockTrafficBeforeStart: no section is false, a section with no flag
	 * is true.
	 */
	public boolean getPreventFromKill() {
		AgentServiceProtection aProtect = _semAgentPolicy.getOptAgentServiceProtection();
		if (aProtect != null) {
			Boolean enable = aProtect.getOptEnable();
			if (enable != null) {
				return enable.booleanValue();
			} else
				return true;
		} else
			return false;
	}

	/**
	 * Writes only when the effective value differs, creating the section on first use.
	 */
	public boolean setPreventFromKill(boolean newValue) {
		boolean oldValue = getPreventFromKill();
		if (oldValue != newValue) {
			AgentServiceProtection aProtect = _semAgentPolicy.getOptAgentServiceProtection();
			if (aProtect == null) {
				aProtect = new AgentServiceProtection();
				_semAgentPolicy.setOptAgentServiceProtection(aProtect);
			}
			aProtect.setOptEnable(newValue);
			return true;
		} else
			return false;
	}

	/**
	 * With no section or no flag, the schema default from a fresh ServerCertificate is returned.
	 */
	public boolean getValidateServerCertificate() {
		ServerCertificate certificate = _semAgentPolicy.getOptServerCertificate();
		if (certificate != null) {
			Boolean enable = certificate.getOptEnableSignatureValidation();
			if (enable != null) {
				return enable.booleanValue();
			}
		}
		return new ServerCertificate().getDefEnableSignatureValidation();
	}

	/**
	 * Follows the same compare, create-if-missing and set pattern as the other boolean setters.
	 */
	public boolean setValidateServerCertificate(boolean newValue) {
		boolean oldValue = getValidateServerCertificate();
		if (oldValue != newValue) {
			ServerCertificate certificate = _semAgentPolicy.getOptServerCertificate();
			if (certificate == null) {
				certificate = new ServerCertificate();
				_semAgentPolicy.setOptServerCertificate(certificate);
			}
			certificate.setOptEnableSignatureValidation(newValue);
			return true;
		} else
			return false;
	}

	public AgentServiceProtection getAgentServiceProtect() {
		return _semAgentPolicy.getOptAgentServiceProtection();
	}

	/**
	 * Takes whatever section the other object's getter returns, including null.
	 */
	public void setAgentServiceProtection(GroupPolicyObject newObj) {
		_semAgentPolicy.setOptAgentServiceProtection(newObj.getAgentServiceProtect());
	}

	public LuContentSelection getLuContentSelection() {
		return _semAgentPolicy.getOptLuContentSelection();
	}

	public void setLuContentSelection(LuContentSelection sel) {
		_semAgentPolicy.setOptLuContentSelection(sel);
	}

	public PrestartingProtection getPrestartingProtection() {
		return _semAgentPolicy.getOptPrestartingProtection();
	}

	/**
	 * Like setAgentServiceProtection, this takes the other object's section as returned, including
	 * null.
	 */
	public void setPrestartingProtection(GroupPolicyObject newObj) {
		_semAgentPolicy.setOptPrestartingProtection(newObj.getPrestartingProtection());
	}

	public List<PolicyLogEvent> getLogList() {
		return logList;
	}

	public String getAgentPolicyId() {
		return _semAgentPolicy.getId();
	}

	/**
	 * The set removes duplicates, so the returned order is not defined. It holds the group policy
	 * ID, the agent policy ID and the IDs of the policies applied at every location.
	 */
	public List<String> getGroupPolicyHistoryCheckId() {
		Set<String> resultSet = new HashSet<String>(3);
		resultSet.add(getId());
		resultSet.add(getAgentPolicyId());
		resultSet.addAll(getPolicyIDList());
		return new ArrayList<String>(resultSet);
	}

	/**
	 * Policy IDs come from configs loaded from the database, one location at a time, and may
	 * repeat across locations.
	 */
	private List<String> getPolicyIDList() {
		List<String> stringList = new ArrayList<String>();
		List<LocationObject> allLocations = null;
		try {
			allLocations = getLocationsFromDB();
		} catch (ConsoleException e1) {
			e1.printStackTrace();
			return stringList;
		}
		for (Iterator<LocationObject> it = allLocations.iterator(); it.hasNext();) {
			LocationObject locObj = it.next();
			AppliedPolicyObject appliedObj = locObj.getAppliedPolicyObject();
			List<ObjInfoObject> objInfoObjs = appliedObj.getAllAppliedPolicyObjInfo();
			for (int i = 0; i < objInfoObjs.size(); i++) {
				ObjInfoObject objInfoObj = objInfoObjs.get(i);
				String id = objInfoObj.getId();
				stringList.add(id);
			}
		}
		return stringList;
	}

	public void setPhysicalFileObject(PhysicalFileObject obj) {
		physicalFileObject = obj;
	}

	public PhysicalFileObject getPhysicalFileObject() {
		return physicalFileObject;
	}

	/**
	 * A missing agent policy or section gives false, while a missing flag falls back to the schema
	 * default.
	 */
	public boolean getAskPwdOpenGui() {
		if (_semAgentPolicy != null) {
			PasswordProtection protection = _semAgentPolicy.getOptPasswordProtection();
			if (protection != null) {
				Boolean ask = protection.getOptAskPwdWhenOpenAgentGUI();
				if (ask == null) {
					ask = protection.getDefAskPwdWhenOpenAgentGUI();
				}
				return ask.booleanValue();
			}
		}
		return false;
	}

	public boolean setAskPwdOpenGui(boolean newValue) {
		boolean oldValue = getAskPwdOpenGui();
		if (oldValue == newValue) {
			// no need to set
			return false;
		}
		// When the section has to be created, all four ask-password flags are set explicitly to
		// false before the requested one is applied. For example, enabling this flag alone leaves
		// exit, profile and uninstall at false rather than at their schema defaults.
		PasswordProtection protection = _semAgentPolicy.getOptPasswordProtection();
		if (protection == null) {
			protection = generationPasswordProtection();
			_semAgentPolicy.setOptPasswordProtection(protection);
			// set default values
			protection.setOptAskPwdWhenExit(Boolean.FALSE);
			protection.setOptAskPwdWhenImportOrExportProfile(Boolean.FALSE);
			protection.setOptAskPwdWhenOpenAgentGUI(Boolean.FALSE);
			protection.setOptAskPwdWhenUninstall(Boolean.FALSE);
		}
		protection.setOptAskPwdWhenOpenAgentGUI(newValue);
		return true;
	}

	/**
	 * Same lookup as getAskPwdOpenGui: false without a section, the schema default without a flag.
	 */
	public boolean getAskPwdUninstall() {
		if (_semAgentPolicy != null) {
			PasswordProtection protection = _semAgentPolicy.getOptPasswordProtection();
			if (protection != null) {
				Boolean value = protection.getOptAskPwdWhenUninstall();
				if (value == null) {
					value = protection.getDefAskPwdWhenUninstall();
				}
				return value.booleanValue();
			}
		}
		return false;
	}

	public boolean setAskPwdUninstall(boolean newValue) {
		boolean oldValue = getAskPwdUninstall();
		if (oldValue == newValue) {
			// no need to set
			return false;
		}
		// As in setAskPwdOpenGui, a new section starts with all four flags false.
		PasswordProtection protection = _semAgentPolicy.getOptPasswordProtection();
		if (protection == null) {
			protection = generationPasswordProtection();
			_semAgentPolicy.setOptPasswordProtection(protection);
			// set default values
			protection.setOptAskPwdWhenExit(Boolean.FALSE);
			protection.setOptAskPwdWhenImportOrExportProfile(Boolean.FALSE);
			protection.setOptAskPwdWhenOpenAgentGUI(Boolean.FALSE);
			protection.setOptAskPwdWhenUninstall(Boolean.FALSE);
		}
		protection.setOptAskPwdWhenUninstall(newValue);
		return true;
	}

	/**
	 * Same lookup order as the other ask-password getters.
	 */
	public boolean getAskPwdExit() {
		if (_semAgentPolicy != null) {
			PasswordProtection protection = _semAgentPolicy.getOptPasswordProtection();
			if (protection != null) {
				Boolean value = protection.getOptAskPwdWhenExit();
				if (value == null) {
					value = protection.getDefAskPwdWhenExit();
				}
				return value.booleanValue();
			}
		}
		return false;
	}

	public boolean setAskPwdExit(boolean newValue) {
		boolean oldValue = getAskPwdExit();
		if (oldValue == newValue) {
			// no need to set
			return false;
		}
		// Creates the section with all flags false if it is missing, then applies only the exit
		// flag.
		PasswordProtection protection = _semAgentPolicy.getOptPasswordProtection();
		if (protection == null) {
			protection = generationPasswordProtection();
			_semAgentPolicy.setOptPasswordProtection(protection);
			// set default values
			protection.setOptAskPwdWhenExit(Boolean.FALSE);
			protection.setOptAskPwdWhenImportOrExportProfile(Boolean.FALSE);
			protection.setOptAskPwdWhenOpenAgentGUI(Boolean.FALSE);
			protection.setOptAskPwdWhenUninstall(Boolean.FALSE);
		}
		protection.setOptAskPwdWhenExit(newValue);
		return true;
	}

	/**
	 * Same lookup order as the other ask-password getters.
	 */
	public boolean getAskPwdProfile() {
		if (_semAgentPolicy != null) {
			PasswordProtection protection = _semAgentPolicy.getOptPasswordProtection();
			if (protection != null) {
				Boolean value = protection.getOptAskPwdWhenImportOrExportProfile();
				if (value == null) {
					value = protection.getDefAskPwdWhenImportOrExportProfile();
				}
				return value.booleanValue();
			}
		}
		return false;
	}

	public boolean setAskPwdProfile(boolean newValue) {
		boolean oldValue = getAskPwdProfile();
		if (oldValue == newValue) {
			// no need to set
			return false;
		}
		// Creates the section with all flags false if it is missing, then applies only the profile
		// flag.
		PasswordProtection protection = _semAgentPolicy.getOptPasswordProtection();
		if (protection == null) {
			protection = generationPasswordProtection();
			_semAgentPolicy.setOptPasswordProtection(protection);
			// set default values
			protection.setOptAskPwdWhenExit(Boolean.FALSE);
			protection.setOptAskPwdWhenImportOrExportProfile(Boolean.FALSE);
			protection.setOptAskPwdWhenOpenAgentGUI(Boolean.FALSE);
			protection.setOptAskPwdWhenUninstall(Boolean.FALSE);
		}
		protection.setOptAskPwdWhenImportOrExportProfile(newValue);
		return true;
	}

	/**
	 * Returns the stored hash, not a plain value, or null when there is no agent policy or
	 * section.
	 */
	public String getPassword() {
		if (_semAgentPolicy != null) {
			PasswordProtection protection = _semAgentPolicy.getOptPasswordProtection();
			if (protection != null) {
				return protection.getOptPasswordHash();
			}
		}
		return null;
	}

	public boolean setPassword(String newValue) {
		String oldValue = getPassword();
		if (oldValue == null && newValue == null)
			return false;

		// The new value is compared with the stored value as they are.
		if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
			// no need to set
			return false;
		}
		// A section created here gets no ask-password flags set, unlike in the ask-password
		// setters.
		PasswordProtection protection = _semAgentPolicy.getOptPasswordProtection();
		if (protection == null) {
			protection = generationPasswordProtection();
			_semAgentPolicy.setOptPasswordProtection(protection);
		}
		// A non-null value is stored as Utility.calculateHash of it, while null clears the stored
		// hash.
		if (newValue != null) {
			protection.setOptPasswordHash(Utility.calculateHash(newValue));
		} else {
			protection.setOptPasswordHash(null);
		}
		return true;
	}

	public PasswordProtection getPasswordProtection() {
		return _semAgentPolicy.getOptPasswordProtection();
	}

	/**
	 * For log the all the password protection properties together, set the
	 * whole object directly
	 * 
	 * @param protection
	 */
	public void setPasswordProtection(PasswordProtection protection) {
		_semAgentPolicy.setOptPasswordProtection(protection);
	}

	public CommunicationObject getCommunicationObject() {
		Communication com1 = _semAgentPolicy.getCommunication();
		return new CommunicationObject(com1);
	}

	public void setCommunicationObject(CommunicationObject comObj) {
		Communication com1 = comObj.getCommunication();
		_semAgentPolicy.setCommunication(com1);
	}

	public ExternalCommunicationObject getExternalCommunicationObject() {
		// A missing section is created and stored before wrapping, so the wrapper always has one.
		ExternalCommunication externalComm = _semAgentPolicy.getOptExternalCommunication();
		if (externalComm == null) {
			externalComm = new ExternalCommunication();
			_semAgentPolicy.setOptExternalCommunication(externalComm);
		}
		return new ExternalCommunicationObject(externalComm);
	}

	public void setExternalCommunicationObject(ExternalCommunicationObject comObj) {
		ExternalCommunication com1 = comObj.getExternalCommunication();
		_semAgentPolicy.setOptExternalCommunication(com1);
	}

	public TamperProtectionPolicy getTamperProtectionPolicy() throws ConsoleException {
		TamperProtectionPolicy policy = _semAgentPolicy.getOptTamperProtectionPolicy();
		try {
			// A missing policy is created with a freshly generated GUID string as its ID and
			// stored. Any exception from generation is wrapped in ConsoleException.
			if (policy == null) {
				policy = new TamperProtectionPolicy();
				GUIDGenerator gen = new GUIDGenerator();
				policy.setId(gen.getGUIDString());
				_semAgentPolicy.setOptTamperProtectionPolicy(policy);
			}
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
		return policy;
	}

	public void setTamperProtectionPolicy(TamperProtectionPolicy tpObj) {
		_semAgentPolicy.setOptTamperProtectionPolicy(tpObj);
	}

	public OverflowObject getOverflowObject() {
		BufferOverrunProtection overrun = _semAgentPolicy.getOptBufferOverrunProtection();
		return new OverflowObject(overrun);
	}

	public void setOverflowObject(OverflowObject newObj) {
		_semAgentPolicy.setOptBufferOverrunProtection(newObj.getBufferOverrunProtection());
	}

	/**
	 * Adopts the other object's group and agent policies, reloads _inheritance, and merges its
	 * pending new and deleted objects. New-and-deleted IDs cancel out as in setAutoLocation. The
	 * other object's changed objects are not merged, and its new and deleted maps are emptied.
	 */
	public void setGroupPolicyObject(GroupPolicyObject newOne) {
		_semGroupPolicy = newOne.getSemGroupPolicyObject();
		_semAgentPolicy = newOne.getSemAgentPolicyObject();
		_inheritance = _semGroupPolicy.getInheritance();
		// all new object
		Map<String, TopLevelObject> newObjFromAutoLoc = newOne.getNewObject();
		PolicyHandler.dumpObjects(newObjFromAutoLoc, newObjSet);
		PolicyHandler.dumpObjects(newObjSet, PolicyHandler.newObjectPool);
		newObjFromAutoLoc.clear();
		// drop objects that were both added and deleted
		Map<String, TopLevelObject> deletedObjFromAutoLoc = newOne.getDeletedObject();
		Set<String> newSet = new HashSet<String>(newObjSet.keySet());
		newSet.retainAll(deletedObjFromAutoLoc.keySet());

		Iterator<String> it = newSet.iterator();
		while (it.hasNext()) {
			Object key = it.next();
			newObjSet.remove(key);
			PolicyHandler.newObjectPool.remove(key);
			deletedObjFromAutoLoc.remove(key);
		}
		// deleted obj
		PolicyHandler.dumpObjects(deletedObjFromAutoLoc, deletedObjSet);
		deletedObjFromAutoLoc.clear();
		// log list
		logList.addAll(newOne.getLogList());
	}

	public void setComputerLockdownProtectionObject(ComputerLockdownProtectionObject lockdownObj) {
		ComputerLockdownProtection lockdown = lockdownObj.getComputerLockdownProtection();
		_semAgentPolicy.setOptComputerLockdownProtection(lockdown);
	}

	public ComputerLockdownProtectionObject getComputerLockdownProtectionObject() {
		ComputerLockdownProtection lockdown = _semAgentPolicy.getOptComputerLockdownProtection();
		return new ComputerLockdownProtectionObject(lockdown);
	}

	public AppliedPolicyObject getDefaultLocationAppliedPolicy() throws ConsoleException {
		// The AutoLocation is wrapped and then unwrapped again, so PolicyHandler chooses the
		// default location from the raw schema object.
		LocationObject defaultLoc = PolicyHandler.getDefaultLocation(getAutoLocation()
				.getAutoLocation());
		return defaultLoc.getAppliedPolicyObject();
	}

	public boolean hasChanged(GroupPolicyObject newGpObj) {
		// This recomputes the other object's maximum, raising its own lastestT, and compares it
		// with this object's stored value. That stored value is -1 unless calculateLastestT has
		// run on this instance.
		long newLastestT = newGpObj.calculateLastestT();
		if (newLastestT != lastestT) {
			System.out.println("Old Lastest T:" + lastestT);
			System.out.println("New Lastest T:" + newLastestT);
			System.out.println("Changed Object:" + newGpObj.latestObject.getObjectTypeName());
		}
		return newLastestT != lastestT;
	}

	public OptimizationSettings getOptimizationSettings() {
		OptimizationSettings opSettings = _semAgentPolicy.getOptOptimizationSettings();
		// A missing section is created with an empty SpiffyStart and stored.
		if (opSettings == null) {
			opSettings = new OptimizationSettings();
			opSettings.setSpiffyStart(new SpiffyStart());
			_semAgentPolicy.setOptOptimizationSettings(opSettings);
		}
		return opSettings;
	}

	public void setOptimizationSettings(OptimizationSettings opSettings) {
		_semAgentPolicy.setOptOptimizationSettings(opSettings);
	}

	public boolean isPolicyEditable(boolean isSharedPolicy) {
		// An inheriting group is never editable. A shared policy needs the current user's
		// EDIT_SHARED_POLICIES permission. Otherwise the group must not be read-only, which
		// requires groupObject to be set.
		if (this.isInherit())
		    return false;
		if (isSharedPolicy) {
			AuthorizationManager manager = AuthorizationManager.getInstance();
			PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
			return manager.checkPermission(context, AuthorizationManager.PolicyPermission.EDIT_SHARED_POLICIES);
		} else {
			return ! this.getGroupObject().isReadOnly();
		}
	}
	
	/**
	 * Compute the groupPolicyMode for sharing based on the inherit state of the object.
	 * @return INHERIT when inheriting from the parent, otherwise LOCAL
	 */
	public GroupPolicyPermission.GroupPolicyMode getGroupPolicyMode() {
		return ((this.isInherit()) ? GroupPolicyPermission.GroupPolicyMode.INHERIT : GroupPolicyPermission.GroupPolicyMode.LOCAL);
	}
}
