/*
 * Represents a CheckProfileSn element whose single required Enable flag is read from and written
 * to XML. Parsing happens through initByAttributes for SAX attributes or importFromElement for DOM
 * elements. Output is produced by exportToElement as a DOM node or by doSerialize as UTF-8 text on
 * a stream. Both outputs run validate first, so a missing flag throws before anything is written.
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

public class CheckProfileSn extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Presets the namespace that doSerialize writes as NameSpace="enforcer"; exportToElement does
	 * not include it.
	 */
	public CheckProfileSn() {
		this.nameSpace = "enforcer";
	}

	public String getObjectTypeName() {
		return "CheckProfileSn";
	}

	private Boolean enable;

	public Boolean getEnable() {
		return enable;
	}

	/**
	 * A read-only object refuses the change by throwing an Error.
	 */
	public void setEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	public int getObjectType() {
		return 393239;
	}

	/**
	 * A null Enable is the only failure and halts both writers.
	 */
	public void validate() throws ValidationException {
		if (enable == null) {
			throw new ValidationException("CheckProfileSn/Enable: attribute is required!");
		}
		return;
	}

	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Only "1" yields true; any other present value, such as "true" or an empty string, yields
	 * false. A missing attribute raises a ValidationException, which is wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value == null) {
				throw new ValidationException("CheckProfileSn/Enable: attribute is required!");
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
		// Only an element named exactly CheckProfileSn is accepted.
		if (!"CheckProfileSn".equals(element.getNodeName())) {
			throw new ValidationException("CheckProfileSn: can't import element(" + element.getNodeName()
					+ ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value == null) {
			throw new ValidationException("CheckProfileSn/Enable: attribute is required!");
		}
		this.enable = Boolean.valueOf("1".equals(value));

	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();
		Element element = doc.createElement("CheckProfileSn");
		// validate has already ruled out null, so Enable is always written here as "1" or "0".
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		{
			Vector v = getChildren();
			for (int i = 0; i < v.size(); i++) {
				// Each child is cast to Transportable and appended in order.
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
		// Trailing spaces after each attribute are trimmed off as a whole, giving <CheckProfileSn
		// Enable="1" NameSpace="enforcer" before the closing step.
		StringBuffer strAttrs = new StringBuffer("<CheckProfileSn ");
		if (this.enable != null) {
			strAttrs.append("Enable=").append(
					this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
		}
		if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
					"\" ");
		}
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// Remembers whether '>' was emitted, so the element ends with "/>" when empty and with an
		// end tag otherwise.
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
			os_for_xml_generating.write("</CheckProfileSn>".getBytes("UTF-8"));
		}
		} catch(IOException e) {
			// Write failures surface as a ValidationException carrying the IOException message.
			throw new ValidationException(e.getMessage());
		}
	}
}
