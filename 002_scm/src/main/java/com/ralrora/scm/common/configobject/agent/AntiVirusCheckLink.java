/*
 * AntiVirusCheckLink is a text-only element in the "agent" namespace whose single value is its
 * text content; no attributes are read and the constructor declares no child groups. SAX parsing
 * feeds the text through putTextContent, and DOM import reads the element's text node. Both export
 * paths call validate first, which rejects null content, then write the content as a text node or
 * as escaped text inside the streamed tag.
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

public class AntiVirusCheckLink extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; validate treats null as an error, so an object must get content before it
	 * can be exported.
	 */
	private String content;

	public AntiVirusCheckLink() {
		nameSpace = "agent";

	}

	@Override
	public String getObjectTypeName() {
		return "AntiVirusCheckLink";
	}

	// content

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.content = value;
	}


	@Override
	public int getObjectType() {
		return 327748;
	}

	@Override
	public void validate() throws ValidationException {
		// content
		if (content == null)
			throw new ValidationException("AntiVirusCheckLink: content is required!");
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
		// Stores the parser's text as given, replacing any earlier value.
		this.content = tContent;
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
	}
	

	@Override
	public void checkIntegrity() throws SAXException {
	}


	@Override
	public void importFromElement(Element element) throws ValidationException {
		if (!"AntiVirusCheckLink".equals(element.getNodeName())) {
			throw new ValidationException("AntiVirusCheckLink: can't import element(" + element.getNodeName() + ")!");
		}

		// AntiVirusCheckLink content
		String value;
		// When XMLHelper.getTextNode finds no text node the import fails and content keeps its
		// previous value.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode == null)
			throw new ValidationException("AntiVirusCheckLink: content is require!");

		value = childTextNode.getNodeValue();
		this.content = value;

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("AntiVirusCheckLink");

		// content
		if (content != null) {
			// After validate, content is non-null here, so the text node is always appended.
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		// sonobject

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			// 1.检测
			validate();

			// 2.write self beggining,注意复杂类型的第一尖括号不闭合,等待子类型生成后再闭合
			// attributes
			StringBuffer strAttrs = new StringBuffer(4096);
			strAttrs.append("<AntiVirusCheckLink ");
			// After trim the tag reads <AntiVirusCheckLink NameSpace="agent", still without its
			// closing bracket.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// add self object tag
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// simpletype content
			StringBuffer strSimple = new StringBuffer(1024);
			strSimple.append(">");
			// With content present, '>', the escaped text and the closing tag are written in one
			// call and the method returns; for content abc the full output is <AntiVirusCheckLink
			// NameSpace="agent">abc</AntiVirusCheckLink>.
			if (content != null) {
				strSimple.append(checkXMLContent(content));
				strSimple.append("</AntiVirusCheckLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}


			// 3.write child,若没有child,则闭合自身标签
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// 4.close self
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AntiVirusCheckLink>".getBytes("UTF-8"));
		}
		catch (IOException e) {
			// I/O failures become ValidationException carrying only the message text.
			throw new ValidationException(e.getMessage());
		}

	}

}
