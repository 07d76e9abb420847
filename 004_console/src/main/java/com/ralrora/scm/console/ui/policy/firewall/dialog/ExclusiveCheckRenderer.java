/*
 * Renders a table cell's Boolean value as a centered checkbox, reusing one checkbox for every cell
 * and matching the table's selection colors and font.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class ExclusiveCheckRenderer implements TableCellRenderer {
  /**
   * One checkbox is shared by all cells, so each call must reset its checked state and colors.
   */
  private JCheckBox check;
  public ExclusiveCheckRenderer() {
    check = new JCheckBox();
    check.setHorizontalAlignment(SwingConstants.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                     boolean hasFocus, int row, int column) {
   // A null value shows as unchecked, and any non-Boolean value fails this cast.
   Boolean val = (Boolean)value;
   if (val == null ){
      check.setSelected(false);
   }else{
     check.setSelected(val.booleanValue());
   }

    if (isSelected) {
        // the selection background color
        check.setForeground(table.getSelectionForeground());
        check.setBackground(table.getSelectionBackground());
    } else {
        // the regular background color for the cell
        check.setBackground(table.getBackground());
        check.setForeground(table.getForeground());
    }

    check.setFont(table.getFont());

    return check;
  }
}
