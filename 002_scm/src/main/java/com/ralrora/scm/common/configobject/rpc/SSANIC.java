/*
 * Holds one network interface entry, with a required IP and MAC and an optional gateway and subnet
 * mask, all as strings, and moves it between these fields and XML. Values come in from SAX
 * attributes (initByAttributes), from a DOM element (importFromElement) or through the setters.
 * They go out as a DOM element (exportToElement) or as UTF-8 text written to a stream
 * (doSerialize). Both output paths call validate first, so an entry that lacks an IP or a MAC is
 * never written. Once isReadonly reports true, the setters refuse any change and throw an Error.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.SAXException;

public class SSANIC extends AbstractSchema{

	private static final long serialVersionUID = 1L;

	/**
	 * Each field stays null until it is set, and null means absent: both output paths skip any
	 * attribute whose field is null.
	 */
	private String ip;
	private String mac;
	private String gateway;
	private String subnetMask;

	public String getObjectTypeName() {
		return "SSANIC";
	}

	public SSANIC() {
		// The namespace tag "rpc" is written by doSerialize as a NameSpace attribute, but only
		// while it is non-blank.
		nameSpace="rpc";
	}

/**
 * 
 * @return IP address. 
 * @sgmlgen.attribute requirement="required"
 */
	public String getIp() {
		return ip;
	}
/**
 * 
 * @param value IP address. 
 * @sgmlgen.settermethod attribute="Ip"
 */
	public void setIp(String value) {

		// Every setter repeats this guard. It throws an Error rather than a ValidationException,
		// so a caller that catches Exception does not intercept it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.ip = value;
	}
	
/**
 * 
 * @return MAC address 
 * @sgmlgen.attribute requirement="required"
 */
	public String getMac() {
		return mac;
	}
/**
 * 
 * @param value MAC address 
 * @sgmlgen.settermethod attribute="Mac"
 */
	public void setMac(String value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.mac = value;
	}
	

/**
 * 
 * @return Optional gateway address. 
 * @sgmlgen.attribute requirement="optional"
 */
	public String getOptGateway() {
		return gateway;
	}
/**
 * 
 * @param value Optional gateway address. 
 * @sgmlgen.settermethod attribute="Gateway"
 */
	public void setOptGateway(String value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.gateway = value;
	}
	

/**
 * 
 * @return Optional subnet mask address.
 * @sgmlgen.attribute requirement="optional"
 */
	public String getOptSubnetMask() {
		return subnetMask;
	}
/**
 * 
 * @param value Optional subnet mask address.
 * @sgmlgen.settermethod attribute="SubnetMask"
 */
	public void setOptSubnetMask(String value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.subnetMask = value;
	}
	

	public int getObjectType() {
		// This is the type code of this class. SSANICs uses the same number as the key of the
		// child group that holds its SSANIC entries.
		return 262173;
	}

	public void validate() throws ValidationException {

		// Only Ip and Mac are checked. The gateway and subnet mask may stay null, and no value's
		// format is checked.
		if (ip == null) {
			throw new ValidationException("SSANIC/Ip: attribute is required!");
		}
		if (mac == null) {
			throw new ValidationException("SSANIC/Mac: attribute is required!");
		}
		
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {

		// A missing Ip or Mac raises a ValidationException, which the second catch wraps in a
		// SAXException. Fields are assigned directly, without the read-only check the setters use.
		// Fields set before a failure keep their new values: when only Mac is absent, Ip has
		// already been stored.
		try {
			String value = attris.getValue("Ip");
			if (value == null) {
				throw new ValidationException("SSANIC/Ip: attribute is required!");
			}

			this.ip = value;
			
			value = attris.getValue("Mac");
			if (value == null) {
				throw new ValidationException("SSANIC/Mac: attribute is required!");
			}

			this.mac = value;
			
			// An optional attribute overwrites its field only when it is present; an absent one
			// leaves any earlier value in place.
			value = attris.getValue("Gateway");
			if (value != null) {
				this.gateway = value;
			}
			
			
			value = attris.getValue("SubnetMask");
			if (value != null) {
				this.subnetMask = value;
			}
			
		}catch(RuntimeException e) {
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}
	
		public void checkIntegrity() throws SAXException{
		}
	
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {

		// The node name must be exactly SSANIC; any other tag is rejected before any field
		// changes.
		if (!"SSANIC".equals(element.getNodeName())) {
			throw new ValidationException(
				"SSANIC: can't import element("
					+ element.getNodeName()
					+ ")!");
		}
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Ip");

		if (value == null) {
			throw new ValidationException("SSANIC/Ip: attribute is required!");
		}

		this.ip = value;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Mac");

		if (value == null) {
			throw new ValidationException("SSANIC/Mac: attribute is required!");
		}

		this.mac = value;
		
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Gateway");
		if (value != null) {
			this.gateway = value;
		}
		
		
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "SubnetMask");
		if (value != null) {
			this.subnetMask = value;
		}
		

	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {

		// This runs first, so an entry without Ip or Mac throws before the element is built.
		validate();

		org.w3c.dom.Element element = doc.createElement("SSANIC");

		if (this.ip != null){
			element.setAttribute("Ip",this.ip);
		}
		
		if (this.mac != null){
			element.setAttribute("Mac",this.mac);
		}
		
	

		if (this.gateway != null){
			element.setAttribute("Gateway",this.gateway);
		}
		
	

		if (this.subnetMask != null){
			element.setAttribute("SubnetMask",this.subnetMask);
		}
		
	
		
		// The children held by the base class are appended after the attributes, each built by its
		// own exportToElement.
		java.util.Vector v=this.getChildren();

		for (int i=0;i<v.size();i++){

			com.ralrora.scm.common.configobject.Transportable t=(com.ralrora.scm.common.configobject.Transportable)v.get(i);

			element.appendChild(t.exportToElement(doc));
		}
	    
		return element;
	}


	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {
			validate();

			// The start tag gets a trailing space after each attribute. Values pass through
			// AbstractSchema.checkXMLContent, while NameSpace below is appended as it stands.
			StringBuffer strAttrs = new StringBuffer("<SSANIC ");
			
			if (this.ip != null){
				strAttrs.append( "Ip=\"").append( AbstractSchema.checkXMLContent(this.ip)).append( "\" ");
			}
			
			if (this.mac != null){
				strAttrs.append( "Mac=\"").append( AbstractSchema.checkXMLContent(this.mac)).append( "\" ");
			}
			
		

			if (this.gateway != null){
				strAttrs.append( "Gateway=\"").append( AbstractSchema.checkXMLContent(this.gateway)).append( "\" ");
			}
			
		

			if (this.subnetMask != null){
				strAttrs.append( "SubnetMask=\"").append( AbstractSchema.checkXMLContent(this.subnetMask)).append( "\" ");
			}
			
		
			
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
	
			// trim drops the last trailing space, so "<SSANIC Ip="a" Mac="b" NameSpace="rpc" "
			// becomes "<SSANIC Ip="a" Mac="b" NameSpace="rpc"". The tag is left open so that it
			// can be finished with "/>" or ">".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			java.util.Vector v=this.getChildren();

			int cNum = v.size();

			// With no children the tag closes itself with "/>". Otherwise ">" is written, each
			// child serializes itself in order, and "</SSANIC>" closes the element.
			if ( cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i=0;i<v.size();i++){
					com.ralrora.scm.common.configobject.Transportable t=(com.ralrora.scm.common.configobject.Transportable)	v.get(i);

					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SSANIC>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the message of the IOException is kept, and the stream may already hold part of
			// the element.
			throw new ValidationException(e.getMessage());
		}
	}
}
