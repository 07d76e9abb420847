package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_SaveTime;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Describes an object needed to create a HiParm_SaveTime object 
 * from the hi0_lib.
 *
 */
public class HiParam_SaveTimeObject 
{

    /**
     * This field is package-private, so classes in this package can replace it directly.
     */
    HiParm_SaveTime _param;            //This is the parameter object
    

    /**
     * Default constructor it creates a HiParam_SaveTimeObject with a 
     * zero length string time name. 
     *
     */     
    public HiParam_SaveTimeObject()
    {
        // The name starts as "", not null.
        _param = createParam();
    }
    
    /**
     * This will generate a HiParam_SaveTimeObject from the xml
     * representation of a HiParm_SaveTime object.
     *
     * @param param is the xml representation of a Hiparm_SaveTime object
     *
     * @exception ConsoleException when the xml representation cannot 
     * generate a Hiparm_SaveTime config object.
     */
    public HiParam_SaveTimeObject(UnknownContent param)
                                                        throws ConsoleException
    {
        
        //
        // we try to build a HiParm_SaveTime from the xml given
        //
        try
        {
            // The constructor has no placeholder; if readXML throws, the constructor throws too,
            // so _param is never left null on a usable instance.
            _param = (HiParm_SaveTime) AbstractSchema.readXML
                                                  (param.getContent());
        }
        catch(SAXException e)
        {
            // All three failures are logged and then wrapped in ConsoleException.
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
    

    /**
     * It returns the hi0_lib schema object HiParm_SaveTime
     *
     * @return a reference to the hi0_lib HiParm_SaveTime object
     */
    public HiParm_SaveTime getSchemaObject()
    {
        // This is the live object used for serialization, not a copy.
        return _param;
    }

    /**
     * Returns the stored name.
     *
     * @return the time name
     */
    public String getName()
    {
        return _param.getName();
    }

    /**
     * Set the stored name.
     *
     * @param name the time name
     */
    public void setName(String name)
    {
        _param.setName(name);
    }

    private HiParm_SaveTime createParam()
    {
        HiParm_SaveTime param = 
            new HiParm_SaveTime();
            
        param.setName("");
        
        return param;
    }
}
