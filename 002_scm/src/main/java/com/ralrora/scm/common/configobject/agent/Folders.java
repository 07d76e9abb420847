/*
 * Holds folder settings in the agent namespace: an optional apply mode, an optional locked flag
 * and an ordered list of Path children. It converts them between SAX attributes, DOM elements and
 * UTF-8 text on a stream. The apply mode is stored as the Integer constant ADMIN (0) or USER (1)
 * and appears in XML as the text ADMIN or USER, while locked appears as 1 or 0. Null attributes
 * are left out on export, and the getDef methods report defaults without ever filling the fields.
 * setReadonly freezes this object and each Path it holds.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Folders extends AbstractSchema {

	/**
	 * Codes stored in applyMode; getOptApplyModeValue and setOptApplyModeValue translate between
	 * these and their XML names.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was never set; both exports then leave it out.
	 */
	private Integer applyMode; // default ADMIN
	private Boolean locked; // default FALSE

	public Folders() {
		nameSpace = "agent";

		// Same child group key that every Path accessor below reads, built with bounds 0 and
		// Integer.MAX_VALUE.
		children.put(327830, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "Folders";
	}

	// --- sys element management functions ---//

	public Integer getDefApplyMode() {
		// Reports the default only; nothing copies it into applyMode.
		return ADMIN;
	}

	public Integer getOptApplyMode() {
		return this.applyMode;
	}

	/**
	 * Maps the stored code to its XML name, e.g. 1 gives USER. setOptApplyMode accepts any
	 * Integer, so a stored 2 makes this throw, and through it both exports fail.
	 */
	public String getOptApplyModeValue() throws ValidationException {
		if (applyMode == null) {
			return null;
		}

		String s = null;

		switch (applyMode) {
		case 0: {
			s = "ADMIN";
			break;
		}
		case 1: {
			s = "USER";
			break;
		}
		default:
			throw new ValidationException("Folders/ApplyMode: invalid attribute value:" + applyMode.intValue() + "!");
		}

		return s;
	}

	public void setOptApplyMode(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyMode = value;
	}

	/**
	 * Parses the XML name: ADMIN stores 0, USER stores 1, and null clears the field. Anything
	 * else, including lowercase admin, throws ValidationException and keeps the previous value.
	 */
	public void setOptApplyModeValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyMode = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			applyMode = ADMIN;
		} else if ("USER".equals(value)) {
			applyMode = USER;
		} else {
			throw new ValidationException("Folders/ApplyMode: invalid attribute value:" + value + "!");
		}
	}

	public Boolean getDeflocked() {
		return Boolean.FALSE;
	}

	public Boolean getOptlocked() {
		return this.locked;
	}

	public void setOptlocked(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.locked = value;
	}

	public void addPath(Path value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

	public void addPath(int index, Path value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector on each call, so changing the result does not touch the stored
	 * children.
	 */
	public Vector<Path> getPath() {
		Vector<Path> v = new Vector<Path>();

		ChildGroup childGroup = children.get(327830);
		for (Transportable child : childGroup) {
			v.add((Path) child);
		}

		return v;
	}

	public int getPathCount() {
		ChildGroup childGroup = children.get(327830);
		return childGroup.size();
	}

	public Path getPath(int index) {
		ChildGroup childGroup = children.get(327830);
		return (Path) childGroup.get(index);
	}

	public void setPath(int index, Path value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removePath(Path value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 327932;
	}

	public void validate() throws ValidationException {

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Path objects are appended in arrival order and other types are ignored; failures from
		// addPath leave as SAXException.
		if (sonObject instanceof Path) {
			try {
				addPath((Path) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Fills fields from SAX attributes, and an absent attribute leaves its field as it was. locked
	 * becomes true only for the exact text 1, so true or yes both give false. An unknown ApplyMode
	 * raises ValidationException inside, which leaves as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try {
			// set attributes
			value = attris.getValue("ApplyMode");
			if (value != null) {
				this.setOptApplyModeValue(value);
			}

			value = attris.getValue("locked");
			if (value != null) {
				locked = "1".equals(value);
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();

		// set children to readonly
		int objCnt;

		// Path
		objCnt = getPathCount();
		// Cascades the freeze to every Path so the whole subtree becomes unchangeable.
		for (int i = 0; i < objCnt; i++) {
			getPath(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	// --- import/export management ---//

	public void importFromElement(Element element) throws ValidationException {
		// Follows the same attribute rules as initByAttributes, but a bad ApplyMode surfaces
		// directly as ValidationException.
		if (!"Folders".equals(element.getNodeName())) {
			throw new ValidationException("Folders: can't import element(" + element.getNodeName() + ")!");
		}

		String value;
		// set attributes
		value = XMLHelper.getAttribute(element, "ApplyMode");
		if (value != null) {
			this.setOptApplyModeValue(value);
		}

		value = XMLHelper.getAttribute(element, "locked");
		if (value != null) {
			locked = "1".equals(value);
		}

		// set sys elements
		// Path
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Path");
		// Each Path is imported before being added, so a failing child stops the import with the
		// earlier Paths already added.
		for (int i = 0; i < v.size(); i++) {
			Path pathObj = new Path();
			pathObj.importFromElement(v.get(i));
			addPath(pathObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("Folders");

		// set attributes
		// ApplyMode
		if (applyMode != null) {
			// Unlike doSerialize, this export adds no NameSpace attribute to the DOM element.
			element.setAttribute("ApplyMode", this.getOptApplyModeValue());
		}

		// locked
		if (locked != null) {
			element.setAttribute("locked", locked.booleanValue() ? "1" : "0");
		}

		// set sys elements
		Vector<?> v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {
			validate();

			// Attributes
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<Folders ");

			// ApplyMode
			if (applyMode != null) {
				// All attributes are built in the buffer before anything is written, so an invalid
				// apply mode code throws before any byte reaches the stream.
				strAttrs.append("ApplyMode=\"").append(this.getOptApplyModeValue()).append("\" ");
			}

			// locked
			if (locked != null) {
				// Example: locked TRUE, no apply mode and namespace agent give the attribute text
				// locked="1" NameSpace="agent" once the trailing space is trimmed.
				strAttrs.append("locked=").append(locked.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// NameSpace
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// set sys elements
			boolean closed = false;

			// Path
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

			// With no children the element closes itself; otherwise the closing tag follows the
			// serialized Paths.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</Folders>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException survives in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
