/*
 * Holds the mail connection settings for POP3 and SMTP: two ports and two "allow encrypted" flags,
 * each with a lock flag and an apply mode. Every value is a nullable wrapper, where null means
 * "not set". The Def getters give fixed fallbacks, but those fallbacks are never stored in the
 * fields. Values come in three ways: through the setters, from SAX attributes (initByAttributes)
 * or from a DOM element (importFromElement). They go out as a DOM element (exportToElement) or as
 * UTF-8 XML text written to a stream (doSerialize). Booleans travel as "1"/"0" and apply modes as
 * the names ADMIN/USER.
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

public class InternetMailConnectionSettings extends AbstractSchema
{
	/**
	 * The two apply-mode codes; 0 and 1 are the only integers that the name conversions in both
	 * directions accept.
	 */
	public static final Integer ADMIN = Integer.valueOf(0x0);
	public static final Integer USER = Integer.valueOf(0x1);
	private static final long serialVersionUID = 1L;
	
	/**
	 * A null value means the attribute is absent, and export then omits it; when a value is
	 * parsed, any long is accepted, since nothing checks the port range.
	 */
	private Long pop3Port;
	/**
	 * Lock and "allow" flags are parsed from "1" (true) or any other text (false), and are written
	 * back as "1"/"0".
	 */
	private Boolean lockPop3Port;
	/**
	 * Normally holds ADMIN or USER, but the Integer setter stores any value; an out-of-range code
	 * only fails later, when it is converted to a name.
	 */
	private Integer applyModePop3Port;
	private Long smtpPort;
	private Boolean lockSmtpPort;
	private Integer applyModeSmtpPort;
	private Boolean allowEncryptedPop3;
	private Boolean lockAllowEncryptedPop3;
	private Integer applyModeAllowEncryptedPop3;
	private Boolean allowEncryptedSmtp;
	private Boolean lockAllowEncryptedSmtp;
	private Integer applyModeAllowEncryptedSmtp;
	
	
	public InternetMailConnectionSettings()
	{
		super();
		// The doSerialize text output emits this as the NameSpace attribute; exportToElement does
		// not.
		nameSpace = "agent";
		
	}
	
	/**
	 * The same string is the element name that importFromElement requires and both export methods
	 * write.
	 */
	public String getObjectTypeName()
	{
		return "InternetMailConnectionSettings";
	}
	
	/**
	 * This fallback is only returned here; getOptPop3Port stays null until a value is set or
	 * imported, so callers pick the default themselves.
	 */
	public Long getDefPop3Port()
	{
		return Long.valueOf(110);
	}
	

	public Long getOptPop3Port()
	{
		return pop3Port;
	}

	public void setOptPop3Port(Long value)
	{
		// This throws an Error, not an Exception, so any caller's catch(Exception) block will not
		// intercept it.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		// No range or null check; passing null clears the setting, so export will omit Pop3Port.
		this.pop3Port = value;
	}


	
	public Boolean getDefLockPop3Port()
	{
		return Boolean.FALSE;
	}
	

	public Boolean getOptLockPop3Port()
	{
		return lockPop3Port;
	}

	public void setOptLockPop3Port(Boolean value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.lockPop3Port = value;
	}


	
	public Integer getDefApplyModePop3Port()
	{
		return ADMIN;
	}
	

	public Integer getOptApplyModePop3Port()
	{
		return applyModePop3Port;
	}

	/**
	 * Maps the stored code to its attribute name, for example 1 gives "USER"; an unset mode gives
	 * null, and a code such as 5 throws ValidationException.
	 */
	public String getOptApplyModePop3PortValue()
		throws ValidationException
	{
		if(this.applyModePop3Port==null)
			return null;

		String tm_result = null;
		switch(this.applyModePop3Port.intValue())
		{
			case 0x0:
				tm_result = "ADMIN";
				break;
			case 0x1:
				tm_result = "USER";
				break;
			default: 
				// Both export methods call this converter, so an unknown code stored through the
				// Integer setter aborts the whole export here.
				throw new ValidationException("InternetMailConnectionSettings/ApplyModePop3Port: invalid attribute value:"+this.applyModePop3Port.intValue()+"!");
		}
		return tm_result;
	}
	
	public void setOptApplyModePop3Port(Integer value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.applyModePop3Port = value;
	}
	
	/**
	 * The reverse of the name converter. The match is case-sensitive, so "USER" maps to code 1
	 * while "user" throws ValidationException, and null clears the mode.
	 */
	public void setOptApplyModePop3PortValue(String value)
		throws ValidationException
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if(value==null)
		{
			this.applyModePop3Port = null;
			return;
		}
		// An unknown name throws, and the field then keeps its previous value.
		if("ADMIN".equals(value))
			this.applyModePop3Port = ADMIN;
		else if("USER".equals(value))
			this.applyModePop3Port = USER;
		else
			throw new ValidationException("InternetMailConnectionSettings/ApplyModePop3Port: invalid attribute value:"+value+"!");
	}

	
	/**
	 * SMTP fallback port; it works like the POP3 one, where the fallback is not stored.
	 */
	public Long getDefSmtpPort()
	{
		return Long.valueOf(25);
	}
	

	public Long getOptSmtpPort()
	{
		return smtpPort;
	}

	public void setOptSmtpPort(Long value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.smtpPort = value;
	}


	
	public Boolean getDefLockSmtpPort()
	{
		return Boolean.FALSE;
	}
	

	public Boolean getOptLockSmtpPort()
	{
		return lockSmtpPort;
	}

	public void setOptLockSmtpPort(Boolean value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.lockSmtpPort = value;
	}


	
	public Integer getDefApplyModeSmtpPort()
	{
		return ADMIN;
	}
	

	public Integer getOptApplyModeSmtpPort()
	{
		return applyModeSmtpPort;
	}

	/**
	 * Same mapping as the POP3 port mode: 0 gives "ADMIN", 1 gives "USER", and any other code
	 * throws.
	 */
	public String getOptApplyModeSmtpPortValue()
		throws ValidationException
	{
		if(this.applyModeSmtpPort==null)
			return null;

		String tm_result = null;
		switch(this.applyModeSmtpPort.intValue())
		{
			case 0x0:
				tm_result = "ADMIN";
				break;
			case 0x1:
				tm_result = "USER";
				break;
			default: 
				throw new ValidationException("InternetMailConnectionSettings/ApplyModeSmtpPort: invalid attribute value:"+this.applyModeSmtpPort.intValue()+"!");
		}
		return tm_result;
	}
	
	public void setOptApplyModeSmtpPort(Integer value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.applyModeSmtpPort = value;
	}
	
	/**
	 * Case-sensitive name-to-code conversion; null clears the SMTP port mode.
	 */
	public void setOptApplyModeSmtpPortValue(String value)
		throws ValidationException
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if(value==null)
		{
			this.applyModeSmtpPort = null;
			return;
		}
		if("ADMIN".equals(value))
			this.applyModeSmtpPort = ADMIN;
		else if("USER".equals(value))
			this.applyModeSmtpPort = USER;
		else
			throw new ValidationException("InternetMailConnectionSettings/ApplyModeSmtpPort: invalid attribute value:"+value+"!");
	}

	
	/**
	 * Encryption is off unless a value is stored; the stored field itself stays null until it is
	 * set.
	 */
	public Boolean getDefAllowEncryptedPop3()
	{
		return Boolean.FALSE;
	}
	

	public Boolean getOptAllowEncryptedPop3()
	{
		return allowEncryptedPop3;
	}

	public void setOptAllowEncryptedPop3(Boolean value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.allowEncryptedPop3 = value;
	}


	
	public Boolean getDefLockAllowEncryptedPop3()
	{
		return Boolean.FALSE;
	}
	

	public Boolean getOptLockAllowEncryptedPop3()
	{
		return lockAllowEncryptedPop3;
	}

	public void setOptLockAllowEncryptedPop3(Boolean value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.lockAllowEncryptedPop3 = value;
	}


	
	public Integer getDefApplyModeAllowEncryptedPop3()
	{
		return ADMIN;
	}
	

	public Integer getOptApplyModeAllowEncryptedPop3()
	{
		return applyModeAllowEncryptedPop3;
	}

	/**
	 * Same code-to-name mapping, here for the POP3 encryption flag's apply mode.
	 */
	public String getOptApplyModeAllowEncryptedPop3Value()
		throws ValidationException
	{
		if(this.applyModeAllowEncryptedPop3==null)
			return null;

		String tm_result = null;
		switch(this.applyModeAllowEncryptedPop3.intValue())
		{
			case 0x0:
				tm_result = "ADMIN";
				break;
			case 0x1:
				tm_result = "USER";
				break;
			default: 
				throw new ValidationException("InternetMailConnectionSettings/ApplyModeAllowEncryptedPop3: invalid attribute value:"+this.applyModeAllowEncryptedPop3.intValue()+"!");
		}
		return tm_result;
	}
	
	public void setOptApplyModeAllowEncryptedPop3(Integer value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.applyModeAllowEncryptedPop3 = value;
	}
	
	/**
	 * Accepts exactly "ADMIN" or "USER", or null to clear it.
	 */
	public void setOptApplyModeAllowEncryptedPop3Value(String value)
		throws ValidationException
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if(value==null)
		{
			this.applyModeAllowEncryptedPop3 = null;
			return;
		}
		if("ADMIN".equals(value))
			this.applyModeAllowEncryptedPop3 = ADMIN;
		else if("USER".equals(value))
			this.applyModeAllowEncryptedPop3 = USER;
		else
			throw new ValidationException("InternetMailConnectionSettings/ApplyModeAllowEncryptedPop3: invalid attribute value:"+value+"!");
	}

	
	/**
	 * SMTP encryption fallback; the stored value stays null until it is set or imported.
	 */
	public Boolean getDefAllowEncryptedSmtp()
	{
		return Boolean.FALSE;
	}
	

	public Boolean getOptAllowEncryptedSmtp()
	{
		return allowEncryptedSmtp;
	}

	public void setOptAllowEncryptedSmtp(Boolean value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.allowEncryptedSmtp = value;
	}


	
	public Boolean getDefLockAllowEncryptedSmtp()
	{
		return Boolean.FALSE;
	}
	

	public Boolean getOptLockAllowEncryptedSmtp()
	{
		return lockAllowEncryptedSmtp;
	}

	public void setOptLockAllowEncryptedSmtp(Boolean value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.lockAllowEncryptedSmtp = value;
	}


	
	public Integer getDefApplyModeAllowEncryptedSmtp()
	{
		return ADMIN;
	}
	

	public Integer getOptApplyModeAllowEncryptedSmtp()
	{
		return applyModeAllowEncryptedSmtp;
	}

	/**
	 * Code-to-name mapping for the SMTP encryption apply mode, with the same failure on unknown
	 * codes.
	 */
	public String getOptApplyModeAllowEncryptedSmtpValue()
		throws ValidationException
	{
		if(this.applyModeAllowEncryptedSmtp==null)
			return null;

		String tm_result = null;
		switch(this.applyModeAllowEncryptedSmtp.intValue())
		{
			case 0x0:
				tm_result = "ADMIN";
				break;
			case 0x1:
				tm_result = "USER";
				break;
			default: 
				throw new ValidationException("InternetMailConnectionSettings/ApplyModeAllowEncryptedSmtp: invalid attribute value:"+this.applyModeAllowEncryptedSmtp.intValue()+"!");
		}
		return tm_result;
	}
	
	public void setOptApplyModeAllowEncryptedSmtp(Integer value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.applyModeAllowEncryptedSmtp = value;
	}
	
	/**
	 * The last of the four name setters; it follows the same readonly and case rules as the
	 * others.
	 */
	public void setOptApplyModeAllowEncryptedSmtpValue(String value)
		throws ValidationException
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if(value==null)
		{
			this.applyModeAllowEncryptedSmtp = null;
			return;
		}
		if("ADMIN".equals(value))
			this.applyModeAllowEncryptedSmtp = ADMIN;
		else if("USER".equals(value))
			this.applyModeAllowEncryptedSmtp = USER;
		else
			throw new ValidationException("InternetMailConnectionSettings/ApplyModeAllowEncryptedSmtp: invalid attribute value:"+value+"!");
	}


	

	/**
	 * 标识这个CO类型的数字标志
	 * @return int
	 */
	public int getObjectType()
	{
		// Fixed type code; the same value is returned for every instance.
		return 0x500B4;
	}

	/**
	 * Checks the wrapped data members; this type has nothing to check.
	 */
	public void validate()
		throws ValidationException
	{	
	}

	/**
	 * for sax setting child node object
	 * @param sonObject
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
	}

	/**
	 * used for sax, sometimes, the attribute is also the text content between the element's tag
	 * @param tContent
	 */
	public void putTextContent(String tContent)
		throws SAXException
	{
	}
	
	/**
	 * Initializing the properties from the SAX attributes.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		// Each attribute is applied only if present, so a missing attribute leaves its field as it
		// was, and repeated calls merge values rather than reset them.
		try
		{
			String value = null;

			

			// Attribute names are case-sensitive and must match the names that export writes, for
			// example "Pop3Port".
			value = attris.getValue("Pop3Port");
			if(value != null)
			{
				try
				{
					// The field is assigned directly, so unlike setOptPop3Port this path has no
					// readonly check. "110" parses to 110, while "abc" or "110 " throws
					// NumberFormatException, which is rethrown as ValidationException.
					this.pop3Port = Long.valueOf(value);
				}catch(RuntimeException re)
				{
					throw new ValidationException("InternetMailConnectionSettings/Pop3Port: invalid attribute value:"+value + "! "+ re.getMessage());
				}catch(Exception e){
					throw new ValidationException("InternetMailConnectionSettings/Pop3Port: invalid attribute value:"+value + "! "+ e.getMessage());
				}
			}

			
			value = attris.getValue("LockPop3Port");
			if(value != null)
			{
				// Only the exact text "1" gives true, so "true" or "yes" is stored as false.
				this.lockPop3Port = "1".equals(value);
			}

			
			value = attris.getValue("ApplyModePop3Port");
			if(value != null)
			{
				// Apply modes go through the name setter, which checks readonly; its Error is not
				// a RuntimeException or an Exception, so it passes both outer catches unwrapped.
				this.setOptApplyModePop3PortValue(value);
			}

			

			value = attris.getValue("SmtpPort");
			if(value != null)
			{
				try
				{
					// Same parsing as the POP3 port; for example "25" stores 25.
					this.smtpPort = Long.valueOf(value);
				}catch(RuntimeException re)
				{
					throw new ValidationException("InternetMailConnectionSettings/SmtpPort: invalid attribute value:"+value + "! "+ re.getMessage());
				}catch(Exception e){
					throw new ValidationException("InternetMailConnectionSettings/SmtpPort: invalid attribute value:"+value + "! "+ e.getMessage());
				}
			}

			
			value = attris.getValue("LockSmtpPort");
			if(value != null)
			{
				this.lockSmtpPort = "1".equals(value);
			}

			
			value = attris.getValue("ApplyModeSmtpPort");
			if(value != null)
			{
				this.setOptApplyModeSmtpPortValue(value);
			}

			

			value = attris.getValue("AllowEncryptedPop3");
			if(value != null)
			{
				// Set through the field, so no readonly check; "0" and every other non-"1" value
				// give false.
				this.allowEncryptedPop3 = "1".equals(value);
			}

			
			value = attris.getValue("LockAllowEncryptedPop3");
			if(value != null)
			{
				this.lockAllowEncryptedPop3 = "1".equals(value);
			}

			
			value = attris.getValue("ApplyModeAllowEncryptedPop3");
			if(value != null)
			{
				this.setOptApplyModeAllowEncryptedPop3Value(value);
			}

			

			value = attris.getValue("AllowEncryptedSmtp");
			if(value != null)
			{
				this.allowEncryptedSmtp = "1".equals(value);
			}

			
			value = attris.getValue("LockAllowEncryptedSmtp");
			if(value != null)
			{
				this.lockAllowEncryptedSmtp = "1".equals(value);
			}

			
			value = attris.getValue("ApplyModeAllowEncryptedSmtp");
			if(value != null)
			{
				// This is the last attribute read, so an invalid mode here fails after all the
				// earlier fields have been assigned, which leaves the object partly updated.
				this.setOptApplyModeAllowEncryptedSmtpValue(value);
			}

			
		}
		catch(RuntimeException re)
		{
			// Every checked or runtime failure above reaches the SAX parser as a SAXException that
			// wraps the original.
			throw new SAXException(re);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Adds no behaviour; after this call the setters throw Error, but the direct field assignments
	 * in the import methods still run.
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}
	
	public void checkIntegrity()
		throws SAXException
	{
		
	}
	

	
	
	/**
	 * Importing snapshot of a schema from an Element.
	 * The attributes present on the Element are set on this object;
	 * the Element must be an InternetMailConnectionSettings element.
	 */
	public void importFromElement(Element element)
		throws ValidationException
	{
		// The element name is checked before any field changes, so a mismatched element leaves the
		// object untouched.
		if(!"InternetMailConnectionSettings".equals(element.getNodeName()))
			throw new ValidationException("InternetMailConnectionSettings: can't import element("+element.getNodeName()+")!");

		// A null result from the helper leaves the field unchanged, as in the SAX path.
		String value = XMLHelper.getAttribute(element,"Pop3Port");
		if(value != null)
		{
			try
			{
				// A single catch turns any parse failure into a ValidationException; for example
				// "abc" reports the NumberFormatException message.
				this.pop3Port = Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("InternetMailConnectionSettings/Pop3Port: invalid attribute value:"+value + "! "+ e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element,"LockPop3Port");
		if(value != null)
		{
			// Same "1"-only rule as the SAX path, so "true" is stored as false.
			this.lockPop3Port = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element,"ApplyModePop3Port");
		if(value != null)
		{
			// The name setter can throw Error on a readonly object, or ValidationException on an
			// unknown name.
			this.setOptApplyModePop3PortValue(value);
		}

		value = XMLHelper.getAttribute(element,"SmtpPort");
		if(value != null)
		{
			try
			{
				// No range check, so a value such as "70000" is accepted.
				this.smtpPort = Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("InternetMailConnectionSettings/SmtpPort: invalid attribute value:"+value + "! "+ e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element,"LockSmtpPort");
		if(value != null)
		{
			this.lockSmtpPort = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element,"ApplyModeSmtpPort");
		if(value != null)
		{
			this.setOptApplyModeSmtpPortValue(value);
		}

		value = XMLHelper.getAttribute(element,"AllowEncryptedPop3");
		if(value != null)
		{
			this.allowEncryptedPop3 = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element,"LockAllowEncryptedPop3");
		if(value != null)
		{
			this.lockAllowEncryptedPop3 = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element,"ApplyModeAllowEncryptedPop3");
		if(value != null)
		{
			this.setOptApplyModeAllowEncryptedPop3Value(value);
		}

		value = XMLHelper.getAttribute(element,"AllowEncryptedSmtp");
		if(value != null)
		{
			this.allowEncryptedSmtp = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element,"LockAllowEncryptedSmtp");
		if(value != null)
		{
			this.lockAllowEncryptedSmtp = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element,"ApplyModeAllowEncryptedSmtp");
		if(value != null)
		{
			// As in the SAX path, a failure here follows the earlier assignments, which stay in
			// place.
			this.setOptApplyModeAllowEncryptedSmtpValue(value);
		}


	}

	/**
	 * 
	 * Export snapshot of a schema as an Element
	 */
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		// validate checks nothing for this type, so invalid apply-mode codes only surface through
		// the name converters below.
		validate();
		Element element = doc.createElement("InternetMailConnectionSettings");

		// Null fields produce no attribute, so importing the result leaves those fields untouched
		// rather than cleared.
		if(this.pop3Port != null )
		{
			element.setAttribute("Pop3Port", this.pop3Port.toString());	
		}
		
		if(this.lockPop3Port != null )
		{
			// Booleans are written as "1"/"0", the form both import paths read back.
			element.setAttribute("LockPop3Port", this.lockPop3Port.booleanValue()?"1":"0");	
		}
		
		if(this.applyModePop3Port != null )
		{
			// Writes the name rather than the code, for example "USER" rather than 1; an unknown
			// code throws and no element is returned.
			element.setAttribute("ApplyModePop3Port", this.getOptApplyModePop3PortValue());	
		}
		
		if(this.smtpPort != null )
		{
			element.setAttribute("SmtpPort", this.smtpPort.toString());	
		}
		
		if(this.lockSmtpPort != null )
		{
			element.setAttribute("LockSmtpPort", this.lockSmtpPort.booleanValue()?"1":"0");	
		}
		
		if(this.applyModeSmtpPort != null )
		{
			element.setAttribute("ApplyModeSmtpPort", this.getOptApplyModeSmtpPortValue());	
		}
		
		if(this.allowEncryptedPop3 != null )
		{
			element.setAttribute("AllowEncryptedPop3", this.allowEncryptedPop3.booleanValue()?"1":"0");	
		}
		
		if(this.lockAllowEncryptedPop3 != null )
		{
			element.setAttribute("LockAllowEncryptedPop3", this.lockAllowEncryptedPop3.booleanValue()?"1":"0");	
		}
		
		if(this.applyModeAllowEncryptedPop3 != null )
		{
			element.setAttribute("ApplyModeAllowEncryptedPop3", this.getOptApplyModeAllowEncryptedPop3Value());	
		}
		
		if(this.allowEncryptedSmtp != null )
		{
			element.setAttribute("AllowEncryptedSmtp", this.allowEncryptedSmtp.booleanValue()?"1":"0");	
		}
		
		if(this.lockAllowEncryptedSmtp != null )
		{
			element.setAttribute("LockAllowEncryptedSmtp", this.lockAllowEncryptedSmtp.booleanValue()?"1":"0");	
		}
		
		if(this.applyModeAllowEncryptedSmtp != null )
		{
			element.setAttribute("ApplyModeAllowEncryptedSmtp", this.getOptApplyModeAllowEncryptedSmtpValue());	
		}
		

		// Children come from the base class, are appended after the attributes in list order, and
		// must each implement Transportable or the cast fails.
		Vector<?> v = this.getChildren();

		for( int i=0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			// Each child builds its own element in the same Document, so the result is a single
			// tree.
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
			// Runs before anything is written, although it checks nothing for this type.
			this.validate();
			// The opening tag is built in memory first, with each attribute followed by a space,
			// so a failing name conversion throws before any bytes reach the stream.
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<InternetMailConnectionSettings ");

			if(this.pop3Port != null )
			{
				strAttrs.append("Pop3Port=\"").append(this.pop3Port.toString()).append("\" ");
			}

			if(this.lockPop3Port != null )
			{
				// The quotes are part of the appended literal here, unlike the numeric and name
				// attributes.
				strAttrs.append("LockPop3Port=").append(this.lockPop3Port.booleanValue()?"\"1\" ":"\"0\" ");
			}

			if(this.applyModePop3Port != null )
			{
				strAttrs.append("ApplyModePop3Port=\"").append(this.getOptApplyModePop3PortValue()).append("\" ");
			}

			if(this.smtpPort != null )
			{
				strAttrs.append("SmtpPort=\"").append(this.smtpPort.toString()).append("\" ");
			}

			if(this.lockSmtpPort != null )
			{
				strAttrs.append("LockSmtpPort=").append(this.lockSmtpPort.booleanValue()?"\"1\" ":"\"0\" ");
			}

			if(this.applyModeSmtpPort != null )
			{
				strAttrs.append("ApplyModeSmtpPort=\"").append(this.getOptApplyModeSmtpPortValue()).append("\" ");
			}

			if(this.allowEncryptedPop3 != null )
			{
				strAttrs.append("AllowEncryptedPop3=").append(this.allowEncryptedPop3.booleanValue()?"\"1\" ":"\"0\" ");
			}

			if(this.lockAllowEncryptedPop3 != null )
			{
				strAttrs.append("LockAllowEncryptedPop3=").append(this.lockAllowEncryptedPop3.booleanValue()?"\"1\" ":"\"0\" ");
			}

			if(this.applyModeAllowEncryptedPop3 != null )
			{
				strAttrs.append("ApplyModeAllowEncryptedPop3=\"").append(this.getOptApplyModeAllowEncryptedPop3Value()).append("\" ");
			}

			if(this.allowEncryptedSmtp != null )
			{
				strAttrs.append("AllowEncryptedSmtp=").append(this.allowEncryptedSmtp.booleanValue()?"\"1\" ":"\"0\" ");
			}

			if(this.lockAllowEncryptedSmtp != null )
			{
				strAttrs.append("LockAllowEncryptedSmtp=").append(this.lockAllowEncryptedSmtp.booleanValue()?"\"1\" ":"\"0\" ");
			}

			if(this.applyModeAllowEncryptedSmtp != null )
			{
				strAttrs.append("ApplyModeAllowEncryptedSmtp=\"").append(this.getOptApplyModeAllowEncryptedSmtpValue()).append("\" ");
			}

			// Written only when the namespace is non-blank; with the constructor's "agent" this
			// adds NameSpace="agent".
			if(this.nameSpace != null && this.nameSpace.trim().length()>0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			// The trim removes the trailing space. For example, pop3Port 110 alone with namespace
			// "agent" gives <InternetMailConnectionSettings Pop3Port="110" NameSpace="agent", and
			// the tag is closed below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Tracks whether '>' was written, which decides between a self-closing tag and an
			// explicit end tag.
			boolean closed = false;


			Vector<?> v = this.getChildren();
			int cNum = v.size();


			// Only a non-empty child list opens the element body; with no children the output is
			// the compact <... />.
			if(cNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++)
				{
					Transportable t = (Transportable) v.get(i);
					// Each child writes its own complete XML into the same stream, in list order.
					t.doSerialize(os_for_xml_generating);
				}
			}

			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</InternetMailConnectionSettings>".getBytes("UTF-8"));
		}catch(IOException e)
		{
			// Any stream failure becomes a ValidationException with only the message text, and
			// output written up to that point stays in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
