/*
 * Renders tree nodes as a check box followed by a label, placed by hand, for trees of domain,
 * group and generic objects. Each render call first lets the parent renderer choose the icon and
 * colours, then fills the label and adds or removes the single check box for the node. Selectable
 * domain and group objects get a box showing their selection; generic and non-selectable objects
 * get none. The parent's own text and icon are cleared so only the child components show. doLayout
 * centres the shorter child vertically, and the check box is renamed per node for UI automation.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.GenericTreeObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;

public class CustomCheckTreeCellRenderer extends CustomTreeCellRenderer {

    private static final long serialVersionUID = 8964964833148446914L;

	private static final String AUTOMATION_GROUP_TREE_PAGENAME = "CheckTree"; //$NON-NLS-1$

	// The same check box component is reused for every node, so it gets a fixed name prefix.
	private static final String AUTOMATION_GROUP_TREE_CHECKBOX = "CheckTreeCheckbox"; //$NON-NLS-1$
	
    /**
     * Null whenever the last rendered node had no check box, so any reader, including getCheckbox,
     * must handle null.
     */
    private javax.swing.JCheckBox check;
    private javax.swing.JLabel label;
    public CustomCheckTreeCellRenderer() {
        super();
        // With no layout manager, doLayout alone positions the two children.
        setLayout(null);
        add(check = new JCheckBox());
        add(label = new JLabel());
        setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "CustomCheckTreeCellRenderer.moreChoicesWillAppear")); //$NON-NLS-1$   //$NON-NLS-2$
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Setting the selection border colour to the tree background hides the parent's own
        // selection border.
        setBorderSelectionColor(UIManager.getColor("Tree.background")); //$NON-NLS-1$
        // when disabled, setEnabled must be invoked to show real disabled
        setEnabled(tree.isEnabled());
        // value must be a DefaultMutableTreeNode, or the cast fails.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object o = node.getUserObject();
        if (o instanceof DomainObject || o instanceof GroupObject) {
            initSelectableUIValues(tree, o, sel);
        } else if (o instanceof GenericTreeObject) {
            initGenericTreeObjectValues(tree, o, sel);
        } else {
            // Other user objects return the parent's rendering unchanged, with no layout and no
            // automation name.
            return this;
        }
        // Layout runs after the children are filled, because their preferred sizes depend on the
        // text, font and icon just set.
        doLayout();
        if (check != null) {
        	// The object is read as a TreeItem for its name, giving names such as
        	// CheckTreeCheckbox_ followed by the node name.
        	UIUtilities.setName(check, AUTOMATION_GROUP_TREE_PAGENAME, UIUtilities.ComponentType.TREENODE, AUTOMATION_GROUP_TREE_CHECKBOX + "_" + ((TreeItem)o).getName()); //$NON-NLS-1$
        }
        return this;
    }
    
    private void initSelectableUIValues(JTree tree, Object o, boolean selected) {
        if (!(o instanceof AbstractSelectableUIObject))
            return;
        AbstractSelectableUIObject obj = (AbstractSelectableUIObject) o;
        // Non-selectable objects lose the check box entirely rather than showing a disabled one,
        // so doLayout puts the label at x = 0.
        if (!obj.canDirectiveSelectable()) {
            if (check != null) {
                remove(check);
                check = null;
            }
        } else {
            // re-create the check box if needed
            if (check == null) {
                // The box is added back lazily because an earlier node may have removed it from
                // this shared renderer.
                add(check = new JCheckBox());
            }
            check.setBackground(tree.getBackground());
            check.setSelected(obj.isSelected());
            check.setEnabled(tree.isEnabled() && obj.isEnabledUI());
        }

        label.setFont(tree.getFont());
        label.setText(((TreeItem) obj).getName());
        // getIcon returns the icon the parent chose in the super call; it moves onto the label
        // before the parent's own icon is cleared below.
        label.setIcon(getIcon()); // get the icon specified in the parent class
        // Normal colours apply only when the tree, the object and its selectability all allow it;
        // otherwise the label is greyed and shows its disabled icon.
        if (tree.isEnabled() && obj.isEnabledUI() && obj.canDirectiveSelectable()) {
            label.setEnabled(true);
            if (selected) {
                label.setForeground(UIManager.getColor("Tree.textSelectionColor"));
                label.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor")));
            } else {
                label.setForeground(UIManager.getColor("Tree.textNonSelectionColor"));
                // An unselected label also gets a one-pixel border, in the background colour, so
                // its size matches the selected state and the layout does not shift.
                label.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Tree.background")));
            }
        } else {
            label.setEnabled(false);
            label.setIcon(label.getDisabledIcon());
        }
        // Clearing the parent's icon and text leaves only the check box and label visible.
        setIcon(null);
        setText("");
    }

    private void initGenericTreeObjectValues(JTree tree, Object o, boolean selected) {
        if (!(o instanceof GenericTreeObject))
            return;
        GenericTreeObject go = (GenericTreeObject) o;
        // get rid of check box, if there is one
        if (check != null) {
            remove(check);
            check = null;
        }
        label.setFont(tree.getFont());
        label.setText(go.getName());
        label.setEnabled(true);
        label.setIcon(getIcon()); // get the icon specified in the parent class
        if (!tree.isEnabled()) {
            // A disabled tree only changes the text colour and icon; the label itself stays
            // enabled.
            label.setForeground(UIManager.getColor("TextField.inactiveForeground"));
            label.setIcon(label.getDisabledIcon());
        } else if (selected) {
            label.setForeground(UIManager.getColor("Tree.textSelectionColor"));
        } else {
            label.setForeground(UIManager.getColor("Tree.textNonSelectionColor"));
        }
        setText("");
    }
    public int getCheckBoxWidth() {
        // The width comes from the last layout, or is 0 when there is no check box.
        return check == null ? 0 : check.getWidth();
    }

    public Dimension getPreferredSize() {
        Dimension d_check = check == null ? new Dimension() : check.getPreferredSize();
        Dimension d_label = label.getPreferredSize();
        // Width is the sum of both children and height is the taller one; a 20x20 box and an 80x16
        // label give 100x20.
        return new Dimension(d_check.width + d_label.width, (d_check.height < d_label.height ? d_label.height
                : d_check.height));
    }

    public void doLayout() {
        Dimension d_check = check == null ? new Dimension() : check.getPreferredSize();
        Dimension d_label = label.getPreferredSize();
        int y_check = 0;
        int y_label = 0;
        // The shorter child is centred: with a box height of 20 and a label height of 16, y_label
        // = (20 - 16) / 2 = 2 and y_check stays 0.
        if (d_check.height < d_label.height) {
            y_check = (d_label.height - d_check.height) / 2;
        } else {
            y_label = (d_check.height - d_label.height) / 2;
        }
        if (check != null) {
            check.setLocation(0, y_check);
            check.setBounds(0, y_check, d_check.width, d_check.height);
        }
        // The label starts right after the box; with no box d_check is 0x0, so the label sits at x
        // 0.
        label.setLocation(d_check.width, y_label);
        label.setBounds(d_check.width, y_label, d_label.width, d_label.height+1); // one extra pixel of height for the label
    }

    public void setBackground(Color color) {
        // Look-and-feel colours (ColorUIResource) become null so the component shows its
        // container's background; explicitly chosen colours pass through.
        if(color instanceof ColorUIResource) {
            color = null;
        }
        super.setBackground(color);
    }

    public JCheckBox getCheckbox() {
        return check;
    }
}
