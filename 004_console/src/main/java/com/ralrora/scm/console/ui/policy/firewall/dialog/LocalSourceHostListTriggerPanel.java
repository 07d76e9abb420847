/*
 * Keeps a firewall trigger's host list in step with the host panel, editing either a local trigger
 * or a source trigger depending on the panel's direction. When the panel adds or removes a host,
 * the chosen trigger gains or loses either an object reference, when the host carries a network
 * host group, or a host container wrapping the host's address. setLocalSource supplies both
 * triggers; if the trigger for the current direction is null, adds and deletes leave the trigger
 * lists unchanged. Changing direction moves every reference and container from one trigger to the
 * other before the superclass records the new direction.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.LocalSubnet;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostEnableObject;

import java.util.Vector;

public class LocalSourceHostListTriggerPanel extends HostTriggerPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Receives hosts when the direction is 2; set only through setLocalSource.
     */
    private LocalHostTrigger local;
    /**
     * Receives hosts when the direction is 0; set by the trigger constructor or by setLocalSource.
     */
    private SourceHostTrigger source;

    /**
     * The superclass builds the list from the trigger's children while source is still null,
     * because the assignment can only run after the this(...) call returns.
     */
    public LocalSourceHostListTriggerPanel(final SourceHostTrigger sourceHostTrigger, final int direction, final boolean isMacPanel) {
        this(sourceHostTrigger.getChildren(), direction, isMacPanel);
        this.source = sourceHostTrigger;
    }

    public LocalSourceHostListTriggerPanel(final Vector<AbstractSchema> hostObjList, final int direction, final boolean isMacPanel) {
        super(hostObjList, direction, isMacPanel);
    }

    @Override
    protected void set(final ConfigObject obj, final int direction) {
        // obj must be a SourceHostTrigger, or the cast throws ClassCastException.
        final SourceHostTrigger sourctTrigger = (SourceHostTrigger) obj;
        this.set(sourctTrigger.getChildren(), direction);
    }

    /**
     * @param hostObject host to be added
     */
    @Override
    protected void addHost(final HostEnableObject hostObject) {
        // A host with a group becomes an object reference; a plain address is wrapped in a new
        // container.
        boolean conOrobjRef = false; // true for group

        if (hostObject.getNetworkHostGroup() != null) {
            conOrobjRef = true;
        }

        // Both objects are always built, but only one is later added to a trigger.
        final FwHostContainer container = new FwHostContainer();
        final ObjReference ref = new ObjReference();
        if (conOrobjRef) {
            final FwNetworkHostGroup hostGroup = hostObject.getNetworkHostGroup();
            ref.setName(hostGroup.getName());
            // deleteHost later finds this reference by this target id, not by name.
            ref.setTargetId(hostGroup.getId());
            ref.setTargetType(hostGroup.getObjectTypeName());
        } else {
            container.setOptEnable(hostObject.getEnable());
            final Object address = hostObject.getAddress();
            this.addAddress(container, address);
            // Records the container on the host, so deleteHost can remove the address from this
            // same container.
            hostObject.setFwHostContainer(container);
        }

        // direction 2: local, direction 0: source
        if (this.getDirection() == 2) {
            // Returns before any trigger is changed, although a plain host already has its
            // container attached.
            if (this.local == null) {
                return;
            }
            if (conOrobjRef) {
                this.local.addObjReference(0, ref);
            } else {
                this.local.addFwHostContainer(0, container);
            }
        } else if (this.getDirection() == 0) {
            if (this.source == null) {
                return;
            }
            if (conOrobjRef) {
                this.source.addObjReference(0, ref);
            } else {
                this.source.addFwHostContainer(0, container);
            }
        }
    }

    /**
     * @param hostObject host to be removed
     */
    @Override
    protected void deleteHost(final HostEnableObject hostObject) {
        boolean conOrobjRef = false; // true for group

        if (hostObject.getNetworkHostGroup() != null) {
            conOrobjRef = true;
        }
        if (this.getDirection() == 2) {
            if (this.local == null) {
                return;
            }
            if (conOrobjRef) {
                // References are matched on the group's id.
                for (int i = 0; i < this.local.getObjReferenceCount(); i++) {
                    final ObjReference ref = this.local.getObjReference(i);
                    if (ref.getTargetId().equals(hostObject.getNetworkHostGroup().getId())) {
                        this.local.removeObjReference(ref);
                    }
                }
            } else {
                // Removes only this address; the container leaves the trigger only once it has no
                // children, e.g. a container holding one address is emptied and then removed.
                hostObject.getFwHostContainer().removeChild((ConfigObject) hostObject.getAddress());

                if (hostObject.getFwHostContainer().getChildren().size() == 0) {
                    this.local.removeFwHostContainer(hostObject.getFwHostContainer());
                }
            }
        } else if (this.getDirection() == 0) {
            if (this.source == null) {
                return;
            }
            if (conOrobjRef) {
                for (int i = 0; i < this.source.getObjReferenceCount(); i++) {
                    final ObjReference ref = this.source.getObjReference(i);
                    if (ref.getTargetId().equals(hostObject.getNetworkHostGroup().getId())) {
                        this.source.removeObjReference(ref);
                    }
                }
            } else {
                // Same rule as the local branch: the container is removed only when it ends up
                // empty.
                hostObject.getFwHostContainer().removeChild((ConfigObject) hostObject.getAddress());

                if (hostObject.getFwHostContainer().getChildren().size() == 0) {
                    this.source.removeFwHostContainer(hostObject.getFwHostContainer());
                }
            }
        }
    }

    /**
     * add a address to FwHostContainer
     */
    private void addAddress(final FwHostContainer container, final Object address) {
        // Picks the add call from the address's runtime type; an address of none of these types
        // leaves the container with no address.
        if (address instanceof IpAddress) {
            container.addIpAddress((IpAddress) address);
        } else if (address instanceof IpRange) {
            container.addIpRange((IpRange) address);
        } else if (address instanceof MacAddress) {
            // Besides adding it to the container, the MAC text is also passed to
            // PolicyHandler.addMacAddress.
            final String content = ((MacAddress) address).getContent();
            container.addMacAddress((MacAddress) address);
            PolicyHandler.addMacAddress(content);
        } else if (address instanceof SubNet) {
            container.addSubNet((SubNet) address);
        } else if (address instanceof DnsDomain) {
            container.addDnsDomain((DnsDomain) address);
        } else if (address instanceof DnsHost) {
            container.addDnsHost((DnsHost) address);
        } else if (address instanceof LocalSubnet) {
            // A local subnet goes through setOptLocalSubnet instead of an add call like the other
            // types.
            container.setOptLocalSubnet((LocalSubnet) address);
        } else if (address instanceof Ipv6Address) {
            container.addIpv6Address((Ipv6Address) address);
        } else if (address instanceof Ipv6Range) {
            container.addIpv6Range((Ipv6Range) address);
        } else if (address instanceof Ipv6SubNet) {
            container.addIpv6SubNet((Ipv6SubNet) address);
        }
    }

    @Override
    public void setLocalSource(final LocalHostTrigger local, final SourceHostTrigger source) {
        // setDirection reads both triggers without null checks, so both must be set before the
        // direction changes.
        this.local = local;
        this.source = source;
    }

    /**
     * when the direction is changed,we
     * correspond the local or source address stuff to UI
     */
    @Override
    public void setDirection(final int dir) {
        // Moving to local copies every reference and container from source, then clears source, so
        // the hosts sit in only one trigger; clearing before copying would lose them.
        if (dir == 2) {
            for (int i = 0; i < this.source.getObjReferenceCount(); i++) {
                this.local.addObjReference(this.source.getObjReference(i));
            }
            for (int i = 0; i < this.source.getFwHostContainerCount(); i++) {
                this.local.addFwHostContainer(this.source.getFwHostContainer(i));
            }
            this.source.clear();
        } else if (dir == 0) {
            for (int i = 0; i < this.local.getObjReferenceCount(); i++) {
                this.source.addObjReference(this.local.getObjReference(i));
            }
            for (int i = 0; i < this.local.getFwHostContainerCount(); i++) {
                this.source.addFwHostContainer(this.local.getFwHostContainer(i));
            }
            this.local.clear();
        }
        // Runs after the move, so the superclass sees triggers that already match the new
        // direction; any value other than 0 or 2 moves nothing.
        super.setDirection(dir);
    }

}
