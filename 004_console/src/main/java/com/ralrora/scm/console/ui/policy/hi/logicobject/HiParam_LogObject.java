/*
 * Edits one HiParm_Log schema object, exposing its message and a severity that is optional with a
 * default behind it. The object comes from parsed XML, from defaults with an empty message, or
 * from a given instance kept by reference. The setters compare the new value with the current
 * effective one and return whether they wrote it.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_Log;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_LogObject
{
	private HiParm_Log _param;

	public HiParam_LogObject(UnknownContent param) throws ConsoleException
	{
		_param = new HiParm_Log();
		try
		{
			// Checked parse failures are logged and rethrown as ConsoleException; an object of
			// another type fails the cast uncaught.
			_param = (HiParm_Log)AbstractSchema.readXML(param.getContent());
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

	public HiParam_LogObject()
	{
	     _param = createParam();
	}
	
	/** private method **/
	private HiParm_Log createParam()
	{
	    HiParm_Log parm = new HiParm_Log();
	    
        parm.setMessage("");

        return parm;
	}
	
	public HiParam_LogObject(HiParm_Log param)
	{
		_param = param;
	}

	public HiParm_Log getSchemaObject()
	{
		return _param;
	}

	public Integer getSeverity()
	{
	    Integer value = _param.getOptSeverity();
	    // When no explicit severity is set, the default severity is reported instead, so callers
	    // see the value in effect.
	    if(value == null) value = _param.getDefSeverity();
	    return value;
	}
	
	/** setSeverity
	 *  Return value details:
	 *  true means really change something
	 *  false means no change
	 */
	public boolean setSeverity(Integer newValue)
	{
	    Integer oldValue = getSeverity();
	    // The comparison is against the effective severity. With no explicit severity and a
	    // default of 2, setSeverity(2) returns false and leaves the optional value unset when
	    // compareTwoObject returns 0, while setSeverity(3) stores 3 and returns true.
	    if(PolicyHandler.compareTwoObject(oldValue, newValue) == 0) return false;

	    _param.setOptSeverity(newValue);
	    return true;
	}
	
	public String getMessage()
	{
	    return _param.getMessage();
	}
	
	/** setMessage
	 *  Return value details:
	 *  true means really change something
	 *  false means no change
	 */
	public boolean setMessage(String newValue)
	{
	    String oldValue = getMessage();
	    if(PolicyHandler.compareTwoObject(oldValue, newValue) == 0) return false;

	    _param.setMessage(newValue);
	    return true;
	}
}
