package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_RegistryKeyExist;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Describes an object to house a HiParm_RegistryKeyExist object from the 
 * hi_lib interface
 */
public class HiParam_RegistryKeyExistObject
{
    
    //parameter object
    HiParm_RegistryKeyExist _param;    //The parameter object                        
    
    /**
     * Constructs a HiParam_RegistryKeyExistObject with an empty key name
     */    
    public HiParam_RegistryKeyExistObject()
    {
        // The key starts as an empty string rather than null, so getKey returns "" on a fresh
        // object.
        _param = createParam();                        
    }
    

    /**
     * Constructs a HiParam_RegistryKeyExistObject with the XML representing
     * a Hiparm_RegistryKeyExist object.
     *
     * @param param the xml representing a HiParm_RegistryKeyExist
     *
     * @exception ConsoleException thrown if the xml representing of the 
     * parameter cannot be used to build a HiParm_RegistryKeyExist configuration 
     * object
     */ 
    public HiParam_RegistryKeyExistObject(UnknownContent param) throws ConsoleException
    {
        
        // This default is overwritten on success; on any failure the constructor throws, so the
        // instance is never seen.
        _param = new HiParm_RegistryKeyExist();
        
        //
        // let's try to build the HiParm_RegistryKeyExist configuration 
        //object and assign it to _param
        //
        try
        {
            // The cast assumes the XML root is a HiParm_RegistryKeyExist; other content throws
            // ClassCastException, which is not wrapped.
            _param = (HiParm_RegistryKeyExist) AbstractSchema.readXML
                                                (param.getContent());
        }
        catch(SAXException e)
        {
            // Each failure is logged here before being rethrown, so callers should not log it
            // again.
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
    public HiParm_RegistryKeyExist getSchemaObject()
    {
        // This returns the live object, not a copy, so changes made through it show up in this
        // wrapper.
        return _param;            
    }


    // 
    // methods for its parameter object
    //
    
    /**
     * Returns the key name to be set
     *
     * @return a name of a registry key
     */
    public String getKey()
    {
        return _param.getKey();       
    }
    
    /**
     * Set the key name to be set
     *
     * @param key the name to be set
     */
    public void setKey(String key)
    {
        // This stores the value as given, with no trimming or null check.
        _param.setKey(key);     
    }
    
    private HiParm_RegistryKeyExist createParam()
    {
        HiParm_RegistryKeyExist param = 
            new HiParm_RegistryKeyExist(); 
            
        param.setKey("");
        return param;
    }
    
}
