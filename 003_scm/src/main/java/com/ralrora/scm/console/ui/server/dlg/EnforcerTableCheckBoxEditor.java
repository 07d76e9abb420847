/*
 * Checkbox cell editor for enforcer tables that flips the enabled flag of the edited row's object
 * in place. It handles IpAddressRangeSubNetObject and EnforcerSwitchGroupObject rows and leaves
 * rows of any other type unchanged.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.IpAddressRangeSubNetObject;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class EnforcerTableCheckBoxEditor extends CheckBoxEditor {
    private static final long serialVersionUID = 1L;
    
    public EnforcerTableCheckBoxEditor(JTable table) {
        super(table);
    }
    
    /**
     * The table model must be an EnforcerTableModelBase. An out-of-range index gives null from
     * getModelData, which fails both instanceof tests, so nothing changes.
     */
    protected void updateModel(TableModel tableModel, int selIndex) {
        EnforcerTableModelBase model = (EnforcerTableModelBase)tableModel;
        Object modelData = model.getModelData(selIndex);
        if (modelData instanceof IpAddressRangeSubNetObject) {
            ((IpAddressRangeSubNetObject)modelData).setEnabled(
                !((IpAddressRangeSubNetObject)modelData).isEnabled());
        } else if (modelData instanceof EnforcerSwitchGroupObject) {
            ((EnforcerSwitchGroupObject)modelData).setEnabled(
                !((EnforcerSwitchGroupObject)modelData).isEnabled());
        }
    }
}
