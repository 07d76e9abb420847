/*
 * Holds the single Enable flag of the gateway's local authentication setting, registered under
 * type code 0x60012. The flag comes in from SAX attributes or a DOM element, and both paths map
 * the string "1" to true and any other value to false. It goes out as "1" or "0" through
 * exportToElement or doSerialize, and each of these calls validate first, so a null flag is never
 * written.
 */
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

public class GatewayLocalAuthentication extends AbstractSchema {
private static final long serialVersionUID = 1L;
	/** attributes */
	private Boolean enable;

	public GatewayLocalAuthentication() {
		super();
		nameSpace = "enforcer";
		

	}

	public String getObjectTypeName() {
		return "GatewayLocalAuthentication";
	}

	public Boolean getEnable() {
		return this.enable;
	}

	public void setEnable(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		// Null is accepted here and only rejected later by validate.
		this.enable = value;
	}

	/*-------------------------------------
	  |     Standard interfaces below     |
	   ------------------------------------*/

	public int getObjectType() {
		return 0x60012;
	}

	public void validate() throws ValidationException {
		if (this.enable == null)
			throw new ValidationException("GatewayLocalAuthentication/Enable: attribute is required!");

	}

	/**
	 * Nested objects handed in by the parser are dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	public void initByAttributes(Attributes attris)
			throws SAXException {
		try {
			String value = null;
			// The comparison is exact, so "true", "TRUE" or " 1" all give false; only a missing
			// attribute is an error, and it is wrapped as SAXException by the catch below.
			value = attris.getValue("Enable");
			if (value == null)
				throw new ValidationException("GatewayLocalAuthentication/Enable: attribute is required!");
			this.enable = "1".equals(value);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}

		return;
	}

	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {

		return;
	}

	public void importFromElement(Element element)
			throws ValidationException {
		if (!"GatewayLocalAuthentication".equals(element.getNodeName()))
			throw new ValidationException("GatewayLocalAuthentication: can't import element("
					+ element.getNodeName() + ")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value == null)
			throw new ValidationException("GatewayLocalAuthentication/Enable: attribute is required!");
		// Uses the same mapping as initByAttributes, so an imported "yes" becomes false and is
		// later exported as "0".
		this.enable = "1".equals(value);

		return;
	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();
		Element element = doc.createElement("GatewayLocalAuthentication");
		if (this.enable != null)
			element.setAttribute("Enable", this.enable.booleanValue() ? "1"
					: "0");

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<GatewayLocalAuthentication ");
			
			if (this.enable != null)
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// then close the tag
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</GatewayLocalAuthentication>".getBytes("UTF-8"));
		} catch (IOException ioe) {
			throw new ValidationException(ioe.getMessage());
		}
	}
}
