package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroupPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class RadiusServerGroupPoolObject extends AbstractUIObject {

	private SeRadiusServerGroupPool groupPool;
	
	public RadiusServerGroupPoolObject(SeRadiusServerGroupPool groupPool) {
		this.groupPool = groupPool;
	}
		
	/**
	 * Returns the groups that belong to the given enforcer group, plus any group that names no
	 * enforcer group. A null enforcerGroup yields an empty list. Null references and failed
	 * lookups are logged and skipped.
	 */
	public Collection<RadiusServerGroupObject> getRadiusServerGroups(String enforcerGroup) {
		
		ArrayList<RadiusServerGroupObject> groups = new ArrayList<RadiusServerGroupObject>();
		
		SeRadiusServerGroup group;
		
		for (int i = 0; i < groupPool.getObjReferenceCount(); i++) {

			ObjReference objRef = groupPool.getObjReference(i);
			
			if (null == objRef) {
				System.err.println("RadiusServerGroupObject->getRadiusServerGroups: The ObjReference is null.");
			} else {
				try {
					group =
						DataobjectManager.getInstance().getSeRadiusServerGroup(objRef.getTargetId());
					// Only a valid radius server group is considered, and only when an enforcer group is given.
					// If the radius server group specifies an enforcer group, it is added only if
					// that enforcer group matches; a radius server group without an enforcer group
					// is always added.
					if (((group != null ? 1 : 0) & (enforcerGroup != null ? 1 : 0)) != 0) {
						String enforcerGrpName = group.getOptEnforcerGroupName();
						if (enforcerGrpName != null) {
							if (enforcerGroup.equals(group.getOptEnforcerGroupName())) {
								groups.add(new RadiusServerGroupObject(group));
							}
						} else {
							groups.add(new RadiusServerGroupObject(group));
						}
					}
				} catch (ConsoleException e) {
					System.err.println("RadiusServerGroupObject->getRadiusServerGroups: Exception! " +
							"Cannot get the RadiusServerGroup via id :" + objRef.getTargetId());
				}
            }
        }
		
		return groups;
	}

	/** Sets a new collection of RadiusServerGroupObjects to the dataobject pool. Also updates any non
	 * changed values for individual radius server groups. */
	public void setRadiusServerGroups(Collection<RadiusServerGroupObject> groupObjs, boolean isDeleteRadiusGrp, String groupName) {		
		
		Vector<ObjReference> objRefs = groupPool.getObjReference();
		
		try {
		    // Walks backwards so that removing a reference from the pool does not shift the
		    // entries still to be visited.
		    for (int i = objRefs.size(); --i >= 0;) {
				ObjReference objRef = objRefs.get(i);
				RadiusServerGroupObject groupObj = findMatchingGroup(objRef.getTargetId(), groupObjs);
				
				if (null != groupObj) {
					//Part of original set, so just update
					groupObj.updateRadiusServerGroup();
					groupObjs.remove(groupObj);
				} else if (isDeleteRadiusGrp) {
					//Doesn't exist anymore, so delete it and remove from pool
					//check if this radius server groups are associated with this enforcergroup
					SeRadiusServerGroup group = DataobjectManager.getInstance().getSeRadiusServerGroup(objRef.getTargetId());
					String grpName = (group == null) ? null : group.getOptEnforcerGroupName();
					if(grpName !=null && groupName !=null)
						if(grpName.equalsIgnoreCase(groupName)){
							DataobjectManager.getInstance().deleteObject(group);
							groupPool.removeObjReference(objRef);
					}
				}
			}
			
			//New ids which don't exist -- add to pool
			for(RadiusServerGroupObject groupObj : groupObjs) {
				addRadiusServerGroupToPool(groupObj.getRadiusServerGroup());
			}
		} catch (ConsoleException ex) {
			System.err.println("RadiusServerGroupObject->setRadiusServerGroups: Exception!");
			ex.printStackTrace();
		}
	}
	
	private RadiusServerGroupObject findMatchingGroup(String id, Collection<RadiusServerGroupObject> groupObjs) {
		
		for(RadiusServerGroupObject groupObj : groupObjs){
			if(id.equals(groupObj.getId())){
				return groupObj;
			}
		}
		return null;
	}
	
	/** Returns the Id of the matching radius server group in the pool */ 
	public String getRadiusGroupIdInInPool(SeRadiusServerGroup rsGroup) {
		// Only groups in the same enforcer group, or in none, are searched; the first non-null id
		// found wins.
		for (RadiusServerGroupObject curRSGroup : getRadiusServerGroups(rsGroup.getOptEnforcerGroupName())) {

			String id = curRSGroup.getExistingRadiusServerGroupId(rsGroup);

			if(null != id)
				return id;
		}
		return null;
	}
	
	/**
	 * The reference is added to the pool before the data store add; if the store add fails, the
	 * reference stays and the error is only printed.
	 */
	private void addRadiusServerGroupToPool(SeRadiusServerGroup rsGroup) {
		ObjReference objRef = new ObjReference();
		objRef.setName("RadiusServerGroupLink"); //$NON-NLS-1$
		objRef.setTargetId(rsGroup.getId());
		objRef.setTargetType("SeRadiusServerGroup"); //$NON-NLS-1$

		groupPool.addObjReference(objRef);
		
		try {
			DataobjectManager.getInstance().addSeRadiusServerGroup(rsGroup);
		} catch (ConsoleException ex) {
			ex.printStackTrace();
		}
	}
	
	public void addRadiusServerGroup(List<SeRadiusServerGroup> groupList) {		

		for  (SeRadiusServerGroup rsGroup : groupList) {
			addRadiusServerGroupToPool(rsGroup);
		}
	}
	
	public void deleteRadiusServerGroup(List<SeRadiusServerGroup> groupList) {
		Vector<ObjReference> objRefs = groupPool.getObjReference();

		for(SeRadiusServerGroup rsGroup : groupList){
		    // Walks backwards so removal keeps the remaining indices valid. Every reference whose
		    // target matches is removed, and a delete is issued for each one.
		    for (int i = objRefs.size(); --i >= 0;) {
				ObjReference objRef1 = objRefs.get(i);
				if(rsGroup.getId().equals(objRef1.getTargetId())) {
					groupPool.removeObjReference(objRef1);
					try {
						DataobjectManager.getInstance().deleteSeRadiusServerGroup(rsGroup);
					} catch (ConsoleException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
}
