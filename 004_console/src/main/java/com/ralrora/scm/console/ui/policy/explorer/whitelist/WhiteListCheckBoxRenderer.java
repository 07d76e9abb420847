package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.console.logicobject.WhiteListObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * This is the list cell renderer for file fingerprint policy objects.
 */
class WhiteListCheckBoxRenderer extends JPanel implements ListCellRenderer {
    /** the fingerprint policy object list. */
    JList list;

    /** the checkbox before the name of the fingerprint policy object. */
    JCheckBox check;

    /** the name of the fingerprint policy object. */
    JLabel label;

    /**
     * The default Constructor for initializing this class for the given fingerprint policy object list.
     *
     * @param list The fingerprint policy object list.
     */
    public WhiteListCheckBoxRenderer(JList list) {
        super();
        this.list = list;
        add(this.check = new JCheckBox());
        add(this.label = new JLabel());
        check.setBackground(Color.WHITE);
        check.setOpaque(true);
        label.setForeground(list.getForeground());
        label.setOpaque(false);
        this.setBackground(list.getBackground());
    }

    /*
     * This method sets up the checkbox and the name label for the given fingerprint policy object and returns this panel.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int row, boolean selected, boolean focus) {
        // A fixed 500 pixel label width gives every row the same width no matter how long its name
        // is.
        label.setPreferredSize(new Dimension(500, label.getPreferredSize().height));
        WhiteListObject object = (WhiteListObject) value;

        // A row is drawn disabled when either the whole list or the single object is disabled.
        boolean enabled = list.isEnabled() && object.isGuiEnabled();
        this.setEnabled(enabled);
        this.check.setSelected(object.isSelected());
        this.check.setEnabled(enabled);
        // Checked objects are shown in bold, apart from the list's own selection highlight.
        this.label.setFont(getFont().deriveFont(object.isSelected() ? Font.BOLD : Font.PLAIN));
        if (selected) {
            label.setForeground(UIManager.getColor("List.selectionForeground"));
        } else {
            label.setForeground(UIManager.getColor("List.foreground"));
        }
        this.label.setText(object.getName());
        this.label.setEnabled(enabled);
        this.setBackground(selected ? UIManager.getColor("List.selectionBackground") : list.getBackground());
        return this;
    }

    /**
     * Get the width of the checkbox.
     *
     * @return The width of the checkbox.
     */
    public int getCheckBoxWidth() {
        // This is the width from the last layout pass; before the renderer has been laid out it is
        // 0, and then no click hits the checkbox.
        return this.check.getWidth();
    }

    /*
     * The following methods override the default sizing and layout of the panel.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension dCheck = this.check.getPreferredSize();
        Dimension dLabel = this.label.getPreferredSize();
        return new Dimension(dCheck.width + dLabel.width, (dCheck.height < dLabel.height) ? dLabel.height : dCheck.height);
    }

    @Override
    public void doLayout() {
        Dimension dCheck = this.check.getPreferredSize();
        Dimension dPanel = this.getPreferredSize();
        int yCheck = 0, yLabel = 0;
        if (dCheck.height < dPanel.height) {
            // The shorter component is centred vertically within the taller height; for example a
            // 16 pixel checkbox in a 20 pixel row sits at y 2.
            yCheck = (dPanel.height - dCheck.height) / 2;
        } else {
            yLabel = (dCheck.height - dPanel.height) / 2;
        }

        this.check.setLocation(0, yCheck);
        this.check.setBounds(0, yCheck, dCheck.width, dCheck.height);
        this.label.setLocation(dCheck.width, yLabel);
        this.label.setBounds(dCheck.width, yLabel, dPanel.width, dPanel.height);
    }
}
