/*
 * Wraps a group's SemGroupPolicy and its linked SemAgentPolicy so console screens can read and
 * edit the agent policy's sections through typed getters and setters. Several getters create and
 * attach a missing optional section, so even reading can change the policy. Edits are tracked in
 * three id-keyed maps (new, changed, deleted), and new and changed entries are mirrored into
 * PolicyHandler's shared pools; PolicyLogEvent entries are gathered alongside. calculateLastestT
 * walks the policy trees, including referenced location configs, and keeps the largest T;
 * hasChanged compares another instance's result against this one's stored value. Most agent-policy
 * members dereference semAgentPolicy, so an agent policy must be attached first.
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
import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.BufferOverrunProtection;
import com.ralrora.scm.common.configobject.schema.CloudAppliedPolicyArray;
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
import com.ralrora.scm.common.configobject.schema.PerformanceSettings;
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
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class GroupPolicyObject extends AbstractUIObject
{
	
	public static final String MODE_LOCAL="USE_LOCAL";
	public static final String MODE_INHERIT="USE_PARENT";
	
	
	private SemGroupPolicy semGroupPolicy;
	private SemAgentPolicy semAgentPolicy;
	/**
	 * Cached from semGroupPolicy by the constructor, setSemGroupPolicy and setGroupPolicyObject;
	 * isInherit and setInherit read and write the mode through this reference.
	 */
	private Inheritance inheritance;
	/**
	 * Objects created during this edit session, keyed by id and mirrored into PolicyHandler's new
	 * object pool; deleteObject drops entries here instead of recording them as deleted.
	 */
	private Map<String,TopLevelObject> newObjSet=new HashMap<String,TopLevelObject>();
	/**
	 * Objects removed during editing that were not created in this session; unlike the other two
	 * maps this one has no pool mirror.
	 */
	private Map<String,TopLevelObject> deletedObjSet=new HashMap<String,TopLevelObject>();
	private GroupObject groupObject;
	/**
	 * Edited objects that already existed; entries leave this map and the changed pool when the
	 * same id is deleted.
	 */
	private Map<String,TopLevelObject> changedObjSet=new HashMap<String,TopLevelObject>();
	private List<PolicyLogEvent> logList=new Vector<PolicyLogEvent>();
	private PhysicalFileObject physicalFileObject=new PhysicalFileObject();
	/**
	 * Largest T seen so far; -1 until calculateLastestT runs, and hasChanged compares against this
	 * stored value.
	 */
	private long lastestT=-1;
	/**
	 * Object whose T last raised the running maximum in getLatestT; only hasChanged reads it, to
	 * print the changed type.
	 */
	private ConfigObject latestObject;

	/**
	 * Leaves semAgentPolicy null, so callers must attach one with addAgentPolicyObject or
	 * setAgentPolicyObject before using the agent-policy members.
	 */
	public GroupPolicyObject(SemGroupPolicy semPolicy){
		this.semGroupPolicy=semPolicy;
		this.inheritance=this.semGroupPolicy.getInheritance();
	}
	
	/**
	 * Installs an agent policy as a new object and points the group policy's SemAgentPolicyLink
	 * reference at its id. Passing the instance already held is a no-op, because the test compares
	 * references.
	 */
	public void addAgentPolicyObject(SemAgentPolicy agentPolicy){
		ConsoleAssertion.runAssert(agentPolicy==null,"null agent Policy");
		// The null test is redundant with the inequality but harmless; any different instance,
		// even an equal copy, is treated as a replacement.
		if(this.semAgentPolicy==null||this.semAgentPolicy!=agentPolicy){
			this.newObjSet.put(agentPolicy.getId(),agentPolicy);
			//update pool
			PolicyHandler.addToNewObjectPool(agentPolicy.getId(),agentPolicy);
			this.semAgentPolicy=agentPolicy;
			// Reuses the existing link reference when PolicyHandler finds one, so the group policy
			// never ends up with two agent policy links.
			ObjReference obj=PolicyHandler.getSemAgentPolicyReference(this.semGroupPolicy);
			if(obj!=null){
				obj.setTargetId(this.semAgentPolicy.getId());
			}else{
				obj=new ObjReference();
				obj.setName("SemAgentPolicyLink");
				obj.setTargetId(this.semAgentPolicy.getId());
				obj.setTargetType("SemAgentPolicy");
				this.semGroupPolicy.addObjReference(obj);
			}
		}
	}
	
	/**
	 * Clears only the local map; entries already pushed to PolicyHandler's new object pool stay
	 * there.
	 */
	public void clearNewObject()
	{
		this.newObjSet.clear();
	}
	
	/**
	 * PolicyHandler.updateObject decides where the object goes between the new and changed maps.
	 */
	public void addChangedObject(TopLevelObject obj)
	{
		PolicyHandler.updateObject(obj, this.newObjSet, this.changedObjSet);
		//update pool
		if (!PolicyHandler.newObjectPoolContainsKey(obj.getId())){
			PolicyHandler.addToChangedObjectPool(obj.getId(), obj);
		}else{
			PolicyHandler.addToNewObjectPool(obj.getId(), obj);
		}
		
	}
	
	/**
	 * Cancels pending work for an object: one created this session is simply forgotten, while an
	 * existing one is queued as deleted. In both cases any changed entry for the id is dropped.
	 */
	public void deleteObject(TopLevelObject deletedObj)
	{
		//update new object pool
		String key=deletedObj.getId();
		if(this.newObjSet.containsKey(key)){
			this.newObjSet.remove(key);
			//update pool
			PolicyHandler.removeFromNewObjectPool(key);
		}else{
			this.deletedObjSet.put(key,deletedObj);
		}
		
		this.changedObjSet.remove(key);
		//update pool
		PolicyHandler.removeFromChangedObjectPool(key);
	}
	
	/**
	 * Takes ownership of the caller's new objects: they are added to this object's map and to the
	 * pool, then the caller's map is emptied.
	 */
	public void addNewObjSet(Map<String,TopLevelObject> set){
		PolicyHandler.dumpObjects(set,this.newObjSet);
		//update pool
		PolicyHandler.dumpObjects(set,PolicyHandler.getNewObjectPool());
		set.clear();
	}
	
	/**
	 * Same hand-over as addNewObjSet for changed objects; the caller's map is emptied afterwards.
	 */
	public void addChangedObjSet(Map<String,TopLevelObject> set){
		PolicyHandler.dumpObjects(set,this.changedObjSet);
		//update pool
		PolicyHandler.dumpObjects(set,PolicyHandler.getChangedObjectPool());
		set.clear();
	}
	
	/**
	 * Unlike the two methods above, this leaves the caller's map intact and updates no pool.
	 */
	public void addDeletedObjSet(Map<String,TopLevelObject> set){
		PolicyHandler.dumpObjects(set,this.deletedObjSet);
	}
	
	public void addLog(int eventId,String ownerId,String desc){
		this.logList.add(new PolicyLogEvent(eventId,ownerId,desc));
	}
	
	/**
	 * The owner GUID in the object's metadata becomes the log owner id; when it is null or an
	 * empty string, the object's own id is used instead.
	 */
	public void addLog(int eventId,TopLevelObject topLevelObject,String desc){
		String ownerId=null;
		MetadataAttributes attributes=topLevelObject.getMetadataAttributes();
		GUID owner=attributes.getOwner();
		if(owner!=null){
			ownerId=owner.toString();
		}
		if(ownerId==null||ownerId.length()==0)
			ownerId=topLevelObject.getId();
		this.logList.add(new PolicyLogEvent(eventId,ownerId,desc));
	}
	
	public void addLogList(List<PolicyLogEvent> list){
		this.logList.addAll(list);
	}
	

	
	/**
	 * Folds the agent policy tree and then the inheritance tree into the stored maximum. The
	 * maximum starts from the previous value, so it never goes down: a stored 100 with trees at
	 * most 90 still returns 100. It needs semAgentPolicy set, because getLatestT reads T from the
	 * object passed.
	 */
	public long calculateLastestT(){
		this.lastestT=getLatestT(this.semAgentPolicy,this.lastestT);
		this.lastestT=getLatestT(this.semGroupPolicy.getInheritance(),this.lastestT);
		return this.lastestT;
	}
	
	/**
	 * Clones the given applied policy, gives the clone its own duplicates of every local policy,
	 * and attaches the clone to newLoc. The copyPolicies step works only on the clone.
	 */
	public void copyAppliedPoliciesToLocation(AppliedPolicyObject appliedPolicy,LocationObject newLoc) throws ConsoleException{
		AppliedPolicyObject copyOfDefault=appliedPolicy.getClone();
		copyPolicies(copyOfDefault);
		newLoc.setAppliedPolicyObject(copyOfDefault);
	}
	
	/**
	 * A paste forces local mode first, because an inherited group does not use its own agent
	 * policy; the mode change and the paste are logged separately with event id 2.
	 */
	public void pasteAgentPolicy(AgentPolicyObject newPolicy){
		if(this.isInherit()){
			this.setInherit(false);
			String desc=MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","GroupPolicyObject.InheritanceStatusChanged");
			addLog(2,this.getId(),desc);
		}
		addAgentPolicyObject(newPolicy.getSemAgentPolicy());
		// Takes over the pasted policy's new objects; that map is emptied by addNewObjSet.
		addNewObjSet(newPolicy.getNewObjSet());
		String desc=MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","GroupPolicyObject.PasteAgentPolicy");
		addLog(2,this.getId(),desc);
	}
	
	private PasswordProtection generationPasswordProtection(){
		return new PasswordProtection();
	}
	
	/**
	 * Replaces each local policy in appPolicy with a fresh duplicate, while shared (non-local)
	 * entries are left as they are. The objects left in newObjs by duplicateObject are registered
	 * with DataobjectManager before the copy itself.
	 */
	private void copyPolicies(AppliedPolicyObject appPolicy) throws ConsoleException{
		List<PolicyInt> policies=appPolicy.getAllAppliedPolicyFromDB();
		Iterator<PolicyInt> itr=policies.iterator();
		while(itr.hasNext()){
			PolicyInt pi=itr.next();
			if(pi.isLocalPolicy()){
				try{
				TopLevelObject policy=pi.getSchemaObj();
				WashIDHandler idHandler=new WashIDHandler();
				Map<String,TopLevelObject> newObjs=new HashMap<String,TopLevelObject>();
				TopLevelObject copy=(TopLevelObject)idHandler.duplicateObject(policy,newObjs);
				Iterator<TopLevelObject> iter=newObjs.values().iterator();
				while(iter.hasNext()){
					TopLevelObject topLevelObject=iter.next();
					DataobjectManager.getInstance().addObject(topLevelObject);
				}
				DataobjectManager.getInstance().addObject(copy);
				// The entry is removed and re-added, not edited in place, so appPolicy records it
				// as a new local policy that now points at the copy.
				appPolicy.removePolicy(pi,false);
				pi.setSchemaObj(copy);
				appPolicy.addNewLocalPolicy(pi);
				}catch(Exception e){
					throw new ConsoleException(e);
				}
			}
		}
	}
	
	/**
	 * Get the latest T on GroupPolicy and AgentPolicy
	 * and Following All Children
	 */
	private long getLatestT(ConfigObject configObject,long curT){
	   //collect the object Reference to be got
		HashMap<String,ObjReference> objRefMap=new HashMap<String,ObjReference>();
		// First pass: scans configObject's own subtree and collects references to
		// SemLocationConfig objects without following them.
		curT=getLatestT(configObject,curT,objRefMap);
		
		// Second pass: loads every referenced location config in one call and recurses into each,
		// which in turn scans its own references. For example, an agent tree with a maximum of 50
		// that references a location whose tree reaches 70 yields 70.
		if(!objRefMap.isEmpty()){
			//get the sublocation and applied policy parts
  			ArrayList<String> idList=new ArrayList<String>(objRefMap.keySet());
  			try{
  				List<TopLevelObject> objects=DataobjectManager.getInstance().getMutipleObjectById(idList);
  				Iterator<TopLevelObject> itr=objects.iterator();
  				while(itr.hasNext()){
  					TopLevelObject subObj=itr.next();
  					curT=getLatestT(subObj,curT);
  				}
  			}catch(ConsoleException e){
  				ConsoleLogger.log(e.getMessage());
  			}
		}
		return curT;
	}
	
	/**
	 * only collect the share location refer in current config
	 * no further search to avoid endless search
	 */
	private long getLatestT(ConfigObject configObject,long curT,HashMap<String,ObjReference> objRefMap){
		//compare current configObject
		long newT=configObject.getT();
		// The strict comparison means that on a tie the object visited first stays as
		// latestObject.
		if(curT<newT){
			curT=newT;
			this.latestObject=configObject;
		}
		//save the objreference object for later process
		if ((Object)configObject instanceof ObjReference){
			ObjReference objRef=(ObjReference)(Object)configObject;
			String objType=objRef.getTargetType();
			String objId=objRef.getTargetId();
			// Only location config references are gathered; keying by target id collapses repeated
			// references to the same location into one load.
			if(objType.equals("SemLocationConfig")){
				objRefMap.put(objId,objRef);
			}

		}
		
		// Depth-first walk over every child; each child must be a ConfigObject, or the cast throws
		// ClassCastException.
		List<AbstractSchema> children=configObject.getChildren();
		Iterator<AbstractSchema> iterator=children.iterator();
		while(iterator.hasNext()){
			AbstractSchema child=iterator.next();
			//get latest if there is child
			curT=getLatestT((ConfigObject)child,curT,objRefMap);
		}
		
		return curT;
	}


	
	/**
	 * Swaps the group policy and refreshes the cached inheritance; the agent policy, the pending
	 * maps and the logs are left unchanged.
	 */
	public void setSemGroupPolicy(SemGroupPolicy semPolicy){
		this.semGroupPolicy=semPolicy;
		this.inheritance=this.semGroupPolicy.getInheritance();
	}
	
	/**
	 * Attaches the agent policy without recording it as new and without rewriting the group
	 * policy's link reference; getClone relies on this.
	 */
	public void setAgentPolicyObject(SemAgentPolicy agentPolicy){
		ConsoleAssertion.runAssert(agentPolicy==null,"null agent Policy");
		if(this.semAgentPolicy==null||this.semAgentPolicy!=agentPolicy){
			this.semAgentPolicy=agentPolicy;
		}
	}

	
	/**
	 * Returns the live map, so callers that change it change this object's pending state.
	 */
	public Map<String,TopLevelObject> getNewObject()
	{
		return this.newObjSet;
	}
	
	/**
	 * An unset mode does not equal USE_PARENT, so a null mode counts as local.
	 */
	public boolean isInherit(){
		Integer mode=this.inheritance.getMode();
		return Inheritance.USE_PARENT.equals(mode);
	}
	
	/**
	 * Returns true only when the mode actually flipped. It writes no log and tracks no object;
	 * pasteAgentPolicy does its own logging.
	 */
	public boolean setInherit(boolean isInherit){
		boolean oldInherit=this.isInherit();
		if(isInherit!=oldInherit){
			Integer mode=isInherit?Inheritance.USE_PARENT:Inheritance.USE_LOCAL;
			this.inheritance.setMode(mode);
			return true;
		}else return false;
	}
	
	/**
	 * Needs groupObject to be set; the name comes from the group, not from the policy.
	 */
	public String getGroupName(){
		String name=this.groupObject.getName();
		ConsoleAssertion.runAssert(name==null,"No Group Name in SemGroupPolicy. Policy ID is:"+this.semGroupPolicy.getId());
		return name;
	
	}
	
	/**
	 * Builds location wrappers from the in-memory Location entries, in list order, without loading
	 * their configs; the default flag comes from comparing each entry with the default location
	 * id.
	 */
	public List<LocationObject> getLocations() throws ConsoleException{
		AutoLocation auLocation=semAgentPolicy.getAutoLocation();
		LocationArray locArrayObj=auLocation.getLocationArray();
		String defLocationId=locArrayObj.getDefaultLocation();
		Vector<Location> locs=locArrayObj.getLocation();
		List<LocationObject> locArray=new ArrayList<LocationObject>();
		for(int i=0;i<locs.size();i++){
			Location curLoc=locs.get(i);
			boolean isDefault= PolicyHandler.isDefaultLocation(curLoc,defLocationId);
			locArray.add(new LocationObject(curLoc,isDefault,false));
		}
		return locArray;
	}
	
	/**
	 * Loads all referenced location configs in a single batch, then pairs them with their Location
	 * entries. A location whose config is not returned, or is not a SemLocationConfig, is left
	 * out, so the result can be shorter than the location list.
	 */
	public List<LocationObject> getLocationsFromDB() throws ConsoleException{
		AutoLocation auLocation=semAgentPolicy.getAutoLocation();
		LocationArray locArrayObj=auLocation.getLocationArray();
		String defLocation=locArrayObj.getDefaultLocation();
		Vector<Location> locs=locArrayObj.getLocation();
		List<LocationObject> locArray=new ArrayList<LocationObject>();
		
		ArrayList<String> idList=new ArrayList<String>();
		for(int i=0;i<locs.size();i++){
			Location curLoc=locs.get(i);
			ObjReference refer=curLoc.getObjReference();
			idList.add(refer.getTargetId());
		}
		List<TopLevelObject> objects=DataobjectManager.getInstance().getMutipleObjectById(idList);
		HashMap<String,SemLocationConfig> idSemLocationMap=new HashMap<String,SemLocationConfig>();
		for(TopLevelObject o:objects){
			if(o instanceof SemLocationConfig){
				idSemLocationMap.put(o.getId(),(SemLocationConfig)o);
			}
		}
		for(int i=0;i<locs.size();i++){
			Location curLoc=locs.get(i);
			boolean isDefault= PolicyHandler.isDefaultLocation(curLoc,defLocation);
			ObjReference refer=curLoc.getObjReference();
			SemLocationConfig semLocConfig=idSemLocationMap.get(refer.getTargetId());
			if(semLocConfig!=null){
				locArray.add(new LocationObject(curLoc,semLocConfig,isDefault));
			}
		}
		return locArray;
	}
	
	public AutoLocationObject getAutoLocation() throws ConsoleException{
		AutoLocation auLocation=this.semAgentPolicy.getAutoLocation();
		return new AutoLocationObject(auLocation);
	}
	
	/**
	 * Creates and attaches an empty RebootOptions when none exists, so the caller always gets a
	 * section that is part of the policy.
	 */
	public RebootOptions getRebootOptions() throws ConsoleException{
		RebootOptions rebootOptions=semAgentPolicy.getOptRebootOptions();
		if(rebootOptions==null){
			rebootOptions=new RebootOptions();
			semAgentPolicy.setOptRebootOptions(rebootOptions);
		}
		return rebootOptions;
	}
	
	public SemGroupPolicy getSemGroupPolicyObject(){
		return this.semGroupPolicy;
	}
	
	public SemAgentPolicy getSemAgentPolicyObject(){
		return this.semAgentPolicy;
	}

	
	/**
	 * Adopts an edited auto-location and merges its pending objects. Ids that are both new here
	 * and deleted by the editor cancel out: they leave the new map and the pool and are never
	 * queued as deleted. For example, new {A,B} and deleted {B,C} leave A new and queue only C.
	 * Both maps of newAutoLocObj end up empty.
	 */
	public void setAutoLocation(AutoLocationObject newAutoLocObj){
		ConsoleAssertion.runAssert(newAutoLocObj==null,"Null newAutoLocObj");
		this.semAgentPolicy.setAutoLocation(newAutoLocObj.getAutoLocation());
		Map<String,TopLevelObject> newObjFromAutoLoc=newAutoLocObj.getNewObjSet();
		PolicyHandler.dumpObjects(newObjFromAutoLoc,this.newObjSet);
		//update pool
		PolicyHandler.dumpObjects(this.newObjSet,PolicyHandler.getNewObjectPool());
		newObjFromAutoLoc.clear();
		Map<String,TopLevelObject> deletedObjFromAutoLoc=newAutoLocObj.getDeletedObj();
		Set<String> newSet=new HashSet<String>(this.newObjSet.keySet());
		newSet.retainAll(deletedObjFromAutoLoc.keySet());
		Iterator<String> it=newSet.iterator();
		while(it.hasNext()){
			String key=it.next();
			this.newObjSet.remove(key);
			PolicyHandler.removeFromNewObjectPool(key);
			deletedObjFromAutoLoc.remove(key);
		}
		PolicyHandler.dumpObjects(deletedObjFromAutoLoc,this.deletedObjSet);
		deletedObjFromAutoLoc.clear();
		this.logList.addAll(newAutoLocObj.getLogList());
	}
	

	/**
	 * The copy gets its own copies of both policies but shares the same GroupObject. It starts
	 * with empty pending maps, no logs, lastestT of -1 and a fresh PhysicalFileObject.
	 */
	public GroupPolicyObject getClone() throws ConsoleException {
		try{
			SemGroupPolicy newPolicy=(SemGroupPolicy)PolicyHandler.getCopyOfObj(this.semGroupPolicy);
			GroupPolicyObject newObj=new GroupPolicyObject(newPolicy);
			SemAgentPolicy newAgent=(SemAgentPolicy)PolicyHandler.getCopyOfObj(this.semAgentPolicy);
	
			newObj.setAgentPolicyObject(newAgent);
			newObj.setGroupObject(this.groupObject);
			return newObj;
		}catch(ConsoleException cex){
			throw cex;
		}catch(Exception ex){
			throw new ConsoleException(ex);
		}
	}
	
	public void setGroupObject(GroupObject myGroup){
		this.groupObject=myGroup;
	}
	
	public GroupObject getGroupObject(){
		return this.groupObject;
	}

	/**
	 * The serial numbers of the group's policy (see GroupObject.getSerialNumbers): [0] profile
	 * serial number, [1] date of the last policy change, [2] signature file serial number, null
	 * when the group has none. All null without a group.
	 */
	public String[] prepareSerialNumber(){
		// A fresh array of three nulls stands for a policy with no group.
		if(getGroupObject() == null){
			return new String[3];
		}
		String[] serialNumbers = getGroupObject().getSerialNumbers();
		// An empty signature serial number is turned into null, and this change is made in the
		// array that getSerialNumbers returned.
		if(serialNumbers[2] != null && serialNumbers[2].length() == 0){
			serialNumbers[2] = null;
		}
		return serialNumbers;
	}

	public SemClientGroup getClientGroup(){
		return (getGroupObject()==null)?null:getGroupObject().getSemClientGroup();
	}

	/**
	 * Without a group the answer is false; otherwise it is true only for a group that has no
	 * parent group.
	 */
	public boolean isTopGroup()
	{
		if (groupObject == null)
		{
			return false;
		}
		if(groupObject.getParentGroup()==null){
			return true;
		}else{
			return false;
		}
	}

	public String getId() {
		return this.semGroupPolicy.getId();
	}
	
	/**
	 * Wraps whatever enforcer section is present, which may be null; unlike getRebootOptions,
	 * nothing is created here.
	 */
	public EnforcerNotificationObject getEnforcerNotificationObj() {
		EnforcerClient enfClient=this.semAgentPolicy.getOptEnforcerClient();
		return new EnforcerNotificationObject(enfClient);
	}

	public void setEnforcerNotificationObject(EnforcerNotificationObject enforceNotificationObj) {
		this.semAgentPolicy.setOptEnforcerClient(enforceNotificationObj.getEnforcerClient());
	}

	public void setRebootOptions(RebootOptions rebootOptionsObject) {
		this.semAgentPolicy.setOptRebootOptions(rebootOptionsObject);		
	}


	public AgentLogObject getAgentLogObject() {
		Log agentLog=semAgentPolicy.getLog();
		return new AgentLogObject(agentLog);
	}


	
	public void setAgentLogObject(AgentLogObject newLogObj){
		Log agentLog=newLogObj.getLog();
		this.semAgentPolicy.setLog(agentLog);
	}

	public Map<String,TopLevelObject> getChangedObject() {
		
		return this.changedObjSet;
	}

	public Map<String,TopLevelObject> getDeletedObject() {
		
		return this.deletedObjSet;
	}

	public AppAuthenticationObject getAppAuthenticationObject() {
		AppAuthenticationProtection appAuthen=this.semAgentPolicy.getOptAppAuthenticationProtection();
		return new AppAuthenticationObject(appAuthen);
	}


	public IDSObject getIDSObject() {
		IDS ids=this.semAgentPolicy.getOptIDS();
		return new IDSObject(ids);
	}

	public void setAppAuthentication(AppAuthenticationObject newObj) {
		AppAuthenticationProtection appAuthen=newObj.getAppAuthenticationProtection();
		this.semAgentPolicy.setOptAppAuthenticationProtection(appAuthen);
	}
	

	/**
	 * A null argument is ignored here, whereas the other section setters pass their value straight
	 * through.
	 */
	public void setIDS(IDSObject newObj) {
		if(newObj==null) return;
		IDS ids=newObj.getIDS();
		this.semAgentPolicy.setOptIDS(ids);
	}
	
	/**
	 * Whether traffic is blocked before the agent starts; an unset value counts as enabled.
	 */
	public boolean getBlockTrafficBeforeStart() {
		// A missing section reads as false, while a section with an unset flag reads as true, as
		// the comment above states.
		PrestartingProtection protection=semAgentPolicy.getOptPrestartingProtection();
		if(protection!=null){
			Boolean enable=protection.getOptEnable();
			if(enable!=null){
				return enable.booleanValue();
			}else{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Writes only when the value differs from what getBlockTrafficBeforeStart reports, and creates
	 * the section on demand. With no section, set(true) creates one and sets it to true; with a
	 * section whose flag is unset, set(true) returns false and leaves the flag unset.
	 */
	public boolean setBlockTrafficBeforeStart(boolean newValue) {
		boolean oldValue=getBlockTrafficBeforeStart();
		if(oldValue!=newValue){
			PrestartingProtection protection=semAgentPolicy.getOptPrestartingProtection();
			if(protection==null){
				protection=new PrestartingProtection();
				semAgentPolicy.setOptPrestartingProtection(protection);
			}
			protection.setOptEnable(newValue);
			
			return true;

		}else{
			return false;
		}
	}
	
	/**
	 * Both a missing section and an unset flag read as false.
	 */
	public boolean getAllowInitTraffic() {
		PrestartingProtection protection=semAgentPolicy.getOptPrestartingProtection();
		if(protection!=null){
			Boolean enable=protection.getOptAllowInitTraffic();
			if(enable!=null){
				return enable.booleanValue();
			}else {
				return false;
			}
		}
		return false;
	}
	
	public boolean setAllowInitTraffic(boolean newValue) {
		boolean oldValue=getAllowInitTraffic();
		if(oldValue!=newValue){
			PrestartingProtection protection=semAgentPolicy.getOptPrestartingProtection();
			if(protection==null){
				protection=new PrestartingProtection();
				semAgentPolicy.setOptPrestartingProtection(protection);
			}
			protection.setOptAllowInitTraffic(newValue);
			return true;

		}else{
			return false;
		}
	}
	
	/**
	 * Same rule as getBlockTrafficBeforeStart: no section reads as false, and a section with an
	 * unset flag reads as true.
	 */
	public boolean getPreventFromKill() {
		AgentServiceProtection protection=semAgentPolicy.getOptAgentServiceProtection();
		if(protection!=null){
			Boolean enable=protection.getOptEnable();
			if(enable!=null){
				return enable.booleanValue();
			}
			return true;
		}
		return false;
	}
	
	public boolean setPreventFromKill(boolean newValue) {
		boolean oldValue=getPreventFromKill();
		if(oldValue!=newValue){
			AgentServiceProtection protection=semAgentPolicy.getOptAgentServiceProtection();
			if(protection==null){
				protection=new AgentServiceProtection();
				semAgentPolicy.setOptAgentServiceProtection(protection);
			}
			protection.setOptEnable(newValue);
			
			return true;

		}else{
			return false;
		}
	}
	

	
	/**
	 * A missing section or an unset flag falls back to the schema default, read from a freshly
	 * built ServerCertificate.
	 */
	public boolean getValidateServerCertificate() {
		ServerCertificate certificate=semAgentPolicy.getOptServerCertificate();
		if(certificate!=null){
			Boolean enable=certificate.getOptEnableSignatureValidation();
			if(enable!=null){
				return enable.booleanValue();
			}
		}
		
		return new ServerCertificate().getDefEnableSignatureValidation().booleanValue();
	}
	
	/**
	 * Returns true only when the value changed; the section is created only in that case.
	 */
	public boolean setValidateServerCertificate(boolean newValue) {
		boolean oldValue=getValidateServerCertificate();
		if(oldValue!=newValue){
			ServerCertificate certificate=semAgentPolicy.getOptServerCertificate();
			if(certificate==null){
				certificate=new ServerCertificate();
				semAgentPolicy.setOptServerCertificate(certificate);
			}
			certificate.setOptEnableSignatureValidation(newValue);
			
			return true;

		}else{
			return false;
		}
	}
	public AgentServiceProtection getAgentServiceProtect(){
		return semAgentPolicy.getOptAgentServiceProtection();
	}


	/**
	 * Takes the agent service protection section from another instance and installs it on this
	 * agent policy.
	 */
	public void setAgentServiceProtection(GroupPolicyObject newObj) {
		semAgentPolicy.setOptAgentServiceProtection(newObj.getAgentServiceProtect());
	}

	public LuContentSelection getLuContentSelection() {
		return semAgentPolicy.getOptLuContentSelection();
	}

	public void setLuContentSelection(LuContentSelection sel) {
		semAgentPolicy.setOptLuContentSelection(sel);
		
	}

	public PrestartingProtection getPrestartingProtection() {
		return semAgentPolicy.getOptPrestartingProtection();
	}
	
	public void setPrestartingProtection(GroupPolicyObject newObj) {
		semAgentPolicy.setOptPrestartingProtection(newObj.getPrestartingProtection());
	}

	public List<PolicyLogEvent> getLogList() {
		return this.logList;
	}

	public String getAgentPolicyId(){
		return this.semAgentPolicy.getId();
	}
	
	/**
	 * Ids used for the history check: the group policy, the agent policy, and every policy applied
	 * in any location. The set removes duplicates, so the order of the returned list is not
	 * defined.
	 */
	public List<String> getGroupPolicyHistoryCheckId(){
		Set<String> resultSet=new HashSet<String>(3);
		resultSet.add(getId());
		resultSet.add(getAgentPolicyId());
		resultSet.addAll(getPolicyIdList());
		return new ArrayList<String>(resultSet);
	}

	
	/**
	 * When the locations cannot be loaded, the failure is logged and an empty list is returned, so
	 * the history ids fall back to just the group and agent policy ids.
	 */
	private List<String> getPolicyIdList(){
		List<String> stringList=new ArrayList<String>();
		List<LocationObject> allLocations=null;
		try{
			allLocations=this.getLocationsFromDB();
		}catch(ConsoleException e1){
			LoggerUtilities.logException(e1);
			return stringList;
		}
		Iterator<LocationObject> it=allLocations.iterator();
		while(it.hasNext()){
			LocationObject locObj=it.next();
			AppliedPolicyObject appliedObj=locObj.getAppliedPolicyObject();
			List<ObjInfoObject> objInfoObjs=appliedObj.getAllAppliedPolicyObjInfo();
			for (int i = 0; i < objInfoObjs.size(); i++) 
			{
				ObjInfoObject objInfoObj = objInfoObjs.get(i);
				String id=objInfoObj.getId();
				stringList.add(id);
			}
		}
		return stringList;
	}


	public void setPhysicalFileObject(PhysicalFileObject obj) {
		this.physicalFileObject = obj;
		
	}
	
	public PhysicalFileObject getPhysicalFileObject(){
		return this.physicalFileObject;
	}

	/**
	 * Reads false when there is no agent policy or no password section; a section with an unset
	 * flag uses the schema default.
	 */
	public boolean getAskPwdOpenGui() {
		if(this.semAgentPolicy!=null){
			PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
			if(protection!=null){
				Boolean ask=protection.getOptAskPwdWhenOpenAgentGUI();
				if(ask==null){
					ask=protection.getDefAskPwdWhenOpenAgentGUI();
				}
				return ask.booleanValue();
			}
		}
		
		return false;
	}

	/**
	 * When the password section is missing, it is created with all five prompts explicitly off
	 * before this one flag is set, so the other prompts do not silently take schema defaults.
	 * Returns false when the value already matches.
	 */
	public boolean setAskPwdOpenGui(boolean newValue) {
		boolean oldValue=getAskPwdOpenGui();
		if(oldValue==newValue) return false;
		PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
		if(protection==null){
			protection=getPasswordProtectionAllOff();
		}
		
		protection.setOptAskPwdWhenOpenAgentGUI(newValue);
		return true;
	}

	public boolean getAskPwdUninstall() {
		if(this.semAgentPolicy!=null){
			PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
			if(protection!=null){
				Boolean value=protection.getOptAskPwdWhenUninstall();
				if(value==null){
					value=protection.getDefAskPwdWhenUninstall();
				}
				return value.booleanValue();
			}
		}
		return false;
	}

	/**
	 * Same pattern as setAskPwdOpenGui, for the uninstall prompt.
	 */
	public boolean setAskPwdUninstall(boolean newValue) {
		boolean oldValue=getAskPwdUninstall();
		if(oldValue==newValue) return false;
		PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
		if(protection==null){
			protection=getPasswordProtectionAllOff();
		}
		protection.setOptAskPwdWhenUninstall(newValue);
		return true;
	}

	public boolean getAskPwdCleanwipe() {
		if(this.semAgentPolicy!=null){
			PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
			if(protection!=null){
				Boolean value=protection.getOptAskPwdWhenCleanwipe();
				if(value==null){
					value=protection.getDefAskPwdWhenCleanwipe();
				}
				return value.booleanValue();
			}
		}
		return false;
	}

	/**
	 * Same pattern as setAskPwdOpenGui, for the clean-wipe prompt.
	 */
	public boolean setAskPwdCleanwipe(boolean newValue) {
		boolean oldValue=getAskPwdCleanwipe();
		if(oldValue==newValue) return false;
		PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
		if(protection==null){
			protection=getPasswordProtectionAllOff();
		}
		protection.setOptAskPwdWhenCleanwipe(newValue);
		return true;
	}

	public boolean getAskPwdExit() {
		if(this.semAgentPolicy!=null){
			PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
			if(protection!=null){
				Boolean value=protection.getOptAskPwdWhenExit();
				if(value==null){
					value=protection.getDefAskPwdWhenExit();
				}
				return value.booleanValue();
			}
		}
		return false;
	}

	/**
	 * Same pattern as setAskPwdOpenGui, for the exit prompt.
	 */
	public boolean setAskPwdExit(boolean newValue) {
		boolean oldValue=getAskPwdExit();
		if(oldValue==newValue) return false;
		PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
		if(protection==null){
			protection=getPasswordProtectionAllOff();
		}
		protection.setOptAskPwdWhenExit(newValue);
		return true;
	}

	public boolean getAskPwdProfile() {
		if(this.semAgentPolicy!=null){
			PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
			if(protection!=null){
				Boolean value=protection.getOptAskPwdWhenImportOrExportProfile();
				if(value==null){
					value=protection.getDefAskPwdWhenImportOrExportProfile();
				}
				return value.booleanValue();
			}
		}
		return false;
	}
	

	/**
	 * Same pattern as setAskPwdOpenGui, for the profile import and export prompt.
	 */
	public boolean setAskPwdProfile(boolean newValue) {
		boolean oldValue=getAskPwdProfile();
		if(oldValue==newValue) return false;
		PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
		if(protection==null){
			protection=getPasswordProtectionAllOff();
		}
		protection.setOptAskPwdWhenImportOrExportProfile(newValue);
		return true;		
	}

	/**
	 * Null when there is no agent policy, no password section, or no stored hash.
	 */
	public String getPasswordHash(){
		if(this.semAgentPolicy!=null){
			PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
			if(protection!=null){
				return protection.getOptPasswordHash();
			}
		}
		return null;
	}
	public String getPassword3Hash(){
		if(this.semAgentPolicy!=null){
			PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
			if(protection!=null){
				return protection.getOptPassword3Hash();
			}
		}
		return null;
	}
	
	/**
	 * Returns false when both values are null or when newValue equals the stored hash. Otherwise
	 * it stores two hashes of newValue computed by Utility, or clears both when newValue is null.
	 * A section created here is a plain new PasswordProtection, not the all-off variant.
	 */
	public boolean setPassword(String newValue){
		String oldValue=getPasswordHash();
		
		if(oldValue==null&&newValue==null) return false;
		if(oldValue!=null&&newValue!=null&&oldValue.equals(newValue)) return false;
		
		PasswordProtection protection=this.semAgentPolicy.getOptPasswordProtection();
		if(protection==null){
			protection=generationPasswordProtection();
			this.semAgentPolicy.setOptPasswordProtection(protection);
		}
		if(newValue!=null){
			protection.setOptPasswordHash(Utility.calculateHash(newValue));
			protection.setOptPassword3Hash(Utility.calculatePKDBF2Hash_DefaultSaltLengthDefaultWorkFactor(newValue));
		}else{
			protection.setOptPasswordHash(null);
			protection.setOptPassword3Hash(null);	
		}
		return true;
	}
	
	public PasswordProtection getPasswordProtection(){
		return this.semAgentPolicy.getOptPasswordProtection();
	}
	
	public void setPasswordProtection(PasswordProtection protection){
		this.semAgentPolicy.setOptPasswordProtection(protection);
	}
	

	public CommunicationObject getCommunicationObject() {
		Communication communication=semAgentPolicy.getCommunication();
		return new CommunicationObject(communication);
	}

	public void setCommunicationObject(CommunicationObject comObj) {
		Communication communication=comObj.getCommunication();
		this.semAgentPolicy.setCommunication(communication);
		
	}

	/**
	 * Creates and attaches an empty ExternalCommunication section when it is missing, so the
	 * wrapper always has a section that belongs to the policy.
	 */
	public ExternalCommunicationObject getExternalCommunicationObject() {
		ExternalCommunication externalComm=semAgentPolicy.getOptExternalCommunication();
		if(externalComm==null){
			externalComm= new ExternalCommunication();
			semAgentPolicy.setOptExternalCommunication(externalComm);
		}
		return new ExternalCommunicationObject(externalComm); 
	}
	
	public void setExternalCommunicationObject(ExternalCommunicationObject comObj) {
		ExternalCommunication externalComm=comObj.getExternalCommunication();
		this.semAgentPolicy.setOptExternalCommunication(externalComm);
	}
	
	/**
	 * A section created here gets a newly generated GUID as its id; any exception on that path is
	 * wrapped in a ConsoleException.
	 */
	public TamperProtectionPolicy getTamperProtectionPolicy() throws ConsoleException{
		TamperProtectionPolicy policy=semAgentPolicy.getOptTamperProtectionPolicy();
		try{
			if (policy==null){
				policy=new TamperProtectionPolicy();
				policy.setId(new GUIDGenerator().getGUIDString());
				semAgentPolicy.setOptTamperProtectionPolicy(policy);
			}
			return policy;
		}catch(Exception ex){
			throw new ConsoleException(ex);
		}
	}
	
	public void setTamperProtectionPolicy(TamperProtectionPolicy tpObj){
		this.semAgentPolicy.setOptTamperProtectionPolicy(tpObj);
	}
	
	public OverflowObject getOverflowObject(){
		BufferOverrunProtection overrun=semAgentPolicy.getOptBufferOverrunProtection();
		return new OverflowObject(overrun);
	}

	public void setOverflowObject(OverflowObject newObj) {
		semAgentPolicy.setOptBufferOverrunProtection(newObj.getBufferOverrunProtection());
	}

	/**
	 * Takes over another instance's policies and pending state, using the same cancellation rule
	 * as setAutoLocation for ids that are both new and deleted. The other instance's new and
	 * deleted maps end up empty, and its logs are appended here. Its changed map is not merged.
	 */
	public void setGroupPolicyObject(GroupPolicyObject newOne){
		this.semGroupPolicy=newOne.getSemGroupPolicyObject();
		this.semAgentPolicy=newOne.getSemAgentPolicyObject();
		
		this.inheritance=this.semGroupPolicy.getInheritance();
		Map<String,TopLevelObject> newObjFromAutoLoc=newOne.getNewObject();
		PolicyHandler.dumpObjects(newObjFromAutoLoc,this.newObjSet);
		//update pool
		PolicyHandler.dumpObjects(this.newObjSet,PolicyHandler.getNewObjectPool());
		newObjFromAutoLoc.clear();
		Map<String,TopLevelObject> deletedObjFromAutoLoc=newOne.getDeletedObject();
		Set<String> newSet=new HashSet<String>(this.newObjSet.keySet());
		newSet.retainAll(deletedObjFromAutoLoc.keySet());
		Iterator<String> it=newSet.iterator();
		while(it.hasNext()){
			String key=it.next();
			this.newObjSet.remove(key);
			PolicyHandler.removeFromNewObjectPool(key);
			deletedObjFromAutoLoc.remove(key);
		}
		PolicyHandler.dumpObjects(deletedObjFromAutoLoc,this.deletedObjSet);

		deletedObjFromAutoLoc.clear();
		this.logList.addAll(newOne.getLogList());
	}

	public void setComputerLockdownProtectionObject(ComputerLockdownProtectionObject lockdownObj) {
		ComputerLockdownProtection lockdown=lockdownObj.getComputerLockdownProtection();
		this.semAgentPolicy.setOptComputerLockdownProtection(lockdown);
	}


	public ComputerLockdownProtectionObject getComputerLockdownProtectionObject() {
		ComputerLockdownProtection lockdown=this.semAgentPolicy.getOptComputerLockdownProtection();
		return new ComputerLockdownProtectionObject(lockdown);
	}


	/**
	 * Null when the auto-location has no default location.
	 */
	public AppliedPolicyObject getDefaultLocationAppliedPolicy() throws ConsoleException	{
		LocationObject defaultLoc=PolicyHandler.getDefaultLocation(this.getAutoLocation().getAutoLocation());
		if(defaultLoc != null)
		{
			return defaultLoc.getAppliedPolicyObject();
		}
		else
		{
			return null;	
		}
	}




	/**
	 * Recomputes the other instance's maximum T, which also updates that instance's stored value,
	 * and compares it with this instance's stored value. This instance therefore needs
	 * calculateLastestT to have run; otherwise -1 is compared. For example, a stored 120 against
	 * 135 returns true and prints the type of the newer object.
	 */
	public boolean hasChanged(GroupPolicyObject newGpObj) {
		//check the lastestT 
		long newLastestT=newGpObj.calculateLastestT();
		if(newLastestT!=this.lastestT){
			System.out.println("Old Lastest T:"+this.lastestT);
			System.out.println("New Lastest T:"+newLastestT);
			System.out.println("Changed Object:"+newGpObj.latestObject.getObjectTypeName());
		}
		return !(newLastestT==this.lastestT);
	}

	/**
	 * A missing section is created with a SpiffyStart child already attached, so callers can use
	 * that child without a null check.
	 */
	public OptimizationSettings getOptimizationSettings() {
		
		OptimizationSettings opSettings=semAgentPolicy.getOptOptimizationSettings();
		if(opSettings==null){
			opSettings=new OptimizationSettings();
			opSettings.setSpiffyStart(new SpiffyStart());
			semAgentPolicy.setOptOptimizationSettings(opSettings);
		}
		return opSettings;
	}
	

	public void setOptimizationSettings(OptimizationSettings opSettings) {
		
		semAgentPolicy.setOptOptimizationSettings(opSettings);
	}

	/**
	 * An inherited group is never editable. For a shared policy the answer depends on the current
	 * privilege context holding EDIT_SHARED_POLICIES; for any other policy it depends on the
	 * group's read-only flag, so groupObject must be set.
	 */
	public boolean isPolicyEditable(boolean isSharedPolicy){
		//if group is inherited, always false
		if(isInherit()){
			return false;
		}
		if(isSharedPolicy){
			AuthorizationManager manager=AuthorizationManager.getInstance();
			PrivilegeContext context=DataobjectManager.getInstance().getCurrentPrivilegeContext();
			return manager.checkPermission(context, AuthorizationManager.PolicyPermission.EDIT_SHARED_POLICIES);
		}else{
			return !getGroupObject().isReadOnly();
		}
	}
	
	/**
	 * Reads the flag from the group policy's cloud applied policy array, not from the agent
	 * policy. A missing array, ExternalCommunication or AmlLowBandwidth, or an unset value, falls
	 * back to the AmlLowBandwidth schema default. The missing-level messages use the group name,
	 * so groupObject must be set on those paths.
	 */
	public boolean isLowBandwidthEnabled() throws Exception {
		boolean lowBandwidthEnabled = (new AmlLowBandwidth()).getDefEnableLowBandwidth().booleanValue();

		AmlLowBandwidth amlLowBandwidth = null;
		Boolean lowBandwidthValue = null;

		CloudAppliedPolicyArray cloudAppliedPolicyArray = semGroupPolicy.getOptCloudAppliedPolicyArray();
		if (cloudAppliedPolicyArray != null)
		{
			ExternalCommunication externalCommunication = cloudAppliedPolicyArray.getOptExternalCommunication();
			if (externalCommunication != null)
			{
				amlLowBandwidth = externalCommunication.getOptAmlLowBandwidth();
				if (amlLowBandwidth != null)
				{
					lowBandwidthValue = amlLowBandwidth.getOptEnableLowBandwidth();
				}
				else
				{
					System.out.println("GroupPolicyObject> isLowBandwidthEnabled>> AmlLowBandwidth is null for group: " +this.groupObject.getName());
				}
			}
			else
			{
				System.out.println("GroupPolicyObject> isLowBandwidthEnabled>> externalCommunication is null for group: " +this.groupObject.getName());
			}
		}
		else
		{
			System.out.println("GroupPolicyObject> isLowBandwidthEnabled>> CloudAppliedPolicyArray is null for group: " +this.groupObject.getName());
		}
		// This line decides the result; the value assigned at the start is always replaced here.
		lowBandwidthEnabled = (lowBandwidthValue == null) ? (new AmlLowBandwidth()).getDefEnableLowBandwidth().booleanValue() : lowBandwidthValue.booleanValue();

		return lowBandwidthEnabled;
	}
	
	public GroupPolicyPermission.GroupPolicyMode getGroupPolicyMode(){
		return this.isInherit() 
				? GroupPolicyPermission.GroupPolicyMode.INHERIT 
				: GroupPolicyPermission.GroupPolicyMode.LOCAL;
	}


  /**
   * Creates and attaches an empty PerformanceSettings section when it is missing.
   */
  public PerformanceSettings getPerformanceSettings()
  {
    PerformanceSettings performanceSettings = this.semAgentPolicy.getOptPerformanceSettings();
    if (performanceSettings == null)
    {
      performanceSettings = new PerformanceSettings();
      this.semAgentPolicy.setOptPerformanceSettings(performanceSettings);
    }
    return performanceSettings;
  }


  public void setPerformanceSettings(PerformanceSettings performanceSettings)
  {
    this.semAgentPolicy.setOptPerformanceSettings(performanceSettings);
  }
	
	/**
	 * Attaches the new section to the agent policy before filling it in, then sets all five
	 * password prompts explicitly to false.
	 */
	private PasswordProtection getPasswordProtectionAllOff(){
		PasswordProtection protection=generationPasswordProtection();
		this.semAgentPolicy.setOptPasswordProtection(protection);
		protection.setOptAskPwdWhenExit(Boolean.FALSE);
		protection.setOptAskPwdWhenImportOrExportProfile(Boolean.FALSE);
		protection.setOptAskPwdWhenOpenAgentGUI(Boolean.FALSE);
		protection.setOptAskPwdWhenUninstall(Boolean.FALSE);
		protection.setOptAskPwdWhenCleanwipe(Boolean.FALSE);
		return protection;
	}
}
