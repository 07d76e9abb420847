/*
 * Holds a RegisterClient element in the agent namespace, whose only data is an optional
 * PreferredGroup string, and converts it between XML and objects. It is filled from SAX attributes
 * by initByAttributes or from a DOM element by importFromElement. It is written out by
 * exportToElement or as UTF-8 text by doSerialize. No child group is registered, and
 * placeSonObject ignores every son object passed to it.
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

public class RegisterClient extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute is absent and nothing is written for it. An empty string is kept
	 * and written.
	 */
	private String preferredGroup;
	
	public RegisterClient() {
		this.nameSpace = "agent";
	}
	public String getObjectTypeName() {
		return "RegisterClient";
	}
	//begin attribute's get/set/exists methods
	public String getOptPreferredGroup() {
		return preferredGroup;
	}
	public void setOptPreferredGroup(String value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		this.preferredGroup = value;
	}
	//end
	public int getObjectType() {
		return 328116;
	}
	public void validate() throws ValidationException {
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
		String value = null;
		try {
			// The value is stored directly, without the readonly check that setOptPreferredGroup
			// makes. Any exception thrown while reading is wrapped in SAXException.
			value = attris.getValue("PreferredGroup");
			if (value != null)
				this.preferredGroup = value;
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Unlike classes that hold child groups, this marks only the object itself.
	 */
	public void setReadonly() {
		super.setReadonly();
	}
	public void checkIntegrity() throws SAXException {
	}
	public void importFromElement(Element element)
		throws ValidationException {
		String thisElement = "RegisterClient";
		// The element name must match exactly; otherwise this throws before any attribute is read.
		if (!thisElement.equals(element.getNodeName()))
			throw new ValidationException(
				thisElement
					+ ": can't import element("
					+ element.getNodeName()
					+ ")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "PreferredGroup");
		// An absent attribute leaves the current value unchanged rather than clearing it.
		if (value != null)
			this.preferredGroup = value;
	}
	public Element exportToElement(Document document)
		throws ValidationException {
		this.validate();
		String thisElement = "RegisterClient";
		Element element = document.createElement(thisElement);
		// The value is set as given here, whereas doSerialize first passes it through
		// AbstractSchema.checkXMLContent.
		if (preferredGroup != null) {
			element.setAttribute(
				"PreferredGroup",
				this.preferredGroup);
		}
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(document));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs =
				new StringBuffer("<RegisterClient ");
			if (preferredGroup != null) {
				strAttrs.append("PreferredGroup=\"").append(
					AbstractSchema.checkXMLContent(this.preferredGroup)).append(
					"\" ");
			}
			if (nameSpace != null)
				if (nameSpace.trim().length() > 0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append(
						"\" ");
			// Example: with preferredGroup null and getChildren empty, this writes <RegisterClient
			// NameSpace="agent"/>. The trim removes the space before the closing characters.
			os_for_xml_generating.write(
				strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</RegisterClient>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
