/*
 * Holds one nullable Enable flag and moves it between XML and memory, with null meaning "not set"
 * so that the writers leave the attribute out. It is read from SAX attributes or a DOM element and
 * written as a DOM element or as UTF-8 bytes to a stream, where only "1" parses as TRUE and TRUE
 * is written as "1". The setter refuses changes once the object is read-only; the parsers assign
 * the field directly.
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

public class DriverLevelProtection extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means unset; getDefEnable's TRUE is only reported, never applied.
	 */
	private Boolean enable;

	public DriverLevelProtection() {
		super();
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "DriverLevelProtection";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enable = value;
	}

	public int getObjectType() {
		return 0x0005014B;
	}

	public void validate() throws ValidationException {
	}

	//xml file parser
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
// [# key:Enable #]
			String value = attris.getValue("Enable");
			// Only the exact string "1" gives TRUE; any other present value gives FALSE, and an
			// absent attribute leaves the field as it was.
			if (null != value)
				enable = "1".equals(value);
		} catch (RuntimeException e) {
			// Wraps any failure in a SAXException that keeps the original cause.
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

	/** XML Support**/
	public void importFromElement(Element element) throws ValidationException {
		// Rejects elements with another tag name before changing the field.
		if (!"DriverLevelProtection".equals(element.getNodeName()))
			throw new ValidationException("DriverLevelProtection: can't import element(" + element.getNodeName() + ")!");
// [# key:Enable #]
		String value = XMLHelper.getAttribute(element, "Enable");
		if (null != value)
			enable = "1".equals(value);

	}
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("DriverLevelProtection");
		if (null != enable)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		StringBuffer strAttrs = null;
		try {
			validate();

			// With enable FALSE and namespace "agent" and no children, this writes
			// <DriverLevelProtection Enable="0" NameSpace="agent"/>.
			strAttrs = new StringBuffer("<DriverLevelProtection ");
			if (null != enable)
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");

			if (null != nameSpace && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// Trim drops the trailing space before the tag is closed.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// Children, if any, are written between '>' and the end tag; otherwise the tag
			// self-closes.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));	
			} else {
				os_for_xml_generating.write("</DriverLevelProtection>".getBytes("UTF-8"));	
			}	
		} catch (IOException e) {
			// I/O failures become ValidationException carrying only the message text.
			throw new ValidationException(e.getMessage());
		}
	}

}
