/*
 * Builds the Swing tree models for the policy explorer's left panel: a group-and-location tree and
 * a group-only tree, each node's user object marked as applied, current, selected, inherited and
 * selectable for one policy item. The location builder walks the tree breadth-first and takes each
 * location's flags from its own applied policy, its server list, or a cloud-applied reference on
 * its group. It then rolls the location flags up into their groups and prunes location and empty
 * group nodes. The group builder sets inherited flags on all groups first, then hands each group
 * to a handler chosen by license and item type. A ConsoleException in any builder shows an error
 * dialog, switches the frame to the login panel and yields null.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.CloudPolicyHandler;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.QuarantineLocationObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.ConsoleOptions;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Description:
 * When policy is selected for service and group/location, the class returns the tree models which are
 * used for the left panel to select policy. When getLocTreeModel is called, it also sets applied property
 * for corresponding tree nodes. 
 */
public class PolicyUtil {

    /**
     * Used only for the timing lines written by the four-argument getLocTreeModel.
     */
    private static final Logger logger = Logger.getLogger(PolicyUtil.class.getName());
    /**
     * Marks every selectable node as directly selectable unless its group (or, for a location, its
     * parent group) inherits policy, without looking at any particular policy item.
     */
    public static TreeModel getLocTreeModel() {
        try {
            DefaultMutableTreeNode parentNode = PolicyHandler.getGroupLocationTree();

            // Breadth-first order is not required here, since each node's flag depends only on its
            // own group's inheritance.
            Enumeration < DefaultMutableTreeNode > enumeration = Cast.cast(parentNode.breadthFirstEnumeration());
            while (enumeration.hasMoreElements()) {
                DefaultMutableTreeNode aNode = enumeration.nextElement();
                Object obj = aNode.getUserObject();
                if (obj instanceof AbstractSelectableUIObject) {
                    ((AbstractSelectableUIObject) obj).setDirectiveSelectable(isNodeSelectable(aNode));
                }
            }
            return new DefaultTreeModel(parentNode);
        } catch (ConsoleException ex) {
            // Callers must handle a null model: after the dialog the frame has already switched to
            // the login panel.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyUtil.consoleError"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
            return null;
        }
    }

    /**
     * Steps run in a fixed order because each reads flags the previous one wrote: location flags
     * first, then group roll-up from those flags, then pruning based on the current-policy flag.
     */
    public static TreeModel getLocTreeModel(TreeItem treeItem, boolean isSelect, boolean considerIndirectSelectable, boolean excludeReadonly) {
    	TimeCounter tcGetTree = new TimeCounter();
    	ConsoleOptions options = ConsoleOptions.getInstance();

        try {
        	TimeCounter tcGetObjInfoHashMap = new TimeCounter();
            // Maps policy ids to display names for this item type; ids missing from the map are
            // shown with the PolicyUtil.local resource text throughout this class.
            HashMap<String, String> objInfoMap = AppliablePolicyPool.getObjInfoHashMap(treeItem.getItemType());
        	logger.info("getObjInfoHashMap() " + tcGetObjInfoHashMap.toString());

        	DefaultMutableTreeNode parentNode = null;
        	TimeCounter tcGetGroupLocationTree = new TimeCounter();
        	// excludeReadonly reaches PolicyHandler only in this branch, but the pruning step
        	// below uses it in both branches.
        	if(options.isGetAllGroupLocationsEnabled()){
        		parentNode= PolicyHandler.getGroupLocationTree(excludeReadonly);
        	}
        	else{
        		parentNode= PolicyHandler.getGroupLocationTree();
        	}
            logger.info("getGroupLocationTree() " + tcGetGroupLocationTree.toString());

        	TimeCounter tcLocProp = new TimeCounter();
        	String domainId = Manager.getCurrentDomainId();
        	// Enrolment is looked up once per build and passed down, rather than once for each
        	// location node.
        	boolean cloudEnrolled = CloudUtil.isCloudEnrolled(domainId);

            // Returns the group nodes still waiting for flags; for item type 60 groups are handled
            // inside the walk and the list comes back empty.
            List<DefaultMutableTreeNode> grpList = setLocationProperties((DefaultMutableTreeNode) parentNode.getRoot(), treeItem, isSelect, considerIndirectSelectable, objInfoMap, domainId, cloudEnrolled);
            logger.info("setLocationProperties() " + tcLocProp.toString());
            
            // Must follow setLocationProperties, because each group's applied and current flags
            // are derived from the flags already set on its locations.
            for (int i = 0; i < grpList.size(); i++) {
                DefaultMutableTreeNode aNode = grpList.get(i);
                setPolicyGroupProperties(aNode, treeItem, isSelect);
            }
            
            // Pruning runs last so that it sees final isCurrentPolicy values on the locations.
            removeGroupLeafNodeFromGroupLocationTree(parentNode, excludeReadonly);
            
            logger.info("getLocTreeModel() " + tcGetTree.toString());
            
            
            return new DefaultTreeModel(parentNode);
            
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyUtil.consoleError"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
            logger.info("getLocTreeModel() " + tcGetTree.toString());
            return null;
        }
    }

    /**
     * Shorthand with no policy item, which falls into the null branch below and returns null.
     */
    public static TreeModel getGroupTreeModel() {
        return getGroupTreeModel(null, false);
    }

    /**
     * Same as the three-argument form with excludeReadonly false.
     */
    public static TreeModel getGroupTreeModel(TreeItem policyObj,
            boolean isSelect) {
        return getGroupTreeModel(policyObj, isSelect, false);
    }

    /**
     * Returns null when policyObj is null or a ConsoleException occurs, and a model with a single
     * empty-string root when there is no group root.
     */
    public static TreeModel getGroupTreeModel(TreeItem policyObj,
            boolean isSelect, boolean excludeReadonly) {
        if (policyObj != null) {
            try {
                HashMap<String, String> objInfoMap = AppliablePolicyPool.getObjInfoHashMap(policyObj.getItemType());
                DefaultMutableTreeNode grpNode = GroupHandler.getGroupsRoot(true, excludeReadonly);
                if (grpNode == null) {
                    return new DefaultTreeModel(new DefaultMutableTreeNode(""));
                }

                // Postorder lists children before parents, and all nodes are gathered before any
                // changes so that later node removal does not disturb the enumeration.
                Enumeration<DefaultMutableTreeNode> nodeEnumeration = Cast.cast(grpNode.postorderEnumeration());
                ArrayList<DefaultMutableTreeNode> listNodes = new ArrayList<DefaultMutableTreeNode>();
                while (nodeEnumeration.hasMoreElements()) {
                    DefaultMutableTreeNode listNode = nodeEnumeration.nextElement();
                    ((GroupObject) listNode.getUserObject()).setInherited(PolicyHandler.isGroupInherit((GroupObject) listNode.getUserObject()));
                    listNodes.add(listNode);
                }

                // Because the list is in postorder, a parent is handled after its children; if
                // setLUGroupProperties detached all of them, the parent is now childless and can
                // be dropped in turn.
                for (DefaultMutableTreeNode aNode : listNodes) {
                    setGroupProperties(policyObj, aNode, isSelect, objInfoMap, excludeReadonly);
                }

                return new DefaultTreeModel(grpNode);
            } catch (ConsoleException ex) {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyUtil.consoleError"), JOptionPane.ERROR_MESSAGE);
                Manager.getFrame().showLoginPanel();
                return null;
            }
        }
        return null;
    }

    /**
     * Breadth-first order visits each group before the locations and subgroups under it, so the
     * copyProperties fallbacks that read a parent group see it already set for item type 60.
     */
    private static List<DefaultMutableTreeNode> setLocationProperties(DefaultMutableTreeNode node, TreeItem treeItem, boolean isSelect, boolean considerIndirectSelectable, HashMap<String, String> map, String domainId, boolean cloudEnrolled) throws ConsoleException {
        Enumeration<DefaultMutableTreeNode> nodeEnumeration = Cast.cast(node.breadthFirstEnumeration());
        List<DefaultMutableTreeNode> grpList = new ArrayList<DefaultMutableTreeNode>();

        while (nodeEnumeration.hasMoreElements()) {
            DefaultMutableTreeNode aNode = nodeEnumeration.nextElement();
            Object obj = aNode.getUserObject();

            if (obj instanceof LocationObject) {
                setLocationProperties((LocationObject) obj, treeItem, aNode, isSelect, considerIndirectSelectable, map, domainId, cloudEnrolled);
            } else if (obj instanceof GroupObject) {
                // For item type 60 groups get their own server-list flags now; for other types
                // they are returned for the roll-up in getLocTreeModel.
                if (treeItem.getItemType() == 60) {
                    setServerListGroupProperties((GroupObject) obj, treeItem, aNode, isSelect, map);
                }else {
                    grpList.add(aNode);
                }
            }
        }
        return grpList;
    }

    /**
     * Precondition: when the domain is cloud enrolled, a location's parent node must hold a
     * GroupObject, since it is cast without a check.
     */
    private static void setLocationProperties(LocationObject locObj,TreeItem treeItem, DefaultMutableTreeNode aNode,
    		boolean isSelect, boolean considerIndirectSelectable, HashMap<String, String> map, String domainId, boolean cloudEnrolled)
    																				throws ConsoleException {
    	// Cleared when a cloud-applied reference decides the location's state, which skips all
    	// three local update steps at the end.
    	boolean updateObjectsBasedOnLocationObject = true;
    	
        if(cloudEnrolled){
        	DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) aNode.getParent();
        	GroupObject grpObj = (GroupObject) parentNode.getUserObject();
        	SemClientGroup semClientGroup = grpObj.getSemClientGroup();
        	int policyType = treeItem.getItemType();
        	GUID domainGuid = new GUID(domainId);
        	String policyId = treeItem.getId();
        	CloudPolicyHandler cloudPolicyHandler = CloudPolicyHandler.getInstance();
        	
        	// For item types 169 and 308, any cloud reference of the matching kind on the group
        	// stops local updates, even one that targets a different policy; the location is then
        	// marked only when the reference targets this policy.
        	if(169 == policyType){
        		ObjReference cloudMemPolicy = cloudPolicyHandler.getPolicyFromCloudAppliedPolicyArray(semClientGroup,domainGuid, "MemPolicy", null, true);

        		if(null!=cloudMemPolicy){
        			updateObjectsBasedOnLocationObject = false;
        		
        			if(cloudMemPolicy.getTargetId().equals(policyId)){
        				setLocationPropertiesForCloudPolicyAppliedLocation(locObj, considerIndirectSelectable, cloudMemPolicy, map);
        			}
        		}
        	}
        	else if(308 == policyType){
        		ObjReference externalTdadPolicy = cloudPolicyHandler.getPolicyFromCloudAppliedPolicyArray(semClientGroup,domainGuid, "TdadPolicy", null, true);

                if(null != externalTdadPolicy){
        			updateObjectsBasedOnLocationObject = false;
        			
        			if(externalTdadPolicy.getTargetId().equals(policyId)){
        				setLocationPropertiesForCloudPolicyAppliedLocation(locObj, considerIndirectSelectable, externalTdadPolicy, map);
        			}
        		}
        	}
        	else if(128 == policyType){
        		ObjReference cloudExceptionsWhitelistPolicy = cloudPolicyHandler.getPolicyFromCloudAppliedPolicyArray(semClientGroup,domainGuid, "PolicyOverride", "WhiteList", true);
        		
        		if(null != cloudExceptionsWhitelistPolicy && cloudExceptionsWhitelistPolicy.getTargetId().equals(policyId)){
        			setLocationPropertiesForCloudPolicyAppliedLocation(locObj, considerIndirectSelectable, cloudExceptionsWhitelistPolicy, map);
        			updateObjectsBasedOnLocationObject = false;
        		}
        		else{
        			ObjReference cloudExceptionsBlacklistPolicy = cloudPolicyHandler.getPolicyFromCloudAppliedPolicyArray(semClientGroup,domainGuid, "PolicyOverride", "BlackList", true);

        			if( null != cloudExceptionsBlacklistPolicy && cloudExceptionsBlacklistPolicy.getTargetId().equals(policyId)){
        				setLocationPropertiesForCloudPolicyAppliedLocation(locObj, considerIndirectSelectable, cloudExceptionsBlacklistPolicy, map);
        				updateObjectsBasedOnLocationObject = false;
        			}
        		}
        	}
        }
        
        // Selectability goes first; the quarantine step then adds a child node under the location
        // when one applies.
        if(updateObjectsBasedOnLocationObject){
        	setLocationSelectableProperty(locObj, treeItem, aNode, considerIndirectSelectable);
        	setLocationOtherProperties(locObj, treeItem, aNode, isSelect, map);
        	setQuarantineProperties(locObj, treeItem, aNode, isSelect, map);
        }
    }

    /**
     * Marks the location as applied and current for the cloud reference and always clears its
     * selection, whatever isSelect was.
     */
    private static void setLocationPropertiesForCloudPolicyAppliedLocation(LocationObject locObj, boolean considerIndirectSelectable, ObjReference cloudPolicy, HashMap<String, String> map){
    	//mark the location with the note that it has some cloud policy applied
    	locObj.setIndirectiveSelectable(considerIndirectSelectable);
    	// Indirect selectability is set straight from the caller's flag here, not from
    	// isNodeIndirectSelectable.
    	locObj.setApplied(true);
    	locObj.setCurrentPolicy(true);
    	String name = map.get(cloudPolicy.getTargetId());
    	locObj.setAppliedPolicyName(name == null ? MessageResources.getInstance()
    	.getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
    			"PolicyUtil.local") : name);
    	locObj.setSelected(false);
    }
    
    /**
     * Indirect selectability is only written when the caller asks for it; otherwise the object
     * keeps whatever value it already had.
     */
    private static void setLocationSelectableProperty(LocationObject locObj, TreeItem treeItem, DefaultMutableTreeNode aNode, boolean considerIndirectSelectable){
    	if (considerIndirectSelectable) {
            locObj.setIndirectiveSelectable(isNodeIndirectSelectable(aNode, treeItem));
        }
        // For non-PolicyInt items the choice works through the communication settings, so a
        // location without them cannot be picked directly.
        if (!(treeItem instanceof PolicyInt) && locObj.getCommunicationObject().getCommunication() == null) {
            locObj.setDirectiveSelectable(false);
        }
    }
    
    /**
     * The applied id comes from the location's applied policy for PolicyInt items, and from its
     * server list otherwise.
     */
    private static void setLocationOtherProperties(LocationObject locObj,TreeItem policy, DefaultMutableTreeNode aNode,
    		boolean isSelect, HashMap<String, String> map) throws ConsoleException {
    	String appliedId = null;
        
    	if (policy instanceof PolicyInt) {
            appliedId = locObj.getAppliedPolicyObject().getAppliedPolicyId(policy.getItemType());
        } else {
            CommunicationObject comObj = locObj.getCommunicationObject();
            // A location with no communication settings takes all four flags from its parent group
            // and returns early.
            if (comObj.getCommunication() == null) {
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) aNode.getParent();
                GroupObject grp = (GroupObject) parentNode.getUserObject();
                copyProperties(locObj, grp);
                return;
            }

            ServerListObject slList = comObj.getServerList();
            if (slList != null) {
                appliedId = slList.getId();
            }
        }
        
        // Example: appliedId "p1" with map {"p1" to "Office"} gives name Office; current is true
        // only when the item's own id is also "p1".
        boolean isApplied = appliedId != null;
        locObj.setApplied(isApplied);
        
        if(isApplied){
        	String name = map.get(appliedId);            	
        	locObj.setAppliedPolicyName(name == null ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyUtil.local") : name);
        	// appliedId is non-null inside this branch, so equals cannot throw here.
        	locObj.setCurrentPolicy(appliedId.equals(policy.getId()));
        }
        
        // Selection is only touched when isSelect is set, so otherwise any earlier selection is
        // kept.
        if(isSelect){
        	locObj.setSelected(isApplied);
        }
	}

    /**
     * Derives a group's flags from the locations under it; treeItem is not read.
     */
    private static void setPolicyGroupProperties(DefaultMutableTreeNode node, TreeItem treeItem, boolean isSelect) {
        GroupObject grpObj = (GroupObject) node.getUserObject();
        boolean areAllChildrenApplied = true;
        boolean doesAllChildrenHasCurrentPolicy = true;

        TreePath[] treePaths = LocationCheckBoxTree.getAllPaths(node);
        DefaultMutableTreeNode childNode = null;
        Object obj;
        // The loop stops at the first unapplied location, so applied ends true only if every
        // location seen is applied. Example: A applied and current, B applied but not current
        // gives applied true and current false; with no locations both stay true.
        for (int i = 0; i < treePaths.length; i++) {
            childNode = (DefaultMutableTreeNode) treePaths[i].getLastPathComponent();
            obj = childNode.getUserObject();
            if (obj instanceof LocationObject) {
                areAllChildrenApplied = ((LocationObject) obj).isApplied();
                doesAllChildrenHasCurrentPolicy = doesAllChildrenHasCurrentPolicy && ((LocationObject) obj).isCurrentPolicy();
                if (!areAllChildrenApplied) {
                    break;
                }
            }
        }
        grpObj.setCurrentPolicy(doesAllChildrenHasCurrentPolicy);
        grpObj.setApplied(areAllChildrenApplied);

        if (isSelect) {
            grpObj.setSelected(areAllChildrenApplied);
        }
    }

    /**
     * A group that does not inherit reads its own server list id; an inherited group copies the
     * flags of its parent, which the breadth-first walk has already set.
     */
    private static void setServerListGroupProperties(GroupObject grpObj, TreeItem treeItem, DefaultMutableTreeNode aNode, boolean isSelect, HashMap<String, String> map) throws ConsoleException {
        if (!PolicyHandler.isGroupInherit(grpObj)) {
            String appliedId = getAppliedServerListId(grpObj);
            boolean isApplied = appliedId != null;
            grpObj.setApplied(isApplied);
            if (isApplied) {
                String name = map.get(appliedId);
                grpObj.setAppliedPolicyName(name == null ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyUtil.local") : name);
                grpObj.setCurrentPolicy(appliedId.equals(treeItem.getId()));
            }

            if (isSelect) {
                grpObj.setSelected(isApplied);
            }
        } else {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) aNode.getParent();
            GroupObject grp = (GroupObject) parentNode.getUserObject();
            copyProperties(grpObj, grp);
        }
    }

    /**
     * The license check comes first, so on that product IDS items also use setSBGroupProperties.
     */
    private static void setGroupProperties(TreeItem treeItem, DefaultMutableTreeNode aNode, 
    										boolean isSelect, HashMap<String, String> map, boolean excludeReadonly) throws ConsoleException {
        if (LicenseObject.getInstance().isSBProduct()) {
            setSBGroupProperties(treeItem, aNode, isSelect, map);
        }else if (treeItem instanceof IdsLibraryObject || treeItem instanceof IdsPolicyObject) {
            setIPSGroupProperties(treeItem, aNode, isSelect, map);
        } else {
            setLUGroupProperties(treeItem, aNode, isSelect, map, excludeReadonly);
        }
    }

    private static void setSBGroupProperties(TreeItem treeItem, DefaultMutableTreeNode aNode, boolean isSelect, HashMap<String, String> map) throws ConsoleException {
        GroupObject grpObj = (GroupObject) aNode.getUserObject();
        grpObj.setInherited(PolicyHandler.isGroupInherit(grpObj));
        grpObj.setDirectiveSelectable(isNodeSelectable(aNode));
        SemAgentPolicy policy = PolicyHandler.getSemAgentPolicyByGroupFromDB(grpObj);
        // Throws if the group has no agent policy, auto location or location reference, since none
        // of these is checked for null.
        Location location = policy.getAutoLocation().getLocationArray().getLocation(0); // only the first location is used
        String apGUID = null;
        ObjReference objRef = PolicyHandler.getSemALocationReference(location);
        apGUID= objRef.getTargetId();
        SemLocationConfig config = (SemLocationConfig) PolicyHandler.getObjectFromDB("SemLocationConfig", apGUID) ;
        Vector<AbstractSchema> appliedPolicies = config.getOptAppliedPolicyArray().getChildren();
        int j = 0;
        // Linear search: j stops at the first matching reference. Example: three references with a
        // match at index 1 give j = 1, not 3, so applied is true.
        for (j = 0; j < appliedPolicies.size(); j++) {
            if (((ObjReference) appliedPolicies.get(j)).getTargetId().equals(treeItem.getId()))
                break;
        }
        boolean isApplied = j != appliedPolicies.size();
        grpObj.setApplied(isApplied);
        if (isApplied) {
            // The name comes straight from the map with no fallback text, so it may be null.
            grpObj.setAppliedPolicyName(map.get(treeItem.getId()));
            grpObj.setCurrentPolicy(true);
        }
        if (isSelect) {
            grpObj.setSelected(isApplied);
        }
    }

    /**
     * A group may carry several IDS references, so the name is a comma-joined list and the group
     * is current if any of them is this item.
     */
    private static void setIPSGroupProperties(TreeItem treeItem, DefaultMutableTreeNode aNode, boolean isSelect, HashMap<String, String> map) throws ConsoleException {
        GroupObject grpObj = (GroupObject) aNode.getUserObject();
        grpObj.setInherited(PolicyHandler.isGroupInherit(grpObj));
        grpObj.setDirectiveSelectable(isNodeSelectable(aNode));
        List<String> ids = getAppliedIDSIds(grpObj);
        boolean isApplied = ids.size() > 0;
        grpObj.setApplied(isApplied);
        if (isApplied) {
            StringBuffer names = new StringBuffer();
            boolean isCurrent = false;
            // Example: ids [a, b] with map {a to "X"} give "X, " followed by the PolicyUtil.local
            // text; current is true if either id equals the item's id.
            for (int i = 0; i < ids.size(); i++) {
            	String id = ids.get(i);
            	String name = map.get(id);
            	
                if (i > 0) {
                    names.append(", ");
                }
                names.append(name == null ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyUtil.local") : name);
                if (treeItem !=null){
                    isCurrent |= id.equals(treeItem.getId());
                }
            }
            grpObj.setAppliedPolicyName(names.toString());
            grpObj.setCurrentPolicy(isCurrent);
        }

        if (isSelect) {
            grpObj.setSelected(isApplied);
        }
    }

    /**
     * Reads the group's own access from canDirectiveSelectable before overwriting it, then limits
     * direct selection to groups that also do not inherit.
     */
    private static void setLUGroupProperties(TreeItem treeItem, DefaultMutableTreeNode aNode, boolean isSelect, HashMap<String, String> map, boolean excludeReadonly) throws ConsoleException {
        String id = null;
        GroupObject grpObj = (GroupObject) aNode.getUserObject();
        boolean hasAccess = grpObj.canDirectiveSelectable();
        boolean isInherited = PolicyHandler.isGroupInherit(grpObj);
        grpObj.setInherited(isInherited);
        grpObj.setDirectiveSelectable(hasAccess && !isInherited);
        // Indirect selection comes from the nearest non-inherited ancestor, so an inherited group
        // follows the group it inherits from.
        grpObj.setIndirectiveSelectable(getRecursiveIndirectiveSelectableForReadonlyGroups(aNode));
        
        SemAgentPolicy policy = PolicyHandler.getSemAgentPolicyByGroupFromDB(grpObj);
        LuContentSelection luSelect = policy.getOptLuContentSelection();
        // Only the LU content selection's single reference is read; with none, the group counts as
        // not applied.
        if (luSelect != null) {
            id = luSelect.getObjReference().getTargetId();
        }
        boolean isApplied = id != null;
        grpObj.setApplied(isApplied);
        if (isApplied) {
            if (id.equals(treeItem.getId())) {
                grpObj.setAppliedPolicyName(map.get(id));
                grpObj.setCurrentPolicy(true);
            } else if (!excludeReadonly && aNode.getChildCount() == 0) { // drop a childless group that has another policy applied
                aNode.removeFromParent();
                aNode.removeAllChildren();
                aNode.setUserObject(null);
                return;
            }
        }

        if (isSelect) {
            grpObj.setSelected(isApplied);
        }
    }

    /**
     * Climbs while the group is inherited and not the root, then returns that group's own direct
     * selectability. Example: an inherited child under a non-inherited parent that can be directly
     * selected returns true.
     */
    public static boolean getRecursiveIndirectiveSelectableForReadonlyGroups(DefaultMutableTreeNode aNode){
        GroupObject grpObj = (GroupObject) aNode.getUserObject();
        if(aNode.getParent() == null || !grpObj.isInherited()){
            return grpObj.canDirectiveSelectable();
        }
        else{
        	return getRecursiveIndirectiveSelectableForReadonlyGroups((DefaultMutableTreeNode) aNode.getParent());
        }
    }
    
    /**
     * Runs only when the location has an item of type 56 applied and the item being shown is not
     * itself of type 56; it then adds a separate child node under the location.
     */
    private static void setQuarantineProperties(LocationObject locObj, TreeItem policy, DefaultMutableTreeNode aNode, boolean isSelect, HashMap<String, String> map) throws ConsoleException {
        AppliedPolicyObject appliedObj = locObj.getAppliedPolicyObject();
        if (policy.getItemType() != 56
                && appliedObj.getAppliedPolicyId(56) != null) {
            String id = getAppliedQuarantinePolicyId(policy, appliedObj);

            boolean isApplied = id != null;
            if (!isApplied) {
                return; // don't set quarantine property if no quarantine policy is set
            }

            // The quarantine node is built from a clone of the location's data, so its flags are
            // set apart from those of the location it hangs under.
            LocationObject qtObj = new QuarantineLocationObject(locObj.getClone().getLocationObject());

            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) aNode.getParent();
            // Under a group, direct selection depends only on that group's inherited flag;
            // otherwise it falls back to isNodeSelectable.
            if (parentNode.getUserObject() instanceof GroupObject) {
                qtObj.setDirectiveSelectable(!((GroupObject) parentNode.getUserObject()).isInherited());
            } else {
                qtObj.setDirectiveSelectable(isNodeSelectable(aNode));
            }

            qtObj.setApplied(isApplied);
            String name = map.get(id);
            qtObj.setAppliedPolicyName(name == null ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyUtil.local") : name);
            qtObj.setCurrentPolicy(id.equals(policy.getId()));

            if (isSelect) {
                qtObj.setSelected(isApplied);
            }
            // This node is itself a LocationObject, so later steps that look for location nodes
            // see it too.
            aNode.add(new DefaultMutableTreeNode(qtObj));
        }
    }

    /**
     * Each listed item type maps to a pair of applied-policy types and the first non-null id wins.
     * Example: item type 134 checks 153, then 154. Any unlisted type yields null.
     */
    private static String getAppliedQuarantinePolicyId(TreeItem policy, AppliedPolicyObject appliedObj) throws ConsoleException {
        String id = null;
        if (policy.getItemType() == 134) {
            id = appliedObj.getAppliedPolicyId(153);
            if (id == null) {
                id = appliedObj.getAppliedPolicyId(154);
            }
        } else if (policy.getItemType() == 43) {
            id = appliedObj.getAppliedPolicyId(121);
            if (id == null) {
                id = appliedObj.getAppliedPolicyId(122);
            }
        } else if (policy.getItemType() == 63) {
            id = appliedObj.getAppliedPolicyId(123);
            if (id == null) {
                id = appliedObj.getAppliedPolicyId(124);
            }
        } else if (policy.getItemType() == 128) {
            id = appliedObj.getAppliedPolicyId(157);
            if (id == null) {
                id = appliedObj.getAppliedPolicyId(158);
            }
        } else if (policy.getItemType() == 144) {
            id = appliedObj.getAppliedPolicyId(155);
            if (id == null) {
                id = appliedObj.getAppliedPolicyId(156);
            }
        } else if (policy.getItemType() == 143) {
            id = appliedObj.getAppliedPolicyId(161);
            if (id == null) {
                id = appliedObj.getAppliedPolicyId(162);
            }
        } else if (policy.getItemType() == 171) {
            id = appliedObj.getAppliedPolicyId(173);
            if (id == null) {
                id = appliedObj.getAppliedPolicyId(174);
            }
        } else if (policy.getItemType() == 309) {
            id = appliedObj.getAppliedPolicyId(311);
            if (id == null) {
                id = appliedObj.getAppliedPolicyId(312);
            }
        }
        return id;
    }

    /**
     * Reads the group policy from the database; the server list id may be null, in which case the
     * caller treats the group as not applied.
     */
    private static String getAppliedServerListId(GroupObject grpObj) throws ConsoleException {
        GroupPolicyObject gpObject = PolicyHandler.getGroupPolicyByGroupFromDB(grpObj);
        return gpObject.getCommunicationObject().getServerListId();
    }

    /**
     * Returns an empty list when the group's agent policy has no IDS element; ids keep the order
     * of the references in the policy.
     */
    public static List<String> getAppliedIDSIds(GroupObject grpObj)
            throws ConsoleException {
        List<String> appliedIds = new ArrayList<String>();
        SemAgentPolicy policy = PolicyHandler.getSemAgentPolicyByGroupFromDB(grpObj);
        IDS ids = policy.getOptIDS();
        if (ids != null) {
            for (ObjReference objReference : ids.getObjReference()) {
                appliedIds.add(objReference.getTargetId());
            }
        }
        return appliedIds;
    }

    /**
     * A non-group node is judged by its parent's user object, which must be a GroupObject for the
     * cast to succeed.
     */
    private static boolean isNodeSelectable(DefaultMutableTreeNode node) {
        Object userObj = node.getUserObject();
        if (!(userObj instanceof GroupObject)) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
            userObj = parentNode.getUserObject();
        }
        return !PolicyHandler.isGroupInherit((GroupObject) userObj);
    }

    /**
     * Returns false only for a location whose user interface mode is 0 while the item is of type
     * 43; all other nodes return true.
     */
    private static boolean isNodeIndirectSelectable(DefaultMutableTreeNode node, TreeItem treeItem) {
        Object userObj = node.getUserObject();
        if (userObj instanceof LocationObject) {
            boolean isInClientMode = ((LocationObject) userObj).getUserInterfaceObject().getMode() == 0;
            boolean isFirewallPolicy = treeItem.getItemType() == 43;
            return !isInClientMode || !isFirewallPolicy;
        } else {
            return true;
        }
    }

    /**
     * Copies only the four policy-state flags; selectability and inherited flags are left as they
     * were.
     */
    private static void copyProperties(AbstractSelectableUIObject to, AbstractSelectableUIObject from) {
        to.setApplied(from.isApplied());
        to.setAppliedPolicyName(from.getAppliedPolicyName());
        to.setCurrentPolicy(from.isCurrentPolicy());
        to.setSelected(from.isSelected());
    }

	/**
	 * Collects all location nodes before removing anything, because removing nodes while the
	 * breadth-first enumeration is still running would change the tree under it.
	 */
	public static void removeGroupLeafNodeFromGroupLocationTree(DefaultMutableTreeNode rootNode, boolean excludeReadonly) {
		if(null!=rootNode && rootNode.getChildCount() != 0){
	        Enumeration<DefaultMutableTreeNode> enumeration = Cast.cast(rootNode.breadthFirstEnumeration());
	        ArrayList<DefaultMutableTreeNode> leaves = new ArrayList<DefaultMutableTreeNode> ();
	        
	    	while (enumeration.hasMoreElements()) {
	            DefaultMutableTreeNode node=enumeration.nextElement();
	            if(node.getUserObject() instanceof LocationObject){
	            	leaves.add(node);
	            }
	        }

	        for(DefaultMutableTreeNode node: leaves){
	        	//climb up from the location towards the root
	        	DefaultMutableTreeNode parent = null;
	            // Each pass removes one node and moves up to its parent, so a chain of groups left
	            // empty by the removals is pruned until a node with children remains or the root
	            // is passed.
	            while (node != null) {
	            	parent = (DefaultMutableTreeNode) node.getParent();
	              	if (node.getUserObject() instanceof LocationObject) {
						LocationObject location = (LocationObject) node.getUserObject();
						
						// A quarantine node added under a location has a location parent, so the
						// climb stops here for it.
						if(parent.getUserObject() instanceof LocationObject){//no group in between, impossible case
	            			break;
	            		}
	            		
	            		GroupObject grpObj = (GroupObject) parent.getUserObject();//The node is of group type
	            		int grpAccessConstraint = grpObj.getAccessConstraint();
						// With excludeReadonly set, locations are dropped only by the group's
						// access constraint (values 1 and 2), whatever their policy flags.
						if (excludeReadonly) {
							if (1 == grpAccessConstraint || 2 == grpAccessConstraint) {
	    	                    node.removeFromParent(); //remove the location from the restricted group
	    	                        //parent is a group node for sure
	    	                    node = parent;    
	    	                    continue;
							}
							else {
								break;
							}// leave it as it is otherwise
						} else {
							// remove locations without the current policy, and those with it whose group has access constraint 1
							boolean isApplied = location.isCurrentPolicy();
							// Example: a location not current is removed; a current one is removed
							// only under access constraint 1, and kept under any other value.
							if ( (isApplied && 1 == grpAccessConstraint) || false == isApplied) {
	    	                    node.removeFromParent();
	    	                        //parent is a group node for sure
	    	                    node = parent;
	    	                    continue;
							} else {
								break;
							}
							
						}

	                }
	            	else if (node.getUserObject() instanceof GroupObject) {
	            		// A group emptied by earlier removals is dropped too; for the root,
	            		// removeFromParent does nothing and the climb ends with node set to null.
	            		if(node.getChildCount() == 0){
	            			node.removeFromParent();
	            			node = parent;
	            			continue;
	            		}
	            		else{
	            			break;
	            		}
	            	}
	            }
	        }
	        
	        // Callers then get a model whose root holds a null user object.
	        if(rootNode.getChildCount() == 0){
	        	rootNode.setUserObject(null); // empty tree: clear the root
	        }
		}
	}

}
