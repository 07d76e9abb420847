/*
 * Holds an ordered list of CommunicationSetting objects and converts it to and from a
 * CommunicationSettingZone XML element, which has no attributes of its own. The settings live in
 * the inherited child group stored under 328107, the same number
 * CommunicationSetting.getObjectType returns. The typed accessors all read that group, and the
 * mutators go through the inherited addChild, setChild and removeChild. Parsing adds settings in
 * document order through placeSonObject or importFromElement, and setReadonly passes the flag on
 * to each setting.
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

public class CommunicationSettingZone extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public CommunicationSettingZone() {
		nameSpace = "agent";

		// Every accessor below calls size(), get or iteration on this group without a null check,
		// so it must be registered here.
		children.put(328107, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "CommunicationSettingZone";
	}

	public void addCommunicationSetting(CommunicationSetting value) { 
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addCommunicationSetting(int index, CommunicationSetting value) { 
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<CommunicationSetting> getCommunicationSetting() { 
		// Builds a fresh Vector on each call, so adding to or removing from the result does not
		// change the zone; the settings inside are still the same objects.
		Vector<CommunicationSetting> v = new Vector<CommunicationSetting>();
		for (Transportable child : this.children.get(328107)) {
			v.add((CommunicationSetting)child);
		}
		return v;
	}

	public int getCommunicationSettingCount() {
		ChildGroup childGroup = this.children.get(328107);
		return childGroup.size();
	}

	public CommunicationSetting getCommunicationSetting(int index) {
		ChildGroup childGroup = this.children.get(328107);
		// The index counts from 0 within this group only, and the cast relies on the group holding
		// only CommunicationSetting objects.
		return (CommunicationSetting)childGroup.get(index);
	}

	public void setCommunicationSetting(int index, CommunicationSetting value) { 
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeCommunicationSetting(CommunicationSetting value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 328102;
	}

	/**
	 * No rules apply, so an empty zone is valid. Each setting runs its own validate only when it
	 * is exported or serialized itself.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Son objects of any other type are ignored. Exceptions are rewrapped as SAXException,
		// while an Error from the readonly guard passes through unwrapped.
		if (sonObject instanceof CommunicationSetting) {
			try {
				this.addCommunicationSetting((CommunicationSetting)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String content) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		super.setReadonly();

		// Cascades into every setting, and each setting passes the flag on to its ServerSettings.
		int objCnt = this.getCommunicationSettingCount();
		for (int i = 0; i < objCnt; i++) {
			this.getCommunicationSetting(i).setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"CommunicationSettingZone".equals(element.getNodeName())) {
			throw new ValidationException("CommunicationSettingZone: can't import element(" + element.getNodeName() + ")!");
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "CommunicationSetting");

		// Settings are imported and added one at a time. If one fails, those before it stay in the
		// zone. If the helper returns no elements, the zone is left unchanged, which validate
		// accepts.
		for (int i = 0; i < v.size(); i++) {
			CommunicationSetting communicationSettingObj =  new CommunicationSetting();
			communicationSettingObj.importFromElement(v.get(i));
			this.addCommunicationSetting(communicationSettingObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("CommunicationSettingZone");
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try { 
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<CommunicationSettingZone ");

			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();

			// With the default NameSpace an empty zone is written as <CommunicationSettingZone
			// NameSpace="agent"/>. Otherwise each setting serializes itself between the start and
			// end tags.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</CommunicationSettingZone>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message is kept in the ValidationException.
			throw new ValidationException(e.getMessage()); 
		}
	}


}
