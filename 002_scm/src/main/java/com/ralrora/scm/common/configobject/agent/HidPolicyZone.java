/*
 * Holds an ordered, unbounded list of HidPolicy children in a single child group and converts it
 * to and from XML. Every add and set checks the readonly flag and throws an Error when it is set,
 * and setReadonly passes that flag down to every child. Children come in through importFromElement
 * or, during SAX parsing, through placeSonObject. They go out either as a DOM element
 * (exportToElement) or as UTF-8 bytes streamed by doSerialize.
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

public class HidPolicyZone extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * The group bounds of 0 and Integer.MAX_VALUE mean a zone with no policies is allowed and the
	 * count has no practical limit.
	 */
	public HidPolicyZone() {
		nameSpace = "agent";
		// 327759 is the child group key for HidPolicy elements
		children.put(327759, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "HidPolicyZone";
	}

	public void addHidPolicy(HidPolicy value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addHidPolicy(int index, HidPolicy value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call by casting every group member, so adding to or removing
	 * from the result leaves the zone unchanged.
	 */
	public Vector<HidPolicy> getHidPolicy() {
		Vector<HidPolicy> v = new Vector<HidPolicy>();
		ChildGroup cg = children.get(327759);
		for (Transportable t : cg) {
			v.add((HidPolicy) t);
		}
		return v;
	}

	public int getHidPolicyCount() {
		ChildGroup childGroup = children.get(327759);
		return childGroup.size();
	}

	public HidPolicy getHidPolicy(int index) {
		ChildGroup childGroup = children.get(327759);
		return (HidPolicy) childGroup.get(index);
	}

	public void setHidPolicy(int index, HidPolicy value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeHidPolicy(HidPolicy value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 327972;
	}

	public void validate() throws ValidationException {

	}

	/**
	 * Children of any other type are silently ignored. Exceptions become SAXException, but the
	 * readonly Error is not an Exception and propagates unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof HidPolicy) {
			try {
				this.addHidPolicy((HidPolicy) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {

	}

	/**
	 * Marks this object first, then each child by index, so the whole subtree ends up readonly.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getHidPolicyCount();
		for (int i = 0; i < objCnt; ++i) {
			this.getHidPolicy(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * The element name must match exactly. Each element returned for HidPolicy becomes a new
	 * HidPolicy, appended in document order.
	 */
	public void importFromElement(Element element) throws ValidationException {

		if (!"HidPolicyZone".equals(element.getNodeName())) {
			throw new ValidationException("HidPolicyZone: can't import element("
					+ element.getNodeName() + ")!");
		}
		ArrayList v = XMLHelper.getChildElementByName(element, "HidPolicy");
		for (int i = 0; i < v.size(); i++) {
			HidPolicy hidPolicyObj = new HidPolicy();
			hidPolicyObj.importFromElement((Element) v.get(i));
			addHidPolicy(hidPolicyObj);
		}

	}

	/**
	 * Unlike doSerialize, no NameSpace attribute is set here. Children are appended in getChildren
	 * order.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("HidPolicyZone");

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();
			// Trimming drops the trailing space, giving `<HidPolicyZone NameSpace="agent"` or just
			// `<HidPolicyZone` when nameSpace is blank.
			StringBuffer strAttrs = new StringBuffer("<HidPolicyZone ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// With zero children, closed stays false and the output is self-closed, e.g.
			// `<HidPolicyZone NameSpace="agent"/>`.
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
				os_for_xml_generating.write("</HidPolicyZone>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
