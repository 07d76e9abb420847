/*
 * Renders a table column of Boolean values as a centered check box, tinting its background by the
 * state of the firewall rule on that row. One JCheckBox instance is reused for every cell, so each
 * call sets its selection, colors and font again before returning it, and nothing from an earlier
 * cell carries over.
 */
package com.ralrora.scm.console.ui.policy.firewall.renderer;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulesTableModel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class UseInAgentRenderer implements TableCellRenderer {

    /**
    * @label the check box
    * @supplierCardinality 1
    * @clientCardinality 1
    */
    private JCheckBox check = new JCheckBox();
    /**
     * Loaded once when the renderer is built and shared by every cell in the column.
     */
    private String toolTip = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.firewall.firewall","UseInAgentRenderer.tip.EnabledInPowerMode");

    /**
    * constructor of renderer to render useInAgent column
    */
    public UseInAgentRenderer() {
        check.setHorizontalAlignment( check.CENTER);
        check.setToolTipText(toolTip);
    }

    /**
    * @param table
    * @param value
    * @param isSelected
    * @param hasFocus
    * @param row
    * @param column
    * @return Component
    */
    @Override
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {

        // The table's model must be a FirewallRulesTableModel; any other model fails this cast.
        FirewallRulesTableModel tableModel = (FirewallRulesTableModel) table.getModel();
        FirewallRuleObject ruleObject = tableModel.getRuleObject(row);
        // The cell value must be a Boolean or null; null is shown unchecked.
        Boolean boolValue = (Boolean) value;

        if (boolValue == null) {
            check.setSelected(false);
        }
        else {
            check.setSelected( boolValue.booleanValue());
        }

        // Background precedence: table selection colors first, then the parent-rule color, then
        // light gray for a disabled rule, else the table background; a selected disabled row
        // therefore shows the selection colors.
        if (isSelected) {
            check.setForeground(table.getSelectionForeground());
            check.setBackground(table.getSelectionBackground());
        }
        else {
            // type 1: parent rule
            if (ruleObject.getType() == 1) {
                check.setBackground(FirewallRuleObject.PARENT_RULE_COLOR);
            } else if (!ruleObject.getEnabled()) {
                check.setBackground(Color.LIGHT_GRAY);
            } else {
                check.setBackground(table.getBackground());
            }
            check.setForeground(table.getForeground());
        }

        check.setFont(table.getFont());
        return check;
    }
}
