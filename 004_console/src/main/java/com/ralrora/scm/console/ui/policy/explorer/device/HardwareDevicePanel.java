/*
 * Lists the devices from the USB device handler's pool in a three-column sortable table and lets
 * the user add, edit and delete them through the device editor dialog and the handler.
 * refreshModel rebuilds every row, and retrieveTableSelection reselects a previously chosen device
 * by id. Edit and delete are refused with a message when no row is selected or the selected device
 * is a system device, as decided by isActionEnabled, which also picks the value getItemType
 * returns. Failures from the handler go through showError.
 */
package com.ralrora.scm.console.ui.policy.explorer.device;

import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.UsbDeviceHandler;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.client.PlatformIconNameCellRenderer;
import com.ralrora.scm.console.ui.policy.explorer.common.NonAppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyApplyHelper;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.DeviceEditorDialog;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class HardwareDevicePanel extends NonAppliablePolicyPanelBase
{
    private static final long serialVersionUID = 1L;
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
        "com.ralrora.scm.console.ui.policy.explorer.explorer");

    private static final String[] TABLE_COLUMN_NAME = {
        MSG_RES.getString("HardwareDevicePanel.column.deviceName"),
        MSG_RES.getString("HardwareDevicePanel.column.platform"),
        MSG_RES.getString("HardwareDevicePanel.column.Identification") };
    /**
     * The three column arrays have one entry per shown column, in the same order as
     * TABLE_COLUMN_NAME.
     */
    private static final int[] TABLE_COLUMN_MAP = { 0, 6, 2 };
    /**
     * The widths are fractions that add up to 1.0: 0.4 for the name, 0.1 for the platform and 0.5
     * for the identification.
     */
    private static final float[] TABLE_COLUMN_WIDTHS = { 0.4f, 0.1f, 0.5f };

    public HardwareDevicePanel()
    {
        super();
        initialize();
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_pane_policy_components";
    }

    protected void refreshModel(SortableTableModel model) throws ConsoleException
    {
        // The rows are cleared first, so if reading the pool fails the table is left empty rather
        // than holding stale rows.
        model.removeAll();

        // create device object and add to the table
        ArrayList<OpDevice> all = UsbDeviceHandler.getAllDevicesFromPool();
        for (int i = 0; i < all.size(); ++i)
        {
            model.addRow(new DeviceObject(all.get(i)));
        }
    }

    protected String getHTMLName()
    {
        return "hardwaredevices_temp.htm";
    }

    protected String getTitleAndDescription()
    {
        return "";
    }

    protected void setColumnRenderers(JTable thisTable)
    {
        // Column 1 is the platform column, which gets the platform icon renderer.
        thisTable.getColumnModel().getColumn(1).setCellRenderer(new PlatformIconNameCellRenderer());
    }

    protected String[] getTableColumnName()
    {
        return TABLE_COLUMN_NAME;
    }

    protected int[] getTableColumnMapping()
    {
        return TABLE_COLUMN_MAP;
    }

    protected float[] getTableColumnWidths()
    {
        return TABLE_COLUMN_WIDTHS;
    }

    protected int getItemType()
    {
        // The returned type depends on whether the current selection can be edited or deleted: a
        // non-system device gives 133, and no selection or a system device gives 101.
        return isActionEnabled() ? 133
                                : 101;
    }

    protected boolean isActionEnabled()
    {
        // A result of -1 means no row is selected.
        int selIndex = jTTable.getSelectedRow();
        if (selIndex == -1)
        {
            return false;
        }

        SortableTableModel model = (SortableTableModel) jTTable.getModel();
        DeviceObject selDevice = (DeviceObject) model.getRow(selIndex);

        // System devices can't be changed, so selecting one disables the actions.
        return !selDevice.isSystem();
    }

    protected void doAdd()
    {
        // A null argument opens the editor for a new device. Add failures are shown to the user.
        DeviceEditorDialog dlg = new DeviceEditorDialog(null);
        if (dlg.isOk())
        {
            try
            {
                UsbDeviceHandler.addDevice(dlg.getDeviceObject());
            }
            catch (Exception ex)
            {
                showError(ex);
            }
        }
        // The dialog is disposed whether or not the user confirmed it and whether or not the add
        // failed.
        dlg.dispose();
    }

    protected void doEdit()
    {
        // This covers both no selection and a selected system device, and it shows the same
        // message in either case.
        if (!isActionEnabled())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MSG_RES
                .getString("HardwareDevicePanel.cantEditSystemHardwareDevice"), MSG_RES
                .getString("HardwareDevicePanel.editHardwareDevice"),
                                          JOptionPane.PLAIN_MESSAGE);
            return;
        }

        SortableTableModel model = (SortableTableModel) jTTable.getModel();
        DeviceObject dvObj = (DeviceObject) model.getRow(jTTable.getSelectedRow());

        try
        {
            // The editor works on a copy of the policy object, so the row's device stays unchanged
            // if the user cancels.
            DeviceEditorDialog dlg = new DeviceEditorDialog(
                new DeviceObject(dvObj.getCopyOfPolicyObject()));
            if (dlg.isOk())
            {
                DeviceObject newObj = dlg.getDeviceObject();
                // The update is sent only when the edited device differs from the original, so
                // confirming without changes makes no handler call.
                if (!ConfigObjectUtils.isEqualObj(newObj.getDevice(), dvObj.getDevice()))
                    UsbDeviceHandler.updateDevice(newObj);
            }
            dlg.dispose();
        }
        catch (ConsoleException ex)
        {
            // ConsoleException failures are shown to the user, while any other exception is only
            // logged.
            showError(ex);
        }
        catch (Exception e)
        {
            LoggerUtilities.logException(e);
        }
    }

    protected void doDelete()
    {
        if (!isActionEnabled())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MSG_RES
                .getString("HardwareDevicePanel.cantDeleteSystemHardwareDevice"), MSG_RES
                .getString("HardwareDevicePanel.deleteHardwareDevice"),
                                          JOptionPane.PLAIN_MESSAGE);
            return;
        }

        // Nothing is deleted unless the user answers Yes; closing the prompt also counts as no.
        int ret = UIUtilities
            .confirmYesNoOptionDialog(
                MSG_RES.getString("HardwareDevicePanel.youAreAboutToDeleteOneHardwareDevice"),
                MSG_RES.getString("HardwareDevicePanel.deleteHardwareDevice"));
        if (ret != JOptionPane.YES_OPTION)
            return;

        SortableTableModel model = (SortableTableModel) jTTable.getModel();
        DeviceObject dvObj = (DeviceObject) model.getRow(jTTable.getSelectedRow());

        // A device that PolicyApplyHelper reports as in use is left alone, and this method shows
        // no message of its own.
        if (PolicyApplyHelper.isDeviceInUse(dvObj))
            return;

        try
        {
            UsbDeviceHandler.deleteDevices(dvObj);
        }
        catch (Throwable ex)
        {
            showError(ex);
        }
    }

    /**
     * Logs the failure and shows its message; when it is a ConsoleException that needs a new
     * login, the login panel is shown.
     */
    private void showError(Throwable ex)
    {
        LoggerUtilities.logException(ex);
        JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
            .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
        if (ex instanceof ConsoleException && ((ConsoleException) ex).needRelogin())
        {
            Manager.getFrame().showLoginPanel();
        }
    }

    protected String getPolicyTypeName()
    {
        return MSG_RES.getString("HardwareDevicePanel.title");
    }

    protected void retrieveTableSelection(TableRow selectedRow)
    {
        // With no earlier selection, the table's current selection is left unchanged.
        if (selectedRow == null)
        {
            return;
        }

        DeviceObject selDevice = (DeviceObject) selectedRow;
        SortableTableModel model = (SortableTableModel) jTTable.getModel();

        for (int i = 0; i < model.getRowCount(); i++)
        {
            DeviceObject device = (DeviceObject) model.getRow(i);
            // Rows are matched by id rather than by object, because after a refresh the rows hold
            // new DeviceObject instances.
            if (selDevice.getId().equals(device.getId()))
            {
                // Only the first row with a matching id is selected; if none matches, the
                // selection is not changed.
                jTTable.setRowSelectionInterval(i, i);
                break;
            }
        }
    }
}
