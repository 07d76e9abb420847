/*
 * Lists hardware devices from the USB device pool in a two-column sortable table and lets the user
 * add, edit and delete them. The base class drives the panel through the overridden hooks:
 * refreshModel fills the table, the column methods shape it, and doAdd, doEdit and doDelete run
 * the actions. Each action goes through DeviceEditorDialog or a confirmation and then calls
 * UsbDeviceHandler. Devices flagged as system are shown but cannot be edited or deleted;
 * isActionEnabled decides this from the selected row. Errors go through showError, which can send
 * the user back to the login panel.
 */
package com.ralrora.scm.console.ui.policy.explorer.device;

import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.UsbDeviceHandler;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.explorer.common.NonAppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyApplyHelper;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.DeviceEditorDialog;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class HardwareDevicePanel extends NonAppliablePolicyPanelBase {

    private static final long serialVersionUID = 1L;

    private static final String[] TABLE_COLUMN_NAME = {
	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		"HardwareDevicePanel.column.deviceName"),
	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		"HardwareDevicePanel.column.Identification"), };
    public static final int INDEX_NAME = 0;
    public static final int INDEX_ID = 1;
    public static final int INDEX_INDEFICATION = 2;
    /**
     * Maps each displayed column to a row field index: column 0 shows INDEX_NAME and column 1
     * shows INDEX_INDEFICATION, so the field at INDEX_ID has no column.
     */
    private static final int[] TABLE_COLUMN_MAP = { INDEX_NAME, INDEX_INDEFICATION };
    /**
     * Each of the two columns takes half the table width.
     */
    private static final float[] TABLE_COLUMN_WIDTHS = { 0.5f, 0.5f };

    public HardwareDevicePanel() {
	initialize();
    }

    @Override
    public String getContentSensitiveHelpToken() {
	return "sesm_policies_pane_policy_components";
    }

    @Override
    protected void refreshModel(SortableTableModel model) throws ConsoleException {
	// The model is cleared first so devices no longer in the pool disappear; rows are then added
	// in pool order.
	model.removeAll();

	ArrayList<OpDevice> list = UsbDeviceHandler.getDevicesFromPool();
	for (int i = 0; i < list.size(); ++i) {
	    model.addRow(new DeviceObject(list.get(i)));
	}
    }

    @Override
    protected String getHTMLName() {
	return "hardwaredevices_temp.htm";
    }

    @Override
    protected String getTitleIconName() {
	return "hardware_devices.gif";
    }

    @Override
    protected String getTitleAndDescription() {
	return "";
    }

    @Override
    protected String[] getTableColumnName() {
	return TABLE_COLUMN_NAME;
    }

    @Override
    protected int[] getTableColumnMapping() {
	return TABLE_COLUMN_MAP;
    }

    @Override
    protected float[] getTableColumnWidths() {
	return TABLE_COLUMN_WIDTHS;
    }

    @Override
    protected int getItemType() {
	// device policy object type code
	return 133;
    }

    @Override
    protected boolean isActionEnabled() {
	// Returns false when nothing is selected (-1) or when the selected row is a system device;
	// edit and delete check this before doing anything.
	int selIndex = jTTable.getSelectedRow();
	if (selIndex == -1)
	    return false;
	SortableTableModel model = (SortableTableModel) jTTable.getModel();
	return !((DeviceObject) model.getRow(selIndex)).isSystem();
    }

    @Override
    protected void doAdd() {
	// Dialog is modal; isOk is read after it closes. Failures while adding are shown to the user.
	DeviceEditorDialog dlg = new DeviceEditorDialog(null);
	if (dlg.isOk()) {
	    try {
		UsbDeviceHandler.addDevice(dlg.getDeviceObject());
	    } catch (Exception ex) {
		showError(ex);
	    }
	}
	dlg.dispose();
    }

    @Override
    protected void doEdit() {
	if (!isActionEnabled()) {
		    JOptionPane.showMessageDialog(Manager.getFrame(),
		    		MessageResources.getInstance().getString(
		    				"com.ralrora.scm.console.ui.policy.explorer.explorer",
		    				"HardwareDevicePanel.cantEditSystemHardwareDevice"), MessageResources.getInstance()
				    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				    		"HardwareDevicePanel.editHardwareDevice"), JOptionPane.PLAIN_MESSAGE);

	    return;
	}
	DeviceObject dvObj;
	SortableTableModel model = (SortableTableModel) jTTable.getModel();
	dvObj = (DeviceObject) model.getRow(jTTable.getSelectedRow());

	try {
	    // The editor works on a copy of the policy object, so the table row is untouched if the
	    // dialog is cancelled. An update is sent only when the edited device differs from the
	    // original.
	    DeviceEditorDialog dlg = new DeviceEditorDialog(new DeviceObject(dvObj.getCopyOfPolicyObject()));
	    if (dlg.isOk()) {
		DeviceObject newObj = dlg.getDeviceObject();
		if (!ConfigObjectUtils.isEqualObj(newObj.getDevice(), dvObj.getDevice()))
		    UsbDeviceHandler.updateDevice(newObj);
	    }
	    dlg.dispose();
	} catch (ConsoleException ex) {
	    showError(ex);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    protected void doDelete() {
	if (!isActionEnabled()) {
	    JOptionPane.showMessageDialog(Manager.getFrame(),
		MessageResources.getInstance().getString
		   ("com.ralrora.scm.console.ui.policy.explorer.explorer",
			"HardwareDevicePanel.cantDeleteSystemHardwareDevice"),
		MessageResources.getInstance().getString
		   ("com.ralrora.scm.console.ui.policy.explorer.explorer",
			"HardwareDevicePanel.deleteHardwareDevice"),
		JOptionPane.PLAIN_MESSAGE);

	    return;
	}
	// The user must confirm with Yes; any other answer, including closing the dialog, stops the
	// delete.
	int ret = UIUtilities.confirmYesNoOptionDialog(
		MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.explorer.explorer",
		    "HardwareDevicePanel.youAreAboutToDeleteOneHardwareDevice"),
		MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.explorer.explorer",
		    "HardwareDevicePanel.deleteHardwareDevice"));
	if (ret != JOptionPane.YES_OPTION)
	    return;
	
	SortableTableModel model = (SortableTableModel) jTTable.getModel();
	DeviceObject dvObj = (DeviceObject) model.getRow(jTTable.getSelectedRow());

	// A device that PolicyApplyHelper reports as in use is not deleted, and this method shows
	// nothing for that case.
	if(PolicyApplyHelper.isDeviceInUse(dvObj))
	    return;
	
	try {
	    UsbDeviceHandler.deleteDevices(dvObj);
	} catch (Throwable ex) {
	    showError(ex);
	}
    }

    /**
     * Prints the failure and shows its message; when it is a ConsoleException that needs a new
     * login, the login panel is shown.
     */
    private void showError(Throwable ex) {
	ex.printStackTrace();
	JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.explorer.explorer", "BasePolicyHandler.error"),
		JOptionPane.ERROR_MESSAGE);
	// Relogin is checked only after the message box is closed, since showMessageDialog blocks
	// until the user dismisses it.
	if (ex instanceof ConsoleException && ((ConsoleException) ex).needRelogin())
	    Manager.getFrame().showLoginPanel();
    }

    @Override
    protected String getPolicyTypeName() {
	return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		"HardwareDevicePanel.title");
    }

    private DeviceObject getSelectedDevice() {
	int selRow = jTTable.getSelectedRow();
	if (selRow == -1)
	    return null;

	SortableTableModel model = (SortableTableModel) jTTable.getModel();
	return (DeviceObject) model.getRow(selRow);
    }

    @Override
    protected void retrieveTableSelection(TableRow selectedRow) {
	// After a refresh, the previously selected row is found again by comparing device ids, and the
	// first match is selected. If no row matches, the selection is left as it is.
	if (selectedRow == null)
	    return;

	DeviceObject selDevice = (DeviceObject) selectedRow;
	SortableTableModel model = (SortableTableModel) jTTable.getModel();

	for (int i = 0; i < model.getRowCount(); ++i) {
	    DeviceObject device = (DeviceObject) model.getRow(i);
	    if (selDevice.getId().equals(device.getId())) {
		jTTable.setRowSelectionInterval(i, i);
		break;
	    }
	}
    }
}
