/*
 * Holds an ordered, unbounded list of plug-in entries under an optional enable flag for the agent
 * namespace. The entries live in a single ChildGroup, keyed by the entry's object-type number
 * 328013, and the add, get, set and remove methods all work on it through the base class. The SAX
 * route attaches each parsed entry through placeSonObject. importFromElement builds every entry
 * from the DOM itself. Both export paths write the entries in list order after their own
 * attributes, and setReadonly locks the store and every entry it holds at that time.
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

public class TsePluginStore extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	private Boolean enable;

	public TsePluginStore() {
		super();
		this.nameSpace = "agent";
		// Add Children ChildGroup
		this.children.put(328013, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "TsePluginStore";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return this.enable;
	}

	public void setOptEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	/**
	 * Appends at the end. The overload below inserts at a given position through addChild(index,
	 * value).
	 */
	public void addTsePlugIn(TsePlugIn value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addTsePlugIn(int index, TsePlugIn value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Returns a new Vector filled from the group's iterator, so adding to or removing from it does
	 * not change the store. The entries in it are the same objects the store holds.
	 */
	public Vector<TsePlugIn> getTsePlugIn() {
		Vector<TsePlugIn> v = new Vector<TsePlugIn>();
		Iterator< ? > it = this.children.get(328013).iterator();
		while (it.hasNext()) {
			v.add((TsePlugIn) it.next());
		}
		return v;
	}

	public int getTsePlugInCount() {
		ChildGroup childGroup = this.children.get(328013);
		return childGroup.size();
	}

	/**
	 * Index handling, including out-of-range values, comes from ChildGroup.get.
	 */
	public TsePlugIn getTsePlugIn(int index) {
		ChildGroup childGroup = this.children.get(328013);
		return (TsePlugIn) childGroup.get(index);
	}

	public void setTsePlugIn(int index, TsePlugIn value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeTsePlugIn(TsePlugIn value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 328012;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Only TsePlugIn children are taken, and other child types are ignored. Each accepted one is
	 * appended, so the list keeps the order of the document.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof TsePlugIn) {
			try {
				addTsePlugIn((TsePlugIn) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent) throws SAXException {
		// No TextContent
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				this.enable = "1".equals(value) ? true : false;
			}

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Reads the count once, then marks each entry read-only by index.
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getTsePlugInCount();
		for (int i = 0; i < objCnt; i++) {
			getTsePlugIn(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		// No required children to check

	}

	/**
	 * Entries are imported and appended one by one in document order. If one lacks its Name, the
	 * ValidationException stops the loop, and the entries added before it stay in the store.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"TsePluginStore".equals(element.getNodeName())) {
			throw new ValidationException("TsePluginStore: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = "1".equals(value) ? true : false;
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TsePlugIn");
		for (int i = 0; i < v.size(); i++) {
			TsePlugIn tsePlugInObj = new TsePlugIn();
			tsePlugInObj.importFromElement(v.get(i));
			this.addTsePlugIn(tsePlugInObj);
		}

	}

	/**
	 * The store has no required fields, so validate never blocks this, but each entry's own
	 * exportToElement still validates it.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("TsePluginStore");
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		Vector< ? > v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * With no entries this writes a self-closing tag, such as <TsePluginStore Enable="1"
	 * NameSpace="agent"/>. Otherwise it wraps each entry's serialization between ">" and
	 * </TsePluginStore>. An entry without a Name fails partway, after earlier bytes are already
	 * written to the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TsePluginStore ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector< ? > v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write((byte) '>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</TsePluginStore>".getBytes("UTF-8"));
			}
		} catch (IOException ex) {
			throw new ValidationException(ex.getMessage());
		}
	}

}
