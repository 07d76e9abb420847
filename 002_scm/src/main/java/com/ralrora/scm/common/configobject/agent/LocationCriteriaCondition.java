/*
 * Holds one required Condition string for an agent location criterion and moves it between an XML
 * attribute and the field. Both parse paths reject input that lacks the attribute:
 * initByAttributes for SAX and importFromElement for DOM. validate repeats the check before
 * exportToElement or doSerialize writes anything, so an object built in code without setCondition
 * cannot be exported.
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

public class LocationCriteriaCondition extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	public LocationCriteriaCondition() {
		this.nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "LocationCriteriaCondition";
	}

	private String condition;
	public String getCondition() {
		return condition;
	}
	/**
	 * Accepts null while the object is writable; a null value is caught only later, when validate
	 * runs during export or serialization.
	 */
	public void setCondition(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		condition = value;
	}

	public int getObjectType() {
		return 327744;
	}

	/**
	 * Both export methods call this first, so a missing condition aborts output before any element
	 * is created or any byte is written.
	 */
	public void validate() throws ValidationException {
		//required attributes
		if(this.condition==null){
			throw new ValidationException("LocationCriteriaCondition/Condition: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = null;

			//Attribute:Condition
			value = attris.getValue("Condition");
			if(value!=null){
				condition = value;
			}else{
				// This is thrown inside the try, so the catch below hands it to the SAX caller
				// wrapped in a SAXException rather than as a ValidationException.
				throw new ValidationException("LocationCriteriaCondition/Condition: attribute is required!");
			}
		}catch(RuntimeException rtex){
			throw new SAXException(rtex);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException{
		if(!"LocationCriteriaCondition".equals(element.getNodeName()))
			throw new ValidationException("LocationCriteriaCondition: can't import element("+element.getNodeName()+")!");
		String value = null;
		//Attribute:Condition --string:required
		value = XMLHelper.getAttribute(element,"Condition");
		if(value!=null){
			condition = value;
		}else{
			// Unlike the SAX path, the DOM path throws the ValidationException directly to its
			// caller.
			throw new ValidationException("LocationCriteriaCondition/Condition: attribute is required!");
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("LocationCriteriaCondition");
		if(condition!=null){
			element.setAttribute("Condition",condition);
		}


		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Writes this object as XML; self-closing when it has no children.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			boolean closed = false;
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<LocationCriteriaCondition ");
			
			if(condition!=null){
				// An empty string is still written as Condition="" because only null is excluded;
				// the text passes through checkXMLContent first.
				strAttrs.append("Condition=\"").append(AbstractSchema.checkXMLContent(condition)).append("\" ");
			}
			if(nameSpace!=null&&nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// Example: condition "a" with no children gives <LocationCriteriaCondition
			// Condition="a" NameSpace="agent"/> once trim removes the trailing space and "/>" is
			// appended.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
			}
			for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</LocationCriteriaCondition>".getBytes("UTF-8"));
			}
		}catch(IOException ioex){
			throw new ValidationException(ioex.getMessage());
		}
	}
}
