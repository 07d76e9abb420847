/*
 * Holds the parameters of a patch check for the console, either starting from defaults or rebuilt
 * from stored XML, and lets callers read and change the patch name. The no-argument constructor
 * starts from an empty patch name. The other constructor parses the XML in an UnknownContent and
 * casts the result, turning parse, I/O and validation failures into a logged ConsoleException. The
 * getter, the setter and getSchemaObject all work on the same wrapped instance.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckPatch;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * This is the logic object for Patch Check. 
 */
public class HiParam_CheckPatchObject
{

    HiParm_CheckPatch   _param;


    public HiParam_CheckPatchObject()
    {
       _param = createParam();
    }

    public HiParam_CheckPatchObject( UnknownContent param ) throws ConsoleException
    {
        // This instance is replaced when parsing succeeds and is lost when it fails, because the
        // constructor then throws.
        _param = new HiParm_CheckPatch();

        try 
        {
            // If the XML holds a different schema type, the cast throws ClassCastException, which
            // is not caught here and so is not wrapped.
            _param = (HiParm_CheckPatch)AbstractSchema.readXML(param.getContent());
        } 
        catch (SAXException e) 
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        } 
        catch (IOException e) 
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        } 
        catch (ValidationException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }

    }

    public HiParm_CheckPatch getSchemaObject()
    {
        // Returns the wrapped instance itself, so later setPatchName calls show up in the object
        // the caller already has.
        return _param;
    }

    public String getPatchName()
    {
        return _param.getPatchName();
    }
    
    public void setPatchName( String name )
    {
        _param.setPatchName(name);
    }
    
    /**
     * Creates a default parameter with an empty patch name.
     */
    private HiParm_CheckPatch createParam()
    {
        HiParm_CheckPatch param = new HiParm_CheckPatch();

        param.setPatchName("");

        return param;
    }

}
