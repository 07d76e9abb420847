/*
 * Keeps a Swing policy tree in step with policy changes and converts between full policy objects
 * and their lighter ObjInfoObject summaries. The add, edit, select and delete methods each find a
 * node by a depth-first search from the model root. The search matches either a TreeItem id or an
 * item type, then the method changes the node and notifies the DefaultTreeModel so the JTree
 * redraws. Before an item is stored in a node, some item types are replaced by an ObjInfoObject
 * summary, and getPolicyObject reverses this by reloading the full policy by id. A delayed
 * background refresh of the client panel is also offered.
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
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.NtrPolicyObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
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
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.LoggerUtilities;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Helper class for <code>com.ralrora.scm.console.ui.policy.PolicyPanel</code>.
 */
public class PolicyHelper {
    /**
     * Wait in milliseconds (10 seconds) that refreshSerialNumber passes to the non-threaded
     * refresh.
     */
    private static final int SERIAL_NUMBER_UPDATION_DELAY = 10000;

    /**
     * Private so the class is used only through its static methods.
     */
    private PolicyHelper() {
    }

    /**
     * Appends the item as the last child of the first node, in depth-first order, whose item type
     * is the parent type mapped from the item's own type; if no such node exists nothing is added.
     * Selection moves to the new node only when the current selection is already one of that
     * parent's children.
     */
    public static void addTreeItem(final TreeItem treeItem, final JTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel()
                .getRoot();
        // Unmapped item types give -1, so they are added only if some node in the tree has type
        // -1.
        int parentItemType = getParentItemType(treeItem);
        DefaultMutableTreeNode parentNode = findParentNode(root, parentItemType);
        if (parentNode == null)
            return;

        try {
            // The node stores the summary form from getTreeNodeUserObject, which for some types is
            // not the item itself.
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
                    getTreeNodeUserObject(treeItem));
            // The selection is read before the insert, so the check below compares against the
            // node that was selected beforehand.
            DefaultMutableTreeNode curSelctNode = (DefaultMutableTreeNode) tree
                    .getLastSelectedPathComponent();      
            parentNode.add(newNode);
     
            // add appends at the end, so the new child's index is the last one; without this model
            // event the JTree would not show the node.
            int[] childArray = { parentNode.getChildCount() - 1 };
            ((DefaultTreeModel) tree.getModel()).nodesWereInserted(parentNode,
                    childArray);
            TreePath treePath = new TreePath(newNode.getPath());
            // isNodeChild returns false for null, so with nothing selected, or a selection
            // elsewhere, the selection is left unchanged.
            if(parentNode.isNodeChild(curSelctNode))
            	   tree.setSelectionPath(treePath);  	
          
        } catch (Exception ex) {
            // Any failure while building or inserting the node is only logged, so the caller gets
            // no error.
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Maps a child item type to the type of the tree node that groups it, for example 43 to 57 and
     * 313 to 314; any type not listed returns -1.
     */
    private static int getParentItemType(TreeItem treeItem) {
        int parentItemType = -1;
        int type = treeItem.getItemType();
        switch (type) {
        case 43:
            parentItemType = 57;
            break;
        case 56:
            parentItemType = 58;
            break;
        case 60:
            parentItemType = 61;
            break;
        case 63:
            parentItemType = 64;
            break;
        case 65:
            parentItemType = 66;
            break;
        case 128:
            parentItemType = 136;
            break;
        case 129:
            parentItemType = 142;
            break;
        case 144:
            parentItemType = 145;
            break;
        case 148:
            parentItemType = 149;
            break;
        case 309:
            parentItemType = 310;
            break;
        case 313:
            parentItemType = 314;
            break;
        }
        return parentItemType;
    }

    /**
     * Replaces the user object of the node whose TreeItem id matches, using the same summary
     * conversion as addTreeItem, and fires nodeChanged so the renderer shows the new value; an
     * unknown id does nothing.
     */
    public static void handleEdit(final TreeItem treeItem, final JTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel()
                .getRoot();
        DefaultMutableTreeNode editNode = findNode(root, treeItem.getId());
        if (editNode == null)
            return;

        editNode.setUserObject(getTreeNodeUserObject(treeItem));
        ((DefaultTreeModel) tree.getModel()).nodeChanged(editNode);
    }

    /**
     * Selects the first node, in depth-first order, whose TreeItem id matches; if none matches the
     * selection is left as it was.
     */
    public static void selectTreeItem(TreeItem treeItem, JTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel()
                .getRoot();
        DefaultMutableTreeNode selctNode = findNode(root, treeItem.getId());
        if (selctNode != null) {
            TreePath treePath = new TreePath(selctNode.getPath());
            tree.setSelectionPath(treePath);
        }
    }

    /**
     * Removes the node with the item's id; when the selection was among its parent's children, the
     * previous sibling is selected, else the next sibling, else the parent.
     */
    public static void deleteTreeItem(TreeItem treeItem, JTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel()
                .getRoot();
        DefaultMutableTreeNode node = findNode(root, treeItem.getId());
      
        boolean updateSelection = false;
        if (node != null) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
                    .getParent();
            DefaultMutableTreeNode curSelctNode = (DefaultMutableTreeNode) tree
                    .getLastSelectedPathComponent();
            // Index and node are captured before removal because nodesWereRemoved needs the
            // position the node held.
            int index = parentNode.getIndex(node);
            int[] indexArray = { index };
            Object[] objArray = { node };
            // The replacement is chosen before removal because a detached node has no siblings to
            // return.
            DefaultMutableTreeNode selctNode = node.getPreviousSibling();
            if (selctNode == null) {
                selctNode = node.getNextSibling();
            }
            // Checked before removal, so a selected node that is itself being deleted still counts
            // as the parent's child.
            if (parentNode.isNodeChild(curSelctNode)) {
                updateSelection = true;
            }
            parentNode.remove(node);
           
            ((DefaultTreeModel) tree.getModel()).nodesWereRemoved(parentNode,
                    indexArray, objArray);
            if (updateSelection) {
                // With no sibling left, selection falls back to the parent.
                if (selctNode == null) {
                    selctNode = parentNode;
                }
                TreePath treePath = new TreePath(selctNode.getPath());
                tree.setSelectionPath(treePath);
            }       
           
        }
    }

    /**
     * Builds a summary with the policy's id, name and description plus a third value: the
     * default-list flag for server lists, or the target type for every other policy.
     */
    public static ObjInfoObject createObjInfoObject(AppliablePolicy policyObj) {
        ObjInfo info = new ObjInfo(true);
        info.setId(policyObj.getId());
        info.setOptName(policyObj.getName());
        info.setOptDescription(policyObj.getDescription());
        if (policyObj instanceof ServerListObject)
            return new ObjInfoObject(policyObj.getItemType(), info,
                    ((ServerListObject) policyObj).isDefaultList());
        if (policyObj instanceof IdsLibraryObject)
            return new ObjInfoObject(policyObj.getItemType(), info,
                    ((IdsLibraryObject) policyObj).getTargetType());

        return new ObjInfoObject(policyObj.getItemType(), info, policyObj
                .getTargetType());
    }

    /**
     * Reverses createObjInfoObject: it loads the full policy for the summary's id from
     * DataobjectManager, choosing the loader and wrapper by item type, so that for example 134
     * gives an AvPolicyObject. Unknown types and any ConsoleException during loading both return
     * null, so callers must check for it.
     */
    public static TreeItem getPolicyObject(ObjInfoObject infoObj) {
        TreeItem policyObject = null;
        try {
            switch (infoObj.getItemType()) {
            case 43:
                policyObject = new FirewallPolicyObject(DataobjectManager
                        .getInstance().getFwFirewallPolicy(infoObj.getId()));
                break;
            case 56:
                policyObject = new HostIntegrityObject(DataobjectManager
                        .getInstance()
                        .getHiHostIntegrityPolicy(infoObj.getId()));
                break;
            case 60:
                // Server lists and IDS libraries need extra data from the summary, so they go
                // through their own helpers.
                policyObject = getServerListObject(infoObj);
                break;
            case 63:
                policyObject = new AppProtectionPolicyObject(DataobjectManager
                        .getInstance()
                        .getOpAppProtectionPolicy(infoObj.getId()));
                break;
            case 65:
                policyObject = getIdsLibraryObject(infoObj);
                break;
            case 128:
                policyObject = new OverridePolicyObject(DataobjectManager
                        .getInstance().getPolicyOverride(infoObj.getId()));
                break;
            case 134:
                policyObject = new AvPolicyObject(DataobjectManager
                        .getInstance().getAvPolicy(infoObj.getId()));
                break;
            case 143:
                policyObject = new IdsPolicyObject(DataobjectManager
                        .getInstance().getIdsPolicy(infoObj.getId()));
                break;
            case 144:
                policyObject = new LiveUpdateObject(DataobjectManager
                        .getInstance().getLuPolicy(infoObj.getId()));
                break;
            case 148:
                policyObject = new LiveUpdateContentObject(DataobjectManager
                        .getInstance().getLuContentPolicy(infoObj.getId()));
                break;
            case 169:
                policyObject = new MemPolicyObject(DataobjectManager
                        .getInstance().getMemPolicy(infoObj.getId()));
                break;
            case 171:
                policyObject = new NtrPolicyObject(DataobjectManager
                        .getInstance().getNtrPolicy(infoObj.getId()));
                break;
            case 309:
                policyObject = new UpgradePolicyObject(DataobjectManager
                        .getInstance().getUpgradePolicy(infoObj.getId()));
                break;
            case 313:
                policyObject = new AdaptivePolicyObject(DataobjectManager
                        .getInstance().getAdaptivePolicy(infoObj.getId()));
                break;
            case 129:
            	policyObject = new AdminDefinedScanObject(DataobjectManager
                .getInstance().getAdminDefinedScan(infoObj.getId()));
            	break;
            case 406:
                policyObject = new LinuxAdminDefinedScanObject(DataobjectManager
                        .getInstance().getLinuxAdminDefinedScan(infoObj.getId()));
                    break;
            case 400:
                policyObject = new MacAdminDefinedScanObject(DataobjectManager
                        .getInstance().getMacAdminDefinedScan(infoObj.getId()));
                    break;
            default:
                policyObject = null;
            }
        } catch (ConsoleException ex) {
            ex.printStackTrace(System.err);
            policyObject = null;
        }
        return policyObject;
    }

    /**
     * Default server lists are loaded through GUIManager and flagged as default, and all others
     * come from DataobjectManager; loader errors pass to the caller.
     */
    public static ServerListObject getServerListObject(ObjInfoObject infoObj)
            throws ConsoleException {
        String id = infoObj.getId();
        ServerListObject svrListObj;
        if (infoObj.isDefaultServerList()) {
            SemServerList list = GUIManager.getDefaultServerList(id);
            svrListObj = new ServerListObject(list, true);
        } else {
            SemServerList list = DataobjectManager.getInstance()
                    .getSemServerList(id);
            svrListObj = new ServerListObject(list);
        }
        return svrListObj;
    }

    /**
     * The summary's target type is both the lookup key and the choice of wrapper: exactly
     * "FwIdsLibrary" gives an IdsLibraryObject, and any other type is read as an IdsPolicy.
     */
    public static TreeItem getIdsLibraryObject(ObjInfoObject infoObj)
            throws ConsoleException {
        String id = infoObj.getId();
        String type = infoObj.getTargetType();
        TreeItem idsLibObj;
        if (type.equals("FwIdsLibrary")) {
            FwIdsLibrary idsLib = (FwIdsLibrary) DataobjectManager.getInstance()
                    .getObjectByGUID(type, id);
            idsLibObj = new IdsLibraryObject(idsLib);
        } else {
            IdsPolicy idsLib = (IdsPolicy) DataobjectManager.getInstance()
                    .getObjectByGUID(type, id);
            idsLibObj = new IdsPolicyObject(idsLib);
        }
        return idsLibObj;
    }
    
    
    /**
     * Refreshes the client panel in a background thread after a delay,
     * so that server-side changes are picked up.
    */ 
    public static void refreshSerialNumber() {
		// Each call starts its own thread, so several calls within the delay each cause a separate
		// refresh.
		Thread th = new Thread() {
			public void run() {
				refreshSerialNumberNonThreaded(SERIAL_NUMBER_UPDATION_DELAY);
			}
		};
		th.start();
	}
    
    /**
     * Blocks the calling thread for the given time, then asks the main panel to refresh the client
     * panel. An expired session is logged as a plain message, and other ConsoleExceptions are
     * logged with their stack.
     */
    protected static void refreshSerialNumberNonThreaded(long sleepMilliseconds) {
		try {
			Thread.sleep(sleepMilliseconds);
			Manager.getFrame().getMainPanel().refreshClientPanel();
		} catch (ConsoleException ce) {
			if (ce.needRelogin()) {
				LoggerUtilities.log("Console session is no longer valid (most likely has timed out).");				
			} else {
				LoggerUtilities.logException(ce);
			}
		} catch (InterruptedException e) {
			LoggerUtilities.logException(e);
			// Restores the interrupt flag that sleep cleared, so code further up the stack can
			// still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

    /**
     * Depth-first, pre-order search from nodeParent for the first node whose TreeItem user object
     * has the given id. Nodes that hold other user objects are searched through but never match,
     * and a null id never matches.
     */
    private static DefaultMutableTreeNode findNode(
            DefaultMutableTreeNode nodeParent, String id) {
        if (nodeParent == null)
            return null;

        Object value = nodeParent.getUserObject();
        String strId;
        if (value instanceof TreeItem) {
            strId = ((TreeItem) value).getId();
            if (strId != null && strId.equals(id))
                return nodeParent;
        }

        if (nodeParent.getChildCount() == 0)
            return null;

        // Children are walked through getNextSibling, and the search goes fully into each subtree
        // before moving to the next child.
        DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) nodeParent
                .getFirstChild();
        while (nodeChild != null) {
            DefaultMutableTreeNode node = findNode(nodeChild, id);

            if (node != null)
                return node;
            nodeChild = nodeChild.getNextSibling();
        }

        return null;
    }

    /**
     * Same pre-order search as findNode but matching on item type, so when several nodes share the
     * type the first one found is returned.
     */
    private static DefaultMutableTreeNode findParentNode(
            DefaultMutableTreeNode nodeParent, int treeItemType) {
        if (nodeParent == null)
            return null;

        Object value = nodeParent.getUserObject();
        if (value instanceof TreeItem) {
            TreeItem treeItem = (TreeItem) value;
            if (treeItem.getItemType() == treeItemType) {
                return nodeParent;
            }
        }

        if (nodeParent.getChildCount() == 0)
            return null;

        DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) nodeParent
                .getFirstChild();
        while (nodeChild != null) {
            DefaultMutableTreeNode node = findParentNode(nodeChild, treeItemType);

            if (node != null)
                return node;
            nodeChild = nodeChild.getNextSibling();
        }

        return null;
    }

    /**
     * Returns an ObjInfoObject summary for the item types listed and the item itself for every
     * other type, such as 134. Each listed type must arrive as the matching class, or the cast
     * throws.
     */
    private static TreeItem getTreeNodeUserObject(TreeItem item) {
        TreeItem clone = item;
        switch (item.getItemType()) {
        case 43:
            clone = createObjInfoObject((FirewallPolicyObject) item);
            break;
        case 56:
            clone = createObjInfoObject((HostIntegrityObject) item);
            break;
        case 60:
            clone = createObjInfoObject((ServerListObject) item);
            break;
        case 63:
            clone = createObjInfoObject((AppProtectionPolicyObject) item);
            break;
        case 65:
            clone = createObjInfoObject((IdsLibraryObject) item);
            break;
       case 128:
            clone = createObjInfoObject((OverridePolicyObject) item);
            break;
	   case 129:
			clone = createObjInfoObject((AdminDefinedScanObject) item);
			break;
        }
        return clone;
    }

}
