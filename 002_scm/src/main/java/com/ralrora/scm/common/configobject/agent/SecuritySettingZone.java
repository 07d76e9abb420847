/*
 * Holds an agent-namespace list element that may contain any number of SecuritySetting children,
 * kept in a single child group. The SAX path adds each parsed child through placeSonObject, and
 * the DOM path imports every matching child element in document order through importFromElement.
 * Both export paths run validate first, and it accepts any count including zero. setReadonly marks
 * this object and each child, after which the add and set methods throw an Error.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class represents the element : <SecuritySettingZone> */
public class SecuritySettingZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public SecuritySettingZone() {
		super();

		// nameSpace is emitted as the NameSpace attribute only by doSerialize, and key 328005
		// names the one group that every accessor below uses.
		nameSpace = "agent";

		//initChildDescription
		children.put(328005, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "SecuritySettingZone";
	}

	/**
	 * Appends at the end; the overload below inserts at an index, and both refuse changes once the
	 * object is readonly.
	 */
	public void addSecuritySetting(final SecuritySetting value) {
    	if (isReadonly() == true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

	public void addSecuritySetting(final int index, final SecuritySetting value) {
    	if (isReadonly() == true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector from the group's members, so changes made to the returned list do not
	 * reach this object.
	 */
	public Vector<SecuritySetting> getSecuritySetting() {
		Vector<SecuritySetting> v = new Vector<SecuritySetting>();

		Iterator<?> itr = children.get(328005).iterator();
		while (itr.hasNext()) {
			v.add((SecuritySetting) itr.next());
		}

		return v;
	}

	/**
	 * Used by setReadonly to bound the loop that marks each child.
	 */
	public int getSecuritySettingCount() {
		ChildGroup childGroup = children.get(328005);
		return childGroup.size();
	}

	public SecuritySetting getSecuritySetting(final int index) {
		ChildGroup childGroup = children.get(328005);

		return (SecuritySetting) childGroup.get(index);
	}

	public void setSecuritySetting(final int index, final SecuritySetting value) {
    	if (isReadonly() == true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removeSecuritySetting(final SecuritySetting value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 328004;
	}
	public void validate() throws ValidationException {
	}

	/* implements functions for SAX2 loader */
	
	/** Places a parsed son object into its matching child slot of this object.
	 **/
	public void placeSonObject(final AbstractSchema sonObject) throws SAXException {
	    // Children of any other type are ignored; an exception thrown while adding is rethrown as
	    // SAXException.
	    if (sonObject instanceof SecuritySetting) {
			try {
				this.addSecuritySetting((SecuritySetting) sonObject);
			} catch (final RuntimeException e) {
				throw new SAXException(e);
			} catch (final Exception e) {
				throw new SAXException(e);
			}

			return;
		}
	}

	/** Fills the current element's text content into its attribute.
	 **/
	public void putTextContent(final String tContent)throws SAXException {

		// I am a complex element, do nothing
	}

	/** Initializes this object's attributes from the parsed attributes.
	 **/
	public void initByAttributes(final Attributes attris) throws SAXException {
		// this element has no attributes
	}

	public void setReadonly() {
		super.setReadonly();

		int objCnt = getSecuritySettingCount();
		for (int i=0; i<objCnt; i++) {
			getSecuritySetting(i).setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
	}

	/* implements functions for DOM2 loader */
	public void importFromElement(final Element element) throws ValidationException {

		if (!"SecuritySettingZone".equals(element.getNodeName())) {
			throw new ValidationException(
					"SecuritySettingZone: can't import element(" + element.getNodeName() + ")!");
		}

		// Each matching child element is imported before it is appended, in document order; an
		// element with no such children leaves the list empty.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SecuritySetting");
		for (int i = 0; i < v.size(); i++) {
			SecuritySetting securitySettingObj = new SecuritySetting();
			securitySettingObj.importFromElement(v.get(i));
			this.addSecuritySetting(securitySettingObj);
		}
	}

	public Element exportToElement(final Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SecuritySettingZone");

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(final OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();

			// An empty zone serializes as "<SecuritySettingZone NameSpace="agent"/>"; otherwise
			// ">" is written, then each child, then the end tag.
			StringBuffer strAttrs = new StringBuffer("<SecuritySettingZone ");

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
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
			} else {
				os_for_xml_generating.write("</SecuritySettingZone>".getBytes("UTF-8"));
			}
		} catch (final IOException e) {
			// Any I/O failure becomes a ValidationException holding only the message.
			throw new ValidationException(e.getMessage());
		}
	}
}
