/*
 * Holds reboot prompt and schedule settings for the agent namespace, and moves them to and from a
 * DOM element named RebootOptions. importFromElement reads each attribute that is present into a
 * nullable field. It turns "1"/"0" into booleans, digits into Integers, and the four coded
 * settings from their names into array indexes. exportToElement writes only the non-null fields
 * back the same way, then appends the exported element of each child returned by getChildren. The
 * getDef methods give fallback values that are kept apart from the fields and are not written to
 * XML by this class.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RebootOptions extends AbstractSchema 
{
  
	/**
	 * Each field stays null until it is set or imported, and a null field is left out of the
	 * exported element.
	 */
	private Boolean promptUser;
	private String promptMessage;
	private Integer maxSnoozeCount;
	private Integer snoozeInterval;
	private Integer displayTimeout;
	// The reboot schedule settings the profile compiler copies from the server RebootOptions. The
	// coded ones go to XML under the names the rpc RebootOptions uses for the same codes.
	private Integer rebootMethod, rebootSchedule, rebootDay, rebootMinutes, randomizeHours, promptType, countdown;
	private Boolean randomize, hardReboot, autoReboot, locked;
	/**
	 * Each coded field holds an index into one of these arrays, so changing the order of an array
	 * changes what stored codes mean in XML; for example, rebootDay 0 exports as TODAY and 1 as
	 * MONDAY.
	 */
	private static final String[] METHOD_NAMES = {"CLIENT", "SERVER", "NONE", "CUSTOM"};
	private static final String[] SCHEDULE_NAMES = {"NOW", "LATER"};
	private static final String[] DAY_NAMES = {"TODAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};
	private static final String[] PROMPT_TYPE_NAMES = {"COUNTDOWN", "SNOOZE"};
	
	public RebootOptions() {
		nameSpace = "agent";
		
	}
	
	@Override
	public String getObjectTypeName() {
		return "RebootOptions";
	}
	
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
	 * Defaults are built fresh on each call and are never copied into the fields, so
	 * getOptMaxSnoozeCount still returns null when nothing was set or imported.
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
	
	public void setOptRebootMethod(Integer value) { rebootMethod = value; }
	public void setOptRebootSchedule(Integer value) { rebootSchedule = value; }
	public void setOptRebootDay(Integer value) { rebootDay = value; }
	public void setOptRebootMinutes(Integer value) { rebootMinutes = value; }
	public void setOptRandomize(Boolean value) { randomize = value; }
	public void setOptRandomizeHours(Integer value) { randomizeHours = value; }
	public void setOptPromptType(Integer value) { promptType = value; }
	public void setOptCountdown(Integer value) { countdown = value; }
	public void setOptHardReboot(Boolean value) { hardReboot = value; }
	public void setOptAutoReboot(Boolean value) { autoReboot = value; }
	public void setOptLocked(Boolean value) { locked = value; }

	/**
	 * Maps a code to its name by index and rejects values outside 0 to length-1; for example,
	 * rebootSchedule 1 gives LATER, while 2 throws because SCHEDULE_NAMES has length 2. A null
	 * code would fail on intValue, so callers check for null first.
	 */
	private static String codeName(String attr, String[] names, Integer code) throws ValidationException
	{
		if (code.intValue() < 0 || code.intValue() >= names.length)
			throw new ValidationException("RebootOptions/" + attr + ": invalid attribute value:" + code + "!");
		return names[code.intValue()];
	}

	/**
	 * Linear search for an exact, case-sensitive match: "MONDAY" in DAY_NAMES returns 1, while
	 * "monday" throws ValidationException.
	 */
	private static Integer nameCode(String attr, String[] names, String val) throws ValidationException
	{
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(val))
				return Integer.valueOf(i);
		throw new ValidationException("RebootOptions/" + attr + ": invalid attribute value:" + val + "!");
	}

	/**
	 * Returns null when the attribute is absent rather than keeping any earlier value, and wraps a
	 * parse failure in ValidationException naming the attribute.
	 */
	private static Integer intValue(Element e, String attr) throws ValidationException
	{
		String val = XMLHelper.getAttribute(e, attr);
		try
		{
			return val == null ? null : Integer.valueOf(val);
		}
		catch (NumberFormatException x)
		{
			throw new ValidationException("RebootOptions/" + attr + ": invalid attribute value:" + val + "!");
		}
	}

	/**
	 * Any present value other than "1", including "true", reads as false.
	 */
	private static Boolean boolValue(Element e, String attr)
	{
		String val = XMLHelper.getAttribute(e, attr);
		return val == null ? null : Boolean.valueOf("1".equals(val));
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
	        
		// Checks the node name before any field is touched, so a wrong element leaves this object
		// unchanged.
		if (!"RebootOptions".equals(e.getNodeName()))
		{
			throw new ValidationException
				("RebootOptions: can't import element("+e.getNodeName()+")!");
		}
	    
		// boolean attributes are stored as "1" / "0"
		val = XMLHelper.getAttribute(e,"PromptUser");
		// From here through DisplayTimeout, an absent attribute keeps the field's current value.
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
				// A parse failure such as "5m" becomes a ValidationException, but fields already
				// read above keep their new values, so a failed import can leave the object partly
				// updated.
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

		val = XMLHelper.getAttribute(e, "RebootMethod");
		// Coded settings keep their old value when absent, but throw on any name not in their
		// array.
		if (val != null) rebootMethod = nameCode("RebootMethod", METHOD_NAMES, val);
		val = XMLHelper.getAttribute(e, "RebootSchedule");
		if (val != null) rebootSchedule = nameCode("RebootSchedule", SCHEDULE_NAMES, val);
		val = XMLHelper.getAttribute(e, "RebootDay");
		if (val != null) rebootDay = nameCode("RebootDay", DAY_NAMES, val);
		val = XMLHelper.getAttribute(e, "PromptType");
		if (val != null) promptType = nameCode("PromptType", PROMPT_TYPE_NAMES, val);
		// These go through intValue and boolValue, so unlike the fields above they are reset to
		// null when an imported element omits them.
		rebootMinutes = intValue(e, "RebootMinutes");
		randomizeHours = intValue(e, "RandomizeHours");
		countdown = intValue(e, "Countdown");
		randomize = boolValue(e, "Randomize");
		hardReboot = boolValue(e, "HardReboot");
		autoReboot = boolValue(e, "AutoReboot");
		locked = boolValue(e, "Locked");
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// Out-of-range codes passed to the setters are only caught by codeName below, which throws
		// after the element has been created but before it is returned.
		validate();

		Element e1,e2;
    
		e1 = doc.createElement("RebootOptions");
	    
		// Booleans are written as "1"/"0", the same form importFromElement reads back.
		if (promptUser != null)
			e1.setAttribute("PromptUser",promptUser.booleanValue()?"1":"0");
	    
		if (promptMessage != null)
			e1.setAttribute("PromptMessage",promptMessage);
	    
		if (maxSnoozeCount != null)
			e1.setAttribute("MaxSnoozeCount",maxSnoozeCount.toString());
		if (snoozeInterval != null)
			e1.setAttribute("SnoozeInterval",snoozeInterval.toString());
		if (displayTimeout != null)
			e1.setAttribute("DisplayTimeout",displayTimeout.toString());
		if (rebootMethod != null)
			e1.setAttribute("RebootMethod", codeName("RebootMethod", METHOD_NAMES, rebootMethod));
		if (rebootSchedule != null)
			e1.setAttribute("RebootSchedule", codeName("RebootSchedule", SCHEDULE_NAMES, rebootSchedule));
		if (rebootDay != null)
			e1.setAttribute("RebootDay", codeName("RebootDay", DAY_NAMES, rebootDay));
		if (promptType != null)
			e1.setAttribute("PromptType", codeName("PromptType", PROMPT_TYPE_NAMES, promptType));
		if (rebootMinutes != null)
			e1.setAttribute("RebootMinutes", rebootMinutes.toString());
		if (randomizeHours != null)
			e1.setAttribute("RandomizeHours", randomizeHours.toString());
		if (countdown != null)
			e1.setAttribute("Countdown", countdown.toString());
		if (randomize != null)
			e1.setAttribute("Randomize", randomize.booleanValue() ? "1" : "0");
		if (hardReboot != null)
			e1.setAttribute("HardReboot", hardReboot.booleanValue() ? "1" : "0");
		if (autoReboot != null)
			e1.setAttribute("AutoReboot", autoReboot.booleanValue() ? "1" : "0");
		if (locked != null)
			e1.setAttribute("Locked", locked.booleanValue() ? "1" : "0");
	    
		{
			// Children are nested under this element in getChildren order; each one must be
			// Transportable or the cast throws ClassCastException.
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
