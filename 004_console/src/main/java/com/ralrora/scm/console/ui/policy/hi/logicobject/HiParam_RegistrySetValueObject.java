package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_RegistrySetValue;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Describes an object to house a HiParm_RegistrySetValue object from 
 * the hi_lib interface.
 *
 */
public class HiParam_RegistrySetValueObject 
{
    //the parameter object
    private HiParm_RegistrySetValue _param;    
    

    /**
     * Constructs a HiParam_RegistrySetValueObject with an empty value name, 
     * empty data and with ValueType set to DWORD.
     *
     */        
    public HiParam_RegistrySetValueObject()
    {
        // The defaults are an empty name, empty data and DWORD type, so the getters return
        // non-null values before any set.
        _param = createParam();
    }
    
    
    /**
     * Constructs a HiParam_RegistrySetValueObject with the XML representing
     * a Hiparm_RegistrySetValue object.
     *
     * @param param the xml representing a HiParm_RegistrySetValue
     *
     * @exception ConsoleException thrown if the xml representing of the 
     * parameter cannot be used to build a HiParm_RegistrySetValue 
     * configuration object
     */
    public HiParam_RegistrySetValueObject(UnknownContent param)
                                          throws ConsoleException
    {
        
        // This is replaced by the parsed object or abandoned when the constructor throws.
        _param = new HiParm_RegistrySetValue();
        
        //
        // try to build the hi schema object of HiParm_RegistrySetValue
        //
        try
        {
            // The cast fails with an unwrapped ClassCastException if the XML describes a different
            // parameter type.
            _param = (HiParm_RegistrySetValue) AbstractSchema.readXML
                                               (param.getContent());
        }
        catch(SAXException e)
        {
            // All three parse failures are logged and wrapped the same way, so callers only need
            // to catch ConsoleException.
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
    public HiParm_RegistrySetValue getSchemaObject()
    {
        // This is the live object that gets serialized, so setters on this wrapper change what is
        // written out.
        return _param;
    }
    
    
    // 
    // methods for its parameter object
    //
    
    /**
     * Returns the name of the value to be set
     *
     * @return the name to be set
     */    
    public String getValueFullPathName()
    {
        return _param.getValueFullPathName();
    }

    
    /**
     * Returns the data to be set
     *
     * @return the data to be set
     */    
    public String getData()
    {
        return _param.getData();
    }
    
    
    /**
     * Returns the type of the value to be set
     *
     * @return the type to be set
     */    
    public Integer getValueType()
    {
        return _param.getValueType();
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

    
    /**
     * Set the value's data to be set
     *
     * @param data the data to be set
     */    
    public void setData(String data)
    {
        _param.setData(data);
    }
    
    
    /**
     * Set the value's type to be set
     *
     * @param type the value type, e.g. HiParm_RegistrySetValue.DWORD
     * 
     */    
    public void setValueType(Integer type)
    {
        _param.setValueType(type);
    }
    
    private HiParm_RegistrySetValue createParam()
    {
        //
        // build the default hi schema object
        //
        HiParm_RegistrySetValue param = 
            new HiParm_RegistrySetValue();
            
        param.setValueFullPathName("");
        param.setData("");
        // DWORD is the default type, so data entered without choosing a type is treated as a
        // DWORD.
        param.setValueType(HiParm_RegistrySetValue.DWORD);
        
        return param;
    }
    
}
