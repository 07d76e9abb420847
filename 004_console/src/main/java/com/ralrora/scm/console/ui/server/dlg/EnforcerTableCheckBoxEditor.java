/*
 * Check box cell editor that, when a cell is toggled, flips the enabled flag directly on the row's
 * model object. It handles IpAddressRangeSubNetObject and EnforcerSwitchGroupObject rows and
 * leaves other row types unchanged.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.IpAddressRangeSubNetObject;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * the editor change the check box directly.
 *
 */
class EnforcerTableCheckBoxEditor extends CheckBoxEditor {
  public EnforcerTableCheckBoxEditor(JTable table) {
    super(table);
  }

  protected void updateModel(TableModel m, int row) {

    // The table's model must be an EnforcerTableModelBase, otherwise this cast throws.
    Object obj = ( (EnforcerTableModelBase) m).getModelData(row);

    if (obj instanceof IpAddressRangeSubNetObject) {
      ( (IpAddressRangeSubNetObject) obj).
          setEnabled(!( ( (IpAddressRangeSubNetObject) obj).isEnabled()));
    }
    else if (obj instanceof EnforcerSwitchGroupObject) {
      ( (EnforcerSwitchGroupObject) obj).setEnabled(!( ( (EnforcerSwitchGroupObject) obj).isEnabled()));
    }

  }

}
