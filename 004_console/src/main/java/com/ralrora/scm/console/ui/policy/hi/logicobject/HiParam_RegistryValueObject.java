package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_RegistryValue;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Describes an object to house a HiParm_RegistryValue object.
 *
 */
public class HiParam_RegistryValueObject
{
    //this is the parameter object
    private HiParm_RegistryValue _param;
    
    /**
     * Constructor - it creates an empty _param
     */    
    public HiParam_RegistryValueObject()
    {
        // The defaults are an empty name and data, EQUAL operator and DWORD type; the match-case
        // and offset options stay unset and fall back to their defaults.
        _param = createParam();
    }
    
    /**
     * Constructor - it is constructed with a XML representing of 
     * a hi0_lib HiParm_RegistryValue object.
     *
     * @param param the XML representing a HiParm_RegistryValue config object.
     *
     * @exception ConsoleException thrown when param is invalid.
     */    
    public HiParam_RegistryValueObject(UnknownContent param)
                                                throws ConsoleException 
    {
        // This is discarded when readXML succeeds; on failure the constructor throws.
        _param = new HiParm_RegistryValue();
        
        //Initialize its parameters
        try 
        {
            // A root element of another parameter type causes a ClassCastException, which is not
            // caught here.
            _param = (HiParm_RegistryValue) AbstractSchema.readXML(param.getContent());
        } 
        catch(SAXException e) 
        {
            // All three failures are logged, then wrapped in ConsoleException.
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
    
    private HiParm_RegistryValue createParam()
    {
        HiParm_RegistryValue param = new HiParm_RegistryValue();
        
        param.setValueFullPathName("");
        param.setData("");
        // Without an explicit operator, the comparison defaults to equality.
        param.setOperator(HiParm_RegistryValue.EQUAL);
        param.setValueType(HiParm_RegistryValue.DWORD);
        
        return param;
    }
    
    /**
     * Returns the parameter object which is HiParm_RegistryValue.
     *
     * @return the hi_lib HiParm_RegistryValue object.
     */    
    public HiParm_RegistryValue getSchemaObject()
    {
        return _param;
    }
            
    /**
     * Returns a registry full path name.
     *
     * @return the full path name.
     */    
    public String getValueFullPathName()
    {
        return _param.getValueFullPathName();
    }

    /**
     * Returns the registry key data.
     *
     * @return the registry key data.
     */    
    public String getData()
    {
        return _param.getData();
    }

    /**
     * Returns the registry key type.
     *
     * @return the registry type.
     */    
    public Integer getValueType()
    {
        return _param.getValueType();
    }

    /**
     * Returns the operator value.
     *
     * @return the operator value.
     */    
    public Integer getOperator()
    {
        return _param.getOperator();
    }

    /**
     * Returns a boolean which specifies whether the value should be case sensitive.
     *
     * @return a boolean specifying whether the value should be case sensitive.
     */    
    public boolean getOptMatchCase()
    {
    	// An unset option reads as the schema default, so callers always get a primitive and
    	// cannot tell "unset" from "set to the default".
    	if (_param.getOptMatchCase() == null)
    	{
    		//return default match case
    		return (_param.getDefMatchCase());
    	}
    	else
    	{
    		//return the match case if it is not null
    		return (_param.getOptMatchCase().booleanValue());
    	}
    }

    /**
     * Returns an integer which specifies where in the registry data to start the 
     * comparison.
     *
     * @return an integer which specifies where in the registry data to start the
     * comparison.
     */    
    public int getOptBinaryOffset()
    {
    	// An unset offset falls back to the schema default; once setOptBinaryOffset is called, the
    	// value is always stored explicitly.
    	if (_param.getOptBinaryOffset() == null)
    	{
    		//return the default binary offset
    		return (_param.getDefBinaryOffset());
    	}
    	else
    	{
    		//return the binary offset if it is not null
    		return (_param.getOptBinaryOffset().intValue());
    	}
    }

    /**
     * Sets the full path name of the registry value.
     *
     * @param value the full path name.
     */    
    public void setValueFullPathName(String value)
    {
        _param.setValueFullPathName(value);
    }

    /**
     * Sets the registry key data
     *
     * @param data the data value
     */
    public void setData(String data)
    {
        _param.setData(data);
    }
    
    /**
     * Sets the value type for the registry key, e.g.
     * HiParm_RegistryValue.DWORD
     * 
     * @param type the value type
     */    
    public void setValueType(Integer type)
    {
        _param.setValueType(type);
    }
    
    /**
     * Sets the operator for the registry value, e.g.
     * HiParm_RegistryValue.EQUAL
     *
     * @param op the operator value
     */    
    public void setOperator(Integer op)
    {
        _param.setOperator(op);
    }

    /**
     * Sets whether the comparison should be case sensitive
     *
     * @param isMatch whether or not to be case sensitive
     */    
    public void setOptMatchCase(boolean isMatch)
    {
  	    // Setting the option, even to the default value, makes it explicit, so the default is no
  	    // longer used.
  	    _param.setOptMatchCase(Boolean.valueOf(isMatch));
    }

    /**
     * Sets where in the registry data to start the comparison.
     *
     * @param offset the start offset of the comparison.
     */    
    public void setOptBinaryOffset(int offset)
    {
	    // The offset is stored as given; no range check is done here.
	    _param.setOptBinaryOffset(Integer.valueOf(offset));
    }
}
