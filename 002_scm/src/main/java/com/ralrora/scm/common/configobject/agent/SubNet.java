/*
 * Holds one agent subnet entry and moves it between three forms: SAX attributes through
 * initByAttributes, a DOM Element through importFromElement and exportToElement, and raw UTF-8 XML
 * written to a stream by doSerialize. The entry has a required NetAddr and NetMask and an optional
 * Include flag. Both output paths call validate first, so an entry missing NetAddr or NetMask is
 * never written. Each setter throws an Error once setReadonly has been called on the object.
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

public class SubNet extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String netAddr;
	private String netMask;
	// optional
	private Boolean include;

	public SubNet() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "SubNet";
	}

	public String getNetAddr() {
		return netAddr;
	}

	public void setNetAddr(String value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		netAddr = value;
	}

	public String getNetMask() {
		return netMask;
	}

	public void setNetMask(String value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		netMask = value;
	}

	/**
	 * Returns the fixed Boolean.TRUE whatever the state. getOptInclude gives the value actually
	 * parsed or set, which may be null.
	 */
	public Boolean getDefInclude() {
		return Boolean.TRUE;
	}

	public Boolean getOptInclude() {
		return include;
	}

	public void setOptInclude(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		include = value;
	}

	public int getObjectType() {
		return 0x50173;
	}

	public void validate() throws ValidationException {

		if (netAddr == null)
			throw new ValidationException(
					"SubNet/NetAddr: attribute is required!");
		if (netMask == null)
			throw new ValidationException(
					"SubNet/NetMask: attribute is required!");

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Required attributes are checked in the order NetAddr, then NetMask, so when both are missing
	 * the NetAddr message is reported. The ValidationException is caught below and rethrown
	 * wrapped in a SAXException, since this method may only throw SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// netAddr
			String value;
			value = attris.getValue("NetAddr");
			if (value == null)
				throw new ValidationException(
						"SubNet/NetAddr: attribute is required!");
			netAddr = value;
			// netMask
			value = attris.getValue("NetMask");
			if (value == null)
				throw new ValidationException(
						"SubNet/NetMask: attribute is required!");
			netMask = value;

			// Include
			value = attris.getValue("Include");
			// Only the exact string "1" means true. Any other value that is present, such as
			// "true" or "0", is stored as Boolean.FALSE.
			if (value != null) {
				include = value.equals("1") ? Boolean.TRUE
						: Boolean.FALSE;
			}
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
	 * Unlike initByAttributes, this path throws ValidationException directly. A field assigned
	 * before a later check fails stays set: an element with NetAddr but no NetMask leaves netAddr
	 * filled before the NetMask error is thrown.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SubNet".equals(element.getNodeName()))
			throw new ValidationException("SubNet: can't import element("
					+ element.getNodeName() + ")!");

		// Get attribute - netAddr

		String value;
		value = XMLHelper.getAttribute(element, "NetAddr");
		if (value == null)
			throw new ValidationException(
					"SubNet/NetAddr: attribute is required!");
		netAddr = value;

		// Get attribute - netMask

		value = XMLHelper.getAttribute(element, "NetMask");
		if (value == null)
			throw new ValidationException(
					"SubNet/NetMask: attribute is required!");
		netMask = value;
		// Get attribute include

		value = XMLHelper.getAttribute(element, "Include");
		if (value != null) {
			if (value.equals("1"))
				include = Boolean.TRUE;
			else
				include = Boolean.FALSE;
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SubNet");

		if (netAddr != null)
			element.setAttribute("NetAddr", netAddr);

		if (netMask != null)
			element.setAttribute("NetMask", netMask);

		// Set attribute include
		if (include != null)
			element.setAttribute("Include", include.booleanValue() ? "1" : "0");

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) (v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the start tag without its closing bracket, then ends it as "/>" when there are no
	 * children, or as '>', the children and "</SubNet>" otherwise. With include TRUE and no
	 * children, the output has the form <SubNet NetAddr="…" NetMask="…" Include="1"
	 * NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<SubNet ");

			/* gen attribute */
			// netAddr
			if (netAddr != null)
				strAttrs.append("NetAddr=\""
						+ AbstractSchema.checkXMLContent(netAddr) + "\" ");
			// netMask
			if (netMask != null)
				strAttrs.append("NetMask=\""
						+ AbstractSchema.checkXMLContent(netMask) + "\" ");
			// include
			if (include != null)
				strAttrs.append("Include="
						+ (include.booleanValue() ? "\"1\" " : "\"0\" "));

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
			// trim drops the trailing space left after the last appended attribute, so the tag
			// ends in NameSpace="agent" with no space before the bracket that follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean template = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				template = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) (v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!template)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SubNet>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Stream failures are reported as a ValidationException that carries only the
			// IOException message. The original exception and its stack trace are not kept.
			throw new ValidationException(e.getMessage());
		}
	}
}
