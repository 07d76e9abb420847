package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_Sleep;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Describes an object to house a HiParm_Sleep object from the 
 * hi0_lib.
 *
 */
public class HiParam_SleepObject 
{
    HiParm_Sleep _param;            //This is the parameter object
    

    /**
     * Creates a sleep parameter with time 0, which getTime reports as -1.
     */
    public HiParam_SleepObject()
    {
        _param = createParam();
    }
    
    /**
     * Builds the wrapper from HiParm_Sleep XML; parse or validation errors are logged and rethrown
     * as ConsoleException.
     */
    public HiParam_SleepObject(UnknownContent param)
                                throws ConsoleException
    {
        _param = new HiParm_Sleep();
        
        //
        // let's try to instantiate a hi0_lib HiParm_Sleep object.
        //
        try
        {
            // A cast to the wrong type throws an unwrapped ClassCastException.
            _param = (HiParm_Sleep) AbstractSchema.readXML
                                            (param.getContent());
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
    
    private HiParm_Sleep createParam()
    {
        HiParm_Sleep param = 
            new HiParm_Sleep();
            
        // The stored 0 reads back as -1 through getTime.
        param.setTime(0);
        
        return param;
    }
    
    public HiParm_Sleep getSchemaObject()
    {
        return _param;
    }
    

    /**
     * Set the sleep time.
     *
     * @param time the time to sleep
     */
    public void setTime(int time)
    {
        // Setting 0 is allowed, but it reads back as -1.
        _param.setTime(Integer.valueOf(time));
    }

    /*
     * Returns the sleep time, or -1 when it is 0.
     *
     * @return the time to sleep
     */
    public int getTime()
    {
        //the case of 0 should be -1 for sleep action.
        if(_param.getTime().intValue() == 0) 
        {
            // A stored 0 is reported as -1; a null time would throw NullPointerException on the
            // line above.
            return -1;
        }
        else
        {
            return _param.getTime();
        }
    }
}
