/*
 * Carries two optional identifier strings, SepGuid and SnacGuid, and converts them to and from XML
 * under the element LicenseGuids in the rpc namespace. Input comes from SAX attributes or a DOM
 * element, output goes to a DOM element or to UTF-8 text, and the setters throw an Error after
 * setReadonly. Neither attribute is required, so validate accepts any state and an object with
 * both fields null still serializes, as a bare element.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class LicenseGuids extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	private String sepGuid;
	private String snacGuid;

	public LicenseGuids() {
		// The namespace set here is written as a NameSpace attribute by doSerialize only.
		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "LicenseGuids";
	}

	/**
	 * <pre>
	 * From attribute 'SepGuid', optional
	 * </pre>
	 */
	public String getOptSepGuid() {
		return this.sepGuid;
	}

	public void setOptSepGuid(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.sepGuid = value;
	}

	/**
	 * <pre>
	 * From attribute 'SnacGuid', optional
	 * </pre>
	 */
	public String getOptSnacGuid() {
		return this.snacGuid;
	}

	public void setOptSnacGuid(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.snacGuid = value;
	}

	public int getObjectType() {
		return 262252;
	}

	/**
	 * Accepts every state because both attributes are optional, so export and serialization never
	 * fail at this step.
	 */
	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Absent attributes leave their fields unchanged; nothing is parsed, so only an unexpected
	 * runtime failure reaches the SAXException wrapping below.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("SepGuid");
			if (value != null) {
				this.sepGuid = value;
			}

			value = attris.getValue("SnacGuid");
			if (value != null) {
				this.snacGuid = value;
			}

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

	/**
	 * import data from XML element node.
	 * 
	 * @throws ValidationException
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// Only an element named exactly LicenseGuids is accepted; anything else throws before any
		// field changes.
		if (!"LicenseGuids".equals(element.getNodeName())) {
			throw new ValidationException(
					"LicenseGuids: can't import element("
							+ element.getNodeName() + ")!");
		}
		String value;
		// init attributes
		value = XMLHelper.getAttribute(element, "SepGuid");
		if (value != null) {
			this.sepGuid = value;
		}

		value = XMLHelper.getAttribute(element, "SnacGuid");
		if (value != null) {
			this.snacGuid = value;
		}

	}

	/**
	 * export this object to a element node.
	 * 
	 * @throws ValidationException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("LicenseGuids");
		// build attributes
		if (this.sepGuid != null) {
			element.setAttribute("SepGuid", this.sepGuid);
		}
		if (this.snacGuid != null) {
			element.setAttribute("SnacGuid", this.snacGuid);
		}

		// Children, if any, are exported recursively in list order and must implement
		// Transportable.
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();
			boolean closed = false;

			// With both fields null, the constructor's namespace and no children, the output is
			// <LicenseGuids NameSpace="rpc"/>, the trailing space having been removed by trim
			// before "/>" is added.
			StringBuffer strAttrs = new StringBuffer("<LicenseGuids ");

			// add attributes
			if (this.sepGuid != null) {
				strAttrs
						.append("SepGuid=\"")
						.append(AbstractSchema.checkXMLContent(this.sepGuid))
						.append("\" ");
			}

			if (this.snacGuid != null) {
				strAttrs
						.append("SnacGuid=\"")
						.append(AbstractSchema.checkXMLContent(this.snacGuid))
						.append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			os_for_xml_generating
					.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector v = this.getChildren();
			int cNum = v.size();
			// A non-empty child list switches from a self-closing tag to '>' followed by the
			// children and a closing tag.
			if (cNum > 0) { // has sons-elements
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
				os_for_xml_generating
						.write("</LicenseGuids>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// I/O failures become a ValidationException that keeps only the message.
			throw new ValidationException(e.getMessage());
		}
	}
}
