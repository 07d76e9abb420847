/*
 * Wraps an NtrPolicy configuration object so the console can list, name, enable and describe it
 * through the PolicyIntObjectBase hierarchy. Every accessor casts the inherited policy field to
 * NtrPolicy, so the wrapped object must be one. Enabled state comes from the optional enable flag
 * together with its default. toString marks a disabled policy with localized text.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;

public class NtrPolicyObject extends PolicyIntObjectBase
{
	/**
	 * Constructor
	 */
	public NtrPolicyObject()
	{
		super();
	}
	
	public NtrPolicyObject (PolicyIntObjectBase policyObject)
	{
		super (policyObject);
	}
	
    public NtrPolicyObject(TopLevelObject policy)
    {
        super(policy);
    }
    
    /**
     * Factory used by the base class to wrap another policy of the same kind; it accepts only an
     * NtrPolicy and throws a ConsoleException with INVALID_OBJECT_TYPE for any other type.
     */
    protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
            throws ConsoleException
        {
            if(policyObj instanceof NtrPolicy)
    		{
            	return new NtrPolicyObject((NtrPolicy)policyObj);
    		}
    		else
    		{
    			//Throw an exception for the incompatible policy object
    			throw new  ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
    		}
    
        }
	
	public NtrPolicy getNtrPolicy()
	{
		// Casts without a check; a policy of another type would throw ClassCastException here.
		return (NtrPolicy)super.policy;
	}
	
    public String getTargetName()
    {
        return "NtrPolicyApplied";
    }

    public String getTargetType()
    {
        return "NtrPolicy";
    }

    
    public String getRefTargetName() 
    {
        return ((NtrPolicy)policy).getName();
    }	

    public String getLocalReferenceName()
    {
        return "LocalNtrPolicy";
    }    	

    public String getTypeDesc()
    {
		return MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.ntr.ntr", 
			"NtrPolicyObject.NtrPolicyDesc");   	     
    }

    public void setDesc(String desc)
    {
        ((NtrPolicy)policy).setOptDescription(desc);
    }
	
	public int getItemType()
	{
		return 171;
	}
	public boolean isEnabled()
	{
		 // Both isEnabled and getEnabled pass the optional flag and its default to
		 // Utility.getBooleanValue, so the two always agree.
		 return Utility.getBooleanValue(((NtrPolicy)policy).getOptEnable(),
                                                        ((NtrPolicy)policy).getDefEnable());
	}
	
    public boolean getEnabled()
    {
		 return Utility.getBooleanValue(((NtrPolicy)policy).getOptEnable(),
                                                        ((NtrPolicy)policy).getDefEnable());
    }

    /**
     * Writes only the optional flag; the default stays as it is.
     */
    public void setEnabled(boolean isEnabled)
    {
        ((NtrPolicy)policy).setOptEnable(isEnabled);
    }
	
    public String toString()
    {
		// Enabled policies show just the name; disabled ones fill the NtrName pattern with the
		// name and the localized disabled marker.
		if(getEnabled())
    	{
    		return getName();
    	}
    	else
    	{
    		Object[] args = {
    		   getName(),
    		   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ntr.ntr", "NtrPolicyObject.DisabledNtr")};
	    
    		return MessageFormat.format(
    		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ntr.ntr", "NtrPolicyObject.NtrName"),
    		args);    	
    	}
   
    }
    public String getCreator()
    {
    	return ((NtrPolicy)policy).getOptCreator();
    }

    public void setCreator(String creator)
    {
        ((NtrPolicy)policy).setOptCreator( creator );
    }
}
