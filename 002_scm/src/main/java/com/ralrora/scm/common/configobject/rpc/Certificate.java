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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This object defines a certicate that will be deployed to the scm-enabled
 * platform
 */
public class Certificate extends AbstractSchema {
	private static final long serialVersionUID = 1l;

	private String name;

	private String content;

	/**
	 * constructor
	 */
	public Certificate() {
		super();
		// Because this is non-empty, doSerialize always writes NameSpace="rpc". exportToElement
		// does not.
		this.nameSpace = "rpc";
	}

	/**
	 * basic method of derived abstract class (SchemaObject)
	 * 
	 * @brief get the name of this object
	 */
	public String getObjectTypeName() {
		return "Certificate";
	}

	/**
	 * get mandatory NAME attribute
	 * 
	 * @return java.lang.String mandatory
	 */
	public String getName() {
		return name;
	}

	/**
	 * set mandatory NAME attribute
	 * 
	 * @param value
	 *            value of NAME attribute for set operation
	 * @return void
	 */
	public void setName(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}

	/**
	 * get optional CONTENT attribute
	 * 
	 * @return java.lang.String optional
	 */
	public String getOptContent() {
		return content;
	}

	/**
	 * set optional CONTENT attribute
	 * 
	 * @param value
	 *            value of CONTENT attribute for set operation
	 * @return void
	 */
	public void setOptContent(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.content = value;
	}

	/**
	 * basic method of derived abstract class (Transportable) get integer type
	 * of this object
	 */
	public int getObjectType() {
		return 262212;
	}

	/**
	 * basic method of derived abstract class (Transportable) check whether the
	 * object was initialized correctly (integrity check)
	 */
	public void validate() throws ValidationException {
		// validate mandatory field
		if (this.name == null) {
			throw new ValidationException(
					"Certificate/Name: attribute is required!");
		}
	}

	/**
	 * basic method of derived abstract class (Transportable); son objects
	 * created by the XML parser are ignored here
	 * 
	 * @param sonObject
	 *            the son object created by the XML parser
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * basic method of derived abstract class (Transportable) the system will
	 * place the text content of this object to its object content attribute
	 * 
	 * @param tContent
	 *            Transportable object == The text content of this object
	 */
	public void putTextContent(String tContent) throws SAXException {
		// Each call replaces any earlier content instead of adding to it.
		this.content = tContent;
	}

	/**
	 * basic method of derived abstract class (Transportable) to end to init
	 * this object from XML parser; most object will have some attributes
	 * 
	 * @param attris
	 *            Transportable object == the attributes of this object under
	 *            XML parser
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;

			value = attris.getValue("Name");
			if (value != null) {
				this.name = value;
			} else {
				// The missing Name is caught below and reaches the parser as a SAXException
				// wrapping this ValidationException.
				throw new ValidationException(
						"Certificate/Name: attribute is required!");
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// book parent method to set readonly for current object
		super.setReadonly();
	}

	/**
	 * basic method of derived abstract class (SchemaObject)
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * make a ContentHandler parser event to import the DOM element.
	 * 
	 * @param element
	 *            org.w3c.dom.eleemnt == The element that should be imported
	 *            from.
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 *                if something goes wrong.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"Certificate".equals(element.getNodeName())) {
			throw new ValidationException(
					"Certificate: can't import element(" + element.getNodeName()
							+ ")!");
		}

		String value;
		// Name is checked before the text is read, so content stays unchanged when the import
		// fails.
		value = XMLHelper.getAttribute(element, "Name");
		if (value != null) {
			this.name = value;
		} else {
			throw new ValidationException(
					"Certificate/Name: attribute is required!");
		}
		// Content is replaced only when XMLHelper finds a text node; otherwise the earlier value
		// stays.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode != null) {
			this.content = childTextNode.getNodeValue();
		}
	}

	/**
	 * make a DOM tree created from this object.
	 * 
	 * @param document
	 *            org.w3c.dom.Document == The document used to create the
	 *            elements.
	 * @return org.w3c.document.Element The root element of generated dom tree.
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 *                if something goes wrong.
	 */
	public Element exportToElement(Document document)
			throws ValidationException {
		// If name is null, this throws before the element is created.
		this.validate();
		Element element = document.createElement("Certificate");

		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}

		// Content is exported as a text node placed before any children.
		if (this.content != null) {
			Node n = document.createTextNode(this.content);
			element.appendChild(n);
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(document));
		}
		return element;
	}

	/**
	 * write the XML of this object to the stream as UTF-8;
	 * 
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 *                if something goes wrong.
	 * @param os_for_xml_generating
	 *            java.io.OutputStream
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			// Validation comes first, so nothing reaches the stream when Name is missing.
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<Certificate ");

			if (this.name != null) {
				strAttrs.append("Name=\"").append(
						AbstractSchema.checkXMLContent(this.name))
						.append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// When content is set, the element is finished with the escaped text and a closing
			// tag. The method then returns, so children are not written on this path. For example,
			// name "ca" and content "abc" give <Certificate Name="ca"
			// NameSpace="rpc">abc</Certificate>. Empty content still writes a closing tag rather
			// than "/>".
			StringBuffer strSimple = new StringBuffer(">");
			if (this.content != null) {
				strSimple.append(AbstractSchema
						.checkXMLContent(this.content));
				strSimple.append("</Certificate>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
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

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</Certificate>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
