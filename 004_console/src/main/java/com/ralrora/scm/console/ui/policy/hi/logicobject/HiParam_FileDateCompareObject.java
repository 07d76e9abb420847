/*
 * Holds one HiParm_FileDateCompare schema object for console editing: a file name, an integer
 * comparison operator and a date string. The no-argument constructor fills in defaults, and the
 * other constructor parses the object from the XML carried by an UnknownContent. Every getter and
 * setter then forwards to that one object, and getSchemaObject hands out the same reference, so
 * edits made through this wrapper show up in it.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileDateCompare;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.SAXException;

public class HiParam_FileDateCompareObject
{
    private HiParm_FileDateCompare _param;
	
    public HiParam_FileDateCompareObject()
    {
        _param = createParam();
    }
	
    public HiParam_FileDateCompareObject(UnknownContent param) throws ConsoleException
    {
        _param = new HiParm_FileDateCompare();

        try
        {
            // Each checked parse failure is logged and rethrown as ConsoleException. If the XML
            // yields some other type, the cast throws ClassCastException, which none of these
            // catches wraps.
            _param = (HiParm_FileDateCompare)AbstractSchema.readXML(param.getContent());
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
	
    public HiParm_FileDateCompare getSchemaObject()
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
	
    public void setValue(String value)
    {
        _param.setValue(value);
    }
    /** private method **/
    private HiParm_FileDateCompare createParam()
    {
        HiParm_FileDateCompare param = new HiParm_FileDateCompare();
	
        param.setFileName("");
        param.setOperator(HiParm_FileDateCompare.NOT_EQUAL);
        param.setValue("");
        // The default compared date is the current day, formatted with a two-digit month and day
        // and a four-digit year separated by slashes, in the JVM's default time zone.
        String dateFormat = "MM/dd/yyyy";
        String dateStamp = new SimpleDateFormat(dateFormat).format(new Date());
        param.setValue(dateStamp);
        return param;
    }	
}
