/*
 * Wraps one HiParm_FileExist schema object, whose only edited setting here is a file name. The
 * default constructor starts it with an empty name and the other parses it from the XML in an
 * UnknownContent. getSchemaObject returns the same instance that setFileName changes.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileExist;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_FileExistObject
{
    private HiParm_FileExist _param;
	
    public HiParam_FileExistObject()
    {
        _param = createParam();
    }
	
    public HiParam_FileExistObject(UnknownContent param) throws ConsoleException
    {
        _param = new HiParm_FileExist();

        try
        {
            // SAX, I/O and validation failures are logged and rethrown as ConsoleException. A
            // result of another type makes the cast throw ClassCastException, which is not caught.
            _param = (HiParm_FileExist)AbstractSchema.readXML(param.getContent());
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
	
    public HiParm_FileExist getSchemaObject()
    {
        return _param;
    }
	
    public String getFileName()
    {
        return _param.getFileName();
    }
	
    public void setFileName(String fileName)
    {
        _param.setFileName(fileName);
    }
	
    /** private method **/
    private HiParm_FileExist createParam()
    {
        HiParm_FileExist param = new HiParm_FileExist();
	
        param.setFileName("");

        return param;
    }
}
