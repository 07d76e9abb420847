/*
 * Shows table cells in bold for rows the table's LocationTableModel marks as the current policy,
 * testing one fixed column chosen at construction.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LocationTableCellRenderer extends DefaultTableCellRenderer{
    public final static int IPS_LIBRARY = 1;
    public final static int POLICY_OR_SERVER_LIST = 2;
    
    private String curPolicyName;
    /**
     * Used for every cell, so a matching row turns bold across all its columns.
     */
    private int comparedColumnIndex;
    
    public LocationTableCellRenderer(String curPolicyName, int comparedColumnIndex){
        this.curPolicyName = curPolicyName;
        this.comparedColumnIndex = comparedColumnIndex;
    }   
    
    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row,
        int column) {
        Component c = super.getTableCellRendererComponent(table, 
            value, isSelected, hasFocus, row, column);
        // The cast means this renderer only works with a LocationTableModel.
        boolean current = ((LocationTableModel)table.getModel()).isCurrentPolicy(row, comparedColumnIndex);
        // The parent call resets the font to the table's font for each cell, so bold never carries
        // over to later rows.
        if ( current )
            this.setFont(this.getFont().deriveFont(Font.BOLD));
        return c;
    }
}
