/*
 * Groups any number of MacGEHGeneral entries and converts the group to and from XML the same way,
 * through SAX callbacks, DOM import/export or direct stream serialization. It has no attributes of
 * its own, so its output carries only the NameSpace attribute and the serialized children.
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

public class MacGEHGeneralZone extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public MacGEHGeneralZone() {
		nameSpace = "agent";
		// 初化始化有关子节点
		children.put(327771, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "MacGEHGeneralZone";
	}

	public void addMacGEHGeneral(MacGEHGeneral value) {
		// Throws Error once setReadonly has run, so catching Exception will not intercept it.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addMacGEHGeneral(int index, MacGEHGeneral value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<MacGEHGeneral> getMacGEHGeneral() {
		// A new Vector on each call; changing it does not change the stored children.
		Vector<MacGEHGeneral> v = new Vector<MacGEHGeneral>();
		for (Transportable child : children.get(327771)) {
			v.add((MacGEHGeneral) child);
		}
		return v;
	}

	public int getMacGEHGeneralCount() {
		ChildGroup childGroup = children.get(327771);
		return childGroup.size();
	}

	public MacGEHGeneral getMacGEHGeneral(int index) {
		ChildGroup childGroup = children.get(327771);
		return (MacGEHGeneral) childGroup.get(index);
	}

	public void setMacGEHGeneral(int index, MacGEHGeneral value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeMacGEHGeneral(MacGEHGeneral value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		// Its own type code 327984, distinct from the child key 327771.
		return 327984;
	}

	/**
	 * With no attributes there is nothing to check; each MacGEHGeneral is validated only when its
	 * own export or serialize runs.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Any other child type is silently ignored.
		if (sonObject instanceof MacGEHGeneral) {
			try {
				this.addMacGEHGeneral((MacGEHGeneral) sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}

			return;
		}

		return;
	}

	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	/**
	 * Any attributes on the element are ignored.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		// Cascades so every contained MacGEHGeneral and its subtree become read-only too.
		super.setReadonly();

		int objCnt = this.getMacGEHGeneralCount();
		for (int i = 0; i < objCnt; i++) {
			this.getMacGEHGeneral(i).setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"MacGEHGeneralZone".equals(element.getNodeName())) {
			throw new ValidationException("MacGEHGeneralZone: can't import element(" + element.getNodeName() + ")!");
		}
		// A child missing its Name throws ValidationException and stops the loop, leaving the
		// entries before it already added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MacGEHGeneral");
		for (int i = 0; i < v.size(); i++) {
			MacGEHGeneral macGEHGeneralObj = new MacGEHGeneral();
			macGEHGeneralObj.importFromElement(v.get(i));
			this.addMacGEHGeneral(macGEHGeneralObj);
		}

	}

	public Element exportToElement(Document doc) throws ValidationException {
		// A no-op here; a child with no Name fails inside its own exportToElement call.
		this.validate();
		Element element = doc.createElement("MacGEHGeneralZone");

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * 序列化当前对象到流
	 * 
	 * @param os_for_xml_generating
	 *            被写入的stream
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// With nameSpace "agent" and no children this writes <MacGEHGeneralZone
			// NameSpace="agent"/>; with one child the child's XML sits between the start tag and
			// </MacGEHGeneralZone>.
			StringBuffer strAttrs = new StringBuffer("<MacGEHGeneralZone ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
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
					// A child that fails validation throws midway, leaving partial XML already
					// written to the stream.
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</MacGEHGeneralZone>".getBytes("UTF-8"));
			}
		} catch (IOException ioe) {
			// Only the IOException message is kept.
			throw new ValidationException(ioe.getMessage());
		}
	}

}
