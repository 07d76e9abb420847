/*
 * Adapts an OpDevice policy record to a three-column table row showing the name, an identifier and
 * a labelled identification, with equality based on the device id. A device is identified by its
 * instance id when one is set and otherwise by its class GUID. Columns 1 and 2 both choose between
 * them the same way. Getters tolerate a missing record by returning empty strings, while the name
 * and id setters do nothing until a record is present.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;

/**
 * Device Object.
 *
 */
public class DeviceObject extends AbstractUIObject implements TableRow {

    /**
     * Column indexes used by getValueAt and getValueTypeAt: 0 is the name, 1 the raw identifier
     * and 2 the labelled identification. Any other index gives null from both.
     */
    public static final int INDEX_NAME = 0;
    public static final int INDEX_INDEFICATION = 2;
    public static final int INDEX_ID = 1;
    /**
     * Value of the record's object-attributes field that marks a device as system; see isSystem.
     */
    static final int SYSTEM = 1;

    protected OpDevice opDevice = null;

    public DeviceObject() {
    }

    public DeviceObject(OpDevice device) {
        this.opDevice = device;
    }

    /**
     * Creates a new record with a freshly generated GUID as its id. Two devices built from the
     * same name and ids therefore still differ under equals.
     */
    public DeviceObject(String name, String clsid, String instanceid, String desc) {
        this.opDevice = new OpDevice();
        this.opDevice.setId(new GUIDGenerator().getGUIDString());
        this.opDevice.setName(name);
        this.opDevice.setOptDescription(desc);
        this.opDevice.setOptDeviceClassGuid(clsid);
        this.opDevice.setOptDeviceInstanceId(instanceid);
    }

    public boolean isValid() {
        return opDevice != null;
    }

    public void setOpDevice(OpDevice device) {
        this.opDevice = device;
    }

    /**
     * Writes through to the record only when one is present; with no record the call has no
     * effect. setDeviceClassId and setDeviceInstanceId behave the same way.
     */
    public void setName(String name) {
        if (!isValid()) {
            return;
        }
        opDevice.setName(name);
    }

    public void setDeviceClassId(String clsid) {
        if (!isValid()) {
            return;
        }
        opDevice.setOptDeviceClassGuid(clsid);
    }

    public void setDeviceInstanceId(String instId) {
        if (!isValid()) {
            return;
        }
        opDevice.setOptDeviceInstanceId(instId);
    }

    public String toString() {
        return getName();
    }

    public String getName() {
        return opDevice != null ? opDevice.getName() : "";
    }

    public String getDescription() {
        return opDevice != null ? (opDevice.getOptDescription() == null ?
                            "" : opDevice.getOptDescription()) : "";
    }

    public OpDevice getDevice() {
        return opDevice;
    }

    public String getId() {
        return opDevice != null ? opDevice.getId() : "";
    }

    public String getDeviceClassId() {
        return opDevice != null ? (opDevice.getOptDeviceClassGuid() == null ?
                                   "" : opDevice.getOptDeviceClassGuid()) : "";
    }

    public String getDeviceInstanceId() {
        return opDevice != null ? (opDevice.getOptDeviceInstanceId() == null ?
                                   "" : opDevice.getOptDeviceInstanceId()) : "";
    }

    /**
     * Two objects are equal only when both wrap a record and their ids match. An object without a
     * record equals nothing, not even itself.
     */
    public boolean equals(Object obj) {
        if (!isValid()) {
            return false;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof DeviceObject)) {
            return false;
        }

        DeviceObject aDeviceObject = (DeviceObject) obj;
        if (!aDeviceObject.isValid()) {
            return false;
        }

        return (getId().equals(aDeviceObject.getId()));
    }

    /**
     * Uses the same id as equals. Without a record, getId returns "" and the hash is 0.
     */
    public int hashCode() {
        // Hash of the id alone, matching equals.
        return getId().hashCode();
    }

    public Object getValueAt(int columnIndex) {
        switch (columnIndex) {
        case INDEX_NAME:
            return getName();
        case INDEX_ID:
            // The instance id wins when it is non-empty. For example, an empty instance id with
            // class id "X" shows "X".
            return (getDeviceInstanceId() != null && !getDeviceInstanceId().equals(""))? getDeviceInstanceId() : getDeviceClassId();
        case INDEX_INDEFICATION:
            // The localized Instance or Class label is followed by a fixed run of spaces and then
            // the same identifier that column 1 would show.
            if (getDeviceInstanceId() != null && !getDeviceInstanceId().equals(""))
                return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "HardwareDevicePanel.column.Identification.Instance")+ "         "+ getDeviceInstanceId();
            else
                return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "HardwareDevicePanel.column.Identification.Class")+ "         "+ getDeviceClassId();
        default:
            return null;
        }
    }

    public Class<String> getValueTypeAt(int columnIndex) {
        switch (columnIndex) {
        case INDEX_NAME:
            return String.class;
        case INDEX_ID:
            return String.class;
        case INDEX_INDEFICATION:
            return String.class;
        default:
            return null;
        }
    }

    /**
     * Rows are read-only, so edits coming from the table are ignored.
     */
    public void setValueAt(Object aValue, int columnIndex) {
    }

    public boolean isSystem() {
        if (getDevice() != null) {
            Integer i = getDevice().getOptObjAttributes();
            // Null attributes count as not system; only a stored value equal to SYSTEM returns
            // true.
            if (i != null && i.intValue() == SYSTEM) {
                return true;
            }
        }
        return false;
    }
    /**
     * Delegates the copy to PolicyHandler, and any failure surfaces as a ConsoleException.
     */
    public OpDevice getCopyOfPolicyObject() throws ConsoleException {
        return (OpDevice) PolicyHandler.getCopyOfObj(opDevice);
    }
}
