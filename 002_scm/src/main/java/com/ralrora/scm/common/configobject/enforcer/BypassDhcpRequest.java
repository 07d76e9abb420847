/*
 * Holds the required Enable flag of a BypassDhcpRequest element and converts it to and from XML.
 * SAX attributes come in through initByAttributes and DOM elements through importFromElement.
 * exportToElement builds DOM nodes and doSerialize streams UTF-8 text. Both writers call validate
 * first, so an object whose flag was never set fails before producing any output.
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

public class BypassDhcpRequest extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixes nameSpace to "enforcer", which doSerialize writes as the NameSpace attribute and
	 * exportToElement leaves out.
	 */
	public BypassDhcpRequest() {
		this.nameSpace = "enforcer";
	}

	public String getObjectTypeName() {
		return "BypassDhcpRequest";
	}

	private Boolean enable;

	public Boolean getEnable() {
		return enable;
	}

	/**
	 * Once isReadonly reports true, this throws an Error rather than a checked exception, so
	 * callers cannot recover through a ValidationException handler.
	 */
	public void setEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	public int getObjectType() {
		return 393229;
	}

	/**
	 * Enable is the only required value; a null here stops both writers.
	 */
	public void validate() throws ValidationException {
		if (enable == null) {
			throw new ValidationException("BypassDhcpRequest/Enable: attribute is required!");
		}
		return;
	}

	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Only the exact text "1" means true: Enable="1" gives true, while "true", "0" or "" all give
	 * false. A missing attribute raises a ValidationException, which the catch below wraps in a
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value == null) {
				throw new ValidationException("BypassDhcpRequest/Enable: attribute is required!");
			}
			this.enable = Boolean.valueOf("1".equals(value));
			return;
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

	public void importFromElement(Element element)
			throws ValidationException {
		// The element name must match exactly, case included.
		if (!"BypassDhcpRequest".equals(element.getNodeName())) {
			throw new ValidationException("BypassDhcpRequest: can't import element(" + element.getNodeName()
					+ ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value == null) {
			throw new ValidationException("BypassDhcpRequest/Enable: attribute is required!");
		}
		this.enable = Boolean.valueOf("1".equals(value));

	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();
		Element element = doc.createElement("BypassDhcpRequest");
		// This always holds once validate has passed; writing "1" or "0" mirrors the parse rule,
		// so a round trip keeps the value.
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		{
			Vector v = getChildren();
			for (int i = 0; i < v.size(); i++) {
				// Each child must implement Transportable and is appended in list order.
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
		validate();
		// Each attribute is appended with a trailing space and the whole string is trimmed before
		// writing. This yields <BypassDhcpRequest Enable="1" NameSpace="enforcer" with nothing
		// after the last quote.
		StringBuffer strAttrs = new StringBuffer("<BypassDhcpRequest ");
		if (this.enable != null) {
			strAttrs.append("Enable=").append(
					this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
		}
		if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
					"\" ");
		}
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// Records whether the start tag was finished with '>', which decides between a
		// self-closing "/>" and an explicit end tag.
		boolean closed = false;
		{
			Vector v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v
							.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
		}
		if (!closed) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		} else {
			os_for_xml_generating.write("</BypassDhcpRequest>".getBytes("UTF-8"));
		}
		} catch(IOException e) {
			// I/O failures become a ValidationException carrying only the message, so callers
			// handle one exception type.
			throw new ValidationException(e.getMessage());
		}
	}
}
