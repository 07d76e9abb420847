/*
 * Holds the attributes of one LUAvDefinitionCheck XML element in the agent namespace: an on/off
 * flag, an age count and a frequency unit stored as an integer code. Values come in from SAX
 * attributes or a DOM element and go out as a DOM element or as UTF-8 text, following the same
 * steps as LUAppliedContent. Each optional attribute is read if present, enum names are converted
 * to codes, and null fields are skipped on output. No attribute is required, so validate accepts
 * every state.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

public class LUAvDefinitionCheck extends AbstractSchema {
	/**
	 * Codes for the frequency unit; getOptFrequencyValue and setOptFrequencyValue accept only
	 * these two.
	 */
	public final static Integer HOURS = Integer.valueOf(0);
	public final static Integer DAYS = Integer.valueOf(1);

	private java.lang.Boolean enabled;
	/**
	 * Parsed as a plain integer with no range check, so an age of 0 or a negative age is accepted.
	 */
	private java.lang.Integer avDefinitionAge;
	private java.lang.Integer frequency;

	public LUAvDefinitionCheck() {
		nameSpace = "agent";
	}

	private static final long serialVersionUID = 1L;


	public String getObjectTypeName() {
		return "LUAvDefinitionCheck";
	}

	public java.lang.Boolean getDefEnabled() {
		return Boolean.TRUE;
	}

	public java.lang.Boolean getOptEnabled() {
		return this.enabled;
	}

	public void setOptEnabled(java.lang.Boolean newVal) {
		if (this.isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.enabled = newVal;
	}

	/**
	 * The defaults, 2 here and DAYS below, are only returned and never written into the fields,
	 * which stay null until set or read.
	 */
	public java.lang.Integer getDefAvDefinitionAge() {
		return Integer.valueOf(2);
	}

	public java.lang.Integer getOptAvDefinitionAge() {
		return this.avDefinitionAge;
	}

	public void setOptAvDefinitionAge(java.lang.Integer newVal) {
		if (this.isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.avDefinitionAge = newVal;
	}

	public java.lang.Integer getDefFrequency() {
		return DAYS;
	}

	public java.lang.Integer getOptFrequency() {
		return this.frequency;
	}

	/**
	 * Converts the code to its name, e.g. 0 gives "HOURS". setOptFrequency stores any integer, so
	 * a code like 7 fails only here, during export or serialization.
	 */
	public java.lang.String getOptFrequencyValue() throws ValidationException {
		if (this.frequency == null) {
			return null;
		}
		String s = null;
		switch (this.frequency.intValue()) {
		case 0:
			s = "HOURS";break;
		case 1:
			s = "DAYS";break;
		default:
			throw new ValidationException("LUAvDefinitionCheck/Frequency: invalid attribute value:" + frequency.intValue() + "!");
		}
		return s;
	}

	public void setOptFrequency(java.lang.Integer newVal) {
		if (this.isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.frequency = newVal;
	}

	/**
	 * Matches "HOURS" or "DAYS" exactly; any other text throws, and null clears the field.
	 */
	public void setOptFrequencyValue(java.lang.String newVal) throws ValidationException {
		if (this.isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (newVal == null) {
			this.frequency = null;
		} else {
			if ("HOURS".equals(newVal)) {
				this.frequency = HOURS;
			}
			else if ("DAYS".equals(newVal)) {
				this.frequency = DAYS;
			}
			else {
				throw new ValidationException("LUAvDefinitionCheck/Frequency: invalid attribute value:" + newVal + "!");
			}
		}
	}


public int getObjectType() {
		return 328137;
	}

/**
 * Empty because all three attributes are optional, so export and serialization never fail at this
 * step.
 */
public void validate() throws ValidationException {

}

public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
}


public void putTextContent(String tContent) throws org.xml.sax.SAXException {
}

/**
 * Any failure, including a bad age or frequency, is rethrown wrapped in a SAXException.
 */
public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
	try {
		String value = null;
		value = attris.getValue("Enabled");
		if (value != null) {
			enabled = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}


		value = attris.getValue("AvDefinitionAge");
		if (value != null) {
			try {
				// Integer parsing does not trim, so " 2" or "2h" fails and is reported with the
				// text and the parse error message.
				avDefinitionAge = new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("LUAvDefinitionCheck/AvDefinitionAge: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}


		value = attris.getValue("Frequency");
		if (value != null) {
			setOptFrequencyValue(value);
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
	// A wrong tag name is refused before any field changes.
	if (!"LUAvDefinitionCheck".equals(element.getNodeName())) {
		throw new ValidationException("LUAvDefinitionCheck: can't import element(" + element.getNodeName() + ")!");
	}
	String value = null;
	value = XMLHelper.getAttribute(element,"Enabled");
	if (value != null) {
		// Only "1" gives true; any other text gives false.
		enabled = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
	}


	value = XMLHelper.getAttribute(element,"AvDefinitionAge");
	if (value != null) {
		try {
			avDefinitionAge = new Integer(value);
		} catch (Exception e) {
			throw new ValidationException("LUAvDefinitionCheck/AvDefinitionAge: invalid attribute value:" + value + "! " + e.getMessage());
		}
	}


	value = XMLHelper.getAttribute(element,"Frequency");
	if (value != null) {
		setOptFrequencyValue(value);
	}

}

/**
 * Children from the superclass list are exported recursively; NameSpace is written only by
 * doSerialize, not here.
 */
public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
	validate();
	org.w3c.dom.Element element = doc.createElement("LUAvDefinitionCheck");
	if (enabled != null) {
		element.setAttribute("Enabled",(enabled.booleanValue())?"1":"0");
	}
	if (avDefinitionAge != null) {
		element.setAttribute("AvDefinitionAge", avDefinitionAge.toString());
	}
	if (frequency != null) {
		element.setAttribute("Frequency", getOptFrequencyValue());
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

		// Example with enabled FALSE, frequency HOURS, no age, no children and nameSpace left at
		// "agent": <LUAvDefinitionCheck Enabled="0" Frequency="HOURS" NameSpace="agent"/>, with
		// the trailing space removed by the trim.
		StringBuffer strAttrs=new StringBuffer("<LUAvDefinitionCheck ");

		if (enabled != null) {
			strAttrs.append("Enabled=").append((enabled.booleanValue())?"\"1\" ":"\"0\" ");
		}
		if (avDefinitionAge != null) {
			strAttrs.append("AvDefinitionAge=\"").append(avDefinitionAge.toString()).append("\" ");
		}
		if (frequency != null) {
			strAttrs.append("Frequency=\"").append(getOptFrequencyValue()).append("\" ");
		}
		if (nameSpace!=null && nameSpace.trim().length()>0) {
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		}

		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		boolean closed=false;

		Vector v = getChildren();
		int cNum=v.size();
		// Only when children exist is the start tag closed with '>' and followed by the children
		// and an end tag; otherwise it self-closes.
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
			os_for_xml_generating.write("</LUAvDefinitionCheck>".getBytes("UTF-8"));
		}
	} catch(java.io.IOException e) {
		// I/O errors keep only their message.
		throw new ValidationException(e.getMessage());
	}
}

}
