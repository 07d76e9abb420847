/*
 * Base editor for boolean table cells that edits through a centred check box and, when an edit
 * ends, hands the affected row to the subclass's updateModel so it can push the change into the
 * table model.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public abstract class CheckBoxEditor extends DefaultCellEditor {
  private static final long serialVersionUID = -1459172331038990398L;

  private JTable table;

  public CheckBoxEditor(JTable table) {
    super(new JCheckBox());
    this.table = table;
    JCheckBox checkBox = (JCheckBox) getComponent();
    checkBox.setHorizontalAlignment(JLabel.CENTER);
  }

  public boolean stopCellEditing() {
		// The editing row must be read before super.stopCellEditing, because ending the edit
		// leaves the table with no editing row.
		int selIndex = table.getEditingRow();
    boolean success = super.stopCellEditing();
		// Outside the AjaxSwing runtime the selected row is used instead of the editing row.
		if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			selIndex = table.getSelectedRow();
		}
		// With no row (-1) updateModel is skipped; otherwise it runs even when the superclass
		// reported that stopping failed.
		if (selIndex == -1) {
			return success;
		}
		updateModel(table.getModel(), selIndex);
    return success;
  }

  abstract protected void updateModel(TableModel model, int selRow);
}
