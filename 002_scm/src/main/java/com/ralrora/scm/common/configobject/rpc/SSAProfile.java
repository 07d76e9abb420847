/*
 * Holds the three string attributes of an SSAProfile element in the rpc namespace and moves them
 * between SAX attributes, DOM elements and a raw UTF-8 XML stream. Version and SerialNumber are
 * required at every entry point: initByAttributes and importFromElement reject input that lacks
 * them, and validate runs first in both exportToElement and doSerialize, so neither produces
 * output while either one is null. Checksum is optional everywhere. The setters refuse changes
 * once the inherited read-only flag is set.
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

public class SSAProfile extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	// attribute fields
	private String version;
	private String serialNumber;
	/**
	 * Optional; stays null when the Checksum attribute is absent, and the import paths never clear
	 * a value already stored here.
	 */
	private String checksum;
	
	// constructor block
	//
	public SSAProfile() {
		super();
		// doSerialize writes this namespace out as a NameSpace attribute, but exportToElement does
		// not.
		this.nameSpace = "rpc";
	}
	
	public String getObjectTypeName() {
		return "SSAProfile";
	}
	
	// attribute methods
	//
	public String getVersion() {
		return this.version;
	}
	public void setVersion(String value) {
		// Throws an Error, not an Exception, so code that catches Exception will not intercept a
		// write to a read-only object.
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.version = value;
	}
	public String getSerialNumber() {
		return this.serialNumber;
	}
	public void setSerialNumber(String value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.serialNumber = value;
	}
	public String getOptChecksum() {
		return this.checksum;
	}
	public void setOptChecksum(String value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.checksum = value;
	}
	
	public int getObjectType() {
		return 262169;
	}
	
	public void validate() throws ValidationException {
		// Only the two required attributes are checked; a null checksum passes.
		if(this.version == null) {
			throw new ValidationException("SSAProfile/Version: " + "attribute is required!");	
		}
		if(this.serialNumber == null) {
			throw new ValidationException("SSAProfile/SerialNumber: " + "attribute is required!");	
		}
	}
	
	/**
	 * The SAX parser hands child objects to this method, and it ignores them, so an SSAProfile
	 * gains no children through parsing.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		// A missing required attribute raises ValidationException inside the try, and the catch
		// clauses wrap it, or any runtime failure, in a SAXException for the parser. Version is
		// checked before SerialNumber, so when both are missing only Version is reported.
		try {
			String value = attris.getValue("Version");
			if(value == null) {
				throw new ValidationException("SSAProfile/Version: " + "attribute is required!");	
			}
			this.version = value;
			value = attris.getValue("SerialNumber");
			if(value == null) {
				throw new ValidationException("SSAProfile/SerialNumber: " + "attribute is required!");	
			}
			this.serialNumber = value;
			value = attris.getValue("Checksum");
			// An absent Checksum leaves the field as it was instead of resetting it to null.
			if(value != null) {
				this.checksum = value;
			}
		} catch(RuntimeException re) {
			throw new SAXException(re);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element whose node name is not exactly SSAProfile before any attribute is
		// read.
		if(!"SSAProfile".equals(element.getNodeName())) {
			throw new ValidationException("SSAProfile: " + "can't import element(" + element.getNodeName() + ")!");	
		}
		
		String value =null;
		
		value = XMLHelper.getAttribute(element, "Version");
		if(value == null) {
			throw new ValidationException("SSAProfile/Version: " + "attribute is required!");	
		}
		this.version = value;
		
		value = XMLHelper.getAttribute(element, "SerialNumber");
		if(value == null) {
			throw new ValidationException("SSAProfile/SerialNumber: " + "attribute is required!");	
		}
		this.serialNumber = value;
		
		value = XMLHelper.getAttribute(element, "Checksum");
		if(value != null) {
			this.checksum = value;
		}
		
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
	
		// Validation comes first, so an incomplete object throws before any element is created in
		// doc.
		this.validate();
		Element element = doc.createElement("SSAProfile");
		if(this.version != null) {
			element.setAttribute("Version", this.version);	
		}
		if(this.serialNumber != null) {
			element.setAttribute("SerialNumber", this.serialNumber);	
		}
		if(this.checksum != null) {
			element.setAttribute("Checksum", this.checksum);	
		}
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// Each attribute is followed by a space, and trim() on the finished buffer removes the
			// last one before the bytes are written.
			StringBuffer strAttrs = new StringBuffer("<SSAProfile ");
			if(this.version != null) {
				strAttrs.append("Version=\"").append(this.checkXMLContent(this.version)).append("\" ");	
			}
			if(this.serialNumber != null) {
				strAttrs.append("SerialNumber=\"").append(this.checkXMLContent(this.serialNumber)).append("\" ");	
			}
			if(this.checksum != null) {
				// Attribute values pass through checkXMLContent before being written; the
				// NameSpace value below is appended as it is.
				strAttrs.append("Checksum=\"").append(this.checkXMLContent(this.checksum)).append("\" ");	
			}
			
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			// With no children and no checksum, the stream receives the opening tag with Version,
			// SerialNumber and NameSpace, followed directly by "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0) {
				// When children are present, ">" opens the body and each child writes itself to
				// the same stream before the closing tag. A failure inside a child leaves the
				// output already written in place.
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
		
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else {
				os_for_xml_generating.write("</SSAProfile>".getBytes("UTF-8"));
			}
			
		}
		catch(IOException ioe) {
			// Only the message of the IOException is carried over into the ValidationException.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
