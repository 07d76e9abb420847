/*
 * Wraps a MemPolicy configuration object so the console can list, name, enable and describe it
 * through the PolicyIntObjectBase hierarchy. Every accessor casts the inherited policy field to
 * MemPolicy, so the wrapped object must be a MemPolicy. When built from a TopLevelObject, the
 * constructor scans the policy's source entries once and caches whether any of them asks for
 * exclusive editing. toString and handleSources turn the policy into display text, using localized
 * labels from two resource bundles.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.SourceInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.Vector;

public class MemPolicyObject extends PolicyIntObjectBase implements
		TableRow
{
    /**
     * Bundle for the overview pane, used only to look up display labels for known source names in
     * handleSources.
     */
    private static final MessageResourcesFile resourceAvOverview =
        new MessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.av.overview.avoverview");

    /**
     * Computed once in the TopLevelObject constructor and never reset, so later changes to the
     * source list are not reflected.
     */
    private boolean isExclusiveEdit = false;
    
    /**
	 * Constructor
	 */
	public MemPolicyObject()
	{
		super();
	}
	
	public MemPolicyObject(PolicyIntObjectBase policyObject)
	{
		super (policyObject);
	}
	
	public MemPolicyObject(TopLevelObject policy)
  {
      super(policy);
      // Assumes the policy passed to super is a MemPolicy, because getMemPolicy casts it.
      Vector<SourceInfo> sources = getMemPolicy().getSourceInfo();
      for(SourceInfo sourceInfo : sources)
      {
          // The null check comes first because the flag is a Boolean, and unboxing a null would
          // throw; a single true entry is enough to set the field.
          if (sourceInfo.getOptexclusiveEdit() != null && sourceInfo.getOptexclusiveEdit())
          {
              isExclusiveEdit = true;            
          }
      }
      
  }

    /**
     * Factory used by the base class to wrap another policy of the same kind; anything other than
     * a MemPolicy is rejected with INVALID_OBJECT_TYPE.
     */
    protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
            throws ConsoleException
        {
            if(policyObj instanceof MemPolicy)
    		{
            	return new MemPolicyObject((MemPolicy)policyObj);
    		}
    		else
    		{
    			//Throw an exception for the incompatible policy object
    			throw new  ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
    		}
    
        }
	
	public MemPolicy getMemPolicy()
	{
		return (MemPolicy)super.policy;
	}

    public String getTargetName()
    {
        return "MemPolicyApplied";
    }

    public String getTargetType()
    {
        return "MemPolicy";
    }

    
    public String getRefTargetName() 
    {
        return ((MemPolicy)policy).getName();
    }	

    public String getLocalReferenceName()
    {
        return "LocalMemPolicy";
    }    	

    public String getTypeDesc()
    {
		return MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.mem.mem", 
			"MemPolicyObject.MEMPolicyDesc");   	           
    }

    public void setDesc(String desc)
    {
        ((MemPolicy)policy).setOptDescription(desc);
    }
	
	public Object getValueAt(int column)
	{
		return null;
	}
	
	public Class<?> getValueTypeAt(int column)
	{
		return null;
	}
	
	public int getItemType()
	{
		return 169;
	}
	public boolean isEnabled()
	{
		 // The optional enable flag and its default are both handed to Utility.getBooleanValue,
		 // which settles the effective state.
		 return Utility.getBooleanValue(((MemPolicy)policy).getOptEnable(),
                                                        ((MemPolicy)policy).getDefEnable());
	}
	public void setValueAt(Object value, int index)
	{
		
	}

    public boolean getEnabled()
    {
		 return Utility.getBooleanValue(((MemPolicy)policy).getOptEnable(),
                                                        ((MemPolicy)policy).getDefEnable());    	
    }

    public void setEnabled(boolean isEnabled)
    {
        ((MemPolicy)policy).setOptEnable(isEnabled);
    }

    public String toString()
    {
		// An enabled policy shows its bare name; a disabled one fills the MEMName pattern with the
		// name and the localized disabled marker.
		if(getEnabled())
    	{
    		return getName();
    	}
    	else
    	{
    		Object[] args = {
    		   getName(),
    		   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.mem.mem", "MemPolicyObject.DisabledMEM")};
	    
    		return MessageFormat.format(
    		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.mem.mem", "MemPolicyObject.MEMName"),
    		args);    	
    	}
    }

    public String getCreator()
    {
    	return ((MemPolicy)policy).getOptCreator();
    }

    public void setCreator(String creator)
    {
        ((MemPolicy)policy).setOptCreator( creator );
    }

    public boolean isExclusiveEdit()
    {
        return isExclusiveEdit;
    }

    /**
     * Builds a comma-separated list of source names, with localized labels for ATP and SAEP
     * (matched ignoring case) and the raw name for any other source. For example, sources ATP and
     * abc give "<ATP label>, abc, ", and the last two characters are then cut off.
     */
    public String handleSources()
    {
        StringBuilder sourcesB = new StringBuilder();
        Vector<SourceInfo> sources = getMemPolicy().getSourceInfo();
        for(SourceInfo source : sources)
        {
            if ("ATP".equalsIgnoreCase(source.getOptName()))
            {
                sourcesB.append(resourceAvOverview.getString("OverviewPane.label.policy.sourceATP"));
            }
            else if ("SAEP".equalsIgnoreCase(source.getOptName()))
            {
                sourcesB.append(resourceAvOverview.getString("OverviewPane.label.policy.sourceSAEP"));
            }
            else
            {
                sourcesB.append(source.getOptName());
            }
            sourcesB.append(", ");
        }
        // An empty source list returns "" because there is no trailing separator to remove.
        return sources.size() > 0 ? sourcesB.substring(0, sourcesB.length() - 2) : "";
    }
}
