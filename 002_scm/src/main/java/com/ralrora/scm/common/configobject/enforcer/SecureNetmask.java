/*
 * Holds one required boolean Enable attribute and converts it between SAX attributes, DOM elements
 * and UTF-8 XML text, in the same way as the other enforcer objects in this package. The flag is
 * read as true only for the exact text "1" and written as "1" or "0"; with no children the output
 * is a single self-closing tag.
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

public class SecureNetmask extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private Boolean enable;

public SecureNetmask() {

	nameSpace = "enforcer";

	

}

public String getObjectTypeName() {
	return "SecureNetmask";
}

/**
 * The default false is only reported; enable starts null, so validate and both export paths fail
 * until Enable is set from XML or through setEnable.
 */
public Boolean getDefEnable() {return false;}
public Boolean getEnable() {
	return enable;
}
public void setEnable(Boolean value) {
	if(isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
	this.enable = value;
}
		


public int getObjectType() {
	return 393287;
}

public void validate() throws ValidationException {
	if(enable==null) { throw new ValidationException("SecureNetmask/Enable: attribute is required!"); }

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
		

		value=attris.getValue("Enable");
		if(value==null) {throw new ValidationException("SecureNetmask/Enable: attribute is required!");}

		// "1" gives true; "0", "true", "yes" or an empty string all give false, without an error.
		this.enable="1".equals(value);

		

       } catch(RuntimeException e) { 
		// The wrapping turns a missing Enable into a SAXException that stops the parse.
		throw new SAXException(e); 
       } catch(Exception e) { 
       	throw new SAXException(e); 
       } 
}

@Override
public void setReadonly() {
	// No children or other fields need freezing, so only the inherited flag is set.
	super.setReadonly();

}

@Override
public void checkIntegrity() throws SAXException {


}

@Override
public void importFromElement(Element element) throws ValidationException {
	
	// Rejects any element not named exactly SecureNetmask before any field is touched.
	if(!"SecureNetmask".equals(element.getNodeName())){ throw new ValidationException("SecureNetmask: can't import element("+element.getNodeName()+")!"); }
	
	String value;
	

	value=XMLHelper.getAttribute(element,"Enable");
	if(value==null) {throw new ValidationException("SecureNetmask/Enable: attribute is required!");}

	this.enable="1".equals(value);

	

}

@Override
public Element exportToElement(Document doc) throws ValidationException {
	
	this.validate();
	Element element = doc.createElement("SecureNetmask");
	
	if(enable!=null) {element.setAttribute("Enable",(enable.booleanValue()?"1":"0")); } 

	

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
	
	StringBuffer strAttrs = new StringBuffer("<SecureNetmask ");
	
	// Example: enable false with the namespace "enforcer" and an empty getChildren gives
	// <SecureNetmask Enable="0" NameSpace="enforcer"/>.
	if(enable!=null) {strAttrs.append("Enable="+(enable.booleanValue()?"\"1\" ":"\"0\" ")); }

		

	if(this.nameSpace!=null && this.nameSpace.trim().length()>0) {strAttrs.append("NameSpace=\""+this.nameSpace+"\" ");}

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
		os_for_xml_generating.write("</SecureNetmask>".getBytes("UTF-8"));
	}

} catch (IOException e) {
	// An I/O failure is reported as a ValidationException that carries only the IOException's
	// message.
	throw new ValidationException( e.getMessage() );
}
}

}
