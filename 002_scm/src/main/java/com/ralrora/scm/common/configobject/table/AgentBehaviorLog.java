/*
 * Holds one agent behavior log record as a flat set of boxed fields and moves it between XML and
 * memory. Records come in from SAX parsing through initByAttributes or from a DOM element through
 * importFromElement. They go out as a DOM element through exportToElement or as raw UTF-8 bytes
 * through doSerialize, and both export paths call validate first, so the ten required fields must
 * be non-null. Setters refuse changes once the inherited read-only flag is set, and the getOpt
 * getters replace a null optional field with an empty string or zero. Children are written from
 * the inherited getChildren list, while placeSonObject stores nothing it is handed during parsing.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AgentBehaviorLog extends AbstractSchema{
	
	private static final long serialVersionUID = 1L;
	/**
	 * The ten fields from here down to severity are the ones that validate, initByAttributes and
	 * importFromElement insist on. They are null on a new object until set or parsed, so exporting
	 * a freshly constructed object fails in validate.
	 */
	private Long uSN; //required
	private String domainId;// required
	private String siteId; // required
	private String serverId; // required
	private String groupId;// required
	private String computerId; // required
	private Long timeStamp; // required
	private Integer eventId;// required
	private Long eventTime;// required
	private Integer severity; // required
	/**
	 * Fields from here down are optional. Parsing leaves them untouched when their attribute is
	 * absent, both export paths omit them while they are null, and their getOpt getters return a
	 * default instead of null.
	 */
	private String agentId; 
	private String hardwareKey; 
	private String hostName;
	private Integer action; 
	private Integer testMode; 
	private String description;
	private String vApiName; 
	private String encodedApiName; 
	private Long beginTime;
	private Long endTime; 
	private String ruleId; 
	private String ruleName; 
	private Long callerProcessId; 
	private String callerProcessName; 
	private Long callerReturnAddress; 
	private String callerReturnModuleName;
	private String parameter;
	private Integer alert; 
	private Integer sendSnmpTrap;
	private String userName;
	private String domainName;
	
	public AgentBehaviorLog()
	{
		super();
		// Inherited field that doSerialize writes as the NameSpace attribute whenever it is
		// non-blank, so serialized records carry table unless the value is changed later;
		// exportToElement does not write it.
		nameSpace = "table";
	}
	
	/**
	 * Returns the same text that importFromElement requires as the element name and that both
	 * export methods use as the tag name.
	 */
	public String getObjectTypeName()
	{
		return "AgentBehaviorLog";
	}
	
	/**
	 * Getters for required fields return the raw boxed value, so they give null until the field
	 * has been set or parsed.
	 */
	public Long getUSN()
	{
		return uSN;
	}

	/**
	 * Every setter in this class follows this pattern. It throws java.lang.Error, not a checked
	 * exception, when isReadonly reports true, and otherwise stores the value as given, null
	 * included, with no range or format check. A null placed in a required field is only caught
	 * later, when validate runs during export.
	 */
	public void setUSN(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		uSN = value;
	}
	
	public String getDomainId()
	{
		return domainId;
	}

	public void setDomainId(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		domainId = value;
	}
	
	public String getSiteId()
	{
		return siteId;
	}

	public void setSiteId(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		siteId = value;
	}
	
	public String getServerId()
	{
		return serverId;
	}

	public void setServerId(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		serverId = value;
	}
	
	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		groupId = value;
	}
	
	public String getComputerId()
	{
		return computerId;
	}

	public void setComputerId(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		computerId = value;
	}
	
	public Long getTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		timeStamp= value;
	}
	
	public Integer getEventId()
	{
		return eventId;
	}

	public void setEventId(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		eventId = value;
	}
	
	public Long getEventTime()
	{
		return eventTime;
	}

	public void setEventTime(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		eventTime = value;
	}
	
	public Integer getSeverity()
	{
		return severity;
	}

	public void setSeverity(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		severity = value;
	}
	
	/**
	 * The getOpt getters hide null: string fields come back as an empty string and numeric ones as
	 * 0 or 0L. A caller therefore cannot tell an absent attribute from one set to that value; for
	 * example, a record parsed without Action reports getOptAction() as 0, exactly as Action="0"
	 * would.
	 */
	public String getOptAgentId()
	{
		// Only null is replaced; a stored empty string is returned as it is.
		if (agentId == null) return "";
		return agentId;
	}

	/**
	 * Passing null clears the field, which drops the AgentId attribute from both exportToElement
	 * and doSerialize output.
	 */
	public void setOptAgentId(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		agentId = value;
	}
	
	public String getOptHardwareKey()
	{
		if (hardwareKey == null) return "";
		return hardwareKey;
	}

	public void setOptHardwareKey(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		hardwareKey = value;
	}
	
	public String getOptHostName()
	{
		if (hostName == null) return "";
		return hostName;
	}

	public void setOptHostName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		hostName = value;
	}
	
	public Integer getOptAction()
	{
		if (action == null) return 0;
		return action;
	}

	public void setOptAction(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		action = value;
	}
	
	public Integer getOptTestMode()
	{
		if (testMode == null) return 0;
		return testMode;
	}

	public void setOptTestMode(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		testMode = value;
	}
	
	public String getOptDescription()
	{
		if (description == null) return "";
		return description;
	}

	public void setOptDescription(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		description = value;
	}
	
	public String getOptVApiName()
	{
		if (vApiName == null) return "";
		return vApiName;
	}

	public void setOptVApiName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		vApiName = value;
	}
	
	public String getOptEncodedApiName()
	{
		if (encodedApiName == null) return "";
		return encodedApiName;
	}

	public void setOptEncodedApiName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		encodedApiName = value;
	}
	
	public Long getOptBeginTime()
	{
		// The literal must be 0L so it boxes to Long; a plain 0 would box to Integer and would not
		// compile as a Long return value.
		if (beginTime == null) return 0L;
		return beginTime;
	}

	public void setOptBeginTime(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		beginTime = value;
	}
	
	public Long getOptEndTime()
	{
		if (endTime == null) return 0L;
		return endTime;
	}

	public void setOptEndTime(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		endTime = value;
	}
	
	public String getOptRuleId()
	{
		if (ruleId == null) return "";
		return ruleId;
	}

	public void setOptRuleId(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		ruleId = value;
	}
	
	public String getOptRuleName()
	{
		if (ruleName == null) return "";
		return ruleName;
	}

	public void setOptRuleName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		ruleName = value;
	}
	
	public Long getOptCallerProcessId()
	{
		if (callerProcessId == null) return 0L;
		return callerProcessId;
	}

	public void setOptCallerProcessId(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		callerProcessId = value;
	}
	
	public String getOptCallerProcessName()
	{
		if (callerProcessName == null) return "";
		return callerProcessName;
	}

	public void setOptCallerProcessName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		callerProcessName = value;
	}
	
	public Long getOptCallerReturnAddress()
	{
		if (callerReturnAddress == null) return 0L;
		return callerReturnAddress;
	}

	public void setOptCallerReturnAddress(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		callerReturnAddress = value;
	}
	
	public String getOptCallerReturnModuleName()
	{
		if (callerReturnModuleName == null) return "";
		return callerReturnModuleName;
	}

	public void setOptCallerReturnModuleName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		callerReturnModuleName = value;
	}
	
	public String getOptParameter()
	{
		if (parameter == null) return "";
		return parameter;
	}

	public void setOptParameter(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		parameter = value;
	}
	
	public Integer getOptAlert()
	{
		if (alert == null) return 0;
		return alert;
	}

	public void setOptAlert(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		alert = value;
	}
	
	public Integer getOptSendSnmpTrap()
	{
		if (sendSnmpTrap == null) return 0;
		return sendSnmpTrap;
	}

	public void setOptSendSnmpTrap(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		sendSnmpTrap = value;
	}
	
	public String getOptUserName()
	{
		if (userName == null) return "";
		return userName;
	}

	public void setOptUserName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		userName = value;
	}
	
	public String getOptDomainName()
	{
		if (domainName == null) return "";
		return domainName;
	}

	public void setOptDomainName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		domainName = value;
	}
	
	/**
	 * Returns a fixed code that does not depend on any field of the record.
	 */
	public int getObjectType()
	{
		return 196630;
	}
	
	/**
	 * Checks only that the required fields are non-null, in declaration order, and stops at the
	 * first missing one, so the message names just that field. Content is not checked, so an empty
	 * DomainId or a negative USN passes.
	 */
	public void validate() throws ValidationException
	{
		if (uSN == null)
			throw new ValidationException("AgentBehaviorLog/USN: attribute is required!");
		if (domainId == null)
			throw new ValidationException("AgentBehaviorLog/DomainId: attribute is required!");
		if (siteId == null)
			throw new ValidationException("AgentBehaviorLog/SiteId: attribute is required!");
		if (serverId == null)
			throw new ValidationException("AgentBehaviorLog/ServerId: attribute is required!");
		if (groupId == null)
			throw new ValidationException("AgentBehaviorLog/GroupId: attribute is required!");
		if (computerId == null)
			throw new ValidationException("AgentBehaviorLog/ComputerId: attribute is required!");
		if (timeStamp == null)
			throw new ValidationException("AgentBehaviorLog/TimeStamp: attribute is required!");
		if (eventId == null)
			throw new ValidationException("AgentBehaviorLog/EventId: attribute is required!");
		if (eventTime == null)
			throw new ValidationException("AgentBehaviorLog/EventTime: attribute is required!");
		if (severity == null)
			throw new ValidationException("AgentBehaviorLog/Severity: attribute is required!");
	}

	/**
	 * Called during SAX parsing with a nested object. The body keeps no reference to it, so this
	 * class does not record children handed over this way.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		// nothing to do with
	}
	
	/**
	 * Text between the tags is dropped, because every value of this record travels as an
	 * attribute.
	 */
	public void putTextContent(String tContent) throws SAXException 
	{
		// nothing to do with
	}
	
	/**
	 * Fills the fields from a SAX start tag's attributes, required ones first in declaration order
	 * and then optional ones. A missing required attribute or a number that does not parse is
	 * raised as ValidationException inside the try, and the outer catch rewraps it as SAXException
	 * with the ValidationException as its cause. Fields assigned before the failing attribute keep
	 * their new values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try
		{
			String value = attris.getValue("USN");
			// Presence is the only test for a required attribute. An empty value passes here,
			// although for a numeric field it then fails to parse below.
			if (value == null)
				throw new ValidationException("AgentBehaviorLog/USN: attribute is required!");
			{
				try 
				{
					// Long.valueOf accepts an optional sign followed by decimal digits only. "42"
					// gives 42L, while " 42", "4.2" or "0x2A" throw NumberFormatException, which
					// the catch turns into a ValidationException naming USN and quoting the bad
					// text.
					uSN = Long.valueOf(value);
				
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			// String attributes are copied exactly as given, without trimming or any format check.
			value = attris.getValue("DomainId");
			if (value == null)
				throw new ValidationException("AgentBehaviorLog/DomainId: attribute is required!");
			{
				domainId = value;
			}
			
			value = attris.getValue("SiteId");
			if (value == null)
				throw new ValidationException("AgentBehaviorLog/SiteId: attribute is required!");
			{
				siteId = value;
			}
			
			value = attris.getValue("ServerId");
			if (value == null)
				throw new ValidationException("AgentBehaviorLog/ServerId: attribute is required!");
			{
				serverId = value;
			}
			
			value = attris.getValue("GroupId");
			if (value == null)
				throw new ValidationException("AgentBehaviorLog/GroupId: attribute is required!");
			{
				groupId = value;
			}
			
			value = attris.getValue("ComputerId");
			if (value == null)
				throw new ValidationException("AgentBehaviorLog/ComputerId: attribute is required!");
			{
				computerId = value;
			}
			
			// TimeStamp and EventTime are stored as plain Long numbers, with no unit conversion or
			// range check.
			value = attris.getValue("TimeStamp");
			if (value == null)
				throw new ValidationException("AgentBehaviorLog/TimeStamp: attribute is required!");
			{
				try 
				{
					timeStamp = Long.valueOf(value);
				
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			value = attris.getValue("EventId");
			if (value == null)
				throw new ValidationException("AgentBehaviorLog/EventId: attribute is required!");
			{
				try 
				{
					// EventId and Severity are parsed as Integer, so a value above 2147483647,
					// such as 3000000000, is rejected here even though the same digits would be
					// accepted for a Long field.
					eventId = Integer.valueOf(value);
				
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
				}
				
			}
			
			value = attris.getValue("EventTime");
			if (value == null)
				throw new ValidationException("AgentBehaviorLog/EventTime: attribute is required!");
			{
				try 
				{
					eventTime = Long.valueOf(value);
				
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			value = attris.getValue("Severity");
			if (value == null)
				throw new ValidationException("AgentBehaviorLog/Severity: attribute is required!");
			{
				try 
				{
					severity= Integer.valueOf(value);
				
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			// From here on, an absent attribute leaves the field as it was instead of resetting it
			// to null. Reusing an object that already holds values therefore keeps the old
			// optional values for any attribute not present.
			value = attris.getValue("AgentId");
			if (value != null)
			{
				agentId = value;
			}
			
			value = attris.getValue("HardwareKey");
			if (value != null)
			{
				hardwareKey = value;
			}
			
			value = attris.getValue("HostName");
			if (value != null)
			{
				hostName = value;
			}
			
			// A present but unparsable optional number still aborts the whole call; only the
			// absence of the attribute is tolerated.
			value = attris.getValue("Action");
			if (value != null)
			{
				try
				{
					action = Integer.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/Action: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/Action: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			value = attris.getValue("TestMode");
			if (value != null)
			{
				try
				{
					testMode= Integer.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/TestMode: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/TestMode: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			value = attris.getValue("Description");
			if (value != null)
			{
				description = value;
			}
			
			value = attris.getValue("VApiName");
			if (value != null)
			{
				vApiName = value;
			}
			
			value = attris.getValue("EncodedApiName");
			if (value != null)
			{
				encodedApiName = value;
			}
			
			value = attris.getValue("BeginTime");
			if (value != null)
			{
				try
				{
					beginTime= Long.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/BeginTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/BeginTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
				
			}
			
			value = attris.getValue("EndTime");
			if (value != null)
			{
				try
				{
					endTime = Long.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			value = attris.getValue("RuleId");
			if (value != null)
			{
				ruleId = value;
			}
			
			value = attris.getValue("RuleName");
			if (value != null)
			{
				ruleName = value;
			}
			
			value = attris.getValue("CallerProcessId");
			if (value != null)
			{
				try
				{
					callerProcessId = Long.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/CallerProcessId: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/CallerProcessId: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			value = attris.getValue("CallerProcessName");
			if (value != null)
			{
				callerProcessName= value;
			}
			
			value = attris.getValue("CallerReturnAddress");
			if (value != null)
			{
				try
				{
					// Parsed as signed base-10 text, so the attribute must be written in decimal,
					// and a value above 9223372036854775807 is rejected.
					callerReturnAddress= Long.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/CallerReturnAddress: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/CallerReturnAddress: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			value = attris.getValue("CallerReturnModuleName");
			if (value != null)
			{
				callerReturnModuleName= value;
			}
			
			value = attris.getValue("Parameter");
			if (value != null)
			{
				parameter= value;
			}
			
			value = attris.getValue("Alert");
			if (value != null)
			{
				try
				{
					alert= Integer.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/Alert: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/Alert: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			value = attris.getValue("SendSnmpTrap");
			if (value != null)
			{
				try
				{
					sendSnmpTrap= Integer.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("AgentBehaviorLog/SendSnmpTrap: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("AgentBehaviorLog/SendSnmpTrap: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			value = attris.getValue("UserName");
			if (value != null)
			{
				userName = value;
			}
			
			value = attris.getValue("DomainName");
			if (value != null)
			{
				domainName = value;
			}
		}
		catch (RuntimeException e)
		{
			// Wrapping keeps the original exception as the cause, so the field-specific message of
			// a ValidationException stays reachable through getCause.
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Delegates unchanged to the inherited flag that every setter here checks through isReadonly.
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}
	/**
	 * No cross-field rule is enforced, so for instance a BeginTime later than EndTime is accepted.
	 */
	public void checkIntegrity() throws SAXException{}
	
	/**
	 * DOM counterpart of initByAttributes, with the same field order, required set and parse
	 * rules. Failures surface directly as ValidationException rather than SAXException. The name
	 * test compares against getNodeName, which returns the qualified name, so a prefixed element
	 * such as t:AgentBehaviorLog is refused.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"AgentBehaviorLog".equals(element.getNodeName()))
			throw new ValidationException("AgentBehaviorLog: can't import element(" + element.getNodeName() + ")!");
		
		// A null from XMLHelper.getAttribute is treated as the attribute being missing.
		String value = XMLHelper.getAttribute(element, "USN");
		if (value == null)
			throw new ValidationException("AgentBehaviorLog/USN: attribute is required!");
		{
			try 
			{
				uSN = Long.valueOf(value);
			
			}
			catch (RuntimeException e)
			{
				throw new ValidationException("AgentBehaviorLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		value = XMLHelper.getAttribute(element, "DomainId");
		if (value == null)
			throw new ValidationException("AgentBehaviorLog/DomainId: attribute is required!");
		{
			domainId = value;
		}
		
		value = XMLHelper.getAttribute(element, "SiteId");
		if (value == null)
			throw new ValidationException("AgentBehaviorLog/SiteId: attribute is required!");
		{
			siteId = value;
		}
		
		value = XMLHelper.getAttribute(element, "ServerId");
		if (value == null)
			throw new ValidationException("AgentBehaviorLog/ServerId: attribute is required!");
		{
			serverId = value;
		}
		
		value = XMLHelper.getAttribute(element, "GroupId");
		if (value == null)
			throw new ValidationException("AgentBehaviorLog/GroupId: attribute is required!");
		{
			groupId = value;
		}
		
		value = XMLHelper.getAttribute(element, "ComputerId");
		if (value == null)
			throw new ValidationException("AgentBehaviorLog/ComputerId: attribute is required!");
		{
			computerId = value;
		}
		
		value = XMLHelper.getAttribute(element, "TimeStamp");
		if (value == null)
			throw new ValidationException("AgentBehaviorLog/TimeStamp: attribute is required!");
		{
			try 
			{
				timeStamp = Long.valueOf(value);
			
			}
			catch (RuntimeException e)
			{
				throw new ValidationException("AgentBehaviorLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		value = XMLHelper.getAttribute(element, "EventId");
		if (value == null)
			throw new ValidationException("AgentBehaviorLog/EventId: attribute is required!");
		{
			try 
			{
				eventId = Integer.valueOf(value);
			
			}
			catch (RuntimeException e)
			{
				throw new ValidationException("AgentBehaviorLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "EventTime");
		if (value == null)
			throw new ValidationException("AgentBehaviorLog/EventTime: attribute is required!");
		{
			try 
			{
				eventTime = Long.valueOf(value);
			
			}
			catch (RuntimeException e)
			{
				throw new ValidationException("AgentBehaviorLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		value = XMLHelper.getAttribute(element, "Severity");
		if (value == null)
			throw new ValidationException("AgentBehaviorLog/Severity: attribute is required!");
		{
			try 
			{
				severity = Integer.valueOf(value);
			
			}
			catch (RuntimeException e)
			{
				throw new ValidationException("AgentBehaviorLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "AgentId");
		if (value != null)
		{
			agentId = value;
		}
		
		value = XMLHelper.getAttribute(element, "HardwareKey");
		if (value != null)
		{
			hardwareKey = value;
		}
		
		value = XMLHelper.getAttribute(element, "HostName");
		if (value != null)
		{
			hostName = value;
		}
		
		// Optional numbers here use a single catch of Exception, which covers the same
		// NumberFormatException as the paired catches in initByAttributes, so the resulting
		// messages have the same form.
		value = XMLHelper.getAttribute(element, "Action");
		if (value != null)
		{
			try
			{
				action = Integer.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/Action: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		value = XMLHelper.getAttribute(element, "TestMode");
		if (value != null)
		{
			try
			{
				testMode = Integer.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/TestMode: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
			
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
		{
			description = value;
		}
		
		value = XMLHelper.getAttribute(element, "VApiName");
		if (value != null)
		{
			vApiName = value;
		}
		
		value = XMLHelper.getAttribute(element, "EncodedApiName");
		if (value != null)
		{
			encodedApiName = value;
		}
		
		value = XMLHelper.getAttribute(element, "BeginTime");
		if (value != null)
		{
			try
			{
				beginTime= Long.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/BeginTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
			
		}
		
		value = XMLHelper.getAttribute(element, "EndTime");
		if (value != null)
		{
			try
			{
				endTime = Long.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		value = XMLHelper.getAttribute(element, "RuleId");
		if (value != null)
		{
			ruleId = value;
		}
		
		value = XMLHelper.getAttribute(element, "RuleName");
		if (value != null)
		{
			ruleName = value;
		}
		
		value = XMLHelper.getAttribute(element, "CallerProcessId");
		if (value != null)
		{
			try
			{
				callerProcessId = Long.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/CallerProcessId: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		value = XMLHelper.getAttribute(element, "CallerProcessName");
		if (value != null)
		{
			callerProcessName= value;
		}
		
		value = XMLHelper.getAttribute(element, "CallerReturnAddress");
		if (value != null)
		{
			try
			{
				callerReturnAddress= Long.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/CallerReturnAddress: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		value = XMLHelper.getAttribute(element, "CallerReturnModuleName");
		if (value != null)
		{
			callerReturnModuleName= value;
		}
		
		value = XMLHelper.getAttribute(element, "Parameter");
		if (value != null)
		{
			parameter= value;
		}
		
		value = XMLHelper.getAttribute(element, "Alert");
		if (value != null)
		{
			try
			{
				alert= Integer.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/Alert: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		value = XMLHelper.getAttribute(element, "SendSnmpTrap");
		if (value != null)
		{
			try
			{
				sendSnmpTrap= Integer.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("AgentBehaviorLog/SendSnmpTrap: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "UserName");
		if (value != null)
		{
			userName = value;
		}
		
		value = XMLHelper.getAttribute(element, "DomainName");
		if (value != null)
		{
			domainName = value;
		}
	}
	
	/**
	 * Calls validate first, so the required fields below are non-null once it returns, while
	 * optional fields become attributes only when non-null. No NameSpace attribute is written
	 * here, unlike in doSerialize.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		
		// The element is created by the given Document but not attached to it, so placing it in
		// the tree is left to the caller.
		Element element = doc.createElement("AgentBehaviorLog");
		if (uSN != null)
		{
			// Numbers are written in base 10 through toString, which Long.valueOf and
			// Integer.valueOf in the import methods read back to the same value.
			element.setAttribute("USN", uSN.toString());
		}
		if (domainId != null)
		{
			element.setAttribute("DomainId", domainId);
		}
		if (siteId != null)
		{
			element.setAttribute("SiteId", siteId);
		}
		if (serverId != null)
		{
			element.setAttribute("ServerId", serverId);
		}
		if (groupId != null)
		{
			element.setAttribute("GroupId", groupId);
		}
		if (computerId != null)
		{
			element.setAttribute("ComputerId", computerId);
		}
		if (timeStamp != null)
		{
			element.setAttribute("TimeStamp", timeStamp.toString());
		}
		if (eventId != null)
		{
			element.setAttribute("EventId", eventId.toString());
		}
		if (eventTime != null)
		{
			element.setAttribute("EventTime", eventTime.toString());
		}
		if (severity != null)
		{
			element.setAttribute("Severity", severity.toString());
		}
		if (agentId != null)
		{
			element.setAttribute("AgentId", agentId);
		}
		if (hardwareKey != null)
		{
			element.setAttribute("HardwareKey", hardwareKey);
		}
		if (hostName != null)
		{
			element.setAttribute("HostName", hostName);
		}
		if (action != null)
		{
			element.setAttribute("Action", action.toString());
		}
		if (testMode != null)
		{
			element.setAttribute("TestMode", testMode.toString());
		}
		if (description != null)
		{
			element.setAttribute("Description", description);
		}
		if (vApiName != null)
		{
			element.setAttribute("VApiName", vApiName);
		}
		if (encodedApiName != null)
		{
			element.setAttribute("EncodedApiName", encodedApiName);
		}
		if (beginTime != null)
		{
			element.setAttribute("BeginTime", beginTime.toString());
		}
		if (endTime != null)
		{
			element.setAttribute("EndTime", endTime.toString());
		}
		if (ruleId != null)
		{
			element.setAttribute("RuleId", ruleId);
		}
		if (ruleName != null)
		{
			element.setAttribute("RuleName", ruleName);
		}
		if (callerProcessId != null)
		{
			element.setAttribute("CallerProcessId", callerProcessId.toString());
		}
		if (callerProcessName != null)
		{
			element.setAttribute("CallerProcessName", callerProcessName);
		}
		if (callerReturnAddress != null)
		{
			element.setAttribute("CallerReturnAddress", callerReturnAddress.toString());
		}
		if (callerReturnModuleName != null)
		{
			element.setAttribute("CallerReturnModuleName", callerReturnModuleName);
		}
		if (parameter != null)
		{
			element.setAttribute("Parameter", parameter);
		}
		if (alert != null)
		{
			element.setAttribute("Alert", alert.toString());
		}
		if (sendSnmpTrap != null)
		{
			element.setAttribute("SendSnmpTrap", sendSnmpTrap.toString());
		}
		if (userName != null)
		{
			element.setAttribute("UserName", userName);
		}
		if (domainName != null)
		{
			element.setAttribute("DomainName", domainName);
		}
		
		// Each child is cast to Transportable, so a child of any other type throws
		// ClassCastException. A child whose own exportToElement throws ValidationException stops
		// the loop, and the exception propagates out of this method.
		Vector<?> v = getChildren();
		
		for (int i = 0; i < v.size(); i++) 
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	/**
	 * Writes the record as XML text straight to the stream instead of building a DOM: a start tag
	 * with one attribute per non-null field, then either a self-closing end or the children
	 * followed by a closing tag. Because validate runs before the first write, a missing required
	 * field leaves the stream untouched.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			validate();
			
			// Each attribute is followed by a space, and trim removes the last one before writing.
			// A record with only the required fields set and no children comes out as
			// <AgentBehaviorLog USN="1" DomainId="d" ... Severity="2" NameSpace="table"/>.
			StringBuffer strAttrs = new StringBuffer("<AgentBehaviorLog ");
			if (uSN != null)
			{
				// Numeric values go out through toString without checkXMLContent, since they hold
				// only digits and an optional minus sign. String values pass through
				// checkXMLContent before being placed between the quotes.
				strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
			}
			if (domainId != null)
			{
				strAttrs.append("DomainId=\"").append(checkXMLContent(domainId)).append("\" ");
			}
			if (siteId != null)
			{
				strAttrs.append("SiteId=\"").append(checkXMLContent(siteId)).append("\" ");
			}
			if (serverId != null)
			{
				strAttrs.append("ServerId=\"").append(checkXMLContent(serverId)).append("\" ");
			}
			if (groupId != null)
			{
				strAttrs.append("GroupId=\"").append(checkXMLContent(groupId)).append("\" ");
			}
			if (computerId != null)
			{
				strAttrs.append("ComputerId=\"").append(checkXMLContent(computerId)).append("\" ");
			}
			if (timeStamp != null)
			{
				strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");
			}
			if (eventId != null)
			{
				strAttrs.append("EventId=\"").append(eventId.toString()).append("\" ");
			}
			if (eventTime != null)
			{
				strAttrs.append("EventTime=\"").append(eventTime.toString()).append("\" ");
			}
			if (severity != null)
			{
				strAttrs.append("Severity=\"").append(severity.toString()).append("\" ");
			}
			if (agentId != null) 
			{
				strAttrs.append("AgentId=\"").append(checkXMLContent(agentId)).append("\" ");
			}
			
			if (hardwareKey != null)
			{
				strAttrs.append("HardwareKey=\"").append(checkXMLContent(hardwareKey)).append("\" ");
			}
			
			if (hostName != null)
			{
				strAttrs.append("HostName=\"").append(checkXMLContent(hostName)).append("\" ");
			}
			if (action != null)
			{
				strAttrs.append("Action=\"").append(action.toString()).append("\" ");
			}
			if (testMode != null)
			{
				strAttrs.append("TestMode=\"").append(testMode.toString()).append("\" ");
			}
			if (description != null)
			{
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			}
			if (vApiName != null)
			{
				strAttrs.append("VApiName=\"").append(checkXMLContent(vApiName)).append("\" ");
			}
			if (encodedApiName != null)
			{
				strAttrs.append("EncodedApiName=\"").append(checkXMLContent(encodedApiName)).append("\" ");
			}
			if (beginTime != null)
			{
				strAttrs.append("BeginTime=\"").append(beginTime.toString()).append("\" ");
			}
			if (endTime != null)
			{
				strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");
			}
			if (ruleId != null)
			{
				strAttrs.append("RuleId=\"").append(checkXMLContent(ruleId)).append("\" ");
			}
			if (ruleName != null)
			{
				strAttrs.append("RuleName=\"").append(checkXMLContent(ruleName)).append("\" ");
			}
			if (callerProcessId != null)
			{
				strAttrs.append("CallerProcessId=\"").append(callerProcessId.toString()).append("\" ");
			}
			if (callerProcessName != null)
			{
				strAttrs.append("CallerProcessName=\"").append(checkXMLContent(callerProcessName)).append("\" ");
			}
			if (callerReturnAddress != null)
			{
				strAttrs.append("CallerReturnAddress=\"").append(callerReturnAddress.toString()).append("\" ");
			}
			if (callerReturnModuleName != null)
			{
				strAttrs.append("CallerReturnModuleName=\"").append(checkXMLContent(callerReturnModuleName)).append("\" ");
			}
			if (parameter != null)
			{
				strAttrs.append("Parameter=\"").append(checkXMLContent(parameter)).append("\" ");
			}		
			if (alert != null)
			{
				strAttrs.append("Alert=\"").append(alert.toString()).append("\" ");
			}
			if (sendSnmpTrap != null)
			{
				strAttrs.append("SendSnmpTrap=\"").append(sendSnmpTrap.toString()).append("\" ");
			}
			if (userName != null)
			{
				strAttrs.append("UserName=\"").append(checkXMLContent(userName)).append("\" ");
			}
			if (domainName != null)
			{
				strAttrs.append("DomainName=\"").append(checkXMLContent(domainName)).append("\" ");
			}
						
			// NameSpace is appended without checkXMLContent. Because the constructor sets it to
			// table, this attribute normally appears.
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			// The start tag is left open here so that the code below can choose between > and />.
			// UTF-8 is named explicitly so the bytes do not depend on the platform default
			// charset.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Becomes true only when at least one child exists, which is also the only case that
			// needs a separate closing tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			
			int cNum = v.size();
			if (cNum > 0)
			{
				// write(int) emits a single byte, which is correct here because > is ASCII and so
				// has the same one-byte form in UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				
				for (int i = 0; i < v.size(); i++) 
				{
					Transportable t = (Transportable)v.get(i);
					// Each child writes its own complete element into the same stream, between
					// this start tag and the closing tag written below.
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed) 
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else 
			{
				os_for_xml_generating.write("</AgentBehaviorLog>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Only the message is passed on, not the IOException itself. Bytes already written
			// stay in the stream, so a failure part-way through can leave a truncated element
			// behind.
			throw new ValidationException(e.getMessage());
		}
	}
}
