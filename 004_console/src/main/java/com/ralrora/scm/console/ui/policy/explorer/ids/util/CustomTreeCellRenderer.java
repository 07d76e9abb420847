/*
 * Draws each tree row as the standard Swing label in bold, and swaps in one of two group icons
 * when the node's user object reports type 1 or 2. The type comes from IdsGroupObject.getGroupType
 * or TreeItem.getItemType. Any other object keeps the icon the default renderer chose.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.util;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TreeItem;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders IDS tree cells in bold with group icons.
 *
 */
public class CustomTreeCellRenderer extends DefaultTreeCellRenderer
{
	/**
	 * The icons are loaded once per class, from resources next to ConsoleMain.
	 */
	private static ImageIcon idsGroupIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("idsgroup.gif")));
	private static ImageIcon appliedIdsGroupIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("applied_idsgroup.gif")));
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                    boolean sel,
                                                    boolean expanded,
                                                    boolean leaf, int row,
                                                    boolean hasFocus) 
    {
        // Allow the original renderer to set up the label
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
                                           hasFocus);
		// The bold font is rebuilt from the look-and-feel label font on each call, keeping that
		// font's name and size.
		Font font = UIManager.getFont("Label.font");
        setFont(new Font(font.getName(),Font.BOLD,font.getSize()));

        // Every tree node must be a DefaultMutableTreeNode; any other value throws
        // ClassCastException.
        DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode) value;
        Object userObject = mutableNode.getUserObject();
		// -1 stands for an unknown type, which falls to default and keeps the icon set by super.
		int type = -1 ;
		if(userObject instanceof IdsGroupObject) {
			type = ((IdsGroupObject)userObject).getGroupType();
		} else if(userObject instanceof TreeItem) {
			type = ((TreeItem) userObject).getItemType();
		}

		// A null user object fails both instanceof tests, so type stays -1 and the row keeps its
		// default look.
		if (userObject == null) {
            return this;
        }

		// For example, an IdsGroupObject with group type 2 gets appliedIdsGroupIcon, and one with
		// type 1 gets idsGroupIcon.
		switch (type) {
			case 1:
			{
				setIcon(idsGroupIcon);
				break;
			}
			case 2:
			{
				setIcon(appliedIdsGroupIcon);
				break;
			}
			default:
				break;
		}
		// The renderer returns itself, so the same component paints every row.
		return this;
	}
}
