/*
 * Holds the agent's log settings as optional boxed values and moves them to and from XML. For each
 * of the system, security, traffic, raw traffic and process logs it keeps a size, a days value, a
 * damper idle time and a damper period, plus four event enable flags. Values come in through SAX
 * attributes in initByAttributes or through a DOM element in importFromElement. They go out either
 * as a DOM element from exportToElement or as UTF-8 text written by doSerialize. A null field
 * means the setting is absent: the readers leave it untouched when the attribute is missing, and
 * the writers skip it. Integers travel as decimal text and flags as "1" or "0", so a value written
 * here reads back unchanged. Once the inherited read-only mode is on, every setter throws an
 * Error, but both readers assign the fields directly.
 */
package com.ralrora.scm.common.configobject.agent;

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

/**
 * Builds on AbstractSchema and uses its read-only flag, its nameSpace field and its child list.
 * Both writers produce an element named Log, and importFromElement accepts only an element with
 * that name.
 */
public class Log extends AbstractSchema 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Every setting field is a boxed type that starts as null, meaning not configured. Each one
	 * maps to an XML attribute with the same name and a capital first letter.
	 */
	private Integer maxSystemLogSize;

	private Integer maxSystemLogDays;

	private Integer maxSecurityLogSize;

	private Integer maxSecurityLogDays;

	private Integer maxTrafficLogSize;

	private Integer maxTrafficLogDays;

	private Integer maxRawTrafficLogSize;

	private Integer maxRawTrafficLogDays;

	/**
	 * There is a damper idle time and a damper period for each log kind. Only the process log pair
	 * has default getters in this class.
	 */
	private Integer maxSystemLogDamperIdleTime;

	private Integer maxSystemLogDamperPeriod;

	private Integer maxSecurityLogDamperIdleTime;

	private Integer maxSecurityLogDamperPeriod;

	private Integer maxTrafficLogDamperIdleTime;

	private Integer maxTrafficLogDamperPeriod;

	private Integer maxRawTrafficLogDamperIdleTime;

	private Integer maxRawTrafficLogDamperPeriod;

	/**
	 * The four flags are written as "1" or "0". They are read back as true only for the exact text
	 * "1".
	 */
	private Boolean enableAddNewSystemEvent;

	private Boolean enableAddNewTrafficEvent;

	private Boolean enableAddNewSecurityEvent;

	private Boolean enableAddNewProcessEvent;

	/**
	 * The process log settings follow the flags in every reader and writer, so in doSerialize
	 * output their attributes come after the flag attributes.
	 */
	private Integer maxProcessLogSize;

	private Integer maxProcessLogDays;

	private Integer maxProcessLogDamperIdleTime;

	private Integer maxProcessLogDamperPeriod;

	public Log() 
	{
		super();
		// nameSpace is inherited. doSerialize writes it as the NameSpace attribute when it is not
		// blank, so a fresh instance emits NameSpace="agent" unless the field is changed.
		nameSpace = "agent";
	}

	/**
	 * Returns a fixed name that matches the element name used by importFromElement,
	 * exportToElement and doSerialize.
	 */
	public String getObjectTypeName()
	{
		return "Log";
	}

	/**
	 * Each getter returns the stored boxed value, which is null when the setting was never set or
	 * read. A caller that unboxes to int must check for null first, or it gets a
	 * NullPointerException.
	 */
	public Integer getOptMaxSystemLogSize() 
	{
		return maxSystemLogSize;
	}

	/**
	 * Each setter refuses changes once isReadonly() is true by throwing java.lang.Error, which a
	 * catch (Exception) block does not intercept. Passing null is allowed and clears the setting,
	 * so both writers leave that attribute out.
	 */
	public void setOptMaxSystemLogSize(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxSystemLogSize = value;
	}

	public Integer getOptMaxSystemLogDays() 
	{
		return maxSystemLogDays;
	}

	public void setOptMaxSystemLogDays(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxSystemLogDays = value;
	}

	public Integer getOptMaxSecurityLogSize() 
	{
		return maxSecurityLogSize;
	}

	public void setOptMaxSecurityLogSize(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxSecurityLogSize = value;
	}

	public Integer getOptMaxSecurityLogDays() 
	{
		return maxSecurityLogDays;
	}

	public void setOptMaxSecurityLogDays(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxSecurityLogDays = value;
	}

	public Integer getOptMaxTrafficLogSize() 
	{
		return maxTrafficLogSize;
	}

	public void setOptMaxTrafficLogSize(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxTrafficLogSize = value;
	}

	public Integer getOptMaxTrafficLogDays() 
	{
		return maxTrafficLogDays;
	}

	public void setOptMaxTrafficLogDays(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxTrafficLogDays = value;
	}

	public Integer getOptMaxRawTrafficLogSize() 
	{
		return maxRawTrafficLogSize;
	}

	public void setOptMaxRawTrafficLogSize(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxRawTrafficLogSize = value;
	}

	public Integer getOptMaxRawTrafficLogDays() 
	{
		return maxRawTrafficLogDays;
	}

	public void setOptMaxRawTrafficLogDays(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxRawTrafficLogDays = value;
	}

	public Integer getOptMaxSystemLogDamperIdleTime() 
	{
		return maxSystemLogDamperIdleTime;
	}

	public void setOptMaxSystemLogDamperIdleTime(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxSystemLogDamperIdleTime = value;
	}

	public Integer getOptMaxSystemLogDamperPeriod() 
	{
		return maxSystemLogDamperPeriod;
	}

	public void setOptMaxSystemLogDamperPeriod(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxSystemLogDamperPeriod = value;
	}

	public Integer getOptMaxSecurityLogDamperIdleTime() 
	{
		return maxSecurityLogDamperIdleTime;
	}

	public void setOptMaxSecurityLogDamperIdleTime(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxSecurityLogDamperIdleTime = value;
	}

	public Integer getOptMaxSecurityLogDamperPeriod() 
	{
		return maxSecurityLogDamperPeriod;
	}

	public void setOptMaxSecurityLogDamperPeriod(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxSecurityLogDamperPeriod = value;
	}

	public Integer getOptMaxTrafficLogDamperIdleTime() 
	{
		return maxTrafficLogDamperIdleTime;
	}

	public void setOptMaxTrafficLogDamperIdleTime(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxTrafficLogDamperIdleTime = value;
	}

	public Integer getOptMaxTrafficLogDamperPeriod() 
	{
		return maxTrafficLogDamperPeriod;
	}

	public void setOptMaxTrafficLogDamperPeriod(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxTrafficLogDamperPeriod = value;
	}

	public Integer getOptMaxRawTrafficLogDamperIdleTime() 
	{
		return maxRawTrafficLogDamperIdleTime;
	}

	public void setOptMaxRawTrafficLogDamperIdleTime(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxRawTrafficLogDamperIdleTime = value;
	}

	public Integer getOptMaxRawTrafficLogDamperPeriod() 
	{
		return maxRawTrafficLogDamperPeriod;
	}

	public void setOptMaxRawTrafficLogDamperPeriod(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxRawTrafficLogDamperPeriod = value;
	}

	/**
	 * Flag getters also return null when the flag is absent, and null is distinct from false. A
	 * null flag is left out of the XML, while false is written as "0".
	 */
	public Boolean getOptEnableAddNewSystemEvent() 
	{
		return enableAddNewSystemEvent;
	}

	public void setOptEnableAddNewSystemEvent(Boolean value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enableAddNewSystemEvent = value;
	}

	public Boolean getOptEnableAddNewTrafficEvent() 
	{
		return enableAddNewTrafficEvent;
	}

	public void setOptEnableAddNewTrafficEvent(Boolean value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enableAddNewTrafficEvent = value;
	}

	public Boolean getOptEnableAddNewSecurityEvent() 
	{
		return enableAddNewSecurityEvent;
	}

	public void setOptEnableAddNewSecurityEvent(Boolean value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enableAddNewSecurityEvent = value;
	}

	public Boolean getOptEnableAddNewProcessEvent() 
	{
		return enableAddNewProcessEvent;
	}

	public void setOptEnableAddNewProcessEvent(Boolean value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enableAddNewProcessEvent = value;
	}

	public Integer getOptMaxProcessLogSize() 
	{
		return maxProcessLogSize;
	}

	public void setOptMaxProcessLogSize(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxProcessLogSize = value;
	}

	public Integer getOptMaxProcessLogDays() 
	{
		return maxProcessLogDays;
	}

	public void setOptMaxProcessLogDays(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxProcessLogDays = value;
	}

	/**
	 * Returns 60 as the default process damper idle time. getOptMaxProcessLogDamperIdleTime does
	 * not fall back to it, so a caller that wants an effective value must substitute this when the
	 * field is null.
	 */
	public Integer getDefMaxProcessLogDamperIdleTime() 
	{
		return 60;
	}

	/**
	 * Returns only what was set or read, so null here does not mean 60.
	 */
	public Integer getOptMaxProcessLogDamperIdleTime() 
	{
		return maxProcessLogDamperIdleTime;
	}

	public void setOptMaxProcessLogDamperIdleTime(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxProcessLogDamperIdleTime = value;
	}

	/**
	 * Returns 7200 as the default process damper period. As with the idle time default, no code in
	 * this class writes it to XML or puts it into a null field.
	 */
	public Integer getDefMaxProcessLogDamperPeriod() 
	{
		return 7200;
	}

	public Integer getOptMaxProcessLogDamperPeriod() 
	{
		return maxProcessLogDamperPeriod;
	}

	public void setOptMaxProcessLogDamperPeriod(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		maxProcessLogDamperPeriod = value;
	}

	/**
	 * Returns a fixed numeric type code that does not depend on any field.
	 */
	public int getObjectType() 
	{
		return 327689;
	}


	/**
	 * Performs no checks, so exportToElement and doSerialize never fail because of validation
	 * here. Zero or negative values, for example MaxSystemLogDays="-1", are accepted and written
	 * out as they are.
	 */
	@Override
	public void validate() throws ValidationException 
	{
	}

	/**
	 * Child objects handed over during SAX parsing are ignored; this override adds nothing to the
	 * child list.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		
	}

	/**
	 * Text content inside the element is discarded, because every setting is carried in
	 * attributes.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException 
	{
		
	}

	/**
	 * Reads each attribute by name in field order. An absent attribute leaves its field as it was,
	 * so calling this on an object that already holds values overwrites only the attributes
	 * present. Numbers go through Integer.valueOf: "30" gives 30, while "30 " or "3000000000"
	 * (above 2147483647) throw NumberFormatException. That error becomes a ValidationException
	 * naming the attribute, and the outer handler wraps whatever escapes into a SAXException.
	 * Fields assigned before a failing attribute keep their new values.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		// The outer try turns every failure, including the ValidationException raised inside, into
		// a SAXException, since that is the only checked exception this callback may throw.
		try
		{
	// Get attributes MaxSystemLogSize, for int (opt).
			String value = attris.getValue("MaxSystemLogSize");
			// Attributes.getValue returns null for a missing attribute, so the field keeps its
			// current value.
			if (value != null)
			{
				try 
				{
					// Assigns the field directly instead of calling the setter, so the read-only
					// check does not apply during parsing.
					maxSystemLogSize = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					// NumberFormatException is a RuntimeException and lands here. The message
					// keeps the element/attribute path and the rejected text, for example
					// "Log/MaxSystemLogSize: invalid attribute value:abc!".
					throw new ValidationException("Log/MaxSystemLogSize: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					// Covers any checked exception. Integer.valueOf declares none, so parse
					// failures are handled by the branch above.
					throw new ValidationException("Log/MaxSystemLogSize: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxSystemLogDays, for int (opt).
			value = attris.getValue("MaxSystemLogDays");
			if (value != null)
			{
				try 
				{
					maxSystemLogDays = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxSystemLogDays: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxSystemLogDays: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxSecurityLogSize, for int (opt).
			value = attris.getValue("MaxSecurityLogSize");
			if (value != null)
			{
				try 
				{
					maxSecurityLogSize = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxSecurityLogSize: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxSecurityLogSize: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxSecurityLogDays, for int (opt).
			value = attris.getValue("MaxSecurityLogDays");
			if (value != null)
			{
				try 
				{
					maxSecurityLogDays = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxSecurityLogDays: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxSecurityLogDays: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxTrafficLogSize, for int (opt).
			value = attris.getValue("MaxTrafficLogSize");
			if (value != null)
			{
				try 
				{
					maxTrafficLogSize = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxTrafficLogSize: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxTrafficLogSize: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxTrafficLogDays, for int (opt).
			value = attris.getValue("MaxTrafficLogDays");
			if (value != null)
			{
				try 
				{
					maxTrafficLogDays = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxTrafficLogDays: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxTrafficLogDays: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxRawTrafficLogSize, for int (opt).
			value = attris.getValue("MaxRawTrafficLogSize");
			if (value != null)
			{
				try 
				{
					maxRawTrafficLogSize = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxRawTrafficLogSize: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxRawTrafficLogSize: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxRawTrafficLogDays, for int (opt).
			value = attris.getValue("MaxRawTrafficLogDays");
			if (value != null)
			{
				try 
				{
					maxRawTrafficLogDays = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxRawTrafficLogDays: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxRawTrafficLogDays: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxSystemLogDamperIdleTime, for int (opt).
			value = attris.getValue("MaxSystemLogDamperIdleTime");
			if (value != null)
			{
				try 
				{
					// Damper values follow the same rule as sizes and days: any int, including 0
					// or a negative number, is stored without a range check.
					maxSystemLogDamperIdleTime = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxSystemLogDamperIdleTime: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxSystemLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxSystemLogDamperPeriod, for int (opt).
			value = attris.getValue("MaxSystemLogDamperPeriod");
			if (value != null)
			{
				try 
				{
					maxSystemLogDamperPeriod = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxSystemLogDamperPeriod: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxSystemLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxSecurityLogDamperIdleTime, for int (opt).
			value = attris.getValue("MaxSecurityLogDamperIdleTime");
			if (value != null)
			{
				try 
				{
					maxSecurityLogDamperIdleTime = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxSecurityLogDamperIdleTime: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxSecurityLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxSecurityLogDamperPeriod, for int (opt).
			value = attris.getValue("MaxSecurityLogDamperPeriod");
			if (value != null)
			{
				try 
				{
					maxSecurityLogDamperPeriod = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxSecurityLogDamperPeriod: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxSecurityLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxTrafficLogDamperIdleTime, for int (opt).
			value = attris.getValue("MaxTrafficLogDamperIdleTime");
			if (value != null)
			{
				try 
				{
					maxTrafficLogDamperIdleTime = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxTrafficLogDamperIdleTime: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxTrafficLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxTrafficLogDamperPeriod, for int (opt).
			value = attris.getValue("MaxTrafficLogDamperPeriod");
			if (value != null)
			{
				try 
				{
					maxTrafficLogDamperPeriod = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxTrafficLogDamperPeriod: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxTrafficLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxRawTrafficLogDamperIdleTime, for int (opt).
			value = attris.getValue("MaxRawTrafficLogDamperIdleTime");
			if (value != null)
			{
				try 
				{
					maxRawTrafficLogDamperIdleTime = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxRawTrafficLogDamperIdleTime: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxRawTrafficLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxRawTrafficLogDamperPeriod, for int (opt).
			value = attris.getValue("MaxRawTrafficLogDamperPeriod");
			if (value != null)
			{
				try 
				{
					maxRawTrafficLogDamperPeriod = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxRawTrafficLogDamperPeriod: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxRawTrafficLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes EnableAddNewSystemEvent, for boolean (opt).
			value = attris.getValue("EnableAddNewSystemEvent");
			// Parsing a flag cannot fail. Only the exact text "1" gives true, so "0", "true",
			// "yes" or an empty value all give false.
			if (value != null)
				enableAddNewSystemEvent = "1".equals(value);
	
	// Get attributes EnableAddNewTrafficEvent, for boolean (opt).
			value = attris.getValue("EnableAddNewTrafficEvent");
			if (value != null)
				enableAddNewTrafficEvent = "1".equals(value);
	
	// Get attributes EnableAddNewSecurityEvent, for boolean (opt).
			value = attris.getValue("EnableAddNewSecurityEvent");
			if (value != null)
				enableAddNewSecurityEvent = "1".equals(value);
	
	// Get attributes EnableAddNewProcessEvent, for boolean (opt).
			value = attris.getValue("EnableAddNewProcessEvent");
			if (value != null)
				enableAddNewProcessEvent = "1".equals(value);
	
	// Get attributes MaxProcessLogSize, for int (opt).
			value = attris.getValue("MaxProcessLogSize");
			if (value != null)
			{
				try 
				{
					maxProcessLogSize = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxProcessLogSize: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxProcessLogSize: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxProcessLogDays, for int (opt).
			value = attris.getValue("MaxProcessLogDays");
			if (value != null)
			{
				try 
				{
					maxProcessLogDays = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxProcessLogDays: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxProcessLogDays: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxProcessLogDamperIdleTime, for int (opt).
			value = attris.getValue("MaxProcessLogDamperIdleTime");
			if (value != null)
			{
				try 
				{
					// A missing MaxProcessLogDamperIdleTime leaves the field null; the default of
					// 60 is not applied here.
					maxProcessLogDamperIdleTime = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxProcessLogDamperIdleTime: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxProcessLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
	// Get attributes MaxProcessLogDamperPeriod, for int (opt).
			value = attris.getValue("MaxProcessLogDamperPeriod");
			if (value != null)
			{
				try 
				{
					maxProcessLogDamperPeriod = Integer.valueOf(value);
				}
				catch (RuntimeException re) 
				{
					throw new ValidationException("Log/MaxProcessLogDamperPeriod: invalid attribute value:"+value+"! "+re.getMessage());
				}
				catch (Exception e) 
				{
					throw new ValidationException("Log/MaxProcessLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
		}
		catch (RuntimeException re) 
		{
			// Wraps the cause so the SAX parser sees a SAXException, and the original exception
			// stays available through getException.
			throw new SAXException(re);
		}
		catch (Exception e) 
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Only delegates to the superclass. After this call every setter here throws Error, but
	 * initByAttributes and importFromElement still write the fields because they bypass the
	 * setters.
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}

	/**
	 * Accepts any combination of present and absent settings; nothing is checked.
	 */
	@Override
	public void checkIntegrity() throws SAXException 
	{
	}

	/**
	 * Fills fields from a DOM element after checking that its node name is exactly Log; the
	 * comparison is case-sensitive, so "log" is rejected. Unlike initByAttributes, failures come
	 * out as ValidationException directly and are not wrapped in SAXException. Each attribute is
	 * read through XMLHelper.getAttribute, and a null result leaves the field as it was. Child
	 * elements of the given element are not read here.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException 
	{
		// The name check runs before any field is touched, so a wrong element leaves the object
		// unchanged.
		if (!"Log".equals(element.getNodeName()))
			throw new ValidationException("Log: can't import element("+element.getNodeName()+")!");

		// Get attribute MaxSystemLogSize, for int (opt).
		String value = XMLHelper.getAttribute(element, "MaxSystemLogSize");
		// Only a null result skips the attribute; any other text from the helper must parse as an
		// int.
		if (value != null)
		{
			try 
			{
				// Integer.valueOf accepts an optional sign, so both "-5" and "+5" parse. The value
				// is not range-checked.
				maxSystemLogSize = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				// One catch covers NumberFormatException. For example, MaxSystemLogSize="10MB"
				// fails here and stops the import, so the later attributes are never read, while
				// the earlier ones stay assigned.
				throw new ValidationException("Log/MaxSystemLogSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxSystemLogDays, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxSystemLogDays");
		if (value != null)
		{
			try 
			{
				maxSystemLogDays = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxSystemLogDays: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxSecurityLogSize, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxSecurityLogSize");
		if (value != null)
		{
			try 
			{
				maxSecurityLogSize = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxSecurityLogSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxSecurityLogDays, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxSecurityLogDays");
		if (value != null)
		{
			try 
			{
				maxSecurityLogDays = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxSecurityLogDays: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxTrafficLogSize, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxTrafficLogSize");
		if (value != null)
		{
			try 
			{
				maxTrafficLogSize = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxTrafficLogSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxTrafficLogDays, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxTrafficLogDays");
		if (value != null)
		{
			try 
			{
				maxTrafficLogDays = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxTrafficLogDays: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxRawTrafficLogSize, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxRawTrafficLogSize");
		if (value != null)
		{
			try 
			{
				maxRawTrafficLogSize = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxRawTrafficLogSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxRawTrafficLogDays, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxRawTrafficLogDays");
		if (value != null)
		{
			try 
			{
				maxRawTrafficLogDays = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxRawTrafficLogDays: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxSystemLogDamperIdleTime, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxSystemLogDamperIdleTime");
		if (value != null)
		{
			try 
			{
				maxSystemLogDamperIdleTime = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxSystemLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxSystemLogDamperPeriod, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxSystemLogDamperPeriod");
		if (value != null)
		{
			try 
			{
				maxSystemLogDamperPeriod = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxSystemLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxSecurityLogDamperIdleTime, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxSecurityLogDamperIdleTime");
		if (value != null)
		{
			try 
			{
				maxSecurityLogDamperIdleTime = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxSecurityLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxSecurityLogDamperPeriod, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxSecurityLogDamperPeriod");
		if (value != null)
		{
			try 
			{
				maxSecurityLogDamperPeriod = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxSecurityLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxTrafficLogDamperIdleTime, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxTrafficLogDamperIdleTime");
		if (value != null)
		{
			try 
			{
				maxTrafficLogDamperIdleTime = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxTrafficLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxTrafficLogDamperPeriod, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxTrafficLogDamperPeriod");
		if (value != null)
		{
			try 
			{
				maxTrafficLogDamperPeriod = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxTrafficLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxRawTrafficLogDamperIdleTime, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxRawTrafficLogDamperIdleTime");
		if (value != null)
		{
			try 
			{
				maxRawTrafficLogDamperIdleTime = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxRawTrafficLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxRawTrafficLogDamperPeriod, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxRawTrafficLogDamperPeriod");
		if (value != null)
		{
			try 
			{
				maxRawTrafficLogDamperPeriod = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxRawTrafficLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute EnableAddNewSystemEvent, for boolean (opt).
		value = XMLHelper.getAttribute(element, "EnableAddNewSystemEvent");
		// Uses the same "1"-only rule as initByAttributes, which matches the "1" or "0" that both
		// writers produce.
		if (value != null)
			enableAddNewSystemEvent = "1".equals(value);

		// Get attribute EnableAddNewTrafficEvent, for boolean (opt).
		value = XMLHelper.getAttribute(element, "EnableAddNewTrafficEvent");
		if (value != null)
			enableAddNewTrafficEvent = "1".equals(value);

		// Get attribute EnableAddNewSecurityEvent, for boolean (opt).
		value = XMLHelper.getAttribute(element, "EnableAddNewSecurityEvent");
		if (value != null)
			enableAddNewSecurityEvent = "1".equals(value);

		// Get attribute EnableAddNewProcessEvent, for boolean (opt).
		value = XMLHelper.getAttribute(element, "EnableAddNewProcessEvent");
		if (value != null)
			enableAddNewProcessEvent = "1".equals(value);

		// Get attribute MaxProcessLogSize, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxProcessLogSize");
		if (value != null)
		{
			try 
			{
				maxProcessLogSize = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxProcessLogSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxProcessLogDays, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxProcessLogDays");
		if (value != null)
		{
			try 
			{
				maxProcessLogDays = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxProcessLogDays: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxProcessLogDamperIdleTime, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxProcessLogDamperIdleTime");
		if (value != null)
		{
			try 
			{
				// As in initByAttributes, a missing attribute leaves null here rather than the
				// default from getDefMaxProcessLogDamperIdleTime.
				maxProcessLogDamperIdleTime = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxProcessLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Get attribute MaxProcessLogDamperPeriod, for int (opt).
		value = XMLHelper.getAttribute(element, "MaxProcessLogDamperPeriod");
		if (value != null)
		{
			try 
			{
				maxProcessLogDamperPeriod = Integer.valueOf(value);
			} 
			catch (Exception e) 
			{
				throw new ValidationException("Log/MaxProcessLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

	}

	/**
	 * Builds a DOM element named Log in the given document, with one attribute for each non-null
	 * field. It then appends the exported element of each child in list order. No NameSpace
	 * attribute is set on this path, whereas doSerialize writes one.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException 
	{
		// Runs first, so a ValidationException from validate would stop the export before any node
		// is created.
		validate();

		// createElement only makes the node. The caller must attach the returned element to the
		// document tree.
		Element element = doc.createElement("Log");

		// Add attribute MaxSystemLogSize.
		if (maxSystemLogSize != null)
			element.setAttribute("MaxSystemLogSize", maxSystemLogSize.toString());

		// Add attribute MaxSystemLogDays.
		if (maxSystemLogDays != null)
			element.setAttribute("MaxSystemLogDays", maxSystemLogDays.toString());

		// Add attribute MaxSecurityLogSize.
		if (maxSecurityLogSize != null)
			element.setAttribute("MaxSecurityLogSize", maxSecurityLogSize.toString());

		// Add attribute MaxSecurityLogDays.
		if (maxSecurityLogDays != null)
			element.setAttribute("MaxSecurityLogDays", maxSecurityLogDays.toString());

		// Add attribute MaxTrafficLogSize.
		if (maxTrafficLogSize != null)
			element.setAttribute("MaxTrafficLogSize", maxTrafficLogSize.toString());

		// Add attribute MaxTrafficLogDays.
		if (maxTrafficLogDays != null)
			element.setAttribute("MaxTrafficLogDays", maxTrafficLogDays.toString());

		// Add attribute MaxRawTrafficLogSize.
		if (maxRawTrafficLogSize != null)
			element.setAttribute("MaxRawTrafficLogSize", maxRawTrafficLogSize.toString());

		// Add attribute MaxRawTrafficLogDays.
		if (maxRawTrafficLogDays != null)
			element.setAttribute("MaxRawTrafficLogDays", maxRawTrafficLogDays.toString());

		// Add attribute MaxSystemLogDamperIdleTime.
		if (maxSystemLogDamperIdleTime != null)
			element.setAttribute("MaxSystemLogDamperIdleTime", maxSystemLogDamperIdleTime.toString());

		// Add attribute MaxSystemLogDamperPeriod.
		if (maxSystemLogDamperPeriod != null)
			element.setAttribute("MaxSystemLogDamperPeriod", maxSystemLogDamperPeriod.toString());

		// Add attribute MaxSecurityLogDamperIdleTime.
		if (maxSecurityLogDamperIdleTime != null)
			element.setAttribute("MaxSecurityLogDamperIdleTime", maxSecurityLogDamperIdleTime.toString());

		// Add attribute MaxSecurityLogDamperPeriod.
		if (maxSecurityLogDamperPeriod != null)
			element.setAttribute("MaxSecurityLogDamperPeriod", maxSecurityLogDamperPeriod.toString());

		// Add attribute MaxTrafficLogDamperIdleTime.
		if (maxTrafficLogDamperIdleTime != null)
			element.setAttribute("MaxTrafficLogDamperIdleTime", maxTrafficLogDamperIdleTime.toString());

		// Add attribute MaxTrafficLogDamperPeriod.
		if (maxTrafficLogDamperPeriod != null)
			element.setAttribute("MaxTrafficLogDamperPeriod", maxTrafficLogDamperPeriod.toString());

		// Add attribute MaxRawTrafficLogDamperIdleTime.
		if (maxRawTrafficLogDamperIdleTime != null)
			element.setAttribute("MaxRawTrafficLogDamperIdleTime", maxRawTrafficLogDamperIdleTime.toString());

		// Add attribute MaxRawTrafficLogDamperPeriod.
		if (maxRawTrafficLogDamperPeriod != null)
			element.setAttribute("MaxRawTrafficLogDamperPeriod", maxRawTrafficLogDamperPeriod.toString());

		// Add attribute EnableAddNewSystemEvent.
		if (enableAddNewSystemEvent != null)
			element.setAttribute("EnableAddNewSystemEvent", enableAddNewSystemEvent.booleanValue()? "1":"0");

		// Add attribute EnableAddNewTrafficEvent.
		if (enableAddNewTrafficEvent != null)
			element.setAttribute("EnableAddNewTrafficEvent", enableAddNewTrafficEvent.booleanValue()? "1":"0");

		// Add attribute EnableAddNewSecurityEvent.
		if (enableAddNewSecurityEvent != null)
			element.setAttribute("EnableAddNewSecurityEvent", enableAddNewSecurityEvent.booleanValue()? "1":"0");

		// Add attribute EnableAddNewProcessEvent.
		if (enableAddNewProcessEvent != null)
			element.setAttribute("EnableAddNewProcessEvent", enableAddNewProcessEvent.booleanValue()? "1":"0");

		// Add attribute MaxProcessLogSize.
		if (maxProcessLogSize != null)
			element.setAttribute("MaxProcessLogSize", maxProcessLogSize.toString());

		// Add attribute MaxProcessLogDays.
		if (maxProcessLogDays != null)
			element.setAttribute("MaxProcessLogDays", maxProcessLogDays.toString());

		// Add attribute MaxProcessLogDamperIdleTime.
		if (maxProcessLogDamperIdleTime != null)
			element.setAttribute("MaxProcessLogDamperIdleTime", maxProcessLogDamperIdleTime.toString());

		// Add attribute MaxProcessLogDamperPeriod.
		if (maxProcessLogDamperPeriod != null)
			element.setAttribute("MaxProcessLogDamperPeriod", maxProcessLogDamperPeriod.toString());

		// Children come from the inherited list. Each one is exported into the same document and
		// appended in list order.
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++)
		{
			// Each child must implement Transportable, or this cast throws ClassCastException.
			Transportable t = (Transportable)v.get(i);
			// The child's exportToElement builds its own subtree, so nesting depth follows the
			// child list recursively.
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}


	/**
	 * Writes the element as UTF-8 XML text straight to the stream, without building a DOM. For an
	 * object with only MaxSystemLogDays set to 7 and the default namespace, the output is <Log
	 * MaxSystemLogDays="7" NameSpace="agent"/>. Attributes appear in field order, with NameSpace
	 * last. The stream is not flushed or closed here; that is left to the caller.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
		try
		{
			// The same validation step as in exportToElement, run before any byte is written.
			validate();

			// The whole start tag is built in memory first, so nothing reaches the stream if
			// building it fails.
			StringBuffer strAttrs = new StringBuffer();
			
			// Every fragment appended after this one also ends with a space, so the buffer always
			// ends in a space. The trim before writing removes it.
			strAttrs.append("<Log ");
			// Add attribute MaxSystemLogSize.
			if (maxSystemLogSize != null)
				strAttrs.append("MaxSystemLogSize=\"").append(maxSystemLogSize.toString()).append("\" ");

			// Add attribute MaxSystemLogDays.
			if (maxSystemLogDays != null)
				strAttrs.append("MaxSystemLogDays=\"").append(maxSystemLogDays.toString()).append("\" ");

			// Add attribute MaxSecurityLogSize.
			if (maxSecurityLogSize != null)
				strAttrs.append("MaxSecurityLogSize=\"").append(maxSecurityLogSize.toString()).append("\" ");

			// Add attribute MaxSecurityLogDays.
			if (maxSecurityLogDays != null)
				strAttrs.append("MaxSecurityLogDays=\"").append(maxSecurityLogDays.toString()).append("\" ");

			// Add attribute MaxTrafficLogSize.
			if (maxTrafficLogSize != null)
				strAttrs.append("MaxTrafficLogSize=\"").append(maxTrafficLogSize.toString()).append("\" ");

			// Add attribute MaxTrafficLogDays.
			if (maxTrafficLogDays != null)
				strAttrs.append("MaxTrafficLogDays=\"").append(maxTrafficLogDays.toString()).append("\" ");

			// Add attribute MaxRawTrafficLogSize.
			if (maxRawTrafficLogSize != null)
				strAttrs.append("MaxRawTrafficLogSize=\"").append(maxRawTrafficLogSize.toString()).append("\" ");

			// Add attribute MaxRawTrafficLogDays.
			if (maxRawTrafficLogDays != null)
				strAttrs.append("MaxRawTrafficLogDays=\"").append(maxRawTrafficLogDays.toString()).append("\" ");

			// Add attribute MaxSystemLogDamperIdleTime.
			if (maxSystemLogDamperIdleTime != null)
				strAttrs.append("MaxSystemLogDamperIdleTime=\"").append(maxSystemLogDamperIdleTime.toString()).append("\" ");

			// Add attribute MaxSystemLogDamperPeriod.
			if (maxSystemLogDamperPeriod != null)
				strAttrs.append("MaxSystemLogDamperPeriod=\"").append(maxSystemLogDamperPeriod.toString()).append("\" ");

			// Add attribute MaxSecurityLogDamperIdleTime.
			if (maxSecurityLogDamperIdleTime != null)
				strAttrs.append("MaxSecurityLogDamperIdleTime=\"").append(maxSecurityLogDamperIdleTime.toString()).append("\" ");

			// Add attribute MaxSecurityLogDamperPeriod.
			if (maxSecurityLogDamperPeriod != null)
				strAttrs.append("MaxSecurityLogDamperPeriod=\"").append(maxSecurityLogDamperPeriod.toString()).append("\" ");

			// Add attribute MaxTrafficLogDamperIdleTime.
			if (maxTrafficLogDamperIdleTime != null)
				strAttrs.append("MaxTrafficLogDamperIdleTime=\"").append(maxTrafficLogDamperIdleTime.toString()).append("\" ");

			// Add attribute MaxTrafficLogDamperPeriod.
			if (maxTrafficLogDamperPeriod != null)
				strAttrs.append("MaxTrafficLogDamperPeriod=\"").append(maxTrafficLogDamperPeriod.toString()).append("\" ");

			// Add attribute MaxRawTrafficLogDamperIdleTime.
			if (maxRawTrafficLogDamperIdleTime != null)
				strAttrs.append("MaxRawTrafficLogDamperIdleTime=\"").append(maxRawTrafficLogDamperIdleTime.toString()).append("\" ");

			// Add attribute MaxRawTrafficLogDamperPeriod.
			if (maxRawTrafficLogDamperPeriod != null)
				strAttrs.append("MaxRawTrafficLogDamperPeriod=\"").append(maxRawTrafficLogDamperPeriod.toString()).append("\" ");

			// Add attribute EnableAddNewSystemEvent.
			if (enableAddNewSystemEvent != null)
				strAttrs.append("EnableAddNewSystemEvent=").append(enableAddNewSystemEvent.booleanValue()?"\"1\" ":"\"0\" ");

			// Add attribute EnableAddNewTrafficEvent.
			if (enableAddNewTrafficEvent != null)
				strAttrs.append("EnableAddNewTrafficEvent=").append(enableAddNewTrafficEvent.booleanValue()?"\"1\" ":"\"0\" ");

			// Add attribute EnableAddNewSecurityEvent.
			if (enableAddNewSecurityEvent != null)
				strAttrs.append("EnableAddNewSecurityEvent=").append(enableAddNewSecurityEvent.booleanValue()?"\"1\" ":"\"0\" ");

			// Add attribute EnableAddNewProcessEvent.
			if (enableAddNewProcessEvent != null)
				strAttrs.append("EnableAddNewProcessEvent=").append(enableAddNewProcessEvent.booleanValue()?"\"1\" ":"\"0\" ");

			// Add attribute MaxProcessLogSize.
			if (maxProcessLogSize != null)
				strAttrs.append("MaxProcessLogSize=\"").append(maxProcessLogSize.toString()).append("\" ");

			// Add attribute MaxProcessLogDays.
			if (maxProcessLogDays != null)
				strAttrs.append("MaxProcessLogDays=\"").append(maxProcessLogDays.toString()).append("\" ");

			// Add attribute MaxProcessLogDamperIdleTime.
			if (maxProcessLogDamperIdleTime != null)
				strAttrs.append("MaxProcessLogDamperIdleTime=\"").append(maxProcessLogDamperIdleTime.toString()).append("\" ");

			// Add attribute MaxProcessLogDamperPeriod.
			if (maxProcessLogDamperPeriod != null)
				strAttrs.append("MaxProcessLogDamperPeriod=\"").append(maxProcessLogDamperPeriod.toString()).append("\" ");

			// Add attribute NameSpace.
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// trim() strips only the trailing space left by the last append, producing for example
			// <Log MaxSystemLogDays="7" NameSpace="agent". The tag is then finished below with
			// either "/>" or ">".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes( "UTF-8" ));

			
			// Records whether the start tag was ended with '>' so that child content could follow.
			// This decides between "/>" and "</Log>".
			boolean closed = false;
			Vector<?> v = getChildren();
			// cNum is read once for the empty check, while the loop reads v.size() again on each
			// pass.
			int cNum = v.size();
			if (cNum>0)
			{
				// write(int) sends a single byte, and '>' is the same single byte in UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					// Each child writes its own complete element into the same stream, nested
					// between this start tag and end tag.
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
			{
				// With no children the tag closes itself. An object with no settings and a blank
				// namespace gives "<Log" from the trim, and then <Log/>.
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
			}
			else
			{
				// With children the output has the form <Log ...>child elements</Log>.
				os_for_xml_generating.write( "</Log>".getBytes( "UTF-8" ) );
			}
		}
		catch(IOException ioe)
		{
			// A stream failure becomes a ValidationException that carries only the IOException's
			// message. Bytes already written stay in the stream, so the output may hold a partial
			// element.
			throw new ValidationException(ioe.getMessage());
		}
	}
	
}
