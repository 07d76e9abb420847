/*
 * Holds a flat agent configuration element with two free-text attributes, Value and Name, and four
 * enumerated ones, Owner, FirstAction, SecondAction and ProtectionTechnology, each stored as an
 * Integer code. Every enumerated attribute has a raw Integer getter/setter pair and a String pair
 * that maps between the code and its symbolic name, throwing ValidationException for anything
 * outside the known set. SAX parsing enters through initByAttributes and DOM input through
 * importFromElement, and both route the enumerated attributes through the String setters.
 * exportToElement and doSerialize turn the codes back into names. The constructor registers no
 * child groups and placeSonObject accepts no child objects.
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

public class GlobalExceptionAuthorization extends AbstractSchema{

	/**
	 * These are the codes stored in the fields. GEO_ADMIN and GEA_IGNORE both hold 0 but belong to
	 * different attributes, so a code has meaning only together with the field that holds it.
	 */
	public static final Integer GEO_ADMIN = new Integer(0);
	public static final Integer GEA_IGNORE = new Integer(0);
	public static final Integer GEA_TERMINATE_PROCESS_ONLY = new Integer(1);
	public static final Integer GEA_QUARANTINE = new Integer(2);
	public static final Integer GEA_LOGONLY = new Integer(3);
	/**
	 * GEPT_TP is the only code accepted for ProtectionTechnology.
	 */
	public static final Integer GEPT_TP = new Integer(0);

	public GlobalExceptionAuthorization(){

		   nameSpace = "agent";

	}

	public String getObjectTypeName() {

		   return "GlobalExceptionAuthorization";
	}

	public String  getOptValue(){

		return value;
	}

	public void setOptValue(String value){

		if (isReadonly())
		       throw new Error("The schema object is got by readonly, can't be changed!");

		this.value = value;
	}

	public Integer  getOptOwner(){

		return owner;
	}

	public String getOptOwnerValue() throws ValidationException{

		// Null maps to null and only code 0 has a name. For example, after setOptOwner(new
		// Integer(5)) this throws with the message ending "invalid attribute value:5!".
		if (owner == null)
			return (String)null;

		String s = null;
		switch(owner.intValue()){

		case 0:{

			s = "GEO_ADMIN";
			return s;
		}
		default:{

			throw new ValidationException("GlobalExceptionAuthorization/Owner: invalid attribute value:" + owner.intValue() + "!");
		}
		}
	}

	public void setOptOwner(Integer value){

		if (isReadonly())
       			throw new Error("The schema object is got by readonly, can't be changed!");

		// The raw setter does no range check, so a bad code shows up only when it is converted to
		// a name, for example during export.
		this.owner = value;
	}

	public void setOptOwnerValue(String value) throws ValidationException{

		if (isReadonly())
       			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null){

			this.owner = null;
		}else{

			// The match is case-sensitive; any other string throws and leaves owner unchanged.
			if ("GEO_ADMIN".equals(value)){

				owner = GEO_ADMIN;
			}else{

				throw new ValidationException("GlobalExceptionAuthorization/Owner: invalid attribute value:" + value + "!");
			}
		}
	}

	public Integer  getOptFirstAction(){

		return firstAction;
	}

	public String getOptFirstActionValue() throws ValidationException{

		if (firstAction == null)
			return (String)null;

		String s = null;
		// Codes 0 to 3 map to names. For example, firstAction 2 gives "GEA_QUARANTINE", and 4
		// throws.
		switch(firstAction.intValue()){

		case 0:{

			s = "GEA_IGNORE";
			break;
		}
		case 1:{

			s = "GEA_TERMINATE_PROCESS_ONLY";
			break;
		}
		case 2:{

			s = "GEA_QUARANTINE";
			break;
		}
		case 3:{

			s = "GEA_LOGONLY";
			break;
		}
		default:{

			throw new ValidationException("GlobalExceptionAuthorization/FirstAction: invalid attribute value:" + firstAction.intValue() + "!");
		}
		}
		return s;
	}

	public void setOptFirstAction(Integer value){

		if (isReadonly())
       			throw new Error("The schema object is got by readonly, can't be changed!");

		this.firstAction = value;
	}

	public void setOptFirstActionValue(String value) throws ValidationException{

		if (isReadonly())
       			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null){

			this.firstAction = null;
		}else{

			// This is the inverse of the switch above, so "GEA_LOGONLY" stores GEA_LOGONLY (3). An
			// unknown or differently cased string throws before firstAction changes.
			if ("GEA_IGNORE".equals(value)){

				firstAction = GEA_IGNORE;
			}else if ("GEA_TERMINATE_PROCESS_ONLY".equals(value)){

				firstAction = GEA_TERMINATE_PROCESS_ONLY;
			}else if ("GEA_QUARANTINE".equals(value)){

				firstAction = GEA_QUARANTINE;
			}else if ("GEA_LOGONLY".equals(value)){

				firstAction = GEA_LOGONLY;
			}else{

				throw new ValidationException("GlobalExceptionAuthorization/FirstAction: invalid attribute value:" + value + "!");
			}
		}
	}

	public Integer  getOptSecondAction(){

		return secondAction;
	}

	public String getOptSecondActionValue() throws ValidationException{

		if (secondAction == null)
			return (String)null;

		String s = null;
		// SecondAction uses the same four-entry table as FirstAction.
		switch(secondAction.intValue()){

		case 0:{

			s = "GEA_IGNORE";
			break;
		}
		case 1:{

			s = "GEA_TERMINATE_PROCESS_ONLY";
			break;
		}
		case 2:{

			s = "GEA_QUARANTINE";
			break;
		}
		case 3:{

			s = "GEA_LOGONLY";
			break;
		}
		default:{

			throw new ValidationException("GlobalExceptionAuthorization/SecondAction: invalid attribute value:" + secondAction.intValue() + "!");
		}
		}
		return s;
	}

	public void setOptSecondAction(Integer value){

		if (isReadonly())
       			throw new Error("The schema object is got by readonly, can't be changed!");

		this.secondAction = value;
	}

	public void setOptSecondActionValue(String value) throws ValidationException{

		if (isReadonly())
       			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null){

			this.secondAction = null;
		}else{

			// The mapping and the failure behaviour match setOptFirstActionValue, but this one
			// writes secondAction.
			if ("GEA_IGNORE".equals(value)){

				secondAction = GEA_IGNORE;
			}else if ("GEA_TERMINATE_PROCESS_ONLY".equals(value)){

				secondAction = GEA_TERMINATE_PROCESS_ONLY;
			}else if ("GEA_QUARANTINE".equals(value)){

				secondAction = GEA_QUARANTINE;
			}else if ("GEA_LOGONLY".equals(value)){

				secondAction = GEA_LOGONLY;
			}else{

				throw new ValidationException("GlobalExceptionAuthorization/SecondAction: invalid attribute value:" + value + "!");
			}
		}
	}

	public Integer  getOptProtectionTechnology(){

		return protectionTechnology;
	}

	public String getOptProtectionTechnologyValue() throws ValidationException{

		if (protectionTechnology == null)
			return (String)null;

		String s = null;
		// Only code 0 is valid here; every other code throws.
		switch(protectionTechnology.intValue()){

		case 0:{

			s = "GEPT_TP";
			return s;
		}
		default:{

			throw new ValidationException("GlobalExceptionAuthorization/ProtectionTechnology: invalid attribute value:" + protectionTechnology.intValue() + "!");
		}
		}
	}

	public void setOptProtectionTechnology(Integer value){

		if (isReadonly())
       			throw new Error("The schema object is got by readonly, can't be changed!");

		this.protectionTechnology = value;
	}

	public void setOptProtectionTechnologyValue(String value) throws ValidationException{

		if (isReadonly())
       			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null){

			this.protectionTechnology = null;
		}else{

			if ("GEPT_TP".equals(value)){

				protectionTechnology = GEPT_TP;
			}else{

				throw new ValidationException("GlobalExceptionAuthorization/ProtectionTechnology: invalid attribute value:" + value + "!");
			}
		}
	}

	public String  getOptName(){

		return name;
	}

	public void setOptName(String value){

		if (isReadonly())
       			throw new Error("The schema object is got by readonly, can't be changed!");

		this.name = value;
	}

	public int getObjectType() {

		return 0x50079;
	}

	/**
	 * No attribute is required, so every field may be null; invalid codes are caught later by the
	 * name converters during export.
	 */
	public void validate() throws ValidationException {

	}

	/**
	 * No child types are recognised, so any object passed in is dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {

		try{

			String value;
			// An attribute missing from the parse gives null, which leaves the field as it was.
			// Value and Name are assigned directly and skip the read-only check, while the
			// enumerated attributes go through setters that do check it.
			value = attris.getValue("Value");
			if (value != null){

				this.value = value;
			}
			value = attris.getValue("Owner");
			if (value != null){

				setOptOwnerValue(value);
			}
			value = attris.getValue("FirstAction");
			if (value != null){

				setOptFirstActionValue(value);
			}
			value = attris.getValue("SecondAction");
			if (value != null){

				setOptSecondActionValue(value);
			}
			value = attris.getValue("ProtectionTechnology");
			if (value != null){

				setOptProtectionTechnologyValue(value);
			}
			value = attris.getValue("Name");
			if (value != null){

				this.name = value;
			}
		}catch (java.lang.RuntimeException ex){

			// A ValidationException from a String setter arrives here wrapped in SAXException, and
			// attributes earlier in the order stay set when a later one fails.
			throw new SAXException(ex);
		}catch (java.lang.Exception ex){

			throw new SAXException(ex);
		}
	}

	public void setReadonly(){

		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element)
		throws ValidationException{

		if (!"GlobalExceptionAuthorization".equals(element.getNodeName()))
			throw new ValidationException("GlobalExceptionAuthorization: can't import element(" + element.getNodeName() + ")!");

		String value;
		// Same order and null handling as initByAttributes, but ValidationException propagates
		// unwrapped.
		value = XMLHelper.getAttribute(element,"Value");
		if (value != null){

			this.value = value;
		}
		value = XMLHelper.getAttribute(element,"Owner");
		if (value != null){

			setOptOwnerValue(value);
		}
		value = XMLHelper.getAttribute(element,"FirstAction");
		if (value != null){

			setOptFirstActionValue(value);
		}
		value = XMLHelper.getAttribute(element,"SecondAction");
		if (value != null){

			setOptSecondActionValue(value);
		}
		value = XMLHelper.getAttribute(element,"ProtectionTechnology");
		if (value != null){

			setOptProtectionTechnologyValue(value);
		}
		value = XMLHelper.getAttribute(element,"Name");
		if (value != null){

			this.name = value;
		}
	}

	public Element exportToElement(Document doc)
		throws ValidationException{

		validate();
		Element element;
		element = doc.createElement("GlobalExceptionAuthorization");
		Vector v;
		int i;
		Transportable t;

		if (value != null){

			element.setAttribute("Value", value);
		}
		if (owner != null){

			// Each code is converted through its name getter, so an out-of-range raw code set
			// earlier aborts the whole export with ValidationException.
			element.setAttribute("Owner", getOptOwnerValue());
		}
		if (firstAction != null){

			element.setAttribute("FirstAction", getOptFirstActionValue());
		}
		if (secondAction != null){

			element.setAttribute("SecondAction", getOptSecondActionValue());
		}
		if (protectionTechnology != null){

			element.setAttribute("ProtectionTechnology", getOptProtectionTechnologyValue());
		}
		if (name != null){

			element.setAttribute("Name", name);
		}

		// getChildren is still walked, so anything attached through the base class would be
		// exported after the attributes.
		v = getChildren();
		for (i = 0; i < v.size(); i++){

			t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{

		boolean closed = false;
		int cNum;

		try{

			validate();

			StringBuffer strAttrs = new StringBuffer("<GlobalExceptionAuthorization ");
			// Value and Name pass through checkXMLContent, while the enumerated names and
			// nameSpace are written as they are.
			if (value != null)
				strAttrs.append("Value=\"").append(AbstractSchema.checkXMLContent(value)).append("\" ");
			if (owner != null)
				strAttrs.append("Owner=\"").append(getOptOwnerValue()).append("\" ");
			if (firstAction != null)
				strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
			if (secondAction != null)
				strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
			if (protectionTechnology != null)
				strAttrs.append("ProtectionTechnology=\"").append(getOptProtectionTechnologyValue()).append("\" ");
			if (name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			// With owner 0, firstAction 3, nameSpace "agent" and nothing else set, the opening tag
			// is <GlobalExceptionAuthorization Owner="GEO_ADMIN" FirstAction="GEA_LOGONLY"
			// NameSpace="agent", closed with "/>" when there are no children.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector v;
			int i;
			Transportable t;

			v = getChildren();
			cNum = v.size();

			if (cNum > 0){

				os_for_xml_generating.write('>');
				closed = true;
				for (i = 0; i < v.size(); i++){

					t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</GlobalExceptionAuthorization>".getBytes("UTF-8"));
		}catch (IOException ea){

			// Only the IOException's message is kept.
			throw new ValidationException(ea.getMessage());
		}
	}

	private String value;
	/**
	 * The enumerated fields hold codes, not names, and null means the attribute is absent and is
	 * left out of the output.
	 */
	private Integer owner;
	private Integer firstAction;
	private Integer secondAction;
	private Integer protectionTechnology;
	private String name;

	private static final long  serialVersionUID = 1L;
}
