package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.console.logicobject.TreeItem;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Mouse listener for the tree on the left side panel. On a right click over a tree item
 * the clicked path is selected.
 */

public class PolicyTreeCellListener extends MouseAdapter{
    /**
     * contains popup menu
     */
    private JPopupMenu popupMenu;

    /**
     * reference to policy panel
     */
    private PolicyPanel policyPanel;

    /**
	 * Creates a new PolicyTreeCellListener for policyPanel.
	 * @param policyPanel
	 */
    public PolicyTreeCellListener(PolicyPanel policyPanel){
        this.policyPanel = policyPanel;
    }

	/**
	 * This method filters if the mouse click is correct. If it is not correct then return.
	 * Must be the mouse's right button and must be over a tree item.
	 * Then the clicked path is selected.
	 * @param event This parameter contains the click interface.
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent) 
	 */
	public void mouseClicked(MouseEvent event)
	{
	    
		// Returns unless the right button is among the event modifiers.
		if((event.getModifiers() & InputEvent.BUTTON3_MASK) == 0)
		{
		    return;
        }
		
		JTree tree = (JTree)event.getSource();
		
		// Clicks outside any row give a null path and are ignored.
		TreePath path = tree.getPathForLocation(event.getX(), event.getY());
		if (path == null) {
		    return;
		}

		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
		Object treeItem = treeNode.getUserObject();
		
		// Only nodes whose user object is a TreeItem are selected; other nodes are left alone.
		if(treeItem instanceof TreeItem == false)
		{
			return;
		}
		
		tree.setSelectionPath(path);
		
		// The switch has only a default branch, so after selecting the path every item type ends
		// here.
		switch(((TreeItem)treeItem).getItemType())
		{

			default:
			return ;
		}
		
	}
}
