/*
 * Carries two optional string attributes, PriorityX and PriorityY, for an agent-namespace schema
 * object that registers no child groups. Values arrive either through SAX attributes in
 * initByAttributes or from a DOM element in importFromElement. In both input paths, an absent
 * attribute leaves the current field unchanged. Values leave through exportToElement, which sets
 * only non-null attributes, or through doSerialize, which writes the same attributes as raw UTF-8
 * XML. The setters refuse changes once the object is read-only.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ArSecurityRuleSetting extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute was never given; both output paths then omit it instead of writing
	 * an empty value.
	 */
	private String priorityX ;
	private String priorityY ;
	public ArSecurityRuleSetting()
	{
		nameSpace = "agent";
	}
	public String getObjectTypeName() { return "ArSecurityRuleSetting";	}
	public String getOptPriorityX(){ return this.priorityX; }
	public void setOptPriorityX(String value){
		// Throws an Error, not an exception, when the object is read-only.
		if(isReadonly()){	throw new Error("The schema object is got by readonly, can't be changed!");	}
		this.priorityX = value;
	}

	public String getOptPriorityY(){ return this.priorityY; }
	public void setOptPriorityY(String value){
		if(isReadonly()){	throw new Error("The schema object is got by readonly, can't be changed!");	}
		this.priorityY = value;
	}

	public int getObjectType() { return 328075; }
	public void validate() throws ValidationException{
	}

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
	}
	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{
	}
	/**
	 * Values are stored exactly as given, with no parsing or trimming. An attribute that is
	 * present replaces any earlier value.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
		try{
			String value = attris.getValue("PriorityX");
			if(value != null){
				this.priorityX	 = value;
			}
			value = attris.getValue("PriorityY");
			if(value != null){
				this.priorityY	 = value;
			}
		}
		catch(RuntimeException e){
			// Any failure is rethrown as a SAXException wrapping the cause, so the parser reports
			// it.
			throw new org.xml.sax.SAXException(e);
		}
		catch(Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}
	public void setReadonly() {
		super.setReadonly();
	}
	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}

	/**
	 * The name check comes first, so an element of another type is rejected before either field
	 * changes.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"ArSecurityRuleSetting".equals(element.getNodeName())){
			throw new ValidationException("ArSecurityRuleSetting: can't import element(" + element.getNodeName() + ")!");
		}
		{
			String value = XMLHelper.getAttribute(element, "PriorityX");
			if(value != null){
				this.priorityX	 = value;
			}
		}
		{
			String value = XMLHelper.getAttribute(element, "PriorityY");
			if(value != null){
				this.priorityY	 = value;
			}
		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("ArSecurityRuleSetting");
		if(priorityX != null){
			element.setAttribute("PriorityX", priorityX);
		}
		if(priorityY != null){
			element.setAttribute("PriorityY", priorityY);
		}
		// Any children reported by getChildren are appended after the attributes.
		java.util.Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i) ;
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
	{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<ArSecurityRuleSetting ");
			if(priorityX != null) {
				// Attribute values pass through AbstractSchema.checkXMLContent before they are
				// written, while nameSpace below is written as is. With both priorities null and
				// no children, the output is <ArSecurityRuleSetting NameSpace="agent"/>.
				strAttrs.append("PriorityX=\"").append(AbstractSchema.checkXMLContent(priorityX)).append("\" ");
			}
			if(priorityY != null) {
				strAttrs.append("PriorityY=\"").append(AbstractSchema.checkXMLContent(priorityY)).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(closed == false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</ArSecurityRuleSetting>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e){
			// The IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
