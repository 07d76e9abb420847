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
 * This subclass of JTree displays a tree with groups and also have
 * one radio button on the left of each group node. Only one group can be
 * selected at any time (i.e. single selection)
 */
public class GroupRadioButtonTree extends JTree
{
    /**
     * Constructor for GroupRadioButtonTree.java. The tree is filled with the
     * groups of the current domain.
     */
    public GroupRadioButtonTree()
    {
        super(new DefaultTreeModel(null));

        setCellRenderer(new CustomTreeCellRenderer());
        putClientProperty("JTree.lineStyle", "Angled");

        addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // Clears every radio button before marking the new one, so at most one group shows
                // as selected; this also covers the case where the selection was cleared.
                unselectAllGroups();

                DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();

                // Selection was cleared
                if (node == null)
                    return;

                // Node will have a radio button to its left that needs to be
                // selected
                GroupObject obj = (GroupObject) node.getUserObject();
                // Changes only the user object; the renderer shows it when this row repaints as
                // part of the selection change.
                obj.setSelected(true);
            }
        });

        // Single selection is what keeps the radio-button behaviour: only one path can be the last
        // selected component.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setVisibleRowCount(10);

        // Building the model last means the listener and selection mode are already in place when
        // the first tree is shown.
        updateModel();
    }

    /**
     * Rebuilds the tree from the current domain and restores the previous selection by group id,
     * since the new model holds new nodes.
     */
    public void refresh()
    {
        GroupObject selected = getSelectedGroup();
        updateModel();
        setSelectedGroup(selected);
    }

    /**
     * Sets the selection on a particular group in the tree. If group isn't
     * found nothing will be done.
     * 
     * @param group
     *            GroupObject
     */
    public void setSelectedGroup(GroupObject group)
    {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getModel().getRoot();

        if (rootNode == null || group == null)
            return;

        // Check each node
        Enumeration search = rootNode.breadthFirstEnumeration();
        // Every node is visited, and every node is assumed to hold a GroupObject, the root
        // included; if ids repeat, the last match in breadth-first order ends up selected.
        while (search.hasMoreElements())
        {
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) search.nextElement();
            GroupObject current = (GroupObject) currentNode.getUserObject();

            if (current.getId().equals(group.getId()))
            {
                setSelectionPath(new TreePath(currentNode.getPath()));
            }
        }
    }

    /**
     * Returns the GroupObject that is currently selected. We cast it as a
     * DefaultMutableTree to get access to the User Object which holds the
     * GroupObject.
     * 
     * @return GroupObject selected
     */
    public GroupObject getSelectedGroup()
    {
        DefaultMutableTreeNode selected = (DefaultMutableTreeNode) getLastSelectedPathComponent();
        if (selected == null)
            return null;
        else
            return (GroupObject) selected.getUserObject();
    }

    private void updateModel()
    {
        try
        {
            // On ConsoleException the error is printed and the tree is left with an empty model.
            DefaultMutableTreeNode root = GroupHandler.getGroups(true, Manager.getCurrentDomainId(),
                    true, false);
            setModel(new DefaultTreeModel(root));
            // Expanding every node keeps each group visible so its radio button can be clicked
            // without opening parents.
            UIUtilities.expandAllNodesInTree(this);
        }
        catch (ConsoleException e)
        {
            e.printStackTrace();
            setModel(new DefaultTreeModel(null));
        }
    }

    private void unselectAllGroups()
    {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getModel().getRoot();

        if (rootNode == null)
            return;

        Enumeration search = rootNode.breadthFirstEnumeration();
        while (search.hasMoreElements())
        {
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) search.nextElement();
            GroupObject current = (GroupObject) currentNode.getUserObject();

            if (current.isSelected())
            {
                // nodeChanged makes the tree repaint the row so the cleared radio button is shown
                // at once.
                current.setSelected(false);
                ((DefaultTreeModel) getModel()).nodeChanged(currentNode);
            }
        }

    }
}
