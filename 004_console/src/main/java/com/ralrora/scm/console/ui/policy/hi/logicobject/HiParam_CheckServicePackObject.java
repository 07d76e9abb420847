/*
 * Holds the parameters of a service pack check for the console: a comparison operator and a
 * service pack number. The no-argument constructor gives service pack 0 with the EQUAL operator.
 * The other constructor parses stored XML from an UnknownContent, logging and rethrowing SAX, I/O
 * and validation failures as a ConsoleException. The getters and setters read and change the
 * wrapped schema object in place, and getSchemaObject returns that same object to the caller.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckServicePack;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * The logic object associated with Service Pack check.
 */
public class HiParam_CheckServicePackObject
{

    HiParm_CheckServicePack   _param;


    public HiParam_CheckServicePackObject()
    {
       _param = createParam();
    }

    public HiParam_CheckServicePackObject( UnknownContent param ) throws ConsoleException
    {
        // This placeholder is replaced on success and dropped when a parse failure makes the
        // constructor throw.
        _param = new HiParm_CheckServicePack();

        try 
        {
            // XML of another schema type makes this cast throw a ClassCastException, which escapes
            // unwrapped.
            _param = (HiParm_CheckServicePack)AbstractSchema.readXML(param.getContent());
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

    public HiParm_CheckServicePack getSchemaObject()
    {
        return _param;
    }
    
    public int getOperator()
    {
        return _param.getOperator();
    }
    
    public long getServicePackNum()
    {
        // The service pack number is stored in the schema object's generic value field, so this
        // getter and setServicePackNum go through getValue and setValue.
        return _param.getValue();
    }
    
    public void setOperator( Integer op )
    {
        _param.setOperator(op);
    }
    
    public void setServicePackNum( long value )
    {
        _param.setValue(value);
    }
    
    /**
     * Creates a default parameter: service pack 0 with the EQUAL operator.
     */
    private HiParm_CheckServicePack createParam()
    {
        HiParm_CheckServicePack param = new HiParm_CheckServicePack();

        param.setValue(0L);
        // For example, a new object reads back as getOperator() == HiParm_CheckServicePack.EQUAL
        // and getServicePackNum() == 0.
        param.setOperator(HiParm_CheckServicePack.EQUAL);

        return param;
    }

}
