/*
 * Holds a subnet as two required string attributes, Ip and Mask, and converts it between SAX
 * attributes, DOM elements and UTF-8 XML text. Both values are kept as given: only their presence
 * is checked, not whether they form a valid address or mask. After setReadonly the setters throw
 * Error, while the SAX and DOM import paths assign the fields directly.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class Subnet extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String ip;
private String mask;
	

public Subnet() {

	nameSpace = "enforcer";

	

}

public String getObjectTypeName() {
	return "Subnet";
}

public String getIp() {
	return ip;
}
/**
 * Any string, including an empty one, is accepted here; validate later rejects only null.
 */
public void setIp(String value) {
	if(isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
	this.ip = value;
}

		

public String getMask() {
	return mask;
}
public void setMask(String value) {
	if(isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
	this.mask = value;
}

		


public int getObjectType() {
	return 393244;
}

public void validate() throws ValidationException {
	if(ip==null) { throw new ValidationException("Subnet/Ip: attribute is required!"); }
	if(mask==null) { throw new ValidationException("Subnet/Mask: attribute is required!"); }

}

@Override
public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	
}

@Override
public void putTextContent(String tContent) throws SAXException {
	
}

@Override
public void initByAttributes(Attributes attris) throws SAXException {
	try{

		String value;
		

		value=attris.getValue("Ip");
		// Attribute names are matched exactly and case-sensitively, so "ip" in the XML counts as
		// missing.
		if(value==null) {throw new ValidationException("Subnet/Ip: attribute is required!");}

		this.ip=value;

		

		value=attris.getValue("Mask");
		if(value==null) {throw new ValidationException("Subnet/Mask: attribute is required!");}

		this.mask=value;

		

       } catch(RuntimeException e) { 
		throw new SAXException(e); 
       } catch(Exception e) { 
       	throw new SAXException(e); 
       } 
}

@Override
public void setReadonly() {
	super.setReadonly();

}

@Override
public void checkIntegrity() throws SAXException {


}

@Override
public void importFromElement(Element element) throws ValidationException {
	
	// A mismatched element name fails before either field is assigned, which leaves the object
	// unchanged.
	if(!"Subnet".equals(element.getNodeName())){ throw new ValidationException("Subnet: can't import element("+element.getNodeName()+")!"); }
	
	String value;
	

	value=XMLHelper.getAttribute(element,"Ip");
	if(value==null) {throw new ValidationException("Subnet/Ip: attribute is required!");}

	this.ip=value;

	

	value=XMLHelper.getAttribute(element,"Mask");
	if(value==null) {throw new ValidationException("Subnet/Mask: attribute is required!");}

	// Unlike RadiusServerGroup, any child elements of a Subnet element are not read.
	this.mask=value;

	

}

@Override
public Element exportToElement(Document doc) throws ValidationException {
	
	// Export stops with ValidationException if Ip or Mask is null, so an unset Subnet never
	// produces a partial element.
	this.validate();
	Element element = doc.createElement("Subnet");
	
	if(ip!=null) {element.setAttribute("Ip",ip); } 

	

	if(mask!=null) {element.setAttribute("Mask",mask); } 

	

	Vector<?> v = this.getChildren();
	for(int i=0; i<v.size(); i++) {
		Transportable t = (Transportable) v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	
	return element;
}

@Override
public void doSerialize(OutputStream os_for_xml_generating ) throws ValidationException {
try {
	this.validate();

	boolean closed = false;
	
	StringBuffer strAttrs = new StringBuffer("<Subnet ");
	
	// Ip and Mask are settable strings, so they go through checkXMLContent before quoting;
	// NameSpace is appended unchanged.
	if(ip!=null) {strAttrs.append("Ip=\""+ checkXMLContent(ip) + "\" "); }

		

	if(mask!=null) {strAttrs.append("Mask=\""+ checkXMLContent(mask) + "\" "); }

		

	if(this.nameSpace!=null && this.nameSpace.trim().length()>0) {strAttrs.append("NameSpace=\""+this.nameSpace+"\" ");}

	// trim removes the space after the last attribute, so "/>" or ">" follows the final quote
	// directly.
	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	Vector<?> v = this.getChildren();
	int cNum=v.size();
	if(cNum>0) {
		os_for_xml_generating.write('>');
		closed=true;
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			t.doSerialize(os_for_xml_generating);
		}
	}

	if(!closed) {
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	} else {
		os_for_xml_generating.write("</Subnet>".getBytes("UTF-8"));
	}

} catch (IOException e) {
	throw new ValidationException( e.getMessage() );
}
}

}
