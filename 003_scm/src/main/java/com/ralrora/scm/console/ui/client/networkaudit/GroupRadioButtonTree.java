/*
 * Shows the current domain's group tree, loaded through GroupHandler and fully expanded, and lets
 * the user pick one accessible group. Each selection change first clears the selected flag on
 * every GroupObject in the model. It then either sets the flag on the chosen group and remembers
 * its node, or, for an inaccessible group, restores the previous node or clears the selection.
 * setSelectedGroup and refresh find nodes by group id, so a selection is kept across a reload of
 * the model.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree which only allow user to select single group, and display a radio
 * button before group node.
 * 
 */
public class GroupRadioButtonTree extends JTree {

  private static final long serialVersionUID = 1L;

  /**
   * Last node whose group was accepted, used to restore the selection when an inaccessible group
   * is clicked; the restore looks its group up by id, so it works even after updateModel swaps the
   * model.
   */
  private DefaultMutableTreeNode preSelectedNode = null;

  /**
   * Constructor
   * 
   */
  public GroupRadioButtonTree() {
    // Starts with an empty model; updateModel at the end of the constructor replaces it once
    // groups are loaded.
    super(new DefaultTreeModel(null));

    setCellRenderer(new CustomTreeCellRenderer());
    putClientProperty("JTree.lineStyle", "Angled");
    this.addTreeSelectionListener(new TreeSelectionListener() {

      public void valueChanged(TreeSelectionEvent e) {
        // Clearing every flag first keeps at most one group marked; nodeChanged in
        // unselectAllGroups makes the tree repaint each node whose flag was dropped.
        unselectAllGroups();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
        // Null after the selection is cleared, such as by clearSelection below, so all flags stay
        // cleared.
        if (node == null) {
          return;
        }
        GroupObject group = (GroupObject) node.getUserObject();
        // An inaccessible group cannot be chosen: the selection is moved back to the last accepted
        // node, or cleared if there is none, which fires this listener again.
        if (!group.isAccessible()) {
          if (preSelectedNode != null) {
            setSelectedGroup((GroupObject) preSelectedNode.getUserObject());
          } else {
            clearSelection();
          }
        } else {
          group.setSelected(true);
          preSelectedNode = node;
        }
      }
    });

    // With single selection, getLastSelectedPathComponent is the only selected node, which
    // getSelectedGroup and the listener rely on.
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    setVisibleRowCount(10);
    updateModel();
  }

  /**
   * Refresh group data.
   * 
   */
  public void refresh() {
    // Read before updateModel, because replacing the model loses the current selection.
    GroupObject selGroup = getSelectedGroup();
    updateModel();
    setSelectedGroup(selGroup);
  }

  /**
   * Select a specific group.
   * 
   * @param selGroup
   *          the group which you want to select.
   */
  public void setSelectedGroup(GroupObject selGroup) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
    if (root == null || selGroup == null) {
      return;
    }
    Enumeration<?> nodes = root.breadthFirstEnumeration();
    while (nodes.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
      GroupObject groupObj = (GroupObject) node.getUserObject();
      // Matching by id lets a GroupObject from an earlier model still be found; each match calls
      // setSelectionPath and fires the listener, so with duplicate ids the last match in
      // breadth-first order stays selected.
      if (groupObj.getId().equals(selGroup.getId())) {
        TreePath path = new TreePath(node.getPath());
        setSelectionPath(path);
      }
    } // end while
  }

  /**
   * Return the group which you selected.
   * 
   * @return
   */
  public GroupObject getSelectedGroup() {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
    if (node == null) {
      return null;
    }
    return (GroupObject) node.getUserObject();
  }

  private void updateModel() {
    try {
      // On a null root or a ConsoleException the previous model is kept unchanged.
      DefaultMutableTreeNode rootNode = GroupHandler.getGroups(true, Manager
          .getCurrentDomainId(), true, true);
      if (rootNode == null) {
        return;
      }
      setModel(new DefaultTreeModel(rootNode));
      UIUtilities.expandAllNodesInTree(GroupRadioButtonTree.this);
    } catch (ConsoleException ex) {
      ex.printStackTrace();
    }
  }

  private void unselectAllGroups() {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
    if (root == null) {
      return;
    }
    Enumeration<?> nodes = root.breadthFirstEnumeration();
    while (nodes.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
      GroupObject obj = ((GroupObject) node.getUserObject());
      if (obj.isSelected()) {
        obj.setSelected(false);
        ((DefaultTreeModel) getModel()).nodeChanged(node);
      }
    }
  }

}
