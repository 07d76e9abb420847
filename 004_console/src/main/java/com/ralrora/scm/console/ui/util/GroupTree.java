/*
 * Shows the group hierarchy supplied by GroupHandler as a tree. Only one node can be selected at a
 * time. The constructor loads no data, so init must be called before the tree has a model of
 * groups or its renderer and attributes. Each node is expected to be a DefaultMutableTreeNode
 * whose user object is a GroupObject. getSelectedGroup reads a group from the selection, and
 * setSelected finds a group ID through a depth-first search before selecting it.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;
import com.ralrora.scm.util.LoggerUtilities;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class GroupTree
    extends JTree {
    
    private static final long serialVersionUID = 1L;
    
    public GroupTree() {
        try {
            // jbInit is empty, and any exception from it is only logged, so construction does not
            // fail.
            jbInit();
        } catch (Exception e) {
            LoggerUtilities.logException(e);
        }
    }

    //UI Design
    private void jbInit() throws Exception {
    }

    /**
     * The result is always true. Failures surface as exceptions from building the model.
     */
    public boolean init() throws Exception {
        //Data model
        initModel();
        
        //initialize the component attributes
        initAttrs();
        
        return true;
    }
    
    private void initModel() throws Exception {
        // Replaces any earlier model, so calling init again reloads the groups from GroupHandler.
        DefaultTreeModel treeModel = new DefaultTreeModel(GroupHandler.getGroupsRoot(false, true));
        setModel(treeModel);
    }
    
    private void initAttrs() {
        //set visible row count
        setVisibleRowCount(10);
        //set line style
        putClientProperty("JTree.lineStyle", "Angled");
        setCellRenderer(new CustomTreeCellRenderer());
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public GroupObject getSelectedGroup() {
        // Returns null when nothing is selected. The casts assume the node types built by
        // GroupHandler.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
        if (node == null)
            return null;
        return (GroupObject)node.getUserObject();
    }
    
    public void setSelected(String groupId) {
        DefaultMutableTreeNode node = searchGroup(groupId);
        // If the ID is null, empty or not in the tree, the current selection is kept.
        if (node == null)
            return;
        TreePath path = new TreePath(node.getPath());
        setSelectionPath(path);
    }
    
    private DefaultMutableTreeNode searchGroup(String groupId) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)(getModel().getRoot());
        if (node == null)
            return null;
        
        return searchGroup(node, groupId);
    }
    
    /**
     * Searches depth-first in pre-order. A parent is checked before its children, and the first
     * node whose group ID equals groupId is returned. A null or empty ID returns null at once.
     */
    private DefaultMutableTreeNode 
    searchGroup(DefaultMutableTreeNode nodeParent, String groupId) {
        if (nodeParent == null)
            return null;
        
        if (groupId == null || groupId.length() == 0)
            return null;
        
        // Assumes every node holds a GroupObject with a non-null ID.
        GroupObject group = (GroupObject)nodeParent.getUserObject();
        if (group.getId().equals(groupId))
            return nodeParent;
        
        if (nodeParent.getChildCount() == 0)
            return null;
        
        // Walks the children through getNextSibling. The loop ends when the last child returns
        // null.
        for (DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode)nodeParent.getFirstChild(); 
            nodeChild != null; 
            nodeChild = nodeChild.getNextSibling()) {
            DefaultMutableTreeNode node = searchGroup(nodeChild, groupId);
            if (node != null)
                return node;
        }
        
        return null;
    }
}
