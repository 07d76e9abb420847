/*
 * Edits a table cell with a string combo box wrapped in a panel, so the combo sits at the top of
 * the cell and fills its width instead of stretching to the cell height. Each edit restyles combo
 * and panel with the rule panel's colors and font and preselects the cell value. The edited value
 * is read back from the combo's current selection.
 */
package com.ralrora.scm.console.ui.policy.firewall.renderer;

import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * this class is used for cell editor of combo box
 */
public class ComboCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 7345598721920974955L;
    private FirewallRulePanel firewallRulePanel;
    private Color[] colors;
    /**
     * The same combo box handed to the superclass, kept as a JComponent so the styling calls need
     * no cast.
     */
    private JComponent component = null;
    private JPanel comboPanel = new JPanel();
    private Font font;

    /**
     * @param comboBox
     */
    public ComboCellEditor(FirewallRulePanel firewallRulePanel,JComboBox<String> comboBox) {
        super(comboBox);
        this.firewallRulePanel = firewallRulePanel;
        component = comboBox;
        comboPanel.setLayout(new GridBagLayout());
     }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        colors = this.firewallRulePanel.getColor(table, row, column);
        font = this.firewallRulePanel.getFont();
        component.setForeground(colors[0]);
        component.setBackground(colors[1]);
        component.setFont(font);
        comboPanel.setForeground(colors[0]);
        comboPanel.setBackground(colors[1]);
        ((JComboBox) component).setSelectedItem(value); 
        // Weights of 1.0 with a NORTH anchor and HORIZONTAL fill give the combo the full cell
        // width at its own preferred height, pinned to the top. Adding it on every edit still
        // leaves the panel with one child, because Swing removes a component from its current
        // parent before adding it again.
        comboPanel.add(component, new GridBagConstraints(
                0, 0, // x, y
                1, 1, // w, h
                1.0, 1.0, // weight x, y
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), // padding
                0, 0)); // pad x, y
        return comboPanel;
    }

    @Override
    public Object getCellEditorValue() {
        // The value committed to the table model is whatever the combo currently has selected,
        // which may be null.
        return ((JComboBox) component).getSelectedItem();
    }
}
