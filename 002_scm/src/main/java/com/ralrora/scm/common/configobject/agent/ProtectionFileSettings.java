/*
 * Carries at most one optional ProtectionTargetSettings inside an agent-namespace element. The
 * single slot is a child group under key 328167. getOptProtectionTargetSettings reads it, and
 * setOptProtectionTargetSettings writes it; both placeSonObject and importFromElement go through
 * that setter. validate has no rule, so an object without target settings is still valid for
 * export. setReadonly freezes this object and, when present, its target settings.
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

public class ProtectionFileSettings extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public ProtectionFileSettings() {
		nameSpace = "agent";
		// Set children
		this.children.put(328167, new ChildGroup(0, 1));

	}

	public String getObjectTypeName() {
		return "ProtectionFileSettings";
	}

	/**
	 * Returns null for an empty slot instead of throwing, and callers must check for it.
	 */
	public ProtectionTargetSettings getOptProtectionTargetSettings() {
		ChildGroup childGroup = children.get(328167);
		if (childGroup.size() > 0)
			return (ProtectionTargetSettings) childGroup.get(0);
		return null;
	}

	/**
	 * Passing null clears the slot: the current object is removed if there is one, and nothing
	 * happens otherwise. A non-null value is handed to setChild.
	 */
	public void setOptProtectionTargetSettings(ProtectionTargetSettings value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ProtectionTargetSettings obj = getOptProtectionTargetSettings();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	public int getObjectType() {
		return 328163;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Goes through the setter, so parsed target settings obey the same readonly check.
		// Exceptions become SAXException, while the readonly Error passes through unwrapped.
		if (sonObject instanceof ProtectionTargetSettings)
			try {
				setOptProtectionTargetSettings((ProtectionTargetSettings) sonObject);
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		// Freezing stops at this object when the slot is empty.
		if (getOptProtectionTargetSettings() != null)
			getOptProtectionTargetSettings().setReadonly();
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"ProtectionFileSettings".equals(element.getNodeName())) {
			throw new ValidationException("ProtectionFileSettings: can't import element(" + element.getNodeName()
					+ ")!");
		}

		ArrayList v;
		ProtectionTargetSettings protectionTargetSettingsObj;

		// With no matching element the slot is left as it was; it is not cleared.
		v = XMLHelper.getChildElementByName(element, "ProtectionTargetSettings");

		// pick the first one of this, as there will be no more than one
		if (v.size() > 0) {
			protectionTargetSettingsObj = new ProtectionTargetSettings();
			protectionTargetSettingsObj.importFromElement((Element) v.get(0));
			setOptProtectionTargetSettings(protectionTargetSettingsObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ProtectionFileSettings");

		// export all the children
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<ProtectionFileSettings ");

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// begin element
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// When getChildren is empty and nameSpace is "agent", the output is
			// <ProtectionFileSettings NameSpace="agent"/>. Otherwise '>' closes the start tag and
			// the children and end tag follow.
			boolean closed = false;

			Vector vSon = getChildren();
			int cNum = vSon.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < vSon.size(); i++) {
					Transportable t = (Transportable) vSon.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// end element
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ProtectionFileSettings>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Callers see an I/O failure as a ValidationException carrying the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
