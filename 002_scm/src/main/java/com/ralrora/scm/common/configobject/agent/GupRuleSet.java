/*
 * Holds one agent rule set made of up to three optional parts: IP addresses/host names, operating
 * system names and a registry entry. Each part sits in its own child group under an integer key.
 * When parsing, placeSonObject sends each parsed child to its setter in a SAX-style pass, and
 * importFromElement does the same from a DOM element. Output goes the other way through
 * exportToElement or doSerialize, and both walk getChildren. After setReadonly, each of the three
 * setters throws Error, and the flag is passed down to each part that is present.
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

public class GupRuleSet extends AbstractSchema {
	private static final long serialVersionUID = 0x1L;

	/**
	 * Registers the three child groups under the keys the getters use. A group must exist before
	 * its getter runs, because each getter calls size() on the map lookup without a null check.
	 */
	public GupRuleSet() {
		nameSpace = "agent";
		children.put(328182,
				new ChildGroup(0, 1));
		children.put(328184,
				new ChildGroup(0, 1));
		children.put(327735, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "GupRuleSet";
	}

	/**
	 * Returns only the first element of the group, or null when it is empty, so a missing part
	 * reads as null.
	 */
	public IPAddressesHostNames getOptIPAddressesHostNames() {
		ChildGroup childGroup = children
				.get(328182);
		if (childGroup.size() > 0)
			return (IPAddressesHostNames) childGroup.get(0);
		else
			return null;
	}

	/**
	 * Null removes the current part if there is one, so null clears the part instead of storing
	 * it; a non-null value goes to setChild. The read-only check runs first, so a frozen object
	 * throws Error even for null.
	 */
	public void setOptIPAddressesHostNames(IPAddressesHostNames value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			if (value == null) {
				IPAddressesHostNames obj = getOptIPAddressesHostNames();
				if (obj != null)
					removeChild(obj);
			} else {
				setChild(value);
			}
			return;
		}
	}

	public OperatingSystemNames getOptOperatingSystemNames() {
		ChildGroup childGroup = children
				.get(328184);
		if (childGroup.size() > 0)
			return (OperatingSystemNames) childGroup.get(0);
		else
			return null;
	}

	public void setOptOperatingSystemNames(OperatingSystemNames value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			if (value == null) {
				OperatingSystemNames obj = getOptOperatingSystemNames();
				if (obj != null)
					removeChild(obj);
			} else {
				setChild(value);
			}
			return;
		}
	}

	public RegistryEntry getOptRegistryEntry() {
		ChildGroup childGroup = children
				.get(327735);
		if (childGroup.size() > 0)
			return (RegistryEntry) childGroup.get(0);
		else
			return null;
	}

	public void setOptRegistryEntry(RegistryEntry value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			if (value == null) {
				RegistryEntry obj = getOptRegistryEntry();
				if (obj != null)
					removeChild(obj);
			} else {
				setChild(value);
			}
			return;
		}
	}

	/**
	 * GupRuleSets keys its child group with this same number.
	 */
	public int getObjectType() {
		return 328181;
	}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

	}

	/**
	 * Picks the setter by the child's runtime type and silently ignores any other type. Exceptions
	 * from a setter are wrapped in SAXException. The Error thrown for a read-only object is not an
	 * Exception, so it passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof IPAddressesHostNames) {
			try {
				setOptIPAddressesHostNames((IPAddressesHostNames) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof OperatingSystemNames) {
			try {
				setOptOperatingSystemNames((OperatingSystemNames) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof RegistryEntry)
			try {
				setOptRegistryEntry((RegistryEntry) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {

	}

	/**
	 * Freezes this object first, then each part that is present; missing parts are skipped because
	 * their getters return null.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptIPAddressesHostNames() != null)
			getOptIPAddressesHostNames().setReadonly();
		if (getOptOperatingSystemNames() != null)
			getOptOperatingSystemNames().setReadonly();
		if (getOptRegistryEntry() != null)
			getOptRegistryEntry().setReadonly();
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Rejects any element not named GupRuleSet. It then imports only the first child element of
	 * each kind and ignores any further ones with the same name. A part whose element is missing
	 * keeps its current value.
	 */
	public void importFromElement(Element element)
			throws com.ralrora.scm.common.configobject.ValidationException {
		ArrayList<Element> elements;
		if (!"GupRuleSet".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException("GupRuleSet: can't import element("
					+ element.getNodeName() + ")!");
		elements = XMLHelper.getChildElementByName(element,
				"IPAddressesHostNames");
		if (elements.size() > 0) {
			IPAddressesHostNames iPAddressesHostNamesObj = new IPAddressesHostNames();
			iPAddressesHostNamesObj.importFromElement(elements.get(0));
			setOptIPAddressesHostNames(iPAddressesHostNamesObj);
		}
		elements = XMLHelper.getChildElementByName(element,
				"OperatingSystemNames");
		if (elements.size() > 0) {
			OperatingSystemNames operatingSystemNamesObj = new OperatingSystemNames();
			operatingSystemNamesObj.importFromElement(elements.get(0));
			setOptOperatingSystemNames(operatingSystemNamesObj);
		}
		elements = XMLHelper.getChildElementByName(element, "RegistryEntry");
		if (elements.size() > 0) {
			RegistryEntry registryEntryObj = new RegistryEntry();
			registryEntryObj.importFromElement(elements.get(0));
			setOptRegistryEntry(registryEntryObj);
		}
	}

	/**
	 * Appends each child's own exported element in getChildren order; unlike doSerialize, it adds
	 * no NameSpace attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("GupRuleSet");
		Vector<?> childlist = getChildren();
		for (int i = 0; i < childlist.size(); i++) {
			Transportable transportable = (Transportable) childlist.get(i);
			element.appendChild(transportable.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Writes the XML by hand as UTF-8 bytes, and trim drops the trailing space of the attribute
	 * buffer before the tag is closed. With nameSpace "agent" and no children, the output is
	 * <GupRuleSet NameSpace="agent"/>. With an empty nameSpace it is <GupRuleSet/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<GupRuleSet ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false;
			Vector<?> childlist = getChildren();
			int childCount = childlist.size();
			if (childCount > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < childlist.size(); i++) {
					Transportable transportable = (Transportable) childlist
							.get(i);
					transportable.doSerialize(os_for_xml_generating);
				}

			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</GupRuleSet>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message is carried over, so the original IOException and its stack trace
			// are not kept.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
