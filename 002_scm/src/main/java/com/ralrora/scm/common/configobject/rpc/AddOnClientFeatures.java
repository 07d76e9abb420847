/*
 * Holds an ordered list of ClientFeature children, with no attributes of its own, and moves it to
 * and from XML. A SAX parse fills it through placeSonObject, while initByAttributes reads nothing.
 * importFromElement fills it from a DOM element, and exportToElement and doSerialize write it back
 * out. Children sit in the inherited children map under the key registered in the constructor, and
 * setReadonly freezes this object and each child against later adds and sets.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class AddOnClientFeatures extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public AddOnClientFeatures() {
		super();
		this.nameSpace = "rpc";
		// Registers the one child group, with zero up to Integer.MAX_VALUE entries, under the key
		// that every ClientFeature accessor looks up.
		this.children.put(new Integer(262236),
				new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "AddOnClientFeatures";
	}

	public void addClientFeature(ClientFeature value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addClientFeature(int index, ClientFeature value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Returns a fresh Vector on each call, so changing it does not change the stored children.
	 */
	public Vector<ClientFeature> getClientFeature() {
		com.ralrora.scm.common.configobject.Transportable t;
		Vector<ClientFeature> v = new Vector<ClientFeature>();
		ChildGroup childGroup = this.children.get(new Integer(
				262236));
		Iterator it = childGroup.iterator();
		while (it.hasNext()) {
			t = (com.ralrora.scm.common.configobject.Transportable) it.next();
			v.add((ClientFeature) t);
		}
		return v;
	}

	public int getClientFeatureCount() {
		ChildGroup childGroup = this.children.get(new Integer(
				262236));
		return childGroup.size();
	}

	public ClientFeature getClientFeature(int index) {
		ChildGroup childGroup = this.children.get(new Integer(
				262236));
		return (ClientFeature) childGroup.get(index);
	}

	public void setClientFeature(int index, ClientFeature value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeClientFeature(ClientFeature value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 262238;
	}

	/**
	 * There is nothing to check: there are no attributes, and any number of children, including
	 * none, is allowed.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Objects that are not ClientFeature are dropped without error. An add failure is wrapped in
	 * SAXException, while the readonly Error passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ClientFeature)
			try {
				addClientFeature((ClientFeature) sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		super.setReadonly();

		int objCnt = getClientFeatureCount();
		for (int i = 0; i < objCnt; ++i) {
			ClientFeature obj = getClientFeature(i);
			obj.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Only child elements fetched by the name ClientFeature are imported, each one recursively,
	 * and they are added after any children already present.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!("AddOnClientFeatures".equals(element.getNodeName()))) {
			throw new ValidationException(
					"AddOnClientFeatures: can't import element("
							+ element.getNodeName() + ")!");
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ClientFeature");
		for (int i = 0; i < v.size(); ++i) {
			Element e = v.get(i);
			ClientFeature clientFeatureObj = new ClientFeature();
			clientFeatureObj.importFromElement(e);
			addClientFeature(clientFeatureObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("AddOnClientFeatures");

		Vector v = getChildren();
		for (int i = 0; i < v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			// With the default name space and no children, this writes <AddOnClientFeatures
			// NameSpace="rpc"/>, since the trim removes the trailing space. With children, one
			// byte follows the start tag, each child serializes itself in order, and an explicit
			// end tag closes the element.
			StringBuffer strAttrs = new StringBuffer("<AddOnClientFeatures ");
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); ++i) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else {
				os_for_xml_generating.write("</AddOnClientFeatures>".getBytes(
						"UTF-8"));
			}
		} catch (IOException ioe) {
			// Stream failures become a ValidationException carrying only the IOException message.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
