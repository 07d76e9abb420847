package com.ralrora.scm.common.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree cell renderer that draws a CheckBoxNode user object as a check box and every other node
 * as the tree's default renderer does. The same check box instance serves every row, and
 * CheckBoxNodeEditor edits with it.
 */
public class CheckBoxNodeRenderer implements TreeCellRenderer {
    /**
     * Every CheckBoxNode row reuses this one box, so each call resets its text, state and font.
     * Colours carry over from the previous row when the UI defaults lack them.
     */
    private final JCheckBox leafRenderer = new JCheckBox();

    private final DefaultTreeCellRenderer nonLeafRenderer = new DefaultTreeCellRenderer();

    public CheckBoxNodeRenderer() {
        leafRenderer.setFocusPainted(true);
        Boolean drawsFocus = (Boolean) UIManager.get("Tree.drawsFocusBorderAroundIcon");
        // A missing "Tree.drawsFocusBorderAroundIcon" default counts as false.
        leafRenderer.setBorderPaintedFlat(drawsFocus != null && drawsFocus.booleanValue());
    }

    public JCheckBox getLeafRenderer() {
        return leafRenderer;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        // Only a DefaultMutableTreeNode holding a CheckBoxNode becomes a check box. Any other
        // value, including null, goes to the default renderer.
        Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        if (!(userObject instanceof CheckBoxNode)) {
            return nonLeafRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
        CheckBoxNode node = (CheckBoxNode) userObject;
        leafRenderer.setText(node.getText());
        leafRenderer.setSelected(node.isSelected());
        // The box is disabled when either the tree or the node is disabled.
        leafRenderer.setEnabled(tree.isEnabled() && node.isEnabled());
        leafRenderer.setFont(tree.getFont());
        Color foreground = UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground");
        Color background = UIManager.getColor(selected ? "Tree.selectionBackground" : "Tree.textBackground");
        if (foreground != null) {
            leafRenderer.setForeground(foreground);
        }
        if (background != null) {
            leafRenderer.setBackground(background);
        }
        return leafRenderer;
    }
}
