package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.console.logicobject.TreeItem;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** PolicyTreeCellListener.java
 *
 * Defines a listener for a tree cell mouse click. This is a right click (pop up menu)
 */
public class PolicyTreeCellListener extends MouseAdapter
{
    /**
     * Constructor
     *
     * @param pPanel the PolicyPanel attached to this listener
     */
    public PolicyTreeCellListener( PolicyPanel pPanel )
    {
    }

    /**
     * Overrides parent class for Mouse events.
     *
     * @param e the MouseEvent which invoked this action
     */
    public void mouseClicked( MouseEvent e )
    {
        // Only a right click goes on; a left or middle click leaves the tree and its selection
        // untouched.
        if( ( e.getModifiers() & InputEvent.BUTTON3_MASK ) == 0 ) // not right click
            return;

        JTree tree = (JTree) e.getSource();

        TreePath treePath = tree.getPathForLocation( e.getX(), e.getY() );
        // A click on empty tree space has no path, so nothing is selected and no menu step runs.
        if( treePath == null )
            return;

        Object obj =
            ( (DefaultMutableTreeNode) treePath.getLastPathComponent() ).getUserObject();

        // Nodes whose user object is not a TreeItem are ignored, so the item type below can always
        // be read.
        if( !( obj instanceof TreeItem ) )
            return;

        // The clicked row is selected first, so later actions work on the row under the pointer
        // and not the old selection.
        tree.setSelectionPath( treePath );

        // Every item type falls to the default branch, so after selecting the row the click has no
        // further effect.
        switch( ( (TreeItem) obj ).getItemType() )
        {
        default:
            break;
        }
    }
}
