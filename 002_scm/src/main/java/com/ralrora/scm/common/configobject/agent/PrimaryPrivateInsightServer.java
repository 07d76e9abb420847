/*
 * Holds one server endpoint for the agent namespace: a required address and port, plus an optional
 * protocol and two optional on/off flags that stay null until set. Values come in from SAX
 * attributes through initByAttributes or from a DOM element through importFromElement. They go out
 * as a DOM element from exportToElement or as UTF-8 XML text from doSerialize, and both of those
 * call validate first, so an object without address or port cannot be written. Protocol is kept as
 * the Integer 0 or 1 and converted to and from the text HTTP or HTTPS. Whenever isReadonly reports
 * true, every setter throws an Error.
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

public class PrimaryPrivateInsightServer extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/**
	 * Codes stored in protocol. The switch cases 0 and 1 in getOptProtocolValue and the
	 * assignments in setOptProtocolValue rely on these exact values.
	 */
	public static final Integer HTTP = Integer.valueOf(0);
	public static final Integer HTTPS = Integer.valueOf(1);


	private String address;
	private Integer port;
	/**
	 * Optional, and null means no Protocol attribute is written. setOptProtocol accepts any
	 * Integer, but only 0 and 1 can be turned back into text.
	 */
	private Integer protocol;
	private Boolean httpsVerifyCA;
	private Boolean legacyClientSupport;


	public PrimaryPrivateInsightServer()
	{
		nameSpace = "agent";
	}

	public String getObjectTypeName()
	{
		return "PrimaryPrivateInsightServer";
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		address = value;
	}

	public Integer getPort()
	{
		return port;
	}

	public void setPort(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		port = value;
	}


	/**
	 * Reports HTTP as the default without reading or changing the protocol field, which stays null
	 * when unset.
	 */
	public Integer getDefProtocol()
	{
		return HTTP;
	}

	public Integer getOptProtocol()
	{
		return protocol;
	}

	/**
	 * Maps the stored code to attribute text, so 1 gives "HTTPS". A code such as 2, stored through
	 * setOptProtocol, throws ValidationException here, and therefore also during export.
	 */
	public String getOptProtocolValue() throws ValidationException
	{
		if (protocol == null)
			return null;

		String s = null;
		switch(protocol.intValue()) {
		case 0:
			s = "HTTP";
			break;
		case 1:
			s = "HTTPS";
			break;
		default:
			throw new ValidationException("PrimaryPrivateInsightServer/Protocol: invalid attribute value:" + protocol.intValue() + "!");
		}
		return s;
	}

	public void setOptProtocol(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		protocol = value;
	}

	/**
	 * Matching is case-sensitive. "HTTPS" stores the HTTPS constant, while "https" or "" throws
	 * ValidationException and leaves protocol unchanged. Null clears the field.
	 */
	public void setOptProtocolValue(String value) throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			protocol = null;
		} else if ("HTTP".equals(value)) {
			protocol = HTTP;
		} else if ("HTTPS".equals(value)) {
			protocol = HTTPS;
		} else {
			throw new ValidationException("PrimaryPrivateInsightServer/Protocol: invalid attribute value:" + value + "!");
		}
	}

	public Boolean getDefHttpsVerifyCA()
	{
		return false;
	}

	public Boolean getOptHttpsVerifyCA()
	{
		return httpsVerifyCA;
	}

	public void setOptHttpsVerifyCA(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		httpsVerifyCA = value;
	}

	public Boolean getDefLegacyClientSupport()
	{
		return false;
	}

	public Boolean getOptLegacyClientSupport()
	{
		return legacyClientSupport;
	}

	public void setOptLegacyClientSupport(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		legacyClientSupport = value;
	}

	public int getObjectType()
	{
		return 328233;
	}

	/**
	 * Checks presence only. Address is tested before port, so an object missing both reports
	 * Address. Neither the port range nor the address text is checked.
	 */
	public void validate() throws ValidationException
	{
		if (address == null)
			throw new ValidationException("PrimaryPrivateInsightServer/Address: attribute is required!");
		if (port == null)
			throw new ValidationException("PrimaryPrivateInsightServer/Port: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}

	/**
	 * Text between the tags is discarded, because this element carries only attributes.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Reads attributes in order and stops at the first problem, and fields assigned before the
	 * failure keep their new values. Each ValidationException or runtime error is wrapped in a
	 * SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
			String value;

			value = attris.getValue("Address");
			if (value == null)
				throw new ValidationException("PrimaryPrivateInsightServer/Address: attribute is required!");
			address = value;


			value = attris.getValue("Port");
			if (value == null)
				throw new ValidationException("PrimaryPrivateInsightServer/Port: attribute is required!");
			// Integer.valueOf throws NumberFormatException for text such as "80a" or
			// "99999999999", and that exception is rethrown with the offending text in the
			// message. Negative numbers such as "-5" are accepted.
			try {
				port = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("PrimaryPrivateInsightServer/Port: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("PrimaryPrivateInsightServer/Port: invalid attribute value:" + value + "! " + e.getMessage());
	    	}

			value = attris.getValue("Protocol");
			// Protocol is routed through setOptProtocolValue, so it gets that method's name
			// matching and readonly check, unlike the fields assigned directly.
			if (value != null) 
				setOptProtocolValue(value);


			value = attris.getValue("HttpsVerifyCA");
			// Only the exact text "1" means true, so "0", "true" and "yes" all store false.
			if (value != null) 
				httpsVerifyCA = Boolean.valueOf("1".equals(value));

			value = attris.getValue("LegacyClientSupport");
			if (value != null) 
				legacyClientSupport = Boolean.valueOf("1".equals(value));

		} catch (RuntimeException e) {
			throw new SAXException(e);
	    	} catch (Exception e) {
	       		throw new SAXException(e);
	       	}
	}
    
	public void setReadonly()
	{
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * Applies the same rules as initByAttributes but throws ValidationException directly instead
	 * of wrapping it. The element name must match exactly before anything is read.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"PrimaryPrivateInsightServer".equals(element.getNodeName()))
			throw new ValidationException("PrimaryPrivateInsightServer: can't import element(" + element.getNodeName() + ")!");

		String value;

		value = XMLHelper.getAttribute(element, "Address");
		if (value == null)
			throw new ValidationException("PrimaryPrivateInsightServer/Address: attribute is required!");
		address = value;


		value = XMLHelper.getAttribute(element, "Port");
		if (value == null)
			throw new ValidationException("PrimaryPrivateInsightServer/Port: attribute is required!");
		try {
			port = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("PrimaryPrivateInsightServer/Port: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("PrimaryPrivateInsightServer/Port: invalid attribute value:" + value + "! " + e.getMessage());
	    }

		value = XMLHelper.getAttribute(element, "Protocol");
		if (value != null) 
			setOptProtocolValue(value);


		value = XMLHelper.getAttribute(element, "HttpsVerifyCA");
		if (value != null) 
			httpsVerifyCA = Boolean.valueOf("1".equals(value));

		value = XMLHelper.getAttribute(element, "LegacyClientSupport");
		if (value != null) 
			legacyClientSupport = Boolean.valueOf("1".equals(value));
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// Because validate runs first, the address and port checks below always pass, and only the
		// optional attributes can be left out.
		validate();

		Element element = doc.createElement("PrimaryPrivateInsightServer");

		if (address != null)
			element.setAttribute("Address", address);
		if (port != null)
			element.setAttribute("Port", port.toString());
		// Throws for a code other than 0 or 1, which aborts the export before the element is
		// returned.
		if (protocol != null)
			element.setAttribute("Protocol", getOptProtocolValue());
		if (httpsVerifyCA != null)
			element.setAttribute("HttpsVerifyCA", httpsVerifyCA.booleanValue() ? "1" : "0");
		if (legacyClientSupport != null)
			element.setAttribute("LegacyClientSupport", legacyClientSupport.booleanValue() ? "1" : "0");

		/** -------- Add Children Elements -------- **/
		Vector<?> v = getChildren();
		// Each child is cast to Transportable and exported into the same document. A child of
		// another type raises ClassCastException.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * With no children the tag closes itself. For example, address "host" and port 80 give
	 * <PrimaryPrivateInsightServer Address="host" Port="80" NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<PrimaryPrivateInsightServer ");

			// Only the address goes through checkXMLContent, because port, protocol and flags come
			// from digits or fixed text.
			if (address != null)
				strAttrs.append("Address=\"").append(checkXMLContent(address)).append("\" ");
			if (port != null)
				strAttrs.append("Port=\"").append(port.toString()).append("\" ");
			if (protocol != null)
				strAttrs.append("Protocol=\"").append(getOptProtocolValue()).append("\" ");
			if (httpsVerifyCA != null)
				strAttrs.append("HttpsVerifyCA=").append(httpsVerifyCA.booleanValue() ? "\"1\" " : "\"0\" ");
			if (legacyClientSupport != null)
				strAttrs.append("LegacyClientSupport=").append(legacyClientSupport.booleanValue() ? "\"1\" " : "\"0\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
			    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

	      		// trim drops the space left after the last attribute, so "/>" or ">" follows it
	      		// directly.
	      		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With children, '>' ends the start tag, each child writes itself to the same stream,
			// and then the end tag follows.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</PrimaryPrivateInsightServer>".getBytes("UTF-8"));
			
		} catch (IOException e) {
			// Reports only the message of the IOException. Bytes already written remain in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
