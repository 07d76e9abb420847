/*
 * Holds one agent configuration record with two free-text attributes, Value and Name, and four
 * enumerated ones: Owner, FirstAction, SecondAction and ProtectionTechnology. Each enumerated
 * field is stored as an Integer code and has a pair of converters between the code and its
 * symbolic name. Parsing in initByAttributes and importFromElement goes from name to code through
 * the string setters. Output in exportToElement and doSerialize goes from code to name through the
 * string getters, then writes the child objects from getChildren after the attributes. Every
 * setter throws Error once the object is read-only.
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

public class GlobalExceptionURLDomain extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * Codes are unique only within one attribute: GEO_ADMIN, GEA_IGNORE and GEPT_RISK are all 0,
	 * so a code means nothing without knowing which field holds it.
	 */
	public static final Integer GEO_ADMIN = Integer.valueOf(0);
	public static final Integer GEA_IGNORE = Integer.valueOf(0);
	public static final Integer GEA_TERMINATE_PROCESS_ONLY = Integer.valueOf(1);
	public static final Integer GEA_QUARANTINE = Integer.valueOf(2);
	public static final Integer GEA_LOGONLY = Integer.valueOf(3);
	public static final Integer GEPT_RISK = Integer.valueOf(0);
	public static final Integer GEPT_HPP = Integer.valueOf(1);
	public static final Integer GEPT_TP = Integer.valueOf(2);

	/**
	 * Free text stored as given; doSerialize escapes it with checkXMLContent only when writing it
	 * out.
	 */
	private String value;

	private Integer owner;
	
	public String getObjectTypeName() {
		return "GlobalExceptionURLDomain";
	}
	

	public String getOptValue() {
		return value;
	}

	public void setOptValue(String value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.value = value;
	}

	public Integer getOptOwner() {
		return owner;
	}

	/**
	 * Only code 0 has a name. Any other stored code, such as 1 set through setOptOwner, raises
	 * ValidationException here, which also makes export and serialization fail.
	 */
	public String getOptOwnerValue() throws ValidationException {
		if(owner==null) return null;
		String s=null;
		switch(owner.intValue()) {
		case 0:
			return "GEO_ADMIN";
			
		default:
			throw new ValidationException("GlobalExceptionURLDomain/Owner: invalid attribute value:"+owner.intValue()+"!");
		}
	}

	/**
	 * Takes any Integer unchecked; an unknown code is rejected only later, when getOptOwnerValue
	 * converts it.
	 */
	public void setOptOwner(Integer value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.owner = value;
	}

	/**
	 * The read-only check comes before the null test, so even clearing a read-only object throws
	 * Error. Matching is exact and case-sensitive, so "geo_admin" throws ValidationException.
	 */
	public void setOptOwnerValue(String value) throws ValidationException  {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			owner=null;
			return;
		}
		if("GEO_ADMIN".equals(value)) {
			this.owner = GEO_ADMIN;
			return;
		}
			throw new ValidationException("GlobalExceptionURLDomain/Owner: invalid attribute value:"+value+"!");
		
	}

	
	private Integer firstAction;
	
	public Integer getOptFirstAction() {
		return firstAction;
	}

	/**
	 * Maps codes 0 to 3 onto their names; for example, 2 gives "GEA_QUARANTINE". A null field
	 * gives null, and any code outside 0..3 throws.
	 */
	public String getOptFirstActionValue() throws ValidationException {
		if(firstAction==null) return null;
		String s=null;
		switch(firstAction.intValue()) {
		case 0:
			s= "GEA_IGNORE";
			
			break;
		case 1:
			s= "GEA_TERMINATE_PROCESS_ONLY";
			
			break;
		case 2:
			s= "GEA_QUARANTINE";
			
			break;
		case 3:
			s= "GEA_LOGONLY";
			
			break;
		default:
			throw new ValidationException("GlobalExceptionURLDomain/FirstAction: invalid attribute value:"+firstAction.intValue()+"!");
		}
		return s;
	}

	public void setOptFirstAction(Integer value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.firstAction = value;
	}

	/**
	 * Inverse of getOptFirstActionValue: each of the four names sets the matching shared constant,
	 * null clears the field, and anything else throws without changing it.
	 */
	public void setOptFirstActionValue(String value) throws ValidationException  {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			firstAction=null;
			return;
		}
		if("GEA_IGNORE".equals(value)) {
			this.firstAction = GEA_IGNORE;
		}
		else if("GEA_TERMINATE_PROCESS_ONLY".equals(value)) {
			this.firstAction = GEA_TERMINATE_PROCESS_ONLY;
		}
		else if("GEA_QUARANTINE".equals(value)) {
			this.firstAction = GEA_QUARANTINE;
		}
		else if("GEA_LOGONLY".equals(value)) {
			this.firstAction = GEA_LOGONLY;
		}
		else {
			throw new ValidationException("GlobalExceptionURLDomain/FirstAction: invalid attribute value:"+value+"!");
		}
	}

	
	private Integer secondAction;
	
	public Integer getOptSecondAction() {
		return secondAction;
	}

	/**
	 * Uses the same table as FirstAction, checked separately so the error message names
	 * SecondAction.
	 */
	public String getOptSecondActionValue() throws ValidationException {
		if(secondAction==null) return null;
		String s=null;
		switch(secondAction.intValue()) {
		case 0:
			s= "GEA_IGNORE";
			
			break;
		case 1:
			s= "GEA_TERMINATE_PROCESS_ONLY";
			
			break;
		case 2:
			s= "GEA_QUARANTINE";
			
			break;
		case 3:
			s= "GEA_LOGONLY";
			
			break;
		default:
			throw new ValidationException("GlobalExceptionURLDomain/SecondAction: invalid attribute value:"+secondAction.intValue()+"!");
		}
		return s;
	}

	public void setOptSecondAction(Integer value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.secondAction = value;
	}

	public void setOptSecondActionValue(String value) throws ValidationException  {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			secondAction=null;
			return;
		}
		if("GEA_IGNORE".equals(value)) {
			this.secondAction = GEA_IGNORE;
		}
		else if("GEA_TERMINATE_PROCESS_ONLY".equals(value)) {
			this.secondAction = GEA_TERMINATE_PROCESS_ONLY;
		}
		else if("GEA_QUARANTINE".equals(value)) {
			this.secondAction = GEA_QUARANTINE;
		}
		else if("GEA_LOGONLY".equals(value)) {
			this.secondAction = GEA_LOGONLY;
		}
		else {
			throw new ValidationException("GlobalExceptionURLDomain/SecondAction: invalid attribute value:"+value+"!");
		}
	}

	
	private Integer protectionTechnology;
	
	public Integer getOptProtectionTechnology() {
		return protectionTechnology;
	}

	/**
	 * Only codes 0 to 2 are defined here, so 3, which is valid for the two action fields, throws
	 * for this one.
	 */
	public String getOptProtectionTechnologyValue() throws ValidationException {
		if(protectionTechnology==null) return null;
		String s=null;
		switch(protectionTechnology.intValue()) {
		case 0:
			s= "GEPT_RISK";
			
			break;
		case 1:
			s= "GEPT_HPP";
			
			break;
		case 2:
			s= "GEPT_TP";
			
			break;
		default:
			throw new ValidationException("GlobalExceptionURLDomain/ProtectionTechnology: invalid attribute value:"+protectionTechnology.intValue()+"!");
		}
		return s;
	}

	public void setOptProtectionTechnology(Integer value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.protectionTechnology = value;
	}

	public void setOptProtectionTechnologyValue(String value) throws ValidationException  {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			protectionTechnology=null;
			return;
		}
		if("GEPT_RISK".equals(value)) {
			this.protectionTechnology = GEPT_RISK;
		}
		else if("GEPT_HPP".equals(value)) {
			this.protectionTechnology = GEPT_HPP;
		}
		else if("GEPT_TP".equals(value)) {
			this.protectionTechnology = GEPT_TP;
		}
		else {
			throw new ValidationException("GlobalExceptionURLDomain/ProtectionTechnology: invalid attribute value:"+value+"!");
		}
	}

	private String name;
	
	public String getOptName() {
		return name;
	}

	public void setOptName(String value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.name = value;
	}



	
	public int getObjectType() { return 327803; }
	

   
	/**
	 * Checks nothing, so export and serialization fail only when an enumerated field holds an
	 * unmapped code.
	 */
	public void validate() throws ValidationException {
		
	}

	

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		
	}

	

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		
	}

   
	/**
	 * Absent attributes leave their fields untouched. Value and Name are assigned directly, while
	 * the enumerated attributes go through the string setters. A bad name there raises
	 * ValidationException, which is wrapped in SAXException. The read-only Error those setters
	 * throw is not an Exception, so it passes through unwrapped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Value");

			if (value != null) {				
				this.value = value;			}

			value = attris.getValue("Owner");

			if (value != null) {				
				this.setOptOwnerValue(value);			}

			value = attris.getValue("FirstAction");

			if (value != null) {				
				this.setOptFirstActionValue(value);			}

			value = attris.getValue("SecondAction");

			if (value != null) {				
				this.setOptSecondActionValue(value);			}

			value = attris.getValue("ProtectionTechnology");

			if (value != null) {				
				this.setOptProtectionTechnologyValue(value);			}

			value = attris.getValue("Name");

			if (value != null) {				
				this.name = value;			}

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	public void setReadonly() {
		super.setReadonly();
   	    
   	}
	public void checkIntegrity() throws SAXException {
		
	}
	/**
	 * The "agent" name space set here is what doSerialize emits as the NameSpace attribute.
	 */
	public GlobalExceptionURLDomain() { nameSpace="agent"; }

   /**
    * The element name is checked first, so a wrong element throws before any field changes. Unlike
    * initByAttributes, a bad enumerated name surfaces directly as ValidationException, and fields
    * set before it keep their new values.
    */
   public void importFromElement(Element element) throws ValidationException {
	   if(!"GlobalExceptionURLDomain".equals(element.getNodeName())) throw new ValidationException("GlobalExceptionURLDomain: can't import element("+element.getNodeName()+")!");      
	   
		String value = XMLHelper.getAttribute(element, "Value");

		if (value != null) {				
			this.value = value;
		}

		value = XMLHelper.getAttribute(element, "Owner");

		if (value != null) {				
			this.setOptOwnerValue(value);
		}

		value = XMLHelper.getAttribute(element, "FirstAction");

		if (value != null) {				
			this.setOptFirstActionValue(value);
		}

		value = XMLHelper.getAttribute(element, "SecondAction");

		if (value != null) {				
			this.setOptSecondActionValue(value);
		}

		value = XMLHelper.getAttribute(element, "ProtectionTechnology");

		if (value != null) {				
			this.setOptProtectionTechnologyValue(value);
		}

		value = XMLHelper.getAttribute(element, "Name");

		if (value != null) {				
			this.name = value;
		}

	}
   
   /**
    * Enumerated fields are written as names, not codes, so an unmapped code throws here. Each
    * child from getChildren is cast to Transportable, and its exported element is appended in
    * order.
    */
   public Element exportToElement(Document doc) throws ValidationException {
    	this.validate();	   

    	Element element = doc.createElement("GlobalExceptionURLDomain");

    	if (value != null) {
			element.setAttribute("Value", value);		}

		if (owner != null) {
			element.setAttribute("Owner", this.getOptOwnerValue());		}

		if (firstAction != null) {
			element.setAttribute("FirstAction", this.getOptFirstActionValue());		}

		if (secondAction != null) {
			element.setAttribute("SecondAction", this.getOptSecondActionValue());		}

		if (protectionTechnology != null) {
			element.setAttribute("ProtectionTechnology", this.getOptProtectionTechnologyValue());		}

		if (name != null) {
			element.setAttribute("Name", name);		}


    	Vector<?> v = this.getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
    	return element;
    }

	/**
	 * Writes UTF-8 text straight to the stream. With only Owner set to 0 and no children, the
	 * output is <GlobalExceptionURLDomain Owner="GEO_ADMIN" NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		//prepare
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<GlobalExceptionURLDomain ");

			if (value != null) {
				// Free text goes through checkXMLContent; the enumerated names below are fixed
				// identifiers and are appended as they are.
				strAttrs.append("Value=\"").append(checkXMLContent(value)).append("\" ");			}

			if (owner != null) {
				strAttrs.append("Owner=\"").append(this.getOptOwnerValue()).append("\" ");			}

			if (firstAction != null) {
				strAttrs.append("FirstAction=\"").append(this.getOptFirstActionValue()).append("\" ");			}

			if (secondAction != null) {
				strAttrs.append("SecondAction=\"").append(this.getOptSecondActionValue()).append("\" ");			}

			if (protectionTechnology != null) {
				strAttrs.append("ProtectionTechnology=\"").append(this.getOptProtectionTechnologyValue()).append("\" ");			}

			if (name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");			}

			// Every attribute, this one included, ends with a space. The trim before writing
			// removes the last one so the tag closes directly with "/>" or ">".
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			//write to os
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, '>' closes the start tag and a matching end tag follows them;
			// otherwise the tag is self-closed with "/>".
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</GlobalExceptionURLDomain>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the message of the IOException is kept, and part of the tag may already be on
			// the stream.
			throw new ValidationException(e.getMessage());
		}
		return;

	}
	
}
