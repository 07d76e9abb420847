package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LoggerUtilities;

/**
 * The class represents one OS and its assigned value.
 *
 */
public class OSType
{
    private String desc; //description
    private IntegerSet value; //represents its OS value
    
    /**
     * Constructor of OSType
     *
     * @param d a description of the type of OS
     * @param v a hexdigit string which represents the OS mask
     */
    public OSType(String d,String v)
    {
        desc = d;
        
        value=new IntegerSet();
        try
        {
            // The mask is parsed as hex; on failure the set stays empty instead of null.
            value.init(v,16);
        }
        catch(BadFormatException e)
        {
            LoggerUtilities.logException(e);
        }
        
    }
    
    /**
     * Returns the Integer set turned representation of its value
     *
     * @return a IntegerSet object representating value
     */
    public IntegerSet getValue()
    {
        return value;
    }
    
    /**
     * Useful to identify the OS
     *
     * @return returns the description field
     */
    public String getDescription()
    {
        return desc;
    }
    
    /**
     * Used to print out the OS type
     *
     * @return a String with the description of the OS class
     */
    @Override
    public String toString()
    {
        return desc;
    }
}
