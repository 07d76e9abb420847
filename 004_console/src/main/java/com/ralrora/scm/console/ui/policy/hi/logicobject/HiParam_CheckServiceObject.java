/*
 * Holds the parameters of a service check for the console, either starting from defaults or parsed
 * from stored XML, and exposes the service display name. The no-argument constructor sets that
 * name to an empty string. The XML constructor parses the content of an UnknownContent and casts
 * it, turning SAX, I/O and validation errors into a logged ConsoleException. The getter and the
 * setter both go through the one wrapped object that getSchemaObject returns.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckService;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Hi logic object associated with the Service check.
 */
public class HiParam_CheckServiceObject
{

    private HiParm_CheckService _param;

    public HiParam_CheckServiceObject()
    {
        _param = createParam();
    }

    public HiParam_CheckServiceObject(UnknownContent param) throws ConsoleException
    {
        // This placeholder is replaced when parsing succeeds and is lost when an exception is
        // thrown.
        _param = new HiParm_CheckService();

        try 
        {
            // Content of another schema type fails the cast with a ClassCastException that none of
            // the catches below handle.
            _param = (HiParm_CheckService)AbstractSchema.readXML(param.getContent());
        }
        catch (SAXException e)
        {
            LoggerUtilities.logException( e );
            throw new ConsoleException( e );
        }
        catch (IOException e)
        {
            LoggerUtilities.logException( e );
            throw new ConsoleException( e );
        }
        catch (ValidationException e)
        {
            LoggerUtilities.logException( e );
            throw new ConsoleException( e );
        }
    }

    public HiParm_CheckService getSchemaObject()
    {
        return _param;
    }

    public String getDisplayName()
    {
        return _param.getServiceDisplayName();
    }
    
    /**
     * Despite its name, this writes the service display name, which is the same value
     * getDisplayName reads back.
     */
    public void setFileName( String name )
    {
        _param.setServiceDisplayName(name);
    }
    
    private HiParm_CheckService createParam()
    {
        HiParm_CheckService param = new HiParm_CheckService();

        param.setServiceDisplayName( "" );

        return param;
    }

}
