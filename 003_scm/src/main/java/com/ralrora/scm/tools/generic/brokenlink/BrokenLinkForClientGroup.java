/*
 * Walks every domain's client group tree and repairs links from groups and their policies to
 * configuration objects that can no longer be found. fix reads the domains, and for each one
 * fixClientGroup descends the group tree from the root, parents before children. Repairs either
 * edit objects in place or build new ones, and are queued in the shared addObjects and
 * updateObjects collections while libPolicy caches the chosen replacement ids. After each domain,
 * fix writes the queued updates, then the queued additions, and clears all three collections. A
 * problem that cannot be repaired throws an Exception, which ends the whole run.
 */
package com.ralrora.scm.tools.generic.brokenlink;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Per-domain state lives in fields that the private helpers fill, so one instance runs one pass of
 * fix at a time.
 */
public class BrokenLinkForClientGroup {
	
	/**
	 * Source of every lookup and write; all calls pass the same transactionId.
	 */
	private ConfigManager manager;
	private GUID transactionId;
	/**
	 * New top-level objects created during the current domain's pass, added to the store only at
	 * the end of that domain.
	 */
	private List<TopLevelObject> addObjects = new ArrayList<TopLevelObject>();
	/**
	 * Existing objects edited during the current domain's pass, filled through
	 * PolicyAndClientGroupTool.addUpdateObject and merged at the end of that domain.
	 */
	private HashMap<String,TopLevelObject> updateObjects = new HashMap<String, TopLevelObject>();
	
	// the first item is policy type, the second one is the uid;
	private HashMap<String,String> libPolicy = new HashMap<String,String>(); 
	
	/**
	 * Keeps the manager and transaction used for every read and write in the pass.
	 */
	public BrokenLinkForClientGroup(ConfigManager manager, GUID transactionId) {
		this.manager = manager;
		this.transactionId = transactionId;
	}

	/**
	 * Verify these types of objects through SemDomain
	 * 1. SemGroupPolicy
	 * 2. SemAgentPolicy
	 * 3. AvPolicy
	 * 4. FwFirewallPolicy
	 * 5. HiHostIntegrityPolicy
	 * 6. IdsPolicy
	 * 7. LuContentPolicy
	 * 8. LuPolicy
	 * 9. OpAppProtectionPolicy
	 * 10. PolicyOverride
	 * 11. SemServerList
	 * 
	 * @return true if any object was updated or added
	 * @throws Exception 
	 */
	public boolean fix() throws Exception {
		// Set once any update or add is sent for any domain, so the result covers the whole run.
		boolean isUpdated = false;
		
		PolicyAndClientGroupTool.log("", true);
		PolicyAndClientGroupTool.log("****************************************************", true);
		PolicyAndClientGroupTool.log("    Client Group Integrity", true);
		PolicyAndClientGroupTool.log("****************************************************", true);
		// A null result ends the run right away with false; an empty array skips the loop and
		// gives the same result.
		TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
		if (domains == null) {
			PolicyAndClientGroupTool.log("SEPM didn't have <SemDomain> objects. Return from here.", true);
			return isUpdated;
		}
		
		for (int i=0; i<domains.length; i++) {
			SemDomain domain = (SemDomain)domains[i];
			GUID domainId = new GUID(domain.getId());
			
			PolicyAndClientGroupTool.log("Domain: ["+domain.getName()+"]", true);
			
			// retrieve the client group
			GUID refId = new GUID(domain.getObjReference().getTargetId());
			// A domain without a tree is logged and skipped, and the loop moves on to the next
			// domain.
			SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(refId, domainId);
			if (groupTree == null) {
				PolicyAndClientGroupTool.log("    SEPM Domain didn't have <SemClientGroupTree> object. Return from here.", true);
				continue;
			}
			
			// fix each client group
			fixClientGroup(groupTree.getSemClientGroup(), domainId);
			
			// update the client group and dependent objects
			for (TopLevelObject object : updateObjects.values()) {
				// Updates are written before additions, so edited objects such as a group now
				// pointing at a new group policy are merged first, each with the "Merge" mode.
				manager.updateTopLevelObject(object, domainId, transactionId, "Merge");
				isUpdated = true;
			}
			for (TopLevelObject object : addObjects) {
				manager.addTopLevelObject(object, domainId, transactionId);
				isUpdated = true;
			}
			// Clearing here keeps objects and cached library ids from one domain out of the next,
			// since library lookups depend on domainId. If an exception is thrown earlier, nothing
			// queued for the current domain is written.
			addObjects.clear();
			updateObjects.clear();
			libPolicy.clear();
		}
		
		return isUpdated;
	}
	
	/**
	 * Verify the links of a client group and its children.
	 * @param clientGroup Client group object
	 */
	private void fixClientGroup(SemClientGroup clientGroup, GUID domainId) throws Exception {
		
		// get client group policy
		PolicyAndClientGroupTool.log("Check group ["+getClientGroupFullName(clientGroup)+"]", false);
		// The group's own reference names its SemGroupPolicy; a missing policy can only be
		// replaced, so the other checks for this group are skipped.
		GUID refId = new GUID(clientGroup.getObjReference().getTargetId());
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(refId, domainId, transactionId);
		if (groupPolicy == null) {
			// fix the policy
			fixGroupPolicy(clientGroup, domainId);
		}
		else {
			
			// Agent-level links are checked only for groups that keep local settings; groups
			// inheriting from their parent have no agent policy of their own to check.
			if (groupPolicy.getInheritance().getMode().equals(Inheritance.USE_LOCAL)) {
				// get group agent policy
				SemAgentPolicy agentPolicy = getSemAgentPolicy(groupPolicy, domainId);
				if (agentPolicy == null) {
					// fix the policy
					fixAgentPolicy(clientGroup, groupPolicy, domainId);
				}
				else {
					// verify LU content policy link
					ObjReference lucRef = agentPolicy.getOptLuContentSelection().getObjReference();
					// Each check compares the target id against the ids of all existing objects of
					// that type, fetched fresh for every group.
					List<String> ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, "LuContentPolicy");
					if (!ids.contains(lucRef.getTargetId())) {
						fixLuContentPolicy(clientGroup, agentPolicy, domainId);
					}
					
					// verify server list 
					ObjReference slRef = agentPolicy.getCommunication().getObjReference();
					ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, "SemServerList");
					if (!ids.contains(slRef.getTargetId())) {
						fixServerList(clientGroup, agentPolicy, domainId);
					}
					
					// verify the file fingerprint exist or not
					ComputerLockdownProtection lockDown = agentPolicy.getOptComputerLockdownProtection();
					if (lockDown != null) {
						LockdownSet ldSet = lockDown.getOptLockdownSet();
						if (ldSet != null) {
							AppliedImageArray imageArray = ldSet.getOptAppliedImageArray();
							if (imageArray != null) {
								ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, "ComputerImage");
								// Walks the images backwards so that removing one does not shift
								// the entries still to be visited; with 3 images, i takes 2, 1, 0.
								for (int i=imageArray.getAppliedImageCount(); --i>=0;) {
									AppliedImage image  = imageArray.getAppliedImage(i);
									ObjReference ref = image.getObjReference();
									if (!ids.contains(ref.getTargetId())) {
										imageArray.removeAppliedImage(image);
										// The obsolete item built from the image's getI value is
										// removed along with the image.
										imageArray.removeObsoleteItem(new ObsoleteItem(image.getI()));
										PolicyAndClientGroupTool.addUpdateObject(agentPolicy, updateObjects);
										PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"]"
												+ " deleted a file fingerprint.", true);
									}
								}
							}
						}
					}
					
					// verify each location config
					LocationArray locArray = agentPolicy.getAutoLocation().getLocationArray();
					for (int i=0 ; i<locArray.getLocationCount(); i++) {
						String locationName = locArray.getLocation(i).getName();
						ObjReference locConfigRef = locArray.getLocation(i).getObjReference();
						// A location whose config cannot be loaded gets a new config, and its
						// reference is pointed at the new id; an existing config has its policy
						// links checked instead.
						SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locConfigRef.getTargetId()), domainId, transactionId);
						if (locConfig == null) {
							locConfigRef.setTargetId(generateLocationConfig(clientGroup, locationName, domainId));
							PolicyAndClientGroupTool.addUpdateObject(agentPolicy, updateObjects);
							PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] "
									+ "didn't contain <SemLocationConfig>. A new one was created.", true);
						}
						else {
							verifyLocationConfig(locConfig, clientGroup, locationName, domainId);
						}
					}
				}
			}
			
			// verify the binding of software deployment policy
			ObjReference sdRef = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
			// Only the first reference of type SoftwareDeploymentPolicy is examined, and a
			// dangling one is removed rather than replaced.
			if(sdRef != null)
			{
				SoftwareDeploymentPolicy policy = manager.getSoftwareDeploymentPolicyObject(new GUID(sdRef.getTargetId()), domainId, transactionId);
				if(policy == null)
				{
					groupPolicy.removeObjReference(sdRef);
					PolicyAndClientGroupTool.addUpdateObject(groupPolicy, updateObjects);
					PolicyAndClientGroupTool.log("SoftwareDeploymentPolicy["+sdRef.getTargetId()+"] does not exist in DB for Group ["+getClientGroupFullName(clientGroup)+"]. Delete it. ", true);
				}
			}	 
		}
			
		// verify children
		for (int i=0; i<clientGroup.getSemClientGroupCount(); i++) {
			// Children are visited whichever repair was applied to the parent, so the whole
			// subtree is always checked.
			fixClientGroup(clientGroup.getSemClientGroup(i), domainId);
		}
	}
	
	/**
	 * 1. Fail if this is a top-level client group
	 * 2. Create a new inherited client group policy object
	 * 3. Link the client group to the new object
	 * @param clientGroup client group object
	 */
	private void fixGroupPolicy(SemClientGroup clientGroup, GUID domainId) throws Exception {
		// a top-level group can't be converted into an inherited group
		boolean isTopGroup = isTopLevelClientGroup(clientGroup);
		// A top-level group has no parent to inherit from, so the run stops with an exception
		// instead.
		if (isTopGroup) {
			PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] didn't contain <SemGroupPolicy>. This tool can't fix it. Return from here.", true);
			throw new Exception("Failed to fix the issue");
		}
		
		// The group is pointed at a new empty inheriting policy; both the new policy (in
		// addObjects) and the edited group are written when fix finishes the domain.
		clientGroup.getObjReference().setTargetId(generateSemGroupPolicy(clientGroup.getName()));
		PolicyAndClientGroupTool.addUpdateObject(clientGroup, updateObjects);
		PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] didn't contain <SemGroupPolicy>. This group was converted into an inherited group.", true);
	}
		
	/**
	 * 1. Fail if this is a top-level client group
	 * 2. Convert the group to inherit from its parent
	 * @param clientGroup client group object
	 * @param groupPolicy group policy object
	 */
	private void fixAgentPolicy(SemClientGroup clientGroup, SemGroupPolicy groupPolicy, GUID domainId) throws Exception {
		// a top-level group can't be converted into an inherited group
		boolean isTopGroup = isTopLevelClientGroup(clientGroup);
		if (isTopGroup) {
			PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] didn't contain <SemAgentPolicy>. This tool can't fix it. Return from here.", true);
			throw new Exception("Failed to fix the issue");
		}
		
		// Switching the mode to USE_PARENT makes the missing agent policy unnecessary without
		// creating a new one.
		groupPolicy.getInheritance().setMode(Inheritance.USE_PARENT);
		PolicyAndClientGroupTool.addUpdateObject(groupPolicy, updateObjects);
		PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] didn't contain <SemAgentPolicy>. Converted the group to be inherited.", true);
	}
		
	/**
	 * 1. retrieve LU content policy library
	 * 2. setup link
	 * @param clientGroup
	 * @param agentPolicy
	 */
	private void fixLuContentPolicy(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, GUID domainId) throws Exception {
		
		// retrieve the available policy id in the library
		String policyId = getLibraryPolicyId("LuContentPolicy",domainId);
		// A null id means the domain has no LuContentPolicy objects, so there is nothing to link
		// to.
		if (policyId == null) {
			PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] didn't contain LiveUpdate Content policy. The LiveUpdate Content policy"
					+ " library is empty. This tool can't fix it. Return from here.", true);
			throw new Exception("Failed to fix the issue");
		}
		
		agentPolicy.getOptLuContentSelection().getObjReference().setTargetId(policyId);
		PolicyAndClientGroupTool.addUpdateObject(agentPolicy, updateObjects);
		PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] changed its LiveUpdate Content policy.", true);
	}
		
	/**
	 * Retrieve the site id from system and setup link
	 * @param clientGroup
	 * @param agentPolicy
	 */
	private void fixServerList(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, GUID domainId) throws Exception {
		
		// retrieve site id
		String serverId = getLibraryPolicyId("SemServerList",domainId);
		// The replacement server list id comes from the site id in the local settings, not from
		// the domain's objects.
		if (serverId == null) {
			PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] didn't contain Management Server List, and SEPM product didn't contain its local site object. "
					+ "This tool can't fix it. Return from here.", true);
			throw new Exception("Failed to fix the issue");
		}
		
		agentPolicy.getCommunication().getObjReference().setTargetId(serverId);
		PolicyAndClientGroupTool.addUpdateObject(agentPolicy, updateObjects);
		PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] changed its Management Server List.", true);
	}
		
	/**
	 * Get client group full name.
	 * @param clientGroup
	 * @return string format of client group full name
	 */
	private String getClientGroupFullName(SemClientGroup clientGroup) {
		
		// Prepends each ancestor that is a client group, separated by a backslash; groups "A" >
		// "B" > "C" give "A\B\C". The walk stops at the first parent that is not a client group.
		StringBuilder fullName = new StringBuilder();
		fullName.append(clientGroup.getName());
		AbstractSchema parent = clientGroup.getParent();
		while (parent != null && parent instanceof SemClientGroup) {
			fullName.insert(0, ((SemClientGroup)parent).getName()+"\\");
			parent = parent.getParent();
		}
		return fullName.toString();
	}
		
	/**
	 * generate an empty SemGroupPolicy object
	 * It is always used on an inherited group
	 * @return id of the new object
	 */
	private String generateSemGroupPolicy(String groupName) {
		
		// The new policy carries only a fresh id, the group's name and USE_PARENT inheritance, and
		// has no references.
		SemGroupPolicy groupPolicy = new SemGroupPolicy();
		groupPolicy.setId(GUIDGenerator.getInstance().getGUIDString());
		groupPolicy.setName(groupName);
		Inheritance inh = new Inheritance();
		inh.setMode(Inheritance.USE_PARENT);
		groupPolicy.setInheritance(inh);
		
		// append to the object list
		addObjects.add(groupPolicy);
		
		return groupPolicy.getId();
	}
	
	/**
	 * Generate a location config linked to the default AvPolicy and LUPolicy
	 * @return id of the new object
	 * @throws Exception 
	 */
	private String generateLocationConfig(SemClientGroup clientGroup, String locName, GUID domainId) throws Exception {
		// The config is queued only after both links are found, so a failure here throws without
		// adding anything to addObjects.
		SemLocationConfig locConfig = new SemLocationConfig();
		locConfig.setId(GUIDGenerator.getInstance().getGUIDString());
		AppliedPolicyArray policyArray = new AppliedPolicyArray();
		locConfig.setOptAppliedPolicyArray(policyArray);
		
		// add avPolicy links
		String avPolicyId = getLibraryPolicyId("AvPolicy", domainId);
		if (avPolicyId == null) {
			PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] under location ["+locName+"] didn't contain Antivirus and Antispyware policy. "
					+ "The Antivirus and Antispyware policy library was empty. This tool can't fix it. Return from here.", true);
			throw new Exception("Failed to fix the issue");
		}
		
		ObjReference avRef = new ObjReference();
		avRef.setName("AvPolicyApplied");
		avRef.setTargetType("AvPolicy");
		avRef.setTargetId(avPolicyId);
		policyArray.addObjReference(avRef);
		
		// retrieve LuPolicy id
		String luPolicyId = getLibraryPolicyId("LuPolicy", domainId);
		if (luPolicyId == null) {
			PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] under location ["+locName+"] didn't contain LiveUpdate policy. "
					+ "The LiveUpdate policy library was empty. This tool can't fix it. Return from here.", true);
			throw new Exception("Failed to fix the issue");
		}
		
		ObjReference luRef = new ObjReference();
		luRef.setName("LuPolicyApplied");
		luRef.setTargetType("LuPolicy");
		luRef.setTargetId(luPolicyId);
		policyArray.addObjReference(luRef);
		
		// append to addObject array
		addObjects.add(locConfig);
		
		return locConfig.getId();
	}
		
	/**
	 * Verify if <SemLocationConfig> contains valid object references.
	 * 1. Verify and retrieve default AvPolicy
	 * 2. Verify and retrieve default LUPolicy
	 * 3. remove obsolete links
	 * @param locConfig location config object
	 */
	private void verifyLocationConfig(SemLocationConfig locConfig, SemClientGroup clientGroup, String locName, GUID domainId) throws Exception {
		AppliedPolicyArray appliedPolicies = locConfig.getOptAppliedPolicyArray();
		// The null check sits in the loop condition, so a config without an applied policy array
		// is left as it is.
		for (int i=0; appliedPolicies != null && i<appliedPolicies.getObjReferenceCount(); i++) {
			ObjReference policyRef = appliedPolicies.getObjReference(i);
			String policyType = policyRef.getTargetType();
			// The type named in the reference decides which set of existing ids it is checked
			// against.
			List<String> ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, policyType);
			if (!ids.contains(policyRef.getTargetId())) {
				// Dangling AvPolicy and LuPolicy links are relinked to the first library policy of
				// that type, because a location must keep them; any other dangling link is
				// removed.
				if (policyType.equals("AvPolicy")) {
					String avPolicyId = getLibraryPolicyId("AvPolicy", domainId);
					if (avPolicyId == null) {
						PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] under location ["+locName+"] didn't contain Antivirus and "+
								"Antispyware policy. The Antivirus and Antispyware "+
								"policy library was empty. "+
								"This tool can't fix it. Return from here.", true);
						throw new Exception("Failed to fix the issue");
					}
					policyRef.setTargetId(avPolicyId);
					// store the update object
					PolicyAndClientGroupTool.addUpdateObject(locConfig, updateObjects);
					log(policyType, policyRef.getName(), true, clientGroup, locName);
				}
				else if (policyType.equals("LuPolicy")) {
					String luPolicyId = getLibraryPolicyId("LuPolicy", domainId);
					if (luPolicyId == null) {
						PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] under location ["+locName+"] didn't contain LiveUpdate policy. "
								+ "The LiveUpdate policy library was empty. This tool can't fix it. Return from here.", true);
						throw new Exception("Failed to fix the issue");
					}
					policyRef.setTargetId(luPolicyId);
					// store the update object
					PolicyAndClientGroupTool.addUpdateObject(locConfig, updateObjects);
					log(policyType, policyRef.getName(), true, clientGroup, locName);
				}
				else {
					// Removing shifts later references down by one; with references A, B, C and B
					// removed at i=1, i goes back to 0 and the loop's increment visits C at index
					// 1.
					appliedPolicies.removeObjReference(policyRef);
					appliedPolicies.removeObsoleteItem(new ObsoleteItem(policyRef.getI()));
					// the next reference moved into this index
					i--;
					// store the update object
					PolicyAndClientGroupTool.addUpdateObject(locConfig, updateObjects);
					log(policyType, policyRef.getName(), false, clientGroup, locName);
				}
			}
		}
	}
	
	/**
	 * Retrieve a SemAgentPolicy object from the groupPolicy
	 * @param groupPolicy
	 * @return the agent policy, or null if the group policy has no link to one
	 */
	private SemAgentPolicy getSemAgentPolicy(SemGroupPolicy groupPolicy, GUID domainId) throws Exception {
		
		// Returns the manager's result for the first reference whose target type is
		// SemAgentPolicy; null only when no such reference exists.
		for (int i=0; i<groupPolicy.getObjReferenceCount(); i++) {
			ObjReference objRef = groupPolicy.getObjReference(i);
			if (objRef.getTargetType().equals("SemAgentPolicy")) {
				return manager.getSemAgentPolicyObject(new GUID(objRef.getTargetId()), domainId, transactionId);
			}
		}
		
		return null;
	}
	
	/**
	 * A group whose parent is null or is not a client group, such as the root below the tree
	 * object, counts as top level.
	 */
	private boolean isTopLevelClientGroup(SemClientGroup clientGroup) {
		boolean result = false;
		AbstractSchema parent = clientGroup.getParent();
		if (parent == null || !(parent instanceof SemClientGroup)) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Results are cached per type until fix clears them after the domain; a type that yields null
	 * is not cached and is looked up again on the next call.
	 */
	private String getLibraryPolicyId(String policyType, GUID domainId) throws Exception {
		String policyId = libPolicy.get(policyType);
		if (policyId == null) {
			
			if (policyType.equals("SemServerList")) {
				// retrieve from SemLocalSettings object
				SemLocalSettings settles = manager.getSemLocalSettings(transactionId);
				// The site id is stored even if it is null; a null entry reads as missing, so the
				// next call looks it up again.
				policyId = settles.getSiteId();
				libPolicy.put("SemServerList", policyId);
			}
			else {
				TopLevelObject[] topLevelObjs = manager.getTopLevelObjectsByType(transactionId, policyType, domainId);
				if (topLevelObjs != null && topLevelObjs.length > 0) {
					// The first object returned for the domain is taken as the replacement, with
					// no further choice among several.
					policyId = topLevelObjs[0].getId();
					libPolicy.put(policyType, policyId);
				}
			}
		}
		
		return policyId;
	}
	
	/**
	 * isUpdated picks "changed" for a relinked policy and "deleted" for a removed one; a link name
	 * containing "Quarantine" adds the word "quarantined".
	 */
	private void log(String policyType, String policyLinkName, boolean isUpdated, SemClientGroup clientGroup, String locName) {
		String modify = isUpdated?"changed ":"deleted ";
		String quarantined = policyLinkName.indexOf("Quarantine")!=-1?"quarantined ":"";
		String policyname = getPolicyName(policyType);
		PolicyAndClientGroupTool.log("    Group ["+getClientGroupFullName(clientGroup)+"] under location ["+locName+"] "+modify+"its "+quarantined+policyname+".", true);
	}
	
	/**
	 * Maps a policy type to the name shown in the log; an unlisted type yields an empty string,
	 * leaving the name blank in the message.
	 */
	private String getPolicyName(String type) {
		if (type.equals("AvPolicy")) {
			return "Antivirua and Antispyware policy";
		}
		else if (type.equals("FwFirewallPolicy")) {
			return "Firewall policy";
		}
		else if (type.equals("IdsPolicy")) {
			return "Intrusion Provention policy";
		}
		else if (type.equals("OpAppProtectionPolicy")) {
			return "Application and Device Control policy";
		}
		else if (type.equals("HiHostIntegrityPolicy")) {
			return "Host Integrity policy";
		}
		else if (type.equals("LuPolicy")) {
			return "LiveUpdate policy";
		}
		else if (type.equals("PolicyOverride")) {
			return "Centralized Exceptions  policy";
		}
		else
			return "";
	}
}
