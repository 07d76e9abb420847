/*
 * Presents either a firewall interface group or a single network interface as a three-column table
 * row: a selection checkbox, a name, and an identification text. Each constructor fills the row
 * from a different source: a group (display name, description, id), a newly chosen
 * FwNetworkInterfaceObject (which starts selected and enabled), or an existing FwNetworkInterface
 * (whose enable flag becomes the selection). The selected flag and the wrapped interface's enable
 * flag are kept in step by setSelected, which the table reaches through setValueAt.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.schema.FwNetworkInterface;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.util.LoggerUtilities;

public class NetworkAdapterInterfaceObject implements TableRow {
    public static final String GROUP_TYPE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "NetworkAdapterInterfaceObject.type.Group");
    public static final String INTERFACE_TYPE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "NetworkAdapterInterfaceObject.type.Interface");
    /**
     * Group rows keep this literal value; only the two interface constructors replace it with
     * INTERFACE_TYPE.
     */
    String type = "Group";
    String name = "";
    String id = null;
    String identification = null;
    Integer adapterType = null;
    /**
     * Non-null only for rows built from an interface; group rows and default rows leave it null.
     */
    FwNetworkInterface _networkInterface = null;

    boolean selected = false;

    public NetworkAdapterInterfaceObject() {
    }

    /**
     * The display name is preferred over the plain name. identification stays null when there is
     * no description, and adapterType and _networkInterface stay null for group rows.
     */
    public NetworkAdapterInterfaceObject(FwNetworkInterfaceGroup interfaceGroup) {
        this.name = (interfaceGroup.getOptDisplayName() == null ? interfaceGroup
                .getName() : interfaceGroup.getOptDisplayName());
        if (interfaceGroup.getOptDescription() != null) {
            this.identification = interfaceGroup.getOptDescription();
        }
        this.id = interfaceGroup.getId();
    }

    /**
     * If reading the adapter type throws, the exception is logged and adapterType stays null, but
     * the interface is still wrapped and enabled below.
     */
    public NetworkAdapterInterfaceObject(FwNetworkInterfaceObject interfaceObject) {
        this.name = interfaceObject.getOptName();
        this.identification = interfaceObject.getOptNetworkInterfaceDescString();
        this.type = NetworkAdapterInterfaceObject.INTERFACE_TYPE;
        try {
            this.adapterType = interfaceObject.getOptNetworkInterfaceType();
        } catch (Exception e) {
            LoggerUtilities.logException(e);
        }

        // a newly added interface starts out selected and enabled
        selected = true;
        _networkInterface = interfaceObject.getFwNetworkInterface();
        _networkInterface.setOptEnable(true);
        _networkInterface.setInclude(true);
    }

    /**
     * name is left blank. include is forced to true. selected stays false when the interface's
     * enable flag is null.
     */
    public NetworkAdapterInterfaceObject(FwNetworkInterface networkInterface) {
        this.name = "";
        if (networkInterface.getOptNetworkInterfaceDescString() != null) {
            this.identification = networkInterface.getOptNetworkInterfaceDescString();
        }
        this.type = NetworkAdapterInterfaceObject.INTERFACE_TYPE;

        _networkInterface = networkInterface;
        _networkInterface.setInclude(true);
        _networkInterface.setOptEnable(networkInterface.getOptEnable());
        if (networkInterface.getOptEnable() != null) {
            selected = networkInterface.getOptEnable();
        }
        try {
            this.adapterType = networkInterface.getOptNetworkInterfaceType();
        } catch (Exception e) {
            LoggerUtilities.logException(e);
        }
    }

    /**
     * When no interface is wrapped, a new FwNetworkInterface is built from the row fields on each
     * call. Changes made to that returned object are therefore not kept by this row.
     */
    public FwNetworkInterface getNetworkInterface() {
        if (_networkInterface != null) {
            return _networkInterface;
        } else {
            FwNetworkInterface fwInterface = new FwNetworkInterface();
            fwInterface.setInclude(true);
            fwInterface.setOptEnable(selected);
            fwInterface.setOptNetworkInterfaceDescString(identification);
            try {
                fwInterface.setOptNetworkInterfaceType(adapterType);
            } catch (Exception e) {
                LoggerUtilities.logException(e);
            }
            return fwInterface;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String newType) {
        type = newType;
    }

    public Integer getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(Integer newAdapterType) {
        adapterType = newAdapterType;
    }

    /**
     * Returned boxed so that column 0 matches the Boolean class that getValueTypeAt reports.
     */
    public Boolean isSelected() {
        return selected;
    }

    /**
     * Mirrors the choice into the wrapped interface's enable flag, so the stored configuration
     * follows the checkbox.
     */
    public void setSelected(boolean select) {
        selected = select;
        if (_networkInterface != null) {
            _networkInterface.setOptEnable(select);
        }
    }

    public String getName() {
        return name;
    }

    public String getID() {
        return id;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String newIdentification) {
        identification = newIdentification;
    }

    @Override
	public Object getValueAt(int index) {
        switch (index) {
        case 0:
            return isSelected();

        case 1:
            return getName();

        case 2:
            // A non-group row with no identification text shows a name derived from adapterType
            // through FirewallRuleObject.getInterfaceDisplay. Group rows, and rows that have text,
            // show identification as it is.
            if (!type.equals(NetworkAdapterInterfaceObject.GROUP_TYPE)
                    && (identification == null || identification.equals(""))) {
                return FirewallRuleObject.getInterfaceDisplay(adapterType);
            } else {
                return getIdentification();
            }

        default:
            return null;
        }
    }

    @Override
	public Class<?> getValueTypeAt(int index) {
        switch (index) {
        case 0:
            return Boolean.class;

        case 1:
            return String.class;

        case 2:
            return String.class;

        default:
            return null;
        }
    }

    /**
     * Only column 0 is written; value must be a Boolean, since unboxing a null value throws
     * NullPointerException.
     */
    @Override
	public void setValueAt(Object value, int index) {
        switch (index) {
        case 0:
            setSelected(((Boolean) value).booleanValue());
            break;

        default:
            break;
        }
    }

    /**
     * Matches setValueAt: only the selection checkbox can be edited.
     */
    public boolean isCellEditable(int column) {
        switch (column) {
        case 0:
            return true;
        case 1:
        case 2:
            return false;
        default:
            return false;
        }
    }
}
