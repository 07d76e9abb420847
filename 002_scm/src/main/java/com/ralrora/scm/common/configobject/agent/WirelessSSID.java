/*
 * Holds a WirelessSSID configuration element and converts it between object form, DOM elements,
 * SAX callbacks and UTF-8 XML bytes. The element has an optional Operator attribute and one or
 * more LocationCriteriaCondition children. During SAX parsing, initByAttributes sets Operator and
 * placeSonObject appends each parsed condition in arrival order; importFromElement does the same
 * from a DOM element. validate demands at least one condition and runs before either export. After
 * setReadonly, the add, set and operator setters throw an Error, and every condition is locked as
 * well.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WirelessSSID extends AbstractSchema {
	
	public static final Integer EQUAL = Integer.valueOf(0);
	public static final Integer NOT_EQUAL = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;

	/**
	 * Null means absent; Operator is then written in neither export form, and getDefOperator is
	 * not substituted.
	 */
	private Integer operator;

	public WirelessSSID() {
		super();
		
		nameSpace = "agent";
		// The group under this key backs every LocationCriteriaCondition accessor, and they all
		// read it without a null check.
		children.put(Integer.valueOf(327744), new ChildGroup(1, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "WirelessSSID";
	}
	
	// getter/setter of operator 
	
	public Integer getDefOperator() {
		return EQUAL;
	}

	public Integer getOptOperator() {
		return operator;
	}

	/**
	 * Maps 0 to EQUAL and 1 to NOT_EQUAL; any other code, which only setOptOperator can store,
	 * throws.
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
			throw new ValidationException("WirelessSSID" + 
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
	 * Null clears operator; only the exact strings EQUAL and NOT_EQUAL are accepted.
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
			throw new ValidationException("WirelessSSID" +
					"/Operator: invalid attribute value:" + value + "!");
		}
	}


	// AddChild/getChild/setChild/removeChild of LocationCriteriaCondition
		
	public void addLocationCriteriaCondition(LocationCriteriaCondition value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public Vector<LocationCriteriaCondition> getLocationCriteriaCondition() {
		// Builds a new Vector on each call, so adding to or removing from the result does not
		// change this object's child list.
		Vector<LocationCriteriaCondition> v = new Vector<LocationCriteriaCondition>();
		ChildGroup cg = children.get(Integer.valueOf(327744));
		Iterator<Transportable> it = cg.iterator();
		while(it.hasNext()) {
			v.add((LocationCriteriaCondition)it.next());
		}
		return v;
	}
	
	public int getLocationCriteriaConditionCount() {
		ChildGroup childGroup = children.get(Integer.valueOf(327744));
		return childGroup.size();
	}

	public LocationCriteriaCondition getLocationCriteriaCondition(int index) {
		ChildGroup childGroup = children.get(Integer.valueOf(327744));
		return (LocationCriteriaCondition)childGroup.get(index);
	}

	public void setLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeLocationCriteriaCondition(LocationCriteriaCondition value) {
		removeChild(value);
	}


	/**
	 * Return an integer indicating the schema object type, 
	 * which is corresponding to the schema object name.
	 */
	public int getObjectType() {
		return 327740;
	}
	
	/**
	 *  Implement interface Transportable: validate.
	 */
	public void validate() throws ValidationException {
		// At least one condition is required; Operator may be null.
		if (getLocationCriteriaConditionCount() < 1) {
			throw new ValidationException("WirelessSSID" +
					"/LocationCriteriaCondition: attribute is required!");		}
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {		
		// Each parsed condition is appended, so conditions keep document order; other child types
		// are ignored.
		if (sonObject instanceof LocationCriteriaCondition) {
			try {
				addLocationCriteriaCondition((LocationCriteriaCondition)sonObject);
			} catch (RuntimeException re) {
				// Wrapped because parser callbacks may only throw SAXException; the readonly Error
				// is not caught and propagates as is.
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
			// A missing Operator attribute leaves the field unchanged.
			String value = attris.getValue("Operator");
			if (value != null) setOptOperatorValue(value);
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
		
		// The count is read once, and each condition is locked after this object itself.
		int objCnt = getLocationCriteriaConditionCount();
		for (int i=0; i<objCnt; i++)
			getLocationCriteriaCondition(i).setReadonly();
	}

	/**
	 * Check that the child group of LocationCriteriaCondition is defined.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			ChildGroup cg = children.get(Integer.valueOf(327744));
			cg.size();	// throws when the child group is missing
		} catch (Throwable t) {	// NullPointer Exception..
			throw new SAXException("WirelessSSID" +
					": can't import element == LocationCriteriaCondition!");
		}
	}

	/**
	 *  Implement interface Transportable: importFromElement.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// check element name
		if (!"WirelessSSID".equals(element.getNodeName()))
			throw new ValidationException("WirelessSSID" + ": can't import element(" + element.getNodeName() + ")!");
		
		// import attribute
		String value = XMLHelper.getAttribute(element, "Operator");
		// Operator is set before the children are checked, so an import that fails on the
		// conditions still leaves Operator changed, and conditions imported before a failing one
		// stay added.
		if (value != null) setOptOperatorValue(value);
		
		// import child object
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LocationCriteriaCondition");
		// Conditions are appended to any already present, so importing into a non-empty object
		// adds to its list rather than replacing it; for example, three elements add three new
		// objects in order.
		if (v.size() < 1) 
			throw new ValidationException("WirelessSSID" + "/LocationCriteriaCondition: element is require!");
		for (int i=0; i<v.size(); i++) {
			LocationCriteriaCondition LocationCriteriaConditionObj = new LocationCriteriaCondition();
			LocationCriteriaConditionObj.importFromElement(v.get(i));
			addLocationCriteriaCondition(LocationCriteriaConditionObj);
		}	
	}

	/**
	 *  Implement interface Transportable: exportToElement
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means an object with no conditions throws before any element is created
		// in doc.
		validate();
		Element element = doc.createElement("WirelessSSID");
		// export attribute
		if (operator != null) element.setAttribute("Operator", getOptOperatorValue());
		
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
			StringBuffer strAttrs = new StringBuffer("<" + "WirelessSSID" + " ");

			// output all attribute first, always
			if (operator != null) {
				// Each attribute is followed by a space. For example, EQUAL with namespace agent
				// builds <WirelessSSID Operator="EQUAL" NameSpace="agent" plus a trailing space,
				// which the trim below removes.
				strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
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
			// When getChildren is non-empty, each child writes itself between '>' and
			// </WirelessSSID>; otherwise the tag is self-closed.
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
				os_for_xml_generating.write(new StringBuffer("</").append("WirelessSSID").append(">").toString().getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// A write failure becomes a ValidationException that carries only the message, so the
			// IOException itself is not kept as the cause.
			throw new ValidationException(e.getMessage());
		}
	}

}
