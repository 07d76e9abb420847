/*
 * Holds an "agent" namespace record with two required text attributes, Moniker and MinimumAgeDays,
 * both kept as raw strings. Both parsing paths fail as soon as either attribute is missing, and
 * validate enforces the same rule before exportToElement and doSerialize produce anything. The
 * setters refuse changes once readonly but accept null, so an object built in code can be
 * incomplete until output time.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContentThreshold 
	extends AbstractSchema 
{

	/**
	 * serial version UID for this schema
	 */
	private static final long serialVersionUID = 1L;
	
	private String moniker;
	/**
	 * Kept as text with no numeric parsing or range check, so "abc" or "-5" pass through
	 * unchanged.
	 */
	private String minimumAgeDays;

	public ContentThreshold()
	{
		this.nameSpace = "agent";
	}

	public String getObjectTypeName()
	{
		return "ContentThreshold";
	}

	public String getMoniker() {
		return this.moniker;
	}
	public void setMoniker(String value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.moniker = value;
	}

	public String getMinimumAgeDays() {
		return this.minimumAgeDays;
	}
	/**
	 * Null is accepted here; it only fails when validate runs at export.
	 */
	public void setMinimumAgeDays(String value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.minimumAgeDays = value;
	}


	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectType()
	 */
	public int getObjectType() {
		// Fixed type code that identifies this schema kind through Transportable.
		return 328176;
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException {
		// Both output methods call this first, so a missing value aborts before an element is
		// created or any byte is written. Only null is rejected; an empty string passes.
		if (this.moniker== null) {
			throw new ValidationException("ContentThreshold/Moniker: attribute is required!");
		}

		if (this.minimumAgeDays== null) {
			throw new ValidationException("ContentThreshold/MinimumAgeDays: attribute is required!");
		}

	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(java.lang.String tContent) throws SAXException {
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	try {
		String value = null;
		
		// Moniker is checked first, so when it is missing MinimumAgeDays is never read. The
		// ValidationException is wrapped in SAXException by the catch below.
		value = attris.getValue("Moniker");
		if (value == null) {
			throw new ValidationException("ContentThreshold/Moniker: attribute is required!");
		}
		this.moniker = value;
		
		// If Moniker was present but this attribute is missing, the moniker already assigned above
		// remains set.
		value = attris.getValue("MinimumAgeDays");
		if (value == null) {
			throw new ValidationException("ContentThreshold/MinimumAgeDays: attribute is required!");
		}
		this.minimumAgeDays = value;
		
		} catch (RuntimeException e){
			throw new SAXException(e);
		} catch (Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#setReadonly()
	 */
	 public void setReadonly(){
	 	super.setReadonly();
	 }

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		// A tag name other than ContentThreshold is rejected before any field changes.
		if (! "ContentThreshold".equals(element.getNodeName())) {
			throw new ValidationException("ContentThreshold: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;
		
		value = XMLHelper.getAttribute(element,"Moniker");
		if (value == null) {
			throw new ValidationException("ContentThreshold/Moniker: attribute is required!");
		}
		this.moniker = value;
		
		value = XMLHelper.getAttribute(element,"MinimumAgeDays");
		if (value == null) {
			throw new ValidationException("ContentThreshold/MinimumAgeDays: attribute is required!");
		}
		this.minimumAgeDays = value;
		
	}

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		this.validate();

		org.w3c.dom.Element element = doc.createElement("ContentThreshold");

		// validate has already ensured both values are non-null, so both attributes are always
		// written.
		if (this.moniker != null) {
			element.setAttribute("Moniker", this.moniker);
		}
		
		if (this.minimumAgeDays != null) {
			element.setAttribute("MinimumAgeDays", this.minimumAgeDays);
		}
		
		 Vector v = this.getChildren();
		 for (int i=0;i<v.size(); i++) {
		 	Transportable t = (Transportable)v.get(i);
		 	element.appendChild(t.exportToElement(doc));
		 }

		return element;
	}

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {			
			this.validate();

				StringBuffer strAttrs = new StringBuffer("<ContentThreshold ");

			if (this.moniker != null) {
				// Free-text values are passed through AbstractSchema.checkXMLContent before being
				// placed inside quotes.
				strAttrs.append("Moniker=\"").append(AbstractSchema.checkXMLContent(this.moniker)).append("\" ");
			}
			
			if (this.minimumAgeDays != null) {
				strAttrs.append("MinimumAgeDays=\"").append(AbstractSchema.checkXMLContent(this.minimumAgeDays)).append("\" ");
			}
			
			if (this.nameSpace != null && this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
				
			// The trim drops the trailing space, and the tag is left open for the child check
			// below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				
				for (int i=0;i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
				
			// With no children the output is e.g. <ContentThreshold Moniker="m"
			// MinimumAgeDays="30" NameSpace="agent"/>.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ContentThreshold>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException ie){

			// Only the I/O message is kept, and a partial tag may already be in the stream.
			throw new ValidationException(ie.getMessage());
			
		}

	}

}
