/*
 * Stores a required Enable flag and an optional Filter string for a BypassOtherProtocol element
 * and converts both to and from XML. initByAttributes fills them from SAX attributes and
 * importFromElement from a DOM element. exportToElement and doSerialize write them back as a DOM
 * node or UTF-8 text. validate, called at the start of both writers, checks only Enable, so Filter
 * may stay null and is then omitted.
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

public class BypassOtherProtocol extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * The nameSpace set here is written only by doSerialize, as NameSpace="enforcer".
	 */
	public BypassOtherProtocol() {
		this.nameSpace = "enforcer";
	}

	public String getObjectTypeName() {
		return "BypassOtherProtocol";
	}

	private Boolean enable;

	public Boolean getEnable() {
		return enable;
	}

	/**
	 * An Error is thrown instead of changing a read-only object.
	 */
	public void setEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	/**
	 * Optional and unchecked by validate; when null, neither writer emits a Filter attribute.
	 */
	private String filter;

	public String getOptFilter() {
		return filter;
	}

	public void setOptFilter(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.filter = value;
	}

	public int getObjectType() {
		return 393232;
	}

	/**
	 * Filter is not checked, so a null filter still passes.
	 */
	public void validate() throws ValidationException {
		if (enable == null) {
			throw new ValidationException("BypassOtherProtocol/Enable: attribute is required!");
		}
		return;
	}

	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Enable is true only for the exact string "1", so Enable="true" reads as false. A missing
	 * Enable raises a ValidationException, rewrapped as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value == null) {
				throw new ValidationException("BypassOtherProtocol/Enable: attribute is required!");
			}
			this.enable = Boolean.valueOf("1".equals(value));
			// An absent Filter leaves any earlier value in place instead of clearing it.
			value = attris.getValue("Filter");
			if (value != null) {
				this.filter = value;
			}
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
		// The element name is compared exactly, case-sensitively.
		if (!"BypassOtherProtocol".equals(element.getNodeName())) {
			throw new ValidationException("BypassOtherProtocol: can't import element(" + element.getNodeName()
					+ ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value == null) {
			throw new ValidationException("BypassOtherProtocol/Enable: attribute is required!");
		}
		this.enable = Boolean.valueOf("1".equals(value));
		// As with SAX input, a missing Filter keeps the current field value.
		value = XMLHelper.getAttribute(element, "Filter");
		if (value != null) {
			this.filter = value;
		}

	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();
		Element element = doc.createElement("BypassOtherProtocol");
		if (this.enable != null) {
			// Always non-null here because validate ran first; "1"/"0" matches the readers' rule.
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		// The raw string goes into the DOM here, while doSerialize first passes it through
		// checkXMLContent.
		if (this.filter != null) {
			element.setAttribute("Filter",  this.filter);
		}
		{
			Vector v = getChildren();
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				// Children are added in list order and must implement Transportable.
				element.appendChild(t.exportToElement(doc));
			}
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
		validate();
		// Each attribute carries a trailing space that trim removes at the end. With filter set to
		// "udp" this gives <BypassOtherProtocol Enable="1" Filter="udp" NameSpace="enforcer".
		StringBuffer strAttrs = new StringBuffer("<BypassOtherProtocol ");
		if (this.enable != null) {
			strAttrs.append("Enable=").append(
					this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
		}
		if (this.filter != null) {
			// The filter text goes through AbstractSchema.checkXMLContent before it is quoted into
			// the tag.
			strAttrs.append("Filter=\"").append(AbstractSchema.checkXMLContent(this.filter)).append(
					"\" ");
		}
		if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
					"\" ");
		}
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// Set once '>' is written for children, which selects an explicit end tag over "/>".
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
			os_for_xml_generating.write("</BypassOtherProtocol>".getBytes("UTF-8"));
		}
		} catch(IOException e) {
			// IOException is reported as a ValidationException with the original message only.
			throw new ValidationException(e.getMessage());
		}
	}
}
