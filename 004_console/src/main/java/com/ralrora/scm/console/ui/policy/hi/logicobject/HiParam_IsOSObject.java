/*
 * Edits the OS mask of one HiParm_CheckOS schema object, which comes from parsed XML, from
 * defaults with an empty mask, or from an existing instance that is shared rather than copied. The
 * add and delete methods parse the stored mask and the argument as base-16 IntegerSets, combine
 * them and write the result back as a base-16 string. The set methods compare against the current
 * value first and return whether they wrote anything.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckOS;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/** HiParam_IsOSObject stands on the boundary between hi-library and console.
 * The OS mask is kept as a hexadecimal integer set string.
 */

public class HiParam_IsOSObject
{
    private HiParm_CheckOS _param;

    public HiParam_IsOSObject(UnknownContent param)
        throws ConsoleException
    {
        _param = new HiParm_CheckOS();

        try
        {
            _param = (HiParm_CheckOS)AbstractSchema.readXML(param.getContent());
        } 
        catch(SAXException e) 
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        } 
        catch(IOException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
        catch(ValidationException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * Create new HiParm_CheckOSObject with default values
     */
    public HiParam_IsOSObject()
    {
        _param = createParam();
    }
    
    /** private method **/
    private HiParm_CheckOS createParam()
    {
        HiParm_CheckOS isos = new HiParm_CheckOS();

        isos.setOsMask(""); 
        return isos;
    }
    public HiParam_IsOSObject(HiParm_CheckOS param)
    {
        // Keeps the caller's instance, so later mask edits here are visible to anyone else holding
        // that object.
        _param = param;
    }

    public HiParm_CheckOS getHiParamIsOS()
    {
        return _param;
    }

    /**
     * get OS Mask Value.
     */
    public String getOSMask()
    {
        return _param.getOsMask();
    }

    /** set OS Mask Value.
     * Return value details:
     * true means really changes something
     * false means no change
     */
    public boolean setOSMask(String newValue)
    {
        String oldValue = getOSMask();
        // When compareTwoObject returns 0 for the pair, the schema object is left untouched and
        // false tells the caller nothing changed.
        if(PolicyHandler.compareTwoObject(oldValue, newValue) == 0) return false;

        _param.setOsMask(newValue);
        return true;
    }

    public void addOS(String newOS)
    {
        try
        {
            String mask = _param.getOsMask();
            // Both strings are read in radix 16. If either fails to parse, the BadFormatException
            // skips setOsMask, so the mask stays as it was and the failure is only logged, never
            // reported to the caller.
            IntegerSet osSet = new IntegerSet(mask, 16);
            IntegerSet newSet = new IntegerSet(newOS, 16);

            osSet.add(newSet);
            _param.setOsMask(osSet.toString(16));
        }
        catch (BadFormatException e)
        {
            LoggerUtilities.logException(e);
        }
    }
    
    public void addOS(IntegerSet newSet)
    {
        try
        {
            String mask = _param.getOsMask();
            // Only the stored mask is parsed here, since the argument is already a set; the merged
            // set is written back in radix 16.
            IntegerSet osSet = new IntegerSet(mask, 16);

            osSet.add(newSet);
            _param.setOsMask(osSet.toString(16));
        }
        catch (BadFormatException e)
        {
            LoggerUtilities.logException(e);
        }
    }
    
    public void deleteOS(String newOS)
    {
        try
        {
            IntegerSet newSet = new IntegerSet(newOS, 16);
            IntegerSet osSet = new IntegerSet(_param.getOsMask(), 16);

            // Removes the given members from the parsed mask; a parse failure of either string
            // leaves the stored mask unchanged.
            osSet.delete(newSet);
            _param.setOsMask(osSet.toString(16));
        }
        catch (BadFormatException e)
        {
            LoggerUtilities.logException(e);
        }
    }
    public void deleteOS(IntegerSet newSet)
    {
        try
        {
            IntegerSet osSet = new IntegerSet(_param.getOsMask(), 16);

            osSet.delete(newSet);
            _param.setOsMask(osSet.toString(16));
        }
        catch (BadFormatException e)
        {
            LoggerUtilities.logException(e);
        }
    }

    /** get OS Value from hi filter.
     */
    public OSObject getOSObject()
    {
        String osMask = _param.getOsMask();
        // A new OSObject is built from the mask string on every call, so changing the returned
        // object does not alter the schema object until it is passed to setOSObject.
        return new OSObject(osMask);
    }

    /** set OS Value from hi filter.
     * Return value details:
     * true means really changes something
     * false means no change
     */
    public boolean setOSObject(OSObject newValue)
    {
        OSObject oldValue = getOSObject();
        // Equality is judged by OSObject.equals; only when the two differ is the mask replaced
        // with newValue's OS string.
        if(oldValue.equals(newValue)) return false;

        _param.setOsMask(newValue.getOSString());
        return true;
    }
}
