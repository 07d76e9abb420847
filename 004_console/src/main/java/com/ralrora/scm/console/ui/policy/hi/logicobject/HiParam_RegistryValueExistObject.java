package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_RegistryValueExist;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Describes an object to house a HiParm_RegistryValueExist object from 
 * the hi_lib interface.
 *
 */
public class HiParam_RegistryValueExistObject 
{
    //the parameter object
    private HiParm_RegistryValueExist _param;    
    

    /**
     * Constructs a HiParam_RegistryValueExistObject with empty value name
     *
     */    
    public HiParam_RegistryValueExistObject()
    {
        // The value name starts as "", not null.
        _param = createParam();
    }
    
    
    /**
     * Constructs a HiParam_RegistryValueExistObject with the XML 
     * representing a Hiparm_RegistryValueExist object.
     *
     * @param param the xml representing a HiParm_RegistryValueExist object
     *
     * @exception ConsoleException thrown if the xml representing of the 
     * parameter cannot be used to build a HiParm_RegistryValueExist 
     * configuration object
     */
    public HiParam_RegistryValueExistObject(UnknownContent param)
                                                    throws ConsoleException
    {
        
        // This placeholder never survives: either readXML replaces it or the constructor throws.
        _param = new HiParm_RegistryValueExist();
        
        //try to build the HiParm_RegistryValueExist
        try
        {
            // The XML must describe a HiParm_RegistryValueExist, or the cast throws an unwrapped
            // ClassCastException.
            _param = (HiParm_RegistryValueExist) AbstractSchema.readXML
                                                  (param.getContent());
        }
        catch(SAXException e)
        {
            // The exception is logged before being wrapped, so it is recorded even if the caller
            // swallows ConsoleException.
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
     * Return the reference to the hi_lib schema object.
     * This method is used when the object need to be build into its 
     * xml representation.
     *
     * @return a reference to its parameter object
     */
    public HiParm_RegistryValueExist getSchemaObject()
    {
        // This returns the live reference used for serialization, not a copy.
        return _param;
    }


    // 
    // methods for its parameter object
    //    
    
    /**
     * Returns the name of a single value
     *
     * @return the name to be set
     */    
    public String getValueFullPathName()
    {
        return _param.getValueFullPathName();
    }

    
    /**
     * Set the value's name to be set
     *
     * @param value the name to be set
     */       
    public void setValueFullPathName(String value)
    {
        _param.setValueFullPathName(value);
    }
    
    
    private HiParm_RegistryValueExist createParam()
    {
        HiParm_RegistryValueExist param = 
            new HiParm_RegistryValueExist();
            
        param.setValueFullPathName("");
            
        return param;
    }
    
}
