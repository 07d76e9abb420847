/*
 * Keeps an ordered list of ReEnforcerInfo objects in the inherited children map under key 131080,
 * the value that ReEnforcerInfo.getObjectType returns. The list is filled by the SAX parser
 * through placeSonObject or from a DOM tree through importFromElement. It is written back as a DOM
 * element or as UTF-8 XML, with each child writing itself in order. The container has no
 * attributes of its own, so validate accepts any state, including an empty list.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReEnforcerInfoArray extends ConfigObject {

	private static final long serialVersionUID = 1;
	
	public ReEnforcerInfoArray() {
		nameSpace = "report";
		// Every accessor below reads this same group by key 131080, so the group must be
		// registered here before any of them is used.
		children.put(Integer.valueOf(131080), new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ReEnforcerInfoArray";
	}

	public void addReEnforcerInfo(ReEnforcerInfo value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addReEnforcerInfo(int index, ReEnforcerInfo value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the returned Vector does not
	 * change this array. The ReEnforcerInfo objects inside it are the same instances.
	 */
	public Vector<ReEnforcerInfo> getReEnforcerInfo() {
		Vector<ReEnforcerInfo> v = new Vector<ReEnforcerInfo>();
		Iterator li = this.children.get(Integer.valueOf(131080)).iterator();
		while (li.hasNext()) {
			v.add((ReEnforcerInfo)li.next());
		}
		return v;
	}

	public int getReEnforcerInfoCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(131080));
		return childGroup.size();
	}

	/**
	 * The index is passed straight to the group's get, with no range check here.
	 */
	public ReEnforcerInfo getReEnforcerInfo(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(131080));
		return (ReEnforcerInfo)childGroup.get(index);
	}

	public void setReEnforcerInfo(int index, ReEnforcerInfo value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeReEnforcerInfo(ReEnforcerInfo value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 131079;
	}

	public void validate() throws ValidationException {

	}

	/**
	 * Only ReEnforcerInfo children are kept; any other object from the parser is dropped without
	 * error. Failures from adding are rethrown as SAXException, while an Error from the readonly
	 * guard is not caught.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ReEnforcerInfo) {
			try {
				addReEnforcerInfo((ReEnforcerInfo)sonObject);
			}
			catch (RuntimeException e) {
				throw new SAXException(e);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	/**
	 * Marks this array first, then each entry, so add and set calls here and setter calls on every
	 * entry throw once isReadonly reports true.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getReEnforcerInfoCount();
		for (int i = 0; i < objCnt; i++) {
			getReEnforcerInfo(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Appends to any children already present instead of replacing them. If one child fails to
	 * import, the earlier ones stay added and the exception propagates.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ReEnforcerInfoArray".equals(element.getNodeName())) {
			throw new ValidationException("ReEnforcerInfoArray: can't import element(" +  element.getNodeName() + ")!");
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReEnforcerInfo");
		for (int i = 0; i < v.size(); i++) {
			ReEnforcerInfo reEnforcerInfoObj = new ReEnforcerInfo();
			reEnforcerInfoObj.importFromElement(v.get(i));
			this.addReEnforcerInfo(reEnforcerInfoObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ReEnforcerInfoArray");


		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * With no children the output is <ReEnforcerInfoArray NameSpace="report"/>. Otherwise '>' is
	 * written, each child serializes itself in order, and the end tag follows.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<ReEnforcerInfoArray ");


			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</ReEnforcerInfoArray>".getBytes("UTF-8"));

		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
