/*
 * Static helpers that keep a policy JTree in step with policy objects, and that convert between
 * full policy objects and their ObjInfoObject summaries. Add, edit, select and delete each find
 * their node by a depth-first walk from the model root, matching on the item id or on the pool
 * node's item type. They then notify the DefaultTreeModel so the view repaints. Before a policy
 * object becomes a node's user object, getTreeNodeUserObject swaps the listed types for an
 * ObjInfoObject summary. getPolicyObject goes the other way and reloads the full object by item
 * type and id. refreshSerialNumber is separate: it reloads the client panel after a delay on its
 * own thread.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.LinuxAdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Policy helper class. Provide utilities for policy manager.
 */
public class PolicyHelper {

    /** Delay in millis before the client panel is refreshed */
    private static final int SERIAL_NUMBER_UPDATION_DELAY = 10000;

    /**
     * All members are static, so the class is used without an instance.
     */
    private PolicyHelper() {
        // Don't allow user to instantiate
    }

    /**
     * Adds a node for the tree item under its pool node and selects it
     * if the current selection is a sibling.
     *
     * @param treeItem
     * @param tree
     */
    public static void addTreeItem(TreeItem treeItem, JTree tree) {
        // The search starts at the model root, so the whole tree is scanned for the pool node.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
        // The item's type is mapped to its pool's type. For example, an item of type 43 is placed
        // under the first node found whose item type is 57. For an unmapped type the search runs
        // with -1, and when no node matches, nothing is added.
        int parentItemType = getParentItemType(treeItem);
        DefaultMutableTreeNode parentNode = findParentNode(root, parentItemType);
        if(parentNode != null) {
            try {
                // The node holds the summary from getTreeNodeUserObject, the same form handleEdit
                // stores, so later edits and id lookups see a consistent user object.
                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(getTreeNodeUserObject(treeItem));
                // The selection is read before the insert and may be null when nothing is
                // selected; isNodeChild then returns false and the selection is left alone.
                DefaultMutableTreeNode curSelctNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                parentNode.add(newNode);
                // add appends, so the new child's index is the last one: with three children after
                // the add, the array is {2}. The model must be told that index or the view will
                // not show the node.
                int[] childArray = {parentNode.getChildCount()-1};
                ((DefaultTreeModel)tree.getModel()).nodesWereInserted(parentNode, childArray);
                TreePath treePath = new TreePath(newNode.getPath());
                // Selection moves to the new node only when the user was looking at one of its
                // siblings, so adding under another pool does not move focus.
                if(parentNode.isNodeChild(curSelctNode))
                    tree.setSelectionPath(treePath);
            } catch (Exception ex) {
                // Any failure while building or inserting the node is printed and swallowed, and
                // the tree is left as far as the steps got.
                ex.printStackTrace();
            }
        }
    }
    
    /**
    * Returns the item type of the pool node holding the given item, or -1.
    *
    * @param treeItem
    */
   private static int getParentItemType(TreeItem treeItem) {
       // -1 is returned for item types without a pool mapping, and findParentNode then searches
       // with that value.
       int parentItemType = -1;
       // Each case maps a policy item type to the type of the pool node that lists it. Only these
       // nine types can be placed by addTreeItem.
       switch (treeItem.getItemType()) {
	        case 43 : {
	            parentItemType = 57; 
	            break;
	        }
	 
	        case 56 : {
	            parentItemType = 58; 
	            break;
	        }
	        
	        case 60 : {
	            parentItemType = 61; 
	            break;
	        }
            case 63 : {
            	parentItemType = 64; 
                break;
            }            

	        case 65 : {
            	parentItemType = 66; 
                break;
           }
            case 144 : {
            	parentItemType = 145; 
                break;
            }
           
           case 148 : {
            	parentItemType = 149; 
                break;
            }

	        case 128 : {
	            parentItemType = 136; 
	            break;
	        }
	        
	        case 129:
	        	parentItemType = 142;
	        	break;
	        	
               default : break;
       } // end switch
       return parentItemType;
   }

    /**
     * Change treeNode userObject for treeItem. This function is used by tree
     * edit operation.
     *
     * @param treeItem tree node userObject
     * @param tree which contains the tree node
     */
    public static void handleEdit(TreeItem treeItem, JTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
        // Nodes are matched by item id, not by object identity, so a freshly loaded object with
        // the same id finds the existing node.
        DefaultMutableTreeNode editNode = findNode(root, treeItem.getId());
        if(editNode != null) {
            // The user object is rebuilt in the same summary form that addTreeItem used, and
            // nodeChanged makes the tree redraw that node's label. An id that is not in the tree
            // is ignored.
            editNode.setUserObject(getTreeNodeUserObject(treeItem));
            ((DefaultTreeModel)tree.getModel()).nodeChanged(editNode);
        }
    }

    /**
     * set focus to the tree item in the tree.
     *
     * @param treeItem
     * @param tree
     */
    public static void selectTreeItem(TreeItem treeItem, JTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
        // Does nothing if no node carries this id.
        DefaultMutableTreeNode selctNode = findNode(root, treeItem.getId());
        if(selctNode != null) {
            TreePath treePath = new TreePath(selctNode.getPath());
            tree.setSelectionPath(treePath);
        }
    }

    /**
     * Delete a TreeItem from the tree
     *
     * @param treeItem
     * @param tree
     */
    public static void deleteTreeItem(TreeItem treeItem, JTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
        DefaultMutableTreeNode node = findNode(root, treeItem.getId());
        boolean updateSelection = false;
        if(node != null) {
            // The parent is needed for the removal event; this assumes the item is never the root
            // node.
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
            DefaultMutableTreeNode curSelctNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            int index = parentNode.getIndex(node);
            int[] indexArray = {index};
            Object[] objArray = {node};
            // The fallback selection is chosen before removal, because a removed node has no
            // siblings. The previous sibling comes first, then the next one, and the parent only
            // if the node was an only child.
            DefaultMutableTreeNode selctNode = (DefaultMutableTreeNode)node.getPreviousSibling();
            if(selctNode == null)
                selctNode = (DefaultMutableTreeNode)node.getNextSibling();
            // Selection is moved only when the current selection sits under the same parent, which
            // includes the deleted node itself; a selection elsewhere stays put.
            if(parentNode.isNodeChild(curSelctNode))
                updateSelection = true;
            // Index and node were captured before remove, so nodesWereRemoved can report the
            // position the node used to hold.
            parentNode.remove(node);
            ((DefaultTreeModel)tree.getModel()).nodesWereRemoved(parentNode, indexArray, objArray);
            if(updateSelection) {
                if(selctNode == null) 
		                    selctNode = parentNode;
	                TreePath treePath = new TreePath(selctNode.getPath());
                tree.setSelectionPath(treePath);
            }
        }
    }

    /**
     * Copies id, name and description into a new ObjInfo. The third constructor argument depends
     * on the class: a server list passes its default-list flag, an IDS library its own target
     * type, and every other policy its getTargetType. ServerListObject is tested before
     * IdsLibraryObject.
     */
    public static ObjInfoObject createObjInfoObject(AppliablePolicy policyObj) {
        ObjInfo info = new ObjInfo(true);
        info.setId(policyObj.getId());
        info.setOptName(policyObj.getName());
        info.setOptDescription(policyObj.getDescription());
        if(policyObj instanceof ServerListObject)
            return new ObjInfoObject(policyObj.getItemType(), info, ((ServerListObject)policyObj).isDefaultList());
        else if(policyObj instanceof IdsLibraryObject)
            return new ObjInfoObject(policyObj.getItemType(), info, ((IdsLibraryObject)policyObj).getTargetType());
        else
            return new ObjInfoObject(policyObj.getItemType(), info, policyObj.getTargetType());
    }

    /**
     * Reloads the full object from DataobjectManager by item type and the summary's id. An
     * unlisted type returns null, and a ConsoleException is printed to stderr and also yields
     * null, so callers must handle null.
     */
    public static TreeItem getPolicyObject(ObjInfoObject infoObj) {
        try {
            switch (infoObj.getItemType()) {
        case 43:
            return new FirewallPolicyObject(DataobjectManager.getInstance().getFwFirewallPolicy(infoObj.getId()));
        case 56:
            return new HostIntegrityObject(DataobjectManager.getInstance().getHiHostIntegrityPolicy(infoObj.getId()));

        case 60 :
            // Server lists and IDS libraries need more than the id from the summary, so they are
            // built by the helpers below.
            return getServerListObject(infoObj);

        case 63 :
            return new AppProtectionPolicyObject(DataobjectManager.getInstance().getOpAppProtectionPolicy(infoObj.getId()));

        case 143:
            return new IdsPolicyObject(DataobjectManager.getInstance().getIdsPolicy(infoObj.getId()));

        case 65:
            return getIdsLibraryObject(infoObj);

        case 134:
            return new AvPolicyObject(DataobjectManager.getInstance().getAvPolicy(infoObj.getId()));

        case 129:
            return new AdminDefinedScanObject(DataobjectManager.getInstance().getAdminDefinedScan(infoObj.getId()));

        case 406:
            return new LinuxAdminDefinedScanObject(DataobjectManager.getInstance().getLinuxAdminDefinedScan(infoObj.getId()));
         
        case 400:
            return new MacAdminDefinedScanObject(DataobjectManager.getInstance().getMacAdminDefinedScan(infoObj.getId()));
            
        case 144:
            return new LiveUpdateObject(DataobjectManager.getInstance().getLuPolicy(infoObj.getId()));

        case 148:
            return new LiveUpdateContentObject(DataobjectManager.getInstance().getLuContentPolicy(infoObj.getId()));

        case 128:
            return new OverridePolicyObject(DataobjectManager.getInstance().getPolicyOverride(infoObj.getId()));
            
        default :
            return null;
            }
    } catch (ConsoleException ex) {
        ex.printStackTrace(System.err);
        return null;
    }
  }

    public static ServerListObject getServerListObject(ObjInfoObject infoObj)
                                      throws ConsoleException {
        String id = infoObj.getId();
        // The default flag, which createObjInfoObject copies from isDefaultList, picks the source.
        // Default lists come from GUIManager and are rebuilt with the flag still true.
        if(infoObj.isDefaultServerList()) {
            SemServerList list = GUIManager.getDefaultServerList(id);
            return new ServerListObject(list, true);
        } else {
            SemServerList list = DataobjectManager.getInstance().getSemServerList(id);
            return new ServerListObject(list);
        }
    }

    public static TreeItem getIdsLibraryObject(ObjInfoObject infoObj)
                                               throws ConsoleException {
        String id = infoObj.getId();
        // The target type must be non-null because equals is called on it. Exactly "FwIdsLibrary"
        // yields an IdsLibraryObject. Any other value is fetched under that type name and cast to
        // IdsPolicy, so it must name an IDS policy type.
        String type = infoObj.getTargetType();

        if(type.equals("FwIdsLibrary")) {
            FwIdsLibrary idsLib = (FwIdsLibrary)DataobjectManager.getInstance().getObjectByGUID(type, id);
            IdsLibraryObject idsLibObj = new IdsLibraryObject(idsLib);
            return idsLibObj;
        } else {
            IdsPolicy idsLib = (IdsPolicy) DataobjectManager.getInstance().getObjectByGUID(type, id);
            IdsPolicyObject idsLibObj = new IdsPolicyObject(idsLib);
            return idsLibObj;
        }
    }	
        
        /**
         * This function will initiate a thread to update the serial numbers
         * 
         */
        public static void refreshSerialNumber() {
            // Each call starts its own thread, so several quick calls each reload the panel, each
            // after its own 10-second wait (10000 ms).
            Thread th = new Thread() {
                public void run() {
                try {
                    //Wait before reloading the client panel
                    sleep(SERIAL_NUMBER_UPDATION_DELAY);
                    
                    //Reload the client panel
                    Manager.getFrame().getMainPanel().refreshClientPanel();
                } catch (InterruptedException e) {
                    // If the thread is interrupted during the wait, the trace is printed and the
                    // reload is skipped.
                    e.printStackTrace();
                }
            }
          };
          
          th.start();
        }
        
    /**
     * Pre-order depth-first search that returns the first node whose TreeItem user object has a
     * non-null id equal to id. Nodes with other user objects are still descended into, and a null
     * id never matches.
     */
    private static DefaultMutableTreeNode findNode(DefaultMutableTreeNode nodeParent, String id) {
        if(nodeParent == null)
            return null;
        Object value = nodeParent.getUserObject();
        if(value instanceof TreeItem && ((TreeItem) value).getId() != null
            && ((TreeItem) value).getId().equals(id))
                    return nodeParent;
        // A leaf without a match ends this branch.
        if(nodeParent.getChildCount() == 0)
            return null;
        DefaultMutableTreeNode node;
        for(DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode)nodeParent.getFirstChild(); nodeChild != null; nodeChild = (DefaultMutableTreeNode)nodeChild.getNextSibling())
        {
            node = findNode(nodeChild, id);
            if(node != null)
                return node;
        }

        return null;
    }

    /**
     * Same pre-order walk as findNode, but it matches the item type. When several nodes share a
     * type, the first one met in child order wins, and the starting node itself can be returned.
     */
    private static DefaultMutableTreeNode findParentNode(DefaultMutableTreeNode nodeParent, int treeItemType) {
        if(nodeParent == null)
            return null;
        Object value = nodeParent.getUserObject();
        if(value instanceof TreeItem) {
            TreeItem treeItem = (TreeItem)value;
            if(treeItem.getItemType() == treeItemType)
                return nodeParent;
        }
        if(nodeParent.getChildCount() == 0)
            return null;
        DefaultMutableTreeNode node;
        for(DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode)nodeParent.getFirstChild(); nodeChild != null; nodeChild = (DefaultMutableTreeNode)nodeChild.getNextSibling()) {
            node = findParentNode(nodeChild, treeItemType);
            if(node != null)
                return node;
        }

        return null;
    }

    /**
     * Replaces the seven listed types with ObjInfoObject summaries; any other type is returned
     * unchanged and stored as it is. The casts assume each type number comes with its matching
     * class.
     */
    private static TreeItem getTreeNodeUserObject(TreeItem item) {
        switch (item.getItemType()) {
            case 43 :
                item = createObjInfoObject((FirewallPolicyObject)item);
                break;

            case 56 :
                item = createObjInfoObject((HostIntegrityObject)item);
                break;

            case 60 :
                item = createObjInfoObject((ServerListObject)item);
                break;

            case 63 :
                item = createObjInfoObject((AppProtectionPolicyObject)item);
                break;

            case 65:
                item = createObjInfoObject((IdsLibraryObject)item);
                break;
                
            case 128 :
                item = createObjInfoObject((OverridePolicyObject)item);
                break;

            case 129 :
                item = createObjInfoObject((AdminDefinedScanObject)item);
                break;
        }

        return item;
    }
}
