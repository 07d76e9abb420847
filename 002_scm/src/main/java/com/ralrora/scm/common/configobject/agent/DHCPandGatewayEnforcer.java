/*
 * Holds one agent-namespace config element with a single optional flag,
 * UseAlternateCommunicationMethodWithEnforcer, and moves it between a Boolean field and XML. The
 * flag is read from SAX attributes or from a DOM element, and it is written to a DOM element or as
 * UTF-8 bytes, as "1" or "0" and only when it is set. No child groups are registered and no child
 * objects are placed here, but both exports still write whatever getChildren returns.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

public class DHCPandGatewayEnforcer extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means absent, and both exports then omit the attribute; the false default from the
	 * getDef method is never stored here.
	 */
	private Boolean useAlternateCommunicationMethodWithEnforcer;
	public DHCPandGatewayEnforcer(){
		this.nameSpace = "agent";
	}
	public String getObjectTypeName(){
		return "DHCPandGatewayEnforcer";
	}
	public Boolean getDefUseAlternateCommunicationMethodWithEnforcer(){
		return Boolean.FALSE;
	}
	public Boolean getOptUseAlternateCommunicationMethodWithEnforcer(){
		return this.useAlternateCommunicationMethodWithEnforcer;
	}
	/**
	 * Throws Error once the object is read-only; null clears the flag.
	 */
	public void setOptUseAlternateCommunicationMethodWithEnforcer(Boolean value){
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.useAlternateCommunicationMethodWithEnforcer = value;
	}
	public int getObjectType()
	{
		return 327757;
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
	 * This element has no text body, so parser text is dropped.
	 */
	public void putTextContent(String tContent)
	throws org.xml.sax.SAXException
	{

	}
	public void initByAttributes(org.xml.sax.Attributes attris)
	throws org.xml.sax.SAXException
	{
		try
		{	
			String value = attris.getValue("UseAlternateCommunicationMethodWithEnforcer");
			if (null != value)
			{
				// Only the exact text "1" yields true; "true", "yes" or "0" all yield false.
				this.useAlternateCommunicationMethodWithEnforcer = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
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
	// Rejects an element with any other name.
	if (!"DHCPandGatewayEnforcer".equals(element.getNodeName()))
		{
			throw new ValidationException("DHCPandGatewayEnforcer: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "UseAlternateCommunicationMethodWithEnforcer");
		if (null != value)
		{
			// Uses the same "1"-only rule as the SAX path, so both parse routes agree.
			this.useAlternateCommunicationMethodWithEnforcer = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		
		
	}
	public org.w3c.dom.Element exportToElement(
		org.w3c.dom.Document doc)
		throws ValidationException
	{
		this.validate();
		org.w3c.dom.Element element = doc.createElement("DHCPandGatewayEnforcer");


		// The Boolean is written as "1" or "0", matching what both parsers read back.
		if (null != this.useAlternateCommunicationMethodWithEnforcer)
		{
			element.setAttribute("UseAlternateCommunicationMethodWithEnforcer",this.useAlternateCommunicationMethodWithEnforcer.booleanValue() ? "1" : "0");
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
	
			// For example, a true flag gives "<DHCPandGatewayEnforcer
			// UseAlternateCommunicationMethodWithEnforcer=\"1\" NameSpace=\"agent\"" once the
			// trailing space is trimmed.
			StringBuffer strAttrs = new StringBuffer("<DHCPandGatewayEnforcer ");

			if (null != this.useAlternateCommunicationMethodWithEnforcer)
			{
				strAttrs.append("UseAlternateCommunicationMethodWithEnforcer=").append(this.useAlternateCommunicationMethodWithEnforcer.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (null != this.nameSpace && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// The start tag is left open, so the code below can choose between "/>" and ">"
			// followed by the children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
	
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
				// Without children the tag closes itself, giving e.g. "...NameSpace=\"agent\"/>".
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</DHCPandGatewayEnforcer>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e)
		{
			// An IOException is rethrown as a ValidationException with only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
