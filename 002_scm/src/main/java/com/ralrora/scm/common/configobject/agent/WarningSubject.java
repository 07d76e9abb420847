/*
 * Holds one agent warning-subject setting: an optional locked flag, an optional ApplyMode code (0
 * for ADMIN, 1 for USER) and an optional text body. It fills that setting from SAX events or a DOM
 * element, and writes it back as a DOM element or as UTF-8 bytes on a stream. Unlike
 * WarningMessage, it carries the body as a plain text node: on import it reads the text node, on
 * DOM export it adds a text node, and when streaming it passes the body through
 * AbstractSchema.checkXMLContent. Every public setter throws an Error once the object is readonly.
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

public class  WarningSubject extends AbstractSchema {
/**

 attribute name: ApplyMode
 attribute type: Integer. Default value: ADMIN
 attribute name: locked
 attribute type: Boolean. Default value: false
 content / text-node: String

**********************/

	//---static constants definition----
	public static final Integer ADMIN = Integer.valueOf(0);
	/**
	 * Only codes 0 and 1 have names in getOptApplyModeValue; setOptApplyModeValue stores these
	 * shared instances.
	 */
	public static final Integer USER = Integer.valueOf(1);
	//---end static constants definition------

	private static final long serialVersionUID = 1L;

	/**
	 * Null means absent; getOptlocked returns null then, not the default from getDeflocked.
	 */
	private Boolean locked;
	/**
	 * Null means absent. Any other value than 0 or 1 can be set through setOptApplyMode, but it
	 * then makes getOptApplyModeValue and both export paths throw ValidationException.
	 */
	private Integer applyMode;
	/**
	 * Body text, written as a plain text node on output.
	 */
	private String content;

	/**

	 attribute name: locked

	 */
	public Boolean getDeflocked() {
		// Only reports the default; it is never copied into the field here.
		return  Boolean.FALSE;
	}

	public Boolean getOptlocked() {
		return locked;
	}

	public void setOptlocked(Boolean value) {
		// An Error is thrown, which escapes catch blocks written for Exception.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		locked = value;
	}

	public Integer getDefApplyMode() {
		return ADMIN;
	}

	public Integer getOptApplyMode() {
		return applyMode;
	}
	/**

	 attribute name: ApplyMode

	 */
	public String getOptApplyModeValue() throws ValidationException {
		// Null maps to null so that export can skip the attribute.
		if (applyMode == null)
			return null;

		String s = null;
		// Example: 0 gives "ADMIN", while 7 reaches default and raises ValidationException.
		switch (applyMode.intValue()) {
			case 0: s = "ADMIN";break;
			case 1: s = "USER";break;
		default:
			throw new ValidationException("WarningSubject/ApplyMode: invalid attribute value:" + applyMode + "!");
		}
		return s;
	}

	public void setOptApplyMode(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		applyMode = value;
	}

	public void setOptApplyModeValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// A null name clears the mode.
		if (value == null) {
			applyMode = null;
			return;
		}
		// Exact, case-sensitive match only, so "User" is rejected.
		if ("ADMIN".equals(value))
			applyMode = ADMIN;
		else if ("USER".equals(value))
			applyMode = USER;
		else
			throw new ValidationException("WarningSubject/ApplyMode: invalid attribute value:" + value + "!");
	}
	/**

	 content / text-node: String

	 */
	public String getOptContent() {
		return content;
	}

	/**

	 content / text-node: String

	 */
	public void setOptContent(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		content = value;
	}

	public WarningSubject() {
		// Exported by doSerialize as the NameSpace attribute.
		this.nameSpace = "agent";
	}

	public int getObjectType() {
		// A fixed type code, one lower than WarningMessage's.
		return 327868;
	}

	public String getObjectTypeName() {
		return "WarningSubject";
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
		// Replaces the body on each call; earlier text is not kept.
		this.content = tContent;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {

			//parse attribute: locked
			String value = attris.getValue("locked");

			// Only "1" counts as true; any other present value, such as "yes", gives false.
			if (value != null) {
				if ("1".equals(value))
					this.locked = Boolean.TRUE;
				else
					this.locked = Boolean.FALSE;
			}

			//parse attribute: ApplyMode
			value = attris.getValue("ApplyMode");

			// An unknown name raises ValidationException, which the second catch turns into
			// SAXException.
			if (value != null)
				setOptApplyModeValue(value);
		} catch (RuntimeException e) {
			// Both branches wrap the same way, so callers see only SAXException.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// Marks only this object; no children are marked here.
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly before any field is touched.
		if (!"WarningSubject".equals(element.getNodeName()))
			throw new ValidationException("WarningSubject: can't import element(" + element.getNodeName() + ")!");

		//parse attribute: locked
		String value = XMLHelper.getAttribute(element, "locked");

		if (value != null) {
			if ("1".equals(value))
				this.locked = Boolean.TRUE;
			else
				this.locked = Boolean.FALSE;
		}

		//parse attribute: ApplyMode
		value = XMLHelper.getAttribute(element, "ApplyMode");

		if (value != null)
			setOptApplyModeValue(value);

		// The body changes only when a text node is found; otherwise any earlier value stays.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode != null)
			this.content = childTextNode.getNodeValue();
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("WarningSubject");
		// Uses the "1" or "0" form that both import paths parse back.
		if (locked != null)
			element.setAttribute("locked", locked.booleanValue() ? "1":"0");
		if (applyMode != null)
			element.setAttribute("ApplyMode", getOptApplyModeValue());

		if (content != null) {
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
		}

		// Inherited children follow the body, in list order.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {

		try {
			//validate from schema definition first.
			validate();

			// Example: with only locked false set, the buffer becomes <WarningSubject locked="0"
			// NameSpace="agent" before the trim.
			StringBuffer strAttrs = new StringBuffer("<" +
					"WarningSubject" +
					" ");

			//write attribute: locked
			if (locked != null)
				strAttrs.append("locked=").
					append(locked.booleanValue() ? "\"1\" ":"\"0\" ");

			//write attribute: ApplyMode
			if (applyMode != null)
				strAttrs.append("ApplyMode=\"").
					append(getOptApplyModeValue()).append("\" ");

			// write the namespace attribute
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// The start tag is left open because the next steps choose how it ends.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// in case the content of the object can be transfered in single line, treat it in simple way.
			StringBuffer strSimple = new StringBuffer(">");
			// With a body, the element closes right after the checked text and the method returns,
			// so children are not streamed on this path.
			if (content != null) {
				// the content is passed through the XML content check before it is written
				strSimple.append(AbstractSchema.checkXMLContent(content));

				strSimple.append("</" + "WarningSubject" + ">");

				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}

			// serialize the child object
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			// The '>' is written only when children exist; each child then writes itself to the
			// same stream.
			if (cNum > 0) {
				os_for_xml_generating.write('>');

				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// With no body and no children, the tag is closed as "/>".
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</" +
								 "WarningSubject" +
								 ">").getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the I/O error message survives the conversion.
			throw new ValidationException(e.getMessage());
		}
	}
}
