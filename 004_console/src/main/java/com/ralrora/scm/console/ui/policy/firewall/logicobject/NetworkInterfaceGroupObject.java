/*
 * Wraps an FwNetworkInterfaceGroup so it can be edited and shown as a table row and a label. The
 * group's description and adapter type are stored on the first FwNetworkInterface inside its
 * FwInterfaceContainer. getInterfaceContainer creates that container, with one included interface,
 * the first time it is needed. Two overloaded getInterfaceType helpers convert between string keys
 * and FwNetworkInterface integer constants, and the string key chooses the icon. Name, description
 * and type setters raise the isDirty flag.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.schema.FwInterfaceContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterface;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.util.GUIDGenerator;

import javax.swing.ImageIcon;

public class NetworkInterfaceGroupObject implements TableRow, LabelObject {
    /**
     * Column indexes used by getValueAt: id, display text, description.
     */
    public static final int INDEX_ID = 0;
    public static final int INDEX_NAME = 1;
    public static final int INDEX_DESCRIPTION = 2;
    private FwNetworkInterfaceGroup interfaceGroup;
    private FwInterfaceContainer container;
    private boolean isDirty = false;

    /**
     * A new group receives a freshly generated GUID as its id.
     */
    public NetworkInterfaceGroupObject(String name) {
        interfaceGroup = new FwNetworkInterfaceGroup();
        interfaceGroup.setId(new GUIDGenerator().getGUIDString());
        interfaceGroup.setName(name);
        // The container is created at once with a single default interface, so the description
        // and type can be stored right away.
        getInterfaceContainer();
    }

    /**
     * Wraps an existing group; container may be null here. In that case getDescription returns
     * null and setDescription does nothing, while getType and setType create the container.
     */
    public NetworkInterfaceGroupObject(FwNetworkInterfaceGroup interfaceGroup) {
        this.interfaceGroup = interfaceGroup;
        container = interfaceGroup.getFwInterfaceContainer();
    }

    public void save() {
    }

    /**
     * Reads only index 0 and never creates a container, unlike getInterfaceContainer.
     */
    private FwNetworkInterface getNetworkInterface() {
        if (container != null) {
            return container.getFwNetworkInterface(0);
        } else {
            return null;
        }
    }

    /**
     * Attaches the new container to the group, so later writes to interface 0 are stored in the
     * group itself.
     */
    private FwInterfaceContainer getInterfaceContainer() {
        if (container == null) {
           container = new FwInterfaceContainer();
           FwNetworkInterface networkInterface = new FwNetworkInterface();
           networkInterface.setInclude(true);
           container.addFwNetworkInterface(networkInterface);
           interfaceGroup.setFwInterfaceContainer(container);
        }
        return container;
    }

    /**
     * Maps a string key to its FwNetworkInterface constant; null or an unknown key gives null. For
     * example, "DUN" gives FwNetworkInterface.DUN.
     */
    private Integer getInterfaceType(String type) {

        if (type == null) {
            return null;
        }

        if (type.equals("ALL")) {
            return FwNetworkInterface.ALL;
        }
        else if (type.equals("PPTP")) {
            return FwNetworkInterface.PPTP;
        }
        else if (type.equals("DUN")) {
            return FwNetworkInterface.DUN;
        }
        else if (type.equals("ETHERNET")) {
            return FwNetworkInterface.ETHERNET;
        }
        else if (type.equals("VPN")) {
            return FwNetworkInterface.VPN;
        }
        else if (type.equals("VP_CHECKPOINT")) {
            return FwNetworkInterface.VP_CHECKPOINT;
        }
        else if (type.equals("VP_CHECKPOINT")) {
            return FwNetworkInterface.VP_CHECKPOINT;
        }
        else if (type.equals("VP_CISCO3000")) {
            return FwNetworkInterface.VP_CISCO3000;
        }
        else if (type.equals("VP_NETSCREEN")) {
            return FwNetworkInterface.VP_NETSCREEN;
        }
        else if (type.equals("VP_SAFENET")) {
            return FwNetworkInterface.VP_SAFENET;
        }
        else if (type.equals("Wireless LAN")) {
            return FwNetworkInterface.WLAN;
        }
        else {
            return null;
        }
    }

    /**
     * Reverse of the string overload. An unset type reads as "Custom", and an unrecognized integer
     * gives null. "ETHERNET" maps to ETHERNET and back to "ETHERNET".
     */
    private String getInterfaceType(Integer type) {
        if (type == null) {
            return "Custom";
       }
       else if (type.equals(FwNetworkInterface.ALL)) {
           return "ALL";
       }
       else if (type.equals(FwNetworkInterface.PPTP)) {
           return "PPTP";
       }
       else if (type.equals(FwNetworkInterface.DUN)) {
           return "DUN";
       }
       else if (type.equals(FwNetworkInterface.ETHERNET)) {
           return "ETHERNET";
       }
       else if (type.equals(FwNetworkInterface.VPN)) {
           return "VPN";
       }
       else if (type.equals(FwNetworkInterface.VP_CHECKPOINT)) {
           return "VP_CHECKPOINT";
       }
       else if (type.equals(FwNetworkInterface.VP_CHECKPOINT)) {
           return "VP_CHECKPOINT";
       }
       else if (type.equals(FwNetworkInterface.VP_CISCO3000)) {
           return "VP_CISCO3000";
       }
       else if (type.equals(FwNetworkInterface.VP_NETSCREEN)) {
           return "VP_NETSCREEN";
       }
       else if (type.equals(FwNetworkInterface.VP_SAFENET)) {
           return "VP_SAFENET";
       }
       else if (type.equals(FwNetworkInterface.WLAN)) {
           return "Wireless LAN";
       }
       else {
           return null;
       }
    }

    private void setDirty() {
        isDirty = true;
    }

    public FwNetworkInterfaceGroup getFwInterfaceGroup() {
        return interfaceGroup;
    }

    public String getName() {
        return interfaceGroup.getName();
    }

    public String getId() {
        return interfaceGroup.getId();
    }

    /**
     * A null name is ignored. Dirty is marked only when the name actually changes.
     */
    public void setName(String newName) {
        if (newName != null) {
            String currentName = interfaceGroup.getName();
            if (!currentName.equals(newName)) {
              interfaceGroup.setName(newName);
              setDirty();
            }
        }
    }

    /**
     * Does not mark the object dirty. getText and toString-based labels prefer this display name
     * over the name.
     */
    public void setDisplayName(String newName) {
        interfaceGroup.setOptDisplayName(newName);
    }

    public String getDescription() {
        FwNetworkInterface networkInterface = getNetworkInterface();
        if (networkInterface != null) {
            return networkInterface.getOptNetworkInterfaceDescString();
        }
        return null;
    }

    /**
     * A null desc clears an existing description but is ignored when none was set. Dirty is marked
     * whenever an interface exists, even if the text is unchanged.
     */
    public void setDescription(String desc) {
        FwNetworkInterface networkInterface = getNetworkInterface();
        if (networkInterface != null) {
            String currentDesc = networkInterface.getOptNetworkInterfaceDescString();
            if (currentDesc != null) {
                if (!currentDesc.equals(desc)) {
                    networkInterface.setOptNetworkInterfaceDescString(desc);
                }
            }
            else {
                if (desc != null) {
                    networkInterface.setOptNetworkInterfaceDescString(desc);
                }
            }
            setDirty();
        }
    }


    @Override
	public String toString() {
        return getName();
    }

    /**
     * Creates the container if needed. An unknown key maps to null, so with an existing type,
     * "Foo" clears it; with no current type, any non-null key is written, even one that maps to
     * null. Dirty is always marked.
     */
    public void setType(String type) {
        FwNetworkInterface networkInterface = getInterfaceContainer().getFwNetworkInterface(0);
        Integer currentType = networkInterface.getOptNetworkInterfaceType();
        Integer newType = getInterfaceType(type);

        if (currentType != null) {
            if(!currentType.equals(newType)) {
            networkInterface.setOptNetworkInterfaceType(newType);
            }
        }
        else {
          if (type != null){
            networkInterface.setOptNetworkInterfaceType(newType);
          }
        }
        setDirty();
    }

    /**
     * Reads "Custom" when interface 0 has no type set, and null for an integer that has no key.
     */
    public String getType() {
        FwNetworkInterface networkInterface = getInterfaceContainer().getFwNetworkInterface(0);
        Integer interfaceType = networkInterface.getOptNetworkInterfaceType();
        return getInterfaceType(interfaceType);
    }

    public boolean isDirty() {
        return isDirty;
    }

    /**
     * anyIcon is used when getType returns null or a key not listed below; "Custom" selects the
     * custom adapter icon.
     */
    @Override
	public ImageIcon getIcon() {
        ImageIcon icon = ConsoleMain.anyIcon;

        String type = getType();

        if (type == null)
            return icon;
        else if (type.equals("Custom"))
            icon = ConsoleMain.custAdapterIcon;
        else if (type.equals("ALL"))
            icon = ConsoleMain.allAdaptersIcon;
        else if (type.equals("PPTP"))
            icon = ConsoleMain.wirelessAdapterIcon;
        else if (type.equals("DUN"))
            icon = ConsoleMain.dialupAdapterIcon;
        else if (type.equals("ETHERNET"))
            icon = ConsoleMain.ethernetAdapterIcon;
        else if (type.equals("VPN"))
            icon = ConsoleMain.vpnAdapterIcon;
        else if (type.equals("VP_CHECKPOINT"))
            icon = ConsoleMain.vpnAdapterIcon;
        else if (type.equals("VP_CHECKPOINT"))
            icon = ConsoleMain.vpnAdapterIcon;
        else if (type.equals("VP_CISCO3000"))
            icon = ConsoleMain.vpnAdapterIcon;
        else if (type.equals("VP_NETSCREEN"))
            icon = ConsoleMain.vpnAdapterIcon;
        else if (type.equals("VP_SAFENET"))
            icon = ConsoleMain.vpnAdapterIcon;
        else if (type.equals("Wireless LAN"))
            icon = ConsoleMain.wirelessAdapterIcon;

        return icon;
    }

    /**
     * Column 1 uses getText, so the display name is shown when one is set.
     */
    @Override
	public Object getValueAt(int index) {
        switch (index) {
        case 0:
            return interfaceGroup.getId();
        case 1:
            return getText();
        case 2:
            return getDescription();

        default:
            return null;
        }
    }

    @Override
	public Class<?> getValueTypeAt(int index) {
        switch (index) {
        case 0:
            return String.class;
        case 1:
            return String.class;
        case 2:
            return String.class;

        default:
            return null;
        }
    }

    /**
     * Replaces the whole wrapped group with value for any index; value must be an
     * FwNetworkInterfaceGroup or the cast throws.
     */
    @Override
	public void setValueAt(Object value, int index) {
        interfaceGroup = (FwNetworkInterfaceGroup)value;
    }

    /**
     * Check if it is a system object
     * @return <code>true</code> if it is a system object.
     */
    public boolean isSystemObject() {
       // Only an attribute value of exactly 1 counts; null or any other number means not a system
       // object.
       Long objAttr = interfaceGroup.getOptObjAttributes();
       if (objAttr == null || objAttr.longValue() != 1) {
           return false;
       }
       else {
          return true;
       }
    }

    /**
     * Uses the display name when it is set, otherwise the plain name.
     */
    @Override
	public String getText() {
        return(interfaceGroup.getOptDisplayName() == null ? interfaceGroup.getName() :
                                           interfaceGroup.getOptDisplayName());
    }
}
