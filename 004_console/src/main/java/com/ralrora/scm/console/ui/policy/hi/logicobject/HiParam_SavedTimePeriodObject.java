package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_SavedTimePeriodCompare;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Describes an object that will encapsulate a HiParm_SavedTimePeriodCompare
 * parameter from the hi0_lib.
 *
 */
public class HiParam_SavedTimePeriodObject 
{

    //this is the parameter object
    private HiParm_SavedTimePeriodCompare _param;       

    /**
     * Default constructor this creates an empty HiParam_SavedTimePeriodObject
     *
     */    
    public HiParam_SavedTimePeriodObject()
    {
        // The default compares GREATER_THAN 0 against an empty name.
        _param = createParam();
    }

    /**
     * Constructs a HiParam_SavedTimePeriodObject given an xml representation of
     * a HiParm_SavedTimePeriodCompare
     *
     * @param param a xml representation of a HiParm_SavedTimePeriodCompare config object
     *
     * @exception ConsoleException if the xml representing of the 
     * parameter cannot be used to build a HiParm_SavedTimePeriodCompare configuration 
     * object
     */
    public HiParam_SavedTimePeriodObject(UnknownContent param)
                                                                    throws ConsoleException
    {
        //
        // we try to construct a hi0_lib HiParm_SavedTimePeriodCompare from a 
        // xml representation
        //
        try
        {
            // XML for another parameter type causes an unwrapped ClassCastException.
            _param = (HiParm_SavedTimePeriodCompare) AbstractSchema.readXML
                                        (param.getContent());
        }catch(SAXException e)
        {
            // Each failure is logged, then wrapped.
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }catch(IOException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }catch(ValidationException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }                

    }

    /*
     * creates the HiParm_SavedTimePeriodCompare object
     */
    private HiParm_SavedTimePeriodCompare createParam()
    {
        HiParm_SavedTimePeriodCompare param = new HiParm_SavedTimePeriodCompare();

        param.setName("");
        param.setOperator(HiParm_SavedTimePeriodCompare.GREATER_THAN);        
        // The long literal matches the primitive long that getTime returns.
        param.setValue(0L);
        
        return param;
    }

    /**
     * Gets the schema object HiParm_SavedTimePeriodCompare
     */
    public HiParm_SavedTimePeriodCompare getSchemaObject()
    {
        return _param;
    }

    /**
     * Returns the name of the saved time
     *
     * @return the name of the saved time
     */
    public String getName()
    {
        return _param.getName();
    }


    /**
     * Set the name of the saved time
     *
     * @param name the time name
     */
    public void setName(String name)
    {   
        _param.setName(name);
    }


    /**
     * Get the time
     *
     * @return the time as stored
     */
    public long getTime()
    {
        // The value is returned in whatever unit the schema stores, with no conversion.
        return(_param.getValue());
    }


    /**
     * Set the time
     *
     * @param time the time
     */
    public void setTime(long time)
    {
        // This stores the value unchanged and replaces the default of 0.
        _param.setValue(time);
    }

}
