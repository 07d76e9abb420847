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
 * This object defines the BIOS for a SCM-enabled
 * platform
 */
public class BIOS extends AbstractSchema {
	private static final long serialVersionUID = 1l;

	private String version;

	private String serialNumber;

	private String manufacturer;

	private String uUID;

	/**
	 * constructor
	 */
	public BIOS() {
		super();
		// Because this is non-empty, doSerialize always adds NameSpace="rpc" to the tag.
		// exportToElement never writes it.
		this.nameSpace = "rpc";
	}

	/**
	 * basic method of derived abstract class (SchemaObject)
	 * 
	 * @brief get the name of this object
	 */
	public String getObjectTypeName() {
		return "BIOS";
	}

	/**
	 * get optional VERSION attribute
	 * 
	 * @return java.lang.String optional
	 */
	public String getOptVersion() {
		return version;
	}

	/**
	 * set optional VERSION attribute
	 * 
	 * @param value
	 *            value of VERSION attribute for set operation
	 * @return void
	 */
	public void setOptVersion(String value) {
		// This is an Error, not an exception, so callers catching Exception do not catch it. The
		// same rule holds for every setter here.
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.version = value;
	}

	/**
	 * get optional SERIALNUMBER attribute
	 * 
	 * @return java.lang.String optional
	 */
	public String getOptSerialNumber() {
		return serialNumber;
	}

	/**
	 * set optional SERIALNUMBER attribute
	 * 
	 * @param value
	 *            value of SERIALNUMBER attribute for set operation
	 * @return void
	 */
	public void setOptSerialNumber(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.serialNumber = value;
	}

	/**
	 * get optional MANUFACTURER attribute
	 * 
	 * @return java.lang.String optional
	 */
	public String getOptManufacturer() {
		return manufacturer;
	}

	/**
	 * set optional MANUFACTURER attribute
	 * 
	 * @param value
	 *            value of MANUFACTURER attribute for set operation
	 * @return void
	 */
	public void setOptManufacturer(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.manufacturer = value;
	}

	/**
	 * get optional UUID attribute
	 * 
	 * @return java.lang.String optional
	 */
	public String getOptUUID() {
		return uUID;
	}

	/**
	 * set optional UUID attribute
	 * 
	 * @param value
	 *            value of UUID attribute for set operation
	 * @return void
	 */
	public void setOptUUID(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.uUID = value;
	}

	/**
	 * basic method of derived abstract class (Transportable) get integer type
	 * of this object
	 */
	public int getObjectType() {
		return 262161;
	}

	/**
	 * basic method of derived abstract class (Transportable) check whether the
	 * object was initialized correctly (integrity check); all attributes are
	 * optional, so nothing is checked
	 */
	public void validate() throws ValidationException {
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

			// An absent attribute leaves the current field untouched, so a reused object keeps its
			// earlier values. An empty value is present and does overwrite.
			value = attris.getValue("Version");
			if (value != null) {
				this.version = value;
			}

			value = attris.getValue("SerialNumber");
			if (value != null) {
				this.serialNumber = value;
			}

			value = attris.getValue("Manufacturer");
			if (value != null) {
				this.manufacturer = value;
			}

			value = attris.getValue("UUID");
			if (value != null) {
				this.uUID = value;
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
		// The node name is compared exactly, so a prefixed name such as "rpc:BIOS" is rejected.
		if (!"BIOS".equals(element.getNodeName())) {
			throw new ValidationException(
					"BIOS: can't import element(" + element.getNodeName()
							+ ")!");
		}

		String value;

		value = XMLHelper.getAttribute(element, "Version");
		if (value != null) {
			this.version = value;
		}

		value = XMLHelper.getAttribute(element, "SerialNumber");
		if (value != null) {
			this.serialNumber = value;
		}

		value = XMLHelper.getAttribute(element, "Manufacturer");
		if (value != null) {
			this.manufacturer = value;
		}

		value = XMLHelper.getAttribute(element, "UUID");
		if (value != null) {
			this.uUID = value;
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
		// Validation runs before any element is created. For BIOS it checks nothing, since every
		// attribute is optional.
		this.validate();
		Element element = document.createElement("BIOS");

		if (this.version != null) {
			element.setAttribute("Version", this.version);
		}

		if (this.serialNumber != null) {
			element.setAttribute("SerialNumber", this.serialNumber);
		}

		if (this.manufacturer != null) {
			element.setAttribute("Manufacturer", this.manufacturer);
		}

		if (this.uUID != null) {
			element.setAttribute("UUID", this.uUID);
		}
		// Children follow the attributes. Each child must be Transportable, or the cast throws
		// ClassCastException.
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
			this.validate();
			// The trailing space is removed by trim() before writing. For example, version "1.0"
			// alone gives <BIOS Version="1.0" NameSpace="rpc"/>.
			StringBuffer strAttrs = new StringBuffer("<BIOS ");

			if (this.version != null) {
				strAttrs.append("Version=\"").append(
						AbstractSchema.checkXMLContent(this.version)).append(
						"\" ");
			}

			if (this.serialNumber != null) {
				strAttrs
						.append("SerialNumber=\"").append(
								AbstractSchema
										.checkXMLContent(this.serialNumber))
						.append("\" ");
			}

			if (this.manufacturer != null) {
				strAttrs.append("Manufacturer=\"").append(
						AbstractSchema.checkXMLContent(this.manufacturer))
						.append("\" ");
			}

			if (this.uUID != null) {
				strAttrs.append("UUID=\"").append(
						AbstractSchema.checkXMLContent(this.uUID)).append(
						"\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// This records whether the start tag was closed with '>'. With no children the element
			// self-closes; otherwise it ends with </BIOS>.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// '>' is ASCII, so this single byte is the same in UTF-8.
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
				os_for_xml_generating.write("</BIOS>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept; its stack trace is not carried over.
			throw new ValidationException(e.getMessage());
		}
	}
}
