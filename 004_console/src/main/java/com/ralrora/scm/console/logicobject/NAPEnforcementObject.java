/*
 * Gives the console a handle on the NAP enforcement section of an enforcer policy, along with its
 * client-information and host-integrity parts. newInstance makes sure the policy actually holds a
 * section: if none exists, it creates one with empty parts and attaches it to the policy, so later
 * edits through this wrapper land in that policy. The getters wrap each part in its own UI object.
 * Each set and update pair writes the same field on the wrapped section.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ClientInformation;
import com.ralrora.scm.common.configobject.schema.HIStatus;
import com.ralrora.scm.common.configobject.schema.NAPEnforcement;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;

public class NAPEnforcementObject extends AbstractUIObject
{
    private NAPEnforcement nap;
    
    public NAPEnforcementObject(NAPEnforcement nap)
    {
        this.nap = nap;
    }
    
    /**
     * Mutates the given policy when it has no NAP section, so call it only on a policy that may be
     * changed.
     */
    public static NAPEnforcementObject newInstance(SeEnforcerPolicy policy)
    {
        NAPEnforcement nap = policy.getOptNAPEnforcement();
        if(nap == null)
        {
            nap = new NAPEnforcement();
            ClientInformation ci = new ClientInformation();
            HIStatus hi = new HIStatus();
            nap.setOptClientInformation(ci);
            nap.setOptHIStatus(hi);
            policy.setOptNAPEnforcement(nap);
        }
        return new NAPEnforcementObject(nap);
    }
    
    public ClientInformationObject getClientInformationObject()
    {
        // A missing client-information part is handed to ClientInformationObject.newInstance
        // together with the enforcement, rather than being wrapped directly.
        ClientInformation ci = nap.getOptClientInformation();
        if(ci == null)
        {
            return ClientInformationObject.newInstance(nap);
        }
        return new ClientInformationObject(ci);
    }
    
    public HIStatusObject getHIStatusObject()
    {
        // Handles a missing host-integrity part the same way, through HIStatusObject.newInstance.
        HIStatus hi = nap.getOptHIStatus();
        if(hi == null)
        {
            return HIStatusObject.newInstance(nap);
        }
        return new HIStatusObject(hi);
    }
    
    public NAPEnforcement getNAPEnforcement()
    {
        return nap;
    }
    
    public void setClientInformation(ClientInformation ciInfo)
    {
        nap.setOptClientInformation(ciInfo);
    }

    /**
     * Stores the configuration object taken out of the wrapper, not the wrapper itself.
     */
    public void setClientInformationObject(ClientInformationObject ciInfo)
    {
        nap.setOptClientInformation(ciInfo.getClientInformation());
    }
    
    public void setHIStatus(HIStatus hiInfo)
    {
        nap.setOptHIStatus(hiInfo);
    }
    
    public void setHIStatusObject(HIStatusObject hiObj)
    {
        nap.setOptHIStatus(hiObj.getHostIntegrityStatus());
    }
    
    public void updateClientInformation(ClientInformation ciInfo)
    {
        nap.setOptClientInformation(ciInfo);
    }
    
    public void updateClientInformationObject(ClientInformationObject ciInfo)
    {
        nap.setOptClientInformation(ciInfo.getClientInformation());
    }
    
    public void updateHIStatus(HIStatus hiInfo)
    {
        nap.setOptHIStatus(hiInfo);
    }
    
    public void updateHIStatusObject(HIStatusObject hiInfo)
    {
        nap.setOptHIStatus(hiInfo.getHostIntegrityStatus());
    }
}
