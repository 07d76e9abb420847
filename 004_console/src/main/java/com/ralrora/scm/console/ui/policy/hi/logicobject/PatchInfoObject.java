package com.ralrora.scm.console.ui.policy.hi.logicobject;

/**
 * This is to describe the patch name and the 
 * expression which gives all the OSes this is
 * applied to
 *
 */
public class PatchInfoObject
{
    // patch name
    private String patchName;
    
    // all the OSes this patch is applied on
    private OSObject osObj;
    
    /**
     * Construtor of PatchInfoObject
     *
     * @param name the patch name
     * @param osMask the mask of OSes on which the patch is applied
     */
    public PatchInfoObject(String name,String osMask)
    {
        patchName=name;
        // A malformed mask leaves the OSObject's set null.
        osObj=new OSObject(osMask);
    }
    
    /**
     * Returns the patch name
     *
     * @return the patch name
     */
    public String getPatchName()
    {
        return patchName;
    }
    
    /**
     * Sets the patch name 
     *
     * @param newName a String with the new patch name
     */
    public void setPatchName(String newName)
    {
        patchName=newName;
    }
    
    /**
     * Returns the patch dependent OSes
     *
     * @return OSObject object representing the patch's dependent OSes
     */
    public OSObject getOSObject()
    {
        return osObj;
    }
    
    /**
     * Sets the OSObject
     *
     * @param newOS a OSObject representing a new OS dependence
     */
    public void setOSObject(OSObject newOS)
    {
        osObj=newOS;
    }

	public boolean equals(PatchInfoObject other)
	{
		if(other==null)
			return false;
        
        // A null patchName throws NullPointerException here.
        if (patchName.equals(other.patchName) &&
            osObj.equals(other.osObj))
        {
            return true;   
        }
        return false;
	}//end of equals()

	@Override
	public boolean equals(Object obj)
	{
		// Collections use identity; only the typed overload compares name and mask.
		return super.equals(obj);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

}
