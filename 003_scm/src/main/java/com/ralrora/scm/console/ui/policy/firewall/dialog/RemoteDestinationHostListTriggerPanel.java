/*
 * Keeps a firewall rule's host list in step with one of two trigger config objects, a
 * RemoteHostTrigger or a DestinationHostTrigger, chosen by the panel's direction value (3 selects
 * the remote trigger, 1 the destination trigger). addHost turns each added host into an
 * ObjReference to a network host group or an FwHostContainer holding one address, then attaches it
 * to the active trigger; deleteHost takes it back off. setRemoteDestination must supply the
 * triggers first, because add and delete return without change while the active trigger is null.
 * setDirection moves every reference and container from one trigger to the other when the
 * direction changes.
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

public class RemoteDestinationHostListTriggerPanel extends HostTriggerPanel {
    private static final long        serialVersionUID = 1L;
    
    /**
     * Receives hosts while the direction is 3; it is assigned only through setRemoteDestination.
     */
    private RemoteHostTrigger remote;
    /**
     * Receives hosts while the direction is 1; it is assigned by the trigger constructor or by
     * setRemoteDestination.
     */
    private DestinationHostTrigger destination; 	 

	/**
	 * Seeds the list from the trigger's existing children, then records the trigger as
	 * destination, so the field is assigned only after the superclass constructor has finished.
	 */
	public RemoteDestinationHostListTriggerPanel(DestinationHostTrigger sourceHostTrigger, int direction) {
		this(sourceHostTrigger.getChildren(), direction);
		destination = sourceHostTrigger;
	}

	public RemoteDestinationHostListTriggerPanel(Vector<AbstractSchema> hostObjList, int direction) {
		super(hostObjList, direction);
	}

	@Override
    protected void set(ConfigObject obj, int direction) {
        // Loads the list from the trigger's children through the Vector overload; any object that
        // is not a RemoteHostTrigger fails the cast with ClassCastException.
        RemoteHostTrigger sourceTrigger = (RemoteHostTrigger) obj;
        set( sourceTrigger.getChildren(), direction);
    }
	
	@Override
	protected void addHost(HostEnableObject hostObject){		
		// A selected network host group takes precedence over any address on the host object.
		boolean conOrobjRef = false;
		// When a Network Host Group is selected
		if(hostObject.getNetworkHostGroup() != null){
			 conOrobjRef = true;
		}	
		// Host is a Container
		FwHostContainer container = new FwHostContainer();
		// Network Host Group is a ObjRef
		ObjReference ref = new ObjReference();
		// Both the container and the reference above are built on every call, but only the one
		// matching this branch is filled and later attached.
		if(conOrobjRef){
			// Network Host Group is a ObjRef
			FwNetworkHostGroup hostGroup = hostObject.getNetworkHostGroup();
			ref.setName(hostGroup.getName());
	        ref.setTargetId(hostGroup.getId());
	        ref.setTargetType(hostGroup.getObjectTypeName());	
		}else{
			// The container is stored on the host object so that deleteHost can later remove the
			// address from this same container.
			container.setOptEnable(hostObject.getEnable());
			// get the address object
	        Object address = hostObject.getAddress();
	        // add it to the Container
	        addAddress(container, address);
	        // set the hostContainer to the Host Object
	        hostObject.setFwHostContainer(container);
		}

        // Direction 3 attaches to the remote trigger and direction 1 to the destination trigger;
        // any other value builds the objects but attaches nothing. A null trigger returns early,
        // even though the container has already been stored on the host object.
        if(getDirection() == 3){
            if(remote == null){return;}
            // Remote is a RemoteHostTrigger -> add to the trigger a object ref or host container
            if(conOrobjRef){
            	remote.addObjReference(ref);
            }else{
            	remote.addFwHostContainer(container);
            }
        }else if(getDirection() == 1){
            if(destination == null){return;}
            // Destination is a DestinationHostTrigger -> add to the trigger a object ref or host container
            if(conOrobjRef){
            	destination.addObjReference(ref);
            }else{
            	destination.addFwHostContainer(container);
            }
        }
	}
	
	@Override
	protected void deleteHost(HostEnableObject hostObject){
		boolean conOrobjRef = false;
		// When a Network Host Group is selected
		if(hostObject.getNetworkHostGroup() != null){
			 conOrobjRef = true;
		}

		if(getDirection() == 3){
            if(remote == null){return;}
            // Remote is a RemoteHostTrigger obj ref or host container
            if(conOrobjRef){
            	// Removes references whose target id equals the group's id; the reference's target
            	// id is the receiver of equals, so it must be non-null.
            	for(int i = 0; i < remote.getObjReferenceCount(); i++){
            		ObjReference ref = remote.getObjReference(i);
            		if(ref.getTargetId().equals(hostObject.getNetworkHostGroup().getId())){
            			remote.removeObjReference(ref);
            		}
            	}	
            }else{
            	// Removes only this host's address; the container is dropped from the trigger only
            	// once it has no children left, so a container still holding other children stays
            	// attached.
            	hostObject.getFwHostContainer().removeChild((ConfigObject) hostObject.getAddress());
            	if(hostObject.getFwHostContainer().getChildren().size() == 0){
            		remote.removeFwHostContainer(hostObject.getFwHostContainer());
            	}
            }
        }else if(getDirection() == 1){
            if(destination == null){return;}    
            // Destination is a DestinationHostTrigger obj ref or host container
            if(conOrobjRef){
            	for(int i = 0; i < destination.getObjReferenceCount(); i++){
            		ObjReference ref = destination.getObjReference(i);
            		if(ref.getTargetId().equals(hostObject.getNetworkHostGroup().getId())){
            			destination.removeObjReference(ref);
            		}
            	}
            }else{
            	hostObject.getFwHostContainer().removeChild((ConfigObject) hostObject.getAddress());
            	if(hostObject.getFwHostContainer().getChildren().size() == 0){
            		destination.removeFwHostContainer(hostObject.getFwHostContainer());
            	}
            }
     	}
	}
	
	/**
	 * Routes the address to the container method for its runtime type; an object of none of these
	 * types is ignored and leaves the container with no address.
	 */
	private void addAddress(FwHostContainer container, Object address){
		// add it to the Container
        if(address instanceof IpAddress){
        	container.addIpAddress((IpAddress)address);
        }else if(address instanceof IpRange){
        	container.addIpRange((IpRange)address);
        }else if(address instanceof MacAddress){
        	// A MAC address is also registered with PolicyHandler by its content string after it
        	// is added to the container.
        	String name = ((MacAddress)address).getContent();
 			container.addMacAddress((MacAddress)address);
    		PolicyHandler.addMacAddress(name);
        }else if(address instanceof SubNet){
            container.addSubNet((SubNet)address);
        }else if(address instanceof DnsDomain){
        	container.addDnsDomain((DnsDomain)address);
        }else if(address instanceof DnsHost){
            container.addDnsHost((DnsHost)address);
        }else if(address instanceof LocalSubnet){
        	// A local subnet goes through a setter rather than being added to a list like the
        	// other address types.
        	container.setOptLocalSubnet((LocalSubnet)address);
        }else if(address instanceof Ipv6Address){
        	container.addIpv6Address((Ipv6Address)address);
        }else if(address instanceof Ipv6Range){
        	container.addIpv6Range((Ipv6Range)address);
        }else if(address instanceof Ipv6SubNet){
            container.addIpv6SubNet((Ipv6SubNet)address);
        }
	}
	
	@Override
	public void setRemoteDestination(RemoteHostTrigger remote, DestinationHostTrigger destination) {
		// Both triggers must be set here before direction 1 or 3 has any effect in addHost,
		// deleteHost or setDirection.
		this.remote = remote;
		this.destination = destination;		
	}
    
	@Override
    public void setDirection(int dir) {
    	// Moves hosts before delegating to the superclass: for 3, every destination reference and
    	// container is copied to remote and destination is cleared; for 1, the reverse. Example: a
    	// destination with 2 references and 1 container leaves remote with those 3 added and
    	// destination empty. Other values move nothing, and both triggers must be non-null for 1
    	// or 3.
    	if(dir == 3){
    		for(int i = 0; i < destination.getObjReferenceCount(); i++){
    			remote.addObjReference(destination.getObjReference(i));
            }
            for(int i = 0; i < destination.getFwHostContainerCount(); i++){
    			remote.addFwHostContainer(destination.getFwHostContainer(i));
            }
            destination.clear();
    	}else if(dir == 1){
    		for(int i = 0; i < remote.getObjReferenceCount(); i++){
    			destination.addObjReference(remote.getObjReference(i));
            }
            for(int i = 0; i < remote.getFwHostContainerCount(); i++){
    			destination.addFwHostContainer(remote.getFwHostContainer(i));
            }  
            remote.clear();
    	}
    	super.setDirection(dir);
    }
}
