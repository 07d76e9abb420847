/*
 * Holds one agent user-information entry (an enable flag, a required name and a mode whose valid
 * codes are 0 for must-have and 1 for optional) and moves it between XML and memory. It is filled
 * from SAX attributes by initByAttributes or from a DOM element by importFromElement. It is
 * written out as a DOM element by exportToElement or as UTF-8 markup by doSerialize. Each setter
 * refuses changes once the object is readonly, and both writers call validate first, so an entry
 * without a name is never emitted.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

/**
 * Schema for UserInformationItem 
 */
public class UserInformationItem extends com.ralrora.scm.common.configobject.AbstractSchema
{
    
    /**
     * Mode codes; getOptModeValue and setOptModeValue map exactly these two values to and from
     * their constant names.
     */
    public final static Integer USERINFO_MUST_HAVE = 0;
    public final static Integer USERINFO_OPTIONAL = 1;

	private static final long serialVersionUID = 1L;
	/**
	 * A null field means the attribute was absent; both writers then omit it, and getDefEnable and
	 * getDefMode give the fallbacks TRUE and USERINFO_OPTIONAL.
	 */
	private Boolean enable;
	private String name;
	private Integer mode;

    	public UserInformationItem()
    	{
			super();
			nameSpace = "agent";
    	}

    	public String getObjectTypeName()
    	{
    		return "UserInformationItem";
    	}

		public Boolean getDefEnable(){return Boolean.TRUE;}
	
		public Boolean getOptEnable()
		{
			return enable;
		}
	
		public void setOptEnable(Boolean value)
		{
			// Mutators throw Error, an unchecked type, so callers are not forced to declare or
			// catch the readonly failure.
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			enable = value;
		}
	
		public String getName()
		{
			return name;
		}
	
		public void setName(String value)
		{
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			name = value;
		}
	
		public Integer getDefMode(){return USERINFO_OPTIONAL;}
	
		public Integer getOptMode()
		{
			return mode;
		}
	
		public String getOptModeValue()
			throws ValidationException
		{
			if (mode == null)
				return null;
			String s = null;
			// Example: mode 1 yields "USERINFO_OPTIONAL"; a code such as 5 stored through
			// setOptMode is only rejected here, for instance during export.
			switch (mode.intValue()) 
			{
			case 0:
				s = "USERINFO_MUST_HAVE";
				break;
			case 1:
				s = "USERINFO_OPTIONAL";
				break;
			default:
				throw new ValidationException("UserInformationItem/Mode: invalid attribute value:" + mode.intValue() + "!");
			}
			return s;
		}
	
		public void setOptMode(Integer value)
		{
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			mode = value;
		}
	
		public void setOptModeValue(String value)
			throws ValidationException
		{
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			// A null clears the mode, so the Mode attribute is left out on export.
			if (value == null)
			{
				mode = null;
				return;
			}
			// Matching is exact and case-sensitive, so "userinfo_optional" is rejected.
			if ("USERINFO_MUST_HAVE".equals(value))
				mode = USERINFO_MUST_HAVE;
			else if ("USERINFO_OPTIONAL".equals(value))
				mode = USERINFO_OPTIONAL;
			else
				throw new ValidationException("UserInformationItem/Mode: invalid attribute value:" + value + "!");
		}
	
	
    	public int getObjectType()
    	{
    		return 328141;
    	}

    	public void validate()
    		throws ValidationException
    	{
			if (name == null)
				throw new ValidationException("UserInformationItem/Name: attribute is required!");
    	}

    	/**
    	 * Child objects and text content handed in by the parser are discarded.
    	 */
    	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject)
    			throws org.xml.sax.SAXException
    	{
    	}

    	public void putTextContent(java.lang.String tContent)
    			throws org.xml.sax.SAXException
    	{
    	}

    	public void initByAttributes(org.xml.sax.Attributes attris)
    			throws org.xml.sax.SAXException
    	{
        	try
        	{
            	String value;
            	value = attris.getValue("Enable");
            	// Any Enable value other than "1", such as "true", reads as false.
            	if (value != null)
                	enable = "1".equals(value);
            	value = attris.getValue("Name");
            	// Name is checked before Mode, so a missing name is reported even when Mode is
            	// also invalid.
            	if (value == null)
                	throw new ValidationException("UserInformationItem/Name: attribute is required!");
            	name = value;
            	value = attris.getValue("Mode");
            	if (value != null)
						setOptModeValue(value);
			}
        	catch(RuntimeException e)
        	{
            	throw new org.xml.sax.SAXException(e);
        	}
        	catch(Exception e)
        	{
            	throw new org.xml.sax.SAXException(e);
        	}
    	}
	
    	public void setReadonly()
    	{
      		super.setReadonly();
    	}
    
    	public void checkIntegrity()
    			throws org.xml.sax.SAXException
    	{
    	}

    	public void importFromElement(org.w3c.dom.Element element)
    		throws ValidationException
    	{
    		if (!"UserInformationItem".equals(element.getNodeName()))
    			throw new ValidationException("UserInformationItem: can't import element(" + element.getNodeName() + ")!");
    		// Enable and Mode keep their current values when their attribute is absent, while Name
    		// must always be present.
    		String value;
    		value = XMLHelper.getAttribute(element, "Enable");
    		if (value != null)
    			enable = "1".equals(value);
    		value = XMLHelper.getAttribute(element, "Name");
    		if (value == null)
    			throw new ValidationException("UserInformationItem/Name: attribute is required!");
    		name = value;
    		value = XMLHelper.getAttribute(element, "Mode");
    		if (value != null)
				setOptModeValue(value);
    	}

    	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
    			throws ValidationException
    	{
    		validate();
    		org.w3c.dom.Element element = doc.createElement("UserInformationItem");
    		if (enable != null)
    			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
    		if (name != null)
			    element.setAttribute("Name", name);
    		if (mode != null)
			element.setAttribute("Mode", this.getOptModeValue());
    		// Children come from the base class and are exported recursively in list order.
    		Vector v = this.getChildren();
    		for (int i = 0; i < v.size(); i++)
    		{
    			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
    			element.appendChild(t.exportToElement(doc));
    		}
    		return element;
		}

		public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException
		{
			try
			{
				validate();
				// Each attribute is followed by a space; trim drops the last one, so
				// "<UserInformationItem Name=\"a\" " is written as "<UserInformationItem
				// Name=\"a\"".
				StringBuffer strAttrs = new StringBuffer("<UserInformationItem ");
				if (enable != null)
					strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
					
				if (name != null)
					strAttrs.append("Name=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(name)).append("\" ");
					
				if (mode != null)
					strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
					// NameSpace is written only in this stream form, not by exportToElement; the
					// constructor sets it to "agent".
					if (nameSpace != null && nameSpace.trim().length() > 0)
						strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				boolean closed = false;
				Vector v = this.getChildren();
				int cNum = v.size();
				// With no children the tag self-closes, as in <UserInformationItem Name="a"/>;
				// otherwise the children go between '>' and an explicit end tag.
				if (cNum > 0)
				{
					os_for_xml_generating.write('>');
					closed = true;
					for (int i = 0; i < v.size(); i++)
					{
						com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
				if (!closed)
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				else
					os_for_xml_generating.write("</UserInformationItem>".getBytes("UTF-8"));
			}
			catch(java.io.IOException e)
			{
    			// I/O failures surface as ValidationException carrying only the message text.
    			throw new ValidationException(e.getMessage());
    		}
		}

	}
