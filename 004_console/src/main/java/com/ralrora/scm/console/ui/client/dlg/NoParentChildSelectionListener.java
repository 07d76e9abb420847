package com.ralrora.scm.console.ui.client.dlg;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 *  When the tree is editable and in a multiselection mode, it will remove the
 * parent node from the selection path when child node is selected
 * It will do the other way around when the parent node is selected
 * 
 */
class NoParentChildSelectionListener implements TreeSelectionListener
{
    /**
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
     */
    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        Object objSource = e.getSource();
        if (objSource instanceof JTree)
        {
            JTree source = (JTree) objSource;
            DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) source
                    .getLastSelectedPathComponent();
            // Nothing is selected, for example after the selection was cleared.
            if (selectionNode == null)
            {
                return;
            }
            TreePath selectionPath = new TreePath(selectionNode.getPath());
            TreePath[] selectedPaths = source.getSelectionPaths();

            if (selectedPaths == null || selectionPath == null)
            {
                return;
            }

            // Removing selection paths here fires this listener again; each nested call re-checks
            // against the newly last-selected node.
            for (int i = 0; i < selectedPaths.length; i++)
            {
                // The selected node is an ancestor of another selected path, so the ancestor is
                // dropped.
                if (selectionPath.isDescendant(selectedPaths[i])
                        && !selectedPaths[i].equals(selectionPath))
                {
                    // remove parent
                    source.removeSelectionPath(selectionPath);
                }
                else if (selectedPaths[i].isDescendant(selectionPath)
                        && !selectedPaths[i].equals(selectionPath))
                {
                    // remove child
                    source.removeSelectionPath(selectedPaths[i]);
                }
            }
        }

    }
}
