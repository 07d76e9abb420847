/*
 * Holds a device class record with a required Id and optional Description and Type, and converts
 * it between three forms. SAX parsing fills it through initByAttributes, DOM conversion goes
 * through importFromElement and exportToElement, and doSerialize writes UTF-8 XML text to a
 * stream. Both output paths call validate first, so an object without an Id is never exported or
 * serialized. Setters refuse changes once the object is marked read-only, while the import methods
 * assign fields directly.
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

public class DeviceClass extends AbstractSchema {
	private static final long serialVersionUID = 1;

	private String	description;	//Opt
	private String	id;				//Req
	private String	type;			//Opt
	
	public DeviceClass() {
		// Every instance is tagged with the agent namespace, and doSerialize writes it out as a
		// NameSpace attribute because the value is not blank.
		nameSpace = "agent";
	}
	
	public String getObjectTypeName() {
		return "DeviceClass";
	}
	
	//----------------------------Attribute Accessor
	//attr: Description
	public String getOptDescription() {
		return description;
	}
	
	public void setOptDescription(String value) {
		// A read-only object rejects the change with an Error rather than a checked exception, so
		// callers are not forced to catch it; all three setters here use the same guard.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		description = value;
	}
	
	//attr: Id
	public String getId() {
		return id;
	}
	
	public void setId(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		id = value;
	}
	
	//attr: Type
	public String getOptType() {
		return type;
	}
	
	public void setOptType(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		type = value;
	}
	
	public int getObjectType() {
		return 328138;
	}
	
	//----------------------------AutoImplementedMethods
	public void validate() throws ValidationException {
		// Only Id is checked here; Description and Type may stay null and are then left out of the
		// output.
		if(id == null)
			throw new ValidationException("DeviceClass/Id: attribute is required!");
	}
		
	public void placeSonObject(AbstractSchema sonObject)throws SAXException {
	}
	
	public void putTextContent(String tContent)throws SAXException {
	}
	
	public void initByAttributes(Attributes attris)throws SAXException {
		// A missing Id raises ValidationException, and the catch clauses below rethrow it, or any
		// runtime failure, wrapped in SAXException so it reaches the parser.
		try{
			String value;

			// An absent optional attribute leaves its field as it was instead of clearing it.
			value = attris.getValue("Description");
			if(value != null)
				description = value;
			value = attris.getValue("Id");
			if(value != null)
				id = value;
			else	
				throw new ValidationException("DeviceClass/Id: attribute is required!");
			value = attris.getValue("Type");
			if(value != null)
				type = value;

		}catch(RuntimeException e) {
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){	
		super.setReadonly();
	}	
	
	public void checkIntegrity()throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException{
		String value;
		// The element name is checked before any field is assigned, so a mismatched element leaves
		// the object unchanged.
		if(!"DeviceClass".equals(element.getNodeName()))
			throw new ValidationException("DeviceClass: can't import element(" + element.getNodeName() + ")!");
				
		value = XMLHelper.getAttribute(element, "Description");
		if(value != null)
			description = value;
		// Description may already be assigned when a missing Id throws here, which leaves the
		// object partly filled.
		value = XMLHelper.getAttribute(element, "Id");
		if(value != null)
			id = value;
		else
			throw new ValidationException("DeviceClass/Id: attribute is required!");	
		value = XMLHelper.getAttribute(element, "Type");
		if(value != null)
			type = value;
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("DeviceClass");
		if(description != null)
			element.setAttribute("Description", description);
		if(id != null)
			element.setAttribute("Id", id);	
		if(type != null)
			element.setAttribute("Type", type);	
		// Any children held in the inherited child list are exported after the attributes, each
		// through its own exportToElement.
		Vector<?> v = getChildren();
		for(int i = 0 ; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{	
			validate();
			
			// Each attribute is followed by a space and the whole tag is trimmed before writing.
			// For example, with Id A, no Description or Type, and no children, the stream receives
			// <DeviceClass Id="A" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<DeviceClass ");
			
			// Attribute values pass through checkXMLContent, but the namespace value is appended
			// as it is.
			if(description != null)
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			if(id != null)
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			if(type != null)
				strAttrs.append("Type=\"").append(checkXMLContent(type)).append("\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children the tag closes as an empty element with />. Otherwise > is written,
			// each child serializes itself into the same stream, and an explicit closing tag
			// follows.
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0 ; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) 
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DeviceClass>".getBytes("UTF-8"));
			
		}catch(IOException e) {
			// Only the message of the I/O failure survives the conversion to ValidationException,
			// and any bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
