/*
 * Keeps the data a location wizard gathers across its steps in one shared, lazily created instance
 * reached through getInstance. LocationNamePanel reads the group object from it and writes the
 * chosen name and the new LocationObject. LocationWizardDialog.commit later reads that object, the
 * optional signature object and four secured-flag and policy pairs to finish the location.
 * clearData swaps in a fresh instance instead of resetting fields, so code holding the old
 * reference keeps seeing the old values while later getInstance calls get defaults.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.console.logicobject.AlSignatureObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;

public class LocationHandler 
{
    /**
     * Shared instance; null until the first getInstance call and replaced whenever clearData runs.
     */
    private static LocationHandler locHandler = null;
    
    private String gpName = null;
    private String locName = null;

    private GroupObject gpObj = null;
    private LocationObject locObj = null;
    private AlSignatureObject alsigObj = null;
    
    private PolicyInt fwpolicyInt = null;
    private boolean isfwSecured = false;
    
    private PolicyInt hipolicyInt = null;
    private boolean ishiSecured = false;
    
    private PolicyInt ospolicyInt = null;
    private boolean isosSecured = false;
    
    private boolean isquarantineSecured = false;
    private PolicyInt quarantinepolicyInt = null;
    
    private CommunicationObject comObj = null;
    
    private int currentIndex = 0;
    
    public static LocationHandler getInstance()
    {
        if (null == locHandler) {
            locHandler = new LocationHandler();
        }
        return locHandler;
    }
    
    public void setGroupName(String gpName)
    {
        this.gpName = gpName;
    }
    
    public String getGroupName()
    {
        return gpName;
    }
    
    public void setLocDetails(String locName, String locDesc)
    {
        this.locName = locName;
    }
    
    public String getLocName()
    {
        return locName;
    }
    
    public void setGroupObj(GroupObject gpObj)
    {
        this.gpObj = gpObj;
    }
    
    public GroupObject getGroupObj()
    {
        return gpObj;
    }
    
    public void setLocObj(LocationObject locObj)
    {
        this.locObj = locObj;
    }
    
    public LocationObject getLocObj()
    {
        return locObj;
    }
    
    public void setAlSignatureObject(AlSignatureObject alsigObj)
    {
        this.alsigObj = alsigObj;
    }
    
    public AlSignatureObject getAlSignatureObject()
    {
        return alsigObj;
    }
    
    /**
     * Flag and policy travel as a pair: commit reads the policy only when the flag is true, so the
     * policy may be left null while the flag is false.
     */
    public void setFWSecurity(boolean isfwSecured, PolicyInt fwpolicyInt)
    {
        this.isfwSecured = isfwSecured;
        this.fwpolicyInt = fwpolicyInt;
    }
    
    public boolean isFWSecured()
    {
        return isfwSecured;
    }
    
    public PolicyInt getFWPolicyInt()
    {
        return fwpolicyInt;
    }
    
    public void setHISecurity(boolean ishiSecured, PolicyInt hipolicyInt)
    {
        this.ishiSecured = ishiSecured;
        this.hipolicyInt = hipolicyInt;
    }
    
    public boolean isHISecured()
    {
        return ishiSecured;
    }
    
    public PolicyInt getHIPolicyInt()
    {
        return hipolicyInt;
    }
    
    public void setOSSecurity(boolean isosSecured, PolicyInt ospolicyInt)
    {
        this.isosSecured = isosSecured;
        this.ospolicyInt = ospolicyInt;
    }
    
    public boolean isOSSecured()
    {
        return isosSecured;
    }

    public PolicyInt getOSPolicyInt()
    {
        return ospolicyInt;
    }
    
    /**
     * The quarantine policy is committed only when the HI flag is also true, so setting this alone
     * has no effect in commit.
     */
    public void setQuarantineSecurity(boolean isquarantineSecured, PolicyInt quarantinepolicyInt)
    {
        this.isquarantineSecured = isquarantineSecured;
        this.quarantinepolicyInt = quarantinepolicyInt;
    }
    
    public boolean isQuarantineSecured()
    {
        return isquarantineSecured;
    }

    public PolicyInt getQuarantinePolicyInt()
    {
        return quarantinepolicyInt;
    }
    
    public void setCommunicationObject(CommunicationObject comObj)
    {
        this.comObj = comObj;
    }
    
    public CommunicationObject getCommunicationObject()
    {
        return comObj;
    }
    
    public void setCurrentIndex(int index)
    {
        currentIndex = index;
    }
    
    public int getCurrentIndex()
    {
        return currentIndex;
    }
    
    /**
     * Although this is an instance method, it resets the static shared instance whichever instance
     * it is called on.
     */
    public void clearData()
    {
        clearLocationHandler();
    }
    
    /**
     * Builds a new instance with every field at its default rather than clearing this one, so the
     * next getInstance returns empty state.
     */
    private static void clearLocationHandler()
    {
        locHandler = new LocationHandler();
    }
}
