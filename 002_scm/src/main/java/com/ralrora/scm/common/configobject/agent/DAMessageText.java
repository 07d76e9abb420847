/*
 * Holds one agent-namespace config element that carries an ApplyMode enumeration, a locked flag
 * and a text body, and moves it between Java fields and XML. Values come in from SAX callbacks
 * (initByAttributes for attributes, putTextContent for the body) or from a DOM element through
 * importFromElement. They go out as a DOM element through exportToElement or as UTF-8 bytes
 * through doSerialize. ApplyMode is stored as an Integer code and converted to and from its
 * ADMIN/USER text by the ...Value accessors, which both parse paths and both export paths call.
 * Setters throw an Error once isReadonly reports true.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

public class DAMessageText extends AbstractSchema{
	/**
	 * ADMIN and USER are the only codes the ApplyMode text conversion accepts: 0 maps to "ADMIN"
	 * and 1 maps to "USER".
	 */
	public static final Integer ADMIN = 0; //defval
	public static final Integer USER = 1;
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute is absent, and both exports then omit ApplyMode; a non-null code
	 * other than 0 or 1 makes both exports throw ValidationException.
	 */
	private Integer applyMode;
	/**
	 * Null means absent; in XML true is written as "1" and false as "0".
	 */
	private Boolean locked;
	private String content;
	public DAMessageText(){
		this.nameSpace = "agent";
	}
	public String getObjectTypeName(){
		return "DAMessageText";
	}
	/**
	 * The default is only reported and is never stored, so an unset applyMode stays null and is
	 * not exported.
	 */
	public Integer getDefApplyMode(){
		return DAMessageText.ADMIN;
	}
	public Integer getOptApplyMode(){
		return this.applyMode;
	}
	/**
	 * Maps the stored code back to its XML text, e.g. 1 gives "USER"; a code such as 2 passes
	 * setOptApplyMode unchecked but throws here.
	 */
	public String getOptApplyModeValue()
		throws ValidationException{
		if (null == this.applyMode)
		{
			return null;
		}

		String s = null;
		switch (this.applyMode.intValue())
		{
		case 0: s = "ADMIN"; break;
		case 1: s = "USER"; break;
		default:
			throw new ValidationException("DAMessageText/ApplyMode: invalid attribute value:" + this.applyMode + "!");
		}
		return s;

	}
	public void setOptApplyMode(Integer value){
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyMode = value;
	}
	/**
	 * Parsing is case-sensitive: "ADMIN" gives 0, "USER" gives 1, null clears the field, and
	 * anything else (e.g. "admin") throws ValidationException and leaves the field unchanged.
	 */
	public void setOptApplyModeValue(String value)
	throws ValidationException{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (null == value)
		{
			this.applyMode = null;
			return;
		}

		if ("ADMIN".equals(value))
		{
			this.applyMode = DAMessageText.ADMIN;
		}
		else
		if ("USER".equals(value))
		{
			this.applyMode = DAMessageText.USER;
		}
		else
		{
			throw new ValidationException("DAMessageText/ApplyMode: invalid attribute value:" + value + "!");
		}
	}
	public Boolean getDeflocked(){
		return Boolean.FALSE;
	}
	public Boolean getOptlocked(){
		return this.locked;
	}
	public void setOptlocked(Boolean value){
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.locked = value;
	}
	public String getOptContent(){
		return this.content;
	}
	public void setOptContent(String value){
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.content = value;
	}
	public int getObjectType()
	{
		return 327847;
	}
	public void validate()
	throws ValidationException
	{
		//do nothing.
	}
	public void placeSonObject(AbstractSchema sonObject)
	throws org.xml.sax.SAXException
	{

	}
	/**
	 * SAX body text is stored directly, without the read-only check that setOptContent performs.
	 */
	public void putTextContent(String tContent)
	throws org.xml.sax.SAXException
	{
		this.content = tContent;
	}
	public void initByAttributes(org.xml.sax.Attributes attris)
	throws org.xml.sax.SAXException
	{
		try
		{	
			// Goes through setOptApplyModeValue, so an unknown value surfaces as a SAXException
			// wrapping the ValidationException.
			String value = attris.getValue("ApplyMode");
			if (null != value)
			{
				this.setOptApplyModeValue(value);
			}

			value = attris.getValue("locked");
			if (null != value)
			{
				// Only the exact text "1" yields true; "true" or "0" both yield false.
				this.locked = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}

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
	public void setReadonly(){
		super.setReadonly();
		
		
	}
	public void checkIntegrity()
		throws org.xml.sax.SAXException
	{

	}
	public void importFromElement(org.w3c.dom.Element element)
	throws ValidationException{
	// Rejects an element with any other name before reading attributes.
	if (!"DAMessageText".equals(element.getNodeName()))
		{
			throw new ValidationException("DAMessageText: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "ApplyMode");
		if (null != value)
		{
			this.setOptApplyModeValue(value);
		}

		value = XMLHelper.getAttribute(element, "locked");
		if (null != value)
		{
			this.locked = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		
		// Content is replaced unconditionally with whatever XMLHelper.getCDATASection returns.
		this.content = XMLHelper.getCDATASection(element);
		
		
	}
	public org.w3c.dom.Element exportToElement(
		org.w3c.dom.Document doc)
		throws ValidationException
	{
		this.validate();
		org.w3c.dom.Element element = doc.createElement("DAMessageText");


		if (null != this.applyMode)
		{
			// getOptApplyModeValue throws ValidationException for an out-of-range code, which
			// aborts the export.
			element.setAttribute("ApplyMode",this.getOptApplyModeValue());
		}
		if (null != this.locked)
		{
			element.setAttribute("locked",this.locked.booleanValue() ? "1" : "0");
		}

		// The body goes in as a CDATA node before any child elements.
		if(null!=this.content)
		{
			org.w3c.dom.Node n=doc.createCDATASection(this.content);
			element.appendChild(n);
		}
		
		
		//sub elements:
		java.util.Vector v = this.getChildren();
		for (int i = 0; i < v.size(); ++i)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		
		return element;
	}
	public void doSerialize(
		OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
			this.validate();
	
			// Each attribute is appended with a trailing space, and the last space is trimmed
			// before writing, e.g. "<DAMessageText ApplyMode=\"USER\" NameSpace=\"agent\"".
			StringBuffer strAttrs = new StringBuffer("<DAMessageText ");

			if (null != this.applyMode)
			{
				strAttrs.append("ApplyMode=\"").append(this.getOptApplyModeValue()).append("\" ");
			}

			if (null != this.locked)
			{
				strAttrs.append("locked=").append(this.locked.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (null != this.nameSpace && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			StringBuffer strSimple = new StringBuffer(">");

			// When content is set, the element is closed right after the CDATA and the method
			// returns; the children loop below runs only when content is null.
			if(null!=this.content)
			{
				strSimple.append(toCDATASection(this.content));
				//end
				strSimple.append("</DAMessageText>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));

				return;
			}
	
			// closed records whether '>' was written, which decides between a self-closing "/>"
			// and an explicit end tag.
			boolean closed = false;//visit sub elements:

			//sub elements:
			java.util.Vector v = this.getChildren();
			int cNum = v.size();
			if (cNum>0)
			{
				//write remained string:
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); ++i)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			//end
			if (!closed)
			{
				// With no content and no children the output is, for example, "<DAMessageText
				// locked=\"0\" NameSpace=\"agent\"/>".
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</DAMessageText>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e)
		{
			// An IOException is rethrown as a ValidationException that carries only its message
			// text.
			throw new ValidationException(e.getMessage());
		}
	}
}
