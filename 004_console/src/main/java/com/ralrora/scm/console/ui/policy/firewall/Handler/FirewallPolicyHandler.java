/*
 * Turns firewall policy schema objects into console display objects. It does two jobs: it collects
 * the enabled rules that a group inherits from its ancestor groups for one location, and it
 * converts a rule's service, interface, application, schedule and host triggers into lists for the
 * UI. getInheritedRules climbs the group tree with getNextValidParent and reads the parent's
 * applied firewall policy for the matching location. It picks the rule system by OS platform,
 * recurses upward while merging is on and strips ignored parent rule ids before merging. Every
 * method is static and no state is kept between calls. Referenced groups are resolved through
 * PolicyHandler or DataobjectManager.
 */
package com.ralrora.scm.console.ui.policy.firewall.Handler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.FwTimeTrigger;
import com.ralrora.scm.common.configobject.schema.Guid;
import com.ralrora.scm.common.configobject.schema.IgnoredParentFirewallRuleIdArray;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.MacFwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.configobject.schema.SoTime;
import com.ralrora.scm.common.configobject.schema.SoTimeContainer;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.console.handler.AbstractHandler;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostEnableObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ScheduleObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Static-only helper class with no fields. Each call works only on its arguments and on objects it
 * looks up.
 */
public class FirewallPolicyHandler extends AbstractHandler {

	/*
	 * @param curGrpObj - current group which the policy is being edited
	 * @param locName   - the location that firewall rules are being edited
	 * 
	 * returns all of the parent's policies and enabled rules for a specific location
	 * the returning List contains two Lists, list1 is the enforced rules, list2 is the baseline rules
	 * Both list1 and list2 are in order of firewall rule sequence
	 * 
	 */
	public static List<List<FirewallRuleObject>> getInheritedRules(GroupObject curGrpObj, String locName, int osType) throws ConsoleException{
		// Slot 0 holds enforced rules and slot 1 holds baseline rules. Both lists are created
		// before the null checks, so every early return still lets callers call get(0) and get(1)
		// without a bounds error.
		List<List<FirewallRuleObject>>  returnValue = new ArrayList<List<FirewallRuleObject>>(2);
		returnValue.add(0, new ArrayList<FirewallRuleObject>());
		returnValue.add(1, new ArrayList<FirewallRuleObject>());
		
		if(curGrpObj == null || locName == null){
			return returnValue;
		}
		// Groups whose policy is marked inherit are skipped, so rules come from the nearest
		// ancestor with its own policy. A null result means there is no such ancestor, and empty
		// lists are returned.
		GroupObject parent = getNextValidParent(curGrpObj);

		if(parent == null) {
			return returnValue;
		}
		GroupPolicyObject groupPolicy = PolicyHandler.getGroupPolicyByGroup(parent);
		List<LocationObject> locations = groupPolicy.getLocations();
		
		Iterator<LocationObject> it = locations.iterator();
		while(it.hasNext()){
			LocationObject locObj = it.next();
			// Locations are matched by exact, case-sensitive name against the location being
			// edited in the child group.
			if (locObj.getName().equals(locName)) {
				AppliedPolicyObject applied = locObj.getAppliedPolicyObject();
				FirewallPolicyObject fwObj = new FirewallPolicyObject();
				// fwObj is not used again after this call. A null reference means this location
				// has no firewall policy applied, and both lists stay empty.
				ObjReference appliedFw = applied.getAppliedReferenceOfPolicy(fwObj);
				if (appliedFw != null) {
					// The referenced object is cast to FwFirewallPolicy, so the reference is
					// expected to point at a firewall policy.
					FwFirewallPolicy fw = (FwFirewallPolicy) PolicyHandler.getObject(appliedFw.getTargetType(), appliedFw.getTargetId());
					// A null rule system occurs when osType is 2 and the policy has no Mac policy.
					// The location then contributes no rules.
					FirewallRuleSystem fwSystem = getFirewallRuleSystem(fw, osType);
					if( fwSystem != null) {
						EnforcedFirewallRuleArray enforce = fwSystem.getOptEnforcedFirewallRuleArray();
						Vector<FirewallRule> allRule = null;
						if (enforce != null) {
							allRule = enforce.getFirewallRule();
							// The parent's own enforced rules are inserted at the front and its
							// baseline rules are appended. The recursive merge below uses the same
							// directions, which gives enforced rules from more distant ancestors
							// priority. Example: grandparent enforced [G1] and parent enforced
							// [P1] end as [G1, P1]; parent baseline [Pb] and grandparent baseline
							// [Gb] end as [Pb, Gb].
							getEnabledRules(allRule, returnValue.get(0), true, parent.getName());
						}
						BaselineFirewallRuleArray baseline = fwSystem.getOptBaselineFirewallRuleArray();
						if (baseline != null) {
							allRule = baseline.getFirewallRule();
							getEnabledRules(allRule, returnValue.get(1), false, parent.getName());
						}
						// A missing merge flag is treated as true, so ancestor rules are merged
						// unless the policy explicitly sets false.
						Boolean hasParent = fwSystem.getOptMergeLocalAndParentRules();
						if (hasParent == null || hasParent.booleanValue()) {
							// The recursion starts at the parent, so the result already includes
							// every further ancestor's rules. This parent's ignore list is
							// therefore applied to all of them, not only to the grandparent's
							// rules.
							List<List<FirewallRuleObject>> parentRules = getInheritedRules(parent, locName, osType);
							IgnoredParentFirewallRuleIdArray ignoreArray = fwSystem.getOptIgnoredParentFirewallRuleIdArray();
							if (ignoreArray != null) {
								Map<String,Guid> ignoreList = getIgnoreList(ignoreArray);
								// Ignored rules are removed by rule id before the merge. An
								// ignored id that matches no inherited rule has no effect.
								takeOutIgnoreRule(parentRules.get(0),ignoreList);
								takeOutIgnoreRule(parentRules.get(1),ignoreList);						
							}
							
							// This overload keeps the FirewallRuleObject instances from the
							// recursion, so each rule keeps the name of the group that defined it.
							getEnabledRules(parentRules.get(0), returnValue.get(0), true);
							getEnabledRules(parentRules.get(1), returnValue.get(1), false);
						}
						
					}
				}
				// Only the first location with a matching name is used.
				break;
			}
		}
		return returnValue;
	}
	
	/**
	 * Selects the rule system for a platform: 2 reads the Mac firewall policy and any other value
	 * reads the default rule system. It passes createNew=false so that reading inherited rules
	 * never attaches an empty Mac policy to a stored parent policy.
	 */
	private static FirewallRuleSystem getFirewallRuleSystem(FwFirewallPolicy firewallPolicy, int osPlatform) {

		FirewallRuleSystem fwRuleSystem = null;
		// platform 2 takes its rules from the Mac firewall policy
		if( osPlatform == 2 ) {
			if( firewallPolicy.getOptMacFwFirewallPolicy() != null ) {
				fwRuleSystem = getMacFwFirewallPolicy(firewallPolicy,false)
						.getOptFirewallRuleSystem();
			} 
		} else {
			fwRuleSystem = firewallPolicy.getOptFirewallRuleSystem();
		} 
		
		return fwRuleSystem;
	}
	
	/**
	 * Convenience overload with createNew=true. If the policy has no Mac policy, a new empty one
	 * is created and set on the passed policy, so the caller's object is modified.
	 */
	public static MacFwFirewallPolicy getMacFwFirewallPolicy(  FwFirewallPolicy fwFirewallPolicy ) {
		return getMacFwFirewallPolicy (fwFirewallPolicy, true );
	}	
	
	/**
	 * Returns the existing Mac policy, or null when it is absent and createNew is false.
	 */
	public static MacFwFirewallPolicy getMacFwFirewallPolicy(  FwFirewallPolicy fwFirewallPolicy,boolean createNew ) {

		MacFwFirewallPolicy macFwFirewallPolicy = fwFirewallPolicy.getOptMacFwFirewallPolicy();		
		
		if ( macFwFirewallPolicy == null && createNew ) {
			macFwFirewallPolicy = new MacFwFirewallPolicy();
			fwFirewallPolicy.setOptMacFwFirewallPolicy( macFwFirewallPolicy );
		}
		return macFwFirewallPolicy;
	}
	
	
	/**
	 * Starting at thisGrp, this steps to the parent while the current group's policy is marked
	 * inherit. It then returns the parent of the first group that does not inherit. Example: C
	 * inherits and its parent B does not, so the call on C returns B's parent.
	 */
	private static GroupObject getNextValidParent(GroupObject thisGrp) throws ConsoleException{
		GroupPolicyObject gpObj = PolicyHandler.getGroupPolicyByGroup(thisGrp);
		GroupObject nextParent = thisGrp.getParentGroup();
		if (gpObj.isInherit()) {
			return getNextValidParent(nextParent);
		}
		return nextParent;
	}
	/**
	 * Removal goes through the iterator so the list can shrink while it is walked. A rule matches
	 * when its id string is a key in the ignore map.
	 */
	private static void takeOutIgnoreRule(List<FirewallRuleObject> list, Map<String,Guid> ignoreList) {
		Iterator<FirewallRuleObject> it = list.iterator();
		while (it.hasNext()) {
			FirewallRuleObject fRuleObj = it.next();
			FirewallRule fRule = fRuleObj.getFirewallRule();
			if (ignoreList.get(fRule.getId()) != null) {
				it.remove();
			}
		}
	}
	/**
	 * Keys the ignored Guids by their content string for lookup by rule id. Duplicate ids collapse
	 * into one entry.
	 */
	private static Map<String,Guid> getIgnoreList(IgnoredParentFirewallRuleIdArray ignoreArray) {
		Map<String,Guid> list = new HashMap<String,Guid>();
		Vector<Guid> guidArray = ignoreArray.getGuid();
		Iterator<Guid> it = guidArray.iterator();
		while (it.hasNext()) {
			Guid id = it.next();
			list.put(id.getContent(),id);
		}
		return list;
	}
	
	/**
	 * Only rules whose enable flag is explicitly false are dropped; a null flag counts as enabled.
	 * With front=true the kept rules are inserted as one block at index 0, so their own order is
	 * kept ahead of existing entries. Each kept rule is wrapped with grpName.
	 */
	private static void getEnabledRules(List<FirewallRule> from, List<FirewallRuleObject> to, boolean front, String grpName) {
		List<FirewallRuleObject> temp = new ArrayList<FirewallRuleObject>();
		for (FirewallRule fwRule: from) {
			Boolean enable = fwRule.getOptEnable();
			
			if (enable!= null && enable.booleanValue() == false) {
				continue;
			}
			FirewallRuleObject fwObj = new FirewallRuleObject(fwRule, grpName);
			temp.add(fwObj);
		}
		if(front)
			to.addAll(0, temp);
		else
			to.addAll(temp);
	}
	
	/**
	 * Same enabled filter and placement as above, but for rules that are already wrapped, which
	 * keep their original group name.
	 */
	private static void getEnabledRules(List<FirewallRuleObject> from, List<FirewallRuleObject> to, boolean front) {
		List<FirewallRuleObject> temp = new ArrayList<FirewallRuleObject>();
		for (FirewallRuleObject fwRuleObj: from) {
			Boolean enable = fwRuleObj.getFirewallRule().getOptEnable();
			
			if (enable!= null && enable.booleanValue() == false) {
				continue;
			}
			temp.add(fwRuleObj);
		}
		if(front)
			to.addAll(0, temp);
		else
			to.addAll(temp);
	}

	/**
	 * Default overload that drops containers whose getSelected() is false.
	 */
	public static ArrayList<ProtocolContainerObject> getProtocolContainerObjects( FwServiceTrigger serviceTrigger ) throws ConsoleException {
		return getProtocolContainerObjects( serviceTrigger , true );
	}

	/**
	 * Inline protocol containers come first in trigger order, then containers from referenced
	 * service groups. Referenced containers are never filtered by selection and are always marked
	 * read-only. A null trigger gives an empty list.
	 */
	public static ArrayList<ProtocolContainerObject> getProtocolContainerObjects(
			FwServiceTrigger serviceTrigger, boolean filterDisabled) throws ConsoleException {
		
		ArrayList<ProtocolContainerObject> protocolContainerObjects = new ArrayList<ProtocolContainerObject>();
		if (serviceTrigger != null) {

			Vector<FwProtocolContainer> protocolContainers = serviceTrigger
					.getFwProtocolContainer();
			if (protocolContainers != null) {

				for (FwProtocolContainer protocolContainer : protocolContainers) {

					ProtocolContainerObject containerObject = new ProtocolContainerObject(
							protocolContainer);
					if( filterDisabled ) {
						if( ! containerObject.getSelected() ) {
							continue;
						}
					}					
					protocolContainerObjects.add(containerObject);
				}
			}

			Vector<ObjReference> objReferences = serviceTrigger
					.getObjReference();

			// getObjReference() is used without a null check, so the trigger must return a
			// non-null vector.
			int count = objReferences.size();
			if (count > 0) {

				// the assumption we are making here is that references would
				// always be for service groups,
				// this may not hold true always
				// in that case we will have to query objects based on group id
				// one at a time
				// and see if it involves a service group or a host group

				ArrayList<String> idList = new ArrayList<String>(count);
				for (int i = 0; i < count; i++) {
					ObjReference objReference = objReferences.get(i);
					idList.add(objReference.getTargetId());
				}

				// Looks up all referenced ids in one call. Null entries in the result are skipped,
				// and each non-null one is cast to FwNetworkServiceGroup as the comment above
				// assumes.
				List<TopLevelObject> retList = DataobjectManager.getInstance()
						.getMutipleObjectById(idList, true);
				for (TopLevelObject obj : retList) {
					if (obj == null) {
						continue;
					}

					FwNetworkServiceGroup serviceGroup = (FwNetworkServiceGroup) obj;
					FwProtocolContainer protocolContainer = serviceGroup
							.getFwProtocolContainer();
					if (protocolContainer != null) {
						// The container name is set on the schema object taken from the service
						// group. It uses the group's display name and falls back to the group name
						// when no display name is set.
						protocolContainer.setOptContainerName(
								serviceGroup.getOptDisplayName() == null ? serviceGroup
										.getName()
										: serviceGroup.getOptDisplayName());
						ProtocolContainerObject containerObject = new ProtocolContainerObject(
								protocolContainer, serviceGroup);
						containerObject.setReadOnly(true);
						protocolContainerObjects.add(containerObject);
					}
				}
			}
		}
		return protocolContainerObjects;
	}
	
	/**
	 * Resolves each group reference by target type and id and wraps the result as an interface
	 * group, one object per reference, in reference order. A null trigger gives an empty list.
	 */
	public static ArrayList<NetworkInterfaceGroupObject> getInterfaceObjects(
			FwNetworkInterfaceTrigger interfaceTrigger) throws ConsoleException {

		ArrayList<NetworkInterfaceGroupObject> interfaceObjects = new ArrayList<NetworkInterfaceGroupObject>();
		if(interfaceTrigger != null) {
			Vector<ObjReference> groupReferences = interfaceTrigger.getObjReference();
			
			for(int i=0; i<groupReferences.size(); i++) {
				ObjReference ref = groupReferences.get(i);
				String targetId = ref.getTargetId();
				String targetType = ref.getTargetType();
				ConfigObject group =  DataobjectManager.getInstance().getObjectByGUID(targetType, targetId);
				NetworkInterfaceGroupObject groupObject = new NetworkInterfaceGroupObject((FwNetworkInterfaceGroup)group);
				interfaceObjects.add(groupObject);
			}
		}
		
		return interfaceObjects;
	}
	
	/**
	 * Wraps each executable of the trigger's application container in order. A null trigger,
	 * container or executable vector gives an empty list.
	 */
	public static ArrayList<ApplicationObject> getApplicaitonObjects(
			FwApplicationTrigger applicationTrigger) {
		ArrayList<ApplicationObject> applicationObjects = new ArrayList<ApplicationObject>();
		if(applicationTrigger != null) {
			SoApplicationContainer appContainer = applicationTrigger.getSoApplicationContainer();
			if(appContainer != null) {
				Vector<Executable> apps = appContainer.getExecutable();
				if(apps != null) {
					for(int i=0; i<apps.size(); i++) {
						Executable exec = apps.get(i);
						applicationObjects.add(new ApplicationObject(exec));
					}
				}
			}
		}
		return applicationObjects;
	}
	
	/**
	 * Wraps each SoTime of the trigger's time container in order. Missing levels give an empty
	 * list.
	 */
	public static ArrayList<ScheduleObject> getScheduleObjects(FwTimeTrigger timeTrigger) {
		ArrayList<ScheduleObject> scheduleObjects = new ArrayList<ScheduleObject>();
		if(timeTrigger != null) {
				SoTimeContainer timeContainer = timeTrigger.getSoTimeContainer();
				if(timeContainer != null) {
					Vector<SoTime> soTimes = timeContainer.getSoTime();
					if(soTimes != null) {
						for(int j=0; j<soTimes.size(); j++) {
							SoTime time = soTimes.get(j);
							ScheduleObject scheduleObject = new ScheduleObject(time);
							scheduleObjects.add(scheduleObject);
						}
					}
				}
		}
		return scheduleObjects;
	}
	
	/**
	 * Builds one object per host container and tags it with a direction code: destination 1,
	 * source 0, local 2, remote 3. These are the same codes getHostObjects uses. The list holds
	 * the destination containers first, then source, local and remote. A null trigger gives an
	 * empty list.
	 */
	public static ArrayList<HostContainerObject> getHostContainerObjects(FwHostTrigger hostTrigger) {
		ArrayList<HostContainerObject> hostContainerObjects = new ArrayList<HostContainerObject>();
		if(hostTrigger != null) {
				System.out.println("Creating Host Container Objects");; 
				hostContainerObjects = new ArrayList<HostContainerObject>();
				DestinationHostTrigger destTrigger =  hostTrigger.getOptDestinationHostTrigger();
				if ( destTrigger != null ) {
					int iDest = destTrigger.getFwHostContainerCount();					
					for( int i=0;i<iDest; i++ ) {
						hostContainerObjects.add(
								new HostContainerObject(destTrigger.getFwHostContainer(i),
										1) );
					}					
				}
				
				SourceHostTrigger sourceTrigger = hostTrigger.getOptSourceHostTrigger();
				if ( sourceTrigger != null ) {
					int iSource = sourceTrigger.getFwHostContainerCount();					
					for( int i=0;i<iSource; i++ ) {
						hostContainerObjects.add(
								new HostContainerObject(sourceTrigger.getFwHostContainer(i),
										0));					
					}					
				}
				
				LocalHostTrigger localTrigger = hostTrigger.getOptLocalHostTrigger();
				if ( localTrigger != null ) {
					int iLocal = localTrigger.getFwHostContainerCount();					
					for( int i=0;i<iLocal; i++ ) {
						hostContainerObjects.add(
								new HostContainerObject(localTrigger.getFwHostContainer(i), 
										2));
					}					
				}

				RemoteHostTrigger remoteTrigger = hostTrigger.getOptRemoteHostTrigger();
				if ( remoteTrigger != null ) {
					int iRemote = remoteTrigger.getFwHostContainerCount();
					for( int i=0;i<iRemote; i++ ) {
						hostContainerObjects.add(
								new HostContainerObject(remoteTrigger.getFwHostContainer(i), 
								3));
					}					
				}								
		}
		return hostContainerObjects;
	}	
	
	/**
	 * Unlike the other converters, this returns null rather than an empty list for a null trigger.
	 * Host entries are collected in the order local (2), remote (3), source (0) and destination
	 * (1).
	 */
	public static ArrayList<HostObject> getHostObjects(FwHostTrigger hostTrigger) {
		
		if(hostTrigger == null) 
			return null;
		
		ArrayList<HostObject> hostObjects = new ArrayList<HostObject>();
		System.out.println("Creating Host Objects");; 
		
		Vector<AbstractSchema> anyContainer  = new Vector<AbstractSchema>();
		
		LocalHostTrigger lTrigger = hostTrigger.getOptLocalHostTrigger();
		
		FwHostContainer container = null;
		ObjReference objRef = null;
				  
		if (lTrigger != null) {
				// Each sub-trigger's children are either inline FwHostContainer objects or
				// references. Anything that is not a container is cast to ObjReference.
				anyContainer = lTrigger.getChildren();
		}
		for(Object obj : anyContainer){
			if(obj  instanceof FwHostContainer){
				container = ( FwHostContainer) obj;
				objRef = null;				
			}
			else{
				objRef =(ObjReference) obj ;
				container = null;
			}   
			// A container expands into one HostObject per address entry. A reference expands into
			// a single host-group entry.
			if (container != null && container.getChildren()!= null){
				ArrayList<HostObject> listOfHostObj = createHostObjects(container, 2);
				hostObjects.addAll(listOfHostObj);				
			}
			if(objRef != null) {
				hostObjects.add(createHostObjects(objRef, 2));
			}
		}
		
		anyContainer.clear();

		RemoteHostTrigger rTrigger = hostTrigger.getOptRemoteHostTrigger();
		
		if ( rTrigger != null ){
			// Same child handling for the remote sub-trigger, tagged with direction 3.
			anyContainer = rTrigger.getChildren();
		}

		for(int i=0; i<anyContainer.size(); i++){			
			Object obj = anyContainer.get(i);

			if ( obj instanceof FwHostContainer ) {
				container = ( FwHostContainer ) obj;
				objRef = null;				
			}else {
				objRef =(ObjReference) obj ;
				container = null;
			}

			if ( container != null && container.getChildren()!= null) {
				if(container.getChildren()!= null){
					ArrayList<HostObject> listOgHostObj = createHostObjects(container, 3);
					hostObjects.addAll(listOgHostObj);
				}				
			}
			if(objRef != null) {
				hostObjects.add( createHostObjects(objRef,  3) );
			}
		}
	
		anyContainer.clear();
		SourceHostTrigger sTrigger = hostTrigger.getOptSourceHostTrigger();
		
		if ( sTrigger != null ){
			// Same child handling for the source sub-trigger, tagged with direction 0.
			anyContainer = sTrigger.getChildren();
		}
		
		for(int i=0; i<anyContainer.size(); i++){
			Object obj = anyContainer.get(i);
			if(obj instanceof FwHostContainer){
				container = ( FwHostContainer) obj;
				objRef =null;
			}
			else{
				objRef =(ObjReference) obj ;
				container=null;
			}   
			if (container != null &&  container.getChildren()!= null){
				if(container.getChildren()!= null){
					ArrayList<HostObject> listOgHostObj = createHostObjects(container, 0);
					hostObjects.addAll(listOgHostObj);
				}
			}
			if(objRef != null) {
				hostObjects.add(createHostObjects(objRef, 0));
			}
		}

		anyContainer.clear();
		DestinationHostTrigger dTrigger = hostTrigger.getOptDestinationHostTrigger();
		
		if ( dTrigger != null ){
			// Same child handling for the destination sub-trigger, tagged with direction 1.
			anyContainer = dTrigger.getChildren();
		}
		for(int i=0; i<anyContainer.size(); i++){
			Object obj = anyContainer.get(i);
			
			if( obj  instanceof FwHostContainer ){
				container = ( FwHostContainer) obj;
				objRef =null;
			}
			else{
				objRef =(ObjReference) obj ;
				container = null;
			}   
		
			if (container != null &&  container.getChildren()!= null){
				if(container.getChildren()!= null){
					ArrayList<HostObject> listOgHostObj = createHostObjects(container, 1);
					hostObjects.addAll(listOgHostObj);
				}
			}
			if(objRef != null) {
				hostObjects.add( createHostObjects(objRef, 1));
			}
		}	

		return hostObjects;
	}
	
	
	// creates a HostObject for every address entry of the container and tags it with
	// the direction specified as the second parameter
	
	private static ArrayList<HostObject> createHostObjects(FwHostContainer container,int direction) {
		
		boolean enable = false;

		if (container.getOptEnable() != null) {
			enable = container.getOptEnable();
		}

		HostObject obj = null;
		ArrayList<HostObject> objList = new ArrayList<HostObject>();

		if(container.getMacAddress() !=  null && container.getMacAddress().size() > 0){
			for (int i = 0; i < container.getMacAddress().size(); i++) {
				obj = new HostObject(enable, container.getMacAddress().get(i),
						HostObject.getTypeByIndex(0), HostEnableObject
								.getDirectionDesc(direction));
				objList.add(obj);
			}
		}

		if (container.getIpAddress() != null && container.getIpAddress().size() > 0) {
			for (int i = 0; i < container.getIpAddress().size(); i++) {
				obj = new HostObject(enable, container.getIpAddress().get(i),
						HostObject.getTypeByIndex(1), HostEnableObject
								.getDirectionDesc(direction));
				objList.add(obj);
			}
		}

		if (container.getIpRange() != null && container.getIpRange().size() > 0) {
			for (int i = 0; i < container.getIpRange().size(); i++) {
				obj = new HostObject(enable, container.getIpRange().get(i),
						HostObject.getTypeByIndex(2), HostEnableObject
								.getDirectionDesc(direction));
				objList.add(obj);
			}
		}

		if (container.getSubNet() != null && container.getSubNet().size() > 0) {
			for (int i = 0; i < container.getSubNet().size(); i++) {
				obj = new HostObject(enable, container.getSubNet().get(i),
						HostObject.getTypeByIndex(3), HostEnableObject
								.getDirectionDesc(direction));
				objList.add(obj);
			}
		}

		if (container.getDnsHost() != null && container.getDnsHost().size() > 0) {
			for (int i = 0; i < container.getDnsHost().size(); i++) {
				obj = new HostObject(enable, container.getDnsHost().get(i),
						HostObject.getTypeByIndex(4), HostEnableObject
								.getDirectionDesc(direction));
				objList.add(obj);
			}
		}

		if (container.getDnsDomain() != null && container.getDnsDomain().size() > 0) {
			for (int i = 0; i < container.getDnsDomain().size(); i++) {
				obj = new HostObject(enable, container.getDnsDomain().get(i),
						HostObject.getTypeByIndex(5), HostEnableObject
								.getDirectionDesc(direction));
				objList.add(obj);
			}
		}
		
		// The local subnet is a single optional value, not a list, so it yields at most one entry.
		if (container.getOptLocalSubnet()!= null) {
				obj = new HostObject(enable, container.getOptLocalSubnet(),
						HostObject.getTypeByIndex(7), HostEnableObject
								.getDirectionDesc(direction));
				objList.add(obj);
		}
		
		if ( container.getIpv6Address() != null && container.getIpv6Address().size() > 0 ) {
			for( int i=0;i<container.getIpv6Address().size(); i++ ) {
				obj = new HostObject( enable,  container.getIpv6Address().get(i),
						HostObject.getTypeByIndex( 8 ),
						HostEnableObject.getDirectionDesc(direction));
				objList.add(obj);
			}			
		}
		
		if ( container.getIpv6Range() != null && container.getIpv6Range().size() > 0 ) {
			for( int i=0;i<container.getIpv6Range().size(); i++ ) {
				obj = new HostObject( enable,  container.getIpv6Range().get(i),
						HostObject.getTypeByIndex( 9 ),
						HostEnableObject.getDirectionDesc(direction));
				objList.add(obj);						
			}			
		}
		
		if ( container.getIpv6SubNet() != null && container.getIpv6SubNet().size() > 0 ) {
			for( int i=0;i<container.getIpv6SubNet().size(); i++ ) {
				obj = new HostObject( enable,  container.getIpv6SubNet().get(i),
						HostObject.getTypeByIndex( 10 ),
						HostEnableObject.getDirectionDesc(direction));
				objList.add(obj);
			}						
		}				
		
		return objList;
	}

	// looks up the referenced FwNetworkHostGroup and creates a HostObject named after it
	private static HostObject createHostObjects(ObjReference objRef, int direction){
		HostObject obj = null;
		obj = new HostObject(true, " ",
				HostObject.getTypeByIndex(6), HostEnableObject.getDirectionDesc(direction));
		
		try {

			FwNetworkHostGroup group = (FwNetworkHostGroup)PolicyHandler.getObject(objRef.getTargetType(), objRef.getTargetId());
			obj.setName(group.getName());
		
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return obj;
	}
}
