/*
 * Groups SymProtectPolicy objects under one agent element that has no attributes of its own. The
 * policies live in the inherited children map under the key 0x501e2, which the constructor
 * registers with a ChildGroup built from 0 and Integer.MAX_VALUE. Every getter and the count read
 * that group, while add and set go through the inherited addChild and setChild. Parsing fills the
 * group through placeSonObject (SAX) or importFromElement (DOM), and output writes each child in
 * list order through exportToElement or doSerialize.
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

public class SymProtectPolicyZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public SymProtectPolicyZone() {
		nameSpace = "agent";
		// The group must be registered here before any accessor runs, because the count and the
		// getters call children.get(0x501e2) and use the result without a null check.
		children.put(0x501e2, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "SymProtectPolicyZone";
	}

	public void addSymProtectPolicy(SymProtectPolicy value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addSymProtectPolicy(int index, SymProtectPolicy value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Copies the group into a new Vector on each call, so adding to or removing from the returned
	 * Vector leaves this object's children unchanged. The policy objects themselves are shared,
	 * not copied.
	 */
	public Vector<SymProtectPolicy> getSymProtectPolicy() {

		Vector<SymProtectPolicy> v = new Vector<SymProtectPolicy>();
		Iterator<Transportable> it = children.get(0x501e2).iterator();
		while (it.hasNext()) {
			SymProtectPolicy schemaObject = (SymProtectPolicy) it
					.next();
			v.add(schemaObject);
		}
		return v;
	}

	public int getSymProtectPolicyCount() {
		ChildGroup childGroup;
		childGroup = children.get(0x501e2);
		return childGroup.size();
	}

	public SymProtectPolicy getSymProtectPolicy(int index) {
		ChildGroup childGroup;
		childGroup = children.get(0x501e2);
		return ((SymProtectPolicy) (childGroup.get(index)));

	}

	public void setSymProtectPolicy(int index, SymProtectPolicy value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeSymProtectPolicy(SymProtectPolicy value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 0x50136;
	}

	public void validate() throws ValidationException {

	}

	/**
	 * Only SymProtectPolicy children are taken, and any other son object returns with no effect.
	 * On a readonly object, addSymProtectPolicy throws java.lang.Error, which neither catch clause
	 * handles, so it passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if (sonObject instanceof SymProtectPolicy) {
			try {
				addSymProtectPolicy((SymProtectPolicy) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {

	}

	/**
	 * Sets the base flag first, then freezes each contained policy, so the readonly state reaches
	 * the nested policies and not only this container.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getSymProtectPolicyCount();
		for (int i = 0; i < objCnt; i++)
			getSymProtectPolicy(i).setReadonly();
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Imports each SymProtectPolicy child element into a fresh object and then adds it, in the
	 * order XMLHelper returns them. If one import throws, the policies added before it remain in
	 * this object.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SymProtectPolicyZone".equals(element.getNodeName()))
			throw new ValidationException("SymProtectPolicyZone: can't import element("
					+ element.getNodeName() + ")!");

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"SymProtectPolicy");
		for (int i = 0; i < v.size(); i++) {
			SymProtectPolicy schemaObj = new SymProtectPolicy();
			schemaObj.importFromElement(v.get(i));
			addSymProtectPolicy(schemaObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SymProtectPolicyZone");

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) (v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * An empty zone writes <SymProtectPolicyZone NameSpace="agent"/>. With two policies it writes
	 * the start tag, then '>', then each policy's own serialized XML in list order, then
	 * </SymProtectPolicyZone>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<SymProtectPolicyZone ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean template = false;
			Vector v = this.getChildren();

			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				template = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) (v.get(i));
					
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!template)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SymProtectPolicyZone>".getBytes(
						"UTF-8"));
		} catch (IOException e) {
			// Only the message of the IOException survives the conversion.
			throw new ValidationException(e.getMessage());
		}
	}
}
