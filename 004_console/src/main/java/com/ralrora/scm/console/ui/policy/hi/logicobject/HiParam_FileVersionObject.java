/*
 * Wraps one HiParm_FileVersion schema object: a file name, an integer comparison operator and a
 * version held as a String. The default constructor seeds it with an empty name, EQUAL and an
 * empty version, and the UnknownContent constructor parses it from XML. All accessors then read or
 * write that same object, which getSchemaObject returns by reference.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileVersion;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_FileVersionObject
{
    private HiParm_FileVersion _param;
	
    public HiParam_FileVersionObject()
    {
        _param = createParam();
    }
	
    public HiParam_FileVersionObject(UnknownContent param) throws ConsoleException
    {
        _param = new HiParm_FileVersion();

        try
        {
            // The three checked parse failures are each logged and rethrown as ConsoleException; a
            // wrong parsed type surfaces as an uncaught ClassCastException from the cast.
            _param = (HiParm_FileVersion)AbstractSchema.readXML(param.getContent());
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
	
    public HiParm_FileVersion getSchemaObject()
    {
        return _param;
    }
	
    public String getFileName()
    {
        return _param.getFileName();
    }
	
    public int getOperator()
    {
        return _param.getOperator();
    }
	
    public String getValue()
    {
        return _param.getValue();
    }
	
    public void setFileName(String fileName)
    {
        _param.setFileName(fileName);
    }
	
    public void setOperator(Integer op)
    {
        _param.setOperator(op);
    }
	
    /**
     * The version is stored as the given string, with no parsing or format check here.
     */
    public void setValue(String version)
    {
        _param.setValue(version);
    }
    /** private method **/
    private HiParm_FileVersion createParam()
    {
        HiParm_FileVersion param = new HiParm_FileVersion();
	
        param.setFileName("");
        param.setOperator(HiParm_FileVersion.EQUAL);
        param.setValue("");
        return param;
    }
}
