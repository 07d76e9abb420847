/*
 * Adapts an ObjInfo record to a tree node and a table row with three columns: name, description
 * and applied count. Each constructor fills a different subset of the extra fields, such as item
 * type, default-server-list flag, target type, locality and target name. Fields a constructor does
 * not set keep their Java defaults; the fourth constructor, for example, leaves itemType at 0.
 * Until setAppliedCount is called, the count column shows a localized "computing" message.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.Utility;

public class ObjInfoObject implements TreeItem, TableRow
{
	private ObjInfo objInfo;
	private int itemType;
	private boolean isDefaultServerList;
    private String targetType;
    /**
     * -1 marks a count that has not been computed yet; getValueAt checks for exactly this value.
     */
    private int appliedCount = -1;
    private boolean isLocal;
    private String targetName;
    
	public ObjInfoObject(int itemType, ObjInfo objInfo)
	{
		this.itemType = itemType;
		this.objInfo = objInfo;
	}
    
	public ObjInfoObject(int itemType, ObjInfo objInfo, boolean isDefaultServerList)
	{
		this.itemType = itemType;
		this.objInfo = objInfo;
		this.isDefaultServerList = isDefaultServerList;
	}


	public ObjInfoObject(int itemType, ObjInfo objInfo, String targetType)
	{
		this.itemType = itemType;
		this.objInfo = objInfo;	
		this.targetType = targetType;
	}
    
	public ObjInfoObject(boolean isLocal, ObjInfo objInfo, String targetName)
	{
		this.isLocal = isLocal;
		this.objInfo = objInfo;	
		this.targetName = targetName;
	}
    
	public String getId()
	{
		return objInfo.getId();
	}

	public String getName()
	{
	   // Null names become "" so that table cells and toString never show null; getDescription
	   // follows the same rule.
	   String name = objInfo.getOptName();
	   return name == null ? "" : name;
	}

	public void setName(String name)
	{
		objInfo.setOptName(name);
	}
    
    public String getDescription()
    {
       String desc = objInfo.getOptDescription();
       return desc == null ? "" : desc;
    }
    
    public void setDescription(String description)
    {
         objInfo.setOptDescription(description);
    }
    
    public int getAppliedCount()
    {
        return appliedCount;
    }
    
    public void setAppliedCount(int appliedCount)
    {
        this.appliedCount = appliedCount;
    }
    
    public int getItemType()
	{
		return itemType;
	}
	
	public boolean isEnabled()
	{
		// ObjInfo stores a disable flag, so the result is negated; an object is enabled when the
		// effective disable value is false.
		return !Utility.getBooleanValue(objInfo.getOptDisable(), objInfo.getDefDisable());
	}

    public boolean isLocal()
    {
        return isLocal;
    }
    
    public void setLocal(boolean isLocal)
    {
        this.isLocal = isLocal;
    }
    
    public String getTargetName()
    {
        return targetName;
    }

	public boolean isDefaultServerList()
	{
		return isDefaultServerList;
	}
    
    public String getTargetType()
    {
        return targetType;
    }
    	
    public String toString()
    {
        return getName();
    }

    /**
     * Index 0 is the name, 1 is the description, and any other index is the applied count; while
     * the count is still -1, the localized computing text is returned instead of a number.
     */
    public Object getValueAt(int index)
    {
    	switch (index)
    	{
	    	case 0:
	    		return getName();
	    	case 1:
	    		return getDescription();
            default:
                String text = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.computingMsg");
                return appliedCount == -1 ? text : Integer.valueOf(appliedCount);
    	}
    }
    
    public Class<?> getValueTypeAt(int index)
    {
        //Type of each table column
    	switch(index)
    	{
	    	case 0 :
				 return String.class;
	    	case 1:
				 return String.class;
			default:
				return Integer.class;
    	}
    }

    public void setValueAt(Object value, int index)
    {
    }

}
