/*
 * Holds one address entry with a required Address string, a required integer Port and an optional
 * SubnetMask, and moves it between XML and object form. It is filled either from SAX attributes
 * through initByAttributes or from a DOM element through importFromElement. It is written out
 * either as a DOM element by exportToElement or as UTF-8 text by doSerialize. Both output paths
 * call validate first, so an entry missing Address or Port is never written, and the setters
 * refuse changes once the inherited read-only flag is set.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class GupItem extends AbstractSchema { 

private static final long serialVersionUID = 1L; 

// properties
private java.lang.String address;

//represent element attribute port
private java.lang.Integer port;

//represent element attribute SubnetMask 
private java.lang.String subnetMask; 
 

public GupItem() {
	 
	  // Every instance is tagged with the "rpc" namespace, which doSerialize emits as a NameSpace
	  // attribute; exportToElement does not write it.
	  nameSpace = "rpc"; 
}
  
// interface methods

@Override
public String getObjectTypeName() { 
return "GupItem";
}
  
@Override
public int getObjectType() { 
// GupList registers its child group under this same number, which is how the list stores and finds
// these entries.
return 262247; 
} 
 
@Override
public void validate() throws ValidationException{
	// SubnetMask is not checked, so an entry with only Address and Port passes.
	if(address == null) throw new ValidationException("GupItem/Address: attribute is required!");
	if(port == null) throw new ValidationException("GupItem/Port: attribute is required!");
}

// XML parse method
@Override
public void placeSonObject(AbstractSchema sonObject) throws SAXException  {


	
	// can't find any sub-element 

}

@Override
public void putTextContent(String tContent) throws SAXException  {


	// no content 

}

@Override
public void initByAttributes(Attributes attris) throws SAXException  {
	// Any failure inside, including the ValidationException thrown for a missing attribute, is
	// caught at the end and rethrown wrapped in a SAXException, so the parser sees one exception
	// type.
	try{
	// initial attribute Address of GupItem
	String attrOfAddress = attris.getValue("Address");
	if(attrOfAddress == null) throw new ValidationException("GupItem/Address: attribute is required!");
	address = attrOfAddress;
	// initial attribute Port of GupItem
	String attrOfPort = attris.getValue("Port");
	if(attrOfPort == null) throw new ValidationException("GupItem/Port: attribute is required!");
	try{  
		// Integer.valueOf does not trim, so "8080" gives 8080 while " 8080", "80a" or
		// "99999999999" throw NumberFormatException and end in the message built below.
		port = Integer.valueOf(attrOfPort);
		}
	catch(RuntimeException re)
		{ 
		  throw new ValidationException("GupItem/Port: invalid attribute value:" + attrOfPort + "! " + re.getMessage()); 
		  }
	catch(Exception e)
		{ 
		  throw new ValidationException("GupItem/Port: invalid attribute value:" + attrOfPort + "! " +  e.getMessage());
       } 
	// initial attribute SubnetMask of GupItem
	String attrOfSubnetMask = attris.getValue("SubnetMask");
	// When SubnetMask is absent the field keeps whatever value it already had rather than being
	// cleared.
	if(attrOfSubnetMask != null) subnetMask = attrOfSubnetMask;
	}	catch(RuntimeException e){
		throw new SAXException(e);
	}catch(java.lang.Exception e){
		throw new SAXException(e);
	}  

}
 


// Getter and Setter for properties
public java.lang.String getAddress() {	
    return address;	
}	
public void setAddress(java.lang.String value) { 
    // Throws Error, not an exception, so callers that catch only Exception will not stop it.
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 	
     
	address = value;
	
}
public java.lang.Integer getPort() { 	
    return port; 	
}	
public void setPort(java.lang.Integer value) { 
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 	
     
      
	port = value;

}

public java.lang.String getOptSubnetMask() { 	
    return subnetMask; 	
}	
public void setOptSubnetMask(java.lang.String value) { 
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 	
     
	
	subnetMask = value;
 
} 
 
public void setReadonly() {
  
	super.setReadonly(); 
}  

public void checkIntegrity() throws SAXException {
  
}  

// Import from xml Element
public void importFromElement(Element element)
	throws ValidationException{
	
		// Rejects an element of any other name before reading attributes. Unlike initByAttributes,
		// failures here surface directly as ValidationException, and fields are assigned without
		// the setters' read-only guard.
		if(!"GupItem".equals(element.getNodeName())) throw new ValidationException("GupItem: can't import element("+element.getNodeName()+")!");
		// initial attribute Address of GupItem
		String attrOfAddress = XMLHelper.getAttribute(element, "Address");
		if(attrOfAddress == null) throw new ValidationException("GupItem/Address: attribute is required!");
		address = attrOfAddress;
		// initial attribute Port of GupItem
		String attrOfPort = XMLHelper.getAttribute(element, "Port");
		if(attrOfPort == null) throw new ValidationException("GupItem/Port: attribute is required!");
		try{  
			port = Integer.valueOf(attrOfPort);
			}
		catch(RuntimeException re)
			{ 
			  throw new ValidationException("GupItem/Port: invalid attribute value:" + attrOfPort + "! " + re.getMessage()); 
			  }
		catch(Exception e)
			{ 
			  throw new ValidationException("GupItem/Port: invalid attribute value:" + attrOfPort + "! " +  e.getMessage());
			} 
		// initial attribute SubnetMask of GupItem
		String attrOfSubnetMask = XMLHelper.getAttribute(element, "SubnetMask");
		if(attrOfSubnetMask != null) subnetMask = attrOfSubnetMask;
	
}


//Export to xml element
public Element exportToElement(Document doc)
throws ValidationException{
	
	    // Validation runs before the element is created, so a missing Address or Port throws and
	    // nothing is built; the null checks below then only matter for SubnetMask.
	    validate();
	
		Element element = doc.createElement("GupItem");
		
		if(address != null){
			element.setAttribute("Address", address);
		}
		if(port != null){
			element.setAttribute("Port", port.toString());
		}
		if(subnetMask != null){
			element.setAttribute("SubnetMask", subnetMask);
		}
  
		// placeSonObject ignores every sub-element, yet whatever the inherited child list holds is
		// still exported in order.
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	
	
}

//Export xml content by xml stream 
@Override
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
try{
    validate(); 
    boolean closed = false;
	StringBuffer s = new StringBuffer("<GupItem ");  
	 
	if(address != null){
		// Address and SubnetMask text pass through checkXMLContent before being quoted; Port is
		// numeric and NameSpace is written as stored.
		s.append("Address=\"").append(checkXMLContent(address)).append("\" ");
	}
	
	if(port != null){
		s.append("Port=\"").append(port.toString()).append("\" ");
	}
	
	if(subnetMask != null){
		s.append("SubnetMask=\"").append(checkXMLContent(subnetMask)).append("\" ");
	}
	
	if(nameSpace != null && nameSpace.trim().length() > 0) s.append("NameSpace=\"").append(nameSpace).append("\" ");	 
	 
	// trim drops the trailing space left after the last attribute, so Address "host1" and Port
	// 8080 give the start text <GupItem Address="host1" Port="8080" NameSpace="rpc".
	os_for_xml_generating.write(s.toString().trim().getBytes("UTF-8")); 
	
	Vector<?> v = getChildren();
	int cNum = v.size();
     
	// With no children the start tag is closed as empty with "/>"; otherwise '>' is written, each
	// child serializes itself, and an explicit end tag follows.
	if(cNum > 0){
		os_for_xml_generating.write('>'); 
		closed = true;
		for(int i=0;i<v.size();i++){		
			Transportable t = (Transportable)v.get(i);
			t.doSerialize(os_for_xml_generating);
		}
	}
	
	if(!closed) //have no child
	{
	   os_for_xml_generating.write("/>".getBytes("UTF-8")); // no child object	
	}else{
	   os_for_xml_generating.write("</GupItem>".getBytes("UTF-8"));
	} 
	
}catch(IOException e){
	// Only the IOException message is kept; its cause is not carried into the ValidationException.
	throw new ValidationException(e.getMessage());
	
}
	
}

	
 
}
