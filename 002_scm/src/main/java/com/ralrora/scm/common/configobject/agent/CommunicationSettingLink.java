/*
 * Holds one required text value and converts it to and from the text of a CommunicationSettingLink
 * XML element. Parsed text arrives through putTextContent, and DOM input arrives through
 * importFromElement. Output goes through exportToElement or doSerialize, and both run validate
 * first, so the text must be set. The element carries no attributes except the NameSpace that
 * doSerialize writes. placeSonObject ignores every son object.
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

public class CommunicationSettingLink extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * The element's only data. validate rejects only null, so an empty string passes.
	 */
	private String content;

	public CommunicationSettingLink() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "CommunicationSettingLink";
	}

	public String getContent() { 
		return this.content;
	}

	public void setContent(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.content = value;
	}

	public int getObjectType() {
		return 327750;
	}

	public void validate() throws ValidationException {
		if (this.content == null) {
			throw new ValidationException("CommunicationSettingLink: content is required!");
		}

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String content) throws SAXException {
		// Each call replaces the stored text rather than appending to it.
		this.content = content; 
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		super.setReadonly();

	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"CommunicationSettingLink".equals(element.getNodeName())) {
			throw new ValidationException("CommunicationSettingLink: can't import element(" + element.getNodeName() + ")!");
		}
		Node childTextNode = XMLHelper.getTextNode(element);
		// When the helper finds no text node, the import fails instead of leaving content null.
		if (childTextNode == null) {
			throw new ValidationException("CommunicationSettingLink: content is require!");
		}
		this.content = childTextNode.getNodeValue();

	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("CommunicationSettingLink");
		if (this.content != null) {
			// Added as a DOM text node; no checkXMLContent is applied on this path, unlike in
			// doSerialize.
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
		}

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try { 
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<CommunicationSettingLink ");

			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// With NameSpace "agent" this writes <CommunicationSettingLink NameSpace="agent" and
			// leaves the '>' to the next step.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple = new StringBuffer(">");
			// validate has already rejected null content. For content "x" the output ends with
			// >x</CommunicationSettingLink>, the text passing through checkXMLContent, and
			// children are not written on this path.
			if (this.content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</CommunicationSettingLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}

			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();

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
				os_for_xml_generating.write("</CommunicationSettingLink>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// The IOException is reported as a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage()); 
		}
	}


}
