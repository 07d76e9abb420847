/*
 * Wraps one firewall host address schema object (a MAC, IPv4 or IPv6 address, range, subnet, DNS
 * host or DNS domain) together with a localized type label and a direction string, so it can
 * appear as a table row and as a label in rule host lists. The type is stored as its display
 * string, and getTypeAsint turns it back into an index into TYPES that matches the int constants.
 * setContent, getContent and toString switch on that index and cast the address to the matching
 * schema class. getClone copies the address by serializing it and parsing it back into a new
 * schema object.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.ImageIcon;

public class HostObject implements TableRow, LabelObject {
    private static MessageResources MRS = MessageResources.getInstance();
    /**
     * Position in this array is the type code, so the order must match the int constants below.
     * Index 6 is the literal "HostGroup", not a localized string. All labels are fetched once,
     * when the class is loaded.
     */
    private static final String TYPES[] = new String[] {
            MRS.getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.type.MACAddress"),
            MRS.getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.type.IPAddress"),
            MRS.getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.type.IPRange"),
            MRS.getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.type.SubNet"),
            MRS.getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.type.DNSHost"),
            MRS.getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.type.DNSDomain"),
            "HostGroup",
            MRS.getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.type.LocalSubnet"),
            MRS.getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.type.IPv6Address"),
            MRS.getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.type.IPv6Range"),
            MRS.getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.type.IPv6Subnet") };

    /**
     * Each constant equals the index of its label in TYPES, so adding a type means adding both the
     * label and the constant at the same position.
     */
    public static final int MAC_ADDRESS = 0;
    public static final int IP_ADDRESS = 1;
    public static final int IP_RANGE = 2;
    public static final int SUB_NET = 3;
    public static final int DNS_HOST = 4;
    public static final int DNS_DOMAIN = 5;
    public static final int HOST_GROUP = 6;
    public static final int LOCAL_SUBNET = 7;
    public static final int IPV6_ADDRESS = 8;
    public static final int IPV6_RANGE = 9;
    public static final int IPV6_SUB_NET = 10;

    private Object address;
    private String direction;
    /**
     * Used only by toString for HOST_GROUP rows and copied by getClone.
     */
    private String name; // for host group objects
    private String typeString;
    private boolean enable;
    private FwNetworkHostGroup networkHostGroup;

    /**
     * enable is left false here; only the HostEnableObject and boolean constructors set it.
     */
    public HostObject(Object address, String type, String direction) {
        this.address = address;
        this.typeString = type;
        this.direction = direction;
    }

    /**
     * The only constructor that takes a FwNetworkHostGroup; when that group is null, name stays
     * null.
     */
    public HostObject(HostEnableObject eHost) {
        this.address = eHost.getAddress();
        this.typeString = eHost.getType();
        this.direction = eHost.getDirection();
        this.enable = eHost.getEnable();
        this.networkHostGroup = eHost.getNetworkHostGroup();
        if (this.networkHostGroup != null)
            name = this.networkHostGroup.getName();
    }

    public HostObject(boolean enable, Object address, String type,
            String direction) {
        this.address = address;
        this.typeString = type;
        this.direction = direction;
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    public boolean getEnable() {
        return this.enable;
    }

    public void setEnable(boolean enabled) {
        this.enable = enabled;
    }

    public String getType() {
        return typeString;
    }

    public void setType(String newType) {
        typeString = newType;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String newDirection) {
        direction = newDirection;
    }

    public Object getAddress() {
        return address;
    }

    /**
     * Linear search of the localized labels. A typeString that matches none of them, including
     * null, falls back to MAC_ADDRESS, so later casts treat the address as a MacAddress. For
     * example, a typeString equal to TYPES[3] returns 3, which is SUB_NET.
     */
    public int getTypeAsint() {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(typeString)) {
                return i;
            }
        }

        return MAC_ADDRESS;
    }

    /**
     * Returns null outside 0..TYPES.length-1; with 11 labels, index 11 or -1 gives null.
     */
    public static String getTypeByIndex(int index) {
        int type_count = TYPES.length;
        if (index >= 0 && index <= type_count - 1) {
            return TYPES[index];
        }

        return null;
    }

    public static String[] getTypes() {
        // Returns a copy so callers cannot change the shared label order that getTypeAsint depends
        // on.
        return TYPES.clone();
    }

    /**
     * second is read only by IP_RANGE and SUB_NET, as the end address or the netmask, and by
     * IPV6_RANGE; all other types use first alone. HOST_GROUP and LOCAL_SUBNET change nothing. If
     * address is not the class the type implies, the cast throws ClassCastException.
     */
    public void setContent(String first, String second) {
        int type = getTypeAsint();
        switch (type) {
        case MAC_ADDRESS:
            MacAddress mac = (MacAddress) address;
            mac.setContent(first);
            break;

        case IP_ADDRESS:
            IpAddress ia_ip = (IpAddress) address;
            ia_ip.setContent(first);
            break;

        case IP_RANGE:
            IpRange range = (IpRange) address;
            range.setStart(first);
            range.setEnd(second);
            break;

        case SUB_NET:
            SubNet subnet = (SubNet) address;
            subnet.setNetAddr(first);
            subnet.setNetMask(second);
            break;

        case DNS_HOST:
            DnsHost host = (DnsHost) address;
            host.setContent(first);
            break;

        case DNS_DOMAIN:
            DnsDomain domain = (DnsDomain) address;
            domain.setContent(first);
            break;

        case IPV6_ADDRESS:
            Ipv6Address v6address = (Ipv6Address) address;
            v6address.setContent(first);
            break;

        case IPV6_RANGE:
            Ipv6Range v6range = (Ipv6Range) address;
            v6range.setStart(first);
            v6range.setEnd(second);
            break;

        // Unlike the IPv4 subnet, the IPv6 subnet is written as one string taken from first.
        case IPV6_SUB_NET:
            Ipv6SubNet v6subnet = (Ipv6SubNet) address;
            v6subnet.setContent(first);
            break;

        default:
            break;
        }
    }

    public String getContent() {
        int type = getTypeAsint();
        switch (type) {
        case MAC_ADDRESS:
            MacAddress mac = (MacAddress) address;
            return mac.getContent();

        case IP_ADDRESS:
            IpAddress ia_ip = (IpAddress) address;
            return ia_ip.getContent();

        case IP_RANGE:
            IpRange range = (IpRange) address;
            return range.getStart() + "-" + range.getEnd();

        case SUB_NET:
            SubNet subnet = (SubNet) address;
            String mask = MRS.getString(
                    "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.Mask");
            return "IP-" + subnet.getNetAddr() + ";" + mask + "-"
                    + subnet.getNetMask();

        case DNS_HOST:
            DnsHost host = (DnsHost) address;
            return host.getContent();

        case DNS_DOMAIN:
            DnsDomain domain = (DnsDomain) address;
            return domain.getContent();

        // Local subnet has no address payload and returns only a fixed localized label.
        case LOCAL_SUBNET:
            return MRS.getString(
                    "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                    "HostObject.LocalSubnet");

        case IPV6_ADDRESS:
            Ipv6Address v6Address = (Ipv6Address) address;
            return v6Address.getContent();

        case IPV6_RANGE:
            Ipv6Range v6Range = (Ipv6Range) address;
            return v6Range.getStart() + "-" + v6Range.getEnd();

        case IPV6_SUB_NET:
            Ipv6SubNet v6SubNet = (Ipv6SubNet) address;
            return v6SubNet.getContent();

        default:
            return null;
        }
    }

    /**
     * Column 0 is the localized type label and column 1 is the rendered content; any other index
     * gives null.
     */
    @Override
	public Object getValueAt(int index) {
        switch (index) {
        case 0:
            return getType();

        case 1:
            return getContent();

        default:
            return null;
        }
    }

    @Override
	public Class<String> getValueTypeAt(int index) {
        switch (index) {
        case 0:
            return String.class;

        case 1:
            return String.class;

        default:
            return null;
        }
    }

    @Override
	public void setValueAt(Object value, int index) {
    }

    /**
     * Most types render as "direction:content". DNS hosts and domains insert "Host-" or "Domain-"
     * before the content. Host groups show the group name, because getContent has no case for
     * them.
     */
    @Override
	public String toString() {
        switch (getTypeAsint()) {
        case MAC_ADDRESS:
            return getDirection() + ":" + getContent();

        case IP_ADDRESS:
            return getDirection() + ":" + getContent();

        case IP_RANGE:
            return getDirection() + ":" + getContent();

        case SUB_NET:
            return getDirection() + ":" + getContent();

        case DNS_HOST:
            return getDirection() + ":Host-" + getContent();

        case DNS_DOMAIN:
            return getDirection() + ":Domain-" + getContent();

        case HOST_GROUP:
            return getDirection() + ":" + getName();

        case LOCAL_SUBNET:
            return getDirection() + ":" + getContent();

        case IPV6_ADDRESS:
            return getDirection() + ":" + getContent();

        case IPV6_RANGE:
            return getDirection() + ":" + getContent();

        case IPV6_SUB_NET:
            return getDirection() + ":" + getContent();

        default:
            return "";
        }
    }

    @Override
	public ImageIcon getIcon() {
        return ConsoleMain.hostsIcon;
    }

    /**
     * The address must be a ConfigObject; any failure, including a failed cast or a parse error,
     * is wrapped in ConsoleException. The copy is built with the three-argument constructor, so it
     * takes type, direction and name, while enable starts false and networkHostGroup is null.
     */
    public HostObject getClone() throws ConsoleException {
        // copy the address by serializing it and reading it back
        try {
            byte[] copyArray = ((ConfigObject) address).getBytes();
            AbstractSchema newAddress = AbstractSchema.readXML(copyArray);

            System.out.println("Copy Address:"
                    + newAddress.getClass().getName());
            HostObject newObj = new HostObject(newAddress, getType(),
                    getDirection());
            newObj.setName(getName());
            return newObj;
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * The label text is the same string that toString builds.
     */
    @Override
	public String getText() {
        return this.toString();
    }
}
