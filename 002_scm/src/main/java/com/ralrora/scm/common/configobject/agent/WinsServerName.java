/*
 * Holds a WinsServerName configuration element and converts it between object form, DOM elements,
 * SAX parsing callbacks and UTF-8 XML bytes. The element has two optional enumerated attributes,
 * Operator and Mode, and exactly one DomainName child. SAX building calls initByAttributes, then
 * placeSonObject for each parsed child, and checkIntegrity confirms that the child group exists;
 * DOM building goes through importFromElement. Both export paths call validate first, so nothing
 * is produced without a DomainName. After setReadonly has run, the attribute setters and
 * setDomainName throw an Error, and the DomainName child is locked too.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WinsServerName extends AbstractSchema {
	
	/**
	 * Integer codes stored in operator; getOptOperatorValue and setOptOperatorValue map 0 and 1 to
	 * and from the names EQUAL and NOT_EQUAL.
	 */
	public static final Integer EQUAL = Integer.valueOf(0);
	public static final Integer NOT_EQUAL = Integer.valueOf(1);
		
	/**
	 * Integer codes stored in mode, mapped to and from MATCH_ALL_HOST_ADDR and MATCH_ANY_HOST_ADDR
	 * by the Value accessors.
	 */
	public static final Integer MATCH_ALL_HOST_ADDR = Integer.valueOf(0);
	public static final Integer MATCH_ANY_HOST_ADDR = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute is absent; both export forms then leave it out rather than writing
	 * getDefOperator.
	 */
	private Integer operator;
	
	private Integer mode;

	public WinsServerName() {
		super();
		
		nameSpace = "agent";
		// Registers the child group under the key that getDomainName and checkIntegrity look up;
		// getDomainName reads the entry without a null check.
		children.put(Integer.valueOf(327734), new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "WinsServerName";
	}
	
	// getter/setter of operator 
	
	public Integer getDefOperator() {
		return EQUAL;
	}

	public Integer getOptOperator() {
		return operator;
	}

	/**
	 * Codes other than 0 and 1 can only come in through setOptOperator, which accepts any Integer;
	 * such a code throws here, for example as a ValidationException during export.
	 */
	public String getOptOperatorValue() throws ValidationException {
		if (operator == null) {
			return null;
		}
		
		String s = null;
		switch (operator.intValue()) {
		case 0 :
			s = "EQUAL";
			break;
		case 1 :
			s = "NOT_EQUAL";
			break;
		default :
			throw new ValidationException("WinsServerName" + 
					"/Operator: invalid attribute value:" + operator + "!");
		}
		
		return s;
	}
	
	public void setOptOperator(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		operator = value;
	}
	
	/**
	 * Null clears the attribute; names match case-sensitively, so "equal" throws.
	 */
	public void setOptOperatorValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			operator = null;
			return;
		}
		
		if ("EQUAL".equals(value)) {
			operator = EQUAL;
		} else if ("NOT_EQUAL".equals(value)) {
			operator = NOT_EQUAL;
		} else {
			throw new ValidationException("WinsServerName" +
					"/Operator: invalid attribute value:" + value + "!");
		}
	}


	// getter/setter of Mode 
	
	public Integer getDefMode() {
		return MATCH_ALL_HOST_ADDR;
	}

	public Integer getOptMode() {
		return mode;
	}

	/**
	 * Same mapping scheme as the operator: mode 1 yields MATCH_ANY_HOST_ADDR, while a value such
	 * as 2 stored through setOptMode throws.
	 */
	public String getOptModeValue() throws ValidationException {
		if (mode == null) {
			return null;
		}
		
		String s = null;
		switch (mode.intValue()) {
		case 0 :
			s = "MATCH_ALL_HOST_ADDR";
			break;
		case 1 :
			s = "MATCH_ANY_HOST_ADDR";
			break;
		default :
			throw new ValidationException("WinsServerName" + 
					"/Mode: invalid attribute value:" + mode + "!");
		}
		
		return s;
	}
	
	public void setOptMode(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		mode = value;
	}
	
	public void setOptModeValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			mode = null;
			return;
		}
		
		if ("MATCH_ALL_HOST_ADDR".equals(value)) {
			mode = MATCH_ALL_HOST_ADDR;
		} else if ("MATCH_ANY_HOST_ADDR".equals(value)) {
			mode = MATCH_ANY_HOST_ADDR;
		} else {
			throw new ValidationException("WinsServerName" +
					"/Mode: invalid attribute value:" + value + "!");
		}
	}
	

	// getter/setter of DomainName's element

	public DomainName getDomainName() {
		ChildGroup childGroup = children.get(Integer.valueOf(327734));
		// Returns the first entry of the group, or null when the group is empty.
		if(childGroup.size() > 0)
			return (DomainName)childGroup.get(0);
		else 
			return null;
	}

	public void setDomainName(DomainName value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the current DomainName if there is one and does nothing otherwise.
		if (value == null) {
			DomainName obj = getDomainName();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Return an integer indicating the schema object type, 
	 * which is corresponding to the schema object name.
	 */
	public int getObjectType() {
		return 327733;
	}
	
	/**
	 *  Implement interface Transportable: validate.
	 */
	public void validate() throws ValidationException {
		// DomainName is the only required part; Operator and Mode may both be null.
		if (getDomainName() == null) {
			throw new ValidationException("WinsServerName" +
					"/DomainName: attribute is required!");		}
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {		
		// Only DomainName children are taken; any other child object is ignored without error.
		if (sonObject instanceof DomainName) {
			try {
				setDomainName((DomainName)sonObject);
			} catch (RuntimeException re) {
				// Parser callbacks may only throw SAXException, so failures are wrapped; the
				// readonly Error is not an Exception and passes through unwrapped.
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} 
	}

	/**
	 * Text content carries no data for this element and is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// An attribute missing from the tag leaves the field at whatever value it already
			// held.
			String value = attris.getValue("Operator");
			if (value != null) setOptOperatorValue(value);
			value = attris.getValue("Mode");
			if (value != null) setOptModeValue(value);
		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 *  Implement interface Transportable: setReadonly
	 */
	public void setReadonly() {
		super.setReadonly();
		
		// Locks the child as well, so the whole subtree refuses changes.
		if (getDomainName() != null) getDomainName().setReadonly();
	}

	/**
	 * Check that the child group of DomainName is defined.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			ChildGroup cg = children.get(Integer.valueOf(327734));
			cg.size();	// throws when the child group is missing
		} catch (Throwable t) {	// NullPointer Exception..
			throw new SAXException("WinsServerName" +
					": can't import element == DomainName!");
		}
	}

	/**
	 *  Implement interface Transportable: importFromElement.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// check element name
		if (!"WinsServerName".equals(element.getNodeName()))
			throw new ValidationException("WinsServerName" + ": can't import element(" + element.getNodeName() + ")!");
		
		// import attribute
		String value = XMLHelper.getAttribute(element, "Operator");
		// Attributes are applied before the child is checked, so an import that fails on
		// DomainName still leaves Operator and Mode changed on this object.
		if (value != null) setOptOperatorValue(value);
		
		value = XMLHelper.getAttribute(element, "Mode");
		if (value != null) setOptModeValue(value);
		
		// import child object
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DomainName");
		// Zero DomainName elements and several DomainName elements are both rejected; exactly one
		// is imported.
		if (v.size() != 1) 
			throw new ValidationException("WinsServerName" + "/DomainName: element is require!");
		DomainName domainNameObj = new DomainName();
		domainNameObj.importFromElement(v.get(0));
		setDomainName(domainNameObj);
	}

	/**
	 *  Implement interface Transportable: exportToElement
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing DomainName throws before any element is created in doc.
		validate();
		Element element = doc.createElement("WinsServerName");
		// export attribute
		if (operator != null) element.setAttribute("Operator", getOptOperatorValue());
		if (mode != null) element.setAttribute("Mode", getOptModeValue());
		
		// export child object
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 *  Implement interface Transportable: doSerialize. 
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// output start tag
			StringBuffer strAttrs = new StringBuffer("<" + "WinsServerName" + " ");

			// output all attribute first, always
			if (operator != null) {
				// Each attribute is followed by a space. For example, Operator EQUAL, no mode and
				// namespace agent build <WinsServerName Operator="EQUAL" NameSpace="agent" with a
				// trailing space, which the trim below removes.
				strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
			}
			if (mode != null) {
				strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
			}
			
			// add namespace when one is set
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			// write start tag of this element
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// inner body...
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// When there are children, '>' is written, then each child's own bytes, then the
			// closing tag; an empty child list produces a self-closing tag instead.
			if( cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			} 
			
			// output end tag or empty tag
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write(new StringBuffer("</").append("WinsServerName").append(">").toString().getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// A write failure becomes a ValidationException that carries only the message, so the
			// IOException itself is not kept as the cause.
			throw new ValidationException(e.getMessage());
		}
	}

}
