/*
 * Holds a restore condition as a mutable pair of a don't-wait flag and a wait time, which start as
 * false and 0 unless given to the constructor.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

/**
 * This class holds a restore condition: whether to not wait
 * and the time to wait.
 *
 */
public class RestoreConditionObject
{
    private boolean dontwait;
    private long waitTime;
  
    public RestoreConditionObject()
    {
        dontwait=false;
        waitTime=0L;
    }
    
    public RestoreConditionObject(boolean dwait,long wTime)
    {
        dontwait=dwait;
        waitTime=wTime;
    }
    
    public boolean getEnableDontWait()
    {
        return dontwait;
    }
    
    public void setEnableDontWait(boolean dwait)
    {
        dontwait=dwait;
    }
    
    public long getWaitTime()
    {
        return waitTime;
    }
    
    public void setWaitTime(long wTime)
    {
        waitTime=wTime;
    }

	/**
	 * Compares both fields by value; Java picks this overload only when the argument's static type
	 * is RestoreConditionObject.
	 */
	public boolean equals(RestoreConditionObject other)
	{
		if(other==null)
		{
		    return false;
		}
        
        if(dontwait==other.dontwait&&waitTime==other.waitTime)
		{
		    return true;
		}
		else
		{
			return false;
		}
	}//end of equals()

	/**
	 * Keeps Object's identity equality, so calls through an Object reference and hash-based
	 * collections compare references, not fields.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

}
