/*
 * Renders each tree node as an opaque label showing the node's toString text, with a localized
 * placeholder for a null node, and uses the look-and-feel tree colours for selected and unselected
 * cells.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

class HTMLRenderer extends JLabel implements TreeCellRenderer
{
    public HTMLRenderer()
    {
        super();
        // JLabel is not opaque by default, so without this the selection background would not be
        // painted.
        setOpaque(true);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus)
    {
        // A null value shows a localized resource string; any other value shows its toString
        // result.
        setText((value == null) ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.91") : value.toString());
        if (selected)
        {
            setBackground(UIManager.getColor("Tree.selectionBackground"));
            setForeground(UIManager.getColor("Tree.selectionForeground"));
        }
        else
        {
            setBackground(UIManager.getColor("Tree.background"));
            setForeground(UIManager.getColor("Tree.textForeground"));
        }

        return this;
    }
}
