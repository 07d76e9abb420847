/*
 * Describes one server endpoint as an XML element named Server. It holds a required address,
 * optional HTTP and HTTPS ports, an optional protocol stored as a code (0 for HTTP, 1 for HTTPS)
 * and an optional flag written as "1" or "0". Values arrive from SAX attributes (initByAttributes)
 * or from a DOM element (importFromElement). They leave as a DOM element or as UTF-8 bytes on a
 * stream (doSerialize), and both output paths run validate first, so a missing address stops any
 * export. The getDef methods only report fallback values, while the getOpt methods return the
 * stored field, which stays null when the attribute was absent.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Server extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * These are the protocol codes; getOptProtocolValue and setOptProtocolValue translate them to
	 * and from the strings "HTTP" and "HTTPS".
	 */
	public static final Integer HTTP = Integer.valueOf(0);
	public static final Integer HTTPS = Integer.valueOf(1);

	private String address;

	private Integer httpPort;

	private Integer httpsPort;

	/**
	 * Known values are HTTP or HTTPS, but setOptProtocol accepts any Integer. An unknown code only
	 * fails later, when it is turned back into text.
	 */
	private Integer protocol;

	private Boolean httpsVerifyCA;

	public Server() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "Server";
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		address = value;
	}

	/**
	 * This default is not applied to httpPort anywhere here, so callers must fall back to it
	 * themselves when getOptHttpPort returns null.
	 */
	public Integer getDefHttpPort() {
		return Integer.valueOf(80);
	}

	public Integer getOptHttpPort() {
		return httpPort;
	}

	public void setOptHttpPort(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		httpPort = value;
	}

	public Integer getDefHttpsPort() {
		return Integer.valueOf(443);
	}

	public Integer getOptHttpsPort() {
		return httpsPort;
	}

	public void setOptHttpsPort(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		httpsPort = value;
	}

	public Integer getDefProtocol() {
		return HTTP;
	}

	public Integer getOptProtocol() {
		return protocol;
	}

	/**
	 * Maps the stored code back to text, so 1 gives "HTTPS". A code such as 2 throws, which also
	 * makes exportToElement and doSerialize fail.
	 */
	public String getOptProtocolValue() throws ValidationException {
		if (protocol == null)
			return null;
		String s = null;
		switch (protocol.intValue()) {
		case 0:
			s = "HTTP";
			break;

		case 1:
			s = "HTTPS";
			break;

		default:
			throw new ValidationException("Server/Protocol: invalid attribute value:"
					+ protocol + "!");
		}
		return s;
	}

	public void setOptProtocol(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		protocol = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "https" is rejected. Null clears the protocol
	 * instead of failing.
	 */
	public void setOptProtocolValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			protocol = null;
			return;
		}
		if ("HTTP".equals(value))
			protocol = HTTP;
		else if ("HTTPS".equals(value))
			protocol = HTTPS;
		else
			throw new ValidationException("Server/Protocol: invalid attribute value:"
					+ value + "!");
	}

	public Boolean getDefHttpsVerifyCA() {
		return Boolean.FALSE;
	}

	public Boolean getOptHttpsVerifyCA() {
		return httpsVerifyCA;
	}

	public void setOptHttpsVerifyCA(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		httpsVerifyCA = value;
	}

	public int getObjectType() {
		return 0x501B2;
	}

	public void validate() throws ValidationException {
		if (address == null)
			throw new ValidationException("Server/Address: attribute is required!");
	}

	/**
	 * Child objects delivered by the parser are not kept by this method.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Fields are assigned one after another, so an error on a later attribute leaves the earlier
	 * fields already changed.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Address is the only required attribute, and its absence fails before any field is
			// touched.
			String value = attris.getValue("Address");
			if (value == null)
				throw new ValidationException("Server/Address: attribute is required!");
			address = value;
			value = attris.getValue("HttpPort");
			if (value != null) {
				try {
					// Integer.valueOf accepts any int, including negatives or values above 65535.
					// "8080" gives 8080, while "abc" fails with a message beginning
					// "Server/HttpPort: invalid attribute value:abc!".
					httpPort = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("Server/HttpPort: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("Server/HttpPort: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("HttpsPort");
			if (value != null) {
				try {
					httpsPort = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("Server/HttpsPort: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("Server/HttpsPort: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("Protocol");
			if (value != null)
				setOptProtocolValue(value);
			value = attris.getValue("HttpsVerifyCA");
			if (value != null)
				httpsVerifyCA = Boolean.valueOf("1".equals(value));
		} catch (RuntimeException e) {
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
	 * Applies the same attribute rules as initByAttributes, but reports errors as
	 * ValidationException and reads no child elements.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"Server".equals(element.getNodeName()))
			throw new ValidationException("Server: can't import element("
					+ element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Address");
		if (value == null)
			throw new ValidationException("Server/Address: attribute is required!");
		address = value;
		value = XMLHelper.getAttribute(element, "HttpPort");
		if (value != null) {
			try {
				httpPort = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("Server/HttpPort: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "HttpsPort");
		if (value != null) {
			try {
				httpsPort = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("Server/HttpsPort: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Protocol");
		if (value != null)
			setOptProtocolValue(value);
		value = XMLHelper.getAttribute(element, "HttpsVerifyCA");
		if (value != null)
			httpsVerifyCA = Boolean.valueOf("1".equals(value));
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before the element is built, so a Server without an address throws
		// instead of producing an element.
		validate();
		Element element = doc.createElement("Server");
		if (address != null)
			element.setAttribute("Address", address);
		if (httpPort != null)
			element.setAttribute("HttpPort", httpPort.toString());
		if (httpsPort != null)
			element.setAttribute("HttpsPort", httpsPort.toString());
		// This goes through getOptProtocolValue, so an unknown protocol code throws here.
		if (protocol != null)
			element.setAttribute("Protocol", getOptProtocolValue());
		// The flag is written as "1" or "0", which matches what both import methods read back.
		if (httpsVerifyCA != null)
			element.setAttribute("HttpsVerifyCA", httpsVerifyCA
					.booleanValue() ? "1" : "0");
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
			// Attributes are appended in a fixed order, each followed by a space that trim removes
			// at the end. With HttpPort 8080 and no other optional value or children, the output
			// is <Server Address="..." HttpPort="8080" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<Server ");
			if (address != null) {
                // Only the address passes through checkXMLContent. The other values are numbers,
                // the fixed protocol and flag strings, and the name space.
                strAttrs.append("Address=\"").append(checkXMLContent(address)).append("\" ");
            }
			if (httpPort != null) {
                strAttrs.append("HttpPort=\"").append(httpPort.toString()).append("\" ");
            }
			if (httpsPort != null) {
                strAttrs.append("HttpsPort=\"").append(httpsPort.toString()).append("\" ");
            }
			if (protocol != null) {
                strAttrs.append("Protocol=\"").append(getOptProtocolValue()).append("\" ");
            }
			if (httpsVerifyCA != null) {
                strAttrs.append("HttpsVerifyCA=").append(httpsVerifyCA.booleanValue() ? "\"1\" " : "\"0\" ");
            }
			if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// Byte 62 is '>'. The start tag is closed this way only when children follow;
				// otherwise it is closed below with "/>".
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</Server>".getBytes("UTF-8"));
            }
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
