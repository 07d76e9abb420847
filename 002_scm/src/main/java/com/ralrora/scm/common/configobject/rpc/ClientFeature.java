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

/**
 * This object defines a SCM-enabled platform's feature accessed by RPC call
 */
public class ClientFeature extends AbstractSchema {
	private static final long serialVersionUID = 1l;

	private String featureName;

	/**
	 * constructor
	 */
	public ClientFeature() {
		super();
		this.nameSpace = "rpc";
	}

	/**
	 * basic method of derived abstract class (SchemaObject)
	 * 
	 * @brief get the name of this object
	 */
	public String getObjectTypeName() {
		return "ClientFeature";
	}

	/**
	 * get mandatory FEATURENAME attribute
	 * 
	 * @return java.lang.String mandatory
	 */
	public String getFeatureName() {
		return featureName;
	}

	/**
	 * set mandatory FEATURENAME attribute
	 * 
	 * @param value
	 *            value of FEATURENAME attribute for set operation
	 * @return void
	 */
	public void setFeatureName(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.featureName = value;
	}

	/**
	 * basic method of derived abstract class (Transportable) get integer type
	 * of this object
	 */
	public int getObjectType() {
		return 262236;
	}

	/**
	 * basic method of derived abstract class (Transportable) check whether the
	 * object was initialized correctly (integrity check)
	 */
	public void validate() throws ValidationException {
		// validate mandatory field
		if (this.featureName == null) {
			throw new ValidationException(
					"ClientFeature/FeatureName: attribute is required!");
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
	 * basic method of derived abstract class (Transportable); the text content
	 * of this object is ignored
	 * 
	 * @param tContent
	 *            The text content of this object
	 */
	public void putTextContent(String tContent) throws SAXException {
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

			value = attris.getValue("FeatureName");
			if (value != null) {
				this.featureName = value;
			} else {
				// The missing FeatureName is caught below and reaches the parser as a SAXException
				// wrapping this ValidationException.
				throw new ValidationException(
						"ClientFeature/FeatureName: attribute is required!");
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
		// The node name is compared exactly, so a prefixed name such as "rpc:ClientFeature" is
		// rejected.
		if (!"ClientFeature".equals(element.getNodeName())) {
			throw new ValidationException("ClientFeature: can't import element("
					+ element.getNodeName() + ")!");
		}

		String value;

		// FeatureName is the only attribute read. A missing one fails the import and leaves the
		// field unchanged.
		value = XMLHelper.getAttribute(element, "FeatureName");
		if (value != null) {
			this.featureName = value;
		} else {
			throw new ValidationException(
					"ClientFeature/FeatureName: attribute is required!");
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
		// If featureName is null, this throws before the element is created.
		this.validate();
		Element element = document.createElement("ClientFeature");

		if (this.featureName != null) {
			element.setAttribute("FeatureName", this.featureName);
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
			// Validation comes first, so nothing reaches the stream when FeatureName is missing.
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ClientFeature ");

			if (this.featureName != null) {
				strAttrs.append("FeatureName=\"").append(
						AbstractSchema.checkXMLContent(this.featureName))
						.append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}

			// The trailing space is removed by trim(). For example, FeatureName "scan" with no
			// children gives <ClientFeature FeatureName="scan" NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// This records whether '>' was written. Without children the element self-closes;
			// otherwise it ends with </ClientFeature>.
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
				os_for_xml_generating.write("</ClientFeature>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept.
			throw new ValidationException(e.getMessage());
		}
	}
}
