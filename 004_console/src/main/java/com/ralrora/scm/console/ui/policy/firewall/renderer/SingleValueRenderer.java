/*
 * Renders single values in one reused label: strings as they are, integers centered, LabelObject
 * entries by their text, applying the rule panel's colors, row font and cell border each time.
 * getLabel resets text, icon and alignment before each use so nothing carries over from the
 * previously rendered cell.
 */
package com.ralrora.scm.console.ui.policy.firewall.renderer;

import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.LabelObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Single value label renderer
 */
public class SingleValueRenderer implements TableCellRenderer {

    private JLabel label;
    private FirewallRulePanel firewallRulePanel;
    
    /**
     * Constructor
     * @param firewallRulePanel
     */
    public SingleValueRenderer(FirewallRulePanel firewallRulePanel){
        this.firewallRulePanel = firewallRulePanel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Reset happens first, so a null or any other unhandled type shows as empty text.
        JLabel comp = getLabel();
        Color[] colors = this.firewallRulePanel.getColor(table, row, column);
        Font font = this.firewallRulePanel.getFont(table, row);
        if (value instanceof String) {
            comp.setText((String)value);
        } else if (value instanceof Integer) {
            // Example: the Integer 5 shows as "5" centered in the cell.
            comp.setHorizontalAlignment(SwingConstants.CENTER);
            comp.setText(value.toString());
        } else if (value instanceof LabelObject) {
            comp.setHorizontalAlignment(SwingConstants.LEFT);
            comp.setText(((LabelObject)value).getText());
        }
        comp.setForeground(colors[0]);
        comp.setBackground(colors[1]);
        comp.setFont(font);
        comp.setVerticalAlignment(SwingConstants.TOP);
        comp.setBorder(firewallRulePanel.getCellBorder());
        return comp;
    }

    private JLabel getLabel() {
        if (label == null) {
            label = new JLabel("", SwingConstants.LEFT);
            label.setOpaque(true);
        } else {
            // Needed because one label serves every cell; without it, an unhandled value would
            // show the previous cell's text and alignment.
            label.setText("");
            label.setIcon(null);
            label.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return label;
    }
}
