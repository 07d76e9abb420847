/*
 * Holds one alert count paired with a time value, both required, and moves it to and from XML.
 * Input comes from SAX attributes or a DOM element, and output goes to a DOM element or is written
 * directly to a stream in UTF-8. The constructor registers no child group and placeSonObject
 * ignores nested objects, so SAX parsing treats it as a leaf. Both export methods validate first,
 * and every setter throws Error once the object is readonly.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class TsNumberOfAlert extends ConfigObject {
	private static final long serialVersionUID = 1;

	/**
	 * Both fields are required by validate and by each import path; the element has no optional
	 * attributes.
	 */
	private Integer numberOfAlert;

	private Long time;

	public TsNumberOfAlert() {
		nameSpace = "report";
	}

	public String getObjectTypeName() {
		return "TsNumberOfAlert";
	}

	public Integer getNumberOfAlert() {
		return numberOfAlert;
	}

	public void setNumberOfAlert(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		numberOfAlert = value;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		time = value;
	}

	public int getObjectType() {
		return 131155;
	}

	/**
	 * Both export methods call this before writing, so neither attribute can be missing from the
	 * output.
	 */
	public void validate() throws ValidationException {
		if (numberOfAlert == null)
			throw new ValidationException("TsNumberOfAlert/NumberOfAlert: attribute is required!");
		if (time == null)
			throw new ValidationException("TsNumberOfAlert/Time: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Missing or non-numeric values stop parsing. For example, NumberOfAlert="3000000000" is
	 * beyond the int range, so new Integer throws; the error is reported with the attribute name
	 * and then wrapped in a SAXException. Time is parsed as a long, so it takes the wider range.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("NumberOfAlert");
			if (value == null)
				throw new ValidationException("TsNumberOfAlert/NumberOfAlert: attribute is required!");
			try {
				numberOfAlert = new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("TsNumberOfAlert/NumberOfAlert: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("Time");
			if (value == null)
				throw new ValidationException("TsNumberOfAlert/Time: attribute is required!");
			try {
				time = new Long(value);
			} catch (Exception e) {
				throw new ValidationException("TsNumberOfAlert/Time: invalid attribute value:" + value + "! " + e.getMessage());
			}
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * There are no TsHiStatus-style children to cascade to, so only this object's own flag is set.
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Confirms the element name, then applies the same checks as initByAttributes but throws them
	 * directly as ValidationException. Nested elements are not read.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"TsNumberOfAlert".equals(element.getNodeName())) {
			throw new ValidationException("TsNumberOfAlert: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "NumberOfAlert");
		if (value == null)
			throw new ValidationException("TsNumberOfAlert/NumberOfAlert: attribute is required!");
		try {
			numberOfAlert = new Integer(value);
		} catch (Exception e) {
			throw new ValidationException("TsNumberOfAlert/NumberOfAlert: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "Time");
		if (value == null)
			throw new ValidationException("TsNumberOfAlert/Time: attribute is required!");
		try {
			time = new Long(value);
		} catch (Exception e) {
			throw new ValidationException("TsNumberOfAlert/Time: invalid attribute value:" + value + "! " + e.getMessage());
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("TsNumberOfAlert");
		if (numberOfAlert != null) {
			element.setAttribute("NumberOfAlert", numberOfAlert.toString());
		}
		if (time != null) {
			element.setAttribute("Time", time.toString());
		}
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * With numberOfAlert 5, time 1000 and no children, this writes <TsNumberOfAlert
	 * NumberOfAlert="5" Time="1000" NameSpace="report"/>. The trim removes the trailing space
	 * before the closing slash.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TsNumberOfAlert ");
			if (numberOfAlert != null) {
				strAttrs.append("NumberOfAlert=\"").append(numberOfAlert.toString()).append("\" ");
			}
			if (time != null) {
				strAttrs.append("Time=\"").append(time.toString()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// The end-tag form is used only when children exist; otherwise the empty-element form
			// below closes the tag.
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
				os_for_xml_generating.write("</TsNumberOfAlert>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
