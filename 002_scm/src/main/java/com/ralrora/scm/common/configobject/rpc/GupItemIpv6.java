/*
 * Mirrors GupItem field for field under the element name GupItemIpv6 and object type 262248: a
 * required Address string, a required integer Port and an optional SubnetMask. Address is stored
 * exactly as given, and nothing checks its form. Data comes in through SAX attributes via
 * initByAttributes or a DOM element via importFromElement. It goes out through exportToElement or
 * doSerialize, each of which calls validate before producing anything. Setters throw an Error once
 * the object is read-only.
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

public class GupItemIpv6 extends AbstractSchema { 

private static final long serialVersionUID = 1L; 

// properties
private java.lang.String address;

//represent element attribute port
private java.lang.Integer port;

//represent element attribute SubnetMask 
private java.lang.String subnetMask; 
 

public GupItemIpv6() {
	 
	  // Sets the namespace that doSerialize emits as the NameSpace attribute; exportToElement
	  // leaves it out.
	  nameSpace = "rpc"; 
}
  
// interface methods

@Override
public String getObjectTypeName() { 
return "GupItemIpv6";
}
  
@Override
public int getObjectType() { 
// GupList's placeSonObject accepts only GupItem instances, and this class does not extend GupItem,
// so these entries are not added to a GupList during parsing.
return 262248; 
} 
 
@Override
public void validate() throws ValidationException{
	// Address is checked first, so when both are missing the message names Address.
	if(address == null) throw new ValidationException("GupItemIpv6/Address: attribute is required!");
	if(port == null) throw new ValidationException("GupItemIpv6/Port: attribute is required!");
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
	// Errors thrown inside this block, checked or not, are rewrapped as SAXException by the two
	// catch clauses at its end.
	try{
	// initial attribute Address of GupItemIpv6
	String attrOfAddress = attris.getValue("Address");
	if(attrOfAddress == null) throw new ValidationException("GupItemIpv6/Address: attribute is required!");
	address = attrOfAddress;
	// initial attribute Port of GupItemIpv6
	String attrOfPort = attris.getValue("Port");
	if(attrOfPort == null) throw new ValidationException("GupItemIpv6/Port: attribute is required!");
	try{  
		// Parses base-ten text with an optional sign, so "443" yields 443. An empty value,
		// surrounding spaces or a number above Integer.MAX_VALUE raises NumberFormatException,
		// which is reported below with the offending text.
		port = Integer.valueOf(attrOfPort);
		}
	catch(RuntimeException re)
		{ 
		  throw new ValidationException("GupItemIpv6/Port: invalid attribute value:" + attrOfPort + "! " + re.getMessage()); 
		  }
	catch(Exception e)
		{ 
		  throw new ValidationException("GupItemIpv6/Port: invalid attribute value:" + attrOfPort + "! " +  e.getMessage());
       } 
	// initial attribute SubnetMask of GupItemIpv6
	String attrOfSubnetMask = attris.getValue("SubnetMask");
	// An absent SubnetMask leaves any previous value in place.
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
    // This guard is shared by all three setters, and once setReadonly has run each of them throws
    // Error.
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
  
	// Only sets the inherited flag; this class holds no child objects of its own to mark.
	super.setReadonly(); 
}  

public void checkIntegrity() throws SAXException {
  
}  

// Import from xml Element
public void importFromElement(Element element)
	throws ValidationException{
	
		// The name check is exact and case-sensitive, so a GupItem element is rejected here.
		// Fields are then assigned directly, bypassing the setters' read-only guard.
		if(!"GupItemIpv6".equals(element.getNodeName())) throw new ValidationException("GupItemIpv6: can't import element("+element.getNodeName()+")!");
		// initial attribute Address of GupItemIpv6
		String attrOfAddress = XMLHelper.getAttribute(element, "Address");
		if(attrOfAddress == null) throw new ValidationException("GupItemIpv6/Address: attribute is required!");
		address = attrOfAddress;
		// initial attribute Port of GupItemIpv6
		String attrOfPort = XMLHelper.getAttribute(element, "Port");
		if(attrOfPort == null) throw new ValidationException("GupItemIpv6/Port: attribute is required!");
		try{  
			port = Integer.valueOf(attrOfPort);
			}
		catch(RuntimeException re)
			{ 
			  throw new ValidationException("GupItemIpv6/Port: invalid attribute value:" + attrOfPort + "! " + re.getMessage()); 
			  }
		catch(Exception e)
			{ 
			  throw new ValidationException("GupItemIpv6/Port: invalid attribute value:" + attrOfPort + "! " +  e.getMessage());
			} 
		// initial attribute SubnetMask of GupItemIpv6
		String attrOfSubnetMask = XMLHelper.getAttribute(element, "SubnetMask");
		if(attrOfSubnetMask != null) subnetMask = attrOfSubnetMask;
	
}


//Export to xml element
public Element exportToElement(Document doc)
throws ValidationException{
	
	    // A missing Address or Port makes this throw before any element is created.
	    validate();
	
		Element element = doc.createElement("GupItemIpv6");
		
		if(address != null){
			element.setAttribute("Address", address);
		}
		if(port != null){
			element.setAttribute("Port", port.toString());
		}
		if(subnetMask != null){
			element.setAttribute("SubnetMask", subnetMask);
		}
  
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
	// Each attribute is appended with a trailing space, and the whole start tag is trimmed before
	// writing so the last attribute ends cleanly.
	StringBuffer s = new StringBuffer("<GupItemIpv6 ");  
	 
	if(address != null){
		s.append("Address=\"").append(checkXMLContent(address)).append("\" ");
	}
	
	if(port != null){
		s.append("Port=\"").append(port.toString()).append("\" ");
	}
	
	if(subnetMask != null){
		s.append("SubnetMask=\"").append(checkXMLContent(subnetMask)).append("\" ");
	}
	
	if(nameSpace != null && nameSpace.trim().length() > 0) s.append("NameSpace=\"").append(nameSpace).append("\" ");	 
	 
	os_for_xml_generating.write(s.toString().trim().getBytes("UTF-8")); 
	
	Vector<?> v = getChildren();
	int cNum = v.size();
     
	if(cNum > 0){
		// The single byte '>' closes the start tag only when children follow, and in that case
		// </GupItemIpv6> is written after them; with no children "/>" makes it an empty element.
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
	   os_for_xml_generating.write("</GupItemIpv6>".getBytes("UTF-8"));
	} 
	
}catch(IOException e){
	// Stream failures are converted so callers handle one exception type, keeping only the
	// message.
	throw new ValidationException(e.getMessage());
	
}
	
}

	
 
}
