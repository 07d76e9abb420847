/*
 * Models an agent-namespace arbitration setting: an optional Enable flag plus an optional
 * ArbitrationRuleGroupLink child, of which the accessors read only the first. On input, the flag
 * is true for "1" and false for anything else; on output it is written as "1" or "0". SAX parsing
 * fills the object through initByAttributes and placeSonObject, and DOM input goes through
 * importFromElement. Output goes through exportToElement or the streaming doSerialize. The setters
 * refuse changes once the object is read-only, and setReadonly also marks a held link read-only.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Arbitration extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means Enable was not given, and getOptEnable then returns null. getDefEnable reports
	 * TRUE as the default, so readers have to fall back to it themselves.
	 */
	private Boolean	enable;
	public Arbitration()
	{
		nameSpace = "agent";
		// Key 327706 is the group that the link getter and setter read; they only ever use its
		// first entry.
		children.put(327706, new ChildGroup(0,1));
	}
	public String getObjectTypeName() { return "Arbitration";	}
	public Boolean getDefEnable(){ return Boolean.TRUE;}
	public Boolean getOptEnable(){ return this.enable; }
	public void setOptEnable(Boolean value){
		if(isReadonly()){	throw new Error("The schema object is got by readonly, can't be changed!");	}
		this.enable = value;
	}

	public ArbitrationRuleGroupLink getOptArbitrationRuleGroupLink(){
		ChildGroup childGroup = children.get(327706);
		// Returns null when no link is held instead of reading from an empty group.
		if(childGroup.size() > 0 ){
			return (ArbitrationRuleGroupLink)childGroup.get(0);
		}
		return null;
	}
	public void setOptArbitrationRuleGroupLink(ArbitrationRuleGroupLink value){
		if(isReadonly()){	throw new Error("The schema object is got by readonly, can't be changed!");	}
		// Passing null removes the current link, if there is one, so the link can be cleared; a
		// non-null value goes to setChild.
		if(value == null){
			ArbitrationRuleGroupLink obj = getOptArbitrationRuleGroupLink();
			if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}

	public int getObjectType() { return 327705; }
	public void validate() throws ValidationException{
	}

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		// During SAX parsing, a parsed link is installed through the setter and other son objects
		// are ignored. A read-only Error escapes both catch blocks, since it is neither a
		// RuntimeException nor an Exception.
		if(sonObject instanceof ArbitrationRuleGroupLink){
			try{
				setOptArbitrationRuleGroupLink((ArbitrationRuleGroupLink)sonObject);
			}
			catch(RuntimeException e){
				throw new org.xml.sax.SAXException(e);
			}
			catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
	}
	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{
	}
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
		try{
			String value = attris.getValue("Enable");
			if(value != null){
				// Only the exact string "1" gives true, so "true", "yes" or "0" all give false; an
				// absent attribute leaves the field as it was.
				this.enable	 = "1".equals(value);
			}
		}
		catch(RuntimeException e){
			throw new org.xml.sax.SAXException(e);
		}
		catch(Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}
	public void setReadonly() {
		super.setReadonly();
		// Marks the link read-only only when one is present, so no call is made on null.
		if(getOptArbitrationRuleGroupLink() != null)
		this.getOptArbitrationRuleGroupLink().setReadonly();
	}
	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException {
		if(!"Arbitration".equals(element.getNodeName())){
			throw new ValidationException("Arbitration: can't import element(" + element.getNodeName() + ")!");
		}
		{
			String value = XMLHelper.getAttribute(element, "Enable");
			if(value != null){
				this.enable	 = "1".equals(value);
			}
		}
		{
			java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ArbitrationRuleGroupLink");
			// Only the first ArbitrationRuleGroupLink child element is imported; any further ones
			// are ignored.
			if(v.size() > 0 ){
				ArbitrationRuleGroupLink arbitrationRuleGroupLinkObj = new ArbitrationRuleGroupLink();
				arbitrationRuleGroupLinkObj.importFromElement(v.get(0));
				setOptArbitrationRuleGroupLink(arbitrationRuleGroupLinkObj);
			}
		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("Arbitration");
		if(enable != null){
			// Written as "1" or "0" so that a later import reads the same value back; a null flag
			// omits the attribute.
			element.setAttribute("Enable", (enable.booleanValue() ? "1" : "0"));
		}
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
			StringBuffer strAttrs = new StringBuffer("<Arbitration ");
			if(enable != null) {
				// With enable TRUE, nameSpace "agent" and getChildren empty, the output is
				// <Arbitration Enable="1" NameSpace="agent"/>. With a link, '>' follows the start
				// tag, then the link's own XML, then </Arbitration>.
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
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
				os_for_xml_generating.write("</Arbitration>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e){
			// Only the IOException message survives in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
