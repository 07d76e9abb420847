/*
 * Gives the console a view of one DhcpServerContact: whether it is enabled, its priority, its IP
 * address held as the element content, and its port. Getters return the optional value or a
 * fallback. Setters write only when the new value differs from what the getter returns, so setting
 * a value equal to the fallback on an unset field leaves that field unset.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpServerContact;

/**
 * @exclude
 */
public class DhcpServerContactObject 
{
    public DhcpServerContactObject(DhcpServerContact dhcpServerContact) {
        this.dhcpServerContact = dhcpServerContact;
    }
                                                                                                                                    
    public static DhcpServerContactObject newInstance() {
        // The new contact is not attached to any array here; it joins one only when passed to a
        // server contact array's setAllServerContact.
        DhcpServerContact dhcpServerContact = new DhcpServerContact();
        return new DhcpServerContactObject(dhcpServerContact);
    } 

    public DhcpServerContact getDhcpServerContact() {
        // Returns the wrapped object itself, which the array wrappers add to their lists in
        // setAllServerContact.
        return dhcpServerContact;
    }

    public boolean isEnabled() {
        Boolean isEnabled = dhcpServerContact.getOptEnable();
        if(isEnabled == null) {
            isEnabled = dhcpServerContact.getDefEnable();
        }
        
        return isEnabled.booleanValue();
    }                                                                                                                           

    public  int getPriority() {
        Integer priority = dhcpServerContact.getOptPriority();
        if(priority == null){
            priority = dhcpServerContact.getDefPriority();
        }
        
        return priority.intValue();    
    }

    public String getIp() {
        return dhcpServerContact.getContent();    
    }
                                                                                                                           
    public int getPort() {
	// Unlike enabled and priority, the port falls back to a fixed number rather than a schema
	// default. With no port set, setPort(67) writes nothing, while setPort(68) stores 68.
	Integer port = dhcpServerContact.getOptPort();
        if(port == null) {
            // standard DHCP server port
            return 67;
        }

        return port.intValue();
    }                                                                                                                           

    public void  setEnabled(boolean isEnabled) {
        if(isEnabled != isEnabled()){
            dhcpServerContact.setOptEnable(isEnabled);
        }                                                                                                                           
    }
    public void setPriority(int priority) {
        if(priority != getPriority()){
            dhcpServerContact.setOptPriority(priority);
        }
    }
    public void setIp(String ip) {
        // ip must be non-null, and it is compared with the stored content as text.
        if(!ip.equals(getIp())){
            dhcpServerContact.setContent(ip); 
        }
    }
    public void setPort(int port) {
        if(port != getPort()){
            dhcpServerContact.setOptPort(port); 
        }
    }
       
    private DhcpServerContact dhcpServerContact;
}
