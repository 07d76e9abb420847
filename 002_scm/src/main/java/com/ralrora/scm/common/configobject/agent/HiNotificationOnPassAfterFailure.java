/*
 * Holds a childless agent-namespace setting for the pass-after-failure case, with an optional
 * Enable flag and an optional AdditionalText string, both null until set or parsed. It reads from
 * SAX attributes or a DOM element and writes a DOM element or UTF-8 XML text. placeSonObject and
 * putTextContent ignore their input, so nested objects and element text are never stored.
 * HiNotification keys one child slot by this class's type number and freezes this object along
 * with itself.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

public class
HiNotificationOnPassAfterFailure extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
public HiNotificationOnPassAfterFailure()
{
	super();
	nameSpace = "agent";
}
public String getObjectTypeName()
{
	return "HiNotificationOnPassAfterFailure";
}
/**
 * Fixed default of TRUE, kept apart from the enable field, which may be null.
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
 * Null means Enable was never given, and the attribute is then omitted on output.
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
 * Null means no AdditionalText; a present value is kept verbatim.
 */
private String additionalText;
public int getObjectType()
{
	// Must equal the key HiNotification uses for this child slot, 328211.
	return 328211;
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
		// Only "1" yields true, so a value such as "true" is stored as false; a missing attribute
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
	if(!"HiNotificationOnPassAfterFailure".equals(element.getNodeName()))
	{
	throw new ValidationException("HiNotificationOnPassAfterFailure: can't import element("+element.getNodeName()+")!");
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
	org.w3c.dom.Element element = doc.createElement("HiNotificationOnPassAfterFailure");
	if(this.enable != null) {
		element.setAttribute("Enable",this.enable.booleanValue() ? "1" : "0");
	}
	// The raw text is set on the DOM attribute, while doSerialize first passes it through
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
		// A trailing space follows each attribute and is trimmed before writing. Example: enable
		// TRUE with no text gives <HiNotificationOnPassAfterFailure Enable="1"
		// NameSpace="agent"/>.
		StringBuffer strAttrs = new StringBuffer("<HiNotificationOnPassAfterFailure ");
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
		// No children are added by this class; if getChildren holds any, '>' and a closing tag are
		// written instead of "/>".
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
			os_for_xml_generating.write("</HiNotificationOnPassAfterFailure>".getBytes("UTF-8"));
	}
	catch(java.io.IOException e)
	{
		// Only the message of the I/O error is carried into the ValidationException.
		throw new ValidationException(e.getMessage());
	}
}
}
