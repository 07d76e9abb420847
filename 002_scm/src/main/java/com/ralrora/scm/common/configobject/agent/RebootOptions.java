package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds reboot prompt settings; the getDef* methods report defaults but are never applied to the
 * fields, so unset values export as absent.
 */
public class RebootOptions extends AbstractSchema 
{
  
	private Boolean promptUser;
	private String promptMessage;
	private Integer maxSnoozeCount;
	private Integer snoozeInterval;
	private Integer displayTimeout;
	
	public RebootOptions() {
		nameSpace = "agent";
		
	}
	
	@Override
	public String getObjectTypeName() {
		return "RebootOptions";
	}
	
	/**
	 * Default reported for PromptUser when it is unset; it is not written to the field or to the
	 * XML.
	 */
	public Boolean getDefPromptUser()
	{
		return Boolean.TRUE;
	}
	public Boolean getOptPromptUser()
	{
		return this.promptUser;
	}
	public void setOptPromptUser(Boolean promptUser)
	{
		this.promptUser = promptUser;
	}
	public String getOptPromptMessage()
	{
		return this.promptMessage;
	}
	public void setOptPromptMessage(String promptMessage)
	{
		this.promptMessage = promptMessage;
	}

	/**
	 * Defaults are new objects on each call, so compare them with equals, not ==.
	 */
	public Integer getDefMaxSnoozeCount()
	{
		return new Integer(5);
	}
	
	public Integer getOptMaxSnoozeCount()
	{
		return maxSnoozeCount;
	}
	public void setOptMaxSnoozeCount(Integer maxSnoozeCount)
	{
		this.maxSnoozeCount = maxSnoozeCount;
	}

	public Integer getDefSnoozeInterval()
	{
		return new Integer(5);
	}
	
	public Integer getOptSnoozeInterval()
	{
		return snoozeInterval;
	}
	public void setOptSnoozeInterval(Integer snoozeInterval)
	{
		this.snoozeInterval = snoozeInterval;
	}

	public Integer getDefDisplayTimeout()
	{
		return new Integer(60);
	}

	public Integer getOptDisplayTimeout()
	{
		return displayTimeout;
	}
	public void setOptDisplayTimeout(Integer displayTimeout)
	{
		this.displayTimeout = displayTimeout;
	}
	
	@Override
	public int getObjectType()
	{
		return 328045;
	}
	
	@Override
	public void validate() throws ValidationException
	{
		return;
	}
	
	public void importFromElement(Element e) throws ValidationException
	{
		String val;
	        
		if (!"RebootOptions".equals(e.getNodeName()))
		{
			throw new ValidationException
				("RebootOptions: can't import element("+e.getNodeName()+")!");
		}
	    
		// boolean attributes are stored as "1" / "0"
		val = XMLHelper.getAttribute(e,"PromptUser");
		if (val != null)
			promptUser = "1".equals(val)?Boolean.TRUE:Boolean.FALSE;
		    
		val = XMLHelper.getAttribute(e,"PromptMessage");
		if (val != null)
			this.promptMessage = val;
		    
		val = XMLHelper.getAttribute(e,"MaxSnoozeCount");
		if (val != null)
		{
			try
			{
				// A non-numeric value such as "5s" turns NumberFormatException into
				// ValidationException; the fields read before it have already been set.
				this.maxSnoozeCount = new Integer(val);
			}
			catch (Exception x)
			{
				throw new ValidationException
					("RebootOptions/MaxSnoozeCount: invalid attribute value:"+val+"!");
			}
		}
		    
		val = XMLHelper.getAttribute(e,"SnoozeInterval");
		if (val != null)
		{
			try
			{
				this.snoozeInterval = new Integer(val);
			}
			catch (Exception x)
			{
				throw new ValidationException
					("RebootOptions/SnoozeInterval: invalid attribute value:"+val+"!");
			}
		}
	    
		val = XMLHelper.getAttribute(e,"DisplayTimeout");
		if (val != null)
		{
			try
			{
				this.displayTimeout = new Integer(val);
			}
			catch (Exception x)
			{
				throw new ValidationException
					("RebootOptions/DisplayTimeout: invalid attribute value:"+val+"!");
			}
		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();

		Element e1,e2;
    
		e1 = doc.createElement("RebootOptions");
	    
		if (promptUser != null)
			e1.setAttribute("PromptUser",promptUser.booleanValue()?"1":"0");
	    
		if (promptMessage != null)
			e1.setAttribute("PromptMessage",promptMessage);
	    
		// Integers are written in decimal with toString, which matches new Integer(String) on
		// import.
		if (maxSnoozeCount != null)
			e1.setAttribute("MaxSnoozeCount",maxSnoozeCount.toString());
		if (snoozeInterval != null)
			e1.setAttribute("SnoozeInterval",snoozeInterval.toString());
		if (displayTimeout != null)
			e1.setAttribute("DisplayTimeout",displayTimeout.toString());
	    
		{
			Vector c = this.getChildren();
			for (int j = 0; j < c.size(); j++)
			{
				Transportable child = (Transportable)c.get(j);
				e2 = child.exportToElement(doc);
				e1.appendChild(e2);
			}
		}
	    
	    return e1;
	}
}
