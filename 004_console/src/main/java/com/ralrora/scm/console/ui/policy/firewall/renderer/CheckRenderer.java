/*
 * Renders a boolean table cell as a centered, top-aligned check box whose colors, font and border
 * come from the owning firewall rule panel for each row and column. One instance is reused for
 * every cell, so each call overwrites selection, enabled state and styling before returning
 * itself.
 */
package com.ralrora.scm.console.ui.policy.firewall.renderer;

import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CheckRenderer extends JCheckBox implements TableCellRenderer{
    private static final long serialVersionUID = -900333362529432956L;
    private final FirewallRulePanel firewallRulePanel;
    private Color[] colors;
    private Font font;
    /**
     * Constructor
     * @param firewallRulePanel
     */
    public CheckRenderer(FirewallRulePanel firewallRulePanel) {
        this.firewallRulePanel = firewallRulePanel;
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.TOP);
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Index 0 of the returned array is used as foreground and index 1 as background.
        colors = this.firewallRulePanel.getColor(table, row, column);
        font = this.firewallRulePanel.getFont();
        // A null value renders unchecked; any other value must be a Boolean or the cast throws.
        setSelected(value == null ? false : (Boolean)value);
        // When isSBProduct is true, rows at or after the panel's security-level rule row show
        // disabled; the else branch re-enables, which the shared box needs because it keeps the
        // previous cell's state.
        if (LicenseObject.getInstance().isSBProduct() &&
            row >= firewallRulePanel.getSecurityLevelRuleRow())
            setEnabled(false);
        else
            setEnabled(true);
        setForeground(colors[0]);
        setBackground(colors[1]);
        setFont(font);
        setBorder(firewallRulePanel.getCellBorder());
        return this;
    }

}
