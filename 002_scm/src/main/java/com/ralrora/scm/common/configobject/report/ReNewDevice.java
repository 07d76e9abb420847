/*
 * Holds two required Integer report values, IpAddress and MacAddress, and converts them between
 * SAX attributes, DOM elements and XML text. Both parsing paths read IpAddress first, then
 * MacAddress, each with Integer.valueOf. A missing or unparseable attribute becomes a
 * ValidationException naming the attribute and the raw text. validate requires both values, and
 * exportToElement and doSerialize run it before writing anything. The public setters throw an
 * Error once isReadonly is true, while the parsing paths assign the fields directly.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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
 * The schema object class: ReNewDevice
 * 
 * <pre>
 * ReNewDevice
 * Attributes:
 * IpAddress Required:true Int:Integer
 * MacAddress Required:true Int:Integer
 * </pre>
 *
 */
public class ReNewDevice extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Decimal Integer parsed with Integer.valueOf, so text such as "0x1A" or a value above the int
	 * range is rejected as invalid.
	 */
	private Integer ipAddress;

	/**
	 * Parsed and written the same way as ipAddress: decimal digits in, and toString out.
	 */
	private Integer macAddress;


	public ReNewDevice() {
		this.nameSpace = "report";
	}

	public String getObjectTypeName() {
		return "ReNewDevice";
	}

	/**
	 * Get value of attribute ReNewDevice/IpAddress
	 */
	public Integer getIpAddress() {
		return this.ipAddress;
	}

	/**
	 * Set value of attribute ReNewDevice/IpAddress
	 */
	public void setIpAddress(Integer value) {
		// Error is not an Exception, so code that catches Exception does not intercept the
		// readonly refusal.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// null is accepted here and rejected only when validate runs before export.
		this.ipAddress = value;
	}

	/**
	 * Get value of attribute ReNewDevice/MacAddress
	 */
	public Integer getMacAddress() {
		return this.macAddress;
	}

	/**
	 * Set value of attribute ReNewDevice/MacAddress
	 */
	public void setMacAddress(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.macAddress = value;
	}

	/**
	 * Implement abstract method.
	 */
	public int getObjectType() {
		// Fixed type code for this class, distinct from the codes returned by ReLogWarning and
		// ReMemory.
		return 131118;
	}

	/**
	 * Implement abstract method.
	 */
	public void validate() throws ValidationException {
		// IpAddress is checked first, so when both values are missing the message names only
		// IpAddress.
		if (this.ipAddress == null) {
			throw new ValidationException("ReNewDevice/IpAddress: attribute is required!");
		}
		if (this.macAddress == null) {
			throw new ValidationException("ReNewDevice/MacAddress: attribute is required!");
		}
	}

	/**
	 * Implement abstract method.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * Implement abstract method.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Implement abstract method.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// The fields are assigned directly, not through the setters, so this path makes no
		// readonly check. If IpAddress parses but MacAddress fails, ipAddress keeps its new value.
		try {
			String value = null;
			value = attris.getValue("IpAddress");
			if (value == null) {
				throw new ValidationException("ReNewDevice/IpAddress: attribute is required!");
			}
			try {
				// A non-numeric value such as "12x" throws NumberFormatException, a
				// RuntimeException. It is reported with the attribute name, the raw text and the
				// parser's message.
				this.ipAddress = Integer.valueOf(value);
			}
			catch (RuntimeException e) {
				throw new ValidationException("ReNewDevice/IpAddress: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e) {
				throw new ValidationException("ReNewDevice/IpAddress: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("MacAddress");
			if (value == null) {
				throw new ValidationException("ReNewDevice/MacAddress: attribute is required!");
			}
			try {
				this.macAddress = Integer.valueOf(value);
			}
			catch (RuntimeException e) {
				throw new ValidationException("ReNewDevice/MacAddress: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e) {
				throw new ValidationException("ReNewDevice/MacAddress: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		catch (RuntimeException e) {
			// Every failure, including the ValidationExceptions raised above, leaves as a
			// SAXException that wraps the original.
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * Implement abstract method.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * import the info from Element Object
	 * 
	 * @param element
	 *            org.w3c.dom.Element
	 */
	public void importFromElement(Element element) throws ValidationException {
		// A mismatched node name fails before any field changes.
		if (!"ReNewDevice".equals(element.getNodeName())) {
			throw new ValidationException("ReNewDevice: can't import element(" + element.getNodeName() + ")!");
		}

		String value = null;

		// Same parsing and messages as initByAttributes, but the ValidationException is thrown
		// directly and no readonly check is made. A failure on MacAddress leaves IpAddress already
		// assigned.
		value = XMLHelper.getAttribute(element, "IpAddress");
		if (value == null) {
			throw new ValidationException("ReNewDevice/IpAddress: attribute is required!");
		}
		try {
			this.ipAddress = Integer.valueOf(value);
		}
		catch (RuntimeException e) {
			throw new ValidationException("ReNewDevice/IpAddress: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e) {
			throw new ValidationException("ReNewDevice/IpAddress: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "MacAddress");
		if (value == null) {
			throw new ValidationException("ReNewDevice/MacAddress: attribute is required!");
		}
		try {
			this.macAddress = Integer.valueOf(value);
		}
		catch (RuntimeException e) {
			throw new ValidationException("ReNewDevice/MacAddress: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e) {
			throw new ValidationException("ReNewDevice/MacAddress: invalid attribute value:" + value + "! " + e.getMessage());
		}

	}

	/**
	 * Implement Transportable interface method.
	 * <p>
	 * Export itself as an Object of Element(JDK)
	 * 
	 * @param doc
	 *            org.w3c.dom.Document
	 * @return org.w3c.dom.Element
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate guarantees both fields are non-null, so both attributes are written in decimal
		// form. NameSpace is not added on this path.
		validate();

		Element element = doc.createElement("ReNewDevice");
		if (this.ipAddress != null) {
			element.setAttribute("IpAddress", this.ipAddress.toString());
		}
		if (this.macAddress != null) {
			element.setAttribute("MacAddress", this.macAddress.toString());
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Serialize the contents by stream.
	 * 
	 * @param os_for_xml_generating
	 *            OutputStream
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			// Each attribute is appended with a trailing space, which trim removes. Values 7 and 9
			// with no children give <ReNewDevice IpAddress="7" MacAddress="9"
			// NameSpace="report"/>.
			StringBuffer strAttrs = new StringBuffer("<ReNewDevice ");
			if (this.ipAddress != null) {
				strAttrs.append("IpAddress=\"").append(this.ipAddress.toString()).append("\" ");
			}
			if (this.macAddress != null) {
				strAttrs.append("MacAddress=\"").append(this.macAddress.toString()).append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed selects between a self-closing "/>" when there are no children and a full
			// </ReNewDevice> end tag after the children are written.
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
			}
			else {
				os_for_xml_generating.write("</ReNewDevice>".getBytes("UTF-8"));
			}

		}
		catch (IOException e) {
			// Write failures keep only their message in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
