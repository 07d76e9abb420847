/*
 * Holds an ArbitrationRuleGroupLink element whose only data is its text content, which validate
 * requires before either export path runs. Content arrives through putTextContent on the SAX path
 * or from the element's text node in importFromElement. The class has no attributes and registers
 * no child groups, and its setter throws an Error once setReadonly has run.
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

/* ArbitrationRuleGroupLink schema element object*/

public class ArbitrationRuleGroupLink extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Text body of the element; null means it has not been set, and validate rejects that.
	 */
	private String content;

	public ArbitrationRuleGroupLink() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "ArbitrationRuleGroupLink";
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.content = value;
	}

	public int getObjectType() {

		return 327706;
	}

	public void validate() throws ValidationException {

		if (content == null) {
			throw new ValidationException("ArbitrationRuleGroupLink"
					+ ": content is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * Each call replaces content with the given text rather than appending to it.
	 */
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

	/**
	 * Rejects a wrongly named element and one with no text node; otherwise content becomes the
	 * value of the node returned by XMLHelper.getTextNode.
	 */
	public void importFromElement(Element element) throws ValidationException {

		if (!"ArbitrationRuleGroupLink".equals(element.getNodeName()))
			throw new ValidationException("ArbitrationRuleGroupLink"
					+ ": can't import element(" + element.getNodeName() + ")!");

		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode == null) {
			throw new ValidationException("ArbitrationRuleGroupLink"
					+ ": content is require!");
		}

		content = childTextNode.getNodeValue();
	}

	/**
	 * validate guarantees content is set, so the element gets a text node before any inherited
	 * children are appended.
	 */
	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("ArbitrationRuleGroupLink");

		if (content != null) {
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		Vector<?> v = getChildren();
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
			StringBuffer strAttrs = new StringBuffer(
					"<ArbitrationRuleGroupLink ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// With content set, which validate requires, the start tag is closed with '>', the
			// text passes through checkXMLContent, the end tag follows and the method returns.
			StringBuffer strSimple = new StringBuffer(">");

			if (content != null) {
				strSimple.append(checkXMLContent(content));
				strSimple.append("</ArbitrationRuleGroupLink>");
				os_for_xml_generating.write(strSimple.toString()
						.getBytes("UTF-8"));
				return;
			}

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

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ArbitrationRuleGroupLink>"
						.getBytes("UTF-8"));

		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
