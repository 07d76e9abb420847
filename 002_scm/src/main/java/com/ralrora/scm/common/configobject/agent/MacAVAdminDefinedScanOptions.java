/*
 * Holds one named set of Mac antivirus scan options: a required Name attribute, an optional
 * MacGeneralScanSettings, any number of MacAVScanSettings and an optional MacScanNotification,
 * each kind in its own child group keyed 327906, 327907 and 327908. A SAX parser fills it through
 * initByAttributes, which rejects a missing Name, and placeSonObject, which routes each nested
 * object by its type; importFromElement does the same from a DOM element. exportToElement and
 * doSerialize both call validate first, so an object without a Name cannot be written. setReadonly
 * makes the setters and adders throw an Error and passes the lock down to every child present.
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

public class MacAVAdminDefinedScanOptions extends AbstractSchema {

	// attributes
	private static final long serialVersionUID = 1L;
	/**
	 * validate, initByAttributes and importFromElement all reject a null Name, though setName
	 * itself accepts null.
	 */
	private String name;

	public MacAVAdminDefinedScanOptions() {
		super();
		this.nameSpace = "agent";
		// The two groups built with (0,1) back the optional single children, whose getters read
		// only index 0; the middle group holds the repeated MacAVScanSettings.
		children.put(327906, new ChildGroup(0,1));
		children.put(327907, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327908, new ChildGroup(0,1));
	}

	@Override
	public String getObjectTypeName() {
		return "MacAVAdminDefinedScanOptions";
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.name = value;
	}

	@SuppressWarnings("unchecked")
	public MacGeneralScanSettings getOptMacGeneralScanSettings() {
		ChildGroup childGroup = children.get(327906);
		// An empty group yields null rather than an exception, so callers must check the result
		// for null.
		if (childGroup.size() > 0) {
			return (MacGeneralScanSettings) childGroup.get(0);
		}
		else 
			return null;
	}

	public void setOptMacGeneralScanSettings(MacGeneralScanSettings value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		// Passing null removes the current child if there is one and otherwise does nothing; a
		// non-null value goes to the inherited single-argument setChild.
		if (value == null) {
			MacGeneralScanSettings obj = getOptMacGeneralScanSettings();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public void addMacAVScanSettings(MacAVScanSettings value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addMacAVScanSettings(int index, MacAVScanSettings value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	@SuppressWarnings("unchecked")
	public Vector<MacAVScanSettings> getMacAVScanSettings() {
		// A fresh Vector is built on each call, so edits to it do not reach the stored children.
		Vector<MacAVScanSettings> v = new Vector<MacAVScanSettings>();
		for (Transportable child : children
				.get(327907)) {
			v.add((MacAVScanSettings) child);
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	public int getMacAVScanSettingsCount() {
		ChildGroup childGroup = children.get(327907);
		return childGroup.size();
	}

	@SuppressWarnings("unchecked")
	public MacAVScanSettings getMacAVScanSettings(int index) {
		ChildGroup childGroup = children.get(327907);
		return (MacAVScanSettings) childGroup.get(index);
	}

	public void setMacAVScanSettings(int index, MacAVScanSettings value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeMacAVScanSettings(MacAVScanSettings value) {
		removeChild(value);
	}

	@SuppressWarnings("unchecked")
	public MacScanNotification getOptMacScanNotification() {
		ChildGroup childGroup = children.get(327908);
		if (childGroup.size() > 0) {
			return (MacScanNotification) childGroup.get(0);
		}
		else 
			return null;
	}

	public void setOptMacScanNotification(MacScanNotification value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			MacScanNotification obj = getOptMacScanNotification();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	@Override
	public int getObjectType() {
		return 327904;
	}

	@Override
	public void validate() throws ValidationException {
		// Only Name is checked; the children and their counts are not validated here.
		if (name == null) {
			throw new ValidationException(
					"MacAVAdminDefinedScanOptions/Name: attribute is required!");
		}
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// The instanceof chain picks the setter or adder for the child's type, and objects of any
		// other type are dropped; runtime and checked exceptions become SAXException, while the
		// read-only Error passes through.
		if (sonObject instanceof MacGeneralScanSettings) {
			try {
				this.setOptMacGeneralScanSettings((MacGeneralScanSettings) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if(sonObject instanceof MacAVScanSettings) {
			try {
				this.addMacAVScanSettings((MacAVScanSettings) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}else if(sonObject instanceof MacScanNotification) {
			try {
				this.setOptMacScanNotification((MacScanNotification) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Name");
			// A missing Name is thrown as ValidationException inside the try and so reaches the
			// parser wrapped in a SAXException.
			if (value == null) {
				throw new ValidationException(
						"MacAVAdminDefinedScanOptions/Name: attribute is required!");
			}
			this.name = value;
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		// Each getter is called twice, once to test for null and once to lock; the lock order is
		// parent, general settings, each scan setting, then the notification.
		if (this.getOptMacGeneralScanSettings() != null)
			this.getOptMacGeneralScanSettings().setReadonly();
		
		int objCnt = this.getMacAVScanSettingsCount();
		for (int i = 0; i < objCnt; i++) {
			getMacAVScanSettings(i).setReadonly();
		}
		
		if (this.getOptMacScanNotification() != null)
			this.getOptMacScanNotification().setReadonly();
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void importFromElement(Element element) throws ValidationException {

		// The element name is checked before Name is read, and Name is checked before any child is
		// created, so either failure leaves this object unchanged.
		if (!"MacAVAdminDefinedScanOptions".equals(element.getNodeName())) {
			throw new ValidationException(
					"MacAVAdminDefinedScanOptions: can't import element("
							+ element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException(
					"MacAVAdminDefinedScanOptions/Name: attribute is required!");
		}
		this.name = value;

		ArrayList<Element> v;
		
		v = XMLHelper.getChildElementByName(element, "MacGeneralScanSettings");
		// Only the first MacGeneralScanSettings element is imported and any further ones are
		// ignored; the same rule holds for MacScanNotification below.
		if(v.size()>0){
			MacGeneralScanSettings macGeneralScanSettingsObj = new MacGeneralScanSettings();
			macGeneralScanSettingsObj.importFromElement(v.get(0));
			this.setOptMacGeneralScanSettings(macGeneralScanSettingsObj);
		}

		v = XMLHelper.getChildElementByName(element, "MacAVScanSettings");
		// Every MacAVScanSettings element is imported in turn, giving one new child per element.
		for(int i = 0; i<v.size(); i++){
			MacAVScanSettings macAVScanSettingsObj = new MacAVScanSettings();
			macAVScanSettingsObj.importFromElement(v.get(i));
			this.addMacAVScanSettings(macAVScanSettingsObj);
		}
		
		v= XMLHelper.getChildElementByName(element, "MacScanNotification");
		if(v.size()>0){
			MacScanNotification macScanNotificationObj = new MacScanNotification();
			macScanNotificationObj.importFromElement(v.get(0));
			this.setOptMacScanNotification(macScanNotificationObj);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("MacAVAdminDefinedScanOptions");

		// validate has already thrown if name is null, so this test always passes here.
		if (name != null) {
			element.setAttribute("Name", name);
		}

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer(
					"<MacAVAdminDefinedScanOptions ");
			if (this.name != null) {
				// Name is passed through checkXMLContent before it goes inside the quotes, while
				// the name space is written as it stands.
				strAttrs.append("Name=\"")
						.append(AbstractSchema.checkXMLContent(this.name))
						.append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// The byte 62 ('>') ends the start tag only when there is a child; the children then
			// write themselves in getChildren order and the explicit end tag follows, otherwise
			// "/>" closes the tag as empty.
			if (cNum > 0) {
				os_for_xml_generating.write(62);
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</MacAVAdminDefinedScanOptions>"
						.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// I/O errors are rethrown as ValidationException with only their message.
			throw new ValidationException(e.getMessage());
		}

	}
}
