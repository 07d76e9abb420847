package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Renderer of the group and location trees that policies are applied to. Each selectable node
 * gets its icon and name and, when showCheckBox is set, a check box showing whether it is
 * selected. With markCurrentPolicy the nodes that already have the current policy are drawn in
 * bold; showIcon decides whether the node icons are drawn.
 * The check box is found by LocationCheckBoxTree through getCheckBoxWidth.
 */
public class CheckItemTreeCellRenderer extends CustomTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private final boolean showCheckBox;
    private final boolean markCurrentPolicy;
    private final boolean showIcon;

    private final JCheckBox check = new JCheckBox();
    private final JLabel label = new JLabel();

    public CheckItemTreeCellRenderer() {
        // Defaults: check box shown, current policy not marked, icons shown.
        this(true, false, true);
    }

    public CheckItemTreeCellRenderer(boolean showCheckBox, boolean markCurrentPolicy) {
        this(showCheckBox, markCurrentPolicy, true);
    }

    public CheckItemTreeCellRenderer(boolean showCheckBox, boolean markCurrentPolicy, boolean showIcon) {
        super();
        this.showCheckBox = showCheckBox;
        this.markCurrentPolicy = markCurrentPolicy;
        this.showIcon = showIcon;
        // With no layout manager, doLayout places the check box and the label by hand.
        setLayout(null);
        add(check);
        add(label);
        // Transparent so the renderer's background shows behind the check box.
        check.setOpaque(false);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Called first so getIcon() holds the icon chosen for this node. That icon is moved to the
        // label, and the renderer's own icon and text are cleared below.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Matching the tree background hides the default selection border; the label draws its
        // own.
        setBorderSelectionColor(UIManager.getColor("Tree.background"));
        setEnabled(tree.isEnabled());
        // Tree nodes are unwrapped to their user object; any other value is used as is.
        Object o = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        boolean enabled = tree.isEnabled();
        boolean checkable = false;
        if (o instanceof AbstractSelectableUIObject) {
            AbstractSelectableUIObject obj = (AbstractSelectableUIObject) o;
            // A node is drawn enabled only when both the tree and its object are enabled.
            enabled = enabled && obj.isEnabledUI();
            // Objects that are not AbstractSelectableUIObject never get a check box.
            checkable = showCheckBox && obj.canDirectiveSelectable();
            check.setSelected(obj.isSelected());
            label.setFont(markCurrentPolicy && obj.isCurrentPolicy() ? tree.getFont().deriveFont(Font.BOLD)
                    : tree.getFont());
        } else {
            label.setFont(tree.getFont());
        }
        check.setVisible(checkable);
        check.setEnabled(enabled);
        // Objects that are not a TreeItem show String.valueOf, which is "null" for a null object.
        label.setText(o instanceof TreeItem ? ((TreeItem) o).getName() : String.valueOf(o));
        label.setIcon(showIcon ? getIcon() : null);
        label.setEnabled(enabled);
        if (enabled && sel) {
            label.setForeground(UIManager.getColor("Tree.textSelectionColor"));
            label.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor")));
        } else {
            label.setForeground(UIManager.getColor("Tree.textNonSelectionColor"));
            // Both states get a one-pixel line border, so the label size does not change when the
            // selection changes.
            label.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Tree.background")));
        }
        // only the check box and the label paint
        setIcon(null);
        setText("");
        // Lays out for this node now, so getCheckBoxWidth gives the size from the node just drawn.
        doLayout();
        return this;
    }

    /**
     * The check box, so that automation names can be given to it.
     */
    public JCheckBox getCheckBoxComponent() {
        return check;
    }

    /**
     * Width of the check box from the last layout, 0 when no check box is shown.
     */
    public int getCheckBoxWidth() {
        return check.isVisible() ? check.getWidth() : 0;
    }

    public Dimension getPreferredSize() {
        Dimension dCheck = check.isVisible() ? check.getPreferredSize() : new Dimension();
        Dimension dLabel = label.getPreferredSize();
        // Width is the check box plus the label; height is the taller of the two.
        return new Dimension(dCheck.width + dLabel.width, Math.max(dCheck.height, dLabel.height));
    }

    public void doLayout() {
        Dimension dCheck = check.isVisible() ? check.getPreferredSize() : new Dimension();
        Dimension dLabel = label.getPreferredSize();
        int height = Math.max(dCheck.height, dLabel.height);
        // Both parts are centred vertically. Example: a 20-pixel check box and a 16-pixel label
        // put the label at y = 2.
        check.setBounds(0, (height - dCheck.height) / 2, dCheck.width, dCheck.height);
        label.setBounds(dCheck.width, (height - dLabel.height) / 2, dLabel.width, dLabel.height + 1);
    }

    public void setBackground(Color color) {
        // look-and-feel colours fall back to the tree's own background
        if (color instanceof ColorUIResource) {
            color = null;
        }
        super.setBackground(color);
    }
}
