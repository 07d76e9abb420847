/*
 * Holds one optional text value for an XML element named SerialNumber and moves it between three
 * forms: text handed over during SAX parsing (putTextContent), DOM elements (importFromElement and
 * exportToElement), and UTF-8 XML bytes written to a stream (doSerialize). The text and the child
 * objects kept by the base class are written differently on the two output paths. The DOM export
 * writes both, while streaming writes children only when there is no text.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SerialNumber extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	private String content;

	public SerialNumber() {
		// Each instance is tagged with the "agent" name space, which doSerialize writes out as a
		// NameSpace attribute.
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "SerialNumber";
	}

	public String getOptContent() {
		return content;
	}

	public void setOptContent(String value) {
		// Setters refuse changes after setReadonly by throwing Error rather than a checked
		// exception. putTextContent and importFromElement assign the field directly and skip this
		// check.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		content = value;
	}

	public int getObjectType() {
		return 0x50004;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
		content = tContent;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"SerialNumber".equals(element.getNodeName()))
			throw new ValidationException("SerialNumber: can't import element("
					+ element.getNodeName() + ")!");

		// If the element has no text node, content keeps the value it had before the import. Child
		// elements are not read.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode != null) {
			content = childTextNode.getNodeValue();
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SerialNumber");

		// The text is written first and then every child, so unlike doSerialize this path can
		// produce mixed content.
		if (content != null) {
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<SerialNumber ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

			// Trimming drops the trailing space. With an empty name space the tag therefore starts
			// as "<SerialNumber" with no attribute.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			StringBuffer strSimple = new StringBuffer(">");

			// Text content is written inline and closes the element at once
			if (content != null) {
                strSimple.append(checkXMLContent(content));
				strSimple.append("</SerialNumber>");
				os_for_xml_generating.write(strSimple.toString().getBytes(
						"UTF-8"));
				// Returning here skips the child loop below, so any children are left out of the
				// stream whenever content is non-null.
				return;
			}
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// Byte 62 is '>', which closes the start tag before the children stream their own
				// XML.
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// With no content and no children the element closes itself, for example <SerialNumber
			// NameSpace="agent"/>.
			if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SerialNumber>".getBytes("UTF-8"));
            }
		} catch (IOException e) {
			// Only the message of the I/O failure is kept, and bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
