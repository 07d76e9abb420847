/*
 * Holds one agent-namespace configuration element that joins a security rule group link to a
 * network interface, with an optional network interface group link and an optional Enable flag. A
 * SAX loader fills it through initByAttributes for the flag and placeSonObject for each parsed
 * child; a DOM loader fills it through importFromElement. It is written out either as a DOM
 * element or as UTF-8 text to a stream, and both paths call validate first. After setReadonly has
 * run, each setter of this object throws an Error instead of changing state.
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

/**
 * This class represents the element : <SecurityRuleGroupOnNIExt> */
public class SecurityRuleGroupOnNIExt extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public SecurityRuleGroupOnNIExt() {
		super();

		// nameSpace is written as the NameSpace attribute by doSerialize only; exportToElement
		// does not write it.
		nameSpace = "agent";

		//initChildDescription
		children.put(328017, new ChildGroup(1, 1));
		// The two groups built with (1, 1), keys 328017 and 328018, hold the link and interface
		// that validate requires, while 328016, built with (0, 1), holds the optional group link;
		// each getter and setter below reaches its child through the same key.
		children.put(328018, new ChildGroup(1, 1));
		children.put(328016, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "SecurityRuleGroupOnNIExt";
	}

	/**
	 * Stays null until set or imported, and null means the Enable attribute is left out on export;
	 * getDefEnable reports TRUE as the default without ever writing this field.
	 */
	private Boolean enable;

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnable() {
		return enable;
	}
	public void setOptEnable(final Boolean value) {
		if (isReadonly() == true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enable = value;
	}

	/**
	 * Returns the first member of the group, or null when it is empty, so validate and setReadonly
	 * treat an empty slot as missing.
	 */
	public SecurityRuleGroupLink getSecurityRuleGroupLink() {
		ChildGroup childGroup = children.get(328017);

		if (childGroup.size() > 0) {
			return (SecurityRuleGroupLink) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * A null value clears the slot by removing the current child if there is one; a non-null value
	 * is handed to the base class's setChild.
	 */
	public void setSecurityRuleGroupLink(final SecurityRuleGroupLink value) {
		if (isReadonly() == true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			SecurityRuleGroupLink obj = getSecurityRuleGroupLink();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public NetworkInterface getNetworkInterface() {
		ChildGroup childGroup = children.get(328018);

		if (childGroup.size() > 0) {
			return (NetworkInterface) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setNetworkInterface(final NetworkInterface value) {
		if (isReadonly() == true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			NetworkInterface obj = getNetworkInterface();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Uses the same pattern as the required slots, but a null result here never makes validate
	 * fail.
	 */
	public NetworkInterfaceGroupLink getOptNetworkInterfaceGroupLink() {
		ChildGroup childGroup = children.get(328016);

		if (childGroup.size() > 0) {
			return (NetworkInterfaceGroupLink) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptNetworkInterfaceGroupLink(final NetworkInterfaceGroupLink value) {
		if (isReadonly() == true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			NetworkInterfaceGroupLink obj = getOptNetworkInterfaceGroupLink();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 328015;
	}
	/**
	 * Only the two required children are checked; enable and the optional group link may be
	 * absent. Both export paths call this first, so an object missing either child cannot be
	 * written.
	 */
	public void validate() throws ValidationException {
		if (getSecurityRuleGroupLink() == null) {
			throw new ValidationException("SecurityRuleGroupOnNIExt/SecurityRuleGroupLink: attribute is required!");
		}
		if (getNetworkInterface() == null) {
			throw new ValidationException("SecurityRuleGroupOnNIExt/NetworkInterface: attribute is required!");
		}
	}

	/* implements functions for SAX2 loader */
	
	/** Places a parsed son object into its matching child slot of this object.
	 **/
	public void placeSonObject(final AbstractSchema sonObject) throws SAXException {
	    // The slot is chosen by runtime type, and a son object of any other type falls through and
	    // is ignored. Exceptions from the setter are wrapped in SAXException so the loader sees a
	    // single exception type.
	    if (sonObject instanceof SecurityRuleGroupLink) {
			try {
				this.setSecurityRuleGroupLink((SecurityRuleGroupLink) sonObject);
			} catch (final RuntimeException e) {
				throw new SAXException(e);
			} catch (final Exception e) {
				throw new SAXException(e);
			}

			return;
		}
	    if (sonObject instanceof NetworkInterface) {
			try {
				this.setNetworkInterface((NetworkInterface) sonObject);
			} catch (final RuntimeException e) {
				throw new SAXException(e);
			} catch (final Exception e) {
				throw new SAXException(e);
			}

			return;
		}
	    if (sonObject instanceof NetworkInterfaceGroupLink) {
			try {
				this.setOptNetworkInterfaceGroupLink((NetworkInterfaceGroupLink) sonObject);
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
		try {

			// Only the exact string "1" gives true; any other present value, such as "true", gives
			// false, and an absent attribute leaves enable as it was.
			String tmpStr = attris.getValue("Enable");

			if (tmpStr != null) {
				this.enable = "1".equals(tmpStr) ;
			}

		} catch (final RuntimeException e) {
			throw new SAXException(e);
		} catch (final Exception e) {
			throw new SAXException(e);
		}

	}

	/**
	 * Marks this object first and then each present child, so the whole subtree rejects changes;
	 * empty slots are skipped.
	 */
	public void setReadonly() {
		super.setReadonly();

		if (getSecurityRuleGroupLink() != null) {
			getSecurityRuleGroupLink().setReadonly();
		}

		if (getNetworkInterface() != null) {
			getNetworkInterface().setReadonly();
		}

		if (getOptNetworkInterfaceGroupLink() != null) {
			getOptNetworkInterfaceGroupLink().setReadonly();
		}

	}

	/**
	 * Looks up each required group only to see that it exists, turning any Throwable into a
	 * SAXException that names the element; unlike validate, it does not check that the groups hold
	 * a child.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			children.get(328017).size();
		} catch (final Throwable e) {
			throw new SAXException("SecurityRuleGroupOnNIExt: can't import element == SecurityRuleGroupLink!");
		}
		try {
			children.get(328018).size();
		} catch (final Throwable e) {
			throw new SAXException("SecurityRuleGroupOnNIExt: can't import element == NetworkInterface!");
		}
	}

	/* implements functions for DOM2 loader */
	public void importFromElement(final Element element) throws ValidationException {

		// A wrongly named element is rejected before any field is touched, so a mismatch leaves
		// this object unchanged.
		if (!"SecurityRuleGroupOnNIExt".equals(element.getNodeName())) {
			throw new ValidationException(
					"SecurityRuleGroupOnNIExt: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value);
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SecurityRuleGroupLink");
		// Exactly one link child is accepted, so zero or two both fail. The child is fully
		// imported before the setter runs, so a failure inside it never reaches this slot.
		if (v.size() != 1) {
			throw new ValidationException("SecurityRuleGroupOnNIExt/SecurityRuleGroupLink: element is require!");
		}
		SecurityRuleGroupLink securityRuleGroupLinkObj = new SecurityRuleGroupLink();
		securityRuleGroupLinkObj.importFromElement(v.get(0));
		this.setSecurityRuleGroupLink(securityRuleGroupLinkObj);

		v = XMLHelper.getChildElementByName(element, "NetworkInterface");
		if (v.size() != 1) {
			throw new ValidationException("SecurityRuleGroupOnNIExt/NetworkInterface: element is require!");
		}
		NetworkInterface networkInterfaceObj = new NetworkInterface();
		networkInterfaceObj.importFromElement(v.get(0));
		this.setNetworkInterface(networkInterfaceObj);

		v = XMLHelper.getChildElementByName(element, "NetworkInterfaceGroupLink");
		// Several group link children are accepted, but only the first is read and the rest are
		// ignored.
		if (v.size() > 0) {
			NetworkInterfaceGroupLink networkInterfaceGroupLinkObj = new NetworkInterfaceGroupLink();
			networkInterfaceGroupLinkObj.importFromElement(v.get(0));
			this.setOptNetworkInterfaceGroupLink(networkInterfaceGroupLinkObj);
		}
	}

	/**
	 * Enable is written as "1" or "0" and skipped when null; children are appended in the order
	 * getChildren returns them.
	 */
	public Element exportToElement(final Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SecurityRuleGroupOnNIExt");

		if (enable != null) {
			element.setAttribute("Enable", enable ? "1" : "0");
		}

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

			// Each attribute is added with a trailing space and the whole string is trimmed, so
			// enable true gives "<SecurityRuleGroupOnNIExt Enable="1" NameSpace="agent"" with no
			// stray space before the tag is closed.
			StringBuffer strAttrs = new StringBuffer("<SecurityRuleGroupOnNIExt ");

			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable ? "\"1\" " : "\"0\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether ">" was written: with no children the tag ends as "/>",
			// otherwise each child serializes itself and a matching end tag follows.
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
				os_for_xml_generating.write("</SecurityRuleGroupOnNIExt>".getBytes("UTF-8"));
			}
		} catch (final IOException e) {
			// I/O failures surface as ValidationException, keeping only the message of the
			// original exception.
			throw new ValidationException(e.getMessage());
		}
	}
}
