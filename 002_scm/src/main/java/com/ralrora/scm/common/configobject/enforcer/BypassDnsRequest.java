/*
 * Carries the one mandatory Enable flag of a BypassDnsRequest element between XML and memory.
 * initByAttributes reads it from SAX attributes and importFromElement from a DOM element.
 * exportToElement writes it as a DOM node and doSerialize as UTF-8 text on a stream. Each writer
 * validates first, so an unset flag throws before anything is emitted.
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

public class BypassDnsRequest extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * The namespace is preset here; only doSerialize puts it into the output, as
	 * NameSpace="enforcer".
	 */
	public BypassDnsRequest() {
		this.nameSpace = "enforcer";
	}

	public String getObjectTypeName() {
		return "BypassDnsRequest";
	}

	private Boolean enable;

	public Boolean getEnable() {
		return enable;
	}

	/**
	 * A read-only object rejects changes with an Error, not a ValidationException.
	 */
	public void setEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	public int getObjectType() {
		return 393230;
	}

	/**
	 * A null Enable is the single failure case, and it blocks both export paths.
	 */
	public void validate() throws ValidationException {
		if (enable == null) {
			throw new ValidationException("BypassDnsRequest/Enable: attribute is required!");
		}
		return;
	}

	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Enable becomes true only for the exact string "1"; "yes", "true" or "0" all map to false. An
	 * absent attribute raises a ValidationException, which is then rewrapped as a SAXException for
	 * the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value == null) {
				throw new ValidationException("BypassDnsRequest/Enable: attribute is required!");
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
		// Rejects any element whose name differs, even by case.
		if (!"BypassDnsRequest".equals(element.getNodeName())) {
			throw new ValidationException("BypassDnsRequest: can't import element(" + element.getNodeName()
					+ ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value == null) {
			throw new ValidationException("BypassDnsRequest/Enable: attribute is required!");
		}
		this.enable = Boolean.valueOf("1".equals(value));

	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();
		Element element = doc.createElement("BypassDnsRequest");
		// After validate this test cannot fail; the boolean goes back out as "1" or "0", matching
		// what the readers accept.
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		{
			Vector v = getChildren();
			for (int i = 0; i < v.size(); i++) {
				// A child that is not Transportable fails with a ClassCastException; the others
				// are exported in list order.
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
		// Attributes are appended with a trailing space each, then trimmed, giving
		// <BypassDnsRequest Enable="0" NameSpace="enforcer" before the tag is closed below.
		StringBuffer strAttrs = new StringBuffer("<BypassDnsRequest ");
		if (this.enable != null) {
			strAttrs.append("Enable=").append(
					this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
		}
		if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
					"\" ");
		}
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// True once '>' has been written for children; it picks "/>" for an empty element or a
		// full end tag otherwise.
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
			os_for_xml_generating.write("</BypassDnsRequest>".getBytes("UTF-8"));
		}
		} catch(IOException e) {
			// Stream errors are turned into a ValidationException that keeps only the message
			// text.
			throw new ValidationException(e.getMessage());
		}
	}
}
