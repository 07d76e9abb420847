/*
 * Holds the attributes of one LUAppliedContent XML element in the agent namespace and moves them
 * between XML and fields. The attributes are an on/off flag, a required moniker, an optional
 * sequence number and description, and a version selection kind. Values come in from SAX
 * attributes through initByAttributes or from a DOM element through importFromElement. They go out
 * as a DOM element through exportToElement or as raw UTF-8 text through doSerialize, and both
 * outputs run validate first. The version kind is stored as an integer code and converted to and
 * from its name at the XML boundary.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

public class LUAppliedContent extends AbstractSchema {
	/**
	 * Integer codes stored in versionSelectionType; 0 and 1 are the only codes the name
	 * conversions accept.
	 */
	public final static Integer LATEST = Integer.valueOf(0);
	public final static Integer NAMEDVERSION = Integer.valueOf(1);

	/**
	 * Each field is null when its attribute was never set or read, and null fields are left out of
	 * both outputs.
	 */
	private java.lang.Boolean enabled;
	private java.lang.String moniker;
	private java.lang.String sequenceNum;
	private java.lang.String description;
	private java.lang.Integer versionSelectionType;

	public LUAppliedContent() {
		nameSpace = "agent";
	}

	private static final long serialVersionUID = 1L;


	public String getObjectTypeName() {
		return "LUAppliedContent";
	}

	/**
	 * Returns the default only; it is not copied into enabled, so getOptEnabled still returns null
	 * until a value is set or read.
	 */
	public java.lang.Boolean getDefEnabled() {
		return Boolean.TRUE;
	}

	public java.lang.Boolean getOptEnabled() {
		return this.enabled;
	}

	public void setOptEnabled(java.lang.Boolean newVal) {
		// Once the object is read-only, every setter blocks writes with an Error rather than a
		// checked exception.
		if (this.isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.enabled = newVal;
	}

	public java.lang.String getMoniker() {
		return this.moniker;
	}

	public void setMoniker(java.lang.String newVal) {
		if (this.isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.moniker = newVal;
	}

	public java.lang.String getOptSequenceNum() {
		return this.sequenceNum;
	}

	public void setOptSequenceNum(java.lang.String newVal) {
		if (this.isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.sequenceNum = newVal;
	}

	public java.lang.String getOptDescription() {
		return this.description;
	}

	public void setOptDescription(java.lang.String newVal) {
		if (this.isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = newVal;
	}

	public java.lang.Integer getDefVersionSelectionType() {
		return LATEST;
	}

	public java.lang.Integer getOptVersionSelectionType() {
		return this.versionSelectionType;
	}

	/**
	 * Maps the stored code to its XML name, e.g. 1 gives "NAMEDVERSION". The integer setter stores
	 * any code, so a code such as 2 fails only here, which also makes exportToElement and
	 * doSerialize fail.
	 */
	public java.lang.String getOptVersionSelectionTypeValue() throws ValidationException {
		if (this.versionSelectionType == null) {
			return null;
		}
		String s = null;
		switch (this.versionSelectionType.intValue()) {
		case 0:
			s = "LATEST";break;
		case 1:
			s = "NAMEDVERSION";break;
		default:
			throw new ValidationException("LUAppliedContent/VersionSelectionType: invalid attribute value:" + versionSelectionType.intValue() + "!");
		}
		return s;
	}

	public void setOptVersionSelectionType(java.lang.Integer newVal) {
		if (this.isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.versionSelectionType = newVal;
	}

	/**
	 * Accepts exactly "LATEST" or "NAMEDVERSION", case-sensitive, and stores the shared constant;
	 * null clears the field.
	 */
	public void setOptVersionSelectionTypeValue(java.lang.String newVal) throws ValidationException {
		if (this.isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (newVal == null) {
			this.versionSelectionType = null;
		} else {
			if ("LATEST".equals(newVal)) {
				this.versionSelectionType = LATEST;
			}
			else if ("NAMEDVERSION".equals(newVal)) {
				this.versionSelectionType = NAMEDVERSION;
			}
			else {
				throw new ValidationException("LUAppliedContent/VersionSelectionType: invalid attribute value:" + newVal + "!");
			}
		}
	}


public int getObjectType() {
		return 328143;
	}

/**
 * Moniker is the only required attribute; both outputs call this before writing anything.
 */
public void validate() throws ValidationException {
		if (this.moniker == null) {
			throw new ValidationException("LUAppliedContent/Moniker: attribute is required!");
		}

}

/**
 * Nested objects and text content are ignored, so parsing adds no children through this class.
 */
public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
}


public void putTextContent(String tContent) throws org.xml.sax.SAXException {
}

/**
 * Attributes are read in order, so if Moniker is missing, Enabled has already been stored when the
 * error is raised. Every failure reaches the caller wrapped in a SAXException.
 */
public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
	try {
		String value = null;
		value = attris.getValue("Enabled");
		if (value != null) {
			// Only the exact text "1" means true; "0", "true" or any other text gives false.
			enabled = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}


		value = attris.getValue("Moniker");
		if (value == null) {
			throw new ValidationException("LUAppliedContent/Moniker: attribute is required!");
		} else {
			moniker = value;
		}


		value = attris.getValue("SequenceNum");
		if (value != null) {
			sequenceNum = value;
		}


		value = attris.getValue("Description");
		if (value != null) {
			description = value;
		}


		value = attris.getValue("VersionSelectionType");
		if (value != null) {
			// Goes through the string setter, which maps the name to its code and, unlike the
			// direct field writes above, applies the read-only check.
			setOptVersionSelectionTypeValue(value);
		}

	} catch (Exception e) {
		throw new org.xml.sax.SAXException(e);
	}
}

public void setReadonly() {
	super.setReadonly();
}

public void checkIntegrity() throws org.xml.sax.SAXException {
}

public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
	// An element with any other tag name is refused before any field changes.
	if (!"LUAppliedContent".equals(element.getNodeName())) {
		throw new ValidationException("LUAppliedContent: can't import element(" + element.getNodeName() + ")!");
	}
	String value = null;
	value = XMLHelper.getAttribute(element,"Enabled");
	if (value != null) {
		enabled = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
	}


	value = XMLHelper.getAttribute(element,"Moniker");
	if (value == null) {
		throw new ValidationException("LUAppliedContent/Moniker: attribute is required!");
	} else {
		moniker = value;
	}


	value = XMLHelper.getAttribute(element,"SequenceNum");
	if (value != null) {
		sequenceNum = value;
	}


	value = XMLHelper.getAttribute(element,"Description");
	if (value != null) {
		description = value;
	}


	value = XMLHelper.getAttribute(element,"VersionSelectionType");
	if (value != null) {
		setOptVersionSelectionTypeValue(value);
	}

}

/**
 * Children come from the superclass list; each is cast to Transportable and exported recursively
 * under this element. Unlike doSerialize, no NameSpace attribute is written.
 */
public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
	validate();
	org.w3c.dom.Element element = doc.createElement("LUAppliedContent");
	if (enabled != null) {
		element.setAttribute("Enabled",(enabled.booleanValue())?"1":"0");
	}
	if (moniker != null) {
		element.setAttribute("Moniker", moniker);
	}
	if (sequenceNum != null) {
		element.setAttribute("SequenceNum", sequenceNum);
	}
	if (description != null) {
		element.setAttribute("Description", description);
	}
	if (versionSelectionType != null) {
		element.setAttribute("VersionSelectionType", getOptVersionSelectionTypeValue());
	}

	Vector v = getChildren();
	for(int i=0;i<v.size();i++) {
		Transportable t=(Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}

	return element;
}


public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
	try {
		validate();

		// Each attribute ends with a space; the trim before writing removes the last one, so a
		// childless object ends as ...NameSpace="agent"/> with no space before the slash.
		StringBuffer strAttrs=new StringBuffer("<LUAppliedContent ");

		if (enabled != null) {
			strAttrs.append("Enabled=").append((enabled.booleanValue())?"\"1\" ":"\"0\" ");
		}
		if (moniker != null) {
			strAttrs.append("Moniker=\"").append(AbstractSchema.checkXMLContent(moniker)).append("\" ");
		}
		if (sequenceNum != null) {
			strAttrs.append("SequenceNum=\"").append(AbstractSchema.checkXMLContent(sequenceNum)).append("\" ");
		}
		if (description != null) {
			strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
		}
		if (versionSelectionType != null) {
			strAttrs.append("VersionSelectionType=\"").append(getOptVersionSelectionTypeValue()).append("\" ");
		}
		// NameSpace is written only when it has non-blank text; the constructor sets it to
		// "agent".
		if (nameSpace!=null && nameSpace.trim().length()>0) {
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		}

		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		boolean closed=false;

		Vector v = getChildren();
		int cNum=v.size();
		// With no children the tag self-closes; otherwise '>' closes the start tag, each child
		// writes itself to the same stream, and an explicit end tag follows.
		if (cNum>0) {
			os_for_xml_generating.write('>');
			closed=true;

			for (int i=0;i<v.size();i++) {
				Transportable t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
		if (!closed) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		} else {
			os_for_xml_generating.write("</LUAppliedContent>".getBytes("UTF-8"));
		}
	} catch(java.io.IOException e) {
		// Only the message of the I/O failure is kept in the ValidationException.
		throw new ValidationException(e.getMessage());
	}
}

}
