/*
 * Holds a childless agent-namespace setting with an optional Enable flag and an optional
 * AdditionalText string, both null until set or parsed. Values arrive from SAX attributes or a DOM
 * element and leave as a DOM element or as UTF-8 XML text. placeSonObject and putTextContent
 * ignore their input, so nested objects and element text are never stored. HiNotification keys one
 * child slot by this class's type number and freezes this object when it is frozen itself.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

public class
HiNotificationOnFailure extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
public HiNotificationOnFailure()
{
	super();
	nameSpace = "agent";
}
public String getObjectTypeName()
{
	return "HiNotificationOnFailure";
}
/**
 * Fixed default of TRUE, separate from the enable field, which may be null.
 */
public Boolean getDefEnable(){
	return java.lang.Boolean.TRUE;
}
public Boolean getOptEnable(){
	return enable;
}
public void setOptEnable(Boolean value){
	if(isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	enable = value;
}
/**
 * Null means Enable was never given, and the attribute is then left out on output.
 */
private Boolean enable;
public String getOptAdditionalText(){
	return additionalText;
}
public void setOptAdditionalText(String value){
	if(isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	additionalText = value;
}
/**
 * Null means no AdditionalText; any present value is stored exactly as given.
 */
private String additionalText;
public int getObjectType()
{
	// Must equal the key HiNotification registers for this child slot, 328210.
	return 328210;
}
public void validate() throws ValidationException
{
}
public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
{
}
public void putTextContent(String tContent) throws org.xml.sax.SAXException
{
}
public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
{
	try{
	String value;
	value = attris.getValue("Enable");
	if(value != null){
		// Only "1" yields true; every other present value yields false, and a missing attribute
		// keeps the old value.
		this.enable = "1".equals(value) ? true : false;
	}
	value = attris.getValue("AdditionalText");
	if(value != null){
		this.additionalText = value;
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
public void setReadonly()
{
	super.setReadonly();
}
public void checkIntegrity() throws org.xml.sax.SAXException
{
}
public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException
{
	// The element name must match exactly, or the import stops before any attribute is read.
	if(!"HiNotificationOnFailure".equals(element.getNodeName()))
	{
	throw new ValidationException("HiNotificationOnFailure: can't import element("+element.getNodeName()+")!");
	}
	String value;
	value = XMLHelper.getAttribute(element,"Enable");
	if(value != null){
		this.enable = "1".equals(value) ? true : false;
	}
	value = XMLHelper.getAttribute(element,"AdditionalText");
	if(value != null){
		this.additionalText = value;
	}
}
public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException
{
	validate();
	org.w3c.dom.Element element = doc.createElement("HiNotificationOnFailure");
	if(this.enable != null) {
		element.setAttribute("Enable",this.enable.booleanValue() ? "1" : "0");
	}
	// The raw text goes into the DOM attribute, whereas doSerialize first passes it through
	// checkXMLContent.
	if(this.additionalText!=null){
		element.setAttribute("AdditionalText",this.additionalText);
	}
	java.util.Vector v = this.getChildren();
	for(int i = 0; i < v.size(); i ++){
		Transportable t = (Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	return element;
}
public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
{
	try{
		validate();
		// Each attribute ends with a space, which trim() strips before writing. Example: enable
		// FALSE with no text gives <HiNotificationOnFailure Enable="0" NameSpace="agent"/>.
		StringBuffer strAttrs = new StringBuffer("<HiNotificationOnFailure ");
		if(this.enable != null) {
			strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
		}
		if(this.additionalText!=null){
			strAttrs.append("AdditionalText=\"").append(AbstractSchema.checkXMLContent(this.additionalText)).append("\" ");
		}
		if(nameSpace != null && nameSpace.trim().length() > 0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		boolean closed = false;
		java.util.Vector v = this.getChildren();
		int cNum = v.size();
		// This class adds no children itself; when getChildren does hold any, '>' and a full end
		// tag replace the self-closing form.
		if(cNum > 0)
		{
			os_for_xml_generating.write('>');
			closed = true;
			for(int i = 0; i < v.size(); i ++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}

		if(!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</HiNotificationOnFailure>".getBytes("UTF-8"));
	}
	catch(java.io.IOException e)
	{
		// Only the message of the I/O error reaches the ValidationException.
		throw new ValidationException(e.getMessage());
	}
}
}
