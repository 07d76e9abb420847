/*
 * Holds one agent warning-message setting: an optional locked flag, an optional ApplyMode code (0
 * for ADMIN, 1 for USER) and an optional text body. It moves that setting between SAX events, DOM
 * elements and a streamed UTF-8 byte form. A SAX parse fills it through initByAttributes and
 * putTextContent, and a DOM import fills it through importFromElement; exportToElement and
 * doSerialize write it back out. Both output paths carry the body as a CDATA section, and
 * ApplyMode is stored as an Integer but read and written by its name. Every public setter throws
 * an Error once setReadonly has been called.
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

public class  WarningMessage extends AbstractSchema {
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
	 * These codes are the only values getOptApplyModeValue can turn into names;
	 * setOptApplyModeValue stores these shared instances.
	 */
	public static final Integer USER = Integer.valueOf(1);
	//---end static constants definition------

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was never given; getOptlocked then returns null, not the default
	 * from getDeflocked.
	 */
	private Boolean locked;
	/**
	 * Null means absent. Any other Integer than 0 or 1 can be stored through setOptApplyMode, but
	 * it then makes getOptApplyModeValue, and so both export paths, throw ValidationException.
	 */
	private Integer applyMode;
	/**
	 * Body text; on output it is always wrapped as CDATA rather than written as a plain text node.
	 */
	private String content;

	/**

	 attribute name: locked

	 */
	public Boolean getDeflocked() {
		// Only reports the default; nothing in this class assigns it to the field.
		return  Boolean.FALSE;
	}

	public Boolean getOptlocked() {
		return locked;
	}

	public void setOptlocked(Boolean value) {
		// An Error is thrown rather than a checked exception, so callers that catch Exception do
		// not intercept it.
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
		// Null maps to null so callers can leave the attribute out.
		if (applyMode == null)
			return null;

		String s = null;
		// Example: an applyMode of 1 gives "USER", while 5 falls through to default and raises
		// ValidationException.
		switch (applyMode.intValue()) {
			case 0: s = "ADMIN";break;
			case 1: s = "USER";break;
		default:
			throw new ValidationException("WarningMessage/ApplyMode: invalid attribute value:" + applyMode + "!");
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

		// A null name clears the mode instead of failing.
		if (value == null) {
			applyMode = null;
			return;
		}
		// Matching is exact and case-sensitive, so "admin" is rejected.
		if ("ADMIN".equals(value))
			applyMode = ADMIN;
		else if ("USER".equals(value))
			applyMode = USER;
		else
			throw new ValidationException("WarningMessage/ApplyMode: invalid attribute value:" + value + "!");
	}
	/**

	 content / text-node: String
	 CDATA defined.

	 */
	public String getOptContent() {
		return content;
	}

	/**

	 content / text-node: String
	 CDATA defined.

	 */
	public void setOptContent(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		content = value;
	}

	public WarningMessage() {
		// Exported by doSerialize as the NameSpace attribute.
		this.nameSpace = "agent";
	}

	public int getObjectType() {
		// A fixed type code for this class; WarningSubject returns a different one.
		return 327869;
	}

	public String getObjectTypeName() {
		return "WarningMessage";
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
		// Each call replaces the body; it does not append to earlier text.
		this.content = tContent;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {

			//parse attribute: locked
			String value = attris.getValue("locked");

			// Only the exact string "1" gives true; "0", "true" or any other present value gives
			// false.
			if (value != null) {
				if ("1".equals(value))
					this.locked = Boolean.TRUE;
				else
					this.locked = Boolean.FALSE;
			}

			//parse attribute: ApplyMode
			value = attris.getValue("ApplyMode");

			// An unknown name raises ValidationException, which the second catch wraps in
			// SAXException.
			if (value != null)
				setOptApplyModeValue(value);
		} catch (RuntimeException e) {
			// Both branches wrap the cause the same way, so callers see only SAXException.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// Marks only this object; unlike WindowsHiRequirementSystem, it does not pass readonly on
		// to children.
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly, or the import stops before any field changes.
		if (!"WarningMessage".equals(element.getNodeName()))
			throw new ValidationException("WarningMessage: can't import element(" + element.getNodeName() + ")!");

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

		// Assigned unconditionally, so the CDATA read replaces any earlier body, while locked and
		// ApplyMode keep their old values when their attributes are absent.
		this.content = XMLHelper.getCDATASection(element);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("WarningMessage");
		// Written as "1" or "0", the same form the import paths parse back.
		if (locked != null)
			element.setAttribute("locked", locked.booleanValue() ? "1":"0");
		if (applyMode != null)
			element.setAttribute("ApplyMode", getOptApplyModeValue());

		if (content != null) {
			Node n = doc.createCDATASection(this.content);
			element.appendChild(n);
		}

		// Inherited children are appended after the body, in list order.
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

			// Example: with locked true and ApplyMode USER, the buffer ends as <WarningMessage
			// locked="1" ApplyMode="USER" NameSpace="agent" and a trailing space.
			StringBuffer strAttrs = new StringBuffer("<" +
					"WarningMessage" +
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

			// The trim drops the trailing space, and no '>' is written yet because the closing
			// form depends on body and children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// in case the content of the object can be transfered in single line, treat it in simple way.
			StringBuffer strSimple = new StringBuffer(">");
			// When a body exists, the element is closed right after it and the method returns, so
			// children are not written on this path.
			if (content != null) {
				strSimple.append(toCDATASection(content));
				strSimple.append("</" + "WarningMessage" + ">");

				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}

			// serialize the child object
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			// Children are written only when there are some; each one streams its own markup into
			// the same output.
			if (cNum > 0) {
				os_for_xml_generating.write('>');

				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// With neither body nor children, the start tag becomes self-closing, giving for
			// example <WarningMessage NameSpace="agent"/>.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</" +
								 "WarningMessage" +
								 ">").getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message of the I/O failure is carried over; the original exception is not
			// attached.
			throw new ValidationException(e.getMessage());
		}
	}
}
