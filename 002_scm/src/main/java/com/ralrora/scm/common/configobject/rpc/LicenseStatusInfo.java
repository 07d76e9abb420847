/*
 * Holds a license status report of three required attributes (an over-deployment count, a client
 * product type code and a license state string) and maps it to and from XML under the element
 * LicenseStatusInfo. Input comes from SAX attributes via initByAttributes or from a DOM element
 * via importFromElement, and both reject a missing or non-numeric value. Output via
 * exportToElement or doSerialize is preceded by validate, which requires all three fields to be
 * non-null, so an object made with the default constructor cannot be written until all three
 * setters have been called. Setters throw an Error after setReadonly.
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

public class LicenseStatusInfo extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * Required; parsed with Integer.valueOf, so any value in the int range, negatives included, is
	 * accepted.
	 */
	private Integer overdeployedCount;
	/**
	 * Required numeric code; this class checks neither its range nor its meaning.
	 */
	private Integer clientProductType;
	/**
	 * Required; any non-null string passes validation.
	 */
	private String licenseState;

	public LicenseStatusInfo() {
		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "LicenseStatusInfo";
	}

	/**
	 * <pre>
	 * From attribute 'overdeployedCount', required
	 * </pre>
	 */
	public Integer getoverdeployedCount() {
		// Returns null until set or imported; unlike optional attributes elsewhere, there is no
		// default getter for this one.
		return overdeployedCount;
	}

	public void setoverdeployedCount(Integer value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.overdeployedCount = value;
	}

	/**
	 * <pre>
	 * From attribute 'clientProductType', required
	 * </pre>
	 */
	public Integer getclientProductType() {
		return clientProductType;
	}

	public void setclientProductType(Integer value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.clientProductType = value;
	}

	/**
	 * <pre>
	 * From attribute 'licenseState', required
	 * </pre>
	 */
	public String getlicenseState() {
		return licenseState;
	}

	public void setlicenseState(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.licenseState = value;
	}

	public int getObjectType() {
		return 262244;
	}

	@Override
	public void validate() throws ValidationException {
		// Checks the fields in declaration order and reports only the first one that is missing.
		if (this.overdeployedCount == null) {
			throw new ValidationException(
					"LicenseStatusInfo/overdeployedCount: attribute is required!");
		}
		if (this.clientProductType == null) {
			throw new ValidationException(
					"LicenseStatusInfo/clientProductType: attribute is required!");
		}
		if (this.licenseState == null) {
			throw new ValidationException(
					"LicenseStatusInfo/licenseState: attribute is required!");
		}
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("overdeployedCount");
			// A failure stops parsing at once, so fields read earlier keep their new values and
			// later ones keep their old ones; if clientProductType is missing, overdeployedCount
			// is already updated but licenseState is not.
			if (value == null) {
				throw new ValidationException(
						"LicenseStatusInfo/overdeployedCount: attribute is required!");
			}
			try {
				// Integer.valueOf rejects text such as "1.5" or a number beyond the int range such
				// as "3000000000", and the NumberFormatException becomes a ValidationException
				// naming the attribute and the value.
				this.overdeployedCount = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException(
						"LicenseStatusInfo/overdeployedCount: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"LicenseStatusInfo/overdeployedCount: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}

			value = attris.getValue("clientProductType");
			if (value == null) {
				throw new ValidationException(
						"LicenseStatusInfo/clientProductType: attribute is required!");
			}
			try {
				this.clientProductType = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException(
						"LicenseStatusInfo/clientProductType: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"LicenseStatusInfo/clientProductType: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}

			value = attris.getValue("licenseState");
			if (value == null) {
				throw new ValidationException(
						"LicenseStatusInfo/licenseState: attribute is required!");
			}
			this.licenseState = value;

		} catch (RuntimeException e) {
			// The ValidationExceptions above leave wrapped in SAXException, the only checked
			// exception this method declares.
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
		// The tag name must match exactly before any attribute is read, so a wrong element leaves
		// the object unchanged.
		if (!"LicenseStatusInfo".equals(element.getNodeName())) {
			throw new ValidationException(
					"LicenseStatusInfo: can't import element("
							+ element.getNodeName() + ")!");
		}
		String value;
		// init attributes
		value = XMLHelper.getAttribute(element, "overdeployedCount");
		if (value == null) {
			throw new ValidationException(
					"LicenseStatusInfo/overdeployedCount: attribute is required!");
		}
		try {
			this.overdeployedCount = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException(
					"LicenseStatusInfo/overdeployedCount: invalid attribute value:"
							+ value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"LicenseStatusInfo/overdeployedCount: invalid attribute value:"
							+ value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "clientProductType");
		if (value == null) {
			throw new ValidationException(
					"LicenseStatusInfo/clientProductType: attribute is required!");
		}
		try {
			this.clientProductType = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException(
					"LicenseStatusInfo/clientProductType: invalid attribute value:"
							+ value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"LicenseStatusInfo/clientProductType: invalid attribute value:"
							+ value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "licenseState");
		if (value == null) {
			throw new ValidationException(
					"LicenseStatusInfo/licenseState: attribute is required!");
		}
		this.licenseState = value;

	}

	/**
	 * export this object to a element node.
	 * 
	 * @throws ValidationException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// After validation succeeds all three attributes are set, so each null check below writes
		// its attribute.
		this.validate();
		Element element = doc.createElement("LicenseStatusInfo");
		// build attributes
		if (this.overdeployedCount != null) {
			element.setAttribute("overdeployedCount", this.overdeployedCount
					.toString());
		}
		if (this.clientProductType != null) {
			element.setAttribute("clientProductType", this.clientProductType
					.toString());
		}
		if (this.licenseState != null) {
			element.setAttribute("licenseState", this.licenseState);
		}
		// Children are exported recursively in list order and must implement Transportable.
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

			// The two counts are written as plain decimal text without checkXMLContent; for
			// overdeployedCount 2 and clientProductType 5 the buffer gains overdeployedCount="2"
			// clientProductType="5" , and only licenseState passes through checkXMLContent.
			StringBuffer strAttrs = new StringBuffer("<LicenseStatusInfo ");

			// add attributes
			if (this.overdeployedCount != null) {
				strAttrs.append("overdeployedCount=\"").append(
						this.overdeployedCount.toString()).append("\" ");
			}

			if (this.clientProductType != null) {
				strAttrs.append("clientProductType=\"").append(
						this.clientProductType.toString()).append("\" ");
			}

			if (this.licenseState != null) {
				strAttrs
						.append("licenseState=\"")
						.append(
								AbstractSchema
										.checkXMLContent(this.licenseState))
						.append("\" ");
			}

			// NameSpace is added only when non-blank, and the final trim drops the space after the
			// last attribute.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			os_for_xml_generating
					.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector v = this.getChildren();
			int cNum = v.size();
			// With children, '>' ends the start tag, the children follow in order and
			// </LicenseStatusInfo> closes the element; otherwise the tag closes itself with "/>".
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
				os_for_xml_generating.write("</LicenseStatusInfo>".getBytes(
						"UTF-8"));
			}
		} catch (IOException e) {
			// I/O failures become a ValidationException carrying only the original message.
			throw new ValidationException(e.getMessage());
		}
	}
}
