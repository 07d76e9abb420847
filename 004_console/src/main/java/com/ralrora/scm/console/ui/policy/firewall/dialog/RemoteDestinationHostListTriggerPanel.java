/*
 * Keeps a firewall rule's host list in one of two triggers, remote or destination, chosen by the
 * panel's direction. addHost turns each HostEnableObject into either an ObjReference to a network
 * host group or a new FwHostContainer holding one address, then appends it to the trigger for the
 * current direction. deleteHost undoes this using the container stored back on the host object.
 * setDirection moves everything already stored from one trigger to the other before passing the
 * new direction on, and both it and the remote path of addHost read fields that only
 * setRemoteDestination fills.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.LocalSubnet;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostEnableObject;

import java.util.Vector;

/**
 * Host list panel that keeps the hosts in either the remote or the
 * destination host trigger, depending on the direction.
 * Direction 3 is remote, direction 1 is destination.
 */
public class RemoteDestinationHostListTriggerPanel extends HostTriggerPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Both start null; the trigger-based constructor sets only destination, so remote stays null
	 * until setRemoteDestination, and addHost quietly drops hosts meant for a trigger that is
	 * still null.
	 */
	private RemoteHostTrigger remote;
	private DestinationHostTrigger destination;
	
	/**
	 * Constructor.
	 * @param sourceHostTrigger
	 * @param direction
	 * @param isMacPanel
	 */
	public RemoteDestinationHostListTriggerPanel(DestinationHostTrigger sourceHostTrigger,int direction,boolean isMacPanel) {
		this(sourceHostTrigger.getChildren(),direction,isMacPanel);
		this.destination = sourceHostTrigger;
	}
	
	/**
	 * @param hostObjList
	 * @param direction
	 * @param isMacPanel
	 */
	public RemoteDestinationHostListTriggerPanel(Vector<AbstractSchema> hostObjList,int direction,boolean isMacPanel) {
		super(hostObjList,direction,isMacPanel);
	}
	
	/**
	 * @param obj
	 * @param direction
	 */
	protected void set(ConfigObject obj,int direction) {
		// The passed object must be a RemoteHostTrigger or the cast throws ClassCastException; its
		// children go to the list-based set overload.
		RemoteHostTrigger sourceTrigger = (RemoteHostTrigger)(Object)obj;
		set(sourceTrigger.getChildren(),direction);
	}
	
	protected void addHost(HostEnableObject hostObject) {
		// A host with a network host group is stored as a reference to that group; any other host
		// is stored by its address inside a new container.
		boolean conOrobjRef = false;
		if (hostObject.getNetworkHostGroup() != null) {
			conOrobjRef = true;
		}
		
		FwHostContainer container = new FwHostContainer();
		ObjReference ref = new ObjReference();
		if (conOrobjRef) {
			FwNetworkHostGroup hostGroup = hostObject.getNetworkHostGroup();
			ref.setName(hostGroup.getName());
			ref.setTargetId(hostGroup.getId());
			ref.setTargetType(hostGroup.getObjectTypeName());
		} else {
			container.setOptEnable(hostObject.getEnable());
			Object address = hostObject.getAddress();
			addAddress(container, address);
			// Keeping the container on the host object lets deleteHost remove the address from the
			// same container later; this happens even when no trigger receives the container.
			hostObject.setFwHostContainer(container);
		}
		// Only directions 3 and 1 store anything; for any other value the host is built but kept
		// in neither trigger.
		if (this.getDirection() == 3) {
			if (remote == null) {
				return;
			}
			if (conOrobjRef) {
				remote.addObjReference(ref);
			} else {
				remote.addFwHostContainer(container);
			}
		} else if (this.getDirection() == 1) {
			if (destination == null) {
				return;
			}
			if (conOrobjRef) {
				destination.addObjReference(ref);
			} else {
				destination.addFwHostContainer(container);
			}
		}
	}

	protected void deleteHost(HostEnableObject hostObject) {
		boolean conOrobjRef = false;
		if (hostObject.getNetworkHostGroup() != null) {
			conOrobjRef = true;
		}
		// References are matched to the host by the group's target id rather than by object
		// identity.
		if (this.getDirection() == 3) {
			if (remote == null) {
				return;
			}
			if (conOrobjRef) {
				for (int i = 0; i < remote.getObjReferenceCount(); i++) {
					ObjReference ref = remote.getObjReference(i);
					if (ref.getTargetId().equals(hostObject.getNetworkHostGroup().getId())) {
						remote.removeObjReference(ref);
					}
				}
			} else {
				// The address is taken out of the container that addHost created; the container
				// leaves the trigger only once it has no children, for example after its single
				// address is removed.
				hostObject.getFwHostContainer().removeChild((ConfigObject)hostObject.getAddress());
				if (hostObject.getFwHostContainer().getChildren().size() == 0) {
					remote.removeFwHostContainer(hostObject.getFwHostContainer());
				}
			}
		} else if (this.getDirection() == 1) {
			if (destination == null) {
				return;
			}
			if (conOrobjRef) {
				for (int i = 0; i < destination.getObjReferenceCount(); i++) {
					ObjReference ref = destination.getObjReference(i);
					if (ref.getTargetId().equals(hostObject.getNetworkHostGroup().getId())) {
						destination.removeObjReference(ref);
					}
				}
			} else {
				hostObject.getFwHostContainer().removeChild((ConfigObject)hostObject.getAddress());
				if (hostObject.getFwHostContainer().getChildren().size() == 0) {
					destination.removeFwHostContainer(hostObject.getFwHostContainer());
				}
			}
		}
	}
	
	/**
	 * @param container
	 * @param address
	 */
	private void addAddress(FwHostContainer container,Object address) {
		// Dispatches on the address class; a LocalSubnet sets the container's single optional
		// value rather than being appended, and an address of none of these types leaves the
		// container empty.
		if (address instanceof IpAddress) {
			container.addIpAddress((IpAddress)address);
		} else if (address instanceof IpRange) {
			container.addIpRange((IpRange)address);
		} else if (address instanceof MacAddress) {
			// A MAC address is also passed by its text to PolicyHandler.addMacAddress, besides
			// being put in the container.
			String content = ((MacAddress)address).getContent();
			container.addMacAddress((MacAddress)address);
			PolicyHandler.addMacAddress(content);
		} else if (address instanceof SubNet) {
			container .addSubNet((SubNet)address);
		} else if (address instanceof DnsDomain) {
			container.addDnsDomain((DnsDomain)address);
		} else if (address instanceof DnsHost) {
			container.addDnsHost((DnsHost)address);
		} else if (address instanceof LocalSubnet) {
			container.setOptLocalSubnet((LocalSubnet)address);
		} else if (address instanceof Ipv6Address) {
			container.addIpv6Address((Ipv6Address)address);
		} else if (address instanceof Ipv6Range) {
			container.addIpv6Range((Ipv6Range)address);
		} else if (address instanceof Ipv6SubNet) {
			container.addIpv6SubNet((Ipv6SubNet)address);
		}
	}

	/**
	 * Must be called with both triggers before setDirection receives 1 or 3, because that method
	 * reads both fields without a null check.
	 */
	public void setRemoteDestination(RemoteHostTrigger remote, DestinationHostTrigger destination) {
		this.remote = remote;
		this.destination = destination;
	}
	
	// Moves the hosts over to the trigger that matches the new direction
	public void setDirection(int dir) {
		// Copies every reference and container across, then calls clear on the source trigger; for
		// example, switching to 3 with two references in destination adds those two to remote.
		// Values other than 3 and 1 move nothing.
		if (dir == 3) {
			for (int i = 0; i < destination.getObjReferenceCount(); i++) {
				remote.addObjReference(destination.getObjReference(i));
			}
			for (int i = 0; i < destination.getFwHostContainerCount(); i++) {
				remote.addFwHostContainer(destination.getFwHostContainer(i));
			}
			destination.clear();
		} else if (dir == 1) {
			for (int i = 0; i < remote.getObjReferenceCount(); i++) {
				destination.addObjReference(remote.getObjReference(i));
			}
			for (int i = 0; i < remote.getFwHostContainerCount(); i++) {
				destination.addFwHostContainer(remote.getFwHostContainer(i));
			}
			remote.clear();
		}
		super.setDirection(dir);
	}
}
