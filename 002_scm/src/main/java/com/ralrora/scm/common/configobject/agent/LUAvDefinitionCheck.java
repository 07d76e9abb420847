/*
 * Holds an optional enabled flag, a definition-age number and a frequency code for an agent check,
 * and moves them between XML forms. Values come in from SAX attributes (initByAttributes) or from
 * a DOM element (importFromElement). Values go out as a DOM element (exportToElement) or as UTF-8
 * text written straight to a stream (doSerialize). Frequency is stored as an Integer code, and
 * every path turns it into or out of its attribute name through the Value accessors. Each setter
 * refuses changes once the object has been made readonly.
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

public class LUAvDefinitionCheck extends AbstractSchema
{

	// Class Part
 
	public static final Integer HOURS = 0;
	/**
	 * These are the frequency codes the field stores; getOptFrequencyValue and
	 * setOptFrequencyValue map 0 to "HOURS" and 1 to "DAYS" and back.
	 */
	public static final Integer DAYS = 1;

			
	// The following list are some private static variable members
	private static final long serialVersionUID = 1L;
	
		
	// The following is the list of class members of current object.
	private Boolean enabled;
	/**
	 * A null field means the attribute was absent, and export and serialization then leave it out.
	 * The getDef methods report a default without writing it into the field.
	 */
	private Integer avDefinitionAge;
	private Integer frequency;

	// The following is the constructor of current object.
	public LUAvDefinitionCheck()
	{
		super();
		nameSpace = "agent";
	}
	
	public String getObjectTypeName()
	{
		return "LUAvDefinitionCheck";
	}
	
	public Boolean getDefEnabled()
	{
		return Boolean.TRUE;
	}
	public Boolean getOptEnabled()
	{
		return this.enabled;
	}

	public void setOptEnabled(Boolean value)
	{
		// Error is unchecked and is not an Exception, so catch(Exception) blocks in callers do not
		// intercept it.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enabled = value;
	}

	public Integer getDefAvDefinitionAge()
	{
		return 2;
	}
	public Integer getOptAvDefinitionAge()
	{
		return this.avDefinitionAge;
	}

	public void setOptAvDefinitionAge(Integer value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.avDefinitionAge = value;
	}

	public Integer getDefFrequency()
	{
		return LUAvDefinitionCheck.DAYS;
	}
	public Integer getOptFrequency()
	{
		return this.frequency;
	}

	/**
	 * Any code other than 0 or 1 makes this throw, and setOptFrequency accepts such codes
	 * unchecked; e.g. after setOptFrequency(7), exportToElement fails with "invalid attribute
	 * value:7".
	 */
	public String getOptFrequencyValue() throws ValidationException
	{
		if (this.frequency == null)
			return null;
		else
		{
			String s = null;
			switch (this.frequency.intValue())
			{
				case 0:	s = "HOURS"; break;
				case 1:	s = "DAYS"; break;
				default: throw new ValidationException("LUAvDefinitionCheck/Frequency: invalid attribute value:" + this.frequency.intValue() + "!");
			}
			return s;
		}
	}
	
	public void setOptFrequency(Integer value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.frequency = value;
	}

	public void setOptFrequencyValue(String value) throws ValidationException
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null)
			this.frequency = null;
		else
		{
			// Matching is exact and case-sensitive, so "hours" throws ValidationException instead
			// of mapping to HOURS.
			if ("HOURS".equals(value))
				this.frequency = LUAvDefinitionCheck.HOURS;
			else if ("DAYS".equals(value))
				this.frequency = LUAvDefinitionCheck.DAYS;
			else throw new ValidationException("LUAvDefinitionCheck/Frequency: invalid attribute value:" + value + "!");
		}
	}
	
		

	public int getObjectType()
	{
		return 328189;
	}
	
	public void validate() throws ValidationException
	{

	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException   
	{

	}

	public void putTextContent(String tContent) throws SAXException
	{

	}
		
	/**
	 * Attributes absent from the tag leave their field untouched. Every failure, including the
	 * ValidationException built for a bad AvDefinitionAge, is rethrown wrapped in a SAXException.
	 */
	@Override
    public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("Enabled");
			// Only the exact text "1" gives TRUE; any other present value, such as "true", gives
			// FALSE.
			if (value != null) this.enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("AvDefinitionAge");
			if (value != null)
			{
				// Integer.valueOf accepts an optional sign, so "-3" is stored; "2.5" throws
				// NumberFormatException, which is turned here into a ValidationException naming
				// the bad text.
				try{ this.avDefinitionAge = Integer.valueOf(value); }catch(RuntimeException e){ throw new ValidationException("LUAvDefinitionCheck/AvDefinitionAge: invalid attribute value:" + value + "! " + e.getMessage()); }catch(Exception e){ throw new ValidationException("LUAvDefinitionCheck/AvDefinitionAge: invalid attribute value:" + value + "! " + e.getMessage()); }
			}
			value = attris.getValue("Frequency");
			// Unlike the two fields above, Frequency goes through the setter, so it also applies
			// the readonly check.
			if (value != null) this.setOptFrequencyValue(value);
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}	
	
    public void setReadonly()
    {
    	super.setReadonly();
    }
	
	public void checkIntegrity() throws SAXException
	{

	}
	
	public void importFromElement(Element element) throws ValidationException
	{
		// An element of any other name is rejected before any field is touched.
		if (!"LUAvDefinitionCheck".equals(element.getNodeName()))
			throw new ValidationException("LUAvDefinitionCheck: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Enabled"); //optional attribute
		if (value != null) this.enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "AvDefinitionAge"); //optional attribute
		if (value != null)
		{
			try{ this.avDefinitionAge = Integer.valueOf(value); }catch(Exception e){ throw new ValidationException("LUAvDefinitionCheck/AvDefinitionAge: invalid attribute value:" + value + "! " + e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "Frequency"); //optional attribute
		if (value != null) this.setOptFrequencyValue(value);
	}
	
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("LUAvDefinitionCheck");
		if (this.enabled != null)
		{
			element.setAttribute("Enabled",  this.enabled.booleanValue() ? "1" : "0"); //write an optional attribute
		}
		if (this.avDefinitionAge != null)
		{
			element.setAttribute("AvDefinitionAge",  this.avDefinitionAge.toString()); //write an optional attribute
		}
		if (this.frequency != null)
		{
			// An unmapped frequency code throws here and aborts the whole export.
			element.setAttribute("Frequency", this.getOptFrequencyValue()); //write an optional attribute
		}

		{
			// Children held by the base class are exported recursively and appended in list order;
			// each must be Transportable or the cast fails.
			Vector<?> v = this.getChildren();
			for (int i = 0; i < v.size(); i++)
			{
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 	
	{
		try
		{
			this.validate();
			// Each attribute is appended with a trailing space, and the trim below drops the last
			// one. With enabled TRUE, age 2, namespace "agent" and no children, this writes
			// <LUAvDefinitionCheck Enabled="1" AvDefinitionAge="2" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<LUAvDefinitionCheck ");	
			if (this.enabled != null)
				strAttrs.append("Enabled=").append(this.enabled.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.avDefinitionAge != null)
				strAttrs.append("AvDefinitionAge=\"").append(this.avDefinitionAge.toString()).append("\" ");
			if (this.frequency != null)
				strAttrs.append("Frequency=\"").append(this.getOptFrequencyValue()).append("\" ");
			// NameSpace is written only in this stream form, not by exportToElement; a blank
			// namespace is skipped.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));		
			// With no children the tag closes itself with "/>". Otherwise '>' opens it, the
			// children write themselves to the same stream, and an end tag follows.
			boolean closed = false;
			final Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
			{
				os_for_xml_generating.write("</LUAvDefinitionCheck>".getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			// Stream failures surface as a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}

}
