package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AllowNonWindows;
import com.ralrora.scm.common.configobject.schema.CheckProfileSn;
import com.ralrora.scm.common.configobject.schema.DhcpAuthSection;
import com.ralrora.scm.common.configobject.schema.DhcpTrustedHostArray;
import com.ralrora.scm.common.configobject.schema.DhcpTrustedHostLearning;
import com.ralrora.scm.common.configobject.schema.EnforcerClientNotification;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;

import java.util.Collection;

/**
 * @exclude
 */
public class DhcpEnforcerAuthSectionObject extends AbstractUIObject
{    
    /**
     * Wraps one DHCP authentication section. Each getter builds a fresh wrapper over the same
     * schema, so writes through it reach the section.
     */
    public DhcpEnforcerAuthSectionObject(DhcpAuthSection authSection)
    {
        this.authSection = authSection;
    }
    
    /**
     * Gets the DhcpEnforcerAuthParameterObject for this Instance of  DhcpEnforcerAuthSectionObject
     */
    public DhcpEnforcerAuthParameterObject getAuthParameterObject(){
        // Unlike the other getters, this one does no null check on the parameter block.
        return new DhcpEnforcerAuthParameterObject(authSection.getDhcpAuthParameter());
    }

    /**
     * Gets the EnforcerAllowNonWindowsObject for this Instance of  DhcpEnforcerAuthSectionObject,
     * or null if it isn't set.
     */
    public EnforcerAllowNonWindowsObject getAllowNonWindowsObject() {
        AllowNonWindows nonWindows = authSection.getOptAllowNonWindows();
        if(nonWindows == null){
            return null;
        }
        return new EnforcerAllowNonWindowsObject(nonWindows);
    }
    
    /**
     * Gets the EnforcerCheckProfileSnObject for this Instance of  DhcpEnforcerAuthSectionObject,
     * or null if it isn't set.
     */
    public EnforcerCheckProfileSnObject getCheckProfileSnObject() {
        CheckProfileSn sn =  authSection.getOptCheckProfileSn();
        if(sn == null){
            return null;
        }
        return new EnforcerCheckProfileSnObject(sn);
    }
    
    /**
     * Gets the EnforcerClientNotificationObject for this Instance of  DhcpEnforcerAuthSectionObject,
     * or null if it isn't set.
     */
    public EnforcerClientNotificationObject getClientNotificationObject(){
        EnforcerClientNotification clientNotif = authSection.getOptEnforcerClientNotification();
        if(clientNotif == null){
            return null;
        }
        return new EnforcerClientNotificationObject(clientNotif);
    }
    
    /**
     * Gets the DhcpTrustedHostLearningObject for this Instance of  DhcpEnforcerAuthSectionObject,
     * or null if it isn't set.
     */
    public DhcpTrustedHostLearningObject getTrustedHostLearningObject(){
        DhcpTrustedHostLearning trustedHostLearning = authSection.getOptDhcpTrustedHostLearning();
        if(trustedHostLearning == null){
            return null;
        }
        return new DhcpTrustedHostLearningObject(trustedHostLearning);
    }
    
    /**
     * Gets the DhcpTrustedHostArrayObject for this Instance of  DhcpEnforcerAuthSectionObject,
     * or null if it isn't set.
     */
    public DhcpTrustedHostArrayObject getTrustedHostArrayObject(){
        DhcpTrustedHostArray trustedHostArray = authSection.getOptDhcpTrustedHostArray();
        if(trustedHostArray == null){
            return null;
        }
        return new DhcpTrustedHostArrayObject(trustedHostArray);
    }
    
    /**
     * Sets the authentication parameters of this section. The timeouts are left
     * unchanged when passed as null.
     */
    public void setAuthParameterObject(String authPort,
                                       String authPacket,
                                       String packetInterval,
                                       String authenticationTimeout,
                                       String dhcpMessageTimeout) {
            // The port, packet count and interval must be non-null, since their setters call
            // length() on them.
            DhcpEnforcerAuthParameterObject authParaObj = getAuthParameterObject();
            
            authParaObj.setAuthPort(authPort);
            authParaObj.setAuthPacket(authPacket);
            authParaObj.setPacketInterval(packetInterval);
            
            // A null timeout skips the setter, leaving the stored value as it was.
            if(authenticationTimeout != null){
                authParaObj.setAuthenticationTimeout(authenticationTimeout);
            }
            
            if(dhcpMessageTimeout != null){
                authParaObj.setDhcpMessageTimeout(dhcpMessageTimeout);
            }
    }
                               
    /**
     * Enables or disables non-Windows clients, creating the setting if it is missing.
     */
    public void setAllowNonWindowsObject(boolean isEnabled)
    {
        // newInstance attaches a new setting to the section, so the enabled flag below is written
        // to the schema.
        EnforcerAllowNonWindowsObject nonWindowsObj = getAllowNonWindowsObject();
        if(nonWindowsObj == null) {
            nonWindowsObj = EnforcerAllowNonWindowsObject.newInstance(authSection);
        }
        nonWindowsObj.setEnabled(isEnabled);
    }
    
    /**
     * Enables or disables the profile serial number check, creating the setting if it is missing.
     */
    public void setCheckProfileSnObject(boolean isEnabled){
        EnforcerCheckProfileSnObject profileSnObj = getCheckProfileSnObject();
        if(profileSnObj == null){
            profileSnObj = EnforcerCheckProfileSnObject.newInstance(authSection);
        }
        profileSnObj.setEnabled(isEnabled);
    }
    
    /**
     * Sets the client notification parameters, creating the setting if it is missing.
     */
    public void
    setClientNotificationObject(boolean isEnabled,String interval,String additionalText)
    {
        // The interval and text are applied after the flag, whether notification ends up enabled
        // or not.
        EnforcerClientNotificationObject clientNtfObj = getClientNotificationObject();
        if(clientNtfObj == null){
            clientNtfObj = EnforcerClientNotificationObject.newInstance(authSection);
        }
        clientNtfObj.setEnabled(isEnabled);
        clientNtfObj.setInterval(interval);
        clientNtfObj.setAdditionalText(additionalText);
    }
    
    /**
     * Enables or disables trusted host learning, creating the setting if it is missing.
     */
    public void setTrustedHostLearningObject(boolean isEnabled){
        DhcpTrustedHostLearningObject trustedHostLearningObj = getTrustedHostLearningObject();
        if(trustedHostLearningObj == null){
            trustedHostLearningObj = DhcpTrustedHostLearningObject.newInstance(authSection);
        }
        trustedHostLearningObj.setEnabled(isEnabled);
    }
    
    /**
     * Sets the MAC address block reference of the trusted host array, creating the array
     * if it is missing. A null block clears the reference.
     */
    public void setMacAddressBlockRef(ObjReference block, int totalMacCount){
        DhcpTrustedHostArrayObject trustedHostArrayObj = getTrustedHostArrayObject();
        
        if(trustedHostArrayObj == null){
            trustedHostArrayObj = DhcpTrustedHostArrayObject.newInstance(authSection);
        }
        // A null block always stores a count of 0, whatever totalMacCount was passed.
        if(block == null){
            trustedHostArrayObj.setOptMacAddressBlockReference(null,0);
        }else {
            trustedHostArrayObj.setOptMacAddressBlockReference(block, totalMacCount);
        }    
    }
    
    /**
     * Replaces the addresses of the trusted host array, creating the array if it is missing.
     * A null collection with no existing array leaves the array unset.
     */
    public void setTrustedHostArrayObject(Collection<MacAddress> macAddress) {
        DhcpTrustedHostArrayObject trustedHostArrayObj = getTrustedHostArrayObject();
 
        // The array is created only when there are addresses to store.
        if(trustedHostArrayObj == null && macAddress != null ){
            trustedHostArrayObj = DhcpTrustedHostArrayObject.newInstance(authSection); 
        }
        if( macAddress != null && trustedHostArrayObj != null){
            trustedHostArrayObj.setAllAddress(macAddress);
        }
       
        // Reached only when no array existed and the collection was null. It writes null
        // explicitly so the section has no array.
        if(trustedHostArrayObj == null){
            authSection.setOptDhcpTrustedHostArray(null);
        }  
    }

    private DhcpAuthSection authSection;
}
