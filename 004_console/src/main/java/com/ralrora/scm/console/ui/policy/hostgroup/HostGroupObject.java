/*
 * Wraps one FwNetworkHostGroup both as a two-column table row (name, description) and as an editor
 * of its FwHostContainer. addHostObject and deleteHostObject unwrap a HostObject's address and
 * dispatch on its runtime type to the matching add or remove call on the container; MAC entries
 * are also reported to PolicyHandler. getHostObjects goes the other way, turning each address list
 * of the container into HostObject rows. getDescription and compareTo build on that list, and
 * toString on the name. getClone produces a separate copy by serializing the group and reading it
 * back.
 */
package com.ralrora.scm.console.ui.policy.hostgroup;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.LocalSubnet;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * class representing Host group object.
 * 
 */
public class HostGroupObject implements TableRow, Comparable<Object> {

	/**
	 * Most members go through this group's FwHostContainer, which must be present.
	 */
	private FwNetworkHostGroup hostGroup;

	public HostGroupObject(FwNetworkHostGroup hostGroup) {
		this.hostGroup = hostGroup;
	}

	public FwNetworkHostGroup getHostGroup() {
		return hostGroup;
	}

	/**
	 * Swaps the wrapped group in place, so anything already holding this row sees the new group's
	 * name and hosts.
	 */
	public void setContainer(FwNetworkHostGroup hostGroup) {
		this.hostGroup = hostGroup;
	}

	public String getName() {
		return hostGroup.getName();
	}

	public void setName(String name) {
		hostGroup.setName(name);
	}

	public String getId() {
		return hostGroup.getId();
	}

	/**
	 * These private getters return whatever the container holds, and createHostObjects null-checks
	 * each one before use.
	 */
	private Vector<MacAddress> getMacAddress() {
		return hostGroup.getFwHostContainer().getMacAddress();
	}

	private Vector<DnsDomain> getDnsDomain() {
		return hostGroup.getFwHostContainer().getDnsDomain();
	}

	/**
	 * The container keeps at most one LocalSubnet, in an optional slot rather than a list.
	 */
	private LocalSubnet getLocalSubnet() {
		return hostGroup.getFwHostContainer().getOptLocalSubnet();
	}

	private Vector<DnsHost> getDnsHost() {
		return hostGroup.getFwHostContainer().getDnsHost();
	}

	private Vector<IpAddress> getIpAddress() {
		return hostGroup.getFwHostContainer().getIpAddress();
	}

	private Vector<IpRange> getIpRange() {
		return hostGroup.getFwHostContainer().getIpRange();
	}

	private Vector<SubNet> getSubNet() {
		return hostGroup.getFwHostContainer().getSubNet();
	}

	private Vector<Ipv6Address> getIpv6Address() {
		return hostGroup.getFwHostContainer().getIpv6Address();
	}

	private Vector<Ipv6Range> getIpv6Range() {
		return hostGroup.getFwHostContainer().getIpv6Range();
	}

	private Vector<Ipv6SubNet> getIpv6SubNet() {
		return hostGroup.getFwHostContainer().getIpv6SubNet();
	}

	/**
	 * Column 0 is the name and column 1 the generated description; any other index gives null,
	 * matching getValueTypeAt.
	 */
	public Object getValueAt(int index) {

		switch (index) {
		case 0:
			return hostGroup.getName();
		case 1:
			return getDescription();
		default:
			break;
		}

		return null;
	}

	public Class<String> getValueTypeAt(int index) {

		switch (index) {
		case 0:
			return String.class;
		case 1:
			return String.class;
		default:
			break;
		}

		return null;
	}

	/**
	 * Empty on purpose: edits to the group don't go through the table row.
	 */
	public void setValueAt(Object value, int index) {
	}

	/**
	 * Joins every host object as type[content] with "; " between entries, in the order
	 * createHostObjects builds them. For example, two entries give "T1[a]; T2[b]" and none gives
	 * "". Because it calls getHostObjects, it also triggers the MAC registration in
	 * addHostObjects.
	 */
	public String getDescription() {
		StringBuffer buffer = new StringBuffer();
		ArrayList<HostObject> hostObjects = getHostObjects();
		for (int i = 0; i < hostObjects.size(); i++) {
			HostObject obj = hostObjects.get(i);
			if (buffer.length() > 0) {
				buffer.append("; ");
			}
			buffer.append(obj.getType() + "[" + obj.getContent() + "]");
		}
		return buffer.toString();
	}

	/**
	 * Orders by name, then by description. Any object that isn't a HostGroupObject, including
	 * null, makes this row sort after it by returning 1.
	 */
	public int compareTo(Object obj) {
		if (!(obj instanceof HostGroupObject)) {
			return 1;
		}

		HostGroupObject other = (HostGroupObject) obj;

		// compare name
		int ret = getName().compareTo(other.getName());
		if (ret != 0) {
			return ret;
		}

		// compare desc
		ret = getDescription().compareTo(other.getDescription());
		return ret;
	}

	/**
	 * Keeps identity equality and the hash from Object, so two rows wrapping equal groups are
	 * still unequal.
	 */
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	public int hashCode() {
		return super.hashCode();
	}

	public ImageIcon getIcon() {
		return ConsoleMain.serviceIcon;
	}

	/**
	 * Add Host object to current host group.
	 * 
	 * @param hostObject
	 */
	public void addHostObject(HostObject hostObject) {
		Object address = hostObject.getAddress();
		addAddress(address);
	}

	/**
	 * Delete Host object from current host group
	 * 
	 * @param hostObject
	 */
	public void deleteHostObject(HostObject hostObject) {
		Object address = hostObject.getAddress();
		deleteAddress(address);
	}

	/**
	 * Dispatches on the address's runtime type to the container call for that kind. A LocalSubnet
	 * replaces the single slot rather than being appended. MAC addresses are also passed, as their
	 * content string, to PolicyHandler.addMacAddress. An address of any other type is ignored.
	 */
	private void addAddress(Object address) {
		if (address instanceof IpAddress) {
			hostGroup.getFwHostContainer().addIpAddress((IpAddress) address);
		} else if (address instanceof IpRange) {
			hostGroup.getFwHostContainer().addIpRange((IpRange) address);
		} else if (address instanceof MacAddress) {
			String content = ((MacAddress) address).getContent();
			hostGroup.getFwHostContainer().addMacAddress((MacAddress) address);
			PolicyHandler.addMacAddress(content);
		} else if (address instanceof SubNet) {
			hostGroup.getFwHostContainer().addSubNet((SubNet) address);
		} else if (address instanceof DnsDomain) {
			hostGroup.getFwHostContainer().addDnsDomain((DnsDomain) address);
		} else if (address instanceof DnsHost) {
			hostGroup.getFwHostContainer().addDnsHost((DnsHost) address);
		} else if (address instanceof LocalSubnet) {
			hostGroup.getFwHostContainer().setOptLocalSubnet(
					(LocalSubnet) address);
		} else if (address instanceof Ipv6Address) {
			hostGroup.getFwHostContainer().addIpv6Address((Ipv6Address) address);
		} else if (address instanceof Ipv6Range) {
			hostGroup.getFwHostContainer().addIpv6Range((Ipv6Range) address);
		} else if (address instanceof Ipv6SubNet) {
			hostGroup.getFwHostContainer().addIpv6SubNet((Ipv6SubNet) address);
		}
	}

	/**
	 * Mirrors addAddress. For a LocalSubnet the slot is cleared whatever value was passed, and MAC
	 * content is also passed to PolicyHandler.deleteMacAddress.
	 */
	private void deleteAddress(Object address) {
		if (address instanceof IpAddress) {
			hostGroup.getFwHostContainer().removeIpAddress((IpAddress) address);
		} else if (address instanceof IpRange) {
			hostGroup.getFwHostContainer().removeIpRange((IpRange) address);
		} else if (address instanceof MacAddress) {
			String content = ((MacAddress) address).getContent();
			hostGroup.getFwHostContainer().removeMacAddress(
					(MacAddress) address);
			PolicyHandler.deleteMacAddress(content);
		} else if (address instanceof SubNet) {
			hostGroup.getFwHostContainer().removeSubNet((SubNet) address);
		} else if (address instanceof DnsDomain) {
			hostGroup.getFwHostContainer().removeDnsDomain((DnsDomain) address);
		} else if (address instanceof DnsHost) {
			hostGroup.getFwHostContainer().removeDnsHost((DnsHost) address);
		} else if (address instanceof LocalSubnet) {
			hostGroup.getFwHostContainer().setOptLocalSubnet(null);
		} else if (address instanceof Ipv6Address) {
			hostGroup.getFwHostContainer().removeIpv6Address(
					(Ipv6Address) address);
		} else if (address instanceof Ipv6Range) {
			hostGroup.getFwHostContainer()
					.removeIpv6Range((Ipv6Range) address);
		} else if (address instanceof Ipv6SubNet) {
			hostGroup.getFwHostContainer().removeIpv6SubNet(
					(Ipv6SubNet) address);
		}
	}

	/**
	 * Create host objects and fill them into a list.
	 * 
	 * @return
	 */
	public ArrayList<HostObject> getHostObjects() {
		// Builds a new list on each call, so adding to or removing from the returned list doesn't
		// change the group; use addHostObject and deleteHostObject for that.
		ArrayList<HostObject> hostObjects = new ArrayList<HostObject>();
		createHostObjects(hostObjects);
		return hostObjects;
	}

	/**
	 * Create and add all host objects to a list.
	 * 
	 * @param destList
	 */
	private void createHostObjects(ArrayList<HostObject> destList) {
		// Lists are visited in a fixed order: MAC, IPv4 address, IPv4 range, subnet, DNS host, DNS
		// domain, local subnet, IPv6 address, IPv6 range, IPv6 subnet. Each gets its type label
		// from HostObject.getTypeByIndex.
		if (getMacAddress() != null) {
			addHostObjects(destList, getMacAddress(), HostObject
					.getTypeByIndex(0));
		}
		if (getIpAddress() != null) {
			addHostObjects(destList, getIpAddress(), HostObject
					.getTypeByIndex(1));
		}
		if (getIpRange() != null) {
			addHostObjects(destList, getIpRange(), HostObject
					.getTypeByIndex(2));
		}
		if (getSubNet() != null) {
			addHostObjects(destList, getSubNet(), HostObject
					.getTypeByIndex(3));
		}
		if (getDnsHost() != null) {
			addHostObjects(destList, getDnsHost(), HostObject
					.getTypeByIndex(4));
		}
		if (getDnsDomain() != null) {
			addHostObjects(destList, getDnsDomain(), HostObject
					.getTypeByIndex(5));
		}
		if (getLocalSubnet() != null) {
			// The single local subnet is wrapped in a one-element Vector so it can go through
			// addHostObjects like the lists.
			Vector<LocalSubnet> vec = new Vector<LocalSubnet>();
			vec.add(getLocalSubnet());
			addHostObjects(destList, vec, HostObject
					.getTypeByIndex(7));
		}
		if (getIpv6Address() != null) {
			addHostObjects(destList, getIpv6Address(), HostObject
					.getTypeByIndex(8));
		}
		if (getIpv6Range() != null) {
			addHostObjects(destList, getIpv6Range(), HostObject
					.getTypeByIndex(9));
		}
		if (getIpv6SubNet() != null) {
			addHostObjects(destList, getIpv6SubNet(), HostObject
					.getTypeByIndex(10));
		}
	}

	/**
	 * Copies the group by a round trip through its serialized bytes and AbstractSchema.readXML.
	 * Any failure, including the cast to FwNetworkHostGroup, is rethrown as ConsoleException.
	 */
	public HostGroupObject getClone() throws ConsoleException {
		try {
			AbstractSchema hostGroupCopy = AbstractSchema.readXML(hostGroup
					.getBytes());
			System.out.println("Copy Host Container:"
					+ hostGroupCopy.getClass().getName());

			return new HostGroupObject((FwNetworkHostGroup) hostGroupCopy);
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}

	}

	/**
	 * Null lists are skipped. When the type string equals the localized
	 * HostContainerObject.MACAddress resource, each entry is cast to MacAddress and its content is
	 * registered with PolicyHandler.addMacAddress, so building the rows registers MAC entries
	 * again each time it runs.
	 */
	private void addHostObjects(ArrayList<HostObject> destList,
			Vector<?> addresses, String type) {
		if (addresses == null) {
			return;
		}
		for (int i = 0; i < addresses.size(); i++) {
			destList.add(new HostObject(addresses.get(i), type, ""));
			if (MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
							"HostContainerObject.MACAddress").equals(type)) {
				MacAddress macAddress = (MacAddress) addresses.get(i);
				String content = macAddress.getContent();

				PolicyHandler.addMacAddress(content);
			}
		}

	}

	/**
	 * Gives only the group name, with no host details.
	 */
	public String toString() {
		return getName();
	}
}
