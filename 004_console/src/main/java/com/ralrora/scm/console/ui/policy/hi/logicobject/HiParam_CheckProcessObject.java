/*
 * Holds the parameters of a process check for the console, either starting from defaults or
 * rebuilt from stored XML, and exposes its file name for reading and changing. The no-argument
 * constructor starts from an empty file name. The other constructor parses the XML in an
 * UnknownContent into the schema object, logging and rethrowing any SAX, I/O or validation failure
 * as a ConsoleException. getSchemaObject returns the instance that the accessors change.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckProcess;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Hi logic Object associated with the Process check
 */
public class HiParam_CheckProcessObject
{

    private HiParm_CheckProcess _param;


    public HiParam_CheckProcessObject()
    {
        _param = createParam();
    }

    public HiParam_CheckProcessObject( UnknownContent param ) throws ConsoleException
    {
        // This placeholder is overwritten on success and dropped on failure, because each catch
        // rethrows.
        _param = new HiParm_CheckProcess();

        try 
        {
            // XML for another schema type makes the cast throw an uncaught ClassCastException, not
            // a ConsoleException.
            _param = (HiParm_CheckProcess)AbstractSchema.readXML(param.getContent());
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

    public HiParm_CheckProcess getSchemaObject()
    {
        return _param;
    }

    public String getFileName()
    {
        return _param.getFileName();
    }
    
    public void setFileName( String name )
    {
        _param.setFileName(name);
    }
    
    private HiParm_CheckProcess createParam()
    {
        HiParm_CheckProcess param = new HiParm_CheckProcess();

        // Defaults to an empty file name rather than null, so getFileName on a new object returns
        // "".
        param.setFileName( "" );

        return param;        
    }
}
