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

/**
 * A single domain, identified by its Name and DomainID.
 * 
 */
public class Domain extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	private String name;
	private String domainID;
	
	/**
	 * Create a new Domain instance.
	 */
	public Domain() {		
		this.nameSpace = "enforcer";
	}		
	
	/**
	 * Get the object type name.
	 */
	public String getObjectTypeName() {
		return "Domain";
	}
	
	//implements for attribute
	//	Name
	/**
	 * Get the Name value of this Domain instance.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Set the Name value of this Domain instance.
	 */
	public void setName(java.lang.String value) {
		// Setters throw Error once setReadonly has run; the import methods assign the fields
		// directly without this check.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}
	
	//	DomainID
	/**
	 * Get the DomainID value of this Domain instance.
	 */
	public String getDomainID() {
		return domainID;
	}
	
	/**
	 * Set the DomainID value of this Domain instance.
	 */
	public void setDomainID(java.lang.String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.domainID = value;
	}
	
		
	//Implements for object
	/**
	 * Get the object type of this Domain instance.
	 */
	public int getObjectType() {
		return 393267;
	}
	
	
	//Implements for transportable interface
	public void validate() throws ValidationException {
		//check the attribute is Name required
		if (name == null) {
			throw new ValidationException("Domain/Name: attribute is required!");
		}
		//check the attribute is DomainID required
		if (domainID == null) {
			throw new ValidationException("Domain/DomainID: attribute is required!");
		}
		
	}
	
	//Implements for sax parser
	public void placeSonObject(AbstractSchema sonObject)	throws SAXException {
		//No child object defined for this schema object, so nothing is placed.
	}
	
	public void putTextContent(String tContent) throws SAXException {
		//No text content defined for this schema object, so it is ignored.
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		// Every ValidationException leaves wrapped in SAXException. Name is stored before DomainID
		// is checked, so a missing DomainID leaves the new name in place.
		try {
			String value;
			//init for attribute Name which value type is java.lang.String
			value = attris.getValue("Name");
			// Only absence is rejected; Name="" or DomainID="" is accepted.
			if (value == null) {
				throw new ValidationException("Domain/Name: attribute is required!");
			}				
			this.name = value;
			
			//init for attribute DomainID which value type is java.lang.String
			value = attris.getValue("DomainID");
			if (value == null) {
				throw new ValidationException("Domain/DomainID: attribute is required!");
			}				
			this.domainID = value;
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);	
		}
	}
	
	/**
	* Set the Domain schema object is readonly. Then it can NOT be changed any more.
	* If this schema object contain children, the children will be set as readonly too.
	* If some attribute value is object type(which implements transportable),
	* the attribute value will be set as readonly too.<br>
	* WARNING: After calling this action, the schema object can NOT be changed any more!
	*/
	public void setReadonly() {
		super.setReadonly();
	}
	public void checkIntegrity() throws SAXException {
		
	}
	
	//Methods for XML elements/attribute access
	//	Init a Domain schema object from the XML Element.
	/** 
	* Init a Domain schema object from the XML Element.
	* If validate the xml element by schema, it must be Domain element, 
	* otherwise throw the exception
	*/
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match "Domain" exactly, case included.
		if (!"Domain".equals(element.getNodeName())) {
			throw new ValidationException("Domain: can't import element(" + 
					element.getNodeName() +")!");
		}
		String value;
		
		//init for attribute Name which value type is java.lang.String
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("Domain/Name: attribute is required!");
		}				
		this.name = value;
		
		//init for attribute DomainID which value type is java.lang.String
		value = XMLHelper.getAttribute(element, "DomainID");
		if (value == null) {
			throw new ValidationException("Domain/DomainID: attribute is required!");
		}				
		this.domainID = value;
	}
	
	/**
	 * Get an XML Element for exporting.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate() runs first, so the null checks below always pass once it returns.
		validate();//check if it is valid
		Element element;
		element = doc.createElement("Domain");
		
		//export for attribute Name which value type is java.lang.String.
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}	
		//export for attribute DomainID which value type is java.lang.String.
		if (this.domainID != null) {
			element.setAttribute("DomainID", this.domainID);
		}	
		
		Vector<?> v = getChildren();
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;	
	}
	
	/**
	 * Do serialize this Domain instance to an outputstream.
	 */	
	public void doSerialize(OutputStream os_for_xml_generating) 
	throws ValidationException {
		try {
			//Do validate self before do serialzie
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<Domain ");
		
			//do serialize for attribute Name which value type is java.lang.String.
			if (this.name != null) {
				// Name and DomainID are both free strings, so both go through checkXMLContent
				// before being placed inside quotes.
				strAttrs.append("Name=\"").append(checkXMLContent(
						this.name)).append("\" ");
			}		
			//do serialize for attribute DomainID which value type is java.lang.String.
			if (this.domainID != null) {
				strAttrs.append("DomainID=\"").append(checkXMLContent(
						this.domainID)).append("\" ");
			}		
			if (this.nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// trim() removes the trailing space after the last attribute before "/>" or '>' is
			// written. The bytes are UTF-8.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			//Do serialzie for its children
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children the element is self-closed as "<Domain .../>".
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			//output the close tag
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</Domain>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
