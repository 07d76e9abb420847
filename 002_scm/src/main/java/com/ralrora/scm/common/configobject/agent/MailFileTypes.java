/*
 * Holds the mail file-type settings of the "agent" namespace: two optional on/off flags, an
 * optional apply mode kept as an Integer code, and at most one ExtensionsList child. Values come
 * in from SAX parsing (initByAttributes, then placeSonObject for each parsed child) or from a DOM
 * element (importFromElement). They go out as a DOM element (exportToElement) or as UTF-8 XML text
 * written to a stream (doSerialize). Flags are written as "1" or "0", and on input any value other
 * than "1" reads as false. After setReadonly, every setter throws an Error, and the child list is
 * made read-only as well.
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

public class MailFileTypes extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer codes for the apply mode. setOptApplyModeSelectedExtTypesValue maps the strings
	 * "ADMIN" and "USER" to these codes, and getOptApplyModeSelectedExtTypesValue maps them back.
	 */
	public final static Integer ADMIN = 0;

	public final static Integer USER = 1;

	/**
	 * Null means the attribute was never given, and both exporters then omit it. The false
	 * returned by getDefSelectedExtTypes is not filled in automatically by any code here.
	 */
	private Boolean selectedExtTypes;

	private Boolean lockSelectedExtTypes;

	/**
	 * The Integer setter accepts any code, but only 0 and 1 can be exported. Any other code makes
	 * getOptApplyModeSelectedExtTypesValue throw, so exportToElement and doSerialize fail.
	 */
	private Integer applyModeSelectedExtTypes;


	public MailFileTypes() {
		nameSpace = "agent";
		// child group for the optional ExtensionsList element
		children.put(327858, new ChildGroup(0,
				1));

	}

	public String getObjectTypeName() {
		return "MailFileTypes";
	}

	public Boolean getDefSelectedExtTypes() {
		return Boolean.FALSE;
	}

	public Boolean getOptSelectedExtTypes() {
		return selectedExtTypes;
	}

	public void setOptSelectedExtTypes(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		selectedExtTypes = value;
		return;
	}

	public Boolean getDefLockSelectedExtTypes() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockSelectedExtTypes() {
		return lockSelectedExtTypes;
	}

	public void setOptLockSelectedExtTypes(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		lockSelectedExtTypes = value;
		return;
	}

	public Integer getDefApplyModeSelectedExtTypes() {
		return ADMIN;
	}

	public Integer getOptApplyModeSelectedExtTypes() {
		return applyModeSelectedExtTypes;
	}

	/**
	 * Turns the stored code back into its attribute text. For example, 1 gives "USER", null gives
	 * null, and 5 throws "invalid attribute value:5!".
	 */
	public String getOptApplyModeSelectedExtTypesValue()
			throws ValidationException {
		if (applyModeSelectedExtTypes == null)
			return null;
		String name = null;
		switch (applyModeSelectedExtTypes.intValue()) {
		case 0:
			name = "ADMIN";
			break;
		case 1:
			name = "USER";
			break;
		default:
			throw new ValidationException(
					"MailFileTypes/ApplyModeSelectedExtTypes: invalid attribute value:"
							+ applyModeSelectedExtTypes.intValue() + "!");
		}

		return name;
	}

	public void setOptApplyModeSelectedExtTypes(Integer value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		applyModeSelectedExtTypes = value;
		return;
	}

	/**
	 * Matching is exact and case-sensitive, so "admin" is rejected. Null clears the mode. The
	 * read-only check runs before the null case, so even clearing is refused on a read-only
	 * object.
	 */
	public void setOptApplyModeSelectedExtTypesValue(String value)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			applyModeSelectedExtTypes = null;
			return;
		}

		if ("ADMIN".equals(value))
			applyModeSelectedExtTypes = ADMIN;
		else if ("USER".equals(value))
			applyModeSelectedExtTypes = USER;
		else
			throw new ValidationException(
					"MailFileTypes/ApplyModeSelectedExtTypes: invalid attribute value:"
							+ value + "!");
	}

	/**
	 * Reads the child group registered in the constructor under the same key. It returns that
	 * group's first entry, or null when the group is empty.
	 */
	public ExtensionsList getOptExtensionsList() {
		ChildGroup childGroup = children
				.get(327858);
		if (childGroup.size() > 0)
			return (ExtensionsList) childGroup.get(0);
		else
			return null;

	}

	/**
	 * A null value removes the current ExtensionsList, if there is one. A non-null value is handed
	 * to the base class's setChild.
	 */
	public void setOptExtensionsList(ExtensionsList value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ExtensionsList obj = getOptExtensionsList();
			if (obj != null)
				this.removeChild(obj);
		} else
			this.setChild(value);

	}

	public int getObjectType() {
		return 327857;
	}

	/**
	 * No attribute or child is required, so validation never stops exportToElement or doSerialize.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Keeps only an ExtensionsList; any other child type is ignored. The read-only check throws an
	 * Error, which neither catch block handles, so it escapes unwrapped. A ValidationException or
	 * RuntimeException would be wrapped in a SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ExtensionsList)
			try {

				setOptExtensionsList((ExtensionsList) sonObject);
				return;
			} catch (RuntimeException e) {

				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Attributes that are absent leave their fields unchanged. The two flags are assigned
	 * directly, while the apply mode goes through its String setter. As a result, an unknown mode
	 * such as "GUEST" raises a ValidationException, which is rethrown as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String qName;
			String value = attris.getValue("SelectedExtTypes");
			if (value != null) {

				selectedExtTypes = "1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE;

			}
			qName = "LockSelectedExtTypes";
			value = attris.getValue(qName);
			if (value != null) {

				lockSelectedExtTypes = "1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE;

			}
			qName = "ApplyModeSelectedExtTypes";
			value = attris.getValue(qName);
			if (value != null) {

				setOptApplyModeSelectedExtTypesValue(value);

			}
			return;
		} catch (RuntimeException e) {

			throw new SAXException(e);
		} catch (Exception e) {

			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first and then its ExtensionsList, so setters on the child also throw from
	 * then on.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptExtensionsList() != null) {
			getOptExtensionsList().setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * The element must be named exactly "MailFileTypes". If several ExtensionsList children exist,
	 * only the first is imported. If there are none, any child already set is kept.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"MailFileTypes".equals(element.getNodeName()))
			throw new ValidationException("MailFileTypes: can't import element("
					+ element.getNodeName() + ")!");
		String value = null;

		value = XMLHelper.getAttribute(element, "SelectedExtTypes");
		if (value != null) {

			selectedExtTypes = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		}

		value = XMLHelper.getAttribute(element, "LockSelectedExtTypes");
		if (value != null) {

			lockSelectedExtTypes = "1".equals(value) ? Boolean.TRUE
					: Boolean.FALSE;

		}

		value = XMLHelper.getAttribute(element, "ApplyModeSelectedExtTypes");
		if (value != null) {

			setOptApplyModeSelectedExtTypesValue(value);

		}

		ExtensionsList extensionsListObj;
		ArrayList<Element> childElements;
		childElements = XMLHelper.getChildElementByName(element,
				"ExtensionsList");
		if (childElements.size() > 0) {
			extensionsListObj = new ExtensionsList();
			extensionsListObj.importFromElement(childElements.get(0));

			setOptExtensionsList(extensionsListObj);
		}

	}

	/**
	 * Writes an attribute only for a non-null field. Children are appended in the order
	 * getChildren returns them, each exported by its own exportToElement. No NameSpace attribute
	 * is added here.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("MailFileTypes");
		if (selectedExtTypes != null) {

			element.setAttribute("SelectedExtTypes", selectedExtTypes
					.booleanValue() ? "1" : "0");
		}

		if (lockSelectedExtTypes != null) {

			element.setAttribute("LockSelectedExtTypes", lockSelectedExtTypes
					.booleanValue() ? "1" : "0");
		}

		if (applyModeSelectedExtTypes != null) {

			element.setAttribute("ApplyModeSelectedExtTypes",
					this.getOptApplyModeSelectedExtTypesValue());
		}

		Vector childList = getChildren();
		Transportable child;
		for (int i = 0; i < childList.size(); i++) {
			child = (Transportable) childList.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Builds the start tag as text, with each attribute followed by a space, then trims the last
	 * space before writing. For example, SelectedExtTypes true, no mode, no children and the
	 * constructor's namespace give <MailFileTypes SelectedExtTypes="1" NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<MailFileTypes ");
			if (selectedExtTypes != null) {
				strAttrs.append("SelectedExtTypes=").append(
						selectedExtTypes.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (lockSelectedExtTypes != null) {
				strAttrs.append("LockSelectedExtTypes=").append(
						lockSelectedExtTypes.booleanValue() ? "\"1\" "
								: "\"0\" ");
			}

			if (applyModeSelectedExtTypes != null) {
				strAttrs.append("ApplyModeSelectedExtTypes=\"").append(
						this.getOptApplyModeSelectedExtTypesValue()).append(
						"\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// Records whether '>' was written. With no children the tag is self-closed with "/>";
			// otherwise children are streamed and a matching end tag follows.
			boolean closed = false;
			Vector childList = getChildren();
			int cNum = childList.size();
			if (cNum > 0) {
				os_for_xml_generating.write((int) '>');
				closed = true;
				Transportable child;
				for (int i = 0; i < childList.size(); i++) {
					child = (Transportable) childList.get(i);

					child.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));

			} else {
				os_for_xml_generating.write("</MailFileTypes>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException is reported as a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
