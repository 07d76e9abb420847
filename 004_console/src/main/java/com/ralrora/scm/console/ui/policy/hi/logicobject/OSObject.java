package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LoggerUtilities;

/**
 *  class to describe an object of a single OS
 */
public class OSObject
{       
   //This is a bitmapinteger set for holding the value of select OSes
    //unset bits means not selected and set bits means selected
    private IntegerSet osMask;
    
    //Constructor for OSObject
	public OSObject(String os)
	{
	   // On bad hex input the error is logged and osMask stays null, so later calls throw
	   // NullPointerException.
	   try
	   {
        //turn the hex string to integer set
	    osMask = new IntegerSet(os,16);
	   }
	   catch(BadFormatException e)
	   {
	      LoggerUtilities.logException(e);
	   }
	}
    
    //return the OS bit mask
	public IntegerSet getOSSet()
	{
		return osMask;
	}
	
    //Add one selected OS
	public void addOS(IntegerSet newOS)
	{
		// This changes the shared set returned by getOSSet.
		osMask.add(newOS);
	}
	
    //remove one selected OS
	public void deleteOS(IntegerSet newOS)
	{
		osMask.delete(newOS);
	}
	
    //returns OS string
	public String getOSString()
	{
		// Equality relies on this hex form, so two masks are equal only if their hex strings
		// match.
		return osMask.toString(16);
	}
	
    	/**
	 *Two OS are equal if their OS string are the same
	 *
	 */
	public boolean equals(OSObject other)
	{
		//if compare to null, return false 
		if (other==null)
			return false;
        
        String thisS=getOSString();
        String thatS=other.getOSString();
		if(thisS.equals(thatS))
		{
			return true;
		}
		else
		{
			return false;
		}
	}//end of equals()

	@Override
	public boolean equals(Object obj)
	{
		// Only the typed overload compares masks; equals(Object) and collections use identity.
		return super.equals(obj);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
