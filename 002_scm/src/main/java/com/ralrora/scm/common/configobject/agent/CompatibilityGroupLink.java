/*
 * Represents a CompatibilityGroupLink element whose only data is its text content; the constructor
 * registers no child groups, and the element has no attributes. On the SAX path, text arrives
 * through putTextContent. On the DOM path, it is read from the text node returned by
 * XMLHelper.getTextNode. validate requires non-null content before exportToElement or doSerialize
 * produce output.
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

public class CompatibilityGroupLink extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	// this class fields

	private String content;
	// \this class fields

	public CompatibilityGroupLink() {
		super();

		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "CompatibilityGroupLink";
	}

	// field: text content, Primitive
	public String getContent() {
		return this.content;
	}

	public void setContent(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.content = value;
	}

	public int getObjectType() {
		return 328125;
	}

	public void validate() throws ValidationException {

		// validate fields of primitive type

		if(content == null) {
			throw new ValidationException("CompatibilityGroupLink: content is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Nested elements are ignored; this type keeps only text.
		return;
	}

	public void putTextContent(String tContent) throws SAXException {
		// Replaces any earlier content instead of appending to it, so if this is called more than
		// once, only the last value remains.
		this.content = tContent;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if(!"CompatibilityGroupLink".equals(element.getNodeName()))
			throw new ValidationException("CompatibilityGroupLink: can't import element(" + element.getNodeName() + ")!");

		// read fields from text

		Node childTextNode = XMLHelper.getTextNode(element);
		// An element with no text node cannot be imported, because content is required.
		if(childTextNode == null) {
			throw new ValidationException("CompatibilityGroupLink: content is require!");
		}
		else {
			content = childTextNode.getNodeValue();
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("CompatibilityGroupLink");

		if(content != null) {
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		// export children elements

		Vector<?> v = getChildren();

		for(int i=0; i<v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			Element childElement = t.exportToElement(doc);
			element.appendChild(childElement);
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<CompatibilityGroupLink ");

			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple;
			strSimple = new StringBuffer(">");

			// validate has already rejected null, so this branch is taken. With content abc, and
			// checkXMLContent leaving it unchanged, the output is <CompatibilityGroupLink
			// NameSpace="agent">abc</CompatibilityGroupLink>.
			if(content != null){
				strSimple.append(AbstractSchema.checkXMLContent(content));
				strSimple.append("</CompatibilityGroupLink>");

				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			}
			else{
				boolean closed = false;

				Vector<?> v = getChildren();
				int cNum = v.size();

				if(cNum > 0){
					os_for_xml_generating.write(62);
					closed = true;

					for(int i = 0;i < v.size();i++){
						Transportable t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}

				if(!closed)
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				else
					os_for_xml_generating.write("</CompatibilityGroupLink>".getBytes("UTF-8"));
			}
		}
		catch(IOException e){
			// Only the message is kept, and bytes already written stay on the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
