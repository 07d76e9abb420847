/*
 * Adapts a device entry held in an OpDevice for display as a console table row, and adds
 * permission, vendor, model and serial number values that are kept only on this object. getValueAt
 * maps the INDEX_ column constants to text, or to a JLabel for the platform column, built from
 * per-instance icon and name maps that every constructor fills through initOsMap. Identity rests
 * on the OpDevice id: equals and hashCode compare ids, while isEqualsWithExtraFields also compares
 * the added fields. Most accessors handle a missing OpDevice by returning an empty string or doing
 * nothing.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ExtendedOpDevice;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Toolkit;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class DeviceObject extends AbstractUIObject implements TableRow, Serializable {

    private static final long serialVersionUID = -9155073682995659078L;
    /**
     * Column positions used by getValueAt and getValueTypeAt. The declaration order differs from
     * the numeric order, which runs name 0, id 1, identification 2, permission 3, vendor 4, model
     * 5, platform 6 and serial number 7.
     */
    public static final int INDEX_NAME = 0;
    public static final int INDEX_INDEFICATION = 2;
    public static final int INDEX_ID = 1;
    public static final int INDEX_VENDOR = 4;
    public static final int INDEX_MODEL = 5;
    public static final int INDEX_PERMISSION = 3;
    public static final int INDEX_PLATFORM = 6;
    public static final int INDEX_SERIALNUMBER = 7;
    // Object attribute value marking a system device.
    static final int SYSTEM = 0x01;

    /**
     * Backing configuration object. When it is null, isValid is false, and most setters and
     * getters check that before touching it.
     */
    protected OpDevice opDevice = null;
    // for extend
    private String deviceModel = "";
    private String deviceVendor = "";
    /**
     * Null is shown as the read-only permission text by getPermssionMessage.
     */
    private Integer permission = null;
    private String serialNumber = "";

    /**
     * Keyed by the OpDevice platform constants and filled per instance by initOsMap, with entries
     * for WINDOWS and MAC only.
     */
    private HashMap<Integer, ImageIcon> iconMap = new HashMap<Integer, ImageIcon>();
    private HashMap<Integer, String> platformMap = new HashMap<Integer, String>();

    /**
     * Shared permission texts keyed by the ExtendedOpDevice permission constants, loaded once when
     * the class is initialised.
     */
    private static final Map<Integer, String> permissionMap = new HashMap<Integer, String>();
    static {
        permissionMap.put(
                ExtendedOpDevice.READONLY,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "MacDeviceSelectDialog.Permission.ReadOnly"));

        permissionMap.put(
                ExtendedOpDevice.READEXECUTE,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "MacDeviceSelectDialog.Permission.ReadExecute"));

        permissionMap.put(
                ExtendedOpDevice.READWRITE,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "MacDeviceSelectDialog.Permission.ReadWrite"));

        permissionMap.put(
                ExtendedOpDevice.ALL,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "MacDeviceSelectDialog.Permission.All"));
    }

    /**
     * Icons are resolved against ConsoleMain's resources. A platform value other than WINDOWS or
     * MAC finds no entry, so getPlatformLabel then yields a label with no icon and no text.
     */
    private void initOsMap() {
        iconMap.put(OpDevice.WINDOWS, new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                ConsoleMain.class.getResource("windowsIcon.png"))));
        iconMap.put(OpDevice.MAC, new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                ConsoleMain.class.getResource("appleIcon.png"))));

        platformMap.put(OpDevice.WINDOWS, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject", "DeviceObject.WindowsOsColumn"));
        platformMap.put(OpDevice.MAC, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject", "DeviceObject.MacOsColumn"));
    }

    /**
     * A null permission falls back to the read-only text, while a value that is not one of the
     * four keys returns null.
     */
    public static String getPermssionMessage(Integer permission) {
        return (permission == null) ? permissionMap.get(ExtendedOpDevice.READONLY) : permissionMap.get(permission);
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceVendor() {
        return deviceVendor;
    }

    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    public Integer getPermission() {
        return permission;
    }

    public void setPermission(Integer permission) {
        this.permission = permission;
    }

    public DeviceObject() {
        initOsMap();
    }

    public DeviceObject(OpDevice opDevice) {
        this.opDevice = opDevice;
        initOsMap();
    }

    /**
     * Creates a new OpDevice with a freshly generated GUID id, so two objects built from the same
     * arguments have different ids and are not equal under equals.
     */
    public DeviceObject(String name, String deviceClassId, String deviceInstanceId, String description) {
        opDevice = new OpDevice();
        opDevice.setId(new GUIDGenerator().getGUIDString());
        opDevice.setName(name);
        opDevice.setOptDescription(description);
        opDevice.setOptDeviceClassGuid(deviceClassId);
        opDevice.setOptDeviceInstanceId(deviceInstanceId);
        initOsMap();
    }

    public boolean isValid() {
        return opDevice != null;
    }

    public void setOpDevice(OpDevice opDevice) {
        this.opDevice = opDevice;
    }

    /**
     * Does nothing when there is no OpDevice; setDeviceClassId and setDeviceInstanceId follow the
     * same rule.
     */
    public void setName(String name) {
        if (!isValid()) {
            return;
        }

        opDevice.setName(name);
    }

    public void setDeviceClassId(String id) {
        if (!isValid()) {
            return;
        }

        opDevice.setOptDeviceClassGuid(id);
    }

    public void setDeviceInstanceId(String id) {
        if (!isValid()) {
            return;
        }

        opDevice.setOptDeviceInstanceId(id);
    }

    /**
     * Prefers the platform that was set explicitly and falls back to the schema default when that
     * is null.
     */
    public Integer getPlatform() {
        Integer ret = opDevice.getOptPlatform();
        return (ret == null) ? opDevice.getDefPlatform() : ret;
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getName() {
        return (opDevice != null) ? opDevice.getName() : "";
    }

    public String getDescription() {
        return opDevice != null && opDevice.getOptDescription() != null ? opDevice.getOptDescription() : "";
    }

    public OpDevice getDevice() {
        return opDevice;
    }

    public String getId() {
        return (opDevice != null) ? opDevice.getId() : "";
    }

    public String getDeviceClassId() {
        return opDevice != null && opDevice.getOptDeviceClassGuid() != null ? opDevice.getOptDeviceClassGuid() : "";
    }

    public String getDeviceInstanceId() {
        return opDevice != null && opDevice.getOptDeviceInstanceId() != null ? opDevice.getOptDeviceInstanceId() : "";
    }

    /**
     * Compares only the OpDevice id and requires both sides to hold an OpDevice. Permission,
     * vendor, model and serial number are ignored here and are compared by
     * isEqualsWithExtraFields.
     */
    @Override
    public boolean equals(Object obj) {
        if (!isValid()) {
            return false;
        }

        if (obj == null) {
            return false;
        }

        if (obj instanceof DeviceObject == false) {
            return false;
        }

        DeviceObject o = (DeviceObject) obj;
        if (!o.isValid()) {
            return false;
        }

        return getId().equals(o.getId());
    }

    /**
     * Requires equals to hold first, then compares permission with Utility.isIntegerEquals and
     * compares model, vendor and serial number ignoring case. For example, two objects with the
     * same id whose vendors differ only in case still match.
     */
    public boolean isEqualsWithExtraFields(DeviceObject obj) {
        boolean ret = this.equals(obj);
        if (ret) {
            if (Utility.isIntegerEquals(obj.getPermission(), this.permission)
                    && StringUtilities.isEqualIgnoreCase(obj.getDeviceModel(), this.getDeviceModel())
                    && StringUtilities.isEqualIgnoreCase(obj.getDeviceVendor(), this.getDeviceVendor())
                    && StringUtilities.isEqualIgnoreCase(obj.getSerialNumber(), this.getSerialNumber())) {
                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Hash of the id alone, matching equals.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public Object getValueAt(int index) {
        switch (index) {
        case INDEX_NAME:
            return getName();
        case INDEX_ID:
            // Shows the instance id when it is non-empty, otherwise the class id; with instance id
            // "" and class id "X" the cell holds "X". The getters never return null, since they
            // fall back to "".
            return getDeviceInstanceId() != null && !getDeviceInstanceId().equals("") ? getDeviceInstanceId()
                    : getDeviceClassId();
        case INDEX_INDEFICATION:
            // Makes the same choice as the id column, prefixed with the localized instance or
            // class label and a run of spaces.
            return getDeviceInstanceId() != null && !getDeviceInstanceId().equals("") ? MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.logicobject.logicobject", "DeviceObject.column.Identification.Instance")
                    + "         " + getDeviceInstanceId() : MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.logicobject.logicobject", "DeviceObject.column.Identification.Class")
                    + "         " + getDeviceClassId();
        case INDEX_PERMISSION:
            return getPermssionMessage(permission);
        case INDEX_VENDOR:
            // An empty vendor, model or serial number is shown as the text .* rather than as a
            // blank.
            return StringUtilities.isEmpty(deviceVendor) ? ".*" : deviceVendor;
        case INDEX_MODEL:
            return StringUtilities.isEmpty(deviceModel) ? ".*" : deviceModel;
        case INDEX_PLATFORM:
            return getPlatformLabel();
        case INDEX_SERIALNUMBER:
            return StringUtilities.isEmpty(serialNumber) ? ".*" : serialNumber;
        default:
            return null;
        }
    }

    /**
     * Only the platform column reports JLabel, matching the label that getValueAt returns for it.
     * Every other index, including unknown ones, reports String.
     */
    @Override
    public Class<?> getValueTypeAt(int index) {
        switch (index) {
        case INDEX_PLATFORM:
            return JLabel.class;
        default:
            return String.class;
        }
    }

    /**
     * Builds a new label on each call, looking up getPlatform once for the icon and once for the
     * text.
     */
    private JLabel getPlatformLabel() {
        JLabel label = new JLabel();
        label.setIcon(iconMap.get(getPlatform()));
        label.setText(platformMap.get(getPlatform()));
        return label;
    }

    @Override
    public void setValueAt(Object value, int index) {
    }

    /**
     * Returns true only when the object attribute is exactly 0x01, so a value with other bits also
     * set does not count as system.
     */
    public boolean isSystem() {
        if (opDevice != null) {
            Integer attribute = opDevice.getOptObjAttributes();
            if (attribute != null && attribute.intValue() == 0x01) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates copying to PolicyHandler and casts the result back to OpDevice; a failure surfaces
     * as ConsoleException.
     */
    public OpDevice getCopyOfPolicyObject() throws ConsoleException {
        return (OpDevice) PolicyHandler.getCopyOfObj(opDevice);
    }

    public void setPlatform(int platform) {
        opDevice.setOptPlatform(platform);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
