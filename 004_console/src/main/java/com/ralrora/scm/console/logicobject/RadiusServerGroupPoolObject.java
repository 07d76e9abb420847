package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroupPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class RadiusServerGroupPoolObject extends AbstractUIObject {

    private SeRadiusServerGroupPool groupPool;

    /**
     * Constructor.
     */
    public RadiusServerGroupPoolObject(SeRadiusServerGroupPool groupPool) {
        this.groupPool = groupPool;
    }

    /**
     * Get the RadiusServerGroupObject associated with this RadiusServerGroupPoolObject
     * @param enforcerGroup get the radiusServer groups for the specific enforcerGroup,
     *        including groups without an enforcer group name; if null, none are returned
     * @return      the collection of RadiusServerGroupObject instance
     */
    public Collection<RadiusServerGroupObject> getRadiusServerGroups(String enforcerGroup) {
        SeRadiusServerGroup group;
        ArrayList<RadiusServerGroupObject> groups = new ArrayList();

        for (int i = 0; i < groupPool.getObjReferenceCount(); i++) {
            ObjReference objRef = groupPool.getObjReference(i);

            if (null == objRef) {
                System.err.println("RadiusServerGroupObject->getRadiusServerGroups: The ObjReference is null.");
            } else {
                try {
                    group = DataobjectManager.getInstance().getSeRadiusServerGroup(objRef.getTargetId());
                    // base on enforcer group, add to groups
                    if ((group != null) & (enforcerGroup != null)) {
                        String enforcerGrpName = group.getOptEnforcerGroupName();
                        // Groups without an enforcer group name are shared and match every
                        // enforcer group.
                        if (enforcerGrpName != null) {
                            if ((enforcerGroup).equals(group.getOptEnforcerGroupName())) {
                                groups.add(new RadiusServerGroupObject(group));
                            }
                        } else {
                            groups.add(new RadiusServerGroupObject(group));
                        }
                    }
                } catch (ConsoleException e) {
                    // A failed lookup is logged and skipped, so the result may hold fewer groups
                    // than the pool references.
                    System.err.println("RadiusServerGroupObject->getRadiusServerGroups: Exception! Cannot get the RadiusServerGroup via id :" +
                            objRef.getTargetId());
                }
            }
        }

        return groups;
    }

    /**
     * Set the associated RadiusServerGroupObject instances.
     * @param        groupObjs The RadiusServerGroupObjects to associate with this RadiusServerGroupPoolObject
     * @param isDeleteRadiusGrp Indicate whether need to delete the existing radius server group.Normally
     *                  true means delete the old one; false means not delete the old one.
     *  @param groupName  the name of group
     */
    public void setRadiusServerGroups(Collection<RadiusServerGroupObject> groupObjs, boolean isDeleteRadiusGrp, String groupName) {
        // Walks the references from the end because matched ones may be removed from this vector
        // in the loop.
        Vector<ObjReference> objRefs = groupPool.getObjReference();
        try {
            for (int i = objRefs.size(); --i >= 0;) {
                ObjReference objRef = objRefs.get(i);
                RadiusServerGroupObject groupObj = findMatchingGroup(objRef.getTargetId(), groupObjs);
                if (groupObj != null) {
                    // Update an existing radius server group
                    groupObj.updateRadiusServerGroup();
                    // Remove the object from the collection
                    groupObjs.remove(groupObj);
                } else {
                    if (isDeleteRadiusGrp) {
                        // Delete an existing radius server group
                        SeRadiusServerGroup group = DataobjectManager.getInstance().getSeRadiusServerGroup(objRef.getTargetId());
                        String grpName = (group == null) ? null : group.getOptEnforcerGroupName();
                        // Only groups tagged with the given enforcer group name, ignoring case,
                        // are deleted; unnamed groups are kept.
                        if ((grpName != null) && (groupName != null) && (grpName.equalsIgnoreCase(groupName))) {
                            DataobjectManager.getInstance().deleteObject(group);
                            // Get rid of the old link as well
                            groupPool.removeObjReference(objRef);
                        }
                    }
                }
            }
            for (RadiusServerGroupObject groupObj : groupObjs) {
                // Add new radius server groups
                addRadiusServerGroupToPool(groupObj.getRadiusServerGroup());
            }
        } catch (ConsoleException ex) {
            System.err.println("RadiusServerGroupObject->setRadiusServerGroups: Exception!");
            LoggerUtilities.logException(ex);
        }
    }

    private RadiusServerGroupObject findMatchingGroup(
            String id, Collection<RadiusServerGroupObject> groupObjs) {
        for (RadiusServerGroupObject groupObj : groupObjs) {
            if (id.equals(groupObj.getId())) {
                return groupObj;
            }
        }

        return null;
    }

    /*
      @param  rsGroup the radius server group need to be compared
      return the existing radius server group id */
    public String getRadiusGroupIdInInPool(SeRadiusServerGroup rsGroup) {
        // Only groups visible to the same enforcer group are candidates; the first with matching
        // servers wins.
        Collection<RadiusServerGroupObject> opts = getRadiusServerGroups(rsGroup.getOptEnforcerGroupName());
        for (RadiusServerGroupObject curRSGroup : opts) {
            String id = curRSGroup.getExistingRadiusServerGroupId(rsGroup);

            if (id != null) {
                return id;
            }
        }

        return null;
    }

    /*
       @param  rsGroup the radius server group need to be added into the pool */
    private void addRadiusServerGroupToPool(SeRadiusServerGroup rsGroup) {
        // and create one objRef to it
        ObjReference objRef = new ObjReference();
        objRef.setName("RadiusServerGroupLink");
        objRef.setTargetId(rsGroup.getId());
        objRef.setTargetType("SeRadiusServerGroup");

        // The reference is added even if registering the group below fails; that failure is only
        // logged.
        groupPool.addObjReference(objRef);

        // add new id and its opt. into the DataObjectManager
        try {
            DataobjectManager.getInstance().addSeRadiusServerGroup(rsGroup);
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /*
       @param  groupList The list of the radius server group need to be added into the pool */
    public void addRadiusServerGroup(List<SeRadiusServerGroup> groupList) {
        for (SeRadiusServerGroup rsGroup : groupList) {
            addRadiusServerGroupToPool(rsGroup);
        }
    }

    public void deleteRadiusServerGroup(List<SeRadiusServerGroup> groupList) {
        Vector<ObjReference> objRefs = groupPool.getObjReference();
        for (SeRadiusServerGroup rsGroup : groupList) {
            // Reverse walk because a match removes the reference from the vector being scanned.
            for (int i = objRefs.size(); --i >= 0;) {
                ObjReference objRef = objRefs.get(i);
                if (rsGroup.getId().equals(objRef.getTargetId())) {
                    // Get rid of the old link as well
                    groupPool.removeObjReference(objRef);

                    // remove the group from the DataObjectManager
                    try {
                        DataobjectManager.getInstance().deleteSeRadiusServerGroup(rsGroup);
                    } catch (ConsoleException ex) {
                        LoggerUtilities.logException(ex);
                    }
                }
            }
        }

    }
}
