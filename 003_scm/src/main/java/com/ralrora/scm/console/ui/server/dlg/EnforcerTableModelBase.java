/*
 * Abstract table model for enforcer tables. It keeps the rows in one list and leaves the columns
 * and cell values to subclasses. Rows can be loaded all at once, added, edited, removed, swapped
 * or moved, and every change fires a data-changed event, except an unchanged edit under AjaxSwing.
 * getModelData() returns a copy, while getAllRules exposes the live list. Static and protected
 * helpers decide button state and enabled flags.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.RadiusServerGroupObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public abstract class EnforcerTableModelBase extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * Subclasses read this directly in getValueAt. Changing it directly fires no event.
     */
    protected ArrayList<Object> list = new ArrayList<Object>();
    private static final String RADIUS_SERVER_GROUP_EXISTS
        = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                                                   "EnforcerRADIUSServerPanel.error.RadiusSvrGrpExists");    

    /**
     * Update a button based on table selection: If any table row is
     * selected, enable the button; otherwise, disable it.
     */
    public static void updateButton(JTable table, JButton button) {
        button.setEnabled(table.getSelectedRowCount() > 0);
    }

    /**
     * @return a copy of the data
     */
    public Collection<Object> getModelData() {
        // The row objects are shared, so changing one still changes what the table shows.
        return new ArrayList<Object>(list);
    }

    public Object getModelData(int index) {
        // Returns null instead of throwing for an index outside 0 to rowCount - 1.
        return (index < 0 || index >= getRowCount() ? null : list.get(index));
    }

    public int getRowCount() {
        return list.size();
    }

    /**
     * Duplicates are rejected only when an existing RadiusServerGroupObject row has the same name
     * as the new object. While such rows exist, the new object must also be a
     * RadiusServerGroupObject. Rows of other types are always appended. The loop does not stop at
     * the first match, so each same-name row shows its own error dialog.
     */
    public void add(Object object) {
        boolean isDuplicate = false;
        
        if (list.isEmpty()) {
            list.add(object);
            fireTableDataChanged();
        } else {
            for (int i = 0; i < list.size(); i++) {
                Object obj = (Object)list.get(i);
                if (obj instanceof RadiusServerGroupObject) {
                    RadiusServerGroupObject radiusGrpObj1 = (RadiusServerGroupObject)list.get(i);
                    RadiusServerGroupObject radiusGrpObj2 = (RadiusServerGroupObject)object;
					if (radiusGrpObj1.getName().equals(radiusGrpObj2.getName())) {
                        isDuplicate = true;
                        JOptionPane.showMessageDialog(null,
                                                      RADIUS_SERVER_GROUP_EXISTS, 
                                                      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerRADIUSServerPanel.title.Error"),
                                                      JOptionPane.ERROR_MESSAGE);	
					}                  
                }
            }
            if (!isDuplicate) {
                list.add(object);
                fireTableDataChanged();
            }
        }            
    }

    /**
     * An out-of-range index is ignored. The row is replaced before deciding whether to fire an
     * event.
     */
    public void edit(int index, Object object) {
        if (index < 0 || index >= getRowCount()) {
            return;
        }
        Object oldValue = list.get(index);
        list.set(index, object);

        /*
         * When running under AjaxSwing, only notify listeners if the new
         * object differs from the old one.
         */
        boolean dataNotChanged = (object != null) ? oldValue.equals(object)
                : (oldValue == null);
        // Outside AjaxSwing an event is always fired. Under AjaxSwing it fires only when the new
        // object is not equal to the old one, so replacing a row with an equal object updates
        // nothing on screen.
        if (!AjaxSwingManager.isAjaxSwingRunning() || !dataNotChanged) {
            // set model
            fireTableDataChanged();
        }
    }

    public void remove(int index) {
        if (index < 0 || index >= getRowCount()) {
            return;
        }
        list.remove(index);
        fireTableDataChanged();
    }

    /**
     * @return a backing list containing all rules
     */
    public List<Object> getAllRules() {
        // Changes made through this list fire no table events; callers must refresh the table
        // themselves.
        return list;
    }

    /**
     * Collections.swap throws IndexOutOfBoundsException for an invalid index.
     */
    public void swap(int index1, int index2) {
        Collections.swap(list, index1, index2);
        fireTableDataChanged();
    }

    /**
     * Indexes are handled in ascending order and must exclude row 0, since index - 1 would be -1.
     * For example, [2, 3] runs swap(1, 2) then swap(2, 3), so both rows move up one together. Each
     * swap fires its own event, and one more fires at the end.
     */
    public void moveUp(int[] index) {
        if (index == null || index.length == 0) {
            return;
        }
        for (int i = 0; i < index.length; i++) {
            swap(index[i] - 1, index[i]);
        }
        fireTableDataChanged();
    }

    /**
     * Indexes are handled in descending order and must exclude the last row. For example, [1, 2]
     * runs swap(2, 3) then swap(1, 2), which keeps the two rows in their order.
     */
    public void moveDown(int[] index) {
        if (index == null || index.length == 0) {
            return;
        }
        for (int i = index.length; --i >= 0;) {
            swap(index[i], index[i] + 1);
        }
        fireTableDataChanged();
    }
    
    /**
     * Replaces every row with the given objects and fires one event.
     */
    protected void reset(Collection<?> objects) {
        list.clear();
        list.addAll(objects);
        fireTableDataChanged();
    }
    
    /**
     * Uses the optional enable value and falls back to the default only when the optional one is
     * null, so the result can still be null. The IpRange and SubNet overloads below follow the
     * same rule.
     */
    protected Boolean isEnabled(IpAddress address) {
        Boolean isEnabled = address.getOptEnable();
        if (isEnabled == null) {
            isEnabled = address.getDefEnable();
        }
        return isEnabled;
    }

    protected Boolean isEnabled(IpRange ipRange) {
        Boolean isEnabled = ipRange.getOptEnable();
        if (isEnabled == null) {
            isEnabled = ipRange.getDefEnable();
        }
        return isEnabled;
    }

    protected Boolean isEnabled(SubNet subnet) {
        Boolean isEnabled = subnet.getOptEnable();
        if (isEnabled == null) {
            isEnabled = subnet.getDefEnable();
        }
        return isEnabled;
    }
}
