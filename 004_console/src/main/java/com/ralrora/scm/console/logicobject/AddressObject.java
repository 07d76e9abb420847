/*
 * Wraps one address configuration object of one of ten kinds, selected by an int type code, and
 * exposes it to console tables and editors. The type code decides which concrete schema class is
 * created and which cast each accessor uses, so addressType and _address must stay in step.
 * setType replaces the wrapped object whenever the code changes, which discards its values.
 * Accessors for a kind other than the current one return an empty string, or null for host groups,
 * and the matching setters do nothing. A table row shows a type label, a content summary and a
 * display name that is kept apart from the configuration.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.HostName;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleAssertion;
import com.ralrora.scm.console.util.ConsoleException;

public class AddressObject extends AbstractUIObject implements TableRow {

    /**
     * Type codes. Each maps to one schema class in the constructor and in setType, so a new code
     * needs a case in every switch below.
     */
    public static final int TYPE_IP = 0;
    public static final int TYPE_IPRANGE = 1;
    public static final int TYPE_SUBNET = 2;
    public static final int TYPE_MAC = 3;
    public static final int TYPE_HOSTNAME = 4;
    public static final int TYPE_HOST_GROUP = 5;
    public static final int TYPE_ICMP_HOST = 6;
    public static final int TYPE_IPV6_IP = 7;
    public static final int TYPE_IPV6_IPRANGE = 8;
    public static final int TYPE_IPV6_SUBNET = 9;

    /**
     * The wrapped schema object. Its runtime class must match addressType, or the casts below
     * throw ClassCastException.
     */
    private ConfigObject _address;
    private int addressType;
    /**
     * The display name lives only here, not in the configuration object, and is shown in table
     * column 2.
     */
    private String Name = null;

    public AddressObject() {

    }

    /**
     * Wraps an existing object as it is. Nothing checks the pairing here, so the caller must pass
     * an object whose class matches type.
     */
    public AddressObject(int type, ConfigObject obj) {
        addressType = type;
        _address = obj;
    }

    /**
     * Creates an empty schema object for the type; for example, TYPE_SUBNET yields a new SubNet
     * with no address or mask.
     */
    public AddressObject(int type) {
        addressType = type;
        switch (addressType) {
            case TYPE_IP:
                _address = new IpAddress();
                break;
            case TYPE_IPRANGE:
                _address = new IpRange();
                break;
            case TYPE_SUBNET:
                _address = new SubNet();
                break;
            case TYPE_MAC:
                _address = new MacAddress();
                break;
            case TYPE_HOSTNAME:
                _address = new HostName();
                break;
            case TYPE_HOST_GROUP:
                _address = new FwNetworkHostGroup();
                break;
            case TYPE_ICMP_HOST:
                _address = new DnsHost();
                break;
            case TYPE_IPV6_IP:
                _address = new Ipv6Address();
                break;
            case TYPE_IPV6_IPRANGE:
                _address = new Ipv6Range();
                break;
            case TYPE_IPV6_SUBNET:
                _address = new Ipv6SubNet();
                break;
            default:
                // An unknown code reaches runAssert with the code in the message, and no schema
                // object is assigned.
                ConsoleAssertion.runAssert(true, "Wrong type:" + addressType);
                break;
        }
    }

    public int getType() {
        return addressType;
    }


    /**
     * Returns the localized label for the type column, with a fallback label for codes outside the
     * ten kinds.
     */
    public String getTypeDesc() {
        switch (addressType) {
            case TYPE_IP:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.tableIPAddress");
            case TYPE_IPRANGE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.tableIPRange");
            case TYPE_SUBNET:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.tableSubNet");
            case TYPE_MAC:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.tableMACAddress");
            case TYPE_HOSTNAME:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.tableHostName");
            case TYPE_HOST_GROUP:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.tableHostGroup");
            case TYPE_ICMP_HOST:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressOjbect.ICMPHostName");
            case TYPE_IPV6_IP:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.tableIPv6Address");
            case TYPE_IPV6_IPRANGE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.tableIPv6IPRange");
            case TYPE_IPV6_SUBNET:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.tableIPv6SubNet");
            default:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.tableUnknown");
        }
    }

    /**
     * Setting the same type is a no-op and keeps the current values. A different type starts over
     * with an empty object of the new class.
     */
    public void setType(int newType) {
        if (addressType != newType) {
            addressType = newType;
            switch (addressType) {
                case TYPE_IP:
                    _address = new IpAddress();
                    break;
                case TYPE_IPRANGE:
                    _address = new IpRange();
                    break;
                case TYPE_SUBNET:
                    _address = new SubNet();
                    break;
                case TYPE_MAC:
                    _address = new MacAddress();
                    break;
                case TYPE_HOSTNAME:
                    _address = new HostName();
                    break;
                case TYPE_HOST_GROUP:
                    _address = new FwNetworkHostGroup();
                    break;
                case TYPE_ICMP_HOST:
                    _address = new DnsHost();
                    break;
                case TYPE_IPV6_IP:
                    _address = new Ipv6Address();
                    break;
                case TYPE_IPV6_IPRANGE:
                    _address = new Ipv6Range();
                    break;
                case TYPE_IPV6_SUBNET:
                    _address = new Ipv6SubNet();
                    break;
                default:
                    ConsoleAssertion.runAssert(true, "Wrong type:" + addressType);
                    break;
            }
        }
    }

    public String getContent() {
        switch (addressType) {
            case TYPE_IP: {
                IpAddress ip = (IpAddress)_address;
                return ip.getContent();
            }
            case TYPE_IPRANGE: {
                IpRange range = (IpRange)_address;
                return range.getStart() + " -- " + range.getEnd();
            }
            case TYPE_SUBNET: {
                SubNet subnet = (SubNet)_address;
                return "IP:" + subnet.getNetAddr() + "; Mask:" + subnet.getNetMask();
            }
            case TYPE_MAC: {
                MacAddress mac = (MacAddress)_address;
                return mac.getContent();
            }
            case TYPE_HOSTNAME: {
                HostName hostname = (HostName)_address;
                return hostname.getContent();
            }
            case TYPE_HOST_GROUP: {
                FwNetworkHostGroup hostgroup = (FwNetworkHostGroup)_address;
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AddressObject.hostGroupName") + hostgroup.getName();
            }
            case TYPE_ICMP_HOST: {
                DnsHost host = (DnsHost)_address;
                return host.getContent();
            }
            case TYPE_IPV6_IP: {
                Ipv6Address ipv6Address = (Ipv6Address)_address;
                return ipv6Address.getContent();
            }
            case TYPE_IPV6_IPRANGE: {
                Ipv6Range ipv6Range = (Ipv6Range)_address;
                return ipv6Range.getStart() + " -- " + ipv6Range.getEnd();
            }
            // An IPv6 subnet is read from its one content string, with no separate mask as in the
            // IPv4 case.
            case TYPE_IPV6_SUBNET: {
                Ipv6SubNet ipv6SubNet = (Ipv6SubNet)_address;
                return ipv6SubNet.getContent();
            }
            default:
                return "Unknown";
        }
    }

    /**
     * Returns "" both for other types and for a null or empty host name.
     */
    public String getICMPHostName() {
        if (TYPE_ICMP_HOST == addressType) {
            String name = ((DnsHost)_address).getContent();
            if (!Utilities.isStrNullOrEmpty(name)) return name;
        }
        return "";
    }

    public void setICMPHostName(String hostName) {
        if (TYPE_ICMP_HOST == addressType) {
            DnsHost host = (DnsHost)_address;
            host.setContent(hostName);
        }
    }

    /**
     * Serves both IPv4 and IPv6 single addresses, and maps null content to "".
     */
    public String getIP() {
        if (TYPE_IP == addressType) {
            String ip = ((IpAddress)_address).getContent();
            return ip == null ? "" : ip;
        } else if (TYPE_IPV6_IP == addressType) {
            String ip = ((Ipv6Address)_address).getContent();
            return ip == null ? "" : ip;
        }
        return "";
    }

    public String getHostName() {
        if (TYPE_HOSTNAME == addressType) {
            String hostname = ((HostName)_address).getContent();
            return hostname == null ? "" : hostname;
        }
        return "";
    }

    public String getMACAddress() {
        if (TYPE_MAC == addressType) {
            String ip = ((MacAddress)_address).getContent();
            return ip == null ? "" : ip;
        }
        return "";
    }

    /**
     * Returns the wrapped group itself, so changes to it alter the configuration; any other type
     * gets null.
     */
    public FwNetworkHostGroup getHostGroup() {
        if (TYPE_HOST_GROUP == addressType) {
            return (FwNetworkHostGroup)_address;
        }
        return null;
    }


    /**
     * Stays null until setName is called.
     */
    public String getName() {
        return Name;
    }

    public ConfigObject getObject() {
        return _address;
    }

    /**
     * Table columns are: 0 for the type label, 1 for the content summary and 2 for the display
     * name; any other index gives "".
     */
    public Object getValueAt(int index) {
        switch (index) {
            case 0:
                return getTypeDesc();
            case 1:
                return getContent();
            case 2:
                return getName();

        }
        return "";
    }


    /**
     * Every column is reported as String, to match getValueAt.
     */
    public Class<?> getValueTypeAt(int index) {
        switch (index) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
        }
        return String.class;
    } // getValueTypeAt


    /**
     * Cell edits are ignored; values change only through the typed setters.
     */
    public void setValueAt(Object value, int index) {
        // Do nothing
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * Stores the string unchecked into the IPv4 or IPv6 address, depending on the type; other
     * types ignore it.
     */
    public void setIPAddress(String ip) {
        if (TYPE_IP == addressType) {
            IpAddress ipAddr = (IpAddress)_address;
            ipAddr.setContent(ip);
        } else if (TYPE_IPV6_IP == addressType) {
            Ipv6Address ipv6Address = (Ipv6Address)_address;
            ipv6Address.setContent(ip);
        }
    }

    public void setHostName(String hostname) {
        if (TYPE_HOSTNAME == addressType) {
            HostName hostName = (HostName)_address;
            hostName.setContent(hostname);
        }
    }

    /**
     * Replaces the wrapped object with the given group rather than copying its fields; ignored
     * unless the type is TYPE_HOST_GROUP.
     */
    public void setHostGroup(FwNetworkHostGroup group) {
        if (TYPE_HOST_GROUP == addressType) {
            _address = group;
        }
    }


    public void setMACAddress(String mac) {
        if (TYPE_MAC == addressType) {
            MacAddress ipAddr = (MacAddress)_address;
            ipAddr.setContent(mac);
        }
    }

    /**
     * Unlike getIP, a null start from the schema object is returned as it is; "" comes back only
     * for non-range types.
     */
    public String getStartIP() {
        if (TYPE_IPRANGE == addressType) {
            IpRange ipRange = (IpRange)_address;
            return ipRange.getStart();
        } else if (TYPE_IPV6_IPRANGE == addressType) {
            return ((Ipv6Range)_address).getStart();
        }
        return "";
    }

    public String getEndIP() {
        if (TYPE_IPRANGE == addressType) {
            IpRange ipRange = (IpRange)_address;
            return ipRange.getEnd();
        } else if (TYPE_IPV6_IPRANGE == addressType) {
            return ((Ipv6Range)_address).getEnd();
        }
        return "";
    }

    /**
     * Writes to IpRange or Ipv6Range depending on the type; other types ignore the value.
     */
    public void setStartIP(String newStart) {
        if (TYPE_IPRANGE == addressType) {
            IpRange ipRange = (IpRange)_address;
            ipRange.setStart(newStart);
        } else if (TYPE_IPV6_IPRANGE == addressType) {
            ((Ipv6Range)_address).setStart(newStart);
        }
    }

    public void setEndIP(String newEnd) {
        if (TYPE_IPRANGE == addressType) {
            IpRange ipRange = (IpRange)_address;
            ipRange.setEnd(newEnd);
        } else if (TYPE_IPV6_IPRANGE == addressType) {
            ((Ipv6Range)_address).setEnd(newEnd);
        }
    }

    /**
     * For IPv6 subnets the whole content string is returned as the network address.
     */
    public String getNetAddr() {
        if (TYPE_SUBNET == addressType) {
            SubNet subnet = (SubNet)_address;
            return subnet.getNetAddr();
        } else if (TYPE_IPV6_SUBNET == addressType) {
            return ((Ipv6SubNet)_address).getContent();
        }
        return "";
    }

    public String getNetMask() {
        if (TYPE_SUBNET == addressType) {
            SubNet subnet = (SubNet)_address;
            return subnet.getNetMask();
        }
        return "";
    }

    /**
     * For types other than the two subnet kinds nothing is stored, and runAssert is called with
     * the type code.
     */
    public void setNetAddr(String networkAddress) {
        if (TYPE_SUBNET == addressType) {
            SubNet subnet = (SubNet)_address;
            subnet.setNetAddr(networkAddress);
        } else if (TYPE_IPV6_SUBNET == addressType) {
            ((Ipv6SubNet)_address).setContent(networkAddress);
        } else {
            ConsoleAssertion.runAssert(true, "Is it SubNet Type:" + addressType);
        }
    }

    /**
     * Only IPv4 subnets carry a separate mask, so every other type, including the IPv6 subnet,
     * goes to runAssert.
     */
    public void setNetMask(String newEnd) {
        if (TYPE_SUBNET == addressType) {
            SubNet subnet = (SubNet)_address;
            subnet.setNetMask(newEnd);
        } else {
            ConsoleAssertion.runAssert(true, "Is it SubNet Type:" + addressType);
        }
    }

    /**
     * Copies the wrapped object through PolicyHandler.getCopyOfObj, which can throw
     * ConsoleException. The display name is not carried over, so the clone's name is null.
     */
    public AddressObject getClone() throws ConsoleException {
        ConfigObject newAddr = PolicyHandler.getCopyOfObj(_address);

        AddressObject newObj = new AddressObject(addressType, newAddr);

        return newObj;
    }

    /**
     * Detaches the wrapped object from its parent in the configuration tree, so the object must
     * already be attached to one; a null object is skipped.
     */
    public void delete() {
        if (null != _address) {
            _address.getParent().removeChild(_address);
        }
    }

    /**
     * Wraps the summary in HTML with two non-breaking spaces, so components that render HTML text
     * show it indented.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("<html>");
        buffer.append("&nbsp;&nbsp;");
        buffer.append(getContent());
        buffer.append("</html>");
        return buffer.toString();
    }
}
