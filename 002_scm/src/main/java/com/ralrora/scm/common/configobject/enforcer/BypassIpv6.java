/*
 * Maps a BypassIpv6 element with a required Enable flag onto this object and back. Input arrives
 * as SAX attributes through initByAttributes or as a DOM element through importFromElement. Output
 * leaves as a DOM element from exportToElement or as UTF-8 bytes from doSerialize. validate runs
 * at the start of both outputs, so a flag left unset throws before any output is produced.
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

public class BypassIpv6 extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * The "enforcer" value set here appears only in doSerialize output, as the NameSpace
	 * attribute.
	 */
	public BypassIpv6() {
		this.nameSpace = "enforcer";
	}

	public String getObjectTypeName() {
		return "BypassIpv6";
	}

	private Boolean enable;

	public Boolean getEnable() {
		return enable;
	}

	/**
	 * Changes after the object becomes read-only throw an Error.
	 */
	public void setEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	public int getObjectType() {
		return 393289;
	}

	/**
	 * Only Enable is checked; both writers depend on this call to refuse an unset flag.
	 */
	public void validate() throws ValidationException {
		if (enable == null) {
			throw new ValidationException("BypassIpv6/Enable: attribute is required!");
		}
		return;
	}

	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * The value is true only when the attribute is exactly "1"; for example, "1" gives true and
	 * "01" gives false. A missing attribute raises a ValidationException, which is wrapped in a
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value == null) {
				throw new ValidationException("BypassIpv6/Enable: attribute is required!");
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
		// Import accepts only an element named exactly BypassIpv6.
		if (!"BypassIpv6".equals(element.getNodeName())) {
			throw new ValidationException("BypassIpv6: can't import element(" + element.getNodeName()
					+ ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value == null) {
			throw new ValidationException("BypassIpv6/Enable: attribute is required!");
		}
		this.enable = Boolean.valueOf("1".equals(value));

	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();
		Element element = doc.createElement("BypassIpv6");
		// Guaranteed non-null after validate; emitting "1"/"0" keeps export and import consistent.
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		{
			Vector v = getChildren();
			for (int i = 0; i < v.size(); i++) {
				// Children are exported in list order and each must be Transportable.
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
		// Every attribute ends with a space and trim drops the last one, producing <BypassIpv6
		// Enable="1" NameSpace="enforcer".
		StringBuffer strAttrs = new StringBuffer("<BypassIpv6 ");
		if (this.enable != null) {
			strAttrs.append("Enable=").append(
					this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
		}
		if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
					"\" ");
		}
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// Tells the closing step whether '>' was already written for child content.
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
			os_for_xml_generating.write("</BypassIpv6>".getBytes("UTF-8"));
		}
		} catch(IOException e) {
			// Any IOException is rethrown as a ValidationException holding its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
