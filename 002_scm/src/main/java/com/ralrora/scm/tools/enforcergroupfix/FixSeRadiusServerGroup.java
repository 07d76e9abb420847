/*
 * Repairs the Radius server group links of a local site's Enforcer groups, all inside one
 * transaction supplied by the caller. doFix first drops pool references whose target group no
 * longer loads. It then walks each Enforcer group's policy and checks every switch group: it keeps
 * the switch group's Radius server group and stamps it with the Enforcer group name, or it
 * repoints the reference to a new empty group when the target is missing or already claimed by an
 * earlier policy. The list of claimed ids is shared across policies in loop order, so the first
 * policy to reference a group keeps it. Repointed Enforcer groups are listed in a dialog.
 */
package com.ralrora.scm.tools.enforcergroupfix;

import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroupPool;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteObjectPool;
import com.ralrora.scm.common.configobject.schema.SwitchGroup;
import com.ralrora.scm.common.configobject.schema.SwitchGroupTree;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class FixSeRadiusServerGroup {
	private ConfigManager manager;
	private GUID transactionId=null;
	private SemSite localSite;
	private String domainId;
	public FixSeRadiusServerGroup(ConfigManager manager, GUID transactionId, SemSite localSite,String domainId){
		this.manager = manager;
		this.transactionId = transactionId;
		this.localSite = localSite;
		this.domainId=domainId;
	}

	/**
	 * Returns true when the pool cleanup or the creation of a new group changed the local site;
	 * policy and Radius group edits are written through the manager and do not affect the result.
	 */
	public boolean doFix() throws Exception{
		// fix broken ObjReference in SiteObjectPool
		boolean isUpdateSite=removeBrokenRadiusServerGroupFromPool(localSite);
		
		// Names of Enforcer groups whose references were repointed, shown to the user at the end.
		List<String> updatedEnforcerGroups = new ArrayList<String>();
		// Radius server group ids claimed so far, filled in by each policy in turn; if groups A
		// and B both point to id X, A keeps X and B gets a new group.
		List<String> rsgIds = new ArrayList<String>();
		
		BrokenLinkForEnforcerTool.log("Start fix the invalid Radius server group");
		Vector<EnforcerGroup> enforcerGroups=getEnforcerGroupFromSite(localSite);
		for (EnforcerGroup enforcerGroup: enforcerGroups){
			// The Enforcer group's reference names its SeEnforcerPolicy; groups whose policy does
			// not load are skipped.
			String refTargetId=enforcerGroup.getObjReference().getTargetId();
			SeEnforcerPolicy policy = manager.getSeEnforcerPolicyObject(new GUID(refTargetId), transactionId);
			if(policy!=null){
				isUpdateSite |= fixLanEnforcerPolicy(policy,enforcerGroup.getName(),updatedEnforcerGroups,rsgIds);
			}
		}
		
		BrokenLinkForEnforcerTool.log("Finish fix the invalid Radius server group");
		
		if(updatedEnforcerGroups.size()>0){
			StringBuilder msg = new StringBuilder("Please reconfigure the Radius server for following Enforcer groups:\n");
			for (String groupName : updatedEnforcerGroups){
				msg.append("\t"+groupName+"\n");
			}
			
			// The dialog has no parent frame and blocks until the user dismisses it.
			JOptionPane.showMessageDialog(null,msg.toString(),"Info", JOptionPane.INFORMATION_MESSAGE);
		}	
		
		return isUpdateSite;
	}
	
	
	/**
	 * Returns true only when a new Radius server group was created, which also adds an entry to
	 * the site pool; policy changes are saved here and reported through updatedEnforcerGroups
	 * instead.
	 */
	private boolean fixLanEnforcerPolicy(SeEnforcerPolicy policy,String groupName,List<String> updatedEnforcerGroups,List<String> rsgIds) throws Exception{
		boolean isPolicyChanged=false;
		boolean isSiteChanged = false;
		// Ids this policy uses; the first entry is reused for any further broken or shared
		// reference in the same policy, so one policy creates at most one new group.
		List<String> rsgList = new ArrayList<String>();
		
		LanEnforcement  lanEnforcement=policy.getOptLanEnforcement();
		if(lanEnforcement==null)
			return isSiteChanged;
		
		SwitchGroupTree switchGroupTree=lanEnforcement.getOptSwitchGroupTree();
		if(switchGroupTree==null)
			return isSiteChanged;
		BrokenLinkForEnforcerTool.log("Start fix Enforcer policy object for group: "+groupName+". policyId:"+policy.getId());
		
		// Aligning the policy name with its Enforcer group is enough on its own to get the policy
		// saved.
		if(!policy.getName().equals(groupName)){
			BrokenLinkForEnforcerTool.log("  Changed Enforcer policy name to: "+groupName);
			policy.setName(groupName);
			isPolicyChanged=true;
		}
		
		Vector<SwitchGroup> groups = switchGroupTree.getSwitchGroup();
		for(int j=0,len=groups.size();j<len;j++){
			SwitchGroup sg=groups.get(j);
			ObjReference rsgRef=sg.getSwitchCharacteristic().getObjReference();
			String targetId=rsgRef.getTargetId();
			BrokenLinkForEnforcerTool.log("  Start check Radius server group for switch group: "+sg.getName());
			// Already claimed by an earlier policy, so this policy must not share it.
			if(rsgIds.contains(targetId)){
				BrokenLinkForEnforcerTool.log("    Radius server group has been used in another policy. Id: "+targetId);
				// Only the first conflict creates a group; later ones take rsgList.get(0), which
				// may be an existing group this policy kept for an earlier switch group rather
				// than a new one.
				if(rsgList.size()==0){
					BrokenLinkForEnforcerTool.log("    Created an empty Radius server group.");
					String rsgId=createRaiusServerGroup(rsgRef, groupName);
					rsgList.add(rsgId);
					isSiteChanged = true;
				}else{
					BrokenLinkForEnforcerTool.log("    Reuse a Radius server group in this policy. Id: "+rsgList.get(0));	
					rsgRef.setTargetId(rsgList.get(0));
				}
				if(!updatedEnforcerGroups.contains(groupName))
					updatedEnforcerGroups.add(groupName);
				isPolicyChanged=true;
				
			}else{	
					// Loaded without the transaction id, unlike the policy lookup in doFix.
					SeRadiusServerGroup rsg=	manager.getSeRadiusServerGroupObject(new GUID(targetId));
					if (rsg == null) {
						BrokenLinkForEnforcerTool.log("    Cannot find Radius server group, Id: "+targetId);
						if(rsgList.size()==0){
							BrokenLinkForEnforcerTool.log("    Created an empty Radius server group.");
							String rsgId=createRaiusServerGroup(rsgRef, groupName);
							rsgList.add(rsgId);
							isSiteChanged = true;
						}else{
							BrokenLinkForEnforcerTool.log("    Reuse a Radius server group in this policy. Id: "+rsgList.get(0));	
							rsgRef.setTargetId(rsgList.get(0));
						}
						
						if(!updatedEnforcerGroups.contains(groupName))
							updatedEnforcerGroups.add(groupName);
						isPolicyChanged=true;
					}else{
						// An existing group with no Enforcer group name is given this one.
						if(!groupName.equals(rsg.getOptEnforcerGroupName())){
							// The group is saved at once; renaming it does not mark the policy as
							// changed.
							BrokenLinkForEnforcerTool.log("    Changed Radius server group name. Id:" + targetId+"  to: "+groupName);
							rsg.setOptEnforcerGroupName(groupName);
							manager.updateSeRadiusServerGroupObject(rsg, transactionId, "Overwrite");
						}
						// Keeps a group that several switch groups of this policy share listed
						// once.
						if(!rsgList.contains(targetId))
						    rsgList.add(rsg.getId());
					}	
			}	
			BrokenLinkForEnforcerTool.log("  Finish check Radius server group for switch group: "+sg.getName());	
		}
		// Ids are published only after the loop, so switch groups within one policy may share a
		// group while later policies see it as taken.
		rsgIds.addAll(rsgList);
		
		// Saved once, after all switch groups, so every repointed reference goes in one update.
		if(isPolicyChanged){
			BrokenLinkForEnforcerTool.log("  Update Enforcer policy object. Id: "+policy.getId());	
			manager.updateSeEnforcerPolicyObject(policy, this.transactionId, "Overwrite");
		}
		BrokenLinkForEnforcerTool.log("Finish fix Enforcer policy object. Id:" + policy.getId()+"\n");
		
		return isSiteChanged;
	}
	
	/**
	 * Loads the target of each pool reference and removes the ones that come back null; returns
	 * true if any were removed, and false when the site has no pool or no Radius group pool.
	 */
	private boolean removeBrokenRadiusServerGroupFromPool(SemSite localSite) throws Exception{
		BrokenLinkForEnforcerTool.log("Start remove broken Radius server group from pool.");
		boolean found=false;
		SiteObjectPool sitePool=localSite.getOptSiteObjectPool();
		if(sitePool!=null){
			SeRadiusServerGroupPool rsgPool=sitePool.getOptSeRadiusServerGroupPool();
			if(rsgPool!=null){
				Vector<ObjReference> poolRefs=rsgPool.getObjReference();
					// getObjReference returns a copy, so removals from the pool do not disturb the loop.
					for (ObjReference ref : poolRefs) {
						SeRadiusServerGroup group = manager.getSeRadiusServerGroupObject(new GUID(ref.getTargetId()));
						if (group == null) {
							BrokenLinkForEnforcerTool.log("Removed an invalid ObjReference from pool. Id: "+ref.getTargetId());
							rsgPool.removeObjReference(ref);
							found=true;
						}
					}
			}
		}
		
		BrokenLinkForEnforcerTool.log("Finish remove broken Radius server group from pool.\n");
		return found;
	}
	
	/**
	 * Returns an empty Vector when the site has no Enforcer group tree, so doFix's loop does
	 * nothing.
	 */
	private Vector<EnforcerGroup> getEnforcerGroupFromSite(SemSite site){
		EnforcerGroupTree tree=site.getOptEnforcerGroupTree();
		if(tree!=null)
			return tree.getEnforcerGroup().getEnforcerGroup();
		

		return new Vector<EnforcerGroup>();
		
	}
	
	/**
	 * Stores an empty group named after the Enforcer group, points rsgRef at it in place, and
	 * registers it in the site pool, creating the pool containers if absent; the caller must still
	 * save the policy holding rsgRef.
	 */
	private String createRaiusServerGroup(ObjReference rsgRef, String groupName) throws Exception {
		SeRadiusServerGroup group = new SeRadiusServerGroup();
		group.setId(GUIDGenerator.getInstance().getGUIDString());
		group.setName("DefaultRadiusServerGroup-" + groupName);
		group.setOptEnforcerGroupName(groupName);
		
		// Added under the constructor's domain within the shared transaction.
		manager.addTopLevelObject(group, new GUID(domainId), transactionId);
		
		// update reference
		rsgRef.setTargetId(group.getId());
		rsgRef.setName(group.getName());
		
		// update pool
		SiteObjectPool sitePool = localSite.getOptSiteObjectPool();
		if (sitePool == null) {
			sitePool = new SiteObjectPool();
			localSite.setOptSiteObjectPool(sitePool);
		}
		
		SeRadiusServerGroupPool rsgPool = sitePool.getOptSeRadiusServerGroupPool();		
		if (rsgPool == null) {
			rsgPool = new SeRadiusServerGroupPool();
			sitePool.setOptSeRadiusServerGroupPool(rsgPool);
		}
		
		// The pool gets its own reference object with a fixed link name and target type, apart
		// from the policy's rsgRef.
		ObjReference groupRef = new ObjReference();
		groupRef.setName("RadiusServerGroupLink");
		groupRef.setTargetId(group.getId());
		groupRef.setTargetType("SeRadiusServerGroup");
		rsgPool.addObjReference(groupRef);
		
		return group.getId();
	}
}
