/*
 * Wraps one HiParm_RegistryIncrementValue schema object for console editing and exposes just its
 * value full path name. The default constructor starts with an empty path, and the other parses
 * the object from an UnknownContent's XML. getSchemaObject returns the same instance that
 * setValueFullPathName changes.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_RegistryIncrementValue;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_RegistryIncrementValueObject
{
    private HiParm_RegistryIncrementValue _param;
	
    public HiParam_RegistryIncrementValueObject()
    {
        _param = createParam();
    }
	
    public HiParam_RegistryIncrementValueObject(UnknownContent param) throws ConsoleException
    {
        _param = new HiParm_RegistryIncrementValue();

        try
        {
            // Checked SAX, I/O and validation errors are logged and rethrown as ConsoleException,
            // so construction either yields a parsed object or fails. An object of another type
            // fails the cast uncaught.
            _param = (HiParm_RegistryIncrementValue)AbstractSchema.readXML(param.getContent());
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
	
    public HiParm_RegistryIncrementValue getSchemaObject()
    {
        return _param;
    }
	
    public String getValueFullPathName()
    {
        return _param.getValueFullPathName();
    }
	
    public void setValueFullPathName(String value)
    {
       _param.setValueFullPathName(value);
    }
	
   
    /** private method **/
    private HiParm_RegistryIncrementValue createParam()
    {
        HiParm_RegistryIncrementValue param = new HiParm_RegistryIncrementValue();
	
        param.setValueFullPathName("");
        return param;
    }	
}
