/*
 * Wraps one HiParm_Popup schema object so the console can edit a popup: text, timeout, type, icon,
 * title, auto-dismiss and button choices. A new popup is taken from PolicyHandler's default popup
 * and falls back to a locally built one on any exception; the other constructor parses XML from an
 * UnknownContent. Several getters turn an unset value into a fixed answer, and the seconds-to-wait
 * pair uses -1 for unset in both directions.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_Popup;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class HiParam_PopupObject
{
    /**
     * This field is package-private, unlike the other wrappers' fields, so classes in this package
     * can reach the schema object directly.
     */
    HiParm_Popup _param;
    
    public HiParam_PopupObject()
    {
        try
        {
            Map<String, TopLevelObject> newObj = new HashMap<>();
            // The map is a fresh local, so it is dropped once getDefaultPopup returns.
            _param = PolicyHandler.getDefaultPopup(newObj);
        }
        catch(Exception e)
        {
            LoggerUtilities.logException( e );
            // Any failure, checked or not, is logged and replaced by a popup with only empty text
            // set.
            _param = createParam();
        }
    }
    
    public HiParam_PopupObject(UnknownContent param)
    throws ConsoleException
    {
        _param = new HiParm_Popup();
        
        try
        {
            _param = (HiParm_Popup)AbstractSchema.readXML(param.getContent());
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
    
    /** private method **/
    private HiParm_Popup createParam()
    {
        HiParm_Popup param = new HiParm_Popup();
        param.setText("");
        return param;
    }	
	
    public HiParm_Popup getSchemaObject()
    {
        return _param;
    }
    
    public String getText()
    {
        if(_param.getText() == null) return "";
        else return _param.getText();
    }
    
    public int getOptSecondsToWait()
    {
        // An unset timeout reads as -1, and setOptSecondsToWait(-1) stores null. So -1 round-trips
        // to unset and, for example, 30 round-trips to 30.
        if(_param.getOptSecondsToWait() == null) return -1;
        else return _param.getOptSecondsToWait();
    }
    
    public Integer getOptType()
    {
        return _param.getOptType();
    }
    
    public Integer getOptIcon()
    {
        return _param.getOptIcon();
    }
    
    public String getOptTitle()
    {
        return _param.getOptTitle();
    }
	
    public void setText(String text)
    {
        _param.setText(text);
    }
	
    public void setOptSecondsToWait(int seconds)
    {
        if(seconds == -1) _param.setOptSecondsToWait(null);
        else _param.setOptSecondsToWait(Integer.valueOf(seconds));
    }
	
    public void setOptType(Integer type)
    {
        _param.setOptType(type);
    }
	
    public void setOptIcon(Integer icon)
    {
        _param.setOptIcon(icon);
    }
	
    public void setOptTitle(String title)
    {
        _param.setOptTitle(title);
    }
    
    public void setDismiss(boolean dismiss)
    {
        _param.setOptEnableAutoDismiss(Boolean.valueOf(dismiss));
    }
    
    public boolean getDismiss()
    {
        Boolean enableDismiss = _param.getOptEnableAutoDismiss();
		
        // The explicit auto-dismiss flag wins, and the schema's default is consulted only when it
        // is unset. After setDismiss the explicit value is set, so the default is no longer read.
        if(enableDismiss == null)
            enableDismiss = _param.getDefEnableAutoDismiss();
		
        return enableDismiss.booleanValue();
    }
    
    public void setDefaultButton(Integer buttonName)
    {
        // The default-button pair maps to the button-when-timeout option, not to OptDefaultButton
        // below.
        _param.setOptButtonWhenTimeout(buttonName);
    }
    
    public Integer getDefaultButton()
    {
        return _param.getOptButtonWhenTimeout();
    }
    
	/**
	 * Getters and setters for the default button option
	 */
	public Integer getOptDefaultButton()
	{
		Integer defaultButton = _param.getOptDefaultButton();
		// An unset default button reads as BTN_OK, though nothing is written back to the schema
		// object.
		return (defaultButton != null) ? defaultButton : HiParm_Popup.BTN_OK;
	}

	public void setOptDefaultButton(Integer defaultVal)
	{
		_param.setOptDefaultButton(defaultVal);
	}

	public String getOptDefaultButtonValue()
	{
		String s = null;
		try
		{
			// A ValidationException is logged and the method then returns null.
			s = _param.getOptDefaultButtonValue();
		}
		catch(ValidationException e)
		{
			LoggerUtilities.logException(e);
		}
		return s;
	}

	public void setOptDefaultButtonValue(String defaultVal)
	{
		try
		{
			// A rejected value is logged and dropped; the caller gets no signal of the failure.
			_param.setOptDefaultButtonValue(defaultVal);
		}
		catch(ValidationException e)
		{
			LoggerUtilities.logException(e);
		}
	}
}
