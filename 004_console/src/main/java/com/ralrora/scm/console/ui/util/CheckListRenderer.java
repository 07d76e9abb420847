package com.ralrora.scm.console.ui.util;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * List cell renderer for CheckableItem entries: a check box followed by the item's icon and name.
 */
public class CheckListRenderer extends JPanel implements ListCellRenderer<CheckableItem> {

    private static final long serialVersionUID = 1L;

    private JCheckBox check;

    private JLabel label;

    /**
     * This one panel is returned for every cell, so getListCellRendererComponent must set every
     * property that can differ between cells.
     */
    public CheckListRenderer(JList<CheckableItem> list) {
        super();
        add(this.check = new JCheckBox());
        add(this.label = new JLabel());
        // The children are not opaque, so the panel's background shows through them and a single
        // setBackground colours the whole cell.
        check.setOpaque(false);
        label.setOpaque(false);
        label.setForeground(list.getForeground());
        setBackground(list.getBackground());
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends CheckableItem> list, CheckableItem value,
            int index, boolean selected, boolean focus) {
        boolean enabled = list.isEnabled();
        setEnabled(enabled);
        check.setSelected(value.isSelected());
        check.setEnabled(enabled);
        label.setIcon(value.getIcon());
        label.setText(value.getName());
        label.setEnabled(enabled);
        // Selection colours come from the look and feel's List keys, not from the list itself.
        if (selected) {
            label.setForeground(UIManager.getColor("List.selectionForeground"));
            setBackground(UIManager.getColor("List.selectionBackground"));
        } else {
            label.setForeground(UIManager.getColor("List.foreground"));
            setBackground(list.getBackground());
        }
        return this;
    }

    /**
     * The width of the check box from the last layout pass; clicks within it toggle the item.
     */
    public int getCheckBoxWidth() {
        // This is 0 before the first layout pass, because no bounds have been set yet.
        return check.getWidth();
    }

    @Override
    public Dimension getPreferredSize() {
        // The panel's own layout manager and insets are ignored. The cell is as wide as both
        // children together and as tall as the taller one.
        Dimension dCheck = check.getPreferredSize();
        Dimension dLabel = label.getPreferredSize();
        return new Dimension(dCheck.width + dLabel.width, Math.max(dCheck.height, dLabel.height));
    }

    @Override
    public void doLayout() {
        Dimension dCheck = check.getPreferredSize();
        Dimension dLabel = label.getPreferredSize();
        int height = Math.max(dCheck.height, dLabel.height);
        // The check box sits at x 0 and the label right after it, each centred vertically. For
        // example, heights of 20 and 16 put the label at y 2.
        check.setBounds(0, (height - dCheck.height) / 2, dCheck.width, dCheck.height);
        label.setBounds(dCheck.width, (height - dLabel.height) / 2, dLabel.width, dLabel.height);
    }
}
