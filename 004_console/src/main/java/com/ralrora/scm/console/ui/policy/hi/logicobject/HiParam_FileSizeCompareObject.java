/*
 * Wraps one HiParm_FileSizeCompare schema object holding a file name, an integer comparison
 * operator and a size as a long. Either the default constructor seeds it through createParam or
 * the UnknownContent constructor parses it from XML. From then on every getter and setter works on
 * that single object, which getSchemaObject exposes directly.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileSizeCompare;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_FileSizeCompareObject
{
    private HiParm_FileSizeCompare _param;
	
    public HiParam_FileSizeCompareObject()
    {
        _param = createParam();
    }
	
    public HiParam_FileSizeCompareObject(UnknownContent param) throws ConsoleException
    {
        _param = new HiParm_FileSizeCompare();

        try
        {
            // Checked parse failures are logged and turned into ConsoleException; a parsed object
            // of another type fails the cast with an uncaught ClassCastException.
            _param = (HiParm_FileSizeCompare)AbstractSchema.readXML(param.getContent());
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
	
    /** private method **/
    private HiParm_FileSizeCompare createParam()
    {
        HiParm_FileSizeCompare param = new HiParm_FileSizeCompare();
	
        param.setFileName("");
        // A new check starts with the EQUAL operator and 0 as its size value, alongside an empty
        // file name.
        param.setOperator(HiParm_FileSizeCompare.EQUAL);
        param.setValue(0L);
        return param;
    }
    
    public HiParm_FileSizeCompare getSchemaObject()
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
	
    public long getValue()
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
	
    public void setValue(long value)
    {
        _param.setValue(value);
    }
}
