/*
 * Represents a three-state Boolean (true, false or unset) through three shared instances, since
 * the constructor is private and is called only for the constants. getInstance maps a Boolean to
 * its constant, and equals and hashCode compare the wrapped value so that instances can serve as
 * hash keys.
 */
package com.ralrora.scm.util;

import java.util.Objects;

public final class BooleanWrapper
{
    private Boolean value = null;
    
    public static final BooleanWrapper TRUE_VALUE = new BooleanWrapper(true);
    
    public static final BooleanWrapper FALSE_VALUE = new BooleanWrapper(false);
    
    public static final BooleanWrapper NULL_VALUE = new BooleanWrapper(null);
    
    private BooleanWrapper(Boolean value)
    {
        this.value = value;
    }
    
    public static BooleanWrapper getInstance(Boolean value)
    {
        if (value == null)
        {
            return NULL_VALUE;
        }
        else if (value)
        {
            return TRUE_VALUE;
        }
        else
        {
            return FALSE_VALUE;
        }
    }
    
    public boolean isNull()
    {
        if(value == null)
        {
            return true;
        }
        return false;
    }
    
    public boolean booleanValue()
    {
        if(value == null)
        {
            // Callers must check isNull first, because the unset state has no boolean value.
            throw new NullPointerException();
        }
        
        return value.booleanValue(); 
    }
    
    // The method is overriden for putting it into Hashtable.
    @Override
    public boolean equals(Object o)
    {
        if (o != null && o instanceof BooleanWrapper)
        {
            BooleanWrapper anotherObj = (BooleanWrapper) o;
            // Objects.equals lets two unset wrappers compare equal.
            return Objects.equals(value, anotherObj.value);

        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // The values 0, 1 and -1 give the three states distinct hashes that stay consistent with
        // equals.
        if(value == null)
        {
            return 0;
        }
        
        if(value)
        {
            return 1;
        }
        else
        {
            return -1;
        }
    }
}
